package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MaintenanceTable;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Digests status messages from the server (job, maintenance, mask, disk and
 * position updates) and drives the progress bar.
 */
public class DigestServerInfo extends ReceiveEvents {

	Timer timer;

	boolean powersearch = false;
private boolean connectServiceStarted = false;
	
MotorDialog md;

public boolean failDetected = false;
	
	public void gotSTS_JOB(Object[] o) {
		String jobId = (String) o[0];
		int m_exit = ((Integer) o[1]).intValue();
		
		md.log.writeLog("STS_JOB exitcode=" + md.exit + " jobID=" + jobId + "powerId=" + md.powerId
				+ " m_exit=" + m_exit);

		String[] txt = new String[3];
		txt[0] = null;
		
		md.stopID = 0;
		if (md.model.isCrystal){
			md.model.focus_model.setEnable();
		}
		
		// Exit codes 0 and 9 are not failures. failDetected latches, so only the first failing
		// exit sets status 6 and may raise the alarm until something clears the flag.
		if ((m_exit != 0)&& (m_exit !=9) && !failDetected) {
			failDetected = true;
			md.model.setMStatus(6);
			// The alarm is raised once per exitSeen cycle; an empty or one-character translation
			// shows nothing.
			if ((md.exitSeen) && (!md.exitWarnMessageDone)) {
				md.exitWarnMessageDone = true;
				String eX = md.eeh.translateExitCode(m_exit, md.evo.blang);
				if (eX != null && eX.length() > 1) {
					txt[0] = md.evo.blang.getMessage(40);
					txt[1] = md.eeh.translateExitCode(m_exit, md.evo.blang);
					md.Alarm(txt, 0, null);
				}
				txt[2] = null;
			}
		} else if (m_exit == 9) {
			if ((md.exitSeen) && (!md.exitWarnMessageDone)) {
				md.exitWarnMessageDone = true;
				txt[0] = md.evo.blang.getMessage(40);
				txt[1] = md.eeh.translateExitCode(m_exit, md.evo.blang);
				md.Alarm(txt, 0, null);
			}
		} else if (m_exit == 0) {
			Jobs.Job j = (Jobs.Job) md.model.jobs.elementAt(jobId);
			md.log.writeLog("STS_JOB m_exit=0 jobId=" + jobId + " job j=" + j);
			if (j != null && md.model.getMStatus() == 7) {
				if (j.qid.equalsIgnoreCase("run-busy")
						|| (j.qid.equalsIgnoreCase("run-finwait"))) {
					md.log.writeLog("STS_JOB running job qid has seen exit, set status to run. qid=" + j.qid);
					md.model.setMStatus(1);
				} else if (j.qid.equalsIgnoreCase("run-fail")) {
					md.model.setMStatus(6);
				} else if (j.qid.equalsIgnoreCase("run-done")) {
					md.model.setMStatus(4);
				} else if (j.qid.equalsIgnoreCase("run-suspend")) {
					md.model.setMStatus(2);
				} else if (j.qid.equalsIgnoreCase("run-poswait")) {
					md.model.setMStatus(5);
				} else
					md.model.setMStatus(0);
			} else
				md.model.setMStatus(0);
			// The power job has ended: reset exitSeen and request info 112 for it.
			if (jobId.equals(md.powerId)) {
				md.exitSeen = false;
				powersearch = true;
				md.sendInfo(112, jobId);
			}
		}		
		
		// Runs after the branches above, so exit code 1 re-enables the controls even when it was
		// treated as a failure.
		if (m_exit == 1){
			md.model.setAxEnable(true);
			md.model.setMBEnable(true);
			md.model.setJobEnable(true);
		}
		
		md.model.setDisplays();
		// Stored last so the log line above shows the previous exit code.
		md.exit = m_exit;		
	}

	/**
	 * Returns 0 for an empty array or when all values are 0 or less.
	 */
	private double getMax(double[] d) {
		double r = 0;
		for (int n = 0; n < d.length; n++) {
			if (d[n] > r)
				r = d[n];
		}
		return r;
	}

