package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The splash window makes room for its picture and for the logo below it. Needs a screen.
 */
public class SIntroTest {

	@Test
	public void aLogoOfTheCallerGetsItsHeight() {
		BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		BufferedImage logo = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		SIntro intro = new SIntro((Frame) null, "Title", "1.0", null, picture, logo, true);
		assertEquals(190 + 100 + 40, intro.getHeight());
		intro.dispose();
	}
}
