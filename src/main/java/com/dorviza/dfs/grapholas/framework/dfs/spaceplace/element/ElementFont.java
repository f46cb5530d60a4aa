package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.element;

import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2DI;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.EgFont;
import com.dorviza.dfs.grapholas.framework.dfs.imagerender.Render2DController;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Finds the AWT font size whose ascent matches the pixel height given as the EgFont size, and
 * caches that size with its metrics.
 */
public class ElementFont extends Element implements Cloneable
{
	// factor to adjust the height of the rendered string to give
	// space for the descender (e.g. in g/y 'Höhe' )
	private final static double LINEHEIGHTFACTOR = 1.1;

	//Maximum iterations to execute when calculating the fontsize base on px height.
	private final static int MAXITERATIONS=100;
	
	private EgFont font;
	private FontMetrics fm;
	private int calculatedFontSizeInPoints = 0;

	public ElementFont(EgFont f)
	{
		this.font = f;
	}
	
	
	
	@Override
	public Area2DI getSize()
	{
		return new Area2DI(0, 0);
	}

	@Override
	public void render()
	{
	}

	@Override
	public Box2D<Integer> fitIntoBox(Box2D<Integer> box)
	{
		return null;
	}

	/*
	 * Calculates the real height in pixel of the given assumed Pixel-FontSize from Metrics.
	 */
	private int getFontHeightInPxFromMetrics(FontMetrics fm) 
	{
		// Only the ascent counts as font height; the descent is excluded.
		return fm.getAscent();
	}

	/**
	 * 
	 * Calculate the real height of the font in pixels.	 
	 * in order to adjust the fontsize to fit into the desired
	 * pixels
	 * @param dotSize
	 * @return
	 */
	private int getPixelSizeForDotSize(int dotSize) 
	{
		// create a dummy graphics to render the text on      
		Render2DController dummyGraphics = this.getRenderBase().getGraphicsDummy();
		// The size passed to java.awt.Font is in points.
		dummyGraphics.setFont(new java.awt.Font(font.getName(), font.getStyle(), dotSize)); 

		// Get the FontMetrics  
		FontMetrics fm = dummyGraphics.getFontMetrics();

		return getFontHeightInPxFromMetrics(fm);
	}


	/**
	 * Tries to find a matching fontSize in Points for a given pixel size.
	 * If the value cannot be found the result is 0.
	 * @param desiredPixelSize
	 * @return
	 */
	private int getFontSizeForPixelSize(int desiredPixelSize) 
	{			
		int res = getFontSizeForPixelSizeCoarseSearch(desiredPixelSize);
		res = getFontSizeForPixelSizeFineSearch(desiredPixelSize, res);
		return res;			
	}


	private int getFontSizeForPixelSizeCoarseSearch(int desiredPixelSize) 
	{						
		// do an initial coarse search for a fontsize
		int actPixelSize = getPixelSizeForDotSize(desiredPixelSize);                
		// Scales by the ratio of desired to measured height, e.g. desired 20 and ascent 16 give
		// 20*20/16 = 25, truncated to int.
		actPixelSize = (int)((double)desiredPixelSize * ((double)desiredPixelSize/(double)actPixelSize));
		logDEBUGLOW("Coarse pixel fontsize is:"+actPixelSize);
		return actPixelSize;
	}

