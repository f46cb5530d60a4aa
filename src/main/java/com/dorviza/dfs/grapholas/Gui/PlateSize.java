/*
 * Holds three lists of DrumEntry objects: a plate/film size list read from and written to a
 * 'name=values' text file, a drum list searched by name or by type bits, and a circumference list
 * searched by exact circumference. In the plate list, index 0 is treated as reserved. Saving,
 * snapping and film identification start at index 1, removal refuses index 0, and 0 is the
 * no-match result of snapToFilm and identifyFilm. loadPlateSizeList remembers its file path, so
 * the no-argument savePlateSizeList writes back to the same file.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

/*
 * This is the Plate/Film size storage
 *   
 */



public class PlateSize {

    /**
     * Created lazily by addPlateSizeElement; the other plate-list methods use it directly, so it
     * must exist before they are called.
     */
    private Vector<DrumEntry> platelist;
    private Vector<DrumEntry> drumlist = new Vector<DrumEntry>();
    /**
     * Raw Vector; getCircElement and identifyCircElement cast its elements to DrumEntry, so only
     * DrumEntry objects may be stored here.
     */
    private Vector circlist = new Vector();
    String platefile;
    /**
     * Passed both to ReadText when loading and to EnvironmentObject.getPrintWriter when saving, so
     * reading and writing use the same flag.
     */
    boolean utf = true;

    public void setCirclist(Vector v) {
        circlist = v;
    }

    public void setDrumlist(Vector v) {
        drumlist = v;
    }

    public Vector getDrumlist() {
        return drumlist;
    }

    public Vector getCirclist() {
        return circlist;
    }

    /**
     * Returns 0 instead of failing when setDrumlist has installed null.
     */
    public int getDrumListSize() {
        int res = 0;
        if (drumlist != null) {
            res = drumlist.size();
        }
        return res;

    }

    public int getCircListSize() {
        int res = 0;
        if (circlist != null) {
            res = circlist.size();
        }
        return res;

    }

    public Vector getPlateList() {
        return platelist;
    }

    public void addPlateSizeElement(DrumEntry o) {
        if (platelist == null) {
            platelist = new Vector<DrumEntry>();
        }
        platelist.addElement(o);
    }

    public void setPlateSizeElement(DrumEntry o, int n) {
        platelist.setElementAt(o, n);
    }

    public DrumEntry getPlateSizeElement(int n) {
        return platelist.elementAt(n);
    }

    /**
     * Name match ignores case, and the first match wins; null means no entry has that name. Unlike
     * the save and snap loops, this search includes index 0.
     */
    public DrumEntry getPlateSizeElement(String name) {
        for (int n = 0; n < platelist.size(); n++) {
            DrumEntry pe = platelist.elementAt(n);
            if (pe.getName().equalsIgnoreCase(name)) {
                return pe;
            }
        }
        return null;
    }

    /**
     * Finds the first sleeve element in the list. Sleeves are identified by
     * the drum type flag 4
     * 
     * @return DrumEntry or null if not found
     */
    public DrumEntry getSleeveElement() {
        int idx = -1;
        // Tests the bit with value 4 of the drum type, so a type of 5 or 6 also counts as a
        // sleeve.
        for (int n = 0; n < drumlist.size(); n++) {
            DrumEntry de = getDrumElement(n);
            if ((de.getDrumType() & 4) > 0) {
                idx = n;
                break;
            }
        }
        if (idx >= 0) {
            return getDrumElement(idx);
        } else {
            return null;
        }
    }

    public DrumEntry getDrumElement(String name) {
        int idx = getDrumElementIndex(name);
        if (idx >= 0) {
            return drumlist.elementAt(idx);
        } else {
            return null;
        }
    }

