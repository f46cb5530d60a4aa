/*
 * Writes a test-data XML and a screen table, then either runs CheckBeams.main on them and reads
 * what it prints, or loads them through TestData.load and inspects the parsed job. For each run
 * HOME points at a fresh temporary folder and is restored afterwards, and so is System.out, so the
 * JVM's settings are left as found. The helper load builds the same XML as the first test, but
 * with the image elements and advance beam list given by the caller.
 */
package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CheckBeams runs the beam selection of a two-image job from its test data and screen table: by
 * quality, the default, both 150 lpi images take the table's 4 beams. Needs a screen (the
 * environment's file reader builds a window owner).
 */
public class CheckBeamsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runsTheBeamSelectionOfAJob() throws Exception {
		// The job uses a plate, a drum with circumference 800, MAXBEAMS 4 and resolution 2540,
		// plus one job-level raster of 150 lpi at 45 degrees for both images.
		File xml = tmp.newFile("job.xml");
		Files.write(xml.toPath(), ("<Root><TestData>"
				+ "<SELECTEDPLATE>NAME=DPR114 THICKNESS=1.14 SPEED=200 POWER=50 JOBTYPE=2</SELECTEDPLATE>"
				+ "<CMD_DRUMCMD>ID=0 NAME=Drum1 FLAGS=0 CIRC=800 HEIGHT=1000 LENGTH=1200</CMD_DRUMCMD>"
				+ "<MAXBEAMS>4</MAXBEAMS><AOM_RISETIME>0.1</AOM_RISETIME><Resolution>2540</Resolution>"
				+ "<RasterInfo>150,45,R</RasterInfo><Image><FileName>cyan.len</FileName></Image><Image><FileName>black.len</FileName></Image>"
				+ "<PowerValues><Maxpower>ADV=4 BC=4 DPI=100@2540 MODE=0</Maxpower></PowerValues>"
				+ "</TestData></Root>").getBytes(StandardCharsets.UTF_8));
		File table = tmp.newFile("screen.qual");
		// defResolutionSet=2540:1,2,4 lists the advance beam counts allowed at 2540, and the
		// largest of them, 4, is what the test expects to be selected.
		Files.write(table.toPath(), "defResolutionSet=2540:1,2,4\nResolution=2540\nBeams=4\nAngle=0,90\nLPI=100-200\n"
				.getBytes(StandardCharsets.UTF_8));

		// A null HOME means it was unset, so the finally block clears it, because
		// System.setProperty throws on a null value.
		String home = System.getProperty("HOME");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setProperty("HOME", tmp.newFolder("home").getPath());
		// The stream flushes automatically, so everything main prints ends up in the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			CheckBeams.main(new String[] { xml.getPath(), table.getPath() });
		} finally {
			System.setOut(old);
			if (home == null)
				System.clearProperty("HOME");
			else
				System.setProperty("HOME", home);
		}
		// Passing the whole output as the message shows it in full when the check fails.
		assertTrue(out.toString(), out.toString().contains("Selected beam=4 bs=adv_beams=4"));
	}

	/**
	 * The only check here is the assertTrue inside load, so the list "1 , 2 , 4" must load without
	 * failing.
	 */
	@Test
	public void aScreenTableListMayHaveSpacesAroundItsCommas() throws Exception {
		// "1 , 2" has three separators in a row, which count as one
		load("<Image><FileName>cyan.len</FileName><RasterInfo>150,45,R</RasterInfo></Image>", "1 , 2 , 4");
	}

	@Test
	public void eachImageTakesItsOwnScreen() throws Exception {
		TestData td = load("<Image><FileName>cyan.len</FileName><RasterInfo>150,45,R</RasterInfo></Image>"
				+ "<Image><FileName>black.len</FileName><RasterInfo>120,15,R</RasterInfo></Image>", "1,2,4");
		// Each image keeps its own RasterInfo, 150 for the first and 120 for the second, rather
		// than sharing one screen.
		assertEquals(150.0, td.jobO.p[0].getLPIs()[0].lc, 0.0);
		assertEquals(120.0, td.jobO.p[1].getLPIs()[0].lc, 0.0);
		// At 2540 dpi one pixel is 25.4 / 2540 = 0.01 mm, the expected horizontal resolution.
		assertEquals(25.4 / 2540, td.jobO.p[1].gi.getHorRes(), 1e-12);
	}

	/** Loads a job of these images with a screen table of these advance beams, as CheckBeams does. */
	TestData load(String images, String beams) throws Exception {
		// newFile() without a name makes a unique file, so load can be called more than once in a
		// test.
		File xml = tmp.newFile();
		Files.write(xml.toPath(), ("<Root><TestData>"
				+ "<SELECTEDPLATE>NAME=DPR114 THICKNESS=1.14 SPEED=200 POWER=50 JOBTYPE=2</SELECTEDPLATE>"
				+ "<CMD_DRUMCMD>ID=0 NAME=Drum1 FLAGS=0 CIRC=800 HEIGHT=1000 LENGTH=1200</CMD_DRUMCMD>"
				+ "<MAXBEAMS>4</MAXBEAMS><AOM_RISETIME>0.1</AOM_RISETIME><Resolution>2540</Resolution>" + images
				+ "<PowerValues><Maxpower>ADV=4 BC=4 DPI=100@2540 MODE=0</Maxpower></PowerValues>"
				+ "</TestData></Root>").getBytes(StandardCharsets.UTF_8));
		File table = tmp.newFile();
		// For example, beams "1,2,4" gives the line defResolutionSet=2540:1,2,4.
		Files.write(table.toPath(), ("defResolutionSet=2540:" + beams + "\nResolution=2540\nBeams=4\nAngle=0,90\nLPI=100-200\n")
				.getBytes(StandardCharsets.UTF_8));

		String home = System.getProperty("HOME");
		System.setProperty("HOME", tmp.newFolder().getPath());
		TestData td = new TestData();
		try {
			// The assertion sits inside try, so HOME is restored even when loading fails.
			assertTrue(td.load(xml.getPath(), table.getPath()));
		} finally {
			if (home == null)
				System.clearProperty("HOME");
			else
				System.setProperty("HOME", home);
		}
		return td;
	}
}
