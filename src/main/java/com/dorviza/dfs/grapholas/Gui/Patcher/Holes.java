package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Point;
import java.util.Vector;

/**
 * The Holes Class sets random holes into rows.
 * Due to the fact that holes must be checked for being too close together
 * a complex logic must be established for randomly placing the holes.
 * <p><b><pre>Procedure:</b></pre>
 The frame is divided into four areas, which may overlap like this:
 ------------------------<br>
 |2   lllll            1|<br>
 |mm            |        |<br>
 |mm            |        |<br>
 |    -----------        |<br>
 |                       |<br>
 |    -----------        |<br>
 |mm            |        |<br>
 |mm            |        |<br>
 |3  rrrrr             0|<br>
 ------------------------<br>
 each has about (perimeter+filmgap) longsides
 and a shortside of 2*reserve
 <p> 4 holes must be set into free areas in each quadrant
 <p> see setHoles for procedure
 */
public class Holes {
	/**
	 * The grid-based hole placement works in quadrant indices 0..3 (W, N, E, S), assigned in the
	 * order the marks appear in Par.regp.
	 */
	GuiMain gui;
	boolean noLeadingZero;
	boolean jobNumberOnRegMark;
	double hole;
	double resv;
	DPoint fontSize;
	int type;
	int hems = -1;
	double fourth_holesize;
	double filmGap;
	Point halfs;				// for X|Y - coordinates due to hemisphere setting
	public boolean debug = false;		// if true then performs deterministic assignment
	private double dir;					// supporting for defining sequence for marktype R extra holes
	/**
	 * Quadrant codes, as used by getQuadrant, getHoleCoordinate and getRandomPosition.
	 */
	public final int WEST = 0;			// Positions on MediaSheet
	public final int NORTH = 1;			// must match indices
	public final int EAST = 2;
	public final int SOUTH = 3;
	public final int UNDEFINED = -1;

