/*
 * INIT state: waits until the client is connected, then runs the client's initialisation on each
 * pass, moving to RUN on success or recording the error on the machine.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.states;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.Client;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.ClientContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;

public class ClientStateInit extends ClientStateBase {

    public ClientStateInit() {
        super(ClientStates.INIT, false);
    }

    @Override
    public void runStateSub(StateMachine<ClientStates, ClientContext> sm) {
        Client<?, ?> client = sm.getContext().getClient();
        // While disconnected nothing happens, so the check simply repeats on the next run.
        if (client.isConnected()) {
            UdmError err = client.onInit();
            if (err == UdmError.NOERROR) {
                sm.changeState(new ClientStateRun());
            } else {
                sm.setError(err);
            }
        }
    }

}
