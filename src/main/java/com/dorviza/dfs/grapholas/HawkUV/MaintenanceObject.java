/*
 * Holds maintenance counters and turns them into display text. Working-time counters and limits
 * are in seconds, and system_interval is the last maintenance as seconds since the epoch.
 * getMaintInfo reports time spent and time left both in working hours and in calendar time.
 * getNextMaintenance gives calendar days left and sets overdue. getHourDisplay and getDaysDisplay
 * drop the sign, so lateness shows only through overdue or the words chosen.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Tools.LogFile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MaintenanceObject{
	public int system_prz_alert;
	public int system_prz_warn;
	public int system_max_counter;
	public int system_max_interval;
	public int system_counter;
	public int system_actual;
	public int system_interval;
	public int system_level;	
	public String dayString;
	String hourString;
	/**
	 * Set only by getNextMaintenance: true once the calendar interval has run out.
	 */
	public boolean overdue;
//---------------------------------------------------------------------------------------
	public MaintenanceObject(String dayString,String hourString){
		this.dayString=dayString;
		this.hourString=hourString;
		
	}
//-----------------------------------------------------------------------------------------------
	
	public void showMaintDebugInfo(){
		String s[]=getMaintInfo();
		for (int n=0;n<s.length;n++){
			if (s[n]!=null){
				System.out.println(s[n]);
			}
		}
		System.out.println("");
	}
	//-------------------------------------------------------------------
	public void logMaintDebugInfo(LogFile log){
		try{
			String s[]=getMaintInfo();
			for (int n=0;n<s.length;n++){
				if (s[n]!=null){
					log.writeLog(s[n]);
				}
			}
			log.writeLog("");
		}catch (Exception e){}
		
	}
//-------------------------------------------------------------------
	public String[] getMaintInfo(){
		int mode=0;
		// Thirty slots, fewer of them filled; the rest stay null, and both print methods skip
		// nulls.
		String ret[]=new String[30];
		int idx=0;
		ret[idx++]=">>--------------------------------------------------------------------<<";
		ret[idx++]=">> System Maintenance Info:";
		ret[idx++]=">>--------------------Actual Values: ------------------<<";
		ret[idx++]="Uptime (Working hours): "+this.getHourDisplay(this.system_actual);
		long actualSec=(new Date()).getTime();
       	actualSec=actualSec/1000;
		SimpleDateFormat ft=new SimpleDateFormat ("E dd.MM.yyyy");
		ret[idx++]="Actual Date (Today): "+ft.format(actualSec*1000);
		
		ret[idx++]=">>--------------------Last Maintenance was done at: ---<<";
		ret[idx++]="Working hours: "+getHourDisplay(this.system_counter);
		long actualDate=this.system_interval;
		ret[idx++]="(Date): "+ft.format(actualDate*1000);
		
		ret[idx++]=">>--------------------Actual Maintenance cycle: ---<<";
		int  p,left,hDue=0;
		int tDue=0;
		// mode is never changed from 0, so both blocks always run and hDue and tDue are always
		// computed.
		if (mode==0){
			// Example: counter 7200, actual 18000 and max counter 36000 give 10800 spent, shown as
			// 3 hours, and 25200 left, shown as "In 7" hours.
			p=this.system_actual-this.system_counter;	
			left=this.system_max_counter-p;	
			hDue=left;
			ret[idx++]="Working hours spent: "+getHourDisplay(p);
		}
		if (mode==0){
		    // Calendar seconds since the last maintenance, from the current time; the cast to int
		    // keeps the subtraction in int.
		    p=(int)actualSec-this.system_interval;		
			left=this.system_max_interval-p;
			tDue=left;
			ret[idx++]="Time spend: "+getHourDisplay(p);
		}
		ret[idx++]=">>--------------------Next Maintenance due: ---<<";
		if (hDue>=0){
			ret[idx++]="In "+getHourDisplay(hDue);
		}
		else{
			// hDue is negative here, and getHourDisplay prints its magnitude, so only the words
			// mark it as overdue.
			ret[idx++]="Overdue since "+getHourDisplay(hDue);		
		}
		if (tDue>=0){
			ret[idx++]="In "+getHourDisplay(tDue);
		}
		else{
			ret[idx++]="Overdue since "+getHourDisplay(tDue);		
		}
		ret[idx++]=">>-------------------- Service Configuration: ---<<";
		
		ret[idx++]="Service Interval in Working Hours: "+getHourDisplay(this.system_max_counter);
		ret[idx++]="Service Interval Time: "+getHourDisplay(this.system_max_interval);
		ret[idx++]=">>--------------------------------------------------------------------<<";
		
		return ret;
	}
	//-----------------------------------------------------------------
	public static String getDate(long ds){
		long millis=ds*1000;
		SimpleDateFormat ft=new SimpleDateFormat ("E dd.MM.yyyy");
		return ft.format(millis);
	}
	//-----------------------------------------------------------------
  public String getMaintDate(){
        long lastMaint=this.system_interval;
        long  interval=this.system_max_interval;
        // Due date is the last maintenance plus the interval, both in seconds, turned into
        // milliseconds for formatting.
        long next=lastMaint+interval;
        SimpleDateFormat ft=new SimpleDateFormat ("E dd.MM.yyyy");
        return ft.format(next*1000);	  
  }
//-----------------------------------------------------------------------------------------------
	public String getNextMaintenance(){
		int sec=getNextSystemMaint();
		// Must be called before overdue is read, since nothing else updates it.
		overdue=sec<0;
		return getDaysDisplay(sec,this.dayString);
	}
//----------------------------------------------------------------------------------------
	public static String getDaysDisplay(int sec,String dayString){
		// Rounds to whole days: 129600 seconds is 1.5 days and shows as 2, and -129600 shows the
		// same.
		sec=Math.abs(sec);
		double ds=sec/3600.0/24;
		int d=(int)(ds+0.5);
		return d+" "+dayString;
	}
	//---------------------------------------------------
	public String getHourDisplay(int sec){
		sec=Math.abs(sec);
		// Whole hours, truncated: 7199 seconds shows as 1.
		int h=sec/3600;
		return h+" "+this.hourString;
	}
	//------------------------------------------------------------------------------------------------------------------------
	private int getNextSystemMaint(){
       long actualSec=(new Date()).getTime();
       actualSec=actualSec/1000;
       long sys_interval=this.system_interval;
       long secondsSinceLastMaint=actualSec-sys_interval;
       // Negative once the interval has passed.
       int leftTime=this.system_max_interval-(int)secondsSinceLastMaint;
      System.out.println("Übrige Tage="+this.getHourDisplay(leftTime));
       return leftTime;
	}
	//------------------------------------------------------------------------------------------------------------------------

	public void  setTestData(){
		this.system_max_counter=3456000;
		this.system_counter=2592000;
		this.system_actual=3024000;
		this.system_max_interval=1728000;
		this.system_interval=getSecsFromDate("27 06 2016");
	}
	//----------------------------------------------------------------------------
	private int getSecsFromDate(String input ){
		SimpleDateFormat sdfmt1 = new SimpleDateFormat("dd MM yyyy");
		try{
			Date dDate = sdfmt1.parse(input);
			long mill=dDate.getTime();
			long m=mill/1000;
			// Seconds since the epoch, cast to int; a parse error gives 0.
			return (int)m;
		}catch (Exception e){
			return 0;		
		}
		
	}
}