	public Holes () {
	}
	/**
	 * stores render settings and picks the hemisphere
	 * @param gui GuiMain
	 * @param font LenFont
	 */
	public Holes (GuiMain gui, LenFont font) {
		this.gui = gui;
		this.noLeadingZero = true;
		this.fontSize = new DPoint (font.getActualFontWidth(), font.getActualFontHeight());
		this.type = gui.evo.def.ppDevice;
		this.jobNumberOnRegMark = gui.evo.def.jobNumberOnRegMark;
		this.hole = gui.evo.dProp.hole;
		this.resv = gui.evo.dProp.h_dist;
		this.fourth_holesize = gui.evo.dProp.fourth_holesize;
		this.filmGap = gui.evo.def.filmGap;
		this.resetHemi ();
	}
	/** creates different hole distance assignments for hemisphere
	* setting
	*/
	public void resetHemi () {
		// Runs only while hems is still -1, so the first call fixes hems at 0 or 1 (about even
		// odds) and later calls keep it. Hemisphere 0 uses the lower half of each quadrant's grid,
		// 1 the upper half.
		if (this.hems < 0) this.hems = (int)(Math.random () * 1.0 + 0.5);
	}
	/**
	 * sets the register marks and assigns the holes
	 * @param res the relationships
	 * @param noLeadingZero no leading zeros on jobnumber
	 * @param code filename of jobcode-image
	 * @param basename string for labelprinting or regmarks
	 * @param mark name of mark used e.g. simplecross.png
	 * @param size x & y - size of mark
	 * @param patch coordinates e.g. of whole patch (like peanuts)
	 * @param frame coordinates e.g. of CapacityBox
	 * @param effDim (effective dimensions)
	 * @param drill_dist distance between 2 adjacent holes
	 * @return Par the settings
	 */
	public Par setHoles (Par res, boolean noLeadingZero, String code, String basename, String mark, DPoint size, DBox patch, DBox frame, DPoint effDim, double drill_dist) {
		boolean cutLine = (res.rightPart || res.leftPart);		// get info on cutline
		boolean just2Holes = this.gui.evo.dProp.just2Holes;
		this.noLeadingZero = noLeadingZero;
		// add to register pairs properly
		RegisterMark wrm = new RegisterMark (mark, size.getX ().doubleValue(), size.getY ().doubleValue(), fontSize, 5);
		wrm.setLabelProperties (false, false, basename, code);
		wrm.setLabel (type, this.jobNumberOnRegMark, noLeadingZero);
		wrm.masterMark = false;
		wrm.setTextFontDimension (this.fontSize);
		wrm.setEdit (false);
		// A dummy mark still uses up its quadrant index but gets no hole, so the right part of a
		// cut job leaves quadrant 0 empty.
		wrm.dummy = res.rightPart;
		RegisterMark rrm = new RegisterMark (mark, size.getX ().doubleValue(), size.getY ().doubleValue(), fontSize, 5);
		rrm.setLabelProperties (false, false, basename, code);
		rrm.dummy = false;
		rrm.vert = false;
		rrm.masterMark = false;
		rrm.setTextFontDimension (this.fontSize);
		rrm.setEdit (false);
		RegPair pair = new RegPair (wrm, rrm);
		res.regp.addElement (pair);
		// add nearside marks
		RegisterMark nnrm;
		RegisterMark nrm;
		Fingerprint fp = null;
		int anz = 4;
		if (!just2Holes) {
			nnrm = new RegisterMark (mark, size.getX ().doubleValue(), size.getY ().doubleValue(), fontSize, 5);
			nnrm.setLabelProperties (false, false, basename, code);
			nnrm.setLabel (type, this.jobNumberOnRegMark, noLeadingZero);
			nnrm.masterMark = false;
			// Mirrors the across pair: on the left part of a cut job, the first nearside mark
			// stays without a hole.
			nnrm.dummy = res.leftPart;
			nnrm.setTextFontDimension (this.fontSize);
			nnrm.setEdit (false);
			nrm = new RegisterMark (mark, size.getX ().doubleValue(), size.getY ().doubleValue(), fontSize, 5);
			nrm.setLabelProperties (false, false, basename, code);
			// The fourth hole is dropped only when both effective dimensions are below
			// fourth_holesize and there is no cut line. The fingerprint then expects 3 holes.
			if (!((effDim.getX ().doubleValue() >= this.fourth_holesize) || (effDim.getY ().doubleValue() >= this.fourth_holesize)) && !cutLine) {
				nrm.dummy = true;
			}
			else nrm.dummy = false;
			nrm.vert = false;
			nrm.masterMark = false;
			nrm.setTextFontDimension (this.fontSize);
			nrm.setEdit (false);
			anz = (nrm.dummy) ? 3 : 4; 		// how many holes are to be set
			pair = new RegPair (nnrm, nrm);
			res.regp.addElement (pair);
		}
		// get holes into free locations - check for free space
		int cnt = 0;
		int base = res.regp.size ();
		boolean duplicate = true;
		// A cut job always fingerprints 3 holes, whatever the nearside size check decided.
		if (cutLine) anz = 3;
		if (!just2Holes) {
			// Each attempt places holes randomly again, overwriting the previous positions. It
			// retries until the fingerprint matches none in sepPrints or fingerPrints, for at most
			// 1000 attempts.
			while (duplicate && cnt < 1000) {
				res.regp.setSize (base);
				fp = new Fingerprint (anz, this.hole);
				// A cut position is passed only when a cut line is set. -1 makes getQuadrant use
				// the full, uncut quadrants.
				res = assignHoles (res, patch, frame, size, drill_dist, fp, (cutLine) ? res.cutPosition : -1);
				if (this.gui.sepPrints.size () <= 0) duplicate = false;
				else duplicate = isDuplicate (fp, this.gui.sepPrints, size.getX ().doubleValue());
				if (!duplicate) {							// check fingerprint against the stored fingerprints
					if (this.gui.fingerPrints.size () <= 0) duplicate |= false;
					else duplicate |= isDuplicate (fp, this.gui.fingerPrints, size.getX ().doubleValue());
				}
				cnt ++;
			}
			if (duplicate) {			// is still true
				// Callers must handle null: no unique hole pattern was found within 1000 attempts.
				res = null;
			}
			else this.gui.sepPrints.addElement (fp);
		}
		else {					// only 2 Holes to set (4fpt)		// across holes
			RegPair rp = (RegPair) res.regp.firstElement ();		// holds the 2 across regmarks
			RegisterMark left = rp.getLeft ();			// the left one
			RegisterMark right = rp.getRight ();		// the right one
			// Both marks are centred vertically at patch.y + ph/2.
			double ph = patch.getHeight ().doubleValue() - frame.getWidth ().doubleValue() - frame.getHeight ().doubleValue();
			// Index Absolute
			double pw = patch.getWidth().doubleValue() - frame.getX().doubleValue() - frame.getY().doubleValue();
			// Horizontal offset is half the frame's X margin without the film gap, so the mark
			// sits in the middle of that strip.
			double fw = frame.getX().doubleValue() - this.filmGap;
			double cutPos = (cutLine) ? res.cutPosition : -1;
			boolean doCut = (cutPos > 0);
			// A cut job places only the mark belonging to its own part.
			if (doCut) {
				if (res.leftPart) {
					left.setOrig_X (patch.getX().doubleValue() - fw / 2);
					left.setOrig_Y (patch.getY ().doubleValue() + ph/2);
				} else {
					double rightwidth = pw - res.cutPosition;
					right.setOrig_X ( rightwidth + fw/2 );
					right.setOrig_Y (patch.getY ().doubleValue() + ph/2);
				}
			} else {
				left.setOrig_X (patch.getX().doubleValue() - fw / 2);
				left.setOrig_Y (patch.getY ().doubleValue() + ph/2);
				// The right mark uses the frame's width margin rather than its X margin.
				fw = frame.getWidth ().doubleValue() - this.filmGap;
				double xend = patch.getX ().doubleValue() + patch.getWidth ().doubleValue() - frame.getX ().doubleValue() - frame.getWidth ().doubleValue();
				right.setOrig_X (xend + fw / 2);
				right.setOrig_Y (patch.getY ().doubleValue() + ph / 2);
			}
		}
		return res;
	}
	/**
	 * positions additional drills next to a valid R-Mark, stepping by drill_dist
	 * in both directions inside the quadrant
	 * @param def RegisterMark
	 * @param q quadrant
	 * @param drill_dist double
	 * @param patch DBox
	 * @param frame DBox
	 * @param cutPosition double
	 * @param left boolean
	 * @return Vector
	 */
	private Vector<RegPair> addAdditionalMarks(RegisterMark def, int q, double drill_dist, DBox patch, DBox frame, double cutPosition, boolean left) {
		DPoint pos = new DPoint(def.getOrig_X(), def.getOrig_Y());
		// The quadrant is narrowed along its long side by the frame margin, so the extra drills do
		// not run into the neighbouring corner.
		DBox bounds = this.getQuadrant(q, patch, frame, cutPosition, left);
		if (q == this.EAST) {
			bounds.setHeight(bounds.getHeight ().doubleValue() - frame.getY ().doubleValue());
			// The East box is moved down by its own height, so it reaches downward from the
			// quadrant's Y.
			bounds = new DBox (bounds.getX ().doubleValue(), bounds.getY ().doubleValue() - bounds.getHeight ().doubleValue(), bounds.getWidth ().doubleValue(), bounds.getHeight ().doubleValue());
		}
		else if (q == this.SOUTH) {
			bounds.setWidth(bounds.getWidth ().doubleValue() - frame.getX ().doubleValue());
			// The South box is moved left by its own width, matching how getHoleCoordinate counts
			// South positions leftward.
			bounds = new DBox(bounds.getX ().doubleValue() - bounds.getWidth ().doubleValue(), bounds.getY ().doubleValue(), bounds.getWidth ().doubleValue(), bounds.getHeight ().doubleValue());
		}
		else if (q == this.WEST) {
			bounds.setHeight(bounds.getHeight ().doubleValue() - frame.getY ().doubleValue());
			bounds = new DBox (bounds.getX ().doubleValue(), bounds.getY ().doubleValue(), bounds.getWidth ().doubleValue(), bounds.getHeight ().doubleValue());
		}
		else if (q == this.NORTH) {
			bounds.setWidth(bounds.getWidth ().doubleValue() - frame.getX ().doubleValue());
			bounds = new DBox(bounds.getX ().doubleValue(), bounds.getY ().doubleValue(), bounds.getWidth ().doubleValue(), bounds.getHeight ().doubleValue());
		}
		Vector<RegPair> res = new Vector<>();
		// dir 0 lets the first step choose a direction. The second walk below reverses it, so
		// drills line up on both sides of the original hole.
		this.dir = 0;
		DPoint p = this.getNewMarkPos (pos, bounds, drill_dist, q);
		while (p != null) {
			// New pairs are editable. assignHoles skips editable marks, so these positions are not
			// randomised again.
			RegPair rp = this.getEmptyPair (def);
			RegisterMark r = rp.getMarkAt (0);		// get main regmark
			r.setOrig_X (p.getX ().doubleValue ());
			r.setOrig_Y (p.getY ().doubleValue ());
			rp.setMarkAt (r, 0);					// back to holder
			res.addElement (rp);
			p = this.getNewMarkPos (new DPoint (p.getX ().doubleValue(), p.getY ().doubleValue() ), bounds, drill_dist, q);
		}
		// If the first walk found no position, dir is still 0, and the second walk then repeats
		// the same first-step choice.
		this.dir *= -1;
		p = this.getNewMarkPos (pos, bounds, drill_dist, q);
		while (p != null) {
			RegPair rp = this.getEmptyPair (def);
			RegisterMark r = rp.getMarkAt (0);		// get main regmark
			r.setOrig_X (p.getX ().doubleValue ());
			r.setOrig_Y (p.getY ().doubleValue ());
			rp.setMarkAt (r, 0);					// back to holder
			res.addElement (rp);
			p = this.getNewMarkPos (new DPoint (p.getX ().doubleValue(), p.getY ().doubleValue() ), bounds, drill_dist, q);
		}
		return res;
	}
	/**
	 * retrieves new position inside bounds
	 * @param opos old position
	 * @param bounds  DBox
	 * @param drill_dist double
	 * @param q int
	 * @return DPoint or null
	 */
	private DPoint getNewMarkPos(DPoint opos, DBox bounds, double drill_dist, int q) {
		// The upper bound is exclusive and the lower bound inclusive. Example: y=10,
		// drill_dist=20, bounds 0..50 give 30, then stop, because 50 is not < 50.
		DPoint res = null;
		switch (q) {
			case WEST:
			case EAST:
				// On the first step, try +drill_dist, then -drill_dist. Later steps keep the
				// chosen sign.
				if (this.dir == 0) {
					double tmp = opos.getY ().doubleValue() + drill_dist;
					if (tmp < bounds.getMaxY ().doubleValue()) {
						this.dir = 1;
						res = new DPoint (opos.getX ().doubleValue(), tmp);
						break;
					} else tmp = opos.getY ().doubleValue() - drill_dist;
					if (tmp >= bounds.getY ().doubleValue()) {
						this.dir = -1;
						res = new DPoint (opos.getX ().doubleValue(), tmp);
						break;
					}
				} else {
					double tmp = opos.getY ().doubleValue() + this.dir * drill_dist;
					if (tmp < bounds.getMaxY ().doubleValue() && tmp >= bounds.getY ().doubleValue()) res = new DPoint (opos.getX ().doubleValue(), tmp);
				}
				break;
			case NORTH:
			case SOUTH:
				if (this.dir == 0) {
					double tmp = opos.getX ().doubleValue() + drill_dist;
					if (tmp < bounds.getMaxX ().doubleValue()) {
						this.dir = 1;
						res = new DPoint (tmp, opos.getY ().doubleValue());
						break;
					} else tmp = opos.getX ().doubleValue() - drill_dist;
					if (tmp >= bounds.getX ().doubleValue()) {
						this.dir = -1;
						res = new DPoint (tmp, opos.getY ().doubleValue());
						break;
					}
				} else {
					double tmp = opos.getX ().doubleValue() + this.dir * drill_dist;
					if (tmp < bounds.getMaxX ().doubleValue() && tmp >= bounds.getX ().doubleValue()) res = new DPoint (tmp, opos.getY ().doubleValue());
				}
				break;
			default:
				;
		}
		return res;
	}
	/**
	 * returns simple empty regpair with horiz regmark and regmark-reference
	 * @param def RegisterMark
	 * @return RegPair
	 */
	private RegPair getEmptyPair(RegisterMark def) {
		// The new mark copies the file, size and label data of the mark it is placed next to, but
		// shows no label.
		RegisterMark wrm = new RegisterMark(def.filename, def.getXSize(), def.getYSize(), def.getTextFontDimension(), RegisterMark.ADDITIONALHOLE);
		wrm.setLabelProperties(false, false, def.separation_name, def.colorLetter);
		wrm.masterMark = false;
		wrm.setTextFontDimension(this.fontSize);
		wrm.setEdit(true);
		wrm.setHasLabel (false);
		RegisterMark nrm = new RegisterMark(def.filename, def.getXSize(), def.getYSize(), def.getTextFontDimension(), RegisterMark.ADDITIONALHOLE);
		nrm.setLabelProperties (false, false, def.separation_name, def.colorLetter);
		// The second mark of an extra pair is always a dummy, so only one drill is added per pair.
		nrm.dummy = true;
		nrm.vert = false;
		nrm.masterMark = false;
		nrm.setEdit (false);
		return new RegPair (wrm, nrm);	}
	/**
	 * places holes randomly in the bounding quadrants
	 * @param res the parameters like quadrant positions
	 * @param patch coordinates e.g. of whole patch (like peanuts)
	 * @param frame coords e.g. of CapacityBox
	 * @param drill_dist double
	 * @param fp Fingerprint
	 * @param cutPosition
	 * @return Par
	 */
	private Par assignHoles (Par res, DBox patch, DBox frame, DPoint size, double drill_dist, Fingerprint fp, double cutPosition) {
		// q counts every non-null mark, dummies included, so each mark's quadrant is set by its
		// position in regp and not by how many holes were placed.
		int q = 0;
		for (int s = 0; s < res.regp.size(); s++) {
			RegPair rp = (RegPair) res.regp.elementAt (s);
			for (int qq = 0; qq < rp.getSize (); qq ++) {
				RegisterMark rm = rp.getMarkAt (qq);
				if (rm != null) {
					if (!(rm.dummy || rm.getEdit ())) {
						DPoint hpos = this.getDrillCoordinate (q, patch, frame, cutPosition, res.leftPart);
						rm.setOrig_X (hpos.getX ().doubleValue ());
						rm.setOrig_Y (hpos.getY ().doubleValue ());
						fp.addHole (rm.getOrig_X (), rm.getOrig_Y ());
					}
					// Every non-null mark moves q on, including dummy and editable ones.
					++ q;								// next quadrant
				}
			}
		}
		// now add additional marks (2* R-marks)
		q = 0;
		Vector<RegPair> additional = new Vector<>();
		for (int s = 0; s < res.regp.size(); s++) {
			RegPair rp = (RegPair) res.regp.elementAt (s);
			for (int qq = 0; qq < rp.getSize(); qq++) {
				RegisterMark rm = rp.getMarkAt (qq);
				if (rm != null) {
					if (!(rm.dummy || rm.getEdit ())) {
						Vector<RegPair> arp = this.addAdditionalMarks (rm, q, drill_dist, patch, frame, cutPosition, res.leftPart);
						if (arp.size () > 0) for (int n = 0; n < arp.size(); n ++) additional.addElement (arp.elementAt (n));
					}
					++q;
				}
			}
		}
		// Extra pairs are appended only after both passes. Adding them during the loops would move
		// them into the quadrant counting.
		if (additional.size () > 0) {
			for (int s = 0; s < additional.size (); s ++) res.regp.addElement (additional.elementAt (s));
		}
		return res;
	}
	/**
	 * returns the valid coordinate for a hole
	 * @param q quadrant
	 * @param patch DBox
	 * @param frame DBox
	 * @param cutPos Coordinate
	 * @param left boolean
	 * @return DPoint
	 */
	private DPoint getDrillCoordinate (int q, DBox patch, DBox frame, double cutPos, boolean left) {
		DBox qua = this.getQuadrant (q, patch, frame, cutPos, left);
		// getRandomPosition sets halfs, and getHoleCoordinate then reads it, so these calls must
		// keep this order.
		DBox ras = this.getRaster (qua, this.hole, q);
		Point p = this.getRandomPosition (ras, q);
		return this.getHoleCoordinate (p, q, ras);
	}
	/**
	 * computes possible hole coordinate
	 * @param p Point
	 * @param q quadrant
	 * @param ras DBox
	 * @return DPoint
	 */
	private DPoint getHoleCoordinate (Point p, int q, DBox ras) {
		// Moves the random index into the upper half of the grid. Example: with 10 cells and halfs
		// 5, an index of 0..4 becomes 5..9.
		if (this.hems == 1) {
			switch (q) {
				case WEST:		// W
				case EAST:		// E
					p.y = this.halfs.y + p.y;
					break;
				case NORTH:		//N
				case SOUTH:		//S
					p.x = this.halfs.x + p.x;
			}
		}
		DPoint res = null;
		switch (q) {
			case WEST:		//W
				// Grid cells are hole-sized. The half-hole offset across the quadrant centres the
				// hole in its cell.
				res = new DPoint(ras.getX ().doubleValue() + p.x * this.hole, ras.getY ().doubleValue() + p.y * this.hole);
				res.setX (res.getX ().doubleValue() + this.hole / 2);
				break;
			case NORTH:		//N
				// North and East count downward from the raster origin, and East and South count
				// leftward.
				res = new DPoint (ras.getX ().doubleValue() + p.x * this.hole, ras.getY ().doubleValue() - p.y * this.hole);
				res.setY (res.getY ().doubleValue() - this.hole / 2);
				break;
			case EAST:		//E
				res = new DPoint(ras.getX ().doubleValue() - p.x * this.hole, ras.getY ().doubleValue() - p.y * this.hole);
				res.setX (res.getX ().doubleValue() - this.hole / 2);
				break;
			case SOUTH:		//S
				res = new DPoint (ras.getX ().doubleValue() - p.x * this.hole, ras.getY ().doubleValue() + p.y * this.hole);
				res.setY (res.getY ().doubleValue() + this.hole / 2);
				break;
		}
		return res;
	}
	/**
	 * gets the position boundaries for each quadrant
	 * @param q int
	 * @param patch DBox
	 * @param frame DBox
	 * @param cutPos double
	 * @param left boolean
	 * @return DBox
	 */
	private DBox getQuadrant (int q, DBox patch, DBox frame, double cutPos, boolean left) {
		DBox res = null;
		// Gap in coordinate units kept clear on each side of the cut position.
		double safe = 5;
		boolean doCut = (cutPos > 0);
		switch (q) {
			case WEST: 		// West
				// West starts filmGap inside the frame's X margin and stops resv short of the
				// patch.
				res = new DBox (patch.getX ().doubleValue() - frame.getX ().doubleValue() + this.filmGap,
					 patch.getY ().doubleValue(),
					 frame.getX ().doubleValue() -this.resv - this.filmGap,
					 patch.getHeight ().doubleValue() - frame.getY ().doubleValue() - this.filmGap);
				break;
			case NORTH:		// North
				double pw = patch.getWidth ().doubleValue() - frame.getX ().doubleValue() - this.filmGap;
				// Without a cut, North spans the patch width less the X margin and the film gap.
				if (!doCut) {
					res = new DBox (patch.getX ().doubleValue(),
						patch.getMaxY ().doubleValue() - frame.getY ().doubleValue() - this.filmGap,
					 pw, frame.getHeight ().doubleValue() - this.resv - this.filmGap);
				} else {
					double cpos = patch.getX().doubleValue() + cutPos;		// Index abs
					double leftW = cpos - patch.getX().doubleValue();		// Index rel
					// Left part: from the patch start up to the cut, less the safe gap.
					if (left) {								// LEFT patch
						pw = leftW;
						res = new DBox (patch.getX().doubleValue(),
							patch.getMaxY ().doubleValue() - frame.getY ().doubleValue() - this.filmGap,
							pw - safe, frame.getHeight ().doubleValue() - this.resv - this.filmGap);
					} else {
						// Right part: starts safe past the cut and keeps the rest of the patch
						// width.
						pw = patch.getWidth ().doubleValue() - leftW;
						res = new DBox (cpos + safe,								// Coord
							patch.getMaxY ().doubleValue() - frame.getY ().doubleValue() - this.filmGap,		// Coord
							pw - safe, frame.getHeight ().doubleValue() - this.resv - this.filmGap);
					}
				}
				break;
			case EAST:		// East
				res = new DBox (patch.getMaxX ().doubleValue() - frame.getX ().doubleValue() - this.filmGap,		// Coord
					 patch.getMaxY ().doubleValue() - frame.getHeight ().doubleValue() - frame.getY ().doubleValue(),
					 frame.getWidth ().doubleValue() - this.resv - this.filmGap,
					 patch.getHeight ().doubleValue()- frame.getHeight ().doubleValue() - this.filmGap);
				break;
			case SOUTH:		// South
				// restriction: cutPos
				pw = patch.getWidth ().doubleValue() - frame.getWidth ().doubleValue() - this.filmGap;
				double xstart = patch.getMaxX ().doubleValue() - frame.getWidth ().doubleValue() - frame.getX ().doubleValue();
				if (!doCut) {
					res = new DBox (xstart,
					 patch.getY ().doubleValue() - frame.getY ().doubleValue() + this.filmGap,
					 pw, frame.getY ().doubleValue() - this.resv - this.filmGap);
				} else {
					double cpos = patch.getX().doubleValue() + cutPos;			// Index abs
					// Distance from the cut to the start of the uncut South area.
					double rightW = xstart - cpos;								// Index rel
					if (left) {	 double xx = cpos - safe;
						pw -= rightW;
						res = new DBox(xx,								//Coord
							patch.getY().doubleValue() - frame.getY().doubleValue() + this.filmGap,
							pw - safe, frame.getY().doubleValue() - this.resv - this.filmGap);
					} else {
						pw = rightW;
						res = new DBox (xstart + safe,					// Coord
							patch.getY ().doubleValue() - frame.getY ().doubleValue() + this.filmGap,
							pw - safe, frame.getY ().doubleValue() - this.resv - this.filmGap);
					}
				}
				break;
		}
		return res;
	}
	/**
	 * returns the grid for a quadrant
	 * @param area the quadrant
	 * @param hole diameter
	 * @return DBox
	 */
	private DBox getRaster (DBox area, double hole, int q) {
		DBox res = null;
		// Width and height become whole cell counts, rounded down. Example: 23 / 5 gives 4 cells,
		// which leaves 3 for the last partial cell.
		int w = (int)(area.getWidth ().doubleValue() / hole);
		int h = (int)(area.getHeight ().doubleValue() / hole);
		res = new DBox (area.getX ().doubleValue(), area.getY ().doubleValue(), w, h);
		return res;
	}
	/**
	 * returns a possible Raster-Point
	 * @param r the raster
	 * @param q the quadrant
	 * @return Point
	 */
	private Point getRandomPosition (DBox r, int q) {
		double xw = 0;
		double yh = 0;
		// halfs is stored for getHoleCoordinate, which adds it back when hems is 1.
		this.halfs = new Point((int)(r.getWidth ().doubleValue() / 2), (int)(r.getHeight ().doubleValue() / 2));
		switch (q) {
			case WEST:		//West  xw = width
			case EAST:		// East should be the same
				xw = r.getWidth ().doubleValue();
				// Hemisphere 0 draws from the lower half of the cells. Hemisphere 1 draws from the
				// remainder, which getHoleCoordinate then shifts upward.
				if (this.hems == 0) yh = this.halfs.y;		// shift away
				else yh = r.getHeight ().doubleValue() - this.halfs.y;
				break;
			case NORTH:		//NORTH yh = height
			case SOUTH:		//SOUTH should be the same
				yh = r.getHeight ().doubleValue();
				if (this.hems == 0) xw = this.halfs.x;
				else xw = r.getWidth ().doubleValue() - this.halfs.x;
		}
		// refactor marginal pos next to limit
		xw -= 1;
		yh -= 1;
		int x = (int)(Math.random() * xw + 0.5);
		int y = (int)(Math.random() * yh + 0.5);
		// debug compute always from bounds
		if (this.debug) {
			x = (int)xw;
			y = (int)yh;
		}
		return new Point (x, y);
	}

