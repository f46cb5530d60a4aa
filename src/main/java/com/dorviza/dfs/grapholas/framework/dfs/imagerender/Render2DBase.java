package com.dorviza.dfs.grapholas.framework.dfs.imagerender;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;
import com.dorviza.dfs.grapholas.framework.egutil.ImageTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Holds the image an element is rendered into. The image is transparent where nothing is drawn;
 * it counts as rendered from newImage until delImage.
 */
public class Render2DBase extends LogBase {
	private static final String DEFAULTFORMAT = "png";

	private BufferedImage image;

	/**
	 * Starts a new image of the given size and returns the controller to draw on it.
	 */
	public Render2DController newImage(int width, int height)
	{
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return new Render2DController(this.image.createGraphics(), width, height);
	}

	/**
	 * A controller on a 1x1 image of its own, for measuring fonts; the held image stays as it is.
	 */
	public Render2DController getGraphicsDummy()
	{
		BufferedImage dummy = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		return new Render2DController(dummy.createGraphics(), 1, 1);
	}

	public boolean isRendered()
	{
		return this.image != null;
	}

	public void delImage()
	{
		this.image = null;
	}

	public BufferedImage getImage()
	{
		return this.image;
	}

	public BufferedImage getRotate270()
	{
		return ImageTools.rotate270(this.image);
	}

	/**
	 * The format follows the file extension, png when there is none.
	 */
	public void writeImgToFile(String path) throws IOException
	{
		String format = FileUtil.getFileExtension(path);
		if (format.isEmpty())
		{
			format = DEFAULTFORMAT;
		}
		if (!ImageIO.write(this.image, format, new File(path)))
		{
			throw new IOException("No image writer for format " + format + ": " + path);
		}
		logDEBUGLOW("Wrote image to file: " + path);
	}
}
