/*
 * Application base that builds a UdmServer from a model supplied by the subclass and the app's UDM
 * server settings, then runs server and model until exit. initApp calls the abstract init first
 * and creates the server only when init succeeds.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server;

import com.dorviza.dfs.grapholas.framework.base.app.ApplicationBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerModelBase;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

public abstract class UdmServerAppBase<ServerModel extends UdmServerModelBase<?>, settings extends UdmServerAppSettingsBase> 	
	extends ApplicationBase<settings> {
	
	private static final String SERVERPOSTFIX = "_UdmServer";
	
	protected ServerModel model;
	protected UdmServer server;
	
	
	public UdmServerAppBase(String name, EGSimpleVersion version, String logFileBase) {
		super(name, version, logFileBase);
	}
	
	public UdmServerAppBase(String name, EGSimpleVersion version) {
		super(name, version);
	}

	public UdmServerAppBase(String name, EGSimpleVersion version, Domain domain, String file) {
        super(name, version, domain, file);
    }

	@Override
	public boolean initApp() {
		boolean res = init();
		if(res) {
			// init must have set model by this point. An app named Foo gets a server named
			// Foo_UdmServer.
			server = new UdmServer(getName() + SERVERPOSTFIX, model.getModel(),settings.getUdmSets());
		}
		return res;
	}

	@Override
	public int runApp() {
		// The server starts before the model and stops after it. A server that cannot listen
		// returns -98 before the model starts. Any exception returns -99 and skips the remaining
		// stop steps.
		int returnCode = APPDEFAULTEXITCODE;
		try {
			// startServer() connects without blocking, so blockTillExit is what keeps the app
			// running.
			if (!server.startServer()) {
				return ERRORONINTCODE;
			}
			model.startServerModel();
			blockTillExit();
			model.stopServerModel();
			server.stopServer();
		} catch (Exception e) {
			logERROR("Exception on run server!",e);
			returnCode = UNCAUGHTEXCEPTIONCODE;
		}
		return returnCode;
	}

	/**
	 * Must assign model and return true for initApp to build the server.
	 */
	protected abstract boolean init();
	
	
	

}
