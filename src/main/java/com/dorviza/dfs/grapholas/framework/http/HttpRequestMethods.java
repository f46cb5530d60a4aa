/*
 * HTTP method names. fromString ignores case and throws IllegalArgumentException for unknown
 * names.
 */
package com.dorviza.dfs.grapholas.framework.http;

public enum HttpRequestMethods {
	GET,POST,PUT,HEAD,DELETE,PATCH,OPTIONS;
	
	public static HttpRequestMethods fromString(String str) {
		return HttpRequestMethods.valueOf(str.toUpperCase());
	}
}
