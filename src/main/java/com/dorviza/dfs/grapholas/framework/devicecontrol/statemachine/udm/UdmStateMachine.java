/*
 * Fixes the generic state machine's state type to UdmState and leaves the device context type
 * open. It adds no behavior and passes name, settings and context straight to the base
 * constructor.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.udm;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;

public class UdmStateMachine<Context extends DeviceContext> extends StateMachine<UdmState, Context> {

	/**
	 * constructor...
	 * @param name
	 * @param settings
	 * @param context
	 */
	public UdmStateMachine(String name, StateMachineSettings settings, Context context) {
		super(name, settings, context);
	}
}
