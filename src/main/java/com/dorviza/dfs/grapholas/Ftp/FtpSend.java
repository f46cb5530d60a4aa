/*
 * Drives an FTP control connection: the constructor opens the socket and reads the server's
 * greeting, and sendInfo writes one command ended by CRLF and then reads the reply. Each command
 * is also appended to a local protocol file through prot. readMulti collects the lines of a reply
 * and leaves the outcome in error, which is true unless the reply code starts with 2 or 3, so
 * error must be read after each call. actualCommand holds the code of the last command until
 * clearCommand resets it.
 */
package com.dorviza.dfs.grapholas.Ftp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.Vector;

public class FtpSend
{
    DataOutputStream os;
    DataOutputStream prot;

    Socket soc=null;
    String actualCommand=null;
    /**
     * Outcome of the last reply read by readMulti; sendInfo's return value does not reflect it.
     */
    boolean error;
    BufferedReader reader=null;

    //create a socket connection to the ID given with PORT
    public FtpSend(String id,int port)
    {
        try
        {
            soc= new Socket(id,port);

            os=new DataOutputStream(soc.getOutputStream());
            //protocol of the sent commands
            prot=new DataOutputStream(new FileOutputStream("c:\\tmp\\prot.txt"));


        }
        catch (MalformedURLException me)
        {
            System.out.println("MalformedURLException: "+me);
        }
        catch (IOException ioe)
        {
            System.out.println("IOException: "+ioe);

        }
        InputStreamReader isr=null;
        BufferedReader dis=null;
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
        // The reader is kept so sendInfo reuses this buffered reader; a second reader on the same
        // stream could miss bytes the first has already buffered.
        reader=dis;
        readMulti(dis);
    }

    public Socket getSocket() { return(soc); }

    public void clearCommand()
    {
        actualCommand=null;
    }

    public String getCommand()
    {
        return(actualCommand);
    }

    //send a command to the server and read its reply
    public boolean sendInfo(String code,String message)
    {
        // Returns false only when writing fails; with no output stream nothing is sent, yet a
        // reply is still read.
        try
        {
            if ( os != null)
            {
                actualCommand=code;
                if (message==null)
                {
                    os.writeBytes(code);
                    prot.writeBytes(code);
                }
                else
                {
                    os.writeBytes(code+" "+message);
                    prot.writeBytes(code+" "+message);
                }
                os.writeBytes("\r\n");
                // The protocol file gets a plain newline, while the server gets CRLF.
                prot.writeByte('\n');
                System.out.println("Send:"+code+" "+message);
            }
        }
        catch (IOException e)
        {
            System.out.println("ServerSend: IOException: "+e);
            return(false);
        }
        InputStreamReader isr=null;
        BufferedReader dis=null;
        try
        {
            if (reader==null)
                reader = new BufferedReader(new InputStreamReader(soc.getInputStream()));
            dis = reader;
        }
        catch (ConnectException ce)
        {
            System.out.println("ServerRead: ConnectException: "+ce);
        }
        catch (IOException ioe)
        {
            System.out.println("ServerRead: IOException: "+ioe);
        }
        readMulti(dis);
        return(true);
    }

    //check for multi-line responses
    public String[] readMulti(BufferedReader dis)
    {
        // A first line like "230-Welcome" opens a multi-line reply with code 230, and reading goes
        // on until a line starts with "230 ". Every line but the closing one is returned, without
        // the four-character prefix where present: "230-Welcome", "230-More", " note", "230 Done"
        // gives "Welcome", "More", " note". A single-line reply returns an empty array.
        boolean more=true;
        error=false;
        String in=null;
        String code=null;
        Vector input=new Vector();
        while (more)
        {
            try
            {
                in=dis.readLine();
                if (in!=null)
                {
                    System.out.println("Ftp Gelesen:"+in);
                    int len=in.length();
                    String tmp=len>=4 ? in.substring(0,4) : "";
                    if (code!=null && !tmp.equals(code+" ")) //inner line of a multi-line reply
                    {
                        input.addElement(tmp.equals(code+"-") ? in.substring(4,len) : in);
                        continue;
                    }
                    in=len>=4 ? in.substring(4,len) : "";
                    if (tmp.endsWith("-")) //read ALL lines to receive first an OK or ERROR
                    {
                        more=true;
                        code=tmp.substring(0,3);
                        // A code starting with any other digit, or a line shorter than four
                        // characters, sets error.
                        if (!tmp.startsWith("2") && !tmp.startsWith("3"))
                            error=true;
                        input.addElement(in);
                    }
                    else  //stop reading
                    {
                        more=false;
                        if (!tmp.startsWith("2") && !tmp.startsWith("3"))
                            error=true;
                    }
                }
                else
                {
                    more=false;
                }
            }
            catch (IOException ioe)
            {
                System.out.println("read:IOException: "+ioe);
                more=false;
            }
            if (!more)
                break;
        }
        String []result=new String[input.size()];
        input.copyInto(result);
        return (result);
    }

    public void closeConnect()
    {
        try
        {
            // The nested finally blocks close the socket even when closing a stream throws; an
            // IOException is printed rather than thrown.
            try
            {
                os.close();
            }
            finally
            {
                try
                {
                    if (prot!=null)
                        prot.close();
                }
                finally
                {
                    soc.close();
                }
            }
        }
        catch (IOException e)
        {
            System.out.println("ServerSend: IOException: "+e);
        }
    }
}
