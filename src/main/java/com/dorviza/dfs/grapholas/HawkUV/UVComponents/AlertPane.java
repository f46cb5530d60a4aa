/*
 * Shows an AlertPanel in an undecorated window over the owner frame and turns button presses into
 * StateChangeEvents. The constructor registers itself as a listener on each button model. A press
 * sets the OK flag only for the first button, then notifies every registered StateChangeListener
 * with who in misc and the button index in misc2. With no external listener, the window registers
 * itself and hides when the event arrives; when a listener is passed in, closing the window is
 * left to that listener.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DI;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JWindow;

public class AlertPane extends JWindow implements StateChangeListener,ValueChangeListener{

	AlertPanel ap;
	private int selBtn,who;
	/**
	 * Listeners that fireStateChanged notifies, in registration order, each with its own new
	 * event.
	 */
	protected Vector enableListenerArray = new Vector();
	private static final long serialVersionUID = 9867877321L;

	public AlertPane(JFrame e,HawkLandF lf,String title, String[] button, String[] text,int who,StateChangeListener l,boolean debug){
		this(e,lf,title,button,text,null,null,null,who,l,debug);
	}

	public AlertPane(JFrame e,HawkLandF lf,String title, String[] button, String[] text,ImageIcon image,Box2DI box,String disp,int who,StateChangeListener l,boolean debug){
		super(e);
		this.who=who;
		setBackground(new Color(0,0,0,0));
		ap = new AlertPanel(lf,title,button,text,image,box,disp,who,debug);
		if(l!=null){
			addStateListener(l);
		}else{
			addStateListener(this);
		}
		for(int n=0;n<ap.bt.length;n++){
			ap.bt[n].addChangeListener(this);
		}
		// Fallback origin used when getLocationOnScreen throws, for example when the owner frame
		// is not showing. When the owner's location is read, debug adds an offset of 8,30.
		Point loc = new Point(500,100);
		try{
			Point p = e.getLocationOnScreen();
			loc.x=p.x;
			loc.y=p.y;
			if(debug){
				loc.x+=8;loc.y+=30;
			}
		}catch(Exception ex){}
		setLocation(loc.x,loc.y);
		getContentPane().add(ap);
		pack();
		setVisible(true);
	}

	public boolean getOk(){
		return ap.OK;
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
		selBtn=ap.getSelBtn();
		setVisible(false);
	}

	public void addStateListener(StateChangeListener l){
		enableListenerArray.addElement(l);
	}

	public void fireStateChanged(int bt,int who){
		for(int i=0;i<enableListenerArray.size();i++){
			StateChangeListener l =  (StateChangeListener)enableListenerArray.elementAt(i);
			StateChangeEvent ev = new StateChangeEvent(this);
			ev.misc=who;ev.misc2=bt;
			l.stateChanged(ev);
		}
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		for(int n=0;n<ap.bt.length;n++){
			if(e.getSource()==ap.bt[n]){
				// Only index 0 counts as OK; with buttons {Yes, No}, pressing No gives OK false
				// and misc2 1.
				selBtn=n;ap.OK=n==0;
				fireStateChanged(selBtn,who);
				LogBase.staticLog(LogBase.LogLevel.INFO,"Button "+ n + " pressed",this.getClass());
			}
		}
	}

	/**
	 * Just to test
	 */
	public static void main(String [] args){
		// Test harness that shows one alert with an image and a relief button. Because the frame
		// is never shown, the window lands at the 500,100 fallback, and pressing the button exits.
		JFrame j = new JFrame();
		String[] tT = new String[1];
		tT[0]="This XPS does not have a serial number. Do you want to enter it now?";
		String text[]={"OK"};
		HawkUv_LF lf = new HawkUv_LF("mm",1,"Helvetica");
		lf.setDimForUipane();
		String disp="1.7mm";
		Box2DI box = new Box2DI(495,267,100,40);
		new AlertPane(j,lf,"test window 0",text,tT,lf.xpsRelief,box,disp,0,new StateChangeListener() {

			public void stateChanged(StateChangeEvent e) {
				System.out.println("Test Exit! btn="+e.misc2);
				System.exit(1);
			}
		},true);


	}

}
