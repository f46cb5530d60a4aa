/*
 * Drives a progress bar through a plate cycle split into timed zones: loading, imaging, unloading
 * and, in auto mode, a fourth zone. setTotalTime fills the seconds for each zone and their sum.
 * startProgressBar then runs a worker thread that advances timeDone, moves to the next zone when
 * the cumulative end of the current one is reached, refreshes the remaining-time text and the bar,
 * and calls zoneDone. timeDone, totalTime and zone are shared by the worker, the timer and callers
 * without locking, and reset stops the worker loop and any timer. In timer mode a one-second
 * scheduled task owns the bar while the timer zone is current.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Motor.Components.HawkProgressArea;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ProgressTask {
    /**
     * Period, in seconds, of the task started by startImagingTimer.
     */
    final int UPDATERATE=1;
    MotorDialog md;
    private boolean active,auto;
    private boolean isCrystal=false,hold=false;
    double totalTime=0,imagingTime=0;
    /**
     * step is the worker's tick in seconds, added to timeDone on each tick; zone indexes
     * zoneTimes.
     */
    int step=2,zone=0;
    double zoneTimes[]=new double[1];
    double imageSegment=0;
    private double timeDone=0;				// time done loading etc!
    private boolean timeMode=false;
    private int timerZone=-1;
    private ScheduledFuture<?> schedFut;
    private ScheduledExecutorService timerExecutor;

    public ProgressTask(boolean isCrystal,MotorDialog md) {
        this.md=md;
        this.isCrystal=isCrystal;
    }
    /**
     * With active false the worker leaves its loop after its current sleep; the timer task is
     * cancelled and its executor dropped, so startImagingTimer can create a new one.
     */
    public void reset(HawkProgressArea bar) {
        timeDone=1.;
        active=false;
        if (bar!=null) bar.reset();
        if (schedFut!=null) schedFut.cancel(true);
        if (timerExecutor!=null) { timerExecutor.shutdownNow(); timerExecutor=null; }
    }
    public void setHold(boolean h) {hold=h;}
    public void setActive(boolean s) {active=s;}
    /**
     * Example: ltime 20, itime 60, unlti 20 and not auto give totalTime 100 and imageSegment 60
     * percent.
     */
    public void setTotalTime(double itime,int ltime,int unlti,int xpsUnload, boolean isAuto) {
        this.auto=isAuto;
        zone=0;
        zoneTimes=new double[(isAuto) ? 4 : 3];
        zoneTimes[0]=ltime;                          // zone 0 : Plate is loading
        zoneTimes[1]=itime;                          // zone 1 : Imaging plate
        zoneTimes[2]=unlti;                          // zone 2 : Plate is unloading
        if (isAuto) zoneTimes[3]=xpsUnload;
        imagingTime=itime;
        totalTime=0;
        for (int i=0;i<zoneTimes.length;i++) totalTime+=zoneTimes[i];
        imageSegment=100*itime/totalTime;
    }
    public void setZoneDone(HawkProgressArea bar,int zone) {
        int timeDone=getTimeForZones(zone);
        this.timeDone=timeDone;
        setProgress(bar, timeDone);
    }
    /**
     * Returns the cumulative end time of zone by summing zones 0 through zone; zone 1 with zones
     * 20, 60, 20 gives 80, a zone past the array gives 0, and the sum is truncated to int.
     */
    private int getTimeForZones(int zone) {
        int td = 0;
        try {
            if (zone<zoneTimes.length) for(int i=0;i<=zone;i++) td+=zoneTimes[i];
        }
        catch (Exception e) {}
        return td;
    }
    /**
     * np is imaging progress in thousandths: np 500 with loading 20 and imaging 60 gives timeDone
     * 20+0.5*60=50.
     */
    public void setImagingProgress(int np) {
        try {
            timeDone=zoneTimes[0]+np/1000.*imagingTime;
        }
        catch (Exception e) {}
    }
    /**
     * totalTime becomes total itself rather than the zone sum, so later percentages are measured
     * against it; zone must be a valid index into zoneTimes.
     */
    public void setTimerMode(boolean on,int zone, int total) {
        this.zoneTimes[zone]=total; totalTime=total;
        timeMode=on; timerZone=zone;
    }
    public void startImagingTimer(HawkProgressArea bar) {
        if (timeMode) {
            ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
            timerExecutor=executorService;
            // task that advances the progress once every second
            Runnable task1 = () -> { addOneSecond(bar);};
            schedFut=executorService.scheduleAtFixedRate(task1, UPDATERATE,UPDATERATE, TimeUnit.SECONDS);
        }
    }
    /**
     * Runs on the timer thread; display is capped at 98, so timeDone 50 of 100 shows 50 and 99 of
     * 100 shows 98.
     */
    private void addOneSecond(HawkProgressArea bar) {
        timeDone++;
        double val=(timeDone/totalTime)*100.;
        if (val>98.0) val=98.0;
        if (bar!=null) bar.setValue((int)val);
    }
    public void setProgress(HawkProgressArea bar,double time) {
        double val=(time/totalTime)*100.;
        setProgressPercent(bar,val);
    }
    public void setProgressPercent(HawkProgressArea bar,double percent) {
        // While the timer zone is current, zone-based updates are dropped so they cannot overwrite
        // the timer's per-second values.
        if (timeMode && zone==timerZone) return;
        double val=percent;
        if (val>98.0) val=98.0;
        if (bar!=null) bar.setValue((int)val);
    }
    /**
     * bar is used without a null check here, unlike in the other methods.
     */
    public synchronized void startProgressBar(HawkProgressArea bar) {
        zone=0; timeDone=1; bar.resetRadar(); bar.setValue(0);
        active=true;
        Thread worker = new Thread() {
            public void run() {
                double rest=totalTime;
                bar.setEnabled(true);
                // With timeDone starting at 1 and step 2, zones 20, 60, 20 end at ticks 21, 81 and
                // 101, each raising zone and calling zoneDone; the loop ends once timeDone reaches
                // totalTime.
                while (timeDone<totalTime) {
                    try {Thread.sleep(step*1000);} catch (InterruptedException e) {}	// wait step seconds
                    if (!active) break;
                    // On hold the clock stops, but the loop keeps sleeping and refreshing the
                    // display.
                    if (!hold) timeDone=timeDone+step;
                    if (zone<zoneTimes.length) {
                        if (timeDone>=getTimeForZones(zone)) {	                        // current zone finished?
                            System.out.println("actual Zone=" + zone +" Next zone=" + (zone+1));
                            zone++;
                            zoneDone(zone);
                        }
                        // Remaining seconds are floored at zero and rounded to the nearest second
                        // for display.
                        rest=totalTime-timeDone; if (rest<0) rest=0;
                        md.model.updateUITimeDisplay(ExposeModel.getRemainingTimeString(isCrystal,"",(int)(rest+0.5)));
                        setProgress(bar,timeDone);
                    }
                    else {
                        // Reached only when every zone has passed while timeDone is still below
                        // totalTime, as can happen after setTimerMode sets totalTime to a
                        // different value.
                        bar.setValue(98);
                        zone++;
                        System.out.println("End reached! zone now:"+zone);
                        zoneDone(zone);
                        break;
                    }
                }
            }
        };
        worker.start();
    }
    /**
     * zone is the zone just entered: 1 after loading and 3 after the third zone. The load and
     * unload actions run only when a simulation flag is set.
     */
    public void zoneDone(int zone) {
        switch (zone) {
            case 1: if (md.mProps.simulateCrystalAuto || md.mProps.simulateSemi) {
                System.out.println("Load was done!");
                md.sc.doLoadPlateAction();
            }
                break;
            case 3: if (md.mProps.simulateCrystalAuto || md.mProps.simulateSemi) {
                System.out.println("Un-Load was done!");
                md.sc.doUnLoadPlateAction();
            }
                break;
            default:
        }
    }
}
