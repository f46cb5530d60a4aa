package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

/**
 * A plate stage which can load and process a plate, but not unload
 */
public class PlateLoadProcessStage extends PlateStage {

    public PlateLoadProcessStage(String name) {
        // Flags are canLoad, canUnload, canProcess: loads and processes, but never unloads.
        super(name, true, false, true);
    }

}