    public int getDrumElementIndex(String name) {
        for (int n = 0; n < drumlist.size(); n++) {
            DrumEntry pe = drumlist.elementAt(n);
            if (pe.getName().equalsIgnoreCase(name)) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Scans the drum list for all elements of the <b>drumType</b>
     * 
     * @param drumType
     * @return true if a drum of drumType exists in the list
     */
    public boolean isType(int drumType) {
        for (int n = 0; n < drumlist.size(); n++) {
            DrumEntry pe = drumlist.elementAt(n);
            // Any shared bit counts: with drumType 6, an entry of type 2 matches.
            if ((pe.getDrumType() & drumType) > 0) {
                return true;
            }
        }
        return false;
    }

    public DrumEntry getDrumElement(int n) {
        DrumEntry de = null;
        // A negative or out-of-range n gives null rather than an exception.
        if (drumlist.size() > 0 && n >= 0 && n < drumlist.size()) {
            de = drumlist.elementAt(n);
        }
        return de;
    }

    public void setDrumElement(DrumEntry de, int n) {
        // An out-of-range n is silently ignored, so this can only replace entries, never grow the
        // list.
        if (drumlist.size() > 0 && n >= 0 && n < drumlist.size()) {
            drumlist.setElementAt(de, n);
        }
    }

    public DrumEntry getCircElement(int n) {
        DrumEntry de = null;
        if (circlist.size() > 0 && n >= 0 && n < circlist.size()) {
            de = (DrumEntry) circlist.elementAt(n);
        }
        return de;
    }

    public int identifyDrumElement(String name) {
        for (int n = 0; n < drumlist.size(); n++) {
            DrumEntry pe = drumlist.elementAt(n);
            if (pe.getName().equalsIgnoreCase(name)) {
                return n;
            }
        }
        return -1;
    }

    public DrumEntry getFirstElement() {
        return drumlist.firstElement();
    }

    public int identifyCircElement(double circ) {
        int z = -1;
        // Compares with exact double equality. If nothing matches, the loop ends with z equal to
        // circlist.size() and that value is returned, so a result equal to the size means no
        // match.
        for (z = 0; z < circlist.size(); z++) {

            DrumEntry ce = (DrumEntry) circlist.elementAt(z);
            if (ce.getCircumference() == circ) {
                return z;
            }
        }
        return z;
    }

    public boolean isValidPlateList() {
        // Requires at least two entries, that is, at least one beyond the reserved index 0.
        return (platelist != null && platelist.size() > 1);
    }

    public int plateListSize() {
        return platelist.size();
    }

    public void removePlateSizeElement(int n) {
        // Index 0 is never removed.
        if (n > 0) {
            platelist.removeElementAt(n);
        }
    }

    public boolean loadPlateSizeList(String name) {
        platefile = name;
        ReadText rtxt = new ReadText(name, '=', utf);
        int n;

        // getSum() counts the name/value pairs that ReadText split at '='. Zero or fewer aborts
        // before anything is added.
        if ((n = rtxt.getSum()) <= 0) {
            System.out.println(
                    "Can not read PlateSize default file :" + name + ".");
            return false;
        }

        String[][] result = rtxt.getResult();

        for (int i = 0; i < n; i++) {
            // Lines with fewer than three numbers make getValues return null and are skipped.
            DrumEntry ce = getValues(result[i][0], result[i][1]);
            if (ce != null) {
                platelist.addElement(ce);
            }
        }
        rtxt = null;

        System.out.println("PlateSize.loadPlateSizeList() file " + name
                + " loaded, " + platelist.size() + " entrys");
        return true;
    }

    public boolean savePlateSizeList() {
        return savePlateSizeList(null);
    }

    public boolean savePlateSizeList(String path) {
        if (path == null) {
            path = platefile;
        }
        File fdes;
        PrintWriter prs = null;

        try {
            fdes = new File(path);
            // The existing file is renamed to path + '~' as a backup before a new file of the same
            // name is written. A null path makes the File constructor throw NullPointerException,
            // and the method then returns false.
            File fold = new File(path + "~");
            fdes.renameTo(fold);
            fdes = new File(path);
        } catch (NullPointerException ex) {
            return false;
        }

        try {
            prs = EnvironmentObject.getPrintWriter(fdes, utf);
            prs.println("# Plate/Film size List for Merge");
            // Starts at 1, so the reserved entry 0 is never written. Entries named 'empty' in any
            // case, or with a non-positive x or y size, are skipped as well.
            for (int n = 1; n < platelist.size(); n++) {
                DrumEntry pe = platelist.elementAt(n);
                if (pe != null && !pe.getName().equalsIgnoreCase("empty")
                        && pe.getXsize() > 0 && pe.getYsize() > 0) {
                    prs.println(pe.printItem() + "\t# Plate/Film size 'name=x:y' ");
                }
            }
            prs.close();
            return true;
        } catch (Exception e) {
            System.out.println("PlateSize.savePlateSizeList(): " + e);
            if (prs != null) {
                prs.close();
            }
            return false;
        }
    }

    /*****
     *  Takes the PlateSize list and tries to map it to the 
     *  given cicumference <b>circ</b> with a delta of <b>snap</b>.
     *  Returns <b>0</b> if no entry were found.
     *  Otherwise it return the found index.
     ***/
    public int snapToFilm(double circ, double snap) {
        if (circ <= 0) {
            return 0;
        }
        DrumEntry pe = null;
        // The first entry from index 1 whose y size lies within snap of circ wins, so list order
        // decides between several candidates.
        for (int n = 1; n < platelist.size(); n++) {
            pe = platelist.elementAt(n);
            if (acceptCirc(pe.getYsize(), circ, snap)) {
                return n;
            }
        }
        return 0;
    }

    /* Accept, if that element is inside this snap interval */
    private boolean acceptCirc(double h, double circ, double snap) {
        // The comparison is strict. With h 300, circ 300.4 and snap 0.5, diff is 0.4 and the entry
        // is accepted; a diff of exactly 0.5 is rejected.
        double diff = Math.abs(h - circ);
        return (diff < snap);
    }

    /* Find the Index of a autoLoad film */
    public int identifyFilm(double w, double h, boolean mode) {
        DrumEntry pe = null;
        for (int n = 1; n < platelist.size(); n++) {
            pe = platelist.elementAt(n);
            System.out.println(
                    "AutoLoad.identifyFilm() test now:" + pe.getName());
            // With mode false, both x and y must be exactly equal; with mode true, only the y size
            // is compared. Returns the reserved index 0 when nothing matches.
            if (!mode) {
                if (pe.getXsize() == w && pe.getYsize() == h) {
                    return n;
                }
            } else {
                if (pe.getYsize() == h) {
                    return n;
                }
            }
        }
        return 0;
    }

    /*
     * Take the line and construct a new DrumEntry object
     */

    public DrumEntry getValues(String name, String line) {
        DrumEntry ce = null;

        // Colons become commas before parsing, so '210:297:0' is read like '210,297,0' and yields
        // x 210, y 297 and circumference 0, in createEntry's argument order. Values beyond the
        // third are ignored.
        line = line.replace(':', ',');
        double[] val = Converter.getValuesFromString(line);
        if (val.length >= 3) {//Three values
            ce = new DrumEntry(name, val[0], val[1], val[2]);
        }
        return ce;
    }

    public DrumEntry getPEFromLine(String line) {
        // With no '=', l is -1, so name stays null and substring(0) keeps the whole line as
        // values. 'A4=210:297:0' gives the name 'A4' and the values '210:297:0'.
        int l = line.indexOf("=");
        String name = null;

        if (l > 0) {
            name = line.substring(0, l);
        }

        line = line.substring(l + 1, line.length());
        return getValues(name, line);
    }

    public DrumEntry createEntry(String name, double xsize, double ysize,
            double circ) {
        return new DrumEntry(name, xsize, ysize, circ);
    }
}
