/*
 * Holds one undo entry: its kind, the before and after snapshots, and lastAccesed, which starts
 * UNUSED, becomes BACKUP when undone and ACTUAL when redone.
 */
package com.dorviza.dfs.grapholas.Gui;

public class MergeUndoObject
{
	public static final int MOVEOBJECT = 0;
	public static final int LOADOBJECT = 1;
	public static final int UNUSED = 0;
	public static final int BACKUP = 1;
	public static final int ACTUAL = 2;
	public int type;
	public Object data;
	public Object actualData = null;
	public int lastAccesed = UNUSED;
	
	public MergeUndoObject( int type, Object data)
	{
		this.type = type;
		this.data = data;
		lastAccesed=UNUSED;
	}
}
