package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.io.BitbltIt;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.PastHandler;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.View.ScreenView;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public class DLRG extends JFrame implements ActionListener,ItemListener {

boolean child=false;																		// this is TRUE if DLRG runs in child mode (otherwise=standalone)
boolean edit = false;																// This indicates if something was changed(false=nothing has been changed !)
boolean propChange = false;														// change Language or Unit (any changes in the Property Box)
/**
 * Guard flag for the listeners. While true, actionPerformed, itemStateChanged and the resize
 * listener return at once, so events fired by building or refilling the menus and panels are not
 * taken as user input. It is true during construction, loading and step & repeat, and is cleared
 * at the end of each.
 */
boolean isChanging = true;

ViewCanvas viewCanvas;																// The Canvas to display the job
ControlPanel controlPanel;														// Panel for all input elements
GLF glf;																// Graphic class with lists and such
ScreenView viw;																// Screen viewer
DlrgDefaults deflts;															// new Defaults
RollerTemplate rolT;															// The Roller templates
LogFile log;																// LogFile class
int LOGMAX = 5000000;															// Max size of the Logfile
String abtit = "";																// About text line
DlrgLanguage dlanguage;														// language strings
PastHandler hpa;																// History of parameter jobs
private ParameterFile paFi;														// Parameter File class
DProperties dProp;																// DProperties file
boolean doIt = false;															// to prevent non-finished execution by maschine gun clicking
boolean isHelp = false;
GFileObject gfo[];																	// Filename object, containing all file related data from GFileDialog
String CustomPath = null;														// last accessed path
String libdir;																// library dir (where are the registration mark files for step&repeat)
Image icon;
String Separator = " ";															// Blank-Separator-String
Vector dlros;																		// Object containing data for each diff. color image
int NumberOfColors = 0;															// Number of colors in this session
/**
 * One-based. The matching element of dlros is at index colorNr-1, so valid values run from 1 to
 * NumberOfColors.
 */
int colorNr = 1;																	// The actual displayed color image
boolean View = false;															// if an image was selected, this is true, otherwise not, default
String errorinfo;																// Error information pass class
String unit = "mm";
public String sFDParam = "";

MyFormat myf;

static final int OPEN					= 79;		// 79
static final int DELETE 				= 88;		// 88
static final int LOADJOB 				= 76;		// 76
static final int NEWJOB 				= 78;		// 78
static final int SAVEJOB 				= 83;		// 83
static final int CALCULATEJOB 		= 71;		// 71
static final int CALCULATEIMAGE 		= 73;		// 73
static final int QUIT 					= 81;		// 81
static final int PRINTJOB 				= 74;		// 74
static final int PRINTIMAGE 			= 80;		// 80
static final int VIEWIMAGE				= 86;		// 86
static final int VIEWJOB				= 77;		// 77
static final int VIEWRESULT				= 82;		// 82

JPanel leftPanel = new JPanel();
JPanel bottomPanel = new JPanel();

JBorderPanel pane;
JMenuBar mb;

JMenuItem[] mi = new JMenuItem[10];
JMenu 	m1, m2, m2_1,m2_2, m3, m4;
JMenuItem 	mi1_1, mi1_2, mi1_3,mi1_4,mi1_5,mi1_6,mi1_7,mi1_8, mi2_3,mi2_4,mi2_5;
JMenuItem mi4[];
JCheckBoxMenuItem mi2_1_1,mi2_1_2,mi2_1_3,mi2_2_1,mi2_2_2;
JMenuItem mi3_1, mi3_2;
JButton bt;
String[] images;
Image im[];
int bt_style = 6;
NKButton forward,backward;
EnvironmentObject evo;
//*******************constructor*********************************
public DLRG(EnvironmentObject evo){					// main window
	isChanging=true;
	this.evo = evo;																// now we have access to all elements of environment, also alarmbox !
	libdir = evo.GrapholasTop + File.separator + "lib" + File.separator;
	dlros = new Vector();
	dProp = new DProperties(this);
	log = new LogFile(evo.Home + File.separator + dProp.LOGNAME, LOGMAX, true);

	
//	read defaults from file
	deflts = new DlrgDefaults(this);												// Definition of global _Defaults
	if(!deflts.getDefault(evo.Home + File.separator,dProp.FileDefault)) {
		System.out.println("Gibt noch keine Default Datei !");
	}

	glf = new GLF(dProp.fontsize,"Batang");
	
	images=new String[2];
	images[0] = glf.zoom_back;
	images[1] = glf.zoom_ff;
	im = Converter.loadResourceImages(this,images);
	setBackground(glf.bg);
	
	// The vector is seeded with one copy of the defaults, so getActualElement and the control
	// panel have an element to work on before any image is opened (NumberOfColors is still 0).
	DlrgObject dlO = new DlrgObject();													// Definition of a "DlrgObject", containing all object(image) data 
	dlO.copyObject(deflts.dlO);
	dlros.addElement(dlO);															// add the actual DlrgObject to a vector	
	dlanguage = new DlrgLanguage();													//Definition of the language strings
	// Without the language strings no menu can be labelled, so the process exits here.
	if(!dlanguage.readLanguage(deflts.Language)) {
		System.out.println("Unable to read the language strings. Dylrg language code=" + deflts.Language);
		dispose();
		System.exit(0);
	} 																					
	
	PropertyFile lf = new PropertyFile(evo.Home + File.separator,".gui.lic",true);
	String lnce = lf.getProperty("licence"); 
	boolean isV16 = MyFormat.isV16(lnce);
	myf = new MyFormat(isV16);
	Esko_Intro intro = new Esko_Intro(glf,this,myf);
	EGVersion coreVer = EGVersionFactory.fromIncFile(evo.getVerIncPath());
	intro.init(coreVer,0,7,22);
	
	NetTbl.Drive drive = new NetTbl().getFirstLocalDrive(evo.drives);                 // Returns the first local drive or null
	// A local drive only seeds CustomPath when no path is set yet. Later opens overwrite it with
	// the last directory used.
	if(drive!=null){										                            // if set, the customPath is first used
		if(CustomPath==null) CustomPath = drive.getLocalPath();
	}

	
	rolT = new RollerTemplate(this);													// roller templates
	if(!rolT.readTemplate()) {
		log.writeLog("Templatefile not readable: " + rolT.templatefile);
	}
	
	// Panel
	pane = new JBorderPanel();															
	pane.setBackground(glf.bg);
	pane.setLayout(new BorderLayout());

// Now here the menubar
 	mb = new JMenuBar();																// Menubar
	mb.setBackground(glf.bg);
	setMenubar();																		// Set up the menu
	
//ViewCanvas
	viewCanvas = new ViewCanvas(this,new Dimension(dProp.Cgrx,dProp.Cgry));				// View canvas (new image)
	viewCanvas.setBackground(glf.bg);
	
	MDListener mousel = new MDListener();
	
//	Define the buttons forward,backward
	bottomPanel.setBackground(glf.bg);
	bottomPanel.setLayout(new FlowLayout());
	forward = new NKButton(this,evo.glf,im[1],bt_style);
	forward.addMouseListener(mousel);
	forward.NsetBackground(pane.getBackground());
	backward = new NKButton(this,evo.glf, im[0],bt_style);
	backward.addMouseListener(mousel);
	backward.NsetBackground(pane.getBackground());
	
	bt = new JButton(dlanguage.text[24]);										// calculate button
	bt.setBackground(glf.bg); 
	bt.addActionListener(this);
	
	bottomPanel.add(backward);
	bottomPanel.add(bt);
	bottomPanel.add(forward);
	
	// ControlPanel
	controlPanel = new ControlPanel(this);											// Class to handle the parameter panel input
	controlPanel.setBackground(glf.bg);
	
	leftPanel.setBackground(glf.bg);
	leftPanel.add(controlPanel);
	
	pane.add(BorderLayout.EAST,viewCanvas);
	pane.add(BorderLayout.WEST,leftPanel);
	pane.add(BorderLayout.SOUTH,bottomPanel);
	
	
	paFi = new ParameterFile();															// class to handle ASCII-File oprations
	
	addComponentListener(new CDListener());
	ActionListener alh = new M1histListener();
	// History entries are stored as full paths. M1histListener hands them back to
	// doLoadParameter(String), which splits them into directory and name.
	hpa = new PastHandler(m1, mi, alh, File.separator, evo.User, CustomPath, ".par");
	hpa.setAmount(4);

	if(!hpa.loadHistory(evo.Home + File.separator + dProp.historyname)){
		System.out.println("Unable to load the history file: " + dProp.historyname);
	}

	try {
		icon = Toolkit.getDefaultToolkit().getImage(evo.SystemPath + dProp.IconName);
		setIconImage(icon);
	}
	catch (Exception e){System.out.println("Can not set the Icon image");}
	
	getContentPane().add(pane);
	setJMenuBar(mb);
	
	setEnable(true);
	relocate();
	intro.setVisible(false);
	intro.dispose();
	addWindowListener (new WindowAdapter () {
		public void windowClosing (WindowEvent e) {
			doQuit();
		}
	});
	// Only from here on do user events reach the listeners.
	isChanging=false;
	log.writeLog("DLRG is now running.");
}
//**************end of constructor***********************

public void setEnable(boolean st){												// All buttons and such, true allows Enable if possible
	// Relational operators bind tighter than &, so this is st & (NumberOfColors > 0). Every item
	// that needs a loaded image uses stnocol. Open, load, quit and about depend only on st.
	boolean stnocol = st & NumberOfColors > 0;
	pane.setEnableState(stnocol);

	mi1_1.setEnabled(st);
    mi3_2.setEnabled(st);
	mi1_4.setEnabled(st);
	bt.setEnabled(stnocol);
	// Saving is offered only when something was edited and at least one color is loaded.
	mi1_2.setEnabled(stnocol & edit);
	mi1_5.setEnabled(st);
	mi1_7.setEnabled(stnocol);
	mi1_8.setEnabled(stnocol);
	mi1_3.setEnabled(stnocol);
	mi1_6.setEnabled(stnocol);
	mi2_3.setEnabled(stnocol);
	mi2_4.setEnabled(stnocol);
	mi2_5.setEnabled(stnocol);

	// Browse arrows follow the position. With 3 colors and colorNr 3, forward is off and backward
	// is on. With a single color, both are off.
	forward.setEnable(stnocol & colorNr < NumberOfColors);
	backward.setEnable(stnocol & colorNr > 1);
	
	m4.setEnabled(stnocol);
	
	
}

public void setToWait(boolean wait){											// All Buttons ... to state ENABLED
	Cursor cu;
	if(wait) {
		cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}
	else {
		cu = Cursor.getDefaultCursor();
	}
	pane.setCursor(cu);
	setCursor(cu);
	viewCanvas.setCursor(cu);
	leftPanel.setCursor(cu);
	bottomPanel.setCursor(cu);
	// While waiting, every menu item and button goes through setEnable(false), so nothing can be
	// started during a calculation.
	setEnable(!wait);
}

/**
 * Throws if colorNr-1 is outside dlros. Callers rely on dlros always holding at least colorNr
 * elements.
 */
public DlrgObject getActualElement(){						// returns the actual DLRG image object
	return (DlrgObject)dlros.elementAt(colorNr-1);
}		

public void setActualElement(DlrgObject dlO){				// sets the actual DLRG image object
	dlros.setElementAt(dlO,colorNr-1);
}

public DlrgObject getElementAt(int num){					// returns the num. DLRG image object counting from 1
	return (DlrgObject)dlros.elementAt(num-1);
}

public void setElementAt(DlrgObject dlO,int num){			// sets the num. DLRG image object, counting from 1
	dlros.setElementAt(dlO,num-1);
}

//*******************link a * Item*********************************
public JMenuItem getMItem(String label, int shortCut, Color bg, ActionListener al) {
	JMenuItem mi;
		mi = new JMenuItem(label);
	// 0 means no accelerator. Other values are key codes combined with the Ctrl modifier, which is
	// how the menu constants above are used.
	if(shortCut != 0) {
		mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,ActionEvent.CTRL_MASK));
	}
	mi.addActionListener(al);
	return mi;
}

