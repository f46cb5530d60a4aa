package com.dorviza.dfs.grapholas.MEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

class MeditCanvas extends JPanel implements MouseListener,MouseMotionListener,KeyListener  {
	public static final int MINDOT=3; // minimum size of a displayed cell
	Dimension preferredSize; // the whole size of canvas
	Dimension usableSize; 	 // the usable size of the canvas
	Dimension frame;         // the size of the frame
	Image offImage;
	Image bufferImage;
	
	// correct size was calculated after initSize() was called:
	boolean initialized=false;
	
	Medit med;
	FontMetrics fm=null;
	final String TEST="255"; // maximum chars needed for a pixel
	int stringMaxSize;       // width of test string
	int fontheight;          // height of the actual font
	double zoom=1;          // zoom factor
	
	/** onMatrix is true when the mouse is in a matrix area */
	boolean onMatrix=false;	
	
	Dimension cellsize;      // single pixel display dimension
	Dimension displayable;   // displayable amount of pixels
	Dimension usedSize;		 // how much space is used;

	// if offset is != from 0 then matrix is not displayed from
	// the very beginning :
	int p_posX=0;
	int sY=0;
	/**
	 * First image column and row shown in the top-left cell.
	 */
	int p_offX;
	int p_offY;
	/**
	 * Pixel position of the matrix's top-left corner, set in drawMatrix.
	 */
	int offx,offy;
	Color bg;
	Font norm;

    /** show the grid-lines on the screen  */
	boolean showGrid=true;
	/** ruler can be switched off/on by the user  */
	boolean showRuler=true;
	/** do not paint back pixels */
	boolean showBlack=false;
	/** do not paint white pixels */
	boolean showWhite=false;
	
		/** gridOn is set when the cells are big enough (more than 6 pixels
		 *  in both directions) to draw a grid; it is decided in drawMatrix().
		 */
		boolean gridOn=true;
		
		// cursor is on when the cells are bigger than 3 pixels
		boolean cursorOn=true;
		/** rulerOn is true when the cells are big enough to hold the ruler
		 * numbers; the decision is made in drawMatrix().
		 */
 		boolean rulerOn=false;
		Point mouseMatrixPosition;
		Point matrix_cursor;
		int actValue=0;
		
		// remember if left is down ; if dragging the mouse:
		
		/** 'left' is the information if left button of mouse is up or down */
		boolean left=false;
		/** 'drag' is true for mouse move : if left button is down and mouse touches the canvas the
		 * drag is true until the mouse button is released again;
		 */
		boolean drag=false;
		/**  the first point of the outer corners of a window */
		Point windowStart;
		/**  the last point of the outer corners of a window */
		Point windowEnd;
		/**
		 * Radius of the last circle preview, reused when the circle is committed.
		 */
		int radius;
	public MeditCanvas(Medit med,
	                   Dimension prefSize, Dimension frame,
	                   Font font) {
		this.med=med;
		setBackground(med.glf.bg);
		norm=font;
		setFont(norm);
		bg=getBackground();
		this.frame=frame;
		setTheSize(prefSize);

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		
		// Disabled until initSize has computed a layout.
		setEnabled(false);
	}

