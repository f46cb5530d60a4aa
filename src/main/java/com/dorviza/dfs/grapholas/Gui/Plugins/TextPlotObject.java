/*
 * Holds one text label to plot, with its string, rotation and font width and height, all set by
 * the constructor together with the pen handed to PlotObject.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

public class TextPlotObject extends PlotObject {

    public String   text       = "Not defined";
    public int      rotation        = 0;
    public int      fontheight;
    public int      fontwidth;

    public TextPlotObject(String text, int rot,  int t_width, int height, int pen) {
        super(0, pen);
        this.text = text;
        this.rotation  = rot;
        fontheight = height;
        fontwidth  = t_width;
    }

}
