package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Hotfolder;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.LineObjects;

import java.util.Vector;

/**
 * Updateinferface for plugins to react(update UI) on certain job operations or debuginformation
 *
 */
public interface UpdateInterface {


	/**
	 * A new image load  operation has been started
	 */	
	public void startLoad ();

	/**
	 * An image has been loaded
	 * @param jobO job to be updated
	 * @param tries number of tries left
	 * @param isPP was the job processed immediatly (PrePress) ?
	 */	
	public void imageLoaded (JobObject jobO, int tries, boolean isPP);

	/**
	 * An image failed loading an a retry had to be made
	 * @param jobO job to be updated
	 */	
	public void loadFailed(JobObject jobO);

	/**
	 * The image load has finalised
	 * @param jobO job to be updated and (re) loaded
	 */	
	public void loadDone (JobObject jobO);

	/**
	 * The job has been saved.
	 * @param jobO job to be updated
	 * @param importPS was the file imported ?
	 * @param isCTPLAuto are we in CTPL Auto mode ?
	 * @param isPS do we to be in PS mode ?
	 */	
	public void jobSaved (JobObject jobO, boolean importPS, boolean isCTPLAuto,boolean isPS, String err);


	/**
	 * After a job is edited it needs a recalculation
	 * @param jo job to be updated
	 * @return updated job
	 */	
	public JobObject recalculateSize (JobObject jo);


	/**
	 * After a job is edited it needs a refresh
	 * @param jo job to be updated
	 */	
	public void refreshUI (JobObject jo);

	/**
	 * Displays connection error message
	 */	
	public void sendConnectionError ();
	
	/**
	 * Starts editing and creating a Job 
	 * @param job jobobject to be set up
	 */
	public void beginStart(JobObject job);
	
	/**
	 * Finishes this start process 
	 * @param savejob cleaned up, original job
	 * @param tSend the actial jo sent off to a program.
	 * @param psSend the postscript jo sent off to a program
	 * @param ok was the start successful? Could the program be opened with the job?
	 * @param sendCom which program is to handle the job?
	 * @param isCTPLAuto are we in CTPL Auto mode ?
	 * @param isPS do we to be in PS mode ?
	 */
	public void finishStart(JobObject savejob, JobObject tSend, JobObject psSend, boolean ok, int[] sendCom, boolean isCTPLAuto,boolean isPS);

	/**
	 * Signal to the toplevel to update its recentHistory for this program/JDF master template file
	 * @param mtpl file to store
	 */
	public void addHistory (String mtpl);

	/**
	 * Signal to the toplevel to update its recentHistory for  this program/JDF master template file
	 * @param mtpl file to be removed
	 * Only in JDF with comps used.
	 */
	public void updateHistory (String mtpl);
	/**
	 * Signal to the case that we are in aArrayShifter context
	 * @param jo job to create
	 * @param ucwf forced uvcwf if already set
	 */
	public boolean createNewJob(JobObject jo, int ucwf);	

	/**
	 * Signal to the case that we are in aArrayShifter context that an illu job is about to be load
	 */
	public void loadJobStart ();

	/**
	 * Signal to the case that we are in aArrayShifter context
	 * @param jo job that has been created
	 * @param idfe UMFinfo needed for IDFEntry creation
	 */
	public void loadJobEnd(JobObject jo,DrumEntry idfe);

	/**
	 * Signal to the case that we are in aArrayShifter and illu context that a hotfolder reaches its end
	 * @param hf set to be finished
	 */
	public void loadJobFinish(Hotfolder hf);

	/**
	 * Signal to the case that we are in aArrayShifter and illu context to get an instantan check if a job has no marks in it
	 * @return has the current qued job marks ? 
	 */
	public boolean hasNoMarks ();

	/**
	 * Check for Illu content. Needed in save methods.
	 * @return is this a kong script?
	 */	
	public boolean isIllu ();
	
	/**
	 * In XL situation we have ot show the flow graph and onloy allow forJDF DB, standard or PP if model jobs are in the SRC
	 * @param jo job to be checked
	 * @param workflow uv workflow or xlworkflow to be set
	 */
	public void selectXLWf (JobObject jo, int workflow);


	/**
	 * A job can be massNotified from the IV but then referes to a negative set of platecolors instead of positive ones.
	 * To update the database we have to remove the mm number(s) neccessary for the notification process.
	 * @param jo job to be updated
	 * @param platecolor selected set of platecolors - could be more then one
	 * @param which set of platecolors to handle
	 */
	public void removeNotifyJDF (JobObject jo, int[] platecolor, int which);

	/**
	 * The KONG instance sends a preview only done once at first IV load.
	 * This contains the correct linecountInfo but the image has a wrong amount of apers ?? 
	 * When used means that the ripped images filenames have to be updated with the new aperInfo
	 * Afterwards the update is done by setting the received linecountInfo LineObjects in the Hotfolder.
	 * @param linelist linecountInfo of backs and fronts combined in LineObjects format.
	 * @param facx increment of dots
	 * @param x x-offset of image
	 * @param y y-offset of image 
	 * @param realaper aperinfo as KONG vector
	 */
	public void setKongDebugInfo (LineObjects linelist, double facx, double x ,double y,Vector realaper);

	/**
	 * The KONG instance sends a preview only done once at first IV load.
	 * This contains the correct linecountInfo but the image has a wrong amount of apers ?? 
	 * When used means that the ripped images filenames have to be updated with the new aperInfo
	 * Afterwards the update is done by setting the received linecountInfo front LineObjects in the Hotfolder.
	 * @param linelist linecountInfo of fronts in LineObjects format.
	 * @param facx increment of dots
	 * @param x x-offset of image
	 * @param y y-offset of image 
	 */
	public void setKongDebugInfo (Vector linelist, double facx, double x ,double y);


}
