/*
 * Maps request paths under a URL prefix to resource paths under a class-path root, and holds the
 * class used to resolve those resources; all three values are fixed at construction.
 */
package com.dorviza.dfs.grapholas.framework.http;

public class HtmlContext {
	private final Class<?> classResource;
	private final String classPathRoot;
	private final String url;
	
	/**
	 * @param classPathRoot startswith /
	 */
	public HtmlContext(Class<?> classResource, String classPathRoot, String url) {
		this.classResource = classResource;
		this.classPathRoot = classPathRoot;
		this.url = url;
	}
	
	/**
	 * With classPathRoot "/web" and url "/static", "static/a.css" becomes "/static/a.css", then
	 * "/a.css", then "/web/a.css"; replace removes every occurrence of url, not only a leading
	 * one.
	 */
	public String replaceUrlPrefix(String url_orig)  {
		String res = url_orig;
		if (!res.startsWith("/")) {
			res = "/" + res;
		}
		res = res.replace(url, "");
		
		if (!res.startsWith("/")) {
			res = "/" + res;
		}
		res = classPathRoot + res;
		return res;
	}
	public synchronized Class<?> getClassResource() {
		return classResource;
	}

	public synchronized String getClassPathRoot() {
		return classPathRoot;
	}

	public synchronized String getUrl() {
		return url;
	}
}
