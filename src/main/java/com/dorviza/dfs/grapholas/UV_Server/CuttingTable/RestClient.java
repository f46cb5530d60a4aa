/*
 * Sends GET and POST requests that ask for JSON and returns the reply body as UTF-8 text. Both
 * public methods go through send, which opens the connection, checks that it is HTTP, sets the
 * timeouts and headers, writes the body for a POST, checks the reply code, reads the whole body
 * and disconnects in every case. Each call opens its own connection, so the only state an instance
 * keeps is its timeout.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Sends JSON requests over HTTP. The timeout (in ms) is used for connecting and for reading.
 * A reply code outside 200..299 throws IllegalResponseCodeException, a URL that is not http
 * throws NoHttpException.
 */
public class RestClient
{
	private int timeout;

	public RestClient(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Returns the body of the GET reply.
	 */
	public String sendGETStatus(String url) throws Exception
	{
		return send(RestMethods.GET, url, null);
	}

	public String sendPOST(String url, String params) throws Exception
	{
		return send(RestMethods.POST, url, params);
	}

	private String send(RestMethods method, String url, String params) throws Exception
	{
		URLConnection uc = new URL(url).openConnection();
		// Checked before any setting, so a non-HTTP URL fails without the connection being
		// configured.
		if (!(uc instanceof HttpURLConnection))
			throw new NoHttpException("Not a http url: " + url);
		HttpURLConnection con = (HttpURLConnection) uc;
		try
		{
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod(method.name());
			con.setRequestProperty("Accept", "application/json");
			if (method == RestMethods.POST)
			{
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = con.getOutputStream();
				// A null body is sent as an empty body, so a POST always has its output stream
				// written and closed.
				os.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			// Reading the code here sends the request; the body is read only for a 2xx reply.
			int code = con.getResponseCode();
			if (code < 200 || code > 299)
				throw new IllegalResponseCodeException(method + " " + url + " returned " + code);
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				bo.write(buf, 0, n);
			is.close();
			return bo.toString("UTF-8");
		} finally
		{
			con.disconnect();
		}
	}
}
