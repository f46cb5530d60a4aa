/*
 * Command-line entry point for a server app built on UdmServerAppBase, using AutomationServerModel
 * and AutomationServerSettings. main constructs the app with a log path and hands the arguments to
 * startUp. init builds the model from the loaded settings. The shutdown and debug hooks do
 * nothing.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.VersionInfo;
import picocli.CommandLine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.UdmServerAppBase;

/**
 * Server to integrate different devices into MERMAID.
 *
 */
@CommandLine.Command(name = "AutomationServer")
public class AutomationServer extends UdmServerAppBase<AutomationServerModel, AutomationServerSettings> {

  /**
   * Passed to the base constructor as the application name.
   */
  public final static String APPNAME = "AutomationServer";

  public AutomationServer(String logFile) {
    super(APPNAME, VersionInfo.getUiVersion(), logFile);
  }

  @Override
  public boolean init() {
    // Reads settings, so settings must already be set when init is called; the model is replaced
    // on every call.
    model = AutomationServerModel.createModel(settings.getUdmSets());
    return true;
  }

  @Override
  public void endApp() {
  }

  @Override
  public AutomationServerSettings getDefaultConfig() {
    return new AutomationServerSettings();
  }

  @Override
  public void onDebugChangedOn() {
  }

  @Override
  public void onDebugChangedOff() {
  }

  public static void main(final String[] args) {
    // The log path is relative, so it resolves one directory above the process working directory.
    final AutomationServer srv = new AutomationServer("../mermaid.log");
    srv.startUp(args);
  }
}
