/*
 * Lays out short marked-up messages for drawing, where <B>…</B> marks bold text, <UVIcon> marks an
 * icon of a given width and <VAL> marks a value slot. Text is cut into tokens or runs by the
 * splitLine methods and measured with font metrics from an offscreen image. It is then either
 * wrapped into plain line strings by createTextLines, or shrunk and wrapped into a box by
 * paintIntoBox through test2, printIntoSquare and addOneElementsToLines. The box layout keeps the
 * row being filled in an instance field, which printIntoSquare resets before each layout.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class Printf {
	/**
	 * These tags are compared with equalsIgnoreCase in the token-based methods, but
	 * splitLine(String) finds <B>, </B> and <UVIcon> with indexOf, so only this exact case is
	 * recognised there.
	 */
	public static final String valIdent  = "<VAL>";
	public static final String iconIdent = "<UVIcon>";
	public static final String boldIdent = "<B>";
	public static final String boldEndIdent = "</B>";


	public Printf() {
		
	}
	
	/**
	 * Joins the tokens from splitLine(s,true) with one space after each, replacing each <VAL>
	 * token with the next entry of values in order, so the result ends in a space.
	 */
	public String print (String s, String[] values) {
		String res ="";
		int ptr=0;
		String[] t = splitLine(s,true);
		if (t != null) {
			for (int n=0; n<t.length; n++) {
				if (t[n].equalsIgnoreCase(valIdent)) {
					// Running out of values ends the output at the first unfilled <VAL>, and all
					// later tokens are dropped.
					if (ptr>=values.length) return res;
					res+=values[ptr] + " ";
					ptr++;
				} else {
					res+=t[n] + " ";
				}
			}
		}
		return res;
	}
	
	/**
	 * Rewrites the markup as HTML: icon tags are dropped, bold tags pass through and other tokens
	 * get a trailing space. Null or empty input comes back unchanged, because splitLine returns
	 * null for it.
	 */
	public String printHtml (String s) {
		String[] o = splitLine(s,true);
		
		String res=s;
		
		if (o != null ) {
			res="<HTML>";
			for (int n=0; n<o.length; n++) {
				if (o[n].equalsIgnoreCase(iconIdent)) {
					res+="";
				} else if (o[n].equalsIgnoreCase("<B>" )) {
					res+="<B>";
				} else if (o[n].equalsIgnoreCase("</B>")) {
					res+="</B>";
				} else {
					res+=o[n]+ " ";
				}
			}
			res+="</HTML>";
		}
		return res;
	}
		
		
	/**
	 * Turns markup into runs in two passes. The first splits into plain and bold runs at <B>…</B>.
	 * The second cuts each run at <UVIcon> into text runs of the same mode and empty ICON runs.
	 * Null or empty text gives null.
	 */
	public static Vector<PrintFormat> splitLine (String text) {
		if ((text==null) || (text.length()<=0)) return null;
		Vector<PrintFormat> r = new Vector<PrintFormat>();
		String t = text;
		while (t.length()>0) {
			int idx = t.indexOf(boldIdent);
			if (idx>=0) {
				if (idx>0) r.addElement(new PrintFormat(t.substring(0,idx)));
				t= t.substring(idx+boldIdent.length(), t.length());
				int idxe = t.indexOf(boldEndIdent);
				// With no </B> after the tag, or an empty bold part, only the <B> itself is
				// consumed and the loop goes on with the rest of the text.
				if (idxe>0) {
					r.addElement(new PrintFormat(t.substring(0,idxe),PrintFormat.BOLD));
					t= t.substring(idxe+boldEndIdent.length(), t.length());					
				}
				
			} else {
				r.addElement(new PrintFormat(t));
				t = "";
			}
		}
		// split by icon
		Vector<PrintFormat> res = new Vector<PrintFormat>();
		for (int n=0; n<r.size(); n++) {
			PrintFormat p = r.elementAt(n);
			t = p.s;
			while (t.length()>0) {
				int idx = t.indexOf(iconIdent);
				if (idx>=0) {
					if (idx>0) res.addElement(new PrintFormat(t.substring(0,idx),p.mode));
					res.addElement(new PrintFormat("",PrintFormat.ICON));
					t = t.substring(idx+iconIdent.length(), t.length());
				} else {
					res.addElement(new PrintFormat(t,p.mode));
					t = "";
				}
			}
		}
		return res; 
	}

	/**
	 * Splits at '<' and rebuilds each tag, so a piece such as "B>bold" yields the token "<B>" and
	 * then "bold", or, with toWord, the words of "bold" split at spaces. Pieces without '>' are
	 * kept as text.
	 */
	public static String[] splitLine (String text, boolean toWord) {
		if ((text==null) || (text.length()<=0)) return null;
		String[] o = null;
		Vector<String> r = new Vector<String>();
		// split by <>
		String[] s = Utils.getSeparatedValuesS(text,'<');
		for (int n=0; n<s.length; n++) {
			int idx = s[n].indexOf('>');
			if (idx<0) {
				if (toWord) {
					String[] words = Utils.getSeparatedValuesS(s[n],' ');
					for (int i=0; i<words.length; i++) r.addElement(words[i]);
				} else {
					r.addElement(s[n]);
				}
			} else {
				String fd = s[n].substring(0,idx+1);
				r.addElement("<"+fd);
				String tmp = s[n].substring(idx+1,s[n].length());
				if (toWord ) {
					String[] words = Utils.getSeparatedValuesS(tmp,' ');
					for (int i=0; i<words.length; i++) r.addElement(words[i]);
				} else {
					r.addElement(tmp);
				}
			}
		}
		o = new String[r.size()];
		r.copyInto(o);
		return o;
	}
	
	
	/**
	 * Shortens s in the middle, marking the cut with '~'. A prefix and a suffix each grow one
	 * character per step, and each trial is measured with its markup. At the first trial wider
	 * than width, the suffix loses one character and that string is returned. If no trial
	 * overflows, s is returned as is.
	 */
	public String clipText (String s, int width, Font usedFont, int icw) {
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    Graphics g = bi.createGraphics();
	    Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
		int bindex = s.length()-1;
		// For "abcdef" the trials are "a~f" and "ab~ef"; if "ab~ef" is too wide, the result is
		// "ab~f".
		for (int findex=1; ((s!=null) && (findex<s.length()) && (findex<bindex) ); findex++,bindex-- ) {
			String tmpf = s.substring(0,findex);
			String tmpb = s.substring(bindex,s.length());
			String tmp = tmpf + "~" + tmpb;
			String[] o = splitLine(tmp,false);
			int len = getLength(o,g,usedFont,bold, icw);
			if (len>width) {
				tmpb = s.substring(bindex+1,s.length());
				s = tmpf + "~" + tmpb;
				break;
			}
		}
		return s;
	}
	boolean found=false;
	
	public String[] createTextLinesOld (String s[], int width, int height, Font usedFont, int icw) {
		found=false;
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    Graphics g = bi.createGraphics();
	    Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
	    
		Vector<String> res = new Vector<String>();
		int lw = 0;
		int lineHeight = getFontHeight(usedFont);
		int noOfLines = height/lineHeight;
		
		
		for (int n=0; n<s.length; n++) {
			String[] w = splitLine(s[n],false);
			// calculate length of each line
			for (int i=0; i<w.length; i++) {
				int len = getLength(w,g,usedFont,bold,icw);
				if (lw+len>width) {
					// we have to split the line
					if (res.size()>noOfLines) {
						// We cannot fit this in the rect
						return null;
					}
				}
				res.addElement(w[i]);	
			}
		}
		// if we are here we have all elements in the vector
		String[] o = new String[res.size()];
		res.copyInto(o);
		getLength(o,g,usedFont,bold,icw);
		
		System.out.println("split");
		return null;
	}
	
	
	/**
	 * Wraps s into lines no wider than width, keeping the markup inside the strings. A prefix
	 * grows one character at a time and is measured as tokens. When it overflows, getBack picks a
	 * break, the left part becomes a line and the scan restarts on the remainder. The returned
	 * BoxPrintObject has lines set and rows null.
	 */
	public BoxPrintObject createTextLines (String s, int width, Font usedFont, int icw) {
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    String orig = s;
		Graphics g = bi.createGraphics();
	    Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
	    
		int index=1;
		Vector<String> li = new Vector<String>();
		boolean canSplit=false;
		
		while ((s!=null) && (index<s.length()) ) {
			String tmp = s.substring(0,index);
			String[] o = splitLine(tmp,false);
			int len = getLength(o,g,usedFont,bold,icw);
			if (len>width) {
				String[] t = getBack (s,o,index);
				canSplit|=(t!= null) && (t.length>1) && (t[1]!=null);
				// A break was found earlier but not here, so this line is cut hard at index-1
				// characters, the last prefix that fitted, but at least one character.
				if (canSplit && (t[1]==null)) {
					t[0] = s.substring(0, Math.max(1, index-1)); t[1]= s.substring(Math.max(1, index-1), s.length());
				}
				li.addElement(t[0]);
				s = t[1];
				// Resetting to 0 lets the increment below restart the scan with a one-character
				// prefix of the remainder.
				index=0;
			}
			index++;
		}
		
		// Without any break point, the text is redone from orig using hard cuts only. If nothing
		// ever overflowed, index already equals the length and orig stays a single line.
		if (!canSplit) {
			// just brutally cut the string
			li = new Vector<String>();
			s = orig;
			while ((s!=null) && (index<s.length()) ) {
				String tmp = s.substring(0,index);
				String[] o = splitLine(tmp,false);
				int len = getLength(o,g,usedFont,bold,icw);
				if (len>width) {
					String[] t = new String[2];
					t[0] = s.substring(0, Math.max(1, index-1)); t[1]= s.substring(Math.max(1, index-1), s.length());
					li.addElement(t[0]);
					s = t[1];
					index=0;
				}
				index++;
			}
		}
		// The last remainder fits within width and becomes the final line.
		li.addElement(s);
		
		String[] lines = new String[li.size()];
		li.copyInto(lines);
		BoxPrintObject b = new BoxPrintObject(null,usedFont);
		b.lines=lines;
		
		return b;
	}
	
	
	
	public BoxPrintObject createTextLinesOLder (String s, int width, Font usedFont, int icw) {
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    String orig = s;
		Graphics g = bi.createGraphics();
	    Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
	    
		
		
		int index=1;
		Vector<String> li = new Vector<String>();
		boolean canSplit=false;
		splitLine(s,false);
		
		
		while ((s!=null) && (index<s.length()) ) {
			String tmp = s.substring(0,index);
			String[] o = splitLine(tmp,false);
			int len = getLength(o,g,usedFont,bold,icw);
			if (len>width) {
				String[] t = getBack (tmp,o,index);
				canSplit|=(t!= null) && (t.length>1) && (t[1]!=null);
				li.addElement(t[0]);
				s = t[1];
				index=0;
			}
			index++;
		}
		
		if (!canSplit) {
			// just brutally cut the string
			li = new Vector<String>();
			s = orig;
			String S = "Prepare exposure of <B> Dies-Ist-Ein-sehr-langer-Test-um-lange-Dateinamen-und-Jobnamen-zu-testen-02 </B>";
			if (s.length()>=S.length()) System.out.println("");
			while ((s!=null) && (index<s.length()) ) {
				String tmp = s.substring(0,index);
				String[] o = splitLine(tmp,false);
				int len = getLength(o,g,usedFont,bold,icw);
				if (len>width) {
					String[] t = new String[2];
					t[0] = s.substring(0, Math.max(1, index-1)); t[1]= s.substring(Math.max(1, index-1), s.length());
					li.addElement(t[0]);
					s = t[1];
					index=0;
				}
				index++;
			}

			
			
		}
		
		
		li.addElement(s);
		
		String[] lines = new String[li.size()];
		li.copyInto(lines);
		BoxPrintObject b = new BoxPrintObject(null,usedFont);
		b.lines=lines;
		
		return b;
	}
	
	
	
	/**
	 * Scanning tokens back to the second one, an open <B> without a later </B> breaks before the
	 * last "<B>" within the first start chars of s, which moves the whole bold run to the next
	 * line. Otherwise it breaks at the
	 * last space before start and drops that space. With neither, both parts stay null.
	 */
	private String[] getBack (String s, String[] tokens, int start) {
		int index=start; 
		String[] ret = new String[2];
		
		for (int i=tokens.length-1; (i>0) && !tokens[i].equalsIgnoreCase("</B>"); i--) {
			if (tokens[i].equalsIgnoreCase("<B>")) {
				int idx = s.lastIndexOf("<B>", start - boldIdent.length());
				if (idx>=0)  {
					ret[0] = s.substring(0,idx);
					ret[1] = s.substring(idx,s.length());
					return ret;
				}
			}
		}
		
		
		// The space search starts one character left of the overflow point; a space at position 0
		// yields an empty first part.
		index--;
		for (; index>=0; index--) {
			if (s.charAt(index)==' ') {
				ret[0] = s.substring(0, index); ret[1]= s.substring(index+1, s.length());
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Sums the drawn width of the tokens. Icon tags count icw, <B> and </B> switch the font for
	 * the following text without adding width, and other tokens are measured in the current font,
	 * which starts as f on every call.
	 */
	private int getLength ( String[] tokens, Graphics g, Font f, Font bold, int icw) {
		int len=0;
		g.setFont(f);
		for (int n=0; n<tokens.length; n++) {
			if (tokens[n].equalsIgnoreCase("<UVIcon>")) {
				len+=icw;
			} else if (tokens[n].equalsIgnoreCase("<B>"))  {
				g.setFont(bold);
			} else if (tokens[n].equalsIgnoreCase("</B>"))  {
				g.setFont(f);				
			} else {
				String s = tokens[n];
				FontMetrics fm = g.getFontMetrics();
				len+=fm.stringWidth(s);
			}
		}
		return len;
	}
	

	
	/**
	 * Holds the row currently being filled. printIntoSquare resets it, and addOneElementsToLines
	 * appends to it and replaces it at each line break.
	 */
	Vector<PrintFormat> line=null;
	boolean tooMuchText = false;
	
	/**
	 * Lays the runs into rows at most width pixels wide, carrying the cursor from one run to the
	 * next, and adds the last partly filled row at the end. With force, a word too long for any
	 * line is clipped with '~' instead of being cut.
	 */
	private Vector<Vector<PrintFormat>> printIntoSquare (Graphics g, Vector<PrintFormat> formats, int width, int height, Font usedFont, Font bold, int icw, boolean force) {
		getFontHeight(usedFont);
		
		Vector<Vector<PrintFormat>> res = new Vector<Vector<PrintFormat>>();
		int cursorPos=0;
		line = new Vector<PrintFormat>();
		tooMuchText=false;
		
		for (int n=0; n<formats.size(); n++) {
			PrintFormat p = formats.elementAt(n);
			
			// we have one element

			cursorPos = addOneElementsToLines(p, cursorPos, res, g, usedFont,bold, icw, width, force);
			if (cursorPos<0) {
				// didnt fit into the square
				if (force) {
					tooMuchText=true;
					System.out.println("Not Possible to print all Text, too many lines!");
				}
				return force ? res : null;
			}
		}
		if (line.size()>0) res.addElement(line);
		return res;
	}
	
	/**
	 * Places one run, splitting it over as many rows as needed. Each pass either appends what fits
	 * and stops, or closes the current row with the part that fits and goes round again with the
	 * rest on a new row at cursor 0. Returns the cursor position after the run.
	 */
	private int addOneElementsToLines (PrintFormat element, int cursorPos, Vector<Vector<PrintFormat>> res, Graphics g, Font usedFont, Font bold, int icw, int width, boolean force) {
		boolean splitB=true;
		// could be more than 2 
		PrintFormat p = new PrintFormat(element.s,element.mode);
		while (splitB) {
			int len=p.getSize(g,usedFont,bold,icw);
			if ((cursorPos+len)>width) {
				// Length of this element will overflow the width

				if (p.mode==PrintFormat.ICON) {
					res.addElement(line);
					cursorPos=icw;
					line = new Vector<PrintFormat>();
					line.addElement(p);
					splitB=false;
				} else {
					// Asks for a break at a space, '_' or '-' within the space left on this row.
					PrintFormat[] split = p.split(g,width-cursorPos, usedFont, bold, true);
					boolean shorten=false;
					if ((split==null) || (split[0]==null) || (split[0].s.length()==0)  ) {
						if (split==null) {
							// We cannot fit one word even
							split = new PrintFormat[2];
							// No break point was found, so a run that fits on a full line moves
							// whole to the next row.
							if (len<=width) {
								// we may fit it to the next line
								split[0] = new PrintFormat("",p.mode);
								split[1] = new PrintFormat(p.s,p.mode);
							} else { 
								// we have to cut it even, but leave some space for a '~'
								if (force) {
									String fs = clipText(p.s, width-cursorPos, p.mode == PrintFormat.BOLD ? bold : usedFont,  icw);
									split[0] = new PrintFormat(fs,p.mode);
									split[1] = new PrintFormat("",p.mode);
									shorten=true;
								} else {
									split = p.split(g,width-cursorPos, usedFont, bold, false);
								}
							}
						} else {
							if (split[1]==null) Converter.doBreak();
								int lenr = split[1].getSize(g,usedFont,bold,icw);
								if (lenr>width) {
									System.out.println("Shorten this:"+split[1]);
								}
								// The first part was empty, so nothing stays on this row and the
								// whole run moves to the next.
								split[0] = new PrintFormat("",element.mode);
						}
					}
					// sl counts the characters placed on the closed row. They are removed from the
					// run before the next pass, unless the run was clipped, which leaves nothing.
					int sl=0;
					try {  sl=split[0].s.length(); } catch (Exception ex) {
						System.out.println("Error");
					}
					if (split[0]!=null) line.addElement(split[0]) ;
					res.addElement(line);
					line = new Vector<PrintFormat>();
					cursorPos=0;
					
					if (!shorten) {
						String rest = p.s.substring(sl, p.s.length());
						p.s=rest;
					} else {
						p.s="";						
					}
				}
			} else {
				cursorPos+=len;
				line.addElement(p);
				splitB=false; // we dont need to cont. this loop
			}
		}
		return cursorPos;
	}

	
	/**
	 * Fits s into a width by height box through test2, then turns each row of runs back into one
	 * markup string, wrapping bold runs in <B>…</B> and writing icons as <UVIcon>, so each line
	 * can be parsed again.
	 */
	public BoxPrintObject paintIntoBox (String s, int width, int height, Font usedFont, int icw) {
		BoxPrintObject b = test2(s, width, height, usedFont, icw);
		
		if (b == null ) return b;

		// now split it downto simple Strings
		String[] res = new String[1]; res[0]="?";
		
		if (b.rows==null) return b;
		res = new String[b.rows.size()]; 
		
		for (int n=0; n<b.rows.size(); n++) {
			res[n] = ""; 
			Vector<PrintFormat> p = b.rows.elementAt(n);
			for (int i=0; i<p.size(); i++) {
				PrintFormat v = p.elementAt(i);
				if (v.mode == PrintFormat.ICON) res[n]+=iconIdent;
				else if (v.mode == PrintFormat.BOLD) res[n]+=boldIdent+v.s+boldEndIdent;
				else res[n]+=v.s;
			}
		}
		b.lines = res;
		return b;
	}

	/**
	 * Tries font sizes from defFont's size downward until an unforced layout needs no more rows
	 * than the height holds, then lays out again with force at that size. If the rows still exceed
	 * the height, the longest space-separated word in any text run is clipped to width and the
	 * layout is redone once. Returns the rows and the font used.
	 */
	public BoxPrintObject test2 (String s, int width, int height, Font defFont, int icw) {
		
		// search for maximum font size:
		int fs = defFont.getSize();
		
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    Graphics g = bi.createGraphics();
	    java.util.Vector<PrintFormat> formats = splitLine(s);
	    boolean fsFound=false;
	    
	    if (formats==null) return null;
	    
	    Vector<Vector<PrintFormat>> rows;

	    while (!fsFound ) {
	    	Font usedFont = new Font(defFont.getName(),Font.PLAIN,fs); 
	    	Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
	    	
		    rows = printIntoSquare(g, formats,width, height, usedFont,bold,icw,false);
		    int lineHeight = getFontHeight(usedFont);
		    // Gives the number of rows that fit; for example, a 40-pixel height with 12-pixel
		    // lines allows 3.
		    int LineMax = height/lineHeight;
		    fsFound = (rows.size()<=LineMax);
		    if (!fsFound) {
		    	fs--;
		    	// Leaving the loop here keeps fs at 7, which the forced layout below then uses.
		    	if (fs<8) break ;
		    }
	    }
	    // We have to shorten the text
	    Font usedFont = new Font(defFont.getName(),Font.PLAIN,fs); 
    	Font bold = new Font(usedFont.getName(),Font.BOLD,usedFont.getSize());
    	rows = printIntoSquare(g, formats,width, height, usedFont,bold,icw,true);
	    int lineHeight = getFontHeight(usedFont);
	    int LineMax = height/lineHeight;
	    fsFound = (rows.size()<=LineMax);
	    
	    // We have to shorten one element, search for max. length
	    if (!fsFound) {
		    // The longest word is found by character count, not by pixels, and on a tie the first
		    // one found wins.
		    int max=0;
		    int idx=-1;
		    int sepI=-1;
		    for (int n=0; n<formats.size(); n++) {
		    	PrintFormat p = formats.elementAt(n);
		    	if (p.mode==PrintFormat.ICON) continue;
		    	Object[] spl = Converter.sepStringByChar(p.s," ");
		    	for (int i=0; i<spl.length; i++) {
			    	String se = (String) spl[i];
			    	int len = se.length();
			    	if (len>max) {
			    		max=len;
			    		idx=n;
			    		sepI=i;
			    	}
		    	}
		    }
		    // we know now which part of the string is the longest
		    if (idx>=0) {
		    	PrintFormat p = formats.elementAt(idx);
		    	Object[] spl = Converter.sepStringByChar(p.s," ");
		    	// The clipped word replaces the original in the run, which changes formats itself.
		    	// Rebuilding puts a space before each word, so the run starts with a space.
		    	spl[sepI] = clipText((String) spl[sepI],width,  p.mode == PrintFormat.BOLD ? bold : usedFont, icw);
		    	p.s = "";
		    	for (int n=0; n<spl.length; n++) {
		    		p.s+=" " + spl[n];
		    	}
		    	rows = printIntoSquare(g, formats,width, height, usedFont,bold,icw,true);		    	
		    	
		    }
	    }	
		return new BoxPrintObject(rows,usedFont);
	}
	
	
	/**
	 * Line height is ascent plus twice the descent, the descent being reused as line gap; for
	 * example, ascent 15 and descent 4 give 23.
	 */
	private int getFontHeight (Font usedFont) {
		BufferedImage bi = new BufferedImage(100,100,BufferedImage.TYPE_INT_ARGB );		
	    Graphics big = bi.createGraphics();
	    
		big.setFont(usedFont);
		
		FontMetrics fm = big.getFontMetrics();
		int lineGap = fm.getDescent();
		return (fm.getAscent() + fm.getDescent() + lineGap);		
	}
	
	
	
	
	public static void main (String[] args) {
		String S = "<UVIcon> Prepare exposure of <B> Dies-Ist-Ein-sehr-langer-Test-um-lange-Dateinamen-und-Jobnamen-zu-testen-02 </B> Der <B>Rest</B> der Message.";
		Printf p = new Printf();
		String[] val= new String[2];
		val[0] = "DPS 45"; val[1]="1280.0 x 888.0";
		Font defFont = new Font("Helvetica",Font.PLAIN,20);
		p.test2(S, 60, 40, defFont, 20);
	}
	
	
}
