/*
 * Receives decoded server replies for one Machine and either forwards them to m.iM or turns them
 * into ComEvents, which are wrapped in a MachineEvent and posted through m.postObject. It also
 * runs the version handshake. The first STS_VERSION reply sets the protocol flags on the Machine,
 * checks that the server version lies in the allowed range, and sends CMD_VERSION, adding
 * "CLIVER=5.0" when the server looks like a 415. An OK answer to that request during init then
 * marks the server as a 415. Connection callbacks are filtered by comparing addresses with the
 * Machine's host.
 */
package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.ModListObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class MachineServerCom extends  ReceiveEvents {
  Machine m;
  
  /**
   * True while an OK answer to the CLIVER version request is awaited; if another STS_VERSION reply
   * arrives while it is still true, the connection is refused.
   */
  boolean expect415response = true;
  
  public MachineServerCom(Machine m) {
    this.m = m;
  }
  
  /**
   * During init an OK reply is consumed here: when it answers CMD_VERSION it marks the server as a
   * 415 and ends the wait, and OK replies to other commands are dropped. Outside init, or for any
   * other reply, the ReadObject is posted as the only element of a GRAVD_READ event.
   */
  public void passThrough(ReadObject obj, int o_cmd) {
    if ((obj.getCode()==Gravd_Commands.OK)&&(m.initPending)) {
        switch (o_cmd) {
          
          case Gravd_Commands.CMD_VERSION:
            System.out.println("415 OK Received !");
            m.setis415(true);
            expect415response = false;
            break;
          
            
        }
        
    } else {
      Object ob[] = new Object[1];
      ob[0] = obj;
      addComEvent(new ComEvent(m.myHost,Events.GRAVD_EVENT,Events.GRAVD_READ,ob));
    }
  }
 
  /**
   * called if the connection got lost
   */
  public void connectionLost(String ip) {
    // Posted only when ip resolves to, or textually matches, this machine's host.
    if (isMyHost(ip)) {
      addComEvent(new ComEvent(ip,Events.CONNECTION_EVENT,Events.CONNECTIONLOST, null));
    }
  }
  
  public void connectionFailed(String ip) {
    if (isMyHost(ip)) {
      // Posts the same CONNECTIONLOST event as connectionLost, again only for this machine's host.
      addComEvent(new ComEvent(ip,Events.CONNECTION_EVENT,Events.CONNECTIONLOST, null));
    }
  }
  
  public void gotSTS_VERSION(Object o[], ReadObject obj) {
    // check Grapholas server version
    //gVersion :  value:<major>.<minor>/<release>  string
    
    String ip = "";
    // A direct reply belongs to the own host; for a broadcast, the first result line is taken as
    // the sender's address.
    if (!obj.isBroadcast()) ip = m.myHost;
    else {
      ip = obj.getResult().elementAt(0);
    }
    String ver = (String) o[0];
    
    System.out.println("gotSTS_VERSION(2) The connected CDI was sending");
    m.useBeamSelectionProtokoll =  m.canUseNewProtokoll(ver);
    m.canUseEnergy =  m.canUseEnergySelection(ver);
    m.setis415( m.isGrapholas415Server(ver));
    
    
    String serverOs = (String) o[1];
    
    boolean serverTalksUtf = false;
    boolean refused = false;
    double gver = 0;
    // With o[2] missing, gver stays 0 and is range-checked as 0.
    if (o[2]!=null) gver = getVersion((String) o[2]);
    if (!isSufficientGrapholasVersion(gver)) {
      Object oa[] = new Object[1];
      oa[0] = 10;
      refused = true;
      // A refusal carries the number 10 as its only payload element.
      addComEvent(new ComEvent(ip,Events.CONNECTION_EVENT,Events.CONNECTIONREFUSED, oa));
    }
    // Example: "7.1/3" parses to 7.1 and turns UTF on, while "7.0" leaves it off.
    if (o[2]!=null) serverTalksUtf =  ((gver>=7.1));
    
    
    if (m.evH.firstMessage) {
          // is it a 415?
      // check protokoll version
      String  myprotver = "CLIVER=5.0";
      m.evH.firstMessage = false;
      
      System.out.println("First message! myprotver="+myprotver);
      if (!m.getis415()) {
        m.sendInfo(Gravd_Commands.CMD_VERSION, null);
        expect415response = false;
      } else {
        System.out.println("----------------415------------------------------------------------");
        m.setis415(false);
        expect415response = true;
        m.sendInfo(Gravd_Commands.CMD_VERSION, myprotver);
        
      }
      
    } else {
        // A second version reply while the CLIVER answer is still awaited shows an alarm and
        // refuses the connection.
        if (expect415response) {
          String txt = "Expected 4.15 answer, but got < 4.15. Protokoll mismatch !";
          new Alarmbox(null,  null, txt, Alarmbox.ALARM);

          Object oa[] = new Object[1];
          oa[0] = 10;
          refused = true;
          addComEvent(new ComEvent(ip,Events.CONNECTION_EVENT,Events.CONNECTIONREFUSED, oa));
        }
    }

    // Payload is the server OS, the UTF flag and the current 415 flag; on a 415's first reply that
    // flag has just been cleared, so false is sent.
    if (!refused) {
      Object oa[] = new Object[3];
      
      oa[0] = serverOs;
      oa[1] = serverTalksUtf;
      oa[2] = m.getis415();
      addComEvent(new ComEvent(ip,Events.CONNECTION_EVENT,Events.CONNECTIONESTABLISHED, oa));
    }  
  }
  
  public void doFinalJobexit() {
  }
  
  
  
  
  
  /**
   * This and the got methods that follow pass their arguments unchanged to the matching method of
   * m.iM, or of its rc member in this first case.
   */
  public void gotSTS_RCVALUE(Object o[], boolean broad) {
    m.iM.rc.gotSTS_RCVALUE(o, broad);
  }
  
  public void gotSTS_MODLIST(ModListObject res[]) {
    m.iM.gotSTS_MODLIST(res);
  }
  
  public void gotSTS_MACHINF(Object o[]) {
    m.iM.gotSTS_MACHINF(o);
  }
  
  
 
  public void gotSTS_FILEDATA(Vector res) {
    m.iM.gotSTS_FILEDATA(res);
  }
  
 
  public void gotSTS_BEAMCFG(BeamCFGObject res[]) {
    m.iM.gotSTS_BEAMCFG(res);
  }
  
  
  
  public void gotSTS_GLOBAL_PAR(Object o[]) {
    m.iM.gotSTS_GLOBAL_PAR(o);
  }
  
  public void gotSTS_MAXPOWER(Object o[]) {
    m.iM.gotSTS_MAXPOWER(o);
  }
  
  public void gotSTS_PlateLIST(PlateElement res[]) {
    m.iM.gotSTS_PlateLIST(res);
  }
  
  public void gotSTS_LIST(JListObject res[], int cmd_o) {
    m.iM.gotSTS_LIST(res,cmd_o);
  }
  
  public void gotSTS_DrumLIST(DrumListObject res[]) {
    m.iM.gotSTS_DrumLIST(res);
  }
  
  public void gotSTS_PORTBITS(Object o[]) {
    m.iM.gotSTS_PORTBITS(o);
  }
  
  
  
  public void gotSTS_LASERMASK(Object o[]) {
    m.iM.gotSTS_LASERMASK(o);
  }
  public void gotSTS_MASKINFO(Object o[]) {
    m.iM.gotSTS_MASKINFO(o);
  }
  
  
  
  public void gotSTS_AXISINFO(Object o[]) {
    m.iM.gotSTS_AXISINFO(o);
  }
  
  
  public void gotERR_INVAL(int cmd_o) {
    m.iM.gotERR_INVAL(cmd_o);
  }
  
  public void gotERR_PAR(int cmd_o) {
    m.iM.gotERR_PAR(cmd_o);
  }
  
  public void gotERR_BUSY(int cmd) {
    m.iM.gotERR_BUSY( cmd);
  }
  
  
  /**
   * true if double v lies between gVersion and maxUiVersion,
   * or if the check is disabled
   */
  
  private boolean isSufficientGrapholasVersion(double v) {
    // Both bounds are inclusive. With gVersion 6.0 and maxUiVersion 8.0, 7.1 passes and 5.9 fails;
    // disableCheck accepts any value.
    boolean coreOk = v >= m.gVersion;
    boolean uiOk = v <= m.maxUiVersion; 
    
    if(m.disableCheck) return true;
    
    return coreOk & uiOk;
        
  }
 
  /**
   * Cuts the string at the first '/' and keeps one digit after the first '.'. For example,
   * "7.12/4" becomes "7.12", then "7.1", and then 7.1, while "7" and "7.1" stay as they are.
   */
  private double getVersion(String pv) {
    System.out.println("getVersion() 0. in="+pv);
    int index = pv.indexOf("/");
    if (index>0) pv = pv.substring(0,index);
    System.out.println("getVersion() 1. pv="+pv);
    index = pv.indexOf(".");
    
    if ((index>0)&&(index+2<pv.length())) {
      pv =  pv.substring(0,index+2);
      System.out.println("getVersion() 2. pv="+pv);
    }
    System.out.println("getVersion() 3. pv="+pv);
    return Converter.getDouble(pv, 0);
  }
  
  
  //--------------------------------------------------------
  
  public boolean isMyHost(String name) {
    
    return compareIDs(m.myHost,name);
  }
  
  /**
   * When both ids resolve through InetAddress, their raw addresses are compared, so a host name
   * and its address string match; otherwise the ids are compared as text, ignoring case. Resolving
   * a name can involve a DNS lookup.
   */
  public boolean compareIDs(String id, String cid) {
    byte rawid[];
    byte ghid[];
    boolean ret = false;
    
    rawid =  getRawIP(id);
    ghid = getRawIP(cid);
    if ((rawid!=null)&&(ghid!=null)) { // both valid
      ret =  compByteArray(rawid,ghid);
    } else {    // comprison as string
      ret = id.equalsIgnoreCase(cid);
    }
    return ret;
  }
  
  /**
   * get raw byte array for internet address
   */
  public byte[] getRawIP(String hostname) {
    // 4 bytes for IPv4 and 16 for IPv6; the result is null when the name cannot be resolved.
    InetAddress niadr;
    byte nraw[] = null;
    try {
      niadr = InetAddress.getByName(hostname);
      nraw =  niadr.getAddress();
    } catch (UnknownHostException e) {
      
      nraw = null;
    }
    return nraw;
  }
  
  private boolean compByteArray(byte[] frst, byte[] sec) {
    
    if ((frst==null)||(sec==null)) return false;
    // Arrays of different lengths never match, so an IPv4 address and an IPv6 address are always
    // different here.
    if (frst.length!=sec.length) return false;
    
    for (int q=0;q<frst.length;q++) {
      try {
        if (frst[q]!=sec[q]) return false;
        
      } catch (java.lang.ArrayIndexOutOfBoundsException e) {
        return false;
      }
    }
    return true;
  }
  
  
  
  /**
   * Every ComEvent built in this class reaches the Machine through this one path, wrapped in a
   * MachineEvent.
   */
  public void addComEvent(ComEvent ev) {
    m.postObject(new MachineEvent(ev));
  }
  
  
  
}
