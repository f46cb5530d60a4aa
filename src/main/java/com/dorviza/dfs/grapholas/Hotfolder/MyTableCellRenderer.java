package com.dorviza.dfs.grapholas.Hotfolder;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell of the hotfolder list with its whole text as tooltip, since long folder paths are
 * cut at the column's edge.
 */
public class MyTableCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,
							boolean hasFocus,int row,int column)
	{
		Component c=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		((JComponent)c).setToolTipText(value==null ? null : value.toString());
		return c;
	}
}
