/*
 * Reads reply lines from a socket on a background daemon thread and groups each multi-line reply
 * into one ReadObject. It posts these to itself as an EventQueue, so dispatchEvent hands them to
 * the InfoListener on the queue's dispatch thread, not the reading thread. Non-broadcast lines
 * reset the ReadNotify watchdog, and a finished reply is matched with the last sent request to
 * measure the round-trip time. A lost connection is reported as a ReadObject with code CLOSED
 * whose text is the peer ip. doStart must supply the ReadNotify before lines arrive, since
 * checkInput calls it unchecked.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.FileNames;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Vector;

/**
 * Reads lines from GravurD and posts them as events to the listener
 */
public class ReadServer extends EventQueue implements Runnable, TimeoutNotify {

    public static final int TIMEOUT = 10000;
    /**
     * Code of the synthetic lost-connection event. Three-digit reply codes map to 0–499, so 20000
     * does not collide with them.
     */
    public static final int CLOSED = 20000;

    private String ip;
    public NetSocket soc;
    String in;         //read string
    boolean debug = false;
    FileNames fna;
    int timeout;
    public InfoListener callback;
    /**
     * Cleared on the first line read, which is also when the socket timeout is reset to 0.
     */
    private boolean init = true;       //true if first information
    Thread readThread;
    ReadNotify rNot;
    /**
     * Gathers the text of the reply lines read so far and is replaced after every finished reply.
     */
    Vector result;
    boolean stop = false;

    /**
     * Constructor for ReadServer.
     *
     * @param s socket to read from
     * @param m listener receiving the read objects
     */
    public ReadServer(NetSocket s, String ip, InfoListener m) throws NullPointerException {
        this(s, ip, m, false, 0);
    }

    /**
     * Constructor for ReadServer.
     *
     * @param s socket to read from
     * @param m listener receiving the read objects
     */
    public ReadServer(NetSocket s, String ip, InfoListener m, boolean d) throws NullPointerException {
        this(s, ip, m, d, 0);
    }

    /**
     * Constructor for ReadServer.
     *
     * @param s socket to read from
     * @param m listener receiving the read objects
     */
    public ReadServer(NetSocket s, String ip, InfoListener m, int t) throws NullPointerException {
        this(s, ip, m, false, t);
    }
    /**
     * Constructor for ReadServer.
     *
     * @param s socket to read from
     * @param m listener receiving the read objects
     */
    public ReadServer(NetSocket s, String ip, InfoListener m, boolean d, int t) throws NullPointerException {
        timeout = t;
        debug = d;
        soc = s;
        callback = m;
        fna = new FileNames();
        result = new Vector();
        this.ip = ip;
        stop = false;
        long now = new Date().getTime();
    }

    /**
     * Starts the reading thread.
     *
     * @param rNot notified about answers to sent objects
     */
    public void doStart(ReadNotify rNot) {
        this.rNot = rNot;
        start();
    }

    public void stopWorking() {
        try {
            soc.close();
        } catch (Exception e) {
        }
        // Clearing readThread makes the loop in run exit at its next check.
        stop();
    }

    /**
     * Creates the reading thread if needed and starts it.
     */
    public void start() {
        try {
            // A new Thread is only created after stop() has cleared readThread. Calling start
            // twice without stop makes Thread.start throw IllegalThreadStateException, which is
            // caught and printed here. Only the constructor resets stop, so once stopped a new
            // thread leaves its loop at once.
            if (readThread == null) {
                readThread = new Thread(this, " read Messages");
                readThread.setName("ReadServer");
                readThread.setDaemon(true);
            }
            if (readThread != null) {
                readThread.start();
            }
        } catch (IllegalThreadStateException ex) {
            ex.printStackTrace();
        }
    }

    public void stop() {
        readThread = null;
    }