	private int getFontSizeForPixelSizeFineSearch(int desiredPixelSize, int startValue) {

		// Set up variables and iterate 
		int actualSize = startValue;
		boolean lastWasHigher = false;
		boolean lastWasLower = false;
		int temp;
		int result = -1;

		int count=0;
		// Steps one size at a time towards the target for at most 101 tries. It stops on an exact
		// match, or when the direction flips; in that case the result is the size whose ascent
		// lies just below the target.
		for(count = 0; count <= MAXITERATIONS; count++)
		{ 
			temp = getPixelSizeForDotSize(actualSize);
			if (temp > desiredPixelSize)
			{
				lastWasHigher = true;
				if (lastWasLower)
				{
					// the desired value does not exist.
					--actualSize;
					result = actualSize;
					break;
				}
				--actualSize;
			}
			else if (temp < desiredPixelSize)
			{
				lastWasLower = true;
				if (lastWasHigher)
				{
					// the desired value does not exist.
					result = actualSize;
					break;
				}

				++actualSize;
			}
			else if (temp == desiredPixelSize)
			{
				result = actualSize;
				break;
			}            
		}
		// the value could not be matched
		if (result == -1) 
		{
			logDEBUGLOW("Did not find a matching fontsize for fontsize[px]:"+desiredPixelSize+"[last tried:"+actualSize+"] Iterations:"+count);
			// A result of 0 leaves isFontSizeCalculated false, so the next accessor runs the
			// search again.
			result = 0;
		}

		logDEBUGLOW("Desired font size in [px]:"+desiredPixelSize+" resulting font size in [point]:"+result+" Iterations:"+count);
		return result;		
	}

	/**
	 * Returns the FontMetrics for a further analysis
	 */
	public FontMetrics getFontMetrics()
	{
		if (!this.isFontSizeCalculated())
		{
			this.calculateFontSize();
		}
		return this.fm;
	}
	
	public int getFontHeight()
	{
		FontMetrics fontmetr = getFontMetrics();
		return this.getFontHeightInPxFromMetrics(fontmetr);
	}
	
	public int getLineHeight()
	{	
		if (!this.isFontSizeCalculated())
		{
			this.calculateFontSize();
		}
		// For example, a metrics height of 20 gives (int)(20*1.1)+1 = 23.
		return (int)(fm.getHeight()* LINEHEIGHTFACTOR)+1;
	}

	public int getFontDescent()
	{
		if (!this.isFontSizeCalculated())
		{
			this.calculateFontSize();
		}
		return fm.getDescent();

	}

	public void setFont(EgFont font)
	{
		this.font=font;
		// Clearing the size makes the next accessor recompute both size and metrics.
		this.resetFontSizeCalculated();
	}

	@Override
	public int getWidth()
	{
		return 0;
	}

	public EgFont getFont() 
	{	
		// Returns a new EgFont, so callers cannot change the stored one.
		return new EgFont(font.getName(), font.getSize(), font.getStyle());   
	}
	
	public int getFontSize()
	{
		if (!this.isFontSizeCalculated())
		{
			this.calculateFontSize();
		}
		return calculatedFontSizeInPoints;		
	}

	@Override
	public int getHeight()
	{
		return this.getLineHeight();
	}

	private boolean isFontSizeCalculated()
	{
		// 0 doubles as the marker for "not calculated".
		return (calculatedFontSizeInPoints > 0);
	}

	private void resetFontSizeCalculated()
	{
		calculatedFontSizeInPoints=0;
	}

	/**
	 * Finds the font size matching the desired pixel height and stores it together with its metrics.
	 */
	private void calculateFontSize() 
	{
		// create a dummy graphics to render the text on      
		Render2DController dummyGraphics = this.getRenderBase().getGraphicsDummy();

		// Calculate the matching fontsize.        
		calculatedFontSizeInPoints = this.getFontSizeForPixelSize(font.getSize());
		// Set the correct Fontsize 
		dummyGraphics.setFont(new java.awt.Font(font.getName(), font.getStyle(), calculatedFontSizeInPoints));            
		// fm must come from the searched size so the metrics agree with getAWTFont.
		fm = dummyGraphics.getFontMetrics();                
	}												

	public java.awt.Font getAWTFont()
	{
		if (!this.isFontSizeCalculated())
		{
			this.calculateFontSize();
		}
		return new java.awt.Font(font.getName(), font.getStyle(), this.calculatedFontSizeInPoints);		
	}
	
	@Override
	public ElementFont clone() 
	{
		// Carries over the cached size and metrics so the clone needs no new search; the EgFont
		// reference is shared.
		ElementFont clone = new ElementFont(this.font);		
		clone.fm = this.fm;
		clone.calculatedFontSizeInPoints = this.calculatedFontSizeInPoints;		
		return clone;
	}

}
