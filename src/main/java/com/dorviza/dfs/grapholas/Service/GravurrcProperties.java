/*
 * Loads the rc settings reported by GravurrcAccess into allKeys when constructed, and converts
 * each raw value into int, double and boolean forms. Callers look up, replace or add entries by
 * case-insensitive key. readRcnames fills a separate catalogue of names, defaults, ranges and
 * descriptions, which getKey uses when allKeys has no match. SaveProperties writes the preferences
 * file in a fixed order, non-sticky entries first and sticky ones last, and relies on the shared
 * used flag to append entries it did not name. The catalogue fallback works only after readRcnames
 * has been called.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.GravurrcAccess;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Holds two sets of rc entries: allKeys, loaded from GravurrcAccess, and rcnames, the catalogue
 * read from rcnames.dat. Lookups try allKeys first and fall back to the catalogue, which is empty
 * until readRcnames has run.
 */
public class GravurrcProperties {
    /**
     * Passed to EnvironmentObject.getPrintWriter when SaveProperties opens the output file.
     */
    boolean utf = true;
    /**
     * Maximum characters per output line in doLineBreak before a value is continued on the next
     * line.
     */
    public final int LINEBREAK = 80;
    String Home;
    String User;
    /**
     * Ends with a separator so that readRcnames can append a bare file name.
     */
    String libdir;
    /**
     * Target of SaveProperties; the file is first written to this name plus ".tmp".
     */
    String filename;
    String[] seps = {"--", "..", "-", "."};
    /**
     * Holds RcEntry objects; readRcnames replaces it with a new Vector.
     */
    Vector rcnames = new Vector();
    /**
     * Starts empty so that lookups and SaveProperties also work when openRc finds nothing;
     * addElementToAllKeys grows it one slot at a time.
     */
    RcEntry[] allKeys = new RcEntry[0];

    /**
     * Only allKeys is filled here, and the boolean result of getAllKeys is dropped, so a failed
     * load just leaves a zero-length array.
     */
    public GravurrcProperties(GetSystemPath gsp, String propname) {
        Home = gsp.getHome();
        User = gsp.getUser();
        libdir = gsp.getGrapholasTop() + File.separator + "lib" + File.separator;
        filename = propname;
        // first retrieve all the keys as they are:
        getAllKeys();
    }

    /**
     * When openRc reports fewer than one entry, this returns false and allKeys stays empty.
     */
    private boolean getAllKeys() {
        GravurrcAccess ga = new GravurrcAccess();
        int size = ga.openRc();
        System.out.println("GravurrcProperties.getAllKeys() size=" + size);
        if (size < 1) return false;
        // The array is sized from openRc's count, and each index from 0 to size-1 is read back for
        // key, flags and value.
        allKeys = new RcEntry[size];
        System.out.println("Size=" + size);
        for (int n = 0; n < size; n++) {
            allKeys[n] = new RcEntry(ga.getKey(n));
            // Bit 0 of flags marks an entry as sticky; getAllSticky and getAllNonSticky split on
            // it.
            allKeys[n].flags = ga.getFlags(n);
            allKeys[n].value = ga.getValue(n);
            // Fills the parsed forms so that i_val, d_val and b_val match the value just read.
            allKeys[n] = initKey(allKeys[n]);
        }
        return true;
    }

    /**
     * Changes rc in place and also returns it. -1 and -1.0 are passed to Converter as defaults.
     * The parsed fields are refreshed only here, so code that changes value must call this again.
     */
    public RcEntry initKey(RcEntry rc) {
        rc.i_val = Converter.getInt(rc.value, -1);
        rc.d_val = Converter.getDouble(rc.value, -1.0);
        rc.b_val = Converter.checkState(rc.value);
        return rc;
    }

    /**
     * Copies every entry into an array one longer, so each add costs a full copy. No duplicate
     * check is made: if the key already exists, getRCKey keeps returning the earlier entry.
     */
    public void addElementToAllKeys(RcEntry rc) {
        RcEntry res[] = new RcEntry[allKeys.length + 1];
        for (int n = 0; n < allKeys.length; n++) {
            res[n] = allKeys[n];
        }
        res[allKeys.length] = rc;
        allKeys = res;
    }