public JSeparator getSep(){												// establish a separator
	return new JSeparator();
}


//*******************Setup the menubar********************************
public void setMenubar() {
	
	m1 = new JMenu(dlanguage.text[4],true);									// File Menu dlanguage.text
	m1.setBackground(glf.bg);
	m1.setFont(dProp.font);
	mb.add(m1);
	mi1_1 = getMItem(dlanguage.text[1],OPEN,glf.bg,this);					// 1st menu
	m1.add(mi1_1);
	m1.add(getSep());
	mi1_2 = getMItem(dlanguage.text[2],SAVEJOB,glf.bg,this);				// 2nd menu
	m1.add(mi1_2);
	mi1_2.setEnabled(false);
	mi1_5 = getMItem(dlanguage.text[65],LOADJOB,glf.bg,this);				// 3rd menu
	m1.add(mi1_5);
	m1.add(getSep());
	mi1_7 = getMItem(dlanguage.text[85],CALCULATEIMAGE,glf.bg,this);
	m1.add(mi1_7);
	mi1_8 = getMItem(dlanguage.text[86],CALCULATEJOB,glf.bg,this);		
	m1.add(mi1_8);
	m1.add(getSep());
	mi1_3 = getMItem(dlanguage.text[3],PRINTIMAGE,glf.bg,this);			
	m1.add(mi1_3);
	mi1_6 = getMItem(dlanguage.text[84],PRINTJOB,glf.bg,this);			
	m1.add(mi1_6);

	m1.add(getSep());
	mi1_4 = getMItem(dlanguage.text[60],QUIT,glf.bg,this);				// quit
	m1.add(mi1_4);
	
	m2 = new JMenu(dlanguage.text[5],false);								// Property Menu
	m2.setBackground(glf.bg);
	mb.add(m2);

	m2_1 = new JMenu(dlanguage.text[6]);									//Language
	m2_1.setBackground(glf.bg);
	m2.add(m2_1);

	// These check items act as a radio group by hand. itemStateChanged clears the other items when
	// one is selected.
	mi2_1_1 = new JCheckBoxMenuItem(dlanguage.text[7],deflts.Language==0);
	mi2_1_1.addItemListener(this);
	mi2_1_1.setBackground(glf.bg);
	m2_1.add(mi2_1_1);
	mi2_1_2 = new JCheckBoxMenuItem(dlanguage.text[8],deflts.Language==1);
	mi2_1_2.setBackground(glf.bg);
	mi2_1_2.addItemListener(this); 
	m2_1.add(mi2_1_2);
	mi2_1_3 = new JCheckBoxMenuItem(dlanguage.text[35],deflts.Language==2);
	mi2_1_3.setBackground(glf.bg);
	mi2_1_3.addItemListener(this); 
	m2_1.add(mi2_1_3);

	m2_2 = new JMenu(dlanguage.text[29]);									// unit
	m2_2.setBackground(glf.bg);
	// The unit items are selected by comparing the current unit with the first unit's text in the
	// current language.
	mi2_2_1 = new JCheckBoxMenuItem(dlanguage.text[30],unit.equals(dlanguage.text[30]));
	mi2_2_1.setBackground(glf.bg);
	mi2_2_1.addItemListener(this);
	mi2_2_2 = new JCheckBoxMenuItem(dlanguage.text[31],!unit.equals(dlanguage.text[30]));
	mi2_2_2.setBackground(glf.bg);
	mi2_2_2.addItemListener(this);
	m2.add(getSep());
	mi2_3 = getMItem(dlanguage.text[87],VIEWIMAGE,glf.bg,this);				// 1st menu
	m2.add(mi2_3);
	mi2_4 = getMItem(dlanguage.text[88],VIEWJOB,glf.bg,this);				// 2nd menu
	m2.add(mi2_4);
	mi2_5 = getMItem(dlanguage.text[100],VIEWRESULT,glf.bg,this);			// 3rd menu
	m2.add(mi2_5);

	
	m3 = new JMenu(dlanguage.text[26],false);								// Help menu
	m3.setBackground(glf.bg);
	mb.add(m3);
	mi3_1 = getMItem(dlanguage.text[27],0,glf.bg,this);						// 1st menu
	mi3_2 = getMItem(dlanguage.text[28],0,glf.bg,this);						// 2nd menu
	m3.add(mi3_2);
	
	m1.add(getSep());
	

	mi2_1_1.setSelected(deflts.Language==0);
	mi2_1_2.setSelected(deflts.Language==1);
	mi2_1_3.setSelected(deflts.Language==2);
	
	m4 = new JMenu(dlanguage.text[32],false);		// Templates
	m4.setBackground(glf.bg);
	// The templates menu is added to the bar only when at least one template was read. The mi4
	// entries line up by index with rolT.templates.
	if(rolT!=null & rolT.templates.size()>0){
		mi4 = new JMenuItem[rolT.templates.size()];
		for(int n=0;n<rolT.templates.size();n++){
			DlrgObject dl = (DlrgObject)rolT.templates.elementAt(n);
			mi4[n] = getMItem(dl.dfo.basename,0,glf.bg,this);
			m4.add(mi4[n]);
		}
		mb.add(m4);
	}
	else {
		System.out.println("No templates available! rolT.templates.size()=" + rolT.templates.size());
	}
}

