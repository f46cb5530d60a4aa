/*
 * Routes each message read from the UV server socket to a UVS_ReceiveEvents callback, chosen by
 * the message's numeric code. gotInfo splits the first result line into space-separated fields. It
 * then checks the OK code, then the closed and timeout codes, and then the numeric ranges from
 * highest to lowest. Status, error and command messages each have their own switch. Some cases
 * pass the split fields through a UVS_Translate helper before the callback, some pass the raw
 * first line, and plate messages turn every result line into a UvPlateElement. All callbacks are
 * made on the thread that calls gotInfo.
 */
package com.dorviza.dfs.grapholas.UV_Server.Client;

import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.util.Vector;

public class UVS_EventHandler extends UVS_Commands
{
	
	/**
	 * Receiver of every callback; set once in the constructor and never replaced.
	 */
	private UVS_ReceiveEvents rel;
	/**
	 * Turns split fields into the Object arrays that gotOK and several status callbacks receive,
	 * and gives code names for the logs.
	 */
	private UVS_Translate sc;
	

	private boolean debug = false;
	/**
	 * When true, each message is logged with its code name and raw first line, independent of the
	 * debug dump.
	 */
	private boolean showMessage;
	private EnvironmentObject evo;
	
	public UVS_EventHandler(
			UVS_ReceiveEvents rel,
			boolean debug,
			boolean showMessage,
			EnvironmentObject evo)
	{
		this.rel 	 = rel;
		this.showMessage = showMessage;
		// The translator takes the same debug flag as this handler.
		this.sc 		 = new UVS_Translate(debug);
		this.debug  	 = debug;
		this.evo = evo;
	}
	
	 

	/**
	 * Got information from Socket...
	 * 
	 * @param obj
	 */
	public void gotInfo(ReadObject obj)
	{
		if(debug)
		{
			if(obj.getSendObj() != null) ;
			// The debug dump writes every result line, not just the first one that is parsed
			// below.
			evo.writeLog("UV_Server.UVSEventHandler.gotInfo() debug: code=" + obj.getCode() + " " + sc.translateCode(obj.getCode()) + " time needed=" + obj.getTime());
			for (int n=0;n<obj.getResult().size();n++)
			{
				String line = obj.getResult().elementAt(n);
				evo.writeLog("UVSEventHandler.gotInfo() raw data line " + n + " " + line);
			}
		}
		
		/*
		 * Convert the result to a String: 
		 */
		
		String line = obj.getResult().elementAt(0);
		
		// A one-element array whose element stays null when the first line is null or empty, which
		// is why the check methods test in[0] against null before use.
		String [] in = new String [1];
		
		if(line!= null && line.length()>0) in = ReadText.getSeparatedValues(line, ' ');
	
		
		if(showMessage) 
			evo.writeLog("UV_Server.Client.UVS_EventHandler.gotInfo()  :->"+ sc.translateCode(obj.getCode()) + " params="+line);

		 
		// The OK, CLOSED and TIMEOUT codes are tested before the ranges, so they are matched first
		// even if their values lie inside a range. In the range tests, order matters: code 250
		// fails >= 300 and goes to the error switch. Codes below 100 that match none of the named
		// codes are dropped silently.
		if(obj.getCode() == STS_UVS_OK) // If it is a normal OK
		{
			Object [] o = sc.checkStsOK(in);
			rel.gotOK(o);
		}
		else if(obj.getCode() == ReadServer.CLOSED) // If it is a closed connection from Client 
		{
			// For CLOSED and TIMEOUT the first result line holds the client's ip address rather
			// than protocol fields.
			String ip = obj.getResult().elementAt(0);
			evo.writeLog("UVSEventHandler.gotInfo() CLOSED ip=" + ip);
			rel.connectionLost(ip);
		}
		else if(obj.getCode() == ReadServer.TIMEOUT) // If it is a Timeout from a Client 
		{
			String ip = obj.getResult().elementAt(0);
			evo.writeLog("UVSEventHandler.gotInfo() TIMEOUT ip=" + ip);
			rel.connectionFailed(ip);
		}
		else if(obj.getCode() >= 300) // If it is a "State" or "Event" Result
		{
			checkStatusCodes(obj, in);
		}
		else if(obj.getCode() >= 200) // If it is a Error 
		{
			checkErrorCodes(obj, in);
		}
		
		else if(obj.getCode() >= 100) // If it is a Command 
		{
			checkCommandCodes(obj, in);
		}
		
		
		
	}
	


