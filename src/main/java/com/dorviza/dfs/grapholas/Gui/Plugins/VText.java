/*
 * Holds one text item: the string, a start point, the sizes fs and fw, an angle, a pen, a font and
 * an orientation. It also has public mirror flags and an end point that callers may set after
 * construction.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VText implements Cloneable {

	public DPoint start;
	public String text;
	public double fs;
	public double fw;  // Font width
	public double ang;
	public int pen=-1;
	String label;

	public DPoint end=null;
	public boolean xmirr=false, ymirr=false;
	public int orientation;
	int font=0;
	

	public VText(String text,double fs,double fw,double ang,DPoint p,int ch,int font, int orientation) {
		this(text,fs,fw,ang,p,"",ch,font,orientation);
	}
	
	public VText(String text,double fs,double fw,double ang,DPoint p,String l,int ch,int font, int orientation) {
		this.start=p;
		this.orientation=orientation;
		this.text=text;
		this.fs=fs;
		this.fw=fw;
		this.ang=ang;
		label=l;
		this.pen=ch;
		this.font=font;
	}
	
	public String toString() {
		return label+" VText start="+start+" fs="+fs+" ang="+ang+" text="+text+" pen="+pen;
	}

	
	/**
	 * This is a shallow copy, so the start and end DPoint objects are shared with the original.
	 */
	public VText clone() throws CloneNotSupportedException { return (VText)super.clone(); }
}
