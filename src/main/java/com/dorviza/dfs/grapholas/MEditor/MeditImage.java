/*
 * Keeps an editable image as one byte per pixel in pix, row by row with x_pixel bytes per row,
 * together with its physical size and dot resolution. setRes loads it from a len file through
 * NativeFile and saveMatrix writes it back, both turning the rows over; setNewMatrix and
 * changeSize build or resize the buffer instead. Drawing and region methods write into pix and set
 * edit, and most of them record one undo step in the shared fields undo, last_pixel, undoPixelPos,
 * undoBuffer, undo_w and undo_h, which undo() replays by the kind stored. A clipboard filled by
 * copyMatrix is pasted by pasteBuffer and can be turned upside down by mirrorBuffer. One of
 * setRes, setNewMatrix or changeSize must allocate pix before pixels are read or written.
 */
package com.dorviza.dfs.grapholas.MEditor;

import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Dimension;
import java.awt.Point;

public class MeditImage {
   /**
    * getPixel returns WHITE when a read falls outside pix.
    */
   final byte WHITE = (byte)0;
   final byte BLACK = (byte)255;

   final int NONE  = 0;  // undo definitions
   final int PIXEL = 1;
   final int PASTE = 2;
   final int CIRCLE = 3;

   /**
    * Pixel (x,y) sits at index x + x_pixel*y; in a 10-wide image (3,2) is index 23.
    */
   byte[] pix;
   String len_name;
   String len_path;
   double x_size;
   double y_size;
   double x_res;    // size of one dot horiz
   double y_res;    // dots per unit vertical
   double scale;
   int x_pixel;     // in dots
   int y_pixel;
   int amount;
   double xy_Ratio;
   /**
    * False after construction and after saveMatrix; the methods that change pixels or resolution
    * set it.
    */
   boolean edit;
   /**
    * Region saved by copyMatrix, row-major with row length clipb_w; pasteBuffer and mirrorBuffer
    * read it.
    */
   byte[] clipboard;
   int clipb_w;
   int clipb_h;
   
   /**
    * Kind of the last recorded edit; undo() dispatches on it and sets it back to NONE once it has
    * acted.
    */
   int undo = 0;
   byte last_pixel;
   Point undoPixelPos;
   /**
    * Pixels overwritten by the last region edit, row-major with row length undo_w, starting at
    * undoPixelPos.
    */
   byte[] undoBuffer;
   int undo_w;
   int undo_h;
   /**
    * Call counter for RfloodFill, reset by floodFill.
    */
   int dep = 0;
   
   public MeditImage() {
       this(null, null);
    }
    
    public MeditImage(String path, String name) {
       len_name = name;
       len_path = path;
       edit = false;
       x_size = 0.;
       y_size = 0.;
       x_res = 0.01;
       y_res = 10.;
       x_pixel   = 0;
       y_pixel   = 0;
    }
                    
    public byte  getPixel(int x, int y) {
    		// Only the combined index is checked: x = x_pixel on row 0 reads pixel (0,1) without
    		// an exception.
    		try { return pix[x+x_pixel*y]; } catch (ArrayIndexOutOfBoundsException e) { e.printStackTrace(); System.out.println("It was tried to access: x="+x+" y="+y+", where our max x="+x_pixel+" y="+y_pixel); }
    		return WHITE;
    }

    public void setPixel(byte val, int x, int y) {
       // No undo record is made here; writePixel adds one.
       pix[x+x_pixel*y] = transVal(val);
       edit = true;
    }
    
    /**
     * Returns val unchanged; setPixel, fillMatrix, copyMatrix and changeSize pass written values
     * through it.
     */
    private byte transVal(byte val) {
       return val;
    }
    
	public void writePixel(byte val, int x, int y) {
       // Only this one pixel is saved, so each later writePixel replaces the record and undo()
       // reverts just the last pixel written, for example the last pixel of a line from drawLine.
       last_pixel = getPixel(x, y);
       undoPixelPos = new Point(x,y);      
       undo = PIXEL;
       setPixel(val, x, y);
	}
	
