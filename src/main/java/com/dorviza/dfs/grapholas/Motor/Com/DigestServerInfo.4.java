package com.dorviza.dfs.grapholas.Motor.Com;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Motor.Co2Control;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.StepTest;
import com.dorviza.dfs.grapholas.Tools.Converter;
import java.util.Vector;

/*
 * Handles incoming machine status messages: global parameters, machine information,
 * laser masks and interlocks, port bits, job removal and position restarts.
 */
public class DigestServerInfo extends ReceiveEvents
{
	/**
	 * Every handler dereferences md without a null check, so it must be set before the first
	 * message arrives.
	 */
	MotorDialog md;
	
	/**
	 * Applies the global parameter reply in a fixed order: offsets, drum, beam count, autofocus
	 * result, beam check, then returns the dialog to normal.
	 */
	@Override
	public void gotSTS_GLOBAL_PAR(Object[] ret)
	{
		int n, lockC;
		double foc;
		String txt[];
		
		System.out.println("gotSTS_GLOBAL_PAR md.autoFocusActive="+md.autoFocusActive+" focoff="+ret[0]);
		// A focus offset from the machine is taken only outside autofocus; during autofocus the
		// offset comes from ret[8] further down.
		if (ret[0] != null & !md.autoFocusActive)
		{
			md.focus_offset = ((Double)ret[0]).doubleValue();
			md.mdef.focOffset = md.focus_offset;
		}
		
		lockC = 0;
		if (ret[14] != null)
		{
			lockC = ((Integer)ret[14]).intValue();
			md.lockCircumference = lockC > 0;
		}
		
		if (ret[21] != null) // act defocus offset
		{
			md.model.actDefocus = ((Double)ret[21]).doubleValue();
			int sel = md.model.getDefocusIndex(md.model.actDefocus);
			boolean st = md.model.isChanging;
			// The combo selection is made with isChanging set, and the previous value is restored
			// afterwards, so an outer caller keeps its own state.
			md.model.isChanging = true;
			md.model.cm[1].setSelectedIndex(sel);
			md.model.isChanging = st;
		}
		if (ret[18] != null) // powertab warning
		{
			int w = ((Integer)ret[18]).intValue();
			md.powerTabWarning = w > 0;
		}
		
		if (md.powerTabWarning & !md.ptwDone)
		{
			md.ptwDone = true;
			md.powerTabWarning = false;
			txt = new String[2];
			txt[0] = md.evo.blang.getMessage(729);
			txt[1] = md.evo.blang.getMessage(730);
			md.Alarm(txt,0,null);
		}
		
		// Reset on every message, so a reply without ret[16] leaves no drum selected and skips the
		// pressure update.
		md.evo.drumId = -1;
		if (ret[16] != null) // printer drum id
		{
			md.evo.drumId = ((Integer)ret[16]).intValue();
		}
		md.log.writeLog("STS_Global_par md.evo.drumId="+md.evo.drumId);
		// ignoreEvents is forced on for the whole drum block and forced off at the end, whatever
		// it was before; the inner save and restore only returns it to true.
		md.ignoreEvents = true;
		if (md.evo.drumId >= 0)
		{
			boolean st = md.ignoreEvents;
			md.ignoreEvents = true;
			md.model.cm[0].setSelectedIndex(md.evo.drumId);
			md.ignoreEvents = st;
		}
		md.setDrumComboVisibility();
		if (md.evo.drumId >= 0)
		{
			DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
			md.ui.setPressureVisibility(de);
		}
		md.ignoreEvents = false;
		if (ret[1] != null)
		md.maxPower = ((Double)ret[1]).doubleValue();
		if (ret[2] != null)
		md.port_inputs = ((Integer)ret[2]).intValue();
		if (ret[3] != null)
		md.port_outputs = ((Integer)ret[3]).intValue();
		
		if (ret[1] != null)
		md.maxLaserPower = ((Double)ret[1]).doubleValue();
		if (ret[4] != null)
		{
			double tmc = ((Double)ret[4]).doubleValue();
			if (tmc > 0)
			{
				md.mdef.focUmfang = tmc;
				if (md.changeCirc)
				{
					md.sendInfo(132," MODE=list-drum");
					md.changeCirc = false;
				}
			}
		}
		
		if (ret[5] != null)
		{
			md.yOffset = ((Double)ret[5]).doubleValue();
			System.out.println("sts_global : yOffset="+md.yOffset);
		}
		
		if (md.mdef.show_offset)
		md.model.setStatusBar();
		
		// Effective beams are the total minus reload, weave and jitter, each subtracted only when
		// it is above -1. For example total 8, reload 1, weave 0 and jitter -1 give 7. Without
		// ret[6] the count starts from the current beamNo and myb stays 0.
		int bms = md.beamNo;
		int myb = 0;
		if (ret[6] != null)
		{
			myb = ((Integer)ret[6]).intValue();
			bms = myb;
			md.log.writeLog("DigestServerInfo() sts_global beams="+bms);
		}
		int rel = -1;
		if (ret[9] != null)
		{
			rel = ((Integer)ret[9]).intValue();
			if (rel > -1)
			bms -= rel;
		}
		int weave = -1;
		if (ret[10] != null)
		{
			weave = ((Integer)ret[10]).intValue();
			if (weave > -1)
			bms -= weave;
		}
		int jitter = -1;
		if (ret[11] != null)
		{
			jitter = ((Integer)ret[11]).intValue();
			if (jitter > -1)
			bms -= jitter;
		}
		md.log.writeLog("DigestServerInfo() sts_global eff.beams="+bms+" reload="+rel+" weave="+weave+" jitter="+jitter);
		
		// Displays are refreshed only when the effective beam count actually changes.
		if (md.beamNo != bms)
		{
			md.beamNo = bms;
			md.model.setDisplays();
		}
		
		if (ret[15] != null)
		{
			int defcon = ((Integer)ret[15]).intValue();
			defcon = 0;
			if (defcon > 0)
			{
				Vector<String> v = new Vector<String>();
				v.addElement(md.evo.blang.getMessage(423));
				boolean circOnly = (defcon & 4) > 0;
				boolean focusOnly = (defcon & 2) > 0;
				boolean backup = (defcon & 1) > 0;
				if (circOnly) v.addElement(md.evo.blang.getMessage(457));
				if (focusOnly) v.addElement(md.evo.blang.getMessage(456));
				if (backup) v.addElement(md.evo.blang.getMessage(424));
				String [] t1 = new String[v.size()];
				v.copyInto(t1);
				md.Alarm(t1,0,null);
			}
		}
		
		if (ret[8] != null & md.autoFocusActive)
		{
			foc = ((Double)ret[8]).doubleValue();
			txt = new String[3];
			
			// A negative result ends autofocus with an alarm. Zero re-sends the request after a 2
			// s pause on this thread, while trycount is 1 or 2; on the third zero it stops
			// resending, and autoFocusActive stays set.
			if (foc < 0.0)
			{
				txt[0] = md.evo.blang.getMessage(276);
				md.Alarm(txt,0,null);
				md.autoFocusActive = false;
				md.trycount = 0;
			}
			else if (foc == 0)
			{
				md.trycount++;
				if (md.autoFocusActive & md.trycount < 3)
				{
					try {Thread.sleep(2000);}catch (InterruptedException ex){}
					md.sendInfo(118," ");
				}
			}
			else
			{
				// The offset is the measured focus minus the drum diameter and two plate
				// thicknesses. For example foc 103.5, umfang 314.159 and plate_t 1.14 give 103.5 -
				// 100 - 2.28 = 1.22.
				md.focus_offset = foc - md.umfang/Math.PI - 2*md.plate_t;
				// Without a sleeve, a change of at least af_offset_warning raises a warning that
				// shows old and new values; otherwise the new value is only reported.
				if (!md.evo.enableSleeve & Math.abs(md.mdef.focOffset-md.focus_offset) >= md.mProps.af_offset_warning)
				{
					txt[0] = md.evo.blang.getMessage(277);
					txt[1] = md.evo.blang.getMessage(278);
					txt[2] = md.formatValueWithUnit(md.mdef.focOffset)+" -> "+md.formatValueWithUnit(md.focus_offset);
					
					md.Alarm(txt,0,null);
				}
				else
				{
					txt[0] = md.evo.blang.getMessage(279);
					txt[1] = md.formatValueWithUnit(md.focus_offset);
					
					md.Alarm(txt,1,null);
				}
				md.mdef.focOffset = md.focus_offset;
				md.autoFocusActive = false;
			}
		}
		
		boolean ok = true;
		boolean okp = true;
		double [] bal = null;
		if (ret[12] != null) // compare beam balance
		{
			String bl = ret[12].toString();
			md.log.writeLog("DigestServerInfo() sts_global balance="+bl);
			bal = com.dorviza.dfs.grapholas.Tools.Converter.getValuesFromString(ret[12].toString());
			if (md.bs != null && (md.bs.balance != null & bal != null))
			{
				for (n=0;n<md.bs.balance.length;n++)
				{
					try
					{
						// A reply with fewer values than requested throws here, and that counts as
						// a balance mismatch.
						if (md.bs.balance[n] != bal[n]) {ok = false; break;}
					}
					catch (Exception e)
					{e.printStackTrace(); ok = false;}
				}
			}
		}
		else
		{
			if (md.bs != null && md.bs.balance != null) ok = false;
			// An empty string stands in so that the diagnostic lines below can call toString on
			// it.
			ret[12] = new String("");
		}
		if (ret[13] != null) // compare beam phase
		{
			md.log.writeLog("DigestServerInfo() sts_global phase="+ret[13].toString());
			bal = com.dorviza.dfs.grapholas.Tools.Converter.getValuesFromString(ret[13].toString());
			if (md.bs != null && (md.bs.phase != null & bal != null))
			{
				for (n=0;n<md.bs.phase.length;n++)
				{
					if (md.bs.phase[n] != bal[n]) {okp = false; break;}
				}
			}
		}
		else
		{
			if (md.bs != null && md.bs.phase != null) okp = false;
			// Same placeholder as for the balance, used by the "p=" diagnostic line.
			ret[13] = new String("");
		}
		
		if (md.bs != null)
		{
			// Fifty slots are more than the at most fifteen entries written below, the null
			// terminator included.
			txt = new String[50];
			int idx=0;
			String SPhase;
			
			if (md.bs.adv_beams != md.beamNo)
			txt[idx++] = "Number of beams ("+md.beamNo+") could not be selected !";
			if (md.bs.beam != myb)
			txt[idx++] = "Total number of beams ("+myb+") could not be selected !";
			if (md.bs.reload != rel)
			txt[idx++] = "Reload parameter was not set "+md.bs.reload;
			if (md.bs.weave != weave)
			txt[idx++] = "Weave parameter was not set "+md.bs.weave;
			if (md.bs.jitter != jitter)
			txt[idx++] = "Jitter parameter was not set "+md.bs.jitter;
			if (!ok)
			txt[idx++] = "Balance setting failed.";
			if (!okp)
			txt[idx++] = "Phase setting failed.";
			
			if (idx > 0)
			{
				txt[idx++] = "Beam could not be selected.";
				txt[idx++] = "Got b="+md.beamNo+" t="+myb+" r="+rel+" w="+weave+" j="+jitter;
				txt[idx++] = "b="+ret[12].toString();
				txt[idx++] = "p="+ret[13].toString();
				txt[idx++] = "Tried b="+md.bs.adv_beams+" t="+md.bs.beam+" r="+md.bs.reload+" w="+md.bs.weave+" j="+md.bs.jitter;
				SPhase = com.dorviza.dfs.grapholas.Tools.Converter.getValuesAsString(md.bs.balance);
				txt[idx++] = "b="+SPhase;
				SPhase = com.dorviza.dfs.grapholas.Tools.Converter.getValuesAsString(md.bs.phase);
				txt[idx++] = "p="+SPhase;
				// The null ends the logging loop below and marks where the alarm text stops.
				txt[idx++] = null;
				md.Alarm(txt,1,null);
				for (int qx=0;qx<txt.length&&(txt[qx]!=null);qx++)
				md.log.writeLog(txt[qx]);
			}
		}
		
		// The requested beam settings are compared only once; clearing bs stops the next global
		// reply from repeating the check.
		md.bs = null;
		md.interlock = 0;
		md.limit = 0;
		md.sendInfo(168,null);
		md.menuEnable(true);
		md.model.initialising = false;
		md.setToNormal(md);
	}
	
