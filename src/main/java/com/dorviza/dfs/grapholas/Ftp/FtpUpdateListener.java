/*
 * Callback that receives a long progress value through updatePBar.
 */
package com.dorviza.dfs.grapholas.Ftp;

public interface FtpUpdateListener
{
    public void updatePBar(long value);
}