    public Point undo() {
    	Point p= null;
       // NONE matches no case, so p stays null and null is returned.
       switch (undo) {
    	   case PIXEL:
    		   p = undoPixel();
    		   break;
           case PASTE:
           	// The region saved by fillMatrix, a cut in copyMatrix or a paste is written back at
           	// its corner by pasteBuffer with u=true.
           	p = undoPixelPos;
           	pasteBuffer(undoPixelPos.x, undoPixelPos.y, true);
        	   break;
           case CIRCLE:
           	// the box's corner as drawCircle wrapped it, so the cursor stays on the image
           	p = new Point((undoPixelPos.x + x_pixel) % x_pixel, (undoPixelPos.y + y_pixel) % y_pixel);
           	restoreCircle();
        	   break;
		}
       if (p!=null) undo = NONE;
       return p;
    }
    
   /**
    * Goes through setPixel, so restoring records no new undo.
    */
   public Point undoPixel() {
       setPixel(last_pixel, undoPixelPos.x, undoPixelPos.y);
       return undoPixelPos;
   }

   // Writes undoBuffer back with the same edge wrap drawCircle used; reverse order so
   // positions saved twice end with the value saved first.
   private void restoreCircle() {
       for (int ys = undo_h - 1; ys >= 0; ys--) {
          int y = undoPixelPos.y + ys;
          if (y < 0) y = y_pixel + y;
          else if (y >= y_pixel) y = y - y_pixel;
          for (int xs = undo_w - 1; xs >= 0; xs--) {
             int x = undoPixelPos.x + xs;
             if (x < 0) x = x_pixel + x;
             else if (x >= x_pixel) x = x - x_pixel;
             pix[x + y * x_pixel] = undoBuffer[xs + ys * undo_w];
          }
       }
       edit = true;
   }

   /**
    * Takes sizes and resolution from the header, allocates pix and has NativeFile fill the whole
    * x_pixel by y_pixel area from len_path+len_name; false means allocation failed twice.
    */
   public boolean setRes(LenHead lh) {
       x_size    = lh.getXsize();
       y_size    = lh.getYsize();
       x_res = lh.getAdvance();
       y_res = lh.getYres();
       x_pixel   = lh.getNLines();
       y_pixel   = lh.getYDots();
       // Dropping the old buffer first lets it be collected if allocateBuffer must retry.
       pix = null;
       amount = x_pixel * y_pixel;
       xy_Ratio = x_res * y_res;
       pix = allocateBuffer(amount);
       if (pix == null) return false;
       new NativeFile().lenToBitmap(len_path+len_name, 0, 0, x_pixel, y_pixel, 0, 0, x_pixel, y_pixel, x_pixel, pix);
       // Turn rows over so row 0 is the top, as the canvas expects.
       flipRows();
	    return true;
   }

    public boolean saveMatrix() {
       // Rows go back to file order for the native writer.
       flipRows();
       // Since x_size = x_pixel*x_res, x_res is a length per dot and 1/x_res gives dots per unit,
       // the same form as y_res.
       new NativeFile().bitmapToLen(len_path+len_name, 1/x_res, y_res, 0, 0, x_pixel, y_pixel, x_pixel, pix);
       // Flip back so pix stays in canvas order after the write.
       flipRows();
       edit = false;
       return true;
    }

   /**
    * The canvas draws row 0 at the top, while the native bitmap of a len file has its first dot
    * (the bottom of the image) in row 0: the rows are turned over after reading and for writing.
    */
   private void flipRows() {
       byte[] row = new byte[x_pixel];
       // Swaps rows from both ends inward; with y_pixel=5 rows 0 and 4, then 1 and 3, swap, and
       // row 2 stays.
       for (int a = 0, b = y_pixel - 1; a < b; a++, b--) {
           System.arraycopy(pix, a * x_pixel, row, 0, x_pixel);
           System.arraycopy(pix, b * x_pixel, pix, a * x_pixel, x_pixel);
           System.arraycopy(row, 0, pix, b * x_pixel, x_pixel);
       }
   }
    
   public boolean setNewMatrix() {
       // The sizes follow from x_pixel, y_pixel and the resolution, which must be set beforehand.
       x_size = (double)x_pixel * x_res;
       y_size = (double)y_pixel / y_res;
       pix = null;
       amount = x_pixel * y_pixel;
       xy_Ratio = x_res * y_res;
       pix = allocateBuffer(amount);
       if (pix == null) return false;
	   // fillMatrix records a whole-image PASTE undo, which the next line drops so the blank image
	   // cannot be undone.
	   fillMatrix(0, 0, x_pixel, y_pixel, (byte)0);
       undo = NONE;
       edit = true;
       return true;
   }

