/*
 * Turns a vector of VLine, VText and VDrillHole elements into whole increment units and draws them
 * on a Graphics through DispMethods. setAcmVector must run before drawKongsbergPlot, because it is
 * what fills lines, tpo and dho. Each drawing helper maps a unit value back to a model position as
 * units × increment plus zero_x or zero_y, then scales it to the canvas. It flips y against
 * getMiny() + getRymax() because canvas y grows downward.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Plugins.BarcodePlotObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.KongsBerg;
import com.dorviza.dfs.grapholas.Gui.Plugins.PlotObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.TextPlotObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.TextVectorPlotObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VText;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class ACMDebugPlot {
	
	double increment;
	double zero_x;
	double zero_y;
	Vector lines;
	Vector tpo;
	Vector blines;
	Vector vtpo;
	Vector dho;
	
	public boolean showCut=false;
	
	public boolean xlBCDebug;
	
	DispMethods dm;

	public ACMDebugPlot(DispMethods dm, boolean xlBCDebug) {
		this.dm=dm;
		this.xlBCDebug=xlBCDebug;
	}
	
	
	/**
	 * Replaces any earlier lines, tpo and dho, and skips elements of any other type. Starts and
	 * extents are rounded to whole increments by getIncs.
	 */
	public void setAcmVector(Vector v, double increment, double zero_x, double zero_y) {
		this.increment = increment;
		this.zero_x=zero_x;
		this.zero_y=zero_y;
		lines = new Vector();
		tpo = new Vector();
		dho =  new Vector();
		for (int n = 0; n< v.size(); n++) {
			Object o= v.elementAt(n);
			if (o instanceof VLine) {
				VLine  m = (VLine) o;
				double w = m.end.getX().doubleValue() - m.start.getX().doubleValue();
				int wi = getIncs(w, increment);
				double h = m.end.getY().doubleValue() - m.start.getY().doubleValue();
				int hi = getIncs(h, increment);
				// A positive pen gives mode 0, and a pen of zero or below gives mode 1.
				int md= m.getPen()>0 ? 0:1;
				lines.addElement(new Line(getPoint(m.start, increment), wi, hi, md, m.getPen()));
			}
			else if (o instanceof VText) {
				VText  m = (VText) o;
				double w = m.end.getX().doubleValue() - m.start.getX().doubleValue();
				int wi = getIncs(w, increment);
				double h = m.end.getY().doubleValue() - m.start.getY().doubleValue();
				int hi = getIncs(h, increment);
				// The font width fw and size fs are converted to increments in the same way as the
				// positions.
				int fw=getIncs(m.fw, increment);
				int fh=getIncs(m.fs, increment);
				TextPlotObject po = new TextPlotObject(m.text, (int)m.ang, fw, fh, m.pen);
				po.botLeft = getPoint(m.start, increment);
				po.width=wi;
				po.height=hi;
				tpo.addElement(po);
			}
			else if(o instanceof VDrillHole) {
				VDrillHole m=(VDrillHole) o;				
				// Each drill hole keeps only its box's x and y, stored as a 1×1 PlotObject.
				dho.addElement(new PlotObject(0, getPoint(new DPoint(m.box.getX().doubleValue(),m.box.getY().doubleValue()), increment), 1, 1, m.pen));
			}
		}
	}
	
	private Point getPoint(DPoint p, double inc) {
		return new Point(getIncs(p.getX().doubleValue(), inc), getIncs(p.getY().doubleValue(), inc));
	}
	
	public void drawKongsbergPlot(Graphics g) {
		// Lines are drawn in two passes. When showCut is false, isDown lines go down first so that
		// move and up lines paint over them; when showCut is true the order reverses.
		boolean drawCutlinesFirst= !showCut;
		for (int n=0; n<lines.size(); n++) {
			Line l = (Line)lines.elementAt(n);
			if (l.isDown() && drawCutlinesFirst)  drawKongLine(g, l, Color.yellow);
			else if (l.isMove() && !drawCutlinesFirst) drawKongLine(g, l, Color.blue);
			else if (l.isUp() && !drawCutlinesFirst) drawKongLine(g, l, Color.red);
		}
		for (int n=0; n<lines.size(); n++) {
			Line l = (Line)lines.elementAt(n);
			if (l.isDown() && !drawCutlinesFirst)  drawKongLine(g, l, Color.yellow);
			else if (l.isMove() && drawCutlinesFirst) drawKongLine(g, l, Color.blue);
			else if (l.isUp() && drawCutlinesFirst) drawKongLine(g, l, Color.red);
		}
		// Only each text's bounding rectangle is drawn, not the text itself.
		if (tpo!=null) {
			for (int n=0; n<tpo.size(); n++) {
				TextPlotObject t=(TextPlotObject)tpo.elementAt(n);
				drawKongText(g, t, Color.red);
			}
		}
		if (blines!=null)	drawKongsbergBarcode(g);
		if (vtpo!=null) {
			for (int n=0; n<vtpo.size(); n++) {
				TextVectorPlotObject po = (TextVectorPlotObject)vtpo.elementAt(n);
				// Only the isDown lines of vector text are drawn.
				for (int i=0; i<po.lines.size(); i++) {
					Line l = (Line)po.lines.elementAt(i);
					if (l.isDown())	drawKongLine(g, l, Color.green);
				}
			}
		}
		if (dho!=null) {
			for (int n=0; n<dho.size(); n++) {
				PlotObject po = (PlotObject)dho.elementAt(n);
				drawKongHole(g, po.botLeft, Color.red);
			}
		}

		
	}
	
	private void drawKongHole(Graphics g, Point pos, Color c) {
	  int ref_y = dm.getMiny() + dm.getRymax();

	  g.setColor(c);
	  int sx=dm.scaleToCanvas(pos.x * increment + zero_x);
    int sy=dm.scaleToCanvas(pos.y * increment + zero_y);

	  int s = 1;
	  // With s = 1, the integer s/2 is 0, so the 1×1 rectangle sits exactly on the scaled point.
	  IBox ho = new IBox(dm.getMinx()+sx - s/2, ref_y - sy - s/2, s, s);
	  g.drawRect(ho.getX().intValue(), ho.getY().intValue(), ho.getWidth().intValue(), ho.getHeight().intValue());
   
	}
	
	/**
	 * Outlines each barcode's box by drawing its left, top, right and bottom edges in turn. With
	 * xlBCDebug set, it also draws the inner lines, yellow for mode 0 and blue otherwise.
	 */
	private void drawKongsbergBarcode(Graphics g) {
		KongsBerg kb=new KongsBerg();
		int pen=12;
		Line l=kb.getLine(new Point(0,0), 0, 0, 0, pen);
		 for (int n=0; n<blines.size(); n++) {
				BarcodePlotObject bpo = (BarcodePlotObject) blines.elementAt(n);
				Point start = new Point(bpo.botLeft.x, bpo.botLeft.y);
				Dimension dim = new Dimension(bpo.width, bpo.height);
				System.out.println("SDisplay(). BarcodePlotObject n="+n+" start="+start+" dim="+ dim);
				l=kb.getLine(new Point(start.x, start.y), 0, dim.height, 0, pen);
				drawKongLine(g, l, Color.green);
				l=kb.getLine(new Point(start.x,start.y+dim.height), dim.width, 0,0, pen);
				drawKongLine(g, l, Color.green);
				l=kb.getLine(new Point(start.x+dim.width, start.y+dim.height), 0, -dim.height,0, pen);
				drawKongLine(g, l, Color.green);
				l=kb.getLine(new Point(start.x+dim.width, start.y), -dim.width, 0,0, pen);
				drawKongLine(g, l, Color.green);
				if (xlBCDebug==true) {
					for (int nn = 0; nn< bpo.lines.size(); nn++) {
					 l = (Line)bpo.lines.elementAt(nn);
					if (l.mode==0) drawKongLine(g, l, Color.yellow);
					else  drawKongLine(g, l, Color.blue);
				}
			}
		}		
	}
	
	private void drawKongLine(Graphics g, Line l, Color c) {
		int ref_y = dm.getMiny()+ dm.getRymax();
		g.setColor(c);
		int sx=dm.scaleToCanvas(l.start.x * increment + zero_x );
        int sy=dm.scaleToCanvas(l.start.y * increment + zero_y );
        
        // The extent is scaled without the zero offset because it is a length, not a position.
        int w=dm.scaleToCanvas(l.width * increment);
        int h=dm.scaleToCanvas(l.height * increment);
        // The end point subtracts h because the screen's y axis runs opposite to model y.
        g.drawLine(dm.getMinx()+sx ,ref_y - sy, dm.getMinx()+sx + w ,ref_y - sy - h);
	}

	
	private void drawKongText(Graphics g, TextPlotObject l, Color c) {
		int ref_y = dm.getMiny()+ dm.getRymax();
		g.setColor(c);
		int sx=dm.scaleToCanvas(l.botLeft.x * increment + zero_x );
    int sy=dm.scaleToCanvas(l.botLeft.y * increment + zero_y );
        
    int w=dm.scaleToCanvas(l.width * increment);
    int h=dm.scaleToCanvas(l.height * increment);
    // botLeft is the bottom corner, so the top edge passed to drawRect is ref_y − sy − h.
    g.drawRect(dm.getMinx()+sx ,ref_y - sy - h, w , h);
	}
	

	/**
	 * Rounds in/inc half away from zero, which a plain cast alone would not do because it
	 * truncates toward zero. For example, 2.5 becomes 3.0 and then 3, -2.5 becomes -3.0 and then
	 * -3, and 1.4 becomes 1.9 and then 1.
	 */
	public int getIncs(double in, double inc) {
		double tmp=in/inc;
		if (tmp<0) tmp-=0.5;
		else tmp+=0.5;
		return (int)tmp;
	}

}
