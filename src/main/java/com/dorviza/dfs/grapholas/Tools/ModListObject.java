/*
 * Fills a module record from a positional Object array in this order: index 0 modId, 1 inp, 2 out,
 * 3 adc, 4 eventId, 5 name, 6 ilpt, 7 espt, 8 btnpt. Integers and the name are cast directly, and
 * the pair fields are split from slash-separated strings. Positions missing from a short array
 * leave their defaults, and positions past 8 are ignored.
 */
package com.dorviza.dfs.grapholas.Tools;

public class ModListObject {

    public String name;
    public int modId;
    public int inp[];
    public int out[];
    public int adc;
    public int eventId;
    public int ilpt[];
    public int espt[];
    public int btnpt[];

    public ModListObject(Object[] o) {
        String stmp[] = null;
        for (int n = 0; n < o.length; n++) {
            Object obj = o[n];
            // stmp is reused across positions, but each case assigns it before reading it.
            switch (n) {
                case 0:
                    // A null entry leaves the field unchanged, while a non-Integer entry fails the
                    // cast with a ClassCastException.
                    if (obj != null) {
                        modId = ((Integer)obj).intValue();
                    }
                    break;
                case 1:
                    if (obj != null) {
                        stmp = Utils.getSeparatedValuesS((String)obj, '/');
                    }
                    // A string with a single part (no slash) leaves inp null; the array is sized
                    // by the part count, but only the first two parts are converted, so "3/7"
                    // gives {3, 7} and "1/2/3" gives {1, 2, 0}.
                    if (obj != null && stmp.length > 1) {
                        inp = new int[stmp.length];
                        inp[0] = Converter.getInt(stmp[0], 0);
                        inp[1] = Converter.getInt(stmp[1], 0);
                    }
                    break;
                case 2:
                    if (obj != null) {
                        stmp = Utils.getSeparatedValuesS((String)obj, '/');
                    }
                    if (obj != null && stmp.length > 1) {
                        out = new int[stmp.length];
                        out[0] = Converter.getInt(stmp[0], 0);
                        out[1] = Converter.getInt(stmp[1], 0);
                    }
                    break;
                case 3:
                    if (obj != null) {
                        adc = ((Integer)obj).intValue();
                    }
                    break;
                case 4:
                    if (obj != null) {
                        eventId = ((Integer)obj).intValue();
                    }
                    break;
                case 5:
                    if (obj != null) {
                        name = ((String)obj);
                    }
                    break;
                case 6:
                    // Parsed the same way as inp: only the first two parts are read, and a single
                    // part leaves ilpt null.
                    stmp = Utils.getSeparatedValuesS((String)obj, '/');
                    if (stmp.length > 1) {
                        ilpt = new int[stmp.length];
                        ilpt[0] = Converter.getInt(stmp[0], 0);
                        ilpt[1] = Converter.getInt(stmp[1], 0);
                    }
                    break;
                case 7:
                    stmp = Utils.getSeparatedValuesS((String)obj, '/');
                    if (stmp.length > 1) {
                        espt = new int[stmp.length];
                        espt[0] = Converter.getInt(stmp[0], 0);
                        espt[1] = Converter.getInt(stmp[1], 0);
                    }
                    break;
                case 8:
                    stmp = Utils.getSeparatedValuesS((String)obj, '/');
                    if (stmp.length > 1) {
                        btnpt = new int[stmp.length];
                        btnpt[0] = Converter.getInt(stmp[0], 0);
                        btnpt[1] = Converter.getInt(stmp[1], 0);
                    }
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return ("modid=" + modId + " name=" + name);
    }
}
