/*
 * Builds a JTreeTable over a PlateTreeTableModel filled from a Plates collection. It installs
 * custom renderers for the header, the cells and the tree, and sizes each column from its header
 * and a long sample value. getTreeTable must run first, because it assigns the `model` and
 * `treeTable` fields that selectPlateElement, getPath and ListMouseListener read. createPlates and
 * main build nine sample plates in three types and show the table in a frame with the third plate
 * selected.
 */
package com.dorviza.dfs.grapholas.Components;

import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PlateTreeTable {

	PlateTreeTableModel model;
	JTreeTable treeTable;
	
	public JTreeTable getTreeTable(Plates plates){
		model = new PlateTreeTableModel();
		model.setRoot( model.getRootFromPlates(plates) );
    	treeTable = new JTreeTable(model);
    	// With this set, selecting a deep path also expands its ancestors, so selectPlateElement
    	// can reach collapsed nodes.
    	treeTable.getTree().setExpandsSelectedPaths(true);
    	treeTable.getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    	
	//Own Renderer both on Table and Tree
		MyTableHeaderCellRenderer iconHeaderRenderer = new MyTableHeaderCellRenderer();
		// Headers get their renderer and then their values before initColumnSizes runs, because it
		// measures each header through that renderer with that value.
		for(int n = 0; n < model.getColumnCount(); n++){
			treeTable.getTableHeader().getColumnModel().getColumn(n).setHeaderRenderer(iconHeaderRenderer);
		}
		for(int n = 0; n < model.getColumnCount(); n++){
			treeTable.getColumnModel().getColumn(n).setHeaderValue(model.getColumnName(n));
		}
		initColumnSizes(treeTable, model);
	    MyTableCellRenderer cellrenderer = new MyTableCellRenderer();
		// This renderer applies to every column whose class has no more specific renderer
		// registered on the table.
		treeTable.setDefaultRenderer(Object.class, cellrenderer);


		// The tree renderer is built with both icons null.
		treeTable.getTree().setCellRenderer(new MyTreeRenderer(null, null));

		new ListMouseListener(treeTable);
		
		return treeTable;
	}
	
	/**
	 * Scrolls to and selects the first node named like the plate. Nothing happens when no node
	 * matches.
	 */
	public void selectPlateElement(PlateElement pe){
		TreePath tp = getPath(pe);
		if( tp != null ) {
			treeTable.getTree().scrollPathToVisible(tp);        
			treeTable.getTree().setSelectionPath(tp);
		}

	}
	
	/**
	 * Walks the tree model breadth-first and returns the path to the first node whose user
	 * object's toString equals the plate's name, or null if none does.
	 */
	public TreePath getPath(PlateElement pe){
        String myString = pe.name;
	
		PlateTreeTableModel treeModel = (PlateTreeTableModel) treeTable.getTree().getModel();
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
	    
	// Initialize column sizes
	public void initColumnSizes(JTable table, PlateTreeTableModel model) {
		TableColumn column = null;
	    Component comp = null;
	    int headerWidth = 0;
	    int cellWidth = 0;
	    for (int i = 0; i < model.getColumnCount(); i++) {
	        column = table.getColumnModel().getColumn(i);

	        TableCellRenderer headerRenderer = column.getHeaderRenderer();
	        // If a column has no header renderer of its own, the table header's default renderer
	        // is used for the measurement.
	        if (headerRenderer == null) {
	            headerRenderer = table.getTableHeader().getDefaultRenderer();
	        }
	        comp = headerRenderer.getTableCellRendererComponent(
	                             table, column.getHeaderValue(),
	                             false, false, 0, i);
	        headerWidth = comp.getPreferredSize().width;

	        comp = table.getDefaultRenderer(model.getColumnClass(i)).
	                         getTableCellRendererComponent(
	                             table, model.getLongValues(i),
	                             false, false, 0, i);
	        cellWidth = comp.getPreferredSize().width;

	        column.setPreferredWidth(Math.max(headerWidth, cellWidth));
	    }
	}
	
	/**
	 * Takes its colors and font from the table header, so custom headers match the standard ones.
	 * A TextAndIcon value shows only its icon when it has one, otherwise only its text. Any other
	 * value shows its toString. Every header is centered.
	 */
	class MyTableHeaderCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 456787898L;

		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus, int row,int column) {      
	        if (table != null) {        
	        	JTableHeader header = table.getTableHeader();        
	        	if (header != null) {         
	        		setForeground(header.getForeground());         
	        		setBackground(header.getBackground());         
	        		setFont(header.getFont());        
	        	}      
	        }
	        if (value instanceof com.dorviza.dfs.grapholas.Components.TextAndIcon) {        
         		com.dorviza.dfs.grapholas.Components.TextAndIcon ti = (com.dorviza.dfs.grapholas.Components.TextAndIcon) value;        
	        	if( ti.icon == null ) {         
	        		setText( (value == null) ? "" : ti.text);          
	        		setIcon(null);        
	        	} else {         
	        		setIcon(ti.icon);          
	        		setText("");        
		        }      
	        } else {        
         		setText((value == null) ? "" : value.toString());        
	        	setIcon(null);      
	        }      
	        setBorder(UIManager.getBorder("TableHeader.cellBorder"));      
	        setHorizontalAlignment(SwingConstants.CENTER);            
	        return this;    
		}
	}

	/**
	 * Rows alternate between two backgrounds: even rows get the first color and odd rows the
	 * second, so row 3 gives rest 1 and the second color. A null value shows as empty text.
	 */
	class MyTableCellRenderer extends DefaultTableCellRenderer {
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){  
			int rest = row%2;
			Color col = rest==0 ? new Color(0xe0ffe0) : new Color(0xd0e0d0);
			setBackground(col);
			
			setText( (value == null) ? "" : value.toString());      
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return this;
		}
	}

	/**
	 * Paints tree nodes with a blue label background, while its three background getters return
	 * null.
	 */
	private class MyTreeRenderer extends DefaultTreeCellRenderer{
		Icon energyIcon;
		Icon normIcon;
		public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus){
				Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				int rest = row%2;
				Color col = rest==0 ? new Color(0xe0ffe0) : new Color(0xd0e0d0);

				((JLabel) c).setBackground(Color.blue);
				return c;
		}

		//Background methodes return always null (transparent)
		public Color getBackground(){
			return null;
		}
		public Color getBackgroundNonSelectionColor(){
			return null;
		}
		public Color getBackgroundSelectionColor(){
			return null;
		}

		public MyTreeRenderer(Icon icon, Icon norm) {
			energyIcon = icon;
			normIcon = norm;
		}
		/**
		 * True only when the node's user object is a PlateElement with lspec above zero. Any other
		 * user object type is caught as a ClassCastException and gives false. The value must be a
		 * DefaultMutableTreeNode.
		 */
		protected boolean isEnergy(Object value){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value; 
			Object nodeInfo = node.getUserObject(); 

			PlateElement pe;
			try{
				pe = (PlateElement) nodeInfo; 
			}catch(java.lang.ClassCastException ex){
				return false;
			}
			if( pe.lspec > 0. ){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Reacts only to left-button presses. It reads the model value at the row under the point and
	 * at the column index found from the x coordinate, then branches on single versus multiple
	 * clicks.
	 */
	class ListMouseListener extends MouseAdapter {
		JTable tableView;
		public ListMouseListener(JTable tableView) {
			this.tableView = tableView;
		}
		public void mousePressed(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e))
				return;
			TableColumnModel columnModel = tableView.getColumnModel();

			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			tableView.convertColumnIndexToModel(viewColumn);

			int selRow = tableView.rowAtPoint(e.getPoint());
			Object value = model.getValueAt(selRow, viewColumn);
			if (e.getClickCount() == 1) {
				if (value instanceof TextAndIcon) {
				}
			} else if (e.getClickCount() > 1) {
			}
		}
	}
	
	/**
	 * Builds nine sample elements, three for each of the types 2, 5 and 3, in that order.
	 */
	public Plates createPlates(){

		Plates plates = new Plates();
		plates.removeAllElements();

		int type = 2;
		plates.addElement("dps45", 1.14, 0., 500, 22., type, 0., 0.);
		plates.addElement("dps67", 1.67, 0., 400, 20., type, 0., 0.);
		plates.addElement("dph45", 1.14, 0., 600, 25., type, 0., 0.);
		
		type = 5;
		plates.addElement("metal1", 1.01, 0., 450, 18., type, 0., 0.);
		plates.addElement("metal2", 1.53, 0., 455, 21., type, 0., 0.);
		plates.addElement("metal3", 1.22, 0., 267, 12., type, 0., 0.);

		type = 3;
		plates.addElement("film1", 0.4, 0., 350, 8., type, 0., 0.);
		plates.addElement("film2", 0.5, 0., 355, 7., type, 0., 0.);
		plates.addElement("film3", 0.6, 0., 367, 5., type, 0., 0.);

		return plates;
	}
	
/**
 * getTreeTable runs before selectPlateElement because selection needs `treeTable`. Element 2 is
 * the third added, dps45's sibling dph45, found by name.
 */
public static void main(String[] args) {
	
	JFrame frame = new JFrame();
	PlateTreeTable ptt = new PlateTreeTable();
	Plates p = ptt.createPlates();
	PlateTreeTableModel model = new PlateTreeTableModel();
	
    model.setRoot(model.getRootFromPlates(p));

	
    JTreeTable treeTable = ptt.getTreeTable(p);
    ptt.selectPlateElement((PlateElement) p.elementAt(2));
    frame.getContentPane().add(new JScrollPane(treeTable));
    frame.setSize(400, 400);
    frame.setVisible(true);    

}
	
}
