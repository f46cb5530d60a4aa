package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Motor.AcDcTicker;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MicroCellFocusJob;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.StepRotation;
import com.dorviza.dfs.grapholas.Motor.StepTest;
import java.net.URLEncoder;

/**
 * Handles incoming status and event messages from the device, together with the
 * related popup and focus-error helpers.
 */
public class DigestServerInfo extends ReceiveEvents {

	Jobs.Job save_j = null;
	MotorDialog md;

    @Override
	public void gotSTS_MODINFO(Object[] o, boolean broad) {
		int state = -600;
		int modId=-1;
		
		if (o[0] != null)
			modId = (Integer) o[0];
		if (o[1] != null) {
			state = (Integer) o[1];
			int[]params = new int[4];
			// When o[1] is present, o must hold at least six entries. A missing param stays -1.
			for (int ip=0;ip<params.length;ip++) {
				params[ip] = -1;
				if (o[2+ip] != null)
					params[ip] = (int) (Integer) o[2+ip];
				System.out.println("STS_MODINFO raw params["+ip+"]="+params[ip]);
			}
			System.out.println("STS_MODINFO modId="+modId+" state="+state+" p[0]="+params[0]);
			// The first matching module wins. The plate loader is checked before servo module 1,
			// so their order matters if ids coincide. Info codes are passed negated, so state -5
			// arrives as 5.
			if (md.plateLoader & modId==md.pl_modId) {
				if (md.askforSlot) {
					// One-shot: only the next message after a slot request fills the drawer and
					// cassette numbers. Later messages go to checkInfoCode.
					md.askforSlot = false;
					md.drawerUp= params[0];
					md.cassNr = params[0];
					md.unloaded = (md.cassNr > 0);					
				} else
					md.mOh.checkInfoCode(md, -state);
			} else if (modId == 1) {
				checkServoInfo(-state, params);
				md.drumLock.setVisible(md.model.getCanDoDrumLock());
			} else if (modId == md.virtual_modId) {
				// The first vacuum status after a switch only clears the flag. It is not applied
				// as the vacuum state.
				if (md.model.switchingVacuum)
					md.model.switchingVacuum = false;
				else {
					md.log.writeLog("gotSTS_MODINFO() Vacuum state="+state);
					md.model.setVacuumState(state);
				}
			} else if (md.xapl != null && modId == md.mOh.modId) {
				System.out.println("STS_MODINFO: xapl state="+state+" be_query="+md.mOh.be_query);
				md.xapl.checkXAplInfoCode(-state, params,false);
			} else if (md.mOh.cover &&  modId == md.mOh.cover_modId) {
				md.mOh.checkCoverInfoCode(md, -state, params);				
			} else if (md.sapl != null && modId == md.sapl.modId) {
				md.sapl.checkSemiInfoCode(md, -state, params);
			} else if (md.capl != null && modId == md.capl.modId) {
				md.capl.checkSemiInfoCode(md, -state, params);
			} else if (md.mOh.cantilever && modId == md.mOh.canti_modId) {
				if (md.mOh.c_askforErrorCode)
					md.mOh.checkErrorCode(md, params[1], params[3], broad);
				else
					md.mOh.checkCantiInfoCode(md, -state, broad);
			} else if (md.mOh.hasUV && modId == md.mOh.uv_modId) {
				System.out.println("STS_MODINFO: uv state="+state);
				md.mOh.checkUVInfoCode(md, -state, params);
			} else if (md.mOh.hasCamera && modId == md.mOh.cam_modId) {
				System.out.println("STS_MODINFO: camera state="+state+" params[0]="+params[0]+" params[1]="+params[1]);
				md.mOh.checkCameraInfoCode(md, -state, params[0]);
			} else if (modId == md.mOh.uscan_modId) {
				System.out.println("STS_MODINFO: uscan ="+state+" params[0]="+params[0]+" params[1]="+params[1]);
				if (state < 0) {
					String[] txt = new String[2];
					txt[0] = md.evo.blang.getMessage(552);
					md.Alarm(txt, 0, null);
				}
				else {
					// Bit 0x0200 of params[1] asks for calibration and bit 0x0001 disables the
					// uscan. uscanDisabled is stored before doUa0Popup runs, and that method
					// checks it, so 0x0201 shows no popup. A missing param stays -1, which sets
					// every bit: it disables the uscan and shows no popup.
					boolean needCalibrate = (params[1] & 0x0200) > 0;
					md.mOh.uscanDisabled = (params[1] & 1)  > 0;
					if (needCalibrate)
						doUa0Popup(0);
				}
			}
		}
	}

