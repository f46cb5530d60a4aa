/*
 * XLTemplate keeps one XL Cut workflow as public fields and moves them between the environment
 * defaults and a text file. preSetValues copies evo.def into the fields and setXLCut copies them
 * back, with a few values zeroed or gated on the way. save writes one key=value line per field,
 * each followed by a tab and '#', and load reads such lines back through checkKey, skipping lines
 * that start with '#'. When evo.aeMode is 3, both load and save work in an AE-WFS subfolder of the
 * given path. askForJobName opens a file dialog to pick a template name, and preSetKongTarget
 * fills the two Kongsberg targets after a load.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JFrame;

/*
* Holds the XL Cut workflow template settings and transfers them to and from the environment defaults.
* The settings can be saved to and loaded from a template file.
 */
public class XLTemplate {


    /**
     * Stays null until set; save leaves out the key while it is null, and load turns the text
     * "null" back into null.
     */
    public String matInfo = null;
    /**
     * A loaded value that is empty or "null" becomes "Auto", not this "User Defined" start value.
     */
    public String cuttingProfile = "User Defined";
    public String mapping;
    public double left_reserve;
    public double cornerX;
    public double cornerY;
    /**
     * Never saved or loaded on its own; preSetValues sets it equal to textHeight, and setXLCut
     * ignores it.
     */
    public double textWidth;
    public double textHeight;
    public double finalFrame;
    public double cutGap;
    public boolean kong_text_mirror;
    public boolean textAsBarcode;
    public boolean Vertical_Alignment;
    public boolean bothSides;
    public boolean addDate = false;
    public boolean dualout = false;
    public boolean useArc = false;
    public boolean mirrorJobname = false;
    public boolean allowToImageinSecondBar = false;
    public boolean simpleEps;
    public boolean enableAcmFilter;
    public boolean kb_translate;
    public boolean kong_mirrorX;
    public boolean kong_mirrorY;
    public boolean kong_rotate;
    public boolean xlOptimize;
    public boolean mergeFronttext;
    public int kt_orientation;
    public int lineMode;
    public int textRotation;
    public int knifeType;
    /**
     * Kept as an int but only tested against 1 when mapped to def.IScript, so any value other than
     * 1 means false.
     */
    public int xlDevice;
    public String usedReg;
    /**
     * Null when unset: load maps values shorter than two characters, or exactly "null", to null
     * before preSetKongTarget runs.
     */
    public String kongTarget = null;
    public String kongTarget2 = null;
    /**
     * Set only at the end of a load that succeeds, unlike wfname.
     */
    public String name;
    public String XLtestTarget;
    /**
     * Set at the start of load and save, before any check that can make them return false.
     */
    public String wfname;

    /**
     * Passed to both the reader and the writer factory, so load and save use the same setting.
     */
    boolean utf = true;


    /**
     * Pushes every field into evo.def. It is the inverse of preSetValues, except for textWidth and
     * the allowToImageinSecondBar gate below.
     */
    public void setXLCut( EnvironmentObject evo ) {
        evo.def.setLeft_reserve( left_reserve );
        evo.def.matInfo = matInfo;
        evo.def.cuttingProfile = cuttingProfile;
        evo.def.mapping = mapping;
        evo.def.cornerX = cornerX;
        evo.def.cornerY = cornerY;
        // Width and height both take textHeight, so a change to the textWidth field has no effect
        // here.
        evo.def.textHeight = evo.def.textWidth = textHeight;
        evo.def.finalFrame = finalFrame;
        evo.def.cutGap = cutGap;
        evo.def.kong_text_mirror = kong_text_mirror;
        evo.def.mirrorJobname = mirrorJobname;
        evo.def.simpleEps = simpleEps;
        evo.def.enableAcmFilter = enableAcmFilter;
        evo.def.textAsBarcode = textAsBarcode;
        evo.def.allowToImageinSecondBar = allowToImageinSecondBar;
        // The template value is written first and then forced to false when
        // dProp.allowToImageinKBBar2 is off; swapping these two steps would let the template
        // override the property.
        if (!evo.dProp.allowToImageinKBBar2) {
            evo.def.allowToImageinSecondBar = false;
        }
        evo.def.setVertical_Alignment( Vertical_Alignment );
        evo.def.bothSides = bothSides;
        evo.def.dualout = dualout;
        evo.def.useArc = useArc;
        evo.def.addDate = addDate;
        evo.def.textRotation = textRotation;
        evo.def.kb_translate = kb_translate;
        evo.def.kong_mirrorX = kong_mirrorX;
        evo.def.kong_mirrorY = kong_mirrorY;
        evo.def.kong_rotate = kong_rotate;
        evo.def.xlOptimize = xlOptimize;
        evo.def.setMergeFronttext( mergeFronttext );
        evo.def.kt_orientation = kt_orientation;
        evo.def.lineMode = lineMode;
        evo.def.usedReg = usedReg;
        evo.def.kongTarget = kongTarget;
        evo.def.kongTarget2 = kongTarget2;
        evo.def.XLtestTarget = XLtestTarget;
        evo.def.knifeType = knifeType;
        // Only xlDevice 1 turns IScript on; for example, 0 or 2 both give false.
        evo.def.IScript = xlDevice == 1;
    }


