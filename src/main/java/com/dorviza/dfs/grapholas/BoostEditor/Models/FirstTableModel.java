/*
 * One-column, read-only table model with three fixed rows, "Plate", "Family" and "Brand", plus the
 * mapping between those rows and the edit modes used in BoostTableModel. The constructor ignores
 * its argument.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

import javax.swing.table.AbstractTableModel;

public class FirstTableModel extends AbstractTableModel
{

public static final int PLATEINDEX=2;
public static final int  FAMILYINDEX=1;
public static final int  BRANDINDEX=0;



/**
 * Row labels: translateFirstRow maps row 0 to mode 2, row 1 to mode 1 and row 2 to mode 0.
 */
String rows[]={"Plate","Family","Brand"};
   public FirstTableModel(BoostTableModel model)
   {
      System.out.println("FirstTableModel created !");
       
   }
   
   
  
   
   
   // Maps a row of the first table to the edit mode (0 brand, 1 family, 2 plate)
   public int translateFirstRow(int selrow)
   {
      int n=0;
      // For example, row 0, the "Plate" row, equals BRANDINDEX and gives mode 2; an unknown row
      // gives 0.
      switch(selrow)
      {
         case FirstTableModel.PLATEINDEX: 
            n=0;
            break;
         case FirstTableModel.FAMILYINDEX: 
            n=1;
            break;
         case FirstTableModel.BRANDINDEX: 
            n=2;
            break;
      }
      return n;
   }
   
   /**
    * Inverse of translateFirstRow: mode 0 gives row 2, mode 2 gives row 0, mode 1 stays 1, and any
    * other mode gives 0.
    */
   public int translateToFirstRowIndex(int mode)
   {
      int n=0;
      switch(mode)
      {
         case 0:  
            n=FirstTableModel.PLATEINDEX;            
            break;
         
         case 1:  
            n=FirstTableModel.FAMILYINDEX;            
            break;
         case 2: 
            n=FirstTableModel.BRANDINDEX;           
            break;
      }
      return n;
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
     
         return false;
   }
   public int getColumnCount()
   {
      
         return 1;
   }
   
   public int getRowCount()
   {
      return rows.length;
   }
   public String getColumnName(int column)
   {
      
      return "";
   }
   
   
   public void updateTableRow(int index)
   {
      this.fireTableRowsUpdated(index, index);
   }
   public void updateTable()
   {
      this.fireTableDataChanged();
   }
   
   
   
 
   public Class getColumnClass(int c)
   {
      Class cl=null;
      
      
         cl=String.class;
         
      
      
      
      return cl;
   }
   
   /**
    * Returns the label for the row whatever col is; a row outside 0 to 2 throws
    * ArrayIndexOutOfBoundsException.
    */
   public Object getValueAt(int row, int col)
   {
      
    
      
      return rows[row];
   }
   
   
   }
