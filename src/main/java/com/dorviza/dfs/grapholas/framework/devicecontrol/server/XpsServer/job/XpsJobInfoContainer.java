/*
 * Pairs one exposure's UV parameter with its duration in seconds. The parameter is fixed, while
 * the duration starts at NODURATION (0) and can be set later. XpsExposeJob sums these durations
 * for its total job time and its remaining-time estimate.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.server.XpsServer.job;

import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

public class XpsJobInfoContainer
{
    private final XpsUvParameter param;
    private int exposeDurationInSec;
    public static final int NODURATION = 0;

    public XpsJobInfoContainer(XpsUvParameter param)
    {
        this.param = param;
        this.exposeDurationInSec = NODURATION;
    }

    public int getExposeDurationInSec()
    {
        return exposeDurationInSec;
    }

    public void setExposeDurationInSec(int exposeDurationInSec)
    {
        this.exposeDurationInSec = exposeDurationInSec;
    }

    public XpsUvParameter getParam()
    {
        return param;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("XpsJobInfoContainer [param=");
        builder.append(param);
        builder.append(", jobtime=");
        builder.append(exposeDurationInSec);
        builder.append("]");
        return builder.toString();
    }

}
