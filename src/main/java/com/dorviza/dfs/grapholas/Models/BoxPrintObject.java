/*
 * Pairs rows of PrintFormat vectors with the font used to print a box; the constructor leaves
 * lines null.
 */
package com.dorviza.dfs.grapholas.Models;

import java.awt.Font;
import java.util.Vector;

public class BoxPrintObject {
    Vector<Vector<PrintFormat>> rows;
    public String[] lines;
   public  Font usedFont;
    public BoxPrintObject(Vector<Vector<PrintFormat>> rows, Font usedFont)
    {
      this.rows=rows;
      this.usedFont=usedFont;
    }
}
