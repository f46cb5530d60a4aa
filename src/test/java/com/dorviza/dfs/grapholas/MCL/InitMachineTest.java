package com.dorviza.dfs.grapholas.MCL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Motor.Jobs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main program's machine start-up (Machine, InitMachine) against the gravd stand-in.
 */
public class InitMachineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A job of the program's list takes its url from the machine's job list; one it doesn't know stays out. */
	@Test(timeout = 20000)
	public void aKnownJobTakesItsUrlFromTheJobList() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "a.par").toPath(), "PLATE_NAME=TestPlate\n".getBytes("UTF-8"));
		Files.write(new File(jobs, "b.par").toPath(), "PLATE_NAME=TestPlate\n".getBytes("UTF-8"));
		EnvironmentObject evo = new EnvironmentObject(tmp.newFolder("home").getPath());
		assertEquals(0, evo.init());
		Machine m = new Machine("127.0.0.1", ListeningGravd.start(jobs), null, null, e -> { });
		m.init("test", 10, 10.1, true, false);
		assertTrue(m.connectHost());
		// the program's list, handed on before the start-up queries, knows the first job
		Jobs known = new Jobs(null, evo, null);
		Jobs.Job j = known.getNewJob();
		j.setId("j0001");
		known.addElement(j);
		m.iM.jobs = known;
		m.sendInfo(Gravd_Commands.CMD_LIST, " ");
		for (int n = 0; n < 250 && j.getUrl() == null; n++)
			Thread.sleep(20);
		m.sgh.connectionLost();
		assertSame(known, m.iM.jobs);
		assertTrue(j.getUrl(), String.valueOf(j.getUrl()).endsWith("a.par"));
		assertEquals(1, known.size());
	}
}
