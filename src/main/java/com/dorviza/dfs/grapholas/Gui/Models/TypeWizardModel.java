/*
 * Holds the data models behind a plate-type wizard: combo, dimension, integer, checkbox, state and
 * radio models. The constructor builds every model from the environment object, its plate list and
 * plate defaults, and seeds them from a clone of the plate named by the current job object. Plate,
 * family and edit lists all pass through filterByType, which keys on actualPe.type and the
 * selected type text sType. Selecting a plate replaces actualPe with a clone, then selectPlateID
 * and setValues copy its values into the models while ignoreEvents is raised. One listener
 * attached through addChangeListener receives changes from most models, and enableChildren gates
 * the boost and plate-ID controls.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class TypeWizardModel {

	/**
	 * Indices for the type radio range; rmMax works out to 0 + 4 = 4. These are plain instance
	 * fields, not final, so each wizard model carries its own copy.
	 */
	public int SLEEVE = 0;
	public int PLATE = 1;
	public int FILM = 2;
	public int METAL = 3;
	public int rmMax = SLEEVE + 4;

	/**
	 * Slots in dm; the constructor fills every index from 0 to 22 with a DimensionModel, and MAX
	 * (23) sizes the array, so a new slot must stay below MAX or MAX must grow.
	 */
	public int THICKNESS = 0;
	public int DISTORTION = 1;
	public int CIRCUMFERENCE = 2;
	public int ENERGY = 3;
	public int POWER = 4;
	public int PLATEHEIGHT = 5;
	public int PLATEWIDTH = 6;

	public int UVMT = 7;
	public int UVME = 8;
	public int UVBT = 9;
	public int UVBE = 10;

	public int UVMT1 = 11;
	public int UVME1 = 12;
	public int UVM1WIDTH = 13;
	public int UVM1GAIN = 14;

	public int UVMT2 = 15;
	public int UVME2 = 16;
	public int UVMT3 = 17;
	public int UVME3 = 18;

	public int UVMT4 = 19;
	public int UVME4 = 20;

	public int BOOST1 = 21;
	public int BOOST2 = 22;
	public int MAX = 23;

	/**
	 * Slots in idim, a separate array from dm, so these numbers overlap THICKNESS through POWER
	 * without conflict; iMAX = 4 + 1 = 5, and all five slots are filled in the constructor.
	 */
	public int ISPEED = 0; // int value
	public int UVMROT1 = 1; // int value, ink rotations
	public int UVMROT2 = 2; // int value, ink rotations
	public int UVMROT3 = 3; // int value, ink rotations
	public int UVMROT4 = 4; // int value, ink rotations

	public int iMAX = UVMROT4 + 1;

	// wizard buttons
	public final int BACK = 0;
	public final int NEXT = 1;
	public final int REMOVE = 2;
	public final int CANCEL = 3;
	public final int QUIT = 4;
	/**
	 * Number of wizard buttons, 4 + 1 = 5.
	 */
	public final int bMax = QUIT + 1;

	/**
	 * Static, so one value is shared by every instance.
	 */
	static public boolean showBEEnergy = true; // show fix BE energy parameter set versus changeable one

	/**
	 * Option 0 is enabled only when evo.plates is non-empty; otherwise the constructor forces
	 * option 1.
	 */
	public RadioModel rm; // type radio group
	public RadioModel energy; // energy edit setting
	public RadioModel useUvParam; // uvu param modify ?

	// combo models
	public final int TYPE = 0;
	public final int FAMILY = 1;
	public final int ACTUALPLATE = 2;
	public final int EDITPLATE = 3;
	public final int PIDRES1 = 4;
	public final int PIDRES2 = 5;
	public final int PIDRES3 = 6;
	public final int PIDFONT = 7;

	/**
	 * Sizes cm to 8 slots, TYPE through PIDFONT.
	 */
	public final int cMax = PIDFONT + 1;

	// the same buttons and combos under the names PlateTypeWizard and TypeWizardUi use
	public final int PREVIOUSBUTTON = BACK, NEXTBUTTON = NEXT, REMOVEBUTTON = REMOVE, RETURNBUTTON = CANCEL,
			QUITBUTTON = QUIT, OK = QUIT, COLORLIB = REMOVE;
	/**
	 * Aliases of the button and combo indices, so OK and QUITBUTTON are both 4 and COLORLIB is the
	 * same slot as REMOVE (2).
	 */
	public final int PLATETYPE = TYPE, FAMILYCOMBO = FAMILY, PLATESELECT = ACTUALPLATE, SELECTBOX = EDITPLATE,
			SCREENCOMBO0 = PIDRES1, SCREENCOMBO1 = PIDRES2, SCREENCOMBO2 = PIDRES3, FONTCOMBO = PIDFONT;
	/**
	 * A third set of names for the same combo slots, e.g. selColor is 3 and so addresses
	 * cm[EDITPLATE].
	 */
	public final int name = TYPE, selIvt = FAMILY, selItem = ACTUALPLATE, selColor = EDITPLATE, platIvt = PIDRES1,
			platItem = PIDRES2, gammaIvt = PIDRES3, gammaItem = PIDFONT;

	// internal usage
	public EnvironmentObject evo;
	public GuiMain gui;
	Automatic am;
	public boolean hasSleeve, hasMetal, hasPlate;
	/**
	 * Raised while setValues and addChangeListener write to the models; this class only sets it,
	 * it never reads it.
	 */
	public boolean ignoreEvents = false;
	public boolean enabled = true;
	public boolean editMode = false;

	/**
	 * Set in the constructor when evo.plateDefaults is non-null and non-empty; when false,
	 * getFamily returns only defname and getPlateByFamily returns only the optional default entry.
	 */
	public boolean hasPlateDefaults = false;
	public boolean hasUV, hasFlat, hasBE, hasAutomat;

	/**
	 * Seeded from the plate flag bits in the constructor: useFlat from bit 2 (and only with
	 * single-pixel hardware), useO100 from 0x100, showStandard from 8; the booleans below that
	 * default to true seed the other checkboxes.
	 */
	public boolean useFlat;
	public boolean showStandard;
	public boolean useO100 = false;
	public boolean useUvparam = true;
	public boolean fontEdited = false;
	public boolean useHDLetter = true;
	public boolean useRound = true;
	public boolean useFullHd = true;
	public boolean useBEUV = true;
	public boolean useJustFlat = true;
	/**
	 * Changed only by setFullHDActive, which recomputes it from the first UV pass models.
	 */
	private boolean fullHDActive = false;

	/**
	 * Working plate for the wizard; it is replaced with pe.clone() whenever a plate is selected,
	 * and every model value is read from it.
	 */
	public PlateElement actualPe = null;
	/**
	 * Page number 0 to 6 that getPageTitle turns into a title.
	 */
	public int actualPage;

	/**
	 * Text of the selected type entry; filterByType and getJobTypeByname compare it
	 * case-insensitively against language texts.
	 */
	public String sType;
	Vector<String> typeSel;

	public String defname;

	// models
	public DimensionModel[] dm;
	// flatonly,keep page setting,all affected page
	public int FLATONLY = 0;
	public int LETTERPRESS = 1;
	public int USEROUNDUV = 2;
	public int USEFULLHDUV = 3;
	public int ALLOWBACKEXPOSURE = 4;
	public int ALLOWSTANDARD = 5;
	public int JUSTFLATTOPUV = 6;
	public int OPTIKS100MODE = 7;
	public int cBMax = OPTIKS100MODE + 1;

	public StateModel[] sm;
	public TextInputModel tm;
	public IntValModel[] idim;
	public ComboModel[] cm; // comboBox models
	public StateModel[] cb; // checkBox models

	// module
	public int[] rws; // row width in nroOfFields of one line
	public boolean validBase = false;

	/**
	 * The order of steps matters: environment flags first, then actualPe, then the combos (which
	 * filter on sType and actualPe), then the value models, and setEditPlates last.
	 */
	public TypeWizardModel(GuiMain ngui) {

		// copy
		gui = ngui;
		evo = gui.evo;
		am = gui.am;
		defname = evo.blang.getText(151);
		// set curve enable flag
		if (evo.dProp.forceUV == true) {
			evo.setHasUV(true);
			evo.setHasBE(false);
		}
		hasUV = evo.getHasUV();
		hasBE = evo.hasBE();
		hasFlat = evo.hasSinglePixel;
		hasAutomat = gui.evo.getAutomat();

		// Row 6 grows with options: base 25, plus 6 with back exposure, plus 10 with FTRT, so a
		// machine with both gets 41 fields.
		int nroOfSubBlocks = 7;

		rws = new int[nroOfSubBlocks];
		rws[0] = 7; // line 1: Type, family, type, Profil
		rws[1] = rws[0];
		rws[2] = rws[0];
		rws[3] = 9; // line 1: Lspec, power, screen parameter
		rws[4] = 11; // line 2: uvm
		rws[5] = 5; // boost 1,2
		rws[6] = 25; // line 3: uvm back
		if (hasBE)
			rws[6] += 6;
		if (evo.getHasFTRT()) {
			rws[6] += 10;
		}

		// These limits in mm must be set before the PLATEHEIGHT model is built, since they become
		// its minimum and maximum.
		evo.aplMinPlateLength = (double) 10; // in mm
		evo.aplMaxPlateLength = (double) 1500; // max 1,5 m long

		// get the actual stripe calculation job object
		JobObject jobO = am.getActualJobObjectAndSetUI();

		// get params from def file
		hasSleeve = gui.evo.enableSleeve;
		hasMetal = gui.evo.enableMetal;
		hasPlate = gui.evo.enableFilm;

		// should do it otherwise?
		if (gui.evo.providesDrumParameter == true) {
			// With drum parameters the three enable flags from the definition file are replaced by
			// the plate-set type checks for 4, 2 and 1.
			hasSleeve = gui.evo.ps.isType(4);
			hasMetal = gui.evo.ps.isType(2);
			hasPlate = gui.evo.ps.isType(1);
		}

		// AnyType?
		hasPlateDefaults = (evo.plateDefaults != null) && (evo.plateDefaults.size() > 0);

		// get the actual used plate type
		String defName = jobO.getPlateName();
		// Placeholder plate; if the lookup yields no element and clone throws, the exception is
		// caught and this placeholder stays as actualPe.
		actualPe = new PlateElement("other", (double) 0, (double) 1024, 3.2, (double) 30, 1);
		PlateElement pe = gui.evo.plates.elementAt(defName);
		try {
			actualPe = pe.clone();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		cm = new ComboModel[cMax];

		int index = TYPE;
		typeSel = getTypeComboElements();
		// sType is still null here, and equalsIgnoreCase(null) is false for every entry, so sel is
		// 0 and sType becomes the first entry (text 140).
		int sel = getSelectionByType();
		sType = typeSel.elementAt(sel);
		cm[index] = new ComboModel(typeSel, sel, gui.evo.blang.getText(150));
		cm[index].setToolTipText(evo.blang.getHelp(507));

		// family selection
		index = FAMILY;
		// The family list always has defname at index 0, so it is never empty.
		Vector<String> family = getFamily();
		cm[index] = new ComboModel(family, 0, gui.evo.blang.getText(740) + ":");

		// !! actual Plate selection
		index = ACTUALPLATE;
		Vector<PlateElement> plates = new Vector<PlateElement>();
		if (family.size() > 0) {
			String fam = family.elementAt(0);
			// Family 0 is defname, which getPlateByFamily treats as "all families", so this combo
			// first lists every matching default plus the default entry.
			plates = getPlateByFamily(fam, true);
		}
		cm[index] = new ComboModel(plates, 0, gui.evo.blang.getText(140));

		// !!! edit plate selection
		index = EDITPLATE;

		Vector<PlateElement> myplates = new Vector<PlateElement>();
		// Only an initial list; setEditPlates at the end of the constructor replaces these
		// elements with the filtered plate list.
		myplates = getPlateByFamily(defname, false);
		cm[index] = new ComboModel(myplates, 0, gui.evo.blang.getText(140));

		// pid resolution screen file select
		index = PIDRES1;
		Vector<String> files = new Vector<String>();
		// Entry 0 is a fixed text, so each screen sits one position above its index in the
		// resolution's screen list; selectPlateID adds 1 for the same reason.
		files.addElement(evo.blang.getText(1301));

		String screen[] = gui.mtb.model.pidResolutions[0].getScreens();
		if (screen != null) {
			for (int n = 0; n < screen.length; n++) {
				files.addElement(Converter.getBaseName(screen[n]));
			}
		}
		cm[index] = new ComboModel(files, 0, gui.mtb.model.pidResolutions[0].toString());

		// two
		index = PIDRES2;
		Vector<String> files2 = new Vector<String>();
		files2.addElement(evo.blang.getText(1301));
		String screen2[] = gui.mtb.model.pidResolutions[1].getScreens();
		if (screen2 != null) {
			for (int n = 0; n < screen2.length; n++) {
				files2.addElement(Converter.getBaseName(screen2[n]));
			}
		}
		cm[index] = new ComboModel(files2, 0, gui.mtb.model.pidResolutions[1].toString());

		// three
		index = PIDRES3;
		Vector<String> files3 = new Vector<String>();
		files3.addElement(evo.blang.getText(1301));
		String screen3[] = gui.mtb.model.pidResolutions[2].getScreens();
		if (screen3 != null) {
			for (int n = 0; n < screen3.length; n++) {
				files3.addElement(Converter.getBaseName(screen3[n]));
			}
		}
		cm[index] = new ComboModel(files3, 0, gui.mtb.model.pidResolutions[2].toString());

		index = PIDFONT;
		Vector<Integer> fs = new Vector<Integer>();
		// One entry per PlateIdFontSizeDefault constant, in enum order, showing its dot size.
		for (PlateIdFontSizeDefault fontsize : PlateIdFontSizeDefault.values()) {
			fs.addElement(Integer.valueOf(fontsize.getDotSize()));
		}
		cm[index] = new ComboModel(fs, 0, gui.evo.blang.getText(515));

		// create dimensionModels
		boolean unit = (evo.def.unit.equalsIgnoreCase("mm"));

		// system is using mm or inch ?
		dm = new DimensionModel[MAX];
		// thickness

		index = THICKNESS;
		// Thickness runs from 0 up to the maximum derived from dProp.maxPlate_t; the length models
		// pass the mm-or-inch flag from def.unit, while distortion, power, energy and the UV
		// models pass true.
		double maxth = evo.co.getMaxThickness(evo.dProp.maxPlate_t);
		dm[index] = new DimensionModel(actualPe.getThickness(), 0, maxth, unit, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(142), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(94));

		// perimeter

		index = CIRCUMFERENCE;
		// Circumference has a floor of 1 rather than 0.
		dm[index] = new DimensionModel(actualPe.getCircumference(), 1, evo.maxCirc, unit, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(57), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(105));

		// distortion
		index = DISTORTION;
		dm[index] = new DimensionModel(actualPe.distortion, -1000, 1000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(488), evo.blang.getText(166));
		dm[index].setToolTipText(evo.blang.getHelp(244));

		// Speed
		double max = 10000;
		idim = new IntValModel[iMAX];

		index = ISPEED;
		// Speed is truncated to int and bounded to 0 through 10000.
		idim[index] = new IntValModel((int) actualPe.getSpeed(), 0, (int) max, evo.def.Displaydigits,
				evo.blang.getText(187), evo.blang.getText(62));
		idim[index].setToolTipText(evo.blang.getHelp(115));

		// ink average power

		index = POWER;
		dm[index] = new DimensionModel(actualPe.power, 0, gui.evo.maxPower, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(188), evo.blang.getText(189));
		dm[index].setToolTipText(evo.blang.getHelp(112));

		// average lspec

		index = ENERGY;
		// lspec range is limited by dProp.maxPlateEnergy
		dm[index] = new DimensionModel(actualPe.lspec, 0, gui.evo.dProp.maxPlateEnergy, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(487), evo.blang.getText(489));
		dm[index].setToolTipText(evo.blang.getHelp(243));

		// plate height, if available
		index = PLATEHEIGHT;
		// Debug output of the height bounds and the starting height.
		System.out.println("aplMinPlateLength="+ evo.aplMinPlateLength + " aplMaxPlateLength=" + evo.aplMaxPlateLength);
		System.out.println("actualPe.height=" + actualPe.height);
		dm[index] = new DimensionModel(actualPe.height, evo.aplMinPlateLength, evo.aplMaxPlateLength, unit,
				evo.def.Displaydigits, evo.def.Post, evo.blang.getText(49), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(92));
		dm[index].setClipMethod(true);

		// plate width
		index = PLATEWIDTH;
		double minWidth = 1;
		double maxWidth = 10000;
		dm[index] = new DimensionModel(actualPe.width, minWidth, maxWidth, unit, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(48), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(93));
		dm[index].setClipMethod(true);

		// uvm_t

		index = UVMT;
		// Every UV main-exposure time model uses dProp.minUVMT as its floor; the tooltip appends
		// that minimum, e.g. " 2.0 sec" for a floor of 2.0.
		dm[index] = new DimensionModel(actualPe.uvm_t, evo.dProp.minUVMT, (double) 100000, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(735), "sec");
		dm[index].setToolTipText(evo.blang.getHelp(397) + " " + evo.dProp.minUVMT + " sec");

		// UVBT

		index = UVBT;
		dm[index] = new DimensionModel(actualPe.uvb_t, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(736), "sec");
		dm[index].setToolTipText(evo.blang.getHelp(398));

		// uvm_e

		index = UVME;
		dm[index] = new DimensionModel(actualPe.uvm_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(737), evo.blang.getText(739));
		dm[index].setToolTipText(evo.blang.getHelp(399));

		// uvb_e

		index = UVBE;
		dm[index] = new DimensionModel(actualPe.uvb_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(738), evo.blang.getText(739));
		dm[index].setToolTipText(evo.blang.getHelp(400));

		// first uv pass
		index = UVMT1;
		dm[index] = new DimensionModel(actualPe.uvm1_t, evo.dProp.minUVMT, (double) 100000, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(735), "sec");

		index = UVME1;
		dm[index] = new DimensionModel(actualPe.uvm1_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(737), evo.blang.getText(739));

		index = UVMROT1;
		// Rotation counts for passes 1 and 2 have a floor of 1, those for passes 3 and 4 a floor
		// of 0, all capped at 1000000.
		int maxRot = 1000000;
		idim[index] = new IntValModel((int) actualPe.uvm1_n, 1, maxRot, evo.def.Displaydigits, evo.blang.getText(60),
				evo.blang.getText(795));

		// sec uv pass
		index = UVMT2;
		dm[index] = new DimensionModel(actualPe.uvm2_t, evo.dProp.minUVMT, (double) 100000, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(735), "sec");

		index = UVME2;
		dm[index] = new DimensionModel(actualPe.uvm2_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(737), evo.blang.getText(739));

		index = UVMROT2;
		idim[index] = new IntValModel((int) actualPe.uvm2_n, 1, maxRot, evo.def.Displaydigits, evo.blang.getText(60),
				evo.blang.getText(795));

		// third uv pass
		index = UVMT3;
		dm[index] = new DimensionModel(actualPe.uvm3_t, evo.dProp.minUVMT, (double) 100000, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(735), "sec");

		index = UVME3;
		dm[index] = new DimensionModel(actualPe.uvm3_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(737), evo.blang.getText(739));

		index = UVMROT3;
		idim[index] = new IntValModel((int) actualPe.uvm3_n, 0, maxRot, evo.def.Displaydigits, evo.blang.getText(60),
				evo.blang.getText(795));

		// fourth uv pass
		index = UVMT4;
		dm[index] = new DimensionModel(actualPe.uvm4_t, evo.dProp.minUVMT, (double) 100000, true, evo.def.Displaydigits,
				evo.def.Post, evo.blang.getText(735), "sec");

		index = UVME4;
		dm[index] = new DimensionModel(actualPe.uvm4_e, 0, (double) 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(737), evo.blang.getText(739));

		index = UVMROT4;
		idim[index] = new IntValModel((int) actualPe.uvm4_n, 0, maxRot, evo.def.Displaydigits, evo.blang.getText(60),
				evo.blang.getText(1060));

		// spix
		index = UVM1WIDTH;
		dm[index] = new DimensionModel(actualPe.uvm1_spix_width, 0, 1000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(880), evo.blang.getText(166));

		index = UVM1GAIN;
		dm[index] = new DimensionModel(actualPe.uvm1_spix_gain, 0, 1000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(881), evo.blang.getText(166));

		index = BOOST1;
		dm[index] = new DimensionModel(actualPe.boost1, 0, 100000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(957), null);

		// Boost models are editable only when the protocol reports boost editing.
		dm[index].setEditable(evo.getCanDoBoostEditProtocol()); // info from protocol

		index = BOOST2;
		// BOOST2 starts at 0 rather than a plate value; setValues later writes actualPe.boost2
		// into it.
		dm[index] = new DimensionModel(0, 0, 2000, true, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(958), null);

		dm[index].setEditable(evo.getCanDoBoostEditProtocol()); // info from protocol

		// create model with stripe type as string:
		tm = new TextInputModel(" " + actualPe.name, evo.blang.getText(233), null);
		tm.setToolTipText(evo.blang.getHelp(119));
		tm.setEditable(false);

		// set sleeve/flat plate etc in stripe dlg
		sm = new StateModel[5];

		// The five state models are created in the order 0, 1, 3, 2, 4; slot 0 starts disabled.
		index = 0;
		sm[index] = new StateModel(false, evo.blang.getText(843));
		sm[index].setToolTipText(evo.blang.getHelp(500));
		sm[index].setEnabled(false);
		index = 1;
		sm[index] = new StateModel(false, evo.blang.getText(186));
		sm[index].setToolTipText(evo.blang.getHelp(499));

		index = 3;
		sm[index] = new StateModel(false, evo.blang.getText(19));
		sm[index].setToolTipText(evo.blang.getHelp(150));
		index = 2;
		sm[index] = new StateModel(false, evo.blang.getText(192));
		sm[index].setToolTipText(evo.blang.getHelp(149));

		index = 4;
		sm[index] = new StateModel(false, evo.blang.getText(6));

		// edit mode
		String[] rbs = new String[2];
		rbs[0] = evo.blang.getText(394);
		rbs[1] = evo.blang.getText(193);
		rm = new RadioModel(0, evo.blang.getText(1284), rbs);
		String[] rbsh = new String[2];
		rbsh[0] = evo.blang.getHelp(501);
		rbsh[1] = evo.blang.getHelp(148);
		rm.setToolTipText(rbsh);
		// Option 0 needs at least one stored plate; with none it is disabled and option 1 is
		// selected.
		boolean hasElements = (evo.plates.size() > 0);
		rm.setEnabled(hasElements, 0);
		rm.setEnabled(true, 1);
		if (!hasElements) {
			rm.setValue(1);
		}

		// energy/speed/power edit
		String[] rbse = new String[2];
		rbse[0] = evo.blang.getText(490);
		rbse[1] = evo.blang.getText(458);
		energy = new RadioModel(0, evo.blang.getText(849), rbse);
		String[] rbshe = new String[rbse.length];
		rbshe[0] = evo.blang.getHelp(508);
		// rbse always has two entries, so this branch always runs.
		if (rbse.length > 1) {
			rbshe[1] = evo.blang.getHelp(509);
		}

		energy.setToolTipText(rbshe);
		energy.setEnabled(true, 0);
		// The second energy option is enabled only when dProp.doSpeedPowerWarning is set.
		energy.setEnabled(evo.dProp.doSpeedPowerWarning, 1);

		// uv module parameter use
		String[] rbsu = new String[2];
		rbsu[0] = evo.blang.getText(791);
		rbsu[1] = evo.blang.getText(850);
		int usel = 0;
		useUvParam = new RadioModel(usel, evo.blang.getText(849), rbsu);
		String[] rbshu = new String[2];
		rbshu[0] = evo.blang.getHelp(510);
		rbshu[1] = evo.blang.getHelp(511);
		useUvParam.setToolTipText(rbshu);
		useUvParam.setEnabled(true, 0);
		useUvParam.setEnabled(true, 1);

		int index_;
		cb = new StateModel[cBMax];
		// Example: flags 0x10A (256 + 8 + 2) on single-pixel hardware turn on flat-only, O100 mode
		// and standard mode.
		int flags = actualPe.getFlags();
		useFlat = ((flags & 2) > 0) && (evo.hasSinglePixel == true);
		index_ = FLATONLY;
		cb[index_] = new StateModel(useFlat, evo.blang.getText(882));
		cb[index_].setToolTipText(evo.blang.getHelp(528));
		cb[index_].setEnabled(true);

		useO100 = ((flags & 0x100) > 0);
		index_ = OPTIKS100MODE;
		cb[index_] = new StateModel(useO100, evo.blang.getText(1275));
		cb[index_].setToolTipText(evo.blang.getHelp(592));
		cb[index_].setEnabled(true);

		// Standard Mode
		showStandard = (flags & 8) > 0;
		index_ = ALLOWSTANDARD;
		cb[index_] = new StateModel(showStandard, evo.blang.getText(1037));
		cb[index_].setToolTipText(evo.blang.getHelp(562));
		cb[index_].setEnabled(true);

		// These four checkboxes start from the field defaults, not from the plate flags.
		index_ = LETTERPRESS;
		cb[index_] = new StateModel(useHDLetter, evo.blang.getText(1019));
		cb[index_].setToolTipText(evo.blang.getHelp(564));
		cb[index_].setEnabled(true);

		index_ = USEROUNDUV;
		cb[index_] = new StateModel(useRound, evo.blang.getText(860));
		cb[index_].setToolTipText(evo.blang.getHelp(563));
		cb[index_].setEnabled(true);

		index_ = USEFULLHDUV;
		cb[index_] = new StateModel(useFullHd, evo.blang.getText(861));
		cb[index_].setToolTipText(evo.blang.getHelp(565));
		cb[index_].setEnabled(true);

		index_ = ALLOWBACKEXPOSURE;
		cb[index_] = new StateModel(useBEUV, evo.blang.getText(736));
		cb[index_].setToolTipText(evo.blang.getHelp(566));
		cb[index_].setEnabled(true);

		index_ = JUSTFLATTOPUV;
		cb[index_] = new StateModel(useJustFlat, evo.blang.getText(1038));
		cb[index_].setToolTipText(evo.blang.getHelp(567));
		cb[index_].setEnabled(true);

		// Must come last: it reads cm[EDITPLATE], sType and actualPe, and ends in selectAPlate and
		// setValues, which write to the dm and idim models built above.
		setEditPlates(); // set the selected for edit myplates
	}

	/**
	 * True when flat or full-HD UV is in use and the hardware has single-pixel support or both
	 * FTRT and UV; e.g. useFlat on an FTRT machine without UV gives false.
	 */
	public boolean showBoostValues() {
		boolean fullHD = isFullHDActive();
		return ((useFlat || fullHD) && (evo.hasSinglePixel || (evo.getHasFTRT() && evo.getHasUV())));
	}

	/**
	 * Same as setEditPlates.
	 */
	public void refreshMyPlates() {
		setEditPlates();
	}

	/**
	 * Lists the stored plates of the current type, then selects the one whose name matches
	 * actualPe.name case-insensitively, or index 0 if none does. Any exception is swallowed: with
	 * an empty list setElements still runs, but elementAt(0) throws, so no plate is selected and
	 * actualPe is left as it was.
	 */
	public void setEditPlates() {
		Vector<PlateElement> myplates = new Vector<PlateElement>();
		myplates = filterByType(evo.plates, false);
		int fsel = 0;
		String f = actualPe.name;
		for (int n = 0; n < myplates.size(); n++) {
			if (myplates.elementAt(n).name.equalsIgnoreCase(f)) {
				fsel = n;
				break;
			}
		}

		try {
			cm[EDITPLATE].setElements(myplates, fsel);
			PlateElement pe = myplates.elementAt(fsel);
			selectAPlate(pe.name);
		} catch (Exception e) {
		}

	}

	/**
	 * Rebuilds the family combo and selects actualPe.brand; the search starts at 1 so the defname
	 * entry is never matched, and a null or unknown brand leaves index 0, whose plate list covers
	 * all families.
	 */
	public void setNewSelectionCombos() {
		String f = actualPe.brand;
		Vector<String> famn = getFamily();
		int fsel = 0;
		if (f != null) {

			for (int n = 1; n < famn.size(); n++) {
				if (famn.elementAt(n).equalsIgnoreCase(f)) {
					fsel = n;
					break;
				}
			}
		}
		cm[FAMILY].setElements(famn, fsel);

		String fam = famn.elementAt(fsel);
		Vector<PlateElement> plates = getPlateByFamily(fam, true);
		cm[ACTUALPLATE].setElements(plates, 0);
	}

	/**
	 * Keeps entries by type: when actualPe.type is 1, sType equal to text 851 keeps type-2 entries
	 * and any other sType keeps type-1 entries; for any other type only entries of that same type
	 * pass. The list is read as raw elements and cast to PlateElement.
	 */
	private Vector<PlateElement> filterByType(Vector in, boolean allowSleeveException) {
		Vector<PlateElement> res = new Vector<PlateElement>();
		boolean plateOnSleeve = sType.equalsIgnoreCase(evo.blang.getText(851));
		for (int n = 0; n < in.size(); n++) {
			PlateElement pe = (PlateElement) in.elementAt(n);
			if (actualPe.type == 1) {
				// any
				if (plateOnSleeve) {
					if (pe.type == 2) {
						res.addElement(pe);
					}
				} else {
					if (pe.type == 1) {
						res.addElement(pe);
					}
				}
			} else {
				if (pe.type == actualPe.type) {
					res.addElement(pe); // same type only
				}
			}
		}
		return res;
	}

	/**
	 * Collects the distinct non-null brands of the type-filtered defaults; contains and
	 * String.compareTo are case-sensitive, so brands "b", "A", "b" give [defname, "A", "b"].
	 */
	private Vector<String> getFamily() {
		Vector<String> fam = new Vector<String>();
		// get all plates, any type, and filter by type
		Vector<PlateElement> elements = filterByType(evo.plateDefaults, true);
		if (hasPlateDefaults) {
			PlateElement pe;
			for (int n = 0; n < elements.size(); n++) {
				pe = elements.elementAt(n);
				String t = pe.brand;
				if (t != null && !fam.contains(t)) {
					fam.addElement(t);
				}
			}

		}
		Collections.sort(fam, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});

		// Inserted after sorting so defname always stays first.
		fam.insertElementAt(defname, 0);

		return fam;
	}

	/**
	 * Returns the type-filtered defaults of one brand (case-insensitive), or all of them when
	 * family equals defname, sorted by name. With withDef, a clone of actualPe renamed to defname
	 * goes first; if cloning fails, a fresh element is renamed instead.
	 */
	public Vector<PlateElement> getPlateByFamily(String family, boolean withDef) {
		Vector<PlateElement> res = new Vector<PlateElement>();
		// get all plates, any type, and filter by type
		Vector<PlateElement> elements = filterByType(evo.plateDefaults, true);
		PlateElement def = new PlateElement("", (double) 0, (double) 1024, 3.2, (double) 30, 1);
		try {
			def = actualPe.clone();
		} catch (Exception e) {
		}

		def.name = defname;
		if (hasPlateDefaults) {
			boolean all = def.name.equalsIgnoreCase(family);
			PlateElement pe;
			for (int n = 0; n < elements.size(); n++) {
				pe = elements.elementAt(n);
				boolean addit = false;
				if (pe.brand != null) {
					addit = pe.brand.equalsIgnoreCase(family);
				}
				if (all || addit) {
					res.addElement(pe);
				}
			}

		}
		// sort
		Collections.sort(res, new Comparator<PlateElement>() {

			public int compare(PlateElement o1, PlateElement o2) {
				// Sorts by String.compareTo, so upper-case names come before lower-case.
				return o1.name.compareTo(o2.name);
			}
		});
		if (withDef) {
			res.insertElementAt(def, 0);
		}
		return res;
	}

	/**
	 * Text 140 is always the first entry; the others appear only when their enable flag is set, so
	 * the list has one to four entries.
	 */
	public Vector<String> getTypeComboElements() {
		Vector<String> r = new Vector<String>();
		r.addElement(evo.blang.getText(140));
		if (hasSleeve == true)
			r.addElement(evo.blang.getText(294));
		if (hasMetal == true)
			r.addElement(evo.blang.getText(454));
		if (hasPlate == true)
			r.addElement(evo.blang.getText(442));
		return r;
	}

	/**
	 * Index of sType in typeSel, compared case-insensitively; 0 when no entry matches or sType is
	 * null.
	 */
	public int getSelectionByType() {
		int ret = 0;
		// find the index of the selected type name
		String name;
		String typeName = sType;
		for (int n = 0; n < typeSel.size(); n++) {

			name = typeSel.elementAt(n);
			if (name.equalsIgnoreCase(typeName)) {
				ret = n;
				break;
			}
		}
		return ret;
	}

	public void addChangeListener(ValueChangeListener vcl) {

		// Raised while the listener is registered and cleared at the end.
		ignoreEvents = true;
		dm[DISTORTION].addChangeListener(vcl);
		dm[UVMT].addChangeListener(vcl);
		dm[UVME].addChangeListener(vcl);
		dm[UVBT].addChangeListener(vcl);
		dm[UVMT1].addChangeListener(vcl);
		dm[UVME1].addChangeListener(vcl);
		dm[UVMT2].addChangeListener(vcl);
		dm[UVME2].addChangeListener(vcl);
		dm[UVMT3].addChangeListener(vcl);
		dm[UVME3].addChangeListener(vcl);

		dm[UVM1WIDTH].addChangeListener(vcl);
		dm[UVM1GAIN].addChangeListener(vcl);
		idim[UVMROT1].addChangeListener(vcl);
		idim[UVMROT2].addChangeListener(vcl);
		dm[UVMT4].addChangeListener(vcl);
		dm[UVME4].addChangeListener(vcl);
		idim[UVMROT4].addChangeListener(vcl);

		dm[UVBE].addChangeListener(vcl);
		idim[ISPEED].addChangeListener(vcl);
		dm[ENERGY].addChangeListener(vcl);
		dm[BOOST1].addChangeListener(vcl);
		dm[BOOST2].addChangeListener(vcl);

		dm[POWER].addChangeListener(vcl);
		tm.addChangeListener(vcl);
		sm[0].addChangeListener(vcl);
		sm[1].addChangeListener(vcl);
		sm[3].addChangeListener(vcl);
		sm[4].addChangeListener(vcl);
		sm[2].addChangeListener(vcl);

		dm[PLATEHEIGHT].addChangeListener(vcl);
		dm[PLATEWIDTH].addChangeListener(vcl);

		dm[THICKNESS].addChangeListener(vcl);
		dm[CIRCUMFERENCE].addChangeListener(vcl);

		cm[FAMILY].addChangeListener(vcl);
		cm[ACTUALPLATE].addChangeListener(vcl);
		cm[PIDRES1].addChangeListener(vcl);
		cm[PIDRES2].addChangeListener(vcl);
		cm[PIDRES3].addChangeListener(vcl);
		cm[PIDFONT].addChangeListener(vcl);

		energy.addChangeListener(vcl);
		useUvParam.addChangeListener(vcl);
		cb[FLATONLY].addChangeListener(vcl);
		cb[OPTIKS100MODE].addChangeListener(vcl);
		cb[ALLOWSTANDARD].addChangeListener(vcl);
		cb[LETTERPRESS].addChangeListener(vcl);
		cb[USEROUNDUV].addChangeListener(vcl);
		cb[USEFULLHDUV].addChangeListener(vcl);
		cb[JUSTFLATTOPUV].addChangeListener(vcl);
		cb[ALLOWBACKEXPOSURE].addChangeListener(vcl);

		ignoreEvents = false;

	}

	/**
	 * Does nothing when the name is not in evo.plates; if clone throws, the previous actualPe
	 * stays, but the plate-ID combos and value models are still refreshed from it.
	 */
	public void selectAPlate(String na) {
		int indx = evo.plates.indexOf(na);
		if (indx < 0) {
			return;
		}
		PlateElement pe = (PlateElement) evo.plates.elementAt(indx);
		if (pe != null) {
			try {
				actualPe = pe.clone();
			} catch (Exception e) {
			}
		} else {
			actualPe = new PlateElement("other", (double) 0, (double) 1024, 3.2, (double) 30, 1);
		}

		// set also selected PLateID screens
		selectPlateID();
		setValues(); // set the actualPe params into all data model
	}

	/**
	 * Each screen combo index is the screen's index plus 1 for the fixed first entry; a result of
	 * -1 from findScreenIndex would land on that first entry.
	 */
	public void selectPlateID() {
		String selectedScreen = actualPe.getScreenFileByType(ResolutionTypes.getByIndex(0));
		int idx = gui.mtb.model.pidResolutions[0].findScreenIndex(selectedScreen) + 1;
		cm[PIDRES1].setSelectedIndex(idx);
		selectedScreen = actualPe.getScreenFileByType(ResolutionTypes.getByIndex(1));
		idx = gui.mtb.model.pidResolutions[1].findScreenIndex(selectedScreen) + 1;
		cm[PIDRES2].setSelectedIndex(idx);
		selectedScreen = actualPe.getScreenFileByType(ResolutionTypes.getByIndex(2));
		idx = gui.mtb.model.pidResolutions[2].findScreenIndex(selectedScreen) + 1;
		cm[PIDRES3].setSelectedIndex(idx);
		// The font combo uses the enum index directly, with no offset.
		idx = PlateIdFontSizeDefault.getIndexOfSize(actualPe.pidFS);
		cm[PIDFONT].setSelectedIndex(idx);
	}

	/**
	 * Only 0 is remapped: with t = 0, plate_t 0.5 gives 2 and plate_t 0 gives 1; any other t is
	 * returned unchanged.
	 */
	public static int getType(int t, double plate_t) {
		int res = t;
		if (t == 0) { // any ->autoselect
			if (plate_t > 0) {
				res = 2;
			} else {
				res = 1;
			}
		}
		return res;
	}

	public void enableChildren(boolean b) {

		// Boost models follow the environment's boost support, and the four plate-ID combos are
		// enabled when either plate-ID variant is available.
		boolean v20 = evo.getPeBoostValuesSupported();
		dm[BOOST1].setEnabled(v20);
		dm[BOOST2].setEnabled(v20);

		// PLATEID
		boolean ena = ((evo.canDoPlateID() || evo.canDoPPPlateID()) ? true : false);
		cm[PIDRES1].setEnabled(ena);
		cm[PIDRES2].setEnabled(ena);
		cm[PIDRES3].setEnabled(ena);
		cm[PIDFONT].setEnabled(ena);

	}

	// set the data model from actualPe
	public void setValues() {

		// Raised while values are written and cleared at the end.
		ignoreEvents = true;

		int index;
		boolean unit = (evo.def.unit.equalsIgnoreCase("mm"));

		index = THICKNESS;
		dm[index].setValue(actualPe.getThickness(), unit);

		// speed
		double db;
		index = ISPEED;
		int d;
		d = (int) actualPe.getSpeed();
		// An exception from the speed model is swallowed and the other values are still written.
		try {
			idim[index].setValue(d);
		} catch (Exception e) {
		}

		// power
		index = POWER;
		db = actualPe.power;
		dm[index].setValue(db, true);

		// Perimeter
		index = CIRCUMFERENCE;
		dm[index].setValue(actualPe.perimeter, unit);

		// plate size
		index = PLATEHEIGHT;
		// Height and width are written only for plate types other than 1 on automat machines;
		// otherwise the models keep their previous values.
		boolean pheight = ((actualPe.type != 1) & hasAutomat);
		if (pheight) {
			dm[index].setValue(actualPe.height, unit);
		}

		index = PLATEWIDTH;
		boolean pwidth = ((actualPe.type != 1) & hasAutomat);
		if (pwidth) {
			dm[index].setValue(actualPe.width, unit);
		}

		// Energy
		index = ENERGY;
		db = actualPe.lspec;
		dm[index].setValue(db, true);

		// distortion
		index = DISTORTION;
		db = actualPe.distortion;
		dm[index].setValue(db, true);

		// uv and boost values
		dm[UVMT].setValue(new Double(actualPe.uvm_t), true);
		dm[UVME].setValue(new Double(actualPe.uvm_e), true);

		dm[UVBT].setValue(new Double(actualPe.uvb_t), true);
		dm[UVBE].setValue(new Double(actualPe.uvb_e), true);
		dm[BOOST1].setValue(new Double(actualPe.boost1), true);
		dm[BOOST2].setValue(new Double(actualPe.boost2), true);

		// Refreshes the boost and plate-ID enable state after each plate change.
		enableChildren(true);
		ignoreEvents = false;

	}

	// maps the selected type name to the job type
	public int getJobTypeByname() {
		// Maps the type text to a job type: text 140 gives 2, 294 or 851 give 1, 442 gives 3, 454
		// gives 5, and anything else, including no match, gives 0.
		int sel = 0;

		if (sType.equalsIgnoreCase(evo.blang.getText(140))) {
			sel = 2;
		} else if (sType.equalsIgnoreCase(evo.blang.getText(294)) ||
				sType.equalsIgnoreCase(evo.blang.getText(851))) {

			sel = 1;
		} else if (sType.equalsIgnoreCase(evo.blang.getText(442))) {
			sel = 3;

		} else if (sType.equalsIgnoreCase(evo.blang.getText(454))) {
			sel = 5;
		}
		return sel;
	}

	public void setEnabled(boolean st) {
		// basic enable .. disable
		enabled = st;
		// The state is stored in enabled and passed on to enableChildren.
		enableChildren(st);
	}

	public String getPageTitle() {
		String res = "";
		// Pages 0 to 6 map to messages 626 to 632; any other page gives an empty title.
		switch (actualPage) {
			case 0:
				res = evo.blang.getMessage(626);
				break;
			case 1:
				res = evo.blang.getMessage(627);
				break;
			case 2:
				res = evo.blang.getMessage(628);
				break;
			case 3:
				res = evo.blang.getMessage(629);
				break;
			case 4:
				res = evo.blang.getMessage(630);
				break;
			case 5:
				res = evo.blang.getMessage(631);
				break;
			case 6:
				res = evo.blang.getMessage(632);
				break;
		}
		return res;
	}

	public boolean isFullHDActive() {
		return fullHDActive;
	}

	/**
	 * True only when time, energy and rotation count of the first UV pass are all positive; e.g.
	 * time 4, energy 2 and 0 rotations give false. The result is stored for isFullHDActive and
	 * also returned.
	 */
	public boolean setFullHDActive() {
		fullHDActive = (dm[UVME1].getModelValue() > 0) && (dm[UVMT1].getModelValue() > 0) &&
				(idim[UVMROT1].getModelValue() > 0);
		return isFullHDActive();
	}

}
