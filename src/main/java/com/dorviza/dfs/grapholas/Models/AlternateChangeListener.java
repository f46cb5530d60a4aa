/*
 * Callback contract that receives an AlternateChangeEvent through alternatePerformed.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface AlternateChangeListener extends EventListener {
    public void alternatePerformed(AlternateChangeEvent evt);
}
