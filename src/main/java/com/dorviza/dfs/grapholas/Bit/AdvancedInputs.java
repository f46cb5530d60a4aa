/*
 * Builds a Swing panel that shows and edits the per-image settings kept in the shared arrays of
 * Bitblt.dot at index Bitblt.dot.imageNr: layer, level, raster operation, zoom, clip rectangle and
 * five boolean flags. Lengths are stored in millimetres and shown in bit.bitdef.unit, converted
 * with Converter.mmToUnit for display and Converter.UnitTomm on entry. Text fields commit on Enter
 * or on focus loss through checkEvent, combo boxes through actionPerformed and check boxes through
 * itemStateChanged, and each successful change sets bit.edit. The isChanging flag, together with
 * bit.isChanging, keeps programmatic updates from being written back. setValues reloads every
 * control from the arrays and forwards to the ImageSelector shown above the controls.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel is the listener for all of its own controls, so each handler tells the sources apart
 * by comparing references against the fields below.
 */
public class AdvancedInputs extends JBorderPanel implements ActionListener, ItemListener, FocusListener {

    /**
     * Owning editor; supplies colours (glf), texts (blang), the display unit (bitdef.unit), the
     * edit flag, the message line and the output panel.
     */
    private Bitblt bit;
    /**
     * Image selector placed in the NORTH area; the refresh and enable methods forward to it.
     */
    private ImageSelector bnp;
    private JLabel la0, la1, la9, la10, la11, la12, la13, la14, la15, lau12, lau13, lau14, lau15;
    private JTextField tf1, tf10, tf11, tf12, tf13, tf14, tf15;
    private JComboBox<String> ch, ch1;
    private JCheckBox cb1, cb2, cb5, cb6, cb7;
    /**
     * Starts true so listeners ignore events raised while the constructor fills the controls;
     * cleared as the constructor's last step and set again briefly in setValues.
     */
    private boolean isChanging = true;

    /**
     * Every initial value is read from Bitblt.dot at the image index current when the panel is
     * built; other images are shown later only through setValues.
     */
    public AdvancedInputs(Bitblt bit) {
        setBackground(bit.glf.bg);
        this.bit = bit;
        String unit = bit.bitdef.unit;
        int digits = Properties.Displaydigits;
        int post = Properties.Post;
        this.bit = bit;

        // no is read once here, and all controls are initialised for this index.
        int i, no = Bitblt.dot.imageNr;
        // One GridBagLayout instance is the layout of pane and of all four sub-panels; it keeps a
        // copy of the constraints per component on each setConstraints call, so later changes to c
        // only affect components added after them.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(new BorderLayout());

        JPanel pane = new JPanel();
        pane.setLayout(gridbag);

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;

        int min = 4, ygap = 2, row = 0;
        // Each cell gets 2 pixels above, 2 to the left and 4 below.
        c.insets = new Insets(ygap, 2, min, 0);

        bnp = new ImageSelector(bit);
        add(bnp, BorderLayout.NORTH);
        JBorderPanel tr = new JBorderPanel();

        tr.setBackground(bit.glf.bg);
        tr.setLayout(gridbag);

        row = 0;
        // Layer
        c.gridx = 0;
        c.gridy = row;
        la0 = new JLabel(bit.blang.getText(3) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la0, c);
        tr.add(la0);
        c.gridx = 1;
        c.gridy = row;
        ch = new JComboBox<String>();
        ch.setBackground(bit.glf.cbg);
        // Offers layer numbers 0 to Properties.MaxImages - 1, so the stored layer is used directly
        // as the index; a stored layer of MaxImages or more makes setSelectedIndex throw
        // IllegalArgumentException.
        for (i = 0; i < Properties.MaxImages; i++) {
            ch.addItem(Integer.toString(i));
        }
        ch.setSelectedIndex(Bitblt.dot.layer[no]);

        gridbag.setConstraints(ch, c);
        tr.add(ch);
        // The listener is attached after the initial selection, so that selection never reaches
        // actionPerformed.
        ch.addActionListener(this);
        row++;
        // level
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = row;
        la1 = new JLabel(bit.blang.getText(4) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la1, c);
        tr.add(la1);
        c.gridx = 1;
        c.gridy = row;
        // Level is shown as a plain integer in a field three columns wide.
        tf1 = new JTextField(Integer.toString(Bitblt.dot.level[no]), 3);
        tf1.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf1, c);
        tr.add(tf1);
        tf1.addActionListener(this);
        tf1.addFocusListener(this);

