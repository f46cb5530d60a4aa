/*
 * Loads the program's basic settings from the key=value file .dlrg.prop in the user's home
 * directory and keeps them in package-visible fields. The constructor first fills the fields
 * through DPdefault, then lets each recognised key from the file overwrite its field, so keys that
 * are absent keep their defaults. Only after a successful read does it set wasRead, clamp
 * maxFarben and build the font. SaveProperties depends on that flag: it writes a complete file
 * from the current values only when the read failed, which recreates an unreadable or missing file
 * with defaults.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

public class DProperties {
/*  PropFile enthält die grundlegenden Parameter der DLRG.
    Die Datei wird nur gelesen; SaveProperties() schreibt sie nur,
    wenn sie nicht gelesen werden konnte.
*/
    String Version = "1.2";
    /**
     * PropPath ends with a file separator, so the full path is built by plain concatenation of
     * PropPath and PropFile.
     */
    String  PropFile,PropPath;
    boolean utf = true;
    Font font;
    int defaultfiletype = 0; 
    boolean cleanup =true,doFileNameMatch = false;
    int fontsize=12,Cgrx,Cgry;
  
      //----- DLRG Parameter
    String TmpFile;  
    int maxFarben;  
    boolean NeedStep;
  	int firstStep;
     int netTimeout = 1000;  
    // ----- Internal File Names:
    String FileDefault = ".dlrg.def";
    String historyname = ".dlrg.hist";
    String LOGNAME = ".dlrg.log";
    String  IconName,IconName_sm;
    //-----------ControlPanel -----------------------------
      int Displaydigits;
      int Post;
      String  sTepFile;
      int EffAdcnt;
      double adStep;
      int Adigits  ;
      double scanStep;
      int maxScan;
    /**
     * Set only after the file yielded at least one entry; SaveProperties checks it so that a file
     * that was read is not written over.
     */
    boolean wasRead  = false;
    
    // Passermarken
  double Register_xdist;   // Abstand der Passermarke
  double Register_size;   // Größe der Passermarke 


      //*********************Konstruktor ********************************
    public DProperties (DLRG dlg) {
        PropFile = ".dlrg.prop";
        PropPath = dlg.evo.Home+File.separator;
        // Defaults must come first: the loop below only overwrites fields for keys it finds, and
        // the four double keys fall back on the current field value, which is the default set
        // here.
        DPdefault();    // setze alle Defaultwerte
        ReadText rtxt = new ReadText(PropPath+PropFile, '=',utf);
        int n;
        // When the file yields no entries the constructor returns here, leaving the fields at
        // their defaults, wasRead false, font unset and the maxFarben check below skipped.
        if ((n = rtxt.getSum()) <= 0) {
            System.out.println("Can not read property file :" + PropPath + PropFile);
            return;
         }
        // Each row pairs a key in column 0 with its value text in column 1, for the n rows counted
        // by getSum.
        String [][]result = rtxt.getResult();
         // Only CanvasWidth is matched case-sensitively, and every other key ignores case. With
         // duplicate keys the later one wins. The four double keys take a decimal comma as a
         // point and keep their default value when the number in the file is malformed.
         for (int i = 0; i < n; i++) {
     /*---------GENERAL PROPERTIES------------------------------*/
           if(result[i][0].equals("CanvasWidth"))                   //1
               Cgrx = Converter.getInt(result[i][1],450);    
           else
           if(result[i][0].equalsIgnoreCase("CanvasHeight"))           //2
               Cgry = Converter.getInt(result[i][1],600);    
           else           
           if (result[i][0].equalsIgnoreCase("defaultfiletype")) //3
			   defaultfiletype = Converter.getInt(result[i][1], 0);
           else           
           if (result[i][0].equalsIgnoreCase("maxFarben"))  //4
			   maxFarben = Converter.getInt(result[i][1], 6);
           else           
           if (result[i][0].equalsIgnoreCase("netTimeout"))  //5
			   netTimeout = Converter.getInt(result[i][1], 1000);               
           else       
           if (result[i][0].equalsIgnoreCase("firstStep")) //6                
               firstStep = Converter.getInt(result[i][1], 100);                   
           else           
           if (result[i][0].equalsIgnoreCase("Displaydigits"))  //7
			      Displaydigits = Converter.getInt(result[i][1], 8);                
           else           
           if (result[i][0].equalsIgnoreCase("Post"))  //8
				Post = Converter.getInt(result[i][1], 4);
           else           
           if (result[i][0].equalsIgnoreCase("EffAdcnt"))  //9
			      EffAdcnt = Converter.getInt(result[i][1],9);
           else           
           if (result[i][0].equalsIgnoreCase("Adigits"))   //10
				Adigits = Converter.getInt(result[i][1],6);
           else           
           if (result[i][0].equalsIgnoreCase("maxScan"))  //11
				maxScan = Converter.getInt(result[i][1],10);
           else           
           if (result[i][0].equalsIgnoreCase("fontsize"))  //12
		        fontsize = Converter.getInt(result[i][1], 16);
			else 
           if (result[i][0].equalsIgnoreCase("NeedStep")) //13
				NeedStep = Converter.checkState(result[i][1]);                
          else
           if (result[i][0].equalsIgnoreCase("cleanup")) //14
			    cleanup = Converter.checkState(result[i][1]);
			 else 
           if (result[i][0].equalsIgnoreCase("doFileNameMatch")) //15
			    doFileNameMatch = Converter.checkState(result[i][1]);
			else 
           if (result[i][0].equalsIgnoreCase("adStep")) //17
				adStep = Converter.getDouble(result[i][1], adStep);
			else 
           if (result[i][0].equalsIgnoreCase("scanStep")) //18
				scanStep = Converter.getDouble(result[i][1], scanStep);
           else
           if (result[i][0].equalsIgnoreCase("Register_xdist")) // 19
			         Register_xdist = Converter.getDouble(result[i][1], Register_xdist); 
           else
           if (result[i][0].equalsIgnoreCase("Register_size")) // 20
                { Register_size = Converter.getDouble(result[i][1], Register_size);  
                  System.out.println("DlrgProperties() Register_size=" +Register_size);
                }
         
         }
          wasRead = true;                   
          // maxFarben is kept within 1..9: values above 9 become 9 and values below 1 also become
          // 9, so 12 and 0 both give 9 while 6 stays 6.
          if (maxFarben > 9) {
                maxFarben = 9;
            }
            else {
                if (maxFarben < 1) {
                    maxFarben = 9;
                }
            }

            // The font size is the fontsize as read, or 12 from its declaration when the file has
            // no fontsize key.
            font = new Font("Helvetica", Font.PLAIN, fontsize);
            rtxt = null;
    }
        
 public int getNetTimeout() { return netTimeout; }
    // -----------------setzt default Parameter
 public void DPdefault () {
		Cgrx    = 450; Cgry = 500; 
		TmpFile = "tmp.txt";
		IconName = "barcol.gif";
		IconName_sm = "barcol_sm.gif";
		maxFarben = 6;  
		NeedStep = true;
		firstStep = 100; //Value for 1.st Step
		Displaydigits = 8; Post = 4;
        sTepFile = ".dlrg.bb";
        EffAdcnt = 9; adStep =0.1;
		Adigits  = 6;   scanStep =  0.1; 
		maxScan = 10;
             Register_xdist = 7.5;
             Register_size = 5.0;
	}// end default()
    //------------------schreibt File mit defaultwert-----------------------------
 public boolean SaveProperties () {
      // Returns true without writing when the file was read, so a file that exists and yields
      // entries is never replaced by this method.
      if(wasRead) return true;
	Date datum = new Date();
	File fdes = new File( PropPath, PropFile);
	try {
		// This local flag shadows the field of the same name and is always true here.
		boolean utf = true;
		PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);

		prs.println("# Property File for DLRG, written " + datum);
		prs.println("# All rights reserved ! ");
		prs.println("# Changes to this File by authorised Personal only !");
		prs.println("# ----------- DLRG Properties:");
		prs.println("netTimeout=" + netTimeout + 
                            "\t\t# Timeout for network connections.") ;
		prs.println("maxFarben=" + maxFarben+
			"\t\t# Max. Number of colors, max.poss. = 9 !");
		prs.println("NeedStep=" + NeedStep + 
			"\t\t# Use  1.st Step to generate Data");
		prs.println("cleanup=" + cleanup + 
			"\t\t# delete all temporary files automatically.");
		prs.println("doFileNameMatch=" + doFileNameMatch+ 
			"\t\t# If true only show filenames that start with what was typed in the textarea (FileHandler)");
		prs.println("defaultfiletype=" + defaultfiletype+ 
			"\t# Default-File-Type for load: 0 = len, 1 = tif");
		prs.println("firstStep=" + firstStep+ 
			"\t\t# Value for 1'st Step");
                 prs.println("fontsize=" + fontsize +
                                 "\t\t# Fontsize");
                // CanvasWidth is written with exactly the spelling the constructor matches
                // case-sensitively, so a file written here reads the width back.
                prs.println("CanvasWidth=" + Cgrx  + 
			"\t\t# max. Width of the preview image");		
                prs.println("CanvasHeight="+Cgry  +
                                "\t\t# max. Height of the preview image");
		prs.println("Register_xdist=" + Register_xdist+
			"\t# Distance of Registermark to Banknote");
		prs.println("Register_size=" + Register_size+
			"\t# Size of the register-mark. used to select a reg-file !");
                     
                     prs.println("# ----------- Control Panel Properties:");
		prs.println("EffAdcnt=" + EffAdcnt+
			"\t\t# Number of entrys for Effective Advance");
		prs.println("adStep=" + adStep+
			"\t\t# increment forAdvancesteps");
                prs.println("Displaydigits=" + Displaydigits +
			"\t\t# Number of Digits to be displayed");
		prs.println("Post=" + Post + 
			"\t\t\t# Number of Digits after the colon");
		prs.println("Adigits=" + Adigits+
			"\t\t# Number of Digits to be displayed in Selections!");
		prs.println("scanStep=" + scanStep+
			"\t\t# Increment for ScanFileFilter Selection");
		prs.println("maxScan=" + maxScan+
			"\t\t# Number of entrys (max 200)");
                prs.close();
                return true;
	} catch (Exception e) {
		System.out.println("SaveProperties: Exception on file "+PropPath+PropFile);
		e.printStackTrace();
                return false;
	}
    }
}// end class
