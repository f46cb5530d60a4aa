/*
 * Channel on which UDMProtocol handlers are registered and unregistered, each call returning
 * success.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol;

import com.dorviza.dfs.grapholas.framework.devicecontrol.protocol.UDMProtocol;

public interface UdmCommChannel {
    boolean registerProtocol(UDMProtocol prot);
    boolean unregisterProtocol(UDMProtocol prot);
}