	public void setTheSize(Dimension size) {
		preferredSize=size;
		// Example: size 600x400 with a frame of 20x10 gives 560x380.
		usableSize=new Dimension(size.width - 2*frame.width,
		                         size.height - 2*frame.height);
		setSize(size);
	}
	public void initSize() {
		windowEnd=null;
		initialized=false;
		if(med.medim==null) return;
			Graphics g=getGraphics();
			if(g!=null) {
				fm=g.getFontMetrics(norm);
				fontheight=fm.getHeight();
				stringMaxSize=fm.stringWidth(TEST);
				}
			// Each cell fits the label "255" plus 6 pixels of padding. If no Graphics is available
			// yet, the font sizes stay 0 and cells start at 6 by 6 before zoom.
			int cell_x=stringMaxSize + 6;
			int cell_y=fontheight + 6;
			if(zoom!=1.0) {
				cell_x=(int)(cell_x*zoom);
				cell_y=(int)(cell_y*zoom);
				}
			cellsize=new Dimension();
			double ratio=med.medim.xy_Ratio;
			if(cell_x < MINDOT) cell_x=MINDOT;
			if(cell_y < MINDOT) cell_y=MINDOT;
			// xy_Ratio is used as width/height. The fixed side comes from the font and the other
			// is derived and rounded; if that falls below MINDOT it is pinned and the first side
			// recomputed. Example: 27x21 from the font gives 27x18 with ratio 1.5 and 11x21 with
			// ratio 0.5.
			if(ratio > 1) {
				// get Height first
				cellsize.width=cell_x;
				double t=cellsize.width / ratio;
				cellsize.height=(int)(t + 0.5);
				if(cellsize.height < MINDOT) {
					cellsize.height=MINDOT;
					t=cellsize.height * ratio;
					cellsize.width=(int)(t + 0.5);
					}
				}
			else {
				//get Width first
				cellsize.height=cell_y;
				double t=cellsize.height * ratio;
				cellsize.width=(int)(t + 0.5);
				if(cellsize.width < MINDOT) {
					cellsize.width=MINDOT;
					t=cellsize.width / ratio;
					cellsize.height=(int)(t + 0.5);
					}
			}
			displayable=new Dimension();
			// Only whole cells count, and never more than the image has; the leftover space is
			// centred in drawMatrix.
			displayable.width=usableSize.width / cellsize.width;
			displayable.height=usableSize.height / cellsize.height;
			if(displayable.width > med.medim.x_pixel) 
			                displayable.width=med.medim.x_pixel;
			if(displayable.height > med.medim.y_pixel) 
			                displayable.height=med.medim.y_pixel;
			usedSize=new Dimension();
			usedSize.width=displayable.width*cellsize.width;
			usedSize.height=displayable.height*cellsize.height;
			matrix_cursor=new Point(0,0);
			// Cursor row and column 0 fail the strict "> 0" inside tests, so both checks fall
			// through to syncing the scrollbars and calling mach().
			checkYCursor();
			checkXCursor();
			actValue=med.medim.getPixel(matrix_cursor.x,
			                            matrix_cursor.y);
			initialized = true;
			setEnabled(true);

		}

	public void setYOffset(int val) {
		p_offY=val;
		// Only the upper end is clamped, so the last page stays full; val is expected to be at
		// least 0.
		if(p_offY > med.medim.y_pixel - displayable.height) 
			p_offY = med.medim.y_pixel - displayable.height;
			mach();
		}

