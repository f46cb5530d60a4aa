/*
 * Binds a toggle button to a StateModel. Label, icon and tooltip come from the model at
 * construction. A click sends the button's selection to the model. Model value changes set the
 * selection and swap icons, and model state changes refresh the label and the enabled flag.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Meine Spezial-Klasse (JToggleButton) zum direkten Editieren von Variablen oder
 * Parameter. Diese Klasse setzt das "Model"
 * {@link com.dorviza.dfs.grapholas.Models.StateModel} ein.
 */
public class MyToggleButton extends JToggleButton implements ActionListener,
        ValueChangeListener, StateChangeListener {
    
    
    StateModel dm;
    
    
    
    public MyToggleButton(StateModel dm) {
        // Label and icon are taken from the model once here; later label updates arrive through
        // stateChanged.
        super(dm.getLabelText(), dm.getIcon());
        String tip = dm.getToolTipText();
        // A null tooltip leaves the button without one.
        if (tip != null)
            setToolTipText(tip);
        this.dm = dm;
        GLF.propertiesButtonForToolbar(this);
        
        dm.addChangeListener(this);
        dm.addStateListener(this);
        addActionListener(this);
    }
    
    
    
    /**
     * Puts the text below the icon, horizontally centred.
     */
    public void setVerticalOrientation() {
        super.setVerticalTextPosition(JToggleButton.BOTTOM);
        super.setHorizontalTextPosition(JToggleButton.CENTER);
    }
    
    
    
    public void setSelectedIcon(ImageIcon off) {
        super.setSelectedIcon(off);
    }
    
    
    
    /**
     * Aktion zum Setzen des neuen Wertes im Model
     * (mit Exception-Abfangen).
     */
    private void changeVal() {
        try {
            // If the model throws, the exception is only printed and the button keeps its new
            // selection.
            dm.setValue(new Boolean(isSelected()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    
    @Override
    public void stateChanged(StateChangeEvent e) {
        
            StateModel sm = (StateModel)e.getSource();
      boolean b = sm.isEnabled();
            // The label is refreshed on every state change, so the model can change text together
            // with enablement.
            super.setText(sm.getLabelText());
            
      super.setEnabled(b);
        
    }
    
    
     
     
    /**
     * Reagiert (durch Richten des GUI) auf eine
     * Modellveränderung
     */
    @Override
    public void valueChanged(ValueChangeEvent e) {
        Object o = e.getSource();
        StateModel sm = (StateModel)o;
        boolean b = sm.getState();
        // setSelected does not fire an action event, so this does not loop back into changeVal.
        super.setSelected(b);
        
        // Icons swap only when the model has both; selected shows getOffIcon and unselected shows
        // getIcon.
        if (sm.getIcon() != null && sm.getOffIcon() != null)
            setIcon(b ?sm.getOffIcon() :sm.getIcon());
    }
    
    
    
     // Übergibt den Auswahlzustand des Buttons an das Modell
    public void actionPerformed(ActionEvent e) {
        changeVal();
    }
    
    
    
    /**
     * Verbindet einen ValueChangeListener mit dem Modell.
     *
     * @param l ValueChangeListener
     */
    public void addChangeListener(ValueChangeListener l) {
        // Listeners are added to the model, so they hear model value changes.
        dm.addChangeListener(l);
    }
    
    
}
