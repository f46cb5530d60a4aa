/*
 * Small frame that shows the simulator's port and runs a GuiServer on a background thread. The
 * constructor reads the system paths and positions the window near a parent frame, or centres it
 * on screen when there is none. It then builds the one-label body and starts the thread; showing
 * the window is left to the caller. Closing the window asks for confirmation, then disposes the
 * frame when it has a parent or exits the JVM when it stands alone.
 */
package com.dorviza.dfs.grapholas.Net;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GravDSim extends JFrame
	implements ItemListener,FocusListener,ActionListener,Runnable
	{

	Window wi;
	int w = 200,h = 100;
	Color fg,bg,he;
	int x, y;
	int fontsize = 12;
	boolean child=true;
	String SystemPath=null,ClassPath,Home,User,Host;
	int xgap=5,min=2,ygap=5;
	String dummy="                 ";
	String text[];
	int left_Button,right_Button;

	int port=GuiServer.PORT;
    Thread simThread;
    JLabel la;

	JTextField tf;
     boolean State;

   public GravDSim() {
       this( null );
   }

	public GravDSim(Frame dw)
    {
		Point p=new Point(0,0);
		xgap=10;
		ygap=6;
		min=2;
		if( dw!=null) {
          try {
             p=dw.getLocationOnScreen();
          }
          catch( IllegalComponentStateException e )
          {
             // p stays at 0,0 in this case, so the window still ends up at 20,30 below.
             x=y=0;
          }
          x=p.x+20;
          y=p.y+30;
          child=true;
         }
		else
        {
          x=0; y=0;
          child=false;
        }
		GetSystemPath gsp = new GetSystemPath(null);
		// A true result is treated as the fatal case: the message is shown for five seconds before
		// quitting.
		if(gsp.getPathes())
		{
			System.out.println ("LogBook: Can not find the GrapholasTop level directory "+
			                    " in the CLASSPATH ! FATAL TRY AGAIN."); 	 
			try
              {
				Thread.sleep(5000);
			  }
  	          catch (InterruptedException e)
  	        {
            };
		
		    doQuit(); //quits program
		}
		SystemPath = gsp.getSystemPath();
		ClassPath = gsp.getClassPath();
	    Home = gsp.getHome();
	    User = gsp.getUser();
	    Host = gsp.getHost();
	    left_Button=gsp.getLeftButtonMask();
	    right_Button=gsp.getRightButtonMask();

		setFont(new Font("Helvetica",Font.PLAIN,fontsize));
        setTheText();

        super.setTitle(text[0]);
		bg=Color.lightGray;

		Panel pane = new Panel();
		pane.setBackground(bg);

		fg=Color.black;
		pane.setForeground(fg);
		pane.setLayout(new BorderLayout());

		pane.add("Center",getBody());

		addWindowListener(new MDListener());
		getContentPane().add(pane);

		pack();
		relocate();
		State=false;
        start();
    }

	 private JBorderPanel getBody()
    {
		JBorderPanel pb = new JBorderPanel();
		GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
		pb.setLayout(gridbag);
		c.fill=GridBagConstraints.BOTH;
	    c.weightx=1;
		c.weighty=1;
		c.gridwidth=1;
		c.gridheight=1;

		c.gridwidth=1;
        la = new JLabel("GravDSim installed on Port:"+port);
		pb.add(la);

		return(pb);
    }

	public void setEnable(boolean st)
	{
    }

	private void setValues(int index)
	{
    }

	/**
	 * Standalone windows are centred. Child windows keep their offset but are pulled back so the
	 * right and bottom edges stay on screen; for example, x 1700 with width 300 on a 1920-pixel
	 * screen becomes 1620.
	 */
	private void relocate( )
	{
		pack();
		w=getSize().width;
		h=getSize().height;

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
  	    int maxXScreen = d.width;
	    int maxYScreen = d.height;

		if(!child) {
		  x=(maxXScreen-w)/2;
		  y=(maxYScreen-h)/2;
		}
		else
		{
		  if((x+w)>maxXScreen)x=maxXScreen-w;
		  if((y+h)>maxYScreen)y=maxYScreen-h;
		}
		super.setLocation(x,y);
    }

	public void itemStateChanged(ItemEvent e)
	{
     }

	 public void actionPerformed(ActionEvent e)
	 {
   	 }

	 public void focusGained(FocusEvent e)
	 {
     }

	public void focusLost(FocusEvent e)
	{
     }


	 class MDListener extends WindowAdapter 
	 {
  	   public void windowClosing(WindowEvent ev)
	   {
	      AWTEvent event=ev;
	      if (event.getID()==WindowEvent.WINDOW_CLOSING)
  		       doQuitWithInquire();
	   }
	}

	private void checkInput(JTextField tfi)
		throws NumberFormatException
	{
    }

	private void doQuitWithInquire()
	{
        String txt[] = new String[2];
		txt[0]=text[2];
        Alarmbox al=new Alarmbox(null,this,txt,Alarmbox.CONFIRMATION);
        // Quits only when the confirmation box reports OK.
        if( !al.OK )return;
		doQuit();
    }

	private void doQuit()
	{
		if( child ) super.dispose();
		else
         System.exit(0);
  	}

    public static void main(String[] args)
	{
	   GravDSim lb= new GravDSim();
	   // The constructor has already packed the frame and started the server thread; this call
	   // makes the window visible.
	   lb.pack();
	   lb.setVisible( true );
  	}

	/**
	 * If the thread was already started, Thread.start throws. The handler then drops the
	 * reference, creates a fresh thread and retries, so each call after the first runs a new
	 * thread.
	 */
	public void start()
	{
		if( simThread == null )
		{
			simThread = new Thread(this, "Simulator");
		}
		try
		{
			simThread.start();
		}
		catch( IllegalThreadStateException e)
		{
			System.out.println(": simThread Exception "+e);
			stop();
		    if( simThread == null ){
			  simThread = new Thread(this, "Simulator");
		    }
		    start();
		}
	}

	/**
	 * Only clears the reference. run sees the change the next time its loop condition is tested,
	 * which happens after the current GuiServer constructor ends.
	 */
	public void stop()
	{
		if( simThread != null )
		{
		    simThread=null;
			System.out.println("simThread():this.stop() killed simThread="+simThread);
		}
	}

	public void run()
	{
		Thread thisThread = Thread.currentThread();
		// The GuiServer constructor keeps accepting connections and leaves only by an exception,
		// so each loop pass is one server lifetime. An IOException is printed and a new server is
		// created on the same port.
		while (simThread == thisThread)
		{
			try
			{
   		        new GuiServer(port);
			}
	        catch (IOException e)
			{
			  e.printStackTrace();
		    }
		}
	}

	public void setTheText() { 
		// Only entries 0 to 2 are set; entry 0 is the frame title and entry 2 is the quit
		// question.
		text = new String[30];
		text[0]="Gravurd Simulator V0.0";
		text[1]="Grapholas Alarmbox";
		text[2]="Do you really want to quit"; 
	}
}