    // get an RcEntry by name. first check in allKeys
    public RcEntry getKey(String key) {
        RcEntry rc = null;
        if ((rc = getRCKey(key)) != null) return rc;
        for (int n = 0; n < rcnames.size(); n++) {
            rc = (RcEntry) rcnames.elementAt(n);
            if (rc.key.equalsIgnoreCase(key)) {
                rc.used = true;
                rc.value = rc.def; // copy default value
                rc = initKey(rc);
                rcnames.setElementAt(rc, n); // allow editing, updating
                return rc;
            }
        }
        return null;
    }

    // try to get the key as found in gravurrc
    public RcEntry getRCKey(String key) {
        // Returns the first case-insensitive match and marks it used, which keeps it out of
        // doLeftOvers during SaveProperties.
        for (int n = 0; n < allKeys.length; n++) {
            if (allKeys[n].key.equalsIgnoreCase(key)) {
                allKeys[n].used = true;
                return allKeys[n];
            }
        }
        return null;
    }

    /**
     * Replaces the array slot of the first case-insensitive match. The key of element itself is
     * not compared with key. When nothing matches, nothing is added and false is returned.
     */
    public boolean setKey(String key, RcEntry element) {
        for (int n = 0; n < allKeys.length; n++) {
            if (allKeys[n].key.equalsIgnoreCase(key)) {
                allKeys[n] = element;
                return true;
            }

        }
        return false;
    }

    // return all non-sticky elements from allKeys
    private Vector getAllNonSticky() {
        Vector res = new Vector();
        for (int n = 0; n < allKeys.length; n++) {
            if ((allKeys[n].flags & 1) == 0) {
                res.addElement(allKeys[n]);
            }
        }
        return res;
    }

    // return all sticky elements from allKeys
    private Vector getAllSticky() {
        Vector res = new Vector();
        for (int n = 0; n < allKeys.length; n++) {
            // flags & 1 is only ever 0 or 1, so each entry lands in exactly one of the sticky and
            // non-sticky lists.
            if ((allKeys[n].flags & 1) > 0) {
                res.addElement(allKeys[n]);
            }
        }
        return res;
    }

    public void Pdefault() {

    }

    private void printKeyValue(PrintWriter prs, String sKey) {
        printKeyValue(prs, sKey, 0);
    }

    /**
     * Mode 1 prints d_val, 2 prints i_val, 3 prints ON or OFF from b_val, and any other mode
     * prints the raw value. For example, VACUUM_DYNAMIC with b_val true becomes
     * "VACUUM_DYNAMIC=\tON". An unknown key or an empty value prints nothing. The lookup goes
     * through getKey, so it marks the entry used.
     */
    private void printKeyValue(PrintWriter prs, String sKey, int mode) {
        RcEntry rc = getKey(sKey);
        String res = "";
        if (rc != null) {
            boolean valid = ((rc.value != null) && (rc.value.length() > 0));
            if (!valid) return;
            switch (mode) {
                case 1:
                    res = rc.key + "=\t" + rc.d_val;
                    break;
                case 2:
                    res = rc.key + "=\t" + rc.i_val;
                    break;
                case 3:
                    String tmp = rc.b_val ? "ON" : "OFF";
                    res = rc.key + "=\t" + tmp;
                    break;
                default:
                    res = rc.key + "=\t" + rc.value;
                    break;
            }
            doLineBreak(prs, res);
        }
    }

    /**
     * A 170-character line prints as characters 0-79 plus a backslash, then a tab, characters
     * 80-159 and a backslash, then a tab and the last 10 characters. A line of exactly 80
     * characters is printed unchanged.
     */
    public void doLineBreak(PrintWriter prs, String in) {
        boolean first = true;
        boolean hasBreak = false;
        while (in.length() > LINEBREAK) {
            String tmp = in.substring(0, LINEBREAK) + "\\";
            hasBreak = true;
            if (first) first = false;
            else tmp = "\t" + tmp;
            prs.println(tmp);
            in = in.substring(LINEBREAK, in.length());
        }
        if (hasBreak) in = "\t" + in;
        prs.println(in);
    }

