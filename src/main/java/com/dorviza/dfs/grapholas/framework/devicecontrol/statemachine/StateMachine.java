/*
 * Runs device states on its own thread, driven by events. setChanged raises an event counter and
 * wakes the loop in run, which makes one pass through runStateMachine: listeners before, the
 * current state's run under STATEACCESS, listeners after. It then subtracts the events it handled.
 * A Timer task sets a timeout error when a pass runs too long, and forces a pass after a long idle
 * period. setRunState starts or stops the thread and the timer, and state, error and run-state
 * changes are published as property change events.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.RunState;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.DebugPropertyChangeLogger;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.egutil.Timing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Timer;
import java.util.TimerTask;

/**
 * state machine base class implementation
 */
public class StateMachine<StateEnum extends Enum<StateEnum>, T extends DeviceContext>
		extends Debuggable implements Runnable {

	/**
	 * requestForLastUpdate holds the lastUpdate value a timed run was already requested for, so
	 * one idle period gives a single setChanged rather than one per tick.
	 */
	private class ChkTimeOutTask extends TimerTask {

		private StateMachine<StateEnum, T> sm;
		private long requestForLastUpdate;

		public ChkTimeOutTask(StateMachine<StateEnum, T> sm) {
			this.sm = sm;
			requestForLastUpdate = 0;
		}

		@Override
		public void run() {
			// True only while a pass is running past timeOutMS; for example a start at 1000 with a
			// 500 timeout reports an error at 1600.
			if (sm.checkTimeout()) {
				setError(Errors.SM_TIMEOUT.getUdmError());
			}

			long actMillis = Timing.getActMillis();
			// With the defaults, a lastUpdate of 0 and a time of 60001 exceed the 60000 ms period,
			// so a pass is forced unless paused, exiting or already requested.
			if (actMillis - lastUpdate > settings.getScheduledUpdate()
					&& sm.getRunState() != RunState.PAUSE && !doExit && requestForLastUpdate != lastUpdate) {

				if (sm.isOnDebug()) {
					logDEBUGLOW(sm + "No interaction on SM for "
							+ settings.getScheduledUpdate()
							+ " milliseconds. Running timed update");
				}
				requestForLastUpdate = lastUpdate;
				StateMachine.this.setChanged();
			}
		}

	}

	private static final String TIMERTHREADNAME = "StateMachineTimer";
	private static final String SMTHREADNAME = "StateMachineThread";
	
	private UdmError error;
	private DeviceState<StateEnum, T> currentState;
	private DeviceState<StateEnum, T> lastState;
	private RunState runState;

	private final Object STATEACCESS; // Object for the access sync
	private final Object COUNTACCESS;
	private final Object THREADWAIT;

	private final String name;

	// settings
	private final StateMachineSettings settings;

	/**
	 * Start millis of the running pass, -1 after it ends, and 0 before the first pass;
	 * checkTimeout ignores both non-positive values.
	 */
	private long lastStateRunStart;
	private long lastUpdate;
	private Timer updateTimer;

	// context of the state machine
	private T context;

	private int subState;

	private volatile boolean doExit;

	/**
	 * Count of setChanged calls the loop has not yet handled; events posted during a pass keep it
	 * above zero and cause another pass.
	 */
	private int eventCounter;

	/**
	 * run loops only while this is the current thread, so a thread started later by startSM
	 * retires an older loop.
	 */
	private volatile Thread th;

	private PropertyChangeSupport change;

	private EgList<StateMachineEventListener<StateEnum, T>> eventListener;

	public StateMachine(String name, StateMachineSettings settings, T context) {
		super(DebugClass.STATEMACHINE);
		this.name = name;		
		this.change = new PropertyChangeSupport(this);
		this.error = UdmError.NOERROR;
		STATEACCESS = new Object();
		COUNTACCESS = new Object();
		THREADWAIT = new Object();
		eventListener = new EgList<>();
		this.settings = settings;
		updateTimer = new Timer(TIMERTHREADNAME);
		// runState is still null here, so the STOP branch runs: the timer is cancelled and doExit
		// is set.
		setRunState(RunState.STOP);
		this.context = context;
		this.doExit = false;
		eventCounter = 0;
		subState = 0;
		if (this.isOnDebug()) {
			debugChangedOn();
		}
	}

	public StateMachine(String name, StateMachineSettings settings) {
		this(name, settings, null);
	}
	

	/**
	 * The old Timer is always cancelled, because a cancelled java.util.Timer cannot be
	 * rescheduled. A new one is made only for an interval above 0, and its first check runs at
	 * once.
	 */
	private void scheduleTimeOutTaskCheck(int checkEveryMS) {
		try {
			updateTimer.cancel();
		} catch (Exception e) {
			logDEBUG(this + "Cancel Timer throw exception!", e);
		}

		if (checkEveryMS <= 0) {
			return;
		}

		try {
			updateTimer = new Timer(TIMERTHREADNAME);
			updateTimer.schedule(new ChkTimeOutTask(this), 0, checkEveryMS);
		} catch (Exception e) {
			logDEBUG(this + "Update Timer throw exception!", e);
		}
	}

	/**
	 * The counter is raised before notifyAll, so a woken loop always sees a pending event.
	 */
	public void setChanged() {	
		this.incrementEventCounter();
		synchronized (THREADWAIT) {
			THREADWAIT.notifyAll();
		}
	}
	
	/**
	 * Passing the same instance only refreshes its update time, with no hooks or events. Otherwise
	 * the old state exits before the new one enters, the substate resets to 0 and a "state" change
	 * fires, all under STATEACCESS. Then setChanged queues a pass outside the lock. Null is
	 * accepted as a state.
	 */
	public void changeState(DeviceState<StateEnum, T> state) {
		synchronized (STATEACCESS) {
			if (currentState == state) {
				currentState.setUpdated();
				logDEBUG(this + "Current state:" + currentState
						+ " is same as new state:" + state
						+ " Will not change anything.");
				return;
			}
			if (currentState != null) {
				currentState.onStateExit(this);
			}
			logDEBUGLOW(this + "Change State from:" + currentState + " to:"
					+ state);
			lastState = currentState;
			currentState = state;
			resetSubState();
			if (currentState != null) {
				currentState.onStateEnter(this);
			}
			change.firePropertyChange("state", lastState, currentState);
		}	
		this.setChanged();
	}

	private void runStateMachine(){
		try{
			DeviceState<StateEnum, T> onEnterState = currentState;
			runBeforeSM();
		
			synchronized (STATEACCESS) {
				if (this.isOnDebug()) {
					logDEBUGLOW(this + "Enter STATEACCESS");
				}

				// These marks are set before the state runs so the timer task can time this pass.
				lastUpdate = Timing.getActMillis();
				this.onRunUpdate(false);

				if (currentState != null) {
					currentState.run(this);
				}
				
				this.onRunUpdate(true);

				if (this.isOnDebug()) {
					logDEBUGLOW(this + "Exit STATEACCESS");
				}			
			}
			
			if (onEnterState != currentState) {
				this.setChanged();
			}
			
			runAfterSM();
		} catch (Exception e) {
			this.logDEBUG(this + "Error on runStateMachine!", e);
			// Clears the run start on failure too, so the timer stops reporting a timeout for a
			// pass that has ended; the rethrow lets run count the failure.
			this.onRunUpdate(true);
			throw e;
		}
	}

	private void runAfterSM() {
		for (StateMachineEventListener<StateEnum, T> e : eventListener) {
			e.afterSMRun(this);
		} 
	}

	private void runBeforeSM() {
		for(StateMachineEventListener<StateEnum, T> e : eventListener){
			e.beforeSMRun(this);
		}
	}

	/**
	 * Null and NOERROR are ignored, so a clean errorCheck never clears a stored error; only
	 * resetError does.
	 */
	public void setError(UdmError error) {
		if (error != null && error != UdmError.NOERROR) {
			UdmError oldError = this.error;
			this.error = error;
			logERROR(this + "StateMachine has error:" + error);
			change.firePropertyChange("error", oldError, this.error);
		}
	}

	public UdmError getError() {
		return error;
	}

	public void resetError() {
		UdmError oldError = error;
		error = UdmError.NOERROR;
		change.firePropertyChange("error", oldError, error);

	}

	// checks if this state has running longer than specified per config
	private boolean checkTimeout() {
		if (lastStateRunStart > 0 && settings.getTimeOutMS() > 0) {
			double actMS = Timing.getActMillis();
			if (lastStateRunStart + settings.getTimeOutMS() < actMS) {
				return true;
			}
		}
		return false;
	}

	public long getMillisSinceLastRun() {
		return Timing.getActMillis() - lastUpdate;
	}

	public StateEnum getCurrentState() {
		return currentState.getState();
	}

	public synchronized RunState getRunState() {
		return runState;
	}

	public void setRun() {
		setRunState(RunState.RUN);
	}

	public void setStop() {
		setRunState(RunState.STOP);
	}

	public void setPause() {
		setRunState(RunState.PAUSE);
	}

	/**
	 * RUN starts the timer and, unless one still runs, a loop thread. STOP cancels the timer and
	 * asks the loop to exit. PAUSE keeps the thread, but the loop skips runs.
	 */
	synchronized public void setRunState(RunState state) {

		// Requesting the current state does nothing. PAUSE only sets the field: the loop then
		// waits, and the timer skips timed updates.
		if (getRunState() != state) {
			RunState oldState = getRunState();
			runState = state;
			switch (runState) {
			case RUN:
				scheduleTimeOutTaskCheck(settings.getCheckinterval());
				startSM();
				break;
			case STOP:
				updateTimer.cancel();
				stopSM();
				break;
			default:
				break;
			}
			change.firePropertyChange("runState", oldState,
					getRunState());
		}
	}

	private void onRunUpdate(boolean finished) {
		if (!finished) {
			lastStateRunStart = Timing.getActMillis();
		} else {
			lastStateRunStart = -1;
		}
	}

	// ================= debug section ==========================

	@Override
	public void onDebugChangedOn() {
		DebugPropertyChangeLogger propChangeLogger = new DebugPropertyChangeLogger(
				Constants.DEFAULTPROPERTYCHANGELOGSIZE, LogBase.LogLevel.DEBUGLOW);
		this.addPropertyChangeListener(propChangeLogger);
		this.addDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME, propChangeLogger);

	}

	@Override
	public void onDebugChangedOff() {
		PropertyChangeListener propChangeLogger = null;
		try {
			propChangeLogger = (PropertyChangeListener) this
					.getDebugObject(Constants.DEFAULTPROPERTYCHANGELOGNAME);
			this.removePropertyChangeListener(propChangeLogger);
		} catch (Exception e) {
			logDEBUG(this + "Could not unregister change listener!", e);
		}
	}

	// ==========================================================
	
	public synchronized T getContext() {
		return context;
	}

	public synchronized void setContext(T newContext) {
		this.context = newContext;
	}

	/**
	 * Sets the field directly and skips setRunState, so no thread or timer starts and no property
	 * change fires.
	 */
	public void reset() {
		runState = RunState.RUN;
		onReset();
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		change.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		change.removePropertyChangeListener(l);
	}

	private int getEventCounter() {
		synchronized(COUNTACCESS){
		    return eventCounter;
		}
	}

	private void incrementEventCounter() {
		synchronized(COUNTACCESS){
			eventCounter++;
		}
	}

	private void substractEventCounter(int substract) {
		synchronized(COUNTACCESS){
		    eventCounter -= substract;
		    if (eventCounter < 0){
		    	eventCounter = 0;
		    }
		}
	}

	private boolean startSM() {
		// A live thread that was not asked to exit is reused; otherwise a new loop thread starts.
		if (th != null && th.isAlive() && !doExit) {
			return true;
		}
		doExit = false;
		th = new Thread(this, SMTHREADNAME);
		th.start();
		return true;
	}

	private void stopSM() {
		doExit = true;
	}

	@Override
	public void run() {
		int actCounter;
		int errorRuns = 0;

		// Each turn either makes one pass for all pending events or waits up to nothing2DoSleepMS
		// on THREADWAIT. An interrupt during the wait also ends the loop.
		while (!doExit && th == Thread.currentThread()) {
			actCounter = getEventCounter();
			if (actCounter > 0 && runState != RunState.PAUSE) {

				if (this.isOnDebug()) {
					logDEBUGLOW(this + "Running state machine. Event count:" + actCounter);
				}

				try {
					runStateMachine();
					errorRuns = 0;
				} catch (Exception e) {
					logERROR(this + "Error while running state machine!", e);
					errorRuns++;
				}

				// errorRuns counts failures in a row; with the default of 3, the third straight
				// failure ends the loop, and any success resets the count.
				if (errorRuns >= settings.getErrorRetries()) {
					logERROR(this + "Error retries("
							+ settings.getErrorRetries()
							+ ") exhausted. Closing statmachine!");
					doExit = true;
				}
				
				substractEventCounter(actCounter);
			} else {
				try {
					synchronized (THREADWAIT) {
						THREADWAIT.wait(settings.getNothing2DoSleepMS());
					}
				} catch (InterruptedException e) {
					logINFO(this + "State machine exited!", e);
					doExit = true;
				}

			}
		}
	}

	/**
	 * Counts steps inside the current state and queues another pass; changeState resets it to 0.
	 */
	public void nextSubState() {
		int oldSub = subState;
		subState++;
		logDEBUGHIGH(this + ": changed substate from: " + oldSub + "  to: "
				+ subState);
		this.setChanged();
	}

	public int getSubState() {
		return subState;
	}

	public void resetSubState() {
		int oldSub = subState;
		subState = 0;
		logDEBUGHIGH(this + ": changed substate from: " + oldSub + "  to: "
				+ subState);
	}

	@Override
	public String toString() {
		return "SM:" + name + "@" + currentState + "[Sub:" + subState + "]";
	}

	public boolean addEventListener(StateMachineEventListener<StateEnum, T> l) {
		return eventListener.add(l);
	}

	public boolean removeEventListener(
			StateMachineEventListener<StateEnum, T> l) {
		return eventListener.remove(l);
	}

	private void onReset() {
		for (StateMachineEventListener<StateEnum, T> e : eventListener) {
			e.onReset(this);
		}
	}

}
