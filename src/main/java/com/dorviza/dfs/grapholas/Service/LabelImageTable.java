/*
 * Read-only Swing table over the log vector of a LabelImageFile, showing each entry's image name,
 * id and date. The model keeps no copy: row count and cell values are read from the owner's log on
 * every call. After the log changes, the owner calls updateValues, which scrolls to the newest row
 * and fires a full data change. Rows are drawn with alternating backgrounds, and a mouse press
 * records the row under the pointer in selRow.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class LabelImageTable
{
  public JTable table;
  public final Object[] longValues ={"Kiss cut or penkjhksdjhsfdsfdsfd k", "Code hsdjujsjs"," date date"};
  final String[] columnNames={"Image Name","Id","Date"};
  public MyTableModel myModel;
  Color tbg=Color.white;
  Color fg=Color.black; 
  Color alcol = Color.red;
  MyJToolTip mytt; 
  /**
   * Starts at -1 and is then set from rowAtPoint, which gives -1 when a press falls outside every
   * row.
   */
  public int selRow=-1;
  protected Vector listenerArray=new Vector();
  String title="Plate List:";
  JMenuItem menu1,menu2,menu3;
  String dfs_address=null;
  LabelImageFile g;
  
  public LabelImageTable(LabelImageFile g)
  {
    this.g=g;
    myModel=new MyTableModel();
    table = new JTable(myModel);
    table.setRowHeight(25);
    table.setBackground(Color.white);
    table.setForeground(fg);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
    // Every column reports String.class, so this renderer draws all cells.
    table.setDefaultRenderer(String.class, new MyTableCellRenderer());    
    initColumnSizes(table, myModel);
    table.setColumnSelectionAllowed(false);
    ListMouseListener lma = new ListMouseListener( table);
    table.addMouseListener(lma);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new MyListSelectionListener());
    
  } 
  
  // Table

  public void updateValues()
  {
    // With an empty log there is no row to show, so only the data change is fired.
    int row=g.log.size()-1;
    if(row>=0)showCell(g.log.size()-1, 0);
    else  ((AbstractTableModel)table.getModel()).fireTableDataChanged();
  } 
   
  public void showCell(int row, int column) 
  {
    // Scrolls the cell into view and selects its row before firing a full data change, so the
    // table reloads both row count and values from the log.
    Rectangle rect = table.getCellRect(row, column, true);
    table.scrollRectToVisible(rect);
    table.clearSelection();
    table.setRowSelectionInterval(row, row);
    ((AbstractTableModel)table.getModel()).fireTableDataChanged(); // refresh the table contents
  }
  
  class MyTableCellRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 975465L;

    /**
     * The value passed in is ignored and read again from the model by the same row index. Colors
     * are set on every call because the renderer reuses one label for all cells, so settings from
     * a previous cell would otherwise carry over.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column)
    {
      JLabel label=(JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      value=myModel.getValueAt(row, column);
      if(value!=null) label.setText(value.toString());
      else label.setText("");
      // get & set color for the row
      int rest=row % 2;      
      // Even rows use the theme's table background; odd rows use a fixed color.
      Color col=(rest==0)?g.evo.glf.tbg:new Color(14737632); // alternating row colors
      label.setForeground(table.getForeground()); 
      label.setHorizontalAlignment(SwingConstants.LEFT);
      if (isSelected) 
      {
        label.setForeground(table.getSelectionForeground());
        label.setBackground(table.getSelectionBackground());
      } 
      else 
      {
        label.setBackground(col);
      } 
      return label;
    }
  }  
  

  class MyListSelectionListener implements ListSelectionListener
  {
   public void valueChanged(ListSelectionEvent e){ }
  }
 
  public void initColumnSizes(JTable table, MyTableModel model) 
  {
    TableColumn column = null;
    // Widths are chosen by column index: 280, 80 and 150 for name, id and date. The table must
    // have at least as many columns as columnNames.
    for (int i = 0; i < columnNames.length; i++) 
    { 
      column = table.getColumnModel().getColumn(i);      
      if (i == 0)   column.setPreferredWidth(280); // Image Name
      else if (i == 1)  column.setPreferredWidth(80);  // Id
      else if (i == 2)  column.setPreferredWidth(150);  // Date
      else if (i == 2)   column.setPreferredWidth(15);
    }
  }
 
  class ListMouseListener extends MouseAdapter
  {
    JTable tableView;
    public ListMouseListener( JTable tableView) { this.tableView = tableView;}
    public void mousePressed(MouseEvent e)
    { 
      selRow = tableView.rowAtPoint( e.getPoint());
    }
  }

  public class MyTableModel extends AbstractTableModel
  { // read-only model for the log entries
    
    public MyTableModel()
    {
      System.out.println("MyTableModel created !"); 
    }
    public boolean isCellEditable(int rowIndex, int columnIndex)
    { return false;   }
    //         
    public int getColumnCount()
    { return columnNames.length; }
    
    /**
     * Any exception while reading the log size, such as log not being set yet, yields zero rows.
     */
    public int getRowCount() 
    { 
      int rc=0;
      try
        {rc=g.log.size();}
      catch(Exception e){} // "size"-Problem;
      return rc;
   }
    
    public String getColumnName(int column) 
    { return columnNames[column].toString(); }
    
    //
    public void updateTableRow(int index)
    {       
      fireTableRowsUpdated(index,index); // internal update   
    }
    public void updateTable()
    {       
      fireTableDataChanged(); // internal update as above     
    }
    
    public Class getColumnClass(int c) 
    {
      return String.class;
    }
    
    
    /**
     * Returns "Empty" for a row beyond the log, a null entry, a null field or a column other than
     * 0 to 2. Ids are upper-cased because setId and increaseId store lowercase hex.
     */
    public Object getValueAt(int row, int col) 
    {    
      Object o=new String("Empty");      
      if(g.log!=null&&g.log.size()>0&&row<g.log.size()) 
        {
        LabelImageFile.LogElement j=g.log.elementAt(row);
        if(j==null) return o;
          switch(col)
            {
              case 0: 
                {
                if(j.filename!=null) o=(j.filename);
                break;                                      
                }
              case 1: 
                { 
                if(j.id!=null) o=(j.id).toUpperCase(); 
                break;
                }
              case 2:  
                {
                if(j.date!=null) o=(j.date);
                break;
                }               
            } //switch
          return o;                
        }  
        else return o;
    }// getValueAt   
  }// class myTableModel
      
  //GENERAL EVENTS
  public void fireStateChanged()
  {         
    // Each listener gets its own event, in registration order; a listener added twice is called
    // twice.
    for(int i=0;i<listenerArray.size();i++)
    { 
      ValueChangeListener l= (ValueChangeListener)listenerArray.elementAt(i);
      l.valueChanged(new ValueChangeEvent(this));
    }           
  } 
    
  public void addChangeListener(ValueChangeListener l)
  { listenerArray.addElement(l);} 
}
