/*
 * Declares what a plate ID implementation provides: setting its rendering properties, querying an
 * image file with text and DPI for a Box2D of doubles, returning the text image, and reporting an
 * error object.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.DeviceErrorBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.awt.image.BufferedImage;

public interface PlateIDInterface {
	public Box2D<Double> queryImageFile(String filename, String text, int dpi, boolean useDfsText2PDF);

	public BufferedImage getTextImage();

	public void setPlateIdProperties(int dpi, int shapeTypeOption, boolean reverseInfo, boolean centerLine,
			boolean flip, double previewAlpha);

	public DeviceErrorBase getError();
}
