/*
 * RESET state: retries the client's reset on each run until it succeeds, then clears the machine
 * error and starts over at INIT.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public class ClientStateReset extends ClientStateBase {

    public ClientStateReset() {
        super(ClientStates.RESET, false);
    }

    @Override
    public void runStateSub(StateMachine<ClientStates, ClientContext> sm) {
        UdmError err = client.onReset();
        if (err == UdmError.NOERROR) {
            // Cleared first, since ClientStateBase.errorCheck would otherwise still see the old
            // error and send the machine back to ERROR.
            sm.resetError();
            sm.changeState(new ClientStateInit());
        }
    }

}
