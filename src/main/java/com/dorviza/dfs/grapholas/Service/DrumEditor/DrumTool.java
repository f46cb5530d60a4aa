/*
 * Edits the drum entries held by a server in a Swing frame. Each change reported by a DrumModel
 * becomes a drum command string sent over DrumConnection, and replies arriving through gotInfo are
 * passed to DrumEventHandler. The constructor builds the model, the view, the server-com handler
 * and the connection in that order, then connects; a failed connection goes straight to doQuit.
 * The pending flags and circSend are set just before the matching command is sent and are
 * package-visible. Closing the window is routed through doQuit, which refuses to quit while edit
 * mode is on.
 */
package com.dorviza.dfs.grapholas.Service.DrumEditor;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Drumattr;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DrumTool extends JFrame  implements InfoListener,ValueChangeListener
{
	/**
	 * Read only in the constructor, where it is passed by value to DrumEventHandler and
	 * DrumConnection, so changing it afterwards does not reach them.
	 */
	boolean debug=false;
	
	DrumConnection sgh;
	DrumEventHandler evH;
	DrumServerCom lsc;

	String SystemPath;
	String Home;
	String User;
	String serverOs;
	String jobid;

	JPanel pane;


	JButton bt;
	int timeout=1000;
	int drumId=-1;

    /**
     * Circumference last sent by setCircumference; -1.0 until the first send.
     */
    public double circSend=-1.0;
    public double oldCirc=-1.0;
    /**
     * True from a successful connectHost until finalizeConnection has requested the machine
     * parameters.
     */
    boolean connectionPending;
    boolean pendingNewDrum=false;
    boolean pendingDelete=false;
    boolean pendingCirc=false;
    boolean pendingOffset=false;
    boolean pendingType=false;
    boolean pendingAutoOffset=false;
    /**
     * Full drum type word last sent as attribute 32, set together with pendingType.
     */
    int type=0;


         // Drum attribute index of the auto start position
         public  int AUTOATTR= Drumattr.MOTDA_AUTOOFFSET;

	
	

	EnvironmentObject evo;
	long eventTime=new Date().getTime();
	DrumModel model;
	DrumUi ui;
	
	/**
	 * When true, doQuit resends the selected drum's stored circumference before exiting.
	 */
	boolean forceCircSend=false;
	/**
	 * Set by setCircumference; while true, valueChanged ignores every event, so model updates made
	 * during a circumference change send no further commands.
	 */
	boolean changingCirc=false;
			
	double lastCircumference;
	/**
	 * setPlateSizes runs before the model is built, and the listener is registered before DrumUi
	 * exists. The model must exist before connectHost because a failed connect calls doQuit, which
	 * reads the model. The default close is disabled so that only doQuit decides whether the
	 * window may close.
	 */
	public DrumTool (EnvironmentObject h)
	 {
		 super("DrumTools");
		 evo=h;
		 evo.setPlateSizes();
		 model=new DrumModel(this,null);
		 model.addChangeListener(this);
		 ui=new DrumUi(model);

		 lsc=new DrumServerCom(this);
		 evH=new DrumEventHandler(lsc,debug);
		 
		sgh=new DrumConnection(evo.dProp.ServerID,evo.dProp.ServerPort,debug);
		
		pane=new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("Center",ui.getUi(model));
		
		setContentPane(pane);
		

		
		connectHost();
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e){  doQuit(); }
                }
        );

		
	 }
	/**
	 * Disables the whole frame, blocking input until setEnabled(true) is called elsewhere, then
	 * asks the server for the drum list.
	 */
	public void requestList()
	{
	   	setEnabled(false);
		sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=list-drum");
	}
	/**
	 * Resends the list request without disabling the frame; as a TimerTask it runs on the timer's
	 * thread.
	 */
	class Refresh extends TimerTask
	{
	public void run()
	 {
		sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=list-drum");
	 }
	}
	/**
	 * The combo's selected index is used directly as the drum index; nothing happens when no entry
	 * exists there.
	 */
	public void  setVisability()
	{
		int sel=model.cb[model.CB_DRUMENTRY].getSelectedIndex();
		DrumEntry de;
		de=evo.ps.getDrumElement(sel);
		if(de!=null)
		{
			// The 0x40, 0x80 and 0x100 flag bits are masked out, so a type with one of them set
			// (for example 0x44) still counts as a sleeve.
			boolean isSleeve=(de.getDrumType() & ~(DrumEntry.PREMOUNT|DrumEntry.USEBOD|DrumEntry.USEAUTOOFFSET))==DrumEntry.SLEEVE;
			System.out.println("setVisability() isSleeve="+isSleeve);
			ui.dtp[model.TF_CIRCUM].ptf.setVisible(!isSleeve);
		
		}
	}
	/**
	 * Dispatches on the identity of the event source. Every attribute branch sets its pending flag
	 * and then sends set-drum-attr for evo.drumId. All events are dropped while model.ignoreEvents
	 * or changingCirc is set.
	 */
	public void valueChanged(ValueChangeEvent e)
	{
		long now=new Date().getTime();
		if(!model.ignoreEvents && !changingCirc)
		{
			double val;
			
			Object o=e.getSource();
			if(o==model.bm[model.BT_QUIT]) 
			{
				doQuit();
			}
			else if(o==model.cb[model.CB_DRUMENTRY])
			{
				evo.drumId=model.cb[model.CB_DRUMENTRY].getSelectedIndex();
				print("Now select index="+evo.drumId);
				model.setDrum(evo);
				setVisability();
			}
			else if(o==model.cm[model.RB_ENABLE])
			{
				if(!model.cm[model.RB_ENABLE].getModelValue())
				{
					// Editing ended: take over values typed into the text boxes
					// Check text box circumference
					val=Converter.getDouble(ui.dtp[model.TF_CIRCUM].getText(),0.0);
					// Exact double comparison, with 0.0 given to Converter.getDouble as its
					// fallback; only a differing value triggers a send.
					if (val!= model.dm[model.TF_CIRCUM].getModelValue())
					{
						// Set before setValue so any change event it raises is dropped; the
						// command is sent once, by the explicit setCircumference call.
						changingCirc=true;	
						model.dm[model.TF_CIRCUM].setValue(new Double(val),true);			
						setCircumference();
					}					
					// Check text box offset
					val=Converter.getDouble(ui.dtp[model.TF_OFFSET].getText(),0.0);
					if (val!= model.dm[model.TF_OFFSET].getModelValue())
					{
						// Lifted only around setValue so an event it raises can reach the
						// TF_OFFSET branch and send attribute 37, then restored.
						boolean wasChangingCirc=changingCirc;
						changingCirc=false;
						model.dm[model.TF_OFFSET].setValue(new Double(val),true);
						changingCirc=wasChangingCirc;
					}
				}	
				// Runs whether editing was switched on or off.
				model.setEnable(evo);
			}
			else if(o==model.cm[model.RB_PM])
			{
				boolean isP=model.cm[model.RB_PM].getModelValue();
				DrumEntry de=evo.ps.getDrumElement(evo.drumId);
				int ty=de.getDrumType();
				System.out.println("PM Drum type=0x"+Integer.toHexString(ty));
				int msk=0;
				if(isP) ty|=DrumEntry.PREMOUNT;
				else 
				{
					// XOR with 0xFFFFFFFF is the bitwise complement, so only the PREMOUNT bit is
					// cleared and all other type bits are kept.
					msk=(DrumEntry.PREMOUNT ^ 0xFFFFFFFF);
					ty&=msk;
				}
				System.out.println("ty=0x"+Integer.toHexString(ty));
                pendingType=true;
                type=ty;
					
				// The whole type word is sent in hex; for a negative int, toHexString gives all
				// eight digits.
				sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=32 VALUE=0x"+Integer.toHexString(ty));
			}
			else if(o== model.cm[model.RB_BOD])
			{
				boolean isP=model.cm[model.RB_BOD].getModelValue();
				DrumEntry de=evo.ps.getDrumElement(evo.drumId);
				int ty=de.getDrumType();
				System.out.println("BOD Drum type=0x"+Integer.toHexString(ty));
				int msk=0;
				if(isP) ty|=DrumEntry.USEBOD;
				else 
				{
					// Same complement mask as for PREMOUNT, clearing only the USEBOD bit.
					msk=(DrumEntry.USEBOD ^ 0xFFFFFFFF);
                    System.out.println("BOD: msk=0x"+Integer.toHexString(msk));
					ty&=msk;
				}
				System.out.println("BOD: ty=0x"+Integer.toHexString(ty));
                pendingType=true;
                type=ty;
					
				sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=32 VALUE=0x"+Integer.toHexString(ty));
			} else if(o== model.cm[model.RB_AUTOOFFSET])
			{
				boolean isP=model.cm[model.RB_AUTOOFFSET].getModelValue();
				DrumEntry de=evo.ps.getDrumElement(evo.drumId);
				int ty=de.getDrumType();
				System.out.println("USEAUTOPOS Drum type=0x"+Integer.toHexString(ty));
				int msk=0;
				if(isP) ty|=DrumEntry.USEAUTOOFFSET;
				else 
				{
					// Clears only the USEAUTOOFFSET bit, keeping the rest of the type word.
					msk=(DrumEntry.USEAUTOOFFSET ^ 0xFFFFFFFF);
                    System.out.println("USEAUTOOFFSET: msk=0x"+Integer.toHexString(msk));
					ty&=msk;
				}
				System.out.println("USEAUTOOFFSET: ty=0x"+Integer.toHexString(ty));
                pendingType=true;
                type=ty;
				sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=32 VALUE=0x"+Integer.toHexString(ty));
			} 
            else if(o==model.dm[model.TF_AUTOOFFSET])
			{
				val= model.dm[model.TF_AUTOOFFSET].getModelValue();
				System.out.println("------------------- New AUTOSTARTPOS "+val);
				print("AUTOSTARTPOS to be changed: new value="+val);
				pendingAutoOffset=true;
				// The double is appended in decimal, so 12 is sent as "VALUE=12.0".
				sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR="+AUTOATTR+" VALUE="+val);
			} 
			else if(o==model.dm[model.TF_OFFSET])
			{
				val= model.dm[model.TF_OFFSET].getModelValue();
				System.out.println("------------------- New OFFSET "+val);
				print("OFFSET to be changed: new value="+val);
				pendingOffset=true;
				// Attribute 37 carries the offset; the value is formatted the same way as the auto
				// offset.
				sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=37 VALUE="+val);
			}
			else if(o==model.bm[model.BT_NEW]) 
			{
				new NewDrum(this);
			}
			else if(o==model.bm[model.BT_DELETE])
			{
				
				int size=evo.ps.getDrumListSize();
				// Refuses when one entry or none is left, so the list is never emptied.
				if(size<=1)
				{
					new Alarmbox(evo,this,"It is not possible to delete all DrumEntry's !",Alarmbox.ALARM);
				}
				else
				{
					// The name is read before drumId is reset to 0, because the server removes the
					// entry by name.
					String name=evo.ps.getDrumElement(evo.drumId).getName();
	                pendingDelete=true;
	                evo.drumId=0;
					sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=rm-drum NAME="+name);
				}
			}
            else if(o==model.dm[model.TF_CIRCUM])
			{
                setCircumference();
			}
			// Updated only for events that were not ignored.
			eventTime=now;	
		}
	}
	/**
	 * Also called from the edit-off path of valueChanged, where changingCirc is already true.
	 * Sends attribute 35 with the model's value and records it in circSend.
	 */
	public void setCircumference()
	{
		changingCirc=true;	
				
		double val= model.dm[model.TF_CIRCUM].getModelValue();
		System.out.println("------------------- New Circumference "+val);
		print("Circumference to be changed: new value="+val);
		pendingCirc=true;
		circSend=val;
		
		sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=35 VALUE="+val);
	}
	/**
	 * Returns false when any existing entry matches ignoring case, so "Drum1" and "drum1" clash;
	 * an empty list gives true.
	 */
	public boolean checkName(String name)
	{
		int size=evo.ps.getDrumListSize();
		DrumEntry de;
		for(int n=0;n<size;n++)
		{
    		de=evo.ps.getDrumElement(n);
    		if(de.getName().equalsIgnoreCase(name)) return(false);
		}
		return(true);
	}
	/**
	 * Always marks the connection as established, but requests machine parameters only once after
	 * each successful connectHost, because connectionPending is cleared.
	 */
	public void finalizeConnection()
	{
		print("Now finalize the connection and ask for machine-params");
		evo.connectionEstablished=true;
		if(connectionPending)
		{
			sgh.getMachineParams(evo);
			connectionPending=false;
		}
	}
    /**
     * The same 1000 ms timeout is passed for both timeout arguments. On failure, doQuit may end
     * the process before this method returns.
     */
    private boolean connectHost()
	{ 
		boolean conect=false;
		connectionPending=false;
		if (!sgh.connectHost(this,timeout,timeout)) 
		{
			print("DrumTool: Not possible to connect to host:"+sgh.address);
			conect=false;
			
			doQuit();       
		}
		else
		{
			print("DrumTool: connectHost: host="+sgh.address);
			connectionPending=true;
			conect=true;
		}
		return(conect);
	}
		
    public void          print(String L){ System.out.println(L); }

	/**
	 * Only the cursor changes: a wait cursor when wait is true, otherwise the default.
	 */
	private void setAndEnable(Component Co,boolean wait) 
	{
		Cursor cu;
		
		if(wait)cu=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		else cu=Cursor.getDefaultCursor();
		Co.setCursor(cu);
	}
	public void          setToWait(Component Co)  { setAndEnable(Co,true); }
	public void          setToNormal(Component Co){ setAndEnable(Co,false);}
  
  
  	public void actionPerformed(ActionEvent ev)
    {
     Object o=ev.getSource();
     // Only the bt button is handled; it sends an IP list request with an empty argument.
     if(o==bt) 
      {
    	  sgh.sendInfo(Gravd_Commands.CMD_IPLIST,"");
       
      }
    }
 
   /**
    * Exceptions from the handler are printed and swallowed, so a bad reply does not propagate back
    * into the connection's caller.
    */
   public void gotInfo(ReadObject obj)
  {
	 try
	 {
		 evH.gotInfo(obj);
	 }
	 catch(Exception e){e.printStackTrace();}
  }
   /**
    * Exits only when edit mode is off; otherwise it shows an alarm and the frame stays open.
    */
   public void      doQuit()
  {
	 boolean edit=model.cm[model.RB_ENABLE].getModelValue();
	 if(edit==false)
	 {
		 if(forceCircSend)
		 {
	    	DrumEntry de=evo.ps.getDrumElement(evo.drumId);
	    	double val=de.getCircumference();
	    	sgh.sendInfo(Gravd_Commands.CMD_DRUMCMD," MODE=set-drum-attr ID="+evo.drumId+" ATTR=35 VALUE="+val);
		 }
		 doExit();
	 }
	 else
	 {
		 new Alarmbox(evo,this,"Not possible to quit while in 'Edit' mode !",Alarmbox.ALARM);  
	 }
  }
  public void      doExit() 
  {
     // System.exit ends the whole JVM right after the frame is released.
     dispose();
     System.exit(0);
  } 
  public void      doBox(String text) 
  {
   // The box shows the given text and a second line asking for OK.
   String txt []=new String[2];
     txt[0]=text;
     txt[1]="Click on OK";
    new Alarmbox(evo,this,txt,Alarmbox.ALARM);
  }
  
	public static void main(String[] args) {
		DrumTool frame = null;
		try {
			// frame is still null here, so EnvironmentObject receives null as its frame.
			EnvironmentObject evo = new EnvironmentObject(frame);
			evo.init();
			
			
			frame = new DrumTool(evo);
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			System.out.println("Catched Exception in Main.");
			e.printStackTrace();
			System.out.println("Force System.exit() now !");
			// Before the frame exists, a temporary visible frame is created only to own the
			// message dialog, then released before exit.
			if(frame!=null)
			{
			JOptionPane.showMessageDialog(frame, "Catched Exception in Main.\n"+e.toString());
			frame.dispose();
			
			}
			else
			{
				JFrame f=new JFrame();
				f.setVisible(true);
				JOptionPane.showMessageDialog(f, "Catched Exception in Main.\n"+e.toString());
				f.dispose();
			}
			
			System.exit(0);
		}
	}

}
