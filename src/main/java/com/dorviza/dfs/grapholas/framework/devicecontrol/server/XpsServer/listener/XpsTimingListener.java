/*
 * Forwards job timing changes to the job on a plate stage, but only when that job is exactly an
 * XpsExposeJob; NOJOB and other jobs are left alone. An added or updated timing is passed to the
 * job's setTiming, which adds the remaining exposure time. A removal or a cleared list sends
 * NOTIMING instead. The stage's job is looked up again on every event, so a job change on the
 * stage is picked up without re-registering.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.listener;

import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJob;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.FieldListChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.platestage.PlateStage;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job.XpsExposeJob;

public class XpsTimingListener implements FieldListChangeListener<UdmJobTiming>
{

    private PlateStage ps;

    public XpsTimingListener(PlateStage ps)
    {
        this.ps = ps;
    }

    private void setPlateStageTiming(UdmJobTiming el)
    {
        UdmJobInterface job = this.ps.getJob();
        // Uses an exact class check, so subclasses of XpsExposeJob are skipped as well.
        if ((job != UdmJob.NOJOB) && (job.getClass() == XpsExposeJob.class))
        {
            XpsExposeJob xpsJob = (XpsExposeJob) job;
            xpsJob.setTiming(el);
        }
    }

    private void unsetPlateStageTiming()
    {
        UdmJobInterface job = this.ps.getJob();
        if ((job != UdmJob.NOJOB) && (job.getClass() == XpsExposeJob.class))
        {
            XpsExposeJob xpsJob = (XpsExposeJob) job;
            xpsJob.setTiming(UdmJobTiming.NOTIMING);
        }
    }

    @Override
    public void onElementAdd(UdmJobTiming el)
    {
        setPlateStageTiming(el);
    }

    @Override
    public void onElementRemove(UdmJobTiming el)
    {
        // The removed element is not used; the job simply loses its timing.
        unsetPlateStageTiming();
    }

    @Override
    public void onElementUpdate(UdmJobTiming el)
    {
        setPlateStageTiming(el);
    }

    @Override
    public void onListClear()
    {
        unsetPlateStageTiming();
    }

}
