/*
 * Builds the fixed set of named screen regions for a panel. The constructor wraps the given DPoint
 * and Dimension in a Layout and keeps both. It then creates every PositionObject field at once
 * from hard-coded coordinates against that one Layout, so all regions share the same Layout
 * instance.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Dimension;

public class TPLayout {

	public Dimension myDisplay;
	Layout lay;
	DPoint myDimension;
	public int frame=0;

	public PositionObject menuBar;
	
	public PositionObject statusDim;
	public PositionObject la_offset;
	public PositionObject un_offset;

	public PositionObject startButton;
	public PositionObject targetPos;
	public PositionObject homePos;
	public PositionObject progressBar;
	public PositionObject drumPos;
	public PositionObject statusIcon;
	public PositionObject jobTable;
	public PositionObject jobButtons;
	public PositionObject startGap;
	public PositionObject statusPos;
	public PositionObject statusRight;
	
	/**
	 * The order matters: lay and myDimension must be set before getPixelSizes runs, because every
	 * PositionObject takes lay and menuBar reads myDimension.getX().
	 */
	public TPLayout(DPoint myDimension, Dimension d) {
		lay = new Layout(myDimension, d);
		this.myDimension = myDimension;
		myDisplay = d;
		getPixelSizes();

	}
	
	private void getPixelSizes() {
		statusDim = new PositionObject(lay, 211, 24);
		la_offset = new PositionObject(lay, 211, 7);
		un_offset = new PositionObject(lay, 3, 7);
		
		// Both scales are 1, so the multiplications below leave every coordinate unchanged.
		double xscale = 1;
		double yscale = 1;
		statusIcon = new PositionObject(lay, 20*xscale, 8 * yscale, 14, 10);
		double jbuttonYPos = 21;
		double buttonPos = 155;
		// The button column is derived from the job table row: buttonYPos = 21 + 63 = 84, which
		// puts drumPos at y 84, targetPos at 102 and homePos at 118, all at x 155.
		double buttonYPos = jbuttonYPos+63;
		drumPos = new PositionObject(lay, buttonPos*xscale, buttonYPos * yscale, 38, 8);
		targetPos = new PositionObject(lay,buttonPos*xscale, (buttonYPos + 18) * yscale, 38, 8);
		homePos = new PositionObject(lay,  buttonPos*xscale, (buttonYPos + 34) * yscale, 12, 12);
		jobTable = new PositionObject(lay, 2*xscale, (jbuttonYPos) * yscale, 150, 90);
		jobButtons = new PositionObject(lay, buttonPos*xscale, (jbuttonYPos + 0) * yscale, 10, 10);
		statusPos = new PositionObject(lay, 1*xscale, 148 * yscale, 85, 8);
		statusRight = new PositionObject(lay, 101*xscale, 148 * yscale, 21, 8);
		startGap = new PositionObject(lay, 20, 20);
		startButton = new PositionObject(lay, 50 * xscale, 125 * yscale, 21, 21);
		progressBar = new PositionObject(lay, 2 * xscale, 115 * yscale, 150, 8);
		// The menu bar width follows the DPoint's x value; for example, x = 240 gives a width of
		// 208.
		menuBar = new PositionObject(lay, 0 * xscale, 0 * (yscale), myDimension.getX().doubleValue() - 32 , 8);
	}

	
}
