/*
 * Base for the client state machine's states. On entry it stores the context's client in a field.
 * Each run delegates to runStateSub. Its error check sends the machine to ERROR whenever an error
 * is recorded on it.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.Client;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public abstract class ClientStateBase extends DeviceState<ClientStates, ClientContext> {

    /**
     * Set on each state entry and null until onStateEnter has run, so subclasses that read it
     * depend on entry coming first.
     */
    protected Client<?, ?> client;

    public ClientStateBase(ClientStates state, boolean enableErrorCheck) {
        super(state, enableErrorCheck);
    }

    @Override
    public void runState(StateMachine<ClientStates, ClientContext> sm) {
        runStateSub(sm);
    }

    @Override
    public void onStateEnter(StateMachine<ClientStates, ClientContext> sm) {
        super.onStateEnter(sm);
        client = sm.getContext().getClient();
    }


    @Override
    public UdmError errorCheck(StateMachine<ClientStates, ClientContext> sm) {
        if (sm.getError().hasError()) {
            sm.changeState(new ClientStateError());
        }
        // Returns NOERROR even after switching to ERROR; the state change itself is the outcome.
        return UdmError.NOERROR;
    }

    protected abstract void runStateSub(StateMachine<ClientStates, ClientContext> sm);
}
