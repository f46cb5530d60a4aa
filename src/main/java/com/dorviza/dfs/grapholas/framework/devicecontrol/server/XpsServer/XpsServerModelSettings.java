/*
 * Holds the XPS core address and the socket settings that XpsServerModel uses to create its core
 * client, and checks them in isValid.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer;

import com.dorviza.dfs.grapholas.framework.base.Validateable;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;

public class XpsServerModelSettings extends LogBase implements Validateable {

    private StringSocketSettings clientSocketSettings;
    /**
     * The address accessors synchronize on the instance; the socket settings accessors do not.
     */
    private Domain xpsCoreUrl;

    public XpsServerModelSettings(Domain xpsUrl, StringSocketSettings sockSets) {
	this.xpsCoreUrl = xpsUrl;
	this.clientSocketSettings = sockSets;
    }

    public StringSocketSettings getClientSocketSettings() {
	return clientSocketSettings;
    }

    public void setClientSocketSettings(StringSocketSettings clientSocketSettings) {
	this.clientSocketSettings = clientSocketSettings;
    }

    public synchronized Domain getXpsCoreClientUrl() {
	return xpsCoreUrl;
    }

    public synchronized void setXpsCoreUrl(Domain xpsCoreClientUrl) {
	this.xpsCoreUrl = xpsCoreClientUrl;
    }

    @Override
    public boolean isValid() {
	// Valid means a non-null address and valid socket settings. A null socket settings throws
	// inside the try, which is logged and reported as false.
	boolean res = true;
	try {
	    res &= xpsCoreUrl != null;
	    res &= clientSocketSettings.isValid();
	} catch (Exception e) {
	    logERROR(getClass().getSimpleName() + " is not valid", e);
	    res = false;
	}

	return res;
    }

}
