/*
 * Application settings that carry the UdmServerSettings handed to UdmServerAppBase when it builds
 * its server. The port constructor creates those settings from the port alone.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server;

import com.dorviza.dfs.grapholas.framework.base.app.AppBaseSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerSettings;

public class UdmServerAppSettingsBase extends AppBaseSettings {
     
    /**
     * Read by UdmServerAppBase.initApp when it creates the server.
     */
    private UdmServerSettings udmSets;
    
    public UdmServerAppSettingsBase(int port) {
	setUdmSets(new UdmServerSettings(port));
    }

    public UdmServerAppSettingsBase(UdmServerSettings udmServerSettings) {
	setUdmSets(udmServerSettings);
    }



    public UdmServerSettings getUdmSets() {
        return udmSets;
    }

    public void setUdmSets(UdmServerSettings udmSets) {
        this.udmSets = udmSets;
    }
   

	}
