/*
 * Holds one PlatePatcher workflow template and moves its settings between the shared
 * EnvironmentObject and a text file of key=value lines. preSetValues copies the current settings
 * from evo.def and evo.dProp into the public fields, and setPlatePatcher pushes the fields back
 * into those same objects. load sends each non-comment line of a file through checkKey, and save
 * writes the lines that toStringVector builds, so a saved file can be read back by load.
 * askForJobName opens a file dialog on the template drive to pick a .pwf name. The methods share
 * the evo reference they each store and the comm flag that toStringVector sets for getString, so
 * save needs some earlier call to have set evo.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Object.clone copies fields shallowly, so a clone shares the importChannels array, the evo
 * reference and every other referenced object with the original.
 */
public class WFTemplate implements Cloneable {

    /**
     * wfname is set to the bare file name by load and save, whereas the wf-name key read from a
     * file goes into vwfname. matInfo, cuttingProfile and mapping are left out of the written file
     * while they are null.
     */
    public String      wfname,
                       matInfo          = null,
                       cuttingProfile,
                       mapping;

    /**
     * ppDevice is compared with EskoPatcherModel.SPLIT at the end of load and with AVFLEXOLOGIC in
     * preSetValues, and it also selects which per-device register distance dProp stores or
     * returns.
     */
    public int         ppDevice         = EskoPatcherModel.PLOT,
			           famvers          = 0;

    public boolean     targetTif        = false,
    				   mirrorTif        = false;

    /**
     * PlotDevice is copied through unchanged, and setPlatePatcher also derives evo.def.IScript
     * from it, true only for the value 2.
     */
    public int         PlotDevice       = 1;

    public boolean     export           = false;

    public boolean     doMultipleMountOutput,
    				   useSchnitt;

    public boolean     landscape        = false,
    				   singlePlot       = true;

    public String      plotIdentifier   = "plot";

    /**
     * filmGap can be overwritten at the end of load: for a SPLIT device any positive defFrame is
     * moved into it.
     */
    public double      bottomBorder     = 0.,
    				   filmGap          = 5.,
    				   cornerRadius     = 2.;

    public boolean     useFrameWithSplit= true;

    /**
     * importChannels is read from the comma-separated cadImportNames key and written back the same
     * way; null is written as an empty value.
     */
    public String[]    importChannels   = null;

    public double      reg_distance     = 200.;

    /**
     * defFrame is reachable from outside only through its getter and setter. load clears it to 0
     * for a SPLIT device after copying it into filmGap.
     */
    private double     defFrame         = 0.;

    public int         smallFont        = 1,
                       jobNameFont      = 0;

    public boolean     jobNumberOnRegMark = true,
                       plotWithFourmarks  = true,
                       ppDoImageBox       = true;

    public double      patchFrame       = 30.;

    /**
     * Both register mark names reach evo.def through setters and are read back through getters,
     * not by direct field access.
     */
    public String      regmarkName      = "reg_502.len",
                       pidRegmarkName   = "PID_reg_505.LENx";

    public boolean     patchbottomleft  = true,
                       gripTop          = false,
                       emulsionDown     = false,
                       simpleEps        = false,
                       roundMounter     = true,
                       ppCropmark       = false,
                       opaqueTape       = false,
                       ignoreCollision  = false,
                       ppCutCorner      = false;

    /**
     * tif_mode is stored as evo.ppTifCompression rather than inside evo.def.
     */
    public int         tif_mode         = 4;

    public int         xlGuideVersion;

    /**
     * The four target paths stay null until a file or preSetValues sets them. preSetMountDir and
     * preSetOutDir replace them with the result of evo.checkAndGenerate, which is given defaults
     * under the Output folder of evo.def.uidata.
     */
    public  String     mountTargetPath = null, 
    				   outTargetPath   = null, 
                       outTargetPath_s = null,
    				   outTargetPath_m  = null;

    public boolean     frontText       = false,
                       frontReg        = false,
				       oldMakroflex    = false,
                       writeMakroSepNr = false,
				       macroDummyMarkPatch = false,
					   oldHeaford      = false,
					   mirrBieffebi    = false,
					   doPremount      = false;

	/**
	 * pmwfg and doPremount live in evo.dProp rather than evo.def, and minRegDistance is stored
	 * there per ppDevice through setRegDistance.
	 */
	public double      pmwfg           = 5.,
					   minRegDistance  = 140.;

    public boolean     cutMylar        = true,
                       cropPatches     = true;

    public double      regMarkPlotScale= 1.,
    				   pmExpandX,
    				   pmExpandY,
    				   pmMinSizeX,
    				   pmMinSizeY,
    				   premountShrink,
                       jbar            = 20.;

    public boolean     doPMShrink,
    				   doPMPlot,
                       usePID = false;

    public int         pidFont         = 2;

    /**
     * version receives the UI-Version value of a loaded file; toStringVector writes the running UI
     * version instead of this field.
     */
    public String      version;

    public String      vwfname;
    
    /**
     * utf is handed to both the reader and the writer factories of EnvironmentObject, so load and
     * save use the same encoding choice.
     */
    boolean utf=true;
    
    /**
     * evo is the environment most recently passed to setPlatePatcher, preSetValues, load,
     * preSetMountDir or preSetOutDir. save has no parameter for it and relies on it being set
     * already, because preSetMountDir dereferences it.
     */
    EnvironmentObject evo;
    
