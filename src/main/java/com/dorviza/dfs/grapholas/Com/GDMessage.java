/*
 * Holds one message: a number, the raw text lines, and a key/value map filled by splitting each
 * added line on spaces and then on '=', with values URL-decoded. Readers fetch typed values by
 * key, case-insensitively. toProtocoll writes the number and the key map back out as one
 * space-separated, URL-encoded line, while toString and toLog render the raw lines. addPair
 * changes only the map, so its pairs show up in toProtocoll but not in toString or toLog.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GDMessage {
	
	private int number = 0;
    private final ArrayList<String> text = new ArrayList<String>(5);
	private final HashMap<String,String> keys = new HashMap<String,String>();
	
	public static final int     CMD_NOTCONNECTED      = 0;
	public static final int     CMD_CONNECTED         = 1;
	public static final int     CMD_SERVER_RUNNING    = 2;
	public static final int     CMD_SERVER_STOPPED    = 3;
	/**
	 * Labels indexed by number, so only numbers 0 to 3 get a label in toLog.
	 */
	private static final String[] MESSAGETYPE = 
			{ "not connected", "connected", "server running", "server stopped"};
	
	private static final char KEYSEPCHAR = '=';
	private static final char SEPCHAR = ' ';
	
	public GDMessage (int number, ArrayList<String> text) {
		this.number = number;
		this.text.addAll(text);
		// Keys are taken from every line in order, and a key repeated in a later line overwrites
		// the earlier value.
		for (String line : this.text)
			addKeysFromLine(line);
	}
	
	
	public GDMessage (int number, String text) {	
		this.number = number;
		this.text.add(text);
		addKeysFromLine(text);
	}
	
	
	public GDMessage (int num) {
		number = num;
	}
	
	
	public GDMessage() {
	}
	
	
	public int getNumber() {
		return number;
	}
	
	
	public ArrayList<String> getText () {
		// Returns the internal list itself; editing it changes the text but not the parsed keys.
		return text;
	}
	
	
	public void addMultiLine (String line) {
		text.add(line);
		addKeysFromLine(line);
	}
	
	
	
	
	/**
	 * Unlike addMultiLine, this also replaces the message number with cmd.
	 */
	public void addOneLine(int cmd, String line) {
		addKeysFromLine(line);
		number = cmd;
		text.add(line);
	}
	
	private void addKeysFromLine(String line) {
		HashMap<String,String> newkeys = findKeys(line);
		keys.putAll(newkeys);
	}
	
	public String toProtocoll() {
		// Example: number 5 and key a with value "x y" give "5 a=x+y ". A key with an empty value
		// is written bare, followed by a space. HashMap order decides the key order, so it is not
		// fixed.
		String r = number + "" + SEPCHAR;
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			   String key = entry.getKey();
			   String value = entry.getValue();
			   r += key;
			   if (value != null && value.length() > 0) {
				   String t = value;
				   try {
					   t = URLEncoder.encode(t, "UTF-8");
					   r += KEYSEPCHAR + t + SEPCHAR;		
				   } catch (Exception e) {}
			   } else {
				   r += SEPCHAR;
			   }
			   
		}
		return r;
		
	}
	
	
	public void addPair (String key, String value) {
		// A later pair with the same key replaces the earlier value.
		keys.put(key, value);
	}
	
	public void addPair (String key, int value) {
		addPair(key, "" + value);
	}
	
	public void addPair (String key, double value) {
		addPair(key, "" + value);
	}
	
	public void addPair (String key, boolean value) {
		addPair(key, "" + value);
	}
	
	
	
	public int getKeyValueInt (String key)
	{
		String t = getKeyValue (key);
		return Converter.getInt (t,0);
	}
	
	
	public boolean getKeyValueBool (String key)
	{
		String t = getKeyValue (key);
		return Converter.checkState (t);
	}
	
	public double getKeyValueDouble (String key)
	{
		String t = getKeyValue (key);
		return Converter.getDouble (t,0.0);
	}
	
	
	
	public String getKeyValue (String key)
	{
		String back = "";
		
		// Case-insensitive linear search; a missing key gives "", and a key stored with null gives
		// null.
		if (keys != null && keys.size() > 0) 
			for (Map.Entry<String, String> entry : keys.entrySet())
			{
				String k = entry.getKey();
				String value = entry.getValue();
				if(k.equalsIgnoreCase(key))
				{
					back = value;
					break;
				}	
			}
		
		return back;
	}
	
	
		
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder(100);
		for (String s : text) {
			buff.append(s);
			buff.append("\r\n");
		}
		return buff.toString();
		
	}
	
	
	public String toLog() {
		StringBuilder buff = new StringBuilder(100);
		// Numbers 4 and above are logged with the prefix "rec:".
		if (number < MESSAGETYPE.length) {
			buff.append(MESSAGETYPE[number]);
			buff.append(" ");
		}
		else {
			buff.append("rec:");
			buff.append(" ");
		}
		for (String s : text) {
			buff.append(s);
			buff.append(" ");
		}
		return buff.toString();
		
	}

	public String getParametersAsStr()
	{
		String m = "";
		try {
			ArrayList<String> l = getText();
			m = l.get(0);
			// Drops the first four characters of the first line: "101 a=1" gives "a=1". With no
			// lines the result is "". A first line shorter than four characters makes substring
			// throw, and that line is returned whole.
			m = m.substring(4,m.length());
		}
		catch (Exception e){}
		return m;
	}

	private  HashMap<String,String> findKeys (String line) 
  	{
		HashMap<String,String> res = new HashMap<String,String>();
		try{
  		if(line != null) 
  		{
    			  String params[] = Utils.getSeparatedValuesS (line, SEPCHAR);
    			  if (params != null) 
    			  {
    				  for (int n=0; n < params.length; n++)
    				  {
    					  // Only tokens that split into at least two parts are kept: the first
    					  // part is the key and the second is URL-decoded as the value. A failed
    					  // decode is printed and that pair is skipped.
    					  String pair[] = Utils.getSeparatedValuesS (params[n], KEYSEPCHAR);
    					  if (pair != null && pair.length > 1) 
    					  {
    						  try {
    							  pair[1] = URLDecoder.decode(pair[1], "UTF-8");
    							  res.put(pair[0], pair[1]);
    						  }
    						  catch(Exception ex){ex.printStackTrace();};
    					  }
    				  }
    			  }    			  
  		}
		}
		catch(Exception ex){ex.printStackTrace();};
  		return res;
	}	
}
