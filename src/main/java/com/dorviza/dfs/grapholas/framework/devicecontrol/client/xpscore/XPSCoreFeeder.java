/*
 * Client side of the link to an XPS core. createClient builds the UV protocol, a command queue and
 * a string socket client from that protocol's mediators, then registers a polling event handler.
 * Outgoing operations wrap their arguments in command objects and hand them to the inherited
 * sendCmd. Incoming command data is executed against the feeder model, which the client holds for
 * its whole lifetime. resetClient resets the base client before the model, and isModelReady
 * reports ready only when the socket is connected and the state machine is in RUN.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore;

import com.dorviza.dfs.grapholas.framework.base.LeftRight;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.Client;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.states.ClientStates;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeeder;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFeederEventHandler;
import com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model.XpsCoreModelFunctions;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.Errors;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.Domain;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerSender;
import com.dorviza.dfs.grapholas.framework.network.RespondError;
import com.dorviza.dfs.grapholas.framework.network.StringSocketClient;
import com.dorviza.dfs.grapholas.framework.network.StringSocketSettings;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.EgCommandQueue;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgCommandsUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgMessageUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.EgProtocolUV;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.XPSCoreStates;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdAbort;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdExpose;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdHeadPosLR;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdPing;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdReset;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.CmdStepTest;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvStepTestParameter;

import java.io.IOException;
import java.net.UnknownHostException;

public class XPSCoreFeeder extends Client<XPSCoreStates, EgMessageUV> implements XpsCoreModelFunctions {

	private static final String NAME = "XPSCoreClient";
	/**
	 * Model that received messages execute against and that resetClient clears; it is fixed at
	 * construction.
	 */
	private final XpsCoreModelFeeder coreModel;

	/**
	 * Private, so every instance comes from createClient, which also registers the event handler.
	 */
	private XPSCoreFeeder(XpsCoreModelFeeder model,
			EgCommandQueue<EgCommandsUV, EgMessageUV> cmdQueue,
			StringSocketClient client) throws UnknownHostException, IOException {
		super(NAME, cmdQueue, client);
		coreModel = model;
	}

	public static XPSCoreFeeder createClient(XpsCoreModelFeeder model, Domain coreUri,
			StringSocketSettings sets) throws UnknownHostException,
			IOException {
		EgProtocolUV protocol = new EgProtocolUV();
		EgCommandQueue<EgCommandsUV, EgMessageUV> cmdQueue = new EgCommandQueue<EgCommandsUV, EgMessageUV>(
				protocol.getObjectMediator());
		StringSocketClient client = new StringSocketClient(coreUri,
				protocol.getClientMsgMediator(), sets);

		XPSCoreFeeder created = new XPSCoreFeeder(model, cmdQueue,
				client);

		// Registered only after construction because the handler needs the new client; 5000 is the
		// age in milliseconds after which its poll commands are resent.
		created.registerEventHandler(new XpsCoreModelFeederEventHandler(created,
				5000));

		return created;
	}

	@Override
	public UdmError doReset() {
		return sendCmd(new CmdReset());
	}

	@Override
	public void doAbort() {
		// The error from sendCmd is dropped here because the interface declares doAbort as void.
		sendCmd(new CmdAbort());
		logger.logDEBUGHIGH("Abort send!");
	}

	@Override
	public UdmError moveHeadSide(LeftRight side) {
		UdmError err = sendCmd(new CmdHeadPosLR(side));
		logger.logDEBUGHIGH("Move head to "+side+" send!");
		return err;
	}

	@Override
	public UdmError doExpose(XpsUvParameter param) {

		CmdExpose expose = new CmdExpose(param);
		logger.logDEBUGHIGH("Expose starting:"+param);
		return sendCmd(expose);
	}

	public void sendPing() {
		sendCmd(new CmdPing());
		logger.logDEBUGHIGH("Ping send!");
	}

	@Override
	public UdmError doExposeStepTest(XpsUvStepTestParameter param) {
		// The step-test command takes its parameter through a setter rather than through the
		// constructor as CmdExpose does.
		CmdStepTest exposeTest = new CmdStepTest();
		exposeTest.setParam(param);
		return sendCmd(exposeTest);
	}

	@Override
	public void resetClient() {
		// The base client state is reset first, then the model through resetAll.
		super.resetClient();

		coreModel.resetAll();
		logger.logDEBUGHIGH("XPSCoreClient resetted");
	}

	@Override
	public boolean errorOnCmd(MessageContainer<EgMessageUV> cmdContainer,
			RespondError err) {
		EgMessageUV cmd = cmdContainer.getMessage();
		logger.logERROR("Received error on cmd: "+cmd.getCommand()+" RespondError:"+err);
		return true;
	}

	@Override
	public boolean cmdDataRx(MessageContainer<EgMessageUV> cmdDataContainer) {
		EgMessageUV cmdData = cmdDataContainer.getMessage();
		ConnectionIdentification conId = cmdDataContainer.getConnId();
		MessageContainerSender<EgMessageUV> respChannel = cmdDataContainer.getRespondChannel();
		UdmError err = UdmError.NOERROR;
		// Any exception from execute is caught and turned into an UNKNOWN_ERROR carrying the
		// message text, so a bad message does not escape the receive path; the stack trace goes to
		// the log.
		try {
			err = cmdData.execute(coreModel, conId, respChannel);
		} catch (Exception e) {
			String warn = "Exception on commandDataReceived:"+cmdData;
			logWARN(warn, e);
			err = Errors.UNKNOWN_ERROR.getUdmError(warn+".See log for Stacktrace.");
		}

		// A failed execute is only logged; the method still returns true.
		if (err != UdmError.NOERROR) {
			logWARN("Error on received command:" + err.toString());
		}
		return true;
	}

	/**
	 * Both conditions are required, and &= evaluates each check even when the first one has
	 * already failed.
	 */
	private boolean initDone() {
		boolean res = true;
		res &= isConnected();
		res &= stateMachine.getCurrentState() == ClientStates.RUN;
		return res;
	}

	public XpsCoreModelFeeder getCoreModel() {
		return this.coreModel;
	}

	@Override
	public UdmError isModelReady() {
		if (initDone()) {
			return UdmError.SUCCESS;
		}
		// For example, a connected client whose state machine is not yet in RUN gets
		// NOTCONNECTEDERR with this text.
		return Errors.NOTCONNECTEDERR.getUdmError("XPS core not connected or client not running");
	}
}
