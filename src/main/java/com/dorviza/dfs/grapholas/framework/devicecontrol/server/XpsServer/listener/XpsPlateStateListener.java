/*
 * Keeps a plate stage's loaded plate in step with a list of plate loading area states. An added or
 * updated state maps FREE to no plate and OCCUPIED to an unknown plate. UNNOWN, any other value, a
 * removal or a cleared list sets the plate to undefined.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.listener;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.PlateLoadingAreaState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldListChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.plate.UdmPlate;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;

public class XpsPlateStateListener extends LogBase implements FieldListChangeListener<PlateLoadingAreaState>
{

    private final PlateStage ps;

    public XpsPlateStateListener(PlateStage ps)
    {
        this.ps = ps;
    }

    private void unsetPlateStage()
    {
        ps.setLoadedPlate(UdmPlate.PLATEUNDEFINED);
    }

    private void setPlateStage(PlateLoadingAreaState el)
    {
        switch (el)
        {
            case FREE:
                ps.setLoadedPlate(UdmPlate.NOPLATE);
                break;
            case OCCUPIED:
                ps.setLoadedPlate(UdmPlate.UNKNOWNPLATE);
                break;
            // Any other value is logged as a warning and then falls through to the UNNOWN case, so
            // the stage is still reset to undefined.
            default:
                logWARN("Unknown " + el.getClass().getSimpleName() + ":" + el);
            case UNNOWN:
                this.unsetPlateStage();
                break;
        }
    }

    @Override
    public void onElementAdd(PlateLoadingAreaState el)
    {
        setPlateStage(el);
    }

    @Override
    public void onElementRemove(PlateLoadingAreaState el)
    {
        // The removed element is ignored, and any removal leaves the plate undefined.
        unsetPlateStage();
    }

    @Override
    public void onElementUpdate(PlateLoadingAreaState el)
    {
        setPlateStage(el);
    }

    @Override
    public void onListClear()
    {
        unsetPlateStage();
    }

}
