package com.dorviza.dfs.grapholas.DTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries a TreePath of the job tree under the flavor of CTransferableTableElement, so a drop
 * target accepts drags from the tree and from the table alike.
 */
public class CTransferableTreePath implements Transferable {

	public final static DataFlavor TREEPATH_FLAVOR = CTransferableTableElement.TREEPATH_FLAVOR;
	private TreePath path;
	private DataFlavor[] _flavors = {TREEPATH_FLAVOR};

	public CTransferableTreePath(TreePath path) {
		this.path = path;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return _flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.isMimeTypeEqual(TREEPATH_FLAVOR.getMimeType());
	}

	@Override
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (isDataFlavorSupported(flavor)) {
			return path;
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
