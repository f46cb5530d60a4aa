/*
 * Provides a Swing window for building a list of bitmap images, adjusting each image's settings on
 * four tabbed panels, and converting the list into one output file. Accepted images are stored in
 * slots of the static DoIt object `dot`, whose arrays are indexed by image number and whose
 * NumberOfImages and imageNr fields all panels read. Jobs are saved and loaded through JobBitblt,
 * and recent jobs appear at the end of the File menu through PastHandler. The constructor must
 * build the menu bar before PastHandler, since PastHandler takes the File menu. It must also
 * create the panels before the first setEnable call, which touches both menus and panels. While
 * isChanging is true, itemStateChanged ignores checkbox events raised by the code itself.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.GFileDialog;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.Message;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.PastHandler;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.View.ScreenView;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Acts as the listener for most menu items, the convert button and all option checkboxes; history
 * entries and Help items have their own inner listeners.
 */
public class Bitblt extends JFrame implements ItemListener, ActionListener {
    /**
     * Point size handed to the GLF built in the constructor, which replaces the one taken from the
     * environment object.
     */
    int FONTSIZE=14;
    JTabbedPane tbp;
    boolean standAlone;
    boolean enabled;
    /**
     * Held true through the constructor, setValues and the checkbox resets in doLang.
     */
    boolean isChanging;         // if enabled no action is triggered for events 
    boolean child=false;		// say's this window is a child of another 
    /**
     * Set after images are added by doLoad and cleared by saving, loading or converting from the
     * menu; doQuitWithInquire saves the job first while it is true.
     */
    boolean edit=false;
    Message mess;
    InputPanel inputPanel;
    GLF glf;
    AdvancedInputs advancedPanel;
    RepeatPanel repPanel;
    OutputPanel outputPanel;
    Properties dProp ;
    BitDefaults bitdef=null;
    Deflts def;
    Language blang;
    ModeDialog modeD = null;
    JobBitblt job;
    NilsC nik;
    /**
     * Static, so every Bitblt in the same JVM shares this path helper.
     */
    static FileNames fna;
    PastHandler hpa;
    /**
     * Static and shared by every Bitblt in the JVM: it holds the image slots, the current image
     * index, the job and output paths, and performs the conversion.
     */
    static DoIt dot;
    Vector drives;
    int VersionCode = 874749993;
    String SystemPath= "";
    String Home = "";
    String CustomPath = "";
    String User = "";
    private String historyname;
    Image icon;
    String Platform="";
    String Os="";
    String OsVer="";
    String JavaVer="";
    
    String Separator=" ";
    String sDir="";
    String sFile="";
    
    JPanel outPanel=new JPanel();
    JPanel bottomPanel=new JPanel();
    JPanel p3;
    /**
     * Text put into the message label at start-up and when messages are cleared; it gives the
     * label its width when the frame is packed.
     */
    String empty = "_____________________________________________________________________";

    JMenuBar mb;
    JMenu m1,m2,m3;
    JMenu m2_1,m2_2;
    JMenuItem mi1_1,mi1_2,mi1_3,mi1_4,mi1_5,mi1_6,mi1_7,mi1_8,mi1_9;
    JMenuItem mi2_3,mi2_4,mi2_5;
    JCheckBoxMenuItem mi2_1_1,mi2_1_2,mi2_1_3,mi2_1_4,mi2_1_5;
    JCheckBoxMenuItem mi2_2_1,mi2_2_2;
    JMenuItem mi3_1,mi3_2;
    /**
     * Ten menu-item slots handed to PastHandler, which uses them for the job history entries at
     * the end of the File menu.
     */
    JMenuItem mi[]=new JMenuItem[10];
    JButton bt;
    JLabel Msgs;
    int language;
    String ClassPath;
    int miIndex;
    EnvironmentObject evo;
    
