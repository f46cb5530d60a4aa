package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.log.Logtool;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * To use class a message listener has to be added. connectListener is also
 * recommended.
 *
 * A client is created, if a new connect happens. Both server and client
 * implement the GDListener interface and send their messages to the
 * GDMessageDispatcher. This GDMessageDispatcher then publishes all Messages
 * to the own GDListener.
 *
 */
public class GravdServer extends Thread implements GDListener, ConnectListener {

    private int PortNumber = 0;
    private boolean Debug = false;
    private final CopyOnWriteArrayList<GravdClient> ClientList = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ConnectListener> ConListeners = new CopyOnWriteArrayList<>();
    private final GDMessageDispatcher Dispatcher;
    private String ServerName;
    private ServerSocket SSocket;
    private static final Logger LOG = Logger.getLogger(GravdServer.class.toString());

    /**
     * Open server for GRAVD connections
     *
     * @param servername this string is shown in communication
     * @param port
     * @param debug
     */
    public GravdServer(String servername, int port, boolean debug) {

        // The thread takes the server name, which also names the log file and the dispatcher
        // thread.
        super(servername);

        ServerName = servername;
        PortNumber = port;
        Debug = debug;
        Dispatcher = new GDMessageDispatcher(debug);
        setDaemon(true);
        setLogger();

    }

    private void setLogger() {

        // The log directory is GRAPHOLASHOME, or else the system property GRAPHOLASTOP followed by
        // "run".
        String path = System.getenv("GRAPHOLASHOME");
        if (path == null) {
            path = System.getProperty("GRAPHOLASTOP") + File.separator
                    + "run";
        }

        String file = path + File.separator + ServerName + "%g" + ".log";

        try {
            // 5242880 is 5 * 1024 * 1024.
            Logtool.enableLogging(LOG, file, 5242880);
        } catch (IOException ex) {
            Logger.getLogger(GravdServer.class.getName()).log(Level.SEVERE, "Can not log to " + file);
        }

    }

    /**
     * Message numbers sent to connect listeners: 2 when the server has started, 3 when it fails or
     * stops. Clients report 1 and 0.
     */
    @Override
    public void run() {

        try {
            SSocket = new ServerSocket(PortNumber);

            if (Debug) {
                System.out.println(ServerName + " started on port " + PortNumber);
            }

            LOG.log(Level.INFO, ServerName + " started");

            Thread dispatcher = new Thread(Dispatcher, ServerName + "Dispatcher");
            dispatcher.setDaemon(true);
            dispatcher.start();

            informConnectListener(new GDMessageWithClient(null, GDMessage.CMD_SERVER_RUNNING, ServerName));

            // Leaves only by IOException. After stopServer closes SSocket, accept throws too, so
            // listeners get 3 and closeServer runs a second time.
            while (true) {
                //Waiting for client socket
                Socket socket = SSocket.accept();

                //Client instance with listener
                GravdClient client = new GravdClient(socket, Debug);
                // Listeners are attached before start, so the client's connect message (1) reaches
                // the server.
                client.addGDMessageListener(this);
                client.addConnectListener(this);
                // Added before start, so even an immediate disconnect finds the client in the
                // list.
                ClientList.add(client);
                client.start();
            }
        } catch (IOException e) {
            informConnectListener(new GDMessageWithClient(null, GDMessage.CMD_SERVER_STOPPED, ServerName));
            closeServer();
            LOG.log(Level.WARNING, ServerName + " I/O Error");

        }

    }

    private void closeServer() {

        if (SSocket != null) {
            try {
                SSocket.close();
            } catch (IOException e) {
            }
        }

        for (GravdClient c : ClientList) {
            if (c != null) {
                // Detaching before stopReceiver means the server gets no disconnect message from
                // clients it is closing itself.
                c.removeConnectListener(this);
                c.removeGDMessageListener(this);
                c.stopReceiver();
            }
        }
        ClientList.clear();
        Dispatcher.stop();

        LOG.log(Level.WARNING, ServerName + " stopped");
    }

    public synchronized void stopServer() {
        closeServer();
    }

