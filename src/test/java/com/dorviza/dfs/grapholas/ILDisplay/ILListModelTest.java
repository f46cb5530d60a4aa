/*
 * Builds the list from an empty first mask array and a second whose index 1 has bits 15 and 16
 * set, so each set bit becomes one named entry, lower bit first, with unit 1.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The interlock list built from the units' bit masks.
 */
public class ILListModelTest {

	@Test
	public void uvMaskListsEveryNamedBit() {
		ILListModel m = new ILListModel();
		m.SetList(0, 0, new int[0], new int[] { 0, 1 << 15 | 1 << 16 });
		assertEquals(2, m.size());
		assertEquals("UV_SERVOPOS", ((ILEntry) m.get(0)).getID());
		assertEquals("UV_CURTAIN", ((ILEntry) m.get(1)).getID());
		assertEquals(1, ((ILEntry) m.get(1)).getUnit());
	}
}
