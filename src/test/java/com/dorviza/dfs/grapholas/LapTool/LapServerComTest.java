package com.dorviza.dfs.grapholas.LapTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LapTools connects to the server of its lap.prop, which greets with its version; the button asks
 * for the IP list (110), answered by 307. Both replies reach LapServerCom. Needs a display.
 */
public class LapServerComTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theVersionAndTheIPListReachTheTool() throws Exception {
		File home = tmp.newFolder("home");
		String oldHome = System.getProperty("HOME");
		// Port 0 picks a free port; the lap.prop written next points the tool at it.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Files.write(new File(home, "lap.prop").toPath(),
					("ServerID=127.0.0.1\nServerPort=" + ss.getLocalPort() + "\n").getBytes("UTF-8"));
			Thread server = new Thread(() -> {
				try (Socket c = ss.accept()) {
					OutputStream out = c.getOutputStream();
					out.write("305 version=5.0 os=Linux grapholas=20.0\r\n".getBytes("UTF-8"));
					// The request line is read before the list is sent, so the 307 reply follows
					// the button's request.
					new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
					// The first line uses 307- and the last 307 without a dash, so one reply spans
					// both entries.
					out.write("307-IP=127.0.0.1 MASTER=1 FLAGS=3 SELF\r\n307 IP=127.0.0.2 MASTER=0 FLAGS=0\r\n".getBytes("UTF-8"));
					// Holds the connection open while the tool reads the reply.
					Thread.sleep(2000);
				} catch (Exception e) {
				}
			});
			server.start();
			System.setProperty("HOME", home.getPath());
			LapTools lt = new LapTools();
			lt.actionPerformed(new ActionEvent(lt.bt, 0, ""));
			String log = "";
			// Up to 50 rounds of 100 ms, about five seconds, each re-reading every log file from
			// the start.
			for (int n = 0; n < 50 && !log.contains("127.0.0.2"); n++) {
				Thread.sleep(100);
				log = "";
				for (File f : home.listFiles())
					if (f.getName().endsWith(".log"))
						log += new String(Files.readAllBytes(f.toPath()), "UTF-8");
			}
			lt.dispose();
			assertEquals("Linux", lt.serverOs);
			assertTrue(log, log.contains("id=127.0.0.1 flags=3 self=true master=true"));
			assertTrue(log, log.contains("id=127.0.0.2"));
		} finally {
			if (oldHome != null)
				System.setProperty("HOME", oldHome);
			else
				System.clearProperty("HOME");
		}
	}
}
