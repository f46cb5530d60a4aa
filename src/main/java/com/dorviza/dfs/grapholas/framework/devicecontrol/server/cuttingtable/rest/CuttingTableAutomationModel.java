/*
 * Holds the state shared by the REST endpoints and MermaidIpcJob: automation version, IPC state,
 * table state and current job, all behind the instance lock. Each setter stores the new value and
 * fires a PropertyChangeEvent named after the value's class only when the reference differs. Every
 * getter and setter stamps lastRequest. checkForTimeOut uses that stamp to fall back to UNDEFINED
 * after timeoutSecs without any access, so readers keep the IPC state alive as well as writers.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.IpcOrientation;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDateTime;

public class CuttingTableAutomationModel extends Debuggable {
  private EGSimpleVersion automationVersion;
  private MermaidIpcState ipcState;
  private MermaidState mermaidState;
  private UdmJobInterface job;
  /**
   * Listeners added here receive every change event; the debug logger attached in onDebugChangedOn
   * is one of them.
   */
  private PropertyChangeSupport changes = new PropertyChangeSupport(this);
  private LocalDateTime lastRequest;
  private int timeoutSecs;

  public CuttingTableAutomationModel(EGSimpleVersion vers, int requestTimeOut) {
    super(DebugClass.STATEMACHINE);
    this.automationVersion = vers;
    // Besides the state, this call stamps lastRequest, so checkForTimeOut has a start time from
    // construction on.
    this.setIpcState(ipcState);
    // Initial values are assigned directly, so no change events fire for them.
    ipcState = MermaidIpcState.UNDEFINED;
    mermaidState = MermaidState.IDLE;
    job = UdmJob.NOJOB;
    this.timeoutSecs = requestTimeOut;
    if (isOnDebug()) debugChangedOn();
  }

  public synchronized EGSimpleVersion getAutomationVersion() {
    updateLastRequest();
    return automationVersion;
  }

  public synchronized void setAutomationVersion(EGSimpleVersion masVers) {
    // Compared by reference; firePropertyChange itself still drops the event when old and new are
    // equal and non-null.
    if (masVers != automationVersion) {
      EGSimpleVersion oldVers = automationVersion;
      this.automationVersion = masVers;
      changes.firePropertyChange(EGSimpleVersion.class.getSimpleName(), oldVers, this.automationVersion);
      logDEBUGHIGH("Changed version to:" + this.automationVersion.getVersionStringShort());

    }
    updateLastRequest();
  }

  public synchronized MermaidIpcState getIpcState() {
    updateLastRequest();
    return ipcState;
  }

  public synchronized void setIpcState(MermaidIpcState ipcState) {
    if(ipcState!=this.ipcState) {
      MermaidIpcState oldState = this.ipcState;
      this.ipcState = ipcState;
      logDEBUGHIGH("Set IPC state to:" + ipcState);
      changes.firePropertyChange(MermaidIpcState.class.getSimpleName(), oldState, this.ipcState);
    }
    updateLastRequest();
  }

  public synchronized MermaidState getMermaidState() {
    updateLastRequest();
    return mermaidState;
  }

  public synchronized void setMermaidState(MermaidState mermaidState) {
    if (mermaidState != this.mermaidState) {
      MermaidState oldState = this.mermaidState;
      this.mermaidState = mermaidState;
      changes.firePropertyChange(MermaidState.class.getSimpleName(), oldState, this.mermaidState);
      logDEBUGHIGH("Set Mermaid state to:" + mermaidState);
    }
    updateLastRequest();
  }

  public synchronized UdmJobInterface getJob() {
    updateLastRequest();
    return job;
  }

  /**
   * The event name is "MermaidIpcJob" whatever the type of the old job.
   */
  public synchronized void setJob(MermaidIpcJob job) {
    if (job != this.job) {
      UdmJobInterface oldJob = this.job;
      this.job = job;
      changes.firePropertyChange(MermaidIpcJob.class.getSimpleName(), oldJob, this.job);
      logDEBUGHIGH("Changed Mermaid job to:" + this.job);
    }
    updateLastRequest();
  }

  public synchronized void setJob(String filename, IpcOrientation orient) {
    // Creates a new job object on every call, so posting the same file and orientation again still
    // replaces the stored job.
    setJob(new MermaidIpcJob(filename, orient));
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    changes.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    changes.removePropertyChangeListener(l);
  }

  /**
   * Reentrant: callers already hold the same lock.
   */
  private synchronized void updateLastRequest() {
    this.lastRequest = LocalDateTime.now();
  }

  public synchronized void checkForTimeOut() {
    // Example: timeoutSecs 10 with the last access 12 s ago gives UNDEFINED. setIpcState then
    // stamps lastRequest again, so the next timeout needs another full period without access.
    if (LocalDateTimeUtils.getSecondsBetw(lastRequest, LocalDateTime.now()) >= timeoutSecs) {
      logERROR("No request on model for >=" + timeoutSecs + " seconds. Set IPC state to:" + MermaidIpcState.UNDEFINED);
      setIpcState(MermaidIpcState.UNDEFINED);
    }
  }

  @Override
  public void onDebugChangedOn() {
    DebugPropertyChangeLogger propChangeLogger = new DebugPropertyChangeLogger(Constants.DEFAULTPROPERTYCHANGELOGSIZE, LogBase.LogLevel.DEBUGLOW);
    // The logger is registered under a fixed name so onDebugChangedOff can look it up and detach
    // it.
    addPropertyChangeListener(propChangeLogger);
    addDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME, propChangeLogger);
  }

  @Override
  public void onDebugChangedOff() {
    try {
      // A missing or differently typed debug object ends in the catch and is only logged.
      removePropertyChangeListener( (PropertyChangeListener) getDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME));
    } catch (Exception e) {
      logDEBUG("Could not unregister change listener!", e);
    }

  }

  /**
   * Clears the job and table state without firing change events and leaves ipcState and
   * lastRequest as they are.
   */
  public synchronized void reset() {
    job = UdmJob.NOJOB;
    mermaidState = MermaidState.IDLE;
  }

}
