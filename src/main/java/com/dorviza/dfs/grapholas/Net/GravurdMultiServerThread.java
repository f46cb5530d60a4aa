/*
 * Serves one client socket on its own thread. It sends a greeting, then answers each received line
 * with the replies returned by a per-connection GravurdProtokoll. This continues until a reply
 * batch ends with Bye or the client closes, and the thread then reports the closed connection to
 * the server.
 */
package com.dorviza.dfs.grapholas.Net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class GravurdMultiServerThread extends Thread
{
    private Socket socket = null;
	BufferedReader in;
	PrintWriter out;
	boolean tooMany=false;
	GuiServer serv;

    public GravurdMultiServerThread(GuiServer serv,Socket socket)
	{
		super("GravurdMultiServerThread");
		this.socket = socket;
		this.serv = serv;
	}

	/**
	 * Used instead of start so the refusal flag is set before run reads it.
	 */
	public void start(boolean b) {
     	tooMany = b;
	    this.start();
	}
	/**
	 * Returns true only when the last line sent starts with Bye; an empty Vector sends nothing and
	 * returns false.
	 */
	public boolean sendIt( PrintWriter p, Vector data )
    {
   		String line = null;
   		for( int n =0;n<data.size();n++)
		   {
			    line = data.elementAt(n).toString();
	    	   	p.println( line); 
		   }
   		if(line!= null && line.startsWith("Bye")) return true;
		return false; 
	}

	public void run()
	{
		String inputLine;

		try
		{
			out = new PrintWriter( socket.getOutputStream(), true );
			in = new BufferedReader(new InputStreamReader(
										socket.getInputStream()));

    		GravurdProtokoll kkp = new GravurdProtokoll();
			Vector output;

			if(tooMany) {
			  output = new Vector();
			  output.addElement("Too many connections !");
			  output.addElement("Bye");
			}
			else output = kkp.processInput( null );

			sendIt(out,output);
			if (!tooMany) try
			{

	            while ((inputLine = in.readLine()) != null)
	            {
		            output = kkp.processInput( inputLine );
					if(sendIt(out,output)) break; 
	            }
          }
          catch (Exception e) {}

            // Also reached for refused connections, matching the count GuiServer raised when it
            // accepted the socket.
            serv.connectionClosed();
			out.close();
			in.close();
			socket.close();
	    } catch (IOException e)
		{
		    e.printStackTrace();
		}
	}
	
}
