package com.dorviza.dfs.grapholas.UV_Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Service.ExportPlates;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The released plates data base as the UV server and DefaultPlateList read it: encrypted the way
 * Service/ExportPlates writes it.
 */
public class LocalPlateListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String plateLine() {
		UvPlateElement pe = new UvPlateElement();
		pe.name = "DPR 1.14";
		pe.brand = "Test";
		pe.baseName = "DPR";
		pe.baseThickness = 1.14;
		return pe.toProtocoll(0);
	}

	private File writeDb(String name) throws Exception {
		File lib = tmp.newFolder("lib");
		File f = new File(lib, name);
		Files.write(f.toPath(), Arrays.asList("# released plates", "platedb=2.5", plateLine()), StandardCharsets.UTF_8);
		return f;
	}

	@Test
	public void readsTheDataBaseEncryptedByExportPlates() throws Exception {
		File plain = writeDb("plates.txt");
		new ExportPlates().createFile(plain.getPath(), LocalPlateList.DEFAULTLIST);
		plain.delete();
		LocalPlateList lpl = new LocalPlateList(null);
		assertTrue(lpl.init(tmp.getRoot().getPath()));
		assertFalse(LocalPlateList.isPlain(lpl.defaultListPath));
		lpl.getDefaultPlateList();
		assertEquals(2.5, lpl.dbVersion, 0.0);
		assertEquals("DPR 1.14", lpl.temps.elementAt(0).name);
	}

	@Test
	public void noDataBaseFailsTheInit() throws Exception {
		assertFalse(new LocalPlateList(null).init(tmp.getRoot().getPath()));
	}
}
