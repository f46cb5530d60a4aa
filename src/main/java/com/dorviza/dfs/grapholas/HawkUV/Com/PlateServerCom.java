/*
 * Reacts to messages from the plate server. Each overridden callback updates the shared Exposer
 * model (expose.modelh), and replies go back through expose.usc.pgh.sendInfo. Once gotSTS_VERSION
 * marks the plate link up, it requests client identification and both plate lists, and the replies
 * arrive in gotSTS_PlateInfo. Expose commands are parsed by getKeys into key=value pairs, checked
 * against the known formats and plates, and then start an exposure. Raw XPS status lines are
 * wrapped in a ReadObject and handed to a UVEventHandler built around a UVServerCom, so they
 * follow the same dispatch path as messages from the core.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_ReceiveEvents;
import com.dorviza.dfs.grapholas.UV_Server.ViaNord_Client;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 	Event handling for the plate server (UV_Server)
 */
public class PlateServerCom extends UVS_ReceiveEvents{
	
	Exposer expose;
	/**
	 * Receiver built from the same Exposer; ueH dispatches relayed lines to it.
	 */
	UVServerCom buvd;
	/**
	 * Dispatcher for lines relayed by gotSTS_XPS, with debug off and the watchdog flag taken from
	 * the Exposer.
	 */
	UVEventHandler ueH;
	/**
	 * Set from the version reply field at index 7 in gotSTS_VERSION; it stays null until a reply
	 * carries it.
	 */
	String clientID=null;
	
	public PlateServerCom(Exposer model){
		super();
		this.expose = model;
		buvd = new UVServerCom(expose);
		ueH = new UVEventHandler(buvd,false, expose.showWatchDogMessage, expose.evo);	
	}
	
	
	@Override
	public void gotOK(Object[] o2) {
		
		
	}

	/**
	 * Only plate add and plate remove confirmations act on the model. An add also recomputes the
	 * total time, both refresh the plate view, and every other code is ignored.
	 */
	public void gotOK(int o_code) {
		if (o_code == UVS_Commands.CMD_UVS_PLATEADD || o_code == UVS_Commands.CMD_UVS_PLATERM){
			if (o_code == UVS_Commands.CMD_UVS_PLATEADD){
				System.out.println("Plate was added!");
				expose.modelh.updateTotalTime();
			}
			expose.modelh.updatePlates();
		}			
	}
	

	@Override
	public void gotCMD_UVS_EXPOSE(String line) {
		
		System.out.println("HawkUV.Com.PlateServerCom.gotCMD_UVS_EXPOSE("+line+")");
		
		// These are the defaults for absent keys: an empty name and id, and a length of 2032.0,
		// which is also the fallback when the length value does not parse.
		String name="";
		String id="";
		String did="";
		double length=2032.0;
		
		// For example "plate=A%20B jobID=7 length=1030" yields three pairs. Unknown keys are
		// ignored, and a repeated key keeps its last value.
		ArrayList<String[]>params=getKeys(line);
		for (int n=0;n<params.size();n++){
			String[]pair=params.get(n);
			if (pair[0].equalsIgnoreCase("plate")) name=pair[1];
			else if (pair[0].equalsIgnoreCase("jobID")) id=pair[1];
			else if (pair[0].equalsIgnoreCase("length")) length=Converter.getDouble(pair[1],2032.0);
			
		}
		
		String dname="";
		// A decode failure is swallowed, so whatever was not yet decoded stays an empty string.
		try{
			 dname= URLDecoder.decode(name,"UTF-8");
			 did= URLDecoder.decode(id,"UTF-8");
			 
		}catch(Exception ex){}
		
		System.out.println("HawkUV.Com.PlateServerCom.gotCMD_UVS_EXPOSE() name="+dname+" id="+did+" length="+length);
		
		String format=UvPlateElement.getFormatName(length);
		
		// An unknown length reports ERR_XPS_EXPOSE and stops the command before the plate lookup
		// runs.
		if (format==null){
			if (expose.evo.log!=null){
				expose.evo.log.writeLog("Format for plate-length "+ length+" is unknown on tghis xps.");
			}
			expose.usc.pgh.sendInfo(UVS_Commands.ERR_XPS_EXPOSE," cmd=153",expose.evo,"ERR_XPS_EXPOSE");	
			return;
		}else{
			if (expose.evo.log!=null){
				expose.evo.log.writeLog("Set selected plate-format: "+format);
			}
			// The format is stored before the plate lookup, so it stays set even when the plate
			// turns out to be unknown.
			expose.modelh.chosenPlateFormat=format;
		}
		
		// The lookup uses the decoded name. An unknown plate sends the same error as an unknown
		// format.
		int idx=expose.modelh.plates.indexOf(dname);
		if (idx>=0){
			//get plate and start the exposure
			UvPlateElement pe = expose.modelh.plates.elementAt(idx);
			
			// The auto error flag is cleared before the start call. A false return from
			// doExposeStart is only printed, and no error is sent back.
			boolean cdi=true;
			expose.modelh.setAutoErrorPending(false);
			
			if (!expose.modelh.doExposeStart(HawkUv_Model.REGULAREXPOSE, pe,cdi,did,"Default")){
				System.out.println("Error starting an exposure...");
			}
			
		}else{
			if (expose.evo.log!=null){
				expose.evo.log.writeLog("The plate "+ dname+" is unknown on this xps.");
			}
			expose.usc.pgh.sendInfo(UVS_Commands.ERR_XPS_EXPOSE," cmd=153",expose.evo,"ERR_XPS_EXPOSE");
		}
	}

