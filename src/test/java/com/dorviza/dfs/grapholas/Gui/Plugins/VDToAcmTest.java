/*
 * Round-trips tools through the acm cut format. A VirtualPlotDevice holding an arc, a line and a
 * text is written by VDToAcm and read back by AcmToVD. Hand-written acm files check the bounding
 * box and the CutFilterTest drawing, and convertForPlateCut is called twice under kong_rotate.
 * Every test starts from a fresh home where evo.init must return 0. The hand-written files declare
 * %INCM0.01, so X29000 is 290 mm.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A tool written as one acm file by VDToAcm (the cut files of the patcher and the converters) and
 * read back by AcmToVD, as CutFilterTest does.
 */
public class VDToAcmTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aToolWrittenAsAcmReadsBackInItsScale() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		// the output is stretched to twice its height
		vp.setToolScale(new DPoint(1.0, 2.0));
		vp.setJobname("t");
		vp.setSepname("t");
		DBox bb = new DBox(0.0, 0.0, 100.0, 100.0);
		Vector<Object> data = new Vector<Object>();
		data.addElement(bb);
		// The arc runs from (10,10) to (30,10) around (20,10), a half circle of radius 10 whose
		// end lies back on y 10.
		data.addElement(new VArc(new DPoint(10.0, 10.0), new DPoint(30.0, 10.0), new DPoint(20.0, 10.0), true, 12, 0, 0));
		// This line lies at y 30 and ends at x 50. With the tool scale of 1 in x and 2 in y, it
		// should read back at y 60 and still end at x 50.
		data.addElement(new VLine(new DPoint(10.0, 30.0), new DPoint(50.0, 30.0), 12, 0, 0, 0));
		data.addElement(new VText("AB", 4.0, 4.0, 0.0, new DPoint(10.0, 40.0), 12, 0, 0));
		vp.writeValueVector(data);
		vp.setBoundingBox(bb);
		Vector<Object> vds = new Vector<Object>();
		vds.addElement(vp);
		String dir = tmp.getRoot().getPath() + File.separator;
		VDToAcm va = new VDToAcm();
		va.init(evo, 0, vds, dir, true, 0.01, false, true, false);
		// convert is expected to return false here, and the file is then read back as t.acm.
		assertFalse(va.convert(false, false, false));

		AcmToVD av = new AcmToVD(evo);
		av.init(dir, "t.acm");
		Vector<?> tool = av.convert().getTool();
		VLine line = null;
		VText text = null;
		for (Object o : tool) {
			// Matching on an end x of 50 picks the written line out of whatever else the tool
			// holds, such as the pieces of the arc.
			if (o instanceof VLine && ((VLine) o).end.getX() == 50.0)
				line = (VLine) o;
			if (o instanceof VText)
				text = (VText) o;
		}
		// the line after the arc keeps the y scale
		assertEquals(60.0, line.start.getY(), 1e-9);
		// The text height stays 4, so the y scale is applied to coordinates but not to the font
		// size.
		assertEquals(4.0, text.fs, 1e-9);
	}

	@Test
	public void aWideCutFileIsDrawnInTheMiddleOfTheCutFilterWindow() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// a frame of 280 x 80 mm on pen 23, as CutFilterTest's main reads it
		String dir = tmp.getRoot().getPath() + File.separator;
		// The frame runs from (10,10) to (290,90) in units of 0.01 mm, which makes it 280 by 80
		// mm. It is on pen 23, the pen also passed to CutFilterTest.
		Files.write(new File(dir, "wide.acm").toPath(), ("%INCM0.01\nM37\nP23\nG1X1000Y1000D2\nG1X29000Y1000D1\n"
				+ "G1X29000Y9000D1\nG1X1000Y9000D1\nG1X1000Y1000D1\nD2\nM0\n").getBytes("UTF-8"));
		AcmToVD av = new AcmToVD(evo);
		av.init(dir, "wide.acm");
		CutFilterTest disp = new CutFilterTest(evo, av.convert(), dir, "wide.acm", 23);
		BufferedImage im = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		// The panel paints straight onto an 800 by 800 image, so no window is needed.
		disp.paintComponent(im.getGraphics());
		int top = -1, bottom = -1;
		// Scans every pixel: top ends as the first row and bottom as the last row that holds any
		// non-white pixel.
		for (int y = 0; y < 800; y++)
			for (int x = 0; x < 800; x++)
				if (im.getRGB(x, y) != Color.white.getRGB()) {
					bottom = y;
					if (top < 0)
						top = y;
				}
		// about 780 x 223 pixels, centred
		assertTrue(top > 250 && bottom < 550);
		// A top plus bottom near 800 means the drawing is centred on row 400. With the drawing
		// about 223 rows high, that puts top near 288 and bottom near 511.
		assertEquals(800, top + bottom, 10);
	}

	@Test
	public void aToolDrawnRightToLeftWithAnArcKeepsItsWholeBox() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// a line from x 290 to x 10 at y 50, and back over a half circle of radius 140 through
		// (150, 190)
		String dir = tmp.getRoot().getPath() + File.separator;
		// G2 starts at (10,50) and has centre offset I14000 J0, so its centre is (150,50). It is a
		// half circle of radius 140 that ends at (290,50).
		Files.write(new File(dir, "bow.acm").toPath(), ("%INCM0.01\nM37\nP23\nG1X29000Y5000D2\nG1X1000Y5000D1\n"
				+ "G2X29000Y5000I14000J0D1\nD2\nM0\n").getBytes("UTF-8"));
		AcmToVD av = new AcmToVD(evo);
		av.init(dir, "bow.acm");
		// The box must include the arc's highest point at y 190, not only its end points at y 50.
		// Spanning x 10 to 290 and y 50 to 190 gives 280 by 140.
		DBox bb = av.convert().getBoundingBox();
		assertEquals(10.0, bb.getX(), 1e-6);
		assertEquals(50.0, bb.getY(), 1e-6);
		assertEquals(280.0, bb.getWidth(), 1e-6);
		assertEquals(140.0, bb.getHeight(), 1e-6);
	}

	@Test
	public void aSecondPlateCutUnderKongRotateWritesTheSameRotatedOffset() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// The offset is (1, 2) mm. The expected GOFFSET 200 100 is that offset with x and y
		// swapped and written in the 0.01 units passed to init.
		evo.def.kong_rotate = true;
		evo.setXlOffset(new DPoint(1.0, 2.0));
		VirtualPlotDevice vp = new VirtualPlotDevice();
		vp.init(null);
		vp.setJobname("t");
		vp.setSepname("t");
		DBox bb = new DBox(0.0, 0.0, 100.0, 100.0);
		Vector<Object> data = new Vector<Object>();
		data.addElement(bb);
		data.addElement(new VLine(new DPoint(10.0, 30.0), new DPoint(50.0, 30.0), 12, 0, 0, 0));
		vp.writeValueVector(data);
		vp.setBoundingBox(bb);
		String dir = tmp.getRoot().getPath() + File.separator;
		VDToAcm va = new VDToAcm();
		// The device vector is empty because convertForPlateCut is handed its device directly
		// below.
		va.init(evo, 0, new Vector<Object>(), dir, true, 0.01, false, true, false);
		// two plates cut one after the other, as KongsBerg.doAcm does for each stripe
		for (int n = 0; n < 2; n++) {
			// Both passes must write the same offset, so the second cut must not turn the offset a
			// second time.
			assertFalse(va.convertForPlateCut(vp, null, false, false, false, false));
			String acm = new String(Files.readAllBytes(new File(dir, "t.acm").toPath()), "UTF-8");
			// The file content serves as the assertion message, so a failure shows what was
			// written.
			assertTrue(acm, acm.contains("GOFFSET 200 100"));
		}
	}
}
