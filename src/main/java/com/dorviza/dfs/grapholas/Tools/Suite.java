package com.dorviza.dfs.grapholas.Tools;

/**
 * Name and splash image of a suite number from the licence. It only names: what a licence allows
 * is decided by MyFormat alone.
 */
public class Suite {

	/**
	 * Splash image of the last suite looked up.
	 */
	public String imagename = "Merge_startup1.gif";

	/**
	 * @param suite   suite number, 0 for none
	 * @param version licence version; 16 and above use the new image set
	 */
	public String getSuiteName(int suite, int version, MyFormat myf) {
		imagename = version >= 16 ? "Merger_Grapholas.png" : "Merge_startup1.gif";
		if (suite <= 0)
			return "Grapholas";
		return "Grapholas Suite " + suite;
	}

	/**
	 * The same for a splash window; a translucent window shows the same image.
	 */
	public String getSuiteName(int suite, int version, boolean translucent, MyFormat myf) {
		return getSuiteName(suite, version, myf);
	}
}
