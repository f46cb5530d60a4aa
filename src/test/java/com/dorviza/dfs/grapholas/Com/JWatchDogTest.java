package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The send watchdog: armed by each start, quiet after stop, and ready again after it fired.
 */
public class JWatchDogTest {

	private final AtomicInteger fired = new AtomicInteger();
	private final JWatchDog dog = new JWatchDog(200, new TimerTask() {
		public void run() {
			fired.incrementAndGet();
		}
	});

	private void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 100 && fired.get() < n; i++)
			Thread.sleep(20);
	}

	@Test
	public void firesOnceAfterTheTimeoutAndAgainAfterARestart() throws Exception {
		long t0 = System.currentTimeMillis();
		dog.start();
		// A restart before the time is up starts the time anew.
		Thread.sleep(120);
		dog.start();
		waitFor(1);
		assertEquals(1, fired.get());
		assertTrue(System.currentTimeMillis() - t0 >= 300);
		dog.start();
		waitFor(2);
		Thread.sleep(250);
		assertEquals(2, fired.get());
	}

	@Test
	public void stopKeepsItQuiet() throws Exception {
		dog.start();
		dog.stop();
		Thread.sleep(350);
		assertEquals(0, fired.get());
	}
}
