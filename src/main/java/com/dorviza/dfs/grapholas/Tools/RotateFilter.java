package com.dorviza.dfs.grapholas.Tools;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

/**
 * Turns an image by a multiple of 90 degrees, clockwise on screen for a positive angle; other
 * angles go to the nearest quarter turn. A quarter turn makes a w x h image h x w, and pixel
 * (x, y) goes to (h-1-y, x). The whole image is collected first and sent on in the default RGB
 * colour model.
 */
public class RotateFilter extends ImageFilter
{
	private int quarters;
	protected int width, height;
	private int[] raster;

	public RotateFilter(int angle)
	{
		quarters = Math.floorMod(Math.round(angle / 90f), 4);
	}

	public void setDimensions(int w, int h)
	{
		width = w;
		height = h;
		raster = new int[w * h];
		if (quarters % 2 == 1)
			consumer.setDimensions(h, w);
		else
			consumer.setDimensions(w, h);
	}

	public void setColorModel(ColorModel model)
	{
		consumer.setColorModel(ColorModel.getRGBdefault());
	}

	public void setHints(int hints)
	{
		consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
				| ImageConsumer.SINGLEPASS | (hints & ImageConsumer.SINGLEFRAME));
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				raster[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scansize + i] & 0xff);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				raster[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scansize + i]);
	}

	/**
	 * Where pixel (x, y) of the source goes, as an index into the target.
	 */
	protected int target(int x, int y)
	{
		switch (quarters) {
			case 1: return x * height + height - 1 - y;
			case 2: return (height - 1 - y) * width + width - 1 - x;
			case 3: return (width - 1 - x) * height + y;
			default: return y * width + x;
		}
	}

	public void imageComplete(int status)
	{
		if (status != IMAGEERROR && status != IMAGEABORTED && raster != null) {
			int[] out = new int[raster.length];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					out[target(x, y)] = raster[y * width + x];
			int ow = quarters % 2 == 1 ? height : width;
			consumer.setPixels(0, 0, ow, out.length / Math.max(ow, 1), ColorModel.getRGBdefault(), out, 0, ow);
		}
		consumer.imageComplete(status);
	}
}
