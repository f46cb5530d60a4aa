/*
 * Shows the image sets of the selected merge queue as a four-column table (resolution, imaging
 * technology, cutting flow, image count) with a caption above it. ImageModel reads its rows
 * straight from gui.aq.imageSetInQueue. Each change of row selection runs selectAnImageset, which
 * copies the set's file names into gui.aq, enables or disables gui.aq.quit and refreshes the
 * parent's other panels. QueueCellRenderer colours each row from the queue's hold state and owner,
 * from whether the row is the set loaded in gui.aes, and from whether XL cutting is allowed.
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
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class QueueImageListUi extends JPanel
{

	private static final long serialVersionUID = 987643923843L;
	JTable table;
	JScrollPane scroll;
	JPanel top, body;
	/**
	 * Used as the row height and also taken off the 480-pixel pane height to size the table.
	 */
	int	firstRowHeight			= 30;
	GuiMain gui;
	ImageModel model;
	AEMergeQueueViewUI parnt;
	/**
	 * Read only while the body is built, so changing it afterwards does not resize the columns.
	 */
	public int preferredWidth	= 400;			
	/**
	 * The order must match the switch in ImageModel.getValueAt and the four column setups in
	 * setBodyPanel, and getColumnCount returns its length.
	 */
	String[] columnNames =    	{	"Resolution",
									"Imaging Techology",
									"Cutting Flow",
									"Images" 
								};     
	

	
	public QueueImageListUi(GuiMain gui, AEMergeQueueViewUI parnt)
    {
		this.gui = gui;
		this.parnt = parnt;
		setLayout(new BorderLayout());
		setTopPanel(gui);
		setBodyPanel(gui);
		
		// top and scroll are assigned by setTopPanel and setBodyPanel, so both builders must run
		// before these adds.
		add(BorderLayout.NORTH, top);
		add(BorderLayout.CENTER, scroll);
		
    }
	
	/**
	 * Builds the table and its scroll pane. With preferredWidth 400 the table shows 400x450,
	 * which is the 480-pixel pane height less one 30-pixel row.
	 */
	private void setBodyPanel(GuiMain gui)
	{
		// The model keeps gui.aq and reads aq.imageSetInQueue on every call, so the table follows
		// later changes to that vector.
		model = new ImageModel(gui.aq);
		table = new JTable(model);
		Dimension d = new Dimension(preferredWidth, 480);
		Dimension t = new Dimension(preferredWidth, d.height - firstRowHeight);
		table.setSize(t);
		table.setMinimumSize(t);
		table.setPreferredScrollableViewportSize(t);
		table.setMaximumSize(t);
    	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(firstRowHeight);
		table.setShowGrid(false);
		table.setRowSelectionAllowed(true);
		// Row 0 is preselected before the selection listener is attached, so this first selection
		// does not run selectAnImageset.
		if(model.getRowCount() > 0)	table.setRowSelectionInterval(0, 0);
		
		int lastCol = 60;
		int firstCol = 80;
		// With width 400 the two middle columns each get (400-60-80)/2 = 130 pixels. Columns 1 to
		// 3 have fixed widths and column 0 has no maximum, so only column 0 can grow.
		int colw = (preferredWidth-lastCol-firstCol)/2;
		
		TableColumn column0 = table.getColumnModel().getColumn(0);
		column0.setPreferredWidth(firstCol);
		column0.setMinWidth(firstCol);
        
        TableColumn column1 = table.getColumnModel().getColumn(1);
        column1.setPreferredWidth(colw);
        column1.setMinWidth(colw);
        column1.setMaxWidth(colw);

        TableColumn column2 = table.getColumnModel().getColumn(2);
        column2.setPreferredWidth(colw);
        column2.setMinWidth(colw);
        column2.setMaxWidth(colw);
       
        TableColumn column3 = table.getColumnModel().getColumn(3);
        column3.setPreferredWidth(lastCol);
        column3.setMinWidth(lastCol);     
        column3.setMaxWidth(lastCol);     
        
    	scroll = new JScrollPane(table);
		scroll.setSize(d);
		scroll.setMinimumSize(d);
		scroll.setPreferredSize(d);
		
		ListSelectionModel cellSelectionModel = table.getSelectionModel();
        cellSelectionModel.addListSelectionListener(new ListSelectionListener() 
        	{

				public void valueChanged(ListSelectionEvent e)
				{
					selectAnImageset();
				}
        	});
        QueueCellRenderer rend = new QueueCellRenderer();
        TableColumnModel cm = table.getColumnModel();
        // One renderer instance serves all four columns.
        for(int n=0; n<columnNames.length; n++)
    		cm.getColumn(n).setCellRenderer(rend);
	}
	
	public void selectAnImageset()
	{
		Hashtable<String, Object> selSet = getSeletcedImageSet();
		// With no image sets the file list becomes an empty vector, so the size check on
		// gui.aq.quit below still works.
		gui.aq.imagesInSelectedSet = selSet == null ? new Vector<String>() : (Vector<String>)selSet.get("C-FileNames");

		int sel = gui.aq.getSelectedQueue();
		boolean queOnHold = false;
		if(gui.aq.myQList != null && gui.aq.myQList.size() > 0 && sel >= 0)
		{
			AeQueueObject o = gui.aq.myQList.elementAt(sel);
			queOnHold = o.getHoldState();
		}
		boolean setIsLoaded = false;
		Hashtable<String, Object> set = gui.aes.imageSetInQueue;
		if(set != null)setIsLoaded = set.equals(selSet);
		// Same as !queOnHold || !setIsLoaded: a held queue only blocks the set that is currently
		// loaded in gui.aes.
		boolean ena = queOnHold == false || (queOnHold && setIsLoaded == false);
		boolean allowXL = true;

		if(selSet != null)
		{
			Object cutWf = selSet.get("CutWF");
			String cut = (String)cutWf;
			// A set with a non-empty cutting workflow needs gui.evo.hasXLCut, and a set without
			// one is always allowed.
			if(cut != null && cut.length() > 0)allowXL = gui.evo.hasXLCut;
		}
		
		// Quit is enabled only when the set has files, the hold check passes and XL cutting is
		// allowed.
		gui.aq.quit.setEnabled(gui.aq.imagesInSelectedSet.size() > 0 && ena && allowXL);
		parnt.isUi.updateTable();
		parnt.ginfo.update();
}
	/**
	 * Falls back to row 0 when nothing is selected; returns null when imageSetInQueue holds no
	 * set.
	 */
	public Hashtable<String, Object> getSeletcedImageSet()
	{
		if(gui.aq.imageSetInQueue == null || gui.aq.imageSetInQueue.size() == 0) return null;
		int selS = getSelectedRow();
		if(selS < 0) selS = 0;
		return gui.aq.imageSetInQueue.elementAt(selS);
	}
	
	public String[][]	getGroupingKeys()
	{
		// This runs first so that gui.aes.groupingKeyN holds the key names of the selected queue
		// before the loop reads them.
		gui.aes.listGroupingKeys(gui.aq.getSelectedQueueName());
		Hashtable<String, Object> que = getSelectedSet();
		// six grouping keys plus the customer id
		String[][] v = new String[7][2];
		if(que != null)
		{
System.out.println(que.get("Resolution"));
			
			int n = 0;
			// A slot stays {null, null} when its key name is blank or its value is missing or the
			// text "null", so callers must skip null entries.
			for(n=0; n< 6; n++)
			{
				String key = "GroupingKey" + (n+1);
				String val = (String)que.get(key);
	
				String gkey = gui.aes.groupingKeyN[n];
				if(gkey != null && gkey.length() > 0)
				{
					if(val != null && val.equalsIgnoreCase("null") == false)
					{
						v[n][0] = gkey;
						v[n][1] = val;
					}	
				}
			}
			
			// After the loop n is 6, so the customer id always goes into the last slot, v[6].
			String key = "CustomerID";
			String val = (String)que.get("CustomerID");
			if(val != null)
			{
				v[n][0] = key;
				v[n++][1] = val;
			}	
		}
		return v;	
	}
	public int getSelectedRow()
	{
		return table.getSelectedRow();
	}
	
	/**
	 * Unlike getSeletcedImageSet, this returns null when no row is selected instead of falling
	 * back to row 0.
	 */
	public Hashtable<String, Object> getSelectedSet()
	{
		Hashtable<String, Object> ret = null;
		if(gui.aq.imageSetInQueue != null && gui.aq.imageSetInQueue.size()> 0)
		{
			int sel = table.getSelectedRow();
			if(sel >= 0)
			{
				ret = gui.aq.imageSetInQueue.elementAt(sel);
			}
		}
		
		return ret;
	}
	
	private void setTopPanel(GuiMain gui)
	{
		top = new JPanel();
		top.setLayout(new BorderLayout());
		
		// The caption text comes from gui.evo.blang, looked up by a numeric id.
		JLabel la = new JLabel(gui.evo.blang.getText(1078));

		top.add(BorderLayout.WEST, la);
	}

	public void updateTable()
	{
		// Makes the table ask the model again for its row count and every cell.
		model.fireTableDataChanged();
	}
	
	public class ImageModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 9786544L;
		AEMergeQueueViewUI aq;
		
		public ImageModel(AEMergeQueueViewUI aq)
		{
			this.aq = aq;
		}
		
	    public String getColumnName(int col)
	    {
	        return columnNames[col];
	    }

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			int ret = 0;
			// There are no rows while gui.aq.myQList is null or empty, even if image sets are
			// present.
			if(gui.aq.myQList != null && gui.aq.myQList.size() > 0)
			{
				if(aq.imageSetInQueue != null)ret = aq.imageSetInQueue.size();
			}
			return ret;
		}
		
		public Object getValueAt(int row, int col)
		{
			Object ret = null;
			if(aq.imageSetInQueue != null)
			{
				Hashtable<String, Object> que = aq.imageSetInQueue.elementAt(row);
				
			    switch(col)
			    {
			    	case 0:
			    		ret = que.get("Resolution");
			    		break;
			    	case 1:
			    		ret = que.get("ImgTechn");
			    		break;
			    	case 2:
			    		ret = que.get("CutWF");
			    		// The raw CutWF value is passed through Converter.getBaseName before it is
			    		// shown.
			    		ret = Converter.getBaseName((String)ret);
			    		break;
			    	case 3:
			    		ret = que.get("C-Count");
		    		default:
				}
			}
			return ret;
		}
	}
	
	
	class QueueCellRenderer extends DefaultTableCellRenderer 
	{
		private static final long serialVersionUID = 6520313930342155512L;

		public QueueCellRenderer() {}
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) 
		{
			// Clearing both colours makes the superclass fall back to the table's own colours, so
			// a colour set for an earlier cell does not carry over.
			setBackground(null);
			setForeground(null);
			Component comp = super.getTableCellRendererComponent(
					table,
					value,
					isSelected,
					hasFocus,
					row,
					col);
			
			Color bg = gui.evo.glf.tbg;
			boolean ena = false;
			
			int sel = gui.aq.getSelectedQueue();
			AeQueueObject o = null;
			
			// When no queue is selected, the cell keeps the table's default look.
			if(gui.aq.myQList != null && gui.aq.myQList.size() > 0 && sel >= 0)
			{
				o = gui.aq.myQList.elementAt(sel);
				ena = o.getHoldState() == false;

				boolean setIsLoaded = false;
				Hashtable<String, Object> set = gui.aes.imageSetInQueue;
				ImageModel model = (ImageModel)table.getModel();
				Object cutWf = model.getValueAt(row, 2);
				String cut = (String)cutWf;
				// Every painted cell overwrites the shared gui.aq.allowXL. Here cut is the
				// converted column-2 value, not the raw CutWF.
				gui.aq.allowXL = true;
				if(cut != null && cut.length() > 0)gui.aq.allowXL = gui.evo.hasXLCut;
				if(set != null)
				{
					Hashtable<String, Object> que = gui.aq.imageSetInQueue.elementAt(row);
					setIsLoaded = set.equals(que);
				}
				// Green means the queue is on hold, o.isMyself() is true and this row is the
				// loaded set. Red means the queue is on hold and o.isMyself() is false.
				boolean green = ena == false && o.isMyself() && setIsLoaded == true;
				boolean red = ena == false && o.isMyself() == false;
				boolean blue = gui.aq.allowXL == false;
System.out.println("MyTableCellRenderer row="+ row+ " blue="+ blue + " cut="+ cut + " isSelected="+ isSelected);				

				if (isSelected) 
				{
					Color c = table.getSelectionForeground();
					comp.setForeground(c);
					bg = table.getSelectionBackground();
				}
				else
				{
					comp.setForeground(gui.evo.glf.fg);
					
					// Selection colours override everything. After that blue takes precedence over
					// green, green over red, and the rest alternate: row 3 gives 3 % 2 = 1 and is
					// painted gui.aq.white, while even rows keep gui.evo.glf.tbg.
					if(blue) bg = gui.aq.blue;
					else
					{
						if(green) bg = gui.aq.green;
						else if(red) bg = gui.aq.red;
						else
						{
							int rest = row % 2;
							bg = rest==0? bg: gui.aq.white;
						}
					}
				}
				
				comp.setBackground(bg);
			}		
			return comp;
		}
	}


}
