package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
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
  
  ReceiveEvents rel;
  ServerCommand sc;
  boolean debug = false;
  Machine m;
  boolean firstMessage = true;
  LogFile log;
  
  /**
   * rel is taken from m.lsc once, here; a later change to m.lsc is not seen by this handler.
   */
  public MachineEventHandler(Machine m, LogFile log, boolean debug) {
    this.m = m;
    this.rel = m.lsc;
    sc = new ServerCommand(debug, 0);
    this.debug = debug;
    this.log = log;
  }
  
  public String translateCode(int code) {
    return sc.translateCode(code);
  }
  
  /**
   * Only the texts at indices 41, 43 to 49, 51 and 52 are filled; every other slot of the 60 stays
   * null when passed to sc.translateExitCode.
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
   * Logs the incoming response, then routes it by code to rel: the OK reply, connection loss or
   * failure, status replies (300 and up) or error replies.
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
    
    
    // The result must hold at least one element. Only its first line is split on spaces for
    // single-line replies; if that line is null, in is a one-element array holding null.
    String line = obj.getResult().elementAt(0);
    String in[] = new String[1];
    if (line!=null) in = ReadText.getSeparatedValues(line,' ');
    
    
    // ADC values and progress reports are not logged
    if ((obj.getCode()!=331)&(obj.getCode()!=340)&(obj.getCode()!=341)) {
      String re="IN:";
      if (obj.isBroadcast()) re += "*";
      String tmp = re+sc.translateCode(obj.getCode());
      // sendCode stays -1 when the reply matches no request, so the request name is only added for
      // a known request.
      if (sendCode >0) tmp += ", from :"+sc.translateCode(sendCode);
      
      if (log!=null) log.writeLog(tmp);
    }
    
    // The order of tests matters: 20000 and 10000 are also >= 300 and must be caught before the
    // status branch. Every code below 300 except 200, negatives included, ends up in
    // checkErrorCodes.
    if (obj.getCode()==200) {
      System.out.println("MachineEventHandler OK ");
      rel.passThrough(obj, sendCode);
    } else if (obj.getCode()==20000) { // connection lost
      String ip = obj.getResult().elementAt(0);
      rel.connectionLost(ip);
    } else if (obj.getCode()==10000) { // connection failed
      String ip = obj.getResult().elementAt(0);
      rel.connectionFailed(ip);
    } else if (obj.getCode()>=300) { // [300-399 Status responses]
      checkStatusCodes(obj, in);
      
      
      
      // Only direct replies finish the pending request; broadcasts do not.
      if (!obj.isBroadcast()) rel.doFinalJobexit();
    } else {   // we got an Error code
      checkErrorCodes(obj, in);
    }
  }
  
  /**
   * rel.globalError runs first for every error reply, and it is the only call for codes not listed
   * below. cmd_o is -1 when no request is known.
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
      case 201: rel.gotERR_NOJOB(cmd_o); break;
      case 202: rel.gotERR_BUSY(cmd_o); break;
      case 203: rel.gotERR_INVAL(cmd_o); break;
      case 204: rel.gotERR_PAR(cmd_o); break;
      case 205: rel.gotERR_PERM(obj); break;
      case 206: rel.gotERR_REFUSED(cmd_o); break;
      case 210: rel.gotERR_DEADLOCK(); break;
      case 212: rel.gotERR_FAULT(cmd_o); break;
      case 213: rel.gotERR_NOTSUP(cmd_o); break;
      case 220: rel.gotERR_NOMCTL(); break;
      case 221: rel.gotERR_MCTLFAILED(cmd_o); break;
      case 222: rel.gotERR_MCTLDCFAULT(); break;
      case 223: rel.gotERR_MCTLUNKNOWN(); break;
      case 224: rel.gotERR_MCTLCANCEL(); break;
      case 225: rel.gotERR_MCTLRESET(); break;
      case 230: o = sc.checkErrLoadfail(in); rel.gotERR_LOADJOB(o); break;
      // o[0] holds the job ID and may be null; fail_id stays null in that case.
      case 231: fail_id=null; o=sc.checkID(in);
         if (o[0]!=null) fail_id= (String) o[0];
         rel.gotERR_JOBFAILED(fail_id); break;
    }
    
    
    
    
  }
  /**
   * called if we received an status/ID response
   */
  private void checkStatusCodes(ReadObject obj, String in[]) {
    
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
      
      case 300: o=sc.checkID(in); rel.gotSTS_ID(o,broad); break;
      case 301: ready_id=null; o=sc.checkID(in);
         if (o[0]!=null) ready_id= (String) o[0];
         rel.gotSTS_READY(ready_id,cmd_o); break;
      case 302: runId=null; o=sc.checkID(in);
         if (o[0]!=null) runId = (String) o[0];
         rel.gotSTS_RUN(runId); break;
      case 303: lobs = new Vector();
         
         
         // Every result line, including the first, becomes one list entry.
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
         
      // The handler gets the raw tokens in; the parsed o is not passed on.
      case 304: o=sc.checkStsJobcount(in); rel.gotSTS_JOBCOUNT(in); break;
      case 305: o = sc.checkStsVersion(in); rel.gotSTS_VERSION(o, obj); break;
      case 306: lo_id=null; o=sc.checkID(in);
         if (o[0]!=null) lo_id= (String) o[0];
         rel.gotSTS_LOADING(lo_id); break;
      case 307: lobs = new Vector();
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
      case 308: rel.gotSTS_TEXT(res); break;
      case 309: rel.gotSTS_FILEDATA(res); break;
      case 310: rel.gotSTS_MCTLSTART(); break;
      case 311: o=sc.checkStsMctlstop(in); rel.gotSTS_MCTLSTOP(o); break;
      case 312: o=sc.checkStsMctlposition(in); rel.gotSTS_MCTLPOSITION(o); break;
      case 313: o=sc.checkStsMctlstate(in); rel.gotSTS_MCTLSTATE(o); break;
      case 314: rel.gotSTS_POSDONE(); break;
      case 315: o=sc.checkStsAxisinfo(in); rel.gotSTS_AXISINFO(o); break;
      case 320: doneID=null; o=sc.checkID(in);
         if (o[0]!=null) doneID= (String) o[0];
      
         rel.gotSTS_JOBDONE(doneID); break;
      case 321: o=sc.checkStsJob(in); rel.gotSTS_JOB(o); break;
      case 322: o=sc.checkStsMaskinfo(in); rel.gotSTS_MASKINFO(o); break;
      case 323: o=sc.checkStsJobsize(in); rel.gotSTS_JOBSIZE(o); break;
      case 324: rem_id=null; o=sc.checkStsJobremoved(in);
         if (o[0]!=null) rem_id= (String) o[0];
         rel.gotSTS_JOBREMOVED(rem_id); break;
         
      case 325: lobs = new Vector();
         for (int ind = 0;ind<res.size();ind++) {
           String line = (String) res.elementAt(ind);
           
           
           String nin[] = ReadText.getSeparatedValues(line,' ');
           
           // The parser is chosen per line from the machine's current 415 flag, so that flag must
           // be set before the plate list arrives.
           if (!m.getis415()) o = sc.checkStsPlateList(nin);
           else o=sc.check415StsPlateList(nin);
           PlateElement lo2 = new PlateElement(o);
           lobs.addElement(lo2);
         }
         PlateElement rlo[] =  new PlateElement[lobs.size()];
         lobs.copyInto(rlo);
         rel.gotSTS_PlateLIST(rlo); break;
         
      case 326: o=sc.checkStsGlobalPar(in);rel.gotSTS_GLOBAL_PAR(o); break;
      case 327: o=sc.checkID(in);rel.gotSTS_REORDER(o); break;
      case 330: o = sc.checkStsRcValue(in); rel.gotSTS_RCVALUE(o,broad); break;
      case 331: o = sc.checkStsAdcValue(in); rel.gotSTS_ADCVALUES(o); break;
      case 332: o = sc.checkStsInputs(in); rel.gotSTS_INPUTS(o); break;
      case 333: o = sc.checkStsRunack(in); rel.gotSTS_RUNACK(o); break;
         
      case 336: o=sc.checkStsDisk(in); rel.gotSTS_DISK(o); break;
      case 337: o = sc.checkStsMaint(in);
         rel.gotSTS_MAINT(o);
         
         break;
      case 338: o=sc.checkStsMaintinfo(in); rel.gotSTS_MAINTINFO(o); break;
      case 339: o=sc.checkStsLaser(in); rel.gotSTS_LASER(o); break;
      case 340: o=sc.checkStsIProgress(in); rel.gotSTS_IPROGRESS(o); break;
      // 341 and 342 share one parser but go to different handlers.
      case 341: o=sc.checkStsMProgress(in);
         rel.gotSTS_APROGRESS(o); break;
      case 342: o=sc.checkStsMProgress(in);
         rel.gotSTS_MPROGRESS(o); break;
      case 343:
        o=sc.checkStsLowPower(in);
        rel.gotSTS_LOWPOWER(o); break;
      case 346: o=sc.checkStsDepth(in); rel.gotSTS_DEPTH(o); break;
      case 347: o=sc.checkStsLasermask(in); rel.gotSTS_LASERMASK(o); break;
      case 348: o = sc.checkMODINFO(in); rel.gotSTS_MODINFO(o,broad); break;
      case 349: o = sc.checkMEVENT(in); rel.gotSTS_MEVENT(o,broad); break;
      case 351: o=sc.checkStsMachInfo(in); rel.gotSTS_MACHINF(o); break;
      case 352: o=sc.checkStsPortbits(in); rel.gotSTS_PORTBITS(o); break;
      case 354:
         
          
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
      case 357: lobs = new Vector();
         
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
      case 363:   // S_DRUMLIST
        lobs = new Vector();
        abort = false;
        for (int ind = 0;ind<res.size();ind++) {
          String line = (String) res.elementAt(ind);
          String nin[] = ReadText.getSeparatedValues(line,' ');
          o = sc.checkStsDrumList(nin);
          // A non-null o[9] marks a line that failed to parse. The first such line drops the whole
          // list, and the handler then gets null instead of a partial array.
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
        
        
      // The handler gets both the parsed first line and all raw lines.
      case 366: o= sc.checkSTSBData(in); rel.gotSTS_BData(o,res); break;
    }
  }
  
  
}
