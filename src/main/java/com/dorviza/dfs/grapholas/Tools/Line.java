package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dimension;
import java.awt.Point;

/**
 * A segment stored as start point plus displacement; the end is always derived, so replacing start
 * moves the whole line and keeps its length and direction.
 */
public class Line
{
	/**
	 * When lasering, draw from start to end point.<br>
	 */
	public static final int CUT = 0 ;
	/**
	 * When lasering, skip (don't laser, beam is OFF) from start to end point.<br>
	 */
	public static final int PENUP = 1 ;
	/**
	 * When lasering, skip (don't laser, beam is OFF) from start to end point.<br>
	 * Same as PENUP.<br>
	 */
	public static final int MOVE = 2 ;
	  
	public Point start ;
	/** x-displacement from start to end */
	public int    width ;
	/** y-displacement from start to end */
	public int    height ;
	public int    mode = MOVE ;
	public int    objectNr = -1 ;
    /** Pen number */
    public int     pen;
  
	public Line(Point start, int pen)
	{
		// A zero-length MOVE that only sets the position.
		this(start, 0,0,MOVE, pen) ;
	}
	public Line(Point start, Point end, int pen)
	{
		// Width and height are end minus start and may be negative, e.g. start (2,3) and end (5,1)
		// give width 3 and height -2.
		this(start, end.x - start.x, end.y - start.y, CUT, pen);
	}
	public Line(int x, int y, int w, int h, int upDown, int pen)
	{
		this(new Point(x,y), w,h, upDown, pen) ;
	}
	public Line(Point start, int w, int h, int upDown, int pen)
	{
		this.start  = start ;
		this.width  = w ;
		this.height = h ;
		this.mode   = upDown ;
		this.pen    = pen;
	}
	public int getXEnd()
	{
		return start.x + width ;
	}
	public int getYEnd()
	{
		return start.y + height ;
	}
	public String toString()
	{
		String r = "pos=" + start.x + ", " + start.y ;
		r += " \tw=" + width + " h=" + height + " penMode=" + mode ;
      
		return r ;
	}
    /**
     * Is the pen down (CUT mode) ?
     * @return mode == Line.CUT
     */
    public boolean isDown()
    {
        return   mode == Line.CUT ;
    }
    /**
     * Is the pen lifted (PENUP mode) ?
     * @return mode == Line.PENUP
     */
    public boolean isUp()
    {
        return mode == Line.PENUP ;
    }
    /**
     * Is this a move (MOVE mode) ?
     * @return mode == Line.MOVE
     */
    public boolean isMove()
    {
        return   mode == Line.MOVE ;
    }
    
    public void setCut()
    {
        mode = Line.CUT;
    }
    public void setNoCut()
    {
        mode = Line.PENUP;
    }
    public void setSkip()
    {
        mode = Line.MOVE;
    }
    
    /**
     * Rotate the line by 90 degrees inside the given bounds.
     * The new start is (start y, bounds width - start x - width).
     * <br>
     * Additionally swap the width and the height
     * 
     * @param bounds The boundary which limits the rotation
     */
    public void rotate90(Dimension bounds)
    {
        // Uses the old width, so the swap must come after this line. E.g. bounds width 10, start
        // (2,3), width 4 gives new start (3,4).
        start=new Point(start.y, bounds.width-start.x-width);
        int mtp      = width;
        width        = height;
        height       = mtp;
    }


}
