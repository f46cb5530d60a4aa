/*
 * Publishes three records to a DebugLogHandler built with 2 and checks that it keeps only the
 * newest two.
 */
package com.dorviza.dfs.grapholas.framework.base.log;

import static org.junit.Assert.assertEquals;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

/**
 * The debug server's log page shows the last records the handler keeps.
 */
public class DebugLogHandlerTest {

	@Test
	public void keepsOnlyTheNewestRecords() {
		DebugLogHandler handler = new DebugLogHandler(2);

		handler.publish(new LogRecord(Level.INFO, "first"));
		handler.publish(new LogRecord(Level.INFO, "second"));
		handler.publish(new LogRecord(Level.WARNING, "third"));

		// "first" must be gone; get(0) is expected to give "second" and peek to give "third".
		assertEquals(2, handler.getLogs().size());
		assertEquals("second", handler.getLogs().get(0).getMessage());
		assertEquals("third", handler.getLogs().peek().getMessage());
	}
}
