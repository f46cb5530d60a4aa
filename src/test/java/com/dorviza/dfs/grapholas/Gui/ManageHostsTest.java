package com.dorviza.dfs.grapholas.Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ManageHosts keeps the host list of the main program in the home folder through MainMethods.
 */
public class ManageHostsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aSavedHostListReadsBackWithItsPorts() throws Exception {
		String home = tmp.newFolder("home").getPath() + File.separator;
		Vector<MergeConnection> hosts = new Vector<MergeConnection>();
		hosts.addElement(new MergeConnection(null, "press", 5543, false, false, "Main"));
		hosts.addElement(new MergeConnection(null, "127.0.0.1", 5542, false, false, ""));
		assertTrue(new MainMethods().saveServers(null, home, "not saved", hosts));

		Vector<GServer> back = new MainMethods().getServers(null, home);
		assertEquals(2, back.size());
		assertEquals("press", back.elementAt(0).getHost());
		assertEquals(5543, back.elementAt(0).getPort());
		assertEquals("Main", back.elementAt(0).getAlias());
		assertEquals(5542, back.elementAt(1).getPort());
	}
}
