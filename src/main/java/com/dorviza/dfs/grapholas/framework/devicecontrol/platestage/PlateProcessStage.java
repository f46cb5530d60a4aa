package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

/**
 * A plate stage which can only image a plate, but it cannot load, unload contain a plate.
 * 
 */
public class PlateProcessStage extends PlateStage {

    public PlateProcessStage(String name) {
        // Flags are canLoad, canUnload, canProcess: only processing is enabled.
        super(name, false, false, true);
    }
}
