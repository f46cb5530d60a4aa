package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.BoostEditor.BoostEdit;
import com.dorviza.dfs.grapholas.BoostEditor.Models.BoostTableModel;
import com.dorviza.dfs.grapholas.Com.ConfObject;
import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Motor.CrystalSemiApl;
import com.dorviza.dfs.grapholas.Motor.Interlock;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.SemiApl;
import com.dorviza.dfs.grapholas.Motor.Ui.CrystalBoostEditUi;
import com.dorviza.dfs.grapholas.Motor.XAPlateLoader;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
 * Receives the server's replies and status lists and applies them to the MotorDialog.
 */
public class DigestServerInfo extends ReceiveEvents{
	
	public final boolean p_test=true;
	Timer timer;
	Jobs.Job save_j=null;
	boolean jobOK=false;
	boolean powersearch=false;
	public boolean portInputRequest=false;
	boolean toggle=false;
	int cnt=0;
	final int WEEK=168;
	private static final int POS_ABORT=0;
	private static final int POS_LIMITSWITCH=1;
	private static final int POS_DIR=2;
	private static final int POS_CAL=3;
	private static final int POS_OK=4;
	private static final int POS_ERROR=5;
	private static final int POS_ENA=6;
	private boolean connectServiceStarted=false;
	MotorDialog md;
	
	public DigestServerInfo(MotorDialog md){
		this.md=md;
	}

	public void connectionLost(String ip){
		md.lostConnection(ip);
	}
	
	public void connectionFailed(String ip){
		md.connectionTimeout(ip);
	}
	
	/**
	 * Handles error codes that are not tied to a pending request. Other codes are ignored.
	 */
	public void globalError(int cmd_o){
		
		if(cmd_o==133){
			doFocusError();
		}else if (cmd_o==132){
			if(md.xapl != null){
				if(md.xapl.wrongDrumDetected){
					if(md.xapl.wrongDrumContinue){
						md.xapl.drumChangeFailed(1);
					}else{
						md.xapl.drumChangeFailed(0);
					}
				}
			}
		}else if(cmd_o==167){
			
			//escape from wait4Position
			md.model.wantAPosition=false;
			md.model.setAxEnable(true);
			md.model.setHawkUIDisplay();
		}
	}
	
	public void gotOK(int o_code) {
		// Every OK reply sets the flag, whatever its code.
		md.ok=true;
		
		switch(o_code){
		
		case 108:
			md.evo.is415=true;
			md.expect415response=false;
			if(md.startphase){
				md.doInitConnect();
			}
		break;
		case 114:
			md.log.writeLog("MotorDialog: OK from CMD_SETATTR");
		break;
		case 146:
			md.model.profileWasChanged();
		break;
		case 161:
			if(md.model.isCrystal)
				md.ui.getExposeUi().expose.getRunUi().progress.setIndeterminate(true);
		break;
		case 162:
			System.out.println("CMD_CONT, OK received !");
			if(md.getRunId().equals(md.qualityId)){
				md.mOh.camera_m_state=2;
				md.mOh.cam_doCalculate=false;
			}
			md.sp.doCont();
		break;
		case 163:
			md.model.cancelGranted();
		break;
		case 167:
			md.setPositioning(true,md.actualAxis);
			boolean idle=md.model.isIdle();
			if(idle){
				md.model.startABar(md.evo.blang.getText(1068));
			}
			md.model.setMBEnable(true);
			md.model.setHawkUIDisplay();
		break;
		// These codes deliberately do nothing; because they break before the default branch, they
		// never send the port input request 168.
		case 171:
		case 184:
		case 186:
			
		break;
		
		case 172:
			md.sendInfo(166, Integer.toString(md.actualAxis));
		break;
			
		case 175:
			md.sendInfo(176,"IDX=0");
		break;
		default:
			// Unhandled OK codes trigger a port input request only while one is pending.
			if(portInputRequest)
				md.sendInfo(168,null);
		break;
		}
		
	}

