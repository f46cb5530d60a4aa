/*
 * State-machine context for the XPS server that carries the core model consumer; XpsServerModel
 * creates it with a null client and fills in its XpsCoreModel during init.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelConsumer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerContext;

public class XpsContext extends UdmServerContext {

    private XpsCoreModelConsumer client;

    public XpsContext(XpsCoreModelConsumer client) {
	this.client = client;
    }

    public XpsCoreModelConsumer getClient() {
	return client;
    }

    public void setClient(XpsCoreModelConsumer client) {
	this.client = client;
    }
}
