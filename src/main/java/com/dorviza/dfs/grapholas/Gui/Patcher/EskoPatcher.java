/*
 * Runs the plate patcher window: the constructor disables the main GUI, builds the patcher model,
 * status model, both UIs and the image display, loads the workflow named in combo 1, and lays out
 * status (south), image display (west) and tool scroll pane (east). Every UI action reaches
 * valueChanged, which branches on the event source and then re-syncs the plot device and
 * re-enables the model. Files arrive through the Load button or drag-and-drop and are opened by
 * PDOpen under a ProgressWork dialog: doWork calls doOpenFile to replace the job, then finishWork
 * checks image headers and restores the previous job on failure. Mode 0 shows the single-image
 * display; setGroupCenter swaps in a grouping panel as mode 1, and createPatches ends grouping.
 * doQuit re-enables the main GUI and either returns to it or, when ppSo is set, calls its doQuit.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.EskoStatusModel;
import com.dorviza.dfs.grapholas.Gui.Models.NoWorkFlowException;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Ui.EskoPatcherUi;
import com.dorviza.dfs.grapholas.Gui.Ui.EskoStatusUi;
import com.dorviza.dfs.grapholas.Gui.io.LoadImage;
import com.dorviza.dfs.grapholas.Gui.io.StartObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Service.SeeTags;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.FileDrop;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.KeyInterface;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The central control class for the whole Plate patcher. It holds the UI, the model, and most important : The CONTROL logic.
 */

public class EskoPatcher extends JFrame implements ValueChangeListener, KeyInterface, ComponentListener,FileDrop.Listener{

	private static final long serialVersionUID = 4L;
	/**
	 * Seeded from evo.dProp.checkRef in the constructor.
	 */
	public boolean respectRefSep=false;
	public EskoPatcherModel epm;
	public EskoStatusModel epst;
	public EskoPatcherUi epui;
	public EskoStatusUi epsui;
	public EskoImageDisplay eid= null;
	EskoPatcher parent;
	private GroupImages gi=null;
	public WFTemplate wf;
	JPanel pane;
	JPanel tool;
	JPanel center;
	GuiMain gui;
	public final static double HORIZONTALEXTRAMARKDISTANCE = 50.;
	long kb_wait = 500;
	long time;
	/**
	 * True while doOpenFile replaces the job; valueChanged drops every event while it is set.
	 */
	boolean isChanging=false;
	boolean wait;
	/**
	 * Set by the Go button in mode 0 and by createPatches; while true, valueChanged ignores all
	 * events. In this class it is reset only when grouping fails.
	 */
	public boolean busyGeneratingPatches=false;
	public boolean oldTiffOut;
	public boolean multiMode=false;
	/**
	 * Starts as the full screen size less 30 pixels of height and is replaced by the frame size on
	 * each resize; getMinimumSize and getPreferredSize both return it, so pack() keeps the frame
	 * at this size.
	 */
	Dimension minSize;
	public boolean smallScreen=false;
	public boolean batch =false;
	/**
	 * The constructor overrides these to 100 and 0 before computing centerSize.
	 */
	public int rightBorder=250,bottomBorder =50 ;
	JScrollPane scrollpane;
	int vpolicy;
	public boolean askToResize=true;
	public boolean cadWarningDone=false;
	public boolean unit;
	public EnvironmentObject evo;
	public Dimension centerSize;
	/**
	 * Copied from the workflow's patchFrame on each successful workflow load; Cancel in mode 1
	 * writes it back into the patch size model dm[0].
	 */
	public double patch_radius=0; 
	/**
	 * When true, isFileTypeAccepted rejects every dropped file. This is separate from
	 * epm.gui.lockAllInputs, which PDOpen sets.
	 */
	public boolean lockAllInputs=false;
	/**
	 * Set to true by PDOpen.doWork before each file open.
	 */
	private boolean isFirstPass=true;
	
	/** The constructor */
	