    /**
     * comm is set by each toStringVector call and read by getString; it decides whether
     * explanatory text follows each value.
     */
    boolean comm;

	/**
	 * The cast is sound because super.clone keeps the runtime class of this object.
	 */
	@Override
	public WFTemplate clone() throws CloneNotSupportedException {
		return (WFTemplate) super.clone();
	}

    public void setDefFrame(double v){
        this.defFrame = v;
    }

    public double getDefFrame(){
        return this.defFrame;
    }

    /**
     * Pushes every template field into evo.def and evo.dProp so the output code sees the
     * template's settings, and keeps evo for later calls such as save. It is the reverse of
     * preSetValues.
     */
    public void setPlatePatcher(EnvironmentObject evo){
    	
        this.evo = evo;

        // These three settings are fixed regardless of the template: both sides on and both mirror
        // flags off.
        evo.def.bothSides    = true;
		evo.def.ppDevice  = ppDevice;

        evo.def.kong_mirrorX = false;
		evo.def.kong_mirrorY = false;
        evo.setImportChannels(importChannels);

		// Derived rather than copied: PlotDevice 2 gives true, PlotDevice 0 or 1 gives false.
		evo.def.IScript = PlotDevice == 2;
        evo.def.targetTif   = targetTif;
		evo.def.pp_nxtifmir = mirrorTif;
        evo.def.PlotDevice  = PlotDevice;
        evo.def.famvers   = famvers;       // Flat Version
        
        evo.ppTifCompression = tif_mode;
        evo.def.pidFont = pidFont;
        evo.def.xlGuideVersion = xlGuideVersion;

        evo.def.singlePlot = singlePlot;
        evo.def.export = export;
        evo.def.landscape = landscape;
        evo.def.doMultipleMountOutput = doMultipleMountOutput;
        evo.def.useSchnitt = useSchnitt;

        evo.def.plotIdentifier = plotIdentifier;
        evo.def.matInfo = matInfo;
        evo.def.cuttingProfile = cuttingProfile;
        evo.def.mapping = mapping;
        evo.def.bottomBorder = bottomBorder;
        evo.def.filmGap = filmGap;
        evo.def.cornerRadius = cornerRadius;
        evo.def.reg_distance = reg_distance;
        evo.def.defFrame = defFrame;
		evo.def.smallFont = smallFont;      // Used Fonts for Register numbers
        evo.def.jobNameFont = jobNameFont;  // Used Font for Jobname
        evo.def.jobNumberOnRegMark = jobNumberOnRegMark;
        evo.def.plotWithFourmarks = plotWithFourmarks;

        evo.def.mountTargetPath = mountTargetPath;
        evo.def.outTargetPath = outTargetPath;
        evo.def.outTargetPath_s = outTargetPath_s;
        evo.def.outTargetPath_m = outTargetPath_m;
        evo.def.ppDoImageBox  = ppDoImageBox;
		evo.def.patchFrame = patchFrame;

		evo.def.pmExpandX     = pmExpandX;
		evo.def.pmExpandY     = pmExpandY;
		evo.def.pmMinSizeX    = pmMinSizeX;
		evo.def.pmMinSizeY    = pmMinSizeY;
		evo.def.premountShrink = premountShrink;
        evo.def.jbar = jbar;
		evo.def.doPMShrink = doPMShrink;

		// usePID goes through a setter here, while most other flags are assigned directly.
		evo.def.setUsePID(usePID);
		evo.def.doPMPlot = doPMPlot;

		evo.def.setRegmarkName(regmarkName);
		evo.def.setPIDRegmarkName(pidRegmarkName);
		evo.def.patchbottomleft = patchbottomleft;
		evo.def.gripTop         = gripTop; 
		evo.def.emulsionDown = emulsionDown;
		evo.def.simpleEps = simpleEps;
		evo.def.roundMounter = roundMounter;
		evo.def.ppCropmark = ppCropmark;
		evo.def.opaqueTape = opaqueTape;
		evo.def.ignoreCollision = ignoreCollision;
		// ppCutCorner is stored under the name ppUseArc in evo.def; preSetValues reads it back
		// from the same field.
		evo.def.ppUseArc = ppCutCorner;

		evo.def.setFrontText(getFrontText());
		evo.def.frontReg = frontReg;
		evo.def.oldMakroflex = oldMakroflex;
		evo.def.writeMakroSepNr = writeMakroSepNr;
		evo.def.macroDummyMarkPatch = macroDummyMarkPatch;
		evo.def.oldHeaford = oldHeaford;
		evo.def.mirrBieffebi = mirrBieffebi;

		evo.dProp.doPremount = doPremount;
		evo.dProp.pmwfg = pmwfg;
		// The distance is stored for the device in ppDevice, so a template with another device
		// updates a different entry.
		evo.dProp.setRegDistance( ppDevice, minRegDistance );

		evo.def.setCutMylar(cutMylar);
		evo.def.cropPatches = cropPatches;

		evo.def.regMarkPlotScale = regMarkPlotScale;
		
		// targetTif is pushed a second time through this setter after being assigned directly
		// above.
		evo.def.setPPOutTiffSelected(targetTif);
    }

