/*
 * Listener that receives an InterlockChangeEvent through valueChanged.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface InterlockChangeListener extends EventListener {
    public void valueChanged(InterlockChangeEvent e);
}
