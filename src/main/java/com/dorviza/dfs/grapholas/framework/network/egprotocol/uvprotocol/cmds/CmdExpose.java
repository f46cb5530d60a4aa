/*
 * Carries the expose command's values, each field tagged through @Param with the protocol name it
 * is sent under. A command is built either empty, with fields filled one by one, or from an
 * XpsUvParameter through setParams, and getParams builds a new XpsUvParameter back from the
 * fields.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

public class CmdExpose extends EgMessageUV {

    @Param(protName = "UVTIME")
    public double uvTime;

    @Param(protName = "INTENSITYMAIN")
    public double intensityMain;

    @Param(protName = "INTENSITYBACK")
    public double intensityBack;

    @Param(protName = "PC")
    public int cycles;

    @Param(protName = "HEADOFFSET")
    public int headOffset;

    /**
     * setParams never touches mode, so it stays 0 unless a caller assigns it directly.
     */
    @Param(protName = "MODE")
    public int mode = 0;

    /**
     * The only field here marked non-mandatory, and a boxed Integer, so unlike the other numeric
     * fields it can hold null.
     */
    @Param(protName = "LENGTH", isMandatory = false)
    public Integer exposeLength;

    @Param(protName = "PLATE")
    public String exposeName;

    public CmdExpose() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.EXPOSE);
    }

    /**
     * Runs the no-argument constructor first so the message type and command code are set before
     * the values are copied.
     */
    public CmdExpose(XpsUvParameter xpsParam) {
        this();
        setParams(xpsParam);
    }

    /**
     * Copies each value from the parameter object and always returns true; no value is checked and
     * mode is left as it was.
     */
    public boolean setParams(XpsUvParameter param) {
        exposeName = param.name;
        uvTime = param.mainTime;
        intensityMain = param.mainEnergy;
        intensityBack = param.backEnergy;
        cycles = param.passes;
        headOffset = param.headOffset;
        exposeLength = param.exposeLength;
        return true;
    }

    public XpsUvParameter getParams() {
        return new XpsUvParameter(exposeName, uvTime, intensityMain, intensityBack, intensityBack, cycles, headOffset, false);
    }

}