	@Override
	public void gotSTS_MACHINF(Object[] ret)
	{
		String ver;
		
		if (ret[0] != null)
		md.evo.machineType = ((Integer)ret[0]).intValue();
		else
		md.evo.machineType = 0;
		
		// Test mode forces machine type 17, as a positive laser_modus does below.
		if (md.testCO2) md.evo.machineType = 17;
		md.log.writeLog("STS_MACHINF : md.machineType="+md.evo.machineType);
		
		if (ret[1] != null)
		{
			ver = (String)ret[1];
			md.serialEBOX = ver.startsWith("0");
		}
		else md.serialEBOX = false;
		
		if (ret[2] != null)
		((Integer)ret[2]).intValue();
		
		if (ret[3] != null)
		md.numberOfLasers = ((Integer)ret[3]).intValue();
		else md.numberOfLasers = 1;
		md.log.writeLog("STS_MACHINF : md.numberOfLasers="+md.numberOfLasers);
		
		if (!md.isDLRG())
		{
			// Sized numberOfLasers+1 so that gotSTS_LASER can store indexes 0 to numberOfLasers.
			md.m_interlocks = new int[md.numberOfLasers+1];
			md.cur_interlocks = new int[md.numberOfLasers+1];
		}
		
		if (ret[4] != null)
		{
			md.showVacuum = ((Boolean)ret[4]).booleanValue();
			md.model.updateVacuum(md.vakuum);
		}
		else md.showVacuum = true;
		
		if (md.testSemiPlateLoader) md.plateLoader = true;
		else if (ret[5] != null)
		{
			md.plateLoader = ((Boolean)ret[5]).booleanValue();
			md.log.writeLog("STS_MACHINF plateLoader="+md.plateLoader);
		}
		
		if (ret[6] != null)
		((Integer)ret[6]).intValue();
		
		if (ret[8] != null)
		{
		}
		
		if (ret[9] != null)
		{
			md.laser_modus = ((Integer)ret[9]).intValue();
			if (md.laser_modus > 0)	md.evo.machineType = 17;
		}
		else md.laser_modus = 0;
		md.log.writeLog("STS_MACHINF : laser_modus="+md.laser_modus);
		
		if (md.testCO2) md.laser_modus = 1;
		if (md.evo.isCo2Machine() & !md.co2showing)
		{
			md.co2 = new Co2Control(md);
			md.co2.setEnable(false);
			md.menuEnable(true);
		}
		
		if (ret[10] != null)
		{
			md.model.setMinMaxAcrossAxis(((Double)ret[10]).doubleValue());
			md.log.writeLog("STS_MACHINF got : MAXACROSS ="+md.maxAcross);
		}
		
		// The value is multiplied by pi, so 200 becomes about 628.3.
		if (ret[12] != null)
		md.maxCirc = ((Double)ret[12]).doubleValue()*Math.PI;
		md.log.writeLog("STS_MACHINF MAXCIRC ="+md.maxCirc);
		
		if (ret[13] != null)
		{
			try{md.autofocus = Converter.checkState(((Integer)ret[13]).toString());}
			catch (Exception e){md.autofocus = false;}
		}
		if (ret[14] != null)
		{
			try{md.secuflex = Converter.checkState(((Integer)ret[14]).toString());}
			catch (Exception e){md.secuflex = false;}
		}
		
		if (ret[15] != null)
		{
			md.laserValidBitMask = ((Integer)ret[15]).intValue();
			md.log.writeLog("STS_MACHINF got : laserValidBitMask=0x"+
			Integer.toHexString(md.laserValidBitMask));
		}
		
		if (ret[17] != null)
		{
			int fl = ((Integer)ret[17]).intValue();
			// Only bits 0x4000 and 0x8000 of ret[17] are read.
			md.evo.hasSLOCK = (fl & 0x4000) > 0;
			md.evo.hasAPL_CC = (fl & 0x8000) > 0;
		}
		
		if (ret[16] != null)
		{
		}
		if (ret[18] != null) md.ilsz = ((Integer)ret[18]).intValue();
		if (ret[19] != null) md.essz = ((Integer)ret[19]).intValue();
		
		// A reply without ret[20] is taken as initialisation already finished.
		if (ret[20] != null)
		md.btnsz = ((Integer)ret[20]).intValue();
		else
		{
			md.log.writeLog("STS_MACHINF no INITBUSY variable, machineInitDone()");
			md.machineInitDone();
			md.sendInfo(192,null);
		}
		
		md.setToNormal(md);
		md.getMachineState(true);
	}
	
