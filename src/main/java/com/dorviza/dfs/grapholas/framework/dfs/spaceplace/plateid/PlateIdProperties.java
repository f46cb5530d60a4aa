/*
 * Mutable holder of placement settings shared by text and image plate ids, with public fields
 * preset to TOP orientation, CENTER alignment and a one-pixel frame.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid;

import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.serializer.JsonToString;

/**
 * PlateID-Properties that are common for Text and Image
 *
 */
public class PlateIdProperties extends JsonToString{

	public static final int DEFAULTFRAMESIZE = 1;
	public static final Orientation DEFAULTORIENTATION = Orientation.TOP;
	public static final VerticalAlignment DEFAULTVALIGN = VerticalAlignment.CENTER;
	
	public Orientation orientation = DEFAULTORIENTATION;

	public VerticalAlignment vertAlign = DEFAULTVALIGN;

	/**
	 * Both areas stay null until a caller fills them; for text, Convert2PlateIDPropsText sets them
	 * from millimetre values converted to pixels.
	 */
	public Box2DI contentArea ;
	public Area2DI imageArea ;
	
	public boolean allowToClip = false; // No clipping !
	public boolean allowOrientationChange = false;
	public boolean alwaysInside = false; // allow to put the content outside of printable area  
	
	/**
	 * Convert2PlateIDPropsText overwrites this with a frame width converted from millimetres to
	 * pixels.
	 */
	public int frameInPixel = DEFAULTFRAMESIZE;
	
	public PlateIdProperties(){
		// Empty
	}
}
