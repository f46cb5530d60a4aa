/*
 * Holds one job entry built from a positional Object array. The slot at index 6 is a parameter
 * string that is split into key=value pairs, URL-decoded and matched by case-insensitive key onto
 * the typed plate and media fields. The constructor fills the identification fields directly and
 * sends the attribute string, priority and due date through setAttrs, setPrio and setDue. setAttrs
 * may also be called later, and it overwrites only the fields whose keys appear in the new string.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.JDF.CDIDParameters;

import java.net.URLDecoder;

public class JDFListObject
{
	public String		id = null;
	public String		key = null;
	public String		url = null;
	public String		state = null;
	public String		host = null;
	public String		qid = null;
	public String		ip = null;
	public int			prio;
	public String		dueDate;
	
	public String		jobname = null;
	public String		ink = null;
	public double		thickness;
	public double		resolution;
	public double		relief;
	public DPoint		dimension;
	public DPoint		plateDimension;
	public String		sleeveInterlock;
	public String		plateJobId;
	public double		usedArea;
	public double		totalUsedArea;
	public double		totalArea;
	public int			exposureTime;
	public double		plateEnergy;

	public String		mediaType;
	public String		plateTechnology;
	public String		manufacterer;
	public String		brand;
	public String		batchid;
	public String[]		modified;
	public String[]		operations;

	public JDFListObject()
	{
	}
	/**
	 * Slot order is fixed: 0 id, 1 key, 2 url, 3 state, 4 host, 5 qid, 6 attribute string, 7
	 * priority as Integer, 8 due date. Null slots keep the defaults, and slots past index 8 are
	 * ignored.
	 */
	public JDFListObject(Object[] o)
	{
		for(int n = 0; n < o.length; n++)
		{
			Object obj = o[n];
			switch(n)
			{
				case 0:
					if(obj != null)
					{
						id = (String)obj;
					}
					break;
				case 1:
					if(obj != null)
					{
						key = (String)obj;
					}
					break;
				case 2:
					if(obj != null)
					{
						url = (String)obj;
					}
					break;
				case 3:
					if(obj != null)
					{
						state = (String)obj;
					}
					break;
				case 4:
					if(obj != null)
					{
						host = (String)obj;
					}
					break;
				case 5:
					// Only this slot guards its cast. A non-String value here throws
					// ClassCastException, which is caught and leaves qid as an empty string, while
					// a wrong type in any other slot propagates out of the constructor.
					try
					{
						if(obj != null)
						{
							qid = (String)obj;
						}
					}
					catch(Exception ex)
					{
						qid = "";
					}
					break;
				case 6:
					if(obj != null)
					{
						setAttrs((String)obj);
					}
					break;
				case 7:
					if(obj != null)
					{
						setPrio((Integer)obj);
					}
					break;
				case 8:
					if(obj != null)
					{
						setDue((String)obj);
					}
					break;
			}
		}
	}
	
	public void setAttrs(String attrs)
	{
		decodeJDFParameters(attrs);
	}
	public void setPrio(int p)
	{
		prio = p;
	}
	public void setDue(String d)
	{
		dueDate = d;
	}
	
	
	//********************************************************************************************
	//**                                   decode parameters                                    **
	//********************************************************************************************

	public void decodeJDFParameters(String attrs)
	{
		String[] values;
		CDIDParameters cp;

		//********************************************************************************************
		//**                          decode the job parameters                                     **
		//********************************************************************************************

		cp = new CDIDParameters();
		// The string is first cut into pairs on CDIDParameters.pairsepchar, then each pair is cut
		// on '='. A null result for a pair is skipped rather than parsed.
		values = Utils.getSeparatedValuesS(attrs, CDIDParameters.pairsepchar);
		for(int n = 0; n < values.length; n++)
		{
			String[] pair = Utils.getSeparatedValuesS(values[n], '=');
			if(pair == null) continue;
			parseJDFParameters(pair, cp, new Utils());
		}
		
	}
	private void parseJDFParameters(String[] pair, CDIDParameters cp, Utils ut)
	{
		String 		key = pair[0].trim();
		String 		val = "";
		String[] 	vals;
		
		// If the pair has no second element, pair[1] throws inside this try and val stays "", so
		// every branch below sees an empty string rather than null. An invalid escape sequence is
		// swallowed the same way.
		try
		{
			val = URLDecoder.decode(pair[1], "UTF-8");
		}
		catch(Exception ex)
		{
		}
		// Keys compare case-insensitively, and a key that matches no branch leaves the object
		// unchanged.
		if(key.equalsIgnoreCase(CDIDParameters.MEDIATYPE))
		{
			mediaType = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATETECHNOLOGY))
		{
			plateTechnology = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.MANUFACTERER))
		{
			manufacterer = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.BRAND))
		{
			brand = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.BATCHID))
		{
			batchid = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.JOBNAME))
		{
			// Unlike the other text fields, an empty job name or ink becomes null, so a pair for
			// this key with no value clears the field instead of storing "".
			if(val.length() < 1) val = null;
			jobname = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.INK))
		{
			if(val.length() < 1) val = null;
			ink = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.THICKNESS))
		{
			thickness = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.RESOLUTION))
		{
			resolution = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.RELIEFTHICKNESS))
		{
			relief = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.DIMENSION))
		{
			// The value is split on a space, and the first two parts become x and y. Unlike the
			// plate dimension, this one is never reset to null.
			vals = Utils.getSeparatedValuesS(val, ' ');
			if(vals != null)
			{
				dimension = new DPoint(Converter.getDouble(vals[0], 0.0), Converter.getDouble(vals[1], 0.0));
			}
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATEDIMENSION))
		{
			vals = Utils.getSeparatedValuesS(val, ',');
			if(vals != null)
			{
				// Here the coordinates are read with -1.0 as Converter's second argument. If
				// either comes out negative the whole plate dimension is discarded, so for
				// "120,-5" plateDimension ends up null.
				plateDimension = new DPoint(Converter.getDouble(vals[0], -1.0), Converter.getDouble(vals[1], -1.0));
				if((plateDimension.getX().doubleValue() < 0.0) || (plateDimension.getY().doubleValue() < 0.0))
				{
					plateDimension = null;
				}
			}
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.SLEEVEINTERLOCK))
		{
			sleeveInterlock = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATEJOBID))
		{
			plateJobId = val;
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATEUSEDAREA))
		{
			usedArea = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATETOTALAREA))
		{
			totalArea = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATETOTALUSEDAREA))
		{
			totalUsedArea = Converter.getDouble(val, 0.0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATEEXPOSINGTIME))
		{
			exposureTime = Converter.getInt(val, 0);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.PLATEENERGY))
		{
			plateEnergy = Converter.getDouble(val, 0.0);
		}
		
		else
		if(key.equalsIgnoreCase(CDIDParameters.MODIFIED))
		{
			// Modified and operations are stored as arrays split on
			// CDIDParameters.enumerationsepchar, not as single strings.
			modified = Utils.getSeparatedValuesS(val, CDIDParameters.enumerationsepchar);
		}
		else
		if(key.equalsIgnoreCase(CDIDParameters.OPERATIONS))
		{
			operations = Utils.getSeparatedValuesS(val, CDIDParameters.enumerationsepchar);
		}
	}


	public String toString()
	{
		// Only the identification fields are printed; the decoded plate and media values are left
		// out.
		return("id=" + id + " key=" + key + " url=" + url + " state=" + state + " host=" + host + " qid=" + qid);
	}

}
