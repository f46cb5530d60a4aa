package com.dorviza.dfs.grapholas.framework.http;

import java.util.AbstractMap;

/**
 * Content types of the served files, each with its file extensions.
 */
public enum MIMETypes {
	HTML("text/html; charset=UTF-8", "html", "htm", "ftlh"),
	CSS("text/css", "css"),
	JAVASCRIPT("application/javascript", "js"),
	JSON("application/json", "json"),
	TEXT("text/plain; charset=UTF-8", "txt"),
	PNG("image/png", "png"),
	JPEG("image/jpeg", "jpg", "jpeg"),
	GIF("image/gif", "gif"),
	SVG("image/svg+xml", "svg"),
	ICON("image/x-icon", "ico"),
	BINARY("application/octet-stream");

	private static final String HEADERNAME = "Content-Type";

	private final String mimeStr;
	private final String[] extensions;

	private MIMETypes(String mimeStr, String... extensions) {
		this.mimeStr = mimeStr;
		this.extensions = extensions;
	}

	public String getMimeStr() {
		return mimeStr;
	}

	/**
	 * The Content-Type header for this type.
	 */
	public AbstractMap.SimpleEntry<String, String> getMimeContent() {
		return new AbstractMap.SimpleEntry<>(HEADERNAME, mimeStr);
	}

	/**
	 * The extension is compared without case and without the dot; an unknown one gives BINARY.
	 */
	public static MIMETypes getMimeTypeForExtension(String ext) {
		for (MIMETypes type : values()) {
			for (String e : type.extensions) {
				if (e.equalsIgnoreCase(ext)) {
					return type;
				}
			}
		}
		return BINARY;
	}
}
