/*
 * List type for UdmClient instances; it adds no members beyond a serialization version id.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.udm;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class UdmClientList extends EgList<UdmClient> {

    private static final long serialVersionUID = 7787838118590297197L;

}
