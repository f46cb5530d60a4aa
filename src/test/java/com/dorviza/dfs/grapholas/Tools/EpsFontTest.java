package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VText;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Text drawn as paths (VDToEps, VDToAcm) takes its stroke font Font<n>.txt from the System folder
 * of the installation (GrapholasUi); the shipped fonts draw each character as its cell outline.
 */
public class EpsFontTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String before = System.getProperty("GrapholasUi");

	@After
	public void restore() {
		if (before == null)
			System.clearProperty("GrapholasUi");
		else
			System.setProperty("GrapholasUi", before);
	}

	@Test
	public void theDefaultFontDrawsTheText() throws Exception {
		System.setProperty("GrapholasUi", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		EpsFont font = new EpsFont(evo, 10.0, 1, false);
		VText text = new VText("AB", 10.0, 10.0, 0.0, new DPoint(0.0, 0.0), 12, 1, 0);
		// four strokes of the cell outline for each of the two characters
		assertEquals(8, font.printString(text).size());
	}

	@Test
	public void aFontThatIsNotInstalledDrawsTheBuiltInGlyphs() throws Exception {
		System.setProperty("GrapholasUi", new File("install").getAbsolutePath());
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		EpsFont font = new EpsFont(evo, 10.0, 7, false);
		VText text = new VText("AB", 10.0, 10.0, 0.0, new DPoint(0.0, 0.0), 12, 1, 0);
		// the built-in strokes of A and B, as no Font7.txt is shipped
		assertEquals(12, font.printString(text).size());
		// a lowercase a draws its own five strokes, not the four of the fallback glyph
		text = new VText("a", 10.0, 10.0, 0.0, new DPoint(0.0, 0.0), 12, 1, 0);
		assertEquals(5, font.printString(text).size());
	}

	@Test
	public void theFontEditorOpensTheShippedFontsOnItsAsterisk() throws Exception {
		String home = System.getProperty("HOME");
		System.setProperty("HOME", tmp.newFolder("home").getPath());
		try {
			FontEdit fe = new FontEdit(new File("install/System").getAbsolutePath());
			assertEquals("*", fe.lDi.cha.ch);
			assertEquals(3, fe.fonts.length);
			fe.dispose();
		} finally {
			if (home == null)
				System.clearProperty("HOME");
			else
				System.setProperty("HOME", home);
		}
	}

	/**
	 * A font without the asterisk opens on its first character; a font picked in the Fonts menu
	 * shows its own first character, with that character's code in the text area.
	 */
	@Test
	public void theFontEditorShowsTheCodeOfTheCharacterItOpens() throws Exception {
		String home = System.getProperty("HOME");
		System.setProperty("HOME", tmp.newFolder("home").getPath());
		File fonts = tmp.newFolder("fonts");
		Files.write(new File(fonts, "Font1.txt").toPath(),
				Arrays.asList("letter=@", "M,0,Base", "R,H,V", "letter=A", "M,0,Base", "R,0,V"));
		Files.write(new File(fonts, "Font2.txt").toPath(),
				Arrays.asList("letter=B", "M,0,Base", "R,H,0", "letter=C", "M,H,Base", "R,0,V"));
		try {
			FontEdit fe = new FontEdit(fonts.getPath());
			assertEquals("@", fe.lDi.cha.ch);
			SwingUtilities.invokeAndWait(() -> fe.mf[1].setSelected(true));
			assertEquals("B", fe.lDi.cha.ch);
			assertEquals("B", fe.selChar);
			assertEquals("M,0,Base\nR,H,0\n", fe.ta.getText());
			fe.dispose();
		} finally {
			if (home == null)
				System.clearProperty("HOME");
			else
				System.setProperty("HOME", home);
		}
	}
}
