package com.dorviza.dfs.grapholas.BoostEditor;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a URI or a part of one: characters that a URI may hold as they are stay, the rest is
 * written as %XX of its UTF-8 bytes, e.g. "a b" becomes "a%20b" and "ü" becomes "%C3%BC".
 * Separators such as '/', ':' and '?' stay, so a whole path can be encoded at once.
 */
public class URIEncoder {
	private static final String KEEP = "-_.!~*'();/?:@&=+$,#";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encodeURI(String in) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = in.getBytes(StandardCharsets.UTF_8);
		for (int n = 0; n < bytes.length; n++) {
			int c = bytes[n] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| KEEP.indexOf(c) >= 0) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX[c >> 4]).append(HEX[c & 0xf]);
			}
		}
		return sb.toString();
	}
}
