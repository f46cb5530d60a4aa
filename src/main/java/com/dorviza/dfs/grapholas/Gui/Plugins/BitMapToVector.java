/*
 * Traces the outline of a filled region in a raster image file and turns it into line segments in
 * image units. init reads the header and has external bitblt and lenramp commands, run through
 * NilsC.cscj, write temporary files: a resampled copy with a margin, then an optionally offset
 * copy. find scans left from a start point to the edge of the region, and follow walks the border
 * clockwise pixel by pixel, holding only the rectangle in window inside pix; go reloads that
 * rectangle through getViewPort whenever a step leaves it. addPoint turns runs of one direction
 * into the Line entries of contour, which filterForLineEditor and the getLines variants convert to
 * points and VLines and smooth with LineFilterMethods. Calls must come in the order init, find,
 * then the conversions; the remaining public methods are test drivers that draw into a
 * VirtualPlotDevice.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.Line;
import com.dorviza.dfs.grapholas.Tools.LineFilterMethods;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;
import com.dorviza.dfs.grapholas.Tools.SPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BitMapToVector
{
	/**
	 * Marker values written into pix: START on the first pixel of a trace and BORDER on each
	 * traced pixel; DispPanel paints them blue and red. Both differ from BLACK and WHITE, and
	 * follow only tests against emptyColor, so a marked pixel still counts as part of the shape.
	 */
	final byte START = (byte)0xf0;
	final byte BORDER = (byte)0xf1;

	/**
	 * The only two pixel values the trace compares against; whichever one does not lie under the
	 * start point in find becomes emptyColor.
	 */
	final byte BLACK=(byte)0xff;
	final byte WHITE=(byte)0x00;

	// Richtungen im Uhrzeigersinn, beginnend im Westen (y waechst nach unten)
	final int WEST=0;
	final int NW=1;
	final int NORTH=2;
	final int NE=3;
	final int EAST=4;
	final int SE=5;
	final int SOUTH=6;
	final int SW=7;

	/**
	 * reverse[d] is the opposite direction, d+4 modulo 8: WEST (0) gives EAST (4) and NE (3) gives
	 * SW (7). getReverseNextDir uses it to start each neighbour search.
	 */
	int reverse[]={EAST,SE,SOUTH,SW,WEST,NW,NORTH,NE};

	/**
	 * Largest step count doRamp hands to a single lenramp run; a request for 70 runs as 31, 31 and
	 * 8.
	 */
	final int noTracks=31;

	/**
	 * Pixels of the current viewport only, row-major with row length window.getWidth().
	 * getViewPort replaces the array on each reload, so marks set by setByte last only until the
	 * next reload.
	 */
	byte pix[]=null;

	/**
	 * Image size in pixels, from the header's line count (x) and dot count (y); it is read again
	 * after each temporary file is written.
	 */
	int x_pixel;
	int y_pixel;

	double x_size;
	double y_size;

	/**
	 * x converts by multiplication (pixel*x_res gives image units) and y by division
	 * (pixel/y_res), so find inverts them as startx/x_res and starty*y_res. init derives the
	 * original resolution as 25.4/x_res.
	 */
	double x_res;
	double y_res;

	/**
	 * Lines of the last trace, rebuilt by follow; null until find has run, which DispPanel checks
	 * before drawing.
	 */
	public Vector<Line> contour;

	/**
	 * State carried between addPoint calls: the direction of the current run, the corner where it
	 * began and the previous pixel. follow resets the first two.
	 */
	int oldDir=-1;
	Point  startPoint=null;
	Point  lastPoint=null;
	Point  actual=null;

	String ofile;

	/**
	 * Viewport size read by getViewPort; null until init sets it. find swaps in a thin strip while
	 * it looks for the start.
	 */
	Dimension allowedDimension=null;

	/**
	 * window is the pixel rectangle currently in pix; port is the same rectangle in image units,
	 * read by DispPanel.
	 */
	IBox window;
	DBox port=null;
	/**
	 * Resolution of the resampled image; the half-pixel offset used when converting contour points
	 * is 25.4/resampleTo/2.
	 */
	int resampleTo=600;
	/**
	 * maxanz is the expected number of viewport reads and fcount counts the reads in one find;
	 * their ratio drives the progress bar.
	 */
	int maxanz;
	long resSizeLimit = 40000000l;
	long amount;
	long fcount;
	/**
	 * Pixel budget of one square viewport; its square root gives the side length.
	 */
	long memoryLimit = 400000l;

	/**
	 * positive is the sign of the offset distance. offset is the margin, 2*|distance| on each
	 * side, that resample adds around the image and the ramp steps crop away again.
	 */
	boolean positive=true;
	DPoint offset=null;
	/**
	 * Directory of the image files, and the name getViewPort reads from; init moves usedName to
	 * each newly written temporary file.
	 */
	String len_path;
	String usedName;
	/**
	 * Background value for the trace: follow treats any other byte, START and BORDER included, as
	 * part of the shape.
	 */
	byte emptyColor=0;

	/**
	 * Passed to every VLine built here and to nik3Reduktion in doLineEditorTest.
	 */
	int origin = SOUTH;

	ProgressCallbackListener cback = null;

	/**
	 * The listener gets percentages: 13 after resampling, 15 and 18 during a ramp, 20 at the end
	 * of init, then 20 to 90 while find reads viewports.
	 */
	public void setCallback(ProgressCallbackListener cback)
	{
		this.cback=cback;
	}

	/**
	 * Reads the header, resamples to a temporary file with a margin, applies the offset ramp when
	 * distance is non-zero, and sets the viewport size of find. Each
	 * step makes the newest temporary file the new usedName and ofile. Returns false on any header
	 * error or failed resample.
	 */
	public boolean init(String len_path,String len_name,double distance,int resample)
	{
		System.out.println("------------------BitMapToVector INIT!!!!-------------------");
		int q;

		// The source header must load before anything is written; a header error returns false
		// before any temporary file exists.
		LenHead lh=new LenHead(len_path+len_name,null);

		if (lh.getError() == true)
		{
			System.out.println("LenHeadder Error, null Image returned!");
			return false;
		}

		this.len_path=len_path;
		this.usedName=len_name;
		x_pixel=lh.getNLines();
		y_pixel=lh.getYDots();
		x_res=lh.getAdvance();
		y_res=lh.getYres();

		// Original resolution from the pixel advance: an x_res of 0.0423 gives 25.4/0.0423 =
		// 600.47, truncated to 600.
		int origRes=(int)(25.4/x_res);

		// A source no finer than 1.5 times the request is kept as it is. Otherwise the divisor q
		// runs down from 4 and stops at the first quotient that reaches the request, or at 1.
		// Example: origRes 2540 with request 600 gives 635 at q=4; origRes 2000 gives 500 at q=4,
		// then 666 at q=3.
		if (origRes<= (resample*1.5))resample=0;
		else
		{
			q=4;
			int r=origRes/q;
			while(q>1 && r<resample){q--;r=origRes/q;}
			resample=r;
		}

		// resampleTo is the resolution that resample writes at; it equals origRes when no
		// reduction was chosen.
		if (resample>0)resampleTo=resample;
		else resampleTo=origRes;


		if (x_pixel>Integer.MAX_VALUE || y_pixel>Integer.MAX_VALUE)
			{System.out.println("File is too big !");return false;}

		// Image size in image units, used later as the crop size that removes the margin again.
		DPoint size=new DPoint(x_pixel*x_res,y_pixel/y_res);
		amount=(x_pixel * y_pixel);

		ofile=null;

		allowedDimension=null;
		// doResample is set true just above, so the resample step runs on every init.
		boolean doResample=true;

		if (doResample==true)
		{
			// Example: a distance of -3 gives a margin of 6 on each side, so resample enlarges
			// both dimensions of size by 12.
			offset=new DPoint(2*Math.abs(distance),2*Math.abs(distance));

			// resample names its output in ofile; size and pixel count are read again from that
			// file because the resolution changed.
			if (resample(len_path,len_name,size)==false )return false;

			lh = new LenHead(len_path+ofile,null);
			usedName = ofile;

			if (lh.getError())
			{
				System.out.println("LenHeadder Error, null Image returned!");
				return false;
			}

			x_pixel = lh.getNLines();
			y_pixel = lh.getYDots();
			amount = x_pixel*y_pixel;

			if (cback!=null)cback.updateBar(13);

		}

		boolean lenRamp;

		// A zero distance skips the ramp, and the resampled, still padded file is the one traced.
		lenRamp=(distance != 0);

		positive=(distance>0);

		if (lenRamp)
		{
			// negLim is the distance whose step count, |distance|*resampleTo/25.4, is exactly 31,
			// because 787.4/25.4 = 31; at 600 it is about 1.31. Positive distances and negative
			// ones down to -negLim take lenRamp2, which splits the steps into runs. More negative
			// ones take lenRamp, which passes all the steps to a single lenramp call.
			double negLim=(787.4/resampleTo);
			if (positive==true || distance >=-1*negLim)
			{
				// On success ofile names the cropped result, and that file becomes the one traced.
				if (lenRamp2(len_path,ofile,distance,offset,size)==true)
				{
					usedName=ofile;

					lh = new LenHead(len_path+ofile,null);

					if (lh.getError())
					{
						System.out.println("LenHeadder Error, null Image returned!");
						return false;
					}

					x_pixel=lh.getNLines();
					y_pixel=lh.getYDots();
					amount=x_pixel*y_pixel;
				}
				else return false;
			}

			else
			{
				if (lenRamp(len_path,ofile,distance,offset,size)==true)
				{
					usedName=ofile;

					lh = new LenHead(len_path+ofile,null);

					if (lh.getError())
					{
						System.out.println("LenHeadder Error, null Image returned!");
						return false;
					}

					x_pixel=lh.getNLines();
					y_pixel=lh.getYDots();
					amount=x_pixel*y_pixel;

				}
				else return false;

			}
		}

		// Auf viewport umschalten ?

		if (amount < 0 || amount>memoryLimit)
		{
			System.out.println("Use viewports !");
			// x_pixel*y_pixel is an int product, so a negative amount means it overflowed and is
			// treated as too large.
		}
		// find reads a smaller image through a viewport too. The square window side is
		// sqrt(memoryLimit): 400000 gives 632 x 632, clipped to the image.
		int oneDim=(int)Math.sqrt(memoryLimit);
		allowedDimension=new Dimension(oneDim,oneDim);

		// The final file's header sets resolution and size, since resampling and cropping both
		// change them.
		x_res=lh.getAdvance();
		y_res=lh.getYres();
		x_pixel=lh.getNLines();
		y_pixel=lh.getYDots();
		x_size=x_pixel*x_res;
		y_size=y_pixel/y_res;
		// Until the first getViewPort the window covers the whole image, though pix is still
		// empty.
		window=new IBox(0,0,x_pixel,y_pixel);
		// Expected viewport reads for progress: 2000 x 3000 pixels is 15 budgets, divided by 10
		// gives 1. Below 10 budgets the result is 0, and getViewPort then reports a flat 90.
		maxanz=(int)(((long)x_pixel*y_pixel/memoryLimit)/10);
		if (cback!=null)cback.updateBar(20);

		return true;
	}

	/**
	 * Loads the pixels around (sx,sy) into pix and updates window and port; callers read pixels
	 * again only after this returns true.
	 */
	private boolean getViewPort(int sx,int sy)
	{
		boolean ok=true;
		NativeFile nf;
		if (allowedDimension==null & 0!=0)
		{
			window=new IBox(0,0,x_pixel,y_pixel);
			pix=allocateBuffer((int)amount);

			if (pix==null)return false;
			nf=new NativeFile();
			nf.lenToBitmap(len_path+usedName,0,0,x_pixel,y_pixel,0,0,x_pixel,y_pixel,x_pixel,pix);
		}
		else
		{
			// Counted for the progress bar and for the log line at the end of find.
			fcount++;

			int w=allowedDimension.width;
			// The window is centred on the requested pixel, then its origin is raised to 0 and its
			// size trimmed so it stays inside the image.
			int x=sx-w/2;
			int h=allowedDimension.height;
			int y=sy-h/2;

			window=new IBox(x,y,w,h);

			// Clip handling
			if (window.getX()<0)window.setX(0);
			if (window.getY()<0)window.setY(0);
			if (window.getMaxX()>=x_pixel)window.setWidth(x_pixel-window.getX());
			if (window.getMaxY()>=y_pixel)window.setHeight(y_pixel-window.getY());

			// Sized to the clipped window; if allocation fails even after a garbage collection,
			// the call returns false.
			pix=allocateBuffer(window.getWidth()*window.getHeight());

			if (pix==null)
			{
				System.out.println("getViewPort() No buffer found!");
				return false;
			}

			nf=new NativeFile();

			// Copies the window's rectangle from the file into pix at 0,0, with the window width
			// as row stride; the result of this read is what the method returns.
			ok=nf.lenToBitmap(len_path+usedName,window.getX(),window.getY(),window.getWidth(),window.getHeight()
				,0,0,window.getWidth(),window.getHeight(),
				window.getWidth(),pix);
		}

		// The same rectangle in image units, with x multiplied and y divided as elsewhere.
		port=new DBox(x_res*window.getX(),window.getY()/y_res
			,x_res*window.getWidth(),window.getHeight()/y_res);


		if (cback!=null)
		{
			// Progress runs from 20 to 90: maxanz 10 and fcount 5 give 20 + 350/10 = 55. From
			// fcount = maxanz on it stays at 90.
			double percent=90;
			if (fcount<maxanz)percent=20+(fcount*70.0/maxanz);
			cback.updateBar(percent);
		}

		return ok;
	}

	/**
	 * startx and starty are in image units and are converted to pixels by the x_res and y_res
	 * rules. init must have set allowedDimension.
	 */
	public boolean find(double startx,double starty)
	{
		System.out.println("START X,y="+startx+", "+starty);
		fcount=0;
		// Example: an x_res of 0.05 and startx 41 give column 820; the row is starty*y_res.
		int sx=(int)(startx/x_res);
		int sy=(int)(starty*y_res);

		// A start outside the image returns false without touching pix.
		if (sx>=0 && sx < x_pixel && sy >= 0 && sy< y_pixel)
		{
			// Nur einen Streifen memorieren um aus dem Bild eine Anfangssituation zu haben !
			Dimension old=new Dimension(allowedDimension.width,allowedDimension.height);
			// The square size is saved, and a strip memoryLimit/4 = 100000 pixels wide and 4 high
			// is used instead, so the scan along one row needs few reads.
			int oneDim=(int)memoryLimit/4;
			allowedDimension=new Dimension(oneDim,4);
			getViewPort(sx,sy);

			// emptyColor is the opposite of the start colour, so the start may lie inside either a
			// black or a white region.
			byte ist=getByte(sx,sy);
			int px=0;
			int py=sy;
			int xlimit=window.getX();
			boolean linksOk,rechtsOk;

			emptyColor=WHITE;
			if (ist==WHITE)emptyColor=BLACK;

			// Anfangssituation finden
			for(int x=sx;x>=0;x--)
			{
				// Wenn ViewPort-Intervall unterschritten, neu auslesen
				if (x < xlimit)
				{
					// Once the scan passes the left edge of the strip, a new strip centred on x is
					// read.
					if (getViewPort(x,py)==false)
					{System.out.println("Error getting viewport!");return false;}
				}

				// px becomes the first pixel right of the first empty one, which is the left edge
				// of the run holding the start. If the row is filled all the way to column 0, px
				// stays 0 and no START mark is set.
				if (getByte(x,py)==emptyColor)
				{
					px=x+1;
					setByte(START,px,py);
					break;
				}
			}

			System.out.println("start px="+px+" py="+py);

			// Startrichtung bestimmen !
			int dir=NORTH;

			// The trace starts heading north, or NE when the pixel below and left of px lies
			// inside the image and is not empty.
			int tx=px-1;
			int ty=py+1;

			linksOk=(tx>=0 && ty < y_pixel);

			if (linksOk)
			{
				linksOk=(getByte(tx,ty)!=emptyColor);
			}

			tx=px+1;

			rechtsOk=false;

			if (linksOk)
			{
				dir=NE;
			}
			else
			{
				if (rechtsOk)
				{
					dir=NW;
				}
			}

			// Altes viewport wieder herstellen
			allowedDimension=new Dimension(old.width,old.height);
			// The square viewport, centred on the start pixel, is reloaded before tracing, so
			// follow begins with the pixels around px in memory.
			if (getViewPort(px,py)==false)
				{System.out.println("Error getting viewport!");return false;}

			boolean traced=follow(px,py,dir);

			System.out.println(fcount+" file acces for view-port");

			// The newest temporary file is deleted whether or not the trace closed.
			if (ofile!=null)
			{
				File fi=new File(len_path,ofile);
				fi.delete();
			}

			return traced;
		}

		else
		{
			System.out.println("Error: start position is too big ! ("+x_size+", "+y_size+")");
			return false;
		}
	}


	/**
	 * Walks the border clockwise from (x,y) until a step lands back on the start. It returns false
	 * if a pixel has no neighbour that is not empty.
	 */
	private boolean follow(int x,int y,int dir)
	{
		contour = new Vector<Line>();
		oldDir=-1;
		startPoint=null;
		int d=dir;

		// Startwert, um die Schliessung der Kontur zu erkennen
		Point start=new Point(x,y);

		boolean found=false;
		boolean end=false;
		boolean ok=true;
		Point p=null;
		int cnt=0;

		// Seeds startPoint and lastPoint; oldDir, startPoint and contour are reset above.
		addPoint(start.x,start.y,d);

		while(end==false)
		{
			// The search starts one step clockwise past the direction back to the previous pixel.
			// Example: arriving eastward (4), the reverse is WEST (0), so the first candidate is
			// NW (1); up to eight directions are then tried clockwise.
			int nxt=getReverseNextDir(d);

			for(int n=0;n<8;n++)
			{
				found=false;

				// go may reload the viewport so that the candidate can be read.
				p=go(x,y,nxt);

				// Reaching the start ends the trace before its colour is checked, so the closing
				// step adds no point.
				if (p.x== start.x && p.y== start.y)
				{
					end=true;
					break;
				}

				// Candidates outside the image are passed over, and the next direction is tried.
				boolean limit=(p.x<0 || p.x>=x_pixel || p.y<0 || p.y>=y_pixel);

				if (limit==false)
				{
					if (getByte(p.x,p.y)!= emptyColor)
					{
						found=true;
						addPoint(p.x,p.y,nxt);
						break;
					}

				}
				nxt=getNextDir(nxt);
			}

			// Only a pixel with no neighbour that is not empty gets here; the loop stops with end
			// false, so follow returns false.
			if (found==false && end==false)
			{
				System.out.println("Error, not possible to find next border pixel "+x+", "+y);
				break;
			}

			cnt++;

			x=p.x;
			y=p.y;

			// The winning direction becomes the incoming one for the next search.
			d=nxt;
		}

		if (end==false)
		{
			System.out.println("Error, not possible to find a contour !");
			System.out.println("Last:"+x+", "+y+" cnt ="+cnt);
			ok=false;
		}

		else System.out.println("Contour found !");

		return ok;
	}

	private void addPoint(int x,int y,int dir)
	{
		// The mark lands in the current pix only and is gone after the next viewport reload.
		setByte(BORDER,x,y);

		Point a = new Point(x,y);
		if (startPoint==null)startPoint = new Point(a.x,a.y);
		else
		// Nur bei Richtungsaenderungen eine Linie erzeugen
		if (oldDir!=dir)
		{
			// A Line is emitted only on a direction change and runs from the last corner to the
			// previous pixel. Because oldDir starts at -1, the first Line of each trace is
			// zero length at the start pixel. The run after the final corner is never added.
			Line l = new Line(new Point(startPoint.x,startPoint.y),new Point(lastPoint.x,lastPoint.y),4);
			// Example: start (5,5), then (6,5) and (7,5) eastward, then (8,6) south-east. (6,5)
			// emits the zero-length Line at (5,5), and (8,6) emits (5,5)-(7,5).
			contour.addElement(l);
			startPoint = new Point(lastPoint.x,lastPoint.y);
			oldDir = dir;
		}

		lastPoint = new Point(a.x,a.y);
	}

	/**
	 * SW (7) wraps to WEST (0), keeping the clockwise order.
	 */
	private int getNextDir(int dir)
	{
		int res=dir+1;
		if (res>SW)res=WEST;
		return res;
	}

	/**
	 * The opposite direction plus one clockwise step: NORTH (2) gives SOUTH (6), then SW (7).
	 */
	private int getReverseNextDir(int dir)
	{
		int res=reverse[dir];
		return getNextDir(res);
	}

	/**
	 * Returns the neighbour of (x,y) in direction dir, with y growing downward. It reloads the
	 * viewport centred on that point when the point lies inside the image but outside the window;
	 * points outside the image come back without a reload.
	 */
	private Point go(int x,int y,int dir)
	{
		Point ret=new Point(x,y);

		switch (dir)
		{
			case WEST:	ret.x--;	break;
			case NW:	ret.x--;	ret.y--;	break;
			case EAST:	ret.x++;	break;

			case SE:	ret.x++;	ret.y++;	break;
			case SOUTH: ret.y++; break;
			case SW:	ret.x--; ret.y++; break;

			case NORTH: ret.y--; break;
			case NE:	ret.x++; ret.y--;	break;

		}

		boolean needViewPort=false;
		boolean limit=(ret.x<0 || ret.x >= x_pixel || ret.y < 0 || ret.y >= y_pixel);

		if (limit==false)
		// Ausserhalb des aktuellen Viewports neu laden
		if (allowedDimension!=null)
		{
			int ux=ret.x-window.getX();
			int uy=ret.y-window.getY();

			if (ux<0 || ux>=window.getWidth() || uy<0|| uy>=window.getHeight())
			{
				needViewPort=true;
			}
		}

		if (needViewPort)
		{
			getViewPort(ret.x,ret.y);
		}

		return ret;
	}

	/**
	 * Translates to window-relative coordinates with no bounds check, so the point must lie inside
	 * window. Example: a window at (100,50) with width 632 puts (110,52) at index 2*632+10 = 1274.
	 */
	private byte getByte(int x,int y)
	{
		int ux=x-window.getX();
		int uy=y-window.getY();

		return pix[uy*window.getWidth()+ux];
	}

	/**
	 * Uses the same indexing and precondition as getByte.
	 */
	private void setByte(byte b,int x,int y)
	{
		int ux=x-window.getX();
		int uy=y-window.getY();

		pix[uy*window.getWidth()+ux]=b;
	}

	/**
	 * Deletes the last temporary file if one was made; main calls it after the contour has been
	 * taken.
	 */
	public void finalizeIt()
	{
		if (ofile!=null)
		{
			File f=new File(len_path+ofile);
			f.delete();
		}
	}

	/**
	 * Tries once more after System.gc() and returns null if that fails too; callers treat null as
	 * failure.
	 */
	private byte[] allocateBuffer(int length)
	{
		byte[] buffer=null;
		try
		{
			buffer=new byte[length];
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			try{buffer=new byte[length];}
			catch (OutOfMemoryError e1)
			{buffer=null;}
		}
		return buffer;
	}

	/**
	 * Has bitblt place the source at offset and write it at resampleTo/25.4 per unit into a canvas
	 * grown by twice the offset. Example: 23.62 per unit at 600, and a size of 100 x 50 with
	 * offset 6 becomes 112 x 62. Success means a result that is not null and does not start with
	 * "!".
	 */
	public boolean resample(String path,String file,DPoint size)
	{
		String pfile=path+file;
		// A fixed name, so each run overwrites the last output; init reads the new header from it.
		ofile="vector_tmpf.len";

		NilsC nc;
		String command="bitblt ";

		double res=resampleTo/25.4;
		DPoint resolution=new DPoint(res,res);

		DPoint nSize=new DPoint(size.getX()+2*offset.getX(),size.getY()+2*offset.getY());

		String param="offset="+offset.getX()+":"+offset.getY()+" \""+pfile+"\" == "+
			"res="+resolution.getX()+":"+resolution.getY()+" offset=0.0:0.0 size="+nSize.getX()+":"+nSize.getY()+" \""+path+ofile+"\"";

		System.out.println(command+param);
		nc=new NilsC(null);
		String rt=nc.cscj(command,param);

		if (rt!=null && rt.startsWith("!")==false)return true;
		else return false;
	}

	/**
	 * Offsets the image by off with one lenramp run, inverting before and after for a negative
	 * off, then crops the margin away; ofile ends on the cropped file.
	 */
	public boolean lenRamp(String path,String file,double off,DPoint offset,DPoint size)
	{
		NilsC nc;
		String command;
		String params=null;
		boolean delete=false;
		String pfile=path+file;
		ofile="vector_xyz_1.len";

		// The step count rounds |off|*resampleTo/25.4: off -2 at 600 gives 47.24+0.5, truncated to
		// 47.
		int step=(int)((Math.abs(off)*resampleTo/25.4)+0.5);

		positive = (off>0);

		command="lenramp ";

		// Wenn negativ, Invertieren, dann zurueckholen

		if (positive==false)
		{
			// Invertieren
			String t2f="vector_xyz_2.len";
			params="color=invert \""+path+file+"\" == \""+path+t2f+"\"";
			nc=new NilsC(null);
			nc.cscj("bitblt ",params);
			File fi=new File(pfile);
			if (delete==true)fi.delete();
			// Later steps read the inverted copy instead of the source.
			pfile=path+t2f;
			if (cback!=null)cback.updateBar(15);
		}

		command="lenramp ";
		params="\""+pfile+"\" \""+path+ofile+"\" "+step+" "+10;
		System.out.println("do:"+command+params);

		nc=new NilsC(null);
		String rt=nc.cscj(command,params);

		File fi=new File(pfile);
		if (delete==true)fi.delete();

		// The return value rests on the lenramp result alone.
		if (rt!=null && rt.startsWith("!")==false)
		{
			if (cback!=null)cback.updateBar(18);

			if (positive==false)
			{
				String t1f="vector_xyz_3.len";
				// For a negative off, the ramp output is overlaid on background 255, inverted back
				// and written as type=1; that file then replaces ofile.
				params="rop=overlay level=-0x1 \""+path+ofile+"\" == bg=255 \""+path+t1f+"\"";
				nc=new NilsC(null);
				rt=nc.cscj("bitblt ",params);

				// Invertieren
				String t2f="vector_xyz_4.len";
				params="color=invert \""+path+t1f+"\" == type=1 \""+path+t2f+"\"";
				nc=new NilsC(null);
				rt=nc.cscj("bitblt ",params);

				fi=new File(path+t1f);
				if (delete==true)fi.delete();

				fi=new File(path+ofile);
				if (delete==true)fi.delete();

				ofile=t2f;
			}

			// Nun auf Originalgroesse des Musters zurechtschneiden
			String t1f="vector_xyz_5.len";
			// Crops back to the unpadded image, the region that starts at offset with the size
			// from init, written as type=1.
			params="\""+path+ofile+"\" == offset="+offset.getX()+":"+offset.getY()+" size="+size.getX()+":"+size.getY()+" type=1 \""+path+t1f+"\"";
			nc=new NilsC(null);
			rt=nc.cscj("bitblt ",params);

			fi=new File(path+ofile);
			if (delete==true)fi.delete();

			ofile=t1f;
			return true;
		}

		else  return false;

	}

	/**
	 * Runs lenramp in chunks of at most noTracks steps until neededTracks are done, and returns
	 * the last output's file name, or null if a step fails. With neededTracks 0 or less nothing
	 * runs, and the source name comes back.
	 */
	public String doRamp(String srcFile, int neededTracks)
	{
		String pa=Converter.getPath(srcFile);
		String src=Converter.getFileName(srcFile);
		String command;
		int track_cnt=0;
		int tracks;
		int left;
		String params;
		String old;
		String rt;
		int cnt=0;

		old=src;
		String destFile="eg_lr_tmp";
		String lfile=destFile+"_"+cnt+".len";
		command="lenramp ";

		while (track_cnt < neededTracks)
		{
			// Lenramp
			cnt++;
			// Example: 70 steps needed run as 31, 31 and 8; the conversion below runs after the
			// first two runs only.
			left=neededTracks-track_cnt;
			tracks=left;
			if (left > noTracks)tracks=noTracks;
			params="\""+pa+old+"\" \""+pa+lfile+"\" "+tracks+" "+10;
			NilsC nc=new NilsC(null);
			rt=nc.cscj(command,params);
			if (rt==null || rt.startsWith("!"))return null;
			// old now names this run's output, which the next run reads; lfile moves on to the
			// next numbered name.
			old=lfile;
			lfile=destFile+"_"+cnt+".len";
			track_cnt=track_cnt+tracks;

			if (track_cnt < neededTracks)
			{
				// Lenbitblt
				params="";
				// Converts the run's output to a type=1 file under the next name, then deletes old
				// and renames the converted file to it, so old keeps its name with the converted
				// content.
				params=params+"\""+pa+old+"\" ";
				params=params+"== ";
				params=params+" type=1 ";
				params=params+"\""+pa+lfile+"\" ";

				nc=new NilsC(null);
				rt=nc.cscj("bitblt ",params);

				if (rt.startsWith("!"))
				{
					System.out.println(params);
					System.out.println("Not possible to create 1 bit file from "+pa+old);
					return null;
				}

				// Rename target file
				File s=new File(pa+lfile);
				File t=new File(pa+old);
				t.delete();
				s.renameTo(t);
			}

		}

		// A file name without the directory; lenRamp2 joins it with path.
		return old;
	}

	/**
	 * Same sequence as lenRamp, but the step count goes through doRamp in runs of at most
	 * noTracks; a null from doRamp returns false.
	 */
	public boolean lenRamp2(String path,String file,double off,DPoint offset,DPoint size)
	{
		NilsC nc;
		String command;
		String params=null;
		boolean delete=false;
		String pfile=path+file;
		File fi;
		ofile="vector_xyz_1.len";

		int step=(int)((Math.abs(off)*resampleTo/25.4)+0.5);

		positive = (off>0);

		command="lenramp ";

		// Wenn negativ, Invertieren, dann zurueckholen

		if (positive==false)
		{
			// Invertieren
			String t2f="vector_xyz_2.len";
			params="color=invert \""+path+file+"\" == \""+path+t2f+"\"";
			nc=new NilsC(null);
			nc.cscj("bitblt ",params);
			File fi1=new File(pfile);
			if (delete==true)fi1.delete();
			pfile=path+t2f;
			if (cback!=null)cback.updateBar(15);
		}

		ofile=doRamp(pfile,step);
		fi=new File(pfile);
		if (delete==true)fi.delete();

		if (ofile!=null)
		{
			if (cback!=null)cback.updateBar(18);

			if (positive==false)
			{
				String t1f="vector_xyz_3.len";
				params="rop=overlay level=-0x1 \""+path+ofile+"\" == bg=255 \""+path+t1f+"\"";
				nc=new NilsC(null);
				String rt=nc.cscj("bitblt ",params);

				// Invertieren
				String t2f="vector_xyz_4.len";
				params="color=invert \""+path+t1f+"\" == type=1 \""+path+t2f+"\"";
				nc=new NilsC(null);
				rt=nc.cscj("bitblt ",params);

				fi=new File(path+t1f);
				if (delete==true)fi.delete();

				fi=new File(path+ofile);
				if (delete==true)fi.delete();

				ofile=t2f;
			}

			// Nun auf Originalgroesse des Musters zurechtschneiden
			String t1f="vector_xyz_5.len";
			params="\""+path+ofile+"\" == offset="+offset.getX()+":"+offset.getY()+" size="+size.getX()+":"+size.getY()+" type=1 \""+path+t1f+"\"";
			nc=new NilsC(null);
			String rt=nc.cscj("bitblt ",params);

			fi=new File(path+ofile);
			if (delete==true)fi.delete();

			ofile=t1f;
			return true;
		}

		else  return false;

	}

	/**
	 * Turns the start of each contour Line into image units plus half a pixel, adds the last
	 * Line's end without that offset, then smooths and reduces the points. contour must hold at
	 * least one Line, because the last one is read after the loop.
	 */
	public Vector<DPoint> filterForLineEditor()
	{
		Vector<DPoint> res=new Vector<DPoint>();

		// Bildmitten beachten
		double off=25.4/resampleTo/2.0;

		// At a resampleTo of 600, the half-pixel offset computed above is 25.4/600/2, about
		// 0.0212.
		Line l=null;
		for(int n=0;n < contour.size();n++)
		{
			l=contour.elementAt(n);
			DPoint pt=new DPoint(
				(l.start.x*x_res+off),
				(l.start.y/y_res+off));
			res.addElement(pt);
		}

		// Letzten Punkt noch anhaengen
		res.addElement(new DPoint(
				(l.getXEnd()*x_res),
				(l.getYEnd()/y_res)));

		boolean doFilter=true;
		if (doFilter)
		{
			// SOUTH is passed here rather than the origin field.
			res=newLineeditFilter(res,SOUTH);
		}

		return res;
	}

	/**
	 * Two smoothing passes with radius 4 and rubber distance 0.2, then nik3Reduktion with 10
	 * degrees (0.1745 rad) and 0.01. origin here is this parameter, not the field.
	 */
	public Vector<DPoint> newLineeditFilter(Vector<DPoint> res, int origin)
	{
		LineFilterMethods lfm=new LineFilterMethods();

		double radius=4;
		double rubberDist=0.2;
		double diffAngle;
		Vector<DPoint> tr=null;

		Vector<DPoint> tr2=null;
		tr=lfm.lineGlaettung(res,radius,rubberDist);
		// 2. Glaettungs-Durchlauf
		tr=lfm.lineGlaettung(tr,radius,rubberDist);

		diffAngle=10;
		tr2=lfm.nik3Reduktion(tr,(diffAngle*Math.PI/180.0),0.01,origin);

		return tr2;
	}

	/**
	 * Runs internalSFilter with rubber 0.1 and the caller's radius, and returns its result.
	 */
	public Vector<SPoint> doStaggeredFilter(Vector<SPoint> t, double radius)
	{
		double rubber=0.1;
		double errorAngle=3;
		double angle=60;

		boolean doFilter=true;
		Vector<SPoint> tr=t;

		if (doFilter)tr=internalSFilter(t,rubber,radius, angle,errorAngle);

		return tr;
	}

	/**
	 * Shifts every point by -resX/2 in x and +resY/2 in y, and replaces each step between points
	 * by VLines parallel to the axes.
	 */
	private Vector<VLine> createPolygon(Vector<SPoint> in,int pen,double resX,double resY)
	{
		Vector<VLine> res=new Vector<VLine>();
		SPoint fi=in.firstElement();
		SPoint old=new SPoint((fi.getX()-(resX/2)),(fi.getY()+(resY/2)),fi.state);
		int mode=0;
		double dx,dy;
		DPoint zp;

		for(int n=1;n < in.size();n++)
		{
			SPoint a=in.elementAt(n);

			SPoint act=new SPoint(
				(a.getX()-(resX/2)),
				(a.getY()+(resY/2)),a.state);

			dx=act.getX()-old.getX();
			dy=act.getY()-old.getY();

			// When both dx and dy are non-zero, the horizontal leg comes first: (0,0) to (2,3)
			// gives (0,0)-(2,0) and (2,0)-(2,3). Only when both are negative does the vertical leg
			// come first.
			if (dx>0)
			{
				if (dy>0)
				{
					zp=new DPoint(old.getX()+dx,old.getY());
					res.addElement(new VLine(old,zp,pen,mode,origin,-1));
					res.addElement(new VLine(zp,new DPoint(zp.getX(),zp.getY()+dy),pen,mode,origin,-1));
				}
				else
				if (dy==0)res.addElement(new VLine(old,new DPoint(old.getX()+dx,old.getY()),pen,mode,origin,-1));

				else
				{
					zp=new DPoint(old.getX()+dx,old.getY());
					res.addElement(new VLine(old,zp,pen,mode,origin,-1));
					res.addElement(new VLine(zp,new DPoint(zp.getX(),zp.getY()+dy),pen,mode,origin,-1));
				}
			}

			else
			{
				// A purely vertical step yields one VLine; both branches add the same line.
				if (dx==0)
				{
					if (dy > 0)
					{
						res.addElement(new VLine(old,new DPoint(old.getX(),old.getY()+dy),pen,mode,origin,-1));
					}
					else
					{
						res.addElement(new VLine(old,new DPoint(old.getX(),old.getY()+dy),pen,mode,origin,-1));
					}
				}

				else // Negativ
				{
					if (dy>0)
					{
						zp=new DPoint(old.getX()+dx,old.getY());
						res.addElement(new VLine(old,zp,pen,mode,origin,-1));
						res.addElement(new VLine(zp,new DPoint(zp.getX(),zp.getY()+dy),pen,mode,origin,-1));
					}
					else
					if (dy==0)res.addElement(new VLine(old,new DPoint(old.getX()+dx,old.getY()),pen,mode,origin,-1));
					else
					{
						zp=new DPoint(old.getX(),old.getY()+dy);
						res.addElement(new VLine(old,zp,pen,mode,origin,-1));
						res.addElement(new VLine(zp,new DPoint(zp.getX()+dx,zp.getY()),pen,mode,origin,-1));
					}
				}

			}
			old=act;
		}

		return res;
	}

	/**
	 * Closes the polygon: n points give n VLines, the last one running back to the first. One
	 * point gives a single zero-length VLine, and an empty vector throws from firstElement.
	 */
	public Vector<VLine> getSLines(Vector<SPoint> in,int pen)
	{
		int mode=0;

		Vector<VLine> res=new Vector<VLine>();

		SPoint old=new SPoint(in.firstElement().getX() ,
			in.firstElement().getY(),in.firstElement().state);


		for(int n=1;n < in.size();n++)
		{
			SPoint act=in.elementAt(n);
			res.addElement(new VLine(old,act,pen,mode,origin,-1));
			old=act;
		}
		res.addElement(new VLine(old,in.firstElement(),pen,mode,origin,-1));

		return res;
	}



	/**
	 * Same closed-polygon rule as getSLines, for DPoint input.
	 */
	public Vector<VLine> getLines(Vector<DPoint> in,int pen)
	{
		int mode=0;

		Vector<VLine> res=new Vector<VLine>();
		DPoint old=new DPoint(in.firstElement().getX() ,
			in.firstElement().getY());


		for(int n=1;n < in.size();n++)
		{
			DPoint act=in.elementAt(n);
			res.addElement(new VLine(old,act,pen,mode,origin,-1));
			old=act;
		}

		res.addElement(new VLine(old,in.firstElement(),pen,mode,origin,-1));

		return res;
	}

	/**
	 * Unfiltered contour: each Line's start plus half a pixel, closed by getLines.
	 */
	public Vector<VLine> getLines(int pen)
	{
		Vector<DPoint> res=new Vector<DPoint>();

		// Bildmitten beachten
		double off=25.4/resampleTo/2.0;

		Line l=null;
		for(int n=0;n < contour.size();n++)
		{
			l=contour.elementAt(n);
			DPoint pt=new DPoint(
				(l.start.x*x_res+off),
				(l.start.y/y_res+off));
			res.addElement(pt);
		}

		return getLines(res,pen);
	}


	/**
	 * The fixed size of DispPanel, used as both its minimum and preferred size.
	 */
	Dimension dim=new Dimension(800,500);

	/**
	 * Shows the current viewport pixels scaled into the frame of the whole image, with the traced
	 * contour drawn over them. It reads x_size, y_size, window, port, pix and contour directly, so
	 * init and find must have run.
	 */
	class DispPanel extends JPanel
	{
	   	private static final long serialVersionUID = 17865L;

		Dimension minSize;
		Dimension usable;
		AlphaComposite composite;
		DBox pbounds;
		double zooM;
		Point panelOffset;
		byte[] buffer;
		BufferedImage buffImg=null;


		public DispPanel()
		{
			minSize=dim;

			float alpha=0.55f;
			composite=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);

			// Zoom and panelOffset are fixed at construction, from the image size at that moment.
			zooM=findZoom();
		}

		public Dimension getMinimumSize()
		{
			return minSize;
		}

		public Dimension getPreferredSize()
		{
			return getMinimumSize();
		}

		private DBox getPBounds()
		{
			return new DBox(0,0,x_size,y_size);
		}

		/**
		 * Fits the image into the panel minus a 10-pixel frame, keeping its aspect, and centres
		 * it. Example: an 800 x 500 panel and a 200 x 100 image give zoom 3.9, drawn as 780 x 390
		 * at (10,55).
		 */
		private double findZoom()
		{
			int delta=0;

			pbounds = getPBounds();

			int frame=10;
			usable = new Dimension(minSize.width-2*frame,minSize.height-2*frame);

			if (pbounds==null)return 1;

			double image_w=pbounds.getWidth();
			double image_h=(pbounds.getHeight()+delta);

			double zoom = usable.width / image_w;

			int ylen=(int)(zoom* image_h+0.5);

			// The width fit is too tall here, so the height decides the zoom instead.
			if (ylen> usable.height)zoom= usable.height/image_h;

			int rw = (int)(image_w*zoom+0.5);
			int rh = (int)(image_h*zoom+0.5);

			// Zentrieren !
			panelOffset=new Point((minSize.width-rw)/2,(minSize.height-rh)/2);
			return zoom;
		}

		private Point getCanvasPoint(DPoint p)
		{
			return getCanvasPoint(p.getX(),p.getY());
		}

		/**
		 * Maps image units to panel pixels, with y flipped inside the usable height.
		 */
		private Point getCanvasPoint(double x,double y)
		{
			int px=(int)((x-pbounds.getX())*zooM+0.5);
			int py=usable.height-(int)((y-pbounds.getY())*zooM+0.5);
			return new Point(panelOffset.x+px,panelOffset.y+py);
		}

		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			g.setColor(Color.white);
			g.fillRect(0,0,minSize.width,minSize.height);

			boolean showbitmap=true;
			Image im=null;
			int buf[]=null;
			try
			{
				// One ARGB int per window pixel; if allocation fails, the bitmap is skipped but
				// the frame and contour are still drawn.
				buf=new int[window.getWidth()*window.getHeight()];
			}
			catch(OutOfMemoryError ex)
			{
				ex.printStackTrace();
				showbitmap=false;
			}

			if (showbitmap==true)
			{
				for(int n=0;n<pix.length;n++)
				{
					byte b=pix[n];

					// START is blue, BORDER red, 0 white, and any other value black.
					if (b==START)	buf[n]=0xff0000ff;
					else
					if (b==BORDER)buf[n]=0xffff0000;
					else buf[n]=(pix[n]==0)?0xffffffff:0xff000000;
				}
				im=createImage(new MemoryImageSource(window.getWidth(),window.getHeight(),buf,0,window.getWidth()));
			}

			int w= (int)(x_size*zooM+0.5);
			int h= (int)(y_size*zooM+0.5);
			buffImg = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
			Graphics2D gbi=buffImg.createGraphics();

			if (im!=null)
			{
				// The viewport is placed at its image-unit position times zoom inside the
				// image-sized buffer and framed in red.
				IBox viewPort=new IBox((int)(port.getX()*zooM+0.5),(int)(port.getY()*zooM+0.5)
					,(int)(port.getWidth()*zooM+0.5),(int)(port.getHeight()*zooM+0.5));
				gbi.drawImage(im,viewPort.getX(),viewPort.getY(),viewPort.getWidth(),viewPort.getHeight(), this);
				gbi.setColor(Color.red);
				gbi.drawRect(viewPort.getX(),viewPort.getY(),viewPort.getWidth(),viewPort.getHeight());
			}

			g.drawImage(buffImg,panelOffset.x,panelOffset.y,null);
			g.setColor(Color.black);
			g.drawRect(panelOffset.x,panelOffset.y,w,h);

			if (contour!=null)drawContour(g);
		}

		private void drawContour(Graphics g)
		{
			g.setColor(Color.blue);
			Line l;
			// The half-pixel offset is x_res/2 on both axes, and y is not flipped here, unlike
			// getCanvasPoint.
			double off=x_res/2.0;
			for(int n=0;n < contour.size();n++)
			{
				l=contour.elementAt(n);
				int sx=panelOffset.x+(int)((l.start.x*x_res+off)*zooM+0.5);
				int sy=panelOffset.y+(int)((l.start.y/y_res+off)*zooM+0.5);

				int ex=panelOffset.x+(int)((l.getXEnd()*x_res+off)*zooM+0.5);
				int ey=panelOffset.y+(int)((l.getYEnd()/y_res+off)*zooM+0.5);

				g.drawLine(sx,sy,ex,ey);
			}
		}

	}

	public DispPanel getPanel()
	{
		return new DispPanel();
	}

	/**
	 * Builds a fixed outline, runs doOvercutCorrection with angle 150, radius 2 and step 0.05,
	 * then draws the input as a tool and the corrected lines on pen 4.
	 */
	public void doOvercutTest(EnvironmentObject evo)
	{
		LineFilterMethods lfm=new LineFilterMethods();

		Vector<VLine> li=new Vector<VLine>();
		double angle,radius,step;
		int mode=0;

		li.addElement(new VLine(
			new DPoint(209.5624354092964,394.4704560432826),
			new DPoint(157.1718265569723,394.4704560432826),1,mode,origin,-1));

		li.addElement(new VLine(
			new DPoint(157.1718265569723,394.4704560432826),
			new DPoint(157.1718265569723,423.23392679643854),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(157.1718265569723,423.23392679643854),
			new DPoint(0,417.5839593270686),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(209.5624354092964,394.4704560432826),
			new DPoint(265.54847820246624,398.5795232937334),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(265.54847820246624,398.5795232937334),
			new DPoint(285.5801815871784,417.0703259207623),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(285.5801815871784,417.0703259207623),
			new DPoint(306.6391518121322,404.7431241694097),1,mode,origin,-1));

		li.addElement(new VLine(
			new DPoint(306.6391518121322,404.7431241694097),
			new DPoint(322.0481544157569,391.9022890117508),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(322.0481544157569,391.9022890117508),
			new DPoint(343.10712464071077,406.2840243883288),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(343.10712464071077,406.2840243883288),
			new DPoint(361.0842943449396,419.6384929522941),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(361.0842943449396,419.6384929522941),
			new DPoint(365.1933617059062,390.3613887928317),1,mode,origin,-1));


 		li.addElement(new VLine(
			new DPoint(365.1933617059062,390.3613887928317),
			new DPoint(433.2030029296875,409.36582482616694),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(433.2030029296875,259.765824826167),
			new DPoint(433.2030029296875,409.36582482616694),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(433.2030029296875,259.765824826167),
			new DPoint(433.2030029296875,110.16582482616694),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(265.23007409717786,99.31342984482525),
			new DPoint(285.49401710435694,117.86567218617132),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(285.49401710435694,117.86567218617132),
			new DPoint(307.0988636315865,105.39784933545576),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(307.0988636315865,105.39784933545576),
			new DPoint(322.0863650532968,92.7013759576952),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(322.0863650532968,92.7013759576952),
			new DPoint(342.6559553320598,106.9446651794789),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(342.6559553320598,106.9446651794789),
			new DPoint(361.3930423577732,120.3765137274565),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(361.3930423577732,120.3765137274565),
			new DPoint(365.63140248852073,91.03080665393674),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(365.63140248852073,91.03080665393674),
			new DPoint(433.2030029296875,110.16582482616694),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(433.2030029296875,110.16582482616694),
			new DPoint(433.2030029296875,110.16582482616694),1,mode,origin,1));

 		li.addElement(new VLine(
			new DPoint(265.23007409717786,99.31342984482525),
			new DPoint(209.5331367101275,95.26991935465279),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(209.5331367101275,95.26991935465279),
			new DPoint(157.73751198192153,95.03614146823182),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(157.73751198192153,95.03614146823182),
			new DPoint(157.72871992276174,123.80826970719804),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(157.72871992276174,123.80826970719804),
			new DPoint(0,118.38395932706861),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(0,267.9839593270686),
			new DPoint(0,118.38395932706861),1,mode,origin,-1));

 		li.addElement(new VLine(
			new DPoint(0,267.9839593270686),
			new DPoint(0,417.5839593270686),1,mode,origin,-1));


		angle=150.0;
		radius=2;
		step=0.05;

		Vector<VLine> tr=lfm.doOvercutCorrection(li,angle,radius,step);

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		tvp.addTool(li,true);
		tvp.data=setPen(tr,4);
	}

	/**
	 * Sets pen on each VLine whose pen is not negative and keeps the other entries as they are;
	 * the VLines are changed in place, not copied.
	 */
	private Vector setPen(Vector lines,int pen)
	{
		Vector res=new Vector();
		for(int n=0;n < lines.size();n++)
		{
			Object o=lines.elementAt(n);
			if (o instanceof VLine)
			{
				VLine l=(VLine)o;
				if (l.getPen()>=0)l.setPen(pen);
				res.addElement(l);
			}
			else res.addElement(o);
		}

		return res;
	}

	/**
	 * Two smoothing passes, then nik2Reduktion at 3.5 degrees, about 0.0611 rad.
	 */
	private Vector<DPoint> internalFilter(Vector<DPoint> t, double rubberDist,double radius, double angle, double errorAngle)
	{
		Vector<DPoint> transfer;
		Vector<DPoint> tr;
		LineFilterMethods lfm=new LineFilterMethods();
		transfer=lfm.lineGlaettung(t,radius,rubberDist);
		// 2. Glaettungs-Durchlauf
		transfer=lfm.lineGlaettung(transfer,radius,rubberDist);

		double diffAngle=3.5;
		tr=lfm.nik2Reduktion(transfer,(diffAngle*Math.PI/180.0));

		return tr;
	}


	/**
	 * One smoothing pass on SPoints, then nik2SReduktion at 1 degree, about 0.01745 rad.
	 */
	private Vector<SPoint> internalSFilter(Vector<SPoint> t, double rubberDist,double radius, double angle, double errorAngle)
	{
		Vector<SPoint> transfer;
		Vector<SPoint> tr;
		LineFilterMethods lfm=new LineFilterMethods();

		transfer=lfm.lineSGlaettung(t,radius,rubberDist);

		double diffAngle=1;
		tr=lfm.nik2SReduktion(transfer,(diffAngle*Math.PI/180.0));

		return tr;
	}

	/**
	 * Extra points that the test methods draw on top when this is not null.
	 */
	Vector<DPoint> test=null;

