/*
 * Reads lines from a NetSocket on a daemon thread and hands them to a ServerInfoListener. In
 * grapholas mode each line's leading number is parsed as a code, and codes of 500 or more are
 * reduced by 500 and flagged as broadcast. Lines with a '-' at index 3 are continuation lines:
 * they pile up in the shared result vector until a line without one ends the message, and then the
 * whole vector goes to gotInfo. A null read or an I/O exception reports lostConnection and ends
 * the loop.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.FileNames;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ServerRead implements Runnable {

	public NetSocket soc;

	String in;
	boolean debug;
	FileNames fna;
	int timeout;
	public ServerInfoListener callback;
	private boolean init = true;
	Thread readThread;
	boolean grapholas;
	int type;
	Vector result;
	boolean stop;

	public ServerRead(NetSocket s, ServerInfoListener m) throws  NullPointerException {
		this(s,m,false,0,true, 0);
	}

	public ServerRead(NetSocket s, ServerInfoListener m, boolean d) throws NullPointerException {
		this(s,m,d,0, true, 0);
	}
	public ServerRead(NetSocket s, ServerInfoListener m, boolean d, int type) throws NullPointerException {
		this(s,m,d,0,true, type);
	}

	public ServerRead(NetSocket s, ServerInfoListener m, int t) throws NullPointerException {
		this(s,m,false,t,true, 0);
	}

	/**
	 * type 1 selects the Cdid_Commands text and file codes in checkInput; any other value selects
	 * the Gravd_Commands ones.
	 */
	public ServerRead(NetSocket s, ServerInfoListener m, boolean d, int t, boolean g, int type)
				throws NullPointerException {
		debug = false;
		grapholas = true;
		this.type = 0;
		timeout = t;
		grapholas = g;
		debug = d;
		soc = s;
		callback = m;
		fna = new FileNames();
		result = new Vector();
		stop = false;
		this.type = type;
	}

	public void start()
	{
		try
		{
			// start the read thread
			if (readThread == null)
			{
				readThread = new Thread(this, " read Messages");
				readThread.setDaemon(true);
			}
			if (readThread != null)
			{
				readThread.start();
			}
		}
		catch (IllegalThreadStateException ex)
		{
			// A running thread is left as it is; a finished one is replaced by a new thread.
			if (!readThread.isAlive())
			{
				readThread = null;
				start();	// restart thread
			}
		}
	}

	/**
	 * Stops the read thread.
	 */
	public void stop()
	{
		// Clearing readThread fails the loop test in run, but only after the current readLine
		// returns.
		readThread = null;
	}

	public void run() {
		// This is the read thread
		Thread thisThread = Thread.currentThread();
		// The loop ends once stop is set, or once readThread no longer refers to this thread, as
		// after stop() or after start() replaced it.
		while (!stop & readThread == thisThread) {
			try {
				in = soc.readLine();
				if (init) {
					init = false;
					soc.setTimeout(0); // after the first line, reset the socket timeout
				}
				if (in != null) {
					checkInput(in);
				} else {
					System.out.println("ServerRead: Connection lost, in=null");
					callback.lostConnection(soc);
					stop = true;
					stop();
				}
			} catch (InterruptedIOException iie) {
				// A read timeout arrives as an InterruptedIOException, which is caught before
				// IOException, its superclass. The nested try makes sure a failure while reading
				// socket details cannot skip the lostConnection call.
				try {
					System.out.println("ServerRead.run() Exception on:"
							+ soc.getRemoteHostAdress() + " at port="
							+ soc.getPort() + " timeout=" + soc.getTimeout());
				} catch (Exception ge) {
					System.out.println("ServerRead: " + ge);
				}
				System.out.println("ServerRead: Connection lost, " + iie);
				callback.lostConnection(soc);
				stop = true;
				stop();
			} catch (IOException ioe) {
				System.out.println("ServerRead.run() Exception on:"
						+ soc.getRemoteHostAdress());
				System.out.println("ServerRead: Connection lost, " + ioe);
				callback.lostConnection(soc);
				stop = true;
				stop();
			}

		}
	}

	//*****************************************************************
	private void checkInput(String i) {
		int code = 0, text_code = 0, file_code = 0;
		String left, right;
		boolean end = false, broadcast = false;
		int n;
		if (!grapholas) // plain line mode: pass the raw line on
		{
			// Plain mode wraps each line in its own Vector under code 100 and bypasses result, so
			// nothing accumulates.
			Vector in = new Vector();
			in.addElement(i);
			callback.gotInfo(soc, 100, in, false);
			return;
		}
		// Example: for "123-abc def" the '-' is at index 3, so left is "123" and right is "abc
		// def", and the line continues a message. For "1234 abc" there is no '-' at index 3, so
		// fna splits the line around ' ' and that line ends the message.
		n = i.indexOf('-');
		if (n == 3) // it's a three digit code
		{
			left = i.substring(0, 3);
			n = i.length();
			right = i.substring(4, n);
			end = false;
		} else // it's a FDS code with more digit
		{
			left = fna.getLeft(i, ' ');
			right = fna.getRight(i, ' ');
			end = true;
		}
		try {
			code = Integer.parseInt(left);
			// Example: 512 becomes code 12 with broadcast true.
			if (code >= 500) {
				code -= 500;
				broadcast = true;
			}
		} catch (NumberFormatException e) {
			// An unparsable code drops only this line; continuation lines already in result stay
			// queued for the next ending line.
			System.out.println(" ServerRead: Faulty Code Number ! (" + left + ")");
			return;
		}
		// now evaluate the string
		Vector line = new Vector();
		text_code = Gravd_Commands.STS_TEXT;
		file_code = Gravd_Commands.STS_FILEDATA;
		if (type==1) {
			text_code = Cdid_Commands.STS_TEXT;
			file_code = Cdid_Commands.STS_FILEDATA;
		}
		// the text and file upload codes are not split into words
		if (code != text_code & code != file_code) {
			// Words are taken from right one by one. Once a word starting with '#' has been added,
			// the rest of the line is dropped as a comment.
			while (right != null) {
				if (left.startsWith("#")) {
					left = right = null; // end current line
				} else {
					left = fna.getLeft(right, ' ');
					right = fna.getRight(right, ' ');
				}
				if (left != null) {
					line.addElement(left);
				}
			}
			line.addElement(right);
			if (end) {
				line.addElement("End"); // if code is 4 letter only, the row is ended
			}
		} else {
			line.addElement(right); // otherwise leave the row 'as it is'
		}
		result.addElement(line);
		if (debug) {
			SimpleDateFormat datef = new SimpleDateFormat("HH:mm:ss");
			ServerCommand sc = new ServerCommand(false);
			String tc = sc.translateCode(code);
			long millis = (new Date()).getTime();
			String wert = datef.format(new Date(millis));
			System.out.println(wert + " ServerRead.run() " + millis + " " + code + "=" + tc + " " + line.elementAt(0) + " broad=" + broadcast);
		}
		// After delivery, result is replaced so that later lines are never added to the vector the
		// listener now holds.
		if (end) {
			callback.gotInfo(soc, code, result, broadcast);
			result = new Vector();
		}
	}
}