	public void gotSTS_MAINT(Object[] o) {
		String who = "";
		if (o[0] != null)
			who = (String) o[0];

		if (o[1] != null) {
			int level = ((Integer) o[1]).intValue();
			// Unknown units (negative code) are ignored; the reached level only ever rises here.
			int devCode = MaintenanceObject.identifyUnit(who);
			if (devCode >= 0) {
				md.evo.mCounter[devCode].setLevel(level);
				if (level > md.maintLevelReached) {
					md.maintLevelReached = level;
				}
			}
		}
	}

	public void gotSTS_MAINTINFO(Vector o) {
		int maxLevel = 0;
		for (int n = 0; n < o.size(); n++){
			// Entries that are not MaintenanceObjects, or whose type is outside mCounter, are
			// silently skipped.
			try{
				MaintenanceObject mo = (MaintenanceObject) o.elementAt(n);
				int type = mo.type;
				md.evo.mCounter[type].setValues(mo);
				if (mo.level > maxLevel)
					maxLevel = mo.level;
			} catch (Exception e){}
		}
		// Replaces the level outright, so it can fall, unlike gotSTS_MAINT, which only raises it.
		md.maintLevelReached = maxLevel;
		// Only an unrequested report tries the plate server; connectServiceStarted makes
		// connectUVServer run at most once per instance.
		if (!md.maintinfoRequested) {
			// connect to the UV Plate Server, when available:
		if (md.model.xps_ps_ip != null && md.model.xps_ps_ip.length() >2 && md.model.xps_port>0 && md.model.xps_active){
			boolean validIp = (md.model.xps_ps_ip != null
					&& md.model.xps_ps_ip.length()> 3 && md.model.xps_active);
			md.log.writeLog("Try to connect Plate Server: "+ md.model.xps_ps_ip + " valid=" + validIp);
			if (validIp && md.model.isCrystal && !md.pconnected && !connectServiceStarted){
				connectServiceStarted = true;
				md.connectUVServer();
			}
		} else {
			md.model.initialising = false;
		}
		
		}
		if (md.maintinfoRequested){
			md.maintinfoRequested = false;
			if (!md.model.isCrystal){
				MaintenanceTable mt = new MaintenanceTable(md.evo);
				JOptionPane.showConfirmDialog(md, mt.getUi(),
						md.evo.blang.getMessage(804), JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE);
			}
		} 
		if (md.model.isCrystal)
			md.model.showMaintenance(true);
	}

	/**
	 * Needs at least six elements; null entries count as 0. Values are seconds and are shown as
	 * whole hours by dividing by 3600.
	 */
	public void gotSTS_MAINTINFO(Object[] o) {
		int ivlaser = 0, ivsys = 0, lastlaser = 0, lastsys = 0;
		int laser = 0, up = 0;

		if (o[0] != null) {
			up = ((Integer) o[0]).intValue();
		}
		if (o[1] != null) {
			laser = ((Integer) o[1]).intValue();
		}
		if (o[2] != null) {
			lastsys = ((Integer) o[2]).intValue();
		}
		if (o[3] != null) {
			lastlaser = ((Integer) o[3]).intValue();
		}
		if (o[4] != null) {
			ivsys = ((Integer) o[4]).intValue();
		}
		if (o[5] != null) {
			ivlaser = ((Integer) o[5]).intValue();
		}

		md.log.writeLog("DigestServerInfo: STS_MAINTINFO up=" + up + " laser="
				+ laser + " lastsys=" + lastsys + " lastlaser=" + lastlaser
				+ " ivsys=" + ivsys + " ivlaser=" + ivlaser);
		String[] txt = new String[7];
		txt[0] = md.evo.blang.getMessage(216) + " " + (up / 3600) + " "
				+ md.evo.blang.getText(327);
		txt[1] = md.evo.blang.getMessage(217) + " " + (laser / 3600) + " "
				+ md.evo.blang.getText(327);
		txt[2] = " ";
			// Seconds left before the next laser interval is due, e.g. ivlaser=36000, laser=50000,
			// lastlaser=20000 gives 6000 s, shown as 1 hour; it turns negative once overdue.
			int due = ivlaser - (laser - lastlaser);
			txt[4] = md.evo.blang.getMessage(220) + " " + (due / 3600) + " " + md.evo.blang.getText(327);
		txt[5] = null;
		md.Alarm(txt, 1, null);
	}

