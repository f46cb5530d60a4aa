/*
 * Binds the shared message base to EgCommandsUV so that each UV message holds one of its
 * constants, and satisfies the Command contract of EgUVCommandInterface for every subclass.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondType;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgMessageBase;

/**
 * Base class of all UV protocol messages; execute reports "not implemented"
 * unless a command overrides it.
 */
public class EgMessageUV extends EgMessageBase<EgCommandsUV> implements EgUVCommandInterface
{

	public EgMessageUV(EgMessageBase.MessageType type, EgCommandsUV cmd)
	{
		super(type, cmd);
	}

	public EgMessageUV(EgCommandsUV cmd, EgCommandsUV cmdResponded, RespondType rType)
	{
		super(cmd, cmdResponded, rType);
	}

	public EgMessageUV(EgCommandsUV cmd, RespondType rType)
	{
		super(cmd, rType);
	}

	/**
	 * Returns the NOTIMPLEMENTED error rather than throwing, so a caller that executes a class
	 * without its own override gets an error value back. The log line uses getClass, so it names
	 * the concrete subclass.
	 */
	@Override
	public UdmError execute(XpsCoreModelFeeder model, ConnectionIdentification id, MessageContainerSender<EgMessageUV> respChannel)
	{
		logERROR(this.getClass() + ": execute is not implemented!");
		return Errors.NOTIMPLEMENTED.getUdmError("Execute not implemented in cmd or cmd not intended to be received by client(send 2 core cmd!)");
	}
}
