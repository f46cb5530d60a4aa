package com.dorviza.dfs.grapholas.framework.devicecontrol.protocol;

import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.Protocol;

/**
 * The UDM protocol abstracts the difference between an string communication and UdmMessageBase communication.
 *
 */
public abstract class UDMProtocol extends Protocol<MessageBaseString, UdmMessageBase> {
    
}
