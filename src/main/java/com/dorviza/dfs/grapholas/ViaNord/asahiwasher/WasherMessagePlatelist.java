package com.dorviza.dfs.grapholas.ViaNord.asahiwasher;

import com.dorviza.dfs.grapholas.ViaNord.washer.WasherMessage;

/**
 * Tells that the washer's plate list has changed, or that the change flag was reset.
 */
public class WasherMessagePlatelist extends WasherMessage {
   public enum STATE {CHANGED,RESETTED}
   private final STATE state;

   public WasherMessagePlatelist(STATE state) {
      this.state = state;
   }

   public STATE getState() {
      return state;
   }

   @Override
   public String toString() {
      return String.format("%s state=%s",getClass().getSimpleName(),state);
   }
}
