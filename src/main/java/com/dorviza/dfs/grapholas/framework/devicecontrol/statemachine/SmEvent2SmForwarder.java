package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

/**
 * Forwards events from one state machine listener to another state machine
 * 
 *
 */
public class SmEvent2SmForwarder<StateEnum extends Enum<StateEnum>, T extends DeviceContext>
		implements StateMachineEventListener<StateEnum, T> {

	/**
	 * Target machine. Wildcard types let it hold a different state enum or context than the source
	 * machine.
	 */
	private final StateMachine<?, ?> stateMachine;

	/**
	 * @param sm Statemachine where events go
	 */
	public SmEvent2SmForwarder(StateMachine<?, ?> sm) {
		this.stateMachine = sm;
	}

	@Override
	public void onReset(StateMachine<StateEnum, T> sm) {
		// do nothing
	}

	@Override
	public void beforeSMRun(StateMachine<StateEnum, T> sm) {
		// do nothing
	}

	/**
	 * Each finished run of the source counts as one event on the target and wakes its run loop.
	 */
	@Override
	public void afterSMRun(StateMachine<StateEnum, T> sm) {
		// set statemachine changed
		stateMachine.setChanged();
	}

}