        row++;
        c.anchor = GridBagConstraints.WEST;

        // Rop
        c.gridx = 0;
        c.gridy = row;
        la9 = new JLabel(bit.blang.getText(12) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la9, c);
        tr.add(la9);

        c.gridx = 1;
        c.gridy = row;
        ch1 = new JComboBox<String>();
        ch1.setBackground(bit.glf.cbg);
        // Only the first ten entries of Bitblt.dot.ropstr are offered.
        for (i = 0; i < 10; i++) {
            ch1.addItem(Bitblt.dot.ropstr[i]);
        }
        // The operation is selected by its string; on this non-editable combo box a value that is
        // not among the ten items leaves the selection unchanged.
        ch1.setSelectedItem(Bitblt.dot.rop[no]);
        gridbag.setConstraints(ch1, c);
        tr.add(ch1);
        ch1.addActionListener(this);

        // Positions of the four sub-panels in pane: zoom at column 0 row 0, clip at column 1 row
        // 0, this layer/level/rop block at column 1 row 1 and the check boxes at column 0 row 1.
        c.gridx = 1;
        c.gridy = 1;
        gridbag.setConstraints(tr, c);
        pane.add(tr);

        //Zoom
        JBorderPanel zo = new JBorderPanel();

        zo.setBackground(bit.glf.bg);
        zo.setLayout(gridbag);

