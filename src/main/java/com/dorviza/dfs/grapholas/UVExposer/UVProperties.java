/*
 * Holds the settings of the UV tool, such as the server address and port, font size, focus offset,
 * minimal exposure time, time compensation and the drum rotation flags. The constructor first sets
 * defaults, then reads key=value pairs from a file in the home directory and overrides the
 * matching fields. SaveProperties writes the current fields back to the same file after moving the
 * old one to a ".bak" copy. The screen size and host name are also recorded when the object is
 * built.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UVProperties {

    String PropFile;
    String PropPath;
    public String ServerID = "127.0.0.1";
    public int ServerPort = 0;
    public int fsmn;                            // fontsize
    int maxXScreen;
    int maxYScreen;
    String User;
    String Separator;
    String Home;
    String Host;
    Font font;
    /**
     * Stays true unless the property file yields at least one entry; the constructor then sets it
     * to false.
     */
    boolean deflt = true;
    boolean wholeRotations = false;
    boolean showRotWarning = true;
    public double foffset = 0;
    public double dminUVMT = 10;
    public double timeCompensation = 1.0;


    /**
     * The home directory and file name together locate the property file; the same PropPath and
     * PropFile are reused by SaveProperties.
     */
    public UVProperties(String hom, String usr, String file) {
        Home = hom;
        User = usr;
        PropFile = file;
        // get the screen size
        Toolkit tool = Toolkit.getDefaultToolkit();
        Dimension d = tool.getScreenSize();
        maxXScreen = d.width;
        maxYScreen = d.height;

        // Defaults are set before reading, so keys missing from the file keep a value, e.g.
        // ServerPort stays at the default port.
        Pdefault();                              // default values

        // If the host name lookup fails, the exception is ignored and Host stays null.
        try {
            InetAddress iadr = InetAddress.getLocalHost();
            Host = iadr.getHostName();
        } catch (UnknownHostException e) {
        }
        // begin to read the property file !

        boolean utf = false;                                                // set to true for unicode !

        // A separator is added only when missing, e.g. home "/home/u" and file "uv.prop" give
        // "/home/u/uv.prop".
        PropPath = Home;
        if (!PropPath.endsWith(File.separator)) {
            PropPath += File.separator;
        }
        ReadText rtxt = new ReadText(PropPath + PropFile, '=', utf);
        int n;
        if ((n = rtxt.getSum()) <= 0) {                                             // No entries read: fall back to defaults.

            System.out.println("Can not read property file :" + PropPath + PropFile + ". Properties set to Default !");
            // With nothing read, font is never created here and stays null; only fontsize and port
            // are reset.
            Pdefault();
            deflt = true;

        } else {
            final String result[][] = rtxt.getResult();

            // Keys are matched ignoring case, so "Fontsize" as written by SaveProperties matches
            // "fontsize". Unknown keys are ignored, and for a repeated key the last entry wins.
            for (int i = 0; i < n; i++) {
                // The try sits inside the loop, so a NumberFormatException on one entry skips only
                // that entry and the rest are still read.
                try {
                    final String key = result[i][0];
                    final String val = result[i][1];

                    if (key.equalsIgnoreCase("ServerID")) {
                        ServerID = val;

                    } else if (key.equalsIgnoreCase("ServerPort")) {
                        ServerPort = Converter.getInt(val, Gravd_Commands.DEFPORT);

                    } else if (key.equalsIgnoreCase("fontsize")) {
                        fsmn = Converter.getInt(val, 12);

                    } else if (key.equalsIgnoreCase("wholeRotations")) {
                        wholeRotations = Converter.checkState(val);

                    } else if (key.equalsIgnoreCase("showRotWarning")) {
                        showRotWarning = Converter.checkState(val);

                    } else if (key.equalsIgnoreCase("foffset")) {
                        foffset = Converter.getDouble(val, 0);

                    } else if (key.equalsIgnoreCase("dminUVMT")) {
                        dminUVMT = Converter.getDouble(val, 1);

                    } else if (key.equalsIgnoreCase("timeCompensation")) {
                        timeCompensation = Converter.getDouble(val, 1);
                    }
                } catch (NumberFormatException e) {
                    System.out.println("Properties.loadProp() Exception" + e + " was catched !");
                }
            }
            deflt = false;
            // The font is built after the loop, so it uses the final fsmn from the file or the
            // default of 14.
            font = new Font("Helvetica", Font.PLAIN, fsmn);
        } // end to read the property file !
        rtxt = null;
    }                   // end of constructor

    public void Pdefault() {
        fsmn = 14;
        ServerPort = Gravd_Commands.DEFPORT;
    }

    /**
     * Returns false only when an IOException occurs while opening or writing the file; a failed
     * rename only prints a message.
     */
    public boolean SaveProperties() {

        boolean b;
        File fdes, old;
        fdes = new File(PropPath, PropFile);
        old = new File(PropPath, PropFile + ".bak");
        // Moving the current file to "<name>.bak" keeps the previous settings before the file is
        // overwritten.
        if (!(b = fdes.renameTo(old))) {
            System.out.println("Properties.SaveProperties() Cannot rename the property file ! " + old.getName());
        }
        System.out.println("Properties.SaveProperties() now write the new Property file:" + fdes.getName());
        try {
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
            prs.println("# All rights reserved ! ");
            prs.println("# Changes to this File by authorised Personal only !");
            prs.println("# File was generated by user " + User);
            prs.println("# ----------- UVTool Properties:");
            // A null ServerID or a zero port is not written, so on the next load the constructor's
            // defaults apply for them.
            if (ServerID != null) {
                prs.println("ServerID=" + ServerID + "\t# Server Id");
            }
            if (ServerPort != 0) {
                prs.println("ServerPort=" + ServerPort + "\t\t# Server Port Number");
            }
            prs.println("Fontsize=" + fsmn + "\t\t# Fontsize of UVTool");
            prs.println("foffset=" + foffset + "\t# Focus Offset");
            prs.println("timeCompensation=" + timeCompensation + "\t# Compensation factor for OEC2 machine 1.0 is default (does nothing)");
            prs.println("dminUVMT=" + dminUVMT + "\t# Minimal UV Exposure Time");
            prs.println("wholeRotations=" + wholeRotations + "\t# If true, the time will be corrected to do whole rotations of the drum");
            prs.println("showRotWarning=" + showRotWarning + "\t# If true, the user will be promted with the original and changed time [sec]");

            prs.println(" -------------------------");
            prs.close();
        } catch (IOException e) {
            System.out.println("SaveProperties: " + e);
            return false;
        }
        return true;
    }
}
