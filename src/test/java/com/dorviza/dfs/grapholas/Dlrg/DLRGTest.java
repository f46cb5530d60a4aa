package com.dorviza.dfs.grapholas.Dlrg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DLRG.main builds the window on the environment of the home folder; Calculate filters the image
 * and widens it by the tool with the tools filter and lenramp beside the native library. Needs a
 * display.
 */
public class DLRGTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startsOnAFreshHome() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		DLRG d = new DLRG(evo);
		d.dispose();
		d.log.closeLog();
		// its log in the home, among others that the roller templates can not be read
		String log = new String(Files.readAllBytes(new File(evo.Home, ".dlrg0.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("Templatefile not readable"));
		assertTrue(log, log.contains("DLRG is now running."));
	}

	@Test
	public void startsWithADecimalCommaInItsProperties() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		Files.write(new File(evo.Home, ".dlrg.prop").toPath(), "adStep=0,2\n".getBytes("UTF-8"));
		DLRG d = new DLRG(evo);
		// the advances are listed in steps of 0.2 mm
		assertEquals(0.2, Double.parseDouble(d.controlPanel.ch2.getItemAt(0)), 1e-9);
		d.dispose();
		d.log.closeLog();
	}

	@Test
	public void aJobOfTheHistoryThatIsGoneLeavesTheWindowWorking() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		DLRG d = new DLRG(evo);
		d.doLoadParameter(new File(tmp.getRoot(), "gone.par").getPath());
		// the user then picks the third advance
		d.controlPanel.ch2.setSelectedIndex(2);
		assertEquals(0.3, d.getActualElement().EffectiveAdvance, 1e-9);
		d.dispose();
		d.log.closeLog();
	}

	@Test
	public void switchingTheLanguageListsTheAdvancesOnce() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		DLRG d = new DLRG(evo);
		(d.deflts.Language == 0 ? d.mi2_1_2 : d.mi2_1_1).setState(true);
		assertEquals(d.dProp.EffAdcnt, d.controlPanel.ch2.getItemCount());
		d.dispose();
		d.log.closeLog();
	}

	@Test(timeout = 60000)
	public void calculateFiltersTheImageAndWidensItByTheTool() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 40 lines x 40 dots at 0.1 mm: a block of 2 x 2 mm at line 10, dot 10, a speck at line 3,
		// dot 3 and a hairline 0.2 mm wide at lines 35-36
		byte[] pix = new byte[40 * 40];
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				if ((x >= 10 && x < 30 && y >= 10 && y < 30) || (x == 3 && y == 3)
						|| ((x == 35 || x == 36) && y >= 5 && y < 35))
					pix[y * 40 + x] = (byte) 255;
		File jobs = tmp.newFolder("jobs");
		NativeFile nf = new NativeFile();
		assertTrue(nf.bitmapToLen(new File(jobs, "card1.len").getPath(), 10.0, 10.0, 0, 0, 40, 40, 40, pix));
		// the job as File > Load Parameters reads it: filter 0.5 mm, tool diameter 1 mm
		Files.write(new File(jobs, "card1.par").toPath(), ("id=DLRG\nname=card1.len\nxRepeats=1\nyRepeats=1\n"
				+ "ToolDiameter=1.0\nScanFileFilter=0.5\nEffectiveAdvance=0.1\nEffectiveWidth0=4.0\n"
				+ "EffectiveHeight0=4.0\nPWidthNonGripper=4.0\nPWidthGripper=4.0\nEffImageWidth=4.0\n"
				+ "EffImageHeight=4.0\n").getBytes("UTF-8"));
		DLRG d = new DLRG(evo);
		d.dProp.NeedStep = false;
		d.doLoadParameter(new File(jobs, "card1.par").getPath());
		StepRepeat sr = new StepRepeat(d);
		assertTrue(sr.errorinfo, sr.DoIt(1, true));

		byte[] q = new byte[40 * 40];
		assertTrue(nf.lenToBitmap(new File(jobs, "cardQ1.len").getPath(), 0, 0, 40, 40, 0, 0, 40, 40, 40, q));
		// the block, widened round by the tool's radius (4 tracks: the header's advance is a float a
		// bit above 0.1); speck and hairline are gone
		int[][] set = { { 20, 20 }, { 6, 20 }, { 20, 33 }, { 8, 8 } };
		int[][] clear = { { 3, 3 }, { 36, 20 }, { 7, 7 }, { 20, 34 } };
		for (int[] p : set)
			assertEquals(p[0] + ":" + p[1], (byte) 255, q[p[1] * 40 + p[0]]);
		for (int[] p : clear)
			assertEquals(p[0] + ":" + p[1], 0, q[p[1] * 40 + p[0]]);
		d.dispose();
		d.log.closeLog();
	}
}
