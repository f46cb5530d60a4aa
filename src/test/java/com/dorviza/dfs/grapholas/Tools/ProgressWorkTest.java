package com.dorviza.dfs.grapholas.Tools;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The progress window of a work (ProgressWork with its MyProgressMonitor), as the staggered cut's
 * OK (ClipPanel.ApplyWork) uses it.
 */
public class ProgressWorkTest {

	static class NoWork implements ProgressInterface {
		public void doWork() {
		}

		public void finishWork() {
		}

		public void updateWork(int seconds) {
		}

		public void doAbort() {
		}

		public void selectSecondBar(String title) {
		}

		public void resetSecondBar() {
		}
	}

	@Test
	public void theBarCanBeSetRightAfterItsStart() throws Exception {
		GLF glf = new GLF(12, null);
		JFrame parent = new JFrame();
		// the staggered cut's OK sets its bar indeterminate as soon as its work starts; a bar built
		// on a thread of its own was not there yet most times, not every time
		for (int n = 0; n < 10; n++) {
			ProgressWork sw = new ProgressWork(parent, new NoWork(), glf, 1);
			sw.init(false, 0, 100, "Progress", "Please wait...", null);
			sw.setIndeterminate(true);
			sw.stop();
		}
		parent.dispose();
	}
}