	public EskoPatcher(GuiMain gui){

		this.gui=gui;
		
		// isPP stays true while the patcher is open; doQuit sets it back to false.
		evo=gui.evo;
		evo.isPP=true;
		respectRefSep=evo.dProp.checkRef;
		// True means millimetres; the Go button passes it to dm[0].setValue when parsing the typed
		// patch size.
		unit=(gui.evo.def.unit.equalsIgnoreCase("mm"))?true:false;
		cadWarningDone=false;
		// The main window and rol stay disabled until doQuit re-enables them.
		gui.setEnabled(false);
		if (gui.rol!=null) gui.rol.setEnabled(false);
		
		gui.evo.doMylarPlot=true;
		
		super.setTitle(gui.evo.blang.getText(642));
		
		try{
			Image icon=Converter.loadResourceImage(this,gui.evo.glf.merger);
			setIconImage(icon);
		}
		catch(Exception e){gui.evo.log.writeLog("Can not set the Icon image");e.printStackTrace();}

		parent=this;
		gi=new GroupImages(parent.gui);
		
		// Registered before PlatePatcher is built on the next lines, because that call receives
		// gui.ep and LoadImage later gets the frame through epm.gui.ep.
		gui.ep= this;
		
		if (gui.evo.ppSo) setJMenuBar(gui.mb);
		
		// Without a workflow the patcher cannot run: a message is shown, doQuit restores the main
		// GUI, and the constructor returns before the frame is laid out or shown.
		try{
			epm=new  EskoPatcherModel(gui,this);
			epst=new EskoStatusModel(this);
		}
		catch (NoWorkFlowException ex){
			new Alarmbox(gui.evo,gui,gui.evo.blang.getMessage(488),Alarmbox.MESSAGE);
			this.doQuit();
			return;
		}
		
		epm.rot=-1;
		
		epm.pp=new PlatePatcher(gui,gui.ep,gui.evo);

		toFront();

		epui=new  EskoPatcherUi(gui,epm);
		epsui=new EskoStatusUi(epst);
		epst.init();
		
		eid=new EskoImageDisplay(this);
		eid.changeRule(0.4f);
		
		// combo 1 holds the workflows
		String sel_s=epm.ptbm.cm[1].getValue().toString();
		
		// Must follow creation of epui, because doSelectWorkflow calls epui.setCreationVisibility.
		doSelectWorkflow(sel_s);
		
		int sel= (gui.evo.def.targetTif)?1:0;
		
		sel=0;
		
		// combo 0 holds the single/multi image mode
		epm.ptbm.cm[0].setSelectedIndex(sel);

		pane=new JPanel();
		// Closing is routed through WDListener so that doQuit always runs instead of the frame
		// simply closing.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());
		addComponentListener(this);
		Toolkit tool=Toolkit.getDefaultToolkit();
		Dimension d=tool.getScreenSize();
		int maxX= (int)(d.width*1.);
		// For a 1920x1080 screen, minSize becomes 1920x1050.
		int maxY= (int)(d.height*1.) - 30;
		minSize = new Dimension(maxX,maxY);
		vpolicy=JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		
		rightBorder=100;
		
		bottomBorder =0;
		
		// With the borders above, the 1920x1050 example gives a centre size of 1820x1050.
		centerSize= new Dimension(maxX-rightBorder,maxY-bottomBorder);
		
		// setPane builds the tool panel through epui and adds epsui, so it has to run after both
		// UIs exist.
		setPane(eid);		

		// Registered only after the layout is built, so model events raised during setup do not
		// reach valueChanged.
		epm.addChangeListener(this);

		epm.getJobO();
		
		setMode(0);
		epm.setEnable(true);
		pack();
		gui.nextCommand();

	gui.evo.setNewLocation(gui,this);
	// Makes the frame a drop target that reports to filesDropped.
	new FileDrop( this, this );
	this.setVisible(true);
	}

	/** Sets window pane 
	 * @param p is a JPanel that sits in the middle of the JFrame. 
	 */

	private void setPane(JPanel p){
		// A new pane is created before refreshTool runs, because refreshTool adds its scroll pane
		// to whatever pane currently holds.
		pane= new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("South",epsui);
		this.refreshTool();
		center=p;
		// The image display goes West, while setGroupCenter puts the grouping panel in Center.
		pane.add("West",center);
		setContentPane(pane);
	}

	/** Gets minimum  size. 
	 * @return the minimum size for width & height. 
	 */

	@Override
	public Dimension getMinimumSize() {
		return minSize;
	}

	/** Gets preferred size. 
	 * @return the preferred size for width & height, which is the minimum size. 
	 */

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	/** Rebuilds the right (tool) panel inside its scroll pane.
	 */

