package com.dorviza.dfs.grapholas.Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One running instance per folder, as GuiMain takes it in the home folder.
 */
public class ApplicationLockTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void secondLockFailsUntilTheFirstIsReleased() throws Exception {
		String home = tmp.getRoot().getPath() + File.separator;
		ApplicationLock first = new ApplicationLock(home, ".merge_");
		ApplicationLock second = new ApplicationLock(home, ".merge_");
		assertTrue(first.lock());
		assertFalse(second.lock());
		// Another folder is another instance.
		assertTrue(new ApplicationLock(tmp.newFolder("other").getPath(), ".merge_").lock());
		first.unlock();
		assertTrue(second.lock());
		second.unlock();
	}

	@Test
	public void fileLeftByAProgramThatEndedDoesNotBlock() throws Exception {
		assertTrue(tmp.newFile(".merge_").exists());
		ApplicationLock lock = new ApplicationLock(tmp.getRoot().getPath(), ".merge_");
		assertTrue(lock.lock());
		lock.unlock();
	}
}
