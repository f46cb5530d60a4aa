/*
 * Holds one job description parsed from key=value tokens with URL-decoded values, and derives the
 * job file name and directory from its url. The constructor fills numeric and text fields as their
 * keys arrive and calls setByUrl whenever a url key is seen. getDisplayName, getJobName and
 * getPlateName then build display strings from file and plate, stripping a trailing _cdi.par.
 */
package com.dorviza.dfs.grapholas.HawkUV;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class JobInfoObject {

	public int cdi = 0;
	/**
	 * Filled from the key qp, with -1 passed to the converter as the fallback.
	 */
	public int op;

	public String id = null;
	public String url = null;
	public String plate = null;
	public double uvb_t = 0;
	public double uvb_e = 0;
	public double total = 0;
	public double width = 0;
	public double height = 0;

	public String file = null;
	public String dir = null;

	/**
	 * Keys match case-insensitively, unknown keys are ignored, and a repeated key overwrites the
	 * earlier value; a null array leaves every default.
	 */
	public JobInfoObject( String[] tokens ) {
		super();
		if ( tokens == null )
			return;
		for ( int n = 0; n < tokens.length; n++ ) {
			String s[] = Utils.getSeparatedValuesS( tokens[n], '=' );
			String val = "";
			// If decoding throws, val stays empty but the key is still assigned.
			try {
				val = URLDecoder.decode( s[1], "UTF-8" );
			} catch ( Exception e ) {
				// keep the empty value
			}
			if ( s[0].equalsIgnoreCase( "cdi" ) ) { cdi = Converter.getInt( val, 0 ); } else
			if ( s[0].equalsIgnoreCase( "id" ) ) { id = val; } else
			if ( s[0].equalsIgnoreCase( "qp" ) ) { op = Converter.getInt( val, -1 ); } else
			if ( s[0].equalsIgnoreCase( "url" ) ) { url = val; setByUrl( url );} else
			if ( s[0].equalsIgnoreCase( "plate" ) ) { plate = val; } else
			if ( s[0].equalsIgnoreCase( "uvb_t" ) ) { uvb_t = Converter.getDouble( val, 0 ); } else
			if ( s[0].equalsIgnoreCase( "uvb_e" ) ) { uvb_e = Converter.getDouble( val, 0 ); } else
			if ( s[0].equalsIgnoreCase( "total" ) ) { total = Converter.getDouble( val, 0 ); } else
			if ( s[0].equalsIgnoreCase( "width" ) ) { width = Converter.getDouble( val, 0 ); } else
			if ( s[0].equalsIgnoreCase( "height" ) ) { height = Converter.getDouble( val, 0 ); }
		}
	}

	/**
	 * Example: the path /C|/jobs/a_cdi.par becomes dir C:\jobs and file a_cdi.par on Windows,
	 * since '|' turns back into the drive colon and the separator before the drive letter is
	 * dropped. If the only separator is at position 0, the whole path stays in file and dir is
	 * empty; a malformed URL leaves both unchanged.
	 */
	public void setByUrl( String startedJob ) {
		try {
			URL u = new URL( startedJob );
			String tmp = u.getFile();
			tmp = tmp.replace( '|', ':' );
			tmp = tmp.replace( '/', File.separatorChar );
			int n = tmp.lastIndexOf( File.separator );
			file = tmp;
			dir = "";
			if ( n > 0 ) {
				file = file.substring( n+1, file.length() );
				dir = tmp.substring( 0, n );
				int m = dir.indexOf( ':' );
				if ( m > 0 && dir.startsWith( File.separator ) ) {
					dir = dir.substring( 1, dir.length() );
				}
			}
		} catch ( MalformedURLException ex ) {
			// not a valid URL: leave file and dir unchanged
		}

	}

	/**
	 * The string "null" counts as missing. Example: file job1_cdi.par with plate P2 gives "job1
	 * (P2)"; an empty plate gives just the name.
	 */
	public String getDisplayName() {
		String ret = "";
		if ( file == null || file.equalsIgnoreCase( "null" ) )
			return ret;

		String name = file;
		if ( name.endsWith( "_cdi.par" ) )
			name = name.substring( 0, name.length()-8 );
		if ( plate == null || plate.equalsIgnoreCase( "null" ) )
			return name;

		String plate = this.plate;
		String disp = "";
		if ( name.length() > 0 )
			disp += name;
		if ( plate.length() > 0 )
			disp += " ("+plate+")";

		return disp;
	}

	public String getJobName() {
		String ret = "";
		if ( file == null || file.equalsIgnoreCase( "null" ) )
			return ret;

		String name = file;
		if ( name.endsWith( "_cdi.par" ) )
			name = name.substring( 0, name.length()-8 );

		return name;
	}


	public String getPlateName() {
		String ret = "";
		if ( plate == null || plate.equalsIgnoreCase( "null" ) )
			return ret;

		String name = plate;
		if ( name.endsWith( "_cdi.par" ) )
			name = name.substring( 0, name.length()-8 );

		return name;
	}

	@Override
	public String toString() {
		String r = "";
		r += file;
		r += " " + plate;
		r += " w=" + width;
		r += " h=" + height;
		return r;
	}

}
