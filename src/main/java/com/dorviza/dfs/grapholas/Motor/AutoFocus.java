/*
 * Lets the user set the circumference and plate for an autofocus search in a modal dialog and
 * hands the result to MotorDialog. Defaults come from md.mdef, and preset circumferences from the
 * .circ.def file in the home directory, before the panel is built, since the panel reads them.
 * Typed values pass through checkInput on Enter or focus loss, which converts them to millimetres
 * and reverts invalid input. OK copies the values into md, derives speed and travel and starts the
 * search; Cancel turns searching off. The isChanging flag blocks event handling during
 * construction and while handlers update widgets themselves.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AutoFocus
        extends JDialog
        implements ActionListener,
        FocusListener {
    String title;
    int parent_w, parent_h;
    Point p;
    MotorDialog md;

    JLabel la, la9, la10, la12, lau1, lau8;
    JTextField tf, tf1, tf10;
    JComboBox ch1, ch;
    JButton bt, bt1;
    double umfang, focus_offset;
    String plate;
    double plate_t;
    int p_type;
    /**
     * Preset entries read from .circ.def, in file order; null when nothing was read, which leaves
     * the preset combo box out.
     */
    Vector circList;


    /**
     * Becomes true once any entry passes checkInput and is never cleared within this class.
     */
    boolean State;
    /**
     * Starts true so listener events fired while the widgets are built and filled are ignored.
     */
    boolean isChanging = true;
    /**
     * Counts OK presses; with sleeves enabled the first press only shows a notice.
     */
    int warn = 0;

    //*************************************************************************
//  Konstruktor 	*
//*************************************************************************
    public AutoFocus(MotorDialog dw) {

        super(dw, dw.evo.blang.getText(437), true);
        md = dw;
        setFont(md.mProps.font);
        if (md.evo.glf.setColors) {
            setBackground(dw.evo.glf.bg);
            setForeground(dw.evo.glf.fg);
        }

        // Must run before getPanel, which fills the fields and the preset list from these values.
        getDefaultValues();


        JPanel pane = getPanel();


        getContentPane().add(pane);
        pack();


        // If the parent is not on screen its position can't be read, so the dialog centres on an
        // assumed 600 by 400 area at the screen origin.
        try {
            p = dw.getLocationOnScreen();
            parent_w = dw.getSize().width;
            parent_h = dw.getSize().height;
        } catch (IllegalComponentStateException e) {
            p = new Point(0, 0);
            parent_w = 600;
            parent_h = 400;
        }
        relocate();
        isChanging = false;
        setValues();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doQuit();
            }
        });

        // Modal: this call returns only after doQuit hides the dialog.
        setVisible(true);


    }


    //***********************************************************************************
// getDefaultValues
//***********************************************************************************
    public void getDefaultValues() {
        circList = loadCircumferenceList();

        umfang = md.mdef.focUmfang;
        focus_offset = md.mdef.focOffset;
        plate = md.mdef.focus_plate;
        plate_t = md.mdef.focus_plateT;
        p_type = md.mdef.p_type;
        System.out.println("getDefaultValues() umfang=" + umfang + " focus_offset=" + focus_offset + " plate=" + plate);
    }

    //*************************************************************************