    /**
     * Fills the template from the current settings in evo so the result can be edited or saved; it
     * mirrors setPlatePatcher field by field and keeps evo.
     */
    public void preSetValues(EnvironmentObject evo){

    	this.evo = evo;
    	
    	// ppDevice must be read first, because the roundMounter override and the minRegDistance
    	// lookup further down both depend on it.
    	ppDevice = evo.def.ppDevice;
    	mirrorTif= evo.def.pp_nxtifmir;
    	
    	targetTif= evo.def.targetTif;
    	PlotDevice = evo.def.PlotDevice;
    	
    	famvers  = evo.def.famvers;            // Flat Version
    	tif_mode = evo.ppTifCompression;
    	pidFont = evo.def.pidFont;
    	xlGuideVersion = evo.def.xlGuideVersion;
    	
    	importChannels = evo.getImportChannels();
        export = evo.def.export;
        landscape = evo.def.landscape;
        doMultipleMountOutput = evo.def.doMultipleMountOutput;
        useSchnitt = evo.def.useSchnitt;
        singlePlot = evo.def.singlePlot;

        plotIdentifier = evo.def.plotIdentifier;
		matInfo = evo.def.matInfo;
        cuttingProfile = evo.def.cuttingProfile;
        mapping = evo.def.mapping;
        bottomBorder = evo.def.bottomBorder;
        filmGap = evo.def.filmGap;
        cornerRadius = evo.def.cornerRadius;
        
        oldHeaford   = evo.def.oldHeaford;
        mirrBieffebi = evo.def.mirrBieffebi;
        
        reg_distance = evo.def.reg_distance;
        defFrame     = evo.def.defFrame;
		smallFont    = evo.def.smallFont;      // Used Fonts for Register numbers
        jobNameFont  = evo.def.jobNameFont;  // Used Font for Jobname
        jobNumberOnRegMark = evo.def.jobNumberOnRegMark;
        plotWithFourmarks  = evo.def.plotWithFourmarks;

        mountTargetPath = evo.def.mountTargetPath;
        outTargetPath = evo.def.outTargetPath;
        outTargetPath_s = evo.def.outTargetPath_s;
        outTargetPath_m = evo.def.outTargetPath_m;
        ppDoImageBox   = evo.def.ppDoImageBox;
		patchFrame     = evo.def.patchFrame;

		pmExpandX      = evo.def.pmExpandX;
		pmExpandY      = evo.def.pmExpandY;
		pmMinSizeX     = evo.def.pmMinSizeX;
		pmMinSizeY     = evo.def.pmMinSizeY;
		premountShrink = evo.def.premountShrink;

		jbar = evo.def.jbar;
		doPMShrink = evo.def.doPMShrink;

		usePID = evo.def.getUsePID();
		doPMPlot = evo.def.doPMPlot;

        pidRegmarkName = evo.def.getPIDRegmarkName();
        regmarkName = evo.def.getRegmarkName();
        patchbottomleft = evo.def.patchbottomleft;
        gripTop = evo.def.gripTop;	 
	    emulsionDown  = evo.def.emulsionDown;
	    simpleEps     = evo.def.simpleEps;	
	    roundMounter  = evo.def.roundMounter;
	    // For an AVFLEXOLOGIC device roundMounter is forced to true whatever evo.def holds.
	    if( ppDevice == EskoPatcherModel.AVFLEXOLOGIC )
	    	roundMounter  = true;
	    ppCropmark = evo.def.ppCropmark;
	    opaqueTape = evo.def.opaqueTape;
	    ignoreCollision = evo.def.ignoreCollision;
	    ppCutCorner = evo.def.ppUseArc;
	    setFrontText(evo.def.getFrontText());
	    frontReg = evo.def.frontReg;
	    oldMakroflex = evo.def.oldMakroflex;
	    writeMakroSepNr = evo.def.writeMakroSepNr;
	    macroDummyMarkPatch = evo.def.macroDummyMarkPatch;
	    
	    doPremount  = evo.dProp.doPremount;
	    pmwfg       = evo.dProp.pmwfg;
	    // Fetches the register distance stored for the device just read, the counterpart of
	    // setRegDistance in setPlatePatcher.
	    minRegDistance = evo.dProp.getRegDistance(ppDevice);
	    
	    cutMylar = evo.def.getCutMylar();
	    cropPatches = evo.def.cropPatches;
	    
	    regMarkPlotScale = evo.def.regMarkPlotScale;
    }

    /**
     * Reads a template file line by line, each line updating at most one field through checkKey,
     * so keys missing from the file keep their current values. Returns false when the file is
     * missing, cannot be opened or a read fails, and true otherwise. With check set, target paths
     * are also resolved through evo.
     */
    public boolean load(String path, String file, EnvironmentObject evo, boolean check ){

    	this.evo = evo;

    	String line;

        File fdes   = new File(path, file);
        
        // wfname is taken from the file name before the existence check, so it changes even when
        // the load fails.
        wfname = file;
        BufferedReader mfd = null;

        if (!fdes.exists()) {
            System.out.println("Can not Load WFTemplate, File does not exist ! " + file );
            return false;
        }

        try {
        	InputStreamReader isr = EnvironmentObject.getInputStream(fdes, utf);
            mfd = new BufferedReader(isr);
        }
        catch (Exception e) {
        	System.out.println("Exception " + e);
            return false;
        }

        try {
            while (( line = mfd.readLine()) != null) {
                // Lines beginning with '#', such as the header that save writes, are skipped.
                // Blank lines still reach checkKey, which ignores any line without '='.
                if( !line.startsWith("#")) {
                    checkKey(evo, line, check);
                }
            }
            // The three out paths are resolved once after all keys are read; the mount path is
            // resolved inside checkKey when its key is met.
            if( check )
            	preSetOutDir( evo );
            mfd.close();
        } catch (IOException e) {
            System.out.println("loadDef in HandlePar.java : " + e);
            try {
                mfd.close();
            } catch (IOException e2) {
                // ignore
            }
            // On a read error the method returns early, so the SPLIT adjustment below is not
            // applied.
            return false;
        }
        
        // For a SPLIT device front text is switched off and a positive defFrame becomes the film
        // gap. Example: defFrame=3.0 and filmGap=5.0 after reading end as filmGap=3.0 and
        // defFrame=0.0. A defFrame of 0 leaves filmGap untouched.
        if( ppDevice == EskoPatcherModel.SPLIT ){
        	frontText = false;
            if( defFrame > 0. ){
            	filmGap = defFrame;
            	defFrame = 0.;
            }
        }
        return true;
    }

