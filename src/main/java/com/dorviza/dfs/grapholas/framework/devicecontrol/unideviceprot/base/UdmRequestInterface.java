/*
 * Marks request messages as commands that execute against the consumer side of the device model
 * and reply with UdmMessageBase messages.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base;

import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.Command;

public interface UdmRequestInterface extends Command<UdmDeviceModelConsumerInterface, UdmMessageBase> {
}
