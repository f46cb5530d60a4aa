package com.dorviza.dfs.grapholas.Motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Motor.Com.ExposeConnection;

import devices.camera.CameraStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The camera's measurement as CameraModule sends it (CONFIG, then STARTBRIGHT, on one
 * ExposeConnection): each command is answered, the image is captured and its file is readable.
 */
public class CameraConnectionTest {

	@Test
	public void aMeasurementIsAnsweredWithItsImage() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		CameraStandIn camera = new CameraStandIn(port);
		camera.start();
		LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
		ExposeConnection expC = new ExposeConnection("127.0.0.1", port, false, false, false);
		try {
			// The callback queues the first element of each result, one string per reply line.
			assertTrue(expC.connectHost((ReadObject obj) -> replies.add(obj.getResult().elementAt(0)), 5000, 5000));
			expC.sendInfo("CONFIG 1000 TestPlate");
			expC.sendInfo("STARTBRIGHT");

			assertEquals("CONFIG OK 1000 TestPlate", replies.poll(5, TimeUnit.SECONDS));
			assertEquals("CAPTURED", replies.poll(5, TimeUnit.SECONDS));
			// Each poll waits at most five seconds and yields null on timeout, which fails the
			// next check instead of hanging.
			String ready = replies.poll(5, TimeUnit.SECONDS);
			assertTrue(ready, ready.startsWith("IMAGEREADY ") && ready.endsWith("|8_50.0_25"));
			// 11 is the length of "IMAGEREADY ", and the path ends at the '|'.
			File image = new File(ready.substring(11, ready.indexOf('|')));
			assertNotNull(ImageIO.read(image));
			image.delete();
		} finally {
			expC.connectionLost();
			camera.close();
		}
	}
}
