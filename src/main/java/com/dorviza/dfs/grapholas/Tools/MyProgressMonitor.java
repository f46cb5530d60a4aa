/*
 * Drives a GProgressMonitor from a Swing timer. It either advances one or two counters at a fixed
 * rate or shows values pushed in through setValue. Each timer tick queues an Update on the event
 * thread, which checks for cancel, shows the counters and, while autoTimerOn, advances them. The
 * counters are held below 100, so the bar shows at most 99.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MyProgressMonitor implements ActionListener,Runnable
{
	GProgressMonitor 	pbar;
	AbortInterface 		ai;
	double				counter 				= 0;
	double				counter2 				= 0;
	Timer				timer;
	Thread				doWork					= null;
	JFrame				parent					= null;
	double				step;
	int					interval				= 200;
	boolean				autoTimerOn				= true;
	boolean				front					= false;
	String				messg;
	String				titel;
	String				abortMessage;
	GLF					glf;
	int					no;

	public MyProgressMonitor(JFrame parent,AbortInterface ai, GLF glf,int max,int interval, boolean mode, String titel, String messg,String abortMessage, int no)
	{
		counter			= 0;
		counter2		= 0;
		this.ai 		= ai;
		this.no			= no;
		this.glf 		= glf;
		this.interval 	= interval;
		this.messg 		= messg;
		this.titel 		= titel;
		this.abortMessage=abortMessage;
		this.parent 	= parent;
		init();
		// step is the percent added per tick so the bar fills over max ms: interval 200 and max
		// 10000 give 2.0 per tick, reaching the 99 cap after about 50 ticks, or 10 s. max 0 makes
		// step infinite, which the cap turns into 99 on the first tick.
		step			= 100.0 * interval/max;
		autoTimerOn  	= mode;
		timer			= new Timer(interval,this);
		SwingUtilities.invokeLater(new Update());
		
		
	}

	public void setIndeterminate(boolean b)
	{
		pbar.setIndeterminate(b);
	}

	public void changeTime(int t)
	{
		step = 100.0 * interval/t;
	}
	
	public void stopTimer()
	{
		timer.stop();
		autoTimerOn = false;
	}
	
	public void startTimer()
	{
		timer.start();
	}

	public void setValue(int v)
	{
		setValue(v,0);
	}

	public void setNote(String note)
	{
		if(pbar!=null) pbar.setNote(note);
	}
	
	public void toFront()
	{
		front = true;
		if(pbar!=null) pbar.toFront();
	}

	public void setValue(int v,int who)
	{
		// Pushing a value starts the timer but leaves autoTimerOn as it is, so automatic stepping
		// continues from v unless stopTimer was called.
		timer.start();
		if(who==0)
		{
			counter = v;
			if(counter >= 100) counter = 99;
		}
		else
		{
			counter2 = v;
			if(counter2 >= 100) counter2 = 99;
		}
	}
    			
	public void actionPerformed(ActionEvent e)
	{ 
		SwingUtilities.invokeLater(new Update()); 
	}

	public void close()
	{
		timer.stop();
		pbar.close();
		if(doWork!=null) 
		doWork.stop();
	}

	public void run()
	{
		init();
	}

	public void init()
	{
		String[] txt = new String[3];
		txt[0]		 = titel;
		txt[1]		 = messg;
		if(abortMessage != null) txt[2] = abortMessage;
		
		pbar = new GProgressMonitor(glf,parent,txt,0,100,no);
		pbar.setMillisToPopup(2);
	}
   
	class Update implements Runnable
	{
		public void run()
		{ 
			if(pbar == null) return;
			if (pbar.isCanceled())
			{
				pbar.close();
				ai.doAbort();
			}
			pbar.setProgress((int) counter);
			if(no > 1)
			pbar.setProgress((int) counter2,1);

	 		if(autoTimerOn)
			{
		 	counter += step;
		 	if (counter >= 100) 
		 	{
		 		counter = 99;
			}
		 	if (no>1)
			{
				counter2 += step/2.0;
		 		if (counter2 >= 100) 
			 	{
		 			counter2 = 99;
				}
			}
			}
		}
	}
}
