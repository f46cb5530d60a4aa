package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.framework.network.ConnectionIdentification;
import com.dorviza.dfs.grapholas.framework.network.MessageBaseString;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.MessageContainerDirection;
import com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds.StsJobTime;

import org.junit.Test;

/**
 * The line protocol between the XPS server and its core: a message written as a line and read
 * back carries its values as they were.
 */
public class EgProtocolUVTest {

	@Test
	public void aPlateNameComesBackAsItWasSent() throws Exception {
		assertEquals("Plätte 50%+1", sendAndReadBack("Plätte 50%+1").plateID);
		assertEquals("", sendAndReadBack("").plateID);
	}

	private static StsJobTime sendAndReadBack(String plate) throws Exception {
		StsJobTime sent = new StsJobTime();
		sent.plateID = plate;
		sent.seconds = 12;
		EgProtocolUV protocol = new EgProtocolUV();
		MessageContainer<MessageBaseString> line = protocol.MsgObject2ClientMsg(new MessageContainer<EgMessageUV>(sent,
				ConnectionIdentification.getBroadcastId(), MessageContainerDirection.OUTBOUND));
		return (StsJobTime) protocol.clientMsg2MsgObject(line).getMessage();
	}
}
