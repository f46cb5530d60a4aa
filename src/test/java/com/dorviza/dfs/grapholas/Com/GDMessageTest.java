/*
 * JUnit tests of GDMessage: parsing one protocol line with URL-encoded values, keys looked up
 * without regard to case, the typed getters, and a round trip through toProtocoll with one empty
 * value.
 */
package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GDMessageTest {

	@Test
	public void parsesAGravdLineAsTheClientDoes() {
		String line = "123 job=my+plate%C3%A4 copies=3 ok=true";
		GDMessage m = new GDMessage();
		// The first three characters are the message number, which is passed apart from the whole
		// line.
		m.addOneLine(Integer.parseInt(line.substring(0, 3)), line);
		assertEquals(123, m.getNumber());
		assertEquals("my plate\u00e4", m.getKeyValue("JOB"));
		assertEquals(3, m.getKeyValueInt("copies"));
		assertEquals(true, m.getKeyValueBool("ok"));
		assertEquals("job=my+plate%C3%A4 copies=3 ok=true", m.getParametersAsStr());
	}

	@Test
	public void aPairWithAnEmptyValueLeavesTheNextPairWhole() {
		GDMessage m = new GDMessage(200);
		m.addPair("a", "");
		m.addPair("b", 1);
		GDMessage r = new GDMessage(200, m.toProtocoll());
		assertEquals(1, r.getKeyValueInt("b"));
	}
}
