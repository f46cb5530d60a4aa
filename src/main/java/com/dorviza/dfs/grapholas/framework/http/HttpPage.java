/*
 * Carries a response as headers, a status code and body text. The no-argument constructor gives
 * empty headers, the OK code and an empty body. Two factories build no-content and bad-request
 * pages with short HTML bodies.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.sun.net.httpserver.Headers;

import java.util.AbstractMap;

public class HttpPage {
	private Headers headers;
	private HttpCodes code;
	private String content;

	public HttpPage(Headers headers, HttpCodes code, String content) {
		this.headers = headers;
		this.code = code;
		this.content = content;
	}

	public HttpPage() {
		headers = new Headers();
		code = HttpCodes.OK;
		content = "";
	}

	public Headers getHeaders() {
		return headers;
	}

	/**
	 * Replaces the whole Headers object; later addHeader calls go to this new object.
	 */
	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	/**
	 * Headers.add appends, so adding the same key twice keeps both values.
	 */
	public void addHeader(String key, String value) {
		this.headers.add(key, value);
	}

	public void addHeader(AbstractMap.SimpleEntry<String, String> header) {
		this.addHeader(header.getKey(), header.getValue());
	}
	
	public HttpCodes getCode() {
		return code;
	}

	public void setCode(HttpCodes code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}
	
	/**
	 * Appends to the body and returns this, so calls can be chained.
	 */
	public HttpPage addContent(String addContent) {
		content+=addContent;
		return this;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public static HttpPage getNoContentPage() {
		return new HttpPage(new Headers(), HttpCodes.NOCONTENT, "No Content here!<br/>");
	}
	
	public static HttpPage getErrorPage() {
		return new HttpPage(new Headers(), HttpCodes.BADREQUEST, "Bad Request!<br/>");
	}

}
