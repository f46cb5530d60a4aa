/*
 * Listener that receives the DisabledMouseEvent sent by DoubleValModel.fireOnDisabledMouse.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface DisabledMouseComponent extends EventListener {
    public void mousePressed(DisabledMouseEvent e);
}
