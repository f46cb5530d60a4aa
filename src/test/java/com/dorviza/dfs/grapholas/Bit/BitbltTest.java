package com.dorviza.dfs.grapholas.Bit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.NativeFile;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bitblt builds its window on the environment of a fresh home folder; its message boxes go to the
 * error listeners (headless). Needs a display and the native library.
 */
public class BitbltTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Bitblt start(String path, String image) throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		evo.setHeadless(true);
		return new Bitblt(evo, true, path, image);
	}

	@Test(timeout = 60000)
	public void choosingTheLanguageInOptionsRelabelsTheWindow() throws Exception {
		Bitblt b = start(null, null);
		b.mi2_1_2.doClick();
		assertEquals(1, b.language);
		assertTrue(b.mi2_1_2.getState());
		assertEquals(b.blang.getText(1), b.getTitle());
		b.dispose();
	}

	@Test(timeout = 60000)
	public void anImageThatCannotBeReadTakesNoPlaceInTheList() throws Exception {
		File jobs = tmp.newFolder("jobs");
		assertTrue(new NativeFile().bitmapToLen(new File(jobs, "card.len").getPath(), 10.0, 10.0, 0, 0, 8, 8, 8,
				new byte[64]));
		String dir = jobs.getPath() + File.separator;
		Bitblt b = start(dir, "gone.len");
		assertEquals(0, Bitblt.dot.NumberOfImages);
		assertTrue(b.checkImage(dir, "card.len", true));
		assertEquals(1, Bitblt.dot.NumberOfImages);
		assertEquals("card.len", Bitblt.dot.inames[Bitblt.dot.imageNr]);
		b.dispose();
	}
}
