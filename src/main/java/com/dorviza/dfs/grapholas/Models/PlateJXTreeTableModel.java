/*
 * Presents a tree of plate elements as a four-column tree table showing name or label, thickness,
 * type and power. The static createNodes method, also reached through getRootFromPlates, reads a
 * Plates list and sorts each element by its type code into Plate, Sleeve, Film and Steel Base
 * category nodes under a "Root" node, and the constructor takes such a root. Reads go through
 * getChild, getChildCount and getValueAt. Edits in setValueAt write the name or thickness straight
 * into the PlateElement, then find the node again by name to report the changed path.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class PlateJXTreeTableModel extends AbstractTreeTableModel {

	/**
	 * Bit flags summed into a mode value. createNodes adds a category only when its flag is set,
	 * and getMode sets all four, giving 15.
	 */
	public static final int SLEEVE = 1;
	public static final int FILM = 2;
	public static final int METAL = 4;
	public static final int PLATE = 8;
	
	public PlateJXTreeTableModel(DefaultMutableTreeNode root)
	{
		super(root);
	}
	
	@Override
	public int getIndexOfChild(Object arg0, Object arg1) {
		// Returns 0 for every parent and child pair, whatever position the child actually holds.
		return 0;
	}
	@Override
	public Class getColumnClass(int column) {
		switch (column)
		{
			// Column 0 reports TreeTableModel.class as the column that holds the tree. Every other
			// column is a plain Object.
			case 0 : return TreeTableModel.class; // source tree
			default: return Object.class;
		}
	}
	
	@Override
	public Object getChild(Object parent, int index)
	{
        // The cast assumes every node is a MutableTreeNode, which holds for trees built by
        // createNodes. With assertions off, any other object throws ClassCastException here.
        assert (parent instanceof MutableTreeNode);

        MutableTreeNode treenode = (MutableTreeNode)parent;
        return treenode.getChildAt(index);
	}
	
	@Override
	public int getChildCount(Object parent)
	{
        assert (parent instanceof MutableTreeNode);

        MutableTreeNode treenode = (MutableTreeNode)parent;
        return treenode.getChildCount(); 
	}
	
	@Override
	public int getColumnCount() {
    	return 4;
	}
	@Override
	public String getColumnName( int column )
	{
		switch (column)
		{
			case 0 : return "PlateName";
			case 1 : return "Thickness";
			case 2 : return "Type";
			case 3 : return "Power";
		
			default: return null;
		}
	}
	
	/**
	 * Returns the header text, so a column outside 0 to 3 gives null.
	 */
	public Object getLongValues(int column)
	{
		return getColumnName(column);
	}
	
	@Override
	public Object getValueAt(Object node, int column)
	{
        assert (node instanceof DefaultMutableTreeNode);
        
    	DefaultMutableTreeNode treenode = null;

    	// A node that is not a DefaultMutableTreeNode makes the cast fail, and the cell shows null
    	// instead of throwing.
    	try
    	{
        	treenode = (DefaultMutableTreeNode) node;
    	}
    	catch (Exception ex)
    	{
    		return null;
    	}
    	PlateElement pe = null;
    	Object ret = null;
    	
    	Object o = treenode.getUserObject();
    	if (o instanceof PlateElement)
    		pe = (PlateElement) o;
    	
    	// Leaves show the element's name. The root and category rows show their label string, such
    	// as "Root" or "Plate".
    	if (column == 0 )
    	{
    		if (pe != null)
    			ret = pe.getName();
    		else
    			ret = o.toString();
    		return ret;
    	}
    	// Columns 1 to 3 are filled only for element leaves: 1 is thickness, 2 is type and 3 is
    	// power. Category rows, and any other column index, stay null.
    	if (pe != null)
    	{
	    	switch (column)
	    	{
	    		case 2:	ret = pe.getType();
	    				break;
	    		case 1:	ret = pe.getThickness();
						break;
	
	    		case 3: ret = pe.getPower();
	    				break;
	    		default : break;
	    	}
    	}
    	return ret;
    }

    /**
     * Every cell reports as editable, but setValueAt only changes the element for columns 0 and 1.
     */
    public boolean isCellEditable(Object node, int column)
    {
        return true; 
    }
    
    public void setValueAt(Object aValue, Object node, int column)
    {
    	System.out.println("setValueAt aValue=" + aValue + " node=" + node);
    	
    	// Column 0 stores the value as the new name. Column 1 parses it as a double, falling back
    	// to 0.0 when Converter cannot read it. Other columns leave the element unchanged but
    	// still report a path change. A value that is not a String fails the cast; the catch below
    	// prints that failure and swallows it.
    	try
    	{
	    	// Edits apply when the node passed in is a PlateElement or a tree node wrapping one;
	    	// anything else goes to the "Not a PlateElement" branch.
	    	Object target = (node instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)node).getUserObject() : node;
	    	if (target instanceof PlateElement)
	    	{
	        	System.out.println("PlateElement=" + node);	    		
	        	System.out.println("PlateTreetableModel setValueAt node=" + node + " col=" + column + " value=" + aValue);

	    		PlateElement pe = (PlateElement)target;
	    		
	    		switch (column)
	    		{
	    			case 0 : 	pe.name = (String)aValue; break;
	    			case 1 : 	pe.thickness = Converter.getDouble((String)aValue, 0.0); break;
	    		}
		         
	    		// getPath searches by the element's current name, which for a column 0 edit is
	    		// already the new one.
	    		valueForPathChanged(getPath(pe), aValue);
	    	}
	    	else
	    	{
	    		System.out.println("Not a PlateElement");
	    	}
    	}
    	catch(Throwable th)
    	{
    		System.out.println("exception: " + th);
    	}
    }

	/**
	 * Searches the tree breadth first from the root and returns the path to the first node whose
	 * user object's toString equals the element's name, or null when none matches. Category labels
	 * are checked before leaves. So an element named "Plate" resolves to the Plate category node,
	 * and one named "Root" resolves to the root.
	 */
	public TreePath getPath(PlateElement pe)
	{
		String myString = pe.name;

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		Enumeration e = root.breadthFirstEnumeration();
		while(e.hasMoreElements()) 
		{
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
		    String currentNodeValue = node.getUserObject().toString();
		    if(currentNodeValue.equals(myString))
		    {
		        TreeNode[] nodes = getPathToRoot(node);
		        return new TreePath(nodes);
		    }
		}
		return null;
	}
    /**
     * Starts the recursive walk below at depth 0.
     */
    public TreeNode[] getPathToRoot(TreeNode aNode) {
        return getPathToRoot(aNode, 0);
    }

    /**
     * Builds the parents of node up to and including the root node,
     * where the original node is the last element in the returned array.
     * The length of the returned array gives the node's depth in the
     * tree.
     *
     * @param aNode the TreeNode to get the path for
     * @param depth an int giving the number of steps already taken towards
     *        the root (on recursive calls), used to size the returned array
     * @return an array of TreeNodes giving the path from the root to the
     *         specified node 
     */
    private TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        TreeNode[]              retNodes;
        /* Check for null, in case someone passed in a null node, or
           they passed in an element that isn't rooted at root. */
        if(aNode == null) {
            // A null reached after at least one step means the walk passed the top of a tree not
            // rooted at root. The array is then sized to the steps taken, and the topmost ancestor
            // lands at index 0.
            if(depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        }
        else {
            depth++;
            // Example for a leaf under a category: the leaf raises depth to 1, the category to 2,
            // and the root to 3, where a three-slot array is allocated. Unwinding stores the root
            // at 3-3=0, the category at 3-2=1 and the leaf at 3-1=2.
            if(aNode == root)
                retNodes = new TreeNode[depth];
            else
                retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }
	
	/**
	 * Builds and returns a fresh tree. It does not change the root of any existing model.
	 */
	public static DefaultMutableTreeNode getRootFromPlates(Plates plates)
	{
		return createNodes(plates);
		
	}
	
    public static DefaultMutableTreeNode createNodes(Plates allplates)
    {
        DefaultMutableTreeNode top =
            new DefaultMutableTreeNode("Root");
        
        Vector metals = null;
        Vector films = null;
        Vector sleeves = null;
        Vector plates = null;
        
        // plates is created up front, so the Plate category is added even when no element falls
        // into it.
        plates = new Vector();
        
        // hasDefault is fixed to false here, so the list's default element is not added to the
        // Plate category.
        boolean hasDefault = false;
        if (hasDefault)
        {
        	PlateElement pe = allplates.getDefaultElement();
        	if (pe != null)
        		plates.addElement(pe);
        }
              
        int type = 0;
        
        int numberOfNodes = 0;
        int valid_entry = -1;
        
        for (int n = 0; n < allplates.size(); n++)
        {
			PlateElement pe = (PlateElement)allplates.elementAt(n);
			// Case FILM has the value 2, so type-2 elements fill the plates vector, not films.
			// Films takes code 3 and metals takes code 5.
			type = assignPlate(pe);
			switch (type)
			{
				case SLEEVE:
					if (sleeves == null) sleeves = new Vector();
					sleeves.addElement(pe);
					numberOfNodes++;
					if (valid_entry < 0) valid_entry = n;
					break;
				case FILM:
					if (plates == null) plates = new Vector();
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
					if (metals == null) metals = new Vector();
					metals.addElement(pe);
					numberOfNodes++;
					if (valid_entry < 0) valid_entry = n;
					break;
			}
        }
        // Categories are added in a fixed order: Plate, Sleeve, Film, Steel Base. Sleeve, Film and
        // Steel Base appear only when at least one element had their type, since their vectors
        // otherwise stay null.
        int mode = getMode(0);
    	DefaultMutableTreeNode category = null;
        if ((plates != null) & ((mode & PLATE) > 0))
        {
        	category = new DefaultMutableTreeNode("Plate");
        	category = addToCategoryNode(category, plates);
        	top.add(category);
        }
        	
        if ((sleeves != null) & ((mode & SLEEVE) > 0))
        {
           	category = new DefaultMutableTreeNode("Sleeve");
        	category = addToCategoryNode(category, sleeves);
        	top.add(category);
        }
        	
        if ((films != null) & ((mode & FILM) > 0))
        {
        	category = new DefaultMutableTreeNode("Film");
        	category = addToCategoryNode(category, films);
        	top.add(category);
        }
        	
        if ((metals != null) & ((mode & METAL) > 0))
        {
        	category = new DefaultMutableTreeNode("Steel Base");
        	category = addToCategoryNode(category, metals);
        	top.add(category);
        }
        
        return top;
    }
 

    /**
     * Appends one leaf per element in vector order, each wrapping the PlateElement itself. Returns
     * the same category node it was given.
     */
    private static DefaultMutableTreeNode addToCategoryNode(DefaultMutableTreeNode node, Vector v)
    {
    	for (int n = 0; n < v.size(); n++)
    	{
        	PlateElement pe = (PlateElement)v.elementAt(n);
        	DefaultMutableTreeNode b = new DefaultMutableTreeNode(pe);
        	node.add(b);
        }	
    	return node;
    }

	private static int getMode(int n)
	{
		int mode = 0;
		
		mode += PLATE;
    	mode += SLEEVE;
    			
    	mode += FILM;

    	mode += METAL;
    	
		return mode;
	}
	
    /**
     * Code 1 maps to SLEEVE, and codes 2, 3 and 5 map to themselves. Any other code, such as 0 or
     * 4, falls back to 2 and so ends up in the Plate category.
     */
    private static int assignPlate(PlateElement pe)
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
}
