/*
 * Production job that runs a list of UV exposures one after another on the XPS core, driven by
 * repeated runJob calls from a state machine. Each call reads the XpsContext, checks the core
 * state and moves through substates: select the next exposure, start it once the core is idle,
 * wait until the core reports exposing, then wait until it is idle again. actExposeIndex is the
 * shared cursor: runJob advances it, resetJob rewinds it and setTiming uses it to count the
 * exposures still ahead.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelConsumer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobBase;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobRunResult;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.log.UdmJobLogType;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.XpsContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.EInvalidContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

public class XpsExposeJob extends UdmJobBase implements UdmJobInterface
{
    /**
     * Holds one container per given parameter, in the given order, filled once in the constructor.
     */
    private final EgList<XpsJobInfoContainer> exposeList;
    /**
     * -1 means no exposure has been selected yet, so the first advance picks index 0.
     */
    private static final int JOBINDEXSTART = -1;
    private int actExposeIndex;
    private String name;

    public XpsExposeJob(String name, EgList<XpsUvParameter> exposes)
    {
        super(UdmJobType.PRODUCTION);
        this.name = name;
        this.actExposeIndex = JOBINDEXSTART;
        this.exposeList = new EgList<XpsJobInfoContainer>();
        createJobContainer(exposes);
    }

    private void createJobContainer(EgList<XpsUvParameter> exposes)
    {
        for (XpsUvParameter uvParam : exposes)
        {
            exposeList.add(new XpsJobInfoContainer(uvParam));
        }
    }

    @Override
    public UdmJobRunResult runJob(StateMachine<UdmState, ?> sm)
    {
        try
        {     
            XpsContext context = getContext(sm);
            XpsCoreModelConsumer xpsCore = context.getClient();
            switch (getSubstate())
            {
                case 0:
                    // Advances only while an exposure remains after the current one. For example,
                    // with 3 exposures and index 2, 3 > 3 is false, so the job ends and logs 3
                    // exposes.
                    if (exposeList.size() > actExposeIndex + 1)
                    {
                        actExposeIndex++;
                        nextSubState();
                    } else
                    {
                        addJobLogINFO("Job is done with " + (actExposeIndex + 1) + " exposes!");
                        return UdmJobRunResult.DONE;
                    }
                // There is no break after case 0. Once an exposure is selected, control falls
                // through, so the idle check and the start happen in the same call.
                case 1:
                    if (xpsCore.getState() == XPSCoreStates.IDLE)
                    {
                        XpsUvParameter job = this.exposeList.get(actExposeIndex).getParam();
                        addJobLogINFO("Start expose " + (actExposeIndex + 1) +": "+job);
                        xpsCore.doExpose(job);
                        nextSubState();
                    } else
                    {
                        // If the core is not idle when an exposure should start, the job goes into
                        // error rather than waiting, and the result below becomes ERROR.
                        UdmError notIdle = Errors.WRONGSTATE
                                .getUdmError("XPS Core is not in state:" + XPSCoreStates.IDLE + ".State is:" + xpsCore.getState());
                        setError(notIdle);
                    }
                    break;
                case 2:
                    // Polls on each call until the core reports EXPOSE. Until then the substate
                    // stays and RUNNING is returned.
                    if (xpsCore.getState() == XPSCoreStates.EXPOSE)
                    {
                        addJobLogINFO("Xps is exposing");
                        nextSubState();
                    } else
                    {
                        /*
                         * Nothing to do
                         */
                    }
                    break;
                case 3:
                    // A return to IDLE means the exposure finished. Substate 0 then selects the
                    // next exposure on the following call.
                    if (xpsCore.getState() == XPSCoreStates.IDLE)
                    {
                        setSubstate(0);
                        addJobLogINFO("Expose done");
                    } else
                    {
                        /*
                         * Nothing to do, still exposing
                         */
                    }
                    break;
                default:
                    break;
            }
        } catch (EInvalidContext e)
        {
            addJobLog(UdmJobLogType.ERROR, "Exception on run job!" + e.getMessage());
            setError(Errors.SERVER_WRONGJOBTYPE.getUdmError());
        } catch (Exception e)
        {
            addJobLog(UdmJobLogType.ERROR, "Exception on run job!" + e.getMessage());
            setError(Errors.UNKNOWN_ERROR.getUdmError(e.getMessage()));
        }

        // The result is derived from the error flag, so an error set in any substate or catch
        // block ends as ERROR.
        if (isOnError())
        {
            return UdmJobRunResult.ERROR;
        } else
        {
            return UdmJobRunResult.RUNNING;
        }
    }

    private static XpsContext getContext(StateMachine<UdmState, ?> sm) throws EInvalidContext
    {
        // Uses an exact class comparison, so a subclass of XpsContext is rejected too.
        if (sm.getContext().getClass() == XpsContext.class)
        {
            return (XpsContext) sm.getContext();
        } else
        {
            throw new EInvalidContext(XpsContext.class, sm.getContext().getClass());
        }
    }

    @Override
    public boolean resetJob()
    {
        // Rewinds the cursor so a rerun starts again with the first exposure, then defers to the
        // base reset.
        this.actExposeIndex = JOBINDEXSTART;
        return super.resetJob();
    }

    public EgList<XpsJobInfoContainer> getExposes()
    {
        return exposeList;
    }

    @Override
    public String getUiName()
    {
        return this.name;
    }

    @Override
    public String getUiSubName()
    {
        return this.name + "[Exposures:" + this.exposeList.size() + "]";
    }

    @Override
    public boolean isReady2Process()
    {
       return true;
    }

    @Override
    public boolean isAutomationAvailable()
    {
        return true;
    }

    @Override
    public String getString()
    {
        return this.getUiSubName();
    }

    @Override
    public void setTiming(UdmJobTiming timing)
    {
        // Adds the durations of every exposure after the current one to the timing before passing
        // it on. For example, with durations of 10, 20 and 30 s, index 0 adds 50 s and index -1
        // adds all 60 s. NOTIMING is passed on unchanged.
        if (timing != UdmJobTiming.NOTIMING)
        {
            int offset = 0;
            
            for(int i = this.actExposeIndex+1; i < this.exposeList.size(); i++)
            {
                offset +=this.exposeList.get(i).getExposeDurationInSec();
            }
            timing.addSecondsLeft(offset);
            
            super.setTiming(timing);
        } else
        {
            super.setTiming(timing);
        }
    }

    @Override
    public int getJobDurationSec()
    {
        // Totals all exposures regardless of progress. Durations start at 0, so unset ones add
        // nothing.
        int res = 0;
        for (XpsJobInfoContainer info : this.exposeList)
        {
            res += info.getExposeDurationInSec();
        }
        return res;
    }

}
