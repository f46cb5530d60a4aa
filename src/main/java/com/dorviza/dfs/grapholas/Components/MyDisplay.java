package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.DisplayModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Anzeigbare Komponente zum Anzeigen einer Grösse (int oder double). Ueber ein uebergebenes Model kann sie modifiziert
 * werden.
 */
public class MyDisplay extends JLabel implements ValueChangeListener, StateChangeListener {
    DisplayModel dm;
    public JLabel la = null;
    public JLabel uni = null;

    /**
     * Erzeugt eine Anzeige basierend auf dem uebergebenem Model
     *
     * @param dm das DisplayModel
     */
    public MyDisplay(DisplayModel dm) {
        // setComponentText also stores dm, which addChangeListener relies on.
        setComponentText(dm);
        dm.addChangeListener(this);
        dm.addStateListener(this);
    }

    private void setComponentText(DisplayModel dm) {
        this.dm = dm;
        Object val = dm.getValue();
        // A value of any other type leaves the previous text or icon in place.
        if (val instanceof String) {
            super.setText((String) dm.getValue());
        } else if (val instanceof ImageIcon) {
            super.setIcon((ImageIcon) dm.getValue());
        } else if (val instanceof Integer) {
            super.setText(dm.getValue().toString());
        } else if (val instanceof Double) {
            super.setText(dm.getFormatedDouble());
        }
        if (la == null) {
            // A new label is made from the text only when it is not empty,
            // otherwise from the icon. Once the label exists, any non-null text replaces its
            // content. la and uni are never added to this component; the caller places them.
            if (dm.getLabelText() != null && dm.getLabelText().length() > 0) {
                la = new JLabel(dm.getLabelText());
            } else if (dm.getIcon() != null) {
                la = new JLabel(dm.getIcon());
            }
        } else {
            if (dm.getLabelText() != null) {
                la.setText(dm.getLabelText());
            } else if (dm.getIcon() != null) {
                la.setIcon(dm.getIcon());
            }
        }
        String tip = dm.getToolTipText();
        // A null tooltip leaves the previous one in place.
        if (tip != null) {
            this.setToolTipText(tip);
            if (la != null)
                la.setToolTipText(tip);
        }
        if (this.dm.getUnit() != null) {
            if (uni == null) {
                uni = new JLabel(this.dm.getUnit());
            } else {
                uni.setText(this.dm.getUnit());
            }
        }
    }

    public void setVerticalOrientation() {
        super.setVerticalTextPosition(JLabel.BOTTOM);
        super.setHorizontalTextPosition(JLabel.CENTER);
    }

    public void stateChanged(StateChangeEvent e) {
        DisplayModel model = (DisplayModel) e.getSource();
        setComponentText(model);
        boolean enabled = model.isEnabled();
        super.setEnabled(enabled);
    }

    public void valueChanged(ValueChangeEvent e) {
        DisplayModel model = (DisplayModel) e.getSource();
        setComponentText(model);
    }

    public void addChangeListener(ValueChangeListener l) {
        dm.addChangeListener(l);
    }
}
