package com.dorviza.dfs.grapholas.View;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer shows the share of set pixels of each file it is given. Needs a display.
 */
public class ScreenViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anImageThatCanNotBeReadCoversNothing() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		BufferedImage b = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.white);
		g.fillRect(10, 0, 10, 10);
		File half = new File(tmp.getRoot(), "half.png");
		ImageIO.write(b, "png", half);
		File bad = new File(tmp.getRoot(), "bad.png");
		Files.write(bad.toPath(), "no image".getBytes("UTF-8"));

		ScreenView v = new ScreenView(evo, new String[] { half.getPath(), bad.getPath() });
		v.dispose();
		assertEquals(50.0, v.b_val[0], 1.0);
		assertEquals(0.0, v.b_val[1], 1e-9);
	}
}
