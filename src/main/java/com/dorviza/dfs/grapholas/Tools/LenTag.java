/*
 * Holds a named block of bytes, writes it to a file behind a one-line text header, splits it into
 * newline-separated lines and copies it deeply on clone.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class LenTag implements Cloneable {

	public String name;
	public int size;
	public byte[] info;

	public LenTag() {

	}

	public String toString() {
		return "class LenTag: name=" + name + " size=" + size + " info=|" + new String(info) + "|";
	}

	public void reset() {
		size = 0;
		info = new byte[0];
	}

	/**
	 * Writes ":" + info.length + ":" + name and a 0x0a byte, then info itself; e.g. name "abc"
	 * with 5 bytes gives ":5:abc", a newline and the 5 bytes. The length comes from info, not from
	 * size, and each header char keeps only its low 8 bits. Returns false after printing the
	 * exception when the file cannot be opened or written.
	 */
	public boolean writeToFile(String pathfile) {
		boolean ok = true;
		String headder = ":" + info.length + ":" + name;
		char[] c = headder.toCharArray();
		byte[] h = new byte[c.length + 1];
		int n = 0;
		for (n = 0; n < c.length; n++) {
			h[n] = (byte) c[n];
		}
		h[n] = 0x0a;

		try {
			byte[] all = new byte[h.length + info.length];
			int index = 0;
			for (n = 0; n < h.length; n++)
				all[index++] = h[n];
			for (n = 0; n < info.length; n++)
				all[index++] = info[n];
			FileOutputStream fos = new FileOutputStream(pathfile);
			try {
				fos.write(all);
			}
			finally {
				fos.close();
			}
		}
		catch (FileNotFoundException ex) {
			System.out.println("FileNotFoundException : " + ex);
			ok = false;
		}
		catch (IOException ioe) {
			System.out.println("IOException : " + ioe);
			ok = false;
		}
		return ok;
	}

	/**
	 * Splits info at each 0x0a byte and keeps the empty lines between adjacent newlines. A final
	 * piece without a newline is added only when non-empty, and each byte is cast straight to a
	 * char.
	 */
	public Vector<String> toVector() {
		Vector<String> ret = new Vector<String>();
		String tmp = "";
		for (int n = 0; n < info.length; n++) {
			if (info[n] == 0x0a) {
				ret.addElement(tmp);
				tmp = "";
			}
			else {
				tmp += (char) info[n];
			}
		}
		if (tmp.length() > 0) {
			ret.addElement(tmp);
		}
		return ret;
	}

	/**
	 * Copies info into a new array so the clone and the original never share it; name is shared as
	 * the same immutable String.
	 */
	public LenTag clone() throws CloneNotSupportedException {
		LenTag o = (LenTag) super.clone();
		if (info != null) {
			o.info = new byte[info.length];
			for (int n = 0; n < info.length; n++) {
				o.info[n] = info[n];
			}
		}
		return o;
	}
}
