/*
 * Joins the feeder and consumer views so one object can serve both.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces;

public interface UdmDeviceModelFullInterface extends UdmDeviceModelFeederInterface,UdmDeviceModelConsumerInterface
{

}
