/*
 * Runs a small Swing setup wizard that reads a key=value configuration file into a list of lines,
 * asks how this station is connected, and writes the chosen addresses and machine dimensions back
 * to the same file. The static configFile must be set before the constructor runs; initialize then
 * decides the install type, which selects the first panel, or closes at once for View and
 * FlexMerge installs. Radio buttons and text fields call back into actionPerformed and checkInput,
 * which add rows to the shared GridBagLayout and show or remove the Next button. Next moves from
 * page 0 to the width/perimeter page, and from page 1 to doQuit, which saves and exits. Host
 * checks start a background thread that animates a progress label until stop clears connectThread.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Net.NetException;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.NoRouteToHostException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Serves as the listener for its own buttons, radio buttons and text fields, and as the Runnable
 * behind the connection progress animation.
 */
public class SetUp extends JFrame
	implements ActionListener,FocusListener,
		ItemListener,Runnable{

	/**
	 * True when opened from another frame; doExit then only disposes instead of ending the JVM,
	 * and relocate clamps the window to the screen instead of centring it.
	 */
	boolean child=true;
	String SystemPath;

	/**
	 * Once the animated progress text grows past this many characters, run resets it to its
	 * starting text.
	 */
	public final int MAX=50; // for busy text
	JPanel pane;
	Font font;
	/**
	 * w and h are overwritten by relocate with the packed size; x and y are recomputed there too.
	 */
	int x,y,w=300,h=150;
    JLabel la,la1,la2,la3;
	JLabel lau,lau1;
	JLabel disp;
	String pg="";
    GLF glf;
    cdi_cfgnames cdi_cf;
	JTextField tf,tf1,tf2,tf3;

	JButton bt;
    JRadioButton cb,cb1,cb2,cb3;

    private ButtonGroup cbg;
    GridBagLayout gridbag;
    GridBagConstraints c;

    Insets top;
    /**
     * run keeps looping only while this still refers to its own thread; stop sets it to null to
     * end the loop, and volatile makes that change visible to the worker thread.
     */
    private volatile Thread connectThread=null;
    /**
     * Milliseconds the animation thread sleeps between added dots.
     */
    int timeconstant=330;
    /**
     * When null, nothing is loaded, all install flags stay false so the PlatePrep panel is shown,
     * and saveConfig writes nothing.
     */
    public static String configFile;
    /**
     * Every file line as a String in file order, including comments and lines without '=';
     * getProperty and setProperty search it and saveConfig writes it back unchanged in order.
     */
    Vector props;

    /**
     * page is 0 on the first panel and 1 on the width/perimeter panel; row is the next free
     * GridBag row and only grows while a panel is built.
     */
    int page=0,row=0;

    boolean isMachine;
    boolean isView;
    boolean isFlexMerge;

    /***** the params which should be changed ************/

    String dataPath=null;
    String nt_ipaddress=null;
    String platePrep_ipaddress=null;
	String sun_ipaddress=null;

    boolean only_Sun=false;

    boolean platePrepConnected=false;

    /**
     * Both in millimetres, read from max_width and perimeter, with 0.0 when the key is missing or
     * not a number.
     */
    double platewidth;
    double circumference;

    /*---- constructor-----------------------------*/

    public SetUp(){
		// No owner makes this a top-level window: it is centred and quitting ends the JVM.
		this(null);
	}
	
	public SetUp(JFrame dw){
		super();
		props=new Vector();
		glf=new GLF(12,"Batang");
		Point p=new Point(0,0);
		pane=new JPanel();
		font = new Font("Helvetica", Font.PLAIN, 12);
		pane.setFont(font);
		pane.setBackground(Color.lightGray);

		super.setTitle("Setup for GrapholasNT ");
		if(dw !=null){
			try{
				p=dw.getLocationOnScreen();
			}catch(IllegalComponentStateException e){
				x=0;
				y=0;
			}
			x=p.x+20;
			y=p.y+30;
			child=true;

		}else{
			x=0;
			y=0;
			child=false;
		}
		if(configFile !=null){
			// configFile is cleared before doQuit so the saveConfig call there returns false
			// without writing.
			if(!loadConfig(configFile)){
				String[]txt=new String[2];
				txt[0]="Can not open the configuration file:"+configFile;
				txt[1]="Setup failed, call ESKO service";
				new Alarmbox(null,this,txt,Alarmbox.ALARM);

				configFile=null;
				doQuit();

			}
			initialize();
		}

        gridbag = new GridBagLayout();
        // A single constraints object is reused for every component; each placement sets gridx,
        // gridy and insets first, and setConstraints copies the current values.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty=1.0;
        c.gridwidth=1;
        c.gridheight=1;

		int min=4;
		int xgap=6,ygap=6;
		// 6 pixels on top, left and right, 4 at the bottom of each cell.
		top=new Insets(ygap, xgap, min, xgap);
        pane.setLayout(gridbag);

		// View and FlexMerge installs need none of these settings, so the window closes straight
		// away.
		if(isView | isFlexMerge){
			// skip this
			doExit();
		}else{
			if(!isMachine){
				pane=platePrepPanel1(pane);
			}else if(isMachine){
				pane=machinePanel1(pane);
			}
			getContentPane().add(pane);
			relocate();
		}
    }/*-----end of constructor-----*/

    /**
     * Does nothing while a Next button exists, so repeated valid entries never add a second one;
     * row is not advanced here.
     */
    public void addNextButton(){
        if(bt!=null)return;
        c.gridx = 0;
        c.gridy = row;
        c.insets=top;
        bt=new JButton("Next");
        gridbag.setConstraints(bt, c);
        pane.add(bt);
        bt.addActionListener(this);
        bt.requestFocus();

    }

    /*--------------------------------------------------------------
    Panels
    *-------------------------------------------------------------*/

	private JPanel machinePanel1(JPanel p){
		row=0;
		// first row
		c.gridx = 0;
		c.gridy = row++;
		c.insets=top;
		// Grouping the two radio buttons makes them mutually exclusive; each one's action event
		// rebuilds the rows below in actionPerformed.
		cbg=new ButtonGroup();
		cb2= new JRadioButton(
            "A PlatePrep station is connected to this machine.");
		gridbag.setConstraints(cb2, c);
		p.add(cb2);
		cb2.addActionListener(this);

		//second row
		c.gridx = 0;
		c.gridy = row++;
		c.insets=top;
		cb3= new JRadioButton(
            "This machine runs standalone, no PlatePrep is connected.");
		gridbag.setConstraints(cb3, c);
		p.add(cb3);
		cb3.addActionListener(this);

		//add to group
		cbg.add(cb2);
		cbg.add(cb3);

		return p;

	}

	private JPanel platePrepPanel1(JPanel p){
		row=0;
		// first row
		c.gridx = 0;
		c.gridy = row++;
		c.insets=top;
		cbg=new ButtonGroup();
		cb= new JRadioButton("PlatePrep will be connected to at least one GrapholasNT CDI");
		gridbag.setConstraints(cb, c);
		p.add(cb);
		cb.addActionListener(this);


		//second row
		c.gridx = 0;
		c.gridy = row++;
		c.insets=top;
		cb1= new JRadioButton("PlatePrep will be connected only to a SUN CDI");
		gridbag.setConstraints(cb1, c);
		p.add(cb1);

		cb1.addActionListener(this);

		//add to group
		cbg.add(cb);
		cbg.add(cb1);

		return p;

	}

	/**
	 * Second page; both fields are prefilled from the loaded configuration, so an unset width
	 * shows "0.0".
	 */
	private JPanel mergePanel(JPanel p){
		row=0;
		// first row
		c.gridx = 0;
		c.gridy =row++;
		c.insets=top;
		la2=new JLabel("Please enter the maximum plate width that your machine(s) can do [mm]:");
		gridbag.setConstraints(la2, c);
		p.add(la2);

		// second row
		c.gridx = 0;
		c.gridy =row;
		c.insets=top;
		tf2=new JTextField(Double.toString(platewidth),20);
		gridbag.setConstraints(tf2, c);
		p.add(tf2);
		tf2.addActionListener(this);
		tf2.requestFocus();

		// units
		c.gridx = 1;
		c.gridy =row++;
		c.insets=top;
		lau=new JLabel("mm",JLabel.LEFT);
		gridbag.setConstraints(lau, c);
		p.add(lau);

		// third row
		c.gridx = 0;
		c.gridy =row++;
		c.insets=top;
		la3=new JLabel("Please enter the perimeter of the machine's drum [mm]:");
		gridbag.setConstraints(la3, c);
		p.add(la3);

		// fourth row
		c.gridx = 0;
		c.gridy =row;
		c.insets=top;
		tf3=new JTextField(Double.toString(circumference),20);
		gridbag.setConstraints(tf3, c);
		p.add(tf3);
		tf3.addActionListener(this);

		// units
		c.gridx = 1;
		c.gridy =row++;
		c.insets=top;
		lau1=new JLabel("mm",JLabel.LEFT);
		gridbag.setConstraints(lau1, c);
		p.add(lau1);

		return p;

	}


	/**
	 * A disabled component gets the wait cursor and an enabled one the default cursor.
	 */
	private void setAndEnable(Component component,boolean enabled){
		Cursor cursor;
		if(!enabled){
			cursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		}else{
			cursor=Cursor.getDefaultCursor();
		}
		component.setCursor(cursor);
		component.setEnabled(enabled);
	}

     /**
      * Empty; the radio buttons report through actionPerformed instead.
      */
     @Override
     public void itemStateChanged(ItemEvent e) {

     }
    @Override
    public void actionPerformed(ActionEvent ev){
		Object o=ev.getSource();

		if(o==bt){
			// bt is cleared before the new page is built so addNextButton can create a fresh
			// button on it.
			if(page==0){
				page++;
				bt=null;
				remove(pane);
				pane=new JPanel();
				pane.setFont(font);
				pane.setBackground(Color.lightGray);

				// The same GridBagLayout and constraints are reused for the new panel, and
				// mergePanel resets row to 0.
				pane.setLayout(gridbag);
				pane=mergePanel(pane);
				getContentPane().add(pane);
				relocate();
				}else if(page==1){
					// Next on the second page saves the configuration and closes.
					doQuit();
			}
		}

		// Switching to the GrapholasNT choice removes the Sun field and any Next button, then
		// appends label, address field and status label at the next rows, so row keeps growing
		// with each switch.
		if(o==cb){
			if(bt !=null){
				pane.remove(bt);
				bt=null;
			}
			if(la1 !=null){
				pane.remove(la1);
			}
			if(tf1 !=null){
				pane.remove(tf1);
			}
			if(disp !=null){
				disp.setText("");
			}
			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			la=new JLabel("Please enter the ip_address of the 'master' GrapholasNT CDI:");
			gridbag.setConstraints(la, c);
			pane.add(la);
			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			tf=new JTextField(nt_ipaddress,20);
			gridbag.setConstraints(tf, c);
			pane.add(tf);
			tf.addActionListener(this);

			c.gridx = 0;
			c.gridy = row++;
			disp=new JLabel("");
			gridbag.setConstraints(disp, c);
			pane.add(disp);
			only_Sun=false;
			relocate();
		}else if(o==cb1){
			if(la !=null){
				pane.remove(la);
			}
			if(tf !=null){
				pane.remove(tf);
			}
			if(disp !=null){
				disp.setText("");
			}
			if(bt !=null){
				pane.remove(bt);
				bt=null;
			}
			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			la1=new JLabel("Please enter the ip_address of the Sun station:");
			gridbag.setConstraints(la1, c);
			pane.add(la1);

			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			// An empty string replaces null so the field opens blank.
			if(sun_ipaddress==null){
				sun_ipaddress="";
			}
			tf1=new JTextField(sun_ipaddress,20);
			gridbag.setConstraints(tf1, c);
			pane.add(tf1);
			tf1.addActionListener(this);

			c.gridx = 0;
			c.gridy = row++;
			disp=new JLabel("");
			gridbag.setConstraints(disp, c);
			pane.add(disp);

			// The Sun address typed into tf1 is stored by checkInput in platePrep_ipaddress;
			// doQuit copies it into sun_ipaddress when only_Sun is set.
			only_Sun=true;
			platePrepConnected=false;
			relocate();
		}
		// On a machine install tf1 holds the PlatePrep address instead of a Sun address.
		if(o==cb2){
			if(bt !=null){
				pane.remove(bt);bt=null;
			}
			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			la1=new JLabel("Please enter the ip_address of the PlatePrep station:");
			gridbag.setConstraints(la1, c);
			pane.add(la1);

			c.gridx = 0;
			c.gridy = row++;
			c.insets=top;
			if(platePrep_ipaddress==null){
				platePrep_ipaddress="";
			}
			tf1=new JTextField(platePrep_ipaddress,20);
			gridbag.setConstraints(tf1, c);
			pane.add(tf1);
			tf1.addActionListener(this);

			c.gridx = 0;
			c.gridy = row++;
			disp=new JLabel("");
			gridbag.setConstraints(disp, c);
			pane.add(disp);

			platePrepConnected=true;
			sun_ipaddress="";
			only_Sun=false;
			relocate();
		}else if(o==cb3){
			if(la1 !=null){
				pane.remove(la1);
			}
			if(tf1 !=null){
				pane.remove(tf1);
			}
			if(disp !=null){
				disp.setText("");
			}
			addNextButton();
			platePrepConnected=false;
			relocate();
		}else if(o==tf|o==tf1|o==tf2|o==tf3){
		    checkInput((JTextField)ev.getSource());
		}
	}

    @Override
    public void focusGained(FocusEvent e){
		((JTextField)e.getSource()).selectAll();
	}

    @Override
    public void focusLost(FocusEvent e){
		// Losing focus validates the field just as Enter does.
		checkInput((JTextField)e.getSource());
	}

    /**
     * Packs to the preferred size, then centres a top-level window or pulls a child window back on
     * screen; e.g. screen width 1920, w=500, x=1600 gives x=1420.
     */
    private void relocate(){
		pack();
		w=this.getSize().width;
		h=this.getSize().height;

		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		int maxXScreen=d.width;
		int maxYScreen=d.height;
		if(!child){
			x=(maxXScreen-w)/2;
			y=(maxYScreen-h)/2;
		}else{
			if(x+w>maxXScreen)x=maxXScreen-w;
			if(y+h>maxYScreen)y=maxYScreen-h;
		}
		super.setLocation(x,y);
  }


	/**
	 * Makes closing the window behave like finishing the wizard, so the values are saved; it is
	 * registered only after a valid perimeter entry.
	 */
	class MDListener extends WindowAdapter{
		@Override
		public void windowClosing(WindowEvent ev){
			AWTEvent evx=(AWTEvent)ev;
			if(evx.getID() == WindowEvent.WINDOW_CLOSING){
				doQuit();
			}
		}
	}


	private void doQuit(){

		if(isView|isFlexMerge){
			doExit();
		}
		// A machine always serves locally; client.0 and n_clients are written only when a
		// PlatePrep station was chosen.
		if(isMachine){
			System.out.println("This is a setup for an engraver only.");
			if(platePrepConnected){
				System.out.println("There is a PlatePrep station connected, its ip_address is:"+platePrep_ipaddress);
				setProperty("n_clients","1");
				setProperty("client.0",platePrep_ipaddress);
			}
			setProperty("server.0","127.0.0.1");
			setProperty("sunonly","false");
			setProperty("ismaster","true");
		}else{
			System.out.println("This is a setup for a PlatePrep station.");
			setProperty("ismaster","false");
			// Sun-only: the address from tf1 lives in platePrep_ipaddress and is written as
			// client.0, with this station as server.0.
			if(only_Sun){
				sun_ipaddress=platePrep_ipaddress;
				System.out.println("There is just a Grapholas SUN connected to this Plateprep station.ip="+sun_ipaddress);
				setProperty("server.0","127.0.0.1");
				setProperty("n_clients","1");
				setProperty("client.0",sun_ipaddress);
				setProperty("sunonly","true");
			}else{
				System.out.println("There is a GrapholasNT station connected to this PlatePrep station.");
				System.out.println("The ip_adress of the 'master' CDI is:"+nt_ipaddress);
				// Otherwise the master CDI address becomes server.0, and client entries are left
				// as loaded.
				setProperty("server.0",nt_ipaddress);
				setProperty("sunonly","false");
			}
		}
		System.out.println("The maximum plate width is:"+platewidth);
		// Double.toString writes e.g. 1200.0 for 1200.
		setProperty("max_width",Double.toString(platewidth));
		setProperty("perimeter",Double.toString(circumference));
		saveConfig(configFile);
		doExit();
	}
	/**
	 * A child only closes its window; a top-level window ends the JVM with status 0.
	 */
	private void doExit(){
		if(child){
			dispose();
			super.dispose();
		}else{
			dispose();
			System.exit(0);
		}
	}
	/*
	*
	* Returns false if there is no route to the host, else true.
	*/
    private boolean testHostConnection(String wert,int port){
		start();
		try{
			new NetSocket(wert,port,3000);
		}catch(NoRouteToHostException re){
			System.out.println("testHostConnection:"+re);
			stop();
			return false;
		}catch(IOException ioe){
			System.out.println("testHostConnection:"+ioe);
			stop();
		}catch(NetException noe){
			System.out.println("testHostConnection:"+noe);
			stop();
		}
		stop();
		return true;
	}

	/**
	 * gInstallType is compared case-insensitively with the names from cdi_cfgnames; a missing or
	 * unmatched value means a machine install, and isMachine stays false for View and FlexMerge.
	 */
	private void initialize(){
		cdi_cf=new cdi_cfgnames();

		String tmp=getProperty("gInstallType");
		isFlexMerge=false;
		isView=false;
		if(cdi_cf.Cdi_Type_Name_Values[cdi_cfgnames.CDI_TYPE_PLATEPREP].equalsIgnoreCase(tmp)){
			isMachine=false;
		}else if(cdi_cf.Cdi_Type_Name_Values[cdi_cfgnames.CDI_TYPE_VIEW].equalsIgnoreCase(tmp)){
			isView=true;
		}else if(cdi_cf.Cdi_Type_Name_Values[cdi_cfgnames.CDI_TYPE_FLEXMERGE].equalsIgnoreCase(tmp)){
			isFlexMerge=true;
		}else{
			isMachine=true;
		}

		dataPath=getProperty("gFilesDir");

		// get DHCP
		tmp = getProperty("gDHCP");
		// The DHCP warning is shown only for installs that go on to show the wizard.
		if(!isView & !isFlexMerge){
			if(Converter.checkState( tmp) ){
				String[]txt=new String[2];
				txt[0]="You have DHCP enabled, this can cause changes of your";
				txt[1]="ip_address without notice. Please change network setting !";
				new Alarmbox(null,this,txt,Alarmbox.ALARM);
			}
		}

		// client.0 seeds both the PlatePrep and the Sun address, since only one of them is used.
		platePrep_ipaddress=getProperty("client.0");
		sun_ipaddress=platePrep_ipaddress;

		tmp=getProperty("max_width");
		platewidth=Converter.getDouble(tmp,0.0);

		tmp=getProperty("perimeter");
		circumference=Converter.getDouble(tmp,0.0);

		nt_ipaddress=getProperty("server.0");
		// A machine always points at itself, and a missing server.0 falls back to the loopback
		// address.
		if(isMachine || nt_ipaddress==null){
			nt_ipaddress="127.0.0.1";
		}
	}
	/*------------------------------------------------------*/

	public boolean loadConfig(String path){
		String res0=null;
		BufferedReader br=null;
		File fdes=new File(path);
		if(!fdes.exists()){
			System.out.println("Can not Load config file, file does not exist !");
			return false;
		}
		try{
			br=new BufferedReader(new InputStreamReader(new FileInputStream(fdes)));
		}catch(FileNotFoundException e){
		    System.out.println("Exception "+e);
		    return false;
		}
		try{
		    while( (res0=br.readLine() ) !=null){
				// Normalising "key = value" to "key=value" lets getProperty and setProperty
				// compare keys exactly.
				res0=removeLeadingSpaces(res0);
				props.addElement(res0);
		    }
		    br.close();
		}catch(IOException e){
			System.out.println("load Configs in JSetup : "+e);
			return false;
		}
		return true;
	}

	/**
	 * Linear scan where the key is the text before the first '='; q > 0 skips lines with no '=' or
	 * a leading '='. The first match wins, the value may be empty, and null means absent.
	 */
	private String getProperty(String key){
		for(int n=0;n < props.size();n ++){
			String line=props.elementAt(n).toString();
			int q=line.indexOf('=');
			if(q >0){
				if(line.substring(0,q).equalsIgnoreCase(key))
					return line.substring(q+1,line.length());
			}
		}
		return null;
	}

	/**
	 * Replaces the value of the first matching line while keeping its stored key spelling, e.g.
	 * "Max_Width=10" set to 1200.0 becomes "Max_Width=1200.0"; otherwise "key=val" is appended at
	 * the end.
	 */
	private void setProperty(String key,String val){
		for(int n=0;n < props.size();n ++){
			String line=props.elementAt(n).toString();
			int q=line.indexOf('=');
			if(q >0){
				if(line.substring(0,q).equalsIgnoreCase(key)){
					line=line.substring(0,q+1);
					line=line+val;
					props.setElementAt(line,n);
					return;
				}
			}
		}
		String line=key+'='+val;
		props.addElement(line);
	}

	/**
	 * Overwrites the whole file with props in order; a FileNotFoundException is caught as an
	 * IOException and returns false.
	 */
	public boolean saveConfig(String path){
		if(path==null){
			return false;
		}
		PrintWriter prs;
		File fdes=new File(path);
		try{
			prs=new PrintWriter( new FileOutputStream(fdes));
			for(int n=0;n<props.size();n++){
				prs.println(props.elementAt(n).toString());
			}
			prs.close();
		}catch(IOException e){
			System.out.println("SaveJob: "+e);
			return false;
		}
		return true;
	}

	/**
	 * Lines starting with '#' pass unchanged; only the first '=' splits, so "a = b=c" becomes
	 * "a=b=c".
	 */
	private String removeLeadingSpaces(String in){
		if(in.startsWith("#")){
			return in;
		}
		int q=in.indexOf('=');
		if(q < 0){
		    return in.trim();
		}
		String tmp=in.substring(0, q);
		String tmp1=in.substring(q+1, in.length());
		tmp=tmp.trim();
		tmp1=tmp1.trim();
		return tmp+"="+tmp1;
    }
    /*----------------------------------------*/
    private void checkInput(JTextField t){
		boolean error=false;
		if(t==tf){
			String wert=tf.getText();
			if(wert==null || wert.length() < 1){
				error=true;
			}
			// With empty text, error is already true so the host test is skipped and the else
			// branch stores the empty string before the dialog asks.
			if(!error && !testHostConnection(wert,137)){
				error=true;
			}else{
				nt_ipaddress=wert;
			}
			if(error){
				String[]txt=new String[2];
				txt[0]="Connection failed to ip_address="+wert;
				txt[1]="Do you want to try again or shall I use your ip_address ?";
				String[]butt=new String[2];
				butt[0]="Try again";
				butt[1]="Use this";

				Alarmbox al=new Alarmbox(null,this,txt,Alarmbox.CONFIRMATION,butt);
				// When the dialog's OK flag is false, the typed address is kept and the error
				// cleared.
				if(!al.OK){
					error=false;
					nt_ipaddress=wert;
				}
			}
			if(!error){
				addNextButton();
			}else{
				if(bt!=null){
					pane.remove(bt);
					bt=null;
				}
			}
			relocate();

		}else if(t==tf1){
			String wert=tf1.getText();
			if(wert==null || wert.length() < 1){
				error=true;
			}
			if(!error && !testHostConnection(wert,137)){
				error=true;
			}else{
				platePrep_ipaddress=wert;
			}
			if(error){
				String[]txt=new String[2];
				txt[0]="Connection failed to ip_address="+wert;
				txt[1]="Do you want to try again or shall I use your ip_address ?";
				String[]butt=new String[2];
				butt[0]="Try again";
				butt[1]="Use this";

				Alarmbox al=new Alarmbox(null,this,txt,Alarmbox.CONFIRMATION,butt);
				if(!al.OK){
					error=false;
					platePrep_ipaddress=wert;
				}
			}
			if(!error){
				addNextButton();
			}else{
				if(bt!=null){
					pane.remove(bt);
					bt=null;
				}
			}
			relocate();
		}
		else if(t==tf2){
			String wert=tf2.getText();
			error=false;
			try{
				platewidth=Double.valueOf(wert).doubleValue();
			}catch(NumberFormatException e){
				error=true;
			}
			if(!error){
				// Width is accepted from 0 to 11000 inclusive; an accepted value is reformatted
				// and focus moves on to the perimeter field.
				if(platewidth<0 || platewidth > 11000){
					error=true;
				}
			}
			if(error){
				String[] txt=new String[2];
				txt[0]="Illegal value, try again";
				new Alarmbox(null,this,txt,Alarmbox.ALARM);
				if(bt!=null){
					pane.remove(bt);
					bt=null;
				}
			}else{
				wert=Converter.formatDouble(platewidth,9,2);
				tf2.setText(wert);
				tf3.requestFocus();
			}
		}else if(t==tf3){
			// value = perimeter of drum
			String wert=tf3.getText();
			error=false;
			try{
				circumference=Double.valueOf(wert).doubleValue();
			}catch(NumberFormatException e){
				error=true;
			}
			if(!error){
				// The perimeter only has to be non-negative.
				if(circumference <0){
					error=true;
				}
			}
			if(error){
				String[] txt=new String[2];
				txt[0]="Illegal value, try again";
				new Alarmbox(null,this,txt,Alarmbox.ALARM);
				if(bt!=null){
					pane.remove(bt);
					bt=null;
				}
			}else{
				wert=Converter.formatDouble(circumference,9,2);
				tf3.setText(wert);
				// Next first appears on this page once the perimeter is valid, and from then on
				// closing the window also saves.
				addNextButton();
				addWindowListener(new MDListener());		
				relocate();
			}
		}

	}


	/*--------THREAD--------THREAD-------------------------*/

    public void start(){
		System.out.println("JSetup: start !");
		pg="Try to connect .";
		try{
			if(connectThread==null){
				connectThread=new Thread(this," test connection");
		    }
		    if(connectThread !=null)connectThread.start();
		}catch(IllegalThreadStateException ex){
			start();
		}
	}
    /**
     * Clearing connectThread makes run leave its loop after the current sleep, and clearing disp
     * blanks the status label.
     */
    public void stop(){
		System.out.println("JSetup: stopping");
		if(disp !=null){
			disp.setText("");
		}
		if(connectThread !=null){
		    connectThread=null;
		}

	}
	/*--------RUN------------*/
	@Override
	public void run(){
		System.out.println("JSetup: RUN");
		final Thread thisThread=Thread.currentThread();
		while(connectThread==thisThread){
			
			try{Thread.sleep(timeconstant);}catch(InterruptedException e){}
			pg=pg+" .";
			if(pg.length() > MAX)pg="Try to connect .";
			final String text=pg;
			// label and text are captured so the posted update uses the values of this step; it is
			// skipped if stop ran in the meantime.
			final JLabel label=disp;
			if(label !=null){
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run(){
						if(connectThread==thisThread)label.setText(text);
					}
				});
			}
		}
	}


	/**
	 * The first argument, if any, is the configuration path; without one the wizard runs but
	 * neither loads nor saves.
	 */
	public static void main(String[] args) {

	    configFile=null;
	    try{
			if(args[0] !=null){
			    configFile=args[0];
			}
	    }catch(ArrayIndexOutOfBoundsException e){
	    }
	    JFrame f=new SetUp();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
	    f.setVisible(true);
	}


  }