    /**
     *  The constructor creates the component,
     *  loads the properties,
     *  creates the gui,
     * @param evo the environment object
     * @param standalone boolean, GUI is standalone
     * @param path String, the directory of the image
     * @param image String, the image to load, or null
     */
    public Bitblt (EnvironmentObject evo, boolean standalone,String path, String image) {

    	// Kept true until construction ends, so the checkbox states set by setStates do not reach
    	// itemStateChanged as user choices.
    	isChanging=true;
        this.evo = evo;
        this.glf = evo.glf;  

    	standAlone=standalone;
        JPanel pane= new JPanel();
        // intialise the menubar vector 
        miIndex=0;
        // Clears the ten history slots before they are handed to PastHandler.
        while (miIndex < 10) {
            mi[miIndex] = null;
            miIndex++;
        }    

        Separator =  System.getProperty("file.separator");
        GetSystemPath gsp = evo.gsp;
        SystemPath=gsp.getSystemPath();
        
        ClassPath = gsp.getClassPath();
        Home = gsp.getHome();
        User = gsp.getUser();
        // check version for frame & intro       
        PropertyFile lf = new PropertyFile (evo.Home + File.separator, ".gui.lic", true);
    	String lnce = lf.getProperty ("licence");
    	boolean isV16 = MyFormat.isV16 (lnce);
    	
        MyFormat myf = new MyFormat(isV16);
        Esko_Intro intro = new Esko_Intro(glf,this,myf);
        // The intro is shown while the window is built and is hidden and disposed once the frame
        // has been packed.
        EGVersion coreVer = EGVersionFactory.fromIncFile(evo.getVerIncPath());
        intro.init(coreVer,0,6,22);
        // initialise the System utilities
        fna=new FileNames();
        dProp = new Properties(this);
        //  prepare the Language
        language=0;

        bitdef = new BitDefaults();
        // A failed load is only logged; construction goes on with whatever values bitdef holds.
        if (!bitdef.load(Home+File.separator+".bit.def")) {
            System.out.println("Bitblt: could not load the users save file, use defaults.");
        }

        // standalone? Set language and inital path. 
        language = bitdef.Language;
        // A standalone window uses the language saved in bitdef; an embedded one follows the
        // global Deflts language and shares the environment's defaults.
        if (!standalone) {
            language = Deflts.Language;
            def = evo.def;
        }
        // initialise the contents             
        drives = evo.drives;      // pass drives
        // The first drive's local path is the starting directory for the file dialogs, so the
        // drive vector must not be empty, or elementAt throws.
        NetTbl.Drive  drive = (NetTbl.Drive) drives.elementAt(0);
        CustomPath=drive.getLocalPath();
        System.out.println("Bitblt:INIT: CustomPath=" + CustomPath);

        // History of recently used jobs, read here and written back by doQuit.
        historyname=Home+File.separator+".bblt.sav";
        setLocation(bitdef.Bitlocx, bitdef.Bitlocy);	// Set window location     
        blang = new Language(language, VersionCode);
        // An unreadable language file ends the whole process, because every label below depends on
        // blang.
        if (blang.getError() == true ) {
          System.out.println("Bitblt:Unable to read the language:" +language);
          System.exit(0);
        }        
        dot = new DoIt(this);
        // Starts at the first image slot and takes the protocol name and memory size from the
        // saved defaults; doProp repeats these two settings.
        dot.imageNr=0;
        dot.protokoll=".bit.prot";
        dot.Memosize=bitdef.momem;
        job = new JobBitblt(this);
        glf = new GLF (FONTSIZE, "Batang");
        Color bg = glf.bg;
        
        this.setBackground(bg);
        pane.setBackground(bg);
        pane.setLayout(new BorderLayout());
         // create the MenuBar
        mb = new JMenuBar();
        mb.setBackground(glf.bg);
        // Must come before PastHandler, which receives m1, and before setEnable, which reads every
        // menu item.
        setMenubar();
        // Add history from file 
        ActionListener alh = new M1histListener();
        // History entries are added to m1 below the last separator; choosing one calls
        // M1histListener with the entry's text.
        hpa=new PastHandler(m1, mi, alh,File.separator,User,CustomPath,".job");
        hpa.setAmount(Properties.MaxJobs);
        if (!hpa.loadHistory(historyname)) {
            System.out.println("Unable to load the history file:|"+Home+"|"+".bblt.sav"+"|");
        }
        
        // create the Tabbed Panel
        tbp = new JTabbedPane(SwingConstants.TOP);
        tbp.setBackground(glf.bg);
        // create the layouts
        GridBagLayout gbag= new GridBagLayout();
        GridBagConstraints co = new GridBagConstraints();
        
        
        // create the bootom panel
        bottomPanel.setLayout(new BorderLayout());
        co.fill = GridBagConstraints.BOTH; 
        co.weightx = 1.0;
        co.weighty = 1.0;
        co.gridwidth=1;
        co.gridheight=1;
        co.anchor= GridBagConstraints.CENTER;
        co.gridwidth = GridBagConstraints.REMAINDER;
        
        // add the button
        JPanel p1 = new JPanel();
        p1.setBackground(glf.bg);
        bt = new JButton(blang.getText(2));
        bt.setBackground(glf.bg);
        bt.setFont(dProp.font);
        bt.addActionListener(this);
                   
        p1.add(bt);
        co.gridx=0; co.gridy=1;
        gbag.setConstraints(p1,co);
        bottomPanel.add("South", p1);
        // add the message label and produce p3
        co.gridx=0; co.gridy=0;
        co.gridwidth=1;
        co.anchor= GridBagConstraints.EAST;
        p3 = new JPanel();
        p3.setBackground(glf.bg);
        Msgs = new JLabel(empty);
        Msgs.setFont(new Font("Helvetica",Font.PLAIN,16));
        Msgs.setBackground(glf.bg);
        Msgs.setForeground(glf.fg);
               
        p3.add(Msgs);            
        gbag.setConstraints(p3,co);
        bottomPanel.add("Center", p3);

        // Wraps the message label and colours alarm messages with the GLF alarm colour.
        mess = new Message (Msgs, glf.alcol);
        
        // initialise the panels
        inputPanel = new InputPanel(this);
        advancedPanel = new AdvancedInputs(this);
        repPanel= new RepeatPanel(this);
        outputPanel = new OutputPanel(this);
        tbp.add("Inputs",inputPanel);
        tbp.add("Repeats",repPanel);
        tbp.add("Advanced",advancedPanel);
        tbp.add("Outputs",outputPanel);
        
        pane.add("North", tbp);
        pane.add("Center", bottomPanel);
        setDefaultCloseOperation (JFrame.DO_NOTHING_ON_CLOSE);
        
        // Enables the menus for the first time; one of the two branches below applies the final
        // state.
        setEnable(true);
        // add the window iocon
        try {
            icon = Converter.loadResourceImage(this, "bitblt.gif");
            setIconImage(icon);
        }
        catch (Exception e) {
            System.out.println("Can not set the Icon image");
        }
        // go on creating the message standard labels
        dsetTitle();
        mess.setMessage (empty,5,1);
        setStates(); 

        // An image given on start is checked into the next free slot with its clip reset, then all
        // panels show it and the output field is filled.
        if (image != null) {
            // Input File Set or given
            String sDir = path;
            String sFile = image;
            CustomPath=sDir;
            if (!checkImage(sDir, sFile,true)) {
                mess.setMessage(sDir+sFile+" is not a valid Image !",1,5);
            }
            showStatus(dot.imageNr);
            outputPanel.setOutWindow();
            setValues(dot.imageNr);
            setEnable(true);
        } 
        else { 
            // With no image, the panels show slot 0 and setEnable(false) leaves mainly the load
            // and open-job items active.
            updateDisplay(dot.imageNr);
            setEnable(false);
        }
        
        getContentPane().add(pane);
        setJMenuBar(mb);
        // Because the default close operation does nothing, the window's close box goes through
        // the same save-and-confirm path as the Quit item.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {doQuitWithInquire();}
        });       
        pack();

        
        intro.setVisible(false);
        intro.dispose();             
        isChanging=false;
    }

    public String getHome() {
        return (Home);
    }

    /**
     * Refreshes the status of image `no` on the input, advanced and repeat panels; the output
     * panel has no status view.
     */
    public void showStatus(int no) {
    	inputPanel.showstatus(no);
        advancedPanel.showstatus(no);
        repPanel.showstatus ( no);
    }
    
    /**
     * isChanging is held true while the panels are filled, so any handler that checks it, such as
     * itemStateChanged, ignores the events this causes.
     */
    public void setValues(int no) {
        isChanging=true;
        inputPanel.setValues(no);
        advancedPanel.setValues(no);
        repPanel.setValues(no);
        outputPanel.setValues();
        isChanging=false;
    }

    public void updateDisplay(int no) {
        inputPanel.updateDisplay(no);
        advancedPanel.updateDisplay(no);
        repPanel.updateDisplay(no);
    }

    public void setUnitLabel() {
        inputPanel.setUnitLabel();
        advancedPanel.setUnitLabel();
        repPanel.setUnitLabel();
    }

    /**
     * Relabels all panels, menus and the convert button from the current blang; doLang calls it
     * after a language switch.
     */
    public void setStrings(){
        inputPanel.setStrings();
        advancedPanel.setStrings();
        repPanel.setStrings();
        outputPanel.setStrings();
        updateMenubar();
        bt.setText(blang.getText(2));
    }
    
    public JSeparator getSep() {
        JSeparator sep = new JSeparator();
        return (sep);
    }

    /**
     * Adds a Ctrl accelerator only when `key` is not 0; the background is always glf.bg.
     */
    public JMenuItem getMItem (String lab, int key, Color bg, ActionListener act) {
        JMenuItem mi = new JMenuItem(lab);
        if (key != 0)
                mi.setAccelerator(KeyStroke.getKeyStroke(key, java.awt.Event.CTRL_MASK));
        mi.setBackground(glf.bg);
        mi.addActionListener(act);
        return mi;
    }

    //
    // Methode zum erzeugen des Menus
    //
    public void setMenubar(){
        m1 = new JMenu (blang.getText(30), true);
        m1.setBackground(glf.bg);
        mb.add(m1);
        //
        mi1_1 = getMItem(blang.getText(32),0, glf.bg,this);
        m1.add(mi1_1);
        //
        mi1_5 = getMItem(blang.getText(80),0, glf.bg,this);
        m1.add(mi1_5);
        //
        mi1_8 = getMItem(blang.getText(84),0, glf.bg,this);
        m1.add(mi1_8);
        //
        mi1_9 = getMItem(blang.getText(85),0, glf.bg,this);
        m1.add(mi1_9);
        
        m1.add(getSep());
        //
        mi1_2= getMItem(blang.getText(82),0, glf.bg,this);
        m1.add(mi1_2);
        //
        mi1_3 = getMItem(blang.getText(81),0, glf.bg,this);
        m1.add(mi1_3);
        //
        mi1_4 = getMItem(blang.getText(33),0, glf.bg,this);
        m1.add(mi1_4);
        //
        mi1_7 = getMItem(blang.getText(83),0, glf.bg,this);
        m1.add(mi1_7);
        
        m1.add(getSep());
        //
        mi1_6 = getMItem(blang.getText(31),0, glf.bg,this);
        m1.add(mi1_6);
        
        m1.add(getSep());
        // Menumitem2: Options
        m2 = new JMenu (blang.getText(40),false);
        m2.setBackground(glf.bg);
        mb.add(m2);
        //
        m2_1 = new JMenu (blang.getText(41));
        m2_1.setBackground(glf.bg);
        m2.add(m2_1);
        //
        mi2_1_1 = new JCheckBoxMenuItem (blang.getText(37));
        mi2_1_1.setBackground(glf.bg);
        mi2_1_1.addItemListener(this);
        m2_1.add(mi2_1_1);
        //
        mi2_1_2 = new JCheckBoxMenuItem (blang.getText(38));
        mi2_1_2.setBackground(glf.bg);
        mi2_1_2.addItemListener(this);
        m2_1.add(mi2_1_2);
        //
        mi2_1_3 = new JCheckBoxMenuItem (blang.getText(98));
        mi2_1_3.setBackground(glf.bg);
        mi2_1_3.addItemListener(this);
        m2_1.add(mi2_1_3);
        //
        mi2_1_4 = new JCheckBoxMenuItem (blang.getText(99));
        mi2_1_4.setBackground(glf.bg);
        mi2_1_4.addItemListener(this);
        m2_1.add(mi2_1_4);
        //
        mi2_1_5 = new JCheckBoxMenuItem (blang.getText(100));
        mi2_1_5.setBackground(glf.bg);
        mi2_1_5.addItemListener(this);
        m2_1.add(mi2_1_5);
        //
        //
        m2_2 = new JMenu (blang.getText(42));
        m2_2.setBackground(glf.bg);
        m2.add(m2_2);
        //
        mi2_2_1 = new JCheckBoxMenuItem (blang.getText(28));
        mi2_2_1.setBackground(glf.bg);
        mi2_2_1.addItemListener(this);
        m2_2.add(mi2_2_1);
        //
        mi2_2_2 = new JCheckBoxMenuItem (blang.getText(29));
        mi2_2_2.setBackground(glf.bg);
        mi2_2_2.addItemListener(this);
        m2_2.add(mi2_2_2);
        
        m2.add(getSep());
        //
        mi2_3 = getMItem(blang.getText(43),0, glf.bg,this);
        m2.add(mi2_3);
        
        m2.add(getSep());
        //
        mi2_4 = getMItem(blang.getText(93),0, glf.bg,this);
        m2.add(mi2_4);
		
        mi2_5 = getMItem(blang.getText(94),0, glf.bg,this);
        m2.add(mi2_5);
                
        ActionListener hel = new MHelpListener();
        // Menumitem3: Help  
        m3 = new JMenu (blang.getText(34),false);
        m3.setBackground(glf.bg);
        mb.add(m3);
        //
        mi3_1 = getMItem(blang.getText(35),0, glf.bg,hel);
        m3.add(mi3_1);
        //
        mi3_2 = getMItem(blang.getText(36),0, glf.bg,hel);
        m3.add(mi3_2);
    }

    /**
     * Enables items from `st`, the image count and Properties.FullVersion. For example, with
     * FullVersion true, `st` false and no images, only load, open job, quit and the history
     * entries stay enabled. A convert or save item needs `st` and at least one image.
     */
    private void setEnable(boolean st) {
        enabled = st;
        m1.setEnabled(true);
        // Loading is allowed in a restricted version only while the list is still empty.
        mi1_1.setEnabled(Properties.FullVersion | (dot.NumberOfImages<=0));
        hpa.setEnable(Properties.FullVersion);
        mi1_2.setEnabled((st | (dot.NumberOfImages<=0)) & Properties.FullVersion);
        mi1_3.setEnabled(st& Properties.FullVersion);
        mi1_4.setEnabled(st & (dot.NumberOfImages>0) & Properties.FullVersion);
        mi1_5.setEnabled(st & (dot.NumberOfImages>0) & Properties.FullVersion);
        mi1_6.setEnabled(true);
        mi1_7.setEnabled(st & (dot.NumberOfImages>0) & Properties.FullVersion);
        mi1_8.setEnabled(st & (dot.NumberOfImages>0));
        mi1_9.setEnabled(st & (dot.NumberOfImages>0));

        // Options Menu
        m2.setEnabled(st);
        m2_1.setEnabled(st);
        m2_2.setEnabled(st);
        
		// The unit checkboxes follow bitdef.unit: a value starting with "m" checks the millimetre
		// item, any other value checks the inch item.
		if (bitdef.unit.startsWith("m")) {
            mi2_2_1.setState(true);
            mi2_2_2.setState(false);
        } 
		else {
            mi2_2_2.setState(true);
            mi2_2_1.setState(false);
        }
        mi2_3.setEnabled(st);
        mi2_4.setEnabled(st&(dot.NumberOfImages>0));
        // Viewing the output needs an output file name from an earlier conversion or job.
        mi2_5.setEnabled(st&(dot.oFile != null));
        // Help Menu
        m3.setEnabled(false);
        mi3_1.setEnabled(false);
        mi3_2.setEnabled(false);
        bt.setEnabled(st & (dot.NumberOfImages > 0));
        inputPanel.setEnable(st & (dot.NumberOfImages > 0));
        advancedPanel.setEnable (st & (dot.NumberOfImages > 0));
        outputPanel.setEnable(st & (dot.NumberOfImages > 0));
        repPanel.setEnable(st & (dot.NumberOfImages> 0));
           
    }

    public void updateMenubar() {
        m1.setText(blang.getText(30));
        mi1_1.setText(blang.getText(32));
        mi1_2.setText(blang.getText(82));
        mi1_3.setText(blang.getText(81));
        mi1_4.setText(blang.getText(33));
        mi1_5.setText(blang.getText(80));
        mi1_6.setText(blang.getText(31));
        mi1_7.setText(blang.getText(83));
        
        mi1_8.setText(blang.getText(84));
        mi1_9.setText(blang.getText(85));
        m2.setText(blang.getText(40));
        m2_1.setText(blang.getText(41));
        mi2_1_1.setText(blang.getText(37));
        mi2_1_2.setText(blang.getText(38));
        mi2_1_3.setText(blang.getText(98));
        mi2_1_4.setText(blang.getText(99));
        mi2_1_5.setText(blang.getText(100));
        m2_2.setText(blang.getText(42));
        mi2_2_1.setText(blang.getText(28));
        mi2_2_2.setText(blang.getText(29));
        mi2_3.setText(blang.getText(43));
        
        mi2_4.setText(blang.getText(93));
        mi2_5.setText(blang.getText(94));
                
        m3.setText(blang.getText(34));
        mi3_1.setText(blang.getText(35));
        mi3_2.setText(blang.getText(36));
    }
    
    /**
     * Splits `in` the way loadJobN does, into a directory part ending in Separator and a file
     * part. The file name alone is returned when the directory equals CustomPath; otherwise
     * fna.displayPath builds the text from the full path and user.
     */
    private String setJobname(String in) {
    	 int chr = Separator.charAt(0);
    	 String left = fna.stripExt(in, chr).concat(Separator);
         String right = fna.stripBase(in, chr);
         if (left.equals(CustomPath)) { 
         	return (right);
         }
         else {
         	return(fna.displayPath(in, User));
         }
    }
    
    /**
      * load an image 
      */
    private void doLoad() {
        // Clears the shared fields so a cancelled dialog leaves no path from an earlier call.
        sDir="";
        sFile="";
        GFileObject gfo[];
        int gfMode = 260;
        GFileDialog gfd;
        gfd = new GFileDialog(evo,this, SystemPath,blang.getText(32),
        	gfMode,false,false,false);
            
        gfd.setFilename("");
        gfd.setDirectory(CustomPath);
        System.out.println("Bitblt: doLoad: CustomPath="+CustomPath);
        gfd.setImageFilter();
		gfd.setVisible(true); 
        // More than one file may be chosen; nn stays 0 when the dialog returns no file array.
        sDir = gfd.getDirectory();
        int nn=0;
        //          
        if ((gfo=gfd.getFile()) != null) {
            nn=gfo.length;
        }
        gfd.dispose();
        // A cancelled dialog returns no directory, so nothing changes.
        if ( sDir != null) {
        	// end with the correct seperator
        	if (!sDir.endsWith(Separator)) {	// add a file separator if necessary
				sDir = sDir.concat(File.separator);
			}
        	CustomPath = sDir;	// remember this path as future standard Path
            for (int i=0; i<nn; i++) {
                // The "loaded" message is shown first and is replaced when checkImage rejects the
                // file; each accepted file takes the next slot, and imageNr ends on the last one
                // accepted.
                mess.setMessage ("Image "+gfo[i].getFilename()+" loaded !",5,1);
                if (!checkImage(sDir,gfo[i].getFilename(),true)) {
                    mess.setMessage(sDir+gfo[i].getFilename()+" is not a valid Image !",1,5);
                }
            }
            showStatus(dot.imageNr);
            setValues(dot.imageNr);
            outputPanel.setOutWindow();
            setEnable(true);           
            edit=true;
        }
    }
        
    /**
     * When the job was edited in a standalone full version, it is saved before the user confirms.
     * With no job path yet, saveJobfile opens a Save dialog. Declining the confirmation keeps the
     * window open.
     */
    private void doQuitWithInquire() {
        String txt[]=new String[2];
        System.out.println("Bitblt: edit="+edit);
        if (edit && standAlone && Properties.FullVersion) {
            System.out.println("Bitblt: job was edited, save first : "+dot.jPath+dot.jFile);
            saveJobfile(dot.jPath,dot.jFile);
        }
        
        txt[0] = blang.getText(96);
        Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION);
        if (!al.OK) {
            return;
        }
        doQuit();
    }
    
    /**
     * The history is saved first, then the language choice is stored when standalone. A child
     * window is only disposed, while a top-level one exits the JVM.
     */
    private void doQuit() {
        if (!hpa.saveHistory(historyname,0)) {
			mess.setMessage ("Can not save History file!",1,5);
            System.out.println("Bitblt:Can not save History !");
		}
        if (this.standAlone) {
            bitdef.Language =  language;
            if (!bitdef.save()) {
                System.out.println("Bitblt: could not save the user properties, use defaults.");
            }
        }
        if (child) {
            super.dispose();
        }
        else {
            System.exit(0);
        }
    }

 /*****************************************************************
 *
 * Window Mode Listeners
 *
 ****************************************************************/

	class M1histListener implements ActionListener {
			/**
			 * The action command is the history entry's displayed text, which loadJobN maps back
			 * to a stored path.
			 */
			public void actionPerformed(ActionEvent ev) {
            String arg=ev.getActionCommand();
            loadJobN(arg);
    	}
	}

   /**
    * Language items map to codes in menu order 0, 1, 4, 2, 3, the same mapping setStates uses in
    * reverse. Unit items set bitdef.unit, uncheck the other unit, and refresh values and labels in
    * the new unit.
    */
   public void itemStateChanged(ItemEvent e) {
   	
   	    if (isChanging) return;
        
        if (e.getSource() == mi2_1_1) { language = 0; doLang(); }
        else if (e.getSource() == mi2_1_2) { language = 1; doLang(); }
        else if (e.getSource() == mi2_1_3) { language = 4; doLang();}
        
        else if (e.getSource() == mi2_1_4) { language = 2; doLang(); }
        else if (e.getSource() == mi2_1_5) { language = 3; doLang(); }
        
        else if (e.getSource() == mi2_2_1) {
            bitdef.unit="mm";
            mi2_2_2.setState(false);
            mi2_2_1.setState(true);
            setValues(dot.imageNr);
            setUnitLabel();                      
        }
        else if (e.getSource() == mi2_2_2) {
            bitdef.unit="inch";
            mi2_2_1.setState(false);
            mi2_2_2.setState(true);
            setValues(dot.imageNr);
            setUnitLabel();
        }
    }

	/**
	 * Menu items and the button are handled in two independent if chains; a source can match at
	 * most one branch.
	 */
	public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        if (o == mi1_1)  { doLoad();}
        else if (o == mi1_8) {
            setEnable(false);
            startCon(false);
            edit=false;
            setEnable(true);
        }
        else if (o == mi1_9) {
            setEnable(false);
            startCon(true);
            edit=false;
            setEnable(true);
            
        }
                
        else if (o == mi1_4) {
            saveJobfile(dot.jPath,dot.jFile);
            edit=false;
        }
        else if (o == mi1_7) {
            saveJobfile(null,null);
            edit=false;
        }
        else if (o == mi1_5) {
            dot.deleteEntry();
            showStatus(dot.imageNr);
            setValues(dot.imageNr);
            outputPanel.setOutWindow();
            setEnable(true);            
        }
        else if (o == mi1_3) {
            job.newJob();
            edit=false;
            showStatus(dot.imageNr);
            setValues(dot.imageNr);
            outputPanel.setOutWindow();
            setEnable(true);            
        }
        else if (o == mi1_2) { loadJob(null,null); }
        else if (o == mi1_6) doQuitWithInquire();
        else if (o == bt) {
            setEnable(false);
            startCon(false);
            setEnable(true);
        }
        
        if (o == mi2_3)
            doMode();
        else if (o == mi2_4) {
            mi2_4.setEnabled(false);
            mi2_5.setEnabled(false);
            String ifile[] = new String[1];
            ifile[0] = dot.ipath[dot.imageNr]+dot.inames[dot.imageNr];
            ScreenView viw = new ScreenView(evo,ifile);
            viw.setChild();
            viw.pack();
            viw.setVisible(true);
            mi2_4.setEnabled(true);
            mi2_5.setEnabled(true);
        }
        else if (o == mi2_5) {
            mi2_5.setEnabled(false);
            mi2_4.setEnabled(false);
            System.out.println("Outfile = "+dot.oPath+dot.oFile);                
            String ifile[] = new String[1];
            ifile[0] = dot.oPath+dot.oFile;
            ScreenView viw = new ScreenView(evo,ifile);
            viw.setChild();
            viw.pack();
            viw.setVisible(true);
            mi2_5.setEnabled(true);
            mi2_4.setEnabled(true);
            
        }
    }
        
    /**
     * The mode dialog is created on first use and then reused, with its display refreshed before
     * each showing.
     */
    private void doMode() {
        mess.setMessage ("Mode Dialog starting",5,2);
        if (modeD == null)
            modeD = new ModeDialog(this);
        modeD.updateDisplay();
        modeD.setVisible(true);
    }

   
    
    /**
     * setStates runs under isChanging because setting checkbox states fires item events that would
     * otherwise re-enter itemStateChanged. The frame is repacked since the new texts can change
     * widths.
     */
    private void doLang() {
        isChanging=true;
        setStates();
        isChanging=false;
        Language nl = new Language(language, VersionCode);
        // A language whose file cannot be read keeps the texts shown so far.
        if (nl.getError()) return;
        blang = nl;
        setStrings();
        setUnitLabel();
        if (modeD != null)
            modeD.setStrings();
        dsetTitle();
        pack();
    }


    /**
     * Clears all five language checkboxes, then checks the one for `language`; an unknown code
     * leaves none checked.
     */
    private void setStates() {
        mi2_1_1.setState(false);
        mi2_1_2.setState(false);
        mi2_1_3.setState(false); 
        mi2_1_4.setState(false);
        mi2_1_5.setState(false); 
        
        switch (language) {
            case 0 : mi2_1_1.setState(true); break;
            case 1 : mi2_1_2.setState(true); break;
            case 2 : mi2_1_4.setState(true); break;
            case 3 : mi2_1_5.setState(true); break;
            case 4 : mi2_1_3.setState(true); break;
            default: break; 
        }
    }

        /**
         * Recreate the properties and reset the protocol settings
         */
    private void doProp() {
        dProp = new Properties(this);
        dot.protokoll=".bit.prot";
        dot.Memosize=bitdef.momem;
    }

    /**
     * The Help items are registered here; they stay disabled in every state setEnable sets.
     */
    class MHelpListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            if ( ev.getSource() == mi3_1 || ev.getSource() == mi3_2) {}    
        }
    }
                
    // save the job; ask for a place to save the file if path or file is not given
    // in - String Job path
    // in - String Job file
    private void saveJobfile(String path, String file) {
        // flg marks that the target came from the dialog, and only then is the history updated.
        String sDir,sFile;
        boolean flg=false;

        // When both arguments are given, the values come from dot.jPath and dot.jFile.
        if (path == null || file == null) {
            GFileDialog gfd;
            int gfMode = GFileDialog.SAVE;
            GFileObject gfo[];
            gfd = new GFileDialog(evo,this, SystemPath,blang.getText(32),gfMode,false,false,false);
            gfd.setFilename("");
            gfd.setDirectory(CustomPath);
            gfd.setTitle("Save Job");
            gfd.addFilter("*".concat(".job"));
            gfd.selectFilter("*".concat(".job"));
            gfd.setVisible(true); 
            sDir = gfd.getDirectory();
            if ((gfo=gfd.getFile()) != null) {
                sFile = gfo[0].getFilename();
            }            
            else sFile=null;
            gfd.dispose();
            flg=true;  
        }
        else {
            sDir = dot.jPath;
            sFile=dot.jFile;
        }

        // A null or empty directory or file means the dialog was cancelled, and nothing is saved.
        if ( sDir != null & sFile != null) {
            if (sDir.length() > 0 & sFile.length() > 0) {
                // saveJob returns the file name it used, or null on failure; the history entry is
                // built from that returned name.
                sFile=job.saveJob(sDir,sFile);
                if (sFile == null) {	
					mess.setMessage ("SaveJob not possible !",1,5);
                }
                else if (flg) {	// update history
                    // The first history entry is removed before the saved job is added.
                    hpa.removeItem(0);
                    hpa.addItem(sDir+sFile);
                }
            }
        }
    }
    
    /**
     * Finds the entry's index from its displayed text (-1 when unknown), reads the stored full
     * path at that index, and splits it into a directory ending in Separator and a file name.
     */
    private void loadJobN(String item) {
        int i = hpa.getItem(item);
        if (i == -1) return;
        String wert = hpa.getItem(i);
        int chr = Separator.charAt(0);
        String path = fna.stripExt(wert, chr).concat(Separator);
        String file =  fna.stripBase(wert, chr);
        loadJob(path,file);
    }
    
	// load a job; ask for the job file to load if path or file is not given
    // -- in -- String Job path
    // -- in -- String Job file
    private void loadJob(String sDir, String sFile) {
        // The previous enabled state is restored if the dialog is cancelled or no directory and
        // file are available.
        boolean ena=enabled;
		setEnable(false);
		if (sDir == null || sFile == null) {
			GFileDialog gfd;
			int gfMode = GFileDialog.LOAD;
            GFileObject gfo[];
			gfd = new GFileDialog(evo,this, SystemPath,
					blang.getText(82),gfMode,false,false,false);
			gfd.setDirectory(CustomPath);
			gfd.setFilename("");
			gfd.addFilter("*".concat(".job"));
			gfd.selectFilter("*".concat(".job"));
			gfd.setVisible(true); 
			sDir = gfd.getDirectory();
			if ((gfo=gfd.getFile()) != null) {
				sFile = gfo[0].getFilename();
			}            
			else sFile=null;
			gfd.dispose();
			if (sDir == null || sFile == null) {
				setEnable(ena);
				return;	
			}
			else {
				// A job picked in the dialog enters the history before it is loaded.
				String tmp = sDir+sFile;
				hpa.addItem(tmp);
			}
		}
        
		if (sDir != null & sFile != null) {
		// JobBitblt.loadJob takes the file before the directory and returns the loaded file name,
		// or null on failure.
		if ((sFile=job.loadJob(sFile,sDir)) == null) {
			String txt[]=new String[1];
			txt[0]=blang.getText(104);
			new Alarmbox(evo,this,txt,Alarmbox.ALARM);
		}
		else {
            edit=false;
            mess.setMessage("Job " + sFile + " was loaded",2,5);
            // The slot count is set to -1 so that checkImage starts again at slot 0 and
            // re-validates each of the job's n images. It is called with resetClip false, so the
            // clip values loaded from the job are kept.
            int n=dot.NumberOfImages;
            dot.imageNr=0;
            dot.NumberOfImages=-1;
            for (int i=0; i<n; i++) {
            	if (!checkImage(dot.ipath[i],dot.inames[i],false)) {
                    mess.setMessage(dot.ipath[i]+dot.inames[i]+" is not a valid Image!",1,5);
                    // The job's entry keeps its slot, so the next image meets its own settings.
                    if (dot.NumberOfImages < Properties.MaxImages) dot.NumberOfImages=i+1;
            	}
            }
			// Loaded jobs set the default directory for later dialogs, and the first image becomes
			// current.
			CustomPath=sDir;
            dot.imageNr=0;
            showStatus(dot.imageNr);
            setValues(dot.imageNr);
            outputPanel.setOutWindow();
			hpa.addItem(sDir+sFile);
		}
        setEnable(true);
		pack();
	}
	else setEnable(ena);
}    
    
    
/**
 * Start the conversion 
 */
    private void startCon(boolean flag) {
        // With `flag` true, or when no output file is known yet, a Save dialog chooses the output.
        // Otherwise the stored output path and file are reused.
        String txt[]=new String [1];
        sDir=null;
        sFile=null;
        if (dot.NumberOfImages > 0) {
            if (dot.oFile == null || dot.oPath == null || flag) {
				GFileDialog gfd;
				GFileObject gfo[];
				gfd = new GFileDialog(evo,this,SystemPath,
                    blang.getText(97),GFileDialog.SAVE,false,false,false);
                gfd.setFilename("");
                // set a filter if suported ...
                gfd.setDirectory(CustomPath);
                // TIFF output is offered only when the platform supports it; the .len filter is
                // added and selected last, so it is preselected.
                if (GetSystemPath.SUPPORTNATIVETIF) {
                	gfd.addFilter("*.tif");
                	gfd.selectFilter("*.tif");
                }
                gfd.addFilter("*.len");
                gfd.selectFilter("*.len");
				gfd.setVisible(true); 
				sDir = gfd.getDirectory();
                if ((gfo=gfd.getFile()) != null) {
                    sFile = gfo[0].getFilename();
                } 
                // An output equal to any input's directory and file name is refused before
                // anything is written.
                for (int i = 0; i < dot.NumberOfImages; i++) {
                    if (dot.ipath[i].equals(sDir) && dot.inames[i].equals(sFile)) {
                        txt[0] = blang.getText(105);
                        new Alarmbox(evo,this, txt, Alarmbox.ALARM);
                        return;
                    }
                }
            }
            else {
                sDir=dot.oPath;
                sFile=dot.oFile;
            }
            // A cancelled dialog leaves sFile null, which ends in the alarm below instead of a
            // conversion.
            if (sDir != null & sFile != null ) {
                CustomPath=sDir;
                System.out.println("SaveJob: sFile="+sFile);
                dot.oPath = sDir;
                dot.oFile = sFile;
                // A true result from execute is treated as a failed conversion; on success the
                // save items are enabled and the output panel shows the new file.
                if (dot.execute()) {
                    txt[0]=blang.getText(101);
                    new Alarmbox(evo,this, txt, Alarmbox.ALARM);
                }
                else {
                    mess.setMessage ("Image "+sFile+", created.", 2,3);
                	mi1_4.setEnabled(true);
                	mi1_7.setEnabled(true);
                	outputPanel.setValues();
                }
            }
            else {
                txt[0]=blang.getText(106);
                new Alarmbox(evo,this, txt, Alarmbox.ALARM);
            }
        }
        else {
            txt[0]=blang.getText(107);
            new Alarmbox(evo,this, txt, Alarmbox.ALARM);
        }
    }
    
    /**
     * Set D-Window Title (Display Title String)
     */
    private void dsetTitle() {
        super.setTitle(blang.getText(1));
        setTitle(blang.getText(1));
    }

    /**
     * Reads the image header into the next free slot (`selno` equals the current count). Each
     * check that fails raises an alarm and returns false without advancing the count, so the next
     * call reuses and overwrites the partly filled slot. With two images already loaded, selno is
     * 2 and the count becomes 3 on success.
     */
    public boolean checkImage(String sDir, String sFile, boolean resetClip) {
        String txt[]=new String[1];
        int no,selno;
        // Names that Converter does not accept as images are rejected without any alarm.
        if (!Converter.isValidImage(sFile)) {
            return(false);
        }
        // -1 is the marker loadJob sets before re-validating a job's images; it is treated as an
        // empty list.
        if (dot.NumberOfImages == -1) {
            dot.NumberOfImages = 0;
        }
        // check if enough Images are left 
        if (dot.NumberOfImages >= Properties.MaxImages) {
            dot.NumberOfImages=Properties.MaxImages;
            txt[0] = blang.getText(108);
            new Alarmbox(evo,this,txt, Alarmbox.ALARM);
            return (false);
        }
        no=dot.NumberOfImages+1;
        selno=dot.NumberOfImages;
        System.out.println("checkImage:Number of Images is now = "+no);
        // LenHead reads the file's header using the drive table for path lookup; header errors
        // reject the file.
        LenHead lh = new LenHead(sDir, sFile,drives);
        System.out.println("checkImage:Number of Images is now = "+no+" lh.getError()="+lh.getError());
        if (lh.getError()) {
			txt[0]=blang.getText(109);
			new Alarmbox(evo,this,txt,Alarmbox.ALARM);
			return(false);
        }

        dot.Imagesize[selno][0] = lh.getXsize();
        if (dot.Imagesize[selno][0] == 0) {
            txt[0]=blang.getText(110);
            new Alarmbox(evo,this,txt,Alarmbox.ALARM);
            return (false);
        }           
        // With resetClip, the clip end is set to the full image width, and below to the full
        // height.
        if (resetClip) {
            dot.clipXe[selno] = dot.Imagesize[selno][0];
        }            
        dot.Imagesize[selno][1] = lh.getYsize();
        if (dot.Imagesize[selno][1] == 0) {
            txt[0]=blang.getText(111);
            new Alarmbox(evo,this,txt,Alarmbox.ALARM);
            return (false);
        }           
        if (resetClip) {
            dot.clipYe[selno] = dot.Imagesize[selno][1];
        }            
        // The x resolution is the reciprocal of the advance; an advance of 0.01 gives 100. A value
        // that is not positive or not finite is rejected below.
        dot.Imageres[selno][0] = 1.0/(lh.getAdvance());
        if (dot.Imageres[selno][0] <= 0.0 || Double.isInfinite(dot.Imageres[selno][0])) {
            txt[0]=blang.getText(112);
            new Alarmbox(evo,this,txt,Alarmbox.ALARM);
            return (false); 
        }
        dot.Imageres[selno][1] = lh.getYres();
        if (dot.Imageres[selno][1] <= 0.0) {
            txt[0]=blang.getText(113);
            new Alarmbox(evo,this,txt,Alarmbox.ALARM);
            return (false);
        }
        // A type of 0 or less is treated as an unreadable image.
        dot.Imagetype[selno] = lh.getType();
        if (dot.Imagetype[selno] <= 0) {
            txt[0]=blang.getText(114);
            new Alarmbox(evo,this,txt,Alarmbox.ALARM);
            return (false);
        }            
		// The x and y vectors span either the whole image or, when a clip is set, the clip size.
		// For example, clipXa 100 and clipXe 600 give an x extent of 500.
		if (resetClip) {
	   		if (!dot.clip[selno]) {    // only if no clip given
        		dot.xVector[selno][0] = dot.Imagesize[selno][0];
       			dot.xVector[selno][1] = 0.0;
       			dot.yVector[selno][0] = 0.0;
       			dot.yVector[selno][1] = dot.Imagesize[selno][1];
	    	}		
	    	else {
        		dot.xVector[selno][0] = dot.clipXe[selno]-dot.clipXa[selno];
       			dot.xVector[selno][1] = 0.0;
       			dot.yVector[selno][0] = 0.0;
       			dot.yVector[selno][1] = dot.clipYe[selno]-dot.clipYa[selno];
	   		}
		}
        // The slot is committed only after every check passes; the new image then becomes the
        // current one.
        dot.inames[selno] = sFile;
        dot.ipath[selno] = sDir;
        dot.NumberOfImages=no;
        dot.imageNr=selno;
        return (true);
    }   
    
    /**
     * Marks the window as embedded, so quitting disposes it instead of calling System.exit.
     */
    public void setChild() {
        child=true;
    }
    
    /**
     * Collects 25 language texts, in a fixed order, into one array for other components that need
     * translated labels.
     */
    public String[] getLang() {
        String lang[]= new String[25];
        lang[0]=blang.getText(86);
        lang[1]=blang.getText(87);
        lang[2]=blang.getText(88);
        lang[3]=blang.getText(89);
        lang[4]=blang.getText(90);
        lang[5]=blang.getText(91);
        lang[6]=blang.getText(92);
        lang[7]=blang.getText(45);
        lang[8]=blang.getText(46);
        lang[9]=blang.getText(115);
        lang[10]=blang.getText(116);
        lang[11]=blang.getText(117);
        lang[12]=blang.getText(118);
        lang[13]=blang.getText(119);
        lang[14]=blang.getText(120);
        lang[15]=blang.getText(121);
        lang[16]=blang.getText(122);
        lang[17]=blang.getText(123);
        lang[18]=blang.getText(124);
        lang[19]=blang.getText(125);
        lang[20]=blang.getText(126);
        lang[21]=blang.getText(127);
        lang[22]=blang.getText(128);
        lang[23]=blang.getText(129);
        lang[24]=blang.getText(130);
        return(lang);
    }

    /**
     * Bitmap-File-Converter; If Error then Exit(0).
     */
    public static void main(String[] args) {
      
        // Starts as a standalone window with no initial image, so the user begins by loading
        // images or a job.
        EnvironmentObject evo = new EnvironmentObject (null);
        evo.init();
        Bitblt window = new Bitblt(evo, true, null, null);
        window.setVisible(true);
    }
}
