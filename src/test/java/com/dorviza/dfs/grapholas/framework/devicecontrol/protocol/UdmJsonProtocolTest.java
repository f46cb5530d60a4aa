/*
 * Turns a UdmJobListAnswer into the string sent to a client with MsgObject2ClientMsg, and back
 * into a message with clientMsg2MsgObject. The first test reads the string as a line reader on a
 * socket would. It checks that the job keeps its class, its name and its remaining time, and that
 * it can join a fresh list. The second sends a list that has a change listener attached. The third
 * gives a line naming a class that does not exist and expects null instead of a container.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.Constants;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobClient;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInfo;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobInterface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobKey;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.job.UdmJobTiming;
import com.dorviza.dfs.grapholas.framework.devicecontrol.model.SMModelChangeListener;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.DeviceContext;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachine;
import com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine.StateMachineSettings;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListAnswer;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.UdmJobListRequest;
import com.dorviza.dfs.grapholas.framework.devicecontrol.unideviceprot.base.UdmMessageBase;
import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerDirection;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.time.LocalDateTime;

import org.junit.Test;

/**
 * Server and client exchange UDM messages as JSON, one message a line.
 */
public class UdmJsonProtocolTest {

	/**
	 * One protocol instance serves both directions.
	 */
	private final UdmJsonProtocol protocol = new UdmJsonProtocol();

	@Test
	public void jobListAnswerGoesOutAsOneLineAndComesBackWithItsJobs() throws IOException {
		UdmJobList jobs = new UdmJobList();
		jobs.add(new UdmJobClient(UdmJobKey.createNewKey(), "Plate 1", "front", new UdmJobInfo(true, true, 60),
				new UdmJobTiming(LocalDateTime.now(), 600)));
		UdmJobListAnswer answer = new UdmJobListAnswer(new UdmJobListRequest(), jobs);

		String sent = protocol.MsgObject2ClientMsg(new MessageContainer<UdmMessageBase>(answer,
				ConnectionIdentification.getUnknownId(), MessageContainerDirection.OUTBOUND)).getMessage().getMessage();
		// Two copies are joined so readLine must stop at the first separator; a line break inside
		// the JSON would make the line shorter than the message.
		BufferedReader socket = new BufferedReader(new StringReader(sent + sent));
		String line = socket.readLine();

		// readLine drops the separator, so adding LINESEPARATOR back must give the whole message:
		// one message, one line.
		assertEquals(sent, line + Constants.LINESEPARATOR);
		UdmMessageBase received = protocol.clientMsg2MsgObject(new MessageContainer<MessageBaseString>(
				new MessageBaseString(line, RespondType.UNKNOWN), ConnectionIdentification.getUnknownId(),
				MessageContainerDirection.INBOUND)).getMessage();
		// The list held one job, so index 0 is that job; the instanceof check shows its concrete
		// class came through.
		UdmJobInterface job = ((UdmJobListAnswer) received).getJobList().getList().get(0);
		assertTrue(job instanceof UdmJobClient);
		assertEquals("Plate 1", job.getUiName());
		// The time left counts from the start time sent along.
		assertTrue(job.getJobDurationLeftSec() > 500 && job.getJobDurationLeftSec() <= 600);
		// The client puts the job into its own list, which listens to the job's changes.
		assertTrue(new UdmJobList().add(job));
	}

	@Test
	public void theServersJobListGoesOutWithoutTheListenersWatchingIt() {
		UdmJobList jobs = new UdmJobList();
		// The list carries a listener wrapping a server state machine, yet the answer must still
		// serialize and read back with its job.
		jobs.addChangeListener(new SMModelChangeListener<UdmJobInterface>(new StateMachine<UdmState, DeviceContext>("Server_SM", new StateMachineSettings())));
		jobs.add(new UdmJobClient(UdmJobKey.createNewKey(), "Plate 2", "back", new UdmJobInfo(true, true, 60), UdmJobTiming.NOTIMING));

		String sent = protocol.MsgObject2ClientMsg(new MessageContainer<UdmMessageBase>(new UdmJobListAnswer(new UdmJobListRequest(), jobs),
				ConnectionIdentification.getUnknownId(), MessageContainerDirection.OUTBOUND)).getMessage().getMessage();
		// trim removes the trailing line separator, as readLine would on a socket.
		UdmMessageBase received = protocol.clientMsg2MsgObject(new MessageContainer<MessageBaseString>(
				new MessageBaseString(sent.trim(), RespondType.UNKNOWN), ConnectionIdentification.getUnknownId(),
				MessageContainerDirection.INBOUND)).getMessage();

		assertEquals("Plate 2", ((UdmJobListAnswer) received).getJobList().getList().get(0).getUiName());
	}

	@Test
	public void aLineNamingAnUnknownClassGivesNoMessage() {
		// The line has the className and classJson shape the protocol reads, but the class cannot
		// be found, so the result itself is null.
		String line = "{\"className\":\"com.dorviza.NoSuchMessage\",\"classJson\":\"{}\"}";

		assertNull(protocol.clientMsg2MsgObject(new MessageContainer<MessageBaseString>(
				new MessageBaseString(line, RespondType.UNKNOWN), ConnectionIdentification.getUnknownId(),
				MessageContainerDirection.INBOUND)));
	}
}
