/*
 * Handles drag and drop onto a Swing panel. dragEnter and dropActionChanged check each drag with
 * isDragAcceptable, which needs a copy or move action and either the tree-path flavor or a file
 * list made only of regular files. isDropAcceptable repeats just the action and flavor test at
 * drop time. drop reads a local object reference as a tree node's user object or as a JobElement,
 * or turns a file list into a JobElement of ImageElements, and passes the result to the
 * DropNotifier. When the platform cannot draw drag images, dragOver paints the ghost image itself
 * and dragExit erases it.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.DTree.CArrowImage;
import com.dorviza.dfs.grapholas.DTree.CTransferableTreePath;
import com.dorviza.dfs.grapholas.DTree.DropNotifier;
import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drop target listener for a JPanel, accepting tree nodes, jobs and file lists.
 */
public class MyDropTargetListener implements DropTargetListener {
	private TreePath _pathLast= null;
	/**
	 * Merged into _raGhost after every move, so the next dragOver repaint clears both areas.
	 */
	private Rectangle2D _raCueLine= new Rectangle2D.Float();
	private Rectangle2D _raGhost= new Rectangle2D.Float();
	private Color _colorCueLine;
	/**
	 * Last cursor point seen by dragOver; a repeated point returns early, and the x difference
	 * from it feeds _nLeftRight.
	 */
	private Point _ptLast= new Point();
	private Timer _timerHover;
	/**
	 * Net horizontal movement in the current direction, reset when the direction reverses or the
	 * hover timer fires.
	 */
	private int _nLeftRight=0;
	private BufferedImage _imgRight= new CArrowImage(15,15,3);
	private BufferedImage _imgLeft= new CArrowImage(15,15,2);
	private int _nShift= 0;
	/**
	 * Subtracted from the cursor point to place the ghost's top-left corner.
	 */
	private Point _ptOffset= new Point();
	/**
	 * Painted under the cursor only when DragSource reports no drag image support; while null, old
	 * ghost areas are still repainted but nothing new is drawn.
	 */
	public BufferedImage _imgGhost= null;

	private JPanel panel;
	DropNotifier notifier;
	EnvironmentObject environment; 

	/**
	 * MyDropTargetListener constructor
	 * @param panel the panel receiving drops
	 * @param notifier notified of dropped images and jobs
	 * @param environment environment providing the server address
	 */
	public MyDropTargetListener(JPanel panel, DropNotifier notifier, EnvironmentObject environment) {
		super();
		
		this.environment= environment;
		// The system control shadow colour at alpha 64 of 255, so it is drawn mostly transparent.
		_colorCueLine= new Color(SystemColor.controlShadow.getRed()
				,SystemColor.controlShadow.getGreen()
				,SystemColor.controlShadow.getBlue(),64);
		this.panel= panel;
		this.notifier= notifier;
		// One-shot timer: one second after a start it clears the horizontal movement count, and
		// setRepeats(false) keeps it from firing again.
		_timerHover= new Timer(1000,new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_nLeftRight= 0;
			}
		});
		_timerHover.setRepeats(false);
	}
	public void setImageGhost(BufferedImage b) {
		_imgGhost= b;
	}
	
	public void dragEnter(DropTargetDragEvent e) {
		if(!isDragAcceptable(e)) {
			e.rejectDrag();
		} else {
			// Accepts with the event's own action, so a move stays a move and a copy stays a copy.
			e.acceptDrag(e.getDropAction());
		}
	}

	public void dragExit(DropTargetEvent e) {
		// Only a ghost this listener painted itself needs erasing; the platform removes its own
		// drag image.
		if(!DragSource.isDragImageSupported()) {
			panel.repaint(_raGhost.getBounds());
		}
	}

