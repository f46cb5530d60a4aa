package com.dorviza.dfs.grapholas.Motor.Com;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

// Status-message handlers that react to the motor controller's start, stop,
// progress, positioning, interlock, axis information and job-done messages.
public class DigestServerInfo extends ReceiveEvents {

	boolean jobOK = false;

	public boolean portInputRequest = false;

	MotorDialog md;

	@Override
	public void gotSTS_MCTLSTART() {

		System.out.println("STS_MCTLSTART received !");
		md.model.setMStatus(1);
		md.model.setDisplays();
		md.model.beginnProgress();
		boolean specialJob = md.getRunId().equals(md.focusId) || md.getRunId().equals(md.powerId);
		Jobs.Job j = md.model.jobs.elementAt(md.getRunId());
		String jobname = "";
		if (j != null)
			jobname = Converter.getBaseName(j.file);
		if (!specialJob) {
			md.startSaver(jobname, md.jobDauer);
			md.startSaverTimer();
		}

	}

	@Override
	public void gotSTS_RUNACK(Object[] o) {
		md.vorspin = false;
		md.model.startrequested = false;
		md.model.setDisplays();

		md.mOh.uvexposeTime = 1;
		md.mOh.uvTriggerPos = 0;
		md.mOh.progressState = 0;
		md.mOh.uvCounter = 0;
		md.mOh.uv_homing = false;
		String runID = md.getRunId();
		boolean special = false;
		try {
			special = (runID.equals(md.focusId) || runID.equals(md.powerId));
		} catch (Exception ex) {
		}

		// A missing job time (o[8]) aborts a normal job: sends 163, stops the bar and skips the
		// start. Focus and power jobs get a fixed 30 seconds instead.
		if (o[8] != null && !special) {
			md.model.dau = (Integer) o[8];
			md.jobDauer = md.model.dau;
			md.log.writeLog("DigestServerInfo().gotSTS_RUNACK() job will engrave for " + md.model.dau + " seconds.");
		} else {
			if (!special) {
				String[] txt = new String[] { "RUNACK Calculated job-time is invalid:", "Aborting .." };
				md.Alarm(txt, 0, null);
				md.log.writeLog("RUNACK Calculated job-time is invalid");

				md.sendInfo(163, null);
				md.model.stopABar();

				return;
			} else {
				md.model.dau = 30;
				md.model.setRealJobTime(md.model.dau);
			}
		}

		String focus_state = ((String) o[0]).toLowerCase();
		String aPos = (String) o[7];

		if (aPos == null)
			aPos = "";
		aPos = aPos.toLowerCase();

		boolean uvOK = true;
		boolean semiA = false;
		if (md.sapl != null)
			semiA = md.sapl.isCrystal;
		System.out.println(
				"DigestServerInfo md.mOh.hasUV=" + md.mOh.hasUV + " o[9]=" + o[9] + " sapl.semiAuto=" + semiA + " hasRLanUV=" + md.mOh.hasRLanUV);

		boolean specialJob = md.getRunId().equals(md.focusId) || md.getRunId().equals(md.powerId);
		if (o[9] != null && !specialJob) {
			int flg = (Integer) o[9];
			// Controller flag bits: 1 UV system enabled, 2 plate has UV data, 4 UV-BE system
			// enabled, 8 plate has UV-BE data. For example, flg=5 gives both systems enabled and
			// no plate data.
			boolean uvSystemEnabled = (flg & 1) > 0;
			boolean plateHasUVData = (flg & 2) > 0;
			boolean uvBESystemEnabled = (flg & 4) > 0;
			boolean plateHasUVBEData = (flg & 8) > 0;
			boolean hawk = md.mOh.hasRLanUV;

			// With hasRLanUV the controller flags are overridden. Enablement comes from
			// CrystalAutomatic, and plate data is true only for workflow 6. front and back are
			// only logged.
			if (hawk) {
				uvSystemEnabled = md.CrystalAutomatic;
				uvBESystemEnabled = md.CrystalAutomatic;

				Jobs.Job j = md.model.jobs.elementAt(md.getRunId());
				boolean front = j.pe.uvm4_e > 0 && j.pe.uvm4_t > 0 && j.pe.uvm4_n > 0;
				boolean back = j.pe.uvb_e > 0 && j.pe.uvb_t > 0;
				plateHasUVData = (j.selectedWorkflow == 6);
				plateHasUVBEData = (j.selectedWorkflow == 6);
				System.out.println("RunAck: front=" + front + " back=" + back + " j.selectedWorkflow=" + j.selectedWorkflow);
			}

			boolean wasCancel = false;
			System.out.println("RunAck: hawk=" + hawk + " hasUV=" + md.mOh.hasUV + " plateHasUVData=" + plateHasUVData + " uvSystemEnabled="
					+ uvSystemEnabled);
			System.out.println("RunAck: hasAskedUVFront=" + md.mOh.hasAskedUVFront + " md.automatic=" + md.automatic);
			// Without a UV unit, a UV job is cancelled only when refuseUVDisbaledUVJobs is set.
			// Otherwise it runs without UV.
			if (!md.mOh.hasUV && !hawk) {
				if (!md.mOh.hasRLanUV) {
					if ((plateHasUVData || plateHasUVBEData) && md.mProps.refuseUVDisbaledUVJobs) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(793);
						md.Alarm(txt, 0, null);
						uvOK = false;
						md.log.writeLog("This Job is UV enabled, but the cdi has no uv unit, cancel now!");

						md.sendInfo(163, null);
						wasCancel = true;

					}

					md.mOh.hasAskedUVBack = md.mOh.hasAskedUVFront = false;
				}
			}

			else {
				if (plateHasUVData && !uvSystemEnabled && !md.mOh.hasAskedUVFront) {

					String[] bu = new String[2];
					bu[0] = md.evo.blang.getText(18);
					bu[1] = md.evo.blang.getText(289);
					if (!md.automatic) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(514);
						boolean okk = false;
						// If refusal is configured, the alarm offers no choice and the job is
						// always cancelled.
						if (!md.mProps.refuseUVDisbaledUVJobs) {
							txt[1] = md.evo.blang.getMessage(59);
							okk = md.Alarm(txt, 2, bu);
						} else {
							okk = md.Alarm(txt, 0, null);
							okk = false;
						}

						if (!okk) {
							uvOK = false;
							md.sendInfo(163, null);

							wasCancel = true;

						}

					}
				}

				System.out.println("DigestServerInfo plateHasUVBEData=" + plateHasUVBEData + " uvBESystemEnabled=" + uvBESystemEnabled
						+ " wasCancel=" + wasCancel);
				// Skipped when the front check already cancelled, so 163 is not sent twice.
				if (plateHasUVBEData && !uvBESystemEnabled && !wasCancel && !md.mOh.hasAskedUVBack) {

					String[] bu = new String[2];
					bu[0] = md.evo.blang.getText(18);
					bu[1] = md.evo.blang.getText(289);

					if (!md.automatic && !md.CrystalAutomatic) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(574);
						txt[1] = md.evo.blang.getMessage(59);
						boolean okk = md.Alarm(txt, 2, bu);
						md.log.writeLog("Manual Mode, This Job is UV enabled, but the UV system is turned off.");
						if (!okk) {
							uvOK = false;
							md.sendInfo(163, null);
						}
					}

				}
			}
		}
		boolean b;
		// A UV cancellation stops the start here. No continue is sent and no axis check runs.
		if (uvOK == true) {
			// Other machine types need focus "ok" (or search with ignoreLBatFocus, or a power
			// run), a known across position and status 5.
			if (md.evo.machineType != 16) {
				b = (focus_state.startsWith("ok") || ((md.getDoSearch()) & md.mProps.ignoreLBatFocus) || md.doPower) &&
						!aPos.startsWith("unknown") && md.model.getMStatus() == 5;
			} else {
				// On machine type 16, a focus state starting with "off" passes without the
				// position and status checks.
				b = focus_state.startsWith("off") || ((focus_state.startsWith("of") ||
						((md.getDoSearch()) & md.mProps.ignoreLBatFocus) ||
						md.doPower) && !aPos.startsWith("unknown") && md.model.getMStatus() == 5);
			}

			if (b) {
				if (o[3] != null) {
					md.wfocusPos = md.focusPos = (double) ((Double) o[3]).doubleValue();
					md.log.writeLog("STS_RUNACK: Working focus=" + md.wfocusPos);
				}
				if (o[1] != null)
					md.model.setActualAcrossPosition((double) ((Double) o[1]).doubleValue());
				md.model.setAxValues();
				md.log.writeLog(
						"Files loaded, axis's are OK, Continue the start phase. newJobStarted=" + md.newJobStarted + " requestToStop="
								+ md.requestToStop);

				// A stop pressed while files were loading cancels the start and returns the dialog
				// to idle with controls enabled.
				if (md.newJobStarted && !md.requestToStop) {
					md.job_startpos = md.model.acrossPos;

					md.setStopFocusPos(-1.0);
					md.model.wantFPosition = true;

					md.log.writeLog("hasUV=" + md.mOh.hasUV + " uv_FrontEnabled=" + md.mdef.uv_FrontEnabled);

					// With front UV enabled, the continue is deferred. uv_query and doCont are set
					// and the UV module is queried first. Otherwise 162 continues at once.
					if (md.mOh.hasUV && md.mdef.uv_FrontEnabled) {
						String wert = " MODID=" + md.mOh.uv_modId + " CMD=" + 0;
						md.mOh.uv_query = true;
						md.mOh.doCont = true;
						md.log.writeLog("Now send CMD_MODCMD");
						md.sendInfo(189, wert);
					} else {
						md.log.writeLog("Now send cmd_cont");
						md.sendInfo(162, null);
						md.sp.doCont();
					}
				} else {
					md.log.writeLog("do not start, stop has been pressed meanwhile !");
					md.model.setMStatus(2);
					md.model.setDisplays();

					md.exit = -1;
					md.stopID = 1;
					md.setToNormal(md);

					md.model.setAxEnable(true);
					md.model.setJobEnable(true);
					md.model.enableStartButton(md.interlock == 0);
				}
				// Cleared in both branches, so a repeated RUNACK does not start the job again.
				md.newJobStarted = false;
			} else {
				md.log.writeLog("Files loaded, axis's not OK, can not Continue the start phase:");
				md.log.writeLog(
						"Reason's: focus_state=" + focus_state + " aPos=" + aPos + " md.mStatus=" + md.model.getMStatus());
				String[] info = new String[3];
				info[0] = md.evo.blang.getMessage(92);

				DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
				boolean cl = false;
				if (de != null)
					cl = de.isClamp();

				// Only the first failing reason is reported, checked in this order: focus, across
				// position, status. A clamp drum adds a line to the focus message.
				if (!focus_state.startsWith("ok")) {
					info[1] = md.evo.blang.getMessage(93);
					if (cl)
						info[2] = md.evo.blang.getMessage(282);
				} else if (aPos.startsWith("unknown"))
					info[1] = md.evo.blang.getMessage(94);
				else if (md.model.getMStatus() != 5)
					info[1] = md.evo.blang.getMessage(95);
				md.Alarm(info, 0, null);

				md.sendInfo(163, null);

			}

		}
		if (md.debug)
			md.qd.updateStateMachine();
	}

	@Override
	public void gotSTS_MCTLSTOP(Object[] o) {

		// Stops are handled only in status 1 or 5. Any other stop message is ignored.
		if (md.model.getMStatus() != 1 && md.model.getMStatus() != 5) {
			md.log.writeLog("gotSTS_MCTLSTOP ignored status=" + md.model.getMStatus());
			return;
		}

		md.vorspin = false;

		if (o[0] != null)
			md.actualTrack = ((Integer) o[0]).intValue();

		md.not_yet = false;
		// Status changes to 2 only for a requested cancel or pause.
		if (md.model.hawkCancelRequested || md.model.hawkPauseRequested)
			md.model.setMStatus(2);
		md.model.setDisplays();

		double xstopPos = 0;
		if (o[1] != null)
			xstopPos = ((Double) o[1]).doubleValue();
		if (o[3] != null) {
			md.focusPos = ((Double) o[3]).doubleValue();
			md.setStopFocusPos(md.focusPos);
		}

		Jobs.Job j = md.model.jobs.elementAt(md.getRunId());
		// Jobs with status 21 to 23 skip the reset. gotSTS_JOBDONE sets 23, so a stop after
		// completion is not processed again.
		if (j != null && (j.status < 21 || j.status > 23)) {

			// Without a track count, progress is the distance from the start position. Otherwise
			// it is adv times tracks, e.g. 0.05 × 200 = 10 mm. A NullPointerException leaves it 0.
			if (md.actualTrack <= 0) {
				md.mmdone = Math.abs(xstopPos - md.job_startpos);
				System.out.println("Mctl_stop: actualTrack =" + md.actualTrack + " mmdone=xstopPos-job_startpos=" + md.mmdone + " mm Jobsize="
						+ j.jobsize);
			} else
				try {
					md.mmdone = j.adv * md.actualTrack;
				} catch (NullPointerException ex) {
					md.mmdone = 0;
				}

			md.model.hawkPauseRequested = false;
			doUpdateProgressBar(md);
			if (md.model.isCrystal)
				md.model.endImagingProgress();

			System.out.println("MCTLSTOP: exitcode =" + md.exit + " runId=" + md.getRunId() + " focusId=" + md.focusId + " powerId=" + md.powerId
					+ " mStatus=" + md.translateMStatus(md.model.getMStatus()));

			md.setToNormal(md);
			md.sendInfo(164, null);

			md.model.wantFPosition = true;
			md.model.wantAPosition = true;
			md.model.setNewPos();
			md.model.setAxEnable(true);
			md.model.setJobEnable(true);
			md.model.setMBEnable(true);
		}
	}

	@Override
	public void gotSTS_IPROGRESS(Object[] o) {
		digestAnalog(o, md, null);
		// Analog values are always taken. Axis values are taken only while status is 1.
		if (md.model.getMStatus() != 1) {
			return;
		}
		digestAxis(o, md, true);

	}

	@Override
	public void gotSTS_MPROGRESS(Object[] o) {
		digestAnalog(o, md, null);
		digestAxis(o, md, false);
	}

	@Override
	public void gotSTS_APROGRESS(Object[] o) {
		digestAnalog(o, md, null);
		digestAxis(o, md, false);
		// The bar is not updated while a pause or cancel is pending.
		md.mmdone = Math.abs(md.model.acrossPos - md.job_startpos);

		if (md.model.getMStatus() == 1 && !md.model.hawkPauseRequested && !md.model.hawkCancelRequested) {
			doUpdateProgressBar(md);
		}
	}

	@Override
	public void gotSTS_MCTLPOSITION(Object[] o) {
		// A message with a missing or mistyped field is dropped without effect.
		try {
			int pos_ax = ((Integer) o[0]).intValue();

			boolean pos_done = ((Integer) o[2]).intValue() == 1;

			double ax_position = ((Double) o[1]).doubleValue();

			md.setPositioning(!pos_done, pos_ax);
			int flags = ((Integer) o[3]).intValue();
			doMctlPosition(md, ax_position, flags, pos_ax, pos_done);
		} catch (Exception ex) {
		}
	}

	@Override
	public void gotSTS_MCTLSTATE(Object[] o) {
		int stopId = -1;
		md.wait = false;

		if (o[0] != null)
			stopId = (Integer) o[0];

		// -1 means no interlock mask was reported. Later steps test for it.
		int ilmask = -1;

		System.out.println("Mctlstate: start: interlock o[2]=" + o[2]);
		// The first comma-separated value is the interlock mask. It is also copied into il[0].
		if (o[2] != null) {
			Utils u = new Utils(null);
			String[] stmp = u.getSeparatedValuesS((String) o[2], ',');
			if (stmp.length > 0) {
				md.il = new int[md.ilsz];
				for (int n = 0; n < md.ilsz; n++) {
					if (n == 0)
						ilmask = Converter.getInt(stmp[0], 0);
					md.il[n] = Converter.getInt(stmp[n], 0);
				}
			}

			System.out.println("Mctlstate: il o[2]=0x" + Integer.toHexString(ilmask));

			// When port input was requested, the mask is shown, the handler waits one second,
			// sends 168 and returns. Stop handling and display updates are skipped.
			if ((portInputRequest & (ilmask != -1) & (md.td != null))) {
				md.td.showIdx(ilmask);
				md.td.setEnable(true);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

				md.sendInfo(168, null);
				return;
			}

		}
		int esmask = -1;
		// Unlike il, es[0] stays 0. The first value goes only into esmask.
		if (o[3] != null) {
			Utils u = new Utils(null);
			String[] stmp = u.getSeparatedValuesS((String) o[3], ',');
			if (stmp.length > 0) {
				md.es = new int[md.essz];
				for (int n = 0; n < md.essz; n++) {
					if (n == 0)
						esmask = Converter.getInt(stmp[0], 0);
					else
						md.es[n] = Converter.getInt(stmp[n], 0);
				}
			}

		}

		System.out.println("Mctlstate: ----> es o[3]=" + o[3]);

		md.log.writeLog(
				"DigestServerInfo.checkMessage(): MCTLSTATE: stopid=" + stopId + " interlock=:" + Integer.toHexString(ilmask) + " startMask="
						+ Integer.toHexString(md.startMask) + " limitswitch=" + Integer.toHexString(esmask) + " md.limitMask=0x"
						+ Integer.toHexString(md.limitMask));
		boolean isUvInterlock = false;
		int modid = 0;
		// The interlock counts as UV when the module id matches the UV module.
		if (o[4] != null) {
			modid = ((Integer) o[4]).intValue();
			isUvInterlock = (modid == md.mOh.uv_modId);
		}

		// A negative stopId means this is only the reply to a get interlock or limit query. Only a
		// stop reply triggers stop handling and the automation log entry.
		if (stopId < 0) {

			if (ilmask != -1)
				md.interlock = handleStateReply(md, ilmask);
			if (esmask != -1)
				md.limit = handleEsReply(md, esmask);

			System.out.println(
					"MCTLSTATE just getil or getes reply: md.interlock=0x" + Integer.toHexString(md.interlock) + " md.limit=" + Integer
							.toHexString(md.limit));

		} else {
			handleStopId(md, stopId, ilmask, esmask, isUvInterlock);
			System.out.println(
					"MCTLSTATE stop reply: md.interlock=0x" + Integer.toHexString(md.interlock) + " esmask=0x" + Integer.toHexString(esmask));

			CrystalAutomationLogEntry le = new CrystalAutomationLogEntry("CDI", "Exposing was stopped");
			le.setIlm("0x" + Integer.toHexString(md.interlock));
			le.setEsm("0x" + Integer.toHexString(esmask));
			md.evo.autoLog(le);

		}

		if (o[4] != null) {
			System.out.println("MCTLSTATE modul interlock modid=" + modid);
			md.mOh.checkModulInterlock(md, modid);
		}

		System.out.println("MCTLSTATE ilmask=0x" + Integer.toHexString(ilmask) + " stopId=" + stopId + " md.interlock=0x" + Integer
				.toHexString(md.interlock));
		// The interlock display is refreshed only if at least one mask was reported.
		if (ilmask != -1 | esmask != -1) {

			handleInterlockDisplay(md, stopId);
		}

		md.log.writeLog("MCTLSTATE md.limit=" + Integer.toHexString(md.limit));

		md.model.setDisplays();

		if (md.master) {
			md.model.setMBValues();
			md.menuEnable(true);
		}

	}

	@Override
	public void gotSTS_POSDONE() {

		// Axis 2 is queried only when machine type is not 16. gotSTS_AXISINFO likewise ignores
		// axis 2 for that type.
		md.sendInfo(165, "AX=0");
		if (md.evo.machineType != 16)
			md.sendInfo(165, "AX=2");
		md.model.setMBEnable(true);
	}

	@Override
	public void gotSTS_AXISINFO(Object[] o) {
		int ai_ax = ((Integer) o[0]).intValue();

		double max_w = ((Double) o[5]).doubleValue();
		double ai_ref = ((Double) o[1]).doubleValue();
		double ai_res = ((Double) o[6]).doubleValue();

		boolean ai_cal = ((Integer) o[2]).intValue() == 1;
		boolean ai_virt = ((Integer) o[3]).intValue() == 1;
		int ai_mctl_active = ((Integer) o[4]).intValue();

		if (ai_ax == 0) {
			md.model.setMinMaxAcrossAxis(max_w);
			md.acrossCal = ai_cal;
			md.acrossIsVirt = ai_virt;
			md.acrossVirtPos = ai_ref;
			md.log.writeLog("sts_axisinfo: acrossCal:" + md.acrossCal + " acrossIsVirt=" + md.acrossIsVirt);
			md.mOh.engrAxisRes = ai_res;
			// Recalibration is needed unless both axes are calibrated. focusCal keeps its last
			// value until axis 2 info arrives.
			md.cdiNeedsRecalibrate = !(md.acrossCal && md.focusCal);
			md.startingApp = false;
		} else if (md.evo.machineType != 16 & ai_ax == 2) {
			md.maxFocus = max_w;
			md.focusRes = ai_res;
			md.focusCal = ai_cal;
		}
	}

	@Override
	public void gotSTS_JOBDONE(String doneID) {
		md.setToNormal(md);

		md.setSaverToDone();
		md.model.setMStatus(4);

		Jobs.Job j = md.model.jobs.elementAt(doneID);

		// Status 23 marks the job done. It also makes a following MCTLSTOP skip its reset.
		j.status = 23;

		md.model.jobs.setElementAt(j, doneID);
		md.model.updateQueue();
		jobOK = true;
		md.model.setMemorizedJob(j);
		jobIsDone(md, false);
		md.log.writeLog("At: STS_JOBDONE, this job was stopped " + md.stop_amount + " times !");
		CrystalAutomationLogEntry lo = new CrystalAutomationLogEntry("CDI", "Exposing (Imaging) on CDI was stopped", null, null, null, null,
				j.Id, null);
		md.evo.autoLog(lo);

		md.ignoreFailed = false;
	}

}
