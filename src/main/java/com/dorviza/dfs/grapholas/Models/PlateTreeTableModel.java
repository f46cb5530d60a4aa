/*
 * Tree table model over plate elements with four columns: name or label, thickness, type and
 * power. It starts with no root. createNodes, also reached through getRootFromPlates, builds a
 * "Root" node with Plate, Sleeve, Film and Steel Base groups from a Plates list, and setModel
 * installs a root through setRoot. Cells are read from each node's user object, with group rows
 * showing only their label. setValueAt prints the edit and writes nothing into any element.
 */
package com.dorviza.dfs.grapholas.Models;

import com.dorviza.dfs.grapholas.Gui.Plates;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class PlateTreeTableModel extends AbstractTreeTableModel {

	/**
	 * Bit flags summed by getMode, which sets all four (15), so createNodes never hides a group
	 * for lack of its flag.
	 */
	public static final int SLEEVE = 1;
	public static final int FILM = 2;
	public static final int METAL = 4;
	public static final int PLATE = 8;
		
	public PlateTreeTableModel()
	{
		super(null);
	}
	
	/**
	 * Pass a root such as the node returned by createNodes or getRootFromPlates.
	 */
	public void setModel(Object root)
	{
		setRoot(root);
	}
	
	public Class getColumnClass(int column) {
		switch (column)
		{
			case 0 : return TreeTableModel.class; // source tree
			default: return Object.class;
		}
	}
	
	public Object getChild(Object parent, int index)
	{
        // Both child methods cast the parent to MutableTreeNode, so they accept only nodes like
        // those createNodes builds.
        assert (parent instanceof MutableTreeNode);

        MutableTreeNode treenode = (MutableTreeNode)parent;
        return treenode.getChildAt(index);
	}
	
	public int getChildCount(Object parent)
	{
        assert (parent instanceof MutableTreeNode);

        MutableTreeNode treenode = (MutableTreeNode)parent;
        return treenode.getChildCount(); 
	}
	
    public int getColumnCount() {
    	return 4;
	}
	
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
	 * Returns the column header, or null for a column outside 0 to 3.
	 */
	public Object getLongValues(int column)
	{
		return getColumnName(column);
	}
	
    public Object getValueAt(Object node, int column)
    {
        assert (node instanceof DefaultMutableTreeNode);
        
    	DefaultMutableTreeNode treenode = null;

    	// A node that is not a DefaultMutableTreeNode gives a null cell instead of an exception.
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
    	
    	// Column 0 gives the element name on leaves and the label string on the "Root" and group
    	// rows. Columns 1 to 3 give thickness, type and power only for leaves, and null otherwise.
    	if (column == 0 )
    	{
    		if (pe != null)
    			ret = pe.getName();
    		else
    			ret = o.toString();
    		return ret;
    	}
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
     * Every cell reports as editable, though setValueAt does not store the new value.
     */
    public boolean isCellEditable(Object node, int column)
    {
        return true; 
    }
    
    public void setValueAt(Object aValue, Object node, int column)
    {
    	boolean found = false;
    	
    	// Prints the node, column and value to standard output, with an extra line when the node
    	// itself is a PlateElement. Any Throwable raised while printing is caught and printed.
    	try
    	{
	    	if (node instanceof PlateElement)
	    	{
	    		System.out.println("PlateElement=" + node);	    		
	    	}
	        System.out.println("PlateTreetableModel setValueAt node=" + node + " col=" + column + " value=" + aValue);
    	}
    	catch (Throwable  th)
    	{
    		System.out.println("exception: " + th );
    	}
    
    	if (found)
    	{
	    	   TreeNode parent = ((TreeNode)node).getParent(); 
	    	   fireTreeNodesChanged(this, getPathToRoot(parent),
	                             new int[] {getIndexOfChild(parent, node)},
	                             new Object[] { node });  
    	}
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
            // A null reached after at least one step means the walk left a tree not rooted at
            // root. The array is sized to the steps taken, and the topmost ancestor lands at index
            // 0.
            if(depth == 0)
                return null;
            else
                retNodes = new TreeNode[depth];
        }
        else {
            depth++;
            // Example for a group node directly under the root: the group raises depth to 1, and
            // the root raises it to 2 and allocates two slots. The root is stored at 2-2=0 and the
            // group at 2-1=1.
            if(aNode == root)
                retNodes = new TreeNode[depth];
            else
                retNodes = getPathToRoot(aNode.getParent(), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }
	
	/**
	 * Returns a new tree without installing it. Pass it to setModel to make it this model's root.
	 */
	public DefaultMutableTreeNode getRootFromPlates(Plates plates)
	{
		return createNodes(plates);
		
	}
	
    public DefaultMutableTreeNode createNodes(Plates allplates)
    {
        DefaultMutableTreeNode top =
            new DefaultMutableTreeNode("Root");
        
        Vector metals = null;
        Vector films = null;
        Vector sleeves = null;
        Vector plates = null;
        
        // plates is created up front, so the Plate group is added even when no element falls into
        // it.
        plates = new Vector();
        
        // hasDefault is fixed to false here, so the default element of the list is not added.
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
			// assignPlate gives 1 for sleeves, and 2, 3 or 5 otherwise. Case FILM equals 2 and
			// fills plates; code 3 fills films and code 5 fills metals.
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
        // Groups are added in a fixed order: Plate, Sleeve, Film, Steel Base. A group other than
        // Plate is left out when no element had its type.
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
     * the same group node it was given.
     */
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

	private int getMode(int n)
	{
		int mode = 0;
		
		mode += PLATE;
    	mode += SLEEVE;
    			
    	mode += FILM;

    	mode += METAL;
    	
		return mode;
	}
	
    /**
     * Unlisted type codes, such as 0 or 4, fall back to 2 and so land in the Plate group.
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
}
