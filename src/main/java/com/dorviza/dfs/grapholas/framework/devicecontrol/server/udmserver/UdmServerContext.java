/*
 * Device context that carries the device model for the state machine. The no-argument constructor
 * leaves the model null until setModel is called, as UdmServerModelBase's constructor does.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver;

import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFullInterface;

public class UdmServerContext extends DeviceContext
{
    private UdmDeviceModelFullInterface model;
    
    public UdmServerContext(UdmDeviceModelFullInterface model)
    {
        this.model = model;
    }
    
    public UdmServerContext()
    {
        this(null);
    }
    
    public void setModel(UdmDeviceModelFullInterface model)
    {
        this.model = model;
    }
    
    public UdmDeviceModelFullInterface getModel()
    {
        return model;
    }
    
}
