package com.dorviza.dfs.grapholas.HawkUV.BRInterface.BRService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import devices.brservice.BRServiceStandIn;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * A warm start sent as HawkUv_Model does: the service (the stand-in on 127.0.0.1:4002, the port
 * BRControl always uses) is connected, gets the command and acknowledges it.
 */
public class BRControlTest {

	@Test
	public void aCommandReachesTheServiceAndIsAcknowledged() throws Exception {
		BRServiceStandIn service = null;
		try {
			service = new BRServiceStandIn();
		} catch (IOException ex) {
			assumeNoException("port 4002 is taken", ex);
		}
		service.start();
		BRControl br = new BRControl("127.0.0.1", 2000, false);
		try {
			assertTrue(br.sendCommand(BRControl.CMD_WARMSTART));
			for (int i = 0; i < 50 && service.getReceived().isEmpty(); i++)
				Thread.sleep(20);
			assertEquals(Arrays.asList(BRControl.CMD_WARMSTART), service.getReceived());
			assertEquals(BRControl.STATE.CONNECTED, br.getStatus());
		} finally {
			br.stop();
			service.close();
		}
	}
}
