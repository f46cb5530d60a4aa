/*
 * Shows the file list held in lt.gfo as a one-selection JTable inside a scroll pane, with columns
 * for base name, size in kB, date and conversion status. MyTableModel reads every cell live from
 * lt.gfo, so nothing is copied, and the owner must call updateTableRow or updateTable after it
 * changes an entry or replaces the array. MyTableCellRenderer colours each row from the same
 * entry's getIsChanging code, and the colours come from lt.glf. The mouse and selection listeners
 * only print diagnostics.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GFileObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LenTifTable extends JScrollPane {
	
    MyTableModel myModel;
	/**
	 * Supplies both the row data (gfo) and the colours (glf); the table keeps no other state of
	 * its own.
	 */
	LenToTif lt;
    private boolean DEBUG = false;
    JTable table;

	/**
	 * Sample cell values used only to measure column widths; entry i belongs to column i, so this
	 * array must stay the same length and order as columnNames.
	 */
	public final Object[] longValues = {"test_test_test_test",
                                  new Integer(1268345),
                                  "dd MMM yyyy HH:mm:ss", "Converting" };
	final String[] columnNames = {"Name [.len]",
            "Size [kByte]",
            "Date",
            "Status"};
    
    /**
     * Listeners are registered before the first row is selected, so selecting row 0 already
     * reaches MyListSelectionListener and is logged.
     */
    public LenTifTable(LenToTif lt) {
    	this.lt=lt;
    	myModel = new MyTableModel();
        table = new JTable(myModel);
        setBackground(lt.glf.bg);
        table.setBackground(lt.glf.tbg);
        table.setForeground(lt.glf.fg);
        table.setPreferredScrollableViewportSize(new Dimension(500, 80
        ));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Set up renderers for the text and number columns.
        table.setDefaultRenderer(String.class, new MyTableCellRenderer());
        // Which renderer a column gets depends on getColumnClass, which looks at row 0, so a
        // column whose first value is neither a String nor an Integer keeps JTable's default
        // renderer.
        table.setDefaultRenderer(Integer.class, new MyTableCellRenderer());

        //Size the columns and show the table in this scroll pane.
        initColumnSizes(table, myModel);
        setViewportView(table);
        table.setColumnSelectionAllowed(false);
        
    
	    //Register listeners
	    ListMouseListener lma=new ListMouseListener(table);
	    table.addMouseListener(lma);
	    
	    ListSelectionModel rowSM = table.getSelectionModel();
	    MyListSelectionListener lma1=new MyListSelectionListener();
	    rowSM.addListSelectionListener(lma1);
	    // An empty list leaves the table with no selection.
	    if (lt.gfo.length>0) setSelectedRow(0);
    }
    
	public void setEnable(boolean st) {
		table.setEnabled(st);
	}
	
	public void setSelectedRow(int row) {
		table.getSelectionModel().setSelectionInterval(row, row);
	}
	
	
    /*
     * This method picks good column sizes.
     * If all column heads are wider than the column's cells'
     * contents, then you can just use column.sizeWidthToFit().
     */
    public void initColumnSizes(JTable table, MyTableModel model) {
        TableColumn column = null;
        Component comp = null;
        // This never changes from zero, so each preferred width is just the rendered width of the
        // sample value.
        int headerWidth = 0;
        int cellWidth = 0;
        Object[] longValues = this.longValues;
        for (int i = 0; i < columnNames.length; i++) {
            column = table.getColumnModel().getColumn(i);

            // The sample is rendered as row 0 of column i without selection or focus, so the label
            // gets row 0's colours and font.
            comp = table.getDefaultRenderer(model.getColumnClass(i)).
                             getTableCellRendererComponent(
                                 table, longValues[i], false, false, 0, i);
            ((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);

            cellWidth = comp.getPreferredSize().width;

            if (DEBUG) {
                System.out.println("Initializing width of column "
                                   + i + ". "
                                   + "headerWidth = " + headerWidth
                                   + "; cellWidth = " + cellWidth);
            }

            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }

    /**
     * Picks foreground and background per row. A selected row uses the selection colours, code 1
     * gives grey text on glf.bg, code 2 gives glf.alcol as background, and any other code gives
     * alternating rows.
     */
    class MyTableCellRenderer extends DefaultTableCellRenderer {
    	
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            boolean isOK = false;
            boolean error = false;
            // An exception here, for example from a missing or null entry, is swallowed and the
            // row is drawn with the plain alternating colours.
            try {
            	isOK = (lt.gfo[row].getIsChanging() == 1);
            	error = (lt.gfo[row].getIsChanging() == 2);
            }
            catch (Exception e) {
            }
            
            if (isSelected) {
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
            }
            else if (isOK) { 
                label.setForeground(Color.gray);
                label.setBackground(lt.glf.bg);    		
            }
            else if (error) {
                label.setForeground(lt.glf.fg);
                label.setBackground(lt.glf.alcol);    		            	
            }
            else {
                label.setForeground(lt.glf.fg);
                // Row 4 gives 0 and keeps glf.tbg, while row 5 gives 1 and gets light grey.
                int rest = row % 2;    // 2=zebra pattern
                Color col = lt.glf.tbg;
                if (rest != 0) col = new Color(0x00e0e0e0);
                label.setBackground(col);
            }
                
            return label;
        }
    }

    
    class ListMouseListener extends MouseAdapter {
    	JTable tableView;
    	public ListMouseListener(JTable list) {
    		this.tableView=list;
    	}
        public void mousePressed(MouseEvent e) {
            //Click on a column?
            TableColumnModel columnModel = tableView.getColumnModel();
            // The x position is mapped to a view column and then to a model column, so the printed
            // index stays right even if the user reorders columns.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = tableView.convertColumnIndexToModel(viewColumn);
            int selRow = tableView.rowAtPoint(e.getPoint());
            MyTableModel mytm=(MyTableModel)tableView.getModel();
            if (e.getClickCount() >= 2) {
                System.out.println("mousePressed double clicked in JTable ! column="+column+" selRow="+selRow);
            }
        }
    } 
    
    // Listener on the list selection
    class MyListSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag are skipped, so only the final selection is
            // reported.
            if (e.getValueIsAdjusting()) return; 
            
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) {
                // get lowest index from selected list items
                int selRow = lsm.getMinSelectionIndex();

                if (lt.gfo.length>0) {
                	GFileObject gfo=lt.gfo[selRow];
                	System.out.println("ListSelectionEvent for "+gfo.getFilename()+" status="+gfo.getIsChanging());
                }   	
            }
        }         
    } 

    class MyTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // The row count follows the live array length, so a replaced array shows only after
            // updateTable fires a data-changed event.
            return lt.gfo.length;
        }

        public String getColumnName(int column) {
            return columnNames[column].toString();
        }

        public void updateTableRow(int index) {
        	fireTableRowsUpdated(index,index);
        }        
        public void updateTable() {
        	fireTableDataChanged();
        }

        /**
         * The class is taken from row 0; an empty list or null first entry yields " ", so every
         * column then reports String.
         */
        public Class getColumnClass(int c) {
            Object o=getValueAt(0, c);
            if (o==null) o=new String("null");
            return o.getClass();
        }

        
        /**
         * Only column 3 is written, and the value must be an Integer status code; isCellEditable
         * is not overridden, so JTable editing never calls this and only direct calls do.
         */
        public void setValueAt(Object value, int row, int col) {
        	System.out.println("MyTableModel().setValueAt() value="+value+" row="+row+" col="+col);
            if (DEBUG) {
                System.out.println("Setting value at " + row + "," + col
                                   + " to " + value
                                   + " (an instance of "
                                   + value.getClass() + ")");
            }

            switch (col) {
                case 3:
                  lt.gfo[row].setIsChanging((Integer)value);
                  break;
            }
            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        }

        public Object getValueAt(int row, int col) {
            Object o=new String(" ");
            // An empty list or a null entry returns a single space rather than null.
            if (lt.gfo.length<=0) return o;
            
            GFileObject gfo=lt.gfo[row];
            if (gfo==null) return o;
            
        	switch (col) {
	        	case 0:
        	          o = Converter.getBaseName(gfo.getFilename());	
        	    	break;
        		case 1:
	        	  // The byte size is divided by 1000 and truncated, so 1268345 bytes shows as
	        	  // 1268.
	        	  o = new Integer((int)(gfo.getFilesize() / 1000));	
        	      break;
	        	case 2:
	          	  o = gfo.getDate();
	        	  break;
	        	case 3:
	          	  // Codes 0, 1 and 2 map to Loaded, Converted and Failed, and any other code
	          	  // leaves the blank " ".
	          	  if (gfo.getIsChanging()==0) o= new String("Loaded");
	          	  if (gfo.getIsChanging()==1) o= new String("Converted");
	          	  if (gfo.getIsChanging()==2) o= new String("Failed");
	        	  break;
        	}
            return o;
        }
        
        /**
         * Dumps every cell through getValueAt, so it shows exactly what the table displays.
         */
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

}
