/*
 * Static helpers for a print-prepress application sit next to a per-instance license checker. The
 * helpers load images through a MediaTracker, copy and delete files, split "job_ink.ext" names,
 * convert mm and inch values, parse colours and numbers, and wrap AES and digest calls. For
 * licensing, getNSize builds this machine's product key: it spreads adapter bytes, version and
 * option bytes over an 11- or 13-byte array, packs that into 5-bit characters with a checksum, and
 * groups them with dashes. formatNHex unpacks a typed key the same way, compares it with the local
 * key, and checks demo time. It then stores licmc, licdte, licver and the BitSet bs, which
 * isEnabled and printLic read, so a successful formatNHex or getAll call must come first.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.security.spec.KeySpec;
import java.text.DecimalFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Converter {

	/**
	 * Product selectors passed to isEnabled; MERGE and EXPOSE give the same answer there, and
	 * PLATEPATCHER_SO is not handled there, so it always yields false.
	 */
	public static final int MERGE = 0; //allow Merge alone
	public static final int EXPOSE = 1;
	public static final int VIEW = 2;
	public static final int LENTIF = 3;
	public static final int PLATEPATCHER = 4;
	public static final int PLATEPATCHER_SO = 5; //small objects
	
	/**
	 * isEnabled handles MERGEONLY, XLCUT, HOTFOLDER, MAKROFLEX, AVFLEXO and MICROFLEX; DEMO and
	 * MERGEPPATCH fall through to false.
	 */
	public static final int MERGEONLY = 10;
	public static final int DEMO = 11;
	public static final int MERGEPPATCH = 12;
	public static final int XLCUT = 13;
	public static final int HOTFOLDER = 14;
	public static final int MAKROFLEX = 15;
	public static final int AVFLEXO = 16;
	public static final int MICROFLEX = 17; //micro flex
	
	public static final byte PRODUCTMASK = 0x3f;
	public static final byte MERGE_B = 0x01;
	public static final byte LENTIF_B = 0x02;
	public static final byte VIEW_B = 0x04;
	public static final byte PP_B = 0x08;
	public static final byte PP_SO_B = 0x10; //smallObjects
	
	/**
	 * Key alphabet of 32 symbols, one per 5-bit value (BASE); getChar maps value to symbol and
	 * translateChar maps back.
	 */
	public static final char[] hash = { 'r', 'e', 'd', 't', '0', '8', 'u', '2', 'g', 'k', 'v', '3', 'x', '4', 'a', 'z', 'n', '9', 'b', 'h', '1', 'f', '7', 'j', 'm', 'w', '5', '6', 's', 'p', 'y', 'c' };
	/**
	 * Bits carried by one key character; nPow(BASE) = 31 is the matching mask.
	 */
	public static final int BASE = 5;
	/**
	 * XOR mask applied by zurFormat: byte n of a decoded key is XORed with entry n, so it covers
	 * arrays of up to 16 bytes.
	 */
	public static final int[] identifier = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Hours the system clock may lie before the saved demo start time before formatNHex returns 1
	 * for a manipulated clock.
	 */
	private static final int DATETOLERANCE = 15; //not more than 15 hours of tolerance
	
	/**
	 * Positions of each field inside the 11-byte key array; getNSize writes with them and
	 * getNValues reads with them, and setIndex swaps them to the 13-byte layout.
	 */
	public int MAC1 = 6; public int MAC2 = 8; public int MAC3 = 1; public int MAC4 = 3; public int MAC5 = 4; public int MAC6 = 9;
	public int DTE0 = 7; public int DTE1 = 0; public int VERS = 5; 
	public int OPT1 = 2; public int ZOPT = 10;
	public int LZNS1 = 11; public int LZNS2 = 12;
	
	/**
	 * Suffix removed by getJobNameForDisplay after the extension is dropped.
	 */
	private static final String JOBENDING = "_cdi"; 
	/**
	 * License feature bits, set only at the end of a successful 13-byte formatNHex; while null,
	 * isEnabled reports every product as disabled.
	 */
	BitSet bs = null;
	/**
	 * Machine id, issue date and key version strings copied out of the last key formatNHex
	 * accepted, for printLic; they stay null until then.
	 */
	String licmc =null;
	String licdte = null;
	String licver = null;

	/**
	 * PBKDF2 work factor and output size used by getSHAPW.
	 */
	private static final int ITERATIONS = 65536;
	private static final int KEYLEN_BITS = 128;
	
	/**
	 * All images share tracker id 0, so waitForAll blocks until every resolved image has loaded.
	 * Names with no resource keep a null entry. parent must already be a Component, since there is
	 * no JFrame fallback here.
	 */
	public static Image[] loadResourceImages(Object parent, String[] images) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		MediaTracker tracker = new MediaTracker((Component) parent);
		Image[] im = new Image[images.length];
		for (int i = 0; i < im.length; i++) {
			im[i] = null;
			URL url = getResourceURL(images[i]);
			if (url!=null) {
				im[i] = toolkit.getImage(url);
				tracker.addImage(im[i], 0);
			}
		}
		// An interrupt only logs, so the returned images may still be loading.
		try {
		tracker.waitForAll();
		} catch (InterruptedException e) {
			System.out.println("error waiting for Images !");
		}
		return im;
	}

	/**
	 * Never returns null: a missing resource gives an empty ImageIcon.
	 */
	public static ImageIcon getIcon(Object parent, String name) {
		Image im = loadResourceImage(parent,name);
		if (im==null)
			return new ImageIcon();
		return new ImageIcon(im);
	}

	public static Image loadResourceImage(Object parent, String image) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// MediaTracker needs a Component, so a throwaway JFrame stands in when no parent is given.
		if (parent==null)
			parent=new JFrame();
		MediaTracker tracker = new MediaTracker((Component) parent);
		Image im = null;
		URL url = getResourceURL(image);
		if (url!=null) {
			im = toolkit.getImage(url);
			tracker.addImage(im, 0);
		}
		try {
		tracker.waitForAll();
		} catch (InterruptedException e) {
			System.out.println("error waiting for Images !");
		}
		return im;
	}