    /**
     * Fills the fields from evo.def. When pm is true, cornerX, cornerY and knifeType are set to
     * zero instead of copied; for example, def.cornerX 12.5 still gives cornerX 0.0.
     */
    public void preSetValues( EnvironmentObject evo, boolean pm ) {
        left_reserve = evo.def.getLeft_reserve();
        matInfo = evo.def.matInfo;
        cuttingProfile = evo.def.cuttingProfile;
        mapping = evo.def.mapping;
        cornerX = pm ? 0.0 : evo.def.cornerX;
        cornerY = pm ? 0.0 : evo.def.cornerY;
        textWidth = textHeight = evo.def.textHeight;
        finalFrame = evo.def.finalFrame;
        cutGap = evo.def.cutGap;
        kong_text_mirror = evo.def.kong_text_mirror;
        mirrorJobname = evo.def.mirrorJobname;
        allowToImageinSecondBar = evo.def.allowToImageinSecondBar;
        simpleEps = evo.def.simpleEps;
        enableAcmFilter = evo.def.enableAcmFilter;
        textAsBarcode = evo.def.textAsBarcode;
        Vertical_Alignment = evo.def.getVertical_Alignment();
        bothSides = evo.def.bothSides;
        dualout = evo.def.dualout;
        useArc = evo.def.useArc;
        // Inverse of the IScript mapping in setXLCut, so this always yields 0 or 1.
        xlDevice = evo.def.IScript ? 1 : 0;
        addDate = evo.def.addDate;
        textRotation = evo.def.textRotation;
        kb_translate = evo.def.kb_translate;
        kong_mirrorX = evo.def.kong_mirrorX;
        kong_mirrorY = evo.def.kong_mirrorY;
        kong_rotate = evo.def.kong_rotate;
        xlOptimize = evo.def.xlOptimize;
        mergeFronttext = evo.def.getMergeFronttext();
        kt_orientation = evo.def.kt_orientation;
        lineMode = evo.def.lineMode;
        usedReg = evo.def.usedReg;
        kongTarget = evo.def.kongTarget;
        kongTarget2 = evo.def.kongTarget2;
        XLtestTarget = evo.def.XLtestTarget;
        knifeType = pm ? 0 : evo.def.knifeType;
    }


    /**
     * loads an XL Cut workflow template file
     *
     * @param path the path where the file is located
     * @param file the name of the file.
     * @param evo  the environment Object.
     * @return true, if successful, otherwise false.
     */
    public boolean load( String path, String file, EnvironmentObject evo ) {
        // The folder name is appended as plain text, so path must already end with a separator for
        // the subfolder to sit inside it.
        if (evo.aeMode == 3) {
            path += "AE-WFS" + File.separator;
        }
        File fdes = new File( path, file );
        String res0;

        // Recorded even if the file is missing or cannot be opened.
        wfname = file;
        BufferedReader br = null;
        if (!fdes.exists()) {
            System.out.println( "Can not Load default, File does not exist ! " + path + file );
            return false;
        }
        try {
            // If the reader cannot be opened, no field except wfname has changed when this returns
            // false.
            InputStreamReader isr = EnvironmentObject.getInputStream( fdes, utf );
            br = new BufferedReader( isr );
        } catch (Exception e) {
            System.out.println( "Exception " + e );
            return false;
        }
        try {
            while ((res0 = br.readLine()) != null) {
                // Each other line goes to checkKey. Unknown keys are dropped, and a key that
                // appears twice keeps its last value.
                if (!res0.startsWith( "#" )) {
                    checkKey( evo, res0 );
                }
            }
            // In AE mode the Kongsberg targets stay exactly as read, null included.
            boolean check = evo.aeMode != 3;
            if (check) {
                preSetKongTarget( evo );
            }
            br.close();
        } catch (IOException e) {
            System.out.println( "loadDef in HandlePar.java : " + e );
            try {
                br.close();
            } catch (IOException e2) {
                // ignore
            }
            return false;
        }
        name = file;
        // Either mirror flag forces knifeType to 0, whatever value the file gave.
        if (kong_mirrorX || kong_mirrorY) {
            knifeType = 0;
        }
        return true;

    }

