/*
 * Callback interface whose single method receives a ModelChangeEvent.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface ModelChangedListener extends EventListener {

    void modelChanged(ModelChangeEvent evt);


}