	@Override
	public void gotERR_XPS_EXPOSE(int cmd) {
		// A failed client-side expose sets both the error record and a pending error that carries
		// the command, then puts the model into manual ready.
		System.out.println("XPS-UV client side expose failed");
		expose.modelh.setErrorRec(true);
		expose.modelh.setErrorPending(true,"gotERR_XPS_EXPOSE cmd="+cmd);
		expose.modelh.doManualReady(true);
	}

	@Override
	public void gotSTS_UVS_GETPLATESTATE(Object[] o) {

		
	}

	@Override
	public void gotSTS_UVS_LOCKXPS(Object[] o) {
		// Only a non-null first element is read, and it must be an Integer holding the lock state.
		if (o[0]!=null){
			int lock =((Integer)o[0]).intValue();
		
			expose.modelh.lockStateChanged(lock);
			
		}
		

	}

	@Override
	public void gotSTS_PlateInfo(UvPlateElement[] res, boolean broad) {
		
		// res must hold at least one element. Its first mode decides which list is cleared: 0
		// clears the user plates, and any other value clears the default plates.
		int mode = res[0].mode;
		
		if (mode== 0) {
			if (expose.modelh.plates!=null){
				expose.modelh.plates.removeAllElements();
			}
		}else {
			if (expose.modelh.xplateDefaults!=null){
				expose.modelh.xplateDefaults.removeAllElements();
			}
		}
		// Each element is routed by its own mode. Nameless ones are skipped, mode 0 goes to
		// plates, mode 1 is expanded by brand, and other modes are dropped.
		for (int ind=0;ind<res.length;ind++){
			String name =res[ind].name;
			
			
			if (name!=null){
				UvPlateElement pe=res[ind];
				
				if (pe.mode== 0){
					expose.modelh.plates.addElement(res[ind],false);
				}else{
					if (pe.mode== 1){
						addDefaultElements(pe);
					}
				}
			}
		}
		// Only a user list load sorts the plates and recomputes the total time; the plate view is
		// refreshed in both cases.
		if (mode== 0){
			
			expose.modelh.plates.sort();
			System.out.println(">>>>>>>>>>>>>> User plate list was loaded, now update the jobtime!");
			expose.modelh.updateTotalTime();
		}
		expose.modelh.updatePlates();
		
		
	}

	/**
	 * The brand field of a default element holds a ';'-separated list of url-encoded brands.
	 * For each entry a copy of the element with that brand is added to the default plates.
	 * @param pe	valid xps element taken from the uv-server side, 
	 */
	private void addDefaultElements(UvPlateElement pe) {
		
		
		String brand= pe.brand;
		
		// A null brand adds nothing.
		if (brand ==null) return;
		
		// For example the brand "A;B%20C" adds two clones, with brands "A" and "B C".
		String [] all=ReadText.getSeparatedValues(brand,';');
		
		for (int n=0;n<all.length;n++){
			UvPlateElement pet =null;
			// A failing clone or decode skips only that entry, and the remaining entries are still
			// added.
			try{
				pet = pe.clone();
				pet.brand=URLDecoder.decode(all[n],"UTF-8");
				
				expose.modelh.xplateDefaults.addElement(pet,true);
				
			}catch (Exception ex){}
			
		}

	}

	@Override
	public void gotSTS_XPS(String line) {
		
		// The first space-separated token is the command code, or 0 when it is not a number. The
		// whole line becomes the single result line of a ReadObject, so UVEventHandler parses it
		// like a line from the core.
		String [] res = Utils.getSeparatedValuesS(line,' ');
	
		if (expose.evo.log!=null){
			expose.evo.log.writeLog("On XPS(ui)-> gotSTS_XPS() "+line);
		}
		System.out.println("PlateServerCom.gotSTS_XPS() line="+line);
		if (res!=null && res.length>0){
			int cmd =Converter.getInt(res[0],0);
			Vector<String> v= new Vector<String> ();
			
			v.addElement(line);
			boolean broadcast=false;
			ReadObject buObj= new ReadObject(null,cmd,v,broadcast,this);
			ueH.gotInfo(buObj);
		}


	}

