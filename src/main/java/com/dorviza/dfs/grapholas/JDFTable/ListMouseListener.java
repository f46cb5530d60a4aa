package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.JDFTDisplay;
import com.dorviza.dfs.grapholas.Models.StateModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * MouseListener used in the JDF table
 */
public class ListMouseListener extends MouseAdapter{
    /** table the Mouselistener refers to  */
    JTable tableView;
    /** store the button clicked  */
    public int button_now;
    /** MyTable selected row  */
    public int selectedRow;
    /** MyTable selected column */
    public int selectedColumn;
    /** refers to the parent */
    JDFTDisplay parnt;
    
     /**
     * Public Constructor generates a new Mouselistener for the table
     * @param parnt the display owning the table
     * @param tableView JTable the table the MouseListener is meant for
     */
    public ListMouseListener(JDFTDisplay parnt,JTable tableView){
        this.tableView=tableView;
        this.parnt = parnt;
    }
    
    
    
    /**
     * Called upon mouse pressed - a double click loads the selected images, a single click
     * remembers the plate of the selection or, in the first column, expands or collapses a job
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     * @param e the corresponding mouseevent
     */
    public void mousePressed(MouseEvent e){
       // The modifiers are kept for later reading. The right button does nothing here.
       button_now=e.getModifiers();
       JDFTableModel model=(JDFTableModel)tableView.getModel();
       TableColumnModel        columnModel = tableView.getColumnModel();
       int viewColumn = columnModel.getColumnIndexAtX(e.getX());
       // Converted to the model index so the expand column is found even if columns are reordered.
       int column     = tableView.convertColumnIndexToModel(viewColumn);
       int selRow   = tableView.rowAtPoint(e.getPoint());
       boolean enabled=model.data.size()>0;
       int right_Button_Mask = InputEvent.BUTTON3_MASK;
       if ((button_now & right_Button_Mask) > 0) {
            if (e.getClickCount()>=1){
            }
       } else {//left mouse button
           // A double click loads only when exactly one row is selected.
           if (e.getClickCount()>1){
               int sel[]=tableView.getSelectedRows();
               if (sel.length==1)
                   parnt.loadImages(false);
           } else {
               
               
           selectedRow=selRow;
           selectedColumn=column;
           int sel[]=tableView.getSelectedRows();
           // With a single selection the clicked row defines the reference plate and resolution.
           // With several rows the earlier ones are kept.
           if (sel.length==1)
                parnt.firstPlate=null;
           if (column!=0){
               boolean ena=parnt.setEnable(sel);
               Object o =model.getImageAtRow(selRow);
               if (ena){
                    if (o instanceof JobElement){
                        JobElement je=(JobElement)o;
                        if (parnt.firstPlate==null){                
                             // A job's plate and resolution come from its first image.
                             ImageElement ie=je.elementAt(0);
                             if (ie!=null){
                                 parnt.firstPlate=ie.getJDFObject().brand;
                                 parnt.firstResolution=ie.getJDFObject().resolution;
                             }
                        }
                    } else if (o instanceof ImageElement) {
                        ImageElement ie=(ImageElement)o;
                             if (parnt.firstPlate==null){
                                 parnt.firstPlate=ie.getJDFObject().brand;
                                 parnt.firstResolution=ie.getJDFObject().resolution;
                             }
                    }
                    System.out.println("firstPlate="+parnt.firstPlate+" firstResolution="+parnt.firstResolution);
               }
           }
          
           // A click in the expand column disables both load buttons. It toggles only jobs with
           // more than one image, then rebuilds the list so the row count changes.
           if (column==0){
               parnt.model.bm[model.LOAD].setEnabled(false);
               parnt.model.bm[model.LOADALL].setEnabled(false);
               Object o=model.getImageAtRow(selRow);
               if (o instanceof JobElement){
                   JobElement je=(JobElement)o;
                   if (je.size()>1){
                       je.expanded=(je.expanded)?false:true;
                       model.updateTable();
                   }
               }
           }
       }
       }
    }
   
}