//  getPanel
//*************************************************************************
    private JPanel getPanel() {
        JBorderPanel pane = new JBorderPanel(md.evo.blang.getText(437));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        pane.setFont(md.mProps.font);
        // Each label sits on the row above its field, with values in column 0 or 2 and their unit
        // labels to the right; ygap inserts 20 pixels above each new group.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        pane.setLayout(gridbag);

        int row = 0;
        int ygap = 20;

        c.gridx = 0;
        c.gridy = row;
        la = new JLabel(md.evo.blang.getText(180), SwingConstants.LEFT);
        gridbag.setConstraints(la, c);
        pane.add(la);

        c.gridx = 0;
        c.gridy = row + 1;
        tf1 = new JTextField(md.formatUValue(umfang));
        gridbag.setConstraints(tf1, c);
        pane.add(tf1);
        tf1.addActionListener(this);
        tf1.addFocusListener(this);
        tf1.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(105)));

        c.gridx = 1;
        c.gridy = row + 1;
        lau1 = new JLabel(md.evo.def.unit, SwingConstants.LEFT);
        gridbag.setConstraints(lau1, c);
        pane.add(lau1);

        c.gridx = 2;
        c.gridy = row;
        la12 = new JLabel(md.evo.blang.getText(328), SwingConstants.LEFT);
        gridbag.setConstraints(la12, c);
        // The preset label and combo box are added only when presets were loaded; items go in list
        // order, so a combo index equals a circList index.
        if (circList != null) {
            pane.add(la12);
            c.gridx = 2;
            c.gridy = row + 1;
            c.insets = new Insets(0, 0, 0, 0);
            ch1 = new JComboBox();
            for (int i = 0; i < circList.size(); i++) {
                CircEntry ce = (CircEntry) circList.elementAt(i);
                ch1.addItem(ce.name);
            }
            ch1.setBackground(md.evo.glf.cbg);
            gridbag.setConstraints(ch1, c);
            pane.add(ch1);
            ch1.addActionListener(this);
            ch1.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(202)));
        }


        //****************************************************************
        //
        // Wechsel   Umfang - Plattendicke
        //
        //****************************************************************
        row += 2;
        c.gridx = 0;
        c.gridy = row;
        c.insets = new Insets(ygap, 0, 0, 0);
        la9 = new JLabel(md.evo.blang.getText(150), SwingConstants.LEFT);
        gridbag.setConstraints(la9, c);
        pane.add(la9);

        c.gridx = 0;
        c.gridy = row + 1;
        c.insets = new Insets(0, 0, 0, 0);
        ch = new JComboBox();
        // Without a stored plate the default entry is chosen, which is always item 0 of the combo
        // box.
        if (plate == null)
            plate = md.evo.plates.getDefaultName();
        ch.addItem(md.evo.plates.getDefaultName());
        for (int i = 0; i < md.evo.plates.size(); i++) {
            PlateElement pe = (PlateElement) md.evo.plates.elementAt(i);
            // With sleeves disabled only plates with positive thickness are offered; with sleeves
            // enabled every plate is.
            if ((pe.getThickness() > 0.0 && !md.evo.enableSleeve) || md.evo.enableSleeve)
                ch.addItem(pe.getName());
        }
        ch.setSelectedItem(plate);
        // Thickness and type of the selected plate override the stored defaults as soon as the
        // panel is built.
        PlateElement pe = md.evo.plates.elementAt(plate);
        plate_t = pe.getThickness();
        p_type = pe.getType();
        gridbag.setConstraints(ch, c);
        pane.add(ch);
        ch.addActionListener(this);
        ch.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(100)));


        c.gridx = 2;
        c.gridy = row;
        c.insets = new Insets(ygap, 0, 0, 0);
        la10 = new JLabel(md.evo.blang.getText(142), SwingConstants.LEFT);
        gridbag.setConstraints(la10, c);
        pane.add(la10);

        c.gridx = 2;
        c.gridy = row + 1;
        c.insets = new Insets(0, 0, 0, 0);
        tf10 = new JTextField(md.formatUValue(plate_t), md.evo.def.Displaydigits);
        gridbag.setConstraints(tf10, c);
        pane.add(tf10);
        tf10.addActionListener(this);
        tf10.addFocusListener(this);
        tf10.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(94)));

        c.gridx = 3;
        c.gridy = row + 1;
        lau8 = new JLabel(md.evo.def.unit, SwingConstants.LEFT);
        gridbag.setConstraints(lau8, c);
        pane.add(lau8);


        // The thickness field is editable only for a plate whose name starts with label text 151;
        // other plates supply their own thickness.
        if (pe.getName().startsWith(md.evo.blang.getText(151)))
            tf10.setEnabled(true);
        else
            tf10.setEnabled(false);
        //****************************************************************
        //
        // OK, Cancel
        //
        //****************************************************************
        row += 2;
        c.gridx = 0;
        c.gridy = row;
        c.insets = new Insets(ygap, 0, 0, 0);
        bt = new JButton(md.evo.blang.getText(18));
        gridbag.setConstraints(bt, c);
        bt.addActionListener(this);
        bt.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(25)));
        pane.add(bt);

        c.gridx = 2;
        c.gridy = row;
        bt1 = new JButton(md.evo.blang.getText(19));
        gridbag.setConstraints(bt1, c);
        bt1.addActionListener(this);
        bt1.addMouseListener(new OHMouse(md.hp, md.evo.blang.getText(26)));
        pane.add(bt1);

        if (md.evo.glf.setColors) {
            pane.setBackground(md.evo.glf.bg);
            pane.setForeground(md.evo.glf.fg);
            bt1.setBackground(md.evo.glf.cancol);
            bt.setBackground(md.evo.glf.okcol);
            tf10.setBackground(md.evo.glf.tbg);
            ch.setBackground(md.evo.glf.cbg);
            tf1.setBackground(md.evo.glf.tbg);
        }
        return pane;
    }


    //*************************************************************************
