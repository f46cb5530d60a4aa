/*
 * Reads and writes the parameters of the last session as key=value lines in a file named by the
 * caller. getDefault builds a fresh DlrgObject, fills it and some fields of DLRG and of this
 * object from the file, then clamps the window location to the screen and sets the register size
 * from the properties. saveDefault writes the same keys back, taking the job values from the
 * element being edited when DLRG is in edit mode and otherwise from the object getDefault created.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;

public class DlrgDefaults {
/* liest und schreibt die letzten Bearbeitungs-Parameter als Schlüssel=Wert Zeilen.
 */
    DLRG dlg;
    /**
     * Holds the object built by getDefault; saveDefault uses it when not in edit mode, so
     * getDefault must have run before in that case.
     */
    DlrgObject dlO;
    int Language, dllocx = 0, dllocy = 0;
    Dimension screensize;
    boolean utf = true;
	/*********************Konstruktor ********************************/
	public DlrgDefaults (DLRG dl) {
		// The screen size is taken once here and later used to check the stored window location.
		screensize = Toolkit.getDefaultToolkit().getScreenSize();
		dlg = dl;
	}
    public boolean getDefault (String sPath, String sFile) {
     int n;
       // A new object replaces the previous one on every call, even when the parameters are
       // refused or the file cannot be read, so its fields then keep the values it was constructed
       // with.
       dlO = new DlrgObject ("default1.len");
       // Null or empty path and file name are refused; for reading the path is joined to the name
       // by plain concatenation, so it must end with a separator.
       if ( sPath == null || sFile == null || sPath.length() <= 0 || sFile.length() <= 0) {
            System.out.println( "FileAccess:ReadDefault ohne Parameter aufgerufen!");
            return false;  }
    ReadText rtxt = new ReadText(sPath+sFile,'=',utf);
	if( (n = rtxt.getSum() ) <= 0 )  {
           	System.out.println("Can not read default file :"+sPath+sFile+" !");
               return false; 
       }   
	String result[][] = rtxt.getResult();
        System.out.println("DlrgDefaults.getDefault() Read "+n+" lines from file");
    for (int i=0; i < n; i++) {
     // Each line has its own try, so a NumberFormatException for one line is printed and the loop
     // goes on with the next; unknown keys are ignored and a repeated key keeps the later value.
     try {
        if( result[i][0].equalsIgnoreCase("xRepeats")) 
	           dlO.xRepeats      = Converter.getInt(result[i][1],5);
		else 
 		if( result[i][0].equalsIgnoreCase("yRepeats")) 
	           dlO.yRepeats     = Converter.getInt(result[i][1],9);	
        else 
		if( result[i][0].equalsIgnoreCase("dllocx")) 
       		 dllocx          = Converter.getInt(result[i][1],0);
        else 
        if( result[i][0].equalsIgnoreCase("dllocy")) 
                     dllocy      = Converter.getInt(result[i][1],0);
        else 
        if( result[i][0].equalsIgnoreCase("ToolDiameter")) 
                    dlO.ToolDiameter    = Converter.getDouble(result[i][1],2.000);
        else 
        if( result[i][0].equalsIgnoreCase("EffectiveAdvance")) 
                     dlO.EffectiveAdvance  = Converter.getDouble(result[i][1],0.2);
        else 
        if( result[i][0].equalsIgnoreCase("IEffectiveWidth")) 
                     dlO.EffectiveWidth[0]   = Converter.getDouble(result[i][1],0.0);
        else 
        if( result[i][0].equalsIgnoreCase("IEffectiveHeight")) 
                     dlO.EffectiveHeight[0]   = Converter.getDouble(result[i][1],0.0);
        else 
		if( result[i][0].equalsIgnoreCase("DEffectiveWidth")) 
                     dlO.EffectiveWidth[1]   = Converter.getDouble(result[i][1],0.0);
        else 
        if( result[i][0].equalsIgnoreCase("DEffectiveHeight")) 
                     dlO.EffectiveHeight[1]   = Converter.getDouble(result[i][1],0.0);
       	else 
        if( result[i][0].equalsIgnoreCase("PWidthNonGripper")) 
	        dlO.PWidthNonGripper    = Converter.getDouble(result[i][1],0.0);
        else 
        if( result[i][0].equalsIgnoreCase("PWidthGripper")) 
        	dlO.PWidthGripper    = Converter.getDouble(result[i][1],0.0);
        else 
        if( result[i][0].equalsIgnoreCase("ScanFileFilter"))
                     dlO.ScanFileFilter    = Converter.getDouble(result[i][1],0.5);
        else
        if( result[i][0].equalsIgnoreCase("EffImageWidth")) 
                     dlO.EffImageWidth   = Converter.getDouble(result[i][1],0.0);
        else
        if( result[i][0].equalsIgnoreCase("EffImageHeight"))
                     dlO.EffImageHeight  = Converter.getDouble(result[i][1],0.0);
        else 
        if( result[i][0].equalsIgnoreCase("useRegs"))  
                     dlO.useRegs   = Converter.checkState(result[i][1]);
        else 
        if( result[i][0].equalsIgnoreCase("reg_Size")) 
                     dlO.setReg_Size(Converter.getDouble(result[i][1],3.0));
        else 
          if(result[i][0].equalsIgnoreCase("unit")) 
                     dlg.unit = result[i][1];
        else
		if( result[i][0].equalsIgnoreCase("Language")) 
			Language      = Converter.getInt(result[i][1],0);
        else                            // last session working directory
        if ( result[i][0].equalsIgnoreCase("WorkingDir"))  
                     dlg.CustomPath = result[i][1];
	 	else 
		if( result[i][0].equalsIgnoreCase("Direct"))
        		  dlO.Direct  = Converter.checkState(result[i][1]);                  
       } 	// end try
    catch( NumberFormatException e ) {
	   System.out.println("Properties.loadProp() Exception"+e+" was catched !");
     	}	
   }// end for()
   	// Check if dlloc values reasonable:
		if( dllocx < 0 || dllocx > screensize.width-10 ) dllocx = 0;
		if( dllocy < 0 || dllocy > screensize.height-10) dllocy = 0;
                  // Runs after the loop, so any reg_Size read from the file is replaced by
                  // Register_size from the properties; dlg.dProp must already exist when this is
                  // called.
                  dlO.setReg_Size(dlg.dProp.Register_size);
		rtxt = null;
	return true;
} // end getDefault()

