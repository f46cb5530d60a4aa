/*
 * Builds a line from marks: addMark tests whether the second mark lies on a vertical line with the
 * first and stores the pair so mark1 has the larger y when vertical, or the smaller x otherwise.
 * cnt counts marks added minus removed, and isComplete reports a pair once it exceeds one.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class RLine implements Cloneable {
	public int selected=-1;
	public VCMark mark1;
	public VCMark mark2;
	public VCMark mark3;
	public VCMark mark4;
	public boolean vert=false;
	public int cnt=0;
	public double tolerance;

	public RLine(VCMark s,double tolerance) {
		this.tolerance=tolerance;
		mark1=s;
		cnt++;
	}
	public RLine clone()throws CloneNotSupportedException {
		return (RLine) super.clone();
	}
	public void removeMark(int n) {
		cnt--;
		// Removing the first mark moves mark2 into slot one, so a remaining mark is always mark1.
		if(n==0) {
			if(mark2!=null) {
				mark1=mark2;
				mark2=null;
				mark4=null;
			}else
				mark1=null;
			mark3=null;
		}else if(n==1) {
			mark2=null;
			mark4=null;
		}else if(n==2)
			mark3=null;
		else if(n==3)
			mark4=null;
		selected=-1;
	}
	public int addMark(VCMark m) {
		cnt++;
		// A third call returns 1 and leaves the marks unchanged, but cnt has already been raised.
		if(cnt>2) {
			return 1;
		}
		DPoint center1=getCenter(mark1);
		DPoint center2=getCenter(m);
		if(isOnSameVerticalLine(m)) {
			vert=true;
			if(center1.getY()<center2.getY()) {
				VCMark tmp=mark1;
				mark1=m;
				mark2=tmp;
			}else {
				mark2=m;
			}
		}else {
			vert=false;
			if(center2.getX()<center1.getX()) {
				VCMark tmp=mark1;
				mark1=m;
				mark2=tmp;
			}else {
				mark2=m;
			}
		}
		return 0;
	}
	public boolean isOnSameVerticalLine(VCMark m) {
		DPoint center1=getCenter(mark1);
		DPoint center2=getCenter(m);
		double tol=(tolerance/2);
		// The range is half-open: with tolerance 10, x2=10 gives [5,15), so x1=12 matches and
		// x1=15 does not.
		return (center1.getX()>=center2.getX()-tol && center1.getX()<center2.getX()+tol);
	}
	public boolean isOnSameHorizontalLine(VCMark m) {
		DPoint center1=getCenter(mark1);
		DPoint center2=getCenter(m);
		double tol=(tolerance/2);
		return (center1.getY()>=center2.getY()-tol && center1.getY()<(center2.getY()+tol));
	}
	public boolean isComplete() {
		return cnt>1;
	}
	public static DPoint getCenter(VCMark mk) {
		DPoint dim=getDim(mk);
		return new DPoint(mk.box.getX()+(dim.getX()/2),mk.box.getY()+(dim.getY()/2));
	}
	public static DPoint getDim(VCMark mk) {
		// Size is box width minus box x: with x=10 and width=30 this gives 20, so getCenter puts
		// the center x at 20.
		return new DPoint(mk.box.getWidth()-mk.box.getX(),mk.box.getHeight()-mk.box.getY());
	}
	public String toString() {
		String r=mark1.toString();
		if(mark2!=null)
			r+=" 2. "+mark2.toString();
		return r;
	}
}
