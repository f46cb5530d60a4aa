package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GServer;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Model of the main toolbar of the merger (MergeToolBar, MergeToolBarUi): the host list of
 * machine connections and file devices, the XL and mask workflow combos, the view toggles that
 * choose the second bar, the label, ramp and plate width fields and the switch between the merge
 * view and the queue view of an automated merge server. Each array is indexed as MergeToolBar
 * reads it; the numbers are noted at the arrays.
 */
public class MergeToolBarModel {

	/**
	 * bm: 0 crop, 1 view, 2 x mirror, 3 y mirror, 4 invert, 5 rotate, 6 start, 7 about, 8 load,
	 * 9 save, 10 next and 11 previous hot folder, 12 patcher, 13 auto crop, 14 stagger cut, 15
	 * and 16 order up and down, 17 new image position, 18 line editor, 19 add partial plate, 20
	 * delete partial plate, 21 add and 22 delete auto text, 23 and 24 spare, 25 refresh image set.
	 */
	public final int bMax = 26;
	/**
	 * sm: 0 image, 1 plate, 4 frames, 6 support, 7 label, 8 position and 9 repeat bar (one of them
	 * is on), 2 manual, 3 partial plate, 5 crop marks, 10 use label, 11 vertical label, 12 spare,
	 * 13 overlay, 14 seamless, 15 plate database, 16 lenticular, 17 software MK4, 18 queue view,
	 * 19 plate id.
	 */
	public final int sMax = 20;
	/** cm: 0 hosts and devices, 1 XL workflow, 2 spare, 3 mask workflow, 4 lenses, 5 partial plates, 6 AE hosts. */
	public final int cMax = 7;
	/** dm: 0 lenticular resolution, 1 ramp, 2 sleeve width. */
	public final int dMax = 3;
	public final int lMax = 15;

	public StateModel[] bm;
	public StateModel[] sm;
	public ComboModel[] cm;
	public DimensionModel[] dm;
	public LabelModel[] lm;
	public DoubleValModel[] dvm;
	public TextInputModel tm;
	public ComboModel tc;
	public int[] lenses = new int[0];
	public PlateIdResolution[] pidResolutions;

	public GuiMain gui;
	public EnvironmentObject evo;
	public boolean ignoreEvents = false;
	/** true while the queue view of the automated merge server is shown */
	public boolean queueView = false;
	/** true once an image set of the queue was loaded into the job */
	public boolean loadedSet = false;
	/** autoLoadJob as it was before the queue view, restored when it is left */
	public boolean alJBack = true;
	boolean enabled = true;
	public double single_pixel_boostMc = 150, single_pixel_boostMcLen = 150;
	public double single_pixel_boostMg = 150, single_pixel_boostMgLen = 150;

