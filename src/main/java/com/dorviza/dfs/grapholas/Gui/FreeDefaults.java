/*
 * Keeps a set of GUI default settings in public fields and moves them to and from a plain text
 * file of key=value lines. loadDef reads such a file line by line and assigns each recognised key
 * to its field. saveDef writes the current fields back in the same form, with every key loadDef
 * knows, so its output can be read back by loadDef. Callers read and change the fields directly
 * between these calls.
 */
package com.dorviza.dfs.grapholas.Gui;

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

public class FreeDefaults {

    int Guilocx;
    int Guilocy;
    /**
     * loadDef stores the raw text after '=' here without trimming, so any spaces before the tab
     * stay part of the directory.
     */
    public String dir = "c:\\";
    public double distance = 0.0;

    public double rm_width;
    public double rm_height;
    public double microsize;
    public double left;
    public double right;
    public double top;
    public double bottom;
    public String linePath;
    public String videoPath;
    public String bagPath;
    public String crossPath;
    public boolean export;

    public boolean move = true;
    public boolean fixedRM;
    public boolean protectImage = true;
    public boolean microdots = false;
    public int mount;

    /**
     * loads the defaults file
     * @param path
     * @return true if successful
     */
    public boolean loadDef(String path) {
        BufferedReader br = null;
        // Only the four margins are reset to 0.0 before reading, so a file that omits them yields
        // zero margins, while every other field keeps the value it had before the call.
        bottom = 0.0;
        top = 0.0;
        right = 0.0;
        left = 0.0;
        // A missing file is reported on standard output and returns false, with only the margins
        // changed.
        File fdes = new File(path);
        if (!fdes.exists()) {
            System.out.println("Can not load Defaults, File does not exist !");
            return false;
        }
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
        } catch (FileNotFoundException e) {
            System.out.println("Exception " + e);
            return false;
        }
        try {
            int q, ii;
            String res0, res1;

            // Lines starting with '#' and lines without '=' are skipped, unknown keys are ignored,
            // and a key that appears twice keeps the value from its last line.
            while ((res0 = br.readLine()) != null) {
                if (!res0.startsWith("#")) {
                    if ((q = res0.indexOf('=')) >= 0) {
                        // The value ends at the first tab, or else at the first '#', or else at
                        // the end of the line. Only a tab or '#' after the '=' counts. For
                        // example, "left=2.5\t# " gives key "left" and value "2.5".
                        if ((ii = res0.indexOf('\t', q + 1)) <= 0)
                            if ((ii = res0.indexOf('#', q + 1)) <= 0)
                                ii = res0.length();
                        res1 = res0.substring(q + 1, ii);
                        // The key is everything before the first '=', compared case-sensitively
                        // and untrimmed, so " left=1" or "Left=1" matches no field.
                        res0 = res0.substring(0, q);
                        if (res0.equals("distance")) {
                            distance = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("rm_width")) {
                            rm_width = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("rm_height")) {
                            rm_height = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("microsize")) {
                            // microsize is the only number read with 0.2 as Converter's second
                            // argument; every other numeric key passes 0.0 or 0.
                            microsize = Converter.getDouble(res1, 0.2);
                        } else if (res0.equals("left")) {
                            left = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("right")) {
                            right = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("top")) {
                            top = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("bottom")) {
                            bottom = Converter.getDouble(res1, 0.0);
                        } else if (res0.equals("dir")) {
                            dir = res1;
                        } else if (res0.equals("export")) {
                            export = Converter.checkState(res1);
                        } else if (res0.equals("mount")) {
                            mount = Converter.getInt(res1, 0);
                        } else if (res0.equals("fixedRM")) {
                            fixedRM = Converter.checkState(res1);
                        } else if (res0.equals("microdots")) {
                            microdots = Converter.checkState(res1);
                        } else if (res0.equals("protectImage")) {
                            protectImage = Converter.checkState(res1);
                        } else if (res0.equals("move")) {
                            move = Converter.checkState(res1);
                        } else if (res0.equals("linePath")) {
                            linePath = res1;
                        } else if (res0.equals("videoPath")) {
                            videoPath = res1;
                        } else if (res0.equals("bagPath")) {
                            bagPath = res1;
                        } else if (res0.equals("crossPath")) {
                            crossPath = res1;
                        }
                    }
                }
            }
            // true is returned once every line has been read, even if no key matched.
            br.close();
            return true;
        } catch (IOException e) {
            System.out.println("loadDef in HandlePar.java : " + e);
            return false;
        }
    }

    /**
     * saves the Def
     * @param path
     * @param user
     * @return true if successful
     */
    public boolean saveDef(String path, String user) {
        // The month name follows the default locale, but the timestamp only ever appears inside
        // '#' lines, which loadDef skips.
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));
        File fdes = new File(path);
        PrintWriter prs;
        try {
            // Opening the stream creates or overwrites the file, and a failure to open is caught
            // below as an IOException; PrintWriter does not throw on later write errors, so true
            // means the file could be opened.
            prs = new PrintWriter(new FileOutputStream(fdes));
            prs.println("# Default File");
            prs.println("# File was generated by user " + user);
            prs.println("# , written " + wert);
            prs.println("# ----------- Default:");
            // Each value is followed by a tab and '#', which is where loadDef ends the value, so a
            // string value containing a tab or '#' reads back only up to that character.
            prs.println("mount=" + mount + "\t# ");
            prs.println("export=" + export + "\t# ");
            prs.println("fixedRM=" + fixedRM + "\t# ");
            prs.println("microdots=" + microdots + "\t# ");
            prs.println("protectImage=" + protectImage + "\t# ");
            prs.println("rm_width=" + rm_width + "\t# ");
            prs.println("rm_height=" + rm_height + "\t# ");
            prs.println("microsize=" + microsize + "\t# ");
            prs.println("left=" + left + "\t# ");
            prs.println("right=" + right + "\t# ");
            prs.println("top=" + top + "\t# ");
            prs.println("bottom=" + bottom + "\t# ");
            prs.println("move=" + move + "\t# ");
            prs.println("dir=" + dir + "\t# ");
            prs.println("distance=" + distance + "\t# ");
            prs.println("linePath=" + linePath + "\t# ");
            prs.println("videoPath=" + videoPath + "\t# ");
            prs.println("bagPath=" + bagPath + "\t# ");
            prs.println("crossPath=" + crossPath + "\t# ");


            prs.close();
            return true;
        } catch (IOException e2) {
            System.out.println("SaveJob: " + e2);
            return false;
        }
    }



}