/**
 * Set by doNewTest and read by main to open the same image in the viewer.
 */
String path;
String file;

	/**
	 * The local mode picks the data source: 1 fixed test points, 0 a RasterToVector scan, 2
	 * OldBitMapVector, 3 a scan and OldBitMapVector on the two halves of a box, 4 a StaggeredScan
	 * that is filtered and then expanded by 5. Scan points are drawn on pen 1 and the result tf on
	 * pen 11.
	 */
	public void doNewTest(EnvironmentObject evo)
	{
		Vector<DPoint> t=new Vector<DPoint>();
		Vector<SPoint> ts=new Vector<SPoint>();
		Vector<SPoint> tf=new Vector<SPoint>();

		int mode=4;
		double step=0.1;

		path="D:\\files\\work\\";
		file="Yogurtlid_fbr_stagger_fitsheet_c.len";

		boolean doFilter=true;

		if (mode==1)
		{
			t=new TestData().getBoFlat();
			for(int n=0;n<t.size();n++)
			{
				DPoint p=t.elementAt(n);
				ts.addElement((new SPoint(p.getX(),p.getY(),true)));
			}
		}

		else if (mode==0)
		{

			RasterToVector rtv=new RasterToVector(evo,null);

			if (rtv.init(path,file)==false)return;

			DBox box=new DBox(47.3,403.3,131.5,38.8);

			double limx=box.getX();
			double limxe=box.getMaxX();
			DBox port=new DBox(limx,box.getY(),limxe-limx,box.getHeight());

			if (rtv.scan(port,step,evo.def.stagDist,true)==false)return;

			ts=rtv.result;

			for(int n=0;n<ts.size();n++)
			{
				SPoint p=ts.elementAt(n);
				t.addElement(new DPoint(p.getX(),p.getY()));

			}
		}

		else if (mode ==2)
		{
			DBox box=new DBox(47.3,403.3,131.5,38.8);

			OldBitMapVector obv=new OldBitMapVector(path,file,evo.def.stagDist);

			ts=obv.getContour(box,step);
			for(int n=0;n<ts.size();n++)
			{
				SPoint p=ts.elementAt(n);
				t.addElement(new DPoint(p.getX(),p.getY()));

			}

		}

		else if (mode == 3)
		{
			RasterToVector rtv=new RasterToVector(evo,null);

			if (rtv.init(path,file)==false)return;

			DBox box=new DBox(47.3,403.3,62.75,38.8);

			double limx=box.getX();
			double limxe=box.getMaxX();
			double distance=0;

			DBox port=new DBox(limx,box.getY(),limxe-limx,box.getHeight());

			if (rtv.scan(port,step,rtv.res.getX(),distance)==false)return;

			ts=rtv.result;

			box=new DBox(110.5,403.3,62.75,38.8);

			OldBitMapVector obv=new OldBitMapVector(path,file,distance);

			ts.addAll(obv.getContour(box,step));

			for(int n=0;n<ts.size();n++)
			{
				SPoint p=ts.elementAt(n);
				t.addElement(new DPoint(p.getX(),p.getY()));
			}
		}

		else
		if (mode == 4 )
		{
			double distance=5;

			DBox box=new DBox(131.28,400.507,22.03,16.027);

			double limx=box.getX();
			double limxe=box.getMaxX();

			DBox port=new DBox(limx,box.getY(),limxe-limx,box.getHeight());

			RasterToVector rtv=new RasterToVector(evo,null);
			if (rtv.init(path,file)==false)return;

			StaggeredScan sts=new StaggeredScan(evo,null);

			if (sts.init(path,file,1)==false)return;

			if (sts.scan(port,step,rtv.res.getX(),distance)==false)return;

			double radius=evo.dProp.stagRadius;

			BitMapToVector bmv=new BitMapToVector();
			Vector<SPoint> res=bmv.doStaggeredFilter(sts.result,radius);

			Expand exp=new Expand();

			Utils.saveVector(path,null,res);

			tf=exp.expandLine(res,distance,box);
			// Mode 4 already holds its result in tf, so the shared filter below is skipped.
			doFilter=false;

			for(int n=0;n<sts.result.size();n++)
			{
				SPoint p=sts.result.elementAt(n);
				t.addElement(new DPoint(p.getX(),p.getY()));
			}
		}

		if (doFilter)
		{
			double radius=4;
			double rubber=0.1;
			double errorAngle=4;
			double angle=60;

			// For the other modes, the scanned SPoints go through internalSFilter with radius 4
			// and rubber 0.1.
			tf=internalSFilter(ts, rubber,radius, angle,errorAngle);
		}

		double resX=0.05;
		double resY=0.05;

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		int pen=4;
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));
		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);

		boolean do2ndPass=false;
		if (mode ==4 && do2ndPass)
		{
			DBox box=new DBox(324.13,400.459,22.039,15.051);
			tf=doContour(evo,2,box,tf,path,file);
		}

		tvp.data.addAll(getSLines(tf,11));

		if (test!=null)tvp.data.addAll(getLines(test,8));

	}

	/**
	 * Replaces the part of a contour inside box with a fresh staggered scan. Points of in with
	 * state true left of the box come first, then the filtered and expanded scan, then right-side
	 * points up to the image width from rtv.size; points with state false are dropped. Returns
	 * null when RasterToVector init, the scan or the expansion fails, and in unchanged when
	 * StaggeredScan init fails or the expansion is empty.
	 */
	public Vector<SPoint> doContour(EnvironmentObject evo,double distance,DBox box,Vector<SPoint> in,String path,String file)
	{
		int mode=4;

		long time=(new Date()).getTime();

		double step=0.1;

		double limx=box.getX();
		double limxe=box.getMaxX();

		RasterToVector rtv;
		DBox port;
		Vector<SPoint> leftPoints=new Vector<SPoint>();
		Vector<SPoint> rightPoints=new Vector<SPoint>();
		Vector<SPoint> contourPoints=new Vector<SPoint>();
		Vector<SPoint> newPoints=new Vector<SPoint>();

		// totalX stays -1 in this method, so the right-side limit comes from rtv.size.
		double totalX=-1;

		rtv=new RasterToVector(evo,null);
		if (rtv.init(path,file)==false)return null;

		for(int n=0;n < in.size();n++)
		{
			SPoint pt=in.elementAt(n);
			if (pt.state)
			{
				if (pt.getX() < limx)leftPoints.addElement(pt);
				if (pt.getX() > limxe)rightPoints.addElement(pt);
			}
		}

		boolean doFilter=true;

		port=new DBox(limx,box.getY(),limxe-limx,box.getHeight());

		StaggeredScan sts=new StaggeredScan(evo,null);

		if (sts.init(path,file,1)==false)return in;

		if (sts.scan(port,step,rtv.res.getX(),distance)==false)return null;

		double radius=evo.dProp.stagRadius;

		Expand exp=new Expand();

		BitMapToVector bmv=new BitMapToVector();

		Vector<SPoint> res=bmv.doStaggeredFilter(sts.result,radius);

		contourPoints=exp.expandLine(res,distance,port);

		if (contourPoints==null)return null;

		if (contourPoints.size() <= 0)return in;

		// The expanded points are filtered a second time before merging.
		res=bmv.doStaggeredFilter(contourPoints,radius);

		for(int n=0;n<leftPoints.size();n++)newPoints.addElement(leftPoints.elementAt(n));

		for(int n=0;n<res.size();n++)newPoints.addElement(res.elementAt(n));

		for(int n=0;n < rightPoints.size();n++)
		{
			SPoint pt=rightPoints.elementAt(n);
			if (totalX>0)
			{
				if (pt.getX()<=totalX)newPoints.addElement(pt);
			}
			else if (pt.getX()<=rtv.size.getWidth())newPoints.addElement(pt);
		}

		System.out.println("Time needed in mode="+mode+" "+((new Date()).getTime()-time));

		return newPoints;
	}

	/**
	 * Takes each VLine's start as an SPoint with state true, runs internalSFilter with radius 4
	 * and rubber 0.1, and returns the closed polygon of the result.
	 */
	public Vector<VLine> MethodNik(Vector<VLine> in,int pen)
	{
		Vector<SPoint> ts=new Vector<SPoint>();
		for(int n=0;n<in.size();n++)
		{
			ts.addElement(new SPoint(in.elementAt(n).start.getX(),in.elementAt(n).start.getY(),true));
		}

		Vector<SPoint> res=new Vector<SPoint>();

		double radius=4;
		double rubber=0.1;
		double errorAngle=4;
		double angle=60;

		res=internalSFilter(ts, rubber,radius, angle,errorAngle);

		return getSLines(res,pen);
	}

	// Rubberband-Glaettung: Stufen kleiner epsilon werden entfernt oder zusammengefasst
	public Vector<VLine> Method35(Vector<VLine> in, double epsilon,int pen)
	{
		Vector<DPoint> pts=new Vector<DPoint>();
		for(int n=0;n<in.size();n++)
		{
			pts.addElement(new DPoint(in.elementAt(n).start.getX(),in.elementAt(n).start.getY()));
		}

		Vector<DPoint> res=new Vector<DPoint>();
		// n starts at 1, so the window l0..l4 covers points n-1 to n+3. With fewer than four
		// VLines the loop is skipped, and with fewer than three the tail lookups throw.
		int n=1;

		res.addElement(pts.firstElement());

		while(n < in.size()-3)
		{

			DPoint l0=pts.elementAt(n-1);
			DPoint l1=pts.elementAt(n);
			DPoint l2=pts.elementAt(n+1);
			DPoint l3=pts.elementAt(n+2);
			DPoint l4=pts.elementAt(n+3);

			double phi0=getAng(l0,l1);
			double phi1=getAng(l1,l2);
			double phi2=getAng(l2,l3);
			double phi3=getAng(l3,l4);
			double d1,d0,d2,dm;

			// A turn between l0-l1 and l2-l3 keeps l1. Equal directions mean a stair step, where
			// the lengths compared with epsilon decide: a long middle step keeps l1 and l2 if
			// their outer neighbours are long, and a short one collapses to l1, l2 or their
			// midpoint.
			if (phi0!=phi2)res.addElement(l1);
			else
			{
				d1=getDist(l1,l2);
				d0=getDist(l0,l1);
				d2=getDist(l2,l3);

				if (d1 > epsilon)
				{
					if (d0 > epsilon)res.addElement(l1);
					if (d2 > epsilon)res.addElement(l2);
				}
				else
				{
					if (d0 > epsilon)
					{
						if (d2 < epsilon )
						{
							res.addElement(l1);
						}
						else if (phi1==phi3)
						{
							res.addElement(getMidPoint(l1,l2));
						}
					}
					else
					{
						if (d2 > epsilon)res.addElement(l2);
						else if (phi1==phi3)
						{
							DPoint mp=getMidPoint(l1,l2);
							// Nur uebernehmen, wenn weit genug vom letzten Punkt entfernt
							DPoint last=res.lastElement();
							dm=getDist(last,mp);
							if (dm > epsilon)res.addElement(mp);
						}
					}
				}

			}

			n++;
		}

		// The last three points are appended without filtering.
		res.addElement(pts.elementAt(in.size()-3));
		res.addElement(pts.elementAt(in.size()-2));
		res.addElement(pts.elementAt(in.size()-1));

		return getLines(res,pen);
	}

	/**
	 * Walks half the length from p1 along the VLine's direction: for (0,0) and (4,0), with cosA 1
	 * and sinA 0 for that line, this gives (2,0).
	 */
	private DPoint getMidPoint(DPoint p1,DPoint p2)
	{
		VLine v=new VLine(p1,p2,1,0,origin,-1);
		v.setLine();
		double length=v.length()/2;
		DPoint ex=new DPoint(v.cosA * length,v.sinA*length);
		return new DPoint(p1.getX()+ex.getX(),p1.getY()+ex.getY());
	}

	/**
	 * Only pairs parallel to an axis get a length: the same y gives |dx|, the same x gives |dy|,
	 * and anything else gives 0, so Method35 treats a diagonal pair as having length 0.
	 */
	private double getDist(DPoint n0,DPoint n)
	{
		double d=0;

		if (n.getY().doubleValue()==n0.getY().doubleValue())
			d=Math.abs(n.getX()-n0.getX());
		else if (n.getX().doubleValue()==n0.getX().doubleValue())
			d=Math.abs(n.getY()-n0.getY());

		return d;
	}

	/**
	 * Later tests override earlier ones, so (0,0) to (1,1) gives 90, (0,0) to (1,-1) gives 270,
	 * and equal points give 0.
	 */
	private double getAng(DPoint n0,DPoint n)
	{
		double d=0;

		if (n.getX() > n0.getX())	d=0;
		if (n.getY() > n0.getY())	d=90;
		if (n.getX() < n0.getX())	d=180;
		if (n.getY() < n0.getY())	d=270;

		return d;
	}


	/**
	 * Filters fixed test points with internalFilter, then draws the input on pen 1 and the result
	 * on pen 4.
	 */
	public void doStaggeredTest(EnvironmentObject evo)
	{
		Vector<DPoint> t=new Vector<DPoint>();

		t=new TestData().getBoFlat();

		boolean doFilter=true;

		Vector<DPoint> tr=null;


		if (doFilter)
		{
			double radius=4;
			double rubber=0.1;
			double errorAngle=4;
			double angle=60;

			tr=internalFilter(t, rubber,radius, angle,errorAngle);
		}

		else tr=t;

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);
		tvp.data=getLines(tr,4);

		if (test!=null)tvp.data.addAll(getLines(test,6));

	}

	/**
	 * Prints getAngle for two point triples, converted from radians to degrees.
	 */
	public void doCutAngleTest(EnvironmentObject evo)
	{
		DPoint tp,p1,p2;

		VLineTools vlt=new VLineTools(0.0);

		p1=new DPoint(0,0);
		p2=new DPoint(4,20);
		tp=new DPoint(10,32);

		System.out.println("(10a) ="+180.0*vlt.getAngle(p1,p2,tp)/Math.PI);

		p1=new DPoint(37.740,417.3);
		p2=new DPoint(37.760,418.36);
		tp=new DPoint(37.810,418.78);

		System.out.println("(10b) ="+180.0*vlt.getAngle(p1,p2,tp)/Math.PI);

	}

	/**
	 * Reduces fixed test points with nik2Reduktion at 3 degrees and draws input and result.
	 */
	public void doNikTest(EnvironmentObject evo)
	{
		Vector<DPoint> t=new Vector<DPoint>();

		t=new TestData().staggeredTest();

		LineFilterMethods lfm=new LineFilterMethods();

		double diffAngle=3;
		Vector<DPoint> tr=lfm.nik2Reduktion(t,(diffAngle*Math.PI/180.0));

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);
		tvp.data=getLines(tr,4);
	}

	/**
	 * Smooths the test points once with radius 2 and rubber 0.1 and prints the result; magnify 1
	 * leaves the points unchanged.
	 */
	public void doRubberbandTest(EnvironmentObject evo)
	{
		Vector<DPoint> t=new Vector<DPoint>();

		t=new TestData().schrägeLineNWNachSO();

		// magnify
		double magnify=1;

		for(int n=0;n<t.size();n++)
		{
			DPoint p=t.elementAt(n);
			p.setX(p.getX()*magnify);
			p.setY(p.getY()*magnify);
		}

		LineFilterMethods lfm=new LineFilterMethods();

		Vector<DPoint> tr=lfm.lineGlaettung(t,2.0,0.1);

		boolean doSecondpass=false;
		Vector<DPoint> tr2=null;
		if (doSecondpass)tr2=lfm.lineGlaettung(tr,200.0,0.1);

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);
		tvp.data=getLines(tr,4);

		if (tr2!=null)tvp.data.addAll(getLines(tr2,6));

		for(int n=0;n<tr.size();n++)
		{
			System.out.println("n="+n+" "+tr.elementAt(n).getX()+", "+tr.elementAt(n).getY());
		}

	}

	/**
	 * Scales the fixed staircase by 10 and reduces it with dimension 1 (2*radius), 80 degrees and
	 * 4 degrees. It then reduces again with dimension 3 and an error angle of 20*4 = 80 degrees,
	 * draws and prints the results, and starts the external viewer through cscj.
	 */
	public void doReduceTest(EnvironmentObject evo)
	{
		Vector<DPoint> t=new Vector<DPoint>();

		t.addElement(new DPoint(5.989999866113067,5.44));
		t.addElement(new DPoint(5.989999866113067,5.41));
		t.addElement(new DPoint(5.979999866336584,5.4));
		t.addElement(new DPoint(5.979999866336584,5.38));
		t.addElement(new DPoint(5.9699998665601015,5.37));
		t.addElement(new DPoint(5.9699998665601015,5.34));
		t.addElement(new DPoint(5.959999866783619,5.33));
		t.addElement(new DPoint(5.959999866783619,5.3));
		t.addElement(new DPoint(5.949999867007136,5.29));
		t.addElement(new DPoint(5.949999867007136,5.27));
		t.addElement(new DPoint(5.939999867230654,5.26));
		t.addElement(new DPoint(5.939999867230654,5.24));
		t.addElement(new DPoint(5.929999867454171,5.23));
		t.addElement(new DPoint(5.929999867454171,5.21));
		t.addElement(new DPoint(5.919999867677689,5.2));
		t.addElement(new DPoint(5.919999867677689,5.18));
		t.addElement(new DPoint(5.909999867901206,5.17));
		t.addElement(new DPoint(5.909999867901206,5.15));
		t.addElement(new DPoint(5.899999868124723,5.14));
		t.addElement(new DPoint(5.899999868124723,5.11));

		double magnify=10;

		for(int n=0;n<t.size();n++)
		{
			DPoint p=t.elementAt(n);
			p.setX(p.getX()*magnify);
			p.setY(p.getY()*magnify);
		}

		LineFilterMethods lfm=new LineFilterMethods();

		double radius=0.5;
		double errorAngle=4;
		double angle=80;
		double dimension = 2*radius;

		Vector<DPoint> tr=lfm.lineVectorReduction(t,dimension,(angle*Math.PI/180.0),(errorAngle*Math.PI/180.0));

		boolean doSecondpass=true;
		Vector<DPoint> tr2=null;
		if (doSecondpass) tr2=lfm.lineVectorReduction(tr,dimension*3,(angle*Math.PI/180.0),20*errorAngle*Math.PI/180.0);

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);
		tvp.data=getLines(tr,4);

		for(int n=0;n<tr.size();n++)
		{
			System.out.println("n="+n+" "+tr.elementAt(n).getX()+", "+tr.elementAt(n).getY());
		}

		if (tr2!=null)tvp.data.addAll(getLines(tr2,6));

		String what="d:\\files\\work\\001test_1.acm \"";
		NilsC nc=new NilsC(null);
		nc.cscj("runw.exe dfsview ",what);

	}

	public void doLineEditorTest(EnvironmentObject evo)
	{
		String path,file;
		double dist;
		int resize;

		path="D:\\files\\jo\\";
		file="75929-neu_Rund_rot.len";
		// The second assignment replaces the first, so only this name is opened.
		file="LineEditor_Autocontur.len";

		dist=0;
		resize=600;

		if (init(path,file,dist,resize)==false)return;

		find(41.0,212.0);

		// Bildmitten beachten
		double off=25.4/resampleTo/2.0;

		int startBorder=2;
		int stopBorder=2400;

		Vector<DPoint> t=new Vector<DPoint>();

		Line l=null;
		for(int n=0;n < contour.size();n++)
		{
			l=contour.elementAt(n);
			DPoint pt=new DPoint((l.start.x*x_res+off),(l.start.y/y_res+off));
			// The index limits drop the first two Lines, including the zero-length one that every
			// trace begins with.
			if (n>= startBorder && n<= stopBorder)t.addElement(pt);
		}

		double magnify=10;

		for(int n=0;n<t.size();n++)
		{
			DPoint p=t.elementAt(n);
			p.setX(p.getX()*magnify);
			p.setY(p.getY()*magnify);
		}

		LineFilterMethods lfm=new LineFilterMethods();

		double radius=4;
		double rubberDist=0.2;
		double errorAngle=4;
		double angle=60;

		double diffAngle;
		Vector<DPoint> tr2=null;

		Vector<DPoint> tr=lfm.lineGlaettung(t,radius,rubberDist);

diffAngle=1;
tr=lfm.nik2Reduktion(tr,(diffAngle*Math.PI/180.0));

		diffAngle=10;
		tr2=lfm.nik3Reduktion(tr,(diffAngle*Math.PI/180.0),0.1,origin);

		boolean doSecondpass=false;
		if (doSecondpass)
		{
			double dimension = 2*radius;
			tr2=lfm.lineVectorReduction(tr,dimension*3,(angle*Math.PI/180.0),20*errorAngle*Math.PI/180.0);
		}

		VirtualPlotDevice tvp=new VirtualPlotDevice();
		tvp.init(null);
		tvp.setBoundingBox(new DBox(0,0,x_size,y_size));

		Vector<VLine> li=getLines(t,1);
		tvp.addTool(li,true);
		tvp.data=getLines(tr,4);

		for(int n=0;n<tr.size();n++)
		{
			System.out.println("n="+n+" "+tr.elementAt(n).getX()+", "+tr.elementAt(n).getY());
		}

		if (tr2!=null)tvp.data.addAll(getLines(tr2,6));

		String what="d:\\files\\work\\001test_1.acm \"";
		NilsC nc=new NilsC(null);
		nc.cscj("runw.exe dfsview ",what);

	}

	/**
	 * Math.random() is below 1, so the result lies in 0..max-2: max 10 gives at most 8, and max 1
	 * gives 0.
	 */
	public int random(int max)
	{
		double rnd=Math.random() * (max-1);
		return (int)rnd;
	}

	/**
	 * With linetest true, main runs doNewTest and opens its image in the external viewer. The
	 * other branch runs the whole pipeline of init, find, filter and lines, then shows DispPanel.
	 */
	public static void main(String argv[])
	{
		EnvironmentObject evo=new EnvironmentObject(null);
		evo.init();

		int mode=3;
		boolean linetest=true;

		BitMapToVector bmv=new BitMapToVector();

		if (linetest==false)
		{
			String path, file;
			double dist;
			int resize;

			// Start Bild-Test
			path="D:\\files\\jo\\";
			file="75929-neu_Rund_rot.len";

			dist=0;
			resize=600;

			if (bmv.init(path,file,dist,resize)==false)return;

			int pen=10;

			bmv.find(41,212);

			Vector<DPoint> contur=bmv.filterForLineEditor();

			Vector<VLine> lines=null;

			// Bit 1 of mode chooses the filtered points over the raw contour, and bit 2 adds cut
			// gaps; mode 3 sets both.
			if ((mode &1)>0)lines=bmv.getLines(contur,pen);
			else lines=bmv.getLines(pen);

			if ((mode &2) >0)
			{
				AcmCutting acc =  new AcmCutting(0.5,30);
				acc.gapP=5;
				lines = acc.insertCutGaps(lines,95.0);
			}

			Vector<VLine> test=new Vector<VLine>();

			for(int n=0;n<10;n++)test.addElement(lines.elementAt(n));

			VirtualPlotDevice vp=new VirtualPlotDevice();
			vp.init(null);
			vp.setBoundingBox(new DBox(0,0,bmv.x_size,bmv.y_size));
			vp.data=lines;

			String what="d:\\files\\work\\contour_1.acm";
			NilsC nc=new NilsC(null);
			nc.cscj("runw.exe dfsview ",what);

			// Deleting the temporary file here does not affect the panel, which draws from pix
			// held in memory.
			bmv.finalizeIt();

			DispPanel disp=bmv.getPanel();

			JFrame f=new JFrame();
			f.setTitle("Bitmap Vector Converter");
			f.getContentPane().add(disp);
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.pack();
			f.setVisible(true);

		}


		else
		{

			// Umode picks the test: 0 runs doReduceTest, 1 doNewTest and 2 doLineEditorTest.
			int Umode=1;

			if (Umode ==0)bmv.doReduceTest(evo);
			else if (Umode ==1)
			{
				bmv.doNewTest(evo);
				String path=bmv.path;
				String file=bmv.file;

				String what="d:\\files\\work\\001staggered.acm \""+path+file+"\"";
				NilsC nc=new NilsC(null);
				nc.cscj("runw.exe dfsview ",what);

			}
			else if (Umode ==2)bmv.doLineEditorTest(evo);
		}
	}


}
