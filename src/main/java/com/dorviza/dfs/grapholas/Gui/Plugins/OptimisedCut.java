/*
 * Rewrites a list of plot elements so that cut lines on the given pens are split where a guard
 * segment near their start would cross an earlier accepted line. For each such line, filter builds
 * a reversed copy and stretches it by safeDist, then tests it with isTooClose against every line
 * already kept on a listed pen. On the first hit the line is replaced by two halves that start at
 * its midpoint, and the guard segment, recoloured to pen 19, is recorded in dbg. main is a
 * standalone run that converts a file to a VirtualPlotDevice, filters it and shows the result.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.io.DebugAcm;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class OptimisedCut {

	EnvironmentObject evo;
	double safeDist = 3.0;
	double tolerance = 0.01;
	Vector<VLine> dbg;
	int pens[];
	
	public OptimisedCut(EnvironmentObject evo,double safeDist, double tol, int pens[])
	{
		this.evo = evo;
		this.safeDist=safeDist;
		this.tolerance=tol;
		this.pens=pens;
	}
	
	/**
	 * The input must not be empty, because firstElement throws otherwise. The first element is
	 * copied without any test. Lines on other pens and non-line elements pass through unchanged,
	 * and the list keeps its order.
	 */
	public Vector filter(Vector v)
	{
		Vector res = new Vector();
		dbg = new Vector();
		
		res.addElement(v.firstElement());
		for (int n=1;n<v.size();n++)
		{
			Object o = v.elementAt(n);
			if (o instanceof VLine)
			{
				VLine l = (VLine)o;
				if (valdLine(l.getPen()))
				{
					// The guard segment starts as l reversed, end to start. Its end is moved to
					// the point length + safeDist along that line, and its start is set back to
					// l.start.
					VLine rl = new VLine (new DPoint(l.end.getX().doubleValue(), l.end.getY().doubleValue()),
							new DPoint(l.start.getX().doubleValue(),l.start.getY().doubleValue()),		
							l.getPen(), l.mode, l.origin, l.workflow);
					rl.setLine();
					DPoint ne = rl.getPointOnLine(rl.length()+safeDist);
					rl.end.setX(ne.getX());
					rl.end.setY(ne.getY());
					rl.start.setX(l.start.getX());
					rl.start.setY(l.start.getY());
					
					boolean split = false;
					// Halves added by an earlier split are in res too, so later lines are tested
					// against them as well.
					for(int i=0;i<res.size();i++)
					{
						Object ob = res.elementAt(i);
						
						if (ob instanceof VLine)
						{
							VLine act = (VLine)ob;
							if (valdLine(act.getPen()))
							{
								act.setLine();
								if (isTooClose(rl, act, l))
								{
									// Pen 19 only marks the guard segment for the debug view in
									// dbg. The guard is never added to res.
									rl.setPen(19);
									dbg.addElement(rl);
									
										double length = l.length();
										DPoint center = l.getPointOnLine(length/2.0);
										
										VLine l1 = new VLine (
												new DPoint(center.getX().doubleValue(), center.getY().doubleValue()),
												new DPoint(l.start.getX().doubleValue(),l.start.getY().doubleValue()),		
												l.getPen(), l.mode, l.origin, l.workflow);
										
										// Both halves start at the midpoint, so they run from the
										// middle out to the original start and out to the original
										// end.
										VLine l2 = new VLine (
												new DPoint(center.getX().doubleValue(), center.getY().doubleValue()),
												new DPoint(l.end.getX().doubleValue(),l.end.getY().doubleValue()),		
												l.getPen(), l.mode, l.origin, l.workflow);
									
									res.addElement(l1);
									res.addElement(l2);
									split=true;
									break;
									
								}
							}
						}
					}
					if (!split)
						res.addElement(l);
				}
				else
					{
					res.addElement(l);
					}
			} else
			{
				res.addElement(o);
			}
		}
		
		return res;
	}
	
	/**
	 * A hit needs the crossing point to lie on both the guard segment and the accepted line,
	 * within tolerance. A crossing at either endpoint of the original line does not count.
	 */
	private boolean isTooClose(VLine rl,VLine actual, VLine orig)
	{
		VLineTools vt = new VLineTools(tolerance);
		DPoint cp = rl.getCrossPoint(actual);
		boolean isAtStartPoint = cp!=null && cp.equals(orig.start,tolerance);
		boolean isAtEndPoint = cp!=null && cp.equals(orig.end,tolerance);
		boolean crossOnActLine = vt.pointIsOnLine(actual, cp);
		boolean crossOnReverseLine = vt.pointIsOnLine(rl, cp);
		
		return  (crossOnReverseLine & crossOnActLine & !isAtStartPoint & !isAtEndPoint);
	}

	/**
	 * True only when pen appears in pens. An empty array rejects every pen.
	 */
	private boolean valdLine(int pen)
	{
		for (int n=0;n<pens.length;n++)
			if (pen==pens[n]) return true;
		return false;
	}
	
	public static void main(String args[])
	{
		// Environment
		EnvironmentObject evo = new EnvironmentObject(null);
		if (evo.init()>0) 
		{
			JFrame f = new JFrame();
			f.setVisible(true);
			
			String text[]={"Fatal Error, Grapholas Environment can not be created !"};
			
			JOptionPane.showMessageDialog(f, text);
			f.dispose();
			System.exit(0);
		
		}
		
		
		String file=null;
		String path = "D:\\files\\";
		
		 file = "001_testJob.cgf";
		
		// Convert to a VirtualPlotDevice
		VirtualPlotDevice vplo = null;
		if (file.endsWith(".cgf"))
		{
			IPCToVD atv = new IPCToVD(evo, VDToIScript.FRONT);
			atv.init(path, file);
			vplo = atv.convert();
		}
		else
		{
			AcmToVD atv = new AcmToVD(evo);
			atv.init(path, file);
			vplo = atv.convert();
		}
		
		
		// Set the lines
		if (vplo != null)
		{
			Vector lines = new Vector();

			Vector v = vplo.getTool();
			for(int n=0;n<v.size();n++)
			{
				Object o = v.elementAt(n);
				if (o instanceof VLine)
				{
					VLine l = (VLine)o;
					lines.addElement(l);
				} else
				{
					lines.addElement(o);
				}
			}
			
			JFrame f = new JFrame();
			// Runs with a safety distance of 15, a tolerance of 0.01 and pens 10, 11, 19 and 21.
			// The filtered list replaces the tool layer, and the guard segments become the data
			// layer for display.
			OptimisedCut oc = new OptimisedCut(evo,15.0,0.01,new int[] {10,11,19,21});
			vplo.tool=oc.filter(lines);
			vplo.data=oc.dbg;
			
			// Show the corrected Job
			String resName = "Optimized.acm";
			evo.debugAcm(path,resName,vplo);
			evo.debugName = resName;
			new DebugAcm(f, evo, path, false);
			
			
			
		}
		
		
	}
}
