package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Net.NetSocket;

import java.util.Vector;

/**
 * An Implementation of this class can receive information from
 * a lower level object.
 */
public interface ServerInfoListener
{
    /**
     * Raw Vector: element types are not checked by the compiler.
     */
    public void gotInfo(NetSocket who, int code, Vector r, boolean b);

    public void lostConnection(NetSocket who);
}
