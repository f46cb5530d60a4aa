package com.dorviza.dfs.grapholas.ILDisplay;

/**
 * 
 * helper class that keeps language strings
 * @see ILTranslate
 * 
 */

class Syn {
	/**
	 * sFind is the lookup key, matched ignoring case. sTrans is the text returned for it.
	 */
	String sFind;
	String sTrans;

	public Syn() {

	}

	public Syn(String sFind, String sTrans) {
		this.sFind = sFind;
		this.sTrans = sTrans;
	}
}
