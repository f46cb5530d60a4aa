/*
 * Serves the jobs in md.model.jobs to a Swing table, one row per job, with getValueAt filling
 * columns 0 to 2. Column 0 shows the job file's base name. For the job whose Id matches
 * progressJobId, it also pushes percent and a width-fitted label into the shared jjp.progress bar,
 * or puts that label in the cell when the bar is null. Edits are only logged.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.FontMetrics;

import javax.swing.table.AbstractTableModel;

public class MyTableModel extends AbstractTableModel {
	MotorDialog md;
	private boolean DEBUG = false;
	Object[] columnNames;
	/**
	 * Matched case-insensitively against job Ids; null marks no row. It is only read in this
	 * class, as are speedString and percent.
	 */
	String progressJobId = null;
	String speedString;
	
	double progressSpeed = 0.0f;
	int percent = 0;

	public int nSpace = 160;

	public MyTableModel(MotorDialog m, Object[] columnNames) {
		md = m;
		this.columnNames = columnNames;
		System.out.println("MyTableModel created !");
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return md.model.jobs.size();
	}

	public String getColumnName(int column) {
		return columnNames[column].toString();
	}

	public void updateTableRow(int index) {
		fireTableRowsUpdated(index, index);
	}

	public void updateTable() {
		fireTableDataChanged();
	}

	public Class getColumnClass(int c) {
		// Row 0 yields the placeholder " " when no jobs exist, so every column then reports
		// String; a null value also maps to String.
		Object o = getValueAt(0, c);
		if (o == null)
			o = new String("null");
		return o.getClass();
	}

	public void setValueAt(Object value, int row, int col) {
		System.out.println("MyTableModel().setValueAt() value=" + value
				+ " row=" + row + " col=" + col);

		if (DEBUG) {
			System.out.println("Setting value at " + row + "," + col + " to "
					+ value + " (an instance of " + value.getClass() + ")");
		}

		if (DEBUG) {
			System.out.println("New value of data:");
			printDebugData();
		}
	}

	/**
	 * Last row refreshed by updateIconState, so repeated column-2 reads of one row refresh it only
	 * once.
	 */
	int o_row = -1;

	public Object getValueAt(int row, int col) {
		Object o = new String(" ");
		if (md.model.jobs.size() > 0 && row < md.model.jobs.size()) {
			Jobs.Job j = md.model.jobs.elementAt(row);
			if (j == null)
				return o;

			switch (col) {
			case 0:
				String na = Converter.getBaseName(j.file);
				try {
					if (na.endsWith("_cdi")) {
						na = na.substring(0, na.length() - 4);
					}
				} catch (Exception e) {
				}
				
				boolean showProgress = false;
				if( progressJobId != null && j.Id.equalsIgnoreCase(progressJobId)) {
					 showProgress = true;
				}
				
				if ( showProgress ) {
					if (md.model.jjp.progress != null) {
						md.model.jjp.progress.setValue(percent);
						md.model.jjp.progress.setString(getProgressString(na));
												
					} else {
						na = getProgressString(na);
					}					

				}
				o = na;
				break;
			case 1:
				o = j.getPlateName();
				break;
			case 2:
				if (o_row != row) {
					md.model.updateIconState(j);
					o_row = row;
				}
				o = j.istat;
				break;
			}
		}
		return o;
	}
	
	public String getProgressString(String na) {		
		FontMetrics fm = md.model.jjp.getFontMetrics(md.model.jjp.getFont());
		if(na != null && na.length()>=1) {
			int len = fm.stringWidth(na);			
			int spd = fm.stringWidth(speedString);
			// A 215 px column and a 60 px speedString give diff 140. A 170 px name is then cut one
			// character at a time to at most 140 px, and a 100 px name is padded with spaces to at
			// least 140 px.
			int avail = md.model.jjp.table.getTableHeader().getColumnModel().getColumn(0).getWidth()-15; 
			int diff = (avail-spd);
			// With a negative diff the name shrinks to empty and substring throws; the catch
			// leaves it empty, so just speedString is returned.
			try {
				if( len > diff ) {
					while( len > diff  ) {
						na = na.substring(0, na.length()-1);
						len = fm.stringWidth(na);					
					}
				} else if( len < diff ) {
					while( len < diff ) {						
						na = na + " ";
						len = fm.stringWidth(na);					
					} 
				}
			} catch(Exception e) {				
			}
			
			na = na + speedString;
			
			return na;	
		} else return "";
	}

	private void printDebugData() {
		int numRows = getRowCount();
		int numCols = getColumnCount();

		for (int i = 0; i < numRows; i++) {
			System.out.print("    row " + i + ":");
			for (int j = 0; j < numCols; j++) {
				System.out.print("  " + getValueAt(i, j));
			}
			System.out.println();
		}
		System.out.println("--------------------------");
	}

}
