/*
 * MyComboPanel lays out a label from the model, as an icon or text, above a MyComboBox, and adds a
 * unit label on the right when a unit is given. The panel and the inner box both listen for state
 * changes on the same model: the panel updates its labels and its own enabled flag, and the box
 * handles itself.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MyComboPanel extends JPanel implements StateChangeListener {
    private static final long serialVersionUID = 1L;
    public JLabel la;
    /**
     * Stays null unless a unit was passed to the constructor.
     */
    public JLabel uni;
    public MyComboBox combo;

    public MyComboPanel(ComboModel dm) {
        this(dm, null);
    }

    public MyComboPanel(ComboModel dm, String unit) {
        setLayout(new BorderLayout());
        int gap = 2;
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
        String text = dm.getLabelText();
        ImageIcon icon = dm.getLabelIcon();
        if (icon != null) {
            la = new JLabel(icon, JLabel.LEFT);
        } else {
            la = new JLabel(text, JLabel.LEFT);
        }
        add("North", la);
        combo = new MyComboBox(dm);
        String tip = dm.getToolTipText();
        if (tip != null) {
            combo.setToolTipText(tip);
            la.setToolTipText(tip);
        }
        add("Center", combo);
        if (unit != null) {
            uni = new JLabel(unit, JLabel.LEFT);
            add("East", uni);
            if (tip != null)
                uni.setToolTipText(tip);
        }
        dm.addStateListener(this);
    }

    public void stateChanged(StateChangeEvent e) {
        ComboModel cm = (ComboModel) e.getSource();
        boolean enabled = cm.isEnabled();
        la.setEnabled(enabled);
        // The text is reloaded from the model on every state event, so a label first made from an
        // icon gains text as well.
        la.setText(cm.getLabelText());
        if (uni != null) {
            uni.setEnabled(enabled);
        }
        // This only changes the panel itself; the combo is enabled through its own listener on the
        // model.
        super.setEnabled(enabled);
    }

    public void addChangeListener(ValueChangeListener l) {
        combo.addChangeListener(l);
    }

    public void setLabelText(String text) {
        // The model and the label are both updated at once, without waiting for a state event.
        combo.setLabelText(text);
        la.setText(text);
    }
}
