package com.dorviza.dfs.grapholas.DTree;

import java.util.Vector;

/**
 * A job: the images that share a job name, shown as one folder of the tree or one row of the
 * table.
 */
public class JobElement extends Vector<ImageElement> {
	public String jobname;
	public String jobId;
	/**
	 * Set by the drop target: true copies the images, false moves them.
	 */
	public boolean copy = false;
	/**
	 * Drop location found by GuiMain.checkDropLocation.
	 */
	public int loc = 0;
	/**
	 * The table shows the job's images under it while true.
	 */
	public boolean expanded = false;

	public JobElement(String jobname, String jobId) {
		this.jobname = jobname;
		this.jobId = jobId;
	}

	/**
	 * The tree shows a job by its name.
	 */
	@Override
	public synchronized String toString() {
		return jobname;
	}
}
