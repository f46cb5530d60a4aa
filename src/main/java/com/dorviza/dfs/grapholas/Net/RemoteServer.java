/*
 * Listens on a port, 4445 by default, and serves clients from inside the constructor, which loops
 * on accept() and starts one RemoteMultiServerThread per socket. The shared counter is raised here
 * under the lock and lowered by connectionClosed(). With maxConnections at 1, a second concurrent
 * client sees 2 > 1 and is rejected. A failed bind ends the process with status 1.
 */
package com.dorviza.dfs.grapholas.Net;

import java.io.IOException;
import java.net.ServerSocket;

public class RemoteServer 
{
 public static final int PORT = 4445;
 public int port;
 public int maxConnections = 1;
 int noOfConnections = 0;

 public RemoteServer() throws IOException
 {
  this (PORT);
 }

 public RemoteServer(int port) throws IOException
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
   System.err.println("Could not listen on port:" + this.port );
   System.exit(1);
  }

  while (listening)
  {
   RemoteMultiServerThread gmt = new RemoteMultiServerThread(this, serverSocket.accept()); // init server thread
   boolean tooMany;
   synchronized (this)
   {
    noOfConnections++;
    System.out.println ( "Accept a connection ! noOfConnections=" + noOfConnections );
    tooMany = ( noOfConnections > maxConnections );
   }
   gmt.start(tooMany);
  }
  serverSocket.close();
 }
 
 
 public synchronized void connectionClosed()
 {
  noOfConnections--;
 }
 
 public static void main(String[] args) throws IOException
 {
  new RemoteServer();
 }
}
