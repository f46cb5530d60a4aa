/*
 * A panel that shows an image inside a coloured frame, using off-screen buffers. mach sizes
 * dispImage to fit usableSize and draws the image into it. placeImage then builds offImage from
 * the frame fill, a border, the image (drawn twice when the seam is on) and an arrow showing the
 * scan direction. update copies offImage to the screen and overlays a drag rectangle or measuring
 * line plus a hairline crosshair. If offImage does not exist yet, update calls mach first. The
 * setters only store state, so seam changes appear on the next mach.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.PatchInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

class SImageCanvas extends JPanel {

int fontsize = 12; //font size in functions
int hair = 10; // half size of hairline in pixels
/**
 * Translation subtracted from drawing and crosshair coordinates.
 */
int tx = 0;
int ty = 0;

Dimension preferredSize;
public Dimension usableSize; //preferredSize yet reduced by frame*2
Dimension disp_Img_size;
Point disp_Img_offset = new Point();
/**
 * Border width in pixels kept on every side of the usable area.
 */
int frame;
Image offImage;
Image the_image;
Font norm;
Point img_size;
GLF glf;
boolean drag;
/**
 * When true, mach calls System.gc after each rebuild.
 */
boolean garbage = true;
private boolean measureLineCount=false;
Point drags;
Point dragd;
Point mousp;

Color bg;
Image dispImage;

/**
 * Crosshair position relative to the displayed image; no crosshair is drawn unless x or y is
 * positive.
 */
private Point hair_pos;

/**
 * Set by setdispImgSize to one third of the display width and height.
 */
int img3x = 0;
int img3y = 0;
                                    
/**
 * Fraction of the image height where the seam is placed; mach turns it into pixel offsets.
 */
public double zero_line = 0.0;
public int zero_offset;
public int zero_offset_1;

boolean doSeam = false;

/**
 * 0 draws a vertical arrow in the left frame strip, 1 a horizontal arrow in the top strip, any
 * other value no arrow.
 */
int scanline;
boolean xmirr;
boolean ymirr;

PatchInfo.BaseImage[] baseIm; 

/**
 * usableSize is prefSize minus the frame on both sides, e.g. 400x300 with frame 10 gives 380x280.
 */
public SImageCanvas ( GLF glf, Dimension prefSize, Image i, Point img_size, int frame, int scanline, boolean xmirr, boolean ymirr) {
    this.glf = glf; 
    tx = 0;
    ty = 0;
    this.scanline = scanline;
    this.xmirr = xmirr;
    this.ymirr = ymirr;
    drag = false;
    mousp = new Point( 0,0);
    preferredSize = prefSize;
    the_image = i;
    this.img_size = img_size;
    norm = new Font ( "Helvetica", Font.PLAIN, fontsize-1);
    this.setFont( norm);
    this.setBackground( glf.bg);
    hair_pos = new Point(0,0);   
    bg  = this.getBackground();
    usableSize = new Dimension( prefSize.width-(2*frame),
				 prefSize.height-(2*frame));
    disp_Img_size = new Dimension( usableSize.width,
				 usableSize.height);
    this.frame = frame;
    this.setSize(preferredSize);
}

public void showSeam( boolean b) {
    doSeam = b;
}

public void setSeam( double v) {
    zero_line = v;
}

public void setHair(Point h) {
	hair_pos = h;
}

public Point getHair() {
	return hair_pos;
}

public void setPatches( PatchInfo.BaseImage[] bI) {
    baseIm = bI;
}

public Dimension getMinimumSize() {
        return new Dimension(10, 10);
    }

public Dimension getPreferredSize() {
        return preferredSize;
    }

/**
 * Delegates to update, so the background is not cleared first; offImage covers the area.
 */
public void paint(Graphics g) {
        this.update(g);
    }

