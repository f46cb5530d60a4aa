/*
 * Holds the machine's default settings in public fields and stores them in a plain key=value text
 * file. loadDef first resets many fields to built-in values, then reads the file line by line and
 * sets the field that each known key maps to. saveDef writes the fields back under the keys
 * loadDef reads, with remarks after a tab. Both run checkPosErr, which pulls stored window
 * positions back onto the current screens. Recent load and unload durations are kept in two
 * vectors that addTime grows, getTime averages and saveDef stores as semicolon-separated lists.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Callers read and write most settings directly through the public fields. loadDef must run before
 * saveDef or addTime, because it creates lTimes and ulTimes and sets filename, which addTime saves
 * to.
 */
public class MotorDefaults {

	  /**
	   * Passed unchanged to EnvironmentObject when the file is opened, both for reading and for
	   * writing.
	   */
	  public boolean utf=true;
	  /**
	   * Set by loadDef before the existence check, so it holds the name even when loading fails.
	   * getName returns it and addTime saves to it.
	   */
	  public String filename=null;
	  public String BuildNo;
	  /**
	   * Used only in the header remark that saveDef writes.
	   */
	  public String user=null;
	  public boolean dots=false;
	  public boolean doStep=false;
	  
	  /**
	   * The devfocus_ values are never read from the file. Each loadDef copies them into the
	   * matching focus fields before parsing, so they become the values for any focus keys the
	   * file lacks. devfocus_stop goes into fheight.
	   */
	  public double devfocus_start=20;
	  public double devfocus_stop=40;
	  public double devfocus_adv=0.2;
	  public double devfocus_fadv=0.1;
	  public double devfocus_speed=200; 
	  public double devfocus_power=5;
	  public int devtracks=20;
	  public String devfocus_plate="other";
	  
	  public double focus_start=20;
	  public double sr_u_start;
	  public int nonE_index;
	  /**
	   * Stored under the key FOCUSTOP.F.
	   */
	  public double fheight;
	  public double focus_adv=0.2;
	  public double focus_fadv=0.1;
	  /**
	   * Set by either UMFANG.G or FOCUSUMFANG.F, and whichever line comes later in the file wins.
	   * saveDef writes only FOCUSUMFANG.F.
	   */
	  public double focUmfang=1200;
	  public double focOffset=0;
	  /**
	   * Reached through setFocusSpeed/getFocusSpeed and setFocusPower/getFocusPower, and stored as
	   * FOCUSPEED.F and FOCUSPOWER.F.
	   */
	  private double focus_speed=200;
	  private double focus_power;
	  public int tracks=20;
	  public String focus_plate;
	  public double focus_plateT=0;
	  public int p_type=0;
	  public int plate_index=0;
	  public String plate_name;
	  
	  public boolean uv_FrontEnabled=false;
	  public boolean uv_BackEnabled=false;
	  public boolean olmk4=false;

	  /**
	   * Set from the Toolkit screen height in loadDef. checkPosErr uses it as the lower limit for
	   * lclocy and illocy.
	   */
	  public int maxYScreen;
	  /**
	   * The zero-plate fields are stored as UMFANG.Z, OFFSET.Z, SPEED.Z, PLATE.Z and POWER.Z, and
	   * loadDef resets them before reading.
	   */
	  public double zeroUmfang;
	  public double shiftOffset;
	  public double z_speed;
	  public double co2speed;
	  public double co2Rampe;
	  public String z_plate;
	  public double z_power;
	  public static final String pincode="6553";
	  public int MDlocx,MDlocy;
	  public int Language;
	  public long lastShown=0;
	  public boolean show_offset;
	  public boolean showClock=true;
	  public boolean h24=true;
	  private boolean autoHome=false;
	  public int sWarningIntervall;
	  public int lWarningIntervall;
	  public int lastTimeShowed;
	  /**
	   * Half the screen size, set in loadDef. These are the fallback values when lclocx, lclocy,
	   * illocx or illocy are converted.
	   */
	  public int defx,defy;
      /**
       * Window positions that checkPosErr clamps into the visible desktop after each load and
       * before each save.
       */
      public int lclocx,lclocy;
      public int illocx,illocy;
      public boolean matchC;
      public boolean devMove;
      
