/*
 * Converts the ASCII text of an EPS file into plot primitives for a VirtualPlotDevice.
 * splitToLines regroups the raw lines so that each line holds operands followed by operator words.
 * parseCodeLine then handles the lines after %%EndPageSetup: moveto, lineto and curveto become
 * VLine segments, and @tm/@t pairs become VText. All of these are appended to tooldata behind a
 * bounding-box slot at index 0. The instance carries drawing state from line to line: the current
 * point actual, the scale and translate factors, the font size fs and the pending text position
 * textPos. One of the init methods must run before convert, because only init creates tooldata.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

public class EPS_Read {

    EnvironmentObject evo;

    /**
     * Pen numbers passed to every VLine and VText; the constructor replaces these initial values
     * with 9 and 5, and init(path, ...) replaces actualPen again.
     */
    int actualPen = 1;
    int textPen = 2;

    Vector tooldata;
    String epsfile;
    boolean stop = false;

    /**
     * Extremes used for the bounding box; convert resets them to plus and minus one million before
     * parsing.
     */
    DPoint min;
    DPoint max;
    /**
     * Current point in scaled points, before the millimetre conversion; moveto, lineto and each
     * Bezier sample move it.
     */
    DPoint actual = new DPoint(0.0, 0.0);
    DPoint origin = new DPoint(0.0, 0.0);
    /**
     * Set by the translate and scale operators and applied in getPaperPosition; neither init
     * resets them, so they carry over from one convert run to the next.
     */
    double shiftX = 0.0;
    double shiftY = 0.0;
    double scaleX = 1.0;
    double scaleY = 1.0;
    double scale = 1.0;
    boolean reverse = false;
    boolean absolute = true;
    boolean down = false;
    /**
     * Number of straight segments used to approximate each curveto.
     */
    int step = 20;


    public EPS_Read(EnvironmentObject evo) {
        this.evo = evo;
        actualPen = 9; //normal
        textPen = 5; //special
    }

    //------------------------------------------------------------------------------

    public void init(String path, String file, double scale, int step, boolean reverse, int pen) {
        stop = false;
        tooldata = new Vector();
        // The two parts are joined as-is, so path needs its own trailing separator.
        epsfile = path + file;
        this.scale = scale;
        this.step = step;
        this.reverse = reverse;
        this.actualPen = pen;
    }

    /**
     * Resets only the output list, file name, stop flag and down; the transform, current point,
     * text state and leftover tokens in rest keep their earlier values.
     */
    public void init() {
        stop = false;
        tooldata = new Vector();
        epsfile = null;
        down = false;
    }
    //------------------------------------------------------------------------------

    public VirtualPlotDevice convert() {
        String charset = "ASCII";
        Vector raw = Utils.readTextFile(epsfile, charset, false);
        return convert(raw);
    }

    //------------------------------------------------------------------------------

    public VirtualPlotDevice convert(Vector raw) {
        // Stays null for a null or empty input, in which case tooldata is left unchanged.
        VirtualPlotDevice plo = null;

        if (raw != null) {
            if (raw.size() > 0)
            {
                DBox bb;
                min = new DPoint(1000000.0, 1000000.0);
                max = new DPoint(-1000000.0, -1000000.0);
                plo = new VirtualPlotDevice();
                plo.init(null);
                // Placeholder that reserves index 0; the final box overwrites it after parsing.
                bb = new DBox(0.0, 0.0, 0.0, 0.0);
                tooldata.addElement(bb);

                raw = this.splitToLines(raw);

                // Lines before %%EndPageSetup are skipped by parseCodeLine, so prolog operators
                // don't change the transform; other %% comment lines are never parsed.
                pageSetupDone = false;
                for (int n = 0; n < raw.size(); n++) {
                    String tmp = (String) raw.elementAt(n);
                    if (!(tmp.startsWith("%%"))) {
                        this.parseCodeLine(tmp);
                    } else if (tmp.startsWith("%%EndPageSetup")) {
                        pageSetupDone = true;
                    }
                    if (stop) {
                        break;
                    }
                }
                // Box origin is min; width and height are max minus min.
                bb = new DBox(min.getX(), min.getY(), max.getX() - min.getX(), max.getY() - min.getY());
                plo.setBoundingBox(bb);
                System.out.println("-------------- AcmToVD.convert() bb=" + bb);
                plo.setToolOffset(new DPoint(0.0, 0.0));
                plo.setToolScale(new DPoint(1.0, 1.0));
                tooldata.setElementAt(bb, 0);
                // Reorders elements only; each VLine keeps its own start and end. Example: [bb, A,
                // B, C] becomes [bb, C, B, A].
                if (reverse) {
                    Vector res = new Vector();
                    res.addElement(bb);
                    for (int n = tooldata.size() - 1; n >= 1; n--) {
                        res.addElement(tooldata.elementAt(n));
                    }
                    tooldata = res;
                }
                plo.writeValueVector(tooldata);
                plo.setBoundingBox(bb);
            }
        }
        return plo;

    }

    //------------------------------
    private Vector<String> splitToLines(Vector in) {
        Vector<String> lines = new Vector<String>();

        for (int n = 0; n < in.size(); n++) {
            if (n >= 73) {
                System.out.println("Stop");
            }

            // rest holds trailing operands from the previous raw line, so operands wrapped onto
            // the next line stay with their operator.
            String tmp = rest + removeFirstSpace((String) in.elementAt(n));
            Object li[] = Converter.sepStringByChar(tmp, " ");
            lines.addAll(this.getLine(li));
        }

        return lines;
    }

    String rest = "";

    /**
     * Groups tokens so each output line is a run of numbers followed by the operator words after
     * it; a number after an operator starts the next line. Example: tokens "0 0 m 10 0 l h 5" give
     * "0 0 m" and "10 0 l h", and "5 " is left in rest.
     */
    private Vector<String> getLine(Object li[]) {
        Vector<String> res = new Vector<String>();
        String line = "";
        boolean commandMode = false;
        for (int n = 0; n < li.length; n++) {
            String s = (String) li[n];
            if (s.length() > 0) {
                if (isNumeric(s)) {
                    if (commandMode) {
                        res.addElement(removeLastSpace(line));
                        line = "";
                    }
                    line += s + " ";
                    commandMode = false;
                } else {
                    commandMode = true;
                    line += s + " ";
                }
            }
        }
        // Only a line that ends with an operator is emitted; a line of bare numbers stays in rest
        // for the next call.
        if (commandMode) {
            res.addElement(removeLastSpace(line));
            line = "";
        }
        rest = line;
        return res;
    }

    private String removeLastSpace(String l) {
        if (l.endsWith(" ")) {
            l = l.substring(0, l.length() - 1);
        }
        return l;
    }

    private String removeFirstSpace(String l) {
        if (l.startsWith(" ")) {
            l = l.substring(1, l.length());
        }
        return l;
    }

    /**
     * Anything Double.parseDouble accepts counts as a number, e.g. "1e3" or "-0.5"; operator words
     * such as "m" do not.
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    //---------------------------------------------------------------------------


    private void parseCodeLine(String in) {
        if (!pageSetupDone) {
            return;
        }

        // getLine can leave a closing operator after the drawing operator, as in "10 0 l h";
        // stripping a trailing closepath or h puts the drawing operator last again.
        if (in.endsWith(" closepath")) {
            in = in.substring(0, in.length() - 10);
        }
        if (in.endsWith(" h")) {
            in = in.substring(0, in.length() - 2);
        }
        Object li[] = Converter.sepStringByChar(in, " ");

        if (li != null) {
            if (li.length > 1) {
                // The operator is the last token; getDoublePars parses the tokens before it.
                String command = ((String) li[li.length - 1]).toLowerCase();
                if (command.equalsIgnoreCase("scale")) {
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    // Non-positive factors leave the previous factor in place, so a scale with a
                    // negative value has no effect.
                    if (p[0] > 0) {
                        scaleX = p[0];
                    }
                    if (p[1] > 0) {
                        scaleY = p[1];
                    }
                } else if (command.equalsIgnoreCase("translate")) {
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    // Replaces rather than adds to the previous shift.
                    shiftX = p[0];
                    shiftY = p[1];
                } else if ((command.equalsIgnoreCase("moveto")) || (command.equalsIgnoreCase("m"))) {
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    this.setPosition(p[0], p[1]);
                } else if ((command.equalsIgnoreCase("curveto")) || (command.equalsIgnoreCase("c"))) {
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    doBezier(p, step);
                } else if ((command.equalsIgnoreCase("lineto")) || (command.equalsIgnoreCase("l"))) {
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    DPoint e = this.getPaperPosition(p[0], p[1]);
                    tooldata.addElement(getVLine(actual, new DPoint(e.getX(), e.getY())));
                    actual = new DPoint(e.getX(), e.getY());
                } else if (command.equalsIgnoreCase("z")) {
                    // Sets the font size used by later @t text, converted by getMM.
                    double p[] = this.getDoublePars((String[]) li, li.length - 1);
                    double size = p[0];
                    this.fs = this.getMM(size);
                } else if (command.equalsIgnoreCase("@tm")) {
                    // Operands are read at fixed positions: token 4 loses a trailing "]", and the
                    // values at index 3 and 4 become the text origin.
                    int pos = 4;
                    String last = (String) li[pos];
                    if (last.endsWith("]")) {
                        li[pos] = last.substring(0, last.length() - 1);
                    }
                    double[] p = this.getDoublePars((String[]) li, li.length);
                    this.textPos = new DPoint(p[3], p[4]);
                } else if (command.equalsIgnoreCase("@t")) {
                    // @t needs a preceding @tm; its first two operands are an offset added to the
                    // text origin, and the string comes from the first parenthesised part of the
                    // line.
                    if (this.textPos != null) {
                        double p[] = new double[2];
                        p[0] = textPos.getX();
                        p[1] = textPos.getY();

                        String text = this.getText(in);

                        double[] pos = this.getDoublePars((String[]) li, li.length - 1);
                        double relX = pos[0];
                        double relY = pos[1];
                        DPoint rel = new DPoint(relX, relY);

                        DPoint e = this.getPaperPosition(p[0], p[1]);
                        VText v = getVText(actual, e, rel, text);
                        if (v != null) {
                            if (text != null) {
                                tooldata.addElement(v);
                            }
                        }
                    }
                } else {
                    // Every other operator, including stroke and fill operators, is only logged.
                    System.out.println("Ignored Command:" + in);
                }
            }
        }
    }

    double fs = 3;
    DPoint textPos = null;
    boolean pageSetupDone = false;

    /**
     * Samples the curve from the current point at step+1 values of t from 0 to 1, appending a
     * VLine for each sample and moving actual. The t = 0 sample equals the start, so it adds a
     * zero-length segment; with step 20 a curve adds 21 VLines. Four values give a quadratic curve
     * and six a cubic one; other counts add nothing.
     */
    private void doBezier(double[] point, int step) {
        DPoint b1;
        DPoint e;
        absolute = true;
        // s is fixed at entry while actual advances during sampling.
        DPoint s = new DPoint(actual.getX(), actual.getY());

        if (point.length == 4) {
            b1 = getPaperPosition(point[0], point[1]);
            e = getPaperPosition(point[2], point[3]);
            for (int i = 0; i <= step; i++) {
                double t = ((double) i) / ((double) step);
                double x = eval(s.getX(), b1.getX(), e.getX(), t);
                double y = eval(s.getY(), b1.getY(), e.getY(), t);
                tooldata.addElement(getVLine(actual, new DPoint(x, y)));
                actual = new DPoint(x, y);
            }
        } else if (point.length == 6) {
            b1 = getPaperPosition(point[0], point[1]);
            DPoint b2 = getPaperPosition(point[2], point[3]);
            e = getPaperPosition(point[4], point[5]);

            for (int i = 0; i <= step; i++) {
                double t = ((double) i) / ((double) step);
                double x = eval(s.getX(), b1.getX(), b2.getX(), e.getX(), t);
                double y = eval(s.getY(), b1.getY(), b2.getY(), e.getY(), t);
                tooldata.addElement(getVLine(actual, new DPoint(x, y)));
                actual = new DPoint(x, y);
            }
        }
    }

    /**
     * Cubic Bernstein weights (1−t)^3, 3t(1−t)^2, 3t^2(1−t), t^3 for start, controls and end. At t
     * = 0.5 they are 0.125, 0.375, 0.375, 0.125, so points 0, 0, 10, 10 give 5.
     */
    private double eval(double p1, double p2, double p3, double p4, double t) {
        double a = (1 - t) * (1 - t) * (1 - t);
        double b = t * t * t;
        double c = 3 * t * (1 - t) * (1 - t);
        double d = 3 * t * t * (1 - t);
        return p1 * a + p2 * c + p3 * d + p4 * b;
    }

    /**
     * Quadratic weights (1−t)^2, 2t(1−t), t^2; at t = 0.5 they are 0.25, 0.5, 0.25.
     */
    private double eval(double p1, double p2, double p3, double t) {
        double a = (1 - t) * (1 - t);
        double b = 2 * t * (1 - t);
        double c = t * t;
        return p1 * a + p2 * b + p3 * c;
    }

    /**
     * Converts the first len tokens with Converter.getDouble, passing 0 as its second argument.
     */
    public double[] getDoublePars(String[] ar, int len) {
        double res[] = new double[len];
        for (int i = 0; i < len; i++) {
            res[i] = Converter.getDouble(ar[i], 0);
        }
        return res;
    }


    public String getText(String in) {
        String res = null;

        int idx = in.indexOf("(");
        if (idx >= 0) {
            in = in.substring(idx + 1, in.length());
            idx = in.indexOf(")");
            if (idx > 0) {
                res = in.substring(0, idx);
            }
        }

        return res;
    }


    /**
     * Splits on commas and converts each part with Converter.getInt; if a conversion throws, the
     * array is returned with the remaining entries left at 0.
     */
    public int[] getIntPars(String in) {
        Object pars[] = Converter.sepStringByChar(in, ",");
        int ret[] = new int[pars.length];
        try {
            for (int i = 0; i < pars.length; i++) {
                ret[i] = Converter.getInt((String) pars[i], 0);
            }
        } catch (Exception ex) {
            return ret;
        }
        return ret;
    }


    /**
     * Applies the EPS transform and then the user scale: scale * (x * scaleX + shiftX). Example:
     * scaleX 0.5, shiftX 10, scale 2 and x 100 give 2 * (50 + 10) = 120.
     */
    public DPoint getPaperPosition(double x, double y) {
        return new DPoint(scale * ((x * scaleX) + shiftX), scale * ((y * scaleY) + shiftY));
    }

    public void setPosition(double x, double y) {
        DPoint sp = getPaperPosition(x, y);
        setPosition(sp);
    }

    /**
     * In absolute mode the point replaces actual; otherwise it is added to actual as an offset.
     */
    public void setPosition(DPoint p) {
        if (absolute) {
            actual = new DPoint(p.getX(), p.getY());
        } else {
            actual = new DPoint(actual.getX() + p.getX(), actual.getY() + p.getY());
        }
    }

    /**
     * Converts both ends from points to millimetres (72 points per 25.4 mm), so 120 becomes about
     * 42.33. In relative mode b is taken as an offset from actual.
     */
    public VLine getVLine(DPoint a, DPoint b) {
        double sx = a.getX();
        double sy = a.getY();
        double ex = b.getX();
        double ey = b.getY();
        if (!absolute) {
            ex = actual.getX() + b.getX();
            ey = actual.getY() + b.getY();
        }

        DPoint s = getMMPoint(new DPoint(sx, sy));
        DPoint e = getMMPoint(new DPoint(ex, ey));

        return new VLine(s, e, actualPen, 0, 0, -1);
    }

    public VText getVText(DPoint cursor, DPoint tp, DPoint rel, String t) {
        double sx = tp.getX();
        double sy = tp.getY();
        VText v = null;

        if (this.textPos != null) {
            DPoint s = this.getMMPoint(new DPoint(sx, sy));
            DPoint r = this.getMM(rel.getX(), rel.getY());
            v = new VText(t, fs, 2, 0, new DPoint(s.getX() + r.getX(), s.getY() + r.getY()), textPen, 0, 0);
        }
        return v;
    }

    public DPoint getMMPoint(DPoint in) {
        return new DPoint(in.getX() * 25.4 / 72, in.getY() * 25.4 / 72);
    }

    public double getMM(double ttPtx) {
        //1mm=2,83465 pt (pica)
        double ptPerMeter = 10000 * 25.4;
        return ttPtx * 72 / ptPerMeter / 4;
    }

    public DPoint getMM(double ttPtx, double ttPty) {
        double scale = 7.086614173228347e-05;//Faktor mm=p*scale;
        return new DPoint(ttPtx * scale, ttPty * scale);
    }

}
