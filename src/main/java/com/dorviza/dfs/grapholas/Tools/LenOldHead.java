/*
 * Reads the fixed 256-byte header at the start of a .len file and exposes its fields. The
 * constructor resolves the folder through NetTbl.toLocalPath and reads the bytes. It checks byte
 * 56 to decide whether every 4-byte word must be reversed, then reads the words in order as
 * big-endian ints and floats. A missing file, a short read or an unknown byteorder value sets
 * error, so callers check getError before trusting the fields.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class LenOldHead {
	public boolean error;
	public boolean isFtp=false;

	/*
	 * bistatypes
	 */
	public final int BSL_BOMAGIC = 0x12345678;
	/**
	 * Each of these values reversed byte for byte gives the other of its pair, e.g. BSL_BOMAGIC
	 * and BSL_BOORDER.
	 */
	public final int BSL_BOORDER = 0x78563412;
	public final int BSL_LENXBOMAGIC = 0x87654321;
	public final int BSL_LENXBOORDER = 0x21436587;

	public int nlines;
	public float advance;
	public float xsize;
	public float ysize;
	public int type;
	public int ydots;
	public int flags;
	public float yres;
	public int byteorder;
	public int infooff;
	public int ninfo;
	/**
	 * True when the header words had to be reversed before reading.
	 */
	public boolean pc_byteorder;

	/**
	 * Splits path into folder and file name at its last separator.
	 */
	public LenOldHead(String path, Vector tbl) {
		this(path, null, tbl);
	}

	public LenOldHead(String sPath, String file, Vector tbl) {

		// Example: "data/fonts/a.len" gives folder "data/fonts" and file "a.len", while a name
		// with no separator gives folder "". Since replace keeps the length, n is also a valid
		// index into the original string.
		if (file == null) {
			String tmp = sPath.replace(File.separatorChar, '/');
			int n = tmp.lastIndexOf("/");
			if (n >= 0) {
				tmp = sPath.substring(n + 1, sPath.length());
				sPath = sPath.substring(0, n);
			}
			else {
				tmp = sPath;
				sPath = "";
			}
			file = tmp;
		}
		error = false;
		byte[] headder = new byte[256];
		DataInputStream dis = null;
		isFtp=false;
		new NetTbl();
		// A null result from toLocalPath ends construction with error set.
		sPath=NetTbl.toLocalPath(sPath);
		if(sPath==null){
			error=true;
			return;
		}
		File da = new File(sPath, file);
		if(da.exists()){
			try{
				dis = new DataInputStream(new FileInputStream(da));
			}catch(FileNotFoundException e){
				System.out.println("LenOldHead: "+e);
				error=true;
				return;
			}
		}else{
			error=true;
			return;
		}
		try {

			int n;
			// A single read must fill all 256 bytes; a shorter result, e.g. from a file under 256
			// bytes, counts as an error.
			n = dis.read(headder);
			if (n != 256) {
				throw new IOException();
			}
			dis.close();
		}
		catch (IOException ex) {
			System.out.println("LenOldHead: " + ex);
			try { dis.close(); } catch (IOException e2) { }
			error = true;
			return;
		}

		try {
			int n;
			Byte b = new Byte(headder[56]);
			n = b.intValue();
			pc_byteorder = true;
			// Byte 56 is the first byte of the byteorder field. When it is 0x12 or 0x87 the words are
			// already in DataInputStream's big-endian order; otherwise each 4-byte word is
			// reversed first.
			if (n == 0x12 || (n & 0xff) == 0x87) {
				pc_byteorder = false;
				dis = new DataInputStream(new ByteArrayInputStream(headder));
			}
			else {
				// On this branch pc_byteorder stays true.
				headder = swapBytes(headder);
			}
		}
		catch (ArrayIndexOutOfBoundsException ae) {
			ae.printStackTrace();
			error = true;
			return;
		}

		//reading headder content !
		try {
			// Fields are read in file order, four bytes each: nlines at offset 0 through yres at
			// 52, then byteorder at 56, infooff at 60 and ninfo at 64. The values read into tmp
			// and t only advance the position.
			dis = new DataInputStream(new ByteArrayInputStream(headder));
			nlines = dis.readInt();
			advance = dis.readFloat();
			xsize = dis.readFloat();
			ysize = dis.readFloat();
			type = dis.readInt();
			ydots = dis.readInt();
			float tmp = dis.readFloat();//font firstchar
			flags = dis.readInt();//fontx linespeed
			tmp = dis.readFloat();//max diff
			tmp = dis.readFloat();//separation
			//xvalue
			int t = dis.readInt();
			//xypoint
			t = dis.readInt();
			//contrastcutoff
			//inverseflag
			tmp = dis.readFloat();
			yres = dis.readFloat();
			byteorder = dis.readInt();
			infooff = dis.readInt();
			ninfo = dis.readInt();
			dis.close();
		}
		catch (IOException e) {
			System.out.println("LenOldHead: " + e);
			error = true;
			return;
		}
		// Only these four byteorder values are accepted; any other marks the header invalid,
		// though the fields read above keep their values.
		if (byteorder != BSL_BOMAGIC && byteorder != BSL_BOORDER && byteorder != BSL_LENXBOMAGIC
				&& byteorder != BSL_LENXBOORDER) {
			error = true;
		}
	}

	/**
	 * Prints bytes 56 to 60 of the header as signed decimal and as unsigned hex.
	 */
	private void printHeadder(byte[] headder) {
		for (int n = 0; n < headder.length; n++) {
			if (n > 55 && n < 61) {
				System.out.print("n:" + n + " " + headder[n] + "=" + Integer.toHexString(new Byte(headder[n]).intValue() & 0xff)
				+ ", ");
			}
		}
		System.out.println("Done--------");
	}

	/**
	 * Reverses each 4-byte group in place and returns the same array; e.g. bytes 01 02 03 04
	 * become 04 03 02 01. The length must be a multiple of 4, as 256 is, or the last group throws.
	 */
	public byte[] swapBytes(byte[] headder) {
		for (int n = 0; n < headder.length; n += 4) {
			byte tmp = headder[n];
			headder[n] = headder[n + 3];
			headder[n + 3] = tmp;
			tmp = headder[n + 1];
			headder[n + 1] = headder[n + 2];
			headder[n + 2] = tmp;
		}

		return headder;
	}

	public boolean getError() {
		return error;
	}

	public double getXsize() {
		return xsize;
	}

	public double getYsize() {
		return ysize;
	}

	public double getAdvance() {
		return advance;
	}

	public double getYres() {
		return yres;
	}

	public int getFlag() {
		return flags;
	}

	public int getType() {
		return type;
	}

	public int getNLines() {
		return nlines;
	}

	public int getYDots() {
		return ydots;
	}

	public boolean isPcOrdering() {
		return pc_byteorder;
	}
}
