/*
 * A list of property transfers that also keeps a separate list of child lists; the child lists are
 * only stored, handed back, removed or cleared, and the XML persistence code reads and writes only
 * the list's own elements.
 */
package com.dorviza.dfs.grapholas.framework.property.persist;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class AppPropertyTransferList extends EgList<AppPropertyTransfer>
{
	private static final long			serialVersionUID	= 1L;
	private EgList<AppPropertyTransferList>	children			= new EgList<AppPropertyTransferList>();

	public boolean addChildren(AppPropertyTransferList child)
	{
		return this.children.add(child);
	}

	public EgList<AppPropertyTransferList> getChildren(AppPropertyTransferList child)
	{
		return this.children;
	}

	public boolean removeChildren(AppPropertyTransferList child)
	{
		return this.children.remove(child);
	}

	public void removeAllChildren()
	{
		this.children.clear();
	}

}