      public boolean AutoOn=false;
      public boolean ForceAutoOn=false;
      public String lastPath="";
      public double acrStart;
      /**
       * loadDef does not reset these two, so a file without the keys leaves the current values in
       * place.
       */
      private double autoHomePos = 1.0;
      private double autoStartPos = 1.0;
      public  boolean interlockAutoDisplay=true;
      
	  public boolean doTimestamp=false;
	  public boolean invertStamp=true;
	  public boolean tsLeft=false;
	  public String timeStampString="CDI";
	  public double timeStampGap=1.0;
	  public double timeStampGapV=20.0;
	  public int timeStampOrientation=0;
	  
	  public double powerbal_singlepixel_start=100;
	  public double powerbal_singlepixel_step=10;
	  public int powerbal_singlepixel_amount=10;
	  public double powerbal_singlepixel_start2=240;
	  public double powerbal_singlepixel_step2=10;
	  public int powerbal_singlepixel_amount2=10;
	  
	  public int saverTimeOut = 0; //[sec] 0 = off, > 0 = seconds until the screensaver shows
	  
	  //Service 
	  public double service_defocus=0;
	  public double service_speed=200;
	  public double service_power=8;
	  public double service_boostpower=100;
	  public double service_boostlength=100;
	  public int service_beams=1;
	  public boolean service_partial=false;
	  
	  /**
	   * Hold the raw text of the last loaded loadTime/unloadTime lines. addTime does not update
	   * them, and saveDef writes the vectors instead.
	   */
	  public String loadTime = "";
	  public String unloadTime = "";
	  /**
	   * addTime keeps each vector at no more than lDepth entries, but loadDef fills them with
	   * however many values the file lists.
	   */
	  public Vector<Integer> lTimes;
	  public Vector<Integer> ulTimes;
	  public static final int lDepth = 10;
	  
	  /**
	   * Start time in epoch milliseconds, set by startTimeMeasurement.
	   */
	  long mTime;
	  
