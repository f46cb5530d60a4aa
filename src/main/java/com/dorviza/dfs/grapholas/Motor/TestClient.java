/*
 * Swing test client for a UV-Server. It waits until the server host answers on the default port,
 * opens a UVConnection, and offers buttons that send fixed commands and print the replies in a
 * text area. Received data goes to XPSPInfoListener, which hands each ReadObject to a
 * UVS_EventHandler built with the ServerCom instance; ServerCom's overrides print replies, update
 * the five status fields and drive the repeat loop. In debug mode the status fields replace the
 * buttons, and a chain of requests checks the UV-Server, the B&R core, the PlateHandler and the
 * washer in turn, each step started by the reply to the one before. Connection state, the test
 * flags and the repeat settings are fields shared by the Swing thread, the timer threads and the
 * connect thread.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVConnection;
import com.dorviza.dfs.grapholas.HawkUV.Com.UVServerCommand;
import com.dorviza.dfs.grapholas.HawkUV.Exposer;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_EventHandler;
import com.dorviza.dfs.grapholas.UV_Server.Client.UVS_ReceiveEvents;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * The frame owns the connection objects and all mutable state, and the inner classes read and
 * write that state directly.
 */
public class TestClient extends JFrame
		
{
	private static final long serialVersionUID = 897627816L;

	/**
	 * Stays null until UVServerIsAlive runs, so every sending path checks it first.
	 */
	public UVConnection pgh;

	public ServerCom psc;

	public UVS_EventHandler pvH;

	/**
	 * Indices into ls; max is both the array length and the loop bound wherever all fields are
	 * updated.
	 */
	public static final int UVSERVERHOST=0,UVSERVER=1,BRCONNECTION=2,PHCONNECTION=3,WASHERCONNECTED=4,max=5;

	/**
	 * Written by the connect thread, the SwingWorker and the ServerCom callbacks;
	 * connectTheUVServer returns at once while it is true.
	 */
	protected boolean connected = false;

	public EnvironmentObject evo;

	XPSPInfoListener xlip;

	/**
	 * Set by the first check and then by the retry timer thread until the host answers.
	 */
	boolean hostAlive = false;

	JTextArea ta;

	JTextField[] ls;

	String ip;

	/**
	 * Retry timer for the host check; UVServerIsAlive cancels it.
	 */
	Timer ctimer;

	JButton stop;

	JButton ra,ra1;

	JTextField tf;

	/**
	 * True only in the reply-driven "with Wait" mode; the timer mode leaves it false.
	 */
	boolean active = false;

	/**
	 * Milliseconds: the period of the timer mode and the pause between a reply and the next send
	 * in wait mode; at 200, at most about five requests go out per second.
	 */
	int repcount = 200;

	JCheckBox cb;

	int lock=0;
	
	/**
	 * Filled in from the version reply; it decides what the washer field shows and whether the
	 * washer test step runs.
	 */
	boolean hasWasher=false;
	
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	boolean debug=false;

	Timer htimer;

	int ocnt,icnt;
	
