package com.dorviza.dfs.grapholas.Tools;

/**
 * Serials are handed out from 0 (the root) in insertion order, so a serial is unique within one
 * tree.
 */
public class TagTree {
/**
 * Used to create a Tree in which every <Tag is a Node.
 * The Tags stored in key_data are the values after each key e.g.
 * <key>datavalues.....
 * data is the data between <key> and <end of corresponding key>
 */	
	public Tag root;
	int tagCount = 0;
	/**
	 * Serial of the node that addChild attaches to; it starts at the root.
	 */
	public int index = 0;  // reference to the present parent
	/**
	 * Reperesents a tree-like structure to hold Tag
	 * @see Tag
	 */
	public TagTree() {
		root = new Tag();
		root.serial = tagCount++;
		index = 0;
	}
	/**
	 * Adds the given <TAG to the parent-Tag of the Tree-structure
	 * @see setParent
	 * @see goUp
	 */
	public void addChild(Tag t) {
		// Uses the current parent index, so setParent or goUp must be called first to add below
		// another node.
		addTag(t, index);
	}
	/**
	 * Sets the given Tag as the parent of the Tree-structure
	 * @see goUp
	 */	
	public void setParent(Tag t){
		index=t.serial;
	}
	/**
	 * Sets the parent-Tag one <TAG higher
	 * @see goUp
	 */	
	public void goUp(Tag t){
		// On the root this sets index to -1, so later addChild calls find no parent and add
		// nothing.
		int parentSn =t.parent;
		index = parentSn;
	}
	/**
	 * Adds a tag to the tree at the given position
	 */	
	public void addTag(Tag t, int serial) {
		// If no node has this serial, nothing is added and tagCount does not advance.
		Tag parent = getTag(root, serial);
		if (parent != null) {
			t.serial = tagCount++;
			t.parent = serial;
			parent.leafs.addElement(t);
		}
	}
	/**
	 * Sets a tag at the given position with the specified Tag
	 */	
	public Tag setTag(Tag tn,int sn) {
		return setTag(root,tn,sn);
	}
	/**
	 * Puts tn in the place of the node matching sn (parent itself only as the root), with that
	 * node's serial, parent and children, and returns tn; returns null when no node matches.
	 */
	public Tag setTag(Tag parent,Tag tn,int sn) {
		if(parent.serial == sn) {
			tn.parent = parent.parent;
			tn.serial = sn;
			tn.leafs = parent.leafs;
			return (root=tn);	
		}
		Tag ret =null;	
		for (int n = 0; n < parent.leafs.size(); n++) {
			Tag t = (Tag) parent.leafs.elementAt(n);
			if(t.serial == sn) {
				tn.parent = t.parent;
				tn.serial = sn;
				tn.leafs = t.leafs;
				parent.leafs.setElementAt(tn, n);
				return tn;
			}
			ret = setTag(t, tn, sn);
			if(ret != null)
				return ret;
		}
	return ret;
	}
	/**
	 * Returns the Tag at position 'sn'.
	 */	
	public Tag getTag(int sn) {
		 return getTag(root,sn);
	}
	/**
	 * Returns the Tag at position 'sn'.
	 */	
	public Tag getTag(Tag parent, int sn) {
		// Depth-first search from parent; returns null when sn is not in this subtree.
		if(parent.serial == sn)
			return parent;
		Tag ret =null;	
		for (int n = 0; n < parent.leafs.size(); n++) {
			Tag t = (Tag) parent.leafs.elementAt(n);
			if(t.serial == sn)
				return t;
			ret = getTag(t, sn);
			if((ret != null) && (ret.serial == sn))
				return ret;
		}
	return ret;
	}
	/**
	 * Prints out the SerialNumber of every Node of the Tree
	 */	
	public Tag printTree(){
		return printTree(root);
	}
	/**
	 * Prints out the SerialNumber of every Node of the Tree
	 */	
	public Tag printTree(Tag parent){
		// Prints only the descendants of parent, not parent itself; the result is always null.
		if(parent==null)
			return parent;
		Tag ret =null;	
		for (int n = 0; n < parent.leafs.size(); n++) {
			Tag t = (Tag) parent.leafs.elementAt(n);
			if(t !=null){
				System.out.println("Node sn="+t.serial+" parent="+t.parent);
				printTree(t);
			}
		}
	return ret;
	}
	public static void main(String[] args){
		TagTree tree = new TagTree();
		tree.root.key = "Root key";
		Tag tmp = new Tag();
		boolean mode = false;
		if(mode){
			tmp.key = "Key1";
			tree.addChild(tmp);
			
			tmp = new Tag();
			tmp.key = "Key2";
			tree.addChild(tmp);
			
			tmp = new Tag();
			tmp.key = "Key3";
			tree.addChild(tmp);
			
			tree.setParent(tree.getTag(1));
			
			tmp = new Tag();
			tmp.key = "Key4";
			tree.addChild(tmp);
			
			tmp = new Tag();
			tmp.key = "Key5";
			tree.addChild(tmp);
			
			tree.setParent(tree.getTag(3));
			
			tmp = new Tag();
			tmp.key = "Key6";
			tree.addChild(tmp);
		}
		else{
			tmp.key = "Key1";
			tree.addTag(tmp, 0);
			
			tmp = new Tag();
			tmp.key = "Key2";
			tree.addTag(tmp, 0);
			
			tmp = new Tag();
			tmp.key = "Key3";
			tree.addTag(tmp, 0);
			
			tmp = new Tag();
			tmp.key = "Key4";
			tree.addTag(tmp, 1);
			
			tmp = new Tag();
			tmp.key = "Key5";
			tree.addTag(tmp, 1);
			
			tmp = new Tag();
			tmp.key = "Key6";
			tree.addTag(tmp, 3);
			
		}
		tree.printTree();
		
		int sn = 2;
		Tag elem = tree.getTag(sn);
		System.out.println("1.Retrieve Tag at serial="+sn+"="+elem.key+" parent="+elem.parent);

		// Modify the object at position sn
		sn = 5;
		elem = tree.getTag(sn);
		// elem is the stored instance, so the key change is already visible before setTag runs.
		elem.key += " Modified"; 
		tree.setTag(elem,sn);
		Tag res=tree.getTag(sn);
		System.out.println("2.Modify Tag at serial="+sn+"="+res.key+" parent="+res.parent);
		
		sn = 6;
		elem = tree.getTag(sn);
		System.out.println("3.Retrieve Tag at serial="+sn+"="+elem.key+" parent="+elem.parent);
	}
}