	/**
	 * Returns false if the file is missing, cannot be opened, or any exception occurs while
	 * reading; otherwise returns true. The resets below happen first, so they take effect even
	 * when the method returns false.
	 */
	public boolean loadDef(String fname, String username){
		// Fresh vectors on each call keep times from an earlier file from carrying over when the
		// new file has no loadTime or unloadTime line.
		lTimes = new Vector<Integer>();
		ulTimes = new Vector<Integer>();
	    filename=fname;
	    user=username;
	    InputStreamReader isr;
	    BufferedReader br=null;
	    Toolkit tool=Toolkit.getDefaultToolkit();
	    Dimension dim=tool.getScreenSize();
	    int maxXScreen=dim.width;
	    // Must be set before checkPosErr runs, since it bounds the y positions there.
	    maxYScreen=dim.height;
	    interlockAutoDisplay=true;
	    defx=maxXScreen/2;
	    defy=maxYScreen/2;
		// Values that are reset here but missing from the file keep the reset value. Fields not
		// reset here, such as dots or matchC, keep whatever they held before.
		focus_start=devfocus_start;
		focus_speed=devfocus_speed;
		fheight=devfocus_stop;
		focus_adv=devfocus_adv;
		focus_fadv=devfocus_fadv;
		tracks=devtracks;
		focus_plate=devfocus_plate;
		focus_power=devfocus_power;
		zeroUmfang=1200;
		acrStart=30.0;
		shiftOffset=0.0;
		z_speed=800;
		co2speed=100;
		co2Rampe=0.5;
		z_plate="other";
		z_power=5.0;
		MDlocx=196;
		MDlocy=46;
		lastTimeShowed=0;
		lWarningIntervall=0;
		sWarningIntervall=0;
		Language=1;


	    File fdes=new File(fname);
	    // No file means no parsing and no position check, but the resets above have already been
	    // applied.
	    if(!fdes.exists()){
	      System.out.println("Can not Load motor defaults, File does not exist !"+fname);
	      return false;
	    }
	    try{
	      isr=EnvironmentObject.getInputStream(fdes,utf);
	      br=new BufferedReader(isr);
	    }  catch (Exception e){
	      System.out.println("Exception "+e);
	      return false;
	    }
	    String value,line;
	    int sep,end;
	    try{
	      while((line=br.readLine())!=null) {
	        // Lines starting with '#' are skipped whole, which covers the header saveDef writes.
	        // Lines without '=' are ignored as well.
	        if(!line.startsWith("#")){
	          sep=line.indexOf('=');
	          if(sep>=0){
	            // A value ends at the first tab, else at the first '#', else at the line end.
	            // saveDef puts its trailing remarks after a tab, so those remarks never reach the
	            // value. Only a tab or '#' after the '=' counts.
	            end=line.indexOf('\t', sep+1);
	            if(end<=0) end=line.indexOf('#', sep+1);
	            if(end<=0) end=line.length();
	            // For example, "FOCUSTART.F=22.5\t# x" gives sep 11 and end 16, so the value is
	            // "22.5".
	            value=line.substring(sep+1,end);
	            // The key is the exact text before the first '=', with no trimming. A key with
	            // stray spaces or an unknown name matches no branch and is silently ignored.
	            line=line.substring(0,sep);
	            // Some keys are compared with equals and some with equalsIgnoreCase, so letter
	            // case matters only for the former.
	            if(line.equals("UMFANG.G")){
	              focUmfang=Double.valueOf(value).doubleValue();
	            }else if(line.equals("MDlocx")){
	              MDlocx=Integer.parseInt(value);
	            }else if(line.equals("MDlocy")){
	              MDlocy=Integer.parseInt(value);
	            }else if(line.equalsIgnoreCase("BuildNo")){
	              BuildNo=value;
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_start")){
	              powerbal_singlepixel_start=Converter.getDouble(value, 0.05);
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_step")){
	              powerbal_singlepixel_step=Converter.getDouble(value, 0.05);
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_amount")){
	              powerbal_singlepixel_amount=Converter.getInt(value, 10);
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_start2")){
	              powerbal_singlepixel_start2=Converter.getDouble(value, 0.05);
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_step2")){
	              powerbal_singlepixel_step2=Converter.getDouble(value, 0.05);
	            }else if(line.equalsIgnoreCase("powerbal_singlepixel_amount2")){
	              powerbal_singlepixel_amount2=Converter.getInt(value, 10);
	            }else if(line.equalsIgnoreCase("timeStampOrientation")){
	              timeStampOrientation=Converter.getInt(value, 10);
	            }else if(line.equalsIgnoreCase("doTimestamp")){
	              doTimestamp=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("invertStamp")){
	              invertStamp=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("tsLeft")){
	              tsLeft=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("timeStampString")){
	              timeStampString=value;
	            }else if(line.equalsIgnoreCase("timeStampGap")){
	              timeStampGap=Converter.getDouble(value, 1.0);
	            }else if(line.equalsIgnoreCase("timeStampGapV")){
	              timeStampGapV=Converter.getDouble(value, 1.0);
	            }else if(line.equals("sWarningIntervall")){
	              sWarningIntervall=Integer.parseInt(value);
	            }else if(line.equals("service_beams")){
	              service_beams=Integer.parseInt(value);
	            }else if(line.equalsIgnoreCase("service_defocus")){
	              service_defocus=Converter.getDouble(value, 0.0);
	            }else if(line.equalsIgnoreCase("service_speed")){
	              service_speed=Converter.getDouble(value, 110.0);
	            }else if(line.equalsIgnoreCase("service_power")){
	              service_power=Converter.getDouble(value, 10.0);
	            }else if(line.equalsIgnoreCase("service_boostpower")){
	              service_boostpower=Converter.getDouble(value, 10.0);
	            }else if(line.equalsIgnoreCase("service_boostlength")){
	              service_boostlength=Converter.getDouble(value, 10.0);
	            }else if(line.equals("service_partial")){
	              service_partial=Converter.checkState(value);
	            }else if(line.equals("lastTimeShowed")){
	              lastTimeShowed=Integer.parseInt(value);
	            }else if(line.equals("lWarningIntervall")){
	              lWarningIntervall=Integer.parseInt(value);
	            }else if(line.equals("saverTimeOut")){
	              saverTimeOut=Integer.parseInt(value);
	            }else if(line.equals("FOCUSPEED.F")){
	              focus_speed=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSTART.F")){
	              focus_start=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSTOP.F")){
	              fheight=Double.valueOf(value).doubleValue();
	            }else if(line.equals("sr_u_start")){
	              sr_u_start=Double.valueOf(value).doubleValue();
	            }else if(line.equals("UMFANG.Z")){
	              zeroUmfang=Double.valueOf(value).doubleValue();
	            }else if(line.equals("OFFSET.Z")){
	              shiftOffset=Double.valueOf(value).doubleValue();
	            }else if(line.equals("acrStart")){
	              acrStart=Double.valueOf(value).doubleValue();
	            }else if(line.equals("autoHomePos")){
	              autoHomePos=Double.valueOf(value).doubleValue();
	            }else if(line.equals("showClock")){
	              showClock=Converter.checkState(value);
	            }else if(line.equals("h24")){
	              h24=Converter.checkState(value);
	            }else if(line.equals("autoStartPos")){
	              autoStartPos=Double.valueOf(value).doubleValue();
	            }else if(line.equals("SPEED.Z")){
	              z_speed=Double.valueOf(value).doubleValue();
	            }else if(line.equals("co2speed")){
	              co2speed=Double.valueOf(value).doubleValue();
	            }else if(line.equals("co2Rampe")){
	              co2Rampe=Double.valueOf(value).doubleValue();
	            }else if(line.equals("PLATE.Z")){
	              z_plate=value;
	            }else if(line.equals("POWER.Z")){
	              z_power=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSADV.F")){
	              focus_adv=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSFADV.F")){
	              focus_fadv=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSTRACK.F")){
	              tracks=Integer.parseInt(value);
	            }else if(line.equals("FOCUSUMFANG.F")){
	              focUmfang=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSPLATE.F")){
	              focus_plate=value;
	            }else if(line.equals("FOCUSOFFSET.F")){
	              focOffset=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSPLATETH.F")){
	              focus_plateT=Double.valueOf(value).doubleValue();
	            }else if(line.equals("FOCUSPOWER.F")){
	              focus_power=Double.valueOf(value).doubleValue();
	            }else if(line.equalsIgnoreCase("lclocx")){
	              // Screen-derived fallbacks: on a 1920-wide screen, defx is 960.
	              lclocx=Converter.getInt(value,defx);
	            }else if(line.equalsIgnoreCase("p_type")){
	              p_type=Converter.getInt(value,0);
	            }else if(line.equalsIgnoreCase("nonE_index")){
	              nonE_index=Converter.getInt(value,0);
	            }else if(line.equalsIgnoreCase("lclocy")){
	              lclocy=Converter.getInt(value,defy);
	            }else if(line.equalsIgnoreCase("illocx")){
	              illocx=Converter.getInt(value,defx);
	            }else if(line.equalsIgnoreCase("illocy")){
	              illocy=Converter.getInt(value,defy);
	            }else if(line.equalsIgnoreCase("loadTime")){
	              loadTime=value;
	              // For example, "30;45;50" becomes three entries. Each piece goes through
	              // Converter.getInt with 0 as the fallback.
	              String[] s=Utils.getSeparatedValuesS(loadTime,';');
	              lTimes=new Vector<Integer>();
	              for(int i=0;i<s.length;i++) lTimes.addElement(new Integer(Converter.getInt(s[i],0)));
	              
	            }else if(line.equalsIgnoreCase("unloadTime")){
	              unloadTime=value;
	              String[] s=Utils.getSeparatedValuesS(unloadTime,';');
	              ulTimes=new Vector<Integer>();
	              for(int i=0;i<s.length;i++) ulTimes.addElement(new Integer(Converter.getInt(s[i],0)));

	            }else if(line.equals("LASTPATH")){
	              lastPath=value;
	            }else if(line.equals("matchC")){
	              matchC=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("interlockAutoDisplay")){
	              interlockAutoDisplay=Converter.checkState(value);
	            }
	            
	            else if(line.equals("devMove")){
	              devMove=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("AutoOn")){
	              AutoOn=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("ForceAutoOn")){
	              ForceAutoOn=Converter.checkState(value);
	            }else if(line.equals("DOTS.F")){
	              dots=Converter.checkState(value);
	            }else if(line.equals("doStep")){
	              doStep=Converter.checkState(value);
	            }else if(line.equals("showOffset")){
	              show_offset=Converter.checkState(value);
	            }else if(line.equals("autoHome")){
	              autoHome=Converter.checkState(value);
	            }
	            else if(line.equalsIgnoreCase("uv_FrontEnabled")){
	              uv_FrontEnabled=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("uv_BackEnabled")){
	              uv_BackEnabled=Converter.checkState(value);
	            }else if(line.equalsIgnoreCase("olmk4")){
	              olmk4=Converter.checkState(value);
	            }
	            else if(line.equalsIgnoreCase("lastShown")){
	              lastShown=Converter.getLong(value,0);
	            }
	            else if(line.equals("Language")){
	              try{
	                // Integer.decode also accepts hex and leading-zero octal forms, so "010" gives
	                // 8. Bad text falls back to 1 here and does not abort the load.
	                Language=Integer.decode(value);
	                System.out.println("Language = |"+value+"|");
	              }catch(NumberFormatException ex){
	                Language=1;
	              }
	            }
	          }
	        }
	      }
	    }catch(IOException e){
	      System.out.println("loadDef in MotorDefaults : "+e);
	      return false;
	    }
	    catch(Exception ex){
	      System.out.println("loadDef in MotorDefaults : "+ex);
	      return false;
	    }
	    finally{
	      // The reader is closed on every exit path after it has been opened.
	      try{ if(br!=null) br.close(); }catch(IOException e){ System.out.println("loadDef in MotorDefaults : "+e); }
	    }
	    // Runs only after a complete read, so positions loaded from an off-screen setup are
	    // corrected before use.
	    checkPosErr();
	    return true;
	  }

