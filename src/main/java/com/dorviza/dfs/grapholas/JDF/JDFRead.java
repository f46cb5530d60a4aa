package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.SendObject;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.EGBlockingQueue;
import com.dorviza.dfs.grapholas.Tools.FileNames;
import com.dorviza.dfs.grapholas.Tools.QueueListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Vector;

/**
 * Queue model to handle communication processes with a remote host
 * every pending and processed message is stored in a queue
 */
public class JDFRead extends EGBlockingQueue implements Runnable,TimeoutJNotify,QueueListener 
{

    private ReadJNotify notifier;

    /**
     * JDFEventHandler reports 10000 as connectionFailed and 20000 as connectionLost. CLOSED is
     * posted from this class when the link drops.
     */
    public static  final int TIMEOUT = 10000;
    public static final int CLOSED = 20000;
    private NetSocket	socket;
    private String	input;
    private boolean debug = false;
    private InfoListener callback;
    /**
     * True until the first line arrives; that first read is followed by setTimeout(0) on the
     * socket.
     */
    private boolean init = true;
    private volatile Thread readThread;
    /**
     * Collects the lines of one multi-line reply until its last line. It is replaced with a new
     * Vector after each post, so every posted object keeps its own lines.
     */
    private Vector<String> result;
    private volatile boolean stop = false;
    private String ip;

    /**
     * Constructor 
     *
     * @param socket the opened socket
     * @param ip the ip address
     * @param callback a callback to parse any message read
     */
    public JDFRead(NetSocket socket, String ip, InfoListener callback) 
        throws NullPointerException
    {
        this(socket,ip, callback,false);
    }



    
    
    /**
     * Constructor 
     *
     * @param socket the opened socket
     * @param ip the ip address
     * @param callback a callback to parse any message read
     * @param debug if set, additional messages are printed
     */
    public JDFRead(NetSocket socket, String ip, InfoListener callback, boolean debug) throws NullPointerException
    {
        long now =new Date().getTime();

        this.debug = debug;
        this.socket = socket; 
        this.callback = callback;
        
        result = new Vector<String>();
        this.ip = ip;
        stop = false;
    }

    /** 
     * starts a queue where all actions will be perfected in the order they 
     * arrived
     */
    public void start(ReadJNotify notifier)
    {
        this.notifier=notifier;

        // The queue listener is set before the thread starts. The notifier must also be set before
        // any reply arrives, because checkInput calls it for every non-broadcast reply.
        super.setQueueListener(this);

        start();
    }



    /**
     * starts a read thread
     */
    public void start()
    {
        try
        {


            if(readThread == null)
            {
                readThread = new Thread(this," read Messages");
                readThread.setDaemon(true); // otherwise the thread blocks the java-virtual-machine
            }

            if(readThread != null && !readThread.isAlive())
            {
                readThread.start();
            }
        }
        catch (IllegalThreadStateException ex)
        {
            start();
        }
    }

    
    /**
     * stop any thread 
     */
    public void stop()
    {
        stopWorking();
        // Clearing readThread makes run() leave its loop after the current readLine returns.
        readThread = null;
    }


    /**
     * starts the running thread, and receives information from the socket,
     * builds a ReadJDFObject as repesentation of any message received
     */
    public void run()
    {
        Thread thisThread = Thread.currentThread();

        // The loop also ends when readThread no longer refers to this thread, which is how stop()
        // ends it.
        while (!stop && readThread==thisThread) 
        {
            try 
            {
                input = socket.readLine();

                // debug|true is always true, so every raw line is printed.
                if(debug|true)System.out.println("<---- MyJDFRead(): Run: (raw) "+input);

                if (init) 
                {
                    init = false;
                    socket.setTimeout(0);
                }
                // A null line means the stream ended; it is turned into a CLOSED message instead
                // of being parsed.
                if (input != null) 
                {
                    checkInput(input);
                }
                else 
                {
                    System.out.println("!!!!! MyJDFRead: empty element received !!!!!!");
                    Converter.doBreak();
                    System.out.println("MyJDFRead: Connection lost, in="+input);
                    // The CLOSED message is queued before stop() is called.
                    addLostConnectionMessage();
                    stop=true;
                    stop();
                }
            } 
            catch (InterruptedIOException iie) 
            {

                try
                {
                    System.out.println("MyJDFRead.run() Exception on:"+socket.getRemoteHostAdress()+" at port="+socket.getPort()+" timeout="+socket.getTimeout());
                }catch(Exception ex)
                {
                    System.out.println("MyJDFRead: "+ex);
                }
                System.out.println("MyJDFRead: Connection lost, "+iie);
                // A read timeout is treated the same as a lost connection: CLOSED is posted and
                // the loop ends.
                addLostConnectionMessage();

                stop=true;
                stop();
            }
            catch (IOException ioe) 
            {

                System.out.println("MyJDFRead.run() Exception on:"+socket.getRemoteHostAdress());
                System.out.println("MyJDFRead: Connection lost, "+ioe);
                addLostConnectionMessage();

                stop=true;
                stop();
            }
        }
    }

