/*
 * IPC states posted to /ipcstatus and checked by MermaidIpcJob; UNDEFINED is the model's start and
 * timeout value.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable;

public enum MermaidIpcState {
  UNDEFINED, READYFORPLATE, READYTOPULLPLATE, PROCESSINGJOB, NOTINMERMAIDMODE, ERROR
}
