/*
 * Carries a job time command: plate id, uvTime, pass count, head offset and an optional length,
 * each sent under its @Param protocol name. The two-argument constructor fills these from an id
 * and an XpsUvParameter after the base constructor has set the command code.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.Param;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

public class CmdJobTime extends EgMessageUV {
    @Param(protName = "PLATE")
    public String plateId;

    /**
     * A boxed Double, so it stays null when the no-argument constructor is used and nothing
     * assigns it.
     */
    @Param(protName = "UVTIME")
    public Double uvTime;

    @Param(protName = "COUNT")
    public int passes;

    @Param(protName = "HEADOFFSET")
    public int headOffset;

    @Param(protName = "LENGTH", isMandatory = false)
    public Integer length;

    public CmdJobTime() {
        super(EgMessageBase.MessageType.COMMAND, EgCommandsUV.JOBTIME);
    }

    /**
     * passes from the parameter object goes into the field sent as COUNT.
     */
    public CmdJobTime(String id, XpsUvParameter uvparam) {
        this();
        this.plateId = id;
        this.uvTime = uvparam.mainTime;
        this.passes = uvparam.passes;
        this.headOffset = uvparam.headOffset;
        this.length = uvparam.exposeLength;
    }

}
