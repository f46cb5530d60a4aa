/*
 * Immutable message pairing an integer ID with a load state of LOADING or UNLOADED.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

public class WasherMessageID extends WasherMessage {
   public enum LOADSTATE {LOADING,UNLOADED}
   private final int ID;
   private final LOADSTATE state;

   public WasherMessageID(int ID,LOADSTATE state) {
      this.ID = ID;
      this.state = state;
   }

   public int getID() {
      return ID;
   }

   public LOADSTATE getState() {
      return state;
   }

   @Override
   public String toString() {
      // For ID 7 and state LOADING this gives "WasherMessageID state=LOADING id=7"; a null state
      // throws NullPointerException.
      return String.format("%s state=%s id=%d",getClass().getSimpleName(),state.toString(),ID);
   }
}
