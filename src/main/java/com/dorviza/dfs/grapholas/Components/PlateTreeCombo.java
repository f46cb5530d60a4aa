/*
 * A button that shows the selected plate's name and toggles a borderless 300x300 window directly
 * below itself, holding a plate tree built from the PlateTreeModel. Each opening creates a new
 * window and tree, then selects and scrolls to the model's current value. The `open` flag decides
 * whether a click opens or closes the window. Value changes update the label and close the window.
 * Model changes rebuild the nodes and reload any existing tree, and the `ignore` flag keeps them
 * from re-entering while a rebuild or a popup build is running. State changes copy the model's
 * enabled flag onto the button.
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
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PlateTreeCombo extends JButton implements ComponentListener, ValueChangeListener,
		ModelChangedListener, StateChangeListener {

	private static final long serialVersionUID = 96432L;
	
	/**
	 * `parnt` supplies the pulldown icon and the popup's icon image. `w` is replaced on every
	 * opening. `tree` stays null until the first opening. `ignore` makes modelChanged return at
	 * once while it is set.
	 */
	JFrame parnt;
	MyFrame w;
	boolean ignore;
	PlateTreeModel ptm;
	public MyPlateTree tree;
	boolean open = false;

	public PlateTreeCombo(JFrame parnt, PlateTreeModel ptm) {
		super("DPS45", Converter.getIcon(parnt, "m_pulldown.gif"));
		this.parnt = parnt;
		setToolTipText( ptm.getToolTipText() );
		this.ptm = ptm;
		setHorizontalTextPosition(SwingConstants.LEFT);
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		ptm.addStateListener(this);

		addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(open){
						setInvisible();
					}else{
						// Any modelChanged call made while the popup is being built is skipped
						// rather than rebuilding the nodes the new tree is reading.
						ignore = true;
						// The old window is disposed before it is replaced, so at most one popup
						// window exists at a time.
						if(w != null) w.dispose();
						w = new MyFrame();
						// The popup is placed from the button's on-screen position, which AWT can
						// only give while the button is showing.
						setWLocation();

						tree = new MyPlateTree(w, ptm);
						// This must follow the assignment of `tree`, because getPath reads the new
						// tree's model.
						scrollToSelectedItem();
						JScrollPane scrollpane = new JScrollPane(tree);
						w.setContentPane(scrollpane);
						if(ptm.showExpanded)tree.expandAll(true);
						tree.setBorder(BorderFactory.createLineBorder(Color.black));

						setVisibleOn();
						ignore = false;
					}
				}
			}
		);
	}

	/** Undecorated popup window that hides itself when it loses focus or is deactivated. */
	class MyFrame extends JFrame {
		public MyFrame() {
			this.setUndecorated(true);
			setIconImage( parnt.getIconImage() );
			// Losing focus or being deactivated closes the popup and resets open, so the next
			// click opens it again; open stays set while the mouse is over the button, so that
			// click closes it.
			addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent ev){
					hideOnDeactivate();
				}
				public void focusGained(FocusEvent ev){
				}
			});
			addWindowListener(new WindowAdapter() {
				public void windowDeactivated(WindowEvent e) {
					System.out.println("WindowListener method called: windowDeactivated.");
					hideOnDeactivate();
			    }
			});
		}
	}

	/**
	 * The model's enabled flag is mirrored onto the button through super.setEnabled.
	 */
	public void stateChanged(StateChangeEvent e) {
		PlateTreeModel dm = (PlateTreeModel) e.getSource();
		boolean b = dm.isEnabled();
		super.setEnabled(b);
	}
    
	/**
	 * If the current value maps to no plate, the model's default element is selected instead. If
	 * that name is not in the tree, the selection is left unchanged.
	 */
	public void scrollToSelectedItem(){
		PlateElement pe = ptm.getPlateFromNode((DefaultMutableTreeNode)ptm.getValue());
		if( pe == null ) pe = ptm.getDefaultElement();
		TreePath tp = getPath(pe);
		if( tp != null ) {
			tree.scrollPathToVisible(tp);        
			tree.setSelectionPath(tp);
		}
	}
	
	/**
	 * Searches the tree breadth-first for the first node whose user object's toString equals the
	 * plate's name. With duplicate names, the shallowest match wins. Returns null when nothing
	 * matches.
	 */
	public TreePath getPath(PlateElement pe){
        String myString = pe.name;
	
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
	    DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();

        Enumeration e = root.breadthFirstEnumeration();
        while(e.hasMoreElements() ) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
        	String currentNodeValue = node.getUserObject().toString(); 
        	if(currentNodeValue.equals(myString)) {
        		TreeNode[] nodes = treeModel.getPathToRoot(node);
        		return new TreePath(nodes);
          	}  
        } 
	    return null;
	}
	    
	public void valueChanged(ValueChangeEvent e) {
		displaySelectedItem();
		setInvisible();
	}
	
	/**
	 * The old root's children are cleared before createNodes refills the model. An existing tree
	 * is then pointed at the new root and reloaded. Any exception is printed and swallowed, so the
	 * tree can keep its earlier content.
	 */
	private void updateThis(){
		if( ptm.top != null ) ptm.top.removeAllChildren();
		ptm.createNodes();
		if( tree != null ) {
			try{
				DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
				treeModel.setRoot(ptm.top);
				treeModel.reload();
			}catch(Exception ex){
				System.out.println("Catched Exception:");
				ex.printStackTrace();
			}
		}
	}
	
	public void displaySelectedItem() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)ptm.getValue();
		PlateElement pe = ptm.getPlateFromNode(node);
		if( pe != null ) setText( pe.getName() );
	}
    
	/**
	 * The flag is set for the whole rebuild, so change events fired by updateThis itself return
	 * early.
	 */
	public void modelChanged(ModelChangeEvent e) {
		if(ignore)return;
		ignore = true;
		//changing a value in a dialog model produces a new listing of all values
		updateThis();
		//allways dislay again the selected item
    	PlateElement pe = ptm.getPlateFromNode((DefaultMutableTreeNode)ptm.getValue());
		if( pe != null ) displaySelectedItem();
		ignore = false;
	}

	public void setVisibleOn(){
		open = true;
		w.setVisible(true);		
	}
	public void setInvisible(){
		open = false;
		if(w != null) w.setVisible(false);
	}
	/**
	 * getMousePosition is null when the pointer is not over this button.
	 */
	private void hideOnDeactivate(){
		if(w != null) w.setVisible(false);
		if(getMousePosition() == null) open = false;
	}
	
	/**
	 * Example: a button at screen (100, 50) with height 24 gives the window bounds (100, 74, 300,
	 * 300).
	 */
	public void setWLocation(){
		Point eloc = getLocationOnScreen();
		w.setBounds(eloc.x, eloc.y + this.getSize().height, 300, 300);
	}
	public void componentHidden(ComponentEvent e) {
	}
	/**
	 * When notified of a move, an existing popup is kept aligned under the button.
	 */
	public void componentMoved(ComponentEvent e) {
		if(w != null) setWLocation();
	}
	public void componentResized(ComponentEvent e) {
	}
	public void componentShown(ComponentEvent e) {
	}
}
