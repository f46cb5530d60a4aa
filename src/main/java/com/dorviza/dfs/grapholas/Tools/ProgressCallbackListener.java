/*
 * Receives a percentage to show on a progress bar.
 */
package com.dorviza.dfs.grapholas.Tools;

public interface ProgressCallbackListener
{
    public void updateBar(double percent);
}
