/*
 * Shows the nodes of a PlateTreeModel in a single-selection JTree and keeps the tree's selection
 * and the model's value in step. A user selection goes to the model when its node maps to a
 * PlateElement. A model value change is answered by finding the path whose node text equals the
 * element's name, then scrolling to it and selecting it. A model change rebuilds every node, with
 * ignoreEvents raised so the resulting selection events are not sent back. Leaf icons follow UV
 * and energy flags, and a right-button press shows a PlateInfo window until release.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Models.ModelChangeEvent;
import com.dorviza.dfs.grapholas.Models.ModelChangedListener;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MyPlateTree extends JTree implements 
    TreeSelectionListener,ValueChangeListener,StateChangeListener,ModelChangedListener {

    JFrame parnt;
    PlateTreeModel dm;
    boolean ignoreEvents=false;
    boolean isBusy;

    public MyPlateTree(JFrame parnt,PlateTreeModel dm){
        // JTree(TreeNode) wraps the root in a DefaultTreeModel, which is why updateThis and
        // getPath can cast getModel() to that class.
        super(dm.top);
        this.parnt=parnt;
        this.dm=dm;
        buildTree();
        dm.addChangeListener(this);
        dm.addStateListener(this);
        dm.addModelChangedListener(this);
    }

    private void buildTree(){
        ignoreEvents=true;
        String tip=dm.getToolTipText();
        if(tip!=null) setToolTipText(tip);
        setExpandsSelectedPaths(true);
        getSelectionModel()
            .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Entries 0 to 3 of dm.im become, in that order, the energy, normal, UV energy and UV
        // normal icons handed to MyRenderer, so dm.im needs at least four entries.
        ImageIcon energyIcon=new ImageIcon(dm.im[0]);
        ImageIcon normalIcon=new ImageIcon(dm.im[1]);
        ImageIcon uVenergyIcon=new ImageIcon(dm.im[2]);
        ImageIcon uVnormalIcon=new ImageIcon(dm.im[3]);
        if((energyIcon!=null) && (normalIcon!=null)) {
            setCellRenderer(new MyRenderer(energyIcon,normalIcon,uVenergyIcon,uVnormalIcon));
        }else {
            System.err.println("Energy icons missing; using default.");
        }
        MouseListener ml=new MyMouseAdapter();
        addMouseListener(ml);
        addTreeSelectionListener(this);
        setVisibleRowCount(dm.rows);
        ignoreEvents=false;
    }


    public void stateChanged(StateChangeEvent e){
        boolean b=((PlateTreeModel)e.getSource()).isEnabled();
        setEnabled(b);
    }
    
    public void valueChanged(ValueChangeEvent e){
        // The model's value is cast to a node and resolved to a PlateElement, and the path is then
        // found by name; nothing changes when the value maps to no element or no node carries that
        // name.
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)dm.getValue();
        PlateElement pe=dm.getPlateFromNode(node);
        if(pe!=null){
            TreePath tp= getPath(pe);
            if(tp!=null){
                scrollPathToVisible(tp);
                setSelectionPath(tp);
            }	  
        }
    }
    
    public void modelChanged(ModelChangeEvent e){
        // While a rebuild runs, a nested model change returns at once, and the selection handler
        // ignores the setSelectionPath below.
        if(ignoreEvents) return;
        ignoreEvents=true;
        updateThis();
        PlateElement pe=dm.getPlateFromNode((DefaultMutableTreeNode)dm.getValue());
        if(pe!=null){
            TreePath tp=getPath(pe);
            if(tp!=null){
                scrollPathToVisible(tp);
                setSelectionPath(tp);
            }
        }
        ignoreEvents=false;
    }
    
    private void updateThis(){
        // The old root's children are removed before createNodes fills dm.top again; the root is
        // then set again, and reload makes the tree redraw from it. If anything throws, the trace
        // is printed and the tree keeps whatever nodes exist at that point.
        if(dm.top!=null) dm.top.removeAllChildren();
        try{
            dm.createNodes();
            DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
            treeModel.setRoot(dm.top);
            treeModel.reload();
            setModel(treeModel);
        }catch(Exception ex){
            System.out.println("Catched Exception:");
            ex.printStackTrace();
        }
    }

    public TreePath getPath(PlateElement pe){
        // Searches breadth-first from the root, root included, comparing each node's user object
        // text with pe.name. The first match wins, so among nodes that share a name the one
        // nearest the root is chosen; null means no match. Example: with root All and children A
        // and B, the name B returns the path All, B.
        String myString=pe.name;
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root =(DefaultMutableTreeNode)(treeModel.getRoot());
		Enumeration e=root.breadthFirstEnumeration();
		while(e.hasMoreElements()){
            DefaultMutableTreeNode nodes=(DefaultMutableTreeNode)e.nextElement();
            String currentNodeValue=(nodes.getUserObject().toString());
            if(currentNodeValue.equals(myString)){
                TreeNode[] nodess=treeModel.getPathToRoot(nodes);
                return new TreePath(nodess);
            }				
		}
		return null;	
    }

    
    public void addChangeListener(ValueChangeListener l){
        dm.addChangeListener(l);
	}
    
    public void valueChanged(TreeSelectionEvent e){
		// Selections made while ignoreEvents is set come from this class itself and are dropped. A
		// node that resolves to no PlateElement stays selected in the tree without touching the
		// model.
		if(ignoreEvents) return;
        DefaultMutableTreeNode node =(DefaultMutableTreeNode)getLastSelectedPathComponent();
        PlateElement pe=dm.getPlateFromNode(node);
        if(pe!=null)dm.setValue(node);
	}
    
    /**
     * Only leaves get custom icons; other rows keep the defaults set by the superclass call. UV is
     * tested first: a leaf with UV and energy gets uIcon, and one with UV but no energy gets
     * uNorm. Otherwise the leaf gets energyIcon or normIcon.
     */
    private class MyRenderer extends DefaultTreeCellRenderer {
        Icon energyIcon;
        Icon normIcon;
        Icon uIcon;
        Icon uNorm;
        
        public MyRenderer(Icon icon, Icon norm,Icon uIcon,Icon uNorm) {
            energyIcon = icon;
            normIcon = norm;
            this.uIcon=uIcon;
            this.uNorm=uNorm;
        }
        
        public Component getTreeCellRendererComponent(
                                                      JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus) {
        
            super.getTreeCellRendererComponent(
                                               tree, value, sel,
                                               expanded, leaf, row,
                                               hasFocus);

			if (leaf) { 
                if (isUV(value)) {
                    if (isEnergy(value)) setIcon(uIcon);
				    else setIcon(uNorm);
                }else{
                    if (isEnergy(value)) setIcon(energyIcon);
                    else setIcon(normIcon);
                }
			}

            return this;
		}
        
        protected boolean isUV(Object value) {
            // False when the model reports no UV at all or when the user object is not a
            // PlateElement; otherwise true if either the back or the main UV flag is set.
            if(!dm.evo.getHasUV()) return false;
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)value;
            Object nodeInfo = node.getUserObject();
            PlateElement pe;
            try{
                pe = (PlateElement)nodeInfo;
            }catch(ClassCastException ex){ return false; }
            return pe.hasBackUV()|pe.hasMainUV();
		}
		protected boolean isEnergy(Object value) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)value;
            Object nodeInfo = node.getUserObject();
            PlateElement pe;
            try{
                pe = (PlateElement)nodeInfo;
            }catch(ClassCastException ex){ return false; }
            // Energy needs lspec above zero and canUseEnergy; for example lspec 0.0 gives a normal
            // icon whatever canUseEnergy holds.
            return (pe.lspec>0.0) && dm.canUseEnergy;
		}        
        
	}
    
    public class MyMouseAdapter extends MouseAdapter {
        PlateInfo pi;

        /**
         * Acts only on a single press over a row while the model is enabled. When the modifier
         * bits overlap dm.evo.gsp.getRightButtonMask(), the node's PlateElement is shown in a
         * PlateInfo window; a node whose user object is not a PlateElement is skipped.
         */
        public void mousePressed(MouseEvent e) {
            isBusy=true;
            if(!dm.isEnabled()) return;
			int button_now = e.getModifiers();
            int selRow = getRowForLocation(e.getX(), e.getY());
            TreePath selPath = getPathForLocation(e.getX(), e.getY());
            if(selRow != -1) {
                if(e.getClickCount() == 1) {
                    DefaultMutableTreeNode node =
						(DefaultMutableTreeNode)selPath.getLastPathComponent();
					if((button_now &
                        dm.evo.gsp.getRightButtonMask())>0)  {
                        Object nodeInfo = node.getUserObject();
                        PlateElement pe;
                        try{
                            pe = (PlateElement)nodeInfo;
                        }catch(ClassCastException ex){ return; }
                        Component comp= ((ComponentEvent)e).getComponent();
                        // Converts the click to screen coordinates: a tree at screen point (100,
                        // 200) clicked at (10, 15) places the window at (110, 215).
                        Point po=comp.getLocationOnScreen();
                        pi=new PlateInfo(parnt,dm.evo,pe,
                                new Point(po.x+e.getPoint().x,
                                        po.y+e.getPoint().y));
                    }else if(ignoreEvents) return;
                }		
                else if(e.getClickCount() == 2) {
                }// end double click
            }
            isBusy=false;
        }
        
        public void mouseReleased(MouseEvent e){
            // Releasing the mouse disposes the window opened by the press, so it stays visible
            // only while the button is held.
            if(pi!=null){
                pi.dispose();
                pi=null;
            }
        }
    }

    public void expandAll(boolean expand) {
        TreeNode root = (TreeNode)getModel().getRoot();

        expandAll(this,new TreePath(root), expand);
    }
    
    /**
     * Walks depth-first and handles all children before their parent, so collapsing closes the
     * deepest paths first and expanding opens every path down to the leaves. expandPath on a leaf
     * path has no effect.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        
        if(node.getChildCount()>=0) {
            for(Enumeration e=node.children();e.hasMoreElements();) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
       
        if(expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }
}
