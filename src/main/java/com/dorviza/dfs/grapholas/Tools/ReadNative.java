/*
 * Reads the number that directly follows a key in a command string; for example key "X" in
 * "G1X-2.5Y3" yields -2.5.
 */
package com.dorviza.dfs.grapholas.Tools;

/**
 * read command string - Get the command
 *
 */
public class ReadNative {
	public ReadNative() {
	}

	/**
	 * Only the first match of the key is read, and 0 is returned when the key or the text is empty
	 * or the key never appears.
	 */
	public double getKeyElement(String text, String key) {
		int keylen;
		int length = 0;
		double res = 0;
		if ((keylen = key.length()) > 0 && (length = text.length()) > 0) {
			for (int offs = 0; offs < length - 1; offs++) {
				if (text.startsWith(key, offs)) {
					offs += keylen;
					int n = offs;
					// A sign is accepted only as the first character after the key.
					while ((n < length) && ((text.charAt(n) >= '0' && text.charAt(n) <= '9') || (text.charAt(n) == '.')
							|| (n == offs && (text.charAt(n) == '-' || text.charAt(n) == '+')))) {
						if (text.charAt(n) == ',') {
							break;
						}
						n++;
					}
					String nummer = text.substring(offs, n);
					Double ot = Double.valueOf(nummer);
					res = ot.doubleValue();

					break;
				}
			}
		}
		return res;
	}
}
