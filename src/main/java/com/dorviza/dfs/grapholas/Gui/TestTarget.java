/*
 * Indexes test-target images kept in subfolders of TestTargets under the top path that evo.gsp
 * supplies. A subfolder whose name Converter.getInt reads as a positive number is taken as the dpi
 * of the images inside it. The constructor lists the folder once, and loadTargetList builds one
 * TestTargetObject per image plus a case-insensitive list of distinct file names for selection.
 * Later lookups match a name and turn a resolution into dpi to choose an entry.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;

import java.io.File;
import java.util.Vector;

public class TestTarget {

	private String targetPath;
	private Vector<TestTargetObject> targets;
	private Vector<String> selections;
	/**
	 * True when no image target was found.
	 */
	boolean empty;

	public TestTarget (EnvironmentObject evo) {
		String path=evo.gsp.getGrapholasTop();
		// The path ends with a separator, so entry names can be appended directly.
		targetPath = path+File.separator+"TestTargets"+File.separator;

		File f = new File (targetPath);
		String list[] = f.list();
		targets = new Vector<TestTargetObject>();
		empty=loadTargetList (list);
	}
	public String getTargetPath (){
		return targetPath;
	}

	/**
	 * Returns true when nothing was indexed. A missing folder makes File.list return null, which
	 * counts as empty.
	 */
	private boolean loadTargetList (String[] list) {

		if (list == null || list.length == 0) {
			return true;
		}
		
		Vector<TestTargetObject> v = new Vector<TestTargetObject>();
		for (int n=0; n< list.length; n++) {
			File f = new File (targetPath+list[n]);
			if (f.isDirectory()) {
				String tmp = list[n];
				System.out.println("Dir-name="+tmp);
				// the directory name gives the resolution of the targets inside
				int dpi = Converter.getInt(tmp, 0);
				// Subfolders whose names do not give a positive dpi are skipped.
				if (dpi > 0) {
					File fi = new File (targetPath+tmp);
					String li[] = fi.list();
					for (int i=0; i<li.length; i++) {
						String t = li[i];

						// Only files that GetSystemPath.isImageFiletype accepts become targets.
						if (GetSystemPath.isImageFiletype(t)) {
							TestTargetObject te = new TestTargetObject(tmp, t, dpi);
							v.addElement(te);
						}
					}
				}
			}
		}	
		if (v == null || v.size()< 1) {
			return true;
		}
		targets=v;
		setSelectionVector();
		// v is non-empty here, so this returns false.
		return targets.size()<= 0;
	}

	/**
	 * minRes is a pixel size in millimetres: 0.1 gives (int)(254 + 0.5) = 254 dpi. The first entry
	 * whose name matches without regard to case and whose dpi exceeds the computed dpi minus 10
	 * wins. For 254, an entry at 250 (difference 4) or 300 (difference -46) is accepted, and one
	 * at 200 (difference 54) is not. Returns the folder and file joined, or null.
	 */
	public String getTarget (String name, double minRes) {
		if (targets == null || targets.size() <= 0) {
			return null;
		}
		int test = 10;
		int dpi=(int)( (25.4 / minRes) + 0.5);
		String res=null;
		for (int n=0; n< targets.size(); n++) {
			
			if (name.equalsIgnoreCase (targets.elementAt(n).getName())) {
				int diff = dpi - targets.elementAt(n).getDpi();
				if (diff < test) {
					res = targets.elementAt(n).getTarget(); 
					break;
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Uses the same choice rule as getTarget but returns the stored file name with its original
	 * casing.
	 */
	public String getFileName (String name, double minRes) {
		if (targets == null || targets.size() <= 0) {
			return null;
		}
		int test = 10;
		int dpi=(int)( (25.4 / minRes) + 0.5);
		String res=null;
		for (int n=0; n< targets.size(); n++) {
			
			if (name.equalsIgnoreCase (targets.elementAt(n).getName())) {
				int diff = dpi - targets.elementAt(n).getDpi();
				if (diff < test) {
					res = targets.elementAt(n).getName(); 
					break;
				}
			}
		}
		return res;
	}	
	
	/**
	 * Keeps each file name once, in listing order and with the casing first seen, even when it
	 * appears in several dpi folders.
	 */
	private void setSelectionVector (){
		selections = new Vector<String>();
		for (int n=0; n< targets.size(); n++) {
			String name = targets.elementAt(n).getName();
			if (!isInList (name)) {
				selections.addElement (name);
			}
		}
	}
	private boolean isInList (String s){
		boolean b = false;
		for (int n=0; n< selections.size(); n++) {
			if (selections.elementAt(n).equalsIgnoreCase (s)) {
				b=true;
				break;
			}
		}
		return b;
	}
	public Vector<String> getSelections () {
		return selections;
	}
	/**
	 * Index into getSelections, or -1 when nothing matches or nothing was loaded.
	 */
	public int findSelection (String base) {
		if (selections == null || selections.size() <= 0) return -1;

		for (int n=0; n < selections.size(); n++) {
			String t = selections.elementAt(n);
			if (t.equalsIgnoreCase(base)) {
				return n;
			}
		}
		return -1;
	}
	public boolean isEmpty () {
		return empty;
	}
}
