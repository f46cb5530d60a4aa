/*
 * Typed EgList for features of any value type; it adds only a serialization version id.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.feature;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class UdmFeatureList extends EgList<UdmFeatureBase<?>>{
    private static final long serialVersionUID = -1255019001611217840L;
}
