/*
 * Opens a modal dialog that prepares and submits a single quality test job for the first job in
 * the owning MotorDialog. The constructor first copies a template test image and rewrites its
 * resolution header in createImageFile. The header size then fixes a set of evenly spaced start
 * positions around the circumference. Circumference, speed, power and start position all live in
 * the vals array, and setValues mirrors that array into the text fields. Picking a plate in the
 * tree, editing a field or moving the slider changes vals and then calls setValues. Pressing OK
 * runs createJob, which builds a Par from vals, saves it as a .par job and sends it to the server
 * with md.sendInfo. The isChanging and busy flags keep listeners quiet while the code itself
 * writes values.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.PlateTree;
import com.dorviza.dfs.grapholas.Gui.io.CalcObject;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.WriteOldPar;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.EditLenHd;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenOldHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 This class is the UI for QualitySearch.
 */

public class QualitySearch extends JDialog implements ActionListener, FocusListener, ItemListener, javax.swing.event.TreeSelectionListener {

    int no;
    MotorDialog md;
    public final Dimension RIGID_DIMENSION = new Dimension(1, 3);
    Helper hp;
    private JLabel[] la;
    private JLabel[] uni;
    private JTextField[] ptfs;
    private JSlider sl;
    JLabel la12;
    JComboBox ch1;
    JButton bt, bt1;
    Vector circList;//list of CircEntry

    /**
     * Set to true once checkInput accepts any field value, because checkInput ORs each result into
     * it. Nothing in this class resets it; getState returns it.
     */
    boolean State;
    /**
     * While true, setStart and itemStateChanged return at once and valueChanged ignores tree
     * selections, so values written by the code itself do not start another recompute.
     */
    boolean isChanging;
    PlateTree ptree;
    JPanel content;

    /**
     * Indices into the four-slot parallel arrays la, uni, ptfs and vals; START holds the computed
     * start position on the circumference.
     */
    protected final int UMFANG = 0;
    protected final int SPEED = 1;
    protected final int POWER = 2;
    protected final int START = 3;

    protected final int MAX = 4;
    /**
     * Holds circumference, speed, power and start at the indices above; the circumference is in mm
     * once checkInput has converted it.
     */
    double vals[];
    double xsize;//xdimension of test-image
    double ysize;//ydimension of test-image
    double xres;//image-resolution in x-direction
    double yres;//image-resolution in y-direction

    /**
     * Height of one block of repeated test image plus a 10 margin, as computed in createImageFile;
     * it is the starting guess for step_h.
     */
    double rep_height;
    double real_power;
    double real_speed;
    /**
     * Speed of the job when the dialog opened; createJob scales real_speed by the ratio of the
     * edited speed to this value.
     */
    double orig_fake_speed;
    /**
     * Distance between two neighbouring slider start positions along the circumference, computed
     * in createImageFile.
     */
    double step_h;
    /**
     * Replaced by createImageFile before the slider is built, so the slider range comes from the
     * test image and circumference rather than from this initial 20.
     */
    int allsteps = 20;
    double start = 0;
    /**
     * Slider position; START is derived from it as camera_gap + st_index * step_h.
     */
    int st_index = 0;

    String plate;
    int p_type;

    /**
     * Counts OK presses in actionPerformed.
     */
    int warn;

    int adv_beams;

    /**
     * Set when the test image header cannot be edited or read; those paths also raise an alarm.
     */
    boolean error;

    /**
     * True during construction and inside setValues; valueChanged acts only when this is false, so
     * the preselection of the job's plate does not overwrite the job's own speed and power.
     */
    boolean busy = true;

    String CustomPath = "";
    /**
     * Template test image, looked up in the lib folder under GrapholasTop and copied by
     * createImageFile.
     */
    String inlineFile = "inline_test_2540_ver3.len";
    /**
     * Path of the copied and re-headered test image, or null when createImageFile failed; a null
     * value keeps the OK button disabled in setValues.
     */
    String outfile;

