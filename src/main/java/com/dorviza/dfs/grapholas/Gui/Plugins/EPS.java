/*
 * Writes Encapsulated PostScript drawings: each drawing method shifts and scales millimetre
 * coordinates, converts them to points and prints one PostScript line at a time through addElement
 * to the PrintWriter in prs. A written file needs this call order: openWrite, then doHeadder (it
 * writes the bounding box and defines the procedures the drawing lines call), then drawing calls,
 * then doClose for the trailer. The fields shift and scale are shared by every drawing method, and
 * writeValueVector and setShift replace them. openRead loads an existing file into r_eps, and the
 * marker searches store line indices in range_start and range_end, which writeUntilSepStart and
 * writeFromSepEnd use to copy the lines around a section.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.EpsFont;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * this class allows to perform geometric operations and to write elements to a
 * EPS-file
 * 
 */
public class EPS implements PlotInterface {

    /**
     * Flag passed to both ReadText.readTextFile and EnvironmentObject.getPrintWriter, so reading
     * and writing use the same setting.
     */
    boolean utf = false;

    /**
     * PostScript procedure name that createRectMacro defines and doRect appends after its four
     * operands; the two uses must stay the same string.
     */
    public final String RECT = "rect";
    
    /**
     * Procedure name defined by createPosRectMacro and called by doPosRect with five operands.
     */
    public final String POSRECT = "posrect";
    
    /**
     * Procedure name defined by createMarkMacro.
     */
    public final String MARK = "mark";
    
    /**
     * Procedure name defined by createCMarkMacro and called by doCMark.
     */
    public final String CMARK = "cmark";
    
    /**
     * Operator doText appends; createTextMacro writes the literal "/label", so this value must
     * keep matching that literal.
     */
    public final String LABEL = "label";
    
    /**
     * Procedure name defined by createCrossedRectMacro and called by doCrossRect.
     */
    public final String CROSSEDRECT = "crect";
    
    /**
     * Operator doArrow appends; createArrowMacro writes the literal "/arrow", so the two must
     * match.
     */
    public final String ARROW = "arrow";
    
    /**
     * Operator doSpline appends; createSplineMacro writes the literal "/spline", so the two must
     * match.
     */
    public final String SPLINE = "spline";
    
    /**
     * Section marker prefix: compareKeySep matches a line such as "% sepstart=top" against the
     * section name "top" by dropping this prefix and comparing the rest case-insensitively.
     */
    public final String SEPSTART = "% sepstart=";
    
    /**
     * End marker prefix for a named section, matched the same way as SEPSTART.
     */
    public final String SEPEND = "% sepend=";

    
    
    /**
     * Found anywhere in a line by compareKey, case-sensitively; hasToolFile records its last
     * occurrence in range_start.
     */
    public final String TOOLSTART = "% toolstart";
    
    public final String TOOLEND = "% toolend";


    /**
     * Start marker for the common block, located by hasCommon.
     */
    public final String COMMONSTART = "% commonstart";
    
    public final String COMMONEND = "% commonend";

    
    /**
     * The initializer value does not last: init sets it to false, and the constructor calls init.
     * When true, drawing methods add "%" comment lines with the unscaled millimetre values.
     */
    public boolean debug = true;

    /**
     * Built in init with size 14.0; doTextPathes changes its size before each use, and that size
     * stays in effect for later calls.
     */
    public EpsFont epf;

    /**
     * is true, if an error occured
     */
    public boolean error;

    /**
     * PrintWriter to output file
     */
    public PrintWriter prs;

    /**
     * PostScript font name written into the label procedure's selectfont line, so it must be set
     * before doHeadder runs.
     */
    public String fonttype;

    /**
     * line width
     */
    public double lw;

    /**
     * filename to be used ...
     */
    public String filename;

    /**
     * Offset in output millimetres, added after scaling (shift + val * scale) and before the point
     * conversion.
     */
    public DPoint shift;

    /**
     * Per-axis factor. Widths, heights, radii and lengths are scaled with a zero shift, because
     * they are extents, not positions.
     */
    public DPoint scale;

    /**
     * Lines of the file read by openRead; the marker searches scan it and
     * writeUntilSepStart/writeFromSepEnd copy from it.
     */
    public Vector r_eps;

    /**
     * Index of the last matching start line, or -1; each search method resets it before scanning.
     */
    public int range_start;

    /**
     * Index of the last matching end line, or -1. findEPSEnd sets it to one before the trailer
     * line.
     */
    public int range_end;
    
    /**
     * Font number passed to EpsFont in init.
     */
    public int fontnr;

    /**
     * Passed to the EpsFont constructor; assigned in the constructor before init reads it.
     */
    boolean upper;
    
    /**
     * Value returned by getName.
     */
    protected final String name = EPS.class.getSimpleName();
    
	/**
	 * Passed to EpsFont in init.
	 */
	EnvironmentObject evo;

    /**
     * Constructor
     * 
     * @param pathfile
     *            name of file
     * @param font
     *            font nr.
     * @param fonttype
     *            string of fonttype for text-function
     */
    public EPS(EnvironmentObject evo, String pathfile, int font, String fonttype, boolean u) {
    	// evo and upper are assigned before init because init passes both to the EpsFont
    	// constructor.
    	this.evo = evo;
        error = false;
        prs = null;
        upper = u;
        init(pathfile, font);
        // Set after init because init does not touch fonttype; it must be present before doHeadder
        // writes the label procedure.
        this.fonttype = fonttype;
    }