/**
 * Relabels the existing items after a language change. The text indices must match those used in
 * setMenubar.
 */
public void updateMenubar() {
	
	m1.setText(dlanguage.text[4]);									// File Menu dlanguage.text
	mi1_1.setText(dlanguage.text[1]);												// 1st menu
	mi1_2.setText(dlanguage.text[2]);												// 2nd menu
	mi1_3.setText(dlanguage.text[3]);		
	mi1_4.setText(dlanguage.text[60]);
	mi1_5.setText(dlanguage.text[65]);
	mi1_6.setText(dlanguage.text[84]);
	mi1_7.setText(dlanguage.text[85]);
	mi1_8.setText(dlanguage.text[86]);
	
	m2.setText(dlanguage.text[5]);									// Property Menu
	m2_1.setText(dlanguage.text[6]);								//Language
	mi2_1_1.setText(dlanguage.text[7]);
	mi2_1_2.setText(dlanguage.text[8]);
	mi2_1_3.setText(dlanguage.text[35]);
	m2_2.setText(dlanguage.text[29]);								// unit
	mi2_2_1.setText(dlanguage.text[30]);
	mi2_2_2.setText(dlanguage.text[31]);
	
	m3.setText(dlanguage.text[26]);									// Help menu
	mi3_1.setText(dlanguage.text[27]);								// 1st menu
	mi3_2.setText(dlanguage.text[28]);								// 2nd menu
	mi2_3.setText(dlanguage.text[87]);								// 1st menu
	mi2_4.setText(dlanguage.text[88]);								// 2nd menu
	mi2_5.setText(dlanguage.text[100]);								// 3rd menu
}
//*******************process menu selections*************************
public void doOpen() {						// Load new image(s)
	String sDir = null;
	int mode = 33;
	// Bit 0x40 is added to the dialog mode only when file name matching is switched on in the
	// properties.
	if(dProp.doFileNameMatch) mode |= 0x40;
	GFileDialog gfd = new GFileDialog(evo,this,evo.SystemPath,evo.blang.getText(7),mode,false,false,null,false);	// Open a Dialog, false - don't load images
	// presetDirectory returns true when the path cannot be accessed, and the open is abandoned.
	if(gfd.presetDirectory(CustomPath,dProp.getNetTimeout())) return;							// if there is a problem in accessing the path
	gfd.setImageFilter();
	gfd.setDefaults(false);
	gfd.setVisible(true);
	sDir = gfd.getDirectory();

	if(gfd.getFile()==null) {gfd.dispose(); return;}
	if(sDir == null) {gfd.dispose(); return;}

	if((gfo = gfd.getFile())!=null) {
	}			// all selected files or null wenn EXIT
	gfd.dispose();
	
	Vector allImages = new Vector();
	if(gfo.length > 1){
		if(!checkFileNames(gfo)){										// Check if all the files have the same basename
			System.out.println("Invalid files!");
			return;
		}	
		for(int n=0;n<gfo.length;n++){
			DFileObject dfox = new DFileObject();
			dfox.setName(gfo[n].getFilename());
			allImages.addElement(dfox);
		}
	}
	else{
		allImages = findAllBasefiles(sDir,gfo[0].getFilename());		// das ist DfileObject
	}
	
	System.out.println("All images to this Job:" + allImages.size());
	log.writeLog("doOpen() number of colors for " + gfo[0].getFilename() + " =" + allImages.size());
	// If no matching color files are found, the previous job stays as it is.
	if(allImages.size() <=0) return;
	
	CustomPath = sDir;										// always remember the last accessed dir
	// The old colors are replaced only once at least one matching file was found. NumberOfColors
	// and colorNr are set only after every image has loaded.
	Vector newRos = new Vector();

	for(int i=0;i<allImages.size();i++) {
		DFileObject dfo = (DFileObject)allImages.elementAt(i);
		DlrgObject dlO = new DlrgObject(dfo);
		dlO = loadAnImage(sDir, dlO);
		if(dlO==null){													// image could not be read
			log.writeLog("doOpen() this image could not be loaded: " + gfo[0].getFilename() + " index=" + i);
			if(errorinfo!=null) {
				String[] txt = new String[1];
				txt[0] = errorinfo;
				setMessage(txt);
			}
			return;
		}
		// The effective size starts as the full image size, before the defaults and the
		// registration mark settings are applied.
		dlO.EffImageWidth =  dlO.ImageWidth;
		dlO.EffImageHeight =  dlO.ImageHeight;
		dlO.setToDefault(deflts.dlO);
		dlO = setRegisterFile(dlO,deflts.dlO.getReg_Size());
		if(dlO==null){
			if(errorinfo!=null) setMessage(errorinfo);
			return;
		}
		newRos.addElement(dlO);
	}
	dlros = newRos;
	NumberOfColors = allImages.size();
	colorNr = 1;
	System.out.println("doLoad() NumberOfColors=" + NumberOfColors + " colorNr=" + colorNr);
	if(!View) View = true;

	setEnable(true);
	controlPanel.setValues();
	viewCanvas.mach();
	setEnable(true);
}