    public QualitySearch(JFrame dw, String text) {
        super(dw, text, true);
        // Stays true until the fields exist and have been filled, so listener callbacks fired
        // while building the dialog return early.
        isChanging = true;
        la = new JLabel[4];
        uni = new JLabel[4];
        ptfs = new JTextField[4];
        vals = new double[4];

        // The owner frame must be a MotorDialog; the cast throws ClassCastException for any other
        // frame.
        md = (MotorDialog) dw;
        super.setLocation(100, 50);
        error = false;

        int ygap = 5;
        GridBagConstraints c = new GridBagConstraints();

        content = new JPanel();
        content.setLayout(new BorderLayout());

        // mode = 1 -> Sleeve | 2 -> Film | 4 -> metal back
        int mode = 0;
        // Each option adds its own bit, so sleeve plus metal back gives mode 5; PlateTree receives
        // the combined value.
        if (md.evo.enableSleeve) {
            mode++;
        }
        if (md.enableFilm) {
            mode += 2;
        }
        if (md.evo.dProp.metalBack) {
            mode += 4;
        }

        // Every starting value is taken from the first job; Vector.firstElement throws
        // NoSuchElementException when the job list is empty.
        Jobs.Job j = md.model.jobs.firstElement();

        plate = j.getPlateName();
        p_type = j.plate_type;
        vals[UMFANG] = j.circ;
        vals[POWER] = j.laserPower;
        vals[SPEED] = j.rpm;

        orig_fake_speed = j.rpm;
        real_power = j.real_power;
        real_speed = j.real_speed;
        adv_beams = j.beams;

        // The lookup result may be null; the print and the preselection below both check for that.
        PlateElement pe = md.evo.plates.elementAt(plate);
        System.out.println("-------------------> pe.name=" + (pe != null ? pe.getName() : null) + " for def=" + md.mdef.z_plate);

        // Must run before the slider is created, because it sets allsteps and step_h, which fix
        // the slider range and the spacing of start positions.
        outfile = createImageFile(j.adv);
        System.out.println("------------> Outfile = " + outfile);

        // build Plate-Tree and add to JPanel
        MouseListener ml = new MyMouseAdapter();
        // The tree gets this dialog as its selection listener, so valueChanged receives its
        // selections.
        ptree = new PlateTree(md, md.evo, md.evo.plates, ml, this, mode, new Dimension(100, 290), md.evo.glf.bg, 10, true, false);
        content.add("North", ptree);
        ptree.setEnable(false);

        JPanel pane = new JPanel();
        pane.setLayout(new GridLayout(2, 3));
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(0, 0, ygap, 0);

        // Created before any getTextPanel call, because each panel attaches an OHMouse that uses
        // hp for hover help.
        hp = new Helper(this, md.evo.glf, md.evo.def.aHelpDelay, !md.mProps.aHelpM);
        int index = 0;

        //create splitted JPanel 
        JPanel pcen = new JPanel();

        //*******************************************************************************************
        //create StartPosition-Panel
        //*******************************************************************************************
        JPanel psl = new JPanel();
        psl.setLayout(new BoxLayout(psl, BoxLayout.Y_AXIS));
        psl.setBorder(new TitledBorder(new EtchedBorder(), "Start Position"));

        // One tick per start position, from 0 to allsteps, with snapping so only whole indices are
        // reported to setStart.
        sl = new JSlider(JSlider.VERTICAL, 0, allsteps, st_index);
        sl.setPaintLabels(true);
        sl.setMajorTickSpacing(1);
        sl.setMinorTickSpacing(1);
        sl.setPaintTicks(true);
        sl.setSnapToTicks(true);

        ChangeListener lst = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setStart();
            }
        };
        sl.addChangeListener(lst);
        psl.add(sl);

        // Index 3 is START; its field shows the computed start position in the length unit.
        index = 3;
        JPanel ppos = getTextPanel(index, md.evo.blang.getText(39), md.evo.blang.getHelp(46));
        psl.add(ppos);

        pcen.add(psl);

        //*******************************************************************************************
        //create Center-Panel
        //*******************************************************************************************
        JPanel center = new JPanel();
        center.setLayout(new GridLayout(2, 2));

        index = 0;
        JPanel pum = getTextPanel(index, md.evo.blang.getText(180), md.evo.blang.getHelp(105));
        center.add(pum);

        JPanel umc = new JPanel();
        center.add(umc);

        // Power and speed panels pass their own unit text with mode false instead of using the
        // length unit.
        index = POWER;
        JPanel ppo = getTextPanel(index, md.evo.blang.getText(188), md.evo.blang.getHelp(112), md.evo.blang.getText(189), false);
        center.add(ppo);

        index = SPEED;
        JPanel psp = getTextPanel(index, md.evo.blang.getText(187), md.evo.blang.getHelp(42), md.evo.blang.getText(62), false);
        center.add(psp);

        pcen.add(center);

        //*******************************************************************************************
        // add splitted JPanel to CENTER of main JPanel
        //*******************************************************************************************
        content.add("Center", pcen);

        //*******************************************************************************************
        // add Buttons-Panel to SOUTH of main JPanel
        //*******************************************************************************************
        JPanel bot = new JPanel();

        // bt starts the quality job through actionPerformed; bt1 below only closes the dialog.
        bt = new JButton(md.evo.blang.getText(18));
        bt.addActionListener(this);

        bt.addMouseListener(new OHMouse(hp, md.evo.blang.getHelp(25)));
        bot.add(bt);
        bt.setEnabled(true);

        bt1 = new JButton(md.evo.blang.getText(19));
        bt1.addActionListener(this);

        bt1.addMouseListener(new OHMouse(hp, md.evo.blang.getHelp(26)));
        bot.add(bt1);
        bt1.setEnabled(true);

        content.add("South", bot);

        if (md.evo.glf.setColors) {
            content.setBackground(md.evo.glf.bg);
            content.setForeground(md.evo.glf.fg);
            bt1.setBackground(md.evo.glf.cancol);
            bt.setBackground(md.evo.glf.okcol);
            bot.setBackground(md.evo.glf.bg);
            bot.setForeground(md.evo.glf.fg);
            umc.setBackground(md.evo.glf.bg);
            center.setBackground(md.evo.glf.bg);
            center.setForeground(md.evo.glf.fg);
            sl.setBackground(md.evo.glf.bg);
            psl.setBackground(md.evo.glf.bg);
            pcen.setBackground(md.evo.glf.bg);
            pcen.setForeground(md.evo.glf.fg);
            pane.setBackground(md.evo.glf.bg);
            pane.setForeground(md.evo.glf.fg);
        }

        this.getContentPane().add(content);

        // pack sizes the dialog first; setValues then replaces the zero placeholders with the
        // values taken from the job.
        pack();
        setValues();
        isChanging = false;

        //**********************************
        // preselect the plate of the job in the Selection-Tree
        //***********************************
        if (pe != null && !md.evo.plates.isDefaultElement(pe.getName())) {
            TreePath tp = ptree.getPath(pe);
            if (tp != null) {
                ptree.tree.scrollPathToVisible(tp);
                ptree.tree.setSelectionPath(tp);
            }
        } else {
            // A default or unknown plate leaves plate null; createJob passes this name on to the
            // plate-name setting and to the saved job.
            plate = null;
        }

        // From now on tree selections reach selectAPlate through valueChanged.
        busy = false;

    }

    /**
     * Shorthand for a row whose unit label shows the configured length unit.
     */
    private JPanel getTextPanel(int index, String latext, String otext) {
        return getTextPanel(index, latext, otext, null, true);
    }

    /**
     * Builds a label, text field and unit label row and stores each part in la, ptfs and uni at
     * index. Each field calls checkInput on Enter and on focus loss. mode true shows
     * md.evo.def.unit; mode false shows the unit passed in.
     */
    private JPanel getTextPanel(int index, String latext, String otext, String unit, boolean mode) {
        JPanel p = new JPanel();
        int vgap = 6, hgap = 10;
        p.setBorder(BorderFactory.createEmptyBorder(vgap, hgap, vgap, hgap));

        p.setLayout(new BorderLayout());
        p.setBackground(md.evo.glf.bg);

        la[index] = new JLabel(latext, JLabel.LEFT);
        p.add("North", la[index]);
        // Starts with a formatted zero; setValues writes the real value later.
        ptfs[index] = new JTextField(md.formatUValue(0), md.evo.def.Displaydigits);
        ptfs[index].setBackground(md.evo.glf.tbg);

        ptfs[index].addActionListener(this);
        ptfs[index].addFocusListener(this);

        ptfs[index].addMouseListener(new OHMouse(hp, otext));
        la[index].addMouseListener(new OHMouse(hp, otext));
        p.add("Center", ptfs[index]);

        String u = md.evo.def.unit;
        if (mode == false) {
            u = unit;
        }

        uni[index] = new JLabel(u, JLabel.LEFT);
        p.add("East", uni[index]);

        return p;
    }

    /**
     * Slider callback: ignored while isChanging, otherwise stores the new index and lets setValues
     * recompute START from it.
     */
    public void setStart( ) {
    if( isChanging ) return;
    st_index = sl.getValue();
    setValues();
}


    /**
     * Reapplies translated texts to the circumference, speed and power labels and to both buttons.
     */
    public void setStrings() {

        la[UMFANG].setText(md.evo.blang.getText(180));
        la[SPEED].setText(md.evo.blang.getText(187));
        la[POWER].setText(md.evo.blang.getText(188));
        bt.setText(md.evo.blang.getText(18));
        bt1.setText(md.evo.blang.getText(19));

    }

    /**
     * Reapplies unit texts: the length unit for circumference, translated unit texts for speed and
     * power.
     */
    public void setUnitLabel() {
        uni[UMFANG].setText(md.evo.def.unit);
        uni[SPEED].setText(md.evo.blang.getText(62));
        uni[POWER].setText(md.evo.blang.getText(189));
    }

    /**
     * Copies vals into the fields. Circumference, power and start are made read-only; speed keeps
     * its default editable state. busy is saved and restored rather than cleared, so a call made
     * during construction leaves busy true.
     */
    public void setValues() {
        boolean bsy = busy;
        busy = true;
        isChanging = true;
        ptree.setEnabled(false);
        String wert;
        int index = UMFANG;
        wert = md.formatUValue(vals[index]);
        ptfs[index].setText(wert);
        boolean en = false;
        ptfs[index].setEditable(en);
        ptfs[index].setBackground(en ? md.evo.glf.tbg : md.evo.glf.bg);
//
        index = SPEED;
        wert = md.formatValue(vals[index]);  //U/min
        ptfs[index].setText(wert);
//
        index = POWER;
        en = false;
        wert = md.formatValue(vals[index]);
        ptfs[index].setText(wert);
        ptfs[index].setBackground(en ? md.evo.glf.tbg : md.evo.glf.bg);
        ptfs[index].setEditable(en);
        // OK is enabled only when power and speed are both positive and the test image was
        // prepared.
        bt.setEnabled((vals[POWER] > 0.0 && vals[SPEED] > 0.0) && outfile != null);

        index = START;
        en = false;
        // Example: camera_gap 20, step_h 50 and slider index 3 give a start of 20 + 3 * 50 = 170.
        vals[index] = md.mProps.camera_gap + (st_index * step_h);
        ptfs[index].setText(md.formatUValue(vals[index]));
        ptfs[index].setBackground(en ? md.evo.glf.tbg : md.evo.glf.bg);
        ptfs[index].setEditable(en);

        isChanging = false;
        busy = bsy;
    }

    /**
     * Copies the template image into the Uidata folder and sets its resolution to advres and
     * 1/advres. It reads the header size and derives step_h and allsteps from it and from the
     * circumference. Returns the copy's path, or null with an alarm and error set.
     */
    public String createImageFile(double advres) {
        String zerotop = md.evo.GrapholasTop + File.separator + "lib" + File.separator;

        File in = new File(zerotop, inlineFile);

        GetSystemPath gsp = new GetSystemPath();
        String UiData = gsp.getUidata();

        // The target name is fixed, so each call overwrites the same copy.
        File out = new File(UiData, "Quality_acme_special" + GetSystemPath.getLenExtension(inlineFile));

        GetSystemPath.copyFile(in, out);

        String zerofile = out.getPath();

        EditLenHd elh = new EditLenHd(Converter.getPath(zerofile), Converter.getFileName(zerofile));
        if (elh.changeRes((float) advres, 1.0F / (float) advres) == false) {
            String txt[] = new String[2];

            txt[0] = md.evo.blang.getMessage(227) + " " + zerofile;
            md.Alarm(txt, Alarmbox.MESSAGE, null);
            error = true;
            return null;
        }

        LenHead lh = new LenHead(zerofile, null);
        if (lh.getError()) {
            System.out.println("QualitySearch.createImageFile): Can not edit headder from " + zerofile);
            String txt[] = new String[2];

            txt[0] = md.evo.blang.getMessage(227) + " " + zerofile;
            md.Alarm(txt, Alarmbox.MESSAGE, null);
            error = true;
            return null;
        }

        xsize = lh.getXsize();
        ysize = lh.getYsize();
        xres = lh.getAdvance();
        // The stored y resolution is the reciprocal of the header's value.
        yres = 1.0 / lh.getYres();

        rep_height = ysize * md.mProps.cam_yrep + 10.0;
        step_h = rep_height;

        // Counts how many further blocks fit after the first inside the circumference minus a
        // camera gap at each end. Example: circumference 1000, gap 50, step 100 gives (1000 - 100
        // - 100) / 100 = 8; any result above 15 is capped.
        allsteps = (int) ((vals[UMFANG] - (2 * md.mProps.camera_gap) - step_h) / step_h);
        System.out.println("1st allsteps=" + allsteps);
        if (allsteps > 15) {
            allsteps = 15;
        }

        // Spreads the positions evenly over allsteps + 1 intervals. Example: circumference 3000,
        // gap 50 and step 100 first give 28 steps, capped to 15, so step_h = 2900 / 16 = 181.25.
        step_h = (vals[UMFANG] - (2 * md.mProps.camera_gap)) / (allsteps + 1);
        System.out.println("2nd allsteps=" + allsteps + " step_h=" + step_h);

        // When the even spacing comes out below 10, a fixed step of 70 is used and allsteps is
        // recomputed from it.
        if (step_h < 10.0) {
            step_h = 70.0;
            allsteps = (int) ((vals[UMFANG] - (2 * md.mProps.camera_gap) - step_h) / step_h);
        }

        return zerofile;
    }

    /**
     * Turns the test image and the current vals into a one-image job. It sets the position, camera
     * angle, speed and power, and saves the job as a .par file through HandlePar. It then queues
     * the job on the server. Returns true when a network path was resolved, false on any header,
     * save or path failure.
     */
    private boolean createJob(String lenfile) {
        System.out.println("QualitySearch.createJob() lenfile=" + lenfile);

        String path = "";
        String file = lenfile;
        int i = 0;

        // path keeps the trailing separator; with no separator, or one only at index 0, path stays
        // empty and file is the whole string.
        i = lenfile.lastIndexOf(File.separator);
        if (i > 0) {
            file = lenfile.substring(i + 1, lenfile.length());
            path = lenfile.substring(0, i + 1);
        }
        System.out.println("QualitySearch.createJob() lenfile=" + lenfile + " path=" + path + " file=" + file);

        LenHead lh = new LenHead(lenfile, null);
        if (lh.getError()) {
            System.out.println("QualitySearch.createJob(): Can not read headder from " + lenfile);
            String txt[] = new String[2];

            //Can not read Header from File
            txt[0] = md.evo.blang.getMessage(227) + " " + lenfile;

            md.Alarm(txt, Alarmbox.MESSAGE, null);
            error = true;
            return false;

        }

        Par p = new Par();
        LenOldHead loh = new LenOldHead(path, file, md.evo.drives);
        int flags = 0;
        // This second header is read only for its flags; a failure here returns false without an
        // alarm.
        if (loh.getError()) {
            System.out.println("QualitySearch.createJob(): Can not read headder from:" + path + file);
            return false;
        }

        flags = loh.getFlag();
        System.out.println("QualitySearch.createJob(): flags=0x" + Integer.toHexString(loh.getFlag()) + "");
        p.Pdefault();
        p.setIPath(path);
        p.setColors();
        p.setXColors();
        p.setFlags(flags);
        p.setImages(file);
        p.gi.setUnclippedImageDimension(lh.getXsize(), lh.getYsize());
        p.gi.setIXRes(lh.getAdvance()); //RES [DPI]
        p.gi.setIYRes(lh.getYres());   //RES =[DPI]
        p.Preset();
        p.setCircumference(vals[UMFANG]);
        p.setColorTrans("normal");
        p.gi.setXRep(md.mProps.cam_xrep);
        p.gi.setYRep(md.mProps.cam_yrep);
        p.gi.setXLength();

        p.Focusoffset = md.mProps.camera_f_offset;
        start = vals[START];

        // The job covers the image length with its repeats, from start to start + ylen along y.
        double ylen = p.gi.getYLength(0, false, 0, true);

        p.gi.setYPosition(start);
        p.setYStop(start + ylen);

        System.out.println("QualitySearch.createJob(): this.vals[UMFANG]=" + vals[UMFANG] + " this.vals[START]=" + vals[START] + " ylen=" + ylen);

        // camera angle in 1/1000 degree for the start position
        double m_position = vals[START];
        // Converts the start into a circumference fraction in 1/1000 degree. Example: start 250 on
        // a 1000 circumference gives 90000; the camera angle offset is then added modulo 360000.
        int beta = (int) (m_position * 360000 / vals[UMFANG]);

        md.angle = (beta + md.mProps.camera_angle) % 360000;
        md.mOh.cam_rotate = true;
        System.out.println("m_position=" + m_position + " md.mProps.camera_angle=" + md.mProps.camera_angle + " beta=" + beta + " angle=" + md.angle);
        //Prozent
        double perc = 1.0;
        try {
            // Example: job speed 100 at opening and 150 now gives perc 1.5, so real_speed is
            // scaled by 1.5.
            perc = vals[SPEED] / orig_fake_speed;
        } catch (Exception e) {
        }
        p.setSpeed(real_speed * perc);

        p.setLaserPower(real_power);

        // write the quality job as .par file
        String tmppl = md.evo.def.getNPlateName();
        md.evo.def.setNPlateName(plate);

        HandlePar job = new HandlePar(md.uda, md, md.evo);
        JobObject jobO = new JobObject(md.evo.dProp.getMaxImages());
        AutoLoad hot = new AutoLoad(md.evo.dProp.getMaxImages(), md.evo);

        hot.createDefaultObject(null, md.evo.def, md.evo.dProp, null, null);

        jobO.setParAtIndex(p, 0);
        jobO.setNumberOfImage(1);
        PlateElement tmp = new PlateElement();

        tmp.type = p_type;
        jobO.setPlate_type(tmp);

        jobO.setPlateName(plate);
        jobO.orig_pwr = vals[POWER];
        jobO.orig_rpm = vals[SPEED];

        // Jetzt wird name umgeaendert
        String name = p.getImages();
        i = name.lastIndexOf(".");
        if (i > 0) {
            name = name.substring(0, i);
        }
        name += ".par";
        String bname = name;

        Quality.Beamset bs = null;
        System.out.println("QualitySearch: adv_beams=" + adv_beams + ", p_type=" + WriteOldPar.identifyPlateType(p_type));
        // A beam set is looked up only when the job had advanced beams; otherwise bs stays null in
        // the save parameters.
        if (adv_beams > 0) {
            //select polcomb
            md.quality.getAllPossibleSimpleBeams(md.maxBeams, "abs_beamtable.qual");
            bs = md.quality.getSimpleBeam(adv_beams, md.maxBeams, "abs_beamtable.qual");
        }
        System.out.println("QualitySearch: md.enableBeamSelection=" + md.enableBeamSelection + " bs=" + bs);

        boolean disableUV = md.mOh.hasUV || md.mOh.hasRLanUV;
        boolean disableBEUV = md.mOh.hasUV || md.mOh.hasRLanUV;
        DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
        boolean cl = false;
        if (de != null) {
            cl = de.isClamp();
        }

        System.out.println("QualitySearch: p.getIPath()=" + p.getIPath());
        // Options for saving the quality job: a raw par, marked as the last job, not added to an
        // existing one, with the server treated as local.
        HandlePar.SaveParams sap = job.makeSaveParams();
        sap.secuflex = false;
        sap.cdi = false;
        sap.revertOutput = md.revertOutput;
        sap.serverRunsLocal = true;
        sap.tpl = false;
        sap.add = false;
        sap.last = true;
        sap.enableFilm = md.enableFilm;
        sap.clamp = cl;
        sap.useBeamSelectionProtokoll = true;
        sap.disableUV = disableUV;
        sap.disableUV = disableBEUV;
        sap.rawPar = true;
        sap.laserOnCol = md.laserOnCol;
        sap.selected = 0;
        sap.machineType = md.evo.machineType;
        sap.partialPlateRpm = md.partialPlateRpm;
        sap.singeTabBeam = md.singeTabBeam;
        sap.productivityBeam = md.productivityBeam;
        sap.user = md.evo.User;
        sap.Reversion = VersionInfo.getMajorVerString();
        sap.sDir = p.getIPath();
        sap.sFile = name;
        sap.snap = md.evo.dProp.getSnapThreshold();
        sap.maxRpm = -1;
        sap.powerValues = null;
        sap.bs = bs;
        CalcObject co = new CalcObject();
        co.batch = -1;

        // Returns the saved file name, or null on failure, which raises an alarm and stops here.
        name = job.saveJob(md.evo.ps, md.evo.drives, jobO, sap, co);
        if (name == null) {
            String txt[] = new String[3];

            txt[0] = md.evo.blang.getMessage(178);
            txt[1] = p.getIPath() + bname;
            md.Alarm(txt, Alarmbox.ALARM, null);
            md.evo.def.setNPlateName(tmppl);

            return false;
        }

        String f = name;
        String uString = null;
        String netPath = "";
        boolean serverRunsLocal = true;

        String serverHostID = md.mProps.ServerID;
        if (!serverHostID.equals("127.0.0.1")) {
            serverRunsLocal = false;
        }

        if (serverRunsLocal) {
            netPath = new NetTbl().getNetPath(md.evo.drives, p.getIPath());
        } else {
            netPath = new NetTbl().getRemotePath(md.evo.drives, p.getIPath(), false);
        }

        md.log.writeLog("QualitySearch.createJob(): noPath=" + md.evo.dProp.getNoPath() + " netPath=" + netPath);

        // With no resolvable path nothing is sent and the method returns false.
        if (netPath != null) {

            // The name command is sent before the job is queued with CMD_ADD.
            md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + md.evo.User + ".ZERO");
            if (f.endsWith(".par")) {
                try {
                    // Uses the URL form of path plus file; if it is not a valid URL, the plain
                    // path with a different suffix is sent instead.
                    URL ur = new URL(netPath + f);
                    uString = ur.toExternalForm() + " mode=" + 5;
                } catch (MalformedURLException e) {
                    uString = netPath + f + " pri=9";
                    md.log.writeLog("QualitySearch.createJob(): " + e + ", use " + uString);
                }
                md.log.writeLog("QualitySearch.createJob() send cmd_add mit :" + uString);

                // doQuality and qualityMasterJob are set before the job is queued, so the owning
                // dialog's state is already in place when CMD_ADD is sent.
                md.doQuality = true;

                md.qualityMasterJob = md.model.jobs.firstElement();

                // Protocol 50 servers expect the argument prefixed with URL=.
                if (md.evo.is50Protocoll) uString = "URL=" + uString;
                md.sendInfo(Gravd_Commands.CMD_ADD, " " + uString);

                md.log.writeLog("createJob() job :netPath=" + netPath + ", file=" + f + " eingereiht, using URL=" + uString);
            } else {
                // A saved name without the .par ending raises an alarm, but the method still
                // returns true because netPath was resolved.
                String txt[] = new String[2];

                txt[0] = md.evo.blang.getMessage(60);
                md.Alarm(txt, Alarmbox.ALARM, null);
            }
        }

        // wieder reseten damits im listfeld stimmt
        md.evo.def.setNPlateName(tmppl);

        return netPath != null;
    }

    public boolean getState() {
        return State;
    }

    /**
     * OK sets the camera module to idle, creates the job and hides the dialog whether or not
     * creation succeeded; Cancel only hides it. Any other source is a text field to validate.
     * setValues then rewrites all fields.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        if (o == bt) {

            warn++;
            if (warn == 1 & false) {

                String txt[] = new String[2];

                txt[0] = md.evo.blang.getMessage(208);
                md.Alarm(txt, Alarmbox.ALARM, null);
                return;
            }
            md.mOh.camera_m_state = CameraModule.IDLE;
            if (!createJob(outfile)) {
                System.out.println("-------------> NOT POSSIBLE TO CREATE QUALITY-SEARCH-JOB !!!");
            }
            setVisible(false);
        } else if (o == bt1) {
            setVisible(false);
        } else if (o == ch1) {
            // Copies the chosen circumference entry into its field and validates it like typed
            // input.
            int z = ch1.getSelectedIndex();
            CircEntry ce = (CircEntry) circList.elementAt(z);
            ptfs[UMFANG].setText(md.formatUValue(ce.circ));
            checkInput(ptfs[UMFANG]);
        } else {
            checkInput((JTextField) ev.getSource());
        }
        setValues();
    }

    /**
     * Ignored while isChanging; otherwise stops any hover help and refreshes the fields.
     */
    public void itemStateChanged(ItemEvent e) {
        if (isChanging) {
            return;
        }
        if (hp != null) {
            hp.stopHelp();
        }
        setValues();
    }

    /**
     * Selecting all text lets a typed value replace the old one.
     */
    public void focusGained(FocusEvent e) {

        ((JTextField) e.getSource()).selectAll();
    }

    /**
     * Any exception from the cast or the validation is swallowed, so leaving a field always ends
     * in setValues.
     */
    public void focusLost(FocusEvent e) {
        try {
            JTextField tf = (JTextField) e.getSource();
            checkInput(tf);
        } catch (Exception ex) {
        }
        setValues();
    }

    /**
     * Validates the field that changed and writes the result into vals; other fields, such as
     * START, are ignored. The circumference is converted to mm and must lie between 0 and maxCirc.
     * Speed and power are clamped to their maximums, and negative values are rejected. A rejected
     * or unparseable entry restores the previous value. Example: maxRpm 1000 and an entry of 1200
     * give 1000.
     */
    private void checkInput(JTextField tf) throws NumberFormatException {
        String wert;
        double x = 0.0, tmp = 0.0, disp;
        boolean tst = false;
        int sw = -1;
        if (tf == ptfs[UMFANG]) {
            sw = UMFANG;
        } else if (tf == ptfs[SPEED]) {
            sw = SPEED;
        } else if (tf == ptfs[POWER]) {
            sw = POWER;
        } else {
            return;
        }

        tmp = vals[sw];
        try {
            if (sw == UMFANG) {
                x = (double) Double.valueOf(Converter.getText(tf.getText()));
                disp = Converter.UnitTomm(x, md.evo.def.unit);
            } else {
                x = Double.valueOf(tf.getText());
                disp = x;
            }

            switch (sw) {
                case UMFANG:
                    vals[sw] = disp;
                    if (vals[sw] < 0.0 || vals[sw] > md.maxCirc) {
                        throw (new NumberFormatException());
                    }
                    break;
                case SPEED:
                    vals[sw] = x;
                    if (vals[sw] < 0.0) {
                        throw (new NumberFormatException());
                    }
                    if (vals[sw] > md.maxRpm) {
                        disp = vals[sw] = md.maxRpm;
                    }
                    break;
                case POWER:
                    vals[sw] = x;
                    if (vals[sw] > md.maxLaserPower) {
                        disp = vals[sw] = md.maxLaserPower;
                    } else if (vals[sw] < 0) {
                        throw (new NumberFormatException());
                    }
                    break;
            }
            tst = true;
        } catch (NumberFormatException e) {
            disp = tmp;
            vals[sw] = tmp;
            tst = false;
        }
        if (sw == UMFANG) {
            wert = md.formatUValue(disp);
        } else {
            wert = md.formatValue(disp);
        }
        tf.setText(wert);

        State |= tst;
    }

    // Umfangsliste einlesen...
    // Zeile: <display>=<Laenge in mm mit Punkt>

    private Vector loadCircumferenceList() {
        // Reads name=value lines from .circ.def in the home folder as UTF text. Returns null when
        // nothing could be read and skips lines whose value does not parse as a number.
        Vector v = null;
        String name = md.evo.Home + File.separator + ".circ.def";

        boolean utf = true;
        ReadText rtxt = new ReadText(name, '=', utf);
        int n = rtxt.getSum();

        if( n <= 0 ) {
            System.out.println( "Can not read default circumference file :.circ.def." );
            return v;
            }

        String result[][] = rtxt.getResult();

        v = new Vector();
        for( int i = 0; i < n; i++ ) {
            try {
                double d = (double) Double.valueOf(result[i][1]);
                CircEntry ce = new CircEntry( result[ i ][ 0 ], d );
                v.addElement(ce);
            }
            catch(NumberFormatException e) { }
        }
        rtxt = null;
        return v;
    }

    /**
     * Invoked when a node in the tree is selected.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Acts only when neither busy nor isChanging is set. A node without a PlateElement, or a
        // cleared selection that yields a null node, leads to an exception that is caught and ends
        // the method.
        if (!busy && !isChanging) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ptree.tree.getLastSelectedPathComponent();
            PlateElement pe = null;
            try {
                // Cast into a PlateElement Class
                pe = (PlateElement) node.getUserObject();
            } catch (ClassCastException ex) {
                // a node without a plate was selected
                return;
            } catch (Exception exx) {
                return;
            }
            selectAPlate(pe);
        }
    }

    /**
     * Stores the plate name. Default plates change nothing else. For other plates the type is
     * taken, and the circumference only for type 1. Speed and power come from the specific energy
     * when it is positive, otherwise from the plate's stored values.
     */
    private void selectAPlate(PlateElement pe) {

        plate = pe.getName(); // File

        if (!md.evo.plates.isDefaultElement(plate)) {
            p_type = pe.getType();
            if (p_type == 1) {
                vals[UMFANG] = pe.getCircumference();
            }

            double spec = pe.getLspec();
            if (spec > 0.0) {
                double v[] = setSpecEnergy(pe);
                vals[SPEED] = v[1];
                vals[POWER] = v[0];
            } else {
                vals[SPEED] = pe.getSpeed();
                vals[POWER] = pe.getPower();
            }
        }
        setValues();
    }

