/*
 * Checks how GroupImagesModel.setMasterSepValues fills the register pairs of a master separation
 * that has no master marks of its own. The model is built around a GuiMain on a fresh home, and
 * evo.init must return 0 first. The pairs handed in are numbered 1 and 2, yet the result numbers
 * them 0 and 1 and gives them the colour letter passed in.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The register marks of the patcher's master separation as the save gives them. Needs a display.
 */
public class GroupImagesModelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aMasterSeparationWithoutMasterMarksTakesThePairsOfTheOthers() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		GroupImagesModel gim = new GroupImagesModel(new GuiMain(evo), new int[0]);
		Par master = new Par();
		// setMasterSepRegisterMarks keeps only the master marks: here none
		master.regp = gim.removeNonMasterMarks(master.regp);
		// Each pair has a west and an east mark that are equal in every other field, so pair_nr is
		// the only thing that tells the two pairs apart.
		Vector<RegPair> pairs = new Vector<RegPair>();
		for (int n = 1; n <= 2; n++) {
			RegPair rp = new RegPair(new RegisterMark("rm.len", 2, 2, new DPoint(1, 1), RegisterMark.WEST),
					new RegisterMark("rm.len", 2, 2, new DPoint(1, 1), RegisterMark.EAST));
			rp.pair_nr = n;
			pairs.addElement(rp);
		}
		// The colour letter M is passed here, and it is the letter the check below expects on the
		// left mark.
		Par p = gim.setMasterSepValues(master, pairs, "M", 0);
		assertEquals(2, p.regp.size());
		assertEquals("M", ((RegPair) p.regp.elementAt(1)).getColorLetter(RegPair.LEFT));
		// numbered from 0, as the patcher numbers the first marks
		assertEquals(0, ((RegPair) p.regp.elementAt(0)).getNumber(RegPair.LEFT));
		assertEquals(1, ((RegPair) p.regp.elementAt(1)).getNumber(RegPair.LEFT));
	}
}
