package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

/**
 * staging the data for the FramePanel used by the
 * Job Dialogs
 */
public class FramePanelModel {

	public boolean FIXEDGAP = false;
	
	public final int CUTMARKS = 0;
	public final int sMax = 1;

	public final int CIRCSTART = 0;		// array indices
	public final int CIRCSTOP = 1;
	public final int ACROSSSTART = 2;
	public final int ACROSSSTOP = 3;
	public final int DISTANCE = 4;
	public final int MAX = 5;
	
	public StateModel sm[];				// cut marks model
	public DimensionModel dm[];			// frame dimensions model
	public EnvironmentObject evo;
	public Automatic am;				// Automatic pointer
	
	boolean enabled = true;
	public boolean ignoreEvents = false;

	public String frameLabel;			// title of the frame panel

	GuiMain gui;
	
	/**
	 * Builds the models from the current job.
	 */
	public FramePanelModel(GuiMain gui, Automatic am) {

		this.gui = gui;
		
		evo = gui.evo;
		this.am = am;
		JobObject jobO = am.getActualJobObjectAndSetUI();

		int no = jobO.getImageNr();
		int d=0;
		
		// initialize the model array; there are five models.
		dm = new DimensionModel[5];
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");

		d=0;
		// The upper limit of each circumferential border is the plate height minus the opposite
		// border, so the two borders together cannot exceed the plate. Example: height 500 and
		// stop border 20 give a start range of 0..480.
		dm[d] = new DimensionModel(jobO.plate_fgac,0,jobO.getPlateHeight()-jobO.plate_fgec,
				unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(146), evo.def.unit);
		dm[d].setToolTipText(evo.blang.getHelp(96));
		
		d++;
		dm[d] = new DimensionModel(jobO.plate_fgec,0,jobO.getPlateHeight()-jobO.plate_fgac,
				unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(147), evo.def.unit);
		dm[d].setToolTipText(evo.blang.getHelp(97));

		d++;
		// Same rule across the plate, using the plate width and the opposite across border.
		dm[d] = new DimensionModel(jobO.getPlate_fgaa(),0,jobO.getPlateWidth()-jobO.plate_fgea,
				unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(148), evo.def.unit);
		dm[d].setToolTipText(evo.blang.getHelp(98));

		d++;
		dm[d] = new DimensionModel(jobO.plate_fgea,0,jobO.getPlateWidth()-jobO.getPlate_fgaa(),
				unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(149), evo.def.unit);
		dm[d].setToolTipText(evo.blang.getHelp(99));

		d++;
		double minFrame = evo.dProp.minFixedFrame;

		// This writes into the job itself when crop marks are forced, so the distance model below
		// starts from the raised value of at least 1.0.
		if ((evo.def.forceCropMarks) && (jobO.getImageDistance()<1.0))
			jobO.setImageDistance(1.0);

		dm[d] = new DimensionModel(jobO.getImageDistance(), minFrame,evo.dProp.maxImg_dist,
				unit,evo.def.Displaydigits,evo.def.Post,evo.blang.getText(143), evo.def.unit);
		dm[d].setToolTipText(evo.blang.getHelp(95));
		// This needs dm[DISTANCE] to exist because it narrows that model's range and may reset its
		// value.
		setDistanceMinMax();
		
		
		// Only one state model exists, at index CUTMARKS.
		sm = new StateModel[sMax];

		d=0;
		// Any one of the three sources switches cut marks on.
		boolean crop = evo.def.forceCropMarks | evo.def.getCropMark() | jobO.p[no].getCropMarks();
		sm[d] = new StateModel(crop,evo.blang.getText(312));
		sm[d].setToolTipText(evo.blang.getHelp(197));

		frameLabel = evo.blang.getText(99);
	}

	/**
	 * listen to User modified input of the GUI
	 * @param vcl
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		// Indices 0..4 are CIRCSTART..DISTANCE, so every dimension model gets the same listener.
		dm[CIRCSTART].addChangeListener(vcl);
		dm[CIRCSTOP].addChangeListener(vcl);
		dm[ACROSSSTART].addChangeListener(vcl);
		dm[ACROSSSTOP].addChangeListener(vcl);
		dm[DISTANCE].addChangeListener(vcl);
		sm[CUTMARKS].addChangeListener(vcl);
	}

	/**
	 * sets the allowed range of the image distance from the device properties
	 */
	public void setDistanceMinMax() {
		int d = DISTANCE;
		double min = evo.dProp.minFixedFrame;
		// Forced crop marks need at least 1.0. Example: minFixedFrame 0.5 gives a lower bound of
		// 1.0.
		if ((evo.def.forceCropMarks) && (min<1.0)) min = 1.0;
		
		dm[d].setMinMax(min, evo.dProp.maxImg_dist);

		if (dm[d].getModelValue()<min) {
			dm[d].setValue(new Double(min),true);
		}
	}
	
	public void setUnitLabel() {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		
		dm[CIRCSTART].setNewUnit(unit,evo.def.unit);
		dm[CIRCSTOP].setNewUnit(unit,evo.def.unit);
		dm[ACROSSSTART].setNewUnit(unit,evo.def.unit);
		dm[ACROSSSTOP].setNewUnit(unit,evo.def.unit);
		dm[DISTANCE].setNewUnit(unit,evo.def.unit);
	}
	
