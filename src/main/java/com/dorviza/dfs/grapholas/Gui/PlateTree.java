/*
 * Shows the entries of a Plates collection as a single-selection JTree inside this scroll pane,
 * grouped under category nodes by entry type. createNodes sorts the entries into plate, sleeve,
 * film and metal lists. Only the categories whose bit is set in mode are attached under the root.
 * setMode and updateThis rebuild the nodes and reload the model, and isBusy is true while they do.
 * Leaf icons come from two images loaded at construction: the energy icon marks entries with a
 * positive lspec when canUseEnergy is set, and the normal icon marks all others. The caller's
 * mouse and selection listeners are attached to the tree.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PlateTree extends JScrollPane {
	public JTree tree;
	Plates p;
	DefaultMutableTreeNode top;
	Vector plates;
	Vector sleeves;
	Vector films;
	Vector metals;
	MouseListener tsl;
	TreeSelectionListener tl;
	public int mode;
	/**
	 * Counts the entries sorted into categories during the last build; the default element is not
	 * included.
	 */
	public int numberOfNodes;
	/**
	 * Index in p of the first entry sorted into a category. Once set it is never reset, so later
	 * rebuilds keep the first value found.
	 */
	public int valid_entry=-1;
	public Color bg;
	public int rows;
	public boolean hasDefault=true;
	public boolean isBusy = true;
	String[] images;
	EnvironmentObject evo;
	Image[] im;
    public boolean canUseEnergy = false;

	public PlateTree(Frame f, EnvironmentObject evo, Plates p, MouseListener tsl, TreeSelectionListener tl, int mode, Dimension size, Color bg ) {
		// Defaults are five visible rows, the default element shown, and energy icons off.
		this( f, evo, p,  tsl, tl, mode, size,  bg, 5, true, false);
	}

	public PlateTree(Frame f, EnvironmentObject evo, Plates p, MouseListener tsl, TreeSelectionListener tl, int mode, Dimension size, Color bg, int rows, boolean hasDef, boolean canUseEnergy ) {
		this.evo=evo;
		// The order matters: buildTree uses im[0] as the energy icon and im[1] as the normal one.
		images = new String[2];
		images[0]=evo.glf.energyNode1;
		images[1]=evo.glf.normalNode;
		im=Converter.loadResourceImages( f, images);
		this.canUseEnergy=canUseEnergy;
		this.p=p;
		this.tsl=tsl;
		this.tl=tl;
		this.mode=mode;
		this.bg=bg;
		this.rows=rows;
		hasDefault=hasDef;
		// Every field that createNodes and the renderer read must be assigned before this call.
		buildTree();
		setMinimumSize( size );
	}

    public void setEnable( boolean b )  {
    	tree.setEnabled( b );
    }

	private void buildTree() {
		// Create the nodes.
		top = new DefaultMutableTreeNode("Plate Types");
		createNodes(top);

		// Create a tree that allows one selection at a time.
		tree = new JTree(top);
		tree.setExpandsSelectedPaths(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		ImageIcon energyIcon= new ImageIcon(im[0]);
		ImageIcon normalIcon= new ImageIcon(im[1]);

		// Use a custom renderer so icons will appear next to the plate entries.
		if ( energyIcon != null &&  normalIcon != null) {
			tree.setCellRenderer(new MyRenderer(energyIcon, normalIcon ));
		} else System.err.println("Energy icons missing; using default.");

		tree.addMouseListener( tsl );
		tree.addTreeSelectionListener( tl );
		tree.setVisibleRowCount(rows);
		setViewportView(tree);
		//finish building
		isBusy = false;
	}


 	public void setMode(int mode) {
 		Converter.doBreak();
    	this.mode=mode;
	    updateThis(p);
	    }

   	public void updateThis(Plates p) {
		isBusy=true;
		this.p=p;
		if(top!=null)
			top.removeAllChildren();
		// Nodes are removed and recreated on the same root. reload() then makes the JTree re-read
		// the changed structure; without it, the view would keep showing the old nodes.
		createNodes(top);
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.reload(  );
	    isBusy=false;
	    }

	public TreePath getPath( PlateElement pe ) {
		String myString=pe.name;
       DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
	   DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
  	   // Searches breadth-first, so a category node whose label equals pe.name is found before any
  	   // leaf with that name. A node matches when its user object's toString() equals the name;
  	   // null means nothing matched.
  	   Enumeration e = root.breadthFirstEnumeration();
       while( e.hasMoreElements() )
       {
          DefaultMutableTreeNode node =
          (DefaultMutableTreeNode) e.nextElement();
           String currentNodeValue = node.getUserObject().toString();
           if ( currentNodeValue.equals(myString) ) {
               TreeNode[] nodes = treeModel.getPathToRoot( node );
               return new TreePath( nodes );
            }
	    }
       return null;
	}


	private void createNodes(DefaultMutableTreeNode top) {
	    metals=null;
		films=null;
		sleeves=null;
		plates=null;
		// plates is always created, so the Plate category is attached whenever mode has bit 8,
		// even with no entries. The default element, if there is one, comes first.
		plates = new Vector();
		if(hasDefault) {
			PlateElement pe=p.getDefaultElement();
			if ( pe!= null) plates.addElement( pe );
		 }
		numberOfNodes = 0;

 	for (int n = 0; n < p.size();n++) {
		int type;
	    PlateElement pe=(PlateElement)p.elementAt( n );
	    // assignPlate maps unknown types to PLATE, so every entry lands in one of the four lists
	    // and the default branch below is not reached.
	    type=assignPlate( pe );
	    // 1 sleeve, 2 plate, 3 film, 5 metal
	    switch( type ) {
			case Plates.SLEEVE:
				if ( sleeves == null ) {
					sleeves = new Vector();
				}
				sleeves.addElement( pe );
				numberOfNodes++;
				if(valid_entry<0) valid_entry=n;
				break;
			case Plates.PLATE:
				if ( plates == null ) {
					plates = new Vector();
				}
				plates.addElement( pe );
				numberOfNodes++;
				if(valid_entry<0) valid_entry=n;
				break;
			case Plates.FILM:
				if ( films == null ) {
					films = new Vector();
				}
				films.addElement( pe );
				numberOfNodes++;
				if(valid_entry<0) valid_entry=n;
				break;
			case Plates.METALBACK:
				if ( metals == null ) {
					metals = new Vector();
				}
				metals.addElement( pe );
				numberOfNodes++;
				if(valid_entry<0) valid_entry=n;
				break;
	   		default:
			    break;
			}
		}
		DefaultMutableTreeNode category = null;
		// mode flags: 8 plate, 1 sleeve, 2 film, 4 metal
		if((plates!=null&(mode&8)>0))  {
			category = new DefaultMutableTreeNode( "Plate" );
			top.add( category );
			addToCategoryNode( category, plates );
	    }
		if((sleeves!=null&(mode&1)>0))  {
			category = new DefaultMutableTreeNode( "Sleeve" );
			top.add( category );
			addToCategoryNode( category, sleeves );
	    }
		if((films!=null&(mode&2)>0))  {
			category = new DefaultMutableTreeNode( "Film" );
			top.add( category );
			addToCategoryNode( category, films );
	    }
	    System.out.println("Create Nodes: metals != null="+(metals!=null)+" (this.mode & METAL) > 0)="+((mode&4)>0));
		if((metals!=null&(mode&4)>0)) {
			// The metal category label is text 454 from evo.blang, unlike the fixed labels of the
			// other categories.
			category = new DefaultMutableTreeNode( evo.blang.getText( 454 ));
			top.add( category );
			addToCategoryNode( category, metals );
			}
		}


	private int assignPlate(PlateElement pe) {
        // Any type other than the four known ones is treated as a plate.
        int type = Plates.PLATE; //fallback
	    switch( pe.type ) {
			case Plates.SLEEVE:
				type = Plates.SLEEVE;
				break;
			case Plates.PLATE:
				type = Plates.PLATE;
				break;
			case Plates.FILM:
				type = Plates.FILM;
				break;
			case Plates.METALBACK:
				type = Plates.METALBACK;
				break;
	   		default:
			    break;
			}
	return type;
	}

	private void addToCategoryNode( DefaultMutableTreeNode node, Vector v ) {
	     for (int n = 0; n < v.size();n++) {
			PlateElement pe =(PlateElement) v.elementAt( n );
			DefaultMutableTreeNode b=new DefaultMutableTreeNode( pe );
			node.add( b );
			}
	}

	private class MyRenderer extends DefaultTreeCellRenderer {
		Icon energyIcon;
		Icon normIcon;

		public MyRenderer(Icon icon, Icon norm) {
			energyIcon = icon;
			normIcon=norm;
		}

		public Component getTreeCellRendererComponent(
		JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus);
			// Only leaves get the custom icon; category nodes keep the icons of the default
			// renderer.
			if (leaf) {
				if(isEnergy(value)) {
					setIcon(energyIcon);
				} else {
					setIcon(normIcon);
				}
			}
			return this;
	    }

		protected boolean isEnergy(Object value) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object  nodeInfo = node.getUserObject();
			PlateElement pe;
			try {
				// An empty Plate category is a leaf whose user object is a String. The cast then
				// fails, and that node gets the normal icon.
				pe=(PlateElement)nodeInfo;
			} catch (ClassCastException cx) {
				return false;
			}
			return (pe.lspec>0&&canUseEnergy);
	    }
    }
}
