/*
 * RUN state, the only one of the four built with error checking on: each run calls the client's
 * run step and records any error on the machine, where the base error check reacts to it by moving
 * to ERROR.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.Client;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public class ClientStateRun extends ClientStateBase {

    public ClientStateRun() {
        super(ClientStates.RUN, true);
    }

    @Override
    public void runStateSub(StateMachine<ClientStates, ClientContext> sm) {
        Client<?, ?> client = sm.getContext().getClient();
        UdmError err = client.onRun();
        if (err.hasError()) {
            sm.setError(err);
        }
    }

}
