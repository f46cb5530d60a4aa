/*
 * Builds one raster stripe, written as a .len file, for a job's reserve area: two numbered
 * registration marks at the stripe's ends, the job name between them on the first area only, and
 * optionally a test target after the name. doReserveFile drives the run: buildMark and
 * generateRegMark render each numbered mark, generateLenFromText renders text, setOffsets places
 * the marks and derives offset vectors from the mark centres, and getLabelOffset and
 * getTargetOffset place the name and the target. The external bitblt tool then composes everything
 * from a control file. Every composition step rewrites the same control file, home/.bitblt.sav, so
 * the steps must run one after another. A failure returns null and leaves a KongsBerg code in the
 * error field; on success the mark centres and offset vectors are kept in zeroG and offsetVectorG.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.io.File;
import java.io.PrintWriter;

/**
 * Results of doReserveFile stay in fields: mark1, mark2 and the two mark boxes are set as the run
 * reaches them, while zeroG and offsetVectorG are only assigned once the whole run succeeds.
 */
public class GenerateXLRegisterStripe {
	/** zeroG[0] = centre of the first registration mark
	 * zeroG[1] = centre of the second registration mark
	 */
	DPoint[] zeroG;
	/** offset vectors for the images relative to the centres of the registration marks:
	 * offsetVectorG[0], offsetVectorG[1] ==> first area
	 * offsetVectorG[2], offsetVectorG[3] ==> second area
	 * the entries of the other area stay null
	 */
	DPoint[] offsetVectorG;

	/**
	 * Status of the last operation. It is reset to KongsBerg.NOERROR at the start of doReserveFile
	 * and set to a KongsBerg failure code wherever a method returns null or throws; when
	 * generateRegMark throws, buildMark replaces its code with NOREGISTERMARK.
	 */
	int error;
	/**
	 * Source of the settings read throughout: the evo.def mirror flags, library mark name and test
	 * target name, the evo.dProp text style, and the test target lookup evo.tt.
	 */
	EnvironmentObject evo;
	/**
	 * Holds the three results of setOffsets (the mark centres, the offset vectors and the first
	 * mark's position in the stripe) so that one call can return them together.
	 */
	class retOffVal {
		DPoint[] zero;
		DPoint[] offsetVector;
		DPoint off;
		public retOffVal(DPoint[] zero, DPoint[] offsetVector, DPoint off) {
			this.zero=zero;
			this.offsetVector=offsetVector;
			this.off=off;
		}
	}
	
	/**
	 * Position and size of the two marks inside the stripe, in stripe units. They are set while
	 * the control file is written, so they hold values even if bitblt fails afterwards.
	 */
	public Box2DD firstMarkBox,secondMarkBox;
	/**
	 * These hold the paths of the generated numbered mark files, set as soon as each one is
	 * rendered.
	 */
	public String mark1,mark2; //names of registration marks
	/**
	 * Constructor.
	 */
	public GenerateXLRegisterStripe(EnvironmentObject evo) {
		this.evo = evo;
	}

	/**
	 * Returns the path of the composed stripe, which is the custom path plus "reserve_0.len", or
	 * "reserve_02nd.len" when second is set; on failure it returns null with error set. kbframes
	 * packs four frame widths rather than a box: x is left, y is right, width is top and height is
	 * bottom. The zero and offsetVector arguments are reassigned locally, so the results reach the
	 * caller only through zeroG and offsetVectorG.
	 */
	public String doReserveFile(LenFont lf,
	boolean landscape,
	boolean vertical,
	double min_res,
	String libtop,
	String jobname,
	JobObject jobO,
	String home,
	boolean second,
	DBox bounds,
	DBox kbframes,
	DPoint[] zero,
	DPoint[] offsetVector,
	int mark_orientation,
	boolean magnet
	)
	{
		// Reset first so that the code read after a null return comes from this call.
		error = KongsBerg.NOERROR;
		
		// This fresh two-slot array is filled by setOffsets with the centres of the first and
		// second mark.
		zero = new DPoint[2];
		zero[0] = null;
		// Either mirror axis counts as mirrored for the frame corrections in setOffsets, whereas
		// buildMark checks the two axes separately.
		boolean mirr = evo.def.kong_mirrorX | evo.def.kong_mirrorY;

		// Width of the final frame, taken from the first image. It stays 0.0 when the job has no
		// images or the lookup throws, and then shifts nothing.
		double finalFrame = 0.0;
		
		try {
			if (jobO.NumberOfImages > 0) {
				finalFrame = jobO.p[0].gi.getFinalFrame();
			}
		} catch (Exception ex) {
		}

		// This must come before the first buildMark, because the mark numbers and the job name are
		// all rendered through lf at this resolution.
		lf.initialiseFont(min_res, 1, -1); // Just change the resolution of the font generation!

		System.out.println("Kongsberg().doReserveFile vertical="+vertical + " second="+second);
		// First mark of the stripe. For a vertical first area without Y mirroring, buildMark maps
		// it to number 0, which gives orientation 3 and label "1", rendered to reserve_3.len with
		// mirror XY.
		String mark = buildMark(
		landscape,
		true,
		vertical,
		second,
		lf,
		home,
		jobO.getCustomPath(),
		min_res,
		libtop,
		mark_orientation);

		if (mark == null) {
			System.out.println("doReserveFile(): Can not create Register Mark 1");
			error = KongsBerg.NOREGISTERMARK;
			return null;
		}
mark1=mark;
 
		

		// This header size serves as mark_size for both marks, since both are rendered at the size
		// of the same library mark.
		LenHead lh = new LenHead(mark, null);
		if (lh.getError()) {
			System.out.println("doReserveFile(): Can not read headder from " + mark);
			error = KongsBerg.NOREGISTERMARK;
			return null;
		}
		DBox mark_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());

