/*
 * Keeps one client link to a server at a fixed address and port. The constructor only stores the
 * endpoint and the debug flag. connectHost must run first: it builds the Connection, opens its
 * socket and sends the version command as the opening request. sendInfo, getMachineParams and
 * connectionLost all dereference the host field, which stays null until connectHost runs. When the
 * socket cannot be opened, the status is turned into a readable message that getErrorInfo returns.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Com;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ServerCommand;

import java.awt.Frame;

public class BEConnection  {

    String connectedCDI = null;
    String errorinfo;
    Frame parent = null;
    int max;
    /**
     * Default wait values; connectHost replaces both with its arguments before they are used.
     */
    int timeout = 1000;
    int sendTimeout = 3000;
    public String address;
    int port;
    boolean debug = false;
    /**
     * Code of the most recent command passed to sendInfo.
     */
    int cmd = 0;
    ServerCommand sc;
    Connection host;

    public BEConnection(String machine, int port, boolean d)
    {
        super();
        debug = d;
        errorinfo = null;
        this.address = machine;
        sc = new ServerCommand(d);
        this.port = port;
    }

    public String getErrorInfo()
    {
        return errorinfo;
    }

    public Connection getConnection()
    {
        return host;
    }

    public void connectionLost()
    {
        host.closeConnection();
    }

    /**
     * Each call builds a new Connection and drops any previous one. The return value is false when
     * the socket fails to open, and otherwise it is whatever init returns for the version request.
     * errorinfo is only written on socket failure, so after a successful first connect it remains
     * null.
     */
    public boolean connectHost(InfoListener sil, int timeout, int sendTimeout)
    {
        this.timeout = timeout;
        this.sendTimeout = sendTimeout;

        host = new Connection(address, port, sil, debug, false);
        boolean found = host.openSocket(this.timeout);
        if (!found)
        {
           errorinfo = checkError(host.getStatus());
        } else
        {
            if (debug)
               System.out.println("JdfConnection.setHosts() final: connectedCDI="+address+" found="+found);
            // attach to the server
            found = host.init(this.timeout, Gravd_Commands.CMD_VERSION, this.sendTimeout);
        }
        return found;
    }

    public boolean sendInfo(int cmd, String param)
    {
         // This trace prints on every send, whether or not debug is set.
         System.out.println("<- "+sc.translateCode(cmd)+" "+param);

            this.cmd = cmd;
            host.sendInfo(cmd, param);

        // The result is always true and does not depend on what host.sendInfo did.
        return true;
    }

    /**
     * Exit 0 yields an empty string; exits 1 and 2 give a specific message and any other nonzero
     * exit gives the generic unable-to-connect text.
     */
    public String checkError(int exit)
    {
        String error = "";
        if (exit == Connection.NOROUTETOHOST)
           error = "Not possible to connect to host: "+address;
        else if (exit == Connection.REFUSED)
              error = "The server on this host is not active:"+address;
        else if (exit != Connection.ALIVE)
           error = "JdfConnection.connectHost() unable to connect this host!";

        return error;
    }

    /**
     * Clears both capability flags on the environment object, then queues four requests in order:
     * name registration as the user plus ".exp", the profile list, and two plate-list requests,
     * the second with mode=1. The true return reflects none of the replies.
     */
    public boolean getMachineParams(BoostEdit exp, String user)
    {
            exp.evo.setHasUV(false);
            exp.evo.setHasBE(false);

         sendInfo(Gravd_Commands.CMD_SETNAME, " NAME="+user+".exp");
         sendInfo(Gravd_Commands.CMD_GET_PROFILE, "LIST=1");
         sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
         sendInfo(Gravd_Commands.CMD_PLATELIST, " mode=1");

        return true;
    }

}
