package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Point;
import java.util.Vector;

/**
 * Power (x) against resolution (y) points; the lookups below assume ascending y.
 */
public class PowerElement extends Vector<DPoint> {
	private static final long serialVersionUID = 87624323231L;

	public int adv_beam=0;
	public int maxBeam =0;
	
	
	public boolean pixelPlus=false;
	public boolean speedMode=false;
	
	
	// values[2] holds "x@y" pairs separated by ','
	public PowerElement(Object[] values) {
		
		if (values[0]!=null) adv_beam = (Integer) values[0]; 
		if (values[1]!=null) maxBeam = (Integer) values[1];
		if (values[2]!=null) {
			String line = (String) values[2];
			String[] s = Utils.getSeparatedValuesS(line,',');
			
			if (s != null ) {
				for (int n=0; n<s.length; n++ ) {
					String l = s[n];
					String[] val = Utils.getSeparatedValuesS(l,'@');
					if (val!=null) {
						DPoint p = new DPoint(Converter.getDouble(val[0],0.0),Converter.getDouble(val[1],0.0));
						addElement(p);
					}
				}
			}
			
		}
		if (values[3]!=null) {
			int val = (Integer) values[3]; 
			// Code 1 sets pixelPlus, 2 sets speedMode, and any other value leaves both false.
			pixelPlus=    val==1;
			speedMode =   val==2;
		}
	}
	
	/**
	 * Returns -1 when empty. Without a match within tol, it takes the smaller of this entry's
	 * power and the previous entry's; the previous one is ignored when it is missing or not
	 * positive.
	 */
	public double getPowerByRes (double res, double tol) {
		double ret = -1;
		if (size() <= 0) return ret;
		Point p = getLeftIndex(res,tol);
		int index = p.x;
		if (p.y<=tol) {
			// resolution found
			DPoint e = elementAt(index);
			ret = e.getX();
			
		} else {
			DPoint e = elementAt(index);
			double pr = e.getX();
			double pl = -1;
			try {
				// At index 0 this throws, which leaves pl at -1.
				DPoint l = elementAt(index-1); 
				pl = l.getX();
			} catch (Exception e1 ) {}
			if (pl<=0) {
				ret = pr;
			} else if ( pr < pl ) {
				ret = pr;
			} else  {
				ret = pl;
			}
		}	
		return ret;
	}
 	
	/**
	 * x is the first index whose y is within delta of res or above it, and y is 0 for a match
	 * within delta, else that distance rounded up to int. Beyond the last entry it returns the last index with distance 0, which
	 * counts as a match.
	 */
	private Point getLeftIndex (double res, double delta) {
		DPoint lb = firstElement();
		double diff = Math.abs(lb.getY()-res);
		if ((diff<=delta) || res < lb.getY()) return new Point(0,0);

		for (int n=0; n<size(); n++) {
			DPoint e = elementAt(n);
			diff = Math.abs(e.getY()-res);
			if ((diff<=delta) || (res < e.getY()) ) return new Point(n, diff<=delta ? 0 : (int) Math.ceil(diff));
		}
		return new Point(size()-1,0);
	}
}
