/*
 * Reads text files, system resources and streams as lines and turns them into key/value tables,
 * index-addressed string arrays or token lists. The constructor opens a file and passes it to
 * loadRawTextArray, which filters lines through readTextFile and fills the result field that
 * getSum and getResult expose. The loadTextFile and loadTextArray paths pick a decoding mode in
 * one of two ways: from a charset name via identifyCharset, or from the stream's byte-order mark
 * via identifyFile or identifyMarked. getStreamReader then skips the mark and decodes the rest.
 * The static getKey and getSeparatedValues helpers split single lines at separator characters.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public class ReadText {
	/**
	 * Rows of {key, value, unused third slot}, or null when the file could not be opened or read;
	 * rows after the last line holding the separator stay null.
	 */
	String result[][] = null;

	public ReadText(String path, char sep, boolean UTF8) {
		boolean b = false;
		File fd = null;
		DataInputStream dis;
		FileInputStream fis = null;
		try {
			fd = new File(path);
			// A missing file leaves result null, so getSum reports -1.
			fis = new FileInputStream(fd);
		} catch (FileNotFoundException e1) {
			result = null;
			System.out.println("ReadText(): aborting...");
			return;
		}
		dis = new DataInputStream(fis);
		b = loadRawTextArray(dis, sep, UTF8);
		if (!b) {
			System.out.println("ReadText(): unable to read file:" + path);
			result = null;
		}
	}

	public static InputStreamReader getInputStream(File fdes, boolean sped) {
		InputStreamReader isr = null;
		try {
			// sped only picks the "UTF-8" or "ASCII" name; how that maps to a reader is decided by
			// Utils.
			int type = Utils.identifyCharset(sped ? "UTF-8" : "ASCII");
			isr = Utils.getStreamReader(new FileInputStream(fdes), type, false);
		} catch (Exception ex) {
			System.out.println("getInputStream() Exception");
			ex.printStackTrace();
		}
		return isr;
	}

	public static InputStreamReader getInputStream(InputStream is, boolean sped) {
		InputStreamReader isr = null;
		try {
			int type = Utils.identifyCharset(sped ? "UTF-8" : "ASCII");
			isr = Utils.getStreamReader(is, type, false);
		} catch (Exception ex) {
			System.out.println("getInputStream() Exception");
			ex.printStackTrace();
		}
		return isr;
	}

	public boolean loadRawTextArray(InputStream fis, char sep, boolean speed) {
		int index = 0, n, q;
		if (fis == null)
			return false;
		InputStreamReader isr = new InputStreamReader(fis);
		isr = getInputStream(fis, speed);
		// With speed true readTextFile drops lines starting with '#'; the loop below also drops
		// null and empty lines.
		Vector v = readTextFile(isr, true);
		Vector r = new Vector();
		String s, line;
		for (n = 0; n < v.size(); n++) {
			s = (String) v.elementAt(n);
			if (s != null) {
				if (s.length() > 0) {
					r.addElement(s);
				}
			}
		}
		// The array is sized for every kept line, but index only advances on lines containing sep,
		// so trailing rows stay null and are still counted by getSum.
		result = new String[r.size()][3];
		for (n = 0; n < r.size(); n++) {
			// Tabs become spaces before trimming and before sep is searched.
			line = r.elementAt(n).toString().replace('\t', ' ').trim();
			q = line.indexOf(sep);
			if (q >= 0) {
				String key = line.substring(0, q).trim();
				line = line.substring(q + 1, line.length());
				// A '#' after the separator starts a trailing comment; the key part is not checked
				// for '#'. Example with sep '=': "size = 12 # px" gives key "size" and value "12".
				q = line.indexOf('#');
				if (q >= 0)
					line = line.substring(0, q);
				String val = line.trim();
				result[index][0] = key;
				result[index++][1] = val;
			}
		}
		return true;
	}

	/**
	 * Returns -1 when no table was built, otherwise the row count including unfilled rows.
	 */
	public int getSum() {
		int s = -1;
		if (result != null)
			s = result.length;
		return s;
	}

	public String[][] getResult() {
		return result;
	}

	/**
	 * Read an external text file into an array.
	 * 
	 */
	public boolean loadTextArray(String path, String charset, String result[],
			char sep) {
		boolean b = false;
		File fdes = new File(path);
		if (!fdes.exists()) {
			System.out.println("LoadTextArray: Can not read the file :" + path);
			return false;
		}
		// With no charset the mode comes from the file's byte-order mark; a named charset is
		// mapped by identifyCharset instead.
		int type = 0;
		if (charset == null)
			type = identifyFile(path);
		else
			type = identifyCharset(charset);
		// -1 from identifyFile means the file could not be opened or its header could not be read.
		if (type < 0)
			return false;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fdes);
		} catch (FileNotFoundException ex) {
			return false;
		}
		try {
			b = loadTextArray(fis, type, result, sep);
		} catch (SyntaxErrorException ex) {
			ex.file = path;
			b = false;
		}
		return b;
	}

	/**
	 * Opens the file only to read its first bytes and closes it again before returning the mode.
	 */
	private static int identifyFile(String path) {
		File fdes = new File(path);
		if (!fdes.exists())
			return -1;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fdes);
		} catch (Exception ex) {
			return -1;
		}
		int res = identifyFile(fis);
		try {
			fis.close();
		} catch (IOException ex) {
		}
		return res;
	}

	/**
	 * Reads up to four bytes and maps a byte-order mark to a getStreamReader mode: FF FE followed
	 * by a zero byte gives 1, FF FE followed by anything else gives 2, EF BB BF gives 3, and
	 * anything else gives 0. The bytes are consumed from is, and bytes not read stay zero.
	 */
	private static int identifyFile(InputStream is) {
		byte[] header;
		int res = 0;
		try {
			header = new byte[4];
			is.read(header);
		} catch (Exception x) {
			return -1;
		}
		if ((header[0] & 0xff) == 0xff && (header[1] & 0xff) == 0xfe) {
			if ((header[2]) == 0)
				res = 1;
			else
				res = 2;
		} else if ((header[0] & 0xff) == 0xef && (header[1] & 0xff) == 0xbb
				&& (header[2] & 0xff) == 0xbf) {
			res = 3;
		}
		return res;
	}

	/**
	 * Like identifyFile, but leaves is at its start again; is must support mark.
	 */
	private static int identifyMarked(InputStream is) {
		int res;
		try {
			// A mark limit of 4 covers the header read, so reset returns to the first byte and
			// getStreamReader can skip the mark itself.
			is.mark(4);
			res = identifyFile(is);
			is.reset();
		} catch (Exception ex) {
			return -1;
		}
		return res;
	}

	// Modes 0= standard 1=UTF-32 2=UTF-16 3=UTF-8
	public static InputStreamReader getStreamReader(InputStream fis, int mode) {
		InputStreamReader isr = null;
		try {
			switch (mode) {
			case 1:
				// Modes 1 to 3 unconditionally discard 4, 2 or 3 leading bytes as the byte-order
				// mark before creating the decoder.
				byte[] b = new byte[4];
				fis.read(b);
				isr = new InputStreamReader(fis, "UTF-32LE");
				break;
			case 2:
				b = new byte[2];
				fis.read(b);
				isr = new InputStreamReader(fis, "UTF-16LE");
				break;
			case 3:
				b = new byte[3];
				fis.read(b);
				isr = new InputStreamReader(fis, "UTF-8");
				break;
			// Mode 0 and any unknown mode decode with the platform default charset.
			default:
				isr = new InputStreamReader(fis);
			}
		} catch (java.io.UnsupportedEncodingException ux) {
			System.out.println("rt.getStreamReader() " + ux);
			return null;
		} catch (Exception x) {
			return null;
		}
		return isr;
	}

	public static int identifyCharset(String in) {
		int ret = 0;
		// The comparison ignores case; any other name, "ASCII" included, maps to mode 0, and a
		// null name throws.
		if (in.equalsIgnoreCase("UTF-32"))
			ret = 1;
		else if (in.equalsIgnoreCase("UTF-16"))
			ret = 2;
		else if (in.equalsIgnoreCase("UTF-8"))
			ret = 3;
		return ret;
	}

	/**
	 * Reads an external text file into a Vector. A null character set converts
	 * all characters with 8 Bit.
	 * 
	 * @param name
	 *            String: the path of the file to be read
	 * @param charset
	 *            String: null, "UTF-8", "UTF-16", "UTF-32"
	 * @param resource
	 *            boolean: true if the resource can be loaded with
	 *            ClassLoader.getSystemResourceAsStream(name)
	 * 
	 */
	public Vector loadTextFile(String name, String charset, boolean resource) {
		InputStream is = null;
		int type;
		if (resource) {
			// Resource names are prefixed with the system directory from GetSystemPath.
			String pt = new GetSystemPath().getSystemDir() + name;
			is = ClassLoader.getSystemResourceAsStream(pt);
		} else {
			try {
				is = new FileInputStream(new File(name));
			} catch (Exception e) {
			}
		}
		// An unopenable file or missing resource leaves is null, and the method returns null.
		Vector res = null;
		if (is != null) {
			if (charset == null) {
				is = new BufferedInputStream(is);
				type = identifyMarked(is);
			} else
				type = identifyCharset(charset);
			res = loadTextFile(is, type);
		}
		return res;
	}

	public static Vector loadTextFile(InputStream fis, int mode) {
		InputStreamReader isr = null;
		String res0;
		BufferedReader br = null;
		if (fis == null)
			return null;
		isr = null;
		// Every line is kept, empty and '#' lines included; a read or decode error returns null
		// instead of a partial list.
		Vector res = new Vector();
		try {
			isr = getStreamReader(fis, mode);
			br = new BufferedReader(isr);
			while ((res0 = br.readLine()) != null) {
				res.addElement(res0);
			}
			br.close();
			return res;
		} catch (java.io.UnsupportedEncodingException ux) {
			System.out.println("loadTextFile " + ux);
			return null;
		} catch (IOException e) {
			System.out.println("loadTextFile " + e);
			return null;
		}
	}

	public static boolean loadTextArray(InputStream fis, int mode,
			String result[], char sep) throws SyntaxErrorException {
		String res0 = "";
		BufferedReader br = null;
		if (fis == null)
			return false;
		InputStreamReader isr = null;
		int line = 0;
		String sLine = "";
		try {
			isr = getStreamReader(fis, mode);
			br = new BufferedReader(isr);
			while ((res0 = br.readLine()) != null) {
				line++;
				sLine = res0;
				// Lines starting with '#' and lines of zero or one character are skipped without
				// any checks.
				boolean valid = true;
				valid &= !res0.startsWith("#");
				valid &= res0.length() > 1;
				if (valid) {
					int q = res0.indexOf(sep);
					int ii;
					if (q >= 0) {
						ii = res0.length();
						String res1 = res0.substring(q + 1, ii);
						res0 = res0.substring(0, q);
						// The text before sep must be a decimal index; anything else raises
						// NumberFormatException, which is rethrown below as a SyntaxErrorException
						// for this line.
						int index = Integer.parseInt(res0);
						// A tab ends the value, and only when there is no tab does '#' end it; the
						// value is not trimmed. Example with sep ':': "12:Open file\t# menu"
						// stores "Open file" in result[12].
						q = res1.indexOf('\t');
						if (q != -1)
							res1 = res1.substring(0, q);
						else if ((q = res1.indexOf('#')) != -1)
							res1 = res1.substring(0, q);
						// Indexes at or past result.length are ignored; a negative index throws
						// ArrayIndexOutOfBoundsException.
						if (index < result.length)
							result[index] = res1;
					} else {
						// For the first line it is no problem, we assume an language param file.
						if (line > 1) {
							System.out.println("ReadText Error! valid=" + valid
									+ " q=" + q + " sep=" + sep + " res0=|"
									+ res0 + "| res0.length()=" + res0.length());
							throw new SyntaxErrorException("", line, sLine);
						}
					}
				}
			}
			br.close();
		} catch (NumberFormatException ne) {
			throw new SyntaxErrorException("", line, sLine);
		} catch (java.io.UnsupportedEncodingException ux) {
			System.out.println("LoadTextArray: " + ux);
		} catch (IOException e) {
			System.out.println("LoadTextArray: " + e);
		} finally {
			// The input stream is closed in every case, including after a syntax error.
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		// I/O and encoding errors are only printed, so true is returned even when the file was
		// read only in part.
		return true;
	}

	/**
	 * Read one line from the active file, OEM or ANSI characters
	 */
	public String readLine(DataInputStream dis, char trenn) {
		char ch = ' ';
		char chr[] = new char[2048];
		String resstr = null;
		int i = 0;

		try {
			// Each byte is widened to a char by itself, so only single-byte text reads correctly;
			// '\r' is dropped.
			while ((ch = (char) dis.readByte()) != trenn) {
				if (ch != '\r') {
					chr[i++] = ch;
					// At 2048 characters the line is abandoned and null is returned, with the rest
					// of the line left in the stream.
					if (i >= 2048) {
						System.out.println("ReadLine :Line is too long !");
						return resstr;
					}
				}
			}
			resstr = new String(chr, 0, i);
		} catch (EOFException e) {
			// At end of stream a partial line is returned, but an empty one gives null.
			if (i != 0)
				resstr = new String(chr, 0, i);
		} catch (IOException e) {
			System.out.println("Read IOException: " + e);
		}
		return resstr;
	}

	private String readToken(DataInputStream dis, char trenn) {
		char ch = ' ';
		char chr[] = new char[2048];
		String resstr = null;
		boolean flag = false;
		int i = 0;

		try {
			// Read first unusable characters.
			ch = (char) dis.readByte(); // Read first character.
			while (ch == '\r') {
				ch = (char) dis.readByte();
			} // Skip carriage returns.
			while (ch == '#' || ch == '\n') { // Skip comments or newlines.
				if (ch == '#') {
					while (ch != '\n') {
						ch = (char) dis.readByte();
					}
				}
				ch = (char) dis.readByte();
				while (ch == '\r') {
					ch = (char) dis.readByte();
				}
			}

			// Begin with real token.
			i = 0;
			// The first character was already read above, so flag delays the next read by one
			// pass.
			while (ch != trenn && ch != '#') {
				if (flag == true) {
					ch = (char) dis.readByte();
					while (ch == '\r') {
						ch = (char) dis.readByte();
					}
				} else
					flag = true;

				if (ch != trenn && ch != '#') {
					// Tabs inside a token are dropped.
					if (ch != '\t') {
						chr[i++] = ch;
						if (i >= 2048) {
							System.out.println("Token :Line is too long !");
							return resstr;
						}
					}
				} else if (ch == '#') {
					// A '#' ends the token and consumes the rest of that line, newline included.
					while (ch != '\n') {
						ch = (char) dis.readByte();
						while (ch == '\r') {
							ch = (char) dis.readByte();
						}
					}
				}
			}

			// An empty token is reported and returned as null.
			if (i != 0) {
				resstr = new String(chr, 0, i);
			} else {
				resstr = null;
				System.out.println("Token :Leerer String !");
			}
		} catch (EOFException e) {
			if (i != 0)
				resstr = new String(chr, 0, i);
		} catch (IOException e) {
			System.out.println("Readtoken IOException: " + e);
		}
		return resstr;
	}

	/**
	 * One additional feature is to support the identifier # to comment out some
	 * entries
	 */
	public static boolean loadLanguageFile(boolean appletMode, String pth,
			String name, String charset, String result[])
			throws SyntaxErrorException {
		String pt;
		String path = null;
		// A null pth falls back to the system directory.
		if (pth == null)
			path = new GetSystemPath().getSystemDir();
		else
			path = pth;

		pt = path + name;
		InputStream is = null;
		try {
			// In applet mode the file is looked up as a system resource; otherwise it is opened
			// from disk.
			if (appletMode)
				is = ClassLoader.getSystemResourceAsStream(pt);
			else
				is = new FileInputStream(new File(pt));

			int type = 0;
			if (charset == null) {
				if (is != null)
					is = new BufferedInputStream(is);
				// If the resource was not found, is is still null here: identifyMarked returns -1,
				// and loadTextArray returns false for the null stream.
				type = identifyMarked(is);
			} else
				type = identifyCharset(charset);
			// Language files use ':' as the separator, for example "3:Cancel".
			if (loadTextArray(is, type, result, ':'))
				return true;
			else {
				System.out
						.println("ReadText can not read language-Text file :"
								+ pt);
				return false;
			}
		} catch (SyntaxErrorException se) {
			// The full path is attached so the caller can report which file failed.
			se.file = pt;
			throw se;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static Vector loadSystemFile(String name, boolean sped) {
		String pt = new GetSystemPath().getSystemDir() + name;
		Vector r = null;
		try {
			InputStream is = ClassLoader.getSystemResourceAsStream(pt);
			// Decodes with the platform default charset; sped only controls '#' line filtering in
			// readTextFile.
			InputStreamReader isr = new InputStreamReader(is);
			r = readTextFile(isr, sped);
			isr.close();
		} catch (Exception ex) {
			// A missing resource or a read error is printed, and null is returned.
			ex.printStackTrace();
		}
		return r;
	}

	public static Vector readTextFile(String path, boolean sped) {
		// sped is forwarded as the UTF8 flag, and comment filtering is switched off.
		return readTextFile(path, false, sped);
	}

	/**
	 * Read a text file and return all or comment out lines as Vector.
	 */
	public static Vector readTextFile(String path, boolean speed,
			boolean UTF8) {
		File fd = new File(path);
		if (!fd.exists()) {
			System.out.println("ReadText.readTextFile() : Log file:" + path
					+ "  does not exist !");
			return null;
		}
		try {
			// Decoding is chosen by EnvironmentObject from the UTF8 flag.
			InputStreamReader isr = EnvironmentObject.getInputStream(fd, UTF8);
			return readTextFile(isr, speed);
		} catch (Exception ex) {
			return null;
		}
	}

	public static Vector readTextFile(Reader re, boolean speed) {
		String res0;
		BufferedReader br = null;
		br = new BufferedReader(re);
		Vector res = new Vector();
		try {
			while ((res0 = br.readLine()) != null) {
				// With speed true, lines starting with '#' are dropped; all others, empty ones
				// included, are kept.
				if (speed) {
					if (!res0.startsWith("#"))
						res.addElement(res0);
				} else
					res.addElement(res0);
			}
			br.close();
		} catch (IOException e) {
			System.out.println("ReadText.readTextFile(): catched " + e);
			return null;
		}
		return res;
	}

	/**
	 * Separates key,value information, if contained in a string and trims the
	 * output. default separator is '='!
	 */
	public static String[] getKey(String line) {
		return getKey(line, '=');
	}

	public static String[] getKey(String line, int sep) {
		// Splits at the first sep only, so "a=b=c" gives {"a", "b=c"}; returns null when sep is
		// absent.
		int q = line.indexOf(sep);
		String pair[] = null;
		if (q >= 0) {
			pair = new String[2];
			pair[0] = line.substring(0, q).trim();
			pair[1] = line.substring(q + 1, line.length()).trim();
		}
		return pair;
	}

	/**
	 * Replaces the separator characters by '&', skipping repeated ones.
	 * 
	 */
	public static String removeMultipleChars(String in, int sep) {
		String res = "";
		// Each run of separators becomes one '&', leading ones vanish and a trailing one remains.
		// Example with ',': ",a,,b," gives "a&b&".
		int index = in.indexOf(sep);
		while (index >= 0) {
			if (index > 0) {
				res += in.substring(0, index) + "&";
				in = in.substring(index + 1, in.length());
				index = in.indexOf(sep);
			}
			if (index == 0) {
				in = in.substring(index + 1, in.length());
				index = in.indexOf(sep);
			}
		}
		if (in.length() > 0)
			res += in;
		return res;
	}

	public static String[] getSeparatedValues(String line, char sepchar[]) {
		// All given separators are first mapped to '&', so an '&' already in line also splits, and
		// runs collapse to one separator.
		for (int n = 0; n < sepchar.length; n++)
			line = line.replace(sepchar[n], '&');
		line = removeMultipleChars(line, '&');
		return getSeparatedValues(line, '&');
	}

	public static String[] getSeparatedValues(String line, int sepchar) {
		Vector res = new Vector();
		// Splits at every sepchar and trims each part; consecutive separators give empty strings,
		// and a trailing separator adds none. Example with ',': "a, b,,c," gives {"a", "b", "",
		// "c"}.
		int index = line.indexOf(sepchar);
		while (index >= 0) {
			res.addElement(line.substring(0, index).trim());
			line = line.substring(index + 1, line.length());
			index = line.indexOf(sepchar);
		}
		if (line.length() > 0)
			res.addElement(line.trim());
		String t[] = new String[res.size()];
		res.toArray(t);
		return t;
	}

	/**
	 * The option mass out a search char at the end, if no more expect other
	 * substring token. This allows to trim the strings and separate them right
	 * at the char sepchar.
	 */
	public static String[] getSeparatedValues(String line, int sepchar,
			boolean mass_out) {
		int index;
		Vector res = new Vector();
		index = line.indexOf(sepchar);
		while (index >= 0) {
			res.addElement(line.substring(0, index).trim());
			line = line.substring(index + 1, line.length());
			if (line.length() > 0) {
				// With mass_out a run of separators counts as one, so "a,,b" gives {"a", "b"};
				// without it each extra separator adds an empty string, giving {"a", "", "b"}.
				if (mass_out) {
					char c = line.charAt(0);
					while (c == sepchar) {
						line = line.substring(1, line.length());
						if (line.length() > 0)
							c = line.charAt(0);
						else
							c = 0;
					}
				} else {
					char c = line.charAt(0);
					while (c == sepchar) {
						res.addElement("");
						line = line.substring(1, line.length());
						if (line.length() > 0)
							c = line.charAt(0);
						else
							c = 0;
					}
				}
			}
			index = line.indexOf(sepchar);
		}
		if (line.length() > 0)
			res.addElement(line.trim());
		String t[] = new String[res.size()];
		res.toArray(t);
		return t;
	}
}
