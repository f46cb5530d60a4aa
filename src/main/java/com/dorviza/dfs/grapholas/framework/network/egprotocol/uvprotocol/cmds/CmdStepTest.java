/*
 * Carries the step test command's nine values, each sent under its @Param protocol name. setParam
 * copies them from an XpsUvStepTestParameter through its getters, and getParam builds a new
 * XpsUvStepTestParameter from the fields, so the two convert in both directions.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvStepTestParameter;

public class CmdStepTest extends EgMessageUV {

    @Param(protName = "INTENSITYSTART")
    public double intensityStart;

    @Param(protName = "INTENSITYSTEP")
    public double intensityStep;

    @Param(protName = "COUNT")
    public int count;

    @Param(protName = "DISTANCEON")
    public int distanceOn;

    @Param(protName = "DISTANCEOFF")
    public int distanceOff;

    @Param(protName = "INTENSITYTOP")
    public double intensityTop;

    @Param(protName = "HEADOFFSET")
    public int headOffset;

    @Param(protName = "CYCLES")
    public int cycles;

    @Param(protName = "UVTIME")
    public double uvTime;

    public CmdStepTest() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.STEPTEST);
    }

    /**
     * Copies each getter value into the matching field and always returns true; the values are not
     * checked.
     */
    public boolean setParam(XpsUvStepTestParameter param) {
        intensityStart = param.getINTENSITYSTART();
        intensityStep = param.getINTENSITYSTEP();
        count = param.getCOUNT();
        distanceOn = param.getDISTANCEON();
        distanceOff = param.getDISTANCEOFF();
        intensityTop = param.getINTENSITYTOP();
        headOffset = param.getHEADOFFSET();
        cycles = param.getCYCLES();
        uvTime = param.getUVTIME();
        return true;
    }

    /**
     * Argument order must match the XpsUvStepTestParameter constructor: start, step, count, on and
     * off distance, top, head offset, cycles and uvTime; swapping two int or two double arguments
     * would still compile but mix the values.
     */
    public XpsUvStepTestParameter getParam() {
        return new XpsUvStepTestParameter(intensityStart, intensityStep, count, distanceOn, distanceOff, intensityTop, headOffset,cycles, uvTime);
    }
}
