/*
 * Builds and runs the main window of a UV exposure tool. The constructor reads properties and
 * defaults from the user's home directory and opens a log. It then creates the module handler,
 * server communication and event handler, connects to the host, and lays out the exposure UI above
 * a progress bar. User input arrives through valueChanged from the UI model, while server messages
 * arrive through gotInfo and go on to the event handler. Pressing start moves the focus axis
 * through an external pservo call derived from the plate circumference, then gives the module
 * handler the exposure time. Closing the window saves the window position into the defaults file,
 * closes the log and exits the process.
 */
package com.dorviza.dfs.grapholas.UVExposer;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.LogFile;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UVExposer.Models.UVExposeModel;
import com.dorviza.dfs.grapholas.UVExposer.Ui.UVExposeUi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Serves as the info listener for server messages, the action listener for button bt and the
 * change listener of its own UVExposeModel.
 */
public class UVExposer  extends JFrame implements InfoListener,  ActionListener,ValueChangeListener{
	// Static fields
	public static final boolean OEC=true;
	
	// no-static fields
	public UVProperties dProp=null;  // Properties !
	public UVDefaults def=null;        // Defaults !
	
	
	UVConnection sgh=null;
	UVEventHandler evH=null;
	UVServerCom lsc=null;
	public ModuleHandler mOh =null; //Object which handles all Modules
	LogFile log=null;
	String LOGNAME="uvex.log";            //Default logFileName
	int    LOGMAX =1000000;            //Max size of the log file !
	String DEFNAME="uvex.def";            //Default file for loadparameters
	String PROPFILE=".uvex.prop";            // Properties File
	
	/**
	 * When true, valueChanged drops every event, as it also does while the model's ignoreEvents is
	 * set.
	 */
	boolean noEvents   =false;
	boolean addRemovePlate=false;

	
	String serverOs=null;
	String jobid;
	double lastCircumference;
	boolean firstMessage=true;
	JProgressBar progressBar;
	JPanel  pane;
	JButton bt;

	int timeout=3000; //UDP timeout to wait for connection
	boolean connectionPending=false;
	boolean debug=false;

	public 	EnvironmentObject evo; // Reader of config files
	
	// my UI components
	UVExposeModel model;
	UVExposeUi ui;

	public PlateTypeEditor pte=null;
	
	boolean setPos=false;
	boolean[] positioning=new boolean[3];
	boolean ignorenexprogress=false;
	boolean wantPosition=false;
	boolean startAfterPositioning=false;
	
	/**
	 * True when def.unit is mm; it is set once in the constructor.
	 */
	public boolean uni=true;
	double deltax=0;
	
	/**
	 * Total job time in seconds, stored by setRealJobTime.
	 */
	int dau;
	
