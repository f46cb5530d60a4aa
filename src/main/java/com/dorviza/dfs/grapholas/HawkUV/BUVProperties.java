/*
 * Holds the exposer's runtime settings with built-in defaults and keeps them in a plain text file
 * of key=value lines. loadProperties reads the file line by line, splits each non-comment line
 * into key and value, and passes both to checkKey, which copies recognised values into the
 * matching fields and leaves the others untouched. saveProperties writes the current fields back
 * in the same layout, adding a tab and a comment to each line, which loadProperties strips again
 * on reading. A save followed by a load therefore restores every key that both methods handle,
 * while fields that neither touches keep whatever value they hold in memory.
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

/**
 * properties file description
 */
public class BUVProperties {

    public String uvServerIp="127.0.0.1"; // connected UV Server
    public int timeout=3000;
    public int sleep; 
    public boolean debug;
    public boolean serviceModeEnabled=false;
    public boolean TouchPadDevice=false;
    public boolean connectedToSimulator = false;
    public boolean doPlateServer = true;
    /**
     * Each path and port below is loaded and saved under a key spelled exactly like the field.
     */
    public String teamViewerPath="C:\\Program Files (x86)\\TeamViewer\\Version9\\TeamViewer.exe";
    public String vncSystemPath="c:\\esko\\bin\\VNC-Viewer-5.3.1-Windows-64bit.exe";
    public String vncSafetyPath="c:\\esko\\bin\\VNC-Viewer-5.3.1-Windows-64bit.exe";
    public String vncPlateHandlerPath="c:\\esko\\bin\\VNC-Viewer-5.3.1-Windows-64bit.exe";
    public String fontName="Verdana";
    public int vncServicePort=5901; 
    public int vncSafetyPort=5900;
    public int vncPlateHandlerPort=5902;
    public double thicknessTolerance = 0.1; // Toleranz für die Steptauglichkeit von Platten
    public double powerStep = 10; // Schrittweite der Belichtungsleistung
    public double powerStart = 90; // erster Belichtungsschritt, 90% ...
    public int count = 5;
    public double distanceOn = 150; // Breite der Zeile in mm
    public double distanceOff = 50; // Abstand von Zeile zu Zeile in mm
    public double MainExposureMax = 320;  // Maximale Belichtungsleistung    
    public double BackExposureMax = 260;  // Maximale Belichtungsleistung Rückseite
    public double BackExposureMin = 10;  // Vorgabe Minimalwert für Backbelichtung
    public double BackExposureMinimalValue = 30;  // Vorgabe Minimalwert für Backbelichtung
    public String adapterName= "eth3";
    public String LogServerIP="127.0.0.1";
    public boolean showBEEnergy= false;
    public boolean allowPlateFormats= true;
        
    /**
     * Liest Konfigurationsdatei ein
     */
    public boolean loadProperties(String path) {
        BufferedReader br = null;
        File fdes = new File(path);

        // A missing file changes no field and returns false.
        if (!fdes.exists()) {
            System.out.println("Can not Load UV-Properties, File does not exist !");
            return false;
        }

        try {
            // The file is read in the platform default charset; saveProperties writes through
            // PrintWriter, which also uses the default, so the two agree on one machine.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
        } catch (FileNotFoundException e) {
            System.out.println("Exception " + e);
            return false;
        }
        try {
            String res0;
            while ((res0 = br.readLine()) != null) {
                // Only lines whose very first character is '#' are skipped; an indented comment
                // that contains '=' is parsed like a setting.
                if (!res0.startsWith("#")) {
                    // The key is everything before the first '='. A line without '=' is ignored,
                    // and a line that starts with '=' gives an empty key that checkKey matches to
                    // nothing.
                    int q = res0.indexOf('=');
                    if (q >= 0) {
                        // The value ends at the first tab (char 9), because saveProperties puts a
                        // tab before each trailing comment. With no tab it ends at '#', and with
                        // neither at the end of the line. For example "timeout=3000\t# [ms]..."
                        // gives key "timeout" and value "3000". Only a tab or '#' after the '='
                        // counts. Values are not trimmed.
                        int ii = res0.indexOf(9, q + 1);
                        // The search starts after the '=', so a tab or '#' it finds is never at
                        // index 0, and ii <= 0 therefore means "not found".
                        if (ii <= 0) ii = res0.indexOf('#', q + 1);               // kein Tab ? -> Kommentar suchen
                        if (ii <= 0) ii = res0.length();               // kein Tab

                        String res1 = res0.substring(q + 1, ii);
                        // Keys are not trimmed either, so "timeout = 3000" gives the key "timeout
                        // ", which checkKey does not recognise.
                        res0 = res0.substring(0, q);

                        checkKey(res0, res1);
                    }
                }
            }
            br.close();

        } catch (IOException e) {
            System.out.println("loadDef in HandlePar.java : " + e);
            // A read error returns false, but fields already set from earlier lines keep their new
            // values.
            return false;
        } finally {
            // Closes the reader a second time after the normal close; closing an already closed
            // BufferedReader has no effect.
            try { br.close(); } catch (IOException e) {}
        }
        return true;
    }

