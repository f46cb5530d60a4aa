/*
 * Decodes each ReadObject from the core into calls on a UVReceiveEvents listener. gotInfo splits
 * the first result line on spaces, logs most codes, and routes by code. OK replies and closed or
 * timed-out connections go straight to the listener. Plate state, expose and codes of 300 and
 * above go to checkStatusCodes, and the rest go to checkErrorCodes. UVServerCommand parsers turn
 * the tokens into Object arrays before the listener sees them, and several codes are also
 * forwarded through fromBUVD.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.net.URLDecoder;
import java.util.Vector;

public class UVEventHandler extends UV_Commands{
	
	UVReceiveEvents rel;
	UVServerCommand sc;
	boolean debug=false;
	boolean showMessage;
	
	String runId;
	
	
	String jobId;
	String ready_Id ;
	String load_Id;
	String rem_Id;
	String reorder_Id;
	String doneID;
	String fail_Id;
	String errorId;
	EnvironmentObject evo;

	
	public UVEventHandler (UVReceiveEvents rel,boolean debug, boolean showMessage,EnvironmentObject evo){

		this.rel=rel;
		
		this.showMessage=showMessage;
		// The debug flag is passed on to the command parser as well.
		sc = new UVServerCommand(debug);
		this.debug=debug;
		
		this.evo=evo;
	}
	
	public void gotInfo(ReadObject obj){
		
		
		// Stays -1 when there is no send object; an OK reply can still override it with cmd=N.
		int sendCode=-1;

		if( obj.getSendObj()!=null) sendCode= obj.getSendObj().code;
		
		if (debug){
			
			if (obj.getSendObj()!=null) {}
			
			evo.writeLog("UVEventHandler.gotInfo() debug: code="+obj.getCode()+" "+sc.translateCode(obj.getCode())+" time needed="+
					obj.getTime());
			
			for (int n=0;n<obj.getResult().size();n++){
				
				String line=obj.getResult().elementAt(n);
				evo.writeLog("UVEventHandler.gotInfo() raw data line "+n+" "+line);
			}
		}
		
		// The result must hold at least one line. A null or empty first line leaves in as a single
		// null token, which the parsers check for.
		String line=obj.getResult().elementAt(0);
		
		String []in=new String[1];
		if (line!=null && line.length()>0) in=ReadText.getSeparatedValues(line,' ');
		
		// Codes 340 and 342 are never printed, and pings are printed only when showMessage is set.
		// Printed lines that contain INFO=TIME EVENT are kept out of the log.
		if  ( (obj.getCode()!=342 )  && 
				( obj.getCode()!=340 ) &&
				 (obj.getCode()!=STS_PING || showMessage)){
			//frequent status messages are not logged, pings only when requested
			System.out.println("<- Info() from BUVD " +sc.translateCode(obj.getCode())+"="+line);
			
			int idx = line.indexOf("INFO=TIME EVENT");
			if (idx<0){
				evo.writeLog("HawkUV.Com.UVEventHandler.gotInfo() from BUVD :->"
						+sc.translateCode(obj.getCode())+" "+line);
			}
		}
			
		
		// A leading cmd=N overrides the send code, and a second token plate=X gives the
		// url-decoded plate, or the raw value if decoding fails. For example "cmd=153 plate=A%20B"
		// calls gotOK(153, "A B").
		if (obj.getCode()==STS_OK){
			String plate=null;
			
			if (in[0]!=null){
				String[]st=Utils.getSeparatedValuesS(in[0].trim(),'=');
				if (st[0].equalsIgnoreCase("cmd")) sendCode=Converter.getInt(st[1],sendCode);
			}
			
			if (in.length>1 && in[1]!=null){
				String[]st=Utils.getSeparatedValuesS(in[1].trim(),'=');
				if (st[0].equalsIgnoreCase("plate")){
					try{
						plate=URLDecoder.decode(st[1],"UTF-8");
					}catch (Exception ex){plate=st[1];}
				}
			}
			
			rel.gotOK(sendCode,plate);
		}else if (obj.getCode()==ReadServer.CLOSED){
			String ip =obj.getResult().elementAt(0);
			
			evo.writeLog("UVEventHandler.gotInfo() CLOSED ip="+ip);
			
			rel.connectionLost(ip);
		}else if (obj.getCode()==ReadServer.TIMEOUT){
			String ip =obj.getResult().elementAt(0);
			
			evo.writeLog("UVEventHandler.gotInfo() TIMEOUT ip="+ip);
			
			rel.connectionFailed(ip);
		}else if (obj.getCode()==CMD_PLATESTATE || obj.getCode()==CMD_EXPOSE){
			
			checkStatusCodes(obj,in);
		
		}else if (obj.getCode()>=300){
			
			checkStatusCodes(obj,in);
		
		}else {
			checkErrorCodes(obj,in);
			
		}
		
	}

	private void checkErrorCodes(ReadObject obj, String[] in) {
		
		
		// The first token either overrides the command with cmd=N or sets errCode with err=N,
		// never both. Codes other than the five listed are dropped silently.
		int cmd_o=-1;
		int errCode=0;
		if (obj.getSendObj()!=null) cmd_o=obj.getSendObj().code;
		
		if (in[0]!=null){
			String []st=Utils.getSeparatedValuesS(in[0].trim(),'=');
			if (st[0].equalsIgnoreCase("cmd")) cmd_o=Converter.getInt(st[1],cmd_o);
			else if (st[0].equalsIgnoreCase("err")) errCode = Converter.getInt(st[1],0);
		}
		
		
		switch(obj.getCode()){
		case ERR_CMD:
			rel.gotERR_CMD(cmd_o);
			
			break;
		case ERR_PARAM:
			rel.gotERR_PARAM(cmd_o);
			rel.fromBUVD(ERR_PARAM," "+cmd_o);
			break;
		case ERR_SYS:
			rel.gotERR_SYS(cmd_o);
			break;
		case ERR_UVBUSY:
			rel.gotErr_UVBusy(cmd_o,errCode);
			rel.fromBUVD(ERR_UVBUSY," "+cmd_o);
			break;
		case ERR_PHBUSY:
			rel.gotErr_PHBusy(cmd_o,errCode);
			rel.fromBUVD(ERR_PHBUSY," "+cmd_o);
			break;
	
		}
		
	}
	
	private void checkStatusCodes(ReadObject obj, String[] in) {
		
		// Each case parses the tokens of the first line; the plate list and event cases also read
		// the later result lines.
		Object [] o =null;
		boolean broadcast=obj.isBroadcast();
		Vector lobs=null;
		Vector res=obj.getResult();
		
		switch (obj.getCode()){
			case STS_VERSION:
			
				o=sc.checkStsVersion(in);
			
				rel.gotSTS_VERSION(o,obj);
			
			break;
			
			case STS_PING:
				String m="";	
				if (in[0]!=null) {	
					String[] st=Utils.getSeparatedValuesS(in[0].trim(),'=');
					if (st[0]!=null && st[0].equalsIgnoreCase("key")) {
						m=st[1];
					}
				}
				rel.gotSTS_PING(m);
			break;
			
			case STS_STATE:
			
				o=sc.checkStsState(in);
				rel.gotSTS_State(o);
				
				String line=obj.getResult().elementAt(0);
				
			
			break;
			
			case STS_GLOBAL:
				o=sc.checkStsGlobal(in);
				rel.gotSTS_GLOBAL(o);
			
			break;
			case STS_PLATE:
				
				o=sc.checkSTSPlate(in);
				rel.gotSTS_Plate(o);
					
				String line2=obj.getResult().elementAt(0);
				rel.fromBUVD(STS_PLATE,line2);	
			break;
			
			case BUVD_STS_PLATE_LIST:
				
				lobs=new Vector();
				
				// Every result line becomes one UvPlateElement through fromProtocoll, in order.
				for (int ind=0;ind<res.size();ind++){
					String pline=(String) res.elementAt(ind);
					
					UvPlateElement lo= new UvPlateElement();
					lo=lo.fromProtocoll(pline);
					
					
					lobs.addElement(lo);
				}
				UvPlateElement[] rlo=new UvPlateElement[lobs.size()];
				lobs.copyInto(rlo);
			
				rel.gotSTS_PlateLIST(rlo);
			
			break;
			
			
			
			case STS_JOBTIME:
			
				o=sc.checkStsJobtime(in);
				rel.gotSTS_JobTime(o);
			
			break;
		
			case CMD_EXPOSE:
				
			
				o=sc.checkStsExpose(in);
				rel.gotSTS_EXPOSE(o);
				
			
				
			break;
	
			case STS_MAINT:
				
				o=sc.checkSTSMaint(in);
			
				rel.gotSTS_MAINT(o);
			
				
			break;
			
			
			case STS_MERROR:
			
				o=sc.checkStsMError(in);
				rel.gotSTS_MError(o);
			
			
				String line3=obj.getResult().elementAt(0);
				rel.fromBUVD(STS_MERROR,line3);	
			
			break;
			
			case STS_MEVENT:
				
				o=sc.checkStsMEvent(in);
				Vector<Object[]>evobj=new Vector<Object[]>();
				evobj.addElement(o);
				// Each line after the first adds one more parsed event, so a three-line result
				// gives three arrays.
				if (res.size()>1){
					for (int n=1;n<res.size();n++){
						String line4=(String) res.elementAt(n);
						String [] nin=ReadText.getSeparatedValues(line4,' ');
						evobj.addElement(sc.checkStsMEvent(nin));	
					}
					
				}
				rel.gotSTS_MEVENT(evobj);
			
				String line5=obj.getResult().elementAt(0);
				rel.fromBUVD(STS_MEVENT," "+line5);	
			
			
			break;
			
	
			
		}
	}
	
	

}
