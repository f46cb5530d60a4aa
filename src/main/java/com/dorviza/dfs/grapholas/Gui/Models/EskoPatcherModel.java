/*
 * Holds the state and models behind a plate-patching panel and drives each patch pass from
 * separation selection to exported and reloaded results. The constructor builds the button,
 * toggle, combo and value models from localized texts and icons. updateMUI, setJob and
 * setToolFiles pick the displayed job's separations and find its plot, cut and tool files.
 * startPatchOutput runs doPatch, which marks separation types and hands the job to
 * pp.doPlatePatcher; finalizePatching then copies the chosen separations into calcObject and
 * starts a ProgressWork. The export runs in the ProgressInterface callbacks doWork and finishWork.
 * State shared across passes includes ptbm.jobO, idx, calcObject, countStart, patj and the mount
 * objects mfo, avo and hfo.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Components.TextAndIcon;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.AVObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.ColorLetter;
import com.dorviza.dfs.grapholas.Gui.Patcher.Fingerprint;
import com.dorviza.dfs.grapholas.Gui.Patcher.GroupImages;
import com.dorviza.dfs.grapholas.Gui.Patcher.HeafordObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.Holes;
import com.dorviza.dfs.grapholas.Gui.Patcher.MakroflexObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchJob;
import com.dorviza.dfs.grapholas.Gui.Patcher.PatchSep;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.SepObject;
import com.dorviza.dfs.grapholas.Gui.PlateIdBase;
import com.dorviza.dfs.grapholas.Gui.Plugins.ClipViewPorts;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.io.BitbltIt;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.Gui.io.DebugAcm;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.JobInfoHtml;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Gui.io.Rotate;
import com.dorviza.dfs.grapholas.Gui.io.StartJob;
import com.dorviza.dfs.grapholas.Gui.io.StartObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.PPColors;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EskoPatcherModel implements ProgressInterface{

	public boolean allowCut = true; 
	public boolean allowExtraHolesForDrill = true;
	
	public static boolean inhibitFammRMDrag = false;
	
	// PatcherModes
	public final int SELECTMODE = 0;
	/**
	 * Values of the mode field; SELECTMODE makes the table list separations, and any other mode
	 * makes it list gui.ep.getButtons().
	 */
	public final int PATCHMODE = 1;

	// BUTTON-INDEXES of bm
	public final int OPEN = 0;
	/**
	 * Slots in the bm array. The constructor fills every slot from zero up to bMax minus one, so a
	 * new button needs a new index and a larger bMax.
	 */
	public final int CLEAR = 1;
	public final int VIEW = 2;
	public final int ADDCAD = 3;
	public final int ZOOMALL = 4;
	public final int EXPORTPATCHES = 5;
	public final int CANCEL = 6;
	public final int RESET = 7;
	public final int REMOVE = 8;
	public final int CREATE = 9;
	public final int QUIT = 10;
	public final int EDIT = 11;
	public final int ADDMARK = 12;
	public final int GROUP = 13;
	public final int SETMYLAR = 14;
	public final int RECALCULATION = 15;
	public final int AUTOGROUP = 16;
	
	/**
	 * Sizes bm, so it must stay one above the highest button index.
	 */
	public final int bMax = 17;

	// BUTTON-INDEXES of tgm
	public final int ADDHOLE = 0;
	/**
	 * Slots in the tgm toggle array, which is sized by tbMax; the constructor fills all three
	 * slots.
	 */
	public final int ZOOM = 1;
	public final int CUTLINE = 2;

	public final int tbMax = 3;

	// DOUBLEVAL-MODEL-INDEXES
	public final int SAVED = 0;
	/**
	 * Slots in dvdm, which is sized by dvMax.
	 */
	public final int SAVEDUNIT = 1;
	
	public final int dvMax = 2;

	/**
	 * Slots in dvm, which is sized by dMax; both scales start at 100.
	 */
	public final int RIPSCALE = 0;
	public final int MOUNTSCALE = 1;
	
	public final int dMax = 2;

	/**
	 * Table modes stored in tableMode. They also serve as the selected index of the combo
	 * ptbm.cm[0], whose first entry is selected as SINGLEMODE and which doClear resets with
	 * setSelectedIndex(tableMode).
	 */
	public static final int SINGLEMODE = 0;
	public static final int MULTIMODE = 1;
	public static final int GROUPMODE = 2;
	
	/**
	 * Count of the device constants below, which run from 0 to 9 and are compared against
	 * gui.evo.def.ppDevice.
	 */
	public static final int numberOfDevices = 10;
