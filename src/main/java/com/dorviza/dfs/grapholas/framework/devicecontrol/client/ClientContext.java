package com.dorviza.dfs.grapholas.framework.devicecontrol.client;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceContext;

/**
 * State-machine context holding the client whose state machine it is; the client states take it
 * from here on entry.
 */
public class ClientContext extends DeviceContext {

    private final Client<?, ?> client;

    public ClientContext(Client<?, ?> client) {
	this.client = client;
    }

    public Client<?, ?> getClient() {
	return client;
    }
}
