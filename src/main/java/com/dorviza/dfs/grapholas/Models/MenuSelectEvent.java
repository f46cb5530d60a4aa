/*
 * Event carrying its source and a selected flag.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventObject;

public class MenuSelectEvent extends EventObject {
    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean selected;


    public MenuSelectEvent(Object source) {
        super(source);
    }


    public Object getSource() {
        return source;
    }
}
