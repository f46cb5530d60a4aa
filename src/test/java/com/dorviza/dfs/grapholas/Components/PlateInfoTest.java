package com.dorviza.dfs.grapholas.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plate info window, shown while a plate of the plate tree is pressed with the right button.
 * Needs a display.
 */
public class PlateInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aPlateWithEveryExposureShowsItsInfo() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		// a machine with UV, back exposure, FTRT, HD letterpress and single pixel boosts
		evo.setHasUV(true);
		evo.setHasBE(true);
		evo.setHasFTRT(true);
		evo.allowHDLetterpress = true;
		evo.hasSinglePixel = true;
		evo.setPeBoostValuesSupported(true);
		PlateElement pe = new PlateElement();
		pe.name = "Full";
		pe.thickness = 1.14;
		pe.uvm_t = pe.uvb_t = pe.uvm1_t = pe.uvm2_t = pe.uvm3_t = 10;
		// flat dot and standard allowed
		pe.setFlags(2 | 8);
		SwingUtilities.invokeAndWait(() -> {
			PlateInfo pi = new PlateInfo(new JFrame(), evo, pe, new Point(10, 10));
			assertTrue(pi.isShowing());
			pi.dispose();
		});
	}
}
