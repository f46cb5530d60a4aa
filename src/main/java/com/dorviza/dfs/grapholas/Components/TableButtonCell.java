/*
 * Serves one shared panel of MyButton icon buttons as both renderer and editor for a table column,
 * so every row draws and edits the same components. The constructor strips each button's
 * decoration, sizes it to its icon plus 2 px and adds it to a left-aligned flow panel. updateData
 * sets every button's enabled state from a job's status before the row is used; the cell holds no
 * value.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Motor.Jobs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableButtonCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	
	
	
    public JPanel panel;
    public ArrayList<MyButton> buttons;

    public TableButtonCell(ArrayList<MyButton> buttons) {
        this.buttons=buttons;
        
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Iterator<MyButton> i = buttons.iterator();
        while (i.hasNext()) {
        	MyButton m = i.next();
		    m.setContentAreaFilled(false);
		    m.setFocusPainted(false);
		    m.setBorderPainted(false);
		    // Each button must carry an ImageIcon or this cast fails; its image also serves as the
		    // pressed image.
		    ImageIcon ic = (ImageIcon)m.getIcon();

		    m.setPressedImage (ic.getImage());
		    // Example: a 16x16 icon gives an 18x18 button.
		    Dimension size = new Dimension(ic.getIconWidth(),ic.getIconHeight());
		    size.width+=2;
		    size.height+=2;
		    m.setSize(size);
		    m.setPreferredSize(size);
		    m.setMinimumSize(size);
		    panel.add(m);
		    
        }
      
    }
    
    
    public void updateData(Jobs.Job j,int row){
    	Iterator<MyButton> i = buttons.iterator();
    	while (i.hasNext()) {
    		MyButton m = i.next();
    		// Buttons are disabled only while the job status equals I_RUN; row is not used.
    		boolean ena = j.status != Jobs.I_RUN;
    		m.getMyModel().setEnabled(ena);
		}
    	
    }

    public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
       
        return panel;
    }

   

	/**
	 * The cell edits no value, so null is returned.
	 */
	public Object getCellEditorValue() {
		return null;
	}

	
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus,int row, int column) {
		return panel;
	}

}
