/*
 * Shows jobs and their images from a DataModel as a tree inside a scroll pane: jobs with several
 * images become folder nodes holding a JobElement, and single-image jobs become leaves directly
 * under the "Images" root. Selecting an image copies its thickness and brand into gui.jdfsm, and a
 * single mouse press shows a tooltip table of its JDF values. Dragging a non-root node paints a
 * half-transparent ghost image, hands it to the GhostNotifier and starts a transfer of the
 * TreePath. A successful MOVE removes the element from the data model and rebuilds every node from
 * the data. createNodes reads the field data, so data must be replaced before any rebuild.
 */
package com.dorviza.dfs.grapholas.DTree;

import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.JDF.CDIDParameters;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CTree extends JScrollPane implements TreeSelectionListener,DragSourceListener,DragGestureListener, Autoscroll ,
															TreeModelListener{
	
	/**
	 * Receives the ghost image painted in dragGestureRecognized.
	 */
	GhostNotifier gn=null;    
    /**
     * Modifier mask of the last mouse press; dragGestureRecognized compares it with the
     * right-button mask to refuse drags started with that button.
     */
    int button_now;
    
   

    /**
     * Set in dragGestureRecognized and doDragEnd, and reset to null at the end of doDragEnd.
     */
    private TreePath         _pathSource;    // Remember what's being dragged between calls.
    private BufferedImage    _imgGhost;      // To provide visual feedback.
    /**
     * Filled in dragGestureRecognized with the grab point relative to the top-left of the dragged
     * row's bounds.
     */
    private Point            _ptOffset = new Point(); // Where in the path the user grabbed.

    /**
     * Holds the label "Images"; its children are thrown away and rebuilt from data by createNodes
     * on every refresh.
     */
    DefaultMutableTreeNode root;
    public DataModel data;
    Dimension minsize;
    /**
     * Starts true and is set true during mousePressed and updateTree, then false when each
     * finishes.
     */
    boolean isBusy=true;
    JTree tree;
    GuiMain gui;
    /**
     * Six icons in a fixed order: ok leaf, disabled leaf, ok folder open and closed, disabled
     * folder open and closed; MyRenderer reads them by these indices.
     */
    public Image[] im;
    
    /**
     * Pixel margin added on every side of the autoscroll insets and used as the top band in
     * autoscroll.
     */
    private static final int AUTOSCROLL_MARGIN = 12;
    MyJToolTip mytt;
    
    
    public CTree(GhostNotifier gn, Vector im,  GuiMain gui ){
        
        root= new DefaultMutableTreeNode("Images");
        this.gui=gui;
        String[] images=new String[6];
        images[0]=gui.evo.glf.okNode;
        images[1]=gui.evo.glf.disableNode;
        images[2]=gui.evo.glf.okFolderOpen;
        images[3]=gui.evo.glf.okFolderClosed;
        images[4]=gui.evo.glf.disFolderOpen;
        images[5]=gui.evo.glf.disFolderClosed;
        JFrame f=new JFrame();
        // this.im must be loaded before MyRenderer is built, because its constructor reads im[2]
        // to im[5].
        this.im=Converter.loadResourceImages(f,images);
        tree=new JTree(root);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // Here im names the Vector parameter, not the field, so the DataModel gets the vector
        // while this.im keeps the loaded icons.
        data=new DataModel(im);
        
         
        tree.setCellRenderer(new MyRenderer(new ImageIcon(this.im[0]),
        									  new ImageIcon(this.im[1])));
        
        DragSource dragSource = DragSource.getDefaultDragSource(); 
        // Registers this object as the gesture listener, so dragGestureRecognized runs for copy or
        // move drags on the tree.
        dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE,this); 
               
        
        this.gn=gn;
        // Runs after data is assigned, since createNodes walks data.allJobs.
        createNodes(root);
        minsize=new Dimension(200,600);
        tree.setExpandsSelectedPaths(true);
        this.setViewportView(tree);
        this.setMinimumSize(minsize);
        
        tree.setVisibleRowCount(17);
        // The guard skips selection for an empty job list. This selection happens before the
        // selection listener is added, so valueChanged is not called for it.
        if (data.allJobs.size() > 0) {
        	JobElement je = data.allJobs.elementAt(0);
        	this.doSelect(je.elementAt(0));
        }
        mytt=new MyJToolTip(gui, gui.evo.screenSize,tree,
				"JDF Images, right click for detailed info", true );
        // The table fields are declared at the end of the class, but instance initializers run
        // before the constructor body, so both are already set here.
        mytt.setTableStyle(this.tlongValues,this.tcolumnNames);
		mytt.ignore=true; 
        
        tree.addTreeSelectionListener(this);
        
        MouseListener ml = new MyMouseAdapter();
        tree.addMouseListener(ml);
       
    }
    
    /**
     * Replaces the data, rebuilds the nodes and reloads the model. ima must hold at least one
     * element, and its first must be an ImageElement, because it is selected at the end. The
     * listener is attached by now, so that selection also runs valueChanged.
     */
    public void setDataModel(Vector ima){
    	Converter.doBreak();
    	this.data=new DataModel(ima);
    	root.removeAllChildren();
    	this.createNodes(root);
    	((DefaultTreeModel) tree.getModel()).reload();
    	this.doSelect((ImageElement) ima.elementAt(0));
    }
    // here the events get scanned if pressed mouse button was LEFT or RIGHT    
    class MyMouseAdapter extends MouseAdapter {
    	ImageElement pi;

    	
    	/**
    	 * Records the modifiers for the drag check. A single press on a row shows a tooltip: the
    	 * table for an image node, or the text "Job" for any other node, whose failed cast is
    	 * swallowed and leaves ie null.
    	 */
    	public void mousePressed(MouseEvent e) {
    		isBusy=true;
			button_now = e.getModifiers();
    		// Off any row, selRow is -1 and selPath is null, so the check below also keeps selPath
    		// from being dereferenced.
    		int selRow = tree.getRowForLocation(e.getX(), e.getY());
    		TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
    		
    		if (selRow != -1) {
    			if (e.getClickCount() == 1) {
    				DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
    				System.out.println("Mouse pressed: node=" + node );
    				ImageElement ie=null;
    				try{
    					ie = (ImageElement) node.getUserObject();
    				}catch(Exception e1){}
    				if (ie != null) {

    					setToolTip(ie);
    				}else mytt.setText("Job");
    				mytt.showTip(e);
    			} else if (e.getClickCount() == 2) {
    			}
    		} 
    		isBusy=false;
    	}
    	/**
    	 * Releasing the button closes the tooltip opened by mousePressed.
    	 */
    	public void mouseReleased(MouseEvent e) {
    		mytt.disposeTip(e);
    	}

    }
    public void valueChanged(TreeSelectionEvent e){
    	// THIS METHOD IS NOT USED EXCEPT  TRANSFER of THICKNESS, BRAND
    	// froom the TREE TO THE gui.jdfsm models
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        // No node is selected, for example after the selection was cleared.
        if (node== null) return;
        ImageElement ie=null;
        JobElement je=null;
        Object nodeInfo = node.getUserObject();
        try{
        	// For job folders the cast throws and the catch tries JobElement; the root, which
        	// holds a String, fails both and ends with both null.
        	ie=(ImageElement)nodeInfo;
        	if (ie.jlo!=null){
        		// Thickness goes to the first dm model as a Double, and brand to the first tim
        		// model.
        		gui.jdfsm.dm[0].setValue
        			(new Double(ie.jlo.thickness),true);
        		gui.jdfsm.tim[0].setValue(ie.jlo.brand);
        		
        	}
        }catch(ClassCastException ex){
        	ie=null;
        	try{
        		je=(JobElement)nodeInfo;
        	}catch(ClassCastException exx){
        		je=null;
        	}
        }
        
    }
    
    // Fills the tooltip table with the known JDF values of the image
    public void setToolTip(ImageElement ie){
    	// jlo must not be null, since every field below is read through it.
    	JDFListObject jlo=ie.jlo;
    	Vector disp=new Vector();
    	// Each string field gives a row only when it is non-null, and each number only when above
    	// zero, so a thickness of 0.0 leaves no row. Every row is a triple of parameter name,
    	// value text and unit.
    	if (jlo.mediaType!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.MEDIATYPE;
    		pair[1]=jlo.mediaType;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.plateTechnology!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATETECHNOLOGY;
    		pair[1]=jlo.plateTechnology;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.manufacterer!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.MANUFACTERER;
    		pair[1]=jlo.manufacterer;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.brand!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.BRAND;
    		pair[1]=jlo.brand;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.batchid!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.BATCHID;
    		pair[1]=jlo.batchid;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.thickness>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.THICKNESS;
    		pair[1]=Converter.formatDouble(jlo.thickness,8,3);
    		pair[2]="mm";
    		disp.addElement(pair);
    	}
    	if (jlo.relief>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.RELIEFTHICKNESS;
    		pair[1]=Converter.formatDouble(jlo.relief,8,3);
    		pair[2]="mm";
    		disp.addElement(pair);
    	}
    	if (jlo.dimension!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.DIMENSION;
    		// X and Y share one row, joined by a space, with a single unit.
    		pair[1]=Converter.formatDouble(jlo.dimension.getX().doubleValue(),8,3)+" "
    				+Converter.formatDouble(jlo.dimension.getY().doubleValue(),8,3);
    		pair[2]="mm";
    		disp.addElement(pair);
    	}
    	if (jlo.sleeveInterlock!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.SLEEVEINTERLOCK;
    		pair[1]=jlo.sleeveInterlock;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.plateJobId!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATEJOBID;
    		pair[1]=jlo.plateJobId;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.usedArea>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATEUSEDAREA;
    		pair[1]=Converter.formatDouble(jlo.usedArea,12,3);
    		pair[2]="sqcm";
    		disp.addElement(pair);
    	}
    	if (jlo.totalUsedArea>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATETOTALUSEDAREA;
    		pair[1]=Converter.formatDouble(jlo.totalUsedArea,12,3);
    		pair[2]="sqcm";
    		disp.addElement(pair);
    	}
    	if (jlo.totalArea>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATETOTALAREA;
    		pair[1]=Converter.formatDouble(jlo.totalArea,12,3);
    		pair[2]="sqcm";
    		disp.addElement(pair);
    	}
    	if (jlo.exposureTime>0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATEEXPOSINGTIME;
    		pair[1]=Converter.formatInt(jlo.exposureTime,8);
    		pair[2]="sec";
    		disp.addElement(pair);
    	}
    	if (jlo.plateEnergy>0.0){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.PLATEENERGY;
    		pair[1]=Converter.formatDouble(jlo.plateEnergy,8,3);
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.modified!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.MODIFIED;
    		String text="";
    		// Elements are joined with a trailing space each; {"a","b"} becomes "a b ".
    		for (int i=0; i<jlo.modified.length; i++){
    			text=text+jlo.modified[i]+" ";
    		}
    		pair[1]=text;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	if (jlo.operations!=null){
    		String[] pair=new String[3];
    		pair[0]=CDIDParameters.OPERATIONS;
    		String text="";
    		for (int i=0; i<jlo.operations.length; i++){
    			text=text+jlo.operations[i]+" ";
    		}
    		pair[1]=text;
    		pair[2]="";
    		disp.addElement(pair);
    	}
    	// Copies the Vector of triples into the n-by-3 array the tooltip takes; with no known
    	// values this is a 0-by-3 table.
    	String[][] rowData=new String[disp.size()][3];
    	for (int n=0; n<disp.size(); n++){
    		String[] p=(String[])disp.elementAt(n);
    		rowData[n][0]=p[0];
    		rowData[n][1]=p[1];
    		rowData[n][2]=p[2];
    	}
    	mytt.setInfo(tcolumnNames,rowData,2);
    }
    
	/**
	 * Picks icons by node kind: a leaf gets the ok or disabled image icon from imageOK, and an
	 * inner node gets the open or closed folder, ok or disabled, from jobOK and its expanded
	 * state.
	 */
	private class MyRenderer extends DefaultTreeCellRenderer {
		Icon okIcon;
		Icon disableIcon;
		Icon okFopen;	Icon okFclosed ;
		Icon disFopen;	Icon disFclosed ;
        public MyRenderer(Icon icon, Icon norm) {
            okIcon = icon;
            disableIcon=norm;
            okFopen=new ImageIcon(im[2]);
            okFclosed =new ImageIcon(im[3]);
            disFopen= new ImageIcon(im[4]);
            disFclosed =new ImageIcon(im[5]);
        }

        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel, 
                            boolean expanded,
                            boolean leaf,     
                            int row,
                            boolean hasFocus) {

            // The superclass sets text, colours and selection look, and returns this same label,
            // which is reused for every cell.
            JLabel la=(JLabel)super.getTreeCellRendererComponent(
                                           tree, value, sel,
                                           expanded, leaf, row,
                                           hasFocus);
            // Single-image jobs are leaves under the root, so they get image icons. An empty root
            // is also a leaf; its String user object fails the cast, so it shows the disabled
            // icon.
            if (leaf) {
                if (imageOK(value))
                	la.setIcon(okIcon);
                else la.setIcon(disableIcon);
            } else if (jobOK(value)) {
            	if (expanded) la.setIcon(okFopen);
            	else  la.setIcon(okFclosed);
            } else {
            	if (expanded) la.setIcon(disFopen);
            	else  la.setIcon(disFclosed);
            }
            return la;
        }
        /**
         * Starts false, so any exception (a node that is not an image, or no current job) marks
         * the leaf as disabled. Otherwise the image is checked against the plate name of the
         * current job object.
         */
        protected boolean imageOK(Object value) {
            boolean ok=false;
            try{
            	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            	Object nodeInfo = node.getUserObject();
            	ImageElement ie=null;
            	ie=(ImageElement)nodeInfo;
            	JobObject jobO = gui.am.getActualJobObjectAndSetUI();
            	ok=gui.evo.imageFitsToJob(ie, jobO.getPlateName());
           
           
            }catch(Exception e){}
            
            return ok;
        }
        /**
         * Starts true, so exceptions leave the folder shown as ok; the root, whose user object is
         * a String, always gets ok folder icons. Only the job's first image is checked.
         */
        protected boolean jobOK(Object value) {
            boolean ok=true;
            try{
            	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            	Object nodeInfo = node.getUserObject();
            	JobElement je=null;
            	je=(JobElement)nodeInfo;
            	ImageElement ie=je.elementAt(0);
            	JobObject jobO = gui.am.getActualJobObjectAndSetUI();
            	ok=gui.evo.imageFitsToJob(ie, jobO.getPlateName());
           }catch(Exception e){}
            
            return ok;
        }
        
    }

	
	
    /**
     * A null path, when no node matches, leaves the selection and scroll position unchanged.
     */
    public void doSelect(ImageElement pe){
        TreePath tp =getPath(pe);
        if (tp!=null){
        	tree.scrollPathToVisible(tp);
        	tree.setSelectionPath(tp);
        }
      }
    
    
    
    /**
     * Walks the tree breadth-first and returns the path to the first node whose user object's
     * toString equals pe.fileName, so with duplicate names the shallowest, earliest match wins.
     * pe.jlo must not be null, because it is read for the print line.
     */
    public TreePath getPath(ImageElement pe){
        String myString=pe.fileName;
        System.out.println("CTree.getPath().getPath() plate="+pe.jlo.mediaType);
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        Enumeration e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            String currentNodeValue=node.getUserObject().toString(); 
            if (currentNodeValue.equals(myString)){
                TreeNode[] nodes = treeModel.getPathToRoot(node);
                return new TreePath(nodes);
            }
        }
        return null;
    }
    
    /**
     * A job with more than one image becomes a folder holding the JobElement, with one leaf per
     * image in job order. Any other job becomes one leaf holding its element 0, so every job needs
     * at least one image.
     */
    private void createNodes(DefaultMutableTreeNode top) {
        
    	for (int n=0; n<data.allJobs.size(); n++){
    		JobElement je=data.allJobs.elementAt(n);
    		
    		if (je.size()>1){
    			DefaultMutableTreeNode category=new DefaultMutableTreeNode(je); 
    			top.add(category);
    			addToCategoryNode(category,je);
    		}else{
    			ImageElement ie=je.elementAt(0);
    			DefaultMutableTreeNode category=new DefaultMutableTreeNode(ie); 
    			top.add(category);
    		}
    	}


    }
    
    private void addToCategoryNode(DefaultMutableTreeNode node,
            JobElement je){
    	for (int n=0; n<je.size(); n++){
    		ImageElement ie=je.elementAt(n);
    		DefaultMutableTreeNode b=new DefaultMutableTreeNode(ie); 
    		node.add(b);
    	}
    }
    
    /**
     * Clears and rebuilds all nodes from data, then reloads the model so the JTree drops its
     * cached rows.
     */
    public void updateTree(){
    	isBusy=true;
    	if (root!=null) root.removeAllChildren();
        createNodes(root);
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.reload(); 
		isBusy=false;
    }
    
    public void dragGestureRecognized(DragGestureEvent e) { 
    	// Drags started with the right button are ignored; right presses only show the tooltip.
    	if (this.button_now==gui.evo.gsp.getRightButtonMask()) return;
    	Point ptDragOrigin = e.getDragOrigin( );
    	TreePath path      = tree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
    	System.out.println("dragGestureRecognized() path="+path);
        if (path == null)
            return;
        // Only blocks the root when it is visible and at row 0.
        if (isRootPath(path))
            return;
        // Work out the offset of the drag point from the TreePath bounding rectangle origin.
        Rectangle raPath = tree.getPathBounds(path);
        _ptOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y);
        // Get the cell renderer (which is a JLabel) for the path being dragged
        JLabel lbl = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(
                    tree, path.getLastPathComponent(), 
                    false, tree.isExpanded(path), tree.getModel().isLeaf(path.getLastPathComponent()), 0, false);
        // The renderer label has no size of its own, so without this it would paint nothing into
        // the image.
        lbl.setSize((int) raPath.getWidth(), (int) raPath.getHeight());
        // Get a buffered image of the selection for dragging a ghost image
        _imgGhost = new BufferedImage((int) raPath.getWidth(), (int) raPath.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2 = _imgGhost.createGraphics( );
        // Ask the cell renderer to paint itself into the BufferedImage
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f)); // Make the image ghostly
        lbl.paint(g2);
        // Now paint a gradient UNDER the ghosted JLabel text (but not under the icon if any)
        // Note: this will need tweaking if your icon is NOT positioned to the left of the text
        Icon icon = lbl.getIcon( );
        // The gradient starts after the icon and its gap; a 16-pixel icon with a 4-pixel gap
        // starts it at x=20.
        int nStartOfText = (icon == null) ? 0 : icon.getIconWidth() + lbl.getIconTextGap();
        // DST_OVER draws the gradient behind pixels already painted, so the label stays on top.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
        // The gradient runs from the shadow colour to fully transparent white across this scroll
        // pane's width.
        g2.setPaint(new GradientPaint(nStartOfText, 0, SystemColor.controlShadow, getWidth(), 0, new Color(255, 255, 255, 0)));
        g2.fillRect(nStartOfText, 0, getWidth(), _imgGhost.getHeight( ));
        // The image is fully painted by now, so disposing the graphics afterwards does not change
        // what the notifier gets.
        gn.setGhost(_imgGhost);
        g2.dispose();
        tree.setSelectionPath(path);
        // Wrap the path being transferred into a Transferable object
        Transferable transferable = new CTransferableTreePath(path);
        // Remember the path being transferred (for drop analysis later)
        _pathSource = path;
        // We pass our drag image just in case it IS supported by the platform
        System.out.println("dragGestureRecognized() 2nd");
        // Passes no cursor, the ghost image with a (5,5) offset, and this object as the listener,
        // so dragDropEnd is called when the drop ends.
        e.startDrag(null, _imgGhost, new Point(5,5), transferable, this);
     }

     /**
      * These empty methods only complete the DragSourceListener interface; no feedback comes from
      * them.
      */
     public void dragEnter(DragSourceDragEvent e)    { 
     
     }

     public void dragOver(DragSourceDragEvent e)     { 
    
     
     }

     public void dragExit(DragSourceEvent      e)    {
     	
     	}

     public void dropActionChanged(DragSourceDragEvent e) {
     
     
     }
     // A drag source has ended a drag operation
     public void dragDropEnd(DragSourceDropEvent e)  {
         // If the operation completed successfully, then the TreePath being dragged should be removed
         if (e.getDropSuccess( ))
         {
             // Only a MOVE removes the source; a successful COPY leaves the tree and data
             // unchanged.
             int nAction = e.getDropAction( );
             if (nAction == DnDConstants.ACTION_MOVE)
            	 doDragEnd(_pathSource);
         }
      }
 

     
     /**
      * Public and stores p itself, so it also works without a prior drag. The cast order sorts the
      * node into image, job or neither, and each case is logged.
      */
     public void doDragEnd(TreePath p){
     	this._pathSource=p;
         DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) _pathSource.getLastPathComponent();
         ImageElement ie=null;
         JobElement je=null;
         Object nodeInfo = node.getUserObject();
         
         try{
         	ie=(ImageElement)nodeInfo;
         }catch(ClassCastException ex){
         	ie=null;
         	try{
         		je=(JobElement)nodeInfo;
         	}catch(ClassCastException exx){
         		je=null;
         	}
         }
         if (ie!=null){
         	System.out.println("REMOVING ie: "+ie.fileName);
         	// The data is changed before updateTree so that the rebuild leaves the element out.
         	data.removeFromDataModel(ie);
         }	      
         else if (je!=null){
         	System.out.println("REMOVING je: "+je.jobname);
         	data.removeFromDataModel(je);
         }
         	
         else System.out.println("REMOVING unidentified !");
         // Removing the node through the model sends removal events; updateTree then rebuilds
         // every node from data anyway.
         model.removeNodeFromParent(node);
         updateTree();
         _pathSource=null;
     }
    // Drag Under support --------------------------------------------------------------------------------------------------

     public boolean isDragAcceptable(DropTargetDragEvent e)  {
         // Either failed check rejects the drag; an action of LINK alone masks to 0 against
         // COPY|MOVE and is refused.
         boolean fAccept = true;
         // Only accept COPY and MOVE gestures (ie LINK is not supported)
         if ((e.getDropAction( ) & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
             fAccept = false;
         // See if the dragged data flavor is acceptable
         if (!e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
             fAccept = false;
         System.out.println("CTree.isDragAcceptable() " + fAccept);
         return fAccept;
      }

     public boolean isDropAcceptable(DropTargetDropEvent e)  {
         // Same two checks as isDragAcceptable, applied to the drop event.
         boolean fAccept = true;
         // Only accept COPY and MOVE gestures (ie LINK is not supported)
         if ((e.getDropAction( ) & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0)
             fAccept = false;
         // See if the dragged data flavor is acceptable
         if (!e.isDataFlavorSupported(CTransferableTreePath.TREEPATH_FLAVOR))
             fAccept = false;
         System.out.println("CTree.isDropAcceptable() " + fAccept);
         return fAccept;
      }
     

     

   
    // Autoscroll support --------------------------------------------------------------------------------------------------

     public void autoscroll(Point pt)  {
    	 
    	 // Try to scroll using row heights
    	 int nRow = tree.getRowForLocation(pt.x, pt.y);
    	 // Nothing scrolls when the point is not on a row.
    	 if (nRow < 0)
    		 return;
    	 Rectangle raOuter = getBounds();
    	 // If the point plus this pane's y offset lies within the margin of the top, the tree
    	 // moves one row up, stopping at 0; otherwise one row down, stopping at the last row. With
    	 // row 5 and a sum of 8, row 4 is shown. With 10 rows and row 9, it stays 9.
    	 nRow = (pt.y + raOuter.y <= AUTOSCROLL_MARGIN)
    	 // Need to scroll up
    	 ?   ((nRow <= 0) ? 0 : nRow - 1)
    	 // Need to scroll down
    	 :   (nRow < (tree.getRowCount() - 1)) ? nRow + 1 : nRow;
    	 tree.scrollRowToVisible(nRow);
      }

     /**
      * Each inset is the margin plus the gap between this component's bounds and its parent's on
      * that side; when both bounds are equal, every inset is 12.
      */
     public Insets getAutoscrollInsets( )  {
         Rectangle raOuter = getBounds( );
         Rectangle raInner = getParent( ).getBounds( );
         return new Insets(raInner.y - raOuter.y + AUTOSCROLL_MARGIN, raInner.x - raOuter.x + AUTOSCROLL_MARGIN, 
                          raOuter.height - raInner.height - raInner.y + raOuter.y + AUTOSCROLL_MARGIN,
                          raOuter.width - raInner.width - raInner.x + raOuter.x + AUTOSCROLL_MARGIN);
      }

     // TreeModel methods ---------------------------------------------------------------------------------------------------
     public void treeNodesChanged(TreeModelEvent e)
     {
         // Like the other model callbacks, this only logs the event and its child indices.
         System.out.println("treeNodesChanged");
         sayWhat(e);
      }

     public void treeNodesInserted(TreeModelEvent e)
     {
         System.out.println("treeNodesInserted ");
         sayWhat(e);
         // If we were performing a Drag and Drop Move operation, the position that we inserted the node where we detect the 
         // drop action might be different to the preview done by the UI as we drag over the target.
         // We should select the path that has been inserted based on the child index 
         int nChildIndex = e.getChildIndices( )[0];
         TreePath pathParent = e.getTreePath( );
         tree.setSelectionPath(getChildPath(pathParent, nChildIndex));
     }

     public void treeNodesRemoved(TreeModelEvent e)  {
         System.out.println("treeNodesRemoved ");
         sayWhat(e);
      }

     public void treeStructureChanged(TreeModelEvent e) {
         System.out.println("treeStructureChanged ");
         sayWhat(e);
     }

     // Other private methods -----------------------------------------------------------------------------------------------

     private TreePath getChildPath(TreePath pathParent, int nChildIndex) {
         TreeModel model = tree.getModel( );
         return pathParent.pathByAddingChild(model.getChild(pathParent.getLastPathComponent( ), nChildIndex));
      }

     private boolean isRootPath(TreePath path) {
         // True only when the root is shown and the path is at row 0; with a hidden root, no path
         // counts as the root.
         return tree.isRootVisible( ) && (tree.getRowForPath(path) == 0);
      }

      private void sayWhat(TreeModelEvent e) {
         // Prints one line per index, such as "0. 3" for a first index of 3.
         int[] nIndex = e.getChildIndices( );
         for (int i = 0; i < nIndex.length; i++)
             System.out.println(i + ". " + nIndex[i]);
      }
      /**
       * Column headers for the tooltip table, passed both to setTableStyle and to setInfo.
       */
      String[] tcolumnNames={"Name","Value","Unit"};
	  /**
	   * Sample cell values given with the headers to setTableStyle when the tooltip is built.
	   */
	  Object[] tlongValues = {"ein ganz langer string     d", "l\u00f6kjpfdjmokooidikood","  inch "
	 			 };
}
