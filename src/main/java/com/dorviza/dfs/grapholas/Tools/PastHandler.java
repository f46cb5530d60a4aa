/*
 * Keeps a most-recently-used list of up to six file paths in hist and mirrors it as items in a
 * Swing menu. loadHistory fills the list from a text file, addItem moves an entry to the front and
 * the removeItem methods delete one, each change then reaching the menu through updateHistory or
 * dropMenuItem. count is the number of live entries, and mits[i] and histShadow[i] belong to
 * hist[i]. saveHistory writes the list back as one path per line under a header.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * class to handle pastjobs
 * The last used jobs are shown as items of the given menu.
 * If no extension is given all files can be loaded to history
 */
public class PastHandler {

	boolean utf=true;
	/**
	 * hist holds full paths with the newest at index 0; histShadow holds the menu label setJobname
	 * made for the same index, so getItem(String) can match either form.
	 */
	private String[] hist,histShadow;
	public String Separator;		
	public String User;
	public String custom;
	/**
	 * Menu item slots parallel to hist; a null slot means no item for that entry is in the menu.
	 */
	private JMenuItem[] mits;
	/**
	 * maxJobs caps how many entries are kept, while amount, set by setAmount, caps how many of
	 * them updateHistory shows.
	 */
	private int maxJobs=6;
	private boolean History=false;
	private int amount=6;
	private JMenu me;
	private int count;
	private FileNames fna;
	private String extension;
	ActionListener alh;
	
/**
 * constructor of the Pasthandler 
 * @param m
 * @param mi
 * @param a
 * @param sep
 * @param userName
 * @param cu
 */
	public PastHandler(JMenu m, JMenuItem[] mi, ActionListener a,String sep,String userName,String cu){ 
		this (m,mi, a, sep,userName,cu,null);
	}
	/**
	 * if the extension is null ,then  all kind of file were taken. 
	 * @param m
	 * @param mi
	 * @param a
	 * @param sep
	 * @param userName
	 * @param cu
	 * @param ext
	 */
	public PastHandler(JMenu m, JMenuItem[] mi, ActionListener a,String sep,String userName,String cu,String ext){ 
		
		int i;
		hist=new String[10];
		histShadow=new String[10];
		extension=ext;
		me=m;
		mits=mi;
		// Indexes mi up to maxJobs-1, so mi must have at least 6 slots.
		for(i=0;i<maxJobs;i++){
			mits[i]=mi[i];
		}		
		Separator=sep;
		User=userName;
		custom=cu;
		alh=a;
		count=0;
		fna=new FileNames();	
	}

	public void setAmount(int nr){
		amount=nr;
	}
	/**
	 * Setting the last history entries to the menu
	 * @param history
	 * @return
	 */
	public boolean loadHistory (String history){
		int q,i;
		String left,right;
		
		String sLine=" ";
		Vector v;
		i=0;
		count=0;
		for(q=0;q<9;q++){
			hist[q]=null;
			histShadow[q]=null;
		}
		i=0;
		try {
			v=ReadText.readTextFile(history,true,utf);
			
			// A line is taken only when getRight returns null and getLeft returns text; with an
			// extension set, the path must also end with it and exist on disk, and in either case
			// taking stops once maxJobs entries are filled.
			for (q=0;q<v.size();q++){
				sLine=(String)v.elementAt(q);
				right=FileNames.getRight(sLine,35);
				left=FileNames.getLeft(sLine,35);
				if (right==null && left!=null){
					if (extension!=null && left.endsWith(extension) && new File(left).exists()){
						if (i<maxJobs){
							hist[i++]=left;
							count++;
						}
					} else {
						if (extension==null && i<maxJobs){
							hist[i++]=left;	
							count++;
						}
					}
				} 
			
			}
			
		} catch(Exception e) {
			// A read failure is only printed; entries read before it stay, the menu is still
			// rebuilt and the method returns true.
			System.out.println("PastHandler:loadHistory: "+e);
		}
		 updateHistory();
		
		History=true;
		return true;
	}
	/**
	 * Holt einen bestimmten Wert aus der Liste.
	 * @param n
	 * @return
	 */
	public String getItem(int n){
		if(n>=0 && n<count){
			return hist[n];
		} 
		return null;
	}
	public void enableItems(boolean ena){
		int i;
				
		// Stops at the first empty slot, unlike setEnable, which walks only the first count slots
		// and skips empty ones.
		for(i=0;i<mits.length;i++){
			if(mits[i]==null) break;
			mits[i].setEnabled(ena);
		}
	}
	public int getItem(String item){
		int i;
			
		for(i=0;i<count;i++){
			// Matches the stored path or its menu label, so a menu item's text can be mapped back
			// to its index.
			if(hist[i].equals(item) || (histShadow[i]!=null && histShadow[i].equals(item))){
				return i;
			}
		}
		return -1;
	}
	