	public void refreshTool(){
		try{
			tool= epui.getToolPanel(epm);
			// The old scroll pane is removed first so East holds only one tool panel; any
			// exception is printed and the previous layout remains.
			if (scrollpane!=null) pane.remove(scrollpane);
			scrollpane=new JScrollPane(tool,vpolicy,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollpane.setAlignmentX(JScrollPane.RIGHT_ALIGNMENT);
			pane.add("East",scrollpane);			
			pack();
		}catch(Exception ex){ex.printStackTrace();}
	}

	public void setGroupImages(GroupImages g){
		gi=g;
	}
	
	public GroupImages getGroupImages(){
		return gi;
	}
	
	public boolean getGiError(){
		return gi.error;
	}

	/** Show local rotation of Images on Grouping panel
	 * @param r is the new Rotation
	 */

	public void setRot(int r){
		try{
		// An InvalidTransformException is swallowed, leaving the previous rotation in place.
		gi.gim.setRot(r);
		} catch (InvalidTransformException ex){
		}
	}

	public void refreshGi(){
		gi.refreshPanel();
	}
	
	public void setGiValues(){
		gi.setValues();
	}
	
	public int getSepCol(int n){
		return gi.getSepCol(n);
	}
	
	/** Selects a workflow and loads its template */

	public void doSelectWorkflow(String sel_s){

		// Adds the extension only when it is missing: "Default" becomes "Default.pwf", while
		// "Default.pwf" stays as it is.
		if (!sel_s.endsWith(".pwf")) sel_s+=".pwf";

		System.out.println("Do select Workflow s="+sel_s);
		// Stored before loading because wf.load is given def.selectedWF; if the load fails, the
		// name and the new empty wf are kept and nothing else changes.
		gui.evo.def.selectedWF=sel_s;
		gui.gb.addSelectWorkFlowCommand(sel_s);
		wf=new WFTemplate();
		String tpath = (new NetTbl()).getTemplateDrive(gui.evo.drives).getLocalPath();
		if (wf.load(tpath, gui.evo.def.selectedWF, gui.evo,true)){
			// only change the plot device if we do NOT have the eps licence (bit 0x10)
			boolean hasEps=(epm.lics&0x10)>0;
			if (!hasEps){
				if (wf.PlotDevice==0) wf.PlotDevice=1;
			}
			// The patcher font is rebuilt for each workflow so that it uses the workflow's
			// smallFont index.
			Font f = new Font(evo.fontName,evo.f_style, evo.dProp.fsmn);
			evo.setPatcherFont(new LenFont(f, evo.monoFontName));
			int fontIndex = wf.smallFont;
			evo.getPatcherFont().initialiseFont(0.01, fontIndex, 0);
			wf.setPlatePatcher(gui.evo);
			epm.setValues();
			this.epm.gui.selectPPDevice(this.epm.gui.evo.def.ppDevice);
			this.epm.gui.setPPDevice(this.epm.ptbm.jobO);
			epui.setCreationVisibility(epm, epm.mode == 0);
			patch_radius=wf.patchFrame;
		}
	}
	
	public Vector getButtons(){
		if (gi!=null) return gi.gim.bttns;
		return null;
	}
	
	/**
	 * Compares each element's toString without regard to case; an empty vector gives false.
	 */
	private boolean contains(Vector v, String s){
		boolean ret=false;
		String a;
		for (int n=0;n<v.size();n++){
			a= v.elementAt(n).toString();
			if (a.equalsIgnoreCase(s)){ ret=true;break;}
		}
		return ret;
	}
	
	/** UI value changes and button events are fired here. */
	
	public void valueChanged(ValueChangeEvent e) {

		// Events raised by the models while they update, while a file is loading or while patches
		// are being generated are all dropped here.
		if (epm.ignoreEvents || epm.ptbm.ignoreEvents || isChanging || busyGeneratingPatches) return;

		Object o = e.getSource();

		if (o == epm.bm[0]) { // "Load" Button 
			doLoad(null,false,false);
			askToResize=true;

		} else if (o == epm.bm[1]) { // "Clear" Button pressed
			epm.doClear();
			askToResize=true;
		}
		else if (o == epm.bm[3]) { // "Tag" Button pressed	
			
			// The tag dialog reads the currently selected image of the job.
			Par p= epm.ptbm.jobO.p[epm.ptbm.jobO.getImageNr()];
			String ipath = p.ipath+p.images;
			SeeTags st= new SeeTags(gui,ipath,gui.evo,1);
			st.setVisible(true);
			if ((st.selS != null) && (st.selS.size()>0)){
				Vector<String> old;
				try{ 
					// A null importChannels throws inside Arrays.asList, which the catch turns
					// into an empty list.
					List l= Arrays.asList(wf.importChannels);
					old= new Vector(l);
				}
				catch(Exception ex){old= new Vector();}
				// The merge keeps old channels that the dialog did not list, then appends the
				// newly selected ones: old {A,B}, dialog channels {B,C}, selected {C} gives {A,C}.
				Vector<String> leftOver= new Vector();
				for (int n=0;n<old.size();n++){
					String ch= old.elementAt(n);
					if (! contains(st.allChannels,ch)) leftOver.addElement(ch);
				}
				Vector all = new Vector();
				all.addAll(leftOver);
				all.addAll(st.selectedChannels);
				// The merged list is written into the workflow, saved to the template drive and
				// pushed to evo.
				wf.importChannels= new String[all.size()];
				all.copyInto(wf.importChannels);
				String tpath = (new NetTbl()).getTemplateDrive(gui.evo.drives).getLocalPath();
				wf.save(tpath,gui.evo.def.selectedWF);
				String[] s = new String[all.size()];
				all.copyInto(s);
				epm.gui.evo.setImportChannels(s);
			}
			st.dispose();
			// The image is reloaded even when the dialog returned no selection.
			doNewSelectedImage();
			epm.updateMUI();
		}
		else if (o == epm.bm[4]) { // "Zoom All" Button
				gi.gz.doZoomAll();
		}
		else if (o == epm.tgm[1]) { // "Pan " Toggle
				gi.gz.setCursor(false);
		}
		else if (o == epm.bm[2]) { // "All Preview" Button
			Vector multSel= new Vector();
			// Builds the indexes 0 to NumberOfImages-1 so that the preview covers every image.
			for (int n=0;n<epm.ptbm.jobO.NumberOfImages;n++) multSel.addElement(n);
			
			String cutf = epm.ptbm.jobO.p[epm.ptbm.jobO.getImageNr()].cutfile;
			// The cut-file flag is true only for a non-null name longer than two characters.
			gui.mtb.doScreenView(epm.ptbm.jobO, multSel,true,(cutf!=null)&&(cutf.length()>2));
			
		}
		else if (o == epm.tabelModel) { // "Table Model" Button		
			SepObject so = epm.tabelModel.getElement();
			// In mode 0 a table row selects the image; in mode 1 it toggles drawing of master or
			// plot layers in the grouping panel.
			if (epm.mode == 0) {
				epm.ptbm.jobO.setImageNr(so.index);
				doNewSelectedImage();
			} else {
				boolean b= epm.tabelModel.actualSelectionIsEnabled();
				if (so.master) gi.gim.drawMaster=b;
				else if (so.plot) gi.gim.drawPlot=b;
				gi.refreshPanel();
			}
		}
		else if (o == epm.bm[9]) { // "Go" Button		
			epm.ptbm.carrierJobName= epui.tip.ptf.getText();
			// An empty carrier name is stored as null.
			if (epm.ptbm.carrierJobName.equalsIgnoreCase("")) 
				epm.ptbm.carrierJobName=null;
			
			epm.bm[9].setEnabled(false);
			if (epm.mode == 0) {
				// Mode 0 parses the typed patch size in the current unit, stores it as
				// def.patchFrame and starts output directly; mode 1 records a start command and
				// ends grouping through createPatches.
				String t= epui.dtp[0].ptf.getText();
				epm.ptbm.dm[0].setValue(t, unit);
				epm.gui.evo.def.patchFrame=epm.ptbm.dm[0].getModelValue();
				busyGeneratingPatches = true;
				epm.startPatchOutput();
			} else {
				gui.gb.addStartCommand(false);
				createPatches(false);
			}
		}
		else if (o == epm.tim) { // "Carier Name" Textfield
			epm.ptbm.carrierJobName= (String)epm.tim.getValue();
			if (epm.ptbm.carrierJobName.equalsIgnoreCase("")) epm.ptbm.carrierJobName=null;
		}
		else if (o == epm.bm[10]) { // "Cancel" Button ;
			
			// In mode 0 Cancel quits the patcher and returns before the device re-sync at the end
			// of this method.
			if (epm.mode == 0) {
				this.doQuit();
			return;
			}
			// In mode 1 Cancel abandons grouping: it marks the group as cancelled, hides its
			// window, restores the patch size and switches back to the single-image display.
			gi.OK=false;
			gi.Cancel=true;
			gi.mw.setVisible(false);
			gui.ep.epm.bm[13].removeChangeListener();
			epm.ptbm.dm[0].setValue(patch_radius, true);
			this.setDefaultCenter();
			this.doNewSelectedImage();
			epst.init();
			pack();
		}
		else if (o == epm.ptbm.cm[1]) { // select workflow combobox
			String sel_s=epm.ptbm.cm[1].getValue().toString();
			doSelectWorkflow(sel_s);
			epm.updateMUI();
		}
		else if (o == epm.ptbm.cm[0]) { // Switch between one-image and multi-image-mode
			int sel=epm.ptbm.cm[0].getSelectedIndex();
			gui.gb.addSwitchMulti(sel);
			// Combo index 0 maps to table mode 0 and any other index to table mode 1.
			int m =  (sel==0)?0:1;
			epm.setTableMode(m);
			multiMode=(m==1);
			pack();
		} 
		else if (o == epm.ptbm.dm[0]) { // Size of Patch
			double old= epm.gui.evo.def.patchFrame;
			
			epm.gui.evo.def.patchFrame=epm.ptbm.dm[0].getModelValue();
			// The radius command is recorded only when the value actually changed.
			if(old!=epm.gui.evo.def.patchFrame) gui.gb.addSetRadius(epm.gui.evo.def.patchFrame);
		}
		else if (o == epm.ptbm.cbm[2]){ // Store inverted patches.
			boolean b= epm.ptbm.cbm[2].getModelValue();
			gui.evo.def.ppExportsNeg=b;
		}
		else if (o == epm.ptbm.cbm[3]){ // Store rotated patches.
			boolean b= epm.ptbm.cbm[3].getModelValue();
			gui.evo.def.ppExportsRot=b;
		}
		
		else if (o == epm.tgm[2]) {
			GroupPanel gp= getGroupImages().getGroupPanel();
			boolean press= epm.tgm[2].getState();
			// Pressing the toggle saves the panel's current cursor; releasing it restores that
			// cursor once and clears the saved copy.
			if (press){
				gp.gml.oc= gp.getCursor();
			} else {
				if (gp.gml.oc!=null) {
					gp.setCursor(gp.gml.oc);
					gp.gml.oc=null;
				}
			}
		}
		// Runs after every handled event except the mode 0 Cancel, as well as for sources that
		// match no branch.
		epm.gui.selectPPDevice(epm.gui.evo.def.ppDevice);
		if (epm.ptbm.jobO!=null) epm.gui.setPPDevice(epm.ptbm.jobO);
		epm.setEnable(true);
	}

	/** Do the patching of devloped plates
	 * @param batch reprensets EskoPatcher.batch.*/ 
	
	public void createPatches(boolean batch) {
		// Stays true on success; it is cleared here only when endOfGrouping reports failure.
		busyGeneratingPatches=true;
		this.batch = batch;
		evo.setXlOffset(null);
		this.getGroupImages().getGroupPanel();
		gi.gz.doZoomAll();
		this.repaint();
		gi.OK=true;
		
		// Exported patches are rotated (1) only when ppExportsRot is set, otherwise 0.
		gi.gim.rot=(gui.evo.def.ppExportsRot)?1:0;
		
		boolean ok = gi.endOfGrouping();
		
	if (ok) {
		askToResize=true;
		// On success the grouped job (realjobO) goes to the plate patcher.
		epm.pp.ppa.groupingDone(gi.gim.realjobO);
	}
	else busyGeneratingPatches=false;
	}

	public void setMode(int mode){
		epm.mode = mode;
		epui.setCreationVisibility(epm, epm.mode == 0);
		// Table mode is 2 in mode 1; in mode 0 it follows combo 0, where index 0 gives 0, index 2
		// gives 2 and any other index gives 1.
		int m=0;
		if(epm.mode==1) m= 2; 
		else {
			int sel=epm.ptbm.cm[0].getSelectedIndex();
			if (sel==2) m=2;
			else m =  (sel==0)?0:1;
		}
		epm.setTableMode(m);
		String txt = (epm.mode == 0) ?gui.evo.blang.getText(595):gui.evo.blang.getText(643);
		epm.bm[9].setLabelText(txt);		
		epm.setEnable(true);
		pack();
	}
	
	
	public void doNewSelectedImage() {
		epm.setJob();
			askToResize=true;
		eid.loadImage(epm.ptbm.jobO);
		// The no-CAD warning appears at most once per patcher window, because cadWarningDone is
		// set and only the constructor clears it.
		if (evo.noCadDataUsed&(!cadWarningDone)){
			String[] txt=new String[3];
			txt[0]=evo.blang.getMessage(688);
			txt[1]=evo.blang.getMessage(689);
			new Alarmbox(evo,this,txt,Alarmbox.MESSAGE);
			cadWarningDone=true;
		}
		pack();
	}
	
	public void setDefaultCenter(){
		// Switching the centre back to the display also forces mode 0 through setMode.
		pane.remove(center);
		center=eid;
		pane.add("West",center);
		setMode(0);
		pack();

	}

	public void setGroupCenter(JPanel p){
		askToResize=true;
		pane.remove(center);
		center=p;
		pane.add("Center",center);
		setMode(1);
		pack();

	}

	public void groupEnd(){
		System.out.println("EskoPatcher().groupEnd()");
		
		// Resets the status model's patch count to 0.
		epst.setPatches(0);
		gui.nextCommand();
	}
	
	class WDListener extends WindowAdapter{
	  public void windowClosing(WindowEvent ev) {
		 if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
			 doQuit();
		 }
		}
	}

