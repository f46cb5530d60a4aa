/*
 * Repeatedly probes a server at a host and port with up to three kinds of request and prints
 * running error counts to standard output. main turns dash-prefixed arguments into the
 * constructor's settings. doTest then starts a timer that, after one second and then every repeat
 * milliseconds, runs each probe whose bit is set in method. Bit 1 sends an HTTP GET line over a
 * NetSocket and reads lines, bit 2 sends the same line over a second NetSocket and reads raw
 * bytes, and bit 4 fetches a fixed path through URL.openStream. Each failed probe raises its own
 * error counter, and these counters persist across timer runs.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TestSocket {

	/**
	 * Outcome of the latest openSocket call, one of the constants below; it is reset to ALIVE at
	 * the start of each attempt.
	 */
	int status;
	NetSocket socket;
	public static final int ALIVE = 0;
	public static final int REFUSED = 2;
	public static final int NOROUTETOHOST = 1;
	public static final int UNKNOWN = -1;
	public static final int PERMISSION = 3;
	boolean debug=true;
	boolean stop=false;
	/**
	 * Set to the resolved address of the peer once openSocket connects.
	 */
	public String who = null;
	/**
	 * Host name or IP given to the constructor; every probe connects to it.
	 */
	public String id = null;
	public String folder="";
	int port;
	int timeout;
	Thread readThread;

	/**
	 * One failure counter per probe: A for doOneSession, B for doEchoTest, C for doHttp.
	 */
	int errCountA=0, errCountB=0, errCountC=0;
	int counter;
	int repeat;
	int method;
	String query="GET /D/ HTTP/1.0\r\n";
	/**
	 * The folder is only spliced into the request line, so folder "D/" gives "GET /D/
	 * HTTP/1.0\r\n"; the folder field keeps its initial value.
	 */
	public TestSocket (String ip, int port, String folder, int timeout, int repeat, int method) {
		id = ip;
		this.port = port;
		this.timeout = timeout;
		counter = 0;
		print ("Using ip="+ip+" @port="+port+" folder="+folder+" timeout="+timeout+" intervall="+repeat+" method="+method);
		query = "GET /"+folder+" HTTP/1.0\r\n";
		this.method=method;
		this.repeat=repeat;
	}

	public void doTest(){

		// Runs on the Timer's own thread. Every selected probe runs in order A, B, C, and then one
		// summary line is printed.
		TimerTask archiveTast = new TimerTask() {
			public void run() {

				// method is a bit mask, so 5 runs A and C, and 7 runs all three.
				if ((method & 1) > 0) {
					if (doOneSession() == false)
						errCountA++;
				}
				if ((method & 2) > 0) {
					if (doEchoTest () == false)
						errCountB++;
				}
				if ((method & 4) > 0) {
					if (doHttp() ==false)
						errCountC++;
				}

				counter++;
				String text="Tried:"+counter;
				if ((method & 1) > 0)
					text += ", Errors A:"+errCountA;
				if ((method & 2) > 0)
					text += ", Errors B:"+errCountB;	
				if ((method & 4) > 0)
					text += ", Errors C:"+errCountC;

				print (text);
			}
		};
		Timer atimer = new Timer();
		// schedule with a period is fixed-delay, so a slow probe postpones the next run instead of
		// overlapping it. The non-daemon Timer thread keeps the JVM running after main returns.
		atimer.schedule(archiveTast,1000, repeat);

	}

	/**
	 * Counts the bytes returned for /http-server/re-export. Any exception, from building the URL
	 * through reading, is printed and makes the result false.
	 */
	private boolean doHttp () {
		boolean ok = true;
		String ur = "http://"+id+":"+port;
		ur += "/http-server/re-export";
		
		URL u;
		try {
			u = new URL(ur);
			
			BufferedInputStream in = new BufferedInputStream(u.openStream());
			try {
			byte data[] = new byte[1024];
			int x = 0, cnt=0;
			// read returns -1 only at end of stream, and every chunk's length is added to the
			// total.
			while ((x = in.read (data, 0, 1024)) >= 0) {
				cnt += x;
			}
			print ("Method C: "+cnt+" Chars read.");
			} finally {
				// The stream is closed even when a read throws; that exception still reaches the
				// outer catch.
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Returns true only when the reply was read to end of stream. A failure to connect, send or
	 * read gives false, and the socket is closed wherever it was opened.
	 */
	public boolean doOneSession () {
		print ("----Do one session!----");	
		print ("Method A");
		if (openSocket(timeout)) {
			if (sendInfo (query)) {
				print ("Message was send!");
				String in=null;
				int zl=0;
				try {
					while ((in = socket.readLine()) != null) {
						System.out.println (in);
						// Only line content is counted, not the stripped line terminators.
						zl+=in.length();
					}
					print ("Method A: "+zl+" Chars read."); 
				}catch(Exception ex) {
					ex.printStackTrace();
					print ("Exception");
					try{socket.close();}
					catch (Exception eee){}
					return false;
				}
				try{socket.close();}
				catch (Exception eee){}
				return true;
			} else {
				print ("Failed to send the message!");
				closeConnect();
			}
		} else 
			print ("Not possible to open socket!");
		return false;
	}

	public void print (String s) {
		System.out.println (s);
	}

	/** open a socket on a certain port at a certain address and get all necessary infos
	 */	
	public boolean openSocket (int timeout)  {
		long millis = new Date ().getTime ();
		// Timestamp for the log lines below, showing day, abbreviated month and time.
		SimpleDateFormat     datef = new SimpleDateFormat ("dd MMM HH:mm:ss");
		String wert = datef.format (new Date (millis));

		status = ALIVE;
		try {
			if (debug) print ("connectToServer() : do the connection to "+id+" at "+port+" timeout="+timeout);
			socket = new NetSocket (id, port, timeout);
			who = socket.getInetAddress().getHostAddress ();    	
		} catch (NetException ne) {
			status=REFUSED;
			print ("TestSocket.connectToServer() : " + wert + " NetException Test the connection to " + id+" exit="+status);
		} catch (NoRouteToHostException re) {
			print ("TestSocket.connectToServer() : " + wert + " NoRouteToHostException Test the connection to " + id+" exit="+NOROUTETOHOST);
			status=NOROUTETOHOST;
		} catch (IOException ioe) {
			print ("TestSocket.connectToServer() : " + wert + " IOException Test the connection to " + id+" exit="+REFUSED);
			status=REFUSED;
		} catch (Exception ee) {
			print ("TestSocket.connectToServer() : " + wert + " Exception Test the connection exit="+REFUSED);
			status=REFUSED;
		}
		print ("TestSocket.connectToServer() : " + wert + " final connection to " + id+" exit="+status);    	
		return status == ALIVE;
	}

	/**
	 * Adds one more CRLF, so the query's trailing CRLF plus this one form the blank line that ends
	 * an HTTP request header. Returns false only when writing throws IOException.
	 */
	private boolean sendInfo (String message) {
		String tmp="";
		try{
			print ("Now send this:"+message);
			DataOutputStream os = socket.getWriter();
			if (os != null) {

				if (message != null) tmp += message;
				tmp += "\r\n";

				// writeBytes sends only the low byte of each char, which suffices for the ASCII
				// request line.
				os.writeBytes(tmp);
			}
			return true;
		} catch (IOException e){
			print ("TestSocket: catched IOException: "+e);
			e.printStackTrace();
			return false;
		}	
	}

	/**
	 * Used after a failed send to release the socket that openSocket opened.
	 */
	public void closeConnect () {
		try {
			socket.close ();  	
		} catch (IOException e) {
			print ("MySend: IOException: "+e);
		}
	} 
	/**
	 * Connection state for doEchoTest, replaced on every run.
	 */
	NetSocket echoSocket = null;
	PrintWriter out = null;
	BufferedReader in = null;	
	
	/**
	 * Opens its own NetSocket, sends the query, prints every received chunk as text and counts
	 * bytes until end of stream. A failure to connect returns false, and a failure while reading
	 * closes the socket and returns false.
	 */
	public boolean doEchoTest () {
		
				
		print ("Method B start.");
		try {
			echoSocket = new NetSocket(id, port, timeout);
			// Auto-flush makes println send the query at once. The query's CRLF followed by the
			// line separator from println ends the request header.
			out = new PrintWriter(echoSocket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(
					echoSocket.getInputStream()));
		} catch (UnknownHostException e) {
			e.printStackTrace();
			print("Don't know about host: " + id);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			print("Couldn't get I/O for the connection to: "
					+ id);
			return false;
		} catch (NetException e) {
			e.printStackTrace();
			return false;
		}
		out.println(query);
		try {
			// The reply is read as raw bytes from a new buffered stream over the socket input, not
			// through the reader in.
			BufferedInputStream bin = new BufferedInputStream (echoSocket.getInputStream());
			byte data[] = new byte[1024];
			int x = 0, cnt=0;
			while ((x = bin.read (data, 0, 1024)) >= 0) {
				print (new String (data, 0, x));
				cnt += x;
			}
			print ("Method B: "+cnt+" Chars read.");

			// close all connections
			out.close();
			in.close();
			echoSocket.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			try{echoSocket.close();}
			catch (Exception eee){}
			return false;
		}
	}
	
	
	/**
	 * Each argument is a flag letter followed directly by its value: "-p8080" sets port 8080, and
	 * "-m3" runs A and B. "-?" prints the help text and prevents the probes from starting.
	 */
	public static void main(String[] args) {
		String ip = "127.0.0.1";
		int port = 5580;
		String folder = "";
		int timeout=5000;
		int repeat=3000;
		int method=7;
		boolean ok=true;

		try {
			for (int n=0; n < args.length; n++) {
				String tmp = args[n];
				String st;
				if (tmp != null) {
					if (tmp.startsWith("-i")) {
						st = tmp.substring (2, tmp.length()).trim ();
						ip = st;
					}
					else if (tmp.startsWith("-p")) {
						st = tmp.substring (2, tmp.length()).trim ();
						port = Integer.parseInt (st);
					}
					else if (tmp.startsWith("-f")) {
						st = tmp.substring (2, tmp.length()).trim ();
						folder = st;
					}
					else if (tmp.startsWith("-f")) {
						st = tmp.substring (2, tmp.length()).trim ();
						folder = st;
					}
					else if (tmp.startsWith("-t")) {
						st = tmp.substring (2, tmp.length()).trim ();
						timeout = Integer.parseInt (st);
					}
					else if (tmp.startsWith("-r")) {
						st = tmp.substring (2, tmp.length()).trim ();
						repeat = Integer.parseInt (st);
					}
					else if (tmp.startsWith("-m")) {
						st = tmp.substring (2, tmp.length()).trim ();
						method = Integer.parseInt (st);
					}
					else if (tmp.startsWith("-?")) {
						System.out.println ("-i[ip-adress] e.g. 127.0.0.1");
						System.out.println ("-p[port] e.g. 5580");
						System.out.println ("-f[folder] e.g. D/");
						System.out.println ("-t[timeout] e.g. 5000ms");
						System.out.println ("-r[Interval] e.g. 3000ms");
						System.out.println ("-m[Method] e.g. 1=A, 3=A+B, 7=A+B+C (bitwise!)");
						System.out.println ("Method A: Using socket with timeout, readline to get data");
						System.out.println ("Method B: Using socket with timeout, read in buffer to get data");
						System.out.println ("Method C: Using datastream from URL, unknown timeout buffered read");
						ok = false;
					}
				}
			}
		}catch(ArrayIndexOutOfBoundsException e){}
		// The instance is built in every case, but the timer starts only when "-?" was not given.
		TestSocket ts = new TestSocket (ip, port, folder, timeout, repeat, method);
		if (ok)
			ts.doTest (); 
	}
}
