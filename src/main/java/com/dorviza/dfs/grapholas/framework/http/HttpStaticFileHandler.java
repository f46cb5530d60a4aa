/*
 * Serves class-path resources for GET and HEAD requests. The request path is mapped through the
 * HtmlContext to a resource name and rejected if it has a ".." segment. The name is then looked up
 * through the context class, and the content type is taken from the file extension. Other methods
 * get 501, and rejected or missing resources get 404, through sendError.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.egutil.FileUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

public class HttpStaticFileHandler extends HtmlContextBase {
	
	public HttpStaticFileHandler(HtmlContext context) {
		super(context);
	}

	@Override
	public void handle(HttpExchange he) throws IOException {
		// An unknown method name throws IllegalArgumentException here; it is answered with 501
		// as well.
		HttpRequestMethods httpReq;
		try {
			httpReq = HttpRequestMethods.fromString(he.getRequestMethod());
		} catch (IllegalArgumentException e) {
			super.sendError(he, HttpCodes.NOTIMPLEMENTED);
			return;
		}
		// Known methods other than GET and HEAD, such as POST, also get 501.
		if (httpReq!=HttpRequestMethods.GET && httpReq!=HttpRequestMethods.HEAD) {
			super.sendError(he, HttpCodes.NOTIMPLEMENTED);
			return;
		}
		
		URI getUri = he.getRequestURI();
		// With root "/web" and prefix "/static", the request path "/static/css/a.css" maps to
		// "/web/css/a.css".
		String replacedPrefix=context.replaceUrlPrefix(getUri.getPath());
		// resources outside of the class path root are not served
		if (hasParentSegment(replacedPrefix)) {
			super.sendError(he, HttpCodes.NOTFOUND);
			return;
		}
		// A name with a leading "/" resolves from the class-path root, not from the class's
		// package.
		URL url2File=context.getClassResource().getResource(replacedPrefix);
		// no such resource on the class path
		if (url2File == null) {
			super.sendError(he, HttpCodes.NOTFOUND);
			return;
		}
		// The resource is opened before any headers are sent. The try closes it for both GET and
		// HEAD.
		try (InputStream is = url2File.openStream()) {
		
		MIMETypes mimeType =lookupMime(url2File.getFile());
		he.getResponseHeaders().set("Content-Type", mimeType.getMimeStr());
		if (httpReq==HttpRequestMethods.GET) {
			// A length of 0 selects chunked transfer, so the resource size does not need to be
			// known in advance.
			he.sendResponseHeaders(HttpCodes.OK.getCode(), 0);
			try (OutputStream os = he.getResponseBody()) {
				super.copyStream(is, os);
			}
		} else {
			// A length of -1 sends no body, as HEAD requires, and the same Content-Type as GET.
			he.sendResponseHeaders(HttpCodes.OK.getCode(), -1);
		}
		}
		
	}
	
	private static boolean hasParentSegment(String path) {
		// Splits on both "/" and "\". "/web/../x" yields the segment ".." and is rejected, while
		// "/web/a..b" passes.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}
	
	private static MIMETypes lookupMime(String path) {
		String ext = FileUtil.getFileExtension(path);
		return MIMETypes.getMimeTypeForExtension(ext);
	}
}
