/*
 * Turns text into stroke geometry: each character's glyph comes from the font map loaded into evo
 * or from the built-in glyphs in epf, and its pen codes are scaled and placed. A glyph is a list
 * of triples (opcode, dx, dy) in font units 40 wide and 100 high, and each character advances by
 * scale*40 plus gap. printString calls getChar per character, and getChar calls translate, which
 * applies the rotate and mirror flags through doProp or doDProp. translate reads the cell size
 * that printString stores in fs, so calling getChar or translate before any printString fails on a
 * null fs.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VText;

import java.awt.Point;
import java.util.Vector;

public class EpsFont {

    final String PENDOWN = "D1";
    final String PENUP = "D2";
    /**
     * Bit flags combined in prop. ROTATE lays the text along y and turns each glyph a quarter turn
     * in doProp or doDProp, while MIRRX and MIRRY flip a glyph within its cell; for example ROTATE
     * | MIRRY is 5.
     */
    public static final int ROTATE = 1, MIRRX = 2, MIRRY = 4;
    /**
     * Extra spacing added after each glyph's 40-unit width; setFontsize(double) resets it to 3.0.
     */
    double gap = 3.0;
    /**
     * Output modes for translate: L yields PostScript moveto/rlineto strings, M integer Line
     * objects, and R VLine segments in doubles. Q matches no branch, so translate returns an empty
     * Vector for it.
     */
    public static final int L = 0, M = 1, R = 2, Q = 3;
    /**
     * Drawing units per font unit, i.e. the glyph height divided by 100.
     */
    public double scale;
    /**
     * Set by the printString methods; see the note where it is assigned.
     */
    public double textlength;
    /**
     * Cell size (advance, height), cached by printString and read by translate as the extents for
     * mirroring and rotating.
     */
    DPoint fs;
    EpsFont1 epf;
    /**
     * When set, printString(VText) upper-cases its text; the flag is also handed to FontEdit and
     * EpsFont1.
     */
    boolean upper = false;
    /**
     * True only when evo loaded a font map; getChar then reads glyphs from evo.map instead of epf.
     */
    boolean textFont = false;
    FontEdit fe;
    EnvironmentObject evo;
    /**
     * Passed unchanged into every VLine built in mode R.
     */
    int origin = 0, wf = -1;

    /**
     * fontsize is the glyph height in drawing units, and font selects the map that evo tries to
     * load.
     */
    public EpsFont(EnvironmentObject evo, double fontsize, int font, boolean u) {
        upper = u;
        this.evo = evo;
        fe = new FontEdit(u);
        textFont = false;

        // A font map loaded into evo takes priority, and epf is built in that case too. Without a
        // loaded map every font number falls back to the built-in glyphs.
        if (evo.loadFonts(font, null, true)) {
            epf = new EpsFont1(u);
            textFont = true;
        } else {
            epf = new EpsFont1(u);
        }
        // Sets scale from the height and resets gap, so the advance is scale*40 + 3.
        setFontsize(fontsize);

    }

    /**
     * Height-only sizing: a height of 10 gives scale 0.1, a glyph width of 4 and a fixed gap of 3,
     * so characters advance 7 units.
     */
    public void setFontsize(double h) {
        scale = h / 100.0;   // glyph height in font units
        gap = 3.0;
    }

    /**
     * Fits glyphs to a cell w wide: gap takes whatever the 40-unit glyph width leaves, so the
     * advance equals w. For w=6 and h=10, scale is 0.1, wi is 4 and gap is 2. A w below scale*40
     * makes gap negative, and glyphs then overlap.
     */
    public void setFontsize(double w, double h) {
        scale = h / 100.0;   // glyph height in font units
        double wi = scale * 40.0;  // glyph width in font units
        gap = w - wi;
    }

    /**
     * Returns (advance per character, glyph height); with scale 0.1 and gap 3 that is (7, 10).
     */
    public DPoint getFontSize() {
        return new DPoint((scale * 40.0) + gap, scale * 100.0);
    }

    /**
     * Mode 0 is L, so translate fills the result with moveto/rlineto strings; no flags are
     * applied.
     */
    public Vector<VLine> printString(String in, double x, double y, int pen) {
        return printString(in, x, y, 0, 0, pen);
    }

    /**
     * Places each character at the current pen position and moves on by one advance, along x or
     * along y when ROTATE is set. Spaces draw nothing but still advance. The element type of the
     * result follows mode, as described at translate.
     */
    public Vector<VLine> printString(String in, double x, double y, int mode, int prop, int pen) {
        DPoint orig = new DPoint(x, y);
        char[] chs = new char[in.length()];
        in.getChars(0, in.length(), chs, 0);
        double step = (scale * 40.0) + gap;
        Vector<VLine> res = new Vector<VLine>();
        fs = getFontSize();
        // When a mirror flips the text along its writing direction (MIRRX unrotated, MIRRY
        // rotated), the characters are reversed. With each glyph also flipped by doProp, the whole
        // string then comes out mirrored.
        if (((prop & ROTATE) == 0 && (prop & MIRRX) > 0) || ((prop & ROTATE) > 0 && (prop & MIRRY) > 0)) {
            chs = reverseChars(chs);
        }
        double start = x;
        textlength = 0;
        for (int n = 0; n < chs.length; n++) {
            if (chs[n] != ' ') {
                Vector<VLine> tmp = getChar(chs[n], x, y, mode, prop, pen);
                res.addAll(tmp);
            }
            // Measured before the advance, so after the loop it is the offset of the last
            // character's start: 3 characters with advance 7 give 14. With ROTATE set, x never
            // moves and it stays 0.
            textlength = (x - start);

            if ((prop & ROTATE) > 0) {
                y += step;
            } else {
                x += step;
            }

        }
        return res;
    }

    /**
     * Builds VLines for a VText along x from m.start. Mirroring and rotation are applied
     * afterwards to the whole block, from m.xmirr and m.ang.
     */
    public Vector<VLine> printString(VText m) {
        Vector<VLine> res = new Vector<VLine>();
        double x = m.start.getX();
        double y = m.start.getY();
        DPoint orig = new DPoint(x, y);
        String in = m.text;
        // Null or empty text returns an empty Vector before fs or textlength are touched.
        if (in == null || in.length() <= 0) {
            return res;
        }
        if (upper) {
            in = m.text.toUpperCase();
        }
        char[] chs = new char[in.length()];
        in.getChars(0, in.length(), chs, 0);
        double step = (scale * 40.0) + gap;
        fs = getFontSize();
        double start = x;
        textlength = 0;
        Vector<VLine> tmp;
        // mode R and prop 0 are fixed, so the ROTATE branch below never runs here.
        int mode = R, prop = 0;
        for (int n = 0; n < chs.length; n++) {
            if (chs[n] != ' ') {
                tmp = getChar(chs[n], x, y, mode, prop, m.pen);
                res.addAll(tmp);
            }
            textlength = (x - start);

            if ((prop & ROTATE) > 0) {
                y += step;
            } else {
                x += step;
            }

        }

        // Box spanning the laid-out text: width is character count times advance, height is glyph
        // height. For example, 4 characters with advance 7 and height 10 give 28 by 10, anchored
        // at m.start.
        DBox box = new DBox(orig.getX(), orig.getY(), chs.length * fs.getX(), fs.getY());
        VLine l;
        for (int n = 0; n < res.size(); n++) {
            l = res.elementAt(n);
            // Mirroring runs before rotation, so the flip is about the center line of the
            // unrotated text. The VLine objects are changed in place through their start and end
            // fields.
            if (m.xmirr) {
                l.start = xMirrorPoint(l.start, box);
                l.end = xMirrorPoint(l.end, box);
            }
            l.start = rotatePoint(l.start, box, m.ang);
            l.end = rotatePoint(l.end, box, m.ang);
            res.setElementAt(l, n);
        }

        return res;
    }

    /**
     * Reflects x about the box's vertical center line and keeps y: with box x=10 and width 20, a
     * point at x=12 becomes 28.
     */
    private DPoint xMirrorPoint(DPoint p, DBox dim) {
        DPoint vec = new DPoint(p.getX() - dim.getX(), p.getY() - dim.getY());
        DPoint mir = new DPoint(dim.getWidth() - vec.getX(), vec.getY());
        return new DPoint(dim.getX() + mir.getX(), dim.getY() + mir.getY());
    }

    /**
     * Turns a point about the box corner (getX, getY) only for exactly 90, 180 or 270; any other
     * angle, 45 say, leaves the point where it is. At 90, an offset (3,1) becomes (-1,3).
     */
    private DPoint rotatePoint(DPoint p, DBox dim, double a) {
        DPoint vec = new DPoint(p.getX() - dim.getX(), p.getY() - dim.getY());
        DPoint rot = new DPoint(vec.getX(), vec.getY());
        if (a == 90.0) {
            rot = new DPoint(-vec.getY(), vec.getX());
        } else if (a == 270.0) {
            rot = new DPoint(vec.getY(), -vec.getX());
        } else if (a == 180.0) {
            rot = new DPoint(-vec.getX(), -vec.getY());
        }
        return new DPoint(dim.getX() + rot.getX(), dim.getY() + rot.getY());
    }

    /**
     * Returns a new reversed array; the argument is left as it was.
     */
    private char[] reverseChars(char[] chs) {
        char[] res = new char[chs.length];
        int i = 0;
        for (int n = chs.length - 1; n >= 0; n--) {
            res[i++] = chs[n];
        }
        return res;
    }

    /**
     * Returns the smallest box around all line endpoints. While scanning, width and height hold
     * the largest x and y seen, and the last step turns them into extents. An empty Vector returns
     * (1000000, 1000000, -2000000, -2000000).
     */
    private DBox getBounds(Vector res) {
        DBox test = new DBox(1000000, 1000000, -1000000, -1000000);
        for (int n = 0; n < res.size(); n++) {
            VLine l = (VLine) res.elementAt(n);
            if (l.start.getX() < test.getX()) {
                test.setX(l.start.getX());
            }
            if (l.end.getX() < test.getX()) {
                test.setX(l.end.getX());
            }
            if (l.start.getY() < test.getY()) {
                test.setY(l.start.getY());
            }
            if (l.end.getY() < test.getY()) {
                test.setY(l.end.getY());
            }
            if (l.start.getX() > test.getWidth()) {
                test.setWidth(l.start.getX());
            }
            if (l.end.getX() > test.getWidth()) {
                test.setWidth(l.end.getX());
            }
            if (l.start.getY() > test.getHeight()) {
                test.setHeight(l.start.getY());
            }
            if (l.end.getY() > test.getHeight()) {
                test.setHeight(l.end.getY());
            }
        }
        test = new DBox(test.getX(), test.getY(), test.getWidth() - test.getX(), test.getHeight() - test.getY());
        return test;

    }

    /**
     * Returns the strokes for one character, with its glyph origin at (x, y); angle stays 0. fs
     * must already be set by printString.
     */
    public Vector getChar(char ch, double x, double y, int mode, int prop, int pen) {
        double angle = 0;
        Vector res;
        if (textFont) {
            // The loaded font map is keyed by one-character strings.
            String key = (new Character(ch)).toString();
            if (key.equals("_")) {
                System.out.println(key);
            }
            // A character missing from the map is drawn with the "@" glyph. If "@" is missing too,
            // ec stays null and reading ec.codes throws NullPointerException.
            EpsChar ec = evo.map.get(key);
            if (ec == null) {
                ec = evo.map.get("@");
            }
            double[] ar = fe.getOneLetter(ec.codes);
            res = translate(ar, x, y, mode, prop, angle, pen);
        } else {
            // Built-in glyphs cover letters of both cases, digits, '*', '-', '_' and '/'; any
            // other character gets the getSF glyph.
            switch (ch) {
                case 'A':
                    res = translate(epf.getA(), x, y, mode, prop, angle, pen);
                    break;
                case 'a':
                    res = translate(epf.geta(), x, y, mode, prop, angle, pen);
                    break;
                case 'b':
                    res = translate(epf.getb(), x, y, mode, prop, angle, pen);
                    break;
                case 'B':
                    res = translate(epf.getB(), x, y, mode, prop, angle, pen);
                    break;
                case 'C':
                    res = translate(epf.getC(), x, y, mode, prop, angle, pen);
                    break;
                case 'c':
                    res = translate(epf.getc(), x, y, mode, prop, angle, pen);
                    break;
                case 'd':
                    res = translate(epf.getd(), x, y, mode, prop, angle, pen);
                    break;
                case 'D':
                    res = translate(epf.getD(), x, y, mode, prop, angle, pen);
                    break;
                case 'E':
                    res = translate(epf.getE(), x, y, mode, prop, angle, pen);
                    break;
                case 'e':
                    res = translate(epf.gete(), x, y, mode, prop, angle, pen);
                    break;
                case 'f':
                    res = translate(epf.getf(), x, y, mode, prop, angle, pen);
                    break;
                case 'F':
                    res = translate(epf.getF(), x, y, mode, prop, angle, pen);
                    break;
                case 'g':
                    res = translate(epf.getg(), x, y, mode, prop, angle, pen);
                    break;
                case 'G':
                    res = translate(epf.getG(), x, y, mode, prop, angle, pen);
                    break;
                case 'H':
                    res = translate(epf.getH(), x, y, mode, prop, angle, pen);
                    break;
                case 'h':
                    res = translate(epf.geth(), x, y, mode, prop, angle, pen);
                    break;
                case 'i':
                    res = translate(epf.geti(), x, y, mode, prop, angle, pen);
                    break;
                case 'I':
                    res = translate(epf.getI(), x, y, mode, prop, angle, pen);
                    break;
                case 'j':
                    res = translate(epf.getj(), x, y, mode, prop, angle, pen);
                    break;
                case 'J':
                    res = translate(epf.getJ(), x, y, mode, prop, angle, pen);
                    break;
                case 'k':
                    res = translate(epf.getk(), x, y, mode, prop, angle, pen);
                    break;
                case 'K':
                    res = translate(epf.getK(), x, y, mode, prop, angle, pen);
                    break;
                case 'l':
                    res = translate(epf.getl(), x, y, mode, prop, angle, pen);
                    break;
                case 'L':
                    res = translate(epf.getL(), x, y, mode, prop, angle, pen);
                    break;
                case 'm':
                    res = translate(epf.getm(), x, y, mode, prop, angle, pen);
                    break;
                case 'M':
                    res = translate(epf.getM(), x, y, mode, prop, angle, pen);
                    break;
                case 'n':
                    res = translate(epf.getn(), x, y, mode, prop, angle, pen);
                    break;
                case 'N':
                    res = translate(epf.getN(), x, y, mode, prop, angle, pen);
                    break;
                case 'o':
                    res = translate(epf.geto(), x, y, mode, prop, angle, pen);
                    break;
                case 'O':
                    res = translate(epf.getO(), x, y, mode, prop, angle, pen);
                    break;
                case 'p':
                    res = translate(epf.getp(), x, y, mode, prop, angle, pen);
                    break;
                case 'P':
                    res = translate(epf.getP(), x, y, mode, prop, angle, pen);
                    break;
                case 'q':
                    res = translate(epf.getq(), x, y, mode, prop, angle, pen);
                    break;
                case 'Q':
                    res = translate(epf.getQ(), x, y, mode, prop, angle, pen);
                    break;
                case 'r':
                    res = translate(epf.getr(), x, y, mode, prop, angle, pen);
                    break;
                case 'R':
                    res = translate(epf.getR(), x, y, mode, prop, angle, pen);
                    break;
                case 's':
                    res = translate(epf.gets(), x, y, mode, prop, angle, pen);
                    break;
                case 'S':
                    res = translate(epf.getS(), x, y, mode, prop, angle, pen);
                    break;
                case 't':
                    res = translate(epf.gett(), x, y, mode, prop, angle, pen);
                    break;
                case 'T':
                    res = translate(epf.getT(), x, y, mode, prop, angle, pen);
                    break;
                case 'u':
                    res = translate(epf.getu(), x, y, mode, prop, angle, pen);
                    break;
                case 'U':
                    res = translate(epf.getU(), x, y, mode, prop, angle, pen);
                    break;
                case 'v':
                    res = translate(epf.getv(), x, y, mode, prop, angle, pen);
                    break;
                case 'V':
                    res = translate(epf.getV(), x, y, mode, prop, angle, pen);
                    break;
                case 'w':
                    res = translate(epf.getw(), x, y, mode, prop, angle, pen);
                    break;
                case 'W':
                    res = translate(epf.getW(), x, y, mode, prop, angle, pen);
                    break;
                case 'x':
                    res = translate(epf.getx(), x, y, mode, prop, angle, pen);
                    break;
                case 'X':
                    res = translate(epf.getX1(), x, y, mode, prop, angle, pen);
                    break;
                case 'y':
                    res = translate(epf.gety(), x, y, mode, prop, angle, pen);
                    break;
                case 'Y':
                    res = translate(epf.getY1(), x, y, mode, prop, angle, pen);
                    break;
                case 'z':
                    res = translate(epf.getz(), x, y, mode, prop, angle, pen);
                    break;
                case 'Z':
                    res = translate(epf.getZ(), x, y, mode, prop, angle, pen);
                    break;
                case '1':
                    res = translate(epf.getZ1(), x, y, mode, prop, angle, pen);
                    break;
                case '2':
                    res = translate(epf.getZ2(), x, y, mode, prop, angle, pen);
                    break;
                case '3':
                    res = translate(epf.getZ3(), x, y, mode, prop, angle, pen);
                    break;
                case '4':
                    res = translate(epf.getZ4(), x, y, mode, prop, angle, pen);
                    break;
                case '5':
                    res = translate(epf.getZ5(), x, y, mode, prop, angle, pen);
                    break;
                case '6':
                    res = translate(epf.getZ6(), x, y, mode, prop, angle, pen);
                    break;
                case '7':
                    res = translate(epf.getZ7(), x, y, mode, prop, angle, pen);
                    break;
                case '8':
                    res = translate(epf.getZ8(), x, y, mode, prop, angle, pen);
                    break;
                case '9':
                    res = translate(epf.getZ9(), x, y, mode, prop, angle, pen);
                    break;
                case '0':
                    res = translate(epf.getZ0(), x, y, mode, prop, angle, pen);
                    break;
                case '*':
                    res = translate(epf.getSS(), x, y, mode, prop, angle, pen);
                    break;
                case '-':
                    res = translate(epf.getSM(), x, y, mode, prop, angle, pen);
                    break;
                case '_':
                    res = translate(epf.getSU(), x, y, mode, prop, angle, pen);
                    break;
                case '/':
                    res = translate(epf.getFSlash(), x, y, mode, prop, angle, pen);
                    break;
                default:
                    res = translate(epf.getSF(), x, y, mode, prop, angle, pen);
            }
        }
        return res;
    }

    /**
     * Walks the glyph codes as triples (opcode, dx, dy) and scales each offset through getPoint.
     * Opcode 1 starts a stroke at an offset from the glyph origin, and opcode 2 draws from the
     * current point by the offset. An array whose length is not a multiple of three throws
     * ArrayIndexOutOfBoundsException. The angle argument is not read.
     */
    public Vector translate(int[] ar, double x, double y, int mode, int prop, double angle, int pen) {
        Vector res = new Vector();
        int px, py;
        px = py = 0;
        Point start = new Point((int) (x + .5), (int) (y + .5));
        DPoint dstart = new DPoint(x, y);
        Point ps = new Point(0, 0), pps, pp;
        pps = pp = new Point(0, 0);

        DPoint dps = new DPoint(0, 0), dpps, dpp;
        dpps = dpp = new DPoint(0, 0);

        String tmp;
        Point pe;
        DPoint dpe;
        Line l;
        VLine vl;
        double fh = fs.getY();
        double fw = fs.getX();

        for (int n = 0; n < ar.length; n += 3) {
            DPoint p = getPoint(ar[n + 1], ar[n + 2]);
            // Mode L writes PostScript text: moveto gets absolute coordinates and rlineto the
            // scaled offset alone. prop is not applied in this mode, and other opcodes are
            // ignored.
            if (mode == L) {
                switch (ar[n]) {
                    case 1:
                        tmp = Converter.formatDouble(x + p.getX(), 8, 3) + " " + Converter.formatDouble(y + p.getY(), 8, 3) + " moveto";
                        res.addElement(tmp);
                        break;
                    case 2:
                        tmp = Converter.formatDouble(p.getX(), 8, 3) + " " + Converter.formatDouble(p.getY(), 8, 3) + " rlineto";
                        res.addElement(tmp);
                        break;
                }

            } else if (mode == M) {
                // Mode M rounds each scaled offset to whole units before adding it, so positions
                // are sums of rounded steps. ps is the current point relative to the glyph origin,
                // and opcode 1 resets it.
                px = (int) (p.getX() + .5);
                py = (int) (p.getY() + .5);
                if (ar[n] == 1) {
                    ps = new Point(0, 0);
                }
                pe = new Point(ps.x + px, ps.y + py);
                // Both ends pass through doProp, so the flags flip or turn them within the fh by
                // fw cell before the rounded start is added.
                pps = doProp(prop, ps.x, ps.y, (int) (fh + .5), (int) (fw + .5));
                pp = doProp(prop, pe.x, pe.y, (int) (fh + .5), (int) (fw + .5));
                switch (ar[n]) {
                    case 1:
                        // Opcode 1 yields a Line holding only the new position; opcode 2 yields a
                        // Line from the previous point with the delta between the two transformed
                        // ends.
                        l = new Line(new Point(start.x + pp.x, start.y + pp.y), pen);
                        res.addElement(l);
                        break;
                    case 2:
                        l = new Line(new Point(start.x + pps.x, start.y + pps.y), (pp.x - pps.x), (pp.y - pps.y), 0, pen);
                        res.addElement(l);
                        break;
                }
                ps = new Point(pe.x, pe.y);
            } else if (mode == R) {
                // Mode R makes the same walk in doubles, and only opcode 2 emits a segment, from
                // the previous point to the new one. With scale 0.1, prop 0 and start (5,5), the
                // codes {1,10,0, 2,0,100} move to (1,0) and then draw from (6,5) to (6,15).
                double dpx = p.getX();
                double dpy = p.getY();
                if (ar[n] == 1) {
                    dps = new DPoint(0, 0);
                }
                dpe = new DPoint(dps.getX() + dpx, dps.getY() + dpy);
                dpps = doDProp(prop, dps.getX(), dps.getY(), fh, fw);
                dpp = doDProp(prop, dpe.getX(), dpe.getY(), fh, fw);
                switch (ar[n]) {
                    case 2:
                        vl = new VLine(new DPoint(dstart.getX() + dpps.getX(), dstart.getY() + dpps.getY()), new DPoint(dstart.getX() + dpp.getX(), dstart.getY() + dpp.getY()), pen, 0, origin, wf);
                        res.addElement(vl);
                        break;
                }
                dps = new DPoint(dpe.getX(), dpe.getY());
            }
        }
        return res;
    }

    /**
     * Same walk as the int[] version, used for glyphs from the loaded font map. Opcodes are
     * doubles: they are cast for the switch and compared directly with 1 to reset the current
     * point.
     */
    public Vector translate(double[] ar, double x, double y, int mode, int prop, double angle, int pen) {
        Vector res = new Vector();
        int px, py;
        px = py = 0;
        Point start = new Point((int) (x + .5), (int) (y + .5));
        DPoint dstart = new DPoint(x, y);
        Point ps = new Point(0, 0), pps, pp;
        pps = pp = new Point(0, 0);

        DPoint dps = new DPoint(0, 0), dpps, dpp;
        dpps = dpp = new DPoint(0, 0);

        String tmp;
        Point pe;
        DPoint dpe;
        Line l;
        VLine vl;
        double fh = fs.getY();
        double fw = fs.getX();

        for (int n = 0; n < ar.length; n += 3) {
            DPoint p = getPoint(ar[n + 1], ar[n + 2]);
            if (mode == L) {
                switch ((int) ar[n]) {
                    case 1:
                        tmp = Converter.formatDouble(x + p.getX(), 8, 3) + " " + Converter.formatDouble(y + p.getY(), 8, 3) + " moveto";
                        res.addElement(tmp);
                        break;
                    case 2:
                        tmp = Converter.formatDouble(p.getX(), 8, 3) + " " + Converter.formatDouble(p.getY(), 8, 3) + " rlineto";
                        res.addElement(tmp);
                        break;
                }

            } else if (mode == M) {
                px = (int) (p.getX() + .5);
                py = (int) (p.getY() + .5);
                if (ar[n] == 1) {
                    ps = new Point(0, 0);
                }
                pe = new Point(ps.x + px, ps.y + py);
                pps = doProp(prop, ps.x, ps.y, (int) (fh + .5), (int) (fw + .5));
                pp = doProp(prop, pe.x, pe.y, (int) (fh + .5), (int) (fw + .5));
                switch ((int) ar[n]) {
                    case 1:
                        l = new Line(new Point(start.x + pp.x, start.y + pp.y), pen);
                        res.addElement(l);
                        break;
                    case 2:
                        l = new Line(new Point(start.x + pps.x, start.y + pps.y), (pp.x - pps.x), (pp.y - pps.y), 0, pen);
                        res.addElement(l);
                        break;
                }
                ps = new Point(pe.x, pe.y);
            } else if (mode == R) {
                double dpx = p.getX();
                double dpy = p.getY();
                if (ar[n] == 1) {
                    dps = new DPoint(0, 0);
                }
                dpe = new DPoint(dps.getX() + dpx, dps.getY() + dpy);
                dpps = doDProp(prop, dps.getX(), dps.getY(), fh, fw);
                dpp = doDProp(prop, dpe.getX(), dpe.getY(), fh, fw);
                switch ((int) ar[n]) {
                    case 2:
                        vl = new VLine(new DPoint(dstart.getX() + dpps.getX(), dstart.getY() + dpps.getY()), new DPoint(dstart.getX() + dpp.getX(), dstart.getY() + dpp.getY()), pen, 0, origin, wf);
                        res.addElement(vl);
                        break;
                }
                dps = new DPoint(dpe.getX(), dpe.getY());
            }
        }
        return res;
    }

    /**
     * Applies the prop flags to a point in cell coordinates; callers pass the height before the
     * width. ROTATE maps (x, y) to (fh - y, x) and swaps fw and fh, so the mirrors that follow use
     * the turned cell's extents. With fh=10 and fw=6, (2,3) rotates to (7,2), and MIRRX then gives
     * (10-7, 2) = (3,2).
     */
    private Point doProp(int prop, int x, int y, int fh, int fw) {
        Point p = new Point(x, y);


        int tmp;
        if ((prop & ROTATE) > 0) {
            tmp = p.x;
            p.x = (fh - p.y);
            p.y = tmp;
            tmp = fw;
            fw = fh;
            fh = tmp;
        }
        if ((prop & MIRRX) > 0) {
            p.x = (fw - p.x);
        }
        if ((prop & MIRRY) > 0) {
            p.y = (fh - p.y);
        }

        return p;
    }

    /**
     * Double version of doProp with the same order of steps. The locals w and h carry the swapped
     * extents.
     */
    private DPoint doDProp(int prop, double x, double y, double fh, double fw) {
        DPoint p = new DPoint(x, y);
        double tmp, w = fw, h = fh;
        if ((prop & ROTATE) > 0) {
            tmp = p.getX();
            p.setX(fh - p.getY());
            p.setY(tmp);
            h = fw;
            w = fh;
        }
        if ((prop & MIRRX) > 0) {
            p.setX(w - p.getX());
        }
        if ((prop & MIRRY) > 0) {
            p.setY(h - p.getY());
        }
        return p;
    }

    /**
     * Scales font units to drawing units: with scale 0.1, (40,100) becomes (4,10).
     */
    public DPoint getPoint(int x, int y) {
        return new DPoint(x * scale, y * scale);
    }

    /**
     * Same scaling for the double codes from the loaded font map.
     */
    public DPoint getPoint(double x, double y) {
        return new DPoint(x * scale, y * scale);
    }

    /**
     * Converts millimetres to points at 72 points per inch and 25.4 mm per inch, so 25.4 mm gives
     * 72.
     */
    public double mmToPt(double mm) {
        return ((mm * 72) / 25.4);
    }
}
