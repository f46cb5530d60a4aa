package com.dorviza.dfs.grapholas.UV_Server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A plate's protocol line, as toProtocoll writes it, is read back by fromProtocoll.
 */
public class UVPlateElement16Test {

	@Test
	public void aNameWithPercentAndPlusSignsComesBackAsItWas() {
		UVPlateElement16 pe = new UVPlateElement16();
		pe.name = "Flexo 50% A+B";
		pe.brand = "Brand";

		assertEquals("Flexo 50% A+B", pe.fromProtocoll(pe.toProtocoll(0)).name);
	}
}
