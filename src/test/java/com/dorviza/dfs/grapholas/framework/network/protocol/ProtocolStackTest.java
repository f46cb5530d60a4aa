package com.dorviza.dfs.grapholas.framework.network.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.framework.base.uniqueid.StaticIdProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * A stack of one id layer, which holds its id, hands a received message up to the layer above
 * it and a sent one down to the layer below.
 */
public class ProtocolStackTest {

	/** The layer above or below the stack, keeping what reaches it. */
	static class End extends ProtocolLayerBase<String, String> {
		final List<String> got = new ArrayList<>();

		@Override
		public boolean send2HigherLayer(String mesg) {
			return got.add(mesg);
		}

		@Override
		public boolean send2LowerLayer(String mesg) {
			return got.add(mesg);
		}
	}

	@Test
	public void messagesPassTheIdLayerBothWays() {
		IdLayer id = new IdLayer(new StaticIdProvider(UUID.randomUUID()));
		End app = new End();
		End net = new End();
		id.registerHigherLayer(app);
		id.registerLowerLayer(net);
		ProtocolStack<String, String> stack = new ProtocolStack<>(id, id);

		assertTrue(stack.receiveMesg("in"));
		assertTrue(stack.sendMesg("out"));

		assertEquals(List.of("in"), app.got);
		assertEquals(List.of("out"), net.got);
	}
}
