/*
 * Contract for objects that move on to their next command on request.
 */
package com.dorviza.dfs.grapholas.Gui;

public interface BatchInterface
{
  public void nextCommand();
}
