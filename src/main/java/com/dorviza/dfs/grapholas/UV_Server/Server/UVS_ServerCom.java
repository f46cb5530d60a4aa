package com.dorviza.dfs.grapholas.UV_Server.Server;

import com.dorviza.dfs.grapholas.Com.GDMessage;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.NetCommands;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.AutoJobObject;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_ReceiveEvents;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_Translate;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;
import com.dorviza.dfs.grapholas.UV_Server.UVServer;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * This class contains receivers for the com-server, where this server is run by the UV-Server.
 */
public class UVS_ServerCom extends UVS_ReceiveEvents {
	private UVServer uvServer;

	public UVS_ServerCom(UVServer uv) {
		uvServer = uv;
	}

	/**
	 * @param line command number followed by its parameters, separated by blanks
	 */
	public void sendToBUVD(String line, GDMessageWithClient msg) {
		String[] res = Utils.getSeparatedValuesS(line, ' ');
		if (res != null && res.length > 0) {
			int cmd = Converter.getInt(res[0], 0);
			String params = "";
			for (int n = 1; n < res.length; n++) {
				params += res[n];
				if (n < res.length - 1) {
					params += " ";
				}
			}
			String client = "UVServer";
			if (msg != null) {
				client = msg.getClient().getUId();
			}
			uvServer.buvdClient.sendInfo(cmd, params, cmd + "", client);
		}
	}

	/**
	 * This quite special function means, that a certain client uses a plate for a certain amount of time
	 */
	public void gotSTS_JobTime(GDMessageWithClient msg) {
		int time = 0;
		try {
			time = msg.getKeyValueInt("time");
			String sname = msg.getKeyValue("plate");
			double length = msg.getKeyValueDouble("length");
			String format = UvPlateElement.getFormatName(length);
			if (format != null) {
				uvServer.lpl.addTime(sname, time, format);
			}
		} catch (Exception e) {
		}
		msg.answerOK();
	}

	@Override
	public void gotSTS_UVS_LOCKXPS(Object[] o) {

	}

	/**
	 * Message from a client, that we shall load the given plate.
	 * 
	 * @param answer true if we should answer, false if we could broadcast
	 */
	public void gotCMD_VN_LOADPLATE(GDMessageWithClient msg, boolean answer) {
		int channel = -1;
		String name = msg.getKeyValue("plate");
		boolean simulation = msg.getKeyValueBool("Simulation");
		System.out.println("gotCMD_VN_LOADPLATE() name=" + name + " sim=" + simulation);
		if (uvServer.viaNordClient == null) {
			System.out.println("gotCMD_VN_LOADPLATE() no vianord client!");
			GDMessage m = new GDMessage(UVS_Commands.STS_UVS_OK);
			m.addPair("error", 1);
			m.addPair("status", "OFFLINE");
			if (answer)
				msg.answer(m);
			else
				uvServer.Server.sendBroadcast(m);
			return;
		}
		// now check, if we should load physically only
		System.out.println("Server: gotCMD_VN_LOADPLATE() simulation=" + simulation);
		UvPlateElement pe = uvServer.lpl.getPlateByName(name);
		if (pe != null)
			channel = pe.program;
		if (simulation) {
			System.out.println("gotCMD_VN_LOADPLATE() now run simulation");
			uvServer.viaNordClient.resetWasherProgram();
			if (answer)
				msg.answerOK();
			GDMessage m = new GDMessage(UVS_Commands.STS_VN_LOADING);
			m.addPair("status", "busy");
			m.addPair("id", 1);
			uvServer.Server.sendBroadcast(m);
			simulateWasher();
		} else {
			System.out.println("Server: gotCMD_VN_LOADPLATE() now actually start the loading at the washer channel=" + channel);
			String sname = name;
			try {
				sname = URLEncoder.encode(name, "UTF-8");
			} catch (Exception e) {
			}
			if (uvServer.viaNordClient.loadPlate(sname, channel, 1000, 1000) == false) {
				GDMessage m = new GDMessage(210);
				m.addPair("status", uvServer.viaNordClient.getStatus().toString());
				m.addPair("plate", name);
				if (answer)
					msg.answer(m);
				else
					uvServer.Server.sendBroadcast(m);
			} else {
				uvServer.viaNordClient.resetWasherProgram();
				if (answer)
					msg.answerOK();
			}
		}
	}

