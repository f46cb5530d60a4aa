/*
 * Replays responses that handlers would otherwise receive. A caller picks an action with
 * startAction, and a repeating timer counts ticks while that action is set and md.askingForFreeXPS
 * is false. After the delay, endOfAction builds a success or error reply for that action and
 * passes it to md.pvH or md.eeh through gotInfo. The field what is shared by the caller, the timer
 * thread and the handlers; it is read and written under the object lock and reset to -1 before
 * each reply is delivered. Ending RUNJOB in crystal mode also starts a thread that drives a
 * progress bar.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.aplevt;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class SimulateCrystal {
	/**
	 * Action codes passed to startAction. Each one also indexes errorMap, so any new code must
	 * stay below that array's length of 12.
	 */
	public static final int PHLOAD=0;
	public static final int LOADCRYSTAL=1;
	public static final int UNLOADCRYSTAL=2;
	public static final int PHUNLOADCDI=3;
	public static final int PHLOADUV=4;

	public static final int PHLOADTOWASHER=5;
	public static final int RUNJOB=6;
	public static final int LOADSEMI=7;
	public static final int UNLOADSEMI=8;
	public static final int RESETFINGER=9;

	MotorDialog md;
	Timer timer;
	boolean simulatePHLoadFail=false;
	/**
	 * Current action code, or -1 when idle; the timer counts only while it is 0 or more.
	 */
	private int what=-1;
	int time=3;
	int tick=500;     //check after a tick
	/**
	 * Ticks an action lasts: 3*1000/500 = 6 ticks of 500 ms, about 3 s. It is computed once at
	 * construction, so changing time or tick later has no effect.
	 */
	int delay=time*1000/tick;
	String errF=null;
	/**
	 * A true flag at an action's index makes that action reply with an error instead of success.
	 */
	boolean[] errorMap;

	public SimulateCrystal(MotorDialog md){
		this.md=md;
		// Defaults are set first so the file read next only overrides them; when the read returns
		// null, every flag stays false.
		setErrors();
		timer=new Timer();
		errF=md.evo.Home+File.separator+"crystalAutoError.txt";
		Vector raw=Utils.readTextFile(errF,"UTF-8",true);
		if(raw!=null) loadErrors(raw);
		TimerTask task=new TimerTask(){
			int count=0;
			@Override
			public void run(){
				// Idle ticks and ticks while md.askingForFreeXPS is set do not count, so a pending
				// action is paused, not cancelled.
				if(!isActive()) return;
				count++;
				System.out.println("SimulateCrystal active, count="+count);
				// On the sixth counted tick the action completes, and count restarts at zero for
				// the next action.
				if(count>=delay) {
					count=0;
					endOfAction();
				}
			}
		};
		// First run after one tick, then every tick after that, on the Timer's own thread.
		timer.schedule(task,tick,tick);
	}

	/**
	 * Only records the action; its reply comes from the timer after delay ticks. Passing -1
	 * cancels any pending action.
	 */
	public void startAction(int w) {
		setActive(w);
		System.out.println(">>>>>>>>>>>>>>>>>>>SimulateCrystal start Action "+w);			
	}

	/**
	 * Runs on the timer thread but may also be called directly. An unknown code, including -1,
	 * does nothing.
	 */
	public synchronized void endOfAction() {
		if(what==PHLOAD) doPHLoadAction();
		else if(what==LOADCRYSTAL) doLoadPlateAction();
		else if(what==UNLOADCRYSTAL) doUnLoadPlateAction();
		else if(what==PHUNLOADCDI) doPHUnLoadAction();
		else if(what==PHLOADUV) doPHLoadUVAction();
		else if(what==PHLOADTOWASHER) doPHLoadToWasher();
		else if(what==RUNJOB) doJobDone();
		else if(what==LOADSEMI) doLoadPlateSemiAction();
		else if(what==UNLOADSEMI) doUnLoadPlateSemiAction();
		else if (what==RESETFINGER) doResetFingerAction();
	}

	/**
	 * In crystal mode this clears the action and starts the progress thread; otherwise it only
	 * clears md.semiAutoInProgress.
	 */
	private void doJobDone(){
		if (md.model.isCrystal) {
			startAction(-1);
			startJobProgressSimulation();
		}else{
			setActive(-1);
			md.semiAutoInProgress=false;
		}
		md.model.setHawkUIDisplay();
	}
	
	/**
	 * Like the other PH handlers, this clears the action first so the timer stops, then sends one
	 * status line under STS_UVS_XPS to md.pvH. The success line's event number differs per action:
	 * load 1, unload 2, UV 3, washer 4.
	 */
	private void doPHLoadUVAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[PHLOADUV]){
			v.addElement(" 370 errStr=PH%20PlateLost errId=-1002");
		}else v.addElement(" 380 type=PH info=PLATESTATE event=3");
		ReadObject obj=new ReadObject(null, UVS_Commands.STS_UVS_XPS, v, false, md);
		md.pvH.gotInfo(obj);
	}
	
	private void doPHUnLoadAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[PHUNLOADCDI]){
			v.addElement(" 370 errStr=PH%20PlateLost errId=-1004");
		}else v.addElement(" 380 type=PH info=PLATESTATE event=2");
		ReadObject obj=new ReadObject(null, UVS_Commands.STS_UVS_XPS, v, false, md);
		md.pvH.gotInfo(obj);
	}

	private void doPHLoadAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[PHLOAD]){
			v.addElement(" 370 errStr=PH%20PlateLost errId=-1002");
		}else v.addElement(" 380 type=PH info=PLATESTATE event=1");
		ReadObject obj=new ReadObject(null, UVS_Commands.STS_UVS_XPS, v, false, md);
		md.pvH.gotInfo(obj);
	}
	
	private void doPHLoadToWasher() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[PHLOADTOWASHER]){
			v.addElement(" 370 errStr=PH%20PlateLost errId=-1002");
		}else v.addElement(" 380 type=PH info=PLATESTATE event=4");
		ReadObject obj=new ReadObject(null, UVS_Commands.STS_UVS_XPS, v, false, md);
		md.pvH.gotInfo(obj);
	}

	/**
	 * Crystal replies go to md.eeh as STS_MEVENT with md.capl's event id. The semi-auto variants
	 * below differ only in action code and in taking the id from md.sapl.
	 */
	public void doLoadPlateAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[LOADCRYSTAL]){ 
			int state=0;
			// Puts the action code in the upper 16 bits and the result in the lower bits. For
			// example, a code of 2 with result 1 gives 2*65536+1 = 131073.
			state+=aplevt.APLX_LOADCRYSTAL*65536;
			state+=aplevt.APL_EVT_CRYSTAL_ERROR;
			v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
		}else { 
			int state=0;
			state+=aplevt.APLX_LOADCRYSTAL*65536;
			state+=aplevt.APL_EVT_SUCCESS;
			v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
		}
		ReadObject obj=new ReadObject(null, Gravd_Commands.STS_MEVENT, v, false, md);
		md.eeh.gotInfo(obj);
		
	}

	public void doUnLoadPlateAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[UNLOADCRYSTAL]){ 
			int state=0;
			state+=aplevt.APLX_UNLOADCRYSTAL*65536;
			state+=aplevt.APL_EVT_CRYSTAL_ERROR;
			v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
		}else { 
			int state=0;
			state+=aplevt.APLX_UNLOADCRYSTAL*65536;
			state+=aplevt.APL_EVT_SUCCESS;
			v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
		}
		ReadObject obj=new ReadObject(null, Gravd_Commands.STS_MEVENT, v, false, md);
		md.eeh.gotInfo(obj);
		
	}

	public void doLoadPlateSemiAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[LOADSEMI]){ 
			int state=0;
			state+=aplevt.APLX_LOAD*65536;
			state+=aplevt.APL_EVT_CRYSTAL_ERROR;
			v.addElement("type=MISC info="+state+" event="+md.sapl.eventId);
		}else { 
			int state=0;
			state+=aplevt.APLX_LOAD*65536;
			state+=aplevt.APL_EVT_SUCCESS;
			v.addElement("type=MISC info="+state+" event="+md.sapl.eventId);
		}
		ReadObject obj=new ReadObject(null, Gravd_Commands.STS_MEVENT, v, false, md);
		md.eeh.gotInfo(obj);
		
	}	
	
	/**
	 * Same pattern as the crystal replies, using APLX_INIT and md.capl's event id.
	 */
	public void doResetFingerAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[RESETFINGER]){
			int state=0;
			state+=aplevt.APLX_INIT*65536;
			state+=aplevt.APL_EVT_CRYSTAL_ERROR;
			v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
		}else { 
			int state=0;
			state+=aplevt.APLX_INIT*65536;
			state+=aplevt.APL_EVT_SUCCESS;
				try {
					v.addElement("type=MISC info="+state+" event="+md.capl.eventId);
				} catch (Exception e2) {}
		}
		ReadObject obj=new ReadObject(null, Gravd_Commands.STS_MEVENT, v, false, md);
		md.eeh.gotInfo(obj);
		
	}	
	

	public void doUnLoadPlateSemiAction() {
		setActive(-1);
		Vector v=new Vector();
		if(errorMap[UNLOADSEMI]){ 
			int state=0;
			state+=aplevt.APLX_UNLOAD*65536;
			state+=aplevt.APL_EVT_CRYSTAL_ERROR;
			v.addElement("type=MISC info="+state+" event="+md.sapl.eventId);
		}else { 
			int state=0;
			state+=aplevt.APLX_UNLOAD*65536;
			state+=aplevt.APL_EVT_SUCCESS;
			v.addElement("type=MISC info="+state+" event="+md.sapl.eventId);
		}
		ReadObject obj=new ReadObject(null, Gravd_Commands.STS_MEVENT, v, false, md);
		md.eeh.gotInfo(obj);
		
	}	

	

	public synchronized boolean isActive() {
		if(what>=0&&!md.askingForFreeXPS) return true; 
		else return false;
	}

	public synchronized void setActive(int w) {
		this.what=w;
	}

	private void setErrors() {
		errorMap=new boolean[12];
		errorMap[PHLOAD]=false;
		errorMap[LOADCRYSTAL]=false;
		errorMap[UNLOADCRYSTAL]=false;
		errorMap[PHUNLOADCDI]=false;
		errorMap[PHLOADUV]=false;
		errorMap[LOADSEMI]=false;
		errorMap[UNLOADSEMI]=false;
		errorMap[PHLOADTOWASHER]=false;
		errorMap[RESETFINGER]=false;
	}

	/**
	 * Each line is split on '=', and lines with fewer than two parts are skipped. A key matching
	 * one of the action names below, ignoring case, sets that flag from Converter.checkState of
	 * the value; other keys are ignored.
	 */
	private void loadErrors(Vector raw) {
		for(int n=0;n<raw.size();n++){
			String line=(String) raw.elementAt(n);
			if(line==null)continue;
			String[] v=Utils.getSeparatedValuesS(line,'=');
			if(v==null||v.length<2)continue;
			String key=v[0];String val=v[1];
			if(key.equalsIgnoreCase("PHLOAD")) errorMap[PHLOAD]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("LOADCRYSTAL")) errorMap[LOADCRYSTAL]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("UNLOADCRYSTAL")) errorMap[UNLOADCRYSTAL]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("PHUNLOADCDI")) errorMap[PHUNLOADCDI]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("PHLOADUV")) errorMap[PHLOADUV]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("PHLOADTOWASHER")) errorMap[PHLOADTOWASHER]=Converter.checkState(val);
			else if(key.equalsIgnoreCase("RESETFINGER")) errorMap[RESETFINGER]=Converter.checkState(val);
		}
	}
	
	/**
	 * Sets the status back to 0 and reports the job as finished through md.dsi with false.
	 */
	private void exitEngravingSimulation() {
		md.model.setMStatus(0);
		md.dsi.jobIsDone(md, false);
		md.model.setHawkUIDisplay();
	}

	/**
	 * Runs on its own thread so the timer thread returns at once. The loop takes ten steps, x =
	 * 0,2,...,18, setting md.jpos to 0,100,...,900 with a 2 s pause each, so about 20 s pass
	 * before exitEngravingSimulation.
	 */
	private void startJobProgressSimulation() {
		Thread worker=new Thread(){
			public void run(){
				md.model.setMStatus(1);
				md.model.setHawkUIDisplay();
				md.ui.getExposeUi().expose.getRunUi().progress.setIndeterminate(false);		
				int length=20;
				int step=2;
				md.model.dau=length;
				md.model.startABar("Simulate Engraving");
				int x=0;
				while(x<length){
					md.jpos=x*5*10;
					md.dsi.doUpdateProgressBar(md);
					try {
						// An interrupt only cuts the current pause short; the loop carries on.
						Thread.sleep(2000);
					} catch (InterruptedException e) {}
					x=x+step;
				}
				exitEngravingSimulation();
			}
		};
		worker.start();
	}
}
