/*
 * Computes a crop rectangle for an image job and stores it on p.gi as clip start and clip end. The
 * bounds come from the staggered-cut tool if present, else from free-hand lines (optionally joined
 * with a pixel-based autoclip), else from a pixel autoclip; patches are refused. Drill holes then
 * widen the box, the bleed is added, and the result is clamped to the image. The helpers turn
 * width and height into end coordinates (maxX, maxY), so all merging compares starts with starts
 * and ends with ends. For rotated images the axes are swapped.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandLineListener;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;

import java.util.Vector;

/**
 * Clips are calculated ImageCoordinates <br>
 *
 */
public class AutoCropWithLines {
	/**
	 * Supplies the single-lines setting and is passed on to the pixel autoclip.
	 */
	EnvironmentObject	evo;
	/**
	 * Only changed in the line-tool branch.
	 */
	boolean	respectPixel	= true;
	public String	error	= null;
	public AutoCropWithLines(EnvironmentObject evo) {
		this.evo = evo;
	}

	/**
	 * Clips are calculated ImageCoordinates
	 *
	 */
	public boolean doCrop(Par p, double bleed) {
		String file = p.images;
		String path = p.ipath;
		// Stays false when no bounds are found, so p.gi is left untouched.
		boolean ok = false;
		MainMethods mm = new MainMethods();
		boolean linefto = false;
		// mode 4: line tool
		if (p.fto != null)
			linefto = p.fto.mode == FreeTagObject.LINEEDITOR && p.fto.vline != null && p.fto.vline.size() > 0;
		DBox clips = null;
		// Staggered-cut bounds take precedence over line bounds when both exist.
		if (hasStagInfo(p)) {
			clips = getBoundsFromStaggeredCut(p);
		} else if (linefto) {
			clips = getBoundsFromFTO(p, !evo.dProp.getRespectFreetagSingleLines());
			// If the lines are not cut lines only, a pixel autoclip runs too and the result is the
			// union of both boxes.
			this.respectPixel = !FreehandLineListener.cutLinesOnly(p.fto.vline);
			if (this.respectPixel) {
				DBox pixClips = mm.doAutoClip(1, path, file, this.evo, p.gi.getRotation());
				if (clips != null && pixClips != null) {
					if (pixClips.getX().doubleValue() < clips.getX().doubleValue())
						clips.setX(pixClips.getX());
					if (pixClips.getY().doubleValue() < clips.getY().doubleValue())
						clips.setY(pixClips.getY());
					if (pixClips.getWidth().doubleValue() > clips.getWidth().doubleValue())
						clips.setWidth(pixClips.getWidth());
					if (pixClips.getHeight().doubleValue() > clips.getHeight().doubleValue())
						clips.setHeight(pixClips.getHeight());
				} else if (pixClips != null) {
					// Uses the pixel box alone when the lines produced no valid bounds.
					clips = new DBox(pixClips.getX().doubleValue(), pixClips.getY().doubleValue(), pixClips
							.getWidth().doubleValue(), pixClips.getHeight().doubleValue());
				}
			}
		} else {
			// Refusing a patch returns before the drill merge, with the reason in error.
			if (p.gi.pto != null) {
				ok = false;
				this.error = "Not allowed to clip patches!";
				return ok;
			} else
				clips = mm.doAutoClip(1, path, file, this.evo, p.gi.getRotation());
		}
		/*
		 * Take into account the drill/clipping holes
		 */
		DBox drillbnds = getBoundsFromDrill(p);
		// Drill bounds only widen an existing box; with no clips they never create a crop on their
		// own.
		if (drillbnds != null && clips != null) {
			if (drillbnds.getX().doubleValue() < clips.getX().doubleValue())
				clips.setX(drillbnds.getX());
			if (drillbnds.getY().doubleValue() < clips.getY().doubleValue())
				clips.setY(drillbnds.getY());
			if (drillbnds.getWidth().doubleValue() > clips.getWidth().doubleValue())
				clips.setWidth(drillbnds.getWidth());
			if (drillbnds.getHeight().doubleValue() > clips.getHeight().doubleValue())
				clips.setHeight(drillbnds.getHeight());
		}
		if (clips != null) {
			double maxw = p.gi.getImageWidth();
			double maxh = p.gi.getImageHeight();
			double gap = bleed;
			double x_start;
			double y_start;
			double x_end;
			double y_end;
			x_start = clips.getX().doubleValue();
			y_start = clips.getY().doubleValue();
			x_end = clips.getWidth().doubleValue();
			y_end = clips.getHeight().doubleValue();
			// Example: clip 100,50 to 900,700 with bleed 10 becomes 90,40 to 910,710, then ends
			// are capped at the image size and starts raised to 0.
			clips.setX(x_start - gap);
			clips.setY(new Double(y_start - gap));
			clips.setWidth(new Double(x_end + gap));
			clips.setHeight(new Double(y_end + gap));
			if (clips.getWidth().doubleValue() > maxw)
				clips.setWidth(new Double(maxw));
			if (clips.getHeight().doubleValue() > maxh)
				clips.setHeight(new Double(maxh));
			if (clips.getX().doubleValue() < 0)
				clips.setX(new Double(0));
			if (clips.getY().doubleValue() < 0)
				clips.setY(new Double(0));
			if (p.getLabelObject() != null && p.getLabelObject().getCore() != null)
				p.getLabelObject().setCore(null);
			ok = true;
			// Clip end receives the end coordinates, not a width and height.
			p.gi.setClipStart(clips.getX().doubleValue(), clips.getY().doubleValue());
			p.gi.setClipEnd(clips.getWidth().doubleValue(), clips.getHeight().doubleValue());
		}
		return ok;
	}