	public MergeToolBarModel(GuiMain gui) {
		this.gui = gui;
		evo = gui.evo;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		int no = Math.max(jobO.getImageNr(), 0);

		GLF g = evo.glf;
		String[] bi = { g.mtb_crop, g.mtb_view, g.mtb_xmirr, g.mtb_ymirr, g.mtb_invert, g.mtb_rotate, g.mtb_expose,
				g.mtb_info, g.mtb_load, g.mtb_save, g.mtb_hotf, g.mtb_hotf, g.nm_patch, g.nm_autocrop, g.mtb_stag,
				g.mtb_up, g.mtb_down, g.mtb_enter, g.lineedit, null, null, g.mtb_autoalladd, g.mtb_autoalldel, null,
				null, g.d_refresh };
		bm = new StateModel[bMax];
		for (int n = 0; n < bMax; n++)
			bm[n] = new StateModel(false, icon(bi[n]));
		// each button's tooltip names its action as its menu item or help line elsewhere does
		bm[0].setToolTipText(evo.blang.getText(51));
		bm[1].setToolTipText(evo.blang.getHelp(3));
		bm[2].setToolTipText(evo.blang.getHelp(174));
		bm[3].setToolTipText(evo.blang.getHelp(175));
		bm[4].setToolTipText(evo.blang.getHelp(176));
		bm[5].setToolTipText(evo.blang.getHelp(590));
		bm[6].setToolTipText(evo.blang.getText(30));
		bm[8].setToolTipText(evo.blang.getText(7));
		bm[10].setToolTipText(evo.blang.getHelp(607));
		bm[11].setToolTipText(evo.blang.getHelp(608));
		bm[12].setToolTipText(evo.blang.getText(642));
		bm[13].setToolTipText(evo.blang.getText(1306));
		bm[14].setToolTipText(evo.blang.getText(672));
		bm[15].setToolTipText(evo.blang.getText(316));
		bm[16].setToolTipText(evo.blang.getText(317));
		bm[17].setToolTipText(evo.blang.getHelp(104));
		bm[18].setToolTipText(evo.blang.getText(1307));
		bm[19].setToolTipText(evo.blang.getHelp(603));
		bm[20].setToolTipText(evo.blang.getHelp(604));
		bm[21].setToolTipText(evo.blang.getHelp(605));
		bm[22].setToolTipText(evo.blang.getHelp(606));
		bm[25].setToolTipText(evo.blang.getHelp(612));
		bm[19].setLabelText("+");
		bm[20].setLabelText("-");
		String[] si = { g.mtb_image, g.mtb_platesize, g.mtb_hand, g.mtb_partial, g.mtb_frames, g.mtb_cropmarks,
				g.mtb_premount, g.mtb_label, g.mtb_xpos, g.mtb_repeat, g.mtb_autotext, g.mtb_horizontal, g.mtb_testform,
				g.mtb_overlay, g.mtb_nonseamless, g.mtb_database, g.mtb_lenticular, g.mtb_manipulation, g.mtb_stagger,
				g.mtb_mask_off };
		sm = new StateModel[sMax];
		for (int n = 0; n < sMax; n++)
			sm[n] = new StateModel(false, icon(si[n]));
		sm[0].setToolTipText(evo.blang.getText(41));
		sm[1].setToolTipText(evo.blang.getText(466));
		sm[2].setToolTipText(evo.blang.getText(438));
		sm[3].setToolTipText(evo.blang.getText(664));
		sm[4].setToolTipText(evo.blang.getText(145));
		sm[5].setToolTipText(evo.blang.getHelp(197));
		sm[6].setToolTipText(evo.blang.getText(758));
		sm[7].setToolTipText(evo.blang.getText(336));
		sm[8].setToolTipText(evo.blang.getText(618));
		sm[9].setToolTipText(evo.blang.getText(33));
		sm[11].setToolTipText(evo.blang.getHelp(205));
		sm[13].setToolTipText(evo.blang.getHelp(103));
		sm[14].setToolTipText(evo.blang.getHelp(126));
		sm[16].setToolTipText(evo.blang.getHelp(609));
		sm[17].setToolTipText(evo.blang.getHelp(610));
		sm[18].setToolTipText(evo.blang.getHelp(611));
		sm[19].setToolTipText(evo.blang.getHelp(599));
		// the label orientation and seamless toggles show their state in the icon
		sm[11].setIcon(icon(g.mtb_vertical));
		sm[11].setOffIcon(icon(g.mtb_horizontal));
		sm[14].setIcon(icon(g.mtb_seamless));
		sm[14].setOffIcon(icon(g.mtb_nonseamless));
		sm[19].setIcon(icon(g.mtb_mask_on));
		sm[19].setOffIcon(icon(g.mtb_mask_off));
		sm[0].setValue(new Boolean(true));
		sm[15].setValue(new Boolean(evo.def.dbaseSelected));
		sm[16].setValue(new Boolean(evo.def.doLenti));
		sm[17].setValue(new Boolean(evo.def.olmk4));

		cm = new ComboModel[cMax];
		cm[0] = new ComboModel(new Vector<String>(), 0, evo.blang.getText(495));
		cm[1] = new ComboModel(getXLElements(), 0, evo.blang.getText(686));
		cm[2] = new ComboModel(new Vector<String>(), 0, "");
		cm[3] = new ComboModel(getMaskElements(), 0, evo.blang.getText(714));
		cm[4] = new ComboModel(new Vector<String>(), 0, evo.blang.getText(100));
		cm[5] = new ComboModel(new Vector<Object>(), 0, evo.blang.getText(101));
		cm[6] = new ComboModel(new Vector<String>(), 0, evo.blang.getText(495));
		// the tool bar shows a unit beside the partial size combos and the lens combo
		cm[2].setUnit(evo.def.unit);
		cm[4].setUnit("");
		cm[5].setUnit(evo.def.unit);
		tc = new ComboModel(new Vector<String>(), 0, "");

		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm = new DimensionModel[dMax];
		dm[0] = new DimensionModel(evo.def.lentiRes, 0, 10000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(421), "dpi");
		dm[1] = new DimensionModel(evo.def.ramp, 0, 200, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(362), "");
		dm[2] = new DimensionModel(evo.def.sleeve_width, 0, evo.dProp.maxPlate_w, unit, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(139), evo.def.unit);

		lm = new LabelModel[lMax];
		for (int n = 0; n < lMax; n++)
			lm[n] = new LabelModel("");
		dvm = new DoubleValModel[1];
		dvm[0] = new DoubleValModel(setChMain(evo.def.chmain), 0, 1000, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(104), "");
		String label = (jobO.NumberOfImages > 0 && jobO.p[no] != null) ? jobO.p[no].getLabelText() : "";
		tm = new TextInputModel(label == null ? "" : label, evo.blang.getText(105));

		setLenses();
		pidResolutions = new PlateIdResolution[3];
		String pidPath = getPlateIdPath();
		for (int n = 0; n < 3; n++) {
			ResolutionTypes r = ResolutionTypes.getByIndex(n);
			pidResolutions[n] = new PlateIdResolution("" + (int) r.getResolution() + " dpi", r, pidPath);
			try {
				pidResolutions[n].loadScreenFiles();
			} catch (Exception e) {
			}
		}
		setEnabled(true);
	}

