/*
 * Wraps a FreeMarker Configuration pinned to version 2.3.29 and sets UTF-8 encoding, rethrowing
 * error handling and whitespace stripping on construction. Callers then pick a template source
 * with setDirectoryForLoading or setClassPathForLoading and pass getCfg() to template lookups.
 * setDebug can be called again at any time to switch between HTML debug output and rethrowing.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import freemarker.template.Configuration;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;

public class HtmlConfig extends LogBase {
	
	private Configuration cfg;
	
	public HtmlConfig() {
		cfg = new Configuration(Configuration.VERSION_2_3_29);
		initConfig();
	}
	
	/**
	 * Returns false instead of throwing when FreeMarker rejects the directory, and logs the path
	 * at low debug level.
	 */
	public boolean setDirectoryForLoading(File dir) {
		try {
			this.cfg.setDirectoryForTemplateLoading(dir);
			return true;
		} catch (IOException e) {
			logDEBUGLOW("Could not set Directory for Loading:" + dir.getPath());
			return false;
		}
	}
	
	/**
	 * Always returns true, matching the boolean result of the directory variant.
	 */
	public boolean setClassPathForLoading(Class<?> classResource, String classPathTemplates) {
		this.cfg.setClassForTemplateLoading(classResource, classPathTemplates);
		return true;
	}
	
	private void initConfig() {
		this.cfg.setDefaultEncoding("UTF-8");
		this.cfg.setLogTemplateExceptions(false);
        this.cfg.setWrapUncheckedExceptions(true);
        this.cfg.setFallbackOnNullLoopVariable(false);
        setDebug(false);
	}
	
	public void setDebug(boolean enable) {
		// Sets how errors will appear.
		// During web page *development* is nice to have stack traces-in-HTML:
		if (enable) {
			this.cfg.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
		}
		// In a *live* site the errors are rethrown:
		else {
			this.cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		}
		
		// Stripping is the inverse of the debug flag: on for live use and off while debugging.
		this.cfg.setWhitespaceStripping(!enable);
		
	}
	
	public Configuration getCfg() {
		return this.cfg;
	}
	
}
