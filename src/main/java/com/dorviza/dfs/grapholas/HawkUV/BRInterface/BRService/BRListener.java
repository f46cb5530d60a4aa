package com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService;

/**
 * Called on the reader's threads for each parsed message and for every connect or disconnect
 * change.
 */
public interface BRListener {
    /**
     * 
     * @param g recieved Message
     */
    public void GetMessage(BRMessage g);    
}
