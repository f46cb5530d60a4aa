/*
 * Holds a page's auto-refresh value, which is 5 when the no-argument constructor is used.
 */
package com.dorviza.dfs.grapholas.framework.http;

public class HtmlPageSettings {
	private static final int DEFREFRESH = 5;

	private int autoRefresh;
	
	public HtmlPageSettings(int autoRefresh)   {
		this.autoRefresh = autoRefresh;
	}
	
	public HtmlPageSettings() {
		this(DEFREFRESH);
	}

	public int getAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
}