	private ImageIcon icon(String name) {
		return (name != null) ? Converter.getIcon(gui, name) : null;
	}

	/** The plate id screens lie in PlateID of the raster drive, one folder per resolution. */
	private String getPlateIdPath() {
		String p = "";
		try {
			p = new NetTbl().getRasterDrive(evo.drives).getLocalPath();
		} catch (Exception e) {
		}
		return p + "PlateID" + File.separator;
	}

	private Vector<String> getXLElements() {
		Vector<String> v = new Vector<String>();
		v.addElement(evo.blang.getText(686));
		String[] wfs = evo.findXLTemplates();
		for (int n = 0; wfs != null && n < wfs.length; n++)
			v.addElement(Converter.getBaseName(wfs[n]));
		return v;
	}

	private Vector<String> getMaskElements() {
		Vector<String> v = new Vector<String>();
		v.addElement(evo.blang.getText(714));
		return v;
	}

	public void addChangeListener(ValueChangeListener vcl) {
		for (int n = 0; n < bMax; n++)
			bm[n].addChangeListener(vcl);
		for (int n = 0; n < sMax; n++)
			sm[n].addChangeListener(vcl);
		for (int n = 0; n < cMax; n++)
			cm[n].addChangeListener(vcl);
		for (int n = 0; n < dMax; n++)
			dm[n].addChangeListener(vcl);
		dvm[0].addChangeListener(vcl);
		tm.addChangeListener(vcl);
	}

	/** Index of a resolution type in the per resolution arrays (screens, pidResolutions). */
	public static int getResolutionTypeIndex(ResolutionTypes type) {
		return type.ordinal();
	}

	/** The resolution type whose plate id resolution matches dpi, or null. */
	public static ResolutionTypes findResolution(double dpi, PlateIdResolution[] pidResolutions) {
		for (int n = 0; pidResolutions != null && n < pidResolutions.length; n++) {
			if (pidResolutions[n] != null && pidResolutions[n].isResolutionMatch(dpi))
				return pidResolutions[n].getType();
		}
		return null;
	}

	/** The multiple selection of the display, or the current image. */
	public int[] getSelectedIndicees(JobObject jobO) {
		Vector<Integer> sel = null;
		try {
			sel = gui.dp.mdl.multSel;
		} catch (Exception e) {
		}
		if (sel == null || sel.size() < 1) {
			int no = jobO.getImageNr();
			return (no >= 0) ? new int[] { no } : new int[0];
		}
		int[] res = new int[sel.size()];
		for (int n = 0; n < res.length; n++)
			res[n] = sel.elementAt(n).intValue();
		return res;
	}

