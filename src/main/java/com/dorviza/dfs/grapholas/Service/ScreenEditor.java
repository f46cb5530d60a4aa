/*
 * Runs a Swing editor for screen tables. It imports a tab-delimited spreadsheet or a screen-table
 * file into a Resolution → Beam → Angle → LineCount tree held in myres, and shows one ScreenTable
 * tab per resolution. It writes that tree back as a screen-table file in an old or new layout, or
 * as tab-delimited text. Menu, text-field, slider and window events all come back to this frame,
 * which implements the listener interfaces itself. The slider threshold decides which cell codes
 * count as valid, both in getMyColor and in the LPI ranges written on save. Window position, size,
 * last directory and the format flag are read from a defaults file at startup and saved on quit.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ImageFileView;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Holds the whole editor state in fields that the listener methods read and update. The frame
 * registers itself as listener on its own menu items, text fields, slider and check box.
 */
public class ScreenEditor extends JFrame implements FocusListener, ItemListener, ActionListener, ChangeListener, ComponentListener {
    final int QUIT = 'Q';
    final int ABOUT = 'I';
    final int SEAM_INFO = 'T';
    final int SEAM_USAGE = 'U';
    final int OPEN = 'O';
    final int EXPORT = 'S';
    final int EXPORTAS = 'A';
    final int ENGLISH = 'E';
    /**
     * Boundary between resolution and linecount cells: a parsed cell value above 800 counts as a
     * resolution, and anything at or below it counts as a linecount. That includes text that fails
     * to parse, because the parsers fall back to -1.
     */
    final int RESLIMIT = 800;
    /**
     * Severity codes stored in LineCount.value; getCell maps spreadsheet cells to them and isValid
     * compares them against 10 minus the threshold.
     */
    final int V_GREEN = 0;
    final int V_YELLOW = 3;
    final int V_ORANGE = 6;
    final int V_RED = 9;
    public final String DEFAULTSNAME = "screeneditor.def";
    JTabbedPane tabb;
    JMenuBar mb;
    JMenu m1, m2;
    MenuShortcut ms1, ms2, ms3, ms4, ms5, ms6, ms7;
    JMenuItem mi1_1, mi1_2, mi1_3, mi1_4, mi1_5, mi1_6;
    JCheckBoxMenuItem jcbmi;
    /**
     * Number of labelled text fields: index 0 holds the optik code, and 1 to 3 hold customer,
     * author and comment.
     */
    int MAX = 4;
    JLabel[] la = new JLabel[MAX], uni = new JLabel[MAX];
    JTextField[] ptfs = new JTextField[MAX];
    JSlider slider;
    String SystemPath = null;
    String ClassPath; // system root path e.g. c:\Grphols\Grapholas.
    String Home;
    String User;
    String Host;
    /**
     * False, so doQuit ends the JVM instead of only disposing this frame.
     */
    boolean child;
    int left_Button;
    int right_Button;
    int x, y, w, h;
    Font font;
    GLF glf;
    String[] text;
    String CustomPath;
    /**
     * Field width and decimal places passed to Converter for every number shown or written through
     * formatValue.
     */
    int displayDigits = 12;
    int post = 5;
    boolean edit = false;
    /**
     * True once myres holds data. addTabb only rebuilds the tabs when it is set, and setEnable
     * ties the save and export items to it.
     */
    boolean loaded = false;
    String path, filename;
    /**
     * One table per entry of myres in the same order, rebuilt by addTabb; exportToExcel reads its
     * cell values from here.
     */
    ScreenTable[] tables;
    Property def;
    JPanel pane;
    JLabel lafile;
    /**
     * After a load each Resolution holds Beams, each Beam holds Angles and each Angle holds
     * LineCounts. loadExxeltable briefly fills it with raw row blocks before replacing it.
     */
    Vector myres; // all the Resolutions
    Vector noLpiInfoRes = null; // old quality file noLinecount table
    Vector tableSelection = null; // beamtable selection
    String customer, comment, author; // data for table header
    /**
     * Slider value 0 to 10. isValid accepts a code when it is at most 10 minus this, so raising it
     * shrinks the valid set.
     */
    int threshold = 0;
    /**
     * Margin added on both sides of each LPI range written by doAllowedLinecount.
     */
    final double DIFF = 2.0;
    /**
     * Highest beam number written in the old format; the save items stay disabled while it is 0.
     */
    int opticode = 0;
    /**
     * Set while addTabb rebuilds the tabs, so the slider change it triggers is ignored by
     * stateChanged.
     */
    boolean changeing = false;
    int selectedIndex = 0;
    boolean isLocked = true; // avoid handling components during startup

