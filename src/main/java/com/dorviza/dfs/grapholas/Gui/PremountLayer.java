/*
 * Keeps three lists of premount thicknesses, for mylar, tape and support, stored in millimetres
 * and persisted as "Mylar=", "Tape=" and "Support=" lines in a text file. load() rebuilds the
 * lists from the file, writing a default file first when it cannot be read, and save() writes them
 * back. The getters format values for display in the configured unit, the setters parse display
 * strings back into millimetres, and the identify methods map an entered value to a list position.
 * The mm flag used by the setters is refreshed only by getMylar, so conversion follows the unit
 * seen at the last getMylar call.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

public class PremountLayer {

    /**
     * Keys of the file lines, matched ignoring case when read.
     */
    public final String MYLAR = "Mylar", TAPE = "Tape", SUPPORT = "Support";
    private Vector<Double> mylar, tape, support;
    private String path, file;
    /**
     * Whether setters take input as millimetres; starts true and is updated only by getMylar.
     */
    private boolean mm = true;

    public PremountLayer(String path, String file) {
        // Appends the platform separator so path + file forms a full file name.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        this.path = path;
        this.file = file;
    }

    public boolean load() {
        mylar = new Vector<Double>();
        tape = new Vector<Double>();
        support = new Vector<Double>();
        Vector<String> v = Utils.readTextFile(path + file, null, true);
        // File missing or unreadable: one 0 is written for each list, then the lists are emptied
        // and the file reread so the defaults come in through the same parsing as a real file; if
        // the write failed, load returns false.
        if (v == null) {
            // create a default file and read it again
            mylar.addElement(new Double(0));
            tape.addElement(new Double(0));
            support.addElement(new Double(0));
            save();
            mylar = new Vector<Double>();
            tape = new Vector<Double>();
            support = new Vector<Double>();
            v = Utils.readTextFile(path + file, null, true);
            if (v == null) {
                return false;
            }
        }
        // A file with no lines counts as a failed load and leaves all three lists empty.
        if (v.size() <= 0) {
            return false;
        }
        checkLines(v);
        return true;
    }

    /**
     * Rewrites the whole file: one header line, then every mylar, tape and support value in that
     * order, e.g. 0.1 becomes "Mylar=0.1".
     */
    public boolean save() {
        Vector<String> raw = new Vector<String>();
        raw.addElement("# init file for premount support structure");
        for (int n = 0; n < mylar.size(); n++) {
            raw.addElement(MYLAR + "=" + mylar.elementAt(n).toString());
        }
        for (int n = 0; n < tape.size(); n++) {
            raw.addElement(TAPE + "=" + tape.elementAt(n).toString());
        }
        for (int n = 0; n < support.size(); n++) {
            raw.addElement(SUPPORT + "=" + support.elementAt(n).toString());
        }
        return Utils.save(path + file, null, raw);
    }

    public void setMylar(Vector<String> v) {
        mylar = setVector(v);
    }

    public void setTape(Vector<String> v) {
        tape = setVector(v);
    }

    public void setSupport(Vector<String> v) {
        support = setVector(v);
    }

    /**
     * Entries that do not parse, or are negative, are dropped, since getDouble returns -1 on
     * failure. When mm is false the number is taken to be in the display unit and converted with
     * UnitTomm.
     */
    private Vector<Double> setVector(Vector<String> v) {
        Vector<Double> res = new Vector<Double>();
        for (int n = 0; n < v.size(); n++) {
            String tmp = v.elementAt(n);
            double d = 0;
            if (mm) {
                d = Converter.getDouble(tmp, -1);
            } else {
                d = Converter.getDouble(tmp, -1);
                d = Converter.UnitTomm(d, false);
            }
            if (d >= 0) {
                res.addElement(new Double(d));
            }
        }
        return res;
    }

    public Vector<String> getMylar(EnvironmentObject evo) {
        mm = evo.def.unit.startsWith("mm");
        Vector<String> v = new Vector<String>();
        for (int n = 0; n < mylar.size(); n++) {
            v.addElement(getDispValue(evo, mylar.elementAt(n).doubleValue()));
        }
        return v;
    }

    public Vector<String> getTape(EnvironmentObject evo) {
        Vector<String> v = new Vector<String>();
        for (int n = 0; n < tape.size(); n++) {
            v.addElement(getDispValue(evo, tape.elementAt(n).doubleValue()));
        }
        return v;
    }

    public Vector<String> getSupport(EnvironmentObject evo) {
        Vector<String> v = new Vector<String>();
        for (int n = 0; n < support.size(); n++) {
            v.addElement(getDispValue(evo, support.elementAt(n).doubleValue()));
        }
        return v;
    }

    /**
     * Millimetre units show the raw value; other units convert via mmToUnit and format with the
     * configured digit count and decimals.
     */
    private String getDispValue(EnvironmentObject evo, double v) {
        if (evo.def.unit.startsWith("mm")) {
            return "" + v;
        } else {
            int post = evo.def.Post;
            double in = Converter.mmToUnit(v, evo.def.unit);
            System.out.println("mm=" + v + " in=" + in + " post=" + post + " disp=" + Converter.formatDouble(in, evo.def.Displaydigits, post));
            return Converter.formatDouble(in, evo.def.Displaydigits, post);
        }
    }

    /**
     * An index outside the list, or a list not yet loaded, gives 0 because the exception is
     * swallowed.
     */
    public double getSelectedMylar(int sel) {
        double v = 0;
        try {
            v = mylar.elementAt(sel).doubleValue();
        } catch (Exception e) {
        }
        return v;
    }

    public double getSelectedTape(int sel) {
        double v = 0;
        try {
            v = tape.elementAt(sel).doubleValue();
        } catch (Exception e) {
        }
        return v;
    }

    public double getSelectedSupport(int sel) {
        double v = 0;
        try {
            v = support.elementAt(sel).doubleValue();
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Unparsable input gives 0.
     */
    public static double getValue(String val) {
        return Converter.getDouble(val, 0);
    }

    /**
     * Returns the index of the first exact match, compared in millimetres with no unit conversion;
     * no match, or a negative or unparsable value, gives 0, the same as a match on the first
     * entry.
     */
    public int identifyMylar(String val) {
        int res = 0;
        double d = Converter.getDouble(val, -1);
        if (d >= 0) {
            for (int n = 0; n < mylar.size(); n++) {
                double t = mylar.elementAt(n).doubleValue();
                if (t == d) {
                    res = n;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Check if entered value refers to one of the available values depending on the mode
     * given by who
     * @param val The value entered
     * @param who Determines from which list to check (0 mylar, 1 tape, 2 support)
     * @return true if value found in list, if val is null or "null", or if the list is empty; false otherwise
     */
    public boolean identifyTape(String val, int who) {
        // A missing value, written as null or "null", counts as found.
        if (val == null || val.equalsIgnoreCase("null")) {
            return true;
        }
        boolean res = false;
        double d = Converter.getDouble(val, -1);
        if (d >= 0) {
            Vector<Double> v = new Vector<Double>();
            // Any who other than 0, 1 or 2 leaves v empty, which the branch below treats as found.
            switch (who) {
                case 0:
                    v = mylar;
                    break;
                case 1:
                    v = tape;
                    break;
                case 2:
                    v = support;
                    break;
            }
            // Uses exact double equality, so 0.1 matches only a stored 0.1, not 0.10000001. An
            // empty list accepts any non-negative value; an unparsable or negative one is always
            // rejected.
            if (v.size() > 0) {
                for (int n = 0; n < v.size(); n++) {
                    double t = v.elementAt(n).doubleValue();
                    if (t == d) {
                        res = true;
                        break;
                    }
                }
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * Same lookup as identifyMylar, over the tape list.
     */
    public int identifyTape(String val) {
        int res = 0;
        double d = Converter.getDouble(val, -1);
        if (d >= 0) {
            for (int n = 0; n < tape.size(); n++) {
                double t = tape.elementAt(n).doubleValue();
                if (t == d) {
                    res = n;
                    break;
                }
            }
        }
        return res;
    }

    public int identifySupport(String val) {
        int res = 0;
        double d = Converter.getDouble(val, -1);
        if (d >= 0) {
            for (int n = 0; n < support.size(); n++) {
                double t = support.elementAt(n).doubleValue();
                if (t == d) {
                    res = n;
                    break;
                }
            }
        }
        return res;
    }

    private void checkLines(Vector<String> v) {
        for (int n = 0; n < v.size(); n++) {
            // split "key=value" lines at '='
            String[] val = Utils.getSeparatedValuesS(v.elementAt(n).trim(), 61);
            if (val != null) {
                digestLine(val);
            }
        }
    }

    private void digestLine(String[] val) {
        double v = -1;
        // Lines without a value part, or with a negative or unparsable value, are skipped; unknown
        // keys are ignored as well.
        if (val.length > 1 && val[1] != null) {
            v = Converter.getDouble(val[1], -1);
        }
        if (v >= 0) {
            if (val[0].equalsIgnoreCase(MYLAR)) {
                mylar.addElement(new Double(v));
            } else if (val[0].equalsIgnoreCase(TAPE)) {
                tape.addElement(new Double(v));
            } else if (val[0].equalsIgnoreCase(SUPPORT)) {
                support.addElement(new Double(v));
            }
        }
    }
}