    /**
     * reads a template file as raw UTF-8 text lines
     *
     * @param path the path where the file is located
     * @param file the name of the file.
     * @param evo  the environment Object.
     * @return the lines of the file.
     */
    public Vector<String> loadRaw( String path, String file, EnvironmentObject evo ) {
        // Unlike load, this joins path and file directly and applies no AE-WFS subfolder.
        return Utils.readTextFile( path + file, "UTF-8", true );
    }


    /**
     * Saves all parameters into an .xwf template file
     */
    public boolean save( String path, String file, EnvironmentObject evo ) {


        // Same AE-WFS redirect as load, so a template saved in AE mode is only found by a load in
        // AE mode.
        if (evo.aeMode == 3) {
            path += "AE-WFS" + File.separator;
        }
            File fdes = new File( path, file );

        wfname = file;
        // Any name without the .xwf ending is rejected before a file is opened, and nothing is
        // written.
        if (!file.endsWith( ".xwf" )) {
            return false;
        }
        try {
            // An exception while opening or writing is printed and turns into a false return.
            PrintWriter prs = EnvironmentObject.getPrintWriter( fdes, utf );
            prs.println( "#----------------------------------------------------------------------#" );
            prs.println( "# XL Cut WorkFlow Template File for Grapholasnt, GUI." );
            prs.println( "# " );
            prs.println( "#----------------------------------------------------------------------#" );
            // Only these three strings are left out when null. The other strings are written even
            // when null and appear as the text "null"; load maps that text back to null for
            // kongTarget, kongTarget2 and XLtestTarget.
            if (matInfo != null)
                prs.println( "matInfo=" + matInfo + "\t# " );
            if (cuttingProfile != null)
                prs.println( "cuttingProfile=" + cuttingProfile + "\t# " );

            if (mapping != null)
                prs.println( "mapping=" + mapping + "\t# " );
            // Each value ends with a tab, which checkKey uses to cut the value off from the
            // trailing comment.
            prs.println( "left_reserve=" + left_reserve + "\t# " );
            prs.println( "cornerX=" + cornerX + "\t# " );
            prs.println( "cornerY=" + cornerY + "\t# " );
            // Only textHeight is stored; textWidth is rebuilt from it by preSetValues.
            prs.println( "textHeight=" + textHeight + "\t# " );
            prs.println( "cutGap=" + cutGap + "\t# " );

            prs.println( "mirrorJobname=" + mirrorJobname + "\t# " );


            prs.println( "kong_text_mirror=" + kong_text_mirror + "\t# " );
            prs.println( "simpleEps=" + simpleEps + "\t# " );
            prs.println( "enableAcmFilter=" + enableAcmFilter + "\t# " );
            prs.println( "textAsBarcode=" + textAsBarcode + "\t# " );
            prs.println( "Vertical_Alignment=" + Vertical_Alignment + "\t# " );
            prs.println( "bothSides=" + bothSides + "\t# " );
            prs.println( "dualout=" + dualout + "\t# " );
            prs.println( "useArc=" + useArc + "\t# " );
            prs.println( "allowToImageinSecondBar=" + allowToImageinSecondBar + "\t# " );
            prs.println( "xlDevice=" + xlDevice + "\t# ");
            prs.println( "addDate=" + addDate + "\t# " );
            prs.println( "textRotation=" + textRotation + "\t# " );
            prs.println( "kb_translate=" + kb_translate + "\t# " );
            prs.println( "kong_mirrorX=" + kong_mirrorX + "\t# " );
            prs.println( "kong_mirrorY=" + kong_mirrorY + "\t# " );
            prs.println( "kong_rotate=" + kong_rotate + "\t# " );
            prs.println( "xlOptimize=" + xlOptimize + "\t# " );
            prs.println( "mergeFronttext=" + mergeFronttext + "\t# " );
            prs.println( "kt_orientation=" + kt_orientation + "\t# " );
            prs.println( "lineMode=" + lineMode + "\t# " );
            prs.println( "usedReg=" + usedReg + "\t# " );
            prs.println( "kongTarget=" + kongTarget + "\t# " );
            prs.println( "kongTarget2=" + kongTarget2 + "\t# " );
            prs.println( "XLtestTarget=" + XLtestTarget + "\t# " );
            prs.println( "knifeType=" + knifeType + "\t# " );
            prs.println( "finalFrame=" + finalFrame + "\t# " );
            prs.close();
        } catch (Exception e) {
            System.out.println( "Save(): " + e );
            return false;
        }
        return true;

    }

