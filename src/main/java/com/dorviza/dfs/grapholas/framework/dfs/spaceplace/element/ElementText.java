/*
 * Lays out lines of text with an ElementFont and draws them into the element's render image. Width
 * and height come from lazily computed metrics cached in tMetrics. getWidth, getHeight and render
 * compute them on demand, and every method that changes text or font resets them first. render
 * sizes the image from those metrics and draws each line at a horizontal offset chosen by the
 * vertical alignment setting. Cloning copies the lines, the cached metrics and the font.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.VerticalAlignment;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DI;
import com.dorviza.dfs.grapholas.framework.dfs.imagerender.Render2DController;

import java.awt.FontMetrics;

public class ElementText extends Element implements Cloneable
{
	private class ActualTextMetrics implements Cloneable
	{
		public int width = -1;
		public int lineheight = -1;
		public int correction = -1;
		public int height = -1;
		public int descent = -1;
		public int maxTextWidth = -1;
		public boolean isSet() 
		{
			// A value of -1 marks unset; only width and height are checked, and calcTextMetrics
			// always writes both.
			return (this.width != -1 && this.height != -1); 
		}
		public void reset()
		{
			this.width = -1;
			this.lineheight = -1;
			this.correction = -1;		
			this.height = -1;
			this.descent = -1;
			this.maxTextWidth = -1;
		}	
		
		public ActualTextMetrics clone() throws CloneNotSupportedException
		{
			ActualTextMetrics clone = new ActualTextMetrics();
			clone.width = this.width;
			clone.lineheight = this.lineheight;
			clone.correction = this.correction;		
			clone.height = this.height;
			clone.descent = this.descent;
			clone.maxTextWidth = this.maxTextWidth;
			return clone;
		}
	}
	
	// LEFT alignment is used as default.
	public final static VerticalAlignment DEFAULTVERTICALALIGNMET = VerticalAlignment.LEFT;
	
	private ElementFont font;
	private EgList<String> text; 
	/**
	 * Holds the cached metrics for the current text and font; addText, removeText, setFont and
	 * setText reset it.
	 */
	private ActualTextMetrics tMetrics = new ActualTextMetrics();

	/**
	 * Goes through Element's no-argument constructor, so the element starts at (0,0) with the LEFT
	 * defaults and a frame of 5.
	 */
	public ElementText(EgFont ft)
	{
		this.text = new EgList<String>();
		this.font = new ElementFont(ft);
	}

	public ElementText(EgFont ft, String txt, VerticalAlignment vertAlign)
	{
		this(ft);
		// A null alignment keeps the LEFT default set by Element.
		if (vertAlign != null)
		{
			this.setVAlign(vertAlign);
		}
		this.text.add(txt);
	}

	public ElementText(Point2DI pos, Orientation o, int frame, EgFont ft, String txt, VerticalAlignment vertAlign)
	{
		super(pos, o, vertAlign, frame);
		this.text = new EgList<String>();
		this.font = new ElementFont(ft);
		this.text.add(txt);		
	}
	
	public boolean addText(String txt)
	{		
		// Reset before adding, so the next getWidth, getHeight or render measures the new line as
		// well.
		this.tMetrics.reset();
		return this.text.add(txt);
	}
	
	public boolean addText(String[] lines)
	{
		boolean res = true;
		for(String txt : lines)
		{
			// The &= still adds the remaining lines after one add returns false; the result is
			// true only if all adds succeed.
			res &= this.addText(txt);
		}
		return res;		
	}

	private void calcTextMetrics()
	{
		
		FontMetrics fm = font.getFontMetrics();
		for(String line : this.text)
		{
			int actual = fm.stringWidth(line);			
			// After a reset maxTextWidth is -1, so the first line's width replaces it; with no
			// lines it stays -1.
			this.tMetrics.maxTextWidth = Math.max(this.tMetrics.maxTextWidth,actual);			
		}
		// Width contains internal space, text-width and framesize
		this.tMetrics.width = (tMetrics.maxTextWidth+2*fm.getDescent())+2*this.getFrame();
		this.tMetrics.lineheight = font.getLineHeight();
		this.tMetrics.descent = fm.getDescent();		
		// Baseline correction from max descent and leading.
		this.tMetrics.correction = (1*fm.getMaxDescent()+fm.getLeading());
		// Height contains amount of lines, the descent in the first line and bottom space.
		this.tMetrics.height = (this.tMetrics.lineheight*this.text.size()+this.tMetrics.descent)+2*this.getFrame();
		logDEBUGLOW("Rendered text has size [w: "+this.tMetrics.width+"px, h: "+this.tMetrics.height+"px]");

	}
	
	public ElementText clone() throws CloneNotSupportedException
	{
		// Element.clone shares the position with this element and gives the clone its own empty
		// render cache.
		ElementText clone = (ElementText) super.clone();		
		
		// text
		clone.text = new EgList<String>();	
		
		for(String line : this.text)
		{
			clone.text.add(new String(line));
		}
		
		// tMetrics
		clone.tMetrics = this.tMetrics.clone();
		
		// font
		clone.font = this.font.clone();		

		return clone;		
	}
	
	@Override
	public Area2DI getSize()
	{		
		return new Area2DI(this.getWidth(), this.getHeight());
	}

	public String[] getText()
	{		
		return this.text.toArray(new String[this.text.size()]);
	}
	
	public void removeText()
	{
		this.tMetrics.reset();
		this.text.clear();
	}

	@Override
	public void render()
	{
		// The image size below depends on the metrics, so they must be computed before newImage.
		if (!tMetrics.isSet())
		{
			calcTextMetrics();
		}
		// create a graphics to render the text on
		Render2DController g2d = this.getRenderBase().newImage(this.tMetrics.width, this.tMetrics.height);
		
		// Set the correct Fontsize
		g2d.setFont(font.getAWTFont());

		FontMetrics fm = g2d.getFontMetrics();          
		int count = 0;                                                        // a counter for the number of lines
		int xPos;                                                        // the x position of a line
		int yPos;                                                        // the y position of a line  

		// go through each line
		for(String line : this.text)
		{
			count++;                                                        // increase line counter                     
			// The left inset of one descent plus the frame matches the 2*descent + 2*frame margin
			// added to the width.
			xPos = tMetrics.descent+this.getFrame();	// leave room for the accent

			// Set the alignment
			switch (this.getVAlign())
			{
				case CENTER:
				{
					int strWidth = fm.stringWidth(line);                // compute the length of the line in pixels
					// Centres the line within the widest line; with maxTextWidth 100 and strWidth
					// 60 the offset is 50 - 30 = 20.
					xPos += (tMetrics.maxTextWidth/2 - strWidth/2);        // add the position to fit the wished alignment
					break;
				}
				case RIGHT:
					// Right-aligns the line against the widest line; 100 - 60 = 40. It then falls
					// into the default branch and stops there.
					xPos += tMetrics.maxTextWidth - fm.stringWidth(line);
				default: 
					break;
			}

			yPos = count*tMetrics.lineheight - tMetrics.correction+this.getFrame();                                // compute the y Position

			g2d.drawString(line, xPos, yPos);                                // draw the line
		}

		g2d.dispose();                                                        // get rid of the graphcis

	}
	

	public void setFont(EgFont font)
	{
		this.tMetrics.reset();
		this.font.setFont(font);
	}
	
	public void setText(EgList<String> text) 
	{
		this.tMetrics.reset();
		// The given list is kept by reference, not copied.
		this.text = text;
	}

	@Override
	public int getWidth() 
	{
		if (!this.tMetrics.isSet()) 
		{
			this.calcTextMetrics();
		}
		return this.tMetrics.width;
	}

	@Override
	public int getHeight() 
	{
		if (!this.tMetrics.isSet())
		{
			this.calcTextMetrics();
		}		
		return this.tMetrics.height;
	}

	@Override
	public Box2D<Integer> fitIntoBox(Box2D<Integer> box)
	{
		return null;
	}
	
	public int getLongestStringSize()
	{
		int longest = 0;
		
		for (String line : this.text)
		{
			// Counts characters, not pixels.
			longest = Math.max(longest, line.length());
		}		
		return longest;		
	}
	
	@Override
	public String toString() 
	{
		String res = super.toString();
		
		// Font
		res += " FontSize: "+this.getFont().getSize();
		
		res += " Text:";
		for (String line : this.text)
		{			
			res += line+"|";		
		}
		return res;		
	}


	public EgFont getFont() 
	{
		// Returns the EgFont copy made by ElementFont.getFont, so changing it does not change this
		// element.
		return this.font.getFont();
	}

	

}
