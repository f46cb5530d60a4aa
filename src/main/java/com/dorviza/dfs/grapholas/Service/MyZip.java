/*
 * Builds a backup zip from folders listed in a properties file and can copy the result into a
 * target folder. readProp fills zipfile, target and a list of Order objects. main then sets
 * aktOrder for each order and calls getFiles, which walks that order's source tree and appends
 * accepted paths to the shared filelist. createZip writes those paths into one archive, which main
 * then copies into the target folder when one is set. listZipContent and extractAllZip read
 * archives back outside that flow.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MyZip {

	String zipfile;
	String target;
	String errorinfo = "";
	Vector orders;
	Vector filelist;
	boolean abort = false;
	int cntDir;
	/**
	 * Order that getFiles is walking; main must set it before each walk.
	 */
	Order aktOrder = null;
	
	/**
	 * Reads key=value lines, using c:\bckup.prop when the path is null. Returns true only when at
	 * least one order was parsed; otherwise errorinfo says why.
	 */
	public boolean readProp(String in) {
		if (in == null) in = "c:\\bckup.prop";
		File f = new File(in);
		if (!f.exists()) {
			errorinfo = "Prop-file "+in+" is not existing, abort";
			return false;
		}
		String charset = "UTF-8";
		Vector order = Utils.readTextFile(in, charset, true);
		orders = new Vector();
		Order ord = null;
		for (int n=0; n<order.size(); n++) {
			String line = (String) order.elementAt(n);
			String[] res = Utils.getSeparatedValuesS(line, '=');
			try {
				// When the split yields fewer than two parts, res[1] throws and the empty catch
				// skips the line, as it does for any other failure on that line.
				String key = res[0];
				String val = res[1];
				if (key.equalsIgnoreCase("zipfile")) {
					zipfile = val;
				} else
				if (key.equalsIgnoreCase("target")) {
					target = val;
				} else
				if (key.equalsIgnoreCase("order")) {
					if (ord != null) orders.addElement(ord);
					ord = new Order(addSep(val));
				} else
				if (key.equalsIgnoreCase("exclude")) {
					if (ord == null) System.out.println("readProp() exclude without preceding order ignored: "+val);
					else ord.excludes.addElement(val);
				}
			} catch (Exception e) {}
		}
		// The last order has no later order key to commit it, so it is added here.
		if (ord != null) orders.addElement(ord);
		if (orders.size() < 1) errorinfo = "No Folders to compress found !";
		return (orders.size() > 0);
	}

	/**
	 * Each existing path becomes one entry named by the path string as given, so entries keep
	 * their full source paths; paths that no longer exist are skipped. On an IOException both
	 * streams are closed and false is returned with errorinfo naming the archive.
	 */
	public boolean createZip(Vector filenames, String outname) {
		byte[] buf = new byte[1024];
		ZipOutputStream out = null;
		FileInputStream in = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(outname));
			for (int i=0; i<filenames.size(); i++) {
				String name = (String) filenames.elementAt(i);
				File fdes = new File(name);
				in = null;
				if (fdes.exists()) {
					in = new FileInputStream(name);
					out.putNextEntry(new ZipEntry(name));
					int len;
					while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
					out.closeEntry();
					in.close();
				}
			}
			out.close();
		} catch (IOException e) {
			errorinfo = "Unable to create file:"+outname;
			try { if (in != null) in.close(); } catch (IOException ex) {}
			try { if (out != null) out.close(); } catch (IOException ex) {}
			return false;
		}
		System.out.println("createZip() file "+outname+" written.");
		return true;
	}
	
	/**
	 * Returns entry names in archive order, or null when the archive cannot be opened or read.
	 */
	public Vector listZipContent(String filename) {
		Vector list = new Vector();
        try {
            ZipFile zf = new ZipFile(filename);
            Enumeration entries = zf.entries();
            while (entries.hasMoreElements()) {
            	String zipEntryName = ((ZipEntry)entries.nextElement()).getName();
				list.add(zipEntryName);
            }
            zf.close();
            return list;
        } catch (IOException e) {
        	return null; 
        }
	}
	
	/**
	 * Extracts each entry relative to the current working directory, replacing existing files and
	 * creating parent folders. The first IOException stops extraction and stores the failing entry
	 * name in errorinfo. The parameter hides the zipfile field.
	 */
	public boolean extractAllZip(String zipfile) {
		String zipEntryName="";
		ZipInputStream zin = null;
		OutputStream out = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipfile));
			// The trailing separator makes the prefix check match only paths inside this folder:
			// base "/home/a/" rejects "/home/ab/x", which "/home/a" would accept.
			String baseDir = new File(".").getCanonicalPath()+File.separator;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				zipEntryName = entry.getName();
				System.out.println("extractAllZip() name="+zipEntryName);
				File f = new File(zipEntryName);
				// skip entries that would be written outside the working directory
				if (!f.getCanonicalPath().startsWith(baseDir)) continue;
				if (f.exists()) f.delete();
				if (f.getParentFile() != null) f.getParentFile().mkdirs();
				out = new FileOutputStream(entry.getName());
				byte[] buf = new byte[1024];
				int len;
				while ((len = zin.read(buf)) > 0) out.write(buf, 0, len);
				out.close();
            }
			zin.close();				
		} catch (IOException e) {
			System.out.println("Unable to write file:"+zipEntryName);
			errorinfo = "Unable to write file:"+zipEntryName;
			return false;
        } finally {
			if (out != null) try { out.close(); } catch (IOException e) {}
			if (zin != null) try { zin.close(); } catch (IOException e) {}
		}
		return true;
	}

	/**
	 * An empty string stays empty, so addSep("")+"x" gives the relative "x", while "/data" becomes
	 * "/data/" where the separator is '/'.
	 */
	public String addSep(String in) {
		if (!in.endsWith(File.separator) && in.length() > 0) {
			in = in+File.separator;
		}
		return in;
	}
	
	/**
	 * File.list returns null when the path is not a readable directory.
	 */
	public String[] listFiles(String s) {
		File f = new File(s);
		return f.list();
	}
	
	/**
	 * Collects files recursively under aktOrder.source plus dir, where dir is relative to the
	 * source. With source "/home/a/" and dir "", subfolder x is visited as dir "x" at path
	 * "/home/a/x". A false result from any level stops the whole walk, while an unlistable folder
	 * counts as done.
	 */
	public boolean getFiles(String dir) {
		if (abort || aktOrder.source == null) return false;
		// Counts visited folders for the current order; main resets it before each order.
		cntDir++;
		String s_path = addSep(aktOrder.source)+dir;
		String[] list1 = listFiles(s_path);
		if (list1 == null) return true;
		int addcnt = 0;
		for (int n=0; n<list1.length; n++) {
			File f1 = new File(addSep(s_path)+list1[n]);
			if (f1.isDirectory()) {
				String np = addSep(dir)+list1[n];
				if (!getFiles(np)) return false;
			} else if (aktOrder.accept(list1[n])) {
				filelist.addElement(f1.getPath());
				addcnt++;
			}
		} 
		// Only plain files accepted directly in this folder count, so a folder holding only
		// subfolders or excluded files also gets the placeholder. The placeholder is written into
		// the source folder and archived so that the folder survives in the zip. On a later run it
		// is found and counted as an ordinary file, unless excluded.
		if (addcnt <= 0) {
			Vector comt = new Vector();
			comt.addElement("Just a Dummy to avoid empty dirs for backup!");
			String name = addSep(s_path)+"DummyHolder.nik";
			String charset = "UTF-8";
			Utils.save(name, charset, comt);
			filelist.addElement(name);
		}
		return true;
	}
	
	class Order {
		String source;
		Vector excludes = new Vector();
		public Order(String s) {
			source = s;
		}
		/**
		 * Rejects a name that ends in any exclude suffix, ignoring case: exclude ".TMP" rejects
		 * "a.tmp". An empty exclude matches every name.
		 */
		public boolean accept(String f) {
			String tmp = f.toLowerCase();
			for (int n=0; n<excludes.size(); n++) {
				if (tmp.endsWith(((String)excludes.elementAt(n)).toLowerCase())) return false; 
			}
			return true;
		}
	}
	
	public static void main(String[] args) {
		String protfile = null;
		try {
			// An argument "-fPATH" selects PATH. With several, the last one wins; with none, the
			// path stays null and readProp uses its default.
			for (int n=0; n<args.length; n++) {
				if (args[n] != null) {
					if (args[n].startsWith("-f")) {
						protfile = args[n].substring(2, args[n].length());
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {}
		Utils ut = new Utils();
		MyZip zl = new MyZip();
		if (!zl.readProp(protfile)) {
			new Alarmbox(null, null, zl.errorinfo, Alarmbox.ALARM);
			System.exit(1);
		}
		// A single list serves all orders, so one archive holds the files of every order.
		zl.filelist = new Vector();
		for (int n=0; n<zl.orders.size(); n++) {
			Order o = (Order) zl.orders.elementAt(n);
			System.out.println("Check: "+o.source);
			zl.aktOrder = o;
			zl.cntDir = 0;
			zl.abort = false;
			zl.getFiles("");
		}
		
		System.out.println("Now create "+zl.zipfile);
		if (zl.filelist.size() <= 0) {
			new Alarmbox(null, null, "No files to zip found !", Alarmbox.ALARM);
			System.exit(1);
		}
		boolean ok = zl.createZip(zl.filelist, zl.zipfile);
		long millis = (new Date()).getTime();
		if (zl.target != null && ok) {
			// ok is cleared before the copy so that any exception leaves it false, and the alarm
			// then shows ut.errorinfo.
			ok = false;
			try {
				String base = Converter.getFileName(zl.zipfile);
				String tdir = zl.addSep(zl.target);
				String t = tdir+base;
				File tf = new File(t);
				// An existing file of that name is kept, and the copy goes under the name returned
				// by Converter.findNewName.
				if (tf.exists()) {
					t = tdir+Converter.findNewName(tdir, base);
				}
				System.out.println("Move to target dir:"+t);
				File f = new File(zl.zipfile);
				ut.doCopy(f, t);
				ok = true;
			} catch (Exception ex) {
				ok = false;
				System.out.println("Move to target dir failed !");
				ut.errorinfo="Move to target dir failed !"+ex;
			}
			if (ok) {
				System.out.println("Move to target dir successful !");
				System.out.println("Copy took: "+((new Date()).getTime()-millis)+" ms");
			} else {
				zl.errorinfo = ut.errorinfo; 
			}
		}
		// The process exits with status 0 even after showing an error alarm.
		if (!ok) {
			new Alarmbox(null, null, "Error:\n"+zl.errorinfo, Alarmbox.ALARM);
		}
		System.exit(0);
	}
	
}