/**
 * Returns null when the file cannot be converted to LEN or its header cannot be read. The reason
 * is left in errorinfo.
 */
public DlrgObject loadAnImage(String sDir,DlrgObject dlO) {			// loades an IMAGE and read header data
	errorinfo = null;

	
	String sFile = dlO.dfo.getName();
	
	System.out.println("Dlrg.loadAnImage() load " + dlO.dfo.getName());

	// From here on sFile names the LEN file, which is the converted output when the source was a
	// TIFF.
	if((sFile = convertToLen(sDir, sFile))==null) return null;

	// The header that follows is always read from a LEN file, so the extension is switched to
	// match.
	dlO.dfo.extension = ".len";
	dlO = readLenInfo(sDir,sFile,dlO);

	if (dlO == null){
		return null;
	}
	dlO.name = sFile;
	return dlO;
}


/**
 * The mark file named by the registration size is read from libdir. Returns null with errorinfo
 * set when its header cannot be read.
 */
public DlrgObject setRegisterFile(DlrgObject dlO,double size){						// Read the registration mark file as set by defaults
	dlO.setReg_Size(size);
	dlO.reg_XDist = dProp.Register_xdist;
	dlO.regFile = dlO.getRegistermark(size);
	dlO.real_size = dlO.getRealSize(size);

	System.out.println("Dlrg.setRegisterFile() size=" + size + " used reg_file=" + dlO.regFile + " realSize=" + dlO.real_size);
	
	LenHead lh = new LenHead(libdir,dlO.regFile,null);				// read header of registertion markfile
	if(lh.getError()) {
		errorinfo = "Unable to read image-headder from:"+ libdir + dlO.regFile;
		return null;
	}
	dlO.reg_width = lh.getXsize();									// set size of regmark image
	dlO.reg_height = lh.getYsize();									
	dlO.reg_res = lh.getAdvance();									// and its resolution
	
	return dlO;
}

