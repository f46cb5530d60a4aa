package com.dorviza.dfs.grapholas.Com;

/**
 * Implement this Interface if you need XML information from grapholas
 * use method sendCommand with CMD_HOTINFO 
 * 
 */
public interface InfoListener {
    /**
     * Receives the ReadObject built from an info reply.
     */
    public void gotInfo(ReadObject ro);
}
