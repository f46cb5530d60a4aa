/*
 * Samples a bitmap file strip by strip across a box to build a line of points. The constructor
 * reads the resolution from the file header through LenHead. getContour then asks getBottomPoint
 * for each strip of width step. That method loads the strip's pixels through NativeFile and maps
 * the first row that holds a black pixel to a y value, which is then shifted by dist.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.util.Vector;

public class OldBitMapVector {


	final public int BLACK = 0xFF000000;
	final public int WHITE = 0xFFFFFFFF;
	String path;
	String file;
	double xres;
	double yres;
	double dist;
	
	public OldBitMapVector(String path, String file, double dist)
	{
		this.path = path;
		this.file= file;
		this.dist = dist;

		LenHead lh = new LenHead(path+file, null);
		if (lh.getError())
		{
			System.out.println("LenHeadder Error, null Image returned!");
			return ;
		}
		xres = lh.getAdvance();
		// yres becomes a length per pixel row, the inverse of the header value.
		yres = 1.0/lh.getYres();
	}
	
	public Vector<SPoint> getContour(DBox box, double step)
	{
		double limx = box.getX().doubleValue();
		double limxe = box.getMaxX().doubleValue();
		
		Vector<SPoint> res = new Vector();
		// If the header could not be read, both resolutions stay 0 and no points are produced.
		if (xres == 0 || yres == 0) return res;
		
		for (double x = limx ; x < limxe ; x+=step)
		{
			double y = getBottomPoint(box.getY().doubleValue(), box.getMaxY().doubleValue(), x+step/2.0, step);
			y+=dist;
			SPoint pn = new SPoint(x+step/2.0, y, true, 1 );
			res.addElement(pn);
		}
		
		return res;
	}
	
	public double getBottomPoint(double ys, double ye, double x,double step)
	{
		double s = step/2.0;
		double xa = x-s;
		if (xa<0) xa = 0;
		double xe = x+s;
		double wid = xe-xa;
		
		// Pixel counts are rounded. For example, wid 2.0 with xres 0.5 gives w = 4.
		int w = (int)(wid/xres+0.5);
		int h = (int)((ye-ys)/yres+0.5);
		
		int pixbu[] = new int[w*h];
		
		double hei = ye-ys;
		new NativeFile().cfile(path+file, xa, ys, wid, hei, w, h, 0, pixbu);
		
		// Rows are scanned from 0, and row 0 maps to ye, so the result is ye minus the first black
		// row times yres.
		int first = findBottom(h, w, pixbu);
		
		return ye-first*yres;
	}
	
	private int findBottom(int h, int w, int pixbu[])
	{
		int res = 0;
		for (int yn=0;yn<h;yn++)
		{
			for (int xn=0;xn<w;xn++)
			{
				if (getPixel(pixbu, w, xn, yn) == BLACK)
				{
					return yn;
				}
			}
		}
		// With no black pixel the row is 0, and the point lands at ye.
		return res;
	}
	
	public int getPixel(int buf[], int w, int x, int y)
	{
		// Pixels are stored row by row, with w entries per row.
		int pt = y*w+x;
		return buf[pt];
	}
	
	public void setPixel(int buf[], int w, int x, int y, int val)
	{
		int pt = y*w+x;
		buf[pt] = val;
	}
	
}
