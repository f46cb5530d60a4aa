/*
 * Checks that LoadJobParameter reads a merge job's XML parameter file into the EnvironmentObject
 * and the current JobObject, and that it refuses a bad file with a MergeClientErrorCodes value.
 * setUp builds an environment with two drums, a GuiMain and its Automatic, and takes the job
 * object that Automatic hands out, so the tests can check what init wrote into both. job writes
 * the XML for a given working folder and drum name into a fresh temporary file. The tests vary
 * those two values, or edit the text, to reach each case.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The job parameter file of an automated merge job, read into the environment and the job.
 */
public class LoadJobParameterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	EnvironmentObject evo;
	GuiMain gui;
	JobObject jobO;
	File work;

	/** The main window's environment and job list, as AEServer and MergeClient find them. */
	@Before
	public void setUp() throws Exception {
		evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		Vector<DrumEntry> drums = new Vector<DrumEntry>();
		// D600 gets index 0 and D800 index 1. The first test expects drumId 1 for D800, and the
		// unknown drum case uses a name that matches neither entry.
		drums.addElement(new DrumEntry("D600", 0, 0, 0));
		drums.addElement(new DrumEntry("D800", 0, 0, 0));
		evo.ps.setDrumlist(drums);
		gui = new GuiMain(evo);
		// The Automatic is set on the GUI before the job object is taken from it, so a
		// LoadJobParameter built from gui finds the same objects that the tests check.
		gui.am = new Automatic(gui, evo, evo.drives, evo.dProp.netTimeout);
		jobO = gui.am.getActualJobObjectAndSetUI();
		// An existing folder, used as the job's workingDir; a folder that does not exist gives
		// BADWORKDIR instead.
		work = tmp.newFolder("work");
	}

	private String job(String workDir, String drum) throws Exception {
		// The first image is positioned at 10,20 with an empty USEPLATEID, and the second is not
		// positioned. PlateSize is width then height, giving 800 by 600.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Jobinformation>\n"
				+ "<SELECTEDPLATE>NAME=Flexo45 thickness=1.14</SELECTEDPLATE>\n"
				+ "<DRUM>" + drum + "</DRUM>\n<OUTPUTTYPE>7</OUTPUTTYPE>\n"
				+ "<XL-Workflow>cut.xwf</XL-Workflow>\n<JOBNAME>Job 17</JOBNAME>\n"
				+ "<workingDir>" + workDir + "</workingDir>\n<CropMarkMode>2</CropMarkMode>\n"
				+ "<PARTIALPLATE>1</PARTIALPLATE>\n<CIRCUMFERENCE>600.5</CIRCUMFERENCE>\n"
				+ "<PlateSize>800,600</PlateSize>\n"
				+ "<AutoMode><Mode>3</Mode><AllowRotate>1</AllowRotate><autoTimeout>9</autoTimeout></AutoMode>\n"
				+ "<Image><FileName>a.len</FileName><Position>10,20</Position><IsPositioned>1</IsPositioned>"
				+ "<Clip>0,0,100,50</Clip><USEPLATEID></USEPLATEID></Image>\n"
				+ "<Image><FileName>b.len</FileName><IsPositioned>0</IsPositioned>"
				+ "<Clip>0,0,10,5</Clip><USEPLATEID>1</USEPLATEID></Image>\n"
				+ "</Jobinformation>\n";
		// Each call makes a new, uniquely named file, so one test can write several jobs.
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void aJobFileIsReadIntoTheEnvironmentAndTheJob() throws Exception {
		LoadJobParameter ljp = new LoadJobParameter(gui);
		assertTrue(ljp.init(job(work.getPath(), "D800")));
		assertEquals(MergeClientErrorCodes.NOERROR, ljp.errorcode);
		assertEquals(work.getPath(), evo.def.workingDir);
		assertEquals("Job 17", evo.batchModeJobName);
		assertEquals(1, evo.plates.size());
		assertEquals("Flexo45", evo.plates.getDefaultName());
		assertEquals("Flexo45", jobO.getPlateName());
		// D800 is the second drum in setUp's list, so its index is 1.
		assertEquals(1, evo.drumId);
		assertEquals("D800", jobO.drumName);
		assertEquals(7, evo.exposeMode);
		assertEquals("cut.xwf", evo.def.selectedXLWF);
		assertEquals(2, evo.dProp.CropMode);
		// PARTIALPLATE 1 reads as true, just as AllowRotate 1 sets autoRotate below.
		assertTrue(evo.userSelectedPartialPlate);
		assertEquals(800.0, jobO.getPlateWidth(), 0.0);
		assertEquals(600.0, jobO.getPlateHeight(), 0.0);
		assertEquals(600.5, jobO.getCircumference(), 0.0);
		assertEquals(3, evo.def.autoMode);
		assertTrue(evo.def.autoRotate);
		assertEquals(9, evo.def.autoTimeout);
		assertEquals(2, evo.images.size());
		assertEquals("a.len", evo.images.elementAt(0).filename);
		assertEquals(1, evo.images.elementAt(0).getIsPositioned());
		// Position 10,20 gives Y the second number, 20.
		assertEquals(20.0, evo.images.elementAt(0).pos.getY(), 0.0);
		assertEquals(0, evo.images.elementAt(1).getIsPositioned());
	}

	@Test
	public void aJobThatCannotBeMergedIsRefusedWithItsErrorCode() throws Exception {
		// Saved so the test can show that the three refusals leave the working folder as setUp
		// left it.
		String workingDir = evo.def.workingDir;
		LoadJobParameter ljp = new LoadJobParameter(gui);
		// A file that does not exist.
		assertFalse(ljp.init(new File(tmp.getRoot(), "missing.xml").getPath()));
		assertEquals(MergeClientErrorCodes.LOADJOBFILE, ljp.errorcode);

		ljp = new LoadJobParameter(gui);
		// Valid XML, but its workingDir names a folder that was never created.
		assertFalse(ljp.init(job(new File(tmp.getRoot(), "nowhere").getPath(), "D800")));
		assertEquals(MergeClientErrorCodes.BADWORKDIR, ljp.errorcode);

		ljp = new LoadJobParameter(gui);
		// D999 is in neither entry of the drum list.
		assertFalse(ljp.init(job(work.getPath(), "D999")));
		assertEquals(MergeClientErrorCodes.UNKNOWNDRUM, ljp.errorcode);
		// a refused job sets nothing
		assertEquals(null, evo.images);
		assertEquals(workingDir, evo.def.workingDir);
	}

	@Test
	public void theFolderOfAnImageIsReadWithIt() throws Exception {
		File f = new File(job(work.getPath(), "D800"));
		String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// Adds a Folder element to the first image only, so the second image must keep a null
		// folder.
		xml = xml.replace("<FileName>a.len</FileName>", "<FileName>a.len</FileName><Folder>Hot/In</Folder>");
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		assertTrue(new LoadJobParameter(gui).init(f.getPath()));
		assertEquals("Hot/In", evo.images.elementAt(0).folder);
		assertEquals(null, evo.images.elementAt(1).folder);
	}
}
