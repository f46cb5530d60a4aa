/*
 * Holds machine configuration values that are fetched from the machine by name and stored in
 * public fields for other code to read. getValues sends one request per name through sendRC, which
 * counts the outstanding requests. Each reply arrives in gotSTS_RCVALUE, which parses the value
 * into the matching field and decrements that count. When the count reaches zero, a RCVALUES_READ
 * parameter event is handed to m.lsc.addComEvent to signal that the fields are filled. Two
 * list-valued replies are decoded into ordered DPoint vectors by setBeamsPerRes and
 * setProdBeamPerRes.
 */
package com.dorviza.dfs.grapholas.MCL;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

public class RcValues {
	/**
	 * The machine supplies the log, the command channel, the event sink and the canUseEnergy flag
	 * that this class reads or changes.
	 */
	Machine m;
	public boolean enableFilm = false;
	public boolean showCantilever = false;
	public int max_heads = 0;
	public int heads;
	public boolean serviceMode = false,multiBeam,autofocus,firstStepAsOffset,enhanceRes,doEnhanceBeams;
	public int partialPlateRpm,singeTabBeam,productivityBeam,enhanceBeams,firstStepMAx,maxBeams,OptikCode;
	public int laserOnCol,maxAdvStepperFreq,partialPlateRpm_across;
	public double maxRpm,maxAcross,maxCirc,maxPlateThickness;
	public boolean enableBeamSelection,revertOutput,allowBeambatch,invertEngraving;
	/**
	 * Both stay null until their DPI reply has been parsed.
	 */
	public Vector<DPoint> beamsPerResolution=null,prodBeamsPerResolution=null;
	/**
	 * Null until POWER_VALUES is answered.
	 */
	public double[] powerValues =null;
	public double maxRes,minRes,schaltzeit,gstep;;
	public double maxEnergyResolution,minEnhanceRes,maxEnhanceRes;
	public double aplMinPlateLength,aplMaxPlateLength;
	public boolean doBeamSelection;
	
	public RcValues(Machine m){
	 this.m=m;
	}
	