	public TestClient(EnvironmentObject evo, String ip, boolean deb)
	{
		this.evo = evo;
		debug=deb;
		
		// A null address falls back to the local loopback host.
		if (ip == null)
			ip = "127.0.0.1";
		
		ta = new JTextArea(30, 69);

		this.ip = ip;

		print("TestClient for UVServer");

		JPanel s=new JPanel();
		
		ls = new JTextField[max];
		ls[UVSERVERHOST]=new JTextField("UV-Server Computer: OFFLINE");
		ls[UVSERVERHOST].setToolTipText("State, if the computer where the UV-Server does run on is reachable through the network");
		setIText(UVSERVERHOST, false);
		
		ls[UVSERVER]=new JTextField("UV-Server: OFFLINE");
		ls[UVSERVER].setToolTipText("State, if the UV-Server is responding on the host-computer");
		setIText(UVSERVER, false);

		ls[BRCONNECTION]=new JTextField("B&R Server: OFFLINE");
		ls[BRCONNECTION].setToolTipText("State, if the UV-Server has connected to the B&R Core Server");
		setIText(BRCONNECTION, false);
		
		ls[PHCONNECTION]=new JTextField("PlateHandler: OFFLINE");
		ls[PHCONNECTION].setToolTipText("State if the PlateHandler is responding on the B&R Core");
		setIText(PHCONNECTION, false);
			
		ls[WASHERCONNECTED]=new JTextField("Washer: OFFLINE");
		ls[WASHERCONNECTED].setToolTipText("State if a washer is configured. If so, if it is turned on (Online)");
		setIText(WASHERCONNECTED, false);
		
		// The status fields are added to s only here, so outside debug mode they never appear on
		// screen.
		if(debug)
		{
			print("Debug Mode, running test protocoll now, please wait...");
			for (int n = 0; n < max; n++) {
				ls[n].setEditable(false);
				s.add(ls[n]);
			}
		}

		// Runs before the buttons exist; if the host already answers, the connect thread is
		// started from inside the constructor.
		waitForUVServertoBeAlive();
		
		
		
		JPanel pane = new JPanel();
		JButton plate = new JButton("CMD_EXPOSE");
		plate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				String uid = "";
				String name = "DPR 1.14 (045)";
				String id = "Test Job";
				// If encoding throws, name keeps its raw text and uid stays empty, and the send
				// still goes out.
				try {
					name = URLEncoder.encode(name, "UTF-8");
					uid = URLEncoder.encode(id, "UTF-8");

				} catch (Exception e1) {
				}

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_EXPOSE, "PLATE=" + name + " jobID=" + uid, evo, "CMD_UVS_EXPOSE");
			}
		});
		JButton state = new JButton("CMD_PLATE");
		state.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "120", evo, "CMD_UVS_XPS");
				
			}
		});

		JButton maint = new JButton("CMD_Maint");
		maint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "119", evo, "CMD_UVS_XPS");
			}
		});

		JButton vers = new JButton("CMD_VERSION");
		vers.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "101", evo, "CMD_UVS_XPS");
			}
		});

		JButton wp = new JButton("PHReset");
		wp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				String name = "DPR 1.14 (045)";
				try {
					name = URLEncoder.encode(name, "UTF-8");
				} catch (Exception e1) {
				}

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_XPS,  "404", evo, "CMD_UVS_XPS");
			}
		});

		JButton lck = new JButton("Lock XPS");
		lck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Each press flips between 0 and 1 before sending, so the first press sends
				// lock=1.
				if (lock == 0)
					lock = 1;
				else
					lock = 0;

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_LOCKXPS, " lock=" + lock, evo, "CMD_UVS_LOCKXPS");
			}
		});

		JButton ps = new JButton("Set Plate State");
		ps.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_SETPLATESTATE, " state=2 info=TestClient", evo, "CMD_UVS_SETPLATESTATE");
			}
		});

		JButton pr = new JButton("Send Identifier");
		pr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_IDENTIFY_CLIENT, " client=XPSExposer", evo, "CMD_UVS_IDENTIFY_CLIENT");
			}
		});

		JButton js = new JButton("Ask Jobstate");
		js.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_GETJOBSTATE, " abo=1 client=XPS", evo, "CMD_UVS_GETJOBSTATE");
			}
		});

		JButton psd = new JButton("Close Server");
		psd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_SERVERSHUTDOWN, " ", evo, "CMD_UVS_SERVERSHUTDOWN");
			}
		});

		JButton plc = new JButton("List Clients");
		plc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (pgh != null)
					pgh.sendInfo(UVS_Commands.CMD_UVS_LISTCLIENTS, " ", evo, "CMD_UVS_LISTCLIENTS");
			}
		});

		stop = new JButton("Stop");
		stop.setEnabled(false);
		// Stop ends both modes: clearing active breaks the reply loop and cancelling htimer stops
		// the timer mode.
		stop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ra.setEnabled(true);
				tf.setEnabled(true);
				stop.setEnabled(false);
				active = false;
				if (htimer != null)
					htimer.cancel();
			}
		});

		ra = new JButton("Repeated Action with Wait");
		ra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Wait mode: only one request is sent here; every later one is triggered by an
				// STS_PLATE reply in gotSTS_XPS.
				stop.setEnabled(true);
				ra.setEnabled(false);
				tf.setEnabled(false);
				active = true;

				doRepeatedAction();
			}
		});

		ra1 = new JButton("Repeated Action");
		ra1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				stop.setEnabled(true);
				ra.setEnabled(false);
				tf.setEnabled(false);
				// active stays false so that replies don't add extra sends on top of the timer's
				// own.
				active = false;

				doRepeatedAction(120);
			}
		});

		tf = new JTextField("" + repcount, 6);
		tf.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a positive value replaces repcount; it takes effect at the next start or
				// the next wait.
				int v = Converter.getInt(tf.getText(), 200);
				if (v > 0)
					repcount = v;
				print("Repeat Timer set to" + repcount);
			}
		});


		JPanel tb = new JPanel();
		tb.setLayout(new BorderLayout());

		pane.add(plate);
		pane.add(state);
		pane.add(maint);
		pane.add(vers);
		pane.add(wp);
		pane.add(lck);
		pane.add(ps);
		pane.add(pr);
		pane.add(js);
		pane.add(psd);
		pane.add(plc);

		// Outside debug mode the button rows replace the status panel; in debug mode only the
		// status panel is shown.
		if(debug==false)
		{
			tb.add("North", pane);
			s=new JPanel();
			s.add(ra);
			s.add(ra1);
			s.add(tf);
			s.add(stop);
			
			tb.add("Center", s);
		}
		else
			tb.add("North", s);

		JPanel pa = new JPanel();
		pa.setLayout(new BorderLayout());
		pa.add("North", tb);
		pa.add("South", ta);

		setTitle("TestClient for UVServer");
		getContentPane().add(pa);
		// Closing the window exits the JVM, which also ends the timer and connect threads.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	public void initUVServerConnection() {
		// Runs the host check later on the Swing event thread instead of the caller's thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				waitForUVServertoBeAlive();
			}
		});
	}

	
	private void doLostConnection()
	{
		// setIText resets each status field to offline; the washer field shows grey "not Existing"
		// instead when hasWasher is false.
		for(int n=0;n<max;n++)
			setIText(n,false);
		
		// Clearing the test flags keeps replies that arrive after a reconnect from advancing a
		// test chain that was cut off.
		testBRActive=testPHActive=testVNActive=false;
	}
	
	public void setEnable() {
		stop.setEnabled(active);
		cb.setEnabled(!active);
		tf.setEnabled(!active);
	}

	public synchronized void setConnectState(boolean b) {
		connected = b;
	}

	public boolean getConnectState() {
		return connected;
	}

	/**
	 * Sends one code-120 request and counts it; in wait mode the next call comes from the reply
	 * handler.
	 */
	public void doRepeatedAction() {
		 int cmd=120;
		 print("-->"+icnt++);
		 if (pgh != null)
			 pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "" + cmd, evo,"CMD_UVS_XPS");
	}

	public void doRepeatedAction(int cmd) {

		icnt=0;
		ocnt=0;
		
		// A cancelled java.util.Timer can't be scheduled again, so a new one is created each time.
		// The first send comes after 1 ms and the rest every repcount ms, whether or not replies
		// arrive.
		if (htimer != null)
			htimer.cancel();
		htimer = new Timer();
		htimer.schedule(new SendRep(cmd), 1, repcount);
	}

	/**
	 * Timer task that sends the same XPS code on each run, using the outer pgh and counter.
	 */
	class SendRep extends TimerTask {
		int cmd;

		public SendRep(int cmd) {
			this.cmd = cmd;
		}

		@Override
		public void run() {
			print("-->"+icnt++);
			if (pgh != null)
				pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "" + cmd, evo,"CMD_UVS_XPS");
		}
	}

	
	
	private void setIText(int n,boolean b)
	{	
		// Maps an index to its text and its colour (green online, red offline); an index outside
		// the five cases changes nothing.
		switch(n)
		{
		case UVSERVERHOST:
			ls[n].setText(b?"UV-Server Computer: ONLINE":"UV-Server Computer: OFFLINE");
			ls[n].setBackground(b?Color.green:Color.red);
		break;
		case UVSERVER:
			ls[n].setText(b?"UV-Server: ONLINE":"UV-Server: OFFLINE");
			ls[n].setBackground(b?Color.green:Color.red);
		break;
		case BRCONNECTION:
			ls[n].setText(b?"B&R Server: ONLINE":"B&R Server: OFFLINE");
			ls[n].setBackground(b?Color.green:Color.red);
		break;
		case PHCONNECTION:
			ls[n].setText(b?"PlateHandler: ONLINE":"PlateHandler: OFFLINE");
			ls[n].setBackground(b?Color.green:Color.red);
		break;
		case WASHERCONNECTED:
			// Without a configured washer, the field ignores b and always shows grey.
			if(hasWasher){
				ls[n].setText(b?"Washer: ONLINE":"Washer: OFFLINE");
				ls[n].setBackground(b?Color.green:Color.red);
			}
			else
			{
				ls[n].setText("Washer: not Existing");
				ls[n].setBackground(Color.lightGray);
			}
		break;
		}
		
	}
	
	
	
	public void print(String s) {
		if (s != null)
			ta.append(s + "\n");
	}

	 /**
	  * If the first check fails, a timer runs after 1 ms and then about every 3 s. Each run
	  * re-checks while the host is down; once a check succeeds, the next run calls
	  * UVServerIsAlive, so the connect starts about one period after the host becomes reachable.
	  */
	 public void waitForUVServertoBeAlive(){

        hostAlive= Exposer.hostAvailabilityCheck(ip,  UVS_Commands.DEFPORT);
         if(!hostAlive){
         ctimer=new Timer();
         TimerTask t=new TimerTask(){
                 @Override
                 public void run() {
                     
                     print("Now try again to reach the UVServer:"+ip);
                     if(!hostAlive)
                    	 hostAlive= Exposer.hostAvailabilityCheck(ip,  UVS_Commands.DEFPORT);
                     else
                     {//host is reachable now
                    	 UVServerIsAlive(ip);
                     }
                 }
             };
             ctimer.schedule(t,1,3001);//retry about every 3 seconds
         }
         else
         {
        	 //host is reachable now
        	 print("Computer @ "+ip+" is alive and reachable!");
        	 UVServerIsAlive(ip);
         }
     }

	 public void UVServerIsAlive(String ip){
         // This local debug shadows the field, so the connection is always built with false no
         // matter how the client was started.
         boolean debug=false;
         // Stops the host retries; this is also reached from inside that timer's own task, where
         // cancel is allowed.
         if(ctimer!=null)
         ctimer.cancel();
         
         psc=new ServerCom();
         xlip=new XPSPInfoListener();
         // The handler is built with psc, and xlip forwards every received ReadObject to it.
         pvH=new UVS_EventHandler(psc,false,false,evo);
         pgh=new UVConnection(ip,UVS_Commands.DEFPORT,debug,false);
         pgh.caller="TestClient connected to UVServer";
         // Cleared first so that connectTheUVServer does not return early on a stale true.
         setConnectState(false);

         pgh.sleep=1;
         connectTheUVServer();
     }//UVServerIsAlive(String ip)

	 public void restartPlateConnection()
	 {
		 // Blocks the calling thread for 4 s; a connect that succeeded in the meantime makes the
		 // retry a no-op.
		 try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {	}
		 
		 System.out.println("Still trying to establisch connection to the uv-server! conn="+getConnectState());
		 if(!getConnectState())
		 {
			 connectTheUVServer();
		 }
	 }

	
	public void connectTheUVServer()
	{
		// Marked online unconditionally, because this is only reached after a host check has
		// succeeded or after a lost connection.
		setIText(UVSERVERHOST, true);
		
		if(getConnectState())
			return;
			
    	// The connect attempt runs on its own thread. On failure, restartPlateConnection
    	// waits 4000 ms on that thread before starting a new attempt. Each retry is a fresh
    	// thread, so repeated failures don't deepen the stack.
    	new Thread(new Runnable() {
			  @Override
			  public void run() {
				  pgh.sleep=1;
				  System.out.println("Try to connect the Plate Server");
				  boolean conn = pgh.connectHost(xlip, 0, 2000);
				  System.out.println("Conn="+conn);
			
				  if(!conn)
				  {
					  setConnectState(false);
					  restartPlateConnection();
				  }
				  else
				  {
					  setConnectState(true);
					  print("################## UVServer is now connected! ##################");
					  // In debug mode the client list request starts the test chain; its reply
					  // calls doTestBR.
					  if(debug) 
			    			pgh.sendInfo(UVS_Commands.CMD_UVS_LISTCLIENTS, " ", evo,"CMD_UVS_LISTCLIENTS");
				  	}
			  }
    	}).start();
	}
	
	/**
	 * Alternative connect path: doInBackground runs off the Swing thread and done() stores the
	 * result on the Swing thread.
	 */
	class  ConnectToHost extends SwingWorker<Boolean, Object>  {
        @Override
        public Boolean doInBackground() {
        	
            boolean b = pgh.connectHost(xlip, 0, 2000);

            System.out.println("----Try to connect the Plate Server b="+b);
            return b;
        }
        @Override
        protected void done() {
            try {
            	// If get() throws, the exception is swallowed and the connect state and log stay
            	// as they were.
            	setConnectState(get());
            	
            	if(getConnectState())
            	{
            		print("################## UVServer is now connected! ##################");
            		if(debug) 
            			pgh.sendInfo(UVS_Commands.CMD_UVS_LISTCLIENTS, " ", evo,"CMD_UVS_LISTCLIENTS");
            	}
            	
            	System.out.println("done() pconnected="+getConnectState());

            } catch(Exception ignore) {}
        }
	}
	
	/**
	 * Each flag marks which test step is waiting for its reply; each do-method clears the previous
	 * flag before setting its own.
	 */
	boolean testBRActive=false,testPHActive=false,testVNActive=false;
	
	/**
	 * Reached when the first STS_PLATE reply arrives during the B&R step; the next step waits for
	 * an STS_MEVENT from PH reporting PLATEHANDLERDONE.
	 */
	private void doTestPH()
	{
		testBRActive=false;

		print("B&R core is alive and responding.");
		
		setIText(BRCONNECTION, true);
			
		testPHActive=true;
		pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "404", evo,"CMD_UVS_XPS");
	}
	
	/**
	 * Without a washer the chain ends here; with one, gotSTS_VN_STATUS sets the washer field.
	 */
	private void doTestWasher()
	{
		testPHActive=false;
		
		print("PlateHandler is operational.");
		
		setIText(PHCONNECTION,true);
		
		if(hasWasher)
		{
			testVNActive=true;
			pgh.sendInfo(UVS_Commands.CMD_VN_GETSTATUS, "", evo,"CMD_VN_GETSTATUS");//get the VN status
		}
	}
	
	/**
	 * Any reply that leads here proves the UV-Server answers, so its field goes online before the
	 * code-120 request is sent for the B&R step.
	 */
	private void doTestBR()
	{
	
		setIText(UVSERVER, true);
		
		testBRActive=true;
		pgh.sendInfo(UVS_Commands.CMD_UVS_XPS, "120", evo,"CMD_UVS_XPS");
	}

	class XPSPInfoListener implements InfoListener
	{
		public XPSPInfoListener()
		{}
		
		@Override
		public void gotInfo(ReadObject obj)
		{
			// Logs the first result element before dispatching; it assumes the result vector isn't
			// empty.
			System.out.println("TestClient.gotInfo() "+obj.getResult().firstElement());
			
			pvH.gotInfo(obj);
		}//gotInfo
	}//XPSPInfoListener

	class ServerCom extends UVS_ReceiveEvents {

		public ServerCom() {
		}

		@Override
		public void gotSTS_XPS(String line) {
			
			// The reply is split on spaces and its first token is read as a numeric code; a code
			// that matches none of the branches is ignored.
			String[] res = Utils.getSeparatedValuesS(line,' ');
			
			System.out.println("Motor.TestClient.ServerCom.gotSTS_XPS() line="+line);
			
			if (res == null || res.length <= 0)
				return;

			int cmd = Converter.getInt(res[0], 0);

			if (cmd == 300)
			{
				if(debug)
					doTestBR();
			}
			else if (cmd == 207)
				System.out.println("testClient got ERR_UVBUSY as xps reply");
			else if (cmd == 320) {
				UVServerCommand sc = new UVServerCommand(false);
				System.out.println("testClient got STS_PLATE as xps reply " +icnt);
				Object[] o = sc.checkSTSPlate(res);
				
				// During the debug chain the STS_PLATE reply only advances the test; it is not
				// printed and does not repeat.
				if(testBRActive)//first test communication with the B&R Core
					doTestPH();
				else
				{
					int s = ((Integer) o[0]).intValue();
				
					// A state of 1 prints as Idle and any other value as Busy.
					print("<-- State= " + o[0] + " ("+(s==1?"Idle":"Busy")+")");
					
					if (active) {
						try {
							// Sleeps on the thread that delivered the reply and then sends again;
							// with repcount 200, each request goes out 200 ms after the previous
							// reply.
							Thread.sleep(repcount);
						} catch (InterruptedException ex) {
						}
	
						doRepeatedAction();
					}
				}
			 
			}
			else if (cmd == 202)
				System.out.println("testClient got ERR_PARAM as xps reply");
			else if (cmd == 301) {
				UVServerCommand sc = new UVServerCommand(false);
				System.out.println("testClient got STS_STATE as xps reply");
				sc.checkStsState(res);
			}
			else if (cmd == 303) {
				UVServerCommand sc = new UVServerCommand(false);
				System.out.println("testClient got STS_MAINT as xps reply");
				sc.checkSTSMaint(res);
			}
			else if (cmd == 370) {
				UVServerCommand sc = new UVServerCommand(false);
				sc.checkStsMError(res);
				System.out.println("testClient got STS_MERROR as xps reply");
			} else if (cmd == 380) {
				UVServerCommand sc = new UVServerCommand(false);
				
				Object[] o = sc.checkStsMEvent(res);
			
				Vector evobj = new Vector();
				evobj.addElement(o);
				
				System.out.println("testClient got STS_MEVENT as xps reply");
				
				// Only a PH event reporting PLATEHANDLERDONE, matched case-insensitively, advances
				// the chain, and only while the PlateHandler step is pending.
				if(testPHActive)
				{
					if(o[0]!=null)
					{
						String t=(String)o[0];
						if(t.equalsIgnoreCase("PH"))
						{
							String t1=(String)o[1];
							if(t1.equalsIgnoreCase("PLATEHANDLERDONE"))
							{
								doTestWasher();
							}
						}
					}
				}
			}
		}

		@Override
		public void gotSTS_Connection(String who)
		{
			if(who!=null)
			{
			
				// BUVD is the B&R core connection, so its report turns the B&R field online.
				if(who.equalsIgnoreCase("BUVD"))
				{
					System.out.println("Uvserver got connection to the buvd (B&R core) on the xps");
					setIText(BRCONNECTION, true);
				}
			}
		}
		
		@Override
		public void gotSTS_ConnectionLost(String o) {
			if (o == null)
				return;
			
			String who = o;
			print(">>Not possible to send commands to " + who + " This may be a timeout problem!");
			
			// The PlateHandler field also goes offline, since the PlateHandler is reached through
			// the B&R core.
			if (who.equalsIgnoreCase("BUVD")) 
			{
				// B&R CPU communication is lost
				setIText(BRCONNECTION, false);
				setIText(PHCONNECTION, false);
			} 
		}

		@Override
		public void gotSTS_VN_STATUS(String line) {
			testVNActive=false;
			
			System.out.println("Motor.TestClient.ServerCom.gotSTS_VN_STATUS() line="+line);
			
			print("STS_VN_STATUS " + line);
			
			if (line != null)
				
				try {
					// The first six characters are dropped before the comparison, and any rest
					// other than "offline" counts as online. A line shorter than six characters
					// throws, and the field is left unchanged.
					line = line.substring(6, line.length());

					setIText(WASHERCONNECTED, line.equalsIgnoreCase("offline") ? false : true);
					
				} catch (Exception ignore) {
				}
		}

		@Override
		public void gotERR_VN_PARAM(String line) {
			System.out.println("Motor.TestClient.ServerCom.gotERR_VN_PARAM() line="+line);
		}

		
		@Override
		public void gotERR_VN_LOADFAIL(int cmd, String line) {
			System.out.println("Motor.TestClient.gotERR_VN_LOADFAIL() error="+line);
			
			print("Washer loadfail");									
		}

		
		@Override
		public void gotCMD_UVS_EXPOSE(String line) {
			System.out.println("Motor.TestClient.ServerCom.gotCMD_UVS_EXPOSE("+line+")");
			
		}
	
		
		@Override
		public void gotERR_UVS_PHBUSY()
		{
			System.out.println("Motor.TestClientCDI_UVServerCom() gotERR_UVS_PHBUSY ph-command was rejected!");
			
			print("PlateHandler is busy");
		}
		
		
		@Override
		public void gotSTS_UVS_XPSSTATE(String line)
		{
			System.out.println("Motor.TestClientCDI_UVServerCom() gotSTS_UVS_XPSSTATE() ! line="+line);
			
			print("XPS Status:"+line);			
		}

		@Override
		public void gotCMD_UVS_GETXPSSTATE()
		{}

		@Override
		public void gotSTS_UVS_PHSTATE(String line)
		{
			System.out.println("Motor.TestClientCDI_UVServerCom() gotSTS_UVS_PHSTATE() ! line="+line);
			
			print("PH Status:"+line);			
		}

		
		@Override
		public void gotSTS_VN_LOADING(String line)
		{
			System.out.println("Motor.TestClientCDI_UVServerCom() gotSTS_VN_LOADING() !");
			
			print("Washer is loading plate!");
			
		}

		@Override
		public void gotSTS_UVS_PLATEWASREMOVED(String line)
		{
			System.out.println("Motor.TestClientCDI_UVServerCom() gotSTS_UVS_PLATEWASREMOVED() !");
			
			print("Plate was removed!");
			
		}

		@Override
		public void gotSTS_VN_LISTCHANGE(String line)
		{}

		@Override
		public void gotCMD_UVS_GETJOBSTATE(String line) {

		}

		@Override
		public void gotSTS_UVS_GETPLATESTATE(Object[] o) {
			// Assumes the parsed reply holds at least two entries: the state, then the info text.
			print("plate state =" + o[0] + " info=" + o[1]);
		}

		@Override
		public void gotSTS_UVS_JOBSTATE(String line) {

		}

		@Override
		public void gotSTS_UVS_EXPOSEDONE(Object[] o) {
			System.out.println("Motor.TestClient.ServerCom.gotSTS_UVS_EXPOSEDONE line=" + o[0]);
			print("XPS uv-exposure done");
		}

		@Override
		public void gotSTS_VN_ID(String line) {

		}

		@Override
		public void gotSTS_CUTTABLE_STATUS(String line) {

		}

		@Override
		public void gotSTS_CUTTABLE_JOBNAME(String line) {

		}

		@Override
		public void gotSTS_CUTTABLE_IPCSTATUS(String line) {

		}

		@Override
		public void gotSTS_UVS_LOCKXPS(Object[] o) {

		}

		@Override
		public void gotSTS_LISTCLIENT(Vector res) 
		{
			print(">> Clients actually connect to the UV-Server: <<");
			// Prints one line per connected client, framed by header and footer lines.
			for (int n = 0; n < res.size(); n++) 
			{
				print((String) res.elementAt(n));
			}
			print("<<");
			
			// In debug mode this reply is what starts the test chain.
			if(debug)
				doTestBR();
			
		}

		@Override
		public void connectionLost(String ip) 
		{
			// Clears the state, resets all status fields, then retries after the 4 s wait on the
			// thread that delivered this event.
			setConnectState(false);
			print("Connection to uvserver was lost. Try to re-establish");
			doLostConnection();
			restartPlateConnection();
			
		}

		@Override
		public void connectionFailed(String ip) 
		{
			// Only records the failure; no retry is started from here.
			setConnectState(false);
			print("Connection to uvserver failed. (Timeout)");
		}

		@Override
		public void gotERR_XPS_EXPOSE(int cmd) {

		}

		@Override
		public void gotSTS_VERSION(Object[] res, ReadObject obj) {
			 obj.getResult().elementAt(0);
			 System.out.println("Motor.TestClient() gotSTS_VERSION");
	
			 // Entry 8 of the parsed version reply holds the washer flag as a Boolean; a null
			 // leaves hasWasher unchanged.
			 if(res[8]!=null)
				 hasWasher=((Boolean)res[8]).booleanValue();
			 
			 // Redraws the washer field so it shows offline or "not Existing" to match the flag
			 // just read, before the state query and client identification are sent.
			 setIText(WASHERCONNECTED, false);
			 
			 // get status
			 pgh.sendInfo(UVS_Commands.CMD_UVS_GETXPSSTATE, "", evo, "CMD_UVS_GETXPSSTATE");
			// get client type
			 pgh.sendInfo(UVS_Commands.CMD_UVS_IDENTIFY_CLIENT, "client=TestClient", evo, "CMD_UVS_IDENTIFY_CLIENT");
		}

		@Override
		public void gotOK(Object[] res) {
			System.out.println("Motor.TestClient() OK B ...");
		}
	}

	public static void main(String[] args) {
		
		String ip = null;
		boolean debug=true;
		// The first argument is the host address and the second the debug switch. With a single
		// argument, indexing the second throws, the catch ignores it, and debug stays true; with
		// no arguments the loopback host and debug mode are used.
		try {

			if (args[0] != null)
				ip = args[0];
			
			if (args[1] != null)
				debug = Converter.checkState(args[1]);
			
			
		} catch (ArrayIndexOutOfBoundsException ee) {
		}

		
		try {
			// The environment object is created and initialised before the frame, which hands it
			// to every send.
			EnvironmentObject evo = new EnvironmentObject(null);
			evo.init();

			new TestClient(evo, ip, debug);

	
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
