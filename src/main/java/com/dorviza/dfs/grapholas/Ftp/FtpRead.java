/*
 * Runs as a thread that reads lines from a socket's input stream and prints each one to standard
 * output until the stream ends or a read fails. The reader is set up in the constructor; run only
 * consumes it.
 */
package com.dorviza.dfs.grapholas.Ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;

public class FtpRead extends Thread
{
    Socket soc ;
    String in;
    BufferedReader dis ;
    InputStreamReader isr;
    boolean stop=false;

    public FtpRead (Socket s)
    {
        stop=false;
        soc = s;
        try
        {
            isr = new InputStreamReader(soc.getInputStream());
            dis = new BufferedReader(isr);
        }
        catch (ConnectException ce)
        {
            System.out.println("ServerRead: ConnectException: "+ce);
        }
        catch (IOException ioe)
        {
            System.out.println("ServerRead: IOException: "+ioe);
        }
    }


    public void run()
    {
        while (!stop)
        {
            try
            {
                // readLine blocks until a line arrives; null means the peer closed the stream,
                // which ends the loop.
                in=dis.readLine(); //wait here for data
                System.out.println("FtpRead: Run: "+in);
                if (in!=null)
                {
                    System.out.println("Ftp Gelesen:"+in);
                }
                else
                {
                    stop=true;
                }
            }
            catch (IOException ioe)
            {
                System.out.println("Run:IOException: "+ioe);
                stop=true;
            }
        }
    }
}
