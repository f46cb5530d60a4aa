/*
 * Swing panel for the patcher view that lets the user select, move and collision-check register
 * marks on image patches, and keeps the patch frames around those marks in step. Drawing is
 * delegated to a GroupPaint and mouse input to a GroupMouseListener, both built in the constructor
 * around this panel. Drag and selection state (regPoint, singleMark, regmove, regSel, dragFrame)
 * lives in that listener and is read back here. Patch and mark data are fetched from the shared
 * GroupImagesModel through gui.ep on every call and written back into it. A typical move runs
 * setSelection, then setNewRegisterMarkPosition, which repositions marks, tests them against
 * separation files through portIsEmpty and widens frames with correctFrame.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.GRuler;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JWindow;

public class GroupPanel extends JPanel implements MouseWheelListener {

	public final boolean DUAL = true;
	public final int WHITE = 0xFFFFFFFF;
	public final int MYWHITE = 0xFFF0F0F0;// Display final image in better visible color
	public Color PANEL_FRAME_COLOR = new Color(0xE0, 0xE0, 0xE0);

	public static final Color RM_RESERVE_COLOR = Color.green;
	public static final Color RM_COLOR = Color.blue;
	public static final Color RM_COLLISION_COLOR = Color.red;
	public static final Color PATCH_FRAME_COLOR = new Color(0xA0, 0xA0, 0xA0);
	public final Color RM_SELECTION_COLOR = Color.yellow;
	public final Color RM_SINGLE_SELECTION_COLOR = new Color(0xFF, 0x66, 0x00);
	public final Color RM_SELECTION_FRAME_COLOR = Color.green;
	public final Color RM_SELECTION_DRAG_FRAME_COLOR = Color.black;
	public final Color RM_DRAGGED_FRAME_COLOR = Color.black;
	public final Color IMAGE_SELECTION_COLOR = Color.red;
	public final Color IMAGE_SELECTION_DRAG_COLOR = Color.black;
	public final Color FRAME_OVERLAP_COLOR = new Color(250, 71, 11, 96);
	public final Color CUTLINE_COLOR = Color.red;
	boolean test = true;
	/**
	 * Sentinel for an unset axis of gml.regPoint; setSMark leaves that coordinate of a mark
	 * unchanged when it sees this value, so a move can be limited to one axis.
	 */
	public final double INVALID = -100000.0;

	GRuler gr = null;
	int pixmin = 4;
	/**
	 * Composite for translucent drawing; it is replaced whenever changeRule sets a new alpha.
	 */
	AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
	float alpha = 0.3f;
	BufferedImage dispImage;

	int dx;
	int dy;

	String tooltext = "";
	MyJToolTip mytt;// tooltip
	MyJToolTip patchtt;
	Image background = null;

	Image pim = null;
	/**
	 * Image slots; the constructor reserves the first ones for the plot image and the master
	 * separation as cacheCnt counts up.
	 */
	Image[] cache;
	int plotIndex = -1;
	int standIndex = -1;
	int cacheCnt = 0;
	int masterPatchIndex = -1;
	/**
	 * Re-entrance guard for paintComponent, true only while gpaint is drawing.
	 */
	boolean painting = false;
	GuiMain gui;
	public boolean isChanging;
	/**
	 * Both start at -10; the constructor first loads bottomBorder from the defaults and then
	 * negates both, so topBorder ends at 10.
	 */
	double bottomBorder = -10.0;
	double topBorder = -10.0;
	boolean debug = false;
	int off_y = 100;
	int off_x = 0;
	IBox patchArea;
	public GroupPaint gpaint;
	public GroupMouseListener gml;
	DisplayRules dir;
	DebugWindow dw;
	boolean doDebugWindow = false;
	/**
	 * Collects every RegPair touched by a mark move in setNewSingleRMPosition and
	 * setNewRMPosition.
	 */
	Vector<RegPair> mm;//would be nice to get rid of this
	Image display;

	/**
	 * Builds the display rules, painter and mouse listener from the current GroupImages and
	 * registers the listener for motion, button and wheel events; isChanging stays true for the
	 * whole setup.
	 */
	public GroupPanel(GuiMain gui) {

		
		bottomBorder = gui.evo.def.bottomBorder;
		GroupImages gi = gui.ep.getGroupImages();
		dir = new DisplayRules(gui, gui.evo, gui);
		gpaint = new GroupPaint(this, gi, gui.ep.epm, gui.rulerAtBottom);
		
		// Sign flip, e.g. a configured bottom border of 5 becomes -5 and the topBorder default of
		// -10 becomes 10.
		bottomBorder *= -1;
		topBorder *= -1;
		this.gui = gui;
		this.debug = gi.debug;
		this.isChanging = true;
		if (doDebugWindow) {
			dw = new DebugWindow();
		}
		masterPatchIndex = gi.gim.getMasterSepFromPatches();
		gml = new GroupMouseListener(gui.evo, this, gi);
		addMouseMotionListener(gml);
		addMouseListener(gml);
		addMouseWheelListener(gml);
		patchtt = new MyJToolTip(gui.ep, gui.evo.screenSize, this, "", gui.evo.def.aHelp);

		// One slot per image, plus one per separation index, plus one more; e.g. 4 images and 3
		// separations give 8 slots.
		cache = new Image[gi.gim.jobO.NumberOfImages + gi.gim.myIdx.length + 1];
		int stand = gi.gim.mastersepIndex;
		cacheCnt = 0;

		// With a plot image and a master separation index of 3, plotIndex becomes 0, standIndex 1
		// and cacheCnt ends at 2; without a plot image standIndex takes slot 0.
		if (gi.gim.plotImg != null)
			this.plotIndex = cacheCnt++;
		if (stand >= 0)
			this.standIndex = cacheCnt++;
		this.isChanging = false;
	}

	/**
	 * Reloads pixel data for the current job through the display component.
	 */
	public void refreshPixelInfo() {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		gui.dp.getCdiPixels(gim.jobO);
	}

	/**
	 * Returns null when no mark was hit, otherwise the selection for the patch that the hit refers
	 * to.
	 */
	public Vector getSelectionFromRSO(RegSelObject rso) {

		if (rso != null)
			return getSelectionFromImage(rso.index);
		return null;
	}

	/**
	 * Returns boxed patch indices. A master patch expands to every patch in gim.all that has the
	 * same group number, itself included, in gim.all order; any other patch yields a one-element
	 * vector. s must be a valid slot of jobO.p.
	 */
	public Vector getSelectionFromImage(int s) {
		Vector res = new Vector();
		// we select the current group;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		if (gim.jobO.p[s].gi.isMaster) {
			int group = gim.jobO.p[s].group;
			for (int i = 0; i < gim.all.size(); i++) {
				int n = gim.all.elementAt(i);
				if (gim.jobO.p[n].group == group)
					res.addElement(new Integer(n));
			}
		} else {
			res.addElement(new Integer(s));
		}
		return res;
	}

	public boolean isCTRL() {
		return gui.isCTRL();
	}

	/**
	 * all points of the Box are part of the border 
	 * */
	public RegSelObject findRegisterMark(Par p, int n, DPoint coord, double frame, double frame2) {
		// Hit-tests coord against each usable mark of p and returns the first match in
		// pair-then-mark order, or null. A hit box is the mark rectangle centered on its origin,
		// moved left and up by frame and enlarged by frame2, so frame2 = 2 * frame pads it evenly;
		// e.g. a 4x4 mark at (10,10) with frame 1 and frame2 2 covers (7,7) to (13,13). Hidden
		// patches never match.
		RegPair rp = null;
		RegisterMark rm = null;
		RegSelObject rso = null;
		if (p.isHidden)
			return rso;
		boolean masterSep = (p.sepType == Par.MASTER);
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int s = 0; s < p.regp.size(); s++) {
			rp = (RegPair) p.regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				rm = rp.getMarkAt(q);
				if (rm != null) {
					// A mark counts when it is not a dummy; on a master separation it must also be
					// flagged as a master mark.
					boolean valid = !rm.dummy && (!masterSep || (masterSep && rm.masterMark));
					if (valid) {
						DBox im = new DBox(rm.getOrig_X() - (rm.getXSize() / 2.0) - frame, rm.getOrig_Y() - (rm.getYSize() / 2.0) - frame, rm.getXSize() + frame2, rm.getYSize() + frame2);
						im = new DBox(im.getX(), im.getY(), im.getWidth(), im.getHeight());
						// Side effect: GroupImages keeps the padded height of the last mark
						// tested.
						gui.ep.getGroupImages().minVert = frame2 + rm.getYSize();
						if (im.isInBox(coord)) {
							// For a clustered patch the reported index becomes the first master of
							// that cluster in gim.all, or -1 if there is none.
							if (p.cluster >= 0) {
								// we always refer to masters
								int[] in = gim.toArray(gim.all);
								n = getFirstMastersOfACluster(in, p.cluster);
							}
							// The stored offset is mark origin minus click point, e.g. origin
							// (10,10) clicked at (9,11) gives (1,-1).
							return new RegSelObject(n, s, q, p.isRefMark(), new DPoint(rm.getOrig_X() - coord.getX(), rm.getOrig_Y() - coord.getY()), p.rightPart);
						}
					}
				}
			}
		}
		return rso;
	}

	/**
	 * Recomputes the collision flag of every usable mark of each patch in gim.all, building the
	 * separation list to test once per patch, then repaints. Only the left part's marks are
	 * visited.
	 */
	public void checkCollisionForAllRegistermarks() {
		RegPair rp = null;
		RegisterMark rm = null;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i);
			boolean masterSep = (gim.jobO.p[n].sepType == Par.MASTER);
			boolean doCheckCollision = true;
			int[] coll = getCheckArray(n, gui.ep.respectRefSep);
			for (int s = 0; s < gim.jobO.p[n].regp.size(); s++) {
				rp = (RegPair) gim.jobO.p[n].regp.elementAt(s);
				for (int q = 0; q < rp.getSize(); q++) {
					rm = rp.getMarkAt(q);
					if (rm != null) {
						boolean valid = !rm.dummy && (!masterSep || (masterSep && rm.masterMark));
						if (valid) {
							rm.collision = checkCollision(rm, coll, doCheckCollision);
						}
					}
				}
			}

		}
		repaint();
	}

	/**
	 * Finds the companion pair of the clicked pair through getNorthSouthMarks on the same part
	 * (left or right) and selects that pair's LEFT mark; a negative result leaves the selection
	 * unchanged.
	 */
	private void selectAllNorthSouthMarks(RegSelObject rso, int n) {
		Par p;
		RegPair rp;
		boolean right = rso.isRightCut;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		p = null;
		if (!right)
			p = gim.jobO.p[n];
		else
			p = gim.jobO.p[n].right;
		rp = (RegPair) p.regp.elementAt(rso.rp_index);
		rp.getMarkAt(rso.rm_index);
		int snd = gui.ep.getGroupImages().getNorthSouthMarks(gim.jobO, rso.rp_index, n, right);
		if (snd >= 0) {
			rp = (RegPair) p.regp.elementAt(snd);
			rp.setSelected(RegPair.LEFT, true);
			p.regp.setElementAt(rp, snd);
		}
	}

	/**
	 * Selects the other mark of the clicked pair: clicking mark 0 selects mark 1, and clicking any
	 * other index selects mark 0.
	 */
	private void selectAllEastWestMarks(RegSelObject rso, int n) {
		Par p;
		RegPair rp;
		int index;
		boolean right = rso.isRightCut;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		p = null;
		if (!right)
			p = gim.jobO.p[n];
		else
			p = gim.jobO.p[n].right;
		rp = (RegPair) p.regp.elementAt(rso.rp_index);
		index = 0;
		if (rso.rm_index == 0)
			index = 1;
		rp.setSelected(index, true);
		p.regp.setElementAt(rp, rso.rp_index);
	}

	/**
	 * Selects the mark at position index in every pair of the chosen part, so all marks of one
	 * kind move together.
	 */
	private void selectAllMarksOfType(int n, int index, boolean right) {
		Par p;
		RegPair rp;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		p = null;
		if (!right)
			p = gim.jobO.p[n];
		else
			p = gim.jobO.p[n].right;

		for (int s = 0; s < p.regp.size(); s++) {
			rp = (RegPair) p.regp.elementAt(s);
			rp.setSelected(index, true);
			p.regp.setElementAt(rp, s);
		}
	}

	/**
	 * Classifies a pair by its LEFT mark only: true when that mark has the WEST or EAST flavor.
	 * The pair must have a LEFT mark.
	 */
	public boolean isLeftRightMark(int n, int rp_index, boolean rightCut) {
		RegisterMark leftSelectedMark = getSelectedMark(n, rp_index, RegPair.LEFT, rightCut);
		return (leftSelectedMark.flavor == RegisterMark.WEST || leftSelectedMark.flavor == RegisterMark.EAST);

	}

	/**
	 * Reads mark rm_index of pair rp_index from the left part, or from the right part when
	 * rightCut is set; both indexes must be in range.
	 */
	public RegisterMark getSelectedMark(int n, int rp_index, int rm_index, boolean rightCut) {
		RegisterMark rm;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		rm = null;
		if (!rightCut)
			rm = ((RegPair) gim.jobO.p[n].regp.elementAt(rp_index)).getMarkAt(rm_index);
		else
			rm = ((RegPair) gim.jobO.p[n].right.regp.elementAt(rp_index)).getMarkAt(rm_index);
		return rm;
	}

	public RegPair getSelectedPair(int n, int rp_index, boolean rightCut) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		RegPair rp = null;
		if (!rightCut)
			rp = (RegPair) gim.jobO.p[n].regp.elementAt(rp_index);
		else
			rp = (RegPair) gim.jobO.p[n].right.regp.elementAt(rp_index);
		return rp;
	}

	/**
	 * If the clicked pair is a border pair (LEFT mark WEST or EAST), the mark at rm_index is
	 * selected in every border pair of the part; otherwise only in the clicked pair. The part is
	 * then stored back into jobO.p[n] or its right field.
	 */
	private void selectAllMarksForPlot(int n, int rp_index, int rm_index, boolean rightCut) {
		// Plot has X and Y corner marks
		Par p;
		RegPair rp;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		boolean isLeft = isLeftRightMark(n, rp_index, rightCut);
		p = gim.jobO.p[n];
		if (rightCut)
			p = gim.jobO.p[n].right;
		rp = null;
		if (isLeft) {
			for (int s = 0; s < p.regp.size(); s++) {
				rp = (RegPair) p.regp.elementAt(s);
				boolean isBordermark = isLeftRightMark(n, s, rightCut);// check underlying bordermark
				if (isLeft && isBordermark) {
					rp.setSelected(rm_index, true);
					p.regp.setElementAt(rp, s);
				}
			}
		} else {
			rp = (RegPair) p.regp.elementAt(rp_index);
			rp.setSelected(rm_index, true);
			p.regp.setElementAt(rp, rp_index);
		}
		if (rightCut)
			gim.jobO.p[n].right = p;
		else
			gim.jobO.p[n] = p;
	}

	/**
	 * Decides how far a click on one mark spreads the selection, by device. HOLES selects only the
	 * clicked mark, and only if it is editable. Macroflex types and four-mark plots select the
	 * clicked mark plus its north/south or east/west companions. AVFLEXOLOGIC and FAMM select the
	 * same mark position in every pair, and any other device follows the border-pair rule of
	 * selectAllMarksForPlot.
	 */
	public void setSelection(RegSelObject rso, int n) {
		RegPair rp;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		rp = null;
		if (!rso.isRightCut)
			rp = (RegPair) gim.jobO.p[n].regp.elementAt(rso.rp_index);
		else
			rp = (RegPair) gim.jobO.p[n].right.regp.elementAt(rso.rp_index);

		boolean plotwith4NSMark = false;
		RegisterMark rm;
		// A click on mark 0 whose partner mark 1 is a dummy counts as a four-mark plot when the
		// defaults ask for four marks.
		if (rso.rm_index == 0) {
			rm = rp.getMarkAt(rso.rm_index + 1);
			plotwith4NSMark = gui.evo.def.plotWithFourmarks && rm.dummy;
		}
		if (gui.evo.def.ppDevice == EskoPatcherModel.HOLES) {
			rm = rp.getMarkAt(rso.rm_index);
			if (rm.getEdit()) {
				rp.setSelected(rso.rm_index, true);
				if (!rso.isRightCut)
					gim.jobO.p[n].regp.setElementAt(rp, rso.rp_index);
				else
					gim.jobO.p[n].right.regp.setElementAt(rp, rso.rp_index);
			}
		} else {
			if (gui.evo.isMacroflexType() || plotwith4NSMark) {
				rp.setSelected(rso.rm_index, true);
				if (!rso.isRightCut)
					gim.jobO.p[n].regp.setElementAt(rp, rso.rp_index);
				else
					gim.jobO.p[n].right.regp.setElementAt(rp, rso.rp_index);
				// select northern and south marks
				if (rso.rp_index > 0) {
					selectAllNorthSouthMarks(rso, n);
				} else {
					if (rp.isDummy(rso.rp_index + 1))
						selectAllNorthSouthMarks(rso, n);
					else
						selectAllEastWestMarks(rso, n);
				}
			} else if (gui.evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC || gui.evo.def.ppDevice == EskoPatcherModel.FAMM) {
				selectAllMarksOfType(n, rso.rm_index, rso.isRightCut);
			} else {
				selectAllMarksForPlot(n, rso.rp_index, rso.rm_index, rso.isRightCut);
			}
		}
	}

	/**
	 * Deselects every mark in both parts of each patch in gim.all; null marks are skipped.
	 */
	public void clearSelection() {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i);
			clearRPs(gim.jobO.p[n].regp);
			if (gim.jobO.p[n].right != null)
				clearRPs(gim.jobO.p[n].right.regp);
		}
	}

	private void clearRPs(Vector rps) {
		for (int s = 0; s < rps.size(); s++) {
			RegPair rp = (RegPair) rps.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				RegisterMark rm = rp.getMarkAt(q);
				if (rm != null)
					rm.isSelected = false;
			}

		}
	}

	/**
	 * True when the point lies on a patch line that the listener resolves to a patch index.
	 */
	public boolean canCutHere(Point pt, int n) {
		int sel = gml.getSelectedPatchFromLine(pt, n);
		return (sel >= 0);
	}

	/**
	 * Acts only when the point hits a patch line: it clears the selected state of toggle tgm[2],
	 * and when the patch has a cut coordinate (cutCoord >= 0) it recalculates that patch's
	 * register marks with collision checking and repaints.
	 */
	public void doCutPatch(Point pt, int n) {
		int sel = gml.getSelectedPatchFromLine(pt, n);
		if (sel >= 0) {
			GroupImagesModel gim = gui.ep.getGroupImages().gim;
			gui.ep.epm.tgm[2].setSelected(false);
			if (gim.jobO.p[n].cutCoord >= 0.0) {
				System.out.println("GroupPanel.doCutPatch() image=" + gim.jobO.p[n].images);
				boolean doCheckCollision = true;
				gpaint.gi.doRecalculateRegistermarks(false, n, doCheckCollision);
				repaint();
			}
		}
	}

	/**
	 * Moves one mark to gml.regPoint, one axis at a time and only where that axis is not INVALID,
	 * and flags the mark as edited. Collision is then recomputed against the patch's separation
	 * list unless the mark is a dummy or the patch is hidden; in those cases the old flag is kept.
	 * Returns the same mark object.
	 */
	private RegisterMark setSMark(RegisterMark rm, int n, boolean hidden, boolean doCheckCollision) {
		if (gml.regPoint.getX() != INVALID)
			rm.setOrig_X(gml.regPoint.getX());
		if (gml.regPoint.getY() != INVALID)
			rm.setOrig_Y(gml.regPoint.getY());
		rm.setEdit(true);
		int ref_move = -1;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		if (gim.jobO.p[n].isRefMark())
			ref_move = n;
		int[] coll = getCheckArray(n, gui.ep.respectRefSep);
		if (!rm.dummy && !hidden)
			rm.collision = checkCollision(rm, coll, doCheckCollision);
		return rm;
	}

	/**
	 * Lists the separation indices whose files a mark of patch p is tested against. An unclustered
	 * patch yields only its own base separation. A clustered one yields the bases of all patches
	 * with the same cluster and group, plus reference separations when respectRefSep is set. The
	 * master separation, if any, is appended in both cases, and duplicates are kept: cluster bases
	 * [2,5] with master 2 give [2,5,2].
	 */
	public int[] getSepsForPatch(Par p, boolean respectRefSep) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		int[] coll = new int[gim.myIdx.length];
		int midx = gim.findBaseFromName(p.basefile);
		int group = p.group;
		int cluster = p.cluster;
		if (cluster < 0) {
			coll = new int[1];
			coll[0] = midx;
		} else {
			coll = getSepsForCluster(cluster, group);
			int[] refs = gim.getReferenzSeps();
			if (refs != null && respectRefSep)
				coll = addArrays(coll, refs);
		}
		int master;
		if ((master = gim.getMasterSep()) >= 0) {
			int ma[] = new int[1];
			ma[0] = master;
			coll = addArrays(coll, ma);
		}
		return coll;
	}

	/**
	 * Concatenates a then b in order, e.g. [1,2] and [3] give [1,2,3].
	 */
	private int[] addArrays(int[] a, int[] b) {
		int[] res = new int[a.length + b.length];
		int cnt = 0;
		for (int n = 0; n < a.length; n++)
			res[cnt++] = a[n];
		for (int n = 0; n < b.length; n++)
			res[cnt++] = b[n];
		return res;
	}

	/**
	 * returns the matching separation to the group
	 * */
	private int[] getSepsForCluster(int cluster, int group) {
		// Walks gim.all in order and collects the base-file separation index of each patch whose
		// group and cluster both match; an index repeats when several such patches share a base
		// file.
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		Vector res = new Vector();
		for (int n = 0; n < gim.all.size(); n++) {
			int s = gim.all.elementAt(n);
			Par p = gim.jobO.p[s];

			if ((p.group == group) && (p.cluster == cluster)) {
				int midx = gim.findBaseFromName(p.basefile);
				res.addElement(new Integer(midx));
			}
		}
		int[] r = new int[res.size()];
		for (int n = 0; n < res.size(); n++) {
			r[n] = (Integer) res.elementAt(n);
		}
		return r;
	}

	/**
	 * @param in
	 *          patch_index
	 */
	public int[] getCheckArray(int in, boolean respectRefSep) {
		// Separation list for the patch at index in, as built by getSepsForPatch.
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		return getSepsForPatch(gim.jobO.p[in], respectRefSep);
	}

	/**
	 * Applies the current drag point to the marks of patch n. Without a frame drag, only
	 * gml.singleMark moves (the method returns early when there is none), together with its pair
	 * partner r (1 for mark 0, else 0). With a frame drag, every selected mark of the part named
	 * by gml.regmove moves. The moved mark's size then drives correctFrame for valid patches and
	 * for master or reference separations. Pixel info and job name labels are refreshed
	 * afterwards, the right label only for cut patches.
	 */
	public void setNewRegisterMarkPosition(int n, int dir) {
		if (gml.regPoint == null)
			return;
		boolean doCheckCollision = true;
		DPoint res;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		double rm_height = 0.0;
		double rm_width = 0.0;
		RegSelObject rso = gml.regmove;
		res = null;
		if (!gml.dragFrame) {
			rso = gml.singleMark;
			if (gml.singleMark == null)
				return;
			int s = rso.rp_index;
			int q = rso.rm_index;
			RegPair rp = getSelectedPair(n, s, rso.isRightCut);
			int r = 0;
			if (q == 0)
				r = 1;
			if (gml.regPoint != null) {
				if (!rso.isRightCut)
					res = setNewSingleRMPosition(gim.jobO.p[n], rp, q, s, r, n, doCheckCollision);
				else
					res = setNewSingleRMPosition(gim.jobO.p[n].right, rp, q, s, r, n, doCheckCollision);
				rm_width = res.getX();
				rm_height = res.getY();
			}
		} else {
			if (!rso.isRightCut)
				res = setNewRMPosition(gim.jobO.p[n], n, doCheckCollision);
			else
				res = setNewRMPosition(gim.jobO.p[n].right, n, doCheckCollision);

			rm_width = res.getX();
			rm_height = res.getY();
		}
		if (gim.isValidPatch(gim.jobO.p[n], n))
			correctFrame(gim.jobO.p[n], n, new DPoint(rm_width, rm_height), gui.ep.getGroupImages().bordergap, true, dir);
		else if (gim.jobO.p[n].sepType == Par.MASTER || gim.jobO.p[n].sepType == Par.REFERENZ)
			correctFrame(gim.jobO.p[n], n, new DPoint(rm_width, rm_height), gui.ep.getGroupImages().bordergap, true, dir);
		gui.dp.getCdiPixels(gim.jobO);
		gui.ep.getGroupImages().setJobnameLabel(gim.jobO.p[n], gim.jobO.p[n].getDisplayJobName());
		if (gim.jobO.p[n].cutCoord >= 0.0)
			gui.ep.getGroupImages().setJobnameLabel(gim.jobO.p[n].right, gim.jobO.p[n].right.getDisplayJobName());
	}

	/**
	 * Moves mark q of pair s to the drag point. Except on Macroflex types, its partner r and every
	 * extra mark at index 2 and up move to the same point, with the job name string updated after
	 * each of the first two. Returns the primary mark's width and height, read before the move;
	 * the pair is recorded in mm and written back at s.
	 */
	private DPoint setNewSingleRMPosition(Par p, RegPair rp, int q, int s, int r, int n, boolean doCheckCollision) {
		RegisterMark rm;
		DPoint res;
		rm = rp.getMarkAt(q);
		res = new DPoint(rm.getXSize(), rm.getYSize());
		rm = setSMark(rm, n, p.isHidden, doCheckCollision);
		p = gui.ep.getGroupImages().setJobNameString(p, s, q);
		// does the corresponding mark move as well ?
		rp.setMarkAt(rm, q);
		if (!gui.evo.isMacroflexType()) {
			rm = rp.getMarkAt(r);
			rm = setSMark(rm, n, p.isHidden, doCheckCollision);
			p = gui.ep.getGroupImages().setJobNameString(p, s, r);
			rp.setMarkAt(rm, r);
			int len = rp.getSize();// does the label shift as well ?
			if (len > 2) {
				int y = 2;
				for (; y < len; y++) {
					rm = rp.getMarkAt(y);
					rm = setSMark(rm, n, p.isHidden, doCheckCollision);
					rp.setMarkAt(rm, y);
				}
			}
		}
		mm.addElement(rp);
		p.regp.setElementAt(rp, s);
		return res;
	}

	/**
	 * Moves every selected mark of part p to the drag point, when one is set, and records each of
	 * their pairs in mm. Returns the size of the last selected mark visited, or (0,0) when none is
	 * selected.
	 */
	private DPoint setNewRMPosition(Par p, int n, boolean doCheckCollision) {
		RegisterMark rm;
		DPoint res = new DPoint(0.0, 0.0);
		for (int s = 0; s < p.regp.size(); s++) {
			RegPair rp = (RegPair) p.regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				rm = rp.getMarkAt(q);
				if (rm.isSelected) {
					res.setX(rm.getXSize());
					res.setY(rm.getYSize());
					if (gml.regPoint != null) {
						rm = setSMark(rm, n, p.isHidden, doCheckCollision);
						rp.setMarkAt(rm, q);
						p = gui.ep.getGroupImages().setJobNameString(p, s, q);
						p.regp.setElementAt(rp, s);
					}
					mm.addElement(rp);
				}
			}
		}
		return res;
	}

	/**
	 * set the image area inside the frame The X-Register Marks can extend the image area!
	 */

	public void correctFrame(Par p, int n, DPoint rmdim, double bordergap, boolean userChange, int dir) {
		// Recomputes the frame distances of patch n from its image area and the bounds of all its
		// usable marks, labels included, adding the right part's marks when the patch is cut. The
		// image area is the patch position and size minus its frames, or the group box for a
		// master patch. Afterwards the master separation found below, if any, gets the same
		// treatment using every register mark in the model.
		DBox iarea = null;
		boolean includeLabel = true;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		double y_st = DispMethods.getYPatchpos(p);
		if (!p.gi.isMaster)
			iarea = new DBox(p.getPatchXPosition(), y_st, p.gi.getXLength() - p.gi.getHorizontalFrame(), p.gi.getYLength() - p.gi.getVerticalFrame());
		else
			iarea = new DBox(p.group_x, p.group_y, p.group_width, p.group_height);

		DPoint defaultFrame = new DPoint(gim.pp.defaultXframe, gim.pp.defaultYframe);
		// With mode false only index and isRightCut of this object matter, and every usable mark
		// counts, selected or not.
		RegSelObject rso = new RegSelObject(n, 0, 0, p.isRefMark(), false);
		DBox[] ce = getRegisterMarkBounds(rso, false, includeLabel);
		if (p.cutCoord >= 0.0) {
			RegSelObject rrso = new RegSelObject(n, 0, 0, p.isRefMark(), true);
			DBox[] re = getRegisterMarkBounds(rrso, false, includeLabel);
			DBox[] res = new DBox[ce.length + re.length];
			int indx = 0;
			for (int rn = 0; rn < ce.length; rn++)
				res[indx++] = ce[rn];
			for (int rn = 0; rn < re.length; rn++)
				res[indx++] = re[rn];
			ce = res;
		}
		DBox rb = findBounds(ce);
		gim.jobO.p[n] = correctFrame_a(gim.jobO.p[n], iarea, rb, rmdim, bordergap, defaultFrame, userChange, dir);
		int no;
		int mindex = -1;
		// mindex ends as the highest index below NumberOfImages, other than n, whose patch is a
		// MASTER separation.
		for (no = 0; no < gim.jobO.NumberOfImages; no++) {
			if (n != no) {
				if (gim.jobO.p[no].sepType == Par.MASTER)
					mindex = no;
			}
		}
		if (mindex >= 0) {
			ce = getRMBounds(gim.getAllRegisterMarks(true), false, false, includeLabel);
			rb = findBounds(ce);
			y_st = DispMethods.getYPatchpos(gim.jobO.p[mindex]);
			iarea = new DBox(gim.jobO.p[mindex].getPatchXPosition(), y_st, (gim.jobO.p[mindex].gi.getXLength() - gim.jobO.p[mindex].gi.getHorizontalFrame()),
					(gim.jobO.p[mindex].gi.getYLength() - gim.jobO.p[mindex].gi.getVerticalFrame()));
			gim.jobO.p[mindex] = correctFrame_a(gim.jobO.p[mindex], iarea, rb, rmdim, bordergap, defaultFrame, userChange, dir);
		}
	}

	/**
	 * Sets the four frame distances of p in slots 3, 1, 2 and 0, which the section comments label
	 * left, right, top and bottom. On a SPLIT device, or where the mark bounds rb stay inside
	 * iarea on a side, that side gets the default frame. Otherwise it gets the overhang plus
	 * bordergap: iarea x 50, rb x 42 and bordergap 2 give a left distance of 10. FAMM devices skip
	 * all of this and let FammMode place their marks, only for user changes.
	 */
	private Par correctFrame_a(Par p, DBox iarea, DBox rb, DPoint rmdim, double bordergap, DPoint defaultFrame, boolean userChange, int dir) {
		double dist;
		boolean isSplit = (gui.evo.def.ppDevice == EskoPatcherModel.SPLIT);
		boolean isFamm = (gui.evo.def.ppDevice == EskoPatcherModel.FAMM);
		if (isFamm) {
			if (userChange) {
				FammMode fm = new FammMode(gui.evo, gui.evo.def.filmGap, gui.evo.def.defFrame, gui.evo.dProp.getRegDistance(gui.evo.def.ppDevice));
				fm.correctFamMarks(p, iarea, rb, rmdim, dir);
			}
			return p;
		}
		// left
		if (!((rb.getX() < iarea.getX()) && !isSplit)) {
			p.gi.setImageDistance(defaultFrame.getX(), 3);
		} else {
			dist = iarea.getX() - rb.getX();
			p.gi.setImageDistance(dist + bordergap, 3);
		}
		// right
		if (!((rb.getMaxX() > iarea.getMaxX()) && !isSplit)) {
			p.gi.setImageDistance(defaultFrame.getX(), 1);
		} else {
			dist = rb.getMaxX() - iarea.getMaxX();
			p.gi.setImageDistance(dist + bordergap, 1);
		}
		// top
		if (!((rb.getY() < iarea.getY()) && !isSplit)) {
			p.gi.setImageDistance(defaultFrame.getY(), 2);
		} else {
			dist = iarea.getY() - rb.getY();
			// Example: an overhang of 3 with a default Y frame of 5 is raised to 5, and adding
			// bordergap 2 gives 7.
			if (dist < defaultFrame.getY())
				dist = defaultFrame.getY();
			p.gi.setImageDistance(dist + bordergap, 2);
		}

		// bottom
		if (!((rb.getMaxY() > iarea.getMaxY()) && !isSplit)) {
			p.gi.setImageDistance(defaultFrame.getY(), 0);
		} else {
			dist = rb.getMaxY() - iarea.getMaxY();
			if (dist < defaultFrame.getY())
				dist = defaultFrame.getY();
			p.gi.setImageDistance(dist + bordergap, 0);
		}
		return p;
	}

	/**
	 * True when the valid patches in sel include an ungrouped one (group < 0) or span more than
	 * one group. Groups {2,2} give false, {2,3} give true, and one ungrouped patch gives true.
	 * Invalid patches are ignored, and an empty selection gives false.
	 */
	public boolean hasSingleImages(Vector sel) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		Vector<Integer> groups = new Vector<Integer>();
		int singleCount = 0;
		for (int i = 0; i < sel.size(); i++) {
			int n = (Integer) sel.elementAt(i);
			if (gim.isValidPatch(gim.jobO.p[n], n)) {
				if (gim.jobO.p[n].group < 0)
					singleCount++;
				else {
					Integer g = new Integer(gim.jobO.p[n].group);
					if (!groups.contains(g))
						groups.add(g);
				}
			}
		}

		return ((groups.size() > 1 || singleCount > 0));
	}

	/**
	 * Rebuilds the SRC_OVER composite with the new alpha; until this runs, ac is the opaque
	 * instance, whatever the alpha field holds.
	 */
	public void changeRule(float a) {
		alpha = a;
		ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		repaint();
	}

	/**
	 * mytt takes precedence over patchtt; with neither set the text is empty.
	 */
	public String getToolTipText(MouseEvent e) {
		if (mytt != null)
			return mytt.getText();
		else if (patchtt != null)
			return patchtt.getText();
		else
			return "";
	}

	/**
	 * Returns the size the painter last computed; the preferred size is the same.
	 */
	public Dimension getMinimumSize() {
		return gpaint.minSize;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/**
	 * Finds the first table row with a non-negative index whose basename matches the patch's
	 * p_basename. It returns that row's color value if the separation is enabled, and -1 for a
	 * disabled or missing row. The scan stops at the first match even when that row is disabled.
	 */
	public int getSepCol(int n) {
		SepObject s;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		Vector v = gui.ep.epm.tabelModel.buttns;
		int res = -1;
		for (int row = 0; row < v.size(); row++) {
			s = (SepObject) v.elementAt(row);
			if (s.index >= 0) {
				if (s.basename.equals(gim.jobO.p[n].p_basename)) {
					boolean isEnabled = gui.ep.epm.tabelModel.isEnabledSeparation(row);
					res = (isEnabled) ? s.col : res;// returns neutral color, if not enabled
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Multiplies two packed RGB values channel by channel, scales each product back to 0..255 with
	 * integer division and forces full alpha. Example: 0xFF8040 with 0x80FF00 gives r 128, g 128
	 * and b 0, i.e. 0xFF808000.
	 */
	public int getTrapPixel(int val, int ncol) {
		int r = (((val >> 16) & 0xFF) * ((ncol >> 16) & 0xFF)) / 255;
		int g = (((val >> 8) & 0xFF) * ((ncol >> 8) & 0xFF)) / 255;
		int b = ((((val) & 0xFF) * ((ncol) & 0xFF))) / 255;
		return 0xFF000000 | (r << 16) | (g << 8) | (b);
	}

	/**
	 * painting stops nested paints from re-entering gpaint, and nothing is drawn while the patcher
	 * model is exporting.
	 */
	public void paintComponent(Graphics g) {
		if (!painting && !gui.ep.epm.isExporting()) {
			painting = true;
			gpaint.paintComponent(g);
			painting = false;
		}
	}

	/**
	 * First entry of in whose patch is a reference mark, or -1; in holds patch indices.
	 */
	public int getFirstRef(int[] in) {
		int index = -1;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < in.length; i++) {
			int n = in[i];
			if (gim.jobO.p[n].isRefMark()) {
				return n;
			}
		}
		return index;
	}

	/**
	 * First entry of in that is a master patch of the given cluster, or -1. Patches with a
	 * negative cluster never match, so a negative cluster argument always gives -1.
	 */
	public int getFirstMastersOfACluster(int[] in, int cluster) {
		int index = -1;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < in.length; i++) {
			int n = in[i];
			if (gim.jobO.p[n].cluster >= 0)
				if ((gim.jobO.p[n].cluster == cluster) && (gim.jobO.p[n].gi.isMaster)) {
					return n;
				}
		}
		return index;
	}

	/**
	 * Draws the selection highlight at once on the panel's current Graphics, outside the normal
	 * paint cycle; Swing returns a null Graphics when the panel is not displayable.
	 */
	public void showSelected(Vector sel) {
		Graphics2D g2 = (Graphics2D) getGraphics();
		gpaint.showSelected(sel, g2);
	}

	/**
	 * Origin of the mark addressed by rso, taken from the left or right part.
	 */
	private DPoint getRegisterMarkPosition(RegSelObject rso) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		RegPair rp;
		rp = null;
		if (!rso.isRightCut)
			rp = (RegPair) gim.jobO.p[rso.index].regp.elementAt(rso.rp_index);
		else
			rp = (RegPair) gim.jobO.p[rso.index].right.regp.elementAt(rso.rp_index);
		RegisterMark rm = rp.getMarkAt(rso.rm_index);
		return new DPoint(rm.getOrig_X(), rm.getOrig_Y());
	}

	/**
	 * Mark rectangle centered on its origin: origin (10,10) with size 4x2 gives a box at (8,9) of
	 * size 4x2. Labels are not included.
	 */
	public DBox getRegisterMarkBound(RegSelObject rso) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		RegPair rp = null;
		if (!rso.isRightCut)
			rp = (RegPair) gim.jobO.p[rso.index].regp.elementAt(rso.rp_index);
		else
			rp = (RegPair) gim.jobO.p[rso.index].right.regp.elementAt(rso.rp_index);
		RegisterMark rm = rp.getMarkAt(rso.rm_index);
		DPoint start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
		return new DBox(start.getX(), start.getY(), rm.getXSize(), rm.getYSize());
	}

	/**
	 * Shorthand that returns only selected marks.
	 */
	public DBox[] getRegisterMarkBounds(RegSelObject rso, boolean includeLabel) {
		return getRegisterMarkBounds(rso, true, includeLabel);
	}

	/**
	 * Returns the bounds of the usable marks of patch rso.index, taken from its right part when
	 * isRightCut is set. mode true keeps only selected marks and mode false keeps all. The master
	 * test uses the left part's separation type for either part.
	 */
	public DBox[] getRegisterMarkBounds(RegSelObject rso, boolean mode, boolean includeLabel) {
		RegPair rp = null;
		int n = rso.index;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		boolean master = (gim.jobO.p[n].sepType == Par.MASTER);
		int cnt = 0;
		Par p = gim.jobO.p[n];
		if (rso.isRightCut)
			p = gim.jobO.p[n].right;
		for (int s = 0; s < p.regp.size(); s++) {
			rp = (RegPair) p.regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				boolean valid = !rp.isDummy(q) && (!master || (master && rp.isMasterMark(q)));
				if (valid)
					if ((rp.isSelected(q) && mode) || !mode)
						cnt++;
			}
		}
		return getRMBounds(p.regp, master, mode, includeLabel);
	}

	/**
	 * Builds one box per usable mark: centered on its origin, then widened to cover its label when
	 * includeLabel is set and a label box exists. A label starting left of the mark moves the left
	 * edge, and a label reaching past the right or bottom edge extends the width or height. The
	 * top edge stays at the mark's top. Example: a mark at (8,9) of size 4x2 with a label box at
	 * (13,9) of size 3x1 becomes (8,9) with size 8x2.
	 */
	private DBox[] getRMBounds(Vector regp, boolean master, boolean mode, boolean includeLabel) {
		Vector<DBox> res = new Vector<DBox>();
		RegisterMark rm;
		for (int s = 0; s < regp.size(); s++) {
			RegPair rp = (RegPair) regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				rm = rp.getMarkAt(q);
				boolean valid = rm != null && !(rm.dummy) && (!master || (master && rm.masterMark));
				if (rm != null && valid) {
					if ((rm.isSelected && mode) || !mode) {
						DPoint start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
						DPoint dim = new DPoint(rm.getXSize(), rm.getYSize());
						DPoint pos = new DPoint(start.getX(), start.getY());
						// compute the label position, if any
						if (rm.hasLabel && includeLabel) {
							DBox label = getLabelBox(rm, start);
							if (label != null) {
								// find position of the label

								if (label.getX() < pos.getX())
									pos.setX(label.getX());
								if (label.getMaxX() > start.getX() + rm.getXSize())
									dim.setX(label.getMaxX() - pos.getX());
								if (label.getMaxY() > (start.getY() + rm.getYSize()))
									dim.setY(label.getMaxY() - start.getY());
							}
						}
						DBox tmp = new DBox(pos.getX(), pos.getY(), dim.getX(), dim.getY());
						res.addElement(tmp);
					}
				}
			}
		}
		DBox[] ret = new DBox[res.size()];
		res.copyInto(ret);
		return ret;
	}

	/**
	 * Box of the one mark addressed by rso, labels excluded. Null when rso is null, the mark is
	 * missing or it is a dummy.
	 */
	public DBox setSingleRegisterMarkBounds(RegSelObject rso) {
		DBox singleSel = null;
		if (rso == null)
			return null;
		singleSel = null;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		Par p = gim.jobO.p[rso.index];
		if (rso.isRightCut)
			p = gim.jobO.p[rso.index].right;
		RegPair rp = (RegPair) p.regp.elementAt(rso.rp_index);
		if (rp != null) {
			RegisterMark rm = rp.getMarkAt(rso.rm_index);
			if ((rm != null) && (!rm.dummy)) {
				DPoint start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
				singleSel = new DBox(start.getX(), start.getY(), rm.getXSize(), rm.getYSize());
			}
		}
		return singleSel;
	}

	/**
	 * Applies only to a mark beyond the first two of its pair (rm_index > 1). It returns the
	 * nearest non-dummy mark of the same pair lying wholly to its left and the nearest lying
	 * wholly to its right; either can be null. Other indexes, or a missing mark, give null.
	 * Nearest means the largest right edge on the left side and the smallest left edge on the
	 * right side, and later marks win ties.
	 */
	public DBox[] getLeftRightNeighbour(RegSelObject rso) {
		if (rso == null)
			return null;
		DBox myself = setSingleRegisterMarkBounds(rso);
		DBox Sel[] = null;
		if ((rso.rm_index) > 1 && myself != null) {
			Sel = new DBox[2];
			GroupImagesModel gim = gui.ep.getGroupImages().gim;
			Par p = gim.jobO.p[rso.index];
			if (rso.isRightCut)
				p = gim.jobO.p[rso.index].right;
			RegPair rp = (RegPair) p.regp.elementAt(rso.rp_index);
			DPoint start;
			DBox nei = null;
			DBox left = null;
			DBox right = null;
			if (rp != null) {
				int myIndex = rso.rm_index;
				double leftMost = -1000000.0;
				for (int n = 0; n < rp.getSize(); n++) {
					RegisterMark rm = rp.getMarkAt(n);
					if ((rm != null) && (!rm.dummy) && (n != myIndex)) {
						start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
						nei = new DBox(start.getX(), start.getY(), rm.getXSize(), rm.getYSize());
						if (nei.getMaxX() >= leftMost) {
							if (nei.getMaxX() < myself.getX()) {
								leftMost = nei.getMaxX();
								left = new DBox(nei.getX(), nei.getY(), nei.getWidth(), nei.getHeight());
							}
						}

					}
				}
				// check for the right neighbour
				leftMost = 1000000.0;
				// In this second pass leftMost tracks the smallest left edge among marks lying
				// wholly to the right.
				for (int n = 0; n < rp.getSize(); n++) {
					RegisterMark rm = rp.getMarkAt(n);
					if ((rm != null) && (!rm.dummy) && (n != myIndex)) {
						start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
						nei = new DBox(start.getX(), start.getY(), rm.getXSize(), rm.getYSize());
						if (nei.getX() <= leftMost) {
							if (nei.getX() > myself.getMaxX()) {
								leftMost = nei.getX();
								right = new DBox(nei.getX(), nei.getY(), nei.getWidth(), nei.getHeight());
							}
						}
					}
				}
			}
			Sel[0] = left;
			Sel[1] = right;
			return Sel;
		}
		return null;
	}

	/**
	 * Union of all boxes, e.g. (0,0,10,5) and (8,2,4,10) give (0,0,12,12). An empty array gives
	 * null. The search starts from min 100000 and max -100000, so boxes are expected inside that
	 * range.
	 */
	public DBox findBounds(DBox[] box) {
		DPoint start = new DPoint(0.0, 0.0);
		DPoint end = new DPoint(0.0, 0.0);
		DPoint min = new DPoint(100000.0, 100000.0);
		DPoint max = new DPoint(-100000.0, -100000.0);
		DBox result = null;
		for (int n = 0; n < box.length; n++) {
			start = new DPoint(box[n].getX(), box[n].getY());
			// get X+Width and Y+Height
			end = new DPoint(box[n].getMaxX(), box[n].getMaxY());
			// set(or override) new Minimum
			if (min.getX() > start.getX())
				min.setX(start.getX());
			if (min.getY() > start.getY())
				min.setY(start.getY());
			// set(or override), new Maximum
			if (max.getX() < end.getX())
				max.setX(end.getX());
			if (max.getY() < end.getY())
				max.setY(end.getY());
			result = new DBox(min.getX(), min.getY(), (max.getX() - min.getX()), (max.getY() - min.getY()));
		}
		return result;
	}

	/**
	 * Union of the selected usable marks of part p, with the number of marks counted stored in the
	 * box's type field. Returns null when none is selected. On the HOLES device pairs 0 and 1 are
	 * left out.
	 */
	private DBox findBoundsAndCount(Par p) {
		DPoint start = new DPoint(0.0, 0.0);
		DPoint end = new DPoint(0.0, 0.0);
		DPoint min = new DPoint(100000.0, 100000.0);
		DPoint max = new DPoint(-100000.0, -100000.0);
		RegPair rp;
		RegisterMark rm;
		boolean drill = (gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
		boolean master = (p.sepType == Par.MASTER);
		int ct = 0;
		DBox sel = null;
		for (int s = 0; s < p.regp.size(); s++) {
			rp = (RegPair) p.regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				rm = rp.getMarkAt(q);
				if (rm != null) {
					boolean valid = !rm.dummy && (!master || (master && rm.masterMark));
					valid &= !drill || (drill && s > 1);
					if (valid) {
						start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
						end = new DPoint(start.getX() + rm.getXSize(), start.getY() + rm.getYSize());
						if (rm.isSelected) {
							// set(or override) new Minimum
							if (min.getX() > start.getX())
								min.setX(start.getX());// X value of return rectangle
							if (min.getY() > start.getY())
								min.setY(start.getY());// Y value of return rectangle
							// set(or override), new Maximum
							if (max.getX() < end.getX())
								max.setX(end.getX());
							if (max.getY() < end.getY())
								max.setY(end.getY());
							sel = new DBox(min.getX(), min.getY(), (max.getX() - min.getX()), (max.getY() - min.getY()));
							ct++;
						}
					}
				}
			}
		}
		if (sel != null)
			sel.setType(ct);
		return sel;
	}

	/**
	 * Sets gml.regSel to the padded selection box of the last patch in gim.all that has selected
	 * marks, looking only at master and ungrouped patches; within a cut patch the right part wins.
	 * The box grows by 5 on every side: (100,200,20,10) becomes (95,195,30,20). When no patch has
	 * more than one selected mark, it also grows by aux_sel above and below. With no selection,
	 * gml.regmove is cleared.
	 */
	public void setSelectedRegisterMarkBounds() {
		gml.regSel = null;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		int[] in = gim.toArray(gim.all);
		int[] cnt = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			int n = in[i];
			cnt[i] = 0;
			if (gim.jobO.p[n].gi.isMaster || gim.jobO.p[n].group < 0) {
				DBox sel = findBoundsAndCount(gim.jobO.p[n]);
				if (sel != null) {
					gml.regSel = sel;
					cnt[i] = sel.getType();
				}
				if (gim.jobO.p[n].right != null) {
					sel = findBoundsAndCount(gim.jobO.p[n].right);
					if (sel != null) {
						gml.regSel = sel;
						int c = cnt[i];
						cnt[i] = Math.max(c, sel.getType());
					}
				}
			}
		}
		int ct = 0;
		for (int i = 0; i < cnt.length; i++) {
			if (cnt[i] > ct)
				ct = cnt[i];
		}
		/* correct the selected bounds */
		if (gml.regSel != null) {
			gml.regSel.setX(gml.regSel.getX() - 5.0);
			gml.regSel.setWidth(gml.regSel.getWidth() + (2 * 5));
			gml.regSel.setY(gml.regSel.getY() - 5.0);
			gml.regSel.setHeight(gml.regSel.getHeight() + (2 * 5));
			if (ct <= 1) {// adjust also Y, too
				gml.regSel.setY(gml.regSel.getY() - gui.ep.getGroupImages().aux_sel);
				gml.regSel.setHeight(gml.regSel.getHeight() + (2 * gui.ep.getGroupImages().aux_sel));
			}
		} else
			gml.regmove = null;
	}

	/**
	 * Counts selected marks in all pairs of the left part of patch n.
	 */
	private int getNumberOfSelectedMarks(int n) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		int cnt = 0;
		for (int s = 0; s < gim.jobO.p[n].regp.size(); s++) {
			RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				if (rp.isSelected(q))
					cnt++;
			}
		}
		return cnt;
	}

	/**
	 * A pair is horizontal when its RIGHT mark is not a dummy; any exception from that lookup
	 * leaves the default of true.
	 */
	public boolean isMarcoFlexHorizontal(RegSelObject rso) {
		boolean hor = true;
		int n = rso.index;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(rso.rp_index);
		try {
			hor = !rp.isDummy(RegPair.RIGHT);
		} catch (Exception e) {
		}
		return hor;
	}

	/**
	 * True only when both objects address the same patch, both marks exist in the left part, and
	 * sel's mark has the larger Y origin.
	 */
	public boolean isMarcoFlexTopMark(RegSelObject sel, RegSelObject rso) {
		int n = sel.index;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		if (n != rso.index)
			return false;
		RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(sel.rp_index);
		RegisterMark rm = rp.getMarkAt(sel.rm_index);
		if (rm == null)
			return false;
		double y = rm.getOrig_Y();
		rp = (RegPair) gim.jobO.p[n].regp.elementAt(rso.rp_index);
		rm = rp.getMarkAt(rso.rm_index);
		if (rm == null)
			return false;
		return y > rm.getOrig_Y();
	}

	/**
	 * Returns a selection for mark 0 of the first other pair in the left part whose RIGHT mark is
	 * a dummy, keeping sel's patch index and masterMark flag. Returns null when no such pair
	 * exists.
	 */
	public RegSelObject findSecondMacroFlexVerticalMark(RegSelObject sel) {
		RegSelObject rso = null;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		int n = sel.index;
		for (int s = 0; s < gim.jobO.p[n].regp.size(); s++) {
			RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(s);
			if (s != sel.rp_index) {
				if (rp.isDummy(RegPair.RIGHT)) {
					rso = new RegSelObject(sel.index, s, 0, sel.masterMark, false);
					break;
				}
			}
		}
		return rso;
	}

	/**
	 * Negative rotation (wheel moved up or away from the user) steps up; zero and positive
	 * rotation step down.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		int notches = e.getWheelRotation();
		if (notches < 0)
			gui.ep.getGroupImages().mw.wheelUp();
		else
			gui.ep.getGroupImages().mw.wheelDown();

	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Deletion needs a non-null rso whose addressed mark is selected, and the mark must either
	 * carry no label or belong to a pair whose RIGHT mark is a dummy. The label test reads the
	 * part named by isRightCut, while isNorthSouthMark reads the left part. The non-short-circuit
	 * operators evaluate both sides.
	 */
	public boolean allowDelete(RegSelObject rso) {
		boolean allow = (rso != null);
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		if (allow) {
			RegPair rp;
			rp = (RegPair) gim.jobO.p[rso.index].regp.elementAt(rso.rp_index);
			if (!rso.isRightCut)
				rp = (RegPair) gim.jobO.p[rso.index].regp.elementAt(rso.rp_index);
			else
				rp = (RegPair) gim.jobO.p[rso.index].right.regp.elementAt(rso.rp_index);
			boolean delete = rp.isSelected(rso.rm_index);
			boolean del = delete & (!rp.hasLabel(rso.rm_index) | isNorthSouthMark(rso, rso.index));
			allow &= del;
		}
		return allow;
	}

	/**
	 * True when the pair at rso.rp_index in the left part of patch n has a dummy RIGHT mark.
	 */
	public boolean isNorthSouthMark(RegSelObject rso, int n) {
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(rso.rp_index);
		boolean north = rp.isDummy(RegPair.RIGHT);
		if (north)
			return true;
		else
			return false;
	}

	public void setEnabledState(RegPair rp) {
		boolean hasLabel = false;
		boolean canHaveLabel = false;
		if (gml.singleMark != null & rp != null) {
			hasLabel = rp.hasLabel(gml.singleMark.rm_index);
			canHaveLabel = rp.canHaveLabel(gml.singleMark.rm_index);
		}
	}

	// ----------------------------------------------------------------------------
	// tooltip related stuff
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Fills the patch tooltip table with one row per ink and its X and Y size formatted by
	 * formatUValue, under headers from the language table with the unit appended. An unclustered
	 * patch gives a single row from pio. A clustered one gives a row for each image area sharing
	 * its cluster and group, in the model's order. Nothing is set when patchtt is null.
	 */
	public void setToolTip(PatchInfoObject pio) {
		String[] colName = new String[3];

		colName[0] = gui.evo.blang.getText(607);
		colName[1] = gui.evo.blang.getText(48) + " [" + gui.evo.def.unit + "] ";
		colName[2] = gui.evo.blang.getText(49) + " [" + gui.evo.def.unit + "] ";
		String[][] rowData;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		if (pio.cluster < 0) {
			rowData = new String[1][3];
			rowData[0][0] = pio.ink;
			rowData[0][1] = gui.evo.formatUValue(pio.size.getX());
			rowData[0][2] = gui.evo.formatUValue(pio.size.getY());
		} else {
			PatchInfoObject o;
			Vector li = new Vector();
			Enumeration enu = gim.imageAreas.elements();
			while (enu.hasMoreElements()) {
				o = (PatchInfoObject) enu.nextElement();
				// cluster >= 0 always true
				if (o.cluster == pio.cluster && o.group == pio.group) {
					li.addElement(o);

				}
			}
			rowData = new String[li.size()][3];
			for (int n = 0; n < li.size(); n++) {
				o = (PatchInfoObject) li.elementAt(n);
				rowData[n][0] = o.ink;
				rowData[n][1] = gui.evo.formatUValue(o.size.getX());
				rowData[n][2] = gui.evo.formatUValue(o.size.getY());
			}
		}
		if (patchtt != null) {
			patchtt.setInfo(colName, rowData, 2);
		}
	}

	/**
	 * return, if another patch is **not** part of the current group selection the box var is tested against all patches
	 * */
	public boolean checkForIllegalSelection(DBox var, Vector sel) {
		// Returns true at the first visible, valid patch outside sel whose area overlaps var, and
		// false when none does. Masters use their group box; other patches use their position with
		// image width and height.
		boolean state = false;
		double y_st;
		DBox a;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i);
			if (gui.ep.getGroupImages().isNotElementOf(sel, n)) {
				if (!gim.jobO.p[n].isHidden && gim.isValidPatch(gim.jobO.p[n], n)) {
					a = var;
					y_st = DispMethods.getYPatchpos(gim.jobO.p[n]);
					DBox b;
					if (gim.jobO.p[n].gi.isMaster)
						b = new DBox(gim.jobO.p[n].group_x, gim.jobO.p[n].group_y, gim.jobO.p[n].group_width, gim.jobO.p[n].group_height);
					else
						b = new DBox(gim.jobO.p[n].getPatchXPosition(), y_st, gim.jobO.p[n].gi.getImageWidth(), gim.jobO.p[n].gi.getImageHeight());
					double[] res = new DisplayRules(gui, gui.evo, gui).checkIfTwoBoxesOverlap(a, b);
					if (res != null) {
						return true;
					}
				}
			}
		}
		return state;
	}

	/**
	 * Union of the areas of the patches in v, using the group box for masters. An empty vector
	 * gives a box at (100000,100000) with width and height -200000.
	 */
	public DBox findMinMaxFromGroup(Vector v) {
		double xmin = 100000.0, ymin = 100000.0, xmax = -100000.0, ymax = -100000.0;
		DBox box;
		GroupImagesModel gim = gui.ep.getGroupImages().gim;
		for (int i = 0; i < v.size(); i++) {
			int n = (Integer) v.elementAt(i);
			if (gim.jobO.p[n].gi.isMaster)
				box = new DBox(gim.jobO.p[n].group_x, gim.jobO.p[n].group_y, gim.jobO.p[n].group_width, gim.jobO.p[n].group_height);// For Master-Sep, reference the whole group
			else {
				double y_st = DispMethods.getYPatchpos(gim.jobO.p[n]);
				box = new DBox(gim.jobO.p[n].getPatchXPosition(), y_st, gim.jobO.p[n].gi.getImageWidth(), gim.jobO.p[n].gi.getImageHeight());

			}
			if (box.getX() < xmin)
				xmin = box.getX();
			if (box.getY() < ymin)
				ymin = box.getY();
			double tmp = box.getMaxX();
			if (tmp > xmax)
				xmax = tmp;
			tmp = box.getMaxY();
			if (tmp > ymax)
				ymax = tmp;
		}
		return new DBox(xmin, ymin, xmax - xmin, ymax - ymin);
	}

	/** return the box(label) of the DBox rm defines **/
	public DBox getLabelBox(RegisterMark rm, DPoint start) {
		// There is no label box when the text size is zero or negative. A positive X label offset
		// lays the text out horizontally, with text size across and the font dimension's Y down;
		// otherwise the two are swapped. The box sits at start plus the offset: start (8,9),
		// offset (5,0), text size 3 and font Y 1 give (13,9) with size 3x1.
		if (rm.getTextSize() <= 0.0)
			return null;
		DPoint lab = rm.getLabelOffset();
		DPoint dim = new DPoint(0.0, 0.0);
		if (lab.getX() > 0.0) {
			dim.setX(rm.getTextSize());
			dim.setY((double) rm.getTextFontDimension().getY());
		} else {
			dim.setX((double) rm.getTextFontDimension().getY());
			dim.setY(rm.getTextSize());
		}
		return new DBox(start.getX() + lab.getX(), start.getY() + lab.getY(), dim.getX(), dim.getY());
	}

	public boolean noMarkWF() {
		return gui.noMarkWF();
	}

	/**
	 * The register marks in all refseps must be empty to get a refseps
	 */
	public boolean checkCollision(RegisterMark rm, int[] refmove, boolean doCheckCollision) {
		// A non-dummy mark collides when its area is not empty in a listed separation. A mark with
		// a label also collides when the label area is not empty, whether or not the mark is a
		// dummy.
		boolean coll = false;
		if (!(rm.dummy)) {
			coll = !portIsEmpty(refmove, rm, doCheckCollision);
		}
		if (rm.hasLabel) {
			DPoint start = new DPoint(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0));
			DBox label = getLabelBox(rm, start);
			if (label != null) {
				coll |= (!portIsEmpty(refmove, label, doCheckCollision));
			}
		}
		return coll;
	}

	/**
	 * check for collision port; can check with a negative image or with the normal image
	 * */
	public boolean portIsEmpty(int[] file, RegisterMark rm, boolean doCheckCollision) {
		// Tests the mark's centered rectangle without its label.
		DBox ma = new DBox(rm.getOrig_X() - (rm.getXSize() / 2.0), rm.getOrig_Y() - (rm.getYSize() / 2.0), rm.getXSize(), rm.getYSize());
		return portIsEmpty(file, ma, doCheckCollision);
	}

	/**
	 * checks the area ma in the given separation files, ignoring hidden patches
	 * */
	public boolean portIsEmpty(int[] file, DBox ma, boolean doCheckCollision) {
		// Clips ma to the first base area, then converts it to pixels with the first base
		// resolution and the reduce factor; a zero pixel size in either direction counts as empty.
		// Otherwise each listed separation file is passed to NativeFile.area_check with the test
		// box, col and the masks. Any positive count means the area is not empty.
		boolean old = false;// new processing method is default
		GroupImagesModel gim = gui.ep.getGroupImages().gim;

		/*
		 * at first check the union ba, ma! no collision allowed
		 */
		DBox ba = new DBox(0.0, 0.0, gim.baseArea[0].getWidth(), gim.baseArea[0].getHeight());
		double[] overlay = new DisplayRules(gui, gui.evo, gui).checkIfTwoBoxesOverlap(ba, ma);
		// A null overlap means the area lies outside the base area and counts as empty. Otherwise
		// elements 2 to 5 of the result become the clipped box's x, y, width and height, with the
		// sizes made positive.
		if (overlay != null) {
			/*
			 * now assume that ma is inside ba
			 */
			ma = new DBox(overlay[2], overlay[3], Math.abs(overlay[4]), Math.abs(overlay[5]));
			// X is divided by the resolution and Y multiplied, the same conversion used for the
			// masks and the test box below; e.g. width 10 with X resolution 0.5 gives 20 before
			// the reduce division.
			int disp_x = (int) (ma.getWidth() / gim.baseRes[0].getX());// width in pixels
			int disp_y = (int) ((ma.getHeight()) * gim.baseRes[0].getY());// height in pixels
			disp_x /= gui.ep.getGroupImages().reduced;// we have to scale the same amount as the original image
			disp_y /= gui.ep.getGroupImages().reduced;
			if (disp_x <= 0)
				return true;
			if (disp_y <= 0)
				return true;
			// go through all selected files that are in the area
			int col = 0;
			Vector v = new Vector();
			// col is 255 when the defaults say negative files are imported, else 0, and it is
			// passed to the native check.
			if (gui.evo.def.PPImportsNegFiles)
				col = 255;
			if (!old) {
				Vector masks = new Vector();
				for (int a = 0; a < file.length; a++) {
					int n = file[a];
					// Negative entries in file are skipped.
					if (n >= 0) {
						v.clear();
						masks.clear();
						// myIdx maps the separation index to a slot of realjobO, whose base path
						// and base file name give the file to read.
						int index = gim.myIdx[n];
						// get the entire filename
						String fileName = gim.realjobO.p[index].basepath + gim.realjobO.p[index].basefile;
						String base = Converter.getBaseName(gim.realjobO.p[index].basefile);
						v.addAll(DispMethods.getAllPatchesOfOneImage(gim.jobO.p, gim.jobO.NumberOfImages, base, -1));
						for (int q = 0; q < v.size(); q++) {
							int nn = (Integer) v.elementAt(q);
							// Only hidden patches of this image that overlap the test area become
							// masks.
							if (gim.jobO.p[nn].isHidden) {
								double y_st = DispMethods.getYPatchpos(gim.jobO.p[nn]);
								DBox mask = new DBox(gim.jobO.p[nn].getPatchXPosition(), y_st, gim.jobO.p[nn].gi.getImageWidth(), gim.jobO.p[nn].gi.getImageHeight());
								double[] over = new DisplayRules(gui, gui.evo, gui).checkIfTwoBoxesOverlap(mask, ma);
								if (over != null)
									masks.addElement(mask);
							}
						}
						// Without masks, a one-element zero array is passed with a length of 0.
						int[] msk = new int[1];
						msk[0] = 0;
						int msize = 0;
						// we must put the masks in one array; the masks must all be with the ma area
						if (masks.size() > 0) {
							// Each mask takes four ints (x, y, width and height in pixels), so
							// msize is four times the mask count, e.g. 8 for two masks.
							msize = masks.size() * 4;
							int idqs = 0;
							msk = new int[masks.size() * 4];
							for (int q = 0; q < masks.size(); q++) {
								DBox mask = (DBox) masks.elementAt(q);
								idqs = q * 4;
								msk[idqs] = (int) (mask.getX() / gim.baseRes[n].getX());
								msk[idqs + 1] = (int) (mask.getY() * gim.baseRes[n].getY());
								msk[idqs + 2] = (int) (mask.getWidth() / gim.baseRes[n].getX());
								msk[idqs + 3] = (int) (mask.getHeight() * gim.baseRes[n].getY());

							}
						}
						// set the area we are going to test
						IBox ib = new IBox((int) (ma.getX() / gim.baseRes[n].getX()), (int) (ma.getY() * gim.baseRes[n].getY()), (int) (ma.getWidth() / gim.baseRes[n].getX()),
								(int) (ma.getHeight() * gim.baseRes[n].getY()));
						int num = 0;
						// With collision checking off, num stays 0 and every file reads as empty.
						if (doCheckCollision) {
							num = new NativeFile().area_check(fileName, ib.getX(), ib.getY(), ib.getWidth(), ib.getHeight(), col, 1, msk, msize);
						}
						if (num > 0)
							return false;
					}
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * EXPERIMENTAL CODE only used for debugging
	 * 
	 * */
	class DebugWindow extends JWindow {
		/**
		 * The window is 1100x800 and placed at (60,60). The constructor shows it at once, and
		 * closing it ends the whole program through System.exit.
		 */
		int w = 1100, h = 800;

		public DebugWindow() {
			setBounds(60, 60, w, h);
			addWindowListener(new WindowAdapter() {

				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			setVisible(true);
		}

		/**
		 * Repaints from the window's own Graphics, outside the Swing paint cycle.
		 */
		public void forceRepaint() {
			Graphics g = getGraphics();
			paintComponent(g);
		}

		/**
		 * Repaints the debug images, then draws drawIm at ib's width and height against the
		 * window's bottom-left corner.
		 */
		public void showImageinBox(IBox ib, Image drawIm) {
			Graphics g = getGraphics();
			paintComponent(g);
			Dimension d = getSize();
			g.drawImage(drawIm, 0, d.height - ib.getHeight(), ib.getWidth(), ib.getHeight(), GroupPanel.this);
		}

		/**
		 * When testIm exists, draws the original test image at (20,10) and the tested image 10
		 * pixels below it. The frame rectangle, drawn whenever td exists, uses the window fields w
		 * and h, because the locals of the same name are scoped to the inner block.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponents(g);
			System.out.println("Paint DebugWindow");
			GroupImages gi = gui.ep.getGroupImages();
			if (gi.td != null) {
				if (gi.td.testIm != null) {
					int px = 20;
					int py = 10;
					int h = gi.td.origIm.getHeight(GroupPanel.this);
					int w = gi.td.origIm.getWidth(GroupPanel.this);

					g.drawImage(gi.td.origIm, px, py, GroupPanel.this);
					py += gi.td.origIm.getHeight(GroupPanel.this) + 10;
					h = gi.td.testIm.getHeight(GroupPanel.this);
					w = gi.td.testIm.getWidth(GroupPanel.this);
					g.drawImage(gi.td.testIm, px, py, w, h, GroupPanel.this);
				}
				g.setColor(Color.black);
				g.drawRect(0, 0, w - 1, h - 1);
			}
		}
	}
}