    /**
     * Order matters here. text must be filled before the title, menu and body are built, since
     * they read it. getBody must run before a file is loaded, because addTabb uses pane and
     * slider. isLocked is cleared last, so move and resize events from pack and setLocation during
     * startup do not overwrite the stored geometry.
     */
    public ScreenEditor(String file) {
        glf = new GLF(12, "Batang"); // default style settings for windows
        x = 0;
        y = 0;
        child = false;
        GetSystemPath gsp = new GetSystemPath(null);
        // A true result signals that the paths were not found. def is still null here, so doQuit
        // saves nothing and exits after the five-second pause.
        if (gsp.getPathes() == true) {
            System.out.println("EditProps: Can not find the GrapholasTop level directory  in the CLASSPATH ! FATAL TRY AGAIN.");
            // Prepare to die
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
            }
            doQuit();
        }
        this.addComponentListener(this);
        System.out.println("GetSystemPath got: SystemPath=" + gsp.getSystemPath() + " ClassPath=" + gsp.getClassPath() + " Home=" + gsp.getHome() + " User=" + gsp.getUser());
        SystemPath = gsp.getSystemPath();
        ClassPath = gsp.getClassPath();
        // default: levels below Lustre\Grapholas
        int mindex = ClassPath.indexOf(".jar");
        String tmp = "c:\\";
        if (mindex > 0) {
            tmp = ClassPath.substring(0, mindex);
            mindex = tmp.lastIndexOf(File.separator);
            if (mindex > 0) {
                tmp = tmp.substring(0, mindex);
                mindex = tmp.lastIndexOf(File.separator);
                if (mindex > 0) {
                    tmp = tmp.substring(0, mindex);
                }
            }
        }
        System.out.println("ClassPath=" + ClassPath);
        Home = gsp.getHome();
        if (Home == null) Home = tmp;
        User = gsp.getUser();
        Host = gsp.getHost();
        CustomPath = Home; // default customfiles are found in the program directory
        left_Button = gsp.getLeftButtonMask();
        right_Button = gsp.getRightButtonMask();
        // Start position kept when the defaults file is missing or lacks locx and locy.
        def = new Property();
        def.locx = 50;
        def.locy = 20;
        boolean vdefloaded = def.read(Home + File.separator, DEFAULTSNAME);
        // A stored custom path that no longer exists on disk falls back to the home directory.
        if (vdefloaded) {
            CustomPath = def.CustomPath;
            File fd = new File(CustomPath);
            if (!fd.exists()) CustomPath = Home;
        }
        else {
            System.out.println("Could not load a user path !");
            CustomPath = Home;
        }
        if (CustomPath == null) CustomPath = "c:\\";
        getText();
        setBTitle();
        createMenubar();
        pane = new JPanel();
        pane.setBackground(glf.bg);
        pane.setForeground(glf.fg);
        pane.setLayout(new BorderLayout());
        tabb = new JTabbedPane(JTabbedPane.TOP);
        tabb.setBackground(glf.bg);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                // just doQuit if the Close is pressed from the window-menu (Where the Close-Button is located)
                if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
                    setVisible(false);
                    doQuit();
                }
            }
        });
        // The frame size comes from the stored defaults, which start at 400 by 300. pack in
        // relocate keeps it because getPreferredSize returns the same value.
        setSize(new Dimension(def.fsize.width, def.fsize.height));
        pane.add("Center", tabb);
        pane.add("South", getBody());
        getContentPane().add(pane);
        relocate();
        // now since the data are read in constructor
        if (file != null) { // user select a file outside this class or this class is called as stand alone
            path = Converter.getPath(file);
            filename = Converter.getFileName(file);
            // A file given at startup is always read as a tab-delimited spreadsheet, not as a
            // screen-table file.
            loaded = loadExxeltable(file);
            if (!loaded) {
                doMessagePane(text[20]);
                filename = null;
                setBTitle();
            }
            // Called even on failure; with loaded false it only removes the tab pane and repacks.
            addTabb();
        }
        setEnable(true);
        isLocked = false;
    }

    /**
     * The frame title is the program name plus the loaded file name. The path label exists only
     * after getBody, so the call made during construction sets just the title.
     */
    private void setBTitle() {
        String tit = text[0];
        if (filename != null) {
            tit += "   " + filename;
            if (lafile != null) {
                System.out.println("Now set label:" + path + filename);
                lafile.setText(path + filename);
            }
        }
        else {
            if (lafile != null) lafile.setText("Nothing loaded !");
        }
        super.setTitle(tit);
    }

    /**
     * Builds the bottom area: the file label on top, the customer, author and comment fields in
     * the middle, and on the right the optik-code field above the threshold slider. Each
     * getTextPanel call stores its field in ptfs at the given index, which the listeners compare
     * against.
     */
    public JPanel getBody() {
        JPanel pane = new JPanel();
        pane.setBackground(glf.bg);
        pane.setLayout(new BorderLayout());
        JPanel ptf = new JPanel();
        ptf.setBackground(glf.bg);
        ptf.setLayout(new BorderLayout());
        lafile = new JLabel("File:");
        pane.add("North", lafile);
        int index = 1;
        JPanel pcu = getTextPanel(index, text[11], "", null, this, this, true);
        ptfs[index].setText("");
        ptf.add("North", pcu);
        index = 2;
        JPanel pau = getTextPanel(index, text[12], "", null, this, this, true);
        ptfs[index].setText("");
        ptf.add("Center", pau);
        index = 3;
        JPanel pco = getTextPanel(index, text[13], "", null, this, this, true);
        ptfs[index].setText("");
        ptf.add("South", pco);
        JPanel pto = new JPanel();
        pto.setBackground(glf.bg);
        pto.setLayout(new BorderLayout());
        pane.add("Center", ptf);
        index = 0;
        JPanel op = getTextPanel(index, text[9], "", null, this, this, true);
        // The optik code starts at 0, which keeps the save items disabled until a code is entered
        // or a loaded file supplies one.
        ptfs[index].setText(Converter.formatInt(0, displayDigits));
        pto.add("North", op);
        JBorderPanel p = new JBorderPanel();
        p.setLayout(new BorderLayout());
        p.setBackground(glf.bg);
        JLabel la = new JLabel(text[10]);
        p.add("North", la);
        // Range 0 to 10 in whole steps, matching the 10 in isValid.
        slider = new JSlider(0, 0, 10, 0);
        slider.setBackground(glf.bg);
        slider.setSnapToTicks(true);
        slider.addChangeListener(this);
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        p.add("South", slider);
        pto.add("South", p);
        pane.add("East", pto);
        return pane;
    }

    /**
     * Rebuilds all tables when the slider settles on a new threshold, then reselects the tab that
     * was showing.
     */
    public void stateChanged(ChangeEvent e) {
        // called from alarm slider 0 to 10
        if (changeing) return;
        Object o = e.getSource();
        if (o == slider) {
            // Intermediate values are ignored while the knob is dragged; only the released value
            // triggers the rebuild.
            if (slider.getValueIsAdjusting() & !changeing) return;
            int value = slider.getValue();
            System.out.println("stateChanged() threshold value=" + value);
            threshold = value;
            // addTabb replaces the tabbed pane with a new one that starts on its first tab, so the
            // current index is saved and restored.
            int ind = tabb.getSelectedIndex();
            addTabb();
            tabb.setSelectedIndex(ind);
        }
    }

    /**
     * Replaces the tabbed pane with a fresh one holding a new ScreenTable for each resolution in
     * myres. Each tab is titled with the dpi as a Double string, so 2400 shows as 2400.0. The
     * changeing flag covers the whole rebuild because slider.setValue fires a change event that
     * would otherwise start another rebuild. With nothing loaded, the old pane is removed and not
     * replaced.
     */
    public void addTabb() {
        pane.remove(tabb);
        changeing = true;
        if (loaded) {
            tabb = new JTabbedPane(JTabbedPane.TOP);
            tabb.setBackground(glf.bg);
            tables = new ScreenTable[myres.size()];
            for (int n = 0; n < myres.size(); n++) {
                Resolution res = (Resolution) myres.elementAt(n);
                String text = new Double(res.dpi).toString();
                tables[n] = new ScreenTable(this, n);
                tabb.add(text, tables[n]);
            }
            pane.add("Center", tabb);
            slider.setValue(threshold);
            setBTitle();
        }
        relocate();
        changeing = false;
    }

    /**
     * A new separator is made for each call because a Swing component can sit in only one
     * container.
     */
    public JSeparator getSep() {
        return new JSeparator();
    }


    /**
     * Each item gets a Ctrl accelerator and this frame as listener; actionPerformed tells the
     * items apart by event source.
     */
    private void createMenubar() {
        // main menu bar
        mb = new JMenuBar();
        m1 = new JMenu(text[3], true);
        mb.add(m1);
        mi1_5 = new JMenuItem(text[22]);
        mi1_5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        mi1_5.addActionListener(this);
        m1.add(mi1_5);
        m1.add(getSep());
        mi1_2 = new JMenuItem(text[5]);
        mi1_2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
        mi1_2.addActionListener(this);
        m1.add(mi1_2);
        m1.add(getSep());
        mi1_3 = new JMenuItem(text[8]);
        mi1_3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        mi1_3.addActionListener(this);
        m1.add(mi1_3);
        mi1_4 = new JMenuItem(text[21]);
        mi1_4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
        mi1_4.addActionListener(this);
        m1.add(mi1_4);
        mi1_6 = new JMenuItem(text[15]);
        mi1_6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        mi1_6.addActionListener(this);
        m1.add(mi1_6);
        m1.add(getSep());
        ms1 = new MenuShortcut(QUIT);
        mi1_1 = new JMenuItem(text[2]);
        mi1_1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
        mi1_1.addActionListener(this);
        m1.add(mi1_1);
        // options menu bar
        m2 = new JMenu(text[23], true);
        mb.add(m2);
        // Starts checked when the defaults file stored old=true; its state decides which writer
        // doWrite uses.
        jcbmi = new JCheckBoxMenuItem(text[24], def.old);
        jcbmi.addItemListener(this);
        m2.add(jcbmi);
        setJMenuBar(mb);
    }

    /**
     * Save and Save as need both loaded data and a positive optik code, while export needs only
     * loaded data. Passing false disables all three.
     */
    public void setEnable(boolean st) {
        mi1_3.setEnabled(loaded & st & (opticode > 0));
        mi1_4.setEnabled(loaded & st & (opticode > 0));
        mi1_6.setEnabled(loaded & st);
    }

