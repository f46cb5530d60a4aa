/*
 * Serves one client socket. run opens the streams and creates a fresh GuiServerProtokoll, whose
 * reply to null input is sent as a greeting. It then answers each received line until the client
 * disconnects or a reply ends in "bye", and closes the connection. Replies and server broadcasts
 * both pass through the synchronized sendIt, so they share one writer. The outer loop also stops
 * when stop() clears sThread.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Gui.GuiMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * Serves a single client connection of the GUI server on its own thread.
 */
public class GuiMultiServerThread implements Runnable {

    private Socket socket = null;
    private PrintWriter out = null;
    private GuiServerProtokoll kkp;
    BufferedReader in;
    GuiMain gui;
    boolean stop = false;
    boolean busy = false;
    Thread sThread;

    public GuiMultiServerThread(Socket socket, GuiMain gui) {
        this.gui = gui;
        this.socket = socket;
        stop = false;
    }

    /**
     * Prints each element's text and stops at a null one. Returns true only when the last line
     * sent, trimmed, equals "bye" ignoring case. For example, ["200 ", "bye"] gives true and an
     * empty vector gives false.
     */
    public boolean sendIt(PrintWriter p, Vector data) {
        String line = null;
        for (int n = 0; n < data.size(); n++) {
            line = data.elementAt(n).toString();
            if (line == null) {
                break;
            }
            p.println(line);
        }
        if (line != null) {
            line = line.trim();
            if (line.equalsIgnoreCase("bye")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized because GuiServer.broadCast calls this from its own thread while run sends
     * replies; busy is true during the send.
     */
    public synchronized boolean sendIt(Vector data) {
        busy = true;
        boolean b = sendIt(out, data);
        busy = false;
        return b;
    }

    /**
     * The thread object is created once, so repeated calls reuse the same sThread.
     */
    public void start() {
        try {
            if (sThread == null) {
                sThread = new Thread(this, " GUI server Thread");
            }
            if (sThread != null) {
                sThread.start();
            }
        } catch (IllegalThreadStateException ex) {
            start();
        }
    }

    /**
     * Clearing sThread ends run's outer loop only when its condition is next checked.
     */
    public void stop() {
        sThread = null;
    }

    public void run() {
        final Thread thisThread = Thread.currentThread();
        String inputLine;
        Vector output;

        // The loop ends when stop is set or when stop() clears sThread.
        while (!stop & thisThread == sThread) {
            try {
                out = new PrintWriter(socket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                kkp = new GuiServerProtokoll(gui);
                // Null input makes the protocol produce its greeting line.
                output = kkp.processInput(null);
                sendIt(output);

                try {
                    while ((inputLine = in.readLine()) != null) {
                        output = kkp.processInput(inputLine);
                        // A reply ending in "bye" ends the read loop and the session.
                        if (sendIt(output)) {
                            break;
                        }

                    }
                } catch (Exception e) {
                    System.out.println("GuiMultiServerThread() closed because of Exception " + e);
                    e.printStackTrace();
                }
                System.out.println("GuiMultiServerThread() close connection to this client !");
                // closeCon sets stop, so the outer loop normally serves one connection.
                closeCon();
            } catch (IOException e) {
                System.out.println("GuiMultiServerThread()  catched Exception:");
                e.printStackTrace();
                stop = true;
            }
        }
    }

    public void closeCon() {
        try {
            out.close();
            in.close();
            socket.close();
            // stop is set whether or not every close succeeds.
            stop = true;
        } catch (IOException e) {
            System.out.println("GuiMultiServerThread.closeCon()  catched Exception:");
            e.printStackTrace();
            stop = true;
        }
    }
}
