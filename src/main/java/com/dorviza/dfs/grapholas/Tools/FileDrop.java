package com.dorviza.dfs.grapholas.Tools;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

/**
 * Makes a component a drop target for files: the files dropped on it go to the listener, with
 * copy true when the user dropped them as a copy rather than a move, if the listener accepts
 * their types.
 */
public class FileDrop {

	public interface Listener {
		public boolean isFileTypeAccepted(File[] files);

		public void filesDropped(File[] files, boolean copy);
	}

	private PrintStream out;

	public FileDrop(Component c, Listener listener) {
		this(null, c, listener);
	}

	/**
	 * @param out where to log the drops, or null for no log
	 */
	public FileDrop(PrintStream out, Component c, final Listener listener) {
		this.out = out;
		new DropTarget(c, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			public void dragEnter(DropTargetDragEvent e) {
				if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
					e.acceptDrag(e.getDropAction());
				else
					e.rejectDrag();
			}

			public void drop(DropTargetDropEvent e) {
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					log("FileDrop: not a file list");
					e.rejectDrop();
					return;
				}
				e.acceptDrop(e.getDropAction());
				try {
					List<?> list = (List<?>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					File[] files = list.toArray(new File[list.size()]);
					boolean ok = listener.isFileTypeAccepted(files);
					log("FileDrop: " + files.length + " file(s) dropped, accepted=" + ok);
					if (ok)
						listener.filesDropped(files, e.getDropAction() == DnDConstants.ACTION_COPY);
					e.dropComplete(ok);
				} catch (Exception ex) {
					log("FileDrop: " + ex);
					e.dropComplete(false);
				}
			}
		});
	}

	private void log(String text) {
		if (out != null)
			out.println(text);
	}
}
