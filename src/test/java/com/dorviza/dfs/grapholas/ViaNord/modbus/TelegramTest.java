package com.dorviza.dfs.grapholas.ViaNord.modbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The washer's registers are polled with read telegrams; the answer comes back as a register list.
 */
public class TelegramTest {

	private static ByteArray bytes(int... values) {
		ByteArray back = new ByteArray(values.length);
		for (int v : values)
			back.addByte(v);
		return back;
	}

	@Test
	public void readHoldingRegistersRequestAndAnswer() {
		Telegram t = Telegram.createReadHoldingTelegram(20, 3);

		// identifier 7, protocol 0, length 6, unit 0xFF, function 3, start 20, count 3
		assertArrayEquals(new byte[] { 0, 7, 0, 0, 0, 6, (byte) 0xFF, 3, 0, 20, 0, 3 }, t.getTelegramBytes(7));

		// answer: length 9 = unit, function, byte count 6 and three registers 1, 0x0102, 0xFFFF
		t.setData(bytes(0, 7, 0, 0, 0, 9, 0xFF, 3, 6, 0, 1, 1, 2, 0xFF, 0xFF));
		RegisterList r = t.getRegisterData();

		assertEquals("[20]=1,[21]=258,[22]=65535,", r.toString());
	}

	@Test
	public void writeSingleRegisterCarriesAddressAndValue() {
		assertArrayEquals(new byte[] { 0, 1, 0, 0, 0, 6, (byte) 0xFF, 6, 0, 23, 1, 0 },
				Telegram.createWriteHoldingTelegram(23, 256).getTelegramBytes(1));
	}

	@Test
	public void anExceptionAnswerGivesNoRegisters() {
		Telegram t = Telegram.createReadHoldingTelegram(20, 3);

		// function 3 with the error bit, exception code 2
		t.setData(bytes(0, 7, 0, 0, 0, 3, 0xFF, 0x83, 2));

		assertTrue(t.getRegisterData().isEmpty());
	}
}