	/** Terminate EskoPatcher and return to MainFrame*/
	
	public void doQuit(){
		evo.setXlOffset(null);
		gui.evo.isPP=false;
		if (epm!=null) {
			// Set before the GUI is re-enabled so that model events raised during teardown are
			// ignored; epm is null when the constructor failed to build it.
			epm.ignoreEvents=true;
		}
		gui.setEnabled(true);
		if (gui.rol!=null) gui.rol.setEnabled(true);
		gui.evo.doMylarPlot=true;

		try{
			// Any failure here, such as a missing grouping window, is ignored.
			gi.mw.dispose();
		}
		catch(Exception e){}
		System.gc();
		gui.gb.addQuitCommand();
		// In the normal case the frame is disposed and the main GUI reloads the workflow of its
		// current job; when ppSo is set, control passes to gui.doQuit instead.
		if (!gui.evo.ppSo) {
			gui.ep=null;
			this.dispose();
			
      JobObject jobO = gui.am.getActualJobObjectAndSetUI();
      gui.mtb.doSelectWorkflow(jobO);
      gui.toFront();
			
			
			gui.gb.nextCommand();
		}
		else {
			gui.doQuit();}
	}
	
	
	/** Checks the file names for illegal characters 
	 * @param gf is a {@link GFileObject} array that needs to be proofed
	 * @return true if a file name is not valid */
	
