/*
 * Builds and parses Modbus TCP frames: an 8-byte header of identifier, protocol 0, length, unit
 * address and function code, then the data.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

public class ModbusFormat {

	public static final int HEADERLENGTH = 8;
	// Function codes:
	public static final int F_READCOIL = 1;
	public static final int F_READHOLDINGREGISTERS = 3;
	public static final int F_READINPUTREGISTERS = 4;
	public static final int F_WRITESINGLEREGISTER = 6;

	/**
	 * 1-based byte numbers in the frame; the getters subtract 1 to index the ByteArray.
	 */
	public static final int POS_IDENTIFIER_HIGH = 1;
	public static final int POS_IDENTIFIER_LOW = 2;
	public static final int POS_PROTOCOLL_HIGH = 3;
	public static final int POS_PROTOCOLL_LOW = 4;
	public static final int POS_DATALENGTH_HIGH = 5;
	public static final int POS_DATALENGTH_LOW = 6;
	public static final int POS_ADRESS = 7;
	public static final int POS_FUNCTION = 8;
	public static final int POS_RESPONSELENGTH = 9;

	public static byte[] createTelegram(int counter, int function, ByteArray data) {
		ByteArray back = createHeader(counter, function, data.size());
		back.addBytes(data);
		return back.getArray();
	}

	/**
	 * The length field counts address and function bytes plus data, so 4 data bytes give 6 and a
	 * 12-byte frame. The unit address is always 0xFF.
	 */
	public static ByteArray createHeader(int counter, int fcode, int datalength) {
		int len = datalength + 2;

		ByteArray back = new ByteArray(HEADERLENGTH);
		back.addShort(counter);// identifier
		back.addShort(0); // protocoll
		back.addShort(len); // length after this byte
		back.addByte(0xFF);// adress
		back.addByte(fcode);
		return back;
	}

	public static int getIdentifier(ByteArray telegram) {
		return telegram.getUnsingnedShort(0);
	}

	public static int getFunction(ByteArray telegram) {
		return telegram.getUnsingnedByte(POS_FUNCTION - 1);
	}

	public static int getDataLength(ByteArray telegram) {
		return telegram.getUnsingnedShort(POS_DATALENGTH_HIGH - 1) - 2;
	}

	public static ByteArray getData(ByteArray telegram) {

		return telegram.sublist(HEADERLENGTH, telegram.size() - HEADERLENGTH);
	}

	/**
	 * Data after the function code starts with a byte count, so registers = (length - 1) / 2: a
	 * length field of 7 gives 5 data bytes and 2 registers. Used as a 0-based index,
	 * POS_RESPONSELENGTH points just past the byte count.
	 */
	public static int[] getHoldingRegisterData(ByteArray telegram) {
		int datalength = getDataLength(telegram);
		int regcount = (datalength - 1) / 2;
		int[] back = new int[regcount];
		for (int i = 0; i < regcount; i++) {
			int index = POS_RESPONSELENGTH + i * 2;
			back[i] = telegram.getUnsingnedShort(index);
		}
		return back;
	}

	/**
	 * Returns each data byte after the byte count as one value, not split into bits.
	 */
	public static int[] getCoilData(ByteArray telegram) {
		int datalength = getDataLength(telegram);
		int count = datalength - 1;
		int[] back = new int[count];
		for (int i = 0; i < count; i++) {
			int index = POS_RESPONSELENGTH + i;
			back[i] = telegram.getUnsingnedByte(index);
		}
		return back;
	}

}