   /**
    * On OutOfMemoryError asks for a collection and tries once more; null makes each caller return
    * false.
    */
   private byte[] allocateBuffer(int length) {
   	byte[] buffer=null;
    	try { buffer = new byte[length]; }
    	catch (OutOfMemoryError e) { 
    		System.gc();
    		try { buffer = new byte[length]; }
        	catch (OutOfMemoryError ex) { return null; }
    	}
    	return buffer;
   }
   
   /**
    * Fills the half-open box [xs,xe) by [ys,ye) with val and keeps the old pixels for undo; xs=2,
    * xe=5, ys=1, ye=3 gives a 3 by 2 box and a 6-byte undoBuffer. No clipping is done, so the box
    * must lie inside the image.
    */
   public boolean fillMatrix(int xs, int ys, int xe, int ye, byte val) {
       int cb_pointer;
       int cb_x;
       int cb_y=0;
       byte tmp_val;
       int w = xe - xs;
       int h = ye - ys;
       int length = w * h;
       undoBuffer = allocateBuffer(length);
       if (undoBuffer == null) return false;
	   undoPixelPos = new Point(xs,ys);      
       undo   = PASTE;
       undo_w = w;
       undo_h = h;
       for (int m = ys; m < ye; m++) {
          cb_x=0;
          int pointer = xs+m*x_pixel;
          // Each region row starts at cb_y*w in the region buffer, apart from where the pix row
          // starts.
          cb_pointer = cb_x + (cb_y++)*w;
          for (int n = xs; n < xe; n++) {
             tmp_val = pix[pointer];
             pix[pointer++] = transVal(val);
             undoBuffer[cb_pointer++] = tmp_val;
          }
       }
       edit = true;
       return true;
   }
   
   /**
    * copy=true only fills clipboard; copy=false cuts, clearing the box to 0 and recording a PASTE
    * undo with the old pixels.
    */
   public boolean copyMatrix(int xs, int ys, int xe, int ye, boolean copy) {
       int cb_pointer, pointer;
       int cb_x,  cb_y=0;
       byte  val;
       int w = xe - xs;
       int h = ye - ys;
       int length = w * h;
       clipboard = allocateBuffer(length);
       if (clipboard == null) return false;
       clipb_w = w;
       clipb_h = h;
       if(!copy) {
           undoBuffer = allocateBuffer(length);
           if (undoBuffer == null) return false;
           edit = true;
	    	   undoPixelPos = new Point(xs,ys);      
	       undo   = PASTE;
	       undo_w = w;
	       undo_h = h;
       }
       for (int m = ys; m < ye; m++) {
          cb_x=0;
          pointer = xs+m*x_pixel;
          cb_pointer = cb_x + (cb_y++)*w;
          for (int n = xs; n < xe; n++) {
             val = pix[pointer];
             if (copy)
                pointer++;
             else {
                pix[pointer++] = transVal((byte)0);
                // cb_pointer advances once, on the clipboard store below, so undoBuffer and
                // clipboard use the same index.
                undoBuffer[cb_pointer] = val;
             }
             clipboard[cb_pointer++] = val;
          }
       }
       return true;
   }
   
   /**
    * u=false pastes clipboard at (xs,ys) and saves what it covers; u=true writes undoBuffer back
    * for undo(). Only right and bottom edges are clipped: a 4-wide clipboard at xs=8 in a 10-wide
    * image fills columns 8 and 9, and each region row still starts at cb_y*4, so the cut-off
    * columns are skipped.
    */
   public boolean pasteBuffer(int xs, int ys, boolean u) {
       int  cb_pointer, pointer;
       int  cb_x, cb_y=0; 
       byte val;
       int w, h;
       if (!u) {
          w = clipb_w;
          h = clipb_h;
       } else {
          w = undo_w;
          h = undo_h;
       }
       int xe = xs+w;
       if (xe > x_pixel) xe = x_pixel;
       int ye = ys+h;
       if (ye > y_pixel) ye = y_pixel;
       int length = w * h;
       if (!u) {
          if (clipboard == null) return false;
          // The buffer has the full clipboard size; entries for clipped pixels stay unused.
          undoBuffer = allocateBuffer(length);
          if (undoBuffer == null) return false;
	    	   undoPixelPos = new Point(xs,ys);      
          undo_w = w;
          undo_h = h;
          undo   = PASTE;
       } else {
          if (undoBuffer == null) return false;
       }
       for (int m = ys; m < ye; m++) {
          cb_x=0;
          pointer = xs+m*x_pixel;
          cb_pointer = cb_x + (cb_y++)*w;
          for (int n = xs; n < xe; n++) {
             val = pix[pointer];
             if (!u) {
                pix[pointer++] = clipboard[cb_pointer];
                undoBuffer[cb_pointer++] = val;
             } else {
                pix[pointer++] = undoBuffer[cb_pointer++];
             }
          }
       }
       edit = true;
       return true;
   }
   
