/*
 * Makes a choose request over two named plates with "Plate A" as its default. A listener records
 * every property change the request fires while the request is answered and then cancelled.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * A choose request, as a device model hands it to the user: its listeners hear each answer.
 */
public class InputRequestChooseTest {

	@Test
	public void listenersHearTheChoiceAndTheCancellation() throws Exception {
		HashMap<String, Integer> choices = new HashMap<>();
		choices.put("Plate A", 1);
		choices.put("Plate B", 2);
		InputRequestChoose<Integer> request = new InputRequestChoose<>("Which plate?", choices, "Plate A");
		List<PropertyChangeEvent> events = new ArrayList<>();
		request.addPropertyChangeListener(events::add);

		// setInput with a key of the map must fire an ANSWER event whose new value is ANSWERED.
		// cancelInput must then fire one going from ANSWERED to CANCELLED, so exactly two events
		// are expected.
		request.setInput("Plate B");
		request.cancelInput();

		assertEquals(2, events.size());
		assertEquals(InputRequestBase.Events.ANSWER.toString(), events.get(0).getPropertyName());
		assertEquals(InputRequestAnswer.ANSWERED, events.get(0).getNewValue());
		assertEquals(InputRequestAnswer.ANSWERED, events.get(1).getOldValue());
		assertEquals(InputRequestAnswer.CANCELLED, events.get(1).getNewValue());
	}
}
