/*
 * Builds the plate-selection tree for the current drum and environment. The constructor loads four
 * node icons, computes a category mask from the drum settings and fills the tree at once.
 * createNodes keeps only elements that evo.canUsePlate accepts and puts the default element first
 * in the Plate group. It sorts the rest by type code into the shared plates, sleeves, films and
 * metals vectors, then installs a new root through setRootNode. setMode and setCanUseEnergy change
 * state and fire a model change; only createNodes rebuilds the tree from the mask.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlateTreeModel extends TreeModel {
 
	/**
	 * Bit values summed into mode. They differ from the drum-type bits read in getMode, where 4 is
	 * sleeve, 2 is magnetic, and 1 is both vacuum and plate.
	 */
	public static final int SLEEVE = 1;
	public static final int FILM = 2;
	public static final int METAL = 4;
	public static final int PLATE = 8;
	
	
	public Vector plates;
	public Vector sleeves;
	public Vector films;
	public Vector metals;
	public int mode;
	public int numberOfNodes;
	public int valid_entry = -1;
	public int rows;
	public boolean isBusy = false;
	public boolean hasDefault = true;
	public boolean showExpanded = false;
	String[] images;
	public Image[] im;
	public boolean canUseEnergy = false;
	public boolean justMicrocell = false;
	public Dimension size;
	public EnvironmentObject evo;

	public PlateTreeModel(EnvironmentObject evo, Dimension size, int rows, boolean canUseEnergy, boolean justMicrocell)
	{
		// The root label comes from evo.blang text 150.
		super(evo.blang.getText(150));
	    this.evo = evo;
		this.justMicrocell = justMicrocell;
		images = new String[4];
		images[0] = evo.glf.energyNode1;
		images[1] = evo.glf.normalNode;
		images[2] = evo.glf.uVenergyNode1;
		images[3] = evo.glf.uVnormalNode;
		
		
		// Converter.loadResourceImages receives a new JFrame that this constructor does not
		// display.
		JFrame f = new JFrame();
		im = Converter.loadResourceImages(f, images);
		this.canUseEnergy = canUseEnergy;
		this.rows = rows;
		// mode must be set before createNodes runs, because the category checks read it.
		// evo.drumId picks the drum entry, and false selects the non-editor rules.
		mode = getMode(evo.drumId, false);
		this.size = size;
		createNodes();	
	}
	
	/**
	 * Wraps the default element in a detached node, not part of the built tree, and passes it to
	 * setValue.
	 */
	public void setToDefaultElement()
	{
		PlateElement pe = getDefaultElement();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(pe);
		setValue(node);
	}
	
	public PlateElement getDefaultElement()
	{
		return evo.plates.getDefaultElement();	
	}
	
	

	
	/**
	 * Starts from evo's enable flags, with plate always on. If MOutTiff is selected, all four are
	 * on. Otherwise, outside the editor, a drum entry overrides them from its type bits; in the
	 * editor with drum parameters, evo.ps.isType decides. Example: drum type 5 sets sleeve, vacuum
	 * and plate but not magnetic, so mode = 8 + 1 + 2 = 11.
	 */
	private int getMode(int n, boolean editor)
	{
		DrumEntry de = null;
		boolean hasList = false;
		// Any exception from the drum list counts as no list, so no drum entry is used. A negative
		// index is clamped to entry 0.
		try
		{
			hasList = evo.ps.getDrumListSize() > 0;
		}
		catch (Exception e) {};
		if (hasList)
		{
			if (n < 0) n = 0;
			de = evo.ps.getDrumElement(n);
		}
		boolean sleeveDrum = evo.enableSleeve;
		boolean vacuumDrum = evo.enableFilm;
		boolean magDrum = evo.enableMetal;
		boolean plateDrum = true;
		
		if (evo.def.getMOutTiffSelected())
		{
			sleeveDrum = true;
	    	vacuumDrum = true;
	    	magDrum = true;
	    	plateDrum = true;
		}
		else
		{
			if (de != null && !editor)
			{
		    	sleeveDrum = (de.getDrumType() & 4) > 0;
		    	vacuumDrum = (de.getDrumType() & 1)> 0;
		    	magDrum = (de.getDrumType() & 2) > 0;
		    	// Bit 1 drives both vacuum and plate, so such a drum shows the Film and Plate
		    	// groups together or neither.
		    	plateDrum = (de.getDrumType() & 1) > 0;	    			
		    	System.out.println("PlateTreeModel() sleeveDrum=" + sleeveDrum + " vacuumDrum=" + vacuumDrum + " magDrum=" + magDrum + " plateDrum=" + plateDrum);
			}
			else
			if (evo.providesDrumParameter && editor)
			{
		    	sleeveDrum = evo.ps.isType(4);
		    	magDrum = evo.ps.isType(2);
		    	vacuumDrum = evo.ps.isType(1);
		    	plateDrum = evo.ps.isType(1);
			}
		}
		
		int mode = 0;
		if (plateDrum)
		{
			mode += PLATE;
		}
    	if (sleeveDrum)
    	{
    		mode += SLEEVE;
    	}
    	if (vacuumDrum)
    	{
    		mode += FILM;
    	}
    	if (magDrum)
    	{
    		mode += METAL;
    	}
		return mode;
	}
	
	public void setCanUseEnergy(boolean u)
	{
		canUseEnergy = u;
		fireModelChanged();
	}
	
	/**
	 * Recomputes only the mask. The existing nodes stay as they are until createNodes runs again.
	 */
	public void setMode(int n, boolean editor)
	{
		mode = getMode(n, editor);
		fireModelChanged();
	}
	
	public void createNodes()
    {
        DefaultMutableTreeNode top =
            new DefaultMutableTreeNode(getLabelText());
        
        metals = null;
        films = null;
        sleeves = null;
        plates = null;
        
        plates = new Vector();
        
        // hasDefault starts as true, so the default element, when present, is the first Plate
        // leaf, ahead of any type-2 element.
        if (hasDefault)
        {
        	PlateElement pe = evo.plates.getDefaultElement();
        	if (pe != null)
        		plates.addElement(pe);
        }
              
        int type = 0; 
        numberOfNodes = 0;
        
        for (int n = 0; n < evo.plates.size(); n++)
        {
			PlateElement pe = (PlateElement)evo.plates.elementAt(n);
			
			// Elements that evo.canUsePlate rejects are skipped entirely and are not counted in
			// numberOfNodes.
			boolean canUse = evo.canUsePlate(pe);
			if (canUse)
			{
				type = assignPlate(pe);
				switch (type)
				{
					case SLEEVE:
						if (sleeves == null)  sleeves = new Vector();
						sleeves.addElement(pe);
						numberOfNodes++;
						// valid_entry is only set while negative and is not reset in createNodes.
						// It therefore keeps the index of the first usable element from the first
						// call that found one.
						if (valid_entry < 0) valid_entry = n;
						break;
					case FILM:
						if (plates == null)  plates = new Vector();
						plates.addElement(pe);
						numberOfNodes++;
						if (valid_entry < 0) valid_entry = n;
						break;
					case 3:
						if (films == null) films = new Vector();
						films.addElement(pe);
						numberOfNodes++;
						if (valid_entry < 0) valid_entry = n;
						break;
					case 5:
						if (metals == null)  metals = new Vector();
						metals.addElement(pe);
						numberOfNodes++;
						if (valid_entry < 0) valid_entry = n;
						break;
				}
			}
        }
    	DefaultMutableTreeNode category = null;
        // plates is never null here, so with the PLATE bit set the Plate group appears even when
        // empty. The other groups appear only if at least one element of their type passed the
        // filter.
        if ((plates != null) & ((mode & PLATE) > 0))
        {
        	category = new DefaultMutableTreeNode(evo.blang.getText(466));
        	category = addToCategoryNode(category, plates);
        	top.add(category);
        }
        
        if ((sleeves != null) & ((mode & SLEEVE) > 0))
        {
           	category = new DefaultMutableTreeNode(evo.blang.getText(294));
        	category = addToCategoryNode(category, sleeves);
        	top.add(category);
        }
        	
        if ((films != null) & ((mode & FILM) > 0))
        {
        	category = new DefaultMutableTreeNode(evo.blang.getText(442));
        	category = addToCategoryNode(category, films);
        	top.add(category);
        }
        	
        if ((metals != null) & ((mode & METAL) > 0))
        {
        	category = new DefaultMutableTreeNode(evo.blang.getText(454));
        	category = addToCategoryNode(category, metals);
        	top.add(category);
        }
        setRootNode(top);
        
    }
 
    /**
     * Type 1 maps to SLEEVE, codes 2, 3 and 5 map to themselves, and any other code maps to 2,
     * which createNodes files with the plates.
     */
    private int assignPlate(PlateElement pe)
    {
    	int type = 2;
    	
    	switch (pe.type)
    	{
	    	case 1 : type = SLEEVE; break;
    		case 5 : type = 5; break;
	    	case 3 : type = 3; break;
	    	case 2 : type = 2; break;
    	}
    	return type;
    }

	private DefaultMutableTreeNode addToCategoryNode(DefaultMutableTreeNode node, Vector v)
    {
    	for (int n = 0; n < v.size(); n++)
    	{
        	PlateElement pe = (PlateElement)v.elementAt(n);
        	DefaultMutableTreeNode b = new DefaultMutableTreeNode(pe);
        	node.add(b);
        }	
    	return node;
    }
	
	/**
	 * Returns null for a null node or for a user object that is not a PlateElement, such as a
	 * category label string. The cast failure is caught rather than thrown.
	 */
	public PlateElement getPlateFromNode(DefaultMutableTreeNode node)
	{
		if (node == null) return null;
		
		Object nodeInfo = node.getUserObject();
		PlateElement pe = null;
		
		try
		{
			pe = (PlateElement)nodeInfo;
			return pe;
		}
		catch (ClassCastException ex)
		{
			return null;
		}
	}
}
