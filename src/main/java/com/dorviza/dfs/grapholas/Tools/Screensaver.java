/*
 * Shows a full-screen, always-on-top frame holding a ProgressPanel, through which a MotorDialog
 * reports job progress, completion or error. The frame also installs its own system event queue so
 * that every key release in the application goes first to the dialog's processKey. Mouse clicks
 * and the window close box hand control back to the dialog or shut the frame.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.HawkUV.SimpleScreenManager;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Screensaver design for the big screen form; 
 *
 */

public class Screensaver extends JFrame {


	/**
	 * Read only in the constructor, so changing it affects only frames built afterwards; false
	 * gives an undecorated frame with no window-closing handler.
	 */
	public static boolean isDecorated = true;
	private static final long serialVersionUID = 1L;
	private ProgressPanel p;
	SimpleScreenManager screen;
	public MyGlobalKeys mgk;
	MotorDialog md;
	Point old = null;
	Timer timer;
	
	DisplayMode displayMode ;

	public Screensaver(String Jobname,int runtime, boolean useCircleDesign,MotorDialog md) {
		this.md = md; 
		p = new ProgressPanel(Jobname,runtime, useCircleDesign);
		this.add(p);
		// Each firing moves keyboard focus back to the progress panel.
		timer= new Timer(500,	new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					p.requestFocus();
				}
		});
		Dimension myDisplay=Toolkit.getDefaultToolkit().getScreenSize();

		if (!isDecorated){
			this.setUndecorated(true);
		}  else {
			// Routes the title-bar close box through close(), so the closing is logged and the
			// frame disposed.
			addWindowListener(new WindowAdapter() {
		        public void windowClosing(WindowEvent ev) {
		            if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
		            	close();
		            }
		        }
		    });
		    
		}
		this.setAlwaysOnTop(true);
		this.setSize(myDisplay.width,myDisplay.height);
		this.setLocation(0,0);

	    mgk = new MyGlobalKeys();
		// Pushing the queue makes all later AWT events in the application pass through
		// MyGlobalKeys.dispatchEvent, not only events for this frame.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);
		
		addMouseMotionListener(new MouseAdapter() {
		      @Override
		      public void mouseMoved(MouseEvent ev) {
		        Point p = ev.getPoint();
		        if (old == null)
		          old = new Point(p.x, p.y);
		        else
		            old = new Point(p.x, p.y);
		      }
		    });
		 addMouseListener(new MouseAdapter() {
			 
		     @Override
		      public void mousePressed(MouseEvent ev) {
			   // A mouse press on the frame asks the dialog to hide the screensaver.
			   md.setSaverInvisible();
		      }
		    });
		
	}
	
	/**
	 * Hides the frame before disposing it, logging each step through the dialog's log.
	 */
	public void close (){
		md.log.writeLog("Screensaver.close()");
		Shide();
		md.log.writeLog("Screensaver.close() Shide done()");
		this.dispose();
	}
	
	public void Shide(){
		System.out.println("Saver.SHide())");
		setVisible(false);
	}
	
	public void Sshow(){

		try {
			System.out.println("Saver.Sshow())");
			setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns false and prints the stack trace if switching to full screen throws.
	 */
	private boolean setFullScreen () {
		boolean ok = true;
		
		try {
			screen.setFullScreen (displayMode, this);
			
			
		} catch (Exception ex) {
			ok=false;
			ex.printStackTrace();
		}
		return ok;
	}
	
	public void set(int Percentage) {
		p.Set(Percentage);
	}
	
	public void ChangeLayout (){
		p.ChangeLayout();
	}
	
	public void done(){
		p.done();
	}
	
	public void error(){
		p.error();
	}

	class MyGlobalKeys extends EventQueue{
		
		public boolean ctrl;
		public boolean shift;
		public boolean alt;
		
		/**
		 * Every key event updates the modifier flags, but only KEY_RELEASED events are offered to
		 * the dialog. When processKey returns true, the event is not dispatched further.
		 * Exceptions from normal dispatch are printed rather than propagated.
		 */
		protected void dispatchEvent(AWTEvent event) {
			boolean consumed = false;
			if (event instanceof KeyEvent) {
				KeyEvent ev = (KeyEvent) event;
				ctrl = ev.isControlDown();
				shift = ev.isShiftDown();
				alt = ev.isAltDown();
				
				if (event.paramString().startsWith("KEY_PRESSED")){
				} else {
				if (event.paramString().startsWith("KEY_RELEASED")){
					KeyEvent ke = (KeyEvent) event;
					consumed= md.processKey(ke,false);
				}}
			}
			try {
				if (!consumed) super.dispatchEvent(event);	
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
		
		
	}
	
	
}
