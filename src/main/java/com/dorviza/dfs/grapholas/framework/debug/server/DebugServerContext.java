/*
 * Bundles what the debug pages share: the debugger, the domain to bind to, and one HtmlConfig and
 * one HtmlPageSettings made per context, so every page built from the same context works on the
 * same settings objects.
 */
package com.dorviza.dfs.grapholas.framework.debug.server;

import com.dorviza.dfs.grapholas.framework.debug.Debugger;
import com.dorviza.dfs.grapholas.framework.http.HtmlConfig;
import com.dorviza.dfs.grapholas.framework.http.HtmlPageSettings;
import com.dorviza.dfs.grapholas.framework.network.Domain;

public class DebugServerContext {
	private final Debugger debugger;
	private final Domain baseUri;
	private final HtmlConfig htmlCfg;
	private final HtmlPageSettings htmlSets;

	public DebugServerContext(Debugger dbg, Domain baseUri) {
		this.debugger = dbg;
		this.baseUri = baseUri;
		this.htmlCfg = new HtmlConfig();
		this.htmlSets = new HtmlPageSettings();
	}

	public synchronized Debugger getDebugger() {
		return debugger;
	}

	public Domain getDomain() {
		return baseUri;
	}

	public HtmlConfig getHtmlConfig() {
		return this.htmlCfg;
	}

	public HtmlPageSettings getHtmlSets() {
		return htmlSets;
	}
}
