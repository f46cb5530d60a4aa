/*
 * Writes a small XML plate database to a temporary file and reads it back through
 * PlateListPersistXML. The test checks that the first UV parameter of the plate keeps the
 * BackEnergy and UserBackEnergy values written for it.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.framework.plate.PlateList;
import com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter.XpsUvParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML plate list: a plate's UV exposures are read with their values.
 */
public class PlateListPersistXMLTest {

	/**
	 * The file is created in a fresh folder that JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aUvParameterKeepsItsBackEnergyAndTheUserBackEnergy() throws Exception {
		File file = tmp.newFile("plates.xml");
		// The XML holds one plate with UID 7 and a single UVParameter, and is written as
		// ISO-8859-1 bytes.
		Files.write(file.toPath(), ("<DataBase><Version>1.0</Version><PLATE><Name>TestPlate</Name><UID>7</UID>"
				+ "<XPS><UVParameter><MainTime>2.5</MainTime><BackEnergy>200</BackEnergy>"
				+ "<UserBackEnergy>12</UserBackEnergy><Passes>1</Passes></UVParameter></XPS></PLATE></DataBase>")
				.getBytes(StandardCharsets.ISO_8859_1));

		PlateList plates = new PlateListPersistXML(file).readPlateList();

		// getPlate(7) is asked for the plate written with UID 7, and index 0 is its only UV
		// exposure.
		XpsUvParameter uv = plates.getPlate(7).getXpsParam().getUvParam().get(0);
		// A delta of 0.0 demands the exact values 200 and 12 from the file.
		assertEquals(200.0, uv.backEnergy, 0.0);
		assertEquals(12.0, uv.userBackEnergy, 0.0);
	}
}
