/*
 * Event handed to CutTableListener callbacks; it carries the changed object, which CutTableModel
 * sets to itself, and which part changed as a CutTableEventTypes value.
 */
package com.dorviza.dfs.grapholas.UV_Server.CuttingTable;

import java.util.EventObject;

public class CutTableChangeEvent extends EventObject
{
	private static final long serialVersionUID = -5207161709122776859L;
	private CutTableEventTypes type;
	
	public CutTableChangeEvent(Object source, CutTableEventTypes type)
	{
		super(source);
		this.type = type;
	}
	
	@Override
	public Object getSource()
	{
		return source;
	}
	
	public CutTableEventTypes getType()
	{
		return type;
	}
}
