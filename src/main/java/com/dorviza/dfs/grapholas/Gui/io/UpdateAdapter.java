/*
 * Implements every UpdateInterface method as a no-op or with a fixed return value, so a subclass
 * can override only the callbacks it cares about and the rest do nothing.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Hotfolder;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.LineObjects;

import java.util.Vector;

public class UpdateAdapter implements UpdateInterface {

	public void beginStart (JobObject jobO) {}

	public void finishStart (JobObject jobO, JobObject actualjob, JobObject outsave, boolean sok, int[]send, boolean notSend, boolean isPP) {}

	/**
	 * Callers that use the returned job keep working with the job they passed in, unrecalculated.
	 */
	public JobObject recalculateSize (JobObject jo) {
		//return same job out as came in
		return jo;}


	public void refreshUI (JobObject jo) {}

	public void startLoad () { }

	public void sendConnectionError () { }

	public void imageLoaded (JobObject jobO, int tries, boolean isPP) { }

	public void loadFailed (JobObject jobO) {}

	public void loadDone (JobObject jobO) {}

	public void jobSaved (JobObject JobO, boolean importing, boolean existing, boolean isPS, String name) {}

	public void updateHistory (String name) {}

	public void addHistory (String name) {}

	public void setKongDebugInfo (Vector lines, double dotsize, double hx, double hy) {}

	public void setKongDebugInfo (LineObjects lines, double dotsize, double xoffst, double hx, Vector back) {}

	/**
	 * Always reports that the queued job has no marks.
	 */
	public boolean hasNoMarks () {return true;}

	/**
	 * Always returns false, so callers treat the content as not Illu.
	 */
	public boolean isIllu () {return false;}

	/**
	 * Returns false whatever job or workflow is given; no job is created here.
	 */
	public boolean createNewJob (JobObject jo, int workflow) {return false;}

	public void loadJobStart () {}

	public void loadJobEnd (JobObject jo, DrumEntry idfe) {}

	public void loadJobFinish (Hotfolder hf) {}

	public void selectXLWf (JobObject jo, int workflow) {}

	public void removeNotifyJDF (JobObject jobo, int[] send, int plate) {}
}
