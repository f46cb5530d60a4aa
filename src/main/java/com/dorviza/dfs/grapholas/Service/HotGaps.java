/*
 * Shows five millimetre values of the selected AutoLoad's JobObject (FGAC, FGEC, FGAA, FGEA and
 * image distance) as text fields in a GridBag grid, each with a label above it and an "mm" unit
 * label beside it. Each field's text comes from the JobObject through ep.formatValue. When the
 * user presses Enter or leaves a field, checkInput parses the text and range-checks it against the
 * plate size. It then either keeps the new value or restores the old one, rewrites the field and
 * updates State and the AutoLoad's misc word before ep.setValues() runs. setEnable greys out every
 * control unless the caller enables the panel and the job is fully automated.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class HotGaps extends JBorderPanel implements ActionListener,FocusListener {
    private JLabel pla;
    private JLabel pla1;
    private JLabel pla2;
    private JLabel pla3;
    private JLabel pla4;

    private JTextField ptf;
    private JTextField ptf1;
    private JTextField ptf2;
    private JTextField ptf3;
    private JTextField ptf4;

    private JLabel plau;
    private JLabel plau1;
    private JLabel plau2;
    private JLabel plau3;
    private JLabel plau4;

    private EditHotfolder ep;

    /**
     * Starts false and becomes true after the first accepted entry; this class never sets it back
     * to false.
     */
    public boolean State = false;

    /**
     * Background for enabled fields; setEnable swaps in ep.evo.glf.bg while the fields are
     * disabled.
     */
    Color tbg;
    String errorinfo;

    /**
     * Reads the selected AutoLoad once to fill the fields, so ep must already have a selection
     * when the panel is built.
     */
    public HotGaps(EditHotfolder eps, Color tbg) {
        this.tbg = tbg;
        int row = 0;
        ep = eps;
        AutoLoad al = ep.getSelectedObject();
        JobObject jobO = al.getJobObject();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        JBorderPanel pane = this;
        pane.setBackground(ep.evo.glf.bg);
        pane.setForeground(ep.evo.glf.fg);
        pane.setLayout(gridbag);

        // These settings are shared by every component below; each block changes only gridx and
        // gridy before calling setConstraints.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(4, 4, 2, 4);

        //Line 1
        c.gridx = 0;
        // Each label sits on row `row` and its field on `row + 1`, with fields in columns 0 and 2
        // and unit labels in columns 1 and 3; `row += 2` moves to the next label/field pair.
        c.gridy = row;
        pla = new JLabel(ep.text[29], SwingConstants.LEFT);
        gridbag.setConstraints(pla, c);
        pane.add(pla);

        c.gridx = 0;
        c.gridy = row + 1;
        ptf = new JTextField(ep.formatValue(jobO.getFGAC()), ep.evo.def.Displaydigits);
        ptf.setBackground(tbg);
        gridbag.setConstraints(ptf, c);
        pane.add(ptf);
        ptf.addActionListener(this);
        ptf.addFocusListener(this);
        // The field and its label get the same text entry, so either one passes it to the OHMouse
        // instance with ep.hp.
        ptf.addMouseListener(new OHMouse(ep.hp, ep.text[71]));
        pla.addMouseListener(new OHMouse(ep.hp, ep.text[71]));

        c.gridx = 1;
        c.gridy = row + 1;
        plau = new JLabel("mm", SwingConstants.LEFT);
        gridbag.setConstraints(plau, c);
        pane.add(plau);

        c.gridx = 2;
        c.gridy = row;
        pla1 = new JLabel(ep.text[30], SwingConstants.LEFT);
        gridbag.setConstraints(pla1, c);
        pane.add(pla1);

        c.gridx = 2;
        c.gridy = row + 1;
        ptf1 = new JTextField(ep.formatValue(jobO.getFGEC()), ep.evo.def.Displaydigits);
        ptf1.setBackground(tbg);
        gridbag.setConstraints(ptf1, c);
        pane.add(ptf1);
        ptf1.addActionListener(this);
        ptf1.addFocusListener(this);
        ptf1.addMouseListener(new OHMouse(ep.hp, ep.text[72]));

        pla1.addMouseListener(new OHMouse(ep.hp, ep.text[72]));

        c.gridx = 3;
        c.gridy = row + 1;
        plau1 = new JLabel("mm", SwingConstants.LEFT);
        gridbag.setConstraints(plau1, c);
        pane.add(plau1);
        row += 2;

        //Line 2
        c.gridx = 0;
        c.gridy = row;
        pla2 = new JLabel(ep.text[31], SwingConstants.LEFT);
        gridbag.setConstraints(pla2, c);
        pane.add(pla2);

        c.gridx = 0;
        c.gridy = row + 1;
        ptf2 = new JTextField(ep.formatValue(jobO.getFGAA()), ep.evo.def.Displaydigits);
        ptf2.setBackground(tbg);
        gridbag.setConstraints(ptf2, c);
        pane.add(ptf2);
        ptf2.addActionListener(this);
        ptf2.addFocusListener(this);
        ptf2.addMouseListener(new OHMouse(ep.hp, ep.text[73]));
        pla2.addMouseListener(new OHMouse(ep.hp, ep.text[73]));

        c.gridx = 1;
        c.gridy = row + 1;
        plau2 = new JLabel("mm", SwingConstants.LEFT);
        gridbag.setConstraints(plau2, c);
        pane.add(plau2);

        c.gridx = 2;
        c.gridy = row;
        pla3 = new JLabel(ep.text[32], SwingConstants.LEFT);
        gridbag.setConstraints(pla3, c);
        pane.add(pla3);

        c.gridx = 2;
        c.gridy = row + 1;
        ptf3 = new JTextField(ep.formatValue(jobO.getFGEA()), ep.evo.def.Displaydigits);
        ptf3.setBackground(tbg);
        gridbag.setConstraints(ptf3, c);
        pane.add(ptf3);
        ptf3.addActionListener(this);
        ptf3.addFocusListener(this);
        ptf3.addMouseListener(new OHMouse(ep.hp, ep.text[74]));
        pla3.addMouseListener(new OHMouse(ep.hp, ep.text[74]));

        c.gridx = 3;
        c.gridy = row + 1;
        plau3 = new JLabel("mm", SwingConstants.LEFT);
        gridbag.setConstraints(plau3, c);
        pane.add(plau3);
        row += 2;

        //Line 3
        c.gridx = 0;
        c.gridy = row;
        pla4 = new JLabel(ep.text[33], SwingConstants.LEFT);
        gridbag.setConstraints(pla4, c);
        pane.add(pla4);

        c.gridx = 0;
        c.gridy = row + 1;
        ptf4 = new JTextField(ep.formatValue(jobO.getImageDistance()), ep.evo.def.Displaydigits);
        ptf4.setBackground(tbg);
        gridbag.setConstraints(ptf4, c);
        pane.add(ptf4);
        ptf4.addActionListener(this);
        ptf4.addFocusListener(this);
        ptf4.addMouseListener(new OHMouse(ep.hp, ep.text[75]));
        pla4.addMouseListener(new OHMouse(ep.hp, ep.text[75]));

        c.gridx = 1;
        c.gridy = row + 1;
        plau4 = new JLabel("mm", SwingConstants.LEFT);
        gridbag.setConstraints(plau4, c);
        pane.add(plau4);

        // Runs last because setEnable touches every label and field, and all of them must exist by
        // then.
        setEnable(true, al);
    }

    /**
     * Fields are enabled only when both st and jobO.getFullAutomated() are true. For example,
     * setEnable(true, al) on a job that is not fully automated still greys every field. The wait
     * cursor depends on st alone.
     */
    public void setEnable(boolean st, AutoLoad al) {
        JobObject jobO = al.getJobObject();
        setEnableState(st);
        Cursor cu;
        if (!st) cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        else cu = Cursor.getDefaultCursor();
        setCursor(cu);
        jobO.getCDIMode();
        // The cursor above uses the caller's st before it is narrowed here; only the enabled state
        // and the colours use the combined value.
        st &= jobO.getFullAutomated();
        Color col;
        if (st) col = tbg;
        else col = ep.evo.glf.bg;

        pla.setEnabled(st);
        plau.setEnabled(st);
        ptf.setEnabled(st);
        ptf.setBackground(col);

        pla1.setEnabled(st);
        ptf1.setEnabled(st);
        plau1.setEnabled(st);
        ptf1.setBackground(col);

        pla2.setEnabled(st);
        ptf2.setEnabled(st);
        plau2.setEnabled(st);
        ptf2.setBackground(col);

        pla3.setEnabled(st);
        ptf3.setEnabled(st);
        plau3.setEnabled(st);
        ptf3.setBackground(col);

        pla4.setEnabled(st);
        ptf4.setEnabled(st);
        plau4.setEnabled(st);
        ptf4.setBackground(col);
    }

    public void setUnitLabel(){
    }

    /**
     * Reloads the label texts from the same ep.text indices the constructor used; the unit labels
     * keep their fixed "mm".
     */
    public void setStrings(){
        pla.setText(ep.text[29]);
        pla1.setText(ep.text[30]);
        pla2.setText(ep.text[31]);
        pla3.setText(ep.text[32]);
        pla4.setText(ep.text[33]);
    }

    /**
     * Rewrites all five fields from the JobObject and then reapplies the enable rules, so fields
     * pick up changes to the job's values or its full-automation flag.
     */
    public void setValues(AutoLoad al) {
        JobObject jobO = al.getJobObject();
        ptf.setText(ep.formatValue(jobO.getFGAC()));
        ptf1.setText(ep.formatValue(jobO.getFGEC()));
        ptf2.setText(ep.formatValue(jobO.getFGAA()));
        ptf3.setText(ep.formatValue(jobO.getFGEA()));
        ptf4.setText(ep.formatValue(jobO.getImageDistance()));
        setEnable(true, al);
    }

    /**
     * Fires when Enter is pressed in a field. Only the five text fields register this listener, so
     * the cast to JTextField holds.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        AutoLoad al = ep.getSelectedObject();
        JobObject jobO = al.getJobObject();
        JTextField tf = (JTextField) o;
        checkInput(tf);
        ep.setValues();
    }

    /**
     * Selecting the whole text on entry means typing replaces the old value.
     */
    public void focusGained(FocusEvent e) {
        ((JTextField) e.getSource()).selectAll();
    }

    /**
     * Leaving a field runs the same check as Enter, so a value is committed even if Enter is never
     * pressed.
     */
    public void focusLost(FocusEvent e) {
        JTextField tf = (JTextField) e.getSource();
        checkInput(tf);
        ep.setValues();
    }

    /**
     * The field is identified by reference, giving codes 1 to 5 in the order ptf to ptf4. The old
     * value is read first so it can be restored if parsing or the range check fails.
     */
    private void checkInput(JTextField tf) throws NumberFormatException {
        AutoLoad al = ep.getSelectedObject();
        JobObject jobO = al.getJobObject();
        int m=al.getMisc();
        double d_tmp = 0;
        double d_disp = 0;
        double d_x = 0;
        boolean tst = false;

        int elcode = -1;
        if (tf == ptf) elcode = 1;
        else {
            if (tf == ptf1) elcode = 2;
            else {
                if (tf == ptf2) elcode = 3;
                else {
                    if (tf == ptf3) elcode = 4;
                    else {
                        if (tf == ptf4) elcode = 5;
                    }
                }
            }
        }
        // Any edit calls setDelay(1) and stopHelp() on ep.hp when it is not null.
        if (ep.hp != null) {
            ep.hp.setDelay(1);
            ep.hp.stopHelp();
        }

        switch (elcode) {
            case 1:
                d_tmp = jobO.getFGAC();
                break;
            case 2:
                d_tmp = jobO.getFGEC();
                break;
            case 3:
                d_tmp = jobO.getFGAA();
                break;
            case 4:
                d_tmp = jobO.getFGEA();
                break;
            case 5:
                d_tmp = jobO.getImageDistance();
                break;
        }

        try {
            d_disp = d_tmp;
            // Non-numeric text makes Double.valueOf throw NumberFormatException, which takes the
            // same restore path as an out-of-range number.
            d_x = Double.valueOf(Converter.getText(tf.getText()));
            switch (elcode) {
                case 1:
                    // The setter runs before the range check, so a rejected number is stored
                    // briefly and then overwritten in the catch block. Codes 1 and 2 accept values
                    // from 0 up to but not including the plate height.
                    jobO.setFGAC(d_x);
                    d_disp = d_x;
                    if ((d_disp < 0) || (d_disp >= jobO.getPlateHeight())) throw new NumberFormatException();
                    break;
                case 2:
                    jobO.setFGEC(d_x);
                    d_disp = d_x;
                    if ((d_disp < 0) || (d_disp >= jobO.getPlateHeight())) throw new NumberFormatException();
                    break;
                case 3:
                    jobO.setFGAA(d_x);
                    d_disp = d_x;
                    // Unlike the other fields, FGAA must be strictly positive: 0 is rejected here,
                    // but 0 is accepted for FGEA.
                    if ((d_disp <= 0) || (d_disp >= jobO.getPlateWidth())) throw new NumberFormatException();
                    break;
                case 4:
                    jobO.setFGEA(d_x);
                    d_disp = d_x;
                    if ((d_disp < 0) || (d_disp >= jobO.getPlateWidth())) throw new NumberFormatException();
                    break;
                case 5:
                    jobO.setImageDistance(d_x);
                    d_disp = d_x;
                    // The limit is half the plate width. With a width of 200, 99.9 is accepted and
                    // 100 is rejected.
                    if ((d_disp < 0) || (d_disp >= jobO.getPlateWidth()/2.0)) throw new NumberFormatException();
                    break;
            }
            tst = true;
        }
        catch (NumberFormatException e) {
            // Both thrown and parse failures end here: the JobObject gets the earlier value back
            // and the field will show it again.
            d_disp = d_tmp;
            switch (elcode) {
                case 1:
                    jobO.setFGAC(d_tmp);
                    break;
                case 2:
                    jobO.setFGEC(d_tmp);
                    break;
                case 3:
                    jobO.setFGAA(d_tmp);
                    break;
                case 4:
                    jobO.setFGEA(d_tmp);
                    break;
                case 5:
                    jobO.setImageDistance(d_tmp);
                    break;
            }
            tst = false;
        }
        // The field is rewritten in either case, with the accepted number in ep.formatValue's
        // format or with the restored old value.
        tf.setText(ep.formatValue(d_disp));
        // The OR keeps State true once any entry has been accepted; a later rejection does not
        // clear it.
        State = State | tst;
        // Only an accepted entry sets bit 0x100. The other bits of misc are read at the start and
        // written back unchanged, and a rejection leaves the bit as it was.
        if (tst) m|=0x100;
        al.setMisc(m);
    }

}
