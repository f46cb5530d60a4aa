/*
 * Takes each decoded reply from the machine's server (a ReadObject), writes a log line for it and
 * routes it by its numeric code to the ReceiveEvents object taken from the Machine. gotInfo splits
 * the first result line into space-separated tokens. It then sends OK to passThrough, CLOSED and
 * TIMEOUT to the connection callbacks, codes of 300 and above to checkStatusCodes, and every other
 * code to checkErrorCodes. Those two handlers decode the tokens with ServerCommand's check
 * methods, or build typed arrays from every result line, and pass the outcome to the matching got
 * callback. The firstMessage flag is shared state: MachineServerCom reads and clears it during the
 * version handshake.
 */
package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

/**
 * Hilfsklasse zum bearbeiten der per TCP/IP empfangenen Daten
 */



public class MachineEventHandler extends Gravd_Commands {
  
  /**
   * Receiver of every decoded reply; it is copied from m.lsc once in the constructor, so a later
   * change to m.lsc is not seen here.
   */
  ReceiveEvents rel;
  ServerCommand sc;
  boolean debug = false;
  Machine m;
  /**
   * Starts true; MachineServerCom.gotSTS_VERSION reads it through m.evH and sets it false, so the
   * version handshake there runs only for the first version reply.
   */
  boolean firstMessage = true;
  LogFile log;
  
  public MachineEventHandler(Machine m, LogFile log, boolean debug) {
    this.m = m;
    this.rel = m.lsc;
    // Does both the code-to-text translation and the token parsing for every reply handled below;
    // it is built with the constructor's debug flag.
    sc = new ServerCommand(debug, 0);
    this.debug = debug;
    this.log = log;
  }
  
  public String translateCode(int code) {
    return sc.translateCode(code);
  }
  
  /**
   * Builds a 60-slot text table in which only indices 41, 43 to 49, 51 and 52 are filled, each
   * with the language message of the same number (slot 45 holds lang.getMessage(45)), and lets
   * ServerCommand pick the entry for m_exit; all other slots stay null.
   */
  public String translateExitCode(int m_exit, Language lang) {
    String txt[] = new String[60];
    txt[41]  = lang.getMessage(41);
    txt[43]  = lang.getMessage(43);
    txt[44]  = lang.getMessage(44);
    txt[45]  = lang.getMessage(45);
    txt[46]  = lang.getMessage(46);
    txt[47]  = lang.getMessage(47);
    txt[48]  = lang.getMessage(48);
    txt[49]  = lang.getMessage(49);
    txt[51]  = lang.getMessage(51);
    txt[52]  = lang.getMessage(52);
    
    return sc.translateExitCode(m_exit, txt);
  }
  
  /**
   * sendCode stays -1 when the reply has no send object, and the log line below adds the "from"
   * part only for a positive code.
   */
  public void gotInfo(ReadObject obj) {
    int sendCode = -1;
    if (obj.getSendObj() != null) sendCode = obj.getSendObj().code;
    
    debug = false;
    if (debug) {
      String sendC = "Unknown";
      if (obj.getSendObj() != null) sendC = sc.translateCode(obj.getSendObj().code);
      System.out.println("MachineEventHandler.gotInfo() code="+obj.getCode()+" "+sc.translateCode(obj.getCode())+" time needed="+obj.getTime()+" send was:"+sendC);
      String line;
      byte info[];
      for (int n=0;n<obj.getResult().size();n++) {
        line = obj.getResult().elementAt(n);
        if (n<2) System.out.println("MachineEventHandler.gotInfo() raw data line "+n+" "+line);
        
        if ((n==1)&(0>0)) {
          try {
            info = line.getBytes();
            for (int i=0;i<20;i++) {
              System.out.println("byte["+i+"]="+Integer.toHexString(info[i]  & 0xff)+ " = "+info[i]);
            }
          } catch (Exception e) {
            
          }
        }
        
      }
    }
    
    
    // Expects at least one result line, because elementAt(0) on an empty Vector throws
    // ArrayIndexOutOfBoundsException; a null line leaves in as a one-element array whose entry is
    // null.
    String line = obj.getResult().elementAt(0);
    String in[] = new String[1];
    if (line!=null) in = ReadText.getSeparatedValues(line,' ');
    
    
    // ADC values and progress reports are not logged
    if ((obj.getCode()!=STS_ADCVALUES)&(obj.getCode()!=STS_IPROGRESS)&(obj.getCode()!=STS_APROGRESS)) {
      // Log format: a broadcast reply becomes "IN:*" plus the code text, and a reply to a sent
      // command also gets ", from :" plus the text of that command's code.
      String re="IN:";
      if (obj.isBroadcast()) re += "*";
      String tmp = re+sc.translateCode(obj.getCode());
      if (sendCode >0) tmp += ", from :"+sc.translateCode(sendCode);
      
      if (log!=null) log.writeLog(tmp);
    }
    
    // OK also carries the sent command code, which MachineServerCom uses to recognise the answer
    // to its version request.
    if (obj.getCode()==OK) {
      System.out.println("MachineEventHandler OK ");
      rel.passThrough(obj, sendCode);
    } else if (obj.getCode()==ReadServer.CLOSED) { // connection lost
      // For CLOSED and TIMEOUT the first result line holds the peer address, not reply tokens.
      String ip = obj.getResult().elementAt(0);
      rel.connectionLost(ip);
    } else if (obj.getCode()==ReadServer.TIMEOUT) { // connection failed
      String ip = obj.getResult().elementAt(0);
      rel.connectionFailed(ip);
    } else if (obj.getCode()>=300) { // [300-399 Status responses]
      checkStatusCodes(obj, in);
      
      
      
      // Only a direct answer to a sent command ends the job exchange here; broadcasts do not, and
      // the call comes after the status has been handled.
      if (!obj.isBroadcast()) rel.doFinalJobexit();
    } else {   // we got an Error code
      checkErrorCodes(obj, in);
    }
  }
  
