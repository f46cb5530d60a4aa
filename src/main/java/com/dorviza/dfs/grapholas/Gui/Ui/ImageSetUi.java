/*
 * Lists the images of the selected image set as a one-column table of base names under a caption
 * label. The table model reads the list from the merge-queue view on each call, so updateTable
 * only has to signal a change. The renderer tints each row from the selected queue entry, using
 * its hold state, its isMyself flag, whether its image set matches the loaded one, and whether a
 * cut workflow is allowed.
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Models.AeQueueObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ImageSetUi extends JPanel {
	
	private static final long serialVersionUID = 987643923843L;
	
	JTable table;
	JScrollPane scroll;
	JPanel top;
	JPanel body;
	
	/**
	 * This value is the height of every row, and it is also subtracted from the 480 initial height
	 * to size the table, giving 300 by 450.
	 */
	int firstRowHeight = 30;
	String[] columnNames;
	
	GuiMain gui;
	ImageListModel model;
	
	public int preferredWidth = 300;
	
	public ImageSetUi( GuiMain gui) {
		
		this.columnNames = new String[] { "Name"};
		
		this.gui = gui;
		this.setLayout( new BorderLayout());
		
		setTopPanel( gui);
		setBodyPanel( gui);
		
		this.add( "North", top);
		this.add( "Center", scroll);
	}

	private void setBodyPanel( GuiMain gui) {

		// the body
		model = new ImageListModel( gui.aq);
		table = new JTable( model);

		Dimension d = new Dimension( preferredWidth, 480); // here the inital size is set

		Dimension t = new Dimension( preferredWidth, d.height - this.firstRowHeight);
		table.setSize( t);
		table.setMinimumSize( t);
		table.setPreferredScrollableViewportSize( t);
		table.setRowSelectionAllowed( false);
		table.setRowHeight( this.firstRowHeight);
		table.setShowGrid( false); // No grid
		
		// Set column widths
	    int col1 = 100;
	    
	    TableColumn column0 = table.getColumnModel().getColumn(0);
	    // With col1 at 100, the name column gets a preferred and minimum width of 200.
	    column0.setPreferredWidth( preferredWidth - col1);
	    column0.setMinWidth( preferredWidth - col1);

		// preselect
		if( model.getRowCount() > 0)
			table.setRowSelectionInterval( 0, 0);
		
		scroll = new JScrollPane( table);
		scroll.setSize( d);
		scroll.setMinimumSize( d);
		scroll.setPreferredSize( d);
		
		// fancy row renderer
		QueueCellRenderer	rend = new QueueCellRenderer();
		// One renderer instance serves every column, so it must reset any per-cell state on each
		// call.
		TableColumnModel cm = table.getColumnModel();

		// set the renderer for all cells
		for( int n = 0; n < columnNames.length; n++) {
			cm.getColumn( n).setCellRenderer( rend);
		}
	}

	private void setTopPanel( GuiMain gui) {
		
		top = new JPanel();
		top.setLayout( new BorderLayout());
		
		JLabel la = new JLabel( gui.evo.blang.getText( 94));
		top.add( "West", la);
	}

	/**
	 * The model keeps no copy of the image list, so after the list changes this call makes the
	 * table re-read the row count and the values.
	 */
	public void updateTable() {
		
		model.fireTableDataChanged();
	}
	
	// ==========================================
	// the table model
	// ==========================================
	public class ImageListModel extends AbstractTableModel {
		
		private static final long serialVersionUID = 9786544L;

		AEMergeQueueViewUI aq;
		
		public ImageListModel( AEMergeQueueViewUI aq) {
			this.aq = aq;
		}

		@Override
		public String getColumnName( int col) {
			return columnNames[ col];
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			
			if( gui.aq.myQList != null && gui.aq.myQList.size() > 0) {
			
				if( gui.aq.imagesInSelectedSet != null) {
					return gui.aq.imagesInSelectedSet.size();
				}
				else {
					return 0;
				}
			}
			else {
				return 0;
			}
		}

		@Override
		public Object getValueAt( int row, int col) {

			Object ret = null;
			
			if( aq.imagesInSelectedSet != null) {
				String file = aq.imagesInSelectedSet.elementAt( row);
				
				switch( col) {
					case 0: // name
						ret = file;
						ret = Converter.getBaseName( (String) ret);
						break;
				}
			}			
			return ret;
		}
	}
	
	// --------------------------------------------------------------------
	// own renderer
	// --------------------------------------------------------------------
	class QueueCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 714196828270042407L;
		
		public QueueCellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent( JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int col) {
			// Clearing the background first makes the superclass fall back to the table's
			// background instead of a colour left by an earlier cell, because this same renderer
			// is reused for every cell.
			setBackground(null);
			Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col);

			Color bg = gui.evo.glf.tbg;
			
			int sel = gui.aq.getSelectedQueue();

			boolean ena = false;
			
			AeQueueObject o = null;
			
			// Rows are coloured only when a queue entry is selected; otherwise the look set by the
			// superclass is kept.
			if( gui.aq.myQList != null && gui.aq.myQList.size() > 0) {
				if( sel >= 0) {
					
					o = gui.aq.myQList.elementAt( sel);
					ena = !o.getHoldState();
				
					boolean setIsLoaded = false; 
					Hashtable<String, Object> set = gui.aes.imageSetInQueue;
					
					// This stays true unless the selected set has a non-empty CutWF entry, in
					// which case gui.evo.hasXLCut decides.
					boolean allowXL = true;

					Hashtable<String, Object> selSet = gui.aq.imageSet.getSeletcedImageSet(); 
					if( selSet != null) {
						Object cutWf = selSet.get( "CutWF");
						String cut = (String) cutWf;
						if( cut != null && cut.length() > 0) {
							allowXL = gui.evo.hasXLCut;
						}
					}
					
					if( set != null) {
						setIsLoaded = set.equals( selSet);
					}
					
					// ena is true when the entry is not held, so green and red both apply only to
					// held entries, while blue does not depend on the hold state.
					boolean green = !ena && o.isMyself() && setIsLoaded;
					boolean red = !ena && !o.isMyself();
					
					boolean blue = allowXL == false;		

					
					if( isSelected) {
				        Color c = table.getSelectionForeground();
				        comp.setForeground( c);
						bg = table.getSelectionBackground();
					} 
					else {
						
						comp.setForeground( gui.evo.glf.fg);
	
						// When the row is not selected, the priority is blue, then green, then
						// red, then alternating stripes. For example, row 3 gives 3 % 2 = 1 and
						// the white colour, while row 4 keeps gui.evo.glf.tbg.
						if( blue) {
							bg = gui.aq.blue;
						}
						else if( green) {
							bg = gui.aq.green;
						}
						else if( red) {
							bg = gui.aq.red;
						}
						else {
							int rest = row % 2;
							bg = rest == 0? bg: gui.aq.white;
						}
					}
	
					comp.setBackground( bg);
				}
			}
			
			return comp;
		} 
	}
}