   /**
    * Turns the clipboard upside down in place, column by column; with h=5 rows 0 and 4, then 1 and
    * 3, swap.
    */
   public boolean mirrorBuffer() {
       int  r_pointer, w_pointer;
       byte val;
       int w = clipb_w;
       int h = clipb_h;
       if (clipboard == null) return false;
       for (int x = 0; x < w; x++)
          for (int y = 0; y < h; y++) {
             r_pointer = y*w+x;
             w_pointer = (h-y-1)*w + x;
             // Reaching the middle row ends this column, so no pair is swapped twice.
             if (r_pointer >= w_pointer) break;
             val = clipboard[r_pointer];
             clipboard[r_pointer] = clipboard[w_pointer];
             clipboard[w_pointer] = val;
          }
       return true;
   }
   
   /**
    * Searches row-major from p for colour fcol and returns its position, or (x_pixel, y_pixel)
    * when none lies between p and the image end, with no wrap back to the start. p itself is
    * moved: an x past the row goes to the next row, a y past the end to (0,0), and p.y is advanced
    * after the first row.
    */
   public Point findColor(Point p, byte fcol) {
		if (p.x>=x_pixel) { p.x = 0; p.y++; }
		if (p.y>=y_pixel) { p.x = 0; p.y = 0; }
		int m = p.y;
		// A negative p.x skips the rest of the first row.
		if (p.x >= 0)
			for (int n = p.x; n < x_pixel; n++) {
				byte val = getPixel(n,m);
				if (val == fcol) return new Point(n,m);
		}
		if (++p.y>= y_pixel) return new Point(x_pixel, y_pixel);
		for (m = p.y; m < y_pixel; m++)
			for (int n = 0; n < x_pixel; n++) {
				byte val = getPixel(n,m);
				if (val == fcol) return new Point(n,m);
		}
		return new Point(x_pixel, y_pixel);
	}

  	/**
  	 * Returns how many pixels changed from o to r; edit is set even when the count is 0.
  	 */
  	public int replaceColor(byte o, byte r) {
  		int count = 0;
		for (int pointer = 0; pointer < pix.length; pointer++) {
			if (pix[pointer] == o) {
				pix[pointer] = r;
				count++;
			}
		}
		edit = true;
		return count;
	}
    
  	/**
  	 * Keeps the top-left overlap of old and new sizes and fills new area with 0; going from 10 by
  	 * 4 to 6 by 6 keeps columns 0 to 5 of rows 0 to 3 and clears rows 4 and 5.
  	 */
  	public boolean changeSize(Dimension d) {
    		new Dimension(x_pixel,y_pixel);
    		byte[] buf = allocateBuffer(d.width*d.height);
    		if (buf == null) return false;
    		int pointer, orig_pointer;
    		int x=0, y=0;
    		for (y = 0; y < d.height; y++) {
    			pointer = y*d.width;
    			// Reading restarts at each old row start, so the old row width is kept apart from
    			// the new one.
    			orig_pointer = y*x_pixel;
    			for (x = 0; x < d.width; x++) {
    				if ( y<y_pixel && x<x_pixel) {
        				try { buf[pointer++] = pix[orig_pointer++]; }
        				catch (ArrayIndexOutOfBoundsException e) { System.out.println("Exception at x="+x+" y="+y); }
    				} else {
    					buf[pointer++] = transVal((byte)0);   
    				}
    			}
    		}
    		x_pixel = d.width;
    		y_pixel = d.height;
    		pix = buf;
    		x_size = (double) x_pixel * x_res;
    		y_size = (double) y_pixel / y_res;
    		// Stored undo positions refer to the old layout, so the record is dropped.
    		undo = NONE;
    		edit = true;
    		return true;
    }

    /**
     * Changes only the physical size per dot; the pixel grid stays as it is.
     */
    public boolean changeDotSize(double xres, double yres) {
		x_res = xres;
		y_res = yres;
   	 	x_size = (double) x_pixel * xres;
   	 	y_size = (double) y_pixel / yres;
	    xy_Ratio = x_res * y_res;
   	 	edit = true;
   	 	return true;
    }

