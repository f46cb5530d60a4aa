package com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;

/**
 * Settings for {@link UdmClientApp}
 */
public class UdmClientAppSettings extends AppBaseSettings {
    private UdmClientSettings clientSets;

    public UdmClientAppSettings(UdmClientSettings sets) {
        this.clientSets = sets;
    }

    /**
     * @return the clientSets
     */
    public UdmClientSettings getClientSets() {
        return clientSets;
    }

    /**
     * @param clientSets the clientSets to set
     */
    public void setClientSets(UdmClientSettings clientSets) {
        this.clientSets = clientSets;
    }

}
