package com.dorviza.dfs.grapholas.Motor;

import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.close;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.onEdt;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.start;
import static com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostEditModel;
import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalBoostModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The touch panel's Boost card against the gravd stand-in, on a home holding the shipped boost
 * table (install/lib/plate-parameter.ref) in its .par folder: it lists the default brand with the
 * table's values, and a change saved there is in the table that the next start reads.
 */
public class MotorDialogBoostTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MotorDialog md;

	@After
	public void end() throws Exception {
		close(md);
	}

	@Test(timeout = 120000)
	public void boostCardListsTheDefaultBrandAndKeepsAChange() throws Exception {
		int port = ListeningGravd.start(null);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(),
				Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port, "isCrystal=true"));
		new File(home, ".par").mkdirs();
		File table = new File(home, ".par/plate-parameter.ref");
		Files.copy(new File("install/lib/plate-parameter.ref").toPath(), table.toPath());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		md = start(evo);
		CrystalBoostModel boost = md.model.boost_model;
		// the panel has started: its first requests, the modules' last, are answered before the end
		waitFor(() -> boost.dmodel.defaultForAll != null && !md.startingApp && md.mOh.hasCamera);

		// the Brand row lists the default brand, with its values
		SwingUtilities.invokeAndWait(() -> boost.firstSelected(CrystalBoostModel.BRANDINDEX));
		assertEquals(Arrays.asList("default"), onEdt(boost::getSecondTableData));
		assertEquals(200.0, boost.dm[boost.MICROSCREEN].getModelValue(), 0);
		assertEquals(200.0, boost.dm[boost.GROOVIE].getModelValue(), 0);

		// a new microscreen boost, saved
		SwingUtilities.invokeAndWait(() -> {
			boost.dm[boost.MICROSCREEN].setValue("250");
			boost.bt[boost.SAVE].setSelected(true);
		});
		BoostEditModel again = new BoostEditModel(evo);
		// written once the save has gone through the panel's events (a file still being written
		// reads as none)
		waitFor(() -> {
			try {
				again.load(null, -1);
				return again.getDefaultBrand().singlePower == 250.0;
			} catch (RuntimeException partlyWritten) {
				return false;
			}
		});
		assertEquals(200.0, again.getDefaultBrand().groovePower, 0);
	}
}
