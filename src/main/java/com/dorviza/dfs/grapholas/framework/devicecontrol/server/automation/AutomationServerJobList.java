/*
 * Adds no members to UdmJobList, so it behaves exactly like its parent.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.automation;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;

public class AutomationServerJobList extends UdmJobList {

}
