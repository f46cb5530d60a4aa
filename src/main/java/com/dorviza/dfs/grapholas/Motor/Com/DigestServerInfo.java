/*
 * Turns decoded server replies, status messages and error codes, delivered through the
 * ReceiveEvents callbacks, into changes on the MotorDialog md, its model, its environment object
 * and its UI, and often sends follow-up commands back through md.sendInfo. Nearly all shared state
 * lives on md; the few own fields (save_j, jobOK, powersearch, failDetected, timer) carry facts
 * from one callback to the next, such as the job waiting to be retried and whether the last job
 * finished. Connection setup runs as a chain: STS_VERSION, then CMD_VERSION, then OK; STS_MACHINF
 * then leads to CMD_MODLIST, STS_MODLIST sends the module queries, and the STS_MODINFO replies are
 * routed by module id. A job passes through STS_ID, STS_READY, STS_RUN, STS_RUNACK, MCTLSTART, the
 * progress messages, MCTLSTOP, STS_JOB or STS_JOBDONE, and finally doFinalJobexit with redoRemove.
 * Special jobs such as focus, power, zero, uao, quality, step and fine search are recognised by
 * comparing job ids with the ids stored on md.
 */
package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostTableModel;
import com.dorviza.dfs.grapholas.Com.ConfObject;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.mctypes;
import com.dorviza.dfs.grapholas.Ftp.FtpParser;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Motor.AcDcTicker;
import com.dorviza.dfs.grapholas.Motor.CameraModule;
import com.dorviza.dfs.grapholas.Motor.CanObject;
import com.dorviza.dfs.grapholas.Motor.Co2Control;
import com.dorviza.dfs.grapholas.Motor.CrystalAutomationLogEntry;
import com.dorviza.dfs.grapholas.Motor.CrystalSemiApl;
import com.dorviza.dfs.grapholas.Motor.FocusDialog;
import com.dorviza.dfs.grapholas.Motor.Interlock;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MaintenanceTable;
import com.dorviza.dfs.grapholas.Motor.MicroCellFocusJob;
import com.dorviza.dfs.grapholas.Motor.Models.FocusModel;
import com.dorviza.dfs.grapholas.Motor.ModuleHandler;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.NZeroSearch;
import com.dorviza.dfs.grapholas.Motor.SemiApl;
import com.dorviza.dfs.grapholas.Motor.SemiPlateLoader;
import com.dorviza.dfs.grapholas.Motor.StepRotation;
import com.dorviza.dfs.grapholas.Motor.StepTest;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalBoostEditUi;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeCardPanel;
import com.dorviza.dfs.grapholas.Motor.Ui.ExposeUi;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposePanel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkExposeUi;
import com.dorviza.dfs.grapholas.Motor.XAPlateLoader;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

public class DigestServerInfo extends ReceiveEvents{
	
	public final boolean p_test=true;
	/**
	 * Timer that doUpdateProgressBar cancels and sets back to null once the bar reaches 100
	 * percent. A null value means there is nothing to cancel.
	 */
	Timer timer;
	/**
	 * Job kept by redoRemove just before CMD_RETRY is sent and its local entry is removed. If
	 * gotSTS_READY then meets a ready id it cannot find, it adds this job back to the queue once
	 * and clears the field.
	 */
	Jobs.Job save_j=null;
	/**
	 * Result of the last finished job: set true by gotSTS_JOBDONE and false by gotERR_JOBFAILED.
	 * focusDone and doFinalJobexit read it to decide whether a special job's result is evaluated
	 * or thrown away.
	 */
	boolean jobOK=false;
	/**
	 * Set when the power job ends with exit 0 and CMD_JOBDEBUG is requested. While it is true,
	 * gotSTS_TEXT keeps every text line instead of only the [Error] and [FATAL] lines, so
	 * checkForPowerReply can parse them; gotSTS_TEXT then clears it.
	 */
	boolean powersearch=false;
	/**
	 * When true, the default branch of gotOK and the interlock handling in gotSTS_MCTLSTATE send
	 * CMD_GETIL again. This turns the interlock reply into a repeating poll that lasts until the
	 * flag is cleared.
	 */
	public boolean portInputRequest=false;
	boolean toggle=false;
	int cnt=0;
	/**
	 * Number of hours in a week. checkInterval compares whole-hour timestamps against stored hours
	 * plus this value.
	 */
	final int WEEK=168;
	/**
	 * Indexes into the boolean array built by setPositionFlags, one for each decoded bit of an
	 * MCTLPOSITION flag word; POS_ENA is filled in later by handlePosdone.
	 */
	private static final int POS_ABORT=0;
	private static final int POS_LIMITSWITCH=1;
	private static final int POS_DIR=2;
	private static final int POS_CAL=3;
	private static final int POS_OK=4;
	private static final int POS_ERROR=5;
	private static final int POS_ENA=6;
	/**
	 * Makes sure gotSTS_MAINTINFO calls md.connectUVServer at most once for the life of this
	 * object, even though maintenance info arrives again and again.
	 */
	private boolean connectServiceStarted=false;
	/**
	 * Set by the first gotSTS_JOB carrying an exit code other than 0 or 9. While it stays true,
	 * later failing exit codes skip the status change to 6 and the exit alarm.
	 */
	public boolean failDetected=false;
	/**
	 * This must be set before any callback arrives, because every handler uses it without a null
	 * check.
	 *
	 * Every handler dereferences md without a null check, so it must be set before the first
	 * message arrives.
	 */
	MotorDialog md;
	
	/**
	 * Only stores the dialog; the timer, the flags and save_j keep their default values until
	 * callbacks change them.
	 */
	public DigestServerInfo(MotorDialog md){
		this.md=md;
	}

	/**
	 * Called when an established connection drops; the dialog gets the address so it can tell
	 * which server was lost.
	 */
	public void connectionLost(String ip){
		md.lostConnection(ip);
	}
	
	/**
	 * Called when connecting times out; the address goes to md.connectionTimeout.
	 */
	public void connectionFailed(String ip){
		md.connectionTimeout(ip);
	}
	
	/**
	 * Reacts to a global error that came back for the command code cmd_o; codes not listed here
	 * are ignored. A failed focus-offset store shows the focus alarm. A failed drum command is
	 * reported to the xapl loader only while it is dealing with a wrong drum: the argument is 1 if
	 * the change continues, otherwise 0.
	 */
	public void globalError(int cmd_o){
		
		if(cmd_o==Gravd_Commands.CMD_STORE_FOFFSET){
			doFocusError();
		}else if (cmd_o==Gravd_Commands.CMD_DRUMCMD){
			if(md.xapl != null){
				if(md.xapl.wrongDrumDetected){
					if(md.xapl.wrongDrumContinue){
						md.xapl.drumChangeFailed(1);
					}else{
						md.xapl.drumChangeFailed(0);
					}
				}
			}
		}else if(cmd_o==Gravd_Commands.CMD_SETPOS){
			
			//escape from wait4Position
			md.model.wantAPosition=false;
			// Gives back the axis controls that were taken away while waiting for the position, so
			// the operator is not left with disabled buttons after the refused move.
			md.model.setAxEnable(true);
			md.model.setHawkUIDisplay();
		}
	}
	
	public void gotOK(int o_code) {
		// md.ok is set before the switch, so every OK reply counts as an acknowledgement,
		// including codes that need nothing more.
		md.ok=true;
		
		switch(o_code){
		
		// The OK to the CMD_VERSION that gotSTS_VERSION sent with CLIVER confirms the newer
		// protocol. is415 becomes true, the wait flag is cleared, and in the start phase the
		// connection setup goes on from here and not from gotSTS_VERSION.
		case Gravd_Commands.CMD_VERSION:
			md.evo.is415=true;
			md.expect415response=false;
			if(md.startphase){
				md.doInitConnect();
			}
		break;
		case Gravd_Commands.CMD_SETATTR:
			md.log.writeLog("MotorDialog: OK from CMD_SETATTR");
		break;
		case Gravd_Commands.CMD_SET_PROFILE:
			md.model.profileWasChanged();
		break;
		case Gravd_Commands.CMD_SUSPEND:
			// A suspended job in the md.model.isCrystal layout shows an indeterminate run
			// progress, since no position updates come while suspended.
			if(md.model.isCrystal)
				md.ui.getExposeUi().expose.getRunUi().progress.setIndeterminate(true);
		break;
		case Gravd_Commands.CMD_CONT:
			System.out.println("CMD_CONT, OK received !");
			// When the job being continued is the quality job, the camera state goes to ENGRAVING
			// and camera calculation is switched off for the engraving part.
			if(md.getRunId().equals(md.qualityId)){
				md.mOh.camera_m_state=CameraModule.ENGRAVING;
				md.mOh.cam_doCalculate=false;
			}
			md.sp.doCont();
		break;
		case Gravd_Commands.CMD_CANCEL:
			md.model.cancelGranted();
		break;
		// The accepted position move marks md.actualAxis as positioning. The bar is started only
		// when the model is idle, so it cannot overwrite the progress of a running job.
		case Gravd_Commands.CMD_SETPOS:
			md.setPositioning(true,md.actualAxis);
			boolean idle=md.model.isIdle();
			if(idle){
				md.model.startABar(md.evo.blang.getText(1068));
			}
			md.model.setMBEnable(true);
			md.model.setHawkUIDisplay();
		break;
		// These acknowledgements need nothing beyond md.ok, which was set above.
		case Gravd_Commands.CMD_RECAL:
		case Gravd_Commands.CMD_SETDEPTH:
		case Gravd_Commands.CMD_SETLASERMASK:
			
		break;
		
		case Gravd_Commands.CMD_SETREF:
			// After a new reference point is accepted it is read back for the same axis, and the
			// reply refreshes the displayed reference.
			md.sendInfo(Gravd_Commands.CMD_GETREF, Integer.toString(md.actualAxis));
		break;
			
		case Gravd_Commands.CMD_RAWOUTPUT:
			// A raw output write is followed by reading input index 0, so the shown port state
			// follows the write.
			md.sendInfo(Gravd_Commands.CMD_RAWINPUT,"IDX=0");
		break;
		default:
			// Every other OK triggers an interlock read while the port-input poll is active.
			if(portInputRequest)
				md.sendInfo(Gravd_Commands.CMD_GETIL,null);
		break;
		}
		
	}

	public void gotSTS_ConfLIST(Vector res){
		// A new ConfObject replaces the old one before the lines are fed in. An empty list
		// therefore leaves a fresh, empty configuration and no stale values. Later plate checks
		// use its flavor.
		md.evo.co=new ConfObject();
		for(int n=0;n<res.size();n++){
			
			md.evo.co.digestLine((String)res.elementAt(n));
		}
		System.out.println("STS_LISTCONF "+md.evo.co.toString());
	}
	
	public void gotSTS_PlateLIST(PlateElement[] res){
		// mode on the received entries chooses the target list: mode 0 fills md.evo.plates and
		// mode 1 fills md.evo.plateDefaults.
		String name;
		int type=0;//0,1,2 none, pad, spot
		boolean queryReset=true;
		// An empty reply clears the plate list. mode stays 0, so the mode-0 follow-up below still
		// runs, sorting the list and refreshing the UI.
		if(res.length==0)
			md.evo.plates.removeAllElements();
		Vector<PlateElement> tpl=new Vector<>();
		int mode=0;
		// Starts from the first entry's mode. The loop overwrites it with each entry's mode, so
		// the follow-up after the loop goes by the last entry.
		if(res.length>0)
			mode=res[0].mode;
		
		for(int ind=0;ind<res.length;ind++){
			name=res[ind].name;
			type=res[ind].type;
			mode=res[ind].mode;
			
			// The target list is cleared once, before the first entry, using that entry's mode.
			// For example three mode-1 entries clear plateDefaults once and then add all three.
			if(queryReset){
				queryReset=false;
				if(mode==0){
					md.evo.plates.removeAllElements();
				}else{
					
					md.evo.plateDefaults.removeAllElements();
				}
			}
			
			// A type of 0 is derived from the thickness: zero or less gives 1, more than zero
			// gives 2.
			if(type==0){
				if(res[ind].thickness<=0)
					type=1;
				else	
					type=2;
			}
			
			// list is fixed to true, so mode-1 entries always take the brand-splitting path below.
			boolean list=true;
			// Only entries with a name, a non-negative thickness and isValid for the configured
			// flavor are taken. This reads md.evo.co, which gotSTS_ConfLIST must have set before.
			if(name!=null && res[ind].thickness>=0 && res[ind].isValid(md.evo.co.flavor)){
				if(mode==0)
					md.evo.plates.addPElement(res[ind]);
				else if(mode==1){
					if(list){
						String brand=res[ind].brand;
						// brand holds ';'-separated URL-encoded names, and each one becomes its
						// own cloned default. For example "A%20B;C" adds two defaults with the
						// brands "A B" and "C". A clone or decode failure silently drops only that
						// brand.
						String[] all=ReadText.getSeparatedValues(brand, ';');
						for(int n=0;n<all.length;n++){
							PlateElement pe=null;
							try {
								pe=res[ind].clone();
								pe.brand=URLDecoder.decode(all[n],"UTF-8");
								md.evo.plateDefaults.addPElement(pe);
							} catch (Exception e) {}
						}
					}else{
						md.evo.plateDefaults.addPElement(res[ind]);
					}
				}
			}
		}//for all plates received
		
		if(mode==0){
			// The follow-up for the main plate list: sort it, then apply any pending edit or
			// switch requests that were waiting for this reply.
			md.evo.plates.sort(md.evo.plates);
			String mname=null;
			// plateWasAdded is set by gotSTS_ADDPLATE after one of this client's own additions.
			// mname remembers the selected plate so updatePlates can select it again in the
			// rebuilt list.
			if(md.getPlateWasAdded()){
				md.setPlateWasAdded(false);
				if(md.model.plateModel.getActualPe()!=null)
					mname=md.model.plateModel.getActualPe().name;
				// A request to show the tools card takes priority over one for the plate editor;
				// only one card switch happens per reply.
				if(md.model.getRequestToSwitchToToolsCard()){
					md.model.setRequestToSwitchToToolsCard(false);
					md.ui.switchToCard(ExposeUi.TOOLS);
				}else if(md.model.getRequestToSwitchToEditCard()){
					md.model.setRequestToSwitchToEditCard(false);
					md.ui.switchToCard(ExposeUi.PLATEEDITOR);
				}
				md.model.plateModel.setEditable(true);
			}
			if(md.model.isCrystal)
				md.model.plateModel.updatePlates(mname);
			// After a save the editor leaves edit mode and can return to the tools card if that
			// was requested.
			if(md.plateWasSaved){
				md.plateWasSaved=false;
				md.model.plateModel.setIsEdited(false);
				md.model.plateModel.setEditable(false);
				if(md.model.getRequestToSwitchToToolsCard()){
					md.model.setRequestToSwitchToToolsCard(false);
					md.ui.switchToCard(ExposeUi.TOOLS);
				}
			}
			
			// With HD plus pixel plus or full HD, the plates are copied into the static
			// BoostTableModel list and a BoostEdit frame is built only to print its HTML table.
			// Any failure is swallowed, so the plate list still updates.
			if(md.evo.hasHD && (md.evo.hasPixelPlus || md.evo.getFullHD())){
				//set pixels plus table
				Vector<PlateElement> v= new Vector<>();
				for(int n=0; n<md.evo.plates.size();n++){
					v.addElement((PlateElement)md.evo.plates.elementAt(n));
				}
				try {
					BoostTableModel.setPlates(v);
					BoostEdit frame=new BoostEdit(md.evo,true);
					frame.dmodel.printHTML(md.evo, v, false);
				} catch (Exception e) {}
			}
		}
		
		// For md.model.isCrystal: a broadcast change, noted by gotSTS_ADDPLATE or gotSTS_RMPLATE,
		// is merged through matchPlateLists. Otherwise the dependent models (focus, options, boost
		// and hawk job table) are refreshed from the new list.
		if(mode==0 && md.model.isCrystal){
			if(md.externalPlateListChange){
				md.externalPlateListChange=false;
				md.psc.matchPlateLists();
			}else{
				//update the other platemodels also
				md.model.focus_model.updatePlates();
				md.model.options_model.updateLanguages();
				md.model.options_model.selectLanguage();
				Vector<PlateElement> v= new Vector<>();
				for(int n=0; n<md.evo.plates.size();n++){
					v.addElement((PlateElement)md.evo.plates.elementAt(n));
				}
				md.model.boost_model.setPlates(v);
				// Boost table refresh failures are ignored, so the remaining updates still run.
				try {
					CrystalBoostEditUi ui=	md.ui.getCrystalBoostEditUi();
					ui.ftable.setData(md.model.boost_model.getFirstTableData());
					Vector<String> data=md.model.boost_model.getSecondTableData();
					ui.btable.setData(data);
					ui.ftable.setSelectedRow(0);
				} catch (Exception e) {}
				md.model.updateHawkJobTable();
				md.model.boost_model.setViewdata();
			}
			
		}
	}
	
