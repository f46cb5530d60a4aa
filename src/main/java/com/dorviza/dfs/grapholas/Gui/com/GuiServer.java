/*
 * Listens on a TCP port and gives each accepted connection its own GuiMultiServerThread, kept in
 * myClients. doIt blocks in the accept loop for as long as listening is true. broadCast sends
 * lines to every client and drops those whose data ended in "bye".
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Gui.GuiMain;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

public class GuiServer {

    /**
     * Used when doIt is given a port of zero or less.
     */
    public final int PORT = 4444;
    boolean listening = true;
    Vector myClients;
    GuiMain gui;

    public void doIt(int portNr, GuiMain gui) throws IOException {
        this.gui = gui;
        myClients = new Vector();
        System.out.println("GuiServer.doIt()");
        ServerSocket serverSocket = null;
        if (portNr <= 0) {
            portNr = PORT;
        }
        try {
            serverSocket = new ServerSocket(portNr);
        } catch (IOException e) {
            System.err.println("Could not listen on port:" + portNr);
            // A failure to bind ends the whole JVM with status 1.
            System.exit(1);
        }
        // listening is checked only after accept returns, so stopListening takes effect after the
        // next connection.
        while (listening) {
            GuiMultiServerThread gmt = new GuiMultiServerThread(serverSocket.accept(), this.gui);
            gmt.start();
            myClients.addElement(gmt);
            System.out.println("GuiServer() a New client has registered !(total now=" + myClients.size() + " this.gui=" + this.gui);
        }
        serverSocket.close();
    }

    /**
     * Matches by identity and removes only the first match; returns false when the thread is
     * absent.
     */
    public boolean unregister(GuiMultiServerThread gms) {
        System.out.println("GuiServer() unregister this:" + gms);
        for (int n = 0; n < myClients.size(); n++) {
            GuiMultiServerThread gmt = (GuiMultiServerThread) myClients.elementAt(n);
            if (gmt == gms) {
                System.out.println("GuiServer() unregister found the element at index=" + n);
                myClients.removeElementAt(n);
                return true;
            }
        }
        return false;
    }

    public boolean broadCast(Vector data) {
        boolean b = false;
        boolean s = false;
        for (int n = 0; n < myClients.size(); n++) {
            GuiMultiServerThread gmt = (GuiMultiServerThread) myClients.elementAt(n);
            s = gmt.sendIt(data);
            if (s) {
                myClients.removeElementAt(n);
                // The index steps back after a removal so the element shifted into slot n is not
                // skipped.
                n--;
            }
            b |= s;
        }
        // Returns true only when no client was dropped; data ending in "bye" drops every client
        // and returns false.
        return !b;
    }

    public void stopListening() {
        listening = false;
    }

    public static void main(String[] args) throws IOException {
        GuiServer g = new GuiServer();
        // Runs with no GUI attached, on the default port.
        g.doIt(-1, null);
    }
}
