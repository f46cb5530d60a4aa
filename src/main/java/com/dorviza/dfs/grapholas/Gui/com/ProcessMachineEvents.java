/*
 * Routes machine events from the merge connections to the GUI. comArrived takes the ComEvent
 * carried by each event, finds the connection by host name and dispatches on the event type.
 * Connection events go on to processCEvent, which dispatches on the event code.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.MCL.ComEvent;
import com.dorviza.dfs.grapholas.MCL.Events;
import com.dorviza.dfs.grapholas.MCL.MachineEvent;
import com.dorviza.dfs.grapholas.MCL.MachineListener;

public class ProcessMachineEvents implements MachineListener{
 GuiMain gui;
 public ProcessMachineEvents(GuiMain gui){
  this.gui = gui;
 }

 @Override
 public void comArrived(MachineEvent e){
  ComEvent o=(ComEvent)e.getSource();
  System.out.println("->Gui "+o);
  // n is negative for an unknown host; mc then stays null and parameter events are ignored.
  int n=gui.HostByName(o.host);
  MergeConnection mc = null;
  if(n>=0){
   mc=gui.evo.getMergeConnection(n);
  }
  // Module, state, progress and file events fall into empty branches and are ignored.
  if(o.eventType == Events.CONNECTION_EVENT ){
   processCEvent(o);
  }
  else if(o.eventType == Events.GRAVD_EVENT){
   if(o.eventCode == Events.GRAVD_READ){
    ReadObject ob=(ReadObject)o.params[0];
    gui.evH.gotInfo(ob);
   }
  }
  else if(o.eventType == Events.MODUL_EVENT || o.eventType == Events.STATE_EVENT){
  }
  else if(o.eventType == Events.PARAMETER_EVENT){
   if(mc != null){
    // Passes the connection's read values to the GUI, then gives the connection the shared job
    // list before calling getValues.
    gui.rcValuesRead(mc.m.iM.rc);
    mc.m.iM.jobs = gui.evo.jobs;
    mc.m.iM.getValues(mc.m);
   }
  }
  else if( o.eventType == Events.PROGRESS_EVENT || o.eventType == Events.FILE_EVENT ){
  }
  else if( o.eventType == Events.ERROR_EVENT ){
/*************** Server ist Busy *********************************/
   gui.serverBusy();
  }

 }

 public void processCEvent(ComEvent o){
  if(o.eventCode == Events.CONNECTIONLOST){
   gui.lostConnection(o.host);
  }
  else if( o.eventCode == Events.CONNECTIONFAILED ){
   gui.connectionTimeout(o.host);
  }
  else if(o.eventCode == Events.CONNECTIONREFUSED) {
   // A refusal is reported with code 2 and a null second argument.
   gui.doFailedConnection(2, null, o.host);
  }
  else if(o.eventCode == Events.CONNECTIONESTABLISHED){
   int n=gui.HostByName(o.host);
   if(n>=0){
    MergeConnection mc=gui.evo.getMergeConnection(n);
    // On a new connection, the first sm entry is cleared and the connection parameters are reset
    // before the values are requested.
    gui.rol.dpp.model.sm[0].setValue(false);
    gui.evo.resetConnectionParameter();
    mc.m.iM.rc.getValues(mc.m);
   }
  }
  else if(o.eventCode  == Events.INITDONE){
   int n=gui.HostByName(o.host);
   if(n>=0){
    MergeConnection mc=gui.evo.getMergeConnection(n);
    gui.initDone(mc.m.iM);
   }
  }
 }
}
