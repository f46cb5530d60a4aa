/*
 * Holds a text label for vector plotting, with its string, rotation, font height and mirror flag,
 * passing the text channel to PlotObject as the pen.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import java.util.Vector;

public class TextVectorPlotObject extends PlotObject {

    public String   text       = "Not defined";
    public int      rotation        = 0;
    /**
     * Not set by the constructor, so it stays null until other code assigns it.
     */
    public Vector lines;
    public int      fontheight;
    public boolean  isMirrored = false;

    public TextVectorPlotObject(String text, int rot, int height, boolean b, int textChannel) {
        super(0, textChannel);
        this.text = text;
        this.rotation  = rot;
        fontheight = height;
        isMirrored = b;
    }

}
