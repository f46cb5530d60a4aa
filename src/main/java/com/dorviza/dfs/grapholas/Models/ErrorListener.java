/*
 * Listener called with an ErrorEvent through errorOccured.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface ErrorListener extends EventListener {
    public void errorOccured(ErrorEvent e);
}
