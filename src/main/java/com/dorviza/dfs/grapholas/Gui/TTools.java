/*
 * Computes the footprint of a placed image for layout. A master image of a group uses the group's
 * total size and its position on the plate, with X and Y swapped when a 90-degree transform is
 * requested. Any other image uses its own lengths and the position passed in.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class TTools
{

    public TTools ()
    {
    }

    /**
     * Returns only width and height. Swapping for a 90-degree transform applies to masters only;
     * non-master lengths are never swapped.
     */
    public DPoint getRepDim(Par p, boolean doTranform90)
    {
 	DPoint dim = new DPoint(0.0,0.0);
	if (p.gi.isMaster)
	{
	    if (!doTranform90)
	    {
		dim.setX(p.getResultingTotalGroupWidth());
		dim.setY(p.getResultingTotalGroupHeight());
	    }
	    else
	    {
		dim.setX(p.getResultingTotalGroupHeight());
		dim.setY(p.getResultingTotalGroupWidth());
	    }
	}
	else
	{
	    dim.setY(p.gi.getYLength());
	    dim.setX(p.gi.getXLength());
	}
	return dim;
    }

 //returns the dimension of the PICTURE
 public DBox getImageDimension (Par p,DPoint pos, double batchxoff,boolean
                                 doTranform90)
 {
    DBox cr;
    if (p.gi.isMaster)
    {
	if (!doTranform90)
	{
	    // The batch X offset is subtracted from the group's X. When rotated, that shifted value
	    // goes in the second slot: a group at (50,20) with offset 10 gives 40,20 unrotated and
	    // 20,40 rotated.
	    cr = new DBox(p.group_on_plate_x - batchxoff, p.group_on_plate_y,
			  p.getResultingTotalGroupWidth(),
			  p.getResultingTotalGroupHeight());
	}
	else
	{
	    cr = new DBox(p.group_on_plate_y,p.group_on_plate_x - batchxoff,
			  p.getResultingTotalGroupHeight(),
			  p.getResultingTotalGroupWidth());
	}
    }
    else
    {
	cr = new DBox(pos.getX() - batchxoff, pos.getY(), p.gi.getXLength(),
		      p.gi.getYLength());
    }
    return cr;
 }



}
