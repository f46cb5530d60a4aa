/*
 * Collects the per-panel state for a set of a job's images and derives from it the separation
 * buttons, the master separation's register marks, area usage figures, and the scale and mylar
 * values pushed into the gui. The constructor only stores references, so init must run first: it
 * fills the colour, name, patch-index and button data that the other methods read. realjobO
 * supplies names, base files and separation types of the images, while jobO holds the patches that
 * are measured, cropped and given marks. findUsage fills imageAreas and p_cnt and returns
 * per-basefile area sums, which setUseage turns into a saving percentage.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.GroupImages;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchInfoObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.Patcher.SepObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.TTools;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.PPColors;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DD;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The model to hold data of all patches in the panel
 */

public class GroupImagesModel {

	public StateModel[] bm;
	public ImageIcon[] im, otim;
	/**
	 * Number of layer buttons, set by init from countLayerButton.
	 */
	public int maxSep = 0;
	/**
	 * SepObject entries rebuilt by getButtonNames in a fixed order: the non-master separations,
	 * then the master entry, then the plot entry.
	 */
	public Vector bttns;
	public EnvironmentObject evo;
	public GuiMain gui;

	/**
	 * Static, so a colour that setColors assigns to the "plot" name in one instance is seen by
	 * every instance; the default is replaced only when PPColors identifies that name.
	 */
	public static int PLOTCOLOR = -6750004;
	public static int PLOTCOLORD = -4144960;
	/**
	 * Replaced in setColors when the master separation's colour name is identified, and made
	 * opaque there.
	 */
	public int MASTERCOLOR = -12566464;

	public boolean drawMaster, drawPlot;
	public Image plotImg = null;

	/**
	 * Indices into realjobO.p of this panel's images; myCols, myBasenames, baseArea and baseRes
	 * are parallel to it.
	 */
	public int myIdx[];
	public Color[] myCols;
	public Color standCol, plotCol;

	public String[] myBasenames;

	/**
	 * For each entry of all, the position in myIdx of the image whose basefile matches that
	 * patch's basefile.
	 */
	public int allToBasefile[];
	/**
	 * Indices into jobO.p of every patch of the panel's images, filled by initAllVector.
	 */
	public Vector<Integer> all;
	public Vector allSepNames;

	public String basefiles[];
	public Area2DD[] baseArea;
	public Point2DD[] baseRes;
	/**
	 * An index into realjobO.p, not a position in myIdx; -1 when there is no master or only one
	 * image.
	 */
	public int mastersepIndex = -1;
	public JobObject jobO, realjobO;
	public PlatePatcher pp;
	public String masterColorletter;

	/**
	 * imageAreas is rebuilt on each findUsage call and maps a patch's images name to its
	 * PatchInfoObject.
	 */
	public Hashtable fillings, imageAreas;
	/**
	 * -1 until setRot; while negative, addChangeListener also registers on dvm[0] and dvm[1], and
	 * setRot enables cbm[2] and cbm[3].
	 */
	public int rot = -1;
	/**
	 * Count of patches accepted by the last findUsage call, shown by setUseage.
	 */
	int p_cnt;
	public boolean ignoreEvents = false, enabled = true;
	boolean hasPlot = false;

	/**
	 * Stores references only; init must be called before any other method.
	 */
	public GroupImagesModel(GuiMain gui, int[] myIdx) {
		this.evo = gui.evo;
		this.gui = gui;
		this.myIdx = myIdx;
	}

	public void init(JobObject real, JobObject ot, Image plotImg,
			boolean hasPlot, String masterColorletter) {
		this.realjobO = real;
		this.hasPlot = hasPlot;
		this.jobO = ot;
		this.plotImg = plotImg;
		this.masterColorletter = masterColorletter;
		drawPlot = true;
		drawMaster = true;
		pp = new PlatePatcher(gui, gui, gui.evo);

		myCols = new Color[myIdx.length];
		myBasenames = new String[myIdx.length];
		// Set before setColors, which reads it to look up the master colour; with a single image
		// no master is used.
		mastersepIndex = myIdx.length > 1 ? getMasterSep() : -1;
		setColors();
		// initAllVector reads realjobO and jobO, so it must follow their assignment above.
		initAllVector();

		baseArea = new Area2DD[myIdx.length];
		baseRes = new Point2DD[myIdx.length];
		// store resolution and size from the base files
		for (int a = 0; a < myIdx.length; a++) {
			int index = myIdx[a];
			String file = real.p[index].basepath + real.p[index].basefile;
			// When LenHead reports an error, baseRes and baseArea stay null for that image.
			LenHead lh = new LenHead(file, null);
			if (!lh.getError()) {
				// Resolution is stored as (advance, y resolution) and size as (x size, y size).
				baseRes[a] = new Point2DD(lh.getAdvance(), lh.getYres());
				baseArea[a] = new Area2DD(lh.getXsize(), lh.getYsize());
			}
		}

		allToBasefile = new int[all.size()];
		for (int i = 0; i < all.size(); i++) {
			int n = all.elementAt(i).intValue();
			// Matches by basefile name, ignoring case, and yields a position in myIdx.
			int midx = findBaseFromName(this.jobO.p[n].basefile);
			if (midx >= 0) {
				allToBasefile[i] = midx;
			} else {
				System.out
						.println("Error ! not identified patch"
								+ this.jobO.p[n].basefile);
				// A patch whose basefile matches none of the panel's images ends the program.
				gui.doQuit();
			}
			// the master separation keeps only its master marks
			if (this.jobO.p[n].sepType == 2) {
				this.jobO.p[n].regp = removeNonMasterMarks(this.jobO.p[n].regp);
			}
		}
		
		// Recomputed with the same rule as getMasterSep: the last image with sepType 2 wins.
		mastersepIndex = -1;
		if (myIdx.length > 1) {
			for (int i = 0; i < myIdx.length; i++) {
				int q = myIdx[i];
				if (real.p[q].sepType == 2)
					mastersepIndex = q;
			}
		}
		// Needs myCols, myBasenames and mastersepIndex from the steps above.
		getButtonNames(myIdx, jobO);
		maxSep = countLayerButton();
		setEnabled(true);
	}

