/*
 * Draws each ILEntry as a 30-pixel-high label holding its translated text, prefixed "Unit n: "
 * only when the unit is above zero, so entries with unit -1 or 0 show no prefix. One label is
 * reused for every row, so each call must reset the text, colours and size.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A simple renderer for the ILList
 * @see ILListModel
 */
class ILListCellRenderer extends JLabel implements ListCellRenderer
{
  private static final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);
  private String text="";

	public Component getListCellRendererComponent(
		JList list,
		Object value,   
		int index, 
		boolean isSelected, 
		boolean cellHasFocus)
	{
          ILEntry entry= (ILEntry) value;
          text=  ILDisplay.trans.Get(entry.getID());
          if(entry.getUnit()>0){
        	  text="Unit "+Integer.toString(entry.getUnit())+": "+text;
          }
          setText(text);
          setOpaque(true);
          
          setPreferredSize(new Dimension(this.getSize().width,30));
          if(isSelected) 
          {
            setBackground(HIGHLIGHT_COLOR);
            setForeground(Color.white);
          } 
        else 
        {
            setBackground(Color.white);
            setForeground(Color.black);
            // Unselected rows alternate: odd indices such as 1 and 3 are light gray, even ones
            // white.
            if(index%2 > 0)
            {
              setBackground(Color.lightGray);
            }
        }
        return this;
  }
}
