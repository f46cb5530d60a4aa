package com.dorviza.dfs.grapholas.Hotfolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JOptionPane;

/**
 * Class to read and write INI files from a stringbuffer and a filename
 * and constructor with encoding and filename an INIData (Lines). 
 * And read, write, add data to the INIData
 * And return the INIData
 * */
public class INIRead
{
	private File fINI;
	private INIData Lines=new INIData();
	/**
	 * Used for both reading and writing, so a file must be read with the same encoding it was
	 * written in.
	 */
	private String sEncoding="UTF16";
	
	public static final String UTF8="UTF-8";
	public static final String UTF16="UTF-16";
	public static final String ISO8859="ISO-8859-1";
	public static final String USASCI="US-ASCII";
	
	/**
	 * Constructors with the Filename
	 * */
	public INIRead(String sFile)
	{
		fINI=new File(sFile);
	}
	
	/**
	 * Constructors with Filename and Encoding
	 * */
	public INIRead(String sFile,String sEncode)
	{
		fINI=new File(sFile);
		sEncoding=sEncode;
	}	
	
	
	/**
	 * Creates or overwrites the INI file with the given name
	 * */
	public boolean WriteINI()
	{
		OutputStreamWriter fWrite=null;
		try
		{
			// FileOutputStream truncates an existing file, so the file ends up holding only what
			// Lines currently contains.
			OutputStream bout= new BufferedOutputStream(new FileOutputStream(fINI));
			fWrite=new OutputStreamWriter(bout,sEncoding);;
			
			@SuppressWarnings("unused")
			String line=null;
			
			for (String s : Lines.GetSaveData())
			{
				// Every entry gets a single "\n" terminator, whatever the platform.
				fWrite.write(s+"\n");
			}
			fWrite.close();	
		}
		catch(FileNotFoundException ex)
		{
			// Only a missing or uncreatable file shows a dialog; other I/O errors just return
			// false.
			JOptionPane.showConfirmDialog( null, "Can not ceate\n" +fINI.getAbsolutePath(),"ERROR",JOptionPane.YES_NO_OPTION);
			return false;
		}
		catch(IOException ex)
		{
			return false;
		}
		finally
		{
			try {
				if(fWrite!=null)fWrite.close();
			} catch (IOException ex) {
				return false;
			}
		}
		
		
		return true;
	}
	
	/**
	 * Read the given INI file, if exist
	 * */
	public boolean ReadINI()
	{
		InputStreamReader fRead=null;
		int code;
		StringBuffer sb=new StringBuffer();
		String sLine="";
		boolean bAdd=false;
		sb= new StringBuffer();
		try
		{
			InputStream bIn= new BufferedInputStream(new FileInputStream(fINI));
			fRead=new InputStreamReader(bIn,sEncoding);
			
			@SuppressWarnings("unused")
			String line=null;
			// Characters are read one at a time until read() returns -1 at end of stream.
			while ((code = fRead.read()) >= 0)
		    {
		    	char ch = (char) code;
		    	sb.append(ch);
		    	// Both CR and LF end a line, so "a=1\r\n" gives "a=1" and then an empty entry for
		    	// the LF.
		    	if(code==13 || code==10 )
		    	{
		    		sLine=sb.toString();
		    		// Lines are appended to whatever Lines already holds; reading twice adds the
		    		// entries twice.
		    		Lines.add(sLine.trim());
		    		sb.delete(0,sb.length());
		    	}
		    }
			if(sb.length()>0)
			{
				sLine=sb.toString();
				Lines.add(sLine.trim());
			}
			fRead.close();
		    
		}
		catch(FileNotFoundException ex)
		{
			JOptionPane.showConfirmDialog( null, "Can not ceate\n" +fINI.getAbsolutePath(),"ERROR",JOptionPane.YES_NO_OPTION);
			return false;
		}
		catch(IOException ex)
		{
			return false;
		}
		finally
		{
			try {
				if(fRead!=null)fRead.close();
			} catch (IOException ex) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds the given INIData to the Lines.
	 * */
	public void AddData(INIData INIIn)
	{
		Lines.add(INIIn);
	}
	
	public INIData GetINIData()
	{
		// Returns the live object, so a caller's changes show up in the next WriteINI.
		return Lines;
	}
	
}
