package com.dorviza.dfs.grapholas.BoostEditor;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Tools.NetTbl;

import org.junit.Test;

/**
 * File names go into http and ftp addresses URI-encoded.
 */
public class URIEncoderTest {

	@Test
	public void httpAddressOfAPathWithSpacesAndUmlauts() {
		String url = NetTbl.getHttpUrlUriEncoded("http://127.0.0.1:8080/Jobs/M\u00fcller Druck/a b.len");

		assertEquals("http://127.0.0.1:8080/Jobs/M%C3%BCller%20Druck/a%20b.len/", url);
	}

	@Test
	public void separatorsStayAndOtherCharactersAreEncoded() {
		assertEquals("/a%20b/c?d=%C3%9F&e=%25", URIEncoder.encodeURI("/a b/c?d=\u00df&e=%"));
	}
}
