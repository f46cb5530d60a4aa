/*
 * Converts key bytes to and from text strings through a ByteHandling built from the hash alphabet
 * and identifier table. The byte count and word size given to the constructor are passed to
 * ByteHandling when decoding and formatting.
 */
package com.dorviza.dfs.grapholas.Tools;

public class Format {

	// encoding alphabet for the key strings
	public final static char hash[] =
	{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '2', '3', '4', '5', '6', '7' };

	public final static int identifier[] = new int[]
	{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	public ByteHandling bh = null;

	int licenseByteArraySize;
	public int wordSize = 4;
	public final int BITBASE = 5;

	protected final boolean debug = true;

	public Format(int size, int wordsize) {
		this.licenseByteArraySize = size;
		this.wordSize = wordsize;
		this.bh = new ByteHandling(hash, identifier);
	}

	/**
	 * @return a formatted string
	 */

	public String getProductKey(byte[] b) {
		// Encodes b with BITBASE, then passes the text to formatString together with wordSize.
		String out = this.bh.convertToString(b, BITBASE);
		return bh.formatString(out, this.wordSize, BITBASE);

	}

	public byte[] recoverProductData(String prod) throws Exception // used for
	// recreation of
	// key
	{
		byte cb[] = null;
		try {

			cb = bh.stringToByteArray(prod, BITBASE, licenseByteArraySize);
		}
		catch (Exception ex) {
			throw (ex);
		}
		return cb;
	}

	/**
	 * Decodes like recoverProductData, then passes the bytes through countLength; any exception
	 * reaches the caller unchanged.
	 */
	public byte[] recoverData(String lic) throws Exception {

		byte cb[] = null;
		try {
			byte b[] = bh.stringToByteArray(lic, BITBASE, licenseByteArraySize);
			cb = bh.countLength(b);
		}
		catch (Exception ex)
		{
			throw (ex);
		}
		return cb;
	}

	public void printDebug(byte cb[]) {

		byte bt = 0;
		System.out.print("bytes=");
		for (int n = 0; n < cb.length; n++) {
			// Masking with 0xff prints each byte as unpadded unsigned hex, so -1 prints 0xff and 5
			// prints 0x5; a newline follows the last byte, and an empty array prints only
			// "bytes=".
			bt = (byte) (cb[n] & 0xff);
			System.out.print("0x" + Integer.toHexString(bt & 0xff));
			if (n < cb.length - 1) {
				System.out.print(", ");
			}

			else {
				System.out.println("");
			}
		}
	}

	public int getBSize() {
		return this.licenseByteArraySize;
	}

}
