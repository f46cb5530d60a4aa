/*
 * Swing frame that lets a user pick .len image files, lists them in a table and converts each one
 * to a .tif on a background thread. The constructor checks the licence and loads saved defaults
 * (last directory and compression) from a hidden file in the home directory, then builds the menu,
 * table, progress bar and log area. Open or Browse fills gfo with one entry per chosen file, each
 * marked LOADED. Convert starts a thread whose run calls doConversion and then stop. Each file
 * goes through an external rotate step and then a bitblt step, and ends up CONVERTED or ERROR.
 * Quitting saves the defaults with the current directory.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Gui.Licence;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ImageFileView;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class LenToTif extends JFrame
        implements ItemListener,
        FocusListener,
        ActionListener, Runnable {
    // menus
    final int OPEN = KeyEvent.VK_O;
    final int SAVE = KeyEvent.VK_S;
    final int SAVEAS = KeyEvent.VK_A;
    final int QUIT = KeyEvent.VK_Q;
    // filecodes
    public final int LOADED = 0;
    public final int CONVERTED = 1;
    public final int ERROR = 2;

    /**
     * Name of the defaults file, resolved under Home; its last-modified time also feeds the
     * licence check.
     */
    final String DEFAULTSNAME = ".lentotif.def";
    final int WIDTH = 500;
    public static final String DATESTRING = "dd MMM yyyy HH:mm:ss";

    protected String newline = "\n";
    Window wi;
    int w = 200, h = 100, x, y, fontsize = 12;
    /**
     * isChanging starts true so item events fired while the compression menu is built are ignored;
     * the constructor clears it at the end.
     */
    boolean child = true, edit, isChanging = true;
    String SystemPath = null, ClassPath, Home, User, Host;
    int xgap = 5, min = 2, ygap = 5;
    String dummy = "                 ";
    int left_Button, right_Button;
    GLF glf;
    GetSystemPath gsp;
    TifDef def;
    LenTifTable ltt;
    SimpleDateFormat datef;
    Thread bitbltItThread;
    Language blang;
    JScrollPane scrollPane;
    JLabel la;
    JTextField tf;
    JMenu m1, m2, m3;
    JMenuBar mb;
    JMenuItem mi1_1, mi1_5, mi3_3;
    JCheckBoxMenuItem mi2_1, mi2_2, mi2_3, mi2_4;
    JPanel pane;
    JButton go, stop, browse, quit;
    JTextArea tl2;
    JProgressBar progressBar;
    /**
     * Directory used both to list input files and to write outputs; after a selection it ends with
     * a separator, so file names are appended directly.
     */
    String CustomPath = "";
    String[] atext = {"Â© Copyright Acme Imaging. All rights reserved.",
            "Converter to convert .len-files to .tif-files."
    };
    /**
     * Files currently loaded, in table order; replaced on every successful file selection.
     */
    GFileObject[] gfo;
    /**
     * -1 while idle, otherwise the index of the file being converted; it drives which buttons
     * setEnable turns on.
     */
    int processingIndex;
    /**
     * Written by the event thread when Stop is pressed and read by the worker between files, hence
     * volatile.
     */
    volatile boolean requestToStop = false;
    /**
     * Last-modified time of the defaults file, or 0 if it does not exist; passed to the licence
     * verification and the licence dialog.
     */
    long dte;
    EnvironmentObject evo;
    MyFormat myf;

    /**
     * Constructor.
     *
     * @param evo : EnvironementObject
     * @param root : the root directory of the load and save directory
     * 
     */
    public LenToTif(EnvironmentObject evo, String root) {
        this(evo, null, root);
    }

    /**
     * Constructor.
     *
     * @param evo : EnvironementObject
     * @param dw : previous frame
     * @param root : the root directory of the load and save directory
     * 
     */
    public LenToTif(EnvironmentObject evo, Frame dw, String root) {
        this.evo = evo;
        // If the parent location can't be read, p stays at the origin, so the frame is placed at
        // 20,30.
        Point p = new Point(0, 0);
        edit = false;
        gfo = new GFileObject[0];
        datef = new SimpleDateFormat(DATESTRING);
        xgap = 10;
        ygap = 6;
        min = 2;
        glf = evo.glf;
        processingIndex = -1;
        if (dw != null) {
            try {
                p = dw.getLocationOnScreen();
            } catch (IllegalComponentStateException e) {
                x = 0;
                y = 0;
            }
            x = p.x + 20;
            y = p.y + 30;
            child = true;
        } else {
            x = 0;
            y = 0;
            child = false;
        }
        gsp = evo.gsp;
        SystemPath = gsp.getSystemPath();
        ClassPath = gsp.getClassPath();
        Home = gsp.getHome();
        User = gsp.getUser();
        Host = gsp.getHost();
        left_Button = gsp.getLeftButtonMask();
        right_Button = gsp.getRightButtonMask();
        System.out.println("Home =" + Home);
        blang = evo.blang;

        //loads default settings  
        def = new TifDef();
        // A missing or unreadable defaults file falls back to the home directory as the load path.
        boolean vdefloaded = def.loadDef(Home + File.separator + DEFAULTSNAME);
        if (vdefloaded) {
            CustomPath = def.CustomPath;
        }
        else
        {
         System.out.println("Could not load a user path !");
         CustomPath = Home;
        }
        //do Licence
        doLic();
        //intro
        PropertyFile lf = new PropertyFile(evo.Home + File.separator, ".gui.lic", true);
        String lnce = lf.getProperty("licence");
	boolean isV16 = MyFormat.isV16(lnce);
	myf = new MyFormat(isV16);
        Esko_Intro intro = new Esko_Intro(glf, this, myf);
        intro.init(null, 0, 8, 22);
        mb = new JMenuBar();
        setMenubar();
        super.setTitle("LenToTiff");
        pane = new JPanel();
        pane.setLayout(new BorderLayout());
        pane.add("North", getBody());
        pane.add("Center", getListPanel());
        pane.add("South", getButtonPanel());
        // Closing the window goes through the quit confirmation instead of closing directly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        intro.setVisible(false);
        intro = null;
        getContentPane().add(pane);
        setJMenuBar(mb);
        pack();
        relocate();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doQuitWithInquire();
            }
        });
        // Sets the normal cursor and the initial button states; with no files loaded, Convert
        // starts disabled.
        setAndEnable(this, true);
        // Compression item events are handled from here on.
        isChanging = false;
    }

    /**
    * do license
    */
    public void doLic() {
        PropertyFile lf = new PropertyFile(Home + File.separator, ".gui.lic", true);
        String[][] lfile = lf.Read();
        String lnce = lf.getProperty("licence");
        File fdes = new File(Home + File.separator + DEFAULTSNAME);
        // dte is 0 when no defaults file exists yet.
        if (fdes.exists()) dte = fdes.lastModified();
        else dte = 0;
        MyFormat myf = new MyFormat(true);
        // Stays -1 if verification throws, which counts as failure below.
        int nnn = -1; //problem reading licence !
        try {
            nnn = myf.verifyLicense(lnce, dte);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        boolean ok = myf.isEnabled(3);
        // The check passes only when feature 3 is enabled and the result is 0 or greater than 1; a
        // result of 1 selects a different message. Operator precedence makes this ok = ok & ((nnn
        // == 0) | (nnn > 1)).
        ok &= nnn == 0 | nnn > 1;
        if (!ok) {
            String txt = blang.getMessage(166);
            if (nnn == 1) txt = blang.getMessage(268);
            txt += newline + blang.getMessage(167);
            // Option index 1 is No, which quits; otherwise a licence dialog asks for a new key.
            if (doConfirmationPane(txt) == 1)doQuit();
            else {

                Licence lic = new Licence(this, blang, dte, 3);
                if (lic.getLicence() != null) {
                    lfile = new String[2][2];
                    lfile[0][0] = "licence";
                    lfile[0][1] = lic.getLicence();
                    // The new key is saved as the single licence property; if saving fails, the
                    // program quits after a message.
                    if (!lf.Save(lfile)) {
                        txt = blang.getMessage(206);
                        doMessagePane(txt);
                        doQuit();
                    }
                }
                else doQuit();
            }
        }
        // For results from 2 to 13 a trial notice shows nnn - 1; for example, nnn = 5 gives "4
        // days of testing left."
        if (nnn > 1 && nnn < 14) {
            String txt = nnn - 1 + " days of testing left.";
            doMessagePane(txt);
        }
    }

    /**
     * update table
     */
    private void updateTable() {
        System.out.println("Update table !");
        // Column widths are recomputed for the new gfo contents, and pack resizes the frame to fit
        // the table.
        ltt.initColumnSizes(ltt.table, ltt.myModel);
        ltt.table.revalidate(); //update table
        //must pack again
        pack();
    }

    /**
     * add text
     */
    private void addText(final String text) {
        // Called from the conversion thread, so the append and scroll are posted to the Swing
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tl2.append(text + newline);
                scrollToEnd();
            }
        });
    }

    /**
     * Scroll to end
     */
    private void scrollToEnd() {
        JScrollBar sb = scrollPane.getVerticalScrollBar();
        // Setting the value to the maximum keeps the newest log line visible.
        if (sb != null) sb.setValue(sb.getMaximum());
    }

    /**
     * Set the Body panel
     */
    private JBorderPanel getBody() {
        JBorderPanel pb = new JBorderPanel();
        pb.setBackground(glf.bg);
        pb.setForeground(glf.fg);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        pb.setLayout(gridbag);
        int row = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        // Left insets have no right gap; right is built but only left is applied.
        Insets left = new Insets(ygap, xgap, min, 0);
        Insets right = new Insets(ygap, xgap, min, xgap);
        c.gridx = 0;
        c.gridy = row;
        // The label sits in row 0 and the table under it in row 1, both in column 0.
        JLabel la11 = new JLabel("Loaded .len files:", JLabel.LEFT);
        c.insets = left;
        gridbag.setConstraints(la11, c);
        pb.add(la11);
        // The table receives this frame, which it can use to read gfo and the file state
        // constants.
        ltt = new LenTifTable(this);
        c.gridx = 0;
        c.gridy = row + 1;
        c.insets = left;
        gridbag.setConstraints(ltt, c);
        pb.add(ltt);
        return pb;
    }

    /**
     * Sets the buttonpanel
     */
    private JPanel getButtonPanel() {
        JPanel pb = new JPanel();
        pb.setBackground(glf.bg);
        pb.setForeground(glf.fg);
        go = new JButton("Convert");
        go.addActionListener(this);
        go.setBackground(glf.btbg);
        pb.add(go);
        stop = new JButton("Stop");
        stop.addActionListener(this);
        stop.setBackground(glf.btbg);
        pb.add(stop);
        browse = new JButton("Browse");
        browse.addActionListener(this);
        browse.setBackground(glf.btbg);
        pb.add(browse);
        quit = new JButton("Quit");
        quit.addActionListener(this);
        quit.setBackground(glf.btbg);
        pb.add(quit);
        return pb;
    }

    /**
     * Sets the Listpanel with the progress bar and the message area
     */
    private JBorderPanel getListPanel() {
        JBorderPanel pb = new JBorderPanel();
        pb.setBackground(glf.bg);
        pb.setForeground(glf.fg);
        pb.setLayout(new BorderLayout());
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        pb.add("North", progressBar);
        progressBar.setString("");
        // Hidden until start shows it while a conversion runs.
        progressBar.setVisible(false);
        tl2 = new JTextArea(5, 70);
        tl2.setEditable(false);
        tl2.setBackground(glf.ntbg);
        tl2.setForeground(glf.fg);
        scrollPane = new JScrollPane(tl2);
        pb.add("Center", scrollPane);
        return pb;
    }

    /**
     * Create a menu item
     *
     * @param label : the label
     * @param shortCut :short cut
     * @param al : actionlistener
     * @return JMenuItem
     */
    public JMenuItem getMItem(String label, int shortCut, ActionListener al) {
        JMenuItem mi = new JMenuItem(label);
        // A shortCut of 0 means no accelerator; otherwise the key is bound with Ctrl.
        if (shortCut != 0) mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,
                ActionEvent.CTRL_MASK));
        mi.addActionListener(al);
        return mi;
    }

    /**
     * Sets the menubar
     */
    public void setMenubar() {
        m1 = new JMenu("File", true);
        mb.add(m1);
        mi1_1 = getMItem("Open", OPEN, this);
        m1.add(mi1_1);
        mi1_1.setEnabled(true);
        mi1_5 = getMItem("Quit", QUIT, this);
        m1.add(mi1_5);
        mi1_5.setEnabled(true);
        m2 = new JMenu("Compression", true);
        mb.add(m2);
        mi2_1 = new JCheckBoxMenuItem("None");
        mi2_1.addItemListener(this);
        m2.add(mi2_1);
        mi2_2 = new JCheckBoxMenuItem("Packbits");
        mi2_2.addItemListener(this);
        m2.add(mi2_2);
        mi2_3 = new JCheckBoxMenuItem("LZW");
        mi2_3.addItemListener(this);
        m2.add(mi2_3);
        mi2_4 = new JCheckBoxMenuItem("G3, G4");
        mi2_4.addItemListener(this);
        m2.add(mi2_4);
        // Ticks the item that matches the saved compression; isChanging is still true here, so the
        // resulting item events are ignored.
        selectCompression();
        m3 = new JMenu("About", true);
        mb.add(m3);
        mi3_3 = getMItem("About", 0, this);
        m3.add(mi3_3);
        mi3_3.setEnabled(true);
    }

    private void selectCompression() {
        // Compression codes 0, 16, 32 and 64 map to None, Packbits, LZW and G3/G4; any other value
        // leaves none ticked.
        mi2_1.setSelected(def.compression == 0);
        mi2_2.setSelected(def.compression == 16);
        mi2_3.setSelected(def.compression == 32);
        mi2_4.setSelected(def.compression == 64);
    }

    public void setEnable(boolean st) {
        // Convert is enabled only when idle with at least one LOADED file; Stop only while
        // converting and before a stop has been requested; the other controls only while idle.
        go.setEnabled(hasSomeLeft() & processingIndex < 0);
        stop.setEnabled(processingIndex > -1 & !requestToStop);
        browse.setEnabled(processingIndex < 0);
        quit.setEnabled(processingIndex < 0);
        mi1_1.setEnabled(processingIndex < 0);
    }

    private boolean hasSomeLeft() {
        // True as soon as one file is still LOADED; files in CONVERTED or ERROR state don't count.
        boolean b = false;
        for (int n = 0; n < gfo.length; n++) {
            if (gfo[n].getIsChanging() == LOADED) {
                b = true;
                break;
            }
        }
        return b;
    }

    private void setValues(int index) {
    }

    private void relocate() {
        pack();
        w = getSize().width;
        h = getSize().height;
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int maxXScreen = d.width;
        int maxYScreen = d.height;
        // A top-level frame is centred: on a 1920-pixel-wide screen with w = 600, x = 660. A child
        // frame keeps its offset from the parent but is pulled back so it doesn't run off the
        // right or bottom edge.
        if (!child) {
            x = (maxXScreen - w) / 2; //centres
            y = (maxYScreen - h) / 2;
        }
        else {
            if (x + w > maxXScreen) x = maxXScreen - w;
            if (y + h > maxYScreen) y = maxYScreen - h;
        }
        super.setLocation(x, y);
    }

    private void setAndEnable(Component Co, boolean ena) {
        Cursor cu;
        // Wait cursor while disabled, default cursor otherwise; the button states follow
        // processingIndex, not ena.
        if (!ena) cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        else cu = Cursor.getDefaultCursor();
        Co.setCursor(cu);
        pane.setEnabled(ena);
        setEnable(ena);
    }

    private void selectFiles(String path) {
        setAndEnable(this, false);
        String sDir = null, sFile = null;
        JFileChooser fc = new JFileChooser();
        // The chooser opens in the last used directory and accepts only directories and .len
        // files, with several files at once.
        File cdir = new File(CustomPath);
        fc.setCurrentDirectory(cdir);
        fc.setMultiSelectionEnabled(true); //allows several files
        fc.setFileFilter(new ImageFilter());
        fc.setFileView(new ImageFileView(this));
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] file = fc.getSelectedFiles();
            // Any previous selection is discarded, even if a file turns out to be missing.
            gfo = new GFileObject[file.length]; //clean all then
            for (int fl = 0; fl < file.length; fl++) {
                if (!file[fl].exists()) {
                    // A non-existent file truncates the list to the files before it; CustomPath is
                    // then left unchanged.
                    gfo = Arrays.copyOf(gfo, fl);
                    setAndEnable(this, true);
                    return;
                }
                sDir = file[fl].getParent();
                sFile = file[fl].getName();
                File fd = new File(sDir, sFile);
                long mil = fd.lastModified();
                Date time = new Date(mil);
                gfo[fl] = new GFileObject(sFile, file[fl].length(), false,
                        datef.format(time));
                gfo[fl].setIsChanging(LOADED);
                addText("File " + sFile + " loaded");
            }
            // CustomPath becomes the directory of the last selected file, with a trailing
            // separator, because convertOneFile builds paths by plain concatenation.
            if (sDir != null && !sDir.endsWith(File.separator)) sDir += File.separator;
            if (sDir != null) CustomPath = sDir;
            System.out.println("doLoad() Directory: sDir=" + sDir);
            if (path != null)sDir = path;
            else sDir = CustomPath;
            setAndEnable(this, true);
            long millis = (new Date()).getTime();
            millis -= (new Date()).getTime();
            System.out.println("TOOK " + millis + " MILLISECONDS");
            return;
        }
        setAndEnable(this, true);
    }

    private void doConversion() {
        processingIndex = 0;
        if (processingIndex < 0) return;
        setEnable(true);
        // Files already CONVERTED or in ERROR are skipped. The first failing LOADED file ends the
        // run, and a stop request is honoured only after the current file finishes.
        for (int n = 0; n < gfo.length; n++) {
            processingIndex = n;
            if ((gfo[n].getIsChanging() == LOADED && !convertOneFile(n))) {
                return;
            }
            if (requestToStop) return;
        }
    }

    private boolean convertOneFile(int index) {
        ltt.setSelectedRow(index);
        String in = gfo[index].getFilename();
        // Input, output and temporary files all live in CustomPath; with base name scan, the names
        // are scan.tif and scan_rot.len.
        String out = Converter.getBaseName(in) + ".tif";
        String infile = CustomPath + in;
        String fType = "tif:";
        String outfile = CustomPath + out;
        int max_type = 1;
        LenHead lh = new LenHead(CustomPath, in, new Vector());
        if (lh.getError()) {
            System.out.println("convertOneFile: Can not read headder from:" +
                    infile);
            return false;
        }
        // The header type plus the compression code gives the output type; for example, header
        // type 1 with LZW (32) gives fType "tif:33".
        max_type = lh.getType();
        System.out.println("File-type=" + max_type);
        //Set type
        max_type += def.compression;
        fType += Integer.toString(max_type);
        //rotate len-file , 1) create a new file
        String newin = Converter.getBaseName(in) + "_rot.len";
        String tmpFile = CustomPath + newin;
        String angle = "-90"; //image is rotated
        // Step 1 rotates the image by -90 degrees into a temporary .len of the combined type; a
        // result that starts with "!" is treated as an error.
        String rt = new NilsC(null).cscj("rotate_tiled -i",
                "\"" + infile + "\" -o\"" + tmpFile + "\" -a" + angle +
                " -O" + "len:" + Integer.toString(max_type));
        // If step 1 fails, step 2 is skipped and the file is marked ERROR.
        boolean err = rt.startsWith("!");
        if (err) {
            System.out.println(infile + " error rotating file from type=" +
                    fType + "!");
            addText("Error converting file, step 1:" + in);
            addText(rt);
            gfo[index].setIsChanging(ERROR);
        }
        else {
            //2) convert the rotated len-file to the correct tif
            String command = "\"" + tmpFile + "\" " + "== " +
                    "type=" + fType + " \"" + outfile + "\"";
            addText("Now convert " + in + " step 2");
            // Step 2 converts the rotated temporary file to the .tif in CustomPath.
            rt = new NilsC(null).cscj("bitblt ", command);
            err = rt.startsWith("!");
            if (err) {
                System.out.println(infile + " error from type=" + fType + "!");
                addText("Error converting file, step 2:" + in);
                addText(rt);
                gfo[index].setIsChanging(ERROR);
            }
            else {
                System.out.println(infile +
                        " converted sucessfully as type=" + fType + "!");
                gfo[index].setIsChanging(CONVERTED);
                addText("File " + in + " has been converted to:" + out);
            }
        }
        //delete the rotated file
        File f = new File(tmpFile);
        // The temporary rotated file is removed whether or not the conversion succeeded.
        if (f.exists()) f.delete();
        // Column 3 is refreshed so the table shows the file's new state.
        ltt.myModel.fireTableCellUpdated(index, 3);
        return (!err);
    }

    private int getFirstUnconvertedImage() {
        for (int n = 0; n < gfo.length; n++) {
            if (gfo[n].getIsChanging() == LOADED) return n;
        }
        return -1;
    }

    /**
     * ItemEvent.
     *
     * @param e : ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {
        // Guards against the events that selectCompression fires when it re-ticks items, and
        // against events during construction.
        if (isChanging) return;
        isChanging = true;
        Object o = e.getSource();
        // The clicked item sets the code, and selectCompression then unticks the others so they
        // behave like radio buttons.
        if (o == mi2_1) def.compression = 0;
        else if (o == mi2_2) def.compression = 16;
        else if (o == mi2_3) def.compression = 32; //LZW
        else if (o == mi2_4) def.compression = 64; //g3, g4
        selectCompression();
        isChanging = false;
    }

    /**
     * ActionEvent.
     *
     * @param e : ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == mi3_3) { //about
            Esko_Intro intro = new Esko_Intro(glf, this, myf);
            intro.init(null, 0, 8, 22, atext);
        }
        else if (o == mi1_5 || o == quit)this.doQuitWithInquire();
        else if (o == mi1_1 || o == browse) {
            // A new selection replaces the loaded list, and the table is resized to match.
            selectFiles(CustomPath);
            updateTable();
        }
        else if (o == stop) {
            // Only sets the flag; the worker checks it after the current file, and setEnable
            // disables Stop right away.
            requestToStop = true;
            setEnable(true);
        }
        else if (o == go) {
            // The flag is cleared so an earlier Stop doesn't end the new run at once.
            requestToStop = false;
            start();
        }
    }

    /**
     * FocusEvent.
     *
     * @param e : FocusEvent
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * FocusEvent.
     *
     * @param e : FocusEvent
     */
    public void focusLost(FocusEvent e) {
    }

    /**
     * TextField will check input.
     *
     * @param tfi : TextField to check
     * @exception NumberFormatException : Wrong value
     */
    private void checkInput(JTextField tfi) throws NumberFormatException {
    }

    /**
     * confirmation pane.
     *
     * @param text : String
     * @return int
     */
    private int doConfirmationPane(String text) {
        Object[] options = {"Yes", "No"};
        // Returns 0 for Yes and 1 for No; callers treat only 1 as a refusal.
        return JOptionPane.showOptionDialog(this, text,
                "Confirmation Box",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
    }

    /**
     * Message pane
     *
     * @param text : message text
     * @return int : chosen option
     */
    private int doMessagePane(String text) {
        Object[] options = {"OK"};
        return JOptionPane.showOptionDialog(this, text,
                "Message Box",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                options,
                options[0]);
    }

        /**
     * quit the program
     *
     */
    private void doQuitWithInquire() {
        // Only an explicit No (index 1) cancels quitting.
        if (doConfirmationPane(
                "Do you really want to quit ?") == 1) return;
        doQuit();
    }

    /**
     * quit the program
     *
     */
    private void doQuit() {
        // The last used directory is saved with the other defaults so the next start opens there.
        def.CustomPath = CustomPath;
        if (!def.saveDef(Home + File.separator + DEFAULTSNAME, User)) {
            System.out.println("LenToTif:Can not save default setting !");
        }
        // An instance opened from another frame only disposes itself; a standalone one ends the
        // JVM.
        if (child) super.dispose();
        else {
            System.exit(0);
        }
    }

    public class ImageFilter extends FileFilter {
        /*
         * Whether the given file is accepted by this filter.
         */
        public boolean accept(File f) {
            // Directories are accepted so the user can move through folders in the chooser.
            if (f.isDirectory()) return true;
            String tmp = Converter.getFileType(f.getName(), true);
            return GetSystemPath.isLenFile(tmp);
        }

        // The description of this filter
        public String getDescription() {
            return "Len Images";
        }
    }

    /**
     * Start the conversion thread
     */
    public void start() {
        // The bar is indeterminate because conversion reports no per-file progress.
        progressBar.setValue(0);
        progressBar.setString("Converting....");
        progressBar.setStringPainted(true);
        progressBar.setVisible(true);
        progressBar.setIndeterminate(true);
        // Set before the thread starts so setEnable disables Convert, Browse and Quit right away.
        processingIndex = 0;
        setEnable(true);
        pack();
        try {
            // stop() clears bitbltItThread after each run, so each Convert creates a fresh Thread;
            // a finished Thread can't be started again.
            if (bitbltItThread == null) bitbltItThread = new Thread(this,
                    " create a tif File");
            if (bitbltItThread != null) bitbltItThread.start();
        }
        catch (IllegalThreadStateException ex) {
            start(); //let's try again
        }
    }

    /**
     * Stop thread
     */
    public void stop() {
        // Selects the last row handled and refreshes the table so the final states are shown.
        if (processingIndex >= 0) {
            ltt.setSelectedRow(processingIndex);
            updateTable();
        }
        // Clearing the field ends the loop in run and lets the next start create a new thread.
        bitbltItThread = null;
        processingIndex = -1;
        setEnable(true);
        progressBar.setVisible(false);
    }

    /**
     * run the thread.
     */
    public void run() {
        Thread thisThread = Thread.currentThread();
        // The loop runs once per start, because stop() nulls bitbltItThread and the check then
        // fails.
        while (bitbltItThread == thisThread) {
            doConversion();
            stop();
        }
    }

    /**
     * Main application
     *
     * @param args : start parameters.
     */
    public static void main(String[] args) {
        String root = null;
        try {
            // An optional first argument is taken as the program root; without arguments root
            // stays null.
            if (args[0] != null) root = args[0]; //get program root
        }
        catch (ArrayIndexOutOfBoundsException e) {
        }
        EnvironmentObject evo = new EnvironmentObject(null);
        evo.init();
        LenToTif lb =
                new LenToTif(evo, root);
        // The constructor has already packed and positioned the frame; it becomes visible only
        // here.
        lb.pack();
        lb.setVisible(true);
    }
}
