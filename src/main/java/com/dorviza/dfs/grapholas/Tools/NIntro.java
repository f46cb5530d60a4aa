/*
 * Undecorated splash window with a title above, a notice line below and an image with a caption in
 * the middle. The constructor builds the panels, sets a wait cursor on the window and its panels,
 * and centers the window using the fixed 500×350 size that getPreferredSize also reports.
 * ImagePanel waits in its constructor for the image to load, so its sizes are known before pack.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;



public class NIntro extends Window
{
	int 	w 	= 500;
	int 	h 	= 350;
			
	int 	border 	= 2;
	Panel	picture;
	String 	text;
	Image 	im;
	Label 	title,ver;
	Color 	back;

	public NIntro(Frame dw,String text,Image bimage)
	{
		super(dw);
		BorderPanel pane = new BorderPanel(3,border);
		
		pane.setLayout(new BorderLayout());
		this.text = text;
		
		back = new Color(156,205,205);
		pane.setBackground(back);

		
		title = new Label("GrapholasNT",Label.CENTER);
		title.setFont(new Font("Helvetica", Font.PLAIN, 46));
		title.setForeground(new Color(49,156,98));
		pane.add(title,BorderLayout.NORTH );
		ver = new Label("  All rights reserved by Sample Imaging Ltd., member of Demo Systems Group  ",Label.CENTER);
		ver.setFont(new Font("Helvetica", Font.PLAIN, 12));
		ver.setForeground(Color.black);
		pane.add( ver,BorderLayout.SOUTH );
		picture = new ImagePanel(ver.getFont(),text,bimage);
		pane.add( picture,BorderLayout.CENTER );
		this.add(pane);
		this.pack();
		Cursor cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	 	this.setCursor(cu);
		pane.setCursor(cu);
		if(picture!=null) picture.setCursor(cu);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers by w and h rather than the packed size: on a 1920×1080 screen the origin is
		// (710,365).
		super.setLocation((d.width-w)/2,(d.height-h)/2);
		if(picture!=null) picture.repaint();
	}
	
public	class ImagePanel extends Panel
	{
		int 		iw,ih,breite;
		Image 		im;
		Dimension 	d;
		int			fonth = 20;
		String 		text;
		
		public ImagePanel(Font font,String text,Image bimage)
		{
			MediaTracker tracker = new MediaTracker(this);
			this.text = text;
			
			this.setFont(font);
			im = bimage;
			
			tracker.addImage(im, 0);
			try 
			{
	  			tracker.waitForAll();
			} 
			catch (InterruptedException e) 
			{ 
				System.out.println("error waiting for Images !"); 
			}
			iw = im.getWidth(this);
	 		ih = im.getHeight(this);
	 		repaint();
		}
	
	public void paint(Graphics g)
	{
		update(g);
	}
	
	public void update(Graphics g)
	{
		// Centers the image in the full window width: w 500 and iw 400 give off 50. The caption is
		// centered under the image, with its baseline two thirds of a line below the image.
		int off = (w-iw)/2;
		FontMetrics f 	= g.getFontMetrics();
		fonth 			= f.getHeight();
		g.setColor(back);
		g.fillRect(0,0,iw,ih+fonth);
		g.drawImage(im,off,0,this);
		int s = f.stringWidth(text);
		g.setColor(Color.black);
		g.drawString(text,off+(iw-s)/2,ih+2*fonth/3);
	}

	public Dimension getMinimumSize()
	{
		// Width is the window width less twice border, 496 px by default; fonth is 20 until the
		// first paint measures the real font height.
		return new Dimension(w-2*border,ih+fonth);
	}

	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
   }

	public Dimension getMinimumSize()
	{
		return new Dimension(w,h);
	}

	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
}