	public void setXOffset(int val) {
		p_offX=val;
		if(p_offX > med.medim.x_pixel - displayable.width) 
			p_offX = med.medim.x_pixel - displayable.width;
			mach();
		}
	/**
	 * draws a horizontal line into the Graphics buf, clipped to the displayed area.<BR> 
	 * ys is the y_Matrix position;<BR>
	 * xs is the x begin of the line; <br>
	 * x2 is the x_end of the line;<br>
	 */
	private void drawHorLine(Graphics buf, int ys, int xs, int x2, int offx, int offy) {
		// Rows outside the view are skipped, and the x range is clamped to the visible columns.
		if((ys < p_offY) || (ys >= p_offY+displayable.height)) {
			return;
		}
		int x=xs;
		int xe=x2;
		if(x < p_offX) x=p_offX;
		if(xe > p_offX+displayable.width) xe=p_offX+displayable.width;
		// Lines run through cell centres. Example: with cell width 10, p_offX 5 and offx 20,
		// column 7 maps to x 45.
		int sx=offx + (x-p_offX)*cellsize.width + cellsize.width/2;
		int sy=offy + (ys-p_offY)*cellsize.height + cellsize.height/2;
		int ex=offx + (xe-p_offX)*cellsize.width + cellsize.width/2;
		buf.drawLine(sx,sy,ex,sy);
	}
	/**
	 * draws a vertical line into the Graphics buf, clipped to the displayed area.<BR> 
	 * xs is the x_matrix position;<BR>
	 * ys is the y begin of the line; <br>
	 * y2 is the y_end of the line;<br>
	 */
	private void drawVertLine(Graphics buf, int xs, int ys, int y2, int offx, int offy) {
		if((xs < p_offX) || (xs >= p_offX+displayable.width)) {
			return;
		}
		int y=ys;
		int ye=y2;
		if(y < p_offY) y=p_offY;
		if(ye > p_offY+displayable.height) ye=p_offY+displayable.height;
		int sx=offx + (xs-p_offX)*cellsize.width + cellsize.width/2;
		int sy=offy + (y-p_offY)*cellsize.height + cellsize.height/2;
		int ey=offy + (ye-p_offY)*cellsize.height + cellsize.height/2;
		buf.drawLine(sx,sy,sx,ey);
	}
	/**
	 * draws a rectangle into the Graphics buf between the start point
	 * and the actual mouse matrix position.<BR> 
	 */
	private void drawSelectedRect(Graphics buf) {
		Point[] p=new Point[2];
		p[0]=med.startPoint;
		p[1]=mouseMatrixPosition;
		p=med.medim.sortPoint(p[0],p[1]);
		buf.setColor(med.glf.selectionColor);
		drawHorLine(buf,p[0].y,p[0].x,p[1].x,offx,offy);
		drawHorLine(buf,p[1].y,p[0].x,p[1].x,offx,offy);
		drawVertLine(buf,p[0].x,p[0].y,p[1].y,offx,offy);
		drawVertLine(buf,p[1].x,p[0].y,p[1].y,offx,offy);
	}
	/**
	 * draws a circle into the Graphics buf around the start point; the radius
	 * is the larger distance to the actual mouse matrix position.<BR> 
	 */
	private void drawSelectedCircle(Graphics buf) {
		Point[] p=new Point[2];
		p[0]=med.startPoint;
		p[1]=mouseMatrixPosition;
		int dx=Math.abs(p[1].x - p[0].x);
		int dy=Math.abs(p[1].y - p[0].y);
		// Radius is the larger of the two cell distances. Example: centre (10,10) and mouse
		// (13,11) give radius 3, top-left cell (7,7) and an oval 6 cells wide and high, drawn from
		// cell centres.
		radius=dy;
		if(dx>dy) radius=dx;
		Point st=new Point(p[0].x-radius,p[0].y-radius);
		System.out.println("Center=" + p[0].x + ", " + p[0].y + " mouse=" + p[1].x + ", " + p[1].y);
		System.out.println("topleft Matrix point=" + st);
		
		int x=offx + (st.x-p_offX)*cellsize.width + cellsize.width/2;
		int y=offy + (st.y-p_offY)*cellsize.height + cellsize.height/2;
		int w=(2*radius*cellsize.width);
		int h=(2*radius*cellsize.height);
		System.out.println("Radius =" + radius);
		System.out.println("draw oval with (top left): =" + x + ", " + y + " and width, height=" + w + ", " + h);
	
		buf.drawOval(x,y,w,h);
	}
	/**
	 * draw a line into Graphics buf from the ps point to the pe point for a medim matrix with
	 * upper left display point p_offX, p_offY and cell size cellsize;
	 */
	private void drawALine(Graphics buf, Point ps, Point pe, int offx, int offy) {
		int sx=offx + (ps.x-p_offX)*cellsize.width + cellsize.width/2;
		int sy=offy + (ps.y-p_offY)*cellsize.height + cellsize.height/2;
		int ex=offx + (pe.x-p_offX)*cellsize.width + cellsize.width/2;
		int ey=offy + (pe.y-p_offY)*cellsize.height + cellsize.height/2;
		buf.drawLine(sx,sy,ex,ey);
	}
	/**
	 * returns the rounded value n1*m + n of a line equation.
	 * @param m the slope of the line
	 * @param n the constant offset of the line
	 * @param n1 the distance from the start point
	 */
	private int getSchnitt(double m, int n, int n1) {
				// Adding 0.5 before the cast rounds to nearest only for non-negative results;
				// negative results are truncated toward zero.
				return (int)(n1*m + n + 0.5); 
	}
	/**
	 * draw a Line from a point to a point if the whole line is inside 
	 * the actual painting area, or only clipped painting a line from
	 * the Schnittpunkt of the endpoint into the matrixPunkt.
	 */
	private void drawSelectedLine(Graphics buf) {
		Point[] p=new Point[2];
		p[0]=med.startPoint;
		p[1]=mouseMatrixPosition;
		buf.setColor(med.glf.selectionColor);
		int pxmax=p_offX+displayable.width;
		int pymax=p_offY+displayable.height;
		// When the start point is scrolled out of view, the line is drawn from where it crosses
		// the view border instead. The top edge is tried first (the bottom edge when the start
		// lies below the view), then the bottom, the left and the right.
		if((p[0].x < p_offX) || (p[0].x >= pxmax) ||
		   (p[0].y < p_offY) || (p[0].y >= pymax)){
			// A vertical line (dx 0) gives an infinite m, so 1/m is 0 and the crossing x equals
			// the start x.
			double m=(double)(p[1].y - p[0].y)/(p[1].x - p[0].x);
			int n=p[0].x;
			int yb=p[0].y >= pymax ? pymax : p_offY;
			int n1=yb-p[0].y;
			int xb;
			System.out.println("dx=" + (p[1].x - p[0].x) + " dy=" + (p[1].y-p[0].y)
			                    + " m=" + m + " n=" + n + " n1=" + n1);
			System.out.println("p_offX=" + p_offX + " pxmax=" + pxmax);
			// x = start.x + (yb - start.y)/m. Example: start (2,-4), mouse (6,4) and p_offY 0 give
			// m 2, n1 4 and xb 4, so the line starts at (4,0). A near-horizontal line gets -1,
			// which lies left of any non-negative p_offX and forces the next edge.
			if(Math.abs(m) > 0.000001) xb=getSchnitt(1/m,n,n1);
				else xb=-1;
			                    
			if((xb <p_offX) || (xb >pxmax)) {
				System.out.println("Not Top, xb=" + xb);
				yb=pymax;
				n1=yb-p[0].y;
				if(Math.abs(m) > 0.000001) xb=getSchnitt(1/m,n,n1);
				else xb=-1;
				if((xb < p_offX) || (xb > pxmax)) {
					System.out.println("Not Bottom, xb=" + xb);

					xb=p_offX;
					n1=xb-p[0].x;
					n=p[0].y;
					yb=getSchnitt(m,n,n1);
					if((yb < p_offY) || (yb >pymax)) {
						System.out.println("Not left yb=" + yb);
						xb=pxmax;
						n1=xb-p[0].x;
						yb=getSchnitt(m,n,n1);
						}
					}
				}
			System.out.println("Schnittpunkt x=" + xb + " y=" + yb);
			drawALine(buf,new Point(xb,yb),p[1],offx,offy);
			}
		else {
			drawALine(buf,p[0],p[1],offx,offy);
			}
	}
	public void paint(Graphics g) {
		update(g);
		}
	/**
	 * offImage holds the rendered matrix and is rebuilt only by mach(). bufferImage gets a copy of
	 * it plus the cursor and selection overlays on every repaint. Both are created once, at the
	 * preferredSize current at that moment.
	 */
	public void update(Graphics g) {
		try {
		    if(bufferImage==null) {
				bufferImage = createImage(preferredSize.width, preferredSize.height);
            }
        }
        catch(OutOfMemoryError e) {
				System.out.println("Memory:" + e);
				// Without memory for the buffer, nothing is painted this time.
				return ;
            }
		if(g!=null) 
			fm=g.getFontMetrics(norm);
	    Graphics buf=bufferImage.getGraphics();
        if(offImage!=null) {
            buf.drawImage(offImage,0,0,this);
			if(initialized && cursorOn) {
				buf.setColor(med.glf.selcol);
				if((matrix_cursor.x >= p_offX) && (matrix_cursor.x < p_offX+displayable.width) &&
				   (matrix_cursor.y >= p_offY) && (matrix_cursor.y < p_offY+displayable.height)) {
					buf.drawRect(offx+(matrix_cursor.x-p_offX)*cellsize.width,
								 offy+(matrix_cursor.y-p_offY)*cellsize.height,
								 cellsize.width,cellsize.height);
					}
				}
            
            // now paint areas
            if(initialized && med.line && (med.startPoint !=null)) {
				drawSelectedLine(buf);
                }
            else if(initialized && med.rectangular && (med.startPoint != null)){
					drawSelectedRect(buf);
				}
			else if(initialized &&  med.circle && (med.startPoint != null)){
					drawSelectedCircle(buf);
				}
				
		
            
            if(windowEnd!=null && windowStart!=null)  {
                buf.setColor(med.glf.selectionColor);
                Point start=new Point(windowStart);
                Point stop=new Point(windowEnd);
                int diffx=windowEnd.x-windowStart.x;
                int diffy=windowEnd.y-windowStart.y;
                if(diffx<0)  { start.x=windowEnd.x; stop.x=windowStart.x; }
                if(diffy<0)  { start.y=windowEnd.y; stop.y=windowStart.y; }
                diffx=stop.x-start.x;
                diffy=stop.y-start.y;
                // A drag that stays within one cell in both directions is dropped as a selection.
                if(diffx<=1&&diffy<=1) windowEnd=null;
                else {
						buf.drawRect(offx + ((start.x-p_offX)*cellsize.width), 
									offy + ((start.y-p_offY)*cellsize.height),
									diffx*cellsize.width,diffy*cellsize.height );
                    }
                }
            }
        else { mach(); }
	    buf.dispose();
	    g.drawImage(bufferImage,0,0,this);
        }
	 /**
	  * Rebuilds offImage from the image, or shows a cross when no image is loaded, then requests a
	  * repaint. The wait cursor is shown meanwhile.
	  */
	 public void mach() {
		med.setToWait(med);
            try {
                 if(offImage==null)
                       offImage=createImage(preferredSize.width,preferredSize.height);
                 }
            catch (OutOfMemoryError e) {
                 System.out.println("Memory:" + e);
                 return; 
                 }
            // Before the window is shown there is no offImage yet; update() calls mach() again.
            Graphics off=offImage==null ? null : offImage.getGraphics();
            if(off!=null) {
                off.setColor(med.glf.bg);
                off.fillRect(0,0,preferredSize.width-1,preferredSize.height-1);
                if((med.medim == null) || (med.medim.pix == null)) {
                   off.setColor(med.glf.alcol);
                   off.drawLine(0,0,preferredSize.width,preferredSize.height);
                   off.drawLine(0,preferredSize.height,preferredSize.width,0);
                   }
                else {
					if(initialized) {
                           // paint matrix:
                         drawMatrix(off);
							}
                   }
                off.dispose();
                }
            repaint();
            med.setToNormal(med);
        }


