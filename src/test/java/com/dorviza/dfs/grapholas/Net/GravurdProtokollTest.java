package com.dorviza.dfs.grapholas.Net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/** The GuiServer's sessions: each line is answered by the protocol and sent by the client's thread. */
public class GravurdProtokollTest {

	/** A command is answered and the session goes on; the client's bye ends it. */
	@Test
	public void byeEndsTheSession() {
		GravurdProtokoll p = new GravurdProtokoll();
		GravurdMultiServerThread t = new GravurdMultiServerThread(null, null);
		PrintWriter out = new PrintWriter(new StringWriter());
		assertFalse(t.sendIt(out, p.processInput("120 NAME=client")));
		assertTrue(t.sendIt(out, p.processInput("bye")));
	}
}