	public void writeLog(String s){
		// Nothing is logged when the machine has no log.
		if (m.log!=null){m.log.writeLog(s);}
	}	public void gotSTS_RCVALUE(Object[] data,boolean broad){
		// Handles one reply. data[0] is the value name, matched case-insensitively, and data[1] is
		// the value text or null; both must be Strings and the name must be non-null. A name
		// matching no branch still counts as answered. Most branches skip a null value and leave
		// the field as it was, while MAXBEAMS, SERVICEMODE and a few others test for null
		// themselves or not at all.
		String rcname=(String)data[0];
		String val=(String)data[1];
		writeLog("RcValues: --->got STS_RCVALUE rcname="+rcname+" val="+val);
		// When Double.valueOf cannot parse a value it throws NumberFormatException, which is
		// logged below. The field keeps its old value, and the reply still counts toward
		// completion.
		try{
		if (rcname.equalsIgnoreCase("focushome") && val!=null){
			// The value is treated as a diameter, so 200 gives a circumference of about 628.32.
			maxCirc=Double.valueOf(val).doubleValue()*Math.PI; 
			writeLog("RcValues: got rcvalue: MAXCIRC ="+maxCirc);
		}else if(rcname.equalsIgnoreCase("MAXBEAMS_DPI") && val!=null){
			setBeamsPerRes(val);
		}else if(rcname.equalsIgnoreCase("PRODUCTIVITYBEAM_DPI") && val!=null){
			setProdBeamPerRes(val);
		}else if(rcname.equalsIgnoreCase("FIRSTSTEP_AS_OFFSET") && val!=null){
			firstStepAsOffset=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("UI_INVERT_ENGRAVING") && val!=null){
			invertEngraving=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("INTERJOB_SPIN") && val!=null){
			allowBeambatch=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("POWER_VALUES") && val!=null){
			writeLog("RcValues: got rcvalue: POWER_VALUES ="+val);
			// The text is normalised by cleanString before it is parsed into the array, and the
			// log shows it before and after.
			val=Converter.cleanString(val,',',',');
			powerValues=	Converter.getValuesFromString(val);
			writeLog("RcValues: got rcvalue: POWER_VALUES (2)="+Converter.getValuesAsString(powerValues));
		}else if(rcname.equalsIgnoreCase("APL_PLATE_LENGTH_MAX") && val!=null){
			aplMaxPlateLength=Double.valueOf(val).doubleValue();
		}else if(rcname.equalsIgnoreCase("APL_PLATE_LENGTH_MIN") && val!=null){
			aplMinPlateLength =Double.valueOf(val).doubleValue();
		}else if(rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM") && val!=null){
			partialPlateRpm=Converter.getInt(val,200);
		}else if(rcname.equalsIgnoreCase("PARTIAL_PLATE_RPM_2") && val!=null){
			partialPlateRpm_across=Converter.getInt(val,200);;
		}else if(rcname.equalsIgnoreCase("FIRSTSTEP_MAX") && val!=null){
			// This uses integer division by ten, so 805 gives 80, and the fallback 800 also gives
			// 80.
			firstStepMAx=Converter.getInt(val,800)/10;
		}else if(rcname.equalsIgnoreCase("maxdrehzahl")&& val!=null){
			this.maxRpm=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : MAXDREHZAHL ="+maxRpm);
		}else if(rcname.equalsIgnoreCase("MAX_ADVSTEPPER_FREQ")&& val!=null){
			this.maxAdvStepperFreq=Converter.getInt(val,13000);
		}else if(rcname.equalsIgnoreCase("GSTEP")&& val!=null){
			this.gstep=Converter.getDouble(val,0.0002);
		}else if(rcname.equalsIgnoreCase("SKIPOFFCOLOR")&& val!=null){
			// Only the low byte is kept, so 0x1FF becomes 0xFF and the field stays within 0..255.
			this.laserOnCol=Converter.getInt(val,0)&0xff;
			writeLog("RcValues: got : SKIPOFFCOLOR=0x"+Integer.toHexString(laserOnCol));
		}else if(rcname.equalsIgnoreCase("ui_maxres")&& val!=null){
			this.maxRes=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : UI_MAXRES ="+maxRes);
		}else if(rcname.equalsIgnoreCase("ui_minres")&& val!=null){
			this.minRes=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : UI_MINRES ="+minRes);
		}else if(rcname.equalsIgnoreCase("AOM_RISETIME")&& val!=null){
			this.schaltzeit=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : AOM_RISETIME ="+schaltzeit);
		}else if(rcname.equalsIgnoreCase("UI_ENERGY_LIMIT")&& val!=null){
			this.maxEnergyResolution=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : UI_ENERGY_LIMIT ="+maxEnergyResolution+" DPI");
		}else  if(rcname.equalsIgnoreCase("MAXPLATETH")&& val!=null){
			this.maxPlateThickness=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : MAXPLATETH ="+maxPlateThickness);
		}else if(rcname.equalsIgnoreCase("MAXGRAVPOS")&& val!=null){
			this.maxAcross=Double.valueOf(val).doubleValue();
			writeLog("RcValues: got : MAXACROSS ="+maxAcross);
		}else if(rcname.equalsIgnoreCase("MAXBEAMS")){
			int mbeam=1;
			if (val==null){
				this.multiBeam=false;
			}else{
				mbeam=Converter.getInt(val,1);
				if (mbeam>1){
					this.multiBeam=true;	
				}else{
					this.multiBeam=false;
				}
			}
			writeLog("RcValues: got : MAXBEAMS ="+mbeam);
			this.OptikCode=mbeam;
			this.maxBeams=mbeam;
		}else if(rcname.equalsIgnoreCase("SERVICEMODE")){
			// The value is passed to checkState even when it is null.
			serviceMode=Converter.checkState(val);
			// Service mode can only clear canUseEnergy; this line never sets a false flag back to
			// true.
			m.canUseEnergy=m.canUseEnergy&&!serviceMode;
			writeLog("got : SERVICEMODE="+serviceMode);
		}else if(rcname.equalsIgnoreCase("ENABLE_BEAM_SELECTION")){
			if (val!=null){
				doBeamSelection=Converter.checkState(val);
			}
		}else if(rcname.equalsIgnoreCase("PWRSET_USE_SINGLETAB")){
			if (val!=null){
				this.singeTabBeam=Converter.getInt(val,8);
			}
		}else if(rcname.equalsIgnoreCase("PRODUCTIVITYBEAM")){
			if (val!=null){
				this.productivityBeam=Converter.getInt(val,8);
			}
		}else if(rcname.equalsIgnoreCase("REVERT_IMAGE_OUTPUT") && val!=null){
			revertOutput=Converter.checkState(val);
			writeLog("revertOutput="+this.revertOutput);
		}else if(rcname.equalsIgnoreCase("VACUUM_DYNAMIC") && val!=null){
			enableFilm=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("UI_ENHANCERES") && val!=null){
			writeLog("RcValues: --->from machine: enhanceRes="+val);
			enhanceRes=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("UI_MINENHANCERES") && val!=null){
			minEnhanceRes=Converter.getDouble(val,1880);
		}else if(rcname.equalsIgnoreCase("UI_MAXENHANCERES") && val!=null){
			maxEnhanceRes=Converter.getDouble(val,2880);
		}else if(rcname.equalsIgnoreCase("UI_DOENHANCEBEAMS") && val!=null){
			doEnhanceBeams=Converter.checkState(val);
		}else if(rcname.equalsIgnoreCase("UI_ENHANCEBEAMS") && val!=null){
			enhanceBeams=Converter.getInt(val,2);
		}else if(rcname.equalsIgnoreCase("COVER_TAILSTOCK_OPEN_MODE")){
			if (val!=null){
				// Modes 0 and 1 show the cantilever, and 2 and above hide it.
				showCantilever=Converter.getInt(val,0)<2;
			}
		}else if(rcname.equalsIgnoreCase("AUTOFOCUS") && val!=null){		
			autofocus=Converter.checkState(val);
			System.out.println("---------------------->>> AutoFocus="+autofocus);
		}else if(rcname.equalsIgnoreCase("HEADS") && val!=null){
			heads=Converter.getInt(val,1);		
		}else if(rcname.equalsIgnoreCase("LASER_MAX") && val!=null){
			max_heads=Converter.getInt(val,1);		
		}
		}catch(NumberFormatException ex){
			writeLog("RcValues: invalid value for "+rcname+": "+val);
		}
		// This runs after the try/catch, so every reply reduces the count, whether or not it
		// parsed. Once the count is at or below zero, each further reply posts the event again.
		cnt--;
		// all requested values answered: post the ready event
		if (cnt<=0){
			ComEvent e=new ComEvent(m.myHost,Events.PARAMETER_EVENT,Events.RCVALUES_READ,null);
			m.lsc.addComEvent(e);
		}
	}int cnt=0;
	
