/*
 * Builds a Swing test window that exercises the application's model-backed widgets and reports
 * their changes to the console. The constructor prepares the intro text and menus, fills
 * evo.plates, builds the status lamp models, and then calls createComponents before buildMyPanel,
 * because the layout and the toolbar use the fields that createComponents sets. Widgets send their
 * changes through valueChanged, which picks a branch by comparing the event source with each model
 * field. The plate tree model sends its changes through modelChanged, while buttons and menu items
 * arrive at actionPerformed. Other helpers draw a tiled test pattern through native calls, copy
 * tif files in a background loop, and demonstrate a progress monitor.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.DimensionDisplay;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.IconStatus;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyDropButton;
import com.dorviza.dfs.grapholas.Components.MyPlateTree;
import com.dorviza.dfs.grapholas.Components.MyRadioPanel;
import com.dorviza.dfs.grapholas.Components.MyTextField;
import com.dorviza.dfs.grapholas.Components.MyToggleButton;
import com.dorviza.dfs.grapholas.Components.PlateTreeCombo;
import com.dorviza.dfs.grapholas.Components.PlateTreeTable;
import com.dorviza.dfs.grapholas.Gui.Models.LinecountInputModel;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.CopyFileLocally;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ImageFileView;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.Tools.SwingWorker;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;
import com.dorviza.dfs.grapholas.framework.version.EGVersionFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 *  Class ETest, a test application for the GUI components
 */
public class ETest extends JFrame implements ItemListener, ActionListener, MouseListener, ValueChangeListener, ModelChangedListener {
    JComboBox ch;
    JCheckBox cb;
    JLabel disp, la1, la;
    JButton jbt, bt2, bt3, bt4;
    NKButton nbt2;
    /**
     * ch_index is the plain combo's selected index and is also the initial index of the
     * ComboModel; count is the number of ItemEvents seen since the last reset in itemStateChanged.
     */
    int ch_index = 1, count = 0;
    /**
     * The worker in go() clears this, and doProgress polls it.
     */
    boolean busy = true;         // Set when progress bar is running;
    JFrame parent;
    DimensionTextPanel dtf;
    DimensionDisplay dimd;
    JScrollPane spane, scrollPane;
    MyDropButton bgbutt;
    DimensionModel dm, ddm;
    StateModel sm, bsm, tbsm;
    MyCheckBox mcb;
    ComboModel cm, dcm;
    MyComboPanel mco;
    RadioModel rmo;
    MyRadioPanel mrp;
    MyButton myb;
    MyToggleButton mytb;
    PathModel mdm;
    DirSelectionPanel dsp;
    MyTextField mtf;
    LinecountInputModel tim;
    boolean enabled = false;
    Image icon;
    ProgressMonitor progressMonitor;
    String Home, Host;
    Vector vbu;
    GLF glf;
    String CustomPath;
    /**
     * ImagePanel loads these resources, and paintComponent draws only entry 0.
     */
    String images[] = {"Exposer_Grapholas.png", };
    EnvironmentObject evo;
    MyPlateTree mpt;
    PlateTreeModel ptm;
    IconStatus istat;
    MyJToolTip mytt;
    /**
     * The order is fixed: index 0 is the job lamp and index 1 is the second lamp, as
     * actionPerformed reads them by position.
     */
    ArrayList<LabelModel> statusModels;
    PlateTreeCombo tcom;
    JToolBar jtb;

    /**
     * The root is "Computer", with one child for each file system root returned by File.listRoots.
     */
    protected DefaultTreeModel m_model;
    /**
     * These icons are read by plain file name when the class is initialised, so the file names
     * resolve against the working directory rather than the classpath.
     */
    public static final ImageIcon ICON_COMPUTER =
        new ImageIcon("computer.gif");
    public static final ImageIcon ICON_DISK =
        new ImageIcon("disk.gif");
    public static final ImageIcon ICON_FOLDER =
        new ImageIcon("folder.gif");
    public static final ImageIcon ICON_EXPANDEDFOLDER =
        new ImageIcon("expandedfolder.gif");


