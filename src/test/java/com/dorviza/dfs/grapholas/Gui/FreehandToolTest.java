package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Tools.ConvertBufferedImageToLen;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The line editor (FreehandTool, mode 0) of an image, worked with the mouse on its image area.
 */
public class FreehandToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	FreehandTool ft;

	@After
	public void close() throws Exception {
		if (ft != null)
			SwingUtilities.invokeAndWait(ft::dispose);
	}

	/** A mouse event of the left button at the image position x, y (mm). */
	void mouse(int id, double x, double y) {
		Point p = ft.model.getCursorPosFromImagepos(new DPoint(x, y));
		ft.comp.dispatchEvent(new MouseEvent(ft.comp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void aSideOfARectangleIsMovedAndAClickBesideItChangesNothing() throws Exception {
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// 600 x 600 dots at 600 dpi: 25.4 mm square
		ConvertBufferedImageToLen conv = new ConvertBufferedImageToLen(true);
		assertFalse(conv.setImage(new BufferedImage(600, 600, BufferedImage.TYPE_INT_ARGB)));
		String len = new File(tmp.getRoot(), "image.len").getPath();
		conv.createLen(len, 600, 600, 25.4 / 600, 25.4 / 600);

		SwingUtilities.invokeAndWait(() -> {
			ft = new FreehandTool(new String[] { len, "0" }, evo, null, null, true);
			ft.comp.layoutImage();
			// a rectangle drawn from 5,5 to 20,20
			ft.model.rm.setValue(ft.model.RECTANGLE);
			mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
			mouse(MouseEvent.MOUSE_DRAGGED, 20, 20);
			mouse(MouseEvent.MOUSE_RELEASED, 20, 20);
			// Move: its left side dragged from x 5 to x 8, then a click beside the rectangle
			ft.model.rm.setValue(ft.model.MOVE);
			mouse(MouseEvent.MOUSE_PRESSED, 5, 12);
			mouse(MouseEvent.MOUSE_DRAGGED, 8, 12);
			mouse(MouseEvent.MOUSE_RELEASED, 8, 12);
			mouse(MouseEvent.MOUSE_PRESSED, 15, 1);
			mouse(MouseEvent.MOUSE_RELEASED, 15, 1);
		});
		assertEquals(4, ft.model.lines.size());
		VLine left = ft.model.lines.elementAt(0);
		assertEquals(8, left.start.getX(), 0.2);
		assertEquals(8, left.end.getX(), 0.2);
		// the editor still takes the values of its fields
		assertFalse(ft.model.ignoreEvents);
	}
}
