/*
 * Plain holder for one property's name, value and help text.
 */
package com.dorviza.dfs.grapholas.framework.property.persist;

public class AppPropertyTransfer
{
	public String	name;
	public String	value;
	public String	help;
}
