package com.dorviza.dfs.grapholas.Net;

/**
 * A failure of a network connection that is not an IOException.
 */
public class NetException extends Exception
{
    private static final long serialVersionUID = 1L;
}
