/*
 * Runs an interactive grouping session over the patches of a job. init builds the model from a
 * working job and the real job, sets scales, clips the vector plot data and can run a first
 * register-mark recalculation. valueChanged and the key handlers then dispatch edits: group or
 * ungroup, hide, reset, delete or add marks, area recalculation, and scale or mylar changes. These
 * edits change gim.jobO and rerun doRecalculateRegistermarks. endOfGrouping either writes the
 * working patches into gim.realjobO through saveValues and cropGroups, or strips patch data when a
 * preview is discarded. The working and isChanging flags block value events while a change is in
 * progress.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.NRuler;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.QSort;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * valueChanged receives the control events; init registers the instance with the GroupImagesModel
 * and builds the panel, zoom and drawing helpers that the later methods rely on.
 */
public class GroupImages implements ValueChangeListener {
	/**
	 * Created and disposed straight away in valueChanged for bm[14]; the mylar values left in
	 * gui.ep.epm are then applied by setMylarSize().
	 */
	MylarSize mys = null;
	public final int reg_frame = 5;
	public double d_ref_frame;
	int aux_sel = 25;
	double minVert = 10.0;
	int reduced = 4;
	GroupImagesModel gim;
	/**
	 * Set to null by endOfGrouping; setValues(), setEnable, getSepCol and the end of valueChanged
	 * test it for null, and setValues(sel) catches the failing access.
	 */
	private GroupPanel gr;
	TransparentDraw td;
	GroupImages parent;
	/**
	 * Last progress value shown; startBar and stopBar reset it to 0 and updateBar sets it.
	 */
	public int prog_value = 0;
	Thread serverThread;
	GuiMain gui;
	JPanel pe;
	JBorderPanel pt, pn;
	int leftButton, rightButton;
	int button_now;
	/**
	 * Starts true and is cleared only at the end of endOfGrouping.
	 */
	boolean busy = true;
	/**
	 * Raised by doGroup for its whole run so valueChanged ignores the events caused while patches
	 * are regrouped.
	 */
	boolean working = false;
	/**
	 * Recomputed by setValues(sel) from the current selection.
	 */
	boolean isGroup = false;
	int window_locX, window_locY;
	int frame = 5;
	Dimension imageDimension;
	Point rulerDim = new Point(0, 0);
	IBox reservedFrame;
	JPanel tool;
	double bordergap;
	DPoint based;
	/**
	 * Gates the diagnostic prints in endOfGrouping and findScale.
	 */
	boolean debug = false; // set to TRUE to get debug statements !
	/**
	 * Read by endOfGrouping: true saves through saveValues, false discards the session.
	 */
	boolean OK = false;
	boolean ppExportsNeg = false;
	boolean Cancel = false;
	boolean illu;
	/**
	 * Set in init; when true, init runs a first recalculation and saveValues rebuilds the real
	 * job's entries instead of only flagging positions.
	 */
	boolean preview;
	boolean noMarks;
	JPanel pane;
	/**
	 * First register-mark number used by doRecalculateRegistermarks on AVFLEXOLOGIC and FAMM
	 * devices.
	 */
	int countStart;
	Holes ho;
	/**
	 * Set to true whenever a register-mark recalculation reports failure.
	 */
	boolean error = false;
	MagnifyWindow mw;
	public GroupZoom gz = null;
	/**
	 * Vector plot data built from the working job in init and clipped to the base area below the
	 * gripper.
	 */
	VirtualPlotDevice cf2Plot = null;
	DBox image;
	/**
	 * Resolutions of the patch last passed to findScale.
	 */
	double x_res, y_res;

	public GroupImages(GuiMain gui) {
		this.gui = gui;
	}

