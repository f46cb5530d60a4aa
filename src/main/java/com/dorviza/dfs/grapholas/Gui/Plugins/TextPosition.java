/*
 * Pairs a text's bounding box with its angle, both set in the constructor and kept
 * package-private.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class TextPosition {

    DBox textBox;
    double angle = 0.0;

    public TextPosition(DBox box, double angle)
    {
        textBox = box;
        this.angle = angle;
    }

}
