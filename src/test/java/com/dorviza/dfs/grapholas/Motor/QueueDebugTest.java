/*
 * Builds a QueueDebug on a MotorDialog for an empty home and presses Stop through actionPerformed.
 * It then calls put on a second thread, where the call is held. Pressing Go must let that thread
 * finish within five seconds.
 */
package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The queue dialog's Stop and Go, which hold and release the thread that hands it a request. Needs
 * a display.
 */
public class QueueDebugTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void goReleasesARequestHeldByStop() throws Exception {
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		QueueDebug[] qd = new QueueDebug[1];
		// Both Swing objects are built on the event thread.
		SwingUtilities.invokeAndWait(() -> qd[0] = new QueueDebug(new MotorDialog(evo), "Queue"));
		SwingUtilities.invokeAndWait(() -> qd[0].actionPerformed(new ActionEvent(qd[0].stop, 0, "Stop")));
		// put runs on its own thread because Stop holds the calling thread, and on the test thread
		// it would block the test itself.
		Thread put = new Thread(() -> qd[0].put(new ReadObject(null, Gravd_Commands.CMD_ADD, new Vector<String>(), false, this)));
		put.start();
		// The pause gives put time to reach the hold before Go. If Go came first, the thread could
		// finish without the hold ever being tested.
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> qd[0].actionPerformed(new ActionEvent(qd[0].go, 0, "Go")));
		put.join(5000);
		// If the thread is still alive after join(5000), Go did not release it.
		assertFalse(put.isAlive());
	}
}