	/**
	 * get the indices of all patches belonging to the images of this panel
	 */

	public void initAllVector() {

		all = new Vector<Integer>();
		for (int i = 0; i < myIdx.length; i++) {
			// The base name comes from realjobO, but the patches collected are those of jobO.
			String base = realjobO.p[myIdx[i]].p_basename;
			all.addAll(DispMethods.getAllPatchesOfOneImage(jobO.p,
					jobO.NumberOfImages, base, -1));
		}
	}

	public void addChangeListener(ValueChangeListener vcl) {

		// Registers the same listener on a fixed set of models; rot must already be set, since the
		// dvm models are included only when it is negative.
		gui.ep.epm.bm[8].addChangeListener(vcl);
		gui.ep.epm.bm[7].addChangeListener(vcl);
		gui.ep.epm.bm[15].addChangeListener(vcl);
		gui.ep.epm.bm[12].addChangeListener(vcl);
		gui.ep.epm.bm[13].addChangeListener(vcl);
		gui.ep.epm.bm[16].addChangeListener(vcl);
		gui.ep.epm.bm[5].addChangeListener(vcl);
		gui.ep.epm.bm[6].addChangeListener(vcl);

		if (rot < 0) {
			gui.ep.epm.dvm[0].addChangeListener(vcl);
			gui.ep.epm.dvm[1].addChangeListener(vcl);
		}
		gui.ep.epm.ptbm.cbm[0].addChangeListener(vcl);
		gui.ep.epm.ptbm.cbm[1].addChangeListener(vcl);
		gui.ep.epm.ptbm.cbm[4].addChangeListener(vcl);
		gui.ep.epm.ptbm.cbm[2].addChangeListener(vcl);
		gui.ep.epm.ptbm.cbm[3].addChangeListener(vcl);
		gui.ep.epm.bm[14].addChangeListener(vcl);

	}

	public void setUnitLabel() {
	}

	/** Notify the values of the scales in the gui !!! **/
	public void setValues() {
		gui.ep.setGiValues();
	}

	/**
	 * Enable / disable the content of the patch panel
	 * 
	 * @param st
	 */
	public void setEnabled(boolean st) {
		// Stores the flag and forwards it to epm.
		enabled = st;
		gui.ep.epm.setEnable(st);
	}

	public void enableChildren(boolean b, JobObject o) {   	
    	if (o==null) return;
  }

	/**
	 * @param w
	 *            width
	 * @param h
	 *            height
	 * @param color
	 *            fill color
	 * @return an image filled with the given color
	 */
	public Image getButtonImage(int w, int h, int color) {

		// Fills w*h pixels with the colour; a 15x15 button gives 225 pixels. MemoryImageSource
		// uses the default ARGB model, so callers set the alpha byte to get an opaque image.
		int size = w * h;
		int[] pix = new int[size];
		for (int p = 0; p < size; p++)
			pix[p] = color;
		return gui.createImage(new MemoryImageSource(w, h, pix, 0, w));
	}

	/**
	 * Returns realjobO indices of reference separations (sepType 3), or null rather than an empty
	 * array when there are none.
	 */
	public int[] getReferenzSeps() {
		Vector res = new Vector();
		for (int n = 0; n < myIdx.length; n++) {
			int index = myIdx[n];
			if (realjobO.p[index].sepType == 3)
				res.addElement(new Integer(index));
		}

		if (res.size() <= 0)
			return null;

		int[] r = new int[res.size()];
		for (int n = 0; n < res.size(); n++)
			r[n] = ((Integer) res.elementAt(n)).intValue();

		return r;

	}

	/**
	 * If several images have sepType 2, the last one in myIdx is returned.
	 */
	public int getMasterSep() {
		int res = -1;
		for (int n = 0; n < myIdx.length; n++) {
			int index = myIdx[n];
			if (realjobO.p[index].sepType == 2)
				res = index;
		}
		return res;
	}

	/**
	 * The loop bound comes from the parameter's length while entries, colours and names come from
	 * the fields; init passes the field itself. Separation buttons carry their myIdx position, the
	 * master button its realjobO index, and the plot button -2.
	 */
	public Vector getButtonNames(int[] myIdx, JobObject jobO) {

		int alpha = 0xff000000, col = 0;
		Dimension buttonSize = new Dimension(15, 15);
		bttns = new Vector();
		for (int n = 0; n < myIdx.length; n++) {
			col = myCols[n].getRGB();
			// Forces the alpha byte to 0xff so the button image is opaque.
			col |= alpha;
			int index = this.myIdx[n];
			if (mastersepIndex != index) {
				// Uses the text after the last underscore, and reference separations get " (ref)"
				// appended.
				String name = getColorName(myBasenames[n]);

				if (realjobO.p[index].sepType == 3)
					name += " (ref)";

				Image im = getButtonImage(buttonSize.width, buttonSize.height, col);
				SepObject so = new SepObject(n, name, new ImageIcon(im),myBasenames[n]);
				so.col = col;
				bttns.addElement(so);
			}
		}
		if (mastersepIndex >= 0) {
			col = MASTERCOLOR;
			col |= alpha;
			Image im = getButtonImage(buttonSize.width, buttonSize.height, col);
			String name = "Master";
			SepObject so = new SepObject(mastersepIndex, name, new ImageIcon(im),realjobO.p[mastersepIndex].p_basename);
			so.col = col;
			so.master = true;
			bttns.addElement(so);
		}
		if (hasPlot) {
			col = PLOTCOLOR;
			col |= alpha;
			Image im = getButtonImage(buttonSize.width, buttonSize.height, col);
			String name = "Plot";
			SepObject so = new SepObject(-2, name, new ImageIcon(im), "Plot");
			so.col = col;
			so.plot = true;
			bttns.addElement(so);
		}
		return bttns;
	}

	/**
	 * Returns the first position in myIdx whose basefile equals the name, ignoring case, or -1.
	 */
	public int findBaseFromName(String name) {

		for (int a = 0; a < myIdx.length; a++) {
			int index = myIdx[a];
			if (realjobO.p[index].basefile.equalsIgnoreCase(name))
				return a;
		}
		return -1;
	}

