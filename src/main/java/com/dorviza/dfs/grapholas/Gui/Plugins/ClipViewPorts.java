/*
 * Removes or keeps line and arc geometry relative to a list of rectangular viewports, with one
 * tolerance for all of them. Cut operations chain: the output for one viewport is the input for
 * the next, so the result lies outside every viewport. Keep operations run each viewport on the
 * full input and concatenate the results, so an element overlapping two viewports can appear
 * twice. ClipToViewPortD splits lines, while arcs are only kept or dropped whole by testing their
 * end points.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.ClipToViewPortD;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.util.Vector;

public class ClipViewPorts {

	
	/**
	 * Viewport rectangles applied in order; tolerance is copied into each ClipToViewPortD that is
	 * created.
	 */
	Vector<DBox> clips = new Vector<DBox>();
	double tolerance;
	
	/**
	 * Copies each Box2DD into a new DBox.
	 */
	public ClipViewPorts(Vector<Box2DD> c, double tolerance, boolean flag) {
		this.clips = new Vector<DBox>();
		this.tolerance = tolerance;
		Box2DD b;
		for (int n=0; n<c.size(); n++) {
			b = c.elementAt(n);
			this.clips.addElement(new DBox(b.getX(),b.getY(),b.getWidth(),b.getHeight()));
		}
	}
	
	/**
	 * Keeps the given vector itself, so later changes by the caller alter the viewports.
	 */
	public ClipViewPorts(Vector<DBox> clips, double tolerance) {
		this.clips = clips;
		this.tolerance = tolerance;
	}
	
	/**
	 * With no viewports the input vector itself is returned; otherwise each pass builds a new
	 * vector.
	 */
	public Vector<VLine> cut(Vector<VLine> data) {
		Vector<VLine> orig = data;
		for (int i=0; i<this.clips.size();i++) {
			DBox viewPort = clips.elementAt(i);
			orig = doClip(viewPort,orig); 
		}
		return orig;
	}
	
	public Vector<VArc> cutArcs(Vector<VArc> data) {
		Vector<VArc> orig = data;
		for (int i=0; i<this.clips.size();i++) {
			DBox viewPort = clips.elementAt(i);
			orig = doClipArcs(viewPort,orig); 
		}
		return orig;
	}
	
	/**
	 * Objects other than VLine and VArc are dropped; the result lists the remaining lines before
	 * the arcs.
	 */
	public Vector cutAll(Vector data) {
		Vector<VLine> lines = new Vector<VLine> ();
        Vector<VArc> arcs = new Vector<VArc> ();
        
        Object o;
        for (int n=0; n<data.size(); n++) {
        	o = data.elementAt(n);
        	if (o instanceof VLine)
        		lines.addElement((VLine)o);
        	else if (o instanceof VArc) 
        		arcs.addElement((VArc)o);
        }
        
        Vector result = cut(lines);
        result.addAll(cutArcs(arcs));
		return result;
	}
	
	/**
	 * An empty viewport list gives an empty result, unlike cut, which returns the input.
	 */
	public Vector<VLine> keep(Vector<VLine> data) {
		Vector<VLine> result = new Vector<VLine>();
		for (int i=0; i<this.clips.size();i++) {
			DBox viewPort = clips.elementAt(i);
			result.addAll(doKeep(viewPort,data)); 
		}
		return result;
	}

	public Vector keepAll(Vector data) {
		Vector<VLine> lines = new Vector<VLine> ();
        Vector<VArc> arcs = new Vector<VArc> ();
        
        Object o;
        for (int n=0; n<data.size(); n++) {
        	o = data.elementAt(n);
        	if (o instanceof VLine)
        		lines.addElement((VLine)o);
        	else if (o instanceof VArc) 
        		arcs.addElement((VArc)o);
        }
        
        Vector result = keep(lines);
        result.addAll(keepArcs(arcs));
		return result;
	}
	
	private Vector<VLine> doClip(DBox viewPort,Vector<VLine> tmp) {
		ClipToViewPortD cvp = new ClipToViewPortD(viewPort);
		
		cvp.tolerance = tolerance;
		VLine t;
		Vector<VLine> result = new Vector<VLine>();
		for (int n=0; n<tmp.size(); n++) {
			t = tmp.elementAt(n);
		    VLine[] l = cvp.clipNegative(t); // get the clipped bits of the line. 
		    // A null array, or null entries in it, add nothing.
		    if (l != null) {
	            for (int q=0; q<l.length; q++) {
	            	if (l[q] != null) {
	            		result.addElement(l[q]);
	            	}
	            }
		    }
		}
		return result;
	}

	
	public Vector<VArc> keepArcs(Vector<VArc> data) {
		Vector<VArc> orig = new Vector<VArc>();
		for (int i=0; i<this.clips.size();i++) {
			DBox viewPort = clips.elementAt(i);
			orig.addAll(doKeepArcs(viewPort,data)); 
		}
		return orig;
	}	

	/**
	 * An arc is removed when either end point lies inside or on the border of viewPort; an arc
	 * with both ends outside is kept even if its middle crosses the box.
	 */
	private Vector<VArc> doClipArcs(DBox viewPort, Vector<VArc> tmp) {
		Vector<VArc> result = new Vector<VArc>();
		VArc a;
		DPoint s;
		DPoint e;
		for (int n=0; n<tmp.size(); n++) {
			a = tmp.elementAt(n);
			
			s = a.start;
			e = a.end;
			
			boolean sfit = (s.getX() >= viewPort.getX()
					&& s.getX() <= viewPort.getMaxX() && s.getY() >= viewPort.getY()
					&& s.getY() <= viewPort.getMaxY());
			
			boolean efit = (e.getX() >= viewPort.getX()
					&& e.getX() <= viewPort.getMaxX() && e.getY() >= viewPort.getY()
					&& e.getY() <= viewPort.getMaxY());
			
			if (!sfit && !efit) {
				result.addElement(a);
			}
		}
		return result;
	}
	/**
	 * An arc survives only when both end points lie inside or on the border; its middle is not
	 * tested.
	 */
	private Vector<VArc> doKeepArcs(DBox viewPort, Vector<VArc> tmp) {
		Vector<VArc> result = new Vector<VArc>();
		VArc a;
		DPoint s;
		DPoint e;
		for (int n=0; n<tmp.size(); n++) {
			a = tmp.elementAt(n);
			
			s = a.start;
			e = a.end;
			
			boolean sfit = (s.getX() >= viewPort.getX()
					&& s.getX() <= viewPort.getMaxX() && s.getY() >= viewPort.getY()
					&& s.getY() <= viewPort.getMaxY());
			
			boolean efit = (e.getX() >= viewPort.getX()
					&& e.getX() <= viewPort.getMaxX() && e.getY() >= viewPort.getY()
					&& e.getY() <= viewPort.getMaxY());
			
			if (sfit && efit) {
				result.addElement(a);
			}
		}
		return result;
	}
	/**
	 * Lines and arcs both go to ClipToViewPortD.clip; a null result drops the element.
	 */
	private Vector doKeep(DBox viewPort, Vector<VLine> tmp) {
		ClipToViewPortD cvp = new ClipToViewPortD(viewPort);
		
		cvp.tolerance = tolerance;
		Vector result = new Vector();
		Object o;
		Object ob;
		for (int n=0; n<tmp.size(); n++) {
                        ob = tmp.elementAt(n);
                        if(ob instanceof VLine) {
                            o = (VLine)ob;
                            o = cvp.clip((VLine)o);
                            if(o!=null) {result.addElement(o);}
                        } else if(ob instanceof VArc) {
                            o = (VArc)ob;
                            o = cvp.clip((VArc)ob);
                            if(o!=null) {result.addElement(o);}
                        }
		}
		return result;
	}
}
