/*
 * Runs a modal, page-by-page dialog for creating a new plate type or editing an existing one, with
 * the current page held in model.actualPage. doNextPage and doPreviousPage choose the next page
 * from the current one and from model flags such as editMode, hasPlateDefaults, hasAutomat, hasUV,
 * hasFlat and speed mode, and showPage swaps in the panel for that page. valueChanged gets events
 * from the model's controls, copies their values into model.actualPe and works out again whether
 * Next is enabled. On the last page, doFinishPage packs the option booleans into a flag word,
 * checks boost values where supported, and sends the plate through gui.msc. The fields lock,
 * showLock, upDate, luv and disableUV, and model.ignoreEvents, make valueChanged ignore events
 * while the code itself is setting control values.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.Models.TypeWizardModel;
import com.dorviza.dfs.grapholas.Gui.Ui.TypeWizardUi;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalPlateEditModel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Wizard;
import com.dorviza.dfs.grapholas.framework.dfs.ResolutionTypes;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIdFontSizeDefault;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The constructor registers the dialog on the model as its change listener, so every control event
 * from every page arrives in valueChanged.
 */
public class PlateTypeWizard extends JDialog implements ValueChangeListener, Wizard {

	private static final long serialVersionUID = 89775353L;
	// wizard pages
	public final static int STARTPAGE = 0, NEWSELECTPAGE = 1, SELECTPAGE = 2, NAMEPAGE = 3, POWERTPAGE = 4, AUTOMATPAGE = 5, UVPAGE = 6;

	/**
	 * Holds the control models (sm, cm, dm, idim, cb, tm), the page index and the plate being
	 * built in actualPe; the UI object reads the same instance.
	 */
	TypeWizardModel model;
	TypeWizardUi ui;
	public JPanel navigation;
	GuiMain gui;
	Point pPos;
	int parent_w, parent_h;
	/**
	 * Starts true and nothing in this class changes it, so doQuit disposes the dialog rather than
	 * exiting the JVM.
	 */
	boolean child = true;
	/**
	 * Set while a UV time or rotation handler writes a corrected value back into its own control,
	 * so the event that write causes is ignored.
	 */
	boolean luv = false;
	/**
	 * Set while UV times are being zeroed, so each setValue on the UV controls does not re-enter
	 * valueChanged.
	 */
	boolean disableUV = false;

	Vector<PlateElement> killList = new Vector<PlateElement>();  
	/**
	 * The page panel now in the NORTH slot; showPage removes it by reference, so it must always be
	 * the panel that was actually added.
	 */
	JPanel p;

	
	/**
	 * dw is cast to GuiMain without a check, so any other JFrame throws ClassCastException here.
	 */
	public PlateTypeWizard(JFrame dw,String tit) {
		super(dw,tit,true);
		gui=(GuiMain)dw;
		model=new TypeWizardModel(gui);
		ui=new TypeWizardUi(model);
		
	       int h=700;
	       // The taller size is used only when all five conditions hold: FTRT, UV, flat without
	       // pixel plus, HD letterpress and back exposure.
	       if ( model.evo.getHasFTRT() && model.evo.getHasUV() && model.evo.allowFlatWithoutPixelPlus() && model.evo.allowHDLetterpress && model.hasBE)
                 h=800;
			
			Dimension size = new Dimension(700,h);
		
		setMaximumSize(size);
		setPreferredSize(size);
		if (gui.boost!=null && !gui.evo.getCanDoBoostEditProtocol())
			gui.initBoostValues();

		// The listener is registered before the first showPage; the lock and showLock flags keep
		// the page setup writes from being handled as user input.
		model.addChangeListener(this);
		model.tm.addChangeListener(new ValueChangeListener() { @Override
			public void valueChanged(ValueChangeEvent e) {
				  boolean ed = model.tm.isEditable();
			  }});
		
		
		// set actualpage

		model.actualPage = STARTPAGE;
		// The navigation panel is built once and stays in the SOUTH slot for the life of the
		// dialog, while only the page panel changes.
		navigation = ui.getNavigationPanel(model);
		// initPanel must run before showPage, because showPage removes the panel stored in p by
		// initPanel.
		initPanel();
		showPage();

		pack();

		gui.evo.setNewLocation(dw,this);

	}