    /**
     * Splits one line at the first '=' into key and value and stores the value in the matching
     * field. Example: "cornerX=12.5\t# " gives q=7 and a tab at 12, so the value is "12.5" and the
     * key is "cornerX". It returns true only when a known key was set.
     */
    private boolean checkKey( EnvironmentObject evo, String res0 ) {
        int ii;
        String res1, in;
        boolean found = false;

        int q = res0.indexOf( '=' );
        if (q >= 0) {
            ii = res0.indexOf( '\t' );
            // A result of 0 or less covers both a missing tab and a tab at the start; the end
            // falls back to the first '#' and then to the end of the line.
            if (ii <= 0)
                ii = res0.indexOf( '#' );
            if (ii <= 0)
                ii = res0.length();
            in = res0.substring( q + 1, ii );
            // The key is not trimmed, so "cornerX =1" matches nothing. The value is trimmed, and
            // keys are compared ignoring case.
            res0 = res0.substring( 0, q );
            res1 = in.trim();


            if (res0.equalsIgnoreCase( "left_reserve" )) {
                left_reserve = Converter.getDouble( res1, 5 );
                found = true;
            } else if (res0.equalsIgnoreCase( "matInfo" )) {
                matInfo = res1;
                if (matInfo == null || matInfo.equalsIgnoreCase( "null" ))
                    matInfo = null;
                found = true;
            } else if (res0.equalsIgnoreCase( "cuttingProfile" )) {
                cuttingProfile = res1;
                // Unlike matInfo and mapping, an empty profile is also replaced, with "Auto".
                if (cuttingProfile == null || cuttingProfile.equalsIgnoreCase( "null" ) || cuttingProfile.length() < 1)
                    cuttingProfile = "Auto";
                found = true;
            } else if (res0.equalsIgnoreCase( "mapping" )) {
                mapping = res1;
                if (mapping == null || mapping.equalsIgnoreCase( "null" ))
                    mapping = null;
                found = true;
            } else if (res0.equalsIgnoreCase( "cornerX" )) {
                cornerX = Converter.getDouble( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "cornerY" )) {
                cornerY = Converter.getDouble( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "textHeight" )) {
                textHeight = Converter.getDouble( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "finalFrame" )) {
                finalFrame = Converter.getDouble( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "cutGap" )) {
                cutGap = Converter.getDouble( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "finalFrame" )) {
                finalFrame = Converter.getDouble( res1, 0 );
                found = true;

            } else if (res0.equalsIgnoreCase( "kong_text_mirror" )) {
                kong_text_mirror = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "mirrorJobname" )) {
                mirrorJobname = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "allowToImageinSecondBar" )) {
                allowToImageinSecondBar = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "simpleEps" )) {
                simpleEps = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "enableAcmFilter" )) {
                enableAcmFilter = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "textAsBarcode" )) {
                textAsBarcode = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "Vertical_Alignment" )) {
                Vertical_Alignment = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "bothSides" )) {
                bothSides = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "dualout" )) {
                dualout = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "useArc" )) {
                useArc = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "xlDevice" )) {
                xlDevice = Converter.getInt( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "addDate" )) {
                addDate = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "kb_translate" )) {
                kb_translate = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "kong_mirrorX" )) {
                kong_mirrorX = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "kong_mirrorY" )) {
                kong_mirrorY = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "kong_rotate" )) {
                kong_rotate = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "xlOptimize" )) {
                xlOptimize = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "mergeFronttext" )) {
                mergeFronttext = Converter.checkState( res1 );
                found = true;
            } else if (res0.equalsIgnoreCase( "textRotation" )) {
                textRotation = Converter.getInt( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "kt_orientation" )) {
                kt_orientation = Converter.getInt( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "lineMode" )) {
                lineMode = Converter.getInt( res1, 0 );
                found = true;
            } else if (res0.equalsIgnoreCase( "usedReg" )) {
                usedReg = res1;
                found = true;
            } else if (res0.equalsIgnoreCase( "kongTarget" )) {
                kongTarget = res1;
                // Here "null" is compared with case, unlike matInfo, so "NULL" stays as text but
                // is still kept only if it has two or more characters.
                if (kongTarget.length() < 2 | kongTarget.equals( "null" ))
                    kongTarget = null;
                found = true;
            } else if (res0.equalsIgnoreCase( "XLtestTarget" )) {
                XLtestTarget = res1;
                if (XLtestTarget.length() < 2 | XLtestTarget.equals( "null" ))
                    XLtestTarget = null;
                found = true;
            } else if (res0.equalsIgnoreCase( "kongTarget2" )) {
                kongTarget2 = res1;
                if (kongTarget2.length() < 2 | kongTarget2.equals( "null" ))
                    kongTarget2 = null;
                found = true;
            } else if (res0.equalsIgnoreCase( "knifeType" )) {
                knifeType = Converter.getInt( res1, 0 );
                found = true;
            }
        }
        // False also for lines without '='; load ignores this result.
        return found;
    }


    /**
     * Opens the File Dialog to select a workflow template file.
     *
     * @param evo  Environment Object
     * @return an array of two Strings containing directory and file name
     */
    public String[] askForJobName( JFrame parnt, EnvironmentObject evo, String display, String useSuggestion, int mode ) {

        // Dialog flags are built by OR-ing bits onto 16. For example, with both properties on:
        // 16|0x40|0x80|0x200 = 720.
        int gfMode = 16;
        if (evo.dProp.getDoFileNameMatch()) gfMode |= 0x40;
        if (evo.dProp.getFTPProtokoll()) gfMode |= 0x80;
        gfMode |= 0x200;

        GFileDialog gfd = new GFileDialog( evo, parnt, evo.SystemPath, evo.blang.getText( 212 ), gfMode, evo.dProp.alwaysCopy, evo.dProp.alwaysMove, display, false );
        gfd.setTimeout( evo.dProp.netTimeout );
        // The ".par" start value is replaced by ".pwf" before it is used, so only ".pwf" drives
        // the name check below.
        String filter = ".par";
        // The template folder is created if it is missing; when the local path is null, no folder
        // is created and null is passed to setDirectory.
        String tpath = new NetTbl().getTemplateDrive( evo.drives ).getLocalPath();
        if (tpath != null) {
            File f = new File( tpath );
            if (!f.exists()) f.mkdirs();
        }
        gfd.setDirectory( tpath );
        gfd.addFilter( "*.pwf" );
        gfd.selectFilter( "*.pwf" );
        filter = ".pwf";
        gfd.setVisible( true );

        String sDir = gfd.getDirectory();
        GFileObject[] gfo;
        String sFile;
        // Only the first selected file is used. Spaces become underscores, and a name not ending
        // in .pwf is rebuilt from Converter.getBaseName plus ".pwf".
        if ((gfo = gfd.getFile()) != null) {
            sFile = gfo[0].getFilename();
            if (sFile != null) {
                sFile = sFile.replace( ' ', '_' );
                if (sFile != null) if (!sFile.endsWith( filter )) sFile = Converter.getBaseName( sFile ) + filter;
                evo.log.writeLog( "Workflow Template selection filename=" + sFile );
            }
        } else sFile = null;
        // The dialog is disposed before returning, whether a file was chosen or not.
        gfd.dispose();
        String[] res = new String[2];
        res[0] = sDir;
        res[1] = sFile;
        return res;
    }


    /**
     * Passes each target with its default folder under def.uidata, Output/Kongsberg and
     * Output/Kongsberg90, to checkAndGenerate, and stores the results. load calls it only outside
     * AE mode; the first target is returned.
     */
    public String preSetKongTarget( EnvironmentObject evo ) {
        String outpath = "Output" + File.separator;
        kongTarget = evo.checkAndGenerate( kongTarget, evo.def.uidata + outpath + "Kongsberg" + File.separator );
        kongTarget2 = evo.checkAndGenerate( kongTarget2, evo.def.uidata + outpath + "Kongsberg90" + File.separator );
        return kongTarget;
    }


}
