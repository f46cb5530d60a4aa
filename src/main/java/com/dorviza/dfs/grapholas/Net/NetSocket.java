package com.dorviza.dfs.grapholas.Net;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** 
 *
 * class NetSocket Prepares a socket in an optimized way
 * Netsocket creates and stores the input and outputstream
 * and makes them available for read/write operations
 */
 
public class NetSocket 
{
 // if true we use the java 1.1 network sockets
 final boolean JAVA11 = true;
 
 // after this time in msec it will give up creating a new socket
 final int initialTimeout = 1000;
 
 // the connected socket
 private Socket controlSock = null;
 
 // default control port
 private static final int CONTROL_PORT = 5542;

 // stream used for writing to socket
 private DataOutputStream writer = null; 

 // stream used for reading from socket
 private BufferedReader reader = null; 

 // timeout reading from socket
 private int timeout;

 // true if connection is closed - default = false
 private boolean closing = false;


/**
 * Constructor creates a socket connected to the remote host
 * on the default control port without timeout
 *
 * @param remoteHost name of the host to which we want to connect
 *
 * @exception IOException if Socket could not be created or some other IO error
 */
 public NetSocket ( String remoteHost ) throws IOException, NetException
 {
  // calls NetSocket constructor my own port
  this (remoteHost, CONTROL_PORT, 0);
 }

 
/**
 * Constructor creates a socket connected to the remote host
 *
 * @param remoteHost name of the host to which we want to connect
 * @param controlPort remoteport to connect to
 * @param timeout 0= no timeout is used, others: timeout in milliseconds
 *
 * @exception IOException if Socket could not be created or some other IO error
 */
 public NetSocket ( String remoteHost, int controlPort, int timeout ) throws IOException, NetException
 {
  // store the timeout used for reading from socket
  this.timeout = timeout;
 
  // use a socketOpener to prevent blocks in case the host doesnt answer
  SocketOpener sop = new SocketOpener (remoteHost, controlPort, timeout);
  // Once the SocketOpener constructor returns, this socket is non-null, because openSocket()
  // throws on a timeout or a connect error. A timeout of 0 makes that wait unbounded.
  controlSock = sop.getSocket();
 
  // Turns off Nagle's algorithm, so short command lines go out at once instead of waiting to be
  // coalesced with later writes.
  controlSock.setTcpNoDelay (true); // lets do it fast

  // creates the input and output streams and stores them
  initStreams();
 }

 
/**
 * Constructor creates a socket connected to the remote host
 * on the default control port without timeout
 *
 * @param remoteAddr address to which we want to connect
 *
 * @exception IOException if Socket could not be created or some other IO error
 */
 public NetSocket ( InetAddress remoteAddr ) throws IOException, NetException
 {
  // Same defaults as the host-name form: the control port and no connect time limit.
  this ( remoteAddr, CONTROL_PORT, 0);
 }
 

 
/**
 * Constructor creates a socket connected to the remote host
 * This function should replace  public NetSocket (String remoteHost, int controlport)
 * Is a little bit faster because uses only the address
 *
 * @param remoteAddr address of the remote machine
 * @param controlPort remoteport to connect to
 * @param timeout 0= no timeout is used, others: timeout in milliseconds
 *
 * @exception IOException if Socket could not be created or some other IO error
 */
 public NetSocket ( InetAddress remoteAddr, int controlPort, int timeout ) throws IOException, NetException
 {
  // store the timeout used for reading from socket
  this.timeout = timeout;

  // use a socketOpener to prevent blocks in case the host doesnt answer
  SocketOpener sop = new SocketOpener (remoteAddr, controlPort, timeout);
  controlSock = sop.getSocket();
 
  controlSock.setTcpNoDelay (true); // lets do it fast

  // creates the input and output streams and stores them
  initStreams();
 }
 

 
/**
 * initStreams creates the input and output streams
 * and stores them into reader and writer
 * The created streams are available through the get..Reader()
 * and get..Writer() functions
 * The function is called internally only and if contructors have
 * created a socket
 */

 private void initStreams() throws IOException
 {
  // creates the reader
  InputStream is = controlSock.getInputStream(); // get the inputstream
  // BufferedReader reads ahead. Bytes it has buffered are no longer visible through
  // getInputStream(), so use only one of the two on a connection. The charset is the platform
  // default.
  reader = new BufferedReader(new InputStreamReader(is)); // store the bufferedreader
  
  OutputStream os = controlSock.getOutputStream(); // get the outputstream
  // DataOutputStream adds no buffering, so each write reaches the socket directly. Raw writes
  // through getOutputStream() therefore keep their order with writer output.
  writer = new DataOutputStream(os); // store the dataoutputstream
 }
 
 
/**
 * Returns the outputstream of the socket
 * @return OutputStream - the outputstream of the socket
 */