	/**
	 * Raises cnt before sending, and gotSTS_RCVALUE lowers it by one for each reply.
	 */
	public void sendRC(String param){
		cnt++;
		// 119: request an rc value from the machine
		m.sendInfo(Gravd_Commands.CMD_RCVALUE,param);
		
	}public void getValues(Machine m){
		// Resetting the count first discards anything left from an earlier round. Then 37 names
		// are requested, and the ready event fires after that many replies.
		cnt=0;
		sendRC(" NAME=VACUUM_DYNAMIC");
		sendRC(" NAME=COVER_TAILSTOCK_OPEN_MODE");
		sendRC(" NAME=LASER_MAX");
		sendRC(" NAME=HEADS");
		sendRC(" NAME=SERVICEMODE");
		sendRC(" NAME=PARTIAL_PLATE_RPM");
		sendRC(" NAME=ENABLE_BEAM_SELECTION");
		sendRC(" NAME=PWRSET_USE_SINGLETAB");
		sendRC(" NAME=PRODUCTIVITYBEAM");
		sendRC(" NAME=AUTOFOCUS");
		sendRC(" NAME=FIRSTSTEP_AS_OFFSET");
		sendRC(" NAME=FIRSTSTEP_MAX");
		sendRC(" NAME=MAXBEAMS");
		sendRC(" NAME=MAXDREHZAHL");
		sendRC(" NAME=SKIPOFFCOLOR");
		sendRC(" NAME=REVERT_IMAGE_OUTPUT");
		sendRC(" NAME=MAXBEAMS_DPI");
		sendRC(" NAME=INTERJOB_SPIN");
		sendRC(" NAME=UI_INVERT_ENGRAVING");
		sendRC(" NAME=MAXGRAVPOS");
		sendRC(" NAME=POWER_VALUES");
		sendRC(" NAME=FOCUSHOME");
		sendRC(" NAME=MAXPLATETH");
		sendRC(" NAME=UI_MAXRES");
		sendRC(" NAME=UI_MINRES");
		sendRC(" NAME=AOM_RISETIME");
		sendRC(" NAME=MAX_ADVSTEPPER_FREQ");
		sendRC(" NAME=GSTEP");
		sendRC(" NAME=UI_ENERGY_LIMIT");
		sendRC(" NAME=PARTIAL_PLATE_RPM_2");
		sendRC(" NAME=UI_ENHANCERES");
		sendRC(" NAME=UI_MINENHANCERES");
		sendRC(" NAME=UI_MAXENHANCERES");
		sendRC(" NAME=UI_DOENHANCEBEAMS");
		sendRC(" NAME=UI_ENHANCEBEAMS");
		sendRC(" NAME=APL_PLATE_LENGTH_MIN");
		sendRC(" NAME=APL_PLATE_LENGTH_MAX");
		
	}

