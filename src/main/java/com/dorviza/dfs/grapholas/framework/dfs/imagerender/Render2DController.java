/*
 * Wraps a Graphics2D to draw rectangle outlines, text and images on a canvas of a given height.
 * Rectangles and images take y measured from the bottom and are flipped to Java's top-origin
 * space. The constructor sets quality rendering hints, black colour and a default-width stroke
 * once, so every later draw inherits them.
 */
package com.dorviza.dfs.grapholas.framework.dfs.imagerender;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

public class Render2DController  extends LogBase {
	/**
	 * Stroke width in pixels applied when the controller is created.
	 */
	public static final int DEFAULTSTROKE=2;
	private Graphics2D g2d;
	/**
	 * Only the height is read, as the reference for flipping y.
	 */
	private Area2D<Integer> size;
	
	public Render2DController(Graphics2D g2d, int width, int height)
	{
		this.g2d = g2d;
		this.size = new Area2D<Integer>(width, height);
		this.setupGraphics(this.g2d);
	}
	private void setupGraphics(Graphics2D g2d){
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setColor(Color.BLACK);
		Stroke s = new BasicStroke(DEFAULTSTROKE);
		g2d.setStroke(s);

	}
	
	public void setFont(Font fnt)
	{
		this.g2d.setFont(fnt);
	}
	
	public FontMetrics getFontMetrics()
	{
		return g2d.getFontMetrics();
	}
	
	/**
	 * Disposes the shared Graphics2D, so it should be the last call made on this controller.
	 */
	public void dispose()
	{
		this.g2d.dispose();
	}
	
	// converts a y coordinate with origin at the bottom into Java's top-origin coordinate
	private int yDfs2Java(int y)
	{
		return this.size.getHeight() - y;
	}
	
	/**
	 * Unlike the shape and image methods, y here goes straight to Graphics2D, so it is a
	 * top-origin baseline.
	 */
	public void drawString(String line, int x, int y)
	{
		logDEBUGLOW("Placed Text at x:" + x + " y:" + y + " Text:" + line);
		this.g2d.getFontMetrics().getHeight();
		g2d.drawString(line, x , y);
	}
	
	public void drawArea2D(Area2D<Integer> area, int x, int y)
	{
		logDEBUGLOW("Placed Area2D at x:" + x + " y:" + y + " " + area);
		this.drawRect(area.getWidth(), area.getHeight(), x, y);

	}
	
	/**
	 * Size comes before position here, the reverse of Graphics2D.drawRect.
	 */
	public void drawRect( int width, int height,int x, int y)
	{
		int yTrans = yDfs2Java(y);
		logDEBUGLOW("Placed Rect at x:" + x + " y:" + y + " w:" + width + " h:" + height);
		// The given y is the bottom edge, so the top in Java space is yTrans minus height; with
		// canvas height 100, y 10 and height 20, the outline spans Java rows 70 to 90.
		g2d.drawRect(x, yTrans-height, width, height);
	}

	public void drawImage(BufferedImage image, int x, int y) {
		int yTrans = yDfs2Java(y);
		logDEBUGLOW("Placed Image at x:" + x + " y:" + y + " " + image);
		// Applies the same flip to images, so the image's bottom-left corner lands at (x, y) in
		// bottom-origin terms.
		g2d.drawImage(image, null, x, yTrans - image.getHeight());
	}
	
	

}
