package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.FrameOrientation;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.awt.image.BufferedImage;

/**
 * This is the Image transfer objects which contains all the parameters to be able to place one image on the platesetter.<br>
 * The following parameters are used:<ul>
 * <li>-the filename: the file name of the Image file
 * <li>-the filepath: the folder where the file is located
 * <li>-clip: the position of the image to be printed relative to the frame
 * <li>-the frame: the coordinates in mm of the frame in the order NORTH,EAST,SOUTH,WEST
 * <li>-the pos: the position of the frame on the platesetter: the x,y positions are the position of the upper left corner of the frame including the requested offsets
 * </ul>
 * The following functions (setters and getters) are available:<br/>
 * To access the framelab information, DO NOT use variable.frame, use:<br/>
 * setFrame(double v, FrameOrientation o) <br/>
 * to set a single frame coordinate and <br/>
 * getFrame(FrameOrientation o) <br/>
 * to get one of the coordinates. In case you want to use the whole frame as <br/>
 * GFrame frame variable name: use variable.getFrame() or variable.setFrame(GFrame frame) respectively.<br/>
 * To convert between a DBox and a GFrame use the static conversion functions.
 * <br/><br/><br/>
 *
 */
public class ImageTransferObject implements Cloneable {

	/**
	 * The file name of the image to print
	 */
	public String filename;
	
	/**
	 * The path where the image resides:
	 */
	public String filepath;
	
	/**
	 * Stays null until setClip is called. setClip always stores a copy.
	 */
	private DBox clip;
	
	public DPoint pos;
		
	/**
	 * The rotate information
	 */
	public int rotate = 0;
	
	/**
	 * Forces the plate out of the platesetter at the end of the print<br>
	 * Values: 0=nothing, 1=via ASS, 2=via individual control:
	 */
	public int forceOut = 0;
	
	public boolean isOnHold = false;
	
	/**
	 * Allows the image to be rotated if the CombineImages object finds enough space:
	 * 0=norotate
	 * 1=rotate
	 */
	public int allowRotate = 0;
	
	/**
	 * Signals that the image is only a test strip
	 */
	public int testStripe = 0;
	
	/**
	 * If marked as a test form, the strip will be placed between any two images on the screen
	 */
	public int isTestForm = 0;
	
	/**
	 * Setting this true also clears pidEnable. Setting it false does not turn pidEnable back on.
	 */
	private boolean pidUndefined = false;
	
	/**
	 * This indicates if the image has been positioned on the platesetter. The value depends on the arrangement methood.<br> 
	 * 0=nothing<br>
	 * 1=selected<br>
	 * 2=positioned<br>
	 * 3=locked<br> 
	 */
	private int isPositioned = 0;
	
	public int labelOrientation = 0;
	
	public String joblabel;
	
	/**
	 * The positioning of the pid Label on the component relative to the frame:
	 */
	public DPoint labelPos;
	
	/**
	 * The dimension of the PidLabel:
	 */
	public DPoint labelDim;
	
	/**
	 * The line count attached to the divider one = Back Image; divider 2 = Front Image:
	 */
	public LineCount lcs[] = null; 
		
	/**
	 * The circumference of the drum to be passed to the params tags:
	 */ 
	public double circumference;
	
	/**
	 * The resolution to be passed to the dfs:
	 */
	public double resolution;
	
	/** 
	 * The size of the plate to be used:
	 */
	public DPoint plateSize;
	
	/**
	 * Indicated if the artwork is from a redirected prod info
	 */
	public boolean isRedir;
	
	/**
	 * Enables the plate id functions
	 */
	private boolean pidEnable=true;
	
	/**
	 * The repeat of the plate in x direction
	 */
	public int xRep;
	
	/**
	 * The number of repeat in y direction:
	 */
	public int yRep;
	
	/**
	 * The size of the gap between the rows in y direction
	 */
	public double yGap;
	
	/**
	 * The size of the gap between the columns if there are multiple columns:
	 */
	public double xGap;
	
	/**
	 * The inner frame of the plate:
	 */
	public double innerFrame;

	/**
	 * An identifier to distinguish images of the same document:
	 */
	public String id;
	
	/**
	 * A description of the folder where the image comes from:
	 */
	public String folder;
	
	/**
	 * The due date for downsizing the image data.<br>
	 * The time is a unix-time in milliseconds.<br>
	 */
	public long dueDate;
	
	/**
	 * A description of the properties of the plate id:
	 */
	public PlateIDPropertiesText pIdP = new PlateIDPropertiesText();
	
	public BufferedImage pImage = null;
	
	/**
	 * A frame of -1 on every side marks it as unset for frameIsValid. clip, pos and the other
	 * object fields stay null.
	 */
	public ImageTransferObject(String name){
		this.filename = name;
		frame = new GFrame(-1,-1,-1,-1);
		pIdP = new PlateIDPropertiesText();
	}
		
	/**
	 * This function is redefined to be able to clone this element.<br>
	 */
	public ImageTransferObject clone() throws CloneNotSupportedException
    {
        ImageTransferObject c = (ImageTransferObject) super.clone();
        c.frame = frame.clone();
        return c;
    }
		
