/*
 * Parses text replies, given as arrays of KEY=VALUE lines, into Object arrays whose slots follow a
 * per-message key table. Each check method builds a table of key names and type tags from the
 * constants below and passes it to assignKeyValues. assignKeyValues splits each line with getKey
 * and converts each matched value with getValue. translateCode separately maps a numeric command
 * code to its name in UVS_Commands.thecom.
 */
package com.dorviza.dfs.grapholas.UV_Server.Client;

import com.dorviza.dfs.grapholas.Com.ReadServer;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.UV_Server.UVS_Commands;

public class UVS_Translate {

	/**
	 * When true, debug(...) prints trace lines to standard out; the constructor sets it once.
	 */
	boolean debug = false;
	UVS_Commands commands;
	
	/**
	 * Type tags that getValue matches by prefix; each key table row holds a name in column 0 and
	 * one of these tags in column 1.
	 */
	public final String INT_K = "I";
	public final String DOUBLE_K = "D";
	public final String STRING_K = "S";
	public final String BOOL_K = " B";

	/**
	 * J marks a flag key: assignKeyValues stores true whenever the key is present and ignores its
	 * value. A marks a comma-separated list that getValue turns into a double[].
	 */
	public final String SINGLEVALUE_K = "J";
	public final String DARRAY_K = "A";
	
	
	public UVS_Translate(boolean deb)
		{
		debug = deb;
		commands = new UVS_Commands();
		}
	
public Object[] checkStsVersion(String[] res)
	{
	// Result slots follow row order: 0 version, 1 os, 2 grapholas, 3 init, 4 BUILD, then REVISION
	// through format. Each slot is an Integer, String or Boolean per its tag, and null if no line
	// carries that key.
	String[][] key = new String[10][2];
	key[0][0]= "version";
	key[1][0]= "os";
	key[2][0]= "grapholas";
	
	key[3][0]= "init";	key[3][1]= INT_K;
	key[4][0]= "BUILD"; key[4][1]= INT_K;
	
	key[5][0]= "REVISION"; 	key[5][1] = STRING_K;
	key[6][0]= "plateVersion";  key[6][1] = STRING_K;
	key[7][0]= "clientID";  key[7][1] = STRING_K;
	key[8][0]= "hasWasher";  key[8][1] = BOOL_K;
	key[9][0]= "format";	key[9][1] = STRING_K;
	// The chained assignment gives the first three keys the String tag.
	key[2][1]= key[1][1] = key[0][1]= STRING_K;	
	Object[] o = assignKeyValues(res, key);
	return o;
	}

	public Object[] checkStsOK(String[] res)
		{
		String[][] key = new String[2][2];
		key[0][0] = "cmd";
		key[0][1] = INT_K;
		key[1][0] = "plate";
		key[1][1] = STRING_K;
		return assignKeyValues(res, key);
		}
	
	public Object[] checkSTSConnectionLost(String[] res)
		{
		String[][] key = new String[1][2];
		key[0][0] = "who";
		key[0][1] = STRING_K;
		return assignKeyValues(res, key);
		}

	public Object[] checkSTSConnection(String[] res)
		{
		String[][] key = new String[1][2];
		key[0][0] = "who";
		key[0][1] = STRING_K;
		return assignKeyValues(res, key);
		}

	public Object[] checkSTSPlate(String[] res)
		{
		String[][] key = new String[1][2];
		key[0][0] = "state";
		key[0][1] = INT_K;
		return assignKeyValues(res, key);
		}

	public Object[] checkStsState(String[] res)
		{
		// Only row 0 is filled; rows 1 and 2 have null names, which never match, so slots 1 and 2
		// always stay null.
		String[][] key = new String[3][2];
		key[0][0] = "STATE";
		key[0][1] = STRING_K;
		return assignKeyValues(res, key);
		}

	public Object[] checkStsMEvent(String[] res)
		{
		String[][] key = new String[5][2];
		key[0][0] = "TYPE";
		key[0][1] = STRING_K;
		key[1][0] = "INFO";
		key[1][1] = STRING_K;
		key[2][0] = "EVENT";
		key[2][1] = INT_K;
		key[3][0] = "ERROR";
		key[3][1] = INT_K;
		key[4][0] = "NAN";
		key[4][1] = STRING_K;
		
		Object[] o = assignKeyValues(res, key);
		
		// Slot 4 is not taken from a NAN line: it is replaced by every entry of res joined with
		// ';'. For example {"TYPE=x","EVENT=3"} gives "TYPE=x;EVENT=3", and the join also takes
		// any lines after an End marker.
		String r = "";
		for(int n=0;n<res.length;n++)
			{
			r += res[n];
			if(n<res.length-1)r += ";";
			}
		o[4]=r;
		return o;
		}


	public Object [] checkGETPLATESTATE(String[] res)
		{
		String[][] key = new String[2][2];
		key[0][0] = "state";
		key[0][1] = INT_K;
		key[1][0] = "info";
		key[1][1] = STRING_K;
		return assignKeyValues(res, key);
		}
	