	/**
	 * Uses the same condition as the constructor: boost values are set up again only when a boost
	 * object exists and the edit protocol cannot handle boost.
	 */
	public void updateBoostValues() {
		if (gui.boost!=null && !gui.evo.getCanDoBoostEditProtocol())
			gui.initBoostValues();
	}
	/**
	 * Mirrors the moves in doNextPage, so the last page is the one where Next calls doFinishPage.
	 * Example: a non-sleeve plate with automat and no UV or flat ends on AUTOMATPAGE; a plate
	 * without automat, UV, flat or speed mode ends on POWERTPAGE.
	 */
	public boolean isLastPage(){
		int p=model.actualPage;
		boolean res=false;
		// The non-short-circuit & evaluates both operands, but gives the same result as && here:
		// the automat page applies only to non-sleeve plates on machines with automat.
		boolean doAutomationPage = model.actualPe.type!=Plates.SLEEVE & model.hasAutomat;
		if (doAutomationPage){
			if (model.hasUV) res=p==PlateTypeWizard.UVPAGE;
			else if (model.hasFlat) res=p==PlateTypeWizard.UVPAGE;
			else res=p==PlateTypeWizard.AUTOMATPAGE;
		}
		else
		{
			if (model.hasUV || model.hasFlat || gui.evo.speedMode) res = p == PlateTypeWizard.UVPAGE;
			else
				res = (p == PlateTypeWizard.POWERTPAGE);
		}

		return res;
	}
	/**
	 * Runs the current page's side effects (reading combos, cloning the chosen plate, checking the
	 * name) and then sets the next page. showPage runs only while ok stays true, so a rejected
	 * finish leaves the current page on screen.
	 */
	public void doNextPage() {
		boolean ok = true;
		boolean doAutomationPage = model.actualPe.type!=Plates.SLEEVE & model.hasAutomat;
		switch (model.actualPage) {
			case STARTPAGE:
				// Radio index 0 means edit an existing type; any other index means create a new
				// one.
				model.editMode = model.rm.getSelectedIndex() == 0 ? true : false;
				model.sType = (String) model.cm[model.PLATETYPE].getValue();
				model.actualPe.type = model.getJobTypeByname();
				// if there is no default combo
				if (!model.hasPlateDefaults && !model.editMode) {
					model.actualPage = NAMEPAGE;

				} else {
					if (model.editMode) {
						model.setEditPlates();
						model.actualPage = SELECTPAGE;
						// On the edit list, Next is enabled at once; on the new-type selection
						// page it stays off until a family or plate choice in valueChanged enables
						// it.
						model.sm[model.NEXTBUTTON].setEnabled(true);
					} else {
						model.setNewSelectionCombos();
						model.actualPage = NEWSELECTPAGE;
						model.sm[model.NEXTBUTTON].setEnabled(false);
					}

				}

				break;
			case NEWSELECTPAGE:
				model.actualPage = NAMEPAGE;
				break;
			case SELECTPAGE:

				PlateElement sel = (PlateElement) model.cm[model.SELECTBOX].getValue();
				// The plate is cloned only when a different name is selected, so edits already
				// made to actualPe for the same plate are kept; if clone throws, actualPe stays as
				// it was.
				if (!sel.name.equalsIgnoreCase(model.actualPe.name))
					try {
						model.actualPe = sel.clone();
					} catch (Exception e) {

					}
				model.selectPlateID();
				// Sets the UV radio choice from the selected plate's UV times, so the UV page
				// opens in the right state.
				selectUVIndex();
				model.actualPage = NAMEPAGE;
				break;
			case NAMEPAGE:
				String name = model.actualPe.name;
				if (!model.editMode) {
					String[] fn = new String[1];
					fn[0] = name;
					boolean error = gui.evo.checkForIllegalChars(gui, null, fn, false, false);
					// With illegal characters the page stays NAMEPAGE, and the ok flag still lets
					// showPage rebuild it.
					if (error) break;
					// A duplicate name comes back as the default name, which the test below treats
					// as not yet named.
					name = checkForDoubleName(name);
				}
				// A name still equal to the default keeps the wizard on the name page; setValues
				// still runs either way.
				if (name.equalsIgnoreCase(model.defname))
					model.actualPage = NAMEPAGE;
				else
					model.actualPage = POWERTPAGE;
				// handle automat boost
				if (gui.boost != null && !model.editMode && !gui.evo.getCanDoBoostEditProtocol()) {
					gui.initBoostValue(model.actualPe);
				}
				model.setValues();
				break;
			case POWERTPAGE:
				// After the power page the order is automat page, then UV page, then finish, each
				// step skipped when its condition is false.
				if (doAutomationPage) model.actualPage = AUTOMATPAGE;
				else if  (model.hasUV || model.hasFlat || gui.evo.speedMode) model.actualPage = UVPAGE;
				else ok = doFinishPage();
				break;
			case AUTOMATPAGE:
				if (model.hasUV || model.hasFlat ) model.actualPage = UVPAGE;
				else ok = doFinishPage();
				break;
			case UVPAGE:
				ok = doFinishPage();
				// After a finish attempt, Next is enabled again from the current UV values.
				setUVnext();
				break;
			default:
				break;
		}
		if (ok)
			showPage();
	}
	/**
	 * Reverses the moves of doNextPage. Both selection pages go back through resetToFirstPage,
	 * which calls showPage itself, so on those paths the start page is built twice.
	 */
	public void doPreviousPage() {
		boolean doAutomationPage = model.actualPe.type!=Plates.SLEEVE & model.hasAutomat;

		switch (model.actualPage) {
			case NEWSELECTPAGE:
				resetToFirstPage();
				break;
			case SELECTPAGE:
				resetToFirstPage();
				break;
			case NAMEPAGE:
				// Uses the same test as the forward move from STARTPAGE, so Previous from the name
				// page returns to the page that led to it.
				if (!model.hasPlateDefaults && !model.editMode) {
					resetToFirstPage();
				} else {
					if (model.editMode)
						model.actualPage = SELECTPAGE;
					else
						model.actualPage = NEWSELECTPAGE;
				}
				break;
			case POWERTPAGE:
				model.actualPage = NAMEPAGE;
				break;
			case AUTOMATPAGE:
				model.actualPage = POWERTPAGE;
				break;
			case UVPAGE:
				// Whether the automat page came before the UV page depends on the same
				// sleeve/automat test used going forward.
				if (doAutomationPage) model.actualPage = AUTOMATPAGE;
				else
					model.actualPage = POWERTPAGE;
				break;
			default:
				break;

		}
		showPage();
	}

	/**
	 * Builds the first content pane with the start page in NORTH and navigation in SOUTH; lock is
	 * set so events during construction are ignored.
	 */
	public void initPanel() {
		lock = true;
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		p = ui.getStartPane(model);
		pane.add(BorderLayout.NORTH, p);
		pane.add(BorderLayout.SOUTH, navigation);
		setContentPane(pane);
		lock = false;
	}