	private Color setDisplayColor(int value) {
		Color col;
		// In highlight mode every cell whose low byte equals the paint colour is shown in the
		// selection colour.
		if(med.highlight && ((value & 0xff)==(med.paintColor & 0xff))) col=med.glf.selectionColor;
		else {
			// Value 0 is shown white and 255 black.
			value=255-value;
			col=new Color(value,value,value);
			return col;
		}
		return col;
	}
	private void drawMatrix(Graphics off) {
		// Cursor frame, grid and ruler are shown only when the cells are large enough. The ruler
		// needs a cell wider than "255" and taller than the font.
		if((cellsize.height > 3) && (cellsize.width > 3)) cursorOn = true; else cursorOn = false;
		if((cellsize.height > 6) && (cellsize.width > 6)) gridOn = true; else gridOn = false;
		if((cellsize.height > fontheight) && (cellsize.width > stringMaxSize)) rulerOn=true;
			else rulerOn=false;
		// Centres the used area in the usable area. Example: frame width 10, usable 500 and used
		// 480 give offx 20.
		offx=frame.width + (usableSize.width - usedSize.width)/2; // (display Width) / 2;
		offy=frame.height + (usableSize.height - usedSize.height)/2; // (display Height) / 2;
		int x=offx; int y=offy;
		Graphics gra=off;
            gra.setColor(Color.white);
            gra.fillRect(x,y,usedSize.width,usedSize.height);

		int matrix_max_x=p_offX + displayable.width;
		int matrix_max_y=p_offY + displayable.height;
		
		if(matrix_max_y >= med.medim.y_pixel) matrix_max_y = med.medim.y_pixel;
		if(matrix_max_x >= med.medim.x_pixel) matrix_max_x = med.medim.x_pixel;
		
		if(showGrid && gridOn) {
		    gra.setColor(med.glf.gridColor);
		    // print a frame around the whole grid :
		    gra.drawLine(offx,offy,offx,offy+usedSize.height); // left
		    gra.drawLine(offx,offy,offx+usedSize.width,offy);  // top
		}
		else {
		    gra.setColor(med.glf.selectionColor);
		    gra.drawRect(x,y,usedSize.width,usedSize.height);
			}
		int matrix_x, matrix_y;
		for(matrix_y =p_offY;matrix_y < matrix_max_y; matrix_y ++) {
			for(matrix_x = p_offX ;matrix_x < matrix_max_x; matrix_x ++) {
				int value=med.medim.getPixel(matrix_x,matrix_y) & 0xff;
				gra.setColor(setDisplayColor(value));
				// With the grid on, each fill is inset by one pixel, so the vertical grid lines
				// drawn during the first row stay visible in later rows.
				if(gridOn) gra.fillRect(x+1,y+1,cellsize.width-2, cellsize.height-2);
				else gra.fillRect(x, y, cellsize.width, cellsize.height);
				x += cellsize.width;
				if(matrix_y == p_offY) {
					if(showGrid && gridOn){
						gra.setColor(med.glf.gridColor);
						gra.drawLine(x,offy,x,offy+usedSize.height);
						}
					if(showRuler && rulerOn) {
						// beyond the first column only the last two digits are shown
						int q=matrix_x;
						// Apart from the first column, numbers from 100 on show only their last
						// two digits, e.g. 123 as 23. x has already moved one cell, so the first
						// column is where x equals offx plus one cell width.
						if(q >= 100 && x>(offx+cellsize.width)) {
							q=q/100;
							q = matrix_x - q*100;
							};
						drawXRulerElement(x-cellsize.width,offy,q,gra);
						}
					}
				}
				x=offx;
			if(showGrid && gridOn){
				gra.setColor(med.glf.gridColor);
				gra.drawLine(offx,y,offx+usedSize.width,y);
				}
			if(showRuler && rulerOn) {
				gra.setColor(med.glf.fg);
				String tmp=Integer.toString(matrix_y);
				// Row numbers are right-aligned just left of the matrix.
				int q=offx-fm.stringWidth(tmp) - 1;
				
				gra.drawString(tmp,q,y+(cellsize.height+fontheight)/2);
				
			}
			y += cellsize.height;
		      }
		}
	
