package com.dorviza.dfs.grapholas.Ftp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A File Object to use in the list.
 * <BR> - has size, name, date (as long and string), directory
 *
 */


public class FTPListObject
{
public String name = "";
public boolean dir = false;

public long size = 0;
/**
 * Kept private so that changes go through setMillis, which also refreshes dateString.
 */
private long millis = 0;
public String dateString="";


public FTPListObject()
{
super();
}


/**
 * Constructs an object for a File Object.
 *
 * @param name -> the file/directory name in the list. 
 * @param dir -> true is object is a directory. 
 * @param d -> adate String stored.
 * @param size -> size of the element stored.
 * @param millis -> convert time in millis seconds.
 *
 */
 
public FTPListObject(String name, boolean dir, String d, long size, long millis)
{
super();
this. name = name;
this. dir = dir;
this. size = size;
this. millis = millis;
// The date string is stored as given and is not derived from millis, so the two can disagree.
this.dateString = d;
}


///////////
// public part
///////////

/**
 * Set the date in millis seconds FMT 1970
 *
 * @param m -> the date in millis seconds FMT 1970.
 */
  
public void setMillis(long m)
{
	millis = m;
	// Zero or negative values leave the previous dateString unchanged. Output uses a two-digit
	// year in the default time zone, e.g. "01-10-09 20:54:08".
	if (millis > 0)
	{
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		dateString = df.format(new Date(millis));
	}
}


/**
 * Return the date in millis seconds FMT 1970
 *
 * @return the date in millis seconds FMT 1970
 */
  
public long getMillis()
{
	return millis;
}


/**
 * Return a copy of the object.
 * @return the object copie.
 */

public FTPListObject copy()
{
	return new FTPListObject(name,dir,dateString,size,millis);
}

}