	/**
	 * Straight lines are drawn directly; otherwise x moves one column at a time while rest gathers
	 * the slope m and y steps by its integer part n, so steep lines put several pixels in one
	 * column. From (0,0) to (2,4), m=2 writes (0,0), then (1,1) and (1,2), then (2,3) and (2,4),
	 * where the end is met. Equal start and end draw nothing.
	 */
	public void drawLine(Point ps, Point pe, byte fcol) {
        double m;
        double rest;
        int n, p;
        int xdir, ydir=0;
        boolean finish = false; // set when the end point is reached inside the inner loop
        int px = ps.x;
        int py = ps.y;
        int dx = pe.x - ps.x;
        int dy = pe.y - ps.y;
        if ( dy != 0 ) ydir = dy / Math.abs(dy);
        if ( dx != 0 ) {
            xdir = dx / Math.abs(dx);
	        if ( dy == 0 ) { // draw horizontal lines
	            while (px != pe.x) {
	                writePixel(fcol, px, py);
	                px+=xdir;
	            }
	            writePixel(fcol, px, py); // last pixel
	        } else {
	            m = (double)dy / (double)dx;
	            // For a negative slope rest begins at m, so the first pass may step y before
	            // writing; the start pixel is written here.
	            if (m < 0.0) { rest = m; writePixel(fcol, px, py); } else rest = 0.0;
	            do {
	                // The small offset keeps sums such as four times 0.25 that land just under a
	                // whole number from truncating one step short.
	                n = (int)(rest + 1E-9);
	                if (Math.abs(n) > 0) {
	                    p = Math.abs(n); // inserts a number of pixels
	                    do {
	                        py+=ydir;
	                        writePixel(fcol, px, py);
	                        p--;
	                        // Meeting the end point here is the only exit of the outer loop.
	                        if (px == pe.x && py == pe.y) {
	                            finish = true;
	                            break;
	                        }
	                    } while (p>0);
	                    rest = rest - n;
	                } else {
	                    writePixel(fcol, px, py); // only one pixel
	                }
	                if (finish==true) {
	                    edit = true;
	                    return; // end of drawing line
	                }
	                px+=xdir;       // next point on x axis
	                rest+=m;        // error
	            } while (finish==false);
	        }
        } else {
            if (dx==0 && dy != 0) { // draw vertical lines
	            while (py != pe.y) {
	                writePixel(fcol, px, py);
	                py+=ydir;
	            }
	            writePixel(fcol, px, py); // last pixel
	        }            
  	    }
    }

    /**
     * Returns new points, the top-left and bottom-right corners of the box spanned by ps and pe;
     * the arguments stay unchanged.
     */
    public Point[] sortPoint(Point ps, Point pe) {
       Point p1 = new Point(ps.x, ps.y);
       Point p2 = new Point(pe.x, pe.y);
       int tmp;
       if (p1.x > p2.x) {
          tmp = p2.x;
          p2.x = p1.x;
          p1.x = tmp;
       }
       if (p1.y > p2.y) {
          tmp = p2.y;
          p2.y = p1.y;
          p1.y = tmp;
       }
       Point[] p= new Point[2];
       p[0] = p1;
       p[1] = p2;
       return p;
    }

    public void drawRect(Point ps, Point pe, byte fcol) {
        int y, x;
        Point[] p = sortPoint(ps, pe);
        ps = p[0]; pe = p[1];
        y = ps.y;
        // Every edge includes both ends, so each corner is written twice.
        for (x = ps.x; x <= pe.x; x++)
           writePixel(fcol, x, y);
        y = pe.y;
        for (x = ps.x; x <= pe.x; x++)
           writePixel(fcol, x, y);
        x = ps.x;
        for (y = ps.y; y <= pe.y; y++)
           writePixel(fcol, x, y);
        x = pe.x;
        for (y = ps.y; y <= pe.y; y++)
           writePixel(fcol, x, y);
        edit = true;
    }

