/*
 * Paints a circular progress indicator into a Graphics it is given, and asks a
 * ProgressUpdateInterface to repaint instead of repainting itself. A daemon Timer calls
 * doAnimation every 50 ms. In indeterminate mode this only turns a translucent sweep arc. In
 * determinate mode, once about a second has passed, it also lowers remainingTime by one, then
 * recomputes the percentage and arc angle and pushes the remaining time as hh:mm:ss text to the
 * interface. startProgress switches to determinate mode, and setToDone forces a full circle.
 * remainingTime is changed under synchronized(this) because the timer thread writes it as well.
 */
package com.dorviza.dfs.grapholas.Motor.Components;

import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

public class HawkProgressArea {

	public HawkLandF lf;

	public DBox cellBounds;
	public IBox bounds;
	public IBox circle;
	public BufferedImage off_Image;
	static final BasicStroke stroke = new BasicStroke(2.0f);
	static final boolean RADAR_AS_INDETERMINATE = true;
	/**
	 * true while the progress is indeterminate.
	 * false if we know the max and can set the progress.
	 */
	private boolean indeter = false;
	/**
	 * angle of the arc that shows how much we have progressed. In degrees.
	 * size of the arc that represents progress.
	 */
	private int angle= 120;

	/**
	 * march angle in degrees.
	 */
	public int aStep= 10;

	/**
	 * These hold the angle and direction of the older indeterminate marker, which moveIndeter
	 * moves by aStep degrees and reverses at 0 and 360.
	 */
	public int actualA=0;
	public int isize=20;
	public boolean iDir=true;
	DBox kreis;
	Color bg;
	Color cbg;

	Graphics graphics;
	int intervall = 50;
	/**
	 * With a 50 ms interval this is 20 ticks, so tCount reaching 20 marks one elapsed second.
	 */
	final int secCount = 1000/intervall;
	Timer heartbeat;
	int tCount;

	private volatile int remainingTime;
	private int TotalTime;

	/**
	 * start is the offset in degrees of the translucent sweep arc from the top, and diff is its
	 * width.
	 */
	public int start = 0;
	public int diff  = 5;
	public boolean enabled = true;
    public boolean done=false;

	ProgressUpdateInterface pui;

	public HawkProgressArea(ProgressUpdateInterface pui,HawkLandF lf, DBox cellBounds) {
		// The default circle box is given in look-and-feel units and is converted to pixels in
		// init.
		this(pui,lf, cellBounds, new DBox(6.5, 0.0, 10.0, 10.0), lf.exposePanelBGColor,lf.displayBg);
	}

	public HawkProgressArea(ProgressUpdateInterface pui, HawkLandF lf, DBox cellBounds,DBox circ,Color bg,Color cbg) {
		this.bg=bg;
		this.cbg=cbg;
		this.kreis=circ;
		this.cellBounds = cellBounds;
		this.lf = lf;
		this.pui=pui;
		// The timer is a daemon, so it does not keep the JVM alive; from here on, doAnimation runs
		// on the timer thread.
		heartbeat  = new Timer(true);
		heartbeat.schedule(new HTimer(), intervall, intervall);
		init();

	}

	public void setActive() {
		done = false;
		enabled = true;
		reset();
	}

	public void setToDone() {

		enabled = false;
		// setValue(100) stores 360 degrees, and done then makes getAngle return 360 whatever angle
		// holds.
		setValue(100);
		done = true;
	}

	public void setEnabled(boolean b){
		enabled=b;
	}

	public boolean isEnabled(){
		return enabled;
	}


	/**
	 * Whether the progress bar is in indeterminate mode rather than being
	 * driven by remaining time
	 */
	public void setIndeterminate(boolean b)	{
		indeter = b;

	}
	/**
	 * Whether the progress bar is in indeterminate mode rather than being driven by remaining time
	 */

	public boolean getIndeterminate() {
		return indeter;
	}

	/** 
	 * Set remaining time
	 */
	public void setRemainingTime(int remainingTimeInSeconds)
	{
		synchronized (this) {
			remainingTime = remainingTimeInSeconds;
		}
		// The time text and the percentage are recomputed immediately instead of waiting for the
		// next one-second tick.
		setActualProgress(remainingTimeInSeconds);
		System.out.println("HawkProgressArea.remainingTimeInSeconds="+remainingTimeInSeconds);;
	}


	public int getRemainingTime()
	{
		return remainingTime;
	}

	public int getTimePassed()
	{
		return TotalTime - remainingTime;
	}
 
	/**
	 * The arc angle is not recomputed here; it changes on the first one-second decrement. The text
	 * shows the full time, so t=90 gives "00:01:30".
	 */
	public void startProgress(int t)
	{
		synchronized (this) {
			TotalTime      = t;
			remainingTime = t;
		}
		String s = getFinishTime(remainingTime);
		setIndeterminate(false);
		pui.updateUITimeDisplay(s);
	}