	@Override
	public void gotSTS_PLATE_ADD(UvPlateElement p) {

	}

	@Override
	public void gotSTS_PLATE_RM(String nameS) {

	}
	

	@Override
	public void gotSTS_Connection(String who) {
		// A core connection sets connected and refreshes the model state only when the plate
		// server link is also up. An xpsexposer connection is only printed.
		if (who!=null && who.equalsIgnoreCase("BUVD")){
			System.out.println("Uvserver got connection to the buvd (B&R core)");
			expose.connected=true;
			
			if (expose.pconnected) {
				expose.modelh.updateState();
				
			}
		}else if (who!=null && who.equalsIgnoreCase("xpsexposer")){
			System.out.println("Uvserver got connection to the XPS UI (ourself))");
		
		}
	}

	@Override
	public void gotSTS_ConnectionLost(String o) {
		if (o!=null){
			String who =o;
			
			
			System.out.println(">>>>>>> On XPS: Notification: Uvserver lost connection to "+who);
			
			// The try keeps a missing log from stopping the handling below.
			try{expose.evo.log.writeLog("!!!!!!!!!!!!!! >>>>>>>>>>>>>> Connection to "+who+" was lost.<<<<<<<<<<<<<");
			}catch (Exception ex){}
			
			if (who!=null){

				if (who.equalsIgnoreCase("BUVD")){
					System.out.println("Uvserver lost connection to the buvd (B&R core)");
					//Connection to the UV! has crashed
					//disable exposure
					if (expose.pconnected){
						expose.modelh.doLockExposer();
						expose.connected=false;
						expose.modelh.updateState();
					}
					
				}else if (who.equalsIgnoreCase("XPS")){
					connectionLost(expose.uvServerIp);
					
					
				}else if (who.equalsIgnoreCase("CDIExposer")){
				}
			}
		}
		
	}

	@Override
	public void connectionLost(String ip) {
		// The plate link is marked down before usc is asked to restart it; gotSTS_VERSION marks it
		// up again.
		expose.pconnected=false;
		expose.usc.restartPlateConnection();
		
		
	}