	public void setClip(DBox c){
		// Copies the four values so later changes to c do not reach this object. A null c throws
		// NullPointerException.
		clip = new DBox(c.getX().doubleValue(),c.getY().doubleValue(),c.getWidth().doubleValue(),c.getHeight().doubleValue());
	}
	
	public DBox getClip(){
		return clip;
	}
	
	/**
	 * The frame holds the absolute frame coordinates relative the the platesetter endstop's plate.<br>
	 * Format: NORTH, EAST, SOUTH, WEST<br>
	 * the frame should always be accessed using the set/getFrame(FrameOrientation o) functions<br>
	 * in case you need the whole frame use getFrame() and setFrame(GFrame frame)<br>
	 */
	private GFrame frame;
	
	public double getFrame(FrameOrientation o){
		return frame.getFrame(o.getOrientation());
	}
	
	public GFrame getFrame(){
		return frame;
	}	
	
	public void setFrame(GFrame g){
		try{
			// Stores a clone of g. If g is null or cloning fails, the trace is printed and the
			// previous frame is kept.
			frame = g.clone();
		} catch (Exception ex){
			ex.printStackTrace();
		};
	}	
	
	public void setFrame(double v, FrameOrientation o){
		// Changes the frame in place.
		frame.setFrame(v, o.getOrientation());
	}	

	/**
	 * Returns true if the frame is actually set.<br>
	 */
	public boolean frameIsValid(){
		// Only EAST is checked. Any EAST of 0 or more counts as set, and 0 is included.
		return this.getFrame(FrameOrientation.EAST) >= 0 ? true : false;
	}
	
	/**
	 * This enables the express pid functions:
	 */
	public void setPidEnable(boolean b){
		pidEnable = b;
	}
	
	/**
	 * Returns if this pid properties are enabled:
	 */
	public boolean getPidEnable(){
		return pidEnable;
	}
	
	/**
	 * This indicates that the pid information is undefined; it also disables the pid.<br>
	 */
	public void setPidUndefined(boolean b){
		pidUndefined = b;
		if (b){
			pidEnable = false;
		}
	}
	
	/**
	 * Returns the undefined state of the pid label:<br>
	 */
	public boolean getPidUndefined(){
		return pidUndefined;
	}
	
	public int getIsPositioned() {
		return isPositioned;
	}

	public void setIsPositioned(int isPositioned) {
		this.isPositioned = isPositioned;
	}
	
	public String printFrame(){
		return frame.printFrame();
	}
	
	/**
	 * The DBox slots x, y, width and height carry west, east, north and south, not a rectangle.
	 * Example: a box (1,2,3,4) is passed to GFrame as (3,4,2,1), or as (1,2,3,4) when rotated.
	 */
	public static GFrame convertAeFrameToGrapholas(DBox bx, boolean rotated){
		double west = bx.getX().doubleValue(); // west
		double east = bx.getY().doubleValue(); // east
		double north = bx.getWidth().doubleValue(); // north
		double south = bx.getHeight().doubleValue(); // south
		GFrame frame = new GFrame(north, south, east, west);
		if (rotated)
			frame = new GFrame(west, east, north, south);
		return frame; 
	}
	
	/**
	 * Reads frame indices 0..3 into a DBox of (west, east, north, south). Example: indices
	 * (3,2,4,1) give DBox(1,2,3,4), or DBox(4,3,1,2) when rotated.
	 */
	public static DBox convertGrapholasFrameToAE(GFrame frame, boolean rotated){
		// frame indices: 0=north, 1=east, 2=south, 3=west
		double west = frame.getFrame(3);
		double east = frame.getFrame(1);
		double north = frame.getFrame(0);
		double south = frame.getFrame(2);
		DBox ret = new DBox(west, east, north, south);
		if (rotated)
			ret = new DBox(south, north, west, east);
		return ret;
	}
	
	/**
	 * Prints one conversion in each direction and checks nothing.
	 */
	public static void main (String[] args){
		double west = 1.0;
		double east = 2.0;
		double north = 3.0;
		double south = 4.0;
		new ImageTransferObject("Test");
		DBox bx = new DBox(west, east, north, south);
		System.out.println("AE(W,E,N,S)="+bx);
		GFrame f = ImageTransferObject.convertAeFrameToGrapholas(bx,false);
		System.out.println("Grapholas(N,E,S,W):"+f.printFrame());
		System.out.println("Now with rotated input:");
		DBox bx_rotated = new DBox(north, south, east, west);
		System.out.println("AE(W,E,N,S)="+bx_rotated);
		GFrame f_rotated = ImageTransferObject.convertAeFrameToGrapholas(bx_rotated,true);
		System.out.println("Grapholas(N,E,S,W, rotated):"+f_rotated.printFrame());
		System.out.println("Translate back to ae:");
		DBox gr = ImageTransferObject.convertGrapholasFrameToAE(f,false);
		System.out.println("AE(W,E,N,S)="+gr);
	}
	
}
