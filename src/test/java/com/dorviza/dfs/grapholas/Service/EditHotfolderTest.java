package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hotfolder editor shows the target directory with its browse button, and Accept saves the
 * edited hotfolder once the question is answered with yes. Needs a screen.
 */
public class EditHotfolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 30000)
	public void acceptSavesTheEditedHotfolder() throws Exception {
		File home = tmp.newFolder("home");
		File data = tmp.getRoot();
		// the hotfolder and the working folder (the home) lie on a drive of the drive table
		Files.write(new File(home, ".gui.net").toPath(),
				("nettbl=data;file:" + data + "/;" + data + File.separator + ";anonymous;xxx\n").getBytes(StandardCharsets.UTF_8));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// as a child window, which Accept closes without ending the program
		EditHotfolder eh = new EditHotfolder(new JFrame(), evo);
		assertNotNull(eh.hd.bt3.getParent());

		AutoLoad al = eh.getObjectAt(0);
		File hot = new File(data, "hot");
		hot.mkdir();
		al.setHotfolderPath(hot.getPath() + File.separator);
		al.setMisc(al.getMisc() | eh.EDITED);
		CompletableFuture<String> box = DialogAnswer.press(evo.blang.getText(467));
		eh.actionPerformed(new ActionEvent(eh.ok, ActionEvent.ACTION_PERFORMED, null));

		assertTrue(box.get().contains(eh.text[7]));
		assertTrue(new File(home, "hotfolder1.hot").isFile());
	}

	/** A new hotfolder keeps the working folder of the first one: Accept names it and saves nothing. */
	@Test(timeout = 30000)
	public void acceptRefusesAHotfolderThatSharesTheWorkingFolder() throws Exception {
		File home = tmp.newFolder("home");
		File data = tmp.getRoot();
		Files.write(new File(home, ".gui.net").toPath(),
				("nettbl=data;file:" + data + "/;" + data + File.separator + ";anonymous;xxx\n").getBytes(StandardCharsets.UTF_8));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		EditHotfolder eh = new EditHotfolder(new JFrame(), evo);
		eh.getObjectAt(0).setHotfolderPath(tmp.newFolder("hot1").getPath() + File.separator);
		eh.actionPerformed(new ActionEvent(eh.neu, ActionEvent.ACTION_PERFORMED, null));

		AutoLoad al = eh.getObjectAt(1);
		al.setHotfolderPath(tmp.newFolder("hot2").getPath() + File.separator);
		al.getJobObject().setName("second");
		al.setMisc(al.getMisc() | eh.EDITED);
		CompletableFuture<String> box = DialogAnswer.press(evo.blang.getText(18));
		eh.actionPerformed(new ActionEvent(eh.ok, ActionEvent.ACTION_PERFORMED, null));

		assertTrue(box.get(), box.get().contains("uses the same WorkingDir"));
		assertFalse(new File(home, "hotfolder2.hot").exists());
	}

	/** The machine's plate list, handed on as the event handler does, becomes the plates; the default stays. */
	@Test(timeout = 30000)
	public void thePlateListOfTheMachineIsKept() throws Exception {
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		EditHotfolder eh = new EditHotfolder(new JFrame(), evo);
		String def = evo.plates.getDefaultName();
		eh.hcom.gotSTS_PlateLIST(new PlateElement[] { new PlateElement("TestPlate", 1.14, -1, 6, 50, 0, 5, 0) });

		assertEquals(1, evo.plates.size());
		assertEquals("TestPlate", evo.plates.getElement(0).name);
		assertEquals(2, evo.plates.getElement(0).type);
		assertEquals(def, evo.plates.getDefaultName());
	}
}
