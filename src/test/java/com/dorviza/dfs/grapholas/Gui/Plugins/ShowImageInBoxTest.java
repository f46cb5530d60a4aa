/*
 * Checks that ShowImageInBox, asked for the thumbnail of a file that does not exist, still returns
 * an icon of the box size it was given, 146 by 100.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The thumbnails of the image selection dialog (SelectImage). */
public class ShowImageInBoxTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anImageThatCanNotBeReadGetsAnEmptyThumbnailOfTheBoxSize() throws Exception {
		// the job's image file is gone
		String file = tmp.getRoot().getPath() + File.separator + "gone.len";
		ImageIcon ic = new ShowImageInBox(file, new Dimension(146, 100), Color.white).getImageOnly(new JPanel());
		// With no image to scale, the icon size comes straight from the Dimension passed in.
		assertEquals(146, ic.getIconWidth());
		assertEquals(100, ic.getIconHeight());
	}
}