	private void setColors() {

		boolean predefinedColors = false;
		Color[] clr = getColors();
		if (!predefinedColors) {
			String col[] = new String[myIdx.length];
			// Also fills myBasenames, which getButtonNames and the button labels use.
			PPColors pc = new PPColors(gui.evo.Home);
			for (int i = 0; i < myIdx.length; i++) {
				myBasenames[i] = realjobO.p[myIdx[i]].p_basename;
				col[i] = pp.getColor(myBasenames[i]);
			}
			// isIdentified and getRGBat are read after checkNames on the same PPColors object, in
			// the order of the names passed.
			if (!pc.checkNames(col))
				System.out.println("Some colors have not been assigned !");

			for (int i = 0; i < myIdx.length; i++) {
				// Unidentified names fall back to the palette by position; the palette has 20
				// entries.
				if (pc.isIdentified(i))
					myCols[i] = new Color(pc.getRGBat(i));
				else
					myCols[i] = clr[i];
			}
			if (mastersepIndex >= 0) {
				// Reuses pc with a one-name array, so getRGBat(0) then refers to the master's
				// colour name.
				col = new String[1];
				col[0] = pp.getColor(realjobO.p[mastersepIndex].p_basename);
				if (pc.checkNames(col)) {
					MASTERCOLOR = pc.getRGBat(0);
					MASTERCOLOR |= 0xff000000;
				}
			}
			col = new String[1];
			col[0] = "plot";
			if (pc.checkNames(col)) {
				PLOTCOLOR = pc.getRGBat(0);
				PLOTCOLOR |= 0xff000000;
			}
		} else { // Name und Color in gleicher Reihenfolge
			for (int i = 0; i < myIdx.length; i++) {
				myCols[i] = clr[i];
				myBasenames[i] = realjobO.p[myIdx[i]].p_basename;
			}
		}
	}

	/**
	 * Besides returning a 20-entry palette indexed by image position, sets standCol and plotCol.
	 */
	private Color[] getColors() {

		standCol = Color.white;
		plotCol = new Color(56, 119, 200);
		Color[] c = new Color[20];
		c[0] = new Color(153, 204, 153);
		c[1] = new Color(255, 0, 102);
		c[2] = new Color(255, 102, 0);
		c[3] = new Color(153, 255, 0);
		c[4] = new Color(102, 102, 255);
		c[5] = new Color(0, 153, 51);
		c[6] = new Color(255, 0, 0);
		c[7] = new Color(153, 0, 153);
		c[8] = new Color(255, 153, 255);
		c[9] = new Color(204, 51, 0);
		c[10] = new Color(255, 153, 153);
		c[11] = new Color(153, 0, 0);
		c[12] = new Color(204, 51, 255);
		c[13] = new Color(51, 0, 204);
		c[14] = new Color(153, 255, 153);
		c[15] = new Color(0, 255, 255);
		c[16] = new Color(204, 102, 153);
		c[17] = new Color(102, 153, 102);
		c[18] = new Color(51, 204, 153);
		c[19] = new Color(255, 204, 0);
		return c;
	}

	/**
	 * For "job_Cyan" the result is "Cyan"; with no underscore, or one only at position 0, the
	 * input is returned whole.
	 */
	private String getColorName(String in) {
		String res = in;
		int n = in.lastIndexOf("_");
		if (n > 0)
			res = in.substring(n + 1, in.length());
		return res;
	}

	public int countLayerButton() {

		// Matches bttns: with 4 images including a master and a plot, 3 + 1 + 1 = 5 buttons.
		int cnt = myIdx.length - (mastersepIndex >= 0 ? 1 : 0);
		if (hasPlot)
			cnt++;
		if (mastersepIndex >= 0)
			cnt++;
		return cnt;
	}

	/**
	 * The X,Y,Width and Length of the graphical patch
	 * 
	 * @param n
	 *            ... index of the patch in the job
	 * @return the clip (x,y,width,length) where the patch is placed.
	 */

	public DBox getPatchBounds(int n, JobObject jobO) {
		return getPatchBounds(jobO.p[n]);
	}

	/**
	 * For a group master the group box is widened by its frames: x moves left by frame 3, y down
	 * by frame 2, and width and height grow by the horizontal and vertical frames. Other patches
	 * use their patch position and the lengths from p.gi.
	 */
	public static DBox getPatchBounds(Par p) {
		DBox box;
		if (p.gi.isMaster)
			box = new DBox(p.group_x - p.gi.getFrame(3), p.group_y
					- p.gi.getFrame(2), p.group_width
					+ p.gi.getHorizontalFrame(), p.group_height
					+ p.gi.getVerticalFrame());
		else {
			double y_st = DispMethods.getYPatchpos(p);
			box = new DBox(p.getPatchXPosition() - p.gi.getFrame(3),
					y_st - p.gi.getFrame(2), p.gi.getXLength(),
					p.gi.getYLength());
		}
		return box;
	}

	public DBox getRMBounds(RegisterMark rm) {
		// A box centred on the mark's original point; orig (10,20) with size 4x2 gives the box
		// (8,19,4,2).
		DPoint start = new DPoint(rm.getOrig_X() - rm.getXSize() / 2.0, rm
				.getOrig_Y()
				- rm.getYSize() / 2.0);
		return new DBox(start.getX(), start.getY(), rm.getXSize(), rm
				.getYSize());
	}

	/**
	 * side picks the mark index inside each pair; dummy marks are skipped, and a side beyond a
	 * pair's size adds nothing for it. The boxes are returned sorted by QSort.
	 */
	public DBox[] getRMBoundsOfOnePatchOnOneSide(Par p, int rp_index, int side) {
		Vector rms = new Vector();
		for (int n = 0; n < p.regp.size(); n++) {
			RegPair pr = (RegPair) p.regp.elementAt(n);
			for (int z = 0; z < pr.getSize(); z++)
				if (z == side)
					if (!pr.isDummy(z))
						rms.addElement(getRMBounds(pr.getMarkAt(z)));
		}
		DBox[] sorted = new DBox[rms.size()];
		rms.copyInto(sorted);
		new QSort().sort(sorted);
		return sorted;

	}