	public void addItem(String item){
		int i,n;
		boolean flg;
		
		i=item.indexOf(File.separator+File.separator);
		if(i>=0){
			for(i=0; i<count;i++){
			}
		}
		flg=true;
		n=0;
		// Finds the last index holding the same path; n is the highest position the shift below
		// will overwrite.
		for(i=0;i<count;i++)
			if(hist[i].equals(item)){
				flg=false;
				n=i;
				
			}
		String tmp=hist[0];
	
	
		// A new path grows the list by one up to maxJobs; when the list is full, n becomes 5 and
		// the shift pushes the oldest entry out.
		if(flg){
			hist[0]=item;
			
			count++;
			if(count>maxJobs){
				count=maxJobs;
			}
			n=count-1;
		} else {
			hist[0]=hist[n];
		}
		
		
		// Moves the old hist[0..n-1] one place down. Example: from [A,B,C], adding D gives n=3 and
		// [D,A,B,C]; adding B instead gives n=1 and [B,A,C].
		for(i=1;i<=n;i++){
			String tm=hist[i];
			hist[i]=tmp;	
			tmp=tm;
		}

		for(i=0; i<count;i++){
		}
		updateHistory();
		History=true;
	}
	
	public boolean removeItem(int index){
		int i,n;
		
		
		
		if(index>=count) 
			return false;
		
		n=index;
		// With a single entry the list is cleared and its only menu item is dropped directly.
		if(count==1){
			History=false;
			count=0;
			hist[0]=null;
			dropMenuItem(0);
			return true;
		}
		String tmp=null;
		// Moves the entries after index one place up and nulls the last. Example: [A,B,C,D] with
		// index 1 gives [A,C,D,null] and count 3; the item in slot 3 is dropped and updateHistory
		// relabels the rest.
		for(i=count-1; i>=n;i--){
			String tm=hist[i];
			hist[i]=tmp;	
			tmp=tm;			
		}
		count--;
		dropMenuItem(count);
		updateHistory();
		return true;
	}

	public boolean removeItem(String item){
		int i,n;
		boolean flg;
		
		
		
		flg=false;
		n=0;
		// Uses the last exact match of the full path; the labels in histShadow are not compared
		// here.
		for(i=0;i<count;i++)
			if(hist[i].equals(item)){
				flg=true;
				n=i;		
			}
		if(!flg)
			return false;
		if(count==1){
			History=false;
			count=0;
			hist[0]=null;
			dropMenuItem(0);
			return true;
		}
		String tmp=null;
		for(i=count-1; i>=n;i--){
			String tm=hist[i];
			hist[i]=tmp;	
			tmp=tm;			
		}
		count--;
		dropMenuItem(count);
		updateHistory();
		return true;
	}	
	public void setEnable(boolean st){
		
		int i;
		
		for(i=0;i<count;i++){
			if(mits[i]!=null) mits[i].setEnabled(st);
		}
		
	}
	/**
	 * Save all jobnames of the history to the given file.
	 */
	public boolean saveHistory(String history,int timeZone){
		int i;
		PrintWriter prs;
		SimpleDateFormat datef;
		
		datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		// Shifts the current time by timeZone whole hours before formatting, e.g. timeZone 2 adds
		// 7,200,000 ms.
		long millis=(new Date()).getTime()+timeZone*60*60*1000;
		String wert=datef.format(new Date(millis));

		File fdes=new File(history);
		try {
			prs=EnvironmentObject.getPrintWriter(fdes,utf);
			prs.println("# Save-History-File from Grapholasnt, GUI.");
			prs.println("# written: "+wert);
			prs.println("# File was generated by user "+User);
			
			for(i=0;i<count;i++){
				prs.println(hist[i]);
			}
			
			prs.close();
			return true;
		} catch(Exception e) {
			System.out.println("PastHandler.saveJob: "+e);
			return false;
		}	
	}
	public void updateHistory(String workdir){
		custom=workdir;
		updateHistory();
	}
	private void updateHistory(){
		int q;
		int am;
		
		boolean exists;
		
		// Only the first min(amount, count) entries are visited; slots beyond that are left as
		// they are.
		if(amount<count) am=amount; else am=count;
		File fdes;
		exists=false;
		
		for(q=0;q<am;q++){
			exists=false;
			if(hist[q]!=null){
				fdes=new File(hist[q]);
				exists=fdes.exists();
			}
			// An existing file gets a menu item, created with the shared listener on first use or
			// relabelled otherwise; a path that no longer exists loses its item but stays in hist.
			if(exists){
				if(mits[q]==null){
					histShadow[q]=setJobname(hist[q],custom,User);
					mits[q]=new JMenuItem(histShadow[q]);
					mits[q].addActionListener(alh);
					me.add(mits[q]);
					mits[q].setEnabled(true);
				} else {
					histShadow[q]=setJobname(hist[q],custom,User);
					try { 
					mits[q].setText(histShadow[q]);
					} catch (NullPointerException npe) {}
				}
			} else
			if(mits[q]!=null) {
				me.remove(mits[q]);
				mits[q]=null;
			}		
		}
	}
	
	private String setJobname(String in,String path,String usr){
		String left,right;
		
		// Returns only the base name when the entry's directory equals path, ignoring case, and
		// the full path otherwise; it also overwrites User with usr.
		User=usr;
		left=Converter.getPath(in);
		right=Converter.getFileName(in);
		right=Converter.getBaseName(right);
		if(left.equalsIgnoreCase(path)){
			return right;
		}
		
		return in;
	}

	private void dropMenuItem(int q){
		// Needed when the list shrinks, since updateHistory only visits indices below the new
		// count.
		if(mits[q]!=null){
			me.remove(mits[q]);
			mits[q]=null;
		}
	}
}