/*-**************************schreiben************************************************/


public boolean saveDefault (String sPath, String sFile) {
        // This local shadows the field, so the choice below never changes the stored object.
        DlrgObject dlO;
    if ( sPath == null || sFile == null || sPath.length() <= 0 || sFile.length() <= 0) {
       System.out.println( "FileAccess:WriteDefault ohne Parameter aufgerufen!");
       return false;  
       }
    // In edit mode the element being edited supplies the job values; otherwise the object from the
    // last getDefault call does.
    if( dlg.edit)
        dlO = dlg.getActualElement();
    else 
        dlO = this.dlO;
    File fdes = new File( sPath, sFile);
    try {
        boolean utf = true;
        PrintWriter prs = EnvironmentObject.getPrintWriter( fdes,utf );
        prs.println("# All rights reserved ! ");
        prs.println("# Changes to this File by authorised Personal only !");
        prs.println("# File was generated by user "+dlg.evo.User); 
        prs.println("# ----------- DLRG default parameter file:");
        prs.println("# last sessions general parameter:  ");
        prs.println("unit=" +dlg.unit); 
        prs.println("Language=" +Language); 
        prs.println("dllocx=" + dllocx +"\t\t# Location DLRG Window"); 
        prs.println("dllocy=" + dllocy +"\t\t# Y");
        prs.println("WorkingDir=" + dlg.CustomPath+ "\t# Last entered image-path");
        prs.println("# last sessions job-parameter: -----------");
        prs.println("xRepeats=" +dlO.xRepeats);
        prs.println("yRepeats=" +dlO.yRepeats);
        prs.println("ToolDiameter=" +dlO.ToolDiameter);
        prs.println("EffectiveAdvance=" + dlO.EffectiveAdvance);
        prs.println("IEffectiveWidth=" + dlO.EffectiveWidth[0]);
        prs.println("IEffectiveHeight=" + dlO.EffectiveHeight[0]);
        prs.println("DEffectiveWidth=" + dlO.EffectiveWidth[1]);
        prs.println("DEffectiveHeight=" + dlO.EffectiveHeight[1]);
        prs.println("ScanFileFilter=" + dlO.ScanFileFilter);
        prs.println("PWidthNonGripper=" + dlO.PWidthNonGripper);
        prs.println("PWidthGripper=" + dlO.PWidthGripper);
        prs.println("EffImageHeight="  + dlO.EffImageHeight);
        prs.println("EffImageWidth=" +dlO.EffImageWidth);
        prs.println("Direct=" + dlO.Direct);
        prs.println("reg_Size=" + dlO.getReg_Size());
        prs.println("useRegs=" +dlO.useRegs);
        prs.close();
        return true;
       }
       catch( Exception e) {
 	 // Failures are printed together with the target path, and the method then returns false.
 	 System.out.println("Write Parameter: "+ e + "Zugriff auf:"+sPath+sFile);
	}
     return false;   
      }	// end saveDefault()

    }