public void dragOver(DropTargetDragEvent e) {
		Point pt= e.getLocation();
		if(pt.equals(_ptLast)) {
			return;
		}
		// Example: with _nLeftRight at 5 and x going from 100 to 97, the delta is -3, the signs
		// differ, so the count resets to 0 and ends at -3.
		int nDeltaLeftRight= pt.x - _ptLast.x;
		if((_nLeftRight > 0 && nDeltaLeftRight < 0) || (_nLeftRight < 0 && nDeltaLeftRight > 0)) {
			_nLeftRight= 0;
		}
		_nLeftRight+= nDeltaLeftRight;
		_ptLast= pt;
		Graphics2D g2= (Graphics2D)panel.getGraphics();
		if(!DragSource.isDragImageSupported()) {
			// The old ghost area is repainted before the new ghost is drawn; reversing the order
			// would erase the fresh image.
			panel.paintImmediately(_raGhost.getBounds());
			if(_imgGhost != null) {
				_raGhost.setRect(pt.x - _ptOffset.x,pt.y - _ptOffset.y,
						_imgGhost.getWidth(),
						_imgGhost.getHeight());
				g2.drawImage(_imgGhost,AffineTransform.getTranslateInstance(_raGhost.getX(),_raGhost.getY()),null);
			}
		}else{
			panel.paintImmediately(_raCueLine.getBounds());
		}
		// _raGhost grows to include the cue area, so dragExit and the next move repaint everything
		// touched.
		_raGhost= _raGhost.createUnion(_raCueLine);
		g2.dispose();
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		if(!isDragAcceptable(e)) {
			e.rejectDrag();
		} else {
			e.acceptDrag(e.getDropAction());
		}
	}

	public void drop(DropTargetDropEvent e) {
		// Stops the hover timer so it cannot reset movement state after the drag has ended.
		_timerHover.stop();
		if(!isDropAcceptable(e)) {
			e.rejectDrop();
			return;
		}
		// The drop must be accepted before getTransferData is called on its transferable.
		e.acceptDrop(e.getDropAction());

		Transferable transferable= e.getTransferable();
		DataFlavor[] flavors= transferable.getTransferDataFlavors();
		for(int i= 0;i < flavors.length;i++) {
			DataFlavor flavor= flavors[i];
			if(flavor.isMimeTypeEqual("application/x-java-jvm-local-objectref")) {
				try {
					System.out.println("CDropTargetListener drop Mimetype!");
					ImageElement ie= null;
					JobElement je= null;
					Object nodeInfo= null;
					try {
						// Tried first as a TreePath; any failure falls through to reading the same
						// flavor as a JobElement.
						TreePath pathSource= (TreePath)transferable.getTransferData(flavor);
						DefaultMutableTreeNode node= (DefaultMutableTreeNode)pathSource.getLastPathComponent();
						nodeInfo= node.getUserObject();
					} catch(Exception xex) {
						// not a tree path, try a job element instead
						JobElement ne= null;
						try {
							ne= (JobElement)transferable.getTransferData(flavor);
						} catch(Exception xxex) {
						}
						if(ne != null) {
							// A job holding one element is unwrapped, so a one-image job is
							// delivered as an image drop.
							if(ne.size() == 1) {
								nodeInfo= ne.firstElement();
							}else{
								nodeInfo= ne;
							}
						}
					}
					if(nodeInfo != null) {
						try {
							// An ImageElement takes priority; the JobElement cast is tried only
							// when that cast fails.
							ie= (ImageElement)nodeInfo;
						} catch(ClassCastException ex) {
							ie= null;
							try {
								je= (JobElement)nodeInfo;
							} catch(ClassCastException exx) {
								je= null;
							}
						}
						if(ie != null) {
							notifier.dropppedImage(ie);
						}else if(je != null) {
							notifier.dropppedJob(je);
						}else{
							System.out.println("DROPPING unidentified !");
						}
						panel.repaint();
						// Stops after the first local-object flavor is handled, so later flavors
						// such as a file list are not delivered as well.
						break;
					} else {
						// Neither a tree node nor a job could be read, so the drop is reported as
						// failed.
						e.dropComplete(false);
						return;
					}
				} catch(Exception ufe) {
					System.out.println(ufe);
					e.dropComplete(false);
					return;
				}
			}
			// does the flavor match the one to handle
			if(flavor.equals(DataFlavor.javaFileListFlavor)) {
				try {

					Transferable tr= e.getTransferable();

					// Each file becomes an ImageElement tagged with the server address from the
					// environment, and all of them are collected into one job.
					List fileList= (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
					fileList.iterator();
					File[] filesTemp= new File[fileList.size()];
					fileList.toArray(filesTemp);
					File[] files= filesTemp;
					JobElement je= new JobElement("Just Files",null);
					for(int n= 0;n < files.length;n++) {
						ImageElement ie= new ImageElement(files[n].getPath(),environment.def.server_ip,null,null,null,null);
						// The copy flag is true only for ACTION_COPY; a move drop leaves it false.
						ie.copy= (e.getDropAction() == DnDConstants.ACTION_COPY);
						je.addElement(ie);
					};
					notifier.dropppedJob(je);
				} catch(Exception ex) {
					System.out.println(ex);
					ex.printStackTrace();
					e.dropComplete(false);
					return;
				}
			}
		}
		// complete the transfer successfully
		e.dropComplete(true);
	}
	/**
	 * Returns the dragged ImageElement or JobElement, or null if none.
	 */
	private Object getNodeFromEvent(DropTargetDragEvent e) {
		// Returns the first local-object flavor whose content is an ImageElement or JobElement; a
		// flavor holding anything else is skipped and the next one is tried.
		Transferable transferable= e.getTransferable();
		DataFlavor[] flavors= transferable.getTransferDataFlavors();
		for(int i= 0;i < flavors.length;i++) {
			DataFlavor flavor= flavors[i];
			if(flavor.isMimeTypeEqual("application/x-java-jvm-local-objectref")) {
				try {
					Object nodeInfo= null;
					try {
						TreePath source= (TreePath)transferable.getTransferData(flavor);
						DefaultMutableTreeNode node= (DefaultMutableTreeNode)source.getLastPathComponent();
						nodeInfo= node.getUserObject();
					}catch(java.lang.ClassCastException cce){
						// Reached only on a ClassCastException; as in drop, a one-element job is
						// unwrapped to its element.
						JobElement source= (JobElement)transferable.getTransferData(flavor);
						if(source.size() == 1) {
							nodeInfo= source.elementAt(0);
						}else{
							nodeInfo= source;
						}
					}
					if(nodeInfo instanceof ImageElement) {
						return (ImageElement)nodeInfo;
					}
					if(nodeInfo instanceof JobElement) {
						return (JobElement)nodeInfo;
					}
				} catch(UnsupportedFlavorException ufe) {
					System.out.println(ufe);
					return null;
				} catch(IOException ioe) {
					System.out.println(ioe);
					return null;
				}
			}
		}
		return null;
	}
	/**
	 * A drag source is accepted if the drag action is copy or move
	 * and the flavor is supported by the drop target.
	 *
	 * @param e DropTargetDragEvent
	 * @return True if the drag is acceptable. false otherwise.
	 */
	public boolean isDragAcceptable(DropTargetDragEvent e) {
		int daction= e.getDropAction();
		// Masking with ACTION_COPY_OR_MOVE rejects drags whose action has neither bit set, such as
		// a link-only drag.
		if((daction&(DnDConstants.ACTION_COPY_OR_MOVE)) == 0) {
			return false;
		}
		ImageElement ie= null;
		boolean accept= false;

		Transferable tr= e.getTransferable();
		// A tree-path drag is accepted whatever the dragged node holds.
		if (e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR)) {
			accept= true;
			Object o= getNodeFromEvent(e);
			if(o instanceof ImageElement) {
				ie= (ImageElement)o;
			} else if(o instanceof JobElement) {
				JobElement je= (JobElement)o;
				try {
					ie= je.elementAt(0);
				} catch(Exception exx) {
				}
			}
			accept= true;
		}else if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				List fileList= (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
				fileList.iterator();
				File[] filesTemp= new File[fileList.size()];
				fileList.toArray(filesTemp);
				File[] files= filesTemp;
				accept= true;
				for(int n= 0;n < files.length;n++) {
					// One entry that is not a regular file, such as a directory, rejects the whole
					// list; an empty list stays accepted.
					accept&= files[n].isFile();
				}
			}catch(Exception ex){}
		}
		System.out.println("CDropTagetListener().isDragAcceptable "+accept);
		return accept;
	}
	/**
	 * A drop source is accepted if the drag action is copy or move
	 * and the flavor is supported by the drop target.
	 *
	 * @param e DropTargetDropEvent
	 * @return True if the drop is acceptable. false otherwise.
	 */
	public boolean isDropAcceptable(DropTargetDropEvent e) {
		int daction= e.getDropAction();
		if((daction&(DnDConstants.ACTION_COPY_OR_MOVE)) == 0) {
			return false;
		}
		boolean accept= false;
		// Only the flavor is checked here; the regular-file test on dropped lists is made during
		// the drag, not at drop time.
		if (e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR)) {
			accept= true;
		}else if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			accept= true;
		}
		System.out.println("CDropTargetListener isDropAcceptable "+accept);
		return accept;
	}
}