	/**
	 * Simulate a washer, so just wait 15 seconds 'for the machine' to produce a plate
	 */
	private synchronized void simulateWasher() {
		Thread worker = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e) {
				}
				GDMessage m = new GDMessage(UVS_Commands.STS_VN_STATUS);
				m.addPair("state", "LOADINGDONE");
				uvServer.Server.sendBroadcast(m);
			}
		};
		worker.start();
	}

	/**
	 * Acknowledge the given list change.
	 */
	public void gotCMD_VN_ACKKNOWLEGDE_LISTCHANGE(GDMessageWithClient msg) {
		msg.answerOK();
		// make an update on the list
		uvServer.viaNordClient.resetPlatelist();
	}

	/**
	 * answers the state of the washer-vnclient
	 */
	public void gotCMD_VN_GETSTATUS(GDMessageWithClient msg) {
		try {
			GDMessage m = new GDMessage(UVS_Commands.STS_VN_STATUS);
			if (uvServer.prop.getHasWasher()) {
				m.addPair("state", uvServer.viaNordClient.getStatus().toString());
				msg.answer(m);
			} else {
				m.addPair("state", "NOTEXISTING");
				msg.answer(m);
			}
		} catch (Exception ex) {
			GDMessage m = new GDMessage(UVS_Commands.STS_VN_STATUS);
			m.addPair("state", "OFFLINE");
			msg.answer(m);
		}
	}

	/**
	 * answers the state of the cutting table
	 */
	public void gotCMD_TABLE_GETSTATUS(GDMessageWithClient msg) {
		try {
			if (uvServer.prop.getHasCuttingTable()) {
				GDMessage m = new GDMessage(UVS_Commands.STS_CUTTABLE_STATE);
				m.addPair("state", uvServer.getTableStatus().toString());
				msg.answer(m);
				GDMessage m1 = new GDMessage(UVS_Commands.STS_CUTTABLE_IPCSTATE);
				m1.addPair("state", uvServer.getTableIpcStatus().toString());
				msg.answer(m1);
				GDMessage m2 = new GDMessage(UVS_Commands.STS_CUTTABLE_JOBNAME);
				m2.addPair("name", uvServer.getTableJobName());
				m2.addPair("orientation", uvServer.prop.getJobOrientation());
				msg.answer(m2);
			} else {
				GDMessage m = new GDMessage(UVS_Commands.STS_CUTTABLE_STATE);
				m.addPair("state", "NOTEXISTING");
				msg.answer(m);
			}
		} catch (Exception ex) {
			GDMessage m = new GDMessage(UVS_Commands.STS_CUTTABLE_STATE);
			m.addPair("state", "OFFLINE");
			msg.answer(m);
		}
	}

	@Override
	public void gotCMD_UVS_EXPOSE(String line) {
	}

	@Override
	public void gotSTS_UVS_GETPLATESTATE(Object[] args) {
	}

	public void gotCMD_TableCut(GDMessageWithClient msg, Object[] args) {
		msg.answerOK();
		String jobname = msg.getKeyValue("jobName");
		System.out.println("Start Test-run on Table");
		uvServer.setSimulateTableCut(true);
		uvServer.setSimulatedJobname(jobname);
		// act as washer loaded a plate now on the table
		uvServer.washerPlateUnLoaded(111);
	}

	/**
	 * Got expose command, register the auto job and forward it to the clients
	 */
	public void gotCMD_Expose(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		uvServer.resetJobId();
		uvServer.setPlate(null);

		String id = msg.getKeyValue("jobID");
		String name = msg.getKeyValue("plate");
		String jobName = msg.getKeyValue("jobName");
		System.out.println("UVS_ServerCom.gotCMD_Expose() name=" + name + " id=" + id);
		int idx = uvServer.plates.indexOf(name);
		if (idx >= 0) {
			double length = 0;
			UvPlateElement pe = uvServer.plates.elementAt(idx);
			if (pe.formats.size() > 0) {
				String fname = pe.formats.firstElement().getFormatName();
				length = UvPlateElement.getFormatSize(fname);
			} else {
				length = UvPlateElement.pWidth[0];
			}
			// add length to the parameter and then go
			line += " LENGTH=" + length;
			uvServer.setPlate(name);
			uvServer.setJobId(id);
			msg.answerOK();
			uvServer.addAutoJob(new AutoJobObject(jobName, id, name));
			// this expose command now is handled by the uvserver to have a little more information on the job,
			// which has to run.
			uvServer.setAutoState(8);
			uvServer.Server.sendBroadcast("153 " + line);
		} else {
			System.out.println("UVS_ServerCommand in UVServer: Plate was not found!, send error_param!");
			msg.answer("331 202");
		}
	}

	/**
	 * Got jobproperty command and send that directly to the BUVD
	 */
	public void gotCMD_XPS(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		System.out.println("UV_Server.Server.UVS_ServerCom(): gotCMD_XPS from client! So, send to B&R-> line=" + line);
		msg.answerOK();
		sendToBUVD(line, msg);
	}

	/**
	 * Stores the new plate state and tells all clients about it
	 */
	public void gotCMD_UVS_SETPLATESTATE(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		boolean valid = true;
		uvServer.plateState = msg.getKeyValueInt("state");
		msg.answerOK();
		if (valid) {
			uvServer.Server.sendBroadcast("319 " + line);
		}
	}

	private void gotCMD_UVS_GETPLATESTATE(GDMessageWithClient msg) {
		GDMessage m = new GDMessage(UVS_Commands.STS_UVS_GETPLATESTATE);
		m.addPair("state", uvServer.plateState);
		msg.answer(m);
	}

	/**
	 * Forwards the lock request to all clients
	 */
	private void gotCMD_UVS_LOCKXPS(GDMessageWithClient msg, Object[] args) {
		msg.answerOK();
		String line = (String) args[0];
		uvServer.Server.sendBroadcast("320 " + line);
	}

	/**
	 * @param line status line of the printer, starting with the message number
	 */
	private boolean examinePHState(String line) {
		System.out.println("UVS_ServerCom.examinePHState() line=" + line);
		if (uvServer.getJobId() != null) {
			String[] res = Utils.getSeparatedValuesS(line, ' ');
			if (res != null && res.length > 0) {
				int cmd = Converter.getInt(res[0], 0);
				System.out.println("examinePHState() cmd =" + cmd);
				if (cmd == NetCommands.STS_MEVENT) {
					System.out.println("UVC_ServerCom().examinePHState() mevent seen");
					UVS_Translate uvsTransl = new UVS_Translate(false);
					Object[] o = uvsTransl.checkStsMEvent(res);
					String type = (String) o[0];
					String info = (String) o[1];
					int event = -1;
					if (o[2] != null) {
						event = ((Integer) o[2]).intValue();
					}
					System.out.println("examinePHState() MEvent, type=" + type + " info=" + info);
					if (type.equalsIgnoreCase("PH") && info.equalsIgnoreCase("PlateState") && event == 4) {
						System.out.println("examinePHState() Move to washer was done!");
						uvServer.startWasherLoad();
					}
				} else if (cmd == NetCommands.STS_MERROR) {
					System.out.println("PH lost plate? " + line);
				}

			}
		}
		return false;
	}

	@Override
	public void gotSTS_UVS_PHSTATE(String line) {
		// not for server
	}

	public void gotCMD_PlateAdd(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		if (line != null) {
			UvPlateElement pe = new UvPlateElement();
			pe = pe.fromProtocoll(line);
			try {
				uvServer.lpl.savePlate(pe);
				// tell all UI-apps, that a plate was changed
				uvServer.Server.sendBroadcast("307 " + pe.toProtocoll(0));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		msg.answerOK();
	}

	public void gotCMD_PlateRm(GDMessageWithClient msg, Object[] args) {
		// 1. get name, 2. delete from corresponding dir
		String qname = msg.getKeyValue("name");
		if (qname != null && qname.length() > 0) {
			uvServer.lpl.removePlate(qname);
			// tell all UI-apps there's a plate removed
			uvServer.Server.sendBroadcast("305 NAME=" + qname);
		}
		msg.answerOK();
	}

	/**
	 * Get the one plate or all plates from the list with parameters to describe a plate
	 */
	public void gotCMD_Plate(GDMessageWithClient msg, Object[] args) {
		// get the name or the number from the list of plates
		uvServer.evo.writeLog("On PlateServer: got gotCMD_Plate o[0]=" + args[0]);
		boolean askForOnePlate = false;
		String qname = msg.getKeyValue("name");
		int mode = msg.getKeyValueInt("mode");
		if (qname != null && qname.length() > 0) {
			askForOnePlate = true;
		}

		if (askForOnePlate && mode == 0) {
			System.out.println("Server: gotCMD_Plate ask for a specific plate" + qname);
			try {
				// get just the one plate
				UvPlateElement pe = uvServer.plates.elementAt(qname);
				if (pe != null) {
					String param = pe.toProtocoll(mode);
					msg.answer("304 " + param);
				}
			} catch (Exception e) {
				// do nothing
			}
		} else {
			System.out.println("Server: gotCMD_Plate ask for all plates mode=" + mode);
			Vector<UvPlateElement> elements = new Vector<UvPlateElement>();
			if (mode == 0) {
				// get all loaded plates
				for (int n = 0; n < uvServer.plates.size(); n++) {
					UvPlateElement pe = uvServer.plates.elementAt(n);
					if (pe != null) {
						elements.addElement(pe);
					}
				}
			} else {
				for (int n = 0; n < uvServer.plateDefaults.size(); n++) {
					UvPlateElement pe = uvServer.plateDefaults.elementAt(n);
					if (pe != null) {
						elements.addElement(pe);
					}
				}
			}

			String line = "";
			System.out.println("Server: gotCMD_Plate now post a plate-list with " + elements.size() + " elements");
			for (int n = 0; n < elements.size(); n++) {
				UvPlateElement pe = elements.elementAt(n);
				line += UVS_Commands.STS_UVS_PLATEINFO;
				if (n < elements.size() - 1) {
					line += "-";
				} else {
					line += " ";
				}
				String param = pe.toProtocoll(mode);
				line += param + "\n";
			}
			System.out.println("Server: gotCMD_Plate send this reply:" + line);
			msg.answer(line);
		}
	}

	public void listClients(GDMessageWithClient msg) {
		String[] clients = uvServer.Server.listClients();
		String line = "";
		for (int n = 0; n < clients.length; n++) {
			String pe = clients[n];
			line += UVS_Commands.STS_UVS_LISTCLIENT;
			if (n < clients.length - 1) {
				line += "-";
			} else {
				line += " ";
			}
			line += pe + "\n";
		}
		msg.answer(line);
	}

	public void identifyClient(GDMessageWithClient msg, Object[] args) {
		// identify client
		String name = msg.getKeyValue("client");
		if (name != null && name.length() > 0) {
			msg.getClient().setIdentifier(name);
			System.out.println("Client Name =" + name + "was set");
			System.out.println("Now tell all clients about this new connection:" + name);
			uvServer.Server.sendBroadcast("318 who=" + name);
		}
		msg.answerOK();
	}

	public void gotSTS_Loginfo(GDMessageWithClient msg, Object[] args) {
	}

	@Override
	public void gotOK(Object[] args) {
	}

	/**
	 * Got the printers state. What to do?
	 * 
	 * @param line
	 */
	@Override
	public void gotSTS_XPS(String line) {
		System.out.println("(client) UVS_ServerCom.gotSTS_XPS(" + line + ")");
		this.examinePHState(line);
	}

	/**
	 * Got the printers state. What to do?
	 */
	public void gotSTS_UVS_XPS(GDMessageWithClient msg, Object[] args) {
		String line = (String) (args[0]);
		System.out.println("(Server) UVS_ServerCom.gotSTS_UVS_XPS(" + args[0] + ")");
		boolean answer = true;
		if (args[1] != null)
			answer = false;
		if (answer)
			msg.answerOK();
		// this is the printer's state
		this.examinePHState(line);

		// since, this is the printers state, send broadcast to all clients connected.
		String reply = "331 " + line;
		System.out.println("UV_Server.Server.UVS_ServerCom.gotSTS_UVS_XPS(): broadcast : STS_UVS_XPS " + line);
		uvServer.Server.sendBroadcast(reply);
	}

	/**
	 * got state change of the VN-Client
	 */
	@Override
	public void gotSTS_VN_STATUS(String line) {
		// this one could be dangerous, cause, if we get it, we send it
		// again..and.......... CMD_VN_GETSTATUS -- STS_VN_STATUS
	}

	/**
	 * got ID of the VN-Client
	 */
	@Override
	public void gotSTS_VN_ID(String line) {
		// not for the server
	}

	/**
	 * got ERR_PARAM
	 */
	@Override
	public void gotERR_VN_PARAM(String line) {
		// too, not for the server
	}

	@Override
	public void gotSTS_UVS_EXPOSEDONE(Object[] o) {
		// not for server
		System.out.println("UVS_ServerCom.gotSTS_UVS_EXPOSEDONE line=" + o[0]);
	}
	
	@Override
	public void gotERR_XPS_EXPOSE(int part) {
		
	}

	/**
	 * An expose-done has arrived, just acknowledge it
	 */
	public void gotSTS_UVS_EXPOSEDONE(GDMessageWithClient msg, String line) {
		System.out.println("UVS_ServerCom.gotSTS_UVS_EXPOSEDONE" + line);
		msg.answerOK();
	}

	/**
	 * got Message back to the Server..so it was successful
	 */
	public void gotSTS_UVS_EXPOSEDONE(GDMessageWithClient msg, Object[] o) {
		String line = (String) o[0];
		System.out.println("Server UVS_ServerCom.gotSTS_UVS_EXPOSEDONE line=" + line);
		msg.answerOK();
		// this is the message, that we now have burned a plate, so create the next autoJob transition, but only, if the ok was true
		uvServer.Server.sendBroadcast(UVS_Commands.STS_UVS_EXPOSEDONE + line);

		String tmp = line.toLowerCase();
		int i = tmp.indexOf("ok=1");
		boolean ok = uvServer.getActPlate() != null && i >= 0;
		String qid = uvServer.getJobId();
		boolean autoModeActive = qid != null;
		System.out.println("Server UVS_ServerCom.gotSTS_UVS_EXPOSEDONE PlateHandler.cdiControlAll=false ok=" + ok + " autoModeActive=" + autoModeActive
				+ " uvServer.viaNordClient!= null=" + (uvServer.viaNordClient != null));
		if (autoModeActive && ok == false) {
			// it was wrong, so whats going on here?
			uvServer.abortAutoJob();
		}
		// check, if vianord is available
		if (ok && autoModeActive && uvServer.viaNordClient != null) {
			// now check, if the washer is up
			String status = null;
			if (uvServer.viaNordClient.getStatus() != null) {
				status = uvServer.viaNordClient.getStatus().toString();
			}
			System.out.println("Server UVS_ServerCom.gotSTS_UVS_EXPOSEDONE status=" + status + " uvServer.prop.hasWasher=" + uvServer.prop.getHasWasher());
			if (status == null || status.equalsIgnoreCase("OFFLINE") || !uvServer.prop.getHasWasher()) {
				uvServer.evo.writeLog("Do not load plate " + uvServer.getActPlate() + " in front the washer. Washer my be offline!");
			} else {
				// so, we know, we have a washer, it is online, so now check, if we have to load the plate into the washer
				// get the name or the number from the list of plates
				int idx = uvServer.plates.indexOf(uvServer.getActPlate());
				int channel = -1;
				if (idx >= 0) {
					UvPlateElement pe = uvServer.plates.elementAt(idx);
					channel = pe.program;
				}
				if (channel > 0) {
					// ok, serious, so start transport
					uvServer.PHLoadWasher();
					uvServer.evo.writeLog("Now start to load plate " + uvServer.getActPlate() + " to the washer. Program=" + channel);
				} else
					uvServer.evo.writeLog("Do not load plate " + uvServer.getActPlate() + " into the washer. Program=" + channel);
			}
		}
	}

	/**
	 * got a PH-State, so handle this and trigger the washer loading
	 * 
	 * @param msg
	 */
	public void gotSTS_UVS_PHDONE(GDMessageWithClient msg, String line) {
		// this one belongs not to client side!
		uvServer.evo.writeLog(">>>>>>>>>>>>UVS_ServerCom server side, UVS_PHDONE got " + line);
		msg.answerOK();
		// here just to trigger the vianord board
		boolean autoModeActive = uvServer.getJobId() != null;
		boolean ok = uvServer.getAutoState() == 9;
		System.out.println("gotSTS_UVS_PHDONE line=" + line + " e.autoState=" + uvServer.getAutoState() + " autoModeActive=" + autoModeActive + " e.vc="
				+ uvServer.viaNordClient + " startWasher=" + ok);
		if (ok && autoModeActive && uvServer.viaNordClient != null) {
			uvServer.evo.writeLog("Now tell the washer to load the plate");
			uvServer.startWasherLoad();
		}
	}

	public void gotCMD_VN_RESET(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		System.out.println(">>>>>>>>>>>UVS_ServerCom.gotCMD_VN_RESET line=" + line);
		msg.answerOK();
		if (uvServer.viaNordClient != null)
			uvServer.viaNordClient.resetWasher();
		// now send an update of the information about the washer
		GDMessage m = new GDMessage(UVS_Commands.STS_VN_STATUS);
		if (uvServer.prop.getHasWasher()) {
			m.addPair("state", uvServer.viaNordClient.getStatus().toString());
			uvServer.Server.sendBroadcast(m);
		}
	}

	public void gotCMD_UVS_GETXPSSTATE(GDMessageWithClient msg, Object[] args) {
		msg.answerOK();
		System.out.println("UV-Server got (Server Side) CMD_UVS_GETXPSSTATE, sending broadcast now to ask the clients!");
		// send broadcast, ask a client to tell us the printer's state
		uvServer.Server.sendBroadcast("125 ");
	}

	public void gotCMD_UVS_GETJOBSTATE(GDMessageWithClient msg, Object[] args) {
		msg.answerOK();
		String line = (String) args[0];
		System.out.println("UV-Server got (Server Side) CMD_UVS_GETJOBSTATE, sending broadcast now to ask the clients about the xps job!");
		// send broadcast, ask a client to tell us the job state
		String client = "abo";
		int abo = msg.getKeyValueInt("abo");
		client = msg.getKeyValue("client");
		uvServer.setAbo(abo, client);
		uvServer.Server.sendBroadcast("140 " + line);
	}

	public void gotSTS_UVS_XPSSTATE(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		if (args[1] == null) {
			msg.answerOK();
		}
		System.out.println("UV-Server got STS_UVS_XPSSTATE, sending broadcast now to tell the clients!");
		uvServer.Server.sendBroadcast(UVS_Commands.STS_UVS_XPSSTATE + line);
	}

	public void gotSTS_UVS_PLATEWASREMOVED(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		msg.answerOK();
		uvServer.Server.sendBroadcast(UVS_Commands.STS_UVS_PLATEWASREMOVED + line);
	}

	/**
	 * Expose was in error, so what next?
	 * 
	 * @param msg
	 * @param args
	 */
	public void gotERR_XPS_EXPOSE(GDMessageWithClient msg, Object[] args) {
		String line = (String) (args[0]);
		msg.answerOK();
		boolean autoModeActive = uvServer.getJobId() != null;
		System.out.println("UV-ServerCom().gotERR_XPS_EXPOSE autoModeActive=" + autoModeActive);
		if (autoModeActive) {
			uvServer.abortAutoJob();
		}
		// inform all clients about this error
		uvServer.Server.sendBroadcast(UVS_Commands.ERR_XPS_EXPOSE + line);
	}

	/**
	 * Loading process into the washer has problems
	 * 
	 * @param msg
	 * @param args
	 */
	public void gotERR_VN_LOADFAIL(GDMessageWithClient msg, Object[] args) {
		String line = (String) (args[0]);
		msg.answerOK();
		uvServer.Server.sendBroadcast(UVS_Commands.ERR_VN_LOADFAIL + line);
	}
	
	@Override
	public void gotERR_VN_LOADFAIL(int b,String line) {
		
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
	public void gotERR_UVS_PHBUSY() {
		
	}
	
	@Override
	public void gotSTS_VN_LOADING(String line) {
		System.out.println("Line="+line);
	}
	
	@Override
	public void gotSTS_VN_LISTCHANGE(String line) {
		
	}
	
	@Override
	public void gotSTS_UVS_PLATEWASREMOVED(String line) {
		
	}
	
	@Override
	public void gotSTS_UVS_XPSSTATE(String line) {
		
	}
	
	@Override
	public void gotCMD_UVS_GETXPSSTATE() {
		
	}
	
	@Override
	public void gotCMD_UVS_GETJOBSTATE(String line) {
		
	}

	@Override
	public void gotSTS_VERSION(Object[] o, ReadObject inp) {

	}
	
	@Override
	public void gotSTS_ConnectionLost(String line) {
		
	}
	
	@Override
	public void gotSTS_Connection(String line)  {
		
	}
	
	@Override
	public void gotSTS_UVS_JOBSTATE(String line) {
		
	}
	
	/**
	 * When the server sends out the currently running job-state, send that out to all
	 * clients.
	 * @param msg
	 * @param args
	 */
	private void gotSTS_UVS_JOBSTATE(GDMessageWithClient msg, Object[] args) {
		String line = (String) args[0];
		msg.answerOK();
		System.out.println("UV-Server got STS_UVS_JOBSTATE, sending broadcast now to tell the clients!"+line);
		uvServer.Server.sendBroadcast(UVS_Commands.STS_UVS_JOBSTATE + line);
	}

	/**
	 * Digest incomming messages from the client to the server.
	 * 
	 * @param gdMesg
	 */
	public void digestIncomming(GDMessageWithClient gdMesg) {
		String m = gdMesg.getParametersAsStr();
		int cmd = gdMesg.getNumber();
		Object[] o = new Object[4];
		o[0] = m;
		if (cmd == UVS_Commands.CMD_UVS_PLATEINFO) {
			gotCMD_Plate(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_PLATEADD) {
			gotCMD_PlateAdd(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_PLATERM) {
			gotCMD_PlateRm(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_SERVERSHUTDOWN) {
			uvServer.doQuit();
		} else if (cmd == UVS_Commands.CMD_UVS_LISTCLIENTS) {
			listClients(gdMesg);
		} else if (cmd == UVS_Commands.CMD_UVS_IDENTIFY_CLIENT) {
			identifyClient(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_VN_RESET) {
			gotCMD_VN_RESET(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_LOGINFO) {
			gotSTS_Loginfo(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_CONNECTIONLOST || cmd == UVS_Commands.STS_UVS_CONNECTION) {
			// ignored on the server side
		} else if (cmd == UVS_Commands.STS_UVS_JOBTIME) {
			gotSTS_JobTime(gdMesg);
			// XPS stuff
		} else if (cmd == UVS_Commands.CMD_UVS_XPS) {
			System.out.println(
					"UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_XPS received. " + m);
			gotCMD_XPS(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_XPS) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_XPS received. "
							+ m);
			gotSTS_UVS_XPS(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_EXPOSEDONE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_UVS_EXPOSEDONE received. "
							+ m);
			gotSTS_UVS_EXPOSEDONE(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_PHDONE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_UVS_PHDONE received. "
							+ m);
			gotSTS_UVS_PHDONE(gdMesg, m);
		} else if (cmd == UVS_Commands.STS_UVS_PLATEWASREMOVED) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_UVS_PLATEWASREMOVED received. "
							+ m);
			gotSTS_UVS_PLATEWASREMOVED(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_XPSSTATE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_UVS_XPSSTATE received. "
							+ m);
			gotSTS_UVS_XPSSTATE(gdMesg, o);
		} else if (cmd == UVS_Commands.STS_UVS_JOBSTATE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() STS_UVS_XPSSTATE received. "
							+ m);
			gotSTS_UVS_JOBSTATE(gdMesg, o);
			
		} else if (cmd == UVS_Commands.CMD_UVS_GETXPSSTATE) {
			System.out.println(
					"UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_UVS_GETXPSSTATE received. "
							+ m);
			gotCMD_UVS_GETXPSSTATE(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_GETJOBSTATE) {
			gotCMD_UVS_GETJOBSTATE(gdMesg, o);
		} else if (cmd == UVS_Commands.ERR_VN_LOADFAIL) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() ERR_VN_LOADFAIL received. "
							+ m);
			gotERR_VN_LOADFAIL(gdMesg, o);
		} else if (cmd == UVS_Commands.ERR_XPS_EXPOSE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() ERR_XPS_EXPOSE received. "
							+ m);
			gotERR_XPS_EXPOSE(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_EXPOSE) {
			gotCMD_Expose(gdMesg, o);
			// TableCommand execute on testmode
		} else if (cmd == UVS_Commands.CMD_UVS_TABLECUT) {
			gotCMD_TableCut(gdMesg, o);
			// VNClient
		} else if (cmd == UVS_Commands.CMD_VN_LOADPLATE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_VN_LOADPLATE received. "
							+ m);
			gotCMD_VN_LOADPLATE(gdMesg, true);
		} else if (cmd == UVS_Commands.CMD_VN_ACKKNOWLEGDE_LISTCHANGE) {
			gotCMD_VN_ACKKNOWLEGDE_LISTCHANGE(gdMesg);
		} else if (cmd == UVS_Commands.CMD_VN_GETSTATUS) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_VN_GETSTATUS received. "
							+ m);
			gotCMD_VN_GETSTATUS(gdMesg);
			// add to get the status of the table
		} else if (cmd == UVS_Commands.CMD_TABLE_GETSTATUS) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_VN_GETSTATUS received. "
							+ m);
			gotCMD_TABLE_GETSTATUS(gdMesg);
			// PH commands
		} else if (cmd == UVS_Commands.CMD_UVS_SETPLATESTATE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_UVS_SETPLATESTATE received. "
							+ m);
			gotCMD_UVS_SETPLATESTATE(gdMesg, o);
		} else if (cmd == UVS_Commands.CMD_UVS_GETPLATESTATE) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_UVS_GETPLATESTATE received. "
							+ m);
			gotCMD_UVS_GETPLATESTATE(gdMesg);
		} else if (cmd == UVS_Commands.CMD_UVS_LOCKXPS) {
			System.out
					.println("UV_Server.Server.UVS_ServerCom.digestIncomming() CMD_UVS_LOCKXPS received. "
							+ m);
			gotCMD_UVS_LOCKXPS(gdMesg, o);
		}
	}

}
