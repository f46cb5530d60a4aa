/*
 * Draws register table cells. Column 0 is labelled "address (name)" when the register has a name,
 * for example "22 (Channel)", and every cell of a changed register gets the highlight background.
 */
package com.dorviza.dfs.grapholas.ViaNord.vianordwasher;

import com.dorviza.dfs.grapholas.ViaNord.modbus.Register;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RegisterTableRenderer extends DefaultTableCellRenderer
{
	Color Highlight = new Color(0x0C8, 0x0F0, 0x0C8);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		RegisterTableModel model = (RegisterTableModel) table.getModel();
		Register r = model.getRegister(row);
		if (column == 0 && !r.getName().isEmpty())
		{
			setText(String.format("%d (%s)", r.getAddress(), r.getName()));
		}
		if (r.isChanged())
		{
			cellComponent.setBackground(Highlight);
		}
		else
		{
			// The reset to white is needed because DefaultTableCellRenderer reuses one component
			// for all cells, which would otherwise keep the highlight.
			cellComponent.setBackground(Color.WHITE);
		}
		return cellComponent;
	}
}
