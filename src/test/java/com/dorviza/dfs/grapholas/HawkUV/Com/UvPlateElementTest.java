package com.dorviza.dfs.grapholas.HawkUV.Com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A plate goes to the UV server and into its data base as the line toProtocoll writes, and comes
 * back through fromProtocoll.
 */
public class UvPlateElementTest {

	@Test
	public void aPlateNameWithPlusAndPercentComesBackTheSame() {
		UvPlateElement pe = new UvPlateElement();
		pe.name = "Flexo+ 50%";
		pe.brand = "Test";
		pe.baseName = "Base";
		UvPlateElement back = new UvPlateElement().fromProtocoll(pe.toProtocoll(0));
		assertEquals("Flexo+ 50%", back.name);
	}
}