	public void gotSTS_MASKINFO(Object[] o) {
		System.out.println("o[0]=" + o[0]);
		System.out.println("o[1]=" + o[1]);
		String[] mask = new Utils(null).getSeparatedValuesS((String) o[0], ',');
		// The int cast keeps the low 32 bits of the parsed value; an unparseable first entry gives
		// 0.
		md.runMask = (int) (Converter.getLong(mask[0], 0) & 0xFFFFFFFF);

		// With more than one comma-separated value, every value, the first included, goes into
		// ilm; with one value ilm is left as it was.
		if (mask.length > 1) {
			md.ilm = new int[mask.length];
			for (int n = 0; n < mask.length; n++) {
				if (n == 0)
					md.runMask = (int) (Converter.getLong(mask[0], 0) & 0xFFFFFFFF);
				md.ilm[n] = (int) (Converter.getLong(mask[n], 0) & 0xFFFFFFFF);
			}
		}

		mask = new Utils(null).getSeparatedValuesS((String) o[1], ',');
		md.startMask = (int) (Converter.getLong(mask[0], 0) & 0xFFFFFFFF);

		if (mask.length > 1) {
			md.esm = new int[mask.length];
			for (int n = 0; n < mask.length; n++) {
				if (n == 0)
					md.startMask = (int) (Converter.getLong(mask[0], 0) & 0xFFFFFFFF);
				md.esm[n] = (int) (Converter.getLong(mask[n], 0) & 0xFFFFFFFF);
			}
		}
		int msk = 0;
		int safeMask, standardMask;

		if (md.evo.machineType == 16){
			safeMask = 0x08;
			standardMask = 0x29;
		} else {
			safeMask = 0x18;
			standardMask = 0xB8;
		}			

		md.log.writeLog("STS_MASKINFO: standardMask(orig)=0x" + Integer.toHexString(standardMask));
		// clear the evacuum bit from the masks:

		if (!md.showVacuum | md.enableFilm) {
			msk = 0x10;
			safeMask = safeMask & (~msk);
			standardMask = standardMask & (~msk);
			md.startMask = md.startMask & (~msk);
		}
		md.log.writeLog("STS_MASKINFO: md.enableFilm=" + md.enableFilm + "  Canports.CLOCK_EVACUUM=" + Integer.toHexString(4));
		
		
	md.log.writeLog("Runmask=0x" + Integer.toHexString(md.runMask) + ", startMask=0x" + Integer.toHexString(md.startMask));
	md.log.writeLog("msk=0x" + Integer.toHexString(msk) + " safeMask=0x" + Integer.toHexString(safeMask) 
			+ " standardMask=0x" + Integer.toHexString(standardMask));

		// These flags are only ever set here, never cleared, so one deviating mask report keeps
		// them true.
		if ((safeMask & md.runMask) != safeMask) {
			md.falseInterruptMask = true;
		}
		if ((standardMask & md.runMask) != standardMask) {
			md.nonStandartInterruptMask = true;
		}
	}

	/**
	 * Cuts at '/' and keeps one digit after the first '.', e.g. "3.27/b" gives 3.2; unparseable
	 * text gives 0.0.
	 */
	private double getVersion(String pv) {
		System.out.println("getVersion() 0. in=" + pv);
		int index = pv.indexOf("/");
		if (index > 0)
			pv = pv.substring(0, index);
		System.out.println("getVersion() 1. pv=" + pv);
		index = pv.indexOf(".");
		if (index > 0 && (index+2 <pv.length())) {
			pv = pv.substring(0, index + 2);
			System.out.println("getVersion() 2. pv=" + pv);
		}
		System.out.println("getVersion() 3. pv=" + pv);
		return Converter.getDouble(pv, 0.0);
	}

