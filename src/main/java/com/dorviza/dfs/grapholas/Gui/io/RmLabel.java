package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 *
 * description: class describes a label for regmarks.
 */


 public class RmLabel {
 	/**
 	 * Label size. The constructor leaves w and h at 0, and a 90 degree rotation swaps them.
 	 */
 	public double w, h;
 	public double reg_x, reg_y, reg_w, reg_h;
 	public double lab_x = 0;
 	public double lab_y = 0;
 	
 	public boolean vert;
 	public String label;
     int index; //index  into label vector 
     int no; //registration mark number for which this label will be used
     int rp; //if -1 the label is for the center reg mark
      
     /**
      * reg_w, reg_h, index, no and rp keep their default 0 after construction.
      */
     public RmLabel(DPoint rmPos, DPoint labPos, String text, boolean vert) {
    	 this.label = text;
    	 this.vert = vert;
    	 reg_x = rmPos.getX();
    	 reg_y = rmPos.getY();
    	 lab_x =  labPos.getX();
    	 lab_y = labPos.getY();
     }
 }
