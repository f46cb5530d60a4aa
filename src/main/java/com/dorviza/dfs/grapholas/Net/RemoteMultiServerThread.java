/*
 * Runs one accepted client connection on its own thread. It first sends a greeting, or a rejection
 * when the server is full, then reads bytes from the client, hands them to a CSTool, and writes
 * each piece it returns back to the same socket with CR LF appended. When reading stops it calls
 * the RemoteServer back, so the server's connection count drops again.
 */
package com.dorviza.dfs.grapholas.Net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class RemoteMultiServerThread extends Thread
{
 private Socket socket = null;
 DataInputStream din;
 PrintWriter out;
 /**
  * Set by start(boolean) before the thread runs; true means only the rejection lines are sent and
  * no data is read.
  */
 boolean tooMany = false;
 RemoteServer serv;
 public boolean binaryMode = false;
 public long binarySize;
 CSTool cst;

 public RemoteMultiServerThread()
 {
  cst = new CSTool();
 }

 public RemoteMultiServerThread(RemoteServer serv, Socket socket) 
 {
  super("RemoteMultiServerThread");
  this.socket = socket;
  cst = new CSTool();
  this.serv= serv;
 }
 
 /**
  * Stores the rejection flag before starting the thread so that run() sees it.
  */
 public void start(boolean b)
 {
  tooMany = b;
  start();
 }
 

 /**
  * Writes each element's toString() as one line; returns true only if the last line starts with
  * "Bye", and false for an empty vector.
  */
 public boolean sendIt(PrintWriter p, Vector data)
 {
  String line = null;
  for ( int n = 0; n < data.size(); n++)
  {
   line = (data.elementAt(n)).toString();
   p.println (line);
  }
  if ( line!=null && line.startsWith ( "Bye" )) 
  {
   return true;
  }
  return false;
 }
 
/**
 * Sends the buffer to out
 * @param buffer array of bytes containing data to send
 * @return true if sending data was aborted
 */

 public boolean sendIt( byte[] buffer)
 {
  try
  {
   socket.getOutputStream().write ( buffer );
  }
  catch (Exception e)
  {
   return true;
  }
  // Returns false when the write succeeded; a write error aborts.
  return false;
 }

 public void run() 
 {
  try 
  {
   out = new PrintWriter (socket.getOutputStream(), true);
   din = new DataInputStream(socket.getInputStream());
   RemoteProtokoll kkp = new RemoteProtokoll();
   Vector output;
   if (tooMany)
   {
    output = new Vector();
    output.addElement ( "Too many connections !" );
    output.addElement ( "Bye" );
   }
   else
   {
    output = kkp.processInput (null);
   }
   sendIt ( out, output );
   
   if ( !tooMany )
   {
    receiveAndSend(); // read data receive data, received will be send at fitting
   }

   // Also reached for rejected connections, which is needed because the server counted every
   // accepted socket.
   serv.connectionClosed();
   out.close();
   din.close();
   socket.close();
  } 
  catch (IOException e)
  {
   e.printStackTrace();
  }
 }
 
/**
 * Do the receiving and sending of buffers from din to out
 */

 private void receiveAndSend()
 {
  // Reads at most 128 bytes per call; the bytes are passed on together with the count actually
  // read.
  byte[] buffer = new byte[128];
  int len;
  boolean abort=false;
  try
  {
   while ((len = din.read(buffer)) != -1)
   {
    if ( !binaryMode )
    {
     Vector bufs = cst.digestBuffer ( buffer, len );
     if ( bufs != null )
     {
      for ( int i = 0; i < bufs.size(); i++)
      {
       byte[] tmp = (byte[])bufs.elementAt(i); // get the next readed command
       // Two bytes longer than the piece: a 3-byte piece becomes 5 bytes, with '\r' at index 3 and
       // '\n' at index 4.
       byte[] send = new byte[tmp.length + 2];
       System.arraycopy ( tmp, 0, send, 0, tmp.length );
       send[ send.length-2 ] = (byte)'\r';
       send[ send.length-1 ] = (byte)'\n';
       // A failed write ends the whole receive loop, not just this batch.
       if ( sendIt(send) ) 
       {
        abort = true;
        break;
       }
      }
     }
     if ( abort ) return;
    }
   }
  }
  catch (Exception ex)
  {
   ex.printStackTrace();
  }
 }

 /**
  * Runs filterBuffer with argument 1 on a sample byte array and prints the result with tPrint.
  */
 public static void main ( String[] args) throws IOException
 {
  byte[] buffer = new byte[]{ 31, 1,2,3,4,13, 10, 5,6,7,8,9,13,10,20,13,13,21,22,23};
  RemoteMultiServerThread rmt = new RemoteMultiServerThread();
  buffer = rmt.cst.filterBuffer ( buffer, 1 );
  System.out.println ( "filtered");
  rmt.cst.tPrint ( buffer );
 }

}