	private void drawXRulerElement(int x,int y,int no,Graphics gra) {
		gra.setColor(med.glf.fg);
		String tmp=Integer.toString(no);
		int q=(cellsize.width - fm.stringWidth(tmp))/2;
		gra.drawString(tmp,x+q,offy-1);
		}
	public Point translateToMatrixCoordinates(Point p) {
		// Null until initSize has computed the layout.
		if(usedSize == null) return null;
		Point insideMatrix=new Point();
		insideMatrix.x=p.x-offx;
		insideMatrix.y=p.y-offy;
		// Outside the used area the result is null. The check uses ">=", so a point exactly on the
		// right or bottom edge also gives null; mouseMoved checks the result against the image
		// size before reading.
		if((insideMatrix.x >= usedSize.width) || (insideMatrix.y >= usedSize.height)) 
		    return null;
		if((insideMatrix.x < 0) || (insideMatrix.y < 0)) 
		    return null;
		Point m=new Point();
		m.x=insideMatrix.x/cellsize.width;
		m.y=insideMatrix.y/cellsize.height;
		m.x+=p_offX; m.y+= p_offY;
		
		return m;
	}
	public void checkYCursor() {
		int rel_pos=matrix_cursor.y - p_offY;
		// The strict comparisons treat the first visible row as outside, so moving onto it still
		// resyncs the scrollbar and redraws via mach().
		if((matrix_cursor.y > 0) && (matrix_cursor.y < med.medim.y_pixel) && (rel_pos > 0) && (rel_pos < displayable.height)) {
		// inside the frame:
			repaint(); return;
			}
		// Moving above row 0 wraps to the last row and scrolls to the end; moving past the last
		// row wraps to row 0.
		if(matrix_cursor.y < 0) {
		// from 0 to the end:
			matrix_cursor.y=med.medim.y_pixel-1;
			p_offY = med.medim.y_pixel-displayable.height;
			}
		else if(matrix_cursor.y >= med.medim.y_pixel) {
		// from the end to the beginning:
			matrix_cursor.y=0;
			p_offY = 0;
			}
		else if(rel_pos >= displayable.height) {
				// Leaving the view scrolls by half a page, clamped so the last page stays full.
				// Example: with 20 visible rows and p_offY 0, moving the cursor to row 20 gives
				// p_offY 10.
				p_offY += (displayable.height/2);
				if(p_offY  > med.medim.y_pixel - displayable.height) 
					p_offY  = med.medim.y_pixel - displayable.height;
				}
		else if(rel_pos < 0){
				p_offY -= (displayable.height/2);
				if(p_offY  < 0) p_offY = 0;
				}
			
		if(med.vert !=null) med.vert.setValue(p_offY);
		mach();
		}
	public void checkXCursor() {
		int rel_pos=matrix_cursor.x - p_offX;
		// Same rules as checkYCursor, applied to columns.
		if((matrix_cursor.x > 0) && (matrix_cursor.x < med.medim.x_pixel) && (rel_pos > 0) && (rel_pos < displayable.width)) {
		// inside the frame:
			repaint(); return;
			}
		if(matrix_cursor.x < 0) {
		// from 0 to the end:
			matrix_cursor.x=med.medim.x_pixel-1;
			p_offX = med.medim.x_pixel-displayable.width;
			}
		else if(matrix_cursor.x >= med.medim.x_pixel) {
		// from the end to the beginning:
			matrix_cursor.x=0;
			p_offX = 0;
			}
		else if(rel_pos >= displayable.width) {
				p_offX += (displayable.width/2);
				if(p_offX  > med.medim.x_pixel - displayable.width) 
					p_offX  = med.medim.x_pixel - displayable.width;
				}
		else if(rel_pos < 0){
				p_offX -= (displayable.width/2);
				if(p_offX  < 0) p_offX = 0;
				}
			
		if(med.hor !=null) med.hor.setValue(p_offX);
		mach();
		}
	private void doLeftMouseAction() {
		int value=med.medim.getPixel(matrix_cursor.x,matrix_cursor.y);
		if(med.paint) {
			// The paint colour is cast to a byte; readers mask with 0xff to get 0..255 back.
			med.medim.writePixel((byte)med.paintColor,matrix_cursor.x,matrix_cursor.y);
			actValue=med.paintColor;
			mach();
			med.setValues();
			}
		else if(med.takeSample) {
			med.paintColor=value;
			actValue=value;
			med.tf1.setText(med.convertNumber(med.paintColor));
			med.sld.setValue(med.paintColor & 0xff);
			if(med.highlight) mach();
			else repaint();
			}
		else if(med.erazor) {
			med.medim.writePixel((byte)0,matrix_cursor.x,matrix_cursor.y);
			actValue=0;
			mach();
			med.setValues();
			}
		else if(med.line) {
			// Lines chain, because the end point becomes the next start. Rectangle and circle
			// reset startPoint, so the next click starts a new shape.
			if(med.startPoint == null) {
				med.startPoint=new Point(matrix_cursor.x,matrix_cursor.y);
				repaint(); 
				}
			else {
				Point pe=new Point(matrix_cursor.x,matrix_cursor.y);
				med.medim.drawLine(med.startPoint,pe,(byte)med.paintColor);
				med.startPoint=pe;
				mach();
				med.setValues();
				}
			}
		else if(med.rectangular) {
			if(med.startPoint == null) {
				med.startPoint=new Point(matrix_cursor.x,matrix_cursor.y);
				repaint(); 
				}
			else {
				Point pe=new Point(matrix_cursor.x,matrix_cursor.y);
				med.medim.drawRect(med.startPoint,pe,(byte)med.paintColor);
				med.startPoint=null;
				mach();
				med.setValues();
				}
		} else if((med.circle)){
			if(med.startPoint==null) {
				med.startPoint=new Point(matrix_cursor.x,matrix_cursor.y);
				repaint();
				}
				else   {
					System.out.println("Now draw the circle into the matrix: center is:" + med.startPoint);
					// The radius is not taken from the cursor here. It is the value
					// drawSelectedCircle stored in the field on the last repaint, so the committed
					// circle matches the last preview, also when Enter commits it.
					med.medim.drawCircle(med.startPoint,radius,(byte)med.paintColor);
					med.startPoint=null;
					mach();
					med.setValues();
					}
            }
		else if(med.paintbucket) {
				med.medim.floodFill(matrix_cursor,(byte)med.paintColor);
				mach();
				med.setValues();
		} else {
		// repaint just to draw the cursor again
            repaint();
            }
	}
     public void mousePressed(MouseEvent e) {
        // Takes the keyboard focus so the arrow keys and Enter reach keyPressed.
        requestFocus();
		if((e.getModifiers() & med.left_Button) > 0) {
			left=true;
			windowStart=translateToMatrixCoordinates(e.getPoint());
		}
        else if((e.getModifiers() & med.right_Button) > 0) {
            // The popup menu is offered only while a window selection exists.
            if (med.medC.windowEnd != null) {
                med.pop.show(e.getComponent(), e.getX(), e.getY());
                }
            }
		}


