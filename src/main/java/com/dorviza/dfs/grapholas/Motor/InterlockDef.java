package com.dorviza.dfs.grapholas.Motor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * this reads the Interlockparameters for Service and operation defaults
 * from a file of name=value lines.
 */
public class InterlockDef {
	int FLOWLASER1, TEMPLASER1, FLOWSWITCHAOM, FLOWLASER2, TEMPLASER2, FLOWSWITCHALL;
	int TEMPBDLASER1, TEMPBDLASER2,MIRRORMODE1,MIRRORMODE2, SHR1, SHR2;
	
	String filename; // as loaded referece.
	
	/**
	 * These values apply when the file is missing or a key is absent; FLOWSWITCHAOM and
	 * FLOWSWITCHALL are never read from the file.
	 */
	public InterlockDef (){
		FLOWLASER1 = 4; TEMPLASER1 = 6; FLOWSWITCHAOM = 2;
		FLOWLASER2 = 0; TEMPLASER2 = 6; FLOWSWITCHALL = 2;
		TEMPBDLASER1 = 0; TEMPBDLASER2 = 1; MIRRORMODE1 = 2;
		MIRRORMODE2 = 3; SHR1 = 4; SHR2=5;
	}// cons

	public boolean loadDef (String path) {
			String res0, res1;
			BufferedReader br = null;
			File fdes = new File (path);
			// A missing file returns false and keeps the current values and filename.
			if( ! fdes.exists() ) {
				System.out.println ("Can not read extended Interlock defaults, File does not exist !"+path);
				return false;
			}// if
			try {
				br = new BufferedReader( 
					new InputStreamReader ( new FileInputStream(fdes)));
			} catch (FileNotFoundException e) {
				System.out.println ("Exception "+e);
				return false;
			}
			try {
				while ((res0 = br.readLine()) != null ) {
					// Only lines with '#' in the first column are skipped. Keys are not trimmed,
					// so a space before '=' makes the key match nothing.
					if( res0.startsWith("#") ) continue;
					int q = res0.indexOf('=');
					if( q < 0) continue;
					// value ends at a tab, a comment or the line end
					int ii = res0.indexOf('\t', q+1);
					// Only a tab or '#' after the '=' counts. "SHR1=5\tnote" and "SHR1=5 #x" both
					// give "5", as the value is trimmed.
					if( ii <= 0) ii = res0.indexOf('#', q+1);
					if( ii <= 0) ii = res0.length();
					res1 = res0.substring( q+1, ii).trim();
					res0 = res0.substring(0, q);
					// NumberFormatException is not caught here; it reaches the caller.
					if(res0.equalsIgnoreCase("FLOWLASER1"))
							FLOWLASER1 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("TEMPLASER1"))
							TEMPLASER1 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("FLOWLASER2"))
							FLOWLASER2 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("TEMPLASER2"))
							TEMPLASER2 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("TEMPBDLASER1"))
							TEMPBDLASER1 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("TEMPBDLASER2"))
							TEMPBDLASER2 = Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("MIRRORMODE1")){
							MIRRORMODE1 = Integer.parseInt(res1); 
							System.out.println ( "InterlockDef="+MIRRORMODE1);
					} else
					if(res0.equalsIgnoreCase("MIRRORMODE2")){
							MIRRORMODE2 = Integer.parseInt(res1);
							System.out.println ( "InterlockDef="+MIRRORMODE2);
					} else
					if(res0.equalsIgnoreCase("SHR1"))
							SHR1= Integer.parseInt(res1);
					else
					if(res0.equalsIgnoreCase("SHR2"))
							SHR2= Integer.parseInt(res1);
				} // while
				br.close();
			}// try
		catch (IOException e) {
			System.out.println( "loadDef in MotorDefaults : " + e);
			return false;
		}// catch e
		finally {
			try {
				br.close();
			} catch (IOException e) {
				System.out.println( "loadDef in MotorDefaults : " + e);
			}
		}
		// filename is set only after a full successful read, so getName returns null until then.
		filename = path;
		return true;
	}// loadDef
	
	/** remember the filename used for these defaults.
	 * @return loaded path/filename
	 */
 	public String getName (){
		return filename;
	}
}// InterlockDef
