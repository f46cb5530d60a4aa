/*
 * Serves one accepted socket with three daemon threads: this one reads lines, a
 * GDMessageDispatcher thread delivers completed messages to GDListeners, and a GravdSender thread
 * writes queued commands. Each line must begin with a three-digit code; a dash after the code adds
 * the line to the current message, while a space or nothing after it completes the message, which
 * is published and replaced by a new one. The sender exists only once run has started, so
 * sendCommand returns false before that and after stopReceiver. Connect and disconnect changes
 * each go to ConnectListeners once, and a disconnect also stops the sender and dispatcher and
 * empties the listener list.
 */
package com.dorviza.dfs.grapholas.Com;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**

GravdServer creates a client with a socket and collects multi line messages.
If a new multi line or a single line messages comes, the actual message is submitted to the GDMessageDispatcher class.
Reading is done in a thread, after connection.


 */
public class GravdClient extends Thread {

    /**
     * ONE completes a message, MULTI adds to it, and ERROR marks a line that is dropped.
     */
    enum RECLINE {

        ONE, MULTI, ERROR
    };
    private Socket Socket = null;
    private final boolean Debug;
    private final String Adress;
    private volatile boolean Connected = false;
    private String UniqueID;
    private String identifier = null;
    public long ConnectionEstablishedTime = 0;
    /**
     * Copy-on-write, so a listener may remove itself while informConnectListener iterates, as
     * GravdServer does when it gets a disconnect.
     */
    private final CopyOnWriteArrayList<ConnectListener> ConListeners = new CopyOnWriteArrayList<>();
    Thread DispatcherThread = null;
    GDMessageDispatcher Dispatcher = null;
    GravdSender Sender = null;

    public GravdClient(Socket socket, boolean debug) {
        super("GravdReciever");

        Socket = socket;
        Debug = debug;
        Adress = Socket.getInetAddress().getHostAddress();
        Dispatcher = new GDMessageDispatcher(debug);

        UniqueID = UUID.randomUUID().toString();
        setDaemon(true);
        ConnectionEstablishedTime = (new Date()).getTime();
    }

    @Override
    public void run() {

        //Receiver with Socket Input

        try (BufferedReader in = new BufferedReader(new InputStreamReader(Socket.getInputStream()))) {

            // Collects lines until a completing line arrives; a published object is never added to
            // again because a new one is made after each publish.
            GDMessageWithClient mes = new GDMessageWithClient(this);

            //Delivers messages from socket receive to actions 
            if (DispatcherThread == null) {
                DispatcherThread = new Thread(Dispatcher, "GravdRecieverDispatcher");
                DispatcherThread.setDaemon(true);
                DispatcherThread.start();
            } else {
                Dispatcher.clear();
            }

            //Sender with Socket Output
            Sender = new GravdSender(Socket, Debug);

            Thread sender = new Thread(Sender, "GravdSender");
            sender.setDaemon(true);
            sender.start();

            // Fires CMD_CONNECTED after the sender exists, so a listener that answers at once can
            // already send.
            setConnected(true);

            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                if (Debug) {
                    System.out.println("rec:" + inputLine);
                }

                switch (checkLine(inputLine)) {
                    case ONE:
                        // Parsing cannot fail because checkLine verified three digits: "200 OK"
                        // gives code 200 and completes the message.
                        mes.addOneLine(Integer.parseInt(inputLine.substring(0, 3)), inputLine);
                        Dispatcher.publish(mes);
                        mes = new GDMessageWithClient(this);
                        break;
                    case MULTI:
                        // A line such as "100-first" is appended and the message stays open.
                        mes.addMultiLine(inputLine);
                        break;
                    case ERROR:
                        if (Debug) {
                            System.out.println("Error line:" + inputLine);
                        }
                        break;
                    default:
                        break;
                }

            }
            // End of stream means the peer closed; setConnected(false) then also calls
            // stopReceiver.
            Socket.close();
            setConnected(false);

        } catch (IOException e) {
            // Also reached when stopReceiver closes the socket during readLine or when the sender
            // cannot get the output stream; if connected was never set true, no disconnect event
            // is sent.
            setConnected(false);
        }

