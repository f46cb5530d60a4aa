/*
 * Holds one UV plate type: identity fields, base dimensions and a list of per-format settings,
 * each carrying its exposure parameter sets and optional back-only settings. toProtocoll flattens
 * the plate into a single line of space-separated key=value tokens, and fromProtocoll builds a new
 * element from such a line, relying on the order in which keys appear. Lookup helpers find a
 * stored format by case-insensitive name, while the static tables pFormats and pWidth map the
 * three known format names to widths and back. setByUrl splits a job URL into a directory and a
 * file name.
 */
package com.dorviza.dfs.grapholas.HawkUV.Com;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Vector;

public class UvPlateElement implements Cloneable{
  
	public final static int VALIDPLATE=0;
	public final static int NOMAINPARAM=1;
	public final static int INVALIDRELIEF=2;
	public final static int INVALIDUV=3;
	public final static int NOFLOORLIST=4;

	public String name;
	public int program=0;
	public int testPlate=0;
	public int uid=-1;
	public int mode,p_mode;
	public String baseName,brand;
	public double width;
	public double height;

    public double offset;
    public double baseThickness;
    public double cdiThickness;
    public int cdi;
    public String url;
    public String file;
    public String dir;
    public Vector<PlateFormat> formats;  

    public int jobType=-1;
    public double laserEnergy=0.0;
    
    public double uvm_e,uvm_t;
	public double uvm1_e,uvm1_t,uvm1_n;

    public String family;
    public String id;
    
    public UvPlateElement()
    {
         formats=new Vector();
    }
     
     /**
      * Parallel tables: the name at index n belongs to the width at index n, so both arrays must
      * keep the same length and order; getFormatSize, getFormatIndex, getFormatName and
      * getPossibleFormats all index them together.
      */
     public static String [] pFormats={"5080","4260","4835"};
     public static double [] pWidth={2032,1524,900};
       
     public ExposeParams mainp;
     public ExposeParams prep;

