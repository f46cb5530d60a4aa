package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.util.Date;

/**
 * The start of the first job of the queue on the machine, in the order the server needs it:
 * doStartJob moves the engraver axis to the start position when it is not there yet (the
 * positioning reply calls doStartPart2), doStartPart2 sends CMD_RUN, and once the server has
 * loaded the files and CMD_CONT went out, doCont marks the job as running.
 */
public class StartProcedure {

	MotorDialog md;

	public StartProcedure(MotorDialog md) {
		this.md = md;
	}

	/**
	 * Shows a warning when a maintenance is due (level 2 or above) before a job starts.
	 */
	public void doMaintenanceStartWarning() {
		if (md.maintLevelReached >= 2) {
			String[] txt = new String[2];
			txt[0] = md.evo.blang.getMessage(800);
			md.Alarm(txt, Alarmbox.MESSAGE, null);
		}
	}

	/**
	 * Tells the user that the engraver axis will move to its start position.
	 */
	public void doPositionInfo() {
		String[] txt = new String[2];
		txt[0] = md.evo.blang.getText(1068);
		md.Alarm(txt, Alarmbox.MESSAGE, null);
	}

	/**
	 * Finds out whether the plate of the first job is mounted with tape: 0 no tape, 1 tape, 2 the
	 * user cancelled the start. Without tape information for the plate thickness on the drum the
	 * answer is 0. With it, the user is asked when ask is set; otherwise tape is assumed.
	 */
	public int doTapeInfo(boolean ask) {
		Jobs.Job j = md.model.jobs.firstElement();
		DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
		if (de == null || j.pe == null || !de.hasNoTapeInfo(DrumEntry.DRUM, j.pe.thickness))
			return 0;
		if (!ask)
			return 1;
		String[] txt = new String[2];
		txt[0] = md.evo.blang.getMessage(1137);
		String[] bt = new String[3];
		bt[0] = md.evo.blang.getText(467);
		bt[1] = md.evo.blang.getText(289);
		bt[2] = md.evo.blang.getText(19);
		int r = md.AlarmI(txt, Alarmbox.CONFIRMATION, bt);
		return (r == 0) ? 1 : (r == 1) ? 0 : 2;
	}

	/**
	 * Starts the first job. When the engraver axis is below the minimal start position it is
	 * moved there first, and the start goes on when the positioning is done.
	 */
	public void doStartJob() {
		if (md.model.jobs.isEmpty()) {
			md.isStarting = false;
			return;
		}
		md.isStarting = true;
		md.requestToStop = false;
		md.juststopped = false;
		if (md.mProps.minAcross - md.model.acrossPos > 0.1) {
			md.setStartAfterPositioning(true);
			md.setEngravingPosition(md.mProps.minAcross);
		} else if (!doStartPart2()) {
			md.isStarting = false;
		}
	}

	/**
	 * Sends CMD_RUN for the first job. Returns false when there is no job to start.
	 */
	public boolean doStartPart2() {
		if (md.model.jobs.isEmpty())
			return false;
		Jobs.Job j = md.model.jobs.firstElement();
		md.log.writeLog("StartProcedure: run job " + j.Id + " " + j.file);
		md.newJobStarted = true;
		md.exitSeen = false;
		md.exit = 0;
		md.model.setMStatus(5);
		md.model.setDisplays();
		md.menuEnable(false);
		return md.sendInfo(Gravd_Commands.CMD_RUN, " ID=" + j.Id);
	}

	/**
	 * The job runs: the start is over and the run time is counted from now.
	 */
	public void doCont() {
		md.isStarting = false;
		md.newJobStarted = false;
		md.startTime = new Date().getTime();
		md.model.setAxEnable(false);
		md.model.setDisplays();
	}
}