	/**
	 * showLock covers page rebuilding; upDate covers checkbox updates in setUVPage. Both make
	 * valueChanged return early.
	 */
	boolean showLock = false;
	boolean upDate = false;
	/**
	 * Swaps only the NORTH page panel. For the name, power and UV pages, the matching setter first
	 * loads actualPe values into the controls, while showLock keeps those writes from being
	 * handled.
	 */
	public void showPage() {
		showLock = true;
		// remove old panel
		JPanel pane=(JPanel)getContentPane();
		pane.remove(p);
		switch (model.actualPage) {
			case STARTPAGE:
				p = ui.getStartPane(model);
				break;
			case NEWSELECTPAGE:
				p = ui.getNewSelPane(model);
				break;
			case SELECTPAGE:
				p = ui.getSelPane(model);
				break;
			case NAMEPAGE:
				setNamePage();
				p = ui.getNamePane(model);
				break;
			case POWERTPAGE:
				setEnergyPage();
				p = ui.getPowerPane(model);
				break;
			case AUTOMATPAGE:
				model.sm[model.NEXTBUTTON].setEnabled(true);
				p = ui.getAutoPane(model);
				break;
			case UVPAGE:
				setUVPage();
				p = ui.getUVPane(model);
				break;
		}
		pane.add(BorderLayout.NORTH, p);


		// set the navigation buttons
		model.sm[model.PREVIOUSBUTTON].setEnabled(model.actualPage > 0);


		// The Next label switches to another text entry when isLastPage is true; the model and the
		// UI button are both set so they show the same text.
		String text = gui.evo.blang.getText(186);
		boolean last=isLastPage();
		if (last)
			text = gui.evo.blang.getText(22);
		model.sm[model.NEXTBUTTON].setLabelText(text);
		ui.mbt[model.NEXTBUTTON].setText(text);
			
		model.sm[model.RETURNBUTTON].setEnabled(model.actualPage > 0);

		// Blocks the calling thread for 200 ms before layout; an interrupt only ends the wait
		// early.
		try {
			Thread.sleep(200);
		}
		catch (InterruptedException e){}
		// validate then pack resize the dialog to fit the new page's preferred size.
		validate();
		pack();
		repaint();
		showLock = false;

	}
	/**
	 * Builds the whole content pane again, navigation included, instead of swapping one panel. It
	 * sets no showLock, uses a local panel rather than field p, and uses a different last-page
	 * label text.
	 */
	public void showPageOld(){
		JPanel pane=new JPanel();
		pane.setLayout(new BorderLayout());
		JPanel p=null;
		switch (model.actualPage){
			case STARTPAGE:
				p=ui.getStartPane(model);
				break;
			case NEWSELECTPAGE:
				p=ui.getNewSelPane(model);
				break;
			case SELECTPAGE:
				p=ui.getSelPane(model);
				break;
			case NAMEPAGE:
				setNamePage();
				p=ui.getNamePane(model);
				break;
			case POWERTPAGE:
				setEnergyPage();
				p=ui.getPowerPane(model);
				break;
			case AUTOMATPAGE:
				model.sm[model.NEXTBUTTON].setEnabled(true);
				p=ui.getAutoPane(model);
				break;
			case UVPAGE:
				setUVPage();
				p=ui.getUVPane(model);
				break;
		}
		pane.add(BorderLayout.NORTH,p);
		pane.add(BorderLayout.SOUTH,navigation);
		setContentPane(pane);

		// set the navigation buttons
		model.sm[model.PREVIOUSBUTTON].setEnabled(model.actualPage > 0);


		String text=gui.evo.blang.getText(186);
		boolean last=isLastPage();
		if (last) text = gui.evo.blang.getText(845);
		model.sm[model.NEXTBUTTON].setLabelText(text);
		ui.mbt[model.NEXTBUTTON].setText(text);

		model.sm[model.RETURNBUTTON].setEnabled(model.actualPage > 0);

		pack();
		repaint();

	}
	/**
	 * Re-enables the dialog, which a finish or remove may have disabled, and selects radio index 0
	 * (edit mode) in both the UI and the model. It then restores the default name, enables Next
	 * and Remove, and shows the start page.
	 */
	public void resetToFirstPage() {
		setEnabled(true);
		model.actualPage = STARTPAGE;
		ui.mrp.setSelectedIndex(0);
		model.rm.setValue(0);
		model.actualPe.name = model.defname;
		model.sm[model.NEXTBUTTON].setEnabled(true);
		model.sm[model.REMOVEBUTTON].setEnabled(true);
		showPage();
	}
	/**
	 * Returns false only when boost values are supported and CrystalPlateEditModel.isValid rejects
	 * the plate; then the dialog is re-enabled and nothing is sent. On success the dialog stays
	 * disabled with editorActionPending set.
	 */
	public boolean doFinishPage() {
		boolean ok = true;
		boolean showBoost=model.showBoostValues();
		boolean pixelPEnabled = model.useFlat;
		boolean boostSupported = model.evo.getPeBoostValuesSupported();
		// Without boost support, shown boost values only produce a message box; the finish goes
		// on.
		if (!boostSupported) {
			if (showBoost  ) {
				String[] txt = new String[2];
				txt[0] = gui.evo.blang.getMessage(1124);
				txt[1] = gui.evo.blang.getMessage(1073);
				Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.MESSAGE);
		}
		}


		setEnabled(false);
		gui.msc.editorActionPending = true;
		// Bit 0 is the only bit kept from the old flags; every other bit is rebuilt from the model
		// booleans.
		boolean disableAbs = (model.actualPe.getFlags() & 1) > 0;

		// Flags are rebuilt from zero. Bits 4, 0x10, 0x20, 0x40 and 0x80 are set when their
		// options are off, which is how setUVPage reads them back.
		int flags = 0;
		// When flat speed is not shown, the rotation count for mode 1 is forced to 2 for sleeves
		// and 1 for other plates.
		if (!model.evo.dProp.showFlatSpeed) model.actualPe.uvm1_n = model.actualPe.type==Plates.SLEEVE ? 2 :1;

		if (disableAbs) flags += 1;
		if (model.useFlat) flags += 2;
		if (model.useO100) flags += 256;
		if (model.showStandard) flags += 8;
		if (!model.useHDLetter) flags += 4;
		if (!model.useRound) flags += 0x10;
		if (!model.useFullHd) flags += 0x20;
		if (!model.useBEUV) flags += 0x40;
		if (!model.useJustFlat) flags += 0x80;

		// Example: old bit 0 clear, useFlat and useO100 on, showStandard off, all other options on
		// gives flags = 2 + 256 = 258.
		model.actualPe.setFlags(flags);
		if (boostSupported) {
			// check for peboostvalues and send only for correct relation
			boolean valid = CrystalPlateEditModel.isValid(model.actualPe, model.useFlat);
			if (!valid) {
				String txt[] = new String[1];
				txt[0] = gui.evo.blang.getMessage(1124);
				new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
				ok = false;
				setEnabled(true);
				gui.msc.editorActionPending = false;
				return ok;
			}
		}