    @Override
	public void gotSTS_MEVENT(Object[] o, boolean broad) {
		System.out.println("gotSTS_MEVENT()");
		// A missing type stays empty and matches no branch.
		String type = "";
		int event, info;
		
		// The DLRG buttons are enabled again on every event type, before the type is checked.
		if (md.isDLRG()) {
			if (md.td != null) {
				md.dlrg_SwitchTurned = false;
				md.td.enableButtons();
			}
		}
		if (o[0] != null) {		
			type = (String) o[0];
		}
		if (type.equalsIgnoreCase("laser")) {
			md.sendInfo(187, "");
			md.sendInfo(168, null);
		} else if (type.equalsIgnoreCase("VAC")) {
			info = -1;
			if (o[2] != null) {
				info = (Integer) o[2];
			}
			System.out.println("STS_MEvent vac="+info);
			md.model.vacuumState = info;		
			md.model.setVacuumState(info);
		} else if (type.equalsIgnoreCase("DRUM")) {
			event = -1;
			boolean vis = true;
			int drumId=-1;
			if (o[1] != null)
				event = (Integer) o[1];
			if (o[2] != null)
				drumId = (Integer) o[2];
			System.out.println("STS_MEvent DRUM drumId="+drumId+" event="+event);
			// Negative or missing events are ignored, including the menu refresh and pack.
			if (event >= 0) { // 0/1 = Detach/Attach
				switch (event) {
					case 1:
						md.evo.drumId = drumId;
						// Stays set while the drum combo and menu items are changed from code. It
						// is cleared again before case 1 ends.
						md.ignoreEvents = true;
						md.model.cm[0].setSelectedIndex(md.evo.drumId); // drum combo
						if (md.rmi != null)
							md.rmi[md.evo.drumId].setSelected(true);
						md.setDrumComboVisibility();
						DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
						md.ui.setPressureVisibility(de);
						boolean xapldrumchange = false;
						if (md.xapl != null)
							xapldrumchange = md.xapl.wrongDrumDetected;
						// The uscan popup needs no xapl wrong-drum state, a uscan module
						// (uscan_modId >= 0) and a drum type with bit 4 clear.
						if (!xapldrumchange && vis && md.mOh.uscan_modId >= 0 &&
								(de.getDrumType() & 4) == 0)
							doUa0Popup(0);
						else 	if (xapldrumchange) {
							String wert = " MODID="+(md.mOh.modId)+" CMD="+122;
							md.xapl.lastCommand = 122;
							md.sendInfo(189, wert);
						}
						// A job start that waited for a drum selection runs now, once.
						if (md.listener.isStartWhenDrumWasSelected()) {
							md.listener.setStartWhenDrumWasSelected(false);
							md.listener.startAJob();
						}
						md.ignoreEvents = false;
						break;
					case 0:
						md.evo.drumId = -1;
						md.setDrumComboVisibility();
						break;
					default: 
						break;
				}
				md.menuEnable(true);
				md.pack();
			}
		} else if (type.equalsIgnoreCase("FOCUS-OFFSET")) {
			info = 0;
			if (o[2] != null)
				info = (Integer) o[2];		
			System.out.println("STS_MEvent FOCUS-OFFSET  info="+info);
			// A missing offset defaults to 0 and is also shown as a focus error.
			if (info <= 0)
				doFocusError();
			else {
				md.sendInfo(118, " ");
			}
		} else if (type.equalsIgnoreCase("SHUTTER")) {
			// nothing to do
		} else if (type.equalsIgnoreCase("DEPTH")) {
			md.sendInfo(185, "");		
		} else {
			if (type.equalsIgnoreCase("REZERO")) {
				// Non-Crystal machines finish init on every rezero. Crystal machines act only
				// during initial calibration, and with capl present machineInitDone is not called
				// here.
				if (!md.model.isCrystal) {
					md.machineInitDone();
					md.log.writeLog("MEvent machineInitDone()");
				} else {
					if (md.initialCalibrationInprogress) {
						md.initialCalibrationInprogress = false;
						if (md.capl != null) {
							md.resetCAPL();
							md.moveToHomePos();							
						} else {
						md.moveToHomePos();
						md.machineInitDone();
						}
					}
				}
			} else if (type.equalsIgnoreCase("MISC")) {
				event = -1; info = 600;
				if (o[1] != null) {
					event = (Integer) o[1];
				}
				if (o[2] != null) {
					info = (Integer) o[2];
				}
				// A failing event-name lookup must not stop the dispatch below.
				try {
					System.out.println("STS_MEVENT: type="+type+" event="+event+" ("+translateEventId(event)+") info="+info+" 0x"+Integer.toHexString(Math.abs(info)));
				} catch (Exception e) {}
				if (md.plateLoader && event == md.pl_eventId) { 
					System.out.println("STS_MEVENT: type="+type+" event="+event+" info="+info);
					// Here info is passed as received, not negated as in gotSTS_MODINFO.
					if (md.spl != null && md.blocked)
						md.mOh.checkInfoCode(md, info);
				} else if (md.xapl != null && event == md.mOh.eventId) {
					System.out.println("STS_MEVENT: xapl type="+type+" event="+event+" info="+info);
					md.xapl.checkXAplInfoCode(info, null,true);
				} else if (md.mOh.cantilever && event == md.mOh.canti_eventId) {
					System.out.println("STS_MEVENT: type="+type+" event="+event+" info="+info);
					md.mOh.checkCantiInfoCode(md, info, broad);
				} else if (md.mOh.cover && event == md.mOh.cover_eventId) {
					System.out.println("STS_MEVENT: type="+type+" event="+event+" info="+info);
					md.mOh.checkCoverCode(md, info, broad);				
				} else if (md.sapl != null && event == md.sapl.eventId) {
					System.out.println("STS_MEVENT: (sapl) type="+type+" event="+event+" info="+info);
					md.sapl.checkSemiEventCode(md, info, broad);
				} else if (md.capl != null && event == md.capl.eventId) {
					System.out.println("STS_MEVENT: (capl) type="+type+" event="+event+" info="+info);
					md.capl.checkSemiEventCode(md, info, broad);
				} else if (md.mOh.hasUV && event == md.mOh.uv_eventId) {
					System.out.println("STS_MEVENT: UV type="+type+" event="+event+" info="+info);
					md.mOh.checkUVEventCode(md, info);
				} else if (md.mOh.hasCamera && event == md.mOh.cam_eventId) {
					System.out.println("STS_MEVENT: camera info="+info);
					md.mOh.checkCameraEventCode(md, info);
				} else if (event == md.mOh.uscan_eventId) {
					System.out.println("STS_MEVENT: uscan info="+info);
					md.mOh.checkUscanEventCode(md, info);
				}
			} 
		}
	}
	
