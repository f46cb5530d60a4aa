/*
 * Runs a Modbus TCP client on a daemon thread: run reconnects every two seconds, and ReadPort
 * reads the socket byte by byte and cuts frames by their length field. Requests are queued only
 * while connected, and a Sender timer sends the next one every 50 ms only when no reply is
 * pending. Each reply is attached to the pending telegram and passed to the listeners. A Heartbeat
 * timer disconnects when a pending request stays unanswered too long, and connection changes reach
 * listeners as connect telegrams.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MReader extends Thread {
	private static final int TRANSMITRATE = 50; // time to send next entry from
												// the sendlist in ms
	private static final int CONNECTTIMEOUT = 2030;
	private final int ANSWERTIMEOUT; // waiting time in [ms] for the answer to
										// an earlier send register

	private static final int PORT = 502;

	private volatile boolean Connected = false;
	private boolean Reading = true;

	private final String NetAdress;
	private boolean Debug = false;

	private OutputStream Out;
	private volatile long LastSendTime;
	private Socket Sock;
	private volatile int TelegramCounter = 0;

	private final Timer Heartbeat;
	private final Timer Sender;
	private final String ConnectionName;

	/**
	 * Cleared on disconnect and whenever it grows past 1000 entries.
	 */
	ConcurrentLinkedQueue<Telegram> SendList = new ConcurrentLinkedQueue<>();
	CopyOnWriteArrayList<ModBusListener> Listeners = new CopyOnWriteArrayList<>();

	/**
	 * Request sent and awaiting its reply; while it is non-null the Sender sends nothing, so at
	 * most one request is in flight.
	 */
	private Telegram T = null; // last sendtelegram
	private final Lock Tlock = new ReentrantLock();

	/**
	 * timeout must be at least 10, because the heartbeat period is timeout / 10 and Timer rejects
	 * a period of 0. Example: timeout 500 checks every 50 ms after a first delay of 1000 ms.
	 */
	public MReader(String adresse, boolean debug, int timeout) {
		super("MReader");
		NetAdress = adresse;
		Debug = debug;
		ANSWERTIMEOUT = timeout;
		ConnectionName = String.format("%s:%d", NetAdress, PORT);
		setDaemon(true);
		Heartbeat = new Timer();
		Heartbeat.schedule(new TimerTask() {
			private long Answertime;

			@Override
			public void run() {
				Answertime = System.currentTimeMillis() - LastSendTime;
				if (Connected && getT() != null && Answertime > ANSWERTIMEOUT) {
					Logger.getLogger(MReader.class.getName()).log(Level.WARNING,
							"MReader no answer after " + Answertime + "ms");
					setConnected(false);
				}
			}
		}, timeout * 2, ANSWERTIMEOUT / 10);
		Sender = new Timer();
		Sender.schedule(new TimerTask() {
			@Override
			public void run() {
				Tlock.lock();
				try {
					if (T == null)
						T = sendNextTelegram();

				} finally {
					Tlock.unlock();
				}
			}
		}, 0, TRANSMITRATE);
	}

	private void setT(Telegram t) {
		Tlock.lock();
		try {
			T = t;
		} finally {
			Tlock.unlock();
		}
	}

	public Telegram getT() {
		Telegram back = null;
		Tlock.lock();
		try {
			back = T;
		} finally {
			Tlock.unlock();
		}
		return back;
	}

	/**
	 * Attaches the frame to the pending request and clears it, freeing the Sender; a frame with
	 * nothing pending is dropped.
	 */
	private void publishT(ByteArray data) {
		Tlock.lock();
		try {
			if (T != null) {
				T.setData(data);
				publishTelegram(T);
				T = null;
			}
		} finally {
			Tlock.unlock();
		}
	}

	private void setConnected(boolean connected) {
		// Tlock is taken before the monitor, in the same order as the Sender timer.
		Tlock.lock();
		try {
			synchronized (this) {
				if (connected != Connected) {
					Connected = connected;
					Telegram t = Telegram.createConnectTelegram(connected);
					publishTelegram(t);
					if (!connected)
						closeConnection();
				}
			}
		} finally {
			Tlock.unlock();
		}
	}

	/**
	 * Runs inside setConnected while Tlock is held; the lock is reentrant, so setT does not block.
	 * Close errors are ignored.
	 */
	private synchronized void closeConnection() {
		try {
			if (Sock != null)
				Sock.close();
			Sock = null;
			if (Out != null)
				Out.close();
			Out = null;
			SendList.clear();
			setT(null);
		} catch (IOException ex) {
		}
		Logger.getLogger(MReader.class.getName()).log(Level.INFO, "Connection closed " + ConnectionName);
	}

	/**
	 * Closing the socket also ends a read blocked in ReadPort, after which run sees Reading false
	 * and stops.
	 */
	public void halt() {
		Reading = false;
		Sender.cancel();
		Heartbeat.cancel();
		setConnected(false);

	}

	public boolean isConnected() {
		return Connected;
	}

	@Override
	public void run() {
		while (Reading) {
			ReadPort();
			Wait(2000L);
		}
	}

	private void ReadPort() {
		ByteArray data = new ByteArray(20);
		int telegramsize = 0;
		int datalength = 0;
		try {
			InetAddress Adresse = InetAddress.getByName(NetAdress);
			Sock = new Socket(Proxy.NO_PROXY);
			Sock.connect(new InetSocketAddress(Adresse, PORT), CONNECTTIMEOUT);
			InputStream in = Sock.getInputStream();
			Out = Sock.getOutputStream();

			Logger.getLogger(MReader.class.getName()).log(Level.INFO, "Connected to " + ConnectionName);
			setConnected(true);
			LastSendTime = System.currentTimeMillis();
			while (Reading) {
				int read = in.read();
				if (read <= -1)
					break; // connection closed
				byte b = (byte) read;

				data.add(b);
				// after reading 6 bytes we know the size
				switch (data.size()) {
				case ModbusFormat.POS_IDENTIFIER_HIGH:
					TelegramCounter = (b & 0xFF) << 8;
					break;
				case ModbusFormat.POS_IDENTIFIER_LOW:
					TelegramCounter += b & 0xFF;
					break;
				case ModbusFormat.POS_DATALENGTH_HIGH:
					datalength = (b & 0xFF) << 8;
					break;
				case ModbusFormat.POS_DATALENGTH_LOW:
					datalength += b & 0xFF;
					// The length field counts the bytes after it, so a field of 5 gives 8 + 5 - 2
					// = 11 bytes in all.
					telegramsize = ModbusFormat.HEADERLENGTH + datalength - 2;
					break;
				}
				// A length below 2 cannot hold the address and function bytes, so reading stops
				// and the finally block disconnects.
				if (data.size() == ModbusFormat.POS_DATALENGTH_LOW && datalength < 2) {
					Logger.getLogger(MReader.class.getName()).log(Level.WARNING,
							"Invalid telegram length " + datalength + " from " + ConnectionName);
					break;
				}
				if (data.size() == telegramsize) {
					// we have a complete telegram
					if (Debug)
						System.out.println("rec:" + data);
					publishT(data);
					data.clear();
				}
			}
		} catch (UnknownHostException ex) {
			Logger.getLogger(MReader.class.getName()).log(Level.INFO, "UnknownHostException " + ConnectionName);
		} catch (IOException ex) {
			Logger.getLogger(MReader.class.getName()).log(Level.INFO, "No connection to " + ConnectionName);
		} finally {
			// Reached on end of stream, on errors and after an invalid length, so every exit
			// reports the disconnect.
			setConnected(false);
		}
	}

	public synchronized void getHoldingRegisters(int start, int count) {
		if (!Connected)
			return;
		SendList.add(Telegram.createReadHoldingTelegram(start, count));
	}

	public synchronized void getInputRegisters(int start, int count) {
		if (!Connected)
			return;
		SendList.add(Telegram.createReadInputTelegram(start, count));
	}

	public synchronized void writeHoldingRegister(Register r) {
		if (!Connected)
			return;
		SendList.add(Telegram.createWriteHoldingTelegram(r.getAddress(), r.getValue()));
	}

	private synchronized Telegram sendNextTelegram() {
		Telegram t = SendList.poll();
		if (t != null) {
			sendOut(t);
			// Checked after polling; on overflow every queued request is discarded.
			if (SendList.size() > 1000) {
				Logger.getLogger(MReader.class.getName()).log(Level.SEVERE, "MReader Sendlist overflow");
				SendList.clear();
			}
		}
		return t;
	}

	/**
	 * With no stream the telegram still counts as sent; a write error disconnects, which also
	 * empties the queue and the pending request.
	 */
	private synchronized boolean sendOut(Telegram t) {
		boolean back = true;
		try {
			if (Out == null)
				return back; // no connection
			byte[] outbytes = t.getTelegramBytes(TelegramCounter);
			Out.write(outbytes);
			LastSendTime = System.currentTimeMillis();
			if (Debug)
				System.out.println("snd:" + ByteArray.format(outbytes));
		} catch (IOException ex) {
			back = false;
			setConnected(false);
			Logger.getLogger(MReader.class.getName()).log(Level.WARNING, "Sending data failed to " + ConnectionName);
		}
		return back;
	}

	private void publishTelegram(Telegram t) {
		for (ModBusListener l : Listeners) {
			if (l != null)
				l.getModBusTelegram(t);
		}
	}

	public synchronized void addMessageListener(ModBusListener listener) {
		Listeners.add(listener);
	}

	public synchronized void removeMessageListener(ModBusListener listener) {
		Listeners.remove(listener);
	}

	private void Wait(long time) {
		try {
			sleep(time);
		} catch (InterruptedException ex) {
		} catch (IllegalMonitorStateException ex2) {
		}
	}

}
