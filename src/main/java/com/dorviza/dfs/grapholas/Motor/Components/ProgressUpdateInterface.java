/*
 * Callback contract for refreshing a progress display and for receiving a time display string.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

public interface ProgressUpdateInterface {

    public void updatePUI();
    public void updateUITimeDisplay( final String pui_uiTimeDisplay );

}
