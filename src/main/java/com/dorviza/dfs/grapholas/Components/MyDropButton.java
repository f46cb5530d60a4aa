package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Diese Button kann zum Ausw&auml;hlen eines Wertes benutzt werden. Button wird anhand des
 * ComboModel generiert.
 */

public class MyDropButton extends TDropButton implements ValueChangeListener, StateChangeListener, ModelChangedListener {
    private static final long serialVersionUID = 1L;
    ComboModel dm;
    int index;
    // wird waehrend der Listenbearbeitung gesetzt, um Events zu ignorieren
    boolean ignoreEvents = false;

    /**
     * kreiere einen Dropbutton mit den Anzeigen und Icons, wie sie dem Model entnommen werden
     *
     * @param dm Model dieses Buttons
     */
    public MyDropButton(ComboModel dm) {
        // Needs at least one icon; the first one is shown on the button.
        super(dm.getIcons().elementAt(0), dm.getArrow(), dm.getToolTipText());
        this.dm = dm;

        setElements(dm);
        this.setSelectedIndex(dm.getSelectedIndex());
        dm.addChangeListener(this);
        dm.addStateListener(this);
        dm.addModelChangedListener(this);
    }


    class MyAction extends AbstractAction {

        public MyAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            // The command is matched back to its element's position: unknown text gives 0, and
            // duplicate text gives the first match. index is stored even while events are ignored,
            // so getSelectedIndex stays current.
            index = which(cmd);
            if (ignoreEvents) {
                return;
            }
            changeVal();
        }

    }

    private int which(String cmd) {
        Vector elements = dm.getElements();
        for (int n = 0; n < elements.size(); n++) {
            String tmp = (String) elements.elementAt(n);
            if (tmp.equals(cmd)) {
                return n;
            }
        }
        return 0;
    }

    /**
     * ueber diese Funktion wird das ausgewaehlte Element im Model gesetzt
     */
    private void changeVal() {
        try {
            // Model exceptions are swallowed. They come from its listeners, after the model took
            // the index, so button and model still agree.
            dm.setSelectedIndex(this.getSelectedIndex());
        } catch (Exception modelexcept) {
        }
    }


    /**
     * Returns the position of the last action, not TDropButton's selection. setSelectedIndex does
     * not change it, so it stays 0 until an action fires.
     */
    public int getSelectedIndex() {
        return index;
    }

    public void stateChanged(StateChangeEvent e) {
        boolean enabled = ((ComboModel) e.getSource()).isEnabled();
        super.setEnabled(enabled);
    }

    public void valueChanged(ValueChangeEvent e) {
        int index = ((ComboModel) e.getSource()).getSelectedIndex();
        // Suppresses the action from super.setSelectedIndex. The local index shadows the field,
        // which stays unchanged.
        ignoreEvents = true;
        super.setSelectedIndex(index);
        ignoreEvents = false;
    }

    public void modelChanged(ModelChangeEvent e) {
        ignoreEvents = true;
        setElements((ComboModel) e.getSource());
        ignoreEvents = false;
    }

    public void setElements(ComboModel dm) {
        Vector elements = dm.getElements();
        Vector icons = dm.getIcons();
        // The icon Vector must have at least as many entries as the elements. Each action gets its
        // position as its mnemonic.
        MyAction[] actions = new MyAction[elements.size()];
        for (int n = 0; n < elements.size(); n++) {
            actions[n] = new MyAction(
                    (String) elements.elementAt(n),
                    (ImageIcon) icons.elementAt(n),
                    "",
                    new Integer(n));
        }
        super.SetActions(actions);
    }


    public void addChangeListener(ValueChangeListener l) {
        dm.addChangeListener(l);
    }

    public void setLabelText(String i) {
        dm.setLabelText(i);
    }
}