public DlrgObject readLenInfo(String sDir,String file,DlrgObject dlO){		// reads header data from a LEN image
	String sFile = file;
	LenHead lh = new LenHead(sDir,sFile,null);
	if(lh.getError()) {
		errorinfo = "Unable to read image-headder from:"+sDir + sFile;
		return null;
	}
	dlO.ImageWidth = lh.getXsize();
	dlO.ImageHeight = lh.getYsize();
	dlO.imageAdvance = lh.getAdvance();
	dlO.imageYres = lh.getYres();

	return dlO;
}

/**
 * Returns the LEN file name to read: the name as given for .len files, or the converter output
 * name for .tif files. Returns null with errorinfo set for any other type or a failed conversion.
 */
public String convertToLen(String dir, String sFile) {
	System.out.println("Dlrg.convertToLen() convert " + sFile + " ?");

	if(Converter.isImageType(sFile,".tif")){						// Check if it is a tif
		ProgressInterface pif=null;
		BitbltIt tiflen = new BitbltIt(this,evo,pif,dir + sFile,6,null,0,false,false,false);
		tiflen.doStart();
		if(tiflen.getOutputfile()==null) return null;
		else {
			// Only a non-positive getVSize counts as a successful conversion. A positive value is
			// reported with language text 83.
			if(tiflen.getVSize() <=0 ) {
				sFile = tiflen.getOutputfile();
				int nn = sFile.lastIndexOf(File.separator);
				if(nn>0) sFile = getNameFromPath(sFile);
				log.writeLog("doOpen() " + dir + sFile + " was now converted to .len");
			} 
			else {
				errorinfo = dlanguage.text[83];
				return null;
			}
		}
	}

	else if(Converter.isImageType(sFile,".len")) 	{			// Check if it is a len
	} 																			
	else{															// If it is neither LEN or TIF
		errorinfo = "Unknown File Type.";
		return null;
	}
	return sFile;
}

/**
 * Strips the directory part, for example "/jobs/a.par" gives "a.par". A separator only at index 0
 * is not stripped, so "/a.par" is returned unchanged.
 */
public String getNameFromPath(String pathname){
	int i = pathname.lastIndexOf(File.separator);
	if(i>0) return  pathname.substring(i+1,pathname.length());
	else return pathname;
}

/**
 * Example: "/jobs//a.par" gives "/jobs//", then "/jobs", then "/jobs/". A name without a separator
 * comes back with one added, so "a.par" gives "a.par/".
 */
public String getPathFromPath(String pathname){											// return the whole path without the name
	String tmp = pathname;
	int i = pathname.lastIndexOf(File.separator);
	if(i>0) {
		tmp =  pathname.substring(0,i+1);
	}
	while((tmp.length()>0) & tmp.endsWith(File.separator)) {
		tmp = tmp.substring(0,tmp.length()-1);
	}
	return tmp + File.separator;											// exactly one trailing separator is appended
}


public void doLoadParameter() {
	doLoadParameter(null);
}