	  public String getName(){
	    return filename;
	  }
	  
	  /**
	   * Writes to fname, which need not equal filename, and returns false on any exception. Every
	   * setting goes on its own key=value line. Lines that start with '#' are written so that
	   * loadDef skips them, and trailing remarks follow a tab so they are cut off the value on
	   * reading.
	   */
	  public boolean saveDef(String fname){
		    PrintWriter prs=null;
		    // The timestamp appears only in the header remark.
		    SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		    long millis=(new Date()).getTime();
		    String timestamp=datef.format(new Date(millis));
		    File fdes=new File(fname);
		    try{
		      prs=EnvironmentObject.getPrintWriter(fdes,utf);
		      prs.println("# Default File for Grapholasnt, Expose.");
		      prs.println("# File was generated by user "+user);
		      prs.println("# , written "+timestamp);
		      prs.println("# ----------- Exposer Default:");
		      prs.println("BuildNo="+BuildNo);
		      prs.println("FOCUSTART.F="+focus_start);
		      prs.println("FOCUSTOP.F="+fheight);
		      prs.println("nonE_index="+nonE_index);

		      prs.println("FOCUSADV.F="+focus_adv);
		      prs.println("FOCUSFADV.F="+focus_fadv);
		      prs.println("FOCUSTRACK.F="+tracks);
		      prs.println("FOCUSUMFANG.F="+focUmfang);
		      System.out.println("MotorDeflts: saveDef: FOCUSOFFSET.F="+focOffset);
		      prs.println("FOCUSOFFSET.F="+focOffset);
		      prs.println("FOCUSPEED.F="+focus_speed);
		      prs.println("FOCUSPOWER.F="+focus_power);
		      prs.println("FOCUSPLATE.F="+focus_plate);
		      prs.println("FOCUSPLATETH.F="+focus_plateT);
		      prs.println("p_type="+p_type);
		      prs.println("interlockAutoDisplay="+interlockAutoDisplay +"\t#If true, Interlock-Display opens automatically." );

		      prs.println("UMFANG.Z="+zeroUmfang);
		      prs.println("OFFSET.Z="+shiftOffset );
		      prs.println("SPEED.Z="+z_speed);
		      prs.println("PLATE.Z="+z_plate);
		      prs.println("POWER.Z="+z_power);
		      prs.println("co2speed="+co2speed);
		      prs.println("co2Rampe="+co2Rampe);
		      prs.println("LASTPATH="+lastPath);
		      prs.println("matchC="+matchC);
		      prs.println("devMove=" +devMove );
		      prs.println("AutoOn=" +AutoOn +"\t# If true, the Crystal automatic mode is turned on");
		      prs.println("ForceAutoOn=" +ForceAutoOn +"\t# If true, the Crystal automatic mode is forced to full auto-mode");
		      prs.println("DOTS.F="+dots);
		      prs.println("showOffset="+show_offset);
		      prs.println("autoHome="+autoHome);
		      prs.println("showClock="+showClock);
		      prs.println("h24="+h24);

		      prs.println("uv_FrontEnabled="+uv_FrontEnabled);
		      prs.println("uv_BackEnabled="+uv_BackEnabled);
		      prs.println("olmk4="+olmk4);

		      prs.println("acrStart="+acrStart);

		      prs.println("autoHomePos="+autoHomePos);
		      prs.println("autoStartPos="+autoStartPos);

		      prs.println("doStep="+doStep);

		      // Clamping here changes the in-memory fields too, so the file and the object both
		      // hold the corrected positions.
		      checkPosErr();
		      prs.println("MDlocx="+MDlocx+"\t\t# Display x size" );
		      prs.println("MDlocy="+MDlocy +"\t\t# Display y size");
		      prs.println("sWarningIntervall="+sWarningIntervall +"\t\t# last service warning");
		      prs.println("lWarningIntervall="+lWarningIntervall+"\t\t# last laser warning");
		      prs.println("lastTimeShowed="+lastTimeShowed+"\t\t# last LowPower warning" );
		      prs.println("Language="+ Language +"\t# the used language code");
		      prs.println("lclocx="+lclocx+"\t# Laser Control x position");
		      prs.println("lclocy="+lclocy+"\t# Laser Control y position");
		      prs.println("illocx="+illocx+"\t# Interlock x position");
		      prs.println("illocy="+illocy+"\t# Interlock y position");
		      prs.println("lastShown="+lastShown+"\t# Last maintenane message");

		      prs.println("doTimestamp="+doTimestamp+"\t\t# If true, add a time-stamp to each image of the job");
		      prs.println("invertStamp="+invertStamp+"\t\t# If true, do a negative background for the time-stamp");
		      prs.println("tsLeft="+tsLeft+"\t\t# If true, expose the time-stamp on the left side, else on the right side of the image");
		      prs.println("timeStampString="+timeStampString+"\t\t# identifier of this cdi");
		      prs.println("timeStampGap="+timeStampGap+"\t\t# [mm] Gap from image bounds to time-stamp string");
		      prs.println("timeStampGapV="+timeStampGapV+"\t\t# [mm] Gap from image bottom to time-stamp string");
		      prs.println("timeStampOrientation="+timeStampOrientation+"\t\t# Orientation of the timestamp. o=center 1 = free");
		      
		      prs.println("powerbal_singlepixel_start="+powerbal_singlepixel_start+"\t# FlatTop Dot Test Initial value for the gain.");
		      prs.println("powerbal_singlepixel_step="+powerbal_singlepixel_step+"\t# FlatTop Dot Test Difference between steps .");
		      prs.println("powerbal_singlepixel_amount="+powerbal_singlepixel_amount+"\t# FlatTop Dot Test Number of steps for Batch\t# .");

		      prs.println("powerbal_singlepixel_start2="+powerbal_singlepixel_start2+"\t# FlatTop Dot Test Initial value for the gain.");
		      prs.println("powerbal_singlepixel_step2="+powerbal_singlepixel_step2+"\t# FlatTop Dot Test Difference between steps .");
		      prs.println("powerbal_singlepixel_amount2="+powerbal_singlepixel_amount2+"\t# FlatTop Dot Test Number of steps for Batch\t# .");

		      prs.println("saverTimeOut="+ saverTimeOut+"\t# [sec] If >0, show a screensaver after this amount of seconds");
		      prs.println("sr_u_start="+sr_u_start+"\t\t# y-start of beam-rotation search");
		      
		      prs.println("service_defocus="+service_defocus+"\t\t# Service mode defocus value [mm]");
		      prs.println("service_speed="+service_speed+"\t\t# Service mode engraving speed");
		      prs.println("service_power="+service_power+"\t\t# Service mode laser power");
		      prs.println("service_boostpower="+service_boostpower+"\t\t# Service mode boost power");
		      prs.println("service_boostlength="+service_boostlength+"\t\t# Service mode boost length [mm]");
		      prs.println("service_beams="+service_beams+"\t\t# Service mode adv-beam");
		      prs.println("service_partial="+service_partial+"\t\t# Service mode partial plate");
		      
		      // The lists come from the vectors, so times added by addTime are saved even though
		      // the loadTime/unloadTime strings are stale.
		      prs.println("loadTime="+printTimeTable(lTimes)+"\t\t# saved load times");
		      prs.println("unloadTime="+printTimeTable(ulTimes)+"\t\t# saved unload load times");

		      prs.close();
		    }catch(Exception e){ System.out.println("SaveJob: "+e);return false;
		    }finally{ if(prs!=null) prs.close();
		    } System.out.println("MotorDeflts: saveDefaults was done, FOCUSFOFFSET.F="+focOffset);
		    return true;
		  }

