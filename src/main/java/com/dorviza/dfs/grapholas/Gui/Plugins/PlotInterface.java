package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * Drawing target for plot output. Each do method hands one primitive to the device, and addElement
 * takes a plot object whose type decides its handling.
 */
public interface PlotInterface {
    /** return device name */
    public String getName();
    /** initialise the device */
    public void init(String header, int paperGrammage);
    /** set shift that shall be applied to all points and width/ height (don't changed shift2 height/width will be reseted to 0) */
    public void setShift(DPoint shift1, DPoint shift2);
    /** shift and center value for page if shift2 == 0 */
    public double shiftAndScale(double value, double shift2, double width);
    /** add one plot object to this element - depending on object type start / add dashes / text */
    public void addElement(Object ne);

    public void doArrow(DPoint dPoint, double x, double Width);

    public void doCMark(DBox dBox);

    public void doLine(DPoint start, DPoint end);

    public void doRect(DBox area);

    public void doText(String txt, double x, double y, double slant, DPoint scale);
}