/**
 * Fixes power at maxPower and solves for speed as 6000 * power / (circumference * xres * beams *
 * lspec). Beams are maxBeams when manual selection is allowed, else singeTabBeam. Example: power
 * 100, circumference 1000, xres 0.01, 10 beams, lspec 2 give 3000. With maxRpm 1500 the speed is
 * capped at 1500 and power lowered to 1500 * 100 / 3000 = 50.
 */
public double[] setSpecEnergy(PlateElement pe) {

    md.log.writeLog("QualitySearch.setSpecEnergy() serviceMode=" + md.serviceMode +
        " allowManualBeamSelection=" + md.allowManualBeamSelection);

    double[] res = new double[2];

    int noOfBeams = md.maxBeams;
    if (!md.allowManualBeamSelection) {
        noOfBeams = md.singeTabBeam;
    }
    res[0] = md.maxPower;
    double z = 6000 * res[0];
    double n = vals[UMFANG] * xres * noOfBeams * pe.getLspec();

    res[1] = z / n;
    md.log.writeLog("Perimeter=" + vals[UMFANG] + " adv_res=" + xres + " noOfBeams=" + noOfBeams + " specEnergy=" + pe.getLspec());
    md.log.writeLog("power=" + res[0] + " -> new speed=" + res[1] + "[RPM]");

    if (res[1] > md.maxRpm) {
        res[0] = (md.maxRpm * res[0]) / res[1];
        res[1] = md.maxRpm;
        md.log.writeLog("speed too high (max=" + md.maxRpm + " [RPM])");
    }
    return res;
}

    /**
     * Passed to PlateTree as its mouse listener; mouse presses do nothing here.
     */
    class MyMouseAdapter extends MouseAdapter {
        /**
         * Invoked when a mouse button has been pressed on a component.
         */
        public void mousePressed(MouseEvent e) {
        }
    }


    /**
     * Hold each Circumference entry
     */
    public class CircEntry {
        /**
         * Display text from the part before '=' in .circ.def and the circumference parsed from the
         * part after it.
         */
        String name;
        double circ;

        public CircEntry(String n, double v) {
            name = n;
            circ = v;
        }
    }

}
