/*
 * Checks a string against a blacklist or a whitelist of characters, chosen by mode. The verify
 * methods lowercase the text, record each offending character once in illegal and build r, a copy
 * of the original string with each offending position replaced by '-'. doErrorMessage reports the
 * collected characters in an Alarmbox unless headless, and also to the registered ErrorListeners.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.ErrorEvent;
import com.dorviza.dfs.grapholas.Models.ErrorListener;
import com.dorviza.dfs.grapholas.Models.ErrorObject;

import java.util.Vector;

import javax.swing.JFrame;

public class CharCheck {
	String s;
	String r;
	char replace = '-';
	Vector<Character> illegal;
	char[] whitelist;
	char[] blackList;
	public boolean mode = true;
	//true = blacklisting, false whitelisting
	private boolean silent = false;
	String sS;
	protected Vector listenerArray = new Vector();
	public boolean addIllegal = false;
	
	public CharCheck(char[] list, char[] blist, boolean headless)
	{
		whitelist = list;
		blackList = blist;
		silent = headless;
	}
	
	public String getReplacedString() {
		return r;
	}
	
	/**
	 * Also clears illegal; with add true, later verify calls append to it instead of starting
	 * over.
	 */
	public void setMode(boolean b, boolean add)
	{
		mode = b;
		illegal = new Vector<Character>();
		addIllegal = add;
	}

	public void addErrorListener(ErrorListener l) {
		listenerArray.addElement(l);
	}

	public void fireErrorOccured(int e, String[] m) {
		for (int i = 0; i < listenerArray.size(); i++) {
			ErrorListener l = (ErrorListener) listenerArray.elementAt(i);
			ErrorObject eo = new ErrorObject(e,m);
			l.errorOccured(new ErrorEvent(eo));
		}
	}
	
	public boolean verifyPath(String s)
	{
		// Each rewrite below keeps the length, so positions found in ls still point at the same
		// characters of s when r is built.
		this.s = s;
		String ls = this.s.toLowerCase();
		ls = toLocalPath(ls);
		//Es wird nur das erste ":/" im string abgeschnitten....
		int lsi = ls.indexOf(":/");
		if(lsi >= 0)
		{
			String tmp = ls.substring(0,lsi);
			tmp += "__";
			ls = tmp+ls.substring(lsi+2, ls.length());
		}
		// Slashes become '_' so path separators aren't checked; "C:\dir\a.txt" is checked as
		// "c__dir_a.txt".
		ls = ls.replace('/', '_');
		return verify(ls);
	}
	
	public boolean verifyString(String s)
	{
		this.s = s;
		String ls = this.s.toLowerCase();
		return verify(ls);
	}
	
	public boolean verify(String ls)
	{
		sS = ls;
		boolean ok = false;
		if(!addIllegal || illegal == null)
			illegal = new Vector<Character>();
		if(!mode)
			ok = verifyWhiteList(ls);
		else
			ok = verifyBlackList(ls);
		return ok;
	}
	
	private boolean verifyBlackList(String ls) {
		boolean ret = false;
		// List entries are matched against the lowercased text, but replacement happens in the
		// original s, so r keeps the original case.
		String os = s;
		for(int n = 0; n < blackList.length; n ++)
		{
			char c = blackList[n];
			int i = -1;
			// Every occurrence of a blacklisted character is replaced in r.
			while((i=ls.indexOf(c, i+1))>=0)
			{
				Character ch = new Character(c);
				if(!illegal.contains(ch))
					illegal.addElement(ch);
				ret = true;
				os=replaceAt(os, i);
			}
		}
		r = os;
		return ret;
	}

	private boolean verifyWhiteList(String ls) {
		boolean ret = false;
		String white = new String(whitelist);
		// One flag per position, set where the character is missing from the whitelist.
		int[] idx = new int[ls.length()];
		for(int n = 0; n < ls.length(); n ++)
		{
			char c = ls.charAt(n);
			int i = white.indexOf(c);
			if(i < 0)
			{
				idx[n] = 1;
				ret = true;
			}
			else
				idx[n] = 0;
		}
		char[] re = s.toCharArray();
		for(int n=0; n < idx.length; n ++)
			if(idx[n] > 0){
				Character ch = new Character(re[n]);
				if(!illegal.contains(ch))
					illegal.addElement(ch);
				re[n] = replace;
			}
		r = new String(re);
		return ret;
	}

	private String replaceAt(String i, int n) {
		char[] re = i.toCharArray();
		re[n]=replace;
		return new String(re);
	}
	
	private String toLocalPath(String p)
	{
		char[] re = p.toCharArray();
		for(int n = 0; n < re.length; n++)
			if(re[n]=='\\')
				re[n]='/';
		return new String(re);
	}

	public void doErrorMessage(EnvironmentObject evo, JFrame parnt) {
		System.out.println("Illegal chars found in path:"+this);
		String[] txt = new String[3];
		txt[0] = evo.blang.getMessage(740)+" "+sS;
		txt[1] = evo.blang.getMessage(742)+" "+this;
		txt[2] = evo.blang.getMessage(741);
		if(!silent)
			new Alarmbox(evo,parnt,txt,Alarmbox.ALARM);
		// Error code 1 goes to every listener whether or not the box was shown.
		fireErrorOccured(1, txt);			
	}
	
	public String toString()
	{
		String res="";
		// Lists each illegal character in quotes, comma-separated, e.g. "a", "?".
		for(int n = 0; n < illegal.size(); n++)
		{
			Character ck = illegal.elementAt(n);
			res+="\""+ck.charValue()+"\"";
			if(n < illegal.size()-1)
				res+=", ";
		}
		return res;
	}
	
	
	
	
}