     public String [] names;

     
     /**
      * Builds and returns a new element and leaves the receiver untouched. The line is split at
      * spaces, so a value can only hold a space when it is URL-encoded, as NAME, BRAND and
      * baseName are. Keys match ignoring case, and unknown keys are skipped.
      */
     public UvPlateElement fromProtocoll(String line)
     {
     	
     	UvPlateElement pe=new UvPlateElement();
       String [] nin=ReadText.getSeparatedValues(line,' ');
       // pf and eps are the format and the exposure set currently being filled; a key that belongs
       // to them applies to whatever was opened last, so format keys must follow a formatName and
       // exposure keys must follow a MainTime.
       PlateFormat pf=null;
       ExposeParams eps=null;
       if(nin!=null && nin.length>0){
	        for(int n=0;n<nin.length;n++){
	        	String [] v=ReadText.getSeparatedValues(nin[n],'=');
	        	if(v!=null && v.length>1){
	        		String key=v[0];
	        		String val=v[1];
				
	        		if(key.equalsIgnoreCase("NAME")){
		        		try
		        		{
		        			// A decode failure is swallowed, leaving name unset, which is null for
		        			// the fresh element.
		        			String Uname=URLDecoder.decode(val,"UTF-8");
		        			String t=Uname.trim();
		        			pe.name=t;
		        		}catch (Exception e) {}
	        		}
	        		
	        		else if(key.equalsIgnoreCase("BRAND")){
		        		try
		        		{
		        			String Uname=URLDecoder.decode(val,"UTF-8");
		        			String t=Uname.trim();
		        			pe.brand=t;  
		        		}catch (Exception e) {}
	        		}
	        		else if(key.equalsIgnoreCase("baseName")){
		        		try
		        		{
		        			String Uname=URLDecoder.decode(val,"UTF-8");
		        			String t=Uname.trim();
		        			pe.baseName=t;
		        		}catch (Exception e) {}
	        		}
	        		else if(key.equalsIgnoreCase("baseThickness")){
	        			pe.baseThickness=Converter.getDouble(val,0);
	        		}
	        		else if(key.equalsIgnoreCase("program")){
	        			pe.program=Converter.getInt(val,0);
	        		}
	        		else if(key.equalsIgnoreCase("uid")){
	        			pe.uid=Converter.getInt(val,0);
	        		}
	
	        		else if(key.equalsIgnoreCase("TestPlate")){
	        			pe.testPlate=Converter.getInt(val,0);
	        		}
	        		
	        		else if(key.equalsIgnoreCase("mode")){
	        			pe.mode=Converter.getInt(val,0);
	        		}
	
	        		else if(key.equalsIgnoreCase("offset")){
	        			pe.offset=Converter.getDouble(val,0.0);
	        		}
	
	        		
	        		else if(key.equalsIgnoreCase("formatName")){
	        			// formatName closes the previous format: its pending exposure set is
	        			// attached first, then the format is appended, so formats keep the order
	        			// they had in the line.
	        			if(pf!=null){
	        				if(eps!=null){
	        					pf.getExposePar().addElement(eps);
	        					eps=null;
	        				}	        					
	        				pe.formats.addElement(pf);
	        			}
	        			pf=new PlateFormat();
	        			pf.setFormatName(val);
	        		}	        		
	        		else if(key.equalsIgnoreCase("thickness"))
	        		{
	        			pf.setThickness(Converter.getDouble(val,0.0));
	        		}
	        		else if(key.equalsIgnoreCase("relief"))
	        		{
	        			pf.setRelief(Converter.getDouble(val,0.0));
	        		}
	        		else if(key.equalsIgnoreCase("batchNumber"))
	        		{
	        			pf.setUserBatchNumber(Converter.getInt(val,0));
	        		}	
	        		else if(key.equalsIgnoreCase("batchNewNumber"))
	        		{
	        			pf.setUserNewBatchNumber(Converter.getInt(val,0));
	        		}		                		  			        		  			        		  			        		  			        		
	        		else if(key.equalsIgnoreCase("pending"))
	        		{
	        			pf.setPending(Converter.getInt(val,0));
	        		}
	        		else if(key.equalsIgnoreCase("Usermodified"))
	        		{
	        			pf.setUserModified(Converter.getInt(val,0));
	        		}
	        		else if(key.equalsIgnoreCase("Floorlist"))
	        		{
	        			pf.setFloorList(val);
	        		}

	        		else if(key.equalsIgnoreCase("powerValues"))
	        		{
	        			pf.setPowerValues(val);
	        		}
	 
	        		else if(key.equalsIgnoreCase("Stepdate"))
	        		{
	        			pf.setStepdate(val);
	        		}
	        		
	        		else if(key.equalsIgnoreCase("jobTime"))
	        		{
	        			pf.setJobTime(Converter.getInt(val,0));
	        		}
	        		else if(key.equalsIgnoreCase("MainTime"))
	        		{
	       				// MainTime opens a new exposure set and attaches the previous one to the
	       				// current format; e.g. MainTime=10 MainEnergy=5 MainTime=20 yields two
	       				// sets, the first with time 10 and energy 5.
	       				if(eps!=null)
	       					pf.getExposePar().addElement(eps);  		
	        			eps=new ExposeParams();                  					
	        			eps.mainTime=Converter.getDouble(val,0.0);
	                  	}
	        		else if(key.equalsIgnoreCase("MainEnergy"))
	        		{
	        			eps.mainEnergy=Converter.getDouble(val,0.0);
	        		}
	        		else if(key.equalsIgnoreCase("BACKEnergy"))
	        		{
	        			eps.setBackEnergy(Converter.getDouble(val,0.0));
	        		}
	        
	        		else if(key.equalsIgnoreCase("UserBACKEnergy"))
	        		{
	        			eps.userBackEnergy=Converter.getDouble(val,0.0);
	        		}
	
	        		else if(key.equalsIgnoreCase("Passes"))
	        		{
	        			eps.passes=Converter.getDouble(val,0.0);  
	        		}	
	        		else if(key.equalsIgnoreCase("MainExposure"))
	        		{
	        			eps.type=Converter.checkState(val);
	        		}	        			        		  			        		  			        		
	        		else if(key.equalsIgnoreCase("SteppedFloorcheck"))
	        		{
	        			eps.steppedFloorcheck=Converter.checkState(val);
	        		}        		  			        		  			        		  			        		
	        		else if(key.equalsIgnoreCase("BackOnlyEnergy"))
	        		{
	        			// Back-only settings are created on first use, so any BackOnly or back_
	        			// key may be the first of its group in the line.
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().energy=Converter.getDouble(val,0.0);  
	        		}	        		
	        		
	        		else if(key.equalsIgnoreCase("BackOnlyTime"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().time=Converter.getDouble(val,0.0);
	        		}	        		
	        		else if(key.equalsIgnoreCase("BackOnlyPasses"))
	        		{
	        			
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().passes=Converter.getDouble(val,0.0);  
	        		}


	        		else if(key.equalsIgnoreCase("back_pending"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setPending(Converter.getInt(val,0));
	        		}
	        		else if(key.equalsIgnoreCase("back_Usermodified"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setUserModified(Converter.getInt(val,0));
	        		}
	        		else if(key.equalsIgnoreCase("back_Floorlist"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setFloorList(val);
	        		}

	        		else if(key.equalsIgnoreCase("back_powerValues"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setPowerValues(val);
	        		}
	 
	        		else if(key.equalsIgnoreCase("back_Stepdate"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setStepdate(val);
	        		}
	        		else if(key.equalsIgnoreCase("back_thickness"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setThickness(Converter.getDouble(val,0.0));
	        		}
	        		else if(key.equalsIgnoreCase("back_relief"))
	        		{
	        			if(pf.getBackOnly()==null) 
	        				pf.setBackOnly(new BackOnlyFormat());
	        			pf.getBackOnly().setRelief(Converter.getDouble(val,0.0));
	        		}
	 	        	
	        				        				        		
	        	}

	        		
 	       }

	        // The last format and its last exposure set have no following formatName to flush
	        // them, so they are attached here.
	        if(pf!=null && eps!=null) 
	        	pf.getExposePar().addElement(eps);
	        if(pf!=null)
	        	pe.formats.addElement(pf);
	        }       

        
        
        return pe;
 
     }
      
    /**
     * Writes the key layout that fromProtocoll reads, but puts the mode argument in place of the
     * mode field. Within each format, MainTime is the first key of every exposure set because
     * fromProtocoll starts a new set on that key; reordering these keys would merge or split sets
     * on reading.
     */
    public String toProtocoll(int mode)
    {
       String ret="";
       String Uname,Ubrand,Ubase;
       try
       {
		// The name is taken as plain and only encoded. For brand and base name, decoding and then
		// encoding gives the same output whether the stored value is plain or already encoded.
		// If name cannot be encoded or brand cannot be decoded, the whole result is null.
		Uname=this.name;
		Uname=java.net.URLEncoder.encode(Uname,"UTF-8");
		Ubrand=java.net.URLDecoder.decode(this.brand,"UTF-8");
		Ubrand=java.net.URLEncoder.encode(Ubrand,"UTF-8");
		try{
			Ubase=java.net.URLDecoder.decode(this.baseName,"UTF-8");
			Ubase=java.net.URLEncoder.encode(Ubase,"UTF-8");
		}catch (Exception e) {Ubase="";}
       }catch (Exception e) {return null;}
       ret+="NAME="+Uname+" ";
       ret+="BRAND="+Ubrand+" ";
       ret+="baseName="+Ubase+" ";
       ret+="mode="+mode+" ";
       ret+="baseThickness="+baseThickness+" ";
       ret+="program="+program+" ";
       ret+="offset="+offset+" ";
       ret+="TestPlate="+testPlate+" ";
       ret+="uid="+uid+" ";
       
       
       for(int f=0;f<formats.size();f++)
       {
    	    PlateFormat pf=formats.elementAt(f);  	    
	        ret+="formatName="+pf.getFormatName()+" ";
	        ret+="thickness="+pf.getThickness()+" ";
	        ret+="relief="+pf.getRelief()+" ";  
	        ret+="pending="+pf.getPending()+" ";  
	        ret+="batchNumber="+pf.getUserBatchNumber()+" ";  	
	        ret+="batchNewNumber="+pf.getUserNewBatchNumber()+" "; 
	        ret+="Usermodified="+pf.getUserModified()+" ";  
	        ret+="Floorlist="+pf.getFloorList()+" ";
	        ret+="powerValues="+pf.getPowerValues()+" ";
	        ret+="Stepdate="+pf.getStepdate()+" ";  	
		    ret+="jobTime="+pf.getJobTime()+" ";
	        if(pf.getExposePar()!=null && pf.getExposePar().size()>0)
	        {
	        	for(int n=0;n<pf.getExposePar().size();n++)
	        	{
			        ExposeParams ep=pf.getExposePar().elementAt(n);
			        ret+="MainTime="+ep.mainTime+" ";
			        ret+="MainEnergy="+ep.mainEnergy+" ";
			        ret+="BACKEnergy="+ep.getBackEnergy()+" ";
			        ret+="UserBACKEnergy="+ep.userBackEnergy+" ";			        			        
			        ret+="Passes="+ep.passes+" ";
			        ret+="MainExposure="+ep.type+" ";
			        ret+="SteppedFloorcheck="+ep.steppedFloorcheck+" ";	
	        	}
	        }
	        // Back-only keys are written only when the format has back-only settings, so a format
	        // read back from this line gets them only in that case.
	        if(pf.getBackOnly()!=null)
	        {
		        ret+="back_pending="+pf.getBackOnly().getPending()+" ";  
		        ret+="back_Usermodified="+pf.getBackOnly().getUserModified()+" ";  
		        ret+="back_Floorlist="+pf.getBackOnly().getFloorList()+" ";
		        ret+="back_powerValues="+pf.getBackOnly().getPowerValues()+" ";
		        ret+="back_Stepdate="+pf.getBackOnly().getStepdate()+" ";   
		        
		        ret+="BackOnlyEnergy="+pf.getBackOnly().energy+" ";
		        ret+="BackOnlyTime="+pf.getBackOnly().time+" ";
		        ret+="BackOnlyPasses="+pf.getBackOnly().passes+" ";
        
		        ret+="back_thickness="+pf.getBackOnly().getThickness()+" ";
		        ret+="back_relief="+pf.getBackOnly().getRelief()+" ";
		        
	        }
       }  
      return ret;
    }

  	public String toString()
  	{
  		return name+" s";
  	}

  
	/**
	 * Goes through getPlateFormat, so an unknown format name falls back to the first stored
	 * format; the result is 0 only when no formats are stored.
	 */
	public int getTotalExposureTime(String format)
	{
		PlateFormat pf=getPlateFormat(format);
		int ret=0;
		if(pf!=null)
			ret=pf.getTotalExposureTime();
		return ret;
	}		

	/**
	 * Stores the file name and directory of the URL's path, with '|' turned into ':' and '/' into
	 * the platform separator. E.g. on Windows, file:/C:/jobs/a.tif gives the path \C:\jobs\a.tif,
	 * so file is a.tif and dir is \C:\jobs; the leading separator is then dropped because a colon
	 * follows, leaving C:\jobs. With the last separator at index 0 or absent, file keeps the whole
	 * path and dir stays empty; a malformed URL changes neither field.
	 */
	public void setByUrl(String startedJob)
	{
		try
		{
			URL url = new URL(startedJob);
			
			String tmp = url.getFile();
			tmp = tmp.replace('|', ':');
			tmp = tmp.replace('/', File.separatorChar);
			int n = tmp.lastIndexOf(File.separator);
			file=tmp;
			dir="";
			if(n > 0)
			{
				file = file.substring(n + 1, file.length());
				dir = tmp.substring(0, n);
			    int colon=dir.indexOf(':');
	  			if (colon > 0 && dir.startsWith(File.separator)) 
	  				dir=dir.substring(1,dir.length());				

			}
		}
		catch (MalformedURLException e) {} 
	}

	/**
	 * Shallow copy: the clone gets its own formats vector, so adding or removing formats does not
	 * affect the original, but both vectors hold the same PlateFormat objects, and mainp, prep and
	 * names stay shared references.
	 */
	public UvPlateElement clone() throws CloneNotSupportedException 
	{				
		UvPlateElement pe = (UvPlateElement)super.clone();
		if(formats!=null)
		{
			pe.formats=new Vector<PlateFormat>();
			pe.formats.addAll(formats);
		}		
		return pe;
	}
	
	/**
	 * Returns the first format whose name matches ignoring case, or null when none does.
	 */
	public PlateFormat findPlateFormat(String format)
	{
		for(int n=0;n<formats.size();n++)
		{
			PlateFormat pf=formats.elementAt(n);
			if(pf.getFormatName().equalsIgnoreCase(format))
				return pf;
		}
		return null;
	}
	/**
	 * Same search for the name Default, ignoring case; it returns the format itself rather than a
	 * boolean.
	 */
	public PlateFormat hasDefaultFormat()
	{
		for(int n=0;n<formats.size();n++)
		{
			PlateFormat pf=formats.elementAt(n);
			if(pf.getFormatName().equalsIgnoreCase("Default"))
				return pf;
		}
		return null;
	}
	
	/**
	 * Unlike findPlateFormat, falls back to the first stored format when no name matches, and
	 * returns null only when the list is empty.
	 */
	public PlateFormat getPlateFormat(String format)
	{
		for(int n=0;n<formats.size();n++)
		{
			PlateFormat pf=formats.elementAt(n);
			if(pf.getFormatName().equalsIgnoreCase(format))
				return pf;
		}
		PlateFormat ret=null;
		if(formats!=null && formats.size()>0)
			ret= formats.elementAt(0);
		return ret;
	}

	/**
	 * Returns the width paired with the matching name, e.g. "4260" gives 1524, and 0 when no name
	 * matches.
	 */
	static public double getFormatSize(String format)
	{
		double ret=0;
		for(int n=0;n<pFormats.length;n++)
		{
			if(pFormats[n].equalsIgnoreCase(format))
				ret=pWidth[n];
		}
		return ret;
	}

	/**
	 * Returns 0 both for "5080" and for an unknown name, so the result cannot tell these two cases
	 * apart.
	 */
	public int getFormatIndex(String format)
	{
		int ret=0;
		for(int n=0;n<pFormats.length;n++)
		{
			if(pFormats[n].equalsIgnoreCase(format))
				ret=n;
		}
		return ret;
	}

	
	/**
	 * Picks the name whose width lies less than 10 away; e.g. 1530 gives "4260" (difference 6),
	 * while 1540 gives null (difference 16). If several widths qualify, the last one in the table
	 * wins.
	 */
	static public String getFormatName(double width)
	{
		String ret=null;
		double tolerance=10;
		for(int n=0;n<pWidth.length;n++)
		{
			double diff=Math.abs(width-pWidth[n]);
			if(diff<tolerance)
				ret=pFormats[n];
		}
		return ret;
	}
	
	/**
	 * Lists, in table order, the names whose width does not exceed max; e.g. max 1600 gives
	 * {"4260","4835"}, and max 500 gives an empty array.
	 */
	static public String [] getPossibleFormats(double max)
	{
		Vector<String> names=new Vector<String>();
		for(int n=0;n<pWidth.length;n++)
		{

			if(pWidth[n]<=max)
			    names.addElement(pFormats[n]);
		}
		
		String [] ret=new String[names.size()];
		names.copyInto(ret);
		
		return ret;
		
	}
	
	/**
	 * Case-insensitive name test that stops at the first match and is false for an empty list.
	 */
	public boolean isDefined(String name)
	{
		boolean def=false;
		
		for(int n=0;n<formats.size();n++)
		{
			PlateFormat pf=formats.elementAt(n);

			def=pf.getFormatName().equalsIgnoreCase(name);
			if(def)
				break;
		}
				
		return def;
	}

	/**
	 * Removes only the first format whose name matches, ignoring case, and returns true whether or
	 * not one was found.
	 */
	public boolean removeFormat(String name)
	{
		boolean ok=true;
		
		for(int n=0;n<formats.size();n++)
		{
			PlateFormat pf=formats.elementAt(n);
			if(name.equalsIgnoreCase(pf.getFormatName()))
			{
				formats.removeElementAt(n);
				break;
			}	
		}
				
		return ok;
	}
}