		gui.msc.sendPlate(gui.evo, model.actualPe);

		return ok;
	}
	/**
	 * Disables the dialog and marks a list request before asking the selected merge connection for
	 * the plate list; listReceived enables the dialog again.
	 */
	public void requestList() {
		setEnabled(false);
		requestingList = true;
		MergeConnection mc = gui.evo.getSelectedMergeConnection();
		mc.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
	}
	public void listReceived() {
		setEnabled(true);
	}
	public boolean requestingList = false;


	public String getPageTitle() {
		return model.getPageTitle();
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		// Any guard flag set means the event came from code writing a control value, not from the
		// user, so it is dropped. Otherwise the source is matched by identity against each control
		// model, and only the first matching branch runs.
		if (model.ignoreEvents || lock || showLock || upDate || luv || disableUV)
			return;
		Object o = e.getSource();
		if (o == model.sm[model.NEXTBUTTON])
			doNextPage();
		else if (o == model.sm[model.PREVIOUSBUTTON])
			doPreviousPage();
		else if (o == model.sm[model.RETURNBUTTON])
			resetToFirstPage();
		else if (o == model.sm[model.QUITBUTTON])
			doQuit();
		else if (o == model.sm[model.REMOVEBUTTON]) {
			// Remove works on the plate in the selection box, whose name is URL-encoded as UTF-8.
			// If the call throws, only the pending flag is cleared, and the plate list is
			// requested again either way.
			PlateElement pe = (PlateElement) model.cm[model.SELECTBOX].getValue();
			setEnabled(false);
			gui.msc.editorActionPending = true;
			try {
				gui.msc.removePlate(gui, URLEncoder.encode(pe.name, "UTF-8"));
			} catch (Exception ex) {
				gui.msc.editorActionPending = false;

			}
			MergeConnection mc = gui.evo.getSelectedMergeConnection();
			mc.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
		} else if (o == model.tm) {
			// Name text events on the start page are ignored.
			if (model.actualPage == STARTPAGE) {
				return;
			}
			String name = (String) model.tm.getValue();
			System.out.println("TextImput changed: name=" + name);
			// check for doubles
			if (!model.editMode)
				name = checkForDoubleName(name);
			model.actualPe.name = name;
			setNameNext();
		} else if (o == model.cm[model.FAMILYCOMBO]) {
			String fam = (String) model.cm[model.FAMILYCOMBO].getValue();
			Vector<PlateElement> plates = model.getPlateByFamily(fam, true);
			// Fills the plate combo with the chosen family's plates and selects index 0.
			model.cm[model.PLATESELECT].setElements(plates, 0);

			// The plate combo is enabled only when a family other than index 0 is chosen; Next is
			// enabled either way.
			boolean enable = model.cm[model.FAMILYCOMBO].getSelectedIndex() != 0;
			model.sm[model.NEXTBUTTON].setEnabled(true);
			model.cm[model.PLATESELECT].setEnabled(enable);
		}
		else if (o == model.cm[model.PLATESELECT]) {
			PlateElement pe = (PlateElement) model.cm[model.PLATESELECT].getValue();
			try {
				// The chosen plate becomes the template. Its copy gets the default name, records
				// the template's name as base and keeps its family; if clone throws, these
				// assignments change the existing actualPe instead.
				model.actualPe = pe.clone();
			} catch (Exception ex) {

			}
			model.actualPe.name = model.defname;
			model.actualPe.base = pe.name;
			model.actualPe.family = pe.family;
			model.sm[model.NEXTBUTTON].setEnabled(true);
			selectUVIndex();
		} else if (o == model.cm[model.SCREENCOMBO0]) {
			int idx = model.cm[model.SCREENCOMBO0].getSelectedIndex();
			String[] screen = gui.mtb.model.pidResolutions[0].getScreens();
			// Index 0 means no screen; index k maps to screens[k-1], so index 2 picks screen[1].
			model.actualPe.setScreenFileByType(ResolutionTypes.getByIndex(0), idx == 0 ? PlateElement.NOTASCREEN : screen[idx - 1]);
		} else if (o == model.cm[model.SCREENCOMBO1]) {
			int idx = model.cm[model.SCREENCOMBO1].getSelectedIndex();
			String[] screen = gui.mtb.model.pidResolutions[1].getScreens();
			model.actualPe.setScreenFileByType(ResolutionTypes.getByIndex(1), idx == 0 ? PlateElement.NOTASCREEN : screen[idx - 1]);
		} else if (o == model.cm[model.SCREENCOMBO2]) {
			int idx = model.cm[model.SCREENCOMBO2].getSelectedIndex();
			String[] screen = gui.mtb.model.pidResolutions[2].getScreens();
			model.actualPe.setScreenFileByType(ResolutionTypes.getByIndex(2), idx == 0 ? PlateElement.NOTASCREEN : screen[idx - 1]);
		} else if (o == model.cm[model.FONTCOMBO]) {
			PlateIdFontSizeDefault[] fsAll = PlateIdFontSizeDefault.values();
			// The combo index is used as an index into PlateIdFontSizeDefault.values(), so the
			// combo entries must follow the enum's declared order.
			PlateIdFontSizeDefault fs = fsAll[model.cm[model.FONTCOMBO].getSelectedIndex()];
			model.actualPe.pidFS = fs.getDotSize();
			model.fontEdited = true;
		}

		// plate  data
		else if (o == model.energy) {
			// power/speed selection clears the energy value
			int fsel = model.energy.getSelectedIndex();
			// Index 1 is the power/speed mode; the energy value is set to 0 so that the
			// power/speed check decides Next.
			if (fsel==1)
				model.dm[model.ENERGY].setValue(0.0,true);
			enableEnergyPage(fsel);
		} else if (o == model.dm[model.CIRCUMFERENCE]) {
			model.actualPe.perimeter = model.dm[model.CIRCUMFERENCE].getModelValue();
			setNameNext();
		} else if (o == model.dm[model.BOOST1]) {
			model.actualPe.boost1 = model.dm[model.BOOST1].getModelValue();

		} else if (o == model.dm[model.BOOST2]) {
			model.actualPe.boost2 = model.dm[model.BOOST2].getModelValue();

		} else if (o == model.dm[model.THICKNESS]) {
			model.actualPe.thickness = model.dm[model.THICKNESS].getModelValue();

			setNameNext();
		} else if (o == model.dm[model.DISTORTION]) {
			model.actualPe.distortion = model.dm[model.DISTORTION].getModelValue();
			setNameNext();
		} else if (o == model.dm[model.ENERGY]) {
			model.actualPe.lspec = model.dm[model.ENERGY].getModelValue();
			// The mode is inferred from lspec: a positive energy means energy mode 0, otherwise
			// mode 1. Example: lspec 0, power 30, speed 0 gives mode 1, and Next stays off until
			// speed > 0.
			setEnergyNext(model.actualPe.lspec > 0 ? 0 : 1);

		} else if (o == model.dm[model.POWER]) {
			model.actualPe.power = model.dm[model.POWER].getModelValue();
			setEnergyNext(model.actualPe.lspec > 0 ? 0 : 1);

		} else if (o == model.idim[model.ISPEED]) {
			model.actualPe.speed = model.idim[model.ISPEED].getModelValue();
			setEnergyNext(model.actualPe.lspec > 0 ? 0 : 1);

		}

		// uv parameters
		else if (o == model.useUvParam) {
			// Radio index 0 means UV parameters are used. Turning them off zeroes the base UV
			// times in actualPe and clears the UV time controls, with disableUV set so those
			// writes are not handled.
			model.useUvparam = model.useUvParam.getSelectedIndex() == 0;
			if (!model.useUvparam) {
				disableUV = true;
				model.actualPe.uvm_t=0;
				model.actualPe.uvb_t=0;
				model.actualPe.uvm1_t=0;
				model.dm[model.UVBT].setValue(0.0,true);
				model.dm[model.UVMT].setValue(0.0,true);
				model.dm[model.UVMT1].setValue(0.0,true);
				model.dm[model.UVMT2].setValue(0.0,true);
				model.dm[model.UVMT3].setValue(0.0,true);
				model.dm[model.UVMT4].setValue(0.0,true);
				disableUV = false;

			}
			System.out.println("this.model.useUvparam=" + model.useUvparam);
			enableUvPage();
		} else if (o == model.cb[model.FLATONLY]) {
			model.useFlat = model.cb[model.FLATONLY].getModelValue();
			setUVnext();
		} else if (o == model.cb[model.OPTIKS100MODE]) {
			model.useO100 = model.cb[model.OPTIKS100MODE].getModelValue();
			setUVnext();
		} else if (o == model.cb[model.ALLOWSTANDARD]) {
			model.showStandard = model.cb[model.ALLOWSTANDARD].getModelValue();
			setUVnext();

		} else if (o == model.cb[model.ALLOWBACKEXPOSURE]) {
			model.useBEUV = model.cb[model.ALLOWBACKEXPOSURE].getModelValue();
			setUVnext();
		} else if (o == model.cb[model.USEFULLHDUV]) {
			model.useFullHd = model.cb[model.USEFULLHDUV].getModelValue();
			setUVnext();
		}
		else if (o == model.cb[model.USEROUNDUV]) {
			model.useRound = model.cb[model.USEROUNDUV].getModelValue();
			setUVnext();

		} else if (o == model.cb[model.JUSTFLATTOPUV]) {
			model.useJustFlat = model.cb[model.JUSTFLATTOPUV].getModelValue();
			setUVnext();
		} else if (o == model.cb[model.LETTERPRESS]) {
			model.useHDLetter = model.cb[model.LETTERPRESS].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVBE]) {
			model.actualPe.uvb_e = model.dm[model.UVBE].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVBT]) {
			model.actualPe.uvb_t = model.dm[model.UVBT].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVME]) {
			model.actualPe.uvm_e = model.dm[model.UVME].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVMT]) {
			model.actualPe.uvm_t = model.dm[model.UVMT].getModelValue();
			setUVnext();

		} else if (o == model.dm[model.UVMT1]) {
			// The entered time is checked against the rpm limit with the current rotation count. A
			// negative result means the user declined the correction, so the old time stays; the
			// value is then written back to the control with luv set.
			luv=true;
			double old = model.actualPe.uvm1_t;
			double r = model.dm[model.UVMT1].getModelValue();
			double val = checkUVLimit(model.actualPe.uvm1_n, r, 0);
			if (val < 0) model.actualPe.uvm1_t = old;
			else model.actualPe.uvm1_t = val;
			model.dm[model.UVMT1].setValue(model.actualPe.uvm1_t,true);
			luv=false;
			setUVnext();
		} else if (o == model.dm[model.UVME1]) {
			model.actualPe.uvm1_e = model.dm[model.UVME1].getModelValue();
			setUVnext();
		} else if (o == model.idim[model.UVMROT1]) {
			// Same check as for the time field, but correcting the rotation count against the
			// current time.
			luv=true;
			double old = model.actualPe.uvm1_n;
			
			int r = model.idim[model.UVMROT1].getModelValue();
			double val = checkUVLimit(r, model.actualPe.uvm1_t,1);
			if (val < 0) model.actualPe.uvm1_n = old;
			else  model.actualPe.uvm1_n = val;
			model.idim[model.UVMROT1].setValue((int)model.actualPe.uvm1_n);
			
			luv=false;
			setUVnext();

		} else if (o == model.dm[model.UVMT2]) {
			// Same limit check as mode 1, applied to the mode 2 time and rotation count.
			luv=true;
			double old = model.actualPe.uvm2_t;
			double r = model.dm[model.UVMT2].getModelValue();
			double val = checkUVLimit(model.actualPe.uvm2_n, r, 0);
			if (val < 0) model.actualPe.uvm2_t = old;
			else model.actualPe.uvm2_t = val;
			model.dm[model.UVMT2].setValue(model.actualPe.uvm2_t,true);
			luv=false;
			setUVnext();
		} else if (o == model.dm[model.UVME2]) {
			model.actualPe.uvm2_e = model.dm[model.UVME2].getModelValue();
			setUVnext();
		} else if (o == model.idim[model.UVMROT2]) {
			luv=true;
			double old = model.actualPe.uvm2_n;
			
			int r = model.idim[model.UVMROT2].getModelValue();
			double val = checkUVLimit(r, model.actualPe.uvm2_t,1);
			if (val < 0) model.actualPe.uvm2_n = old;
			else  model.actualPe.uvm2_n = val;
			model.idim[model.UVMROT2].setValue((int)model.actualPe.uvm2_n);
			
			luv=false;
			setUVnext();

		} else if (o == model.dm[model.UVMT3]) {
			model.actualPe.uvm3_t = model.dm[model.UVMT3].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVME3]) {
			model.actualPe.uvm3_e = model.dm[model.UVME3].getModelValue();
			setUVnext();

		} else if (o == model.dm[model.UVMT4]) {
			model.actualPe.uvm4_t = model.dm[model.UVMT4].getModelValue();
			setUVnext();
		} else if (o == model.dm[model.UVME4]) {
			model.actualPe.uvm4_e = model.dm[model.UVME4].getModelValue();
			setUVnext();
		} else if (o == model.idim[model.UVMROT4]) {
			model.actualPe.uvm4_n = model.idim[model.UVMROT4].getModelValue();
			setUVnext();

		} else if (o == model.dm[model.PLATEHEIGHT]) {
			model.actualPe.height = model.dm[model.PLATEHEIGHT].getModelValue();

		} else if (o == model.dm[model.PLATEWIDTH]) {
			model.actualPe.width = model.dm[model.PLATEWIDTH].getModelValue();

		} else if (o == model.dm[model.UVM1WIDTH]) {
			model.actualPe.uvm1_spix_width = model.dm[model.UVM1WIDTH].getModelValue();

		} else if (o == model.dm[model.UVM1GAIN]) {
			model.actualPe.uvm1_spix_gain = model.dm[model.UVM1GAIN].getModelValue();

		}

	}

	private double checkUVLimit(double r, double t, int mode) {
		// r is a rotation count and t a time in seconds, so rpm = r*60/t. A t of 0 with positive r
		// gives infinite rpm, which always exceeds the limit.
		double rpm = r * 60 / t;
		double limit = model.evo.dProp.uvLimitRpm;
		double maxT, maxR;
		double ret;
		// Mode 0 corrects the time and mode 1 the rotations. Example with limit 30, r 10, t 10:
		// rpm is 60; mode 0 offers maxT = ceil(600/30) = 20 s, and mode 1 offers maxR =
		// (int)(300/60) = 5.
		if (mode == 0) {
			ret = t;
			maxT = r * 60 / limit;
			maxT = Math.ceil(maxT);
			maxR = r;
		} else {
			ret = r;
			maxT = t;
			maxR = limit * t / 60.0d;
			maxR = (int) maxR;
		}
		// Within the limit the passed value comes back unchanged; over it, a confirmation returns
		// the offered maximum and a refusal returns -1.
		if (rpm > limit) {
			String[] txt = new String[4];
			if (mode == 0)
				txt[0] = gui.evo.blang.getMessage(831) + " " + (int) maxT + " sec";
			else
				txt[0] = gui.evo.blang.getMessage(832) + " " + (int) maxR + " " + gui.evo.blang.getText(795);
			
			txt[1] = gui.evo.blang.getMessage(833);
			Alarmbox al = new Alarmbox(gui.evo, gui, txt, Alarmbox.CONFIRMATION);
			if (!al.OK)
				ret = -1;
			else {
				if (mode == 0)
					ret = maxT;
				else
					ret = maxR;
			}
		}

		return ret;
	}
	/**
	 * ignoreEvents stays on during the check, so resetting the text field does not re-enter
	 * valueChanged. The default name is returned at once without a search; any other name is
	 * compared case-insensitively with every known plate.
	 */
	private String checkForDoubleName(String name) {
		model.ignoreEvents = true;
		String ret = name;
		boolean exists = false;
		if (name.equalsIgnoreCase(model.defname)) {
			model.ignoreEvents = false;
			return model.defname;
		}
		for (int n = 0; n < gui.evo.plates.size(); n++) {
			PlateElement pe = (PlateElement) gui.evo.plates.elementAt(n);
			if (pe.name.equalsIgnoreCase(name)) {
				exists = true;
				break;
			}
		}
		if (exists) {
			String[] txt = new String[2];
			txt[0] = gui.evo.blang.getMessage(634);
			new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
			name = model.defname;

			ret = name;

			model.tm.setValue(name);

		}
		model.ignoreEvents = false;
		return ret;
	}
	/**
	 * Sleeves need a positive circumference and other plates a positive thickness, along with a
	 * name that differs from the default. Example: a sleeve named "X" with circumference 0 keeps
	 * Next disabled.
	 */
	public void setNameNext() {
		// check on circumference / thickness
		double v = model.actualPe.getThickness();
		if (model.actualPe.type == Plates.SLEEVE)
			v = model.actualPe.getCircumference();
		boolean ena = !model.actualPe.name.equalsIgnoreCase(model.defname) && v > 0;

		model.sm[model.NEXTBUTTON].setEnabled(ena);

	}
	/**
	 * Loads the size fields and the name into the name page controls. The name can be typed only
	 * for new types, and its field background marks the read-only edit case.
	 */
	public void setNamePage() {
		model.dm[model.THICKNESS].setValue(model.actualPe.getThickness(),true);
		model.dm[model.CIRCUMFERENCE].setValue(model.actualPe.getCircumference(),true);
		model.dm[model.DISTORTION].setValue(model.actualPe.distortion,true);
		if (!model.editMode) {
			try {
				// For a new type the name is taken from the selected template; if reading the
				// selection throws, the current name is kept.
				PlateElement pe = (PlateElement) model.cm[model.PLATESELECT].getValue();
				model.actualPe.name = pe.name;
			} catch (Exception e) {
			}
		}
		model.tm.setValue(model.actualPe.name);
		model.tm.setEditable(!model.editMode);
		ui.mtf.ptf.setBackground(model.editMode ? gui.evo.glf.bg : gui.evo.glf.tbg);
		setNameNext();
	}
	public void setEnergyPage() {
		// Mode 0 (energy) is chosen when lspec is positive, otherwise mode 1; with
		// doSpeedPowerWarning off it is always 0.
		int fsel = model.actualPe.lspec > 0 ? 0 : 1;
		if (!gui.evo.dProp.doSpeedPowerWarning) fsel = 0;
		ui.erp.setSelectedIndex(fsel);
		model.dm[model.ENERGY].setValue(model.actualPe.lspec,true);
		model.dm[model.POWER].setValue(model.actualPe.power,true);
		model.idim[model.ISPEED].setValue((int)model.actualPe.speed);
		enableEnergyPage(fsel);
	}
	public void enableEnergyPage(int fsel) {
		// Power and speed are editable only in mode 1 with doSpeedPowerWarning on; energy is
		// editable exactly when they are not.
		boolean allowToChangePower =  fsel!=0 && gui.evo.dProp.doSpeedPowerWarning;
		model.dm[model.ENERGY].setEnabled(!allowToChangePower);
		model.dm[model.POWER].setEnabled(allowToChangePower );
		model.idim[model.ISPEED].setEnabled(allowToChangePower );
		setEnergyNext(fsel);
	}
	/**
	 * Mode 1 needs both power and speed positive; mode 0 needs a positive energy.
	 */
	public void setEnergyNext(int sel) {
		boolean ena=false;
		System.out.println("Energynext: sel="+sel);
		if (sel>0) {
			double v = model.actualPe.power;
			ena =  v>0&& model.actualPe.speed > 0 ;
			System.out.println("ena="+ena+" power v="+v+" speed="+model.actualPe.speed);
		}
		else {
			double v = model.actualPe.lspec;
			ena=v>0 ;
			System.out.println("ena=" + ena + " energy :v=" + v);
		}
		model.sm[model.NEXTBUTTON].setEnabled(ena);

	}

	public void setUVnext() {

		boolean ena = true;
		boolean rt = model.actualPe.hasRoundUV();

		// When back-exposure energy is shown, back UV counts only with a positive uvb_e; otherwise
		// hasBackUV alone decides.
		boolean backEnergyOK = (TypeWizardModel.showBEEnergy && model.actualPe.uvb_e > 0) || !TypeWizardModel.showBEEnergy;
		boolean bu =  backEnergyOK && model.actualPe.hasBackUV();
		boolean ft = model.actualPe.uvm1_e> 0 && model.actualPe.uvm1_t>0 &&  model.actualPe.hasFlatUV();
		boolean ft2 = model.actualPe.hasJustFlatUV();
		boolean hdl = model.actualPe.uvm3_e> 0 && model.actualPe.uvm3_t>0;
		// Any single complete UV mode is enough to enable Next, and with UV parameters switched
		// off Next is always enabled.
		ena = rt || bu || ft || ft2 || hdl;
		if (! model.useUvparam) ena =true;
		model.setFullHDActive();
		model.sm[model.NEXTBUTTON].setEnabled(ena);
		enableUvPage();

	}
	boolean lock = false;
	/**
	 * Loads every UV value and the option checkboxes from actualPe, reading the inverted flag bits
	 * back as "option on when bit clear". upDate keeps the checkbox writes from being handled.
	 */
	public void setUVPage() {
		model.validBase = false;
		// validBase is false when base is null or the literal text "null", meaning the plate has
		// no template.
		if (model.actualPe.base != null)
			model.validBase = !model.actualPe.base.equalsIgnoreCase("null");
		model.dm[model.UVBE].setValue(model.actualPe.uvb_e,true);
		model.dm[model.UVBT].setValue(model.actualPe.uvb_t,true);
		model.dm[model.UVME].setValue(model.actualPe.uvm_e,true);
		model.dm[model.UVMT].setValue(model.actualPe.uvm_t,true);
		model.dm[model.UVME1].setValue(model.actualPe.uvm1_e,true);
		model.dm[model.UVMT1].setValue(model.actualPe.uvm1_t,true);
		model.idim[model.UVMROT1].setValue((int)model.actualPe.uvm1_n);
		model.dm[model.UVME2].setValue(model.actualPe.uvm2_e,true);
		model.dm[model.UVMT2].setValue(model.actualPe.uvm2_t,true);
		model.idim[model.UVMROT2].setValue((int)model.actualPe.uvm2_n);
		model.dm[model.UVME3].setValue(model.actualPe.uvm3_e,true);
		model.dm[model.UVMT3].setValue(model.actualPe.uvm3_t,true);
		model.idim[model.UVMROT3].setValue((int)model.actualPe.uvm3_n);
		model.dm[model.UVME4].setValue(model.actualPe.uvm4_e,true);
		model.dm[model.UVMT4].setValue(model.actualPe.uvm4_t,true);
		model.idim[model.UVMROT4].setValue((int)model.actualPe.uvm4_n);

		int flags = model.actualPe.getFlags();
		model.useFlat = (flags & 2) > 0;
		model.useO100 = (flags & 0x100) > 0;
		model.showStandard = (flags & 8) > 0;

		model.useHDLetter = (flags & 4) == 0;
		model.useRound=(flags & 0x10) == 0;
		model.useFullHd = (flags & 0x20) == 0;
		model.useBEUV = (flags & 0x40) == 0;
		model.useJustFlat = (flags & 0x80) == 0;
		upDate = true;
		model.cb[model.FLATONLY].setSelected(model.useFlat);
		model.cb[model.ALLOWSTANDARD].setSelected(model.showStandard);
		model.cb[model.LETTERPRESS].setSelected(model.useHDLetter);
		model.cb[model.USEROUNDUV].setSelected(model.useRound);
		model.cb[model.USEFULLHDUV].setSelected(model.useFullHd);
		model.cb[model.ALLOWBACKEXPOSURE].setSelected(model.useBEUV);
		model.cb[model.JUSTFLATTOPUV].setSelected(model.useJustFlat);
		model.cb[model.OPTIKS100MODE].setSelected(model.useO100);
		// Without a valid base, the flat, O100 and standard options are forced off, and with UV
		// hardware the times for modes 1 to 3 are zeroed.
		if (!model.validBase) {
			model.useFlat = false;
			model.useO100 = false;
			model.showStandard = false;
			model.cb[model.FLATONLY].setSelected(false);
			model.cb[model.OPTIKS100MODE].setSelected(false);
			model.cb[model.ALLOWSTANDARD].setSelected(false);
			if (model.evo.getHasUV()) {
				model.actualPe.uvm1_t = 0;
				model.actualPe.uvm2_t = 0;
				model.actualPe.uvm3_t = 0;
				model.dm[model.UVMT1].setValue(0.0,true);
				model.dm[model.UVMT2].setValue(0.0,true);
				model.dm[model.UVMT3].setValue(0.0,true);
			}
		}
		upDate = false;
		model.setFullHDActive();
		enableUvPage();
	}
	/**
	 * Every UV value control follows useUvparam, and modes 1 to 4 also need a valid base. The flat
	 * checkbox needs a valid base and O100 also needs speed mode, though with UV and single-pixel
	 * hardware the UI flat checkbox and the first UV radio option are enabled anyway.
	 */
	public void enableUvPage() {

		model.dm[model.UVBE].setEnabled(model.useUvparam);
		model.dm[model.UVBT].setEnabled(model.useUvparam);
		model.dm[model.UVME].setEnabled(model.useUvparam);
		model.dm[model.UVMT].setEnabled(model.useUvparam);
		model.dm[model.UVME1].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVMT1].setEnabled(model.useUvparam & model.validBase);
		model.idim[model.UVMROT1].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVME2].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVMT2].setEnabled(model.useUvparam & model.validBase);
		model.idim[model.UVMROT2].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVME3].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVMT3].setEnabled(model.useUvparam & model.validBase);
		model.idim[model.UVMROT3].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVME4].setEnabled(model.useUvparam & model.validBase);
		model.dm[model.UVMT4].setEnabled(model.useUvparam & model.validBase);
		model.idim[model.UVMROT4].setEnabled(model.useUvparam & model.validBase);
		model.cb[model.FLATONLY].setEnabled(model.validBase);
		model.cb[model.OPTIKS100MODE].setEnabled(model.validBase && gui.evo.speedMode);


		if (model.evo.getHasUV() && model.evo.hasSinglePixel) {
			ui.mcb[model.FLATONLY].setEnabled(true);
			ui.uvrp.group.rb[0].setEnabled(true);
		}
		ui.setVisible(model);


	}
	/**
	 * Enables each UV group from its own option instead of useUvparam: back exposure, round, full
	 * HD (mode 1), just-flat (mode 2) and HD letterpress (mode 3); modes 1 to 3 also need a valid
	 * base.
	 */
	public void enableUvPageNew() {

		model.dm[model.UVBE].setEnabled(model.useBEUV);
		model.dm[model.UVBT].setEnabled(model.useBEUV);
		model.dm[model.UVME].setEnabled(model.useRound);
		model.dm[model.UVMT].setEnabled(model.useRound);
		model.dm[model.UVME1].setEnabled(model.useFullHd & model.validBase);
		model.dm[model.UVMT1].setEnabled(model.useFullHd & model.validBase);
		model.idim[model.UVMROT1].setEnabled(model.useFullHd & model.validBase);
		model.dm[model.UVME2].setEnabled(model.useJustFlat & model.validBase);
		model.dm[model.UVMT2].setEnabled(model.useJustFlat & model.validBase);
		model.idim[model.UVMROT2].setEnabled(model.useJustFlat & model.validBase);
		model.dm[model.UVME3].setEnabled(model.useHDLetter & model.validBase);
		model.dm[model.UVMT3].setEnabled(model.useHDLetter & model.validBase);
		model.idim[model.UVMROT3].setEnabled(model.useHDLetter & model.validBase);
		model.cb[model.FLATONLY].setEnabled(model.validBase);
		model.cb[model.OPTIKS100MODE].setEnabled(model.validBase && gui.evo.speedMode);

		if (model.evo.getHasUV() && model.evo.hasSinglePixel)
			ui.mcb[model.FLATONLY].setEnabled(true);
		setUVnext();

	}
	public void selectUVIndex() {
		// UV parameters count as in use when any relevant time is positive; the mode 1 and mode 3
		// times count only when the machine has FTRT or HD letterpress.
		model.useUvparam = model.actualPe.uvb_t > 0 || model.actualPe.uvm_t > 0;
		if (gui.evo.getHasFTRT())
			model.useUvparam |= model.actualPe.uvm1_t > 0;
		if (gui.evo.allowHDLetterpress)
			model.useUvparam |= model.actualPe.uvm3_t > 0;
		// Radio index 0 selects use of UV parameters and index 1 selects none, matching the
		// reading in valueChanged.
		ui.uvrp.setSelectedIndex(model.useUvparam ? 0 : 1);
	}
	public void setSPIXPage() {
		model.dm[model.UVM1WIDTH].setValue(model.actualPe.uvm1_spix_width,true);
		model.dm[model.UVM1GAIN].setValue(model.actualPe.uvm1_spix_gain,true);
	}
	/**
	 * Next is always enabled here, with no check of the values.
	 */
	public void setSPIXnext() {
		boolean ena = true;
		model.sm[model.NEXTBUTTON].setEnabled(ena);

	}
	private void doQuit() {
		// With child true the dialog is only disposed; otherwise the whole JVM exits.
		if (child)
			super.dispose();
		else
			System.exit(0);
	}
}
