/*
 * Keeps the ordered filter chain of one hotfolder beside a catalogue with one prototype per filter
 * type, and turns the chain into saved INI data or command lines. The catalogue order must match
 * the constants FROTATE to FTIFTOLEN, because a saved id is used directly as a catalogue index to
 * create a fresh filter by reflection. GetCMDData gives each filter in turn an input and an output
 * image index, alternating between two temporary images, and then moves the last result to the
 * output name.
 */
package com.dorviza.dfs.grapholas.Hotfolder;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FilterList
	{
	// Variablendeklarationen
	private ArrayList<FFilter> aFilter;
	private ArrayList<FFilter> AvailableFilter;

	// Filterkonstanten
	public final static	int FROTATE = 0;
	public final static 	int FINVERT = 1;
	public final static 	int FMIRRORX = 2;
	public final static 	int FMIRRORY = 3;
	public final static	int FAUTOCROP = 4;
	public final static	int FCROPBORDER = 5;
	public final static	int FCREATEBORDER = 6;
	public final static	int FCUTMARKS = 7;
	public final static	int FTIFTOLEN = 8;

	public final static	int CHECK_OK = 0;
	public final static	int CHECK_LENERR = 1;

	 // Konstruktor
	public FilterList ()
		{
		aFilter = new ArrayList<FFilter> (10);
		AvailableFilter = new ArrayList<FFilter> (10);

		FillAvailable ();
		}

	/**
	 * The same filter objects are added, not copies, so a change to a filter's settings shows in
	 * both lists.
	 */
	public FilterList (FilterList fl)
		{
		aFilter = new ArrayList<FFilter> (10);
		AvailableFilter = new ArrayList<FFilter> (10);

		FillAvailable ();

		for (int i = 0; i < fl.GetSize (); i++)
			aFilter.add (fl.GetFilter (i));
		}

	private void FillAvailable ()
		{
		AvailableFilter.add (new FilterRotate ());
		AvailableFilter.add (new FilterInvert ());
		AvailableFilter.add (new FilterMirrorX ());
		AvailableFilter.add (new FilterMirrorY ());
		AvailableFilter.add (new FilterAutoCrop ());
		AvailableFilter.add (new FilterCropBorder ());
		AvailableFilter.add (new FilterCreateBorder ());
		AvailableFilter.add (new FilterCutMarks ());
		AvailableFilter.add (new FilterTifToLen ());
		}

	/**
	 * i is a catalogue index equal to a filter constant. An out-of-range i throws, and a failed
	 * reflective construction is logged and returns null.
	 */
	public FFilter GetNewFilter (int i)
		{
		try {
		return AvailableFilter.get (i).getClass().newInstance ();
		    } catch (InstantiationException ex) {
		Logger.getLogger (FilterList.class.getName()).log (Level.SEVERE, null, ex);
		    } catch (IllegalAccessException ex) {
		Logger.getLogger (FilterList.class.getName()).log(Level.SEVERE, null, ex);
			}
		return null;
		}

	public int GetSize ()
		{
		return aFilter.size ();
		}

	public FFilter GetFilter (int i)
		{
		if ((i > -1) && (i < aFilter.size ()))
			return aFilter.get (i);
		else
			return null;
		}

	// Filter in die Liste schreiben
	public void AddFilter (FFilter f)
		{
		aFilter.add (f);

		String sName = f.getClass().getName();
		}

	// Filter aus Liste löschen
	public void RemoveFilter (int index)
		{
		if ((index > -1) && (index < aFilter.size ()))
			aFilter.remove (index);
		}

	//##################################################################
	public int GetOutputFormat ()
		{
		int iBack = 2;

		if (Find (FilterTifToLen.class.getName ()) > -1) iBack = 0;

		return iBack;
		}

	// returns first matching element in List
	private int Find (String sFilterClass)
		{
		int iBack = -1;

		for (int i = 0; i < aFilter.size(); i++)
			{
			if (aFilter.get(i).getClass().getName().equals (sFilterClass))
				{
				iBack = i;
				break;
				}
			}
		return iBack;
		}

	public int Check ()
		{
		int iBack = CHECK_OK;

		if (GetOutputFormat () != 2)
			{
			// Find returns the first match, so [Rotate, TifToLen, Invert] gives index 1, which is
			// not size-1 = 2, and the result is CHECK_LENERR.
			if (Find (FilterTifToLen.class.getName ()) != aFilter.size() - 1) iBack = CHECK_LENERR;
			}
		return iBack;
		}

	/**
	 * Swaps the filter at index with its successor by inserting a second reference two places
	 * further on and then removing the original. For example, [A,B,C] with index 0 becomes
	 * [A,B,A,C], then [B,A,C], and 1 is returned. The last index is returned unchanged.
	 */
	public int FilterPosUP (int index)
		{
		if (index < aFilter.size() - 1)
			{
			if (index == aFilter.size() - 1)
				aFilter.add (aFilter.get(index));
			else
				aFilter.add (index + 2, aFilter.get (index));
			
			aFilter.remove (index);
			index++;
			}
		return index;
		}

	/**
	 * [A,B,C] with index 2 becomes [A,C,B,C], then [A,C,B], and 1 is returned. Index 0 is returned
	 * unchanged.
	 */
	public int FilterPosDown (int index)
		{
		if (index > 0)
			{
			aFilter.add (index - 1, aFilter.get(index));
			aFilter.remove (index + 1);
			index--;
			}

		return index;
		}

	public ArrayList<FFilter> GetAvailableFilters ()
		{
		return AvailableFilter;
		}

	public int GetAvailableFiltersSize ()
		{
		return AvailableFilter.size();
		}

	public String[] GetAvailableFiltersText ()
		{
		String[] out = new String[AvailableFilter.size()];

		for (int i = 0; i < AvailableFilter.size(); i++)
			out[i] = AvailableFilter.get(i).GetName();

		return out;
		}

	public String[] GetFiltersText ()
		{
		String[] out = new String[aFilter.size()];

		for (int i = 0; i < aFilter.size(); i++)
			out[i] = Integer.toString (i+1) + ". " + aFilter.get(i).GetName();

		return out;
		}

	public INIData GetSaveData ()
		{
		INIData vBack = new INIData ();
		vBack.add ("FilterCount", aFilter.size ());
		for (int i = 0; i < aFilter.size (); i++)
			vBack.add (aFilter.get(i).GetSaveData(i));
		return vBack;
		}

	public void InitFromSaveData (INIData INI, int i)
		{
		int iFilterCount = 0;
		String sNum = Integer.toString (i);
		// Entries are read from the section named by i, and a missing count gives zero filters.
		// Loaded filters are appended to any already in the list.
		iFilterCount = INI.GetInt (sNum, "FilterCount", 0);

		for (int j = 0; j < iFilterCount; j++)
			{
			String sFilter = INI.GetString (sNum, "Filter" + Integer.toString(j), "");

			// The id before the first tab picks the catalogue entry. A missing entry yields "",
			// and parseInt then throws NumberFormatException.
			FFilter f = GetNewFilter (Integer.parseInt(sFilter.split("\t")[0]));
			f.InitFromSaveData (sFilter);
			aFilter.add (f);
			} 
		}

	public INIData GetCMDData (int iFiletype)
		{
		int iIn = FFilter.IN;
		int iOut = FFilter.IN;
		int iTmp = 0;

		INIData vBack = new INIData ();
		// With two or more filters, the first reads IN and writes TEMP1, and after that the images
		// alternate: filter 2 reads TEMP1 and writes TEMP2, filter 3 reads TEMP2 and writes TEMP1,
		// and so on.
		if (aFilter.size() > 1) // theres more than one filter
			{
			iIn = FFilter.IN;
			iOut = FFilter.TEMP1;

			for (int i = 0; i < aFilter.size(); i++)
				{
				vBack.add (aFilter.get(i).GetCMDData (iIn, iOut, iFiletype));

				// next in/ouput - image
				if (iIn == FFilter.IN)
					{
					iIn = FFilter.TEMP2;
					iOut = FFilter.TEMP1;
					}

				// swap in/output - image
				iTmp = iIn;
				iIn = iOut;
				iOut = iTmp;
				}

			// undo last tmp swap
			iTmp = iIn;
			iIn = iOut;
			iOut = iTmp;
			}
		else // theres only one filter
			{ if (aFilter.size() > 0)
				{
				iIn = FFilter.IN;
				iOut = FFilter.TEMP1;
				vBack.add (aFilter.get(0).GetCMDData (iIn, iOut, iFiletype));
				}
			}

		// iOut stays IN when the chain is empty, so the input is moved to OUT unchanged. With one
		// filter, iOut is TEMP1.
		vBack.add ("    act", "%mv " + FFilter.sTemplate[iOut] + " " + FFilter.sTemplate[FFilter.OUT]);

		return vBack;
		}
	}
