/*
 * Draws each cell of the JDF table from the value it reads again from JDFTableModel. Status Points
 * become one of the model's prebuilt icons. Rows are striped by job rather than by row, and
 * columns 2 and 3 get a wider left inset.
 */
package com.dorviza.dfs.grapholas.JDFTable;

import com.dorviza.dfs.grapholas.Components.IconStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class MyTableCellRenderer extends DefaultTableCellRenderer {
    Color tbg=Color.white;
    Color fg=Color.black;
 private static final long serialVersionUID = 113542L;
    JDFTableModel model;
    public MyTableCellRenderer(JDFTableModel model) {
        this.model=model;
    }

    public Component getTableCellRendererComponent( JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        JLabel label = (JLabel)super.getTableCellRendererComponent(table,
                                   value, isSelected, hasFocus, row, column);
        // The value passed in is replaced by the model's value for the same row and column.
        value=model.getValueAt(row,column);
        // The job number drives the striping, so a job's header row and image rows share one
        // background.
        int r=model.getJobNr(row);
        boolean useIcons=true;
        boolean useRed=false;
        boolean useGreen=false;
        label.setIcon(null);
        if (value!=null) {
            if (value instanceof IconStatus){
                IconStatus ic=(IconStatus)value;
                label.setIcon(((IconStatus)value).getIcon());
                label.setText("");
                label.setToolTipText(ic.getToolTipText());
            } else if (value instanceof JLabel) {   
                   label.setIcon(((JLabel)value).getIcon());
                   label.setText("");
            } else if (value instanceof Point){
                Point p=(Point)value;
                if (useIcons){
                    // The Point comes from the model's STATUS column, so x is the ok flag and y
                    // the known plate flag.
                    label.setIcon(model.getStatusIcon(p.x,p.y));
                    label.setText("");
                } else {
                useRed    =p.x==0; 
                label.setFont(new Font(label.getFont().getName(),useRed?Font.BOLD:Font.PLAIN,label.getFont().getSize()));
                label.setText(((p.x==1)?"*":"*")+((p.y==1)?"":"  !"));
                useGreen  =p.x==1;
                }
            } else
                
                label.setText(value.toString());
        }  else
            label.setText("");
        if(isSelected) {
            label.setForeground(table.getSelectionForeground());
            label.setBackground(table.getSelectionBackground());
        } else {
            label.setForeground(fg); 
            // Even job numbers get white and odd ones light gray; -1 for a row past the last job
            // gives -1 % 2 = -1, so gray.
            int rest=r%2;
            Color col=(rest==0)?tbg:new Color(224,224,224);
            label.setBackground(col);
        }
         if (!useIcons){
        if (useRed)
            label.setForeground(Color.red); 
        if (useGreen)
            label.setForeground(Color.green); 
         }
        label.setHorizontalAlignment(JLabel.LEFT);
        int tg=0;
        // Columns 2 and 3, INK and PLATE in the model's indices, get a 20 pixel left inset instead
        // of 6.
        if (column==2){
            label.setBorder(new EmptyBorder(tg,20,tg,3));
        } else if (column==3){
            label.setBorder(new EmptyBorder(tg,20,tg,3));
        } else
        label.setBorder(new EmptyBorder(tg,6,tg,3));
        return label;
    }

}
