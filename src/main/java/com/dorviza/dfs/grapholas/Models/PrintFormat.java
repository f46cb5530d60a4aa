package com.dorviza.dfs.grapholas.Models;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One run of text drawn plain or bold, or an icon that carries no text.
 */
public class PrintFormat {
	public static final int PLAIN = 0;
	public static final int BOLD  = 1;
	public static final int ICON  = 2;
	
	String s;
	int mode=0;
	
	
	
	public PrintFormat(String s) {
		this(s,PLAIN);
	}
	
	public PrintFormat (String s, int mode ) {
		this.mode = mode;
		this.s=s;
	}
	
	/**
	 * The prefix grows one character at a time until its width reaches w, so the returned first
	 * part already reaches w. A run that fits whole gives {a copy of this, empty run}. With atWord the
	 * result is null when no break point is found.
	 */
	public PrintFormat[] split (Graphics g, int w, Font used, Font bold, boolean atWord) {
		PrintFormat[] ret = new PrintFormat[2];
		int idx=0;
		for (int n=0; n<s.length(); n++) {
			PrintFormat r = new PrintFormat(s.substring(0,idx),mode);
			int len = r.getSize(g,used,bold,0);
			if (len >= w) {
				if (atWord) {
					// search back to the last ' ', '_' or '-'
					ret = getBack(r,n);
				} else {
					ret[0] = r;
					ret[1] = new PrintFormat(s.substring(idx,s.length()),mode);
				}
				return ret;		
			}
			idx++;
		}

		ret[0] = new PrintFormat(s,mode);
		ret[1] = new PrintFormat("",mode);
		return ret;
	}
	
	/**
	 * Sets the font of g as a side effect; icons measure icw, and unknown modes measure 0.
	 */
	public int getSize (Graphics g, Font used, Font bold, int icw) {
		int res=0;
		switch (mode) {
			case PLAIN : {
				g.setFont(used);
				FontMetrics fm = g.getFontMetrics();
				res = fm.stringWidth(s);
				break;
			}
			case BOLD : {
				g.setFont(bold);
				FontMetrics fm = g.getFontMetrics();
				res = fm.stringWidth(s);

				break;
			}
			
			case ICON : {
				res = icw;
				break;
			}
			
			default : break;
		}
		
		return res;
	}
	
	
	/**
	 * Only the back half of the prefix is searched; a length of 10 checks indexes 9 down to 5. The
	 * separator starts the second part.
	 */
	private PrintFormat[] getBack (PrintFormat format, int n) {
		int index=n; PrintFormat[] ret=null ;
		int h = format.s.length()/2;
		index--;
		for (; index>=h; index--) {
			if ((format.s.charAt(index)==' ') || (format.s.charAt(index)=='_') || (format.s.charAt(index)=='-') ) {
				ret = new PrintFormat[2];
				ret[0] = new PrintFormat(format.s.substring(0,index),format.mode);
				ret[1] = new PrintFormat(s.substring(index,s.length()),format.mode);
				break;
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		if (mode==PLAIN) return "<PLAIN>|" + s + "|";
		if (mode==BOLD)  return "<BOLD>|" + s + "|";
		return "<ICON>";
	}
}
