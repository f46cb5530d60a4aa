/*
 * A Vector subclass that carries drawing elements with a text, a size, an origin and a pen size;
 * the constructor sets only size, and toString reports text, that size and the element count from
 * size().
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class AbstractDocument extends Vector {
  
  public String text;
  public DPoint size;
  public DPoint origin;
  public double pensize;
  
  public AbstractDocument(double w, double h){
    
    this.size = new DPoint(w, h);
    
  }//============= AbstractDocument ======
    
    /** 
    * Returns a short description of the document
    */
    @Override
    public String toString(){
        
        return "AbstractDocument text=" + text + " size=" + size + " vector-size=" + size();
        
    }//================= toString =====
  
}
