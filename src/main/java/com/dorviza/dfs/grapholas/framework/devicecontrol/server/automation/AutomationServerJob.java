/*
 * Job for the automation server that holds its own UdmJobList and a key made once per instance.
 * Only the key and the job list hold state. The other overrides return constants and read nothing
 * from the instance, including the type given to the constructor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class AutomationServerJob extends UdmJobBase {

  /**
   * Created with the job, so getJobs returns a non-null list until setJobs replaces it.
   */
  private UdmJobList jobs = new UdmJobList();
  /**
   * Made once when the job is constructed; getKey returns this same object on every call, so the
   * key stays stable for the life of the job.
   */
  private UdmJobKey jobKey = UdmJobKey.createNewKey();

  public AutomationServerJob(final UdmJobType type) {
    super(type);
  }

  @Override
  public UdmJobKey getKey() {
    return jobKey;
  }

  @Override
  public String getUiName() {
    return null;
  }

  @Override
  public String getUiSubName() {
    return null;
  }

  @Override
  public boolean isAutomationAvailable() {
    return false;
  }

  @Override
  public int getJobDurationSec() {
    return 0;
  }

  @Override
  public boolean isReady2Process() {
    return false;
  }

  @Override
  public UdmJobType getJobType() {
    return null;
  }

  @Override
  public String getString() {
    return null;
  }

  @Override
  public UdmJobRunResult runJob(final StateMachine<UdmState, ?> sm) {
    return null;
  }

  @Override
  public UdmError getError() {
    return null;
  }

  public UdmJobList getJobs() {
    return jobs;
  }

  /**
   * Stores the given reference, so the caller and this job then share one list and changes made
   * through either are seen by both; null is accepted as is.
   */
  public void setJobs(final UdmJobList jobs) {
    this.jobs = jobs;
  }

}
