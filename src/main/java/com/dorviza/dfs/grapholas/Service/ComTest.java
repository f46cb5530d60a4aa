/*
 * Opens a test window that creates a Machine aimed at the local host on the default port,
 * initializes it with fixed test user and version values and connects. Each incoming machine event
 * is printed; connection events are passed on to ProcessConnectionEvent, while the other listed
 * types fall into an empty branch.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.MCL.ComEvent;
import com.dorviza.dfs.grapholas.MCL.Events;
import com.dorviza.dfs.grapholas.MCL.Machine;
import com.dorviza.dfs.grapholas.MCL.MachineEvent;
import com.dorviza.dfs.grapholas.MCL.MachineListener;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ComTest extends JFrame implements MachineListener{
	
	private static final long serialVersionUID=9866532L;
	
	/**
	 * Field initializers run before the constructor body, so this window is handed to Machine and
	 * ProcessConnectionEvent before it is fully built.
	 */
	Machine m=new Machine("127.0.0.1",Gravd_Commands.DEFPORT,null,null,this);
	
    ProcessConnectionEvent pce=new ProcessConnectionEvent(this);

    public ComTest(){
		JPanel pane=new JPanel();
	
		pane.setSize(300,500);
		setContentPane(pane);
		pane.setMinimumSize(new Dimension(300,400));
		pane.setSize(new Dimension(300,400));
		
		pack();
		
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width-getSize().width)/ 2,(screenSize.height-getSize().height) / 2);

		String user="testuser";
		int gVersion=10;
		double vers=10.1;
		boolean ignoreTest=false;
		m.init(user,gVersion,vers,ignoreTest,false);
		
		// Must follow init, which supplies the user and version values used for the session.
		m.connectHost();

	}

	
	@Override
	public void comArrived(MachineEvent e){
		ComEvent o=(ComEvent)e.getSource();
		System.out.println("-> "+o);
		
		if(o.eventType==Events.CONNECTION_EVENT){	
			pce.processEvent(o);
		}else if(o.eventType==Events.GRAVD_EVENT ||
				o.eventType==Events.MODUL_EVENT || 
				o.eventType==Events.STATE_EVENT ||
				o.eventType==Events.PARAMETER_EVENT || 
				o.eventType==Events.PROGRESS_EVENT || 
				o.eventType==Events.FILE_EVENT){	
		}
	}

	public void doQuit(){
		System.out.println("doQuit()!");
		dispose();
		// Only closes the window; unlike a call to System.exit, the process is left running.
		setVisible(false);
	}
	
	
	public static void main(String[] args) 	{
		ComTest ct = new ComTest();
		ct.setVisible(true);
		// Printed right after the window appears, since setVisible returns at once while the
		// window stays open.
		System.out.println("Exit done!");
	}
}