    /**
     * Liest Eigenschaften, xps Preferences
     *
     * @param res0 der Schlüssel String
     * @param res1 der Wert String
     */
    public void checkKey(String res0, String res1) {
        /*
         *  [xps]
         */
        if (res0.equalsIgnoreCase("uvServerIp")) {    // connected ServerIp
            // String settings are stored as read, so spaces before the tab or '#' stay part of the
            // value.
            uvServerIp = res1;
        } 
       
        // This if starts a new chain, separate from the uvServerIp check above. Only uvServerIp
        // and LogServerIP match ignoring case; every later key needs exact case. An unknown key
        // changes nothing, and a key repeated in the file ends with its last value.
        if (res0.equalsIgnoreCase("LogServerIP")) {
            LogServerIP = res1;
        }
        else if (res0.equals(("adapterName"))) {    // ethernet addapter name        
            adapterName = res1;
        }
        else if (res0.equals(("teamViewerPath"))) {
            teamViewerPath = res1;
        }               
        else if (res0.equals(("vncSystemPath"))) {
            vncSystemPath = res1;
        }
        else if (res0.equals(("vncSafetyPath"))) {
            vncSafetyPath = res1;
        }
        else if (res0.equals(("vncPlateHandlerPath"))) {
            vncPlateHandlerPath = res1;
        }         
        else if (res0.equals("fontName")) {    // Name of the font to use            
            fontName = res1;
        }
        else if (res0.equals(("vncServicePort"))) {
            vncServicePort = Converter.getInt(res1, 5901);
        }
        else if (res0.equals(("vncSafetyPort"))) {
            vncSafetyPort = Converter.getInt(res1, 5900);
        }
        else if (res0.equals(("vncPlateHandlerPort"))) {
            vncPlateHandlerPort = Converter.getInt(res1, 5902);
        }        
        else if (res0.equals("timeout")) {    // [ms] time to try to establish connection
            timeout = Converter.getInt(res1, 3000);
        }

        else if (res0.equals("debug")) {    // debug 
            // Booleans are interpreted by Converter.checkState, and saveProperties writes them as
            // "true" or "false".
            debug = Converter.checkState(res1);
        }

        else if (res0.equals("serviceModeEnabled")) {    // serviceModeEnabled
            serviceModeEnabled = Converter.checkState(res1);
        }
        else if (res0.equals("connectedToSimulator")) {
            connectedToSimulator = Converter.checkState(res1);
        }
        else if (res0.equals("doPlateServer")) {    
            doPlateServer = Converter.checkState(res1);
        }   
        else if (res0.equals("showBEEnergy")) {    
            showBEEnergy = Converter.checkState(res1);
        }                
        else if (res0.equals("thicknessTolerance")) {    
            // Decimal settings are read with Converter.getDouble; saveProperties prints them with
            // Java's double formatting, so powerStep 10 is written as "10.0".
            thicknessTolerance = Converter.getDouble(res1, 1);
        }
        else if (res0.equals("powerStep")) {    
            powerStep = Converter.getDouble(res1, 10);
        }
        else if (res0.equals("powerStart")) {    
            powerStart = Converter.getDouble(res1, 90);
        } 
        else if (res0.equals("distanceOn")) {    
            distanceOn = Converter.getDouble(res1, 200);
        }   
        else if (res0.equals("distanceOff")) {    
            distanceOff = Converter.getDouble(res1, 100);
        }
        
        else if (res0.equals("MainExposureMax")) {    
        // The section markers [XPS] and [XPS-STEPTEST] that saveProperties writes are comment
        // lines, so on load every key is accepted wherever it appears in the file.
        MainExposureMax = Converter.getDouble(res1, 320);
        }
        else if (res0.equals("BackExposureMax")) {    
        BackExposureMax = Converter.getDouble(res1, 280);
        }
        else if (res0.equals("BackExposureMin")) {    
        BackExposureMin = Converter.getDouble(res1, 10);
        }
        else if (res0.equals("BackExposureMinimalValue")) {    
        BackExposureMinimalValue = Converter.getDouble(res1, 30);
        }        
    }

