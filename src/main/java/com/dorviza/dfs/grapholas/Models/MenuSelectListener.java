/*
 * Callback interface through which a MenuSelectEvent is delivered to an implementer.
 */
package com.dorviza.dfs.grapholas.Models;

import java.util.EventListener;

public interface MenuSelectListener extends EventListener {

    void menuSelected(MenuSelectEvent evt);

}
