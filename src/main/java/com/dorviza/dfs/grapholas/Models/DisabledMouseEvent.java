/*
 * Event naming its source model and carrying a Point that the sender assigns after construction,
 * as fireOnDisabledMouse does.
 */
package com.dorviza.dfs.grapholas.Models;

import java.awt.Point;
import java.util.EventObject;

public class DisabledMouseEvent extends EventObject {

    public Point p;

    public DisabledMouseEvent(Object so) {
        super(so);
    }

    public Object getSource() {
        return source;
    }
}
