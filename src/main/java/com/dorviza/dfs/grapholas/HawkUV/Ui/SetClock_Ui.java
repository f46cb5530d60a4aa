/*
 * Shows a panel for reading and setting the system date and time, with spinners for year, month,
 * day, hour and minute, an AM/PM toggle and a set button. The constructor places every control at
 * fixed positions taken from the row and col grids, converted to pixels by lf.getBounds, and then
 * calls updateTime to load the current clock. Changes to month or year call doDayCorrection so the
 * day range always fits the month. setNewTime reads the spinners and hands them to
 * NativeOS.setSystemTime. The back and set buttons report through the StateModels passed in.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.Hour_Spinner;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.Touch_Spinner;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.NativeOS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SetClock_Ui extends JPanel implements ValueChangeListener{

	private static final long serialVersionUID = 97854554873444221L;
	HawkButton backBT,bSet; 
	HawkToggleButton ampm;
	public JLabel tabLa; 
	HawkUv_LF lf; 
	Touch_Spinner year,month,day,min;
	Hour_Spinner hours;
	StateModel am; 
	/**
	 * Vertical positions in layout units: row[0] holds the title and back button, row[1] the date
	 * spinners, row[2] hour and minute, row[3] the toggle and its label, row[4] the set button.
	 */
	double [] row={7.5,15,25,28,35.5}; 
	/**
	 * Horizontal positions: col[0] is the back button centre, col[1] to col[3] are the left edges
	 * of day or hours, month or minutes, and year, col[4] holds the toggle and set button, and
	 * col[5] the toggle label.
	 */
	double [] col={4.5,11,31,51,52,55}; 
	public SetClock_Ui(StateModel sm,StateModel sok,StateModel am,Language blang,HawkUv_LF lf) {
		this.lf=lf; 
		setLayout(null);
		
		this.am=am; 
		
		Font pagetitle=lf.manualTaskFontBold;  
		Dimension d=new Dimension (HawkLandF.dim.width,HawkLandF.dim.height); 
		setSize(d); 
		setMinimumSize(d);
		setPreferredSize(d);
		
		// The title runs from col[1] to 77, so it is 66 units wide, and it is centred on row[0]:
		// 7.5 - 1 = 6.5.
		double w=77-col[1];
		double h=2;	
		
		tabLa=new JLabel(blang.getText(1239));
		tabLa.setFont(pagetitle);
		setAndAdd(this, tabLa, col[1], row[0]-h/2, w, h) ;
		
		//BACKBUTTON 
		w=6;h=6; 
		// Centres a 6 by 6 button on (col[0], row[0]), giving a top-left corner of (1.5, 4.5).
		DBox btCell=new DBox(col[0]-w/2,row[0]-h/2,w,h); 
		backBT=new HawkButton(sm,lf); 
		backBT.enaBG=lf.displayBg; 
		setAndAdd(this, backBT, btCell);
		
		
		//YEAR
		DPoint hdim=new 	DPoint(14.,7.5); 
		year=new Touch_Spinner(lf,hdim,12,blang.getText(1240),lf.manualTaskFontBold,lf.manualTimerFont); 
		year.setMinMax(1970, 9999); 
		// Year changes matter for day limits, because 29 February exists only in leap years.
		year.addChangeListener(this); 
		btCell=new DBox(col[3],row[1],hdim.getX(),hdim.getY()); 
		setAndAdd(this, year, btCell); 
		
		
		//MONTH
		
		month=new Touch_Spinner(lf,hdim,12,blang.getText(1241),lf.manualTaskFontBold,lf.manualTimerFont); 
		month.setMinMax(1, 12); 
		month.addChangeListener(this); 
		btCell=new DBox(col[2],row[1],hdim.getX(),hdim.getY()); 
		setAndAdd(this, month, btCell); 
		
		
		//DAY 
		day=new Touch_Spinner(lf,hdim,12,blang.getText(1242),lf.manualTaskFontBold,lf.manualTimerFont); 
		// Starts at 1 to 31; doDayCorrection narrows this range to the current month.
		day.setMinMax(1, 31); 
		btCell=new DBox(col[1],row[1],hdim.getX(),hdim.getY()); 
		setAndAdd(this, day, btCell); 
		
		//hours 
		
		hours=new Hour_Spinner(lf,hdim,12,blang.getText(1243),lf.manualTaskFontBold,lf.manualTimerFont); 
		hours.setMinMax(0, 23); 
		btCell=new DBox(col[1],row[2],hdim.getX(),hdim.getY()); 
		setAndAdd(this, hours, btCell); 
		
		
		
		//Minutes 
		min=new Touch_Spinner(lf,hdim,12,blang.getText(1244),lf.manualTaskFontBold,lf.manualTimerFont); 
		min.setMinMax(0, 59); 
		btCell=new DBox(col[2],row[2],hdim.getX(),hdim.getY()); 
		setAndAdd(this, min, btCell); 
		
		//AMPM toggle 
		
		btCell=new DBox(col[4],row[3],2.5,2); 
		ampm=new HawkToggleButton(am,lf); 
		// The toggle starts from the same am flag that updateTime and valueChanged pass to
		// hours.set24HMode.
		ampm.setSelected(am.getModelValue()); 
		ampm.setFont(lf.manualTaskFont);
		ampm.addChangeListener(this); 
		setAndAdd(this, ampm, btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight()) ;
		
		String s=blang.getText(1246); 
		
		JLabel la2=new JLabel(s); 
		la2.setFont(lf.manualTaskFont);
		btCell=new DBox(col[5],row[3],8,2);
		setAndAdd(this, la2, btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight()) ;
		
		
		//Set button
		
		btCell=new DBox(col[4],row[4],10,4); 

		bSet=new HawkButton(sok,lf);
		bSet.setFont(lf.manualTaskFont);
		setAndAdd(this, bSet, btCell.getX(), btCell.getY(), btCell.getWidth(), btCell.getHeight()) ;
		
		
		// Must run last, because it writes into every spinner created above.
		updateTime(); 
	}
	
	/**
	 * Month is 1-based, so 1 is January. A month outside 1 to 12 indexes past the table and
	 * throws. Examples: month 2 in 2024 gives 29; month 2 in 1900 gives 28 from the table.
	 */
	public int getMaxDayFromMonthYear(int month, int year) {
		  int maxDays[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		  if (isLeapYear(year) && (month == 2)) {
		   return 29;
		  }
		  return maxDays[month-1];
		 }
		 
		 /**
		  * Gregorian rule: a year divisible by 4 is a leap year, except a century year, which
		  * counts only when divisible by 400. So 2000 and 2024 are leap years and 1900 is not.
		  */
		 public boolean isLeapYear(int jahr) {
		  if (jahr % 4 == 0 && (jahr % 100 != 0 || jahr % 400 == 0)) {
		   return true;
		  } else {
		   return false;
		  }
		 }
		 
		 public void updateTime() {
		  SimpleDateFormat datef = new SimpleDateFormat("dd MMM yyyy HH:mm");
		  // aktuelle Zeit holen (jetziger Zeitpunkt)
		  long millis = new Date().getTime();
		  
		  // Datum in gewünschten Formate in einen String umwandeln
		  String wert = datef.format(new Date(millis));
		  System.out.println(wert);
		  
			Date d = new Date (); 
			Calendar c = Calendar.getInstance(); 
			c.setTime(d);
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 matches the spinner range of 1 to 12.
			int month=c.get(Calendar.MONTH)+1; 
			int day=c.get(Calendar.DATE);
			int hour=c.get(Calendar.HOUR);
			int min=c.get(Calendar.MINUTE);
			int am=c.get(Calendar.AM_PM); 
			this.year.setValue(year); 
			this.month.setValue(month); 
			this.day.setValue(day);
			hours.set24HMode(this.am.getModelValue()); 
			// Calendar.HOUR runs 0 to 11, and AM_PM is 1 after noon. For 3 PM that gives HOUR 3
			// and AM_PM 1, so h is 15, always in the range 0 to 23.
			int h=am==0?hour:hour+12; 
			setHour(h) ;
			this.min.setValue(min); 
			// Sets the day range for the month and year just loaded.
			doDayCorrection(); 
		 }
		 
	
	public void setHour(int h) {
		hours.setInternalValue(h); 
	}

	/**
	 * Seconds are always set to 0. Any exception, including one from creating NativeOS, ends in a
	 * message dialog and is not passed on.
	 */
	public void setNewTime () 
	{
		int year=this.year.getValue(); 
		int month=this.month.getValue(); 
		int day=this.day.getValue();
		int hour=this.hours.getValue();
		int min=this.min.getValue();
		
		try {
			NativeOS nos=new NativeOS(); 
			nos.setSystemTime(year, month, day, hour, min, 0);
		} catch (Exception ex) {
			String [] text=new String[3];
			text[0]="Not possible to set new time and date"; //$NON-NLS-1$
			JOptionPane.showMessageDialog(this, text); 
		}
	}
	
	/**
	 * Example: with day at 31, switching the month to 4 gives max 30, so the range shrinks and day
	 * drops to 30.
	 */
	public void doDayCorrection() {
		int max=getMaxDayFromMonthYear(month.getValue(),year.getValue()); 
				day.setMinMax(1, max);
		if (day.getValue()>max) day.setValue(max); 

	}
	
	
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d=HawkLandF.dim; 
		// Fills the whole design area with the display background on each repaint.
		g.setColor(lf.displayBg); 
		g.fillRect(0, 0, d.width,d.height);
		g.setFont(new Font ("Helvetica",Font.PLAIN, 10));
	}
	
	/**
	 * Converts layout units to a pixel box through lf.getBounds. This absolute placement relies on
	 * the panel's null layout.
	 */
	public void setAndAdd (JPanel p,Component co,double x,double y,double w,double h) 
	{
		IBox bnds=lf.getBounds(x, y, w, h); 
		co.setBounds(bnds.getX(),bnds.getY(),bnds.getWidth(),bnds.getHeight()); 
		p.add(co) ; 
	}
	
	public void setAndAdd (JPanel p,Component co,DBox btCell) 
	{
		setAndAdd (p,co,btCell.getX(),btCell.getY(),btCell.getWidth(),btCell.getHeight()); 
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		Object o=e.getSource(); 
		// Sources are compared by reference. A month or year change re-clamps the day, and the am
		// model switches the hour spinner between 12- and 24-hour mode.
		if ((o==month)||(o==year)) {
			doDayCorrection(); 
		}	else {
			if (o==am) 
			{
				hours.set24HMode(am.getModelValue()); 
			}
		}
		
	}
	
}
