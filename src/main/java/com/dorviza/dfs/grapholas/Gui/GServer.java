/*
 * Holds a server's host, given at construction, with a port, alias and protocol set afterwards;
 * until set, the port is 0 and alias and protocol are null.
 */
package com.dorviza.dfs.grapholas.Gui;

/**
 * holds Information about a Server
 */
public class GServer {

    private String 	host 	   = null;
    private int	   	port;
    private String	alias 	   = null;
    private String  protocol;

    public GServer(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getAlias() {
        return alias;
    }

    public int getPort() {
        return port;
    }

    public void setProtocol(String p) {
        protocol = p;
    }

    public void setAlias(String a) {
        alias = a;
    }

    public void setPort(int p) {
        port = p;
    }
}