//  setValues()
//*************************************************************************
    public void setValues() {
        String wert = md.formatUValue(umfang);
        System.out.println("setValues() umfang=" + umfang + " wert=" + wert);
        tf1.setText(wert);
        wert = md.formatUValue(plate_t);
        if (tf10 != null)
            tf10.setText(wert);
        ch.setSelectedItem(plate);
        // Index 0 is the default entry, whose thickness the user types, while any listed plate has
        // its thickness fixed, so the field is locked. An unknown name gives index -1 and also
        // leaves the field editable.
        if (ch.getSelectedIndex() > 0) {
            tf10.setBackground(md.evo.glf.bg);
            tf10.setEnabled(false);
        } else {
            tf10.setBackground(md.evo.glf.tbg);
            tf10.setEnabled(true);
        }
        // Selects the preset whose name equals the number written out as a double, e.g. umfang 600
        // selects an item named 600.0; if none matches, the uneditable combo keeps its selection.
        if (ch1 != null)
            ch1.setSelectedItem(new Double(umfang).toString());

    }

    //*************************************************************************
//   relocate
//*************************************************************************
    private void relocate() {
        // Packs first so the real size is known; e.g. a 300 by 200 dialog over a 600 by 400 parent
        // at (100, 100) lands at (250, 200).
        pack();

        int w = getSize().width;
        int h = getSize().height;
        int q = (parent_w - w);
        int r = (parent_h - h);

        super.setLocation(p.x + q / 2, p.y + r / 2);
    }

    //*************************************************************************
//   doQuit
//*************************************************************************
    private void doQuit() {
        // Only hides the dialog, which ends the modal wait in the constructor; the window is not
        // disposed here.
        setVisible(false);
    }

    //*************************************************************************
//   actionPerformed
//*************************************************************************
    public void actionPerformed(ActionEvent ev) {
        if (isChanging)
            return;
        Object o = ev.getSource();
        // Set before updating widgets so the events those updates fire don't re-enter this
        // handler.
        isChanging = true;
        if (o == ch) {
            plate = ch.getSelectedItem().toString();

            int z = ch.getSelectedIndex();
            PlateElement pe = md.evo.plates.elementAt(plate);

            // For the default entry (index 0) the thickness and type already held are kept, so a
            // typed thickness survives; setValues then refreshes the fields and the field lock.
            if (z > 0) {
                plate_t = pe.getThickness();
                p_type = pe.getType();
            }
            setValues();
        } else if (o == ch1) {
            // The preset index doubles as the circList index; the preset value is written to the
            // circumference field and then validated like typed input.
            int z = ch1.getSelectedIndex();
            CircEntry ce = (CircEntry) circList.elementAt(z);
            tf1.setText(md.formatUValue(ce.circ));
            checkInput(tf1);
        } else if (o == bt) {
            // ******************************************************************************
            // APPLY VALUES -> MOTORDIALOG
            // *******************************************************************************
            warn++;

            // With sleeves enabled the first OK only shows message 208 and returns without
            // applying anything; later presses apply.
            if (warn == 1 && md.evo.enableSleeve) {
                String[] txt = new String[2];
                txt[0] = md.evo.blang.getMessage(208);
                md.Alarm(txt, Alarmbox.MESSAGE, null);
                isChanging = false;
                return;
            }
            md.umfang = umfang;
            md.plate_name = plate;
            md.plate_t = plate_t;
            md.plate_type = p_type;
            md.advance_axial = md.mProps.af_adv;
            if (md.secuflex)
                md.advance_focus = md.mProps.af_seculas;
            else
                md.advance_focus = md.mProps.af_norm;
            // With a plate thickness the search starts 30 mm in and covers the circumference less
            // 60 mm, e.g. 1000 mm gives a height of 940 mm; without one it starts at 0 and covers
            // the full circumference.
            if (md.plate_t != 0.) {
                md.umf_start = 30.; // 30 mm abstand
                md.fheight = md.umfang - 60.;   //  Vorlauf bis Nullbereich +  Nachlauf plattendicke kompensieren
            } else {
                md.umf_start = 0.;
                md.fheight = md.umfang;
            } // keinen Nachlauf für 0.Bereich
            // Speed scales inversely with circumference relative to af_defcirc and is capped at
            // maxRpm, e.g. af_speed 100, af_defcirc 500 and umfang 1000 give 50; a circumference
            // of zero or less keeps af_speed.
            md.model.setFocusSpeed(md.mProps.af_speed);
            if (md.umfang > 0)
                md.model.setFocusSpeed(md.mProps.af_speed * md.mProps.af_defcirc / md.umfang);
            if (md.model.getFocusSpeed() > md.maxRpm)
                md.model.setFocusSpeed(md.maxRpm);

            md.tracks = md.mProps.af_tracks;
            md.model.setFocusPower(md.mProps.af_power);
            md.setDoSearch(true);
            // the search's end takes the machine's measured focus as the offset (DigestServerInfo)
            md.autoFocusActive = true;
            doQuit();
            // hands back to MotorDialog, which queues the search
            md.finishWork();
        } else if (o == bt1) {
            // Cancel leaves md's plate and circumference values untouched, turns the search off
            // and sets nextSearch.
            md.nextSearch = true;
            md.setDoSearch(false);
            doQuit();
        }
        isChanging = false;
    }

    //*************************************************************************
