package com.dorviza.dfs.grapholas.Motor.Com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviza.dfs.grapholas.Com.ListeningGravd;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.MotorDialogStepRotationTest;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.Quality;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MotorDialog's connection to the machine server, as MotorDialog joins it: ExposeConnection hands
 * each reply to ExposeEventHandler, which calls the receiver. The server is the gravd stand-in.
 */
public class ExposeConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What MotorDialog's receiver is told, in order. */
	static class Events extends ReceiveEvents {
		/**
		 * Callbacks arrive on the connection's side and the test drains them with a timeout, so a
		 * blocking queue holds them.
		 */
		final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

		@Override
		public void gotSTS_VERSION(Object[] o, ReadObject obj) {
			seen.add("version " + o[0]);
		}

		@Override
		public void gotOK(int code) {
			seen.add("ok " + code);
		}

		@Override
		public void gotSTS_LIST(JListObject[] res, int cmd) {
			String ids = "list";
			for (JListObject j : res)
				ids += " " + j.id;
			seen.add(ids);
		}

		@Override
		public void gotSTS_ID(Object[] o, boolean broad) {
			// Broadcast ID notices are ignored; only the direct answer to an add command is
			// recorded.
			if (!broad)
				seen.add("added " + o[0]);
		}

		@Override
		public void gotSTS_MCTLPOSITION(Object[] o) {
			seen.add("position " + o[1]);
		}

		@Override
		public void gotSTS_RUN(String id) {
			seen.add("run " + id);
		}

		@Override
		public void gotSTS_RUNACK(Object[] o) {
			seen.add("time " + o[8]);
		}

		@Override
		public void gotSTS_JOBDONE(String id) {
			seen.add("done " + id);
		}

		@Override
		public void gotSTS_JOB(Object[] o) {
			seen.add("exit " + o[1]);
		}

		@Override
		public void gotSTS_REORDER(Object[] o) {
			seen.add("top " + o[0] + " at " + o[1]);
		}

		/**
		 * Returns null when nothing arrives within five seconds, so a missing event fails the
		 * assertEquals that follows rather than blocking.
		 */
		String next() throws InterruptedException {
			return seen.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void listsTwoJobsMovesTheHeadAndRunsAJobToItsEnd() throws Exception {
		File jobs = tmp.newFolder("jobs");
		Files.write(new File(jobs, "a.par").toPath(), Arrays.asList("PLATE_NAME=TestPlate", "AXLEN.G=1", "ADVANCE.G=0.5"));
		Files.write(new File(jobs, "b.par").toPath(), Arrays.asList("PLATE_NAME=ThinPlate", "PLATE_W=40"));
		int port = ListeningGravd.start(jobs);

		EnvironmentObject evo = new EnvironmentObject(tmp.getRoot().getPath());
		evo.is50Protocoll = true;
		Events ev = new Events();
		ExposeEventHandler eeh = new ExposeEventHandler(ev, new LogFile(tmp.newFile("motor.log").getPath(), 100000, false), false, evo);
		ExposeConnection c = new ExposeConnection("127.0.0.1", port, false, false, true);
		// Each reply object goes to the handler's gotInfo, which calls the matching method of ev.
		assertTrue(c.connectHost(eeh::gotInfo, 3000, 3000));
		assertEquals("version 5.0", ev.next());
		c.sendInfo(105, null);
		assertEquals("list j0001 j0002", ev.next());
		// To Top
		c.sendInfo(102, " ID=j0002");
		// The To Top reply names the moved job and its new index, 0.
		assertEquals("top j0002 at 0", ev.next());
		c.sendInfo(105, null);
		assertEquals("list j0002 j0001", ev.next());
		// 167 moves axis 0 to 300; the acknowledgement comes first, then the position report.
		c.sendInfo(167, " AX=0 POS=300");
		assertEquals("ok 167", ev.next());
		assertEquals("position 300.0", ev.next());

		// 160 names the job to run; its run notice is followed by the acknowledgement, whose
		// element 8 is recorded.
		c.sendInfo(160, " ID=j0001");
		assertEquals("run j0001", ev.next());
		assertEquals("time 1", ev.next());
		// 162 starts the run chosen by 160.
		c.sendInfo(162, null);
		assertEquals("ok 162", ev.next());
		// the job engraves its width (AXLEN.G, as the main program writes it) and ends well
		assertEquals("position 301.0", ev.next());
		assertEquals("done j0001", ev.next());
		assertEquals("exit 0", ev.next());
		// a job sent by its par file's URL, as the main program sends it
		c.sendInfo(100, " URL=" + new File(jobs, "a.par").toURI());
		// The added job takes the next number after j0002 and joins the end of the list.
		assertEquals("added j0003", ev.next());
		c.sendInfo(105, null);
		assertEquals("list j0002 j0001 j0003", ev.next());
		c.connectionLost();
	}

	@Test
	public void motorDialogTakesTheBeamTableThatComesWithTheMaintenanceValues() throws Exception {
		// No jobs folder: this test needs only the version and the maintenance reply.
		int port = ListeningGravd.start(null);
		File home = tmp.newFolder("home");
		Files.write(new File(home, ".motor.prop").toPath(), Arrays.asList("ServerID=127.0.0.1", "ServerPort=" + port));
		EnvironmentObject evo = new EnvironmentObject(home.getPath());
		assertEquals(0, evo.init());
		// as MotorDialog.main starts it: after the server's version it asks for the maintenance
		// values (124), and DigestServerInfo loads the beam table that comes with them
		MotorDialog md = MotorDialogStepRotationTest.start(evo);
		// Up to 100 rounds of 100 ms, about ten seconds, for the quality object that the reply
		// handling sets.
		for (int n = 0; n < 100 && md.quality == null; n++)
			Thread.sleep(100);
		Quality q = md.quality;
		assertTrue(q != null);
		assertEquals(0, q.simple_error);
		assertTrue(q.getSimpleBeam(1, 1, null) != null);
		// The window is disposed on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(md::dispose);
	}
}
