/*
 * Callbacks a Client passes on for its init, run, error and reset phases; each returns a UdmError,
 * with NOERROR meaning success.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;

public interface ClientEventHandler {
    public UdmError onInit();
    public UdmError onRun();
    public UdmError onError();
    public UdmError onReset();
}
