package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.framework.dfs.RotationOrientation;
import com.dorviza.dfs.grapholas.framework.egutil.ImageTools;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Turns the GIF thumbnail of an image by 90 degrees clockwise, the same turn Rotate gives the
 * image itself, so the thumbnail of the "_rot" copy shows it the way it is.
 */
public class RotateThumbNail {

	String file;

	public RotateThumbNail(String file) {
		this.file = file;
	}

	/**
	 * Returns the turned thumbnail, width and height swapped, or null when the thumbnail cannot
	 * be read.
	 */
	public BufferedImage rotate() {
		BufferedImage src = null;
		try {
			src = ImageIO.read(new File(file));
		} catch (Exception e) {
			return null;
		}
		if (src == null)
			return null;
		return ImageTools.rotateImage(src, RotationOrientation.ROTATED90);
	}
}