    /**
     * initialise
     * 
     * @param pathfile
     *            name of file
     * @param font
     *            font nr.
     */
    @Override
    public void init(String pathfile, int font) {
        // Line width in millimetres; doHeadder writes it as 0.1 * 72 / 25.4 ≈ 0.283 pt
        // setlinewidth.
        lw = 0.1;
        filename = pathfile;
        // Identity transform: positions pass through unchanged until setShift or writeValueVector
        // replaces these.
        shift = new DPoint(0.0, 0.0);
        scale = new DPoint(1.0, 1.0);
        // Overrides the field initializer, so a new instance writes no debug comments.
        debug = false;
        fontnr = font;
        epf = new EpsFont(evo, 14.0, font, upper);
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#getName()
     */
	@Override
	public String getName() {
		return name;
	}    
    /**
     * open function to read a file
     * 
     * @throws Exception 
     */
    public void openRead() throws Exception {
        // A null result from readTextFile becomes an exception naming the file, so the marker
        // searches are never run on a missing r_eps.
        r_eps = ReadText.readTextFile(filename, utf);
        if (r_eps == null) {
        	throw new Exception("EPS openRead on "+filename+" failed !");
        }
    }

    /**
     * open function to create a new PrintWriter to filename
     * 
     * @throws Exception 
     */
    public void openWrite() throws Exception {
        // doOpen already logs and rethrows its own failures; this check also turns a null writer
        // into an exception.
        prs = doOpen(filename);
        if (prs == null) {
        	throw new Exception("EPS open "+filename+" failed !");
        }
    }

    /**
     * shift and scale with return of string
     * 
     * @param val
     * @param shift
     * @param scale
     * @return
     */
    public String getScaledPt(double val, double shift, double scale) {
        // Example: val 10 mm, shift 5, scale 2 gives 25 mm, then 25 * 72 / 25.4 ≈ 70.866 pt, which
        // is then passed to Converter.formatDouble.
        return Converter.formatDouble(getScaledPtD(val,shift,scale),8,3);
    }

    /**
     * shift and scale with return of double
     * 
     * @param val
     * @param shift
     * @param scale
     * @return
     */
    public double getScaledPtD(double val, double shift, double scale) {
       // Order is shift-and-scale in millimetres first, then conversion to points.
       return (mmToPtD((shiftAndScale(val, shift, scale))));
    }

    /**
     * shift and scale a double value
     * 
     * @param val
     * @param shift
     * @param scale
     * @return
     */
    @Override
    public double shiftAndScale(double val, double shift, double scale) {
        // Scale comes before shift, so shift is in output units: val 3, shift 1, scale 2 gives 7,
        // not 8.
        return (shift + val * scale);
    }
    
   /**
     * draw an arc
     * 
     * @param center
     * @param alpha1
     * @param alpha2
     * @param radius
     * @param pos
     */
    public void doArc(DPoint center, double alpha1, double alpha2,
            double radius, boolean pos) {
        if (debug) {
            addElement("% arc " + center + " " + radius + " " + alpha1 + " "
                    + alpha2 + " [mm]");
        }
        // pos selects PostScript arc (counterclockwise) over arcn (clockwise). The radius is
        // scaled only by the x factor, and the angles are written in degrees unchanged.
        if (pos) {
            addElement(getScaledPt(center.getX(), shift.getX(), scale.getX())
							+ " "
                            + getScaledPt(center.getY(), shift.getY(), scale
                                            .getY()) + " " +
							getScaledPt(radius, 0, scale.getX()) + " "
                            + Converter.formatDouble(alpha1, 8, 3) + " " + Converter.formatDouble(alpha2, 8, 3) + " arc");
        } else {
            addElement(getScaledPt(center.getX(), shift.getX(), scale.getX())
							+ " "
                            + getScaledPt(center.getY(), shift.getY(), scale
                                            .getY()) + " " + 
										getScaledPt(radius, 0, scale.getX()) + " "
                            + Converter.formatDouble(alpha1, 8, 3) + " " + Converter.formatDouble(alpha2, 8, 3) + " arcn");
        }
        // Each arc is stroked on its own, so consecutive arcs are not joined into one path.
        addElement("stroke");
     	addElement("newpath");
    }

    /**
     * output a positive rectangle, with its sides extended by l
     * @param bb 
     * @param l 
     * 
     */
    public void doPosRect(DBox bb, double l) {
        if (debug) {
            addElement("% posrect " + bb + " [mm]");
        }
        // Operands x y w h l; posrect draws each side extended by l beyond both corners, with l
        // scaled by the x factor.
        addElement(
                getScaledPt(bb.getX(), shift.getX(), scale.getX())
                        + " "
                        + getScaledPt(bb.getY(), shift.getY(), scale
                                .getY()) + " "
                        + getScaledPt(bb.getWidth(), 0, scale.getX())
                        + " "
                        + getScaledPt(bb.getHeight(), 0, scale.getY())
                        +" "
                        + getScaledPt(l, 0, scale.getX())
                        +" "
                        + POSRECT);
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doRect(com.dorviza.dfs.grapholas.Tools.DBox)
     */
	@Override
	public void doRect(DBox bb) {
		if (debug) {
			addElement("% rect " + bb + " [mm]");
		}
		// Writes x y w h followed by rect; the width uses the x factor and the height the y
		// factor, both without shift.
		addElement(
				getScaledPt(bb.getX(), shift.getX(), scale.getX())
						+ " "
						+ getScaledPt(bb.getY(), shift.getY(), scale
								.getY()) + " "
						+ getScaledPt(bb.getWidth(), 0, scale.getX())
						+ " "
						+ getScaledPt(bb.getHeight(), 0, scale.getY())
						+" "
						+ RECT);
	}

    /**
     * output a crossed rectangle
     * 
     * @param bb 
     * 
     */
    public void doCrossRect(DBox bb) {
        if (debug) {
            addElement("% crect " + bb + " [mm]");
        }
        // Same operand layout as doRect; crect adds both diagonals to the outline.
        addElement(
				getScaledPt(bb.getX(), shift.getX(), scale.getX())
						+ " "
						+ getScaledPt(bb.getY(), shift.getY(), scale
								.getY()) + " "
						+ getScaledPt(bb.getWidth(), 0, scale.getX())
						+ " "
						+ getScaledPt(bb.getHeight(), 0, scale.getY())
						+" "
                        + CROSSEDRECT);
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doArrow(com.dorviza.dfs.grapholas.Tools.DPoint, double, double)
     */
    @Override
    public void doArrow(DPoint pos, double h, double rot) {
        if (debug) {
            addElement("% arrow " + pos + " [mm] rot="+rot);
            addElement("% arrow scale="+scale+" shift="+shift);
        }
        // h is scaled by the y factor, but rot is written in degrees through plain string
        // concatenation, not through formatDouble. The arrow head in the procedure has a fixed
        // size in points and does not follow scale.
        addElement(
                getScaledPt(pos.getX(), shift.getX(), scale.getX())
						+ " "
						+ getScaledPt(pos.getY(), shift.getY(), scale
								.getY()) + " "
						+ getScaledPt(h, 0, scale.getY())
						+" "
						+ rot
						+" "
                        + ARROW);
    }

	/* (non-Javadoc)
	 * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doLine(com.dorviza.dfs.grapholas.Tools.DPoint, com.dorviza.dfs.grapholas.Tools.DPoint)
	 */
	@Override
	public void doLine(DPoint sp, DPoint ep) {
		DPoint start = new DPoint(shiftAndScale(sp.getX(), shift.getX(), scale
				.getX()), shiftAndScale(sp.getY(), shift.getY(), scale.getY()));
		DPoint end = new DPoint(shiftAndScale(ep.getX(), shift.getX(), scale
				.getX()), shiftAndScale(ep.getY(), shift.getY(), scale.getY()));
		// This comment is written whether or not debug is set, so every line produces four output
		// lines: this comment, moveto, lineto and stroke.
		addElement("% tool start=" + sp + " end=" + ep + "scale=" + scale
				+ " shift=" + shift);
		// The endpoints are converted again here through getScaledPt, which formats them as
		// points.
		addElement(getScaledPt(sp.getX(), shift.getX(), scale.getX())
				+ " "
				+ getScaledPt(sp.getY(), shift.getY(), scale
				.getY()) + " moveto");
		addElement(getScaledPt(ep.getX(), shift.getX(), scale.getX())
				+ " "
				+ getScaledPt(ep.getY(), shift.getY(), scale
				.getY()) + " lineto");
    	// Each segment is stroked separately, so lines drawn through writeValueVector are never
    	// joined.
    	addElement("stroke");
	 }



    /**
     * output a polyline starting at sp
     * 
     * @param sp 
     * @param p 
     * 
     */
    public void doPolygon(DPoint sp, DPoint [] p) {
		// The path is not closed: to get a closed outline, pass sp again as the last element of p.
		// An empty p gives a moveto followed directly by stroke, which draws nothing.
		addElement(getScaledPt(sp.getX(), shift.getX(), scale.getX())
						+ " "
						+ getScaledPt(sp.getY(), shift.getY(), scale
								.getY()) + " moveto");
    	// Each vertex gets a lineto from the previous one, in array order.
    	for(int n=0;n < p.length;n++) {
    		addElement(getScaledPt(p[n].getX(), shift.getX(), scale.getX())
							+ " "
							+ getScaledPt(p[n].getY(), shift.getY(), scale
							.getY()) + " lineto");
    	}
    	addElement("stroke");
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doCMark(com.dorviza.dfs.grapholas.Tools.DBox)
     */
    @Override
    public void doCMark(DBox bb) {
        if (debug) {
            addElement("% cmark " + bb + " [mm]");
            addElement("% CMARK scale=" + scale + " shift=" + shift);
        }
        // Writes x y w h cmark; the cmark procedure centres its cross on (x, y), so bb's position
        // is used as the centre.
        addElement(
                getScaledPt(bb.getX(), shift.getX(), scale.getX())
                        + " "
                        + getScaledPt(bb.getY(), shift.getY(), scale
                                .getY()) + " "
                        + getScaledPt(bb.getWidth(), 0, scale.getX())
                        + " "
                        + getScaledPt(bb.getHeight(), 0, scale.getY())
                        +" "
                        + CMARK);
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doText(java.lang.String, double, double, double, com.dorviza.dfs.grapholas.Tools.DPoint)
     */
    @Override
    public void doText(String text, double fs, double fw, double ang, DPoint p) {
        if (debug) {
            addElement("% text " + p + " [mm]");
        }
        if (debug) {
            addElement("% output text: (string), fs, x, y, angle");
        }
        // Backslashes are escaped first, so the backslashes added for parentheses are not doubled
        // again: a(b\ becomes a\(b\\. The font size is cut to an int (10.7 becomes 10), and the
        // angle is written raw.
        addElement(
                "("
                        + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                        + ") "
                        + ((int) fs)
                        + " "
                        + getScaledPt(p.getX(), shift.getX(), scale
                                .getX())
                        + " "
                        + getScaledPt(p.getY(), shift.getY(), scale
                                .getY()) + " " + ang + " " + LABEL);
    }

    /**
     * print text as path elements
     * 
     * @param text
     * @param fs
     * @param fw
     * @param p
     */
    public void doTextPathes(String text, double fs, double fw, DPoint p, int pen) {
    	// The size is set on the shared EpsFont, so it stays in effect for any later doTextPathes
    	// call.
    	epf.setFontsize(fs, fw);
    	// Unlike the other drawing methods, this passes coordinates that are already converted to
    	// points as doubles; EpsFont produces the path lines itself.
    	Vector tp = epf.printString(text,getScaledPtD(p.getX(), shift.getX(), scale
                .getX()),getScaledPtD(p.getY(), shift.getY(), scale
                .getY()),pen);
        if (debug) {
            addElement("% text_path " + p + " [mm]");
        }
        // Each returned element is written by its toString, and one stroke at the end draws the
        // whole string.
        for(int i=0;i < tp.size();i++) {
        	addElement(tp.elementAt(i).toString());
        }
        addElement("stroke");
    }

    /* (non-Javadoc)
     * @see com.dorviza.dfs.grapholas.Gui.Plugins.PlotInterface#doSpline(com.dorviza.dfs.grapholas.Tools.DPoint, com.dorviza.dfs.grapholas.Tools.DPoint, com.dorviza.dfs.grapholas.Tools.DPoint, com.dorviza.dfs.grapholas.Tools.DPoint)
     */
    public void doSpline(DPoint sp, DPoint ep, DPoint b1, DPoint b2) {
        if (debug) {
            addElement("% spline s=" + sp + " e=" + ep + " b1=" + b1 + " b2="
                    + b2 + " [mm]");
        }
        // Operand order sp, b1, b2, ep matches the spline procedure, which pops them in reverse,
        // starting with epy.
        addElement(getScaledPt(sp.getX(), shift.getX(), scale.getX())
                + " "
                + getScaledPt(sp.getY(), shift.getY(), scale
                        .getY()) + " "
                        + getScaledPt(b1.getX(), shift.getX(), scale.getX())
                        + " "
                        + getScaledPt(b1.getY(), shift.getY(), scale
                                .getY()) + " "
                        + getScaledPt(b2.getX(), shift.getX(), scale.getX())
                        + " "
                        + getScaledPt(b2.getY(), shift.getY(), scale
                                .getY()) + " "
                        + getScaledPt(ep.getX(), shift.getX(), scale.getX())
                        + " "
                        + getScaledPt(ep.getY(), shift.getY(), scale
                                .getY()) + " " + SPLINE);
    }

    /**
     * transform coordinates of command vector by rotating it 90 degrees,
     * the direction being chosen by r90
     * 
     * @param res
     * @param r90
     * @return
     */
    public Vector rotateValueVector(Vector res, boolean r90) {
        // Element 0 of res must be the DBox giving the drawing bounds. Every later element that is
        // not a VLine is cast to VArc, so any other type throws ClassCastException.
        Vector rot = new Vector();
        DBox dim = (DBox) res.elementAt(0);
        // Printed to standard output on every call.
        System.out.println("Eps.rotateValueVector() res.size()=" + res.size()
                + " dim=" + dim);
        Object ob;
        // keep dimension size
        DBox rdim = new DBox(dim.getY(), dim.getX(), dim.getHeight(), dim
                .getWidth());
        // The new bounds swap x with y and width with height, to match the rotated content.
        rot.addElement(rdim);
        for (int i = 1; i < res.size(); i++) {
            ob = res.elementAt(i);
            if (ob instanceof VLine) {
                VLine vl = (VLine) ob;
                DPoint start = vl.start, end;
                // rotatePoint returns new points, so the VLine objects in res are left unchanged.
                start = rotatePoint(start, dim, r90);
                end = vl.end;
                end = rotatePoint(end, dim, r90);
                rot.addElement(new VLine(start, end, vl.getPen(), vl.mode,
                        vl.origin, vl.workflow));
            } else {
                VArc va = (VArc) ob;
                DPoint start = va.start, end, center;
                start = rotatePoint(start, dim, r90);
                end = va.end;
                end = rotatePoint(end, dim, r90);
                center = va.center;
                center = rotatePoint(center, dim, r90);
                // The arc's direction flag b is copied unchanged because a 90° rotation keeps the
                // sense of travel.
                rot.addElement(new VArc(start, end, center, va.b, va.pen,
                        va.origin, va.workflow));
            }
        }
        return rot;
    }

    private DPoint rotatePoint(DPoint p, DBox dim, boolean a) {
        // Example with dim x=0, y=0, w=10, h=20 and point (2,3): true gives (20-3, 2) = (17,2);
        // false gives (3, 10-2) = (3,8). Both results lie inside the swapped bounds w=20, h=10.
        if (a) {
            return new DPoint(dim.getHeight() + 2.0 * dim.getY()
                    - p.getY(), p.getX());
        }
        return new DPoint(p.getY(), dim.getWidth() + 2.0
                * dim.getX() - p.getX());
    }

    /**
     * write command vector using a type specific standard format
     * 
     * @param res
     * @param mirr
     *            allow mirroring
     */
    public void writeValueVector(Vector res, int mirr) {
        // Identity scale and zero offset and shift, so the coordinates in res are written as given
        // in millimetres.
        writeValueVector(res, new DPoint(1.0, 1.0), new DPoint(0.0, 0.0), new DPoint(0.0,
                0.0), mirr);
    }

    /**
     * write command vector using a type specific standard format
     * 
     * @param res
     * @param scale 
     * @param offset 
     * @param shift 
     * @param mirr
     *            allow mirroring
     */
    public void writeValueVector(Vector res, DPoint scale, DPoint offset, DPoint shift,
            int mirr) {
        // offset and shift are summed into the field, and the scale reference is stored. Both stay
        // in effect for every later drawing call until they are replaced.
        this.shift = new DPoint(shift.getX() + offset.getX(), shift.getY() + offset.getY());
        this.scale = scale;
    	// dim is used only as the bounds for mirroring.
    	DBox dim = (DBox) res.elementAt(0);
        // Logs the shift argument, not the combined shift-plus-offset value stored above.
        addElement("% tool scale=" + scale + " shift=" + shift);
        // Elements that are neither VLine nor VArc are skipped without output.
        for (int i = 1; i < res.size(); i++) {
            Object o = res.elementAt(i);
            if (o instanceof VLine) {
                VLine vl = (VLine) o;
                DPoint start = vl.start;
                if (mirr != 0) {
                    // doMirror changes the point object itself, so the VLine stored in res is
                    // mirrored too; a second call with the same mirr flips it back.
                    start = doMirror(mirr, start, dim);
                }
                DPoint end = vl.end;
                if (mirr != 0) {
                    end = doMirror(mirr, end, dim);
                }
                doLine(start, end);
            } else if (o instanceof VArc) {
                VArc va = (VArc) o;
                DPoint start = va.start;
                if (mirr != 0) {
                    start = doMirror(mirr, start, dim);
                }
                DPoint end = va.end;
                if (mirr != 0) {
                    end = doMirror(mirr, end, dim);
                }
                DPoint center = va.center;
                if (mirr != 0) {
                    center = doMirror(mirr, center, dim);
                }
                // Offsets from the center; getAngle returns the radius in X and the angle in
                // degrees in Y.
                double dx = start.getX()
                        - center.getX();
                double dy = start.getY()
                        - center.getY();
                DPoint radang1 = getAngle(dx, dy);
                dx = end.getX()
                        - center.getX();
                dy = end.getY()
                        - center.getY();
                DPoint radang2 = getAngle(dx, dy);
                boolean b = va.b;
                // Bit 1 mirrors x and bit 2 mirrors y. With mirr 3 both flips cancel and b is
                // kept; with mirr 1 or 2 b is inverted.
                if (((mirr & 1) > 0) != ((mirr & 2) > 0)) {
                    b = !b;
                }
                // The arc runs from the end point's angle to the start point's angle, and its
                // radius is the distance from the start point to the center. Mirroring one axis
                // reverses the direction of travel, so the arc/arcn choice is flipped when exactly
                // one mirror bit is set.
                doArc(center, radang2.getY(), radang1.getY(), radang1
                        .getX(), b);
            }
        }
    }

    // modify dimension
    private DPoint doMax(DPoint d, DPoint max) {
        // Raises max in place to the per-axis maximum of d and max, and returns the same object it
        // was given.
        if (d.getX() > max.getX()) {
            max.setX(d.getX());
        }
        if (d.getY() > max.getY()) {
            max.setY(d.getY());
        }
        return max;
    }

    //
    // allow mirroring
    private DPoint doMirror(int mirr, DPoint in, DBox dim) {
        // Reflects about the centre of dim: x' = 2*x0 + w - x. With dim x=10, w=20, the value 12
        // becomes 28. The point passed in is changed and returned.
        double tmp;
        // x
        if ((mirr & 1) > 0) {
            tmp = in.getX() - dim.getX();
            in.setX(dim.getX() + dim.getWidth() - tmp);
        }
        // y
        if ((mirr & 2) > 0) {
            tmp = in.getY()
                    - dim.getY();
            in.setY(dim.getY() + dim.getHeight() - tmp);
        }
        return (in);
    }

    /**
     * this function creates a new PrintWriter and keeps it available in 'prs'
     * @param file 
     * @return 
     * @throws Exception 
     * 
     */
    public PrintWriter doOpen(String file) throws Exception {
		File fdes = new File(file);
		PrintWriter prs = null;
		try {
			// This local shadows the field; the field is set only when openWrite stores the
			// returned writer.
			prs = EnvironmentObject.getPrintWriter(fdes, utf);
		} catch (Exception e) {
			System.out.println("EPS.doOpen(): "+e);
			// The exception is logged to standard output and rethrown unchanged, so openWrite's
			// caller sees the original cause.
			throw e;
		}
		return prs;
    }

    @Override
    public void addElement(Object element) {
        // prs must already be opened by openWrite, since the constructor leaves it null. Any
        // element that is not a String fails the cast.
        prs.println((String)element);
    }
    
    /**
     * this function closes the internal PrintWriter inserting the trailer data
     *  
     */
    public void doClose() {
        // Writes the page trailer and end-of-file comments, then closes the writer; this must be
        // the last call on a written file.
        addElement("%%PageTrailer");
        addElement("showpage");
        addElement("%%Trailer");
        addElement("%%EOF");
        prs.close();
    }

    @Override
    public void setShift(DPoint shift,DPoint scale) {
        // Both references are replaced and stay in effect until the next setShift or
        // writeValueVector call.
        this.shift=shift;
        this.scale=scale;
    }

    /**
     * this function writes the PS header in EPS format
     * @param bb 
     * 
     */
    public void doHeadder(DBox bb) {
        // The creation date uses the default locale for the month abbreviation.
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = (new Date()).getTime();
        String wert = datef.format(new Date(millis));
        addElement("%!PS-Adobe-2.0 EPSF-1.2");
        // The bounding box uses the current shift and scale, rounded to whole points, so setShift
        // must come before this call. Example: bb x=0, width 100 mm at identity gives 0 and 283
        // (283.46 rounded).
        addElement("%%BoundingBox: " + getIntPtFromMM(shiftAndScale(bb.getX(), shift.getX(), scale.getX())) + " " +
        		getIntPtFromMM(shiftAndScale(bb.getY(), shift.getY(), scale.getY())) + " " +
        		getIntPtFromMM(shiftAndScale(bb.getX() + bb.getWidth(), shift.getX(), scale.getX())) + " " +
        		getIntPtFromMM(shiftAndScale(bb.getY() + bb.getHeight(), shift.getY(), scale.getY())));
        addElement("%%Title: " + filename);
        addElement("%%Creator: Grapholas");
        addElement("%%CreationDate: " + wert);
        addElement("%%EndComments");
        addElement("%%Page: 1 1");
        addElement("%LogicalPage: 1");

        // The procedures must be defined in the header, before any drawing line calls them,
        // because PostScript looks the names up when the line executes.
        createTextMacro();
        createRectMacro();
        createPosRectMacro();
        createCrossedRectMacro();
        createCMarkMacro();
        createArrowMacro();
        createSplineMacro();
        addElement("%------------------------------------------");
        addElement("% setlinewidth : 0.1 mm ( 0.1*72/Constants.INCHINMM)");
        addElement(mmToPt(lw) + " setlinewidth");
    }

    //
    // create Command : Curved line
    private void createSplineMacro() {
        addElement("%------------------------------------------");
        addElement("% draw a curve: spx, spy, b1x, b1y, b2x, b2y, epx, epy");
        // The operands are popped in reverse push order, so the last pushed value (epy) is defined
        // first.
        addElement("/spline {");
        addElement(" /epy exch def     % end point y");
        addElement(" /epx exch def     % end point x");
        addElement(" /b2y exch def     % bezier 2 y");
        addElement(" /b2x exch def     % bezier 2 x");
        addElement(" /b1y exch def     % bezier 1 y");
        addElement(" /b1x exch def     % bezier 1 x");
        addElement(" /spy exch def     % start point y");
        addElement(" /spx exch def     % start point x");
        // gsave/grestore keep the curve's path and graphics state from leaking into later lines.
        addElement(" gsave");
        addElement(" spx spy moveto");
        addElement(" b1x b1y b2x b2y epx epy curveto");
        addElement(" stroke");
        addElement(" grestore");
        addElement("} def");
    }

    //
    // create command : Text
    private void createTextMacro() {
        addElement("%------------------------------------------");
        addElement("% rotated Text Ausgeben: text, fs, x, y, angle");
        addElement("/label {");
        addElement(" /ang exch def     % Angle");
        addElement(" /y exch def     % y");
        addElement(" /x exch def     % x");
        addElement(" /fs exch def     % font size");
        addElement(" /tx exch def     % text");
        addElement(" gsave");
        // The text is drawn with its start at (x, y) and rotated about that point by ang degrees.
        addElement("x y translate");
        addElement("ang rotate");
        addElement("0 0 moveto");
        // The font name from fonttype is inserted here when the header is written.
        addElement("/" + fonttype + " fs selectfont");
        addElement("tx show");
        addElement("grestore");
        addElement("} def");
    }

    //
    // create command : arrow
    private void createArrowMacro() {
        addElement("%------------------------------------------");
        addElement("% rotated Text Ausgeben: text, fs, x, y, angle");
        addElement("/arrow {");
        addElement(" /ang exch def     % Angle");
        addElement(" /h exch def     % shaft");
        addElement(" /y exch def     % y");
        addElement(" /x exch def     % x");
        addElement(" gsave");
        addElement(" x y translate");
        addElement(" ang rotate");
        addElement(" 0 0 moveto");
        // The shaft runs h points along the rotated +y axis.
        addElement(" 0 h rlineto");
        addElement(" 0 0 moveto");
        // The head is a closed triangle from (0,0) to (-5,10) to (5,10), so its tip is at (x, y)
        // and with ang 0 the arrow points down.
        addElement(" -5 10 rlineto");
        addElement(" 10 0 rlineto");
        addElement(" closepath");
        addElement(" stroke");
        addElement(" grestore");
        addElement("} def");
    }

    //
    // create command : positive rectangle
    private void createPosRectMacro() {
        addElement("%------------------------------------------");
        addElement("%Some function definitions:");
        addElement("% x y w h lposrect - Rectangular x,y= bottom, left w, h= width, height l=nose");
        addElement("/" + POSRECT + " {");
        addElement(" /l exch def     % Length");
        addElement(" /h exch def     % Hoehe");
        addElement(" /w exch def     % Breite");
        addElement(" /y exch def     % Y-Position");
        addElement(" /x exch def     % X-Position");
        // Four separate segments, not a closed path. Example x=0, y=0, w=10, h=5, l=2: the bottom
        // edge runs from (-2,0) to (12,0), and the right edge at x=10 runs from y=-2 to y=7.
        addElement(" x l neg add y moveto");
        addElement(" w l add l add 0 rlineto");
        addElement(" x w add y l neg add moveto");
        addElement(" 0 h l add l add rlineto");
        addElement(" x l neg add y h add moveto");
        addElement(" w l add l add 0 rlineto");
        addElement(" x y l neg add moveto");
        addElement(" 0 h l add l add rlineto");
        addElement(" stroke");
     	addElement(" newpath");
        addElement("} def");
    }

    //
    // create command : rectangle
    private void createRectMacro() {
        addElement("%------------------------------------------");
        addElement("%Some function definitions:");
        addElement("% x y w h " + RECT + " - Rectangular x,y= bottom, left w, h= width, height");
        addElement("/" + RECT + " {");
        addElement(" /h exch def     % Hoehe");
        addElement(" /w exch def     % Breite");
        addElement(" /y exch def     % Y-Position");
        addElement(" /x exch def     % X-Position");
        // closepath joins the last corner back to (x, y) cleanly.
        addElement(" x y moveto");
        addElement(" w 0 rlineto 0 h rlineto w neg 0 rlineto");
        addElement(" closepath");
        addElement(" stroke");
     	addElement(" newpath");
        addElement("} def");
    }

    //
    // create command : crossed rectangle
    private void createCrossedRectMacro() {
        addElement("%------------------------------------------");
        addElement("%Some function definitions:");
        addElement("% x y w h " + CROSSEDRECT + " - Rectangular x,y= bottom, left w, h= width, height");
        addElement("/" + CROSSEDRECT + " {");
        addElement(" /h exch def     % Hoehe");
        addElement(" /w exch def     % Breite");
        addElement(" /y exch def     % Y-Position");
        addElement(" /x exch def     % X-Position");
        addElement(" x y moveto");
        addElement(" w 0 rlineto 0 h rlineto w neg 0 rlineto");
        addElement(" closepath");
        // The diagonals run from (x,y) to (x+w,y+h) and from (x,y+h) to (x+w,y).
        addElement(" x y moveto");
        addElement(" w h rlineto");
        addElement(" x y h add moveto");
        addElement(" w h neg rlineto");
        addElement(" stroke");
     	addElement(" newpath");
        addElement("} def");
    }

    //
    // create command : mark
    private void createMarkMacro() {
        addElement("%------------------------------------------");
        addElement("% Register-mark x,y= bottom, left w, h= width, height");
        addElement("/" + MARK + " { ");
        addElement(" /h exch def     % Hoehe");
        addElement(" /w exch def     % Breite");
        addElement(" /y exch def     % Y-Position");
        addElement(" /x exch def     % X-Position");
        // Draws a plus sign inside the box: a horizontal line at y + h/2 from x to x+w, and a
        // vertical line at x + w/2 from y to y+h.
        addElement(" x h 2 div y add moveto");
        addElement(" w 0 rlineto");
        addElement(" w 2 div x add y moveto");
        addElement(" 0 h rlineto");
        addElement(" stroke");
     	addElement(" newpath");
        addElement("} def");
    }

    //
    // create command : cmark
    private void createCMarkMacro() {
        addElement("%------------------------------------------");
        addElement("% Register-mark x,y= bottom, left w, h= width, height");
        addElement("/" + CMARK + " { ");
        addElement(" /h exch def     % Hoehe");
        addElement(" /w exch def     % Breite");
        addElement(" /y exch def     % Y-Position");
        addElement(" /x exch def     % X-Position");

        // Starts at (x + w/2, y) and draws -w to reach (x - w/2, y), then runs from (x, y + h/2)
        // down h. The cross is therefore centred on (x, y), not placed at the bottom-left corner.
        addElement(" w 2 div x add y moveto");
        addElement(" -1.0 w mul 0 rlineto");
        addElement(" x h 2 div y add moveto");
        addElement(" 0 -1.0 h mul rlineto");

        addElement(" stroke");
     	addElement(" newpath");
        addElement("} def");
    }

    public boolean isExistingSep(String sep) {
        range_end = -1;
        range_start = -1;
        // The start and end markers are searched separately and the last match of each wins.
        // range_end can stay -1 or come before range_start, and the result depends only on whether
        // a start marker was found.
        for (int n = 0; n < r_eps.size(); n++) {
            String tmp = r_eps.elementAt(n).toString();
            if (compareKeySep(tmp, SEPSTART, sep)) {
                range_start = n;
            } else if (compareKeySep(tmp, SEPEND, sep)) {
                range_end = n;
            }
        }
        // Printed to standard output on every call.
        System.out
                .println("EPS.isExistingSep() range_start=" + range_start + " end=" + range_end);
        return (range_start >= 0);
    }

    public boolean hasToolFile() {
        range_end = -1;
        range_start = -1;
        for (int n = 0; n < r_eps.size(); n++) {
            String tmp = r_eps.elementAt(n).toString();
            // compareKey matches the marker anywhere in the line, case-sensitively.
            if (compareKey(tmp, TOOLSTART)) {
                range_start = n;
            } else if (compareKey(tmp, TOOLEND)) {
                range_end = n;
            }
        }
        return (range_start >= 0);
    }

    public boolean hasCommon() {
        range_end = -1;
        range_start = -1;
        for (int n = 0; n < r_eps.size(); n++) {
            String tmp = r_eps.elementAt(n).toString();
            if (compareKey(tmp, COMMONSTART)) {
                range_start = n;
            } else if (compareKey(tmp, COMMONEND)) {
                range_end = n;
            }
        }
        return (range_start >= 0);
    }

    public boolean findEPSEnd() {
        range_end = -1;
        range_start = -1;
        for (int n = 0; n < r_eps.size(); n++) {
            String tmp = r_eps.elementAt(n).toString();
            // Only the last trailer line counts. range_end is set one before it, so
            // writeFromSepEnd resumes at the trailer line and new content goes in before it.
            if (tmp.equalsIgnoreCase("%%PageTrailer")) {
                range_start = n;
                range_end = n - 1;
            }
        }
        // This condition holds for every value range_start can take, so the method returns true
        // even with no trailer. In that case both indices are -1: writeUntilSepStart copies
        // nothing and writeFromSepEnd copies the whole file.
        return (range_start >= -1);
    }

    public boolean writeUntilSepStart() {
        // Copies the lines before range_start, leaving out the start marker itself; with
        // range_start -1 nothing is copied.
        for (int n = 0; n < range_start; n++) {
            String tmp = r_eps.elementAt(n).toString();
            addElement(tmp);
        }
        return true;
    }

    public boolean writeFromSepEnd() {
        // Copies the lines after range_end, leaving out the end marker; with range_end -1 the
        // whole file is copied. Replacing a section means calling writeUntilSepStart, writing the
        // new lines including new markers, then calling writeFromSepEnd.
        for (int n = (range_end + 1); n < r_eps.size(); n++) {
            String tmp = r_eps.elementAt(n).toString();
            addElement(tmp);
        }
        return true;
    }

    public String mmToPt(double mm) {
        return Converter.formatDouble(mmToPtD(mm), 8, 3);
    }
    
    /**
     * convert value in mm to pt (1/72 inch)
     * @param mm 
     * @return 
     */
    public static double mmToPtD(double mm) {
        // 72 points per inch over 25.4 mm per inch: 25.4 mm gives 72 pt.
        return (mm * 72.0 / 25.4);
    }

    /**
     * convert value in pt (1/72 inch) to mm
     * @param pt 
     * @return 
     */
    public double ptToMm(double pt) {
        // Inverse of mmToPtD: 72 pt gives 25.4 mm.
        return (pt * 25.4 / 72.0);
    }
    /**
     * convert value in mm to pt (1/72 inch)
     * @param mm 
     * @return 
     */
    public int getIntPtFromMM(double mm) {
        double tmp = (mm * 72.0 / 25.4);
        // Adding 0.5 before truncating rounds non-negative values to the nearest point: 10 mm is
        // 28.35 pt and becomes 28.
        return (int) (tmp + 0.5);
    }

    private boolean compareKeySep(String in, String key, String sep) {
        int ind;
        // The key may occur anywhere in the line, but the name is taken as everything after the
        // first key.length() characters. So a match happens only when the marker starts the line
        // and the name is the rest of the line, ignoring case.
        ind = in.indexOf(key);
        if (ind >= 0) {
            in = in.substring(key.length(), in.length());
            if (in.equalsIgnoreCase(sep)) {
                return true;
            }
        }
        return false;
    }

    private boolean compareKey(String in, String key) {
        int ind;
        // Case-sensitive substring test: "x % toolstart y" matches TOOLSTART.
        ind = in.indexOf(key);
        if (ind >= 0) {
            return true;
        }
        return false;
    }

    /**
     * get angle of differential pair
     * @param dx 
     * @param dy 
     * @return 
     * 
     */
    public DPoint getAngle(double dx, double dy) {
        DPoint res = new DPoint(0.0, 0.0);
        // if no difference -> return zero angle
        if ((dx == 0) & (dy == 0)) {
            res.setX(0.0);
            res.setY(0.0);
        } else {
            // The radius is returned in X and the angle in degrees in Y.
            res.setX(Math.sqrt((dx * dx + dy * dy)));
            // Guards the case where the squares underflow to zero, such as dx = 1e-200, so the
            // asin step never divides by zero.
            if (res.getX() != 0) {
                res.setY(Math.asin(dy / res.getX()));
            } else {
                res.setY(0.0);
            }
        }
        // asin gives -90..90 degrees; the branches below map this onto 0..360 by quadrant.
        res.setY(res.getY() * 180.0 / Math.PI);
        //
        if (dx < 0) {
            // For the left half-plane: dx=-1, dy=1 gives 180-45 = 135, and dx=-1, dy=-1 gives
            // 180+45 = 225.
            res.setY(180.0 - res.getY());
        } else if (dy < 0) {
            // For the fourth quadrant: dx=1, dy=-1 gives 360-45 = 315.
            res.setY(360.0 + res.getY());
        }
        return (res);
    }

}
