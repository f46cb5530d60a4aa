/*
 * Command-line entry point for the cutting-table server, built on UdmServerAppBase with
 * CutTableServerModel and CutTableSrvSettings. main constructs the app with a log path and passes
 * the arguments to startUp. init builds the model from two parts of the loaded settings. The
 * shutdown and debug hooks do nothing.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

import com.dorviza.dfs.grapholas.VersionInfo;
import picocli.CommandLine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppBase;

@CommandLine.Command(name = "CutTableAutomationServer")
public class CutTableAutomationServer extends UdmServerAppBase<CutTableServerModel, CutTableSrvSettings> {

	public final static String NAME = "CutTableAutomationServer";

	public CutTableAutomationServer(final String logFile) {
		super(NAME, VersionInfo.getUiVersion(), logFile);
	}

	@Override
	public boolean init() {
		// Building the model constructs the cutting-table client but does not start it; startModel
		// does that later.
		model = new CutTableServerModel(settings.getCutTableModelSettings(), settings.getUdmSets());
		return true;
	}

	@Override
	public void endApp() {
	}

	@Override
	public CutTableSrvSettings getDefaultConfig() {
		return new CutTableSrvSettings();
	}

	@Override
	public void onDebugChangedOn() {
	}

	@Override
	public void onDebugChangedOff() {
	}

	public static void main(final String[] args) {
		final CutTableAutomationServer srv = new CutTableAutomationServer("../mermaid.log");
		srv.startUp(args);
	}
}
