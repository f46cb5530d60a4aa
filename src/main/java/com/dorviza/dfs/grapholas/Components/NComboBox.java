/*
 * Combo box that counts model content changes and can announce an unchanged selection again. Once
 * the counter passes 2 and the edited flag is set, such a change counts as a selection change.
 * zählerAufNull and setzeEditiert set these two values from outside. In non-editable mode it also
 * replaces a selection that is not among the elements with the first element, or with null when
 * the list is empty.
 */
package com.dorviza.dfs.grapholas.Components;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;

/**
 * ComboBox, die Änderungsereignisse zählt und bei editierter Zelle
 * ein erneutes Auswahlereignis auslöst.
 */
public class NComboBox extends JComboBox<Object> {
    
   // Zählt Anzahl von Ereignissen:
	int zähler;   
	/**
	 * Set only through setzeEditiert; together with the counter it enables re-firing.
	 */
	boolean zelleEditiert;
    
    @Override
    public void contentsChanged(ListDataEvent e) {
        // Counts every content change since the last zählerAufNull.
        zähler ++;
      ComboBoxModel<?> mod = getModel();
      Object newSelectedItem = mod.getSelectedItem();
      // A non-editable box with items and no selection falls back to index 0.
      if (!isEditable() && newSelectedItem == null && getModel().getSize() > 0)
         setSelectedIndex(0);

        else if(selectedItemReminder == null){
            if(newSelectedItem != null)
                selectedItemChanged();
        }
        else if(!selectedItemReminder.equals(newSelectedItem))
            selectedItemChanged();
		 else if(zähler > 2 && zelleEditiert){
	        // An equal selection is re-announced only from the third call after a reset onwards
	        // (counter 3 > 2), and only while the edited flag is set.
	        System.out.println("MyEvent: " + this);
	        selectedItemChanged();
	     }

        // Checks whether the selected item is one of the model's elements; if it is not, the
        // selection is reset.
        if (!isEditable() && newSelectedItem != null) {
            boolean reallySet = true;
            Object o = mod.getSelectedItem();
            int c = mod.getSize();
            for (int i=0; i < c; i++) {
                o = mod.getElementAt(i);
                if (o.equals(mod.getSelectedItem())) {
                    reallySet = false;
                    break;
                }
            }
            
            if (reallySet)
                if (mod.getSize() > 0)
                    setSelectedIndex(0);
                else setSelectedItem(null);
        }
    }
    
    //Zählerstand auf Null setzen:
    public void zählerAufNull(){
    	this.zähler = 0;
    }
    
    //Zellenstand setzen:
    public void setzeEditiert(boolean wert){
    	this.zelleEditiert = wert;
    }
    
}
