/*
 * Holds the settings a UdmClient reads. The queue settings, socket settings and server address are
 * used when the client is created. The loop sleep, no-data ping threshold and auto-update settings
 * are read while the loop runs.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm;

import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.util.UdmClientModelUpdaterSets;
import com.dorviza.dfs.grapholas.framework.network.CommandQueueSettings;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;

public class UdmClientSettings {

    /**
     * In milliseconds, as UdmClient passes it straight to Thread.sleep between loop passes.
     */
    private static final int DEFAULTUPDATEINTERVAL = 100;
    /**
     * Seconds without received data before UdmClient sends a ping.
     */
    private static final int DEFAULTNORXDATAPINGINTERVAL = 10;
    private CommandQueueSettings cmdQueueSets;
    private StringSocketSettings socketSettings;
    private Domain serverUrl;
    private int connectRetries;
    private int updateInterval;
    private UdmClientModelUpdaterSets autoUpdtSets;
    private int noRxPingInterval;

    
    public UdmClientSettings(CommandQueueSettings cmdQueueSets, Domain serverUrl, int connectRetries,
            StringSocketSettings socketSettings,UdmClientModelUpdaterSets updateSets) {
        super();
        this.cmdQueueSets = cmdQueueSets;
        this.serverUrl = serverUrl;
        this.connectRetries = connectRetries;
        this.socketSettings = socketSettings;
        // Both intervals always start at their defaults; only the setters change them.
        this.updateInterval = DEFAULTUPDATEINTERVAL;
        this.noRxPingInterval = DEFAULTNORXDATAPINGINTERVAL;
        this.autoUpdtSets = updateSets;
    }
    
    public UdmClientSettings(Domain serverUrl) {
        // Uses fresh queue, socket and auto-update settings and 3 connect retries.
        this(new CommandQueueSettings(), serverUrl, 3, new StringSocketSettings(),new UdmClientModelUpdaterSets());
    }

    public CommandQueueSettings getCmdQueueSets() {
        return cmdQueueSets;
    }

    /**
     * Read only when a UdmClient is created, so a change afterwards does not reach an existing
     * client.
     */
    public void setCmdQueueSets(CommandQueueSettings cmdQueueSets) {
        this.cmdQueueSets = cmdQueueSets;
    }

    public int getConnectRetries() {
        return connectRetries;
    }

    public void setConnectRetries(int connectRetries) {
        this.connectRetries = connectRetries;
    }

    public Domain getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(Domain serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Read on every loop pass, so a change takes effect at the next sleep.
     */
    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public StringSocketSettings getSocketSettings() {
        return socketSettings;
    }

    public void setSocketSettings(StringSocketSettings socketSettings) {
        this.socketSettings = socketSettings;
    }


    public int getNoRxPingInterval() {
        return noRxPingInterval;
    }

    /**
     * Also read on every pass; with 10, a connection that has been silent for 10 seconds or more
     * gets pinged.
     */
    public void setNoRxPingInterval(int noRxPingInterval) {
        this.noRxPingInterval = noRxPingInterval;
    }

    public UdmClientModelUpdaterSets getAutoUpdatetSets() {
        return autoUpdtSets;
    }
    
    /**
     * Read anew on each model refresh check, so enabling or replacing these settings takes effect
     * while the client runs.
     */
    public void setAutoUpdateSets(UdmClientModelUpdaterSets autoUpdtSets) {
        this.autoUpdtSets = autoUpdtSets;
    }
    
    
    

}
