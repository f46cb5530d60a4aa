/*
 * Turns a text description of a small binary pattern into a tiled .len raster. The constructor
 * drives everything: analyseParameter reads settings and rows of 0/1 digits from the text file,
 * convert fills the row-major pix buffer, and saveMatrix writes it as a temporary .len. Then
 * oldMethod or newMethod runs the external bitblt command through NilsC to repeat that tile over w
 * by h millimetres, ANDing it into the referenced len file when name= is given. The state field
 * ends as 1 after any failure, and main exits with it.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class MicroCell
	{
	/**
	 * Directory of the input text file; the temporary files, the referenced len file and the
	 * output used when no name= is given are all placed under it.
	 */
	String len_path =null;
	String len_name =null;
	/**
	 * Value of the name= parameter: a len file in len_path whose header size replaces w and h and
	 * which the tiled pattern is ANDed into.
	 */
	String lname    =null;
	
	/**
	 * Millimetres per pixel, 25.4/dpi; y_res is its inverse, pixels per millimetre, so 2540 dpi
	 * gives 0.01 and 100.
	 */
	double x_res=0;
	double y_res=0;
	double dpi;
	
	double w;
	double h;
	
	/**
	 * 0 on success, 1 after any error; main passes it to System.exit.
	 */
	int state=0;

	/**
	 * Tile bitmap with one byte per pixel (255 for a 1, 0 for a 0), stored row-major as y_pixel
	 * rows of x_pixel bytes.
	 */
	byte[] pix;
	int x_pixel;
	int y_pixel;

	boolean oldMethod=false;
	
	/**
	 * Set by applytowhite=; makes newMethod pass color=invert instead of color=normal to bitblt.
	 */
	boolean invert =false;
	
	public MicroCell(String fileIn, double dpiIn, double wIn, double hIn)
		{
		String name = "";
		// Each '/' is replaced by the platform's separator character before the path is used.
		byte[] b = fileIn.getBytes();
		for(int i = 0; i < b.length; i++)
			{
			if(b[i] == '/')
				b[i] = (byte) File.separatorChar;
			}
		name = new String(b);

		this.dpi = dpiIn;
		this.w = wIn;
		this.h = hIn;

		Vector<String> lines = Utils.readTextFile(name, "ASCII", true);
		if(lines == null || lines.size() < 1)
		{
			System.out.println("Parameter error : file "+name+" invalid !");
			state = 1;
			return;
		}
		
		// Runs before the checks below, so dpi=, size= and name= in the file override the
		// constructor arguments stored just above.
		Vector<String> raw = analyseParameter(lines);
		
		len_path = Converter.getPath(name);
		System.out.println("len_path="+len_path);
		
		boolean valid = dpi > 0;
		
		if(lname !=null)
			{
			boolean wait=true;
			// Starting at -1 makes the first comparison differ, so the file is read at least
			// twice, two seconds apart, before it counts as stable.
			long time=-1;
			// wait until the referenced len file is no longer being modified; a missing one is
			// reported below
			while(wait)
				{
				System.out.println("Wait for "+len_path+lname+" to be ready!");
				File lfi = new File(len_path, lname);
				if(lfi.exists())
					{
					long diff = lfi.lastModified()-time;
					if(diff==0) break;
					time = lfi.lastModified();
					}
				else break;
				try{Thread.sleep(2000);}catch(InterruptedException e){}
				}
			LenHead lh = new LenHead(len_path+lname,null);
			if(lh.getError())
				{
				System.out.println("Error: Len file not existing:"+len_path+lname);
				state = 1;
				return;
				}
			// The output size comes from the referenced len file and overrides both size= and -s.
			w = lh.getXsize();
			h = lh.getYsize();
			}
		
		// Without name= both w and h must be positive; with it, the size comes from the len header
		// read above.
		valid&=(lname !=null || (w > 0.0 && h > 0.0));
		
		if(!valid)
			{
			System.out.println("Parameter error dpi=" + this.dpi 
					+ " w=" + this.w + " h=" + this.h + " file-name=" + name);
			state = 1;
			return;
			}
		
		String s = Converter.getFileName(name);
		String t = Converter.getBaseName(s);
		// Output path used only when no name= is given, built from the input file's base name plus
		// .len.
		len_name = len_path + t+".len";

		x_res = 25.4 / this.dpi;
		y_res = this.dpi / 25.4;
					
		Vector<String> v = new Vector<String>();
		// The rows are reversed, so the last pattern row of the text file becomes row 0 of pix.
		for(int n=raw.size()-1;n>=0;n--)
				v.addElement(raw.elementAt(n));

		if(convert(v))
			{
			long rtime = new Date().getTime();
			// Fixed temporary name under len_path; both methods delete it and their own
			// intermediate file when they finish.
			String file = "mctmp87436.len";
			saveMatrix(file);
			// newMethod is used only with name=, because it ANDs with that file and crops its
			// output to that file's size.
			if(oldMethod || lname ==null)
					oldMethod(file,t);
			else newMethod(file,t);
			
			System.out.println("Time needed:"+(new Date().getTime()-rtime)/1000+" sec");
			}
		else
			{
			System.out.println("Error converting the text file to .len !");
			state = 1;
			}			
		}
	
	/**
	 * Keeps only the characters '1' (49) and '0' (48), so "1 0 1" becomes "101"; it returns null
	 * when none remain, and the caller skips that line.
	 */
	private String matchChars(String in)
		{
		String tmp = "";
		char c;
		for(int x = 0; x < in.length(); x++)
			{
			c = in.charAt(x);
			if(c == 49 || c == 48)
				tmp += c;
			}
		if(tmp != null && tmp.length() > 0)
			return tmp;
		else
			return null;
		}

	private void newMethod(String file, String t)
		{
		// Tile size in millimetres: cw is pixels times millimetres per pixel, and ch is pixels
		// divided by pixels per millimetre. At 2540 dpi, a 10 by 10 tile gives 0.1 mm for each.
		double cw = x_pixel * x_res;
		double ch = y_pixel / y_res;
		double cell = 7.0;                   // Cell size 7mm !!
		// Repeats needed to fill a 7 mm cell, rounded to the nearest whole number: 7/0.1 + 0.5
		// truncates to 70.
		int xrep = (int) (cell / cw + 0.5);
		int yrep = (int) (cell / ch + 0.5);
		String command = "bitblt ";
		String file2 = "mctmp87489763.len";

		// The first pass tiles the pattern xrep by yrep times into the intermediate cell file2.
		String params = "xrepeat="+xrep+":"+cw+":0.0 yrepeat="+yrep+":0.0:"+ch+" \""
					+len_path+file+"\" == type=len:66 \""+len_path+file2+"\"";
		System.out.println(command +params);
		
		String rt = new NilsC(null).cscj(command,params);
		// A result starting with "!" is treated as a bitblt failure.
		if(!rt.startsWith("!"))
			{
			double cwi=xrep*cw;
			double chi=yrep*ch;

			// The second pass tiles the cell over the whole w by h area, and the +1 keeps the
			// covered area at least as large as w. For example, w=100 and cwi=7 gives 14+1=15
			// cells, or 105 mm.
			int cxrep = (int) (this.w / cwi + 0.5)+1;
			int cyrep = (int) (this.h / chi + 0.5)+1;
			
			String sf = Converter.getFileName(lname);
			String tf = Converter.getBaseName(sf);
			// The output is named <name base>_<input base>.len and is cropped to w:h at offset
			// 0:0.
			String of = tf+"_"+t+".len";
			String color = "normal";
			if(invert) color = "invert";
			
			params = "color="+color+" xrepeat="+cxrep+":"+cwi+":0.0";
			params+= " yrepeat="+cyrep+":0.0:"+chi+" \""+len_path+file2+"\" ";
			// rop=and combines the tiled cell with the referenced len file.
			params+= "color="+color+" rop=and \""+len_path+lname+"\" ";
			params+= "== color="+color+" offset=0.0:0.0 size="+this.w+":"+this.h+" type=len:66 \""+of+"\"";
			System.out.println(command +params);
			
			rt = new NilsC(null).cscj(command,params);
			if(rt.startsWith("!"))
				{
				System.out.println("Error repeating in Y dir !");
				state = 1;
				}
			}
		else
			{
			System.out.println("Error repeating in X dir !");
			state = 1;
			}

		// The temporaries are removed whether or not the bitblt passes succeeded.
		File fi = new File(len_path, file);
		fi.delete();
		fi = new File(len_path, file2);
		fi.delete();
		}

	private void oldMethod(String file, String t)
		{
		// Tiles the pattern directly across w by h, without an intermediate 7 mm cell; for
		// example, w=5 mm and cw=0.1 mm gives xrep=50.
		double cw = x_pixel * x_res;
		double ch = y_pixel / y_res;
		int xrep = (int) (w / cw + 0.5);
		int yrep = (int) (h / ch + 0.5);
		String command = "bitblt ";
		String file2 = "mctmp87489763.len";

		// The X pass writes one strip of xrep tiles into file2, and the Y pass below repeats that
		// strip yrep times.
		String params = "xrepeat="+xrep+":"+cw+":0.0 \""+len_path+file+"\" == type=len:66 \""+len_path+file2+"\"";
		System.out.println(command +params);
		
		String rt = new NilsC(null).cscj(command,params);
		if(!rt.startsWith("!"))
			{
			// Without name= the result goes to len_name next to the input file; with it, the strip
			// is ANDed with that file into <name base>_<input base>.len.
			if(lname ==null)
				params = "yrepeat="+yrep+":0.0:"+ch+" \""+len_path+file2+"\" == \""+len_name+"\"";
			else
				{
				String sf = Converter.getFileName(lname);
				String tf = Converter.getBaseName(sf);
				String of = tf+"_"+t+".len";
				
				params = "yrepeat="+yrep+":0.0:"+ch+" \""+len_path+file2+"\" ";
				params+= "rop=and \""+len_path+lname+"\" ";
				params+= "== type=len:66 \""+of+"\"";
				}

			System.out.println(command +params);

			rt = new NilsC(null).cscj(command,params);
			if(rt.startsWith("!"))
				{
				System.out.println("Error repeating in Y dir !");
				state = 1;
				}
			}
		else
			{
			System.out.println("Error repeating in X dir !");
			state = 1;
			}

		File fi = new File(len_path, file);
		fi.delete();
		fi = new File(len_path, file2);
		fi.delete();
		}

	/**
	 * Keys are tested in the order dpi=, size=, name=, applytowhite=, so a line holding several
	 * keys is handled only as its first match. Other lines become pattern rows, and only rows as
	 * long as the longest one are returned.
	 */
	private Vector<String> analyseParameter(Vector<String> in)
		{
		Vector<String> pattern = new Vector<String>();

		String t;
		String tmp;
		String tm;

		System.out.println("-----------------------------------------------");

		int max = 0;

		int i=0;
		for(int n = 0; n < in.size(); n++)
			{
			// Lowercased, so keys are case-insensitive; the name= value keeps its original case.
			tmp = in.elementAt(n).toLowerCase();
			if((i = tmp.indexOf("dpi=")) >= 0)
				{
				t = tmp.substring(i + 4, tmp.length());
				dpi = Converter.getDouble(t, 0);
				}
			else if((i = tmp.indexOf("size=")) >= 0)
				{
				tm = tmp.substring(i + 5, tmp.length());
				// 58 is ':', so size=20:30 gives w=20 and h=30; with fewer than two parts, w and h
				// stay unchanged.
				String[] s = Utils.getSeparatedValuesS(tm, 58);
				
				if(s.length > 1)
					{
					w = Converter.getDouble(s[0], 0);
					h = Converter.getDouble(s[1], 0);
					}
				}
			else if((i = tmp.indexOf("name=")) >= 0)
				{
				t = in.elementAt(n).substring(i + 5, tmp.length());
				lname = t;
				}
			else if((i = tmp.indexOf("applytowhite=")) >= 0)
				{
				t = tmp.substring(i + 13, tmp.length());
				invert = Converter.checkState(t);
				}
			else
				{
				// A '#' starts a comment, so only the digits before it make a pattern row.
				i = tmp.indexOf("#");
				t = matchChars(i < 0 ? tmp : tmp.substring(0, i));

				if(t != null && t.length() > 0)
					{
					if(t.length() > max) max = t.length();
					pattern.addElement(t);
					}
				}
			}
		// keep only the pattern lines of full width
		Vector<String> res = new Vector<String>();
		// With the rows 1010 and 101, only 1010 is kept, so every returned row has the same width.
		for(int n = 0; n < pattern.size(); n++)
			{
			t = pattern.elementAt(n);
			if(t.length() == max)
				{
				res.addElement(t);
				System.out.println(t);
				}
			}
		System.out.println("-----------------------------------------------");

		return res;
		}

	private boolean convert(Vector<String> raw)
		{
		// y_pixel is set before the empty check; an empty row list makes convert return false, and
		// the constructor then reports an error.
		y_pixel = raw.size();
		if(raw.isEmpty()) return false;
		String line = raw.firstElement().trim();
		byte[] b = getLine(line);
		// Every row shares this width, because analyseParameter keeps only full-width rows.
		x_pixel = b.length;
		pix = new byte[x_pixel * y_pixel];
		
		try{
				for(int y = 0; y < raw.size(); y++)
					{
					line = raw.elementAt(y).trim();
					b = getLine(line);
					
					for(int x = 0; x < b.length; x++)
						{
						setByte(b[x], x, y);
						}
					}
				}
		catch(Exception ex)
				{
				// An index outside pix thrown by setByte ends up here and fails the conversion.
				ex.printStackTrace();
				return false;
				}

		return true;
		}

	private byte[] getLine(String tmp)
		{
		byte b[] = new byte[tmp.length()];
		char c;
		for(int x = 0; x < tmp.length(); x++)
			{
			c = tmp.charAt(x);
			// '1' becomes 255 and every other character becomes 0.
			b[x] = (byte)((c == 49) ? 255 : 0);
			}
		
		return b;
		}

	private void setByte(byte v, int x, int y) throws Exception
		{
		try
			{
			// Row-major offset: x=3 in row 2 of an 8-wide tile is 2*8+3=19.
			int ptr = y * x_pixel + x;
			pix[ptr] = v;
			}
		catch(Exception ex)
			{
			throw ex;
			}
		}

	private boolean saveMatrix(String file)
		{
		// 1.0/x_res equals y_res, so both axes get dpi/25.4 pixels per millimetre, which is 100 at
		// 2540 dpi.
		new NativeFile().bitmapToLen(len_path+file,1.0/x_res,y_res,0,0,x_pixel,y_pixel,x_pixel,pix);
		return true;
		}

	public static void main(String[] args)
		{
		String name = null;
		boolean abort = false;
		double dpi = 0;
		double w = 0;
		double h = 0;
		
		for(int n = 0; n < args.length; n++)
			{
			if(args[n] != null && args.length > 0)
				{
				String tmp = args[n].trim();
				if(tmp.startsWith("-i"))
					name = tmp.substring(2, tmp.length());
				else if(tmp.startsWith("-d"))
					{
					tmp = tmp.substring(2, tmp.length());
					dpi = Converter.getDouble(tmp, 4000);
					}
				else if(tmp.startsWith("-s"))
					{
					tmp = tmp.substring(2, tmp.length());
					String[] s = Utils.getSeparatedValuesS(tmp, 58);
					
					if(s.length > 1)
						{
						w = Converter.getDouble(s[0], 0);
						h = Converter.getDouble(s[1], 0);
						}
					}
				else if(tmp.startsWith("-?") || tmp.startsWith("?"))
					{
					System.out.println("Usage: ");
					System.out.println("MicroCell -iname.txt -dDPI -sw:h");
					abort = true;
					}
				}
			}

		int state =0;
		if(name != null && !abort)
			{
			MicroCell lb = new MicroCell(name, dpi, w, h);
			state = lb.state;
			}
		else state=1; 

		System.out.println("Exit !!");
		System.exit(state);
		}
	}
