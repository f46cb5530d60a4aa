/*
 * Read-only Swing table model over a Vector of plate elements. Every column reports String as its
 * class. setData swaps the vector and fires a full data change, so an attached JTable reloads.
 * updateTableRow lets callers refresh one row after an element changes in place.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LEDTableModel extends AbstractTableModel
{
Vector data;
/**
 * Replaced by the constructor argument.
 */
String[] columnNames={"Plate Name"};

///////////////////////////////////////////////////////////////////////////
//  constructor
//
public LEDTableModel(String[] columnNames, Vector data)
{
	super();
	this.columnNames=columnNames;
	this.data = data;  
	 
	System.out.println("LEDTableModel created !");
}

///////////////////////////////////////////////////////////////////////////
// AbstractTableModel override methods implementation
//
public boolean isCellEditable(int rowIndex, int columnIndex)
{
	return(false);
}


public int getColumnCount() 
{
      return(columnNames.length);
}


public int getRowCount() 
{
	// Null data gives 0 rows through the caught exception.
	int rc=0;
	try{
		rc=data.size();
	}
	catch(Exception e) 
	{}
	return rc;
}


public String getColumnName(int column)
{
    return columnNames[column].toString();
}

//
// notifies listeners that a row has changed
//  
public void updateTableRow(int index)
{
      // For a row whose element was changed in place, so listeners redraw only that row.
      fireTableRowsUpdated(index,index);
}


public void updateTable(){}

//
// replaces the data and notifies listeners
// 
public void setData(Vector v)
{
	data = v;
	fireTableDataChanged();
}


public Class getColumnClass(int c) 
{
	Class cl=null;
	cl=String.class;
    return cl;
}

//
// only column 0 (plate name) has content, everything else shows "Empty"
// 
public Object getValueAt(int row, int col)
{
	// Also returned for null data, rows past the end, and rows that are not UvPlateElement.
	Object o=new String("Empty");
	
	if(data!= null && data.size()>0 && row < data.size())
	{
		Object ob = data.elementAt(row);
		if(ob instanceof UvPlateElement)
		{
			UvPlateElement j=(UvPlateElement)ob;
			if(j==null)
				return o;
		    
			switch(col)
		   	{
		   		case 0:
		   		if(j.name != null) 
		   			o = j.name;
		   		break;
		   		
		   		default:
		   	}
			
		}
		return(o);
		
	} else
	{
		return(o);
	}
}

}