    /**
     * transforms a lost connection message into a programmatically message
     */
    private void addLostConnectionMessage()
    {
        // simulate a lost connection message
        Vector<String> result = new Vector<String>();
        // The ip is the only result line, which JDFEventHandler hands to connectionLost.
        result.addElement(ip); 
        // Posted as non-broadcast but without a send object, so it never consumes the sender's
        // last request.
        ReadJDFObject readObject = new ReadJDFObject(socket,JDFRead.CLOSED,result,false,this);
        postObject(readObject);
    }


    /**
     * checks what has come from server
     * if the message is an event (broadcast), no request will appear in the 
     * request queue, if some commands are added, the commands must be returned
     * by the last Jdf Server 200 message !!
     */
    private void checkInput(String s) 
    {
        String rest;
        String message;
        int lcode;
        boolean last, broadcast;

        last = false;
        broadcast = false;

        // Only a '-' at index 3 marks a continuation line, so "303-first" gives code "303" and
        // message "first". A '-' anywhere else is left to the blank split below.
        int hashIndex=s.indexOf((int)'-');

        if(hashIndex==3)
        {
            // "ccc-..." is a continued line of a multi line reply
            rest=s.substring(0,hashIndex);
            hashIndex=s.length();
            // Skips the three digit code and the dash.
            message=s.substring(4,hashIndex);
            last=false;
        }
        else
        {
            // hash-code has to be separated from full message
            rest = FileNames.getLeft(s, 32);
            // The line is split at a blank (32) into code and message; it is the last line of a
            // reply.
            message = FileNames.getRight(s, 32);
            last=true;
        }

        try 
        {
            lcode = Integer.parseInt(rest);
            // codes from 500 on are broadcasts
            if (lcode >= 500)
            {
                // Broadcast codes are shifted down by 500 so they reuse the reply codes, e.g. 803
                // becomes 303 with broadcast set.
                lcode = lcode - 500;
                
                // is it really a broadcast message
                broadcast = true;
            }
        } catch (NumberFormatException e) 
        {
            // keep the whole line as message
            message = s;
            // An unparsable code ends the reply with code -1. JDFEventHandler sends that to the
            // error check, where no case matches.
            last = true;
            lcode = -1;
        }
        // Continuation lines and the last line all go into the same result list.
        result.addElement(message);

        if (last)
        {
            ReadJDFObject readObject = new ReadJDFObject(socket,lcode,result,broadcast,this);
            // Only non-broadcast replies take the last sent request, so a broadcast arriving
            // between a request and its reply does not take it.
            if (!broadcast) 
            {
                // it is in response to a previous request and a send object will be 
                // sent to this object as reference of the former removed from queue
                // element

                SendJDFObject sent=notifier.getAndClearLast();

                // if the send object is null, and the message is not a broadcast message,
                // something is gone wrong, unknown status, but accept the result
                // anyhow

                if(debug)
                {
                    System.out.println("MyJDFRead: not Broadcast SendObject="+sent);
                }
                if (sent != null) 
                {
		    long now=new Date().getTime();
                    // Round trip time in milliseconds, from the request's send time to the arrival
                    // of its last line.
                    int time=(int)(now-sent.sendTime);

                    readObject.setSendObject(sent,time);

                }
                else
                {
                    // -1 marks a reply that found no sent request.
                    readObject.setRoundTime(-1);
                }
            }

            System.out.println("<-- MyJDFRead: (Messages converted) now post ReadObject into queue:"+readObject);
            postObject(readObject); // post normal Read Object !
            // A fresh list, so the posted object keeps the lines it was built with.
            result = new Vector<String>();
        }
    }



    /**
     * consumer is used to handle / translate the JDF object
     */
    public void consume(Object event)
    {
        ReadJDFObject o=(ReadJDFObject)event;
        ReadObject obj;

        obj=new ReadObject(o.soc,o.code,o.result,o.broadcast,o.source);
        SendObject s=null;

        try
        {
            // For broadcasts and unmatched replies o.so is null. The exception is swallowed and
            // the ReadObject carries a null send object, which JDFEventHandler treats as command
            // -1.
            s=new SendObject(o.so.source,o.so.code,o.so.message);
    	    s.sendTime=o.so.sendTime;
        }
        catch(Exception ex)
        {
        }
    	
        obj.setSendObj(s);
        obj.setTime(o.time);

    	callback.gotInfo(obj);
    }


    /**
     * posts a read object into the queue, it will be delivered to consume()
     */
    public void postObject(ReadJDFObject so)
    {
        super.postObject(so);
    }

    /**
     * The timeout will be added in the right position in the queue
     * the timeout object will contains the timed out object
     */
    public void addTimeout(ReadJDFObject obj)
    {
        // Timed-out requests go through the same queue as replies, so they are delivered in order
        // with them.
        postObject(obj);
    }

}
