/*
 * Clips integer lines against a rectangular viewport, keeping either the part inside (clip,
 * clipLE) or the parts outside (clipNegative). The constructor builds the four edge lines once.
 * Each clip call first tries to accept or reject the whole line. It then intersects the line with
 * every edge via schnittPunkt and keeps only intersections that isValid places inside the viewport
 * and within the line's extent. The line's direction decides which endpoint each kept intersection
 * replaces, and the switch statements rely on the fixed edge order in vpls.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Point;

public class ClipToViewPort {
	
	IBox vp;
	/**
	 * Edges in fixed order: 0 top at getY, 1 right at getMaxX, 2 bottom at getMaxY, 3 left at
	 * getX; the switch statements in the clip methods index these.
	 */
	Line vpls[];
	
	public ClipToViewPort(IBox vp){
		this.vp=vp;
		vpls=new Line[4];
		// oben
		vpls[0]=new Line(new Point(vp.getX(),vp.getY()),vp.getWidth(),0,0,1);
		// rechts
		vpls[1]=new Line(new Point(vp.getMaxX(),vp.getY()),0,vp.getHeight(),0,1);
		// unten
		vpls[2]=new Line(new Point(vp.getX(),vp.getMaxY()),vp.getWidth(),0,0,1);
		// links
		vpls[3]=new Line(new Point(vp.getX(),vp.getY()),0,vp.getHeight(),0,1);
	}

	/**
	 * Clippt eine Linie an der ViewPort-Grenze.
	 * Schneidet alles weg, was ausserhalb des ViewPorts liegt.
	 */
	public Line clipLE(Line l){
		Line ret=null;
		int ls=l.start.x;
		int lsy=l.start.y;
		int le=l.getXEnd();
		int vpe=vp.getMaxX();
		int ley=l.getYEnd();
		int vpey=vp.getMaxY();;
		// Both endpoints inside the viewport, max edges included, so the original object is
		// returned unchanged.
		if(ls>=vp.getX() && ls <=vpe && le>=vp.getX() && le<=vpe && lsy>=vp.getY() && lsy<=vpey && ley>=vp.getY() && ley<=vpey)
			return l;
		// No edge intersection lies on the line inside the viewport, so nothing of it is visible.
		if(isOutside(l,vp)) return null;
		// Screen coordinates: xdir means the line runs right, ydir means it runs down toward
		// larger y.
		boolean xdir=l.start.x<=l.getXEnd();
		boolean ydir=l.start.y<=l.getYEnd();
		int cnt=0;
		// Remembers intersections already applied, so a corner reached by two edges shortens the
		// line only once.
		Point knownS[]=new Point[4];
		ret=new Line(new Point(l.start.x,l.start.y),new Point(l.getXEnd(),l.getYEnd()),l.pen);

		for(int n=0;n<vpls.length;n++){
			int s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l) && isUnknown(knownS,s[0],s[1])){
				boolean keepStart=false;
				// ermittelte welcher Teil x und y der Punkte behalten werden muss.
				switch(n){
				// Keep the start when it lies on the inner side of that edge, e.g. a line from
				// (5,20) to (5,-10) against a top edge at y=0 runs up, so it becomes (5,20) to
				// (5,0).
				case 0: if(!ydir) keepStart=true;break;
				case 1: if(xdir)keepStart=true;break;
				case 2: if(ydir)keepStart=true;break;
				case 3:	if(!xdir)keepStart=true;break;
				}
				try{
				knownS[cnt++]=new Point(s[0],s[1]);
				// Each replacement trims ret rather than l, so a second intersection cuts the
				// other end of the already shortened line.
				if(keepStart) ret=new Line(new Point(ret.start.x,ret.start.y),new Point(s[0],s[1]),l.pen);
				else ret=new Line(new Point(s[0],s[1]),new Point(ret.getXEnd(),ret.getYEnd()),l.pen);
				}
				catch(Exception ex){
					// Any exception here prints the line and terminates the JVM with status 1.
					System.out.println("Algorythm error : l="+l);
					System.exit(1);
				}
				if(cnt>=4) return ret;
			}
		}
		// With fewer than two intersections, a visible piece needs an endpoint inside; a line from
		// outside that only touches a corner gives one intersection and is dropped.
		if(cnt<2){
			boolean s=isInVp(ls,lsy);
			boolean e=isInVp(le,ley);
			if((!s)&(!e)) return null;
		}
		return ret;
	}

	
	
	/**
	 * Clippt eine Linie an der ViewPort-Grenze.
	 * Schneidet alles weg, was ausserhalb des ViewPorts liegt.
	 */
	public Line clip(Line l){
		// Same algorithm as clipLE, except the fast accept treats points on getMaxX or getMaxY as
		// outside, so such lines go through edge intersection.
		Line ret=null;
		int ls=l.start.x;
		int lsy=l.start.y;
		int le=l.getXEnd();
		int vpe=vp.getMaxX();
		int ley=l.getYEnd();
		int vpey=vp.getMaxY();;
		if(ls>=vp.getX() && ls <vpe && le>=vp.getX() && le<vpe && lsy>=vp.getY() && lsy<vpey && ley>=vp.getY() && ley<vpey) return l;
		if(isOutside(l,vp)) return null;
		boolean xdir=l.start.x<=l.getXEnd();
		boolean ydir=l.start.y<=l.getYEnd();
		int cnt=0;
		Point knownS[]=new Point[4];
		ret=new Line(new Point(l.start.x,l.start.y),new Point(l.getXEnd(),l.getYEnd()),l.pen);

		for(int n=0;n<vpls.length;n++){
			int s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l) && isUnknown(knownS,s[0],s[1])){
				boolean keepStart=false;
				// ermittelte welcher Teil x und y der Punkte behalten werden muss.
				switch(n){
				case 0: if(!ydir) keepStart=true;break;
				case 1: if(xdir)keepStart=true;break;
				case 2: if(ydir)keepStart=true;break;
				case 3:	if(!xdir)keepStart=true;break;
				}
				try{
				knownS[cnt++]=new Point(s[0],s[1]);
				if(keepStart) ret=new Line(new Point(ret.start.x,ret.start.y),new Point(s[0],s[1]),l.pen);
				else ret=new Line(new Point(s[0],s[1]),new Point(ret.getXEnd(),ret.getYEnd()),l.pen);
				}
				catch(Exception ex){
					System.out.println("Algorythm error : l="+l);
					System.exit(1);
				}
				if(cnt>=4) return ret;
			}
		}
		if(cnt<2){
			boolean s=isInVp(ls,lsy);
			boolean e=isInVp(le,ley);
			if((!s)&(!e)) return null;
		}
		return ret;
	}
	
	private boolean isInVp(int x, int y){
		return x>=vp.getX() && x<=vp.getMaxX() && y>=vp.getY() && y<=vp.getMaxY();
	}

	/**
	 * schnittPunkt works on infinite lines, so an intersection counts only if it lies in the
	 * viewport, edges included, and inside the bounding box of l, whose corners are sorted first.
	 */
	private boolean isValid(int sx, int sy, Line l){
		boolean isInVP=isInVp(sx,sy);

		if(isInVP){
			int stx=l.start.x;
			int ex=l.getXEnd();
			if(stx>ex){int h=stx;stx=ex;ex=h;}
			int sty=l.start.y;
			int ey=l.getYEnd();
			if(sty>ey){int h=sty;sty=ey;ey=h;}
			boolean x=(sx>=stx && sx<=ex);
			boolean y=(sy>=sty && sy<=ey);
			boolean isOnLine= (x&y);
			return (isInVP&isOnLine);
		}
		return false;
	}

	/**
	 * Exact coordinate match; null slots are skipped, so a partly filled array works.
	 */
	public boolean isUnknown(Point p[], int x,int y){
		for(int n=0;n<p.length;n++){
			if(p[n]!=null&&p[n].x==x && p[n].y==y) return false;
		}
		return true;
	}
	
	/**
	 * Clippt eine Linie an der ViewPort-Grenze.
	 * Schneidet aber alles weg, was innerhalb des ViewPorts liegt.
	 */
	public Line[] clipNegative(Line l){
		// Returns up to two outside pieces: ret[0] starts as l so a line wholly outside comes back
		// whole, and a line wholly inside gives null.
		Line ret[]=new Line[2];
		ret[0]=l;
		int ls=l.start.x;
		int lsy=l.start.y;
		int le=l.getXEnd();
		int vpe=vp.getMaxX();
		int ley=l.getYEnd();
		int vpey=vp.getMaxY();;
		if(ls>=vp.getX() && ls <vpe && le>=vp.getX() && le<vpe && lsy>=vp.getY() && lsy<vpey && ley>=vp.getY() && ley<vpey) return null;
		if(isOutside(l,vp)) return ret;
		boolean xdir=l.start.x<=l.getXEnd();
		boolean ydir=l.start.y<=l.getYEnd();
		int cnt=0;
		Point knownS[]=new Point[2];
		for(int n=0;n<vpls.length;n++){
			int s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l) && isUnknown(knownS,s[0],s[1])){
				boolean keepStart=false;
				// ermittelte welcher Teil x und y der Punkte behalten werden muss.
				switch(n){
				// Choices are the inverse of clip: against the top edge the start is kept when the
				// line runs down, because the start then lies above the viewport.
				case 0: if(ydir) keepStart=true;break;
				case 1: if(!xdir)keepStart=true;break;
				case 2: if(!ydir)keepStart=true;break;
				case 3:	if(xdir)keepStart=true;break;
				}
				try{
					knownS[cnt]=new Point(s[0],s[1]);
					// Both pieces are cut from the original l, so with two intersections they are
					// the two separate outer ends.
					if(keepStart)  ret[cnt++]=new Line(new Point(l.start.x,l.start.y),new Point(s[0],s[1]),l.pen);
					else ret[cnt++]=new Line(new Point(s[0],s[1]),new Point(l.getXEnd(),l.getYEnd()),l.pen);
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
	
	/**
	 * True when no edge yields an intersection that isValid accepts.
	 */
	public boolean isOutside(Line l, IBox vp){
		for(int n=0;n<vpls.length;n++){
			int s[]=schnittPunkt(l,vpls[n]);
			if(isValid(s[0],s[1],l)) return false;
		}
		return true;
	}
	
	/**
	 * Intersection of the infinite lines through l1 and l2 in slope-intercept form, rounded to
	 * integers.
	 */
	public int[] schnittPunkt(Line l1, Line l2){
		// A zero-width line keeps this very large slope, avoiding a division by zero.
		double m1=10000000000.0;
		if(l1.width!=0)
			m1=((double)l1.getYEnd()-l1.start.y)/((double)l1.getXEnd()-l1.start.x);
		double m2=10000000000.0;
		if(l2.width!=0)
			m2=((double)l2.getYEnd()-l2.start.y)/((double)l2.getXEnd()-l2.start.x);
		double l1y=l1.start.y;
		double l2y=l2.start.y;
		double n1=l1y-(m1*l1.start.x);
		double n2=l2y-(m2*l2.start.x);
		double x=(n2-n1)/(m1-m2);
		double y=m1*x+n1;
		int ret[]=new int[2];
		// Adding 0.5 before the int cast rounds half up for non-negative values: 3.5 gives 4, 3.4
		// gives 3.
		ret[0]=(int)(x+0.5);
		ret[1]=(int)(y+0.5);
		return ret;
	}
	

}