	private boolean doFilePathCheck(GFileObject[] gf){
		boolean error=false;

		// An empty array gives false without calling the check; otherwise all names are checked in
		// one call and true means at least one is illegal.
		if ((gf.length>0)&&(!error)){
			String[] fn = new String[gf.length];
			for (int n=0;n<gf.length;n++) fn[n]=gf[n].getFilename();
			error|=evo.checkForIllegalChars(this,null,fn,false,false);
		}
		return error;
	}
	
	public void doLoad(String file, boolean batch,boolean dnd){
			// The PDOpen constructor starts loading at once, and refreshTool runs after startLoad
			// returns; mode is always 1 here.
			new PDOpen(1,file,batch,dnd);
			this.refreshTool();
		}
	
	/** Opens a file in the background while showing the progress */


	public class PDOpen implements ProgressInterface{
		ProgressWork sw;
		JobObject old;
		int mode=0;
		boolean batch,dnd;
		String file=null;
		
		public PDOpen(int mode, String file,boolean batch, boolean dnd){
			this.mode=mode;		
			this.batch=batch;	
			this.file=file;
			this.dnd=dnd;
			startLoad();
		}
		
	public void startLoad(){
		sw= new ProgressWork(parent,this,epm.gui.evo.glf,2);
				sw.init(false,0,100,epm.gui.evo.blang.getText(592),epm.gui.evo.blang.getText(419),null);
				// A failure to start the work is only printed, and no job is changed.
				try{sw.startWork();} catch(Exception ex){System.out.println("Failed !");}
	}
	
