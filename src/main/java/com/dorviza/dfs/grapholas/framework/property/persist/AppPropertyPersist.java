package com.dorviza.dfs.grapholas.framework.property.persist;

import com.dorviza.dfs.grapholas.framework.base.log.LogBase;

/**
 * A store for properties, e.g. a file. Property names are dotted paths such as "a.b".
 */
public abstract class AppPropertyPersist extends LogBase
{
	private static final String NAMESEPARATOR = "\\.";

	public abstract boolean save(AppPropertyTransferList properties);

	public abstract AppPropertyTransferList load();

	/**
	 * Example: "a.b.c" gives {"a", "b", "c"}.
	 */
	protected String[] getPropertyNameParts(String name)
	{
		return name.split(NAMESEPARATOR);
	}
}