     public void mouseEntered(MouseEvent e) { }
     public void mouseExited(MouseEvent e) { }
	 public void mouseClicked(MouseEvent e) { }
	
     public void mouseReleased(MouseEvent e) {
		Point p=e.getPoint();
		left=false;
		// A click without a drag acts on the clicked cell. Releasing after a drag keeps the window
		// selection. The right button picks the colour under the mouse, like the sample tool.
		if(((e.getModifiers() & med.left_Button) > 0) && !drag) {
			Point mp=translateToMatrixCoordinates(p);
			if(mp==null) return;
			matrix_cursor=mp;
		
			doLeftMouseAction();
			}
		else if(((e.getModifiers() & med.left_Button) > 0) && drag) {
			drag=false;
			med.setValues();
		} else if((e.getModifiers() & med.right_Button) > 0) {
			Point mp=translateToMatrixCoordinates(p);
			if(mp==null) return;
			matrix_cursor = mp;
			int value=med.medim.getPixel(matrix_cursor.x,matrix_cursor.y);
			med.paintColor=value;
			actValue=value;
			med.tf1.setText(med.convertNumber(med.paintColor));
			med.sld.setValue(med.paintColor & 0xff);
			if(med.highlight) mach();
			else repaint();
		}
	}
	 public void mouseDragged(MouseEvent e) {
		if(left) {
			drag=true;
			windowEnd=translateToMatrixCoordinates(e.getPoint());
			repaint();
			}
		}

