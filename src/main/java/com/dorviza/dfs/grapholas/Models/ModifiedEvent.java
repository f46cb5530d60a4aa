/*
 * Event carrying a source, an item and an index.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class ModifiedEvent extends EventObject {
    /**
     * The constructor leaves item null and index 0; assign both directly.
     */
    public Object item;
    public int index;


    public ModifiedEvent(Object source) {
        super(source);
    }


    public Object getSource() {
        return source;
    }
}
