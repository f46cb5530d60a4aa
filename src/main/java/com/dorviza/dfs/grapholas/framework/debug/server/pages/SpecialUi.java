/*
 * Maps a debugged object's runtime class to the name of the template file that renders a special
 * debug view for it. The lookup walks the constants in declaration order and returns the first one
 * whose class the object can be assigned to. If none matches, it falls back to NOSPECIALUI.
 */
package com.dorviza.dfs.grapholas.framework.debug.server.pages;

import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.CuttingTableAutomationModel;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.udmserver.UdmServerModelBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelConsumerInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.interfaces.UdmDeviceModelFullInterface;

public enum SpecialUi {
    NOSPECIALUI(null,""),
    CutTableAutoModel(CuttingTableAutomationModel.class,"CutTableAutoModel.ftlh"),
    UDMServerModel(UdmServerModelBase.class,"udmDebugItem.ftlh"),
    UDMDeviceFullInterface(UdmDeviceModelFullInterface.class,"udmDebugItem.ftlh"),
    UDMDevicebaseInterface(UdmDeviceModelConsumerInterface.class, "udmDebugItem.ftlh"),
    StateMachine(com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine.class,"statemachineUI.ftlh");

    public final Class<?> clss;
    public final String template;

    SpecialUi(Class<?> clss,String template) {
        this.clss = clss;
        this.template = template;
    }

    /**
     * Declaration order decides ties, so an object that is both a UdmServerModelBase and a
     * StateMachine gets UDMServerModel. NOSPECIALUI is skipped because calling isAssignableFrom on
     * its null class would throw. A null obj throws at getClass.
     */
    public static SpecialUi getSpecialUi(Object obj)
    {
        for (SpecialUi ui:SpecialUi.values())
        {
            if (ui!=NOSPECIALUI&&ui.clss.isAssignableFrom(obj.getClass()))
            {
                return ui;
            }
        }
        return NOSPECIALUI;
    }
}
