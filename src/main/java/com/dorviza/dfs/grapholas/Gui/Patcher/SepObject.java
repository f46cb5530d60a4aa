package com.dorviza.dfs.grapholas.Gui.Patcher;

import javax.swing.ImageIcon;

/**
 * One separation: its index, name, icon and base name; col and plot keep their defaults unless set
 * elsewhere.
 */
public class SepObject {
	public String name;
	public ImageIcon im;
	public int index;
	public String basename;
	public int col;
	//Show if we currently use this separation for master/reference/builing patches.
	public boolean master=false;
	public boolean plot=false;
	
	
	public SepObject(int index,String name, ImageIcon im, String basename) {
		super();
		this.im = im;
		this.name = name;
		this.index = index;
		this.basename =basename;
	}
	
	

}