		// Second mark. For a vertical first area it maps to number 1, giving orientation 4 and
		// label "2", rendered to reserve_4.len with mirror X.
		String tmark = buildMark(
		landscape,
		false,
		vertical,
		second,
		lf,
		home,
		jobO.getCustomPath(),
		min_res,
		libtop,
		mark_orientation);

		if (tmark == null) {
			System.out.println("doReserveFile: Can not create Register Mark 2");
			error = KongsBerg.NOREGISTERMARK;
			return null;
		}
		
mark2=tmark ;

		lh = new LenHead(tmark, null);
		if (lh.getError()) {
			System.out.println("doReserveFile: Can not read headder from " + mark);
			error = KongsBerg.NOREGISTERMARK;
			return null;
		}
		DBox tmark_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());

		
		DBox image_area = null;
		System.out.println("doReserveFile: bounds="+bounds);
		
		
		// image_area is the whole stripe, anchored at 0,0: a landscape stripe runs along x with
		// height left_reserve, and a vertical one runs along y with width left_reserve. Example:
		// vertical, bounds max y 520, FGAC 18 and finalFrame 2 give a height of 500.
		if (!vertical) {
			image_area = new DBox(0, 0, bounds.getMaxX().doubleValue() - jobO.getFGAA(), jobO.left_reserve);
		} else {
			image_area = new DBox(0, 0, jobO.left_reserve, bounds.getMaxY().doubleValue() - jobO.getFGAC() - finalFrame);
		}

		String jobbase = Converter.getBaseName(jobname);

		// The job name is turned by 90 degrees when the stripe is vertical.
		String labelfile = generateLenFromText(lf, jobbase, jobO.getCustomPath(), vertical);
		if (labelfile == null) {
			error = KongsBerg.NOLABEL;
			return null;
		}
		

		lh = new LenHead(labelfile, null);
		if (lh.getError()) {
			System.out.println("doReserveFile: Can not read headder from " + labelfile);
			error = KongsBerg.NORESULT;
			return null;
		}
		DBox label_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());

		// Find out, if we need an additional target for a test
		// and if there is an entry which test_target_name will be used:
		DBox tt_size = null;

		String ttfile = null;
		// tpath starts as the library target folder and switches to the custom path if the target
		// is rotated, so the file line written later points at the file actually used.
		String tpath = evo.tt.getTargetPath();
		// A missing setting, or the literal text "null" in any case, means no test target.
		if (evo.def.XLtestTarget != null && !evo.def.XLtestTarget.equalsIgnoreCase("null")) {
			ttfile = evo.tt.getTarget(evo.def.XLtestTarget, min_res);
			if (ttfile == null) {
				System.out.println("doReserveFile: Can find test target for  " + evo.def.XLtestTarget);
				error = KongsBerg.TESTTARGETNOTFOUND;
				return null;
			}
			String tf = evo.tt.getTargetPath() + ttfile;
			lh = new LenHead(tf, null);
			if (lh.getError()) {
				System.out.println("doReserveFile: Can not read headder from " + labelfile);
				error = KongsBerg.TESTTARGETNOTFOUND;
				return null;
			}
			tt_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());
			
			//check orientation:
			boolean t_orient = tt_size.getHeight().doubleValue() > tt_size.getWidth().doubleValue();
			if (vertical != t_orient) { // then rotate!
				String rot_name = evo.tt.getFileName(evo.def.XLtestTarget, min_res);
				// The rotated copy goes to the job's custom path, under the name getFileName gives
				// for this target and resolution.
				tpath=jobO.getCustomPath();
				String rt = null;	
				
				rt = new NilsC(null).cscj(
					"rotate_tiled ",
					"-a90 " + 
					"-i\"" + tf +"\" " + 
					"-o\"" + tpath + rot_name + "\"" );

				// A result starting with "!" is how the NilsC.cscj call reports a failed command;
				// the same test follows every external call in this class.
				if (rt.startsWith("!")) {
					error = KongsBerg.NOROTATE;
					labelfile = null;
					return null;
				}
				
				ttfile = rot_name;
				lh = new LenHead(tpath+ttfile, null);
				if (lh.getError()) {
					System.out.println("doReserveFile: Can not read headder from " + tf);
					error = KongsBerg.TESTTARGETNOTFOUND;
					return null;
				}
				// Width and height are swapped by hand to match the turned file; the header read
				// just before only checks that the file can be read.
				double tmp = tt_size.getWidth().doubleValue();
				tt_size.setWidth(tt_size.getHeight());
				tt_size.setHeight(Double.valueOf(tmp));
			}
		}
		
		System.out.println("--------------Test Kongsberg-label files: ------------");
		System.out.println("- mark_size="+mark_size);
		System.out.println("- labelfile="+labelfile);
		System.out.println("- label_size="+label_size);
		System.out.println("- image_area="+image_area);
		
		// determine filenames:
		String controlfile = home;
		// The same control file in the home folder is rewritten by every composition step,
		// including the ones in generateRegMark.
		if (!controlfile.endsWith(File.separator))
			controlfile+=File.separator;
		controlfile+=".bitblt.sav";
		File fdes = new File(controlfile);

		String outname = jobO.getCustomPath();
		if (!outname.endsWith(File.separator))
			outname+=File.separator;
		outname += "reserve_0";
		// A second-area stripe gets its own file name, distinct from the first-area stripe.
		if (second)
			outname+="2nd";
		outname+=".len";

		// setOffsets fills the zero array built above and returns new offset vectors plus off, the
		// origin corner of the first mark in the stripe.
		retOffVal r =setOffsets(jobO,second, vertical, mirr,	finalFrame, bounds, image_area, kbframes, 	mark_size,	zero, offsetVector);
		zero=r.zero; offsetVector=r.offsetVector; DPoint off=r.off;
		
		System.out.println("- off="+off+" zero[0]="+zero[0]+" zero[1]="+zero[1]+" bounds="+bounds);
		// Here, the control file for bitblt is generated:
		System.out.println("controlfile="+controlfile);
		for (int n=0; n<offsetVector.length; n++) {
			System.out.println("offsetVector="+offsetVector[n]);
		}
		try {
			boolean mutf=true;

			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,mutf);

			prs.println("# ----------- Kongsberg reserve Control file for bitblt:");

			// The control file places each quoted file at the offset line written just before it.
			firstMarkBox=new Box2DD(off.getX().doubleValue(),off.getY().doubleValue(),mark_size.getWidth().doubleValue(),mark_size.getHeight().doubleValue());
			prs.println("offset="+off.getX()+":"+off.getY());
			// Insert registration mark:
			prs.println("\""+mark+"\"");

			// The second mark starts from a copy of off, so it stays centred across the stripe and
			// only its position along the stripe moves to the far end. Example: a vertical image
			// height of 500 and a mark height of 10 give off1 y = 490. The landscape case also
			// keeps finalFrame free at the far end.
			DPoint off1 = new DPoint(off.getX().doubleValue(),off.getY().doubleValue());

			// Calculate new position for mark 
			if (vertical) {
				off1.setY(image_area.getHeight().doubleValue() - mark_size.getHeight().doubleValue());
			} else {
				off1.setX(image_area.getWidth().doubleValue() - mark_size.getWidth().doubleValue() - finalFrame);
			}

			secondMarkBox=new Box2DD(off1.getX().doubleValue(),off1.getY().doubleValue(),mark_size.getWidth().doubleValue(),mark_size.getHeight().doubleValue());
			prs.println("offset="+off1.getX()+":"+off1.getY());
			prs.println("\""+tmark+"\"");

			// bnds is the free span between the two marks and spans the full stripe across.
			// Example: off y 2, mark height 10 and off1 y 490 give a span starting at y 12 with
			// height 478.
			DBox bnds = null; 
			if (vertical) {
				double sy = off.getY().doubleValue() + mark_size.getHeight().doubleValue();
				double ey = off1.getY().doubleValue();
				// Build bounding box:
				bnds = new DBox(image_area.getX().doubleValue(), sy, image_area.getWidth().doubleValue(), ey - sy);
			} else {
				double sx = off.getX().doubleValue() + mark_size.getWidth().doubleValue();
				double ex = off1.getX().doubleValue();
				// Build bounding box:
				bnds = new DBox(sx, image_area.getY().doubleValue(), ex - sx, image_area.getHeight().doubleValue());
			}

			if (!second) { // Insert job_data:
				// The job name and test target go only on the first area. res[1] is the space left
				// after the label, and res[2] carries the label's end coordinate in every field.
				DBox res[] = getLabelOffset(bnds,label_size,vertical,(ttfile!=null));
				off = new DPoint(res[0].getX().doubleValue(),res[0].getY().doubleValue());
				prs.println("offset="+off.getX()+":"+off.getY());
				// The "mirror=X" line is written before the label file only when mirrorJobname is
				// set.
				if (evo.def.mirrorJobname)
					prs.println("mirror=X");
				prs.println("\""+labelfile+"\"");

				// Now insert the test target in the remaining bounding box:
				double mpos = res[2].getX().doubleValue();
				// tt_size is non-null here, because ttfile is only left set once tt_size has been
				// read.
				if (ttfile!=null) {
					DBox position = getTargetOffset(res[1], tt_size, mpos,magnet,vertical);
					prs.println("offset="+position.getX()+":"+position.getY());
					// When getTargetOffset shrinks the box, the clip keeps only that much of the
					// target, starting at its corner.
					prs.println("clip=0.0:0.0:"+position.getWidth()+":"+position.getHeight());
					prs.println("\""+tpath+ttfile+"\"");
				}
			}

			// After "==" come the output settings: the origin, the size of the whole stripe, the
			// resolution as the inverse of min_res, and the output path. Example: min_res 0.5
			// gives res=2.0:2.0.
			prs.println("==");
			prs.println("pos=0.0:0.0");
			prs.println("size=" + image_area.getWidth() + ":" + image_area.getHeight());
			prs.println("res=" + 1.0 / min_res + ":" + 1.0 / min_res);
			prs.println("\"" + outname + "\"");

			prs.close();

		} catch (Exception e) {
			System.out.println("LenFont file: " + e);
			error = KongsBerg.NOCONTROL;
			return null;
		}

		// Do bitblt:

		String rt=null;
		// bitblt reads the control file just written, before the next generation step overwrites
		// it.
		rt = new NilsC(null).cscj("bitblt ", "-f " + controlfile);

		if (rt.startsWith("!")) {
			error = KongsBerg.NORESULT;
			return null;
		}

		// The rendered label and the second mark file are temporary and are removed once composed;
		// a failed delete is only logged.
		File fil = new File(labelfile);

		if (!fil.delete())
			System.out.println("doReserveFile cannot remove temporary file:" + labelfile);

		fil = new File(mark);
		fil = new File(tmark);
		if (!fil.delete())
			System.out.println("doReserveFile cannot remove temporary file:" + tmark);
		
		// These are stored only here, so after a failed run the fields keep the previous run's
		// values.
		zeroG = zero;
		offsetVectorG = offsetVector;

		return outname;
	}
	/**
	 * Returns the box for the test target inside bnds, with a 5-unit gap at the far end. Along the
	 * stripe it keeps the target's length unless that does not fit, in which case it uses the free
	 * length minus the gap; across the stripe it centres the target, or uses the full width when
	 * the target is wider. Example, vertical: bnds y 77, height 413, width 20 and a target of 16
	 * by 100 give height 100, y = 490 - 100 - 5 = 385 and x = (20 - 16) / 2 = 2.
	 */
	private DBox getTargetOffset(DBox bnds, DBox tt_size, double mPos,boolean magnet, boolean vertical) {
		DBox p = new DBox();
		double gap = 5.0;
		if (vertical) { // Target has to appear to the right
			double f = bnds.getHeight().doubleValue()-gap-tt_size.getHeight().doubleValue();
			p.setHeight(tt_size.getHeight());
			if (f<0) { // Scaling of the Target needed
				p.setHeight(Double.valueOf(bnds.getHeight().doubleValue()-gap));
			}
			p.setY(Double.valueOf(bnds.getMaxY().doubleValue() - p.getHeight().doubleValue() - gap)); // bottom end TT
			
			// With magnet set, the target starts mPos plus the gap past the start of bnds instead
			// of ending at the far end. When it would run past the end of bnds, its length is cut
			// so that it stops one gap short.
			if (magnet) { // Build offset to magnets
				double y = bnds.getY().doubleValue()+gap+mPos;
				p.setY(Double.valueOf(y));
				double end = y+tt_size.getHeight().doubleValue();
				if (end>bnds.getMaxY().doubleValue()) {// Scale:
					p.setHeight(Double.valueOf(bnds.getMaxY().doubleValue()-gap-y));
				}
			}
			// This width is first only a test of whether the target is wider than bnds; a negative
			// value selects the full width.
			p.setWidth(Double.valueOf(bnds.getWidth().doubleValue()-tt_size.getWidth().doubleValue()));
			if (p.getWidth().doubleValue()<0) {
				p.setWidth(bnds.getWidth());
					p.setX(bnds.getX());

			} else {
				p.setWidth(tt_size.getWidth());
					p.setX(bnds.getX().doubleValue()+(bnds.getWidth().doubleValue()-p.getWidth().doubleValue())/2.0);

			}
		} else {
			// Landscape case: the same logic as the vertical one, with the length along x and the
			// target centred in y.
			double f = bnds.getWidth().doubleValue()-gap-tt_size.getWidth().doubleValue();
			p.setWidth(tt_size.getWidth());
			if (f<0) { // Scaling of the Target needed
				p.setWidth(Double.valueOf(bnds.getWidth().doubleValue()-gap));
			}
			p.setX(bnds.getMaxX().doubleValue() - p.getWidth().doubleValue() - gap); // right end TT
			if (magnet) { // Build offset to magnets
				double x = bnds.getX().doubleValue()+gap+mPos;
				p.setX(x);
				double end = x+tt_size.getWidth().doubleValue();
				if (end>bnds.getMaxX().doubleValue()) {// Scale:
					p.setWidth(Double.valueOf(bnds.getMaxX().doubleValue()-gap-x));
				}
			}
			// Again a fit test across the stripe, made before the real height is set.
			p.setHeight(Double.valueOf(bnds.getHeight().doubleValue()-tt_size.getHeight().doubleValue())); // centered
			if (p.getHeight().doubleValue()<0) {
				p.setHeight(bnds.getHeight());
				p.setY(bnds.getY());

			} else {
				p.setHeight(tt_size.getHeight());
				p.setY(Double.valueOf(bnds.getY().doubleValue() + (bnds.getHeight().doubleValue()-p.getHeight().doubleValue())/2.0));
			}
		}
		return p;
	}

	/**
	 * Places the job label in bound and returns three boxes. res[0] holds the label's position
	 * with zero size; res[1] is the room left for a test target, or null without one; res[2] holds
	 * the label's end coordinate along the stripe in all four fields, or 0 without a target. With
	 * a target the label starts one 5-unit gap from the start of bound; without one it is centred
	 * both ways.
	 */
	private DBox[] getLabelOffset(DBox bound, DBox label_size,boolean vertical, boolean doTestTarget) {
		double gap = 5.0;
		DPoint p=null;
		DBox[] res =new DBox[3];
		double endPos=0;
		if (doTestTarget) {
			if (vertical) {
				// Example: bound (0, 12, 20, 478) and a label of 8 by 60 put the label at (6, 17)
				// with endPos 77, and res[1] runs from y 77 with height 490 - 17 - 60 = 413.
				p = new DPoint(bound.getX().doubleValue() + (bound.getWidth().doubleValue()-label_size.getWidth().doubleValue())/2.0, bound.getY().doubleValue()+gap);
				double yh = bound.getMaxY().doubleValue() - p.getY().doubleValue() - label_size.getHeight().doubleValue();
				res[0] = new DBox(p.getX().doubleValue(),p.getY().doubleValue(), 0.0, 0.0);
				endPos = p.getY().doubleValue() +label_size.getHeight().doubleValue();
				res[1] = new DBox(bound.getX().doubleValue(),p.getY().doubleValue()+label_size.getHeight().doubleValue(), bound.getWidth().doubleValue(), yh);

			} else {
				p = new DPoint(bound.getX().doubleValue() + gap, bound.getY().doubleValue() + (bound.getHeight().doubleValue()-label_size.getHeight().doubleValue())/2.0);
				double xw = bound.getMaxX().doubleValue() - p.getX().doubleValue()  - label_size.getWidth().doubleValue();
				res[0] = new DBox(p.getX().doubleValue(),p.getY().doubleValue(), 0.0, 0.0);
				endPos = p.getX().doubleValue() +label_size.getWidth().doubleValue();
				res[1] = new DBox(p.getX().doubleValue()+label_size.getWidth().doubleValue(),bound.getY().doubleValue(), xw, bound.getHeight().doubleValue());
			}
		} else { // Place Label central in bounding box:
			p = new DPoint(bound.getX().doubleValue() + (bound.getWidth().doubleValue()-label_size.getWidth().doubleValue())/2.0, bound.getY().doubleValue()+ (bound.getHeight().doubleValue()-label_size.getHeight().doubleValue())/2.0);
			res[0] = new DBox(p.getX().doubleValue(),p.getY().doubleValue(), 0.0, 0.0);
		}
		// res[2] packs the end coordinate into a box, and doReserveFile reads its x as mPos.
		res[2] = new DBox(endPos,endPos,endPos,endPos);
		return res;
	}

	/**
	 * Computes the first mark's position off, the centres zero[0] and zero[1] of both marks, and
	 * offset vectors from those centres towards corners of bounds. The first area fills
	 * offsetVector[0] and [1] and the second area fills [2] and [3]. The vectors take finalFrame,
	 * the job's FGAA and FGAC values and, when mirrored, the frame widths into account.
	 */
	private retOffVal setOffsets(JobObject jobO,boolean second, boolean vertical,	boolean mirr, double finalFrame, DBox bounds,DBox image_area, 	DBox kbframes, 	DBox mark_size,		DPoint[] zero, DPoint[] offsetVector) {
		// kbframes carries frame widths rather than a box: x is left, y is right, width is top and
		// height is bottom.
		double frame_left = kbframes.getX().doubleValue(); 
		double frame_right = kbframes.getY().doubleValue();
		double frame_top = kbframes.getWidth().doubleValue();
		double frame_bottom = kbframes.getHeight().doubleValue();

		DPoint off=null;
		// A new array is made on each call, so the entries of the area not computed stay null.
		offsetVector = new DPoint[4];
		if (second) {
			System.out.println("second ="+second);
		}
		// Vertical case: the marks are centred across the stripe width, with the first one
		// finalFrame in from y = 0. Example: width 20, height 500, a mark of 10 by 10 and
		// finalFrame 2 give off (5, 2), zero[0] (10, 7) and zero[1] (10, 495), which matches the
		// second mark placed at y 490 in doReserveFile.
		if (vertical) {
			off = new DPoint(image_area.getX().doubleValue() +(image_area.getWidth().doubleValue()-mark_size.getWidth().doubleValue())/2.0, image_area.getY().doubleValue()+finalFrame);
			zero[0] = new DPoint(image_area.getX().doubleValue() + image_area.getWidth().doubleValue()/2.0, image_area.getY().doubleValue() + mark_size.getHeight().doubleValue()/2.0 + finalFrame);
			zero[1] = new DPoint(zero[0].getX().doubleValue(), image_area.getMaxY().doubleValue()-mark_size.getHeight().doubleValue()/2.0);

			// Mirrored output moves only the first mark, by the bottom frame; zero is not shifted.
			if (mirr) {
				off.setY(off.getY().doubleValue() + frame_bottom);
			}
			System.out.println("doReserveFile() bounds="+bounds+" finalFrame="+finalFrame+" getFGAA()="+jobO.getFGAA());
			
			System.out.println("doReserveFile() zero[0]="+zero[0]+" zero[1]="+zero[1]);
			System.out.println("doReserveFile() jobO.getFGAC()="+jobO.getFGAC());

			if (!second) {
				// Each vector is a corner of bounds, moved in by finalFrame and back by FGAA or
				// FGAC, minus a mark centre. Example: with bounds x and y, FGAA and FGAC all 0 and
				// the centres above, offsetVector[0] = (2 - 10, 2 - 7) = (-8, -5).
				offsetVector[0] = new DPoint(bounds.getX().doubleValue() + finalFrame - jobO.getFGAA() - zero[0].getX().doubleValue(), bounds.getY().doubleValue() + finalFrame- jobO.getFGAC() - zero[0].getY().doubleValue()); // Get offset bottom-left
				offsetVector[1] = new DPoint(bounds.getX().doubleValue() + finalFrame - jobO.getFGAA() - zero[1].getX().doubleValue(), bounds.getMaxY().doubleValue() - finalFrame - jobO.getFGAC() - zero[1].getY().doubleValue()); // Get offset top-left
				if (mirr) { // When mirrored, correct the offsets by the Kongsberg frames
					offsetVector[1].setY(offsetVector[1].getY().doubleValue() - frame_top);
					offsetVector[1].setX(offsetVector[1].getX().doubleValue() + frame_left);
					offsetVector[0].setX(offsetVector[0].getX().doubleValue() + frame_left);
				}
			 } else {
				// Adding and then subtracting the max x of bounds cancels out, so the x of both
				// second-area vectors is -(finalFrame + zero[0].x). Example: finalFrame 2 and
				// zero[0].x 10 give -12, which becomes 12 when allowToImageinSecondBar is set.
				double zeroxlr = bounds.getMaxX().doubleValue()+zero[0].getX().doubleValue(); // zero[1].getX() is not relevant here for offset
				System.out.println("bounds.getXEnd()="+bounds.getMaxX()+" finalFrame="+finalFrame+" jobO.getFGEA()="+jobO.getFGEA()+" zeroxlr="+zeroxlr);
				offsetVector[2] = new DPoint(bounds.getMaxX().doubleValue() - finalFrame - zeroxlr,
				bounds.getY().doubleValue() + finalFrame - jobO.getFGAC() - zero[0].getY().doubleValue());
				if (evo.def.allowToImageinSecondBar)
					offsetVector[2].setX(offsetVector[2].getX().doubleValue()*-1.0);
				offsetVector[3] = new DPoint(bounds.getMaxX().doubleValue() - finalFrame - zeroxlr,
				bounds.getMaxY().doubleValue() - finalFrame - jobO.getFGAC() - zero[1].getY().doubleValue());
				if (evo.def.allowToImageinSecondBar)
					offsetVector[3].setX(offsetVector[3].getX().doubleValue()*-1.0);
				
				// The mirror corrections apply after the possible sign flip, so they are
				// subtracted from the flipped value.
				if (mirr) { // When mirrored, correct the offsets by the Kongsberg frames
					offsetVector[3].setY(offsetVector[3].getY().doubleValue() - frame_top);
					offsetVector[3].setX(offsetVector[3].getX().doubleValue() - frame_right);
					offsetVector[2].setX(offsetVector[2].getX().doubleValue() - frame_right);
				}
			}
			System.out.println("doReserveFile() offsetVector[0]="+offsetVector[0]+" offsetVector[1]="+offsetVector[1]);
			if (second)
				System.out.println("doReserveFile() offsetVector[2]="+offsetVector[2]+" offsetVector[3]="+offsetVector[3]);
		} else {	// Landscape:
			// Landscape case: the marks are centred across the stripe height, with the first
			// finalFrame in from x = 0 and the second ending finalFrame before the far end.
			// Example: width 600, height 20, a mark of 10 by 10 and finalFrame 2 give off (2, 5),
			// zero[0] (7, 10) and zero[1] (593, 10).
			off = new DPoint(image_area.getX().doubleValue() + finalFrame, image_area.getY().doubleValue() + (image_area.getHeight().doubleValue() - mark_size.getHeight().doubleValue())/2.0);
			zero[0] = new DPoint(image_area.getX().doubleValue() + mark_size.getWidth().doubleValue()/2.0 + finalFrame, image_area.getHeight().doubleValue()/2.0);
			zero[1] = new DPoint(image_area.getX().doubleValue() + image_area.getWidth().doubleValue() - mark_size.getWidth().doubleValue()/2.0 - finalFrame, zero[0].getY().doubleValue());

			if (mirr) {
				off.setX(off.getX().doubleValue() + frame_left);
			}
			if (!second) {
				offsetVector[0] = new DPoint(bounds.getX().doubleValue() + finalFrame - jobO.getFGAA() - zero[0].getX().doubleValue(), bounds.getY().doubleValue() + finalFrame - jobO.getFGAC() - zero[0].getY().doubleValue()); // Get offset bottom-left
				offsetVector[1] = new DPoint(bounds.getMaxX().doubleValue() - finalFrame - jobO.getFGAA() - zero[1].getX().doubleValue(), bounds.getY().doubleValue() + finalFrame - jobO.getFGAC() - zero[1].getY().doubleValue()); // Get offset top-left
				if (mirr) {
					offsetVector[1].setX(offsetVector[1].getX().doubleValue() - frame_right);
					offsetVector[1].setY(offsetVector[1].getY().doubleValue() + frame_bottom);
					offsetVector[0].setY(offsetVector[0].getY().doubleValue() + frame_bottom);
				}
			} else {
				// As in the vertical case, the max y of bounds cancels out, leaving -(finalFrame +
				// zero[0].y) as the y of both second-area vectors.
				double zeroylr = bounds.getMaxY().doubleValue()+zero[0].getY().doubleValue(); // zero[1].getY() is not relevant here for offset
				System.out.println("bounds.getYEnd()="+bounds.getMaxY()+" finalFrame="+finalFrame+" jobO.getFGEA()="+jobO.getFGEA()+" zeroylr="+zeroylr);
				offsetVector[2] = new DPoint(
				bounds.getX().doubleValue() + finalFrame- jobO.getFGAA() - zero[0].getX().doubleValue(),
				bounds.getMaxY().doubleValue()-finalFrame-zeroylr
				);
				if (evo.def.allowToImageinSecondBar)
					offsetVector[2].setY(offsetVector[2].getY().doubleValue()*-1.0);
				offsetVector[3] = new DPoint(bounds.getMaxX().doubleValue() - finalFrame - jobO.getFGAA() - zero[1].getX().doubleValue(),
				bounds.getMaxY().doubleValue()-finalFrame-zeroylr);
				if (evo.def.allowToImageinSecondBar)
					offsetVector[3].setY(offsetVector[3].getY().doubleValue()*-1.0);
				if (mirr) {

					offsetVector[3].setX(offsetVector[3].getX().doubleValue() - frame_right);
					offsetVector[3].setY(offsetVector[3].getY().doubleValue() - frame_top);
					offsetVector[2].setY(offsetVector[2].getY().doubleValue() - frame_top);
					
				}
			}
		}
		return new retOffVal(zero, offsetVector, off);		
	}

	/**
	 * Picks the rotation and printed number for mark position number (0 to 3) from the stripe
	 * direction and the mirror flags, then renders the mark with generateRegMark, passing the
	 * orientation as its no. A vertical stripe uses orientations 3, 4, 1, 2 for numbers 0 to 3 and
	 * swaps labels in pairs under kong_mirrorY. Otherwise the orientation is number + 1 and the
	 * labels follow kong_mirrorX, with landscape using, for the same flag, the label set portrait
	 * uses for the other flag value. A number outside 0 to 3 leaves orientation 0 and an empty
	 * label.
	 */
	private String buildMark(
	boolean landscape,
	int number, // 0-3
	boolean vertical,
	LenFont lf,
	String home,
	String path,
	double min_res,
	String libtop,
	boolean secondArea,
	int mark_orientation
	) {
		String mark = null;

		// Mark: 1-4, orientation-no
		String lab = "";
		int orientation = 0;
		if (vertical) {
			if (!evo.def.kong_mirrorY) { // Normal mode
				switch (number) {
					case 0 :
						orientation = 3;
						lab = "1"; // WLB
						break;
					case 1 :
						orientation = 4;
						lab = "2"; // WLT
						break;

					case 2 :
						orientation = 1;
						lab = "4"; // WHB
						break;
					case 3 :
						orientation = 2;
						lab = "3"; // WHT
						break;
				}
			} else { // mirrorY
				switch (number) {
					case 0 :
						orientation = 3;
						lab = "2";
						break;
					case 1 :
						orientation = 4;
						lab = "1";
						break;

					case 2 :
						orientation = 1;
						lab = "3";
						break;
					case 3 :
						orientation = 2;
						lab = "4";
						break;
					default :
						break;
				}
			}	
		} else if (!landscape) {
			if (!evo.def.kong_mirrorX) {
				switch (number) {
					case 0 :
						orientation = 1;
						lab = "1"; // WLB
						break;
					case 1 :
						orientation = 2;
						lab = "3"; // WHB
						break;

					case 2 :
						orientation = 3;
						lab = "4"; // WHT
						break;
					case 3 :
						orientation = 4;
						lab = "2"; // WLT
						break;
				}
			} else {
				switch (number) {
					case 0 :
						orientation = 1;
						lab = "2";
						break;
					case 1 :
						orientation = 2;
						lab = "4";
						break;

					case 2 :
						orientation = 3;
						lab = "3";
						break;
					case 3 :
						orientation = 4;
						lab = "1";
						break;
				}
			}	
		}
		else if (!evo.def.kong_mirrorX) {
			switch (number) {
				case 0 :
					orientation = 1;
					lab = "2";
					break;
				case 1 :
					orientation = 2;
					lab = "4";
					break;

				case 2 :
					orientation = 3;
					lab = "3";
					break;
				case 3 :
					orientation = 4;
					lab = "1";
					break;
			}
		} else {
			switch (number) {
				case 0 :
					orientation = 1;
					lab = "1";
					break;
				case 1 :
					orientation = 2;
					lab = "3";
					break;

				case 2 :
					orientation = 3;
					lab = "4";
					break;
				case 3 :
					orientation = 4;
					lab = "2";
					break;
			}
		}

		try {
			mark =  generateRegMark(lf,path,orientation,lab,home,libtop, min_res, secondArea,mark_orientation);
			return mark;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from generateRegMark ends as NOREGISTERMARK here, replacing the code
			// it set. A null return without an exception passes through with NOLABEL kept.
			error = KongsBerg.NOREGISTERMARK;
			return null;
		}
	}

	/**
	 * Maps which mark and which area to a position number. A vertical stripe gives 0 then 1 for
	 * the first area and 3 then 2 for the second; otherwise the first area gives 0 then 3 and the
	 * second gives 1 then 2.
	 */
	private String buildMark(
	boolean landscape,
	boolean firstMark,
	boolean vertical,
	boolean secondArea,
	LenFont lf,
	String home,
	String path,
	double min_res,
	String libtop,
	int mark_orientation) {
		int no = 0;
		if (vertical) {
			if (firstMark) {
				no = 0;
				if (secondArea)
					no=3;
			} else {
				no = 1;
				if (secondArea)
					no=2;
			}
		} else { // landscape
			if (firstMark) {
				no = 0;
				if (secondArea)
					no=1;
			} else {
				no = 3;
				if (secondArea)
					no=2;
			}			
		}
		return buildMark(
		landscape,
		no,
		vertical,
		lf,
		home,
		path,
		min_res,
		libtop,
		secondArea,
		mark_orientation);
	}

	/**
	 * Renders the library mark evo.def.usedReg with the number lab drawn on top into
	 * userPath/reserve_<no>.len, where no is the orientation (1 to 4) chosen by buildMark. The
	 * result has the library mark's size at resolution 1/min_res. It throws on header, control
	 * file and bitblt failures, but returns null when the number cannot be rendered.
	 */
	private String generateRegMark(
	LenFont lf,
	String userPath,
	int no,
	String lab,
	String home,
	String libtop,
	double min_res,
	boolean secondArea,
	int mark_orientation) throws Exception {
		System.out.println("generateRegMark() no="+no+" lab="+lab);
		String regmark = evo.def.usedReg;
		String mark = libtop + regmark;

		LenHead lh = new LenHead(mark, null);
		if (lh.getError()) {
			System.out.println("generateRegMark() Can not read headder from " + mark);
			error = KongsBerg.NOREGISTERMARK;
			throw new Exception("NOREGISTERMARK Exception");
		}
		// mark_size sets the output size and, for a non-zero mark_orientation, the corner position
		// of the number.
		DBox mark_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());

		// Numbers are never rotated, unlike the vertical job label.
		String numberfile = generateLenFromText(lf, lab, userPath, false);
		if (numberfile == null) {
			error = KongsBerg.NOLABEL;
			return null;
		}

		lh = new LenHead(numberfile, null);
		if (lh.getError()) {
			System.out.println("generateRegMark() Can not read headder from " + numberfile);
			error = KongsBerg.NORESULT;
			throw new Exception("NORESULT Exception");
		}
		DBox number_size = new DBox(0, 0, lh.getXsize(), lh.getYsize());

		// determine filenames:
		String controlfile = home;
		if (!controlfile.endsWith(File.separator))
			controlfile+=File.separator;
		controlfile+=".bitblt.sav";
		File fdes = new File(controlfile);

		String outname = userPath;
		if (!outname.endsWith(File.separator))
			outname+=File.separator;
		outname += "reserve_" + no+".len";

		// Here, the control file for bitblt is generated:
		String rt = null;	DPoint off = new DPoint(0,0);
		
		// mark_orientation 0 keeps the number at the origin of the mark:
		if (mark_orientation==0) {
			off.setX(0.0);
			off.setY(0.0);
		}
		else {
		// The orientation pushes the number into a corner of the mark: 1 right bottom, 2 right up,
		// 3 left up; 4 has no case and stays at the origin. Example: a mark of 40 by 40, a number
		// of 8 by 12 and no 2 give the offset (32, 28).
		switch (no) {

			case 0 : // left bottom:
				break;
			case 1 : // right bottom
				off.setX(mark_size.getWidth().doubleValue() - number_size.getWidth().doubleValue());
				break;
			case 2 : // right up
				off.setX(mark_size.getWidth().doubleValue() - number_size.getWidth().doubleValue());
				off.setY(mark_size.getHeight().doubleValue() - number_size.getHeight().doubleValue());
				break;
			case 3 : // left up
				off.setY(mark_size.getHeight().doubleValue() - number_size.getHeight().doubleValue());
				break;
		}
		}
		try {

			boolean mutf=true;

			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes,mutf);

			prs.println("# ----------- Kongsberg reserve Control file for bitblt:");
			// A mirror line is written before the mark file only for orientations 2 (Y), 3 (XY)
			// and 4 (X).
			String mir="";
			switch (no) {
				case 0 : break;
				case 1 : mir="";break;
				case 2 : mir="Y";break;
				case 3 : mir="XY"; break;
				case 4 : mir="X"; break;
			}
			if (mir.length()>0)

				prs.println("mirror="+mir);
			prs.println("\"" + mark+"\"");
			prs.println("offset="+off.getX()+":"+off.getY());
			prs.println("rop=xor");
			// Half zoom is used only in orientation mode 0, where the number stays at the mark's
			// origin.
			if (mark_orientation==0)
				prs.println("zoom=0.5:0.5");
				
			prs.println("\"" + numberfile + "\"");
			prs.println("==");
			prs.println("pos=0.0:0.0");
			// The output keeps the library mark's size, so doReserveFile can read it back as the
			// mark size.
			prs.println("size=" + mark_size.getWidth() + ":" + mark_size.getHeight());
			prs.println("res=" + 1.0/min_res + ":" + 1.0/min_res);
			prs.println("\"" + outname + "\"");

			prs.close();

		} catch (Exception e) {
			System.out.println("generateRegMark() " + e);
			error = KongsBerg.NOCONTROL;
			throw new Exception("NOCONTROL Exception");
		}

		// Do bitblt:

		rt = null;
		rt = new NilsC(null).cscj("bitblt ", "-f " + controlfile);
		// The number file is removed before the bitblt result is checked, so it is gone on failure
		// too.
		File fil = new File(numberfile);
		if (!fil.delete())
			System.out.println("generateRegMark() cannot remove temporary file:" + numberfile);

		if (rt.startsWith("!")) {
			System.out.println("generateRegMark() bitblt error !");
			error = KongsBerg.NORESULT;
			throw new Exception("NORESULT Exception");
		}
		return outname;
	}

	/**
	 * Renders text to a .len file through lf and returns its path, or null with NOLABEL or
	 * NOROTATE in error. With rot set, the file is turned by 90 degrees into name + ".rot", the
	 * original is deleted and the turned file is renamed to the original name, so callers get the
	 * path lf reported.
	 */
	private String generateLenFromText(
	LenFont lf,
	String text,
	String userPath,
	boolean rot) {

		String labelfile = null;

		// The monospaced style and the upper-case setting both come from evo.dProp for every text.
		lf.setMonospacedStyle(evo.dProp.monospaced);

		if (!lf.convertText(text, userPath,evo.dProp.upper)) {
			System.out.println("KongsBerg.generateLenFromText(): Can not generate the Label-lenfile" + lf.getOutFile());
			error = KongsBerg.NOLABEL;
			labelfile = null;
			return labelfile;
		}

		labelfile = lf.getOutFile();
		System.out.println("GenerateXLRegisterStripe() labelFile="+labelfile);
		// A success report from convertText is not taken as proof; the output file must also
		// exist.
		File f = new File(labelfile);
		if (!f.exists()) {
			System.out.println("GenerateXLRegisterStripe() Error " + labelfile +" does not exist!");
			error = KongsBerg.NOLABEL;
			labelfile = null;
			return labelfile;
		}

		if (rot) {
			String rt = null;
			String rot_name = labelfile + ".rot";
			rt = new NilsC(null).cscj(
				"rotate ",
				"-a90 " +
				"-i\"" + labelfile + "\" " +
				"-o\"" + rot_name + "\"");

			if (rt.startsWith("!")) {
				System.out.println("GenerateXLRegisterStripe() Error not possible to rotate file:" + labelfile);
				error = KongsBerg.NOROTATE;
				labelfile = null;
				return labelfile;
			}

			File fil = new File(labelfile);

			if (!fil.delete())
				System.out.println("KB.generateLenFromText() cannot remove temporary file:" + labelfile);

			fil = new File(rot_name);

			if (!fil.renameTo(new File(labelfile))) {
				System.out.println("GenerateXLRegisterStripe() Error not possible to rename file:" + fil +" to " + labelfile);
				error = KongsBerg.NOROTATE;
				labelfile = null;
				return labelfile;
			}
		}
		lf.setMonospacedStyle(evo.dProp.monospaced);
		return labelfile;
	}

}
