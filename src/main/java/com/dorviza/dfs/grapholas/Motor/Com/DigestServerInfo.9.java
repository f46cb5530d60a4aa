package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.NZeroSearch;
import com.dorviza.dfs.grapholas.Motor.StepRotation;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposeUi;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import java.util.Date;

public class DigestServerInfo extends ReceiveEvents {
	Jobs.Job save_j=null;
	boolean jobOK=false;
	int cnt=0;
	MotorDialog md;
	@Override
	public void doFinalJobexit() {
		// Runs only once an exit was seen. The flags at the end are cleared for every run id,
		// including null.
		if (!md.exitSeen) return;
		if (!md.saverIsVisible) md.quitSaver();
		if (md.getRunId() != null) {
			if (md.getRunId().equals(md.focusId)){
			  focusDone();
			}
			else if (md.getRunId().equals(md.uaoId)) {
        if (jobOK) new NZeroSearch(md,2);
				md.doUA0=false;
				md.sendInfo(103,null);
				md.model.setMStatus(0);
			}
      else if (md.getRunId().equals(md.stepRotId)){
        String[] txt2=new String[2];
        txt2[0]=md.evo.blang.getText(184);
        txt2[1]="(1 - " + md.mProps.bRotateSteps + ")";
        // The default offered is the middle step, 1-based: with bRotateSteps=7, (7+1)/2 gives 4.
        int bt=(md.mProps.bRotateSteps+1) /2;
        boolean error=true,abort=false;
        // ask again until a valid step is entered or the dialog is cancelled
        while( error && !abort ) {
          Alarmbox al=new Alarmbox(md.evo,md,txt2,3,null,Integer.toString(bt),false);
          int v=bt;
          try {
            v=Converter.getInt(al.result,v);
            if (al.result != null) {
              // The entry is 1-based, so it is turned into a 0-based index here. For 7 steps,
              // entries 1..7 become 0..6, and anything else asks again.
              v--;
              if ( v >= 0 && v < md.mProps.bRotateSteps ) {
                StepRotation.after(md,v);
                error=false;
              }
              else {
                error=true;
                md.log.writeLog("Beamrotation aborted or failed no new values was saved");
              }
            }
            else
              abort=true;
          }
          catch(Exception ex) {
            // Any exception ends the loop instead of asking again, so a throwing dialog cannot
            // repeat forever.
            abort=true;
          }
        }
       // This is reached after a valid step or after cancel or abort. An out-of-range entry loops
       // back above.
       md.sendInfo(103,null);
       md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.qualityId)) {
        if ( jobOK ) {
          System.out.println("Quality Job done now move back:");
          md.mOh.camera_m_state=3;
          md.model.startABar(md.evo.blang.getText(494));
        }
        else {
          md.mOh.camera_m_state=0;
          md.doQuality=false;
          md.sendInfo(103,null);
          md.model.setMStatus(0);
        }
      }
      else if (md.getRunId().equals(md.powerId)) {
        md.doPower=false;
        md.sendInfo(103,null);
        md.model.setMStatus(0);
        md.stopID=0;
        md.model.setJobEnable(true);
        md.model.setAxEnable(true);
      }
      else if (md.getRunId().equals(md.zeroId)){
        md.doZero=false;
        md.sendInfo(103,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.stepTestId)){
        md.stepTestId=null;
        md.sendInfo(103,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.stepRotId)){
        md.stepRotId=null;
        md.sendInfo(103,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.fineSearchId)){
        md.fineSearchId=null;
        md.sendInfo(103,null);
        md.model.setMStatus(0);
      }
			else {
        if ( md.yOffset != 0 ) {
          md.sendInfo(118," YOFFSET=0.0" );
          md.yOffset=0.0;
        }
        if ( md.mOh.hasUV && md.mdef.uv_FrontEnabled ) {
          String wert=" MODID="+md.mOh.uv_modId+" CMD="+0;
          md.mOh.uv_query=true;
          md.sendInfo(189,wert);
        }
        boolean xpsAutoMode = md.capl != null && md.pconnected && md.CrystalAutomatic;
        if (md.semiAutoInProgress || xpsAutoMode) {
          // don't remove job it will be removed later in the process
        } else {
          redoRemove(md); //for redo remove
        }
			}
		}
		md.exitSeen=false;
		md.exitWarnMessageDone=false;
		md.model.setDisplays();
		md.model.setMBValues();
		md.menuEnable(true);
		md.pack();
	}
	/**
	 * Returns a value in [min,max]. It returns -1 after an out-of-range alarm, or on an exception
	 * when the dialog was confirmed. It returns -9999999 on an exception when it was not
	 * confirmed.
	 */
	private int getBestTrack(int bt,String[] txt,int min,int max) {
		Alarmbox al=new Alarmbox(md.evo,md,txt,3,null,Integer.toString(bt),false);
		int v=bt;
		try {
			v=Converter.getInt(al.result,v);
			if ( v < min || v > max) {
				v=-1;
				String t[]=new String[4];
				t[0]=md.evo.blang.getMessage(813);
				t[1]=md.evo.blang.getMessage(814) + " "+min;
				t[2]=md.evo.blang.getMessage(815) + " "+max;
				md.Alarm(t,0,null);
			}
		}
		catch(Exception ex) {
			if (!al.OK) v=-9999999;
			else
				v=-1;
		}
		return v;
	}
	public void redoRemove(MotorDialog md) {
    // With no run id there is no job to look up, so only status and UI are reset.
    if (md.getRunId()==null ) {
      md.model.setMStatus(0);
      md.model.setDisplays();
      md.menuEnable(true);
      return;
    }
		md.model.hawkCancelRequested=false;
    md.model.hawkPauseRequested=false;
		Jobs.Job j=md.model.jobs.elementAt(md.getRunId());
		boolean error=false;
		// Status 6 is the status set after a controller failure (see gotERR_MCTLFAILED). It forces
		// the retry path below, even for jobs that normally get no retry.
		if (md.model.getMStatus()==6) error=true;

		boolean jdf=false,aeJob=false,fail=false,isFocusId=false;
		if ( j != null ) {
      System.out.println("DigestServerInfo.redoremove() j.qid="+j.qid+" j.status="+j.status);
      jdf=j.jdf;
			aeJob = j.aeID;
      fail = "run-fail".equals(j.qid);
      isFocusId=(j.Id.equals(md.focusId));
		}
    boolean xpsAutoMode = md.capl != null && md.pconnected && md.CrystalAutomatic;
    boolean semiAutoMode = md.capl != null && md.semiAutoInProgress;
    System.out.println("DigestServerInfo.redoremove() semiAutoInProgress="+md.semiAutoInProgress
      +" crystalAutoInProgress="+md.crystalAutoInProgress);
    System.out.println("DigestServerInfo.redoremove() xpsAutoMode="+xpsAutoMode+" semiAutoMode="+semiAutoMode);
    // This path offers no retry: the job is finished with 103. It is never taken in XPS-auto or
    // semi-auto mode, or after an error.
    if (!xpsAutoMode && !semiAutoMode && !error && (
        md.evo.machineType==16 ||
        ( md.mProps.noRedo || jdf || aeJob || (md.xapl!=null && md.xapl.automatic))
        || md.evo.hasSec || isFocusId)) {
      System.out.println("DigestServerInfo.redoremove() 1");
			String[] text=new String[1];
			text[0]=md.evo.blang.getMessage(436);
			if ((jdf || aeJob) || (!md.automatic && md.mProps.finalBox)) md.Alarm(text,1,null);
			md.model.setMStatus(0);
			md.requestToStartANewJob=true;
			if (isFocusId) {
		    md.setDoSearch(false);
        md.model.focusSelectionPending=false;
        md.setToNormal(md);
      }
      md.sendInfo(103,null);
		}
		else {
      System.out.println("DigestServerInfo.redoremove() 2");
			String[] text=new String[2];
			// This local counter is not the cnt field. When the job failed, the failure message
			// comes before the retry question.
			int cnt=0;
      if ( fail )
        text[cnt++]= md.evo.blang.getMessage(1085);
      text[cnt++]=md.evo.blang.getMessage(135);
			String[] bu=new String[2];
			bu[0]=md.evo.blang.getText(467);
			bu[1]=md.evo.blang.getText(289);
			md.model.setMStatus(0);
			boolean al=false;
			// Only a fully manual run gets the retry prompt. In Crystal auto demo mode the retry
			// is taken without asking, and otherwise none is done.
			if ( !md.autoJobFailed && !md.automatic && !md.CrystalAutomatic && !md.semiAutoInProgress) {
        al=md.Alarm(text,2,bu);
      }
			else if ( md.CrystalAutomatic && md.mProps.autoDemoMode ) {
				al=true;
			}
			md.requestToStartANewJob=true;
			if (al) {
				// The job is taken before removeEntry so it stays reachable through save_j.
				save_j = md.model.jobs.elementAt(md.getRunId());
        System.out.println("Job to retry:"+save_j.file+" jobId="+save_j.Id);
        md.model.removeEntry(md.getRunId());
				if (md.mProps.redoJobAtTop) md.model.toTopAfterRetry=true;
				md.sendInfo(104,null); //from redo
			}
			else {
	 			if (!md.autoJobFailed) {
            md.sendInfo(103,null);
            if ( md.model.isCrystal) md.listener.setAutoOption();
        }
        else if ( fail) {
          // remove it anyway for failed jobs
          save_j = md.model.jobs.elementAt(md.getRunId());
          md.model.removeEntry(md.getRunId());
          if (md.mProps.redoJobAtTop) md.model.toTopAfterRetry=true;
          md.sendInfo(104,null); //from redo
        }
    	}
    }
    // These resets happen after every outcome, so the next job starts with a clear failure flag
    // and no run id.
    md.autoJobFailed=false;
		md.resetRunId();
		md.model.setDisplays();
		md.menuEnable(true);
		if (md.model.isCrystal) {
      HawkExposeUi ui=md.ui.getExposeUi();
      ui.repaint();
    }
    md.setValues();
	}
	private void digestAxis(Object[] o,MotorDialog md,boolean iprogress) {
		// Both sides are evaluated. A flagged progress message is swallowed once and the flag is
		// cleared.
		if (iprogress & md.ignorenexprogress) {
			System.out.println("-->digestAxis IProgress ignorenexprogress RESET!");
			md.ignorenexprogress=false;
			md.setToNormal(md);
			return;
		}
		boolean olde=false;
		int rvec=0;

		// Bit value 1 belongs to axis 0 with position o[4], and bit value 4 to axis 2 with
		// position o[6]. For example, rvec=5 means both axes are positioning.
		if (o[0]!= null) rvec=((Integer) o[0]).intValue();
		olde=md.getPositioning(0);
		// Flags are cleared before positions are read, so a stale flag drops even when no position
		// arrives.
		if ( (rvec & 1) == 0)	md.setPositioning(false,0);
		if ( (rvec & 4) == 0)	md.setPositioning(false,2);
		try {
			int jpos=0;
			if ( o[7]!=null) {
				jpos=((Integer) o[7]).intValue();
				md.jpos=jpos;
			}
		}
		catch(Exception e) {}
		Object oe=null;
		Object of=null;
		// With rvec 0 the positions in o[4] and o[6] are not read at all.
		if (rvec!=0) {
			try {
				oe=o[4];
				of=o[6];
			}
			catch (Exception e) {
				oe=null;
				of=null;
			}
		}
		if (oe!=null) {
			double ax_position=((Double) oe).doubleValue();
			md.model.setActualAcrossPosition(ax_position);
			md.setPositioning( (rvec & 1) >0, 0);
		}
		if (of!=null) {
			double af_position=((Double) of).doubleValue();
			// The previous focus position is kept before it is overwritten.
			md.focusPosBak=md.focusPos;
			md.focusPos=af_position;
			md.setPositioning( (rvec & 4) >0, 2);
		}
		// The values are refreshed while axis 0 moves and once more when its state changes.
		if ( olde != md.getPositioning(0) || md.getPositioning(0) ) md.model.setAxValues();
		if (iprogress) {
			if ( (rvec & 1) == 0)	md.setPositioning(false,0);
			if ( (rvec & 4) == 0)	md.setPositioning(false,2);
			// The axes are enabled only when neither axis 0 nor axis 2 is positioning.
			boolean ena=!md.getPositioning(0) &! md.getPositioning(2);
			boolean actualstate=md.model.axenabled;
			actualstate &= !md.serviceMode;
			// In automatic mode the axis enable state is never changed here.
			if ( (actualstate!=ena) & !md.automatic) {
				md.model.setAxEnable(ena);
				md.model.setMBEnable(true);
			}
			if ( actualstate ) md.setToNormal(md);
		}
		if (md.debug && md.qd!=null) md.qd.updateStateMachine();
	}
	private void digestAnalog(Object[] o,MotorDialog md,Object il) {
		double oldv=md.vakuum,oldp=md.powerDisplay;
		boolean warn=false;
		if ( o[2] != null ) md.vakuum=((Double) o[2]);

		// When il is present, bit value 8 decides the warning. Otherwise |vakuum| < 300 warns; for
		// example, -250 warns.
		if ( il != null ) {
			int i=((Integer) il);
			warn=( (i & 8) > 0 );
		}
		else
			warn=(Math.abs(md.vakuum)< 300);

		md.powerDisplay=((Double) o[1]);
		md.model.warn=warn;
		// The vacuum display is updated only when a value changed. It is skipped for machine type
		// 16, or after ERR_SYS on 174 has cleared ACDCVALUES.
		if (md.evo.machineType!=16 & md.ACDCVALUES & (oldv != md.vakuum | oldp != md.powerDisplay))
			md.model.updateVacuum(md.vakuum);
	}
	@Override
	public void gotERR_NOJOB(int o_code) {
		if (o_code == 164) {
			if ( md.interlock == 0 ) {
				md.model.setMStatus(0);
				md.model.setDisplays();
			}
		}
		else if (o_code == 105) {
			md.listlock=false;
			md.filterList=false;
		}
		else if (o_code == 160) {
			md.setToNormal(md);
			md.model.setMStatus(0);
			md.model.setDisplays();
			md.model.setMBValues();
		}
		else {
			md.log.writeLog("Got ERR_NOJOB from command:"+o_code);
			// Status 6 or 4, or an active interlock, is kept rather than reset to 0.
			if (md.model.getMStatus()!=6 && md.model.getMStatus()!=4 && md.interlock == 0) {
				md.model.setMStatus(0);
				md.model.setDisplays();
			}
		}
	} //ERR_NOJOB
	@Override
	public void gotERR_BUSY(int cmd_o){
		if (cmd_o == 104) {
			String text[]=new String[5];
			text[0]=md.evo.blang.getMessage(145);
			text[1]=md.evo.blang.getMessage(146);
			md.Alarm(text,0,null);
		}
		else if (cmd_o == 167) {
			md.model.wantAPosition=false;
			md.model.setAxEnable(true);
			md.model.setHawkUIDisplay();
		}
	}
	@Override
	public void gotERR_INVAL(int cmd_o){
		if (cmd_o == 184 ) {
			if (md.co2 != null) {
				md.co2.setDisplay(md.depth);
				md.co2.setStepDisplay(md.fstep);
			}
		}
	}
	@Override
	public void gotERR_REFUSED(int cmd_o) {
		if (cmd_o == 160) {
			if (md.lockCircumference) {
				String text[]=new String[5];
				text[0]=md.evo.blang.getMessage(422);
				md.Alarm(text,0,null);
			}
			else {
				String text[]=new String[5];
				text[0]=md.evo.blang.getMessage(425);
				md.Alarm(text,0,null);
			}
			jobIsDone(md,true);
			md.model.startrequested=false;
		}
	}
	@Override
	public void gotERR_NOTSUP(int cmd_o) {
		md.mbSetVisible();
		if (cmd_o == 189) {
			md.askForMod=false;
		}
	}
	public void gotERR_PAR() {
	}
	@Override
	public void gotERR_MCTLRESET() {
		md.mctlBusy=false;
		md.getMachineState(true);
    if (md.initMaschine) {
      md.machineInitDone();
    }
	}
	@Override
	public void gotERR_PERM(ReadObject obj) {
		int cmd_o = 0;
		String[] text=new String[5];
		if (obj.getSendObj() != null)  cmd_o=obj.getSendObj().code;
		// A permission error during the start phase means the connection itself was refused, so
		// the dialog goes to status 7.
		if (md.startphase) {
			text[0]=md.evo.blang.getMessage(351)+ " " +obj.getNetSock().getRemoteHostAdress();
			text[1]=md.evo.blang.getMessage(352);
			md.Alarm(text,0,null);
			md.Connection=false;
			md.connectionRefused=true;
			md.sgh.connectionLost();
			md.model.setMStatus(7);
			md.model.setDisplays();
			md.pack();
		}
		else if (cmd_o == 101) {
			Jobs.Job j=md.model.jobs.elementAt(md.removeId);
			if (md.model.jobs.isFirstElement(md.removeId)) {
				text[0]=md.evo.blang.getMessage(11);
				text[1]=md.evo.blang.getMessage(12);
				text[2]=null;
			}
			else {
				text[0]=md.evo.blang.getMessage(13);
				text[1]=j.ip;
				text[2]=md.evo.blang.getMessage(14);
				text[3]=md.evo.blang.getMessage(15)+j.Id;
				text[4]=null;
			}
			md.Alarm(text,0,null);
		}
		else if (cmd_o == 114) {
			md.log.writeLog("Err_perm:You are not allowed to set this attributes on Server :"+md.mProps.ServerID);
			String txt[]=new String[5];
			txt[0]= md.evo.blang.getMessage(21);
			txt[1]= md.evo.blang.getMessage(22)+md.mProps.ServerID;
			md.Alarm(txt,0,null);
			if (md.exclusive) {
				md.exclusive=false;
				if (md.td!=null) {
					md.td.setVisible(false);
					md.td.dispose();
					md.td=null;
				}
			}
			else {
				md.master=(false);
				md.model.setAxEnable(false);
				md.menuEnable(false);
				md.model.setMBEnable(false);
			}
		}
	}
	@Override
	public void gotERR_DEADLOCK(){
	}
	@Override
	public void gotERR_SYS(int cmd_o){
    md.model.startrequested=false;
    System.out.println("------------ DigestServerInfo ERROR_SYS !!!! md.askForBeamTable="+md.askForBeamTable+" md.useSimpleTable="+md.useSimpleTable);
    if (cmd_o == 174)
      md.ACDCVALUES=false;
    else if (md.askForBeamTable & md.useSimpleTable ) {
      md.askForBeamTable=false;
      noSimpletable(md,md.mProps.ServerID,false);
    }
	}
	@Override
	public void gotERR_FAULT(int i){
    md.model.startrequested=false;
    md.model.setMStatus(7);
		if (md.adc != null) md.adc.stop();
		md.setValues();
		md.model.setDisplays();
		String[] txt = new String[4];
		txt[0]=md.evo.blang.getMessage(113);
		switch(i){
			case 1:
				txt[1]=md.evo.blang.getMessage(115);
				txt[2]=md.evo.blang.getMessage(117);
				break;
			case 2:
				txt[1]=md.evo.blang.getMessage(116);
				break;
			default:
				txt[1]=md.evo.blang.getMessage(114);
				txt[2]=md.evo.blang.getMessage(117);
				break;
		}
		md.Alarm(txt,0,null);
	}
	@Override
	public void gotERR_NOMCTL(){
    md.model.startrequested=false;
    int old=md.model.getMStatus();
		md.model.setMStatus(7);
		md.mctlBusy=true;
		setInitBusy(1);
		// The cleanup and alarm run only when entering status 7, so repeated NOMCTL errors do not
		// stack alarms.
		if (old!=7) {
      md.setValues();
      md.model.setDisplays();
      if (md.adc != null) md.adc.stop();
      md.setToNormal(md);
      String[] txt = new String[2];
      txt[0]=md.evo.blang.getMessage(115);
      md.Alarm(txt,0,null);
    }
	}
	@Override
	public void gotERR_MCTLFAILED(int o_cmd) {
		String[] txt;
	  md.model.startrequested=false;
		md.log.writeLog("ERR_MCTLFAILED ! ignoreFailed="+md.ignoreFailed+" serialEBOX="+md.serialEBOX);
		// Both flags must be true to ignore the failure. The single & evaluates both sides.
		if (md.ignoreFailed & md.serialEBOX) return;
		// If the current axis was moving, the failure only ends that move and enables the axes
		// again. The machine status is left as it is.
		if ( md.getPositioning(md.actualAxis )) {
			md.setPositioning(false,md.actualAxis);
			md.log.writeLog("ERR_MCTLFAILED: actualAxis="+md.actualAxis+", positioning set to :"+md.getPositioning(md.actualAxis));
			md.model.setAxEnable(true);
		}
		else {
			if (!md.doPower && o_cmd != 176) {
				long time=new Date().getTime();
				// For 120000 ms (two minutes) after startTime no MCTLFAILED alarm is shown. Once
				// mctlFailedIsValid is set, it stays set here.
				if ( (time - md.startTime)>=120000 && !md.mctlFailedIsValid ) {
					md.mctlFailedIsValid=true;
				}
				if (md.mctlFailedIsValid) {
					txt=new String[3];
					txt[0]=md.evo.blang.getMessage(174);
					md.Alarm(txt,0,null);
				}
				md.setToNormal(md);
				md.log.writeLog("ERR_MCTLFAILED: Not positioning, get Interlocks");
				md.model.setMStatus(6);
				md.stopID=0; //reset
				md.model.setDisplays();
			}
		}
	} //ERR_MCTLFAILED
	@Override
	public void gotERR_MCTLDCFAULT() {
		md.setToNormal(md);
		md.model.setMStatus(3);
		md.model.setDisplays();
	}
	@Override
	public void gotERR_MCTLUNKNOWN(){
		md.model.startrequested=false;
		md.setToNormal(md);
		md.model.setMStatus(3);
		md.model.setDisplays();
	}
	@Override
	public void gotERR_MCTLCANCEL() {
	}
}
