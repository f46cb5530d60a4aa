/*
 * Tests steps of starting a job: adding the XMP tag to a merged len file, the resolution bounds
 * check, the premount check and the turning of a patch's labels when the patch is rotated. Each
 * test builds its own environment in a temporary home. Where a test needs an image, it makes a
 * small len file through LenImageTest.lenFile. The tests share nothing beyond the temporary folder
 * rule.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.PlateSize;
import com.dorviza.dfs.grapholas.Gui.MergeClientErrorCodes;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.PatcherTagObject;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StartJob adds the XMP tag to a merged file with bitblt (a tool beside the native library), which
 * writes the file onto itself.
 */
public class StartJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theXmpTagIsAddedToTheMergedFile() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// 30 lines x 20 dots with two set pixels. Its pixels are kept to show that adding the tag
		// leaves the image unchanged.
		String len = LenImageTest.lenFile(tmp.getRoot(), "plate.len", 30, 20, 3, 4, 25, 15);
		byte[] before = LenImageTest.pixels(len, 30, 20);

		assertTrue(StartJob.addXMPTag(len, evo, "Flexo"));
		LenHead lh = new LenHead(len, null);
		String xmp = null;
		// Finds the tag by its name and reads its bytes as UTF-8; if the tag is absent, xmp stays
		// null and the next assert fails.
		for (LenTag t : lh.Tags)
			if (t.name.equals("_BSL_XMP"))
				xmp = new String(t.info, "UTF-8");
		assertTrue(xmp, xmp.contains("Flexo"));
		assertArrayEquals(before, LenImageTest.pixels(len, 30, 20));
		// The helper file, named after the len file with .xmptag added, must not remain.
		assertEquals(false, new File(len + ".xmptag").exists());
	}

	@Test
	public void anImageFinerThanTheMachinesMaximumIsOutOfTheResolutionBounds() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// Bounds of 600 to 2540 dpi: of the two images, 1270 dpi lies inside and 5080 dpi lies
		// above the maximum.
		evo.maxRes = 2540;
		evo.minRes = 600;
		JobObject jobO = new JobObject(2);
		double[] dpi = { 1270, 5080 };
		for (int n = 0; n < 2; n++) {
			jobO.p[n] = new Par();
			jobO.p[n].Pdefault();
			// Resolution is given in millimetres per pixel, for example 25.4 / 5080 = 0.005 mm.
			jobO.p[n].gi.setImageRes(25.4 / dpi[n], 25.4 / dpi[n]);
			jobO.p[n].gi.setPositioned(true);
		}
		// 2: out of bounds, a warning without abortByResolutionBounds
		assertEquals(2, new StartCheck(evo).checkResBounds(jobO, 2));
	}

	@Test
	public void aPremountDrumOnAMachineWithoutPremountGivesThePremountCode() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// A PREMOUNT drum as the only entry of a fresh drum list, selected by drumId 0.
		DrumEntry de = new DrumEntry("premount", 500, 400, 400);
		de.setDrumType(DrumEntry.PREMOUNT);
		evo.ps = new PlateSize();
		evo.ps.getDrumlist().addElement(de);
		evo.drumId = 0;
		// The machine does not allow premount, so lastChecks must refuse the job and store the
		// code in aeError.
		evo.machineAllowsPremount = false;
		StartObject so = new StartObject();
		so.actualjob = new JobObject(1);
		so = new StartCheck(evo).lastChecks(so.actualjob, so, false, null);
		assertTrue(so.error);
		assertEquals(MergeClientErrorCodes.PREMOUNT_VERSION, evo.aeError);
	}

	@Test
	public void aHorizontalLabelOfARotatedPatchTurnsVertical() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		String len = LenImageTest.lenFile(tmp.getRoot(), "patch.len", 30, 20, 3, 4);
		LenHead lh = new LenHead(len, null, null, 1);
		PatcherTagObject pto = new PatcherTagObject();
		pto.marks = new Vector<>();
		pto.rlabels = new Vector<>();
		// A label 3 wide and 1 high; after a 90 degree turn the test expects a width of 1 and a
		// vertical label.
		RmLabel l = new RmLabel(new DPoint(0, 0), new DPoint(1, 2), "A", false);
		l.w = 3;
		l.h = 1;
		pto.rlabels.addElement(l);
		// The patcher info is stored as a tag and all tags are written back into the file, so that
		// the rotation reads them from disk.
		assertTrue(lh.writePatcherInfo(pto) && lh.writeAllTags(lh.path, lh.file));

		Rotate r = new Rotate(null, new JFrame(), evo, "Rotate an image", true, true);
		// Turns the image by 90; the test reads the result back from outputfile.
		r.doRotate(len, "90");
		RmLabel back = new LenHead(r.outputfile, null).pto.rlabels.elementAt(0);
		assertEquals(1, back.w, 1e-9);
		assertTrue(back.vert);
	}
}
