/*
 * Message carrying one washer status; Washer.setStatus publishes one on each change.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

public class WasherMessageStatus extends WasherMessage {
   private Washer.WASHERSTATUS Status;

   public WasherMessageStatus(Washer.WASHERSTATUS Status) {
      this.Status = Status;
   }

   public Washer.WASHERSTATUS getStatus() {
      return Status;
   }
   @Override
   public String toString() {
      // The output ends with a trailing space after the status.
      return String.format("%s Status=%s ",getClass().getSimpleName(),Status);
   }
}
