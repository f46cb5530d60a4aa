/*
 * Abstract base for a washer device that keeps one status value and announces changes to
 * registered listeners as messages. Subclasses supply the device commands, such as loading plates,
 * resetting and quitting. setStatus logs and publishes a WasherMessageStatus only when the status
 * actually changes. publishMessage copies the listener list under this object's lock and calls the
 * listeners outside it, so a listener can add or remove listeners during delivery.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Washer {

   public enum WASHERSTATUS {
      UNKNOWN,
      OFFLINE,
      IDLE,
      LOADING,
      LOADINGDONE,
      BUSY,
      ERROR
   }

   /**
    * Guarded by this object's monitor in addMessageListener, removeMessageListener and the copy
    * step in publishMessage.
    */
   protected ArrayList<WasherListener> Listeners = new ArrayList<WasherListener>();
   /**
    * This is the current status of the Waher
    */
   private WASHERSTATUS Status = WASHERSTATUS.OFFLINE;

   /**
    * Because the status starts as OFFLINE, a first call of setStatus(OFFLINE) neither logs nor
    * publishes.
    */
   public void setStatus(WASHERSTATUS status) {
      if(Status != status) {
         Logger.getLogger(Washer.class.getName()).log(Level.INFO, "New Washer status " + status);
         Status = status;
         publishMessage(new WasherMessageStatus(Status));
      }
   }

   public WASHERSTATUS getStatus() {
      return Status;
   }

   public abstract void unloadingFree();
   public abstract void reset();
   public abstract void resetPlatelist();
   public abstract void quit();
   public abstract String[] getPlatelist();
   public abstract int loadPlate(String platename, int length, int width) ;
   public abstract int loadPlate(String platename, int channel, int length, int width) ;


   public void publishMessage(WasherMessage m) {
      ArrayList<WasherListener> snapshot;
      synchronized(this) {
         snapshot = new ArrayList<WasherListener>(Listeners);
      }
      for(WasherListener l : snapshot) {
         // addMessageListener accepts null, so null entries can be in the list and are skipped
         // here.
         if(l!=null) {
            l.getWasherMessage(m);
         }
      }
   }

   public synchronized void addMessageListener(WasherListener listener) {
      Listeners.add(listener);
   }

   public synchronized void removeMessageListener(WasherListener listener) {
      Listeners.remove(listener);
   }
}