    public void run() {
        Thread thisThread = Thread.currentThread();
        // The identity check ends this thread once stop() clears readThread or a restart replaces
        // it.
        while (!stop && readThread == thisThread) {
            try {
                in = soc.readLine();
                if (debug) {
                    System.out.println("<---- MyRead(): Run: (raw) " + in);
                }
                if (init) {
                    init = false;
                    soc.setTimeout(0);
                }
                // A null line means the peer closed the stream.
                if (in != null) {
                    checkInput(in);
                } else {
                    System.out.println("MyRead: Connection lost, in=null");
                    addLostConnectionMessage();
                    stop = true;
                    stop();
                }
            } catch (InterruptedIOException iie) {
                iie.printStackTrace();
                try {
                    System.out.println("ReadServer.run() 1 Exception on:" + soc.getRemoteHostAdress() + " at port=" + soc.getPort() + " timeout=" + soc.getTimeout());
                } catch (Exception ge) {
                    System.out.println("ReadServer: " + ge);
                }
                System.out.println("ReadServer: Connection lost, " + iie);
                // A close started from this side sets isClosing, and then no CLOSED event is
                // posted.
                if (!soc.isClosing()) {
                    addLostConnectionMessage();
                }
                stop = true;
                stop();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                System.out.println("ReadServer.run() 2 Exception on:" + soc.getRemoteHostAdress() + " at port=" + soc.getPort());
                System.out.println("ReadServer: 2 Connection lost, " + ioe);
                if (!soc.isClosing()) {
                    addLostConnectionMessage();
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
                stop = true;
                stop();
                System.out.println("ReadServer: 2 finished");
                if (readThread != null) {
                    readThread.interrupt();
                    readThread = null;
                }
            }

        }
    }

    private void addLostConnectionMessage() {
        Vector res = new Vector();
        res.addElement(ip);
        ReadObject re = new ReadObject(soc, CLOSED, res, false, this);
        postObject(re);
    }

    /**
     * Method checkInput.
     *
     * @param line line read from the socket
     */
    private void checkInput(String line) {
        String right;
        String left;
        boolean end = false;
        boolean broadcast = false;
        int code;
        // A dash at index 3, as in "250-part", marks a continuation line. The text starts after
        // the dash and the reply stays open. Otherwise the line is split at a space and ends the
        // reply.
        int index = line.indexOf('-');
        if (index == 3) {
            left = line.substring(0, 3);
            index = line.length();
            right = line.substring(4, index);
            end = false;
        } else {
            left = fna.getLeft(line, ' ');
            right = fna.getRight(line, ' ');
            end = true;
        }
        try {
            code = Integer.parseInt(left);
            // Codes of 500 and up are broadcasts, reported with 500 taken off, for example "512
            // ready" gives code 12 and broadcast true.
            if (code >= 500) {
                code = code - 500;
                broadcast = true;
            }
        } catch (NumberFormatException e) {
            // A non-numeric header makes the whole line the text, ends the reply and gives code
            // -1.
            right = line;
            end = true;
            code = -1;
        }

        if (!broadcast) {
            // Every non-broadcast line, continuation lines included, resets the watchdog.
            rNot.clearWatchdog();
        }

        result.addElement(right);
        // For example "250-a" followed by "250 b" posts one ReadObject with code 250 and lines
        // ["a", "b"].
        if (end) {
            ReadObject re = new ReadObject(soc, code, result, broadcast, this);
            if (!broadcast) {
                SendObject so = rNot.getAndClearLast();
                if (debug) {
                    System.out.println("MyRead: not Broadcast SendObject=" + so);
                }
                if (so != null) {
                    long now = new Date().getTime();
                    // Elapsed milliseconds since the request was sent, narrowed to int.
                    int time = (int) (now - so.sendTime);
                    re.setSendObject(so, time);
                } else {
                    re.setTime(-1);
                }
            }
            postObject(re);
            // A fresh Vector is needed because the posted ReadObject keeps a reference to the old
            // one.
            result = new Vector();
        }
    }

    public void postObject(ReadObject so) {

        // Posting to this queue makes dispatchEvent run later on the queue's own dispatch thread,
        // in posting order.
        super.postEvent(so);
    }

    public void dispatchEvent(AWTEvent event) {
        // postObject and addTimeout only take ReadObjects, so events posted through them pass this
        // cast.
        ReadObject ev = (ReadObject) event;
        if (debug) {
            System.out.println("MyRead.dispatchEvent() code=" + ev.getCode());
        }
        callback.gotInfo(ev);
    }

    /**
     * Timeout events go through the same queue, so the listener receives them in order with the
     * replies.
     */
    @Override
    public void addTimeout(ReadObject obj) {
        postObject(obj);
    }
}