    /**
     * List all connected clients with name and ID
     *
     * @return List of string representations
     */
    public String[] listClients() {
        // The array is sized to a snapshot of the list, but only non-null clients fill it.
        GravdClient[] snapshot = ClientList.toArray(new GravdClient[0]);
        String[] res = new String[snapshot.length];
        int idx = 0;

        for (GravdClient c : snapshot) {
            if (c != null) {
                res[idx++] = c.toString();
            }
        }

        return res;
    }

    /**
     * Send message to specific client
     *
     * @param message
     * @param uid unique ID of client
     * @return true on success
     */
    public synchronized boolean sendReply(String message, String uid) {
        boolean send = false;
        for (GravdClient c : ClientList) {
            // The UID match ignores case, and only the first match is used. The result of the
            // client's sendCommand is not checked, so true means the client was found.
            if (c.getUId().equalsIgnoreCase(uid)) {
                c.sendCommand(message);
                send = true;
                break;
            }
        }

        if (send) {
            LOG.log(Level.INFO, "Send :" + message);
        } else {
            LOG.log(Level.SEVERE, ServerName + " Client ID is unknown, cannot send reply " + message + " to client=" + uid);
        }

        return send;
    }

    /**
     * Send a broadcast message to ALL connected clients
     *
     * @param message
     */
    public synchronized void sendBroadcast(String message) {

        for (GravdClient c : ClientList) {
            if (c != null) {
                c.sendCommand(message);
            }
        }

        LOG.log(Level.INFO, "Broadcast :" + message);
    }

    /**
     * Send a broadcast message to ALL connected clients
     *
     * @param m
     */
    public synchronized void sendBroadcast(GDMessage m) {

        for (GravdClient c : ClientList) {
            if (c != null) {
                c.sendCommand(m.toProtocoll());
            }
        }
        LOG.log(Level.INFO, "Broadcast :" + m.toProtocoll());
    }

    /**
     * add listener for all client messages
     *
     * @param listener
     */
    public void addMessageListener(GDListener listener) {
        Dispatcher.addGDMessageListener(listener);
    }

    /**
     * Remove listener
     *
     * @param listener
     */
    public void removeMessageListener(GDListener listener) {
        Dispatcher.removeGDMessageListener(listener);
    }

    /**
     * Collect all client messages
     *
     * @param m
     */
    @Override
    public void getGDMessage(GDMessageWithClient m) {
        // Client messages arrive here through each client's dispatcher and are published again to
        // the server's own listeners.
        Dispatcher.publish(m);
        LOG.log(Level.INFO, m.toLog());
    }

    /**
     * Client is connected or disconnected
     *
     * @param listener
     */
    public void addConnectListener(ConnectListener listener) {
        ConListeners.add(listener);
    }

    /**
     * Remove listener from list
     *
     * @param listener
     */
    public void removeConnectListener(ConnectListener listener) {
        ConListeners.remove(listener);
    }

    /**
     * Synchronized on the listener list, so notifications from several client threads do not run
     * at the same time. Not on the server: a client tells of its connect or disconnect holding its
     * own lock, and a broadcast, a reply or stopServer holds the server's while it takes each
     * client's.
     */
    private void informConnectListener(GDMessageWithClient m) {

        synchronized (ConListeners) {
            for (ConnectListener l : ConListeners) {

                if (l != null) {
                    l.getConnectMessage(m);
                }
            }
        }
    }

    //Called on client connect or disconnect. On disconnect the listeners are
    //detached and the client is removed from the client list.
    @Override
    public void getConnectMessage(GDMessageWithClient m) {

        // Number 0 is a disconnect: the client is detached and removed before the listeners hear
        // of it. Every connect message is also passed on as an ordinary message.
        if (m.getNumber() == GDMessage.CMD_NOTCONNECTED) {
            GravdClient c = m.getClient();
            if (c != null) {
                c.removeConnectListener(this);
                c.removeGDMessageListener(this);
                if (!ClientList.remove(c)) {
                    LOG.log(Level.WARNING, ServerName + " Could not remove client " + c.getUId());
                }
                c = null;
            }
        }

        informConnectListener(m);
        getGDMessage(m);
    }

    /**
     * Size of client list
     *
     * @return
     */
    public synchronized int getSize() {
        int s = 0;
        if (ClientList != null) {
            s = ClientList.size();
        }
        return s;
    }

}
