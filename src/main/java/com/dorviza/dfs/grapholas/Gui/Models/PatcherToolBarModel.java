/*
 * Builds the models behind the patcher toolbar: four icon buttons, a radius input in the
 * configured unit and a label for the selected plot device. The constructor loads the icons first
 * because each button model is created from its icon. setStrings later adds localised labels and
 * tooltips and notifies each button. setEnable works out which controls are usable from manual
 * mode, the job in jobO and its image count, the plot device and the patch editor's mode, and also
 * switches buttons on that editor model. getDisplayImages lists the job's unpatched images that
 * carry image data.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Vector;

import javax.swing.ImageIcon;

public class PatcherToolBarModel {

	public final int numberOfDevices = 6;
	
	/**
	 * Slots in bm and im; bMax is their length.
	 */
	public final int OK = 0;
	public final int OPEN = 1;
	public final int CLEAR = 2;
	public final int VIEW =3;
	public final int bMax = 4;
	
	/**
	 * These are the slots in cbm, and cMax is its length.
	 */
	public final int CJOBNAME = 0;
	public final int HIDE = 1;
	public final int NEGATIVE = 2;
	public final int ROTATE = 3;
	public final int PLOT = 4;
	public final int cMax = 5;
	
	/**
	 * Slot in lm; setEnable also uses PDEVICE and maxL as slots 0 and 1 of cm.
	 */
	public final int PDEVICE = 0;
	public final int maxL = 1;
	
	/**
	 * Slots in cm; cbMax is its length.
	 */
	public final int SEPMODE = 0;
	public final int WORKFLOW = 1;
	public final int cbMax = 2;
	
	public final int RADIUS = 0;
	public final int dMax = 1;
	
	public StateModel bm[];
	public StateModel cbm[];
	public RadioModel rm[];
	String rbs[][];
	String rbsh[][];
	public DimensionModel dm[];
	public ComboModel cm[];
	public LabelModel lm[];
	public EnvironmentObject evo;
	public GuiMain gui;
	
	public boolean enabled = true;
	public boolean State = false;
	public Vector colorItems;
	public Vector used;
	public Vector colorNumbers;
	Vector<String> elements;
	public ImageIcon im[];
	public ImageIcon tim[];
	public ImageIcon otim[];
	
	public String carrierJobName = null;
	/**
	 * Current job; setEnable and getDisplayImages treat null as no job.
	 */
	public JobObject jobO , calc;
	public boolean hasPlotFile = false;
	public boolean hasToolFile = false;
	public String cutFile = null;
	public String toolFile = null;
	public VirtualPlotDevice cadObject = null;
	public BSLTransformationObject bsltrans = null;
	public boolean ignoreEvents = false;

	public PatcherToolBarModel(GuiMain gui) {
		this.evo = gui.evo;
		this.gui = gui;
		this.gui.ep.epm.clt.checkColorLetter();

		// The icons must exist before bm is built, because each button model takes im[index].
		loadImages();
		
		int index = 0;
		boolean buttonWithText = false;
		

		dm = new DimensionModel[dMax];
		index = RADIUS;
		// True when the configured unit is millimetres, compared without regard to case.
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		// The radius starts from the default patch frame, with 0.5 and 2000.0 passed as its
		// bounds.
		dm[index] = new DimensionModel(gui.evo.def.getPatchFrame(), .5, 2000.0,
				unit,evo.def.Displaydigits, evo.def.Post, evo.blang.getText(369) + " ("
						+ evo.def.unit + ") :", evo.def.unit);
		
		dm[index].setToolTipText(evo.blang.getHelp(273));

		bm = new StateModel[bMax];
		index = OK;
		bm[index] = new StateModel(false, im[index]);
		// buttonWithText is false, so the buttons start icon-only, and setStrings adds the labels
		// later.
		if (buttonWithText)
			bm[index].setLabelText(evo.blang.getText(18));
		
		index = OPEN;
		bm[index] = new StateModel(false, im[index]);
		if (buttonWithText)
			bm[index].setLabelText(evo.blang.getText(452));
		bm[index].setToolTipText(evo.blang.getHelp(278));
		index = CLEAR;
		bm[index] = new StateModel(false, im[index]);
		if (buttonWithText)
			bm[index].setLabelText(evo.blang.getText(514));
		bm[index].setToolTipText(evo.blang.getHelp(279));
		index = VIEW;
		bm[index] = new StateModel(false, im[index]);
		if (buttonWithText)
			bm[index].setLabelText(evo.blang.getText(623));
		bm[index].setToolTipText(evo.blang.getHelp(3));

		// cbm and cm are sized here, but their elements are not created in this constructor. They
		// must be filled before addChangeListener or setEnable uses them.
		cbm = new StateModel[cMax];
		cm = new ComboModel[cbMax];
		lm = new LabelModel[1];
		index = PDEVICE;
		lm[index] = new LabelModel(this.gui.evo.getSelectedDeviceString(), this.gui.evo.blang.getText(495));
		lm[index].setToolTipText(evo.blang.getHelp(270));
	}
	public void updateDevice(){
		lm[PDEVICE].setValue(gui.evo.getSelectedDeviceString());	
	}

	/**
	 * Each button is notified through fireEnableStateChanged after its text changes, so its view
	 * can pick up the new label.
	 */
	public void setStrings() {
		int index = OK;
		bm[index].setLabelText(evo.blang.getText(18));
		bm[index].fireEnableStateChanged(false);

		index = OPEN;
		bm[index].setLabelText(evo.blang.getText(452));
		bm[index].setToolTipText(evo.blang.getHelp(278));
		bm[index].fireEnableStateChanged(false);

		index = CLEAR;
		bm[index].setLabelText(evo.blang.getText(514));
		bm[index].setToolTipText(evo.blang.getHelp(279));
		bm[index].fireEnableStateChanged(false);

		index = VIEW;
		bm[index].setLabelText(evo.blang.getText(623));
		bm[index].setToolTipText(evo.blang.getHelp(3));
		bm[index].fireEnableStateChanged(false);
	}

	private void loadImages() {
		im = new ImageIcon[bMax];
		int index = OK;
		im[index] = Converter.getIcon(gui, gui.evo.glf.ptb_ok);
		index = CLEAR;
		im[index] = Converter.getIcon(gui, gui.evo.glf.ptb_clear);
		index = VIEW;
		im[index] = Converter.getIcon(gui, gui.evo.glf.mtb_view);
		index = OPEN;
		im[index] = Converter.getIcon(gui, gui.evo.glf.nm_loadPatches);
	}

	/**
	 * One listener is attached to the four buttons, the negative and rotate states, and the
	 * radius.
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		bm[OK].addChangeListener(vcl);
		bm[CLEAR].addChangeListener(vcl);
		bm[VIEW].addChangeListener(vcl);
		bm[OPEN].addChangeListener(vcl);
		cbm[NEGATIVE].addChangeListener(vcl);
		cbm[ROTATE].addChangeListener(vcl);
		dm[RADIUS].addChangeListener(vcl);
	}

	public void setUnitLabel() {
	}

	public void setValues() {
		ignoreEvents = true;
		ignoreEvents = false;
	}

	public boolean getState() {
		return State;
	}

	/**
	 * The flag is stored first, and any exception from forwarding to the patch editor model is
	 * swallowed.
	 */
	public void setEnabled(boolean st) {
		enabled = st;
		try {
			gui.ep.epm.setEnable(st);
		} catch (Exception e) {

		}
	}

	public void enableChildren(boolean b, JobObject jobO) {
		if(jobO==null)
			return;
        
	}

	public void setEnable(boolean b, boolean hasImagesLoaded, boolean first) {
		// Nothing is enabled outside manual mode. hasImage needs a job with at least one image: in
		// manual mode with a three-image job, the radius, OK and CLEAR are on and OPEN is off.
		b &= gui.isManual;
		boolean hasImage =jobO!=null;
		if(hasImage)
			hasImage&=b&jobO.NumberOfImages>0; 
		
		dm[RADIUS].setEnabled(hasImage);
		bm[OK].setEnabled(hasImage);

		// The device combo also needs images loaded, the first flag, a device other than HOLES or
		// PREMOUNT, and editor mode 0.
		boolean ena = b & hasImagesLoaded & first;
		cm[PDEVICE].setEnabled(ena & evo.def.ppDevice != EskoPatcherModel.HOLES & evo.def.ppDevice != EskoPatcherModel.PREMOUNT & gui.ep.epm.mode == 0);
		
		// cm slot 1 and editor button 11 stay enabled only while there is no job or the job has no
		// images.
		boolean hasOnePatched = jobO!=null;
		if(hasOnePatched)
			hasOnePatched&=jobO.NumberOfImages>0;
		
		cm[maxL].setEnabled( b&! hasOnePatched);
		gui.ep.epm.bm[11].setEnabled(b&! hasOnePatched);
		
		bm[CLEAR].setEnabled( b&hasImage);
		// When b is true, OPEN and CLEAR exclude each other: OPEN while there are no images, CLEAR
		// once there are.
		bm[OPEN].setEnabled( b& ! hasImage);

		// mode 1 disables the remaining patch buttons
		b &= gui.ep.epm.mode != 1;
		gui.ep.epm.bm[2].setEnabled( b&hasImage);

		// The CAD button also needs loaded data with at least one CAD channel. Its icon switches
		// to the warning variant unless all channels are selected.
		boolean hasCaddata = gui.ep.eid.p!=null&&gui.ep.eid.p.getCadChannels()!=null&&gui.ep.eid.p.getCadChannels().size()>0;
		gui.ep.epm.bm[3].setEnabled( b&& hasImage && hasCaddata);
		gui.ep.epm.bm[3].setIcon( gui.ep.epm.allChannelsSelected ? gui.ep.epm.addCadIcon: gui.ep.epm.addCadWarnIcon);
		gui.enableTab(null);
	}
	
	/**
	 * 
	 * @return indices of the unpatched images that have image data, or null without a job
	 */
	public int[] getDisplayImages(){
		if(jobO==null)return null;
		// Uses two passes, counting first so the array is sized exactly and then filling it. With
		// image 0 patched, image 1 unpatched with data and image 2 unpatched without data, the
		// result is [1].
		int cnt = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if ( !jobO.p[n].isPatched && jobO.p[n].images!=null)
				cnt++;
		}
		int ret[] = new int[cnt];
		cnt = 0;
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			if ( !jobO.p[n].isPatched && jobO.p[n].images!=null)
				ret[cnt++] = n;
		}
		return ret;
	}
}
