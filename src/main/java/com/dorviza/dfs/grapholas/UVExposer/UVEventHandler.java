/*
 * Turns each ReadObject received from the server into a call on a ReceiveEvents receiver. gotInfo
 * splits the first result line on spaces and routes by code: OK, a closed or timed-out link, codes
 * of 300 and above as status reports, and anything else as errors. Status reports are parsed into
 * Object[] payloads by a ServerCommand. The list reports go through every result line, wrapping
 * each line into an item object, and pass the resulting array to the receiver.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

public class UVEventHandler extends Gravd_Commands {
  ReceiveEvents receiver;
  ServerCommand sc;
  boolean debug = false;
  String runId,
      jobId,
      ready_Id,
      load_Id,
      rem_Id,
      reorder_Id;
  /**
   * The id strings declared here are not read or written anywhere in this class.
   */
  String doneID;
  String fail_Id;
  String errorId;
  EnvironmentObject evo;

  public UVEventHandler(ReceiveEvents receiver, boolean debug, EnvironmentObject evo) {
    this.receiver = receiver;
    sc = new ServerCommand(debug, 0);
    this.debug = debug;
    this.evo = evo;
  }

//**************************************************************************************
  public void gotInfo(ReadObject obj) {

    // Stays -1 when the reply carries no originating send object.
    int sendCode = -1;

    if (obj.getSendObj() != null) {
      sendCode = obj.getSendObj().code;
    }
    if (debug) {
      if (obj.getSendObj() != null) {
      }
      for (int n = 0; n < obj.getResult().size(); n++) {
        String line = obj.getResult().elementAt(n);
        System.out.println("UVEventHandler.gotInfo() raw data line " + n + " " + line);
      }
    }
    // Assumes the result holds at least one line, since elementAt(0) throws on an empty vector.
    // When that line is null, fields stays a one-element array holding null.
    String line = obj.getResult().elementAt(0);
    String[] fields = new String[1];
    if (line != null) {
      fields = ReadText.getSeparatedValues(line, ' ');
    }

    // progress messages are not logged
    if (obj.getCode()!=STS_MPROGRESS && obj.getCode()!=STS_IPROGRESS)
      System.out.println("->" + sc.translateCode(obj.getCode()) + " " + line);

    if (obj.getCode() == OK) {
      receiver.gotOK(sendCode);
    }else if (obj.getCode() == ReadServer.CLOSED) {
      // For CLOSED and TIMEOUT, the first result line carries the peer's ip rather than server
      // text.
      String ip = obj.getResult().elementAt(0);
      System.out.println("UVEventHandler.gotInfo() CLOSED ip=" + ip);
      receiver.connectionLost(ip);
    }else if (obj.getCode() == ReadServer.TIMEOUT) {
      String ip = obj.getResult().elementAt(0);
      System.out.println("UVEventHandler.gotInfo() TIMEOUT ip=" + ip);
      receiver.connectionFailed(ip);
    }else if (obj.getCode() >= 300) {
      checkStatusCodes(obj, fields);
    } else {
      checkErrorCodes(obj, fields);
    }
  }


  /**
   * The command code that triggered the error is passed on when known, so the receiver can tell
   * which request failed. ERR_PERM instead receives the whole ReadObject.
   */
  private void checkErrorCodes(ReadObject obj, String[] fields) {
    int cmd_o = -1;

    if (obj.getSendObj() != null) {
      cmd_o = obj.getSendObj().code;
    }

    switch (obj.getCode()) {
      case ERR_INVAL:
        receiver.gotERR_INVAL(cmd_o);
        break;

      case ERR_PAR:
        receiver.gotERR_PAR(cmd_o);
        break;

      case ERR_PERM:
        receiver.gotERR_PERM(obj);
        break;

      case ERR_DEADLOCK:
        receiver.gotERR_DEADLOCK();
        break;

      case ERR_SYS:
        receiver.gotERR_SYS(cmd_o);
        break;

      case ERR_FAULT:
        receiver.gotERR_FAULT(cmd_o);
        break;

      case 213:
        receiver.gotERR_NOMCTL();
        break;

      // Error codes not listed here are dropped without calling the receiver.
      default:
    }
  }

  private void checkStatusCodes(ReadObject obj, String[] fields) {
    Object[] payload = null;

    boolean broad = obj.isBroadcast();

    Vector lobs = null;

    // The list reports below parse every line of this vector, whereas the single-line reports use
    // only fields from the first line.
    Vector res = obj.getResult();
    int ind;

    switch (obj.getCode()) {
      case STS_VERSION:
        payload = sc.checkStsVersion(fields);
        receiver.gotSTS_VERSION(payload, obj);
        break;

      case STS_IPLIST:

        lobs = new Vector();
        for (ind = 0; ind < res.size(); ind++) {
          String line = (String) res.elementAt(ind);
          String[] nin = ReadText.getSeparatedValues(line, ' ');
          payload = sc.checkStsIPLIST(nin);
          IPListObject lo = new IPListObject(payload);
          lobs.addElement(lo);
        }
        IPListObject[] ipItems = new IPListObject[lobs.size()];
        lobs.copyInto(ipItems);
        receiver.gotSTS_JDFIPLIST(ipItems);
        break;

      case STS_MCTLPOSITION:
        payload = sc.checkStsMctlposition(fields);
        receiver.gotSTS_MCTLPOSITION(payload);
        break;

      case STS_POSDONE:
        payload = sc.checkPosDone(fields);
        receiver.gotSTS_POSDONE(payload);
        break;
      case STS_AXISINFO:
        payload = sc.checkStsAxisinfo(fields);
        receiver.gotSTS_AXISINFO(payload);
        break;

      case STS_LISTPLATE:
        lobs = new Vector();
        for (ind = 0; ind < res.size(); ind++) {
          String line = (String) res.elementAt(ind);
          String[] nin = ReadText.getSeparatedValues(line, ' ');
          payload = sc.check415StsPlateList(nin);
          PlateElement lo = new PlateElement(payload);
          lobs.addElement(lo);
        }
        PlateElement[] plates = new PlateElement[lobs.size()];
        lobs.copyInto(plates);
        receiver.gotSTS_PlateLIST(plates);
        break;
      case STS_RMPLATE:
        payload = sc.checkStsRmPlate(fields);
        receiver.gotSTS_RMPLATE(payload);
        break;
      case STS_ADDPLATE:
        // Added-plate replies use the 415 parser when evo.is415 is set, which is the same parser
        // that STS_LISTPLATE always uses.
        if (!evo.is415) {
          payload = sc.checkStsPlateList(fields);
        } else {
          payload = sc.check415StsPlateList(fields);
        }
        receiver.gotSTS_ADDPLATE(payload);
        break;
      case STS_RCVALUE:
        payload = sc.checkStsRcValue(fields);
        receiver.gotSTS_RCVALUE(payload, broad);
        break;

      case STS_IPROGRESS:
        payload = sc.checkStsIProgress(fields);
        receiver.gotSTS_IPROGRESS(payload);
        break;

      // APROGRESS is parsed with the same method as MPROGRESS, but it is delivered to its own
      // receiver method.
      case STS_APROGRESS:
        payload = sc.checkStsMProgress(fields);
        receiver.gotSTS_APROGRESS(payload);

        break;

      case STS_MPROGRESS:
        payload = sc.checkStsMProgress(fields);
        receiver.gotSTS_MPROGRESS(payload);
        break;
      case STS_MODINFO:
        payload = sc.checkMODINFO(fields);
        receiver.gotSTS_MODINFO(payload, broad);
        break;
      case STS_MEVENT:
        payload = sc.checkMEVENT(fields);
        receiver.gotSTS_MEVENT(payload, broad);
        break;

      case STS_MODLIST:
        lobs = new Vector();
        for (ind = 0; ind < res.size(); ind++) {
          String line = (String) res.elementAt(ind);
          String[] nin = ReadText.getSeparatedValues(line, ' ');
          payload = sc.checkStsModList(nin);
          ModListObject lo = new ModListObject(payload);
          lobs.addElement(lo);
        }
        ModListObject[] mods = new ModListObject[lobs.size()];
        lobs.copyInto(mods);
        receiver.gotSTS_MODLIST(mods);
        break;

      case STS_DRUMLIST:
        lobs = new Vector();
        boolean abort = false;
        for (ind = 0; ind < res.size(); ind++) {
          String line = (String) res.elementAt(ind);
          String[] nin = ReadText.getSeparatedValues(line, ' ');
          payload = sc.checkStsDrumList(nin);
          // On the first error entry the receiver gets null instead of a partial array, so
          // gotSTS_DrumLIST must accept null. An empty result still yields an empty array.
          if (payload[9] != null) {
            abort = true; // error entry: the drum list is dropped
            break;
          }
          DrumListObject lo = new DrumListObject(payload);
          lobs.addElement(lo);
        }
        DrumListObject[] drums = null;
        if (!abort) {
          drums = new DrumListObject[lobs.size()];
          lobs.copyInto(drums);
        }
        receiver.gotSTS_DrumLIST(drums);

        break;

      default:
        break;
    }


  }
}
