/*
 * Toggle button whose selected icon is the given image. Its unselected icon is a second image or,
 * if none is given, a TintFilter copy of the first. setState selects or deselects the button and
 * redraws its border: a black line when selected, light gray when not, or a plain 3 px gap when
 * border is off.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class MyToggleButton  extends JToggleButton
{
	protected static Font 	font;
	protected static ImageIcon selectedIcon,invisibleIcon;
	/**
	 * These fields are static, so all instances share one font, one en flag and one border flag;
	 * setState reads the border value set by the most recent constructor.
	 */
	protected static boolean en,border;
	
	public MyToggleButton(String label,Image im)
	{
		this(label,im,null,true);
	}
	
	public MyToggleButton(String label,Image im, boolean border)
	{
		this(label,im,null,border);
	}
	
	public MyToggleButton(String label,Image im,Image iim)
	{
		this(label,im,iim,true);
	}

	public MyToggleButton(String label,Image im,Image iim,boolean border)
	{
		super(label);
		this.border = border;
		this.setHorizontalTextPosition(SwingConstants.CENTER);
		this.setFocusPainted(false);
		this.setBorderPainted(border);
		this.setState(true);
		if(font==null)
		font = new Font("serif", Font.PLAIN, 12);

		this.setFont(font);
		
		if(im!=null)
		{
			ImageIcon selectedIcon 	= new ImageIcon(im);
			this.setSelectedIcon(selectedIcon);
			if(iim==null) iim = makeOffImage(im);
			ImageIcon invisibleIcon = new ImageIcon(iim);
			this.setIcon(invisibleIcon);
   	 	}
	}

	private Image makeOffImage(Image i)
	{
		Image iOff = createImage(
                         new FilteredImageSource(i.getSource(),
                   			           new TintFilter(Color.black,1,2)) );
		return iOff;
	}
	
	public void setState(boolean b)
	{
		int gap 		= 1;
		Color col		= Color.black;
		if(!b) col 		= Color.lightGray;
		if(border)
    	this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(col,1), BorderFactory.createEmptyBorder(gap,gap,gap,gap)));
		else
		{
			gap = 3;
			this.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
		}
		this.setSelected(b);
	}

	public boolean getState()
	{
		return this.isSelected();
	}

	public boolean isEnable()
	{
		return en;
	}
	
	public void setEnable(boolean en)
	{
		// isEnable returns this shared flag, not the button's own isEnabled state.
		this.en = en;
		this.setEnabled(en);
	}
}