	/**
	 * Switches the init state only on a change. If the machine is idle, was idle before and
	 * askForMod is set, init is completed again and request 192 is sent.
	 */
	public void setInitBusy(int ib)
	{
		md.log.writeLog("INITBUSY="+ib+" initMaschine="+md.initMaschine);
		// bit 0: init busy, bit 1: rezero
		boolean ibus = (ib & 1) > 0;
		boolean iRezero = (ib & 2) > 0;
		
		boolean b = ibus | iRezero;
		if (md.initMaschine != b)
		{
			md.log.writeLog("STS_MACHINF states different...");
			if (b) {md.machineInitialising(); md.log.writeLog("STS_MACHINF machineInitialising()");}
			else
			{
				md.machineInitDone();
				md.log.writeLog("STS_MACHINF machineInitDone()");
			}
		}
		else if (!b & !md.initMaschine & md.askForMod)
		{
			md.machineInitDone();
			md.sendInfo(192,null);
		}
	}
	
	@Override
	public void gotSTS_LASERMASK(Object[] ret)
	{
		if (ret[0] != null)
		{
			int msk = ((Integer)ret[0]).intValue();
			System.out.println("sts_LASERMASK: lasermask="+msk);
			md.laserMask = msk;
			if (md.co2showing)
			{
				md.co2.setValues();
				md.co2.setEnable(true);
			}
		}
		if (ret[1] != null)
		{
			int msk = ((Integer)ret[1]).intValue();
			System.out.println("sts_LASERMASK: laser-enable-mask="+msk);
			md.laserEnableMask = msk;
			if (md.co2showing)
			{
				md.co2.setValues();
				md.co2.setEnable(true);
			}
		}
		
		md.setToNormal(md);
	}
	