	/**
	 * Builds the file content as one key=value line per setting in a fixed order, the format
	 * checkKey parses. With comm true each value is followed by explanatory text that starts with
	 * spaces or a tab and then '#'. Returns null if anything throws.
	 */
	public Vector<String> toStringVector( boolean comm ){

        Vector<String> res = new Vector<String>();

        this.comm = comm;
		
        try {
			//
			// get UI version, spaces replaced with '_'
			//
			String ver = VersionInfo.getUiVersion().getVersionStringShort();
			// Spaces become underscores, so a version "a b" is written as "UI-Version=a_b".
			ver = ver.replaceAll( " ", "_");

			res.addElement( "UI-Version=" + ver );

            // The value written comes from wfname, but checkKey stores the wf-name value it reads
            // into vwfname.
            res.addElement( getString("wf-name=" + wfname, " \t\t# name of this file") );
			String t = "ppDevice=" + ppDevice;
            // The appended text starts with a tab, and checkKey ends a value at the first tab
            // after '=', so the comment never becomes part of the value on reload.
            if(comm) t += "\t# Device for PlatePatcher output"; 
            res.addElement( t );
			t = "singlePlot=" + singlePlot;
			if(comm) t += " \t# If true, plot into one file else per separation";
			res.addElement( t );
			t = "targetTif=" + targetTif;
			if(comm) t += " \t# If true and in PlatePatcher stand alone mode, generate tif-output ";
			res.addElement( t );
			t = "mirrorTif=" + mirrorTif;
			if(comm) t += " \t# If true and tif-output selected, the images will be mirrored ";
			res.addElement( t );
			t = "PlotDevice=" + PlotDevice;
			if(comm) t += " \t\t# Which Plot-Device to use 0=eps, 1=acm (XL-Cut)";
			res.addElement( t );
			t = "FammVersion=" + famvers;
			if(comm) t += " \t\t# Which Famm Version to use 0=Round, 1=Flat";
			res.addElement( t );
			t = "tif_mode=" + tif_mode;
			if(comm) t += " \t\t# Tif-compression";
			res.addElement( t );
			res.addElement( "xlGuideVersion=" + xlGuideVersion);
			t = "export=" + export;
			if(comm) t += " \t# If true, do file-export";
			res.addElement( t );
			t = "landscape=" + landscape;
			if(comm) t += " \t# If true, do 90° mylar output for PP";
			res.addElement( t );
			t = "doMultipleMountOutput=" + doMultipleMountOutput;
			if(comm) t += " \t# If true, Heaford files are output together with av or Macroflex";
			res.addElement( t );
			t = "useSchnitt=" + useSchnitt;
			if(comm) t += " \t# If true, The position and size of the cut is used to calculate the mount file";
			res.addElement( t );
			t = "plotIdentifier=" + plotIdentifier;
			if(comm) t += " \t# technical ink name for the plot!";
			res.addElement( t );
			// These three keys are omitted while their field is null. Loading such a file
			// therefore leaves the target's existing value in place rather than resetting it to
			// null.
			if( matInfo != null ) {
				t = "matInfo=" + matInfo;
				if(comm) t += " \t# Mat info for XL-Cut";
				res.addElement( t );
			}
			if( cuttingProfile != null ) {
				t = "cuttingProfile=" + cuttingProfile;
				if(comm) t += " \t# cuttingProfile for IPC output";
				res.addElement( t );
			}
			if( mapping != null ) {
				t = "mapping=" + mapping;
				if(comm) t += " \t# mapping for IPC output";
				res.addElement( t );
			}
			t = "bottomBorder=" + bottomBorder;
			if(comm) t += "\t# Mount offset, maximum distance to bottom of image.";
			res.addElement( t );
			t = "cornerRadius="+ cornerRadius;
			if(comm) t += "\t# Radius for round corners on mylar.";
			res.addElement( t );
			t = "filmGap=" + filmGap;
			if(comm) t += " \t \t# additional gap for patches";
			res.addElement( t );

			// This comment begins with a space rather than a tab; checkKey then ends the value at
			// the '#' and trims the space.
			t = "useFrameWithSplit=" + useFrameWithSplit;
			if(comm) t += " # If true add a frame to images in Split workflow";
			res.addElement( t );
			
			// A null path is written as the text "null", which checkKey turns back into null.
			t = "mountTargetPath=" + mountTargetPath;
			if(comm) t += " \t\t# where to save the mount files";
			res.addElement( t );
			res.addElement( getString("outTargetPath=" + outTargetPath,
										" \t\t# where to save the plate-patcher files" ));
			res.addElement( getString("outTargetPath_s=" + outTargetPath_s,
									" \t\t# where to save the plate-patcher files (small jobs)" ));
			res.addElement( getString("outTargetPath_m=" + outTargetPath_m,
									" \t\t# where to save the plate-patcher files (medium size jobs)" ));
			res.addElement( getString("reg_distance="+ reg_distance, 
										" \t# Distance between vertical register-marks with AV-machines"));
			res.addElement( getString("defFrame="+ defFrame, " \t\t# minimal Frame around a Patch"));
			res.addElement( getString("smallFont=" + smallFont, " \t\t# [0-3] used fonts to label the Register-marks"));
			res.addElement( getString("jobNameFont=" + jobNameFont, " \t\t# for the jobname on the mylar [mm]"));
			res.addElement( getString("jobNumberOnRegMark=" + jobNumberOnRegMark,
									" # If true, add jobname to left Registermark."));
			res.addElement( getString("plotWithFourmarks=" + plotWithFourmarks,
									" # If true, add only 4 rms."));
			res.addElement( getString("ppDoImageBox=" + ppDoImageBox,
									" \t# if true, Bounding Box of Images (Patches) is shown, else not"));
			res.addElement( getString("patchFrame=" + patchFrame,
									" \t# The radius PlatePatcher uses to split an image"));
			res.addElement( getString("pmExpandX=" + pmExpandX, " \t# Expand the width of the mylar for premount to this value [mm]"));
			res.addElement( getString("pmExpandY=" + pmExpandY, " \t# Expand the height of the mylar for premount to this value [mm]"));
			res.addElement( getString("pmMinSizeX=" + pmMinSizeX, " \t# Minimal Patch size for Premount [mm]"));
			res.addElement( getString("pmMinSizeY=" + pmMinSizeY, " \t# Minimal Patch size for Premount [mm]"));
			res.addElement( getString("jbar=" + jbar, " \t# Y Offset of Jobname for Premount"));
			res.addElement( getString("premountShrink=" + premountShrink,
									" \t# Shrink value for 2nd acm file, only used with Premount workflow [mm]"));
			res.addElement( getString("doPMShrink=" + doPMShrink, " \t# If true, do PM-Shrink!"));
			res.addElement( getString("usePID=" + usePID, " \t# If true do PlateID with PlatePatcher!"));
			res.addElement( getString("pidFont=" + pidFont, " \t# index of the font we use for PlateID"));
			res.addElement( getString("doPMPlot=" + doPMPlot, " \t  \t# If true do Pre-Mount plot"));
			res.addElement( getString("regmarkName=" + regmarkName, " # Name of the used RegisterMark for PlatePatcher"));
			res.addElement( getString("pidRegmarkName=" + pidRegmarkName, " # Name of the used PID RegisterMark for PlatePatcher"));
			res.addElement( getString("patchbottomleft=" + patchbottomleft, " \t# Zero at bottom left or center, device 0=Makroflex"));
			res.addElement( getString("gripTop=" + gripTop, " \t\t# Gripper edge"));
			res.addElement( getString("emulsionDown=" + emulsionDown, " \t# Emulsion down or up"));
			res.addElement( getString("simpleEps=" + simpleEps,
										" \t# If true, a simple eps will be written, if not a nice eps will be written."));
			res.addElement( getString("roundMounter=" + roundMounter,
										" \t# If true AV mount files are generated for mounting in the round"));
			res.addElement( getString("ppCropmark=" + ppCropmark, " \t# If true crop marks are added to patches"));
			res.addElement( getString("opaqueTape=" + opaqueTape,
										" \t# If true the tape used for plot wf is not transparent"));
			res.addElement( getString("ignoreCollision=" + ignoreCollision, " \t# If true we ignore overlapping rms and labels"));
			res.addElement( getString("ppCutCorner=" + ppCutCorner, " \t# If true, cut round corners"));
			res.addElement( getString("pmwfg=" + pmwfg, " \t\t# Frame size for mounting in PMWF"));
			// frontText is read through its getter here and written through setFrontText in
			// checkKey.
			res.addElement( getString("frontText=" + getFrontText(),
					" \t# If true, write on the front of the plate when cutting the polymer."));
			res.addElement( getString("frontReg=" + frontReg,
					" \t# If true, write RegisterMarks on the front of the plate when cutting the polymer."));
			res.addElement( getString("oldMakroflex=" + oldMakroflex,
					" \t# If true, use the old Markroflex format."));
			res.addElement( getString("writeMakroSepNr=" + writeMakroSepNr,
					" \t# If true the separations will be counted, else set to 0."));
			res.addElement( getString("macroDummyMarkPatch=" + macroDummyMarkPatch,
					" # If true, do the dummy-mark patch, else not."));
			res.addElement( getString("oldHeaford=" + oldHeaford,
					" # If true, do the old Heaford format (left dir is positive)"));
			res.addElement( getString("mirrBieffebi=" + mirrBieffebi,
					" # If true, mirror the bieffebi-plot file)"));
			res.addElement( getString("doPremount=" + doPremount, " \t# If true, do premount"));
			res.addElement( getString("minRegDistance=" + minRegDistance, "\t# Minimal registermark distance"));

			res.addElement( getString("cutMylar=" + cutMylar, "\t\t# If true, cut the mylar, else plot"));
			res.addElement( getString("cropPatches=" + cropPatches, "\t\t# If true, patches will be cropped"));

			res.addElement( getString("regMarkPlotScale=" + regMarkPlotScale,
					" \t # Magnify the Regmarks on the mylar for Plot-WF"));

			// Joins the channels with commas and no spaces. Example: {"a","b"} gives "a,b". A null
			// array gives an empty value, which checkKey treats as absent.
			String tmp = "";
			if( importChannels != null ){
				for(int n = 0; n < importChannels.length; n++ ) {
					tmp += importChannels[n];
					if( n < importChannels.length -1 )
						tmp += ",";
				}
			}
			res.addElement( getString("cadImportNames=" + tmp,
						" # Tag-names for import of cad data. name,name, etc. ! no space after colon !") );
			return res;
		}
		catch ( Exception e ){
			System.out.println("toStringVector(): " + e);
		}
		return null;
    }

