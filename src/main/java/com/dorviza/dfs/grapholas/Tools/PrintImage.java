/*
 * Prints one page, taken either from a raster file named by path (mode 0) or from an in-memory AWT
 * image (mode 1). Callers first call setImage to pick the source and the orientation, then
 * getService to obtain a printer and build a one-page Book with this object as the Printable, then
 * startPrint. The print callback dispatches on mode, and both paths use initGraphics to map
 * printer pixels onto page points. The rendered page is cached in image, so later print callbacks
 * redraw it without reading the file again.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JFrame;

public class PrintImage implements Printable
{
	JFrame parent;
	public PrintService service;
	public Print tp;
	public Book book;
	
	public int printResolution; // Pixel per Inch
	public String pathname;
	public String pagesize;
	public boolean printName;
	public boolean rotated;
    public int orient;
	public DBox paperS;	
	public int mode;	// 0=BW-Pixel 1=Viewport-Picture

    /**
     * Points per printer pixel (72/printResolution); i_scale is an extra enlargement factor
     * applied in the same Graphics2D transform.
     */
    double scale;
    double i_scale;
    Vector drives;
    int pixbuf[];
	/**
	 * image caches the picture actually drawn; vImage holds the image passed to setImage(Image)
	 * for mode 1.
	 */
	Image image=null, vImage;
	boolean mirror;
	
	public PrintImage(JFrame parent, String pagesize, int printer, int ori, int mode, boolean printName, boolean mirr, Vector vdriv) 
	{
		this.mirror=mirr;
		this.printName = printName;
		i_scale=1.0;
		this.parent = parent;
		this.drives = vdriv; 
		this.mode = mode;
		this.pagesize = pagesize;
		this.printResolution = printer;
	}

	public void setImage(String img)
	{
		LenHead lh = new LenHead(img, drives);
		if(lh.getError())
		{
			System.out.println("LenHeadder Error, return false!");
			this.pathname = null;
			return;
		}
		
		this.pathname = img;
		// A raster with more lines than Y dots counts as wider, e.g. 4000 lines by 3000 dots gives
		// LANDSCAPE.
		orient = lh.getNLines() > lh.getYDots() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
		System.out.println("setImage() w="+lh.getNLines()+" h="+lh.getYDots()+" orient="+orient);
	}
	public void setImage(Image image)
	{
		vImage = image;
		int w = image.getWidth(parent);
		int h = image.getHeight(parent);
		orient = w > h ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
		System.out.println("PrintImage.setImage() w="+w+" h="+h+" orient="+orient);
	}

	public boolean getService()
	{
		tp = new Print(parent);
		book = new Book();	// Create an empty book
		PageFormat format = new PageFormat();
		try { 
			// The Print helper may change the requested size and orientation, so the values it
			// reports overwrite the fields and drive the PageFormat.
			service = tp.getPrintService(pagesize, orient, printResolution);
			pagesize = tp.paperSize;	
			orient = tp.orient;
			paperS = tp.paperS;
			
			format.setOrientation(orient);
			
			Paper paper = new Paper();
			// Without a paper box the default Paper is kept.
			if(paperS != null)
			{
				// paper dimensions are in mm, Paper expects 1/72 inch
				DPoint size = new DPoint(paperS.getMaxX().doubleValue() + paperS.getX().doubleValue(),
						  paperS.getMaxY().doubleValue() + paperS.getY().doubleValue());
				// Full size is the max corner plus the origin offset, converted from mm to points;
				// e.g. x=5, maxX=205 gives 210 mm, about 595.3 points.
				paper.setSize( (size.getX().doubleValue() * 72.0)/25.4,(size.getY().doubleValue() * 72.0)/25.4 );
				paper.setImageableArea( (paperS.getX().doubleValue() * 72.0)/25.4,(paperS.getY().doubleValue()  * 72.0)/25.4,
						(paperS.getWidth().doubleValue() *  72.0)/25.4, (paperS.getHeight().doubleValue() *  72.0)/25.4);					
			}
			format.setPaper(paper);

			// The Book holds this single page, so the printer calls print only for that page.
			book.append(this, format); // Add this component to the book
			return true;
		}
		catch (Exception ee) { 
			ee.printStackTrace();
  		    service = null;
  		    System.out.println("No such printer availabe !");
		    return false;
		}
    }

	public void startPrint()
	{
		if(service == null) return;
		tp.print(service, book); 	// Now print it !
	}

	/**
	 * pagenum is not examined; any mode other than 0 or 1 yields NO_SUCH_PAGE.
	 */
	public int print(Graphics g, PageFormat f, int pagenum) 
	{
	    System.out.println("Now print really ! pagesize="+pagesize);
	    if(mode == 0)
	    {
			if(getBWImage(g, f, pathname) == false) 
				return Printable.NO_SUCH_PAGE;				
			return Printable.PAGE_EXISTS;
	    }
	    else if(mode == 1)
	    {
			if(getViewPortImage(g, f, vImage) == false) 
				return Printable.NO_SUCH_PAGE;				
			return Printable.PAGE_EXISTS;
	    }
	    else return Printable.NO_SUCH_PAGE;
	}
    private Graphics2D initGraphics(Graphics g, PageFormat f)
    {	
		Graphics2D g2d = (Graphics2D) g;

	   	int x = (int)f.getImageableX();
	   	int y = (int)f.getImageableY();
		System.out.println("Page-Limits: x,y="+x+", "+y);
	    g2d.translate(x, y);
		// Converts printer pixels to points; at 600 dpi scale is 0.12, so 600 pixels span 72
		// points, one inch.
		scale = 72.0/printResolution;
        g2d.scale(scale*i_scale, scale*i_scale);
        return g2d;
    }
	public boolean getViewPortImage(Graphics g, PageFormat f, Image im)
	{
        Graphics2D g2d = initGraphics(g, f);
           
	   	double w = f.getImageableWidth();
    	double h = f.getImageableHeight();

		System.out.println("--->> getViewPortImage, rotated="+rotated);
		System.out.println("Page-Limits: w,h="+w+", "+h);

	    // The size and scale work runs only once, while no image is cached yet.
	    if(image == null)
	    {
	        // Calculate max amount of pixels that could be used:
	       	int p_w = (int)(w/scale);
	    	// Page capacity in printer pixels; e.g. 540 points of width at scale 0.12 gives 4500
	    	// pixels.
	    	int p_h = (int)(h/scale);

			System.out.println("Max amount of pixels on pagesize="+pagesize+" at "+printResolution+"dpi:");
    	    System.out.println("paper_w,h="+p_w+", "+p_h);

			int v_w = im.getWidth(parent);
    	    int v_h = im.getHeight(parent);

	        // This local shadows the field and is stored into it below; the transform for the
	        // current call was already set by initGraphics.
	        double i_scale = findScale(p_w, p_h, v_w, v_h);

	        System.out.println("Viewport-image v_w,h="+v_w+", "+v_h+" i_scale="+i_scale+" orient="+orient);

	        this.i_scale = i_scale;

			image = im;
	    	int iw = image.getWidth(parent);
	    	int ih = image.getHeight(parent);
        	System.out.println("orient="+orient+" iw,h="+iw+", "+ih);
	    }
		g2d.drawImage(image, 0, 0, null);
		return true;
	}
	public boolean getBWImage(Graphics g, PageFormat f, String pathname)
	{
		// pathname is null when setImage(String) could not read the header, which yields
		// NO_SUCH_PAGE.
		if(pathname == null) return false;
        Graphics2D g2d = initGraphics(g, f);
           
     	double w = f.getImageableWidth();
    	double h = f.getImageableHeight();

		System.out.println("getBWImage image:"+pathname);
		System.out.println("Page-Limits: w,h="+w+", "+h+" scale="+scale);
    	int p_w,p_h=0;

	    if(image == null)
	    {
	        // Calculate max amount of pixels that could be used:
	       	p_w = (int)(w/scale);
	    	p_h = (int)(h/scale);

			System.out.println("--->Max amount of pixels on "+pagesize+" at "+printResolution+"dpi:");
    	    System.out.println("page_w,h="+p_w+", "+p_h);

		    LenHead lh = new LenHead(pathname, drives);
		    if(lh.getError())
		    {
			    System.out.println("LenHeadder Error, return false!");
			    return false;
		    }
	        // A factor above 1 (image smaller than the page) goes into the transform through
	        // this.i_scale, and the buffer is built at native size; a factor below 1 shrinks the
	        // buffer itself.
	        double i_scale = findScale(p_w, p_h, lh.getNLines(), lh.getYDots());

			if(i_scale > 1.0) { this.i_scale = i_scale; i_scale = 1.0; }

	    	// Rounded to the nearest pixel; e.g. 6000 lines at 0.75 gives 4500.
	    	int pixX = (int)(lh.getNLines()*i_scale + 0.5);
			int pixY = (int)(lh.getYDots()*i_scale  + 0.5);
		    pixbuf = allocateBuffer(pixX,pixY);
		    if(pixbuf == null) return false;

			int flg = 0;
			if(mirror == true) flg=1;
			// Fills pixbuf with pixX by pixY pixels from the file's full X/Y extent; flg 1 asks
			// for the mirrored form.
			new NativeFile().cfile(pathname, 0.0, 0.0, lh.getXsize(), lh.getYsize(), pixX, pixY, flg, pixbuf);
		    // Scan width pixX and offset 0 read the buffer row by row; the field is cleared
		    // afterwards so only the Image keeps the pixels.
		    image = parent.createImage( new MemoryImageSource(pixX, pixY, pixbuf, 0, pixX));
		    pixbuf = null;
	    	int iw = image.getWidth(parent);
	    	int ih = image.getHeight(parent);
        	System.out.println("orient="+orient+" iw,h="+iw+", "+ih+" i_scale="+i_scale);
		}
		// Drawn 50 printer pixels below the top of the imageable area.
		g2d.drawImage(image, 0, 50, null);
		if(printName)
		{
			// 8/scale pixels prints as 8 points after scaling; at 600 dpi that is about 66 pixels.
			Font font = new Font("Helvetica", Font.PLAIN, (int)(8.0/scale));
			String text = Converter.getFileName(pathname);
			if(mirror == true) text += ", mirr";
			g2d.setFont(font);

			FontMetrics fm = g2d.getFontMetrics();
			int descent = fm.getMaxDescent();
			Rectangle2D r2d = fm.getStringBounds(text, g2d);
		
			// Bottom of the imageable area in pixel units; the white box behind the name keeps it
			// readable over the image, and the baseline is raised by the descent.
			int y = (int)(h/scale);
			int th = (int)r2d.getHeight();

        	g2d.setColor( Color.white );
			g2d.fillRect(0, y- th, (int)r2d.getWidth(), th);
			g2d.setColor( Color.black );
			g2d.drawString(text, 0, y - descent);
		}
		return true;
	}
    /**
     * Returns the factor that fits image_w by image_h into maxX by maxY while keeping the aspect
     * ratio. When both sides are smaller it enlarges, when one side matches exactly it takes the
     * smaller ratio, and when either side is larger it shrinks. For example, page 4500 by 6000
     * with image 3000 by 2000 gives 1.5, and image 9000 by 6000 gives 0.5.
     */
    private double findScale(int maxX, int maxY, int image_w, int image_h)
    {
        int disp_x = image_w;
        int disp_y = image_h;
        double scale = 1.0;

        System.out.println("maxX, maxY="+maxX+", "+maxY +" image_w,h="+image_w+", "+image_h);
        if (disp_x <= maxX && disp_y <= maxY)
        {
            if (disp_x < maxX && disp_y < maxY)
            {
                System.out.println(" Image is smaller in x and y as the screen !");

                if (disp_x > disp_y)
                {
                    System.out.println(" Image is wider than high (w > h)");
				
                    scale = ((double)maxX / disp_x);
                    if (scale * disp_y > maxY)
	    				scale = ((double)maxY / disp_y);
                }
                else
                {
    				scale = ((double)maxY / disp_y);

                    System.out.println(" Image is higher than wide (h > w)");
                    if (scale * disp_x > maxX)
                        scale = ((double)maxX / disp_x);
                }
                System.out.println("------- Scale="+scale);
            }
            else if (disp_x < maxX)
            {
                System.out.println(" Image is smaller in x as the screen !");
                // Here the height equals maxY, so the min is at most 1.0.
                scale = Math.min((double)maxX / disp_x, (double)maxY / disp_y);
            }
            else
            {
                System.out.println(" Image is smaller in y as the screen !");
                if (disp_y < maxY)
                        scale = Math.min((double)maxY / disp_y, (double)maxX / disp_x);
            }
        }
        else
        {
            System.out.println(" Image is larger in x or y as the screen !");
            scale = ((double)maxX / disp_x);
            // The height check truncates to int before comparing, so a fractional overflow below
            // one pixel keeps the width-based factor.
            if((int)(disp_y*scale) > maxY) scale = ((double)maxY / disp_y);
        }
        return scale;
    }
    /**
     * Returns null after showing an out-of-memory alarm; getBWImage then reports NO_SUCH_PAGE.
     */
    private int[] allocateBuffer(int w, int h)
    {
        int pi[]=null;
        try {
            pi = new int[w*h];
            return pi;
        }
        catch(OutOfMemoryError oom)
        {
            System.out.println("Size tried:"+ w*h +" Exception "+oom);            
            
            String txt[]=new String[3];
            txt[0]="OutOfMemory !";
            txt[1]=null;
			new Alarmbox(null, parent, txt, Alarmbox.ALARM);
			return null;
		}
	}    
	/**
	 * Rotates by 90 degrees through a RotateFilter on the image's producer and returns null if
	 * creating the image throws.
	 */
	public Image rotateImage(Component c, Image image) 
	{
			Image i;	
		  try
		  {
			int angle = 90;
			ImageFilter filter = new RotateFilter(angle);
			ImageProducer ip = image.getSource(); 		  
			ImageProducer producer = new FilteredImageSource(ip, filter);
			i = c.createImage(producer);	
		  }
		  catch(Exception e)
		  {
				e.printStackTrace();
				i = null;
		  }
		  return i;
	}
}
