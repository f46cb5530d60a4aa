/*
 * Loads a translation table of ID and text pairs from a classpath resource and looks IDs up in it.
 * The constructor reads sFilename_<extension>.txt from path plus "Gui/", where the extension is
 * column 0 of sExt's row for the language, and retries with language 1 if that file is missing.
 * Get returns the ID itself when no text is found.
 */
package com.dorviza.dfs.grapholas.ILDisplay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Translates the Interlock IDs into real human text
 */

public class ILTranslate {

	private int iLang = 0;
	private String path;
	private String sFile = "";
	private ArrayList<Syn> list;

	public ILTranslate(String path, String sFilename, String[][] sExt, int iLanguage) {
		iLang = iLanguage;
		sFile = sFilename;
		this.path = path;
		this.path = this.path + "Gui/";
		boolean bok = LoadArray(iLang, sExt);
		if (!bok) {
			bok = LoadArray(1, sExt);
		}
	}

	/**
	 * Each call replaces the list, so a failed first load leaves an empty table before the retry.
	 */
	private boolean LoadArray(int language, String[][] sExt) {
		list = new ArrayList<Syn>();

		String name = sFile + "_" + sExt[language][0] + ".txt";
		BufferedReader br = null;

		String resourcePath = path + name;
		InputStream stream = ClassLoader.getSystemResourceAsStream(resourcePath);

		if (stream != null) {
			try {
				br = new BufferedReader(new InputStreamReader(stream, "utf8"), 8192);
			} catch (UnsupportedEncodingException ex) {
				Logger.getLogger(ILTranslate.class.getName()).log(Level.SEVERE, null, ex);
			}

			Scanner scan = new Scanner(br);

			while (scan.hasNextLine()) {
				String line = scan.nextLine();

				// Lines starting with # and lines without $$ are skipped. For example, "CLAS_FAULT
				// $$ Laser fault" yields the key CLAS_FAULT and the text Laser fault, both
				// trimmed.
				if (!line.startsWith("#")) {
					int ifound = line.indexOf("$$");

					if (ifound > -1) {

						String sFind = line.substring(0, ifound).trim();
						String sTrans = line.substring(ifound + 2, line.length()).trim();

						list.add(new Syn(sFind, sTrans));
					}
				}
			}
			try {
				scan.close();
				stream.close();
			} catch (IOException ex) {
				Logger.getLogger(ILTranslate.class.getName()).log(Level.SEVERE, null, ex);
			}

		} else {
			System.out.println("ILTranslate: Can not read " + name);
			return false;
		}
		return true;
	}

	public String GetExtension(String[][] sExt) {
		return sExt[iLang][0].toLowerCase();
	}

	/**
	 * Matching ignores case and scans the whole list, so a later duplicate key overrides an
	 * earlier one; an unknown ID comes back unchanged.
	 */
	public String Get(String sFind) {
		String sBack = sFind;
		if (list == null)
			return sBack;
		for (Syn syn : list) {
			if (syn.sFind.equalsIgnoreCase(sFind)) {
				sBack = syn.sTrans;
			}
		}
		return sBack;
	}

}