	/**
	 * Builds the command number and error text from the first field, then calls one error
	 * callback. Error codes with no case here are ignored.
	 */
	private void checkErrorCodes(ReadObject obj, String[] in)
	{	
		// Starts at -1 and is replaced by the code of the sent command when there is one. A first
		// field such as "cmd=12" is then converted, with the current value passed along as the
		// default.
		int cmd_o = -1;
		String error = null;
		
		if(obj.getSendObj() != null) cmd_o = obj.getSendObj().code; 
		if(in[0] != null) // If 1st line is free
		{
			// Only the first space-separated field is read. Its key is compared
			// case-insensitively, so "CMD=5" and "cmd=5" are treated alike.
			String [] st = Utils.getSeparatedValuesS(in[0].trim(),'=');
			if(st != null && st.length > 1)
			{
				if(st[0].equalsIgnoreCase("cmd"))
				{
					cmd_o = Converter.getInt(st[1], cmd_o);
				}
				else if(st[0].equalsIgnoreCase("error"))
				{
					error = st[1];
				}
			}	
		}
		
		switch(obj.getCode())
		{
			case ERR_VN_LOADFAIL : System.out.println("ON UV-Server, client side: ERR_VN_LOADFAIL line=" + error);
									rel.gotERR_VN_LOADFAIL(cmd_o,error);//tell about the error
										
				break;
				
						
			case ERR_UVS_PHBUSY : rel.gotERR_UVS_PHBUSY();
				
				break;
				
		case ERR_XPS_EXPOSE : System.out.println("ON UV-Server, client side: ERR_XPS_EXPOSE line=" + error);
								
								rel.gotERR_XPS_EXPOSE(cmd_o);
						
		
			break;
			
			
		}
		
	}

