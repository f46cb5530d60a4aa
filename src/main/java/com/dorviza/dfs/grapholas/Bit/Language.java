/*
 * Loads the UI strings of one language from a text file into a fixed table and checks the file's
 * version code. getError reports failure, and getText returns entries by index.
 */
package com.dorviza.dfs.grapholas.Bit;

import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SyntaxErrorException;

public class Language {
	
	static final int MAXSTRINGS=1024;
	String[] t;
	
	boolean error;
	
	/**
	 * Indexes 0 to 4 choose a file; any other index, a failed load or a SyntaxErrorException sets
	 * error. Entry 0 must parse as an integer equal to cod, or error is set.
	 */
	public Language(int language, int cod)  {

	int VersionCode=cod;
	String languageFile;

	
	error=false;
	t=new String[MAXSTRINGS];
	String charset="UTF-8";
	languageFile="";
	
	try {
		switch(language) {
		
		case 0:  languageFile="BitDeutsch.txt";	break;
		case 1:  languageFile="BitEnglish.txt";	break;
		case 2:  languageFile="BitFrench.txt";	break;
		case 3:  languageFile="BitSpanish.txt";	break;
		case 4:  languageFile="BitHol.txt";	break;
		default:			error=true;	break;
		}

		if (!error) error=!ReadText.loadLanguageFile(true,null,languageFile,charset,t);
		
	}
	catch (SyntaxErrorException ex) {
		System.out.println(ex);
		error=true;
	}
	if (error) return;
	int version=Integer.parseInt(t[0]);
	if (version != VersionCode) {
			System.out.println("Language:Wrong version of Language file, code is :"+VersionCode);
			error=true;
			return;
	}
 }
	
	public boolean getError() {
		return error;
	}
	
	/**
	 * n must lie in 0..1023; entries not filled by loading are null.
	 */
	public String getText(int n) {
		return t[n];
	}

}