	/**
	 * checks whether fingerprint is duplicate to any of those of previously stored
	 * should not change any positions of holes
	 * @param fp Fingerprint
	 * @param prints the bookkeeping Vector
	 * @param holesize
	 * @return boolean
	 */
	private boolean isDuplicate (Fingerprint fp, Vector prints, double holesize) {
		// Debug positions never change, so reporting no duplicate lets the retry loop in setHoles
		// end after one attempt.
		if (this.debug) return false;				// prevent lock in loops
		for (int n = 0; n < prints.size (); n++) {
			if (fp.compareFingerPrint ((Fingerprint)prints.elementAt (n))) return true;
		}
		return false;
	}

	/** main
	 * for debugging purposes only
	 * @param args String[] unused
	 */
	public static void main(String[] args) {
		// basic test
		Holes ho = new Holes ();
		ho.noLeadingZero = true;
		ho.fontSize = new DPoint (5.0, 5.0);
		ho.type = EskoPatcherModel.MACROFLEX;
		ho.jobNumberOnRegMark = false;
		ho.hole = 5;
		ho.resv = 5;
		ho.fourth_holesize = 100;
		ho.resetHemi ();							// West/North W/N vs E/S
		int si = 4;

		// Builds two 4-hole fingerprints by hand and prints a message if compareFingerPrint
		// reports a match.
		Fingerprint fpa = new Fingerprint (si, ho.hole);
		fpa.addHole (2.5, 12.5);	//w->n
		fpa.addHole (12.5, 67.5);	//w->s
		fpa.addHole (117.5, 57.5); 	//e->s
		if (si > 3) fpa.addHole (107.5, 2.5); 	//4: e->n
		System.out.println ("-------- 2nd ----------");
		Fingerprint fpb = new Fingerprint (si, ho.hole);
		fpb.addHole (2.5, 12.5);		//w->n
		fpb.addHole (12.5, 117.5);		// w->e
		fpb.addHole (67.5, 107.5);		// s->e
		if (si > 3) fpb.addHole (57.5, 2.5); 	//4: s->n
		if (fpa.compareFingerPrint (fpb)) System.out.println ("!!! Duplicate !!");
	}
}