// Patch output devices
	public static final int SPLIT = 0;	
	public static final int PLOT = 1;
	public static final int HOLES = 2;
	public static final int MACROFLEX = 3;
	public static final int AVFLEXOLOGIC = 4;
	public static final int PREMOUNT = 5;
	public static final int HEAFORD = 6;
	public static final int BIFEBI = 7;
	public static final int FAMM = 8;
	public static final int MOUNTCUT = 9;

	public static final double fammRoundMaxTop = 100.0; // mm to take for FAMM round to top
	
	public static final int MOTHER = -999;
	
	public Holes ho;
	public final static int MAXHOLE = 4;
	
	public JLabel[] label;
	
	/**
	 * Set by setJob and updateSeparationTableModel. doInitPatch reads idx[0] as the current image
	 * and, when the array is longer, pairs idx[zu] with table row zu.
	 */
	public int[] idx;		// indexes in tabelModel of selected button
	public int[] id;		// indexes in jobO of displayed Separations

	public TextInputModel tim;
	public StateModel[] bm;
	public StateModel[] tgm;
	public DoubleValModel[] dvm;
	public DoubleValModel[] dvdm;
	public PatcherToolBarModel ptbm;

	public PatchTableModel tabelModel;
	
	// the following values are the P1 and P2 vectors of a CreoArt Film output device
	// to calculate the center line with vector data

	public VirtualPlotDevice centerLine = null;
	

	public final Object[] longValues = { new Boolean(false),
			new Boolean(false), new Boolean(true), "Separations   " };

	/**
	 * Register mark counter start for a patch pass. doPatch resets it to 0 on every pass, except
	 * on later passes for the two devices whose counts continue. doExport adds the number of
	 * patches in sj.avo for those devices.
	 */
	public int countStart;

	/**
	 * Rotation state: -1 after updateMUI or doClear, copied from pp.rot in finalizePatching, and
	 * passed on as doRot only when it equals 1.
	 */
	public int rot = -1;

	public int masterSep = 0;
	
	public double totalsep = 0.0;
	public double totalpatch = 0.0;

	/**
	 * Passed to calcObject.setScale in finalizePatching; doClear resets both to (0,0). The Y value
	 * of mScale scales effGripper when grip is on top.
	 */
	public DPoint dScale;
	public DPoint mScale;
	
	/**
	 * Copied into every separation taken into calcObject; doExport derives the debug mylar offset
	 * from it and, with grip on top, also from originalMylarSize.
	 */
	public DBox mylarSize = null;
	public DBox originalMylarSize = null;
	
	public double centerOffset = 0.0;
	public double effGripper = 0.0;

	/**
	 * Snapshot of gui.evo.def.fileMode taken in finalizePatching and written back to the defaults
	 * during doExport.
	 */
	public boolean filemode;
	public boolean allChannelsSelected = true;
	
	/**
	 * True from the end of finalizePatching until doExport returns on any path; isExporting
	 * reports it.
	 */
	private boolean exporting = false;

	public String usedCut;
	public String usedTool;
	
	/**
	 * Delivery settings for the export; the constructor zeroes the first element and
	 * finalizePatching replaces the array with the result of gui.getSendWay.
	 */
	public int[] send;
	
	/**
	 * Counts the enabled separations that were left out of the current patch pass. A value above
	 * zero sets startObject.firstPass, and only a zero value lets the job info files be moved
	 * instead of copied.
	 */
	public int upa;
	
	public double percent = 0.0;
	public double pstep;
	
	public boolean inSingleMode = true;

	/**
	 * Built in finalizePatching and used up in doExport, which flushes it and sets it to null on
	 * success.
	 */
	private JobObject calcObject;
	
	/**
	 * doExport reads startObject.parnt before assigning anything, so this must be non-null by the
	 * time doExport runs; doExport then replaces it with the object that doStart returns.
	 */
	public StartObject startObject = null;
	/**
	 * Mount output objects. They are taken from sj on the first pass and merged with each later
	 * pass's objects, then written again.
	 */
	public MakroflexObject mfo;
	public AVObject avo;
	public HeafordObject hfo = null;
	
	public String redoDir;
	
	public GuiMain gui;

	public PlatePatcher pp;

	public String labelTitel;
	public String labelTitel2;
	public String jobLabel;
	public String createLabel;
	public String infoLabel;
	public String selectionLabel;
	public String propLabel;

	/**
	 * Raised around programmatic model updates in setValues and doClear.
	 */
	public boolean ignoreEvents = false;

	public int mode = SELECTMODE;
	
	public Color standCol;
	public Color plotCol;

	public int tableMode = SINGLEMODE;
	public ValueChangeListener vcl;

	/**
	 * The patch name prefix ends in "_". finalizePatching takes only separations whose image names
	 * start with it.
	 */
	public String patchname;
	public String sjobname;
	public String jobBasename;
	/**
	 * Path of the job info html file: the custom job path, the job base name and ".html". The
	 * first pass deletes any old file at that path.
	 */
	public String ppLog;

	public boolean askForTool = true;
	public boolean posNegChange = false;
	
	public boolean single;
	public boolean firstPass;

	/**
	 * Full workflow template names from findWFTemplates. The workflow combo shows only their base
	 * names but in the same order, so combo index n maps to wfs[n].
	 */
	public String[] wfs;
	
	public ProgressWork sw;
	
	/**
	 * Created on the first pass and extended with each pass's patch jobs, so the job info file
	 * lists every pass.
	 */
	public PatchJob patj = null;
	public int lics;
	
	/**
	 * Result of converting a .cf2 tool file in loadCf2; it stays null when that conversion throws
	 * InvalidTransformException.
	 */
	public Vector<?> values = null;
	public boolean hasVectorCad = false;

	public ImageIcon ungroupIcon;
	public ImageIcon groupIcon;
	public ImageIcon autoGroupIcon;
	
	public ImageIcon addCadIcon;
	public ImageIcon addCadWarnIcon;
	public ImageIcon zoomPlus;
	public ImageIcon zoomMinus;
	
	public ImageIcon c_zoomIn;
	public ImageIcon c_zoomOut;

	public DBox plotSize;
	
	public ColorLetter clt = null;
	
	/**
	 * Throws NoWorkFlowException when no workflow template is found, after most models already
	 * exist. Listeners are not attached here, so addChangeListener has to be called separately.
	 */
	public EskoPatcherModel(GuiMain gui, ValueChangeListener vcl) throws NoWorkFlowException {
		this.vcl = vcl;
		this.gui = gui;
		send = new int[2];
		send[0] = 0;
		
		// Initialize the Color-Letter Mapping:
		clt = new ColorLetter(gui.evo.gsp.getHome());
		
		// This model is published as gui.ep.epm before any model below exists, so until the
		// constructor returns its model arrays are still null.
		this.gui.ep.epm = this;

		ptbm = new PatcherToolBarModel(gui);

		lics = gui.evo.getPPLics();

		// Export as negative and export rotated are switched off whenever a model is built.
		// doExport copies the negative flag into PPImportsNegFiles for the duration of doStart.
		gui.evo.def.ppExportsNeg = false;
		gui.evo.def.ppExportsRot = false;
		
		mode = SELECTMODE;

		labelTitel = gui.evo.blang.getText(637);
		labelTitel2 = gui.evo.blang.getText(504);
		jobLabel = gui.evo.blang.getText(638);
		createLabel = gui.evo.blang.getText(596);
		infoLabel = gui.evo.blang.getText(626);
		selectionLabel = gui.evo.blang.getText(640);
		propLabel = gui.evo.blang.getText(641);

		c_zoomIn = Converter.getIcon(gui.ep,gui.evo.glf.zoomCursor_in);
		c_zoomOut = Converter.getIcon(gui.ep,gui.evo.glf.zoomCursor_out);
		
		int index;
		bm = new StateModel[bMax];

		index = OPEN;
		bm[index] = new StateModel(false,Converter.getIcon(gui.ep,gui.evo.glf.stag_load));
		bm[index].setToolTipText(gui.evo.blang.getHelp(278));

		index = ZOOMALL;
		bm[index] = new StateModel(false,Converter.getIcon(gui.ep,gui.evo.glf.crop_zoom_full));
		bm[index].setToolTipText(gui.evo.blang.getHelp(366));

		index = CLEAR;
		bm[index] = new StateModel(false,Converter.getIcon(gui.ep,gui.evo.glf.crop_reset));
		bm[index].setToolTipText(gui.evo.blang.getHelp(279));

		index = EXPORTPATCHES;
		bm[index] = new StateModel(false,gui.evo.blang.getText(643));
		bm[index].setToolTipText(gui.evo.blang.getHelp(321));

		index = CANCEL;
		bm[index] = new StateModel(false, gui.evo.blang.getText(19));
		bm[index].setToolTipText(gui.evo.blang.getHelp(324));

		index = REMOVE;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.removemark));
		bm[index].setToolTipText(gui.evo.blang.getHelp(312));

		index = RESET;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.resetmark));
		bm[index].setToolTipText(gui.evo.blang.getHelp(313));

		index = RECALCULATION;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.recalc_patch));
		bm[index].setToolTipText(gui.evo.blang.getHelp(471));

		index = CREATE;
		bm[index] = new StateModel(false, gui.evo.blang.getText(595));

		index = QUIT;
		bm[index] = new StateModel(false, gui.evo.blang.getText(453));

		index = VIEW;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.mtb_view));
		bm[index].setToolTipText(gui.evo.blang.getHelp(3));

		index = EDIT;
		bm[index] = new StateModel(false, gui.evo.blang.getText(687));
		bm[index].setToolTipText(gui.evo.blang.getHelp(351));

		index = ADDMARK;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.add_hole));
		bm[index].setToolTipText(gui.evo.blang.getHelp(390));

		index = SETMYLAR;
		bm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.changeMylar));
		bm[index].setToolTipText(gui.evo.blang.getHelp(418));

		tgm = new StateModel[tbMax];

		index = ADDHOLE;
		tgm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.addmark));
		tgm[index].setToolTipText(gui.evo.blang.getHelp(372));

		index = CUTLINE;
		tgm[index] = new StateModel(false, Converter.getIcon(gui.ep,
				gui.evo.glf.cutpatch));
		tgm[index].setToolTipText(gui.evo.blang.getHelp(470));

		index = GROUP;
		ungroupIcon = Converter.getIcon(gui.ep,gui.evo.glf.do_ungroup);
		groupIcon = Converter.getIcon(gui.ep,gui.evo.glf.do_group);
		bm[index] = new StateModel(false, groupIcon );
		bm[index].setToolTipText(gui.evo.blang.getHelp(316));
		bm[index].setEnabled(false);

		index = AUTOGROUP;
		autoGroupIcon = Converter.getIcon(gui.ep,gui.evo.glf.auto_group);
		bm[index] = new StateModel(false, autoGroupIcon);
		bm[index].setToolTipText(gui.evo.blang.getHelp(523));
		bm[index].setEnabled(false);


		index = ADDCAD;
		addCadIcon = Converter.getIcon(gui.ep,gui.evo.glf.add_cad);
		addCadWarnIcon = Converter.getIcon(gui.ep,gui.evo.glf.add_cadWarn);
		bm[index] = new StateModel(false, addCadIcon );
		bm[index].setToolTipText(gui.evo.blang.getHelp(541));

		index = ZOOM;
		zoomPlus = Converter.getIcon(gui.ep,gui.evo.glf.crop_zoom_plus);
		zoomMinus = Converter.getIcon(gui.ep,gui.evo.glf.crop_zoom_minus);
		tgm[index] = new StateModel(false, zoomPlus);
		tgm[index].setToolTipText(gui.evo.blang.getHelp(365));

		index = 0;
		ptbm.cbm[index] = new StateModel(false, gui.evo.blang.getText(385));
		ptbm.cbm[index].setToolTipText(gui.evo.blang.getHelp(315));

		index = 1;
		ptbm.cbm[index] = new StateModel(false, gui.evo.blang.getText(486));
		ptbm.cbm[index].setToolTipText(gui.evo.blang.getHelp(320));

		index = 4;
		ptbm.cbm[index] = new StateModel(false, gui.evo.blang.getText(991));
		ptbm.cbm[index].setToolTipText(gui.evo.blang.getHelp(547));
		// The fifth check box starts in the state of gui.evo.doMylarPlot. The check boxes are
		// filled by index, so the order of these blocks does not matter.
		ptbm.cbm[index].setSelected(gui.evo.doMylarPlot);
		
		index = 2;
		ptbm.cbm[index] = new StateModel(false, gui.evo.blang.getText(540));
		ptbm.cbm[index].setToolTipText(gui.evo.blang.getHelp(323));

		index = 3;
		ptbm.cbm[index] = new StateModel(false, gui.evo.blang.getText(624));
		ptbm.cbm[index].setToolTipText(gui.evo.blang.getHelp(322));

		index = 0;
		// Two-entry table mode combo. Its initial selection SINGLEMODE is 0, so the selected index
		// equals the table mode.
		Vector<String> elements = new Vector<String>();
		elements.add(gui.evo.blang.getText(665));
		elements.add(gui.evo.blang.getText(666));
		int sel = SINGLEMODE;
		ptbm.cm[index] = new ComboModel(elements, sel, gui.evo.blang
				.getText(667));
		ptbm.cm[index].setToolTipText(gui.evo.blang.getHelp(264));

		// The workflow combo is created empty here and filled by setWorkflows, which loads the
		// templates once more.
		wfs = gui.evo.findWFTemplates(lics);
		index = 1;
		elements = new Vector<String>();
		ptbm.cm[index] = new ComboModel(elements, 0, gui.evo.blang
				.getText(686));
		ptbm.cm[index].setToolTipText(gui.evo.blang.getHelp(350));
		
		// setWorkflows returns false only when no template exists. The exception then stops
		// construction, so the scale and text models below are never created.
		if (!setWorkflows(lics))throw new NoWorkFlowException("No valid workflow templates found !");

		dvdm = new DoubleValModel[dvMax];

		index = SAVED;
		// Saved-area displays: a percentage limited to the range 0 to 2000, and an area in sqcm up
		// to 1e9 shown with 10 digits.
		dvdm[index] = new DoubleValModel(1.0, 0.0, 2000.0,gui.evo.def.Displaydigits, 1,
				gui.evo.blang.getText(606), "%");
		dvdm[index].setToolTipText(gui.evo.blang.getHelp(328));

		index = SAVEDUNIT;
		dvdm[index] = new DoubleValModel(1.0, 0.0, 1000000000.0, 10, 1,
				gui.evo.blang.getText(606), "sqcm");
		dvdm[index].setToolTipText(gui.evo.blang.getHelp(328));

		dvm = new DoubleValModel[dMax];
		
		index = RIPSCALE;
		dvm[index] = new DoubleValModel(100.0, 0.0, 2000.0,
				gui.evo.def.Displaydigits, gui.evo.def.Post,
				gui.evo.blang.getText(547), "");
		dvm[index].setToolTipText(gui.evo.blang.getHelp(325));

		index = MOUNTSCALE;
		dvm[index] = new DoubleValModel(100.0, 0.0, 2000.0,
				gui.evo.def.Displaydigits, gui.evo.def.Post,
				gui.evo.blang.getText(548), "");
		dvm[index].setToolTipText(gui.evo.blang.getHelp(326));

		
		String disp = "";
		tim = new TextInputModel(disp, gui.evo.blang.getText(865));

	}
	
	/**
	 * Both this method and setWorkflows read the template list. setWorkflows alone decides the
	 * result, so an empty list raises the same exception as in the constructor.
	 */
	public void setWfs() throws NoWorkFlowException{
			wfs = gui.evo.findWFTemplates(lics);
			if (!setWorkflows(lics))throw new NoWorkFlowException("No valid workflow templates found !");
	}
	
	public void addChangeListener(ValueChangeListener vcl){
		// Only part of the models get the listener here; bm[REMOVE], bm[GROUP], tgm[ADDHOLE], the
		// dvm values and others are not registered by this method.
		bm[OPEN].addChangeListener(vcl);
		bm[CLEAR].addChangeListener(vcl);
		ptbm.cm[0].addChangeListener(vcl);
		ptbm.cm[1].addChangeListener(vcl);
		ptbm.addChangeListener(vcl);
		
		bm[this.CREATE].addChangeListener(vcl);
		bm[this.QUIT].addChangeListener(vcl);
		bm[this.VIEW].addChangeListener(vcl);
		bm[this.EDIT].addChangeListener(vcl);
		bm[this.ZOOMALL].addChangeListener(vcl);
		bm[this.ADDCAD].addChangeListener(vcl);
		tgm[this.ZOOM].addChangeListener(vcl);
		tgm[this.CUTLINE].addChangeListener(vcl);
		
		tim.addChangeListener(vcl);
	}
	
	public void createSeparationTableModel(){
		// Must run before updateSeparationTableModel, doInitPatch, setValueAt in updateMUI and
		// doClear, because they all use tabelModel without a null check.
		tabelModel = new PatchTableModel(gui.evo,gui,tableMode);
		this.tabelModel.addChangeListener(this.vcl);
	}

	public void setTableMode(int mode) {
		this.tableMode = mode;
		// Rebuilds and refreshes the creation panel for the new mode first, then setJob recomputes
		// idx, which covers more than one separation outside SINGLEMODE.
		gui.ep.epui.setCreationPanel(this);
		gui.ep.epui.updateCreationPanel(this);
		setJob();
	}

	public void clipVectordataToImage(DBox bounds, VirtualPlotDevice acm,VirtualPlotDevice center){
		// Clips the tool paths of both devices to a single bounding box, with half of xlIncrement
		// as the margin. Either device may be null and is then skipped.
		Vector<DBox> clips = new Vector<DBox>();
		clips.addElement(bounds);
		ClipViewPorts cvp = new ClipViewPorts(clips,gui.evo.dProp.xlIncrement/2.0);
		if ( acm != null){
			Vector<?> tool = cvp.keep(acm.getTool());
			acm.tool = tool;
		}
		if ( center != null){
			Vector<?> tool = cvp.keep(center.getTool());
			center.tool = tool;
		}
	}

	/**
	 * Case-insensitive linear search over the full template names. The first match wins, and -1
	 * means not found.
	 */
	public int wfIndexOf(String s){
		int ret = -1;
		
		for ( int n = 0; n < wfs.length; n++){
			if (wfs[n].equalsIgnoreCase(s)){
				ret = n;
				break;
			}
		}
		return ret;
	}
	
	public boolean setWorkflows( int lic){
		wfs = gui.evo.findWFTemplates(lic);
		int index = 1;
		Vector<String> elements = new Vector<String>();
		int selw = 0;

		// The stored workflow is matched case-insensitively against full names. With no match the
		// selection stays at 0, the first template.
		String self = gui.evo.def.selectedWF;
		
		// An empty template list leaves the combo unchanged and returns false; past this point the
		// final return is always true.
		if ( wfs.length <= 0) return false;
		
		for ( int n = 0; n < wfs.length; n++){
			elements.add(Converter.getBaseName(wfs[n]));
			if ( self.equalsIgnoreCase(wfs[n])) selw = n;
		}
		ptbm.cm[index].setElements(elements);
		ptbm.cm[index].setSelectedIndex(selw);
		return wfs.length > 0;
	}
	/**
	 * Adds a new workflow to the combo only. The combo gets a leading localized entry, then the
	 * old full names, then s, so its indexes are one higher than those in wfs. wfs itself keeps
	 * its old contents, and s is selected by value.
	 */
	public void addWf(String s){
		int len = wfs.length;
		String[] copy = new String[len+1];
		System.arraycopy(wfs, 0, copy, 0, len);
		copy[len] = s;
		Vector<String> elements = new Vector<String>();
		elements.addElement(gui.evo.blang.getText(684));
		for ( int n = 0; n < copy.length; n++){
			elements.addElement(copy[n]);
		}
		ptbm.cm[1].setElements(elements);
		ptbm.cm[1].setValue(s);
	}
	
	public void updateSeparationTableModel(){

		try{
		if ( mode == SELECTMODE ){
			// In select mode the table shows the images ptbm marks as patchable. A null id makes
			// id.length throw, and the catch turns that into zero rows.
			id = ptbm.getDisplayImages(); // Model: Indexes of patchable Images
			int num;
			try{
				num = id.length;
			}catch ( Exception ex){ num = 0;}
			
			// With no images the status shows the same job name text that doClear sets.
			if ( num <= 0){ gui.ep.epst.setJobName(gui.evo.blang.getText(385)); }
	
			ImageIcon[] images = new ImageIcon[num];
			String[] names = new String[num];
			String[] base = new String[num];
	
			// names and base are filled in place by getLayerButtonIcons, and its returned icon
			// array replaces the one allocated above. An exception inside it leaves later rows
			// null.
			images = getLayerButtonIcons(id,ptbm.jobO,names,base);
	
			Vector<SepObject> v = new Vector<SepObject>();
			SepObject so;
			for ( int n = 0; n < names.length; n++){
				so = new SepObject(n,names[n],images[n],base[n]);
				v.addElement(so);
			}
			tabelModel.setModel(v,tableMode);
			// Resets the selection to the single displayed image, as setJob does in SINGLEMODE.
			idx = new int[1];		// only one Job possible
			if ( ptbm.jobO != null){
				idx[0] = ptbm.jobO.getImageNr();	// select the displayed Job in the Separation Table
			}
		}else{
			// Any other mode lists the panel's buttons instead of separations.
			tabelModel.setModel(gui.ep.getButtons(),tableMode);
		}
		// The window title combines a fixed text with the mode label: labelTitel in select mode,
		// labelTitel2 otherwise.
		String tit = (mode == SELECTMODE) ? labelTitel : labelTitel2;
		gui.ep.setTitle(gui.evo.blang.getText(642) + ",  " + tit);
		
		}catch ( Exception ex){
			ex.printStackTrace();
		}
	}

	public Image getButtonImage(int w, int h, int color){
		// Builds a solid w by h image in which every pixel holds the same packed ARGB int. A 15 by
		// 15 swatch needs 225 entries, and the scan width w keeps each row aligned.
		int size = w*h;
		int[] pix = new int[size];
		
		for ( int p = 0; p < size; p++){
			pix[p] = color;
		}
		
		return gui.createImage(new MemoryImageSource(w,h,pix,0,w));
	}

	/**
	 * Makes one 15 by 15 colour swatch per index and fills names with each image's colour suffix
	 * and base with its base name. A null index array throws inside the try block, and the method
	 * then returns the empty array.
	 */
	public ImageIcon[] getLayerButtonIcons(int[] myIdx, JobObject jobO,String[] names,String[] base){

		ImageIcon[] tim = new ImageIcon[0];
		
		try{
			tim = new ImageIcon[myIdx.length];
			Dimension buttonSize = new Dimension(15,15);
	
			String t;
			int index;
			int col = 0;
			Color[] myCols = getColors(myIdx, jobO);
			
			for ( int row = 0; row < myIdx.length; row++){
				// The OR forces the alpha byte to 255 so the swatch is drawn fully opaque whatever
				// the source colour holds.
				col = myCols[row].getRGB() | 0xFF000000;
				index = myIdx[row];
	
				t = Converter.getBaseName(jobO.p[index].images);
	
				base[row] = t;
				
				names[row] = getColor(t);
		
				Image im = getButtonImage(buttonSize.width,buttonSize.height,col);
				tim[row] = new ImageIcon(im);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return tim;
	}

	public Color[] getColors(int[] myIdx,JobObject jobO){
		
		// The fallback palette is cycled by position, so with 20 entries row 23 gets palette entry
		// 3.
		Color[] clr = getColors();
		
		String[] col = new String[myIdx.length];
		Color[] myCols = new Color[myIdx.length];
		
		PPColors pc = new PPColors(gui.evo.Home);

		String t;
		
		// All colour names are collected first, because checkNames receives the whole list before
		// isIdentified and getRGBat are queried by position.
		for ( int i = 0; i < myIdx.length; i++){
			t = Converter.getBaseName(jobO.p[myIdx[i]].images);
			col[i] = getColor(t);
		}
		
		if( !pc.checkNames(col)){
			System.out.println("Some colors have not been assigned !");
		}

		for ( int i = 0; i < myIdx.length; i++){
			// A name that PPColors recognises uses its own RGB; any other row falls back to the
			// fixed palette.
			if ( pc.isIdentified(i)){
				myCols[i] = new Color(pc.getRGBat(i));
			}else{
				myCols[i] = clr[i % clr.length];
			}
		}
		return myCols;
	}
	
	/**
	 * Returns the text after the last underscore, so "A100_Magenta" gives "Magenta". A name with
	 * no underscore, or with its only underscore at position 0, comes back whole, and a trailing
	 * underscore gives an empty string.
	 */
	public String getColor(String name){

		String color = name;
		int x = name.lastIndexOf("_");

		if (x > 0) {
			color = color.substring(x + 1, color.length());
		}

		return color;
	}

	/**
	 * Fills standCol and plotCol as a side effect of every call, then returns 20 fixed fallback
	 * colours.
	 */
	private Color[] getColors() {
		standCol = new Color(255, 255, 255);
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
	 * Suggests a job name from the separations already patched in jobO. A single hit returns that
	 * separation's name, several hits return their shared job name, and differing job names or no
	 * hits return null. doPatch later overwrites sjobname with patchname.
	 */
	public String getJobNameSuggestion(JobObject jobO, GuiMain g){
		
		String res = null;
		CombineImages ci = new CombineImages(g.evo,g);
		ci.setParent(g.ep, null);
		
		Vector<?> seps = ci.findAllPatchedSeparations(jobO);
		
		if (seps == null || seps.size() == 0) return null;

		String tmp = null;
		
		if ( seps.size() == 1){
			res = (String)seps.elementAt(0);
		}else{
			Vector<String> jobs = new Vector<String>();

			for ( int i = 0; i < seps.size(); i++ ){
				tmp = (String)seps.elementAt(i);
				String res1 = Converter.getJobName(tmp);
				// Job names are collected without duplicates, compared case-insensitively through
				// isInVector.
				if ( !isInVector(jobs,res1) ){ jobs.addElement(res1);}
			}
			if (jobs.size() > 1){
				res = null;
			}else{
				res = jobs.elementAt(0);
			}
		}
		return res;
	}

	public void setValues() {
		// The patch frame from the defaults is written with ignoreEvents raised, so the update
		// counts as programmatic.
		ignoreEvents = true;
		boolean mm = true;
		this.ptbm.dm[0].setValue(new Double(gui.evo.def.patchFrame),mm);
		ignoreEvents = false;
	}

	public void setEnable(boolean b) {
		boolean hasImagesLoaded = false;
		try {
			// A null id makes hasImagesLoaded false; the catch only guards against id.length
			// throwing.
			hasImagesLoaded = id != null && id.length > 0;
		} catch (Exception ex) { hasImagesLoaded = false;}

		bm[OPEN].setEnabled(mode == SELECTMODE && !hasImagesLoaded);
		bm[CLEAR].setEnabled(hasImagesLoaded);
		bm[ADDMARK].setEnabled(hasImagesLoaded);
		bm[VIEW].setEnabled(hasImagesLoaded);

		boolean first = gui.ep.getFirstPass();
		// CREATE and QUIT stay off while patches are being generated.
		bm[CREATE].setEnabled(hasImagesLoaded && !gui.ep.busyGeneratingPatches);
		bm[QUIT].setEnabled(!gui.ep.busyGeneratingPatches);
		
		gui.ep.epst.setHasPlot(ptbm.hasPlotFile);
		gui.ep.epst.setHasTool(ptbm.hasToolFile);
		boolean selMode = (mode == SELECTMODE);

		GroupImages gi = gui.ep.getGroupImages();

		// Only a patch mode with an active group defers to the group's own enabling. In select
		// mode, or without a group, every editing tool is switched off.
		if (gi != null && !selMode){
			gi.setValues();
		}else{
			bm[REMOVE].setEnabled(false);
			bm[ADDMARK].setEnabled(false);
			tgm[ADDHOLE].setEnabled(false);
			tgm[CUTLINE].setEnabled(false);
			bm[RESET].setEnabled(false);
			bm[RECALCULATION].setEnabled(false);
			bm[GROUP].setEnabled(false);
			bm[AUTOGROUP].setEnabled(false);
			bm[ADDCAD].setEnabled(false);
			// In this branch CREATE depends only on loaded images, which overrides the busy check
			// made above.
			bm[CREATE].setEnabled(hasImagesLoaded);
			tgm[ZOOM].setEnabled(false);
			bm[ZOOMALL].setEnabled(false);
			ptbm.cbm[0].setEnabled(false);
			ptbm.cbm[3].setEnabled(false);
			ptbm.cbm[2].setEnabled(false);
			ptbm.cbm[1].setEnabled(false);
			ptbm.cbm[4].setEnabled(false);
			dvm[RIPSCALE].setEnabled(false);
			dvm[MOUNTSCALE].setEnabled(false);
			bm[SETMYLAR].setEnabled(false);
			tim.setEnabled(false);
		}

		try {
			// The argument b is used only here; ptbm also receives the loaded state and the
			// first-pass flag.
			ptbm.setEnable(b,hasImagesLoaded, first);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Case-insensitive membership test; an empty vector gives false.
	 */
	private boolean isInVector(Vector<String> jobs, String res){
		
		boolean ret = false;
		
		for ( int i = 0; i < jobs.size(); i++){
			String tmp = jobs.elementAt(i);
			if ( tmp.equalsIgnoreCase(res) ){
				return true;
			}
		}
		return ret;
	}
	
	public void startPatchOutput() {
		// Inputs are locked before the patch starts. doPatch returns true only when it stopped
		// early with an alarm, and only then are they unlocked here; otherwise they stay locked
		// until finishWork or until pp.doPlatePatcher fails.
		gui.lockAllInputs = true;
		gui.gb.addAnalyseCommand();
		if (doPatch()){
			gui.ep.busyGeneratingPatches = false;
			gui.lockAllInputs = false;
		}
	}

	private void startExport(){
		// The ProgressWork calls back into this object through ProgressInterface; any exception
		// from startWork is only printed, so no export runs and exporting stays true.
		sw = new ProgressWork(gui.ep, this,gui.evo.glf, 2);
		sw.init(false,0,100, gui.evo.blang.getText(592),gui.evo.blang.getMessage(418), null);
		try {
			sw.startWork();
		} catch (Exception ex) {
			System.out.println("Failed !");
		}
	}
	
	/**
	 * Returns true when any file in gfo has a base name equal to the job name of an image in the
	 * active job that already has a pto. A null gfo gives false.
	 */
	private boolean checkForDoublePatches(GFileObject[] gfo) {
		if (gfo == null)
			return false;

		Vector<String> patches = new Vector<String>();
		Par p;

		JobObject jobO = gui.am.getActualJobObjectAndSetUI();
		for (int q = 0; q < jobO.NumberOfImages; q++) {
			p = jobO.p[q];
			if (p.gi.pto != null) {
				patches.addElement(p.images);
			}
		}

		boolean ret = false;

		for (int n = 0; n < gfo.length; n++) {
			ret = checkDouble(patches, gfo[n].getFilename());
			if (ret)
				break;
		}
		return ret;
	}

	/**
	 * Compares the patch file's base name case-insensitively with the job name of each merge file
	 * and stops at the first match.
	 */
	private boolean checkDouble(Vector<String> mergeFiles, String patchFile) {
		boolean ret = false;

		String base = Converter.getBaseName(patchFile);

		String sep;

		for (int n = 0; n < mergeFiles.size(); n++) {
			sep = mergeFiles.elementAt(n);

			sep = Converter.getJobName(sep);

			if (sep.equalsIgnoreCase(base)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	
	private boolean doPatch(){

		int no;
		
		int cnt;
		// Counts only separations of type 1. A job whose only selected entries are master or
		// reference separations counts as zero, and the alarm below stops the pass.
		cnt = doInitPatch();

		if ( cnt <= 0){
			String[] txt = new String[2];
			txt[0] = "Error, at least one sep needes to be enabled for patching.";
			new Alarmbox(gui.evo,gui.ep,txt,Alarmbox.ALARM);
			return true;
		}
		
		sjobname = getJobNameSuggestion(ptbm.jobO,gui);
		
		// idx[0] is the current image, and its name, job name and single flag decide how this pass
		// is named and which files are checked.
		no = idx[0];

		patchname = ptbm.jobO.p[no].images;
		
		jobBasename = Converter.getJobName(ptbm.jobO.p[no].images);
	
		single = ptbm.jobO.p[no].isSingleSep;

		GFileObject[] gfo = null;
		// A single separation checks only its own file; otherwise every image in the job is
		// checked for earlier patches.
		if ( single ){
			gfo = new GFileObject[1];
			gfo[0] = new GFileObject(ptbm.jobO.p[no].images,0L,false," ");
		}else{
			gfo = new GFileObject[ptbm.jobO.NumberOfImages];
			for (int n = 0; n < ptbm.jobO.NumberOfImages; n++ ){
				gfo[n] = new GFileObject(ptbm.jobO.p[n].images,0L,false," ");
			}
		}
		
		if ( checkForDoublePatches(gfo)) {
			String[] txt = new String[4];
			txt[0] = gui.evo.blang.getMessage(608); // alarm, file exists
			new Alarmbox(gui.evo, gui.ep, txt, Alarmbox.ALARM);
			return true;
		}
		
		// Only the first pass deletes the old log, sets the patcher font, creates ho and starts a
		// new fingerprint list. Later passes depend on the ho created by a first pass, because
		// resetHemi is called on every pass.
		firstPass = gui.ep.getFirstPass();
		
		ppLog = ptbm.jobO.getCustomPath() + File.separator + jobBasename + ".html";

		if ( firstPass ){

			File fi = new File(ppLog);
			if ( fi.exists()) fi.delete();
			PlatePatcher.setPlatePatcherFont(ptbm.jobO.p[no],gui.evo); // Patchers own font
	
			ho = new Holes(gui,gui.evo.getPatcherFont());
			gui.fingerPrints = new Vector<>();
		}
		gui.sepPrints = new Vector<>();
		
		ho.resetHemi();
		
		// For these two devices a later pass keeps counting from where the previous pass ended;
		// for every other device each pass restarts at 0.
		if ( gui.evo.def.ppDevice == AVFLEXOLOGIC || gui.evo.def.ppDevice == FAMM){
			if ( firstPass ){	
				countStart = 0;
			}
			// otherwise continue counting !
		}
		else{
			countStart = 0;
		}

		// A single separation is named by its base name, otherwise by its job name. The "_" added
		// below turns the job name "A100" into "A100_", which an image such as "A100_Cyan" starts
		// with in finalizePatching.
		if (single) {
			patchname = Converter.getBaseName(patchname);
		} else {
			patchname = Converter.getJobName(patchname);
		}
		
		sjobname = patchname;
		
		patchname = patchname + "_";
		
		// Hands the current rotation to pp before the patch run starts.
		pp.rot = rot;
		
// now start patch-mode in thread

		int registermarkStartCount = countStart; // start value of the register mark counter
	
		String cutfile = ptbm.jobO.p[no].cutfile;
		String toolF = ptbm.jobO.p[no].toolfile;

		// The boolean argument is true whenever tableMode differs from SELECTMODE. When the call
		// returns false the inputs are unlocked here, but doPatch still returns false, so
		// startPatchOutput leaves the busy flag unchanged.
		if (!pp.doPlatePatcher(gui, ptbm.jobO, tableMode != SELECTMODE, this,registermarkStartCount)){
			gui.lockAllInputs = false;
		}
		
		System.out.println("pp.OK=" + pp.OK + " this.pp.ppa.mySeps=" + pp.ppa.mySeps);
		return false;
	}

	public boolean finalizePatching(JobObject jobO) {
		
		// Note: Here it depends if we are in File-Mode or not !
		
		ptbm.jobO = jobO;
		
		// A failed run re-enables the panel and clears the job unless pp.Cancel is set; a
		// cancelled run keeps the job loaded.
		if (!pp.OK) {
			setEnable(true);
			if (pp.Cancel) {
			} else {
				doClear();
			}
			return true;
		}

		rot = pp.rot;
		
		filemode = gui.evo.def.fileMode;

		// fileExport is true in device mode and false in file mode; doExport resets it before
		// reloading so thumbnails are read from disk again.
		if (!gui.evo.def.fileMode) { // Device-Mode, no Files on HD but directly to the Device !
			gui.evo.fileExport = true;
		} else {
			gui.evo.fileExport = false;
		}

		// TIF output is allowed only when the device is not HOLES and export is switched on in the
		// defaults.
		boolean allowTif = !(gui.evo.def.ppDevice == HOLES);
		allowTif &= gui.evo.def.export;
		send = gui.getSendWay(false,ptbm.jobO,allowTif,true);
		// The mask clears the lowest bit and every bit above bit 19 of the first send word and
		// keeps all others.
		send[0] &= 0xFFFFE;

		AutoLoad alo = (AutoLoad)gui.am.getActualElement();

		// calcObject gets as many slots as jobO has images, enough for every selected separation.
		// Its defaults come from the active AutoLoad element.
		calcObject = new JobObject(jobO.NumberOfImages);
		calcObject.setToDefault(alo.fset);
		
		calcObject.setCustomPath(jobO.getCustomPath());
		calcObject.jPath = jobO.getCustomPath();
		
		int cnt = 0;
		ptbm.used = new Vector<String>();
		upa = 0;

		for (int n = 0; n < jobO.NumberOfImages; n++) {
			System.out.println("PatchDialog.doPatch() n=" + n + " name="
					+ jobO.p[n].images + " isSingleSep="
					+ jobO.p[n].isSingleSep + " group=" + jobO.p[n].group
					+ " patchIdentifier=" + jobO.p[n].patchIdentifier);
			
			// A separation joins this pass only when its name starts with patchname, its single
			// flag matches the pass, and it is enabled (sepType not 0). Each one taken is copied,
			// so later changes to calcObject leave jobO as it is.
			if (jobO.p[n].images.startsWith(patchname)
			 && jobO.p[n].isSingleSep == single
			 && jobO.p[n].sepType != 0) {

				// here we have to make another copy from jobO because it will
				// be modified !

				jobO.p[n].toolfile = ptbm.toolFile;
				// The copy receives the current mylar size, centre offset and carrier job name.
				// The original name goes into ptbm.used so doExport can remove it from the job
				// afterwards.
				calcObject.p[cnt] = calcObject.p[cnt].copyPar(jobO.p[n]);
				calcObject.p[cnt].mylarSize = mylarSize;
				calcObject.p[cnt].centerOffset = centerOffset;
				
				calcObject.p[cnt].carrierJobName = ptbm.carrierJobName;
				
				cnt++;
				ptbm.used.addElement(jobO.p[n].images); // this we add to the vector for later deletion
			}
			else{
				// Enabled separations left out of this pass are counted in upa.
				if ( jobO.p[n].sepType != 0 ) upa++;
			}
		}

		// Shrinks the logical size to the separations actually copied; the remaining slots stay
		// unused.
		calcObject.NumberOfImages = cnt;
		
		calcObject.setScale(dScale, mScale);
		
		// exporting is raised before the progress work starts and is lowered again by doExport on
		// every return path.
		exporting = true;
		startExport();
		return false;
	}
	
	/**
	 * Returns true when the export failed or was aborted and false on success. Every return path
	 * restores the saved destination move setting and clears exporting.
	 */
	private boolean doExport(boolean test ){
		
		boolean noProgress = true;
		boolean bmove = gui.evo.def.getDevMove(); // Save destination dir
		// The patcher's temporary directory is emptied of files once doStart has finished.
		String pptemp = pp.pptdir;
		
		AutoLoad alo = (AutoLoad)gui.am.getActualElement();

		// Only the first pass deletes the old combined eps file and picks a new redo directory
		// name, so later passes back up into the same directory.
		if ( firstPass ){
			CombineImages ci = new CombineImages(gui.evo,gui);
			ci.setParent(gui.ep, null);
			String epsf = ci.findEpsFileName(gui,ptbm.jobO.getCustomPath(),ptbm.jobO);
			File efi = new File(epsf);
			if ( efi.exists() ) efi.delete();
			
			this.redoDir = findRedoDir(gui.evo.def.ppRedoPath,this.jobBasename);
		}
		
		// here we have to mask the "imports negative files" warning !
		
		gui.evo.def.PPImportsNegFiles = gui.evo.def.ppExportsNeg;
		
		// Local flag passed to StartJob and to every LoadImage call below.
		boolean isPP = true;
		gui.dp.getCdiPixels(calcObject);
		
		StartJob sj = new StartJob(gui, gui.msc, gui.evo, gui, gui.am, isPP, this);

		System.out.println("startObject=" + startObject);
		System.out.println("parnt=" + startObject.parnt);
		System.out.println("gui=" + gui);
		System.out.println("ep=" + gui.ep);
		
		startObject.parnt = gui.ep;
		
		// splitPatches returns null when it cannot copy an image for a right-hand cut part; the
		// job is then cleared and the export ends as failed.
		calcObject = splitPatches(calcObject); // here we have to split the cutlines from patches into seperate jobs !
		
		if ( calcObject == null ){
			doClear();
			sj = null;
			gui.evo.fileExport = false;
			gui.evo.def.setDevMove(bmove); 	// Restore destination dir
			this.exporting = false;
			return true;
		}
// with this sort of splitting, the startJob (StartObject) now gets a job without GroupImages Objects 
// (they are not saved between the Patch and the startjob subprocess)
		
		startObject.actualjob = calcObject;
		
		// The start object takes this model's centre line, the send settings, the names and the
		// rotation flag for the job run.
		startObject.centerLine = gui.ep.epm.centerLine;
		
		startObject.useSavedJob = false; 		// here we don't use a saved job
		
		startObject.send = send;
		
		// Tells the job run whether other enabled separations are still waiting for a later pass.
		startObject.firstPass = this.upa > 0;
		startObject.suggestedName = sjobname; // the Masters name in case of premounting
		startObject.jobbasename = this.jobBasename;	// the original Mother !
		startObject.doRot = (rot == 1);
	
		startObject.noHot = true;
		
		startObject.optimize = gui.evo.dProp.optimize;
		startObject.redoDir = this.redoDir;
		
		startObject.cadObject = ptbm.cadObject;
		startObject.bsltrans = ptbm.bsltrans;
		
		gui.ep.epst.setPatches(0);
		
		gui.evo.ep = gui.ep;
		
		// Without grip on top the debug offset is the mylar X and the part of the mylar Y above
		// the gripper. For example Y 30 with effGripper 10 gives an offset of (X, 20), while Y at
		// or below 10 gives 0.
		double ddy = 0.0;
		if (mylarSize.getY().doubleValue() > effGripper){
			ddy =  mylarSize.getY().doubleValue() - effGripper;
		}
		
		gui.evo.debugMylarOffset = new DPoint(mylarSize.getX().doubleValue(),ddy);
		
		// With grip on top the offset is measured from the far edges against the original mylar
		// size. For example width 500, X 10 and original width 480 give dx 10; Y 5 with effGripper
		// 10 and mScale Y 1.0 gives ddy -10, so height 400 and original height 380 give dy 30.
		if ( gui.evo.def.gripTop ){
			double eff = effGripper * mScale.getY().doubleValue();
			
			double dx = mylarSize.getWidth().doubleValue() - mylarSize.getX().doubleValue() - originalMylarSize.getWidth().doubleValue();
			if (mylarSize.getY().doubleValue() <= effGripper){
				ddy = -eff;
			}
			double dy = mylarSize.getHeight().doubleValue() - ddy - originalMylarSize.getHeight().doubleValue();
			gui.evo.debugMylarOffset = new DPoint(dx,dy );
		}
		
		// Debug output applies only when the ACM debug flag is set and tableMode is not PATCHMODE.
		boolean debugacm = gui.evo.dProp.debugACMPP && tableMode != PATCHMODE;
		
		if (debugacm){ // go into Mylar-Coordinates for debugging purposes (ACM On the Left top corner)
			// Moves the debug offset back by the frame plus the film gap on both axes.
			gui.evo.debugMylarOffset.setX(gui.evo.debugMylarOffset.getX().doubleValue() - (gui.evo.def.defFrame + gui.evo.def.filmGap));
			gui.evo.debugMylarOffset.setY(gui.evo.debugMylarOffset.getY().doubleValue() - (gui.evo.def.defFrame + gui.evo.def.filmGap));
		}
		
		// Plate ID text uses a fixed font at size 12; doStart returns the start object that this
		// pass continues with.
		EgFont f = new EgFont("NotoSans-Regular",12,1);
		PlateIDPropertiesText pIdP = new PlateIDPropertiesText(f);
		PlateIdBase pidO = new PlateIdBase();
		startObject = sj.doStart(startObject,gui.mtb.model.pidResolutions,pIdP,pidO);
		
		clearTempDir(pptemp);
		
		// The cdi file is deleted only when the job run reported no error.
		if ( !sj.error ){
			File cdiF = new File(calcObject.getCustomPath(),sj.cdifile);
			if ( cdiF.exists() ) cdiF.delete();
		}
		gui.evo.def.PPImportsNegFiles = false;
		
		if ( !sj.error && !sj.abort ){
			int index = 0;
			
			// Get rid of the FILLTEXT Noodle !!!!
			
			try{
				// The job document file is deleted quietly; any exception, such as one from a null
				// name, is ignored.
				File docfi = new File(sj.jobDocFile);
				if ( docfi.exists()) docfi.delete();
			}catch ( Exception ex){}

			// calcObject is released here, so each pass needs a new finalizePatching.
			calcObject.flush();
			calcObject = null;
			gui.evo.fileExport = false;	// important, otherwise the thumbs3 will not be loaded from disk !
			MainMethods mm = new MainMethods();
			
			// first get the mother image from ptbm.jobO in the ptbm.used seps
			// it will be the mother when there are no already patched seps !
			String mother = null;
			// The mother is the basefile of the first used separation found in the job. A .tif
			// mother is kept as origMother, and mother becomes its base name with ".len" appended.
			String origMother = null;
			
			Vector<Integer> pos = new Vector<Integer> ();
			// Collects the job indexes of every separation that took part in this pass, so they
			// can be removed in a single call.
			for(int n = 0; n < ptbm.used.size(); n++){
				String file = (String)ptbm.used.elementAt(n);
				if ( ( index = sj.getIndexFromName(ptbm.jobO,file)) >= 0){
					if ( mother == null){
						mother = ptbm.jobO.p[index].basefile;
						/** only need to do this once, because all other images must have the same basefile
						 * A patch, be it WITH holes or Without holes, is ALWAYS produced from the TIFF !
						 * after that the processing will decide if it has holes or not
						 */
						if ( Converter.isImageType(mother, ".tif")){
							origMother = mother;
							String tmp = Converter.getBaseName(mother);
							mother = tmp + ".len";
						}
					}
					
					pos.addElement(index);
				}
			}
			// After the used entries are deleted the job is renumbered from maxN, and image 0
			// becomes the selected one.
			int[] nos = new int[pos.size()];
			for ( int n = 0; n < pos.size(); n++ ) nos[n] = pos.elementAt(n).intValue();
			ptbm.jobO.p = mm.deleteEntry(gui.am, ptbm.jobO.p, nos, ptbm.jobO.NumberOfImages, ptbm.jobO.getImageDistance(), true); // here also delete the files (images)	
			ptbm.jobO.NumberOfImages = mm.maxN;
			ptbm.jobO.setImageNr(0);
			Vector<String> gifs = new Vector<String>();
			LoadImage li;
				
			// Premount only: in device mode the modified mother is loaded back into the job.
			// Mother, original TIF and modified mother are then backed up into the redo directory
			// with move switched off, and in file mode the modified mother is also copied to a job
			// subdirectory of outTargetPath.
			if ( gui.evo.def.ppDevice == PREMOUNT){
				// Now we have to LOAD the JOBO
				String modifiedMother = startObject.preMountMotherModifiedName;
				System.out.println("Load this into merge:" + modifiedMother + " original file=" + mother);
						
				try{
					boolean fm = filemode;
					if ( !fm ){
						li = new LoadImage(gui,gui.evo,gui,alo.jobO,false,false,noProgress);
						li.setPatcher(true,true,1); // no (we are not in GroupMode)
						li.doStart(ptbm.jobO.getCustomPath(),modifiedMother,null,null,null,false,isPP,false); // we will reload the jobO again anyway later !
						String gFile = gui.evo.getGifThumbnailName(modifiedMother);
						gifs.addElement(gFile);
					}
					
					// now the Move-Jobfiles operation
					
					gui.evo.def.setDevMove(false); 	// copy this file into redoDir !
					boolean doMove = gui.evo.def.getDevMove();
					
					String redoDir = this.startObject.redoDir;
					CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),mother);
					if ( origMother != null){
						CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),origMother);
					}
					CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),modifiedMother);
					
					gui.evo.def.setDevMove(doMove);
					if ( fm ){ // Copy also job-file to target dir from gui.evo.def.outTargetPath
						String jobBasename = Converter.getJobName(mother);
						String targetDir = StartJob.doSubDir(gui.evo, gui.evo.def.outTargetPath,jobBasename);
						GFileObject gf = new GFileObject(modifiedMother,100000L,false,"");
						new MainMethods().doCopyOneFile(gui.ep, gui.evo, null, ptbm.jobO, ptbm.jobO.getCustomPath(), gf, targetDir, true, false,true,false);
					}					
				}catch(Exception ex){
					ex.printStackTrace();
					gui.evo.def.setDevMove(bmove); 	// Restore destination dir
					this.exporting = false;
					return true;
				}
			}
			String[] mountF = null;
			// Advances the register mark counter by the patches just made, so the next pass of
			// these devices continues numbering.
			if ( sj.avo != null && ( gui.evo.def.ppDevice == AVFLEXOLOGIC || gui.evo.def.ppDevice == FAMM) ){
				countStart += sj.avo.patches.size();
			}
			
			// Next free slot in mountF: 0 for the main mount file, and the hfo job directories
			// follow it.
			int patCount = 0;	// can be 1 or above for next mountjob, that is for Multi-Par-Interface

			// The first pass starts a new PatchJob with the rotation, negative, emulsion and grip
			// settings. Its mount list is the mfo file, else the avo file, else the hfo job
			// directories.
			if ( firstPass ){
				String dv = gui.evo.getSelectedDeviceString();
				patj = new PatchJob(this.jobBasename,dv);
				patj.rot = rot == 1;
				patj.neg = gui.evo.def.ppExportsNeg;
				patj.emulsionDown = gui.evo.def.emulsionDown;
				patj.gripTop = gui.evo.def.gripTop;
				
				patj.multipatch = gui.ep.multiMode;
				
//------------------------------- Original Patch-Generation -----------------------------------
				
				this.mfo = sj.mfo; 
				// These objects are kept so later passes can merge into them.
				this.avo = sj.avo;
				this.hfo = sj.hfo;
				
				if ( mfo != null){
					mountF = new String[1];
					mountF[0] = this.mfo.filename;
				}else if ( this.avo != null){
					mountF = new String[1];
					mountF[0] = this.avo.filename;
				}else if ( this.hfo != null){
					mountF = this.hfo.jobDirs;
				}				
			}
			else{
// PATCH-GRUPPE 
				
				boolean validHfo;
				
				// Later passes merge this pass's objects into the stored ones and rewrite them.
				// With mfo and hfo present and two hfo job directories, mountF becomes [mfo file,
				// dir 0, dir 1].
				if ( this.mfo != null && sj.mfo != null){
					this.mfo.addObject(sj.mfo); 
					this.mfo.write();
					
					validHfo = this.hfo != null && sj.hfo != null;
					if ( validHfo ) {
						this.hfo.addObject(sj.hfo);
						this.hfo.write(gui.evo.def.oldHeaford);
						mountF = new String[this.hfo.jobDirs.length + 1];
					}else{
						mountF = new String[1];
					}
					
					mountF[patCount] = this.mfo.filename;
					patCount++;
					if ( validHfo ){
						for ( int n = 0; n < this.hfo.jobDirs.length; n++){
							mountF[patCount + n] = this.hfo.jobDirs[n];
						}
					}
				}else if ( this.avo != null && sj.avo != null ){	// the normal production
					// avo is written with a flag that is true only for the FAMM device.
					this.avo.addObject(sj.avo); 
					boolean isFamm =  (gui.evo.def.ppDevice == FAMM);
					this.avo.write(isFamm);
					
					validHfo = this.hfo != null && sj.hfo != null;
					if ( validHfo ) {
						this.hfo.addObject(sj.hfo);
						this.hfo.write(gui.evo.def.oldHeaford);
						mountF = new String[this.hfo.jobDirs.length + 1];
					}else{
						mountF = new String[1];
					}
					mountF[patCount] = this.avo.filename;
					patCount++;
					if ( validHfo ){
						for ( int n = 0; n < this.hfo.jobDirs.length; n++){
							mountF[patCount + n] = this.hfo.jobDirs[n];
						}
					}
				}else if ( this.hfo != null && sj.hfo != null ){
					// An hfo-only pass raises an alarm if writing fails and deletes the multi CSV
					// folder under mountTargetPath when one is set.
					this.hfo.addObject(sj.hfo);
					boolean ret = this.hfo.write(gui.evo.def.oldHeaford);
					if (!ret){
						String[] txt = new String[2];
						txt[0] = gui.evo.blang.getMessage(531);
						new Alarmbox(gui.evo,gui.ep,txt,Alarmbox.ALARM);
					}
					
					if ( this.hfo.multiCSVRMFolder != null){
						this.hfo.deleteFolder(gui.evo.def.mountTargetPath+this.hfo.multiCSVRMFolder);
					}
					
					mountF = this.hfo.jobDirs;
				}			
			}

			// The second progress bar advances by 100 divided by the number of patch jobs, plus
			// one when mount files exist; three jobs and mount files give steps of 25.
			percent = 0.0;
			int amount = sj.patj.size();

			if (mountF != null)
				amount++;

			pstep = 100.0 / amount;

			selectSecondBar(gui.evo.blang.getText(348));

			File iPath = null;
			String imageTargetDir = null;
			// Job info, previews and mount files are copied only when this pass produced patch
			// jobs.
			if ( sj.patj.size() > 0 ){
				
				for ( int n = 0; n < sj.patj.size(); n++){ // and now we have to add only this patchjob
					this.patj.addElement(sj.patj.elementAt(n));
				}
				
//------------------------------- Original Patch-Save Generation -------------------------			
				
					String path = Converter.getPath(this.ppLog);
					// The job info file is written next to ppLog under the same base name;
					// JobInfoHtml reports the html and xml names it actually produced.
					String hfile = Converter.getFileName(this.ppLog);	// Name of the Temp-File, Type: html or xml
					hfile = Converter.getBaseName(hfile); // leave only basename

					JobInfoHtml jih = new JobInfoHtml(gui.evo,gui.evo.dProp.jobInfoStyle,path, -1, hfile, ptbm.jobO, this.patj);

					hfile = jih.htmlName;
				
					boolean move = gui.evo.getFileMove();
					// Job info files may only be moved when no separations are waiting (upa 0);
					// otherwise they are copied so later passes still find them.
					boolean doMove = upa == 0;
					gui.evo.def.setDevMove(doMove);
					
					String targetDir = gui.evo.def.previewTargetPath;
					String redoDir = this.startObject.redoDir;
					
					PatchSep pj = (PatchSep)(this.patj.elementAt(0));
					String filename = ((PatchSep)pj.elementAt(0)).sepname;
					
					boolean doImageHtml = true;
					
					// Redo image directory: ppRedoPath, redoDir and a separator. It is created
					// only when a preview target exists, and iPath being non-null then enables the
					// thumbnail backups further down.
					imageTargetDir = gui.evo.def.ppRedoPath+redoDir + File.separator;
					if ( doImageHtml && targetDir != null){
						iPath = new File(imageTargetDir);
						if ( !iPath.exists() ) iPath.mkdirs();
					}
					
					// Each job info file is first backed up into the redo directory with move off,
					// then copied or moved to the preview target depending on doMove.
					if ( targetDir != null ){
						gifs.addElement(jih.previewImage);
						
						if ( jih.htmlName != null ){
							GFileObject gf = new GFileObject(jih.htmlName,100L,false,null);
							
							gui.evo.def.setDevMove(false);
							CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),gf.getFilename());
							gui.evo.def.setDevMove(doMove);
							
							new MainMethods().doCopyOneFile(gui, gui.evo, null, ptbm.jobO, ptbm.jobO.getCustomPath(), gf, targetDir, true, false, noProgress, false);
						}
						if ( jih.xmlName != null){
							GFileObject gf = new GFileObject(jih.xmlName,100L,false,null);
							
							gui.evo.def.setDevMove(false);
							CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),gf.getFilename());
							gui.evo.def.setDevMove(doMove);
							
							new MainMethods().doCopyOneFile(gui, gui.evo, null, ptbm.jobO, ptbm.jobO.getCustomPath(), gf, targetDir, true, false, noProgress, false);
						}
					}
					
					// Each mount file is backed up into the redo directory with move off, then
					// moved to mountTargetPath with move on.
					targetDir = gui.evo.def.mountTargetPath;
					if ( targetDir != null && mountF != null ){ 
						for ( int n = 0; n < mountF.length; n++ ){
							GFileObject gf = new GFileObject(Converter.getFileName(mountF[n]),100L,false,null);
							
							doMove = false;
							gui.evo.def.setDevMove(doMove);
							CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,gui.evo.def.ppRedoPath,redoDir,ptbm.jobO.getCustomPath(),gf.getFilename());
							doMove = true;
							gui.evo.def.setDevMove(doMove);	
							new MainMethods().doCopyOneFile(gui.ep, gui.evo, null, ptbm.jobO, ptbm.jobO.getCustomPath(), gf, targetDir, true, false, noProgress, false);
						}
					}				
					// Puts back the move setting that was read before this block.
					gui.evo.def.setDevMove(move);

				percent += pstep;
				updateWork((int)percent);
			}

			resetSecondBar();

			System.out.println("EskoPatcherModel.doPatch(a) NumberOfImages=" + ptbm.jobO.NumberOfImages);
			
			// Writes back the file mode captured in finalizePatching.
			gui.evo.def.fileMode = filemode;
			
			Vector<String> dGifs = new Vector<String>();
			
			// Device mode loads every produced file into the job as a patch. The count passed to
			// setPatcher is 2 when the file header shows a cut coordinate above 0, otherwise 1.
			// Any load failure ends the export as failed.
			if ( !gui.evo.def.fileMode ){
				amount = (sj.allFiModeFiles != null) ? sj.allFiModeFiles.length : 0;

				pstep = 100.0 / amount;

				selectSecondBar(gui.evo.blang.getText(419));

				if (sj.allFiModeFiles != null
						&& sj.allFiModeFiles.length > 0) {

					for (int n = 0; n < sj.allFiModeFiles.length; n++) {
						try{
							int count = 1;
							LenHead lh = new LenHead(ptbm.jobO.getCustomPath() + sj.allFiModeFiles[n],null);
							if ( !lh.getError() && lh.pto != null && lh.pto.cutCoord > 0.0){
								count = 2;
							}
							li = new LoadImage(gui,gui.evo,gui,alo.jobO,false,false,noProgress);
							li.setPatcher(true, true,count); // no (we are not in GroupMode)
							li.doStart(ptbm.jobO.getCustomPath(), sj.allFiModeFiles[n], null, null, null, false,isPP,false); // we will reload the jobO again anyway later !
							
							String gFile = gui.evo.getGifThumbnailName(sj.allFiModeFiles[n]);
							gifs.addElement(gFile);
							
							if ( gui.evo.def.ppDevice == PREMOUNT ) dGifs.addElement(gFile);
							
						}catch(Exception ex){
							ex.printStackTrace();
							gui.evo.def.setDevMove(bmove); 	// Restore destination dir
							this.exporting = false;
							return true;
						}
						
						percent += pstep;
						updateWork((int) percent);

					}
					JobObject j = gui.am.getActualJobObjectAndSetUI();
					gui.rol.flPanel.checkImagedistance(0,j,1);
				}

				resetSecondBar();
			}
			else{
				// File mode does not load the results; it only makes GIF thumbnails from each
				// readable header's size, advance, resolution and type.
				if ( sj.allFiModeFiles != null && sj.allFiModeFiles.length > 0){
					for ( int n = 0; n < sj.allFiModeFiles.length; n++ ){
						String sFile = sj.allFiModeFiles[n];
						String path = ptbm.jobO.getCustomPath();
						if ( !path.endsWith(File.separator)) path += File.separator;
						LenHead lh = new LenHead(path+sFile,null);
						if ( !lh.getError() ){
							LenImage li1 = new LenImage(gui.evo);
							String gFile = gui.evo.getGifThumbnailName(sFile);
							String gif = li1.convertImageToGif(path+gFile, path+sFile, lh.getXsize(), lh.getYsize(), lh.getAdvance(), lh.getYres(), lh.getType(),gui.evo.dProp.gifColor);
							
							if ( gif != null ) {
								gifs.addElement(gif);
								if ( gui.evo.def.ppDevice == PREMOUNT ) dGifs.addElement(gif);
							}							
						}
					}
				}
			}

			// In debug mode the produced files, the mother and the first separation's bounds are
			// handed to DebugAcm.
			if ( debugacm ){
				gui.evo.ppDebugNames = new String[sj.allFiModeFiles.length];
				for ( int n = 0; n < sj.allFiModeFiles.length; n++ ) gui.evo.ppDebugNames[n] = sj.allFiModeFiles[n];
				gui.evo.debugName = mother;
				Par p = ptbm.jobO.p[0];
				gui.evo.ppFileBounds = new DBox(0.0,0.0,p.gi.getXLength(),p.gi.getYLength());
				new DebugAcm(gui.ep,gui.evo,ptbm.jobO.getCustomPath(),true); 
			}
			
			// All collected thumbnails are backed up into an "Images" folder inside the redo image
			// directory.
			if ( iPath != null && gifs.size() > 0){
				for ( int q = 0; q < gifs.size(); q++ ){
					String name = gifs.elementAt(q);
					String pa = ptbm.jobO.getCustomPath();
					GFileObject gf = new GFileObject(name, 100L, false, null);
					CombineImages.doBackupCopy(gui.evo,gui,ptbm.jobO,imageTargetDir,"Images",pa,gf.getFilename());
				}
			}
			// For premounted jobs, delete the collected Gif-Thumbnails !
			if ( iPath != null && dGifs.size() > 0){
				// Premount thumbnails are deleted from the job directory only after they were
				// backed up above.
				for ( int q = 0; q < dGifs.size(); q++ ){
					String name = dGifs.elementAt(q);
					String pa = ptbm.jobO.getCustomPath();
					File dfi = new File(pa,name);
					dfi.delete();
				}
			}
			
			if ( tableMode == PATCHMODE ){
				doClear();
			}

			// Returns to table mode 0, which is SINGLEMODE, and rebuilds the table.
			tableMode = 0;
			updateSeparationTableModel();
			
			gui.ep.eid.startWorker(); // start the imageWorker again

			// Selects the first displayed index whose image still exists; when none is left, or
			// nothing was displayed, the job is cleared.
			if ( id != null && id.length > 0){ // check, if the first in the id vector still has an image saved, otherwise select the next possible image
				int cnt = -1;
				for ( int i = 0; i < id.length; i++ ){
					int n = id[i];
					if ( gui.ep.eid.lenImages.hasImage(ptbm.jobO.p[n].images)){
						cnt = n; break;
					}
				}
				if ( cnt < 0 )	// there are no selected images left, so do clear !
				{
					doClear();
				}else{
					ptbm.jobO.setImageNr(cnt);
					gui.ep.doNewSelectedImage();
				}
			}else{
				doClear();
			}
			
			setEnable(true);
			
			gui.ep.epst.setSaved(0.0);
			gui.ep.epst.setSavedUnit(0.0, gui.evo.def.unit);
			gui.refreshUI(this.ptbm.jobO);
			System.out.println("EskoPatcherModel.doExport()");
			// This pass's fingerprints are appended to the list started on the first pass, so the
			// list grows across passes.
			for ( int l = 0; l < gui.sepPrints.size(); l++){
				Fingerprint fp = (Fingerprint)gui.sepPrints.elementAt(l);
				gui.fingerPrints.addElement(fp);
			}
			mm = null;
			sj = null;
			gui.ep.multiMode = false;
			gui.evo.def.setDevMove(bmove); 	// Restore destination dir
			this.exporting = false;
			return false;
		}else{
			doClear();
			sj = null;
			gui.evo.fileExport = false;
			gui.evo.def.setDevMove(bmove); 	// Restore destination dir
			this.exporting = false;
			return true;
		}
	}

	/**
	 * Builds the redo directory name from name, "_" and the current time at minute resolution,
	 * with the month abbreviated in the default locale. Two calls within the same minute give the
	 * same name; the path argument is not used.
	 */
	public String findRedoDir(String path, String name){
		String wert;
		SimpleDateFormat datef;
		long millis;
		
		datef = new SimpleDateFormat("dd_MMM_yyyy_HH.mm");
		millis = (new Date()).getTime();
		wert = datef.format(new Date(millis));
		wert = name + "_" + wert;
		return wert;
		
	}
	
	/**
	 * Copies one file to targetDir with the device move setting switched on, then restores it. It
	 * returns true only when doCopyOneFile returned a name, so a target equal to the job's own
	 * path, a null argument or an empty target gives false.
	 */
	private boolean moveJobFile(JobObject jobO, String pa, String file,String targetDir,boolean noProgress){
		boolean ok;
		
		if (file == null | targetDir == null)
			return false;

		if (targetDir.length() < 1)
			return false;

		ok = true;
		boolean move = gui.evo.getFileMove();
		gui.evo.def.setDevMove(true);

		String tmp = null;
		
		boolean noWarning = false; // always put out the warning
		
		try {
			if ( !targetDir.equals(jobO.getCustomPath()) ){
				File sf = new File(pa,file);
				GFileObject gf = new GFileObject(file,sf.length(),false,null);
				tmp = new MainMethods().doCopyOneFile(gui.ep, gui.evo, this, jobO, pa, gf, targetDir, noWarning, false, noProgress, false);
			}
		} catch (Exception e) {
			System.out.println("moveJobFile() Exception " + e);
		}

		ok = tmp != null;
		gui.evo.def.setDevMove(move);

		return ok;
	}

	/**
	 * Deletes only the regular files directly inside v; subdirectories stay, and a null or
	 * unreadable directory is ignored.
	 */
	private void clearTempDir( String v){
		if ( v == null) return;
		File f = new File(v);
		String[] li = f.list();
		if ( li == null) return;
		for ( int n = 0; n < li.length; n++){
			f = new File(v, li[n]);
			if ( f.isFile() ) f.delete();
		}
	}

	
	/**
	 * Sets each considered separation's type and its tool and cut files and returns how many are
	 * normal separations of type 1. With one index that separation becomes type 1. Otherwise table
	 * row zu supplies use, reference and master, with reference taking priority: use and master
	 * without reference gives type 2, which is not counted.
	 */
	public int doInitPatch() {
		int cnt = 0;
		
		// An empty job returns 0, which makes doPatch raise its alarm.
		if ( ptbm.jobO.NumberOfImages <= 0 ) return cnt;
		
		int no = idx[0];
		int zu;

		// The cut file is kept only with a plot file. The tool file is kept only when hasToolFile,
		// which toolExists already restricts to jobs that have a plot file.
		usedCut = ptbm.cutFile; // only with plot this is given
		if ( !ptbm.hasPlotFile ) usedCut = null;

		if ( ptbm.hasToolFile ){
			usedTool = ptbm.toolFile; // only with tool and if plot is given !
		}else{
			usedTool = null;
		}
		
	
		if ( idx.length == 1 )	// must be then be a Separation
		{
			inSingleMode = true;
			ptbm.jobO.p[no].sepType = 1;
			ptbm.jobO.p[no].isSingleSep = true;
			ptbm.jobO.p[no].toolfile = usedTool;
			ptbm.jobO.p[no].cutfile = usedCut;
			cnt = 1;
		}
		else
		{
			inSingleMode = false;
			boolean use;
			boolean ref;
			boolean mas;

			for ( zu = 0; zu < idx.length; zu++)
			{
				int n = idx[zu];
				int col = 2;
				// Table column 2 holds the use flag, column 1 the reference flag and column 0 the
				// master flag, each as a TextAndIcon.
				Object value = tabelModel.getValueAt(zu,col);
				TextAndIcon ti = (TextAndIcon)value;
				use = ti.isSelected;
				
				col = 1;
				value = tabelModel.getValueAt(zu,col);
				ti = (TextAndIcon)value;
				ref = ti.isSelected;
				
				col = 0;
				value = tabelModel.getValueAt(zu,col);
				ti = (TextAndIcon)value;
				mas = ti.isSelected;
				
				System.out.println("PatchDialog doInitPatch()" + ptbm.jobO.p[n].images + " use=" + use + " ref=" + ref + " master=" + mas);
				
				if ( use )
				{
					if ( ref )
						ptbm.jobO.p[n].sepType = 3;
					else if ( mas )
						ptbm.jobO.p[n].sepType = 2;
					else
						ptbm.jobO.p[n].sepType = 1;
				}
				else
				{
					ptbm.jobO.p[n].sepType = 0;
				}
				
				if ( ptbm.jobO.p[n].sepType == 1 ) cnt++;	// don't calculate if only a master is given !
				
				ptbm.jobO.p[n].toolfile = usedTool;
				ptbm.jobO.p[n].cutfile = usedCut;
			}
		}
		return cnt;
	}

	/**
	 * Looks for a .cf2 tool file and then a .cff tool file named after the job in the image's
	 * local path, and returns the full path or null. With a CAD object the file search is skipped
	 * and the bare .cf2 name is returned. hasToolFile always ends up ANDed with hasPlotFile.
	 */
	private String toolExists( Par p){
		String toolF;
		new NetTbl();
		String localPath = NetTbl.toLocalPath(p.ipath);

		toolF = Converter.getJobName(p.images) + ".cf2"; //  first priority cf2
		boolean hasCAD = ptbm.cadObject != null;
		
		if ( !hasCAD){
			File xfi = new File(localPath,toolF );
			ptbm.hasToolFile = false;
			System.out.println("PatchDialog.toolExists() toolF=" + toolF + " exists=" + xfi.exists());
				if ( xfi.exists() )
				{
					toolF = localPath+toolF;
					ptbm.hasToolFile = true;
				}
				else{
					toolF = Converter.getJobName(p.images) + ".cff"; // second priority cff
					xfi = new File(localPath,toolF);
					System.out.println("toolF=" + toolF + " exists=" + xfi.exists());
					if ( xfi.exists() )
					{
						toolF = localPath+toolF;
						ptbm.hasToolFile = true;
					}
					else
					{
						toolF = null;
					}
				}
		}else{
			ptbm.hasToolFile = hasCAD;
		}
		
		ptbm.hasToolFile &= ptbm.hasPlotFile;
		return toolF;
	}
	
	/**
	 * Sets up CAD, plot, cut and tool data for the displayed image and writes the cut and tool
	 * names to every separation in the job. If the image check fails it logs and returns early,
	 * with cadObject and bsltrans left null.
	 */
	private void setToolFiles() {
		if ( ptbm.jobO == null) return;

		this.hasVectorCad = false;
		
		int no = ptbm.jobO.getImageNr();

		if ( ptbm.jobO.NumberOfImages > 0)
		{

			new NetTbl();
			String localPath = NetTbl.toLocalPath(ptbm.jobO.p[no].ipath);
			String cutF = null;
			String toolF = null;
			int type = gui.evo.def.ppDevice;

				Par ca = null;
				ptbm.cadObject = null;
				ptbm.bsltrans = null;

				try
				{
					// Exceptions from the image check are printed and treated like an invalid
					// image.
					HandlePar job = new HandlePar(gui, gui.ep, gui.evo);
					ca = job.checkImage(ptbm.jobO.p[no],gui.evo.drives);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					ca = null;
				}
				if (ca == null)
				{
					gui.evo.log.writeLog("EskoPatcherModel.setToolFiles" + ptbm.jobO.p[no].ipath +
							ptbm.jobO.p[no].images + " is not a valid Image (from checklen) !");
					return;
				}

				// Any failure while reading cut data is ignored and leaves cadObject null, so the
				// code falls back to searching for tool files.
				try
				{
					ptbm.bsltrans = ca.bsltrans;
					ptbm.cadObject = gui.evo.doCutData(ptbm.jobO, no, ca, false);
				}
				catch (Exception ex)
				{
				}
				
				askForTool = true;

			if (gui.evo.def.plotIdentifier != null)
			{
				// The plot file is named job name, "_", plotIdentifier and the image's own
				// extension. When it is missing, a .tif or .tiff file with the same stem is
				// converted first, and the name is checked again afterwards.
				cutF = Converter.getJobName(ptbm.jobO.p[no].images)+"_"+gui.evo.def.plotIdentifier+Converter.getFileType(ptbm.jobO.p[no].images);
				File xfi = new File(localPath,cutF);

				if ( !xfi.exists() )
				{
					String tifCut = Converter.getJobName(ptbm.jobO.p[no].images)+"_"+gui.evo.def.plotIdentifier+".tif";
					String tiffCut = Converter.getJobName(ptbm.jobO.p[no].images)+"_"+gui.evo.def.plotIdentifier+".tiff";
					File fi1 = new File(localPath,tifCut);
					File fi2 = new File(localPath,tiffCut);
					String convertFile = "";
					
					if (fi1.exists())
					{
						convertFile = tifCut;
					}
					else if (fi2.exists())
					{
						convertFile = tiffCut;
					}

					if (!convertFile.isEmpty())
					{
						// Conversion mode 6, with 128 added when TIFF errors are to be ignored.
						int mode = 6;
						if ( gui.evo.dProp.ignoreTiffError) mode += 128;
						BitbltIt tiflen = new BitbltIt(gui,gui.evo,null,localPath + convertFile,mode,null,2,false,false,false);
						tiflen.doStart();
					}
				}

				xfi = new File(localPath,cutF);
				
				if ( xfi.exists() )
				{
					cutF = localPath+cutF;
					ptbm.hasPlotFile = true;
				}
				else{
					ptbm.hasPlotFile = false;
				}
				
			}
			else{
				ptbm.hasPlotFile = false;
			}

			ptbm.cutFile = cutF;
			
			boolean hasCAD = ptbm.cadObject != null;
			this.hasVectorCad = hasCAD;
			
			// Without CAD data the tool file is searched for and passed to the toolbar.
			// hasVectorCad then follows whether loadCf2 produced data; a .cff path is also passed
			// to loadCf2.
			if ( !hasCAD){
				toolF = toolExists( ptbm.jobO.p[no]);
					ptbm.toolFile = toolF;
					gui.mstb.setToolFile();

				if ( toolF != null ){
					hasVectorCad = this.loadCf2(toolF);
				}
				
			}else{
				ptbm.hasToolFile = hasCAD;
			}
			
			gui.mstb.setPlotFile();
			
			// Every separation gets the same cut and tool file, taken from the displayed image.
			for (no = 0; no < ptbm.jobO.NumberOfImages; no++)
			{
				ptbm.jobO.p[no].cutfile = cutF;
				ptbm.jobO.p[no].toolfile = toolF;
			}
		}
	}
	
	/**
	 * A missing file returns true with values left as they were. An existing file is converted,
	 * and the result is false only when the conversion throws InvalidTransformException.
	 */
	public boolean loadCf2(String toolF){
		File xfi = new File(toolF);
		if ( !xfi.exists()) toolF = null;
		if ( toolF == null ) return true;
		
		try{
			// On InvalidTransformException values stays null, so the result is false.
			values = null;
			values = new MainMethods().convertCf2(toolF, 0, 0, gui.evo);
		}catch(InvalidTransformException e){}
		
		return values != null;
	}

	public void doWork() {
		// Runs the export and then ends the first pass, so later passes merge into patj and the
		// mount objects instead of replacing them.
		gui.lockAllInputs = true;
		doExport(false);
		gui.ep.setFirstPass(false);
	}

	/**
	 * Unlocks inputs, resets the centre, the no-CAD flag and the selected image. It ends grouping
	 * and updates premount children, then drops the progress work.
	 */
	public void finishWork() {
		System.out.println("-------------------------- Now Export is Done !!!!");
		gui.ep.busyGeneratingPatches = false;
		gui.ep.setDefaultCenter();	// Set center to 0.00 here again !
		gui.evo.noCadDataUsed = false;
		gui.ep.doNewSelectedImage();
		gui.lockAllInputs = false;
		gui.ep.getGroupImages().quitGrouping(); // only after successfull termination !
		gui.dp.setPremountChilds();	// if there are patches to add, and a mce2 was patched
		sw = null;
	}

	public void doAbort() {
	}

	/**
	 * Unlike the two bar methods below, this has no null check, so it may only be called while sw
	 * exists.
	 */
	public void updateWork(int v) {
		sw.setValue(v);
	}

	public void selectSecondBar(String note) {
		if ( sw != null) sw.setSelectedBar(1, note);
	}

	public void resetSecondBar() {
		if ( sw != null){
			sw.resetBar(1);
			sw.setSelectedBar(0);	
		}
	}

	/**
	 * Order matters: the table is rebuilt, row 0's first column is set when rows exist, then
	 * setJob recomputes idx. setToolFiles, which reads the selected image, runs only when a job
	 * exists, and setEnable runs last.
	 */
	public void updateMUI() {
		rot = -1;

		updateSeparationTableModel();

		if (tabelModel.getSeparationCount() > 0) // only the first item will be selected
		{
			int selRow = 0;
			tabelModel.setValueAt(new Boolean(true), selRow, 0);
		}
		
		setJob();
		if ( ptbm.jobO != null) setToolFiles();
		setEnable(true);
	}

	public void getJobO() {
		// New empty job with room for MaxImages images, defaults and custom path taken from the
		// active AutoLoad element.
		ptbm.jobO = new JobObject(gui.evo.dProp.MaxImages);

		AutoLoad alo = (AutoLoad)gui.am.getActualElement();
		ptbm.jobO.setToDefault(alo.fset);

		ptbm.jobO.NumberOfImages = 0;
		ptbm.jobO.setCustomPath(alo.jobO.getCustomPath());
	}

	public void doClear() {

		// Events stay ignored through the reset and through updateMUI, which runs with a null job,
		// so setJob and setToolFiles return at once.
		ignoreEvents = true;
		if (ptbm.jobO != null) {
			ptbm.jobO.NumberOfImages = 0;
			ptbm.jobO.setImageNr(0);
			ptbm.jobO.flush();

			ptbm.jobO = null;
		}

		masterSep = 0;

		totalsep = 0.0;
		totalpatch = 0.0;

		gui.ep.multiMode = false;

		updateMUI();
		
		// The cleared rotation, image, cut and tool fields of pp and the false OK flag keep stale
		// data out of the next patch run.
		this.pp.rot = -1;
		this.pp.img = null;
		this.pp.cutF = null;
		this.pp.toolFile = null;
		this.pp.cutFile = null;
		ptbm.cadObject = null;
		ptbm.bsltrans = null;
		this.pp.OK = false;
		ptbm.hasPlotFile = false;
		ptbm.hasToolFile = false;

		mScale = new DPoint(0.0,0.0);
		dScale = new DPoint(0.0,0.0);
		gui.ep.setDefaultCenter();

		gui.ep.epst.setJobName(gui.evo.blang.getText(385));
		gui.ep.epst.setPatches(0);

		id = null;
		tabelModel.clear();

		ignoreEvents = false;

		// Returning to SINGLEMODE also rebuilds the creation panel, and the mode combo is set to
		// the matching index.
		int m = SINGLEMODE;
		setTableMode(m);

		ptbm.cm[0].setSelectedIndex(tableMode);

		gui.ep.eid.p = null;

		System.gc();

		gui.ep.pack();
	}

	/**
	 * Does nothing without a job. In SINGLEMODE idx holds only the displayed image. In other modes
	 * every separation first loses its patched flag, and idx takes all separations that pp reports
	 * for the displayed image's job name.
	 */
	public void setJob() {
		if (ptbm.jobO == null) return;
		idx = new int[1]; // only one Job possible
		idx[0] = ptbm.jobO.getImageNr(); // select the displayed Job in the Separation Table
		if ( ptbm.jobO.NumberOfImages < 1 ) return;
		if (tableMode != SINGLEMODE) {
			for (int n = 0; n < ptbm.jobO.NumberOfImages; n++) {
				ptbm.jobO.p[n].isPatched = false;
			}
			idx = pp.getAllSepsOfOneJob(ptbm.jobO, pp.getJobName(ptbm.jobO.p[ptbm.jobO.getImageNr()].images));
		}
		if (idx.length == 1) {
			ptbm.jobO.p[idx[0]].sepType = 1;
			ptbm.jobO.p[idx[0]].isSingleSep = true;
		}
		for (int zu = 0; zu < idx.length; zu++) {
			ptbm.jobO.p[idx[zu]].isSingleSep = false;
		}
	}

	/**
	 * Direction 0 rotates by -90 degrees; any other value rotates by 90.
	 */
	public void startRotJob(int o) {
		JRot jr = new JRot();
		jr.startRotate(o);
	}

	/**
	 * Rotates every image of the job, plus its cut file when one is set, under its own
	 * ProgressWork. Its finishWork then reloads the first rotated image.
	 */
	class JRot implements ProgressInterface {

		ProgressWork sw;
		double per;
		int o;
		String file = null;

		public JRot() {
		}

		public void startRotate(int o) {
			this.o = o;

			sw = new ProgressWork(gui.ep, this, gui.evo.glf, 1);
			sw.init(false, 0, 100, gui.evo.blang.getText(592), gui.evo.blang
					.getText(600), null);
			try {
				sw.startWork();
			} catch (Exception ex) {
				System.out.println("Failed !");
			}
		}

		public void doWork() {
			per = 0.0;
			gui.lockAllInputs = true;
			doRotateJob(o);
		}

		public void finishWork() {
			gui.ep.doLoad(file, false,false);
			gui.ep.refreshTool();
			gui.lockAllInputs = false;
			sw = null;
		}

		public void doRotateJob(int o) {
			boolean noProgress = true;
			Rotate rota = new Rotate(this, gui.ep, gui.evo,
					"Rotate an image",noProgress,gui.evo.isPP);
			// Progress steps cover each image, the cut file when present and one initial step.
			// Four images with a cut file give six steps of about 16.7, and the first step is
			// counted before any rotation.
			String ang = (o == 0) ? "-90" : "90";
			int cnt = ptbm.jobO.NumberOfImages;
			if (ptbm.jobO.p[0].cutfile != null)
				cnt++;
			cnt++;
			double step = 100.0 / cnt;
			per += step;
			updateWork((int) per);
			for (int n = 0; n < ptbm.jobO.NumberOfImages; n++) {
				// Each image is rotated into a separate output file. The header of that output is
				// checked, the source is deleted and the output is renamed onto the source path.
				// Any failure returns at once and leaves later images unrotated.
				String source = ptbm.jobO.p[n].ipath + ptbm.jobO.p[n].images;
				System.out.println("Rotate this:" + source);
				rota.doRotate(source, ang);
				if ( rota.outputfile == null){
					System.out.println("EskoPatcherModel.doRotateJob() cannot rotate file!");
					return;
				}
				File f = new File(rota.outputfile);
				if (f.exists()) {
					LenHead lh = new LenHead(rota.outputfile,null);
					if ( lh.getError()) return;
					File fi = new File(source);
					fi.delete();
					if (!f.renameTo(fi)) {
						System.out.println("Error renaming the file:"
								+ fi.getName());
						return;
					}
					// Only the first image's path is kept; finishWork loads it.
					if (n == 0) {
						file = source;
					}
				}
				per += step;
				updateWork((int) per);
			}
			// The cut file of the first separation is rotated last, and its output is renamed onto
			// the source path only when the output's header is readable.
			if (ptbm.jobO.p[0].cutfile != null) {
				String source = ptbm.jobO.p[0].cutfile;
				rota.doRotate(source, ang);
				if ( rota.outputfile != null){
					File f = new File(rota.outputfile);
					if (f.exists()) {
						LenHead lh = new LenHead(rota.outputfile,null);
						if ( lh.getError()) return;
						File fi = new File(source);
						f.renameTo(fi);
					}
				}
				per += step;
				updateWork((int) per);
			}
		}

		public void doAbort() {
		}

		public void updateWork(int v) {
			// Every progress value is also printed with the selected bar index.
			System.out.println("PatchDialog.updateWork() v=" + v + " at Bar=" + sw.getSelectedBarIndex());
			sw.setValue(v);
		}

		public void selectSecondBar(String note) {
			if ( sw != null) sw.setSelectedBar(1, note);
		}

		public void resetSecondBar() {
			if ( sw != null){
				sw.resetBar(1);
				sw.setSelectedBar(0);
			}
		}

	}

