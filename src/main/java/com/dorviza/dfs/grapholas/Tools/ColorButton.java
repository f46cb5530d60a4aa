/*
 * A JButton that shows an image with its label centred over it, and a light-gray tinted copy of
 * that image while pressed.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ColorButton extends JButton {
	
	/**
	 * Shared by all instances and created by the first constructor call.
	 */
	protected static Font font;
	
	public ColorButton(String label, Image im) {
		super(label);
		setHorizontalTextPosition(CENTER);
		setFocusPainted(false);
		setBorderPainted(true);
		if(font==null) font=new Font("serif",Font.PLAIN,12);
		setFont(font); 
		setImage(im);
	}

	/**
	 * Replaces both icons, so the pressed look always follows the new image.
	 */
	public void	setImage(Image im){
		ImageIcon setIcon=new ImageIcon(im);
		setIcon(setIcon);
		ImageIcon pressIcon=new ImageIcon(makePressImage(im));
		setPressedIcon(pressIcon);
	}
	
	private Image makePressImage(Image i) {
		return createImage(new FilteredImageSource(i.getSource(),new TintFilter(Color.lightGray,1,2)));
	}   

	
}