	@Override
	public void gotSTS_VERSION(Object[] o, ReadObject obj) {

		String ip =obj.getResult().elementAt(0);
		String ver =(String)o[0];

		// o must hold at least eight elements. Index 6 is the database version and index 7 the
		// client id, and each is used only when non-null.
		if (o[6]!=null){
			expose.modelh.dbVersion=(String)o[6];
			expose.modelh.showMaintenance();
		}

		if (o[7]!=null ){
			
			clientID=(String)o[7];
			
			
		}
		
		
		System.out.println("PlateServer Client is now connected! clientID="+clientID+"hasViaNord="+expose.modelh.hasViaNord);
		// The plate link is marked up before the requests go out. Mode 0 and mode 1 fetch the
		// lists that gotSTS_PlateInfo puts into plates and into the default plates.
		expose.pconnected=true;
		
		expose.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_IDENTIFY_CLIENT,"client=XPSExposer",expose.evo,"CMD_UVS_IDENTIFY_CLIENT");
		expose.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_PLATEINFO,"mode=0",expose.evo,"CMD_UVS_PLATEINFO");
		expose.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_PLATEINFO,"mode=1",expose.evo,"CMD_UVS_PLATEINFO");
		expose.usc.pgh.sendInfo(UVS_Commands.CMD_UVS_XPS,"101",expose.evo,"CMD_UVS_XPS");
		
	}
	
	
	@Override
	public void gotSTS_VN_STATUS(String line) {

		String s=null;
		
		// The last state key wins, and s stays null when no state key is present.
		ArrayList<String[]>params=getKeys(line);
		for (int n=0;n<params.size();n++){
			String[]pair=params.get(n);
			if (pair[0].equalsIgnoreCase("state")) s=pair[1];
		}
		
		expose.modelh.vnStatus=ViaNord_Client.getVNStatus(s);
		
		
		System.out.println("PlateServerCom in xps: gotSTS_VN_STATUS() line="+line);
		
		// hasViaNord is false only for NOTEXISTING, and viaNordConnected additionally needs a
		// state other than OFFLINE. For example LOADINGDONE makes both true.
		expose.modelh.hasViaNord = !s.equalsIgnoreCase("NOTEXISTING");
		expose.modelh.viaNordConnected = (expose.modelh.hasViaNord && !s.equalsIgnoreCase("OFFLINE"));
		expose.modelh.updateState();
		// While an auto start is waiting, LOADINGDONE clears the busy flag and runs a plate
		// removal in the model.
		if (expose.modelh.autoStartRequested && s.equalsIgnoreCase("LOADINGDONE")){
			
			//fake plate remove
			expose.modelh.vnLoadbusy=false;
			
			expose.modelh.doPlateRemoved();
		}
		
		
	}
	
	/**
	 * Splits on spaces, then splits each token on '=', keeping only tokens with at least two
	 * parts. For example "a=1 b c=2" gives [a,1] and [c,2]. A null line or any exception returns
	 * the pairs collected so far.
	 */
	private ArrayList<String[]> getKeys(String line){
		ArrayList<String[]>res=new ArrayList<String[]>();
		
		try{
			
			if (line==null) return res;
			String [] params =Utils.getSeparatedValuesS(line,' ');
			if (params!=null){
				for (int n=0;n<params.length;n++){
					String [] pair = Utils.getSeparatedValuesS(params[n],'=');
					if (pair!=null && pair.length>1) res.add(pair);
				}
			}
		}catch (Exception ex){}
		return res;
	}
	
	
	@Override
	public void gotERR_VN_PARAM(String line) {
		
		
	}


	@Override
	public void gotSTS_CUTTABLE_STATUS(String line) {
		
	}


	@Override
	public void gotSTS_CUTTABLE_IPCSTATUS(String line) {
		
	}


	@Override
	public void gotSTS_CUTTABLE_JOBNAME(String line) {
		
	}


	@Override
	public void gotSTS_UVS_EXPOSEDONE(Object[] o) {
		
		
	}


	@Override
	public void gotERR_VN_LOADFAIL(int cmd_o,String error) {
		// A load failure clears the busy flag, marks the failure, re-enables the model and shows
		// message 1003 as the ready text.
		expose.modelh.vnLoadbusy=false;
		expose.modelh.vnLoadFail=true;
		String text=expose.evo.blang.getMessage(1003);
				
		expose.modelh.setEnable(true);
		expose.modelh.setReadyTaskText(text);
	
	}


	@Override
	public void gotERR_UVS_PHBUSY() {
		
	}


	@Override
	public void gotSTS_VN_LOADING(String line) {
		
		// Enables the model and shows message 1002 as the ready text, without touching the load
		// flags.
		String text=expose.evo.blang.getMessage(1002);
		
		expose.modelh.setEnable(true);
		expose.modelh.setReadyTaskText(text);
		
	}


	@Override
	public void gotSTS_UVS_PLATEWASREMOVED(String line) {
		
	}


	@Override
	public void gotSTS_UVS_XPSSTATE(String line) {
	
		System.out.println("ON XPS: gotSTS_UVS_XPSSTATE() line="+line+" client="+clientID);
		
	
	}


	@Override
	public void gotCMD_UVS_GETXPSSTATE() {
		System.out.println("On XPS: CMD_UVS_GETXPSSTATE() we are asked for the xps-state!");
	
		// Replies with the model's current status string as the state key.
		expose.usc.pgh.sendInfo(UVS_Commands.STS_UVS_XPSSTATE," state="+expose.modelh.myStatus,
					expose.evo,"STS_UVS_XPSSTATE");
	}


	@Override
	public void gotCMD_UVS_GETJOBSTATE(String line) {

		System.out.println("On XPS: CMD_UVS_GETJOBSTATE() line="+line);
		ArrayList<String[]>params=getKeys(line);
		// client defaults to XPS, and the first client key found ends the search. Any client other
		// than XPS gets no reply.
		String client="XPS";
		for (int n=0;n<params.size();n++){
			String[]pair=params.get(n);
			if (pair[0].equalsIgnoreCase("client")) {
				client=pair[1];
				break;
			}
			
		}
		
		
		if (client.equalsIgnoreCase("XPS")){
		
			String state = expose.modelh.myStatus;
			String res = "state="+state +" ";
			
			// Job id, total time and remaining time are appended only while exposing. If reading
			// them throws, the state alone is sent.
			try{ 
				if (expose.modelh.exposing){ 
					res+="jobId="+expose.modelh.getJobId()+" ";
					res+="time="+expose.modelh.actualTotalTime+" ";
					res+="timeLeft="+expose.modelh.remainingTime+" ";
				}
			}catch (Exception ex){}
			expose.usc.pgh.sendInfo(UVS_Commands.STS_UVS_JOBSTATE," "+ res,
					expose.evo,"STS_UVS_GETJOBSTATE");
		}
	
	}


	@Override
	public void gotSTS_UVS_PHSTATE(String line) {
		
	}


	@Override
	public void gotSTS_UVS_JOBSTATE(String line) {
		
	}
	
	@Override
	public void gotSTS_VN_ID(String line){
		
	}


	@Override
	public void gotSTS_VN_LISTCHANGE(String line) {
		// A washer list change only opens the popup in the model.
		expose.modelh.doWasherListChangedPopup();
		
	}

}
