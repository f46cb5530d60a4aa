/*
 * Shows and edits the shoulder ramp and colour-translation settings of the current job's current
 * image, the ramp parts being the online MK4 settings. The constructor fills the widgets from the
 * program defaults and the current image, and doFormLayout places them. Edits arrive through
 * actionPerformed, focusLost and itemStateChanged and are committed by checkInput or
 * itemStateChanged. The first-step value (chmain), the ramp and the MK4 flag are copied into the
 * defaults and into every image of the job. After each commit, setValues reloads the widgets from
 * the job object, and enableChildren enables the ramp fields only while the image has MK4
 * selected.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SpecialPanel extends JBorderPanel implements
        ActionListener, FocusListener, ItemListener
{
    private JLabel pla2, pla3, pla4;
    private JTextField ptf1, ptf3, ptf2;
    private JLabel plau2, plau3;
    private JComboBox ch;
    private JCheckBox cb;
    private GuiMain gui;
    private Color tbg;
    public boolean State = false;
    /**
     * Replaced in the constructor by language text 201.
     */
    String dummych = "-------- No images are loaded --------";
    boolean isChanging = false;
    final int LISTSIZE = 3;
    /**
     * Upper bound on shoulder steps; it is both the number of combo entries and the clamp limit in
     * checkInput.
     */
    final int maxShoulder = 60;
    String rasterfile;
    int colorIndex = 0;
    boolean error;

    public SpecialPanel(GuiMain gui, Color tbg)
    {
        this.gui = gui;
        this.tbg = tbg;
        // The panel is built from the currently active job object and its selected image index;
        // most initial values come from gui.evo.def, but the colour translation comes from that
        // image.
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int no = jobO.getImageNr();
        dummych = gui.evo.blang.getText(201);
        int row = 0;
        JBorderPanel pane = this;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // GridBagConstraints:
        // gridwidth, gridheight, weightX, weightY, Anchor, fill, ipadx,
        // ipady; insets
        pane.setLayout(gridbag);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        int min = 2;
        c.insets = new Insets(min, min, 0, 0); // top, left, bottom, right
        c.gridx = 0;
        c.gridy = row + 1;

        cb = new JCheckBox(gui.evo.blang.getText(361));// always generate
        cb.setSelected(gui.evo.def.olmk4);
        gridbag.setConstraints(cb, c);
        cb.addMouseListener(new OHMouse(gui.rhelp,
                "If selected generate online MK4 ramps"));
        cb.addItemListener(this);
        cb.setBackground(gui.evo.glf.bg);

        row += 2;

        // Shoulder ---------------------------------------------------------
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = row;
        pla2 = new JLabel(gui.evo.blang.getText(363), SwingConstants.LEFT);
        gridbag.setConstraints(pla2, c);

        c.gridx = 0;
        c.gridy = row + 1;
        // The default chmain is held in tenths, so 125 is shown as 12.5.
        String wert = setChMain(gui.evo.def.chmain);
        ptf1 = new JTextField(wert, gui.evo.def.Displaydigits);
        ptf1.setBackground(tbg);
        gridbag.setConstraints(ptf1, c);
        ptf1.addActionListener(this);
        ptf1.addFocusListener(this);
        ptf1.addMouseListener(new OHMouse(gui.rhelp,
                "The used 1'st step value for the shoulder ramp"));

        c.gridx = 1;
        c.gridy = row + 1;
        plau2 = new JLabel("%", SwingConstants.LEFT);
        gridbag.setConstraints(plau2, c);

        // -------------------------------------------------------------------
        c.gridx = 2;
        c.gridy = row;
        pla3 = new JLabel(gui.evo.blang.getText(362),SwingConstants.LEFT); // Ramp
        gridbag.setConstraints(pla3, c);

        c.gridx = 2;
        c.gridy = row + 1;
        ch = new JComboBox();
        // Each entry is a multiple of the image's horizontal resolution: with getHorRes() 0.05 the
        // list runs 0, 0.05, …, 2.95 followed by the unit.
        for (int i = 0; i < maxShoulder; i++)
        {
            double d = (double) i * jobO.p[no].getHorRes();
            wert = gui.evo.formatValue(d) + gui.evo.def.unit;
            ch.addItem(wert);
        }

        ch.setBackground(gui.evo.glf.cbg);
        gridbag.setConstraints(ch, c);
        ch.addActionListener(this);
        ch.addMouseListener(new OHMouse(gui.rhelp,
                "Select a shoulder radius"));

        wert = Converter.formatDouble(gui.evo.def.ramp,
                gui.evo.def.Displaydigits, gui.evo.def.Post);
        ptf2 = new JTextField(wert, gui.evo.def.Displaydigits);
        ptf2.setBackground(tbg);
        ptf2.addActionListener(this);
        ptf2.addFocusListener(this);
        ptf2.addMouseListener(new OHMouse(gui.rhelp,
                "Enter a shoulder radius"));
        plau3 = new JLabel("mm", javax.swing.SwingConstants.LEFT);
        row += 2;
        // ------eingabe colortable sep file name-------------------
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = row;
        pla4 = new JLabel(gui.evo.blang.getText(364), SwingConstants.LEFT);// Colortranslation
        gridbag.setConstraints(pla4, c);

        c.gridx = 0;
        c.gridy = row + 1;
        wert = jobO.p[no].coltrans;
        ptf3 = new JTextField(wert, gui.evo.def.Displaydigits);
        ptf3.setBackground(tbg);
        gridbag.setConstraints(ptf3, c);
        ptf3.addActionListener(this);
        ptf3.addFocusListener(this);
        ptf3.addMouseListener(new OHMouse(gui.rhelp,
                "Colortranslation, 'Normal' or 'Invert' or function like '0:255:10:240 -f'"));
        // -----------Ab hier Abstandshalter fuer Struktur-----------------
        row += 2;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = row;
        JLabel du = new JLabel(" ");
        gridbag.setConstraints(du, c);
        row += 2;
        c.gridy = row;
        JLabel du1 = new JLabel(" ");
        gridbag.setConstraints(du1, c);
        // Only the FormLayout panel is added to this panel, so its cell positions decide what is
        // displayed.
        pane.add(doFormLayout());
    }

    /**
     * Labels sit right-aligned in column 3, fields in column 5 and unit labels in column 6; rows
     * advance by 2 to skip the spacer rows in the row spec.
     */
    private JComponent doFormLayout()
    {
        // pref preferredsize of component
        FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,"
                + "r:pref,3dlu,pref,pref",
                "p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu,p, 3dlu,"
                        + "p, 3dlu,p, 3dlu,p, 3dlu,p, 5dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        // Groups columns 5 and 10 so that they share one width.
        layout.setColumnGroups(new int[][]
                {
                        { 5, 10 } });
        // ------------------------------------
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        int row = 1;
        builder.add(cb, cc.xy(3, row));
        row += 2;
        builder.add(pla2, cc.xy(3, row));
        builder.add(ptf1, cc.xy(5, row));
        builder.add(plau2, cc.xy(6, row));
        row += 2;
        builder.add(pla3, cc.xy(3, row));
        builder.add(ptf2, cc.xy(5, row));
        builder.add(plau3, cc.xy(6, row));

        return builder.getPanel();
    }

    /**
     * Converts a stored value in tenths to display text, e.g. 125 becomes 12.5 before formatting.
     */
    public String setChMain(int chmain)
    {
        double v = (double) chmain / 10;
        return gui.evo.formatValue(v);
    }

    /**
     * Inverse of setChMain: "12.5" gives 125, and the cast truncates, so "12.57" also gives 125.
     */
    public int getChMain(String chmain)
    {
        return (int) (Converter.getDouble(chmain, 0.0) * 10);
    }

    /**
     * The colour-translation field follows b alone; checkbox-dependent ramp fields are enabled
     * only when b is true and the current image has olmk4 set, and the NumberOfImages check keeps
     * mk4 false for an empty job.
     */
    public void enableChildren(boolean b, JobObject jobO)
    {
        boolean st = b;
        cb.setEnabled(b);
        // Translation table
        pla4.setEnabled(b);
        ptf3.setEnabled(b);
        ptf3.setBackground(b ? tbg : gui.evo.glf.bg);
        int no = jobO.getImageNr();
        boolean mk4 = false;
        if (jobO != null && jobO.NumberOfImages > 0)
            mk4 = jobO.p[no].olmk4;
        st = b & mk4;
        if (ch != null)
            ch.setEnabled(st);
        pla2.setEnabled(st);
        pla3.setEnabled(st);
        ptf1.setEnabled(st);
        ptf2.setEnabled(st);
        // Disabled text fields take the panel background instead of the input colour tbg.
        ptf1.setBackground(st ? tbg : gui.evo.glf.bg);
        ptf2.setBackground(st ? tbg : gui.evo.glf.bg);
    }

    public void setEnable(boolean st, JobObject jobO)
    {
        // Order: the stored state first, then the component flag, then the children, which read
        // the image's MK4 flag.
        setEnableState(st);
        setEnabled(st);
        enableChildren(st, jobO);
    }

    public void setStrings()
    {

    }

    public void setUnitLabel()
    {

    }

    /**
     * Refreshes every widget from the current image and reapplies the enable rules.
     */
    public void setValues(JobObject jobO)
    {
        // Sonderausgaben
        int no = jobO.getImageNr();
        // removeAllItems fires combo action events; isChanging makes actionPerformed ignore them
        // during the clear.
        isChanging = true;
        ch.removeAllItems();
        double d = 0.0;
        isChanging = false;
        cb.setSelected(jobO.p[no].olmk4);
        String wert = setChMain(jobO.p[no].chmain);
        ptf1.setText(wert);
        ptf2.setText(gui.evo.formatValue(jobO.p[no].getRamp()));
        wert = jobO.p[no].coltrans;
        ptf3.setText(wert);
        // Passes the inherited enabled flag, so a refresh keeps the panel's current enable state.
        enableChildren(enabled, jobO);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Changes made while the GUI is locked are ignored.
        if (gui.isLocked())
            return;
        if (gui.rhelp != null)
            gui.rhelp.stopHelp();
        Object o = e.getSource();
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int state = e.getStateChange();
        int no = jobO.getImageNr();
        if (o == cb)
        {
            // Toggling MK4 writes the flag into the defaults, then resets every image's chmain,
            // ramp and olmk4 to the default values, so all images end up with identical ramp
            // settings.
            jobO.p[no].olmk4 = state == ItemEvent.SELECTED;
            gui.evo.def.olmk4 = jobO.p[no].olmk4;
            jobO.p[no].setRamp(gui.evo.def.ramp);
            jobO.setEdit(true);
            for (int n = 0; n < jobO.NumberOfImages; n++)
            {
                jobO.p[n].chmain = gui.evo.def.chmain;
                jobO.p[n].setRamp(gui.evo.def.ramp);
                jobO.p[n].olmk4 = gui.evo.def.olmk4;
            }
            // Redisplays the values and re-evaluates which ramp fields are enabled under the new
            // flag.
            setValues(jobO); // update gui
        }
    }

    public void focusGained(FocusEvent e)
    {
        ((JTextField) e.getSource()).selectAll();
    }

    public void focusLost(FocusEvent e)
    {
        // Leaving a text field commits its content just like pressing Enter.
        JTextField tf = (JTextField) e.getSource();
        checkInput(tf);
    }

    public void actionPerformed(ActionEvent ev)
    {
        if (isChanging)
            return;
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        int no = jobO.getImageNr();
        // Choosing a combo entry only reloads the widgets; it writes no value into the job.
        if (ev.getSource() == ch)
        {
            // das combobox teil
            System.out.println("jobO.p[no].ramp=" + jobO.p[no].getRamp());
            setValues(jobO); // update gui
        } else
        {
            try
            {
                JTextField tf = (JTextField) ev.getSource();
                // Other sources that are not text fields raise ClassCastException, which is
                // swallowed so they do nothing.
                checkInput(tf);
            } catch (ClassCastException e)
            {

            }
            ;
        }
    }

    private void checkInput(JTextField tf)
    {
        JobObject jobO = gui.am.getActualJobObjectAndSetUI();
        String wert = tf.getText();
        int no = jobO.getImageNr();
        if (tf == ptf1)
        {
            System.out.println("Item :" + wert + " entered");
            // Negative values become 0; the upper bound is firstStepMAx×10 when firstStepAsOffset
            // is set, otherwise 1000 (100.0 on screen). E.g. "150" gives 1500, clamped to 1000.
            jobO.p[no].chmain = getChMain(wert);
            if (jobO.p[no].chmain < 0)
                jobO.p[no].chmain = 0;
            if (gui.firstStepAsOffset)
            {
                if (jobO.p[no].chmain > (gui.firstStepMAx * 10))
                    jobO.p[no].chmain = gui.firstStepMAx * 10;
            } else if (jobO.p[no].chmain > 1000)
                jobO.p[no].chmain = 1000;
            // The clamped value becomes the default and is copied to every image of the job.
            gui.evo.def.chmain = jobO.p[no].chmain;
            for (int n = 0; n < jobO.NumberOfImages; n++)
            {
                jobO.p[n].chmain = gui.evo.def.chmain;
            }
        }
        else if (tf == ptf2)
        {
            // Shoulder
            double r = Converter.getDouble(wert, 0.2);
            // Converts the radius into resolution steps rounded to nearest; with getHorRes() 0.1,
            // r 7.0 gives 70 steps > 60 so r becomes 6.0, while r 6.04 gives 60 and is kept.
            double tmp = r / jobO.p[no].getHorRes();
            int max = (int) (tmp + 0.5);
            if (max > maxShoulder)
                r = jobO.p[no].getHorRes() * maxShoulder;
            jobO.p[no].setRamp(r);
            gui.evo.def.ramp = jobO.p[no].getRamp();
            for (int n = 0; n < jobO.NumberOfImages; n++)
            {
                jobO.p[n].setRamp(gui.evo.def.ramp);
            }
        } // end Shoulder
        else if (tf == ptf3)
        // separate ColTable
        {
            // An empty translation entry leaves the stored one in place; unlike the ramp values it
            // is stored only for the current image.
            if (wert != null && wert.length() > 0)
            {
                jobO.p[no].coltrans = wert;
            }
        } // end Sep file Table ...
        // Reloads the widgets so they show the clamped or rejected result, then marks the job as
        // edited.
        setValues(jobO); // update gui
        jobO.setEdit(true);
    }
}