        if (Debug) {
            System.out.println("GravdReciever exit");
        }
    }

    /**
     * True only if the first three characters are ASCII digits; checkLine calls it only after
     * ensuring there are at least three characters.
     */
    private boolean checkNumber(String line) {
        boolean back = true;
        for (int i = 0; i < 3; i++) {
            if (line.charAt(i) < '0' || line.charAt(i) > '9') {
                back = false;
                break;
            }
        }

        return back;

    }

    /**
     * Examples: "250" and "250 done" give ONE, "250-part" gives MULTI, and "25", "2x0 a" and
     * "250x" give ERROR.
     */
    private RECLINE checkLine(String line) {

        if (line.length() < 3) {
            return RECLINE.ERROR;
        }

        if (!checkNumber(line)) {
            return RECLINE.ERROR;
        }

        if (line.length() == 3) {
            return RECLINE.ONE;
        } else if (line.length() > 3) {
            if (line.charAt(3) == ' ') {
                return RECLINE.ONE;
            } else if (line.charAt(3) == '-') {
                return RECLINE.MULTI;
            }
        }

        return RECLINE.ERROR;
    }

    /**
     * Send command via socket stream
     *
     * @param command
     * @return true on success
     */
    public synchronized boolean sendCommand(String command) {
        // Null before run creates the sender or after stopReceiver has dropped it.
        if (Sender == null) {
            Logger.getLogger(GravdClient.class.toString()).log(Level.WARNING, "Sender not running");
            return false;
        }

        return Sender.sendCommand(command);

    }

    public synchronized boolean sendCommand(byte[] cmd) {
        if (Sender == null) {
            Logger.getLogger(GravdClient.class.toString()).log(Level.WARNING, "Sender not running");
            return false;
        }

        return Sender.sendCommand(cmd);

    }

    /**
     * Acts only on a change, so repeated calls report each state once; the disconnect event goes
     * out before stopReceiver clears the listener list, so listeners still receive it.
     */
    private synchronized void setConnected(boolean connected) {
        if (connected != Connected) {
            Connected = connected;
            if (Connected) {
                informConnectListener(new GDMessageWithClient(this, GDMessage.CMD_CONNECTED, Adress));
            } else {
                informConnectListener(new GDMessageWithClient(this, GDMessage.CMD_NOTCONNECTED, Adress));
                stopReceiver();
            }
        }
    }

    public String getAdress() {
        return Adress;
    }

    /**
     * Closing the socket makes a blocked readLine in run fail, which ends the reading loop; the
     * sender is stopped and dropped, so later sendCommand calls return false.
     */
    public synchronized void stopReceiver() {
        if (Socket != null) {
            try {
                Socket.close();
            } catch (IOException e) {
            }
        }
        Dispatcher.stop();
        if (Sender != null) {
            Sender.stop();
            Sender = null;
        }

        DispatcherThread = null;

        ConListeners.clear();
    }

    /**
     * Add Listener for GDMessage (client related messages)
     *
     * @param listener
     */
    public void addGDMessageListener(GDListener listener) {
        // Registers on this client's own dispatcher, which delivers every message that run
        // publishes.
        Dispatcher.addGDMessageListener(listener);
    }

    public void removeGDMessageListener(GDListener listener) {
        Dispatcher.removeGDMessageListener(listener);
    }

    private void informConnectListener(GDMessageWithClient m) {

        for (ConnectListener l : ConListeners) {

            if (l != null) {
                l.getConnectMessage(m);
            }
        }

    }

    /**
     * Receive connect or disconnect events from client
     *
     * @param listener
     */
    public void addConnectListener(ConnectListener listener) {
        ConListeners.add(listener);
    }

    public void removeConnectListener(ConnectListener listener) {
        ConListeners.remove(listener);
    }

    /**
     * Unique ID associated with this client
     *
     * @return
     */
    public String getUId() {
        return UniqueID;
    }

    /**
     * Human readable ID for client
     *
     * @return
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Set or reset identifier name for this client. Does not check unique
     * operation
     *
     * @param s
     */
    public void setIdentifier(String s) {
        identifier = s;

    }

    /**
     * Determine if this ID is the same as this client
     *
     * @param uid
     * @return
     */
    public boolean isIdentical(String uid) {
        // Compares case-insensitively against the random UUID made in the constructor.
        return UniqueID.equalsIgnoreCase(uid);
    }

    /**
     * Overrides Object toString
     *
     * @return
     */
    @Override
    public String toString() {

        String s = "";

        SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

        String wert = datef.format(new Date(ConnectionEstablishedTime));

        // The identifier is null until setIdentifier is called, and until then it prints as
        // "null".
        s = s + "Name=" + getIdentifier() + " <uID=" + getUId() + "> connected=" + Connected
                + " ip=" + Adress + " since " + wert;

        return s;
    }

}