	/**
	 * member called to define strings and displays for the values of the model members
	 */
	public void setStrings() {
		dm[CIRCSTART].setLabelText(evo.blang.getText(146));
		dm[CIRCSTART].fireEnableStateChanged();
		dm[CIRCSTART].setToolTipText(evo.blang.getHelp(96));
		
		dm[CIRCSTOP].setLabelText(evo.blang.getText(147));
		dm[CIRCSTOP].fireEnableStateChanged();
		dm[CIRCSTOP].setToolTipText(evo.blang.getHelp(97));
		
		dm[ACROSSSTART].setLabelText(evo.blang.getText(148));
		dm[ACROSSSTART].fireEnableStateChanged();
		dm[ACROSSSTART].setToolTipText(evo.blang.getHelp(98));
		
		dm[ACROSSSTOP].setLabelText(evo.blang.getText(149));
		dm[ACROSSSTOP].fireEnableStateChanged();
		dm[ACROSSSTOP].setToolTipText(evo.blang.getHelp(99));
		
		dm[DISTANCE].setLabelText(evo.blang.getText(143));
		dm[DISTANCE].fireEnableStateChanged();
		dm[DISTANCE].setToolTipText(evo.blang.getHelp(95));
		
		sm[CUTMARKS].setLabelText(evo.blang.getText(312));
		sm[CUTMARKS].fireEnableStateChanged(false);
		sm[CUTMARKS].setToolTipText(evo.blang.getHelp(197));
	}
	
	/**
	 * called to modify all model members with the job pointer values
	 * @param jobO
	 */
	public void setValues(JobObject jobO) {
		// This stays true during the bulk update, so listeners can tell programmatic changes from
		// user input.
		ignoreEvents = true;
		int no = jobO.getImageNr();
		dm[CIRCSTART].setValue(new Double(jobO.plate_fgac),true);
		dm[CIRCSTOP].setValue(new Double(jobO.plate_fgec),true);
		
		dm[ACROSSSTART].setValue(new Double(jobO.getPlate_fgaa()),true);
		dm[ACROSSSTOP].setValue(new Double(jobO.plate_fgea),true);
		dm[DISTANCE].setValue(new Double(jobO.getImageDistance()),true);

		boolean crop = evo.def.forceCropMarks | evo.def.getCropMark() | jobO.p[no].getCropMarks();
		sm[CUTMARKS].setValue(new Boolean(crop));
		
		// Reapplies the last state given to setEnabled, because the new job may change the
		// seamless, template or label conditions.
		enableChildren(enabled,jobO);
		ignoreEvents = false;
	}
	
	/**
	 * called to enable/disable the GUI elements
	 */
	public void enableChildren(boolean b, JobObject jobO) {
		int no = jobO.getImageNr();
		
		boolean st = b;
		boolean seam = oneIsSeamless(jobO);
		
		// if one of the images is seamless, we must not allow to configure this frame
		st &= !seam;
		st &= (jobO.template==null);
		
		// currently activated drum
		boolean isPremountDrum = false;
		try {
			int z = evo.drumId;
			DrumEntry de = evo.ps.getDrumElement(z);
			// Bit 0x40 of the drum type counts as premount. Any exception leaves the flag false,
			// which keeps the fields editable.
			isPremountDrum = ((de.getDrumType() & 0x40)>0);
		} catch (Exception e) {}
		
		// a premount drum only locks the frame when no TIF device is active
		boolean isTifDevice = evo.getDevIndex()>=0;
		
		isPremountDrum &= !isTifDevice;
		dm[CIRCSTART].setEnabled(st & !isPremountDrum);
		dm[CIRCSTOP].setEnabled(st & !isPremountDrum);
		// The across borders are locked only by a template or a premount drum, not by seamless
		// images.
		st = b;
		st &= (jobO.template==null);
		dm[ACROSSSTART].setEnabled(st & !isPremountDrum);
		dm[ACROSSSTOP].setEnabled(st & !isPremountDrum);
		
		boolean crop = false;
		boolean pat = false;
		// With no images, crop and pat stay false and seam keeps the result of oneIsSeamless.
		// Otherwise seam reflects the current image only.
		if (jobO.NumberOfImages>0) {
			crop = jobO.p[no].getCropMarks();
			pat = jobO.p[no].isPatched; 
			seam = jobO.p[no].gi.ymode1 == 5;
		}

		st = false;
		// True when at least one image uses a label.
		for (int n=0; n < jobO.NumberOfImages; n++) 
			st |= jobO.p[n].useLabel();
		
		// whenever job just copies images by an existing one (has a label) then
		// the modification of distance makes no sense
		// patched job denotes also, that the images can be modified by the patch function
		// so the gap value is determined by the patch parameter
		// In addition, with FIXEDGAP we may not modify the spacing.
		if (FIXEDGAP)
			st = b & !crop & !st & !pat & (jobO.template == null);
		else
			st = b & !pat & (jobO.template == null);
	
		// queue view does not allow to change anything
		st &= !(gui.mtb.model.queueView);
			
		dm[DISTANCE].setEnabled(st & !isPremountDrum);

		// only, when not seamless
		st = b & !seam;

		// we always have to provide the cutmarks when the option forcecropmarks
		// in the default file is set
		st &=  (jobO.template==null);
		st &= !(gui.mtb.model.queueView);

		// When crop marks are forced the checkbox is always disabled, so the user cannot switch
		// them off.
		sm[CUTMARKS].setEnabled(st & !isPremountDrum & !(evo.def.forceCropMarks));
	}

	/**
	 * gets the job from the parent and modifies the GUI enable setting by it.
	 * called to blend out or fade in the GUI elements.
	 * @param st
	 */
	public void setEnabled(boolean st) {
		// The state is stored so that a later setValues reapplies it.
		JobObject jobO = am.getActualJobObjectAndSetUI();
		enabled = st;
		enableChildren(st, jobO);
	}
	
	// true when any image of the job is seamless
	public boolean oneIsSeamless(JobObject jobO) {
		boolean st=false;
		for (int n=0; n<jobO.NumberOfImages;n++)
			st |= jobO.p[n].gi.ymode1 == 5;
		return st;
	}

}
