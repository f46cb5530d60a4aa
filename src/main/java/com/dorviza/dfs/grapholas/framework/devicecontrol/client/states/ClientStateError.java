/*
 * ERROR state: on each run it asks the client to handle the error and moves to RESET once that
 * succeeds; any other result keeps the machine here to try again on the next run.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public class ClientStateError extends ClientStateBase {

    public ClientStateError() {
        super(ClientStates.ERROR, false);
    }

    @Override
    public void runStateSub(StateMachine<ClientStates, ClientContext> sm) {
        UdmError err = client.onError();
        if (err == UdmError.NOERROR) {
            sm.changeState(new ClientStateReset());
        }
    }

}