public void update(Graphics g) {
	boolean b = false;
	if ( offImage != null) {
		g.drawImage(offImage, 0, 0, this);
	        if ( hair_pos.x > 0 || hair_pos.y > 0 ) b = true;
		// drags is the rectangle's corner and dragd its width and height.
		if ( drag == true ) {
                    g.setColor( glf.fg);
                    g.draw3DRect(drags.x,drags.y,dragd.x,dragd.y,true);
 		} else if ( measureLineCount && b) {
                    g.setColor( glf.measurecol);
                    // Converts image coordinates to panel coordinates by adding the image offset
                    // and removing the translation.
                    int hx = hair_pos.x+disp_Img_offset.x-tx;
                    int hy = hair_pos.y+disp_Img_offset.y-ty;
                    g.drawLine( hx, hy, mousp.x, mousp.y);
		}
		if ( b) {
			int hx = hair_pos.x+disp_Img_offset.x-tx;
			int hy = hair_pos.y+disp_Img_offset.y-ty;
                    	g.setColor( glf.selcol);
		        g.drawLine(hx-hair,hy, hx+hair,hy);
		        g.drawLine(hx,hy-hair,hx,hy+hair);
			int r= hair-2;
			g.drawOval(hx-r,hy-r, 2*r, 2*r);
		}
	} else {
		// No buffer exists yet, so one is built; mach ends with repaint, which lands back here
		// with offImage set.
		mach();
        }
    }

    public void mach() {
	Graphics g = this.getGraphics();
	mach( g);
	if ( g != null) g.dispose();
    }
	
    /**
     * Rebuilds both buffers in order: size and create dispImage, draw the image into it, then
     * compose offImage and copy it to g.
     */
    public void mach( Graphics g) {
	Graphics disp = null;

	    try {
		disp_Img_size = setdispImgSize();
                dispImage = createImage( disp_Img_size.width, disp_Img_size.height);
	    } catch ( OutOfMemoryError e) {
		System.out.println("Memory:"+e);
            	return;
	    }

        // Example: height 280 and zero_line 0.25 give zero_offset 210 and zero_offset_1 -70, so
        // the two copies drawn in placeImage join at the seam.
        zero_offset = (int)( (double)disp_Img_size.height * (1 - zero_line));
        zero_offset_1 = zero_offset - disp_Img_size.height;

	try {
            disp = dispImage.getGraphics();
        } catch ( NullPointerException e) {
	    System.out.println("SImageCanvas: disp:"+e);
        }
	if ( disp != null) {
     	    try {
                disp.translate( -tx, -ty);
  
                drawImage( disp);
                placeImage( dispImage);
                g.drawImage( offImage, 0, 0, this);

	    }  catch ( java.lang.NullPointerException e) {
               System.out.println("Error, unable to draw the Image !");
            }
	    disp.dispose();
	}
	if ( garbage ) {
            System.gc();
	}
        // Schedules update to show the new offImage with the overlays.
        repaint();
    }
    /**
     * Clips the display to usableSize or shrinks it to the image and centres it. Example: usable
     * width 380 and image width 200 give width 200 and x offset 90 + frame.
     */
    private Dimension setdispImgSize() {
	// image larger than panel ===> use full space
	int x;
	if ( img_size.x >= usableSize.width ) {
            x = usableSize.width;
	    disp_Img_offset.x = frame;
	} else {
	    int g = usableSize.width - img_size.x;
            x = usableSize.width-g;
	    disp_Img_offset.x = g/2 + frame;
	}
	int y;
	if ( img_size.y > usableSize.height ) {
            y = usableSize.height;
	    disp_Img_offset.y = frame;
	} else {
	    int g = usableSize.height - img_size.y;
            y = usableSize.height-g;
	    disp_Img_offset.y = g/2 + frame;
	}

	img3x = x/3;
	img3y = y/3;

	return new Dimension(x,y);

    }

    private boolean placeImage( Image i ) {
	Graphics off = null;
	try {
            // A fresh buffer of the full panel size is made on every call.
            offImage = createImage(preferredSize.width, preferredSize.height);
        } catch ( OutOfMemoryError e) {
	    System.out.println("Memory:"+e);
            return false;
	}
	try {
	    off = offImage.getGraphics();
        } catch ( NullPointerException e) {
	    System.out.println("off:"+e);
	    return false;
        }

	if ( off != null ) {
            off.setColor( glf.fill_framecol);
 	    off.fillRect( 0,0, preferredSize.width-1, preferredSize.height-1);

	    // With the seam on, the image is drawn shifted down by zero_offset and again shifted up by
	    // the remainder, so it wraps around the seam line.
	    if ((zero_offset > 0) && doSeam) {	

                off.drawImage( i, disp_Img_offset.x, disp_Img_offset.y+zero_offset, this);
                off.drawImage( i, disp_Img_offset.x, disp_Img_offset.y+zero_offset_1, this);

	    } else {
                off.drawImage( i, disp_Img_offset.x, disp_Img_offset.y, this);
	    }
	    // The outer border is skipped for styles 1 and 4.
	    if ( glf.grapholasStyle != 1 && glf.grapholasStyle != 4 ) {
	        off.setColor( glf.fg);
                off.drawRect( 0,0, preferredSize.width-1, preferredSize.height-2);
	    }
            off.setColor( glf.framecol);
	    // Rectangle around the image, inset one pixel into the frame margin.
	    int offx = disp_Img_offset.x - frame +1 ;
	    int offy = disp_Img_offset.y - frame +1 ;
	    int iw = disp_Img_size.width+(2*frame) -2;
	    int ih = disp_Img_size.height+(2*frame) -2;
            off.drawRect(offx,offy, iw, ih);
	// draw scanline pos;
	    off.setColor( new Color(0xcc3366));
	    // The arrow body is one sixth of the image height for scanline 0, or one sixth of the
	    // width for scanline 1; arrow_l is the head length.
	    int arrow_l = 10;
	    int body_length = disp_Img_size.height/6;

	    int px = offx + (frame/2);
	    int py = offy + (frame/2);
	    int pax[] = new int[3];
	    int pay[] = new int[3];
	    // Vertical arrow centred on the left strip; its head points up, or down when ymirr is set.
	    if ( scanline == 0 ) {
		py = offy + (ih/2)- body_length/2 ;
		pax[0] = px - frame/2;
		if ( !ymirr) {
	    	    pay[0] = py + arrow_l;
		    pax[1] = px;
   		    pay[1] = py;
		    pax[2] = px + (frame-frame/2);
   		    pay[2] = py + arrow_l;
		} else {
	    	    pay[0] = py + body_length - arrow_l;
		    pax[1] = px;
   		    pay[1] = py + body_length;
		    pax[2] = px + (frame-frame/2);
   		    pay[2] = py + body_length - arrow_l;
		}
		off.drawLine( px,py ,px, py+body_length);
		off.fillPolygon( pax, pay, 3);
	    } else if ( scanline == 1 ) {
		body_length = disp_Img_size.width/6;
		px = offx + (iw/2)+ body_length/2 ;
		if ( !xmirr) {
		    pax[0] = px -  arrow_l;
	    	    pay[0] = py - frame/2;
		    pax[1] = px ;
   		    pay[1] = py;
		    pax[2] = px - arrow_l;
   		    pay[2] = py + (frame-frame/2);
		} else {
		    pax[0] = px - body_length + arrow_l;
	    	    pay[0] = py - frame/2;
		    pax[1] = px - body_length;
   		    pay[1] = py;
		    pax[2] = px - body_length + arrow_l;
   		    pay[2] = py + (frame-frame/2);
		}
		off.drawLine( px - body_length,py ,px, py);
		off.fillPolygon( pax, pay, 3);
	    }
	    off.dispose();
   	}
	return true;
    }


    /**
     * Without an image, fills a white placeholder crossed by two diagonals; otherwise the image is
     * drawn at the translated origin.
     */
    private void drawImage( Graphics gra) {
	int x = 0;
	int y = 0;
        gra.setColor( glf.selcol);
        if ( the_image == null) {
            gra.setColor(Color.white);
            gra.fillRect(0,0, usableSize.width, usableSize.height);
	    gra.setColor( glf.framecol);
	    gra.drawLine( 0,0, usableSize.width, usableSize.height);
	    gra.drawLine( 0,usableSize.height, usableSize.width, 0);
        } else {
	    gra.drawImage( the_image, x, y, this);
        }
    }
    /**
     * Enables the line from the crosshair to mousp that update draws when not dragging.
     */
    public void setMeasureLineCount(boolean b) {
		this.measureLineCount = b;
	}
}
