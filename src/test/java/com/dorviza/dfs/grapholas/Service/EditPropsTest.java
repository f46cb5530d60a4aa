package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor of .gui.prop asks before it quits at the window's close button. Needs a screen.
 */
public class EditPropsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** No to "Do you really want to quit ?" keeps the standalone editor on the screen. */
	@Test(timeout = 30000)
	public void closeAnsweredNoKeepsTheEditorShown() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		EditProps ep = new EditProps(0, evo);
		SwingUtilities.invokeAndWait(() -> ep.setVisible(true));
		CompletableFuture<String> box = DialogAnswer.press(evo.blang.getText(289));
		SwingUtilities.invokeAndWait(() -> ep.dispatchEvent(new WindowEvent(ep, WindowEvent.WINDOW_CLOSING)));

		assertTrue(box.get().contains(ep.text[1]));
		assertTrue(ep.isShowing());
		ep.dispose();
	}
}
