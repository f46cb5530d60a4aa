package com.dorviza.dfs.grapholas.Gui.Plugins;

public class dVector implements Cloneable {
	
	double x, y, w, h;
	double onePix = 0.01;
	double sign;
	boolean first;
	int tmp;
	
	
	public dVector() {
		this(0, 0, 0, 0, 0.01);
	}
	
	
	public dVector(double x, double y, double w, double h, double onePix) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.onePix = onePix;
		this.sign = 1;
	}
	
	
	public dVector clone() throws CloneNotSupportedException {
		return (dVector) super.clone();
	}
	
	/**
	 * if w or h < 0
	 *   set the start back to the real start and
	 *   change w or h to positive values
	 */
	public void normalize() {
		// A width within onePix counts as zero, so the vector is treated as vertical and only h is
		// flipped. For example x=10, w=-4 becomes x=6, w=4 with sign -1.
		boolean hor = Math.abs(w) > onePix;
		if(hor) {
			if(w < 0) {
				x = x + w;
				w = w * -1;
				sign = -1;
			}
		}
		else {
			if( h < 0) {
				y = y + h;
				h = -1 * h;
				sign = -1;
			}
		}
	}
	
		
	/**
	 * Find the the intersection of two lines
	 * @param x1 start of vector 1
	 * @param w1 width of vector 1
	 * @param x2 start of vector 2
	 * @param w2 width of vector 2
	 * @param neg2 set to true if the second vector was reversed
	 * @return dVector with common part
	 */
	public dVector findCommonPart(double x1, double w1, double x2, double w2, boolean neg2) {
		
		double e2 = x2 + w2;	//end of second vector
		double e1 = x1 + w1;	//end of first vector
		double diff = x2 - x1;
		dVector p = new dVector();
		// first is true when the second vector starts at or after x1 and was not reversed, or
		// starts before x1 and was reversed.
		p.first = (diff >= 0 && !neg2) || (diff < 0 && neg2);
		// Widths are expected to be non-negative, so the overlap begins at the later start. With
		// x1=0, w1=10, x2=-3, w2=5 the result is x=0, w=2. With no overlap, w stays 0.
		if(diff <= 0) {		//v2 starts at or before x1
			diff = e2 - x1;
			p.x = x1;
			if(diff >= w1)				//w is larger or equal to the original
				p.w = w1;
			else if(diff > 0)			//w is smaller and > 0
				p.w = diff;
		}
		else {
			diff = e1 - x2;
			p.x = x2;
			if(diff >= w2)				//w is larger or equal to the original
				p.w = w2;
			else if(diff > 0)			//w is smaller and > 0
				p.w = diff;
		}
		return p;
	}
	
	
	/**
	 * Find the common part of this vector and another one
	 * @param iv2 Vector 2
	 * @param tolerance maximum distance between the two lines
	 * @return common dVector if there is one, otherwise null
	 */
	public dVector findCommon(dVector iv2,double tolerance) {
		
		dVector over = new dVector();
		dVector res = null;
		// The axis is chosen from this vector alone, and iv2 is taken to lie on the same axis.
		boolean hor = Math.abs(w) > onePix;
		if(hor) {
			if(Math.abs(y - iv2.y) <= tolerance) {
				over = findCommonPart(x, w, iv2.x, iv2.w, (iv2.sign < 0));
				// In the vertical case the overlap's x and w hold a y position and a height. An
				// overlap no longer than onePix gives null.
				if(Math.abs(over.w) > onePix) {
					res = new dVector(over.x, y, over.w, 0, onePix);
					// The sign comes from iv2, not from this vector.
					res.sign = iv2.sign;
					res.first = over.first;
				}
			}
		}
		else {
			if(Math.abs(x - iv2.x) <= tolerance) {
				over = findCommonPart(y, h, iv2.y, iv2.h, (iv2.sign < 0));
				if(Math.abs(over.w) > onePix) {
					res = new dVector(x, over.x, 0, over.w, onePix);
					res.sign = iv2.sign;
					res.first = over.first;
				}
			}
		}
		return res;
	}
	
	
	
	public String toString() {
		return "dVector " + x + ", " + y + " w=" + w + " h=" + h + " sign=" + sign + " first=" + first + " tmp=" + tmp; 
	}
}
