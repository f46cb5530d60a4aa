package com.dorviza.dfs.grapholas.framework.devicecontrol.platestage;

import com.dorviza.dfs.grapholas.framework.base.PropertyChangeSenderIntface;
import com.dorviza.dfs.grapholas.framework.base.UniqueID;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.plate.UdmPlate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A Plate stage is a location on a workstation where a plate can be loaded to. A stage can process, load or unload a plate, or any combination of this. Each of this capabilities can be
 * set by parameter. Stages can be chained with other stages (prevstage and nextstage). This means a plate can move form this stage to the next stage in the list. This allows to model
 * multiple stages workstations. It is also possible to create cycles, meaning that to can start with a plate on stage 1, move it to stage 2,
 * process stage 2 and move it back again to stage 1 for another process run for the plate.
 * 
 */
public class PlateStage implements PropertyChangeSenderIntface, PropertyChangeListener {

    /**
     * Listeners receive these names as the property name through toString(). This class never
     * fires ADDSTAGE or REMOVESTAGE.
     */
    public enum PlateStageEvent {

        ADDSTAGE,
        REMOVESTAGE,
        LOADEDPLATE,
        JOB;
    }

    private final String name;
    private UdmPlate loadedPlate; // description of the loaded plate
    private UdmJobInterface job; // if a job is on this stage, the job will be returned
    private PlateStage prevStage; // plate stage to move a plate from
    private PlateStage nextStage; // plate stage to move a plate to
    private final boolean canLoad; // can the stage can load a plate.
    private final boolean canUnload; // can this stage unload a plate
    private final boolean canProcess; // can this stage process a plate
    private final UniqueID id;
    private PropertyChangeSupport pcs;

    public PlateStage(String name, boolean canLoad, boolean canUnload, boolean canProcess) {
        this.name = name;
        this.canLoad = canLoad;
        this.canUnload = canUnload;
        this.canProcess = canProcess;
        // A new stage starts with NOJOB and PLATEUNDEFINED, and the plate's id 0 reads as not
        // loaded.
        this.job = UdmJob.NOJOB;
        this.loadedPlate = UdmPlate.PLATEUNDEFINED;
        this.pcs = new PropertyChangeSupport(this);
        this.id = new UniqueID();
    }

    public UniqueID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPlateLoaded() {
        // Only the id decides this, so any plate with id 0, including all three sentinels, counts
        // as not loaded.
        if (loadedPlate.getId() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public UdmPlate getLoadedPlate() {
        return loadedPlate;
    }

    public void setLoadedPlate(UdmPlate loadedPlate) {
        UdmPlate oldPlate = this.loadedPlate;
        // null is stored as NOPLATE, so the field never holds null.
        if (loadedPlate == null) {
            this.loadedPlate = UdmPlate.NOPLATE;
        } else {
            this.loadedPlate = loadedPlate;
        }
        // UdmPlate does not override equals, so PropertyChangeSupport sends no event when the same
        // instance is set again.
        pcs.firePropertyChange(PlateStageEvent.LOADEDPLATE.toString(), oldPlate, this.loadedPlate);
    }

    public UdmJobInterface getJob() {
        return job;
    }
    
    public UdmError setJob(UdmJobInterface job) {
        // A stage holds one job at a time and compares against NOJOB by identity. A second job
        // gets RUNJOBERR until removeJob clears the slot.
        if (this.job == UdmJob.NOJOB) {
            UdmJobInterface oldJob = this.job;
            this.job = job;
            // The event fires before the stage subscribes to the job. The job's own events reach
            // stage listeners only after this call.
            pcs.firePropertyChange(PlateStageEvent.JOB.toString(), oldJob, this.job);
            job.addPropertyChangeListener(this);
            return UdmError.SUCCESS;
        } else {
            return Errors.RUNJOBERR.getUdmError("Cannot run job:"+job.getUiName()+"! Already a job on this stage:"+this.job.getUiName());
        }
    }

    public void removeJob() {
        UdmJobInterface oldJob = this.job;
        oldJob.removePropertyChangeListener(this);
        this.job = UdmJob.NOJOB;
        pcs.firePropertyChange(PlateStageEvent.JOB.toString(), oldJob, this.job);
    }

    public PlateStage getPrevStage() {
        return prevStage;
    }

    /**
     * Links are neither checked nor mirrored. The neighbour's opposite link stays unchanged, and
     * cycles are allowed.
     */
    public void setPrevStage(PlateStage prevStage) {
        this.prevStage = prevStage;
    }

    public PlateStage getNextStage() {
        return nextStage;
    }

    public void setNextStage(PlateStage nextStage) {
        this.nextStage = nextStage;
    }
    
    public boolean isCanUnload() {
        return canUnload;
    }

    public boolean isCanProcess() {
        return canProcess;
    }

    public boolean isCanLoad() {
        return canLoad;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        PropertyChangeEvent event = null;
        // Only events from the current job are forwarded, re-sent from this stage as JOB. Events
        // from a removed job are dropped.
        if (evt.getSource() == getJob()) {
            event = new PropertyChangeEvent(this, PlateStageEvent.JOB.toString(), evt.getOldValue(), evt.getNewValue());
        }
        if (event != null) {
            pcs.firePropertyChange(event);
        }
    }
}
