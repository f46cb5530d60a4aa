/*
 * Decodes replies and broadcasts from the server connection and forwards each one to a
 * ReceiveEvents listener. gotInfo logs the incoming code, except progress and ADC updates, and
 * splits the first result line into fields. It then sends OK, closed and timeout codes straight to
 * the listener, status codes to checkStatusCodes and every other code to checkErrorCodes. Each
 * branch parses fields with one shared ServerCommand and calls the matching listener method;
 * multi-line replies become arrays of model objects, one per line. EnvironmentObject flags choose
 * the protocol variant used to parse job lists, plate lists and maximum power replies.
 */
package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Gui.io.BatchInfo;
import com.dorviza.dfs.grapholas.Gui.io.SubImageInfo;
import com.dorviza.dfs.grapholas.Models.MaintenanceObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Models.ProfileObject;
import com.dorviza.dfs.grapholas.Tools.BeamCFGObject;
import com.dorviza.dfs.grapholas.Tools.DrumListObject;
import com.dorviza.dfs.grapholas.Tools.IPListObject;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.ModListObject;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.util.Vector;

public class ExposeEventHandler extends Gravd_Commands  {
	
	/**
	 * Listener that receives every decoded event; all dispatch below ends in one of its got...
	 * callbacks.
	 */
	ReceiveEvents rel;
	/**
	 * Shared parser that turns space-separated reply fields into Object arrays and codes into
	 * readable names; created once in the constructor and used by every branch.
	 */
	ServerCommand sc ;
	boolean debug=false;
 
	LogFile log;
	/**
	 * Supplies is50Protocoll, is415 and gversion, which switch the parsing of job lists, plate
	 * lists and maximum power replies.
	 */
	EnvironmentObject evo;
	public ExposeEventHandler(ReceiveEvents rel, LogFile log, boolean debug, EnvironmentObject evo){
		this.rel= rel;
		sc=new ServerCommand(debug,0);
		this.debug=debug;
		this.log=log;
		this.evo=evo;
	}

/**
 * returns the name for a command in plain text
 * @param code
 * @return
 */
	public String translateCode(int code){ return sc.translateCode(code);}
	
/**
 * returns the name for an exit code in plain text by translating it using the language file 
 * @param m_exit
 * @return
 */
	public String  translateExitCode(int m_exit, Language lang){
		// Only indices 41, 43 to 49, 51 and 52 get language text; every other slot stays null when
		// the array is handed to sc.translateExitCode.
		String[] txt=new String[60];
		txt[41]=lang.getMessage( 41 );
		txt[43]=lang.getMessage(43);
		txt[44]=	lang.getMessage(44);
		txt[45]	=lang.getMessage(45);
		txt[46]=	lang.getMessage(46);
		txt[47]	=lang.getMessage(47);
		txt[48]=	lang.getMessage(48);
		txt[49] =lang.getMessage(49);
		txt[51] =lang.getMessage(51);
		txt[52] =lang.getMessage(52);
		
		return sc.translateExitCode(m_exit,txt);
	}
	