	/**
	 * Builds a new vector and leaves regp unchanged; the copy of the left mark is only read for
	 * its masterMark flag, and the original pair is kept.
	 */
	public Vector removeNonMasterMarks(Vector regp) {
		Vector res = new Vector();

		for (int n = 0; n < regp.size(); n++) {
			RegPair rp = (RegPair) regp.elementAt(n);
			RegisterMark lrm = rp.getLeft().copyMark();
			if (lrm.masterMark)
				res.addElement(rp);
		}
		return res;
	}

	public void setMasterSepRegisterMarks(int total) {
		// Does nothing when jobO has no patch with sepType 2.
		int n = getMasterSepFromPatches();
		if (n < 0)
			return;
		// Marks of the non-master patches only; duplicates with an equal left mark are then
		// dropped before they are appended to the master.
		Vector rps = getAllRegisterMarks(false);
		Vector pairs = filterDoubleRegpairs(rps);

		// remove all marks other than the master-level.
		jobO.p[n].regp = removeNonMasterMarks(jobO.p[n].regp);
		
		// return the master-sep with corrected register-numbering.
		jobO.p[n] = setMasterSepValues(jobO.p[n], pairs, masterColorletter, total);
		
	}
	
	/**
	 * Debug output of the master patch's left-mark flags.
	 */
	public void printmasterSepInfo(){
		int q = getMasterSepFromPatches();
		if (q >= 0) {
			System.out.println("GroupImages().printmasterSepInfo() ------------>");
			for (int zz = 0; zz < jobO.p[q].regp.size(); zz++) {
				RegisterMark lrm = ((RegPair) jobO.p[q].regp.elementAt(zz)).getLeft();
				System.out.println("GI Mastersep left mastermark="+lrm.masterMark);
			}
		}
	}
	
	/**
	 * Debug output of pair numbers, left marks and collision flags.
	 */
	public void printRegisterInfo(Vector rps){
		System.out.println("GroupImages().printRegisterInfo() ------------>");
		for (int zz = 0; zz < rps.size(); zz++) {
			RegPair rp = (RegPair) rps.elementAt(zz);
			RegisterMark lrm = rp.getLeft();
			System.out.println("Gi pair_nr="+rp.pair_nr+" "+lrm+" collision="+rp.isCollision(0)+", "+rp.isCollision(1));
		}
	}		
	
	
	
	/**
	 * Search the patch of the master separation
	 * 
	 * @return its index in the job, or -1
	 */
	public int getMasterSepFromPatches() {
		// Scans jobO in the order of all and returns the first match, whereas getMasterSep scans
		// realjobO and keeps the last.
		for (int i = 0; i < all.size(); i++) {
			int n = all.elementAt(i).intValue();
			if (jobO.p[n].sepType == 2)
				return n;
		}
		return -1;
	}

	/**
	 * Find all RegPairs and register marks of a job in the right order and
	 * correct numbering !
	 * 
	 * @param mode
	 *            true, if the patches of the master separation are included
	 */
	public Vector getAllRegisterMarks(boolean mode) {
		// Each accepted patch gets one number shared by all its pairs, starting at 1: patch A with
		// two pairs and patch B with one give pair_nr 1, 1, 2. Hidden and invalid patches are
		// skipped, as is the master unless mode is true.
		Vector rps = new Vector();
		int ms_count = 0;
		boolean isPlot = evo.def.ppDevice == EskoPatcherModel.PLOT;
		boolean useLabel = false;
		int patch_count = 1;

		for (int i = 0; i < all.size(); i++) {
			int n = all.elementAt(i).intValue();
			if (isValidPatch(jobO.p[n], n)
					&& (jobO.p[n].sepType != 2 || mode)
					&& !jobO.p[n].isHidden) {
				for (int q = 0; q < jobO.p[n].regp.size(); q++) {
					
					RegPair pr = (RegPair) jobO.p[n].regp.elementAt(q);
					RegPair mpr = pr.copyPair();
					
					// Correct the patch height for a group
					double tmp;
					// A group master takes the height of the whole group.
					if (jobO.p[n].gi.isMaster)
						tmp = jobO.p[n].getTotalGroupHeight();
					else
						tmp = jobO.p[n].gi.getYLength();
					mpr.setPatchHeight(tmp);
					
					// RegPair- numbering is used for default numbering
					mpr.pair_nr = patch_count;

					// on a plotter only the first pair of a patch gets a label
					useLabel = false;
					if (isPlot && q == 0)
						useLabel = true;

					mpr.setHasLabel(0, useLabel);
					// in a pair the second label is never drawn
					mpr.setHasLabel(1, false);

					rps.addElement(mpr);
					ms_count += 2;
				}
				patch_count++; // new patch
			}
		}
		return rps;
	}

	/**
	 * check if the patch is valid for adding regmarks !
	 */
	public boolean isValidPatch(Par p, int n) {

		// has to include all enabled colors !
		GroupImages gi = gui.ep.getGroupImages();

		// A patch counts as enabled when its colour is selected or colour selection is not in use;
		// the non-short-circuit | evaluates both calls.
		int enaCol = gi.gz.getSepCol(n);
		boolean isEnabled = (enaCol != -1)
				| (gui.evo.doNotUseColorSelection(gui.ep.epm));
		
		// Only sepType 1 patches that are ungrouped (group < 0) or have p.gi.isMaster set are
		// accepted.
		return isEnabled && p.sepType == 1
				&& (p.group < 0 || p.gi.isMaster);
	}
	
	/**
	 * check if the patch is valid for adding regmarks, ignoring the color
	 * selection !
	 */
	public boolean isValidPatchEvenWhenDisabled(Par p, int n) {

		// Same separation and group test as isValidPatch without the colour check; n is not read.
		return p.sepType == 1
				&& (p.group < 0 || p.gi.isMaster);
	}
	
