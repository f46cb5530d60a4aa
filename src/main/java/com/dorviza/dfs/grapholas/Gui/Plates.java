/*
 * Holds the known plate types as a Vector of PlateElement keyed by name, with a fallback default
 * element for names that are not found. Name lookups ignore case and one space at either end. Each
 * add overwrites an entry with the same name instead of appending a duplicate. Helpers filter
 * entries by thickness, sort a given vector by name and turn type codes into labels.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.framework.dfs.PlateTypes;

import java.util.Vector;

public class Plates extends Vector {

    /**
     * Type codes stored in PlateElement.type; PlateTypeEditor writes 1, 2, 3 and 5.
     */
    public final static int UNDEFINED = 0,  SLEEVE = 1,  PLATE = 2,  FILM = 3,  PARTIALPLATE = 4,  METALBACK = 5,  PARTIALPLATE_CC = 6;
    /**
     * Returned by elementAt(String) for unknown names; null until setDefaultElement is called.
     */
    PlateElement def_pe = null;
    /**
     * Values given to the default element: thickness 0, circumference -1, speed 200, power 0.
     */
    public final static double otherPlateThickess = 0,  otherPlateSpeed = 200,  otherPlatePower = 0,  otherPlatePeri = -1, otherLspec = 0, otherUvspec = 0;
    public final static int otherType = PlateTypes.PLATE.getType();

    /**
     * Out-of-range indices, negative ones included, give null instead of throwing.
     */
    public PlateElement getElement(int index) {
        if (index < size() && index >= 0) {
            return (PlateElement) elementAt(index);
        }
        return null;
    }

    /**
     * Linear scan in which the first entry whose stripped name equals s ignoring case wins, e.g. "
     * film " finds "FILM". A null s gives -1.
     */
    public int indexOf(String s) {
        if (s == null) {
            return -1;
        }
        String na = stripLeadingOrTrailingSpace(s);
        for (int z = 0; z < size(); z++) {
            PlateElement pe = (PlateElement) elementAt(z);
            String pna = stripLeadingOrTrailingSpace(pe.name);
            if (pna.equalsIgnoreCase(na)) {
                return z;
            }
        }
        return -1;
    }

    /**
     * Removes at most one space from each end: "  A  " becomes " A ". A null argument throws
     * inside the try, is logged, and null is returned.
     */
    public static String stripLeadingOrTrailingSpace(String s) {
        String ret = s;
        try {
            if (s.endsWith(" ")) {
                ret = s.substring(0, s.length() - 1);
            }
            if (ret.startsWith(" ")) {
                ret = ret.substring(1, ret.length());
            }
        } catch (Exception ex) {
            System.out.println("stripLeadingOrTrailingSpace() can not rim this " + s);
        }
        return ret;
    }

    /**
     * Matches on each element's base, not its name, and returns clones rather than the stored
     * elements; entries whose clone throws are left out.
     */
    public Vector<PlateElement> getPlatesByPlateName(String s) {
        s = stripLeadingOrTrailingSpace(s);
        Vector<PlateElement> ret = new Vector<PlateElement>();
        for (int z = 0; z < size(); z++) {
            PlateElement pe = (PlateElement) elementAt(z);
            String base = pe.base;
            if (base != null) {
                base = stripLeadingOrTrailingSpace(base);
                if (base.equalsIgnoreCase(s)) {
                    try {
                        PlateElement cl = pe.clone();
                        ret.addElement(cl);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unlike indexOf, never signals a miss: an unknown or null name gives the default element,
     * which may itself be null.
     */
    public PlateElement elementAt(String s) {
        int z = indexOf(s);
        if (z < 0) {
            return def_pe;
        }
        return (PlateElement) elementAt(z);
    }

    public void setDefaultElement(String s) {
        def_pe = new PlateElement(s, otherPlateThickess, otherPlatePeri, otherPlateSpeed, otherPlatePower, otherType, otherLspec, otherUvspec);
    }

    public String getDefaultName() {
        if (def_pe != null) {
            return def_pe.name;
        }
        return null;
    }

    public PlateElement getDefaultElement() {
        return def_pe;
    }

    /**
     * Requires setDefaultElement to have been called; with no default set this throws
     * NullPointerException.
     */
    public boolean isDefaultElement(String s) {
        return (def_pe.name.equalsIgnoreCase(s));
    }

    /**
     * Adds or replaces: an existing entry with the same name, as found by indexOf, is overwritten
     * in place and keeps its position.
     */
    public void addElement(String na, double th, double p, double sp, double pow, int t, double lspec, double uvspec) {
        PlateElement pe = new PlateElement(na, th, p, sp, pow, t, lspec, uvspec);
        int i;
        if ((i = indexOf(na)) < 0) {
            addElement(pe);
        } else {
            setElementAt(pe, i);
        }
    }

    public void addElement(Object[] values) {
        PlateElement pe = new PlateElement(values);
        int i;
        if ((i = indexOf(pe.name)) < 0) {
            addElement(pe);
        } else {
            setElementAt(pe, i);
        }
    }

    public void addPElement(PlateElement pe) {
        int i;
        if ((i = indexOf(pe.name)) < 0) {
            addElement(pe);
        } else {
            setElementAt(pe, i);
        }
    }

    public boolean remove(String s) {
        int z = indexOf(s);
        if (z < 0) {
            return false;
        }
        removeElementAt(z);
        return true;
    }

    /**
     * Keeps only the plates with non-zero thickness.
     */
    public void filterForAPL() {
        // Rebuilds the list from the survivors, so entries with zero or negative thickness are
        // dropped and order is kept.
        Vector pl = new Vector();
        for (int n = 0; n < size(); n++) {
            PlateElement pe = (PlateElement) elementAt(n);
            if (pe.thickness > 0) {
                System.out.println("filterForAPL() add " + pe.name);
                pl.addElement(pe);
            }
        }
        setVector(pl);
    }

    private void setVector(Vector p) {
        removeAllElements();
        for (int n = 0; n < p.size(); n++) {
            // Goes through Vector.addElement(Object), so entries are appended as given without the
            // name check.
            addElement(p.elementAt(n));
        }
    }

    private void swap(Vector v, int i, int j) {
        Object o = v.elementAt(i);
        v.setElementAt(v.elementAt(j), i);
        v.setElementAt(o, j);
    }

    /**
     * Sorts the vector passed in, not this list, ascending by name with case-sensitive compareTo;
     * an empty or one-element vector is left as is.
     */
    public void sort(Vector v) {
        quickSort(v, 0, v.size() - 1);
    }

    private void quickSort(Vector v, int lo0, int hi0) {
        int lo = lo0;
        int hi = hi0;
        if (hi0 > lo0) {
            // The middle element is the pivot; lo and hi move inward until they cross, swapping
            // out-of-place pairs, then each side is sorted recursively.
            PlateElement mid = (PlateElement) v.elementAt((lo0 + hi0) / 2);
            while (lo <= hi) {
                try {
                    while ((lo < hi0) && (((PlateElement) v.elementAt(lo))).name.compareTo(mid.name) < 0) {
                        ++lo;
                    }
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                while ((hi > lo0) && (((PlateElement) v.elementAt(hi)).name.compareTo(mid.name) > 0)) {
                    --hi;
                }
                if (lo <= hi) {
                    swap(v, lo, hi);
                    ++lo;
                    --hi;
                }
            }
            if (lo0 < hi) {
                quickSort(v, lo0, hi);
            }
            if (lo < hi0) {
                quickSort(v, lo, hi0);
            }
        }
    }

    /**
     * Only four codes have labels; PARTIALPLATE, PARTIALPLATE_CC and any unknown code give
     * "UNDEFINED".
     */
    public static String typeToString(int i) {
        String res = "UNDEFINED";
        switch (i) {
            case PLATE:
                res = "PLATE";
                break;
            case SLEEVE:
                res = "SLEEVE";
                break;
            case FILM:
                res = "FILM";
                break;
            case METALBACK:
                res = "METALBACK";
                break;
        }
        return res;
    }
}
