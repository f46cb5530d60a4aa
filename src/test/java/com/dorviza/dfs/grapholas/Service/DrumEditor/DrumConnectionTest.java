package com.dorviza.dfs.grapholas.Service.DrumEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;

import gravd.GravdStandIn;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
			return seen.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void listsTheDrums() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		new GravdStandIn(port, null);

		Events ev = new Events();
		DrumEventHandler h = new DrumEventHandler(ev, false);
		DrumConnection c = new DrumConnection("127.0.0.1", port, false);
		assertTrue(c.connectHost(h::gotInfo, 3000, 3000));
		assertEquals("version 5.0", ev.next());
		// a sleeve on a known drum, as NewDrum adds it
		c.sendInfo(132, " MODE=add-drum NAME=Sleeve2 REF=Sleeve");
		c.getMachineParams(new EnvironmentObject(tmp.getRoot().getPath()));
		assertEquals("drum 0", ev.next());
		assertEquals("drums Drum600/600.0 Drum800/800.0 Sleeve2/500.0", ev.next());
		assertEquals("drums Sleeve(known)/500.0", ev.next());
		c.connectionLost();
	}
}
