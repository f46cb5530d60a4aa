package com.dorviza.dfs.grapholas.JDF;

import com.dorviza.dfs.grapholas.Com.ReadObject;

/**
 * listener for arriving grapholas messages
 *
 */
public interface GrapholasMessageListener
{
    
    /**
     * called if a result of a command arrived, or any broadcast message arrived
     *
     * @param    in information arrived
     */
    public void whenDataArrived(ReadObject in);
    
}
