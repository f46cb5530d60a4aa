package com.dorviza.dfs.grapholas.Gui.Plugins;

public class iVector implements Cloneable {
	
	int x, y, w, h;
	int sign;
	boolean first;
	int tmp;
	
	
	public iVector() {
		this(0, 0, 0, 0);
	}
	
	
	public iVector(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		sign = 1;
	}
	
	
	public iVector clone() throws CloneNotSupportedException {
		return (iVector) super.clone();
	}
	
	/**
	 * if w or h < 0
	 *   set the start back to the real start and
	 *   change w or h to positive values
	 */
	public void normalize() {
		// Only an exact zero width means vertical. For example y=5, h=-3 becomes y=2, h=3 with
		// sign -1.
		if(w != 0) {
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
	 * @return iVector with common part
	 */
	public iVector findCommonPart(int x1, int w1, int x2, int w2, boolean neg2) {
		
		int e2 = x2 + w2;	//end of second vector
		int e1 = x1 + w1;	//end of first vector
		int diff = x2 - x1;
		iVector p = new iVector();
		// first is true when the second vector starts at or after x1 and was not reversed, or
		// starts before x1 and was reversed.
		p.first = (diff >= 0 && !neg2) || (diff < 0 && neg2);
		// Widths are expected to be non-negative. With x1=0, w1=10, x2=4, w2=10, e1 is 10, so the
		// result is x=4, w=6.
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
	 * @return common iVector if there is one, otherwise null
	 */
	public iVector findCommon(iVector iv2, int tolerance) {
		
		iVector over = new iVector();
		iVector res = null;
		if(w != 0) {
			if(Math.abs(y - iv2.y) <= tolerance) {
				over = findCommonPart(x, w, iv2.x, iv2.w, (iv2.sign < 0));
				// Disjoint or merely touching ranges leave w at 0, so only a real overlap returns
				// a result. Otherwise null is returned.
				if(over.w > 0) {
					res = new iVector(over.x, y, over.w, 0);
					res.sign = iv2.sign;
					res.first = over.first;
				}
			}
		}
		else {
			if(Math.abs(x - iv2.x) <= tolerance) {
				over = findCommonPart(y, h, iv2.y, iv2.h, (iv2.sign < 0));
				if(over.w > 0) {
					// In the vertical case the overlap's x and w hold a y position and a height.
					// The result takes the sign of iv2.
					res = new iVector(x, over.x, 0, over.w);
					res.sign = iv2.sign;
					res.first = over.first;
				}
			}
		}
		return res;
	}
	
	
	
	public String toString() {
		return "iVector " + x + ", " + y + " w=" + w + " h=" + h + " sign=" + sign + " first=" + first; 
	}
}
