/*
 * Progress bar panel that shows a percentage and an estimated finish time, drawn on an inner
 * canvas. startBar resets the bar, derives a per-tick step and starts a background thread that
 * adds that step every timeconstant seconds until 100 % or a stop. Callers may also push real
 * progress through updateBar. The thread and the callers share percent, old and finishTime and
 * change them inside synchronized blocks. An indeterminate mode replaces the fill with a block
 * that a Timer-driven repaint moves back and forth.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/* Progress bar showing the percentage done and the estimated finish time. */

public class ProcessBar extends JBorderPanel implements Runnable
{
    int		    w,h;
    double          scale=1.0;
    Date            finishTime=null;
    Calendar        rightNow;
    GLF             glf;
    /**
     * Total estimated seconds, used for the finish time.
     */
    int             gesamtZeit=0;
    int             fonth;
    boolean         enabled;
    boolean         indeterminate;
    SimpleDateFormat datef;

    /**
     * old is the percent at the last thread-driven repaint; repaints wait for a gain of at least
     * one point.
     */
    double      percent=0.0, old=0.0;
    int         timeconstant=0;
    /**
     * Percent added per tick, also the smallest gain that updateBar accepts.
     */
    double      diff;
    private volatile Thread barThread = null;
    int         clockComp;
    boolean     requestToStop;
    Dimension   preferredSize;
    barCanvas   ca;
    String      text;
    String      sPerc = "";
    int         base;
    /**
     * Minimum pixel width reserved for the percent text.
     */
    int         rsv = 40;
    FontMetrics fm;
    int         fontheight;
    int         stringwidth;
    ProgressWindow parent;
    public Timer timer;

    int indetSize = 50;
    /**
     * Pixels moved per repaint; its sign gives the direction and flips at either end.
     */
    int indetStep=10;
    int indetPos=0;
    String indetString;

    public ProcessBar(int h1, GLF glf, ProgressWindow parent) { this(h1, null, glf, parent); }

    public ProcessBar(int h1, Font f, GLF glf, ProgressWindow parent)
    {
    		requestToStop=false;
			this.parent=parent;
            clockComp = h1;
            this.glf=glf;
            datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

            setBackground(this.glf.bg);
            setForeground(this.glf.fg);

        	finishTime = new Date(new java.util.Date().getTime());
            text="End: "+datef.format(finishTime)+"          ";
			ca=new barCanvas();

            getGraphics();
            // Measured with the default toolkit so a preferred size exists before the canvas is
            // shown.
            fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            fontheight = fm.getHeight();
            stringwidth= fm.stringWidth(text);

            ca.setPrefSize(new Dimension(stringwidth+rsv+20,fontheight * 3));

            add(ca);
			resetBar();
    }
    public Dimension getMinimumSize()
    {
        Dimension d=ca.getMinimumSize();
		return new Dimension(d.width+20, d.height+40);
    }
    public Dimension getPreferredSize()
    {
		return getMinimumSize();
    }
	public void setIndeterminate(boolean b, String itext)
	{
		indeterminate=b;
		indetString=itext;
		if(b==true)
		{
			timer = new Timer();
			indetPos=0;
			// Repaints start after 10 ms and repeat every 100 ms, each moving the block by
			// indetStep.
			timer.schedule(new Refresh(), 10, 100);
		}
		else
		{
			// A new Timer is made each time indeterminate mode is switched on, so cancel stops
			// only the latest one.
			if(timer != null)
				timer.cancel();
		}
	}
  	class Refresh extends TimerTask 
  	{
    	public void run()
    	{
    	    ca.repaint();
    	}
  	}
    class Update implements Runnable
    {
        public void run()
        {
            System.out.println("Update!");
            Graphics g = ca.getGraphics();
            ca.paintAll(g);
            g = parent.getGraphics();
            parent.paintComponents(g);
        }
    }
    public double getPercentDone() { return percent; }
	public void setFinishTime()
	{
		long millis = new Date().getTime() + gesamtZeit*1000;
		finishTime = new Date(millis);
		setValues();
	}

	public synchronized void updateBar(double neu)
	{
    	// Gains below diff, and any decrease, are ignored; e.g. diff 5, percent 40, neu 43 changes
    	// nothing.
    	if((neu-percent) < diff) return;

		percent = neu;
		if(percent >= 100.0) 
		{ 
			percent = 100.0;
			old = 98.0;
			setValues();
			stop();
		}

        // Finish is now plus clockComp hours plus the remaining share; e.g. 600 s total at 25 %
        // leaves 450 s.
        long millis = new Date().getTime() + clockComp*60*60*1000; // clock correction
    	int passed = (int)((percent/100.0)*gesamtZeit);
		int restseconds = gesamtZeit - passed;

 		if(restseconds <= 0) restseconds = 0;
		millis += restseconds*1000;
		finishTime = new Date(millis);
		old = percent;

		setValues();
	}

