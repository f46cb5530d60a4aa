/*
 * Wraps one JobElement as a Transferable with a single JVM-local object flavor, so a drop target
 * in the same JVM receives that JobElement object from getTransferData.
 */
package com.dorviza.dfs.grapholas.DTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

public class CTransferableTableElement implements Transferable {
 
	public final static DataFlavor TREEPATH_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
	private JobElement je;
    private DataFlavor[] _flavors = {TREEPATH_FLAVOR};
 
    public CTransferableTableElement(JobElement je) {
        this.je = je;
    }
 
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return _flavors;
    }
 
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(_flavors).contains(flavor);
    }
 
    @Override
    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException {
        // Matching is by MIME type only, so any JVM-local object flavor yields je and every other
        // flavor throws.
        if (flavor.isMimeTypeEqual( TREEPATH_FLAVOR.getMimeType() )) {
            return je;
        }
        throw new UnsupportedFlavorException(flavor);
    }
}
