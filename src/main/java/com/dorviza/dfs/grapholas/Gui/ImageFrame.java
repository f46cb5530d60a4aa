/*
 * Holds four MFrame slots, one per side indexed NORTH to WEST (0 to 3); getSide returns null until
 * setSide has filled that side.
 */
package com.dorviza.dfs.grapholas.Gui;

public class ImageFrame {

	public final int NORTH = 0;
	public final int EAST = 1;
	public final int SOUTH = 2;
	public final int WEST = 3;
	
	public MFrame [] frames = new MFrame [4];
	
	public ImageFrame(){
		frames = new MFrame[4];
	}
	
	public void setSide(int side, double ff, double bf, double imf){
		frames[side] = new MFrame(ff,bf,imf);
	}
	
	public MFrame getSide(int side){
		return frames[side];
	}
	
}
