/*
 * Runs the UV plate server. Startup loads the plate lists and properties, opens the job queue,
 * starts a GravdServer on PLATESERVERPORT with a UVServerListener, connects the washer, BUVD and
 * cutting-table clients, and starts a parameter broadcast thread. The cutting-table handoff is
 * driven from two sides. washerPlateUnLoaded raises waitForReadyForPlate, and cutting-table events
 * reach valueChanged; checkReadyForPlate and checkPlateReadyToPull then step through the
 * handshake. Both sides share the wait flags, unloadId, the current plate and uid, and autoState.
 * washerPlateLoaded attaches a washer id to uid, so setJobId must come first.
 */
package com.dorviza.dfs.grapholas.UV_Server;

import com.dorviza.dfs.grapholas.Com.GDMessage;
import com.dorviza.dfs.grapholas.Com.GDMessageWithClient;
import com.dorviza.dfs.grapholas.Com.GravdServer;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.UvPlateList;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CutTableChangeEvent;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CutTableEventTypes;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CutTableListener;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CutTableModel;
import com.dorviza.dfs.grapholas.UV_Server.CuttingTable.CuttingTable;
import com.dorviza.dfs.grapholas.UV_Server.Server.UVS_ServerCom;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.MermaidState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonAutomationState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonIpcState;
import com.dorviza.dfs.grapholas.framework.devicecontrol.server.cuttingtable.rest.MermaidJsonJob;