	/**
	 * Builds one DrumEntry per received drum together with its speed tables. A drum without
	 * speedvals is logged and left out; a null reply produces an empty drum list.
	 */
	public void gotSTS_DrumLIST(DrumListObject[] res){
		System.out.println("STS_DRUMLIST !!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		Vector v=new Vector();
		if(res!=null){
			for(int ind=0;ind<res.length;ind++){
				DrumEntry de=new DrumEntry(res[ind].name,res[ind].xsize,res[ind].ysize,-1.0);
				de.setCircumference(res[ind].circumference);
				de.setDrumType(res[ind].type);
				de.setId(res[ind].id);
				de.setClamp(res[ind].clamp);
				de.setAutoOffset(res[ind].autoOffset);
				de.setOffset(res[ind].offset);
				if(res[ind].speedvals!=null){
					// Speed table 0 comes from speedvals and tables 1 and 2 from speedvals_cc and
					// speedvals_co, each only when present. Table 0 is required for the drum to be
					// accepted.
					de=digestSpeedEntry(0,de,res[ind].speedvals);
					if(res[ind].speedvals_cc!=null)
						de=digestSpeedEntry(1,de,res[ind].speedvals_cc);
					if(res[ind].speedvals_co!=null)
						de=digestSpeedEntry(2,de,res[ind].speedvals_co);
					v.addElement(de);
				}else{
					md.log.writeLog("Invalid drum: "+de.getName()+" drum not added to drumlist!");
				}
			}
		}
		md.evo.ps.setDrumlist(v);
		// The drum parameter is offered only when at least one drum was accepted.
		md.evo.providesDrumParameter=md.evo.ps.getDrumListSize()>0;

		//update comboBox
		Vector<DrumEntry> elements=md.evo.ps.getDrumlist();
		md.model.cm[0].setElements(elements);
		
		md.setDrumComboVisibility();
		
		System.out.println("STS_DRUMLIST providesDrumParameter="+md.evo.providesDrumParameter);
		
		// ignoreEvents is set during the programmatic selection so the combo listener does not
		// treat it as a user's drum change. The previous value is restored afterwards and not
		// forced to false.
		boolean st=md.ignoreEvents;
		md.ignoreEvents=true;
		md.model.cm[0].setSelectedIndex(md.evo.drumId);
		md.ignoreEvents=st;
		
		// The drum combo can be changed only when there is more than one drum to choose from.
		md.model.cm[0].setEnabled(elements.size()>1);
		
		if(md.evo.drumId>=0){
			DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
			md.ui.setPressureVisibility(de);
		}
		
		md.prLnce();
		
		// One radio menu item per drum. The array index matches the drum list index, so
		// md.evo.drumId picks the item to select; -1 selects none.
		if(md.model.isCrystal){
			Vector drms = md.evo.ps.getDrumlist();
			int sel=md.evo.drumId;
			md.rmi=new JRadioButtonMenuItem[drms.size()];
			md.group=new ButtonGroup();
			for(int n=0;n<drms.size();n++){
				DrumEntry de=(DrumEntry) drms.elementAt(n);
				md.rmi[n]=new JRadioButtonMenuItem(de.getName());
				md.m_drum.add(md.rmi[n]);
				md.group.add(md.rmi[n]);
				md.rmi[n].addItemListener(md.drumListener);
			}
			if(sel>=0){
				md.rmi[sel].setSelected(true);
			}
			
			// Under the test property, a CrystalSemiApl is built with fixed ids when STS_MODLIST
			// created none.
			if(md.mProps.testCapl && md.capl==null){
				md.capl=new CrystalSemiApl(md,12233,5678);

				md.model.updateAutoStatusInfo();
			}
		}else{
			// Outside md.model.isCrystal the simulation property creates a SemiApl with fixed ids
			// instead of ids from the module list.
			if(md.mProps.simulateSemi){
				md.sapl=new SemiApl(md,12234,5679);
			}
		}
		
		if(md.model.isCrystal){
			md.model.focus_model.loadFocusParameter();
		}
		//display selected drum
		DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
		if(de!=null)
			md.model.focus_model.dyn[1].setValue(de.getName());
	}

		
	/**
	 * Parses a speed table of '/'-separated entries, each holding three ','-separated fields:
	 * speed, text and value. Entries with fewer than three fields are skipped and numbers that
	 * cannot be parsed become 0.0. For example "1.5,a,200/2,b,300" adds (200, 1.5, "a") and (300,
	 * 2, "b") to table who.
	 */
	private DrumEntry digestSpeedEntry(int who, DrumEntry de, String line){
		String[] nin=ReadText.getSeparatedValues(line, '/');
		for(int n=0;n<nin.length;n++){
			String[] vars=ReadText.getSeparatedValues(nin[n], ',');
			if(vars.length<3) continue;
			double t=Converter.getDouble(vars[2],0.0);
			double s=Converter.getDouble(vars[0],0.0);
			if(vars.length>0){
				de.addSpeedEntry(who,t,s,vars[1]);
			}
		}
		return de;
	}
	
	public void gotSTS_MODLIST(ModListObject[] res){
		// xapl is cleared first, so a module list without an xapl.0 entry leaves no loader object.
		md.xapl=null;
		md.askForMod=false;
		
		md.mOh.uv_servo=false;
		md.mOh.hasXFocus=false;
		String wert=" MODID=1 CMD=17";
		// The servo query to module 1 goes out before the loop. servoQueryPending tells
		// gotSTS_MODINFO that the next module-1 reply answers it, and checkServoInfo handles that
		// reply.
		md.model.servoQueryPending=true;
		md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
		
		for(int ind=0;ind<res.length;ind++){
			System.out.println("STS_MODLIST name="+res[ind].name +" modId="+res[ind].modId+" eventId="+ res[ind].eventId);
			// Names are compared in lower case. Branch order matters because the first matching
			// prefix, name or suffix wins for each entry.
			String n_s=res[ind].name.toLowerCase();
			if(n_s.startsWith("ploada")){
				md.pl_eventId=res[ind].eventId;
				md.pl_modId=res[ind].modId;
				// A plate loader exists only when both ids are non-negative; the slot query
				// follows at once.
				md.plateLoader=res[ind].eventId>=0 & res[ind].modId >=0;
				wert=" MODID="+md.pl_modId+" CMD="+SemiPlateLoader.LOADER_GET_SLOT;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				// askforSlot makes the next plate-loader STS_MODINFO be read as the slot reply and
				// not as a state code.
				md.askforSlot=true;
			}else if(n_s.startsWith("virtual")){
				md.virtual_eventId=res[ind].eventId;
				md.virtual_modId=res[ind].modId;
				// The virtual module's ids are stored before queryVacuum, so its vacuum reply can
				// be matched by module id.
				md.queryVacuum();
			}else if(n_s.startsWith("xfocus")){
				md.mOh.hasXFocus=true;
			}else if(n_s.equalsIgnoreCase("uscan.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
				if((id>=0) & (mod>=0)){
					System.out.println("STS_MODLIST UScan id="+id+" mod="+mod);
					md.mOh.uscan_eventId=id;
					md.mOh.uscan_modId=mod;
					wert=" MODID="+md.mOh.uscan_modId+" CMD="+ModuleHandler.USCAN_QUERY;
					md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
				}
			}else if(n_s.equalsIgnoreCase("xapl.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
				// A loader object is built only for valid ids. Automode is switched off at once,
				// so nothing starts before the user enables it.
				if((id>=0) & (mod>=0)){
					System.out.println("STS_MODLIST XAPL id="+id+" mod="+mod);
					md.xapl=new XAPlateLoader(md,id,mod);
					md.mOh.queryXapl=true;
					md.xapl.deactivateAutomode();
				}
			}else if(n_s.equalsIgnoreCase("capl.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
				if((id>=0) & (mod>=0)){
					System.out.println("STS_MODLIST Crystal Semi APL id="+id+" mod="+mod);
					md.capl=new CrystalSemiApl(md,id,mod);
					md.model.updateAutoStatusInfo();
				}
			}else if(n_s.equalsIgnoreCase("sapl.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
				if((id>=0) & (mod>=0)){
					System.out.println("STS_MODLIST Semi APL id="+id+" mod="+mod);
					md.sapl=new SemiApl(md,id,mod);
				}
			}else if(n_s.equalsIgnoreCase("cover.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
				if((id>=0) & (mod>=0)){
					System.out.println("STS_MODLIST Cover id="+id+" mod="+mod);
					md.mOh.cover_eventId=id;
					md.mOh.cover_modId=mod;
					md.mOh.cover=true;
					wert=" MODID="+md.mOh.cover_modId+" CMD="+ModuleHandler.COVER_QUERY;
					md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
				}
			}else if(n_s.startsWith("slock") & !md.testCanti){
				//Cantilever
				md.mOh.canti_eventId=res[ind].eventId;
				md.mOh.canti_modId=res[ind].modId;
				md.mOh.canti_reset=false;
				md.mOh.cantilever_locked=false;
				md.mOh.c_askToUnlock=false;
				md.mOh.c_askToLock=false;
				md.mOh.c_askToReset=false;
				md.mOh.c_askforErrorCode=false;
				
				md.mOh.cantilever=res[ind].eventId>=0 & res[ind].modId>=0;
				wert=" MODID="+md.mOh.canti_modId+" CMD="+ModuleHandler.CANT_GETERROR;
				md.mOh.c_askforErrorCode=true;
				System.out.println("STS_MODLIST ----------------- Cantilever identified, now ask for error:");
				md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
			}else if(n_s.startsWith("cuv.0")){
				md.mOh.uvIl_e=0;
				md.mOh.uvIl_s=0;
				// The UV interlock range comes from the first two ilpt values when at least two
				// are given; otherwise both ends stay 0.
				if(res[ind].ilpt!=null && res[ind].ilpt.length>1){
					md.mOh.uvIl_s=res[ind].ilpt[0];
					md.mOh.uvIl_e=res[ind].ilpt[1];
				}
				md.mOh.uv_eventId=res[ind].eventId;
				md.mOh.uv_modId=res[ind].modId;
				md.mOh.hasUV=res[ind].eventId>=0 & res[ind].modId>=0;
				md.evo.setHasUV(md.mOh.hasUV);
				md.model.jjp.myModel.updateTable();
				//init the uv interlock
				md.interl=new Interlock(md,md.evo.blang.getText(113),md.interlock,md.limit,md.mProps.modal);
				wert=" MODID="+md.mOh.uv_modId+" CMD="+ModuleHandler.UV_QUERY;
				md.mOh.uv_query=true;
				md.mOh.getUVInterlock(md);
				md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
			}else if(n_s.endsWith("servo.1")){
				md.mOh.uvservo_eventId=res[ind].eventId;
				md.mOh.uvservo_modId=res[ind].modId;
				md.mOh.uv_servo=res[ind].eventId>=0 & res[ind].modId>=0;
			}else if(n_s.startsWith("vipcam.0")){
				md.mOh.cam_eventId=res[ind].eventId;
				md.mOh.cam_modId=res[ind].modId;
				md.mOh.hasCamera=res[ind].eventId>=0 & res[ind].modId >=0;
				if(md.mOh.hasCamera){
					// A camera log file is opened only when a camera module was found; the query
					// is sent either way.
					md.camlog=new LogFile(md.evo.Home+File.separator+"camera.log",md.mProps.LOGMAX,true);
				}
				wert=" MODID="+md.mOh.cam_modId+" CMD="+ModuleHandler.CAM_QUERY;
				md.mOh.cam_query=true;
				md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
			}
		}
		// Test flags force the module presence after the list has been read, whatever the server
		// reported.
		if(md.testUV)
			md.mOh.hasUV=true;
		if(md.testCamera)
			md.mOh.hasCamera=true;
		if(md.testCanti)
			md.mOh.cantilever=true;
		
		if(md.mOh.hasCamera){
			md.connectCamera();
		}
		//sort PlateList
		md.evo.plates.sort(md.evo.plates);
		md.mbSetVisible();
		md.setValues();
	}

	/*
	 * Handles incoming status and event messages from the device, together with the
	 * related popup and focus-error helpers.
	 */
    @Override
	public void gotSTS_MODINFO(Object[] o, boolean broad) {
		// Routes a module reply to the handler of the module whose id matches o[0]. o[1] is the
		// state and o[2] to o[5] are parameters, each -1 when missing; nothing happens without a
		// state. Handlers get the negated state, for example -3 becomes 3. The first branch whose
		// id matches wins, so the order decides which module takes a reply.
		int state = -600;
		int modId=-1;
		
		if (o[0] != null)
			modId = (Integer) o[0];
		if (o[1] != null) {
			state = (Integer) o[1];
			int[]params = new int[4];
			for (int ip=0;ip<params.length;ip++) {
				params[ip] = -1;
				if (o[2+ip] != null)
					params[ip] = (int) (Integer) o[2+ip];
				System.out.println("STS_MODINFO raw params["+ip+"]="+params[ip]);
			}
			System.out.println("STS_MODINFO modId="+modId+" state="+state+" p[0]="+params[0]);
			// Non-short-circuit & here: both a plate loader and a matching id are needed.
			if (md.plateLoader & modId==md.pl_modId) {
				if (md.askforSlot) {
					md.askforSlot = false;
					// The slot reply puts params[0] into both drawerUp and cassNr; unloaded is
					// true for any positive value.
					md.drawerUp= params[0];
					md.cassNr = params[0];
					md.unloaded = (md.cassNr > 0);					
				} else
					md.mOh.checkInfoCode(md, -state);
			} else if (modId == 1) {
				// Module id 1 is the servo queried by gotSTS_MODLIST. Its reply also decides
				// whether the drum-lock control is visible.
				checkServoInfo(-state, params);
				md.drumLock.setVisible(md.model.getCanDoDrumLock());
			} else if (modId == md.virtual_modId) {
				// The first vacuum reply after a switch command only clears switchingVacuum; later
				// replies update the state.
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
				// While the error-code query is pending, params[1] and params[3] carry the error
				// data; afterwards the state is handled as a plain cantilever code.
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
				// A negative uscan state raises an alarm. Otherwise bit 0x0200 of params[1] asks
				// for calibration and bit 1 disables the scanner. For example 0x0201 sets both,
				// yet doUa0Popup then returns at once because the scanner is disabled.
				if (state < 0) {
					String[] txt = new String[2];
					txt[0] = md.evo.blang.getMessage(552);
					md.Alarm(txt, Alarmbox.ALARM, null);
				}
				else {
					boolean needCalibrate = (params[1] & 0x0200) > 0;
					md.mOh.uscanDisabled = (params[1] & 1)  > 0;
					if (needCalibrate)
						doUa0Popup(0);
				}
			}
		}
	}

    /**
     * Handles a machine event. o[0] is the type text, o[1] the event id and o[2] an info value; a
     * missing type becomes "" and matches no branch. On isDLRG machines any event first re-enables
     * the buttons of md.td.
     */
    @Override
	public void gotSTS_MEVENT(Object[] o, boolean broad) {
		System.out.println("gotSTS_MEVENT()");
		String type = "";
		int event, info;
		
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
			// A laser event can change the laser mask and the interlocks, so both are read again.
			md.sendInfo(Gravd_Commands.CMD_GETLASERMASK, "");
			md.sendInfo(Gravd_Commands.CMD_GETIL, null);
		} else if (type.equalsIgnoreCase("VAC")) {
			info = -1;
			if (o[2] != null) {
				info = (Integer) o[2];
			}
			System.out.println("STS_MEvent vac="+info);
			// The vacuum state is stored and also pushed to the display; -1 means the info was
			// missing.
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
			if (event >= 0) { // 0/1 = Detach/Attach
				switch (event) {
					case 1:
						md.evo.drumId = drumId;
						// ignoreEvents keeps the combo and menu listeners from reacting to the
						// selection made here. It is set back to false after the case, not
						// restored.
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
						// The uscan popup appears for an attached drum only when a uscan module
						// exists, no xapl wrong-drum change is running, and the drum type has bit
						// value 4 clear.
						if (!xapldrumchange && vis && md.mOh.uscan_modId >= 0 &&
								(de.getDrumType() & 4) == 0)
							doUa0Popup(0);
						else 	if (xapldrumchange) {
							// During an xapl wrong-drum change the cover is opened. lastCommand is
							// recorded so the loader can match the reply to this command.
							String wert = " MODID="+(md.mOh.modId)+" CMD="+XAPlateLoader.OPEN_COVER;
							md.xapl.lastCommand = XAPlateLoader.OPEN_COVER;
							md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
						}
						// A job start postponed until a drum was selected is carried out now and
						// happens once, because the flag is cleared first.
						if (md.listener.isStartWhenDrumWasSelected()) {
							md.listener.setStartWhenDrumWasSelected(false);
							md.listener.startAJob();
						}
						md.ignoreEvents = false;
						break;
					case 0:
						// On detach no drum is selected, and the combo visibility follows that.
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
			// An info of zero or below means the focus offset could not be found. A positive info
			// re-reads the global parameters, and gotSTS_GLOBAL_PAR takes the new focus offset
			// from them.
			if (info <= 0)
				doFocusError();
			else {
				md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " ");
			}
		} else if (type.equalsIgnoreCase("SHUTTER")) {
			// nothing to do
		} else if (type.equalsIgnoreCase("DEPTH")) {
			md.sendInfo(Gravd_Commands.CMD_GETDEPTH, "");		
		} else {
			if (type.equalsIgnoreCase("REZERO")) {
				// Outside md.model.isCrystal a rezero finishes machine init. With isCrystal it
				// counts only while initialCalibrationInprogress; with a capl loader that loader
				// is reset and the head moves home, without one the head moves home and init is
				// finished.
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
				// info defaults to 600 when missing, so a missing value cannot look like a normal
				// zero code.
				event = -1; info = 600;
				if (o[1] != null) {
					event = (Integer) o[1];
				}
				if (o[2] != null) {
					info = (Integer) o[2];
				}
				try {
					// The log line names the module through translateEventId; a failure while
					// building it is ignored, so the dispatch still runs.
					System.out.println("STS_MEVENT: type="+type+" event="+event+" ("+translateEventId(event)+") info="+info+" 0x"+Integer.toHexString(Math.abs(info)));
				} catch (Exception e) {}
				// The MISC event is routed by event id to the module that owns it, in a fixed
				// order, and the first match wins. Plate-loader info is used only while md.spl
				// exists and md.blocked is set.
				if (md.plateLoader && event == md.pl_eventId) { 
					System.out.println("STS_MEVENT: type="+type+" event="+event+" info="+info);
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
	 * Asks whether to run the uscan, adding a leading extra message when mode is 1, and does
	 * nothing while the scanner is disabled. On yes, command 1 is sent to the uscan module and the
	 * bar and busy flag are set. On no, the default sleeve is loaded if one exists; otherwise an
	 * alarm is shown and noDefaultSleeveError is set.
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
		okk = md.Alarm(text, Alarmbox.CONFIRMATION,null);
		if (okk) {
			md.model.startUa0Bar();
			md.mOh.uscanBusy = true;
			md.evo.noDefaultSleeveError = false;
			String wert = " MODID="+(md.mOh.uscan_modId)+" CMD=1";
			md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
			md.menuEnable(true);
			md.setValues();
		} else {
			text = new String[2];
			DrumEntry dr = md.evo.ps.getSleeveElement();
			if (dr != null) {
				text[0] = md.evo.blang.getMessage(759);		
				md.Alarm(text, Alarmbox.MESSAGE,null);			
				String sleeveName = dr.getName();
		        // The sleeve name is sent URL-encoded; if encoding fails the raw name is used.
		        try { sleeveName = URLEncoder.encode(sleeveName,"UTF-8");} catch (Exception e){}
		        md.model.switchToNewDrum(sleeveName);
			} else {
				text[0] = md.evo.blang.getMessage(760);		
				md.Alarm(text, Alarmbox.ALARM,null);			
				md.evo.noDefaultSleeveError = true;
			}
		}
	}
	
	/**
	 * Shows the focus error together with the current md.focus_offset, so the user sees which
	 * value was rejected.
	 */
	public void doFocusError() {
		String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(451)+" "+md.focus_offset;
		txt[1] = md.evo.blang.getMessage(172);
		md.Alarm(txt, Alarmbox.ALARM,null);
	}
	
    /**
     * Handles the id the server gave to a queued job. An unknown id creates a new local job, which
     * is added, shown and completed through CMD_GETCURRENT. For non-broadcast replies, the first
     * pending special-job flag decides which md id field takes this id.
     */
    @Override
	public void gotSTS_ID(Object[] o, boolean broad) {
		String id = null;
		if (o[0] != null) {
			id = (String) o[0];
		}
		Jobs.Job j = md.model.jobs.elementAt(id);
		boolean newJob = false;
		if (j == null) {
			j = md.model.jobs.getNewJob();
			j.Id = id;
			System.out.println("DigestServerInfo.sts_id a new job-id came up(" + id +
			"), new Jobn entry created.");
			newJob = true;
		}
		if (o[1] != null) {
			// o[1] is the queue position.
			j.qpos = (Integer) o[1];
		}
		// never true: the status sent with the id is not taken over
		if (o[2] != null & false) {
			j.status = Jobs.translateQidToStatus((String) o[2]);
		}
		if (md.getDoSearch() && ! broad) {
			md.focusId = id;
			// The URL prepared for the special job goes to this job and newURL is cleared, so it
			// is handed out once.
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
		// Only new jobs are added and fetched; for a known id only its queue position was updated.
		if (newJob) {
			md.model.jobs.addElement(j);
			md.model.refreshJobInfo(id);
			md.model.updateQueue();
			md.model.setJobEnable(true);
			md.sendInfo(Gravd_Commands.CMD_GETCURRENT, id);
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
		if (broad)
			md.externalPlateListChange = true;
		System.out.println("a plate was added to the cdi's plate-list!");
		// sendPlate suppresses the request for every plate but the last, so a batch of three
		// plates leads to one CMD_PLATELIST.
		if (! md.suppressToAskForPlateList)
			md.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");
	}

    @Override
	public void gotSTS_RMPLATE(Object[] o, boolean broad) {
		if (broad)
			md.externalPlateListChange = true;
		md.sendInfo(Gravd_Commands.CMD_PLATELIST, " ");		
	}

    @Override
	public void gotSTS_ADCVALUES(Object[] o) {
		md.vakuum = (Double) o[0];
		md.powerDisplay = (Double) o[1];
		if (md.evo.machineType != mctypes.M_DLRG)  {
			// The first reply turns the ticker on. On a serial e-box ACDCVALUES stays false, so
			// startTicker sends nothing and every later reply also takes this branch, while the
			// AcDcTicker is created only once.
			if (! md.ACDCVALUES) {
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
	    md.model.setJobEnable(false);
	
	    Jobs.Job j = md.model.jobs.elementAt(ready_id);
	    // A retried job can report ready before it is back in the local list. redoRemove kept it
	    // in save_j, so it is added back once here.
	    if (j == null && save_j != null) {
	    System.out.println("Retry: Job j = null ! Set to save_j !");
	    j = save_j;
	    j.qid = qid;
	    save_j = null;
	    md.model.jobs.addElement(j);
	    }
	    // An unknown id with nothing to retry is ignored.
	    if (j == null) {
	    return;
	    }
	    if (ready_id.equals(md.focusId)) {
	    j.qid = qid;
	    j.thickness = md.mdef.focus_plateT;
	    // Outside fine-search mode 2, the focus job takes the plate, plate type and selected drum;
	    // in mode 2 its file is named FocusSearch. Either way it is reordered to the top of the
	    // queue.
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
	    md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.focusId);
	    // The expose card is shown only when this focus search was started by a request to start
	    // it.
	    if (md.model.isCrystal && md.model.requestToStartFS) {
	    	md.ui.switchToCard(ExposeUi.EXPOSE);
	    }
	    if (md.model.isCrystal)
	    	md.model.focus_model.setEnable();
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.powerId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Power measurement with id=" + md.powerId + " got ready !");
	    md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.powerId);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.zeroId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job zero with id=" + ready_id + " got ready !");
	    System.out.println("Sts_ready: zero : md.yOffset="+md.yOffset+" md.mdef.shiftOffset="+md.mdef.shiftOffset);
	    // The zero job needs the stored shift offset as YOFFSET; it is sent only when it differs
	    // from the current yOffset.
	    if (md.yOffset != md.mdef.shiftOffset)
	    md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " YOFFSET="+(md.mdef.shiftOffset));
	    md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.zeroId);
	    md.sendInfo(Gravd_Commands.CMD_JOBPAR, ready_id);
	    md.sendInfo(Gravd_Commands.CMD_JOBSIZE, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.uaoId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job uao with id=" + ready_id + " got ready !");
	    md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.uaoId);
	    md.sendInfo(Gravd_Commands.CMD_JOBPAR, ready_id);
	    md.sendInfo(Gravd_Commands.CMD_JOBSIZE, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.qualityId)) {
	    j.qid = qid;
	    md.model.jobs.setElementAt(j, ready_id);
	    md.log.writeLog("Special job quality with id=" + ready_id + " got ready !");
	    md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.qualityId);
	    md.sendInfo(Gravd_Commands.CMD_JOBPAR, ready_id);
	    md.sendInfo(Gravd_Commands.CMD_JOBSIZE, ready_id);
	    md.menuEnable(true);
	    } else if (ready_id.equals(md.stepTestId)) {
	    	StepTest.removeLocalJob(md);
	    } else if (ready_id.equals(md.stepRotId)) {
	    	StepRotation.removeLocalJob(md);
	    	md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+md.stepRotId);
	    } else if (ready_id.equals(md.fineSearchId)) {
	    	MicroCellFocusJob.removeLocalJob(md);
	    }

	    // A job ready again after CMD_RETRY leaves the machine idle. If redoRemove asked for redo
	    // at the top, it is reordered first.
	    if (o_cmd == Gravd_Commands.CMD_RETRY) {
	    md.model.setMStatus(0);
	    md.model.setDisplays();
	    md.model.setMBValues();
	    md.menuEnable(true);
	    if (md.model.toTopAfterRetry)
	    	md.sendInfo(Gravd_Commands.CMD_REORDER, " ID="+j.Id);
	    } else {
	    	j.qid = qid;
	    	// A normal ready job gets status -1 until JOBSIZE fills in its details.
	    	j.status = -1;
	    	md.model.jobs.setElementAt(j, ready_id);	
	    	md.sendInfo(Gravd_Commands.CMD_JOBPAR, ready_id);
	    	md.mOh.requestToStartAfterSTSReady = true;
	    	md.sendInfo(Gravd_Commands.CMD_JOBSIZE, ready_id);
	    }
	    // Loading has ended, so the load flag and the progress shown in the job table are cleared.
	    md.isLoading = false;
	    md.model.refreshJobInfo(ready_id);
	    md.model.updateQueue();
	    md.mi1_8.setEnabled(false);
	    md.sendInfo(Gravd_Commands.CMD_MAINTINFO, "");
	    md.mi1_8.setEnabled(true);
	    md.model.setJobEnable(true);
	    // With more than one queued job the motor buttons are refreshed and a pending xapl start
	    // is attempted at once; with one job that attempt waits for the size reply.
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

	/*
	 * Handles the replies and status messages that the server sends back to the
	 * motor dialog, and the plate and queue updates that follow from them.
	 */
    @Override
    public void gotSTS_RUN(String runId) {
        // Handles the server starting a job: the run id is stored, the motor status becomes 5,
        // counters and the start time are reset, and the job's qid becomes run-busy. On M_DLRG
        // machines the masks are read first. The run job must exist locally, because its qid is
        // set without a null check.
        if (md.evo.machineType == mctypes.M_DLRG) {
            md.sendInfo(Gravd_Commands.CMD_MASKINFO, null);
        }

        md.setRunId(runId);
        md.vorspin = true;
        md.setValues();

        md.ignoreFailed = true;
        md.model.setMStatus(5);
        md.isStarting = false;
        md.model.setMBEnable(true);
        md.stop_amount = 0;
        md.howLong = new Date().getTime();
        md.mmdone = 0;
        md.log.writeLog("CMD_RUN was answered with STS_RUN, server is using:" + md.beamNo + " Beams.");
        md.model.setDisplays();
        md.exit = 0;
        Jobs.Job j = md.model.jobs.elementAt(md.getRunId());
        j.qid = "run-busy";
        j.exit = 0;
        md.model.jobs.setElementAt(j, md.getRunId());

        int dauer = 0;
        if (md.model.isCrystal) {
            md.ui.getExposeUi().expose.getRunUi().progress.setEnabled(true);
        }
        // The power job's bar length comes from its estimated time, or 60 s per beam when there is
        // none; for example 4 beams and estTime 0 give 240 s. jobsize 0 or below becomes 20.
        if (md.getRunId().equals(md.powerId) && md.doPower) {
            System.out.println("Sts_run: Powersearch: estTime=" + j.estTime);
            dauer = j.estTime;
            if(j.jobsize <= 0) j.jobsize= 20;
            if (dauer <= 0) dauer = 60 * md.beamNo;
            md.model.dau = dauer;
            if (md.model.dau < 0) md.model.dau = 1;
            md.model.startABar();
            md.mmdone = 0;
        } else if (md.getRunId().equals(md.focusId) && md.getDoSearch()) {
            md.model.dau = 30;
            md.model.startABar();
            md.mmdone = 0;
            if (md.model.isCrystal)
                md.ui.getExposeUi().expose.getRunUi().progress.setValue(2);
        } else {
            initProgressBar(md);
        }
        // While the job runs, the axes, job buttons and menus are locked; they come back when the
        // job stops or is removed.
        md.model.setAxEnable(false);
        md.model.setJobEnable(false);
        md.menuEnable(false);
        md.setToNormal(md);
    }

    @Override
    public void gotSTS_BEAMCFG(BeamCFGObject[] res) {
        int maxcnt = 0;
        for (int ind = 0; ind < res.length; ind++) {
            if (res[ind].beams != -1 && res[ind].advb != -1) {
                int bms = res[ind].beams;
                if (bms > maxcnt) maxcnt = bms;
            }
        }
        md.bcfg = new int[maxcnt + 1];
        for (int ind = 0; ind < res.length; ind++) {
            if (res[ind].beams != -1 && res[ind].advb != -1) {
                int bms = res[ind].beams;
                int advb = res[ind].advb;
                md.bcfg[bms] = advb;
                System.out.println("STS_BEAMCFG md.bcfg[" + bms + "]=" + advb);
            }
        }
    }

    @Override
    public void gotSTS_RCVALUE(Object[] o, boolean broad) {
        String rcname = (String) o[0];
        String va = (String) o[1];

        // The maximum speed also caps the focus speed. For example a maximum of 300 lowers a focus
        // speed of 350 to 300. Double.valueOf throws on text that is not a number.
        if (rcname.equalsIgnoreCase("maxdrehzahl") && va != null) {
            md.maxRpm = Double.valueOf(va);
            double fspeed = md.mdef.getFocusSpeed();
            if (fspeed > md.maxRpm) {
                md.mdef.setFocusSpeed(md.maxRpm);
            }
            md.log.writeLog("DigestServerInfo.checkMessage(): got : MAXDREHZAHL =" + md.maxRpm);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 0);
        } else if (rcname.equalsIgnoreCase("SYSTEMTYPE") && va != null) {
            // The system type name is looked up in Mctl_Systypes_Names, skipping null slots. A
            // name not in the table leaves idx at -1.
            md.systemType = va;
            int idx = -1;
            for (int n = 0; n < mctypes.Mctl_Systypes_Names.length; n++) {
                if (mctypes.Mctl_Systypes_Names[n] != null && va.equalsIgnoreCase(mctypes.Mctl_Systypes_Names[n])) {
                    idx = n;
                    break;
                }
            }
            // the index of the system type selects the plate format
            switch (idx) {
                // Names other than these three leave md.plateFormat unchanged.
                case mctypes.M_CRYSTAL5080:
                    md.plateFormat = UvPlateElement.pFormats[0];
                    break;
                case mctypes.M_CRYSTAL4835:
                    md.plateFormat = UvPlateElement.pFormats[2];
                    break;
                case mctypes.M_CRYSTAL4260:
                    md.plateFormat = UvPlateElement.pFormats[1];
                    break;
            }
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 1);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITY_UV2_SLEEVE") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 2);
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI_SPEED") && va != null) {
            MergeServerCom.setProductivityPerRes(md.evo, va, 3);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMCLEN") && va != null) {
            md.model.setSingle_pixel_boostMcLen(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMC") && va != null) {
            md.model.setSingle_pixel_boostMc(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMGLEN") && va != null) {
            md.model.setSingle_pixel_boostMgLen(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_BOOSTMG") && va != null) {
            md.model.setSingle_pixel_boostMg(Converter.getDouble(va, 150));
        } else if (rcname.equalsIgnoreCase("SELECT_BEAMTABLE_UV2")) {
            // This branch stores the value even when it is null.
            md.evo.flatBeamTable = va;
        } else if (rcname.equalsIgnoreCase("UI_MAX_PLATE_THICKNESS") && va != null) {
            EnvironmentObject.maxLoadThickness = Converter.getDouble(va, 6.35);
        } else if (rcname.equalsIgnoreCase("POWER_ALTTAB_LOOKUP_STRICT")) {
            if (va != null) {
                md.POWER_ALTTAB_LOOKUP_STRICT = Converter.checkState(va);
                if (md.model.isCrystal) {
                    md.model.options_model.setStepValues();
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_UNLOADTIME")) {
            if (va != null) {
                int t = Converter.getInt(va, 8);
                // The unload time becomes the first entry only when no unload times exist yet; a
                // value that cannot be parsed becomes 8.
                if (md.mdef.ulTimes == null || md.mdef.ulTimes.size() == 0) {
                    md.mdef.ulTimes = md.mdef.addTime(t, md.mdef.ulTimes);
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_LOADTIME")) {
            if (va != null) {
                int tl = Converter.getInt(va, 8);
                if (md.mdef.lTimes == null || md.mdef.lTimes.size() == 0) {
                    md.mdef.lTimes = md.mdef.addTime(tl, md.mdef.lTimes);
                }
            }
        } else if (rcname.equalsIgnoreCase("UI_XPSLOADTIME")) {
            if (va != null) {
                md.xpsloadTime = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("PWRSET_USE_SINGLETAB")) {
            if (va != null) {
                md.singeTabBeam = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("COVER_TAILSTOCK_OPEN_MODE")) {
            if (va != null) {
                // Modes below 2 show the cantilever; for example "2" hides it. The menu entry m2
                // is visible only when a cantilever module was found and it is shown.
                md.showCantilever = Converter.getInt(va, 0) < 2;
            }
            md.m2.setVisible(md.mOh.cantilever & md.showCantilever);
        } else if (rcname.equalsIgnoreCase("BSL_SYSINFO_ID")) {
            try {
                // The value is URL-decoded and split at the character with code 36, '$'. With at
                // least three fields, the first is the device name and the third turns on uFold
                // when it equals "u-fold". testUFold forces uFold whatever arrived.
                String l2 = URLDecoder.decode(va, "UTF8");
                String[] vals = null;
                vals = Utils.getSeparatedValuesS(l2, 36);
                if (vals != null && vals.length >= 3) {
                    md.model.devName = vals[0];
                    md.model.uFold = vals[2].equalsIgnoreCase("u-fold");
                }
            } catch (Exception e) {
            }
            if (md.testUFold) {
                md.model.uFold = true;
            }
        } else if (rcname.equalsIgnoreCase("HOMEGRAVUR")) {
            // The auto-home checkbox is selected if either the stored default or the server value
            // is on. isChanging is held true around the change so its listener does not treat it
            // as a user edit; the checkbox is left alone when md.model.isCrystal.
            md.model.homeGravur = Converter.checkState(va);
            boolean sel = md.mdef.getAutoHome() || md.model.homeGravur;
            if (md.autoHome != null && !md.model.isCrystal) {
                boolean bchState = md.isChanging;
                md.isChanging = true;
                md.autoHome.setSelected(sel);
                md.isChanging = bchState;
            }
        } else if (rcname.equalsIgnoreCase("XPS_IP")) {
            md.model.xps_ps_ip = va;
        } else if (rcname.equalsIgnoreCase("XPS_enabled")) {
            // The XPS state is copied to the environment object; with md.model.isCrystal the
            // service page updates which controls are visible.
            md.model.xps_active = Converter.checkState(va);
            md.evo.xps = md.model.xps_active;
            if (md.model.isCrystal) {
                md.ui.getServiceUi().setVisability();
            }
        } else if (rcname.equalsIgnoreCase("PRODUCTIVITYBEAM")) {
            if (va != null) {
                md.productivityBeam = Converter.getInt(va, 8);
            }
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS") && va != null) {
            md.evo.cuvbeams = Converter.getInt(va, 37);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_ADVBEAMS_DPI") && va != null) {
            setFlatResBeams(va);
        } else if (rcname.equalsIgnoreCase("SINGLE_PIXEL_LENGTH_FACTOR") && va != null) {
            md.evo.singlePixfactor = (int) Converter.getDouble(va, 0);
        } else if (rcname.equalsIgnoreCase("MAXBEAMS_DPI") && va != null) {
            setBeamsPerRes(va, false);
        } else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS_DPI") && va != null) {
            setBeamsPerRes(va, true);
        } else if (rcname.equalsIgnoreCase("MAX_ADVBEAMS") && va != null) {
            md.evo.maxADVBeams = Converter.getInt(va, 20);
        } else if (rcname.equalsIgnoreCase("maxbeams")) {
            if (va == null)
                md.maxBeams = 1;
            else {
                try {
                    md.maxBeams = Integer.parseInt(va);
                } catch (NumberFormatException e) {
                    md.maxBeams = 1;
                }
            }
            if (md.maxBeams <= 1) md.beamNo = 1;
            md.log.writeLog("DigestServerInfo.checkMessage() RCVALUE MAXBEAMS=" + md.maxBeams);

            // Without manual beam selection and outside service mode, the maximum is set with the
            // -1 defaults for reload, weave and jitter. With manual selection, the last entry of
            // the simple beam list and its Beamset are sent, including balance and phase when
            // present.
            if (!md.allowManualBeamSelection && !md.serviceMode) {
                md.log.writeLog("DigestServerInfo.checkMessage() set max-beam No.:" + md.maxBeams);
                md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, "BEAMS=" + md.maxBeams + " RELOAD=-1 WEAVE=-1 JITTER=-1 BALANCE= PHASE=");
            } else {
                if (md.allowManualBeamSelection && !md.serviceMode) {
                    String Sbal = "", SPhase = "";
                    int[] beamconfig = ((md.quality.getAllPossibleSimpleBeams(md.maxBeams, "abs_beamtable.qual")));
                    System.out.println("beamconfig=" + beamconfig);
                    int beam = beamconfig[beamconfig.length - 1];
                    Quality.Beamset bs = md.quality.getSimpleBeam(beam, md.maxBeams, "abs_beamtable.qual");
                    md.log.writeLog("DigestServerInfo.checkMessage() set max-beam No. from beamtable:" + beam);
                    String send = "BEAMS=" + bs.beam + " RELOAD=" + bs.reload + " WEAVE=" + bs.weave + " JITTER=" + bs.jitter;
                    if (bs.balance != null)
                        Sbal = Converter.getValuesAsString(bs.balance);
                    send += " BALANCE=" + Sbal;
                    if (bs.phase != null)
                        SPhase = Converter.getValuesAsString(bs.phase);
                    send += " PHASE=" + SPhase;
                    System.out.println("DigestServerInfo.gotSTS_RCVALUE() send=" + send);
                    md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, send);
                }
            }
            md.log.writeLog("DigestServerInfo.checkMessage(): got : maxBeams =" + md.maxBeams);
        } else if (rcname.equalsIgnoreCase("SERVICEMODE")) {
            // Service mode is refused: an alarm is shown and the application quits.
            md.serviceMode = Converter.checkState(va);
            md.log.writeLog("DigestServerInfo.checkMessage(): got : SERVICEMODE=" + md.serviceMode);
            if (md.serviceMode) {
                String[] txt = new String[3];
                txt[0] = md.evo.blang.getMessage(96);
                txt[1] = md.evo.blang.getMessage(794);
                txt[2] = md.evo.blang.getMessage(90);
                md.Alarm(txt, Alarmbox.ALARM, null);
                md.doQuit();
            }
        } else if (rcname.equalsIgnoreCase("AUTOFOCUS") && va != null) {
            md.autofocus = Converter.checkState(va);
            System.out.println("---------------------->>> AutoFocus=" + md.autofocus);
        } else if (rcname.equalsIgnoreCase("SKIPOFFCOLOR") && va != null) {
            // Only the low byte is kept; for example 0x1FF becomes 0xFF.
            md.laserOnCol = (Converter.getInt(va, 0)) & 0xff;
        } else if (rcname.equalsIgnoreCase("CUV_ENABLE_FLATROUND") && va != null) {
            md.evo.setFullSizeUVhead(Converter.checkState(va));
        } else if (rcname.equalsIgnoreCase("FIRSTSTEP_AS_OFFSET") && va != null) {
            // The step control is rebuilt only when first-step-as-offset is on and the maximum is
            // not 100. The order in which these two values arrive decides which one triggers it.
            md.firstStepAsOffset = Converter.checkState(va);
            if (md.co2 != null & md.firstStepAsOffset & md.firstStepMAx != 100) {
                md.co2.updateStepControl();
            }
        } else if (rcname.equalsIgnoreCase("FIRSTSTEP_MAX") && va != null) {
            // The stored maximum is the value divided by 10 with integer division; the default 800
            // gives 80.
            md.firstStepMAx = (Converter.getInt(va, 800) / 10);
            if (md.co2 != null & md.firstStepAsOffset & md.firstStepMAx != 100) {
                md.co2.updateStepControl();
            }
        } else if (rcname.equalsIgnoreCase("REVERT_IMAGE_OUTPUT") && va != null) {
            md.revertOutput = Converter.checkState(va);
            md.log.writeLog("revertOutput=" + md.revertOutput);
        } else if (rcname.equalsIgnoreCase("VACUUM_DYNAMIC") && va != null) {
            md.enableFilm = Converter.checkState(va);
            md.log.writeLog("------------ > VACUUM_DYNAMIC: enableFilm=" + md.enableFilm);
        } else if (rcname.equalsIgnoreCase("HEADS") && va != null) {
            md.heads = Converter.getInt(va, 1);
        } else if (rcname.equalsIgnoreCase("LASER_MAX") && va != null) {
            // On isDLRG machines the laser count and both interlock arrays follow LASER_MAX, sized
            // count + 1; elsewhere gotSTS_MACHINF sizes them.
            md.max_heads = Converter.getInt(va, 1);
            if (md.isDLRG()) {//otherwise we don't touch it
                md.numberOfLasers = md.max_heads;
                md.m_interlocks = new int[md.max_heads + 1];
                md.cur_interlocks = new int[md.max_heads + 1];
            }
            md.log.writeLog("DLRG Number of Heads=" + md.max_heads);
        } else if (rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM") && va != null) {
            md.partialPlateRpm = Converter.getInt(va, 200);
            md.log.writeLog("------------ > PARTIAL_PLATE_RPM: partialPlateRpm=" + md.partialPlateRpm);
        } else if (rcname.equalsIgnoreCase("ENABLE_BEAM_SELECTION") && va != null) {
            // Manual selection stays allowed when the server enables it or service mode is on, and
            // the simple table is used outside service mode. This reads serviceMode as known at
            // this moment, so it depends on the SERVICEMODE value arriving first.
            md.allowManualBeamSelection = true;
            md.enableBeamSelection = Converter.checkState(va);
            if (!md.enableBeamSelection && !md.serviceMode) {
                md.allowManualBeamSelection = false;
            }
            md.useSimpleTable = (!md.serviceMode);
            md.log.writeLog("----->>>> serviceMode=" + md.serviceMode + " useSimpleTable=" + md.useSimpleTable + " allowManualBeamSelection=" + md.allowManualBeamSelection);
        }
    }

    @Override
    public void gotSTS_DEPTH(Object[] o) {
        if (o[0] != null)
            md.depth = (Double) o[0];
        if (o[1] != null)
            md.fstep = (Double) o[1];
        if (md.co2 != null) {
            md.co2.setDisplay(md.depth);
            md.co2.setStepDisplay(md.fstep);
        }
    }

    @Override
    public void gotSTS_REORDER(Object[] o) {
        String result = null;
        if (o[0] != null) result = (String) o[0];
        md.model.setJobEnable(false);
        int qpos = -1, prio = -1;
        if (o[1] != null)
            qpos = ((Integer) o[1]).intValue();
        if (o[3] != null)
            prio = ((Integer) o[3]).intValue();
        int count = 0;
        if (o[2] != null && count > 0) {
            Jobs.translateQidToStatus((String) o[2]);
        }
        md.model.moveToTop(result, qpos, prio);
        Jobs.Job j = md.model.jobs.elementAt(result);
        PlateElement pe = md.evo.plates.elementAt(j.getPlateName());
        // When the top job's plate has a positive thickness, a non-zero YOFFSET is reset to 0.0
        // for it.
        if (pe.getThickness() > 0 && md.model.jobs.isTop(j)) {
            if (md.yOffset != 0.0)
                md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " YOFFSET=0.0");
        }
        md.model.updateQueue();
        md.model.setJobEnable(true);
        // Once the focus or power job has been moved up, the enqueue-focus request has finished
        // and the start button becomes usable.
        if (result.equals(md.focusId) || result.equals(md.powerId)) {
            md.model.enqueueFocus = false;
            md.model.enableStartButton(true);
            if (md.model.uta != null)
                md.model.uta.update();
        }
        if (md.model.reorderID != null)
            if (result.equals(md.model.reorderID))
                md.model.reorderID = null;

        // Any status other than 1, 5, 2, 8 or 6 falls back to idle (0) after a reorder.
        if (md.model.getMStatus() != 1 &&
                md.model.getMStatus() != 5 &&
                md.model.getMStatus() != 2 &&
                md.model.getMStatus() != 8 &&
                md.model.getMStatus() != 6) {
            md.model.setMStatus(0);
        }
        md.model.setDisplays();
        md.model.updateAutoStatusInfo();
        boolean idle = md.model.getMStatus() == 0;
        // For md.model.isCrystal the auto option is offered only when the machine is idle and the
        // capl loader is not busy.
        if (md.model.isCrystal && md.capl != null)
            idle &= (!md.capl.getBusyState());
        if (md.model.isCrystal && idle) {
            md.listener.setAutoOption();
        }
        md.menuEnable(true);
    }

    /**
     * Names the client, then sends one plate. addRemovePlate makes gotSTS_ADDPLATE treat the reply
     * as this client's addition, and the plate list is requested only after the last plate. A 4.15
     * server gets the MergeServerCom parameters, others the older NAME/VAL/UI key list. Any
     * exception is swallowed.
     */
    public void sendPlate(MotorDialog md, PlateElement pe, boolean last) {
        try {
            md.sendInfo(Gravd_Commands.CMD_SETNAME," NAME="+md.evo.User+".GUI");
            md.addRemovePlate = true;
            md.suppressToAskForPlateList = !last;
            if (md.evo.getis415()) {
                md.sendInfo(Gravd_Commands.CMD_ADDPLATE, MergeServerCom.getAddPlateParms(md.evo, pe));
                md.evo.log.writeLog("CMD_ADDPLATE: Plate values send= |" + MergeServerCom.getAddPlateParms(md.evo, pe));
            } else {
                md.sendInfo(Gravd_Commands.CMD_ADDPLATE, " NAME=" + pe.name + " VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3=" + pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
                md.evo.log.writeLog("CMD_ADDPLATE: Plate values send= |" + pe.name + "| VAL=" + pe.thickness + " SPEED=" + pe.speed + " UI1=" + pe.power + " UI2=" + pe.perimeter + " UI3=" + pe.type + " UI4=" + pe.lspec + " UI5=" + pe.distortion);
            }
        } catch (Exception ee) {
        }
    }

	/*
	 * Handles incoming machine status messages: global parameters, machine information,
	 * laser masks and interlocks, port bits, job removal and position restarts.
	 */
	
	@Override
	public void gotSTS_GLOBAL_PAR(Object[] ret)
	{
		// Digests the global parameters by fixed indexes of ret: 0 focus offset, 1 maximum power,
		// 2 and 3 ports, 4 circumference, 5 yOffset, 6 total beams, 9 to 11 reload, weave and
		// jitter, 12 and 13 balance and phase, 14 circumference lock, 16 drum, 18 power-table
		// warning and 21 defocus. A requested beam set in md.bs is then checked against the reply.
		int n, lockC;
		double foc;
		String txt[];
		
		System.out.println("gotSTS_GLOBAL_PAR md.autoFocusActive="+md.autoFocusActive+" focoff="+ret[0]);
		// The server's focus offset is ignored while autofocus is active, because the autofocus
		// result further down sets it.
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
			// isChanging suppresses the defocus combo's listener while the combo follows the
			// server value.
			boolean st = md.model.isChanging;
			md.model.isChanging = true;
			md.model.cm[1].setSelectedIndex(sel);
			md.model.isChanging = st;
		}
		if (ret[18] != null) // powertab warning
		{
			int w = ((Integer)ret[18]).intValue();
			md.powerTabWarning = w > 0;
		}
		
		// The power-table warning is shown once per dialog because ptwDone stays set.
		if (md.powerTabWarning & !md.ptwDone)
		{
			md.ptwDone = true;
			md.powerTabWarning = false;
			txt = new String[2];
			txt[0] = md.evo.blang.getMessage(729);
			txt[1] = md.evo.blang.getMessage(730);
			md.Alarm(txt,Alarmbox.ALARM,null);
		}
		
		// drumId is reset first, so a reply without ret[16] leaves no drum selected.
		md.evo.drumId = -1;
		if (ret[16] != null) // printer drum id
		{
			md.evo.drumId = ((Integer)ret[16]).intValue();
		}
		md.log.writeLog("STS_Global_par md.evo.drumId="+md.evo.drumId);
		// ignoreEvents is held true through the whole drum block and forced to false at its end.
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
			// A positive circumference is stored; if a change was requested, the drum list is
			// reloaded once.
			if (tmc > 0)
			{
				md.mdef.focUmfang = tmc;
				if (md.changeCirc)
				{
					md.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=list-drum");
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
		
		// Effective beams are the total minus reload, weave and jitter, each only when it is above
		// -1. For example total 8, reload 1, weave 0, jitter -1 gives 7. The displays refresh only
		// when beamNo changes.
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
				md.Alarm(t1,Alarmbox.ALARM,null);
			}
		}
		
		// Autofocus result: a negative value means failure. Zero means no result yet and is asked
		// for again, up to three tries with a 2 s sleep that blocks this thread.
		if (ret[8] != null & md.autoFocusActive)
		{
			foc = ((Double)ret[8]).doubleValue();
			txt = new String[3];
			
			if (foc < 0.0)
			{
				txt[0] = md.evo.blang.getMessage(276);
				md.Alarm(txt,Alarmbox.ALARM,null);
				md.autoFocusActive = false;
				md.trycount = 0;
			}
			else if (foc == 0)
			{
				md.trycount++;
				if (md.autoFocusActive & md.trycount < 3)
				{
					try {Thread.sleep(2000);}catch (InterruptedException ex){}
					md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR," ");
				}
			}
			else
			{
				// The offset is the measured value minus the drum diameter (circumference / π) and
				// both plate sides. For example 120 with circumference 314.16 and plate_t 1.14
				// gives 120 - 100 - 2.28 = 17.72.
				md.focus_offset = foc - md.umfang/Math.PI - 2*md.plate_t;
				// Without a sleeve, a change of at least af_offset_warning from the stored offset
				// raises a warning with the old and new values; otherwise an information message
				// shows the new value.
				if (!md.evo.enableSleeve & Math.abs(md.mdef.focOffset-md.focus_offset) >= md.mProps.af_offset_warning)
				{
					txt[0] = md.evo.blang.getMessage(277);
					txt[1] = md.evo.blang.getMessage(278);
					txt[2] = md.formatValueWithUnit(md.mdef.focOffset)+" -> "+md.formatValueWithUnit(md.focus_offset);
					
					md.Alarm(txt,Alarmbox.ALARM,null);
				}
				else
				{
					txt[0] = md.evo.blang.getMessage(279);
					txt[1] = md.formatValueWithUnit(md.focus_offset);
					
					md.Alarm(txt,Alarmbox.MESSAGE,null);
				}
				md.mdef.focOffset = md.focus_offset;
				md.autoFocusActive = false;
			}
		}
		
		boolean ok = true;
		boolean okp = true;
		double [] bal = null;
		// The balance list is compared entry by entry with the requested one. Any difference, or
		// an index beyond the received list, clears ok. A missing balance fails when one was
		// requested, and "" stands in for it in the message.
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
			ret[13] = new String("");
		}
		
		// Only after a beam-set request (md.bs set) is each mismatch listed. The array ends with a
		// null entry, and logging stops at the first null.
		if (md.bs != null)
		{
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
				txt[idx++] = null;
				md.Alarm(txt,Alarmbox.MESSAGE,null);
				for (int qx=0;qx<txt.length&&(txt[qx]!=null);qx++)
				md.log.writeLog(txt[qx]);
			}
		}
		
		// bs is cleared so this check happens only for the reply to the request. Interlock and
		// limit are reset to 0 until the CMD_GETIL reply fills them again.
		md.bs = null;
		md.interlock = 0;
		md.limit = 0;
		md.sendInfo(Gravd_Commands.CMD_GETIL,null);
		md.menuEnable(true);
		md.model.initialising = false;
		md.setToNormal(md);
	}
	
	@Override
	public void gotSTS_MACHINF(Object[] ret)
	{
		// Machine description. ret[0] is the type (0 when missing, 17 under testCO2), ret[1] a
		// version that marks a serial e-box when it starts with "0", ret[3] the laser count
		// (default 1), ret[9] the laser mode, and ret[20] the init-busy size.
		String ver;
		
		if (ret[0] != null)
		md.evo.machineType = ((Integer)ret[0]).intValue();
		else
		md.evo.machineType = 0;
		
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
		
		// Outside isDLRG the interlock arrays are sized as laser count + 1; for isDLRG the
		// LASER_MAX value sizes them.
		if (!md.isDLRG())
		{
			md.m_interlocks = new int[md.numberOfLasers+1];
			md.cur_interlocks = new int[md.numberOfLasers+1];
		}
		
		if (ret[4] != null)
		{
			md.showVacuum = ((Boolean)ret[4]).booleanValue();
			md.model.updateVacuum(md.vakuum);
		}
		else md.showVacuum = true;
		
		// A test setting forces the plate loader; otherwise ret[5] sets it only when present.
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
			// Any positive laser mode also forces the machine type to 17.
			if (md.laser_modus > 0)	md.evo.machineType = 17;
		}
		else md.laser_modus = 0;
		md.log.writeLog("STS_MACHINF : laser_modus="+md.laser_modus);
		
		if (md.testCO2) md.laser_modus = 1;
		// The CO2 control is created disabled; gotSTS_LASERMASK enables it once the masks are
		// known.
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
		
		if (ret[12] != null)
		md.maxCirc = ((Double)ret[12]).doubleValue()*Math.PI;
		md.log.writeLog("STS_MACHINF MAXCIRC ="+md.maxCirc);
		
		if (ret[13] != null)
		{
			try{md.autofocus = Converter.checkState(ret[13].toString());}
			catch (Exception e){md.autofocus = false;}
		}
		if (ret[14] != null)
		{
			try{md.secuflex = Converter.checkState(ret[14].toString());}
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
			// Flag bit 0x4000 means a slock is present and bit 0x8000 an APL_CC.
			md.evo.hasSLOCK = (fl & 0x4000) > 0;
			md.evo.hasAPL_CC = (fl & 0x8000) > 0;
		}
		
		if (ret[16] != null)
		{
		}
		if (ret[18] != null) md.ilsz = ((Integer)ret[18]).intValue();
		if (ret[19] != null) md.essz = ((Integer)ret[19]).intValue();
		
		// Without ret[20] no init-busy report will follow, so init is finished and the module list
		// is requested at once. Otherwise setInitBusy decides when.
		if (ret[20] != null)
		md.btnsz = ((Integer)ret[20]).intValue();
		else
		{
			md.log.writeLog("STS_MACHINF no INITBUSY variable, machineInitDone()");
			md.machineInitDone();
			md.sendInfo(Gravd_Commands.CMD_MODLIST,null);
		}
		
		md.setToNormal(md);
		md.getMachineState(true);
	}
	
	/**
	 * Compares the reported init state with md.initMaschine and calls machineInitialising or
	 * machineInitDone only on a change. For example ib=2 while not initialising starts init. ib=0
	 * with no init running and askForMod set finishes init and requests the module list, once,
	 * because gotSTS_MODLIST clears askForMod.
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
			md.sendInfo(Gravd_Commands.CMD_MODLIST,null);
		}
	}
	
	@Override
	public void gotSTS_LASERMASK(Object[] ret)
	{
		// ret[0] is the laser mask and ret[1] the laser-enable mask. Either one refreshes and
		// enables the CO2 control while it is shown.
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
		
		if (idx != -1 & (md.evo.isCo2Machine() | md.isDLRG() |
		((md.systemInterlock & ms_k) > 0)))
		{
			System.out.println("STS_LASER got idx="+idx+" val=0x"+
			Integer.toHexString(va)+" cur=0x"+Integer.toHexString(cur)+
			" md.getExtendedInterlock="+md.getExtendedInterlock+" systemInterlock="+md.systemInterlock);
			md.m_interlocks[idx] = va;
			md.cur_interlocks[idx] = cur;
			// Replies are counted. When the count reaches the laser count while an extended
			// request is pending, the request ends and the interlock display is updated; with two
			// lasers the second reply triggers it.
			md.il_count++;
			
			if (md.il_count >= md.numberOfLasers & md.getExtendedInterlock)
			{
				md.getExtendedInterlock = false;
				boolean curt = false;
				for (int n=0;n<md.numberOfLasers;n++)
				if (md.cur_interlocks[n] != 0 & (md.laserEnableMask & (1 << n)) == 0)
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
		md.model.setJobEnable(false);
		if (rem_id.equals(md.getRunId()))
		{
			md.model.setMStatus(0);
			md.resetRunId();
			// the axes, kept off while a job runs, come back on
			md.model.setAxEnable(true);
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
				md.mOh.camera_m_state = CameraModule.IDLE;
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
		
		if (type == 0 && "offset".equalsIgnoreCase(mode)
		    && pos > 0 && !md.model.isCrystal)
		{
			md.mdef.setAutoHomePos(pos);
		}
	}

	/**
	 * p[0] only carries the profile count. The remaining entries are sorted by name with null
	 * names last; for example "b", null, "a" become "a", "b", null. The array is rebuilt with the
	 * header kept at index 0, and a menu is created for each named profile.
	 */
	public void gotSTS_Profile(ProfileObject[] p) {
		int pNo = p[0].numberOfProfiles;
		if (pNo > 0) {
			Vector<ProfileObject> tmp = new Vector<ProfileObject>();
			for (int n = 1; n < p.length; n++) {
				tmp.addElement(p[n]);
			}
			//p[0] enthält Info über Anzahl
			//jetzt diesen Vector sortieren
			Collections.sort(tmp, new Comparator() {
						public int compare(Object o1, Object o2) {
							ProfileObject c1 = (ProfileObject) o1;
							ProfileObject c2 = (ProfileObject) o2;
							// A null name compares as 1 against 0, so it sorts after any named
							// profile; two nulls compare equal.
							if (c1.profileName == null || c2.profileName == null)
								return (c1.profileName == null ? 1 : 0) - (c2.profileName == null ? 1 : 0);
							return c1.profileName.compareTo(c2.profileName);
						}
					});
			//Offset von 1, weil p[0] in p[0] bleibt und alle ProfileObjects
			//folgen
			ProfileObject[] sp = new ProfileObject[p.length];
			sp[0] = p[0];
			for (int n = 1; n < sp.length; n++) {
				sp[n] = tmp.elementAt(n - 1);
			}
			md.model.profile = sp;
			for (int n = 1; n < sp.length; n++) {
				if (sp[n].profileName != null) {
					md.profiles.add(sp[n].createMenu(md.pli));
					// When several profiles are active, the last one in sorted order becomes
					// selProfile.
					if (sp[n].isActive()) {
						md.model.selProfile = n;
					}
				}
			}
		}


		//zur Anzeige der Crystal-Tabelle muss diese geladen werden
		if (md.model.isCrystal) {
			// The boost tables for md.model.isCrystal are reloaded even when no profiles came,
			// using whatever profile array the model already holds.
			md.model.boost_model.dmodel.load(md.model.profile,md.model.selProfile);
			CrystalBoostEditUi ui=md.ui.getCrystalBoostEditUi();
			ui.ftable.setData(md.model.boost_model.getFirstTableData());
			Vector<String> data=md.model.boost_model.getSecondTableData();
			ui.btable.setData(data);
			ui.ftable.setSelectedRow(0);
			md.model.boost_model.firstSelected(0);
			md.model.boost_model.setViewdata();
			md.model.boost_model.setModified(false);//beim Laden
		}
	}

	/**
	 * Each list entry is merged through processListEntry, which may also set the run status.
	 */
	public void gotSTS_LIST(JListObject[] res, int cmd_o) {
		boolean askForJobInfo = true;
		for (int ind = 0; ind < res.length; ind++) {
            Jobs.Job j = processListEntry(md, res[ind], cmd_o);
      md.model.updateAutoStatusInfo();
			if (md.evo.is50Protocoll && !askForJobInfo) {
				if (res[ind].batches != null) {
					j.focus = res[ind].batches[0].focus;
					try {
		                        j.setPlateName(URLDecoder.decode(res[ind].plate,"UTF-8"));
					} catch (Exception e) {
            }
                    			j.circ = res[ind].circumference;
                    			j.oldsize = res[ind].jobsize;
                    			if (j.jobsize == 0.0) j.jobsize = j.oldsize;
		    			j.estTime = res[ind].esttime;
				}
                		md.model.jobs.setElementAt(j, j.Id);
                // disable die Jobbuttons
				md.model.setJobEnable(false);
				md.model.refreshJobInfo(j.Id);
			} else {
				try {
					// Jobs that are ready or have a status from 20 to 29 get their parameters and
					// size requested. HOLD entries unknown locally come back null and are skipped,
					// and any exception is ignored.
					if (j != null && ( j.status == Jobs.I_READY ||
						(j.status>=20 && j.status <30))) {
						md.sendInfo(Gravd_Commands.CMD_JOBPAR,j.Id);
						md.sendInfo(Gravd_Commands.CMD_JOBSIZE,j.Id);
					}
				}
				catch (Exception e) {}
			}
		}
	     md.model.updateQueue();
		if (md.evo.machineType==mctypes.M_DLRG)
			md.menuEnable(true);


		// A pending filter removes the special jobs once, after the list has been merged.
		if (md.filterList) {
			md.deleteSpecialJobs();
			md.filterList=false;
		}



		md.model.updateQueue();
                // With the 5.0 protocol, a start requested in gotSTS_READY is attempted once the
                // list is complete.
                if (md.evo.is50Protocoll) {
			md.menuEnable(true);
			if (md.xapl != null && md.mOh.requestToStartAfterSTSReady) {
				md.mOh.requestToStartAfterSTSReady=false;
				md.xapl.tryStart();
			}
		}

               // gotSTS_LIST finished
		md.model.setJobEnable(true);
	}

	/**
	 * Fills in a job's size details by fixed indexes: 1 old size, 6 estimated time, 7 focus
	 * values, 8 circumference, 10 plate name, 11 and 12 height lists. An unknown id changes
	 * nothing.
	 */
	public void gotSTS_JOBSIZE(Object[] o) {
		String jsize_id = (String) o[0];
            Jobs.Job j = md.model.jobs.elementAt(jsize_id);
            if (j != null) {
				if (o[7] != null) {
					double[] bal = (double[]) o[7];
					// Only the first focus value is used.
					j.focus = bal[0];
				}
				if (o[11] != null) {
					double[] bal = (double[]) o[11];
					// The height is the largest value in the list; when both lists are present,
					// o[12] overwrites the height from o[11].
					j.setHeight(getMax(bal));
				}
				if (o[12] != null) {
					double[] bal = (double[]) o[12];
					j.setHeight(getMax(bal));
				}
				if (o[10] != null) {
		                    try {
        		                // The plate name arrives URL-encoded; if decoding fails the raw
        		                // text is kept.
        		                j.setPlateName(URLDecoder.decode((String)o[10],"UTF-8"));
					} catch (Exception ex) {
        		                    j.setPlateName((String)o[10]);
		                    }
				}
				if (o[8] != null) j.circ = (Double) o[8];
				if (o[1] != null) {
					j.oldsize = (Double) o[1];
					// jobsize takes the reported size only while it is still 0, so a width already
					// set from the .par file is kept.
					if ( j.jobsize == 0.0 ) j.jobsize = j.oldsize;
				}
				if (o[6]!=null) j.estTime = (Integer) o[6];
				if ( jsize_id.equals(md.focusId) ) j.plate_type = md.f_plate_type;

                md.model.jobs.setElementAt(j,jsize_id);
                System.out.println("sts_jobsize in DigestServerInfo.checkMessage(): got id="+jsize_id+" qid:="+j.qid+" j.estTime="+j.estTime+" j.height="+j.getHeight());
                md.model.setJobEnable(false);
                md.model.refreshJobInfo(jsize_id);
      // Enable nur, wenn nicht in der Autoqueue !
			md.model.enableStartButton(md.model.getMStatus() == 0 & md.model.jobs.size() > 0 & !md.automatic);
      md.model.updateQueue();
			md.menuEnable(true);
			if (md.xapl != null && md.mOh.requestToStartAfterSTSReady) {
				md.mOh.requestToStartAfterSTSReady=false;
				md.xapl.tryStart();
			}

            }

               // gotSTS_JOBSIZE finished
		md.model.setJobEnable(true);
	}

	/**
	 * A server queue count different from the local list size triggers a full list reload.
	 */
	public void gotSTS_JOBCOUNT(Object[] o) {
		int reqAmount = (Integer) o[0];
		if (reqAmount != md.model.jobs.size()) {
		md.log.writeLog("DigestServerInfo.checkMessage(): ServerQueue is not equal internal Queue:"+reqAmount+" != "+md.model.jobs.size());
		md.getList();
		}
	}

	//handles List of Strings or file
	public void gotSTS_FILEDATA(Vector res) {
		// The lines are copied into an array. The first line starting with ADV_BEAMS marks a beam
		// table and the first starting with SPOOLDIR a spool path; whichever comes first wins. Any
		// other content is read as .par data.
		Vector v = new Vector();
		for (int ind = 0; ind < res.size(); ind++) {
			String tmpS = (String) res.elementAt(ind);
			v.addElement(tmpS);
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		// check for beamtable start or spooldir line
		int which = 0; // begin
                int spoolIndex = -1;
		for (int ind = 0; ind < lines.length; ind++) {
			if (lines[ind].toString().startsWith("ADV_BEAMS")){
				which = 1;
				break;
			}
		if (lines[ind].toString().startsWith("SPOOLDIR")) {
			   spoolIndex=ind;
			   which=2;
			   break;
                        }

		}
            if (which == 1) {
			//we have a beamtable
			md.quality = new Quality(10);
			md.quality.loadABSBeamTableFromVector(lines,"abs_beamtable.qual",null);
			if (md.quality.simple_error != 0) {
				noSimpletable(md,md.mProps.ServerID,true);
			}
			else
                	        md.askForBeamTable=false;
            }
          else {
		// we have a Spooldir
             	 if (which == 2) {
			String pathline=lines[spoolIndex].toString();
                	// Jetzt auswerten
			try {
				// The line is KEY="value"; quotes are removed, only the first %5C is replaced, and
				// a file:/ prefix is cut off. The parts are then joined with the platform
				// separator and end in one. For example C:%5Cspool becomes C:/spool and is rebuilt
				// from its parts. Any failure leaves spoolDir null.
				String [] kvp=Utils.getSeparatedValuesS(pathline,'=');
				String spoolDir = kvp[1].replaceAll("\"","");
				// encoded backslash becomes a slash
				int i=spoolDir.indexOf("%5C");
				if (i>=0) {
					String f = spoolDir.substring(0,i);
					String b = spoolDir.substring(i+3,spoolDir.length());
					spoolDir = f+"/"+b;
				}
				if (spoolDir.startsWith("file:/")) {
					spoolDir = spoolDir.substring(6,spoolDir.length());
				}
				String [] dirs = Utils.getSeparatedValuesS(spoolDir,'/');
				// the split drops the root of an absolute path where it is a '/' (file:///tmp/spool)
				String pa = File.separatorChar == '/' && spoolDir.startsWith("/") ? "/" : "";
				for (int n=0;n<dirs.length;n++) {
					pa+=dirs[n]+File.separator;
				}
				if (!pa.endsWith(File.separator)) pa+=File.separator;
				md.spoolDir=pa;
				// The step target is the UI data directory, given a trailing separator.
				md.stepTarget = md.evo.UiData;
				if (!md.stepTarget.endsWith(File.separator)) md.stepTarget+=File.separator;
			}
                        catch (Exception e) { md.spoolDir = null;}
			} // end getSpooldir
                else {
		   //.par Preview handling
			Vector<String> files = updateJobInfoWithPar(md,lines);
			if ( files != null ) {
			    String id = isParFile(lines);
			    for (int n=0; n < files.size(); n++) {
				String command="FILE=";
				try {
					command+=URLEncoder.encode(files.elementAt(n),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_RIPINFO0 SN="+id;
				md.sendInfo(Gravd_Commands.CMD_GET_LENTAG,command);
			    }
			    if (files.size()>0) {
				String command="FILE=";
				try {
					command+=URLEncoder.encode(files.lastElement(),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_PREINFO SN="+id;
				md.sendInfo(Gravd_Commands.CMD_GET_LENTAG,command);

				command="FILE=";
				try {
					command+=URLEncoder.encode(files.lastElement(),"UTF-8");
				}
				catch (Exception e) {}
				command+=" TAG=_BSL_PREVIEW SN="+id;
				// the preview is requested later on demand
				int index = md.model.jobs.getIndexById(id);
				if (index>=0) {
					Jobs.Job job=md.model.jobs.elementAt(index);
					job.previewUrl = command;
				}
			    }
			    }
		}
	} // END not beamtable
	}
	/**
	 * Sends the stored preview request only when gotSTS_FILEDATA prepared one for this job.
	 */
	public void askForPreviewImage(Jobs.Job j) {
		if (j.previewUrl != null) {
			md.sendInfo(Gravd_Commands.CMD_GET_LENTAG,j.previewUrl);
		}
	}

	/**
	 * Handles binary tag data. Only lentag replies without o[3] are used. o[1] names the tag, o[2]
	 * the byte count and o[4] the job id. The data lines from index 1 on are joined; the first
	 * line is skipped.
	 */
	public void gotSTS_BData(Object[] o, Vector res) {

		boolean lentag = false;
		if (o[0] != null) {
		    String lt = (o[0]).toString();
		    lentag = (lt.equalsIgnoreCase("lentag"));
		}

		// Non-short-circuit |: any o[3] or any non-lentag reply returns.
		if (o[3]!=null | !lentag) return;
		int size =0;
		if (o[2]!=null)
		size = (Integer)o[2];
		String id = "";
		if (o[4]!=null)
		id = o[4].toString();

		String which ="";
		if (o[1] != null) which = o[1].toString();

		if (which.equalsIgnoreCase("_BSL_RIPINFO0")) {
			// Handling Ripinfos
			int index = md.model.jobs.getIndexById(id);
			if (index >= 0) {
				Jobs.Job job=md.model.jobs.elementAt(index);
				if (job != null && res.size()>1) {
                                    String line = "";
                                    for (int n=1;n<res.size();n++) line+=res.elementAt(n);
                                    try {
                                        String l = URLDecoder.decode(line, "UTF8");
                                        String tmp=l.toLowerCase();
                                        // Any "=hd" in the decoded rip info, ignoring case, marks
                                        // the job as HD flexo. The flag is combined with |=, so it
                                        // is only ever turned on here.
                                        boolean hdFlexo = tmp.indexOf("=hd")>=0;
                                        job.hdFlexo |= hdFlexo;
					md.model.jobs.setElementAt(job,index);
                                    } catch (Exception e) {}
				}
			}
			}
			// end RIPINFO
			else if (which.equalsIgnoreCase("_BSL_PREINFO")) {
				int index = md.model.jobs.getIndexById(id);
				if (index >= 0) {
					Jobs.Job job=md.model.jobs.elementAt(index);
					job.preInfo = new BSLPreviewInfo();
					String line = "";
					for (int n=1;n<res.size();n++) line+=res.elementAt(n);
					try {
						String l = URLDecoder.decode(line, "UTF8");
						job.preInfo.readTag(l);
					} catch (Exception e) {}
				}
				// end PREINFO
			}
			else if (which.equalsIgnoreCase("_BSL_PREVIEW")) {
				int index = md.model.jobs.getIndexById(id);
				if (index >= 0) {
					Jobs.Job job=md.model.jobs.elementAt(index);
					job.preObj = new BSLPreviewObject();
					String line = "";
					for (int n=1;n<res.size();n++) line+=res.elementAt(n);
					try {
						// The joined text is decoded as hex into exactly size bytes, and the
						// preview becomes the current one for the environment as well.
						byte[] by = Converter.decodeBinaryHexBytes(line,size);
						job.preObj.init(by);
						md.evo.preObj = job.preObj ;
						// preview loading is finished
						md.evo.previewImageLoading=false;
					} catch (Exception ex) {ex.printStackTrace();}
				}
			}
		// Job buttons are enabled again after every accepted tag, whatever the tag was.
		md.model.setJobEnable(true);
		}

//=========== Text=============
	public void gotSTS_TEXT(Vector res) {
            // A header line comes first. Unless a power search is pending, each line is cut to
            // start at [Error] or, failing that, [FATAL], and lines with neither are dropped; for
            // example "12:00 [Error] disk" becomes "[Error] disk".
            Vector v = new Vector();
			v.addElement(md.evo.blang.getMessage(37));
            for (int ind = 0; ind < res.size(); ind++) {
				String tmpS = (String) res.elementAt(ind);
				if (tmpS!=null) {
					if (!powersearch) {
                        // nimm ab "[Error]" bzw. "[FATAL]"
                        int n = tmpS.indexOf("[Error]");
						if (n >= 0)
						    tmpS = tmpS.substring(n, tmpS.length());
                        else {
							n = tmpS.indexOf("[FATAL]");
							if (n>=0)
									tmpS = tmpS.substring(n, tmpS.length());
						}

						// n holds the result of the last search, so this keeps a line when either
						// marker was found.
						if (n >= 0) v.addElement(tmpS);
					}
					else v.addElement(tmpS);
				}
            }
            // Kept lines are shown as an alarm, reformatted when they hold a power-search result;
            // with only the header, a plain message is shown.
            if (v.size() > 1) {
		String[] textList = new String[v.size()];
        v.copyInto(textList);
		Vector rep = checkForPowerReply(textList,md);
			if (rep != null) {
				textList = new String[rep.size()];
				rep.copyInto(textList);
			}
		powersearch=false;
		md.Alarm(textList, Alarmbox.ALARM, null);
            } else  {
		String text[] = new String[3];
		text[0] =
		    md.evo.blang.getMessage(321);
		md.Alarm(text, Alarmbox.MESSAGE, null);
            }
		// exitSeen lets doFinalJobexit run for the finished job.
		md.exitSeen = true;
	}

    /**
     * Drops everything after the last '.' and splits the rest at its first '.'. For example
     * "10.2.5" gives {"10","2"}. Input without '.' gives null, and "10.2" gives an array of two
     * nulls.
     */
    private String[] getGrapholasVersion(String gv) {
        int index=0;
        index=gv.lastIndexOf(".");
        String[] ret = null;
        if (index >= 0) {
            ret = new String[2];
            String tmp = gv.substring(0,index);
            index=tmp.indexOf(".");
            if (index >= 0) {
                ret[0] = tmp.substring(0,index);
                if (index > 0) {
                    ret[1] = tmp.substring(index+1,tmp.length());
                }
            }
        }
        return ret;
    }

//****************** Version *************
	public void gotSTS_VERSION(Object[] o, ReadObject obj) {
		// ver is "major.minor". Energy selection is allowed from 4.9 on, and the beam selection
		// protocol is always turned on.
		String ver = (String) o[0];
		md.evo.useBeamSelectionProtokoll=true;
		md.evo.canUseEnergy = canUseEnergySelection(ver);
		int inde = ver.indexOf('.');
		int ver_major = 0;
		int ver_minor = 0;
		if (inde >= 0) {
			ver_major = Integer.parseInt(ver.substring(0, inde));
			ver_minor =
			    Integer.parseInt(
				ver.substring(
				    inde + 1,
				    ver.length()));
		} else
			ver_major = 0;
        double gver = 0.0;
        String[] host_gver = null;
        // o[2] is the host version. getVersion turns it into a number for the boost check, where
        // at least 19.1 is needed, and getGrapholasVersion into major and minor for the premount
        // and flat checks.
        if (o[2] != null) {
            gver = getVersion((String)o[2]);
            md.evo.gversion = gver;
            host_gver = getGrapholasVersion((String)o[2]);
        }
		md.evo.setCanDoBoostEditProtocol(gver >= 19.1);
		md.serverLives=true;
        md.model.updateAutoStatusInfo();

		md.serverOs = (String) o[1];
        md.log.writeLog("Neue Version: Server Version="
			+ ver_major
			+ "."
			+ ver_minor + " Gravd_Commands Version="+
			5 + "." + 0
			+"Server-OS="+md.serverOs);
       	// is415 follows the server version here, but the first-message branch below may reset it
       	// to false until the OK arrives.
       	md.evo.is415 = md.evo.isGrapholas415Server(ver);
        // A major version other than 5 is reported. An older server asks whether to go on and
        // quits on no; a newer one only shows an alarm.
        if (ver_major != 5) {
		String[] text = new String[5];
		if (ver_major < 5) {
		text[0]
			= md.evo.blang.getMessage(53)
			+ ver_major
			+ "."
			+ ver_minor
			+ md.evo.blang.getMessage(54)
			+ 5
			+ "."
			+ 0
			+ ")";
		text[1]
		     = md.evo.blang.getMessage(57);
		text[2]
		     = md.evo.blang.getMessage(58);
        text[3]
	     = md.evo.blang.getMessage(59);
		// alter Server
		boolean okk=md.Alarm(text, Alarmbox.CONFIRMATION, null);
		if (!okk) md.doQuit();
		}
		else {
		text[0]
			= md.evo.blang.getMessage(55)
			+ ver_major
			+ "."
			+ ver_minor
			+ md.evo.blang.getMessage(56)
			+ 5
			+ "."
			+ 0
			+ ")";
		text[1]
		     = md.evo.blang.getMessage(57);
		text[2]
		     = md.evo.blang.getMessage(58);
		// Neuer Server
		md.Alarm(text, Alarmbox.ALARM, null);
		}
		}

        int[] pv = md.evo.getProtokollVersion(ver);
        md.evo.is50Protocoll = pv[0]>=5;

		// Protocol major and minor combine as major*100+minor; for example 4.18 gives 418, the
		// least needed for productivity and advanced maximum beams.
		int v = pv[0]*100+pv[1];
		md.evo.canDoProductivity = (v>=418);
		md.evo.canDoADVMaxBeams = (v>=418);

		md.evo.machineAllowsPremount = (canDoPremount(host_gver));

		md.evo.machineVersionAllowsFlat = (canDoFlat(host_gver));

		if (md.firstMessage) {
			String myprotver = "CLIVER=5.0";

                md.firstMessage = false;
                System.out.println("First message! myprotver="+myprotver);
                // A non-415 server gets a plain CMD_VERSION and the start phase goes on here. A
                // 415 server gets CLIVER=5.0 and is415 stays false until gotOK confirms it and
                // goes on.
                if (!md.evo.is415) {
			//send first message, when every check is done
			md.sendInfo(Gravd_Commands.CMD_VERSION,null);
                    if(md.startphase)  md.doInitConnect();
                    md.expect415response=false;
                }
                else {
                    System.out.println("----------------415------------------------------------------------");
                    md.evo.is415=false;
                    md.expect415response=true;
		    md.sendInfo(Gravd_Commands.CMD_VERSION,myprotver);
                }
		}
		md.pack();
    }
/**
 * Premount needs a host version above 10, or 10 with minor at least 1. For example 10.1 is allowed
 * while 10.0 and 9.5 are not. Parts that cannot be parsed count as 0, and any exception gives
 * false.
 */
private boolean canDoPremount(String[] ver) {
    if (ver==null) return false;
    try {
        int major=Converter.getInt(ver[0],0);
        int minor=Converter.getInt(ver[1],0);
        System.out.println("canDoPremount() host-Grapholasversion = major="+major+" minor="+minor);
        if ( major > 10 ) return true;
        if (major != 10) return false;
        if ( minor < 1 ) return false;
        return true;
    }
    catch (Exception ex) {
        return false;
    }
}

    /**
     * Flat needs a host version above 10, or 10 with minor at least 2; for example 10.1 is not
     * enough but 10.2 is.
     */
    private boolean canDoFlat(String[] ver) {
    if (ver==null) return false;
    try {
        int major=Converter.getInt(ver[0],0);
        int minor=Converter.getInt(ver[1],0);
        System.out.println("canDoPremount() host-Grapholasversion = major="+major+" minor="+minor);
        if ( major > 10 ) return true;
        if (major != 10) return false;
        if ( minor < 2 ) return false;
        return true;
    }
    catch (Exception ex) {
        return false;
    }
}


//*********************** Versionshandling Ende


        public void gotSTS_LoadProgress(Object[] o)
        {
            // o[0] is the job id, o[1] the transfer rate and o[4] the percentage, which defaults
            // to 90 when missing.
            String id=null;
            if (o[0]!=null) id=(String) o[0];

            double mbps=0;
            if (o[1]!=null) mbps = (Double) o[1];
            double perc=90.0;
            if (o[4]!=null) perc = (Double) o[4];
            System.out.println("gotSTS_LoadProgress() id="+id+" mbps="+mbps+" perc="+perc);
            md.model.jjp.setProgressInfo(id, mbps, perc);
       }

        /**
         * Loading has started: isLoading is set and the job details are fetched through
         * CMD_GETCURRENT.
         */
        public void gotSTS_LOADING(String lo_id)
        {
            md.isLoading=true;
            // MB is always enabled while loading
            md.model.setMBEnable(true);

			md.sendInfo(Gravd_Commands.CMD_GETCURRENT, lo_id);
        }

        /**
         * The warning is shown when at least 24 whole hours have passed since the hour stored in
         * mdef; for example last 1000 and now 1023 only logs, while 1024 shows it. The power value
         * is divided by 1000 for display, so 2500 is shown as 2.5 W.
         */
        public void gotSTS_LOWPOWER(Object[] o) {
            // show the warning at most every 24h
            long now=new Date().getTime();
            int hourNow=(int)(now/3600000);

            int lastTimeShowed=md.mdef.lastTimeShowed;
            int diffh=hourNow-lastTimeShowed;
            double power = (Double) o[0];

            if (diffh>=24) {
                String[] txt=new String[3];
                txt[0]=md.evo.blang.getMessage(254)+ "("+ Double.toString(power/1000) +" W)";
                txt[1]=md.evo.blang.getMessage(255);
                md.mdef.lastTimeShowed=hourNow;
                md.Alarm ( txt, Alarmbox.MESSAGE, null );
            }
            else {
            md.log.writeLog ( "STS_LOWPOWER received, but Message suppressed. P="+power
                +"W .Time since last message displayed:"+diffh+"h" );
            }
        }

	/**
	 * IP lists are accepted and ignored.
	 */
	public void gotSTS_IPLIST(IPListObject[] res) {}

	// Status-message handlers that react to the motor controller's start, stop,
	// progress, positioning, interlock, axis information and job-done messages.
	@Override
	public void gotSTS_MCTLSTART() {

		// The controller has started: status 1 and the progress bar begins. Only a normal job
		// starts the saver, named after the job file's base name, or "" when the job is unknown,
		// with the duration from RUNACK.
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

		if (o[8] != null && !special) {
			md.model.dau = (Integer) o[8];
			md.jobDauer = md.model.dau;
			md.log.writeLog("DigestServerInfo().gotSTS_RUNACK() job will engrave for " + md.model.dau + " seconds.");
		} else {
			if (!special) {
				String[] txt = new String[] { "RUNACK Calculated job-time is invalid:", "Aborting .." };
				md.Alarm(txt, Alarmbox.ALARM, null);
				md.log.writeLog("RUNACK Calculated job-time is invalid");

				md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
				md.model.stopABar();

				return;
			} else {
				md.model.dau = 30;
				md.model.setRealJobTime(md.model.dau);
			}
		}

		// o[0] is the focus state and o[7] the axis position state, both compared in lower case; a
		// missing position becomes "".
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
		// o[9] carries the UV flags: bit 1 UV system on, 2 plate has UV data, 4 back exposure on,
		// 8 plate has back data. Focus and power jobs skip the check.
		if (o[9] != null && !specialJob) {
			int flg = (Integer) o[9];
			boolean uvSystemEnabled = (flg & 1) > 0;
			boolean plateHasUVData = (flg & 2) > 0;
			boolean uvBESystemEnabled = (flg & 4) > 0;
			boolean plateHasUVBEData = (flg & 8) > 0;
			boolean hawk = md.mOh.hasRLanUV;

			// With the hawk UV (hasRLanUV), both systems follow CrystalAutomatic, and the plate
			// counts as having UV data only for workflow 6.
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
			// Without a UV unit, a job with UV data is cancelled only when refuseUVDisbaledUVJobs
			// is set; the asked-flags are reset either way.
			if (!md.mOh.hasUV && !hawk) {
				if (!md.mOh.hasRLanUV) {
					if ((plateHasUVData || plateHasUVBEData) && md.mProps.refuseUVDisbaledUVJobs) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(793);
						md.Alarm(txt, Alarmbox.ALARM, null);
						uvOK = false;
						md.log.writeLog("This Job is UV enabled, but the cdi has no uv unit, cancel now!");

						md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
						wasCancel = true;

					}

					md.mOh.hasAskedUVBack = md.mOh.hasAskedUVFront = false;
				}
			}

			else {
				// Front UV data with the system off asks once in manual mode. Refusal cancels the
				// job, and with refuseUVDisbaledUVJobs the answer always counts as refusal. In
				// automatic mode the job goes on without asking.
				if (plateHasUVData && !uvSystemEnabled && !md.mOh.hasAskedUVFront) {

					String[] bu = new String[2];
					bu[0] = md.evo.blang.getText(18);
					bu[1] = md.evo.blang.getText(289);
					if (!md.automatic) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(514);
						boolean okk = false;
						if (!md.mProps.refuseUVDisbaledUVJobs) {
							txt[1] = md.evo.blang.getMessage(59);
							okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bu);
						} else {
							okk = md.Alarm(txt, Alarmbox.ALARM, null);
							okk = false;
						}

						if (!okk) {
							uvOK = false;
							md.sendInfo(Gravd_Commands.CMD_CANCEL, null);

							wasCancel = true;

						}

					}
				}

				System.out.println("DigestServerInfo plateHasUVBEData=" + plateHasUVBEData + " uvBESystemEnabled=" + uvBESystemEnabled
						+ " wasCancel=" + wasCancel);
				// The back exposure question is skipped when the job was already cancelled above
				// or when either automatic mode is on.
				if (plateHasUVBEData && !uvBESystemEnabled && !wasCancel && !md.mOh.hasAskedUVBack) {

					String[] bu = new String[2];
					bu[0] = md.evo.blang.getText(18);
					bu[1] = md.evo.blang.getText(289);

					if (!md.automatic && !md.CrystalAutomatic) {
						String[] txt = new String[3];
						txt[0] = md.evo.blang.getMessage(574);
						txt[1] = md.evo.blang.getMessage(59);
						boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, bu);
						md.log.writeLog("Manual Mode, This Job is UV enabled, but the UV system is turned off.");
						if (!okk) {
							uvOK = false;
							md.sendInfo(Gravd_Commands.CMD_CANCEL, null);
						}
					}

				}
			}
		}
		boolean b;
		if (uvOK == true) {
			// Outside M_DLRG the start goes on when focus is "ok", or a focus search ignores the
			// focus state, or this is the power job; the axis state must not be "unknown" and the
			// status must be 5. On M_DLRG, focus "off" alone is enough.
			if (md.evo.machineType != mctypes.M_DLRG) {
				b = (focus_state.startsWith("ok") || ((md.getDoSearch()) & md.mProps.ignoreLBatFocus) || md.doPower) &&
						!aPos.startsWith("unknown") && md.model.getMStatus() == 5;
			} else {
				b = focus_state.startsWith("off") || ((focus_state.startsWith("of") ||
						((md.getDoSearch()) & md.mProps.ignoreLBatFocus) ||
						md.doPower) && !aPos.startsWith("unknown") && md.model.getMStatus() == 5);
			}

			if (b) {
				if (o[3] != null) {
					md.wfocusPos = md.focusPos = ((Double) o[3]).doubleValue();
					md.log.writeLog("STS_RUNACK: Working focus=" + md.wfocusPos);
				}
				if (o[1] != null)
					md.model.setActualAcrossPosition(((Double) o[1]).doubleValue());
				md.model.setAxValues();
				md.log.writeLog(
						"Files loaded, axis's are OK, Continue the start phase. newJobStarted=" + md.newJobStarted + " requestToStop="
								+ md.requestToStop);

				// A new job with no stop request records the across start position. When front UV
				// is enabled, the UV query is sent first and doCont lets its reply continue the
				// job; otherwise CMD_CONT goes out at once.
				if (md.newJobStarted && !md.requestToStop) {
					md.job_startpos = md.model.acrossPos;

					md.setStopFocusPos(-1.0);
					md.model.wantFPosition = true;

					md.log.writeLog("hasUV=" + md.mOh.hasUV + " uv_FrontEnabled=" + md.mdef.uv_FrontEnabled);

					if (md.mOh.hasUV && md.mdef.uv_FrontEnabled) {
						String wert = " MODID=" + md.mOh.uv_modId + " CMD=" + ModuleHandler.UV_QUERY;
						md.mOh.uv_query = true;
						md.mOh.doCont = true;
						md.log.writeLog("Now send CMD_MODCMD");
						md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);
					} else {
						md.log.writeLog("Now send cmd_cont");
						md.sendInfo(Gravd_Commands.CMD_CONT, null);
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
				md.newJobStarted = false;
			} else {
				md.log.writeLog("Files loaded, axis's not OK, can not Continue the start phase:");
				md.log.writeLog(
						"Reason's: focus_state=" + focus_state + " aPos=" + aPos + " md.mStatus=" + md.model.getMStatus());
				// The alarm states the first reason found: focus, then axis position, then status;
				// a clamped drum adds a hint to the focus reason. The job is cancelled.
				String[] info = new String[3];
				info[0] = md.evo.blang.getMessage(92);

				DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
				boolean cl = false;
				if (de != null)
					cl = de.isClamp();

				if (!focus_state.startsWith("ok")) {
					info[1] = md.evo.blang.getMessage(93);
					if (cl)
						info[2] = md.evo.blang.getMessage(282);
				} else if (aPos.startsWith("unknown"))
					info[1] = md.evo.blang.getMessage(94);
				else if (md.model.getMStatus() != 5)
					info[1] = md.evo.blang.getMessage(95);
				md.Alarm(info, Alarmbox.ALARM, null);

				md.sendInfo(Gravd_Commands.CMD_CANCEL, null);

			}

		}
		if (md.debug)
			md.qd.updateStateMachine();
	}

	@Override
	public void gotSTS_MCTLSTOP(Object[] o) {

		if (md.model.getMStatus() != 1 && md.model.getMStatus() != 5) {
			md.log.writeLog("gotSTS_MCTLSTOP ignored status=" + md.model.getMStatus());
			return;
		}

		md.vorspin = false;

		if (o[0] != null)
			md.actualTrack = ((Integer) o[0]).intValue();

		md.not_yet = false;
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
		// Jobs with status 21 to 23 are skipped. The distance done comes from the track count
		// times the advance, or, when no track is known, from the across distance; for example
		// stop 150 with start 100 gives 50 mm, and track 10 with advance 0.2 gives 2 mm.
		if (j != null && (j.status < 21 || j.status > 23)) {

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
			md.sendInfo(Gravd_Commands.CMD_INFO, null);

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
		md.mmdone = Math.abs(md.model.acrossPos - md.job_startpos);

		if (md.model.getMStatus() == 1 && !md.model.hawkPauseRequested && !md.model.hawkCancelRequested) {
			doUpdateProgressBar(md);
		}
	}

	@Override
	public void gotSTS_MCTLPOSITION(Object[] o) {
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

		int ilmask = -1;

		System.out.println("Mctlstate: start: interlock o[2]=" + o[2]);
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

			// In the port-input poll the mask is shown, and after a 1 s sleep on this thread
			// CMD_GETIL is sent again and the method returns without further handling.
			if ((portInputRequest & (ilmask != -1) & (md.td != null))) {
				md.td.showIdx(ilmask);
				md.td.setEnable(true);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

				md.sendInfo(Gravd_Commands.CMD_GETIL, null);
				return;
			}

		}
		int esmask = -1;
		if (o[3] != null) {
			Utils u = new Utils(null);
			String[] stmp = u.getSeparatedValuesS((String) o[3], ',');
			if (stmp.length > 0) {
				md.es = new int[md.essz];
				// The first limit word goes only into esmask; es[0] stays 0.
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
		if (o[4] != null) {
			modid = ((Integer) o[4]).intValue();
			// A module id equal to the UV module marks this stop as a UV interlock.
			isUvInterlock = (modid == md.mOh.uv_modId);
		}

		// A plain GETIL or GETES reply only updates the stored interlock and limit; a stop id goes
		// through handleStopId and is written to the automation log.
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
		// The interlock display is refreshed whenever either mask was received.
		if (ilmask != -1 | esmask != -1) {

			handleInterlockDisplay(md, stopId);
		}

		md.log.writeLog("MCTLSTATE md.limit=" + Integer.toHexString(md.limit));

		md.model.setDisplays();

		// Menu and motor buttons are refreshed only for the master client.
		if (md.master) {
			md.model.setMBValues();
			md.menuEnable(true);
		}

	}

	@Override
	public void gotSTS_POSDONE() {

		md.sendInfo(Gravd_Commands.CMD_GETPOS, "AX=0");
		if (md.evo.machineType != mctypes.M_DLRG)
			md.sendInfo(Gravd_Commands.CMD_GETPOS, "AX=2");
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

		if (ai_ax == Gravd_Commands.ENGRAVER) {
			md.model.setMinMaxAcrossAxis(max_w);
			md.acrossCal = ai_cal;
			md.acrossIsVirt = ai_virt;
			md.acrossVirtPos = ai_ref;
			md.log.writeLog("sts_axisinfo: acrossCal:" + md.acrossCal + " acrossIsVirt=" + md.acrossIsVirt);
			md.mOh.engrAxisRes = ai_res;
			// Recalibration is needed unless both engraver and focus are calibrated. The focus
			// state comes from an earlier focus reply, so engraver true with focus false still
			// gives true.
			md.cdiNeedsRecalibrate = !(md.acrossCal && md.focusCal);
			md.startingApp = false;
		} else if (md.evo.machineType != mctypes.M_DLRG & ai_ax == Gravd_Commands.FOCUS) {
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

		j.status = Jobs.I_DONE;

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

	/*
	 * Digests status messages from the server (job, maintenance, mask, disk and
	 * position updates) and drives the progress bar.
	 */
	
	public void gotSTS_JOB(Object[] o) {
		// o[0] is the job id and o[1] its exit code. Codes other than 0 and 9 are failures and
		// take effect only at the first one while failDetected is false; code 9 only reports; code
		// 0 restores the status.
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
		
		if ((m_exit != 0)&& (m_exit !=9) && !failDetected) {
			failDetected = true;
			md.model.setMStatus(6);
			// The exit message is shown once and only after gotSTS_TEXT set exitSeen; an empty
			// translation shows nothing.
			if ((md.exitSeen) && (!md.exitWarnMessageDone)) {
				md.exitWarnMessageDone = true;
				String eX = md.eeh.translateExitCode(m_exit, md.evo.blang);
				if (eX != null && eX.length() > 1) {
					txt[0] = md.evo.blang.getMessage(40);
					txt[1] = md.eeh.translateExitCode(m_exit, md.evo.blang);
					md.Alarm(txt, Alarmbox.ALARM, null);
				}
				txt[2] = null;
			}
		} else if (m_exit == 9) {
			if ((md.exitSeen) && (!md.exitWarnMessageDone)) {
				md.exitWarnMessageDone = true;
				txt[0] = md.evo.blang.getMessage(40);
				txt[1] = md.eeh.translateExitCode(m_exit, md.evo.blang);
				md.Alarm(txt, Alarmbox.ALARM, null);
			}
		} else if (m_exit == 0) {
			Jobs.Job j = md.model.jobs.elementAt(jobId);
			md.log.writeLog("STS_JOB m_exit=0 jobId=" + jobId + " job j=" + j);
			// After status 7 the status is rebuilt from the job's qid: run-busy or run-finwait
			// gives 1, run-fail 6, run-done 4, run-suspend 2, run-poswait 5 and anything else 0.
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
			// For the power job, exitSeen is cleared and the debug text requested; powersearch
			// makes gotSTS_TEXT keep all of its lines for parsing.
			if (jobId.equals(md.powerId)) {
				md.exitSeen = false;
				powersearch = true;
				md.sendInfo(Gravd_Commands.CMD_JOBDEBUG, jobId);
			}
		}		
		
		// Exit 1 gives the axes, motor and job buttons back.
		if (m_exit == 1){
			md.model.setAxEnable(true);
			md.model.setMBEnable(true);
			md.model.setJobEnable(true);
			// the cancelled job leaves the touch panel's exposure area ready, as jobIsDone a finished one
			if (md.model.isCrystal)
				md.ui.getExposeUi().expose.switchToCard(md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
		}
		
		md.model.setDisplays();
		// md.exit is written last, after all the checks above have used its previous value.
		md.exit = m_exit;		
	}

	/**
	 * Returns the largest value, but never less than 0; an empty or all-negative array gives 0,
	 * and {1.2, 3.4, 2.0} gives 3.4.
	 */
	private double getMax(double[] d) {
		double r = 0;
		for (int n = 0; n < d.length; n++) {
			if (d[n] > r)
				r = d[n];
		}
		return r;
	}

	/**
	 * o[0] names the unit and o[1] its level. Unknown units are skipped, and the overall level
	 * only rises here.
	 */
	public void gotSTS_MAINT(Object[] o) {
		String who = "";
		if (o[0] != null)
			who = (String) o[0];

		if (o[1] != null) {
			int level = ((Integer) o[1]).intValue();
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
		// Each MaintenanceObject updates the counter for its type; a bad entry is skipped. The
		// highest level replaces the overall level and can lower it.
		for (int n = 0; n < o.size(); n++){
			try{
				MaintenanceObject mo = (MaintenanceObject) o.elementAt(n);
				int type = mo.type;
				md.evo.mCounter[type].setValues(mo);
				if (mo.level > maxLevel)
					maxLevel = mo.level;
			} catch (Exception e){}
		}
		md.maintLevelReached = maxLevel;
		// Without an explicit request, the UV plate server is connected once when address, port
		// and activation are set; validIp also needs more than three characters. Without those
		// settings, initialising ends.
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
		// An explicit request opens the maintenance table dialog outside md.model.isCrystal; with
		// isCrystal the model shows maintenance every time.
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
	 * All values are in seconds: 0 uptime, 1 laser time, 2 and 3 last service times, 4 and 5
	 * intervals. Hours use integer division by 3600.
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
			// Due time is the laser interval minus the laser time since the last service; for
			// example interval 3,600,000, laser 5,400,000 and last 3,600,000 give 1,800,000 s,
			// shown as 500 h.
			int due = ivlaser - (laser - lastlaser);
			txt[4] = md.evo.blang.getMessage(220) + " " + (due / 3600) + " " + md.evo.blang.getText(327);
		txt[5] = null;
		md.Alarm(txt, Alarmbox.MESSAGE, null);
	}

	public void gotSTS_MASKINFO(Object[] o) {
		System.out.println("o[0]=" + o[0]);
		System.out.println("o[1]=" + o[1]);
		// The first word of each comma list is the run or start mask; the per-word arrays are
		// built only for lists with more than one word. Values are parsed as long, masked to 32
		// bits and cast, so 4294967295 becomes -1.
		String[] mask = new Utils(null).getSeparatedValuesS((String) o[0], ',');
		md.runMask = (int) (Converter.getLong(mask[0], 0) & 0xFFFFFFFF);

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

		// The required bits depend on the machine type: M_DLRG needs 0x08 and 0x29, others 0x18
		// and 0xB8.
		if (md.evo.machineType == mctypes.M_DLRG){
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

		// Any required bit missing from the run mask sets the flag. With vacuum shown and no film
		// on a non-M_DLRG machine, a run mask of 0xA8 lacks 0x10 and sets both flags; with film on
		// the masks become 0x08 and 0xA8, so 0xA8 passes. The flags are only ever set here, never
		// cleared.
		if ((safeMask & md.runMask) != safeMask) {
			md.falseInterruptMask = true;
		}
		if ((standardMask & md.runMask) != standardMask) {
			md.nonStandartInterruptMask = true;
		}
	}

	/**
	 * Cuts off text from the first '/', then keeps one digit after the first '.' when more follow.
	 * For example "19.12.3/x" gives 19.1, "18.05" gives 18.0, and "19.1" stays 19.1. Text that
	 * cannot be parsed gives 0.0.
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

	/**
	 * o[0] is the free disk space, shown in the message.
	 */
	public void gotSTS_DISK(Object[] o) {
		int free = ((Integer) o[0]).intValue();
		String[] txt = new String[3];
		txt[0] = md.evo.blang.getMessage(175) + Integer.toString(free);
		txt[1] = md.evo.blang.getMessage(176);
		md.Alarm(txt, Alarmbox.MESSAGE, null);
	}

	
	/**
	 * Returns the system or laser warning once a week has passed since the stored hour, and stores
	 * the current hour. For example a stored 1000 returns null at 1167 and the message at 1168;
	 * any other who gives null.
	 */
	private String checkInterval(MotorDialog md, String who){
		long m = new Date().getTime();
		int h = (int) (m / 3600000);
		if (who.equalsIgnoreCase("sys")) {
			if (h >= md.mdef.sWarningIntervall + WEEK) {
				md.mdef.sWarningIntervall = h;
				return md.evo.blang.getMessage(196);
			}
		} else if (who.equalsIgnoreCase("laser")) {
			if (h >= md.mdef.lWarningIntervall + WEEK) {
				md.mdef.lWarningIntervall = h;
				return md.evo.blang.getMessage(197);
			}
		}
		return null;
	}

	/**
	 * jpos divided by 10 is the bar percentage, so 1000 means full. No position yet shows an
	 * indeterminate bar while the bar is active; progress state 2 shows UV homing.
	 */
	public void doUpdateProgressBar(MotorDialog md) {

		double barPos = md.jpos / 10;
		if ((md.jpos <= 0) && (md.mOh.progressState == 0)) {
			md.model.setIndeterminate(this.md.model.barActive);
		} else if (md.mOh.progressState == 2){
			md.model.setIndeterminate(true);
			md.model.setStringPainted(true);
			md.model.setString("UV Homing...");
		} else if (barPos >= 100){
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
			// The elapsed seconds are the percentage of the job time; for example 25 percent of
			// 600 s gives 150 s.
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
	 * Each run counts one UV tick and redraws the bar through doUpdateProgressBar with the dialog
	 * it was built with.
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
	 * Decodes the MCTLPOSITION flag bits. POS_ENA starts true and handlePosdone recomputes it. For
	 * example 0x20004 sets only calibrated and axis OK.
	 */
	private boolean[] setPositionFlags(int flags){
		boolean[] res = new boolean[7];
	res[POS_ABORT] = ((flags & 0x200)!=0);			// user abort
	res[POS_LIMITSWITCH] = ((flags & 0x100)!=0);			// limit switch hit
	res[POS_DIR] = ((flags & 0x80000)!=0);		// move to min
	res[POS_CAL] = ((flags & 0x4)!=0);			// calibrated
	res[POS_OK] = ((flags & 0x20000)!=0);		// Axis OK
	res[POS_ERROR] = ((flags & 0x8000)!=0);			// position error
	res[POS_ENA] = true;							// done
	return res;
	}

	/**
	 * Reads .par lines into a JobObject and copies plate, power, speed, size and beam data into
	 * the queued job whose id matches the name= line. It returns the image ids, or null when there
	 * is no name line or the job is not queued.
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

				// A positive original power replaces both the power and the speed shown for the
				// job.
				if (jobO.orig_pwr > 0) {
					drehzahl = jobO.orig_rpm;
					leistung = jobO.orig_pwr;
				}
				Jobs.Job j = md.model.jobs.elementAt(index);
				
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
				// Partial plates show their minimum plate size; others show the full plate size.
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
					j.pe = pe.clone();
				} catch (Exception e) {
				}
				j.plane = jobO.plane;
				j.selectedWorkflow = jobO.selectedWorkflow;
				// The width from the .par file wins; otherwise the job keeps its old size.
				if (job.jobWidth > 0)
					j.jobsize = job.jobWidth;
				else
					j.jobsize = j.oldsize;
				
				md.model.updateIconState(j);
				md.model.jobs.setElementAt(j, index);
				// plate data picked up, now collect the image qids:
				res = new Vector<String>();	
				int idx = 0;
				// Image ids are collected until the first part without images. With a job name,
				// the text before the first '.' gets that name as suffix, so "abc.len" with job
				// name "x" becomes "abc.x".
				while (jobO.p[idx].images != null) {
					String t = jobO.p[idx].images;
					String qid = "";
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
		// The id is lower-cased and cut at the first '.', so "NAME=Job1.par" gives "job1".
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

	/**
	 * A position error goes to doPosError, a finished move to handlePosdone, and a move still
	 * running disables the axis controls once.
	 */
	public void doMctlPosition(MotorDialog md, double position, int flags, int axis, boolean pos_done) {

		boolean[] flgs = setPositionFlags(flags);
		md.log.writeLog("STS_MCTLPOSITION (I): axis=" + axis + " position=" + position);
		md.log.writeLog("STS_MCTLPOSITION (Ia): done=" + pos_done  
				+ " pos_abort_user=" + flgs[POS_ABORT] + " pos_abort_limitswitch=" + flgs[POS_LIMITSWITCH] 
				+ " pos_error=" + flgs[POS_ERROR] + " pos_dir(move to min) =" 
				+ flgs[POS_DIR] + " Axis OK=" + flgs[POS_OK]);

		if (flgs[POS_ERROR]){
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
		if (axis == Gravd_Commands.ENGRAVER){
			md.acrossCal = flgs[POS_CAL];
			// Engraver positions below the minimum start position are raised to it before they are
			// shown.
			if (position < md.model.minStartPos) {
				position = md.model.minStartPos;
				md.model.acrossPos = position;
			}
			
			md.model.setActualAcrossPosition(position);	
			
			// When the engraver has stopped and no new job is starting, the position text is
			// refreshed, an idle bar is stopped and start is enabled.
			if (!md.getPositioning(Gravd_Commands.ENGRAVER) & !this.md.newJobStarted){
				System.out.println("sts_Mctlpositioning pos_done, now set new Text in AxisEngraver!");
				md.model.wantAPosition = true;
				md.model.setNewPos();
				boolean idle = md.model.isIdle();
				if (idle) md.model.stopABar();
				md.model.enableStartButton(true);
			}
			md.model.setAxValues();
		} else if (md.evo.machineType != mctypes.M_DLRG & axis == Gravd_Commands.FOCUS){
			md.focusPosBak = md.focusPos;
			md.focusPos = position;
			md.log.writeLog("STS_MCTLPOSITION: focusPos=" + md.focusPos);
			md.focusCal = flgs[POS_CAL];		
			// With calBoth, a focus calibration that finished OK starts the engraver
			// recalibration, once per request.
			if (md.requestToCalEngraver && md.mProps.calBoth && pos_done && flgs[POS_OK]) {
				md.requestToCalEngraver = false;
				md.model.acrossPosBak = md.model.acrossPos;
				md.setToWait(md);
				md.model.wantAPosition = true;
				md.sendInfo(Gravd_Commands.CMD_RECAL, "AX=0");
				md.actualAxis = Gravd_Commands.ENGRAVER;
				md.model.setAxEnable(false);
				md.model.setMBEnable(true);
			}
		}
		// Every position message gives the xapl loader a chance to load a plate.
		if (md.xapl != null)
			md.xapl.tryToLoadPlate();
	}// end doMctlPositon

	/**
	 * The bar starts only when nothing has been done yet and the running job is known.
	 */
	public void initProgressBar(MotorDialog md) {
		Jobs.Job j = md.model.jobs.elementAt(md.getRunId());		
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

    /**
     * this handles a position error. If the focus axis ran into an error during
     * a focus search a warning with the calculated stop focus is shown.
     *
     * @param flgs   array of status flags
     * @param axis   the axis which has an error
     * @param value2 the value of the position error.
     */
    public void doPosError(MotorDialog md, boolean[] flgs, int axis, double value2) {

        // The stop-focus warning applies to a focus limit switch hit while moving to the minimum.
        // In every case the limit switches are read again.
        if (flgs[POS_LIMITSWITCH] && axis == Gravd_Commands.FOCUS & flgs[POS_DIR]) {
            if (md.focusId != null ) { // TODO i think this is allways TRUE
                String[] text = new String[4];
                text[0] = md.evo.blang.getMessage(198) + " " + md.formatValueWithUnit(value2);
                text[1] = md.evo.blang.getMessage(199) + " " + md.formatValueWithUnit(md.tracks * md.advance_focus);
                text[2] = md.evo.blang.getMessage(200);
                double focus_offset = FocusDialog.calculateStopFocus(value2, md.tracks, 1., md.advance_focus, md.umfang, md.plate_t);
                text[3] = md.evo.blang.getMessage(302) + md.formatValueWithUnit(focus_offset);
                md.Alarm(text, Alarmbox.ALARM, null);
            }
        }

        md.sendInfo(Gravd_Commands.CMD_GETES, null);
    }

    /**
     * A pending focus move continues the job only when it ended within 0.1 of the working focus;
     * for example 12.34 against 12.40 continues, 12.50 does not. The pending flag is cleared
     * either way.
     */
    public void handlePosdone(MotorDialog md, double value, boolean[] flgs, int axis, boolean value2) {
        if (axis == Gravd_Commands.FOCUS && md.continuePending) {
            if (Math.abs(value - md.wfocusPos) < 0.1) {
                md.sendInfo(Gravd_Commands.CMD_CONT, null);
                md.sp.doCont();
            }
            md.continuePending = false;
            return;
        }
        // ENGRAVER POSDONE
        // ================
        if (axis == Gravd_Commands.ENGRAVER) {
            md.log.writeLog("Axis engraver posdone!");

            // An engraver move finished: first a requested focus search starts, then a postponed
            // job start goes on, then a camera move-back locks the cover.
            if (md.model.requestToStartFS) {

                md.model.requestToStartFS = false;
                this.md.model.startrequested = true;

                md.model.setMBEnable(true);
                md.model.enableStartButton(false);
                md.ui.myb[2].requestFocus();

                md.log.writeLog("Posdone, now start Focussearch!");
                md.sp.doStartJob();
            }
            else {
                md.log.writeLog("Check if we need to start a job! md.startAfterPositioning=" + md.getStartAfterPositioning());

                if (md.getStartAfterPositioning()) {
                    md.setStartAfterPositioning(false);
                    md.log.writeLog("Positioning of head is done now continue to start!");

                    if (!md.sp.doStartPart2()) {
                        md.isStarting = false;
                    }
                } else if (md.mOh.camera_m_state == CameraModule.MOVEBACK) {
                    System.out.println("handlePosdone() Moving back done, now LOCK COVER !");
                    md.mOh.camera_m_state = CameraModule.LOCKCOVER;
                    md.mOh.cam_lock = true;
                    String wert = " MODID=" + md.mOh.cam_modId + " CMD=" + ModuleHandler.CAM_COVER + " P0=1";
                    md.sendInfo(Gravd_Commands.CMD_MODCMD, wert);

                }
                else {
                    md.setToNormal(md);
                }
            }

            // With md.model.isCrystal a pending manual reset moves home, and the method returns
            // before the enable logic below.
            if (md.model.isCrystal) {
                if (md.manualResetPending) {
                    md.manualResetPending = false;
                    md.initMaschine = false;
                    md.moveToHomePos();
                }
                md.model.setHawkUIDisplay();
                return;
            }
        }

        // flgs[6] is the position enable flag
        if (md.evo.machineType == mctypes.M_DLRG)
            flgs[POS_ENA] = !md.getPositioning(Gravd_Commands.ENGRAVER) & md.model.getMStatus() != 5 & md.model.getMStatus() != 1 & !md.not_yet;
        else
            flgs[POS_ENA] = !md.getPositioning(Gravd_Commands.ENGRAVER) & !md.getPositioning(Gravd_Commands.FOCUS) & md.model.getMStatus() != 5 & md.model.getMStatus() != 1 & !md.not_yet;

        System.out.println("handlePosdone(): enable=" + flgs[POS_ENA] + " md.positioning[0]=" + md.getPositioning(Gravd_Commands.ENGRAVER) + " md.positioning[2]=" + md.getPositioning(Gravd_Commands.FOCUS) + " md.mStatus=" + md.translateStatus(md.model.getMStatus()) + " md.not_yet=" + md.not_yet);

        // Normal mode needs the enable flag and an idle camera; otherwise the dialog stays in wait
        // mode.
        if (flgs[POS_ENA] & md.mOh.camera_m_state == CameraModule.IDLE) {
            md.setToNormal(md);
        } else
            md.setToWait(md);

        md.log.writeLog("DSI.handlePosdone() axis=" + axis + " ax_enable=" + (flgs[POS_ENA] & md.mOh.camera_m_state == CameraModule.IDLE));
        md.log.writeLog("DSI.handlePosdone() flgs[POS_ENA]=" + flgs[POS_ENA]);
        md.model.setAxEnable(flgs[POS_ENA], axis);
        md.model.setMBEnable(true);
    }

    /**
     * Display warning that a mirror is set up wrong
     *
     * @param md
     * @param opmask bit mask of the wrongly set mirrors
     */
    public void doMirrorMask(MotorDialog md, int opmask) {
        // Bits 1 and 2 mark the first and second mirror. For example 3 lists both; a no to the
        // question quits the application.
        int no = 0x0003;
        if ((opmask & no) > 0) {
            String txt[] = new String[4];
            int row = 0;
            txt[row++] = "Incorrect Laser operation mode.";
            if ((opmask & 1) > 0)
                txt[row++] = "Mirror 1 is set wrong.";
            if ((opmask & 2) > 0)
                txt[row++] = "Mirror 2 is set wrong.";
            txt[row] = "Do you want to continue ?";
            boolean okk = md.Alarm(txt, Alarmbox.CONFIRMATION, null);
            if (okk == false)
                md.doQuit();
        }


    }


    /**
     * Positive stop ids are stored, and any non-zero id counts as one more stop of the job. Each
     * id maps to its own message; ids not listed only count.
     */
    private void handleStopId(MotorDialog md,  int stopId,  int ilmask,int esmask,boolean isUvInterlock) {
        if (stopId > 0)
            md.stopID= stopId;
        if (stopId != 0) {
            md.stop_amount++;
            md.log.writeLog("The job " + md.getRunId() + " was stopped. Restart may cause an errornous engraving ! stop_amount " + md.stop_amount);
        }

        String[] txt = new String[3];
        txt[0] = null;
        switch (stopId) {
            case 2: // interlock
            case 5:
                md.interlock=ilmask;
                md.log.writeLog(" Machine stopped by Interlock: runinterlocks=0x" + Integer.toHexString(md.interlock));

                md.juststopped = true;
                md.model.setMStatus(2);

                if (md.interlock != 0) {
                    md.tool.beep();
                    md.model.setIndeterminate(false);
                    md.model.updateBar(0, false);
                }
                if (isUvInterlock && stopId == 2) {
                    md.doUvError();
                }
                break;
            case 7: // limit switch
                md.log.writeLog("handleStopId() md.limit=0x" + Integer.toHexString(md.limit) + " esmask=0x" + Integer.toHexString(esmask));
                // The limit alarm appears only when the limit mask changed and no focus search is
                // running; during a focus search it is only logged.
                if (md.limit != esmask) {
                    md.limit = esmask;
                    if (md.limit != 0) {
                        md.tool.beep();
                    }

                    if (md.focusId!=null) {
                        md.log.writeLog("MCTLSTATE: warning, focussearch reached limit switch !" + Integer.toHexString(md.limit));
                    } else {
                        handleInterlockDisplay(md,stopId);

                        txt[0] = md.evo.blang.getMessage(692);
                        md.Alarm(txt, Alarmbox.ALARM, null);
                    }
                }
                md.log.writeLog("handleStopId() md.limit=" + Integer.toHexString(md.limit));
                break;

            case 8: // waarde 8
            case 10:
            case 11:
                txt[0] = md.evo.blang.getMessage(192);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 9:
                txt[0] = md.evo.blang.getMessage(193);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 12:
                txt[0] = md.evo.blang.getMessage(194);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 13:
                txt[0] = md.evo.blang.getMessage(195);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 14:
                txt[0] = md.evo.blang.getMessage(281);
                txt[1] = md.evo.blang.getMessage(282);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 15:
                txt[0] = md.evo.blang.getMessage(334) + " " + stopId;
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 16:
                txt[0] = md.evo.blang.getMessage(713);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 17:
                txt[0] = md.evo.blang.getMessage(714);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 18:
                txt[0] = md.evo.blang.getMessage(715);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 19:
                txt[0] = md.evo.blang.getMessage(716);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            case 20:
                txt[0] = md.evo.blang.getMessage(717);
                md.Alarm(txt, Alarmbox.ALARM, null);
                break;
            default:
                break;
        }
        // A stop with no job exit yet shows the job as suspended. With md.model.isCrystal and
        // automation on, the job is marked failed and cancelled.
        if (md.exit <= 0 && md.stopID > 0) {
            md.model.setMStatus(2);
            if  (md.model.isCrystal) {
                boolean userStop = md.stopID == 3 && md.model.hawkPauseRequested;
                System.out.println("User stop =" + userStop);
                if (md.mdef.AutoOn) { // if the automation is ON, set the failure flag
                    md.autoJobFailed = true;
                    this.md.listener.doCancel();
                    this.md.model.updateUITimeDisplay("");
                }

            }
        }
        md.wait = false;

    }


    /**
     * In the interlock state (3) only bits in the start mask count. None left returns to suspended
     * when a stop happened and to idle otherwise; some left beep. Outside state 3 a changed result
     * beeps. For example start mask 0x0F and mask 0x12 give 0x02.
     */
    private int handleStateReply(MotorDialog md, int ilmask) {
        int res = md.interlock;

        if (md.model.getMStatus() == 3) {
            res =  md.startMask & ilmask;
            if (res == 0) {
                if (md.stopID > 0)
                    md.model.setMStatus(2);
                else
                    md.model.setMStatus(0);
            } else
                md.tool.beep();

            md.log.writeLog("DigestServerInfo.handleStateReply(). startinterlocks=" + Integer.toHexString(res));

        }
        // detection of user has changed interlock...
        else if (res != (md.startMask & ilmask)) {
            res =  md.startMask & ilmask;
            if (res != 0)
                md.tool.beep();
        }
        return res;
    }

    /**
     * Takes the new limit mask and beeps when it changed to a non-zero value.
     */
    private int handleEsReply(MotorDialog md, int esmask) {
        int res = md.limit;
        if (res != esmask) {
            res = esmask;
            if (res != 0)
                md.tool.beep();
        }
        return res;
    }

    /*
     * ------------------------------------------------------- handleInterlockDisplay
     *
     * function: it evaluates the errorbits in elvektor and either requests the
     * extended interlock info or updates the interlock display.
     */


    private void handleInterlockDisplay(MotorDialog md,int stopId) {


        // With a non-zero interlock the status becomes 3, and the mask may be limited to
        // start-relevant bits. CO2 and isDLRG machines, or bit 128 set, request per-laser details;
        // otherwise the display is updated at once.
        int elvektor = md.interlock;
        System.out.println("handleInterlockDisplay() stopId="+stopId);
        if (md.interlock != 0)  // ! bit is detected !
        {
            md.model.setMStatus(3);
            if ((md.model.getMStatus() != 1 && md.model.getMStatus() != 2 && !md.juststopped) || stopId == 3 || stopId == 4) {
                elvektor = md.startMask & md.interlock;
                md.log.writeLog("MotorStatus=" + md.translateStatus(md.model.getMStatus()) + "  use STARTMASK. result=0x" + Integer.toHexString(elvektor));
            }
        }
        // The SystemInterlock !
        md.systemInterlock = elvektor;
        System.out.println("handleInterlockDisplay() elvektor=0x"+Integer.toHexString(elvektor));
        int msk = 128;

        if ((md.evo.isCo2Machine() ) |md.isDLRG() | (md.systemInterlock & msk) > 0) {
            md.log.writeLog("handleInterlockDisplay() Laser Interlock with co2/dlrg machine or Laser-Interlock! elvektor=0x" + Integer.toHexString(elvektor));
            getExtendedInterlockInfo(md, elvektor);
        }
        else {
            md.model.updateInterlockDisplay(new Integer(elvektor));
        }
    }

    /**
     * True when the system interlock overlaps the start or run mask, or any module or UV interlock
     * value is above 0.
     */
    public boolean ilPending() {
        int startRunMask = md.startMask | md.runMask;
        boolean system = (md.systemInterlock & startRunMask) > 0;
        boolean modul = false;
        for (int n = 0; n < md.m_interlocks.length; n++) {
            modul |= md.m_interlocks[n] > 0;
        }
        boolean uv = false;
        int uvi[] = md.mOh.getUVInterlock(md);
        if (uvi != null) {
            for (int n = 0; n < uvi.length; n++) {
                uv |= uvi[n] > 0;
            }
        }
        boolean open = true;
        open = system | modul | uv;
        return open;

    }

    /**
     * if a co2 or dlrg is attached the interlock register only holds the error
     * bits, so the extended interlock info is requested for every laser.
     *
     * @param elvektor the received interlock
     */
    private void getExtendedInterlockInfo(MotorDialog md, int elvektor) {


        // The flag and counter set here are used by gotSTS_LASER. One CMD_LASERSTS goes out for
        // each laser id from 0 to the count minus 1.
        md.getExtendedInterlock = true;
        md.il_count = 0;
        int n;
        try {
            for (n = 0; n < md.numberOfLasers;n++) {
                md.sendInfo(Gravd_Commands.CMD_LASERSTS, "id=" + n);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Ends a job: status idle, bar stopped, exitSeen set. howLong, which held the start time, now
     * holds start minus end in ms.
     */
    public void jobIsDone(MotorDialog md, boolean failed) {

        md.model.setDisplays();
        md.stopID= 0;
        md.barFinalizeMode = false;
        md.model.setMStatus(0);
        md.model.stopABar();
        md.howLong -= new Date().getTime();
        md.exitSeen = true;
        md.model.focus_model.setEnable();
        // The semi-automatic flow goes on only when it was running, no cancel was requested and
        // the job did not fail.
        boolean bSemi = this.md.semiAutoInProgress && !md.model.hawkCancelRequested && !failed;
        System.out.println("DSI.jobIsDone() AutoOn=" + md.mdef.AutoOn + " bSemi=" + bSemi + " semiAutoInProgress=" + this.md.semiAutoInProgress + " hawkCancelRequested=" + md.model.hawkCancelRequested + " failed=" + failed);
        if (md.mdef.AutoOn) {
            if (!failed)
                md.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Exposing was done successful"));
            else
                md.evo.autoLog(new CrystalAutomationLogEntry("CDI", "Exposing failed"));
        }
        if (failed && md.model.isCrystal)
            md.autoError();

        // With an xapl loader the plate is ejected. With a capl loader and md.model.isCrystal, the
        // automatic flow waits for the XPS, the semi flow unloads, and otherwise the UI returns
        // and a failed job is offered for redo.
        if (md.xapl != null) {
            System.out.println("DSI.jobIsDone() manual mode ! automatic=" + md.xapl.automatic);
            md.xapl.ejectPending = true;
            md.xapl.tryToUnLoadPlate();
        } else if (this.md.capl != null && md.model.isCrystal) {
            boolean b = this.md.crystalAutoInProgress && !md.model.hawkCancelRequested && !failed;
            System.out.println("DSI.jobIsDone() isCrystal b=" + b + " crystalAutoInProgress=" + this.md.crystalAutoInProgress + " hawkCancelRequested=" + md.model.hawkCancelRequested + " failed=" + failed);

            HawkExposePanel ui = md.ui.getExposeUi().expose;
            ui.getRunUi().progress.setToDone();
            ui.enableJobBar(false);
            ui.pTask.setZoneDone(ui.getRunUi().globalProgress, 1);
            System.out.println("DSI.jobIsDone() crystalAutoInProgress=" + md.crystalAutoInProgress + " failed=" + failed + " b=" + b + " bSemi=" + bSemi);
            if (!md.mdef.AutoOn) {
                if (md.mdef.getAutoHome())
                    md.moveToHomePos();
            }
            if (b) {
                md.setWaitForFreeXPS();
                md.model.setHawkUIDisplay();
            } else if (bSemi) {
                md.setAskingForFreeXPS(false);
                md.unloadPlate();
            } else {
                md.setAskingForFreeXPS(false);
                md.model.setHawkUIDisplay();
                md.ui.getExposeUi().expose.switchToCard( md.model.md.mdef.AutoOn ? ExposeCardPanel.AUTO : ExposeCardPanel.MANUAL);
                if (failed) {
                    System.out.println("DSI.jobIsDone() job failed, do redo-remove!");
                    redoRemove(md);
                }
            }

        }
        else if (md.sapl != null) {
            md.semiAutoInProgress = false;
            if (md.mdef.getAutoHome())
                md.moveToHomePos();
        } else {
            if (md.mdef.getAutoHome())
                md.moveToHomePos();

        }
        // The final CMD_INFO refreshes the machine state after every branch.
        md.sendInfo(Gravd_Commands.CMD_INFO, null);

    }

    /**
     * PROGRESS=OFF stops the periodic updates; startTicker sends PROGRESS=ON only while ACDCVALUES
     * is set.
     */
    public void stopTicker(MotorDialog md) {
        md.sendInfo(Gravd_Commands.CMD_SETATTR, "PROGRESS=OFF");
        md.adcState = false;
    }

    public void startTicker(MotorDialog md) {
        if (md.ACDCVALUES) {
            md.sendInfo(Gravd_Commands.CMD_SETATTR, "PROGRESS=ON");
            md.adcState = true;
        }
    }

    /**
     * After a good focus job outside md.model.isCrystal, the user picks the best track: by default
     * the middle one, from 0 to tracks, or in fine mode 2 from 1 to fSteps, passed on 0-based. For
     * example fSteps 9 defaults to 5. With isCrystal the matching selection card is shown.
     */
    public void focusDone() {
        if (jobOK) {
            if (!md.autoFocusActive) {
                if (!md.model.isCrystal) {
                    if (md.mProps.newFocusDialog) {

                        String txt[] = new String[2];
                        txt[0] = md.evo.blang.getText(184);
                        int bt = md.mdef.tracks / 2;
                        if (md.fMode == 2)
                            bt = (md.mProps.fSteps / 2) + 1;

                        int v = -1;
                        boolean abort = false;
                        // ask until a track is selected or the selection is aborted: in fMode 2 one
                        // of the fSteps images of the fine search, 1 to fSteps
                        while (v < 0) {
                            v = getBestTrack(bt, txt, md.fMode == 2 ? 1 : 0, md.fMode == 2 ? md.mProps.fSteps : md.mdef.tracks);
                            if (v == -9999999) {
                                abort = true;
                                break;
                            }
                        }
                        if (!abort) {
                            if (md.fMode == 2)
                                after(v - 1);
                            else
                                after(v);
                        }

                    } else {
                        FocusDialog fd = new FocusDialog(md, md.evo.blang.getText(185), true);

                        fd.setVisible(true);
                        fd.dispose();
                    }
                } else { // CRYSTAL MODE we set a flag for the display to ask the user for the focus selection.
                    md.model.focusSelectionPending = true;
                    if (md.fMode == 0)
                        md.ui.switchToCard(ExposeUi.FOCUSSELECTION);
                    else
                        md.ui.switchToCard(ExposeUi.FOCUSDENSITYSELECTION);
                }

            }
        } else {
            // A failed focus job with md.model.isCrystal only leaves search mode and restores the
            // CO2 power.
            if (md.model.isCrystal) {
                md.setDoSearch(false);
                if ((md.evo.isCo2Machine()) & md.co2 != null) {
                    md.co2.setLaserPower(md.depth_backup, md.fstep_backup);
                }
                md.sendInfo(Gravd_Commands.CMD_NEXT, null);
                md.model.setMStatus(0);
                md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " ");
            }
        }
        // Outside md.model.isCrystal the cleanup always runs after the selection.
        if (!md.model.isCrystal) {
            md.setDoSearch(false);
            if ((md.evo.isCo2Machine()) & md.co2 != null) {
                md.co2.setLaserPower(md.depth_backup, md.fstep_backup);
            }
            md.sendInfo(Gravd_Commands.CMD_NEXT, null);
            md.model.setMStatus(0);

            md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR, " ");
        }
    }

	@Override
	public void doFinalJobexit() {
		if (!md.exitSeen) return;
		if (!md.saverIsVisible) md.quitSaver();
		if (md.getRunId() != null) {
			if (md.getRunId().equals(md.focusId)){
			  focusDone();
			}
			else if (md.getRunId().equals(md.uaoId)) {
        // A successful uao job starts the next zero-search step.
        if (jobOK) new NZeroSearch(md,2);
				md.doUA0=false;
				md.sendInfo(Gravd_Commands.CMD_NEXT,null);
				md.model.setMStatus(0);
			}
      else if (md.getRunId().equals(md.stepRotId)){
        String[] txt2=new String[2];
        txt2[0]=md.evo.blang.getText(184);
        txt2[1]="(1 - " + md.mProps.bRotateSteps + ")";
        int bt=(md.mProps.bRotateSteps+1) /2;
        boolean error=true,abort=false;
        // ask again until a valid step is entered or the dialog is cancelled
        while( error && !abort ) {
          Alarmbox al=new Alarmbox(md.evo,md,txt2,Alarmbox.INPUT,null,Integer.toString(bt),false);
          int v=bt;
          try {
            v=Converter.getInt(al.result,v);
            if (al.result != null) {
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
            abort=true;
          }
        }
       md.sendInfo(Gravd_Commands.CMD_NEXT,null);
       md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.qualityId)) {
        if ( jobOK ) {
          System.out.println("Quality Job done now move back:");
          md.mOh.camera_m_state=CameraModule.MOVEBACK;
          md.model.startABar(md.evo.blang.getText(494));
        }
        else {
          md.mOh.camera_m_state=CameraModule.IDLE;
          md.doQuality=false;
          md.sendInfo(Gravd_Commands.CMD_NEXT,null);
          md.model.setMStatus(0);
        }
      }
      else if (md.getRunId().equals(md.powerId)) {
        md.doPower=false;
        md.sendInfo(Gravd_Commands.CMD_NEXT,null);
        md.model.setMStatus(0);
        md.stopID=0;
        md.model.setJobEnable(true);
        md.model.setAxEnable(true);
      }
      else if (md.getRunId().equals(md.zeroId)){
        md.doZero=false;
        md.sendInfo(Gravd_Commands.CMD_NEXT,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.stepTestId)){
        md.stepTestId=null;
        md.sendInfo(Gravd_Commands.CMD_NEXT,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.stepRotId)){
        md.stepRotId=null;
        md.sendInfo(Gravd_Commands.CMD_NEXT,null);
        md.model.setMStatus(0);
      }
      else if (md.getRunId().equals(md.fineSearchId)){
        md.fineSearchId=null;
        md.sendInfo(Gravd_Commands.CMD_NEXT,null);
        md.model.setMStatus(0);
      }
			else {
        // A normal job resets a non-zero YOFFSET and queries the UV unit when front UV is on.
        if ( md.yOffset != 0 ) {
          md.sendInfo(Gravd_Commands.CMD_GLOBAL_PAR," YOFFSET=0.0" );
          md.yOffset=0.0;
        }
        if ( md.mOh.hasUV && md.mdef.uv_FrontEnabled ) {
          String wert=" MODID="+md.mOh.uv_modId+" CMD="+ModuleHandler.UV_QUERY;
          md.mOh.uv_query=true;
          md.sendInfo(Gravd_Commands.CMD_MODCMD,wert);
        }
        boolean xpsAutoMode = md.capl != null && md.pconnected && md.CrystalAutomatic;
        if (md.semiAutoInProgress || xpsAutoMode) {
          // don't remove job it will be removed later in the process
        } else {
          redoRemove(md); //for redo remove
        }
			}
		}
		// Clearing these lets the next job's exit be handled afresh.
		md.exitSeen=false;
		md.exitWarnMessageDone=false;
		md.model.setDisplays();
		md.model.setMBValues();
		md.menuEnable(true);
		md.pack();
	}
	/**
	 * Returns the entered number, -1 after an out-of-range alarm or a parse error with OK, and
	 * -9999999 when cancelled. For example range 1 to 9 with input 12 gives the alarm and -1.
	 */
	private int getBestTrack(int bt,String[] txt,int min,int max) {
		Alarmbox al=new Alarmbox(md.evo,md,txt,Alarmbox.INPUT,null,Integer.toString(bt),false);
		int v=bt;
		try {
			v=Converter.getInt(al.result,v);
			if ( v < min || v > max) {
				v=-1;
				String t[]=new String[4];
				t[0]=md.evo.blang.getMessage(813);
				t[1]=md.evo.blang.getMessage(814) + " "+min;
				t[2]=md.evo.blang.getMessage(815) + " "+max;
				md.Alarm(t,Alarmbox.ALARM,null);
			}
		}
		catch(Exception ex) {
			if (!al.OK) v=-9999999;
			else
				v=-1;
		}
		return v;
	}
	/**
	 * Without a run id it only resets the displays. Otherwise it either moves on with CMD_NEXT or
	 * offers a retry.
	 */
	public void redoRemove(MotorDialog md) {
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
    // No retry is offered for M_DLRG, noRedo, jdf, ae, an automatic xapl, hasSec or the focus job,
    // unless an automatic flow runs or the job ended with status 6.
    if (!xpsAutoMode && !semiAutoMode && !error && (
        md.evo.machineType==mctypes.M_DLRG ||
        ( md.mProps.noRedo || jdf || aeJob || (md.xapl!=null && md.xapl.automatic))
        || md.evo.hasSec || isFocusId)) {
      System.out.println("DigestServerInfo.redoremove() 1");
			String[] text=new String[1];
			text[0]=md.evo.blang.getMessage(436);
			if ((jdf || aeJob) || (!md.automatic && md.mProps.finalBox)) md.Alarm(text,Alarmbox.MESSAGE,null);
			md.model.setMStatus(0);
			md.requestToStartANewJob=true;
			if (isFocusId) {
		    md.setDoSearch(false);
        md.model.focusSelectionPending=false;
        md.setToNormal(md);
      }
      md.sendInfo(Gravd_Commands.CMD_NEXT,null);
		}
		else {
      System.out.println("DigestServerInfo.redoremove() 2");
			String[] text=new String[2];
			int cnt=0;
      if ( fail )
        text[cnt++]= md.evo.blang.getMessage(1085);
      text[cnt++]=md.evo.blang.getMessage(135);
			String[] bu=new String[2];
			bu[0]=md.evo.blang.getText(467);
			bu[1]=md.evo.blang.getText(289);
			md.model.setMStatus(0);
			boolean al=false;
			// The question appears only in manual mode with no failed automatic job; automatic
			// demo mode always retries.
			if ( !md.autoJobFailed && !md.automatic && !md.CrystalAutomatic && !md.semiAutoInProgress) {
        al=md.Alarm(text,Alarmbox.CONFIRMATION,bu);
      }
			else if ( md.CrystalAutomatic && md.mProps.autoDemoMode ) {
				al=true;
			}
			md.requestToStartANewJob=true;
			// On yes the job is kept in save_j, removed locally and retried; gotSTS_READY adds it
			// back.
			if (al) {
				save_j = md.model.jobs.elementAt(md.getRunId());
        System.out.println("Job to retry:"+save_j.file+" jobId="+save_j.Id);
        md.model.removeEntry(md.getRunId());
				if (md.mProps.redoJobAtTop) md.model.toTopAfterRetry=true;
				md.sendInfo(Gravd_Commands.CMD_RETRY,null); //from redo
			}
			else {
	 			if (!md.autoJobFailed) {
            md.sendInfo(Gravd_Commands.CMD_NEXT,null);
            if ( md.model.isCrystal) md.listener.setAutoOption();
        }
        else if ( fail) {
          // remove it anyway for failed jobs
          save_j = md.model.jobs.elementAt(md.getRunId());
          md.model.removeEntry(md.getRunId());
          if (md.mProps.redoJobAtTop) md.model.toTopAfterRetry=true;
          md.sendInfo(Gravd_Commands.CMD_RETRY,null); //from redo
        }
    	}
    }
    md.autoJobFailed=false;
		md.resetRunId();
		// the axes, kept off while a job runs, come back on
		md.model.setAxEnable(true);
		md.model.setDisplays();
		md.menuEnable(true);
		if (md.model.isCrystal) {
      HawkExposeUi ui=md.ui.getExposeUi();
      ui.repaint();
    }
    md.setValues();
	}
	/**
	 * o[0] bit 1 means the engraver moves and bit 4 the focus moves. o[4] and o[6] are positions,
	 * read only when some bit is set, and o[7] is the job position. One IPROGRESS after
	 * ignorenexprogress is skipped.
	 */
	private void digestAxis(Object[] o,MotorDialog md,boolean iprogress) {
		if (iprogress & md.ignorenexprogress) {
			System.out.println("-->digestAxis IProgress ignorenexprogress RESET!");
			md.ignorenexprogress=false;
			md.setToNormal(md);
			return;
		}
		boolean olde=false;
		int rvec=0;

		if (o[0]!= null) rvec=((Integer) o[0]).intValue();
		olde=md.getPositioning(Gravd_Commands.ENGRAVER);
		if ( (rvec & 1) == 0)	md.setPositioning(false,Gravd_Commands.ENGRAVER);
		if ( (rvec & 4) == 0)	md.setPositioning(false,Gravd_Commands.FOCUS);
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
			md.setPositioning( (rvec & 1) >0, Gravd_Commands.ENGRAVER);
		}
		if (of!=null) {
			double af_position=((Double) of).doubleValue();
			md.focusPosBak=md.focusPos;
			md.focusPos=af_position;
			md.setPositioning( (rvec & 4) >0, Gravd_Commands.FOCUS);
		}
		// The axis values are redrawn when the engraver state changed or it is still moving.
		if ( olde != md.getPositioning(Gravd_Commands.ENGRAVER) || md.getPositioning(Gravd_Commands.ENGRAVER) ) md.model.setAxValues();
		if (iprogress) {
			if ( (rvec & 1) == 0)	md.setPositioning(false,Gravd_Commands.ENGRAVER);
			if ( (rvec & 4) == 0)	md.setPositioning(false,Gravd_Commands.FOCUS);
			boolean ena=!md.getPositioning(Gravd_Commands.ENGRAVER) &! md.getPositioning(Gravd_Commands.FOCUS);
			boolean actualstate=md.model.axenabled;
			actualstate &= !md.serviceMode;
			// After an IPROGRESS the axis controls follow the moving state, except in automatic
			// mode.
			if ( (actualstate!=ena) & !md.automatic) {
				md.model.setAxEnable(ena);
				md.model.setMBEnable(true);
			}
			if ( actualstate ) md.setToNormal(md);
		}
		if (md.debug && md.qd!=null) md.qd.updateStateMachine();
	}
	/**
	 * o[2] is the vacuum and o[1] the power reading. Every call here passes null for il, so the
	 * warning means the absolute vacuum is below 300; for example -250 warns. The display updates
	 * only when a value changed.
	 */
	private void digestAnalog(Object[] o,MotorDialog md,Object il) {
		double oldv=md.vakuum,oldp=md.powerDisplay;
		boolean warn=false;
		if ( o[2] != null ) md.vakuum=((Double) o[2]);

		if ( il != null ) {
			int i=((Integer) il);
			warn=( (i & 8) > 0 );
		}
		else
			warn=(Math.abs(md.vakuum)< 300);

		md.powerDisplay=((Double) o[1]);
		md.model.warn=warn;
		if (md.evo.machineType!=mctypes.M_DLRG & md.ACDCVALUES & (oldv != md.vakuum | oldp != md.powerDisplay))
			md.model.updateVacuum(md.vakuum);
	}
	@Override
	public void gotERR_NOJOB(int o_code) {
		if (o_code == Gravd_Commands.CMD_INFO) {
			if ( md.interlock == 0 ) {
				md.model.setMStatus(0);
				md.model.setDisplays();
			}
		}
		else if (o_code == Gravd_Commands.CMD_LIST) {
			md.listlock=false;
			md.filterList=false;
		}
		else if (o_code == Gravd_Commands.CMD_RUN) {
			md.setToNormal(md);
			md.model.setMStatus(0);
			md.model.setDisplays();
			md.model.setMBValues();
		}
		else {
			md.log.writeLog("Got ERR_NOJOB from command:"+o_code);
			if (md.model.getMStatus()!=6 && md.model.getMStatus()!=4 && md.interlock == 0) {
				md.model.setMStatus(0);
				md.model.setDisplays();
			}
		}
	} //ERR_NOJOB
	@Override
	public void gotERR_BUSY(int cmd_o){
		if (cmd_o == Gravd_Commands.CMD_RETRY) {
			String text[]=new String[5];
			text[0]=md.evo.blang.getMessage(145);
			text[1]=md.evo.blang.getMessage(146);
			md.Alarm(text,Alarmbox.ALARM,null);
		}
		else if (cmd_o == Gravd_Commands.CMD_SETPOS) {
			md.model.wantAPosition=false;
			md.model.setAxEnable(true);
			md.model.setHawkUIDisplay();
		}
	}
	@Override
	public void gotERR_INVAL(int cmd_o){
		if (cmd_o == Gravd_Commands.CMD_SETDEPTH ) {
			if (md.co2 != null) {
				md.co2.setDisplay(md.depth);
				md.co2.setStepDisplay(md.fstep);
			}
		}
	}
	@Override
	public void gotERR_REFUSED(int cmd_o) {
		if (cmd_o == Gravd_Commands.CMD_RUN) {
			if (md.lockCircumference) {
				String text[]=new String[5];
				text[0]=md.evo.blang.getMessage(422);
				md.Alarm(text,Alarmbox.ALARM,null);
			}
			else {
				String text[]=new String[5];
				text[0]=md.evo.blang.getMessage(425);
				md.Alarm(text,Alarmbox.ALARM,null);
			}
			jobIsDone(md,true);
			md.model.startrequested=false;
		}
	}
	@Override
	public void gotERR_NOTSUP(int cmd_o) {
		md.mbSetVisible();
		if (cmd_o == Gravd_Commands.CMD_MODCMD) {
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
		// In the start phase a permission error ends the connection. For a delete it explains why.
		// For set-attribute the client loses exclusive mode or master rights.
		int cmd_o = 0;
		String[] text=new String[5];
		if (obj.getSendObj() != null)  cmd_o=obj.getSendObj().code;
		if (md.startphase) {
			text[0]=md.evo.blang.getMessage(351)+ " " +obj.getNetSock().getRemoteHostAdress();
			text[1]=md.evo.blang.getMessage(352);
			md.Alarm(text,Alarmbox.ALARM,null);
			md.Connection=false;
			md.connectionRefused=true;
			md.sgh.connectionLost();
			md.model.setMStatus(7);
			md.model.setDisplays();
			md.pack();
		}
		else if (cmd_o == Gravd_Commands.CMD_DELETE) {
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
			md.Alarm(text,Alarmbox.ALARM,null);
		}
		else if (cmd_o == Gravd_Commands.CMD_SETATTR) {
			md.log.writeLog("Err_perm:You are not allowed to set this attributes on Server :"+md.mProps.ServerID);
			String txt[]=new String[5];
			txt[0]= md.evo.blang.getMessage(21);
			txt[1]= md.evo.blang.getMessage(22)+md.mProps.ServerID;
			md.Alarm(txt,Alarmbox.ALARM,null);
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
    if (cmd_o == Gravd_Commands.CMD_ADC_VALUES)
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
		md.Alarm(txt,Alarmbox.ALARM,null);
	}
	@Override
	public void gotERR_NOMCTL(){
    md.model.startrequested=false;
    int old=md.model.getMStatus();
		md.model.setMStatus(7);
		md.mctlBusy=true;
		setInitBusy(1);
		if (old!=7) {
      md.setValues();
      md.model.setDisplays();
      if (md.adc != null) md.adc.stop();
      md.setToNormal(md);
      String[] txt = new String[2];
      txt[0]=md.evo.blang.getMessage(115);
      md.Alarm(txt,Alarmbox.ALARM,null);
    }
	}
	@Override
	public void gotERR_MCTLFAILED(int o_cmd) {
		String[] txt;
	  md.model.startrequested=false;
		md.log.writeLog("ERR_MCTLFAILED ! ignoreFailed="+md.ignoreFailed+" serialEBOX="+md.serialEBOX);
		if (md.ignoreFailed & md.serialEBOX) return;
		if ( md.getPositioning(md.actualAxis )) {
			md.setPositioning(false,md.actualAxis);
			md.log.writeLog("ERR_MCTLFAILED: actualAxis="+md.actualAxis+", positioning set to :"+md.getPositioning(md.actualAxis));
			md.model.setAxEnable(true);
		}
		else {
			if (!md.doPower && o_cmd != Gravd_Commands.CMD_RAWINPUT) {
				long time=new Date().getTime();
				// Alarms appear only 120 s after the start time and from then on; for example a
				// failure 90 s after start only sets status 6.
				if ( (time - md.startTime)>=120000 && !md.mctlFailedIsValid ) {
					md.mctlFailedIsValid=true;
				}
				if (md.mctlFailedIsValid) {
					txt=new String[3];
					txt[0]=md.evo.blang.getMessage(174);
					md.Alarm(txt,Alarmbox.ALARM,null);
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

  /**
   * Diameter plus two plate thicknesses plus the offset. For example circumference 314.16, plate_t
   * 1.7 and offset 0.5 give 100 + 3.4 + 0.5 = 103.9.
   */
  public double getFocusPos()
  {
    return md.umfang / Math.PI + md.plate_t * 2.0 + md.focus_offset;
  }

  /**
   * Computes the offset for the chosen track from the stop focus position and stores it in both md
   * and mdef.
   */
  public double getOffset(double track)
  {
    md.focus_offset = FocusModel.calculateFocus(md, md.getStopFocusPos(), md.tracks, track, md.advance_focus, md.umfang, md.plate_t);

    md.mdef.focOffset = md.focus_offset;
    return md.focus_offset;
  }

  /**
   * Only prints the fine focus result. For example 20 tracks with best 12 give center 11 and
   * 0-based track 11.
   */
  public void testFocusValues(int trackNo, int best, double old)
  {
    int n = trackNo / 2 + 1;

    int v = best;
    int bestTrack = v - 1;
    double pos = FocusModel.calcFineFocusOffset(old, md.mProps.fFStep, trackNo, bestTrack);

    System.out.println("Center Track of(1-" + trackNo + ")=" + n + " selected=" + v + " saved in foc.log (0-" + (trackNo - 1) + ")=" + bestTrack
        + " Focus-Step=" + md.mProps.fFStep + "u old pos=" + old + " new=" + pos);
  }

  /**
   * Stores the focus offset for the chosen track and saves the search settings in .motor.def. An
   * offset below -10000 or a missing stop position (-1.0) gives an alarm, but the values are still
   * stored.
   */
  public void after(int trackNo)
  {
    if ((getOffset(trackNo) < -10000.0) || (md.getStopFocusPos() == -1.0)) {
      String[] txt = new String[2];
      txt[0] = md.evo.blang.getMessage(191);
      txt[1] = ("Stop=" + md.getStopFocusPos() + "[mm]");
      md.Alarm(txt, Alarmbox.ALARM, null);
    }
    md.setToWait(md);
    md.sendInfo(Gravd_Commands.CMD_STORE_FOFFSET, " OFFSET=" + md.focus_offset + " POS=" + getFocusPos());

    md.focus_offset = md.focus_offset;
    md.model.focus_model.bestTrack = (md.mdef.tracks / 2.0D);
    md.mdef.focUmfang = md.umfang;
    md.mdef.fheight = md.fheight;
    md.mdef.focus_start = md.umf_start;
    md.mdef.nonE_index = md.nonE_index;
    md.mdef.setFocusSpeed(md.model.getFocusSpeed());
    md.mdef.focus_adv = md.advance_axial;
    md.mdef.focus_fadv = md.advance_focus;
    md.mdef.tracks = md.tracks;
    md.mdef.focus_plate = md.plate_name;
    md.mdef.focus_plateT = md.plate_t;
    md.mdef.p_type = md.plate_type;
    md.mdef.setFocusPower(md.model.getFocusPower());
    md.edit = true;
    if (md.model.isCrystal) {
      md.model.focus_model.setValues();
    }

    String tmp = md.fMode == 2 ? "Microcell" : "";
    md.foc.writeLog("After Best Track: best-track=" + trackNo + " of " + md.tracks + " Focus Offset=" + md.mdef.focOffset + "; Plate=" + md.mdef.focus_plate + "; Circumference=" + md.mdef.focUmfang + "; " + tmp);

    if ((!md.mdef.saveDef(md.evo.Home + File.separator + ".motor.def")))
      System.out.println("MotorDialog: can not save MotorDefaults !");
    md.model.setJobValues();
  }

  /**
   * o[0] is the job id and o[1] the exit code; bit 0x40 reports a damaged file. Special jobs clean
   * up locally and the job is marked load-fail.
   */
  @Override
  public void gotERR_LOADJOB(Object[] o)
  {
    md.model.setJobEnable(false);
    String err_id = (String)o[0];
    int exit_c = ((Integer)o[1]).intValue();
    System.out.println("Digest..ERR_LOADFAIL id=" + err_id + " exit=" + exit_c);

    Jobs.Job j = md.model.jobs.elementAt(err_id);
    if ((exit_c & 0x40) != 0) {
      System.out.println("Exitcode=" + exit_c + " The .len file was corrupted !");

      String[] txt = new String[3];
      txt[0] = new Printf().print(md.evo.blang.getMessage(1066), new String[] { "" + exit_c });
      md.Alarm(txt, Alarmbox.ALARM, null);
    }

    if (err_id.equals(md.stepTestId)) {
      StepTest.removeLocalJob(md);
    }
    if (err_id.equals(md.fineSearchId)) {
      MicroCellFocusJob.removeLocalJob(md);
      String[] txt = new String[3];
      txt[0] = md.evo.blang.getMessage(909);
      txt[1] = md.evo.blang.getMessage(910);
      md.Alarm(txt, Alarmbox.ALARM, null);
    }
    if (err_id.equals(md.stepRotId))
      StepRotation.removeLocalJob(md);
    md.exitCode = (j.exit = exit_c);
    j.qid = "load-fail";
    md.model.jobs.setElementAt(j, err_id);

    md.model.refreshJobInfo(err_id);
    md.model.updateQueue();
    md.model.setJobEnable(true);

    md.isLoading = false;
    md.model.setMBEnable(true);
    md.model.jjp.clearProgressInfo();
  }

  @Override
  public void gotERR_JOBFAILED(String data)
  {
    if (md.getRunId() == null) md.setRunId(data);
    md.model.startrequested = false;
    md.setToNormal(md);
    md.model.setMStatus(6);
    md.stopID = 0;
    md.model.stopABar();
    Jobs.Job j = md.model.jobs.elementAt(data);
    if (j == null) {
      System.out.println("Could not find the job with ID=" + data + " , use 0 element !");
      j = md.model.jobs.firstElement();
    }

    j.status = 23;
    j.qid = "run-fail";
    if (md.xapl != null)
    {
      md.xapl.deactivateAutomode();
    }
    md.model.jobs.setElementAt(j, data);
    md.model.updateQueue();
    jobOK = false;
    md.model.setMemorizedJob(j);
    jobIsDone(md, true);
  }

  /**
   * Merges one list entry. An unknown HOLD entry returns null, and other unknown entries are
   * added. Focus and power jobs get computed values, and other jobs their decoded URL.
   */
  public static Jobs.Job processListEntry(MotorDialog md, JListObject res, int cmd_o)
  {
    String id = res.id;
    Jobs.Job j = md.model.jobs.elementAt(id);
    if ((j == null) && (!res.noList)) {
      if (res.qid.equalsIgnoreCase("HOLD"))
        return null;
      j = md.model.jobs.getNewJob();
      j.Id = id;
      j.qid = res.qid;
      md.model.jobs.addElement(j);
    }
    j.ip = res.owner;
    j.prio = res.prio;
    j.qid = (res.qid != null ? res.qid : "Null");
    j.status = Jobs.translateQidToStatus(j.qid);
    md.log.writeLog("processListEntry() STS_LIST: ID=" + id + " uid=" + j.qid + " status=" + j.status);
    if (id.equals(md.focusId)) {
      if (j.getPlateName() == null)
        j.setPlateName(Double.toString(md.plate_t));
      double drehzahl = md.model.getFocusSpeed();
      double leistung = md.model.getFocusPower();
      // A partial plate above the partial speed lowers power by the same ratio; for example speed
      // 400 with a limit of 200 halves the power.
      if ((drehzahl > md.partialPlateRpm) & md.partial)
      {
        leistung *= md.partialPlateRpm / drehzahl;
        drehzahl = md.partialPlateRpm;
      }
      j.laserPower = leistung;
      j.adv = md.advance_axial;
      j.rpm = drehzahl;
      j.focus = (2.0D * md.plate_t + md.focus_offset);
      j.circ = md.umfang;
      j.jobsize = (md.tracks * md.advance_axial);
      j.estTime = 0;
      j.plate_type = md.f_plate_type;
      md.log.writeLog("MotorDialog: STS_LIST: ID=" + id + " is focusId");
    } else if (id.equals(md.powerId))
    {
      md.log.writeLog("MotorDialog: STS_LIST: ID=" + id + " is powerId");
      if (j.getPlateName() == null)
        j.setPlateName(Double.toString(md.plate_t));
      j.laserPower = 0.0D;
      j.adv = 0.0D;
      j.rpm = 0.0D;
      j.focus = -1.0D;
      j.circ = md.umfang;
      j.jobsize = 0.1D;
      j.estTime = 0;
      int fac = 1;
      // The power job time is powerJobsize times a factor: TwinFactor for 2 beams and QuadFactor
      // for 4 or more.
      if (md.beamNo == 2)
        fac = md.mProps.TwinFactor;
      else if (md.beamNo >= 4) {
        fac = md.mProps.QuadFactor;
      }

      j.estTime = (md.mProps.powerJobsize * fac);
      j.setPlateName("testing");
    } else if (j != null) {
      try {
        j.u = URLDecoder.decode(res.url, "UTF-8");
      }
      catch (Exception e)
      {
        j.u = null;
      }

    }

    md.model.jobs.setElementAt(j, id);

    // Running, done and suspended qids set the motor status and the run id.
    if (j.qid.equalsIgnoreCase("run-busy")) {
      md.model.setMStatus(1);
      md.model.setDisplays();
      md.setRunId(id);
    } else if (j.qid.equalsIgnoreCase("run-done")) {
      md .model.setMStatus(4);
      md.model.setDisplays();
      md.setRunId(id);
    } else if (j.qid.equalsIgnoreCase("run-suspend")) {
      md.model.setMStatus(2);
      md.model.setDisplays();
      md.setRunId(id);
    }
    md.model.refreshJobInfo(id);

    if ((cmd_o == Gravd_Commands.CMD_GETCURRENT) || (id.equals(md.focusId)) || (id.equals(md.powerId))) {
      md.model.updateQueue();
      md.model.setJobEnable(true);
    }
    return j;
  }

  /**
   * Needs a "results (beams=N)" line; otherwise it returns null. For example "Max power for 2540
   * dpi: 30000 mW" adds 2540 and 30000, and the power is shown divided by 1000 as 30.000 W.
   */
  public Vector checkForPowerReply(String[] textList, MotorDialog md) {
    boolean b = false;
    int beams = 0;
    Vector dpi = new Vector();
    Vector power = new Vector();
    Vector result = null;
    for (int n = 0; n < textList.length; n++) {
      String tmp = textList[n].toLowerCase();
      int i;
      if ((i = tmp.indexOf("results (beams=")) > -1)
      {
        b = true;
        tmp = tmp.substring(i + 15, tmp.length() - 1);
        beams = Converter.getInt(tmp, 0);
      }
      else if ((i = tmp.indexOf("max power for ")) > -1)
      {
        tmp = tmp.substring(i + 14, tmp.length());
        i = tmp.indexOf("dpi:");
        if (i > 0)
        {
          String t = tmp.substring(0, i).trim();
          dpi.addElement(new Integer(Converter.getInt(t, 0)));
          tmp = tmp.substring(i + 4, tmp.length() - 2).trim();
          power.addElement(new Integer(Converter.getInt(tmp, 0)));
        }
      }
      else if ((i = tmp.indexOf("max power: ")) > -1)
      {
        tmp = tmp.substring(i + 11, tmp.length() - 2).trim();
        power.addElement(new Integer(Converter.getInt(tmp, 0)));
      }
    }

    if (b) {
      result = new Vector();
      result.addElement(md.evo.blang.getMessage(211) + " " + beams + " " + md.evo.blang.getMessage(212) + ".");
      for (int n = 0; n < power.size(); n++) {
        double d = Double.valueOf(power.elementAt(n).toString()).doubleValue();
        d /= 1000.0D;
        String tmp;
        if ((dpi.size() > 0) && (dpi.elementAt(n) != null))
          tmp = md.evo.blang.getMessage(209) + " " + dpi.elementAt(n) + " DPI = ";
        else
          tmp = md.evo.blang.getMessage(210) + " ";
        tmp = tmp + Converter.formatDouble(d, 8, 3) + " W";
        result.addElement(tmp);
      }
    }
    return result;
  }

  /**
   * Lines not starting with '#' hold id, input, output, adc/max and name separated by spaces; for
   * example "3 16 8 2/4 drum" gives adc 2 and max 4.
   */
  private Vector examineCanConfig(Vector v) {
    CanObject co = null;
    Vector modules = new Vector();
    for (int n = 0; n < v.size(); n++) {
      String in = (String)v.elementAt(n);
      if (!in.startsWith("#")) {
        String[] elements = new FtpParser().splitString(in, ' ');
        co = new CanObject();
        co.id = Converter.getInt(elements[0], 0);
        co.inp0 = Converter.getInt(elements[1], 0);
        co.out0 = Converter.getInt(elements[2], 0);
        String[] an = new FtpParser().splitString(elements[3], '/');
        co.adc = Converter.getInt(an[0], 0);
        co.max_adc = Converter.getInt(an[1], 0);

        co.name = elements[4];
        modules.addElement(co);
        System.out.println("examineCanConfig() got:" + co);
      }
    }

    return modules;
  }

  /**
   * Lists the beam table lines after a header chosen by error, then quits the application.
   */
  private void noSimpletable(MotorDialog md, String oldHost, boolean error) {
    String[] txt = new String[40];

    int index = 1;
    if (!error)
      txt[0] = md.evo.blang.getMessage(327);
    else {
      txt[0] = md.evo.blang.getMessage(332);
    }
    index = md.quality.printVector(txt, index);
    txt[(index++)] = md.evo.blang.getMessage(326);
    txt[(index++)] = " ";
    txt[(index++)] = md.evo.blang.getMessage(328);
    md.Alarm(txt, Alarmbox.ALARM, null);
    md.doQuit();
  }

  public void setStepPane(MotorDialog md, String text) {
    String[] txt = new String[2];
    txt[0] = text;
    txt[1] = "Click OK to Continue.";
    md.Alarm(txt, Alarmbox.MESSAGE, null);
  }

  /**
   * Each pair becomes a DPoint of its first and second value, with -1.0 for numbers that cannot be
   * parsed. The list is then sorted; for example "1270:8,2540:4" gives two points.
   */
  private void setBeamsPerRes(String va, boolean isAdv) {
    if (!isAdv)
      md.evo.beamsPerResolution = new Vector();
    else {
      md.evo.advbeamsPerRes = new Vector();
    }
    UrlCoder uc = new UrlCoder();
    String val = uc.doDecode(va);
    // entries separated by ',' and each entry split at ':'
    String[] v = Utils.getSeparatedValuesS(val, 44);
    for (int n = 0; n < v.length; n++) {
      String tmp = v[n];
      tmp = tmp.trim();
      String[] rv = Utils.getSeparatedValuesS(tmp, 58);
      if ((rv != null) && (rv.length > 1)) {
        DPoint p = new DPoint(Converter.getDouble(rv[0], -1.0D), 
          Converter.getDouble(rv[1], -1.0D));
        if (!isAdv)
          md.evo.beamsPerResolution.addElement(p);
        else {
          md.evo.advbeamsPerRes.addElement(p);
        }
      }
    }
    if (!isAdv) {
      DPoint[] a = new DPoint[md.evo.beamsPerResolution.size()];
      md.evo.beamsPerResolution.copyInto(a);
      new QSort().sort(a, false);
      md.evo.beamsPerResolution = new Vector();
      for (int n = 0; n < a.length; n++) {
        md.evo.beamsPerResolution.addElement(a[n]);
      }
      System.out.println("gui.evo.beamsPerResolution=" + md.evo.beamsPerResolution);
    }
    else {
      DPoint[] a = new DPoint[md.evo.advbeamsPerRes.size()];
      md.evo.advbeamsPerRes.copyInto(a);
      new QSort().sort(a, false);
      md.evo.advbeamsPerRes = new Vector();
      for (int n = 0; n < a.length; n++) {
        md.evo.advbeamsPerRes.addElement(a[n]);
      }
      System.out.println("md.evo.advbeamsPerRes=" + md.evo.advbeamsPerRes);
    }
  }

  /**
   * Same parsing and sorting as setBeamsPerRes, filling the flat list.
   */
  private void setFlatResBeams(String va) {
    md.evo.flatBeamsPerResolution = new Vector();
    UrlCoder uc = new UrlCoder();
    String val = uc.doDecode(va);
    String[] v = Utils.getSeparatedValuesS(val, 44);
    for (int n = 0; n < v.length; n++) {
      String tmp = v[n];
      tmp = tmp.trim();
      String[] rv = Utils.getSeparatedValuesS(tmp, 58);
      if ((rv != null) && (rv.length > 1)) {
        DPoint p = new DPoint(Converter.getDouble(rv[0], -1.0D), 
          Converter.getDouble(rv[1], -1.0D));
        md.evo.flatBeamsPerResolution.addElement(p);
      }
    }
    DPoint[] a = new DPoint[md.evo.flatBeamsPerResolution.size()];
    md.evo.flatBeamsPerResolution.copyInto(a);
    new QSort().sort(a, false);
    md.evo.flatBeamsPerResolution = new Vector();
    for (int n = 0; n < a.length; n++) {
      md.evo.flatBeamsPerResolution.addElement(a[n]);
    }
    System.out.println("gui.evo.flatBeamsPerResolution=" + md.evo.flatBeamsPerResolution);
  }

  /**
   * Splits the entries into normal, pixel-plus and speed-mode lists. Beam configs come from normal
   * entries above 1; for example 1, 2, 4 give [2, 4]. An empty input returns null and changes
   * nothing.
   */
  @Override
  public Vector<Vector<PowerElement>> gotSTS_MAXPOWERNEW(Vector<PowerElement> po)
  {
    Vector ret = null;
    if (po.size() > 0) {
      ret = new Vector();

      Vector po0 = new Vector();
      Vector po1 = new Vector();
      Vector po2 = new Vector();
      for (int n = 0; n < po.size(); n++) {
        PowerElement lo = po.elementAt(n);
        if (lo.pixelPlus)
          po1.addElement(lo);
        else if (lo.speedMode)
          po2.addElement(lo);
        else {
          po0.addElement(lo);
        }
      }

      ret.addElement(po0);
      ret.addElement(po1);
      ret.addElement(po2);

      md.evo.pow = ((Vector<PowerElement>)ret.elementAt(0));
      md.evo.ppow = ((Vector<PowerElement>)ret.elementAt(1));
      md.evo.spow = ((Vector<PowerElement>)ret.elementAt(2));
      Vector pb = new Vector();
      for (int n = 0; n < po0.size(); n++) {
        PowerElement lo = (PowerElement)po0.elementAt(n);
        System.out.println("lo.adv_beam=" + lo.adv_beam);
        if (lo.adv_beam > 1) {
          pb.addElement(new Integer(lo.adv_beam));
        }
      }

      md.evo.setBeamConfig(pb);
    }
    return ret;
  }

  /**
   * Splits at code 46 ('.'). From major 5 on it is allowed, and for major 4 from minor 9; for
   * example 4.9 is allowed while 4.8 is not.
   */
  private boolean canUseEnergySelection(String ver) {
    boolean ret = false;
    String[] version = ReadText.getSeparatedValues(ver, 46);
    int major = Converter.getInt(version[0], 0);
    int minor = Converter.getInt(version[1], 0);
    System.out.println("canUseEnergySelection() major=" + major + " minor=" + minor);
    if (major > 4) {
      ret = true;
    } else if (major == 4) {
      if (minor >= 9)
        ret = true;
      else ret = false; 
    }
    else ret = false;
    return ret;
  }

  /**
   * The ids are checked in a fixed order. A null sapl or capl throws, and the catch then leaves
   * "Unknown".
   */
  private String translateEventId(int c) {
    String ret = "Unknown";
    try {
      if (c == md.pl_eventId) {
        ret = "Plate Loader";
      } else if (c == md.mOh.eventId) {
        ret = "XApl";
      } else if (c == md.mOh.canti_eventId) {
        ret = "Cantilever";
      } else if (c == md.mOh.cover_eventId) {
        ret = "Cover";
      } else if (c == md.sapl.eventId) {
        ret = "SApl";
      } else if (c == md.capl.eventId) {
        ret = "Crystal Semi Apl";
      } else if (c == md.mOh.uv_eventId) {
        ret = "UV Unit";
      } else if (c == md.mOh.uscan_eventId)
        ret = "UScan";
    }
    catch (Exception localException)
    {
    }
    return ret;
  }

  /**
   * Only the first reply after the module list query counts: bit 0x20 of params[1] allows the drum
   * lock.
   */
  private void checkServoInfo(int state, int[] params) {
    System.out.println("ServoInfo");
    if (md.model.servoQueryPending) {
      md.model.servoQueryPending = false;
      md.model.setCanDoDrumLock((params[1] & 0x20) > 0);
    }
  }

  /**
   * Always uses the MergeServerCom parameters and leaves the batch flag alone.
   */
  public void sendPlate(EnvironmentObject evo, PlateElement pe)
  {
    md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + evo.User + ".GUI");
    md.addRemovePlate = true;

    md.sendInfo(Gravd_Commands.CMD_ADDPLATE, MergeServerCom.getAddPlateParms(evo, pe));
    md.log.writeLog("CMD_ADDPLATE: Plate values send= |" + MergeServerCom.getAddPlateParms(evo, pe));
  }

  /**
   * Names the client and removes the plate by name; any exception is swallowed.
   */
  public void removePlate(String name) {
    try {
      md.sendInfo(Gravd_Commands.CMD_SETNAME, " NAME=" + md.evo.User + ".GUI");
      md.addRemovePlate = true;

      md.sendInfo(Gravd_Commands.CMD_RMPLATE, " NAME=" + name);
      md.log.writeLog("CMD_REMOVEPLATE: NAME=" + name);
    }
    catch (Exception localException)
    {
    }
  }
	
}
