/*
 * Holds the header fields and hole lines of a Makroflex control file, and can load one, merge
 * another into it and write it back out. readFromFile fills the fields from "Key: value" lines and
 * keeps every line without a colon as a raw hole string. addObject appends another object's colors
 * and holes and tags the new holes in holeNumber with a color index. write prints the header, then
 * the colors, then each hole prefixed by its color index or 0. The mode given to the constructor
 * sets the line ending that doOutput uses for every line.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

public class MakroflexObject {

    /**
     * 0 ends lines with println's platform separator; any other value ends them with a bare
     * carriage return (see doOutput).
     */
    public int mode=0;
    public String FileName;
    public String jobNumber;
    public String Customer;
    public String logonnr;
    public String Date;
    public int NumberOfColors;
    /**
     * Stays null until it is set from outside or by the first Color line in readFromFile;
     * addObject and write read its length, so it must be set before either is called.
     */
    public String colors[]=null;
    String PlateType="1";
    String PressType="0";
    String CarrierSizeX="0";
    String CarrierSizeY="0";
    String TapeThickness="0.1";
    String ZeroPoint=":0\t0";
    String FirstCuttingDieDistance="0";
    String FirstPrintDistance="0";
    String Unit="mm";
    String SourceOfCoordinates;
    public int NumberOfHoles;
    public String filename;

    /**
     * Raw hole lines as strings, written after the header in list order.
     */
    public Vector holes;
    /**
     * Kept parallel to holes only by addObject; write falls back to 0 for any hole whose entry is
     * missing.
     */
    public Vector holeNumber; // the number of the color to which this hole is attached

    /**
     * When true, write prefixes each hole with its entry in holeNumber instead of 0.
     */
    boolean writeSep=false;

    public MakroflexObject(int mode,boolean writeSep,String file){
        this.mode=mode;
        filename=file;
        holes=new Vector();
        holeNumber=new Vector();
        this.writeSep=writeSep;
    }

    public boolean addObject(MakroflexObject mobj){
        Converter.doBreak();
        // Merges the two color lists with this object's colors first; both arrays must be
        // non-null. Example: 2 own colors and 1 from mobj give 3 colors.
        String col[]=new String[colors.length+mobj.colors.length]; 
        int cnt=0;
        for(int n=0;n<colors.length;n++)col[cnt++]=colors[n];
        for(int n=0;n<mobj.colors.length;n++)col[cnt++]=mobj.colors[n];
        colors=col;
        NumberOfColors=cnt; // increase color count
        NumberOfHoles+=mobj.NumberOfHoles; // add to current hole count
        Vector hol=new Vector();
        for(int n=0;n<holes.size();n++)hol.addElement(holes.elementAt(n));
        while(holeNumber.size()<holes.size())holeNumber.addElement(new Integer(0));
        // Every hole taken from mobj is tagged with the index of the last merged color; in the
        // example above that is 2.
        int nr=NumberOfColors-1;
        for(int n=0;n<mobj.holes.size();n++){
            holeNumber.addElement(new Integer(nr));
            hol.addElement(mobj.holes.elementAt(n));
        }
        holes=hol;
        return true;
    }

    public boolean readFromFile(String file){
        File fdes=new File(file);
            String res0;
            if(!fdes.exists()){
                System.out.println("Can not Load Makroflex file, File does not exist !");
                return false;
            }
        BufferedReader br=null;
        try{
            br = new BufferedReader (new InputStreamReader(new
            FileInputStream(fdes)));
        } catch (FileNotFoundException e) {
            System.out.println("Exception "+e);
            return false;
        }

        int colorcnt=0;
        holes=new Vector();
        try {
            // Lines starting with # are skipped, lines without a colon are kept whole as holes,
            // and the rest are split into a key before the first colon and a value.
            while((res0 = br.readLine()) != null) {
                if(res0.startsWith("#"))continue;
                int q=res0.indexOf(":");
                if(q<0) {
                    holes.addElement(res0);
                    continue;
                }
                // The value runs from after the colon to the first tab, else to the first #, else
                // to the line end, and keeps any space written after the colon. Example: "Unit:
                // mm\t# x" gives " mm".
                int ii=res0.indexOf(9, q+1); // '\t'
                if(ii<=0)ii=res0.indexOf('#', q+1);
                if(ii<=0)ii=res0.length();
                String raw=res0.substring(q+1, ii);
                String key=res0.substring(0,q);
                if(key.equalsIgnoreCase("FileName")) FileName=raw;
                else if(key.equalsIgnoreCase("JobNumber")) jobNumber=raw;
                else if(key.equalsIgnoreCase("CustomerName")) Customer=raw;
                else if(key.equalsIgnoreCase("LogOnNumber")) logonnr=raw;
                else if(key.equalsIgnoreCase("Date")) Date=raw;
                else if(key.equalsIgnoreCase("NumberOfColors")) NumberOfColors=Converter.getInt(raw, 0);
                else if(key.equalsIgnoreCase("Color")) {
                    // The array is sized from NumberOfColors when the first Color line arrives, so
                    // NumberOfColors must come earlier in the file and bounds how many Color lines
                    // fit; a Color line before any count finds an array of length 0.
                    if(colors==null)colors=new String[NumberOfColors];
                    colors[colorcnt++]=raw;
                }
                else if(key.equalsIgnoreCase("PlateType")) PlateType=raw;
                else if(key.equalsIgnoreCase("PressType")) PressType=raw;
                else if(key.equalsIgnoreCase("CarrierSizeX")) CarrierSizeX=raw;
                else if(key.equalsIgnoreCase("CarrierSizeY")) CarrierSizeY=raw;
                else if(key.equalsIgnoreCase("TapeThickness")) TapeThickness=raw;
                else if(key.equalsIgnoreCase("ZeroPoint")) ZeroPoint=raw;
                else if(key.equalsIgnoreCase("FirstCuttingDieDistance")) FirstCuttingDieDistance=raw;
                else if(key.equalsIgnoreCase("FirstPrintDistance")) FirstPrintDistance=raw;
                else if(key.equalsIgnoreCase("Unit")) Unit=raw;
                else if(key.equalsIgnoreCase("SourceOfCoordinates")) SourceOfCoordinates=raw;
                else if(key.equalsIgnoreCase("NumberOfHoles")) NumberOfHoles=Converter.getInt(raw, 0);
            }
            br.close();
        } catch (IOException e) {
        System.out.println("MakroflexObject.readFromFile(): "+e);
            return false;
        } finally {
            // Closes the reader on every path, including after a read error.
            try { br.close(); } catch (IOException e) {}
        }
        return true;
    }

    // writes a line with the end-of-line chars of the given mode
    private void doOutput(PrintWriter prs,String line,int mode,boolean lf){
        // The else binds to the inner if, so in mode 0 a line without lf is printed with no
        // ending.
        if(mode==0)if(lf)prs.println(line); // println adds the platform line separator
            else prs.print(line); // print without line end

        if(mode!=0){
            // Non-zero modes end a line with a lone \r rather than the platform separator.
            String ld="\r";
            if(lf)prs.print(line+ld);
            else prs.print(line);
        }
    }

    public boolean write() {
        File fdes=new File(filename);
        PrintWriter prs =null;
        try{
            boolean utf=false; // by default: no utf-8
            // If the writer cannot be opened or the header line fails, write returns false before
            // any other line is written.
            prs = EnvironmentObject.getPrintWriter(fdes, utf);
            doOutput(prs,"# Control File for Makroflex. Created by Grapholas version="+VersionInfo.getUiVersion().getVersionStringShort(),mode,true);
        } catch(Exception ex){
            return false;
        }
        doOutput(prs,"FileName: "+FileName,mode,true);
        doOutput(prs,"JobNumber: "+jobNumber,mode,true);
        doOutput(prs,"CustomerName: "+Customer,mode,true);
        doOutput(prs,"LogOnNumber: "+logonnr,mode,true);
        doOutput(prs,"Date: "+Date,mode,true);
        doOutput(prs,"NumberOfColors: "+NumberOfColors,mode,true);

        // Writes one Color line per array entry, which may differ from the NumberOfColors value
        // written above.
        for(int n=0;n<colors.length;n++)doOutput(prs,"Color: "+colors[n],mode,true);

        doOutput(prs,"PlateType: "+PlateType,mode,true);
        doOutput(prs,"PressType: "+PressType,mode,true);
        doOutput(prs,"CarrierSizeX: "+CarrierSizeX,mode,true);
        doOutput(prs,"CarrierSizeY: "+CarrierSizeY,mode,true);
        doOutput(prs,"TapeThickness: "+TapeThickness,mode,true);
        doOutput(prs,"ZeroPoint: "+ZeroPoint,mode,true);
        doOutput(prs,"FirstCuttingDieDistance: "+FirstCuttingDieDistance,mode,true);
        doOutput(prs,"FirstPrintDistance: "+FirstPrintDistance,mode,true);
        doOutput(prs,"Unit: "+Unit,mode,true);
        doOutput(prs,"SourceOfCoordinates: "+SourceOfCoordinates,mode,true);
        doOutput(prs,"NumberOfHoles: "+NumberOfHoles,mode,true);

        int nr=0;
        for(int n=0;n<holes.size();n++){
            try {
            // With writeSep the prefix is the hole's color index from holeNumber; a missing or
            // non-Integer entry falls back to 0. Example: after a 1-color object is added to a
            // 2-color one, the added holes are written as "2\t...".
            if(writeSep)nr=((Integer)holeNumber.elementAt(n)).intValue();
                else nr=0;
            } catch (Exception ex){nr=0;}
            doOutput(prs,nr+"\t"+(String)holes.elementAt(n),mode,true);
        }
        prs.close();
        return true;
    }

}