	public void mouseMoved(MouseEvent e) {
		Point mp=translateToMatrixCoordinates(e.getPoint());
		if(mp==null) {
			// The cursor is changed only on entering or leaving the matrix, not on every move.
			if(onMatrix) {
				onMatrix=false;
				Cursor cu=Cursor.getDefaultCursor();
				setCursor(cu);
			}
			return;
		}
		
		
		if((mp.x < med.medim.x_pixel) && (mp.y < med.medim.y_pixel)) {
			int value=med.medim.getPixel(mp.x,mp.y);
			actValue=value;
			mouseMatrixPosition=mp;
		}

		if(!onMatrix) {
			onMatrix=true;
			Cursor cu=Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
			setCursor(cu);
		}
		// Repaints on every move so line, rectangle and circle previews follow the mouse.
		repaint();
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		int code=e.getKeyCode();
		// Arrow keys move the cursor one cell; Enter acts like a left click at the cursor.
		if     (code == KeyEvent.VK_UP   ) { matrix_cursor.y--; checkYCursor(); }
		else if(code == KeyEvent.VK_DOWN ) { matrix_cursor.y++; checkYCursor(); }
		else if(code == KeyEvent.VK_LEFT ) { matrix_cursor.x--; checkXCursor(); }
		else if(code == KeyEvent.VK_RIGHT) { matrix_cursor.x++; checkXCursor(); }
		else if(code == KeyEvent.VK_ENTER) { doLeftMouseAction(); }
	}
	public void keyReleased(KeyEvent e) {};
	@Override
	public Dimension getMinimumSize() {
		// Minimum equals preferred so layouts do not shrink the canvas below the computed grid.
		return preferredSize;
	}
	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	}