	public Object [] checkSTSUVSLockxps(String[] res)
		{
		String[][] key = new String[2][2];
		key[0][0] = "lock";
		key[0][1] = INT_K;
		return assignKeyValues(res, key);
		}

	public Object [] checkStsMError(String[] res)
		{
		String[][] key = new String[2][2];
		key[0][0] = "errStr";
		key[0][1] = STRING_K;
		key[1][0] = "errId";
		key[1][1] = INT_K;
		return assignKeyValues(res, key);
		}

	public Object [] checkStsExposeDone(String[] res)
		{
		String[][] key = new String[1][2];
		key[0][0] = "ok";
		key[0][1] = INT_K;
		return assignKeyValues(res, key);
		}

	public String translateCode(int code)
		{
		// Negative codes return an empty string before the TIMEOUT and CLOSED checks run. Other
		// valid codes lie in [CMDS_VMIN, CMDS_VMAX) and index the name column of thecom.
		if(code < 0)return "";
		String wert = null;
		if(code == ReadServer.TIMEOUT)
			return "TIMEOUT";
		
		if(code == ReadServer.CLOSED)
			return "CLOSED";
		
		if(code >= UVS_Commands.CMDS_VMAX || code < UVS_Commands.CMDS_VMIN)
			return "Unknown Command code=" + code;
		
		wert = UVS_Commands.thecom[code][0];
		return wert;
		}
	
	/**
	 * Splits a received command line into key and value.<br>
	 * <strong> Command must have the format: "KEY=VALUE". </strong>
	 */
	public String[] getKey(String in)
		{
		String[] out = new String[2];
		in = in.trim();
		// The copy is taken before lowercasing so the value keeps its case; for example "
		// Mode=Auto " yields {"mode", "Auto"}.
		String tmp = in;
		in = in.toLowerCase();
		int i = in.indexOf('=');
		
		if(i > 0)
			{
			out[0] = in.substring(0, i);
			String val = tmp.substring(i+1, tmp.length());
			out[1] = val;
			}
		else if(i == 0)
			{
			// A leading '=' gives a null key, so assignKeyValues never matches this line.
			out[0] = null;
			out[1] = tmp.substring(1, tmp.length());
			}
		else
			{
			// Without '=' the whole lowercased line becomes the key and out[1] stays null.
			out[0] = in;
			}
		
		return out;
		}

	private void debug(String in)
		{
		if(debug)System.out.println("ServerCommand." + in);
		}

	private String getIdFromPair(String[] pair)
		{
		if(!pair[0].startsWith("id"))
			if(pair[1] == null)
				pair[1] = pair[0];
			else
				pair[1] = null;
		debug("getIdFromPair() id=" + pair[1]);
		return pair[1];
		}
	


private Object getValue(String in, String type)
	{
	// Null or empty input gives null for every type. A tag other than I, D, B or A, such as S,
	// returns the text unchanged.
	if(in != null && in.length() > 0) {
		if(type.startsWith(INT_K)) 
			return new Integer(Converter.getInt(in, 0));
		if(type.startsWith(DOUBLE_K))
			return new Double(Converter.getDouble(in, 0));
		if(type.startsWith(BOOL_K))
			return Converter.checkState(in);
		if(type.startsWith(DARRAY_K))
			{
			// Each comma-separated piece is converted in order by Converter.getDouble, so the
			// array has one entry per piece.
			String[] svs = ReadText.getSeparatedValues(in, ',');
			double[] res = new double[svs.length];
			for(int n=0;n<svs.length;n++)
				{
				res[n] = Converter.getDouble(svs[n], 0);
				}
	
			return res;
			}
		}
	else
		return null;
	return in;
	}

private Object[] assignKeyValues(String[] res, String[][] key)
	{
	// Scanning starts at the first line.
	return assignKeyValues(res, key, 0);
	}
	

private Object[] assignKeyValues(String[] res, String[][] key, int index)
	{
	// There is one slot per key row, and each stays null until a matching line is seen.
	Object[] o = new Object[key.length];
	String[] pair = new String[2];
	// The scan stops at the array end, at the first null entry or at the first line starting with
	// "End", whichever comes first.
	for(int n=index;n < res.length && res[n] != null && !res[n].startsWith("End"); n++)
		{
		// Keys match case-insensitively. If a key appears on several lines the last one wins,
		// because each match overwrites o[m].
		pair = getKey(res[n]);
		//Vergleichen mit dem was wir suchen
		for(int m=0;m < key.length;m++)
			if(pair[0] != null && pair[0].equalsIgnoreCase(key[m][0]))
				try	{
					if(key[m][1].startsWith(SINGLEVALUE_K))
						o[m] = true;
					else
						o[m] = getValue(pair[1], key[m][1]);
					}
				catch (NullPointerException e)
					{
					// A NullPointerException during conversion leaves the slot null instead of
					// ending the scan.
					o[m] = null;
					}
		}
	return o;
	}




	}