    /**
     * Prints each entry not marked used whose value is non-empty, as the raw value and without
     * line breaking. It depends on used having been cleared before the named keys of the section
     * were printed.
     */
    private void doLeftOvers(PrintWriter prs, Vector v) {
        RcEntry rc = null;
        for (int n = 0; n < v.size(); n++) {
            rc = (RcEntry) v.elementAt(n);
            if (!rc.used) {
                boolean valid = ((rc.value != null) && (rc.value.length() > 0));
                System.out.println("doLeftOvers() valid key=" + rc.key + " rc.value=|" + rc.value + "| valid=" + valid);
                if (!valid) continue;
                prs.println(rc.key + "=\t" + rc.value);
            }
        }
    }

    /**
     * Writes to filename + ".tmp", then moves that onto filename. allKeys is cut down to the non-sticky
     * entries for the first part and to the sticky entries for the second. A name printed while
     * its entry is outside the current subset falls through to the rcnames default. On return,
     * allKeys holds all entries again.
     */
    public boolean SaveProperties() {
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        File fdes = new File(filename + ".tmp");
        System.out.println("GravurrcProperties.SaveProperties() now write the new Property file:" + fdes.getName());
        // Both subsets are taken from the full allKeys before it is narrowed.
        Vector nonsticky = getAllNonSticky();
        Vector sticky = getAllSticky();
        // Restored in the finally block, so allKeys holds all entries again even when writing
        // fails.
        RcEntry[] saved = allKeys;
        allKeys = new RcEntry[nonsticky.size()];
        int n;
        for (n = 0; n < allKeys.length; n++) {
            allKeys[n] = (RcEntry) nonsticky.elementAt(n);
            // Clears used on the shared entries, so that only keys printed by name in this section
            // are kept out of the leftovers.
            allKeys[n].used = false;
        }
        System.out.println("GravurrcProperties.SaveProperties() found sticky:" + sticky.size() + " non-sticky="
                + allKeys.length);
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));
        // now strictly follow the format of the example gravurrc
        RcEntry rc = null;
        try {
            // Everything goes to the temporary file first, so the target is replaced only after a
            // complete write and close.
            PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, utf);
            prs.println("# default GRAPHOLAS Preferences");
            prs.println("#");
            prs.println("# Note: keep special settings at end of file, otherwise");
            prs.println("# they may be changed/discarded on next 'update preferences'");
            prs.println("# File written by grc-UI:" + wert);
            prs.println(" ");
            prs.println("### BASIC SYSTEM TYPE (EXCLUSIVE CHOICE) ###");
            printKeyValue(prs, "BSL_SYSINFO_ID");
            printKeyValue(prs, "SYSTEMTYPE");
            printKeyValue(prs, "FOCUSHOME", 1);
            printKeyValue(prs, "FSTEP");
            printKeyValue(prs, "GSTEP");
            printKeyValue(prs, "MAXGRAVPOS");
            printKeyValue(prs, "AXIS_TRANS");
            printKeyValue(prs, "ILM_GRUN");
            printKeyValue(prs, "ILM_GSTART");
            printKeyValue(prs, "MOTORGENCODER");
            printKeyValue(prs, "LCDPORT");
            printKeyValue(prs, "LCDPROG");
            printKeyValue(prs, "COVEROPENBUTTON");
            printKeyValue(prs, "VACUUMPERMANENT");
            printKeyValue(prs, "VACUUM_DYNAMIC", 3);
            printKeyValue(prs, "PARTIAL_PLATE_RPM");
            printKeyValue(prs, "PARTIAL_PLATE_RPM_2");
            prs.println(" ");
            prs.println("### SYSTEM OPTIONS ###");
            printKeyValue(prs, "SERVICEMODE", 3);
            printKeyValue(prs, "ENABLE_BEAM_SELECTION", 3);
            printKeyValue(prs, "PWRSET_USE_SINGLETAB");
            printKeyValue(prs, "POWERBAL_SINGLEBEAM");
            printKeyValue(prs, "MAXBEAMS", 2);
            printKeyValue(prs, "AOM_SWEEP_POWER_PCTG");
            printKeyValue(prs, "LASERTYPE");
            printKeyValue(prs, "LASER_SET_BY_POWER");
            printKeyValue(prs, "SYSLASERPOWER");
            printKeyValue(prs, "PWR_ADC_GAIN");
            printKeyValue(prs, "LASERMAXAMP");
            printKeyValue(prs, "LASERPM");
            printKeyValue(prs, "STARTDELAY");
            printKeyValue(prs, "LASIFTTY");
            printKeyValue(prs, "AOMNOISELIMIT");
            printKeyValue(prs, "MAKERDELTALIMIT");
            printKeyValue(prs, "HAVE_LASERREADY");
            printKeyValue(prs, "AOM_WARMUP_TIME");
            printKeyValue(prs, "SINGLE_TEMPSENSOR");
            printKeyValue(prs, "INIT_SEPRES");
            prs.println(" ");
            printKeyValue(prs, "POWER_REDUCED_RESTAB");
            printKeyValue(prs, "RES_BASEDPI");
            printKeyValue(prs, "RES_BASEDELTA");
            printKeyValue(prs, "LASERPOWER");
            printKeyValue(prs, "POWERMEASURE");
            printKeyValue(prs, "PMEASURE_DUMMY_RPM");
            printKeyValue(prs, "PMEASURE_DUMMY_JOB");
            printKeyValue(prs, "SOLAR_TEMP");
            printKeyValue(prs, "POWERSINGLEREF");
            printKeyValue(prs, "POWERMETERSCAN");
            printKeyValue(prs, "FAST_POWERADC");
            printKeyValue(prs, "PWR_SETTLE_SAMPLES");
            printKeyValue(prs, "PWR_MEASURE_SAMPLES");
            prs.println(" ");
            printKeyValue(prs, "POWERMAXSCAN");
            printKeyValue(prs, "POWEREXTRAPOLATION");
            printKeyValue(prs, "HOMEFOCUS");
            printKeyValue(prs, "INITCAL");
            printKeyValue(prs, "FOCUSFORCE");
            printKeyValue(prs, "GFIFODEVICE");
            prs.println(" ");
            printKeyValue(prs, "STRATIX_DDS");
            printKeyValue(prs, "SINGLECTAB");
            printKeyValue(prs, "FORCE_XILV_FILTER");
            printKeyValue(prs, "POWER_SETUP_CACHE");
            printKeyValue(prs, "DDS_STRATIX_SYSCLK");
            prs.println(" ");
            printKeyValue(prs, "FOCUSHOME_ONSTOP");
            printKeyValue(prs, "VACUUM_PRESSURE_HIGH.2");
            printKeyValue(prs, "VACUUM_PRESSURE_LOW.2");
            printKeyValue(prs, "VACUUM_PRESSURE_ALARM.2");
            printKeyValue(prs, "VACUUM_PRESSURE_TEST.2");
            printKeyValue(prs, "VACUUM_DELTA_MAX.2");
            printKeyValue(prs, "VACUUM_TEST_TIME");
            printKeyValue(prs, "MBEAM_GRAV_BITREV");
            printKeyValue(prs, "UI_MINRES");
            printKeyValue(prs, "UI_MAXRES");
            printKeyValue(prs, "TIFF_FORCE_XMIRROR");
            printKeyValue(prs, "TIFF_FORCE_YMIRROR");
            printKeyValue(prs, "GENCODER");
            printKeyValue(prs, "MAXDREHZAHL");
            printKeyValue(prs, "FASTMOVE", 3);
            printKeyValue(prs, "DEFAULTDIR");
            printKeyValue(prs, "AUTOENABLED");
            printKeyValue(prs, "BATCHMODE");
            printKeyValue(prs, "BCASTAXISMOVE");
            printKeyValue(prs, "CALIBRATESYNC");
            printKeyValue(prs, "CHECKLEN");
            printKeyValue(prs, "CUSTOMINFO");
            printKeyValue(prs, "DISPLAYPRECISION");
            printKeyValue(prs, "FLEXOPTION");
            printKeyValue(prs, "FORCEFILTER");
            printKeyValue(prs, "HEXENABLE");
            printKeyValue(prs, "ILM_SRUN");
            printKeyValue(prs, "ILM_SSTART");
            printKeyValue(prs, "LANGUAGE");
            printKeyValue(prs, "LENLIBRARY");
            printKeyValue(prs, "MCTLHOST");
            printKeyValue(prs, "MOTORDEVICE");
            printKeyValue(prs, "MOTOR.ALTADV");
            printKeyValue(prs, "MOTOR.BLOCKADV");
            printKeyValue(prs, "PAPERSIZE");
            printKeyValue(prs, "PRINTERRES");
            printKeyValue(prs, "SENCODER");
            printKeyValue(prs, "SFIFODEVICE");
            printKeyValue(prs, "SSTEP");
            printKeyValue(prs, "IMAGEVIAQUEUE");
            printKeyValue(prs, "VERBOSITY");
            prs.println(" ");
            // allKeys now holds only the non-sticky entries, so this returns the same set, and
            // doLeftOvers then skips those already printed.
            Vector leftover = getAllNonSticky();
            prs.println("# These were not defined in the GRC-UI : ");
            doLeftOvers(prs, leftover);
            prs.println("## [sticky -- values below will *never* be (auto) changed on update]");
            prs.println(" ");
            prs.println("### sticky settings ###");
            prs.println(" ");
            // Switches the lookups to the sticky subset and clears its used flags for the second
            // leftover pass.
            allKeys = new RcEntry[sticky.size()];
            for (n = 0; n < allKeys.length; n++) {
                allKeys[n] = (RcEntry) sticky.elementAt(n);
                allKeys[n].used = false;
            }
            printKeyValue(prs, "FAST_POWER_SENSOR");
            printKeyValue(prs, "AOM_F0");
            printKeyValue(prs, "MACHINE_PRESET");
            printKeyValue(prs, "OA4048_RBF_VERSION");
            printKeyValue(prs, "ADD_MODULES");
            printKeyValue(prs, "DCDRIVE_ENCODER.0");
            printKeyValue(prs, "DCDRIVE_SEPSPEED.0");
            printKeyValue(prs, "SERVO_DRIVER");
            printKeyValue(prs, "DDS_PHASE_0");
            printKeyValue(prs, "DDS_PHASE_1");
            printKeyValue(prs, "DDS_PHASE_2");
            printKeyValue(prs, "DDS_PHASE_3");
            printKeyValue(prs, "DDS_PHASE_4");
            printKeyValue(prs, "DDS_PHASE_5");
            printKeyValue(prs, "DDS_PHASE_6");
            printKeyValue(prs, "DDS_PHASE_7");
            printKeyValue(prs, "DDS_PHASE_8");
            printKeyValue(prs, "DDS_PHASE_9");
            printKeyValue(prs, "DDS_PHASE_10");
            printKeyValue(prs, "DDS_PHASE_11");
            printKeyValue(prs, "DDS_PHASE_12");
            printKeyValue(prs, "DDS_PHASE_13");
            printKeyValue(prs, "DDS_PHASE_14");
            printKeyValue(prs, "DDS_PHASE_15");
            printKeyValue(prs, "POWER_VALUES");
            Vector leftover2 = getAllSticky();
            prs.println("# These were not defined in the GRC-UI : ");
            doLeftOvers(prs, leftover2);
            prs.close();
            // REPLACE_EXISTING overwrites an earlier preferences file. An exception thrown before
            // this line leaves that file unchanged.
            Files.move(fdes.toPath(), new File(filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            System.out.println("SaveProperties: " + e);
            return false;
        } finally {
            allKeys = saved;
        }
    }

    /** read all RC names in a flat file and initialize RC object */
    public boolean readRcnames() {
        // This local name hides the filename field, so the catalogue is always read from libdir.
        String filename = "rcnames.dat";
        Vector raw = ReadText.readTextFile(libdir + filename, true);
        // An unreadable file returns false before rcnames is replaced, so the old catalogue stays.
        if (raw == null) return false;
        String[] pair = new String[2];
        rcnames = new Vector();
        RcEntry re = null;
        try {
            for (int n = 0; n < raw.size(); n++) {
                String tmp = raw.elementAt(n).toString();
                // pair[0] is the tag before ':' and pair[1] the text after it; a null pair skips
                // the line.
                pair = ReadText.getKey(tmp, (int) ':');
                if (pair != null) {
                    if (pair[0].equalsIgnoreCase("NAME")) {
                        // A NAME line closes the entry being built and starts a new one; the DEF,
                        // ALIAS, RANGE and DESCE lines that follow attach to that current entry.
                        if (re != null) {
                            rcnames.addElement(re);
                        }
                        re = new RcEntry(pair[1]);
                    } else if (pair[0].equalsIgnoreCase("DEF")) {
                        // A tag line before the first NAME meets a null re, and the resulting
                        // exception returns false with rcnames only partly filled.
                        re.def = pair[1];
                    } else if (pair[0].equalsIgnoreCase("ALIAS")) {
                        re.alias = pair[1];
                    } else if (pair[0].equalsIgnoreCase("RANGE")) {
                        setRange(re, pair[1]);
                    } else if (pair[0].equalsIgnoreCase("DESCE")) {
                        re.comment.addElement(pair[1]);
                    } else {
                        if (pair[1].trim().length() > 1)
                            re.comment.addElement(pair[0]);
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        // The last entry has no following NAME line to add it, so it is added here.
        if (re != null) rcnames.addElement(re);
        return true;
    }

    /**
     * Separators are tried in the order of seps, and the first one found after the first character
     * wins, so "--" and ".." are matched before "-" and ".". For example, "0..100 mm" gives min "0", max "100",
     * unit "mm", and "-5--5" gives min "-5", max "5". With no separator only range_min is set and
     * range_max stays "0". The unit is everything after the first space.
     */
    public void setRange(RcEntry re, String in) {
        int n = -1;
        int l = 0;
        for (int i = 0; i < seps.length; i++) {
            // l keeps the length of the separator tried last, which is the matched one after the
            // break.
            l = seps[i].length();
            // The search starts at index 1 so that a leading minus sign of the minimum is not
            // taken for a separator.
            n = in.indexOf(seps[i], 1);
            if (n > -1) break;
        }
        if (n < 0) {
            re.range_min = in;
            return;
        }
        re.range_min = in.substring(0, n);
        // Skips the separator, for example 2 characters for "..", leaving "100 mm" from "0..100
        // mm".
        String in2 = in.substring(n + l, in.length());
        n = in2.indexOf(" ");
        if (n < 0) {
            // With no space, such as "0..100", unit stays null because the constructor never sets
            // it.
            re.range_max = in2;
            return;
        }
        re.range_max = in2.substring(0, n);
        re.unit = in2.substring(n + 1, in2.length());
    }

    /**
     * RcEntry is an inner class and needs an enclosing instance, which this supplies to outside
     * callers. The entry is not added to allKeys or rcnames.
     */
    public RcEntry getAnRcEntry(String key) {
        return new RcEntry(key);
    }

    /**
     * used is set by lookups, cleared by SaveProperties and read by doLeftOvers. comment collects
     * DESCE lines from rcnames.dat. i_val, d_val and b_val are cached parses of value.
     */
    public class RcEntry {
        public int flags;
        public String key;
        public String value;
        public int type;
        public String alias;
        public String def;
        public String range_min;
        public String range_max;
        public String unit;
        Object val = null;
        int i_val = -1;
        double d_val = -1;
        boolean b_val = false;

        boolean used = false;
        Vector comment;

        /**
         * def starts as the same empty string as value, and both range bounds start as "0".
         */
        public RcEntry(String key) {
            flags = 0;
            this.key = key;
            value = "";
            def = value;
            type = 0;
            range_min = "0";
            range_max = "0";
            comment = new Vector();
        }

        @Override
        public String toString() {
            // Prints "unit=null" when no unit was parsed, and gives only the count of comment
            // lines.
            String tmp = this.key + "=" + value + " def=" + def + " Range:min=" + range_min + " max=" + range_max
                    + " unit=" + unit + " comment=" + comment.size() + " lines";
            return tmp;
        }
    }
}