	/**
	 * Must run before the event and edit methods, since it creates gim, gr and gz, which they
	 * dereference. Steps run in order: model, panel and helpers, display area, plot offset,
	 * scales, clipped plot data, usage, then the optional first recalculation.
	 */
	public void init(JobObject jobO, JobObject realjobO, int[] mIdx, boolean preview, String masterColorletter,
			Image plotImg, boolean hasPlot, int countStart, Dimension size) {
		// ho is later passed to setPatcherValues during every mark regeneration.
		this.ho = gui.ep.epm.ho;
		gim = new GroupImagesModel(gui, mIdx);
		gim.init(realjobO, jobO, plotImg, hasPlot, masterColorletter);
		gim.addChangeListener(this);
		gui.ep.epm.gui.printJobI("1");
		this.countStart = countStart;
		this.preview = preview;
		this.parent = this;
		pane = new JPanel();
		pane.setBackground(gui.evo.glf.bg);
		pane.setLayout(new BorderLayout());
		leftButton = gui.left_Button_Mask;
		// Without a visible ruler rulerDim stays (0,0), so the display area in setPanelSize starts
		// at the panel origin.
		if (gui.evo.def.showRuler)
			rulerDim = NRuler.getDimension(gui.evo.def.unit.equalsIgnoreCase("mm"));
		illu = gui.isIllu();
		noMarks = gui.hasNoMarks();
		rightButton = gui.right_Button_Mask;
		System.out.println("GroupImage() frame=" + frame);
		isGroup = false;

		// Order matters: TransparentDraw and GroupZoom both take gr, and setPanelSize below writes
		// gz.dispArea, so gr and gz must exist first.
		gr = new GroupPanel(gui);
		gui.ep.setGroupImages(this);
		gr.changeRule(0.6f);
		td = new TransparentDraw(gui.evo, gr, this);
		gz = new GroupZoom(gui.ep, gui.evo, gr, this);
		Point rulOff = new Point(rulerDim.x, rulerDim.y);
		if (gui.rulerAtBottom)
			rulOff.y = 0;
		// The zoom is set up from the first base resolution and base area.
		gz.init(gim.baseRes[0], gim.baseArea[0]);

		setPanelSize(size);

		// Scans the patches in corrected display order and takes the plot offset from the first
		// valid patch; if none is valid the offset stays (0,0).
		int[] in = gim.toArray(gim.all);
		in = DispMethods.correctOrdering(gim.jobO, in);
		DPoint pOff = new DPoint(0.0, 0.0);
		for (int i = 0; i < in.length; i++) {
			int n = in[i];
			if (gim.isValidPatch(gim.jobO.p[n], n)) {
				pOff = gui.ep.epm.pp.getOffset(gim.jobO, n);
				break;
			}

		}
		// Scales are set for each working image; with a master separation the real job's master
		// entry is rescaled too, on every pass. An exception is printed and init carries on.
		try {
			for (int n = 0; n < gim.jobO.NumberOfImages; n++) {
				if (gim.mastersepIndex >= 0) {
					gim.setScales(gim.realjobO, gim.mastersepIndex, gim.rot);
					gim.setScales(gim.jobO, n, gim.rot);
				} else {
					gim.setScales(gim.jobO, n, gim.rot);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The clip box spans the first base area shifted down by the first patch's effective
		// gripper, e.g. a 300 x 200 area with gripper 10 gives (0,10,300,200).
		cf2Plot = gz.plotD.getPlotFromJob(gim.jobO, gui.ep.epm.dScale, pOff);
		double effgripper = jobO.p[0].effGripper;
		DBox bounds = new DBox(0.0, 0.0, gim.baseArea[0].getWidth(), gim.baseArea[0].getHeight());
		bounds.setY(bounds.getY() + effgripper);
		gui.ep.epm.clipVectordataToImage(bounds, cf2Plot, null);
		mw = new MagnifyWindow(gui.ep);
		mw.setVisible(false);
		pane.add(BorderLayout.CENTER, gr);
		// Usage is computed from the working job and pushed back into the model before the first
		// recalculation.
		gim.fillings = gim.findUsage();
		gim.setUseage(gim.fillings);
		gui.ep.setGroupCenter(pane);
		gui.evo.getSelectedDeviceString();
		// In preview mode marks are generated once up front; a failure is kept in error instead of
		// aborting init.
		if (this.preview)
			error = doRecalculateRegistermarks(true, -1, true); // first
		// recalculation
		stopBar();
		// Syncs the controls with the initial selection before the panel takes focus.
		gim.setValues();
		gr.requestFocus();
	}

	/**
	 * The display area sits right of the vertical ruler and below the horizontal one; with the
	 * ruler at the bottom the top offset is 0 but the height still loses the ruler plus 3.
	 * Example: size 800 x 600 with a 20 x 20 ruler gives (20,20,780,577), or (20,0,780,577) with
	 * the ruler at the bottom.
	 */
	public void setPanelSize(Dimension size) {
		int h = rulerDim.y;
		if (gui.rulerAtBottom)
			h = 0;
		Point rulOff = new Point(rulerDim.x, h);
		IBox dispArea = new IBox(rulOff.x, rulOff.y, size.width - rulerDim.x, size.height - rulerDim.y - 3);
		gz.dispArea = dispArea;
	}

	public GroupPanel getGroupPanel() {
		return gr;
	}

	/**
	 * Rebuilds the display image in corrected ordering, then resyncs the controls with the current
	 * selection before repainting.
	 */
	public void refreshPanel() {
		int[] in = gim.toArray(gim.all);
		in = DispMethods.correctOrdering(gim.jobO, in);
		gz.createDispImage(in, false);
		setValues();
		gr.repaint();
	}

	/**
	 * Shows the shared progress bar with a caption and restarts its value at 0.
	 */
	public void startBar(String text) {
		prog_value = 0;
		gui.ep.epsui.progressBar.setVisible(true);
		gui.ep.epsui.progressBar.setString(text);
		gui.ep.epsui.progressBar.setStringPainted(true);
	}

	public void stopBar() {
		prog_value = 0;
		gui.ep.epsui.progressBar.setValue(prog_value);
		gui.ep.epsui.progressBar.setStringPainted(false);
		gui.ep.epsui.progressBar.setVisible(false);
	}

	/**
	 * Calls paint directly with the bar's own graphics, so the new value is drawn at once instead
	 * of on a queued repaint while the caller keeps working on the same thread.
	 */
	public void updateBar(int v) {
		prog_value = v;
		gui.ep.epsui.progressBar.setValue(prog_value);
		gui.ep.epsui.progressBar.paint(gui.ep.epsui.progressBar.getGraphics());
	}

	/**
	 * Returns the text after the last underscore, e.g. a_b_c gives c; with no underscore, or one
	 * only at index 0, the input comes back unchanged.
	 */
	private String getColorName(String in) {
		String res = in;
		int n = in.lastIndexOf("_");
		if (n > 0)
			res = in.substring(n + 1, in.length());
		return res;
	}

	/**
	 * Writes the working grouping into the real job, returning false if the user backs out.
	 * Outside batch mode it asks for confirmation when possibleProblems reports a risk and when
	 * overlaps exist; on PREMOUNT devices overlaps are refused with an alarm.
	 */
	private boolean saveValues() {
		if (!gui.ep.batch && possibleProblems()) {
			String[] txt = new String[2];
			txt[0] = gui.evo.blang.getMessage(367);
			txt[1] = gui.evo.blang.getMessage(369);
			Alarmbox al = new Alarmbox(gui.evo, gui.ep, txt, Alarmbox.CONFIRMATION);
			if (!al.OK)
				return false;
		}
		if (!gui.ep.batch && gr.gml.overlap.size() > 0) {
			String[] txt = new String[2];
			txt[0] = gui.evo.blang.getMessage(368);
			if (gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT) {
				txt[0] = gui.evo.blang.getMessage(595);
				new Alarmbox(gui.evo, gui.ep, txt, Alarmbox.ALARM);
				return false;
			}
			txt[1] = gui.evo.blang.getMessage(369);
			Alarmbox al = new Alarmbox(gui.evo, gui.ep, txt, Alarmbox.CONFIRMATION);
			if (!al.OK)
				return false;
		}

		startBar(gui.evo.blang.getMessage(364));
		int total = 0;
		int masterSep_index = -1;
		// Counts mark pairs across the grouped patches: a pair counts whenever its pair_nr differs
		// from the previous pair of the same patch, so pair numbers 0,0,1 count 2. old is reset to
		// -1 per patch, so each patch's first pair always counts.
		for (int i = 0; i < gim.all.size(); i++) {
			int old = -1;
			int n = gim.all.elementAt(i).intValue();
			boolean mastersep = gim.jobO.p[n].sepType == Par.MASTER;
			if (mastersep)
				masterSep_index = n;
			if (gim.jobO.p[n].regp.size() > 0) {
				for (int z = 0; z < gim.jobO.p[n].regp.size(); z++) {
					RegPair rp = (RegPair) gim.jobO.p[n].regp.elementAt(z);
					if (rp.pair_nr != old) {
						total++;
						old = rp.pair_nr;
						System.out.println("GroupImages.saveValues() total=" + total + " rp.pair_nr=" + rp.pair_nr
								+ " no=" + rp.getNumber(RegPair.LEFT));
					}
				}
			}
		}
		int ppdev = gui.evo.def.ppDevice;
		// The total feeds the master separation's register-mark setup.
		gim.setMasterSepRegisterMarks(total);
		// Preview: the non-master entries of the edited separations are removed from the real job
		// and replaced by the working patches.
		if (preview) {
			String[] names = new String[gim.myIdx.length];
			String m_name = "";
			if (gim.mastersepIndex >= 0)
				m_name = gim.realjobO.p[gim.mastersepIndex].images;
			updateBar(10);
			for (int z = 0; z < gim.myIdx.length; z++)
				names[z] = gim.realjobO.p[gim.myIdx[z]].images;
			updateBar(20);
			Vector deleteName = new Vector();
			double bw = 0;
			double bh = 0;
			bw = gim.jobO.p[0].base_w;
			bh = gim.jobO.p[0].base_h;
			String cutfile = gim.jobO.p[0].cutfile;
			// Only non-master entries are queued for deletion, so a master separation keeps its
			// slot and is updated in place below.
			for (int z = 0; z < gim.myIdx.length; z++) {
				int zi = gim.myIdx[z];
				if (gim.realjobO.p[zi].sepType != Par.MASTER) {
					deleteName.addElement(names[z]);
				}
			}
			updateBar(40);
			Vector pos = new Vector();
			// Names are resolved to current real-job indices; names not found are skipped.
			for (int z = 0; z < deleteName.size(); z++) {
				int no = gim.findNameInJob(gim.realjobO, (String) deleteName.elementAt(z));
				if (no >= 0) {
					gim.realjobO.setImageNr(no);
					pos.addElement(new Integer(no));
				}
			}
			int[] nos = new int[pos.size()];
			for (int n = 0; n < pos.size(); n++)
				nos[n] = ((Integer) pos.elementAt(n)).intValue();
			MainMethods mm = new MainMethods();
			// Polls every 100 ms until the worker is idle before its images are removed; an
			// interrupt is ignored and polling continues.
			while (gui.ep.eid.workerBusy) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			gui.ep.eid.removeLenImages(nos);
			// deleteEntry returns the compacted array and leaves the new count in mm.maxN.
			gim.realjobO.p = mm.deleteEntry(gui.am, gim.realjobO.p, nos, gim.realjobO.NumberOfImages,
					gim.realjobO.getImageDistance(), true);
			gim.realjobO.NumberOfImages = mm.maxN;
			// The master slot is refreshed from the master patch's values; the entry found under
			// the saved master name is then marked MASTER and given the first working patch's base
			// size and cut file.
			if (gim.mastersepIndex >= 0) {
				int q = gim.getMasterSepFromPatches();
				int no = gim.findNameInJob(gim.realjobO, m_name);
				if (no >= 0) {
					gim.realjobO.p[gim.mastersepIndex] = gim.usePatchValuesForMaster(gim.realjobO.p[no], gim.jobO.p[q],
							true);
					gim.realjobO.p[no].sepType = Par.MASTER;
					gim.realjobO.p[no].isSingleSep = false;
					gim.realjobO.p[no].base_w = bw;
					gim.realjobO.p[no].base_h = bh;
					gim.realjobO.p[no].cutfile = cutfile;
				}
			}
			updateBar(50);
			// Working patches are appended after the last remaining real entry. Example: with 3
			// real entries left and a working job of one master plus 4 patches, the patches fill
			// slots 3 to 6, the count becomes 7 and image 6 is selected.
			int no = gim.realjobO.NumberOfImages;
			for (int q = 0; q < gim.jobO.NumberOfImages; q++) {
				if (gim.jobO.p[q].sepType != Par.MASTER) {
					gim.realjobO.p[no] = gim.realjobO.p[no].copyPar(gim.jobO.p[q]);
					no++;
				}
			}
			updateBar(70);
			gim.realjobO.NumberOfImages = no;
			gim.realjobO.setImageNr(no - 1);
			gim.realjobO.View = true;
		} else {
			// Without preview the real job keeps its entries; each grouped patch is only flagged
			// as not positioned and recorded with addSetPos.
			for (int z = 0; z < gim.all.size(); z++) {
				int index = gim.all.elementAt(z).intValue();
				gim.jobO.p[index].gi.setPositioned(false);
				gim.jobO.addSetPos(index, true);
			}
			if (gim.mastersepIndex >= 0) {
				String m_name = gim.realjobO.p[gim.mastersepIndex].images;
				int q = gim.getMasterSepFromPatches();
				int no = gim.findNameInJob(gim.realjobO, m_name);
				if (no >= 0)
					gim.realjobO.p[gim.mastersepIndex] = gim.usePatchValuesForMaster(gim.realjobO.p[no], gim.jobO.p[q],
							true);
			}
			updateBar(50);

		}
		// Both paths finish by storing crop results for every group master.
		gim.realjobO = cropGroups(gim.realjobO);
		updateBar(90);
		return true;
	}

	/**
	 * Ends the session. With OK it saves and returns false if saveValues declines, leaving the
	 * session open; otherwise, in preview mode, it strips patch data from the edited real entries.
	 * It then frees images, resets the bar, drops gr and detaches the listeners from the bm
	 * controls.
	 */
	public boolean endOfGrouping() {
		if (gr.gml.overlap.size() > 0) {
		}
		if (OK) {
			if (!saveValues()) {
				return false;
			}
		} else if (preview) {
			// Discarding turns each edited real entry back into a plain separation with no tool or
			// cut file.
			for (int z = 0; z < gim.myIdx.length; z++) {
				int index = gim.myIdx[z];
				System.out.println("PlatePatcher discard changes !");
				gim.realjobO.p[index].toolfile = null;
				gim.realjobO.p[index].cutfile = null;
				gim.realjobO.p[index].isPatched = false;
				gim.realjobO.p[index].sepType = Par.SIMPLE;
			}
		}
		if (gim.plotImg != null)
			gim.plotImg.flush();
		// Each cache entry is flushed separately so one failing entry does not stop the rest.
		for (int n = 0; n < gr.cache.length; n++) {
			try {
				gr.cache[n].flush();
			} catch (Exception e) {
			}
		}
		stopBar();
		busy = false;

		if (debug) {
			System.out.println("GroupImages().doQuit() debug:");
			for (int q = 0; q < gim.realjobO.NumberOfImages; q++) {
				System.out.println(
						"GroupImages().doQuit() " + gim.realjobO.p[q].images + " patchbottomleft="
								+ gim.realjobO.patchbottomleft);
				System.out.println("GroupImages().doQuit() displayJobName=" + gim.realjobO.p[q].getDisplayJobName()
						+ " actualDisplayName=" + gim.realjobO.p[q].getActualDisplayName());
			}
		}
		boolean mm = true;
		// Later calls that read gr see null from here on.
		gr = null;
		gui.ep.epm.bm[13].removeChangeListener();
		gui.ep.epm.bm[14].removeChangeListener();
		gui.ep.epm.bm[7].removeChangeListener();
		gui.ep.epm.bm[8].removeChangeListener();
		gui.ep.epm.bm[11].removeChangeListener();
		gui.ep.epm.bm[12].removeChangeListener();
		gui.ep.epm.bm[15].removeChangeListener();
		// Restores the dm[0] value from the editor's patch radius, passing true as the second
		// argument.
		gui.ep.epm.ptbm.dm[0].setValue(gui.ep.patch_radius, mm);

		return true;
	}

	/**
	 * Checks FAMM devices only: returns false as soon as a valid or reference patch extends below
	 * y = 0 by more than 0.01, so y = -0.005 passes and y = -0.02 fails. The setY(0.0) changes
	 * only the local box.
	 */
	public boolean checkBounds() {
		boolean res = true;
		boolean isFamm = (gui.evo.def.ppDevice == EskoPatcherModel.FAMM);
		if (isFamm) {
			for (int z = 0; z < gim.all.size(); z++) {
				int index = gim.all.elementAt(z).intValue();
				if (gim.isValidPatch(gim.jobO.p[index], index)
						|| (gim.jobO.p[index].sepType == Par.REFERENZ)) {
					DBox patch = GroupImagesModel.getPatchBounds(gim.jobO.p[index]);
					System.out.println("Patchbounds=" + patch);
					double tol = 0.01;
					if (patch.getY() < 0) {
						if (patch.getY() < -tol) {
							res = false;
							return res;
						} else
							patch.setY(0.0);
					}
				}
			}
		}

		return res;
	}

	/**
	 * True when a valid or reference patch has a colliding mark (unless collisions are ignored) or
	 * at most one usable mark, one that is neither dummy nor colliding. Skipped when noMarkWF is
	 * true. Example: one real and one dummy mark count 1, so the patch is flagged.
	 */
	public boolean possibleProblems() {
		boolean res = false;
		if (!gui.noMarkWF()) {
			for (int z = 0; z < gim.all.size(); z++) {
				int index = gim.all.elementAt(z).intValue();
				if (gim.isValidPatch(gim.jobO.p[index], index)
						|| (gim.jobO.p[index].sepType == Par.REFERENZ)) {
					int validCnt = 0;
					for (int q = 0; q < gim.jobO.p[index].regp.size(); q++) {
						RegPair pr = (RegPair) gim.jobO.p[index].regp.elementAt(q);
						for (int s = 0; s < pr.getSize(); s++) {
							RegisterMark rm = pr.getMarkAt(s);
							boolean hasCollision = rm.collision && !gui.evo.def.ignoreCollision;
							if (!rm.dummy && !hasCollision)
								validCnt++;
							if (hasCollision)
								return true;
						}
					}
					if (validCnt <= 1) {
						return true;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Builds a new list holding p's master pairs first, then, when mode is true, real's non-master
	 * pairs; pairs are judged by their LEFT mark.
	 */
	private Vector replaceMasterMarks(Par real, Par p, boolean mode) {
		Vector keep = new Vector();
		for (int z = 0; z < p.regp.size(); z++) {
			RegPair rp = (RegPair) p.regp.elementAt(z);
			if (rp.isMasterMark(RegPair.LEFT))
				keep.addElement(rp);
		}
		if (mode) {
			for (int z = 0; z < real.regp.size(); z++) {
				RegPair rp = (RegPair) real.regp.elementAt(z);
				if (!rp.isMasterMark(RegPair.LEFT))
					keep.addElement(rp);
			}
		}
		return keep;
	}

	/**
	 * For each group master doCrop returns two boxes: result[1] goes into the image's result frame
	 * (x, y, width, height under indices 3, 1, 2, 0) and result[0] becomes the group result
	 * rectangle and final patch dimension. A null result leaves the patch unchanged.
	 */
	private JobObject cropGroups(JobObject jobO) {
		for (int q = 0; q < jobO.NumberOfImages; q++) {
			if (jobO.p[q].gi.isMaster) {
				boolean allowCrop = gui.evo.def.cropPatches;
				DBox[] result = gim.doCrop(jobO, q, allowCrop);
				if (result != null) {
					jobO.p[q].gi.setResultFrame(result[1].getX(), 3);
					jobO.p[q].gi.setResultFrame(result[1].getY(), 1);
					jobO.p[q].gi.setResultFrame(result[1].getWidth(), 2);
					jobO.p[q].gi.setResultFrame(result[1].getHeight(), 0);
					jobO.p[q].resultGroup_x = result[0].getX();
					jobO.p[q].resultGroup_y = result[0].getY();
					jobO.p[q].resultGroup_width = result[0].getWidth();
					jobO.p[q].resultGroup_height = result[0].getHeight();
					jobO.p[q].finalPatchDimension = new DBox(result[0].getX(), result[0].getY(), result[0].getWidth(),
							result[0].getHeight());
				}
			}
		}
		return jobO;
	}

	/**
	 * The character budget is round(freespace / fontW) - 1; e.g. 50 / 6 = 8.33, plus 0.5 truncates
	 * to 8, minus 1 gives 7, so a 10-character name is shortened with limit 6. A budget of 0 or
	 * less keeps only the first character.
	 */
	public String getJobnameBySpace(double freespace, double fontW, String name) {
		int no_chars = (int) (freespace / fontW + 0.5) - 1;
		String basename = name;
		if (no_chars < basename.length() & no_chars > 0)
			basename = Converter.getShortName(basename, no_chars - 1);
		else if (no_chars <= 0)
			basename = name.substring(0, 1); // at least one char is needed.
		return basename;
	}

	/**
	 * Decides whether and where a patch shows its job name. The strip height depends on the
	 * device, and the label is turned off if the font is taller. Otherwise usable marks become
	 * obstacle boxes, the strip is narrowed to a gap between them, and the name is shortened and
	 * centred there; mount-cut devices place a vertical label between the first two pairs.
	 */
	public void setJobnameLabel(Par p, boolean b) {
		// Patches without a base file keep their display flag untouched.
		if (p.basefile == null)
			return;
		p.setDisplayJobName(b);
		if (!p.getDisplayJobName())
			return;
		boolean splitWithFt = (gui.evo.def.getFrontText() && gui.evo.def.ppDevice == EskoPatcherModel.SPLIT);
		double avail = gui.evo.def.defFrame;
		boolean drill = (gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
		boolean mountCut = (gui.evo.def.ppDevice == EskoPatcherModel.MOUNTCUT);
		double id = p.gi.getImageDistance().getFrame(GFrame.SOUTH);

		// Strip height: split devices with front text use the split frame, drill devices with no
		// default frame use the south image distance, mount-cut uses the west distance, otherwise
		// the default frame.
		if (splitWithFt)
			avail = PlatePatcher.splitftframe;
		else if (drill && avail <= 0)
			avail = id;
		else if (mountCut) {
			avail = p.gi.getImageDistance().getFrame(GFrame.WEST);
		}
		if (gui.evo.getPatcherFont().getActualFontHeight() > avail) {
			p.setDisplayJobName(false);
			return;
		}
		double name_length = -1;
		double fontW = 0;
		// Character width comes from the plate ID font when plate IDs are in use, else from the
		// patcher font.
		if (!gui.evo.def.getUsePID()) {
			fontW = gui.evo.getPatcherFont().getActualFontWidth();
		} else {
			fontW = gui.evo.getPlateIDFont().getActualFontWidth();
		}

		Vector v = new Vector();
		String mn = null;
		// Only non-dummy, non-colliding marks count as obstacles. On HOLES devices additional
		// holes get type 1 so they can be turned into dummies under the label later; regular marks
		// are type 0. mn and name_length come from the first such mark.
		for (int z = 0; z < p.regp.size(); z++) {
			RegPair rp = (RegPair) p.regp.elementAt(z);
			for (int q = 0; q < rp.getSize(); q++) {
				RegisterMark rm = rp.getMarkAt(q);
				if (rm != null && !rm.dummy && !rm.collision) {
					DBox mark = new DBox(rm.getOrig_X(), rm.getOrig_Y(), rm.getXSize(), rm.getYSize());
					if (mn == null)
						mn = rm.getText();
					mark.setType(0);
					if (gui.evo.def.ppDevice == EskoPatcherModel.HOLES && rm.flavor == RegisterMark.ADDITIONALHOLE)
						mark.setType(1);
					v.addElement(mark);
					if (name_length < 0)
						name_length = rm.getTextLength(p.basefile);
				}
			}
		}
		DBox patch = GroupImagesModel.getPatchBounds(p);
		p.setActualDisplayName(Converter.getBaseName(p.basefile));
		if (!mountCut) {

			DBox bx[] = new DBox[v.size()];
			v.copyInto(bx);
			QSort qs = new QSort();
			// filterDBox keeps only marks whose y minus half height is less than ly, the far edge
			// of the label strip.
			double ly = patch.getY() + gui.evo.def.filmGap + avail;
			bx = filterDBox(bx, ly);
			if (bx != null)
				qs.sort(bx);

			double space = patch.getWidth();
			// The strip starts at the patch's x, offset by filmGap from its y, and spans the patch
			// width before being cut back to one part of a split patch.
			DBox labelspace = new DBox(patch.getX(), patch.getY() + gui.evo.def.filmGap, space, avail);

			boolean cut = p.leftPart || p.rightPart;
			// A left part ends the strip at cutPosition; a right part starts it cutPosition
			// further on and removes that width. Example: width 200 and cut 80 give width 80 on
			// the left, or x + 80 with width 120 on the right.
			if (cut) {
				double cutPosition = p.cutPosition;
				if (p.leftPart)
					labelspace.setWidth(cutPosition);
				else {
					double oldW = labelspace.getWidth();
					labelspace.setX(labelspace.getX() + cutPosition);
					labelspace.setWidth(oldW - cutPosition);
				}
			}
			boolean correctHoles = false;
			if (bx != null) {
				// correctLabelspace reads bx[0] as lying left of bx[1], so it depends on the order
				// this sort leaves. Drill devices with two or more marks use the hole-aware
				// variant instead.
				qs.sort(bx, false);
				if (drill && bx.length > 1) {
					labelspace = correctLabelspaceForHoles(labelspace, bx, p, avail);
					correctHoles = true;
				} else
					labelspace = correctLabelspace(labelspace, bx);

			}
			// A null strip means the marks leave no usable gap, and the label is turned off.
			if (labelspace != null) {
				// On drill devices three extra characters are prefixed before shortening and
				// removed afterwards, so the fitted name and the length used for centring both
				// include them; a failing substring leaves the name as it is.
				if (drill)
					p.setActualDisplayName("A5 " + p.getActualDisplayName());
				String s = getJobnameBySpace(labelspace.getWidth() - 2, fontW, p.getActualDisplayName());
				p.setActualDisplayName(s);
				double leng = getTextLength(p.getActualDisplayName(), fontW);
				if (drill) {
					try {
						p.setActualDisplayName(p.getActualDisplayName().substring(3, p.getActualDisplayName().length()));
					} catch (Exception e) {
						;
					}

				}
				// Centres the text, e.g. strip x 10, width 100 and text length 40 give x 40.
				double posx = labelspace.getX() + (labelspace.getWidth() - leng) / 2.0;
				p.dispPos = new DPoint(posx, labelspace.getY());
				// Additional holes lying fully inside the label's horizontal span are turned into
				// dummies.
				if (correctHoles) {
					for (int n = 0; n < bx.length; n++) {
						if (bx[n].getType() == 1 && bx[n].getX() >= p.dispPos.getX()
								&& bx[n].getMaxX() <= p.dispPos.getX() + leng) {
							setMarkInvalid(p, new DPoint(bx[n].getX(), bx[n].getY()));
						}
					}
				}
			} else {
				p.setDisplayJobName(false);
			}
		} else {
			// Mount-cut: the label runs vertically from 1 plus text size past the first pair's
			// LEFT mark to 1 before the second's. Example: first mark y 20, height 4, text 3 gives
			// 26; second mark y 80, height 4 gives 77, so h is 51. Fewer than two pairs turn the
			// label off.
			double pos = patch.getY();
			double h = patch.getHeight();
			if (p.regp.size() > 1) {
				RegPair rp = (RegPair) p.regp.elementAt(0);
				RegisterMark rm = rp.getLeft();
				pos = rm.getOrig_Y() + rm.getYSize() / 2.0 + 1 + rm.getTextSize();
				rp = (RegPair) p.regp.elementAt(1);
				double post = rp.getLeft().getOrig_Y() - rp.getLeft().getYSize() / 2.0 - 1;
				h = post - pos;
				p.jobNameOrientation = true;
				DBox labelspace = new DBox(patch.getX() + gui.evo.def.filmGap, pos, avail, h);
				p.dispPos = new DPoint(labelspace.getX(), labelspace.getY());
			} else {
				p.setDisplayJobName(false);
			}
		}
	}

	/**
	 * Fixed-pitch estimate plus 1, e.g. 3 characters at width 6 give 19.
	 */
	public double getTextLength(String text, double fontW) {
		return (fontW * text.length() + 1.0);
	}

	/**
	 * Turns into a dummy any live mark of p within 0.1 of m in both x and y.
	 */
	private void setMarkInvalid(Par p, DPoint m) {
		for (int z = 0; z < p.regp.size(); z++) {
			RegPair rp = (RegPair) p.regp.elementAt(z);
			for (int q = 0; q < rp.getSize(); q++) {
				RegisterMark rm = rp.getMarkAt(q);
				if (rm != null && !rm.dummy && !rm.collision) {
					double diffx = rm.getOrig_X() - m.getX();
					double diffy = rm.getOrig_Y() - m.getY();
					if (Math.abs(diffx) < 0.1 && Math.abs(diffy) < 0.1)
						rm.dummy = true;
				}
			}
		}
	}

	/**
	 * Trims filmGap plus frame from the left, and one more unit from the width, then finds the
	 * first regular (type 0) mark whose right edge passes the new left edge; holes are ignored. If
	 * there is none the trimmed strip is returned. Otherwise the strip keeps the side holding its
	 * middle: a trimmed strip at x 10, width 100 has middle 60, and a mark at x 70, width 10
	 * centres at 75, so the strip ends at 70.
	 */
	private DBox correctLabelspaceForHoles(DBox labelspace, DBox[] bx, Par p, double frame) {
		int req = -1;
		double xmin = labelspace.getX() + gui.evo.def.filmGap + frame;
		double cw = labelspace.getWidth() - gui.evo.def.filmGap - frame - 1;
		labelspace.setX(xmin);
		labelspace.setWidth(cw);
		for (int n = 0; n < bx.length; n++) {
			if (bx[n].getType() == 0 && bx[n].getMaxX() > labelspace.getX()) {
				req = n;
				break;
			}
		}
		if (req < 0)
			return labelspace;
		double half = labelspace.getX() + labelspace.getWidth() / 2.0;
		double center = bx[req].getX() + bx[req].getWidth() / 2.0;
		if (center - half > 0)
			labelspace.setWidth(bx[req].getX() - labelspace.getX());
		else {
			double nw = labelspace.getMaxX() - bx[req].getMaxX();
			labelspace.setX(bx[req].getMaxX());
			labelspace.setWidth(nw);
		}
		System.out.println("Corrected space=" + labelspace);
		return labelspace;
	}

	/**
	 * Fits the strip to one to three sorted marks. One mark keeps the side holding the strip's
	 * middle, as in correctLabelspaceForHoles; two marks leave the gap between them; three take
	 * the wider gap, e.g. gaps 20 and 30 give the right one, and equal gaps give the left. Any
	 * other count returns null.
	 */
	private DBox correctLabelspace(DBox labelspace, DBox[] bx) {
		switch (bx.length) {
		case 1:
			double half = labelspace.getX() + labelspace.getWidth() / 2.0;
			double center = bx[0].getX() + bx[0].getWidth() / 2.0;
			if (center - half > 0)
				labelspace.setWidth(bx[0].getX() - labelspace.getX());
			else {
				double nw = labelspace.getMaxX() - bx[0].getMaxX();
				labelspace.setX(bx[0].getMaxX());
				labelspace.setWidth(nw);
			}
			break;
		case 2:
			labelspace.setX(bx[0].getMaxX());
			labelspace.setWidth(bx[1].getX() - labelspace.getX());
			break;
		case 3:
			double diffL = bx[1].getX() - bx[0].getMaxX();
			double diffR = bx[2].getX() - bx[1].getMaxX();
			if (diffL < diffR) {
				labelspace.setX(bx[1].getMaxX());
				labelspace.setWidth(diffR);
			} else {
				labelspace.setX(bx[0].getMaxX());
				labelspace.setWidth(diffL);
			}
			break;
		default:
			labelspace = null;
			break;
		}
		return labelspace;
	}

	/**
	 * Returns null instead of an empty array when nothing qualifies, which callers test for. A box
	 * qualifies when y minus half its height is less than the given y, so y is treated as the box
	 * centre.
	 */
	private DBox[] filterDBox(DBox[] in, double y) {
		DBox[] res = null;
		Vector v = new Vector();
		for (int n = 0; n < in.length; n++) {
			double lowerEdge = in[n].getY() - in[n].getHeight() / 2.0;
			if (lowerEdge < y) {
				v.addElement(in[n]);
			}
		}
		if (v.size() > 0) {
			res = new DBox[v.size()];
			v.copyInto(res);
		}
		return res;
	}

	/**
	 * Delegates ending the session to gui.ep.groupEnd; used after a failed recalculation.
	 */
	public void quitGrouping() {
		gui.ep.groupEnd();
	}

	/**
	 * Dispatches control events by source. Events are ignored while the editor waits or is
	 * changing, or while doGroup runs; setValues raises isChanging while it updates controls, so
	 * any event those updates raise is dropped here.
	 */
	public void valueChanged(ValueChangeEvent e) {
		if (gui.ep.wait)
			return;
		if (gui.ep.isChanging)
			return;
		if (working)
			return;

		boolean sel = false;
		Object ob = e.getSource();
		// Hide checkbox: applies its state to the selected patches, rechecks all collisions and
		// resyncs the controls.
		if (ob == gui.ep.epm.ptbm.cbm[1]) {
			sel = gui.ep.epm.ptbm.cbm[1].getModelValue();
			if (gr.gml.sel.size() > 0) {
				boolean doCheckCollision = true;
				gim.jobO = doHide(gr.gml.sel, sel, doCheckCollision);
				gr.checkCollisionForAllRegistermarks();
				setValues(gr.gml.sel);
				gr.repaint();
			}
		} else if (ob == gui.ep.epm.ptbm.cbm[4]) {
			sel = gui.ep.epm.ptbm.cbm[4].getModelValue();
			gui.evo.doMylarPlot = sel;
			refreshPanel();
		} else if (ob == gui.ep.epm.bm[12]) {
			doAddMark();
		} else if (ob == gui.ep.epm.ptbm.cbm[0]) {
			int selsize = gr.gml.sel.size();
			if (selsize > 0) {
				sel = gui.ep.epm.ptbm.cbm[0].getModelValue();
				setJobNameOnMasterInSelection(gr.gml.sel, sel);
				gr.repaint();
			}
		} else if (ob == gui.ep.epm.bm[13]) {
			doGroupEvent(false);
		} else if (ob == gui.ep.epm.bm[16]) {
			gui.gb.addRemoveOverlap();
			doGroupEvent(true);
		} else if (ob == gui.ep.epm.bm[8]) {
			gim.jobO = deleteRM(gim.jobO);
		} else if (ob == gui.ep.epm.bm[14]) {
			// The dialog is closed at once; its result is read from gui.ep.epm by setMylarSize().
			mys = new MylarSize(gui.ep);
			mys.dispose();
			mys = null;
			setMylarSize();
		} else if (ob == gui.ep.epm.bm[7]) {
			Vector<Integer> re = new Vector<Integer>();
			if (gr.gml.sel == null || gr.gml.sel.size() <= 0)
				gr.gml.sel = gr.getSelectionFromRSO(gr.gml.regmove);
			if (gr.gml.sel == null)
				return;
			int nn = ((Integer) gr.gml.sel.elementAt(0)).intValue();
			for (int i = 0; i < gr.gml.sel.size(); i++) {
				int n = ((Integer) gr.gml.sel.elementAt(i)).intValue();
				int[] masters = getMastersFromCluster(gim.jobO.p[n].cluster);
				int[] refs = getRefMarks();
				if (masters != null && masters.length > 0) {
					for (int ii = 0; ii < masters.length; ii++) {
						gim.jobO = resetPatch(gim.jobO, masters[ii]);
						re.addElement(new Integer(masters[ii]));
					}
				} else if (refs != null && gim.jobO.p[n].isRefMark()) {
					for (int ii = 0; ii < refs.length; ii++) {
						gim.jobO = resetPatch(gim.jobO, refs[ii]);
						re.addElement(new Integer(refs[ii]));
					}

				} else {
					gim.jobO = resetPatch(gim.jobO, n);
					re.addElement(new Integer(n));
				}
			}
			startBar(gui.evo.blang.getMessage(365));
			boolean doCheckCollision = true;
			if (doRecalculateRegistermarks(false, nn, doCheckCollision)) {
				error = true;
				quitGrouping();
			}
			stopBar();

			// The mark selections point at marks that may have been rebuilt, so they are cleared
			// before the refresh.
			gr.gml.regSel = null;
			gr.gml.singleSel = null;
			gr.gml.singleMark = null;
			int[] in = gim.toArray(gim.all);
			in = DispMethods.correctOrdering(gim.jobO, in);
			refreshPanel();
			gui.ep.epm.bm[7].setEnabled(false);
		} else if (ob == gui.ep.epm.bm[15]) {
			// Takes the current patch-frame entry before recalculating, then clears the selection
			// because recalculatePatch replaces the selected entries.
			gui.evo.def.patchFrame = gui.ep.epui.dtp[0].ptf.getUpToDateValue();
			recalculatePatch(gr.gml.sel);
			gr.gml.sel = new Vector();
			refreshPanel();
		} else if (ob == gui.ep.epm.dvm[1]) {
			// Scale fields act only while editable; their value is a percentage.
			if (gui.ep.epm.dvm[1].isEditable()) {
				double v = gui.ep.epm.dvm[1].getModelValue();
				setMountScale(v);
			}
		} else if (ob == gui.ep.epm.dvm[0]) {
			if (gui.ep.epm.dvm[0].isEditable()) {
				double v = gui.ep.epm.dvm[0].getModelValue();
				setRipScale(v);
			}
		}

		// gr is null once endOfGrouping has run.
		if (gr != null)
			gr.requestFocus();
	}

	/**
	 * Percent to factor: 105 becomes 1.05 on the Y of dScale, followed by a repaint.
	 */
	public void setRipScale(double v) {
		gui.ep.epm.dScale.setY(v / 100.0);
		gr.repaint();
	}

	/**
	 * Same conversion as setRipScale, applied to mScale without a repaint.
	 */
	public void setMountScale(double v) {
		gui.ep.epm.mScale.setY(v / 100.0);
	}

	/**
	 * Stores the values in the editor's model, then applies them to the patch.
	 */
	public void setMylarSize(double centerOffset, DBox mylarSize) {
		gui.ep.epm.mylarSize = mylarSize;
		gui.ep.epm.centerOffset = centerOffset;
		setMylarSize();
	}

	/**
	 * Copies the editor's mylar size and centre offset onto the patch at epm.idx[0] and records
	 * them with gui.gb.addSetMylar.
	 */
	private void setMylarSize() {
		int no = gui.ep.epm.idx[0];
		gim.jobO.p[no].mylarSize = gui.ep.epm.mylarSize;
		gim.jobO.p[no].centerOffset = gui.ep.epm.centerOffset;
		gui.gb.addSetMylar(gim.jobO.p[no].mylarSize, gim.jobO.p[no].centerOffset);
		gr.repaint();
	}

	/**
	 * Chooses a zoom so the area fits maxX x maxY. Pixel sizes are window size over resolution,
	 * but the scale is taken against the raw window size. Example: a 200 x 100 window at
	 * resolution 1 on 800 x 600 is smaller both ways and wider than tall, so scale is 4. A 1600 x
	 * 1200 window on 800 x 500 tries 0.5, gets height 600, and falls back to 500 / 1200. Pixel
	 * sizes equal to maxX and maxY leave 1.0.
	 */
	public double findScale(Par p, double window_w, double window_h, int maxX, int maxY) {
		double scale = 1.0;
		x_res = p.getHorRes();
		y_res = p.getVertRes();

		int disp_w = (int) (window_w / x_res);
		int disp_h = (int) (window_h / y_res);
		if (disp_w <= maxX && disp_h <= maxY) {
			if (disp_w < maxX && disp_h < maxY) {
				if (debug)
					System.out.println(" Image is smaller in x and y as the screen !");
				if (disp_w > disp_h)
					scale = (double) maxX / window_w;
				else
					scale = (double) maxY / window_h;
			} else if (disp_w < maxX) {
				scale = (double) maxX / window_w;
				if (debug)
					System.out.println(" Image is smaller in x as the screen !");
			} else {
				if (disp_h < maxY)
					scale = (double) maxY / window_h;
				if (debug)
					System.out.println(" Image is smaller in y as the screen !");
			}
		} else {
			if (debug)
				System.out.println("GroupImages.findScale() image is larger as the screen !");
			scale = (double) maxX / window_w;
			int tmp = (int) (window_h * scale);
			if (tmp > maxY) {
				if (debug)
					System.out.println("GroupImages.findScale() scale in x (" + scale
							+ ") gets too big in Y so rescale:");
				scale = (double) maxY / window_h;
			}

		}
		return scale;

	}

	/**
	 * Groups the selected patches; fewer than two does nothing. Existing groups in the selection
	 * are dissolved into it, new group and cluster numbers are allocated, the bounding box is
	 * measured, one master per base name is chosen and marks are regenerated. working and
	 * isChanging stay raised until recalculation ends, so value events are ignored meanwhile.
	 */
	public void doGroup(Vector v, boolean doCheckCollision) {
		System.out.println("################# DoGroup ##############");
		if (v.size() <= 1)
			return;

		working = true;
		gui.ep.isChanging = true;

		Vector<Integer> groups = new Vector<Integer>();
		Vector<Integer> gps = new Vector<Integer>();
		Vector<Integer> sel = new Vector<Integer>();
		// Invalid patches are dropped. A group master adds its group once, recorded by its index
		// in gps; any other valid patch goes to sel directly.
		for (int i = 0; i < v.size(); i++) {
			int n = ((Integer) v.elementAt(i)).intValue();
			if (!gim.isValidPatch(gim.jobO.p[n], n))
				continue;
			if (gim.jobO.p[n].group >= 0 && gim.jobO.p[n].gi.isMaster) {
				System.out.println("n=" + n + " group =" + gim.jobO.p[n].group);
				Integer g = new Integer(gim.jobO.p[n].group);
				if (!groups.contains(g)) {
					groups.add(g);
					gps.addElement(new Integer(n));
				}
			} else
				sel.addElement(new Integer(n));
		}
		System.out.println("doGroup() found " + gps.size() + " groups in our selection!");
		// Each listed group is ungrouped and its members appended to sel, so sel ends up holding
		// all patches of the new group.
		for (int i = 0; i < gps.size(); i++) {
			int grpx = gps.elementAt(i).intValue();
			sel = ungroupAGroup(grpx, sel);
		}
		getLeftMostBottomMember(v);
		// New numbers are one above the highest in use; with none in use both start at 0.
		int maxg = getMaxGroupNumber();
		int maxCluster = getMaxClusterNumber();
		maxg++;
		maxCluster++;
		// Bounding box of all new members, starting from ±100000 extremes.
		double max_x = -100000.0, max_y = -100000.0, min_x = 100000.0, min_y = 100000.0;
		for (int i = 0; i < sel.size(); i++) {
			int n = sel.elementAt(i).intValue();
			double y_st = DispMethods.getYPatchpos(gim.jobO.p[n]);
			double tmp = gim.jobO.p[n].getPatchXPosition() + gim.jobO.p[n].gi.getImageWidth();
			if (tmp > max_x)
				max_x = tmp;
			tmp = y_st + gim.jobO.p[n].gi.getImageHeight();
			if (tmp > max_y)
				max_y = tmp;
			if (gim.jobO.p[n].getPatchXPosition() < min_x)
				min_x = gim.jobO.p[n].getPatchXPosition();
			if (y_st < min_y)
				min_y = y_st;
		}
		int[] masters = new int[gim.myIdx.length];
		int clustersInvolved = 0;
		// One master per separation base name, picked from the original selection v with
		// getLeftMostBottomMember. clustersInvolved counts the base names present; e.g. cyan and
		// magenta patches give 2, so all members share the new cluster number, while a single
		// separation gets cluster -1.
		for (int i = 0; i < gim.myIdx.length; i++) {
			Vector sv = filterByName(v, gim.jobO, gim.myBasenames[i]);
			int mtp = getLeftMostBottomMember(sv);
			if (mtp >= 0) {
				masters[i] = ((Integer) sv.elementAt(mtp)).intValue();
				gim.jobO.p[masters[i]].gi.isMaster = true;
				clustersInvolved++;
			}
		}

		for (int i = 0; i < sel.size(); i++) {
			int n = sel.elementAt(i).intValue();
			gim.jobO.p[n].group = maxg;
			if (clustersInvolved > 1)
				gim.jobO.p[n].cluster = maxCluster;
			else
				gim.jobO.p[n].cluster = -1;
			gim.jobO.p[n].gi.setPositioned(false);
			gim.jobO.addSetPos(n, false);
			// Only masters carry the group box and the default job-name flag; other members have
			// both cleared.
			if (gim.jobO.p[n].gi.isMaster == true) {
				gim.jobO.p[n].group_x = min_x;
				gim.jobO.p[n].group_y = min_y;
				gim.jobO.p[n].group_width = max_x - min_x;
				gim.jobO.p[n].group_height = max_y - min_y;
				gim.jobO.p[n].setDisplayJobName(gui.evo.def.jobNumberOnRegMark && !gui.hasNoMarks());
				System.out.println("doGroup() group_height=" + gim.jobO.p[n].group_height);
			} else {
				gim.jobO.p[n].gi.isMaster = false;
				gim.jobO.p[n].setDisplayJobName(false);
			}
			// Edited flags are cleared so the recalculation regenerates these marks rather than
			// keeping them.
			for (int q = 0; q < gim.jobO.p[n].regp.size(); q++) {
				RegPair pr = (RegPair) gim.jobO.p[n].regp.elementAt(q);
				for (int z = 0; z < pr.getSize(); z++) {
					pr.setEdited(z, false);
					gim.jobO.p[n].regp.setElementAt(pr, q);
				}
			}
		}

		startBar("Recalculating...");
		// A failed recalculation sets error and ends the session.
		if (doRecalculateRegistermarks(false, -1, doCheckCollision)) {
			System.out.println("Error recalculating the register-marks:");
			error = true;
			quitGrouping();
		}
		stopBar();
		gui.ep.isChanging = false;
		gui.ep.epm.ptbm.cbm[1].setEnabled(false);
		working = false;
		setValues(gr.gml.sel);
	}

	/**
	 * Clears group, cluster and master state for the patches gr.getSelectionFromImage returns for
	 * sel, restores the default job-name flag and clears edited flags. Each is appended to res
	 * when res is not null; res is returned as given.
	 */
	public Vector<Integer> ungroupAGroup(int sel, Vector<Integer> res) {
		Vector v = gr.getSelectionFromImage(sel);
		System.out.println("Ungroup: now un-group=" + sel + " test");
		for (int i = 0; i < v.size(); i++) {
			int n = ((Integer) v.elementAt(i)).intValue();
			System.out.println("Ungroup: n=" + n);
			gim.jobO.p[n].setDisplayJobName(gui.evo.def.jobNumberOnRegMark && !gui.hasNoMarks());
			gim.jobO.p[n].group = -1;
			gim.jobO.p[n].cluster = -1;
			gim.jobO.p[n].gi.isMaster = false;
			gim.jobO.p[n].gi.setPositioned(false);
			gim.jobO.addSetPos(n, false);
			for (int q = 0; q < gim.jobO.p[n].regp.size(); q++) {
				RegPair pr = (RegPair) gim.jobO.p[n].regp.elementAt(q);
				for (int z = 0; z < pr.getSize(); z++) {
					pr.setEdited(z, false);
					gim.jobO.p[n].regp.setElementAt(pr, q);
				}
			}
			if (res != null)
				res.addElement(new Integer(n));
		}
		return res;
	}

	/**
	 * Ungroups through the first master found in the selection, or index 0 if there is none, then
	 * clears the selection and regenerates the marks.
	 */
	public void initUngroup(boolean doCheckCollision) {
		if (gr.gml.sel.size() > 0) {
			int master = 0;
			for (int i = 0; i < gr.gml.sel.size(); i++) {
				int n = ((Integer) gr.gml.sel.elementAt(i)).intValue();
				if (gim.jobO.p[n].gi.isMaster) {
					master = n;
					break;
				}
			}
			ungroupAGroup(master, null);
			gr.gml.sel = new Vector();
			startBar("Recalculating...");
			if (doRecalculateRegistermarks(false, -1, doCheckCollision)) {
				error = true;
				System.out.println("Error recalculating the register-marks:");
				quitGrouping();
			}
			stopBar();
			refreshPanel(); // refresh the picture !
			setValues(gr.gml.sel);
		}
	}

	/**
	 * Deletes the selected mark. Nothing happens when the patch has at most one pair and the mark
	 * is one of the pair's first two (rm_index 0 or 1). The deletion repeats on all masters of the
	 * cluster or all reference-mark patches, as in the reset. Affected patches are marked edited
	 * so the next recalculation keeps their marks.
	 */
	public JobObject deleteRM(JobObject jobO) {
		if (gr.gml.singleMark != null) {
			int n = gr.gml.singleMark.index;
			System.out.println("index =" + gr.gml.singleMark.rm_index);
			if (jobO.p[n].regp.size() <= 1 && gr.gml.singleMark.rm_index < 2)
				return jobO;

			int[] masters = getMastersFromCluster(jobO.p[n].cluster);
			int[] refs = getRefMarks();
			if (masters != null && masters.length > 0) {
				for (int i = 0; i < masters.length; i++) {
					doRemoveMark(jobO, gr.gml.singleMark, masters[i]);
					jobO = setPatchEdited(jobO, masters[i]);
				}
			} else if (refs != null && jobO.p[n].isRefMark()) {
				for (int i = 0; i < refs.length; i++) {
					doRemoveMark(jobO, gr.gml.singleMark, refs[i]);
					jobO = setPatchEdited(jobO, refs[i]);
				}

			} else {
				doRemoveMark(jobO, gr.gml.singleMark, n);
				jobO = setPatchEdited(jobO, n);
			}
			// The mark selections refer to the removed mark and are cleared.
			gr.gml.singleSel = null;
			gr.gml.singleMark = null;
			gr.gml.regmove = null;
			gr.gml.regSel = null;
			gr.repaint();
			gui.ep.epm.bm[8].setEnabled(false);
		}
		return jobO;
	}

	/**
	 * An index above 1 is an extra mark within the pair, and only that mark is removed; index 0 or
	 * 1 removes the whole pair and, for a north-south mark, also the first other pair whose RIGHT
	 * mark is dummy.
	 */
	public void doRemoveMark(JobObject jobO, RegSelObject rso, int n) {
		System.out.println("doRemoveMark() n=" + n + " name=" + jobO.p[n].images + " rso.rp_index=" + rso.rp_index);
		if (rso.rm_index > 1) {
			RegPair rp = (RegPair) jobO.p[n].regp.elementAt(rso.rp_index);
			rp.removeMark(rso.rm_index);
			jobO.p[n].regp.setElementAt(rp, rso.rp_index);
		} else {
			boolean isNS = gr.isNorthSouthMark(rso, n);
			jobO.p[n].regp.remove(rso.rp_index);
			// -1 matches no index, so getNorthSouthMarks considers every remaining pair.
			int p_index = -1;
			if (isNS) {
				int snd = getNorthSouthMarks(jobO, p_index, n, rso.isRightCut);
				if (snd >= 0)
					jobO.p[n].regp.remove(snd);
			}
		}
	}

	/**
	 * Looks in the patch's right part when right is true; returns the first pair index other than
	 * parentIndex whose RIGHT mark is dummy, or -1.
	 */
	public int getNorthSouthMarks(JobObject jobO, int parentIndex, int n, boolean right) {
		int res = -1;
		Par p = null;
		if (right == false)
			p = gim.jobO.p[n];
		else
			p = gim.jobO.p[n].right;
		for (int s = 0; s < p.regp.size(); s++) {
			if (s != parentIndex) {
				RegPair rp = (RegPair) p.regp.elementAt(s);
				if (rp.isDummy(RegPair.RIGHT)) {
					res = s;
					return res;
				}
			}
		}
		return res;
	}

	/**
	 * Drops the cut and right part, zeroes the image distance and clears edited flags, so the next
	 * recalculation rebuilds this patch's marks.
	 */
	private JobObject resetPatch(JobObject jobO, int n) {
		jobO.p[n].gi.setImageDistance(0.0);
		jobO.p[n].right = null;
		jobO.p[n].cutCoord = -1;
		jobO.p[n].cutPosition = -1;
		jobO.p[n].leftPart = false;
		jobO.p[n].rightPart = false;
		for (int q = 0; q < jobO.p[n].regp.size(); q++) {
			RegPair pr = (RegPair) jobO.p[n].regp.elementAt(q);
			for (int z = 0; z < pr.getSize(); z++)
				pr.setEdited(z, false);
			jobO.p[n].regp.setElementAt(pr, q);
		}
		return jobO;
	}

	/**
	 * Flags marks as edited so recalculateForOnePar keeps them. On drill devices the condition
	 * reduces to q <= 1, so pairs 0 and 1 stay unflagged.
	 */
	public JobObject setPatchEdited(JobObject jobO, int n) {
		boolean drill = (gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
		for (int q = 0; q < jobO.p[n].regp.size(); q++) {
			RegPair pr = (RegPair) jobO.p[n].regp.elementAt(q);
			if (drill && !(drill & q > 1))
				continue;
			for (int z = 0; z < pr.getSize(); z++) {
				pr.setEdited(z, true);
			}
			jobO.p[n].regp.setElementAt(pr, q);
		}
		return jobO;
	}

	public void doViewRm(JobObject jobO, Vector names) {

	}

	/**
	 * Counts first, then fills, so the array is exactly as long as the number of valid patches
	 * whose name starts with name.
	 */
	private int[] getIdxByName(JobObject jobO, String name) {
		int max = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].images.startsWith(name) && gim.isValidPatch(jobO.p[n], n)) {
				max++;
			}
		}
		int[] res = new int[max];
		int idx = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n].images.startsWith(name) && gim.isValidPatch(jobO.p[n], n)) {
				res[idx++] = n;
			}
		}
		return res;
	}

	/**
	 * Disables or enables the editor, pane and panel together, showing a wait cursor while
	 * disabled.
	 */
	public void setEnable(boolean b) {
		gui.ep.setEnabled(b);
		pane.setEnabled(b);
		if (gr != null)
			gr.setEnabled(b);
		Cursor cu;
		if (b == false)
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else
			cu = Cursor.getDefaultCursor();
		gui.ep.setCursor(cu);
	}

	/**
	 * Returns 0 once the panel is gone.
	 */
	public int getSepCol(int n) {
		if (gr != null)
			return gr.getSepCol(n);
		else
			return 0;
	}

	public void setValues() {
		if (gr != null)
			setValues(gr.gml.sel);
	}

	/**
	 * Syncs the enabled and selected state of the controls with the selection. If gr or gr.gml is
	 * null the first assignment throws and the method returns without touching any control.
	 */
	public void setValues(Vector sel) {
		try {
			gr.gml.sel = sel;
		} catch (Exception ex) {
			return;
		}
		isGroup = false;
		boolean isFamm = (gui.evo.def.ppDevice == EskoPatcherModel.FAMM);
		gui.ep.epm.tgm[1].setEnabled(true);
		gui.ep.epm.tgm[2].setEnabled(sel.size() == 1 && !isFamm);
		gui.ep.epm.bm[4].setEnabled(gz.hasZoom);
		gui.ep.epm.bm[1].setEnabled(false);

		gui.ep.epm.bm[8].setEnabled(sel.size() > 0 && gr.allowDelete(gr.gml.singleMark));

		gui.ep.epm.bm[7].setEnabled(sel.size() > 0);
		gui.ep.epm.ptbm.cbm[0].setEnabled(false);
		gui.ep.epm.ptbm.cbm[1].setEnabled(sel.size() > 0);

		// Device flags decide which controls apply; the mylar button and scale fields also need
		// firstSep, true only when gim.rot is negative and the device is neither split nor a
		// round-mounter BIFEBI.
		boolean isAV = (gui.evo.def.ppDevice == EskoPatcherModel.AVFLEXOLOGIC
				|| gui.evo.def.ppDevice == EskoPatcherModel.FAMM);
		boolean isPlot = (gui.evo.def.ppDevice == EskoPatcherModel.PLOT);
		boolean isDrill = (gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
		boolean isBifi = (gui.evo.def.ppDevice == EskoPatcherModel.BIFEBI && gui.evo.def.roundMounter);
		boolean isHeaford = gui.evo.isHeadfordType();
		boolean isSplit = gui.evo.def.ppDevice == EskoPatcherModel.SPLIT;
		boolean isPremount = gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT;
		boolean isMountCutWF = (gui.evo.def.ppDevice == EskoPatcherModel.MOUNTCUT);

		boolean hasMount = (isPlot || isMountCutWF) & !gui.evo.def.getCutMylar();
		boolean hasScale = isPlot || isAV || isBifi || isMountCutWF;
		gui.ep.epm.tim.setEnabled(!isSplit);
		boolean firstSep = (gim.rot < 0 && !isSplit && !isBifi);
		gui.ep.epm.bm[14].setEnabled(firstSep);
		gui.ep.epm.dvm[0].setEnabled(hasScale && firstSep);
		gui.ep.epm.dvm[1].setEnabled(hasMount && firstSep);
		boolean en = gr.isEnabled();

		// Scale fields are editable only while the panel is enabled on plot, premount, AV, round
		// BIFEBI or mount-cut devices.
		boolean ripEn = en && (isPlot || isPremount || isAV || isBifi || isMountCutWF);

		gui.ep.epm.dvm[0].setEditable(ripEn);
		gui.ep.epm.dvm[1].setEditable(ripEn);
		// With nothing selected only the group button is turned on, and the rest, including the
		// isChanging guard, is skipped.
		if (sel.size() == 0) {
			gui.ep.epm.bm[13].setEnabled(true);
			return;
		}
		gui.ep.epm.bm[16].setEnabled(gr.gml.overlap.size() > 0);
		// Raised so that events from the control updates below are ignored by valueChanged;
		// lowered at the end.
		gui.ep.isChanging = true;

		boolean isSingleGroup = true;
		boolean hasGroup = false;
		boolean isedited = false;
		if (sel.size() <= 0)
			sel = gr.getSelectionFromRSO(gr.gml.regmove);

		boolean hasSingle = false;
		int[] cnts = examineSelection(sel);

		boolean isCutpatch = false;
		// isCutpatch looks at the first selected patch only; isedited becomes true if any mark of
		// any selected patch is edited.
		if (sel.size() > 0) {
			int n = ((Integer) sel.elementAt(0)).intValue();
			isCutpatch |= (gim.jobO.p[n].right != null);
			hasGroup = false;
			for (int i = 0; i < sel.size(); i++) {
				n = ((Integer) sel.elementAt(i)).intValue();

				if (!isedited) {
					for (int q = 0; q < gim.jobO.p[n].regp.size(); q++) {
						RegPair pr = (RegPair) gim.jobO.p[n].regp.elementAt(q);
						for (int z = 0; z < pr.getSize(); z++) {
							if (pr.isEdited(z)) {
								isedited |= true;
								break;
							}
						}
						if (isedited) {
							break;
						}
					}
				}
			}
		}

		// cnts[0] counts distinct groups and cnts[1] ungrouped patches. Example: three members of
		// one group give {1,0}, a single group, so the button shows the ungroup icon and help 317.
		isSingleGroup = (cnts[0] == 1 && cnts[1] == 0);
		boolean isSinglePatch = (cnts[0] == 0 && cnts[1] == 1);
		hasSingle = cnts[1] > 0;
		hasGroup = hasGroup & !hasSingle;
		isGroup = hasGroup;
		// Area recalculation needs exactly one ungrouped patch without a right part.
		boolean allowRecalc = true;
		allowRecalc &= sel.size() == 1;
		allowRecalc &= isSinglePatch;
		allowRecalc &= !isCutpatch;
		gui.ep.epm.bm[15].setEnabled(allowRecalc);

		String hlp = isSingleGroup ? gui.evo.blang.getHelp(317) : gui.evo.blang.getHelp(316);

		gui.ep.epm.bm[13].setToolTipText(hlp);
		boolean enableAddMark = isSingleGroup || isSinglePatch;
		gui.ep.epm.bm[13].setEnabled(true);
		boolean enableJobName = enableAddMark;
		enableJobName &= gui.evo.def.ppDevice != EskoPatcherModel.SPLIT;

		boolean jobNameisSelected = getJobNameOnMasterInSelection(sel);
		gui.ep.epm.ptbm.cbm[0].setSelected(jobNameisSelected);
		gui.ep.epm.ptbm.cbm[0].setEnabled(enableJobName);
		if (gui.ep.epm.ptbm.carrierJobName != null) {
			gui.ep.epm.tim.setValue(gui.ep.epm.ptbm.carrierJobName);
		}
		gui.ep.epui.mbt[13].setIcon(isSingleGroup ? gui.ep.epm.ungroupIcon : gui.ep.epm.groupIcon);

		gui.ep.epm.ptbm.cbm[1].setEnabled(enableAddMark || sel.size() > 0);
		if (sel.size() == 1) {
			int n = ((Integer) sel.elementAt(0)).intValue();
			gui.ep.epm.ptbm.cbm[1].setSelected(gim.jobO.p[n].isHidden);
		}

		// Adding a centre mark needs a single group or patch on BIFEBI, AV, plot, HOLES or
		// Headford-type devices; HOLES uses tgm[0], the others bm[12], which is also off for cut
		// patches. Reset (bm[7]) is offered for cut patches or for edited marks where marks can be
		// added.
		boolean bif = gui.evo.def.ppDevice == EskoPatcherModel.BIFEBI;
		boolean hasAddmark = enableAddMark && (bif || isAV || isPlot || isDrill || isHeaford);
		gui.ep.epm.bm[12].setEnabled(hasAddmark && !isDrill && !isCutpatch);
		gui.ep.epm.tgm[0].setEnabled(hasAddmark && isDrill);
		gui.ep.epm.bm[7].setEnabled(isCutpatch || (isedited && hasAddmark));
		gui.ep.isChanging = false;
	}

	/**
	 * Returns {distinct group numbers, ungrouped patches}; e.g. patches of groups 2, 2 and 5 plus
	 * one ungrouped give {2, 1}.
	 */
	private int[] examineSelection(Vector sel) {
		Vector<Integer> groups = new Vector<Integer>();
		int[] res = new int[2];
		res[1] = 0;
		res[0] = 0;
		for (int i = 0; i < sel.size(); i++) {
			int n = ((Integer) sel.elementAt(i)).intValue();
			if (gim.jobO.p[n].group >= 0) {
				if (!groups.contains(new Integer(gim.jobO.p[n].group)))
					groups.addElement(new Integer(gim.jobO.p[n].group));
			} else
				res[1]++;
		}
		res[0] = groups.size();
		return res;
	}

	/**
	 * A single selected patch is set whatever its master flag; in a larger selection every master
	 * is set. Each set patch's label is then refitted.
	 */
	private void setJobNameOnMasterInSelection(Vector sel, boolean b) {
		if (sel.size() == 1) {
			int n = ((Integer) sel.elementAt(0)).intValue();
			gim.jobO.p[n].setDisplayJobName(b);
			setJobnameLabel(gim.jobO.p[n], gim.jobO.p[n].getDisplayJobName());
		} else {
			for (int i = 0; i < sel.size(); i++) {
				int n = ((Integer) sel.elementAt(i)).intValue();
				if (gim.jobO.p[n].gi.isMaster) {
					gim.jobO.p[n].setDisplayJobName(b);
					setJobnameLabel(gim.jobO.p[n], gim.jobO.p[n].getDisplayJobName());
				}
			}
		}
	}

	/**
	 * Reports the single patch's flag, the first master's in a larger selection, or false.
	 */
	private boolean getJobNameOnMasterInSelection(Vector sel) {
		if (sel.size() == 1) {
			int n = ((Integer) sel.elementAt(0)).intValue();
			return gim.jobO.p[n].getDisplayJobName();
		} else {
			for (int i = 0; i < sel.size(); i++) {
				int n = ((Integer) sel.elementAt(i)).intValue();
				if (gim.jobO.p[n].gi.isMaster) {
					return gim.jobO.p[n].getDisplayJobName();
				}
			}
		}
		return false;
	}

	/**
	 * Sets the hidden state on each listed patch and removes it from its group and cluster,
	 * recalculating after each patch with that patch as the forced recut. A moved-mark selection
	 * on the changed patch is cleared. Returns the working job for the caller to store.
	 */
	public JobObject doHide(Vector v, boolean state, boolean doCheckCollision) {
		startBar(gui.evo.blang.getMessage(365));
		int n = 0;
		updateBar(10);
		for (int i = 0; i < v.size(); i++) {
			n = ((Integer) v.elementAt(i)).intValue();
			gim.jobO.p[n].isHidden = state;
			gim.jobO.p[n].group = -1;
			gim.jobO.p[n].cluster = -1;
			gim.jobO.p[n].gi.isMaster = false;
			doRecalculateRegistermarks(false, n, doCheckCollision);
			if (gr.gml.regmove != null && gr.gml.regmove.index == n) {
				gr.clearSelection();
				gr.gml.regmove = null;
				gr.gml.regSel = null;
			}
		}
		updateBar(60);
		refreshPanel();
		stopBar();
		return gim.jobO;
	}

	/**
	 * True when checkCodeOnPar accepts code for any patched, master or reference entry that has a
	 * pair list.
	 */
	public boolean checkCode(String code, JobObject jobO) {
		for (int q = 0; q < jobO.NumberOfImages; q++) {
			if ((jobO.p[q].isPatched || jobO.p[q].sepType == Par.MASTER
					|| jobO.p[q].sepType == Par.REFERENZ) && (jobO.p[q].regp != null)) {
				if (gui.ep.epm.clt.checkCodeOnPar(code, jobO.p[q]))
					return true;
			}
		}

		return false;
	}

	/**
	 * Collects one pair per distinct position of the first pair's LEFT mark, over valid or
	 * reference patches whose first LEFT mark is not dummy. Positions compare by exact equality in
	 * RPExists.
	 */
	private Vector<RegPair> findUniquePatches() {
		Vector<RegPair> placedMarks = new Vector<RegPair>();
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (!gim.isValidPatch(gim.jobO.p[n], n) && !gim.jobO.p[n].isRefMark())
				continue;
			int q = 0;
			RegPair pr = (RegPair) gim.jobO.p[n].regp.elementAt(q);
			if (pr.isDummy(RegPair.LEFT))
				continue;
			if (RPExists(placedMarks, pr) < 0) {
				placedMarks.addElement(pr);
			}
		}
		return placedMarks;
	}

	/**
	 * Regenerates or renumbers the marks of the working patches and returns true on failure,
	 * stopping at that patch. Mount-cut devices skip everything and return false. gim.all must not
	 * be empty, since element 0 is read before the loop.
	 */
	public boolean doRecalculateRegistermarks(boolean reset, int forceReCut, boolean doCheckCollision) {
		boolean isMountCut = (gui.evo.def.ppDevice == EskoPatcherModel.MOUNTCUT);
		if (isMountCut)
			return false;
		gz.setToWait();
		gui.dp.getCdiPixels(gim.jobO);
		RecalcObject ro = new RecalcObject();
		int n;
		System.out.println("-------------> doRecalculateRegistermarks() !");
		bordergap = gim.pp.bordergap;
		String colorLetter = null;
		int i = 0;
		n = gim.all.elementAt(i).intValue();
		CombineImages ci = new CombineImages(gui.evo, gui);
		gim.allSepNames = ci.findAllPatchedSeparations(gim.jobO);
		ro.job_name = null;
		ro.orig_extension = null;
		// Per-colour counters: cnts numbers marks on devices where isMacroflexType holds,
		// patchCnts gives each pair its pair_nr.
		ro.cnts = new int[gui.ep.epm.clt.colorCode.length];
		for (i = 0; i < gui.ep.epm.clt.colorCode.length; i++)
			ro.cnts[i] = 0;
		ro.patchCnts = new int[gui.ep.epm.clt.colorCode.length];
		// Mark numbering starts at 0, at countStart on AVFLEXOLOGIC and FAMM, and at 1 whenever a
		// master separation exists, which overrides countStart.
		ro.setMarkCount(0);
		int ppdev = gui.evo.def.ppDevice;

		if (ppdev == EskoPatcherModel.AVFLEXOLOGIC || ppdev == EskoPatcherModel.FAMM)
			ro.setMarkCount(countStart);
		if (gim.mastersepIndex >= 0)
			ro.setMarkCount(1);

		// Progress step per patch, e.g. 4 patches give 25; right parts add a step too, so the
		// value can pass 100.
		ro.updateValue = 100.0 / (double) gim.all.size();
		ro.utmp = 0.0;
		ro.colorIndex = -1;
		gui.sepPrints = new Vector();
		ro.masterSep_index = -1;
		for (i = 0; i < gim.all.size(); i++) {
			n = gim.all.elementAt(i).intValue();
			if (recalcPatchN(ro, ci, n, reset, forceReCut, doCheckCollision)) {
				return true;
			}
		}
		// On plot devices with a master separation, marks are renumbered by position, so patches
		// sharing a mark position share a number.
		if (ro.masterSep_index >= 0 && ppdev == EskoPatcherModel.PLOT) {
			Vector<RegPair> v = findUniquePatches();
			System.out.println("doRecalculateRegistermarks() found " + v.size() + " different rm-positions");
			setPlotMasterRMNumbers(v, ci);
		}
		// Keeps the separation names starting with the first patch's job name and appends its
		// extension.
		gim.allSepNames = getMySeps(gim.allSepNames, ro.job_name, ro.orig_extension);
		gui.dp.getCdiPixels(gim.jobO);
		ci = null;
		gz.setToNormal();
		return false;
	}

	/**
	 * Decides whether marks are rebuilt for patch n: yes when reset is set, when it has no cut
	 * line, or when it has one and is the forced recut; never for gr.masterPatchIndex. Example: a
	 * cut patch during a plain regroup (reset false, forceReCut -1) keeps its marks. A right part
	 * is recalculated with the same decision, and either failure returns true.
	 */
	private boolean recalcPatchN(RecalcObject ro, CombineImages ci, int n, boolean reset, int forceReCut,
			boolean doCheckCollision) {
		int mastersep = gr.masterPatchIndex;
		boolean hasCutLine = gim.jobO.p[n].cutCoord >= 0;
		boolean initRMs = reset || (hasCutLine && n == forceReCut) || (!hasCutLine);
		initRMs &= n != mastersep;
		// Cut patches being rebuilt first get their cut info recomputed by CorrectMarksForCut.
		if (hasCutLine && initRMs) {
			System.out.println("doRecalculateRegistermarks() patch with cutline:!");
			CorrectMarksForCut cmfc = new CorrectMarksForCut(gim.jobO.p[n], gui.evo.def.ppDevice);
			gim.jobO.p[n] = cmfc.setCutInfo();
		}

		Par pa = recalculateForOnePar(ro, ci, gim.jobO.p[n], n, initRMs, doCheckCollision);
		if (pa == null)
			return true;
		if (pa.right != null) {
			pa.right = recalculateForOnePar(ro, ci, pa.right, n, initRMs, doCheckCollision);
			if (pa.right == null)
				return true;
		}
		gim.jobO.p[n] = pa;
		return false;
	}

	/**
	 * Recalculates one Par and returns it, or null on failure. Edited marks not being reset are
	 * kept; an unedited non-master group member loses its marks and image distance; any other
	 * patch gets fresh marks from setPatcherValues with collision checks. The label is then
	 * fitted, marks of valid or reference patches numbered and the frame corrected.
	 */
	public Par recalculateForOnePar(RecalcObject ro, CombineImages ci, Par p, int n, boolean initRMs,
			boolean doCheckCollision) {
		ro.utmp += ro.updateValue;
		updateBar((int) ro.utmp);
		String color = CombineImages.getColorindexFromBasename(gim.jobO, p.p_basename);
		ro.colorIndex = gui.ep.epm.clt.findColorIndexFromText(color);
		// An unknown colour calls Converter.doBreak and returns null.
		if (ro.colorIndex < 0) {
			Converter.doBreak();
			ci = null;
			return null;
		}
		p.defaultFrame = gui.evo.defaultFrame;
		boolean isedi = isEdited(p) && !initRMs;
		boolean mastersep = (p.sepType == Par.MASTER);
		if (mastersep)
			ro.masterSep_index = n;
		if ((!p.gi.isMaster && p.group >= 0) || isedi) {
			if (!isedi) {
				p.gi.setImageDistance(0.0);
				p.regp = new Vector();
			}
		} else {
			p = gim.pp.setPatcherValues(gui, ho, gim.jobO, p, p, p.getScanOrientation(), gim.jobO.doTranform90,
					gui.ep.epm.clt.colorCode[ro.colorIndex], p.getNumberOfPatches(), p.p_basename,
					mastersep || p.sepType == Par.REFERENZ, initRMs, gui.evo.getPatcherFont());
			if (p == null) {
				gz.setToNormal();
				return null;
			}

			DPoint fontSize = new DPoint(gui.evo.getPatcherFont().getActualFontWidth(),
					gui.evo.getPatcherFont().getActualFontHeight());
			// With front registration the mark font is made square by using the height for both
			// sizes; the real job stores these sizes.
			if (gui.evo.def.frontReg)
				fontSize.setX(fontSize.getY()); // we want square marks !
			gim.realjobO.registerFontW = fontSize.getX();
			gim.realjobO.registerFontH = fontSize.getY();
			for (int q = 0; q < p.regp.size(); q++) {
				boolean hidden = p.isHidden;
				RegPair pr = (RegPair) p.regp.elementAt(q);
				for (int z = 0; z < pr.getSize(); z++) {
					RegisterMark rm = pr.getMarkAt(z);
					int ref_move = -1;
					if (p.isRefMark())
						ref_move = n;
					int[] coll = gr.getCheckArray(n, gui.ep.respectRefSep);
					// Hidden patches and dummy marks keep their previous collision flag.
					if (!rm.dummy && !hidden)
						rm.collision = gr.checkCollision(rm, coll, doCheckCollision);
					if (rm.collision)
						System.out.println("q=" + q + " z=" + z);
					pr.setMarkAt(rm, z);
					p.regp.setElementAt(pr, q);
				}
			}

		}
		setJobnameLabel(p, p.getDisplayJobName());
		DPoint regDim = null;
		if (gim.isValidPatchEvenWhenDisabled(p, n) || p.isRefMark()) {
			boolean drill = (gui.evo.def.ppDevice == EskoPatcherModel.HOLES);
			// On devices where isMacroflexType holds, every mark gets the next per-colour number
			// and the colour letter; elsewhere each visible non-dummy mark gets the patch counter
			// and marks past the first lose their letter. Example on AVFLEXOLOGIC with countStart
			// 5: the first visible patch's marks get 5, the next visible patch's get 6.
			for (int q = 0; q < p.regp.size(); q++) {
				RegPair pr = (RegPair) p.regp.elementAt(q);
				pr.setProperties(gui.evo.def.ppDevice, gui.evo.def.jobNumberOnRegMark, true);
				for (int z = 0; z < pr.getSize(); z++) {
					if (gui.evo.isMacroflexType()) {
						pr.setNumber(z, ro.cnts[ro.colorIndex]++);
						pr.setColorLetter(z, color);
					} else if (!pr.isDummy(z) && !p.isHidden) {
						System.out.println("doRecalc() AV&CO markCount=" + ro.getMarkCount() + " is hidden="
								+ p.isHidden);
						pr.setNumber(z, ro.getMarkCount());
						if (z != 0)
							pr.setColorLetter(z, "");
					}
					// pair_nr is the number of visible patches of this colour counted before this
					// one, whose changes saveValues counts.
					pr.pair_nr = ro.patchCnts[ro.colorIndex];
					p.regp.setElementAt(pr, q);
					p = setJobNameString(p, q, z);
					regDim = new DPoint(pr.getLeft().getXSize(), pr.getLeft().getYSize());
				}
			}

			// Hidden patches do not advance the counters.
			if (!p.isHidden) {
				ro.setMarkCount(ro.getMarkCount() + 1);
				ro.patchCnts[ro.colorIndex]++;
			}
			// Frame correction is skipped on drill devices.
			if (!drill)
				gr.correctFrame(p, n, regDim, bordergap, false, 0);
		}
		// The job name comes from the first patch's base file, cut before the last underscore,
		// e.g. plate_cyan.tif gives plate with its type from Converter.getFileType. Without an
		// underscore past index 0 the whole name is kept and no extension is set.
		if (ro.job_name == null) {
			ro.job_name = p.basefile;
			int id = ro.job_name.lastIndexOf("_");
			if (id > 0) {
				ro.job_name = ro.job_name.substring(0, id);
				ro.orig_extension = Converter.getFileType(p.basefile);
			}
		}

		if (p == null) {
			ci = null;
			return null;
		}
		return p;
	}

	/**
	 * Gives every mark of a patch its position in v plus 1 as number, together with the patch's
	 * colour letter; e.g. the third distinct position numbers 3. A position not found calls
	 * Converter.doBreak.
	 */
	private void setPlotMasterRMNumbers(Vector<RegPair> v, CombineImages ci) {
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (!gim.isValidPatch(gim.jobO.p[n], n) && !gim.jobO.p[n].isRefMark())
				continue;
			String color = CombineImages.getColorindexFromBasename(gim.jobO, gim.jobO.p[n].p_basename);
			int q = 0;
			RegPair pr = (RegPair) gim.jobO.p[n].regp.elementAt(q);
			if (pr.isDummy(RegPair.LEFT))
				continue;
			int index = 0;
			if ((index = RPExists(v, pr)) >= 0) {
				for (int r = 0; r < gim.jobO.p[n].regp.size(); r++) {
					RegPair pra = (RegPair) gim.jobO.p[n].regp.elementAt(r);
					for (int z = 0; z < pra.getSize(); z++) {
						pra.setNumber(z, index + 1);
						pra.setColorLetter(z, color);
					}
					gim.jobO.p[n].regp.setElementAt(pra, r);
				}
			} else {
				System.out.println("Error, some marks are unidentified !");
				Converter.doBreak();
			}
		}
	}

	/**
	 * Index of the first pair in v whose LEFT mark has exactly rp's coordinates, or -1.
	 */
	public int RPExists(Vector<RegPair> v, RegPair rp) {
		int n, ret = -1;
		RegisterMark m1 = rp.getMarkAt(RegPair.LEFT);
		for (n = 0; n < v.size(); n++) {
			RegisterMark m2 = v.elementAt(n).getMarkAt(RegPair.LEFT);
			if (m2.getOrig_X() == m1.getOrig_X() && m2.getOrig_Y() == m1.getOrig_Y())
				return n;
		}
		return ret;
	}

	/**
	 * True if any mark of p is flagged edited.
	 */
	public boolean isEdited(Par p) {
		boolean r = false;
		for (int s = 0; s < p.regp.size(); s++) {
			RegPair rp = (RegPair) p.regp.elementAt(s);
			for (int q = 0; q < rp.getSize(); q++) {
				RegisterMark rm = rp.getMarkAt(q);
				if (rm.getEdit()) {
					r = true;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Keeps entries starting with base and appends ext to each; a null base gives an empty list.
	 */
	public Vector getMySeps(Vector in, String base, String ext) {
		Vector res = new Vector();
		if (base == null)
			return res;
		for (int n = 0; n < in.size(); n++) {
			if (in.elementAt(n).toString().startsWith(base)) {
				res.addElement(in.elementAt(n).toString() + ext);
			}
		}
		return res;
	}

	/**
	 * -1 when no patch is grouped, so the next group number becomes 0.
	 */
	public int getMaxGroupNumber() {
		int ret = -1;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (gim.jobO.p[n].group > ret)
				ret = gim.jobO.p[n].group;
		}
		return ret;
	}

	public int getMaxClusterNumber() {
		int ret = -1;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (gim.jobO.p[n].cluster > ret)
				ret = gim.jobO.p[n].cluster;
		}
		return ret;
	}

	/**
	 * Masters of the given cluster, or null when the cluster is negative or has no master; counted
	 * first so the array fits.
	 */
	public int[] getMastersFromCluster(int cluster) {
		int ret = 0;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if ((cluster >= 0 && gim.jobO.p[n].cluster == cluster) && gim.jobO.p[n].gi.isMaster)
				ret++;
		}
		if (ret <= 0)
			return null;
		int[] res = new int[ret];
		ret = 0;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if ((cluster >= 0 && gim.jobO.p[n].cluster == cluster) && gim.jobO.p[n].gi.isMaster) {
				res[ret++] = n;
			}
		}
		return res;
	}

	/**
	 * Indices of reference-mark patches, or null if there are none.
	 */
	public int[] getRefMarks() {
		int ret = 0;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (gim.jobO.p[n].isRefMark())
				ret++;
		}
		if (ret <= 0)
			return null;
		int[] res = new int[ret];
		ret = 0;
		for (int i = 0; i < gim.all.size(); i++) {
			int n = gim.all.elementAt(i).intValue();
			if (gim.jobO.p[n].isRefMark()) {
				res[ret++] = n;
			}
		}
		return res;
	}

	/**
	 * Returns a position within v, not a patch index. A member counts only if it matches both
	 * running minima when reached, and the last such member wins; the first member always
	 * qualifies, so -1 comes only from an empty v. Example: (0,10) then (5,0) gives 0, since the
	 * second member is not leftmost.
	 */
	public int getLeftMostBottomMember(Vector v) {
		int i, n;
		double xmin = 100000.0, ymin = 100000.0, y_st;
		int ret = -1;
		for (i = 0; i < v.size(); i++) {
			n = ((Integer) v.elementAt(i)).intValue();
			y_st = DispMethods.getYPatchpos(gim.jobO.p[n]);
			if (gim.jobO.p[n].getPatchXPosition() < xmin)
				xmin = gim.jobO.p[n].getPatchXPosition();
			if (y_st < ymin)
				ymin = y_st;
			if (xmin == gim.jobO.p[n].getPatchXPosition() && ymin == y_st) {
				ret = i;
			}
		}
		return ret;
	}

	public boolean isNotElementOf(Vector sel, int n) {
		boolean ret = true;
		for (int i = 0; i < sel.size(); i++) {
			int q = ((Integer) sel.elementAt(i)).intValue();
			if (q == n)
				return false;
		}
		return ret;
	}

	public void removeElement(Vector sel, int n) {
		for (int i = 0; i < sel.size(); i++) {
			int q = ((Integer) sel.elementAt(i)).intValue();
			if (q == n)
				sel.removeElementAt(i);
		}
	}

	/**
	 * Exact, case-sensitive match on p_basename; the elements are kept as they are.
	 */
	public Vector filterByName(Vector v, JobObject jobO, String name) {
		Vector res = new Vector();
		for (int z = 0; z < v.size(); z++) {
			int q = ((Integer) v.elementAt(z)).intValue();
			if (jobO.p[q].p_basename.equals(name))
				res.addElement(v.elementAt(z));
		}
		return res;
	}

	/**
	 * Shortens the mark's separation name to the room between this mark and the next mark on the
	 * same side, or the patch edge for the last one, minus 2. Characters fit as round(room / font
	 * width) - 1, less the number label's length minus 1. Example: room 40, width 4 gives 9; a
	 * label of length 2 leaves 8, so a 12-character name gets limit 7. No room or an exception
	 * gives an empty name.
	 */
	public Par setJobNameString(Par p, int rp_index, int rm_index) {
		DBox patch = GroupImagesModel.getPatchBounds(p);
		DBox ce[] = gim.getRMBoundsOfOnePatchOnOneSide(p, rp_index, rm_index);
		RegPair pr = (RegPair) p.regp.elementAt(rp_index);
		RegisterMark my = pr.getMarkAt(rm_index);
		DBox myRMPos = gim.getRMBounds(my);
		double freespace = 0;
		int i = -1;
		// Finds this mark among the side's marks by exact position; if it is not found i stays -1,
		// and with more than one mark ce[0] becomes the neighbour.
		for (int n = 0; n < ce.length; n++) {
			if (ce[n].getY().doubleValue() == myRMPos.getY().doubleValue() && ce[n].getX().doubleValue() == myRMPos.getX().doubleValue()) {
				i = n;
			}
		}
		if (ce.length == 1 || i == ce.length - 1)
			freespace = patch.getMaxY() - myRMPos.getMaxY() - 2;
		else
			freespace = ce[i + 1].getY() - myRMPos.getMaxY() - 2;
		int no_chars = (int) (freespace / my.getTextFontDimension().getX() + 0.5) - 1;
		String nrLabel = my.getNumberLabel(gui.evo.def.ppDevice, true);
		no_chars -= (nrLabel.length() - 1);
		String basename = my.separation_name;
		try {
			if (no_chars < basename.length() & no_chars > 0)
				basename = Converter.getShortName(basename, no_chars - 1);
			else if (no_chars <= 0)
				basename = "";
		} catch (Exception ex) {
			basename = "";
		}
		my.setUsedJobName(basename);
		pr.setLabel(rm_index, gui.evo.def.ppDevice, true);
		p.regp.setElementAt(pr, rp_index);
		return p;
	}

	/**
	 * Does nothing if any selected patch has a cut line. A manual event records the group command,
	 * then groups when the selection holds single images and otherwise ungroups; an automatic
	 * event auto-groups without collision checks. Exceptions are swallowed.
	 */
	public void doGroupEvent(boolean auto) {
		gui.ep.setGroupImages(this);
		for (int i = 0; i < gr.gml.sel.size(); i++) {
			int n = ((Integer) gr.gml.sel.elementAt(i)).intValue();
			if (gim.jobO.p[n].cutCoord >= 0)
				return;
		}
		try {
			if (gr.gml.sel.size() > 0 & !auto) {
				gui.gb.addGroupCommand(gr.gml.sel);
				if (gr.hasSingleImages(gr.gml.sel)) {
					boolean doCheckCollision = true;
					doGroup(gr.gml.sel, doCheckCollision);
					refreshPanel();
				} else {
					// ungroup
					boolean doCheckCollision = true;
					initUngroup(doCheckCollision);
				}

			} else if (auto) {
				gui.ep.isChanging = true;
				boolean doCheckCollision = false;
				if (gz.autoGroupPatches(doCheckCollision)) {
					setValues(gr.gml.sel);
					gr.repaint();
				}
				gui.ep.isChanging = false;
				refreshPanel(); // refresh the picture !
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles hiding of the selection to the inverse of the hide checkbox, as VK_X does in
	 * key_pressed.
	 */
	public void key_typed(int b_k) {
		// 24 is the Ctrl+X character
		if (b_k == 24) {
			if (gui.ep.epm.ptbm.cbm[1].isEnabled() && gr.gml.sel.size() > 0) {
				gui.ep.isChanging = true;
				boolean state = !gui.ep.epm.ptbm.cbm[1].getModelValue();
				boolean doCheckCollision = true;
				gim.jobO = doHide(gr.gml.sel, state, doCheckCollision);
				setValues(gr.gml.sel);
				gr.repaint();
				gui.ep.isChanging = false;
			}
		}
	}

	public boolean getCtrl() {
		return gui.mgk.ctrl;
	}

	public boolean getAlt() {
		return gui.mgk.alt;
	}

	/**
	 * The zoom icon and cursor follow the Ctrl state on both press and release; actions run only
	 * on release. The zoom shortcuts return early so the arrow handling below is not reached.
	 */
	public void key_pressed(int b_k, boolean press) {
		boolean ctrl = gui.mgk.ctrl;
		if (gui.ep.epm.tgm[1].getModelValue()) {
			gui.ep.epui.mtb[1]
					.setIcon(ctrl ? gui.ep.epm.zoomMinus : gui.ep.epm.zoomPlus);
			gz.setCursor(false);
		}
		if (press)
			return;

		if (b_k == KeyEvent.VK_DELETE) {
			System.out.println("Delete Mark");
			if (gr.allowDelete(gr.gml.singleMark)) {
				gim.jobO = deleteRM(gim.jobO);
			}
		} else if (b_k == KeyEvent.VK_G) {
			System.out.println("Group event");
			doGroupEvent(false);
		} else if (b_k == KeyEvent.VK_X) {
			System.out.println("Do Hide");
			if (gui.ep.epm.ptbm.cbm[1].isEnabled() && gr.gml.sel.size() > 0) {
				gui.ep.isChanging = true;
				boolean state = !gui.ep.epm.ptbm.cbm[1].getModelValue();

				boolean doCheckCollision = true;
				gim.jobO = doHide(gr.gml.sel, state, doCheckCollision);
				setValues(gr.gml.sel);
				gr.repaint();
				gui.ep.isChanging = false;
			}
		} else if (b_k == KeyEvent.VK_M && 0 > 0) {
			if (mw != null) {
				if (mw.isVisible())
					mw.setVisible(false);
				else
					mw.setVisible(true);
			}
		} else if (b_k == KeyEvent.VK_A && ctrl) {
			System.out.println("CTRL A Select all Patches");
			gr.gml.selectAll();
		} else if (b_k == KeyEvent.VK_PLUS && ctrl) {
			gz.doZoomIn();
			return;
		} else if (b_k == KeyEvent.VK_MINUS && ctrl) {
			gz.doZoomOut();
			return;
		}
		if (b_k == KeyEvent.VK_UP)
			gz.doMoveUp();
		else if (b_k == KeyEvent.VK_DOWN)
			gz.doMoveDown();
		else if (b_k == KeyEvent.VK_LEFT)
			gz.doMoveLeft();
		else if (b_k == KeyEvent.VK_RIGHT)
			gz.doMoveRight();
		else if (b_k == KeyEvent.VK_F11)
			gz.doZoomAll();
		else if (b_k == KeyEvent.VK_R && gui.evo.dProp.debugACMPP && gui.ep.epm.tableMode != 1) {
		}
	}

	/**
	 * Adds an extra hole at pt. For a cut patch the cut lies at patchxpos + cutPosition and a
	 * 5-unit band either side is refused: with the cut at 150, x 160 goes to the right part, x 140
	 * to the left, and x 152 is ignored. Exceptions are swallowed.
	 */
	public void manuallyAddHole(DPoint pt, int n) {
		try {
			RegPair pair = null;
			boolean left = false;
			boolean right = false;
			if (gim.jobO.p[n].right != null) {
				double hole_size = 5.0;
				double cutPos = gim.jobO.p[n].patchxpos + gim.jobO.p[n].cutPosition;
				if (pt.getX() > cutPos + hole_size) {
					pair = (RegPair) gim.jobO.p[n].right.regp.elementAt(0);
					right = true;
				} else if (pt.getX() < cutPos - hole_size) {
					pair = (RegPair) gim.jobO.p[n].regp.elementAt(0);
					left = true;
				} else
					return;
			} else
				pair = (RegPair) gim.jobO.p[n].regp.elementAt(0);
			System.out.println("GI.manuallyAddHole() pair=" + pair + " left=" + left + " right=" + right);
			RegisterMark def = pair.getMarkAt(RegPair.LEFT);
			String color = CombineImages.getColorindexFromBasename(gim.jobO, gim.jobO.p[n].p_basename);
			int colorIndex = gui.ep.epm.clt.findColorIndexFromText(color);
			String letter = gui.ep.epm.clt.colorCode[colorIndex];
			// The hole is an edited, unlabelled ADDITIONALHOLE mark at pt, paired with a dummy
			// mark of the same kind.
			RegisterMark wrm = new RegisterMark(def.filename, def.getXSize(), def.getYSize(),
					def.getTextFontDimension(), RegisterMark.ADDITIONALHOLE);
			wrm.setLabelProperties(false, false, def.separation_name, letter);
			wrm.setLabel(gui.evo.def.ppDevice, gui.evo.def.jobNumberOnRegMark, true);
			wrm.masterMark = false;
			wrm.setTextFontDimension(def.getTextFontDimension().clone());
			wrm.setEdit(true);
			wrm.setOrig_X(pt.getX());
			wrm.setOrig_Y(pt.getY());
			wrm.setHasLabel(false);
			RegisterMark nrm = new RegisterMark(def.filename, def.getXSize(), def.getYSize(),
					def.getTextFontDimension(), RegisterMark.ADDITIONALHOLE);
			nrm.setLabelProperties(false, false, def.separation_name, letter);
			nrm.dummy = true;
			nrm.vert = false;
			nrm.masterMark = false;
			nrm.setEdit(false);
			// The new pair is appended to the chosen part; setPatchEdited is applied to patch n in
			// both cases.
			RegPair pr = new RegPair(wrm, nrm);
			if (right) {
				gim.jobO.p[n].right.regp.addElement(pr);
				gim.jobO = setPatchEdited(gim.jobO, n);
				setValues();
				gui.dp.getCdiPixels(gim.jobO);
				setJobnameLabel(gim.jobO.p[n].right, gim.jobO.p[n].right.getDisplayJobName());
			} else {
				gim.jobO.p[n].regp.addElement(pr);
				gim.jobO = setPatchEdited(gim.jobO, n);
				setValues();
				gui.dp.getCdiPixels(gim.jobO);
				setJobnameLabel(gim.jobO.p[n], gim.jobO.p[n].getDisplayJobName());
			}
			gr.checkCollisionForAllRegistermarks();

			gr.repaint();
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a centre mark to the first pair, midway between its two right-most marks at the LEFT
	 * mark's height. If the selected table row is the group master row it goes on the master
	 * patch, flagged as master mark; else on the first selected patch, or all masters of its
	 * cluster. Example: marks at x 10, 200 and 390 give a centre at 295; a gap under 50 returns
	 * before the collision check.
	 */
	public void doAddMark() {
		int selSep = gui.ep.epui.st.selRow;
		int m = gui.ep.epm.tabelModel.groupMasterIndex;
		int n = -1, mastersep = gr.masterPatchIndex;
		int[] masters = null;
		boolean masterCentermark = false;
		if (selSep == m) {
			n = mastersep;
			masterCentermark = true;
		} else {
			if (gr.gml.sel.size() <= 0) {
				System.out.println("Gi.doAddMark() nothing selected, aborting!");
				return;
			}
			n = ((Integer) gr.gml.sel.elementAt(0)).intValue();
			masters = getMastersFromCluster(gim.jobO.p[n].cluster);
		}
		if (masters == null) {
			masters = new int[1];
			masters[0] = n;
		}

		n = masters[0];
		RegisterMark adm = null;
		try {
			RegPair pair = (RegPair) gim.jobO.p[n].regp.elementAt(0);
			RegisterMark def = pair.getMarkAt(RegPair.LEFT);
			adm = new RegisterMark(def.filename, def.getXSize(), def.getYSize(), def.getTextFontDimension(), RegisterMark.CENTER);
			adm.setLabelProperties(false, false, def.separation_name, def.getColorCode());
			RegisterMark[] res = findTheLastTwo(pair);
			if (res != null) {
				double diff = res[1].getOrig_X() - res[0].getOrig_X();
				if (diff < 50)
					return;
				double pos = res[0].getOrig_X() + diff / 2.0;
				adm.setOrig_X(pos);
				adm.setOrig_Y(def.getOrig_Y());
				adm.setTextFontDimension(def.getTextFontDimension().clone());
				adm.masterMark = masterCentermark;

				adm.setHasLabel(false);
				pair.addMark(adm);
				gim.jobO.p[n].regp.setElementAt(pair, 0);
				gim.jobO = setPatchEdited(gim.jobO, n);
				setValues();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The same mark object is added to the remaining masters.
		if (masters.length > 1 && adm != null) {
			for (int q = 1; q < masters.length; q++) {
				n = masters[q];
				RegPair pair = (RegPair) gim.jobO.p[n].regp.elementAt(0);
				pair.addMark(adm);
				gim.jobO.p[n].regp.setElementAt(pair, 0);
				gim.jobO = setPatchEdited(gim.jobO, n);
				setValues();
			}
		}

		gr.checkCollisionForAllRegistermarks();
		gr.repaint();
	}

	/**
	 * Returns {second right-most, right-most}, or null with fewer than two marks.
	 */
	private RegisterMark[] findTheLastTwo(RegPair pair) {
		RegisterMark[] res = new RegisterMark[2];
		Vector rms = new Vector();
		for (int n = 0; n < pair.getSize(); n++) {
			rms.addElement(pair.getMarkAt(n));
		}
		Vector sort = sortHorizontally(rms);
		if (sort.size() < 2)
			return null;
		res[0] = (RegisterMark) sort.elementAt(1);
		res[1] = (RegisterMark) sort.elementAt(0);
		return res;
	}

	/**
	 * Orders a copy from right to left by repeatedly taking the right-most mark; ties keep the
	 * earlier mark first.
	 */
	private Vector sortHorizontally(Vector regp) {
		Vector in = (Vector) regp.clone();
		Vector res = new Vector();
		while (in.size() > 0) {
			int next = findRightMostMember(in);
			res.addElement(in.elementAt(next));
			in.removeElementAt(next);
		}
		return res;
	}

	/**
	 * Index of the first mark with the greatest x; if no x exceeds -100000 the result is 0.
	 */
	private int findRightMostMember(Vector regp) {
		double max = -100000.0;
		int index = 0;
		for (int n = 0; n < regp.size(); n++) {
			RegisterMark rm = (RegisterMark) regp.elementAt(n);
			if (rm.getOrig_X() > max) {
				index = n;
				max = rm.getOrig_X();
			}
		}
		return index;
	}

	/**
	 * Replaces the selected patches by area patches built over their common bounding box. All Pars
	 * and images are backed up and restored if doAreaPatch fails or the result would not fit. One
	 * patchO is kept per real-job separation, and newMax counts the selected patches per
	 * separation. On success old files are deleted, the selection removed, new patches appended
	 * and all marks regenerated.
	 */
	public void recalculatePatch(Vector sel) {
		if (sel.size() <= 0)
			return;
		Par[] bckup = new Par[gim.jobO.NumberOfImages];
		GImage[] gis = new GImage[bckup.length];
		for (int n = 0; n < gim.jobO.NumberOfImages; n++) {
			bckup[n] = gim.jobO.p[n].copyPar(gim.jobO.p[n]);
			gis[n] = gim.jobO.p[n].gi.copyObject();
		}
		for (int n = 0; n < sel.size(); n++) {
			System.out.println("Sel=" + sel.elementAt(n));
		}
		int index = ((Integer) sel.elementAt(0)).intValue();
		DBox group = gr.findMinMaxFromGroup(sel);
		System.out.println("group size[mm]= " + group);
		Vector<Integer> motherseps = new Vector<Integer>();
		Vector<patchO> ms = new Vector<patchO>();
		// Indexed by real-job separation through getIndexFromBasename.
		int[] newMax = new int[gim.realjobO.NumberOfImages];
		for (int n = 0; n < sel.size(); n++) {
			index = ((Integer) sel.elementAt(n)).intValue();
			int i = getIndexFromBasename(gim.jobO.p[index].basefile);
			newMax[i]++;
			patchO po = new patchO(gim.jobO.p[index], i, index, gim.jobO.p[index].getNumberOfPatches());
			if (!motherseps.contains(new Integer(i))) {
				motherseps.addElement(new Integer(i));
				ms.addElement(po);
			}
		}
		// tmp is passed back into doAreaPatch on each round, so it accumulates the new patches of
		// all separations.
		JobObject tmp = new JobObject(500);
		tmp.setToThisdefault();
		tmp.setCustomPath(gim.realjobO.getCustomPath());
		tmp.NumberOfImages = 0;
		for (int n = 0; n < ms.size(); n++) {
			patchO po = ms.elementAt(n);
			tmp = gim.pp.doAreaPatch(gui.ep, group, po, gim.realjobO, tmp, po.patch);
			// The new patches replace the selection in gim.jobO, whose slots are limited.
			if (tmp != null && gim.jobO.NumberOfImages - sel.size() + tmp.NumberOfImages > gim.jobO.p.length) {
				// On overflow the limit is reported and tmp is cleared, which takes the restore
				// path below.
				new Alarmbox(gui.evo, gui.ep, new String[] { gui.evo.blang.getMessage(394) + " " + gim.jobO.p.length, null, null }, Alarmbox.ALARM);
				tmp = null;
			}
			// The restore copies every backed-up Par and image back and resets the count.
			if (tmp == null) {
				for (int i = 0; i < bckup.length; i++) {
					gim.jobO.p[i] = gim.jobO.p[i].copyPar(bckup[i]);
					gim.jobO.p[i].gi = gis[i].copyObject();
				}
				gim.jobO.NumberOfImages = bckup.length;
				return;
			}
			for (int i = 0; i < tmp.NumberOfImages; i++) {
				tmp.p[i].base_w = gim.jobO.p[0].base_w;
				tmp.p[i].base_h = gim.jobO.p[0].base_h;
			}
			// Patch count per separation is new + old - removed. Example: 6 patches, 2 selected
			// and 3 new give 7, set on that separation's working patches and on tmp's.
			int newNumberOfPatches = tmp.p[0].getNumberOfPatches();
			int oldNumberOfPatches = po.numberOfPatches;
			int deletedNumberOfPatches = newMax[po.mothersep];
			int noPatches = newNumberOfPatches + (oldNumberOfPatches - deletedNumberOfPatches);
			for (int i = 0; i < gim.all.size(); i++) {
				index = gim.all.elementAt(i).intValue();
				int sep = getIndexFromBasename(gim.jobO.p[index].basefile);
				if (po.mothersep == sep) {
					gim.jobO.p[index].setNumberOfPatches(noPatches);
				}
			}
			for (int i = 0; i < tmp.NumberOfImages; i++) {
				tmp.p[i].setNumberOfPatches(noPatches);
			}
		}
		// Each separation's recorded patch file is deleted; a failure is only logged.
		for (int n = 0; n < ms.size(); n++) {
			patchO po = ms.elementAt(n);
			Par patch = po.patch;
			String path = patch.ipath;
			String file = patch.images;
			File fi = new File(path, file);
			if (!fi.delete()) {
				System.out.println("Not possible to delete the old tmp file !");
			}
		}
		// The selection is removed by name before appending, so tmp lands after the remaining
		// entries.
		deleteSelection(sel);
		gim.jobO = addJob(gim.jobO, tmp);
		gim.initAllVector();
		String basepath = gim.jobO.p[0].basepath;
		String basename = gim.jobO.p[0].basefile;
		Vector<Par> v = new Vector<Par>();
		for (int n = 0; n < gim.jobO.NumberOfImages; n++) {
			v.addElement(gim.jobO.p[n].copyPar(gim.jobO.p[n]));
		}
		// A debug file is written from copies of the updated working patches.
		PlatePatcher.createPatcherDebugFile(v, basepath, Converter.getBaseName(basename));
		error = doRecalculateRegistermarks(true, -1, true);
	}

	/**
	 * Copies b's entries after a's count into a's existing slots; a.p must have room for them.
	 */
	private JobObject addJob(JobObject a, JobObject b) {

		int cnt = a.NumberOfImages;
		for (int n = 0; n < b.NumberOfImages; n++) {
			a.p[cnt] = a.p[cnt].copyPar(b.p[n]);
			cnt++;
			a.NumberOfImages = cnt;
		}
		return a;
	}

	/**
	 * Names are collected first because deleteOnePar shifts later entries down, which would make
	 * the selected indices stale.
	 */
	private void deleteSelection(Vector sel) {
		Vector<String> names = new Vector<String>();
		for (int n = 0; n < sel.size(); n++) {
			int index = ((Integer) sel.elementAt(n)).intValue();
			names.addElement(gim.jobO.p[index].images);
		}

		for (int n = 0; n < names.size(); n++) {
			String name = names.elementAt(n);
			int idx = getIndexByName(name);
			if (idx >= 0) {
				deleteOnePar(idx);
			}
		}
		gim.initAllVector();
	}

	/**
	 * Shifts entries after idx down by one through copyPar, e.g. removing 1 of 4 copies 2 to 1 and
	 * 3 to 2 and sets the count to 3; the last slot keeps its old contents.
	 */
	private void deleteOnePar(int idx) {
		int cnt = 0;
		for (int n = 0; n < gim.jobO.NumberOfImages; n++) {
			if (n > idx)
				gim.jobO.p[cnt] = gim.jobO.p[cnt].copyPar(gim.jobO.p[n]);
			if (n != idx)
				cnt++;

		}
		gim.jobO.NumberOfImages--;
	}

	/**
	 * First case-insensitive match, or -1.
	 */
	private int getIndexByName(String name) {
		for (int n = 0; n < gim.jobO.NumberOfImages; n++) {
			if (gim.jobO.p[n].images.equalsIgnoreCase(name))
				return n;
		}
		return -1;
	}

	/**
	 * Pairs a selected patch with its real-job separation index, its working-job index and that
	 * separation's patch count before the area recalculation.
	 */
	public class patchO {
		Par patch;
		int mothersep;
		int idx;
		int numberOfPatches;

		public patchO(Par p, int m, int idx, int numberOfPatches) {
			patch = p;
			mothersep = m;
			this.idx = idx;
			this.numberOfPatches = numberOfPatches;
		}
	}

	/**
	 * First real-job image whose name starts with base, or -1; a null base also gives -1.
	 */
	private int getIndexFromBasename(String base) {
		if (base == null)
			return -1;
		for (int n = 0; n < gim.realjobO.NumberOfImages; n++) {
			if (gim.realjobO.p[n].images.startsWith(base)) {
				return n;
			}
		}
		return -1;
	}

}
