/*
 * Checks that a host list written into a home folder by MainMethods.saveServers is read back by
 * getServers with each host's name, port and alias, in the order saved. It also checks that a
 * ManageHosts dialog built without a parent finds the same list through the HOME system property.
 * Each test makes its own home under the temporary folder rule, so the real home is never written.
 * The dialog test changes a JVM-wide property, so it puts the old value back once the dialog has
 * been checked.
 */
package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ManageHosts keeps the host list of the main program in the home folder through MainMethods.
 * Needs a display.
 */
public class ManageHostsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSavedHostListReadsBackWithItsPorts() throws Exception {
		// The path keeps a trailing separator, the form in which saveServers and getServers take
		// the home folder here.
		String home = tmp.newFolder("home").getPath() + File.separator;
		Vector<MergeConnection> hosts = new Vector<MergeConnection>();
		hosts.addElement(new MergeConnection(null, "press", 5543, false, false, "Main"));
		hosts.addElement(new MergeConnection(null, "127.0.0.1", 5542, false, false, ""));
		assertTrue(new MainMethods().saveServers(null, home, "not saved", hosts));

		// The list is read through a fresh MainMethods, the way the program reads it at a later
		// start.
		Vector<GServer> back = new MainMethods().getServers(null, home);
		assertEquals(2, back.size());
		assertEquals("press", back.elementAt(0).getHost());
		assertEquals(5543, back.elementAt(0).getPort());
		assertEquals("Main", back.elementAt(0).getAlias());
		assertEquals(5542, back.elementAt(1).getPort());
	}

	@Test
	public void withoutAParentTheDialogShowsTheHostsOfTheHomeProperty() throws Exception {
		String home = tmp.newFolder("home").getPath() + File.separator;
		Vector<MergeConnection> hosts = new Vector<MergeConnection>();
		hosts.addElement(new MergeConnection(null, "press", 5543, false, false, "Main"));
		hosts.addElement(new MergeConnection(null, "127.0.0.1", 5542, false, false, ""));
		assertTrue(new MainMethods().saveServers(null, home, "not saved", hosts));
		// The old value is kept so the finally block can restore it, or clear it when it was
		// unset, and later tests in the same JVM see the HOME they started with.
		String old = System.getProperty("HOME");
		System.setProperty("HOME", home);
		try {
			// The dialog is built and checked on the event thread; invokeAndWait rethrows anything
			// the task throws, wrapped, so a failed assertion inside still fails the test.
			SwingUtilities.invokeAndWait(() -> {
				ManageHosts mh = new ManageHosts(1);
				assertEquals(2, mh.ch.getItemCount());
				assertEquals("127.0.0.1", mh.ch.getSelectedItem());
				mh.dispose();
			});
		} finally {
			if (old == null)
				System.clearProperty("HOME");
			else
				System.setProperty("HOME", old);
		}
	}
}
