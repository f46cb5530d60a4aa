/*
 * Plain stand-in for the plate washer (a device, not rebuilt): a Modbus TCP server on port 502, the
 * port that ViaNord/modbus/MReader connects to at WasherIp. It answers the requests MReader sends
 * (read holding/input registers 3 and 4, write single register 6) from registers held in memory,
 * and runs one plate at a time through the registers that ViaNord/asahiwasher/AsahiWasher reads:
 *   22 = program (not 0) while idle: the plate is called; after the load time it is taken in:
 *        0 = its plate id (1, 2, ...: busy); after the load time again 5 = plate id (loading done)
 *    5 is cleared once 22 is 0 again, and washing starts
 *   after the wash time 0 is cleared and 10 = plate id (unloaded), once 10 is free (0)
 *   10 is cleared when 30 (unload place occupied) goes from 1 back to 0
 *    2 = 1 when the plate list changed (the line "list" on standard input); cleared when 23 is set
 * Start: WasherStandIn [washSeconds] (default 10; the load time is 2 s).
 */
package devices.washer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class WasherStandIn extends Thread {
	public static final int PORT = 502;
	static final int REG_BUSY = 0, REG_PLATELIST = 2, REG_LOADED = 5, REG_UNLOADED = 10, REG_CHANNEL = 22,
			REG_PLATELIST_RESET = 23, REG_UNLOAD_OCCUPIED = 30;

	private final int[] regs = new int[64];
	private final ServerSocket server;
	private final long loadMillis, washMillis;

	private enum Phase {
		IDLE, CALLED, TAKING, LOADED, WASHING
	}

	private Phase phase = Phase.IDLE;
	private int plates = 0, plateId = 0, lastOccupied = 0;
	private long since;

	public WasherStandIn(int port, long loadMillis, long washMillis) throws IOException {
		super("WasherStandIn");
		setDaemon(true);
		server = new ServerSocket(port);
		this.loadMillis = loadMillis;
		this.washMillis = washMillis;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		long wash = args.length > 0 ? Long.parseLong(args[0]) * 1000 : 10000;
		WasherStandIn w = new WasherStandIn(PORT, 2000, wash);
		w.start();
		System.out.println("Washer stand-in on Modbus TCP port " + PORT + ", wash time " + wash + " ms");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			if (line.trim().equals("list"))
				w.setRegister(REG_PLATELIST, 1);
		w.join(); // without standard input the stand-in runs on
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s), "WasherStandIn client").start();
			} catch (IOException ex) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	/** One request after the other: MBAP header (id, protocol, length, unit), then function and data. */
	private void serve(Socket s) {
		try (Socket sock = s) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			while (true) {
				int id = in.readUnsignedShort(), protocol = in.readUnsignedShort(), length = in.readUnsignedShort();
				int unit = in.readUnsignedByte(), function = in.readUnsignedByte();
				if (length != 6)
					return; // every request MReader sends has function, address and count or value
				byte[] data = new byte[4];
				in.readFully(data);
				int address = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF), value = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
				byte[] answer;
				synchronized (this) {
					if ((function == 3 || function == 4) && address + value <= regs.length) {
						step();
						answer = new byte[2 + 2 * value];
						answer[1] = (byte) (2 * value);
						for (int i = 0; i < value; i++) {
							answer[2 + 2 * i] = (byte) (regs[address + i] >> 8);
							answer[3 + 2 * i] = (byte) regs[address + i];
						}
					} else if (function == 6 && address < regs.length) {
						answer = new byte[5];
						System.arraycopy(data, 0, answer, 1, 4);
						setRegister(address, value);
					} else {
						// exception answer: 1 = unknown function, 2 = address out of range
						answer = new byte[] { 0, (byte) (function == 3 || function == 4 || function == 6 ? 2 : 1) };
						function |= 0x80;
					}
					answer[0] = (byte) function;
				}
				out.writeShort(id);
				out.writeShort(protocol);
				out.writeShort(answer.length + 1);
				out.writeByte(unit);
				out.write(answer);
				out.flush();
			}
		} catch (IOException ex) {
			// the client went away
		}
	}

	synchronized void setRegister(int address, int value) {
		regs[address] = value;
		if (address == REG_PLATELIST_RESET && value != 0)
			regs[REG_PLATELIST] = 0;
		if (address == REG_UNLOAD_OCCUPIED) {
			if (lastOccupied != 0 && value == 0)
				regs[REG_UNLOADED] = 0;
			lastOccupied = value;
		}
	}

	/**
	 * Moves the plate on by the registers and the time passed, at most one step before each read, so
	 * the client reads every step.
	 */
	private void step() {
		long now = System.currentTimeMillis();
		if (phase == Phase.IDLE && regs[REG_CHANNEL] != 0) {
			plateId = ++plates;
			next(Phase.CALLED, now, "called, program " + regs[REG_CHANNEL]);
		} else if (phase == Phase.CALLED && now - since >= loadMillis) {
			regs[REG_BUSY] = plateId;
			next(Phase.TAKING, now, "taken in");
		} else if (phase == Phase.TAKING && now - since >= loadMillis) {
			regs[REG_LOADED] = plateId;
			next(Phase.LOADED, now, "loaded");
		} else if (phase == Phase.LOADED && regs[REG_CHANNEL] == 0) {
			regs[REG_LOADED] = 0;
			next(Phase.WASHING, now, "washing");
		} else if (phase == Phase.WASHING && now - since >= washMillis && regs[REG_UNLOADED] == 0) {
			regs[REG_BUSY] = 0;
			regs[REG_UNLOADED] = plateId;
			next(Phase.IDLE, now, "washed and unloaded");
		}
	}

	private void next(Phase p, long now, String what) {
		phase = p;
		since = now;
		System.out.println("plate " + plateId + " " + what);
	}
}
