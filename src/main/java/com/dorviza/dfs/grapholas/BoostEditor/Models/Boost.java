/*
 * Holds one boost entry: its single and groove pixel lengths and power balances, plus brand and
 * job type. printBoost renders it as an ini-style section of lines.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

import com.dorviza.dfs.grapholas.BoostEditor.URIEncoder;

import java.util.Vector;

public class Boost implements Cloneable{
	public String name;
	public String brand;
	public String family;
	public boolean isFallback = false;
	public int misc = 0;
	/**
	 * A value of -1 means no job type. Any value of 0 or more adds "-Sleeve" to the brand name and
	 * a job_type line.
	 */
	public int jobType = -1;	
	public double singleLength, grooveLength;
	public double singlePower, groovePower;
	
	
	public Boost(String name){
		this(name, 0.0, 0.0, 0.0, 0.0);
	}
	
	public Boost(String name, double sl, double sp, double gl, double gp){
		this.name = name;
		singleLength = sl;
		singlePower = sp; 
		grooveLength = gl;
		groovePower = gp;
	}
	
	public String getBrandName() {
		String ret = brand;
		if (jobType >= 0) {
			ret += "-Sleeve";
		}
		return ret;
	}
	
	public Vector<String> printBoost(){
		Vector<String> v = new Vector<String>();
		
		// With brand "X" and jobType 2 the header is "[default-X-Sleeve]" before encoding. With no
		// brand, the name is used. If encoding fails, the text stays unencoded.
		String uS = "default";
		String uB = brand;
		if(brand!=null){
			String bs = getBrandName();
			uS += "-" + bs;
		}else{
			uS = name;
		}
		
		try{
			uS = URIEncoder.encodeURI(uS);
			if(brand!=null) uB = URIEncoder.encodeURI(brand);
		}catch(Exception e){}
		v.addElement("[" + uS + "]");
		if(uB!=null) v.addElement("brand=" + uB);
		if(jobType >= 0 ) v.addElement("job_type="+jobType);
		v.addElement("single_pixel_length=" + singleLength);
		v.addElement("powerbal_singlepixel=" + singlePower);
		v.addElement("groove_pixel_length=" + grooveLength);
		v.addElement("powerbal_groovepixel=" + groovePower);
		return v;
	}
	
	@Override
    public Boost clone() throws CloneNotSupportedException {
        return (Boost) super.clone();
    }

}
