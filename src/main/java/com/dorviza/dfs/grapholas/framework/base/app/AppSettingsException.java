package com.dorviza.dfs.grapholas.framework.base.app;

import java.io.File;

/**
 * Exception which may be used by the application to indicate an error while initializing of a settingsfile. 
 */
public class AppSettingsException extends Exception {
	// fields
	private static final long serialVersionUID = -2673600409533406828L;
	private final File settingsFile;
	
	// constructors
	public AppSettingsException(String message, File cfgFile) {
		// cfgFile must not be null, because getAbsolutePath is called on it here. The message
		// reads e.g. "Bad format -> /abs/path/app.jcfg".
		super(message + " -> " + cfgFile.getAbsolutePath());
		this.settingsFile = cfgFile;
	}
	
	// getter & setter
	public synchronized File getSettingsFile() {
		return settingsFile;
	}

	// toString
	@Override
	public String toString() {
		return "AppSettingsException [getMessage()=" + getMessage() + "]";
	}
}