	public void gotInfo(ReadObject obj) {
		// Stays -1 when the reply has no originating request, so the log line then gets no "from"
		// part, since that part is added only for codes above 0.
		int sendCode=-1;
		
		if (obj.getSendObj()!=null) sendCode=obj.getSendObj().code;
		String  in[];
		debug=false;
		if (debug ){
			String sendC="Unknown";
			if (obj.getSendObj()!=null) sendC=sc.translateCode(obj.getSendObj().code); 
			System.out.println("ExposeEventHandler.gotInfo() code="+obj.getCode()+" "+sc.translateCode(obj.getCode())+" time needed="+obj.getTime()+" send was:"+sendC);
			
			for (int n=0;n<obj.getResult().size();n++){
				String line=obj.getResult().elementAt(n);
 
				if (n<2) System.out.println("ExposeEventHandler.gotInfo() raw data line "+n+" "+line);
					 
					if (n==1&false){
						try {
						byte info[]=line.getBytes();
						for (int i=0;i<20;i++){
							
							System.out.println("byte["+i+"]="+Integer.toHexString(info[i]&0xFF )+" = "+info[i]);
							
						}
						}catch (Exception ex){}	
				}
			}
		}
		 
		// Only the first result line is split here, on character code 32 (space); replies with
		// several lines are split line by line inside checkStatusCodes.
		String line=obj.getResult().elementAt(0);
			
		 if (line !=null) in= ReadText.getSeparatedValues(line,32);
		else in=new String[1];
		 
		// progress and ADC updates are not logged
		 if (obj.getCode()!=STS_ADCVALUES 
				 &&obj.getCode()!=STS_IPROGRESS &&obj.getCode()!=STS_APROGRESS&&obj.getCode()!=STS_MPROGRESS)
		 {
			 String re="IN:";
			 // A '*' marks a broadcast, so a broadcast with a known request is logged as
			 // "IN:*name, from :name".
			 if(obj.isBroadcast()) re=re+'*';
			 String tmp=re+sc.translateCode(obj.getCode());
			 if (sendCode>0)
				 tmp+=", from :"+sc.translateCode(sendCode);
			 log.writeLog(tmp);
		 }
			
		 if (obj.getCode()==OK){
			// can be raised from many commands that can be created in the last object
			 System.out.println("JDFEventHandler OK ");
			  int code=0;
			  // Uses 0, not -1, when there is no originating request, so gotOK receives 0 in that
			  // case.
			  if (obj.getSendObj()!=null) code=obj.getSendObj().code;
			 rel.gotOK(code); 
		 }
		 else if ( obj.getCode()==ReadServer.CLOSED){
			 // For closed and timeout codes the first result line is passed on unsplit as the host
			 // address.
			 String ip=obj.getResult().elementAt(0);
			 rel.connectionLost(ip);
		 }
		 	
		 else if ( obj.getCode()==ReadServer.TIMEOUT){
			 String ip=obj.getResult().elementAt(0);
			 rel.connectionFailed(ip);
		 }
		// easy way to distinguish between errorcodes and status answers
		// status answers buildup codes from 300
		 else if (obj.getCode()>=STS_ID){
			 
			 // OK, CLOSED and TIMEOUT are tested first, so only the codes left over are sorted by
			 // the STS_ID threshold.
			 checkStatusCodes(obj,in);
			 
			// trigger the final event unless obj is a broadcast
			if (!obj.isBroadcast()) rel.doFinalJobexit();
		 }
		 else {
				 checkErrorCodes(obj,in);
		 }
		 
	}

	private void checkErrorCodes(ReadObject obj, String[] in) {
		int cmd_o=-1;
		if (obj.getSendObj()!=null)cmd_o=obj.getSendObj().code;
		
		
		// globalError runs for every error code, including codes the switch below does not list,
		// before the specific handler runs.
		rel.globalError( cmd_o);
		
		switch (obj.getCode()){
			case  ERR_NOJOB:  	  rel.gotERR_NOJOB(cmd_o);	 	; break;			
			case ERR_BUSY:		  rel.gotERR_BUSY(cmd_o);		;break;
			case 		 ERR_INVAL:rel.gotERR_INVAL(cmd_o);  			;break;
			case ERR_PAR:		  rel.gotERR_PAR(cmd_o);;break;
			case ERR_PERM:		  rel.gotERR_PERM(obj); 		;break;
			case 		 ERR_REFUSED: rel.gotERR_REFUSED(cmd_o); ;break;
			case ERR_DEADLOCK:	rel.gotERR_DEADLOCK();	 ;break;
			case ERR_FAULT:		  rel.gotERR_FAULT(cmd_o);	;break;
			case ERR_NOTSUP:	  rel.gotERR_NOTSUP(cmd_o);	;break;
			case ERR_NOMCTL:	  rel.gotERR_NOMCTL(); 			;break;
			case ERR_MCTLFAILED:rel.gotERR_MCTLFAILED(cmd_o);	 ;break;
			case ERR_MCTLDCFAULT: rel.gotERR_MCTLDCFAULT();						;break;
			case 		ERR_MCTLUNKNOWN: rel.gotERR_MCTLUNKNOWN();						;break;
			case ERR_MCTLCANCEL:rel.gotERR_MCTLCANCEL(); 			;break;
			case ERR_MCTLRESET: rel.gotERR_MCTLRESET(); 				 ;break;
			case ERR_LOADJOB: 
				 // o is declared in this case but stays in scope for ERR_JOBFAILED, because the
				 // whole switch body is one block; that case assigns it again before use.
				 Object[] o=sc.checkErrLoadfail(in);
				 rel.gotERR_LOADJOB(o);
				 ;break;	
			case ERR_JOBFAILED:
				 String fail_id=null;
				o= sc.checkID(in);
				// A missing id in the parsed fields is passed to the listener as null.
				if (o[0]!=null) fail_id=( String)o[0];
				 rel.gotERR_JOBFAILED(fail_id);
				; break;  
				 
		}		
		
	}
	
