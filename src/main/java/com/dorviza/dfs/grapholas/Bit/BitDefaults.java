/*
 * Stores the Bitblt GUI's user defaults (language number, display unit, window mode and five
 * integer settings) and keeps them in a java.util.Properties text file. load remembers the file
 * path and then reads the values into the fields. save writes every field back to that remembered
 * path, so load must have run first. Both methods print the stack trace and return false on an I/O
 * error.
 */
package com.dorviza.dfs.grapholas.Bit;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitDefaults {
	
	String pathfile=null;

	
	int Language=1;
	String unit="mm";
	String WindowMode="Image";
	
	int	Bitlocx=20;
	int 	Bitlocy=20;

	int	molocx=10;
	int	molocy=10;
	int	momem=64;
	
	public boolean load(String path) {
		// Set before reading, so a load that fails on a missing file still lets a later save
		// create the file at this path.
		pathfile=path;
		java.util.Properties bits = new java.util.Properties();
		try (FileInputStream fin=new FileInputStream(path)) {
			bits.load(fin);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Only Language falls back, to 1, on a missing or non-numeric value. A missing Bitlocx,
		// Bitlocy, molocx, molocy or momem keeps its value; a non-numeric one makes Integer.parseInt
		// throw NumberFormatException out of load.
		try {
			Language = Integer.parseInt(bits.getProperty("Language"));
		} catch(NumberFormatException e) {
			Language = 1;
		}
		unit			=	bits.getProperty("unit", unit);
		WindowMode		=	bits.getProperty("WindowMode", WindowMode);
		Bitlocx			=	Integer.parseInt(bits.getProperty("Bitlocx", Integer.toString(Bitlocx)));
		Bitlocy			=	Integer.parseInt(bits.getProperty("Bitlocy", Integer.toString(Bitlocy)));		
		molocx			=	Integer.parseInt(bits.getProperty("molocx", Integer.toString(molocx)));
		molocy			=	Integer.parseInt(bits.getProperty("molocy", Integer.toString(molocy)));		
		momem			=	Integer.parseInt(bits.getProperty("momem", Integer.toString(momem)));
		
		return true;
	}
	/**
	 * Writes all eight keys and replaces the whole file. Keys that only load reads, and any others
	 * in the old file, are lost.
	 */
	public boolean save() {
		java.util.Properties props = new java.util.Properties();
		
		props.put("Language", Integer.toString(Language));
		props.put("unit", unit);
		props.put("WindowMode", WindowMode);
		props.put("Bitlocx", Integer.toString(Bitlocx));
		props.put("Bitlocy", Integer.toString(Bitlocy));
		props.put("molocx", Integer.toString(molocx));
		props.put("molocy", Integer.toString(molocy));
		props.put("momem", Integer.toString(momem));
		

		try (FileOutputStream fou=new FileOutputStream(pathfile)) {
			// Properties.store writes this text as a '#' comment line, followed by a timestamp
			// comment, ahead of the key=value lines.
			props.store(fou,"User properties for Bitblt, created automatically do not change !");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
