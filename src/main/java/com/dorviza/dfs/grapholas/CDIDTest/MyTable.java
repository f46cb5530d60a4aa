/*
 * Shows the jobs held in md.data as a scrollable Swing table, one row per JDFListObject, and fills
 * a detail tooltip table for the job under the last mouse press. MyTableModel reads every cell
 * straight from md.data on demand. Mouse presses record the row in selRow, and setToolTip then
 * builds name/value/unit rows from that job's fields. MyTableCellRenderer stripes rows and marks
 * jobs in state ERROR. updateTable must be called after md.data changes, so that column widths and
 * the selection are recomputed.
 */
package com.dorviza.dfs.grapholas.CDIDTest;

import com.dorviza.dfs.grapholas.JDF.CDIDParameters;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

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

public class MyTable extends JScrollPane {

	/**
	 * Model whose rows come from md.data; it keeps no copy, so every repaint shows the vector's
	 * current contents.
	 */
	MyTableModel myModel;
	MyDummy md;
	private boolean DEBUG = false;
	JTable table;
	Color tbg = Color.white;
    Color fg = Color.black;
    Color alcol= Color.red;
	MyJToolTip mytt;
	 
	
    /**
     * One sample value per column, in the same order as columnNames (11 entries each).
     * initColumnSizes renders each sample, and that preferred width becomes the column's width, so
     * the two arrays must stay the same length.
     */
    public final Object[] longValues = {new Integer(22), "test_test_t      est",
                                        "einbildname      dddd",
                                                       "1023-4567ssdsdssdKey", 
                                         "1234-4444-555", "2540.0","203.0.113.182","1234-5667",
                                         "DPS45","  4", "Loading" };

    final String[] columnNames = {"Nr.", "URL", "Image", 
                                  "Key", 
                                  "BatchID", "DPI", "CDI","QID","Plate","Prio","Status"};

   
    /**
     * Sample row and headers for the three-column name/value/unit table inside the tooltip;
     * setInfo later receives rows of the same width.
     */
    Object[] tlongValues = {"ein ganz langer string     d", "l\u00f6kjpfdjmokooidikood", "  inch "};
    String[] tcolumnNames= {"Name", "Value", "Unit" };
    
    Dimension screenSize;

    public String plateJobId;
    public double usedArea;
    public double totalUsedArea;
    public double totalArea;
    public int exposureTime;
    public double plateEnergy;
    public String[] modified;
    public String[] operations;
    
    public MyTable(MyDummy m)
    {
    	// The height comes from the default toolkit, and the width is replaced by the summed
    	// widths of all attached displays. For example, two 1920-pixel monitors give a width of
    	// 3840.
    	Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        screenSize=d;
        // sum the widths of all monitors
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] screens = ge.getScreenDevices();

        int wi=0;
        for (int n=0; n<screens.length; n++)
        {
        	DisplayMode mo=screens[n].getDisplayMode();
        	wi+=mo.getWidth();
        	
        }
        screenSize=new Dimension(wi, d.height);
    	
