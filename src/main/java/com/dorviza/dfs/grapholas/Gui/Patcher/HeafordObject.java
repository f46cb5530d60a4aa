/*
 * Holds one print job's colours, inks and mount registrations and writes them as a text file and a
 * CSV import file in job folders under a parent directory. Jobs can be merged with addObject
 * before writing. write uses one folder or, past MAXREG registrations, several numbered folders,
 * calling writeTXT and writeCSV for each and leaving the folder names in jobDirs. writeCSV
 * reorders its slice of mounts through sortforMounting, which splits them into colour-and-pair
 * groups with sortIntoPatches and orders each group around its first mount with getTop and
 * getBottom.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class HeafordObject {

    public int mode = 0;
    public String CSVFILENAME = "JOBDATA.CSV";									// The Filename
    public String TXTFILENAME="JOBDATA.TXT";
    public String FileName; 													// The name of the job, used as a filename too
    public String jobNumber;
    public String Customer;														// The name of customer
    public String Date;															// The date this job was created
    /**
     * Set by addObject to the merged ink count; writeCSV prints it as Import.Colours.
     */
    public int NumberOfColors;													// The number of colors in the job
    public String[] colors;														// Name of colors
    public String[] inks;
    /**
     * Most registrations one CSV holds; write splits above it, and old-layout CSVs are padded up
     * to it.
     */
    public static final int MAXREG = 40;

    String PlateType = "1"; 													// Type of plate
    String PressType = "0"; 													// Type of press
    String CarrierSizeX = "0"; 													// Dimension X of Carriersize  in mm or in
    String CarrierSizeY = "0";													// Dimension Y of Carriersize  in mm or in
    String TapeThickness = "0.1"; 												// Tape thickness
    String FirstCuttingDieDistance = "0";
    String FirstPrintDistance = "0";
    String Unit="mm"; 															// mm or "in"

    int NumberOfHoles; 															// The number of Mountingobjects

    Vector<MountObject> mounts;
    String jobDir;
    public String[] jobDirs;
    String parentDir;

    /**
     * colors and inks start null, so they must be assigned before addObject or the writers run.
     * parentDir and jobDir are joined with no separator, here and in the writers, so parentDir
     * needs its trailing separator.
     */
    public HeafordObject(String parentDir,String jobDir)
    {
        inks=null;colors=null;
        this.jobDir=jobDir;
        this.parentDir=parentDir;

        FileName =parentDir+jobDir;

        mounts = new Vector();
    }


    /**
     * Appends the other job's colours, inks and mounts after this job's own, keeping this job's
     * order first; both jobs need non-null colors and inks. Always returns true.
     */
    public boolean addObject(HeafordObject mobj)
    {
        //Add first the colors
        String[] col = new String[colors.length+mobj.colors.length];
        int cnt = 0;
        for (int n=0;n<colors.length;n++){col[cnt++]=colors[n];}
        for (int n=0;n<mobj.colors.length;n++){col[cnt++]=mobj.colors[n];}
        colors=col;

        String[] ink = new String[inks.length+mobj.inks.length];
        cnt = 0;
        for (int n=0;n<inks.length;n++){ink[cnt++]=inks[n];}
        for (int n=0;n<mobj.inks.length;n++){ink[cnt++]=mobj.inks[n];}
        inks=ink;

        // cnt now holds the combined ink count, which becomes the colour count.
        NumberOfColors = cnt;

        NumberOfHoles = NumberOfHoles + mobj.NumberOfHoles;

        Vector hol = new Vector();
        for (int n=0;n<mounts.size();n++){hol.addElement(mounts.elementAt(n));}
        for (int n=0;n<mobj.mounts.size();n++){hol.addElement(mobj.mounts.elementAt(n));}
        mounts=hol; return true;
    }

    private void doOutput(PrintWriter prs,String line)
    {
        prs.println(line);
    }


    /**
     * Null after a single-folder write; holds the base jobDir when write had to split.
     */
    public String multiCSVRMFolder=null;
    /**
     * Stops at the first folder whose TXT or CSV fails and returns false, leaving jobDirs from the
     * previous call.
     */
    public boolean write(boolean old){
        multiCSVRMFolder=null;
        if (mounts.size()<=MAXREG) {
            if(!writeTXT(jobDir)) return false;
            if(!writeCSV(mounts,0,mounts.size(),jobDir,old)) return false;
            jobDirs=new String[1];
            jobDirs[0]=jobDir;
        }else{
            // Too many registrations for one file: split into numbered folders
            multiCSVRMFolder=jobDir;
            Vector<String> dirs = new Vector<String>();
            int cnt=1;
            // With 95 mounts, n is 0, 40 and 80, giving jobDir_1 (0–39), jobDir_2 (40–79) and
            // jobDir_3 (80–94; stop 120 is capped by sortIntoPatches).
            for(int n=0;n<mounts.size();n+=MAXREG) {
                String d = jobDir + "_" + cnt;
                if(!writeTXT(d)) return false;
                if(!writeCSV(mounts,n,n+MAXREG,d,old)) return false;
                dirs.addElement(d);
                cnt++;
            }
            jobDirs=new String[dirs.size()];
            dirs.copyInto(jobDirs);
        }
        return true;
    }

    public void deleteFolder(String fpath){
        File file = new File(fpath);
        try
        {
            delete(file);
            System.out.println("Directory has been deleted recursively !");
        }
        catch(IOException e)
        {
            System.out.println("Problem occurs when deleting the directory : "+fpath);
            e.printStackTrace();
        }
    }


    /**
     * Children are removed before the directory itself, because a directory must be empty to
     * delete; the first failure throws and ends the walk.
     */
    private void delete(File file) throws IOException{

        for(File childFile : file.listFiles())
        {
            if(childFile.isDirectory())
            {
                delete(childFile);
            }
            else
            {
                if(!childFile.delete())
                {
                    //Couldn't delete
                    throw new IOException();
                }
            }
        }

        if(!file.delete())
        {
            throw new IOException();
        }
    }

    public boolean writeTXT(String folder)
    {
        // Commas become underscores so the folder matches the one writeCSV builds for the same
        // name and its header lines gain no extra comma fields.
        folder = folder.replaceAll(",","_");
        String dir = parentDir+folder;
        File f = new File(dir);
        if (!f.exists()) {f.mkdirs();}

        File fdes= new File(dir,TXTFILENAME);
        PrintWriter prs=null;
        try {
            boolean utf=false;
            prs = EnvironmentObject.getPrintWriter(fdes,utf);

            doOutput(prs, "Job = "+folder);
            doOutput(prs, "");
            // inks is indexed by the colours count, so it must be at least as long as colors.
            for (int n=0;n<colors.length;n++){
                doOutput(prs, "Colour"+inks[n]+" "+colors[n]);
            }

            prs.close();	}
        catch(Exception ex){ex.printStackTrace(); return false;}
        return true;
    }

    /**
     * The Write command
     */
    public boolean writeCSV(Vector<MountObject> mon, int start, int stop,String folder,boolean old)
    {
        // Same comma replacement as writeTXT, so both files land in one folder.
        folder = folder.replaceAll(",","_");
        String dir = parentDir+folder;
        boolean newFormat=true;



        File f = new File(dir);
        if (!f.exists()) {f.mkdirs();}
        File fdes= new File(dir,CSVFILENAME);
        PrintWriter prs=null;
        try {
            boolean utf=false;
            prs = EnvironmentObject.getPrintWriter(fdes,utf);

        }
        catch(Exception ex){return false;}
        if (!newFormat) {
            doOutput(prs, "Import," + folder);
        }else{
            // The separator line is written only for the non-old layout.
            if(!old){
                doOutput(prs,"List separator=,Decimal symbol=.");
            }
            doOutput(prs, "IMPORT IMPORT IMPORT,");
            doOutput(prs, "LANGID_409, "+folder);
            doOutput(prs, "LANGID_407, "+folder);
            doOutput(prs, "LANGID_c0a, "+folder);
        }
        doOutput(prs, "13,1");
        if(!newFormat) {
            doOutput(prs, "Import.Colours," + NumberOfColors);
        }
        //Registrations
        int cnt = 1;
        // stop is exclusive; the slice is regrouped and reordered before numbering.
        Vector<MountObject> m = sortforMounting(mon,start,stop);
        DBox bounds = null;

        for (int n = 0; n < m.size() && n<m.size(); n++) {
            MountObject mo = m.elementAt(n);

            // First write the colorcode, then the pair number
            int ic = (int) mo.colorCode.charAt(0);
            int no = cnt;

            doOutput(prs, "Import.PlateName" + no + "A," + ic);
            // Old layout numbers B by position: entries 1, 2, 3 get 0, 2, 4; otherwise B is the
            // pair number plus one.
            if (old) {
                doOutput(prs, "Import.PlateName" + no + "B," + ((cnt - 1) * 2));
            }else {
                doOutput(prs, "Import.PlateName" + no + "B," + (mo.pairNumber + 1));
            }
            //Then write the center of the left hole (x;y)
            doOutput(prs, "Import.PlateX" + no + "," + mo.leftMark.getX());
            doOutput(prs, "Import.PlateY" + no + "," + mo.leftMark.getY());
            //then write the x of the center of the right hole
            doOutput(prs, "Import.PlateXR" + no + "," + mo.rightMark.getX());
            cnt++;

            // Only the last mount's job_bounds is kept; the shim width and length below come from
            // it.
            bounds = mo.job_bounds;
        }
        // Old layout always lists MAXREG entries, filling unused ones with zeros.
        if(old) {
            for (int n = cnt; n <= MAXREG; n++) {
                doOutput(prs, "Import.PlateName" + n + "A,0");
                doOutput(prs, "Import.PlateName" + n + "B,0");
                doOutput(prs, "Import.PlateX" + n + ",0");
                doOutput(prs, "Import.PlateY" + n + ",0");
                doOutput(prs, "Import.PlateXR" + n + ",0");
            }
        }


        if(newFormat){
            doOutput(prs, "Import.Colours," + NumberOfColors);
            // Shim width and length are formatted through Converter.formatDouble with 8 and 3.
            doOutput(prs, "RCP_Shim_Width_mm,"+ Converter.formatDouble(bounds.getWidth(),8,3));
            doOutput(prs, "RCP_Shim_Length,"+ Converter.formatDouble(bounds.getHeight(),8,3));
        }


        prs.close();
        return true;
    }

    /**
     * Each patch is emitted as its first mount, then mounts at or above it by ascending Y, then
     * mounts below it by descending Y. E.g. centre Y 10 with others 15, 12, 5, 8 gives 10, 12, 15,
     * 8, 5.
     */
    private Vector<MountObject> sortforMounting(Vector<MountObject> mo,int start, int stop)
    {
        //Sort the mo on color, and on pair
        Vector<Vector<MountObject>> v =sortIntoPatches(mo,start,stop);
        Vector<MountObject> res = new Vector<MountObject>();// empty vector for results

        for (int n=0;n<v.size();n++) {
            Vector<MountObject> m = (Vector) v.elementAt(n);
            //take object 0th as base, and sort the rest
            MountObject center=m.firstElement();
            Vector<MountObject> top=getTop(m,center);
            Vector<MountObject> bottom=getBottom(m,center);
            res.addElement(center);
            res.addAll(top);
            res.addAll(bottom);
        }
        return res;
    }

    private Vector<MountObject> getTop(Vector<MountObject> m,MountObject center)
    {
        Vector<MountObject> res = new Vector<>();
        for (int n=0;n<m.size();n++){
            MountObject tmp = m.elementAt(n);
            // The centre is excluded by identity; other mounts with the same Y as the centre go
            // here.
            if (tmp!=center && tmp.leftMark.getY()>=center.leftMark.getY()){
                res.addElement(tmp);
            }
        }
        Collections.sort(res, new Comparator() {
            public int compare(Object o1, Object o2) {
                MountObject c1=(MountObject)o1;
                MountObject c2=(MountObject)o2;
                // The difference is cast to int, so Y values under 1 apart compare as equal and
                // keep their order, since Collections.sort is stable.
                return (int) (c1.leftMark.getY()-c2.leftMark.getY());
            }
        });
        return res;
    }

    private Vector<MountObject> getBottom(Vector<MountObject> m,MountObject center)
    {
        Vector<MountObject> res = new Vector<>();
        for (int n=0;n<m.size();n++){
            MountObject tmp = m.elementAt(n);
            // The centre never passes this test, as its Y is not below itself, so it is not
            // repeated.
            if (tmp.leftMark.getY()<center.leftMark.getY()){
                res.addElement(tmp);
            }
        }
        Collections.sort(res, new Comparator() {
            public int compare(Object o1, Object o2) {
                MountObject c1=(MountObject)o1;
                MountObject c2=(MountObject)o2;
                return (int) (c2.leftMark.getY()-c1.leftMark.getY());
            }
        });
        return res;
    }

    /**
     * Groups only adjacent mounts, so a colour and pair that reappear after a different one start
     * a new patch. Colour is compared ignoring case. start must be a valid index, as its mount
     * seeds the first group.
     */
    private Vector<Vector<MountObject>> sortIntoPatches(Vector<MountObject> mo, int start, int stop)
    {
        Vector<Vector<MountObject>> res = new Vector<Vector<MountObject>>();
        Vector<MountObject> tmp = new Vector<MountObject>();
        MountObject m = mo.elementAt(start);
        int no =m.pairNumber;
        String color = m.colorCode;
        for(int n=start;n<stop&&n<mo.size();n++){
            m=mo.elementAt(n);
            if (color.equalsIgnoreCase(m.colorCode)) {
                //same color
                if (no == m.pairNumber) {
                    //same pair
                    tmp.addElement(m);
                } else {
                    //different pair
                    res.addElement(tmp);
                    tmp=new Vector<MountObject>();
                    no=m.pairNumber;
                    tmp.addElement(m);
                }
            } else {
                //other color
                res.addElement(tmp);
                tmp=new Vector<MountObject>();
                no=m.pairNumber;
                color=m.colorCode;
                tmp.addElement(m);
            }
        }
        // The first mount always matches the seed, so no empty group is pushed; the last open
        // group is added here.
        if (tmp.size()>0){res.addElement(tmp);}
        return res;
    }
}
