/*
 * Checks that extracting a zip whose entry holds an absolute path outside the working directory
 * reports success but does not recreate that file.
 */
package com.dorviza.dfs.grapholas.Service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Extracting a zip into the working directory.
 */
public class MyZipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anEntryOutsideTheWorkingDirectoryIsNotWritten() throws Exception {
		File f = tmp.newFile("plate.txt");
		Files.write(f.toPath(), "plate".getBytes());
		Vector<String> files = new Vector<String>();
		files.addElement(f.getPath());
		MyZip z = new MyZip();
		String zip = new File(tmp.getRoot(), "backup.zip").getPath();
		// The entry is made from the file's full path, which lies in the temporary folder and not
		// in the working directory.
		assertTrue(z.createZip(files, zip));
		f.delete();
		assertTrue(z.extractAllZip(zip));
		// The file was deleted before extraction, so its absence shows the entry was not written
		// there.
		assertFalse(f.exists());
	}
}
