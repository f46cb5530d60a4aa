package com.dorviza.dfs.grapholas.framework.network;

import java.net.URI;

/**
 * Host and port of a server. The url may carry a scheme ("http://localhost") or be a bare host
 * ("localhost"); sockets use the host alone, HTTP servers the URI.
 */
public class Domain {

	private static final String SCHEMEDELIMITER = "://";

	private String url;

	private int port;

	public Domain(String url, int port) {
		this.url = url;
		this.port = port;
	}

	public String getUrl() {
		return url;
	}

	public int getPort() {
		return port;
	}

	/**
	 * The host without a scheme, e.g. "http://localhost" gives "localhost".
	 */
	public String getAdress() {
		int i = url.indexOf(SCHEMEDELIMITER);
		return (i < 0) ? url : url.substring(i + SCHEMEDELIMITER.length());
	}

	/**
	 * E.g. "http://localhost" and 4711 give http://localhost:4711/; a bare host gets http.
	 */
	public URI getURI() {
		String scheme = (url.contains(SCHEMEDELIMITER)) ? "" : "http" + SCHEMEDELIMITER;
		return URI.create(scheme + url + ":" + port + "/");
	}

	@Override
	public String toString() {
		return url + ":" + port;
	}
}
