/*
 * Reads an image file through LenHead and NativeFile into a pixel buffer sized to fit a given box,
 * then wraps the result as a Swing icon. getGrapholasImage does the loading and scaling and
 * records the scaled size in ibox. getImage pads the result to the full box, centered on the
 * background color, while getImageOnly returns it at its own size.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

import javax.swing.ImageIcon;

public class ShowImageInBox {
	public static int CENTER=0;
	String pathfile;
	Dimension box;
	Dimension ibox;
	Color bg;
	private String path;
	private String name;

	public ShowImageInBox(String pathfile,Dimension box,Color bg) {
		this.pathfile=pathfile;
		this.box=box;
		this.bg=bg;
		path=Converter.getPath(pathfile);
		name=Converter.getFileName(pathfile);
	}
	public ImageIcon getImage(Component co) {
		int mode=CENTER;
		Image im=getGrapholasImage(co);
		BufferedImage off_Image =new BufferedImage(box.width,box.height,BufferedImage.TYPE_INT_ARGB);
		Graphics g=off_Image.createGraphics();
		g.setColor(bg);
		g.fillRect(0,0,box.width,box.height);
		ImageIcon ic=null;
                int xoff=0;
                int yoff=0;
                try {
                	if(mode==CENTER) {
                        	// Centering uses ibox, which getGrapholasImage above sets only when it
                        	// builds an image.
                        	xoff=(box.width-ibox.width)/2;
				yoff=(box.height-ibox.height)/2;
                        	if(im!=null)
					g.drawImage(im,xoff,yoff,co);
			}
                } catch (Exception e) { }
                ic=new ImageIcon(off_Image);
		return ic;
	}
	/**
	 * No padding: the icon has the scaled image's own size. If no image could be built, an empty
	 * tile of the box size is returned.
	 */
	public ImageIcon getImageOnly(Component co) {
		int mode=CENTER;
		Image im=getGrapholasImage(co);
		if(im==null)
			return new ImageIcon(new BufferedImage(box.width,box.height,BufferedImage.TYPE_INT_ARGB));
		int w=im.getWidth(co);
		int h=im.getHeight(co);
		BufferedImage off_Image =new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		Graphics g=off_Image.createGraphics();
		ImageIcon ic=null;
                int xoff=0;
                int yoff=0;
                try {
                	if(mode==CENTER && im!=null)
				g.drawImage(im,xoff,yoff,co);
                } catch (Exception e) { }
                ic=new ImageIcon(off_Image);
		return ic;
	}

	public Image getGrapholasImage(Component co) {
		Image im=null;
		LenHead lh=new LenHead (path,name,null);
		// If the header can't be read, no image is made, and callers fall back to a background
		// tile or an empty tile.
		if(lh.getError())
			return null;
    		int disp_w;
    		int disp_h;
		double width=lh.getXsize();
		double height=lh.getYsize();
		double x_res=lh.getAdvance();
		double y_res=lh.getYres();
		disp_w=(int)(width/x_res);
		disp_h=(int)(height*y_res);
		// findScale may enlarge the image as well as shrink it, so small images fill the box.
		double scale=findScale(disp_w,disp_h,box.width,box.height);
		disp_w= (int)(disp_w*scale);
		disp_h= (int)(disp_h*scale);

		// allocateBuffer returns null when the array can't be allocated, and in that case no image
		// is made.
		int[] pixbuf = allocateBuffer( disp_w, disp_h);
		if (pixbuf != null) {
			new NativeFile().cfile(pathfile,0.0,0.0, width, height,disp_w,disp_h,
			0,pixbuf );
			// The buffer passed to cfile is read as disp_w by disp_h pixels, with rows of disp_w
			// ints laid one after another.
			im= co.createImage(new MemoryImageSource(
					 disp_w,disp_h, pixbuf, 0, disp_w));
			ibox=new Dimension(disp_w,disp_h);
		}
		return im;
	}
	private int[] allocateBuffer(int w,int h) {
                int[] pi=null;
                
                try {
                        pi=new int[w*h];
                } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.out.println("Size tried:"+(w*h)+" Exception "+e);
                }
                return pi;
        }
        /**
         * Returns the factor that fits disp_w x disp_h inside maxX x maxY while keeping the aspect
         * ratio.
         */
        private double findScale(int disp_w ,int disp_h ,int maxX , int maxY) {
		double scale=1.0;
		if (disp_w <= maxX  && disp_h <= maxY ) {
			// When both sides are smaller, scale up along the longer side, then switch to the
			// other side if that overflows. For example, 50x20 in 156x100 gives a factor of 3.12
			// and a size of 156x62.
			if(disp_w<maxX && disp_h<maxY) {
				if(disp_w>disp_h) {
		   			scale =(double)maxX/disp_w;
		   			if((int)(disp_h*scale)>maxY)
		   				scale =(double)maxY/disp_h;
				}else {
		   			scale =(double)maxY/disp_h;
		   			if((int)(disp_w*scale)>maxX)
		   				scale =(double)maxX/disp_w;
				}	
			}else if(disp_w<maxX) {
        			scale = Math.min((double)maxX / disp_w, (double)maxY / disp_h);
			}else if(disp_h<maxY) {
        			scale = Math.min((double)maxY / disp_h, (double)maxX / disp_w);
			}				
		} else {
			scale = (double)maxX / disp_w;
        		if ((int)(disp_h*scale)>maxY)
        			scale = (double)maxY / disp_h;
		}
		return(scale );
	}
}
