/*
 * Holds one plot element: its image number, pen, bottom-left corner and integer width and height,
 * with methods that reflect or rotate the corner inside given bounds and a helper that rounds a
 * value to a count of increments.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Dimension;
import java.awt.Point;

/** helper class to store hierachy objects */
public class PlotObject implements Cloneable {
     
    /** imagenumber, for later reference to finalisation / supporting zooms in print */
    public int imageNr;
    /** bottom left corner in byte binmode */
    public Point botLeft;
    /** dimension of object in inches */
    public int width, height;
    /** frame dimensions in inches */
    public DPoint frame;
    /** printpen for that object */
    public int pen;
    
    VirtualPlotDevice acmObject=null;
    
    public PlotObject(int nr, int pen) {
        imageNr = nr;
        botLeft = null;
        width = 0;
        height = 0;
        this.pen=pen;
    }
    
    public PlotObject(int nr, Point p, int w, int h, int pen) {
        imageNr = nr;
        botLeft = p;// in bytes
        width = w;
        height = h;
        this.pen=pen;
    }
   
    /**
     * The copy is shallow, so the clone shares the same botLeft Point and frame DPoint objects as
     * the original.
     */
    public PlotObject clone() throws CloneNotSupportedException{
        return (PlotObject)super.clone();
    }
    
    public String toString(){
        return "Nr="+imageNr+" start="+botLeft+" w="+width+" h="+height+" pen="+pen;
    }

    /**
     * Reflects across the bounds width so the far edge takes the near edge's place, e.g. bounds
     * 100, x 10, width 20 gives x 70.
     */
    public void mirrorX(Dimension bounds) {
        botLeft = new Point(bounds.width - botLeft.x - width, botLeft.y);        
    }

    
    public void mirrorY(Dimension bounds) {
        botLeft = new Point(botLeft.x, bounds.height - botLeft.y - height);
    }

    
    /**
     * Needs botLeft set; the old y becomes x, and y is measured back from the bounds width, then
     * the sides swap.
     */
    public void rotate90(Dimension bounds) {
        botLeft = new Point(botLeft.y, bounds.width - botLeft.x - width);
        int tmp = width;
        width = height;
        height = tmp;
    }    

    public int getXEnd(){
        return (botLeft.x+width);
    }
    
    public int getYEnd(){
        return (botLeft.y+height);
    }

    /**
     * Rounds in/inc half away from zero, e.g. 2.5 gives 3 and -2.5 gives -3.
     */
    public int getIncs(double in, double inc) {
        double tmp = in / inc;
        if (tmp < 0)
            tmp -= 0.5;
        else
            tmp += 0.5;
        return (int) tmp;        
    }
}