/**
 * Looks up a resource below the system directory (GetSystemPath.getSystemDir()).
 * Returns null if the resource cannot be found.
*/
	public static URL getResourceURL(String file) {
		URL imageURL = null;
		StringBuilder builder=new StringBuilder();
		new GetSystemPath();
		// The resource name is the system directory string followed directly by file, and no
		// separator is inserted, then it is looked up on the system class loader.
		String pt=builder.append(GetSystemPath.getSystemDir()).append(file).toString();
		try {
			imageURL = ClassLoader.getSystemResource(pt);
		}catch(Exception e) {
			imageURL = null; 
		}
		return imageURL;
	}
	
	/**
	 * Same as the two-argument loader but with an explicit path prefix; parent must be non-null
	 * here.
	 */
	public static Image loadResourceImage(Object parent, String path, String image) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		MediaTracker tracker = new MediaTracker((Component) parent);
		Image im = null;
		URL url = getResourceURL(path, image);
		if (url!=null) {
			im = toolkit.getImage(url);
			tracker.addImage(im, 0);
		}
		try {
		tracker.waitForAll();
		} catch (InterruptedException e) {
			System.out.println("error waiting for Images !");
		}
		return im;
	}

	
	public static URL getResourceURL(String path, String file) {
		URL imageURL = null;
		// Plain concatenation, so path must end with the separator that resource names use.
		String pt = path + file;
		try {
			imageURL = ClassLoader.getSystemResource(pt);
		} catch (Exception ex) {
			System.out.println("Converter.getResourceURL() Couldn't load resource:"+pt+"for file="+file);
			imageURL = null;
		}
		return imageURL;
	}

	/**
	 * The lower-cased extension is matched by prefix, so both ".tif" and ".tiff" count.
	 */
	public static boolean isTif(String in) {
		String tmp = getFileType(in,true);
		return tmp.startsWith(".tif");
	}
	
	/**
	 * Accepts the ".grapholas image" extension (the input is lower-cased first), anything
	 * GetSystemPath.isLenFile accepts, or a tif extension.
	 */
	public static boolean isValidImage(String in) {
		String tmp = getFileType(in,true);
		if (tmp.equalsIgnoreCase(".Grapholas Image"))
			return true;
		if (GetSystemPath.isLenFile(tmp))
			return true;
		if (tmp.startsWith(".tif"))
			return true;
		return false;
	}
	
	/**
	 * List entries must include the dot, e.g. ".png"; they are compared ignoring case.
	 */
	public static boolean isValidImage(String in, String[] list) {
		String tmp = getFileType(in,true);
		for (int n=0;n<list.length;n++) {
			if (tmp.equalsIgnoreCase(list[n]))
				return true;
		}
		return false;
	}
	
	/**
	 * Recursively removes children first, because File.delete fails on a non-empty directory.
	 * Failed child deletes are ignored, but they then make the final dir.delete() return false. A
	 * missing path or a plain file returns false.
	 */
	public static boolean deleteDirectory(File dir) {
		if ( dir.exists() && dir.isDirectory()) {
			String[] files = dir.list();
			int len = files.length;
			for (int i=0; i<len; i++) {
				File f = new File(dir, files[i]);
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
			}
			return dir.delete();
		} else
			return false;
	}


	/**
	 * Mirrors the tree under source into target. Target names are built as target + name, so
	 * target must end with a separator; the recursive calls append one for subdirectories. source
	 * must be an existing directory so that list() returns entries.
	 */
	public static void copyDirs(String source, String target) {
		File f = new File(source);
		String[] s = f.list();
		File t = new File(target);
		if( !t.exists()) {
			t.mkdirs();}
		for (int n=0;n<s.length;n++) {
			String sP = f.getPath() + File.separator + s[n];
			File fi = new File(sP);
			String tP = target + s[n];
			if (fi.isDirectory()) {
				System.out.println("Recursive, go into dir: "+ sP );
				copyDirs(sP + File.separator,tP + File.separator);
			} else {
				// copyFile reports problems only through its return value, which is not checked
				// here.
				copyFile(sP,tP);
			}
		}
	}
	
	/**
	 * Returns null on success, otherwise an error message. An empty source is refused and nothing
	 * is written. Data moves in 16 KiB chunks.
	 */
	public static String copyFile(String file, String outname) {
		File fdes = new File(file);
		String errorinfo = null;
		if (!fdes.exists()) {
			errorinfo=("The file tried to copy does not exist !"+file);
			return errorinfo;
		}
		long filesize = fdes.length();
		if (filesize<=0) {
			errorinfo="This file is empty:"+file+" length="+filesize; 
			return errorinfo;
		}
		FileOutputStream fos = null;
		FileInputStream fis = null;
		int buffersize = 16384;
		byte[] buf = new byte[buffersize];
		boolean done = false;
		long bytesWritten = 0;
		try {
			fos = new FileOutputStream(new File(outname));
			fis = new FileInputStream(new File(file));
			// Stops when read returns -1 or an IOException has set errorinfo.
			while (errorinfo==null && !done) {
				int n = fis.read(buf,0,buffersize);
				if (n==-1)
					done=true;
				else {
					fos.write(buf,0,n);
					bytesWritten+=n;
				}
			}
		} catch (EOFException e) {
			System.out.println("doCopy(): Exception"+e);
		} catch (IOException ex) {
			System.out.println("doCopy(): Exception"+ex);
			errorinfo= ("doCopy(): Exception"+ex);
		}
		// Both streams are closed after the loop whether or not copying failed; a failing close
		// becomes the returned error.
		try {
			if (fis!=null)
				fis.close();
			if (fos!=null)
				fos.close();
		} catch (IOException e) {
			System.out.println("doCopy() close: IOException: "+e);
			errorinfo=("doCopy() close: IOException: "+e);
		}	
		File di = new File(outname);
		if (!di.exists())
			errorinfo=("Target file was not created :"+outname);
		return errorinfo;
	}
	

	/**
	 * Returns hfile with "_" and one more than the highest number after the last underscore among
	 * existing files that start with hfile. For example, with "job.tif" and "job_2.tif" present,
	 * the numbers are 0 and 2, giving "job_3". It returns hfile itself if nothing matches, and
	 * null if targetPath is missing. No extension is added.
	 */
	public static String findNewFileVersion(String targetPath, String hfile) {
		File dfi = new File(targetPath);
		if (!dfi.exists())
			return null;
		String[] list = dfi.list();
		Vector v = new Vector();
		for (int n=0;n<list.length;n++) {
			File ffi = new File(targetPath,list[n]);
		if (ffi.isFile() && list[n].startsWith(hfile))
				v.addElement(list[n]);
		}
		
		String newName = hfile;
		if (v.size()>0) {
			// Starting at 0 means that when only unnumbered matches exist the result is hfile_1.
			int max=0;
			for (int n=0;n<v.size();n++) {
				String t = getInkName((String)v.elementAt(n));
				int z= getInt(t,0);
				if (z>max)
					max=z;
			}
			max++;
			newName=hfile+"_"+max;
		}
		
		return newName;
	}
	
	/**
	 * Drops one trailing separator and returns the text after the last one, e.g. "/a/b/" becomes
	 * "b". If the only separator is at index 0 or there is none, the result is "".
	 */
	public static String getLastFolder(String in) {
		String path = "";
		try {
			if (in.endsWith(File.separator))
				in=in.substring(0,in.length()-1);
			int n = in.lastIndexOf(File.separator);
			if (n>0)
				path = in.substring(n+1,in.length());
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	
	/**
	 * Keeps the trailing separator, e.g. "/a/b.tif" becomes "/a/"; with no separator past index 0
	 * the result is "".
	 */
	public static String getPath(String in) {
		String path = "";
		try {
			int n = in.lastIndexOf(File.separator);
			if (n>0)
				path = in.substring(0,n+1);
		} catch (Exception e) {
			path = "";
		}
		return path;
	}

	
	/**
	 * Returns the input unchanged when no separator appears after index 0.
	 */
	public static String getFileName(String in) {
		String file = in;
		try {
			int n = in.lastIndexOf(File.separator);
			if (n>0)
				file = in.substring(n+1,in.length());
		} catch (Exception e) {}
		return file;
	}
	
	/**
	 * Cuts at the last dot, but a dot at index 0 is kept, so ".hidden" is returned whole.
	 */
	public static String getBaseName(String in) {
		String base = in;
		try {
			int n = in.lastIndexOf(".");
			if (n>0)
				base = in.substring(0,n);
		} catch (Exception e) {}
		return base;
	}

	/** das @param file insert in den image String einfuegen
	 * @param file
	 * @param insert
	 * @return
	 */
	public static String insertName(String file, String insert) {
		// Example: "job_cyan.tif" with insert "v2" gives "job" + "_v2_" + "cyan" + ".tif" =
		// "job_v2_cyan.tif".
		String job = getJobName(file);
		String ink = getInkName(file);
		return job+"_"+insert+"_"+ink+getFileType(file);
	}

	/**
	 * Drops the extension and then the JOBENDING suffix if present.
	 */
	public static String getJobNameForDisplay(String in) {
		String tmp = getBaseName(in);
		try {
			if (tmp.endsWith(Converter.JOBENDING))
				tmp=tmp.substring(0,tmp.length()-Converter.JOBENDING.length());
		} catch (Exception e) {}
		return tmp;
	}

	/** gets the real jobname, without the trailing "_ink" part
	 * @param in
	 * @return
	 */
	public static String getJobName(String in) {
		// Example: "a_b_c.tif" gives "a_b"; a name with no underscore past index 0 gives the whole
		// base name.
		String tmp = getBaseName(in);
		try {
			int n = tmp.lastIndexOf("_");
			if (n>0)
				tmp = tmp.substring(0,n);
		} catch (Exception e) {}
		return tmp;
	}

	
	/**
	 * Example: "a_b_c.tif" gives "c"; with no underscore past index 0 the whole base name comes
	 * back, which getInt then usually turns into its default.
	 */
	public static String getInkName(String in) {
		String tmp = getBaseName(in);
		try {
			int n = tmp.lastIndexOf("_");
			if (n>0)
				tmp = tmp.substring(n+1,tmp.length());
		} catch (Exception e) {}
		return tmp;
	}

	/**
	 * Same split as getInkName: the text after the last underscore of the base name.
	 */
	public static String getFileNumber(String in) {
		String tmp = getBaseName(in);
		try {
			int n = tmp.lastIndexOf("_");
			if (n>0)
				tmp = tmp.substring(n+1,tmp.length());
		} catch (Exception e) {}
		return tmp;
	}

	/**
	 * Like findNewFileVersion, but it keeps the extension and only adds a number when some file
	 * starts with the base. For example, base "scan.tif" with "scan.tif" already present:
	 * getInkName gives "scan", getInt gives 0, cnt becomes 0 and then 1, and the result is
	 * "scan_1.tif". With no match the name comes back unchanged.
	 */
	public static String findNewName(String tdir, String base) {
		String t_base = getBaseName(base);
		String ext = getFileType(base);
		File lf = new File(tdir);
		String[] list = lf.list();
		int cnt = -1;
		for (int n=0;n<list.length;n++) {
			File tfl = new File(tdir,list[n]);
			if (tfl.isFile() && list[n].startsWith(t_base))
				cnt=Math.max(cnt,getInt(getInkName(list[n]),0));
		}
		String t=t_base+ext;
		if (cnt>=0) {
			cnt++;
			t=t_base+"_"+cnt+ext;
		}
		return t;
	}
	
	
	/**
	 * Shortens the name to len characters with a star in the middle: the head gets about two
	 * thirds and the tail one third of len-1. Example: "abcdefghij" with len 7 gives len 6, tail 2
	 * and head 4, so "abcd*ij". len <= 1 returns just the first character.
	 */
	public static String getShortName(String in, int len) {
		String base = in;
		if (len<=1)
			return in.substring(0,1);
		if (len<in.length()) {
			len--; //substract one for the star !
			int s2 = len/3; //length of the tail
			int s1=len-s2;
			base = in.substring(0,s1);
			base=base+"*";
			base=base+in.substring(in.length()-s2,in.length());
		}
		return base;
	}
	
	/** Gets the FileType as lower case ! (converts all to lower)
	 * @param in
	 * @return
	 */
	public static String getLowerCaseExtension(String in) {
			return getFileType(in,true);
	}

	public static String getFileType(String in) {
		return getFileType(in,false);
	}

	/**
	 * Returns the extension including the dot, or the whole string when there is no dot past index
	 * 0; mode true lower-cases the input first.
	 */
	public static String getFileType(String in, boolean mode) {
		if (mode)
			in = in.toLowerCase();
		String ext = in;
		try {
			int n = in.lastIndexOf(".");
			if (n>0)
				ext = in.substring(n,in.length());
		} catch (Exception e) {}
		return ext;
	}
	
	/**
	 * type must be lower-case and include the dot, because only the extension is lower-cased
	 * before the prefix test.
	 */
	public static boolean isImageType(String in, String type) {

		int n = in.lastIndexOf(".");
		String tmp=in;
		if (n>0)
			tmp = in.substring(n,in.length());
		tmp = tmp.toLowerCase();
		if (tmp.startsWith(type))
			return true;
		return false;
	}
	
	/**
	 * Accepts "r,g,b" in decimal, "#rrggbb" in hex, or bare hex. A "#" value that fails to parse
	 * becomes black, while bad decimal or bare-hex input throws NumberFormatException.
	 */
	public static Color getColor(String str) {
		if (str.indexOf(',')>0) {
			StringTokenizer t = new StringTokenizer(str,",");
			int r = Integer.parseInt(t.nextToken());
			int g = Integer.parseInt(t.nextToken());
			int b = Integer.parseInt(t.nextToken());
			return new Color(r,g,b);
		} else if (str.startsWith("#")) {
			int z = 0;
			try { z= Integer.parseInt(str.substring(1),16);} catch (NumberFormatException e){}
			// Example: "#12ab34" gives z = 0x12ab34, which splits into red 0x12, green 0xab and
			// blue 0x34.
			return new Color((z >>>16)&0xff, (z >>> 8)&0xff, (z)&0xff);
		}
		return new Color (Integer.parseInt(str, 16));
	}


	/**
	 * Converts a millimetre value into the named unit (25.4 mm per inch); an unknown unit is
	 * logged and the value is returned unchanged.
	 */
	public static double mmToUnit(double val, String Unit) {
		if (Unit.startsWith("mm"))
			return val;
		else if (Unit.startsWith("in"))
			return val/25.4;
		else System.out.println("Tools:mmToUnit: Unbekannte Einheit:"+Unit+"statt mm oder inch!");
		return val;
	}

	public static double mmToUnit(double val, boolean mm) {
		double res = val;
		if (!mm)
			res/=25.4;
		return res;
	}

	/**
	 * Returns cm² for mm input (mm²/100) and in² for inch input (mm²/645.16, which is 25.4²); an
	 * unknown unit falls back to cm².
	 */
	public static double getAreaInUnits(double w, double h, String Unit) {
		double area = w*h;
		if (Unit.startsWith("mm"))
			return area/100;
		else if (Unit.startsWith("in"))
			return area/645.16;
		else System.out.println("Tools:mmToUnit: Unbekannte Einheit:"+Unit+"statt mm oder inch!");
		return area/100;
	}
	/* converts a string with any base into a byte[]
	 * @param in
	 * @param base amount of bits from 8 bit that are allowed
	 * @return
	 */
	public static byte[] convertToByteArray(String in,int base) {
		int ub=0;
		int dlen = 8;
		int index=0; //position offset in the current val byte
		int rest=0;
		System.out.println("convertToByteArray in="+in+"  size="+in.length());
		byte[] res = new byte[1024]; //1024 byte as output
		int res_index=0;
		for (int n=0;n<in.length()-1;n++) { //-1 as the checksum is at the end as char
			// index 0 means a fresh byte starts with this character's bits at the bottom.
			if (index==0) {
				int wert = translateChar(in.charAt(n)); 
				rest=wert;
				index+=base;
			} else {
				int wert = translateChar(in.charAt(n)); 
				int tmp = wert<<index;
				rest+=tmp;
				ub = (dlen - index); //amount of bits we can assign above the base 
				index += base;
				// Once the byte is full it is emitted, and the bits of wert that did not fit (wert
				// >> ub) start the next byte.
				if (index>=dlen) {
					index-=dlen;
					res[res_index++]=(byte)(rest&0xff);
					if (index!=0)
						rest=(wert>>ub);
					else rest=0;
				}
			}
		}
		// Leftover bits become a final byte: 17 data characters (85 bits) decode to 11 bytes, and
		// 20 (100 bits) decode to 13.
		if (index!=0)
			res[res_index++]=(byte)(rest&0xff);
		byte[] out = new byte[res_index];
		for (int n=0;n<res_index;n++)
			out[n]=res[n];
		return out;
	}
	
	
	
	/**
	 * Inverse of mmToUnit: inch values are multiplied by 25.4, and an unknown unit returns val.
	 */
	public static double UnitTomm(double val, String Unit) {
		if (Unit.startsWith("mm"))
			return val;
		else if (Unit.startsWith("in"))
			return val*25.4;
		else System.out.println("Tools:mmToUnit: Unbekannte Einheit:"+Unit+"statt mm oder inch!");
		return val;
	}

	public static double UnitTomm(double val, boolean mm) {
		double res = val;
		if (!mm)
			res*=25.4;
		return res;
	}
	
	/**
	 * ori 0 returns val for mm and val*25.4 for inch; any other ori returns the reciprocal, 1/val
	 * or 1/(val*25.4).
	 */
	public static double mmToUnitCon(double val, String Unit, int ori) {
		if (Unit.startsWith("mm")) 
			if (ori==0) return val; else return 1/val;
		else if (Unit.startsWith("in")) {
			if (ori==0)
				return val*25.4;
			else return 1/(val*25.4);
		}
		else System.out.println("Tools:mmToUnitCon: Unbekannte Einheit:"+Unit+"statt mm oder inch!");
		return val;
	}
	
	/**
	 * ori 0 returns val for mm and val/25.4 for inch; any other ori returns 1/val for mm and
	 * 1/(val*25.4) for inch.
	 */
	public static double UnitTommCon(double val, String Unit, int ori) {
		if (Unit.startsWith("mm")) 
			if (ori==0) return val; else return 1/val;
			else if (Unit.startsWith("in")) {
				if (ori==0)
					return val/25.4;
				else return 1/(val*25.4);
			}
			else System.out.println("Tools:mmToUnit: Unbekannte Einheit:"+Unit+"statt mm oder inch!");
			return val;
	}
	
	/**
	 * Prints a timestamp and then the stack trace of a deliberately triggered
	 * NullPointerException, which shows the current call path; the exception never leaves the
	 * method.
	 */
	public static void doBreak() {
    try
    {
    	System.out.println("Converter.doBreak() at "+(new Date()).getTime());
    	String str  = null;
    	int len = str.length();
    }
    catch (Exception ex)
    {
    	ex.printStackTrace();
    }
	}
	
	/** Converts an string (line) containing %xx hex numbers to a byte[]
	 * @param i
	 * @param l
	 * @return
	 */
	public static byte[] decodeBinaryHexBytes(String i, int l) {
		int n = 0;
		int index = 0;

		byte[] info = new byte[l];
		byte[] raw = i.getBytes();
		while ( n < raw.length) {
			if ( raw[n] == '%') { //convert hex values
				byte[] m = new byte[2];
				m[0] = raw[n + 1];
				m[1] = raw[n + 2];
				String is = new String(m);
				int y = Integer.decode("0x" + is).intValue() ;
				info[ index++] = (byte) (y & 0xFF);
				n = n + 3;
			} else {
				info[ index++] = raw[n];
				n++;
			}
		}
		return info;
	}

	
	
	public static String formatDouble(double input) {
		return formatDouble(input,8,3);
	}

	public static String formatDouble(double input, int digits) {
		return formatDouble(input, digits,3);
	}

	/**
	 * Formats with exactly post decimals, then trims trailing zeros but keeps at least one. For
	 * example, 3.5 gives "3.500" and then "3.5", while 2 gives "2.000", then "2." and then "2.0".
	 * The digits argument does not affect the result.
	 */
	public static String formatDouble(double input, int digits, int post) {
		String p="";
		for (int n=0;n<post;n++)
			p+="0";
		DecimalFormat f = new DecimalFormat("#0."+p); 
		String d = f.format(input);
		// DecimalFormat uses the locale's decimal separator, so a comma is normalised to a dot.
		d=d.replaceAll(",",".");
			int cnt = d.length()-1;
			byte[] ch = d.getBytes();
			while (ch[cnt]=='0')
				cnt--;
			d=d.substring(0,cnt+1);
			if (d.endsWith(".")) //correct XYZ.
				d+="0";
			return d;
	}
	
	/**
	 * Keeps only the first digits characters, e.g. 123456 with 3 gives "123"; a minus sign counts
	 * as a character.
	 */
	public static String formatInt(int input,int digits) {
		if (input==0)
			return Integer.toString(input);
		String wert = Integer.toString(input);
		int len = wert .length();
		if (len<=digits)
			return wert;
		else return wert.substring(0,digits);
	}

	/**
	 * how true compares case-sensitively, false ignores case.
	 */
	public static boolean compare(String first, String second, boolean how) {
		if (how)
			return (first.equals(second));
		return (first.equalsIgnoreCase(second));
	}

	/**
	 * how true delegates to String.startsWith; the null check only guards the case-insensitive
	 * branch.
	 */
	public static boolean startWith(String first, String second, boolean how) {
		boolean st = true;
		if (how) return (first.startsWith(second));
		if (first==null || second == null)
			return false;
		char s[] = second.toLowerCase().toCharArray();
		int len = s.length;
		char f[] = first.toLowerCase().toCharArray();
		
		if (len>f.length)
			return false;
		for (int n = 0; n < len; n++) {
			if (f[n] != s[n]) {
				st = false;
				break;
			}
		}
		return st;
	}


	
	/** Product key of this machine, formatted in groups of 3 chars.
	 * @param mode true: the adapter is passed to NilsC, false: adapter 0 is used
	 * @param vsix true = print 13 options, false, print 11 options
	 * @param adapter adapter index (BesserTastatur)
	 * @return the formatted key, or null if no valid adapter was found
	 */
	public String getNSize(boolean mode, boolean vsix, int adapter) {
		
		// Bit 0 of the option byte is always set, because formatNHex rejects keys whose option bit
		// 0 is clear.
		int opt = 00;
		int lopt1 = 0;		
		int lopt2 = 0;		
		opt|=1;

		byte oc = (byte) (opt&0xff);
		byte zo = (byte) (0&nPow(BASE));
		byte lpt1 = (byte) (lopt1&0xff);
		byte lpt2 = (byte) (lopt2&0xf);
		if (vsix)
			zo = 0;
		
		byte[] b = new byte[8];
		String in = null;
		if (mode)
			in = new NilsC(null).xyz(adapter);
		else in = new NilsC(null).xyz(0);
		
		try {
			if (in.equalsIgnoreCase("invalid"))
				return null;
		} catch (Exception ex) {
			return null;
		}

		int n=0;
		String tmp=null;
		int z=0;
		
		// Every token except the last is parsed as a signed decimal byte. A token that fails
		// leaves 0 in its slot but still advances n, so later values keep their positions.
		while ((z =in.indexOf(':'))>0) {
			tmp = in.substring(0,z);
			in = in.substring(z+1,in.length());
			try {
			b[n] = Byte.valueOf(tmp).byteValue();
			} catch (NumberFormatException e) {}
			n++;
		}
		
		// Byte.decode also accepts a 0x prefix for the last token.
		try {
		b[n++] = Byte.decode(in).byteValue();
		} catch (NumberFormatException e) {}
		
		String v = VersionInfo.getMajorVerString();
		n = v.indexOf('.');
		byte ver=0;
		int ma=0;
		int mi=0;
		// "major.minor" version text is split at the first dot; missing parts stay 0.
		if (n>=0) {
			ma = getInt(v.substring(0,n),0);
			mi = getInt(v.substring(n+1,v.length()),0);
		}
		ver = (byte) (ma<<4+mi);
		
		byte[] pi = new byte[11];
		// The 13-byte layout needs setIndex before any field index is used below.
		if (vsix) {
			setIndex();
			pi = new byte[13];
		}
		// Adapter bytes b[0..5] fill the six MAC slots and b[6], b[7] the two date slots;
		// getNValues reads them back in the same layout.
		pi[DTE1]=b[7];
		pi[MAC3]=b[2];
		pi[OPT1]=oc; 
		pi[MAC4]=b[3];
		pi[MAC5]=b[0];
		pi[VERS]=ver;
		pi[MAC1]=b[4];
		pi[DTE0]=b[6];
		pi[MAC2]=b[5];
		pi[MAC6]=b[1];
		pi[ZOPT]=zo;
		if (vsix) {
			pi[LZNS1]=lpt1;
			pi[LZNS2]=lpt2;
		}
		// The packed characters plus checksum are upper-cased and grouped in threes, e.g.
		// "ABC-DEF-…".
		String out = convertToString(pi,BASE);
		return formatString(out,3);
	}

	/** mainly a test function to see if the converting from byte -> string -> byte works
	 * @return
	 */
	public boolean test() {
		// Round trip of one random 11-byte array through convertToString, formatString and
		// stringToByteArray.
		byte[] pi = new byte[11];
		int base=5;
		for (int l=0;l<1;l++) {
			int n=0;
			for (;n<pi.length;n++) {
				int te = (int) (255.0*Math.random()+0.5);
				pi[n]=(byte) (te&0xff);
			}
			// The last byte is masked to 5 bits because convertToString drops the bits of the
			// final byte that do not fill a whole character.
			pi[n-1] = (byte) (pi[n-1]&nPow(base));
			String out = convertToString(pi,base);
			out = formatString(out,3);
			// An empty result means the checksum did not verify.
			byte[] res = stringToByteArray(out,base);
			if (res.length==0)
				return false;

			for (n=0;n<pi.length;n++) {
				System.out.print("0x"+Integer.toHexString(pi[n]&0xff)+", ");
			}
			System.out.println("");
			for (n=0;n<res.length;n++)
				System.out.print("0x"+Integer.toHexString(res[n]&0xff)+", ");
			for (n=0;n<pi.length;n++) 
				if (res[n]!=pi[n])
					return false;
		}

		
		return true;
	}

	
	/** Product key, see getNSize()
	 * @param mode true: the adapter is passed to NilsC, false: adapter 0 is used
	 * @param adapter in which range to find a valid adapter (BesserTastatur)
	 */
	public String getSize(boolean mode, boolean vsix, int adapter) { //vsix :long size (13 opt)
			return getNSize(mode, vsix, adapter);
	}


	
	/**
	 * Subtracts until the value is at most 0 and then adds mod back, so a positive in gives 1..mod
	 * rather than 0..mod-1. For example, (10,5) gives 5 and (7,3) gives 1. An in of 0 or less
	 * returns in+mod, and mod of 0 or less returns -1.
	 */
	public static int intModulo(int in, int mod) {
		if (mod<=0)
			return -1;
		while (in>0)
			in-=mod;
		return in+mod; //wert is negative or zero, so add mod to get the positive remainder 
	}
		
	/**
	 * The first group takes intModulo(len, step) characters (1..step) and every later group takes
	 * step. Example: "abcdefgh" with step 3 gives a first group of 2, so "AB-CDE-FGH".
	 */
	public static String formatString(String tmp, int step) {
		int len = tmp.length();
		String in = "";
		String sep = "-";
		int n = intModulo(len,step);
		int old=0;
		for (int z = n;z<=len;z+=step) {
			if (z>0)
				in+=tmp.substring(old,z)+sep;
			old=z;
		}
		in = in.substring(0,in.length()-1); //remove last insertion part
		return in.toUpperCase();
	}

	/**
	 * Removes the separators and lower-cases the key. The loop stops at a separator at index 0 of
	 * the remaining text, so "a--b" gives "a-b" and a leading separator stays.
	 */
	public static String unFormatString(String in, char sep) {
		if (in==null)
			return in;
		String out = "";
		String tmp = null;
		in=in.toLowerCase();
		int z=0;
		while ((z =in.indexOf(sep))>0) {
			tmp = in.substring(0,z);
			in = in.substring(z+1,in.length());
			out+=tmp;
		}
		out+=in;
		return out;
	}

	/** same as getAll() without a log
	 * @param in
	 * @param dte
	 * @param mode
	 * @param vsix
	 * @return
	 */
	public int getAll(String in, long dte, boolean mode, boolean vsix) {
		return getAll(in, dte, mode, vsix,null);
	}
	
	/** tries the adapters 1..19 until the key is accepted or rejected for good
	 * @param in
	 * @param dte
	 * @param mode
	 * @param vsix
	 * @param log
	 * @return
	 */
	public int getAll(String in, long dte, boolean mode, boolean vsix, LogFile log) {
		int ppo=-1;
		int ada=1;
		while ((ppo>-10) && (ppo<0) && ada<20 ) {
			ppo=formatNHex(in,dte,mode, vsix, ada++, log);
		}
		return ppo;
	}

	public int formatNHex(String in, long dte, boolean mode, boolean vsix, int adapter) {
		return formatNHex(in, dte, mode, vsix, adapter, null);
	}
	private void printArray(byte[] res) {
		for (int n = 0;n<res.length;n++)
			System.out.println("res["+n+"]=0x"+Integer.toHexString(res[n]&0xff));
	}
	
	/**
	 * Writes a plain-text summary of the last formatNHex result: nnn > 0 is demo days (1 means
	 * expired), nnn < 0 an invalid key, and 0 adds no status line. Returns false if any exception
	 * occurs while writing.
	 */
	public boolean printLic(String fname, int  nnn) {
		File fdes = new File(fname);
		try {
			PrintWriter prs = EnvironmentObject.getPrintWriter(fdes, true);
			prs.println("----------- Grapholas Product Information: -------------");
 			// The values shown come from the fields that formatNHex set, so they print as null if
 			// no key has been accepted.
 			if (nnn >0) {
 				if (nnn==1)
 					prs.println("Demoversion\t [ expired ]");
 				else prs.println("Demoversion \t[ "+nnn+" days left ]");
 			} else if (nnn<0) {
 				prs.println("Invalid LicenseKey");
 			}
			prs.println("ProductId \t[ "+licmc+" ]");
			prs.println("Licence issued \t[ "+licdte+" ]");
			prs.println("Licence Version [ "+licver+" ]");
			prs.println("Merge/PlatePrep "+getEnabledString(isEnabled(Converter.MERGE)));
			prs.println("ScreenView \t"+getEnabledString(isEnabled(Converter.VIEW)));
			prs.println("PlatePatcher \t"+getEnabledString(isEnabled(Converter.PLATEPATCHER)));
			prs.println("XL-Cut \t\t"+getEnabledString(isEnabled(Converter.XLCUT)));
			prs.println("Hotfolder \t"+getEnabledString(isEnabled(Converter.HOTFOLDER)));
			prs.println("Makroflex \t"+getEnabledString(isEnabled(Converter.MAKROFLEX)));
			prs.println("AV-Flexologic \t"+getEnabledString(isEnabled(Converter.AVFLEXO)));
			prs.println("Microflex \t"+getEnabledString(isEnabled(Converter.MICROFLEX)));
			prs.println("LenToTif \t"+getEnabledString(isEnabled(Converter.LENTIF)));
			prs.close();
					return true;
		} catch (Exception e) {
			System.out.println("SaveProperties: "+e);
			return false;
		}		
	}
	
	
	private String getEnabledString(boolean b) {
		if (b)
		return "[ Enabled ]";
		else return "[ Disabled ]";
	}

	/** 
	 * @param in
	 * @param dte saved start time in millis
	 * @param mode
	 * @param vsix
	 * @param adapter
	 * @param log
	 * @return >=0 : Days left of a demo version (1: expired or manipulated), -1: !done !, -2 : Invalid, -10 : no valid adapter
	 */
	public int formatNHex(String in, long dte, boolean mode, boolean vsix, int adapter,LogFile log) {
		if (in==null)
			return -2;
		// A checksum failure gives an empty array, and -1 lets getAll go on to the next adapter.
		byte[] inp = stringToByteArray(in, BASE);
		if (inp.length==0)
			return -1;
		byte[] res = zurFormat(inp);
		// In the 13-byte layout only the low 4 bits of the last byte survive packing, so the
		// decoded byte is masked the same way; a shorter array returns -1.
		if (vsix)
			try{ res[LZNS2]&=0xf;
			} catch (Exception ex) {
				return -1;
			}
		// Decoded key fields in order: id triple, issue date, version, option byte, extra option
		// byte, and for 13-byte keys a packed feature word; null if the array is too short.
		Vector li = getNValues(res);
		// This machine's key for the adapter; null means the adapter could not be read, and -10
		// makes getAll stop.
		String tmp = getNSize(mode, vsix, adapter);
		if (tmp==null) //mismatched adapter id !
			return -10;
		
		byte[] pi = stringToByteArray(tmp, BASE);
		if (pi.length==0)
			return -2;

		Vector vpi = getNValues(pi);
		String liz,prd;
		// A null vector from getNValues also lands here and returns -1.
		try {
			liz = (String)(li.elementAt(0));
			prd = (String)vpi.elementAt(0);
		} catch (Exception ex) {
			return -1;
		}
		
		// A different id triple means the key belongs to another machine or adapter.
		if (!liz.equals(prd))
			return -2; //sign that its not our product !
		licmc = liz;
		liz = (String)li.elementAt(3);
		prd = (String)vpi.elementAt(3);
		// Option bit 0 must be set (getNSize always sets it); bit 1 marks a demo key.
		int l = Integer.decode(liz).intValue();
		if ((l&01)!=01)
			return -2;
		int produktId = (l>>2)&PRODUCTMASK;
		boolean iDemo = ((l&02)==02);
		if (log!=null)
			log.writeLog("iDemo="+iDemo+" dte="+dte);
		int daysleft = 0;
		String zo = (String)li.elementAt(4);
		int addopt = Integer.decode(zo).intValue();
		
		// Demo timing is checked only for demo keys with a non-negative start time; dte 0 means no
		// saved start and counts as expired.
		if (iDemo && dte>=0) {
			// Bits 2-3 of the extra options choose the period; e.g. addopt 0x8 gives 2+2 = 4
			// months, i.e. 120 days.
			int demop = 2+((addopt&0xc)>>2);	 // = 2,3,4,5 months
			demop*=30;									// = 60,90,120,150 days
			if (log!=null)
				log.writeLog(" options=0x"+Integer.toHexString(l)+" zusatzoption=0x"+Integer.toHexString(addopt)+" demop="+demop+" days");
			long millis = (new Date()).getTime();
			if (dte==0) {
				System.out.println ("No save file existing ! Abort...");
				if (log!=null)
					log.writeLog("No save file existing ! Abort...");
				return 1;
			}
			// If the clock is more than DATETOLERANCE hours before the saved start, the clock was
			// set back and 1 is returned.
			long diff = (millis-dte)/(1000*60*60); //difference in hours
			if (diff<-DATETOLERANCE) {
				if (log!=null) {
					log.writeLog("manipulation error");
				}
				return 1;
			}
			// Bytes 0 and 7 hold the issue day number (high and low byte) in both layouts.
			int d1 = (((res[0])&0xff)*256);
			int d2 = (res[7])&0xff;
			String dstr = "0x"+Integer.toHexString(d1+d2);
			int d3 = Integer.decode(dstr).intValue();
			int d4 = (int) (millis/(1000*60*60*24));
			// d4 counts days since the epoch and 25567 moves it to the key's day base. Example: d4
			// = 19000 and d3 = 44560 give 7 days used, so a 60-day demo has 53 left.
			int d5 = d4-d3+(365*70+17); //day offset of 70 years including 17 leap days
			daysleft = demop-d5;
			if (log!=null) {
				log.writeLog("Days since we got the license key="+d5+", "+daysleft+" days of testing left");
			}
			if (d5 >= demop ) { //demotime is over !
				System.out.println ("Evaluation time expired, please register !");
				if (log!=null)
					log.writeLog("Evaluation time expired, please register !");
				return 1;
			}
		}
	
	
		// The date and version strings are stored before the version check, so they are set even
		// when that check fails.
		licdte = (String)li.elementAt(1);
		licver = (String)li.elementAt(2);
		liz = (String)li.elementAt(2);
		prd  = (String) vpi.elementAt(2);
		// The key's version must be at least the local version, both decoded from "0x.." strings.
		if (!isSuffVersion(liz,prd))
			return -1;
		// Only 13-byte keys carry the feature word; bs is assigned nowhere else.
		if (li.size()>5) {
			String licv = (String)li.elementAt(5);
			int lic1 = Integer.decode(licv).intValue();
			System.out.println("6.0 lic1=0x"+Integer.toHexString(lic1));
			bs = createBitset(lic1);
		}
		// 0 for a full license, or the demo days remaining.
		return daysleft;
	}

	private static boolean isSuffVersion(String in, String in2) {
		int  l  = Integer.decode(in).intValue();
		int p = Integer.decode(in2).intValue();
		return l>=p;
	}

	/** checks the license bits for the given product
	 * @param who
	 * @return
	 */
	public boolean isEnabled(int who) {
		if (bs==null)
			return false;
		boolean isMergeAllKey = !bs.get(2); //MergeK (not Mergekey) 
		if (who==Converter.MERGEONLY)
			return isMergeAllKey;
		if (who==Converter.MERGE || who==Converter.EXPOSE)
			return isMergeAllKey;
		if (who==Converter.LENTIF)
			return bs.get(3);
		if (who==Converter.VIEW)
			return isMergeAllKey | bs.get(4);  //bit 4, plus mergeallkey
		if (who==Converter.PLATEPATCHER)
			return bs.get(5);
		if (who==Converter.XLCUT)
			return bs.get(6);
		if (who==Converter.HOTFOLDER)
			return bs.get(7);
		if (who==Converter.MAKROFLEX)
			return bs.get(8);
		if (who==Converter.AVFLEXO)
			return bs.get(9);
		if (who==Converter.MICROFLEX)
			return bs.get(10);
		return false;
	}
	
	/** 
	 * @param in
	 * @param dte
	 * @param mode
	 * @param vsix
	 * @param adapter
	 * @param who
	 * @return
	 */
	public int formatHex(String in, long dte, boolean mode, boolean vsix, int adapter, int who) {
		int re=0;
		if (in==null)
			return -1;
		re= formatNHex(in,dte,mode,vsix, adapter);
		return re;
	}

	/**
	 * how true makes all three comparisons ignore case. When end ends with ".grapholas image",
	 * validity comes from isValidImage instead of a suffix test.
	 */
	public static boolean  startEndWith(String name, String start, String end, boolean how) {
		String tmp = name;
		if (how) {
			tmp = name.toLowerCase();
			start=start.toLowerCase();
			end=end.toLowerCase();
		}
		boolean valid=false;
		if (tmp.startsWith(start)) {
			String t = end.toLowerCase();
			String t1 = ".Grapholas Image".toLowerCase();
			if (t.endsWith(t1))
				valid=isValidImage(tmp);
			else if (tmp.endsWith(end))
				valid=true;
		}
		return valid;
	}
	
	/**
	 * Returns a new array; byte n is XORed with identifier[n].
	 */
	public static byte[] zurFormat(byte[] res) {
		byte[] out = new byte[res.length];
		for (int n=0;n<res.length;n++) {
			out[n]=(byte)((res[n]^identifier[n])&0xff);
		}
		return out;
	}

/** ersetzt falsche ziffern Kombinationen/buchstaben durch andere
 * @param in
 * @return
 */
public static String repChar(String in) {
	in = in.replace('i', '1');
	in = in.replace('o', '0');
	in = in.replace('q', 'p');
	in = in.replace('l', '1'); //lower-case L
	// Run after lower-casing, so typing i, o, q or l (including the upper-case forms) decodes like
	// the character each is replaced with.
	return in;
}

/**
 * Switches to the 13-byte layout. Nothing sets the 11-byte positions back, so after any 13-byte
 * array this instance indexes every later array with these positions.
 */
public void setIndex() {
	MAC1 = 11; MAC2 = 8; MAC3 = 1; MAC4 = 3; MAC5 = 10; MAC6 = 9;
	DTE0 = 7; DTE1 = 0; VERS = 5; 
	OPT1 = 2; ZOPT = 4;
	LZNS1 = 6; LZNS2 = 12;
}

/** Converts a string with any base into a bytearray
 * @param in
 * @return
 */
public byte[] stringToByteArray(String in, int base) {
	in=in.toLowerCase();
	in = repChar(in);
	String tst = unFormatString(in,'-');
	boolean ok = verifyChecksum(tst,base);
	byte[] rs = new byte[0];
	if (!ok)
		return rs;
	return convertToByteArray(tst, base);
}

/** extracts values depending on weither U have 13 (detected by res.length) or 11 OPT Bytes
 * if 13 (vsix-mode) the LZ is increased 1 byte
 * @param res
 * @return
 */
public Vector getNValues(byte[] res) {
	Vector ve = new Vector();
	boolean vsix = (res.length>11);
	if (vsix)
		setIndex();
	int bvec=0;
	try {
		int d1 = ((res[MAC1]&0xff));
		int d2 = (((res[MAC2]&0xff)*256));
		int d3 = ((res[MAC3]&0xff));
		int d4 = (((res[MAC4]&0xff)*256));
		int d5 = ((res[MAC5]&0xff));
		int d6 = (((res[MAC6]&0xff)*256));
		String wert = Integer.toHexString(d1+d2)+"-"+Integer.toHexString(d3+d4)+"-"+Integer.toHexString(d5+d6);
		ve.addElement(wert);
		d1 = (((res[DTE1])&0xff)*256);
		d2 = (res[DTE0])&0xff;
		String dstr = "0x"+Integer.toHexString(d1+d2);
		d3 = Integer.decode(dstr).intValue();
		wert = (new DateFromDay(d3)).getDate();
		ve.addElement(wert);
		d1 = (res[VERS]&0xff);
		wert = "0x"+Integer.toHexString(d1);
		ve.addElement(wert);
		d1 = (res[OPT1]&0xff);
		wert = "0x"+Integer.toHexString(d1);
		ve.addElement(wert);
		// Bits 2-5 of the option byte, placed at bits 2-5 of the feature word.
		int intopt = ((d1)>>2)&0xf;
		if (vsix)
			d1 = (res[ZOPT]&0xff); //8 bit
		else d1 = (res[ZOPT]&0xf); //4 bit
		wert = "0x"+Integer.toHexString(d1);
		ve.addElement(wert);
		int zopt = d1&0x3; //2 bit
		if (vsix) { //ZusatzOption
			// Feature word bits: 0-1 from ZOPT low bits, 2-5 option bits, 6-9 ZOPT high nibble,
			// 10-17 LZNS1 and 18-21 LZNS2 low nibble. Example: option 0x05 and ZOPT 0x10 give
			// 0x44, i.e. bits 2 and 6.
			int x=(d1>>4)&0xf;
			int lres = x;
			d1 = (res[LZNS1]&0xff); //8 bit
			x = d1<<4;
			lres|=x;
			d1 = (res[LZNS2]&0xf); //4bit
			x = d1<<12;
			lres|=x;
			bvec = zopt;
			bvec|=intopt<<2;
			bvec|=lres<<6; //zusatz Options
			
			wert = "0x"+Integer.toHexString(bvec);
			ve.addElement(wert);
		}
	} catch (Exception ex) {
		ve=null;
	}
	return ve;
}

/**
 * Bit n of the set equals bit n of val for n = 0..31, so a negative val sets bit 31.
 */
public static BitSet createBitset(int val) {
	BitSet bs = new BitSet();
	for (int n = 0;n<32;n++) {
		boolean b = (val&1)==1;
		if (b)
			bs.set(n);
		else bs.clear(n);
		val>>=1;
	}
	return bs;
}

/**
 * Returns the highest set index below 64 plus one, but never less than 32: bits {3, 40} give 41
 * and an empty set gives 32.
 */
public static int getMax (BitSet bs) {
	int max=31;
	for (int i=0;i<64;i++)
		if (bs.get(i))
			max=i;
	max++;
	return max;
}

/**
 * Prints bits 0 to getMax-1, four per line.
 */
public static void printBS(BitSet bs) {
	int max = getMax(bs);
	int cnt=0;
	for (int n=0;n<max;n++) {
		System.out.print((bs.get(n)?1:0)+", ");
		cnt++;
		if (cnt==4) { cnt=0;System.out.println("");}
	}
	System.out.println("");
}

/** reverse - works only if it was written in the same way (first bit - last bit etc)
 * @param bs
 * @return
 */
public static int bitsetToInt(BitSet bs) {
	int res=0;
	int max = 31;
	max = getMax(bs);
	for (int n=0;n<max;n++) {
		int v = 0;
		int idx = max-1-n;
		if (bs.get(idx))
			v=1;
		res|=v;
		if (n<max-1)
			res<<=1;
	}
	return res;
}

/**
 * Case-insensitive suffix test when how is false, comparing the last len characters of first.
 */
public static boolean endWith(String first, String second, boolean how) {
	boolean st = true;
	if (how) return (first.endsWith(second));
	if (first==null || second == null)
		return false;
	char s[] = second.toLowerCase().toCharArray();
	int len = s.length;
	char f[] = first.toLowerCase().toCharArray();
	
	if (len>f.length)
		return false;
	int m=f.length-len;
	for (int n = 0; n < len; n++) {
		if (f[m] != s[n]) {
			st = false;
			break;
		}
		m++;
	}
	return st;
}

/**
 * True only for "true", "on", "yes" or "1" in any case; null gives false.
 */
public static boolean checkState(String tm) {
	boolean b = false;
	try {
		tm=tm.toLowerCase();
		if (tm.equals("true") || tm.equals("on") || tm.equals("yes") || tm.equals("1"))	
			b=true;
	} catch (NullPointerException e) {}
	return b;
}

/**
 * "0x" values decode as hex, others as decimal, and failures return def; in must be non-null since
 * it is lower-cased outside the try.
 */
public static int getInt(String in, int def) {
	in=in.toLowerCase();
	if (in.startsWith("0x")) {
		try {
			return Integer.decode(in).intValue(); }
			catch (Exception e) {}
		return def;
	}
		try { return Integer.parseInt(in);}
		catch (Exception e) {}
	return def;
}

public static long getLong(String in, long def) {
	in=in.toLowerCase();
	if (in.startsWith("0x")) {
		try {
			return Long.decode(in).longValue(); }
			catch (Exception e) {}
		return def;
	}
		try { return Long.parseLong(in); }
		catch (Exception e) {}
	return def;
}

/**
 * A comma is accepted as the decimal separator; null or bad input returns def.
 */
public static double getDouble(String in, double def) {
	try {
		in=in.replace(',','.');
		return Double.valueOf(in).doubleValue();} catch (Exception e) {}
	return def;
}

/**
 * Parses inches as "whole", "num/den" or "whole num/den" and returns millimetres. For example, "1
 * 3/4" gives 1.75 in, which is 44.45 mm. Any parse failure returns null, and "" gives 0.
 */
public static Double getMMFromInchString(String in) {
	//now test if we have a number
	double res = 0;
	try {
	int idx =in.indexOf(" ");
	if (idx>0) {
		String t=in.substring(0,idx).trim();
		int f = Integer.parseInt(t);
		res=(double)f;
		in=in.substring(idx+1,in.length()).trim();
	}
	idx =in.indexOf("/");
	if (idx>0) {
		String t=in.substring(0,idx).trim();
		int z = Integer.parseInt(t);
		t=in.substring(idx+1,in.length()).trim();
		int n=Integer.parseInt(t);
		double rest = (double)z/(double)n;
		res+=rest;
	} else if (in.length()>0) {
		res+=Integer.parseInt(in.trim());
	}
	} catch (Exception e) { return null;}
	res*=25.4; //convert to mm
	return new Double(res);
}

/**
 * Packs each byte from its low bit upward into base-bit characters. A character that straddles two
 * bytes takes its low bits from the end of one byte and its high bits from the next. Bits left at
 * the very end are not emitted, so 11 bytes give 17 characters and 13 bytes give 20 before the
 * checksum.
 */
public static String convertToString(byte[] pi, int base) {
	String res = "";
	int dlen = 8;
	int e_index=0; //bitzaehler
	int s_index=0;
	int ub=0; //bits left over from the previous byte
	int val_lo=0;
	int val_hi=0;
	for (int n=0;n<pi.length;n++) {
		int wert = pi[n]&0xff;
		// ub bits from the previous byte are waiting: the low s_index bits of this byte complete
		// that character.
		if (ub>0) { //lowbytes were left from pos, so the values are in different byte positions
			s_index=base-ub; //position in current Byte
			val_hi = wert&nPow(s_index); //isolate them together into new char
			val_hi<<=ub; //these are the upper bits of the char
			int tmp = val_hi+val_lo; //and add the previous low bytes to generate the new char
			res+=getChar(tmp); 
			ub=0;
		}
		e_index=s_index+base;
		if (e_index<=dlen) {
			val_lo= (wert>>s_index);
			int tmp = (val_lo&(nPow(base))); //mask all out except the current char (5 bit)
			res+=getChar(tmp);
			s_index=e_index;
		}

		// With base 5 this wraps exactly every 5 bytes (40 bits, 8 characters), resetting the
		// carry.
		if (s_index>=dlen) {
			s_index=0;
			ub=0;
			val_lo=0;
		}
		else {
			ub = (dlen - s_index); //amount of bits we can assign above the base 
			val_lo=(wert>>s_index);
			val_lo&= (nPow(ub)); //keep the remaining lower bits
		}
	}
	return addChecksum(res,base);
}
/** Adds a checksum for correction purposes... 
 * @param in
 * @return
 */
public static String addChecksum(String in,int base) { //than any typing error will show up as a mismatch
	int wert =0;
	for (int n=0;n<in.length();n++) {
		int tmp = in.charAt(n)&0xff; 
		wert+=tmp;
	}
	int tmp = intModulo(wert,nPow(base));
	return in+getChar(tmp);
}

/** Verifies the LAST letter which is the checksum
 * @param in
 * @return
 */
public static boolean verifyChecksum(String in, int base) {
	if (in==null || in.length()<=0)
		return false;
	int wert =0;
	for (int n=0;n<in.length()-1;n++) {
		int tmp = in.charAt(n)&0xff; 
		wert+=tmp;
	}
	int tmp = intModulo(wert,nPow(base));
	wert=translateChar(in.charAt(in.length()-1));
	return (wert==tmp);
}

private static char getChar(int in) {
	char o = hash[in];
	return o;
}
/**
 * @param in A char from the hash
 * @return the index
 */
private static int translateChar(char in) {
	int n=0;
	for (;n<hash.length;n++)
		if (hash[n]==in)
			return n;
	return n;
}

private static int pow(int exp) {
	return (2<<exp); // 2^(exp+1)
}

/**
 * Subtraction binds tighter than the shift, so this is 2 << (exp-1), minus 1: nPow(5) = 31.
 */
private static int nPow(int exp) {
	return ((2<<exp-1)-1); // 2^exp - 1
}

/** mainly used to check if the said string can be converted to "n" doubles
 * @param par
 * @param sepchar
 * @return
 */
public static double[] getDoublesFromString(String par, String sepchar) {
	par = par.trim();
	int n=par.indexOf(sepchar);
	Vector res = new Vector();
	while (n>=0) {
		try {
		String tmp = par.substring(0,n);
		res.addElement(Double.valueOf(tmp));
		} catch (Exception e) { return null;}
		par = par.substring(n+1, par.length());
		n=par.indexOf(sepchar);
	}
	if (par.length()>0) {
		try {
		res.addElement(Double.valueOf(par));
		} catch (Exception e) { return null; }
	}
	double[] dres = new double[res.size()];
	for (n=0;n<res.size();n++)
		dres[n] = ((Double)res.elementAt(n)).doubleValue();
	return dres;
}

/**
 * Always returns at least one element, as String objects: "a//b" split on "/" gives "a", "" and
 * "b".
 */
public static Object[] sepStringByChar(String in, String sepchar) {
	String tmp = in;
	Vector res = new Vector();
	for (int n = in.indexOf(sepchar); n>=0;n = in.indexOf(sepchar)) {
		tmp = in.substring(0,n);
		res.addElement(tmp);
		in=in.substring(n+1,in.length());
	}
	res.addElement(in);
	String[] r = new String[res.size()];
	for (int n = 0; n<res.size();n++)
		r[n]=(String)res.elementAt(n);
	return r;
}


/** compares two byte[] arrays
 * @param a
 * @param b
 * @return
 */
public static boolean compByteArray(byte[] a,byte[] b) {
	if (a.length!=b.length)
		return false;
	for (int q=0;q<a.length;q++) {
		try {
			if (a[q]!=b[q])
				return false;
		} catch (ArrayIndexOutOfBoundsException e) { return false;}
	}
	return true;
}

/**
 * Comma-joined values without spaces; a null array gives "".
 */
public static String getValuesAsString(double[] val) {
	String SPhase ="";
	try {
	for (int n=0;n<val.length;n++) {
		SPhase+=val[n];
		if (n<val.length-1)
			SPhase+=',';
	}
	} catch (Exception e) {}
	return SPhase;
}

public static String getValuesAsString(int[] val) {
	String SPhase ="";
	try {
	for (int n=0;n<val.length;n++) {
		SPhase+=val[n];
		if (n<val.length-1)
			SPhase+=',';
	}
	} catch (Exception e) {}
	return SPhase;
}

public static String getValuesAsString(Vector val) {
	String SPhase ="";
	try {
	for (int n=0;n<val.size();n++) {
		SPhase+=val.elementAt(n).toString();
		if (n<val.size()-1)
			SPhase+=',';
	}
	} catch (Exception e) {}
	return SPhase;
}

/**
 * Fields that do not parse become 0.
 */
public static double[] getValuesFromString(String in) {
	double[] bal = null;
	try {
		String[] vals=ReadText.getSeparatedValues(in,',');
		bal = new double[vals.length];
		for (int n=0;n<vals.length;n++)
			bal[n]=Converter.getDouble(vals[n],0);
	} catch (Exception e) {}
	
	return bal;
}

public static int[] getValuesFromStringI(String in) {
	int[] bal = null;
	try {
		String[] vals=ReadText.getSeparatedValues(in,',');
		bal = new int[vals.length];
		for (int n=0;n<vals.length;n++)
			bal[n]=Converter.getInt(vals[n],0);
	} catch (Exception e) {}
	
	return bal;
}


/** replaces sep (e.g. komma, actually semicolon) with arbitrary byte (e.g. 0x7) cause
 * XML will break if it encounters , 
 * @param in
 * @param sep
 * @return
 */
public static String cleanString(String in, int sep, int newSep) {
	int n=-1;
	String res="";
	byte[] b = new byte[1];
	b[0]=(byte) (newSep&0xff);
	String nsep = new String(b);
	b[0]=(byte) (sep&0xff);
	String osep = new String(b);
	in = in.replaceAll("%20",osep); //%20 blanks become the separator
	in = in.replaceAll("%09",""); //tabs are removed
	in=in.replaceAll("%2C",","); //string ok
	in=in.trim();
	for (n=in.indexOf(sep);n>-1;n=in.indexOf(sep)) {
		if (n>0) {
			res+=in.substring(0,n)+nsep;
			in=in.substring(n+1,in.length());
		} else {
			in=in.substring(n+1,in.length());
		}
	}
	if (in.length()>0)
		res+=in;
	return res;
}


	/**
	 * The existence checks join path and name through File, but the returned string is plain
	 * concatenation, so firstPath must end with a separator; null if all three are missing.
	 */
	public static String getAlternateFiles(String firstPath, String firstFile, String secondFile, String fallback) {
		System.out.println("Converter.getAlternateFiles() first try:"+firstPath+firstFile);
		File fi = new File(firstPath,firstFile);
		if (fi.exists())
			return firstPath+firstFile;
		System.out.println("Converter.getAlternateFiles() second try:"+firstPath+secondFile);
		fi = new File(firstPath,secondFile);
		if (fi.exists())
			return firstPath+secondFile;
		System.out.println("Converter.getAlternateFiles() last try:"+fallback);
		fi = new File(fallback);
		if (fi.exists())
			return fallback;
		else return null;
	}

	/**
	 * Energy = 6000*power / (circumference * (25.4/dpi) * rpm * beams). Example: dpi 2540, power
	 * 10, circumference 1000, rpm 60 and 1 beam give 60000/600 = 100; a zero denominator returns
	 * 0.
	 */
	public static double calculateEnergy(double dpi, double power, double circumference, double rpm, int noOfBeams) {
		double z=(60*power*100);
		double n= circumference*getAdv(dpi)*rpm*(noOfBeams);
		if (n==0)
			return 0;
		return z/n;
	}

	/**
	 * Same relation solved for power: with the numbers above and energy 100, 1000*0.01*100*60/6000
	 * = 10.
	 */
	public static double calculatePower(double dpi, double specEnergy, double circumference, double rpm, int noOfBeams) {
		double z=(100*60);
		double n= circumference*getAdv(dpi)*specEnergy*rpm*(noOfBeams);
		if (z==0)
			return 0;
		return n/z;
	}
	/**
	 * Same relation solved for rpm: 60000/(1000*0.01*100) = 60.
	 */
	public static double calculateRpm(double dpi, double specEnergy, double circumference, double power, int noOfBeams) {
		double z=(60*power*100);
		double n= circumference*getAdv(dpi)*specEnergy*(noOfBeams);
		if (n==0)
			return 0;
		return z/n;
	}

	private static double getAdv(double dpi) {
		return (25.4/dpi); //mm per Raster
	}

	public static String getText(String in) {
		return in.replace(',', '.');
	}

	
	/**
	 * Empty parts are dropped, so "/a/b/" gives [a, b].
	 */
	public static Vector<String> getPathComponents(String sP) {
		Object[] s = Converter.sepStringByChar(sP, File.separator);
		Vector<String> mF = new Vector<String>();
		for (int n=0;n<s.length;n++) {
			String t= (String)s[n];
			if (t!=null && t.length()>0)
				mF.addElement(t);
		}
		return mF;
	}

	/**
	 * Sleeps 3000 ms; an interrupt just ends the sleep early.
	 */
	public static void doSleep() {
		doSleep(3000);
	}
	
	public static void doSleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {}
		
	}

	/**
	 * Two lower-case hex digits per byte, e.g. {0x0f, 0xa0} gives "0fa0".
	 */
	public static String asHex(byte buf[]) {
	      StringBuffer strbuf = new StringBuffer(buf.length * 2);
	      int i;
	      for (i = 0; i < buf.length; i++) {
	       if (((int) buf[i] & 0xff) < 0x10)
	     		  strbuf.append("0");
	    	  strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
	      }
	      return strbuf.toString();
	    }

	/** password digest using PBKDF2
	 * @param pw
	 * @return
	 */
	public static byte[] getSHAPW(String pw) {
		try {
		// PBKDF2 with HMAC-SHA1, ITERATIONS rounds and KEYLEN_BITS of output gives 16 bytes,
		// usable as an AES-128 key; any failure returns null.
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] mSalt = new byte[SALT_LEN];
        KeySpec spec = new PBEKeySpec(pw.toCharArray(), mSalt, ITERATIONS, KEYLEN_BITS);
		SecretKey tmp = null;
		tmp = factory.generateSecret(spec);
		SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");
		byte[] digest = secret.getEncoded();
		return digest;
		} catch (Exception e) {}
		return null;
	}

	public static byte[] getSPWInvalid(String pw) {
		try {
		// A "SHA" digest of the password's default-charset bytes; null on failure.
		MessageDigest md = MessageDigest.getInstance("SHA");
		byte[] digest = md.digest(pw.getBytes());
		return digest;
		} catch (Exception ex){ex.printStackTrace();}
		return null;
	}
	
	public static byte[] getPw(String pw) {
		byte[] res= null;
		try {
		// The 16-byte MD5 digest serves as the AES-128 key for the password-based encrypt and
		// decrypt methods below.
		MessageDigest m = MessageDigest.getInstance("MD5");
		m.update(pw.getBytes(), 0, pw.length());
		res = m.digest();
		} catch (Exception ex) {ex.printStackTrace();res=null;}
		return res;
	}
	
	/**
	 * Length of the salt array created in getSHAPW.
	 */
	private static int SALT_LEN =8;
	  byte[] ivBytes = {   
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,  
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,  
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,  
				(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00  
			};

	/**
	 * Values 2 to 10 match the feature-word bit positions isEnabled reads for the same products.
	 */
	public static final int EXPOSEEX=0;
	public static final int DEMOV=1;
	public static final int MERGEV=2;
	public static final int LENTIFV=3;
	public static final int VIEWV=4;
	public static final int PPV=5;
	public static final int XLV=6; //XL-Cut
	public static final int HOTFV=7;
	public static final int MAKROFLEXV=8;
	public static final int AVV=9; //AV-Flexologic
	public static final int MICROFLEXV=10;
	/**
	 * pw is used directly as the key, so it must have an AES key length; a null key returns null,
	 * and other failures return null from the inner call.
	 */
	public static byte[] aesEncrypt(byte[] data, byte[] pw) {
	    byte[] keyBytes = pw;
		byte[] encrypted = null;
		if (keyBytes!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes,"AES");
			return aesEncrypt(data, skeySpec);
		}
		return encrypted;
	}

	public static byte[] aesEncrypt(byte[] data, String pw) {
		byte[] keyBytes = getPw(pw);
		byte[] encrypted = null;
		if (keyBytes!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes,"AES");
			return aesEncrypt(data, skeySpec);
		}
		return encrypted;
	}

	/** Creates a 128 bit key and encrypts the data with it
	 * @param data
	 * @return an  Object[2] array filled with new key[0] and encrypted data[1]
	 */
	public static Object[] aesSHAEncrypt(byte[] data) {
		Object[] o = null; 
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(128);
			SecretKey skey = kgen.generateKey();
			byte[] raw = skey.getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			o= new Object[2];
			o[0]=raw;
			o[1] = aesEncrypt(data, skeySpec);
		} catch (Exception ex) {o=null;}
		return o;
	}
	
	
	private static byte[] aesEncrypt(byte[] data, SecretKeySpec skeySpec) {
		byte[] encrypted = null;
		try {
			// Plain "AES" uses the provider's default mode and padding; decryption has to use the
			// same transformation string, as aesDecrypt does.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			encrypted = cipher.doFinal(data);
		} catch (Exception ex) {ex.printStackTrace(); encrypted=null;}
		return encrypted;
	}
	
    public static byte[] aesDecrypt(byte[] data, String pw) {
		byte[] keyBytes = getPw(pw);
		byte[] original = null;
		if (keyBytes!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes,"AES");
			return aesDecrypt(data, skeySpec);
		}
		return original;
	}

    public static byte[] aesDecrypt(byte[] data, byte[] raw) {
		byte[] original = null;
		if (raw!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(raw,"AES");
			return aesDecrypt(data, skeySpec);
		}
		return original;
	}

    /**
     * Any exception, such as a padding failure from a wrong key, returns null.
     */
    private static byte[] aesDecrypt(byte[] data, SecretKeySpec skeySpec) {
		byte[] original = null; 
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			original = cipher.doFinal(data);
		} catch (Exception ex) {original=null;}
		return original;
	}

	/**
	 * Encrypts into file + ".aes" and returns that name, or null.
	 */
	public static String aesFileEncrypt(String file, String pw) {
		byte[] keyBytes = getPw(pw);
		String encrypted = null;
		if (keyBytes!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes,"AES");
			return aesFileEncrypt(file, skeySpec);
		}
		return encrypted;
	}

	
	/**
	 * Returns true only when the whole file decrypted and was written.
	 */
	public static boolean aesFileDecrypt(String infile, String outFile , String pw) {
		byte[] keyBytes = getPw(pw);
		boolean ok=false;
		if (keyBytes!=null) {
			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes,"AES");
			return aesFileDecrypt(infile, outFile, skeySpec);
		}
		return ok;
	}

	/** encrypts the given file into a new file with the same name plus ".aes"
	 * @param file
	 * @param skeySpec
	 * @return the name of the encrypted file, or null on error
	 */
	private static String aesFileEncrypt(String file, SecretKeySpec skeySpec) {
		String res=null;
		FileInputStream fin = null;
		FileOutputStream fout = null;
	    try {
	    	String sout=file+".aes";
	    	fin = new FileInputStream(file);
            fout = new FileOutputStream(sout);
            Cipher aes = Cipher.getInstance("AES");
            aes.init( Cipher.ENCRYPT_MODE, skeySpec );
            byte[] output;
            int bytesRead;
            DataOutputStream dout = new DataOutputStream(fout);
            byte[] input = new byte[64];
            // 64-byte chunks pass through update; doFinal then adds the padded last block.
            while ( (bytesRead = fin.read(input)) != -1) {
                output = aes.update(input, 0, bytesRead );
                if (output != null)
                    dout.write(output);
            }
            output = aes.doFinal();
            if (output != null) {
                dout.write(output);
            }
            fin.close();
            dout.flush();
            dout.close();
            res = sout;
	    } catch (Exception ex) { ex.printStackTrace();}
	    finally { closeQuietly(fin); closeQuietly(fout); }
	    return res;
	}


	private static boolean aesFileDecrypt(String file, String ofile, SecretKeySpec skeySpec) {
		String infile=file;
		String outfile = ofile;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
            fin = new FileInputStream(infile);
            // The output file is created before decryption begins, so a failure can leave it
            // partly written or empty.
            fout = new FileOutputStream(outfile);
            Cipher des = Cipher.getInstance("AES");
            des.init( Cipher.DECRYPT_MODE, skeySpec);
            byte[] input = new byte[64];
            while (true) {
                int bytesRead = fin.read(input);
                if (bytesRead == -1)
                    break;
                byte[] output = des.update(input, 0, bytesRead );
                if (output != null)
                    fout.write(output);
            }
            byte[] output = des.doFinal();
            if (output != null)
                fout.write(output);
            fin.close();
            fout.flush();
            fout.close();
            return true;
        } catch (Exception ex) {ex.printStackTrace(); return false;}
        finally { closeQuietly(fin); closeQuietly(fout); }
	    
	}




	/**
	 * Ignores null and close failures.
	 */
	private static void closeQuietly(Closeable c) {
		if (c!=null)
			try { c.close(); } catch (IOException e) {}
	}

	/**
	 * Ensures a trailing separator so names can be appended by plain concatenation.
	 */
	public static String checkDir(String d) {
		if (!d.endsWith(File.separator))
			d+=File.separator;
		return d;
	}

	

	public static final byte[] piz = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static final byte[] pi = {
    (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00,
    (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00,
    (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00 , (byte)0x00,
    (byte)0x00
};

}
