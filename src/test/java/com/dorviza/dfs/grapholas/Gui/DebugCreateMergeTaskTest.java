package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DebugCreateMergeTask loads a debug job dropped on its window. Needs a display.
 */
public class DebugCreateMergeTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void aDroppedJobFolderWithoutSandboxIsLoaded() throws Exception {
		File home = tmp.newFolder("home");
		File job = tmp.newFolder("job");
		Files.write(new File(job, "dfsJobDebug.xml").toPath(), "<job/>".getBytes("UTF-8"));
		String[] names = { "HOME", "user.home" };
		String[] before = { System.getProperty("HOME"), System.getProperty("user.home") };
		try {
			System.setProperty("HOME", home.getPath());
			System.setProperty("user.home", home.getPath());
			DebugCreateMergeTask t = new DebugCreateMergeTask(null);
			// a failed load shows its error in a modal box, which blocks the dropping thread
			Thread d = new Thread(() -> t.filesDropped(new File[] { job }, false));
			d.start();
			d.join(20000);
			for (Window w : Window.getWindows())
				w.dispose();
			assertEquals(new File(job, "dfsJobDebug.xml").getPath(), t.file);
		} finally {
			for (int i = 0; i < names.length; i++)
				if (before[i] == null)
					System.clearProperty(names[i]);
				else
					System.setProperty(names[i], before[i]);
		}
	}
}