 public OutputStream getOutputStream() throws IOException
 {
  // This is the raw socket stream, not the stored writer.
  return controlSock.getOutputStream();
 }

 
/**
 * Returns the inputstream of the socket
 * @return InputStream - the inputstream of the socket
 */

 public InputStream getInputStream() throws IOException
 {
  // This is the raw socket stream. Data the reader has already buffered cannot be read here.
  return controlSock.getInputStream();
 }


/**
 * Returns the current used dataoutputstream
 * writer into the socket
 * @return DataOutputStream - the dataoutputstream of the socket
 */

 public DataOutputStream getWriter()
 {
  return writer;
 }

 
/**
 * Returns the current used bufferedreader reading from socket
 * @return BufferedReader - the current used bufferedreader
 */

 public BufferedReader getReader()
 {
  return reader;
 }


/**
 * readLine returns a line readed from reader
 * Blocks until a full line arrives
 * @throws IOException if something went wrong on reading
 * @return String - the line read from the socket
 */
 
 public String readLine() throws IOException
 {
  // Returns null at end of stream. A read timeout applies only after setTimeout() is called,
  // because the constructors just store the value. On expiry it throws SocketTimeoutException.
  return reader.readLine();
 }
 

/**
 * Gets the remote host name to which we are connected
 * Always try to use this function here rather than to use
 * csock.getInetAddress().getHostName() - the getHostName()
 * function may be slow.
 * @return String name of the remote host
 */

 public String getRemoteHostName()
 {
  InetAddress addr = controlSock.getInetAddress(); // get the communication address
  
  // getHostName() may do a reverse DNS lookup and block.
  return addr.getHostName();
 }
 


/**
 * Gets the local address to which our socket is bind
 */
 
 public InetAddress getLocalAddress()
 {
  return controlSock.getLocalAddress();
 }
 

/**
 * Gets the remote host address as string
 * @return String name of the remote host
 */

 public String getRemoteHostAdress()
 {
  InetAddress addr = controlSock.getInetAddress(); // get the communication address
  // Returns the numeric address text without any lookup.
  return addr.getHostAddress();
 }

 
/**
 * Gets the remote address to which we are connected to
 * @return InetAddress of remote host we are connected to
 */

 public InetAddress getInetAddress()
 {
  return controlSock.getInetAddress();
 }

 
/**
 * Gets the remote port to which we are connected to
 * @return port address of remote host we are connected to
 */

 public int getPort()
 {
  return controlSock.getPort();
 }


/**
 * setTimeout sets the timeout used for reading from socket
 * @param millis Time period in milliseconds now used
 * @exception IOException if timeout is not set
 */

 public void setTimeout (int millis) throws IOException
 {
  // A value of 0 disables the read timeout. Socket rejects negative values with
  // IllegalArgumentException.
  if ( controlSock != null)
  {
   controlSock.setSoTimeout ( millis );
  }
  else
  {
   throw new IllegalStateException ("Failed to set timeout - no control socket");
  }
 }


/**
 * setTimeout sets the timeout used for reading from socket
 * using the timeout which is saved from class creation
 * @exception IOException if timeout is not set
 */

 public void setTimeout () throws IOException
 {
  // Applies the value passed to the constructor, which is 0 (no timeout) for the one-argument
  // forms.
  setTimeout ( timeout );
 }


/**
 * getTimeout gets the actual used timeout for socket reading
 * @return timeout Time period in milliseconds now used
 * @exception IOException if no timeout is used
 */

 public int getTimeout () throws IOException
 {
  if ( controlSock != null)
  {
   // Returns 0 when no read timeout is set.
   return controlSock.getSoTimeout ();
  }
  else
  {
   throw new IllegalStateException ("Failed to get timeout - no control socket");
  }
 }


/**
 * close closes all open streams and closes socket
 * @exception IOException if no streams can be closed
 */

 public void close() throws IOException
 {
  // close the writer
  writer.close();
  
  // close the reader
  reader.close();
  
  // close the socket
  controlSock.close();
 }

 
/**
 * sets or resets the closing flag
 * @param b boolean to set value
 */

 public void setClosing ( boolean b)
 {
  // Only records the flag. close() neither reads nor changes it.
  closing = b;
 }

 
/**
 * gets the closing flag
 * @return boolean true if connection will be closed
 */

 public boolean isClosing ()
 {
  return closing;
 }

} // class NetSocket
