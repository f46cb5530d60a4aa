package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.content;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element.Element;

/**
 * Holds the image extent and the frames already taken by content; an element fits when it lies
 * inside the image and overlaps none of these frames.
 */
public class ContentDefinition extends LogBase
{
	// Box for the whole image.
	// The content area can be smaller, e.g. if there are Information elements on the borders of the image.
	private Area2DI image;
	
	// the areas where other elements can be placed.
	private EgList<Box2DI> contentFrames;	

	/**
	 * Creates a new ContentDefinition with one initial Content Frame.  
	 * @param imageArea 	- outer extend of the Image
	 * @param contentFrame 	- frame for the main content
	 */
	public ContentDefinition (Area2DI imageArea, Box2DI contentFrame)
	{
		this.image = imageArea;
		this.contentFrames = new EgList<>();
		this.contentFrames.add(contentFrame);		
	}

	/**
	 * Adds another content frame 
	 * @param frame - the content frame
	 * @return true if content frame was added.
	 */
	public boolean addContentFrame(Box2DI frame)
	{
		return this.contentFrames.add(frame);
	}		
	
	public boolean delContentFrame(Box2DI frame)
	{
		return this.contentFrames.remove(frame);
	}
	
	public void deleteAllContentFrame() 
	{
		this.contentFrames.clear();
	}

	/**
	 * Returns the minimum Y extend of all contentFrames
	 * @return minimum y extend
	 */
	public int getContentMinY()
	{
		// Starts at Integer.MAX_VALUE, so with no frames the result is Integer.MAX_VALUE.
		int result = Integer.MAX_VALUE;
		for(Box2D<Integer> frame: contentFrames )
		{
			result = Math.min(frame.getMinY(), result);
		}		
		return result;
	}
	
	public int getContentMaxY()
	{
		// Starts at 0, so the result is never below 0, and with no frames it is 0.
		int result = 0;
		for (Box2D<Integer> frame : contentFrames)
		{
			result = Math.max(frame.getMaxY(), result);
		}		
		return result;
	}
	
	/**
	 * Returns the minimum X extend of all ContentFrames.
	 * @return minimum x extend
	 */
	public int getContentMinX() 
	{
		int result = Integer.MAX_VALUE;				
		for(Box2D<Integer> frame: contentFrames ) 
		{
			result = Math.min(frame.getMinX(), result);
		}
		return result;		
	}
	
	public int getContentMaxX()
	{
		int result = 0;
		for (Box2D<Integer> frame : contentFrames)
		{
			result = Math.max(frame.getMaxX(), result);
		}		
		return result;
	}
	
	public Box2D<Integer> getContentBox()
	{
		int x = this.getContentMinX();
		int y = this.getContentMinY();
		// Spans all frames including the gaps between them, e.g. frames covering x 10..40 and
		// 60..90 give x 10 and width 80.
		int width = this.getContentMaxX() - this.getContentMinX();
		int height = this.getContentMaxY() - this.getContentMinY();
		return new Box2DI(x, y, width, height);
	}
	
	/**
	 * Returns the width and height of the Image
	 * @return Area2D of the Image
	 */
	public Area2D<Integer> getImage()
	{
		// Returns a new Area2DI, so changes by the caller do not reach the stored image area.
		return new Area2DI(this.image.getWidth(), this.image.getHeight());
	}

	public Integer getWidth() 
	{
		return this.image.getWidth();
	}
	
	public Integer getHeight()
	{
		return this.image.getHeight();
	}
	
	private boolean doesElementTouchContent(Element el)
	{
		for(Box2D<Integer> actBox: contentFrames) 
		{
			// The first overlapping frame ends the search; with no frames nothing touches.
			if (el.getBox2D().boxesOverlap(actBox))
			{
				logDEBUGLOW("Element "+el.getBox2D()+" touches content: "+actBox);
				return true;
			}				
		}				
		return false;
	}
	
	public boolean doesElementFit(Element actElement)
	{
		// must not overlap any content frame and must lie inside the image
		if (!doesElementTouchContent(actElement) && doesElementFitIntoContent(actElement))
		{						
			return true;
		}
		return false;		
	}	
	
	private boolean doesElementFitIntoContent(Element actElement) 
	{
		Box2D<Integer> actBox = actElement.getBox2D();
		boolean xMinOk=false, xMaxOk=false, yMinOk=false, yMaxOk=false;
		
		// No element is higher/lower/wider then the image
		xMinOk = actBox.getMinX() >= 0 - actElement.getExpand(Orientation.LEFT);
		xMaxOk = actBox.getMaxX() <= this.image.getWidth() + actElement.getExpand(Orientation.RIGHT);
		yMinOk = actBox.getMinY() >= 0 - actElement.getExpand(Orientation.BOTTOM);
		yMaxOk = actBox.getMaxY() <= this.image.getHeight() + actElement.getExpand(Orientation.TOP);			
		boolean res = xMinOk && xMaxOk && yMinOk && yMaxOk;
		if (!res) 
		{
			logDEBUGLOW("Element does not fit into Content:"+actBox+" xMin:"+xMinOk+" xMax:"+xMaxOk+" yMin:"+yMinOk+" yMax:"+yMaxOk);
		}
		return res;			
	}
	
	
	@Override
	public String toString()
	{
		String res = this.getClass().getSimpleName()+":"+"Image area: "+this.image+Constants.LINESEPARATOR;
		
		for(Box2D<Integer> box: contentFrames) 
		{
			res += "Content: "+box+Constants.LINESEPARATOR;
		}
		return res;
	}
}