/**
 * this procedure checks if there are any cutlines in the job
 * if yes, it splits the job, lets say 2 patches and the rest cutlines, into
 * 2 different Pars (one for patches, one for cutlines), calculates the cutlines
 * so that in the last patch which is done the cutlines are seen
 * 
 * @param j
 */
	public JobObject splitPatches(JobObject j) {
		// Counts separations that are left or right cut parts and adds that count to every
		// separation's patch total. Two patches and one cut part raise each total by one.
		int no = j.NumberOfImages; 	
		Vector<Par> vp = new Vector<Par>();
		String file;
		String base;
		String ext;
		String newName;
		String path = j.p[0].ipath;
		Par p;
		Par ri;
		boolean cut;
		boolean hasSplit = false;
		Utils ut = new Utils();
		
		int cutCnt = 0;
		for ( int n = 0; n < no; n++ ){
			cut = j.p[n].leftPart || j.p[n].rightPart;
			if ( cut ) cutCnt++;
		}
		
		for ( int n = 0; n < no; n++ ){
			p = j.p[n];
			p.setNumberOfPatches(p.getNumberOfPatches() + cutCnt);				// addCutlinesIndex
			// A separation with a right part is split into two entries. Its image is copied to
			// base name + "_copy" + extension, the right part gets its own copied Par using that
			// file, and the original is marked as a left part. If the copy fails the whole method
			// returns null.
			if ( p.right != null){
				hasSplit = true;
				p.right.setNumberOfPatches(p.getNumberOfPatches());
				file = p.images;
				File orig = new File(path,file);
				base = Converter.getBaseName(file);
				ext = Converter.getFileType(file);
				newName = base + "_copy" + ext;
				if ( ut.doCopy(orig, path+newName ) ) return null;		// cannot create the duplicate file for (right) cutlines only !
				ri = p.right.copyPar(p.right);
				ri.images = newName;
				p.right = null;
				p.leftPart = true;
				vp.addElement(p);
				vp.addElement(ri);
			}else{
				vp.addElement(p);
			}
		}
		// Without any split the job is returned with its array unchanged, though the patch totals
		// above were still raised.
		if (!hasSplit) return j;
		// The job's array is replaced by the grown list, so three separations with one split
		// become four.
		j.p = new Par[vp.size()];
		j.NumberOfImages = vp.size();
		vp.copyInto(j.p);
		return j;
	}

	/**
	 * True only while finalizePatching has started an export that doExport has not yet finished.
	 */
	public boolean isExporting(){
		return exporting;
	}
}
