/*
 * Callback that receives one GDMessageWithClient through getConnectMessage.
 */
package com.dorviza.dfs.grapholas.Com;

public interface ConnectListener {

    public void getConnectMessage(GDMessageWithClient mwc);

}
