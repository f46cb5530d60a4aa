/*
 * Receives each message that Washer.publishMessage sends to registered listeners.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

public interface WasherListener {

   void getWasherMessage(WasherMessage m);
}