	public void gotSTS_DISK(Object[] o) {
		int free = ((Integer) o[0]).intValue();
		String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(175) + Integer.toString(free);
		txt[1] = md.evo.blang.getMessage(176);
		md.Alarm(txt, 1, null);
	}

	
	private String checkInterval(MotorDialog md, String who){
		long m = new Date().getTime();
		// Whole hours since the epoch; a warning is returned at most once per 168 hours (one week)
		// per unit, and the stored hour is moved forward when it is.
		int h = (int) (m / 3600000);
		if (who.equalsIgnoreCase("sys")) {
			if (h >= md.mdef.sWarningIntervall + 168) {
				md.mdef.sWarningIntervall = h;
				return md.evo.blang.getMessage(196);
			}
		} else if (who.equalsIgnoreCase("laser")) {
			if (h >= md.mdef.lWarningIntervall + 168) {
				md.mdef.lWarningIntervall = h;
				return md.evo.blang.getMessage(197);
			}
		}
		return null;
	}

	public void doUpdateProgressBar(MotorDialog md) {

		// The bar counts as full once jpos reaches 1000.
		double barPos = md.jpos / 10;
		if ((md.jpos <= 0) && (md.mOh.progressState == 0)) {
			md.model.setIndeterminate(this.md.model.barActive);
		} else if (md.mOh.progressState == 2){
			md.model.setIndeterminate(true);
			md.model.setStringPainted(true);
			md.model.setString("UV Homing...");
		} else if (barPos >= 100){
			// With a UV servo the bar is stopped only once progressState is 3; otherwise it stays
			// and the timer keeps running.
			boolean stop = true;
			if (md.mOh.hasUV && md.mOh.uv_servo)
					stop = md.mOh.progressState == 3;
			if (stop){
				if (timer != null){
					System.out.println("doUpdateProgressBar() timer stopped !");
					timer.cancel();
					timer = null;
				}
				md.model.updateBar(100, false);
			}
		} else {
			double aper = barPos;
			md.model.setIndeterminate(false);
			String tis = md.model.setFinishTime(md.model.dau, aper);
			double gesamt = md.model.dau;
			// E.g. dau=600 s at 25 % gives passed=150 and 450 s remaining.
			int passed = (int) ((aper / 100) * gesamt);
			long restseconds = ((int) gesamt) - passed;
			if (restseconds <= 0)
				restseconds = 0;

			md.model.setString(tis);
			if (md.model.isCrystal) {
				if (!md.mdef.AutoOn) {
					this.md.ui.getExposeUi().expose.setRemainingTimeString(tis);
				}
				md.ui.getExposeUi().expose.setActionLabel(md.evo.blang
						.getMessage(1028));
				md.ui.getExposeUi().expose.setTimeString(md.evo
						.blang.getMessage(1028));
				if (md.mProps.doAxisProgress) {
					md.ui.getExposeUi().expose.pTask.setImagingProgress(md.jpos);
					md.model.updateBar(aper, true);
				}
			} else
				md.model.updateBar(aper, true);
			md.model.setMBEnable(true);
		}// if (barPos >= 100) else ...
	}
	/**
	 * Each tick counts up uvCounter and then redraws using the dialog it was built with.
	 */
	class UvTimer extends TimerTask {
		MotorDialog md;

		public UvTimer(MotorDialog md) {
			this.md = md;
		}

		public void run() {
				md.mOh.uvCounter++;
				doUpdateProgressBar(md);			
		}
	};

	/**
	 * Bit meanings follow the inline comments; res[6] is always true.
	 */
	private boolean[] setPositionFlags(int flags){
		boolean[] res = new boolean[7];
	res[0] = ((flags & 0x200)!=0);			// user abort
	res[1] = ((flags & 0x100)!=0);			// limit switch hit
	res[2] = ((flags & 0x80000)!=0);		// move to min
	res[3] = ((flags & 0x4)!=0);			// calibrated
	res[4] = ((flags & 0x20000)!=0);		// Axis OK
	res[5] = ((flags & 0x8000)!=0);			// position error
	res[6] = true;							// done
	return res;
	}