	/**
	 * Only the master of a group is valid. Its dimension is used for the
	 * total layer.
	 */
	public boolean isValidPatchIncludingGroups(Par p, int n) {

		// has to include all enabled colors !
		GroupImages gi = gui.ep.getGroupImages();

		int enaCol = gi.gz.getSepCol(n);
		boolean isEnabled = (enaCol != -1)
				| (gui.evo.doNotUseColorSelection(gui.ep.epm));

		// Unlike isValidPatch, ungrouped patches are rejected unless p.gi.isMaster is set.
		return isEnabled && p.sepType == 1
				&& (p.gi.isMaster);
	}
	
	public int findNameInJob(JobObject realjobO, String name) {
		int res = -1;
		// Returns the first image whose images field equals the name exactly, case-sensitive, or
		// -1.
		for (int q = 0; q < realjobO.NumberOfImages; q++) {
			if (realjobO.p[q].images.equals(name))
				return q;
		}
		return res;
	}

	/**
	 * Append the pairs to the master separation and renumber their marks
	 */
	public Par setMasterSepValues(Par p, Vector pairs, String letter, int total) {
		// Pairs are appended after the existing entries, so only the range from start is
		// renumbered below.
		int start = p.regp.size();
		int pair_nr = 0;
		int old = pair_nr;
		// Without a pair the count goes on from -1, the number getNumber gives for no mark.
		int marksNr = p.regp.isEmpty() ? -1 : ((RegPair) p.regp.elementAt(p.regp.size() - 1)).getNumber(0);
		
		
		// For these two devices numbering continues from the caller's total instead.
		if (evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC
				|| evo.def.ppDevice == EskoPatcherModel.FAMM)
			marksNr = total;
		for (int n = 0; n < pairs.size(); n++) {
			RegPair rp = (RegPair) pairs.elementAt(n);
				int tmp = rp.pair_nr;

			// A new pair is to be defined !
			if (old != tmp) {
				old = tmp;
				pair_nr++;
			}
			rp.pair_nr = pair_nr;
			p.regp.addElement(rp);
		}
		
		// old still holds the last pair_nr of the loop above, and the count rises whenever a
		// pair's pair_nr differs from the one before. Example, last existing number 5, new pair_nr
		// 1, 1, 2: old is 2, so the marks get 6, 6, 7.
		for (int n = start; n < p.regp.size(); n++) {
			RegPair rp = (RegPair) p.regp.elementAt(n);
			double patchHeight = rp.getPatchHeight();
			RegisterMark lrm = rp.getLeft().copyMark();
			RegisterMark rrm = rp.getRight().copyMark();
			int tmp = rp.pair_nr;

			// Macroflex types take two numbers per pair, left and right: from 5 the pairs get 7/8,
			// then 9/10. A PLOT device keeps the left mark's own number.
			if (evo.isMacroflexType())
				marksNr += 2;
			else {
				if (evo.def.ppDevice == EskoPatcherModel.PLOT)
					marksNr = lrm.getNumber();
				else {
				if (old != tmp) { // a new pair will be used !
					old = tmp;
					marksNr++;
					}
				}
			}
			if (lrm != null) {
				lrm.colorLetter = letter;
				lrm.setNumber(marksNr);
			}
			if (rrm != null) {
				rrm.colorLetter = letter;
				if (evo.isMacroflexType())
					rrm.setNumber(marksNr + 1);
				else
					rrm.setNumber(marksNr);
			}

			// A new pair built from the renumbered copies replaces the appended entry, carrying
			// over pair_nr, letter and patch height.
			RegPair mrp = new RegPair(lrm, rrm);
			mrp.pair_nr = rp.pair_nr;
			mrp.setColorLetter(0, letter);
			mrp.setColorLetter(1, letter);
			mrp.setPatchHeight(patchHeight);

			p.regp.setElementAt(mrp, n);
		}
		return p;
	}

	/**
	 * Skip pairs whose left mark is already contained
	 */
	public Vector filterDoubleRegpairs(Vector v) {
		Vector res = new Vector();

		for (int n = 0; n < v.size(); n++) {
			RegPair rp = (RegPair) v.elementAt(n);
			RegisterMark trm = rp.getLeft();
			if (!isInVector(res, trm))
				res.addElement(rp);
		}
		return res;
	}

	public boolean isInVector(Vector res, RegisterMark rm) {

		for (int n = 0; n < res.size(); n++) {
			RegPair rp = (RegPair) res.elementAt(n);
			RegisterMark trm = rp.getLeft();
			if (trm.equals(rm))
				return true;
		}
		return false;
	}

