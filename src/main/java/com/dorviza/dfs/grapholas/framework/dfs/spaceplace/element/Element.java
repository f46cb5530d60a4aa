package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;
import com.dorviza.dfs.grapholas.framework.dfs.imagerender.Render2DBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Base for placeable elements: it keeps position, orientation, frame, expand and a render cache,
 * while subclasses supply size and rendering.
 */
public abstract class Element extends LogBase implements Cloneable
{
	// General defaults
	public final static int DEFAULTFRAME = 5;	
	public final static Orientation DEFAULTORIENTATION = Orientation.LEFT;
	public final static VerticalAlignment DEFAULTVALIGN = VerticalAlignment.LEFT;	
	
	// The orientation of the Element in the Box
	private Orientation orientation;
	
	// The position this Element is placed in the work area.
	private Point2DI position;
	
	// Framesize in pixel of the Element
	private int frame = 0;
	
	// Amount of pixel to extend the original box of the Element in Orientation direction.
	private int expand = 0;
	
	// Type of horizontal alignment for Element
	private VerticalAlignment vAlign;
	
	// The ImageRender of the Element
	private Render2DBase img = new Render2DBase();

	public Element() 
	{		
		// The default orientation LEFT counts as rotated in isPlacedRotated, so default elements
		// are placed rotated.
		this(new Point2DI(0,0), DEFAULTORIENTATION, DEFAULTVALIGN, DEFAULTFRAME);
	}
	
	public Element(Point2DI pos, Orientation o, VerticalAlignment vAlign)
	{
		this(pos, o, vAlign, DEFAULTFRAME);
	}
			
	public Element(Point2DI pos, Orientation o, VerticalAlignment v, int frame) 
	{
		this.position = pos;		
		this.orientation = o;
		this.vAlign = v;
		this.frame = frame;
	}	
	
	/**
	 * Calculates width and height of the Element in its DEFAULTORIENTATION.
	 * The Frame is included into the result.
	 * Orientation is exclude from it. Orientation will be considered separately when using getImage.
	 */
	public abstract Area2DI getSize();

	/**
	 * Calculates the width of the image including its frame.
	 */
	public abstract int getWidth();
	
	/**
	 * Calculates the height of the image including its frame.
	 */
	public abstract int getHeight();
	
	/**
	 * Renders the concrete content to the image.
	 * This method must be implemented in the 
	 * child classes.
	 */
	public abstract void render();
	
	public abstract Box2D<Integer> fitIntoBox(Box2D<Integer> b);	
	
	/**
	 * Returns the box of the Element at its position, rotated if it is placed rotated.
	 */
	public Box2D<Integer> getBox2D ()
	{			
		Area2DI tmpArea = getSize();		
		// Size comes from getSize at the current position; LEFT and RIGHT orientations rotate the
		// box via rotate90.
		Box2DI tmpBox = new Box2DI(position.getX(), position.getY(), tmpArea.getWidth(), tmpArea.getHeight());
		if (this.isPlacedRotated())
		{			
			tmpBox.rotate90();		
		}
		return tmpBox;
	}
	
	public boolean fitsInto(Area2DI area)
	{						
		Area2DI tmpArea = this.getSize();
		if (this.isPlacedRotated())
		{
			// The area from getSize is rotated in place, so getSize must hand out a new Area2DI
			// each call.
			tmpArea.rotate90();
		}		
		return tmpArea.fitsInto(area);
	}	
	
	
	/**
	 * Gives the configured orientation of this Element. 
	 * Orientation affects the BufferedImage the Element produces.
	 * @return the orientation of the Element.
	 */
	public Orientation getOrientation () 
	{
		return this.orientation;
	}
	
	/**
	 * Sets the orientation of the element.
	 * The rendered image is discarded.
	 * @param o - the Orientation
	 */
	public void setOrientation(Orientation o)
	{	
		// Drops the cached image so the next getImage renders again for the new orientation.
		this.img.delImage();
		this.orientation = o;
	}
	