	private void checkStatusCodes(ReadObject obj,String[] in){
		boolean broad=obj.isBroadcast();
		int cmd_o=-1;
		if (obj.getSendObj()!=null)cmd_o=obj.getSendObj().code;
		String ready_id=null,runId=null,lo_id=null, 
		doneID=null, rem_id=null, holdId=null;
		Object[] o =null;
		JListObject[] jlo ;
		JListObject lo;
		IPListObject[] iplo;
		MaintenanceObject mo;
		IPListObject lio;
		PlateElement[] rlo;
		PowerElement lo_pow;
		// One Vector is reused by each case that builds a list; every such case gives it a new
		// instance before filling it.
		Vector lobs=null;
		Vector res=obj.getResult();
		
		switch (obj.getCode()){
			case STS_ID: o=sc.checkID(in);
						rel.gotSTS_ID(o,broad); 		;break;
			case STS_READY:
				o=sc.checkID(in);
				 if (o[0]!=null)ready_id=( String)o[0];
				rel.gotSTS_READY(ready_id,cmd_o);		;break;
			case STS_RUN: 
										o=sc.checkID(in);
										if (o[0]!=null)runId=( String)o[0];
										rel.gotSTS_RUN(runId);			 ;break;
										
						//	i/lot file in1 in2 rip1 rip2 insize out1 out2 length
						//	status = file in1 in2 rip1 rip2 size [label] ready [dadate] [datime] [opt]
			case STS_LIST:  
				// read out sub images and batches if 50protocole
				// -----------------------------------------------
				lobs= new Vector();
				// In the 50 protocol, an ID= line starts a new job entry, SI= lines add batch info
				// and AI= lines add sub-image info to the latest batch. For example, lines ID, SI,
				// AI, AI, ID give two entries, the first holding one batch with two images.
				if (evo.is50Protocoll){
					JListObject lno50=null;
					// Index of the most recent SI= batch; it is not reset at a new ID= line, and
					// an AI= line that comes before any SI= line fails the batchNr>=0 test and is
					// skipped.
					int batchNr=-1;
					for (int ind=0;ind<res.size();ind++){
						String line=(String)res.elementAt(ind);
			 			if (line.startsWith("ID=")){
			 				
			 				String[] nin=ReadText.getSeparatedValues(line,32);
			 				o=sc.check50StsList(nin);
			 				// The previous entry is stored only when the next ID= line arrives;
			 				// the last entry is added after the loop.
			 				if (lno50!=null) lobs.addElement(lno50);
			 				lno50= new JListObject(o,true);
			 				
			 			}
			 			else if (line.startsWith("SI=")){
			 				
			 				String[] nin=ReadText.getSeparatedValues(line,32);
			 				o=sc.checkSIReply(nin);
			 				// Any exception while building or storing the batch, such as an SI=
			 				// line with no ID= line before it or an index outside the batches
			 				// array, is caught and the line is dropped.
			 				try {
			 				BatchInfo bi=new BatchInfo( o);
			 				batchNr=bi.si;
			 				lno50.batches[batchNr]=bi;
			 				}catch (Exception ex){ }
			 			}
			 			else if (line.startsWith("AI=")){
			 				
			 				String[] nin=ReadText.getSeparatedValues(line,32);
			 				o=sc.checkAIReply(nin);
			 				try {
				 				SubImageInfo si=new SubImageInfo( o);
				 				if (batchNr>=0 && si.ai>=0) lno50.batches[batchNr].images[si.ai]=si;
				 				}catch (Exception ex){ }
						}
						
					}
					if (lno50!=null) lobs.addElement(lno50);
				
					jlo=new JListObject[lobs.size()];
					lobs.copyInto(jlo);
				}
				else{
					// Outside the 50 protocol, each result line is one job entry.
					for (int ind=0;ind<res.size();ind++){
							
							String line=(String)res.elementAt(ind);
							String[] nin=ReadText.getSeparatedValues(line,32);
							o=sc.checkStsList(nin);
							lo= new JListObject(o);
							lobs.addElement(lo);
							
					}
					  jlo=new JListObject[lobs.size()];
					  lobs.copyInto(jlo);
				}
				
				 rel.gotSTS_LIST(jlo,cmd_o); 	;break;
			case STS_JOBCOUNT: o=sc.checkStsJobcount(in);
									rel.gotSTS_JOBCOUNT(in);		;break;
			case STS_VERSION: o=sc.checkStsVersion(in);
										rel.gotSTS_VERSION(o,obj);	 	;break;
			case STS_LOADING: 
										o=sc.checkID(in);
										if (o[0]!=null)lo_id=( String)o[0];
										rel.gotSTS_LOADING(lo_id); 		;break;
			case STS_IPLIST:		lobs= new Vector();
										for (int ind=0;ind<res.size();ind++){
											
											 
											 String line=(String)res.elementAt(ind);
											 String[] nin=ReadText.getSeparatedValues(line,32);
											 o=sc.checkStsIPLIST(nin);
											 
													 lio= new IPListObject(o);
													 lobs.addElement(lio);
											}
											  iplo=new IPListObject[lobs.size()];
											  lobs.copyInto(iplo);
											 
											rel.gotSTS_IPLIST(iplo); 		;break;
			 
		case STS_TEXT:			rel.gotSTS_TEXT(res);				;break;
		case STS_FILEDATA: 	rel.gotSTS_FILEDATA(res);		;break;
		case STS_MCTLSTART: 		rel.gotSTS_MCTLSTART();						;break;
		case STS_MCTLSTOP:  	o=sc.checkStsMctlstop(in);
												rel.gotSTS_MCTLSTOP(o);			;break;
		case STS_MCTLPOSITION:  o=sc.checkStsMctlposition(in);
													rel.gotSTS_MCTLPOSITION(o);	;break;
		case STS_MCTLSTATE:  o=sc.checkStsMctlstate(in);
												rel.gotSTS_MCTLSTATE(o);		;break;
		case STS_POSDONE: 		rel.gotSTS_POSDONE();							;break;
		case STS_AXISINFO:  o=sc.checkStsAxisinfo(in);
												rel.gotSTS_AXISINFO(o); 		;break;
		case STS_JOBDONE: 
												o=sc.checkID(in);
												if (o[0]!=null)doneID=( String)o[0];
												rel.gotSTS_JOBDONE(doneID);	 ;break;
		case STS_JOB:  o=sc.checkStsJob(in);
												rel.gotSTS_JOB(o);						 ;break;
		case STS_MASKINFO: o=sc.checkStsMaskinfo(in);
													rel.gotSTS_MASKINFO(o); 		;break;
		case STS_JOBSIZE: 
						// Prints every parsed field to standard output before it is parsed.
						for (int n=0;n<in.length;n++)
									System.out.println(in[n]);
				o=sc.checkStsJobsize(in);
									rel.gotSTS_JOBSIZE(o); ;break;
		case STS_JOBREMOVED:o=sc.checkStsJobremoved(in);
												if (o[0]!=null)rem_id=( String)o[0];
												rel.gotSTS_JOBREMOVED(rem_id); 	;break;
		case STS_LISTPLATE:
											lobs= new Vector();
											for (int ind=0;ind<res.size();ind++){
												
												 
												 String line=(String)res.elementAt(ind);
												 String[] nin=ReadText.getSeparatedValues(line,32);
												
												 // The is415 flag picks which parser reads each plate
												 // line; STS_ADDPLATE below uses the same choice for
												 // its single line.
												 if (!evo.is415) o=sc.checkStsPlateList(nin);
												 else 
														o=sc.check415StsPlateList(nin);
												 
												
												 PlateElement lo1= new PlateElement(o);
												 lobs.addElement(lo1);
											}
											rlo=new PlateElement[lobs.size()];
											lobs.copyInto(rlo);
										
											rel.gotSTS_PlateLIST(rlo); ;break;
		case STS_GLOBAL_PAR: o=sc.checkStsGlobalPar(in);	
												rel.gotSTS_GLOBAL_PAR(o);			;break;
		case STS_REORDER:	o=sc.checkID(in);
												rel.gotSTS_REORDER(o);		 		;break;
		
		case STS_RMPLATE: 	o=sc.checkStsRmPlate(in); 
												rel.gotSTS_RMPLATE(o,broad);	 ;break;
		case STS_ADDPLATE: 	if (!evo.is415) o=sc.checkStsPlateList(in); 
					else o=sc.check415StsPlateList(in);
											 rel.gotSTS_ADDPLATE(o,broad); 	;break; 
		
		case	STS_RCVALUE:	o=sc.checkStsRcValue(in);
											 rel.gotSTS_RCVALUE(o,broad);						 ;break;
		case STS_ADCVALUES: o=sc.checkStsAdcValue(in);
												rel.gotSTS_ADCVALUES(o);							 ;break;
		case STS_INPUTS: 		o=sc.checkStsInputs(in);
												rel.gotSTS_INPUTS(o);								 ;break;
		case STS_RUNACK:  	o=sc.checkStsRunack(in);
													rel.gotSTS_RUNACK(o);								 ;break;
		 
		case STS_DISK: 		o=sc.checkStsDisk(in);
												rel.gotSTS_DISK(o); 								 ;break;
								 				
		case STS_MAINT: 		o=sc.checkStsMaint(in);
												rel.gotSTS_MAINT(o);					 ;break;
		 
				case STS_MAINTINFO:	 lobs= new Vector();
											for (int ind=0;ind<res.size();ind++){
												
												 
												 String line=(String)res.elementAt(ind);
												 String[] nin=ReadText.getSeparatedValues(line,32);
												 o=sc.checkMaintInfoList(nin);
												 mo= new MaintenanceObject(o);
												 lobs.addElement(mo);
											}
											// Unlike the other list replies, the Vector of
											// MaintenanceObject entries is passed as it is, not
											// copied into an array.
											rel.gotSTS_MAINTINFO(lobs); ;break;
		
								 
				case STS_LASER:  	o=sc.checkStsLaser(in);
													rel.gotSTS_LASER(o); 							 ;break;
				case STS_IPROGRESS: o=sc.checkStsIProgress(in);
													rel.gotSTS_IPROGRESS(o); 					 ;break;
				case STS_APROGRESS: o=sc.checkStsMProgress(in);
													 rel.gotSTS_APROGRESS(o); 				 ;break;
		case STS_MPROGRESS: 	o=sc.checkStsMProgress(in);
											rel.gotSTS_MPROGRESS(o); 				 ;break;
		case STS_LOWPOWER: 	o=sc.checkStsLowPower(in);
												rel.gotSTS_LOWPOWER(o);								;break;
		case STS_DEPTH:		 o=sc.checkStsDepth(in);
												rel.gotSTS_DEPTH(o);							;break;
		case STS_LASERMASK:  o=sc.checkStsLasermask(in);
													rel.gotSTS_LASERMASK(o); 			 		;break;
		
		case STS_MODINFO:  o=sc.checkMODINFO(in); rel.gotSTS_MODINFO(o,broad);					;break;
		case STS_MEVENT:  o=sc.checkMEVENT(in); rel.gotSTS_MEVENT(o,broad);					;break;
		
		
		case STS_MACHINF:  o=sc.checkStsMachInfo(in); rel.gotSTS_MACHINF(o);							;break;
		case STS_PORTBITS: o=sc.checkStsPortbits(in); rel.gotSTS_PORTBITS(o); 					;break;
		
		case STS_MODLIST:	 lobs= new Vector();
											for (int ind=0;ind<res.size();ind++){
												
												 String line=(String)res.elementAt(ind);
												 String[] nin=ReadText.getSeparatedValues(line,32);
												 o=sc.checkStsModList(nin);
												 ModListObject lio1= new ModListObject(o);
												 lobs.addElement(lio1);
											}
										ModListObject[] mlo;
											mlo=new ModListObject[lobs.size()];
											lobs.copyInto(mlo);
											rel.gotSTS_MODLIST(mlo); 									 ;break;
		case STS_HOLD: 	
												o=sc.checkID(in);
												if (o[0]!=null)holdId=( String)o[0];
												rel.gotSTS_HOLD(holdId);						 ;break;
												
		case STS_BEAMCFG:	 lobs= new Vector();
											for (int ind=0;ind<res.size();ind++){
												
												 
												 String line=(String)res.elementAt(ind);
												 String[] nin=ReadText.getSeparatedValues(line,32);
												 o=sc.checkStsBeamcfg(nin);
												 BeamCFGObject lio2= new BeamCFGObject(o);
												 lobs.addElement(lio2);
											}
											BeamCFGObject[] irlo;
											irlo=new BeamCFGObject[lobs.size()];
											lobs.copyInto(irlo);
											rel.gotSTS_BEAMCFG(irlo);  								 ;break;
		
		// From gversion 12.1 the reply has several lines, each becoming a PowerElement in a
		// Vector; the break inside the if keeps the single-line parser below from also running.
		case STS_MAXPOWER:if (evo.gversion>=12.1){
										lobs=new Vector();
										for (int ind=0;ind<res.size();ind++){
											String line=(String)res.elementAt(ind);
											String[] pin=ReadText.getSeparatedValues(line,32);
											o=sc.checkStsMaxPowerNew(pin);
											lo_pow=new PowerElement(o);
											lobs.addElement(lo_pow);
										}
										
										rel.gotSTS_MAXPOWERNEW(lobs);
												 break;
									}
									o=sc.checkStsMaxpower(in); rel.gotSTS_MAXPOWER(o);			;break;

		case STS_DRUMLIST: 
			DrumListObject[] drlo=null;
			 lobs= new Vector();
			 boolean abort=false;
			for (int ind=0;ind<res.size();ind++){
					 
					 String line=(String)res.elementAt(ind);
					 String[] nin=ReadText.getSeparatedValues(line,32);
					 o=sc.checkStsDrumList(nin);
					 // If the parsed entry has a tenth element set, the loop stops, drlo stays
					 // null and the listener receives null instead of a partial array.
					 if (o[9]!=null) {
						 abort=true;
						 break;
					 }
					  
					 DrumListObject lo2= new DrumListObject(o);
					 
					 lobs.addElement(lo2); 
			}
			if (!abort){
				
				 drlo=new DrumListObject[lobs.size()];
				lobs.copyInto(drlo);
				
			}
			 
			rel.gotSTS_DrumLIST(drlo); ;break;
			
		case STS_BDATA:
				o=sc.checkSTSBData(in);
				// The listener gets both the fields parsed from the first line and the full raw
				// result.
				rel.gotSTS_BData(o,res); ;break;
				
		case STS_LOADPROGRESS:
				o=sc.checkStsLoadProgress(in);
				rel.gotSTS_LoadProgress(o); ;break;
		 case STS_POSRESTART:
			 o=sc.checkPosResStart(in);
			 rel.gotSTS_POSRESTART(o,broad); ;break;
			 
		case STS_PROFILE:
				 Vector pfs=new Vector();
				for (int ind=0;ind<res.size();ind++){
					 
					 String line=(String)res.elementAt(ind);
					 String[] nin=ReadText.getSeparatedValues(line,32);
					 // Each line becomes one ProfileObject; an empty result gives an empty array,
					 // not null.
					 o=sc.checkStsProfile(nin);
					 ProfileObject po= new ProfileObject(o);
					 
					 pfs.addElement(po); 
			}
			
			 ProfileObject[] prlo=new ProfileObject[pfs.size()];
			pfs.copyInto(prlo);
			
			rel.gotSTS_Profile(prlo); ;break;
		 
		 case STS_LISTCONF:
			 // The raw list of configuration lines goes to the listener without any parsing.
			 rel.gotSTS_ConfLIST(res); ;break;
		 
		}
	}

}
