/*
 * Turns every list event (add, remove, update, clear) into a setChanged call on the given state
 * machine, whichever element was affected.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public class SMModelChangeListener<Type> implements FieldListChangeListener<Type> {

	private StateMachine<?, ?> sm;

	public SMModelChangeListener(StateMachine<?, ?> sm) {
		this.sm = sm;
	}

	@Override
	public void onElementAdd(Object el) {
		sm.setChanged();
	}

	@Override
	public void onElementRemove(Object el) {
		sm.setChanged();
	}

	@Override
	public void onElementUpdate(Object el) {
		sm.setChanged();
	}

	@Override
	public void onListClear() {
		sm.setChanged();
	}

}