	private int getAngle() {
		if (done) {
			return 360;
		}
		else return angle;
	}

	public void setProgressValue()
	{
		// Raising the total keeps the percentage from going negative. With total 100 and 25
		// remaining, t is 75, which gives 270 degrees. When both are 0, the NaN result casts to 0
		// and is raised to 1.
		if ( remainingTime > TotalTime ) TotalTime = remainingTime;
		
		int t = (int)(100.0*(TotalTime - remainingTime)/TotalTime );
		if ( t < 1 )  t = 1;
		setValue(t);
	}


	public void reset() {
		setValue(0);
		done = false;
        resetRadar();
	}

	public void setValue(int percent) {
		// The percentage is converted to degrees and rounded: 50 gives 180, and 33 gives 118.8 +
		// 0.5, which truncates to 119.
		double v = percent*3.6;
		setAngle( (int) (v + 0.5) );
	}

	/**
	 * Method set the angle for rendering
	 * @param a angle in degrees
	 */
	private void setAngle(int a) {
		angle = a;
	}

	private void init() {
		DBox c = cellBounds;
		// Both boxes are converted to integer pixels. The circle is then shifted by the cell
		// origin and raised by 2 pixels.
		bounds = lf.getBounds(c.getX(),c.getY(),c.getWidth(),c.getHeight());
		circle=lf.getBounds(kreis.getX(),kreis.getY(),kreis.getWidth(),kreis.getHeight());

		circle.setX(circle.getX()+bounds.getX());
		circle.setY(circle.getY()+bounds.getY()-2);
		off_Image = new BufferedImage(bounds.getWidth(),
				bounds.getHeight(),  BufferedImage.TYPE_INT_ARGB);

		// The indicator starts indeterminate until startProgress supplies a total.
		setIndeterminate(true);

	}




	public void paintComponent(Graphics g) {

		g.setColor(bg);

		graphics = g;
		try {
			// Any exception thrown while painting is swallowed, so a failed paint leaves only what
			// was already drawn.
			g.fillRect(bounds.getX()+1, bounds.getY()+1, bounds.getWidth()-2, bounds.getHeight());

			g.setColor(lf.exposePanelFGColor);
			paintBar(g);
		} catch (Exception e){


		}
	}