	/**
	 * The order matters here: dProp must exist before the connection is built from its ServerID
	 * and ServerPort, and def must be loaded before uni and the window location are read from it.
	 * A failed connection ends the process inside this constructor through doQuit.
	 */
	public UVExposer(EnvironmentObject evo) {
		super("UVExposer");
		this.evo=evo;
		if (!GetSystemPath.isSufficentJavaVersion()) doQuit();
		
		dProp = new UVProperties(evo.Home,evo.User, PROPFILE);		 		
		
		def=new UVDefaults();
		def.loadDef(evo.Home+File.separator+DEFNAME);
		log=new LogFile(evo.Home+File.separator+LOGNAME,LOGMAX,true); //Create a new logfile
		mOh=new ModuleHandler(this);
		
		lsc=new UVServerCom(this);
		
		evH=new UVEventHandler(lsc,false,evo);
		
		sgh=new UVConnection( dProp.ServerID,dProp.ServerPort,debug); 
		
		uni=def.unit.equalsIgnoreCase("mm");
		
		setLocation(def.Guilocx,def.Guilocy);
		
		pane=new JPanel();
		pane.setLayout(new BorderLayout());
		
		model= new UVExposeModel(this);
		ui= new UVExposeUi(this,model);
		// Registering this frame routes every model change to valueChanged.
		model.addChangeListener(this);
		
		// The range is 0..100, so values set later are percentages; the bar stays hidden until
		// startABar shows it.
		progressBar=new JProgressBar(0,100);	
		
		pane.add("Center",ui);
		pane.add("South",progressBar);
		log.writeLog("Now try to connect to the host.....");
		// The one server this exposer talks to is CDI 0, whose version message starts the requests.
		evo.setCdiIndex(0);
		connectHost();	
		log.writeLog("------------> UVTools is started <---------------");
		setContentPane(pane);
		progressBar.setVisible(false);
		pack();

		// A right-button press on the content pane opens an InfoDialog at the click point, passing
		// the module handler's m.
		pane.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e){
				if (e.getButton()==MouseEvent.BUTTON3){
					Point pn=e.getPoint();
					System.out.println("Show Module info!"+e.getButton()+"="+
					        		 (e.getButton()==MouseEvent.BUTTON3));
					InfoDialog id=new InfoDialog(UVExposer.this,
						UVExposer.this.evo,mOh.m,pn);
					id.setVisible(true);
				}
			}});

		// Closing the window runs doQuit, which saves defaults, closes the log and exits.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) 
				{doQuit();}}
		); // end addWindowListener
	}
	
	/**
	 * Matches the event source by identity against each model component in turn, so only the first
	 * match runs; an unknown source returns with no effect.
	 */
	public void valueChanged(ValueChangeEvent e){
		if(model.ignoreEvents || noEvents) return;
		Object o=e.getSource();	
		if (o==model.bm[model.EDIT]){
			doPlateEditor();
		}
		else if (o==model.sm[model.ENABLE]){
			// The enable model holds a Boolean, and the module handler's error state is cleared
			// before units are switched on or off.
			boolean on=((Boolean) (model.sm[model.ENABLE].getModelValue())).booleanValue();
			mOh.errorState=false;
			mOh.enableUnits(on);
		}
		else if (o==model.rm){
			// a diffeent unit should be used !
			int sel=model.rm.getSelectedIndex();
			// set default unit:
			def.unit=(sel==0) ? evo.blang.getText(3) : evo.blang.getText(4);
			// Index 0 picks language text 3 and any other index picks text 4; that string becomes
			// def.unit, which getUnitDouble later compares with mm.
			model.setNewUnit(def.unit);
		} // end if "unit changed"
				
		else if (o==model.ibm[model.START]){
			System.out.println("UVExposer start Button pressed !");
			// Start moves the focus axis first and sets the exposure time only if that move
			// succeeds.
			setFocusPosition();
		}
		else if (o==model.ibm[model.CANCEL]){
			System.out.println("UVExposer cancel Button pressed !");
			mOh.userCancelRequest=true;
			mOh.cancelExposure();
		}				
		else if (o==model.dm[model.ACROSSPOSITION]){			
			double v=((Double)model.dm[model.ACROSSPOSITION].getValue()).doubleValue();
			// Stored straight into def.xoffset, so it is written out with the defaults on quit.
			def.xoffset=v;
		}
		// now look if it is the plate-Edit-Combo-Box:
		else if (o==model.ptm){
			// model selected other item as before !							
			PlateElement pe=model.getActualElement();
			// With no selected plate nothing changes; exceptions from setValues or setEnabled are
			// swallowed after def.plate_name has already been updated.
			if (pe!=null){
				try{
					// save this platename as default plate:
					def.plate_name=pe.getName();
					// for GUI-Display circum is in UNIT, so change it !
					model.setValues(true);
					model.setEnabled(true);
				}
				catch(Exception e2){
				}
			}
		}
		else return;
	}
	
	
	/**
	 * Places the focus axis for the selected plate, then computes the exposure time; a failed move
	 * leads to the recalibration prompt.
	 */
	private void setFocusPosition(){
		PlateElement pe=model.getActualElement();
		if (pe!=null){
			setToWait();
			// put the model in BUSY state ! -> not possible to change any values !
			model.status=model.MOVEBUSY;
			// the current plate-ID is set in model to pe.getID();
			float nominal=(float)(pe.getCircumference()/2./Math.PI);
			float max=(float)(evo.FOCUSHOME/2.+evo.CUV_ZOFFSET); // focus diameter + distance between focus and outlet
			// axis range is 0..170 => 170 - (value)
			float focusPos=(170)-(max-nominal);
			System.out.println("FOCUSHOME="+evo.FOCUSHOME+" CUV_ZOFFSET="+evo.CUV_ZOFFSET+
					" pe.getCircumference()+"+pe.getCircumference());
			System.out.println("max="+max+" nominal="+nominal+" result="+focusPos);
			if (focusPos<0) focusPos=0; // don't got under 0 mm !
			if (focusPos>170) focusPos=170;
			boolean ok=setFocusAxis(focusPos);
			if (ok) {
				// calculate the expTime:
				PlateElement pme=model.getActualElement();
				int secs=(int)pme.uvm_t; //Default
				if (dProp.wholeRotations){
					// make sure to get whole rotations !
					double rpm=pme.getSpeed();
					// Rounds to whole rotations. Example: 7 rpm and 100 s give 11.67 + 0.5, cast
					// to 12 rotations; then 12 / 7 * 60 = 102.86 + 0.5 gives 103 s, a difference
					// of 3, so the warning shows if showRotWarning is set.
					double rot=(int)(((rpm * pme.uvm_t)/60.)+0.5);
					secs=(int)((rot/rpm*60)+0.5);
					int diff=secs-((int)pe.uvm_t);
					if ((Math.abs(diff)>1) && (dProp.showRotWarning)){
						String text=evo.blang.getMessage(607)+" "+(int)pme.uvm_t+"[sec] -> "+secs+"[sec]";
						JOptionPane.showMessageDialog(this, text);
					}
				}
				mOh.setExpTime(secs);
			} // end if "ok"
			else {
				// setFocusAxis left the status at MOVEBUSY; it is overridden to IDLE here before
				// recalibration is offered.
				model.status=model.IDLE; // set it to idle again !
				recalibrateFocusAxis(); // there was an error
			}
		}
	}	
	
	/**
	 * Runs pservo with -D2 -C. A null reply, a reply starting with '!' or an exception counts as
	 * failure. On failure the user may retry, and the method calls itself and returns the retry's
	 * result. Cancelling keeps the wait cursor, sets MOVEBUSY and re-enables the model, while
	 * success sets IDLE.
	 */
	public boolean recalibrateFocusAxis(){
		// call pservo -D2 -C then wait for answer
		setToWait();
		System.out.println("recalibrateFocusAxis()");
		boolean ok=false;
		String ton;

		try{
			ton=new NilsC(null).cscj("pservo"," -D2 -C"); 
			// you get the answer in one String
			System.out.println("retval="+ton);
			if (ton!=null){
				ok=!ton.startsWith("!");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			ok=false;
		}
		setToNormal();
		if (!ok){
			// Ask the user if he wants to recalibrate the axis
			Object []opt=new Object[2];
			opt[0]=evo.blang.getMessage(586); //Recalibrate
			opt[1]=evo.blang.getText(19); //"Cancel";
			String text=evo.blang.getMessage(587);
			Utils ut=new Utils(this);
			int o=ut.doConfirmationPane(text,"",opt);
			// Choice 0 is Recalibrate; any other result takes the cancel branch.
			if (o==0){
				// The retry's result is passed back as this call's result.
				ok=recalibrateFocusAxis();
			}
			else {
				setToWait();
				model.status=model.MOVEBUSY;
				model.setEnabled(true);
			}
		}
		else model.status=model.IDLE;			
		return ok;
	}


	
	/**
	 * Sends the position as the -P argument to pservo, using the same failure test as
	 * recalibrateFocusAxis. A failure shows message 93 and leaves the model MOVEBUSY but enabled.
	 */
	private boolean setFocusAxis(float pos){
		boolean ok=false;		
		try{
			System.out.println("Now set Focus-axis to:"+pos);
			String ton=new NilsC(null).cscj("pservo"," -D2 -P "+pos);
			if (ton!=null){
				ok=!ton.startsWith("!");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			ok=false;
		}
		if (!ok){
			// abort because the movement to the right position was with error :
			String text=evo.blang.getMessage(93);
			JOptionPane.showMessageDialog(this, text);
			// we put the state in busy again:
			model.status=model.MOVEBUSY;
			model.setEnabled(true);
		}
		return ok;
	}
	
	/**
	 * Shows the wait cursor on the frame and pane and disables model input; setToNormal undoes
	 * both.
	 */
	public void setToWait(){
		Cursor cu=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		setCursor(cu);
		pane.setCursor(cu);
		model.setEnabled(false);
	}
	
	public void setToNormal(){
		Cursor cu=Cursor.getDefaultCursor();
		setCursor(cu);
		pane.setCursor(cu);
		model.setEnabled(true);
	}
	

		
	/**
	 * After the editor closes, the plate combo is reloaded for evo.drumId and the displayed values
	 * are refreshed, so edited plate types show up.
	 */
	public void doPlateEditor(){
		pte=new PlateTypeEditor(this,evo.blang.getText(191),def.plate_name); //"Edit Plate-Types"
		try{
			pte.setVisible(true); // BLOCKS !
		}
		catch(Exception e){}
		// when we returning we should, update the aktual menu
		model.ptm.setMode(evo.drumId,false);
		model.setValues(true); 
	}
	
	/**
	 * Uses timeout for both timeout arguments; on failure it logs the address and calls doQuit,
	 * which ends the process.
	 */
	private boolean connectHost(){
		boolean conect=false;
		connectionPending=false;
		if (!sgh.connectHost(this,timeout,timeout)) {
			log.writeLog("UVTool: Not possible to connect to host:"+sgh.address);
			conect=false;
			doQuit();
		}
		else {
			log.writeLog("UVTool: connectHost: host="+sgh.address);		 	
			connectionPending=true;
			conect=true;
		}
		return conect;
	}
	
	/**
	 * Changes only the component's cursor, to the wait cursor or the default one.
	 */
	private void setAndEnable(Component Co,boolean wait){
		Cursor cu;
		if (wait) cu=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else cu=Cursor.getDefaultCursor();
		Co.setCursor(cu);
		if (isVisible()){
		}
	}
	
	public void setToWait(Component Co){
		setAndEnable(Co,true);
	}
	
	public void setToNormal(Component Co){
		setAndEnable(Co,false);
	}

	/**
	 * Only bt is handled; it asks the server for CMD_IPLIST with an empty parameter.
	 */
	public void actionPerformed(ActionEvent ev){
		Object o=ev.getSource();
		if (o==bt){
			sgh.sendInfo(Gravd_Commands.CMD_IPLIST,"");
		}
	}
	
	/**
	 * Passes each server message to the event handler; exceptions are printed and never reach the
	 * caller.
	 */
	public void gotInfo(ReadObject obj){
		try{
			evH.gotInfo(obj);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * Each step catches its own exceptions, so the log is still closed and the process still exits
	 * even if saving the window position or defaults fails.
	 */
	public void doQuit(){
		try{
			Point po=getLocationOnScreen();
			def.Guilocx=po.x;
			def.Guilocy=po.y;
			if (!def.saveDef(evo.Home+File.separator+DEFNAME,evo.User))
				log.writeLog("UVTools:Can not save default settings !");
			}
			catch(Exception e){
				System.out.println("Catched Exception:");
				e.printStackTrace();
			}
		try{
			log.writeLog("------------> UVTools WAS CLOSED <---------------");
			log.closeLog();
		}
		catch(Exception e){}
		doExit();
	}
	
	/**
	 * Exits with status 0 in all cases.
	 */
	public void doExit(){// the exit() !!!!
		dispose();  
		System.exit(0);
	}
	
	/**
	 * Shows a two-line alarm: the given text followed by "Click on OK".
	 */
	public void doBox(String text){
		String txt[]=new String[2];
		txt[0]=text;
		txt[1]="Click on OK";
		new Alarmbox(evo,this,txt,Alarmbox.ALARM);
	}

	/**
	 * Values are in mm and formatted to width 8: three decimals when the unit is mm, otherwise
	 * converted with mmToUnit and shown with four decimals.
	 */
	public String getUnitDouble(double val){
		String t="";
		if (def.unit.equalsIgnoreCase("mm")) {
			t=Converter.formatDouble(val,8,3)+" "+def.unit;
		}
		else {						
			t=Converter.formatDouble(Converter.mmToUnit(val,false),8,4)+" "+def.unit;
		}
		return t;  
	}

	/**
	 * Opens the window only when evo.init() returns a value of 0 or more; otherwise it shows an
	 * error over a temporary frame. Any exception shows a message and exits with status 0.
	 */
	public static void main(String []args){
		UVExposer frame=null;
		try{
			EnvironmentObject evo= new EnvironmentObject(null);
			if (evo.init()>=0){
				frame= new UVExposer(evo);
				frame.pack();
				frame.setVisible(true);
			}
			else {
				JFrame f=new JFrame();
				f.setVisible(true);
				JOptionPane.showMessageDialog(f,"Not possible to create Environment");
				f.dispose();
			}
		}
		catch(Exception e){
			System.out.println("Catched Exception in Main.");
			e.printStackTrace();
			System.out.println("Force System.exit() now !");
			if (frame!=null){
				JOptionPane.showMessageDialog(frame,"Catched Exception in Main.\n"+e.toString());
				frame.dispose();
			}
			else {
				JFrame f=new JFrame();
				f.setVisible(true);
				JOptionPane.showMessageDialog(f,"Catched Exception in Main.\n"+e.toString());
				f.dispose();
			}
			System.exit(0);
		}
	}


/**
 * Marks the connection as lost first; type 0 uses message 33 as the heading, any other type uses
 * 350, followed by messages 34 to 36.
 */
public void doFailedConnection(int type){ 
	//Called, when failed connecton to server . Asks user what to do
	sgh.connectionLost(); 
	String[] txt=new String[5];
	if (type==0){
		txt[0]=evo.blang.getMessage(33);
	}
	else {
		txt[0]=evo.blang.getMessage(350);
	}
	txt[1]=evo.blang.getMessage(34);
	txt[2]=evo.blang.getMessage(35);
	txt[3]=evo.blang.getMessage(36);
	new Alarmbox(evo,this,txt,Alarmbox.ALARM);
}

double startpos=0;
double delta;
/**
 * Records the start position and total distance, shows the bar, then switches it to determinate
 * mode.
 */
public void startMotionBar(double delta){
	// the current position is model.acrossPos;
	startpos=model.acrossPos;
	this.delta=delta;
	startABar(10,"Axis position:"+model.acrossPos);
	beginnProgress();
}

public void updateMotionBar(double position){
	progressBar.setString("Axis position:"+model.acrossPos);
	double moved=Math.abs(startpos-position);
	// Percent moved. Example: start 10, delta 20 and position 15 give 5 * 100 / 20 = 25.
	int v=((int)((moved*100)/delta));
    progressBar.setValue(v);
}

public void updateBar(double percent){
	progressBar.setValue((int)percent);
}

public void startABar(int dauer){
	startABar(dauer,null);
}

/**
 * Resets the bar to 0, shows it indeterminate with the optional title and repacks the frame to
 * make room.
 */
public void startABar(int dauer,String title){
	progressBar.setStringPainted(true);
	progressBar.setValue(0);
	if (title!=null) progressBar.setString(title);
	progressBar.setStringPainted(true);	
    progressBar.setVisible(true);
    progressBar.setIndeterminate(true);
	pack();
}

/**
 * Hides the bar and repacks so the frame shrinks back.
 */
public void stopABar(){
	if (progressBar!=null){
		progressBar.setVisible(false);
		pack();
		progressBar.setValue(0);
	}
}

public void setIndeterminate(String s){
	if (s!=null){
		progressBar.setString(s);
		progressBar.setStringPainted(true);
	}
	progressBar.setIndeterminate(true);
}

/**
 * Labels the bar with the finish time at 0 percent; the text is painted only when dau is positive.
 */
public void setRealJobTime(String title,int dau){
	 this.dau=dau;
	 progressBar.setString(title+" "+setFinishTime(this.dau,0));   
     if (this.dau>0) progressBar.setStringPainted(true);
}

	// calculate the finish time:
	// gesamtZeit is in seconds !
	public  String setFinishTime(int gesamtZeit,double percent){	
		//Wieviel Zeit ist schon durch??
	int passed=(int)((percent/100.0)*(double)gesamtZeit);  
	// Example: 600 s at 25 percent gives 150 s passed and 450 s left, so the finish time is now
	// plus 7.5 minutes.
	long restseconds=gesamtZeit-passed;
	
	// When percent exceeds 100 the remaining time would go negative, so it is clamped and the
	// finish time becomes now.
	if (restseconds<=0)  restseconds=0;
	String text="";
		
		// calculate the finish Time - how long will it take for end:
	
	long millis=new java.util.Date().getTime()+(restseconds*1000l);
	java.util.Date finishTime=new java.util.Date(millis);
	
	// Day, short month, year, hours and minutes in the default locale.
	SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm"); 
	text=evo.blang.getText(793)+" "+datef.format(finishTime); //"Will finished now:" 	
	return text;
	}


	/**
	 * Switches the bar to determinate mode so setValue percentages become visible.
	 */
	public void beginnProgress(){
		progressBar.setIndeterminate(false);
	}



	

}
