/*
 * Five-column Swing table model over md.model.jobs. Each row shows the row index, the job file's
 * base name, the plate name, the circumference as a Double and the qid status. Values are computed
 * on each read; setValueAt only logs.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.table.ColoredCell;

import javax.swing.table.AbstractTableModel;

public class MyTableModell extends AbstractTableModel {

    protected ColoredCell cellAtt;
    MotorDialog md;
    private boolean DEBUG = false;
    final String[] columnNames = { "Nr.", "Job", "Plate", "Circ.", "Status" };
    /**
     * One value per column, in column order; not read within this class.
     */
    public final Object[] longValues = {
        new Integer(22), "test_test_test", "dph 45", new Double(1268.123), "Loading" };
    
    public MyTableModell(MotorDialog m) {
    	md = m;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
    	return md.model.jobs.size();       
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public Class getColumnClass(int c) {
    	// With no jobs every column reports String from the " " placeholder; otherwise columns 0
    	// and 3 report Integer and Double.
    	Object o = getValueAt(0, c);
    	if(o == null) o = new String("null");
        return o.getClass();
    }

    public void setValueAt(Object value, int row, int col) {
    	System.out.println("MyTableModel().setValueAt() value=" + value + " row=" + row + " col=" + col);

    
        if (DEBUG) {
            System.out.println("Setting value at " + row + "," + col
            		+ " to " + value + " (an instance of "
            		+ value.getClass() + ")");
        }     
        
        if (DEBUG) {
            System.out.println("New value of data:");
            printDebugData();
        }
    }
    
    
    public Object getValueAt(int row, int col) {
        Object o = new String(" ");
        // Only emptiness is checked, not row < size, so callers must pass a row inside the job
        // list.
        if( md.model.jobs.size() <= 0 ) return o;
       	
        Jobs.Job j = md.model.jobs.elementAt(row);
        if( j == null ) return o;
        
        // Columns outside 0 to 4 match no case and return the " " placeholder.
        switch (col) {
        case 0:
        	// The row index itself, counting from 0.
        	o = new Integer(row);
        	break;
        case 1:
        	o = Converter.getBaseName(j.file);
        	break;
        case 2:
        	o = j.getPlateName();
        	break;
        case 3:
        	o = new Double(j.circ);
        	break;
        case 4:
         	o = j.qid;
        	break;
        }        
        return o;
    }

    private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i=0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) {
                System.out.print("  " + getValueAt(i, j));
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }

}