    /**
     * writes the properties file to disk
     *
     * @param path path to the properties file
     * @param user actual user
     * @return true if done
     */
    public boolean saveProperties(String path, String user) {
        // The month name follows the default locale; the timestamp goes only into a comment line
        // and is never read back.
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));

        File fdes = new File(path);

        try {
            // Creates or truncates the file. Only opening it can reach the catch, since
            // PrintWriter records write errors instead of throwing them, so true means the file
            // was opened and closed.
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));

            prs.println("# Default File for Grapholasnt, UVExposer.");
            prs.println("# File was generated by user " + user);
            prs.println("# , written " + wert);
            prs.println("# ----------- BUV Properties:");
            prs.println("#[XPS]");
            // Every setting line follows "key=value\t# comment". A '#' inside a value survives a
            // reload because the tab is found first, but a tab inside a value would cut it short.
            prs.println("timeout=" + timeout + "\t# [ms] time to try to establish connection");
            prs.println("uvServerIp=" + uvServerIp + "\t# @P Connected UV Server, normally 127.0.0.1");
            prs.println("LogServerIP=" + LogServerIP + "\t# @P Log Server ip");
            prs.println("teamViewerPath=" + teamViewerPath + "\t# Local Path to teamviewer exe");
            prs.println("vncSystemPath=" + vncSystemPath + "\t# Local Path to system vnc ");
            prs.println("vncSafetyPath=" + vncSafetyPath + "\t# Local Path to safety vnc ");
            prs.println("vncPlateHandlerPath=" + vncPlateHandlerPath + "\t# Local Path to Plate-Handler vnc ");
            prs.println("vncSafetyPort=" + vncSafetyPort + "\t# vnc safety port no");
            prs.println("vncServicePort=" + vncServicePort + "\t# vnc service port no");
            prs.println("vncPlateHandlerPort=" + vncPlateHandlerPort + "\t# vnc PlateHandler port no");
            prs.println("fontName=" + fontName + "\t# Name of the font to use");
            prs.println("debug=" + debug + "\t# If true, do not use full-screen");
            prs.println("serviceModeEnabled=" + serviceModeEnabled + "\t# If true, no service pin entry needed");
            prs.println("connectedToSimulator=" + connectedToSimulator + "\t# If true, we run in simulation mode with a B&R Simulator");
            prs.println("doPlateServer=" + doPlateServer + "\t# If true, the exposer starts and stops the plateserver too.");
            prs.println("showBEEnergy=" + showBEEnergy + "\t# If true, the actually used Back-Energy is displayed.");
            prs.println("adapterName=" + adapterName + "\t# This is the name of the ethernet adapter to look for");
            prs.println("MainExposureMax=" + MainExposureMax + "\t# Maximal engery available for the user");
            prs.println("BackExposureMax=" + BackExposureMax + "\t# Maximal engery available for the user");
            prs.println("BackExposureMin=" + BackExposureMin + "\t# Minimal engery available for the user");
            prs.println("BackExposureMinimalValue=" + BackExposureMinimalValue + "\t# Minimal back engery for machines on blacklist");
          
            prs.println("#[XPS-STEPTEST]");
            prs.println("thicknessTolerance=" + thicknessTolerance + "\t# How much the measured value may vary from the original plate-thickness");
            prs.println("powerStep=" + powerStep + "\t# [0-100%] UV power increment per step");
            prs.println("powerStart=" + powerStart + "\t# [0-100%] UV power of the first step");
            prs.println("distanceOn=" + distanceOn + "\t# [mm]On distance of the stripes");
            prs.println("distanceOff=" + distanceOff + "\t# [mm]Gap between the stripes");
          
            prs.close();
            return true;

        } catch (IOException e) {
            System.out.println("SaveJob: " + e);
            return false;
        }
    }

}
