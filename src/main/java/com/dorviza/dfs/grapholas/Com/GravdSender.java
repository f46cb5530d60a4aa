/*
 * Writes byte commands to a socket on its own thread in the order they were queued; any thread may
 * queue them through sendCommand. sendCommand adds to the queue and notifies it, while run drains
 * the queue and then waits on it for at most 100 ms, so a missed notify delays a write by no more
 * than that wait. A failed write closes the socket and stops the sender, after which every
 * sendCommand returns false.
 */
package com.dorviza.dfs.grapholas.Com;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GravdSender implements Runnable {

    /**
     * Also serves as the monitor for the wait and notify between sendCommand and run.
     */
    private final ConcurrentLinkedQueue<byte[]> Outgoing = new ConcurrentLinkedQueue<>();
    private volatile boolean Running = true;
    private final Socket Socket;
    OutputStream Out;
    private final boolean Debug;

    public GravdSender(Socket socket, boolean debug) throws IOException {

        Out = socket.getOutputStream();
        Socket = socket;
        Debug = debug;

    }

    @Override
    public void run() {

        while (Running) {

            while (!Outgoing.isEmpty()) {

                byte[] m = Outgoing.poll();
                // Poll can still return null if stop clears the queue between the emptiness check
                // and the poll.
                if (m == null) {
                    break;
                }

                try {

                    if (Out != null) {
                        Out.write(m);
                        if (Debug) {
                            System.out.print("out:" + new String(m));
                        }
                    }

                } catch (IOException ex) {
                    // Closing the shared socket also makes the reading side fail.
                    closeSocket();
                    stop();
                }
            }

            synchronized (Outgoing) {
                try {
                    Outgoing.wait(100);
                } catch (InterruptedException ex) {
                    Logger.getLogger(GravdSender.class.getName()).
                            log(Level.SEVERE, null, ex);

                }
            }

        }
        if (Debug) {
            System.out.println("GravdSender exit");
        }

    }

    public synchronized void stop() {
        // Queued commands not yet written are dropped.
        Outgoing.clear();
        Running = false;
    }

    private void closeSocket() {
        try {
            Socket.close();
        } catch (IOException e) {
        }

    }

    //used by client to send message
    /**
     * Put command in the sending queue
     *
     * @param command
     * @return true on success
     */
    public synchronized boolean sendCommand(String command) {
        return sendCommand(toByteCRLF(command));
    }

    public synchronized boolean sendCommand(byte[] cmd) {

        if (Running) {

            synchronized (Outgoing) {

                Outgoing.add(cmd);
                int size = Outgoing.size();

                // Warns only when a command brings the size to exactly 10; above 1000 the whole
                // queue, including the new command, is cleared and true is still returned.
                if (size == 10) {
                    Logger.getLogger(GravdSender.class.toString()).log(Level.WARNING, "GravdSender Message queue filling up");
                }

                if (size > 1000) {
                    Logger.getLogger(GravdSender.class.toString()).log(Level.SEVERE, "GravdSender Message queue filled up. Clearing queue");
                    Outgoing.clear();
                }

                Outgoing.notify();

            }
        } else {
            Logger.getLogger(GravdSender.class.toString()).log(Level.SEVERE, "Can not send while idle");
            return false;
        }

        return true;

    }

    /**
     * Converts a string to an array of 8-bit values. The entire string is
     * converted but the last two bytes written are CR/LF
     *
     * @param sIn String to be converted
     * @return Byte array with the string contents
     *
     */
    private static byte[] toByteCRLF(String sIn) {
        // Each char keeps only its low 8 bits; "OK" becomes 79, 75, 13, 10.
        byte[] bOut = new byte[sIn.length() + 2];
        for (int i = 0; i < sIn.length(); i++) {
            bOut[i] = (byte) sIn.charAt(i);
        }
        bOut[bOut.length - 2] = 13;
        bOut[bOut.length - 1] = 10;
        return bOut;
    }

}
