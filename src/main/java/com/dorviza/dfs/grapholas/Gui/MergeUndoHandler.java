/*
 * Keeps a ring of up to MAX undo entries and replays them on the current job. Each entry holds a
 * snapshot from before a change (data) and one from after it (actualData). Undo writes data back,
 * redo writes actualData, and both then call gui.dp.mach(). actualIdx marks the newest slot,
 * undoIdx the cursor, and each entry's lastAccesed records whether it was last undone or redone.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Models.GImage;

import java.util.Vector;

public class MergeUndoHandler 
{
	/**
	 * MAX is a compile-time constant, so the array gets 10 slots even though MAX is declared
	 * below.
	 */
	public MergeUndoObject[] undoStack=new MergeUndoObject[this.MAX];
	GuiMain gui;
	public final int MAX=10;
	/**
	 * Starts unequal to undoIdx (-1), so the first addObject copies -1 in and steps it to slot 0.
	 */
	int actualIdx=-2;
	
	int undoIdx=-1;
	
	public MergeUndoHandler(GuiMain gui)
	{
		this.gui=gui;
	}

	public void doUndo()
	{
		MergeUndoObject o=getUndoObject();
		if(o!=null)
		{
			executeObject(o,true);
			System.out.println("doUndo() actualIdx="+actualIdx+" undoIdx="+undoIdx+" o.mode="+o.lastAccesed);
		}
	}
	
	public void doRedo()
	{
		MergeUndoObject o=getRedoObject();
		if(o!=null)
		{
			executeObject(o,false);
			System.out.println("doRedo() actualIdx="+actualIdx+" undoIdx="+undoIdx+" o.mode="+o.lastAccesed);
		}
	}
	
	public void addObject(MergeUndoObject o)
	{
		// After undos the cursor sits behind the newest slot; restarting from it places the new
		// entry right after the cursor and makes it the end of the redo chain.
		if(actualIdx!=undoIdx)
			actualIdx=undoIdx;
		// Once ten entries are written the index wraps to 0 and the oldest entry is overwritten.
		actualIdx=addIndex(actualIdx);
		undoIdx=actualIdx;
		
		undoStack[actualIdx]=o;
	}
	
	public void clearUndo()
	{
		actualIdx=-2;
		undoIdx=-1;
	}
	
	private MergeUndoObject getUndoObject()
	{
		MergeUndoObject ret=null;
		// When nothing was added undoIdx is -1, the access throws and the catch returns null; a
		// null slot throws at ret.lastAccesed the same way.
		try
		{
			ret=undoStack[undoIdx];
			int old=undoIdx;
			if(ret.lastAccesed==MergeUndoObject.BACKUP) //Undoing from a non active (undone) state
			{
				// Example: only slot 0 used and already undone; subIndex gives 9, which is not
				// actualIdx 0, slot 9 is null, so the cursor returns to 0 and null comes back.
				undoIdx=subIndex(undoIdx);
				if(undoIdx==actualIdx)
				{
					undoIdx=old;
					ret=null;
				}
				else
				{
					ret=undoStack[undoIdx];
				}
			}
			if(ret!=null)
				ret.lastAccesed=MergeUndoObject.BACKUP;
			else 
				undoIdx=old;
		}
		catch (Exception e) { }
		return ret;
	}
	
	private MergeUndoObject getRedoObject()
	{
		MergeUndoObject ret=null;
		try
		{
			ret=undoStack[undoIdx];
			int old=undoIdx;
			if(ret.lastAccesed==MergeUndoObject.ACTUAL) // Current entry was already redone, step forward
			{
				if(undoIdx==actualIdx) // Newest entry already redone, nothing left to redo
					return null;
				undoIdx=addIndex(undoIdx);
				ret=undoStack[undoIdx];
				if(undoIdx==actualIdx)
				{
					if(ret!=null && ret.lastAccesed==MergeUndoObject.ACTUAL) // Newest entry already redone, nothing left to redo
					{
						undoIdx=old;
						ret=null;
					}
				}
			}
			// An entry last undone (BACKUP) or never touched is returned as it stands and marked
			// ACTUAL.
			if(ret!=null)
				ret.lastAccesed=MergeUndoObject.ACTUAL;
			else
				undoIdx=old;
		}
		catch (Exception e) { }
		return ret;
		
	}
	
	private void executeObject(MergeUndoObject o,boolean undo)
	{
		int type=o.type;
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		switch(type)
		{
			case MergeUndoObject.MOVEOBJECT:
				undoMoveObject(o,jobO,undo);
				break;
			case MergeUndoObject.LOADOBJECT:
				undoLoadObject(o,jobO,undo);
				break;
		}
	}
	
	private void undoMoveObject(MergeUndoObject o,JobObject jobO ,boolean undo)
	{
		Vector<GImage> pos=null;
		if(!undo)
			pos=(Vector<GImage>)o.actualData;
		else
			pos=(Vector<GImage>)o.data;
		
		try
		{
			int NumberOfImages=pos.size();
			try
			{
				for(int n=0;n<NumberOfImages;n++)
				{
					GImage ip=pos.elementAt(n);
					int no=ip.no;
					
					// ip.no holds the index set when the snapshot was taken, so each copy returns
					// to its own slot.
					jobO.p[no].gi = ip.copy();
				}
			}
			catch(Exception ex)
			{
				pos=null;
			}
		}
		catch(Exception e) { }
		// Runs even when nothing was restored.
		gui.dp.mach();
	}
	
	private void undoLoadObject(MergeUndoObject o,JobObject jobO, boolean undo)
	{
		Vector<Par> pos=null;
		if(!undo)
			pos=(Vector<Par>)o.actualData;
		else
			pos=(Vector<Par>)o.data;
		
		try
		{
			// A null snapshot makes size() throw, so nothing is written.
			int NumberOfImages=pos.size();
			try
			{
				for(int n=0;n<NumberOfImages;n++)
				{
					Par ip=pos.elementAt(n);

					jobO.p[n] = ip.clone();
				}
				// Set only after every slot was written, so the count follows the snapshot.
				jobO.NumberOfImages=NumberOfImages;
			}
			catch(Exception ex)
			{
				pos=null;
			}
		}
		catch(Exception e) { }
		gui.dp.mach();
	}
	
	private int addIndex(int i)
	{
		// Example: 9 wraps to 0, and -1 becomes 0.
		if(++i>=MAX)
			i=0;
		return i;
	}
	
	private int subIndex(int i)
	{
		if(--i<0)
			i=MAX-1;
		return i;
	}
	
	/**
	 * Before-change snapshot; setActualMoveObject fills actualData, the side redo applies.
	 */
	public MergeUndoObject createMoveObject(JobObject jobO)
	{
		Vector<GImage> pos=new Vector<GImage>();
		
		try
		{
			for(int n=0;n<jobO.NumberOfImages;n++)
			{
				GImage ip=jobO.p[n].gi.copy();
				ip.no=n;
				pos.addElement(ip);
			}
		}
		catch(Exception ex)
		{
			// A failed copy leaves a null snapshot, which undo and redo then skip.
			pos=null;
		}
		return new MergeUndoObject(MergeUndoObject.MOVEOBJECT,pos);
	}
	
	public void setActualMoveObject(MergeUndoObject mo,JobObject jobO)
	{
		Vector<GImage> akt=new Vector<GImage>();

		try
		{
			for(int n=0;n<jobO.NumberOfImages;n++)
			{
				GImage ip=jobO.p[n].gi.copy();
				ip.no=n;
				akt.addElement(ip);
			}
		}
		catch(Exception ex)
		{
			akt=null;
		}
		mo.actualData=akt;
	}
	
	/**
	 * Clones whole entries rather than only images, so undo restores the image count as well.
	 */
	public MergeUndoObject createLoadObject(JobObject jobO)
	{
		Vector<Par> pos=new Vector<Par>();
		
		try
		{
			for(int n=0;n<jobO.NumberOfImages;n++)
			{
				Par ip=jobO.p[n].clone();
				pos.addElement(ip);
			}
		}
		catch(Exception ex)
		{
			pos=null;
		}
		return new MergeUndoObject(MergeUndoObject.LOADOBJECT,pos);
	}
	
	public void setActualLoadObject(MergeUndoObject mo,JobObject jobO)
	{
		Vector<Par> akt=new Vector<Par>();

		try
		{
			for(int n=0;n<jobO.NumberOfImages;n++)
			{
				Par ip=jobO.p[n].clone();
				akt.addElement(ip);
			}
		}
		catch(Exception ex)
		{
			akt=null;
		}
		mo.actualData=akt;
	}
	

}