	/**
	 * Returns null when v is empty, has no name= entry or the id is not in the job list; otherwise
	 * returns the image qids.
	 */
	private Vector<String> updateJobInfoWithPar(MotorDialog md, Object[] v){
		if (v == null) return null;
		if (v.length <= 0) return null;
		String id = isParFile(v);
		Vector<String> res = null;
		if (id != null) {
			JobObject jobO = new JobObject(100);
			jobO.setToThisdefault();
			HandlePar job = new HandlePar(md.uda, md, md.evo);
			jobO = job.loadParamsFromVector(jobO, v, 0);
			md.radiusOffset = job.radiusOffset;
			int index = md.model.jobs.getIndexById(id);
			if (index >= 0) {
				Par p = jobO.getParAt(0);
				double drehzahl = p.engraveRPM;
				double leistung = p.laserPower;
				double umfang = p.getCircumference();

				// A positive orig_pwr makes the displayed rpm and power the original ones;
				// real_power and real_speed keep the par values.
				if (jobO.orig_pwr > 0) {
					drehzahl = jobO.orig_rpm;
					leistung = jobO.orig_pwr;
				}
				Jobs.Job j = (Jobs.Job) md.model.jobs.elementAt(index);
				
				j.jdf = jobO.jdf;
				j.circ = umfang;
				j.secuId = jobO.secuId;
				j.aeID = (jobO.p[0].getManualMergeID() != null && jobO.p[0].getManualMergeID().length() > 1);
				j.real_power = p.laserPower;
				j.real_speed = p.engraveRPM;
				j.closedCirc = jobO.closedCirc;
				j.plate_type = jobO.getPlate_type();
				PlateElement pe = md.evo.plates.elementAt(jobO.getPlateName());
				j.setPlateName(pe.name);
				j.thickness = pe.thickness;
				j.setPlateHeight(pe.height);
				j.laserPower = leistung;

				j.rpm = drehzahl;
				if (jobO.partType > 0){
					j.plateWidth_display = jobO.min_plate_w;
					j.plateHeight_display = jobO.min_plate_h;
				} else {
					j.plateWidth_display = jobO.getPlateWidth();
					j.plateHeight_display = jobO.getPlateHeight();
				}	

				j.adv = p.advance;
				j.beams = p.bms;
				j.beamtable = p.beamtable;
				j.setDrum_Name(jobO.drumName);
				j.setPartType(jobO.partType);
				j.noUv = p.getNoUV();
				
				j.estTime = jobO.estTime;

				try {
					j.pe = (PlateElement) pe.clone();
				} catch (Exception e) {
				}
				j.plane = jobO.plane;
				j.selectedWorkflow = jobO.selectedWorkflow;
				// A width of zero or less falls back to the job's old size.
				if (job.jobWidth > 0)
					j.jobsize = job.jobWidth;
				else
					j.jobsize = j.oldsize;
				
				md.model.updateIconState(j);
				md.model.jobs.setElementAt(j, index);
				// plate data picked up, now collect the image qids:
				res = new Vector<String>();	
				int idx = 0;
				// Stops at the first part whose images is null; p must hold such an entry after
				// the last image.
				while (jobO.p[idx].images != null) {
					String t = jobO.p[idx].images;
					String qid = "";
						// E.g. images "A12.tif" with jobName "plate1" gives "A12.plate1"; without
						// a '.' after the first character the qid stays "" and is still added.
						if (jobO.p[idx].jobName != null) {
							int i = t.indexOf(".");
							if (i > 0) {
								String first = t.substring(0, i);
								qid = first + "." + jobO.p[idx].jobName;
							}
						} else
							qid = jobO.p[idx].images;
						res.addElement(qid);
					idx++;
				}
			}
		}
		return res;
	}

//returns jobID (= the jobs name (without any file extension))
//if the array contains a name= element. Null if not.
	
