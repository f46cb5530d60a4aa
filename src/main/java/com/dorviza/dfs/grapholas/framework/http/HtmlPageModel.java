/*
 * Holds the data for one rendered page: a title, named model objects, the request URI, paging
 * numbers, query parameters and breadcrumbs. Instances are filled through setters, and only the
 * title and breadcrumb accessors are synchronized.
 */
package com.dorviza.dfs.grapholas.framework.http;

import com.dorviza.dfs.grapholas.framework.egutil.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class HtmlPageModel {

	private Map<String, Object>	models;
	private String				requestUri;
	private String				pageTitle;
	/**
	 * Both paging values stay 0 until set, and query and breadcrumbs stay null until set.
	 */
	private int					actPageNumber;
	private int					itemsPerPage;
	private Map<String, String>	query;
	private String[]			breadcrumbs;

	
	public HtmlPageModel(String title) {
		this.pageTitle = title;
		this.models = new HashMap<>();
	}
	
	public synchronized String[] getBreadcrumbs() {
		return breadcrumbs;
	}

	public synchronized void setBreadcrumbs(String[] breadcrumbs) {
		this.breadcrumbs = breadcrumbs;
	}

	/**
	 * HashMap semantics apply: a second call with the same key replaces the earlier model.
	 */
	public void addModel(Object model, String key) {
		this.models.put(key, model);
	}

	public String getRequestUri() {
		return this.requestUri;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = StringUtil.removeDuplicateOccurence(requestUri, "/");
	}

	/**
	 * Returns the live map, so changes made by the caller show up in this model.
	 */
	public Map<String, Object> getModels() {
		return this.models;
	}


	public int getActPageNumber() {
		return actPageNumber;
	}

	public void setActPageNumber(int actPageNumber) {
		this.actPageNumber = actPageNumber;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public synchronized String getTitle() {
		return pageTitle;
	}

	public synchronized void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public Map<String, String> getQuery() {
		return query;
	}

	public void setQuery(Map<String, String> query) {
		this.query = query;
	}
	
}
