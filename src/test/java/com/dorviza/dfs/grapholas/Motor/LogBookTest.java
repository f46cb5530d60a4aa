package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log book on a fresh home opens a first entry; Save writes it into the home's .par folder.
 * Needs a screen.
 */
public class LogBookTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		System.clearProperty("PRINT");
	}

	@Test(timeout = 30000)
	public void savesTheFirstEntryOfAFreshHome() throws Exception {
		// started as the README says, with -DPRINT=OFF
		System.setProperty("PRINT", "OFF");
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		LogBook lb = new LogBook(evo, (String) null);

		lb.tf2.setText("Anna");
		lb.tf2.postActionEvent();
		DialogAnswer.press(evo.blang.getText(467));
		lb.mi1_4.doClick();

		File saved = new File(home, ".par/.maintenance." + Calendar.getInstance().get(Calendar.YEAR));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("Anna"));
		lb.dispose();
	}
}
