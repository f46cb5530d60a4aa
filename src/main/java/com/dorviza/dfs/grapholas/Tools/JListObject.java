/*
 * Holds one queue entry filled from a positional Object array in one of two layouts, chosen by the
 * b50Reply flag and remembered in is50Reply. Both layouts share slots 0 to 3 (id, url, owner, qid)
 * and then diverge. The extended layout puts queue position and base before beams, has no jitter
 * slot, and adds estimate, size, circumference, batch count and plate slots. In both layouts, null
 * slots keep field defaults, extra slots are ignored, and a value of the wrong boxed type throws
 * ClassCastException out of the constructor.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.io.BatchInfo;

public class JListObject
{
	public boolean		is50Reply = false;
	public String		id = null;
	public String		owner = null;
	public String		url = null;
	public String		qid = null;
	public String		phase = null;
	public String		balance = null;
	public String 		plate = null;
	public int			beams = 0;
	public int			reload = 0;
	public int			weave = 0;
	public int			jitter = 0;
	public int			prio = 0;
	public int			mode = 0;
	/**
	 * Starts at -1 and is set only by the extended layout, so it stays -1 for entries built from
	 * the shorter reply.
	 */
	public int			qpos = -1;
	public int			cnt = 0;
	public int			qbase = 0;
	public int			eflags = 0;
	public int			ests = 0;
	
	//jdflist50 info.
	public int			rcnt;
	public int			fsize;
	public int			flags;
	public int			esttime;
	public double		jobsize;
	public double		circumference;
	/**
	 * Set from an Integer slot in both layouts, and true only when that value is exactly 1; 0, 2
	 * or -1 all give false.
	 */
	public boolean		noList = false;
	
	/**
	 * Sized from the count in slot 22 of the extended layout, with its elements starting null. It
	 * stays null for the shorter layout or when that slot is null.
	 */
	public BatchInfo[]	batches;
	
	public JListObject()
	{
	}
	public JListObject(Object[] o)
	{
		this(o, false);
	}
	public JListObject(Object[] o, boolean b50Reply)
	{
		is50Reply = b50Reply;
		if(!b50Reply)
		{
			digestReply(o);
		}
		else
		{
			digest50Reply(o);
		}
	}
	private void digest50Reply(Object[] o)
	{
		for(int n = 0; n < o.length; n++)
		{
			Object obj = o[n];
			switch(n)
			{
				case 0:
					if(obj != null)
					{
						id = (String)obj;
					}
					break;
				case 1:
					if(obj != null)
					{
						url = (String)obj;
					}
					break;
				case 2:
					if(obj != null)
					{
						owner = (String)obj;
					}
					break;
				case 3:
					if(obj != null)
					{
						qid = (String)obj;
					}
					break;
				case 4:
					if(obj != null)
					{
						// Index 4 holds the queue position here, while in digestReply the same
						// index holds beams, so passing the wrong flag shifts every later field.
						qpos = (Integer)obj;
					}
					break;
				case 5:
					if(obj != null)
					{
						qbase = (Integer)obj;
					}
					break;
				case 6:
					if(obj != null)
					{
						beams = (Integer)obj;
						
					}
					break;
				case 7:
					if(obj != null)
					{
						reload = (Integer)obj;
					}
					break;
				case 8:
					if(obj != null)
					{
						weave = (Integer)obj;
					}
					break;
				case 9:
					if(obj != null)
					{
						balance = (String)obj;
					}
					break;
				case 10:
					if(obj != null)
					{
						phase = (String)obj;
					}
					break;
				case 11:
					if(obj != null)
					{
						prio = (Integer)obj;
					}
					break;
				case 12:
					if(obj != null)
					{
						eflags = (Integer)obj;
					}
					break;
				case 13:
					if(obj != null)
					{
						ests = (Integer)obj;
					}
					break;
				case 14:
					if(obj != null)
					{
						mode = (Integer)obj;
					}
					break;
				case 15:
					if(obj != null)
					{
						rcnt = (Integer)obj;
					}
					break;
				case 16:
					if(obj != null)
					{
						fsize = (Integer)obj;
					}
					break;
				case 17:
					if(obj != null)
					{
						flags = (Integer)obj;
					}
					break;
				case 18:
					if(obj != null)
					{
						noList = ((Integer)obj) == 1;
					}
					break;
				case 19:
					if(obj != null)
					{
						jobsize = (Double)obj;
					}
					break;
				case 20:
					if(obj != null)
					{
						esttime = (Integer)obj;
					}
					break;
				case 21:
					if(obj != null)
					{
						circumference = (Double)obj;
					}
					break;
				case 22:
					if(obj != null)
					{
						cnt = (Integer)obj;
						// A count of 3 gives an array of three null entries, and a negative count
						// throws NegativeArraySizeException.
						batches = new BatchInfo[cnt];
					}
					break;
				case 23:
					if(obj != null)
					{
						plate = (String)obj;
					}
					break;
			}
		}
	}
	private void digestReply(Object[] o)
	{
		for(int n = 0; n < o.length; n++)
		{
			Object obj = o[n];
			switch(n)
			{
				case 0:
					if(obj != null)
					{
						id = (String)obj;
					}
					break;
				case 1:
					if(obj != null)
					{
						url = (String)obj;
					}
					break;
				case 2:
					if(obj != null)
					{
						owner = (String)obj;
					}
					break;
				case 3:
					if(obj != null)
					{
						qid = (String)obj;
					}
					break;
				case 4:
					if(obj != null)
					{
						beams = (Integer)obj;
						
					}
					break;
				case 5:
					if(obj != null)
					{
						reload = (Integer)obj;
					}
					break;
				case 6:
					if(obj != null)
					{
						weave = (Integer)obj;
					}
					break;
				case 7:
					if(obj != null)
					{
						// Jitter is read only in this shorter layout, at index 7; the extended
						// reply never sets it.
						jitter = (Integer)obj;
						
					}
					break;
				case 8:
					if(obj != null)
					{
						balance = (String)obj;
					}
					break;
				case 9:
					if(obj != null)
					{
						phase = (String)obj;
					}
					break;
				case 10:
					if(obj != null)
					{
						prio = (Integer)obj;
					}
					break;
				case 11:
					if(obj != null)
					{
						noList = ((Integer)obj) == 1;
					}
					break;
				case 12:
					if(obj != null)
					{
						mode = (Integer)obj;
					}
					break;
			}
		}
	}
	

	public String toString()
	{
		return("id=" + id + " url=" + url + " qid=" + qid);
	}

}