	public Hashtable findUsage() {

		int in[] = toArray(all);
		in = DispMethods.correctOrdering(jobO, in);

		DBox patch = new DBox(0, 0, 0, 0), frame = new DBox(0, 0, 0, 0);
		Hashtable areas = new Hashtable();
		imageAreas = new Hashtable();
		DPoint effDim = null;
		boolean doTranform90 = false;
		double total = 0, used = 0;

		boolean isEnabled = drawMaster;
		// The master is measured only when drawMaster is set; its area is keyed by images name,
		// while the other entries are keyed by basefile.
		if (mastersepIndex >= 0 && isEnabled) {
			effDim = PlatePatcher.setBounds(realjobO.p[mastersepIndex],
					doTranform90, frame, patch,
					realjobO.p[mastersepIndex].gi.isMaster);
			System.out.println("---------------------------------------------------------------");
			double bw = realjobO.p[mastersepIndex].gi.getImageWidth();
			double bh = realjobO.p[mastersepIndex].gi.getImageHeight();

			String m_name = realjobO.p[mastersepIndex].images;
			int q = getMasterSepFromPatches();
			int no = findNameInJob(realjobO, m_name);
			if (no >= 0) {
				// Copies the jobO master patch's regp and image distance into the realjobO patch
				// found by name, changing that patch.
				Par p = usePatchValuesForMaster(realjobO.p[no], jobO.p[q], true);
				p.gi.setXLength();
				p.gi.getYLength(0, false, 0, true);
				DPoint rdim = new TTools().getRepDim(p, doTranform90);
				double tot = bw * bh;
				double use = rdim.getX() * rdim.getY();
				total += tot;
				used += use;
				areas.put(p.images, new DPoint(tot, use));
				PatchInfoObject pio = new PatchInfoObject(new DPoint(tot, use),
						Converter.getInkName(p.basefile), p.cluster, p.group);
				pio.isMasterSeparation = true;
				imageAreas.put(p.images, pio);

			}
		}

		Vector usedInks = new Vector();
		// Reset so that p_cnt counts only this call's accepted patches.
		p_cnt = 0;

		for (int i = 0; i < in.length; i++) {
			int n = in[i];
			boolean valid = isValidPatch(jobO.p[n], n);
			
			// with color selection a group master counts when its cluster has one
			if (!valid){
				if (!evo.doNotUseColorSelection(gui.ep.epm)){
					GroupImages gi = gui.ep.getGroupImages();
					int j = gi.gz.getFirstMastersOfACluster(in, jobO.p[n].cluster);
					if (j>=0) valid = jobO.p[n].gi.isMaster;
				}	
			}
			valid &= !jobO.p[n].isHidden;
			if (valid) {
				String ink = Converter.getInkName(jobO.p[n].basefile);
				double bw = jobO.p[n].base_w;
				double bh = jobO.p[n].base_h;
				p_cnt++;

				double tot = bw * bh, use;
				// Each ink's base area enters total once, however many patches share it.
				if (!usedInks.contains(ink)) {
					usedInks.addElement(ink);
					total += tot;
				}
				if (jobO.p[n].gi.isMaster) {
					boolean allowCrop = evo.def.cropPatches;
					// For a group master the cropped group and frames replace the copy's result
					// values, and use is the repeat size from TTools.
					DBox[] result = doCrop(jobO, n, allowCrop);
					Par p = jobO.p[n].copyPar(jobO.p[n]);
					System.out.println("GroupImageModel() set Imagedistance for "+p.images+" ident="+p.patchIdentifier+" xframea="+result[1].getX());
					if (p.patchIdentifier == 2) {
						System.out.println("Stop");
					}
					// Frame indices 3, 1, 2, 0 take x, y, width and height, the inverse of how
					// doCrop builds its frames box from the image distance.
					p.gi.setResultFrame(result[1].getX().doubleValue(),3);		 
					p.gi.setResultFrame(result[1].getY().doubleValue(),1);
					p.gi.setResultFrame(result[1].getWidth().doubleValue(),2);
					p.gi.setResultFrame(result[1].getHeight().doubleValue(),0);			
					p.resultGroup_x = result[0].getX();
					p.resultGroup_y = result[0].getY();
					p.resultGroup_width = result[0].getWidth();
					p.resultGroup_height = result[0].getHeight();

					DPoint rdim = new TTools().getRepDim(p, doTranform90);
					use = rdim.getX() * rdim.getY();					
					
					PatchInfoObject pio = new PatchInfoObject(new DPoint(rdim
							.getX(), rdim.getY()), ink, p.cluster, p.group);

					imageAreas.put(p.images, pio);

				} else {
					// setBounds fills patch, whose size is then read as the used area.
					effDim = PlatePatcher.setBounds(jobO.p[n], doTranform90,
							frame, patch, jobO.p[n].gi.isMaster);
					use = patch.getWidth() * patch.getHeight();					
					
					PatchInfoObject pio = new PatchInfoObject(new DPoint(patch
							.getWidth(), patch.getHeight()), ink,
							jobO.p[n].cluster, jobO.p[n].group);

					imageAreas.put(jobO.p[n].images, pio);
				}
				// Per basefile, x holds the base area and y the running sum of used areas: two
				// patches of one file using 1200 and 800 give (tot, 2000).
				DPoint sum = (DPoint) areas.get(jobO.p[n].basefile);
		
				if (sum == null)
					sum = new DPoint(tot, use);
				else
					sum = new DPoint(tot, use + sum.getY());
				areas.put(jobO.p[n].basefile, sum);

				used += use;
			}
		}
		return areas;
	}
	

	/**
	 * Unboxes each element, so the vector must hold only Integer values.
	 */
	public int[] toArray(Vector in) {
		int total = in.size();

		int[] out = new int[total];
		int index = 0;
		for (int i = 0; i < in.size(); i++) {
			out[index++] = ((Integer) in.elementAt(i)).intValue();
		}
		return out;
	}

	/**
	 * real.regp afterwards shares the same Vector object as p.regp; mode is not read.
	 */
	public Par usePatchValuesForMaster(Par real, Par p, boolean mode){
		real.regp = p.regp;
		real.gi.setImageDistance(p.gi);
		return real;
	}
		
	public void setUseage(Hashtable areas) {
		double total = 0, used = 0;
		for (int row = 0; row < myIdx.length; row++) {
			int index = myIdx[row];
			DPoint sum = new DPoint(0, 0);
			// If get throws, sum keeps its zero value; a missing key returns null and is skipped.
			try {
				sum = (DPoint) areas
						.get(realjobO.p[index].basefile);
			} catch (Exception e) {
			}

			if (sum != null) {
				total += sum.getX();
				used += sum.getY();
			}
		}
		// With total 10000 and used 7500 this gives 25% and a remaining 2500; total 0 gives NaN,
		// which the clamp below turns into 0.
		double pct = ((total - used) / total) * 100.0;
		
		double remaining = total - used;
		double area = 0;
		String Sunit = "";
		if (gui.evo.def.unit.equals(gui.evo.blang.getText(3))) 
			Sunit = "sqcm";		
		else
		    Sunit = "sq in";

		// Negative or undefined results are clamped so that no negative saving is shown.
		if (!(pct >= 0) || remaining < 0) {
			pct = 0;
		} else {
			// 100 and 645.16 are the square millimetres in a square centimetre and a square inch,
			// so the areas are taken as square millimetres: 2500 gives 25 sqcm or about 3.88 sq
			// in.
			if (gui.evo.def.unit.equals(gui.evo.blang.getText(3)))
				area = remaining / 100;
			else
				area = remaining / 645.16;
		}

		double perc = pct;
		gui.ep.epm.dvdm[0].setValue(new Double(perc));
		gui.ep.epst.setSaved(perc);
		gui.ep.epst.setSavedUnit(area, Sunit);
		gui.ep.epst.setPatches(p_cnt);
	}

