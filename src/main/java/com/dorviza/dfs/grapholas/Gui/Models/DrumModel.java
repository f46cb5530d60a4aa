/*
 * Holds the value models behind the drum settings panel: drum selection, optional mylar, tape and
 * support choices, superskip, an edit switch, circumference, laser power and engrave speed. The
 * constructor builds each model from the current job's active image and the environment defaults,
 * then enables them through setEnabled. setValues later refills the same models from a job,
 * setStrings and setUnitLabel refresh text after a language or unit change, and enableChildren
 * decides which controls may be edited from the job, the drum list and the environment flags. The
 * int constants are indexes into the model arrays, each array sized by its matching max constant.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.util.Vector;

public class DrumModel {
	/**
	 * Several constants share the value 0 because each group indexes a different array; the mylar,
	 * tape and support slots of cm stay null when evo.pml is null, and every use of them checks
	 * that same condition.
	 */
	public final int SUPERSKIP = 0, sMax = 1,
			DEFAULTPLATE = 0, MYLAR = 1, TAPE = 2, SUPPORT = 3, cMax = 4,
			CIRCUMFERENCE = 0, MAX = 1,
			POWER = 0, dMAX = 1,
			ISPEED = 0, iMAX = 1,
			EDIT = 0, bMax = 1;
	public TextInputModel tim;
	public StateModel[] sm, bm;
	public DimensionModel[] dm;
	public DoubleValModel[] tm;
	public IntValModel[] itm;
	public ComboModel[] cm;
	public EnvironmentObject evo;
	Automatic am;
	boolean enabled = true;
	public boolean ignoreEvents = false;
	GuiMain gui;
	public String drumLabel, lockLabel, workLabel, suppLabel;

	public DrumModel(GuiMain gui, Automatic am) {
		Vector elements;
		int index, no, sel;
		this.gui = gui;
		evo = gui.evo;
		this.am = am;
		// no selects the image whose p entry supplies circumference, power and speed for the
		// models built below.
		JobObject jobO = am.getActualJobObjectAndSetUI();
		no = jobO.getImageNr();

		lockLabel = evo.blang.getText(590);
		workLabel = evo.blang.getText(465);
		suppLabel = evo.blang.getText(758);

		tim = new TextInputModel("test", jobO.getCustomPath());
		cm = new ComboModel[cMax];
		index = DEFAULTPLATE;
		elements = evo.getDrumElements();
		sel = evo.getSelInd(jobO);
		// A stored selection past the end of the drum list falls back to the first entry.
		if (sel >= elements.size())
			sel = 0;
		cm[index] = new ComboModel(elements, sel, evo.blang.getText(328));
		cm[index].setToolTipText(evo.blang.getHelp(446));

		if (evo.pml != null) {
			index = MYLAR;
			elements = evo.pml.getMylar(evo);
			sel = evo.pml.identifyMylar(evo.def.mylarItem);
			// The default item name is rewritten with the entry actually selected, so evo.def
			// matches what the combo shows.
			evo.def.mylarItem = "" + evo.pml.getSelectedMylar(sel);
			cm[index] = new ComboModel(elements, sel, evo.blang.getText(755));
			cm[index].setToolTipText(evo.blang.getHelp(415));

			index = TAPE;
			elements = evo.pml.getTape(evo);
			sel = evo.pml.identifyTape(evo.def.tapeItem);
			evo.def.tapeItem = "" + evo.pml.getSelectedTape(sel);
			cm[index] = new ComboModel(elements, sel, evo.blang.getText(756));
			cm[index].setToolTipText(evo.blang.getHelp(416));

			index = SUPPORT;
			elements = evo.pml.getSupport(evo);
			sel = evo.pml.identifySupport(evo.def.supportItem);
			evo.def.supportItem = "" + evo.pml.getSelectedSupport(sel);
			cm[index] = new ComboModel(elements, sel, evo.blang.getText(757));
			cm[index].setToolTipText(evo.blang.getHelp(417));
		}
		bm = new StateModel[bMax];
		index = EDIT;
		bm[index] = new StateModel(false, evo.blang.getText(687));
		bm[index].setToolTipText(evo.blang.getHelp(573));

		sm = new StateModel[sMax];
		index = SUPERSKIP;
		sm[index] = new StateModel(evo.def.superSkip, evo.blang.getText(217));
		sm[index].setToolTipText(evo.blang.getHelp(123));

		dm = new DimensionModel[dMAX];
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		index = CIRCUMFERENCE;
		dm[index] = new DimensionModel(jobO.p[no].getCircumference(), 0,
				evo.maxCirc, unit, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(57), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(40));

		tm = new DoubleValModel[dMAX];
		index = POWER;
		tm[index] = new DoubleValModel(jobO.p[no].laserPower, 1e-3, evo.maxPower,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(188),
				evo.blang.getText(189));
		tm[index].setToolTipText(evo.blang.getHelp(112));

		itm = new IntValModel[iMAX];
		index = ISPEED;
		// Speed is rounded to the nearest whole RPM: 149.6 plus 0.5 is 150.1, cast to 150.
		int sv = (int) (jobO.p[no].engraveRPM + 0.5);
		itm[index] = new IntValModel(sv, 0, (int) evo.getMachineMaxRpm(0),
				evo.def.Displaydigits, evo.blang.getText(60),
				evo.blang.getText(62));
		itm[index].setToolTipText(evo.blang.getHelp(42));

		drumLabel = evo.blang.getText(141);
		// setEnabled fetches the job again and runs enableChildren, so the initial enable state
		// follows the same rules as later updates.
		setEnabled(true);
	}

	public void setSpeedMinMax(JobObject jobO) {
		// The upper bound depends on the selected drum and the job's plate thickness through
		// getMaxRPM.
		itm[ISPEED].setMinMax(0, (int) getMaxRPM(jobO));
	}
	public void setPowerMinMax(JobObject jobO) {
		tm[POWER].setMinMax(0.0, evo.maxPower);
	}
	public double getMaxRPM(JobObject jobO) {
		DrumEntry de = evo.getSelectedDrum(jobO);
		PlateElement pe = evo.plates.elementAt(jobO
				.getPlateName());
		return evo.getMaxRpm(0, de, pe.getThickness());
	}
	public double getMaxSpeedForDrum(JobObject jobO) {
		DrumEntry de = evo.getSelectedDrum(jobO);
		// Same lookup as getMaxRPM but passes a thickness of 0.0 instead of the plate's thickness.
		return evo.getMaxRpm(0, de, 0.0);
	}

	public void addChangeListener(ValueChangeListener vcl) {
		// Registers one listener on every model except tim; the slots filled only when evo.pml
		// exists are guarded as in the constructor.
		sm[SUPERSKIP].addChangeListener(vcl);
		cm[DEFAULTPLATE].addChangeListener(vcl);
		if (evo.pml != null) {
			cm[MYLAR].addChangeListener(vcl);
			cm[TAPE].addChangeListener(vcl);
			cm[SUPPORT].addChangeListener(vcl);
		}
		itm[ISPEED].addChangeListener(vcl);
		tm[POWER].addChangeListener(vcl);
		dm[CIRCUMFERENCE].addChangeListener(vcl);
		bm[EDIT].addChangeListener(vcl);
	}
	public void setNewDrumElements() {
		Vector<DrumEntry> elements = evo.getDrumElements();
		cm[DEFAULTPLATE].setElements(elements);
	}

	public void setUnitLabel() {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm[CIRCUMFERENCE].setNewUnit(unit, evo.def.unit);
	}

	public void setStrings() {
		// Relabels the models after a language change; the drum combo is relabeled only when a
		// drum or circumference list exists.
		sm[SUPERSKIP].setLabelText(evo.blang.getText(217));
		sm[SUPERSKIP].fireEnableStateChanged(false);
		boolean hasList = evo.ps.getDrumListSize() > 0 ||
			evo.ps.getCircListSize() > 0;
		if (hasList) {
			cm[DEFAULTPLATE].setLabelText(evo.blang.getText(228));
			cm[DEFAULTPLATE].fireEnableStateChanged(false);
		}
		itm[ISPEED].setLabelText(evo.blang.getText(60));
		itm[ISPEED].fireEnableStateChanged(false);
		tm[POWER].setLabelText(evo.blang.getText(188));
		tm[POWER].fireEnableStateChanged(false);
		dm[CIRCUMFERENCE].setLabelText(evo.blang.getText(57));
		dm[CIRCUMFERENCE].fireEnableStateChanged();
		lockLabel = evo.blang.getText(590);
		workLabel = evo.blang.getText(465);
	}

	public void setValues(JobObject jobO) throws Exception {
		// Raised while the models are filled from the job and lowered at the end, so listeners can
		// check it to tell these updates from user edits.
		ignoreEvents = true;

		int no = jobO.getImageNr();
		tim.setLabelText(jobO.getCustomPath());
		boolean hasList = evo.ps.getDrumListSize() > 0 ||
			evo.ps.getCircListSize() > 0;
		if (hasList) {
			Vector elements = cm[DEFAULTPLATE].getElements();
			int sel = evo.getSelInd(jobO);
			if (sel >= elements.size())
				sel = 0;
			DrumEntry de = evo.getSelectedDrum(jobO);
			// The combo is set only when the environment resolves a selected drum for the job.
			if (de != null)
				cm[DEFAULTPLATE].setValue(elements.elementAt(sel));
		}
		dm[CIRCUMFERENCE].setValue(new Double(jobO.p[no].getCircumference()), true);
		Integer val = new Integer((int) (jobO.p[no].engraveRPM + 0.5));
		itm[ISPEED].setValue(val);
		// Any exception from setting power is swallowed so the remaining updates still run.
		try {
			tm[POWER].setValue(new Double(jobO.p[no].laserPower));
		} catch (Exception e) {
		}
		PlateElement plate = gui.evo.plates.elementAt(jobO
				.getPlateName());
		gui.mstb.setPlateTypeToolTip(plate.thickness);
		// Controls are enabled only when the job has at least one image.
		boolean en = jobO.NumberOfImages > 0;
		enableChildren(en, jobO);

		ignoreEvents = false;
	}

	/**
	 * False unless drum parameters are provided and the drum list has entries; then the result
	 * comes from the type of the drum at the combo's selected index.
	 */
	private boolean isSleeveEntry() {
		boolean res = false;
		if (evo.providesDrumParameter) {
			boolean hasList = evo.ps.getDrumListSize() > 0;
			if (hasList) {
				int z = cm[DEFAULTPLATE].getSelectedIndex();
				DrumEntry de = evo.ps.getDrumElement(z);
				// drum type flag 4 marks a sleeve entry
				res = (de.getDrumType() & 4) > 0;
			}
		}
		return res;
	}

	public void enableChildren(boolean b, JobObject jobO) {
		// hg is the base gate: the caller's flag, a CdiType other than 4 and no template on the
		// job.
		boolean hg = b;
		hg &= evo.dProp.CdiType != 4;
		hg &= jobO.template == null;

		boolean cg = hg;
		cg &= !evo.def.lockCirc;
		cg &= !evo.lockCircumference;
		cg &= !evo.def.getMOutTiffSelected();
		// With drum parameters provided the two circumference locks are ignored and only the tiff
		// output setting still blocks editing.
		if (evo.providesDrumParameter)
			cg = hg & !evo.def.getMOutTiffSelected();

		boolean hasList = evo.ps.getDrumListSize() > 0 ||
			evo.ps.getCircListSize() > 0;
		boolean justOneEntry = evo.ps.getDrumListSize() == 1 ||
			evo.ps.getCircListSize() == 1;
		boolean sleeve = isSleeveEntry();
		// Circumference is typed in only for a sleeve drum or when neither a drum nor a
		// circumference list exists.
		boolean enterCirc = sleeve || !hasList;
		dm[CIRCUMFERENCE].setEnabled(cg & enterCirc);

		boolean hasJDFJob = false;
		// Any image with a key that is neither empty nor the text null makes hasJDFJob true, which
		// keeps the drum choice locked.
		for (int n = 0; n < jobO.NumberOfImages; n++) {
			String key = jobO.p[n].key;
			if (key != null && (key.length() < 1 || key.equalsIgnoreCase("null")))
				key = null;
			if (key != null)
				hasJDFJob = true;
		}

		// justOneEntry is true when either list has exactly one entry, so a drum list of 3 with a
		// circumference list of 1 still locks the combo.
		if (hasList && gui.mtb != null)
			cm[DEFAULTPLATE].setEnabled(cg & !justOneEntry & !hasJDFJob &
					!gui.mtb.model.queueView);

		// A non-negative device index disables both the speed and the power field.
		boolean isTif = evo.getDevIndex() >= 0;
		boolean st = jobO.getCDIMode() & b;
		itm[ISPEED].setEnabled(st & !isTif);

		PlateElement pe = evo.plates.elementAt(jobO
				.getPlateName());
		// Power is editable only for plate type 1 or in service mode, on top of the CDI mode and
		// the caller's flag.
		boolean isen = st & (pe.type == 1 |
				evo.serviceMode);
		tm[POWER].setEnabled(isen & !isTif);

		sm[SUPERSKIP].setEnabled(b & !evo.def.getMOutTiffSelected());

		// premount support
		int z = evo.drumId;
		// The drum is looked up by evo.drumId, not by the combo's selection; drum type bit 0x40
		// sets isPremountDrum.
		DrumEntry ce = evo.ps.getDrumElement(z);
		boolean isPremountDrum = false;
		if (ce != null)
			isPremountDrum = (ce.getDrumType() & 0x40) > 0;

		if (evo.pml != null) {
			// These three follow only the premount flag, not the caller's enable flag b.
			cm[MYLAR].setEnabled(isPremountDrum);
			cm[TAPE].setEnabled(isPremountDrum);
			cm[SUPPORT].setEnabled(isPremountDrum);
		}
	}

	public void setEnabled(boolean st) {
		JobObject jobO = am.getActualJobObjectAndSetUI();
		enabled = st;
		enableChildren(st, jobO);
	}

}
