/*
 * Manages a host list for one primary server, built on GNTHost. setHosts adds the server named by
 * dProp.ServerID as host 0, tests it, then tests every other held host; its result reflects only
 * the primary. connectHost checks the primary's status and sends its opening commands when that
 * status is 0. sendInfo routes a command to the primary by looking up its index.
 */
package com.dorviza.dfs.grapholas.LapTool;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ServerInfoListener;

import java.awt.Frame;

public class LapGNTHosts extends GNTHost {
  Properties dProp;

  String connectedCDI = null;

  String errorinfo;
  Frame parent;
  int timeout = 1000;

  public LapGNTHosts(Frame parent, Properties dProp) {
    this.dProp = dProp;
    this.parent = parent;
    this.errorinfo = null;
  }

  public String getConnectedCDI() {
    return connectedCDI;
  }
  public void setConnectedCDI(String c) {
    connectedCDI = c;
  }

  public String getErrorInfo() {
    return errorinfo;
  }

  public boolean setHosts(String Home, ServerInfoListener sil) {
    int n = 0;
    int selected_index = -1;
    connectedCDI = dProp.ServerID;

    addNewHost(connectedCDI, n, sil);

    boolean found = testAndSaveCdi(connectedCDI, timeout, true);

    selected_index = getIndexAt(connectedCDI);

    for (int i = n; i < getHostSize(); i++) {
      if (selected_index != i) {
        testAndSaveCdi(i, timeout);
      }
    }
    System.out.println("LapGNTHosts.setHosts() final: connectedCDI=" +
                       connectedCDI + " found=" +
                       found);
    return found;
  }

  public boolean sendInfo(int cmd, String param) {

    int index = getIndexAt(connectedCDI);
    boolean ok = true;
    // Any exception from the send is reported as false.
    try { ok = sendInfo(index, cmd, param); }
    catch( Exception e) {ok = false; }
    return ok;
  }

  public boolean connectHost(boolean initial, String User) {
    int exit = getStatusAt(connectedCDI);

    // Status 1 and 2 get specific messages; any other non-zero status also fails, leaving
    // errorinfo unchanged.
    if (exit == 1) {
      errorinfo = "Not possible to connect to host: " + connectedCDI;
    }
    else if (exit == 2) {
      errorinfo = "The server on this host is not active:" +
          connectedCDI;
    }

    if (exit != 0) {
      System.out.println("LapGNTHosts.connectHost() unable to connect this host!");
      return false;
    }

    //send initial settings
    try {
      int index = getIndexAt(connectedCDI);
      // Registers the client name as the user name with .GUI appended, then asks for the MAXBEAMS
      // value and the global parameters. Exceptions are swallowed and the method still returns
      // true.
      sendInfo(index, Gravd_Commands.CMD_SETNAME, " NAME=" + User + ".GUI");
      sendInfo(index, Gravd_Commands.CMD_RCVALUE, " NAME=MAXBEAMS");
      sendInfo(index, Gravd_Commands.CMD_GLOBAL_PAR, " ");
    }catch (Exception e) {}

    return true;
  }
}
