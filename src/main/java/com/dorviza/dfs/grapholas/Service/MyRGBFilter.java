package com.dorviza.dfs.grapholas.Service;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Buffers the whole source image and on completion emits it recoloured and optionally turned a
 * quarter turn. Mode bits are 1 gray, 2 tint, 4 and 8 quarter turns, and 0x10 blend. Bit 4 wins
 * over 8, and blend overrides 1 and 2.
 */
public class MyRGBFilter extends ImageFilter {
	private final int TRANSPARENT= 0x00FFFFFF;
	private static ColorModel defaultRGB= ColorModel.getRGBdefault();

	private int[] raster;
	private int srcW,srcH;
	private int dstW,dstH;
	private int mode;
	private int red,green,blue,gray;

	public MyRGBFilter(int mode, int r, int g, int b, int gray) {
		red= r;
		green= g;
		blue= b;
		this.gray= gray;
		this.mode= mode;
	}
	/**
	 * Initializes the array in which image data is stored
	 * and passes the (possibly rotated) dimensions on.
	 */
	public void setDimensions(int width, int height) {
		// The rectangle swaps width and height, so dstW and dstH are the transposed size: 100x40
		// gives 40x100.
		Rectangle rect= new Rectangle(0,0,height,width);
		srcW= width;
		srcH= height;
		dstW= rect.width;
		dstH= rect.height;
		// Source pixels are held row-major with stride srcW until imageComplete.
		raster= new int[srcW*srcH];
		boolean isRot= ((mode & (JPGTool.ROTATERIGHT))>0)
			|(((mode & (JPGTool.ROTATELEFT))>0));
		if (isRot) {
			consumer.setDimensions(dstW, dstH);
		} else {
			consumer.setDimensions(srcW,srcH);
		}
	}
	/**
	 * Output is always delivered in the default RGB color model.
	 *
	 * @param model The color model of the source.
	 *
	 * @see ColorModel
	 */
	public void setColorModel(ColorModel model) {
		consumer.setColorModel(defaultRGB);
	}
	public void setHints(int hintflags) {
		// Everything is sent in imageComplete as whole rows from the top, hence these hints
		// regardless of the source's.
		consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hintflags&SINGLEFRAME));
	}
	/**
	 * A byte oriented method for setting color components.
	 *
	 * @param model The color model to use.
	 * @param pixels The array of byte pixel data.
	 * @param off The initial offset into the pixels array.
	 * @param scansize The distance from one row of pixels to the next
	 * in the pixels array.
	 *
	 * @see ColorModel
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		int srcoff= off;
		int dstoff= y*srcW+x;
		for(int yc= 0;yc < h;yc++) {
			for(int xc= 0;xc < w;xc++) {
				// Bytes are signed, and the mask yields an index 0..255.
				raster[dstoff++]= model.getRGB(pixels[srcoff++]&0xff);
			}
			// Skip the unused tail of the source scanline and of the raster row.
			srcoff+= (scansize-w);
			dstoff+= (srcW-w);
		}
	}
	/**
	 * An int array oriented method for setting pixels.
	 *
	 * @param model The color model to use.
	 * @param pixels The array of int pixel data.
	 * @param off The initial offset into the pixels array.
	 * @param scansize The distance from one row of pixels to the next
	 * in the pixels array.
	 *
	 * @see ColorModel
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		int srcoff= off;
		int dstoff= y*srcW+x;
		if (model == defaultRGB) {
			for(int yc= 0;yc < h;yc++) {
				System.arraycopy(pixels,srcoff,raster,dstoff,w);
				srcoff+= scansize;
				dstoff+= srcW;
			}
		}else{
			for(int yc= 0;yc < h;yc++) {
				for(int xc= 0;xc < w;xc++) {
					raster[dstoff++]= model.getRGB(pixels[srcoff++]);
				}
				srcoff+= (scansize-w);
				dstoff+= (srcW-w);
			}
		}
	}
	/**
	 *
	 * @param status Status of loading
	 */
	public void imageComplete(int status) {
		// Pixels are now stored in a single buffer in the default
		// RGB ColorModel; process them and pass them along to the
		// next consumer.

		if ((status == IMAGEERROR) || (status == IMAGEABORTED)) {
			// pass along status
			consumer.imageComplete(status);
			return;
		}

		int sx= 0,sy= 0;//source coords
		int dy= 0,dx= 0;//dest coords
		try{
			boolean gry= ((mode & (JPGTool.GRAY))>0);
			boolean bld= ((mode & (JPGTool.BLEND))>0);
			boolean rgb= ((mode & (JPGTool.RGB))>0);
			if ((mode & (JPGTool.ROTATERIGHT))>0) {
				int pixels[]= new int[dstW];
				sx= 0;
				try{
				// Output row dy is source column dy read bottom to top, so the top row is the left
				// column.
				for (dy= 0;dy < dstH;dy++) {
					sy= srcH-1;
					for (dx= 0;dx < dstW;dx++) {
							pixels[dx]= raster[sy*srcW+sx];
						if(bld){
							// Source alpha is dropped, and every output pixel is opaque.
							pixels[dx]= 255<<24 | doBlend(pixels[dx]);
						}else{
							pixels[dx]= 255<<24 | doRGBGray(pixels[dx], gry,rgb);
						}
						sy--;
					}
					sx++;
					consumer.setPixels(0,dy,dstW,1,defaultRGB,pixels,0,dstW);
				}
			} catch (Exception e) {
				System.out.println("MyRGBFilter.imageComplete() rot90 Exception. dx,dy="+dx+" ,"+dy+" sx,sy="+sx+" ,"+sy);
			}
			}else{
				if ((mode & (JPGTool.ROTATELEFT))>0) {
					sx= srcW-1;//source x maximal
					int pixels[]= new int[dstW];
					try{
					// Output row dy is source column srcW-1-dy read top to bottom, so the top row
					// is the right column.
					for (dy= 0;dy < dstH;dy++) {
						sy= 0;
						for (dx= 0;dx < dstW;dx++) {
							pixels[dx]= raster[sy*srcW+sx];
							if(bld){
								pixels[dx]= 255<<24 | doBlend(pixels[dx]);
							}else{
								pixels[dx]= 255<<24 | doRGBGray(pixels[dx], gry,rgb);
							}
							sy++;
						}
						sx--;
						consumer.setPixels(0,dy,dstW,1,defaultRGB,pixels,0,dstW);
					}
				} catch (Exception e) {
					System.out.println("MyRGBFilter.imageComplete() rot -90 Exception. dx,dy="+dx+" ,"+dy+" sx,sy="+sx+" ,"+sy);
				}
			}else{
					int pixels[]= new int[dstW*dstH];
					for (dy= 0;dy < dstW*dstH;dy++) {
						if(bld){
							pixels[dy]=255<<24 | doBlend(raster[dy]);
						}else{
							pixels[dy]=255<<24 | doRGBGray(raster[dy], gry,rgb);
						}
					}
					consumer.setPixels(0,0,srcW,srcH,defaultRGB,pixels,0,srcW);
			}
		}
		} catch (Exception e) {
			// Errors are only logged, and the consumer still receives the original status.
			System.out.println("MyRGBFilter.imageComplete() Exception. dx,dy="+dx+" ,"+dy+" sx,sy="+sx+" ,"+sy);
		}

		// Now pass along imageComplete status
		consumer.imageComplete(status);
	}
	private int doRGBGray(int in, boolean gry, boolean rgb){
		int color= (in & 0x00FFFFFF);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		// Integer average, truncated.
		int average= (r+g+b)/3;
		if(gry){
			r= average;
			g= average;
			b= average;
		}
		if(rgb){
		// Each channel moves toward 255 by the given percent: r=100 and red=50 give
		// 100+155*50/100=177. Results are not clamped, so only 0..100 keeps channels within
		// 0..255.
		int diff= 255-r;
		int tmp= diff*red/100;
		r+= tmp;
		diff= 255-g;
		tmp= diff*green/100;
		g+= tmp;
		diff= 255-b;
		tmp= diff*blue/100;
		b+= tmp;
		}
		return r<<16|g<<8|b;
	}
	private int doBlend(int in){
		int color= (in & 0x00FFFFFF);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		int average= (r+g+b)/3;
		// Each channel moves toward the average by the gray percent, and 100 gives full gray. With
		// 200,100,0 and gray=50 the average is 100 and the result is 150,100,50.
		int diff= r-average;
		int tmp= diff*gray/100;
		r-= tmp;
		diff= g-average;
		tmp= diff*gray/100;
		g-= tmp;
		diff= b-average;
		tmp= diff*gray/100;
		b-= tmp;
		return r<<16|g<<8|b;
	}
}
