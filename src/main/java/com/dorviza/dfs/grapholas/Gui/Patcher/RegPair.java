/*
 * Holds the register marks of one pair as an array in which index 0 is the left mark, index 1 the
 * right mark, and any added marks follow from index 2. Most accessors take a mark index and pass
 * the call to that mark. A null mark or a bad index is caught and gives a default value instead of
 * an exception. The pair-level fields type, jobNumberOnRegMark and noLeadingZero are set together
 * by setProperties, and setColorLetter uses them when it rebuilds a mark's label text.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class RegPair implements Cloneable 
{
	/**
	 * These are array indexes into pair. addMark appends after them, so any extra marks start at
	 * index 2.
	 */
	public static final int LEFT = 0, RIGHT = 1;	// Order of arrays in pair!
	
	public int type = 0;

	private double patchHeight;				// Height of the sided patch

	public boolean jobNumberOnRegMark = false;
	public boolean noLeadingZero = true;
	
	public int d_counter = 0;				// number the marks always within the document (like images)
	public int hfNo = -1;							// half frame No
	
	/**
	 * The array is never resized in place. addMark, removeMark and setRegPairs each put a new
	 * array in this field.
	 */
	private RegisterMark pair[];		// 0=left and 1=right !
	Vector<RegisterMark> moreMarks = null;
	
	public int pair_nr;					// our position in the main array

	public RegPair(RegisterMark left, RegisterMark right)
	{
		pair = new RegisterMark[2];
		pair[LEFT]  = left;
		pair[RIGHT] = right;
	}

	/**
	 * shallow clone of this object
	 */
	@Override
	public RegPair clone() throws CloneNotSupportedException 
	{
		// The copy shares this object's mark array. setLeft, setRight and setMarkAt on either
		// object therefore change both, while addMark, removeMark and setRegPairs give only the
		// changed object a new array of its own.
		return (RegPair) super.clone();
	}
	
	public RegisterMark getLeft()
	{
		return pair[LEFT];
	}
	
	public RegisterMark getRight()
	{
		return pair[RIGHT];
	}

	
	/**
	 * The vector's order fixes the positions: element 0 becomes the left mark and element 1 the
	 * right mark. Each element is cast to RegisterMark.
	 */
	public void setRegPairs(Vector v)
	{
		pair = new RegisterMark[v.size()];
		for (int n=0; n<v.size(); n++)
		{
			RegisterMark rm = (RegisterMark)v.elementAt(n);
			pair[n] = rm;
		}
	}

	public void addMark(RegisterMark rm)
	{
		int len = pair.length;
		// The new array is one longer, so with two marks the new mark lands at index 2.
		RegisterMark mm[] = new RegisterMark[len+1];
		int n=0;
		for (; n<len; n++)
			mm[n] = pair[n];
		mm[n] = rm;
		pair = mm;
	}

	public void removeMark(int r)
	{
		// Indexes 0 and 1 (left and right) are never removed. For example, removing index 2 from
		// four marks leaves the marks that were at 0, 1 and 3.
		if (r <= 1)
			return;
		int len = pair.length;
		RegisterMark mm[] = new RegisterMark[len-1];
		int m=0;
		for (int n=0; n<len; n++)
		{
			if (n != r)
				mm[m++] = pair[n];
		}
		pair = mm;
	}

	public double getPatchHeight()
	{
		return patchHeight;
	}
	
	public void setPatchHeight(double v)
	{
		patchHeight = v;
	}
	
	public int getSize()
	{
		return pair.length;
	}

	public void setProperties(int type, boolean jobNumberOnRegMark, boolean noLeadingZero)
	{
		this.type = type;
		this.jobNumberOnRegMark = jobNumberOnRegMark;
		this.noLeadingZero = noLeadingZero;
	}
	
	public RegisterMark getMarkAt(int index)
	{
		RegisterMark rm = null;
		// An index out of range prints a message and returns null instead of throwing.
		try
		{
			rm = pair[index];
		}
		catch (Exception e)
		{
			System.out.println("RegPair.getMarkAt() index="+index+" out of range");;
		}
		return rm;
	}
	
	public void setMarkAt(RegisterMark rm, int index)
	{
		try
		{
			pair[index] = rm;
		}
		catch (Exception e)
		{
			System.out.println("RegPair.setMarkAt() index="+index+" out of range");;
		}
	}
	
	public void setLeft(RegisterMark rm)
	{
		pair[LEFT] = rm;
	}

	public void setRight(RegisterMark rm)
	{
		pair[RIGHT] = rm;
	}

	/**
	 * This and the per-index accessors below quietly ignore a null mark or an out-of-range index.
	 */
	public void setNumber(int which, int no)
	{
		try
		{
			if (pair[which] != null) pair[which].setNumber(no);
		}
		catch (Exception e)
		{
		}
	}
	public int getNumber(int which)
	{
		// -1 is returned when there is no mark at that index.
		int no=-1;
		try
		{
			if (pair[which] != null) no=pair[which].getNumber();
		}
		catch (Exception e)
		{
		}
		return no;
	}

	public DPoint getPosition(int which)
	{
		DPoint no=null;
		try
		{
			// This is the mark's centre, because RegisterMark.getBounds places the box half a size
			// to each side of orig_x and orig_y.
			if (pair[which] != null) no = new DPoint(pair[which].getOrig_X(), pair[which].getOrig_Y());
		}
		catch (Exception e)
		{
		}
		return no;
	}
	
	public void setLabel(int which, int type, boolean noLeadingZero)
	{
		try
		{
			// The mark's own hasJobName is passed as the job-number flag, not the pair-level
			// jobNumberOnRegMark.
			if (pair[which] != null) pair[which].setLabel(type, pair[which].hasJobName, noLeadingZero);
		}
		catch (Exception e)
		{
		}
	}
	
	public boolean hasLabel(int which)
	{
		boolean no = false;
		try
		{
			if (pair[which] != null)
				no = pair[which].hasLabel;
				
		}
		catch (Exception e)
		{
		}
		return no;
	}
	
	public void setHasLabel(int which, boolean sel)
	{
		try
		{
			if (pair[which] != null) pair[which].hasLabel = sel;
		}
		catch (Exception e)
		{
		}
	}
	
	public boolean canHaveLabel(int which)
	{
		boolean no = false;
		try
		{
			if (pair[which] != null) 
				no = pair[which].enableLabel;
		}
		catch (Exception e)
		{
		}
		return no;
	}
	
	public boolean canHaveJobname(int which)
	{
		boolean no = false;
		try
		{
			if (pair[which] != null) 
				no = pair[which].enableJobName;
		}
		catch (Exception e)
		{
		}
		return no;
	}


	public boolean hasJobName(int which)
	{
		boolean no = false;
		try
		{
			if (pair[which] != null) 
				no = pair[which].hasJobName;
		}
		catch (Exception e)
		{
		}
		return no;
	}
	
	public void setHasJobName(int which, boolean sel)
	{
		try
		{
			if (pair[which] != null) pair[which].hasJobName = sel;
		}
		catch (Exception e)
		{
		}
	}
	
	public void setSelected(int which, boolean sel)
	{
		try
		{
			if (pair[which] != null) pair[which].isSelected = sel;
		}
		catch (Exception e)
		{
		}
	}

	public boolean isSelected(int which)
	{
		boolean b = false;
		try
		{
			if (pair[which] != null) 
				b = pair[which].isSelected;
		}
		catch (Exception e)
		{
		}
		return b;
	}
		
	public void setEdited(int which, boolean ed)
	{
		try
		{
			if (pair[which] != null) pair[which].setEdit(ed);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isEdited(int which)
	{
		boolean b = false;
		try
		{
			if (pair[which] != null) 
				b = pair[which].getEdit();
		}
		catch (Exception e)
		{
		}
		return b;
	}
	
	public boolean isDummy(int which)
	{
		// This defaults to true, so a missing mark or a bad index counts as a dummy.
		boolean b = true;
		try
		{
			if (pair[which] != null) 
				b = pair[which].dummy;
		}
		catch (Exception e)
		{
		}
		return b;
	}

	public boolean isMasterMark(int which)
	{
		// As with isDummy, a missing mark counts as a master mark.
		boolean b = true;
		try
		{
			if (pair[which] != null) 
				b = pair[which].masterMark;
		}
		catch (Exception e)
		{
		}
		return b;
	}

	public boolean isCollision(int which)
	{
		boolean b = false;
		try
		{
			if (pair[which] != null) 
				b = pair[which].collision;
		}
		catch (Exception e)
		{
		}
		return b;
	}
	
	public void setCollision(int which, boolean sel)
	{
		try
		{
			if (pair[which] != null) 
				pair[which].collision = sel;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isLabelCollision(int which)
	{
		boolean b = false;
		try
		{
			if (pair[which] != null) 
				b = pair[which].lcoll;
		}
		catch (Exception e)
		{
		}
		return b;
	}
	
	public void setLabelCollision(int which, boolean sel)
	{
		try
		{
			if (pair[which] != null) 
				pair[which].lcoll = sel;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getColorLetter(int which)
	{
		String no = null;
		try
		{
			if (pair[which] != null) 
				no = pair[which].colorLetter;
		}
		catch (Exception e)
		{
		}
		return no;
	}
	
	public void setColorLetter(int which, String v)
	{
		try
		{
			if (pair[which] != null) 
			{
				pair[which].colorLetter = v;
				// The label is rebuilt with the pair-level settings so that the new letter shows
				// in the text and in tsize.
				pair[which].setLabel(type, jobNumberOnRegMark, noLeadingZero);
			}
		}
		catch (Exception e)
		{
		}
	}

	

	public RegPair copyPair()
	{
		// Only the left and right marks are copied, through copyMark. Marks at index 2 and up,
		// d_counter and hfNo are not carried over, while pair_nr keeps the same value.
		RegPair rp = new RegPair(pair[LEFT].copyMark(), pair[RIGHT].copyMark());
		rp.type = type;
		rp.jobNumberOnRegMark = jobNumberOnRegMark;
		rp.noLeadingZero = noLeadingZero;
		rp.pair_nr = pair_nr;
		rp.patchHeight = patchHeight;

		return rp;
	}
	
	public String getText(int which)
	{
		return pair[which].getText();
	}
	@Override
	public String toString()
	{
		// Each side prints as its colour letter and number, for example "C r3".
		return "pair_nr="+pair_nr+" "+getLeft().print()+"; "+getRight().print();
	}
}