        md=m;
        myModel=new MyTableModel();
        table = new JTable(myModel);
        table.setBackground(tbg);
        table.setForeground(fg);
        table.setPreferredScrollableViewportSize(new Dimension(800, 320));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Separate renderer instances per cell class. getColumnClass decides which one a column
        // uses, based on the value in row 0.
        table.setDefaultRenderer(String.class, new MyTableCellRenderer());
        table.setDefaultRenderer(Integer.class, new MyTableCellRenderer());
        table.setDefaultRenderer(Double.class, new MyTableCellRenderer());
        // Must run after the renderers are registered, because sizing asks the default renderer
        // for each column's class.
        initColumnSizes(table, myModel); 
		setViewportView(table);
		table.setColumnSelectionAllowed(false);   
		ListMouseListener lma= new ListMouseListener(table);   
		table.addMouseListener(lma);
		// The tooltip gets the combined multi-monitor size, so it can be placed anywhere across
		// the full desktop width.
		mytt=new MyJToolTip(m, screenSize, table, "List of JDF Images in CDID, right click for detailed info", true);
		mytt.setTableStyle(tlongValues, tcolumnNames);
		//Listen for list selections.
		 ListSelectionModel rowSM = table.getSelectionModel();
 		 rowSM.addListSelectionListener(new MyListSelectionListener());
		  // Selects the first row when jobs are already loaded. selRow stays -1 until a mouse
		  // press or updateTable sets it.
		  if (md.data!=null && md.data.size()>0)
		  {
			setSelectedRow(0);   
		  }
      }
   
    /**
     * Re-syncs the view after md.data has changed, recomputing column widths and clamping the
     * remembered row. For example, if selRow is 5 and three jobs remain, sel becomes -1 and then
     * 0. With no jobs, sel stays negative.
     */
    public void updateTable()
    {
    	this.initColumnSizes(table, myModel);
    	this.table.revalidate();
		int sel=selRow;
		if (sel>=md.data.size()) sel=-1;
		if (sel <0 && md.data.size()>0)
		{
			sel=0;	
		}
		// Steps the selection model through every row in turn. The final setSelectedRow(sel) after
		// the loop decides which row stays selected.
		for (int n=0; n<md.data.size(); n++)
        {
        	this.setSelectedRow(n);
        }
		selRow=sel;
		// selRow is assigned first so that the tooltip describes the clamped row.
		setToolTip();
		this.setSelectedRow(sel);
   }

   /**
    * Builds the tooltip rows for the job at md.mtb.selRow and returns without change when that
    * index is negative. Each field adds one name/value/unit row. Strings and dimensions appear
    * only when non-null, and numbers only when greater than zero, so a zero thickness or area is
    * left out.
    */
   public void setToolTip()
   {
   	if (md.mtb.selRow<0) return;
       JDFListObject jlo=(JDFListObject)md.data.elementAt(md.mtb.selRow);  
       Vector disp= new Vector();
       if (jlo.jobname!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.JOBNAME;
		   pair[1]=jlo.jobname;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.ink!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.INK;
		   pair[1]=jlo.ink;
		   pair[2]="";
		   disp.addElement(pair);
       }

       if (jlo.plateDimension!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATEDIMENSION;
		   // Both axes are formatted with the same width and precision, separated by one space,
		   // and the unit is mm.
		   pair[1]=Converter.formatDouble(jlo.plateDimension.getX().doubleValue(),8,3)+" "+Converter.formatDouble(jlo.plateDimension.getY().doubleValue(),8,3);
		   pair[2]="mm";
		   disp.addElement(pair);
       }

       if (jlo.mediaType!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.MEDIATYPE;
		   pair[1]=jlo.mediaType;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.plateTechnology!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATETECHNOLOGY;
		   pair[1]=jlo.plateTechnology;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.manufacterer!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.MANUFACTERER;
		   pair[1]=jlo.manufacterer;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.brand!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.BRAND;
		   pair[1]=jlo.brand;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.batchid!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.BATCHID;
		   pair[1]=jlo.batchid;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.thickness>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.THICKNESS;
		   pair[1]=Converter.formatDouble(jlo.thickness,8,3);
		   pair[2]="mm";
		   disp.addElement(pair);
       }
       if (jlo.resolution>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.RESOLUTION;
		   pair[1]=Converter.formatDouble(jlo.resolution,8,3);
		   pair[2]="DPI";
		   disp.addElement(pair);
       }
       if (jlo.relief>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.RELIEFTHICKNESS;
		   pair[1]=Converter.formatDouble(jlo.relief,8,3);
		   pair[2]="mm";
		   disp.addElement(pair);
       }
       if (jlo.dimension!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.DIMENSION;
		   pair[1]=Converter.formatDouble(jlo.dimension.getX().doubleValue(),8,3)+" "+Converter.formatDouble(jlo.dimension.getY().doubleValue(),8,3);
		   pair[2]="mm";
		   disp.addElement(pair);
       }
       if (jlo.sleeveInterlock!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.SLEEVEINTERLOCK;
		   pair[1]=jlo.sleeveInterlock;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.plateJobId!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATEJOBID;
		   pair[1]=jlo.plateJobId;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.usedArea>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATEUSEDAREA;
		   // Areas are formatted with width 12 instead of the 8 used for the other numbers.
		   pair[1]=Converter.formatDouble(jlo.usedArea,12,3);
		   pair[2]="sqcm";
		   disp.addElement(pair);
       }
       if (jlo.totalUsedArea>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATETOTALUSEDAREA;
		   pair[1]=Converter.formatDouble(jlo.totalUsedArea,12,3);
		   pair[2]="sqcm";
		   disp.addElement(pair);
       }
       if (jlo.totalArea>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATETOTALAREA;
		   pair[1]=Converter.formatDouble(jlo.totalArea,12,3);
		   pair[2]="sqcm";
		   disp.addElement(pair);
       }
       
       if (jlo.exposureTime>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATEEXPOSINGTIME;
		   pair[1]=Converter.formatInt(jlo.exposureTime,8);
		   pair[2]="sec";
		   disp.addElement(pair);
       }

       if (jlo.plateEnergy>0)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.PLATEENERGY;
		   pair[1]=Converter.formatDouble(jlo.plateEnergy,8,3);
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.modified!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.MODIFIED;
		   String text="";
		   // Joins the entries with a trailing space after each one, so {"a","b"} becomes "a b ".
		   // An empty array gives an empty value but still adds the row.
		   for (int i=0; i<jlo.modified.length; i++)
		   {
		      text+=jlo.modified[i]+" ";  	
		   }
		   pair[1]=text;
		   pair[2]="";
		   disp.addElement(pair);
       }
       if (jlo.operations!=null)
       {
		   String[] pair=new String[3];
		   pair[0]=CDIDParameters.OPERATIONS;
		   String text="";
		   for (int i=0; i<jlo.operations.length; i++)
		   {
			   text+=jlo.operations[i]+" ";  	
		   }
		   pair[1]=text;
		   pair[2]="";
		   disp.addElement(pair);
       }
       // Copies the collected triples into a rectangular array sized to the number of rows found,
       // as setInfo expects.
       String[][] rowData = new String[disp.size()][3];
       for (int n=0; n<disp.size(); n++)
       {
       	  String[] p=(String[])disp.elementAt(n);
          rowData[n][0]  =p[0];
          rowData[n][1]  =p[1];
          rowData[n][2]  =p[2];
       }  
       
       mytt.setInfo(tcolumnNames, rowData, 2);
       
   }
    
    public void setEnable(boolean st)
    {
    	table.setEnabled(st);
    }
    
    /**
     * Row index used by setToolTip and getSelectedJob, where -1 means none. It is set by mouse
     * presses and updateTable; setSelectedRow does not change it.
     */
    int selRow=-1;
    /**
     * Only moves the table's highlighted row and leaves selRow unchanged.
     */
    public void setSelectedRow(int row)
	{
    	table.getSelectionModel().setSelectionInterval(row,row);
	}

	public void initColumnSizes(JTable table, MyTableModel model) {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        // The local shadows the field only to keep the loop short; index i reads the sample for
        // column i.
        Object[] longValues = this.longValues;
        
        for (int i = 0; i < columnNames.length; i++) {
            column = table.getColumnModel().getColumn(i);
            // The renderer is chosen by the column class from row 0. If md.data is empty,
            // getValueAt returns the String "Empty", so every column sizes with the String
            // renderer.
            comp = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table,  longValues[i], false, false, 0, i);
           ( (JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);
            cellWidth = comp.getPreferredSize().width;

            if (DEBUG) {
                System.out.println("Initializing width of column "+ i + ". headerWidth = " + headerWidth + "; cellWidth = " + cellWidth);
            }

            // headerWidth stays 0, so the width is always the rendered sample's width and header
            // text is not measured.
            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }
    }
    
    
   /**
    * Stripes rows by index and shows jobs in state ERROR in the alert colour while keeping the
    * stripe.
    */
   class MyTableCellRenderer extends DefaultTableCellRenderer 
   {
      
      public Component getTableCellRendererComponent(JTable table, Object value,
                                                     boolean isSelected, boolean hasFocus,int row, int column) 
      {
         JLabel label = (JLabel) super.getTableCellRendererComponent
            (table, value, isSelected, hasFocus, row, column);
               JDFListObject j=null;
               boolean fail=false;
                if (md.data!=null && md.data.size()>0)
                {	
               		 // Any failure, such as a null state or a row beyond md.data, leaves fail
               		 // false and the row is drawn as normal.
               		 try
                     {
               		   j=(JDFListObject)md.data.elementAt(row);	
                       fail=j.state.equalsIgnoreCase("ERROR");
                     }
             	     catch (Exception e)
                     {}	
                
                  }

              if (isSelected)
              {
                 label.setForeground(table.getSelectionForeground());
                 label.setBackground(table.getSelectionBackground());
              }
             else
             {
                
                // Failed rows use the alert foreground over the normal stripe background.
                if (fail)
                {
                	label.setForeground(alcol);
                	// Even rows use the table background and odd rows use the fixed alternate
                	// colour, the same rule as in the normal branch.
                	label.setBackground((row%2==0)? tbg: new Color(14737632));
                	
                }
                else
                {	
                   label.setForeground(fg);
                   int rest= row%2;
                   Color col= (rest==0)? tbg: new Color(14737632);       
                   label.setBackground(col);
                }
             }
            
          return label;
      }
      
   }

 /**
  * Returns the job at selRow, or null when selRow is -1 or past the end, because the index
  * exception is caught.
  */
 public JDFListObject getSelectedJob() {
	try
	{
	    return (JDFListObject)md.data.elementAt(selRow);
	} catch (Exception e)
	{
		return null;
	}
}

 class ListMouseListener extends MouseAdapter
 {
     JTable tableView;

     public ListMouseListener(JTable tableView) {
         this.tableView = tableView;
     }

     /**
      * rowAtPoint gives -1 for a press below the last row, so selRow becomes -1 and getSelectedJob
      * then returns null.
      */
     public void mousePressed(MouseEvent e) {
        int index = tableView.rowAtPoint(e.getPoint());
        selRow=index;
        setToolTip();
        System.out.println("Clicked row ="+selRow);

        if (e.getClickCount() >= 1) {
        }
     }
 }