public void doLoadParameter(String job) {						// if job=null, then the user is asked for filename
	isChanging = true;
	try {
	String pname = null;

	String sDir = CustomPath;
	DlrgObject dlO = getActualElement();
	
	if(job==null){												// if this is null, then the user is prompted for a name
		int mode = 33;
		if(dProp.doFileNameMatch) mode |= 0x40;
		GFileDialog gfd = new GFileDialog(evo,this,evo.SystemPath,evo.blang.getText(7),mode,false,false,false);	// Open a Dialog, false - don't load images
		if(gfd.presetDirectory(CustomPath,dProp.getNetTimeout())) return;							// if there is a problem in accessing the path
		gfd.addFilter("*.par");
		gfd.selectFilter("*.par");
		gfd.setDefaults(false);
		gfd.setVisible(true);
		sDir = gfd.getDirectory();

		if(gfd.getFile()==null) {gfd.dispose(); return;}
		if(sDir == null) {gfd.dispose(); return;}

		if((gfo = gfd.getFile())!=null) {
		}			// all selected files or null wenn EXIT
		CustomPath = sDir;
		gfd.dispose();

		pname = gfo[0].getFilename();
		// Only .par files are accepted as parameter jobs.
		if(!pname.endsWith(".par")) {
			setMessage(dlanguage.text[70]);
			return;
		}
	}
	else {
		sDir = CustomPath = getPathFromPath(job);
		pname = getNameFromPath(job);
		System.out.println("doLoadParameter jobname=" + job + " pname=" + pname + " path=" + sDir);
	}

	if(!paFi.ReadFile(this,CustomPath,pname)) {
		return;
	}
	
	errorinfo = null;
	if((dlros==null) || (dlros.size()<0)) return;				// No color in memory
	else {
		System.out.println("DLRG.doLoadParameter() now NumberOfColors=" + NumberOfColors);
		// Each color's image is looked up by name in the job's directory. A missing image is
		// reported, but the loop goes on, View is cleared, and the element is kept unchanged.
		for(int n=1;n<=NumberOfColors;n++){						// first check whether all files are existing
			dlO = getElementAt(n);
			File img = new File(CustomPath, dlO.name);			// check whether the name exists
			String name = dlO.name;
			if(img.exists()){									// So if the image exists
				dlO = loadAnImage(sDir,dlO);
				if(dlO==null){										// image could not be read
					if(errorinfo!=null) {
						log.writeLog("doLoadParameter() load error on " + name);
						log.writeLog("doLoadParameter() load error info=" + errorinfo);
						String[] txt = new String[1];
						txt[0] = errorinfo;
						setMessage(txt);
					}
					return;
				}
				View = true;
			}
			else {
				View = false;
				log.writeLog("doLoadParameter() this image no longer exists !" + dlO.dfo.getName());
				String txt[] = new String[4];
				txt[0] = dlanguage.text[68] + dlO.name;
				txt[1] = dlanguage.text[69];
				setMessage(txt);
			}
			setElementAt(dlO,n);
		}
		log.writeLog("doLoadParameter() job " + CustomPath + pname + " loaded.NumberOfColors=" + NumberOfColors);
		// NumberOfColors is taken from the vector size after the loop.
		NumberOfColors = dlros.size();
		// The full path is stored so the history menu can reopen this job.
		hpa.addItem(sDir + pname);
		// The freshly loaded job counts as unedited.
		edit = false;

		setEnable(true);
		controlPanel.setValues();
		viewCanvas.mach();
		isChanging = false;
	}
	} finally {
		isChanging = false;
	}
	
}

public void doStep(int color,StepRepeat stepR) {					// Do the step & repeat calculation for one color
	isChanging = true;
	// doIt blocks a second start while a calculation is still running, for example from repeated
	// clicks.
	if(!doIt){														// if Step & repeat is not yet running, then doit
		doIt = true;
		// The current parameters are written before each calculation.
		paFi.WriteFile(this);
		setToWait(true);
		stepR.DoIt(color,true);
		if(stepR.error) {
			String[] txt = new String[4];
			txt[0] = dlanguage.text[33];
			txt[1] = stepR.errorinfo;
			setMessage(txt);
		}
		setToWait(false);
		doIt = false;
	}
	isChanging = false;
}

//*******************Item listener*************************
public void itemStateChanged(ItemEvent e)  {
	if(isChanging) return;
	int state = e.getStateChange();
	Object o = e.getSource();

	if(o == mi2_1_1) {																			// language 0 selected
		if (state == ItemEvent.SELECTED) {														// this item been selected
			deflts.Language = 0;
			// setState(false) fires a DESELECTED event for the other item. That nested call
			// changes no setting but still ends in setStrings.
			mi2_1_2.setState(false);
			mi2_1_3.setState(false);
			propChange = true;
		}
	}
	else if(o == mi2_1_2) {																	// language 1 selected
		if (state == ItemEvent.SELECTED) {
			deflts.Language = 1;
			mi2_1_1.setState(false);
			mi2_1_3.setState(false);
			propChange = true;

		}
	}
	else if(o == mi2_1_3) {																	// language 2 selected
		if (state == ItemEvent.SELECTED) {
			deflts.Language = 2;
			mi2_1_1.setState(false);
			mi2_1_2.setState(false);
			propChange = true;
		}
	}
	else if(o == mi2_2_1) {																	// first unit selected
		if (state == ItemEvent.SELECTED) {
			unit = dlanguage.text[30];
			mi2_2_2.setState(false);
			propChange = true;
		}
	}
	else if(o == mi2_2_2) {																	// second unit selected
		if (state == ItemEvent.SELECTED) {
			unit = dlanguage.text[31];
			mi2_2_1.setState(false);
			propChange = true;
		}
	}
	// This runs for every item event, including deselections. It reloads the language and relabels
	// the whole window.
	setStrings();
}

