package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogEntry;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

import java.beans.PropertyChangeListener;

/** 'Virtual' class to define any means to change the state of the workingstate-setter. Defines the tool abstraction and the structure a UDM-tool has to follow.
 * A Action ('Job') can be based on a {@link UdmCommandMachine} (to allow UDM-independent controlling based on a * {@link UdmJobKey}) or can be a 
 * a job which is defined IN the UDM-client with client (or device specific ) hardware interaction.
 *
 */
public abstract class UdmJob extends UdmJobBase {
	
	/**
	 * NoJob is the shared "not found" result. It accepts no listeners, drops all log entries, and
	 * refuses to run.
	 */
	private static final class NoJob extends UdmJob {
		private static final String NOJOB="NOJOB";
		
		public NoJob() {
			super(UdmJobKey.NOJOBKEY, NOJOB, NOJOB, new UdmJobInfo());
		}

		@Override
		public UdmJobRunResult runJob(StateMachine<UdmState, ?> sm) {
			this.addJobLogERROR("NoJob class should not be started.");
			return UdmJobRunResult.ERROR;
		}

		@Override
		public UdmError getError() {
			return Errors.BASEJOBERR.getUdmError();
		}

		@Override
		public String getString() {
			return getClass()+":NOJOB!";
		}
		
		@Override
		public String toString() {
			return getString();
		}

		@Override
		public boolean resetJob() {
			//do nothing. suppress resetEvents.
			return true;
		}

		@Override
		public boolean addJobLog(UdmJobLogEntry entry) {
			//do nothing. suppress log-events.
			return true;
		}

		@Override
		public boolean addJobLog(UdmJobLogType type, String msg) {
			return true;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			//ignore property listener requests...
		}

		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			//ignore property listener requests...
		}

		/**
		 * This returns 0, not NOTIME as the interface default would.
		 */
		@Override
		public int getJobDurationLeftSec() {
			return 0;
		}

	};


	
	/**
	 * This is a single shared instance; callers detect "no job" by identity comparison with it, as
	 * UdmJobList does.
	 */
	public static final NoJob NOJOB=new NoJob();

	private final UdmJobKey key;
	private final String uiName;
	private final String uiSubName;
	private final UdmJobInfo info;
	

	/** Constructor. Can be used to build client-representation of jobs, with most info only.
	 * @param key the job-key.
	 * @param uiName the ui-name of the job.
	 * @param uiSubName the sub-name of the job. Empty string for n/a.
	 * @param info the basic job info-object.
	 */
	public UdmJob(UdmJobKey key, String uiName, String uiSubName, UdmJobInfo info) {
		this(key, uiName, uiSubName, info, UdmJobType.PRODUCTION);
	}
	
	/** Constructor. Can be used to build client-representation of jobs, with most info only.
	 * @param key the job-key.
	 * @param uiName the ui-name of the job.
	 * @param uiSubName the sub-name of the job. Empty string for n/a.
	 * @param info the basic job info-object. The client-job only represents will particular stuff anyway.
	 * @param type the type of the job.
	 */
	public UdmJob(UdmJobKey key, String uiName, String uiSubName, UdmJobInfo info, UdmJobType type) {
		// UdmJobBase(type) creates its own random key. getKey below returns the key passed here
		// instead.
		super(type);
		this.key=key;
		this.uiName=uiName;
		this.uiSubName=uiSubName;
		this.info=info;
	}

	

	@Override
	public UdmJobKey getKey() {
		return this.key;
	}
	
	
	//-------------------------------------
	
	@Override
	public String getUiName() {
		return this.uiName;
	}
	
	@Override
	public String getUiSubName() {
		return this.uiSubName;
	}
	
	@Override
	public boolean isAutomationAvailable() {
		// The flags and duration are read live from the shared info object, so changes to its
		// public fields show through immediately.
		return this.info.automationAvailable;
	}
	
	@Override
	public boolean isReady2Process() {
		
		return this.info.ready2Process;
	}
	
	@Override
	public int getJobDurationSec() {
		return this.info.durationSec;
	}

}
