package com.dorviza.dfs.grapholas.Tools;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class ConvertBufferedImageToLen
{
	boolean abortOnError; //Stops on Error
	MyImage cimage; //Stores the image and the converted pixels

	/**
	 * Constructor
	 * @param  abortOnError  true = stop if the pixel buffer can not be allocated
	 **/
	public ConvertBufferedImageToLen(boolean abortOnError)
	{
		this.abortOnError = abortOnError;
	}

	/**
	 * Set the image to convert
	 * Reads the pixels of the image and converts them to monochrome len pixels
	 * @param  im BufferedImage to convert
	 * @return boolean true = the pixel buffer could not be allocated and abortOnError is set
	 **/
	public boolean setImage(BufferedImage im ) throws Exception
	{
		boolean  error = false;
		int width = im.getWidth();
		int height = im.getHeight();



		cimage = new MyImage(im);
		int[] rgbs= allocateBuffer(width,height);
		if (rgbs == null && abortOnError) error = true;
		if (!error)
		{
		try {
			cimage.image.getRGB(0,0,width,height,rgbs,0,width);
			cimage.pix = allocateBufferB(width, height);
			int mirror = height - 1;
			int color=0;
			for(int y=0;y<height;y++)
			 // Mirror position along y axis to convert to  the len convention
			    for(int x=0;x<width;x++)
				{
			       // Convert to monochrome : If black write a 255 (=0) to len
	           
				   color = rgbs[y*width+x] == -16777216 ? 255 : 0; // ==-16777216 means black
			       cimage.pix[(mirror-y)*width+x] = (byte) color;		  
				} // For x
		} catch (Exception ex) {throw new Exception("Invalid image parameter:" + ex.getMessage()); }
		}
				
	    return error;
	}

	/**
	 * Writes the converted pixels to a .len file
	 **/
	public String createLen(String pathFile, int width, int length, double xres, double yres) throws Exception
	{
		NativeFile nf = new NativeFile();
		boolean  error = nf.bitmapToLen(pathFile,1.0/xres,1.0/yres,0,0,width,length,width,cimage.pix);
		if (!error) throw new Exception("Not possible to write .len file" + pathFile);
		return pathFile;
	}

	/**
	 * Stores the image and the byte array
	 * that contains the converted len pixels
	 **/
	class MyImage
	{
		BufferedImage image;
		byte[] pix;
		public MyImage(BufferedImage im)
		{
			this.image = im;
		}
		public boolean create(int w,int h)
		{
			boolean ok = true;
			try {
				image = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
				
			} catch (Exception ex)
		       { ok=false;
		    	 ex.printStackTrace();
		       }
			return ok;
		}
		public Graphics getGraphics()
		{
		 return image.getGraphics();
		}
		} //MyImage

	private byte[] allocateBufferB(int w,int h)
	 {
		byte pix[] = null;
		try {
			 
		       pix = new byte[w*h];
		       } catch (OutOfMemoryError e)
		              {e.printStackTrace();
		       			return null;
		       	      }
	   return pix;
	 }
	
	
	private int[] allocateBuffer(int w,int h)
	 {
		int pix[] = null;
		try {
		       pix = new int[w*h];
		       } catch (OutOfMemoryError e)
		              {e.printStackTrace();
		       			return null;
		       	      }
	   return pix;
	 }

	public static void main(String[] meh)
    {
       int pixelX=100,pixelY=1000;
       int length = pixelX*pixelY;
       String pathFile="c:\\temp\\test.len";
       NativeFile nf = new NativeFile();
       double res = 0.01;
       byte[] pix = new byte[length];
       for(int n=0;n<length;n++) pix[n]=0; //array fill
       boolean  error = nf.bitmapToLen(pathFile,1.0/res,1.0/res,0,0,pixelX,pixelY,pixelX,pix);
	   if (!error) System.out.println("Not possible to write .len file" + pathFile);
    }
	
} //ConvertBufferedImageToLen
