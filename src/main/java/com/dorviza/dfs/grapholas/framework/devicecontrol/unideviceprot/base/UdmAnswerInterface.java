/*
 * Marks answer messages as commands that execute against the feeding side of the device model and
 * reply with UdmMessageBase messages.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base;

import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFeederInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.Command;

public interface UdmAnswerInterface extends Command<UdmDeviceModelFeederInterface, UdmMessageBase> {
}