        row = 0;
        // Zoom fields fill only horizontally; fill goes back to BOTH before the clip block.
        c.fill = GridBagConstraints.HORIZONTAL;
        // zoomx
        c.gridx = 0;
        c.gridy = row;
        la10 = new JLabel(bit.blang.getText(20) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la10, c);
        zo.add(la10);
        c.gridx = 1;
        c.gridy = row;
        // Zoom values pass through the same mm-to-unit conversion as the clip coordinates, so they
        // are also edited in the display unit.
        double d = Converter.mmToUnit(Bitblt.dot.zoom[no][0], unit);
        // Text is formatted with Properties.Displaydigits and Properties.Post, and the field is
        // Displaydigits columns wide.
        tf10 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf10.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf10, c);
        zo.add(tf10);
        tf10.addActionListener(this);
        tf10.addFocusListener(this);

        row++;
        //zoomy
        c.gridx = 0;
        c.gridy = row;
        la11 = new JLabel(bit.blang.getText(21) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la11, c);
        zo.add(la11);
        c.gridx = 1;
        c.gridy = row;
        d = Converter.mmToUnit(Bitblt.dot.zoom[no][1], unit);
        tf11 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf11.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf11, c);
        zo.add(tf11);
        tf11.addActionListener(this);
        tf11.addFocusListener(this);

        c.gridx = 0;
        c.gridy = 0;
        gridbag.setConstraints(zo, c);
        pane.add(zo);

        c.fill = GridBagConstraints.BOTH;

        //clip
        JBorderPanel cp = new JBorderPanel();
        cp.setBackground(bit.glf.bg);
        cp.setLayout(gridbag);

        // ClipX1
        row = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = row;
        la12 = new JLabel(bit.blang.getText(23) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la12, c);
        cp.add(la12);
        c.gridx = 1;
        c.gridy = row;
        d = Converter.mmToUnit(Bitblt.dot.clipXa[no], unit);
        tf12 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf12.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf12, c);
        cp.add(tf12);
        tf12.addActionListener(this);
        tf12.addFocusListener(this);
        c.gridx = 2;
        c.gridy = row;
        // Each clip field is followed by a unit label, which setUnitLabel rewrites when the unit
        // changes.
        lau12 = new JLabel(unit, JLabel.CENTER);
        gridbag.setConstraints(lau12, c);
        cp.add(lau12);

        row++;
        // ClipY1
        c.gridx = 0;
        c.gridy = row;
        la13 = new JLabel(bit.blang.getText(24) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la13, c);
        cp.add(la13);
        c.gridx = 1;
        c.gridy = row;
        d = Converter.mmToUnit(Bitblt.dot.clipYa[no], unit);
        tf13 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf13.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf13, c);
        cp.add(tf13);
        tf13.addActionListener(this);
        tf13.addFocusListener(this);
        c.gridx = 2;
        c.gridy = row;
        lau13 = new JLabel(unit, JLabel.CENTER);
        gridbag.setConstraints(lau13, c);
        cp.add(lau13);
        row++;
        //ClipX2
        c.gridx = 0;
        c.gridy = row;
        la14 = new JLabel(bit.blang.getText(25) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la14, c);
        cp.add(la14);
        c.gridx = 1;
        c.gridy = row;
        d = Converter.mmToUnit(Bitblt.dot.clipXe[no], unit);
        tf14 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf14.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf14, c);
        cp.add(tf14);
        tf14.addActionListener(this);
        tf14.addFocusListener(this);
        c.gridx = 2;
        c.gridy = row;
        lau14 = new JLabel(bit.bitdef.unit, JLabel.CENTER);
        gridbag.setConstraints(lau14, c);
        cp.add(lau14);
        row++;
        // ClipY2
        c.gridx = 0;
        c.gridy = row;
        la15 = new JLabel(bit.blang.getText(26) + " ", JLabel.RIGHT);
        gridbag.setConstraints(la15, c);
        cp.add(la15);
        c.gridx = 1;
        c.gridy = row;
        d = Converter.mmToUnit(Bitblt.dot.clipYe[no], unit);
        tf15 = new JTextField(Converter.formatDouble(d, digits, post), digits);
        tf15.setBackground(bit.glf.tbg);
        gridbag.setConstraints(tf15, c);
        cp.add(tf15);
        tf15.addActionListener(this);
        tf15.addFocusListener(this);
        c.gridx = 2;
        c.gridy = row;
        lau15 = new JLabel(unit, JLabel.CENTER);
        gridbag.setConstraints(lau15, c);
        cp.add(lau15);
        c.gridx = 1;
        c.gridy = 0;
        gridbag.setConstraints(cp, c);

        pane.add(cp);

        JBorderPanel cbo = new JBorderPanel();
        cbo.setBackground(bit.glf.bg);
        cbo.setLayout(gridbag);
        // areaX
        row = 0;

        c.gridx = 0;
        c.gridy = row;
        cb1 = new JCheckBox(bit.blang.getText(13));
        cb1.setBackground(bit.glf.bg);
        gridbag.setConstraints(cb1, c);
        cbo.add(cb1);
        // Check boxes get their initial state before the item listener is attached, so no event is
        // raised for it.
        cb1.setSelected(Bitblt.dot.areaX[no]);
        cb1.addItemListener(this);

        // areaY
        c.gridx = 1;
        c.gridy = row;
        cb2 = new JCheckBox(bit.blang.getText(14));
        cb2.setBackground(bit.glf.bg);
        gridbag.setConstraints(cb2, c);
        cbo.add(cb2);
        cb2.setSelected(Bitblt.dot.areaY[no]);
        cb2.addItemListener(this);

        // centerX
        c.gridx = 0;
        // Rows row + 1 and row + 2 put the centre flags and the stop flag under the area flags in
        // a two-column grid.
        c.gridy = row + 1;
        cb5 = new JCheckBox(bit.blang.getText(17));
        cb5.setBackground(bit.glf.bg);
        gridbag.setConstraints(cb5, c);
        cbo.add(cb5);
        cb5.setSelected(Bitblt.dot.centerX[no]);
        cb5.addItemListener(this);

        // centerY
        c.gridx = 1;
        c.gridy = row + 1;
        cb6 = new JCheckBox(bit.blang.getText(18));
        cb6.setBackground(bit.glf.bg);
        gridbag.setConstraints(cb6, c);
        cbo.add(cb6);
        cb6.setSelected(Bitblt.dot.centerY[no]);
        cb6.addItemListener(this);

        // stop
        c.gridx = 0;
        c.gridy = row + 2;
        cb7 = new JCheckBox(bit.blang.getText(19));
        cb7.setBackground(bit.glf.bg);
        gridbag.setConstraints(cb7, c);
        cbo.add(cb7);
        cb7.setSelected(Bitblt.dot.stopinfo[no]);
        cb7.addItemListener(this);

        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(cbo, c);
        pane.add(cbo);

        add(pane, BorderLayout.CENTER);
        // From here on the listeners act on events; all the setup above relied on isChanging being
        // true.
        isChanging = false;
    }

    //FocusListener
    @Override
    public void focusGained(FocusEvent e) {
        ((JTextField) e.getSource()).selectAll();
    }

    /**
     * Leaving a field commits it the same way Enter does, so a value typed before tabbing away is
     * still stored.
     */
    @Override
    public void focusLost(FocusEvent e) {
        checkEvent(e.getSource());
    }

    //ActionListener
    @Override
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        int no = Bitblt.dot.imageNr;

        // Like checkEvent and itemStateChanged, selections made from code while isChanging is set
        // are ignored.
        if (isChanging) {
            return;
        }
        // Combo changes are stored without parsing; the layer is the selected index, which equals
        // the layer number because items run from 0. Only the local isChanging guards this branch,
        // while checkEvent also checks bit.isChanging.
        if (o == ch) {
            Bitblt.dot.layer[no] = ch.getSelectedIndex();
            bit.edit = true;
        } else if (o == ch1) {
            Bitblt.dot.rop[no] = (String) ch1.getSelectedItem();
            // Writes the chosen operation to standard output.
            System.out.println("ROP:" + Bitblt.dot.rop[no] + " selected");
            bit.edit = true;
        } else {
            // Every other action source here is a text field, which checkEvent handles.
            checkEvent(ev.getSource());
        }
    }

    /**
     * Parses the text of field o and stores it in Bitblt.dot at index imageNr; on a
     * NumberFormatException it restores the previous value and rewrites the field with it. Nothing
     * happens while isChanging or bit.isChanging is set.
     */
    public void checkEvent(Object o) // from fokus-lost, action
    {
        if (isChanging || bit.isChanging) {
            return;
        }
        int no = Bitblt.dot.imageNr;
        int digits = Properties.Displaydigits;
        int post = Properties.Post;
        String wert;
        String unit = bit.bitdef.unit;

        // Callers are focusLost and actionPerformed for text fields, so the cast holds for them.
        JTextField tf = (JTextField) o;
        // Clearing the selection undoes the select-all from focusGained.
        tf.select(0, 0); //clear the selection

        if (tf == tf1) {
            // The array is written only after parseInt succeeds, so in the catch block the stored
            // level is unchanged and the field text is reset to it.
            int t, tmp = Bitblt.dot.level[no];
            try {
                t = Integer.parseInt(tf.getText());
                Bitblt.dot.level[no] = t;
                bit.edit = true;
            } catch (NumberFormatException e) {

                Bitblt.dot.level[no] = tmp;
                wert = Integer.toString(Bitblt.dot.level[no]);
                tf.setText(wert);

            }

        } else if (tf == tf14) {
            double x, tmpD = Bitblt.dot.clipXe[no];
            try {
                // Converter.getText prepares the typed text for Double.valueOf; text that still
                // cannot be parsed ends in the catch block.
                x = Double.valueOf(Converter.getText(tf.getText()));
                // The typed value is in the display unit and is converted to mm before it is
                // stored.
                Bitblt.dot.clipXe[no] = Converter.UnitTomm(x, unit);
                bit.edit = true;
                // When either uxVec flag of this image is set, the clip end is stored and bit.edit
                // is set, but the x vector, the other fields and the output window are left as
                // they are.
                if (Bitblt.dot.uxVec[no][0] || Bitblt.dot.uxVec[no][1]) {
                    return;
                }
                // Otherwise the first component of the x vector becomes the clip width in mm:
                // clipXa 10 and clipXe 60 give 50.
                x = Bitblt.dot.clipXe[no] - Bitblt.dot.clipXa[no];
                Bitblt.dot.xVector[no][0] = x;
                // setValues reformats every field from the arrays, this one included, and
                // setOutWindow then refreshes the output panel.
                setValues(no);
                bit.outputPanel.setOutWindow();
            } catch (NumberFormatException e) {

                Bitblt.dot.clipXe[no] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipXe[no], unit), digits, post);
                tf.setText(wert);

            }
        } else if (tf == tf12) {
            double x, tmpD = Bitblt.dot.clipXa[no];
            try {
                x = Double.valueOf(Converter.getText(tf.getText()));
                // Same steps as for the clip end; the width is still end minus start, so raising
                // the start shrinks xVector[no][0], and a start beyond the end makes it negative.
                Bitblt.dot.clipXa[no] = Converter.UnitTomm(x, unit);
                bit.edit = true;
                if (Bitblt.dot.uxVec[no][0] || Bitblt.dot.uxVec[no][1]) {
                    return;
                }
                x = Bitblt.dot.clipXe[no] - Bitblt.dot.clipXa[no];
                Bitblt.dot.xVector[no][0] = x;
                setValues(no);
                bit.outputPanel.setOutWindow();
            } catch (NumberFormatException e) {

                Bitblt.dot.clipXa[no] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipXa[no], unit), digits, post);
                tf.setText(wert);

            }
        } else if (tf == tf15) {
            double x, tmpD = Bitblt.dot.clipYe[no];
            try {
                x = Double.valueOf(Converter.getText(tf.getText()));
                Bitblt.dot.clipYe[no] = Converter.UnitTomm(x, unit);
                bit.edit = true;
                if (Bitblt.dot.uyVec[no][0] || Bitblt.dot.uyVec[no][1]) {
                    return;
                }
                x = Bitblt.dot.clipYe[no] - Bitblt.dot.clipYa[no];
                // The height goes into the second component of yVector: clipYa 5 and clipYe 25
                // give 20.
                Bitblt.dot.yVector[no][1] = x;
                setValues(no);
                bit.outputPanel.setOutWindow();
            } catch (NumberFormatException e) {

                Bitblt.dot.clipYe[no] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipYe[no], unit), digits, post);
                tf.setText(wert);

            }
        } else if (tf == tf13) {
            double x, tmpD = Bitblt.dot.clipYa[no];
            try {
                x = Double.valueOf(Converter.getText(tf.getText()));
                Bitblt.dot.clipYa[no] = Converter.UnitTomm(x, unit);
                bit.edit = true;
                if (Bitblt.dot.uyVec[no][0] || Bitblt.dot.uyVec[no][1]) {
                    return;
                }
                x = Bitblt.dot.clipYe[no] - Bitblt.dot.clipYa[no];
                Bitblt.dot.yVector[no][1] = x;
                setValues(no);
                bit.outputPanel.setOutWindow();

            } catch (NumberFormatException e) {

                Bitblt.dot.clipYa[no] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipYa[no], unit), digits, post);
                tf.setText(wert);
                // Of all the fields, only this one also reports the bad number through bit.mess.
                bit.mess.setMessage("Clip start Y, invalid Number !", 5, 2);
            }
        } else if (tf == tf10) {
            double x, tmpD = Bitblt.dot.zoom[no][0];
            try {
                x = Double.valueOf(Converter.getText(tf.getText()));
                // Zoom is stored without touching vectors or the output window, and on success the
                // field keeps the text as typed rather than a reformatted value.
                Bitblt.dot.zoom[no][0] = Converter.UnitTomm(x, unit);
                bit.edit = true;
            } catch (NumberFormatException e) {

                Bitblt.dot.zoom[no][0] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.zoom[no][0], unit), digits, post);
                tf.setText(wert);

            }
        } else if (tf == tf11) {
            double x, tmpD = Bitblt.dot.zoom[no][1];
            try {
                x = Double.valueOf(Converter.getText(tf.getText()));
                Bitblt.dot.zoom[no][1] = Converter.UnitTomm(x, unit);
                bit.edit = true;
            } catch (NumberFormatException e) {

                Bitblt.dot.zoom[no][1] = tmpD;
                wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.zoom[no][1], unit), digits, post);
                tf.setText(wert);

            }

        }

    }//checkEvent

    /**
     * Passes the index to the selector and does nothing when there is none.
     */
    public void showstatus(int no) {
        if (bnp != null) {
            bnp.showstatus(no);
        }
    }

    /**
     * Returns at once while isChanging or bit.isChanging is set, so a call from setValues during
     * such an update leaves visibility, the selector and the layout untouched.
     */
    public void updateDisplay(int no) // from setValues()
    {
        if (isChanging || bit.isChanging) {
            return;
        }
        // show is always true, so every zoom and clip row is made visible; validate then lays the
        // panel out again after the selector has updated.
        boolean show = true;
        la12.setVisible(show);
        tf12.setVisible(show);
        lau12.setVisible(show);
        la13.setVisible(show);
        tf13.setVisible(show);
        lau13.setVisible(show);
        la14.setVisible(show);
        tf14.setVisible(show);
        lau14.setVisible(show);
        la15.setVisible(show);
        tf15.setVisible(show);
        lau15.setVisible(show);
        la10.setVisible(show);
        tf10.setVisible(show);
        la11.setVisible(show);
        tf11.setVisible(show);
        if (bnp != null) {
            bnp.updateDisplay(no);
        }
        validate();
    }

    /**
     * Reloads label and check box texts from bit.blang with the same text numbers the constructor
     * uses, for a change of language.
     */
    public void setStrings() {
        la0.setText(bit.blang.getText(3));
        la1.setText(bit.blang.getText(4));
        la9.setText(bit.blang.getText(12));
        la10.setText(bit.blang.getText(20));
        la11.setText(bit.blang.getText(21));
        la12.setText(bit.blang.getText(23));
        la13.setText(bit.blang.getText(24));
        la14.setText(bit.blang.getText(25));
        la15.setText(bit.blang.getText(26));
        cb1.setText(bit.blang.getText(13));
        cb2.setText(bit.blang.getText(14));
        cb5.setText(bit.blang.getText(17));
        cb6.setText(bit.blang.getText(18));
        cb7.setText(bit.blang.getText(19));
        if (bnp != null) {
            bnp.setStrings();
        }
    }

    /**
     * Only the four clip rows carry a unit label; the zoom fields show no unit.
     */
    public void setUnitLabel() {
        String unit = bit.bitdef.unit;
        lau12.setText(unit);
        lau13.setText(unit);
        lau14.setText(unit);
        lau15.setText(unit);
        if (bnp != null) {
            bnp.setUnitLabel();
        }
    }

    /**
     * Writes every control from Bitblt.dot at index no, formatting lengths in the current unit; a
     * negative no is clamped to 0.
     */
    public void setValues(int no)
    {
        int digits = Properties.Displaydigits;
        int post = Properties.Post;
        String unit = bit.bitdef.unit;
        String wert;
        if (no < 0) {
            no = 0;
        }
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.zoom[no][0], unit), digits, post);
        tf10.setText(wert);
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.zoom[no][1], unit), digits, post);
        tf11.setText(wert);
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipXa[no], unit), digits, post);
        tf12.setText(wert);
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipYa[no], unit), digits, post);
        tf13.setText(wert);
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipXe[no], unit), digits, post);
        tf14.setText(wert);
        wert = Converter.formatDouble(Converter.mmToUnit(Bitblt.dot.clipYe[no], unit), digits, post);
        tf15.setText(wert);
        // Level is formatted as an integer with Displaydigits digits.
        wert = Converter.formatInt(Bitblt.dot.level[no], digits);
        tf1.setText(wert);
        // JComboBox fires an action event on setSelectedIndex and setSelectedItem, not only on a
        // user choice, so isChanging is set around these two calls and actionPerformed ignores
        // them.
        boolean wasChanging = isChanging;
        isChanging = true;
        try {
            ch.setSelectedIndex(Bitblt.dot.layer[no]);
            ch1.setSelectedItem(Bitblt.dot.rop[no]);
        } finally {
            isChanging = wasChanging;
        }
        // These calls are outside the guard, so a check box whose state changes raises
        // itemStateChanged, which stores that state at Bitblt.dot.imageNr and sets bit.edit unless
        // isChanging or bit.isChanging is set.
        cb1.setSelected(Bitblt.dot.areaX[no]);
        cb2.setSelected(Bitblt.dot.areaY[no]);
        cb5.setSelected(Bitblt.dot.centerX[no]);
        cb6.setSelected(Bitblt.dot.centerY[no]);
        cb7.setSelected(Bitblt.dot.stopinfo[no]);
        // updateDisplay also forwards to the selector, but only when neither change flag is set,
        // whereas bnp.setValues below runs in every case.
        updateDisplay(no);
        if (bnp != null) {
            bnp.setValues(no);
        }

    }

    //ItemListener
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (isChanging || bit.isChanging) {
            return;
        }
        // Check box events always write to the current imageNr.
        int no = Bitblt.dot.imageNr;
        int state = e.getStateChange();

        // bit.edit is set before the source is identified, so any check box event marks the data
        // as edited.
        bit.edit = true;
        JCheckBox cbo = (JCheckBox) e.getSource();

        if (cbo == cb1) {
            // Each flag becomes true for SELECTED and false for DESELECTED.
            Bitblt.dot.areaX[no] = (state == ItemEvent.SELECTED);
        } else if (cbo == cb2) {
            Bitblt.dot.areaY[no] = (state == ItemEvent.SELECTED);
        } else if (cbo == cb5) {
            Bitblt.dot.centerX[no] = (state == ItemEvent.SELECTED);
        } else if (cbo == cb6) {
            Bitblt.dot.centerY[no] = (state == ItemEvent.SELECTED);
        } else if (cbo == cb7) {
            Bitblt.dot.stopinfo[no] = (state == ItemEvent.SELECTED);
        }

    }//itemStateChanged

    /**
     * The requested state is combined with Properties.FullVersion, so while that is false the
     * panel and its children stay disabled whatever is asked.
     */
    public void setEnable(boolean st) {

        st = st & Properties.FullVersion;
        setEnableState(st);
        enableChildren(st);
    }

    /**
     * Enables or disables each text field, check box and combo box and the selector; disabled text
     * fields take the panel colour glf.bg instead of glf.tbg, and labels are left as they are.
     */
    public void enableChildren(boolean b) {
        boolean st = b;
        Color tbg = st ? bit.glf.tbg : bit.glf.bg;
        tf1.setEnabled(st);
        tf1.setBackground(tbg);
        tf10.setEnabled(st);
        tf10.setBackground(tbg);
        tf11.setEnabled(st);
        tf11.setBackground(tbg);
        tf12.setEnabled(st);
        tf12.setBackground(tbg);
        tf13.setEnabled(st);
        tf13.setBackground(tbg);
        tf14.setEnabled(st);
        tf14.setBackground(tbg);
        tf15.setEnabled(st);
        tf15.setBackground(tbg);
        cb1.setEnabled(st);
        cb2.setEnabled(st);
        cb5.setEnabled(st);
        cb6.setEnabled(st);
        cb7.setEnabled(st);
        ch.setEnabled(st);
        ch1.setEnabled(st);
        // The selector takes the same state as the other controls.
        bnp.setEnable(st);
    }

}//class
