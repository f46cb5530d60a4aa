/*
 * Clips double-precision VLine objects against a DBox viewport, keeping the inside part (clip) or
 * the outside parts (clipNegative) by intersecting them with the viewport edges. Edge and
 * containment tests are widened by tolerance, so an intersection computed a little off an edge
 * still counts as on the viewport. The constructor builds the four edges once. Each clip call
 * intersects the line with all of them via schnittPunkt, filters the results with isValid and uses
 * the line's direction to choose which end to replace. The VArc overload only passes arcs through
 * whole.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;

public class ClipToViewPortD {
	
	DBox vp;
	VLine vpls[];
	
	/**
	 * Margin added around the viewport in containment and on-line tests; with vp from x 0 to 10,
	 * points up to 10.003 still count as inside.
	 */
	public double tolerance=0.003;
	
	public ClipToViewPortD(DBox vp){
		this.vp=vp;
		vpls=new VLine[4];
		// oben
		// rechts
		// unten
		// links

		int origin=0;
		int wf=-1;
		
		// Edges in y-up order: 0 at getMaxY, 1 at getMaxX, 2 at getY, 3 at getX; the switch
		// statements in clip and clipNegative index these.
		vpls[0]=new VLine(new DPoint(vp.getX(),vp.getMaxY()),new DPoint(vp.getMaxX(),vp.getMaxY()),1,0,origin,wf);
		vpls[1]=new VLine(new DPoint(vp.getMaxX(),vp.getY()),new DPoint(vp.getMaxX(),vp.getMaxY()),1,0,origin,wf);
		vpls[2]=new VLine(new DPoint(vp.getX(),vp.getY()),new DPoint(vp.getMaxX(),vp.getY()),1,0,origin,wf);
		vpls[3]=new VLine(new DPoint(vp.getX(),vp.getY()),new DPoint(vp.getX(),vp.getMaxY()),1,0,origin,wf);
	}

	/**
	 * Clippt eine Linie an der ViewPort-Grenze.
	 * Schneidet alles weg, was ausserhalb des ViewPorts liegt.
	 */
	public VLine clip(VLine l){
		VLine ret=null;
		double ls=l.start.getX();
		double lsy=l.start.getY();
		double le=l.end.getX();
		double ley=l.end.getY();

		// ViewPort um die Toleranz erweitert
		DBox tolerantBox=new DBox(vp.getX()-tolerance,vp.getY()-tolerance,vp.getWidth()+2*tolerance,vp.getHeight()+2*tolerance);
		double vpe=tolerantBox.getMaxX();
		double vpey=tolerantBox.getMaxY();;
		if(ls>=tolerantBox.getX() && ls <vpe && le>=tolerantBox.getX() && le<vpe && lsy>=tolerantBox.getY() && lsy<vpey && ley>=tolerantBox.getY() && ley<vpey) return l;

		if(isOutside(l)) return null;
		// xdir means the line runs toward larger x, ydir toward larger y.
		boolean xdir=l.start.getX()<=l.end.getX();
		boolean ydir=l.start.getY()<=l.end.getY();
		int cnt=0;
		DPoint knownS[]=new DPoint[4];
		// The copy keeps pen, mode, origin, workflow and the selected flag, as every rebuilt line
		// in this method does.
		ret=new VLine(new DPoint(l.start.getX(),l.start.getY()),new DPoint(l.end.getX(),l.end.getY()),l.getPen(),l.mode, l.origin, l.workflow);
		ret.selected=l.selected;

		for(int n=0;n<vpls.length;n++){
			double s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l) && isUnknown(knownS,s[0],s[1])){
				boolean keepStart=false;
				// ermittelte welcher Teil x und y der Punkte behalten werden muss.
				switch(n){
				// Keep the start when it lies inside that edge: against the getMaxY edge, a line
				// running toward larger y starts below it and keeps its start up to the
				// intersection.
				case 0: if(ydir) keepStart=true;break;
				case 1: if(xdir)keepStart=true;break;
				case 2: if(!ydir)keepStart=true;break;
				case 3:	if(!xdir)keepStart=true;break;
				}
				try{
				knownS[cnt++]=new DPoint(s[0],s[1]);
				if(keepStart){ 
					// Trims ret rather than l, so a second intersection shortens the other end of
					// the already cut line.
					ret=new VLine(new DPoint(ret.start.getX(),ret.start.getY()),new DPoint(s[0],s[1]),l.getPen(),l.mode, l.origin, l.workflow);
					ret.selected=l.selected;
				}
				else {
					ret=new VLine(new DPoint(s[0],s[1]),new DPoint(ret.end.getX(),ret.end.getY()),l.getPen(),l.mode, l.origin, l.workflow);
					ret.selected=l.selected;
				}
				}
				catch(Exception ex){
					// Any exception prints the line and stops the JVM with status 1.
					System.out.println("Algorythm error : l="+l);
					System.exit(1);
				}
				if(cnt>=4) return ret;
			}
		}
		// With fewer than two intersections and both endpoints outside, e.g. a line grazing a
		// corner, nothing is visible.
		if(cnt<2){
			boolean s=isInVp(ls,lsy);
			boolean e=isInVp(le,ley);
			if((!s)&(!e)) return null;
		}
		return ret;
	}
	
	/**
	 * Returns the arc itself when both endpoints are strictly inside the viewport without
	 * tolerance, and null in every other case.
	 */
	public VArc clip(VArc l){
		VArc ret=null;
		double ls=l.start.getX();
		double lsy=l.start.getY();
		double le=l.end.getX();
		double ley=l.end.getY();
		double vpe=vp.getMaxX();
		double vpey=vp.getMaxY();;
		if(ls>=vp.getX() && ls <vpe && le>=vp.getX() && le<vpe && lsy>=vp.getY() && lsy<vpey && ley>=vp.getY() && ley<vpey) return l;

		return ret;
	}

	
	/**
	 * Inclusive test against the viewport widened by tolerance on all four sides.
	 */
	private boolean isInVp(double x, double y){
		double dif=vp.getY()-tolerance-y;
		boolean bottom=dif<=0;
		dif=vp.getMaxY()+tolerance-y;
		boolean top=dif>=0;
		dif=vp.getX()-tolerance-x;
		boolean left=dif<=0;
		dif=vp.getMaxX()+tolerance-x;
		boolean right=dif>=0;
		return left&&right&&bottom&&top;
	}

	/**
	 * The point must lie inside the tolerant viewport and inside l's bounding box widened by
	 * tolerance, so horizontal or vertical lines whose computed intersection lands slightly off
	 * still pass.
	 */
	private boolean isValid(double sx, double sy, VLine l){
		boolean isInVP=isInVp(sx,sy);

		if(isInVP){
			double stx=l.start.getX();
			double ex=l.end.getX();
			if(stx>ex){double h=stx;stx=ex;ex=h;}
			double sty=l.start.getY();
			double ey=l.end.getY();
			if(sty>ey){double h=sty;sty=ey;ey=h;}
			boolean x=(sx>=stx-tolerance && sx<=ex+tolerance);
			boolean y=(sy>=sty-tolerance && sy<=ey+tolerance);
			boolean isOnLine= (x&y);
			return (isInVP&isOnLine);
		}
		return false;
	}

	/**
	 * Exact double comparison; null slots are skipped.
	 */
	public boolean isUnknown(DPoint p[], double x,double y){
		for(int n=0;n<p.length;n++){
			if(p[n]!=null&&p[n].getX()==x && p[n].getY()==y) return false;
		}
		return true;
	}
	
	/**
	 * Clippt eine Linie an der ViewPort-Grenze.
	 * Schneidet aber alles weg, was innerhalb des ViewPorts liegt.
	 */
	public VLine[] clipNegative(VLine l){
		// Returns null for a line inside the viewport, the unchanged line in ret[0] when wholly
		// outside, else up to two outer pieces cut from l.
		VLine ret[]=new VLine[2];
		ret[0]=l;
		double ls=l.start.getX();
		double lsy=l.start.getY();
		double le=l.end.getX();
		double vpe=vp.getMaxX();
		double ley=l.end.getY();
		double vpey=vp.getMaxY();;
		// This inside test uses the plain viewport without tolerance, unlike clip.
		if(ls>=vp.getX() && ls <vpe && le>=vp.getX() && le<vpe && lsy>=vp.getY() && lsy<vpey && ley>=vp.getY() && ley<vpey) return null;
		if(isOutside(l)) return ret;
		boolean xdir=l.start.getX()<=l.end.getX();
		boolean ydir=l.start.getY()<=l.end.getY();
		int cnt=0;
		DPoint knownS[]=new DPoint[2];
		for(int n=0;n<vpls.length;n++){
			double s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l) && isUnknown(knownS,s[0],s[1])){
				boolean keepStart=false;
				// ermittelte welcher Teil x und y der Punkte behalten werden muss.
				switch(n){
				// Inverse of clip: against the getMaxY edge the start is kept when the line runs
				// toward smaller y, since the start then lies above the viewport.
				case 0: if(!ydir) keepStart=true;break;
				case 1: if(!xdir)keepStart=true;break;
				case 2: if(ydir)keepStart=true;break;
				case 3:	if(xdir)keepStart=true;break;
				}
				try{
					knownS[cnt]=new DPoint(s[0],s[1]);
					if(keepStart)  ret[cnt++]=new VLine(new DPoint(l.start.getX(),l.start.getY()),new DPoint(s[0],s[1]),l.getPen(),l.mode, l.origin, l.workflow);
					else ret[cnt++]=new VLine(new DPoint(s[0],s[1]),new DPoint(l.end.getX(),l.end.getY()),l.getPen(),l.mode, l.origin, l.workflow);
				}
				catch(Exception ex){
					System.out.println("Algorythm error : l="+l);
					System.exit(1);
				}
				if(cnt>=2) return ret;
			}
		}
		return ret;
	}
	
	public boolean isOutside(VLine l){
		for(int n=0;n<vpls.length;n++){
			double s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l)) return false;
		}
		return true;
	}
	
	/**
	 * Intersection of the infinite lines through l1 and l2 in slope-intercept form, unrounded; a
	 * line whose getWidth() is 0 keeps slope 10000000000.0, avoiding a division by zero.
	 */
	public double[] schnittPunkt(VLine l1, VLine l2){
		double m1=10000000000.0;
		if(l1.getWidth()!=0)
			m1=(l1.end.getY()-l1.start.getY())/((double)l1.end.getX()-l1.start.getX());
		double m2=10000000000.0;
		if(l2.getWidth()!=0)
			m2=(l2.end.getY()-l2.start.getY())/((double)l2.end.getX()-l2.start.getX());
		double l1y=l1.start.getY();
		double l2y=l2.start.getY();
		double n1=l1y-(m1*l1.start.getX());
		double n2=l2y-(m2*l2.start.getX());
		double x=(n2-n1)/(m1-m2);
		double y=m1*x+n1;
		double ret[]=new double[2];
		ret[0]=x;
		ret[1]=y;
		return ret;
	}
	

}
