package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LanguageChecker's check of a folder of language tables, as its main runs it: a table with fewer
 * entries than the English one is reported, and a complete set ends in a message box. Needs a
 * screen for the box.
 */
public class LanguageCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File tables;

	private void write(String lang, int entries) throws Exception {
		StringBuilder sb = new StringBuilder("\ufeff");
		for (int n = 1; n <= entries; n++)
			sb.append(n).append(":Text ").append(n).append('\n');
		for (String kind : new String[] { "Main", "Message", "Help" })
			Files.write(new File(tables, "Gui_" + kind + "_" + lang + ".txt").toPath(),
					sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Test(timeout = 30000)
	public void aShortTableIsReported() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		String ok = evo.blang.getText(18);
		tables = tmp.newFolder("tables");
		for (String[] iso : EnvironmentObject.ISOEXT)
			write(iso[0], 3);

		CompletableFuture<String> box = DialogAnswer.press("OK");
		assertFalse(evo.blang.syntaxCheck(tables.getPath(), EnvironmentObject.ISOEXT));
		assertFalse(box.get().contains("wrong size"));

		write("FR", 2);
		box = DialogAnswer.press("OK");
		assertTrue(evo.blang.syntaxCheck(tables.getPath(), EnvironmentObject.ISOEXT));
		assertTrue(box.get(), box.get().contains("Gui_Main_FR.txt has a wrong size. (2 instead of 3)"));
		// the check leaves the texts of the running program as they were
		assertEquals(ok, evo.blang.getText(18));
	}
}
