/*
 * A Point2DD built from another point's x and y doubles, tagged with an integer type code such as
 * DRUM, MANUAL or DATABASE.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

public class PSElement extends Point2DD{
    public static int DRUM=0;
    public static int MANUAL=1;
    public static int DATABASE=2;
    public int type=DRUM;
    public PSElement(Point2DD p,int type){
        super(p.getX().doubleValue(),p.getY().doubleValue());
        this.type=type;
    }
}