	private DBox getBoundsFromDrill(Par p) {
		if (p.fto == null)
			return null;
		if (p.fto.holes != null && p.fto.holes.size() > 0) {
			DBox bnds = null;
			DBox h;
			// Start values outside any expected coordinate, so the first hole replaces them.
			double xmin = 10000000000.0, ymin = 10000000000.0, xmax = 0.0000000001, ymax = 0.0000000001;
			for (int n = 0; n < p.fto.holes.size(); n++) {
				h = p.fto.holes.elementAt(n);
				// Each hole is stored as centre and size; its corners are centre minus and plus
				// half the size.
				DPoint
						lb = new DPoint(h.getX().doubleValue() - h.getWidth().doubleValue() / 2,
								h.getY().doubleValue() - h.getHeight().doubleValue() / 2),
						rt = new DPoint(h.getX().doubleValue() + h.getWidth().doubleValue() / 2,
								h.getY().doubleValue() + h.getHeight().doubleValue() / 2);
				if (lb.getX().doubleValue() < xmin)
					xmin = lb.getX().doubleValue();
				if (lb.getY().doubleValue() < ymin)
					ymin = lb.getY().doubleValue();
				if (lb.getX().doubleValue() > xmax)
					xmax = lb.getX().doubleValue();
				if (lb.getY().doubleValue() > ymax)
					ymax = lb.getY().doubleValue();
				if (rt.getX().doubleValue() < xmin)
					xmin = rt.getX().doubleValue();
				if (rt.getY().doubleValue() < ymin)
					ymin = rt.getY().doubleValue();
				if (rt.getX().doubleValue() > xmax)
					xmax = rt.getX().doubleValue();
				if (rt.getY().doubleValue() > ymax)
					ymax = rt.getY().doubleValue();
			}
			bnds = new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
			// Rotation maps x to y and y to imageHeight minus maxX, swapping width and height: box
			// x 10..30, y 5..15 with image height 100 becomes x 5, y 70, w 10, h 20.
			if (p.gi.getRotation()) {
				double xa = bnds.getY().doubleValue();
				double wi = p.gi.getImageHeight();
				double xe = bnds.getMaxX().doubleValue();
				double ya = wi - xe;
				double w = bnds.getHeight().doubleValue();
				double h1 = bnds.getWidth().doubleValue();
				bnds = new DBox(xa, ya, w, h1);
			}
			// From here on, width and height hold maxX and maxY, the form doCrop merges with.
			bnds.setWidth(bnds.getMaxX());
			bnds.setHeight(bnds.getMaxY());
			return bnds;
		}
		return null;
	}

	/**
	 * Take into account the no drawing clip
	 *
	 */
	private DBox getBoundsFromFTO(Par p, boolean doExclude) {
		int exclude[] = new int[1];
		// The flag is passed as a one-element array holding 1 or -1.
		exclude[0] = (doExclude) ? 1 : -1;
		DBox bnds = p.fto.getBoundsFromVLines(exclude);
		// 1000000.0 = invalid bnds
		boolean valid = !(bnds.getX().doubleValue() == FreeTagObject.INVALIDPOSITION || bnds.getX().doubleValue() == FreeTagObject.INVALIDPOSITION);
		if (valid) {
			if (p.gi.getRotation()) {
				double xa = bnds.getY().doubleValue();
				double wi = p.gi.getImageHeight();
				double xe = bnds.getMaxX().doubleValue();
				double ya = wi - xe;
				double w = bnds.getHeight().doubleValue();
				double h = bnds.getWidth().doubleValue();
				bnds = new DBox(xa, ya, w, h);
			}
			bnds.setWidth(bnds.getMaxX());
			bnds.setHeight(bnds.getMaxY());
			System.out.println(
					"AutoCropWithLines.getBoundsFromFTO() bounds=" + bnds);
		} else
			bnds = null;
		return bnds;
	}

	/**
	 * Returns null when the job has no staggered-cut object; otherwise it is the same rotation and
	 * end-coordinate conversion as the other helpers.
	 */
	public static DBox getBoundsFromStaggeredCut(Par p) {
		if (p.acmObject == null){
			return null;
		}
		DBox bnds = p.acmObject.getBoundsFromTool();
		
		if (p.gi.getRotation()) {
			double xa = bnds.getY().doubleValue();
			double wi = p.gi.getImageHeight();
			double xe = bnds.getMaxX().doubleValue();
			double ya = wi - xe;
			double w = bnds.getHeight().doubleValue();
			double h = bnds.getWidth().doubleValue();
			bnds = new DBox(xa, ya, w, h);
		}
		bnds.setWidth(bnds.getMaxX());
		bnds.setHeight(bnds.getMaxY());
		System.out.println(
				"AutoCropWithLines.getBoundsFromStaggeredCut() bounds=" + bnds);
		return bnds;
	}

	private boolean hasStagInfo(Par p) {
		boolean hasStagInfo = false;
		// Any exception from reading the tool is swallowed and yields false.
		try {
			hasStagInfo = p.acmObject != null;
			if (hasStagInfo) {
				Vector acm = p.acmObject.getTool();
				try {
					hasStagInfo &= acm != null;
					hasStagInfo &= acm.size() > 0;
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return hasStagInfo;
	}
}