	public void setRot(int rot) throws InvalidTransformException {

		this.rot = rot;
		// Controls cbm[2] and cbm[3] are enabled only while rot is negative, the device is not
		// PREMOUNT and PID is not used.
		boolean en = (rot < 0);
		boolean premount = gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT;
		boolean pid = gui.evo.def.getUsePID();
		gui.ep.epm.ptbm.cbm[3].setEnabled(en & !premount & !pid);
		gui.ep.epm.ptbm.cbm[2].setEnabled(en & !premount & !pid);

		boolean doPlotHide = true;
		// With singlePlot cbm[4] stays enabled; otherwise it follows the rotation test.
		if (!gui.evo.def.singlePlot)
			doPlotHide = en;
		gui.ep.epm.ptbm.cbm[4].setEnabled(doPlotHide);

		gui.ep.epm.bm[5].setEnabled(true);
			
	// Scales are set for every image of jobO only for these five device types.
	if (gui.evo.def.ppDevice == EskoPatcherModel.PLOT |
		gui.evo.def.ppDevice == EskoPatcherModel.HOLES |
		gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT |
		gui.evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC |
		gui.evo.def.ppDevice == EskoPatcherModel.FAMM) 

	 for (int n = 0; n < jobO.NumberOfImages; n++)
		if (mastersepIndex >= 0) 
			setScales(jobO, n, rot);
		else
			setScales(jobO, n, rot);
	}

	/**
	 * Returns null for a patch that is not a group master; otherwise [0] is the resulting group
	 * box and [1] its frame widths from getResultingGroup.
	 */
	public DBox[] doCrop(JobObject jobO, int q, boolean allowCrop) {
		DBox[] result = null;
		if (jobO.p[q].gi.isMaster) {
			String base = jobO.p[q].p_basename;
			Vector v = DispMethods.getAllPatchesOfOneImage(jobO.p,
					jobO.NumberOfImages, base, -1);
			DBox group = pp.findGroupBounds(gui.dp.dm, jobO, v,
					jobO.p[q].group);
			DBox rms = pp.findRMBounds(jobO, q);		
			// For SPLIT devices register marks are ignored, so the result keeps the original
			// group.
			if (evo.def.ppDevice == EskoPatcherModel.SPLIT) rms = null;
			
			DBox originalGroup = new DBox(jobO.p[q].group_x,
					jobO.p[q].group_y, jobO.p[q].group_width,
					jobO.p[q].group_height);
		    // Without cropping the original group box is used in place of the bounds found by
		    // findGroupBounds.
		    if (!allowCrop)
		    	group = new DBox(originalGroup.getX(),originalGroup.getY(),originalGroup.getWidth(), originalGroup.getHeight()); // no autodistance		   
	
			GFrame gf = jobO.p[q].gi.getImageDistance();
			DBox frames = new DBox(gf.getFrame(3), gf.getFrame(1), gf.getFrame(2), gf.getFrame(0));		
			result = getResultingGroup(jobO.p[q], frames, group, rms, originalGroup);
		}
		return result;
	}

	/**
	 * The resulting left, bottom, width and height of the group
	 * 
	 * @return not only the group, but also the frame width !
	 */
	public DBox[] getResultingGroup(Par p, DBox frame, DBox group, DBox rms,
			DBox originalGroup) {
		// Without mark bounds, or on FAMM, the original group and the given frame are returned
		// unchanged.
		DBox[] res = new DBox[2];
		double x = originalGroup.getX(), y = originalGroup.getY(), w = originalGroup
				.getWidth(), h = originalGroup.getHeight();
		// Each side keeps the group edge when the marks lie inside it; otherwise the edge moves
		// toward the marks by gap less the default frame, never inside the group. Left example:
		// group x 10, marks x 5, gap 2, frame 1 gives x = 5 - 2 + 1 = 4.
		double gap = pp.bordergap;

		boolean isFamm = evo.def.ppDevice == EskoPatcherModel.FAMM;

		if (rms != null && !isFamm) {	
			// 1. Frame left
			// ensure, the group does not get larger than the framed group !
			if (group.getX() < rms.getX()) {
				x = group.getX();
				frame.setX(pp.defaultXframe);
			} else {
				x = rms.getX() - gap + pp.defaultXframe;
				if (x > group.getX())
					x = group.getX();
				frame.setX(pp.defaultXframe);
			}

			// 2. Frame bottom
			if (rms.getMaxX() < group.getMaxX()) {
				w = group.getMaxX() - x;
				frame.setY(pp.defaultXframe);
			} else {
				double ex = rms.getMaxX() + gap - pp.defaultXframe;
				if (ex < group.getMaxX())
					ex = group.getMaxX();
				w = ex - x;
				frame.setY(pp.defaultXframe);
			}
			// 3. Frame right
			
			if (group.getY() <= rms.getY()) { 
				y = group.getY();
				frame.setWidth(pp.defaultYframe);
			} else {
				y = rms.getY() - gap + pp.defaultYframe;
				if (y > group.getY())
					y = group.getY();
				frame.setWidth(pp.defaultYframe);
			}
			// 4. Frame top
			double rms_end = rms.getMaxY();
			double group_end = group.getMaxY(); 
			// The top keeps the group edge while the marks end no more than defaultYframe beyond
			// it.
			group_end += pp.defaultYframe;
			if (rms_end <= group_end) {
				h = group.getMaxY() - y;
				frame.setHeight(pp.defaultYframe);
			} else {
				double ey = rms.getMaxY() + gap - pp.defaultYframe;
				if (ey < group.getMaxY())
					ey = group.getMaxY();
				h = ey - y;
				frame.setHeight(pp.defaultYframe);
			}
		}
		res[0] = new DBox(x, y, w, h);
		res[1] = new DBox(frame.getX(), frame.getY(), frame.getWidth(), frame
				.getHeight());

		return res;
	}