	/**	
	 * Creates a BufferedImage.
	 * The orientation specifies the orientation in the box.
	 */
	public BufferedImage getImage() 
	{                      
		// Renders only when nothing is cached; setters that call delImage force a new render here.
		if (!this.img.isRendered())
		{
			this.render();    
		}
	
		BufferedImage res;		
		if (isPlacedRotated())
		{
			logDEBUGLOW("Image will be placed rotated");
			// LEFT and RIGHT both use the 270-degree rotation; orientation only decides rotated or
			// not.
			res = this.img.getRotate270();
		}
		else
		{
			res = this.img.getImage();
		}
		return res;
	}
	
	public BufferedImage getImageUnrotated()
	{
		// Unlike getImage, this does not trigger render.
		return this.img.getImage();
	}
	
	public Point2DI getPosition()
	{
		return this.position;
	}
		
	public void setPosition(Point2DI position) {
		// Position is not used for rendering, so the cached image is kept.
		this.position = position;
	}

	public int getFrame()
	{
		return this.frame;
	}
	
	public void setFrame(int frame) {
		this.img.delImage();
		this.frame = frame;
	}
	
	@Override
	public String toString() 
	{
		String res = "";
		res += this.getClass().getSimpleName()+":";
		// Position
		if (this.position!=null)
		{
			res += "[x: "+this.position.getX()+",y: "+this.position.getY()+"],";
		}
		else
		{
			res += "[undefined],";
		}
				
		if (this.isPlacedRotated() )
		{
			// Width and height are swapped when rotated, matching getBox2D.
			res += "[w:"+this.getHeight() +",h:"+this.getWidth()+"]";
		}
		else
		{
			res += "[w:"+this.getWidth() +",h:"+this.getHeight()+"]";
		}
		
		// Orientation
		res += " Orientation:"+this.orientation;
		// Alignment
		res += " vert.Align:"+this.vAlign;
		
		// Expand
		res += " Expand:"+this.expand;
		return res;
	}
	
	public boolean isPlacedRotated()
	{
		// Only LEFT and RIGHT count as rotated; any other orientation, including null, does not.
		if (this.getOrientation() == Orientation.LEFT || this.getOrientation() == Orientation.RIGHT)
		{
			return true;
		}		
		return false;
	}
	
	public Element clone() throws CloneNotSupportedException
	{
		// Object.clone copies references, so the clone shares this element's Point2DI; it gets
		// its own Render2DBase below.
		Element clone = (Element) super.clone();
		
		// frame
		clone.frame = this.frame;
		
		// image: own render cache, rendered on demand
		clone.img = new Render2DBase();
		
		// orientation
		clone.orientation = this.orientation;
		
		// position
		clone.position = this.position;
		
		// vert. alignement
		clone.vAlign = this.vAlign;
		
		return clone;
		
	}
	
	/**
	 * Gets the expand value.
	 * @return expand value
	 */
	public int getExpand() 
	{
		return expand;
	}
	
	/**
	 * Gets the expand value if the given Orientation matches the Element's orientation, otherwise 0.
	 */
	public int getExpand(Orientation or)
	{
		// ContentDefinition relies on this to widen the image bounds on one side only.
		if (this.orientation == or)
		{
			return this.expand;			
		}
		else
		{
			return 0;
		}
	}	
	
	/**	 
	 * Sets the Expand value to modify the rectangle of the Element.
	 * Expand does NOT affect the actual size of the Element. 	 
	 * @param expand Value to enlarge the Element-rectangle.
	 */
	public void setExpand(int expand)
	{
		img.delImage();
		this.expand = expand;
	}
	
	public boolean saveImg2png(String filename)
	{
		return this.saveImg2File(filename, "png");		
	}
	
	public boolean saveImg2File(String filename, String format)
	{
		try 
		{
			File f = new File(filename);				
			// Exceptions from rendering or writing are logged and turned into false.
			if (!ImageIO.write(getImage(), format, f))
			{
				throw new IOException("No image writer for format " + format + ": " + filename);
			}
			logDEBUGLOW("Wrote image to file: "+filename);
			return true;
		} catch (Exception e) 
		{
			logERROR("Unable to save image:"+filename+ " in format:"+format+"!", e);
			return false;
		}			
	}

	protected Render2DBase getRenderBase()
	{
		return this.img;
	}

	public VerticalAlignment getVAlign() 
	{
		return vAlign;
	}

	public void setVAlign(VerticalAlignment vAlign) 
	{
		this.vAlign = vAlign;
	}	
	
}
