/*
 * Listens for server events and writes each handled event to lapt.log. Two replies change shared
 * state on the LapTools object: a version reply sets serverOs from its second element, and an
 * STS_ID reply stores the job id. Several handlers have empty bodies, so those events are dropped.
 */
package com.dorviza.dfs.grapholas.LapTool;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Tools.IPListObject;

import java.util.Vector;

/**
 * If the event is sended we handle it here
 */
public class LapServerCom extends ReceiveEvents {
  LapTools lapt;

  public LapServerCom(LapTools g) {
    this.lapt = g;
  }

  public void gotERR_NOJOB(int cmd) {
    lapt.log.writeLog("LapServerCom: Error ERR_NOJOB="+cmd); }

  public void gotERR_BUSY(int cmd) {
    lapt.log.writeLog("LapServerCom: Error ERR_BUSY="+cmd);
    // A busy reply to adding or removing a plate gets an extra line saying the list cannot change
    // while a job runs.
    if (cmd == Gravd_Commands.CMD_ADDPLATE ||
                cmd == Gravd_Commands.CMD_RMPLATE) {
     lapt.log.writeLog("LapServerCom: You are not allowed to change "+
                                        "the list while a job is running !");
              }
  }

  public void gotERR_LOADJOB( Object[] o) {
    // The first element is expected to be the error id String.
    String err_id = (String) o[0];
    lapt.log.writeLog("LapServerCom: got expected answer: ERR_LOADJOB:"+err_id);
  }
  /**
   * got Status Version:
   */
 public void   gotSTS_VERSION( Object[] o, ReadObject read) {
   // o must hold at least two elements, with a String at index 1.
   lapt.serverOs = (String) o[1];
   lapt.log.writeLog( "LapServerCom: serverOs="+lapt.serverOs);

 }
  /**
   * Got STS_ID; stores it as the job id.
   */
  public void   gotSTS_ID(String id, GNTHost.Cdi gh) {
    lapt.jobid = id;
    lapt.log.writeLog("LapServerCom: got expected answer: Id:"+lapt.jobid);
  }


  public void gotSTS_LIST(Object[] o) {
  }

  public void gotSTS_GLOBAL_PAR(Object[] o) {
  }

  public void gotSTS_READY( String ready_id) {
    lapt.log.writeLog( "LapServerCom:STS_Ready :Received id ="+ready_id);
  }

  public void gotSTS_LOADING( String ready_id) {
    lapt.log.writeLog( "LapServerCom:STS_LOADING :Received id ="+ready_id);

  }

  public void gotSTS_JOBREMOVED( String rem_id) {
    lapt.log.writeLog( "LapServerCom:STS_JOBREMOVED :Received id ="+rem_id);

  }

  public void gotSTS_RCVALUE(Object[] o) {
  }

  public void gotSTS_LISTPLATE(Vector res) {

  }

  public void gotSTS_JDFIPLIST(IPListObject[] res) {
    // Writes one log line per entry, using the entry's string form.
    for (int n = 0; n < res.length; n++)
      lapt.log.writeLog("LapServerCom: IP list " + res[n]);
  }

}
