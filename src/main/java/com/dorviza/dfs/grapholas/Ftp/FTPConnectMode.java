package com.dorviza.dfs.grapholas.Ftp;

/**
 * Connect modes of FTPClient. Access to them like this: FTPConnectMode.PASV.
 */
public class FTPConnectMode
{
    /** the server opens a port and the client connects to it for each transfer */
    public static final FTPConnectMode PASV = new FTPConnectMode();

    /** make constructor private */
    private FTPConnectMode()
    {
    }
}
