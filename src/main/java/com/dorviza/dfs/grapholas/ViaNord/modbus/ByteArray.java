/*
 * Growable byte list used to build and parse Modbus frames, writing and reading 16-bit values
 * big-endian, high byte first.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

import java.util.ArrayList;

/**
 * ArrayList of bytes with some special functions
 *
 */
public class ByteArray extends ArrayList<Byte> {

	private static final long serialVersionUID = 5012126178700050832L;

	public ByteArray(int initialCapacity) {
		super(initialCapacity);
	}

	public ByteArray(ByteArray array) {
		super(array);
	}

	public void addBytes(ByteArray bytes) {
		for (byte b : bytes)
			add(b);
	}

	/**
	 * Keeps only the low 16 bits: 0x1234 adds 0x12 then 0x34.
	 */
	public void addShort(int data) {
		add((byte) ((data >> 8) & (0xFF)));
		add((byte) (data & (0xFF)));
	}

	public void addByte(int data) {
		add((byte) (data & (0xFF)));
	}

	public void addByte(short data) {
		add((byte) (data & (0xFF)));
	}

	public byte[] getArray() {
		byte[] back = new byte[size()];
		for (int i = 0; i < size(); i++)
			back[i] = get(i);
		return back;
	}

	/**
	 * Copies count bytes from start; a range past the end throws from get.
	 */
	public ByteArray sublist(int start, int count) {
		ByteArray sub = new ByteArray(count);
		for (int i = 0; i < count; i++) {
			sub.add(get(start + i));
		}
		return sub;
	}

	/**
	 * Bytes 0x01, 0xF4 read as 500.
	 */
	public int getUnsingnedShort(int index) {
		int back = (get(index) & (0xFF)) << 8;
		back += get(index + 1) & (0xFF);
		return back;
	}

	public int getUnsingnedByte(int index) {
		return get(index) & (0xFF);
	}

	/**
	 * Prints each byte unsigned as three digits, comma separated: bytes -1 and 5 give "255,005".
	 */
	public static String format(byte[] array) {
		StringBuilder sb = new StringBuilder(50);
		for (byte b : array)
			sb.append(String.format("%03d,", b & 0xFF));
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	@Override
	public String toString() {
		return format(getArray());
	}

}