	/**
	 * Mode 1 puts message 553 first. Unused array slots stay null.
	 */
	public void doUa0Popup(int mode) {
		if (md.mOh.uscanDisabled)
			return;
		String[] text = new String[5];
		int idx=0;
		boolean okk;
		if (mode == 1)
			text[idx++] = md.evo.blang.getMessage(553);
		text[idx++] = md.evo.blang.getMessage(491);
		okk = md.Alarm(text, 2,null);
		if (okk) {
			md.model.startUa0Bar();
			md.mOh.uscanBusy = true;
			md.evo.noDefaultSleeveError = false;
			String wert = " MODID="+(md.mOh.uscan_modId)+" CMD=1";
			md.sendInfo(189, wert);
			md.menuEnable(true);
			md.setValues();
		} else {
			text = new String[2];
			DrumEntry dr = md.evo.ps.getSleeveElement();
			if (dr != null) {
				text[0] = md.evo.blang.getMessage(759);		
				md.Alarm(text, 1,null);			
				String sleeveName = dr.getName();
		        // If encoding fails, the raw sleeve name is used.
		        try { sleeveName = URLEncoder.encode(sleeveName,"UTF-8");} catch (Exception e){}
		        md.model.switchToNewDrum(sleeveName);
			} else {
				text[0] = md.evo.blang.getMessage(760);		
				md.Alarm(text, 0,null);			
				// Marks that neither the measurement nor a default sleeve is available. A later
				// accept clears it.
				md.evo.noDefaultSleeveError = true;
			}
		}
	}
	
	public void doFocusError() {
		String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(451)+" "+md.focus_offset;
		txt[1] = md.evo.blang.getMessage(172);
		md.Alarm(txt, 0,null);
	}
	
