package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * StaggerCutObject writes its staggered-cut tag encrypted with the transformation key, and LenHead
 * reads it back by decrypting it and handing the text to the String constructor.
 */
public class StaggerCutObjectTest {

	@Test
	public void aWrittenTagReadsBackWithTheSameShifts() {
		StaggerCutObject sco = new StaggerCutObject("VSHFT=10\nHSHFT=12\n", 2f, 4f);
		LenTag lt = sco.createTag(new LenTag(), "key");
		byte[] dec = new Crypt("key").decrypt(lt.info);
		StaggerCutObject back = new StaggerCutObject(new String(dec, StandardCharsets.ISO_8859_1), 2f, 4f);
		assertEquals(-20.0, back.vshift, 1e-9);
		assertEquals(-3.0, back.hshift, 1e-9);
	}
}
