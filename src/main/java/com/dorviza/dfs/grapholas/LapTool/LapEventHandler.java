/*
 * Turns raw server replies into calls on a ReceiveEvents listener. gotInfo splits the first reply
 * line into space-separated tokens and routes any reply whose code is not OK. A closed connection
 * or a timeout reports the first line as the host address. Codes of 300 and above are status
 * replies for checkStatusCodes, and the rest are errors for checkErrorCodes. A reply with code OK
 * produces no call, and list replies parse every line while the other cases use only the first
 * line's tokens.
 */
package com.dorviza.dfs.grapholas.LapTool;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

public class LapEventHandler extends Gravd_Commands {
  ReceiveEvents rel;
  ServerCommand sc;
  boolean debug = false;
  public boolean is415 = false;
  public boolean firstMessage = true;

  String runId;
  String jobId;
  String ready_Id;
  String load_Id;
  String rem_Id;
  String reorder_Id;
  String doneID;
  String fail_Id;
  String errorId;

  /**
   * Constructor for LapEventHandler.
   * Sends messages to the listener on events.
   */
  public LapEventHandler(ReceiveEvents rel, boolean debug) {
    this.rel = rel;
    // sc turns token arrays into the Object arrays that the status cases pass on.
    sc = new ServerCommand(debug, 1);
    this.debug = debug;
  }


  /**
   * Got information from serverconnection
   * check the command or timeout and send the handling to the notifier
   * @param obj  is the returned Value
   */
  public void gotInfo(ReadObject obj) {
    String ip;

    if (debug) {
      if (obj.getSendObj() != null) {
      }
      for (int n = 0; n < obj.getResult().size(); n++) {
        String line = obj.getResult().elementAt(n);
        System.out.println("LapEventHandler.gotInfo() raw data line " +
                           n + " " + line);

      }
    }

    // The result must hold at least one line; a null first line leaves in as a one-element array
    // holding null.
    String line = obj.getResult().elementAt(0);
    String[] in = new String[1];
    if (line != null)
      in = ReadText.getSeparatedValues(line, ' ');

    if (obj.getCode() != OK) {

      // CLOSED and TIMEOUT are checked before the numeric range test, so they are routed this way
      // whatever their values.
      if (obj.getCode() == ReadServer.CLOSED) {
        ip = obj.getResult().elementAt(0);
        System.out.println("LapEventHandler.gotInfo() CLOSED ip=" + ip);
        rel.connectionLost(ip);
      }
      else if (obj.getCode() == ReadServer.TIMEOUT) {
        //time out
        ip = obj.getResult().elementAt(0);
        System.out.println("LapEventHandler.gotInfo() TIMEOUT ip=" + ip);
        rel.connectionFailed(ip);
      }
      else if (obj.getCode() >= 300)
        checkStatusCodes(obj, in);
      else
        checkErrorCodes(obj, in);
    }
  }

  /**
   * just change the command to notifier the errors
   */
  private void checkErrorCodes(ReadObject obj, String[] in) {

    //check errors
    int cmd_o = -1;
    // cmd_o is the code of the command that produced this reply, or -1 when no sent command is
    // attached.
    if (obj.getSendObj() != null)
      cmd_o = obj.getSendObj().code;

    // Codes with no case here are dropped; ERR_PERM hands over the whole reply, while ERR_DEADLOCK
    // and 213 pass no arguments.
    switch (obj.getCode()) {
      case ERR_INVAL:
        rel.gotERR_INVAL(cmd_o);
        break;
      case ERR_PAR:
        rel.gotERR_PAR(cmd_o);
        break;
      case ERR_PERM:
        rel.gotERR_PERM(obj);
        break;
      case ERR_DEADLOCK:
        rel.gotERR_DEADLOCK();
        break;
      case ERR_SYS:
        rel.gotERR_SYS(cmd_o);
        break;
      case ERR_FAULT:
        rel.gotERR_FAULT(cmd_o);
        break;
      case 213:
        rel.gotERR_NOMCTL();
        break;
    }
  }

  /**
   * Handling STATUS_Codes divide the Object to elements for sending to the notifier
   */
  private void checkStatusCodes(ReadObject obj, String[] in) {
    Object[] o = null;
    JListObject lo;
    IPListObject lo2;

    Vector lobs = null;
    JListObject[] rlo;
    IPListObject[] inr;

    String line;

    Vector res = obj.getResult();

    switch (obj.getCode()) {
      case STS_LIST:
        lobs = new Vector();
        // Each line is one list entry: it is split on spaces, parsed by sc and wrapped in a
        // JListObject, and the listener then gets the whole array at once.
        for (int ind = 0; ind < res.size(); ind++) {
          line = (String) res.elementAt(ind);
          System.out.println("STS_LIST : line=" + line);
          String[] nin = ReadText.getSeparatedValues(line, ' ');

          o = sc.checkStsJDFLIST(nin);

          lo = new JListObject(o);
          lobs.addElement(lo);
        }
        rlo = new JListObject[lobs.size()];
        lobs.copyInto(rlo);
        rel.gotSTS_LIST(rlo);
        break;

      case STS_JOBCOUNT:
        o = sc.checkJOBCOUNT(in);
        // The listener receives the raw tokens rather than the parsed result o.
        rel.gotSTS_JOBCOUNT(in);
        break;

      case STS_VERSION:
        o = sc.checkStsVersion(in);
        rel.gotSTS_VERSION(o, obj);
        break;

      case STS_IPLIST: // IP list result
        lobs = new Vector();
        // Same per-line parsing as STS_LIST, producing IPListObject entries.
        for (int ind = 0; ind < res.size(); ind++) {
          line = (String) res.elementAt(ind);
          String[] nin = ReadText.getSeparatedValues(line, ' ');
          o = sc.checkStsIPLIST(nin);
          lo2 = new IPListObject(o);
          lobs.addElement(lo2);
        }
        inr = new IPListObject[lobs.size()];
        lobs.copyInto(inr);
        rel.gotSTS_JDFIPLIST(inr);
        break;

      case STS_JOB:
        o = sc.checkJDFJOB(in);
        rel.gotSTS_JDFJOB(o);
        break;
    }
  }


}
