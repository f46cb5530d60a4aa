/*
 * Event carrying only its source, passed to ModelChangedListener.modelChanged.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class ModelChangeEvent extends EventObject {


    public ModelChangeEvent(Object source) {
        super(source);
    }


    public Object getSource() {
        return source;
    }
}
