/*
 * Turns replies from the controller into calls on a ReceiveEvents listener, and keeps enough raw
 * reply text to write a parameter XML file later. gotInfo splits the first result line into
 * space-separated tokens and logs every code except the four frequent progress and ADC codes. It
 * handles OK, CLOSED and TIMEOUT itself, sends codes of 300 and above to checkStatusCodes and the
 * rest to checkErrorCodes. Each branch parses the reply through ServerCommand's check methods and
 * calls the matching listener method. Job ids and raw lines for version, machine info, global
 * parameters, module list, max power, RC values and drum list are stored in fields. writeXML reads
 * those fields, so it only holds data from replies already handled.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Com.ServerCommand;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.io.BatchInfo;
import com.dorviza.dfs.grapholas.Gui.io.SubImageInfo;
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
import com.dorviza.dfs.grapholas.Tools.XMLWriter;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MergeEventHandler extends Gravd_Commands{

	/**
	 * Listener that receives each decoded reply; every branch below ends in one of its callbacks.
	 */
	ReceiveEvents rel;
	/**
	 * Built with the debug flag; used both to turn codes into names for logging and to parse reply
	 * tokens into Object arrays.
	 */
	ServerCommand sc;
	boolean debug = false;
	EnvironmentObject evo;

	LogFile log = null;
	/**
	 * Output path of the parameter file: starts as the bare file name, and writeXML sets it to the
	 * full path, or to null if writing fails.
	 */
	String res = "CDI_Parameter.xml";
	/**
	 * Raw reply lines kept for writeXML; each stays null until its reply arrives, and a newer
	 * reply replaces it.
	 */
	String ver, glo, machinf, drums[], powers[], mods[];
	/**
	 * Stays null until a STS_VERSION reply arrives, so RC value lines are collected only after a
	 * version reply.
	 */
	Vector<String> rcs; 
	/**
	 * Last job ids seen per status; if a later reply carries no parsable id, the old value is
	 * passed to the listener again.
	 */
	String runId, jobId, ready_Id, load_Id, rem_Id, reorder_Id, doneID, fail_Id, errorId;

	/** Creates new MergeEventHandler */
	public MergeEventHandler(ReceiveEvents rel, LogFile log, boolean debug, EnvironmentObject evo)
	{
		this.rel = rel;
		sc = new ServerCommand(debug);
		this.debug = debug;
		this.log = log;
		this.evo = evo;
	}

	// RECEIVES ReadObject with commandcode and indata from controller
	public void gotInfo(ReadObject obj) {

		// Stays -1 when the reply has no originating command, so the log line gets no "from"
		// suffix (sendCode > 0 fails).
		int sendCode = -1;
		if (obj.getSendObj() != null)
			sendCode = obj.getSendObj().code;

		if (debug) 
		{
			String sendC = "Unknown";
			if (obj.getSendObj() != null)
				sendC = sc.translateCode(obj.getSendObj().code); 
			for (int n=0;n<obj.getResult().size();n++) 
			{
				String line = obj.getResult().elementAt(n);

				System.out.println("MergeEventHandler.gotInfo() raw data line "+n+" "+ line);
			}
		}
		
		// If the first line is null, the parsers get a one-element array holding null; an empty
		// result vector makes elementAt(0) throw before this.
		String[] in = new String[1];
		
		String line = obj.getResult().elementAt(0);
		if (line != null)
			 in = ReadText.getSeparatedValues(line, ' ');

		// frequent status messages are not logged
		if (obj.getCode() != Gravd_Commands.STS_ADCVALUES
 				&& obj.getCode() != Gravd_Commands.STS_IPROGRESS
 				&& obj.getCode() != Gravd_Commands.STS_APROGRESS
 				&& obj.getCode() != Gravd_Commands.STS_MPROGRESS)
		{		
			// A broadcast reply gets a log line like "IN:*<name>, from :<command name>", where the
			// names come from translateCode.
			String re = "IN:";

			if (obj.isBroadcast())
				re = re + "*";

	        // Inside the logging block, a negative reply code ends the process with status 1
	        // before any dispatch.
	        if (obj.getCode() < 0)
	        	System.exit(1);
		
	        String tmp = re + sc.translateCode(obj.getCode());

	        if (sendCode > 0)
	        	tmp = tmp + ", from :" + sc.translateCode(sendCode);
	        
			if (log != null)
				log.writeLog(tmp);
		}

		// OK
		if (obj.getCode() == OK) {
			if (log != null)
				log.writeLog("MergeEventhandler: OK received");
			rel.gotOK(sendCode);

		} else

		// connection closed
		if (obj.getCode() == ReadServer.CLOSED) {
			// For CLOSED and TIMEOUT the first result line holds the peer IP, not reply text.
			String ip = obj.getResult().elementAt(0);
			
			System.out.println("MergeEventHandler.gotInfo() CLOSED ip="+ip);
			
			rel.connectionLost(ip);
		} else 

		// timeout
		if (obj.getCode() == ReadServer.TIMEOUT) {
			String ip = obj.getResult().elementAt(0);
			
			System.out.println("MergeEventHandler.gotInfo() TIMEOUT ip="+ip);
			
			rel.connectionFailed(ip);
		} else

		if (obj.getCode() >= 300) {
			checkStatusCodes(obj,in);
		} else {
			checkErrorCodes(obj,in);
		}

	}


	/**
	 * Maps each error code to its listener method and passes the originating command code, or -1.
	 * ERR_PERM gets the whole ReadObject, and some methods get no argument.
	 */
	private void checkErrorCodes(ReadObject obj, String[] in) {

		int cmd_o = -1;
		if (obj.getSendObj() != null)
		 cmd_o =  obj.getSendObj().code;

		switch (obj.getCode()) {

    		case ERR_NOJOB:
    			rel.gotERR_NOJOB(cmd_o);
    			break;
    				
    			case ERR_BUSY:
    			rel.gotERR_BUSY(cmd_o);
    			break;
    			
    			case ERR_INVAL:
    			rel.gotERR_INVAL(cmd_o);
    			break;
    				
    			case ERR_PAR:
    			rel.gotERR_PAR(cmd_o);
    			break;
    			
    		case ERR_PERM:
       			rel.gotERR_PERM(obj);
       			break;

    		
    		case ERR_DEADLOCK:
    			rel.gotERR_DEADLOCK();
    			break;
    				
    			case ERR_SYS:
    			rel.gotERR_SYS(cmd_o);
    			break;
    			
    			case ERR_FAULT:
    			rel.gotERR_FAULT(cmd_o);
    			break;
    	
    			case ERR_NOTSUP:
    			rel.gotERR_NOTSUP(cmd_o);
    			break;
    			
    		case ERR_NOMCTL:
       			rel.gotERR_NOMCTL();
    			break;

    		case ERR_MCTLFAILED:
       			rel.gotERR_MCTLFAILED(cmd_o);
    			break;	
    			
    		case ERR_MCTLDCFAULT:
       			rel.gotERR_MCTLDCFAULT();
    			break;

    		case ERR_MCTLUNKNOWN:
       			rel.gotERR_MCTLUNKNOWN();
    			break;
    			
    		case ERR_MCTLCANCEL:
       			rel.gotERR_MCTLCANCEL();
    			break;

    		case ERR_MCTLRESET:
       			rel.gotERR_MCTLRESET();
    			break;

            case ERR_LOADJOB:
            	
            	// Load failures are parsed from the tokens, and the whole parsed array is
            	// forwarded.
            	Object[] o = sc.checkErrLoadfail(in);

    			rel.gotERR_LOADJOB(o);
    			break;
    			
    		case ERR_JOBFAILED:
    		{	
            	// fail_Id changes only when an id was parsed; otherwise the previous failed job id
            	// is sent again.
            	Object[] id = sc.checkID(in);
            	
            	if (id[0] !=null)
            		fail_Id   = (String) id[0];
            	
            	rel.gotERR_JOBFAILED(fail_Id);
            	break;
    		}
    		
		}
	}

	/**
	 * Handles status codes. Single-line replies are parsed from the tokens in "in". List replies
	 * walk every result line and pass an array of model objects to the listener. Codes with no
	 * case are ignored.
	 */
	private void checkStatusCodes(ReadObject obj, String[] in) {

		boolean broad = obj.isBroadcast();

		int cmd_o = -1;
		if (obj.getSendObj() != null)
		 cmd_o =  obj.getSendObj().code;

		Object[] o = null;
		Vector lobs = null;

		// The full multi-line result; this local hides the res field that writeXML uses.
		Vector res = obj.getResult();
	
		switch (obj.getCode()) {

		case STS_ID:
			
			o = sc.checkID(in);

			// jobId changes only when an id was parsed; the listener gets the cached id string and
			// then the whole parsed array.
			if (o[0] !=null)
				jobId	= (String) o[0];

			rel.gotSTS_ID(jobId, broad);
			rel.gotSTS_ID(o, broad);
			break;
		
		case STS_READY:
			
			o = sc.checkID(in);
			
			if (o[0] !=null)
				ready_Id	= (String) o[0];

			rel.gotSTS_READY(ready_Id, cmd_o);
			break;
			
		case STS_RUN:

			o = sc.checkID(in);

			if (o[0] !=null)
				runId	= (String) o[0];

			rel.gotSTS_RUN(runId);
			break;
		
		case STS_LIST:
			
			lobs = new Vector();
			JListObject[] jlo = null;

			// 5.0-protocol lists are grouped: an "ID=" line starts a job, "SI=" adds a batch to
			// it, and "AI=" adds an image to the latest batch. For example, ID=…, then SI=… with
			// si 2, then AI=… with ai 0 fills lo.batches[2].images[0].
			if (evo.is50Protocoll) {
				
				JListObject lo = null;
				
				int batchNr = -1; 
				
				for (int ind=0;ind < res.size();ind++) {

					String line = (String) res.elementAt(ind);
					
					if (line.startsWith("ID=")) {
						String[] nin = ReadText.getSeparatedValues(line, ' ');
						o = sc.check50StsList(nin);

						// The job built so far is added to the list only when the next "ID=" line
						// starts a new one.
						if (lo != null)
							lobs.addElement(lo);
						
						lo = new JListObject(o, true);
						
					} else if (line.startsWith("SI=")) {
						
						String[] nin = ReadText.getSeparatedValues(line, ' ');
						o = sc.checkSIReply(nin);

						// An SI line before any ID line (lo null) or an index out of range throws,
						// and the exception is caught, so the line is skipped.
						try {
							BatchInfo bi = new BatchInfo(o);
							
							batchNr = bi.si;

							lo.batches[batchNr] = bi;
						} catch (Exception ex) {}
						
					} else if (line.startsWith("AI=")) {
						
						String[] nin = ReadText.getSeparatedValues(line, ' ');
						o = sc.checkAIReply(nin);
						
						try {
							SubImageInfo si = new SubImageInfo(o);
							
							// An AI line before any SI line is skipped because batchNr is still
							// -1.
							if (batchNr >= 0 && si.ai >= 0)
							   lo.batches[batchNr].images[si.ai] = si;
						
						} catch (Exception ex) {
						}
					}
				}

				// The last job is added after the loop, since otherwise jobs are only added when a
				// new "ID=" line starts.
				if (lo != null)
					lobs.addElement(lo);
				
				jlo = new JListObject[lobs.size()];
				lobs.copyInto(jlo);

			} else {

				// The older protocol has one job per line, with no batch or image lines.
				for (int ind=0;ind < res.size();ind++) {

					String line = (String) res.elementAt(ind);
					String[] nin = ReadText.getSeparatedValues(line, ' ');

					o = sc.checkStsList(nin);
	                JListObject lo = new JListObject(o);
	                lobs.addElement(lo);
				}

	          	jlo = new JListObject[lobs.size()];
	            lobs.copyInto(jlo);
			}

          	rel.gotSTS_LIST(jlo, cmd_o);
            break;
			
		case STS_JOBCOUNT:
			
			o = sc.checkStsJobcount(in);
			rel.gotSTS_JOBCOUNT(o);
			break;
			
		case STS_VERSION:	
			
			// A version reply starts a fresh RC list and stores its raw first line for writeXML.
			rcs =  new Vector<String>();
			ver = obj.getResult().firstElement();
			o = sc.checkStsVersion(in); 
			rel.gotSTS_VERSION(o, obj);
			break;
			
		case STS_LOADING:

			o = sc.checkID(in);

			if (o[0] !=null)
				load_Id	= (String) o[0];

			rel.gotSTS_LOADING(load_Id);
			break;
			
		case STS_IPLIST:

			lobs = new Vector();

			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				String[] nin = ReadText.getSeparatedValues(line, ' ');

				o = sc.checkStsIPLIST(nin);
                IPListObject lo = new IPListObject(o);
                lobs.addElement(lo);
			}
			
			IPListObject[] iplo = new IPListObject[lobs.size()];
			lobs.copyInto(iplo);

			rel.gotSTS_IPLIST(iplo);
			break;
			
		case STS_TEXT:

			rel.gotSTS_TEXT(res);
			break;

		case STS_FILEDATA:

			rel.gotSTS_FILEDATA(res);
			break;
            
		case STS_MCTLSTART:
			
			// Passes the runId cached from the latest STS_RUN, not data from this reply.
			rel.gotSTS_MCTLSTART(runId);
			break;
			
		case STS_MCTLSTOP:
			
			o = sc.checkStsMctlstop(in);
			rel.gotSTS_MCTLSTOP(o);
			break;
			
		case STS_MCTLPOSITION:
			
			o = sc.checkStsMctlposition(in);
			
			rel.gotSTS_MCTLPOSITION(o);
			break;
			
		case STS_MCTLSTATE:

			o = sc.checkStsMctlstate(in);
			rel.gotSTS_MCTLSTATE(o);
			break;
			
		case STS_POSDONE:
			
			rel.gotSTS_POSDONE();
			break;

		case STS_AXISINFO:
			
			o = sc.checkStsAxisinfo(in);
			rel.gotSTS_AXISINFO(o);
			break;
						
		case STS_JOBDONE:
			
			o = sc.checkID(in);

			if (o[0] !=null)
				doneID	= (String) o[0];

			rel.gotSTS_JOBDONE(doneID);
			break;
			
		case STS_JOB:

			o = sc.checkStsJob(in);
			rel.gotSTS_JOB(o);
			break;
			
		case STS_MASKINFO:

			o = sc.checkStsMaskinfo(in);
			rel.gotSTS_MASKINFO(o);
			break;
			
		case STS_JOBSIZE:

			o = sc.checkStsJobsize(in);
			rel.gotSTS_JOBSIZE(o);
			break;
			
		case STS_JOBREMOVED:
		
			// Uses its own parser but the same rule as the id cases: rem_Id changes only when the
			// first parsed value is non-null.
			o = sc.checkStsJobremoved(in);

			if (o[0] !=null)
				rem_Id = (String) o[0];

			rel.gotSTS_JOBREMOVED(rem_Id);
			break;
			
		case STS_LISTPLATE:
			
			lobs = new Vector();

			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				String[] nin = ReadText.getSeparatedValues(line, ' ');

				// The plate-line parser is chosen by evo.getis415(); STS_ADDPLATE makes the same
				// choice for its single line.
				if (!evo.getis415())
					o = sc.checkStsPlateList(nin);
				else 
					o = sc.check415StsPlateList(nin);
	            PlateElement lo = new PlateElement(o);
	            lobs.addElement(lo);
			}

          	PlateElement[] rlo = new PlateElement[lobs.size()];
            lobs.copyInto(rlo);

          	rel.gotSTS_PlateLIST(rlo);
            break;
            
		case STS_GLOBAL_PAR:

			
			glo =  obj.getResult().firstElement();
			o = sc.checkStsGlobalPar(in);
			
			rel.gotSTS_GLOBAL_PAR(o);
			break;
		
		case STS_REORDER:
			
			o = sc.checkID(in);
			rel.gotSTS_REORDER(o);
			break;
			
		case STS_RMPLATE:

			o = sc.checkStsRmPlate(in);

			rel.gotSTS_RMPLATE(o, broad);
			break;
			
		case STS_ADDPLATE:
			
			if (!evo.getis415())
				o = sc.checkStsPlateList(in);
			else 
				o = sc.check415StsPlateList(in);
			
			rel.gotSTS_ADDPLATE(o, broad);
			break;
			
		case STS_RCVALUE:

			// The raw RC line is stored only once a version reply has created rcs.
			if (rcs != null)
            		rcs.addElement(obj.getResult().firstElement());

			o = sc.checkStsRcValue(in);

			rel.gotSTS_RCVALUE(o, broad);
			break;

		case STS_ADCVALUES:
		
			o = sc.checkStsAdcValue(in);

			rel.gotSTS_ADCVALUES(o);
			break;	
			
        case STS_RUNACK:
			
			o = sc.checkStsRunack(in);
			rel.gotSTS_RUNACK(o);
			break;
						
		case STS_DISK:
			
			o = sc.checkStsDisk(in);
			rel.gotSTS_DISK(o);
			
			break;
			
			
		case STS_MAINT:
			
			o = sc.checkStsMaint(in);
			rel.gotSTS_MAINT(o);
			break;

			
		case STS_MAINTINFO:
			
			o = sc.checkStsMaintinfo(in);
			rel.gotSTS_MAINTINFO(o);
			break;

			
		case STS_IPROGRESS:
			
			o = sc.checkStsIProgress(in);
			rel.gotSTS_IPROGRESS(o);
			break;
			
		// Parsed with the same method as STS_MPROGRESS.
		case STS_APROGRESS:
			
			o = sc.checkStsMProgress(in);
			rel.gotSTS_APROGRESS(o);
			break;

		case STS_MPROGRESS:
			
			o = sc.checkStsMProgress(in);
			rel.gotSTS_MPROGRESS(o);
			break;

		case STS_LOWPOWER:
			
			o = sc.checkStsLowPower(in);
			rel.gotSTS_LOWPOWER(o);
			break;
			
		case STS_MODINFO:
			
			o = sc.checkMODINFO(in);
			rel.gotSTS_MODINFO(o, broad);
			break;
			
		case STS_MEVENT:
			
			// no internal, only from controller
			rel.gotSTS_MEVENT(o, broad);
			break;
			
		case STS_MACHINF:

			machinf =  obj.getResult().firstElement();
			o = sc.checkStsMachInfo(in);
			rel.gotSTS_MACHINF(o);
			break;

		case STS_MODLIST:

			lobs = new Vector();
			// The mods array is rebuilt at the size of each module-list reply and holds the raw
			// lines for writeXML.
			mods = new String[res.size()];
			
			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				mods[ind] = line;
				String[] nin = ReadText.getSeparatedValues(line, ' ');

				o = sc.checkStsModList(nin);
	            ModListObject lo = new ModListObject(o);
	            lobs.addElement(lo);
			}

          	ModListObject[] mlo = new ModListObject[lobs.size()];
            lobs.copyInto(mlo);

          	rel.gotSTS_MODLIST(mlo);
            break;
            
		case STS_HOLD:
    	
			// Not cached in a field, so null is passed when the reply has no id.
			String holdId = null;
			
			o = sc.checkID(in);

			if (o[0] !=null)
				holdId	= (String) o[0];

			rel.gotSTS_HOLD(holdId);
			break;

		case STS_BEAMCFG:

			lobs = new Vector();

			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				String[] nin = ReadText.getSeparatedValues(line, ' ');

				o = sc.checkStsBeamcfg(nin);
				BeamCFGObject lo = new BeamCFGObject(o);
				lobs.addElement(lo);
			}

          	BeamCFGObject[] irlo = new BeamCFGObject[lobs.size()];
            lobs.copyInto(irlo);

          	rel.gotSTS_BEAMCFG(irlo);
            break;
            
		case STS_MAXPOWER:
			
			// From version 12.1 on, max power comes as several lines; the listener returns three
			// vectors, stored in evo.pow, evo.ppow and evo.spow in that order, so it must return
			// at least three. The older branch parses only the first line and leaves powers
			// unchanged for writeXML.
			if (evo.gversion >= 12.1) {
				
				Vector<PowerElement> pow = new Vector();
				powers = new String[res.size()];
				
				for (int ind=0;ind < res.size();ind++) {

					String line = (String) res.elementAt(ind);
					powers[ind] = line;
					String[] pin = ReadText.getSeparatedValues(line, ' ');

					o = sc.checkStsMaxPowerNew(pin);
					PowerElement lo = new PowerElement(o);
					pow.addElement(lo);
				}

	          	Vector<Vector<PowerElement>> pwr = rel.gotSTS_MAXPOWERNEW(pow);
	          	evo.pow = pwr.elementAt(0);
	          	evo.ppow = pwr.elementAt(1);
	          	evo.spow = pwr.elementAt(2);
	          	
			} else {
				
  				o = sc.checkStsMaxpower(in);
				rel.gotSTS_MAXPOWER(o);
			}
			
          	break;
          	
		case STS_DRUMINFO:

  				o = sc.checkStsDrumInfo(in);
				rel.gotSTS_DrumInfo(o);
			
          	break;		
          	
		case STS_DRUMLIST:

			lobs = new Vector();
			boolean abort = false;
			
			// Raw drum lines are stored as they are parsed; after an abort, the later entries stay
			// null.
			drums = new String[res.size()];
			
			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				drums[ind] = line;
				String[] nin = ReadText.getSeparatedValues(line, ' ');
				o = sc.checkStsDrumList(nin);

				// A non-null tenth parsed value stops parsing, and the listener then gets null
				// instead of an array.
				if (o[9] != null) {
					abort = true;
					break;
				}

				DrumListObject lo = new DrumListObject(o);
	            lobs.addElement(lo);
			}

			DrumListObject[] drlo = null;

			if (!abort) {
          		drlo = new DrumListObject[lobs.size()];
            	lobs.copyInto(drlo);
			}
          	
          	rel.gotSTS_DrumLIST(drlo);
            break;
   
          	
		case STS_PROFILE:

			// Each result line becomes one ProfileObject, in reply order.
			Vector<ProfileObject> pfs = new Vector();
			            
			for (int ind=0;ind < res.size();ind++) {

				String line = (String) res.elementAt(ind);
				String[] nin = ReadText.getSeparatedValues(line, ' ');
				o = sc.checkStsProfile(nin);

				ProfileObject po = new ProfileObject(o);
				pfs.addElement(po);
			}

			ProfileObject[] prlo = new ProfileObject[pfs.size()];
          	pfs.copyInto(prlo);

          	rel.gotSTS_Profile(prlo);
            break;

            
		case STS_LISTCONF:

			// The configuration list goes to the listener as unparsed lines.
			rel.gotSTS_ConfLIST(res);
			break;
			
		default:
			break;
			
		} 
	}
	
	/**
	 * Adds a child element with a text value; a null value becomes an empty element, and a failure
	 * is printed and swallowed so the rest of the document is still built.
	 */
	private void addNode(Document doc, Element root, String name, String val) {

		try {
			
			if (val == null)
				 val = "";
			
			Element el = doc.createElement(name);
			el.appendChild(doc.createTextNode(val));
			root.appendChild(el);

		} catch (Exception ex) {
    		System.out.println("Error creating xml-node, name="+name+" val="+val);
    		ex.printStackTrace();
		}
	}
	
	/**
	 * Writes the cached reply lines as an XML file into tempDir. It returns quietly if no document
	 * builder can be made, and sets res to the written path, or to null on a TransformerException.
	 */
	public void writeXML(String tempDir)
    {

		Document ndoc = null;

		try {
			
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			ndoc = docBuilder.newDocument();

		} catch (Exception ex) {
			return;
		}

		Element rootElement = ndoc.createElement("CDIinformation");
		ndoc.appendChild(rootElement);
		
		addNode(ndoc, rootElement, "CMD_VERSION", ver);
		addNode(ndoc, rootElement, "CMD_GETMACHINF", machinf);
		addNode(ndoc, rootElement, "CMD_GLOBAL_PAR", glo);
		
		// Groups for module list, max power and RC values are added only when they hold at least
		// one line.
		if (mods != null && (mods.length > 0)) {
			
			Element mod_el = ndoc.createElement("CMD_MODLIST");
			
			for (int n=0;n<mods.length;n++) {

				addNode(ndoc, mod_el, "Modlist", mods[n]);
			}
			rootElement.appendChild(mod_el);
		}
		
		if (powers != null && (powers.length > 0)) {
			
			Element pow_el = ndoc.createElement("CMD_GETPOWER");

			for (int n=0;n<powers.length;n++) {

				addNode(ndoc, pow_el, "Maxpower", powers[n]);
			}
			rootElement.appendChild(pow_el);
		}
		
		if (rcs != null && (rcs.size() > 0)) {
			
			Element rc_el = ndoc.createElement("CMD_RCVALUE");

			for (int n=0;n<rcs.size();n++) {
				
				addNode(ndoc, rc_el, "Rcvalue", rcs.elementAt(n));
			}
			rootElement.appendChild(rc_el);
		}
		
		// Only the drum line chosen by evo.drumId is written, and only if it is in range; for
		// example, drumId 2 with three stored lines writes drums[2].
		if (drums != null && evo.drumId >= 0 && evo.drumId < drums.length)
			addNode(ndoc, rootElement, "CMD_DRUMCMD", drums[evo.drumId]);
		
		// Adds a separator if needed, so "/tmp" becomes "/tmp/CDI_Parameter.xml" where the
		// separator is "/".
		if (!tempDir.endsWith(File.separator))
			tempDir += File.separator;
			
		res = tempDir + "CDI_Parameter.xml";

		// ndoc is non-null here, since a builder failure has already returned.
		if (ndoc != null)
			try {
				
					XMLWriter.writeDocumentToXml(ndoc, res);
		       
			} catch (TransformerException ex) {
			    res = null;
			}
	}

}
