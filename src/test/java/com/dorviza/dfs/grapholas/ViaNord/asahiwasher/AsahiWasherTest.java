/*
 * Starts a WasherStandIn device and writes an ini file and a plate database into a temporary home.
 * It then drives an AsahiWasher against that device through loadPlate. A listener puts every
 * message the washer sends into a queue. next drains that queue for the first message of a wanted
 * type, so the test reads the load cycle in order: a LOADING ID, an UNLOADED ID for the same
 * plate, then an IDLE status.
 */
package com.dorviza.dfs.grapholas.ViaNord.asahiwasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;

import com.dorviza.dfs.grapholas.ViaNord.washer.Washer;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageID;
import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessageStatus;

import devices.washer.WasherStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A plate sent to the washer (the stand-in on Modbus TCP port 502, which MReader always uses) is
 * taken, washed and reported unloaded, and the washer is idle again.
 */
public class AsahiWasherTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void aLoadedPlateIsWashedAndReportedUnloaded() throws Exception {
		WasherStandIn device = null;
		try {
			device = new WasherStandIn(WasherStandIn.PORT, 100, 200);
		} catch (IOException ex) {
			// assumeNoException throws, so the test is skipped rather than failed, and device is
			// never null past this point.
			assumeNoException("port 502 can't be bound here", ex);
		}
		device.start();
		Files.write(home.getRoot().toPath().resolve("vianord.ini"), "[CONNECTION]\nPOLLTIME=50\n".getBytes(StandardCharsets.UTF_8));
		// The database maps TestPlate to program 3, which loadPlate must return below; a name
		// missing from it must give -1.
		Files.write(home.getRoot().toPath().resolve("vianord.db"), "# name;program\nTestPlate;3\n".getBytes(StandardCharsets.UTF_8));
		AsahiWasher washer = new AsahiWasher(home.getRoot(), "127.0.0.1");
		LinkedBlockingQueue<WasherMessage> messages = new LinkedBlockingQueue<>();
		// The listener is added before waiting for IDLE, so messages sent during start-up are
		// queued too; next skips those of other types.
		washer.addMessageListener(messages::add);
		try {
			// Polls at most 100 times at 50 ms, about 5 seconds; the assert after the loop fails
			// if IDLE never came.
			for (int i = 0; i < 100 && washer.getStatus() != Washer.WASHERSTATUS.IDLE; i++)
				Thread.sleep(50);
			assertEquals(Washer.WASHERSTATUS.IDLE, washer.getStatus());
			assertEquals(-1, washer.loadPlate("NoSuchPlate", 1000, 1000));

			assertEquals(3, washer.loadPlate("TestPlate", 1000, 1000));

			// Both are taken in order from the queue, and any other message between them is
			// dropped by next.
			WasherMessageID loading = next(messages, WasherMessageID.class), unloaded = next(messages, WasherMessageID.class);
			assertEquals(WasherMessageID.LOADSTATE.LOADING, loading.getState());
			assertEquals(WasherMessageID.LOADSTATE.UNLOADED, unloaded.getState());
			assertEquals(loading.getID(), unloaded.getID());
			assertEquals(Washer.WASHERSTATUS.IDLE, next(messages, WasherMessageStatus.class).getStatus());
		} finally {
			// The washer is quit before the device is closed, and both steps run even when an
			// assertion fails.
			washer.quit();
			device.close();
		}
	}

	/**
	 * Waits up to 10 seconds for each message. Messages of other types are removed and lost, so a
	 * later call cannot see them. An empty queue after the timeout ends in an AssertionError
	 * naming the type.
	 */
	private static <T extends WasherMessage> T next(LinkedBlockingQueue<WasherMessage> messages, Class<T> type) throws InterruptedException {
		for (WasherMessage m; (m = messages.poll(10, TimeUnit.SECONDS)) != null;)
			if (type.isInstance(m))
				return type.cast(m);
		throw new AssertionError("no " + type.getSimpleName() + " from the washer");
	}
}
