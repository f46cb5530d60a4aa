/*
 * Callbacks a StateMachine calls on its listeners: onReset from reset, and beforeSMRun and
 * afterSMRun around each pass.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

public interface StateMachineEventListener<StateEnum extends Enum<StateEnum>, T extends DeviceContext> {

	public void onReset(StateMachine<StateEnum, T> sm);
	
	public void beforeSMRun(StateMachine<StateEnum, T> sm);
	
	public void afterSMRun(StateMachine<StateEnum, T> sm);
}
