/*
 * Holds the screen view's display and print settings and keeps them in a text file of name=value
 * lines. loadDef first resets the window locations to the screen centre and several numbers to
 * built-in values, then overrides whatever keys the file contains, and finally clamps the
 * locations onto the screen. saveDef writes the same keys back, each followed by a tab and a
 * trailing comment, under a header of '#' lines. getPost adjusts the stored digit count for the
 * current unit.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Defaults {

	 String CustomPath;		  // it's the user's imagePath
	 String printMedia;		   // last used paper format
	 boolean mirrored;			// true, if we should print mirrored
	 int printresolution;		 // used print-resolution
	 boolean printName=true;
	 boolean notShowDialog=false;
	 boolean useMax=false;	// if true, always use the max. view-port size
	 int wlocx,wlocy;			// display location
 	 int plocx,plocy;			// percent display location
	 String unit="mm";
	/**
	 * Read from outside through getPost, which adds one for non-millimetre units.
	 */
	private int post;	/*  post colon digits  */
	int digits;			/*  display digits  */
	int aHelpDelay=4;
	boolean aHelp=true;


	public Defaults() {
	}

	/**
	 * reads default-values...
	 * If loading was successfull we return true...
	 * @param path absolute path
	 * @return true (success) or false if we had an error
	 */
	public boolean loadDef(String path) {
		BufferedReader		br=null;

        Toolkit tool = Toolkit.getDefaultToolkit();
        Dimension dim = tool.getScreenSize();
        int maxXScreen = dim.width;
        int maxYScreen = dim.height;

        // The screen centre serves as the starting location and is also passed to Converter.getInt
        // for every location key.
        int defx = maxXScreen / 2;
        int defy = maxYScreen / 2;
		// These resets happen before the file is checked, so even a false return leaves the
		// locations centred; unit, printName, CustomPath and the other flags are not reset.
		wlocx = defx;
		wlocy = defy;
		plocx = defx;
		plocy = defy;
		printresolution = 300;
		digits = 8;
		post = 3;
		mirrored=false;


		File fdes = new File(path);

		if(!fdes.exists()) {
			System.out.println("Can not Load motor defaults, File does not exist !");
			return false;
		}

		try { br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes))); }
	    catch(FileNotFoundException e) {
	       System.out.println("Exception "+e);
		   return false;
	    }

	    try {
	       String line;
	       while((line=br.readLine())!=null) {
	 	    // Lines starting with '#' are skipped, and lines without '=' are ignored as well.
	 	    if((line.startsWith("#"))) continue; /*  comment lines are ignored   */
	 		 int eq=line.indexOf('=');
	 		 if(eq>=0) {
	 			// The value ends at the first tab after '=', else at the first '#', else at the
	 			// line end; "digits=6\t# Display digits" gives "6". Spaces are not trimmed, so
	 			// "digits = 6" yields the name "digits " and matches no key.
	 			int end=line.indexOf('\t', eq+1);
	 			if(end<=0) end=line.indexOf('#', eq+1);
	 			if(end<=0) end=line.length();
	 			String value=line.substring(eq+1,end);
 						// now we have the 'value'
	 			line=line.substring(0,eq);   // now we have the 'name'
	 			// Names match case-insensitively, unknown names are ignored, and a repeated name
	 			// overwrites the earlier value.
	 			if(line.equalsIgnoreCase("CustomPath"))		   CustomPath=value;

	 			if(line.equalsIgnoreCase("printMedia"))		   printMedia=value;
	 			else if(line.equalsIgnoreCase("unit"))		   unit=value;
	 			else if(line.equalsIgnoreCase("digits"))	   digits=Converter.getInt(value,8);
	 			else if(line.equalsIgnoreCase("post"))	   	   post=Converter.getInt(value,3);
	 			else if(line.equalsIgnoreCase("wlocx"))		   wlocx=Converter.getInt(value,defx);
	 			else if(line.equalsIgnoreCase("wlocy"))		   wlocy=Converter.getInt(value,defy);

	 			else if(line.equalsIgnoreCase("plocx"))		   plocx=Converter.getInt(value,defx);
	 			else if(line.equalsIgnoreCase("plocy"))		   plocy=Converter.getInt(value,defy);

	 			else if(line.equalsIgnoreCase("printresolution")) printresolution=Converter.getInt(value,300);
	 			else if(line.equalsIgnoreCase("mirrored"))     mirrored=Converter.checkState(value);
	 			else if(line.equalsIgnoreCase("printName"))     printName=Converter.checkState(value);
	 			else if(line.equalsIgnoreCase("notShowDialog"))     notShowDialog=Converter.checkState(value);
	 			else if(line.equalsIgnoreCase("useMax"))     useMax=Converter.checkState(value);
	         }
	       }
	       br.close();
	    }
	    catch(IOException e) {
	 	  // An error while reading returns false before clamping, keeping the values read so far.
	 	  System.out.println("loadDef for ScreenView : "+e);
	 	  return false;
	    }

		// Keeps each location at least 80 by 50 pixels inside the screen; on a 1920x1080 screen
		// wlocx=5000 becomes 1840 and -20 becomes 0.
		if(wlocx<0) wlocx=0;
		if(wlocy<0) wlocy=0;
		if(wlocx>maxXScreen-80) wlocx=maxXScreen-80;
		if(wlocy>maxYScreen-50) wlocy=maxYScreen-50;

		if(plocx<0) plocx=0;
		if(plocy<0) plocy=0;
		if(plocx>maxXScreen-80) plocx=maxXScreen-80;
		if(plocy>maxYScreen-50) plocy=maxYScreen-50;

		return true;
	}

	/**
	 * writes exactly one version of the default's to path
	 * @param path aboslut path
	 * @return true (success) or false if we had an error
	 */
	public boolean saveDef(String path, String user) {
		    // The file is overwritten; false is returned only when it cannot be opened.
		    PrintWriter prs;
			SimpleDateFormat datef;
			long millis;
		    String wert;


			// The timestamp only goes into a header comment, which loadDef skips.
			datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			millis = new java.util.Date().getTime();
			wert = datef.format(new java.util.Date(millis));

			File fdes = new File(path);
                    			/*  now we initialize the output     */
		    try { prs = new PrintWriter(new FileOutputStream(fdes));
		    }
		    catch(IOException e) {
		 	   System.out.println("SaveJob: "+e);
		 	   return false;
		    }

		    prs.println("# Default File for Grapholasnt, ScreenView.");
		    prs.println("# File was generated by user "+user);
		    prs.println("# , written "+wert);


			prs.println("# ----------- View Default:");
			// Null paths are left out, so a later load leaves those fields as they were.
			if(CustomPath!=null) prs.println("CustomPath="+CustomPath+"\t# Last user Path");
			if(printMedia!=null) prs.println("printMedia="+printMedia+"\t# Last used Paper-format");
			// The tab before each trailing comment is what lets loadDef cut the value off cleanly.
			prs.println("printresolution="+printresolution+"\t# Resolution used to print");
			prs.println("printName="+printName+"\t# If true, print the name of the image too.");
			prs.println("notShowDialog="+notShowDialog+"\t# If True, we ask for print-props when a print starts.");
			prs.println("useMax="+useMax+"\t# If true, always use the max. view-port size!");
			prs.println("mirrored="+mirrored+"\t# If true, print mirrored");
			prs.println("unit="+unit+"\t# Used Display-unit");
			prs.println("digits="+digits+"\t# Display digits");
			prs.println("post="+post+"\t# post colon digits");
			prs.println("wlocx="+wlocx+"\t# Display position");
			prs.println("wlocy="+wlocy+"\t# Display position");
			prs.println("plocx="+plocx+"\t# Percent Display position");
			prs.println("plocy="+plocy+"\t# Percent Display position");



		    prs.close();

		return true;

	}

	/**
	 * With post=3, a unit starting with "mm" gives 3 and any other unit gives 4; unit must not be
	 * null.
	 */
	public int getPost() {
		if (unit.startsWith("mm")) return post;
		return post + 1;
	}
}