	/**
	 * Handles codes of 300 and above. Most cases hand the raw first result line to the receiver. A
	 * few parse the split fields through the translator, and the plate cases build UvPlateElement
	 * objects from every line.
	 */
	private void checkStatusCodes(ReadObject obj, String[] in)
	{	
		Object [] o = null;
		if(obj.getSendObj() != null)
		{
			
		}
		// The broadcast flag is forwarded only with plate info, so a receiver can tell a broadcast
		// answer from a direct one.
		boolean broad = obj.isBroadcast();
		Vector lobs = null;
		Vector res = obj.getResult(); 
				
		switch(obj.getCode())
		{
		
			
			case CMD_UVS_GETXPSSTATE : 
				rel.gotCMD_UVS_GETXPSSTATE();
					break;
					
			case STS_UVS_VERSION : 
				o = sc.checkStsVersion(in);
				rel.gotSTS_VERSION(o,obj);
					break;
					
			case STS_UVS_PLATEINFO : 
					lobs = new Vector<UvPlateElement>();
					// Each result line becomes one element. A result of three lines gives an array
					// of three plates, in line order.
					for(int ind=0;ind<res.size();ind++)
					{	
						String line = (String) res.elementAt(ind);
						UvPlateElement lo = new UvPlateElement();
						lo = lo.fromProtocoll(line);
						try
						{
							lobs.addElement(lo);
	
						}catch(Exception ex){ ex.printStackTrace(); }
					}
					
					
					UvPlateElement[] rlo = new UvPlateElement[lobs.size()];
					lobs.copyInto(rlo);
					
					
					rel.gotSTS_PlateInfo(rlo,broad); // Tell the outer world that we Got a Plate List
				break;
					
				
			case STS_UVS_PLATEADD :
				
				// Like 304 and 330, this parses the whole first result line.
				String line = (String) res.firstElement();
									
				// line and lo are declared inside this case but share the scope of the whole
				// switch block, so later cases assign them without declaring them again.
				UvPlateElement lo = new UvPlateElement();
				lo = lo.fromProtocoll(line);
				
				rel.gotSTS_PLATE_ADD(lo); // Tell about that
									
				break;
				
			case STS_UVS_PLATERM :
				String m ="";
				
				// A first field "name=P1" yields "P1". Without a name field, an empty string is
				// sent.
				if(in[0] != null)
				{
					String [] st = Utils.getSeparatedValuesS(in[0].trim(),'=');
					if(st[0] != null && st[0].equalsIgnoreCase("name")) m = st[1];
				}
				rel.gotSTS_PLATE_RM(m); // Tell about it
				
				break;
				
			case STS_CUTTABLE_STATE :
										
				line = (String) res.firstElement();
				rel.gotSTS_CUTTABLE_STATUS(line); // Tell about it
				
				break;
				
				
			case STS_CUTTABLE_IPCSTATE : line = (String) res.firstElement();
				rel.gotSTS_CUTTABLE_IPCSTATUS(line); // Tell about it
				
				break;
				
			case STS_CUTTABLE_JOBNAME : line = (String) res.firstElement();
				rel.gotSTS_CUTTABLE_JOBNAME(line); // Tell about it
				
				break;
				
			case STS_VN_ID : line = (String) res.firstElement();
				rel.gotSTS_VN_ID(line); // Tell about it
				
				break;
					
				
			case STS_VN_LISTCHANGE : line = (String) res.firstElement();
				rel.gotSTS_VN_LISTCHANGE(line); // Tell about it
				
				break;
				
			case STS_VN_LOADING : line = (String) res.firstElement();
				rel.gotSTS_VN_LOADING(line); // Tell about it
				
				break;
				
			case STS_VN_STATUS : line = (String) res.firstElement();
				
				rel.gotSTS_VN_STATUS(line); // Tell about it
				
				break;
			
			case STS_UVS_PHSTATE : line = (String) res.firstElement();
				
				rel.gotSTS_UVS_PHSTATE(line); // Tell about it
				
				break;
				
			case STS_UVS_EXPOSEDONE : line = (String) res.firstElement();
				// The first line is read here, but the receiver gets only the translated fields.
				o = sc.checkStsExposeDone  (in);
			
				rel.gotSTS_UVS_EXPOSEDONE(o); // Tell about it
				
				break;
				
			case STS_UVS_PLATEWASREMOVED : line = (String) res.firstElement();
				rel.gotSTS_UVS_PLATEWASREMOVED(line); // Tell about it
				
				break;
				
			case STS_UVS_XPSSTATE:
				System.out.println("UVS_EventHandler.examinePHState() STS_UVS_XPSSTATE");
				line = (String) res.firstElement();
				System.out.println(">>>>>UV_Server.UVS_EventHandler: (Client Side) STS_UVS_XPSSTATE " + line);
				rel.gotSTS_UVS_XPSSTATE(line); // Tell about it
				
				break;
				
			case STS_UVS_JOBSTATE:
				System.out.println("UVS_EventHandler STS_UVS_JOBSTATE");
				
				line = (String) res.firstElement();
				System.out.println(">>>>>UV_Server.UVS_EventHandler: (Client Side) STS_UVS_JOBSTATE " + line);
				rel.gotSTS_UVS_JOBSTATE(line); // Tell about it
				
				break;
			
			case STS_UVS_XPS:
				
				line = (String) res.firstElement();
				System.out.println("UV_Server.UVS_EventHandler: got STS_UVS_XPS "+ line);
				rel.gotSTS_XPS(line); // Tell about it
				
				break;
				
			case STS_UVS_GETPLATESTATE : 
				o = sc.checkGETPLATESTATE(in);
				rel.gotSTS_UVS_GETPLATESTATE(o); // Tell about it
			
				break;
			
			case STS_UVS_LOCKXPS : 
				o = sc.checkSTSUVSLockxps(in);
				rel.gotSTS_UVS_LOCKXPS(o); // Tell about it
			
				break;
			
			case STS_UVS_CONNECTIONLOST : 
				
				o = sc.checkSTSConnectionLost(in);
				// Relies on the translator returning at least one element; its first element is
				// passed on as the ip text.
				rel.gotSTS_ConnectionLost(o[0].toString()); // Tell about it
			
				break;
			
			
			case STS_UVS_CONNECTION : 
				o = sc.checkSTSConnection(in);
				rel.gotSTS_Connection(o[0].toString()); // Tell about it
			
				break;
				
			case STS_UVS_LISTCLIENT : 
				
				// The raw result Vector is handed over whole, with one entry per result line.
				rel.gotSTS_LISTCLIENT(res);
			
				break;
				
			case STS_UVS_PLATE_LIST: 
				 lobs = new Vector<UvPlateElement>();
				
				for(int ind=0;ind<res.size();ind++)
				{	
					line = (String) res.elementAt(ind);
					
					lo = new UvPlateElement();
					lo = lo.fromProtocoll(line);
					
					lobs.addElement(lo);
				}
				
				
				 // Reuses rlo from the plate info case, in the same way as line and lo.
				 rlo = new UvPlateElement[lobs.size()];
				
				
				lobs.copyInto(rlo);
				
				
				rel.gotSTS_PlateLIST(rlo); // Tell about it
				
				break;
				

		}
		
	}
	
	/**
	 * Handles codes from 100 to 199. Command codes without a case here are ignored.
	 */
	private void checkCommandCodes(ReadObject obj, String[] in)
	{	
		Vector res = obj.getResult(); 
		
		switch(obj.getCode())
		{
			
			case CMD_UVS_GETXPSSTATE : 
				rel.gotCMD_UVS_GETXPSSTATE();
					break;
					
			case CMD_UVS_GETJOBSTATE : 
				// Passes only the first split field, which is null when the first line was null or
				// empty.
				rel.gotCMD_UVS_GETJOBSTATE(in[0]);
					break;
					
			case CMD_UVS_EXPOSE : 
				rel.gotCMD_UVS_EXPOSE((String) res.firstElement());
					break;
					
		}
		
	
		
	}
	
}
