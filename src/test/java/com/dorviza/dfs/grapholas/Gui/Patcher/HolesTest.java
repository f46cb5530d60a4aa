package com.dorviza.dfs.grapholas.Gui.Patcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The hole check of the patcher, run as its main runs it: two fingerprints of four holes whose
 * distances and angles match.
 */
public class HolesTest {

	@Test
	public void theMainComparesTwoFingerprintsThatMatch() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Holes.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString("UTF-8").contains("!!! Duplicate !!"));
	}
}
