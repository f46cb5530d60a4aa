/*
 * Event that carries a source object and an integer in misc, delivered to AlternateChangeListener
 * implementations.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class AlternateChangeEvent extends EventObject {
    public int misc=0;
    public AlternateChangeEvent(Object source, int misc) {
        super(source);
        this.misc=misc;
    }

    public Object getSource() {
        return source;
    }
}
