/*
 * Adapts a state machine to the java.beans listener interface: every property change event marks
 * the machine as changed, whatever its source or values.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.tools;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SmOnChangeTrigger implements PropertyChangeListener {
	
	private StateMachine<?, ?> sm;
	public SmOnChangeTrigger(StateMachine<?,?> sm) {
		this.sm = sm;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		sm.setChanged();
	}
}
