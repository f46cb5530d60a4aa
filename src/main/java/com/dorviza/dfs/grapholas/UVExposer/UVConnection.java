/*
 * Wraps one TCP link to a machine given by address and port. connectHost must run first: it builds
 * the Connection, opens the socket with the given timeout, and then initialises it with a version
 * command, filling errorinfo when the socket cannot be opened. After that, sendInfo logs each
 * command by its translated name and forwards it to the connection, and getMachineParams resets
 * the exposer's machine-dependent settings before sending the batch of requests that reads machine
 * parameters, the plate list and optionally the drum list.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.Connection;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ServerCommand;

import java.awt.Frame;

public class UVConnection {

  /**
   * These timeouts are overwritten by the values passed to connectHost.
   */
  String connectedCDI = null;
  String errorinfo;
  Frame parent = null;
  int max;
  int timeout = 1000; //tcp timeout in ms
  int sendTimeout = 3000;

  /*... live modes ...*/
  String address;
  int port;
  boolean debug = false;

  /**
   * Records the code of the last command passed to sendInfo.
   */
  int cmd = 0;
  /*... control data ...*/
  ServerCommand sc;

  /**
   * Stays null until connectHost runs, so connectionLost, getConnection users and sendInfo depend
   * on connectHost having been called.
   */
  Connection host;

  public UVConnection(String machine, int port, boolean isDebug) {
    debug = isDebug;
    errorinfo = null;
    address = machine;
    sc = new ServerCommand(isDebug);
    this.port = port;
  }


  /**
   * Holds the text from checkError after a failed socket open, and stays null when the socket
   * opened.
   */
  public String getErrorInfo() {
    return errorinfo;
  }

  public Connection getConnection() {
    return host;
  }


  public void connectionLost() {
    host.closeConnection();
  }

  ///////            Setting up Hosts                 //////////////////
//**************************************************************************************
// sets up the connection to the machine
//**************************************************************************************
public boolean connectHost(InfoListener listener, int timeout, int sendTimeout) {
  boolean found = false;
  this.timeout = timeout;
  this.sendTimeout = sendTimeout;

  host = new Connection(address, port, listener, debug, false);

  // The init step runs only after the socket opened, and its result replaces found, so a
  // connection that opens but fails init still returns false. In that case errorinfo is not set.
  found = host.openSocket(this.timeout);

  if (!found) {
    errorinfo = checkError(host.getStatus());
  }else {
    if (debug) {
      System.out.println("JdfConnection.setHosts() final: connectedCDI=" + address + " found=" + found);
    }
    found = host.init(this.timeout, Gravd_Commands.CMD_VERSION, this.sendTimeout);
  }
  return found;
}

/**
 * Always returns true; any reply is not read here.
 */
public boolean sendInfo(int mCMD, String mPar) {
  System.out.println("<- "+sc.translateCode(mCMD)+" "+mPar);
  cmd = mCMD;
  host.sendInfo(mCMD, mPar);
  return true;
}

//**************************************************************************************
  public String checkError(int status) {
    // Returns "" only for status 0; status 1 and 2 yield their own text, any other status the
    // generic message.
    String error = "";

    if (status == Connection.NOROUTETOHOST) { // cannot open socket
      error = "Not possible to connect to host: " + address;
    }
    else if (status == Connection.REFUSED) { // host reachable, but no server running
      error = "The server on this host is not active:" + address;
    }
    else if (status != Connection.ALIVE) {
      error = "JdfConnection.connectHost() unable to connect this host!";
    }
    return error;
  }

  /**
   * The exposer's machine-dependent flags are reset to their defaults before any request goes out,
   * so values from an earlier machine do not survive into the new session.
   */
  public boolean getMachineParams(UVExposer exp, String user) {

    if (exp != null) {
      exp.evo.singeTabBeam = 7;
      exp.evo.setProductivityBeam( -1);
      exp.evo.allowBeambatch = false;
      exp.evo.invertEngraving = false;
      exp.evo.powerTabMaxBeams = null;
      exp.evo.userSelectedPartialPlate = false;
      exp.evo.providesDrumParameter = false;
      exp.evo.beamsPerResolution = null;
      exp.evo.prodBeamsPerResolution = null;
      exp.evo.speedBeamsPerResolution = null;
      exp.evo.schaltzeit = 0.1;
      exp.evo.xapl = false;

      exp.evo.setHasUV(false);
      exp.evo.setHasBE(false);
    }

    // These commands are sent one after another without waiting, in this order.
    sendInfo(Gravd_Commands.CMD_MODLIST, null);
    sendInfo(Gravd_Commands.CMD_GETMACHINF, null);
    sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + user + ".exp"); // read the user's default params
    sendInfo(Gravd_Commands.CMD_SETATTR, "PROGRESS=ON"); // get progress on
    sendInfo(Gravd_Commands.CMD_RCVALUE, " NAME=MAXDREHZAHL");
    sendInfo(Gravd_Commands.CMD_RCVALUE, " NAME=MAXGRAVPOS");
    sendInfo(Gravd_Commands.CMD_RCVALUE, " NAME=FOCUSHOME");
    sendInfo(Gravd_Commands.CMD_RCVALUE, " NAME=CUV_ZOFFSET");

    sendInfo(Gravd_Commands.CMD_GETPOS, "AX=0");
    sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " ");
    sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
    // The drum list is requested only when an exposer is given and its providesDrumParameter flag
    // is true at this point.
    if (exp != null && exp.evo.providesDrumParameter)
      sendInfo(Gravd_Commands.CMD_DRUMCMD, " MODE=list-drum"); // request the drum list

    return true;
  }


} // end class UVConnection