//############# All the stuff needed for the frame behavior   ################

    public void componentMoved(ComponentEvent e) {
        if (isLocked) return;
        Point p = e.getComponent().getLocationOnScreen();
        def.locx = p.x;
        def.locy = p.y;
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Stores the new frame size, which getMinimumSize and getPreferredSize then report, so the
     * next pack keeps the user's size.
     */
    public void componentResized(ComponentEvent e) {
        if (isLocked) return;
        try {
            Dimension sd = this.getSize();
            def.fsize.width = sd.width;
            def.fsize.height = sd.height;
        } catch (Exception e1) {
        }
        System.out.println("Component resized: ScreenEditor = " + def.fsize.width + ", " + def.fsize.height);
    }

    /**
     * Reports the stored size, so pack in relocate sizes the frame to the saved dimensions rather
     * than to its contents.
     */
    public Dimension getMinimumSize() {
        return new Dimension(new Dimension(def.fsize.width, def.fsize.height));
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    public void componentShown(ComponentEvent e) {
    }

// ######## end all the stuff needed for the frame behavior   #################

    public void focusGained(FocusEvent e) {
        ((JTextField) e.getSource()).selectAll();
    }

    /**
     * Commits a field when it loses focus, so header values are taken even without pressing Enter,
     * which goes through actionPerformed instead.
     */
    public void focusLost(FocusEvent e) {
        Object o = e.getSource();
        // Leaving the optik field reparses and reformats it.
        if (o == ptfs[0]) setOptik();
        else if (o == ptfs[1]) {
            customer = ptfs[1].getText();
        }
        else if (o == ptfs[2]) {
            author = ptfs[2].getText();
        }
        else if (o == ptfs[3]) {
            comment = ptfs[3].getText();
        }
    }

    /**
     * Only the Old Format check box is watched. Its state goes straight into def.old, which
     * doWrite reads and doQuit saves.
     */
    public void itemStateChanged(ItemEvent e) {
        Object o = e.getSource();
        int state = e.getStateChange();
        if (o == jcbmi) {
            def.old = (state == ItemEvent.SELECTED);
        }
    }

    /**
     * Dispatches menu items and text-field Enter presses by source. Every path that does not
     * return early ends with setEnable, so the save and export items follow loaded and opticode.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == mi1_1) {
            doQuitWithInquire();
        }
        else if (o == mi1_2) {
            // Import: mode 0 opens a chooser for .txt files. The chosen directory becomes the
            // start directory for later choosers, and the no-linecount and beam-table selections
            // of an earlier screen-table file are dropped.
            String ex = askForFile(0);
            if (ex == null) return;
            path = Converter.getPath(ex);
            filename = Converter.getFileName(ex);
            CustomPath = path;
            noLpiInfoRes = null;
            tableSelection = null;
            // loaded reflects this import alone, so a failed import leaves it false and addTabb
            // clears the tabs.
            loaded = loadExxeltable(path + filename);
            if (!loaded) {
                doMessagePane(text[20]);
                filename = null;
                setBTitle();
            }
            addTabb();
            setBTitle();
        }
        else if (o == mi1_5) {
            // On failure, loaded keeps what doOpenScreenTable left: unchanged if the chooser was
            // cancelled, false once a file was chosen. addTabb therefore either redraws the old
            // tables or clears them.
            if (!doOpenScreenTable()) {
                addTabb();
                setEnable(true);
                return;
            }
            loaded = true;
            addTabb();
            setEnable(true);
            setBTitle();
        }
        else if (o == mi1_3) {
            // Save writes to abs_screentable.qual in the current path.
            if (!doWrite()) {
                System.out.println("Failed to write ScreenTable " + path + filename);
                return;
            }
        }
        else if (o == mi1_4) {
            // Mode 11 opens a save dialog listing .qual files.
            String name = askForFile(11);
            if (name != null) {
                if (!doWrite(name)) {
                    System.out.println("Failed to write ScreenTable " + path + filename);
                    return;
                }
            }
            else {
                System.out.println("Export as failed name =" + name);
            }
        }
        else if (o == mi1_6) {
            // Mode 10 opens a save dialog listing .txt files.
            String name = askForFile(10);
            if (name != null) {
                if (!exportToExcel(name, myres)) {
                    System.out.println("Failed to write ExcelTable " + name);
                    return;
                }
            }
            else {
                System.out.println("Export as failed name =" + name);
            }
        }
        else if (o == ptfs[0]) setOptik();
        else if (o == ptfs[1]) {
            customer = ptfs[1].getText();
        }
        else if (o == ptfs[2]) {
            author = ptfs[2].getText();
        }
        else if (o == ptfs[3]) {
            comment = ptfs[3].getText();
        }
        setEnable(true);
    }

    /**
     * Loads a saved screen-table file. It detects the layout from the first marker line and lets
     * Quality parse the file. It takes the optik code and selections from the last optik entry and
     * rebuilds myres from the SE_ lines. Returns false on cancel, on a parse error or when the
     * file holds no SE_ data; any exception shows a message and also returns false.
     */
    private boolean doOpenScreenTable() {
        String ex = askForFile(1);
        if (ex == null) return false;
        // Cleared before parsing, so a failed load does not leave the previous data marked as
        // loaded.
        loaded = false;
        path = Converter.getPath(ex);
        filename = Converter.getFileName(ex);
        CustomPath = path;
        noLpiInfoRes = null;
        tableSelection = null;
        String wi = "";
        try {
            Vector raw = ReadText.readTextFile(path + filename, true);
            String[] lines = new String[raw.size()];
            raw.copyInto(lines);
            int which = -1;
            // The first line starting with any of the three markers decides the type. Lines
            // starting with # never match, so the commented banners the writers emit are passed
            // over.
            for (int ind = 0; ind < lines.length; ind++) {
                if (lines[ind].startsWith("ADV_BEAMS")) {
                    which = 1;
                    wi = "BeamTable";
                    break;
                }
                if (lines[ind].startsWith("Optikcode")) {
                    which = 3;
                    wi = "Old Screen Table";
                    break;
                }
                if (lines[ind].startsWith("NoLinecountBeamselection")) {
                    which = 2;
                    wi = "New Screen Table";
                    break;
                }
            }
            Quality quality = new Quality(3);
            System.out.println("Which=" + which + " " + wi);
            String[] txt = new String[40];
            int index = 0;
            if (which == 2) {
                quality.loadQualityTable(raw);
            }
            else {
                if (which == 3) {
                    quality.loadOldQualityTable(raw);
                }
                else {
                    // A beam table is refused by marking the Quality object as failed, which
                    // routes it into the error message below.
                    if (which == 1) {
                        quality.error = true;
                        txt[index++] = "You can not load the beamtable into this editor !";
                    }
                }
            }
            System.out.println("quality.error=" + quality.error);
            // The message collects the reasons plus the lines Quality adds through printVector,
            // one per line.
            if (quality.error) {
                txt[index++] = "Unable to read the screen-table file !";
                if (quality.errorCode == Quality.NOQUALITYTABLE)
                    txt[index++] = "Quality file does not exist.";
                else if (quality.errorCode == Quality.FAULTYQUALITYTABLE)
                    txt[index++] = "Syntax error in Quality file.";
                index = quality.printVector(txt, index);
                String tres = "";
                for (int n = 0; n < index; n++) tres += txt[n] + "\n";
                doMessagePane(tres);
                return false;
            }
            // Files without SE_ lines cannot be shown, because the tables are rebuilt only from
            // those lines.
            if (quality.getSeLines().size() <= 0) {
                txt[index++] = "No data for ScreenEditor foud , not possible to load this file. ";
                txt[index++] = "This is an old file without the data for the ScreenEditor !";
                String tres = "";
                for (int n = 0; n < index; n++) tres += txt[n] + "\n";
                doMessagePane(tres);
                filename = null;
                setBTitle();
                return false;
            }
            System.out.println("doOpenScreenTable() number of optiks=" + quality.getQuality().size());
            // Only the last optik entry is used; its MaxBeams becomes the optik code shown in the
            // field and written in the old format.
            Quality.Optik optk = (Quality.Optik) quality.getQuality().lastElement();
            opticode = optk.MaxBeams;
            ptfs[0].setText(Converter.formatInt(opticode, displayDigits));
            // Kept so the writers can emit these lines again on save.
            noLpiInfoRes = optk.noLpiInfoRes;
            tableSelection = optk.tableSelection;
            System.out.println("doOpenScreenTable() noLpiInfoRes lines=" + optk.noLpiInfoRes.size());
            return loadTabledataFromQuality(quality.getSeLines());
        } catch (Exception e) {
            doMessagePane("Not possible to load this Screen-Table file:" + path + filename);
            filename = null;
            setBTitle();
            return false;
        }
    }

    /**
     * Parses the optik field with Integer.decode, so 0x10 gives 16 and 010 gives 8; anything
     * unparseable becomes 0. The field is rewritten in the display format and the value stored in
     * opticode.
     */
    private void setOptik() {
        String tmp = Converter.getText(ptfs[0].getText());
        int x = 0;
        try {
            x = Integer.decode(tmp).intValue();
        } catch (NumberFormatException ex) {
            x = 0;
        }
        ptfs[0].setText(Converter.formatInt(x, displayDigits));
        opticode = x;
    }

    public boolean doWrite() {
        return doWrite(null);
    }

    /**
     * Writes myres to the given file, or to abs_screentable.qual in the current path when the name
     * is null. An existing file is first confirmed, then renamed to the same name with ~ appended,
     * replacing any older backup. The format flag then picks the old or new layout.
     */
    public boolean doWrite(String name) {
        String file = name;
        if (file == null) file = path + "abs_screentable.qual";
        File fdes = new File(file);
        if (fdes.exists()) {
            // Anything but the Yes button (index 0) cancels.
            if (doConfirmationPane(text[19]) != 0) return false;
            File fd = new File(file + "~");
            if (fd.exists()) fd.delete();
            fdes.renameTo(fd);
        }
        if (def.old) {
            return writeBeamTable(file, myres, opticode);
        }
        else {
            return writeBeamNewTable(file, myres);
        }
    }

    /**
     * Shows a chooser starting in CustomPath and returns the chosen file as a full path, or null
     * when the dialog is not approved. Modes of 10 and above open a save dialog and have 10
     * subtracted; the remainder picks the filter, so 0 and 10 list .txt while 1 and 11 list .qual.
     */
    public String askForFile(int mode) {
        boolean read = true;
        if (mode >= 10) {
            mode -= 10;
            read = false;
        }
        JFileChooser fc = new JFileChooser();
        File cdir = new File(CustomPath);
        fc.setCurrentDirectory(cdir);
        fc.setMultiSelectionEnabled(false);
        // Preselects the last file name, joined directly to CustomPath.
        if (filename != null) {
            File fi = new File(CustomPath + filename);
            fc.setSelectedFile(fi);
        }
        fc.setFileFilter(new ImageFilter(mode));
        fc.setFileView(new ImageFileView(this));
        String res = null;
        int returnVal;
        if (read) returnVal = fc.showOpenDialog(this);
        else returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            String path = file.getParent();
            String filename = file.getName();
            // getParent has no trailing separator, so one is added before the name.
            if (!path.endsWith(File.separator)) path += File.separator;
            res = path + filename;
        }
        return res;
    }

    public class ImageFilter extends FileFilter {
        // mode 0 lists Excel exports (.txt), any other mode screen-table files (.qual)
        int mode = 0;

        public ImageFilter(int mode) {
            this.mode = mode;
        }

        /**
         * Directories always pass so the user can navigate; files are matched on the extension
         * Converter returns for the name.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) return true;
            String stmp = Converter.getFileType(f.getName(), true);
            if (mode == 0) return stmp.startsWith(".txt");
            else return stmp.startsWith(".qual");
        }

        public String getDescription() {
            if (mode == 0) return "Files exported from Excel";
            else return "Just Screen-Table-Files";
        }
    }


    private void doQuitWithInquire() {
        // could bring a save question
        doQuit();
    }

    /**
     * Stores the current custom directory in the defaults and writes them to the home directory
     * before leaving. With child false it ends the JVM; otherwise it only disposes the frame.
     */
    private void doQuit() {
        // here some stuff should be done when leaving the editor
        if (def != null) {
            def.CustomPath = CustomPath;
            if (!def.save(Home + File.separator, DEFAULTSNAME))
                System.out.println("ScreenEditor() :Can not save default setting !");
        }
        if (child) super.dispose();
        else System.exit(0);
    }

    /**
     * pack applies the stored size through getPreferredSize, then the stored location is restored;
     * w and h keep the packed size.
     */
    private void relocate() {
        pack();
        w = getSize().width;
        h = getSize().height;
        super.setLocation(def.locx, def.locy);
    }

    /**
     * Old layout: a banner, the Optikcode key and one defResolutionSet line per no-linecount
     * entry. Then come LPI ranges limited to beams numbered up to optikcode, and finally the SE_
     * editor block that doOpenScreenTable reads back. Returns false when the file cannot be opened
     * for writing.
     */
    private boolean writeBeamTable(String file, Vector res, int optikcode) {
        File fdes = new File(file);
        System.out.println("Now writing: " + file);
        // Time of the write, as day, abbreviated month, year and 24-hour time, for the Last Edit
        // line.
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = (new java.util.Date()).getTime();
        String wert = datef.format(new java.util.Date(millis));
        try {
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
            prs.println("#######################");
            prs.println("#                     #");
            prs.println("#   CDI  SCREENTABLE  #");
            prs.println("#                     #");
            prs.println("#######################");
            prs.println("#");
            prs.println("# Last Edit:" + wert);
            prs.println("#");
            prs.println("##########################################");
            prs.println("# Optikcode " + optikcode);
            prs.println("##########################################");
            prs.println("#");
            prs.println("Optikcode=" + optikcode);
            prs.println("#");
            System.out.println("----------Optik=" + optikcode + "--------------------");
            if (noLpiInfoRes != null) {
                prs.println("##########################################");
                prs.println("# No Linecount-info jobs:");
                for (int z = 0; z < noLpiInfoRes.size(); z++) {
                    Quality.ResBeam rs = (Quality.ResBeam) noLpiInfoRes.elementAt(z);
                    prs.println("defResolutionSet=" + rs.resolution + ":" + rs.beam);
                }
                prs.println("##########################################");
            }
            outPutLineCountInfo(prs, res, optikcode);
            outputScreenTabledata(prs, res);
            prs.close();
            return true;
        } catch (IOException e) {
            System.out.println("SaveJob: " + e);
            return false;
        }
    }

    /**
     * New layout: a banner, then the NoLinecountBeamselection and BeamtableSelection lines kept
     * from the loaded file. LPI ranges for the beams and the SE_ block follow. The limit of 1000
     * passed on means every beam numbered up to 1000 is written.
     */
    private boolean writeBeamNewTable(String file, Vector res) {
        File fdes = new File(file);
        System.out.println("Now writing: " + file);
        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        long millis = (new java.util.Date()).getTime();
        String wert = datef.format(new java.util.Date(millis));
        try {
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
            prs.println("# Last Edit:" + wert);
            prs.println("#");
            prs.println("#######################");
            prs.println("#                     #");
            prs.println("#   CDI  SCREENTABLE  #");
            prs.println("#                     #");
            prs.println("#######################");
            prs.println("###################################################");
            prs.println("#");
            prs.println("# No Linecount-info jobs");
            prs.println("#");
            if (noLpiInfoRes != null) {
                outPutNoLineCountInfo(prs, noLpiInfoRes);
            }
            prs.println("###################################################");
            prs.println("#");
            prs.println("##############################################");
            prs.println("#");
            prs.println("# Beamtable Selection in dependency of Resolution");
            prs.println("# Example:");
            prs.println("# BeamtableSelection=2100.0:name1");
            prs.println("# adresses for 2100 dpi a beamtable with this name: c:\\bsl\\run\\.par\\abs_beamtable_name1.qual");
            prs.println("# !! The default Beamtable will always be loaded: abs_beamtable.qual");
            prs.println("##############################################");
            if (tableSelection != null)
                outBeamTableSel(prs, tableSelection);
            prs.println("#");
            prs.println("##############################################");
            prs.println("#");
            outPutLineCountInfo(prs, res, 1000);
            outputScreenTabledata(prs, res);
            prs.close();
            return true;
        } catch (IOException e) {
            System.out.println("SaveJob: " + e);
            return false;
        }
    }

    /**
     * One BeamtableSelection line per entry, with resolution and prefix separated by a colon as in
     * the header example.
     */
    private void outBeamTableSel(PrintWriter prs, Vector v) {
        for (int n = 0; n < v.size(); n++) {
            Quality.ResTable bse = (Quality.ResTable) v.elementAt(n);
            prs.println("BeamtableSelection=" + bse.resolution + ":" + bse.prefix);
        }
    }


    /**
     * Writes each entry as its resolution, a colon and its beam numbers separated by single
     * spaces, ending the line after the last beam.
     */
    private void outPutNoLineCountInfo(PrintWriter prs, Vector v) {
        for (int n = 0; n < v.size(); n++) {
            Quality.ResBeam nlc = (Quality.ResBeam) v.elementAt(n);
            prs.print("NoLinecountBeamselection=" + nlc.resolution + ":");
            for (int i = 0; i < nlc.beams.length; i++) {
                if (i < nlc.beams.length - 1) prs.print(nlc.beams[i] + " ");
                else prs.println(nlc.beams[i]);
            }
        }
    }

    /**
     * For each resolution, writes a header, then each beam whose number does not exceed optikcode.
     * Each beam gets its key, Beams in the old format and AdvBEAMS otherwise, followed by its
     * angles and allowed LPI ranges.
     */
    private void outPutLineCountInfo(PrintWriter prs, Vector res, int optikcode) {
        for (int n = 0; n < res.size(); n++) {
            Resolution re = (Resolution) res.elementAt(n);
            prs.println("###############################################################");
            prs.println("#");
            prs.println("Resolution=" + formatValue(re.dpi));
            prs.println("#");
            prs.println("###############################################################");
            for (int m = 0; m < re.size(); m++) {
                Beam b = (Beam) re.elementAt(m);
                if (b.no <= optikcode) {
                    prs.println("###################################");
                    prs.println("# " + b.no);
                    if (!def.old) prs.println("AdvBEAMS=" + b.no);
                    else prs.println("Beams=" + b.no);
                    doPrintAngle(prs, b);
                }
            }
        }
    }

    /**
     * Writes the full tree plus the threshold and header fields as SE_ keys, with null header
     * values written as empty. loadTabledataFromQuality parses exactly these keys, so the two must
     * change together.
     */
    private void outputScreenTabledata(PrintWriter prs, Vector res) {
        prs.println("###############################################");
        prs.println("#           ScreenEditor table data           #");
        prs.println("###############################################");
        prs.println("SE_Threshold=" + threshold);
        prs.println("SE_Customer=" + (customer == null ? "" : customer));
        prs.println("SE_Comment=" + (comment == null ? "" : comment));
        prs.println("SE_Author=" + (author == null ? "" : author));
        for (int n = 0; n < res.size(); n++) {
            Resolution re = (Resolution) res.elementAt(n);
            prs.println("#");
            prs.println("SE_Resolution=" + formatValue(re.dpi));
            prs.println("#");
            for (int m = 0; m < re.size(); m++) {
                Beam b = (Beam) re.elementAt(m);
                prs.println("# " + b.no);
                prs.println("SE_Beam=" + b.no);
                for (int q = 0; q < b.size(); q++) {
                    Angle a = (Angle) b.elementAt(q);
                    prs.println("SE_Angle=" + a.angle);
                    for (int z = 0; z < a.size(); z++) {
                        LineCount lc = (LineCount) a.elementAt(z);
                        prs.println("SE_Linecount=" + lc.lc + ":" + lc.value);
                    }
                }
            }
        }
    }

    /**
     * Each angle is written with its complement, so 15.0 gives Angle=15.0, 75.0, followed by its
     * LPI ranges.
     */
    private void doPrintAngle(PrintWriter prs, Beam b) {
        for (int n = 0; n < b.size(); n++) {
            Angle a = (Angle) b.elementAt(n);
            prs.println("Angle=" + a.angle + ", " + (90.0 - a.angle));
            doAllowedLinecount(prs, a);
        }
    }

    /**
     * Merges consecutive valid linecounts into ranges and widens each by DIFF on both sides; an
     * invalid entry closes the current range. Example with threshold 2, so codes up to 8 are
     * valid: linecounts 100, 120, 140 with codes 0, 9, 0 give LPI=98.0-102.0 and LPI=138.0-142.0.
     * Min and max are taken over the run, so entries need not be sorted within it.
     */
    private void doAllowedLinecount(PrintWriter prs, Angle a) {
        boolean wasUsable = false;
        double min = 10000000.0;
        double max = -10000000.0;
        for (int n = 0; n < a.size(); n++) {
            LineCount lc = (LineCount) a.elementAt(n);
            if (isValid(lc.value)) {
                if (lc.lc < min) min = lc.lc;
                if (lc.lc > max) max = lc.lc;
                wasUsable = true;
            }
            else {
                if (wasUsable) {
                    prs.println("LPI=" + (min - DIFF) + "-" + (max + DIFF));
                    min = 10000000.0;
                    max = -10000000.0;
                    wasUsable = false;
                }
            }
        }
        if (wasUsable) prs.println("LPI=" + (min - DIFF) + "-" + (max + DIFF));
    }

    /**
     * Rebuilds myres from the SE_ lines. Each SE_Resolution, SE_Beam or SE_Angle key opens a new
     * node, but first the node still open at that level, with its open children, is attached to
     * its parent. The flush after the loop attaches the last open nodes. Header keys fill
     * threshold, customer, comment and author, which are then shown in the fields. Returns false
     * only for an empty list.
     */
    private boolean loadTabledataFromQuality(Vector raw) {
        String[] pair = new String[2];
        myres = new Vector();
        if (raw.size() <= 0) return false;
        Resolution res = null;
        Beam beam = null;
        Angle angle = null;
        LineCount lc = null;
        for (int n = 0; n < raw.size(); n++) {
            String line = (String) raw.elementAt(n);
            // Lines for which getKey returns null are skipped.
            pair = ReadText.getKey(line);
            if (pair != null) {
                if (pair[0].startsWith("SE_Resolution")) {
                    if (res != null) {
                        if (beam != null) {
                            if (angle != null) {
                                beam.add(angle);
                                angle = null;
                            }
                            res.add(beam);
                            beam = null;
                        }
                        myres.addElement(res);
                    }
                    res = new Resolution();
                    res.dpi = Converter.getDouble(pair[1], 0.0);
                }
                else {
                    if (pair[0].startsWith("SE_Beam")) {
                        if (beam != null) {
                            if (angle != null) {
                                beam.add(angle);
                                angle = null;
                            }
                            res.add(beam);
                        }
                        beam = new Beam();
                        beam.no = Converter.getInt(pair[1], 0);
                    }
                    else {
                        if (pair[0].startsWith("SE_Angle")) {
                            if (angle != null) {
                                beam.add(angle);
                            }
                            angle = new Angle();
                            angle.angle = Converter.getDouble(pair[1], 0.0);
                        }
                        else {
                            if (pair[0].startsWith("SE_Linecount")) {
                                // Linecount values without a usable colon are dropped, since
                                // getQLC returns null for them.
                                lc = getQLC(pair[1]);
                                if (lc != null) angle.add(lc);
                            }
                            else {
                                if (pair[0].startsWith("SE_Threshold")) {
                                    threshold = Converter.getInt(pair[1], 0);
                                    System.out.println("threshold=" + threshold);
                                }
                                else {
                                    if (pair[0].startsWith("SE_Customer")) {
                                        System.out.println("Customer=" + pair[1]);
                                        customer = pair[1];
                                    }
                                    else {
                                        if (pair[0].startsWith("SE_Comment")) {
                                            comment = pair[1];
                                        }
                                        else {
                                            if (pair[0].startsWith("SE_Author")) {
                                                author = pair[1];
                                            }

                                        }
                                    }
                                } // threshold
                            }
                        }
                    }
                }
            }
        }
        if (res != null) {
            if (beam != null) {
                if (angle != null) {
                    beam.add(angle);
                    angle = null;
                }
                res.add(beam);
                beam = null;
            }
            myres.addElement(res);
        }
        ptfs[1].setText(customer);
        ptfs[2].setText(author);
        ptfs[3].setText(comment);
        return true;
    }

    /**
     * Splits value:code at the first colon, so 150.0:3 gives linecount 150.0 with code 3. No
     * colon, or a colon at the start, returns null.
     */
    private LineCount getQLC(String line) {
        int n = line.indexOf(":");
        if (n > 0) {
            String tmp = line.substring(0, n);
            double lc = Converter.getDouble(tmp, 0.0);
            int val = Converter.getInt(line.substring(n + 1, line.length()), 0);
            return new LineCount(lc, val);
        }
        return null;
    }

    /**
     * Imports a tab-delimited spreadsheet. A row whose first cell is above RESLIMIT starts a new
     * resolution block, and digestLine sorts every row of that block into header, angle or data
     * rows. digestResolution then turns each block into a Beam, Angle and LineCount tree. Returns
     * true when at least one block was found.
     */
    private boolean loadExxeltable(String file) {
        myres = new Vector();
        Vector raw = ReadText.readTextFile(file, false);
        if (raw.size() <= 0) return false;
        Resolution res = null;
        boolean isResolutionLine;
        for (int n = 0; n < raw.size(); n++) {
            String line = (String) raw.elementAt(n);
            // Tabs become underscores so that getSeparatedValues can split on a single character.
            line = line.replace('\t', '_');
            line = line.trim();
            // A trailing underscore marks an empty last cell; a second one is appended before
            // splitting.
            if (line.endsWith("_")) line += "_";
            String[] in = ReadText.getSeparatedValues(line, '_', false);
            if (in.length > 0) {
                isResolutionLine = isResolution(in[0]);
                if (isResolutionLine) {
                    // The finished block is stored before the new one starts.
                    if (res != null) {
                        System.out.println("Add new res:" + res.dpi);
                        myres.addElement(res);
                        res = new Resolution();
                        res.beams = new Vector();
                    }
                    else {
                        res = new Resolution();
                        res.beams = new Vector();
                    }
                }
                // Rows before the first resolution row reach digestLine with a null block, which
                // makes it return null, so those rows are dropped.
                res = digestLine(in, res);
            }
        }
        // The last block has no following resolution row to store it, so it is added here.
        if (res != null) {
            myres.addElement(res);
        }
        Vector tabledata = new Vector();
        for (int n = 0; n < myres.size(); n++) {
            res = (Resolution) myres.elementAt(n);
            tabledata.addElement(digestResolution(res));
        }
        // myres now holds the converted trees instead of the raw blocks.
        myres = tabledata;
        return myres.size() > 0;
    }

    /**
     * Classifies one split row. If the first cell is a resolution, the row is the header: it is
     * kept whole in res.beams and dpi is taken from its resolution cell. A row with an empty first
     * cell and more cells is the angle row and is appended to res.angles. Any other row whose
     * first cell is at most RESLIMIT is a data row, added as a Vector of cells. Any exception
     * discards the block by returning null.
     */
    private Resolution digestLine(String[] in, Resolution res) {
        String lastBeam = null;
        try {
        boolean isResolutionLine = isResolution(in[0]);
        boolean isAngleLine = in[0].length() < 1 & in.length > 1;
        boolean isLcLine = !isAngleLine && isLinecount(in[0]);
        Vector cells = new Vector();
        for (int n = 0; n < in.length; n++) {
            if (isResolutionLine) {
                if (isResolution(in[n])) {
                    res.dpi = Converter.getDouble(in[n], -1.0);
                }
                res.beams.addElement(in[n]);
            } else {
                if (isAngleLine) {
                    if (res.angles == null) res.angles = new Vector();
                    res.angles.addElement(in[n]);
                } else {
                    if (isLcLine) {
                        cells.addElement(in[n]);
                    }
                }
            }
        }
        // Only data rows produce cells, so header and angle rows add no element to the block.
        if (cells.size() > 0) {
            res.addElement(cells);
        }
        } catch(Exception ex) {
        	res = null;
        }
        return res;
    }

    /**
     * Unparseable text falls back to -1 and so counts as a linecount.
     */
    private boolean isLinecount(String in) {
        double i = Converter.getDouble(in, -1.0);
        return (i <= RESLIMIT);
    }

    /**
     * True only for numbers above RESLIMIT, so 2400 qualifies and 150 does not.
     */
    private boolean isResolution(String in) {
        double i = Converter.getDouble(in, -1.0);
        return (i > RESLIMIT);
    }

    private boolean isOldResolution(double r, Vector myres) {
        for (int n = 0; n < myres.size(); n++) {
            Resolution res = (Resolution) myres.elementAt(n);
            System.out.println("isOldResolution compare " + r + " with " + res.dpi);
            if (res.dpi == r) return true;
        }
        return false;
    }

    /**
     * Turns one raw block into a tree, working column by column across the header row. The column
     * whose header is a resolution holds the linecounts. A header that getBeam reads as a positive
     * number opens a new Beam, and an empty header keeps adding to the current one. Every other
     * column whose angle-row cell parses to a non-negative angle becomes an Angle with one
     * LineCount per data row, pairing that row's linecount with the code from getCell.
     */
    private Resolution digestResolution(Resolution res) {
        Resolution target = new Resolution();
        target.dpi = res.dpi;
        int lcIndex = -1;
        Beam b = null;
        Angle ac = null;
        // One slot per data row. lcCount is filled only when the loop reaches the linecount
        // column, so columns before it pair their codes with 0.
        double[] lcCount = new double[res.size()];
        int[] content = new int[res.size()];
        for (int n = 0; n < res.beams.size(); n++) {
            String tmp = (String) res.beams.elementAt(n);
            if (isResolution(tmp)) {
                lcIndex = n;
            }
            else {
                int no = getBeam(tmp);
                if (no > 0) {
                    if (b != null) target.addElement(b);
                    b = new Beam();
                    b.no = no;
                }
            }
            double angle = -1.0;
            if (n != lcIndex) {
                // The angle row is indexed by the same column number, so it needs at least as many
                // cells as the header row.
                angle = getAngle((String) res.angles.elementAt(n));
                if (angle >= 0.0) {
                    ac = new Angle();
                    ac.angle = angle;
                }
            }
            for (int i = 0; i < res.size(); i++) {
                Vector line = (Vector) res.elementAt(i);
                try {
                    if (n == lcIndex) {
                        lcCount[i] = Converter.getDouble((String) line.elementAt(n), -1.0);
                    }
                    else {
                        content[i] = getCell((String) line.elementAt(n));
                    }
                } catch (Exception ex) {
                    // A row with fewer cells than this column ends the read for this column.
                    break;
                }
            }
            // The linecount column, and columns without a valid angle, add nothing.
            if (ac != null && n != lcIndex) {
                if (ac.angle >= 0.0) {
                    for (int i = 0; i < res.size(); i++) {
                        LineCount lc = new LineCount(lcCount[i], content[i]);
                        ac.addElement(lc);
                    }
                    b.addElement(ac);
                    ac = null;
                }
            }
        }
        // Attaches the last beam, which no later beam header moved into target.
        if (b != null) {
            if (ac != null) b.addElement(ac);
            target.addElement(b);
        }
        return target;
    }

    /**
     * Reads a beam header such as 2B as 2 by cutting at the first b after position 0, with -1 as
     * the fallback. Any result that is not positive opens no beam.
     */
    public int getBeam(String tmp) {
        tmp = tmp.toLowerCase().trim();
        int n = tmp.indexOf("b");
        if (n > 0) tmp = tmp.substring(0, n);
        return Converter.getInt(tmp, -1);
    }

    /**
     * Reads an angle cell such as 15° as 15.0 by cutting at the degree sign. -1 is the fallback,
     * which digestResolution treats as no angle.
     */
    public double getAngle(String tmp) {
        tmp = tmp.toLowerCase().trim();
        int n = tmp.indexOf("\u00b0");
        if (n > 0) tmp = tmp.substring(0, n);
        return Converter.getDouble(tmp, -1.0);
    }

    private void doOutPut(PrintWriter prs, String text, boolean lf) {
        if (!lf) prs.print(text);
        else prs.println(text);
    }

    /**
     * Writes each resolution as a tab-delimited block. Its header row has the dpi as an integer
     * and each beam number followed by one empty cell per further angle, so beams line up with
     * their angle columns. The rows and columns of the matching ScreenTable model follow. It reads
     * myres and tables, so addTabb must have built the tabs for the same data.
     */
    private boolean exportToExcel(String file, Vector r) {
        File fdes = new File(file);
        System.out.println("Now writing: " + file);
        // several header lines
        // to avoid to have several header-columns the width of the data must be defined
        // so first all angles added
        // next all colume lines
        String tab = "\t"; // tabulator
        try {
            PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
            for (int n = 0; n < myres.size(); n++) {
                Resolution res = (Resolution) myres.elementAt(n);
                // The cast drops the fraction, so 2400.0 is written as 2400.
                doOutPut(prs, (int) res.dpi + tab, false);
                for (int m = 0; m < res.size(); m++) {
                    Beam b = (Beam) res.elementAt(m);
                    doOutPut(prs, b.no + tab, false);
                    // now the angles
                    for (int q = 0; q < b.size() - 1; q++) {
                        Angle a = (Angle) b.elementAt(q);
                        doOutPut(prs, tab, false);
                    }
                }
                doOutPut(prs, "", true);
                int cols = tables[n].getNumberOfColumns(res) + 1;
                int rows = tables[n].getNumberOfRows();
                // now the fixed datalines
                for (int i = 0; i < rows; i++) {
                    for (int q = 0; q < cols; q++) {
                        // Cell (0,0) is written empty instead of being read from the model.
                        if (i == 0 && q == 0)
                            doOutPut(prs, tab, false);
                        else {
                            Object o = tables[n].myModel.getValueAt(i, q);
                            doOutPut(prs, o.toString() + tab, false);
                        }
                    }
                    doOutPut(prs, "", true);
                }
            }
            prs.close();
            return true;
        } catch (IOException e) {
            System.out.println("SaveJob: " + e);
            return false;
        }
    }

    /**
     * Maps colour codes to severities, ignoring case and surrounding spaces: ge, ye or 3 give
     * yellow; or or 6 give orange; rt, rd or 9 give red. Anything else, including an empty cell,
     * gives green (0).
     */
    private int getCell(String tmp) {
        int r = 0;
        if (tmp.length() > 0) {
            tmp = tmp.toLowerCase().trim();
            if (tmp.equals("ge") || tmp.equals("ye") || tmp.equals("3"))
                r = V_YELLOW;
            else {
                if (tmp.equals("or") || tmp.equals("6"))
                    r = V_ORANGE;
                else {
                    if (tmp.equals("rt") || tmp.equals("rd") || tmp.equals("9"))
                        r = V_RED;
                }
            }
        }
        return r;
    }

    /**
     * Green for any value isValid accepts; otherwise up to 3 is yellow, up to 6 orange and above
     * that red. With threshold 5, codes 0 and 3 are green, 6 orange and 9 red.
     */
    public Color getMyColor(LineCount cell) {
        if (isValid(cell.value)) return Color.green;
        else {
            if (cell.value <= V_YELLOW) return Color.yellow;
            else {
                if (cell.value <= V_ORANGE) return Color.orange;
                else return Color.red;
            }
        }
    }

    /**
     * With threshold 0 every code up to 10 passes, so all four codes are valid. Threshold 4
     * accepts up to 6, so only red fails. Threshold 8 accepts up to 2, so only green passes.
     */
    public boolean isValid(int val) {
        return val <= 10 - threshold;
    }

    public String formatValue(double v) {
        return formatDValue(v);
    }

    /**
     * Display and file output share these digits and decimals.
     */
    public String formatDValue(double v) {
        return Converter.formatDouble(v, displayDigits, post);
    }

//####################  classes for the table data access #######################

    public class Resolution extends Vector {
        // a resolution has several beams,
        // one beam has several angles,
        // for one angle each beam has an allowed value for the linecount (with the ripcounter)
        // Resolution
        //    Beam
        //        Angle (one for every beam)
        //           LinCount for ripcounter (each angle has a different count)
        public double dpi;
        /**
         * Raw angle-row and header-row cells collected by digestLine. digestResolution reads them
         * by column index, and they stay unset in the converted tree.
         */
        Vector angles;
        Vector beams;
    }

    public class Beam extends Vector {
        // Elements for each resolution
        int no = 0;
    }

    public class Angle extends Vector {
        // Elements for each beam
        double angle = 0.0;
    }

    public class LineCount {
        // Elements for each angle
        double lc = 0.0; // ripcounter linecount
        /**
         * Severity code from getCell, compared by isValid and getMyColor.
         */
        int value = 0;

        public LineCount(double lc, int val) {
            this.lc = lc;
            value = val;
        }
    }

    public class RipLinecount extends Vector {
        // every rip has its own definition of the Linecount
        double res;
    }

    public class NoLinecount {
        int optik; // not used !
        double res; // to which resolution refered
        int beam; // correspondending beam
        int[] beams = null; // used beams
    }

//###############  end class for the table data ##################################

    public JPanel getTextPanel(int index, String latext, String otext, String unit,
                               ActionListener al, FocusListener fl, boolean editable) {
        // Stores the label and field in la and ptfs at index, so index must be 0 to 3. Editable
        // fields get their own background, and both listeners are attached.
        JPanel p = new JPanel();
        int vgap = 6;
        int hgap = 10;
        p.setBorder(BorderFactory.createEmptyBorder(vgap, hgap, vgap, hgap));
        p.setLayout(new BorderLayout());
        p.setBackground(glf.bg);
        la[index] = new JLabel(latext, SwingConstants.LEFT);
        p.add("North", la[index]);
        // Starts with a formatted zero, which getBody overwrites straight away.
        ptfs[index] = new JTextField(formatValue(0), displayDigits);
        ptfs[index].setEditable(editable);
        ptfs[index].setBackground(editable ? glf.tbg : glf.ntbg);
        ptfs[index].addActionListener(al);
        if (fl != null) ptfs[index].addFocusListener(fl);
        p.add("Center", ptfs[index]);
        if (unit != null) {
            uni[index] = new JLabel(unit, SwingConstants.LEFT);
            p.add("East", uni[index]);
        }
        return p;
    }

    /**
     * The other methods read these strings by fixed index, so entries must not move.
     */
    private void getText() {
        // returns messages in English
        text = new String[50];
        text[0] = "ScreenEditor (C) Northwind Labs";
        text[1] = "Open";
        text[2] = "Quit";
        text[3] = "File";
        text[4] = "Save";
        text[5] = "Import Tab limited Excel";
        text[6] = "OK";
        text[7] = "Add";
        text[8] = "Save Screentable";
        text[9] = "Optikcode:";
        text[10] = "Threshhold";
        text[11] = "Customer:";
        text[12] = "Author:";
        text[13] = "Comment:";
        text[14] = "Alarmbox";
        text[15] = "Export as Tab delimited text";
        text[16] = "The actual file loaded.";
        text[17] = "The original resolution of this file.";
        text[18] = "The new resolution of the file.";
        text[19] = "ScreenTable file exists, do you want to overwrite it ?";
        text[20] = "Not possible to load the TAB limited Excel file !";
        text[21] = "Save Screentable as";
        text[22] = "Load Screen Table";
        text[23] = "Options";
        text[24] = "Old Format";
    }

    /**
     * Returns 0 for Yes, 1 for No and -1 when the dialog is closed without a choice.
     */
    private int doConfirmationPane(String text) {
        Object[] options = {"Yes", "No"};
        return JOptionPane.showOptionDialog(this, text, "Confirmation Box", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    }

    /**
     * Modal error box with a single OK button.
     */
    private int doMessagePane(String text) {
        Object[] options = {"OK"};
        return JOptionPane.showOptionDialog(this, text, "Message Box", JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE, null, options, options[0]);
    }

    /**
     * Settings kept between runs in the defaults file in the home directory. read and save use the
     * same keys, so a key added to one must be added to the other.
     */
    public class Property {
        String CustomPath;
        Dimension fsize = new Dimension(400, 300);
        int locx, locy;
        boolean old = false;

        public boolean read(String PropPath, String PropFile) {
            // reads the custom path, window location, window size and the old format flag
            // lines with an unknown key are ignored
            String path = PropPath + PropFile;
            File fdes = new File(path);
            if (!fdes.exists()) {
                System.out.println("read: Can not read the file :" + path);
                return false;
            }
            FileInputStream fis;
            try {
                fis = new FileInputStream(fdes);
            } catch (FileNotFoundException ex) {
                return false;
            }
            BufferedReader br = null;
            InputStreamReader isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            // The size is reset to 400 by 300 before parsing, so size keys missing from the file
            // keep those values.
            fsize = new Dimension(400, 300);
            try {
                String res0;
                while ((res0 = br.readLine()) != null) {
                    // Split at the first =, so a value may itself contain =.
                    String[] pair = getKeyPair(res0, "=");
                    if (pair[0].equalsIgnoreCase("CustomPath")) CustomPath = pair[1];
                    else if (pair[0].equalsIgnoreCase("locx")) locx = Converter.getInt(pair[1], 10);
                    else if (pair[0].equalsIgnoreCase("locy")) locy = Converter.getInt(pair[1], 10);
                    else if (pair[0].equalsIgnoreCase("fsize.x")) fsize.width = Converter.getInt(pair[1], 400);
                    else if (pair[0].equalsIgnoreCase("fsize.y")) fsize.height = Converter.getInt(pair[1], 300);
                    else if (pair[0].equalsIgnoreCase("old")) {
                        old = Converter.checkState(pair[1]);
                    }
                }
                br.close();
            } catch (IOException e) {
                System.out.println("Read(): " + e);
                return false;
            }
            // Resets a position that lies off the current screen. On a 1920-pixel-wide screen,
            // locx 1900 exceeds 1840 and becomes 50.
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            if (locx < 0 || locx > d.width - 80) locx = 50;
            if (locy < 0 || locy > d.height - 50) locy = 20;
            return true;
        }

        public boolean save(String PropPath, String PropFile) {
            File fdes = new File(PropPath, PropFile);
            try {
                PrintWriter prs = new PrintWriter(new FileOutputStream(fdes));
                prs.println("CustomPath=" + CustomPath);
                prs.println("locx=" + locx);
                prs.println("locy=" + locy);
                prs.println("fsize.x=" + fsize.width);
                prs.println("fsize.y=" + fsize.height);
                prs.println("old=" + old);
                prs.close();
                return true;
            } catch (IOException e) {
                System.out.println("PropertyFile: " + e);
                return false;
            }
        }

        /**
         * Returns key and value split at the first separator; without one, the whole line is the
         * key and the value stays null.
         */
        public String[] getKeyPair(String in, String sep) {
            String[] res = new String[2];
            int q = in.indexOf(sep);
            if (q >= 0) {
                int ii = in.length();
                res[1] = in.substring(q + 1, ii);
                res[0] = in.substring(0, q);
            }
            else res[0] = in;
            return res;
        }
    }

//###############################  MAIN  #######################################

    public static void main(String[] args) {
        // The first argument, if given, is a spreadsheet file loaded at startup; without it the
        // editor opens empty.
        String root = null;
        try {
            if (args[0] != null) root = args[0];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        ScreenEditor lb = new ScreenEditor(root);
        lb.setVisible(true);
    }
}
