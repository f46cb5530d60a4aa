package com.dorviza.dfs.grapholas.Com;

import static org.junit.Assert.assertEquals;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import org.junit.Test;

/**
 * A plate of gravd's plate list (415 form) is read as the main program's event handler reads it.
 */
public class ServerCommandTest {

	@Test
	public void aPlateOfThePlateListKeepsItsFamily() {
		String[] nin = ReadText.getSeparatedValues("NAME=Plate%201 FAMILY=Flexo%20A THICKNESS=1.14", ' ');
		PlateElement pe = new PlateElement(new ServerCommand(false).check415StsPlateList(nin));
		assertEquals("Plate 1", pe.name);
		assertEquals("Flexo A", pe.family);
		assertEquals(1.14, pe.thickness, 1e-9);
	}
}