    /**
     * Appends the comment text only when comm is true, so it depends on toStringVector having set
     * comm first.
     */
    private String getString( String value, String comment ){
    	String t = value;
    	if(comm) t += comment;
    	return t;
    }
    
    /**
     * Writes the template to path/file as a '#' header followed by the lines of toStringVector
     * with comments switched on. Names not ending in ".pwf" are refused without writing anything.
     * The mount path is resolved through the stored evo first, so evo must already be set.
     */
    public boolean save(String path, String file)
    {
        System.out.println("WFTemplate path=" + path + " file=" + file);

        File fdes = new File(path, file);

        if (!file.endsWith(".pwf"))
        	return false;
        
        // Resolving the mount directory before the lines are built makes the saved mountTargetPath
        // the resolved one.
        preSetMountDir(evo);
        
        Vector<String> res = toStringVector( true );
        
        // wfname takes the new name before the lines are written.
        wfname = file;
        
        try {
        	
            PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);

            // Each header line starts with '#', so load skips it.
            prs.println("#----------------------------------------------------------------------#");
            prs.println("# PlatePatcher WorkFlow Template File for Grapholasnt, GUI.");
            prs.println("# ");
            prs.println("#----------------------------------------------------------------------#");

            for (int n = 0; n < res.size(); n++) {
                prs.println(res.elementAt(n));
            }

            prs.close();

        } catch (Exception e) {
        	System.out.println("Save(): " + e);
            return false;
        }
        
