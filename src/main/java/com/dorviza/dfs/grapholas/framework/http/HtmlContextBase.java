package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the handlers that serve the files of one HtmlContext.
 */
public abstract class HtmlContextBase extends LogBase implements HttpHandler {

	protected final HtmlContext context;

	public HtmlContextBase(HtmlContext context) {
		this.context = context;
	}

	/**
	 * Sends the code with its text as a plain text body.
	 */
	protected void sendError(HttpExchange he, HttpCodes code) throws IOException {
		byte[] content = (code.getCode() + " " + code.getCodeTxt()).getBytes();
		he.getResponseHeaders().set("Content-Type", MIMETypes.TEXT.getMimeStr());
		he.sendResponseHeaders(code.getCode(), content.length);
		OutputStream os = he.getResponseBody();
		os.write(content);
		os.close();
	}

	/**
	 * Copies is to os and closes is; os stays open.
	 */
	protected void copyStream(InputStream is, OutputStream os) throws IOException {
		try (InputStream in = is) {
			in.transferTo(os);
		}
	}
}
