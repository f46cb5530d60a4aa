package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.PlateSize;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

/**
 * Holds the plate part of the drum/plate panel: the plate size list, plate height and width and
 * the partial plate switch. Each array is indexed by its own constants below, as in DrumModel.
 */
public class PlatePanelModel {
	public final int PLATESIZE = 0, cMax = 1,
			HEIGHT = 0, WIDTH = 1, dMax = 2,
			PARTIAL = 0, sMax = 1;
	public ComboModel[] cm;
	public DimensionModel[] dm;
	public StateModel[] sm;
	public EnvironmentObject evo;
	Automatic am;
	DrumModel drm;
	GuiMain gui;
	boolean enabled = true;
	public boolean ignoreEvents = false;
	/** plate list index before the last change, restored when the new size is rejected */
	public int oldIndex = 0;
	public String plateLabel;

	public PlatePanelModel(GuiMain gui, Automatic am, DrumModel drm) {
		this.gui = gui;
		this.am = am;
		this.drm = drm;
		evo = gui.evo;
		JobObject jobO = am.getActualJobObjectAndSetUI();

		cm = new ComboModel[cMax];
		int sel = jobO.plIndex;
		if (sel < 0 || sel >= evo.ps.plateListSize())
			sel = 0;
		cm[PLATESIZE] = new ComboModel(evo.ps.getPlateList(), sel, evo.blang.getText(1233));
		cm[PLATESIZE].setToolTipText(evo.blang.getHelp(447));

		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm = new DimensionModel[dMax];
		dm[HEIGHT] = new DimensionModel(jobO.getPlateHeight(), 0, evo.maxCirc, unit,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(143), evo.def.unit);
		dm[HEIGHT].setToolTipText(evo.blang.getHelp(91));
		dm[WIDTH] = new DimensionModel(jobO.getPlateWidth(), 0, evo.dProp.maxPlate_w, unit,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(139), evo.def.unit);
		dm[WIDTH].setToolTipText(evo.blang.getHelp(92));

		sm = new StateModel[sMax];
		sm[PARTIAL] = new StateModel(evo.userSelectedPartialPlate, evo.blang.getText(866));

		plateLabel = evo.blang.getText(142);
		setEnabled(true);
	}

	public void addChangeListener(ValueChangeListener vcl) {
		cm[PLATESIZE].addChangeListener(vcl);
		dm[HEIGHT].addChangeListener(vcl);
		dm[WIDTH].addChangeListener(vcl);
		sm[PARTIAL].addChangeListener(vcl);
	}

	public void setValues(JobObject jobO) {
		ignoreEvents = true;
		selectPlatelistItem(jobO);
		dm[HEIGHT].setValue(new Double(jobO.getPlateHeight()), true);
		dm[WIDTH].setValue(new Double(jobO.getPlateWidth()), true);
		sm[PARTIAL].setValue(new Boolean(evo.userSelectedPartialPlate));
		enableChildren(enabled && jobO.NumberOfImages > 0, jobO);
		ignoreEvents = false;
	}

	/**
	 * Shows the job's entry of the plate size list; an index outside the list is not shown.
	 */
	public void selectPlatelistItem(JobObject jobO) {
		boolean old = ignoreEvents;
		ignoreEvents = true;
		if (jobO.plIndex >= 0 && jobO.plIndex < cm[PLATESIZE].getElements().size())
			cm[PLATESIZE].setSelectedIndex(jobO.plIndex);
		ignoreEvents = old;
	}

	/**
	 * Only plates that fit the drum can be entered: the height up to its circumference, the width
	 * up to the maximum plate width.
	 */
	public void setPlateMinMax(DrumEntry ce) {
		double circ = ce.getCircumference();
		if (circ <= 0)
			circ = evo.maxCirc;
		dm[HEIGHT].setMinMax(0, circ);
		dm[WIDTH].setMinMax(0, evo.dProp.maxPlate_w);
	}

	/**
	 * A plate is partial when it is smaller than the full plate of the selected drum: narrower
	 * than its width or lower than its height (without a height, the circumference circ). A sleeve
	 * is never partial.
	 */
	public boolean isPartialPlate(PlateSize ps, PlateElement pe, JobObject jobO, double circ) {
		if (pe != null && pe.type == Plates.SLEEVE)
			return false;
		DrumEntry de = ps.getDrumElement(evo.drumId);
		double w = (de != null) ? de.getXsize() : -1;
		double h = (de != null && de.getYsize() > 0) ? de.getYsize() : circ;
		return (w > 0 && jobO.getPlateWidth() < w) || (h > 0 && jobO.getPlateHeight() < h);
	}

	/**
	 * Height and width are editable for a partial plate, or for the free format entry (index 0)
	 * of the plate size list when the device gives no drum parameters.
	 */
	public void enableChildren(boolean b, JobObject jobO) {
		boolean hg = b & jobO.template == null;
		boolean freeFormat = !evo.providesDrumParameter && jobO.plIndex == 0;
		boolean size = hg & (evo.userSelectedPartialPlate | freeFormat);
		dm[HEIGHT].setEnabled(size);
		dm[WIDTH].setEnabled(size);
		cm[PLATESIZE].setEnabled(hg & !evo.providesDrumParameter);
		sm[PARTIAL].setEnabled(hg & evo.def.allowPartial);
	}

	public void setEnabled(boolean st) {
		JobObject jobO = am.getActualJobObjectAndSetUI();
		enabled = st;
		enableChildren(st, jobO);
	}

	public void setStrings() {
		cm[PLATESIZE].setLabelText(evo.blang.getText(1233));
		cm[PLATESIZE].fireEnableStateChanged(false);
		dm[HEIGHT].setLabelText(evo.blang.getText(143));
		dm[HEIGHT].fireEnableStateChanged();
		dm[WIDTH].setLabelText(evo.blang.getText(139));
		dm[WIDTH].fireEnableStateChanged();
		sm[PARTIAL].setLabelText(evo.blang.getText(866));
		sm[PARTIAL].fireEnableStateChanged(false);
		plateLabel = evo.blang.getText(142);
	}

	public void setUnitLabel() {
		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		dm[HEIGHT].setNewUnit(unit, evo.def.unit);
		dm[WIDTH].setNewUnit(unit, evo.def.unit);
	}
}
