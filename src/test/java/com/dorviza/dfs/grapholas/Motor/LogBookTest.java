/*
 * Drives LogBook directly on a fresh home and checks the maintenance file that Save writes under
 * .par, named with the current year. One test saves a single entry. The other saves two entries,
 * goes back to the first, shortens its project from eight digits to one and saves again. It then
 * counts each name exactly once in the file.
 */
package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		// PRINT is a JVM-wide system property, so it is cleared after each test to keep it out of
		// later ones.
		System.clearProperty("PRINT");
	}

	@Test(timeout = 30000)
	public void savesTheFirstEntryOfAFreshHome() throws Exception {
		// started as the README says, with -DPRINT=OFF
		System.setProperty("PRINT", "OFF");
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// The cast picks the String overload for the null argument.
		LogBook lb = new LogBook(evo, (String) null);

		lb.tf2.setText("Anna");
		lb.tf2.postActionEvent();
		DialogAnswer.press(evo.blang.getText(467));
		lb.mi1_4.doClick();

		File saved = new File(home, ".par/.maintenance." + Calendar.getInstance().get(Calendar.YEAR));
		// ISO-8859-1 maps every byte to a char, so decoding cannot fail whatever bytes Save wrote.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("Anna"));
		lb.dispose();
	}

	@Test(timeout = 30000)
	public void savingAnEarlierEntryKeepsTheLaterOnesAndNoTailOfTheOldFile() throws Exception {
		System.setProperty("PRINT", "OFF");
		File home = tmp.newFolder("home");
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		LogBook lb = new LogBook(evo, (String) null);
		// two entries, the first with an eight-digit project
		lb.tf.setText("12345678");
		lb.tf.postActionEvent();
		lb.tf2.setText("Anna");
		lb.tf2.postActionEvent();
		DialogAnswer.press(evo.blang.getText(467));
		lb.mi1_4.doClick();
		lb.mi1_1.doClick();
		lb.tf2.setText("Bert");
		lb.tf2.postActionEvent();
		DialogAnswer.press(evo.blang.getText(467));
		lb.mi1_4.doClick();

		// back to the first entry, whose project becomes 7, and saved from there
		lb.bottom.dispatchEvent(new MouseEvent(lb.bottom, MouseEvent.MOUSE_RELEASED, 0, lb.left_Button, 1, 1, 1, false));
		assertEquals("Anna", lb.tf2.getText());
		// Shortening the project from 12345678 to 7 makes the rewritten file shorter, so a stale
		// tail of the old content would show up as a second Anna or Bert.
		lb.tf.setText("7");
		lb.tf.postActionEvent();
		DialogAnswer.press(evo.blang.getText(467));
		lb.mi1_4.doClick();
		lb.dispose();

		File saved = new File(home, ".par/.maintenance." + Calendar.getInstance().get(Calendar.YEAR));
		String log = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals(1, count(log, "Anna"));
		assertEquals(1, count(log, "Bert"));
	}

	/**
	 * Counts non-overlapping regex matches of word, for example two for Anna in "Anna;Anna". The
	 * names used here have no regex metacharacters.
	 */
	private static int count(String text, String word) {
		int n = 0;
		for (Matcher m = Pattern.compile(word).matcher(text); m.find();)
			n++;
		return n;
	}
}
