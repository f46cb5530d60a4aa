package com.dorviza.dfs.grapholas.Hotfolder;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the selected hotfolder of the list in view once the selection has settled.
 */
public class SelectionListener implements ListSelectionListener
{
	private JTable table;

	public SelectionListener(JTable table)
	{
		this.table=table;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		int row=table.getSelectedRow();
		if(!e.getValueIsAdjusting() && row>=0)
			table.scrollRectToVisible(table.getCellRect(row,0,true));
	}
}
