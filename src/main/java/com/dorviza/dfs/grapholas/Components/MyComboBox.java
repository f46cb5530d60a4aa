/*
 * MyComboBox keeps a Swing combo box and a ComboModel in step in both directions. Model events for
 * value, enabled state and element list update the box while ignoreEvents is set, so the box's own
 * action events are not fed back. User picks reach the model through actionPerformed, or through
 * BlockComboListener when the list has separators; both call changeVal. updateCombo checks typed
 * text against the model's data type and unit (mm or inch) and normalises it before it is added.
 * Renderers show icons by index or draw separator rows, and static helpers parse and format "W x
 * H" pairs.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Gui.Models.PSComboElement;
import com.dorviza.dfs.grapholas.Gui.Models.PSElement;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * Die Klasse MyComboBox ist eine spezialisierte JComboBox. Sie ist an ein ComboModel geknuepft, das den
 * Inhalt der Combo liefert.
 */
public class MyComboBox extends JComboBox implements ActionListener, ValueChangeListener,
        StateChangeListener, ModelChangedListener {
    private static final long serialVersionUID = 1L;
    /**
     * The model this box mirrors; the constructor registers the box as its value, state and model
     * listener, and the renderers read it on every paint.
     */
    ComboModel dm;
    //von aussen mitgegeben ob mm oder inch
    boolean mm = true;
    // wird waehrend der Listenbearbeitung gesetzt, um Events zu ignorieren
    boolean ignoreEvents = false;

    /**
     * Kreiere eine MyCombobox anhand des uebergebenen Models
     *
     * @param dm das ComboModel
     */
    public MyComboBox(ComboModel dm) {
        super(dm.getElements());
        // Copied once here, so a later change of dm.mm does not reach this box.
        mm = dm.mm;
        String tip = dm.getToolTipText();
        if (tip != null) {
            this.setToolTipText(tip);
        }
        this.dm = dm;
        this.setEditable(dm.isEditable());
        // Guarded because setSelectedIndex throws on an empty list. No action listener is attached
        // yet, so this first selection does not go back to the model.
        if (dm.getElements().size() > 0) {
            this.setSelectedIndex(dm.getSelectedIndex());
        }

        // The icon renderer is only used when the model has icons; if the model also has
        // separators, the renderer set below replaces it.
        if (dm.getIcons() != null) {
            ComboBoxRenderer renderer = new ComboBoxRenderer(dm);
            this.setRenderer(renderer);
        }
        dm.addChangeListener(this);
        dm.addStateListener(this);
        dm.addModelChangedListener(this);

        if (dm.hasSeps()) {
            this.setRenderer(new BComboBoxRenderer());
            // With separators, BlockComboListener is the only action listener and does its own
            // ignoreEvents check before calling changeVal. Its constructor may select index 0
            // first.
            addActionListener(new BlockComboListener(this));
        } else {
            this.addActionListener(this);
        }

        /*
         * Wir tracken den Focus, um uns zu merken wann wir den Focus haben
         */
        if (dm.isEditable()) {
            // An editable box takes focus in its editor component, not in the combo itself, so
            // focus is tracked there.
            this.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    dm.setMenuSelected(true);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    dm.setMenuSelected(false);
                }
            });
        } else {
            this.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    dm.setMenuSelected(true);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    dm.setMenuSelected(false);
                }
            });
        }

    }

    /**
     * ueber diese Funktion wird das ausgewaehlte Element im Model gesetzt
     */
    private void changeVal() {
        // Editable boxes first report the editor content to the model with fireModified, then the
        // list index is set for every box. Any exception is printed and swallowed.
        try {
            if (dm.isEditable()) {
                Object o = super.getEditor().getItem();

                String item = "";
                int type = -1;
                // This is -1 when the typed text matches no list entry, and it is passed on to
                // fireModified as it is.
                int sel = this.getSelectedIndex();

                if (o instanceof PSComboElement) {
                    PSComboElement el = (PSComboElement) o;
                    item = el.display;
                    type = el.type;
                } else {
                    // Plain typed text has no element type, so it is marked MANUAL.
                    type = PSElement.MANUAL;
                    item = (String) o;
                }
                PSComboElement it = new PSComboElement(item, type);
                dm.fireModified(it, sel);

            }
            dm.setSelectedIndex(this.getSelectedIndex());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void stateChanged(StateChangeEvent e) {
        boolean enabled = ((ComboModel) e.getSource()).isEnabled();
        super.setEnabled(enabled);
    }

    @Override
    public void valueChanged(ValueChangeEvent e) {
        int index = ((ComboModel) e.getSource()).getSelectedIndex();
        // setSelectedIndex fires an action event; the flag stops that event from calling changeVal
        // and echoing the index back to the model.
        ignoreEvents = true;
        super.setSelectedIndex(index);
        ignoreEvents = false;
    }

    @Override
    public void modelChanged(ModelChangeEvent e) {
        ignoreEvents = true;
        Vector elements = ((ComboModel) e.getSource()).getElements();
        // The elements are copied first because the source vector may be the one this box's list
        // was built on, and removeAllItems would then empty it while it is being read.
        Vector<Object> copy = new Vector<Object>();
        copy.addAll(elements);
        super.removeAllItems();
        for (int n = 0; n < copy.size(); n++) {
            super.addItem(copy.elementAt(n));
        }
        ignoreEvents = false;
    }

    public void actionPerformed(ActionEvent e) {
        if (ignoreEvents) {
            return;
        }
        changeVal();
    }

    /**
     * Listeners are added to the model, so they hear model value changes, not raw box events.
     */
    public void addChangeListener(ValueChangeListener l) {
        dm.addChangeListener(l);
    }

    public void setLabelText(String i) {
        dm.setLabelText(i);
    }


    /**
     * Renderer, um diese Combobox anzuzeigen. Anhand der Icons wird die Auswahl dargestellt
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        private Font uhOhFont;

        private ComboModel dm;

        public ComboBoxRenderer(ComboModel dm) {
            this.dm = dm;
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        /**
         * Icons are matched by reference (==), so only the very instances held in the model's icon
         * vector are found; anything else gives -1.
         */
        public int identifyImage(Object val) {
            if (this.dm.getIcons() != null) {
                for (int n = 0; n < this.dm.getIcons().size(); n++) {
                    if (((ImageIcon) val) == this.dm.getIcons().elementAt(n)) {
                        return n;
                    }
                }
            }
            return -1;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            // The value becomes an index: its position among the model's icons, its own value if
            // it is an Integer, or else the row index. Example: a String at row 2 fails the cast
            // and gives 2.
            int selectedIndex = 0;
            if (value instanceof ImageIcon) {
                selectedIndex = this.identifyImage(value);
            } else {
                try {
                    selectedIndex = (Integer) value;
                } catch (Exception ex) {
                    selectedIndex = index;
                }
            }
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            ImageIcon icon = null;
            // An out-of-range index, such as -1, is caught here and keeps the label's previous
            // icon.
            try {
                icon = this.dm.getIcons().elementAt(selectedIndex);
                if (icon != null) {
                    setIcon(icon);
                }
            } catch (Exception e) {
            }
            try {
                // The entry must be a String; any other type, or a bad index, is caught and leaves
                // the previous text.
                String s = ((String) this.dm.getElements().elementAt(selectedIndex));
                if (s != null) {
                    setText(s);
                    setFont(list.getFont());
                }
            } catch (Exception e) {
            }
            return this;
        }

        /**
         * The italic font is derived from the first normalFont passed in and is then reused, even
         * if a later call passes another font.
         */
        protected void setUhOhText(String uhOhText, Font normalFont) {
            if (uhOhFont == null) {
                uhOhFont = normalFont.deriveFont(Font.ITALIC);
            }
            setFont(uhOhFont);
            setText(uhOhText);
        }
    }

    class BComboBoxRenderer extends JLabel implements ListCellRenderer {
        JSeparator separator;

        public BComboBoxRenderer() {
            setOpaque(true);
            setBorder(new EmptyBorder(1, 1, 1, 1));
            // One separator instance is returned for every separator row.
            separator = new JSeparator(JSeparator.HORIZONTAL);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            String str = (value == null) ? "" : value.toString();
            int size = list.getModel().getSize();
            // In plate-DB mode, row 0 is drawn as a plain label that shows emptyText only when the
            // list has at most two entries. Example: a list with 2 entries shows emptyText, and
            // one with 5 shows a blank row.
            if (index == 0 && MyComboBox.this.dm.isPlateDB()) {
                JLabel tmpLabel = null;
                String tmp = "";
                if (size <= 2) {
                    tmp = MyComboBox.this.dm.emptyText;
                }
                tmpLabel = new JLabel(tmp);

                return tmpLabel;
            }

            if ("SEPARATOR".equals(str)) {
                // Outside plate-DB mode a separator is drawn as a line; in plate-DB mode it is
                // drawn as an empty label.
                if (!MyComboBox.this.dm.isPlateDB())
                    return separator;

                JLabel tmpLabel = null;
                tmpLabel = new JLabel("");
                return tmpLabel;
            }


            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setFont(list.getFont());
            setText(str);
            return this;
        }
    }

    class BlockComboListener implements ActionListener {
        JComboBox combo;
        /**
         * The last non-separator selection, which is restored when a separator is picked.
         */
        Object currentItem;

        BlockComboListener(JComboBox combo) {
            this.combo = combo;
            // Selects the first entry when nothing is selected yet, so there is an item to restore,
            // and throws IllegalArgumentException on an empty list. This listener is not attached
            // yet, so the model is not told; an index already taken from the model is kept.
            if (combo.getSelectedIndex() < 0) {
                combo.setSelectedIndex(0);
            }
            currentItem = combo.getSelectedItem();
        }

        public void actionPerformed(ActionEvent e) {
            boolean sep = false;
            // Only String entries can be separators, so other item types are never blocked.
            Object selected = combo.getSelectedItem();
            if (selected instanceof String) {
                String tempItem = (String) combo.getSelectedItem();
                sep = "SEPARATOR".equals(tempItem);
            }

            if (sep) {
                // Restoring the previous item keeps a separator from staying selected, and
                // changeVal is not called for the separator.
                combo.setSelectedItem(currentItem);
            } else {
                // This is recorded before the ignoreEvents check, so selections made during model
                // updates also become the restore target.
                currentItem = selected;
                if (ignoreEvents) {
                    return;
                }
                changeVal();
            }
        }
    }

    /**
     * Funktion zum updaten der Box zur Laufzeit wenn editiert werden kann
     */
    public void updateCombo() {
        // Empty text deletes the selected entry, unless it is the only one. Text equal to an entry
        // just selects it. New text that passes isValid is normalised by checkItem and added to
        // the model. Invalid text falls back to entry 0. Each path reloads the model elements from
        // getFilteredElements while ignoreEvents blocks action events.
        ignoreEvents = true;
        int count = this.getItemCount();
        int dataType = dm.getType();
        String item = (String) super.getEditor().getItem();
        // falls item leer dann lösche diesen Eintrag
        if (item.length() <= 0) {
            // The model's index is used here, not the box's. count > 1 keeps the last entry from
            // being deleted; with a single entry the empty text falls through to the search below.
            int sel = dm.getSelectedIndex();
            if (sel >= 0 && count > 1) {
                dm.deleteItem(this.getItemAt(sel));
                dm.setElements(dm.getFilteredElements());
                this.setSelectedIndex(0);
                ignoreEvents = false;
                return;
            }
        }
        Vector<String> elements = new Vector<String>();
        int sel = -1;
        // suche das Item in der Liste
        for (int n = 0; n < count; n++) {
            String it = (String) this.getItemAt(n);
            elements.addElement(it);
            // With duplicates, the last match wins.
            if (it.equals(item)) {
                sel = n;
            }
        }

        int index = sel;
        // das selektierte item ist bereits in der liste
        if (index >= 0) {
            dm.setElements(dm.getFilteredElements());
            this.setSelectedItem(item);
            ignoreEvents = false;
            return;
        }

        // isValid only reassigns its own parameter, so the text is normalised by checkItem
        // afterwards.
        boolean validItem = this.isValid(item, dataType);
        if (validItem) {
            // Example: DOUBLE in mm mode, "1,5" becomes "1.5" and "2" becomes "2.0". checkItem
            // gives null if parsing fails.
            item = this.checkItem(item, dataType);
            this.removeAllItems();
            dm.addItem(item);
            dm.setElements(dm.getFilteredElements());
            this.setSelectedItem(item);
        } else {
            dm.setElements(dm.getFilteredElements());
            // Guarded because setSelectedIndex(0) throws on an empty list.
            if (dm.getElements().size() > 0) {
                this.setSelectedIndex(0);
            }
        }
        ignoreEvents = false;
    }

    /**
     * Turns accepted text into its stored form for the data type. A type not listed gives null,
     * and INTEGER " 42 " gives "42".
     */
    private String checkItem(String item, int dataType) {
        String res = null;
        switch (dataType) {
            case ComboModel.STRING:
                res = item;
                break;
            case ComboModel.DOUBLE:
            case ComboModel.POSDOUBLE:
                if (mm) {
                    Double parsed = getDouble(item);
                    if (parsed != null) {
                        res = parsed.toString();
                    }
                } else {
                    // Inch text goes to mm and back through mmToInch, so it is stored in that
                    // three-decimal format.
                    res = this.convertInchToInchString(item);
                }
                break;
            case ComboModel.INTEGER:
                Integer parsed = this.getInt(item);
                if (parsed != null) {
                    res = parsed.toString();
                }
                break;
            case ComboModel.DPOINT:
                // The one-argument getPPValue does not scale, so the pair is formatted in the unit
                // it was typed in: two decimals for mm, three for inch.
                Point2DD p = getPPValue(item);
                if (p != null) {
                    if (mm) {
                        res = getPPString(p);
                    } else {
                        res = getINCHPPString(p);
                    }
                }
                break;
        }
        return res;
    }

    /**
     * STRING needs non-empty text, DOUBLE any number, POSDOUBLE a value of zero or more, INTEGER a
     * whole number. DPOINT needs two positive sides within the model's max limits. Any other type
     * is accepted.
     */
    private boolean isValid(String item, int dataType) {
        boolean validItem = true;
        switch (dataType) {
            case ComboModel.STRING:
                validItem = item != null && item.length() > 0;
                break;
            case ComboModel.DOUBLE:
                if (mm) {
                    Double parsed = getDouble(item);
                    if (parsed != null) {
                        validItem = true;
                    } else {
                        validItem = false;
                    }
                } else {
                    // A result below zero, including the -1.0 fallback, gives null, so DOUBLE in
                    // inch mode also rejects negative values.
                    Double mmObj = this.getMMFromInchString(item);
                    if (mmObj != null) {
                        double mmVal = mmObj;
                        item = this.mmToInch(mmVal);
                    } else {
                        validItem = false;
                    }
                }
                break;
            case ComboModel.POSDOUBLE:
                if (mm) {
                    Double parsed = getDouble(item);
                    if (parsed != null) {
                        double dVal = parsed;
                        validItem = dVal >= 0;
                    } else {
                        validItem = false;
                    }
                } else {
                    Double mmObj = this.getMMFromInchString(item);
                    if (mmObj != null) {
                        double mmVal = mmObj;
                        validItem = mmVal >= 0;
                        item = this.mmToInch(mmVal);
                    } else {
                        validItem = false;
                    }
                }
                break;
            case ComboModel.INTEGER:
                Integer i = this.getInt(item);
                validItem = i != null;
                break;
            case ComboModel.DPOINT:
                Point2DD p = getPPValue(item);
                if (p != null) {
                    // The limits are held in mm. In inch mode they are divided by 25.4: a 254 x
                    // 254 limit becomes 10 x 10, so "11 x 5" is rejected.
                    Point2DD lim = new Point2DD(
                            dm.getMaxLimits().getX().doubleValue(),
                            dm.getMaxLimits().getY().doubleValue());
                    if (mm) {
                        validItem = p != null;
                        if (validItem && lim != null) {
                            validItem = p.getX() <= lim.getX() && p.getY() <= lim.getY();
                        }
                    } else {
                        lim.setX(lim.getX() / 25.4);
                        lim.setY(lim.getY() / 25.4);
                        item = getINCHPPString(p);
                        validItem = true;
                        if (validItem && lim != null) {
                            validItem = p.getX() <= lim.getX() && p.getY() <= lim.getY();
                        }
                    }
                } else {
                    validItem = false;
                }
                break;
        }
        return validItem;
    }


    private String convertInchToInchString(String item) {
        // Only called from checkItem after isValid accepted the text, so the value is non-null
        // there; a null would fail when unboxed.
        Double mmObj = this.getMMFromInchString(item);
        double inches = mmObj;
        item = this.mmToInch(inches);
        return item;
    }

    private String mmToInch(double mm) {
        return Converter.formatDouble(Converter.mmToUnit(mm, false), 8, 3);
    }


    @SuppressWarnings("deprecation")
    private Double getMMFromInchString(String item) {
        // The -1.0 fallback times 25.4 is negative and gives null. If the text reads as 2, the
        // result is 50.8.
        double m = Converter.getDouble(item, -1.0) * 25.4;
        if (m < 0) {
            return null;
        }
        return new Double(m);
    }

    private static Double getDouble(String in) {
        // A comma is read as the decimal point ("1,5" gives 1.5), and text
        // that does not parse, or null, yields null.
        Double res = null;
        try {
            in = in.replace(',', '.');
            in = in.trim();
            res = new Double(Double.valueOf(in).doubleValue());
        } catch (Exception e) {
            // versuche es jetzt mal mit einem Integer
            try {
                Integer i = new Integer(Integer.parseInt(in));
                res = new Double(i.intValue());
            } catch (Exception e1) {

            }
        }
        return res;
    }

    @SuppressWarnings("deprecation")
    private Integer getInt(String in) {
        // Text that is not a plain integer after trimming, such as "1.5",
        // empty text or null, yields null.
        Integer res = null;
        try {
            in = in.trim();
            res = new Integer(Integer.parseInt(in));
        } catch (Exception e) {

        }
        return res;
    }

    public static Point2DD getPPValue(String in, boolean metric) {
        // Parses "W x H" split on 'x'. Both sides must be above zero, and unparsable sides
        // give null, so they are rejected too. Text without two parts gives null, extra parts are
        // ignored, and null input throws. When metric is false the pair is taken as inches and
        // scaled to mm: "2 x 3" gives 50.8 x 76.2.
        Point2DD res = null;
        in = in.trim();
        String[] parts = Utils.getSeparatedValuesS(in, (char) 120); // x
        if (parts != null && parts.length > 1) {
            Double dx = getDouble(parts[0]);
            Double dy = getDouble(parts[1]);

            if (dx == null || dy == null)
                return null;

            res = new Point2DD(dx, dy);
            if (res.getX() <= 0 || res.getY() <= 0)
                return null;
        }
        if (res != null) {
            if (!metric) {
                res.setX(res.getX() * 25.4);
                res.setY(res.getY() * 25.4);
            }
        }
        return res;
    }


    /**
     * Same parsing as the two-argument version, but it never scales, so values stay in the unit
     * typed.
     */
    public static Point2DD getPPValue(String in) {
        Point2DD res = null;
        in = in.trim();
        String[] parts = Utils.getSeparatedValuesS(in, (char) 120); // x
        if (parts != null && parts.length > 1) {
            Double dx = getDouble(parts[0]);
            Double dy = getDouble(parts[1]);

            if (dx == null || dy == null)
                return null;

            res = new Point2DD(dx, dy);
            if (res.getX() <= 0 || res.getY() <= 0)
                return null;
        }
        return res;
    }

    public static String getPPString(Point2DD p) {
        // Two decimals, in the "W x H" form that getPPValue splits on 'x'.
        return Converter.formatDouble(p.getX(), 8, 2) + " x "
                + Converter.formatDouble(p.getY(), 8, 2);
    }

    public static String getINCHPPString(Point2DD p) {
        // No conversion is done, so p must already hold inch values. In updateCombo the unscaled
        // point from getPPValue holds the inches as typed.
        double x = p.getX();
        double y = p.getY();
        return Converter.formatDouble(x, 8, 3) + " x " + Converter.formatDouble(y, 8, 3);
    }
}