    /**
     * Draws a ring around center, wrapping at the image edges, and saves the whole (2r+1)-square
     * box for undo. A pixel is on the ring when its distance rounds to radius: for radius 2,
     * offset (2,1) gives sqrt 5 + 0.5 = 2.7, cut to 2, so it is drawn, while (2,2) gives 3.3 and
     * is not. False when radius is not positive or exceeds half the width or height.
     */
    public boolean drawCircle(Point center, int radius, byte color) {
       int rxmax, rymax, xs, ys, x, y, spx, spp, spy;
       int zr;
       int cb_x, cb_pointer, cb_y=0;
       byte tmp_val;
       if (radius <= 0 || radius > x_pixel/2 || radius > y_pixel/2) return false;
       rxmax = rymax = radius*2+1;
       spx = center.x-radius;
       spy = center.y-radius;
       int length = rxmax * rymax;
       undoBuffer = allocateBuffer(length);
       if (undoBuffer == null) return false;
       undoPixelPos = new Point(spx,spy);      
       undo   = CIRCLE;
       undo_w = rxmax;
       undo_h = rxmax;

       System.out.println("MeditImage.drawCircle() center="+center+" undolength="+length);
       for (ys = 0; ys < rymax; ys++) {
          y = spy+ys;
          // One wrap step suffices while center is on the image, as radius is at most half the
          // size.
          if (y < 0) y = y_pixel + y;
          else if (y >= y_pixel) y = y - y_pixel;
          spp = y * x_pixel;
          cb_x=0;
          cb_pointer = cb_x + (cb_y++)*undo_w;
          for (xs = 0; xs < rxmax; xs++) {
             x = spx+xs;
             if (x < 0) x = x_pixel + x;
             else if (x >= x_pixel) x = x - x_pixel;
             double xx = xs - radius;
             double yy = ys - radius;
             zr = (int)(Math.sqrt(xx*xx + yy*yy) + 0.5);
             tmp_val = pix[x+spp];
             if (zr == radius) {
                pix[x+spp] = color;
             }
             // Every box pixel is saved, drawn or not, so restoreCircle can write the full box
             // back.
             undoBuffer[cb_pointer++] = tmp_val;
          }
       }
       edit = true;
       return true;
   }
    
   /**
    * Fills the area of the start pixel's colour connected to pos with fcol; no undo is recorded.
    */
   public boolean floodFill(Point pos, byte fcol)
   {
      dep=0;
      boolean b = RfloodFill(pos.x,pos.y, fcol, getPixel(pos.x,pos.y));
      undo   = NONE;
      edit = true;
      return b;
   }

   /**
    * Fills the run of bcol pixels in row sy leftwards from sx, then rightwards from sx+1; for each
    * filled pixel it recurses into the pixel above when that still has bcol, otherwise into the
    * one below.
    */
   private boolean RfloodFill(int sx, int sy, byte fcol, byte bcol)
   {
      int x,y,val;
      boolean wentup, ok=true;
      dep++;
      // dep is never decremented, so 3000 limits all calls in one fill, not just nesting, and
      // later calls return false at once; this also ends a fill where fcol equals bcol, whose
      // filled pixels keep matching.
      if ( dep > 3000) {
        System.out.println("floodFill dep="+dep+" Error !");
        return false;
      }
      y = sy;
      x = sx;
      try {
         for (x = sx; x >= 0; x--) {
            val = getPixel( x, sy );
            if ( val != bcol ) break;
            setPixel(fcol, x, sy);
            y = sy - 1;
            wentup = false;
            if ( y >= 0 ) {
               val = getPixel(x, y);
               if (val == bcol ) {
                  ok = RfloodFill(x, y, fcol, bcol);
                  wentup = true;
               }
            }
            if ( wentup == false ) {
               y = sy + 1;
               if ( y < y_pixel ) {
                  val = getPixel(x, y);
                  if (val == bcol) ok = RfloodFill(x, y, fcol, bcol);
               }
            }
         }
         for (x = sx+1; x < x_pixel; x++) {
            val = getPixel( x, sy );
            if ( val != bcol ) break;
            setPixel(fcol, x, sy);
            y = sy - 1;
            wentup = false;
            if ( y >= 0 ) {
               val = getPixel(x, y);
               if (val == bcol) {
                  ok = RfloodFill(x, y, fcol, bcol);
                  wentup = true;
               }
            }
            if ( wentup == false ) {
               y = sy + 1;
               if ( y < y_pixel ) {
                  val = getPixel(x, y);
                  if (val == bcol) ok = RfloodFill(x, y, fcol, bcol);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println(
              "Out Of Bounds at x="+x+" y="+y+" sx="+sx+" sy="+sy+" depth="+dep);
      }
      return ok;
   }
}
