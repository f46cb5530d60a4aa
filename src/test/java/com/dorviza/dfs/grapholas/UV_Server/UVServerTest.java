package com.dorviza.dfs.grapholas.UV_Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVConnection;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVEventHandler;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVReceiveEvents;
import com.dorviza.dfs.grapholas.Service.ExportPlates;
import com.dorviza.dfs.grapholas.Tools.Converter;

import buvd.UvCoreStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HawkUV/Exposer exposes a plate through the UV server, which passes the command to the UV core
 * (its stand-in) and each line of the core back to its clients as 331; the exposer reads those
 * lines with its UVEventHandler, as PlateServerCom.gotSTS_XPS hands them on.
 */
public class UVServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Events extends UVReceiveEvents {
		final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

		@Override
		public void gotSTS_VERSION(Object[] o, ReadObject obj) {
			seen.add("version " + o[0]);
		}

		@Override
		public void gotOK(int code, String plate) {
			seen.add("ok");
		}

		@Override
		public void gotSTS_State(Object[] o) {
			seen.add("state " + o[0]);
		}

		@Override
		public void gotSTS_MEVENT(Vector<Object[]> o) {
			seen.add(o.firstElement()[1] + " " + o.firstElement()[2]);
		}

		@Override
		public void gotErr_UVBusy(int cmd, int error) {
			seen.add("busy");
		}

		@Override
		public void gotErr_PHBusy(int cmd, int error) {
		}

		String next() throws InterruptedException {
			return seen.poll(10, TimeUnit.SECONDS);
		}
	}

	@Test
	public void exposesAPlateOnTheUvCore() throws Exception {
		File home = tmp.newFolder("home");
		File plates = new File(tmp.newFolder("home", "lib"), "plates.txt");
		Files.write(plates.toPath(), Arrays.asList("platedb=1.0", "NAME=TestPlate BRAND=Test baseName=Base mode=0"));
		new ExportPlates().createFile(plates.getPath());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.write(new File(home, "xps_Server.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		new UvCoreStandIn(port);
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		UVServer server = new UVServer(evo);

		Events ev = new Events();
		UVEventHandler h = new UVEventHandler(ev, false, false, evo);
		UVConnection c = new UVConnection("127.0.0.1", UVServer.PLATESERVERPORT, false, false);
		c.sleep = 0;
		assertTrue(c.connectHost(obj -> {
			if (obj.getCode() == 331) {
				String line = obj.getResult().elementAt(0);
				h.gotInfo(new ReadObject(null, Converter.getInt(line.substring(0, 3), 0), new Vector<>(Arrays.asList(line)), false, h));
			}
		}, 3000, 3000));
		// the UV server tells its clients when its link to the core is up
		assertEquals("version 1.0", ev.next());

		c.sendInfo(133, "153 PLATE=TestPlate UVTIME=1 PC=1 MODE=manual", evo, "CMD_EXPOSE");
		assertEquals("ok", ev.next());
		assertEquals("state MAINSTATE_WARMUP", ev.next());
		assertEquals("state MAINSTATE_EXPOSE", ev.next());
		assertEquals("Time 1", ev.next());
		assertEquals("state MAINSTATE_IDLE", ev.next());
		// HawkUV's washer reset (136), on an installation that has no washer, leaves it answering
		c.sendInfo(136, " ", evo, "CMD_VN_RESET");
		c.sendInfo(133, "118", evo, "CMD_State");
		assertEquals("state MAINSTATE_IDLE", ev.next());
		// its port (5549) is free again for the next test
		server.Server.stopServer();
	}
}
