/*
 * Presents a RegisterList to a Swing JTable as read-only rows of address and value, one row per
 * register. Updates go through RegisterList.setValue and then fire a full data-changed event so
 * the table repaints. The renderer reads each row's Register back through getRegister to show its
 * name and changed flag.
 */
package com.dorviza.dfs.grapholas.ViaNord.vianordwasher;

import com.dorviza.dfs.grapholas.ViaNord.modbus.Register;
import com.dorviza.dfs.grapholas.ViaNord.modbus.RegisterList;

import javax.swing.table.AbstractTableModel;

public class RegisterTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = -4037318728208105738L;
	RegisterList Registers;
	String[] Header = { "Address", "Value" };
	public RegisterTableModel(int size)
	{
		 Registers = new RegisterList(size, 0);
	}
    @Override
    public String getColumnName(int col)
    {
        return Header[col];
    }
    @Override
    public int getRowCount()
    {
        return Registers.size();
    }
    @Override
    public int getColumnCount()
    {
        return Header.length;
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
    	// Rows beyond the list show as empty text instead of throwing.
    	if (rowIndex >= Registers.size())
    		return "";

    	switch (columnIndex)
    	{
		case 0:
			return Registers.get(rowIndex).getAddress();
		case 1:
			return Registers.get(rowIndex).getValue();
		default:
			return "";
    	}
    }
    @Override
    public boolean isCellEditable(int row, int col) { return false; }
    public void setRegisterName(int index, String name)
    {
        Registers.get(index).setName(name);
    }
   public void setRegister(Register r)
    {
        Registers.setValue(r);
        this.fireTableDataChanged();
    }
    public Register getRegister(int index)
    {
    	return Registers.get(index);
    }
    public void clear()
    {
    	Registers.clear();
    	fireTableDataChanged();
    }

    /**
     * Fires no table event, unlike the other update methods.
     */
    public void setAllUnchanged()
    {
        Registers.setAllUnchanged();
    }

    /**
     * Returns the model's own list, not a copy, so changes made through it bypass the table
     * events.
     */
    public RegisterList getRegisterList()
    {
    	return Registers;
    }
    public Register getParameter(int index)
    {
       return Registers.get(index);
    }
    public void setRegisterList(RegisterList list)
    {
    	for (Register r : list)
    	{
        	Registers.setValue(r);
        }
    	this.fireTableDataChanged();
    }
}