	public void doWork(){
		setFirstPass(true);
		// Locks the main GUI's inputs, not this frame's lockAllInputs; finishWork unlocks them.
		epm.gui.lockAllInputs=true;
		doOpenFile(mode);
		}
	
	public void finishWork(){
		epm.gui.lockAllInputs=false;
		epm.ignoreEvents=false;
		parent.toFront();
		
		// A job with no images, for example one emptied by a failed check in doOpenFile, restores
		// the previous job and skips the rest.
		if (epm.ptbm.jobO.NumberOfImages<=0) {
			epm.ptbm.jobO=old;
			old=null;
			return;
		}

		for (int n=0;n<epm.ptbm.jobO.NumberOfImages;n++){
			// Every image header is read; an unreadable header, or one whose stco or gstco is set
			// (which also shows an alarm), restores the previous job.
			LenHead lh=new LenHead(epm.ptbm.jobO.p[n].ipath,epm.ptbm.jobO.p[n].images, epm.gui.evo.drives);
			if (lh.getError()){
				if (epm.gui.evo.log!=null)epm.gui.evo.log.writeLog("EskoPatcher.finishWork() : Can not read headder from:"+epm.ptbm.jobO.p[n].ipath+epm.ptbm.jobO.p[n].images);
				epm.ptbm.jobO=old;
				old=null;
				return;
			}
			if (lh.stco!=null||lh.gstco!=null){
				new Alarmbox(evo,EskoPatcher.this,gui.evo.blang.getMessage(524),Alarmbox.ALARM);
				epm.ptbm.jobO=old;
				old=null;
				 return;
			 }
		}
	
		// The replaced job is flushed only after all headers have passed.
		if (old!=null) old.flush();
		old=null;
		sw=null;
		int no=0;
		if (epm.ptbm.jobO!=null&&epm.ptbm.jobO.NumberOfImages>0){
			no=epm.ptbm.jobO.getImageNr();
			String tit=Converter.getJobName(epm.ptbm.jobO.p[no].images);
			epst.setJobName(tit);
		} 
		// A newly loaded job always starts in single-image table mode.
		epm.tableMode = EskoPatcherModel.SINGLEMODE;
		epm.ptbm.cm[0].setSelectedIndex(epm.tableMode);
		epui.setCreationPanel(epm);
		epui.updateCreationPanel(epm);
		
		// A fresh ImageCache and worker keep images from the previous job out of the display.
		eid.lenImages=new ImageCache();
		eid.startWorker();
		doNewSelectedImage();

		epm.updateMUI();
		isChanging = false;
		pack();
		epm.gui.nextCommand();
	
	}