    @Override
	public void gotSTS_ID(Object[] o, boolean broad) {
		String id = null;
		if (o[0] != null) {
			id = (String) o[0];
		}
		Jobs.Job j = md.model.jobs.elementAt(id);
		boolean newJob = false;
		// An unknown id gets a new job. Only new jobs are announced with sendInfo 107 below.
		if (j == null) {
			j = md.model.jobs.getNewJob();
			j.Id = id;
			System.out.println("DigestServerInfo.sts_id a new job-id came up(" + id +
			"), new Jobn entry created.");
			newJob = true;
		}
		if (o[1] != null) {
			j.qpos = (Integer) o[1];
		}
		// never true: the status sent with the id is not taken over
		if (o[2] != null & false) {
			j.status = Jobs.translateQidToStatus((String) o[2]);
		}
		// Only non-broadcast ids are claimed, and the first pending request in this order wins.
		// The doSearch, doPower, doZero, doUA0 and doQuality flags are not cleared here. The
		// *WasSend flags are cleared, so each of those claims one id only.
		if (md.getDoSearch() && ! broad) {
			md.focusId = id;
			// The pending URL moves onto the job and is cleared, so the next id cannot take it.
			j.u = md.model.jobs.newURL;
			md.model.jobs.newURL = null;
			md.log.writeLog("Focussearch with id=" + md.focusId + " was added to queue");
		} else if (md.doPower && ! broad) {
			md.powerId = id;
			j.u = md.model.jobs.newURL;
			md.model.jobs.newURL = null;
			md.log.writeLog("Power measurement with id=" + md.powerId + " was added to queue");
		} else if (md.doZero && ! broad) {
			md.zeroId = id;
			md.log.writeLog("Zero-search with id=" + md.zeroId + " was added to queue");
		} else if (md.doUA0 && ! broad) {
			md.uaoId = id;
			md.log.writeLog("Uao-search with id=" + md.uaoId + " was added to queue");
		} else if (md.doQuality && ! broad) {
			md.qualityId = id;
			md.log.writeLog("Quality-search with id=" + md.qualityId + " was added to queue");
		} else if (md.testJobWasSend && ! broad) {
			md.stepTestId = id;
			md.testJobWasSend=false;
			md.log.writeLog("Steptest added id="+md.stepTestId);
		} else if (md.fineJobWasSend && ! broad) {
			md.fineSearchId = id;
			md.fineJobWasSend=false;
			md.log.writeLog("Fine Focus-search added id="+md.fineSearchId);
		} else if (md.rotJobWasSend && ! broad) {
			md.stepRotId = id;
			md.rotJobWasSend=false;
			md.log.writeLog("StepRotation added id="+md.stepRotId);
		}	 
		md.model.jobs.addElement(j);
		if (newJob) {
			md.model.refreshJobInfo(id);
			md.model.updateQueue();
			md.model.setJobEnable(true);
			md.sendInfo(107, id);
		}
		if (md.debug)
			md.qd.updateStateMachine();
	}

    @Override
	public void gotSTS_ADDPLATE(Object[] o, boolean broad) {
		if (md.addRemovePlate) {
			md.addRemovePlate = false;
			md.setPlateWasAdded(true);
		}
		// Broadcast changes come from another client, so the plate list is flagged as changed
		// externally.
		if (broad)
			md.externalPlateListChange = true;
		System.out.println("a plate was added to the cdi's plate-list!");
		if (! md.suppressToAskForPlateList)
			md.sendInfo(115, " ");
	}

    @Override
	public void gotSTS_RMPLATE(Object[] o, boolean broad) {
		if (broad)
			md.externalPlateListChange = true;
		md.sendInfo(115, " ");		
	}

    @Override
	public void gotSTS_ADCVALUES(Object[] o) {
		// o[0] and o[1] must both be Doubles here.
		md.vakuum = (Double) o[0];
		md.powerDisplay = (Double) o[1];
		if (md.evo.machineType != 16)  {
			if (! md.ACDCVALUES) {
				// With serialEBOX set, ACDCVALUES stays false. Every later message then comes back
				// here and calls startTicker again, while adc is still created only once.
				md.ACDCVALUES = true & !(md.serialEBOX);
				if (md.adc == null)
					md.adc = new AcDcTicker(md);
				startTicker(md);
			} else {
				md.model.updateVacuum(md.vakuum);
			}
		}
	}

    @Override
	public void gotSTS_HOLD(String hold_id) {
		Jobs.Job j = md.model.jobs.elementAt(hold_id);
		// Removing the step-test parent job is what starts the pending step job.
		if (hold_id.equals(md.removeId)) {
			md.removeId = null;
			if (md.removingStepParentJob) {
				md.removingStepParentJob = false;
				StepTest.sendJob(md, md.stepJobFile);			
			}
		}
		if (j != null) {
			int id = md.model.jobs.indexOf(j);
			md.model.jobs.removeElementAt(id);
			md.model.updateQueue();
			if (md.model.uta != null) {
				md.model.uta.update();
			}
			md.ui.getExposeUi().repaint();
		}
		md.menuEnable(true);
	}

