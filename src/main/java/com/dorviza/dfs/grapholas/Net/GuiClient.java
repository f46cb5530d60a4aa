/*
 * Console client that connects to RemoteServer.PORT on localhost and prints each complete line the
 * server sends. After each received chunk it sends one line typed on standard input. The whole
 * session runs inside the constructor, which closes the streams and socket once the server ends
 * the stream.
 */
package com.dorviza.dfs.grapholas.Net;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class GuiClient
{
    public static int port=RemoteServer.PORT;
    Socket kkSocket = null;
    PrintWriter out = null;
    DataInputStream in = null;
    BufferedReader stdIn;
    CSTool cst;
    public boolean binaryMode=false;

    public GuiClient()
    {
        try
        {
            cst = new CSTool();
            kkSocket = new Socket("localhost", port);
            out = new PrintWriter(kkSocket.getOutputStream(), true);
            in = new DataInputStream(kkSocket.getInputStream());

        } catch (UnknownHostException e)
        {
            System.err.println("Don't know about host: localhost.");
            // Connection failures end the JVM, so the rest of the constructor runs only with an
            // open socket.
            System.exit(1);
        } catch (IOException e)
        {
            System.err.println("Couldn't get I/O for the connection to: localhost.");
            System.exit(1);
        }
        
        stdIn = new BufferedReader(new InputStreamReader(System.in));
        receiveAndSend();
        try
        {
            out.close();
            in.close();
            stdIn.close();
            kkSocket.close();
        } catch (Exception e)
        {
        }
    }

    private void receiveAndSend()
    {
        byte[] buffer = new byte[128];
        int len;
        boolean abort = false;
        try
        {
            // Reads at most 128 bytes at a time, and CSTool joins chunks into lines across reads.
            // The loop ends only when the server closes the stream or an exception is thrown.
            while ((len = in.read(buffer)) != -1)
            {
                if( !binaryMode )
                {
                   Vector bufs = cst.digestBuffer(buffer,len);
                   // digestBuffer returns a Vector in every case, so a console line is read after
                   // each chunk, even one with no complete line. At console end of input nothing
                   // is sent, but reading continues.
                   if( bufs!=null)
                   {
                     for( int i=0;i< bufs.size(); i++ ) {
                       byte[] tmp = (byte[])bufs.elementAt(i);
                       String fromServer = new String(tmp);
                       System.out.println("Received from Server:" + fromServer);
                     }
                     String fromUser = stdIn.readLine();
                     if (fromUser != null)
                     {
                         out.println(fromUser);
                     }
                  }
                  if( abort ) break;
     			}
      		}
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException
    {
        new GuiClient();
    }
}