    public void resetBar()   // stop and setup to zero
    {
		old=0.0;
    	percent=0.0;
		finishTime = null;
		setValues();
		requestToStop = true;

		stop();
    }      
	public void startBar(int totaltime, int diffinseconds)
	{
		// totaltime/diffinseconds is integer division, so 600 s in 10 s ticks gives 60 ticks and
		// diff of about 1.67 %.
		if(totaltime <= 0) totaltime = 2;
		resetBar();
		int tmp = (int)(0.5 + totaltime/diffinseconds);
		if(tmp <= 0) tmp = 2;
		diff = 100.0/tmp;
		timeconstant = diffinseconds;
		gesamtZeit = totaltime;
 
		setValues();

		start();
	}
    public void setEnable(boolean en)
    {
        enabled = en;
        setEnableState(en);
        setValues();
    }
    public void setValues()
    {
        // Without a finish time the previous text stays on screen.
        if(finishTime != null)
        {
            text="End: "+datef.format(finishTime) + "          ";
        	sPerc = (int)percent+" %";
        }
        ca.repaint();
    }
    class barCanvas extends Canvas
    {
		Dimension preferredSize = new Dimension(200,80);
    	public barCanvas() {}
    	/**
    	 * Paints at once instead of queueing a repaint, and does nothing while the canvas has no
    	 * graphics.
    	 */
    	public void mach() 
    	{ 
    	    Graphics g = this.getGraphics();
			if(g!= null) update(g); 
    	}
    	public void paint(Graphics g)
        {
    	    update(g);
    	}
    	public void setPrefSize(Dimension d)
    	{
    	    preferredSize=d;
    	}
    	public Dimension getMinimumSize()
    	{
			return preferredSize;
    	}
    	public Dimension getPreferredSize()
    	{
			return getMinimumSize();
    	}
    	public void update(Graphics g)
    	{
			String usedtext;
			usedtext = text;
			if(indeterminate == true) usedtext = indetString;

			// Fonts are measured lazily on the first paint, then the window is repacked to the new
			// size.
			if(fm == null)
    		{
    	     	fm = g.getFontMetrics(getFont());
     	    	fontheight = fm.getHeight();
     	    	stringwidth= fm.stringWidth(usedtext);
     	    	setPrefSize(new Dimension(stringwidth+rsv+20,fontheight * 3));
        		super.validate();
        		parent.pack();
    	    }
    	    int rs = fm.stringWidth(sPerc);
    	     
			if(rs < rsv) rs = rsv;
			int sWidth = stringwidth+rs;
			// The size is recomputed on every paint so the bar widens with the percent text; e.g.
			// a font height of 15 gives height 45 and a bar 20 high.
			preferredSize.height = fontheight * 3;
			preferredSize.width  = sWidth + 20;
             
    	     int balkenheight = (preferredSize.height/2)-2;
    	     int balkenwidth  = sWidth;

    	     int xoff = (preferredSize.width  - balkenwidth)/2;
    	     int yoff = (preferredSize.height/2)-3;

    	     g.setColor(glf.bg);
    	     g.fillRect(0, 0, preferredSize.width, preferredSize.height);
    	     g.setColor(glf.fg);
			if(indeterminate == false) g.drawString(usedtext+sPerc, xoff,yoff);
			else
             	g.drawString(usedtext, xoff, yoff);

    	     yoff = preferredSize.height/2;

    	     g.drawRect(xoff, yoff,balkenwidth, balkenheight);
         
    	     g.setColor(glf.measurecol);
			if(indeterminate == true)
			{
				// bounce a block back and forth inside the bar
				g.fillRect(xoff+1+indetPos, yoff+1, indetSize, balkenheight-1);
				indetPos+=indetStep;

				if(indetPos > balkenwidth-indetSize)
				{
					indetPos=balkenwidth-indetSize;
					indetStep*=-1;
				}
				else if(indetPos < 0) 
				{
					indetPos=0;
					indetStep*=-1;
				}
			}
			else
			{		
    	     	if(percent > 0.0)
        	 		g.fillRect(xoff+1, yoff+1, (int)(((balkenwidth-2)*percent)/100.0), balkenheight-1);
			}
    	}
	}
    public void start() 
    {
    	if (barThread == null)
        	barThread = new Thread(this, " ProcessBar");

		requestToStop = false;
		updateBar(percent);
   		barThread.start();
    }
 
    /**
     * Nulling barThread fails the loop test in run after its current sleep.
     */
    public void stop() { barThread = null; }   // this ends the Run !!
    
    public void run()
    {
        Thread thisThread = Thread.currentThread();
        while((barThread == thisThread) & (percent < 100.0))
        {
            // Each tick lasts timeconstant seconds.
            try { Thread.sleep(1000*timeconstant); } catch(InterruptedException ie) { /* do nothing */}
            synchronized(this)
            {
            percent += diff;
			if((percent >= 100.0) || (requestToStop == true))		
			{ 
				percent = 100.0;
				old = 98.0;
				setValues();
				setEnable(true);

				stop();
			}
            else if((percent - old) >= 1.0) 
			{
				setValues();
				old = percent;
			}
            }
        }
    }
}
