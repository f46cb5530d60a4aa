/*
 * Names the message sender type for this protocol by fixing MessageContainerSender's element type
 * to UdmMessageBase; it adds no methods.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot;

import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;

public interface UdmMessageSender extends MessageContainerSender<UdmMessageBase> {
}