	  /**
	   * Clamps stored window positions to the current desktop. The width is the sum of all screen
	   * widths, which treats screens as side by side, while the height comes from Toolkit.
	   */
	  private void checkPosErr(){
	    Toolkit tool=Toolkit.getDefaultToolkit();
	    Dimension d=tool.getScreenSize();
	    GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice[] screens=ge.getScreenDevices();
	    int wi=0;
	    for(int n=0;n<screens.length;n++){
	      DisplayMode m=screens[n].getDisplayMode();
	      wi+=m.getWidth();
	    }
	    // For example, two screens 1920 wide give a width of 3840 for the x checks.
	    d.width=wi;
	    // MDlocx and MDlocy go back to 0 when out of range rather than being clamped. With a width
	    // of 3840, an MDlocx of 3800 exceeds 3740 and becomes 0.
	    if(MDlocx<0||MDlocx>d.width-100) MDlocx=0;
	    if(MDlocy<0||MDlocy>d.height-100) MDlocy=0;
	    if(lclocx<0) lclocx=0;
	    if(lclocy<0) lclocy=0;
	    // The other positions are clamped to the edge instead. With a width of 3840, lclocx is
	    // capped at 3760, and with maxYScreen 1080, lclocy is capped at 1030.
	    if(lclocx>d.width-80) lclocx=d.width-80;
	    if(lclocy>maxYScreen-50) lclocy=maxYScreen-50;
	    if(illocx<0) illocx=0;
	    if(illocy<0) illocy=0;
	    if(illocx>d.width-80) illocx=d.width-80;
	    if(illocy>maxYScreen-50) illocy=maxYScreen-50;
	  }

