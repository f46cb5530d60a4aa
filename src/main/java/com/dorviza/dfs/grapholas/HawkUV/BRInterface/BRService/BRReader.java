/*
 * Keeps a TCP link to the service on its own thread and reconnects one second after each loss. The
 * incoming stream is split into chunks ending in '>', and chunks containing "/>" go to listeners
 * as BRMessage objects. A timer started in the constructor sends a status request (command 10)
 * whenever nothing has arrived for more than HEARTBEAT ms. All sends go through the synchronized
 * sendCommand, and Halt ends the loop, the timer and the socket.
 */
package com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class handles de network comuniction to the Service. It sends a status request
 * after a specific time of inactivity. Listeners to the class will recieve the current 
 * status change, or recieved messages, and the class send commands in a send. Listeners
 * have to implement the <strong>BRListener</strong> interface.
 */
public class BRReader extends Thread {

    /**
     * Connect timeout in milliseconds for each attempt.
     */
    private static final int PORTTIMEOUT = 2030;
    private final int Port;
    private static final long HEARTBEAT = 2000;
    private volatile boolean Connected = false;
    private volatile boolean Reading = true;
    private final String NetAdress;
    private boolean Debug = false;

    private OutputStream Out;
    private final Timer Heartbeat;
    private long Lastrecieve;
    private byte[] Ping;
    
    
      /**
       * Kept in a field so Halt, called from another thread, can close the socket and unblock a
       * pending read.
       */
      Socket t; //for makling possible to close the socket
    
    
    /**
     * Listeners run on whichever thread publishes: the reader thread, or the timer or a sender
     * thread when a failed write marks the link down.
     */
    protected ArrayList<BRListener> mes_listeners = new ArrayList<>();

    public BRReader(String adresse, int port, boolean debug) {
        NetAdress = adresse;
        Port = port;
        Debug = debug;

        Lastrecieve = System.currentTimeMillis();
        String ping = "<Send Command=\"10\"/>";
        Ping = toByte(ping);

        //the heart beat
        Heartbeat = new Timer();
        // Runs at once and then every HEARTBEAT ms. With the last receive at t=0, the tick at 2000
        // sends nothing, because 2000 is not above 2000, and the tick at 4000 sends the ping.
        // Before the first connection Out is null, so pings are dropped.
        Heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - Lastrecieve > HEARTBEAT) {
                    sendCommand(Ping);
                }
            }
        }, 0, HEARTBEAT);
    }

    @Override
    public void run() {
        // Each pass is one connection lifetime; the pause spaces out reconnect attempts.
        while (Reading) {
            ReadPort();
            Wait(1000);
        }
    }

    public void Halt() {
        Reading = false;
        Heartbeat.cancel();
         if(t == null)return;
         try {
            t.close();
        } catch (IOException ex) {

        }
    }

    private void publishMessage(BRMessage MIn) {
        for (BRListener l : mes_listeners) {
            l.GetMessage(MIn);
        }
    }

    public synchronized void addMessageListener(BRListener listener) {
        mes_listeners.add(listener);
    }

    public synchronized void removeMessageListener(BRListener listener) {
        mes_listeners.remove(listener);
    }

    public boolean isConnected() {
        return Connected;
    }

    /**
     * Publishing only on a change means repeated failed attempts announce NOTCONNECTED once.
     */
    private void SetConnected(boolean connected) {
        if (connected != Connected) {
            Connected = connected;
            if (Connected) {
                publishMessage(BRMessage.MCONNECTED);
            } else {
                publishMessage(BRMessage.MNOTCONNECTED);
            }
        }
    }

    public void ReadPort() {
        try {
            StringBuilder line = new StringBuilder(50); // for raw readlines

            InetAddress Adresse = InetAddress.getByName(NetAdress);
            t = new Socket(Proxy.NO_PROXY);  
 
            t.connect(new InetSocketAddress(Adresse, Port), PORTTIMEOUT);
            InputStreamReader in = new InputStreamReader(t.getInputStream());

            Out = t.getOutputStream();
            // Out is set before the connected message goes out, so a listener can send in
            // response.
            SetConnected(true);
            
             while (Reading ) { 
                 int result = 0;
                 line.setLength(0);
                 // Collects characters one by one through the closing '>', so <Send Command="99"/>
                 // arrives as one chunk with its bracket. result becomes -1 when the stream ends.
                 while(result > -1 && result != '>' && Reading){
                     result = in.read();
                     if (result > -1){
                        line.append((char)result);
                     }
                 }

               Lastrecieve = System.currentTimeMillis(); //für den heartbeat
               String sLine = line.toString().trim();
            
              if (Debug) {
                 System.out.println("rec:"+sLine);
               } 
              // Only self-closing tags become messages; a chunk such as <Status> is read and
              // logged but not published.
              if(sLine.indexOf("/>") > -1){
                publishMessage(new BRMessage(sLine)); 
              }
              // end of stream: leave so the connection is reopened
              if (result < 0) {
                  break;
              }
            }
             t.close();
        } catch (UnknownHostException e) {
            SetConnected(false);
            if (Debug) {
                System.out.println("BRReader:UnknownHostException");
            }
        } catch (IOException e) {
            SetConnected(false);
            if (Debug) {
                System.out.println("BRReader:IOException");
            }
        } finally {
            if (t != null) {
                try {
                    t.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Sends a <strong>BRMessage</strong> to the server
     * @param m
     */
    public synchronized void sendMessage(BRMessage m) {
        sendCommand(toByte(m.Text));
    }

    /**
     * Sends a rawByte Array to the server
     * @param cmd
     */
    public synchronized void sendCommand(byte[] cmd) {
        // Writes are skipped until a first connection exists. After a loss Out still holds the old
        // stream, so a write fails and marks the link down.
        try {
            if (Out != null) {
                Out.write(cmd);
                if (Debug) {
                    System.out.print("out:" + new String(cmd));
                }
            }
        } catch (IOException ex) {
            SetConnected(false);
        }
    }

    private byte[] toByte(String sIn) {
        // Each char is cut to its low 8 bits and CR LF is appended, so "ab" becomes the four bytes
        // 'a', 'b', 13, 10.
        byte[] bOut = new byte[sIn.length() + 2]; //added Placehoder for newlinechars
        for (int i = 0; i < sIn.length(); i++) {
            bOut[i] = (byte) sIn.charAt(i);
        }
        bOut[bOut.length - 2] = (byte) 13;
        bOut[bOut.length - 1] = (byte) 10;
        return bOut;
    }

    private void Wait(long time) {
        try {
            sleep(time);
        } catch (InterruptedException | IllegalMonitorStateException e) {
        }
    }
}