class MyListSelectionListener implements ListSelectionListener
{
  	public void valueChanged(ListSelectionEvent e)
  	{
    }
}



/**
 * Table model that reads each cell from md.data on every call and keeps no state of its own.
 */
public  class MyTableModel extends AbstractTableModel {
   
    private boolean DEBUG = false;

  
       public MyTableModel()
       {
    	   super();
    	   System.out.println("MyTableModel created !");
       }
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Returns 0 if reading md.data throws, for example when the vector is null.
         */
        public int getRowCount() {
            try
            {
            return md.data.size();
            }
            catch (Exception ex) {}
            return 0;
        }

        public String getColumnName(int column) {
            return columnNames[column].toString();
        }
        
        public void updateTableRow(int index)
        {
        	fireTableRowsUpdated(index, index);
        	
        }
        public void updateTable()
        {
        	fireTableDataChanged();
        	
        }
        /**
         * The class is taken from row 0 only, and a null cell counts as String. A column whose
         * first job has a null value is therefore drawn with the String renderer for every row.
         */
        public Class getColumnClass(int c) {
            Object o=getValueAt(0,c);
            if (o==null) 
            o=new String("null");
            return o.getClass();
        }

           
        /**
         * AbstractTableModel's default isCellEditable returns false, so the table never starts an
         * edit that would reach this method. With DEBUG off it does nothing.
         */
        public void setValueAt(Object value, int row, int col) {
            if (DEBUG) {
                System.out.println("Setting value at " + row + ","
                                   + col + " to "
                                   + value + " (an instance of "
                                   + value.getClass() + ")");
            }


            if (DEBUG) {
                System.out.println("New value of data:");
                printDebugData();
            }
        }

