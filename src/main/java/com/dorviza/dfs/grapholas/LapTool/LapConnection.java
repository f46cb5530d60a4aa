/*
 * Holds one Connection to a fixed address and port. connectHost must run first: it creates the
 * Connection and opens the socket. On success it sends the version command through init; on
 * failure it stores a message derived from the connection status. sendInfo and connectionLost act
 * on that Connection.
 */
package com.dorviza.dfs.grapholas.LapTool;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;

import java.awt.Frame;

public class LapConnection {

  String connectedCDI = null;

  String errorinfo;
  Frame parent = null;
  int max;
  int timeout = 1000;
  int sendTimeout = 3000;
  public String address;
  int port;
  boolean debug = false;

  Connection host;

  public LapConnection(String machine, int port, boolean d) {
    debug = d;
    this.errorinfo = null;
    this.address = machine;
    this.port = port;
  }

  public String getErrorInfo() {
    return errorinfo;
  }

  public Connection getConnection() {
    return host;
  }

  public void connectionLost() {
    host.closeConnection();
  }

  public boolean connectHost(InfoListener sil, int timeout, int sendTimeout) {
    this.timeout = timeout;
    this.sendTimeout = sendTimeout;

      host = new Connection(address, port, sil, debug,false);

    boolean found = host.openSocket(this.timeout);

    // errorinfo is only written on failure, so a later successful call leaves an earlier message
    // in place.
    if (!found) {
      errorinfo = checkError(host.getStatus());

    }
    else {
      if (debug)
        System.out.println("JdfConnection.setHosts() final: connectedCDI=" + address +
                           " found=" + found);
      found = host.init(this.timeout, Gravd_Commands.CMD_VERSION, this.sendTimeout);
    }

    return found;
  }

  public boolean sendInfo(int cmd, String param) {

    host.sendInfo(cmd, param);
    // Always reports true; the result of the send is not checked here.
    return true;
  }

  public String checkError(int exit) {
    String error = "";
    if (exit == Connection.NOROUTETOHOST)
      error = "Not possible to connect to host: " + address;
    else if (exit == Connection.REFUSED)
      error = "The server on this host is not active:" + address;
    else if (exit != Connection.ALIVE) {
      // ALIVE gives an empty string, and any other unmatched status gets a generic message.
      error = "JdfConnection.connectHost() unable to connect this host!";

    }
    return error;
  }
}
