package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

/**
 * A plate stage which can only unload a plate, but you cannot load or image a plate
 * directly. All plates have to loaded on another stage.
 *
 */
public class PlateUnloadStage extends PlateStage{

    public PlateUnloadStage(String name) {
        super(name, false, true, false);
    }
    
}
