package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

/**
 * A plate stage which does barely nothing more than plate loading/holding.
 */
public class PlateLoadStage extends PlateStage {
    
    public PlateLoadStage(String name) {
        // Flags are canLoad, canUnload, canProcess: only loading is enabled.
        super(name, true, false, false);
    }
}
