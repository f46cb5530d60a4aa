package com.dorviza.dfs.grapholas.Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Calls al once, trigger ticks of speed ms after start(). The Swing timer halts on its first tick
 * while stopped and runs again on start(). speed 100 with trigger 30 fires about 3 s after start.
 */
public class MyTimer implements ActionListener
{
	Timer				timer;
	int 				speed 		= 100;
	long 				counter 	= 0;	
	int 				trigger;
	ActionListener 		al;
	boolean				stop		= true;
	
	public MyTimer(int delay,int speed,int trigger,ActionListener al)
	{
		this.al					= al;
		this.trigger			= trigger;
		this.speed 				= speed;
		timer					= new Timer(speed,this);
		timer.setInitialDelay(delay);
		stop					= true;
		timer.start();
	}
	
	public void reset()
	{
		counter = 0;
	}

	public void start()
	{
		counter = 0;
		stop 	= false;
		if(!timer.isRunning()) timer.start();
	}
	
	public void stop()
	{
		stop = true;
	}

	
	public void actionPerformed(ActionEvent e)
	{
		if(stop)
		{
			timer.stop();
			return;
		}
		
		counter++;
		if(counter >= trigger)
		{
			// One-shot; start() must be called again for another event.
			stop = true;
			al.actionPerformed(new ActionEvent(this, 1, "MyTimer fired Event"));
		}
	}

	
}
