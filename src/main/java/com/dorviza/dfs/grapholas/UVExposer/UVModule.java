package com.dorviza.dfs.grapholas.UVExposer;

import java.util.Vector;

/**
 * State of one UV unit. alignment, scaling and leds must hold at least supply_count entries before
 * getInfo() is called.
 */
public class UVModule { 
	public String nameString="";
	public boolean hasUV=false; 
	public int eventId=-1;
	public int modId  =-1;

	boolean uv_query  =false; // a query is pending
	boolean uv_error  =false; // an error is pending
	boolean uv_enable =false; // the module is "enabled" this is controlled by GUI !
	boolean trigger   =false; // the trigger input is high !
	boolean uv_active =false;
	boolean uv_expose =false; // ... and the module is started now !
	boolean homing    =false; // is the module in homing mode ??
	boolean doInit    =false; // if someone pressed init ! -> go into LogOut/LogIn and USE parts !

	int supply_count=0;
	int[] alignment; // an array of all the alignments
	int[] scaling;   // an array of all the scalings
	int[] leds;      // an array of all the led powers
	int verFlags;    // that is the version
	int state; // that is the state
	int error; // the eeror number
	int uv_type;
	int width;
	int extra_width;
	
	int lastCommand=-1; // always the last command as int !
	int loop;
	
	public UVModule(String name){
		super();
		this.nameString=name;
		hasUV=false;
	}
	
	public Vector<String> getInfo(){
		Vector<String> res=new Vector<String>();
		res.addElement("UVUnit="+nameString);
		res.addElement("SupplyCount="+supply_count);
		res.addElement("width="+width+" Extra-Width="+extra_width);
		// The version is printed in hex without a 0x prefix.
		res.addElement("version="+Integer.toHexString(verFlags));
		res.addElement("State=0x"+Integer.toHexString(state)+" -> "+getBits());
		// include the errorno !
		if ((state&CUV.CUV_STATE_ERROR)>0) res.addElement("ErrorNo="+error);
		// now include all the supplydata:
		for (int n=0;n<supply_count;n++){
			res.addElement("Alignment="+alignment[n]+" Scaling="+scaling[n]+
					       " LEDS="+leds[n]);
		}
		return res;
	}
	
	/**
	 * Labels each known set bit. The list ends in ", " unless Homing is set, and is empty when no
	 * known bit is set.
	 */
	public String getBits(){
		String bits="";
		if ((state&CUV.CUV_STATE_ENABLE)>0) bits+="Enable, ";
		if ((state&CUV.CUV_STATE_ERROR)>0) bits+="Error, ";
		if ((state&CUV.CUV_STATE_TRIGGER)>0) bits+="Trigger, ";
		if ((state&CUV.CUV_STATE_EXPOSE)>0) bits+="Expose, ";
		if ((state&CUV.CUV_STATE_ACTIVE)>0) bits+="Active, ";
		if ((state&CUV.CUV_STATE_HOMING)>0) bits+="Homing";
		return bits;
	}
	
	
}
