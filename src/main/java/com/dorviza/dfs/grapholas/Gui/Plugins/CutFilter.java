/*
 * Sorts line endpoints into nine boxes: the core plus eight boxes that fill the space between core
 * and bounds. It then reverses or splits each line depending on those boxes, merges runs of
 * collinear lines while the summed slope and position errors stay within limits, and reorders
 * chains of lines. For staggered layouts it also divides a ring of lines into four sides at the
 * lines nearest the corners of bounds. filter must run before the per-line direction change,
 * because that step reads the minlength it stores. slopeError and accuError build up across
 * doCombineLines calls inside one doCombine. corner and cl are set by findCorners and read by
 * correctStagLines, which creates cl before its first findCorners call.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class CutFilter {

	/**
	 * A filter that adjusts the direction of the VLine objects in a Vector, depending on
	 * the zone around the core they lie in. Other objects are passed through unchanged.
	 */
	
	
	public final int ATEND = 0;
	public final int ATSTART = 1;
	public final int NONE = 2;
	double cutGap = 0;
	public DBox bounds = null;
	public DBox core = null;

	double xlSafeFrame;
	double safeDistance = 5;
	double cutGapRepeat = 50;
	Vector v;
	/**
	 * Threshold set by filter: in the outside-core case of changeDir, longer lines are split and
	 * shorter ones only reoriented.
	 */
	double minlength = 1;
	/**
	 * Running sum of vf.error over same-slope pairs in doCombineLines; doCombine resets it only
	 * when a chain is emitted.
	 */
	double slopeError = 0;
	/**
	 * Upper limit for the length of accuError; the constructor overwrites the default.
	 */
	double centerTolerance = 0.3;
	/**
	 * When true, doCombineLines attempts a merge whatever zone the first line lies in.
	 */
	boolean ignoreZones = false;
	/**
	 * doCombine ends a chain once the absolute slopeError exceeds this.
	 */
	double addedSlopeErrorTolerance = 0.1;
	
	private DBox[]zones;
	
	/**
	 * Creates the filter; the area between core and bounds is split into eight zones around the core.
	 * 
	 * @param bounds
	 */
	public CutFilter(DBox bounds,DBox core,double centerTolerance,double slopeTolerance,boolean ignoreZones){
		this.bounds = bounds;
		this.addedSlopeErrorTolerance = slopeTolerance;
		this.centerTolerance = centerTolerance;
		this.core = core;
		this.ignoreZones = ignoreZones;
		// Index 0 is the core; 1 to 8 go clockwise from top-left when y grows upward. getZone
		// returns the first box whose isInBox accepts a point, so shared borders go to the lower
		// index. Example: bounds 0..100 and core 20..80 on both axes give h=20, so zone 1 is
		// (0,80,20,20).
		zones = new DBox[9];
		// CORE
		zones[0] = new DBox(core.getX(),core.getY(),core.getWidth(),core.getHeight());
		double h = bounds.getMaxY()-core.getMaxY();
		// TOP
		zones[1]=  new DBox(bounds.getX(),core.getMaxY(),core.getX()-bounds.getX(),h);
		zones[2] = new DBox(core.getX(),core.getMaxY(),core.getWidth(),h);
		double w = bounds.getMaxX()-core.getMaxX();
		zones[3]=  new DBox(core.getMaxX(),core.getMaxY(),w,h);
		zones[4]=  new DBox(core.getMaxX(),core.getY(),w,core.getHeight());
		// h is reused for the strip below the core, between bounds.getY() and core.getY().
		h = core.getY()-bounds.getY();
		zones[5]=  new DBox(core.getMaxX(),bounds.getY(),w,h);
		zones[6] = new DBox(core.getX(),bounds.getY(),core.getWidth(),h);
		w = core.getX()-bounds.getX();
		zones[7]=  new DBox(bounds.getX(),bounds.getY(),w,h);
		zones[8]=  new DBox(bounds.getX(),core.getY(),w,core.getHeight());
	}
	
	/**
	 * 
	 * @param v
	 * @param minlength lines outside the core that are longer than this are split at their center
	 * @return
	 */
	public Vector filter(Vector v,double minlength){
		// The input Vector is kept in the field v, and minlength is stored for the per-line
		// changeDir reached through doDirChange.
		this.v = v;
		this.minlength = minlength;
		return changeDir(v);
	}
	
	/**
	 * Non-VLine objects keep their place; each VLine is replaced by the one or two lines
	 * doDirChange returns.
	 */
	private Vector changeDir(Vector in){
		Vector res = new Vector();
		for(int n=0;n<in.size();n++){
			Object o = in.elementAt(n);
			if(o instanceof VLine){
				VLine l = (VLine)o;
				res.addAll(doDirChange(l));
			}
			else {
				res.add(o);
			}
		}
		return res;
	}

	/**
	 * Change the direction of the given line.
	 * @param v
	 * @return
	 */
	public Vector doDirChange(VLine v){
		Vector res = new Vector();
		// get the zones
		int s_zone = getZone(v.start);
		int e_zone = getZone(v.end);
		// Both ends in the core, or start in the core and end outside, leave the line as it is.
		// Start outside and end in the core reverses it, so it starts in the core. Both outside
		// goes to changeDir. An end in no box keeps the line unchanged.
		if(s_zone >= 0 && e_zone >= 0){
			if(s_zone == 0 && e_zone == 0)
				res.addElement(v);
			else if(s_zone > 0 

				&& e_zone == 0)
				res.addAll(changeDirFromCore(v,s_zone));
			else if(s_zone == 0 && e_zone > 0)
				res.addElement(v);
			else if(s_zone > 0 && e_zone > 0){
				res.addAll(changeDir(v, s_zone, e_zone));
			}
		}
		else{
			res.addElement(v);
		}

		return res;
	}
	
	/**
	 * Summed posError of the current merge chain; doCombine resets it per call and per new chain.
	 */
	DPoint accuError = new DPoint(0,0);
	DPoint corner;
	/**
	 * Indices findCorners has already claimed, so each of the four corner searches picks a
	 * different line.
	 */
	Vector<Integer>cl;

	public Vector doCombine(Vector in)throws Exception{
		if(in.size()<=0)return in;
		Vector res = new Vector();
		Object first = in.firstElement();
		VLine b = null;
		accuError = new DPoint(0,0);
		for(int n=1;n<in.size();n++){
			Object o = in.elementAt(n);
			if(first instanceof VLine && o instanceof VLine){
				b = doCombineLines((VLine)first,(VLine)o);
				// A pair is merged only if doCombineLines returned a line and the running slope
				// error is within addedSlopeErrorTolerance. Otherwise the current chain is emitted
				// and a new one starts from a clone of o.
				if(b == null || Math.abs(slopeError) > addedSlopeErrorTolerance){
					// add this one
					slopeError = 0;
					accuError = new DPoint(0,0);
					res.addElement(first);
					first = ((VLine)o).clone();
				}
				else{
					// combine
					first = (Object)b.clone();
				}

			}
			else{
				// A non-VLine neighbour ends the chain; the object itself is passed through later
				// as the next first.
				res.addElement(first);
				first = o;
			}
		}
		// insert the last one
		res.addElement(first);

		return res;
	}

	public VLine doCombineLines(VLine vf,VLine vn){
		// Both input lines are changed here; the tolerance stays set on them after the call.
		vf.tolerance = 0.01;
		vn.tolerance = 0.01;
		double slopeTolerance = 2;
		double centerTolerance = this.centerTolerance;
		// determine if to combine
		int s_zone = getZone(vf.start);
		int e_zone = getZone(vf.end);
		VLine res = null;
		// Only vf's endpoints are checked, and both must be outside the core and inside bounds.
		if((s_zone > 0 && e_zone > 0) || ignoreZones){
			vf.setLine();
			vn.setLine();
			if(vf.isSameSlope(vn,slopeTolerance)){
				// The error is added whenever the slopes match, even if areConnected then returns
				// null.
				slopeError+=vf.error;
				res = vf.areConnected(vn);
				accuError.setX(accuError.getX()+vf.posError.getX());
				accuError.setY(accuError.getY()+vf.posError.getY());
				// Example: with centerTolerance 0.3 and accuError (0.2,0.3), l is about 0.36, so
				// the merge is refused.
				double l = Math.sqrt(accuError.getX()*accuError.getX()+accuError.getY()*accuError.getY());
				if(l > centerTolerance){
					return null;
				}
			}

		}
		return res;
	}
	

	/**
	 * change the direction so that the line
	 * starts as close to the core as possible.
	 * @param l
	 * @return
	 */
	private Vector changeDir(VLine l,int s_zone,int e_zone){
		Vector res = new Vector();

		double length = l.length();
		// Example: (0,0)-(10,0) with minlength 1 gives center (5,0) and halves (5,0)->(0,0) and
		// (5,0)->(10,0), both running outward from the middle.
		if(length > minlength){

			l.setLine();
			DPoint center = l.getPointOnLine(length/2);
			// If clone throws, res stays empty and the line is left out of the result.
			try{
				VLine a = l.clone();
				VLine b = l.clone();
				a.start = new DPoint(center.getX(),center.getY());
				a.end = new DPoint(l.start.getX(),l.start.getY());
				b.start = new DPoint(center.getX(),center.getY());
				b.end = new DPoint(l.end.getX(),l.end.getY());
				res.addElement(a);
				res.addElement(b);
			}
			catch(Exception e){
			}
		}
		else{
			// get the edge line
			DPoint ds = getEdge(l.start,s_zone);
			DPoint de = getEdge(l.end,e_zone);
			double ls = ds.getX()*ds.getX()+ds.getY()*ds.getY();
			double le = de.getX()*de.getX()+de.getY()*de.getY();
			boolean startIsCloser = ls < le;
			if(startIsCloser){
				res.addElement(l.reverseDir());
			}
			else
				res.addElement(l);

		}
		return res;
	}

	/**
	 * Distance from p to the bounds edges next to its zone. An axis with no such edge keeps
	 * 100000000, and so does zone 0 or -1 on both axes.
	 */
	private DPoint getEdge(DPoint p,int zone){
		DPoint d = new DPoint(100000000,100000000);
		switch(zone){
		case 1:
			d.setX(p.getX()-bounds.getX());
			d.setY(bounds.getMaxY()-p.getY());
			break;
		case 2:
			d.setY(bounds.getMaxY()-p.getY());
			break;
		case 3:
			d.setX(bounds.getMaxX()-p.getX());
			d.setY(bounds.getMaxY()-p.getY());
			break;
		case 4:
			d.setX(bounds.getMaxX()-p.getX());
			break;
		case 5:
			d.setX(bounds.getMaxX()-p.getX());
			d.setY(p.getY()-bounds.getY());
			break;
		case 6:
			d.setY(p.getY()-bounds.getY());
			break;
		case 7:
			d.setX(p.getX()-bounds.getX());
			d.setY(p.getY()-bounds.getY());
			break;
		case 8:
			d.setX(p.getX()-bounds.getX());
			break;
		}
		return d;
	}
	


	private Vector changeDirFromCore(VLine l,int s_zone){
		Vector res = new Vector();
		res.addElement(l.reverseDir());
		return res;
	}

	private int getZone(DPoint p){
		for(int n=0;n<zones.length;n++)
			if(zones[n].isInBox(p))
				return n;

		return -1;
	}
	
	/**
	 * Each line's dir field is overwritten with its input index. v gathers lines whose successor
	 * ends at their start, within 0.01. When that link breaks, the gathered lines are appended
	 * last-first, then the current line. Empty input or a non-VLine element throws, and the method
	 * returns null.
	 */
	public static Vector<Object> correctOrder(Vector in){
		Vector res = new Vector<Object>();
		double tolerance = 0.01;
		try{
			VLine f = (VLine)in.elementAt(0);
			VLine first = f.clone();
			first.dir = 0;
			DPoint start = new DPoint(first.start.getX(),first.start.getY());
			Vector v = null;
			for(int n=1;n<in.size();n++){
				VLine o = ((VLine)in.elementAt(n)).clone();
				DPoint n_end = new DPoint(o.end.getX(),o.end.getY());
				if(n_end.equals(start,tolerance)){
					if(v == null)v = new Vector();
					v.addElement(first);
				} 
				else {
					if(v != null)res = addReverse(res,v);
					res.addElement(first);
					v = null;
				}
				first = o.clone();
				first.dir = n;
				start = new DPoint(first.start.getX(),first.start.getY());
			}
			if(v!=null)res = addReverse(res,v);
			res.addElement(first);
		}
		catch(Exception ex){
			res = null;
		}
		return res;
	}

	/**
	 * Appends v's elements to in from last to first, then returns the same Vector it was given.
	 */
	public static Vector addReverse(Vector in,Vector v){
		for(int q=v.size()-1;q>=0;q--){
			Object ob = v.elementAt(q);
			in.addElement(ob);
		}
		return in;
	}

	/**
	 * Try to correct the line order for staggered dies.
	 */
	public Vector correctStagLines(Vector in,EnvironmentObject evo){
		debugLines(in,evo);
		Vector result = new Vector();
		// Reset here because findCorners adds to cl and would throw while it is still null.
		cl = new Vector();
		
		// get lower left index
		int lb = findCorners(in,new DPoint(bounds.getX(),bounds.getY()));
		DPoint plb =new DPoint(corner.getX(),corner.getY());
		
		int lt = findCorners(in,new DPoint(bounds.getX(),bounds.getMaxY()));
		DPoint plt =new DPoint(corner.getX(),corner.getY());
		
		int rt = findCorners(in,new DPoint(bounds.getMaxX(),bounds.getMaxY()));
		DPoint prt =new DPoint(corner.getX(),corner.getY());
		
		int rb = findCorners(in,new DPoint(bounds.getMaxX(),bounds.getY()));
		DPoint prb =new DPoint(corner.getX(),corner.getY());

		System.out.println("lb="+lb+" lt="+lt+" rt="+rt+" rb="+rb);
		
		// Each side spans from just after one corner line up to and including the next. Example:
		// with 20 lines, lb=18 and lt=3, the left side is 19, 0, 1, 2, 3. This relies on in being
		// ordered around the ring.
		int rangeS = lb+1;
		int rangeE = lt;
		Vector left = getLines(in,rangeS,rangeE);
		Vector split = splitLines(left,plb,plt);
		result.addAll(split);
		debugLines(split,evo);
		
		rangeS = lt+1;
		rangeE = rt;
		Vector top = getLines(in,rangeS,rangeE);
		Vector split2 = splitLines(top,plt,prt);
		result.addAll(split2);
		debugLines(split2,evo);
		
		rangeS = rt+1;
		rangeE = rb;
		Vector right = getLines(in,rangeS,rangeE);
		Vector split3 = splitLines(right,prt,prb);
		result.addAll(split3);
		debugLines(split3,evo);
		
		rangeS = rb+1;
		rangeE = lb;
		Vector bottom = getLines(in,rangeS,rangeE);
		Vector split4 = splitLines(bottom,prb,plb);
		result.addAll(split4);
		debugLines(split4,evo);
		
		return result;
	}
	
	/**
	 * @return true if the start of the line is not farther from ref than its end
	 */
	private boolean getDir(VLine l,DPoint ref){
		VLine a = new VLine(new DPoint(ref.getX(),ref.getY()),new DPoint(l.start.getX(),l.start.getY()),0,0,0,l.workflow);
		VLine e = new VLine(new DPoint(ref.getX(),ref.getY()),new DPoint(l.end.getX(),l.end.getY()),0,0,0,l.workflow);
		double la = a.length();
		double le = e.length();
		return (le >= la);
	}
	
	/**
	 * Splits the lines into two sets - one 'left side', one 'right side'.
	 * @param in
	 * @return
	 */
	public Vector splitLines(Vector in,DPoint start,DPoint end){
		// Half of the total length marks the midpoint of the side. Lines before it are turned
		// toward start, lines after it are turned away from start, and the line crossing it is
		// split into two pieces that both begin at the split point.
		double length = 0;
		for(int n=0;n<in.size();n++){
			VLine tmp = (VLine)in.elementAt(n);
			length += tmp.length();
		}
		// get the middle line
		length/=2;
		Vector res = new Vector();
		double rl = 0;
		boolean firstQ = true;
		for(int n=0;n<in.size();n++){
			VLine tmp = (VLine)in.elementAt(n);
			double actualLength = tmp.length();
			rl += actualLength;
			// get the direction of the line
			boolean dir = getDir(tmp,start);
			if(rl < length){
				if(dir){
					tmp= tmp.reverseDir();
				}
				res.addElement(tmp);
			}
			else if(firstQ){
				firstQ = false;
				
				// Example: lengths 4, 5 and 3 give a half of 6. The second line reaches rl=9, an
				// overshoot of 3. If its start is nearer start, l becomes 5-3=2; otherwise it
				// stays 3.
				double l = rl-length;
				if(dir){
					l = actualLength-l;
				}
				DPoint split = tmp.getPointOnLine(l);
				try{
					VLine right = tmp.clone();
					VLine left= tmp.clone();
					if(dir){
						left.start = new DPoint(split.getX(),split.getY());
						left.end = new DPoint(tmp.start.getX(),tmp.start.getY());
						right.start = new DPoint(split.getX(),split.getY());
						right.end = new DPoint(tmp.end.getX(),tmp.end.getY());
						res.addElement(left);
						res.addElement(right);
					}
					else{
						right.start = new DPoint(split.getX(),split.getY());
						right.end = new DPoint(tmp.end.getX(),tmp.end.getY());
						
						
						left.start = new DPoint(split.getX(),split.getY());
						left.end = new DPoint(tmp.start.getX(),tmp.start.getY());
					
						res.addElement(right);
						res.addElement(left);
					}
				}
				catch(Exception e){}
				
			}
			else {
				if(n==50)System.out.println("50!");
				if(!dir){
					tmp= tmp.reverseDir();
				}
				res.addElement(tmp);
			}

		}
		
		return res;
	}
	
	/**
	 * Indices are inclusive. When e < s the range wraps from s through the end and then from 0 to
	 * e.
	 */
	public Vector getLines(Vector in,int s,int e){
		Vector r = new Vector();
		if(e >= s){
			for(int n=s;n<=e;n++){
				VLine tmp = (VLine)in.elementAt(n);
				r.addElement(tmp);
			}
		}
		else{
			// take the rest from s to the end
			for(int n=s;n<in.size();n++){
				VLine tmp = (VLine)in.elementAt(n);
				r.addElement(tmp);
			}
			// take from zero to e
			for(int n=0;n<=e;n++){
				VLine tmp = (VLine)in.elementAt(n);
				r.addElement(tmp);
			}
		}
		return r;
	}
	/**
	 * This method finds the index of the first not yet used line
	 * that has the end point closest to the reference point
	 * @param in
	 * @return
	 */
	public int findCorners(Vector in,DPoint reference){
		double rmin = 100000000;// infinity
		corner = new DPoint(0,0);
		for(int n=0;n<in.size();n++){
			Object o = in.elementAt(n);
			if(o instanceof VLine){
				VLine l = (VLine)o;
				VLine r = new VLine(new DPoint(l.start.getX(),l.start.getY()),reference,22,0,0,l.workflow);
				r.setLine();
				double radius = r.length();
				if(radius < rmin){
					rmin = radius;
					corner = new DPoint(l.start.getX(),l.start.getY());
				}
				r = new VLine(new DPoint(l.end.getX(),l.end.getY()),reference,22,0,0,l.workflow);
				r.setLine();
				radius = r.length();
				if(radius < rmin){
					rmin = radius;
					corner = new DPoint(l.end.getX(),l.end.getY());
				}

			}
		}
		// search for a line that contains corner
		int res = -1;
		
		for(int n=0;n<in.size();n++){
			Object o = in.elementAt(n);
			if(o instanceof VLine){
				VLine l = (VLine)o;
				l.no = n;
				if((l.start.equals(corner, 0.001) ||l.end.equals(corner,0.001)) && !doesContain(cl,n)){
					res = n;
					cl.addElement(new Integer(res));
					return res;
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Linear search, so the cost grows with the number of claimed corners.
	 */
	private boolean doesContain(Vector<Integer>f,int idx){
		for(int n=0;n<f.size();n++){
			Integer i = f.elementAt(n);
			if(i.intValue() == idx)return true;
		}
		return false;
	}
	
	/**
	 * Wraps the lines in a VirtualPlotDevice with a fixed 1000 by 1200 bounding box and passes it
	 * to evo.debugAcm.
	 */
	public void debugLines(Vector result,EnvironmentObject evo){
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		vp.tool = result;
		vp.setBoundingBox(new DBox(0,0,1000,1200));
		evo.debugAcm("c:\\temp\\","raw4.acm", vp);
	}
	
}
