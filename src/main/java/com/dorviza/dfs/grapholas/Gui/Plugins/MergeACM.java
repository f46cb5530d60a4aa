/*
 * Turns per-image plate jobs into merged plot and cut geometry. Each addImageObject call builds
 * one VirtualPlotDevice holding that image's bounds, outline, staggered-cut or freehand geometry,
 * drill holes, marks and text, and appends it to pars. Every layout position is shifted by the
 * zx/zy offset. getAllCutObjects moves the cut objects out of pars, translatePars converts pars
 * and the cut list, and outPutObjects joins everything into vplo, then filters, optimizes, mirrors
 * and rotates it. init must run before images are added, because it creates errors and resets
 * textError; outPutObjects reads the cutData that translatePars sets.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.FreeHandTools;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Models.CadLayerMap;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandLineListener;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.LineFilterMethods;
import com.dorviza.dfs.grapholas.Tools.SDBox;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MergeACM {
	/**
	 * Source of defaults (def), device properties (dProp), messages (blang), the log and feature
	 * flags that switch whole branches on or off.
	 */
	EnvironmentObject evo;

	/**
	 * Supplies the plate frame values for the core area in cutOptimizeVLines and the per-knife
	 * frames read by addFtMarks and addHoles.
	 */
	JobObject jobO;

	double inc;

	DPoint[] zero;

	/**
	 * Per-character width and height for text. It starts from the environment defaults and is
	 * replaced inside addText, and the replacement stays in the field for later images.
	 */
	DPoint fontMetric;

	public double borderGap = 1;

	/**
	 * Merged output device. init gives it its bounding box and outPutObjects fills its tool list.
	 */
	public VirtualPlotDevice vplo;

	/**
	 * Layout offset subtracted from every x and y position placed on the plate. Callers set it; no
	 * method here assigns it.
	 */
	public double zx, zy;

	/**
	 * One device per image, in the order addImageObject added them; getAllCutObjects and
	 * translatePars rewrite each device's tool list in place.
	 */
	Vector<VirtualPlotDevice> pars;

	/**
	 * Translated cut list, written only by translatePars and fed through doFilter in
	 * outPutObjects.
	 */
	Vector cutData;

	/**
	 * True when knife is positive. It stops line filtering for unmirrored output, skips the
	 * cut-order optimization, and is passed to XLText and the diagonal rectangle cutter.
	 */
	boolean bevelKnife = false;

	/**
	 * Handed to the ACM converter in debugAcm.
	 */
	boolean debug;

	/**
	 * useClips is set by the freehand branches (reg solution and bag solution); ccw is passed to
	 * the AcmCutting used for line-editor rectangles.
	 */
	boolean useClips, ccw;

	/**
	 * Knife type; positive values turn bevelKnife on, and the value selects the frame read from
	 * jobO.getKongFrame.
	 */
	int knife;

	/**
	 * Corner marker lines added by addAcm for every staggered-cut image. They build up across all
	 * images and are reduced to two bounding markers in getAllCutObjects.
	 */
	Vector<VLine> fakes;

	/**
	 * Boxes taken by reg and bag marks. It is created on the first image that has a freetag and
	 * kept afterwards, so areas from later images are added to the same list.
	 */
	Vector<DBox> reservedAreas = null;

	/**
	 * One entry per version problem, the image base name plus the patch version string; created by
	 * init.
	 */
	public Vector<String> errors;

	/**
	 * Bit set built from OUTOFBOUNDS, OVERLAPPING and VERSIONERROR by OR-ing in addText; init
	 * resets it to zero.
	 */
	public int textError = 0; // see below

	/**
	 * The three error values are distinct powers of two so they can be combined in textError and
	 * tested with a bit mask.
	 */
	public static final int OUTOFBOUNDS = 1;

	public static final int OVERLAPPING = 2;

	public static final int VERSIONERROR = 4;

	/**
	 * Stores the environment and job, derives bevelKnife from the knife type, and prepares an
	 * empty merged device with an empty image list.
	 */
	public MergeACM(EnvironmentObject evo, JobObject jobO, int knife,
			double inc, DPoint[] zero, boolean ccw, boolean debug) {
		reservedAreas = null;
		this.evo = evo;
		this.jobO = jobO;
		this.inc = inc;
		this.zero = zero;
		this.debug = debug;
		this.ccw = ccw;
		bevelKnife = knife > 0;
		this.knife = knife;
		fontMetric = new DPoint(evo.def.textWidth, evo.def.textHeight);
		pars = new Vector<VirtualPlotDevice>();
		vplo = new VirtualPlotDevice();
		vplo.init(null);
	}

	/**
	 * Builds a fresh DBox from bd so the object handed to vplo is not the caller's, then clears
	 * the error state for a new run.
	 */
	public void init(DBox bd, DPoint[] offsetV) {
		DBox bounds = new DBox(bd.getX(), bd.getY(), bd.getWidth(), bd
				.getHeight());
		vplo.setBoundingBox(bounds);
		vplo.setOffsetV(offsetV);
		textError = 0;
		errors = new Vector<String>();
	}

	/**
	 * Takes copies of all pen-11 lines from the merged device, lets the double-cut filter derive
	 * premount-after-cut lines from them using the xl tolerance, and appends those results to the
	 * merged tool list.
	 */
	public void addPremountAfterCut() {
		Vector tool = getAllLinesByPen(vplo.getTool(), 11);
		DoubleCutFilterD dcf = new DoubleCutFilterD(evo.dProp.xlIncrement,
				evo.dProp.oldCoverFilter);
		Vector data = dcf.doPremountAfterCut(tool, evo.dProp.xlTolerance);
		Vector mytool = vplo.getTool();
		mytool.addAll(data);
		vplo.addTool(mytool, true);
		vplo.tool = mytool;
	}

	/**
	 * Prints the pen of every VLine in v, with its index; other element types are skipped
	 * silently.
	 */
	private void debugVLines(Vector v, String name) {
		System.out.println("debugVLines " + name + " ---------------------------");
		for (int n = 0; n < v.size(); n++) {
			Object o = v.elementAt(n);
			if (o instanceof VLine) {
				VLine l = (VLine) o;
				System.out.println("debugVLines " + n + " pen=" + l.getPen());
			}
		}
	}

	/**
	 * Returns new VLine objects with the same endpoints, mode, origin and workflow as each line
	 * whose pen matches; non-line objects are ignored, and an empty input gives an empty vector.
	 */
	public Vector getAllLinesByPen(Vector tool, int pen) {
		Vector res = new Vector();
		for (int n = 0; n < tool.size(); n++) {
			Object o = tool.elementAt(n);
			if (o instanceof VLine) {
				VLine l = (VLine) o;
				if (l.getPen() == pen)
					res.addElement(new VLine(l.start, l.end, l.getPen(),
							l.mode, l.origin, l.workflow));
			}
		}
		return res;
	}

	/**
	 * Splits every image device in two: rectangles, polygons and pen-10 lines go to the result,
	 * and everything else stays as the device's new tool list. Because the devices are rewritten,
	 * a second call finds none of those objects again. The corner markers from fakes are appended
	 * last, after being reduced by filterBoundCorrection.
	 */
	public Vector getAllCutObjects() {
		Vector res = new Vector();
		for (int n = 0; n < pars.size(); n++) {
			VirtualPlotDevice par = pars.elementAt(n);
			pars.setElementAt(par, n);
			Vector tool = par.getTool();
			Vector nv = new Vector();
			for (int m = 0; m < tool.size(); m++) {
				Object o = tool.elementAt(m);
				if (o instanceof VMergeRect) {
					res.addElement(o);
				} else if (o instanceof VMergePolygon) {
					res.addElement(o);
				} else if (o instanceof VLine) {
					VLine l = (VLine) o;
					if (l.getPen() == 10)
						res.addElement(l);
					else
						nv.addElement(o);
				} else
					nv.addElement(o);
			}
			par.tool = nv;
			pars.setElementAt(par, n);
		}
		if (fakes != null)
			res.addAll(filterBoundCorrection(fakes));
		return res;
	}

	/**
	 * Converts every image's tool list with the ACM translator, using 9 as the last argument, and
	 * the cut list with 1, storing the cut result in cutData.
	 */
	public void translatePars(VDToAcm vdm, Vector cuts) {
		// acm translation
		for (int n = 0; n < pars.size(); n++) {
			VirtualPlotDevice par = pars.elementAt(n);
			par.tool = vdm.translate(par.getTool(), false, 9);
			pars.setElementAt(par, n);
		}
		cutData = vdm.translate(cuts, false, 1);
	}

	/**
	 * Same steps as the ACM variant but with the iScript translator.
	 */
	public void translatePars(VDToIScript vdm, Vector cuts) {
		// iScript translation
		for (int n = 0; n < pars.size(); n++) {
			VirtualPlotDevice par = pars.elementAt(n);
			par.tool = vdm.translate(par.getTool(), false, 9);
			pars.setElementAt(par, n);
		}
		cutData = vdm.translate(cuts, false, 1);
	}

	/**
	 * Prints text, pen and start point of every VText in v under the heading s.
	 */
	private void printTextObjects(String s, Vector v) {
		System.out.println(s + ":");
		for (int n = 0; n < v.size(); n++) {
			Object o = v.elementAt(n);
			if (o instanceof VText) {
				VText t = (VText) o;
				System.out.println("VText: " + t.text + " pen=" + t.pen
						+ " start=" + t.start);
			}
		}
	}

	/**
	 * Runs cut data through the double-cut filter and returns the filtered list. Gaps are always
	 * filtered with the xl tolerance. With filterLines, pen-22 lines and arcs are held back from
	 * line filtering and appended after the filtered lines. Without it, only empty moves are
	 * removed.
	 */
	public Vector doFilter(boolean filterLines, Vector in) {
		AcmCutting acm = new AcmCutting();
		boolean useOld = false;
		Vector data = null;
		// useOld is fixed to false here, so the DoubleCutFilterD branch below is the one that
		// runs.
		if (useOld) {
			int tolerance = (int) (evo.dProp.xlTolerance / evo.dProp.xlIncrement);
			Vector lcu = acm.toLines(in, evo.dProp.xlIncrement,
					evo.dProp.xlTolerance);
			DoubleCutFilter dcf = new DoubleCutFilter();
			Vector cuts = dcf.filterForGaps(lcu, tolerance);
			if (filterLines) {
				cuts = dcf.filterLines(cuts, tolerance);
			}
			data = acm.toVLines(cuts, evo.dProp.xlIncrement);
		} else {
			DoubleCutFilterD dcf = new DoubleCutFilterD(evo.dProp.xlIncrement,
					evo.dProp.oldCoverFilter);
			data = dcf.filterForGaps(in, evo.dProp.xlTolerance);

			if (filterLines) {
				Vector twentytwo = new Vector();
				Vector lines = new Vector();
				for (int n = 0; n < data.size(); n++) {
					Object o = data.elementAt(n);
					// Objects that are neither VLine nor VArc keep pen 0 and therefore go into the
					// list that is line-filtered.
					int pen = 0;
					if (o instanceof VLine) {
						VLine l = (VLine) o;
						pen = l.getPen();
					} else if (o instanceof VArc) {
						VArc l = (VArc) o;
						pen = l.getPen();
					}
					if (pen == 22)
						twentytwo.addElement(o);
					else
						lines.addElement(o);
				}
				data = dcf.filterLines(lines, evo.dProp.xlTolerance, true);
				data.addAll(twentytwo);
			} else {
				data = dcf.removeMoveLines(data); // takes out empty moves only
			}
		}
		return data;
	}

	/**
	 * Builds the final output in a fixed order: the merged bounding box, then each image's tools
	 * in pars order, then the filtered cut data. It writes them to vplo and, for straight knives
	 * only, reorders standard pen-21 lines and, if allowed, autokontour pen-19 lines. The box
	 * origin is then moved to zero before the optional X and Y mirroring and the -90 degree
	 * rotation.
	 */
	public void outPutObjects(boolean mirr) {
		Vector data = new Vector();
		data.addElement(vplo.getBoundingBox());
		for (int n = 0; n < pars.size(); n++) {
			VirtualPlotDevice par = pars.elementAt(n);
			data.addAll(par.getTool());
		}
		boolean doFilter = true;
		// Line filtering follows the xlOptimize setting but is switched off for a bevel knife on
		// unmirrored output; mirrored output with a bevel knife still gets it.
		boolean filterLines = evo.def.xlOptimize & doFilter;
		bevelKnife = knife > 0;
		if (!mirr && bevelKnife)
			filterLines = false;
		data.addAll(doFilter(filterLines, cutData));
		vplo.tool = data;
		vplo.writeValueVector(data);
		if (!bevelKnife)
			cutOptimizeVLines(vplo, 21); // Standard objects
		if (!bevelKnife && evo.dProp.allowOptimzeFreehandContour)
			cutOptimizeVLines(vplo, 19); // autokontour

		// Moves the bounding box origin to zero so that mirroring and rotation work about a box
		// that starts at the origin.
		DBox bb = vplo.getBoundingBox();
		bb.setX(0.0);
		bb.setY(0.0);
		if (evo.def.kong_mirrorX)
			vplo.mirrorTool(0, bb);
		if (evo.def.kong_mirrorY)
			vplo.mirrorTool(1, bb);
		if (evo.def.kong_rotate) {
			vplo.rotateTool(-90);
		}
	}

	/**
	 * Reorders the lines of one pen channel inside the merged device with CutFilter, leaving every
	 * other object untouched. Lines whose origin is 2 are excluded. The filter needs a plate box
	 * and a core box in coordinates shifted so the bounds start at zero. When no line qualifies,
	 * or the core does not overlap the bounds, the device is left as it is. The result has the
	 * untouched objects first, then the optimized lines in corrected order.
	 */
	private void cutOptimizeVLines(VirtualPlotDevice vplo, int channel) {
		// optimize trail end order
		// create cut filter
		double protectedLength = evo.dProp.xlSafeFrame;

		Box2D<Double> b = vplo.getBoundingBox();
		Box2D<Double> bounds = new Box2D<Double>(b.getX(), b.getY(), b
				.getWidth(), b.getHeight());
		Vector data = vplo.getTool();
		Vector td = new Vector();
		Vector unchanged = new Vector();
		Vector test = new Vector();
		for (int n = 0; n < data.size(); n++) {
			Object o = data.elementAt(n);
			if (o instanceof VLine) {
				VLine l = (VLine) o;
				if (l.getPen() == channel && l.origin != 2) {// staggered cut
																// lines are not
																// optimized
					td.addElement(o);
					try {
						test.addElement(l.clone());
					} catch (Exception e) {
					}
				} else
					unchanged.addElement(o);
			} else
				unchanged.addElement(o);
		}
		if (td.size() <= 0)
			return;

		// define core area by plate frame
		double w = bounds.getMaxX() - jobO.getPlate_fgaa();// xlmax
		double h = bounds.getMaxY() - jobO.plate_fgac;
		Box2D<Double> plate = new Box2D<Double>(jobO.getPlate_fgaa(),
				jobO.plate_fgac, w, h);

		// The core is the plate shrunk by the safe frame on every side; with a plate at x 20,
		// width 480 and a safe frame of 10, the core spans x 30 to 490.
		Box2D<Double> core = new Box2D<Double>(plate.getX()+evo.dProp.xlSafeFrame,
				plate.getY()+evo.dProp.xlSafeFrame, plate.getWidth() - 2 * evo.dProp.xlSafeFrame,
				plate.getHeight() - 2 * evo.dProp.xlSafeFrame);
		// plate smaller than the safe frame: collapse the core to the center
		if (plate.getWidth() < 2 * evo.dProp.xlSafeFrame) {
			core.setX(plate.getX() + plate.getWidth() / 2);
			core.setWidth(0.0);
		}
		if (plate.getHeight() < 2 * evo.dProp.xlSafeFrame) {
			core.setY(plate.getY() + plate.getHeight() / 2);
			core.setHeight(0.0);
		}
		
		// The Area2D only carries the bounds origin, as width and height, so that it can be
		// subtracted to shift the plate to zero.
		Area2D<Double> offset = new Area2D<Double>(bounds.getX(),
				bounds.getY());

		// Adjust bounds to zero
		Box2D<Double> resPlate = new Box2D<Double>(bounds.getX() - offset.getWidth(),
				bounds.getY() - offset.getHeight(),
				bounds.getWidth(),
				bounds.getHeight());
		// The overlap of core and bounds becomes the filter's core; its size is taken as absolute
		// values and it is moved by the bounds origin into the zero-based frame.
		Box2D<Double> ov = core.checkIfTwoBoxesOverlap(bounds);
		if (ov.getSize().getArea() == 0)
			return;
		Box2D<Double> over = new Box2D<Double>(ov.getX(),ov.getY(),Math.abs(ov.getWidth()),Math.abs(ov.getHeight()));
		Box2D<Double> resCore = new Box2D<Double>(ov.getX() - bounds.getX(), ov.getY() - bounds.getY(),
				over.getWidth(), over.getHeight());
		boolean ignoreZones = false;
		// convert boxes for the filter
		DBox resP = new DBox(resPlate.getX(),resPlate.getY(),resPlate.getWidth(),resPlate.getHeight());
		DBox resC = new DBox(resCore.getX(),resCore.getY(),resCore.getWidth(),resCore.getHeight());
		CutFilter cf = new CutFilter(resP, resC, evo.dProp.centerTolerance,
				evo.dProp.slopeError,ignoreZones);
		// If combining fails, the stack trace is printed and the uncombined lines go on to the
		// filter.
		try {
			td = cf.doCombine(td);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		vplo.tool = td;
		// protectedLength is the safe frame width, passed to the filter with the combined lines.
		Vector opti = cf.filter(td, protectedLength);
		unchanged.addAll(CutFilter.correctOrder(opti));
		vplo.core = resC;
		vplo.addTool(unchanged, true);
	}

	/**
	 * Builds one image's device and appends it to pars. It returns false when the staggered-cut
	 * conversion rejects the data or when front registration is asked for on mirrored output; in
	 * both cases nothing is added. The tool list always starts with the image bounds, then the
	 * outline (or staggered-cut geometry), holes, freehand geometry, front marks and labels, and
	 * finally text.
	 */
	public boolean addImageObject(Par p, int no, DBox bd, int z, DBox box,
			DPoint frame, int cnt, int knifeType, Vector<VLine> poly) {
		VirtualPlotDevice par = new VirtualPlotDevice();

		par.init(null);
		DBox bounds = new DBox(bd.getX(), bd.getY(), bd.getWidth(), bd
				.getHeight());
		// The bounds are bd shrunk by the image's final frame on every side: bd (0, 0, 100, 80)
		// with a frame of 2 becomes (2, 2, 96, 76).
		bounds = new DBox(bd.getX() + p.gi.getFinalFrame(), bd.getY() + p.gi.getFinalFrame(), bd
				.getWidth()
				- 2 * p.gi.getFinalFrame(), bd.getHeight() - 2 * p.gi.getFinalFrame());
		par.setBoundingBox(bounds);
		// The image position on the plate, relative to the layout offset.
		double px = box.getX() - zx;
		double py = box.getY() - zy;

		par.setToolOffset(new DPoint(0, 0));
		par.setToolScale(new DPoint(1, 1));
		Vector tooldata = new Vector();
		tooldata.addElement(bounds);// will be replace by the control file
									// filter, later on
		tooldata.setElementAt(bounds, 0);
		// add holes
		Vector ho = addHoles(p, no, box, frame);
		boolean doDrill;
		doDrill = ho != null;

		boolean freehandLines;
		// Line-editor freehand geometry gets the image outline on pen 22 instead of 11, and
		// doFilter keeps pen 22 out of line filtering.
		freehandLines = !doDrill && p.fto != null
				&& p.fto.mode == FreeTagObject.LINEEDITOR && p.fto.vline != null
				&& p.fto.vline.size() > 0 && evo.hasLineEditor;
		int pen = freehandLines ? 22 : 11;

		boolean stagCut = false;
		// The image counts as a staggered cut when its ACM object carries any tools.
		if (p.acmObject != null)
			stagCut = p.acmObject.getTool().size() > 0;
		boolean mirr = evo.def.kong_mirrorX
				| evo.def.kong_mirrorY;
		boolean isPatch = false;
		if (p.gi.pto != null)
			isPatch = true;
		Vector freedata = null;
		// Drill jobs never get freehand geometry; for the others reservedAreas is created before
		// the first freehand call needs it.
		if (!doDrill && p.fto != null) {

			if (reservedAreas == null)
				reservedAreas = new Vector<DBox>(); //clear between images

			freedata = addFreehand(p, box, mirr, frame, bounds, knifeType);
		}
	
		// Staggered-cut geometry replaces the plain outline unless a seamless file is cut; a null
		// from addAcm means the conversion was refused and the image is dropped.
		if (stagCut && !evo.dProp.cutSeamlessFile) {
			Vector t = addAcm(tooldata, p, box, frame, cnt, false);
			
			if (t == null)
				return false; 
			tooldata = t;
		} else {
			DBox pBox = null;
			if (poly == null)
				tooldata.addElement(new VMergeRect(new DBox(px, py, box
					.getWidth(), box.getHeight()), isPatch,
					p.undercut, p.gi.getRotation(), "ImageBounds", pen));
			else {
				// For a polygon outline the position moves in by the final frame and the box
				// shrinks by twice the frame. The shifted px and py are also used for the
				// centre-cross bounds below.
				px+=p.gi.getFinalFrame();
				py+=p.gi.getFinalFrame();
				pBox=new DBox(px, py, box.getWidth()-2* p.gi.getFinalFrame(), box.getHeight()-2* p.gi.getFinalFrame());
				VMergePolygon vpoly=new VMergePolygon(poly, pBox, p.gi.getRotation(), pen);
				tooldata.addElement(vpoly);				
			}
			boolean freetag = freedata != null && freedata.size() > 0;

			// Images repeated in x or y count as step-and-repeat and get no centre cross.
			boolean prh = p.gi.getXRep() > 1 || p.gi.getYRep() > 1;
			// A centre cross is only drawn on mirrored output for a plain image: no patch, no
			// drilling, no freehand data and no repeats.
			boolean doCenterCross = 
				mirr && !isPatch
					&& !doDrill && !freetag && !prh;

			if (doCenterCross) {
				DBox cbox = new DBox(0, 0, p.gi.getImageWidth(), p.gi
						.getImageHeight());
				DBox imageBounds = p.gi.getClipBounds();

				DBox cBounds = new DBox(px, py, box.getWidth(), box.getHeight());
				// With a polygon outline the cross uses the inset polygon box both as its image
				// box and as its image bounds.
				if (poly!=null){
					cbox=pBox;
					imageBounds=pBox;
				}
				tooldata.addElement(new VCenterCross(cbox, imageBounds, cBounds,
						14));
			}

		}
		if (doDrill)
			tooldata.addAll(ho);
		if (freedata != null)
			tooldata.addAll(freedata);
		// front marks and labels after stagger, before text
		boolean ft = false;
		Vector mk = null;
		if (p.gi.pto != null) {
			ft = p.gi.pto.frontText;
			// Front registration cannot be combined with mirroring; the alarm shows message 547
			// and the image is rejected.
			if (p.gi.pto.frontReg) {
				if (mirr) {
					String[] txt = new String[2];
					txt[0] = evo.blang.getMessage(547);
					new Alarmbox(evo, null, txt, Alarmbox.ALARM);
					return false;
				}
				// Registration marks become pen-23 crosses; each label is then placed by XLText
				// using the patch font size.
				if (p.gi.pto.marks != null) {
					mk = addFtMarks(p, no, box, 23);
					if (mk != null)
						tooldata.addAll(mk);
				}
				// labels
				if (p.gi.pto.rlabels != null) {
					DPoint fs = new DPoint(p.gi.pto.fs_x, p.gi.pto.fs_y);
					XLText xlt = new XLText(evo, 1, fs, new DPoint(zx, zy),
							bevelKnife);
					for (int n = 0; n < p.gi.pto.rlabels.size(); n++)
						tooldata = xlt.doLabelFrontText(tooldata, p, box,
								p.gi.pto.rlabels.elementAt(n));
				}

			}
		}
		// add text
		boolean test = false;

		boolean mergeFt = evo.def.getMergeFronttext();
		// Text is skipped for an unmirrored staggered cut. Otherwise mirroring, front text or
		// merged front text requests it: for example, stagCut true, mirr false and mergeFt true
		// give frontTextStaggeredCut true, so no text is added.
		boolean frontTextStaggeredCut = stagCut & !mirr;
		if (((mirr || ft || mergeFt || test) & (!frontTextStaggeredCut))) {
			// If the list is null at this point, it is rebuilt with the bounds as its first entry
			// before text is added.
			if (tooldata == null) {
				tooldata = new Vector();
				tooldata.addElement(bounds); // will be replace by the control
												// file filter, later on
				tooldata.setElementAt(bounds, 0);
			}
			tooldata.addAll(addText(p, box, stagCut, ft, mirr, mergeFt, bounds,
					doDrill));
		}
		par.writeValueVector(tooldata);
		pars.addElement(par);
		return true;
	}

	/**
	 * Produces freehand geometry for one image according to the freetag mode, and only when the
	 * matching feature flag is set: drill holes, bag lines, registration marks or line-editor
	 * lines. Reg and bag branches also add their mark areas to reservedAreas. A mode with no
	 * matching branch returns an empty vector.
	 */
	private Vector addFreehand(Par p, DBox box, boolean mirr, DPoint frame,
			DBox bounds, int knifeType) {
		Vector tooldata = new Vector();
		System.out.println("Freetag: mode="+p.fto.mode);
		DPoint origin = new DPoint(box.getX(), box.getY());
		Vector[] res = new Vector[2];
		useClips = false;
		Vector data = new Vector();
		// Each freetag hole becomes a pen-20 drill hole, placed from the image origin plus the
		// west and south frames plus the hole offset, minus the layout offset and the clip start.
		if (p.fto.mode == FreeTagObject.DRILLHOLES && p.fto.holes.size() > 0
				&& evo.hasVideoDrill) {
			DPoint clipS = p.gi.getClipStart();
			for (int n = 0; n < p.fto.holes.size(); n++) {
				DBox ho = p.fto.holes.elementAt(n);
				double px = origin.getX() + p.gi.getFrame(GFrame.WEST)
						+ ho.getX() - zx - clipS.getX();
				double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH)
						+ ho.getY() - zy - clipS.getY();
				data.addElement(new VDrillHole(new DBox(px, py, ho.getWidth(),
						ho.getHeight()), "Drill", 20));
			}
		} else if (p.fto.mode == FreeTagObject.BAGSOLUTION && p.fto.lines != null
				&& evo.hasCenterLines) {
			res = doBagSolution(mirr, p, origin, knifeType);
			// If doBagSolution returns an array with null entries, addAll throws and the catch
			// leaves data without bag lines.
			try {
				data.addAll(res[0]);
				reservedAreas.addAll(res[1]);
			} catch (Exception e) {
			}

		} else if (p.fto.mode == FreeTagObject.REGSOLUTION && p.fto.lines != null
				&& evo.hasMicroCross && (!p.fto.doLenMarks||evo.doTestMicrodot)) {
			// The KB frames swap axes for a rotated image and are zeroed for unmirrored output,
			// then the mark origin is moved back by them.
			DPoint kbFrames = new DPoint(p.gi.getKBLR(), p.gi
					.getKBTB());
			if (p.gi.getRotation())
				kbFrames = new DPoint(p.gi.getKBTB(), p.gi
						.getKBLR());
			if (!mirr) {
				kbFrames.setX(0.0);
				kbFrames.setY(0.0);
			}
			double ox = origin.getX() - kbFrames.getX();
			double oy = origin.getY() - kbFrames.getY();
			int pen = 8; // glue or dotted line
			res = MergeACM.doRegSolution(evo, new DPoint(zx, zy), mirr, p,
					new DPoint(ox, oy), pen);
			useClips = true;
			// doRegSolution returns null after a bleed error, so res[0] throws and the catch
			// leaves data empty.
			try {
				data.addAll(res[0]);
				reservedAreas.addAll(res[1]);
			} catch (Exception e) {
			}
			// Pen mode 2 adds a second set of marks with pen 3. Only its lines are kept; its
			// reserved areas are not added.
			boolean isBack = p.fto.penMode == 2;
			if (isBack) { // second dash style
				pen = 3;
				res = MergeACM.doRegSolution(evo, new DPoint(zx, zy), mirr, p,
						new DPoint(ox, oy), pen);
				useClips = true;
				try {
					data.addAll(res[0]);
				} catch (Exception e) {
				}
			}

		} else if (p.fto.mode == FreeTagObject.LINEEDITOR && p.fto.vline != null
				&& evo.hasLineEditor) {
			data = doLineEditor(tooldata, mirr, p, origin, frame);
			double d = (30);

		}

		tooldata.addAll(data);
		return tooldata;
	}

	/**
	 * Moves the line-editor drawing into plate coordinates and turns it into cut geometry. The
	 * lines are rotated for a rotated image and clipped to the image clip area. Rectangle pens are
	 * then cut as diagonal rectangles, and the other lines are shifted into position and given
	 * pens. The result lists rectangle cuts first, then pen-21 and pen-19 lines with repeated cut
	 * gaps, then pen-18 full-length lines with no gaps.
	 */
	private Vector doLineEditor(Vector toolData, boolean mirr, Par p,
			DPoint origin, DPoint frame) {
		System.out.println("doLineEditor: mirr="+mirr+" origin="+origin+" vline.size()="+p.fto.vline.size());
		int pen = 11;
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		vp.addTool(p.fto.vline, true);
		// rotation
		DPoint kbFrames = new DPoint(p.gi.getKBLR(), p.gi
				.getKBTB());
		// Rotation turns the drawing -90 degrees inside the unclipped image size and swaps the KB
		// frames, just as the image itself is turned.
		if (p.gi.getRotation()) {
			DPoint dim = p.gi.getUnclippedImageDimension(false);
			DBox lenBounds = new DBox(0, 0, dim.getX(), dim.getY());
			vp.rotateTool(-90, lenBounds);
			lenBounds = new DBox(0, 0, p.gi.getImageWidth(), p.gi
					.getImageHeight());
			kbFrames = new DPoint(p.gi.getKBTB(), p.gi.getKBLR());
		}
		// clip the line art
		Vector<DBox> clips = new Vector<DBox>();
		DBox bnds = new DBox(p.gi.getClipStart().getX(), p.gi
				.getClipStart().getY(), p.gi.getClipWidth(), p.gi
				.getClipHeight());
		clips.addElement(bnds);
		// Clipping allows half the plotter increment as tolerance.
		ClipViewPorts cvp = new ClipViewPorts(clips, evo.dProp.xlIncrement/2);
		Vector res = cvp.keepAll(vp.getTool());
		vp.addTool(res, true);
		// Unlike the reg-mark branch, the line editor drops the KB frames for mirrored output.
		if (mirr) {
			kbFrames.setX(0.0);
			kbFrames.setY(0.0);
		}
		Vector<VLine> lines = vp.getTool();
		Vector lv = new Vector();
		if (lines.size() > 0) {
			DPoint bounds = new DPoint(vplo.getBoundingBox().getWidth(), vplo
					.getBoundingBox().getHeight());
			double safedistance=5.0;
			double cutGap = evo.def.cutGap;
			AcmCutting ac = new AcmCutting(bounds,
					evo.def.useArc, cutGap, null,ccw,
					evo.dProp.xlSafeFrame,evo.dProp.cutMode,evo.dProp.cutGapRepeat,safedistance);
			
			DBox[] rects = FreehandLineListener.getAllRects(lines);
			DBox tmp=null;
			// The cutter's bounds are cloned before the rectangles are cut and restored
			// afterwards, so rectangle cutting does not change them for later use.
			try {
				tmp=ac.bounds.clone();
			} catch (Exception e1) {}
			// supply the rectangles to the ACM
			if (rects != null) {
				for (int n = 0; n < rects.length; n++) {
					// Each rectangle is copied and moved by the image origin, the west and south
					// frames and the KB frames, minus the clip start and the layout offset; diag
					// is reset before every cut.
					DBox r = new DBox(rects[n].getX(),rects[n].getY(),rects[n].getWidth(),rects[n].getHeight());// since all freehands
												// translates to a new object
												// we need to normalize each
												// line shape
					DPoint start = p.gi.getClipStart();

					// Resolve KB rotation based on image rotation
					r.setX(r.getX()
							+ (origin.getX() + p.gi.getFrame(GFrame.WEST)
									+ kbFrames.getX() - start.getX() - zx));
					r.setY(r.getY()
							+ (origin.getY()+ p.gi.getFrame(GFrame.SOUTH)
									+ kbFrames.getY() - start.getY() - zy));
					ac.diag=new DPoint(0,0);
					lv.addAll(doLineRectangle(r, ac));
				}
			}
			try {
				ac.bounds=tmp.clone();
			} catch (Exception e1) {}

			Vector<VLine> ll = new Vector<VLine>();
			Vector<VLine> fullLine = new Vector<VLine>();
			// just normalize the segments to image, compensate rotation
			for (int n = 0; n < lines.size(); n++) {
				VLine l = lines.elementAt(n);
				if (l.getPen() != FreehandLineListener.RECT && l.getPen() != FreehandLineListener.CUTRECT) {

					// Fixed lines are extended by the image frames at both ends, so a horizontal
					// line at x 10 to 90 with west and east frames of 3 becomes 7 to 93. On
					// rotated images the frames from the other sides are used.
					if (l.getPen() == FreehandLineListener.FIXED) {
						boolean hor = l.isHorizontal();
						boolean rot = p.gi.getRotation();
						if (hor) {
							if (!rot){
								l.start.setX(l.start.getX() - p.gi.getFrame(GFrame.WEST));
								l.end.setX(l.end.getX() + p.gi.getFrame(GFrame.EAST));
							}
							else	{
								l.start.setX(l.start.getX() - p.gi.getFrame(GFrame.NORTH));
								l.end.setX(l.end.getX() + p.gi.getFrame(GFrame.SOUTH));
							}
						}
						else {
							if(!rot){
								l.start.setY(l.start.getY() - p.gi.getFrame(GFrame.SOUTH));
								l.end.setY(l.end.getY() + p.gi.getFrame(GFrame.NORTH));
							}
							else{
								// necessary because of negative y-coordinates
								l.start.setY(l.start.getY() + p.gi.getFrame(GFrame.WEST));
								l.end.setY(l.end.getY() - p.gi.getFrame(GFrame.EAST));
							}
						}
						pen = 18;
					}
					else if (l.getPen() == FreehandLineListener.AUTOKONTOUR)
						pen = 19;
					else
						pen = 21;

					// Resolve KB rotation based on image rotation
					DPoint start = p.gi.getClipStart();
					// Both endpoints use the same shift as the rectangles: image origin plus frame
					// plus KB frame, minus clip start and layout offset.
					double px = origin.getX() + p.gi.getFrame(GFrame.WEST)
							+ l.start.getX() + kbFrames.getX() - start.getX()
							- zx;
					double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH)
							+ l.start.getY() + kbFrames.getY() - start.getY()
							- zy;
					double ex = origin.getX() + p.gi.getFrame(GFrame.WEST) + l.end.getX()+ 
							kbFrames.getX() - start.getX() - zx;
					double ey = origin.getY() + p.gi.getFrame(GFrame.SOUTH) + l.end.getY() +
									kbFrames.getY() - start.getY() - zy;
					if(pen==18){
						fullLine.addElement(new VLine(new DPoint(px, py),
								new DPoint(ex, ey), pen, l.mode, l.origin, l.workflow));
					}
					else
					ll.addElement(new VLine(new DPoint(px, py),
							new DPoint(ex, ey), pen, l.mode, l.origin, l.workflow));
				}
			}
			if (ll.size() > 0) {
				// Cut gaps use the configured gap with a repeat of 30 and an angle of 95; gapP is
				// set to -1 before they are inserted.
				double repeat = 30;
				AcmCutting acc = new AcmCutting(evo.def.cutGap,
						repeat);
				acc.gapP = -1;
				double angle = 95;
				// Repeat gaps for lines only.
				ll = acc.insertCutGaps(ll, angle);
				lv.addAll(ll);
			}
			//append full cuts lines
			if(fullLine.size()>0){
				lv.addAll(fullLine);				
			}
			vp.init(null);
			vp.tool = lv;
		}
		return lv;
	}

	/**
	 * Wraps the rectangle as a pen-21 merge rectangle and lets the cutter split it into diagonal
	 * cuts, taking the bevel-knife setting into account.
	 */
	private Vector doLineRectangle(DBox rect, AcmCutting ac) { // cut rectangle
		int pen = 21;
		VMergeRect r = new VMergeRect(rect, true, false, false, "Rectangle",
				pen);
		return ac.cutOneImageDiagonal(r, bevelKnife);
	}

	/**
	 * Builds registration-mark lines at the ends of every freetag line and the bounding box of
	 * each mark group. It returns an array with the lines at index 0 and the boxes at index 1.
	 * Both lists are empty when there is no clip or there are no lines. After a bleed error it
	 * shows alarm 561 and returns null. It also sets the freetag crossgap to 0.
	 */
	public static Vector[] doRegSolution(EnvironmentObject evo, DPoint zero, boolean mirr,
			Par p, DPoint origin, int pen) {
		System.out.println("pixbounds="+p.fto.innerSize);
		boolean isBack = p.fto.penMode == 2;
		System.out.println("Regsolution: clip=" + p.fto.clip+" lines.size()="+p.fto.lines.size());
		Vector<VLine> ln = new Vector<VLine>();
		Vector<DBox> reserved=new Vector<DBox>();
		if (p.fto.clip != null && p.fto.lines.size() > 0) {
			FreeHandTools fht=new FreeHandTools(evo);
			double bleedx = p.fto.bleedx;
			double bleedy = p.fto.bleedy;
			// A mark fails when it reaches past the bleed by more than 0.05: bleed 3 and mark size
			// 3.1 give -0.1 < -0.05, which is an error. The check is skipped for the back pen mode
			// and for protected images.
			double tol = -0.05;
			boolean bleederror = false;
			boolean protect = p.fto.protectImage;
			p.fto.crossgap = 0.0; // force absolute dims
			boolean checkError = !isBack & !protect;
			for (int n = 0; n < p.fto.lines.size(); n++) {
				Vector<VLine> tmp = new Vector<VLine>();
				RLine l = p.fto.lines.elementAt(n);
				// add cross marks at ends
				DPoint dim1;
				// Vertical lines get marks above and below, and their size is checked against the
				// vertical bleed; other lines get left and right marks, checked against the
				// horizontal bleed.
				if (l.vert) { // move up/down, generate horizontal marks
					// top
					if (l.mark3 != null) {
						dim1 = RLine.getDim(l.mark3);
						double diff2 = bleedy - dim1.getY();
						if (checkError & diff2 < tol) {
							bleederror = true;
							// break leaves the loop over all lines, so the marks after the first
							// failure are never built.
							break;
						}
						Vector<VLine> t = fht.getRegMark(l.mark3, 3, l.vert,
								p, origin, zero, 
								fht.isFirstOfItsKind(l,p.fto.lines), pen);
						tmp.addAll(t);
						reserved.addElement(getBounds(t));
					}
					// bottom
					if (l.mark4 != null) {
						dim1 = RLine.getDim(l.mark4);
						double diff2 = bleedy - dim1.getY();
						if (checkError & diff2 < tol) {
							bleederror = true;
							break;
						}
						Vector<VLine> t = fht.getRegMark(l.mark4, 4, l.vert,
								p, origin, zero, 
								fht.isFirstOfItsKind(l,p.fto.lines), pen);
						tmp.addAll(t);
						reserved.addElement(getBounds(t));
					}
				} else {
					// vertical: left/right expanded marks
					if (l.mark3 != null) {
						dim1 = RLine.getDim(l.mark3);
						double diff1 = bleedx - dim1.getX();
						if (checkError & diff1 < tol) {
							bleederror = true;
							break;
						}
						Vector<VLine> t = fht.getRegMark(l.mark3, 3, l.vert,
								p, origin, zero, 
								fht.isFirstOfItsKind(l,p.fto.lines),pen);
						tmp.addAll(t);
						reserved.addElement(getBounds(t));
					}
					if (l.mark4 != null) { // right

						dim1 = RLine.getDim(l.mark4);
						double diff1 = bleedx - dim1.getX();
						if (checkError & diff1 < tol) {
							bleederror = true;
							break;
						}
						Vector<VLine> t = fht.getRegMark(l.mark4, 4, l.vert,
								p, origin, zero, 
								fht.isFirstOfItsKind(l,p.fto.lines),pen);
						tmp.addAll(t);
						reserved.addElement(getBounds(t));
					}
				}

				ln.addAll(tmp);
				System.out.println("Regsolution one line done ln=" + tmp);
			}
			if (bleederror) {
				String[] txt = new String[2];
			txt[0] = evo.blang
						.getMessage(561); 
				new Alarmbox(evo, null, txt, Alarmbox.ALARM);
				return null;
			}

		}
		Vector[] ret = new Vector[2];
		ret[0] = ln;
		ret[1] = reserved;
		return ret;
	}

	/**
	 * Smallest box enclosing the given lines, as computed by the plot device.
	 */
	public static DBox getBounds(Vector<VLine> tmp) {
		return VirtualPlotDevice.findBoundsFromVector(tmp);
	}

	/**
	 * Builds bag lines for the freetag lines and returns the array the FreeHandTools call gives
	 * back. Pen mode 2 gives short lines on pen 6 plus a second pass on pen 4, and only that
	 * pass's lines are appended; other modes give long lines on pen 7. Without a clip or lines it
	 * returns an array with two null entries.
	 */
	private Vector[] doBagSolution(boolean mirr,Par p, DPoint origin, int knifeType) {
		System.out.println("Bagsolution: clip=" + p.fto.clip+" lines.size()="+p.fto.lines.size());
		Vector[] res = new Vector[2];
		if (p.fto.clip != null && p.fto.lines.size() > 0) {
			boolean isBack = p.fto.penMode == 2;
			FreeHandTools fht=new FreeHandTools(evo);
			boolean shortLines = p.fto.penMode == 2;
			int pen = shortLines ? 6 : 7;
			if (shortLines) {
				res = fht.getShortBagLines(p, origin, new DPoint(zx, zy), pen, knifeType);
				if (isBack) {
					pen = 4;
					Vector[] res2 = fht.getShortBagLines(p, origin, new DPoint(zx, zy), pen, knifeType);
					res[0].addAll(res2[0]);
				}
			}
			else
				res = fht.getBagLines(p, origin, new DPoint(zx, zy), pen, knifeType);
			// Clip use is switched on only for text orientations below 6.
			useClips = (p.gi.mftOrientation < 6);
		}
		return res;
	}

	/**
	 * Builds the text objects for one image: which name, where, in which font, and whether it
	 * survives the bounds checks. It may set textError bits, add error entries and change the
	 * image's text orientation and shortName. Every text object it keeps is followed by a second
	 * copy drawn with pen 5.
	 */
	private Vector addText(Par p, DBox box, boolean stagCut,
			boolean ft, boolean mirr, boolean mergeFt, DBox bounds, boolean doDrill) {
		Vector textV = new Vector();
		int channel = 12;
		String name = p.images;
		// Derived suffixes are dropped from the displayed name: "_rot" for rotated images and "_a"
		// for images with a freetag.
		if (p.gi.getRotation()) {
			String tmp = Converter.getBaseName(name);
			if (tmp.endsWith("_rot"))
				name = name.substring(0, tmp.length() - "_rot".length());
		}
		if (p.fto != null) {
			String tmp = Converter.getBaseName(name);
			if (tmp.endsWith("_a"))
				name = name.substring(0, tmp.length() - 2);
		}
		boolean doText = true;
		DBox textPos = null;
		DPoint origin = new DPoint(box.getX(), box.getY());
		boolean premount = false;
		boolean ppFt = false;
		boolean isPatch = false;
		
		// Patch jobs place the text at the patch text position inside the west and south frames.
		// The name becomes the front text only for unmirrored output that asks for front text.
		if (p.gi.pto != null) {
			premount = p.gi.pto.ppDev == EskoPatcherModel.PREMOUNT;
			isPatch = true;
			fontMetric = new DPoint(p.gi.pto.fs_x, p.gi.pto.fs_y);
			double px = origin.getX() + p.gi.getFrame(GFrame.WEST) + p.gi.pto.txpos;
			double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH) + p.gi.pto.typos
					;

			if (!mirr && ft) {
				// Premount front text uses the register letter and number as the short name and
				// moves it by 10 in x and y.
				if (premount) { // premount
					p.shortName = p.gi.pto.regLetter
							+ p.gi.pto.regNumber;
					ppFt = true;
					px += 10;
					py += 10;
				} else {
					if (p.gi.pto.ppDev != EskoPatcherModel.HEAFORD) {
						if (p.gi.pto.ppDev == EskoPatcherModel.HOLES) { // patch
							name = p.gi.pto.getPatchJobLabel().replaceAll("@"," ");
						} // else jobname
						ppFt = true;
					} else
						ppFt = false;

				}
			} else {
				ppFt = false;
			}
			if (ppFt) {
				// Front text takes orientation 5 when the patch text is rotated, otherwise 0.
				p.gi.mftOrientation = p.gi.pto.rotText ? 5 : 0; // rotated or not
			}
			textPos = new DBox(px, py, name.length() * fontMetric.getX(),
					p.gi.pto.fs_y);
			// x,y,width,textHeight
		}  else if (stagCut) {
			boolean center = p.gi.mftOrientation == XLText.CENTER || p.gi.mftOrientation == XLText.VCENTER;
			if(p.stco!=null && (p.stco.rot==0||p.stco.rot==180)){
				p.gi.mftOrientation = center ? 7 : 1;				
			} else{
				p.gi.mftOrientation = center ? 6 : 4;
			}
		}


		
		String shortN = p.shortName;

		// A unique id replaces the name when the defaults ask for it or security is enabled.
		if (p.uniqueId != null && (evo.def.useUniqueId || evo.hasSec))
			name = p.getUniqueId();

		boolean front = mergeFt || ppFt;
		int font = front ? 1 : 3;

		// Correction of font metric for staggered cut and mergeFt
		LenFont Lfont = evo.getMergeFont();
		// The merge font's real size replaces any patch font size set above, so that size only
		// affected the width of the patch text box. Merged front text then takes the image font
		// height.
		fontMetric=new DPoint(Lfont.getActualFontWidth(),Lfont.getActualFontHeight());
		
		if(mergeFt) fontMetric.setY(p.gi.getFontHeight());
		boolean addDate = evo.def.addDate;
		XLText xlt = new XLText(evo, font, fontMetric,new DPoint(zx,zy), bevelKnife);
		boolean backText = isPatch && !ppFt; 
		// Regular and patch back text is laid out by XLText. It can add a date, and it sets the
		// position and name. The short name is then no longer used.
		if (!isPatch || backText) { // back text or regular text on reg mark
									// only
			if (addDate) {
				SimpleDateFormat datef = new SimpleDateFormat(evo.dProp.dateFormatString);
				long millis = new Date().getTime();
				String wert = datef.format(new Date(millis));
				String base = Converter.getBaseName(name);
				name = base + " " + wert;
			}
			SDBox mft = xlt.doXLText(p, box, name, mergeFt,
					stagCut);
			textPos = new DBox(mft.getX(), mft.getY(), mft.getWidth(), mft
					.getHeight());
			name = mft.name;
			shortN = null;
			fontMetric = xlt.fontMetric;
		}
		// The short name wins whenever XLText did not run; otherwise kb_translate turns
		// underscores into spaces.
		if (shortN != null)
			name = p.shortName;
		else if (evo.def.kb_translate && name!=null) {
			name=name.replace('_', ' ');
		}

		doText = name != null || p.shortName != null;
		if (!doText)
			name = null;
		System.out.println("Kongsberg name="+name+" textPos="+textPos+" origin ="+origin+"test");
		// Text is emitted for normal text or front text. A patch with merged front text but no
		// patch front text matches neither, so it returns no text.
		boolean doNormalText = !mergeFt && !ppFt;
		boolean doFrontText = (mergeFt & !isPatch) || ppFt;
		boolean addtext = name != null && (doFrontText | doNormalText);
		if (!addtext)
			return textV;
		
		// For a rotated image the comparison box swaps width and height.
		DBox imageBox = new DBox(box.getX(), box.getY(), box.getWidth(), box.getHeight());
		if (p.gi.getRotation())
			imageBox = new DBox(box.getX(), box.getY(), box.getHeight(), box
					.getWidth());

		// Version mismatches are recorded here unless the check is limited to drill front text, in
		// which case the drill block below does it.
		if (isPatch && !evo.dProp.onlyForDrillFrontText && p.gi.pto.checkVersion(VersionInfo.getUiVersion().getVersionStringShort())) {
			textError |= VERSIONERROR;
			addError(p);
		}
		// Front text on a drill patch is checked against the image box and trimmed to fit. Text
		// wholly outside the box is cleared and flagged OUTOFBOUNDS. Text crossing an edge loses
		// the share of characters that sticks out, from the end facing that edge or from the other
		// end for mirrored text, and is flagged OVERLAPPING. Any exception counts as OUTOFBOUNDS.
		if (doDrill && ft) { // front text is for patch and drill, only.
			// 1. check boundaries
			double tol = 0.2;
			DBox clip = p.gi.getClipBounds();
			DPoint pos = new DPoint(textPos.getX() - clip.getX(), textPos
					.getY()
					- clip.getY());
			// Positions are taken relative to the clip origin before they are compared with the
			// image box.
			double diff = pos.getX() - box.getX();
			double txEnd = pos.getX() + textPos.getWidth();
			if (evo.dProp.onlyForDrillFrontText&&p.gi.pto.checkVersion(VersionInfo.getUiVersion().getVersionStringShort())) {
				textError |= VERSIONERROR;
				addError(p);
			}
			try {
				if (p.gi.pto.rotText) {

					diff = pos.getY() - box.getY();
					txEnd = pos.getY() + textPos.getWidth();

					if (pos.getY() > imageBox.getMaxY() || txEnd < box.getY()) {
						// out of box
						name = "";
						textError |= OUTOFBOUNDS;
					}
				} else { 
					if (pos.getX() > imageBox.getMaxX()
							|| txEnd < box.getX()) {
						name = "";
						textError |= OUTOFBOUNDS;
					}
					
				}
				if (!p.gi.pto.rotText) {
					// Left overlap example: width 50 reaching 10 past the edge with 10 characters
					// gives v 0.2, so 2 characters are cut and the width becomes 40.
					if (name.length() > 0 && diff < tol) {
						pos.setX(imageBox.getX());
						int charlen = name.length();
						// part of the text between box and image
						double v = Math.abs(diff) / textPos.getWidth();
						int cutlen = (int) (charlen * v + 0.5);
						if (evo.def.kong_text_mirror) {
							name = name.substring(0, name.length() - cutlen);
						} else {
							try {
								name = name.substring(cutlen, name.length());
							} catch (Exception ex) {
								System.out.println("Exception cutlen="
										+ cutlen + " name.length=" + name.length());
								name = "";

							}
						}
						textPos.setWidth(textPos.getWidth()
								- Math.abs(diff));
						textError |= OVERLAPPING;
					}
					// Right overlap example: width 40 ending 8 past the edge gives a new width of
					// 32 and v 0.8, so 8 of 10 characters are kept.
					diff = (imageBox.getMaxX()-(pos.getX() + textPos
							.getWidth()));
					// check right side
					if (name.length() > 0 && diff < tol) {
						int charlen = name.length();
						double orig = textPos.getWidth();
						textPos.setWidth(textPos.getWidth()
								- Math.abs(diff));
						// calculate modified part
						double v = Math.abs(textPos.getWidth()) / orig;
						int reslen = (int) (charlen * v + 0.5);
						try {
							if (evo.def.kong_text_mirror) {
								name = name.substring(name.length()
										- reslen, name.length());
							} else
								name = name.substring(0, reslen);
						} catch (Exception ex) {
							System.out
									.println("Exception cut right part name.length="
											+ name.length());

							name = "";

						}
						textError |= OVERLAPPING;
					}
					// set new text pos
					textPos.setX(pos.getX());
					textPos.setY(pos.getY());
				} else { 
					if (name.length() > 0 && diff < tol) {
						pos.setY(imageBox.getY());
						int charlen = name.length();
						// part of the text between box and image
						double v = Math.abs(diff) / textPos.getWidth();
						int cutlen = (int) (charlen * v + 0.5);
						if (evo.def.kong_text_mirror) {
							name = name.substring(0, name.length() - cutlen);
						} else {
							try {
								name = name.substring(cutlen, name.length());
							} catch (Exception ex) {
								System.out.println("Exception cutlen="
										+ cutlen + " name.length=" + name.length());
								name = "";

							}
						}
						textPos.setWidth(textPos.getWidth()
								- Math.abs(diff));
						textError |= OVERLAPPING;
					}
					diff = imageBox.getMaxY()
							- (pos.getY() + textPos.getWidth());
					// check right side
					if (name.length() > 0 && diff < tol) {
						int charlen = name.length();
						double orig = textPos.getWidth();
						textPos.setWidth(textPos.getWidth()
								- Math.abs(diff));
						// calculate modified part
						double v = Math.abs(textPos.getWidth()) / orig;
						int reslen = (int) (charlen * v + 0.5);
						try {
							if (evo.def.kong_text_mirror) {
								name = name.substring(name.length()
										- reslen, name.length());
							} else
								name = name.substring(0, reslen);
						} catch (Exception ex) {
							System.out
									.println("Exception cut right part name.length="
											+ name.length());

							name = "";
						}
						textError |= OVERLAPPING;
					}
					// set new text pos
					textPos.setX(pos.getX());
					textPos.setY(pos.getY());
				}
			} catch (Exception ex) {
				System.out
						.println("Exception in checking the front-text");
				ex.printStackTrace();
				textError |= OUTOFBOUNDS;
			}
		}
		// Out-of-bounds text keeps its cleared name; the patch name is not put back.
		boolean fatalerror = (textError & OUTOFBOUNDS) > 0;
		// patch job name
		if (isPatch && ppFt && !fatalerror) {
			if (!premount) { // premount case handled above
				if (p.gi.pto.ppDev != EskoPatcherModel.HOLES)
					name = p.gi.pto.jobname;
				else {
					name = p.gi.pto.getPatchJobLabel();
				}
			}
			if (name != null && name.length() > 0) {
				double len = name.length() * fontMetric.getX();
				textPos.setWidth(len);
				double boxEnd=imageBox.getMaxX();
				if(p.gi.pto.rotText) boxEnd=imageBox.getMaxY();
				double textEnd=textPos.getX() + len;
				if (textEnd > boxEnd ) {
					// Example: text at x 10, box end 50 and 4 per character: a 12-character name
					// ends at 58, so it is cut to (50 - 10) / 4 = 10 characters.
					int le=(int)((boxEnd-textPos.getX())/fontMetric.getX());
					try {
						 if (le < name.length())
					 	name = name.substring(0, le);
					} catch (Exception ex) {
						System.out.println("Exception len=" + len
								+ " name.length=" + name.length());
						name = "";

					}
				}
			}
		}

		// Text objects go to channel 12; objects that give no vector form are skipped.
		VText[] tpo = xlt.getTextObject(name, box, p.gi.mftOrientation,
				channel, p.gi.getRotation(), textPos, font,premount);
		for (int n = 0; n < tpo.length; n++) {
			VText tvpo = xlt.getTextVectorObject(tpo[n],
					evo.def.kong_text_mirror, false, font, channel);
			if (tvpo != null) {
				textV.addElement(tvpo);
			}
		}
		// second stroke of the text with its own pen
		boolean doubleScribe=true;
		// Each text or line copy gets fresh endpoints and pen 5 (text also gets font 1), so the
		// second stroke can be changed without touching the first; copies go after all originals.
		if(doubleScribe){
			Vector dv=new Vector();
			int dpen=5;
			for (int n = 0; n < textV.size(); n++) {
				Object o=textV.elementAt(n);
				if(o instanceof VText){
					VText vt=(VText)o;
					try {
						VText nt=vt.clone();
						nt.font=1;
						nt.pen=dpen;
						nt.start=new DPoint(vt.start.getX(),vt.start.getY());
						nt.end=new DPoint(vt.end.getX(),vt.end.getY());
						dv.addElement(nt);
					} catch (Exception ex) {ex.printStackTrace();}
				}
				else	if(o instanceof VLine){
					VLine vl=(VLine)o;
					VLine nl=vl.copy();
					nl.setPen(dpen);	
					dv.addElement(nl);
				}
				
			}
			textV.addAll(dv);
		}
		return textV;
	}

	/**
	 * Puts a 5 by 5 pen-23 cross centred on each patch registration mark. It returns null when the
	 * patch has no marks.
	 */
	private Vector addFtMarks(Par p, int no, DBox box, int pen) {
		boolean doMarks = false;
		Vector v = new Vector();
		DPoint origin = new DPoint(box.getX(), box.getY());
		DPoint dim = new DPoint(5, 5);
		for (int n = 0; n < p.gi.pto.marks.size(); n++) {
			doMarks = true;
			DBox ho = p.gi.pto.marks.elementAt(n);
			double patchFrame = p.gi.pto.filmgap;
			double nx = jobO.getKongFrame(knife,
					jobO.plate_t, false, no);
			double ny = jobO.getKongFrame(knife,
					jobO.plate_t, true, no);
			// The knife frame moves the marks only when it is wider than the patch film gap and
			// neither mirror flag is set; in every other case the offset is zero.
			if (nx > patchFrame) {
				if (evo.def.kong_mirrorX) {
					nx = 0;
					ny = 0;
				} else if (evo.def.kong_mirrorY) {
					nx = 0;
					ny = 0;
				}
			} else
				nx = ny = 0;
			double px = origin.getX() + p.gi.getFrame(GFrame.WEST)
					+ nx + ho.getX() - zx;
			double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH)
					+ ny + ho.getY() - zy;
			// generate a cross instead of a dot
			int orig = 0;
			int wf = -1; // line art
			v.addElement(new VLine(new DPoint(px - dim.getX() / 2.0, py),
					new DPoint(px + dim.getX() / 2.0, py), pen, 0, orig, wf));
			v.addElement(new VLine(new DPoint(px, py - dim.getY() / 2.0),
					new DPoint(px, py + dim.getY() / 2.0), pen, 0, orig, wf));
		}
		return doMarks ? v : null;
	}

	/**
	 * Turns the marks of a hole-drilling patch into pen-13 drill holes at the mark centres. Each
	 * mark is shifted in place by the clip origin, so the stored marks change with every call.
	 * Holes outside the image box (0.2 tolerance) are skipped. The result is null for other
	 * devices or when there are no marks, but it may be empty if every hole was skipped.
	 */
	private Vector addHoles(Par p, int no, DBox box, DPoint frame) {
		boolean doDrill = false;
		boolean mirr = evo.def.kong_mirrorY
				| evo.def.kong_mirrorX;
		Vector v = new Vector();
		if (p.gi.pto != null && p.gi.pto.ppDev == EskoPatcherModel.HOLES) {
			DPoint origin = new DPoint(box.getX(), box.getY());
			for (int n = 0; n < p.gi.pto.marks.size(); n++) {
				doDrill = true;
				DBox ho = p.gi.pto.marks.elementAt(n);
				DBox clip=p.gi.getClipBounds();
				ho.setX(ho.getX()-clip.getX());
				ho.setY(ho.getY()-clip.getY());
				//adjust hole to dps hole position
				DBox hole=new DBox(ho.getX()-ho.getWidth()/2,ho.getY()-ho.getHeight()/2,ho.getWidth(),ho.getHeight());
				if (checkHoleBounds(hole,box,0.2)) {
					System.out
							.println("n=" + n + " x,y=" + ho.getX() + ", "
									+ ho.getY());
					double patchFrame = p.gi.pto.filmgap;
					double nx = jobO.getKongFrame(knife,
							jobO.plate_t, false, no);
					double ny = jobO.getKongFrame(knife,
							jobO.plate_t, true, no);
					if (nx > patchFrame) {
						if (evo.def.kong_mirrorX) {
							nx = 0;
							ny = 0;
						} else if (evo.def.kong_mirrorY) {
							nx = 0;
							ny = 0;
						}
					} else
						nx = ny = 0;
					double px = origin.getX() + p.gi.getFrame(GFrame.WEST)
							+ nx + ho.getX() - zx;
					double py = origin.getY() + p.gi.getFrame(GFrame.SOUTH)
							+ ny + ho.getY() - zy;
					System.out.println("Drillposition on plate: " + px + ", " + py);
					v.addElement(new VDrillHole(new DBox(px, py, ho.getWidth(),
							ho.getHeight()), "Drill", 13));
				}
			}
		}
		return doDrill ? v : null;
	}

	/**
	 * Checks that the hole lies within a box from zero to the bounds width and height, allowing
	 * tol on each side; the bounds' own x and y are not used. With tol 0.2 a hole starting at x
	 * -0.1 passes and one at -0.3 fails.
	 */
	public boolean checkHoleBounds(DBox hole, DBox bounds, double tol) {
		double diff = hole.getX();
		if (diff < -tol)
			return false;
		diff = hole.getY();
		if (diff < -tol)
			return false;
		diff = hole.getMaxX() - bounds.getWidth();
		if (diff > tol)
			return false;
		diff = hole.getMaxY() - bounds.getHeight();
		if (diff > tol)
			return false;
		return true;
	}

	/**
	 * Turns the image's staggered-cut ACM data into placed plate geometry and appends it to
	 * tooldata. The steps are: reject unusable data, correct overcuts, set pens by workflow,
	 * combine and reorder lines, deskew, add cut lines, rotate, then shift into the layout. It
	 * returns null when arcs are present outside the allowed cases or when pen assignment reports
	 * an error. Every accepted image also adds two corner markers to fakes.
	 */
	private Vector addAcm(Vector tooldata, Par p, DBox box, DPoint frame,
			int repeat, boolean debug) {
		boolean cdebug=false;
		DPoint origin = new DPoint(box.getX(), box.getY());
		if(cdebug)debugAcm("myacm_orig", p);
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		
		// The first line's origin decides the mode: origin 2 marks a Grapholas staggered cut.
		int orig=-1;
		for (int n = 0; n < p.acmObject.getTool().size(); n++) {
			Object o = p.acmObject.getTool().elementAt(n);
			if (o instanceof VLine){
				VLine v=(VLine)o;
				orig=v.origin;
				break;
			}
		}
		UnderCutCorrection ucc = new UnderCutCorrection();
		// check arcs
		boolean hasArcs = false;
		for (int n = 0; n < p.acmObject.getTool().size(); n++) {
			Object o = p.acmObject.getTool().elementAt(n);
			if (o instanceof VArc) {
				hasArcs = true;
				break;
			}
		}
		boolean isGrapholasStaggeredCut = orig==2;
		// Arcs are only accepted for Grapholas staggered cuts or iScript output.
		if(hasArcs&&!isGrapholasStaggeredCut&&!evo.def.IScript) return null;
		//overcut here
		LineFilterMethods lfm=new LineFilterMethods();
		Vector ls=lfm.doOvercutCorrection(p.acmObject.getTool(),evo.dProp.overcutAngle,evo.dProp.ignoreOvercutLenght,0.05);
		ls=ucc.setPenByWorkflow(ls);
		// Pen assignment errors 1 and 2 show their own messages; any positive error rejects the
		// image.
		if (ucc.error > 0) {
			String[] txt = new String[2];
			if (ucc.error == 1)
				txt[0] = evo.blang.getMessage(1034); 
			else if (ucc.error == 2)
				txt[0] = evo.blang.getMessage(1035);
			new Alarmbox(evo, null, txt, Alarmbox.ALARM);
			return null;
		}

		vp.addTool(ls, true);

		// The filter plate is the image grown by 2 on every side, with a 0.1 core at its centre,
		// and zones are ignored.
		DBox resPlate = new DBox(-2, -2, p.gi.getImageWidth() + 4, p.gi
				.getImageHeight() + 4);
		if (p.gi.getRotation())
			resPlate = new DBox(resPlate.getX(), resPlate
					.getY(), resPlate.getHeight(),
					resPlate.getWidth());
		// rectangular core
		DBox resCore = new DBox(resPlate.getX()+resPlate.getWidth()/2, resPlate.getY()+resPlate.getHeight()/2, 0.1, 0.1);
		boolean ignoreZones = true;
		CutFilter cf = new CutFilter(resPlate, resCore,
				evo.dProp.centerTolerance, evo.dProp.slopeError,ignoreZones);
		try {
			Vector cl = cf.doCombine(vp.getTool());
			vp.tool = cl;
			// When the ACM filter is on, only lines with no workflow or a staggered-cut or
			// free-cut workflow are reordered; everything else is kept first, in its order.
			// Grapholas staggered cuts are never reordered.
			if (evo.def.enableAcmFilter && !isGrapholasStaggeredCut) {
				double protectedLength = evo.dProp.xlSafeFrame;
				Vector td = new Vector();
				Vector unchanged = new Vector();
				for (int n = 0; n < cl.size(); n++) {
					Object o = cl.elementAt(n);
					if (o instanceof VLine) {
						VLine l = (VLine) o;
						if (l.workflow == -1||l.workflow==CadLayerMap.STAGGEREDCUT||l.workflow==CadLayerMap.FREECUT) {
							td.addElement(o);
						} else
							unchanged.addElement(o);
					} else
						unchanged.addElement(o);
				}
				DBox bounds=new DBox(p.gi.getClipStart().getX(), p.gi.getClipStart().getY(),p.gi.getClipWidth(),
																		p.gi.getClipHeight());
				vp.setBoundingBox(bounds);
				Vector opti = cf.filter(td, protectedLength);
				unchanged.addAll(CutFilter.correctOrder(opti));
				vp.tool = unchanged; // correct order
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// check for deskewing
		if (p.bsltrans != null && p.bsltrans.t.size() > 0)
			vp.doBslTransformation(evo, p.bsltrans);
		// translate cutline to right position
		if (p.cutLines != null) {
			Vector tv = vp.getTool();
			for (int n = 0; n < p.cutLines.size(); n++) {
				RLine tmp = p.cutLines.elementAt(n);
				// Vertical cut lines run between the two marks; a mark width above zero gives two
				// parallel lines w/2 either side of the mark centre.
				if (tmp.vert) {
					double w = tmp.mark1.box.getWidth();
					double h = tmp.mark1.box.getY() - tmp.mark2.box.getY();
					double xs = tmp.mark1.box.getX();
					double ys = tmp.mark1.box.getY();
					if (w <= 0)
						tv = addOneCutLine(new DPoint(xs, ys), h, tv);
					else {
						tv = addOneCutLine(new DPoint(xs - w / 2.0, ys), h, tv);
						// right
						h = tmp.mark1.box.getHeight()
								- tmp.mark2.box.getHeight();
						ys = tmp.mark1.box.getHeight();
						tv = addOneCutLine(new DPoint(xs + w / 2.0, ys), h, tv);
					}
				} else {
					// Horizontal cut lines take their length from the x distance between the
					// marks, doubled at y ± w/2 when the mark has a width.
					double w = tmp.mark1.box.getWidth();
					double l = tmp.mark1.box.getX() - tmp.mark2.box.getX();
					double xs = tmp.mark1.box.getX();
					double ys = tmp.mark1.box.getY();
					
					if (w <= 0)
						tv = addOneCutLineH(new DPoint(xs, ys), l, tv);
					else {
						tv = addOneCutLineH(new DPoint(xs, ys - w / 2.0), l, tv);
						// right
						tv = addOneCutLineH(new DPoint(xs, ys + w / 2.0), l, tv);
					}
				}
			}
			vp.tool = tv;
		}
		// move to position in layout:
		// add clip area and frames
		DPoint start = p.gi.getClipStart();
		// The shift moves clip coordinates into the layout: for example, clip start (5, 5), origin
		// (100, 200), offset (10, 10) and frame (2, 3) give (87, 188).
		DPoint clipS = new DPoint(start.getX(), start.getY());
		clipS.setX(clipS.getX() * -1);
		clipS.setY(clipS.getY() * -1);
		// shift to global coordinates
		clipS.setX(clipS.getX()
				+ (origin.getX() -
						zx + frame.getX()));
		clipS.setY(clipS.getY()
				+ (origin.getY() -
						zy + frame.getY()));
		if (p.gi.getRotation()) {
			DPoint dim = p.gi.getUnclippedImageDimension(false);
			DBox lenBounds = new DBox(0, 0, dim.getX(), dim.getY());
			vp.rotateTool(-90, lenBounds);
			lenBounds = new DBox(0, 0, p.gi.getImageWidth(), p.gi
					.getImageHeight());
		}
		vp.shiftScaleTool(clipS, new DPoint(1, 1));
		tooldata.addAll(vp.getTool());
		if (fakes == null)
			fakes = new Vector<VLine>();
		if(evo.def.IScript) {}
		double fakeLength = 1;
		int pen = 32;
		// add left bottom and right top
		double fake=fakeLength;
		System.out.println("addAcm() box="+box+" zero="+zx+", "+zy);
		orig=0;
		int wf=-1;
		// The two pen-32 markers, each 1 long, sit at the lower right going up and at the upper
		// left reaching the box top, both relative to the layout offset.
		VLine flr=new VLine(new DPoint(box.getMaxX() - zx,
				box.getY() - zy), new DPoint(box.getMaxX()
				- zx, box.getY() - zy + fake), pen,0,orig,wf);
		VLine fll=new VLine(new DPoint(box.getX() - zx,
				box.getMaxY() - zy - fake), new DPoint(box.getX()
				- zx, box.getMaxY() - zy), pen,0,orig,wf);
		fakes.addElement(flr);
		fakes.addElement(fll);
		return tooldata;
	}

	/**
	 * Reduces the marker lines to two 0.5-long horizontal lines at the extremes of their combined
	 * extent: one at the left end of the top edge and one at the right end of the bottom edge. The
	 * pen is taken from the last line. iScript output gets the input back unchanged.
	 */
	private Vector<VLine> filterBoundCorrection(Vector<VLine> b) {
		// The box is used as min x, min y, max x, max y, with width and height holding the maxima,
		// starting from extreme values that the first point replaces.
		DBox bounds=new DBox(10000000.0,10000000.0,-10000000.0,-10000000.0);
		int pen=32;
		int orig=0;
		int wf=-1;
		for (int n =0;n<b.size();n++){
			VLine l=b.elementAt(n);
			pen=l.getPen();
			DPoint sp=new DPoint(l.start.getX(),l.start.getY());
			DPoint ep=new  DPoint(l.end.getX(),l.end.getY());
			bounds=setBounds(bounds,sp);
			bounds=setBounds(bounds,ep);
		}
		Vector res=new Vector();
		if(!evo.def.IScript){
			double fakeLength=0.5;
			// add only 2 fakes
			try{
			res.addElement(new VLine(new DPoint(bounds.getX(), bounds.getHeight()-fakeLength),
					new DPoint(bounds.getX(), bounds.getHeight()), pen,0,orig,wf));
			res.addElement(new VLine(new DPoint(bounds.getWidth()-fakeLength, bounds.getY()),
					new DPoint(bounds.getWidth(), bounds.getY()), pen,0,orig,wf));
			}catch(Exception ex){res=b;}
		}
		else
			res=b;
		return res		;
	}

	/**
	 * Grows the min/max box to include p; width and height act as max x and max y, not as sizes.
	 */
	private DBox setBounds(DBox bounds, DPoint p) {
		if(p.getX()<=bounds.getX())bounds.setX(p.getX());
		if(p.getY()<=bounds.getY())bounds.setY(p.getY());
		if(p.getX()>=bounds.getWidth())bounds.setWidth(p.getX());
		if(p.getY()>=bounds.getHeight())bounds.setHeight(p.getY());
		return bounds;
	}

	/**
	 * Writes the image's raw ACM object as a control file through VDToAcm and logs a message when
	 * the conversion reports failure.
	 */
	private void debugAcm(String name, Par p) {
		VDToAcm vdm = new VDToAcm();
		boolean singleACMfiles = false;
		Vector vds = new Vector();
		vds.addElement(p.acmObject);
		String path = "d:\\";
		int font = evo.def.simpleEps ? 1 : 0;
		vdm.init(evo, font, vds, path + name, singleACMfiles,
				evo.dProp.xlIncrement, false, false,debug);
		if (vdm.convert(false, false, false))
			evo.log.writeLog("Can not save the ACM-plot control file! " + path);

	}

	/**
	 * Vertical form of the split cut line: two pen-9 segments separated by the gap around the
	 * midpoint of a line running down from start. With y 50, h 20 and gap 0.5 it gives (x, 40)-(x,
	 * 49.5) and (x, 39.5)-(x, 30.5).
	 */
	private Vector addOneCutLine(DPoint start, double h, Vector tv) {
		double gap=evo.def.cutGap;
		// A negative configured gap is treated as no gap.
		if(gap<0) gap=0;
		int origin=0;
		int wf=-1;
		double x=start.getX();
		double cy=start.getY()-h/2.0;
		DPoint s=new DPoint(x,cy);
		DPoint e=new DPoint(x,start.getY()-gap);
		tv.addElement(new VLine(s,e,9,0,origin,wf));
		s=new DPoint(x,cy-gap);
		e=new DPoint(x,start.getY()-h+gap);
		tv.addElement(new VLine(s,e,9,0,origin,wf));
		return tv;
	}
	
	/**
	 * Horizontal form. Example: x=100, h=40, gap 1 gives (80,y)-(99,y) and (79,y)-(61,y).
	 */
	private Vector addOneCutLineH(DPoint start, double h, Vector tv) {
		double gap=evo.def.cutGap;
		// Negative gaps are treated as zero, so both segments then meet at the midpoint.
		if(gap<0) gap=0;
		int origin=0;
		int wf=-1;
		double cx=start.getX()-h/2.0;
		double y=start.getY();
		DPoint s=new DPoint(cx,y);
		DPoint e=new DPoint(start.getX()-gap,y);
		tv.addElement(new VLine(s,e,9,0,origin,wf));
		s=new DPoint(cx-gap,y);
		e=new DPoint(start.getX()-h+gap,y);
		tv.addElement(new VLine(s,e,9,0,origin,wf));
		return tv;
	}
	
	/**
	 * Records the image base name followed by its patch version string; errors must already exist,
	 * which init ensures.
	 */
	public void addError(Par p) {
		String e=Converter.getBaseName(p.images);
		e+=p.gi.pto.getVersionString();
		errors.addElement(e);
	}

}