    @Override
	public void gotSTS_READY(String ready_id, int o_cmd) {
		String qid = "ready";
	    md.log.writeLog("STS_Ready :Received id =" + ready_id + " md.focusId=" + md.focusId);
	    // Job entry stays disabled if the early return below is taken. It is only enabled again
	    // near the end of this method.
	    md.model.setJobEnable(false);
	
	    Jobs.Job j = md.model.jobs.elementAt(ready_id);
	    // A ready id that is not in the job list falls back to save_j once. save_j is put back
	    // into the list and then cleared, so a second unknown id returns early.
	    if (j == null && save_j != null) {
	    System.out.println("Retry: Job j = null ! Set to save_j !");
	    j = save_j;
	    j.qid = qid;
	    save_j = null;
	    md.model.jobs.addElement(j);
	    }
	    // Unknown ids are dropped here, before any queue update.
	    if (j == null) {
	    return;
	    }
	    if (ready_id.equals(md.focusId)) {
	    j.qid = qid;
	    j.thickness = md.mdef.focus_plateT;
	    if (md.fMode != 2) {
	    	j.setPlateName(md.plate_name);
	        j.plate_type = md.f_plate_type;
	        DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
	        j.setDrum_Name(de.getName());
	        md.model.jobs.setElementAt(j, ready_id);
	    } else {
	    	j.file = "FocusSearch";
	        md.model.jobs.setElementAt(j, ready_id);
	    }
	    md.log.writeLog("My Focussearch with id=" + md.focusId + " got ready !");
	    md.sendInfo(102, " ID="+md.focusId);
	    if (md.model.isCrystal && md.model.requestToStartFS) {
	    	md.ui.switchToCard(0);
	    }
	    if (md.model.isCrystal)
	    	md.model.focus_model.setEnable();
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.powerId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Power measurement with id=" + md.powerId + " got ready !");
	    md.sendInfo(102, " ID="+md.powerId);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.zeroId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job zero with id=" + ready_id + " got ready !");
	    System.out.println("Sts_ready: zero : md.yOffset="+md.yOffset+" md.mdef.shiftOffset="+md.mdef.shiftOffset);
	    // The y offset is sent again only when it differs from the configured shift.
	    if (md.yOffset != md.mdef.shiftOffset)
	    md.sendInfo(118, " YOFFSET="+(md.mdef.shiftOffset));
	    md.sendInfo(102, " ID="+md.zeroId);
	    md.sendInfo(194, ready_id);
	    md.sendInfo(173, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.uaoId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job uao with id=" + ready_id + " got ready !");
	    md.sendInfo(102, " ID="+md.uaoId);
	    md.sendInfo(194, ready_id);
	    md.sendInfo(173, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.qualityId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job quality with id=" + ready_id + " got ready !");
	    md.sendInfo(102, " ID="+md.qualityId);
	    md.sendInfo(194, ready_id);
	    md.sendInfo(173, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.stepTestId)) {
	    	StepTest.removeLocalJob(md);
	    } else if (ready_id.equals(md.stepRotId)) {
	    	StepRotation.removeLocalJob(md);
	    	md.sendInfo(102, " ID="+md.stepRotId);
	    } else if (ready_id.equals(md.fineSearchId)) {
	    	MicroCellFocusJob.removeLocalJob(md);
	    }

	    // Command 104 only refreshes the displays. Any other command marks the job status -1 and
	    // asks for a start.
	    if (o_cmd == 104) {
	    md.model.setMStatus(0);
	    md.model.setDisplays();
	    md.model.setMBValues();
	    md.menuEnable(true);
	    if (md.model.toTopAfterRetry)
	    	md.sendInfo(102, " ID="+j.Id);
	    } else {
	    	j.qid = qid;
	    	j.status = -1;
	    	md.model.jobs.setElementAt(j, ready_id);	
	    	md.sendInfo(194, ready_id);
	    	// The flag is only used below when more than one job is queued and xapl exists.
	    	// Otherwise it stays set for a later ready message.
	    	md.mOh.requestToStartAfterSTSReady = true;
	    	md.sendInfo(173, ready_id);
	    }
	    md.isLoading = false;
	    md.model.refreshJobInfo(ready_id);
	    md.model.updateQueue();
	    // The menu item stays disabled while request 124 is sent.
	    md.mi1_8.setEnabled(false);
	    md.sendInfo(124, "");
	    md.mi1_8.setEnabled(true);
	    md.model.setJobEnable(true);
	    if (md.model.jobs.size() > 1) {
	    md.model.setMBValues();
	    md.menuEnable(true);
	    if (md.xapl != null && md.mOh.requestToStartAfterSTSReady) {
	    	md.mOh.requestToStartAfterSTSReady = false;
	    	md.xapl.tryStart();
	    }	
	    } else {
	    md.menuEnable(true);
	    }
	    md.model.jjp.clearProgressInfo();
	}
}
