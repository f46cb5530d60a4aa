/*
 * Builds a toolbar of NKButton image buttons for a ScreenView. Each button's images come from the
 * same index of im and imo, and its help text from view.Str. Every button reports mouse events to
 * the view, and a button with help text also gets an OHMouse tied to view.hp. Some buttons are
 * always created but added only when the view's isReg or sleevemode flag is set.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.MyToggleButton;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToolPanel extends JPanel{

		int sw_style=22;
		int bt_style=6;
		NKButton bt;
		NKButton bt1;
		NKButton bt2;
		NKButton bt3;
		NKButton bt4;
		NKButton bt5;
		NKButton bt7;
		NKButton bt9;
		NKButton bt12;
		NKButton bt10;
		NKButton bt14;
		NKButton bt13;
		NKButton bt15;
		NKButton bt11;
		NKButton bt6;
		ScreenView view;
		ImageIcon[] icon;
	/**
	 * im and imo need at least 16 entries, since index 15 is read, though index 8 is not used.
	 * grapholasStyle 1 or 4 switches the style codes from 22/6 to 52/39.
	 */
	public ToolPanel(Image[] im,Image[] imo,ScreenView v) {
	    view=v;
	    if(view.evo.glf.grapholasStyle == 1 || view.evo.glf.grapholasStyle == 4) {
	        sw_style=52;bt_style=39;
	    }
		// Sets the view's isChanging flag before the buttons are built.
		v.isChanging=true;
		bt=getMyJButton(im[0],imo[0],view.Str[3]);
		add(bt);
		bt1=getMyJButton(im[1],imo[1],view.Str[11]);
		add(bt1);
		bt2=getMyJButton(im[2],imo[2],view.Str[10]);
		add(bt2);
		bt3=getMyJButton(im[3],imo[3],view.Str[12]);
		add(bt3);
		bt4=getMyJButton(im[4],imo[4],view.Str[13]);
		add(bt4);
		bt5=getMyJButton(im[5],imo[5],view.Str[20]);
		add(bt5);
		bt10=getMyToggleButton(im[10],imo[10],view.Str[44]);
		add(bt10);
		 // Buttons 13 to 15 are created in every case but shown only when isReg is true.
		 boolean enableNewOptions = view.isReg;
		bt13=getMyToggleButton(im[13],imo[13],view.Str[52]);
		if(enableNewOptions)add(bt13);
		bt14=getMyToggleButton(im[14],imo[14],view.Str[53]);
		if(enableNewOptions)add(bt14);
		bt15=getMyToggleButton(im[15],imo[15],view.Str[54]);
		if(enableNewOptions)add(bt15);
		bt11=getMyToggleButton(im[11],imo[11],view.Str[45]);
		add(bt11);
		bt6=getMyToggleButton(im[6],imo[6],view.Str[34]);
		add(bt6);
		bt7=getMyJButton(im[7],imo[7],view.Str[35]);
		if (view.sleevemode)add(bt7);
		bt12=getMyJButton(im[12],imo[12],view.Str[46]);
		if (view.sleevemode)add(bt12);
		// A blank label spaces off the last button, which has no help text.
		JLabel dlab=new JLabel(" ");
		add(dlab);
		bt9=getMyJButton(im[9],imo[9],null);
		add(bt9);
	}
//
//   make ready and return a button with icon img
//
	private JButton getJButton(ImageIcon im,String help) {
		JButton b=new JButton(im);
 		b.setBackground(Color.lightGray);
		int gap=4;
		b.setBorder(BorderFactory.createEmptyBorder(gap,gap,gap,gap));
	    b.addActionListener(view);
	   if(help !=null) b.addMouseListener(new OHMouse(view.hp,help));
	    return b;
}
	private MyToggleButton getToggleButton(Image im, String help) {
		MyToggleButton b;
        b = new MyToggleButton("",im,false);
		b.setBackground(view.evo.glf.bg);
	    b.addItemListener(view);
	   if(help !=null) b.addMouseListener(new OHMouse(view.hp,help));
	    return b;
	}
	/**
	 * Uses bt_style; a null imo selects the single-image NKButton constructor.
	 */
	private NKButton getMyJButton(Image im,Image imo, String help) {
		NKButton b;
		if(imo == null) {
	        b=new NKButton(this, view.evo.glf, im,bt_style);
		} else {
	        b=new NKButton(this, view.evo.glf, im, imo, bt_style);
		}
	    b.NsetBackground(view.evo.glf.bg);
		b.addMouseListener(view);
	   if(help !=null) b.addMouseListener(new OHMouse(view.hp,help));
	    return b;

	}
	/**
	 * Uses sw_style and passes imo before im, the reverse of the order in getMyJButton.
	 */
	private NKButton getMyToggleButton(Image im, Image imo, String help) {
		NKButton b;
		if(imo == null) {
	        b=new NKButton(this, view.evo.glf, im,sw_style);
		} else {
	        b=new NKButton(this, view.evo.glf, imo, im, sw_style);
		}
	    b.NsetBackground(view.evo.glf.bg);
		b.addMouseListener(view);
	   if(help !=null) b.addMouseListener(new OHMouse(view.hp,help));
	    return b;
	}
}
