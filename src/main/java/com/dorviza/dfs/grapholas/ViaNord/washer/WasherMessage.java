/*
 * Common base for washer messages; each subclass must supply toString.
 */
package com.dorviza.dfs.grapholas.ViaNord.washer;

public abstract class WasherMessage {
   @Override
   public abstract String toString();
}
