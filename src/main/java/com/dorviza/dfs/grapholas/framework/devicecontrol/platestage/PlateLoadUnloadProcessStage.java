package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

/**
 * A plate stage which can load,unload and process a plate
 */
public class PlateLoadUnloadProcessStage extends PlateStage {

    public PlateLoadUnloadProcessStage(String name) {
        // Flags are canLoad, canUnload, canProcess: all three are enabled.
        super(name, true, true, true);
    }
}
