/*
 * Maps every UV protocol message class to the integer code it carries on the wire, and maps codes
 * back to classes. Each constant pairs one code with the EgMessageUV subclass that models it. Both
 * lookup methods scan all constants in declaration order and throw when nothing matches. Codes
 * fall into three ranges: 1xx for the Cmd classes, 2xx for the OK and error classes from the
 * response package, and 3xx for the Sts classes. EgProtocolUV decodes through
 * getClassFromCommandCode, so any code not listed here is rejected on input.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

import com.dorviza.dfs.grapholas.framework.network.egprotocol.StateEnumInterface;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.UnknownCmdCodeException;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.UnknownCmdException;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdAbort;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdExpose;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdHeadPosLR;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdJobTime;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdMaintenance;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdPing;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdPlateState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdReset;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdStepTest;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdVersion;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsJobTime;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsMError;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsMEvent;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsMaintenance;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsPing;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsPlateState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsState;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsVersion;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval.CmdGlobal;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval.CmdGlobalType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval.StsGlobal;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.keyval.StsGlobalType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdError;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorBadConfig;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorEmpty;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorParam;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorSpeedLimit;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorSys;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdErrorUVBusy;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.response.CmdOk;

public enum EgCommandsUV implements StateEnumInterface<EgMessageUV>
{

	PING(100, CmdPing.class),
	VERSION(101, CmdVersion.class),
	JOBTIME(102, CmdJobTime.class),
	GLOBAL(107, CmdGlobal.class),
	GLOBALTYPE(108, CmdGlobalType.class),
	STATE(118, CmdState.class),
	MAINTENANCE(119, CmdMaintenance.class),
	PLATESTATE(120, CmdPlateState.class),

	EXPOSE(153, CmdExpose.class),
	RESET(154, CmdReset.class),
	STEPTEST(155, CmdStepTest.class),
	ABORT(160, CmdAbort.class),

	/**
	 * HEADPOSLR is declared after ABORT although its code is lower. Declaration order only matters
	 * to the lookups when a code or a class repeats, and every code and every class here is
	 * distinct, so this position changes no result.
	 */
	HEADPOSLR(143, CmdHeadPosLR.class),

	OK(200, CmdOk.class),
	ERRCMD(201, CmdError.class),
	ERRPARAM(202, CmdErrorParam.class),
	ERRSYS(206, CmdErrorSys.class),
	ERRUVBUSY(207, CmdErrorUVBusy.class),
	ERRBADCONFIG(209, CmdErrorBadConfig.class),
	ERRSPEEDLIMIT(210, CmdErrorSpeedLimit.class),
	ERREMPTY(211, CmdErrorEmpty.class),

	STSVERSION(300, StsVersion.class),
	STSSTATE(301, StsState.class),
	STSPING(302, StsPing.class),
	STSMAINTENANCE(303, StsMaintenance.class),
	STSGLOBAL(308, StsGlobal.class),
	STSGLOBALTYPE(309, StsGlobalType.class),
	STSJOBTIME(310, StsJobTime.class),
	STSPLATE(320, StsPlateState.class),

	STSMERROR(370, StsMError.class),
	STSMEVENT(380, StsMEvent.class);

	/**
	 * Wire code; must stay unique among constants, because getClassFromCommandCode returns the
	 * first match and a later duplicate could never be reached by code.
	 */
	private final int cmdCode;
	/**
	 * EgProtocolUV instantiates this class reflectively through its no-arg constructor, so each
	 * listed class needs an accessible one.
	 */
	private final Class<? extends EgMessageUV> clazz;

	EgCommandsUV(int commandCode, Class<? extends EgMessageUV> clss)
	{
		cmdCode = commandCode;
		clazz = clss;
	}


	@Override
	public int getCommandCode()
	{
		return cmdCode;
	}

	@Override
	public Class<? extends EgMessageUV> getCommandClass()
	{
		return clazz;
	}

	/**
	 * Ignores the receiver, so any constant can answer. Matching uses Class.equals, so a subclass
	 * of a listed class is not found and raises UnknownCmdException with its simple name; a null
	 * argument throws NullPointerException at the equals call. Example: CmdPing.class returns 100.
	 */
	@Override
	public int getCommandCodeFromClass(Class<? extends EgMessageUV> clazz) throws UnknownCmdException
	{
		for(EgCommandsUV cmd : EgCommandsUV.values())
		{
			if(clazz.equals(cmd.getCommandClass()))
			{
				return cmd.getCommandCode();				
			}
		}

		throw new UnknownCmdException(clazz.getSimpleName());
	}

	/**
	 * Also independent of the receiver. Example: 143 walks past the first twelve constants and
	 * returns CmdHeadPosLR.class; 999 matches nothing and throws UnknownCmdCodeException carrying
	 * 999.
	 */
	@Override
	public Class<? extends EgMessageUV> getClassFromCommandCode(int code) throws UnknownCmdCodeException
	{
		for(EgCommandsUV cmd : EgCommandsUV.values())
		{
			if(code == cmd.getCommandCode())
			{
				return cmd.getCommandClass();
			}
		}			
		throw new UnknownCmdCodeException(code);
	}


}
