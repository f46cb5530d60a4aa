/*
 * Callback through which MReader hands replies and connect telegrams to listeners.
 */
package com.dorviza.dfs.grapholas.ViaNord.modbus;

public interface ModBusListener {
    
    public void getModBusTelegram(Telegram r);
    
}
