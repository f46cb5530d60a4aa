package com.dorviza.dfs.grapholas.ViaNord.modbus;

/**
 * One Modbus/TCP request and, once it has arrived, its answer. A connect telegram is never sent;
 * it only tells listeners that the connection came up or went down.
 */
public class Telegram {
	public enum TYPE {
		CONNECT, READHOLDINGREGISTERS, READINPUTREGISTERS, WRITEHOLDINGREGISTER
	}

	private final TYPE Type;
	private final int Address; // first register
	private final int Value; // register count for reads, the value for a write
	private boolean Connected = false;
	private ByteArray Data = null; // the answer telegram, header included

	private Telegram(TYPE type, int address, int value) {
		Type = type;
		Address = address;
		Value = value;
	}

	public static Telegram createConnectTelegram(boolean connected) {
		Telegram t = new Telegram(TYPE.CONNECT, 0, 0);
		t.Connected = connected;
		return t;
	}

	public static Telegram createReadHoldingTelegram(int start, int count) {
		return new Telegram(TYPE.READHOLDINGREGISTERS, start, count);
	}

	public static Telegram createReadInputTelegram(int start, int count) {
		return new Telegram(TYPE.READINPUTREGISTERS, start, count);
	}

	public static Telegram createWriteHoldingTelegram(int address, int value) {
		return new Telegram(TYPE.WRITEHOLDINGREGISTER, address, value);
	}

	public TYPE getType() {
		return Type;
	}

	public boolean isConnected() {
		return Connected;
	}

	/**
	 * The request as sent: header with the identifier counter, then address and count (or value),
	 * each as a 16 bit word. Reading 10 registers from 0 with counter 7 gives 00 07 00 00 00 06 FF
	 * 03 00 00 00 0A.
	 */
	public byte[] getTelegramBytes(int counter) {
		ByteArray data = new ByteArray(4);
		data.addShort(Address);
		data.addShort(Value);
		return ModbusFormat.createTelegram(counter, getFunction(), data);
	}

	private int getFunction() {
		switch (Type) {
		case READHOLDINGREGISTERS:
			return ModbusFormat.F_READHOLDINGREGISTERS;
		case READINPUTREGISTERS:
			return ModbusFormat.F_READINPUTREGISTERS;
		case WRITEHOLDINGREGISTER:
			return ModbusFormat.F_WRITESINGLEREGISTER;
		default:
			return 0;
		}
	}

	/**
	 * Keeps a copy, because the reader reuses its buffer for the next answer.
	 */
	public void setData(ByteArray data) {
		Data = new ByteArray(data);
	}

	/**
	 * The registers of the answer, numbered from the requested start address. Without an answer,
	 * or for an exception answer (function with bit 0x80), the list is empty.
	 */
	public RegisterList getRegisterData() {
		RegisterList back = new RegisterList();
		if (Data == null || ModbusFormat.getFunction(Data) != getFunction())
			return back;
		int[] values = ModbusFormat.getHoldingRegisterData(Data);
		for (int i = 0; i < values.length; i++) {
			back.add(new Register(Address + i, values[i]));
		}
		return back;
	}

	@Override
	public String toString() {
		return String.format("%s %s address=%d value=%d", getClass().getSimpleName(), Type, Address, Value);
	}
}
