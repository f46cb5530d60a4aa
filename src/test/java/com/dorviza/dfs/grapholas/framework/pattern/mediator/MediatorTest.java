package com.dorviza.dfs.grapholas.framework.pattern.mediator;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.framework.pattern.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A protocol joins two mediators: what goes out on one is passed on through the other. Outbound
 * and inbound messages travel the two in opposite order, on two threads at once.
 */
public class MediatorTest {

	@Test
	public void messagesCrossingTwoMediatorsInOppositeOrderBothArrive() throws InterruptedException {
		Mediator<String> objects = new Mediator<>();
		Mediator<String> lines = new Mediator<>();
		CountDownLatch bothSending = new CountDownLatch(2);
		List<String> arrived = new CopyOnWriteArrayList<>();
		objects.addListener(passOnTo(lines, bothSending, arrived));
		lines.addListener(passOnTo(objects, bothSending, arrived));

		Thread outbound = new Thread(() -> objects.send("out", null));
		Thread inbound = new Thread(() -> lines.send("in", null));
		outbound.setDaemon(true);
		inbound.setDaemon(true);
		outbound.start();
		inbound.start();
		outbound.join(3000);
		inbound.join(3000);

		assertEquals(2, arrived.size());
	}

	/** Passes a new message on to the other mediator once both threads are in a listener. */
	private static Listener<String> passOnTo(Mediator<String> other, CountDownLatch bothSending, List<String> arrived) {
		return (mesg, sender) -> {
			if (mesg.startsWith("passed:")) {
				return arrived.add(mesg);
			}
			bothSending.countDown();
			try {
				bothSending.await(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return false;
			}
			return other.send("passed:" + mesg, null);
		};
	}
}
