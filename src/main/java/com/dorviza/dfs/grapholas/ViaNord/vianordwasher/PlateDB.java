/*
 * Looks up plates in a semicolon-separated text file and rereads the whole file on every call.
 * Lines starting with '#' are skipped, and only lines with at least two fields count: the first
 * field is the plate name and the second its channel.
 */
package com.dorviza.dfs.grapholas.ViaNord.vianordwasher;

import com.dorviza.dfs.grapholas.ViaNord.utils.StringArray;
import com.dorviza.dfs.grapholas.ViaNord.utils.myFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlateDB
{
	private final myFile DBFile;
	public PlateDB(String dbfilepath)
	{
		DBFile = new myFile(dbfilepath);
	}
	public int getChannel(String platename)
	{
		StringArray Lines;
		// Result codes: -1 means no matching line, -2 means the file could not be read, and -3
		// means a matching line has a non-numeric channel.
		int back = -1;
		try
		{
			Lines = DBFile.readText(StandardCharsets.UTF_8);
			
			for (String s : Lines)
			{
				if (s.startsWith("#"))
					continue;
				final String[] elem = s.split(";");
				// Names match case-insensitively after trimming, and the loop does not stop at a
				// match, so with duplicates the last line wins; "PlateA ; 7" gives 7 for "platea".
				if (elem.length > 1 && platename.equalsIgnoreCase(elem[0].trim()))
				{
					back = Integer.parseInt(elem[1].trim());
				}
			}
		} catch (IOException ex)
		{
			Logger.getLogger(PlateDB.class.getName()).log(Level.SEVERE, null, ex);
			return -2;
		} catch (NumberFormatException ex)
		{
			Logger.getLogger(PlateDB.class.getName()).log(Level.SEVERE, null, ex);
			return -3;
		}
		return back;
	}
    public String[] getPlatenames()
	{
		StringArray Lines;
		StringArray plates = new StringArray(47);

		try
		{
			Lines = DBFile.readText(StandardCharsets.UTF_8);
			
			for (String s : Lines)
			{
				if (s.startsWith("#"))
					continue;
				final String[] elem = s.split(";");
				if (elem.length > 1)
				{
					plates.add(elem[0].trim());
				}
			}
		} catch (IOException ex)
		{
			// A read error is only logged, and the method returns an empty array.
			Logger.getLogger(PlateDB.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NumberFormatException ex)
		{
			Logger.getLogger(PlateDB.class.getName()).log(Level.SEVERE, null, ex);
		}
		String[] back = new String[plates.size()];
		return plates.toArray(back);
	}
}