	public void gotSTS_ConfLIST(Vector res){
		// Each status list replaces the configuration wholesale. Every element must be a String.
		md.evo.co=new ConfObject();
		for(int n=0;n<res.size();n++){
			
			md.evo.co.digestLine((String)res.elementAt(n));
		}
		System.out.println("STS_LISTCONF "+md.evo.co.toString());
	}
	
	/**
	 * Rebuilds the plate list or the plate defaults, depending on the mode of the received
	 * entries.
	 */
	public void gotSTS_PlateLIST(PlateElement[] res){
		String name;
		int type=0;//0,1,2 none, pad, spot
		boolean queryReset=true;
		md.evo.plates.removeAllElements();
		Vector<PlateElement> tpl=new Vector<>();
		int mode=0;
		if(res.length>0)
			mode=res[0].mode;
		
		for(int ind=0;ind<res.length;ind++){
			name=res[ind].name;
			type=res[ind].type;
			mode=res[ind].mode;
			
			// Only the first entry decides which list is cleared: mode 0 clears the plates and any
			// other mode clears the plate defaults.
			if(queryReset){
				queryReset=false;
				if(mode==0){
					md.evo.plates.removeAllElements();
				}else{
					
					md.evo.plateDefaults.removeAllElements();
				}
			}
			
			if(type==0){
				if(res[ind].thickness<=0)
					type=1;
				else	
					type=2;
			}
			
			boolean list=true;
			// Entries with a null name, a negative thickness, or that are invalid for the
			// configured flavor are dropped. A thickness of 0 is kept.
			if(name!=null && res[ind].thickness>=0 && res[ind].isValid(md.evo.co.flavor)){
				if(mode==0)
					md.evo.plates.addPElement(res[ind]);
				else if(mode==1){
					if(list){
						String brand=res[ind].brand;
						// The brand field may hold several ';'-separated URL-encoded brands, and
						// each one gets its own clone. For example, "A;B%20C" gives two clones
						// with brands "A" and "B C". A clone or decode failure drops only that
						// brand.
						String[] all=ReadText.getSeparatedValues(brand, ';');
						for(int n=0;n<all.length;n++){
							PlateElement pe=null;
							try {
								pe=(PlateElement) res[ind].clone();
								pe.brand=URLDecoder.decode(all[n],"UTF-8");
								tpl.addElement(pe);
							} catch (Exception e) {}
						}
					}else{
						md.evo.plateDefaults.addPElement(res[ind]);
					}
				}
			}
		}//for all plates received
		
		// The mode here is the mode of the last received entry, or 0 for an empty list. In that
		// case the plate list stays emptied and the mode 0 refresh below still runs.
		if(mode==0){
			md.evo.plates.sort(md.evo.plates);
			String mname=null;
			// The current plate name is remembered so that updatePlates can select it again after
			// the rebuild.
			if(md.getPlateWasAdded()){
				md.setPlateWasAdded(false);
				if(md.model.plateModel.getActualPe()!=null)
					mname=md.model.plateModel.getActualPe().name;
				if(md.model.getRequestToSwitchToToolsCard()){
					md.model.setRequestToSwitchToToolsCard(false);
					md.ui.switchToCard(2);
				}else if(md.model.getRequestToSwitchToEditCard()){
					md.model.setRequestToSwitchToEditCard(false);
					md.ui.switchToCard(15);
				}
				md.model.plateModel.setEditable(true);
			}
			if(md.model.isCrystal)
				md.model.plateModel.updatePlates(mname);
			if(md.plateWasSaved){
				md.plateWasSaved=false;
				md.model.plateModel.setIsEdited(false);
				md.model.plateModel.setEditable(false);
				if(md.model.getRequestToSwitchToToolsCard()){
					md.model.setRequestToSwitchToToolsCard(false);
					md.ui.switchToCard(2);
				}
			}
			
			if(md.evo.hasHD && (md.evo.hasPixelPlus || md.evo.getFullHD())){
				//set pixels plus table
				Vector<PlateElement> v= new Vector<>();
				for(int n=0; n<md.evo.plates.size();n++){
					v.addElement((PlateElement)md.evo.plates.elementAt(n));
				}
				// Boost table failures are ignored, so a plate list update never stops here.
				try {
					BoostTableModel.setPlates(v);
					BoostEdit frame=new BoostEdit(md.evo,true);
					frame.dmodel.printHTML(md.evo, v, false);
				} catch (Exception e) {}
			}
		}
		
		if(mode==0 && md.model.isCrystal){
			// An external change is reconciled by matching lists, and the other models are not
			// refreshed in that case.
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
	 * Replaces the drum list and refreshes the drum combo box, the menu and the focus display.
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
					// The base speed list (0) is required. The two optional lists are stored under
					// 1 and 2.
					de=digestSpeedEntry(0,de,res[ind].speedvals);
					if(res[ind].speedvals_cc!=null)
						de=digestSpeedEntry(1,de,res[ind].speedvals_cc);
					if(res[ind].speedvals_co!=null)
						de=digestSpeedEntry(2,de,res[ind].speedvals_co);
					v.addElement(de);
				}else{
					// Drums without speed values are logged and left out of the list.
					md.log.writeLog("Invalid drum: "+de.getName()+" drum not added to drumlist!");
				}
			}
		}
		md.evo.ps.setDrumlist(v);
		// A null or empty drum array leaves an empty list and turns drum parameters off.
		md.evo.providesDrumParameter=md.evo.ps.getDrumListSize()>0;

		//update comboBox
		Vector<DrumEntry> elements=md.evo.ps.getDrumlist();
		md.model.cm[0].setElements(elements);
		
		md.setDrumComboVisibility();
		
		System.out.println("STS_DRUMLIST providesDrumParameter="+md.evo.providesDrumParameter);
		
		// Events are suppressed so that setting the selection does not act like a user drum
		// change. The previous flag is restored rather than cleared, so an outer suppression stays
		// in effect.
		boolean st=md.ignoreEvents;
		md.ignoreEvents=true;
		md.model.cm[0].setSelectedIndex(md.evo.drumId);
		md.ignoreEvents=st;
		
		// The combo box is only enabled when there is a choice between drums.
		md.model.cm[0].setEnabled(elements.size()>1);
		
		if(md.evo.drumId>=0){
			DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
			md.ui.setPressureVisibility(de);
		}
		
		md.prLnce();
		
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
				// The drum id is used directly as a menu index, so it must be below the drum list
				// size.
				md.rmi[sel].setSelected(true);
			}
			
			if(md.mProps.testCapl && md.capl==null){
				md.capl=new CrystalSemiApl(md,12233,5678);

				md.model.updateAutoStatusInfo();
			}
		}else{
			if(md.mProps.simulateSemi){
				md.sapl=new SemiApl(md,12234,5679);
			}
		}
		
		if(md.model.isCrystal){
			md.model.focus_model.loadFocusParameter();
		}
		//display selected drum
		DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
		md.model.focus_model.dyn[1].setValue(de.getName());
	}

		
	/**
	 * The parsed entries are added to the given entry, which is also returned.
	 */
	private DrumEntry digestSpeedEntry(int who, DrumEntry de, String line){
		// The line holds '/'-separated groups of the form "speed,tag,t". For example,
		// "100,a,2.5/200,b,5" adds (t=2.5, s=100, "a") and (t=5, s=200, "b"). Numbers that fail to
		// parse become 0.0.
		String[] nin=ReadText.getSeparatedValues(line, '/');
		for(int n=0;n<nin.length;n++){
			String[] vars=ReadText.getSeparatedValues(nin[n], ',');
			double t=Converter.getDouble(vars[2],0.0);
			double s=Converter.getDouble(vars[0],0.0);
			if(vars.length>0){
				de.addSpeedEntry(who,t,s,vars[1]);
			}
		}
		return de;
	}
	
	/**
	 * Records the id pair for each known module and sends its initial query.
	 */
	public void gotSTS_MODLIST(ModListObject[] res){
		// All module state is reset before the scan, so modules missing from this list stay off.
		md.xapl=null;
		md.askForMod=false;
		
		md.mOh.uv_servo=false;
		md.mOh.hasXFocus=false;
		String wert=" MODID=1 CMD=17";
		// The servo query goes out before the module scan. Its reply is flagged as pending.
		md.model.servoQueryPending=true;
		md.sendInfo(189, wert);
		
		for(int ind=0;ind<res.length;ind++){
			System.out.println("STS_MODLIST name="+res[ind].name +" modId="+res[ind].modId+" eventId="+ res[ind].eventId);
			// The name is lower-cased first, so startsWith only matches lower-case prefixes. The
			// else-if order decides which branch a name takes, and only the first match counts.
			String n_s=res[ind].name.toLowerCase();
			if(n_s.startsWith("ploada")){
				md.pl_eventId=res[ind].eventId;
				md.pl_modId=res[ind].modId;
				// The slot query is sent even when the ids are negative and the loader is flagged
				// absent.
				md.plateLoader=res[ind].eventId>=0 & res[ind].modId >=0;
				wert=" MODID="+md.pl_modId+" CMD="+111;
				md.sendInfo(189, wert);
				md.askforSlot=true;
			}else if(n_s.startsWith("virtual")){
				md.virtual_eventId=res[ind].eventId;
				md.virtual_modId=res[ind].modId;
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
					wert=" MODID="+md.mOh.uscan_modId+" CMD="+5;
					md.sendInfo(189, wert);
				}
			}else if(n_s.equalsIgnoreCase("xapl.0")){
				int id=res[ind].eventId;
				int mod=res[ind].modId;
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
					wert=" MODID="+md.mOh.cover_modId+" CMD="+1;
					md.sendInfo(189,wert);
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
				wert=" MODID="+md.mOh.canti_modId+" CMD="+11;
				// The flag is set just before the CMD 11 request, so the reply is read as an error
				// code.
				md.mOh.c_askforErrorCode=true;
				System.out.println("STS_MODLIST ----------------- Cantilever identified, now ask for error:");
				md.sendInfo(189,wert);
			}else if(n_s.startsWith("cuv.0")){
				md.mOh.uvIl_e=0;
				md.mOh.uvIl_s=0;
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
				wert=" MODID="+md.mOh.uv_modId+" CMD="+0;
				md.mOh.uv_query=true;
				md.mOh.getUVInterlock(md);
				md.sendInfo(189,wert);
			}else if(n_s.endsWith("servo.1")){
				md.mOh.uvservo_eventId=res[ind].eventId;
				md.mOh.uvservo_modId=res[ind].modId;
				md.mOh.uv_servo=res[ind].eventId>=0 & res[ind].modId>=0;
			}else if(n_s.startsWith("vipcam.0")){
				md.mOh.cam_eventId=res[ind].eventId;
				md.mOh.cam_modId=res[ind].modId;
				md.mOh.hasCamera=res[ind].eventId>=0 & res[ind].modId >=0;
				if(md.mOh.hasCamera){
					md.camlog=new LogFile(md.evo.Home+File.separator+"camera.log",md.mProps.LOGMAX,true);
				}
				wert=" MODID="+md.mOh.cam_modId+" CMD="+1;
				md.mOh.cam_query=true;
				md.sendInfo(189, wert);
			}
		}
		// Test flags override whatever the module list reported. They are applied before
		// connectCamera, so testCamera alone forces a camera connection.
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
	

}
