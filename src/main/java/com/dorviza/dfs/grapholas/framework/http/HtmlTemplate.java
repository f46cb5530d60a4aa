/*
 * Renders one FreeMarker template to a string. The template is either looked up by name through
 * the shared HtmlConfig or supplied directly. mergeModelData then processes it with a model. A
 * template must be set before merging, because the field starts as null.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

import java.io.IOException;
import java.io.StringWriter;

public class HtmlTemplate extends LogBase {
	
	private final HtmlConfig cfg;
	private Template template;
	
	public HtmlTemplate(HtmlConfig cfg) {
		this.cfg = cfg;
	}
	
	public HtmlConfig getCfg() {
		return cfg;
	}

	public Template getTemplate() {
		return template;
	}

	/**
	 * The name is resolved by the loader configured on HtmlConfig, and the call throws if the
	 * template is missing or does not parse.
	 */
	public void setTemplate(String template) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException  {
		this.template = this.cfg.getCfg().getTemplate(template);
	}
	
	public void setTemplate(Template template) {
		this.template = template;
	}
	
	/**
	 * Each call writes into a fresh StringWriter. Template errors follow the handler chosen in
	 * HtmlConfig.setDebug.
	 */
	public String mergeModelData(Object model) throws TemplateException, IOException {
		StringWriter writer = new StringWriter();
		this.template.process(model, writer);
		return writer.toString();
	}
}
