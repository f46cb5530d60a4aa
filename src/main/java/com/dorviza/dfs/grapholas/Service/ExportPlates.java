/*
 * Encrypts a plate database file with AES under a fixed passcode and renames the result in its own
 * directory to ReleasedPlates.db2 or a given name. It also decrypts such files. createFile is the
 * command-line export path. getVersion decrypts to a temporary file next to the source, scans it
 * for the database version and release lines, and deletes it, leaving the release lines in rel for
 * filterByVersion.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.util.Vector;

public class ExportPlates {
	final static String passcode="<PASSCODE>";
	public String xps="ReleasedPlates.db2";
	public Vector<String> rel;
	
	public ExportPlates() {}

	public void createFile(String pathfile){
		createFile(pathfile,xps);
	}
	/**
	 * crypt is the encrypted file's path, or null if encryption failed. That file is renamed to
	 * target in the same directory, and a failed rename is only printed.
	 */
	public void createFile(String pathfile,String target){
		String crypt=Converter.aesFileEncrypt(pathfile,passcode);
		if(crypt!=null){
			File f=new File(crypt);
			String path=Converter.getPath(crypt);
			File tgt=new File(path,target);
			if(f.renameTo(tgt)){
				System.out.println("Encrypted new file="+tgt.getPath());
			} else {
				System.out.println("Error renaming "+crypt+" to "+tgt.getPath());
			}
		}
	}
	/**
	 * An existing target is first renamed with a "~" suffix as a backup. targetPath is also joined
	 * directly to filename, so it should end with a separator.
	 */
	public static void getFile(String pathfile,String targetPath,String filename){
		File f=new File(targetPath,filename);
		if(f.exists()){
			File bck=new File(targetPath+filename+"~");
			f.renameTo(bck);
		}
		if(!Converter.aesFileDecrypt(pathfile,targetPath+filename,passcode)){
			System.out.println("Error decrypting file !"+pathfile);
		} else {
			System.out.println(targetPath+filename+" was written");
		}
	}
	/**
	 * Lines are lower-cased. "platedb=2.5" gives 2.5 and "<dbversion>3.1</dbversion>" gives 3.1,
	 * and a later match overrides an earlier one; the result is 0 if neither appears. Lines
	 * starting with "#" between "#<version>" and "#</version>" are added to rel without the "#".
	 */
	public double getVersion(String pathfile){
		//old files contain a version number at top
		String path=Converter.getPath(pathfile);
		String tmpf="jhsgd.gsa";
		getFile(pathfile,path,tmpf);
		File t=new File(path,tmpf);
		Vector<String> v=Utils.readTextFile(t,"UFT-8",false);
		double ver=0;
		boolean readRelease=false;
		rel=new Vector<String>();
		for(int n=0;n<v.size();n++){
			String tmp=v.elementAt(n).toLowerCase();
			if(tmp.startsWith("platedb=")){
				ver=Converter.getDouble(tmp.substring(8,tmp.length()),0);
			}
			//version given as <dbversion>...</dbversion>
			else if(tmp.indexOf("<dbversion>")>=0){
				int i=tmp.indexOf("<dbversion>");
				// Adding 11 skips the length of "<dbversion>".
				String stmp=tmp.substring(i+11);
				int e=stmp.indexOf("</dbversion>");
				if(e>=0){
					stmp=stmp.substring(0,e);
					ver=Converter.getDouble(stmp,0);
				}
			}
			//get release info
			else if(tmp.startsWith("#")){
				tmp=tmp.substring(1,tmp.length());
				if(tmp.startsWith("<version>")){
					readRelease=true;
				} else if(tmp.startsWith("</version>")){
					readRelease=false;
				} else if(readRelease){
					rel.addElement(tmp);
				}
			}
		}
		t.delete();
		return ver;
	}
	/**
	 * Keeps lines of the form "number:text" whose number is greater than version. With version
	 * 2.0, "2.1:fix" is kept and "2.0:x" is dropped. Lines without a colon are dropped, and a
	 * number that cannot be parsed counts as 0.
	 */
	public Vector<String> filterByVersion(Vector<String> r,double version){
		Vector<String> res=new Vector<String>();
		for(int n=0;n<r.size();n++){
			String l=r.elementAt(n);
			int idx=l.indexOf(":");
			if(idx>=0){
				String sNo=l.substring(0,idx);
				double v=Converter.getDouble(sNo,0);
				if(v>version){
					res.addElement(l);
				}
			}
		}
		return res;
		
	}
	
	public static void main(String[] args) {
		ExportPlates ep=new ExportPlates();
		boolean ok=false;
		// Only the first argument starting with -i is used, and the path follows directly, as in
		// -iplates.txt.
		for(int n=0;n<args.length;n++){
			String t=args[n];
			if(t.startsWith("-i")){
				t=t.substring(2,t.length());
				ep.createFile(t);
				ok=true;
				break;					
			}
		}
		if(!ok){
			System.out.println("Usage:");
			System.out.println("ExportPlates -ipathfile");
			
		}

	}

}