	/**
	 * Decodes a URL-encoded list such as "1200:4,2400:8" into DPoint entries. The list is split at
	 * commas, each piece is trimmed and split at the colon, and a point is built from the first
	 * two parts. Pieces that do not give at least two parts are dropped, and a part that
	 * Converter.getDouble cannot read becomes -1.
	 */
	private void setBeamsPerRes(String encoded){
		// The field is replaced rather than appended to, so each reply supersedes the earlier
		// list.
		beamsPerResolution=new Vector<DPoint>();
		UrlCoder uc=new UrlCoder();
		String val=uc.doDecode(encoded);
		String[] v=Utils.getSeparatedValuesS(val,',');
		for (int n=0;n<v.length;n++){
			String tmp=v[n];
			tmp=tmp.trim();
			String[] rv=Utils.getSeparatedValuesS(tmp,':');
			if (rv!=null && rv.length>1){
				DPoint p=new DPoint(Converter.getDouble(rv[0],-1),Converter.getDouble(rv[1],-1));
				beamsPerResolution.addElement(p);
				}
			}

			// The list is copied into an array, ordered by QSort with the false flag, and copied
			// back into a fresh Vector in that order.
			DPoint[] a=new DPoint[beamsPerResolution.size()];
			beamsPerResolution.copyInto(a);
			QSort q=new QSort();
			q.sort(a,false);
			beamsPerResolution=new Vector<DPoint>();
			for (int n=0;n<a.length;n++){
				beamsPerResolution.addElement(a[n]);
			}
			System.out.println("beamsPerResolution="+beamsPerResolution);
			
	}
	
	/**
	 * Uses the same parsing and ordering as setBeamsPerRes but fills prodBeamsPerResolution, which
	 * is set from PRODUCTIVITYBEAM_DPI replies.
	 */
	private void setProdBeamPerRes(String encoded){
		// Each reply replaces the previous list instead of adding to it.
		prodBeamsPerResolution=new Vector<DPoint>();
		UrlCoder uc=new UrlCoder();
		String val=uc.doDecode(encoded);
		String[] v=Utils.getSeparatedValuesS(val,',');
		for (int n=0;n<v.length;n++){
			String tmp=v[n];
			tmp=tmp.trim();
			String[] rv=Utils.getSeparatedValuesS(tmp,':');
			if (rv!=null && rv.length>1){
				DPoint p=new DPoint(Converter.getDouble(rv[0],-1),Converter.getDouble(rv[1],-1));
				prodBeamsPerResolution.addElement(p);
				}
			}

			// The entries are ordered through an array with QSort and then copied into a new
			// Vector.
			DPoint[] a=new DPoint[prodBeamsPerResolution.size()];
			prodBeamsPerResolution.copyInto(a);
			QSort q=new QSort();
			q.sort(a,false);
			prodBeamsPerResolution=new Vector<DPoint>();
			for (int n=0;n<a.length;n++){
				prodBeamsPerResolution.addElement(a[n]);
			}
			System.out.println("this.prodBeamsPerResolution="+prodBeamsPerResolution);
			
	}
	
}
