/*
 * Parses transformation text into one list of BAction objects per line, each line holding
 * space-separated "command=value" pairs. findOriginalSize walks each line's actions in reverse,
 * mirroring, rotating and crop-shifting a box that starts as the full image, and stores the result
 * in clip. correctScale sums all rotation angles and swaps the scale's x and y for a net quarter
 * turn. init must run first, because both methods read t and imageSize.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.StringReader;
import java.util.Vector;

public class BSLTransformationObject implements Cloneable  {

    public Vector<Vector> t;
    public DPoint imageSize = null;
    public DBox clip = null;

    public void init(String tmp, float xsize, float ysize, float xres, float yres) {

	imageSize = new DPoint(xsize,ysize);

	Vector v = splitIntoLines(tmp);

	t = new Vector();
	for (int n=0;n<v.size();n++)
	{
	    tmp = (String)v.elementAt(n);

	    Vector<BAction> b = new Vector();
	    String[] val = Utils.getSeparatedValuesS(tmp,' ');

	    for (int i=0;i<val.length;i++)
	    {
		String[] vl = Utils.getSeparatedValuesS(val[i],'=');
		// Pairs without '=' or with a missing side are dropped, yet the line's list is still
		// added, so t holds one entry per text line.
		if (vl.length>1 && vl[0] != null && vl[1] != null) {
		    BAction ba = new BAction(vl[0],vl[1]);
		    b.addElement(ba);
		}
	    }

	    t.addElement(b);


	}
    }

    public BSLTransformationObject clone() throws CloneNotSupportedException {
        return (BSLTransformationObject)super.clone();
    }

    public Vector<String> splitIntoLines(String in) {

        StringReader sr = new StringReader(in);
        return new Utils().readTextFile(sr,false);
    }

    public DBox[] findOriginalSize()
    {
	// Both boxes start as the whole image at the origin.
	DBox orig = new DBox(0,0,imageSize.getX().doubleValue(),imageSize.getY().doubleValue());
	DBox size = new DBox(0,0,imageSize.getX().doubleValue(),imageSize.getY().doubleValue());

	for (int n=0;n<t.size();n++)
	{

	    Vector line = t.elementAt(n);
	    //Going backwards
	    for (int i=line.size()-1;i>=0;i--)
	    {
		BAction ba = (BAction)line.elementAt(i);
		switch (ba.command)
		{
		case (BAction.MIRROR):
		{
		    int m = ba.getMirrorFlags();
		    boolean X = (m&1)>0;
		    boolean Y = (m&2)>0;

		    //Mirror the reference point

		    if (X)
		    {
			// An X mirror reflects the box across the image width: with width 100, a box at x 10
			// and 30 wide moves to x 60.
			orig = new DBox(imageSize.getX().doubleValue()-orig.getX().doubleValue()-orig.getWidth().doubleValue(),orig.getY().doubleValue(),orig.getWidth().doubleValue(),orig.getHeight().doubleValue());
		    }
		    if (Y)
		    {
			orig = new DBox(orig.getX().doubleValue(),imageSize.getY().doubleValue()-orig.getY().doubleValue()-orig.getHeight().doubleValue(),orig.getWidth().doubleValue(),orig.getHeight().doubleValue());
		    }
		}
		break;
		case (BAction.ROTATE):
		{
		    int r = ba.getRotateAngle();
		    // Only 90, -90, 270 and 180 change the box; any other angle leaves it as it is.
		    if (r==90)
		    {
			// Each rotation measures against imageSize, not the current size. With an image of
			// 100x50, the box (10,5,30,20) becomes (50-5-20=25, 10, 20, 30).
			orig = new DBox(imageSize.getY().doubleValue()-orig.getY().doubleValue()-orig.getHeight().doubleValue(),orig.getX().doubleValue(),orig.getHeight().doubleValue(),orig.getWidth().doubleValue());
			size = new DBox(0,0,imageSize.getY().doubleValue(),imageSize.getX().doubleValue());
		    }
		    else if (r==-90 || r==270)
		    {
			orig = new DBox(orig.getY().doubleValue(),imageSize.getX().doubleValue()-orig.getX().doubleValue()-orig.getWidth().doubleValue(),orig.getHeight().doubleValue(),orig.getWidth().doubleValue());
			size = new DBox(0,0,imageSize.getY().doubleValue(),imageSize.getX().doubleValue());
		    }
		    else if (r==180)
		    {
			orig = new DBox(imageSize.getX().doubleValue()-orig.getX().doubleValue()-orig.getWidth().doubleValue(),imageSize.getY().doubleValue()-orig.getY().doubleValue()-orig.getHeight().doubleValue(),orig.getWidth().doubleValue(),orig.getHeight().doubleValue());
		    }
		}
		break;
		case (BAction.CROP):
		{
		    double[] d = ba.getCrop();

		    // The box moves to the left and top crop amounts, and the size grows by the amounts on
		    // every side: an 80x60 box with 10:20:5:5 gives origin (10,20) and size 95x85. At
		    // least four crop values are required.
		    orig.setX(d[0]);
		    orig.setY(d[1]);
		    size = new DBox(0,0,orig.getWidth().doubleValue()+d[0]+d[2],orig.getHeight().doubleValue()+d[1]+d[3]);
		}
		break;
		default:
		}

	    }
	}

	// clip holds the same box object that is returned as the second entry.
	clip = orig;

	DBox[] ret = new DBox[2];
	ret[0] = size;
	ret[1] = orig;

	return ret;
    }

    public DPoint correctScale(DPoint scale)
    {
	if (scale==null) return scale;
	DPoint res = new DPoint(scale.getX().doubleValue(),scale.getY().doubleValue());

	int ang = 0;
	for (int n=0;n<t.size();n++)
	{
	    Vector line = t.elementAt(n);
	    for (int i=0;i<line.size();i++)
	    {
		BAction ba = (BAction)line.elementAt(i);
		if (ba.command == BAction.ROTATE)
		    ang += ((Integer)ba.value).intValue();
	    }
	}
	// Java's % keeps the sign, so -90 stays -90 and then abs gives 90, while 450 becomes 90.
	ang = ang%360;
	int abs = Math.abs(ang);

	if (abs==90 || abs==270)
	{
	    res = new DPoint(scale.getY().doubleValue(),scale.getX().doubleValue());
	}
	return res;
    }



}
