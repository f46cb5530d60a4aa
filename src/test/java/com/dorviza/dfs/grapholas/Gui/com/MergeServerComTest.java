package com.dorviza.dfs.grapholas.Gui.com;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Com.DrumEntry;

import org.junit.Test;

/**
 * The speed groups of a drum in the server's drum list.
 */
public class MergeServerComTest {

	/** A group with fewer than three fields is left out, and the drum keeps its other speeds. */
	@Test
	public void aShortSpeedGroupKeepsTheDrumsOtherSpeeds() {
		DrumEntry de = new DrumEntry("Drum1", 0.0, 0.0, 0.0);
		de = MergeServerCom.digestSpeedEntry(1, de, "100,a,2.5/200,b");
		assertEquals(1, de.getSpeedSize(1));
	}
}
