/*
 * Writes commands to a server over a NetSocket, which is either handed in or opened from a host
 * and port, and remembers the last command code sent. Each successful send marks a reply as
 * pending. While activate(true) is in effect and useTimer holds, a further send waits in 100 ms
 * steps until stopTimer clears pending, or it throws once timesup is set. TimeoutTask, whenever it
 * is run, counts ticks while pending and sets timesup once the count passes t_limit.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ServerSend {

	NetSocket soc = null;
	/**
	 * Holds the code last written by sendInfo(int, String); clearCommand resets it to 0.
	 */
	private int actualCommand = 0;
	String res;
	boolean debug = false;
	boolean qAnda = false;
	Timer timer;
	boolean useTimer = true;
	int T_period = 200;
	int t_limit = 10;
	private int t_counter;
	boolean pending = false;
	boolean timesup = false;
	boolean active = false;
	int type = 0;

	public String misc = "";

	public ServerSend(NetSocket soc) {
		this(null, 0, soc, false, 0);
	}

	public ServerSend(NetSocket soc, boolean debug) {
		this(null, 0, soc, debug, 0);
	}

	public ServerSend(NetSocket soc, boolean debug, int type) {
		this(null, 0, soc, debug, type);
	}

	public ServerSend(String id, int port) {
		this(id, port, null, false, 0);
	}

	/**
	 * If so is null a socket is opened here. On failure soc stays null, the error text is kept for
	 * getError, and every send then returns false.
	 */
	public ServerSend(String id, int port, NetSocket so, boolean debug, int type) {
		this.debug = debug;
		this.type = type;
		if (so == null) {
			System.out.println("ServerSend try " + id + " at" + port);
			try {
				soc = new NetSocket(id, port, 0);
			} catch (MalformedURLException me) {
				System.out.println("MalformedURLException: " + me);
				res = me.toString();
			} catch (IOException ioe) {
				res = ioe.toString();
				System.out.println("IOException: " + ioe);
			} catch (NetException ne) {
				res = ne.toString();
				System.out.println("NetException: " + ne);
			}
		} else {
			soc = so;
		}
		active = false;
	}
	public NetSocket getSocket()
	{
		return soc;
	}

	synchronized public void clearCommand()
	{
		actualCommand = 0;
	}

	public int getCommand()
	{
		return actualCommand;
	}

	public void setCommand(int c)
	{
		actualCommand = c;
	}

	public String getError()
	{

		return res;

	}


	public boolean sendInfo(int code, String message) throws Exception {
		ServerCommand sc = new ServerCommand(false, type);
		if (debug) {
			SimpleDateFormat datef = new SimpleDateFormat("HH:mm:ss");
			String tc = sc.translateCode(code);
			long millis = (new Date()).getTime();
			String wert = datef.format(new Date(millis));
			System.out.println(wert + " ServerSend.sendInfo() " + millis + " code=" + code + "=" + tc
					+ " value=" + message + " actualCommand="+sc.translateCode(actualCommand) );
		}
		// This loop blocks only after activate(true) while a reply is pending, so with active at
		// its default of false it falls straight through. On timesup it throws a bare Exception,
		// and pending stays set until stopTimer is called.
		while (active & pending & useTimer) {
			try { Thread.sleep(100);  } catch (InterruptedException e) {	}
			System.out.println("ServerSend pending=" + pending + " timesup=" + timesup + " "+sc.translateCode(actualCommand));
			if (timesup) {
				throw new Exception();
			}
		}
		if (soc == null) {
			return false;
		}
		try {
			DataOutputStream os = soc.getWriter();
			if (os != null) {
				actualCommand = code;
				if (message == null) {
					// The wire form is the decimal code, then optionally a space and the message,
					// then '\n'. Example: code 12 with "abc" writes "12 abc\n".
					os.writeBytes(Integer.toString(code));
				} else {
					os.writeBytes(Integer.toString(code) + " " + message);
				}
				os.writeByte('\n');
			}
		} catch (IOException e) {
			System.out.println("ServerSend: catched IOException: " + e);
			res = e.toString();
			e.printStackTrace();
			return false;
		}
		startTimeout();
		return true;
	}

	/**
	 * Writes the message as it stands, ended by a carriage return (byte 13) instead of '\n', and
	 * leaves actualCommand unchanged.
	 */
	public boolean sendInfo(String message) throws Exception {

		byte cr = 13;
		while (active & pending & useTimer) {
			try { Thread.sleep(100);  } catch (InterruptedException e) {	}
			if (timesup) {
				throw new Exception();
			}
		}
		if (soc == null) {
			return false;
		}
		try {
			System.out.println("#### ServerSend:" + message);
			DataOutputStream os = soc.getWriter();
			if (os != null) {
				os.writeBytes(message);
				os.writeByte(cr);
			}
		} catch (IOException e) {
			System.out.println("ServerSend: catched IOException: " + e);
			res = e.toString();
			e.printStackTrace();
			return false;
		}
		startTimeout();
		return true;
	}

	public void closeConnect() {
		try {
			if (soc != null)
				soc.close();
		} catch (IOException e) {
			res = e.toString();
			System.out.println("ServerSend: IOException: " + e);
		}
	}

	public void activate(boolean v) {
		active = v;
	}

	/**
	 * Clearing pending releases any send waiting in its loop, and timesup is reset so the next
	 * wait does not throw at once.
	 */
	public void stopTimer() {
		pending = false;
		t_counter = 0;
		timesup = false;
	}

	/**
	 * Each run counts one tick while pending; with t_limit at 10, the 11th tick sets timesup.
	 */
	class TimeoutTask extends TimerTask {
		public void run() {
			if (pending) {
				t_counter++;
			}
			if (pending & t_counter > t_limit) {
				timesup = true;
			}
		}
	}

	/**
	 * Leaves timesup as it is. clearTimeout does the reverse: it resets the count and timesup but
	 * keeps pending.
	 */
	public void startTimeout() {
		pending = true;
		t_counter = 0;
	}

	public void clearTimeout() {
		t_counter = 0;
		timesup = false;
	}
}