	@Override
	public void gotSTS_LASER(Object[] ret)
	{
		int va, idx, cur, ms_k;
		
		va = cur = 0;
		idx = -1;
		
		if (ret[1] != null)
		va = ((Integer)ret[1]).intValue();
		
		if (ret[0] != null)
		idx = ((Integer)ret[0]).intValue();
		
		if (ret[2] != null)
		cur = ((Integer)ret[2]).intValue();
		
		ms_k = 128;
		
		// An index of -1 means no laser index was given. Interlocks are stored only on CO2 or DLRG
		// machines, or when bit 128 of systemInterlock is set.
		if (idx != -1 & (md.evo.isCo2Machine() | md.isDLRG() |
		((md.systemInterlock & ms_k) > 0)))
		{
			System.out.println("STS_LASER got idx="+idx+" val=0x"+
			Integer.toHexString(va)+" cur=0x"+Integer.toHexString(cur)+
			" md.getExtendedInterlock="+md.getExtendedInterlock+" systemInterlock="+md.systemInterlock);
			md.m_interlocks[idx] = va;
			md.cur_interlocks[idx] = cur;
			md.il_count++;
			
			// The display is refreshed once, after at least numberOfLasers reports have arrived
			// while an extended interlock query is pending.
			if (md.il_count >= md.numberOfLasers & md.getExtendedInterlock)
			{
				md.getExtendedInterlock = false;
				boolean curt = false;
				for (int n=0;n<md.numberOfLasers;n++)
				if (md.cur_interlocks[n] != 0 & (md.laserEnableMask & (1+n)) <= 0)
				{
					curt |= true;
				}
				System.out.println("STS_LASER md.systemInterlock=0x"+
				Integer.toHexString(md.systemInterlock)+" curt="+curt);
				md.model.updateInterlockDisplay();
			}
		}
	}
	
