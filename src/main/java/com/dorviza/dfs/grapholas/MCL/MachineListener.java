/*
 * Listener contract for receiving MachineEvent notifications through comArrived.
 */
package com.dorviza.dfs.grapholas.MCL;

import java.util.EventListener;

public interface MachineListener extends EventListener {
  public void comArrived(MachineEvent evt);
}