//   focusGained
//*************************************************************************
    public void focusGained(FocusEvent e) {
        // Selecting the whole text lets a new value be typed over the old one.
        if (isChanging)
            return;
        ((JTextField) e.getSource()).selectAll();
    }

//*************************************************************************
//  focusLost
//*************************************************************************

    public void focusLost(FocusEvent e) {
        if (isChanging)
            return;
        // Any exception here is swallowed, so losing focus never propagates an error.
        try {
            JTextField tf = (JTextField) e.getSource();
            checkInput(tf);
        } catch (Exception e1) {
        }
    }

    //*************************************************************************
//  checkInput(JTextField tf)
//*************************************************************************
    private void checkInput(JTextField tf)
            throws NumberFormatException {
        double tmp = 0.0, disp;
        boolean tst = false;

        // sw picks the field, 1 for the circumference and 2 for the thickness; for any other field
        // neither value is touched, but the text is still reformatted.
        int sw = -1;
        if (tf == tf1)sw = 1;
        else if (tf == tf10)sw = 2;

        if (md.hp != null) {
            md.hp.setDelay(1);
            md.hp.stopHelp();
        }

        // tmp keeps the previous value so invalid input can be rolled back.
        switch (sw) {
            case 1:
                tmp = umfang;
                break;
            case 2:
                tmp = plate_t;
                break;
        }
        try {
            // Text is cleaned by Converter.getText, parsed and converted from the display unit to
            // millimetres.
            double x = new Double(Converter.getText(tf.getText())).doubleValue();

            disp = Converter.UnitTomm(x, md.evo.def.unit);
            switch (sw) {
                case 1:
                    disp = Converter.UnitTomm(x, md.evo.def.unit);
                    umfang = disp;
                    System.out.println("AutoFocus: checkValues: Umfang=" + umfang + " maxCirc=" + md.maxCirc);
                    // The circumference must lie between 0 and md.maxCirc and the thickness must
                    // not be negative; a violation is handled like unparsable text.
                    if (umfang < 0 || umfang > md.maxCirc)
                        throw new NumberFormatException();
                    break;
                case 2:
                    plate_t = disp;
                    if (plate_t < 0)
                        throw new NumberFormatException();
                    break;
            }
            tst = true;
        } catch (NumberFormatException e) {
            // On failure the old value is restored and written back to the field.
            disp = tmp;
            switch (sw) {
                case 1:
                    umfang = tmp;
                    break;
                case 2:
                    plate_t = tmp;
                    break;
            }
            tst = false;
        }
        String wert = md.formatUValue(disp);
        tf.setText(wert);
        // OR-ing keeps State true after a failed entry that follows a valid one.
        State |= tst;
    }

    //*****************************************************************
//  loadCircumferenceList
//*****************************************************************
    private Vector loadCircumferenceList() {
        Vector v = null;
        // Reads name=value lines as UTF text from .circ.def in the home directory; when no entries
        // are read, null is returned.
        String name = md.evo.Home + File.separator + ".circ.def";
        boolean utf = true;
        final ReadText rtxt = new ReadText(name, '=', utf);
        int n = 0;
        if ((n = rtxt.getSum()) <= 0) {
            System.out.println("Can not read default circumference file :" + ".circ.def" + ".");
            return v;
        }
        String[][] result = rtxt.getResult();
        v = new Vector();
        for (int i = 0; i < n; i++) {

            // Entries whose value is not a number are skipped, so the list may be shorter than the
            // file.
            try {
                double d = new Double(result[i][1]).doubleValue();
                CircEntry ce = new CircEntry(result[i][0], d);
                v.addElement(ce);
            } catch (NumberFormatException e) {
            }
        }

        return v;
    }

}
