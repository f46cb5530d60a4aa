/*
 * Stand-alone application that builds one UdmClient from its settings in initApp, runs the client
 * loop on the application thread in runApp, and stops it in endApp; the default config points the
 * client at localhost port 5566.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.base.app.ApplicationBase;
import com.dorviza.dfs.grapholas.framework.network.Domain;

import java.io.IOException;

public class UdmClientApp extends ApplicationBase<UdmClientAppSettings> {

	private static final String NAME = "UdmClient";
	/**
	 * Resolves to UdmClient.log one directory above the working directory.
	 */
	private static final String LOGFILE = "../" + NAME + ".log";

	private UdmClient client;

	public UdmClientApp() {
		super(NAME, VersionInfo.getUiVersion(), LOGFILE);
	}

	@Override
	public boolean initApp() {

		try {
			client = UdmClient.create(NAME, settings.getClientSets());
		} catch (IOException e) {
			logERROR("Error on UdmClient creation!", e);
			return false;
		}
		// Returns true only when the client was created.
		return true;
	}

	@Override
	public int runApp() {
		// Blocks until the client loop ends, so the exit code is returned only after a stop or an
		// exception in the loop.
		client.startClient();
		return APPDEFAULTEXITCODE;
	}

	@Override
	public void endApp() {
		// endApp runs also after a failed init, when no client was made.
		if (client != null) {
			client.stopClient();
		}

	}

	@Override
	public UdmClientAppSettings getDefaultConfig() {
		Domain serverUrl = new Domain("localhost", 5566);
		UdmClientSettings sets = new UdmClientSettings(serverUrl);
		return new UdmClientAppSettings(sets);
	}

	@Override
	public void onDebugChangedOn() {

	}

	@Override
	public void onDebugChangedOff() {

	}

	public static void main(String[] args) {
		UdmClientApp clientApp = new UdmClientApp();
		clientApp.startUp(args);
	}

}