    /**
     *  The Constructor
     */
    public ETest(EnvironmentObject evo) {
        this.evo = evo;
        parent = this;
        glf = evo.glf;
        // The licence is read from ".gui.lic" in the home directory, and its value decides the
        // format flag handed to the intro.
        PropertyFile lf = new PropertyFile(evo.Home + File.separator, ".gui.lic", true);
        String lnce = lf.getProperty("licence");
        boolean isV16 = MyFormat.isV16(lnce);
        MyFormat myf = new MyFormat(isV16);
        Esko_Intro intro = new Esko_Intro(evo.glf, this, myf);
        // The array has 14 slots and is filled in order. With a valid core version, slots 2 and 3
        // hold the version and date, messages 221 to 225 go into slots 4 to 8, and ind ends at 9.
        // Without one, the messages go into slots 2 to 6 and ind ends at 7. The remaining slots
        // stay null.
        String text[] = new String[14];
        text[0] = evo.blang.getCopyRightInformation();
        text[1] = VersionInfo.getUiVersion().getVersionStringShort();   // UI version
        if (evo.enableSleeve) text[1] = text[1] + " >Sleeve<";
        int ind = 2;
        EGVersion ver = EGVersionFactory.fromIncFile(evo.getVerIncPath());
        if (ver.isValid()) {
            text[ind++] = "Core version: " + ver.getVersionString();   // Core version
            text[ind++] = "Date: " + ver.getDateString() + "   " +
                        ver.getTimeString();   // Core build date
        }
        text[ind++] = evo.blang.getMessage(221);
        text[ind++] = evo.blang.getMessage(222);
        text[ind++] = evo.blang.getMessage(223);
        text[ind++] = evo.blang.getMessage(224);
        text[ind++] = evo.blang.getMessage(225);
        // The same version file is read a second time, here for intro.init.
        EGVersion coreVer = EGVersionFactory.fromIncFile(evo.getVerIncPath());
        intro.init(coreVer, 3, 3, 22, text);
        // Home and CustomPath both hold the system home. CustomPath is the file chooser's start
        // directory, and Home and Host select the network table in doFileServer.
        GetSystemPath gsp = new GetSystemPath(null);
        CustomPath = gsp.getHome();
        Home = gsp.getHome();
        Host = gsp.getHost();
        parent = this;
        focusTest();
        JMenuBar mb = new JMenuBar();
        // The glf.setColors flag decides, throughout the class, whether the custom colours are
        // applied at all.
        if (glf.setColors) {
            mb.setBackground(glf.mebg);
            mb.setForeground(glf.mbt);
            setBackground(glf.bg);
        }
        JMenu m1 = new JMenu("File", true);
        mb.add(m1);

        // Each item has shortcut 0, so none gets an accelerator, and each sends its action to this
        // frame's actionPerformed.
        JMenuItem m1_1 = getMItem("test", 0, glf.ombgb, this);
        JMenuItem m1_2 = getMItem("test1", 0, glf.ombgb, this);
        JMenuItem m1_3 = getMItem("test2", 0, glf.ombgb, this);
        JMenuItem m1_4 = getMItem("test3", 0, glf.ombgb, this);
        m1.add(m1_1);
        m1.add(getSep());
        m1.add(m1_2);
        m1.add(getSep());
        m1.add(m1_3);
        m1.add(getSep());
        m1.add(m1_4);
        // This must run before createComponents, which passes evo.plates to the plate tree table.
        setPlates();

        // Set Icon
        try {
            icon = Converter.loadResourceImage(this, glf.merger);
            setIconImage(icon);
        } catch(Exception e){ e.printStackTrace(); }
        // Closing the window disposes it and ends the JVM with exit status 1.
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    dispose();
                    System.exit(1);
                }
            }
        );
        statusModels = new ArrayList<LabelModel>();
        // Start job
        ArrayList<ImageIcon> jIcons = new ArrayList<ImageIcon>();
        jIcons.add(new ImageIcon(Converter.loadResourceImage(this, evo.glf.glamp_on)));
        jIcons.add(new ImageIcon(Converter.loadResourceImage(this, evo.glf.glamp_off)));
        LabelModel jobStatus = new LabelModel(jIcons, new Long(1500));
        statusModels.add(jobStatus);
        // Toonemitter
        ArrayList<ImageIcon> uIcons = new ArrayList<ImageIcon>();
        uIcons.add(new ImageIcon(Converter.loadResourceImage(this, evo.glf.glamp_off)));
        uIcons.add(new ImageIcon(Converter.loadResourceImage(this, evo.glf.glamp_on)));
        LabelModel uStatus = new LabelModel(uIcons, new Long(-1));
        statusModels.add(uStatus);
        istat = new IconStatus(statusModels);
        // Both layout methods read the components created here, so these two calls cannot be
        // swapped.
        createComponents();
        buildMyPanel();
        System.out.println("Icon="+icon);
        setJMenuBar(mb);
        super.setTitle("ETest a test application...");
        pack();
        parent = this;
        // The frame registers as its own mouse listener, but its mouse handlers do nothing.
        addMouseListener(this);
        vbu = new Vector();
        setVisible(true);
    }

    /**
     * Prints a focus sweep centred on zero. Here fstep is 50 µm and oneSide is 7/2 = 3, so ifpos
     * starts at -150 and grows by 50 for 7 steps, printing offsets from -0.15 mm to 0.15 mm.
     */
    private void focusTest() {
        int length = 7;                // Length of the test
        double ffstep = 0.05;          // Focus offset in mm
        int fstep = (int)(ffstep * 1000);  // Focus in mic.-meter
        int oneSide = length/2;
        int ifpos = -oneSide*fstep;
        for(int n=0; n<length; n++) {
            System.out.println("Focusoffset ="+ifpos+" offset="+(double)ifpos/1000);
            ifpos += fstep;
        }
    }

    /**
     * Creates every widget and model, and connects this frame as the listener for them. Each
     * component gets its model before the listener is added.
     */
    private void createComponents() {
        cb = new JCheckBox("Test");
        cb.addItemListener(this);
        la1 = new JLabel("Top-Label");
        int type = 2;

        nbt2 = new NKButton(this, evo.glf, new Font("Helvetica", Font.PLAIN, 12), "NKButton", type);
        bt2 = new JButton("Allocate Memory");
        bt2.addActionListener(this);
        bt3 = new JButton("Free Memory");
        bt3.addActionListener(this);
        bt4 = new JButton("GC");
        bt4.addActionListener(this);
        disp = new JLabel("Array-count ");
        // The tooltip is attached to the memory label disp and is given the screen size and the
        // help path from evo.def.
        mytt = new MyJToolTip(this, evo.screenSize, disp, "Tooltip", evo.def.aHelp);

        /** Create a Vector for a testcombobox */
        Vector elem = new Vector();
        elem.addElement("1");
        elem.addElement("1");
        elem.addElement("1");
        // The combo starts at ch_index, which is 1, so the second of the three identical entries
        // is selected.
        cm = new ComboModel(elem, ch_index, "Numbers");
        cm.setToolTipText("A Combobox");
        /** Display a combobox */
        mco = new MyComboPanel(cm);
        mco.addChangeListener(this);

        /** Create a testdimension */
        boolean du = true;  // mm or inch
        // Since du is true, the unit text is "mm".
        dm = new DimensionModel(12.0, 0.0, 30.0, du, "LÃ¤ngeneingabe:", (du) ? "mm" : "inch");
        dm.setToolTipText("mm Eingabe !");
        dtf = new DimensionTextPanel(dm);
        dtf.addChangeListener(this);

        sm = new StateModel(false, "Eine CheckBox");
        sm.setToolTipText("MyCheckBox");
        /** Display a checkbox */
        mcb = new MyCheckBox(sm);
        mcb.setContentAreaFilled(false);
        mcb.setVerticalTextPosition(SwingConstants.BOTTOM);
        mcb.setHorizontalTextPosition(SwingConstants.CENTER);
        mcb.addChangeListener(this);

        String[] rbs = new String[3];
        rbs[0] = "First";
        rbs[1] = "Second";
        rbs[2] = "Third";
        rmo = new RadioModel(1, "MyRadioPanel", rbs);

        String[] rbsh = new String[3];
        rbsh[0] = "First Button";
        rbsh[1] = "Second Button";
        rbsh[2] = "Third Button";
        // There is one tooltip per radio button, in the same order as rbs, so both arrays need the
        // same length.
        rmo.setToolTipText(rbsh);
        /** Display a radio panel */
        mrp = new MyRadioPanel(rmo);
        mrp.addChangeListener(this);

        la = new JLabel(" Label");
        jbt = new JButton("Do File-server");
        jbt.addActionListener(this);
        mdm = new PathModel(evo, "d:\\files\\work", "Testselection", "Browse", "Clear", "Dialog", false);
        dsp = new DirSelectionPanel(mdm);
        dsp.addChangeListener(this);

        ImageIcon im = Converter.getIcon(this, evo.glf.view);
        bsm = new StateModel(false, "Ein Button");
        bsm.setLabelText("Ein Button");
        myb = new MyButton(bsm);
        myb.addChangeListener(this);

        // Create & display a toggle button
        im = Converter.getIcon(this, "e_kreis_gruen.gif");
        // The toggle model carries the green icon as its on state, and the red icon set below is
        // its off state.
        tbsm = new StateModel(false, im);
        tbsm.setLabelText("Ein Toggle Button");
        /** A off icon */
        ImageIcon off_im = Converter.getIcon(this, "e_kreis_rot.gif");
        tbsm.setOffIcon(off_im);
        mytb = new MyToggleButton(tbsm);
        mytb.setBorderPainted(false);
        mytb.setFocusPainted(false);
        mytb.setRolloverEnabled(true);
        mytb.addChangeListener(this);
        tbsm.setSelected(true);

        tim = new LinecountInputModel(evo, "124:22.5", "Linecount", "LPI");
        mtf = new MyTextField(tim, 8);
        mtf.addChangeListener(this);

        //     DimensionTextDisplay test

        ddm = new DimensionModel(30.0, 1.0, 50.0, "Dimension Display", "mm");
        dimd = new DimensionDisplay(ddm);

        elem = new Vector();
        elem.addElement("1");
        elem.addElement("2");
        elem.addElement("3");
        // Item i holds the text of i+1, which setValues relies on when it selects by text.
        ch = new JComboBox<Object>(elem);
        ch.addActionListener(this);

        //  Construct Rendering Objects  - MyJToolTip
        Color fg = (Color) UIManager.get("ToolTip.foreground");
        Color bg = (Color) UIManager.get("ToolTip.background");

        String[] colName = {"Key", "Value"};
        String rowData[][] = new String[2][2];
        rowData[0][0] = "11";
        rowData[0][1] = "12";
        rowData[1][0] = "21";
        rowData[1][1] = "22";
        // The same header and rows feed both the tooltip's info table (2 rows) and the JTable
        // below.
        mytt.setInfo(colName, rowData, 2);
        JTable t = new JTable(rowData, colName);

        if (glf.setColors) {
            t.setForeground(fg);
            t.setBackground(bg);
        }
        scrollPane = new JScrollPane(t);
        // Fills disp with the initial memory figures, showing an array count of 0.
        setDisp(0);

        ptm = new PlateTreeModel(evo, new Dimension(100, 290), 5, evo.canUseEnergy, false);
        mpt = new MyPlateTree(this, ptm);
        // When this model changes, modelChanged swaps the south scroll pane from the tree table to
        // the plate tree.
        ptm.addModelChangedListener(this);

        //  Set up tree
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(new IconData(ICON_COMPUTER, null, "Computer"));
        DefaultMutableTreeNode node;
        File[] roots = File.listRoots();
        for (int k=0; k<roots.length; k++) {
            node = new DefaultMutableTreeNode(new IconData(ICON_DISK, null, new FileNode(roots[k])));
            top.add(node);
            // A single child makes each drive node a non-leaf, so a JTree built on m_model shows
            // it with an expand handle.
            node.add(new DefaultMutableTreeNode(new Boolean(true)));
        }
        m_model = new DefaultTreeModel(top);

        PlateTreeTable ptt = new PlateTreeTable();
        // The south scroll pane starts with the tree table built from evo.plates.
        spane = new JScrollPane(ptt.getTreeTable(evo.plates));
        // Tree as combobox
        tcom = new PlateTreeCombo(parent, ptm);
        ptm.addChangeListener(tcom);
        tcom.displaySelectedItem();
        addComponentListener(tcom);
        validate();
    }

    /**
     * Create JToolbar.
     */
    public JToolBar makeTBar() {
        JToolBar toolBar = glf.BG_TToolbar();
        toolBar.add(jbt);
        toolBar.add(myb);
        ImageIcon im = Converter.getIcon(this, "mirror.png");
        JButton jb = new JButton("Ok", im);
        GLF.propertiesButtonForToolbar(jb);
        GLF.propertiesButtonForToolbar(myb);
        ImageIcon im2 = Converter.getIcon(this, "e_kreis_gruen.gif");
        ImageIcon im3 = Converter.getIcon(this, "e_kreis_rot.gif");
        /** Create a Vector for a testcombobox */
        Vector elem = new Vector();
        elem.addElement("1");
        elem.addElement("2");
        Vector ic = new Vector();
        ic.addElement(im2);
        ic.addElement(im3);
        dcm = new ComboModel(elem, ic, 0, "Icon drop");
        dcm.setArrow(Converter.getIcon(this, glf.nm_arrowbt));
        dcm.setToolTipText("A Icon Combobox");
        bgbutt = new MyDropButton(dcm);
        GLF.propertiesButtonForToolbar(bgbutt);
        toolBar.add(jb);
        toolBar.add(mytb);
        toolBar.add(tcom);
        toolBar.add(bgbutt);
        toolBar.add(new JLabel("A JToolbar"));
        toolBar.addSeparator();
        toolBar.add(istat);
        setPreferredSize(new Dimension(450, 130));
        return toolBar;
    }

    /**
     * Holds an index and only prints the action command when it fires.
     */
    class MyAction extends AbstractAction {
        int index;

        public MyAction (String text, ImageIcon icon, String desc, Integer index) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            this.index = index.intValue();
        }
        /* Just print out the action from the button or menu item */
        public void actionPerformed(ActionEvent e) {
            System.out.println("Action for button/menu item:" + e.getActionCommand());
        }
    }

    /**
     * The form has 10 columns and 13 rows, with widgets on the odd rows and gaps on the even rows.
     * For example, cc.xyw(3, 5, 6) places disp in row 5 across columns 3 to 8, and each separator
     * spans columns 1 to 8.
     */
    public JComponent buildPanel() {

        FormLayout layout = new FormLayout(
            "right:pref, 3dlu, right:pref, 3dlu, pref, 3dlu, pref, 20dlu, pref, 10dlu",
            "p, 3dlu, p, 3dlu, p, 9dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addSeparator("Buttons", cc.xyw(1, 1, 8));
        // 1. Row
        builder.add(myb, cc.xy(3, 3));
        builder.add(dtf, cc.xy(5, 3));
        builder.add(mytb, cc.xy(7, 3));
        builder.add(mcb, cc.xy(9, 3));
        builder.add(disp, cc.xyw(3, 5, 6));
        builder.addSeparator("Path", cc.xyw(1, 7, 8));
        builder.add(dsp, cc.xyw(3, 9, 6));
        builder.add(dimd, cc.xyw(3, 11, 3));
        builder.add(mco, cc.xy(3, 13));
        if (glf.setColors) {
            builder.getPanel().setBackground(evo.glf.bg);
        }
        return builder.getPanel();
    }

    /**
     * Places the toolbar at the top, the form in the centre, the key/value table on the east side
     * and the plate scroll pane on the south side. The string constraints "East" and "South" are
     * the BorderLayout names.
     */
    public void buildMyPanel() {
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        jtb = makeTBar();
        pane.add(jtb, BorderLayout.PAGE_START);
        pane.add(buildPanel(), BorderLayout.CENTER);
        pane.add("East", scrollPane);
        pane.add("South", spane);
        if (glf.setColors) {
            pane.setBackground(evo.glf.bg);
            pane.setForeground(evo.glf.fg);
        }
        getContentPane().add(pane);
    }

    /**
     * Returns a centred label with 3 pixels of empty border on each side.
     */
    private Component createCenteredLabel(String text) {
        JLabel label = new JLabel(text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(new EmptyBorder(3,3,3,3));
        return label;
    }

    /** A notification by a changed model */
    public void modelChanged(ModelChangeEvent e) {
        // Only events from ptm are handled; the view switches to the plate tree.
        if (e.getSource() == ptm) {
            spane.setViewportView(mpt);
        }
    }

    /**
     * Every menu item, button and plain-combo action arrives here. Whatever the source, lamp 0 is
     * hidden and lamp 1 is switched to its icon 1.
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("ETest - JComboBox item="+ch.getSelectedIndex());
        LabelModel m = statusModels.get(0);
        m.setVisible(false);
        LabelModel m1 = statusModels.get(1);
        m1.setIconIndex(1);
    }

    /** MyValueChangeListener notified */
    public void valueChanged(ValueChangeEvent e) {
        // The branches compare object identity with each field, and the first match wins.
        Object o = e.getSource();
        if (e.getSource() == dm) {
            String text = ((DimensionModel)e.getSource()).toString();
            System.out.println("ETest DimensionTextField changed "+text);
            System.out.println("ETest DimensionTextField changed "+dm.getValue());
            // The model's text form is written back into the text panel that produced it.
            dtf.setText(text);
        } else if (o == tbsm) {
            System.out.println("ETest MyTogglebutton state="+o.toString());
        } else if (o == sm) {
            System.out.println("ETest MyCheckBox state="+o.toString());
            // Changing the checkbox sets the separate dimension display to 0.5.
            ddm.setValue(new Double(0.5), true);
        } else if (o == cm) {
            System.out.println("ETest - MyComboBox item="+cm.getSelectedIndex());
        } else if (o == rmo) {
            System.out.println("ETest MyRadioPanel index=" + o);
        } else if (o == mdm) {
            System.out.println("ETest Dir Selection text=" + o);
        } else if (o == mtf) {
            System.out.println("ETest text input =" + o);
        } else if (o == bsm) {
            // Each press flips enabled and applies it to the checkbox, the text input and the
            // dimension field. It then rebuilds the plate list and selects the plate at index 1,
            // so the list needs at least two entries.
            System.out.println("ETest Mybutton pressed=" + o);
            enabled = !enabled;
            sm.setEnabled(enabled);
            tim.setEnabled(enabled);
            dm.setEditable(enabled);
            setPlates();
            ptm.setValue(new DefaultMutableTreeNode(evo.plates.elementAt(1)));
            ptm.setMode(-1, false);
            dm.setValue(new Double(10), true);
        } else if (o == tim) {
            System.out.println("ETest MyTextField input=" + o);
        } else if (o == tbsm) {
            System.out.println("ETest MyToggle button pressed. State=" + o);
        }
    }

    public JSeparator getSep() {
        return new JSeparator();
    }

    /**
     * A shortCut of 0 means no accelerator; any other key code becomes Ctrl+key. For example,
     * KeyEvent.VK_S gives Ctrl+S. The listener is added in both cases.
     */
    public JMenuItem getMItem(String label, int shortCut, Color bg,
                ActionListener al) {
        JMenuItem mi = new JMenuItem(label);
        if (shortCut != 0) {
            mi.setAccelerator(KeyStroke.getKeyStroke(shortCut, InputEvent.CTRL_MASK));
        }
        mi.addActionListener(al);
        return mi;
    }

    /**
     * Writes a tiled test pattern. The tile is (a+b) by (a+b) pixels of 0xff, except that rows b
     * and below, in columns before a, are 0. With a=2 and b=3 this is a 5x5 tile whose lower-left
     * 2x2 block is 0. The tile is repeated in x to give <base>_tr.len, and that file is repeated
     * in y to give path. A null path makes the method return at once.
     */
    public static void doTestPattern(String path, int a, int b, int res, double w, double h) {
        if (path == null) return;
        int pw, ph, x, y, ptr;
        byte back, col, pixel[];
        double xres;
        String tmp, tmp1;
        String rt;
        String command;
        int xr, yr;
        double xlen, ylen;
        String p = Converter.getPath(path);
        String f = Converter.getFileName(path);
        String name = Converter.getBaseName(f);
        tmp = p+name+"_t.len";
        // xres is in mm per pixel; for example, res 2540 gives 0.01 mm, so the tile is written
        // with 1/xres = 100 pixels per mm.
        xres = 25.4/res;
        pw = a+b;
        ph = a+b;
        pixel = new byte[pw*pw];
        back = (byte)0xff;
        col = back;
        for(y=0; y<ph; y++) {
            if (y >= b) col = 0;
            for(x=0; x<pw; x++) {
                ptr = y*pw+x;
                if (x < a)  pixel[ptr] = col;
                else pixel[ptr] = back;
            }
        }
        new NativeFile().bitmapToLen(tmp, 1.0/xres, 1.0/xres, 0, 0, pw, pw, pw, pixel);
        tmp1 = p+name+"_tr.len";
        xlen = pw*xres;
        // The repeat count is truncated. For example, w=100 with a tile length of 0.05 mm gives
        // 2000 copies.
        xr = (int)(w/xlen);
        command = "bitblt ";
        command += "color=normal xrepeat="+xr+":"+xlen+":0.0 ";
        rt = new NilsC(null).cscj(command, "\""+tmp+"\" == \""+tmp1+"\"");

        // Yrepeat
        ylen = ph*xres;
        yr = (int)(h/ylen);
        command = "bitblt ";
        command += "yrepeat="+yr+":0.0:"+ylen+" ";
        rt = new NilsC(null).cscj(command, "\""+tmp1+"\" == \""+path+"\"");
    }

    /**
     * Both values are divided by 1,000,000 and truncated, so "mB" here means decimal megabytes.
     */
    public void setDisp(int cnt) {
        Runtime ruti = Runtime.getRuntime();
        disp.setText("Array-count "+cnt+" USED="+(ruti.totalMemory()/1000000)+"mB"+" Free="+
                    (ruti.freeMemory()/1000000)+"mB");
    }

    /** Allocate an big Array */

    private int[] allocateBuffer(int w, int h) {
        int[] pi = null;
        try {
            pi = new int[w*h];
            disp.setBackground(Color.white);
            disp.setForeground(Color.black);
        } catch(OutOfMemoryError e) {
            System.out.println("Size tried:"+(w*h)+" Exception "+e);
            System.gc();
            disp.setBackground(Color.red);
            disp.setForeground(Color.red);
        try {
            pi = new int[w*h];
            disp.setBackground(Color.white);
            disp.setForeground(Color.black);
        } catch(OutOfMemoryError ex) {
            ex.printStackTrace();
                disp.setBackground(Color.red);
                disp.setForeground(Color.red);
                return null;
            }
        }
        return pi;
    }

    private JPanel getImagePanel() {
        JBorderPanel pane = new JBorderPanel();
        pane.setSize(200, 100);
        return pane;
    }

    /**
     * A layered label with a background image, two text labels and a connect icon. The icon is
     * moved on mouse press and release, to 142,22 and then 140,20, which gives it a 2-pixel press
     * offset.
     */
    public class MyLabel extends JLayeredPane implements ActionListener, MouseListener {
        String c_images[] = {"DConnect.gif", "Connect.gif", "Mback.gif", "redlamp.gif", "redlamp_off.gif",
                "night.gif", "Limit.gif", "Automatic.gif", "Hand.gif"};
        Image con[];
        ImageIcon c;
        JLabel connect;

        public MyLabel() {
            int bt_style = 6;
            int w, h;
            ImageIcon backG = new ImageIcon(
                Converter.loadResourceImage(this, "Mback.gif"));
            // con is in the same order as c_images, so con[1] is "Connect.gif".
            con = Converter.loadResourceImages(parent, c_images);
            JLabel bck = new JLabel(backG);
            w = 200; h = 60;
            setPreferredSize(new Dimension(w, h));
            bck.setBounds(0, 0, w, h);
            bck.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            add(bck);
            JLabel la1 = new JLabel("Test");
            int s = 40;

            la1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
            la1.setBounds(10, 20, s, 20);
            // This call replaces the x given to setBounds, so la1 ends up at 15,20.
            la1.setLocation(15, 20);
            la1.setOpaque(false);
            add(la1);

            JLabel la2 = new JLabel("Test2");
            la2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            la2.setBounds(80, 20, 40, 20);
            add(la2);
            c = new ImageIcon(con[1]);
            connect = new JLabel(c);
            connect.setOpaque(true);
            connect.setBounds(12, 10, c.getIconWidth(), c.getIconHeight());
            connect.addMouseListener((MouseListener)this);
            add(connect);
            // Moves the background label behind the other children in its layer.
            moveToBack(bck);
        }

        public void actionPerformed(ActionEvent ev) {
            System.out.println("JButton pressed");
        }

        public void mousePressed(MouseEvent e) {
            Object o = e.getSource();
            if (o == connect) {
                connect.setBounds(142, 22, c.getIconWidth(), c.getIconHeight());
            }
        }

        public void mouseReleased(MouseEvent e) {
            Object o = e.getSource();
            if (o == connect) {
                connect.setBounds(140, 20, c.getIconWidth(), c.getIconHeight());
            }
        }
        public void mouseDragged(MouseEvent e) {}
        public void mouseMoved(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mouseClicked(MouseEvent e) {}
    }

    /**  Access file server */
    public void doFileServer() {
        String source = askForAPath("Source Path");
        if (source == null) return;
        String target = "k:\\";
        if (target == null) return;
        Language blang = new Language(0, EnvironmentObject.ISOEXT);
        if (blang.getError()) return;
        NetTbl ntb = new NetTbl();
        ntb.Read(Home+File.separator, ".gui.net", Host, Home);
        Vector drives = ntb.getDrives();
        MySwingWorker worker = new MySwingWorker(source, target, blang, drives);
        worker.start();
    }

    /** Ask for a Directory source |target */
    public String askForAPath(String title) {
        JFileChooser fc = new JFileChooser();
        File cdir = new File(CustomPath);
        fc.setDialogTitle(title);
        fc.setCurrentDirectory(cdir);
        fc.setMultiSelectionEnabled(true);
        fc.setFileFilter(new ImageFilter());
        fc.setFileView(new ImageFileView(this));
        String sDir = null;
        int returnVal = fc.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            File[] file = fc.getSelectedFiles();
            for (int fl=0; fl<file.length; fl++) {
                if (!file[fl].exists()) return null;
                sDir = file[fl].getParent();
            }
            if (!sDir.endsWith(File.separator)) sDir += File.separator;
        } else return null;
        return sDir;
    }

    /**
     * Returns an array of n elements, each equal to v.
     */
    private int[] getArray(int v, int n) {
        int[] res = new int[n];
        for(int q=0; q<n; q++) res[q] = v;
        return res;
    }

    /**
     * Opens a progress monitor for 0 to 100 that pops up at once, starts the worker, and then
     * polls busy every 200 ms until the worker clears it.
     */
    public void doProgress() {
        busy = true;
        progressMonitor = new ProgressMonitor(this, "Loading Job", "", 0, 100);
        progressMonitor.setProgress(0);
        progressMonitor.setMillisToDecideToPopup(0);
        go();
        // Wait until the worker has finished
        while(busy) {
            System.out.println("Still busy...");
            try { Thread.sleep(200); } catch(InterruptedException ex) {}
        }
    }

    public void go() {
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                // The progress is set to 0, 10, … 90, one step every 400 ms, or about 4 seconds in
                // total. busy is cleared before the monitor is closed.
                for(int q=0; q<100; q+=10) {
                    try { Thread.sleep(400); } catch(InterruptedException ex) {}
                    if (progressMonitor != null) {
                        progressMonitor.setProgress(q);
                        System.out.println("values now "+q);
                    }
                }
                busy = false;
                progressMonitor.close();
                return null;
            }
        };
        worker.start();
    }

    /**
     * Selects the item whose text is ch_index+1. For example, ch_index 1 selects "2", which is
     * index 1.
     */
    public void setValues() {
        ch.setSelectedItem((new Integer(ch_index+1)).toString());
    }

    /**
     * Copies tif files from source to target in repeated passes while flag is true.
     */
    public class MySwingWorker extends SwingWorker {
        String source;
        String target;

        Font font;
        Language blang;
        Vector drives;
        double timeout = 10000.;
        boolean flag = true;

        public MySwingWorker(String source, String target, Language blang, Vector drives) {
            this.source = source;
            this.target = target;
            this.font = new Font("Helvetica", Font.PLAIN, 12);
            this.blang = blang;
            this.drives = drives;
        }

        public Object construct() {
            String list[] = getImages(source);
            if (list == null) return null;
            // On each pass, an entry is copied only when the target has fewer than 20 tif files or
            // cannot be listed. After a copy the source file is renamed to a timestamp, and
            // list[n] takes the new name, so later passes copy that name. Between entries the
            // worker sleeps a random time of 0 to 10 seconds. It returns null on a copy error.
            while (flag) {
                for(int n=0; n<list.length; n++) {
                    String ta[] = getImages(target);
                    boolean cpy = (ta == null);
                    if (ta != null) cpy = ta.length < 20;
                    if (cpy) {
                        CopyFileLocally cfl = new CopyFileLocally(parent, evo.glf, null, null, blang,
                                    false, false);
                        GFileObject gfo = new GFileObject(list[n], 1000L, false, " ");
                        cfl.copyFile(source, gfo, target, drives, false);
                        if (cfl.getError()) return null;
                        System.out.println("Image "+list[n]+" copied");
                        list[n] = getNewName(list[n]);
                        System.out.println("New name now: "+list[n]);
                    }
                    // Sleep some time
                    int sleep = (int)(Math.random()*timeout);
                    try { Thread.sleep(sleep); } catch(InterruptedException ex) {}
                }
            }
            return null;
        }

        /**
         * Renames the source file to its modification-free timestamp name, dd_MM_yyyy_HH_mm_ss
         * plus the extension returned by getFileType, and returns the new name. For example, a
         * copy at 14:05:09 on 3 March 2021 would give a name starting with 03_03_2021_14_05_09.
         */
        public String getNewName(String name) {
            File f = new File(source, name);
            String ext = Converter.getFileType(name);
            SimpleDateFormat datef = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            long millis = (new Date()).getTime()+0;
            String wert = datef.format(new Date(millis));
            File n = new File(source, wert+ext);
            f.renameTo(n);
            return n.getName();
        }

        /**
         * s is joined to each name without a separator, so s must already end with one, as the
         * results of askForAPath do. Only regular files whose names end in lowercase "tif" are
         * kept, so "a.TIF" and "a.tiff" are skipped. The method returns null when the directory
         * cannot be listed.
         */
        public String[] getImages(String s) {
            File f = new File(s);
            String list[] = f.list();
            // Directory missing or unreadable
            if (list == null) return null;
            int l = 0;
            Vector v = new Vector();
            for(int i=0; i < list.length; i++) {
                File t = new File(s+list[i]);
                if (t.isFile() && list[i].endsWith("tif")) {
                    v.addElement(list[i]);
                }
            }
            System.out.println("Got "+l+" Images in this directory");
            String[] res = new String[v.size()];
            for (int i=0; i<v.size(); i++) res[i] = v.elementAt(i).toString();
            return res;
        }
    }

    /**
     * Guards against an event loop. Events with count from 0 to 50 are handled. The next event
     * sees 51, resets count to 0 and is dropped, so one event in every 52 is ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        if (count > 50) {
            System.out.println("Hooked up in a loop, now ignore this ItemEvent and interrupt the loop!");
            count = 0; return;
        }
        System.out.println("ItemEvent count="+count);
        count++;
        if (e.getSource() == ch) {
            ch_index = ch.getSelectedIndex();
        } else if (e.getSource() == cb) {}
        setValues();
    }

    /** A filter for files to show in a FileBrowser or DirectoryBrowser
    */
    public class ImageFilter extends FileFilter {
        /**
         * Directories are always accepted so the user can navigate, and files must pass
         * Converter.isValidImage.
         */
        public boolean accept(File f) {
            if(f.isDirectory()) { return true; }
            return Converter.isValidImage(f.getName());
        }
        public String getDescription() {
            return "Just Images";
        }
    }

    /**
     * pack() uses this value, so the frame opens at 700x500.
     */
    public Dimension getPreferredSize() {
        return new Dimension(700, 500);
    }

    /**
     * Draws the first resource image and fi onto a new 400x300 gray ARGB buffer on each paint,
     * then copies the buffer to the panel.
     */
    class ImagePanel extends JPanel {
        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
        float alpha = 0.3f;
        BufferedImage buffImg;   // The drawn image
        Dimension minSize = new Dimension(400, 300);
        Image[] im;
        Image fi;

        public ImagePanel() {
            im = Converter.loadResourceImages(parent, images);
            changeRule(0.6f);
            fi = null;
        }

        private void drawAnImage(Graphics2D gbi, Point ib) {
            Image drawIm = im[0];
            gbi.drawImage(drawIm, ib.x, ib.y, this);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            // Get current size of the canvas
            Dimension d = getSize();
            buffImg = new BufferedImage(minSize.width, minSize.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gbi = buffImg.createGraphics();
            gbi.setColor(Color.gray);
            gbi.fillRect(0, 0, minSize.width, minSize.height);
            Point off = new Point(0, 0);
            Dimension imageDimension = d;
            drawAnImage(gbi, new Point(10, 10));
            gbi.drawImage(fi, 100, 10, this);
            gbi.setColor(Color.black);
            // This rectangle is sized to the panel's current size, not to the buffer.
            gbi.drawRect(off.x, off.y, imageDimension.width, imageDimension.height);
            g2.drawImage(buffImg, null, 0, 0);
            // To see the frame:
            g2.setColor(Color.black);
            // Subtracting 1 keeps the 400x300 border inside the buffer area, on pixels 0 to 399
            // and 0 to 299.
            g2.drawRect(0, 0, minSize.width-1, minSize.height-1);
        }

        /**
         * Stores alpha and rebuilds the SRC_OVER composite with that alpha, then requests a
         * repaint.
         */
        public void changeRule(float a) {
            alpha = a;
            ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            repaint();
        }

        public Dimension getMinimumSize() { return minSize; }

        public Dimension getPreferredSize() { return getMinimumSize(); }
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * A fixed tree with the root "Types", holding Plates (dph45, dpn17) and Sleeves (sleeve500).
     * Only one node can be selected at a time, and the selected node's object is printed.
     */
    public class MyTree extends JScrollPane implements TreeSelectionListener {
        private JTree tree;

        public MyTree() {
            DefaultMutableTreeNode top = new DefaultMutableTreeNode("Types");
            createNodes(top);

            tree = new JTree(top);
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.addTreeSelectionListener((TreeSelectionListener)this);
            tree.setVisibleRowCount(5);
            setViewportView(tree);
            Dimension minimumSize = new Dimension(100, 80);
            setMinimumSize(minimumSize);
        }

        /**
         * Required by TreeSelectionListener interface.
         */
        public void valueChanged(TreeSelectionEvent e) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            // The node is null when the selection is cleared.
            if (node == null)  return;

            Object nodeInfo = node.getUserObject();
            System.out.println(nodeInfo.toString());
        }

        private void createNodes(DefaultMutableTreeNode top) {
            DefaultMutableTreeNode category = null;
            DefaultMutableTreeNode book = null;

            category = new DefaultMutableTreeNode("Plates");
            top.add(category);

            book = new DefaultMutableTreeNode("dph45");
            category.add(book);

            book = new DefaultMutableTreeNode("dpn17");
            category.add(book);

            category = new DefaultMutableTreeNode("Sleeves");
            top.add(category);

            book = new DefaultMutableTreeNode("sleeve500");
            category.add(book);
        }
    }

    /**
     * Empties evo.plates and adds each non-null name from plat in order, all with the same numeric
     * values and type 2. This works even though plat is declared at the end of the class, because
     * field initialisers run before the constructor body.
     */
    private void setPlates() {
        evo.plates.removeAllElements();
        for(int ind=0; ind<plat.length; ind++) {
            String name = plat[ind];
            int type = 2;
            if (name != null)
                evo.plates.addElement(name, 1.14, 0.0, 500.0, 22.0, type, 0., 0.);
        }
    }

    // An icon together with the object it stands for
    class IconData {
        protected Icon   m_icon;
        protected Icon   m_expandedIcon;
        protected Object m_data;

        public IconData(Icon icon, Object data) {
            m_icon = icon;
            m_expandedIcon = null;
            m_data = data;
        }

        public IconData(Icon icon, Icon expandedIcon, Object data) {
            m_icon = icon;
            m_expandedIcon = expandedIcon;
            m_data = data;
        }

        public Icon getIcon() { return m_icon; }

        public Icon getExpandedIcon() {
            // The expanded icon falls back to the normal icon when none was given.
            return m_expandedIcon!=null ? m_expandedIcon : m_icon;
        }

        public Object getObject() { return m_data; }

        public String toString() { return m_data.toString(); }
    }

    class FileNode {
        protected File m_file;

        public FileNode(File file) { m_file = file; }

        public File getFile() {
            return m_file;
        }

        public String toString() {
            // File system roots such as "C:\" or "/" have an empty name, so their full path is
            // shown instead.
            return m_file.getName().length() > 0 ? m_file.getName() : m_file.getPath();
        }
    }
    public static void main(String[] argv) {

        // The environment is initialised before the frame is built. The constructor makes the
        // frame visible itself.
        EnvironmentObject evo = new EnvironmentObject(null);
        evo.init();
        new ETest(evo);
    }

    /**
     * valueChanged selects by position from the list built from this array, so the order of the
     * names matters.
     */
    String plat[] = {"330", "DPH_1.70", "DPH_2.54", "DPN_1.14", "DPN_1.14_SUN_G", "DPN_2.54_SUN"};
}
