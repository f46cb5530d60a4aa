/*
 * Fixes the Command contract to XpsCoreModelFeeder and EgMessageUV for UV messages, adding no
 * members of its own.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.Command;

public interface EgUVCommandInterface
									extends Command<XpsCoreModelFeeder, EgMessageUV>
{
}