	/** The displayed first step is chmain in tenths: 250 shows 25.0. */
	public double setChMain(int chmain) {
		return chmain / 10.0;
	}

	public int getChMain(double v) {
		return (int) (v * 10.0 + 0.5);
	}

	public void setPlateIdUsage(JobObject jobO, boolean b) {
		int[] nos = getSelectedIndicees(jobO);
		for (int n = 0; n < nos.length; n++) {
			if (jobO.p[nos[n]].getLabelObject() != null)
				jobO.p[nos[n]].getLabelObject().setEnabled(b);
		}
		jobO.setEdit(true);
	}

	public void addAllAutoText(JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++)
			gui.rol.flPanel.lpm.doAutoText(jobO, n);
		jobO.resetDispImage();
		jobO.setEdit(true);
		gui.dp.mach();
	}

	public void deleteAllAutoText(JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			jobO.p[n].setLabelText("");
			gui.rol.flPanel.doUseLabel(jobO, false, n);
		}
		jobO.resetDispImage();
		jobO.setEdit(true);
		gui.dp.mach();
	}

	/**
	 * Builds the host list: the machine connections from index 1 on, a separator, then the file
	 * devices. MergeToolBar.selectHostIndex relies on this order. In file only mode (fmo) the
	 * connections are left out.
	 */
	public void createHostsList(MergeConnection mc, boolean fmo) {
		// connection 0 is this machine, then one per host of the host list; mc, the connection in
		// use, is kept for its host
		Vector<MergeConnection> conns = new Vector<MergeConnection>();
		conns.addElement(new MergeConnection(gui.pme, "127.0.0.1", Gravd_Commands.DEFPORT, gui.debug,
				evo.dProp.enableRetry, ""));
		for (GServer g : new MainMethods().getServers(evo, evo.Home + File.separator)) {
			boolean same = mc != null && mc.address.equals(g.getHost()) && mc.port == g.getPort();
			conns.addElement(same ? mc : new MergeConnection(gui.pme, g.getHost(), g.getPort(), gui.debug,
					evo.dProp.enableRetry, g.getAlias()));
		}
		evo.setConnections(conns);
		gui.cdiStatus = new int[conns.size()];
		Vector<String> v = new Vector<String>();
		if (!fmo) {
			for (int n = 1; n < evo.getConnectionSize(); n++) {
				MergeConnection c = evo.getMergeConnection(n);
				v.addElement(c != null ? c.address : "");
			}
			v.addElement(cm[0].SEPARATOR);
		}
		for (int n = 0; evo.devices != null && n < evo.devices.size(); n++)
			v.addElement(evo.devices.elementAt(n).deviceName);
		boolean old = ignoreEvents;
		ignoreEvents = true;
		cm[0].setElements(v);
		updateHostsMenu();
		ignoreEvents = old;
	}

	/** Shows the selected connection or device in the host combo. */
	public void updateHostsMenu() {
		boolean old = ignoreEvents;
		ignoreEvents = true;
		int size = cm[0].getElements().size();
		int sel = -1;
		if (evo.getDevIndex() >= 0) {
			int conn = size - (evo.devices == null ? 0 : evo.devices.size());
			sel = conn + evo.getDevIndex();
		} else if (evo.getCdiIndex() > 0)
			sel = evo.getCdiIndex() - 1;
		if (sel >= 0 && sel < size)
			cm[0].setSelectedIndex(sel);
		ignoreEvents = old;
	}

	/**
	 * Connects to machine connection myHost through GuiMain.doConnect; its version message
	 * (MergeServerCom.gotSTS_VERSION) asks it for its parameters, and the replies arrive at
	 * GuiMain.gotInfo. Returns false with NOHOST when there is no such connection. A host that
	 * does not answer leaves the merger without connection.
	 */
	public boolean selectAHost(int myHost, String ip, boolean save) {
		if (myHost < 0 || myHost >= evo.getConnectionSize() || evo.getMergeConnection(myHost) == null) {
			gui.errorcode = MergeClientErrorCodes.NOHOST;
			updateHostsMenu();
			return false;
		}
		MergeConnection mc = evo.getMergeConnection(myHost);
		int old = evo.getCdiIndex();
		// set before the connection opens: its version message is matched against it
		evo.setCdiIndex(myHost);
		if (save)
			evo.def.connectedCDI = mc.address;
		gui.connectionPending = true;
		if (!gui.doConnect(old, myHost, true, ip, gui.am.getActualJobObjectAndSetUI())) {
			gui.connectionPending = false;
			evo.connectionEstablished = false;
		}
		updateHostsMenu();
		return true;
	}

	/** Selects file device index; its plate size becomes the plate size of the job. */
	public void selectADevice(int index) {
		if (evo.devices == null || index < 0 || index >= evo.devices.size())
			return;
		DeviceObject obj = evo.devices.elementAt(index);
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		selectADevice(index, new DrumEntry(obj.deviceName, obj.getWidth(), obj.getHeight(), obj.getHeight()));
		jobO.setEdit(true);
	}

	public void selectADevice(int index, DrumEntry de) {
		if (evo.devices == null || index < 0 || index >= evo.devices.size())
			return;
		evo.setDevIndex(index);
		evo.setCdiIndex(-1);
		evo.def.selectedDevice = evo.devices.elementAt(index).deviceName;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		jobO.setPlateWidth(de.getXsize());
		jobO.setPlateHeight(de.getYsize());
		updateHostsMenu();
	}

	/** Host of the automated merge server combo (cm[6]). */
	public void doSelectHost(int index) {
		Vector<?> v = cm[6].getElements();
		if (index < 0 || index >= v.size())
			return;
		evo.def.server_ip = v.elementAt(index).toString();
	}

	/** Name of the connected machine or the selected device, null without. */
	public String getConnectedDevice() {
		if (evo.getDevIndex() >= 0 && evo.devices != null)
			return evo.devices.elementAt(evo.getDevIndex()).deviceName;
		if (evo.getCdiIndex() >= 0 && evo.connectionEstablished) {
			MergeConnection mc = evo.getSelectedMergeConnection();
			if (mc != null)
				return mc.address;
		}
		return null;
	}

	/** The plate id stays on only when a plate id screen exists for the image resolutions. */
	public void resetPidFlavor(JobObject jobO) {
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			Par p = jobO.p[n];
			if (p == null || p.getLabelObject() == null)
				continue;
			double dpi = 25.4 / p.gi.getHorRes();
			if (findResolution(dpi, pidResolutions) == null)
				p.getLabelObject().setEnabled(false);
		}
	}

	/** Smallest pixel size (mm) of the images of the job, 0 without images. */
	public double findMinresolution(JobObject jobO) {
		double min = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if (jobO.p[n] == null)
				continue;
			double r = Math.min(jobO.p[n].getHorRes(), jobO.p[n].getVertRes());
			if (r > 0 && (min == 0 || r < min))
				min = r;
		}
		return min;
	}

	/** The sleeve width field may go up to the maximum plate width. */
	public void setMaxPartialSize() {
		dm[2].setMinMax(0, evo.dProp.maxPlate_w);
	}

	public void setSingle_pixel_boostMc(double v) {
		single_pixel_boostMc = v;
	}

	public void setSingle_pixel_boostMcLen(double v) {
		single_pixel_boostMcLen = v;
	}

	public void setSingle_pixel_boostMg(double v) {
		single_pixel_boostMg = v;
	}

	public void setSingle_pixel_boostMgLen(double v) {
		single_pixel_boostMgLen = v;
	}

	/**
	 * Plate frames given by the machine (UI_FRAMES) as "left,top,right,bottom" for the job.
	 */
	public void setPlateFramesFromServer(String val) {
		String[] r = Utils.getSeparatedValuesS(val.trim(), (byte) ',');
		if (r == null || r.length < 4)
			return;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		jobO.setFGAA(Converter.getDouble(r[0].trim(), 0));
		jobO.setFGAC(Converter.getDouble(r[1].trim(), 0));
		jobO.setFGEA(Converter.getDouble(r[2].trim(), 0));
		jobO.setFGEC(Converter.getDouble(r[3].trim(), 0));
	}

	/** The lens counts the machine allows for lenticular output (LENTICULAR_ADVBEAMS). */
	public void setLenses() {
		lenses = (evo.lenticularBeams != null) ? evo.lenticularBeams : new int[0];
		Vector<String> v = new Vector<String>();
		int sel = 0;
		for (int n = 0; n < lenses.length; n++) {
			v.addElement("" + lenses[n]);
			if (lenses[n] == evo.def.lentiLens)
				sel = n;
		}
		boolean old = ignoreEvents;
		ignoreEvents = true;
		cm[4].setElements(v);
		if (v.size() > 0)
			cm[4].setSelectedIndex(sel);
		ignoreEvents = old;
	}

	public void setXLWorkflows() {
		boolean old = ignoreEvents;
		ignoreEvents = true;
		Vector<String> v = getXLElements();
		cm[1].setElements(v);
		String sel = Converter.getBaseName(evo.def.selectedXLWF);
		int idx = v.indexOf(sel);
		cm[1].setSelectedIndex(idx > 0 ? idx : 0);
		ignoreEvents = old;
	}

	/** Selects workflow wf (with or without ".xwf"); this reaches MergeToolBar like a user choice. */
	public void setXLWorkflows(String wf) {
		setXLWorkflows();
		String name = Converter.getBaseName(wf);
		int idx = cm[1].getElements().indexOf(name);
		if (idx >= 0)
			cm[1].setSelectedIndex(idx);
	}

	/** A premount workflow is one whose name holds "premount". */
	public boolean isPMXLWF(String wf) {
		return wf != null && wf.toLowerCase().indexOf("premount") >= 0;
	}

	/** Switches the XL workflow to the first premount workflow, if there is one. */
	public void switchToPremountWF() {
		Vector<?> v = cm[1].getElements();
		for (int n = 1; n < v.size(); n++) {
			if (isPMXLWF(v.elementAt(n).toString())) {
				if (cm[1].getSelectedIndex() != n)
					cm[1].setSelectedIndex(n);
				return;
			}
		}
	}

	/** Step and repeat needs the option and is not possible on a premount child. */
	public boolean allowStepRepeat(JobObject jobO) {
		if (!evo.def.allowStepRepeat)
			return false;
		int no = jobO.getImageNr();
		return no < 0 || jobO.p[no] == null || !jobO.p[no].isPreMountChild();
	}

	public void doRecalculatePlateID(JobObject jobO) {
		resetPidFlavor(jobO);
		jobO.resetDispImage();
		gui.dp.mach();
	}

	/** The partial plate sizes of the plate database for the partial plate combo. */
	public void updateDatabaseModel(JobObject jobO) {
		setValues();
	}

	/** Leaves the merge view; jobs are not loaded automatically while the queue is shown. */
	public void switchToQueueView(JobObject jobO) {
		alJBack = evo.def.autoLoadJob;
		evo.def.autoLoadJob = false;
		queueView = true;
		setEnabled(true);
	}

	public void switchToMergeView(JobObject jobO) {
		queueView = false;
		evo.def.autoLoadJob = alJBack;
		setEnabled(true);
	}

	/** Loads the device of the selected queue again and shows its image set. */
	public void refreshImageSet() {
		if (gui.aes == null)
			return;
		loadedSet = false;
		getHostInformation(null);
	}

	/**
	 * Asks the automated merge server for the devices of the selected queue and loads the first
	 * one (AEServer.doWork and finishWork). Returns false when the queue has no device.
	 */
	public boolean getHostInformation(ProgressInterface pi) {
		if (gui.aes == null)
			return false;
		Vector<Hashtable<String, Object>> dev = gui.aes.getAllHosts(gui);
		if (dev == null || dev.size() < 1)
			return false;
		gui.aes.gui = gui;
		gui.aes.dev0 = dev.firstElement();
		gui.aes.doWork();
		gui.aes.finishWork();
		return gui.errorcode == MergeClientErrorCodes.NOERROR;
	}

	/** Takes the plate settings of an image set: crop marks, auto mode and plate frames. */
	public void doSelectImageSet(PlateObject po) {
		if (po == null)
			return;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		evo.dProp.CropMode = po.cropMarkMode;
		evo.def.autoMode = po.autoMode;
		if (po.getPlateFrames() != null) {
			jobO.setFGAA(po.getPlateFrames().getX());
			jobO.setFGAC(po.getPlateFrames().getY());
			jobO.setFGEA(po.getPlateFrames().getWidth());
			jobO.setFGEC(po.getPlateFrames().getHeight());
		}
		if (po.images != null)
			evo.images = po.images;
		loadedSet = true;
		setEnabled(true);
	}

	/** In the queue view the start calculates the job for the queue without sending it. */
	public void doStartManualMergeJob(JobObject jobO) {
		gui.gb.doCalculate("");
	}

	public void setStrings() {
		cm[0].setLabelText(evo.blang.getText(495));
		cm[1].setLabelText(evo.blang.getText(686));
		cm[3].setLabelText(evo.blang.getText(714));
		tm.setLabelText(evo.blang.getText(105));
	}

	public void setUnitLabel() {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm[2].setNewUnit(unit, evo.def.unit);
	}

	/** Shows the values of the current image. */
	public void setValues() {
		boolean old = ignoreEvents;
		ignoreEvents = true;
		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		int no = jobO.getImageNr();
		if (no >= 0 && jobO.NumberOfImages > 0 && jobO.p[no] != null) {
			Par p = jobO.p[no];
			tm.setValue(p.getLabelText() == null ? "" : p.getLabelText());
			sm[5].setValue(new Boolean(p.getCropMarks()));
			sm[10].setValue(new Boolean(p.useLabel()));
			sm[14].setValue(new Boolean(p.gi.ymode1 == 5));
			sm[17].setValue(new Boolean(p.olmk4));
			dvm[0].setValue(setChMain(p.chmain));
			dm[1].setValue(new Double(p.getRamp()), true);
		}
		sm[3].setValue(new Boolean(evo.userSelectedPartialPlate));
		sm[18].setValue(new Boolean(queueView));
		dm[2].setValue(new Double(evo.def.sleeve_width), true);
		enableChildren(enabled, jobO);
		ignoreEvents = old;
	}

	public void setEnabled(boolean b) {
		enabled = b;
		enableChildren(b, gui.am.getActualJobObjectAndSetUI());
	}

	/**
	 * Image tools need an image; in the queue view only the start, the view toggles and the
	 * refresh stay.
	 */
	public void enableChildren(boolean b, JobObject jobO) {
		boolean hasImage = jobO.NumberOfImages > 0 && jobO.getImageNr() >= 0;
		boolean merge = b & !queueView;
		boolean img = merge & hasImage & jobO.template == null;
		for (int n = 0; n < bMax; n++)
			bm[n].setEnabled(img);
		bm[6].setEnabled(b & hasImage);
		bm[7].setEnabled(b);
		bm[8].setEnabled(merge);
		bm[9].setEnabled(merge & hasImage);
		bm[12].setEnabled(merge & evo.hasPPOption);
		bm[19].setEnabled(merge & evo.def.allowPartialDB);
		bm[25].setEnabled(b & queueView);
		for (int n = 0; n < sMax; n++)
			sm[n].setEnabled(b);
		sm[3].setEnabled(merge & evo.def.allowPartial);
		sm[5].setEnabled(img);
		sm[10].setEnabled(img);
		sm[11].setEnabled(img);
		sm[13].setEnabled(img);
		sm[14].setEnabled(img);
		sm[17].setEnabled(img);
		sm[19].setEnabled(img);
		cm[0].setEnabled(merge);
		cm[1].setEnabled(merge & evo.hasXLCut);
		cm[3].setEnabled(merge & evo.allowMaskOutPut);
		cm[4].setEnabled(merge & evo.def.doLenti);
		cm[5].setEnabled(merge & evo.def.allowPartialDB & evo.userSelectedPartialPlate);
		dm[0].setEnabled(merge & evo.def.doLenti);
		dm[1].setEnabled(img);
		dm[2].setEnabled(merge);
		dvm[0].setEnabled(img);
		tm.setEnabled(img);
	}
}
