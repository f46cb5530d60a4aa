/*
 * Exercises DrumConnection and DrumEventHandler against a gravd listener that ListeningGravd
 * starts on a local port, and DrumTool's New command run headless. Events turns each status
 * callback into a short string in a blocking queue, so the test can read the callbacks in the
 * order they arrived and wait for each with a timeout. The first test checks what follows a
 * connect, an add-drum message and getMachineParams: version, then global parameters, then the
 * drum list, then the list of known drums. The second test answers each dialog through
 * DialogAnswer and counts the alarms that reach the error listeners.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DialogAnswer;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DrumTool's connection as DrumTool joins it (DrumConnection, DrumEventHandler) against the gravd
 * stand-in: the drum list and the list of known drums it asks for once connected.
 */
public class DrumConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each override adds one string, so one callback is one queue entry and the test can match
	 * them in order.
	 */
	static class Events extends ReceiveEvents {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

		@Override
		public void gotSTS_VERSION(Object[] o, ReadObject obj) {
			seen.add("version " + o[0]);
		}

		@Override
		public void gotSTS_GLOBAL_PAR(Object[] o) {
			seen.add("drum " + o[16]);
		}

		@Override
		public void gotSTS_DrumLIST(DrumListObject[] res) {
			String s = "drums";
			for (DrumListObject d : res)
				s += " " + d.name + (d.refObject ? "(known)" : "") + "/" + d.circumference;
			seen.add(s);
		}

		String next() throws InterruptedException {
			// Gives null after five seconds with nothing queued, so a callback that never comes
			// fails the assertEquals instead of blocking the test.
			return seen.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void listsTheDrums() throws Exception {
		int port = ListeningGravd.start(null);

		Events ev = new Events();
		DrumEventHandler h = new DrumEventHandler(ev, false);
		DrumConnection c = new DrumConnection("127.0.0.1", port, false);
		assertTrue(c.connectHost(h::gotInfo, 3000, 3000));
		assertEquals("version 5.0", ev.next());
		// a sleeve on a known drum, as NewDrum adds it
		c.sendInfo(132, " MODE=add-drum NAME=Sleeve2 REF=Sleeve");
		// The sendInfo above added Sleeve2 with REF=Sleeve. So after getMachineParams the full
		// list ends with Sleeve2/500.0, and the known list holds Sleeve with refObject set.
		c.getMachineParams(new EnvironmentObject(tmp.getRoot().getPath()));
		assertEquals("drum 0", ev.next());
		assertEquals("drums Drum600/600.0 Drum800/800.0 Sleeve2/500.0", ev.next());
		assertEquals("drums Sleeve(known)/500.0", ev.next());
		c.connectionLost();
	}

	/** DrumTool's New, cancelled, then New again with a name in use: one alarm, from the open dialog. */
	@Test(timeout = 30000)
	public void aSecondNewAlarmsADuplicateNameOnce() throws Exception {
		int port = ListeningGravd.start(null);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".gui.prop").toPath(), ("ServerID=127.0.0.1\nServerPort=" + port + "\n").getBytes());
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// the alarms go to the error listeners
		evo.setHeadless(true);
		List<Object> alarms = new CopyOnWriteArrayList<>();
		// Records the source of every error event; the list is copy-on-write because the listener
		// may be called off the test thread.
		evo.cc.addErrorListener(e -> alarms.add(e.getSource()));
		DrumTool dt = new DrumTool(evo);
		DrumModel m = dt.model;
		while (!dt.ui.mbt[m.BT_NEW].isEnabled())
			Thread.sleep(50);

		DialogAnswer.press(evo.blang.getText(19));
		// invokeAndWait lets the first New run through its cancel on the event thread. invokeLater
		// then queues the second New, so the test thread is not held while its dialog is open.
		SwingUtilities.invokeAndWait(dt.ui.mbt[m.BT_NEW]::doClick);
		SwingUtilities.invokeLater(dt.ui.mbt[m.BT_NEW]::doClick);
		while (!newDrumShows())
			Thread.sleep(50);
		// Drum600 is already in the drum list, so OK with this name must raise one alarm.
		SwingUtilities.invokeAndWait(() -> {
			m.tm.setValue("Drum600");
			dt.ui.mbt[m.BT_OK].doClick();
		});
		assertEquals(1, alarms.size());
		// Answers the NewDrum dialog that is still open; the loop below waits until it has gone
		// before disposing the tool.
		DialogAnswer.press(evo.blang.getText(19));
		while (newDrumShows())
			Thread.sleep(50);
		dt.dispose();
	}

	private static boolean newDrumShows() {
		for (Window w : Window.getWindows())
			if (w instanceof NewDrum && w.isShowing())
				return true;
		return false;
	}
}