//*******************action listener*************************
public void actionPerformed(ActionEvent e)  {
	if(isChanging) return;
	Object o = e.getSource();
	DlrgObject dlO = getActualElement();

	if(o == mi1_1) {doOpen();}
	else if(o == mi1_2)  {																		// save parameter
		paFi.WriteFile(this);
		String[] txt = new String[4];
		txt[0] = dlanguage.text[72] + paFi.filename;
		txt[1] = dlanguage.text[73];
		setMessage(txt);
	}
	else if(o == mi1_4)  {doQuit();}															// quit this - update properties and other defaults if needed

	else if(o == mi3_2) {																			// about
		String[] txt = new String[8];
		txt[0] = dlanguage.text[52];																// the "real" about information
		txt[1] = dlanguage.text[53] + " " + dProp.Version;										
		txt[2] = dlanguage.text[91];
		txt[3] = dlanguage.text[92];
		txt[4] = dlanguage.text[93];
		txt[5] = dlanguage.text[94];
		txt[6] = dlanguage.text[95];
		Esko_Intro intro = new Esko_Intro(glf,this,myf);
		EGVersion coreVer = EGVersionFactory.fromIncFile(evo.getVerIncPath());
		intro.init(coreVer,0,7,22,txt);
	}
	else if(o == mi3_1) {																			// help
		if(isHelp) setMessage(dlanguage.text[78]);
	}
	else if(o == mi1_3) {paFi.PrintFile(this,colorNr,false);}									// Print the actual colorimage
	else if(o == mi1_6) {paFi.PrintFile(this,1,true);}											// Print the whole job
	else if(o == mi1_5) {doLoadParameter();}													// load a parameter job
	else if((o==bt) | (o==mi1_7)) {StepRepeat stepR = new StepRepeat(this);doStep(colorNr,stepR);}				// Calculate this layout image
	else if(o==mi1_8) { 																		// Calculate this layout and every other
		StepRepeat stepR = new StepRepeat(this);
		// All colors share one StepRepeat and run one after another. Each doStep first writes the
		// parameter file.
		for(int n=1;n<=NumberOfColors;n++){
			doStep(n,stepR);
		}
	}
	else if(o==mi2_3) {																			// View the loaded image in Screenview
		NetTbl nt = new NetTbl();
		String localPath = nt.toLocalPath(CustomPath);
		String ifile[] = new String[1];
		ifile[0] = localPath + dlO.dfo.getName();
		viw = new ScreenView(evo,ifile);														// start the (net-capable) viewer
		viw.setChild();
		viw.pack();
		viw.setVisible(true);
	}
	else if(o==mi2_4) {																			// View all loaded images in Screenview
		NetTbl nt = new NetTbl();
		String localPath = nt.toLocalPath(CustomPath);
		GFileObject gf[]= new GFileObject[NumberOfColors];
		String ifile[] = new String[NumberOfColors];
		DlrgObject dl;
		for(int i=0;i<NumberOfColors;i++){
			dl = getElementAt(i+1);
			ifile[i]= localPath + dl.dfo.getName();
		}
		viw = new ScreenView(evo,ifile);														// start the (net-capable) viewer
		viw.setChild();
		viw.pack();
		viw.setVisible(true);
	}
	
	else if(o==mi2_5) {																			// View the result image
		StepRepeat stepR = new StepRepeat(this);
		// Passes false where the calculate actions pass true. A viewer opens only when a result
		// image name is set.
		stepR.DoIt(colorNr, false);															// calculate the result image
		if(stepR.resultImage!=null) {
			String ifile[] = new String[1];
			ifile[0] = stepR.resultImage;
			viw = new ScreenView(evo,ifile);																												// start the (net-capable) viewer
			viw.setChild();
			viw.pack();
			viw.setVisible(true);
		}
	}

	else {																						// roller templates
		if((rolT!=null) & (rolT.templates.size()>0)){
			for(int n=0;n<rolT.templates.size();n++){
				if(o==mi4[n]){
					DlrgObject dl = (DlrgObject)rolT.templates.elementAt(n);
					// Picking a template applies it to every loaded color and marks the job as
					// edited.
					for(int i=1;i<=NumberOfColors;i++){
						dlO = getElementAt(i);
						dlO.setToDefault(dl);
						setElementAt(dlO,i);
					}
					edit = true;
				}
			}
		}
		// Panels and enable states are refreshed after any action that is not handled above.
		setEnable(true);
		controlPanel.setValues();
		viewCanvas.mach();
	}
}

class MDListener extends MouseAdapter {	// browse all colors
	public void mouseReleased(MouseEvent e) {
		Object o = e.getSource();

		if(o==forward){
			System.out.println("Dlrg().mouseReleased() forward colorNr=" + colorNr);
			colorNr++;
			// colorNr is clamped to the range 1 to NumberOfColors. The panel, canvas and arrow
			// states are then refreshed for the new color.
			if(colorNr > NumberOfColors) colorNr = NumberOfColors;
			System.out.println("Dlrg().mouseReleased() colorNr now =" + colorNr);
		}
		else if(o==backward){
			colorNr--;
			if(colorNr < 1) colorNr = 1;
		}
			controlPanel.setValues();
			viewCanvas.mach();
			setEnable(true);
	}
}

/**
 * Each resize repacks the window to its preferred size and moves it back to the location held in
 * the defaults.
 */
class CDListener extends ComponentAdapter {						// relocate if the main window is resized
	public void componentResized(ComponentEvent e) {
		if(isChanging) return;
		relocate();
	}
}

class M1histListener implements ActionListener {				// Keep track of used parameter files
	public void actionPerformed(ActionEvent ev) {
		String arg= ev.getActionCommand();							// Handle the History menu here
		// -1 means the command is not a history entry.
		int i = hpa.getItem(arg);
		if(i==-1) return;
		String wert = hpa.getItem(i);
		System.out.println("Historylistener: Item=" + wert);
		doLoadParameter(wert);								// loades the parameter from specified file, full path
	}
}