	public static String isParFile(Object[] v) {
		// Every element must be a String. The id is lowercased and the name must contain a '.',
		// otherwise substring throws; e.g. "name=Job7.par" gives "job7".
		for (int n = 0; n < v.length; n++) {
			String key = ((String)v[n]).toLowerCase();
			if (key.startsWith("name=")) {

				key = key.substring(5, key.length());
				int i = key.indexOf('.');
				key = key.substring(0, i);
				return key;
			}
		}
		return null;
	}

	public void doMctlPosition(MotorDialog md, double position, int flags, int axis, boolean pos_done) {

		boolean[] flgs = setPositionFlags(flags);
		md.log.writeLog("STS_MCTLPOSITION (I): axis=" + axis + " position=" + position);
		md.log.writeLog("STS_MCTLPOSITION (Ia): done=" + pos_done  
				+ " pos_abort_user=" + flgs[0] + " pos_abort_limitswitch=" + flgs[1] 
				+ " pos_error=" + flgs[5] + " pos_dir(move to min) =" 
				+ flgs[2] + " Axis OK=" + flgs[4]);

		// A position error takes precedence over pos_done.
		if (flgs[5]){
			doPosError(md, flgs, axis, position);
		} else if (pos_done) {
			md.log.writeLog("STS_MCTLPOSITION pos-done, no error");
			handlePosdone(md, position, flgs, axis, pos_done);
		} else {
			if (md.model.axenabled){
				md.model.setAxEnable(false);
				md.model.setMBEnable(true);
			}
		}
		if (axis == 0){
			md.acrossCal = flgs[3];
			// The across position never goes below minStartPos; acrossPos is updated only when it
			// is clamped.
			if (position < md.model.minStartPos) {
				position = md.model.minStartPos;
				md.model.acrossPos = position;
			}
			
			md.model.setActualAcrossPosition(position);	
			
			if (!md.getPositioning(0) & !this.md.newJobStarted){
				System.out.println("sts_Mctlpositioning pos_done, now set new Text in AxisEngraver!");
				md.model.wantAPosition = true;
				md.model.setNewPos();
				boolean idle = md.model.isIdle();
				if (idle) md.model.stopABar();
				md.model.enableStartButton(true);
			}
			md.model.setAxValues();
		} else if (md.evo.machineType != 16 & axis == 2){
			md.focusPosBak = md.focusPos;
			md.focusPos = position;
			md.log.writeLog("STS_MCTLPOSITION: focusPos=" + md.focusPos);
			md.focusCal = flgs[3];		
			// With calBoth, once the focus axis reports done and OK, the across axis is moved
			// next.
			if (md.requestToCalEngraver && md.mProps.calBoth && pos_done && flgs[4]) {
				md.requestToCalEngraver = false;
				md.model.acrossPosBak = md.model.acrossPos;
				md.setToWait(md);
				md.model.wantAPosition = true;
				md.sendInfo(171, "AX=0");
				md.actualAxis = 0;
				md.model.setAxEnable(false);
				md.model.setMBEnable(true);
			}
		}
		if (md.xapl != null)
			md.xapl.tryToLoadPlate();
	}// end doMctlPositon

	public void initProgressBar(MotorDialog md) {
		Jobs.Job j = (Jobs.Job) md.model.jobs.elementAt(md.getRunId());		
		// Only before any progress is recorded and when the run job exists; jpos restarts at 0.
		if (md.mmdone <= 0 && j!=null) {
			md.jpos = 0;
			try {				
				md.log.writeLog("DigestServerInfo.checkMessage():initProgressBar: md.mStatus="
						+ md.translateStatus(md
								.model.getMStatus())
						+ " Focus is=" + j.focus
						+ " Plate is :" + j.getPlateName() + " Jobsize=" + j.jobsize
						+" runID=" + md.getRunId());
				md.model.startABar(md.evo.blang.getText(568));
			} catch (ArrayIndexOutOfBoundsException e) {
				md.log.writeLog("DigestServerInfo.checkMessage(): mctlstart of an unknown Job !");
			}
		}
	}

}// end class
