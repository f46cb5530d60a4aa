package com.dorviza.dfs.grapholas.Tools;

import java.util.Vector;

/**
 * Tree node; serial and parent are set by TagTree, and a parent of -1 means no parent.
 */
public class Tag {
/**
 * Used to create a Tree in which every <Tag is a Node.
 * The Tags stored in key_data are the values after each key e.g.
 * <key>datavalues.....
 * data is the data between <key> and <end of corresponding key>
 * @see LenTag
 */	
 // A tag constructed for organising a tree
 	public final int KEMPTY =0;
 	/**
 	 * These are instance constants, not static ones, so they are read through a Tag object.
 	 */
 	public final int KBEGIN=1;
 	public final int KEND  =2;

	String error="";
	String key="";
	int state; // key is empty=0, =1 if there are begin tags, =2 if there are end tags.
    String data  =""; // The data between key and end key
	String key_data =""; // The tag_data without key keyed in
	Vector leafs;        // The child tags of this node
	int serial  =0;
	int parent  =-1;
	int data_start; // The beginning offset of the data

	public Tag() {
		leafs = new Vector();
		state = KEMPTY;
	}
}
