package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLog2AppLog;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogEntry;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogger;
import com.dorviza.dfs.grapholas.framework.pattern.PropertyChangeSender;

/** Basic Job base class. See {@link UdmJob}
 * 
 *  */
public abstract class UdmJobBase extends PropertyChangeSender implements UdmJobInterface {
		
	
	public enum events{SUBSTATECHANGE, RESET, ERROR, TIMING};
	

	private int subState;
	private boolean started;
	/**
	 * This is transient, so it is excluded from Java serialization. Every entry passed to
	 * addJobLog goes to all listeners in this list.
	 */
	private transient EgList<UdmJobLogListener> logger;
	private UdmError error;
	private final UdmJobType type;
	private UdmJobTiming timing;
	private final UdmJobKey key;

	
	
	/** Full constructor.
	 * @param type the type of the job
	 * @param key the {@link UdmJobKey} of the job
	 */
	public UdmJobBase(UdmJobType type, UdmJobKey key) {
		super();
		this.key=key;
		this.type=type;
		this.subState=0;
		this.started=false;
		this.error=UdmError.NOERROR;
		this.logger=new EgList<>();
		this.timing=UdmJobTiming.NOTIMING;
		
		// Every job starts with these two listeners, before any subclass constructor code runs.
		addJobLogListener (new UdmJobLogger()); //always available!
		addJobLogListener(new UdmJobLog2AppLog(this));
		
	}
	
	/** UdmJob Constructor. Used the standard 'type'= {@link UdmJobType#PRODUCTION}
	 * @param key the defined {@link UdmJobKey} - should be created by the job when starting the process.
	 */
	public UdmJobBase(UdmJobKey key) {
		this(UdmJobType.PRODUCTION, key);
	}
	/** UdmJob Constructor. Used the standard 'type'= {@link UdmJobType#PRODUCTION}
	 * Uses a {@link UdmJobKey#createNewKey()}!
	 */
	public UdmJobBase() {
		this(UdmJobType.PRODUCTION,  UdmJobKey.createNewKey());
	}
	
	/** UdmJob Constructor. Used a the {@link UdmJobType}
	 * A new {@link UdmJobKey} is created internal.
	 * @param type the type of the job
	 */
	public UdmJobBase(UdmJobType type) {
		this(type, UdmJobKey.createNewKey());
	}

	
	@Override
	public UdmJobKey getKey() {
		return this.key;
	}
	//-----------------
	/**executes some typical begin of job/command routines. Should be called always at the beginning of {@link #runJob(StateMachine)}.
	 * If manually performed, ensure  {@link #resetJob()} is done if already started/run or used multiple times!
	 */
	protected void checkStarted () {
		// This resets only on the first call after construction or after a reset. resetJob clears
		// started, so started must be set after the reset.
		if (!this.started) {
			resetJob();
			this.started=true;
		}
	}
	
	/** 'Increments' the current substate by 1.
	 * posts :events: SUBSTATECHANGE
	 */
	protected void nextSubState () {
		nextSubState(1);
	}
	
	/** 'Increments' the current substate by addedNumber.
	 * posts Events: SUBSTATECHANGE
	 * @param addedNumber to add the actual substate.
	 */
	protected void nextSubState (int addedNumber) {
		// Example: with substate 2, nextSubState(3) logs "from: 2 to: 5" and then fires
		// SUBSTATECHANGE (2, 5).
		int oldVal=subState;
		this.subState +=addedNumber;
		this.addJobLog(UdmJobLogType.INFO, "Job-Substate changed from: "+oldVal+" to: "+this.subState);
		firePropertyChange(events.SUBSTATECHANGE.toString(), oldVal, subState);
	}
	
	
	//-----------------

	@Override
	public UdmJobType getJobType() {
		return this.type;
	}

	/**
	 * This clears the substate, the started flag and the error, then logs and fires RESET. Timing
	 * is left unchanged.
	 */
	@Override
	public boolean resetJob() {
		this.subState=0;
		this.started=false;
		this.error=UdmError.NOERROR;
		this.addJobLogINFO("Reset performed");
		firePropertyChange(events.RESET.toString(), null, null);
		return true;
	}
	
	public int getSubstate() {
		return this.subState;
	}
	/** Set substate manually.
	 * posts event SUBSTATECHANGE
	 * @param newSubState the new substate value
	 */
	public void setSubstate(int newSubState) {
		// Unlike nextSubState, this writes no log entry.
		int oldSubState=this.subState;
		this.subState=newSubState;
		firePropertyChange(events.SUBSTATECHANGE.toString(), oldSubState, this.subState);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName()+":"+getUiName();
	}
	
	//---------------------------------------
	@Override
	public boolean addJobLog(UdmJobLogEntry entry) {
		// The |= operator does not short-circuit, so every listener gets the entry. The result is
		// true if any listener accepted it.
		boolean res=false;
		for(UdmJobLogListener log : getLogger()) {
			res|=log.addJobLog(entry);
		}
		return res;
	}
	
	@Override
	public UdmJobLogList getJobLogs() {
		UdmJobLogList logs=new UdmJobLogList();
		for(UdmJobLogListener log : getLogger()) {
			logs.addAll(log.getJobLogs());
		}
		return logs;	
	}


	@Override
	public boolean addJobLogListener(UdmJobLogListener listener) {
		return getLogger().add(listener);
	}

	/** A job decoded from JSON has no listener list (transient): it gets the two standard ones again. */
	private EgList<UdmJobLogListener> getLogger() {
		if (this.logger == null) {
			this.logger = new EgList<>();
			addJobLogListener(new UdmJobLogger());
			addJobLogListener(new UdmJobLog2AppLog(this));
		}
		return this.logger;
	}

	@Override
	public String getLogName() {
		return getUiName() +"[sub:"+this.subState+"]:";	
	}
	
	//-------ERROR HANDLING----------------
	@Override
	public UdmError getError() {
		return this.error;
	}

	/** in case of an detected error, set it using this method.
	 * only 'real' errors, will be set by runJob. If job detected NOERROR, it will NOT be set but remain unset to pass the previous errors.
	 * Posts event: ERROR
	 * @param newError the error detected by the job.
	 * @return true if a NEW error (not NOERROR) was set. false in case error was NOERROR.
	 */
	protected boolean setError(UdmError newError) {
		// NOERROR is refused with a warning and the current error is kept, so clearing an error
		// needs resetJob.
		boolean res=false;
		if (newError!=UdmError.NOERROR) {
			this.addJobLogERROR("Error on Job set:"+newError.toString());
			UdmError oldError=this.error;
			this.error = newError;
			firePropertyChange(events.ERROR.toString(), oldError, this.error);
			res=true;
		} else {
			this.addJobLogWARN("Manually tried to set error to NOERROR!");
		}
		return res;
	}
	//--------timing------------
	
	@Override
	public UdmJobTiming getTiming() {
		return this.timing;
	}
	
	/**
	 * The old and new timing objects are both passed with the TIMING event.
	 */
	public void setTiming(UdmJobTiming timing) {
		UdmJobTiming oldTiming=this.timing;
		this.timing=timing;
		this.addJobLogINFO("Job Timing update:"+timing);
		firePropertyChange(events.TIMING.toString(), oldTiming, this.timing);
	}

}