import java.io.File;
import java.net.URLEncoder;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UVServer implements CutTableListener
{
	public static final int PLATESERVERPORT = 5549;
	public static final String JOBQUEUEFILE = "jobQueue.json";
	public static final String STATE = "state";
	public static final String NAME = "name";
	/**
	 * Sent as the job name when the table reports UNDEFINED or NOTINMERMAIDMODE.
	 */
	public static final String NOJOB = "NOJOB";
	public static final String ORIENTATION = "orientation";
	public EnvironmentObject evo;
	public GravdServer Server;
	public UVServerListener Listener;
	public LocalPlateList lpl;
	private AutoJobQueue jobQueue;
	public UvPlateList plates;
	public UvPlateList plateDefaults;

	public static final String VERSION = "V1.1";

	public Buvd_Client buvdClient;
	public ViaNord_Client viaNordClient;
	private CuttingTable cuttingTable;
	public ServerProperties prop;
	public static final int UNKNOWN = 0;
	public static final int IDLE = 1;
	public static final int BUSY = 2;
	/**
	 * Uses UNKNOWN, IDLE or BUSY. It is reported to each connecting client as "state" in the
	 * version message.
	 */
	public int plateState = UNKNOWN;
	private String simulatedJobname;
	private boolean simulateTableCut = false;

	/**
	 * plate and uid describe the current automatic job. abortAutoJob clears both.
	 */
	private String plate = null;
	private String uid = null;
	private UVServerAbo jobParAbo;
	/**
	 * -1 means no automatic job. PHLoadWasher sets 9 and startWasherLoad sets 10.
	 */
	private int autoState = -1;

	private UVS_ServerCom usc;

	private boolean debug = false;

	/**
	 * Reported to each connecting client as "format".
	 */
	private String xpsFormat = "5080";

	// set when the washer has unloaded a plate; the job name is sent
	// to the table once it reports READYFORPLATE
	private boolean waitForReadyForPlate = false;
	// set after the job name was sent; handled once the table reports READYTOPULLPLATE
	private boolean waitForReadyToPullPlate = false;
	/**
	 * Washer job id from the last unload. It is used to find the queued job, and afterwards to
	 * remove it.
	 */
	private int unloadId;

	/**
	 * The order matters. prop must be loaded before debug, the server and connectClients read it.
	 * lpl and prop must exist before Server.start(), because the listener's connection message
	 * reads both. The server must run before connectClients, which broadcasts the first table
	 * state.
	 */
	public UVServer(EnvironmentObject evo)
	{
		this.evo = evo;

		// doQuit ends the JVM through System.exit, so the code below never runs with a null evo.
		if (evo == null)
		{
			JFrame f = new JFrame();
			f.setVisible(true);
			JOptionPane.showMessageDialog(f, new String[] { "Fatal Error, Grapholas Environment can not be created !" });
			f.dispose();
			doQuit();
		}

		jobParAbo = new UVServerAbo(null, false);

		plates = new UvPlateList();
		plateDefaults = new UvPlateList();
		plates.setDefaultElement(evo.blang.getText(151));
		lpl = new LocalPlateList(this);

		// A failed plate-list load is fatal: the error is logged and shown, then the process
		// exits.
		if (!lpl.init(evo.GrapholasTop))
		{
			evo.writeLog("Not possible to load user-plate list " + lpl.listPath + ", " + lpl.defaultListPath);
			JFrame f = new JFrame();
			f.setLocation(100, 100);
			f.setVisible(true);
			JOptionPane.showMessageDialog(f, new String[] { "Fatal Error, no default-plate data-base found!" });
			f.dispose();
			doQuit();
		} else
		{
			System.out.println("Default database of released plates, version=" + lpl.dbVersion);
			evo.writeLog("Default database of released plates, version=" + lpl.dbVersion);
		}

		lpl.getDefaultPlateList();
		lpl.getPlateList();
		if (lpl.isUserDBBNotEncrypted())
		{
			lpl.savePlateList();
		}

		prop = new ServerProperties();
		String path = evo.Home + File.separator + "xps_Server.prop";
		prop.loadProperties(path);

		jobQueue = new AutoJobQueue(evo.Home + File.separator + JOBQUEUEFILE);

		debug = prop.debug;
		Listener = new UVServerListener(this);
		Server = new GravdServer("UVServer", PLATESERVERPORT, debug);

		usc = new UVS_ServerCom(this);
		Server.addMessageListener(Listener);
		Server.start();
		connectClients();
		startAbo();

	}

	/**
	 * A washer client is created only when configured; the BUVD client is always created. A
	 * cutting table is created only when configured, and otherwise cuttingTable stays null. Its
	 * first status is broadcast right away, or UNKNOWN if the query throws.
	 */
	public void connectClients()
	{
		if (prop.getHasWasher())
		{
			viaNordClient = new ViaNord_Client(this);
		}
		buvdClient = new Buvd_Client(this, prop.ServerID, prop.ServerPort, prop.timeout);
		buvdClient.waitForBUVDServertoBeAlive();

		if (prop.getHasCuttingTable())
		{
			cuttingTable = new CuttingTable(prop.getCutTableID(), prop.getCutTablePort(), prop.getTableTimeout());
			cuttingTable.addChangeListener(this);
			try
			{
				MermaidState s = cuttingTable.getStatus();
				sendCuttingTableState(s);
			} catch (Exception ex)
			{
				sendCuttingTableState(MermaidState.UNKNOWN);
			}
		}
	}

	/**
	 * Stops table polling and the server, then always exits with status 1.
	 */
	public void doQuit()
	{
		if (cuttingTable != null)
		{
			cuttingTable.stopPolling(true);
		}
		if (Server != null)
		{
			Server.stopServer();
		}
		System.exit(1);
	}

	// this is a washer put it in load-position command
	public void PHLoadWasher()
	{
		// autoState becomes 9. In simulation, a timer thread fakes the plate's arrival instead of
		// sending 409 to BUVD.
		autoState = 9;
		if (prop.simulateCrystalAuto)
		{
			simulateLoadToWasher(false);
		} else
			usc.sendToBUVD("409", null);
	}

	/**
	 * Form-encodes the plate as UTF-8; for example, "A B" becomes "A+B", giving "PLATE=A+B
	 * Simulation=0". If encoding throws, name stays null and the text "PLATE=null" is sent. The
	 * 331 message has no client and is handed straight to gotCMD_VN_LOADPLATE, as if it had been
	 * received.
	 */
	public void startWasherLoad()
	{
		autoState = 10;
		String name = null;
		String param = null;
		try
		{
			name = URLEncoder.encode(plate, "UTF-8");
		} catch (Exception e)
		{
		}

		param = "PLATE=" + name + " Simulation=0";
		int code = 331;
		UVS_ServerCom sc = new UVS_ServerCom(this);
		System.out.println("UVServer.startWasherLoad() plate=" + plate);
		GDMessageWithClient g = new GDMessageWithClient(null, code);
		g.addMultiLine(param);
		sc.gotCMD_VN_LOADPLATE(g, false);
	}

	/**
	 * The synchronized lock covers only starting the thread. The worker sleeps 15 s, ignoring
	 * interruption, then injects a synthetic STS_UVS_XPS message: the error line if simError is
	 * set, otherwise the plate-state line.
	 */
	private synchronized void simulateLoadToWasher(boolean simError)
	{
		Thread worker = new Thread()
		{

			@Override
			public void run()
			{
				System.out.println("Simulation timer started 15sec...");
				try
				{
					Thread.sleep(15000);
				} catch (InterruptedException e)
				{
				}
				;
				String param = "";
				if (simError)
				{
					param = "370 errStr=PH%20PlateLost errId=-1002";
				} else
					param = "380 type=PH info=PLATESTATE event=4";
				System.out.println("Simulation timer stopped, plate now at washer");
				UVS_ServerCom sc = new UVS_ServerCom(UVServer.this);
				sc.gotSTS_UVS_XPS(new GDMessageWithClient(null, UVS_Commands.STS_UVS_XPS), new Object[] { param, "Simulation", null, null });
			};
		};
		worker.start();
	}

	public void washerPlateUnLoaded(int id)
	{
		// The flag makes the job-name step run once, either now or when valueChanged later sees
		// READYFORPLATE.
		waitForReadyForPlate = true;
		unloadId = id;
		evo.writeLog("washerPlateUnLoaded() washer job Id =" + id);
		MermaidIpcState st = getTableIpcStatus();
		if (st == MermaidIpcState.READYFORPLATE)
			checkReadyForPlate();
	}

	// to register when the plate has arrived in the washer that it can now be associated to the
	// correct job

	public void washerPlateLoaded(int washerId)
	{
		// Uses the current uid, so setJobId must have been called for this job.
		jobQueue.setWasherIdForJob(uid, washerId);
	}

	/**
	 * Clearing the flag first means a repeated READYFORPLATE event cannot send the job name twice.
	 * In real mode the job is found by unloadId; in simulation simulatedJobname is used. On
	 * success the queue entry is removed, the table is set to PLATEINGRABPOSITION, and the pull
	 * step is armed. That step runs at once if the table is already READYTOPULLPLATE. An unknown
	 * washer id broadcasts ERROR instead.
	 */
	private void checkReadyForPlate()
	{
		getTableIpcStatus();
		if (waitForReadyForPlate)
		{
			waitForReadyForPlate = false;
			String jobName = null;
			if (!getSimulateTableCut())
			{
				AutoJobObject o = jobQueue.findJobByWasherId(unloadId);
				if (o != null)
				{
					jobName = o.getJobName();
				}
			} else
			{
				jobName = getSimulatedJobname();
			}
			if (jobName != null)
			{
				sendJobName(jobName);
				if (!getSimulateTableCut())
				{
					jobQueue.removeObject(unloadId);
				}
				waitForReadyToPullPlate = true;
				setTableStatus(MermaidState.PLATEINGRABPOSITION);
				evo.writeLog("checkReadyForPlate() Washer Id=" + unloadId + " Cut-Jobname=" + jobName);
				MermaidIpcState st = getTableIpcStatus();
				if (st == MermaidIpcState.READYTOPULLPLATE)
					checkPlateReadyToPull();
			} else
			{
				evo.writeLog("checkReadyForPlate() Washer ID " + unloadId + " could not be found in auto-queue");
				sendCuttingTableState(MermaidState.ERROR);
			}
		}
	}

	/**
	 * Final step of the handoff. It runs only if armed by checkReadyForPlate, sets PLATEREADY, and
	 * turns simulation off so the next cycle uses the queue.
	 */
	private void checkPlateReadyToPull()
	{
		getTableIpcStatus();
		if (waitForReadyToPullPlate)
		{
			waitForReadyToPullPlate = false;
			setTableStatus(MermaidState.PLATEREADY);
			setSimulateTableCut(false);
		}
	}

	public void abortAutoJob()
	{
		// Removes by the current uid before resetJobId clears it, so this order must stay.
		removeAutoJob(getJobId());
		autoState = -1;
		resetJobId();
		plate = null;
	}

	public void abortWasherWait()
	{
		Server.sendBroadcast("211 ");
	}

	public void sendWasherPlateListChanged()
	{
		GDMessage m = new GDMessage(UVS_Commands.STS_VN_LISTCHANGE);
		m.addPair("state", false);
		Server.sendBroadcast(m);
	}

	/**
	 * Requires a configured cutting table, since cuttingTable is otherwise null.
	 */
	public void setTableStatus(MermaidState state)
	{
		MermaidJsonAutomationState s = new MermaidJsonAutomationState("UVServer set State", state);
		cuttingTable.setStatus(s);
	}

	public void sendJobName(String name)
	{
		// The orientation comes from the properties, mapped through
		// ServerProperties.getIpcOrientation.
		MermaidJsonJob s = new MermaidJsonJob(name, ServerProperties.getIpcOrientation(prop.getJobOrientation()), "UVServer set job name");
		cuttingTable.sendJobName(s);
	}

	/**
	 * Returns null in two cases: when offline, after broadcasting OFFLINE, and when the query
	 * throws, after broadcasting UNKNOWN.
	 */
	public MermaidState getTableStatus()
	{
		if (cuttingTable.getConnected())
			try
			{
				return cuttingTable.getStatus();
			} catch (Exception ex)
			{
				sendCuttingTableState(MermaidState.UNKNOWN);
				return null;
			}
		else
		{
			sendCuttingTableState(MermaidState.OFFLINE);
			return null;
		}
	}

	/**
	 * Any exception, including one from a missing table, is turned into an UNKNOWN broadcast and a
	 * null result.
	 */
	public MermaidIpcState getTableIpcStatus()
	{

		try
		{
			return cuttingTable.getIpcStatus();
		} catch (Exception ex)
		{
			sendCuttingTableState(MermaidState.UNKNOWN);
			return null;
		}
	}

	public String getTableJobName()
	{
		try
		{
			return cuttingTable.getJobName();
		} catch (Exception ex)
		{
			sendCuttingTableState(MermaidState.UNKNOWN);
			return null;
		}
	}

	/**
	 * Broadcasts 321, 322 and 323 carry the table state, IPC state, and job name with orientation
	 * to every client.
	 */
	public void sendCuttingTableState(MermaidState s)
	{
		Server.sendBroadcast("321 state=" + s);
	}

	public void sendCuttingTableIpcState(MermaidJsonIpcState s)
	{
		Server.sendBroadcast("322 state=" + s.getState());
	}

	public void sendCuttingTableJobName(MermaidJsonJob s)
	{
		Server.sendBroadcast("323 name=" + s.getFileName() + " ORIENTATION=" + s.getOrientation());
	}

	/**
	 * Dispatches on the event type; STATUS and JOB events are only rebroadcast. IPC events drive
	 * the handshake. READYFORPLATE resets the table to IDLE, then tries the job-name step.
	 * READYTOPULLPLATE finishes the handoff. PROCESSINGJOB frees the washer's unload. UNDEFINED or
	 * NOTINMERMAIDMODE reset to IDLE with NOJOB. ERROR is set and broadcast.
	 */
	@Override
	public void valueChanged(CutTableChangeEvent e)
	{
		CutTableModel m = (CutTableModel) e.getSource();
		if (e.getType() == CutTableEventTypes.STATUS)
		{
			System.out.println("Status " + m.getState().getState());
			sendCuttingTableState(m.getState().getState());
		} else if (e.getType() == CutTableEventTypes.IPC)
		{
			System.out.println("IPCState " + m.getIpcState().getState());
			sendCuttingTableIpcState(m.getIpcState());
			if (m.getIpcState().getState() == MermaidIpcState.READYFORPLATE)
			{
				setTableStatus(MermaidState.IDLE);
				checkReadyForPlate();
			} else if (m.getIpcState().getState() == MermaidIpcState.READYTOPULLPLATE)
			{
				checkPlateReadyToPull();
			} else if (m.getIpcState().getState() == MermaidIpcState.PROCESSINGJOB)
			{
				// inform washer that it can now unload again
				if (viaNordClient != null)
					viaNordClient.tellWasherUnloadIsFree();
			} else if (m.getIpcState().getState() == MermaidIpcState.UNDEFINED || m.getIpcState().getState() == MermaidIpcState.NOTINMERMAIDMODE)
			{
				setTableStatus(MermaidState.IDLE);
				sendJobName(NOJOB);
			} else if (m.getIpcState().getState() == MermaidIpcState.ERROR)
			{
				setTableStatus(MermaidState.ERROR);
				sendCuttingTableState(MermaidState.ERROR);
			}
		} else if (e.getType() == CutTableEventTypes.JOB)
		{
			System.out.println("Job " + m.getJob().getFileName());
			sendCuttingTableJobName(m.getJob());
		}
	}

	/**
	 * Injects a fixed error line through the same path as a real STS_UVS_XPS message.
	 */
	public void simulateError()
	{
		String param = "370 errStr=UVLight%20-%20Cooler+ON+Interlock errId=-204";
		UVS_ServerCom sc = new UVS_ServerCom(this);
		sc.gotSTS_UVS_XPS(new GDMessageWithClient(null, UVS_Commands.STS_UVS_XPS), new Object[] { param, "Simulation", null, null });
	}

	/**
	 * create the environment and start the server
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		EnvironmentObject evo = new EnvironmentObject(null);
		// A result greater than 0 from init means the environment failed.
		if (evo.init(true) > 0)
		{
			JFrame f = new JFrame();
			f.setVisible(true);
			JOptionPane.showMessageDialog(f, new String[] { "Fatal Error, Grapholas Environment can not be created !" });
			f.dispose();
			System.exit(1);
		} else
			new UVServer(evo);
		// This prints once the constructor returns. The endless parameter-broadcast thread keeps
		// the JVM running afterwards.
		System.out.println("Exit");
	}

	public void setAbo(int abo, String client)
	{

		jobParAbo.setClient(client);
		// Any positive abo enables it. A null client still leaves isEnable false.
		jobParAbo.setEnable(abo > 0);
		System.out.println("Set abo for client: " + client + " to:" + String.valueOf(abo));

	}

	public UVServerAbo getAboClient()
	{
		return jobParAbo;
	}

	/**
	 * The non-daemon thread never ends and ignores interruption. Every 5 s while enabled it
	 * broadcasts, for example "140 abo=1 client=c7" after setAbo(1, "c7").
	 */
	private synchronized void startAbo()
	{
		Thread AboWorker = new Thread()
		{
			@Override
			public void run()
			{

				while (true)
				{
					try
					{
						Thread.sleep(5000L);
					} catch (InterruptedException e)
					{
					}
					;
					if (jobParAbo.isEnable())
					{
						String line = jobParAbo.getBUVDParamsStr();
						Server.sendBroadcast("140 " + line);
					}
				}
			};
		};
		AboWorker.start();
	}

	public void setJobId(String jobId)
	{
		this.uid = jobId;
	}

	public String getJobId()
	{
		return uid;
	}

	public void resetJobId()
	{
		uid = null;
	}

	public boolean isDebug()
	{
		return debug;
	}

	public String getActPlate()
	{
		return plate;
	}

	public void setPlate(String plate)
	{
		this.plate = plate;
	}

	public int getAutoState()
	{
		return autoState;
	}

	public void setAutoState(int autoState)
	{
		this.autoState = autoState;
	}

	public void addAutoJob(AutoJobObject ob)
	{
		jobQueue.addObject(ob);
	}

	public void removeAutoJob(String id)
	{
		jobQueue.removeObjectbyQueueId(id);
	}

	public String getXpsFormat()
	{
		return xpsFormat;
	}

	public void setXpsFormat(String xpsFormat)
	{
		this.xpsFormat = xpsFormat;
	}

	public boolean getSimulateTableCut()
	{
		return simulateTableCut;
	}

	public void setSimulateTableCut(boolean simulateTableCut)
	{
		this.simulateTableCut = simulateTableCut;
	}

	public String getSimulatedJobname()
	{
		return simulatedJobname;
	}

	public void setSimulatedJobname(String simulatedJobname)
	{
		this.simulatedJobname = simulatedJobname;
	}

}