	private void paintBar(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Java2D arc angles run counterclockwise from 3 o'clock, so a start of 90 with a negative
		// extent fills clockwise from 12 o'clock.
		int angle = -getAngle();
		g2.setStroke(stroke);
		g2.setColor(cbg);
		IBox t=circle;
		g2.fillArc(t.getX(), t.getY(), t.getWidth(), t.getHeight(),0,360);
		g2.setColor(lf.buttonEnaBGcolor);
		int dist=60;
		boolean drawOldIndeter=false;
		if (!drawOldIndeter){
			g2.fillArc(t.getX(), t.getY(), t.getWidth(), t.getHeight(), 90, angle);
			float alpha=0.7f;

			AlphaComposite alcom=AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha);
			if (enabled){
				g2.setComposite(alcom);

				g2.setColor(HawkLandF.limeGreen2);
				int s=90-start;
				int e=-diff;
				// The sweep is drawn at 70% opacity from 90-start with extent -diff; for example,
				// start 30 and diff 5 cover 60 down to 55 degrees. The composite is then reset to
				// opaque so later drawing is not translucent.
				g2.fillArc(t.getX(), t.getY(), t.getWidth(), t.getHeight(),s,e);
				alpha=1.0f;
				alcom=AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha);			
				g2.setComposite(alcom);

			}
		}else {
			//the old indeterminate animation
			if (enabled){
				angle=actualA;
				// The outer radius is half the circle width minus 1, and the inner radius is 30
				// pixels less than half the width.
				drawI(g2, t.getWidth()/2-1, (t.getWidth()-dist)/2 , new Point(t.getX()+t.getWidth()/2,t.getY()+t.getHeight()/2),angle);
			}
		}
			
	}

	/**
	   * Method to mark the extend of the arc
	   * @param s start angle of the sweep arc in degrees
	   * @param e extent of the sweep arc in degrees
	   */
	public void setAnimation(int s,int e) {
		start = s;
		diff = e;
	}

	/**
	 * The angle is converted from clockwise-from-top to counterclockwise-from-right. Five points
	 * are placed on the outer radius from angle-isize to angle+isize, and five are placed back
	 * along the inner radius. This gives a curved band 2*isize degrees wide.
	 */
	private void drawI(Graphics2D g,int r,int r2,Point c, int angle) {
		angle=angle*-1;
		angle=angle+90;

		Point pc=getCPoint(angle, r, c);//mitte
		Point pc2=getCPoint(angle, r2, c);//mitte

		Point pcla=getCPoint(angle-isize/2, r, c);//l
		Point pc2la=getCPoint(angle-isize/2, r2, c);//l
		Point pcl=getCPoint(angle-isize, r, c);//l
		Point pc2l=getCPoint(angle-isize, r2, c);//l
		Point pcra=getCPoint(angle+isize/2, r, c);//r
		Point pc2ra=getCPoint(angle+isize/2, r2, c);//r
		Point pcr=getCPoint(angle+isize, r, c);//r
		Point pc2r=getCPoint(angle+isize, r2, c);//r
		int x[]=new int[10];
		int y[]=new int[10];

		x[0]=pcl.x;
		y[0]=pcl.y;
		x[1]=pcla.x;
		y[1]=pcla.y;
		x[2]=pc.x;
		y[2]=pc.y;
		x[3]=pcra.x;
		y[3]=pcra.y;
		x[4]=pcr.x;
		y[4]=pcr.y;
		x[5]=pc2r.x;
		y[5]=pc2r.y;
		x[6]=pc2ra.x;
		y[6]=pc2ra.y;
		x[7]=pc2.x;
		y[7]=pc2.y;
		x[8]=pc2la.x;
		y[8]=pc2la.y;
		x[9]=pc2l.x;
		y[9]=pc2l.y;
		Polygon poly=new Polygon(x,y,x.length);
		g.fillPolygon(poly);

	}


	/**
	 * Polar coordinates are converted to screen coordinates. y is subtracted because screen y
	 * grows downward, so a=90 and r=10 give (center.x, center.y-10).
	 */
	private Point getCPoint(int a, int r, Point center){
		double ang=a*Math.PI/180;
		int x=(int)(r*Math.cos(ang)+0.5);
		int y=(int)(r*Math.sin(ang)+0.5);
		return new Point(center.x+x, center.y-y);
	}

	public void resetRadar() {
		start = 0;
		repaint();
	}

	private void moveIndeter() {
		// The direction flips at each bound and the angle is clamped to it, so the marker swings
		// back and forth between 0 and 360.
		int s=(iDir?-1:1);
		actualA=actualA+s*aStep;
		if (actualA>360){
			iDir=!iDir;
			actualA=360;
		}else if (actualA<0){
			iDir=!iDir;
			actualA=0;
		}

	}

	private void repaint() {
		pui.updatePUI();
	}

	private void setActualProgress(int remainingTimeInSeconds)
	{
		System.out.println(">>>>>>>>>>>>>>>>>> HawkProgressArea().setActualProgress remainingTimeInSeconds="+remainingTimeInSeconds);
		String s = getFinishTime(remainingTimeInSeconds);
		pui.updateUITimeDisplay(s);
		setProgressValue();
	}


	private String getFinishTime(int totalTimeInSeconds)
	{
		String text = "";

		long rt = totalTimeInSeconds;
		// For 3725 seconds, hh is 1, leaving 125; min is 2 and sec is 5, giving "01:02:05".
		int hh  = (int)rt/3600;
		rt      -= hh*3600;
		int min = (int)rt/60;
		int sec = (int)rt - min*60;

		text =formatTime(hh) + ":";
		text+=formatTime(min)+ ":";
		text+=formatTime(sec);

		return text;
	}

	private String formatTime(int t)
	{
		String text = "";

		// Values of 10 and above are printed unpadded, so 100 hours or more give three digits.
		if (t == 0) text = "00";
		else if (t < 10) text = "0"+t;
		else text += t;

		return text;
	}


	private int decreaseByOnePeriod()
	{
		int rt;
		synchronized (this) {
			remainingTime--;
			// The count never drops below 2, so while running the bar stays short of full; with a
			// total of 100 it stops at 98%.
			if ( remainingTime < 2 ) remainingTime = 2;
			rt = remainingTime;
		}
		setActualProgress(rt);
		return rt;
	}

	public   void doAnimation(){
		if (getIndeterminate()) {
			start++;
			start %= 360;
			setAnimation( start, diff );
			repaint();
		} else if (!getIndeterminate()) {
			tCount++;
			int angle = getAngle();
			// In determinate mode the sweep turns only while the progress angle is above 0.
			if (angle > 0.0) {
				start++;
				start %= 360;
				setAnimation( start, diff );
			}
			
			// The time is decremented only after secCount ticks, about once a second, and the tick
			// count then restarts.
			if ((remainingTime > 0) && (tCount >= secCount)) {
				decreaseByOnePeriod();
				tCount = 0;
			}
			repaint();
		}
	}

	/**
	 * Each timer tick runs one animation step on the timer thread.
	 */
	class HTimer extends TimerTask {

		public void run() {
			doAnimation();

		}

	}

}
