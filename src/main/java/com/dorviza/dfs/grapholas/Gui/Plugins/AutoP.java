/*
 * Runs automatic placement of a job's images on the plate and, when auto rotation is on, tries
 * rotated and unrotated variants of elongated images to keep the placement that fills the plate
 * best. The constructor gathers the settings. In headless or forced-position mode it calls doWork
 * and finishWork directly. Otherwise it hands itself, as the ProgressInterface, to a ProgressWork
 * and starts it. doAutoplacement picks a resolution, filters the images, chooses rotation
 * candidates and runs one AutoPlacer per rotation combination, keeping the best PlaceImages in pi.
 * finishWork and stop then restore the GUI, report a manual placement error and run the follow-up
 * action.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.HotFolderProperty;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AutoP implements ProgressInterface {

	boolean manual;
	public boolean busy;
	boolean debug = false;
	boolean error;
	boolean doAuto;
	public boolean manErr = false;
	GuiMain gui;
	JobObject jobO;
	public double usedPercent;
	PlaceImages pi=null;
	FDebug fd=null;
	ProgressWork sw;
	DBox bnds;
	DisplayRules dr;
	HotFolderProperty hot;
	boolean atmp;
	double oldfill; 
	double reso;
	long autoTimeout = 5000L; // default auto rotate maximum time, will be set correct in the constructor!
	double rotateLevel;  // minimum side ratio of an element to be considered for auto rotation
	DrumEntry de;
	
	/**
	 * Stores the settings, then places the job at once in headless or test mode, or starts a
	 * ProgressWork with a progress dialog otherwise.
	 */
	public AutoP(GuiMain gu,JobObject jobO,boolean manual, DBox bnds, boolean doAuto,HotFolderProperty hot, boolean atmp, double oldfill) {
		gui=gu;
		this.manual = manual;
		this.autoTimeout = gu.evo.def.autoTimeout* 1000L *1000000L; // seconds -> nanoseconds
		this.rotateLevel = 1.1;
		reso=0.0;
		// A pixel advance in millimetres gives dots per inch, e.g. advance 0.0127 gives 25.4 /
		// 0.0127 = 2000.
		if(jobO.NumberOfImages>0) reso = 25.4/jobO.p[0].advance; // resolution from first image !
		this.bnds = bnds;
		this.atmp = atmp;
		this.hot = hot;
		this.oldfill = oldfill;
		this.jobO=jobO;
		this.doAuto=doAuto;
		manErr = false;
		de = gu.evo.getSelectedDrum(jobO);
		dr = new DisplayRules(gui,gui.evo,gui);
		if(debug) {
		fd = new FDebug(gui);
		gui.pane.add("East",fd);
		gui.getContentPane().add("East",fd);
		gui.pack();
		}
		// Because the flag is or-ed and never reset, every image from the first one with a
		// uniqueId onward gets setFrameForFont, not only the images that carry an id.
		boolean hasUniqueId = false;
		for (int n = 0; n < jobO.NumberOfImages; n++){
			hasUniqueId |= (jobO.p[n].uniqueId != null);
			if (hasUniqueId){
				gui.rol.flPanel.setFrameForFont(jobO, n, false);
			}
		}


		boolean timer = true;  // true, if Autoplacement will be expecte to take more than 1 sec., may be interrupted by an abort button !!!
		// Without a progress dialog the placement runs on the calling thread, so the constructor
		// returns only after finishWork has run.
		boolean doProgress = !gui.evo.getHeadless() && !gui.evo.doTestOrForcePosition;
		System.out.println("AutoP doProgress=" + doProgress);
		if (doProgress) {
			sw = new ProgressWork(gu, this,gui.evo.glf, 1);
			if (timer){ // use timer if auto placement will last  longer !!!!
				sw.init(true, 4000, 100, gui.evo.blang.getText(592),
					gui.evo.blang.getText(216),
					gui.evo.blang.getText(128));
			}
			else{// work without timer if auto placement will be ended very fast !!!!
				sw.init(false, 0, 100, gui.evo.blang.getText(592),
					gui.evo.blang.getText(216),
					gui.evo.blang.getText(128));
			}
			try {
				sw.startWork();
			} catch (Exception ex) {
				System.out.println("Failed !");
			}
		} 
		else {
			doWork(); // hack to do it synchronously !
			finishWork();
		}
		System.out.println("AutopP Constructor done()");
	}

	private void printJob(JobObject jobO) { // only for test printouts
         for (int n=0; n< jobO.NumberOfImages; n++) {
			System.out.println("p.rot=" + jobO.p[n].gi.getRotation() + " "+n+" "+jobO.p[n].images);
		 }
    }

	/**
	 * Removes one element from the rotatable elements: searching from the bottom,
	 * the first element whose longest side is not longer than the plate
	 * circumference divided by aRcircRatio; the last element if none is found.
     * 
     * @param qu a sorted zero starting index field with arbitrary values
     * @param aRcircRatio ratio between plate circumference and image circumference 
     * @return reduced qu field.
	 */
     private int[] eraseFromBottom(JobObject jobO, int[] qu, double aRcircRatio){
         double circ = jobO.getPlateHeight();
         // Elements longer than this cannot be dropped by the search, e.g. plate height 1000 and
         // ratio 2 give a limit of 500.
         double limit = circ/aRcircRatio;
         // If no element is short enough, the last entry is the one removed.
         int erase=qu.length-1;
         boolean kong_active = gui.evo.def.getKongActive();
         for (int n=qu.length-1; n>= 0; n--) {
			int c = qu[n];
            Box2DD bc = jobO.p[c].gi.getOuterBounds(jobO.knifeType,kong_active,true);
            DBox bound = new DBox(bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(),
                							bc.getHeight().doubleValue());
			double w = bound.getWidth().doubleValue();
			double h = bound.getHeight().doubleValue();
			double l;
            if (w >h) { l=w; }
            else { l=h; }
            if (l <= limit) {
				erase = n;
				break;
			}
		}
		// The result is always exactly one entry shorter, so qu must hold at least one entry.
		int[] res = new int[qu.length-1];
		int cnt=0;
		for (int n=0; n<qu.length; n++) {
			if (n == erase) continue;
			res[cnt++] = qu[n];
		}
         return res;
	}

	private boolean contains(int[] nos, int no) {
		for (int n=0; n < nos.length; n++) {
			if (nos[n]==no) return true;
		}
		return false;
	}

	/**
	 * Decides whether image no may take part in auto placement: it must be in the selection, fit
	 * the drum's premount rules and match the chosen resolution.
	 */
	public boolean isValid(Par p, boolean isPMotherPositioned, JobObject jobO, int no, int[] nos, double dpi) {
		boolean use = true;
		boolean isPrem = false;
		boolean isMix = jobO.isMixedPmChild(no);
		/* selected for auto placement? */
		if (nos.length >1) {
			if (!contains(nos, no)) return false; // if some images are selected !!!
		}
		// The drum is premount when its type has the PREMOUNT bit set.
		if (de!=null) isPrem = ((de.getDrumType()&DrumEntry.PREMOUNT)>0);
		if (isPrem) {
			int nr=0;
			// Any exception while reading the patcher data, such as a missing pto, excludes the
			// image.
			try {use =(p.gi.pto.ppDev == EskoPatcherModel.PREMOUNT) && gui.evo.hasKongsberg() && !isPMotherPositioned;
				nr = p.gi.pto.regNumber;
			} catch (Exception ex) {use = false;}
			use &= (nr != EskoPatcherModel.MOTHER);
			use &= gui.evo.premountFrameOk(jobO,no);
			/* premount, but not part of a mixed image */
			use &= (!isMix);
		} else {/* not premount */
			// On a normal drum every premount child or mother is excluded.
			use = (!p.isPreMountChild() && !p.isPreMountMother());
		}
		// The image resolution must lie within 4 dpi of the chosen one, e.g. 2003 passes for 2000
		// but 2005 does not. A dpi of zero or below skips this test.
		if (dpi > 0.0) {
			double a_res = 25.4 / p.advance;
			double diff = Math.abs(a_res - dpi);
			use &= (diff < 4.0);
		}
		return use;
	}

	/**
	 * Without bounds every image is used; with bounds only images that are not positioned yet.
	 */
	public boolean useWithAuto2(Par p){
		boolean use = false; /* not already done using auto placement 2 */
		if (bnds==null) return true;
		use = !p.gi.isPositioned();
		return use;
	}

	/**
	 * Rounds each candidate's resolution to a whole number and removes duplicates. If more than
	 * one remains, the user picks one; the method returns -1 when the dialog is cancelled.
	 */
	private double selectResolution(int[] nos, JobObject jobO){
		double res = 0.0;
		DecimalFormat format = new DecimalFormat("#");
		Vector<String> tmp = new Vector<>();
		if (nos.length > 1) {
			for (int i = 0; i < nos.length; i++) {
				int n = nos[i];
				double r = 25.4 / jobO.p[n].advance;
				String t = format.format(new Double(r));
				if (!tmp.contains(t)) {
					tmp.addElement(t);
				}
			}
		}
		else {
			for (int i = 0; i < jobO.NumberOfImages; i++) {
				double r = 25.4 / jobO.p[i].advance;
				String t = format.format(new Double(r));
				if (!tmp.contains(t)) {
					tmp.addElement(t);
				}
			}
		}
		if (tmp.size() > 1){
			// Sorting compares strings, so "1270" comes before "900".
			Collections.sort(tmp, new Comparator<String>() {
				public int compare(String s1, String s2) {
					return (s1.compareTo(s2));
				}
			});
			String[] items = new String[tmp.size()];
			tmp.copyInto(items);
			// Ask the user
			String input = (String) JOptionPane.showInputDialog(
					gui,
					gui.evo.blang.getMessage(720),
					gui.evo.blang.getMessage(721),
					JOptionPane.INFORMATION_MESSAGE,
					null, items, tmp.firstElement());
			if (input == null) {
				return -1.0;
			}
			res = Converter.getDouble(input, 0.0);
		}
		else {
			res = Converter.getDouble(tmp.firstElement(),0.0);
		}
		return res;
	}

	/**
	 * Returns the used plate area in percent, or 0 when placement is disabled or the resolution
	 * dialog is cancelled.
	 */
	public double doAutoplacement(GuiMain gui,JobObject jobO, boolean manual, DBox bnds, double dpi) {
		/* intercept the superculator here !!! */
		if (gui.isPPStandalone() || gui.evo.stagSO) return 0; /* disable auto placement for SuperCulator */
		gui.setToWait(gui, jobO);
		// Holds a nanoTime start, turned into elapsed milliseconds after placement.
		long millis=System.nanoTime();
		int mode=0;
		if (gui.evo.dProp.fillAcross) mode |= AutoPlacer.FILLACROSS;
		if (gui.evo.dProp.ap_xmirr) mode |= AutoPlacer.MIRROR_H;
		boolean dotop =gui.evo.dProp.ap_ymirr;
		int autoMode = gui.evo.def.autoMode;

		boolean doTimeout;
		double ratio = 0.0;
		boolean doAuto = false;
		int cnt=0;
		int []canIndex = new int[jobO.NumberOfImages];
		int []rotIndex = new int[jobO.NumberOfImages];
		boolean []useIndex = new boolean[jobO.NumberOfImages];
		boolean []validIndex = new boolean[jobO.NumberOfImages];
		Vector rIndex = new Vector();
		Vector ratioV = new Vector();
		boolean []wasrotIndex = new boolean[jobO.NumberOfImages];

		boolean isPMotherPositioned = jobO.isPMotherPositioned(-1);
		// Select resolution !!!!
		int [] nos = gui.mtb.model.getSelectedIndicees(jobO);
		dpi = selectResolution(nos,jobO);
		if (dpi < 0.0){
			return 0.0;
		}
		// collect valid image indicees
		for (int n=0; n < jobO.NumberOfImages; n++) {
			validIndex[n] = isValid(jobO.p[n], isPMotherPositioned, jobO, n, nos, dpi);
		}


		// In mode 1, images of nearly equal size are placed with mode 0.
		if (autoMode== 1 && imagesAreEqual(jobO,validIndex)) {
			autoMode= 0;
		}
		// Mode 3 inverts the vertical mirror setting before it is turned into a mode bit.
		if (autoMode== 3) dotop=!dotop;

		if (dotop ) mode |= AutoPlacer.MIRROR_V;

		/*
		 *	check is the Image can be used by automatic placement 2
		 */
		for (int n=0; n < jobO.NumberOfImages; n++){
			useIndex[n]=useWithAuto2(jobO.p[n]);
		}

		boolean isPrem = false;
		if (de!=null) isPrem = ((de.getDrumType()&DrumEntry.PREMOUNT)>0);
		if (isPrem) gui.mtb.model.switchToPremountWF();
		boolean kong_active = gui.evo.def.getKongActive();
		if (gui.evo.def.autoRotate) {
			if (!isPrem) {
				boolean allowToOverwrite2ndBorder = gui.evo.def.allowToImageinSecondBar;
				DPoint dim = getPlateDimension(jobO, allowToOverwrite2ndBorder);
				for (int n = 0; n < jobO.NumberOfImages; n++) {
					canIndex[n] = 0;
					Box2DD bc = jobO.p[n].gi.getOuterBounds(jobO.knifeType, kong_active, true);
					DBox bound = new DBox(bc.getX().doubleValue(), bc.getY().doubleValue(), bc.getWidth().doubleValue(),
							                  bc.getHeight().doubleValue());
					double ew = bound.getWidth().doubleValue();
					double eh = bound.getHeight().doubleValue();
					// The original rotation is kept so that each trial below starts from it again.
					wasrotIndex[n] = jobO.p[n].gi.getRotation();
					// The ratio is long side over short side, e.g. 300 x 100 gives 3.0. It is
					// stored as 3000 in ratioV.
					if (ew > eh) ratio = ew / eh;
					else ratio = eh / ew;
					// The rotated element must fit the usable area: its height against the usable
					// width and its width against the usable height.
					boolean fitsRotated = ((eh <= dim.getX().doubleValue()) && (ew <= dim.getY().doubleValue()));
					boolean enabled = false;
					if (jobO.p[n].getLabelObject() != null) {
						enabled = jobO.p[n].getLabelObject().getEnabled();
					}
					// A candidate must be elongated beyond rotateLevel, visible, usable, valid,
					// fit when rotated, allow rotation and have no enabled label.
					if (ratio > this.rotateLevel && !jobO.p[n].isHidden && useIndex[n] && validIndex[n] && fitsRotated && (jobO.p[n].allowRotate == 1) && !enabled) {
						rotIndex[n] = 0;
						rIndex.addElement(new Integer(n));
						ratioV.addElement(new Integer((int) (ratio * 1000)));
						cnt++;
					}
				}
				// This local doAuto shadows the field, which only stop reads.
				doAuto = cnt > 0;
			}
		}
		int qu[] = new int[rIndex.size()];
		int qua[] = new int[ratioV.size()];
		for (int n=0; n< rIndex.size(); n++){
			int c = ((Integer) rIndex.elementAt(n)).intValue();
			qu[n] = c;
			qua[n] = ((Integer) ratioV.elementAt(n)).intValue();
		}
		// In mode 1 the candidate count comes from the timeout, e.g. 5 s / 16 ms = 312 steps,
		// log2(312) = 8.28, so 8 candidates and 256 trials.
		int count = gui.evo.dProp.numberOfAutoRotate; 
		if (gui.evo.def.autoRotate) {
			int timeSlice = 16 * 1000 * 1000; // nanoseconds to do autorotate block
			if (autoMode == 1) {
				double steps = autoTimeout / timeSlice; // how many steps will be done ?
				count = (int) (Math.log(steps) / Math.log(2.0)) ;
			}
			// When there are more candidates than count, QSort orders them by ratio and
			// eraseFromBottom drops one per pass until count remain.
			if (doAuto && (cnt > count)) {
				(new QSort()).sort(qua, qu);
				int le = qu.length;
				while (le > count) {
					qu = eraseFromBottom(jobO, qu, gui.evo.dProp.aRcircRatio);
					le = qu.length;
				}
			}
			// canIndex marks the surviving candidates, whose rotation each trial varies.
			for (int q = 0; q < qu.length; q++) {
				int c = qu[q];
				canIndex[c] = 1;
			}
			cnt = qu.length;
		}
		AutoPlacer ap=null;

		if (doAuto) {
			// Each of the 2^cnt trials is one rotation pattern, e.g. cnt 3 gives 8 trials of 12.5
			// percent each.
			int num = (int) Math.pow(2, cnt);
			double pw_step = 100.0 / num;
			double percent = 0.0;
			int rtmp;
			long usedTim;
			long startT;
			usedTim = 16 * 1000 * 1000;// 16 msec in nanoseconds
			startT = System.nanoTime();
			doTimeout = (autoMode == 3) || (autoMode == 1);
			// try every combination of rotated and unrotated candidates
			for (int q = 0; q < num; q++) {
				// Bit k of q decides the k-th candidate in index order, e.g. q = 5 (binary 101)
				// rotates the first and third candidates.
				rtmp = q;
				for (int n = 0; n < jobO.NumberOfImages; n++) {
					// Resetting first keeps the rotations of the previous trial from carrying
					// over.
					jobO.p[n].gi.setRotation(wasrotIndex[n]);
					if (canIndex[n] > 0) {
						rotIndex[n] = rtmp & 1;
						rtmp >>= 1;
					}
					else {
						rotIndex[n] = 0;
					}
					// A set bit flips the original rotation instead of forcing a fixed
					// orientation.
					if (rotIndex[n] > 0) {
						boolean oldRot = jobO.p[n].gi.getRotation();
						GFrame oldF = jobO.p[n].gi.getImageDistance();
						boolean b = !oldRot;
						jobO.p[n].gi.setRotation(b);
						boolean useLabel = jobO.p[n].useLabel();
						double frame;
						if (useLabel) {
							boolean orientation = jobO.p[n].getLabelOrientation();
							GFrame f = jobO.p[n].gi.getImageDistance();
							frame = 0.0;
							System.out.println("Orient=" + orientation + " Old Rot=" + oldRot + " OldFrame=" + oldF + " newFame=" + f);
						}
					}
				}
				// Pixel data is refreshed after the rotation change so the AutoPlacer sees the new
				// shapes.
				gui.dp.getCdiPixels(jobO);

				ap = new AutoPlacer(gui, this, usedTim, mode, manual, rotIndex, fd, debug, useIndex, validIndex, bnds, autoMode);
				// The first trial becomes the baseline. An area within 1.0 of the best is snapped
				// to it, so near-equal areas count as a tie.
				if (pi != null) {
					double diff = Math.abs(ap.pi.usedArea - pi.usedArea);
					if (diff < 1.0) ap.pi.usedArea = pi.usedArea;
				} else {
					pi = ap.pi;
				}
				// A trial wins with a larger area, or with the same area and a smaller final_xmax.
				boolean isBetter = (ap.pi.usedArea == pi.usedArea) & (ap.pi.final_xmax < pi.final_xmax);
				isBetter |= (ap.pi.usedArea > pi.usedArea);
				if (isBetter) {
					pi = ap.pi;
				}
				percent += pw_step;
				// Only modes 1 and 3 stop on timeout, and only after a finished trial, so at least
				// one trial always runs.
				if (doTimeout) {
					long dur = System.nanoTime() - startT;
					if (dur > this.autoTimeout) {
						System.out.println("!!!! AutoP. Autorotate timeout triggered!");
						break;
					}
				}
			}
			// Except in modes 2 and 3, the best pattern is placed again so the job ends with its
			// positions.
			if (autoMode != 3) {
				if (autoMode != 2) {
					PlaceImages.error = pi.placeImages(pi.place,debug);
					ap.error = PlaceImages.error;
				}
			}
			// The percentage comes from the best result, not from the last AutoPlacer.
			ap.usedPercent = 100.0 * pi.usedArea / pi.plateMaxArea;
	 	} else {
			// Without rotation candidates a single AutoPlacer runs with the full timeout and no
			// rotation pattern.
			ap = new AutoPlacer(gui, this, autoTimeout, mode, manual, null, fd, debug, useIndex, validIndex, bnds, autoMode);
			pi = ap.pi;
		}
		millis=System.nanoTime()-millis;
		millis/=1000000;
		gui.evo.log.writeLog("Autoplacement took "+millis+" msec");
		if (pi != null) {
			pi.PFinalize(jobO);
		}
		gui.dp.getCdiPixels(jobO);
		jobO.setEdit(true);
		gui.dp.mach();
  		gui.toolB.canvas.mach();
		// An error is reported to the user only for manual placement.
		manErr = ap.error & ap.manual;
		if (manErr){
			  System.out.println("this.manErr=" + manErr);
		}
		else{
			  manErr = false;
		}
		gui.setToNormal(gui, jobO);
		ap.busy = false;
		return(ap.usedPercent);
	}

	/**
	 * Returns the usable plate size after subtracting both borders per axis, e.g. width 1000 with
	 * borders 20 and 30 gives 950.
	 */
	private DPoint getPlateDimension(JobObject jobO, boolean allowToOverwrite2ndBorder) {
		DPoint aFrame = DisplayRules.getEffABorders(jobO,gui.evo.def.getVertical_Alignment(),gui.evo.def.bothSides,gui.evo.def.kongActive,allowToOverwrite2ndBorder);
		DPoint cFrame = DisplayRules.getEffCBorders(jobO,gui.evo.def.getVertical_Alignment(),gui.evo.def.bothSides,gui.evo.def.kongActive, allowToOverwrite2ndBorder);
		double w = jobO.getPlateWidth() - aFrame.getX().doubleValue() - aFrame.getY().doubleValue();
		double h = jobO.getPlateHeight() - cFrame.getX().doubleValue() - cFrame.getY().doubleValue();
		return new DPoint(w,h);
	}

	/**
	 * When auto placement pattern is set, we do not run into nirvana, when more than two 
	 * valid images with only slightly deviating dimensions (nxn, nxn2, nxn3) are chosen.
     *
     * @param jobO the job holding the images
     * @param valid flags of the images to compare
     * @return true, if all valid images have the same clip size within 10% of the first width
     */
	 private boolean imagesAreEqual(JobObject jobO, boolean[] valid){
		 DPoint dim=null;
		 DPoint p;
		 boolean ok = true;
		 double tol=0.0;
		 double w,h;
		 // With no valid images the result is true.
		 for (int n=0; n < jobO.NumberOfImages; n++){
			 if (valid[n]) {
				 w = jobO.p[n].gi.getClipWidth();
				 h = jobO.p[n].gi.getClipHeight();
				 if (dim == null) {
					 dim = new DPoint(w, h);
					 // The tolerance comes only from the first valid width, e.g. width 200 gives
					 // 20 for both sides of later images.
					 tol = w * 0.1;
				 }
				 else {
					 p = new DPoint(w, h);
					 if (!dim.equals(p, tol)) {
						 ok = false;
						 break;
					 }
				 }
			 }
		 }
		 return ok;
	 }

	/**
	 * Ends a placement run: removes the debug panel, shows the manual error alarm, re-selects the
	 * plate when the maximum resolution of an energy-select job changed and starts the follow-up
	 * action only when the doAuto field is set.
	 */
	public void stop(){
		if(fd!=null) {
	    	fd.init();
	    	fd.bt.setEnabled(true);
	    	gui.getContentPane().remove(fd);
	   	 	gui.pack();
	    }
	    busy = false;
	    if(manErr) {
	    	String[] txt = new String[3];
	    	txt[0] = gui.evo.blang.getMessage(77);
			txt[1] = gui.evo.blang.getMessage(78);
	   		new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
	      }
		if (jobO.isEnergySelect){  // maybe minim. resolution has changed !!!!
			double res[] = CombineImages.findMinMaxresolution(jobO.p, jobO.NumberOfImages);
			if (gui.dp.oldMaxRes != res[0]){
				gui.dp.oldMaxRes = res[0];
				gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(),jobO);
			}
		}

		double usedPercent=this.usedPercent;
		// The job is made current before the follow-up action uses the fill percentage.
		gui.am.setActualJobObjectAndSetUi(jobO);
		if (doAuto){
			if (hot != null) gui.am.doActionAfterPlacement(usedPercent,hot,atmp,oldfill);
			else gui.am.doFinalAction(usedPercent);
		}
		// Re-enables the placement buttons and the inputs that doWork locked.
		gui.autoplace.setEnabled(true);
		gui.autoplace2.setEnabled(true);
		gui.unplace.setEnabled(true);
    	gui.lockAllInputs=false;
		gui.dp.mdl.removeMultipleSelection(0);
        gui.setToNormal(gui, jobO);
    }

	/**
	 * Locks all inputs and marks placement busy. finishWork and stop release both.
	 */
	public void doWork() {
		busy = true;
		gui.busyAutoPlace = true;
		gui.lockAllInputs=true;
		usedPercent = doAutoplacement(gui,jobO,manual, bnds, reso);
	}

	/**
	 * Makes the first positioned image the current one and refreshes the view, then stop unlocks
	 * the GUI. A pending command sequence continues afterwards.
	 */
	public void finishWork() {
		busy = false;
		gui.busyAutoPlace = false;
		for (int n=0; n< jobO.NumberOfImages; n++) {
			if (jobO.p[n].gi.isPositioned()) {
				jobO.setImageNr(n);
				break;
			}
		}
		gui.mtb.doSelectWorkflow(jobO);
		gui.dp.mach();
		gui.repaint();
		stop();
		sw=null;
		if (gui.gb!= null) {
			gui.nextCommand();
		}

		if (gui.evo.aeMode ==1 ) gui.fireStateChanged(0);
	}

	public void doAbort() {
	}

	public void updateWork(int v){
	}

	 /*
	  *  select the second bar for a message
	  */
	public void selectSecondBar(String note){
		// sw exists only when a progress dialog was started, so in headless mode these calls do
		// nothing.
		if (sw != null){
			sw.setSelectedBar(1, note);
		}
	}

	 /*
	  *  reset the second bar for a message
	  */
	public void resetSecondBar(){
		if (sw != null){
			sw.resetBar(1);
			sw.setSelectedBar(0);
		}
	}

}
