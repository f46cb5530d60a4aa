/*
 * Accepts connections on a port and runs each one on its own GravurdMultiServerThread, counting
 * open connections under this object's lock. A connection that makes the count exceed
 * maxConnections is told to refuse, so with the limit of 1 a second concurrent client is turned
 * away. The accept loop is left only by an exception.
 */
package com.dorviza.dfs.grapholas.Net;

import java.io.IOException;
import java.net.ServerSocket;

public class GuiServer
{
	public static final int PORT=4444;
	public int port;
    public int maxConnections=1;
	int noOfConnections=0;

	public GuiServer() throws IOException
	{
		this( PORT );
	}

	public GuiServer(int port) throws IOException
	{
		this.port = port;

		ServerSocket serverSocket = null;
		boolean listening = true;
	
		try
		{ 
		    serverSocket = new ServerSocket(this.port);
        }
		catch (IOException e)
		{
    		System.err.println("Could not listen on port:"+this.port);
    		System.exit(1);
		}
	
		while (listening)
		{
         GravurdMultiServerThread gmt=
          new GravurdMultiServerThread( this,serverSocket.accept());
         boolean tooMany;
         synchronized( this ) {
         noOfConnections++;
 		System.out.println("Accept a connection ! noOfConnections="+noOfConnections);
         tooMany = ( noOfConnections> maxConnections );
         }
         gmt.start(tooMany);
		}
		serverSocket.close();
	}

	/**
	 * Called by a connection thread when its session ends, whether it was refused or not;
	 * synchronized like the increment in the accept loop.
	 */
	public synchronized void connectionClosed( ) {
     noOfConnections--;
 	}

	public static void main(String[] args) throws IOException
	{
		new GuiServer();
	}
}