  /**
   * Every error code is first reported to globalError with the sent command code (-1 when nothing
   * was sent), then to its specific callback; a code not listed in the switch gets only the
   * globalError call.
   */
  private void checkErrorCodes(ReadObject obj, String in[]) {
    int cmd_o = -1;
    if (obj.getSendObj()!=null) cmd_o = obj.getSendObj().code;
    
    rel.globalError(cmd_o);
    
    Object o[];
    String fail_id;
    
    switch (obj.getCode()) {
      // [200 Positive Answer]
      // [201-299 Negative Answers - system messages]
      case ERR_NOJOB: rel.gotERR_NOJOB(cmd_o); break;
      case ERR_BUSY: rel.gotERR_BUSY(cmd_o); break;
      case ERR_INVAL: rel.gotERR_INVAL(cmd_o); break;
      case ERR_PAR: rel.gotERR_PAR(cmd_o); break;
      // This callback is the only one that gets the whole ReadObject instead of the command code.
      case ERR_PERM: rel.gotERR_PERM(obj); break;
      case ERR_REFUSED: rel.gotERR_REFUSED(cmd_o); break;
      case ERR_DEADLOCK: rel.gotERR_DEADLOCK(); break;
      case ERR_FAULT: rel.gotERR_FAULT(cmd_o); break;
      case ERR_NOTSUP: rel.gotERR_NOTSUP(cmd_o); break;
      case ERR_NOMCTL: rel.gotERR_NOMCTL(); break;
      case ERR_MCTLFAILED: rel.gotERR_MCTLFAILED(cmd_o); break;
      case ERR_MCTLDCFAULT: rel.gotERR_MCTLDCFAULT(); break;
      case ERR_MCTLUNKNOWN: rel.gotERR_MCTLUNKNOWN(); break;
      case ERR_MCTLCANCEL: rel.gotERR_MCTLCANCEL(); break;
      case ERR_MCTLRESET: rel.gotERR_MCTLRESET(); break;
      case ERR_LOADJOB: o = sc.checkErrLoadfail(in); rel.gotERR_LOADJOB(o); break;
      // Job id is the first value checkID parses from the tokens; it is passed on as null when
      // none was found.
      case ERR_JOBFAILED: fail_id=null; o=sc.checkID(in);
         if (o[0]!=null) fail_id= (String) o[0];
         rel.gotERR_JOBFAILED(fail_id); break;
    }
    
    
    
    
  }
  /**
   * called if we received an status/ID response
   */
  private void checkStatusCodes(ReadObject obj, String in[]) {
    
    // Single-line replies are parsed from the first-line tokens in, while list replies parse every
    // line in res, one entry per line.
    boolean broad = obj.isBroadcast();
    int cmd_o = -1;
    if (obj.getSendObj()!=null) cmd_o = obj.getSendObj().code;
    Object o[]=null;
    String ready_id, runId, lo_id, rem_id, doneID;
    
    Vector lobs=null,res;
    res = obj.getResult();
    JListObject lo;
    IPListObject iplo[];
    ModListObject mlo[];
    BeamCFGObject irlo[];
    DrumListObject drlo[] = null;
    boolean abort;
    switch (obj.getCode()) {
      
      case STS_ID: o=sc.checkID(in); rel.gotSTS_ID(o,broad); break;
      case STS_READY: ready_id=null; o=sc.checkID(in);
         if (o[0]!=null) ready_id= (String) o[0];
         rel.gotSTS_READY(ready_id,cmd_o); break;
      case STS_RUN: runId=null; o=sc.checkID(in);
         if (o[0]!=null) runId = (String) o[0];
         rel.gotSTS_RUN(runId); break;
      // Each result line is split on spaces and parsed into one JListObject; the array keeps line
      // order, so n lines give n entries.
      case STS_LIST: lobs = new Vector();
         
         
         for (int ind = 0;ind<res.size();ind++) {
           String line = (String) res.elementAt(ind);
           System.out.println("STS_LIST : line="+line);
           String nin[] = ReadText.getSeparatedValues(line,' ');
           o = sc.checkStsList(nin);
           lo = new JListObject(o);
           lobs.addElement(lo);
         }
         JListObject jlo[] =  new JListObject[lobs.size()];
         lobs.copyInto(jlo);
         rel.gotSTS_LIST(jlo,cmd_o); break;
         
      case STS_JOBCOUNT: o=sc.checkStsJobcount(in); rel.gotSTS_JOBCOUNT(in); break;
      case STS_VERSION: o = sc.checkStsVersion(in); rel.gotSTS_VERSION(o, obj); break;
      case STS_LOADING: lo_id=null; o=sc.checkID(in);
         if (o[0]!=null) lo_id= (String) o[0];
         rel.gotSTS_LOADING(lo_id); break;
      case STS_IPLIST: lobs = new Vector();
         for (int ind = 0;ind<res.size();ind++) {
           String line = (String) res.elementAt(ind);
           String nin[] = ReadText.getSeparatedValues(line,' ');
           o = sc.checkStsIPLIST(nin);
           IPListObject ipo = new IPListObject(o);
           lobs.addElement(ipo);
         }
         iplo = new IPListObject[lobs.size()];
         lobs.copyInto(iplo);
         rel.gotSTS_IPLIST(iplo); break;
      case STS_TEXT: rel.gotSTS_TEXT(res); break;
      case STS_FILEDATA: rel.gotSTS_FILEDATA(res); break;
      case STS_MCTLSTART: rel.gotSTS_MCTLSTART(); break;
      case STS_MCTLSTOP: o=sc.checkStsMctlstop(in); rel.gotSTS_MCTLSTOP(o); break;
      case STS_MCTLPOSITION: o=sc.checkStsMctlposition(in); rel.gotSTS_MCTLPOSITION(o); break;
      case STS_MCTLSTATE: o=sc.checkStsMctlstate(in); rel.gotSTS_MCTLSTATE(o); break;
      case STS_POSDONE: rel.gotSTS_POSDONE(); break;
      case STS_AXISINFO: o=sc.checkStsAxisinfo(in); rel.gotSTS_AXISINFO(o); break;
      case STS_JOBDONE: doneID=null; o=sc.checkID(in);
         if (o[0]!=null) doneID= (String) o[0];
      
         rel.gotSTS_JOBDONE(doneID); break;
      case STS_JOB: o=sc.checkStsJob(in); rel.gotSTS_JOB(o); break;
      case STS_MASKINFO: o=sc.checkStsMaskinfo(in); rel.gotSTS_MASKINFO(o); break;
      case STS_JOBSIZE: o=sc.checkStsJobsize(in); rel.gotSTS_JOBSIZE(o); break;
      case STS_JOBREMOVED: rem_id=null; o=sc.checkStsJobremoved(in);
         if (o[0]!=null) rem_id= (String) o[0];
         rel.gotSTS_JOBREMOVED(rem_id); break;
         
      case STS_LISTPLATE: lobs = new Vector();
         for (int ind = 0;ind<res.size();ind++) {
           String line = (String) res.elementAt(ind);
           
           
           String nin[] = ReadText.getSeparatedValues(line,' ');
           
           // Which plate-list parser runs depends on the 415 flag that the version handshake in
           // MachineServerCom sets on the Machine.
           if (!m.getis415()) o = sc.checkStsPlateList(nin);
           else o=sc.check415StsPlateList(nin);
           PlateElement lo2 = new PlateElement(o);
           lobs.addElement(lo2);
         }
         PlateElement rlo[] =  new PlateElement[lobs.size()];
         lobs.copyInto(rlo);
         rel.gotSTS_PlateLIST(rlo); break;
         
      case STS_GLOBAL_PAR: o=sc.checkStsGlobalPar(in);rel.gotSTS_GLOBAL_PAR(o); break;
      case STS_REORDER: o=sc.checkID(in);rel.gotSTS_REORDER(o); break;
      case STS_RCVALUE: o = sc.checkStsRcValue(in); rel.gotSTS_RCVALUE(o,broad); break;
      case STS_ADCVALUES: o = sc.checkStsAdcValue(in); rel.gotSTS_ADCVALUES(o); break;
      case STS_INPUTS: o = sc.checkStsInputs(in); rel.gotSTS_INPUTS(o); break;
      case STS_RUNACK: o = sc.checkStsRunack(in); rel.gotSTS_RUNACK(o); break;
         
      case STS_DISK: o=sc.checkStsDisk(in); rel.gotSTS_DISK(o); break;
      case STS_MAINT: o = sc.checkStsMaint(in);
         rel.gotSTS_MAINT(o);
         
         break;
      case STS_MAINTINFO: o=sc.checkStsMaintinfo(in); rel.gotSTS_MAINTINFO(o); break;
      case STS_LASER: o=sc.checkStsLaser(in); rel.gotSTS_LASER(o); break;
      case STS_IPROGRESS: o=sc.checkStsIProgress(in); rel.gotSTS_IPROGRESS(o); break;
      case STS_APROGRESS: o=sc.checkStsMProgress(in);
         rel.gotSTS_APROGRESS(o); break;
      case STS_MPROGRESS: o=sc.checkStsMProgress(in);
         rel.gotSTS_MPROGRESS(o); break;
      case STS_LOWPOWER:
        o=sc.checkStsLowPower(in);
        rel.gotSTS_LOWPOWER(o); break;
      case STS_DEPTH: o=sc.checkStsDepth(in); rel.gotSTS_DEPTH(o); break;
      case STS_LASERMASK: o=sc.checkStsLasermask(in); rel.gotSTS_LASERMASK(o); break;
      case STS_MODINFO: o = sc.checkMODINFO(in); rel.gotSTS_MODINFO(o,broad); break;
      case STS_MEVENT: o = sc.checkMEVENT(in); rel.gotSTS_MEVENT(o,broad); break;
      case STS_MACHINF: o=sc.checkStsMachInfo(in); rel.gotSTS_MACHINF(o); break;
      case STS_PORTBITS: o=sc.checkStsPortbits(in); rel.gotSTS_PORTBITS(o); break;
      case STS_MODLIST:
         
          
        lobs = new Vector();
        for (int ind = 0;ind<res.size();ind++) {
          String line = (String) res.elementAt(ind);
          String nin[] = ReadText.getSeparatedValues(line,' ');
          o = sc.checkStsModList(nin);
          ModListObject mo = new ModListObject(o);
          lobs.addElement(mo);
        }
        mlo = new ModListObject[lobs.size()];
        lobs.copyInto(mlo);
        rel.gotSTS_MODLIST(mlo); break;
      case STS_BEAMCFG: lobs = new Vector();
         
        for (int ind = 0;ind<res.size();ind++) {
          String line = (String) res.elementAt(ind);
         
          
          String nin[] = ReadText.getSeparatedValues(line,' ');
          o = sc.checkStsBeamcfg(nin);
          BeamCFGObject bom = new BeamCFGObject(o);
          lobs.addElement(bom);
        }
        irlo = new BeamCFGObject[lobs.size()];
        lobs.copyInto(irlo);
        rel.gotSTS_BEAMCFG(irlo); break;
      // A non-null o[9] marks a line as an error: the loop stops and drlo stays null, so the
      // callback gets null rather than a partial array (with three lines and an error on the
      // second, even the first entry is dropped).
      case STS_DRUMLIST:   // S_DRUMLIST
        lobs = new Vector();
        abort = false;
        for (int ind = 0;ind<res.size();ind++) {
          String line = (String) res.elementAt(ind);
          String nin[] = ReadText.getSeparatedValues(line,' ');
          o = sc.checkStsDrumList(nin);
          if (o[9]!=null) { // error
            abort = true;
            break;
          }
          DrumListObject dlo = new DrumListObject(o);
          lobs.addElement(dlo);
        }
        if (!abort) {
           drlo =  new DrumListObject[lobs.size()];
          lobs.copyInto(drlo);
         }
        rel.gotSTS_DrumLIST(drlo); break;
        
        
      // The callback receives both the tokens parsed from the first line and the full list of
      // result lines.
      case STS_BDATA: o= sc.checkSTSBData(in); rel.gotSTS_BData(o,res); break;
    }
  }
  
  
}
