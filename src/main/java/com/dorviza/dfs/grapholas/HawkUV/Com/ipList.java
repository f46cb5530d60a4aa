/*
 * Holds one network peer entry: an address, an event mask text, a major and minor version, and a
 * flag.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

public class ipList 
{
	String ip;
	String evmask;
	int ver_major;
	int ver_minor;
    boolean self;	
    
    /**
     * Reads a row in fixed positions: 0 is the address, 1 the version text, 2 the event mask and 3
     * a Boolean flag; "2.7" yields major 2, minor 7.
     */
    public ipList(Object [] values)
    {
    	if(values[0]!=null)
    	  ip=values[0].toString();
    	if(values[2]!=null)
      	  evmask=values[2].toString();
    	if(values[3]!=null)
      	  self=(Boolean)values[3];
    	if(values[1]!=null)
    	{
    		String[] parts=Utils.getSeparatedValuesS((String)values[1],'.');
    		if(parts[0]!=null)
    			ver_major=Converter.getInt(parts[0],0);
    		if(parts[1]!=null)
    			ver_minor=Converter.getInt(parts[1],0);
    			
    	}
    }
    
    public ipList(String ip,String evmask,int major,int minor)
    {
    	this.ip=ip;
    	this.evmask=evmask;
    	this.ver_major=major;
    	this.ver_minor=minor;
    }
}