	public void setScales(JobObject jobO, int no, int rot) throws InvalidTransformException {
		DPoint scale = null;
		// On the first pass the scales and mylar are derived anew; later passes reuse the stored
		// dScale and mScale.
		boolean firstSep = gui.ep.getFirstPass();
		
		DPoint ripS = jobO.p[no].getRipScale();
		if (ripS != null) {
			scale = new DPoint(ripS.getX(), ripS.getY());
		}
		else{
			scale = new DPoint(1,1);
		}

		
		if (!firstSep) {

			// Only the Y scale is shown, as a percentage: 1.005 becomes 100.5.
			gui.ep.epm.dvm[0].setValue(new Double(gui.ep.epm.dScale.getY() * 100));
			gui.ep.epm.dvm[1].setValue(new Double(gui.ep.epm.mScale.getY() * 100));
			setMylar(jobO, no, gui.ep.epm.firstPass);
		} else {
			gui.ep.epm.dvm[0].setValue(new Double(scale.getY() * 100));
			gui.ep.epm.dvm[1].setValue(new Double(scale.getY() * 100));
			gui.ep.epm.mScale = new DPoint(scale.getX(), scale.getY());
			gui.ep.epm.dScale = new DPoint(scale.getX(), scale.getY());

			// If needed: determine the initial mylar size from the tool
			boolean hasTool = gui.ep.epm.ptbm.hasToolFile;
			boolean hasScale = ripS != null;
			// With a tool file but no rip scale, the scale is taken from the design size over the
			// tool's bounding box.
			if (hasTool && !hasScale) { // Read-out the size from the tool !
				boolean useCadData = false;
				try {
					VirtualPlotDevice device = gui.ep.epm.ptbm.cadObject;
					// The CAD object is used when present; otherwise the tool file is converted.
					useCadData = device != null;
				} catch (Exception e) {
				}
				Vector values = null;
				DBox dd = null;
				if (!useCadData) {
					values = new MainMethods().convertCf2(gui.ep.epm.ptbm.toolFile, 1, 1,
							gui.evo);
					// Without tool data setScales ends here without calling setMylar.
					if (values == null)
						return;
				} else {
					try {
						// An exception from getTool leaves values null and ends setScales.
						values = gui.ep.epm.ptbm.cadObject.getTool();
						// Add bounding box as FIRST element to vector !
						values.insertElementAt(gui.ep.epm.ptbm.cadObject
								.getBoundsFromTool(), 0);
					} catch (Exception e) {
					}
					if (values == null)
						return;
				}

				// Read as the tool's bounding box; the CAD branch inserts it at index 0.
				dd = (DBox) values.elementAt(0);
				// Scale correction, if plate is rotated !
				boolean isRot = pp.isToolRotated(jobO.p[no], gui.evo.dProp,
						useCadData);
				// A rotated tool has its width and height swapped before comparing with the
				// design.
				if (isRot)
					dd = new DBox(dd.getY(), dd.getX(), dd.getHeight(), dd
							.getWidth());

				scale = new DPoint(1, 1); // default
				if (!evo.dProp.ignoreXMP && ripS != null) {
					if (ripS != null)
						scale = new DPoint(ripS.getX(), ripS.getY());
				} else {
					// design_h 402 over a tool height of 400 gives a Y scale of 1.005.
					scale = new DPoint(jobO.p[no].design_w / dd.getWidth(),
							jobO.p[no].design_h / dd.getHeight());
				}
				jobO.setScale(new DPoint(scale.getX(), scale.getY()), new DPoint(scale.getX(), scale.getY()));

				// Absolute value with that scale:
				gui.ep.epm.dvm[0].setValue(new Double(scale.getY() * 100));
				gui.ep.epm.dvm[1].setValue(new Double(scale.getY() * 100));
				// Only the Y scale is kept in the stored scales; X is set to 1.
				gui.ep.epm.mScale = new DPoint(1, scale.getY());
				gui.ep.epm.dScale = new DPoint(1, scale.getY());
				setMylar(jobO, no, gui.ep.epm.firstPass);
			} else {
				setMylar(jobO, no, gui.ep.epm.firstPass);
			}
		}
	}


	/**
	 * calculate the mylarSize of the master-plate
	 * 
	 * @param jobO
	 * @param no
	 * @param firstSep
	 */
	public void setMylar(JobObject jobO, int no, boolean firstSep) {
		// On the first pass the mylar is the base size; with cut mylar the height and y offset are
		// divided by the Y scale. Example: base_h 1000, offset 50, scale 1.25 give height 800 and
		// foff 40 - 50 = -10, so y is 40.
		if (firstSep) {
			double foff = 0;
			DBox bb = new DBox(0, 0, jobO.p[no].base_w, jobO.p[no].base_h);
			if (evo.def.getCutMylar()) {
				bb.setHeight(bb.getHeight() / gui.ep.epm.dScale.getY());
				double tmp = jobO.p[no].getCarrier_yoff() / gui.ep.epm.dScale.getY();
				foff = tmp - jobO.p[no].getCarrier_yoff();
			}
			jobO.p[no].mylarSize = new DBox(0, jobO.p[no].getCarrier_yoff()
					+ foff, bb.getWidth(), bb.getHeight());
			// Three separate boxes with equal values go to the patch, epm and evo.
			gui.ep.epm.originalMylarSize = new DBox(0, jobO.p[no].getCarrier_yoff()
					+ foff, bb.getWidth(), bb.getHeight());
			gui.evo.originalMylarSize = new DBox(0, jobO.p[no].getCarrier_yoff()
					+ foff, bb.getWidth(), bb.getHeight());
			jobO.p[no].effGripper = jobO.p[no].mylarSize.getY();
		} else {
			// Later passes copy the stored mylar, gripper and center offset into the patch when a
			// mylar is stored.
			if (gui.ep.epm.mylarSize != null) {
				jobO.p[no].mylarSize = new DBox(gui.ep.epm.mylarSize.getX(), gui.ep.epm.mylarSize
						.getY(), gui.ep.epm.mylarSize.getWidth(), gui.ep.epm.mylarSize.getHeight());
				jobO.p[no].effGripper = gui.ep.epm.effGripper;
				jobO.p[no].centerOffset = gui.ep.epm.centerOffset;
			}
		}
		// epm now refers to the patch's own box object, so a change through either is seen by
		// both.
		gui.ep.epm.mylarSize = jobO.p[no].mylarSize;
		gui.ep.epm.effGripper = jobO.p[no].effGripper;
	}

}
