/*
 * Checks that Heaford.printMirroredRM gives the right hole the same x that printRM gives for the
 * same register pair. The two marks differ only in x, 100 and 140, so the holes are 40 apart. Both
 * calls get the same job, parameters, dimensions and flags, and the mirror width 600 equals the
 * width of the mylar box.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The lines of the Heaford control file: the left hole of a register pair and the distance to its
 * right hole.
 */
public class HeafordTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a mark at (x, 50) with colour letter C, so x is the only value that differs between
	 * the two marks of a pair.
	 */
	RegisterMark mark(double x) {
		RegisterMark rm = new RegisterMark("reg", 5, 5, new DPoint(1, 1), 0);
		rm.colorLetter = "C";
		rm.setOrig_X(x);
		rm.setOrig_Y(50);
		return rm;
	}

	@Test
	public void aMirroredPairKeepsTheDistanceOfItsHoles() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		Heaford hf = new Heaford(new PlatePatcher(null, null, evo));
		Par p = new Par();
		// The mylar box is 600 wide, matching the width that is passed to the mirrored print
		// below.
		p.mylarSize = new DBox(0, 0, 600, 500);
		RegPair rp = new RegPair(mark(100), mark(140));
		DPoint dim = new DPoint(500, 600);
		MountObject plain = hf.printRM(rp, new JobObject(1), false, p, dim, false, 0);
		MountObject mirrored = hf.printMirroredRM(rp, new JobObject(1), false, p, dim, 600, false, 0);
		assertEquals(plain.rightMark.getX(), mirrored.rightMark.getX());
	}
}
