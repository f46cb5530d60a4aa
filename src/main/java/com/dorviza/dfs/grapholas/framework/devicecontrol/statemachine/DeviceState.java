/*
 * Abstract base for one state of a state machine. It holds the enum value it stands for, a
 * last-update time and an exited flag, and the StateMachine drives it through onStateEnter, run
 * and onStateExit. When error checks are enabled, run first hands the errorCheck result to the
 * machine, then calls the subclass runState unless the state has been exited.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;

import java.time.LocalDateTime;

/**
 * base class for all device states
 * 
 *
 */
public abstract class DeviceState<StateEnum extends Enum<StateEnum>, T extends DeviceContext>
		extends Debuggable {
	
	
	private final StateEnum state;
	private LocalDateTime lastUpdate;
	private boolean enableErrorCheck;
	/**
	 * Set by onStateExit; once true, run skips runState, though errorCheck can still run if it is
	 * enabled.
	 */
	private boolean exited;


	public DeviceState(StateEnum state, boolean enableErrorCheck) {
		super(DebugClass.STATEMACHINE);
		this.enableErrorCheck = enableErrorCheck;
		this.exited = false;
		this.state = state;
	}
	
	
	public DeviceState(StateEnum state) {
		this(state, true);
	}
	
	public void setUpdated() {
		lastUpdate = LocalDateTime.now();
	}

	public StateEnum getState() {
		return state;
	}

	public void onStateEnter(StateMachine<StateEnum, T> sm) {
		logDEBUGLOW("Enter state:" + state.toString());

	}

	public void onStateExit(StateMachine<StateEnum, T> sm) {
		logDEBUGLOW("Exit state:" + state.toString());
		exited = true;
	}

	public void cancelRun(StateMachine<StateEnum, T> sm) {
		logDEBUG("Cancel run called but not implemented for state:"
				+ state.toString());
	}

	public abstract void runState(StateMachine<StateEnum, T> sm);

	public abstract UdmError errorCheck(StateMachine<StateEnum, T> sm);

	@Override
	public String toString() {
		return "STATE:" + state.name();
	}

	public long getSecondsFromLastUpdate(){
		// lastUpdate is only assigned in setUpdated, so before the first call it is still null
		// here.
		return LocalDateTimeUtils.getSecondsBetw(lastUpdate, LocalDateTime.now());
	}
	
	public void run(StateMachine<StateEnum, T> sm) {
		if (enableErrorCheck){
			sm.setError(errorCheck(sm));
		}
		
		if (!exited){
			runState(sm);
		}
	}
	
	@Override
	public void onDebugChangedOn() {
		;
	}

	@Override
	public void onDebugChangedOff() {
		;
	}
}