        return true;
    }

    /**
     * Sets mountTargetPath to what evo.checkAndGenerate returns for the current value and a
     * default of uidata + "Output" + separator + "mount" + separator, and returns it. Example:
     * uidata "/d/" with '/' as separator gives the default "/d/Output/mount/".
     */
    public String preSetMountDir(EnvironmentObject evo)
    {
    	this.evo = evo;
    	String outpath = "Output" + File.separator;
        mountTargetPath = evo.checkAndGenerate(mountTargetPath,
        									   evo.def.uidata + outpath  + "mount" + File.separator);
        return mountTargetPath;
    }

    /**
     * Resolves the three out paths the same way, with defaults ppOut, ppOut_s and ppOut_m under
     * uidata's Output folder, and returns only the main one.
     */
    public String preSetOutDir(EnvironmentObject evo)
    {
    	this.evo = evo;
    	String outpath = "Output" + File.separator;
        outTargetPath = evo.checkAndGenerate(outTargetPath,
        									 evo.def.uidata + outpath  + "ppOut" + File.separator);

        outTargetPath_s = evo.checkAndGenerate(outTargetPath_s,
        									 evo.def.uidata + outpath  + "ppOut_s" + File.separator);

        outTargetPath_m = evo.checkAndGenerate(outTargetPath_m,
        									 evo.def.uidata + outpath  + "ppOut_m" + File.separator);

        return outTargetPath;
    }

    /**
     * Parses one line and stores its value in the field named by the text before the first '='.
     * Key matching ignores case, but the key is not trimmed, so " filmGap=5" matches nothing.
     * Returns true for a recognised key, except cadImportNames, and false for unknown keys or
     * lines without '=', which leave every field as it was.
     */
    public boolean checkKey(EnvironmentObject evo, String key, boolean check){

        int eqIndex = key.indexOf('=');
        boolean found = false;

        if (eqIndex >= 0) {

            // The value ends at the first tab. If there is none after the '=', it ends
            // at the first '#', and otherwise at the line end. Example: "filmGap=5.0 \t# gap"
            // gives "5.0". A value with no tab is therefore cut at any '#' it contains.
            int end = key.indexOf('\t', eqIndex + 1);
            if (end <= 0)
                end = key.indexOf('#', eqIndex + 1);
            if (end <= 0)
                end = key.length();

            // A value right after '=' that is followed directly by a tab or '#' is empty; numeric
            // keys then get whatever Converter returns for "".
            String raw = key.substring(eqIndex + 1, end);

            key = key.substring(0, eqIndex);
			String value = raw.trim();
			if (key.equalsIgnoreCase("ppDevice")) {
				// Numeric keys pass a second argument to Converter: 0 for most, but 2 for pidFont
				// and 1. for regMarkPlotScale, which match those fields' defaults.
				ppDevice = Converter.getInt(value, 0);
				found = true;
			} else
			if (key.equalsIgnoreCase("UI-Version")) {
				version = value;
				found = true;
			} else
            if (key.equalsIgnoreCase("wf-name")) {
				// vwfname, not wfname, receives this value; wfname stays the file name set by
				// load.
				vwfname = value;
                found = true;
            }
            else if (key.equalsIgnoreCase("export")) {
                export = Converter.checkState(value);
                found = true;
            }
            else if (key.equalsIgnoreCase("landscape")) {
                landscape = Converter.checkState(value);
                found = true;
            }
            else if (key.equalsIgnoreCase("doMultipleMountOutput")) {
                doMultipleMountOutput = Converter.checkState(value);
                found = true;
            }
            else if (key.equalsIgnoreCase("useSchnitt")) {
                useSchnitt = Converter.checkState(value);
                found = true;
            }
            else if (key.equalsIgnoreCase("singlePlot")) {
                singlePlot = Converter.checkState(value);
                found = true;
            }
			else if (key.equalsIgnoreCase("cadImportNames")) {
				String cadImportNames = value;
				// A value shorter than two characters, such as "" or "x", or exactly "null",
				// leaves importChannels as it was. Otherwise the list is split on ',', so "a,b"
				// yields the parts a and b.
				if( cadImportNames.length() < 2 | cadImportNames.equals("null") )
					cadImportNames = null;
				if( cadImportNames != null ){
					Utils u = new Utils();
					importChannels = u.getSeparatedValuesS(cadImportNames, ',');
				}
				// found depends on importChannels, which may still hold channels from an earlier
				// load when the value was skipped.
				found = importChannels != null;
			}
            else if( key.equalsIgnoreCase("targetTif")){
            	targetTif = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("mirrorTif")){
            	mirrorTif = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("PlotDevice")){
            	PlotDevice = Converter.getInt(value, 0);
            	found = true;
            }
            else if( key.equalsIgnoreCase("FammVersion")){
            	famvers = Converter.getInt(value, 0);   // Flat Version
            	found = true;
            }
            else if( key.equalsIgnoreCase("tif_mode")){
                tif_mode = Converter.getInt(value, 0);
                found = true;
            }
            else if( key.equalsIgnoreCase("xlGuideVersion")){
                xlGuideVersion = Converter.getInt(value, 0);
                found = true;
            }
			else if( key.equalsIgnoreCase("plotIdentifier")){
				plotIdentifier = value;
				found = true;
			}
			else if( key.equalsIgnoreCase("matInfo")){
				matInfo = value;
				// The "null" test here ignores case, unlike the target path keys below, which
				// accept only lower-case "null".
				if( matInfo == null || matInfo.equalsIgnoreCase("null") )
					matInfo = null;
				found = true;
			}
			else if( key.equalsIgnoreCase("cuttingProfile")){
				cuttingProfile = value;
				if( cuttingProfile == null || cuttingProfile.equalsIgnoreCase("null") )
					cuttingProfile = null;
				found = true;
			}
			else if( key.equalsIgnoreCase("mapping")){
				mapping = value;
				if( mapping == null || mapping.equalsIgnoreCase("null") )
					mapping = null;
				found = true;
			}
			else if( key.equalsIgnoreCase("bottomBorder")){
				bottomBorder = Converter.getDouble(value, 0.);
				found = true;
			}
			else if( key.equalsIgnoreCase("cornerRadius")){
				cornerRadius = Converter.getDouble(value, 0.);
				found = true;
			}
            else if( key.equalsIgnoreCase("filmGap")){
            	filmGap = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("useFrameWithSplit")){
                useFrameWithSplit = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("reg_distance")){
            	reg_distance = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("defFrame")){
				defFrame     = Converter.getDouble(value, 0.);
            	found = true;
            }	
            else if( key.equalsIgnoreCase("smallFont")){
            	smallFont = Converter.getInt(value, 0);
            	found = true;
            }
            else if( key.equalsIgnoreCase("jobNameFont")){
            	jobNameFont = Converter.getInt(value, 0);
            	found = true;
            }
            else if( key.equalsIgnoreCase("jobNumberOnRegMark")){
            	jobNumberOnRegMark = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("plotWithFourmarks")){
                plotWithFourmarks = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("mountTargetPath")){
            	mountTargetPath = value;
               	// A path shorter than two characters, such as "/" or "", becomes null, as does the
               	// exact text "null".
               	if( mountTargetPath.length() < 2 | mountTargetPath.equals("null") )
            		mountTargetPath = null;
            	found = true;
            	// With check on and evo present the mount path is resolved as soon as its key is
            	// read. If the file has no mountTargetPath line, load does not resolve it.
            	if( check ){
            		if( evo != null )
            			preSetMountDir( evo );
            	}
            }
            else if( key.equalsIgnoreCase("outTargetPath")){
            	outTargetPath = value;
                if( outTargetPath.length() < 2 | outTargetPath.equals("null") )
            		outTargetPath = null;
            	found = true;
            }
            else if( key.equalsIgnoreCase("outTargetPath_s")){
            	outTargetPath_s = value;
                if( outTargetPath_s.length() < 2 | outTargetPath_s.equals("null") )
            		outTargetPath_s = null;
            	found = true;
            }
            else if( key.equalsIgnoreCase("outTargetPath_m")){
            	outTargetPath_m = value;
                if( outTargetPath_m.length() < 2 | outTargetPath_m.equals("null") )
            		outTargetPath_m = null;
            	found = true;
            }
            else if( key.equalsIgnoreCase("patchFrame")){
            	patchFrame = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pmExpandX")){
            	pmExpandX = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pmExpandY")){
            	pmExpandY = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pmMinSizeX")){
            	pmMinSizeX = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pmMinSizeY")){
            	pmMinSizeY = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("premountShrink")){
            	premountShrink = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("jbar")){
            	jbar = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("doPMShrink")){
            	doPMShrink = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("usePID")){
            	usePID = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pidFont")){
            	pidFont = Converter.getInt(value, 2);
            	found = true;
            }
            else if( key.equalsIgnoreCase("doPMPlot")){
            	doPMPlot = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("regmarkName")){
            	regmarkName = value;
            	found = true;
            }
            else if( key.equalsIgnoreCase("pidRegmarkName")){
            	pidRegmarkName = value;
            	found = true;
            }
            else if( key.equalsIgnoreCase("patchbottomleft")){
            	patchbottomleft = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("gripTop")){
            	gripTop = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("emulsionDown")){
            	emulsionDown = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("simpleEps")){
            	simpleEps = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("roundMounter")){
            	roundMounter = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("ppCropmark")){
            	ppCropmark = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("opaqueTape")){
            	opaqueTape = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("ignoreCollision")){
            	ignoreCollision = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("ppCutCorner")){
            	ppCutCorner = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("frontText")){
            	// frontText goes through its setter. For a SPLIT device load clears it again after
            	// reading.
            	setFrontText(Converter.checkState(value));
            	found = true;
            }
            else if( key.equalsIgnoreCase("frontReg")){
				frontReg = Converter.checkState(value);
				found = true;
			}
            else if( key.equalsIgnoreCase("oldMakroflex")){
                oldMakroflex = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("writeMakroSepNr")){
                writeMakroSepNr = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("macroDummyMarkPatch")){
                macroDummyMarkPatch = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("oldHeaford")){
                oldHeaford = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("mirrBieffebi")){
                mirrBieffebi = Converter.checkState(value);
                found = true;
            }
            else if( key.equalsIgnoreCase("regMarkPlotScale")){
            	regMarkPlotScale = Converter.getDouble(value, 1.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("doPremount")){
            	doPremount = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("pmwfg")){
            	pmwfg = Converter.getDouble(value, 0.);
            	found = true;
            }
            else if( key.equalsIgnoreCase("minRegDistance")){
				// Only the field is set here; setPlatePatcher later stores it for the current
				// ppDevice.
				minRegDistance = Converter.getDouble(value, 0.);
				found = true;
            }
            else if( key.equalsIgnoreCase("cutMylar")){
            	cutMylar = Converter.checkState(value);
            	found = true;
            }
            else if( key.equalsIgnoreCase("cropPatches")){
            	cropPatches = Converter.checkState(value);
            	found = true;
            }
        }
        
        return found;
    }

   /**
    * Shows a file dialog on the template drive filtered to *.pwf and returns {directory, file
    * name}. The name has spaces replaced by underscores and is forced to end in ".pwf". Both
    * entries come straight from the dialog, and the name stays null when no file is chosen. The
    * mode word starts at 16 and gains 0x40 when file name matching is on, 0x80 when the FTP
    * protocol is on, and always 0x200. With both options on it is 16+64+128+512 = 720.
    */
   public String [] askForJobName( JFrame parnt, EnvironmentObject evo, String display, String useSuggestion, int mode)
    {
        // dialog mode flags
        int gfMode = 16;

        if( evo.dProp.getDoFileNameMatch() )
            gfMode |= 0x40;

        if( evo.dProp.getFTPProtokoll() )
            gfMode |= 0x80;

        gfMode |= 0x200;

        GFileDialog gfd = new GFileDialog(evo, parnt,
        								  evo.SystemPath,
                                          evo.blang.getText(212), gfMode,
                                          evo.dProp.alwaysCopy,
                                          evo.dProp.alwaysMove, display, false);

        gfd.setTimeout(evo.dProp.netTimeout);

        // filter starts as ".par" but is replaced by ".pwf" before the file name is checked, so
        // only ".pwf" is ever appended.
        String sDir = null,
        	   sFile = null,
               filter = ".par";  // default filter
        
        NetTbl net = new NetTbl();

        // The local path of the template drive is created when it does not exist yet; a null path
        // is still handed to setDirectory.
        String tpath = net.getTemplateDrive( evo.drives ).getLocalPath();
        
        if( tpath != null ){
        	File f = new File( tpath );
        	if( !f.exists() )
        		f.mkdirs();
        }
        
        gfd.setDirectory( tpath );

        gfd.addFilter("*.pwf");
        gfd.selectFilter("*.pwf");
        filter = ".pwf";

        gfd.setVisible(true);

        sDir = gfd.getDirectory();
        
        GFileObject[] gfo;

        // Only the first selected file is used. Example: "my job" becomes "my_job", which lacks
        // ".pwf" and so becomes Converter.getBaseName("my_job") + ".pwf".
        if ((gfo = gfd.getFile()) != null) {
            sFile = gfo[0].getFilename();
            if( sFile != null ){
                sFile = sFile.replace(' ', '_' );
                if( sFile != null && !sFile.endsWith(filter) )
        			sFile = Converter.getBaseName(sFile) + filter;
                evo.log.writeLog("Workflow Template selection filename=" + sFile);
            }
        }

        gfd.dispose();

        // res[0] holds whatever directory the dialog reports, even when no file was picked.
        String[] res = new String[2];

        res[0] = sDir;

        res[1] = sFile;
        
        return res;
    }

	/**
	 * Used by setPlatePatcher and toStringVector; load may clear the value for a SPLIT device.
	 */
	public boolean getFrontText() {
		return frontText;
	}

	public void setFrontText(boolean v) {
		this.frontText = v;
	}
	
	
}