        /**
         * Returns "Empty" when md.data is null or empty, when the row is past the end, when the
         * element is null, or when the column is above 10.
         */
        public Object getValueAt(int row, int col) {

           	  Object o=new String("Empty");
         	  if (md.data!=null && md.data.size()>0 && row<md.data.size()) {
         	  
         	  JDFListObject j =(JDFListObject) md.data.elementAt(row);
              if (j==null) return o;
              UrlCoder uc=new UrlCoder();
              String tmp=null;
              try
              {
               // Falls back to the raw URL when decoding throws or returns null. A null j.url
               // therefore stays null.
               tmp=uc.urlDecode(j.url);
              }
              catch(Exception e){}
              if (tmp==null)
               tmp=j.url;
         	  
               
               switch (col)
               {
               // Column 0 shows the zero-based row index, not a field of the job.
               case 0: o=new Integer(row); break;
               case 1: o=getUrl(tmp); break;
               case 2: o=getName(tmp); break;
               case 3: o=j.key; break;
               case 4: o=j.batchid; break;
               case 5: o=j.resolution; break;
               case 6: o=j.host; break;
               case 7: o=j.qid; break;
               case 8: o=j.brand; break;
               case 9: o=j.prio; break;
               case 10: o=j.state; break;
               }
           return o;
               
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
        
        /**
         * Returns everything before the last slash, so "a/b/c.tif" gives "a/b". A URL without a
         * slash is returned unchanged, and null gives null.
         */
        private String getUrl(String url)
        {
            if (url==null)return null;
        	String res=url;
        	int index=url.lastIndexOf("/");
        	if (index >=0)
        		res=url.substring(0,index);
        	return res;
        }
        /**
         * Returns everything after the last slash, so "a/b/c.tif" gives "c.tif" and a trailing
         * slash gives "". The null check comes before lastIndexOf, so null returns null.
         */
        private String getName(String url)
        {
        	String res=url;
            if (url==null)return null;
            int index=url.lastIndexOf("/");
            if (index >=0)
            res=url.substring(index+1, url.length());
            return res;
        }
        
    }
}
