/*
 * Loads the table of installed languages from lib/language_config.txt. That directory is named by
 * the GRAPHOLASTOP system property. It then picks the current language from the language key in
 * lib/config.ini. The constructor runs digestFile before getLangCode, because the lookup searches
 * the isoExt and englishName arrays that digestFile fills. Each line of the table has the form
 * code=index:localName:englishName, and index selects the row in both arrays. The getters return
 * English/EN while error is set, or when the index is negative or out of range.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.io.File;
import java.util.Vector;

public class DecodeLanguages
{
	/**
	 * Row n holds the text before '=' in column 0 and the local name in column 1. Rows that no
	 * line filled stay null.
	 */
	String[][] isoExt;
	public String[] englishName;
	public boolean error = false;
	/**
	 * Index 1 is also what getLangCode returns when nothing matches.
	 */
	public int langCode = 1;
	
	// create an  Array of String to hold all languages installed
	public DecodeLanguages()
	{
		// Starts as failed, so a file that yields no lines leaves error set. Only the result of
		// digestFile clears it.
		error = true;
		String path = System.getProperty("GRAPHOLASTOP");
		String libtop = path + File.separator + "lib" + File.separator;
		String pt = libtop + "language_config.txt";
		
		System.out.println("DecodeLanguages iso-code file="+pt);
		
		Vector raw = Utils.readTextFile(pt, "UTF-8", true);
	
		if (raw != null)
		{
			error = digestFile(raw);
			if (!error)
				langCode = getLangCode();
		}
	}

	/**
	 * An index that is in range but was never filled by digestFile returns null, not "English".
	 */
	public String getEnglishName(int code)
	{
		String ret = "English";
		if (!error)
		{
			if (code >= 0)
			{
				try{
					ret = englishName[code];
				} catch(Exception e) {}
			}
		}
		return ret;
	}
	
	public String getEnglishName()
	{
		String ret = "English";
		if (!error)
		{
			if (langCode >= 0)
			{
				try{
					ret = englishName[langCode];
				} catch(Exception e) {}
			}
		}
		return ret;
	}
	
	public String getIsoCode()
	{
		String ret = "EN";
		if (!error)
		{
			if (langCode >= 0)
			{
				try{
					ret = isoExt[langCode][0];
				} catch(Exception e) {}
			}
		}
		return ret;
	}
	
	public int getLanguageCode()
	{
		return langCode;
	}
	
	/**
	 * Takes the value of the first language= line in config.ini, defaulting to EN. It matches that
	 * value against the iso codes first, then against the English names. For example,
	 * language=German with englishName[3]="German" gives 3. No match, or any exception while
	 * reading or matching, gives 1.
	 */
	private int getLangCode()
	{
		int langCode = -1;
		String values[], file, libtop, value , path, lang="EN";
		Vector v;
		
		try
		{			
			// Read current language from config.ini
			path = System.getProperty("GRAPHOLASTOP");
			libtop = path + File.separator + "lib" + File.separator;
			file = libtop + "config.ini";
			System.out.println("DecodeLanguages.getLangCode() file=" + file);
			
			// read config.ini file
			v = Utils.readTextFile(file, "UTF-8", true);
			System.out.println("EnvironmentObject init 4b!");
		
			for (int n = 0; n < v.size(); n++)
			{
				// A line that has no value after '=' is skipped.
				values = Utils.getSeparatedValuesS((String) v.elementAt(n), '=');
				
				if (values != null && values.length > 0)
				{
					String key = values[0];
					value = null;
					
					if (values.length > 1)
						value = values[1];
					
					if (key != null && value != null)
					{
						if (values[0].equalsIgnoreCase("language"))
						{
							lang = values[1];
				            System.out.println("language=" + values[1] + " length="+values[1].length());
							break;
						}
					}	
				}
			}
			
			for (int n = 0; n < isoExt.length; n++)
			{
				if (isoExt[n][0] != null)
				{
	               System.out.println("this.isoExt[n][0]=" + isoExt[n][0]+ " lang=" + lang);
					if (isoExt[n][0].equalsIgnoreCase(lang))
					{
						langCode = n;
						break;
					}
				}
			}
			if (langCode == -1)
			{
				for (int n = 0; n < englishName.length; n++)
				{
					if (englishName[n] !=null )
					{
						if (englishName[n].equalsIgnoreCase(lang))
						{
							langCode = n;
							break;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			langCode = 1;
		}
	
		if (langCode < 0)
			langCode = 1;
		
		return langCode;
	}
	/**
	 * Both arrays are sized to the line count, so usable indexes run from 0 to raw.size()-1. For
	 * example, DE=2:Deutsch:German sets isoExt[2]={"DE","Deutsch"} and englishName[2]="German".
	 */
	private boolean digestFile(Vector<String> raw)
	{
		boolean error = false;
		String[] v, r;
		String line, sL, sI, sE;
		int idx;
		
		isoExt = new String[raw.size()][2];
		englishName= new String[raw.size()];
		
		for (int n = 0 ; n < raw.size(); n++)
		{
			line = raw.elementAt(n);
			v = Utils.getSeparatedValuesS(line, '=');
			
			// Only lines that split into exactly two parts on '=' are used.
			if (v != null && v.length == 2)
			{
				r = Utils.getSeparatedValuesS(v[1], ':');
				if (r != null && r.length > 0)
				{
					sI = r[0];
					sL = "";
					if ( r.length>1 && r[1] != null) 
						sL = r[1];
					sE = "";
					if ( r.length>2 && r[2] != null) 
						sE = r[2];
					// A non-numeric index becomes -1 and the line is dropped. An index past the
					// array end is reported, and later lines are still read.
					idx = Converter.getInt(sI, -1);
					if (idx >= 0)
					{
						try{
							isoExt[idx][0] = v[0];
							isoExt[idx][1] = sL;
							englishName[idx] = sE;
						}
						catch (Exception ex)
						{
							System.out.println("Invalid iso-code index:" + v[0] + "=" + v[1]);
						}
					}
				}
			}
		}
		
		return error;
	}
	
	/**
	 * Returns the internal array itself, so a caller's changes to it show here.
	 */
	public String[][] getIsoCodes()
	{
		return isoExt;
	}
}
