package com.dorviza.dfs.grapholas.Models;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a TreeTableModel: holds the root and the listeners; a subclass gives the children and
 * the columns.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {

	protected Object root;

	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	/**
	 * Replaces the whole tree; the listeners hear of a new structure.
	 */
	public void setRoot(Object root) {
		this.root = root;
		TreeModelEvent e = new TreeModelEvent(this, root == null ? null : new Object[] { root });
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i).equals(child))
				return i;
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * Tells the listeners that the given children of the node at path changed.
	 */
	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
			((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
	}
}