	@Override
	public void gotSTS_PORTBITS(Object[] ret)
	{
		int ob = 0;
		
		if (ret[0] != null)
		{
		}
		
		if (ret[1] != null)
		ob = ((Integer)ret[1]).intValue();
		// Output port bits reach the mirror mask only on CO2 machines; without ret[1] the mask
		// gets 0.
		if (md.evo.isCo2Machine())
		{
			doMirrorMask(md, ob);
		}
	}
	
	@Override
	public void gotSTS_INPUTS(Object[] ret)
	{
	}
	
	@Override
	public void gotSTS_JOBREMOVED(String rem_id)
	{
		// Job controls stay disabled while the queue and the ids are updated, and are re-enabled
		// at the end.
		md.model.setJobEnable(false);
		if (rem_id.equals(md.getRunId()))
		{
			md.model.setMStatus(0);
			md.resetRunId();
			if (rem_id.equals(md.focusId))
			{
				md.focusId = null;
				
			}
			
			if (rem_id.equals(md.powerId)) md.powerId = null;
			
			if (rem_id.equals(md.zeroId))
			{
				md.zeroId = null;
				
			}
			if (rem_id.equals(md.qualityId))
			{
				md.qualityId = null;
				md.mOh.camera_m_state = 0;
				md.mOh.cam_move = md.mOh.cam_rotate = md.mOh.cam_query
				= md.mOh.cam_doCalculate = md.doQuality = false;
			}
		}
		else if (rem_id.equals(md.qualityId))
		{
			md.doQuality = false;
			md.qualityId = null;
		}
		
		if (rem_id.equals(md.removeId))
		{
			md.removeId = null;
			// Removing the step parent job is followed by sending the step job file.
			if (md.removingStepParentJob)
			{
				md.removingStepParentJob = false;
				StepTest.sendJob(md, md.stepJobFile);
			}
		}
		
		md.model.setDisplays();
		md.model.removeEntry(rem_id);
		md.model.updateQueue();
		md.model.setJobEnable(true);
		
		if (md.model.isCrystal)
		{
			if (md.model.uta != null) md.model.uta.update();
			md.ui.getExposeUi().repaint();
			md.model.focus_model.setEnable();
		}
		
		md.model.setMBValues();
		md.menuEnable(true);
	}
	
	@Override
	public void gotSTS_POSRESTART(Object[] ret, boolean broad)
	{
		int type;
		String mode;
		double pos;
		
		// Broadcast restarts are ignored.
		if (broad) return;
		type = 0;
		if (ret[0] != null)
		type = ((Integer)ret[0]).intValue();
		
		mode = null;
		if (ret[1] != null)
		mode = (String)ret[1];
		
		pos = 0.0;
		if (ret[2] != null)
		pos = ((Double)ret[2]).doubleValue();
		
		// The auto home position is set only for type 0, mode "offset" in any case, a positive
		// position and a non-crystal model. A null mode simply fails the test.
		if (type == 0 && "offset".equalsIgnoreCase(mode)
		    && pos > 0 && !md.model.isCrystal)
		{
			md.mdef.setAutoHomePos(pos);
		}
	}
}
