/*
 * Holds the plate stages of a device in three separate lists for loading, processing and
 * unloading. All three start empty, and each add method appends to whichever list is currently set
 * and returns what EgList.add reports.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.feature;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;

public class UdmFeatureSystem {
    private EgList<PlateStage> loadStages = new EgList<>();
    private EgList<PlateStage> processStages;
    private EgList<PlateStage> unloadStages = new EgList<>();

    public UdmFeatureSystem() {
        processStages = new EgList<>();
    }

    public EgList<PlateStage> getLoadStages() {
        return loadStages;
    }

    /**
     * Stores the given list itself, so later adds and outside changes to that list affect each
     * other; a null here makes addLoadStage throw NullPointerException.
     */
    public void setLoadStages (EgList<PlateStage> loadStages) {
        this.loadStages = loadStages;
    }

    public boolean addLoadStage(PlateStage stage) {
        return this.loadStages.add(stage);
    }

    public EgList<PlateStage> getProcessStages() {
        return processStages;
    }

    public void setProcessStages (EgList<PlateStage> processStages) {
        this.processStages = processStages;
    }

    public boolean addProcessStage(PlateStage stage) {
        return this.processStages.add(stage);
    }

    public EgList<PlateStage> getUnloadStages() {
        return unloadStages;
    }

    public void setUnloadStages (EgList<PlateStage> unloadStages) {
        this.unloadStages = unloadStages;
    }

    public boolean addUnloadStage(PlateStage stage) {
        return this.unloadStages.add(stage);
    }
}
