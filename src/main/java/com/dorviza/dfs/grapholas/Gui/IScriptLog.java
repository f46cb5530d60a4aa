/*
 * Keeps a log of job names in ipc.log under the home directory, one "name;timestamp" line each, so
 * callers can check whether a job was already handled.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Class which holds a LOG file for a script which is in watch mode
 *
 */
public class IScriptLog {

	EnvironmentObject evo;
	Vector<String> data;
	public IScriptLog(EnvironmentObject evo) {
		this.evo=evo;
		String file=evo.gsp.getHome()+File.separator+"ipc.log";
		Vector<String> v=Utils.readTextFile(file, "UTF-8",false);
		if(v!=null && v.size()>0)
			data=v;
	}
	/**
	 * At most this many entries are kept; addLog drops the oldest first.
	 */
	int MAXLOG=100;
	public boolean isInLog(String jobname) {
		boolean found=false;
		String line,t[];
		int n;
		if(data!=null)
		{
			for(n=0; n<data.size();n++) {
				line=data.elementAt(n);
				t=Utils.getSeparatedValuesS(line, ';');
				// Lines with fewer than two fields are skipped; the job name is matched ignoring
				// case.
				if(t!=null && t.length>1)
				if(t[0].equalsIgnoreCase(jobname)) {
					found=true;
					break;
				}
			}
		}
		return found;
	}
	public void addLog(String job) {
		// Only the base name is stored, so isInLog should be given the same form.
		job= Converter.getBaseName(job);
		Date d=new Date();
		long millis = d.getTime();
		SimpleDateFormat ft = new SimpleDateFormat ("E dd.MM.yyyy '@' hh:mm:ss");
		String entry=job+";"+ft.format(millis);
		if(data==null)
			data=new Vector<String>();
		// keep at most MAXLOG entries, drop the oldest
		if(data.size()>=MAXLOG)
			data.removeElementAt(0);
		data.addElement(entry);
		String file=evo.gsp.getHome()+File.separator+"ipc.log";
		// The whole list is rewritten on each add.
		Utils.save(file, "UTF-8",data);
	}

}