private void doQuit() {
	String txt[];
	// Properties are saved on every quit, whether or not anything changed.
	dProp.SaveProperties();
	Alarmbox al;
	if(edit){
		txt = new String[4];
		txt[0] = dlanguage.text[89];
		txt[1] = dlanguage.text[90];
		// Style 2 asks for a confirmation. The parameter file is written only when the user
		// confirms.
		al = new Alarmbox(null,this,txt,Alarmbox.CONFIRMATION);
		if(al.OK) {
			paFi.WriteFile(this);
		}
	}
	// The screen position is stored in the defaults before they are saved, so the next start opens
	// at the same place.
	Point po = getLocationOnScreen();
	deflts.dllocx = po.x;
	deflts.dllocy = po.y;
	System.out.println("new location=" + po);

	// The defaults file is written only after a job edit or a language or unit change.
	if(edit | propChange) {
		deflts.saveDefault(evo.Home+File.separator,dProp.FileDefault);
	}
	if(!hpa.saveHistory(evo.Home + File.separator + dProp.historyname,0)) {
		this.setMessage("Can not save History file!");
	}
	log.writeLog("------------> DLRG WAS CLOSED <---------------");
	log.closeLog();
	// In child mode only this window is closed. Standalone mode ends the whole process.
	if(child) {
		super.dispose();
	}
	else {
		dispose();
		System.exit(0); 
	}
}
/*****************************************************************************/
private void relocate(){														// pack and move the window to the saved location
	// The window is packed before it is placed, so it always takes its preferred size at the saved
	// location.
	pack();
	int w = getSize().width;
	int h = getSize().height;
	System.out.println("relocate size: w,h=" + w + ", " + h);
	super.setLocation(deflts.dllocx,deflts.dllocy);								// put this in the correct position
}

private void dsetTitle(){
	super.setTitle(dlanguage.text[25]);
}

private void setStrings(){
	
	// Like the constructor, this exits the process when the language file cannot be read.
	if(!dlanguage.readLanguage(deflts.Language)){
		System.out.println("Kann die Sprachdatei nicht lesen !");
		System.exit(0);
	}
	updateMenubar();
	bt.setText(dlanguage.text[24]);
	super.setTitle(dlanguage.text[25]);
	controlPanel.updatelanguage();
	setEnable(true);
}

public void setMessage(String text){
	String txt[] = new String[2];
	txt[0] = text;
	setMessage(txt,"");
}

public void setMessage(String text[]){
	setMessage(text,"");
}

public void setMessage(String text[],String quitt){					// show the message in an Alarmbox
	Alarmbox a = new Alarmbox(null,this,text,Alarmbox.ALARM);
}

public boolean isSupported(String extension){
	return Converter.isValidImage(extension);
}

/**
 * Collects one file per color number for the chosen name: same basename and same extension as the
 * selected file. The first file found for a number is kept. The selected file also becomes the
 * current element's file object.
 */
public Vector findAllBasefiles(String dir,String name){					// finds all basefile types, to build the job. Returns a Vector of DfileObjects
	String lis[];															// or an empty vector if the current image can not be found
	DlrgObject dlO = getActualElement();
	Vector colors = new Vector();
	dlO.dfo = new DFileObject();
	// An unsupported or unparsable name gives an empty vector, and doOpen then keeps the old job.
	if(!dlO.dfo.setName(name) || !isSupported(dlO.dfo.extension)) {
		setMessage(dlanguage.text[81]);
		return colors;
	}
	File fdes = new File(dir);
	lis = fdes.list();
	for(int n=0;n<lis.length;n++){
		File f = new File(dir,lis[n]);									// build so the whole pathname
		if(f.isFile()){
			DFileObject dfox = new DFileObject();
			if(dfox.setName(lis[n]) && dfox.basename.equals(dlO.dfo.basename) & isSupported(dfox.extension)) {
				int index = colorNumberExists(colors,dfox);				// check whether this colornummer exists, returns -1 if not, the index if exists
				// Files with the same basename but another extension are left out, so a job never
				// mixes TIFF and LEN colors.
				if((index<=-1) && dfox.extension.equalsIgnoreCase(dlO.dfo.extension)) {
					colors.addElement(dfox);
				}
			}
		}
	}
	return colors;
}

private int colorNumberExists(Vector v,DFileObject dfox){		// returns the index of this colornummer, or -1 if not yet used
	System.out.println("colorNumberExists() teste this:" + dfox.getName() + " v.size()=" + v.size());
	for(int n=0;n<v.size();n++){
		DFileObject vfo = (DFileObject)v.elementAt(n);
		// Color numbers are compared, not names, so a second file with the same number is skipped.
		if(vfo.nr==dfox.nr) return n;
	}
	return -1;
}
/**
 * Returns null after showing a message when there is not enough memory for w*h ints.
 */
public int[] allocateBuffer(int w,int h){					// allocate buffer to hold w * lines of h lines pels
 	int[] pi = null;
 	try {
	 	pi = new int[w*h];										// check if we have enough memory
	}
	catch(OutOfMemoryError e) {
		this.setMessage(("OutOfMemory !"));
	}
	return pi;
}

/**
 * The first selected file becomes the current file object. Every other selected file must have the
 * same basename, or a message is shown and false is returned.
 */
private boolean checkFileNames(GFileObject[] gfo){						//  this only checks wether actual DLRG file and the loaded one are equal
	DlrgObject dlO = getActualElement();								// all selected files must have the basename of the first one
	String name = gfo[0].getFilename();
	DFileObject dfo = new DFileObject();
	dfo.setName(name);
	boolean valid = Converter.isValidImage(name);
	if(!dfo.setName(name) | !valid) {
		setMessage(dlanguage.text[81]);
		return false;													// return false, if this is no basefile
	}
	else {
		dlO.dfo = dfo;													// so this becomes the actual DFileObject
		DFileObject dfox = new DFileObject();
		for(int n=1;n<gfo.length;n++){
			if(!dfox.setName(gfo[n].getFilename())) return false;
			if(!dfox.basename.equals(dlO.dfo.basename)) {
				setMessage(dlanguage.text[82]);
				return false;
			}
		}
	}
	return true;
}

public void setChild(){
	child = true;
}
public static void main(String [] p) {

	EnvironmentObject evo = new EnvironmentObject(null);
	evo.init();

 	DLRG window = new DLRG(evo);
	window.dsetTitle();
	window.pack();
	// Construction already cleared isChanging. Setting it again here keeps the listeners active
	// even if an earlier step changed it.
	window.isChanging=false;
	window.setVisible(true);
}
}