	  public double getAutoHomePos(){
	    return autoHomePos;
	  }

	  public void setAutoHomePos(double v){
	    autoHomePos=v;
	  }

	  public double getAutoStartPos(){
	    return autoStartPos;
	  }

	  public void setAutoStartPos(double v){
	    autoStartPos=v;
	  }

	  public boolean getAutoHome(){
	    return autoHome;
	  }

	  public void setAutoHome(boolean b){
	    autoHome=b;
	  }

	  /**
	   * Joins the values with ';' and no trailing separator, so [30,45,50] gives "30;45;50" and an
	   * empty vector gives "".
	   */
	  private String printTimeTable(Vector<Integer> time){
	    String res="";
	    for(int n=0;n<time.size();n++){
	      res+=time.elementAt(n).intValue();
	      if(n<time.size()-1) res+=";";
	    }
	    return res;	    
	  }
	  
	  /**
	   * Adds a duration t to v and saves the file. Once v has more than two entries, any t above
	   * ten times the current average is rejected and v comes back unchanged. With 30, 40 and 50
	   * the average is 40, so 400 is accepted and 401 is rejected. Callers should keep the
	   * returned vector, because a new one is created when v is null.
	   */
	  public Vector<Integer> addTime(int t, Vector<Integer> v){
	    if(v==null) v=new Vector<Integer>();
	    if(v.size()>2){
	      int average=getTime(v);
	      if(t>10*average){
	        System.out.println("Invalid Load/unload value: "+t+" average would be:"+average);
	        return v;
	      }
	    }
	    // Drops the oldest entry so that no more than lDepth values are kept.
	    if(v.size()>=lDepth) v.removeElementAt(0);
	    v.addElement(new Integer(t));
	    // saveDef writes lTimes and ulTimes, so the new value reaches the file only when v is one
	    // of those two vectors.
	    saveDef(filename);
	    return v;
	  }
	  
	  /**
	   * Integer average with the remainder dropped: 30, 45 and 50 sum to 125 and give 41. An empty
	   * vector gives 60.
	   */
	  public int getTime(Vector<Integer> v){
	    if(v.size()<=0) return 60;//just as dummy value
	    int res=0;
	    for(int n=0;n<v.size();n++) res+=v.elementAt(n).intValue();
	    res/=v.size();
	    return res;
	  }
	  
	  public void startTimeMeasurement(){
	    mTime=(new Date()).getTime();
	  }
	  
	  /**
	   * Returns elapsed whole seconds since startTimeMeasurement, truncated, so 2999 ms gives 2.
	   * The result is meaningful only after startTimeMeasurement has been called.
	   */
	  public int stopTimeMeasurement(){
	    long t=(new Date()).getTime()-mTime;
	    return (int)(t/1000);
	  }
	  
	  public void setFocusPower(double v){
	    focus_power=v;
	  }
	  
	  public double getFocusPower(){
	    return focus_power;
	  }
	  
	  public void setFocusSpeed(double v){
	    focus_speed=v;
	  }
	  
	  public double getFocusSpeed(){
	    return focus_speed;
	  }
	  
	  
}
