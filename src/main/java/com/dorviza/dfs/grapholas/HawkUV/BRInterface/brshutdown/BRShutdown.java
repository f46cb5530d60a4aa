/*
 * Creates a BRControl with fixed connection arguments, sends command 6 through it, and prints
 * whether sendCommand reported success.
 */
package com.dorviza.dfs.grapholas.HawkUV.BRInterface.brshutdown;

import com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService.BRControl;

public class BRShutdown {

  /**
   * Static, so every construction replaces the shared instance.
   */
  static BRControl BR;

  public BRShutdown() {
    BR = new BRControl("127.0.0.1", 2000, true);
    if (BR.sendCommand(6)) {
      System.out.println("send");
    }
    else
      System.out.println("not send");
  }

  public static void main(String[] args) {
    new BRShutdown();
  }
}
