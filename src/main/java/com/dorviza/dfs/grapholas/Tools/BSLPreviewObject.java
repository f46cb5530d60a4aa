/*
 * Converts between encoded image bytes and a BufferedImage: init decodes bytes into image, and
 * createTag encodes a given image in the named format and wraps the bytes in a LenTag named
 * _BSL_PREVIEW.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class BSLPreviewObject {

	public byte[] info;
	public BufferedImage image = null;
	int xoff, yoff;

	public BSLPreviewObject() {
	};

	public boolean init(byte[] info) {

		InputStream in = new ByteArrayInputStream(info);
		try {
			// ImageIO.read returns null when no reader matches the data, so init can return true
			// while image stays null; getImageDimension then reports 0 by 0.
			image = ImageIO.read(in);
		} catch (Exception ex) {
			image = null;
			return false;
		}
		return true;
	}

	/**
	 * Returns null when encoding fails. On success, lt.info and info are the same array.
	 */
	public LenTag createTag(LenTag lt, BufferedImage bufImage, String formatName) {

		if (getBytes(bufImage, formatName)) {
			lt.name = "_BSL_PREVIEW";
			lt.size = info.length;
			lt.info = info;
		} else
			lt = null;

		return lt;
	}

	private boolean getBytes(BufferedImage bufImage, String formatName) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// ImageIO.write returns false when no writer exists for formatName, and info then
			// keeps its earlier contents.
			if (!ImageIO.write(bufImage, formatName, baos))
				return false;
		} catch (Exception ex) {
			return false;
		}
		info = baos.toByteArray();
		return true;
	}

	public Dimension getImageDimension() {
		Dimension d = new Dimension(0, 0);
		if (image != null) {
			d = new Dimension(image.getWidth(), image.getHeight());
		}
		return d;
	}

}
