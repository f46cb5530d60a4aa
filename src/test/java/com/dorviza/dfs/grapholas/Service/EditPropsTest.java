package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;

import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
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

	/** The transfer protocol ticked on Advanced and accepted is in .gui.prop when the editor starts again. */
	@Test(timeout = 30000)
	public void acceptedTransferProtocolIsStored() throws Exception {
		String home = tmp.newFolder("home").getPath();
		EnvironmentObject evo = new EnvironmentObject(home);
		assertEquals(0, evo.init());
		JFrame owner = new JFrame();
		EditProps ep = new EditProps(owner, 0, null, evo);
		SwingUtilities.invokeAndWait(() -> ep.setVisible(true));
		SwingUtilities.invokeAndWait(() -> DialogAnswer.find(ep.pA, ep.text[22]).doClick());
		CompletableFuture<String> box = DialogAnswer.press(evo.blang.getText(467));
		SwingUtilities.invokeAndWait(() -> DialogAnswer.find(ep, ep.text[8]).doClick());
		box.get();

		EnvironmentObject again = new EnvironmentObject(home);
		assertEquals(0, again.init());
		assertTrue(again.dProp.getFTPProtokoll());
		owner.dispose();
	}
}
