/*
 * Keeps the exposer's default settings and stores them in a plain text file of key=value lines.
 * The constructor sets starting values, and loadDef overwrites one field for each known key it
 * finds. saveDef writes every field back in the same form, with a tab and a '#' note after each
 * value, so a saved file loads back into the same fields. Fields whose key is absent from the file
 * keep their current values.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Tools.Converter;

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

public class UVDefaults{
	public String plate_name;
	public String unit;
	public String format;
	public double xoffset;
	public double joblength;
	public double mtime;
	public double menergy;
	public double pwidth;
	public double ptime;
	public double speed;
	/**
	 * Private, reached through getMWidth and setMWidth, but saved and loaded like the public
	 * fields.
	 */
	private double mwidth;
	public boolean manual;
	public boolean autoPlateWidth;
	public boolean h24;
	public boolean showClock;
	public boolean showFormat;
	public String isoLang;
	public int inputMode;
	public boolean changeReliefOnMainCard;
	public String pw;
	public String userPW;
	public String masterPin;
	public int adjustValue;// UV adjust value, front side
	public int adjustValueB=0;// UV adjust value, back side
	/**
	 * speed, mtime, menergy, pwidth and mwidth stay at 0.0. pw and masterPin keep these values
	 * unless the file holds others.
	 */
	public UVDefaults(){
		 plate_name="";
		 unit="mm";
		 format="Default";
		 xoffset=0;
		 joblength=10;
		 manual=false;
		 autoPlateWidth=false;
		 h24=true;
		 showClock=true;
		 showFormat=false;
		 changeReliefOnMainCard=false;
		 this.pw="6553";
		 userPW="";
		 masterPin="4572";
		 isoLang="EN";
		 inputMode=2;
		 adjustValue=0;
		 adjustValueB=0;
		}
	//---------------------------------------------------------------------------------------------------------------
	public boolean loadDef(String path){
		BufferedReader br=null;
		File fdes=new File(path);
		// A missing file returns false and leaves every field unchanged.
		if (!fdes.exists()){
			System.out.println("Can not Load motor defaults, File does not exist !");
			return false;
		}
	    InputStreamReader isr;
		try {
			isr=new InputStreamReader(new FileInputStream(fdes));
		} catch (FileNotFoundException e) {
			System.out.println("Exception "+e);
		   return false;
		}
		br=new BufferedReader(isr);			  
		try {
			String res0;
			while ((res0=br.readLine())!=null){
				// Lines starting with '#' are notes and are skipped, as are lines with no '='.
				if (!res0.startsWith("#")){
				   int q=res0.indexOf('=');
				   if (q>=0){	
				      int i=res0.indexOf('\t',q+1);	
				      // The value ends at the first tab, else at the first '#', else at line end.
				      // Only a tab or '#' after the '=' counts. Spaces before a '#' stay in the
				      // value.
				      if (i<=0){
				    	  i=res0.indexOf('#',q+1);
				      }
				      if (i<=0){
				    	  i=res0.length();
				      }
				      // Example: "unit=mm", a tab, then "# mm or inch" gives value "mm"; "userPW="
				      // followed by a tab gives an empty value.
				      String res1=res0.substring(q+1,i);
					  // The key is everything before the first '=', untrimmed and case-sensitive,
					  // so "unit =mm" matches no field. Unknown keys are ignored, and a key given
					  // twice keeps its last value.
					  res0=res0.substring(0,q);		
					  if (res0.equals("plate_name")){
					  plate_name=res1;
					  continue;
					  }
					  if (res0.equals("format")){
					  format=res1;
					  continue;
					  }
					  if (res0.equals("unit")){
					  unit=res1;
					  continue;
					  }
					  if (res0.equals("autoPlateWidth")){
					  // Text keys store the value as read; booleans go through
					  // Converter.checkState and numbers through Converter.getDouble or getInt.
					  autoPlateWidth=Converter.checkState(res1);					  
					  continue;
					  }

					  if (res0.equals("h24")){
					  h24=Converter.checkState(res1);					  
					  continue;
					  }
					  if (res0.equals("showClock")){
					  showClock=Converter.checkState(res1);					  
					  continue;
					  }
					  if (res0.equals("showFormat")){
					  showFormat=Converter.checkState(res1);					  
					  continue;
					  }
					  if (res0.equals("xoffset")){
					  xoffset=Converter.getDouble(res1,0);					  
					  continue;
					  }
					  if (res0.equals("changeReliefOnMainCard")){
					  changeReliefOnMainCard=Converter.checkState(res1);					  
					  continue;
					  }
					  
					  if (res0.equals("joblength")){
					  joblength=Converter.getDouble(res1,0);					  
					  continue;
					  }
					  if (res0.equals("mtime")){
					  mtime=Converter.getDouble(res1,0);					  
					  continue;
					  }
					 if (res0.equals("menergy")){
				     menergy=Converter.getDouble(res1,0);					  
				     continue;
					 }
					if (res0.equals("mwidth")){
					  mwidth=Converter.getDouble(res1,0);					  
					  continue;
					}
					if (res0.equals("speed")){
					  speed=Converter.getDouble(res1,7);					  
					  continue;
					}
					if (res0.equals("pwidth")){
					  pwidth=Converter.getDouble(res1,0);					  
					  continue;
					}
					if (res0.equals("isoLang")){
					  isoLang=res1;					  
					  continue;}
					if (res0.equals("userPW")){
					  userPW=res1;					  
					  continue;}
					if (res0.equals("pw")){
					  pw=res1;					  
					  continue;}
					if (res0.equals("masterPin")){
					  masterPin=res1;					  
					  continue;}
					if (res0.equals("inputMode")){
					  inputMode=Converter.getInt(res1, 0);					  
					  continue;}
					if (res0.equals("adjustValue")){
					  adjustValue=Converter.getInt(res1, 0);					  
					  continue;}
					if (res0.equals("adjustValueB")){
					  adjustValueB=Converter.getInt(res1, 0);					  
					  continue;}
				   			  
				   }//end if sign found
			   }//end if Line is no comment
			}//end while
			// Reaching the end of the file returns true even if no key matched.
			br.close();
			return true;
		}
		catch (IOException e) {
			// An IOException partway through returns false, but fields already read keep their new
			// values.
			System.out.println("loadDef in HandlePar.java : "+e);
		    return false;
		}
		finally {
			try {
				br.close();
			} catch (IOException e) {
				System.out.println("loadDef in HandlePar.java : "+e);
			}
		}

		
	}//-----------------------------------------------------------------------------------------------------------------------
	/**
	 * Overwrites the file at path. The user name and time go only into '#' lines, which loadDef
	 * skips. Like loadDef, it uses the platform's default charset.
	 */
	public boolean saveDef(String path,String user){
		SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		long millis=(new java.util.Date()).getTime();
		String wert=datef.format(new Date(millis));
		File fdes=new File(path);
		PrintWriter prs;
		try{
	     // A file that cannot be opened for writing throws FileNotFoundException, caught below as
	     // an IOException, and the method returns false.
	     prs=new PrintWriter(new FileOutputStream(fdes));
	     prs.println("# Default File for Grapholasnt, UVExposer.");
	     prs.println("# File was generated by user "+user);
	     prs.println("# , written "+wert);
	     prs.println("# ----------- Gui Default:");	     
	     // The tab after each value is where loadDef ends it, so a value may hold '#' or be empty,
	     // but a value holding a tab is cut there on loading.
	     prs.println("plate_name="+plate_name+"\t"+"# selected plate/sleeve");
	     prs.println("format="+format+"\t"+"# selected plate-format");
	     prs.println("unit="+unit+"\t"+"# mm or inch");
	     prs.println("xoffset="+xoffset+"\t"+"# Start position for exposing");
	     prs.println("joblength="+joblength+"\t"+"# length of the job");
	     prs.println("mtime="+mtime+"\t"+"# UV-Time");
	     prs.println("menergy="+menergy+"\t"+"# UV-Energy");
	     prs.println("speed="+speed+"\t"+"# Speed mm/sec");
	     prs.println("mwidth="+mwidth+"\t"+"# manual Plate-Width");
	     prs.println("pwidth="+pwidth+"\t"+"# list Plate-Width");
	     prs.println("changeReliefOnMainCard="+changeReliefOnMainCard+"\t"+"# If true, it is possible to change the relief value from the main-card");
	     prs.println("autoPlateWidth="+autoPlateWidth+"\t"+"# auto Plate Width on or off");
	     prs.println("h24="+h24+"\t"+"# 24h mode or AM/PM mode");
	     prs.println("showClock="+showClock+"\t"+"# show Clock in menubar");
	     prs.println("showFormat="+showFormat+"\t"+"# show and handle plate-formats");
	     prs.println("userPW="+userPW+"\t"+"# User password, can be empty!");
	     prs.println("pw="+pw+"\t"+"# Service password");
	     prs.println("masterPin="+masterPin+"\t"+"# Master PIN");
	     prs.println("isoLang="+isoLang+"\t"+"# ISO Language code EN, DE etc.");
	     prs.println("inputMode="+inputMode+"\t"+"# Input mode.");
	     prs.println("adjustValue="+adjustValue+"\t"+"# Adjust UV value. (Front)");
	     prs.println("adjustValueB="+adjustValueB+"\t"+"# Adjust UV value. (Back)");
	     prs.close();
	     return true;
		} catch(IOException e){
			System.out.println("SaveJob: "+e);
		}
		return false;
	}
	
	/**
	 * mwidth is exposed only through this getter and the setter below.
	 */
	public double getMWidth(){return mwidth;}
	public void setMWidth(double v){mwidth=v;}
}