	public void doAbort() {
		isChanging = false;

	}

	public void updateWork(int v) {
		sw.setValue(v);
	}

	public void selectSecondBar(String note) {
		// Checks for null because finishWork clears sw.
		if (sw!=null) sw.setSelectedBar(1, note);		
	}

	public void resetSecondBar() {
		if (sw!=null) {
			sw.resetBar(1);
			sw.setSelectedBar(0);
		}
	}
	
	
	public void doOpenFile(int mode){

			GFileObject[] gfo = null;

		isChanging = true;
		// The current job is saved before doClear and getJobO replace it, so finishWork can put it
		// back.
		old=epm.ptbm.jobO;
		epm.doClear();
		epm.getJobO();
		boolean noProgress=true;
		
		// Clears any images still in the new job so that only the files loaded below are counted.
		if (epm.ptbm.jobO.NumberOfImages>0) {epm.ptbm.jobO.NumberOfImages=0;epm.ptbm.jobO.setImageNr(0);}
		
		
	if (epm.gui.evo.drives!=null){	   
				
				epm.ptbm.jobO.jPath=epm.ptbm.jobO.getCustomPath();
				try{
					String di=null;
					GFileObject[] gf=null;	
					GFileObject fi= null;
					// A given path is split into directory and file name; without one, both di and
					// gf are passed to doStart as null.
					if (file!=null) {
						gf= new GFileObject[1];
						di=Converter.getPath(file);
						fi= new GFileObject(Converter.getFileName(file),0,false," ");
						gf[0]=fi;

					}
					
					LoadImage li= new LoadImage(epm.gui.ep,epm.gui.evo,epm.gui,epm.ptbm.jobO,false,false,noProgress);
					li.setPatcher(true,false,1);
					
					
					li.isDnD=dnd;
					
					boolean forceCopy=false;
					boolean isPP=true;
					li.notifyDFSExplorer=false;
					li.doStart(di,gf,this,forceCopy,isPP,batch);

					boolean usePlateID=evo.def.getUsePID();
					// Plate-ID use without plate-ID support aborts the open with an alarm.
					if (usePlateID&&(!evo.getHasPP_Pid())){
						String[] txt=new String[4];
						txt[0]=evo.blang.getMessage(1118);
						new Alarmbox(evo,EskoPatcher.this,txt,Alarmbox.ALARM);
						epm.ptbm.jobO.NumberOfImages=0;
						isChanging = false;
						return;
					}
					
					boolean allLenx=true;
					boolean hasLenx=false;
					
					// LenX plates are allowed together with patches
					boolean allowLenWithPatches=true;
					
					// Images are marked positioned during this check and unmarked in the loop
					// below; the loop also tracks whether all images or any image is LenX. An
					// empty job leaves allLenx true.
					for (int n=0;n<epm.ptbm.jobO.NumberOfImages;n++) {
						epm.ptbm.jobO.p[n].gi.setPositioned(true);
						epm.ptbm.jobO.addSetPos(n, true);
						allLenx&=epm.ptbm.jobO.p[n].isLenX();
						hasLenx|=epm.ptbm.jobO.p[n].isLenX();
					}
					
					// LenX images together with TIFF export reject the whole job by setting
					// NumberOfImages to 0.
					if (hasLenx&&evo.def.export&&evo.def.targetTif) {
						String[] txt=new String[4];
						txt[0]=evo.blang.getMessage(1132);
						new Alarmbox(evo,EskoPatcher.this,txt,Alarmbox.ALARM);
						epm.ptbm.jobO.NumberOfImages=0;
					}
					else 
					if (!allowLenWithPatches&&usePlateID&&(!allLenx)){ 
							String[] txt=new String[4];
							txt[0]=evo.blang.getMessage(1115);
							new Alarmbox(evo,EskoPatcher.this,txt,Alarmbox.ALARM);
							epm.ptbm.jobO.NumberOfImages=0;
					}
					else if (epm.ptbm.jobO.isHDFlexo()) {
						if (evo.def.targetTif) {
							String[] txt=new String[4];
							txt[0]=evo.blang.getMessage(551);
							System.out.println("Missing HD-Flexo License on CDI");
							new Alarmbox(evo,EskoPatcher.this,txt,Alarmbox.ALARM);
							epm.ptbm.jobO.NumberOfImages=0;
						}
					}
					
					// When a check above emptied the job, this array is empty and doFilePathCheck
					// returns false.
					gfo=new GFileObject[epm.ptbm.jobO.NumberOfImages];
					for (int n=0;n<epm.ptbm.jobO.NumberOfImages;n++) {
						 epm.ptbm.jobO.p[n].gi.setPositioned(false);
						 epm.ptbm.jobO.addSetPos(n, false);
							gfo[n]=new GFileObject(epm.ptbm.jobO.p[n].images,0,false, " ");
						}
					
					// An illegal file name empties the job, and finishWork then restores the
					// previous one.
					if (doFilePathCheck(gfo)) {
						epm.ptbm.jobO.NumberOfImages=0;
						isChanging = false;
						return;
					}

					epm.startObject=new StartObject();

				}catch(Exception ex){ex.printStackTrace();System.out.println("Error opening files, evo is null!");}
			}
			else epm.gui.setNet(epm.ptbm.jobO);
		// Reached after success, after an exception, or when no drives are set; the early returns
		// reset the flag themselves.
		isChanging = false;
		
		}
	
	}
		/** For keys pressed, does forward the processing to the Grpahic's panel*/	

public void processKey(KeyEvent e,boolean press) {
	
	// When wait is set, keys are dropped; otherwise they go to the grouping images, and any
	// exception there is ignored.
	if (wait) return;
	int keyCode = e.getKeyCode();
	try{
		gi.key_pressed(keyCode,press);
	}
	catch (Exception e1){
	}



}
public void componentMoved ( ComponentEvent e ) {return;}

public void componentHidden ( ComponentEvent e ) {return;}


public void componentResized ( ComponentEvent e ) {
	
	Dimension d = getSize();
	
	
	// Reads the status and tool sizes through gui.ep, which the constructor set to this frame.
	askToResize=true;
	Dimension topP= epm.gui.ep.epsui.getSize();
	Dimension toolD= epm.gui.ep.scrollpane.getSize();
	 		
	try{

		// Adopting the new size as minSize makes the pack() below keep the user's size instead of
		// snapping back.
		minSize= d;
		if (epm.mode == 0) {

			// Example: a 1600x900 frame with a 300-wide tool pane and a 60-high status bar gives a
			// 1300x840 centre.
			centerSize= new Dimension(d.width-toolD.width, d.height-topP.height);
			eid.repaint();
			eid.lenImages=new ImageCache();
			// The cache is rebuilt for the new size, and the worker restarts only when the job has
			// images.
			if (epm.ptbm.jobO.NumberOfImages>0)eid.startWorker();
		}
		else {
			if (gi!=null) {
				// In grouping mode the panel width is the status bar width less the tool width,
				// and its height equals the tool pane height; any exception here is ignored.
				gi.getGroupPanel().gpaint.minSize=new Dimension(topP.width-toolD.width,toolD.height);						
				gi.setPanelSize(gi.getGroupPanel().gpaint.minSize);						
				gi.getGroupPanel().repaint();
			}
		}
	}catch(Exception e1) {
	}
	
	pack();
	return;
}

public void componentShown ( ComponentEvent e ) {return;}

/**
 * Packs and repaints the frame when run as a timer task.
 */
class Refresh extends TimerTask{
	public void run(){
		pack();
		repaint();
	}
}

public void filesDropped( File[] mfiles,boolean copy ){
	File[] files = new File[1];
	String sDir=null;
	// Only one file is loaded: from several, the first accepted one, or the last one if none is
	// accepted; a single drop is used without the type check.
	if (mfiles.length>1){
		for (int n=0;n<mfiles.length;n++) {
			files[0]=mfiles[n];
			if (isFileTypeAccepted(files)) break;
		}
		
	}
	else files[0]=mfiles[0];
	
	GFileObject[] gfo= new GFileObject[files.length];
	
	for (int i=0;i<files.length;i++){
		try {
			// If the canonical path fails, sDir stays null and nothing is loaded.
			String pf = files[i].getCanonicalPath();
			gfo[i]= new GFileObject(Converter.getFileName(pf),0,false," ");
			System.out.println("File dropped:"+pf);
			sDir= Converter.getPath(pf);
		} catch (IOException ex) {
			}
	}
	
	// Loads through the same path as the Load button, with the drag-and-drop flag set.
	if ((gfo.length>0)&&sDir!=null)doLoad(sDir+gfo[0].getFilename(),false,true);
}






	/** Filters filetypes from drag an Drop
	 * @param files is the array of files to be checked.
	 */

	public boolean isFileTypeAccepted( File[] files ){
		
		System.out.println("EskoPatcher isFileTypeAccetped() ");
		
		// Rejects every file while this frame's lockAllInputs is set.
		if (lockAllInputs) return false;
		
		
		boolean ok=true;
		String[] imagelist={".len",".tif",".tiff",".lenx",".cf2"};
		String tmp1;
		for (int n=0;n<files.length;n++) {
			tmp1= files[n].getName();
			// Every name must pass against the extension list; an empty array is accepted.
			ok&=Converter.isValidImage(tmp1,imagelist);
		}
		return ok;
	}
	
	public void setFirstPass(boolean b){
		isFirstPass=b;
	}

	public boolean getFirstPass(){
		return isFirstPass;
	}
}
