/*
 * Computes an arrangement of the job's selected images on the plate within a time budget, all from
 * inside the constructor. If the job has a template, positions are copied from it and the
 * constructor returns early. Otherwise the constructor derives margins, plate size and free film
 * area into bounds, plate and film. runIt then builds MergeObjects and a PlaceImages helper and
 * picks a strategy by autoMode: order search (exhaustive or random), a Fitter packer, or an FFDH
 * shelf placer. Order search hands each candidate order to PlaceImages.placeImages; stop places
 * the chosen order for order-search modes and computes the used area percentage.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.SetMenus;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.awt.Frame;
import java.util.Vector;

public class AutoPlacer {
	
	/**
	 * Bit flags for mode, combined with bitwise OR. Only FILLACROSS is tested here, where it swaps
	 * the plate axes; the whole value goes on to PlaceImages.
	 */
	public static final int FILLACROSS = 1;
	public static final int SPEEDOPTIMAL = 2;
	public static final int MIRROR_H = 4;
	public static final int MIRROR_V = 8;

	public boolean debug = false;

	/**
	 * One MergeObject per job image, indexed like jobO.p and built by initImageObjects;
	 * PlaceImages receives this same array.
	 */
	MergeObject [] imgs;
	GuiMain gui;
	JobObject jobO;
	int autoMode;
	
	public volatile Thread apThread = null;
	/**
	 * Recursion depth of the permutation search, kept for the debug output.
	 */
	int depth = 0;
	
	/**
	 * Counts calls to placeImages made by the order search.
	 */
	int num = 0;
	int mode;
	/**
	 * Set once the elapsed time exceeds maxTime. After that, permeator and ramdomizer stop
	 * generating further orders.
	 */
	boolean halt = false;
	
	public boolean busy = false;
	boolean error;
	private long startTime = 0;

	/**
	 * Nanoseconds since startTime, taken from System.nanoTime and compared directly with maxTime.
	 */
	long duration;
	long old;
	long maxTime = 3000;

	/**
	 * Free area inside the margins, in the same axis order as bounds; plate holds the full plate
	 * extent in that order.
	 */
	DPoint film;
	DPoint plate;
	double usedPercent;

	PlaceImages pi;
	
	public boolean manual;
	public boolean tryRotate;
	
	boolean placeMode;

	/**
	 * Indexed by image number and read for every image up to NumberOfImages. useIndex selects
	 * images to place (others are locked), and validIndex false excludes an image.
	 */
	boolean[] useIndex;
	boolean[] validIndex;
	int[] rotIndex;
	/**
	 * Six values: margins of the first axis at 0 and 2, margins of the second axis at 1 and 3, and
	 * the plate extent of the first and second axis at 4 and 5.
	 */
	double[] bounds;
	FDebug fd;
	AutoP  parnt;
	
	double pw_step;
	double percent;
		
	/**
	 * Constructor for the autoplacer
	 * 
	 * @param gu Parent window
	 * @param parnt AutoP-class
	 * @param time time allocated for placements
	 * @param mode placement mode
	 * @param manual allow manual interventions
	 * @param rotIndex rotate
	 * @param fd debug window
	 * @param debug print debug information on the console
	 * @param useIndex these are the images to place
	 * @param validIndex can index be used
	 * @param bnds borders to keep clean
	 * @param autoMode which autoplacer to use
	 */
	public AutoPlacer (Frame gu, final AutoP parnt, long time, int mode, boolean manual, int[]rotIndex, FDebug fd, boolean debug, boolean[] useIndex, boolean[] validIndex, DBox bnds, int autoMode) {
		this.manual = manual;
		this.debug = debug;
		this.autoMode = autoMode;
		placeMode = false;
		maxTime = time;
		this.fd = fd;
		this.parnt = parnt;
		this.rotIndex = rotIndex;
		this.useIndex = useIndex;
		this.validIndex = validIndex;
		// FILLACROSS makes the search work with width and height swapped, so filling runs across
		// the other plate direction.
		if ((mode  & FILLACROSS) > 0) placeMode = true;
		error = false;
		gui = (GuiMain)gu;
		this.mode = mode;
		jobO = this.parnt.jobO;
		// The template path returns before bounds, pi, runIt and stop, so none of the search state
		// is built.
		if (jobO.template != null) {
			setImagesOnTemplate(gui);
			gui.autoplace.setEnabled(true);
			gui.autoplace2.setEnabled(true);
			gui.unplace.setEnabled(true);
			gui.lockAllInputs = false;
			gui.setToNormal(gui, jobO);
			return;
		}		
		tryRotate = false;
		if (rotIndex != null) tryRotate = true;
		bounds = new double[6];
		// A holds the two margins subtracted from the first axis and C the two from the second.
		// Example, normal mode with plate 1000x700, A=(20,30), C=(10,15): film = (950, 675).
		boolean allowToOverwrite2ndBorder = gui.evo.def.allowToImageinSecondBar;
		DPoint aFrame =DisplayRules.getEffABorders (jobO, gui.evo.def.getVertical_Alignment(), gui.evo.def.bothSides, gui.evo.def.kongActive, allowToOverwrite2ndBorder);
		DPoint cFrame =DisplayRules.getEffCBorders (jobO, gui.evo.def.getVertical_Alignment(), gui.evo.def.bothSides, gui.evo.def.kongActive, allowToOverwrite2ndBorder);

		if (!placeMode) {
			bounds[0] = aFrame.getX().doubleValue();
			bounds[1] = cFrame.getX().doubleValue();
			bounds[2] = aFrame.getY().doubleValue();
			bounds[3] = cFrame.getY().doubleValue();
			bounds[4] = jobO.getPlateWidth ();
			bounds[5] = jobO.getPlateHeight ();
			// A supplied box replaces the leading margin with the far edge of that box, so
			// placement starts beyond it.
			if (bnds != null) bounds[0] = bnds.getMaxX().doubleValue();
		} else {
			// In FILLACROSS the first axis is the plate height, matching the swapped coordinates
			// from initImageObjects.
			bounds[0] = cFrame.getX().doubleValue();
			bounds[1] = aFrame.getY().doubleValue();
			bounds[2] = cFrame.getY().doubleValue();
			bounds[3] = aFrame.getX().doubleValue();
			bounds[4] = jobO.getPlateHeight ();
			bounds[5] = jobO.getPlateWidth ();
			if (bnds != null) bounds[0] = bnds.getMaxY().doubleValue();
		}
		plate = new DPoint (bounds[4], bounds[5]);
		film = new DPoint (bounds[4]-bounds[0]-bounds[2], bounds[5]-bounds[1]-bounds[3]);
		
		// startTime must be set before runIt, because every time check during the search measures
		// from it.
		startTime = System.nanoTime();
		runIt ();
		// Runs after runIt so that, for order-search modes, the order left in pi.place is placed
		// once more and used as the result.
		stop();
	}

	/**
	* 	Initializes the merge objects to be used in the autoplacer
	* 
	* 	@param jobO Jobobject to be used
	* 	@param rotIndex rotate
	*	@param placeMode image should be flipped to make best out of it
	*/
	public MergeObject[] initImageObjects (JobObject jobO, int[] rotIndex, boolean placeMode) {
		boolean kong_active = gui.evo.def.getKongActive();
		MergeObject [] imgs = new MergeObject[jobO.NumberOfImages];
		for (int i = 0; i < jobO.NumberOfImages; i++) {
			// Images being placed lose their position first, and their inner bounds are reset to
			// the origin.
			if (useIndex[i]) {
				jobO.p[i].gi.setPositioned(false);
				jobO.addSetPos(i, false);
				jobO.p[i].gi.setInnerBoundsPosition (jobO.knifeType, kong_active, new DPoint(0.0, 0.0));
			}
			imgs[i] = new MergeObject (i);
			// Read after the reset above, so it reflects the state of selected images after that
			// reset.
			imgs[i].positioned = jobO.p[i].gi.isPositioned();
			imgs[i].locked = !useIndex[i];
			// Members of a group other than its master, hidden images and images flagged invalid
			// get no image data and are marked invalid.
			if ((!jobO.p[i].gi.isMaster && jobO.p[i].group >= 0) || jobO.p[i].isHidden  || !validIndex[i]) {
				imgs[i].images = null;
				imgs[i].valid  = false;
			} else {
				imgs[i].valid = true;
				imgs[i].images = jobO.p[i].images;
			}
			if (!placeMode) {		// normal mode *************************
				// A group master is sized by its whole group; any other image uses its outer
				// bounds.
				if (jobO.p[i].gi.isMaster) {
					imgs[i].position = new DPoint (jobO.p[i].group_on_plate_x, jobO.p[i].group_on_plate_y);
					imgs[i].dim = new DPoint (jobO.p[i].getResultingTotalGroupWidth(), jobO.p[i].getResultingTotalGroupHeight());
				} else {
					Box2DD bc = jobO.p[i].gi.getOuterBounds(jobO.knifeType, kong_active, true);
					DBox db = new DBox (bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(), bc.getHeight().doubleValue());
					imgs[i].position = new DPoint (db.getX().doubleValue(), db.getY().doubleValue());
					imgs[i].dim = new DPoint (db.getWidth().doubleValue(), db.getHeight().doubleValue());
				}
			} else {
				// Same values as normal mode, with x and y swapped.
				if (jobO.p[i].gi.isMaster) {
					imgs[i].position = new DPoint (jobO.p[i].group_on_plate_y, jobO.p[i].group_on_plate_x);
					imgs[i].dim = new DPoint (jobO.p[i].getResultingTotalGroupHeight(), jobO.p[i].getResultingTotalGroupWidth());
				} else {
					Box2DD bc = jobO.p[i].gi.getOuterBounds(jobO.knifeType, kong_active, true);
					DBox db = new DBox (bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(), bc.getHeight().doubleValue());
					imgs[i].position = new DPoint (db.getY().doubleValue(), db.getX().doubleValue());
					imgs[i].dim = new DPoint (db.getHeight().doubleValue(), db.getWidth().doubleValue());
				}
			}
		}
		return imgs;
	}
	
	public boolean setImagesOnTemplate (GuiMain g) {
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		JobObject templ = jobO.template;
		DisplayRules dr = new DisplayRules(parnt.gui, parnt.gui.evo, parnt.gui);
		boolean templateOK = true;
		// Each template image is checked against the first one, so the loop starts at 1; one
		// failure makes templateOK false.
		for (int n = 1; n < templ.NumberOfImages; n++) {
			templateOK &= dr.verifyImageSize (templ.p[0], templ.p[n], parnt.gui.evo.dProp.templateTolerance, parnt.gui.evo.dProp.templateSnap);
			templateOK &= dr.verifyResolution (templ.p[0], templ.p[n]);
		}
		if (!templateOK & manual) {
			String [] txt = new String[3];
			txt[0] = g.evo.blang.getMessage (667);
			new Alarmbox (g.evo, g, txt, 0);
		}
		// All images are unpositioned before any is mapped to a template slot.
		for (int q = 0; q < jobO.NumberOfImages; q++) {
			jobO.p[q].gi.setPositioned(false);
			jobO.addSetPos (q, false);
		}		
		for (int q = 0; q < templ.NumberOfImages; q++) {
			// Only free template slots are filled, with the image index returned by imageFitsHere;
			// a negative index means no image fits and the slot stays empty.
			if (!dr.testIfOccupied (jobO, -1, templ.p[q], parnt.gui.evo.dProp.templateSnap, jobO.knifeType)) {
				int n = dr.imageFitsHere (jobO, templ.p[q], parnt.gui.evo.dProp.templateTolerance, parnt.gui.evo.dProp.templateSnap);
				if (n >= 0) {
					Par p = SetMenus.setToTemplatePar (jobO.p[n], templ.p[q]);
					if (parnt.gui.evo.dProp.templateSnap > 0) {
						p = dr.setSnapPosition(p, templ.p[q], parnt.gui.evo.dProp.templateSnap, parnt.gui.evo.dProp.templateSnapTop, jobO.knifeType);
					}
					// Stores a copy of the template-derived parameters as the image's new
					// parameters.
					jobO.p[n] = p.copyPar(p);
					System.out.println ("Position="+jobO.p[n].gi.getPosition()+" @" + n + " positioned="+jobO.p[n].gi.isPositioned());
				} 
			}
		}
		g.setValues (jobO);
		g.am.setActualJobObjectAndSetUi (jobO);
		g.dp.setValues();
		if (g.toolB != null && parnt.gui.evo.dProp.Cdi_Plate) g.toolB.canvas.mach ();
		g.dp.mach();
		if (error & manual) {
			String [] txt = new String[3];
			txt[0] = g.evo.blang.getMessage (77);
			txt[1] = g.evo.blang.getMessage (78);
			new Alarmbox (g.evo, g, txt, 0);
		}
		g.setToNormal (g, jobO);
		return true;
	}

	
	/**
	* permeates all possible combinations
	* 
	* 
	*/
	public int[] permeatorOld (int items[], int index) {
		int [] loc = items;
		if (halt) {
			depth--;
			return items;
		}
		depth++;
		System.out.println ("permeator() Depth=" + depth + " neuer start, Eingang:");
		boolean debg = debug;
		// Orders of length two or less are rotated once and placed directly.
		if (index <= 2) {
			loc = tausche (items, index);
			for (int n = 0; n < items.length; n++) {
				if (n >= index) loc[n] = items[n];
			}
			error = pi.placeImages(loc, debg);			// calls placeimages()
			num++;
			depth--;
			return loc;
		}
		for (int i = 0; i < index; i++) {
			loc = tausche (loc, index);

			for (int n = 0; n < items.length; n++) {
				if (n >= index) loc[n] = items[n];
			}
			error = pi.placeImages(loc, debg);			// calls placeimages()
			num++;
		}
		duration = System.nanoTime() - startTime;
		long volt = duration / 1000000L;
		percent = pw_step * volt; 
		/* Abschaltkriterium */
		if (duration > maxTime) {
			halt = true;
			percent = 100.0;
		}
		/* Ende Abschaltkriterium */
		depth--;
		return loc;
	}

	
	
	// Swap the elements at indices i and j of array a:
	private static void swap (int[] a, int i, int j) {
	    int c = a[i]; a[i] = a[j]; a[j] = c;
	}

	/**
	 * Recursively generates every order of the first index items in place. Each step swaps an
	 * element into the last slot, recurses on the rest, and swaps it back, so items is restored
	 * when the call returns. Example: three items yield 3! = 6 calls to placeImages.
	 */
	public int[] permeator (int items[], int index) {
		boolean debg = debug;
		// Reached for each complete order; once halt is set, every pending call places the current
		// order and returns.
		if (index == 1 || halt) {
			depth--;
			error = pi.placeImages (items, debg);
			num++;
			return items;
		}
		  depth++;
		  for (int i = 0; i < index; i++) {
		        swap (items, i, index-1);
		        permeator (items, index-1);
		        swap (items, i, index-1);
		      }

		duration = System.nanoTime() - startTime;
		percent = pw_step * duration / 1E06; 
		/* Abschaltkriterium */
		if (duration > maxTime) {
			halt = true;
			percent = 100.0;
		}
		/* Ende Abschaltkriterium */
		depth--;
		return items;
	  }
	
	/**
	 * Rotates the first len elements one step left; later slots stay zero for the caller to fill.
	 * Example: [5,6,7,8] with len 3 gives [6,7,5,0].
	 */
	private int[] tausche (int[] arr, int len) {
		int[] re = new int[arr.length];
		int tmp = arr[0];
		for (int i = 0; i < len-1; i++) {
			re[i] = arr[i+1];
		}
		re[len-1] = tmp;
		return re;
	}
	
	/**
	 * Builds a random permutation by drawing indices without replacement from a Vector; the input
	 * array is left unchanged.
	 */
	private int[] doRandom (int[] in) {
		Vector v = new Vector();
		int[] res = new int[in.length];
		int n,index;
		for (n = 0; n < in.length; n++) {
			v.addElement(new Integer (in[n]));
		}
		for (n = 0; n < in.length; n++) {
			if (v.size() > 1) index = (int)(v.size() * Math.random());
			else index = 0;
			res[n] =((Integer)v.elementAt(index)).intValue();
			v.removeElementAt(index);
		}
		return res;
	}

	private void printArray (int[] arr) {
		System.out.print ("Array:");
		for (int i = 0; i < arr.length; i++) {
			System.out.print (" "+arr[i]);
		}
		System.out.println ("");
	}
	
	public void ramdomizer (int[] items) {
		int[] loc = items;
		int n = 0;
		// Places one fresh random order per pass until the time limit sets halt.
		while (halt == false) {
			loc = doRandom (items);			// Zufallsbildung
			error = pi.placeImages(loc, false);
			n++;
			long actualTime = System.nanoTime();
			duration = actualTime-startTime;
			long volt = duration / 1000000L;
			percent = pw_step * volt;
			if (duration >= old+300) {
				old = duration;
			}
			if (duration > maxTime) {
				halt = true;
				percent = 100.0;
			}
		}
	}

	public void ffdh (int[] items, DPoint bin) {
		// FFDHPlacer works with both axes swapped, so the bin and each box have width and height
		// exchanged.
		FFDHPlacer ff = new FFDHPlacer(new DPoint (bin.getY().doubleValue(), bin.getX().doubleValue()), 2);
		FFDHPlacer.FFHObject[] box = new FFDHPlacer.FFHObject[items.length];

		for (int n = 0; n < items.length; n++) {
			int index = items[n];
			box[n] = ff.getObject(new DBox (-1.0, -1.0, pi.imgs[index].dim.getY().doubleValue(), pi.imgs[index].dim.getX().doubleValue()), index);
		}
		ff.init (box);
		double xmax = -1000000, sum = 0;
		int cnt = 0;
		for (int n = 0; n < ff.data.length; n++) {
			int index = ff.data[n].index;
			pi.bestrot[index] = (jobO.p[index].gi.getRotation () ? 1 : 0);
			double xpos = ff.data[n].box.getX();		// change coordinate system
			double ypos = ff.data[n].box.getY();
			// A negative x from the shelf placer marks an image it could not place.
			pi.imgs[index].positioned = xpos >= 0;			// positioned at 0/0 is special!
			if (pi.imgs[index].positioned) {
				// Maps shelf coordinates back, mirroring the second one. Example: bounds[0]=10,
				// bin x=100, ypos=20 gives x = 90.
				pi.imgs[index].position.setY(bounds[1]+xpos);
				pi.imgs[index].position.setX(bounds[0]+bin.getX()-ypos);
				cnt++;
				sum += pi.imgs[index].dim.getX() * pi.imgs[index].dim.getY();
				double tmp = pi.imgs[index].position.getX() + pi.imgs[index].dim.getX();
				if (tmp > xmax) xmax = tmp;
			}
		}
		// Error is set when fewer images were placed than requested.
		error = (cnt != items.length);
		pi.usedArea = sum;
		pi.final_xmax = xmax;
	}
	
	public void mdb (int[] items) {
		MergeObject[] mo = new MergeObject[items.length];
		DPoint dim = new DPoint (0, 0);
		for (int n = 0; n < items.length; n++) {
			dim = new DPoint (pi.imgs[items[n]].dim.getX(), pi.imgs[items[n]].dim.getY());
			mo[n] = new MergeObject (items[n], dim, 0);
		}
		// Margins are passed to the Fitter as leading and trailing offsets per axis.
		DPoint hb = new DPoint(pi.p_xoff, pi.xe_border);
		DPoint vb = new DPoint(pi.p_yoff, pi.ye_border);
		Fitter fi = new Fitter(this, mo, film, vb, hb, 90, debug);
		fi.bestfit ();
		pi.usedArea = fi.sum;
		error = fi.nor != items.length;
		double xmax = -1000000;
		for (int n = 0; n < items.length; n++) {
			int index = fi.images[n].index;
			pi.imgs[index].positioned = fi.images[n].positioned;
			pi.imgs[index].position.setY (fi.images[n].position.getY());
			// Flips y so it is measured from the opposite plate edge. Example: plate height 500,
			// fitted y 40, height 100 gives 360. This relies on the line above having stored the
			// fitted y.
			pi.imgs[index].position.setY (plate.getY() - pi.imgs[index].position.getY() - pi.imgs[index].dim.getY());
			pi.imgs[index].position.setX (fi.images[n].position.getX());
			pi.imgs[index].placedRotated = fi.images[n].placedRotated;
			double tmp = pi.imgs[index].position.getX() + pi.imgs[index].dim.getX();
			pi.bestrot[index] = (jobO.p[index].gi.getRotation () ? 1 : 0);
			if (tmp > xmax) xmax = tmp;
		}
		pi.final_xmax = xmax;
	}
	
	/**
	* 
	* 	Routine aufgerufen nach dem Ablauf der Rechenzeit
	* places the chosen order, unless the bin packer or the shelf placer
	* have already set the positions.
	*
	*/
	public void stop () {
		// 3: bin packer, 2: shelf placer
		if (autoMode != 3 && autoMode != 2) {
			error = pi.placeImages (pi.place, debug);
		}
		// Percentage of the plate area covered by the placed images.
		usedPercent = 100.0*pi.usedArea/pi.plateMaxArea;
	}

	
	public void runIt () {
		// Image objects must exist before PlaceImages, which receives them along with bounds and
		// mode.
		imgs =  initImageObjects (jobO, rotIndex, placeMode);
		pi = new PlaceImages (gui, gui.evo, jobO, bounds, imgs, mode, debug, fd);
		if (pi.error == false) error = true;
		
		if (autoMode == 1) {
			// whithin run time limit select best possible combination
			depth = 0;	
			// More than 8 items switch to random sampling, since 9 items already have 362880
			// orders.
			if (pi.quelle.length > 8) ramdomizer(pi.quelle);
			else if (pi.quelle.length > 0) permeator(pi.quelle, pi.quelle.length);					
		} else if (autoMode == 3) {
			mdb (pi.quelle);
		} else if (autoMode == 2) {
			ffdh (pi.quelle, film);
		} else {
			// Any other autoMode keeps the initial order unchanged for stop to place.
			for (int n = 0; n < pi.quelle.length; n++) pi.place[n] = pi.quelle[n];
		}
	}
}
