package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * TagInfo without an argument tells how to start it.
 */
public class TagInfoTest {

	@Test
	public void noArgumentPrintsTheUsage() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			TagInfo.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Usage TagInfo path+file"));
	}
}
