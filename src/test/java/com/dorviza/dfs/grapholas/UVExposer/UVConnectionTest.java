package com.dorviza.dfs.grapholas.UVExposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.ModListObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * UVExposer's connection as UVExposer joins it (UVConnection, UVEventHandler), against the gravd
 * stand-in: the plate list, then one UV module taken through an exposure the way ModuleHandler
 * drives it (enable, exposure time, start-exposing setup, run).
 */
public class UVConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Events extends ReceiveEvents {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

		@Override
		public void gotSTS_VERSION(Object[] o, ReadObject obj) {
			seen.add("version " + o[0]);
		}

		@Override
		public void gotSTS_PlateLIST(PlateElement[] res) {
			String s = "plates";
			for (PlateElement p : res)
				s += " " + p.name + "/" + p.uvm_t;
			seen.add(s);
		}

		@Override
		public void gotSTS_MODLIST(ModListObject[] res) {
			String s = "modules";
			for (ModListObject m : res)
				s += " " + m.name + "@" + m.modId;
			seen.add(s);
		}

		@Override
		public void gotSTS_MODINFO(Object[] o, boolean broad) {
			seen.add("module " + o[0] + " state " + o[1]);
		}

		@Override
		public void gotSTS_MEVENT(Object[] o, boolean broad) {
			seen.add(o[0] + " " + o[1] + " 0x" + Integer.toHexString((Integer) o[2]));
		}

		String next() throws InterruptedException {
			return seen.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void listsThePlatesAndExposesOne() throws Exception {
		int port = ListeningGravd.start(null);

		Events ev = new Events();
		UVEventHandler h = new UVEventHandler(ev, false, new EnvironmentObject(tmp.getRoot().getPath()));
		UVConnection c = new UVConnection("127.0.0.1", port, false);
		assertTrue(c.connectHost(h::gotInfo, 3000, 3000));
		assertEquals("version 5.0", ev.next());
		c.sendInfo(115, " ");
		assertEquals("plates TestPlate/5.0 ThinPlate/3.0 PlainPlate/0.0", ev.next());
		c.sendInfo(192, null);
		assertEquals("modules cuv.0@4 cuv.1@5 capl.0@6 vipcam.0@7", ev.next());

		c.sendInfo(189, " MODID=4 CMD=1 P0=1");
		assertEquals("module 4 state 0", ev.next());
		assertEquals("MISC 4 0x1", ev.next());
		c.sendInfo(189, " MODID=4 CMD=21 P0=1");
		assertEquals("module 4 state 0", ev.next());
		c.sendInfo(189, " MODID=4 CMD=25 P0=0 P1=0 P2=60000 P3=6000");
		assertEquals("module 4 state 0", ev.next());
		assertEquals("MISC 4 0x8001", ev.next()); // triggered
		c.sendInfo(189, " MODID=4 CMD=26");
		assertEquals("module 4 state 0", ev.next());
		assertEquals("MISC 4 0x211", ev.next()); // exposing
		assertEquals("MISC 4 0x1", ev.next()); // done after its second
		c.connectionLost();
	}
}
