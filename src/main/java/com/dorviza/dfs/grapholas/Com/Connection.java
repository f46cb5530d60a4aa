/*
 * Keeps one client connection to a server: openSocket opens a NetSocket to host id on port and
 * records the outcome in status. init then builds a ReadServer and a Send on that socket and
 * starts the reader, which is handed the sender. sendInfo wraps a code and text in a SendObject
 * and queues it on the sender. closeConnection closes the socket, stops both workers and drops
 * them. The status field is the state these calls share, and isAlive, init and openSocket all test
 * it against ALIVE.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Client connection to a server.
 * Ablauf zum Initalisieren der Verbindung :
 * {@link Connection#Connection(String, int, InfoListener, boolean, boolean)}
 * connection.{@link Connection#openSocket(int)}
 * connection.{@link Connection#init(int, int, int)} startet Lese- und Sende-Thread.
 * */

public class Connection  {

	public static final int ALIVE = 0;
	public static final int NOROUTETOHOST = 1;
	public static final int REFUSED = 2;
	public static final int PERMISSION = 3;
	public static final int CLOSING = 4;
	public static final int UNKNOWN = -1;
	
	public String id, who=null;
	/**
	 * status starts at 0, which equals ALIVE, so isAlive() already reports true before openSocket
	 * is ever called.
	 */
	int status, timeout, port;
	NetSocket socket;
	Socket jsocket;
	InfoListener sil;
	ReadServer sr;
	Send sers;
	
	boolean debug=false, retry = false;
  
	public Connection(String id, int portNr, InfoListener sil, 
						boolean debug, boolean retry)
	{
		this.id    = id;
		this.port = portNr;
	
		this.socket = null;
		this.sr = null;
		this.sil = sil;
		this.sers = null;
		this.debug = debug;
		this.retry = retry;
	}
	



		  
	public boolean init(int timeout, int initCommand, int sendTimeout)
	{
		// Reader and sender are built only once: while sr is set, a later call just returns the
		// status. After closeConnection, sr is null but status is REFUSED, so init returns false
		// until openSocket succeeds again.
		if (status == ALIVE && sr == null) // Client
		{ // Nur ein Server für diesen Connector
			sr    = new ReadServer (socket, id, sil, debug);
			sers  = new Send       (socket, id, debug, retry, sil, sendTimeout);
			// A positive initCommand becomes the sender's first command, with an empty message
			// text; zero or negative means no first command.
			if (initCommand > 0)
				sers.setFirstCommand(new SendObject (this, initCommand, ""));
			// The reader is registered with the sender before it is started, and doStart receives
			// the sender.
			sers.addTimeoutNotify(sr);
			sr.doStart (sers);
		}
		return status == ALIVE;
	}


	public boolean openSocket (int timeout) // Client
	{
		long ticks = (new java.util.Date()).getTime();
		SimpleDateFormat datef = new SimpleDateFormat ("dd MMM HH:mm:ss");
		String wert = datef.format(new Date(ticks));		
		// Status is set to ALIVE up front and each catch below overwrites it, so an earlier failed
		// attempt does not carry over once a later open works.
		status = ALIVE;


		try 
		{
			if (debug)
				print ("Connection.connectToServer() : do the connection to " + id + " at " + port + " timeout=" + timeout);
			socket = new NetSocket (id, port, timeout);
			
			// who holds the remote host address as text and stays null if the socket could not be
			// created.
			who = socket.getInetAddress().getHostAddress();
		}
		catch (NetException ne)
		{
			status = REFUSED;
			print ("Connection.connectToServer() : " +wert +" NetException Test the connection to " + id+ " exit=" + status);
		}
		catch (NoRouteToHostException re)
		{
			// NoRouteToHostException is a subclass of IOException, so its handler must stay ahead
			// of the IOException handler to be reachable.
			print ("Connection.connectToServer() : "+wert+" NoRouteToHostException Test the connection to " + id + " exit=" + NOROUTETOHOST);
			status = NOROUTETOHOST;
		}
		catch (IOException ioe)
		{
			print ("Connection.connectToServer() : " +wert +" IOException Test the connection to " + id + " exit=" + REFUSED + " Refused");
			status = REFUSED;
		}
		catch (Exception ee)
		{
			print ("Connection.connectToServer() : "+wert +" Exception exit="+REFUSED+" Exception");
			status = REFUSED;
		}
		
		
		if (status == ALIVE)
			print ("Connection.connectToServer() : " +wert + " final connection to " + id+ " exit=" + status + " OK");

		return status == ALIVE;
	}





	public void print (String s)
	{
	}



	public String getId()
	{
		return id;
	}



	public boolean sendInfo (int code, String mess) {
		SendObject so = new SendObject (this, code, mess);
		print ("Connection.Send: " + code + " mess=" + mess);
		// true only means the object was queued with the sender; false means init has not built a
		// sender yet or closeConnection has removed it.
		if (sers != null) {
			sers.postObject(so);
			return true;
		}
		else return false;
	}




	public String getInetAddress()
	{
		if (socket != null)
			return socket.getRemoteHostAdress();
		else
			return null;
	}

	
	public int getStatus (){
		return status;
	}

	
	public void setStatus (int s){
		status = s;
	}
	
	
	public boolean isAlive(){
		return status == ALIVE;
	}

	
	public NetSocket getSocket() {
		return socket;
	}





	public void clearWatchdog ()
	{
		if (sers != null)
			sers.clearWatchdog ();
	}
	




	public void closeConnection ()
	{
		// The socket is flagged and closed first, then the reader is stopped and the sender
		// closed. Each stage has its own catch, so a failure in the first stage still lets the
		// second run. The method ends in REFUSED, not CLOSING.
		status = CLOSING;
		
		try {
			socket.setClosing(true);
			socket.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (sr != null) sr.stopWorking();
			if (sers != null) sers.closeConnect ();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		sr = null;
		sers = null;
	
		status = REFUSED;
	}



	public Send getSers() {
		return sers;
	}
	
	
	
	
	
}
