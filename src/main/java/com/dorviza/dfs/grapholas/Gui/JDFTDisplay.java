package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.Ui.JDFTUi;
import com.dorviza.dfs.grapholas.Gui.io.CombineImages;
import com.dorviza.dfs.grapholas.JDFTable.JDFTable;
import com.dorviza.dfs.grapholas.JDFTable.JDFTableModel;
import com.dorviza.dfs.grapholas.Models.ModifiedEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueModifiedListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class displays the table of JDF jobs and images
 *
 */
public class JDFTDisplay extends JScrollPane implements ValueChangeListener, ValueModifiedListener {

	public static final boolean OWNWINDOW = true;
	
	private final static long serialVersionUID = 8765322;

	/**
	 * The model behind the table:
	 */
	public JDFTableModel model;
	
	public JDFTable table;
	
	Object[] columnNames = { "", "Job Name", "Ink", "Plate Type", "DPI", "Status"};

	public JPanel panel;
	
	/**
	 * The parent frame:
	 */
	GuiMain gui;
	
	/**
	 * The first stored plate type which defines the plates to be selected:
	 */
	public String firstPlate = null;
	
	/**
	 * While this is 0 or less, matches skips the resolution check.
	 */
	public double firstResolution = 0;

	/**
	 * This is true when a jdf has been rejected 
	 */
	public boolean rejected = false;
	
	/**
	 * One width per entry of columnNames, in the same order.
	 */
	public int [] c_sizes = {20,180,80,50,50,50};
	
	public boolean hasFirst = false;
	
	public JDFTUi ui;
	
	/**
	 * The constructor: builds the table, its model and the toolbar panel
	 */
	public JDFTDisplay(GuiMain gui){
		super();
		this.gui = gui;
		
		// Widths come from a ';'-separated string, with 50 passed as the fallback for each entry.
		// Fewer than six entries keep the remaining defaults; more than six throw
		// ArrayIndexOutOfBoundsException.
		if (gui.evo.def.jdftablesizes != null){
			String [] p  = Utils.getSeparatedValuesS(gui.evo.def.jdftablesizes, ';');
			if (p != null)
				for (int n=0;n<p.length;n++)
					c_sizes[n] = Converter.getInt(p[n],50);
		}
		Object[] names = new Object[columnNames.length];
		// fill in the column names:
		for (int n = 0; n < columnNames.length; n++)
			names[n] = columnNames[n];
		ImageIcon icons[] = new ImageIcon[4];
		icons[0] = new ImageIcon(Converter.loadResourceImage(gui,gui.evo.glf.okNode));
		icons[1] = new ImageIcon(Converter.loadResourceImage(gui,gui.evo.glf.disableNode));
		icons[2] = new ImageIcon(Converter.loadResourceImage(gui,gui.evo.glf.exclamation_sm));
		icons[3] = new ImageIcon(Converter.loadResourceImage(gui,gui.evo.glf.uv_back));

		model = new JDFTableModel(gui,names,icons);
		
		// Defines the callback for the text filter (tm[0]):
		model.tm[0].addModifiedListener(this);
		
		table = new JDFTable(this, model, gui);
		
		this.setViewportView(table);
		
		// Registered only after the table exists, because valueChanged reads table through
		// loadImages.
		model.addChangeListener((ValueChangeListener)this);
		ui = new JDFTUi(model);
		   
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// The toolbar sits above this scroll pane inside panel, so callers place panel rather than
		// this.
		panel.add("North", ui.toolBar);
		panel.add("South", this);
	}

	
	/**
	 * This callback is called when the modified happens
	 */
	public void valueModified(ModifiedEvent e) {
		Object o = e.getSource();
	    if (o == model.tm[0]) {
	      System.out.println("Key typed in textfilter text="+model.tm[0].modified);
		  model.setFilter(model.tm[0].modified);
	    }
	}	
	
	
	/**
	 * This callback is called when the value has changed:
	 */
	public void valueChanged(ValueChangeEvent e) {
		// While the model sets ignoreEvents, every change event is dropped, including button
		// clicks.
		if (model.ignoreEvents)
			return;
	    Object o = e.getSource();
	    // bm[0] loads the selected images, bm[1] all images
	    if (o == model.bm[0]) {
	       loadImages(false);
	    }  else if (o == model.bm[1]) {
		    loadImages(true);
	    }  
	
	      // A change on the text filter clears the filter. A change on sm[0] reapplies the typed
	      // text.
	      if (o == model.tm[0]) {
	      model.setFilter(null);
	    }  
	      else if (o == model.sm[0]) {
	    	  model.setFilter(model.tm[0].modified);
	      }  
	}
	

	  
	/**
	 * This function is called to update the controls and display.<br>
	 *
	 */
	public void updateTable() {
		JDFTableModel tablemodel = (JDFTableModel)table.getModel();
		tablemodel.updateTable();
		validate();
		table.getTableHeader().repaint();
	}
	
	/**
	 * This tells the controlbuttons to enable or disable when the selection is changed.<br>
	 * If any of the selected elements is OK the control is enabled<br>
	 * @param keys: the selected rows:
	 */
	public boolean setEnable(int keys[]){
		// The buttons are enabled if any selected row passes ObjectOK. A null or empty selection
		// disables them, and loadImages relies on hasFirst.
		boolean enabled = false;
		for (int k=0;keys != null && k<keys.length;k++){
			Object ob = model.getImageAtRow(keys[k]);
			enabled |= ObjectOK(ob);
		}				
		model.bm[0].setEnabled(enabled);
		model.bm[1].setEnabled(enabled);
		this.hasFirst = enabled;
		return (enabled);
	}

	/**
	 * Reads the images from the elements
	 * @param all: When true, all images are loaded (all = select all)
	 */
	public void loadImages(boolean all){
		int rows[] = table.getSelectedRows();
		// Nothing loads unless the last setEnable call found an acceptable selection.
		if ((rows == null) | !hasFirst)
			return;
		System.out.println(".----------------- all="+all);
		Vector toload = new Vector(); // These are the images to be loaded:
		Vector done = new Vector(); // These are the images which were already loaded
		// Reset on every call. It is set when a selected item fails matches or ObjectOK; in all
		// mode, rows failing matches are skipped without setting it.
		rejected = false;
		Vector load = new Vector();
		if (!all){
			// read the selected elements:
			for (int m=0;m<rows.length;m++){
				Object ob = model.getImageAtRow(rows[m]);
				if (matches(ob))
					load.addElement(ob);
				else
					rejected |= true;
			}
		} else {
			// read the elements which are visible in the filtered table:
			int len = model.getRowCount();
			for (int m = 0;m<len;m++){
				Object ob = model.getImageAtRow(m);
				if (matches(ob))
					load.addElement(ob);
			}
		}
		// A job expands to its images. done holds keys, so an image picked both directly and
		// through its job is queued once.
		for (int m=0;m<load.size();m++){
			ImageElement ie = null;
			JobElement je = null;
			boolean loadIt = true;
			Object ob = load.elementAt(m);
			loadIt = this.ObjectOK(ob);
			if (loadIt){
				if (ob instanceof JobElement){
					je = (JobElement)ob;
					for (int n = 0;n<je.size();n++){
						ie = je.elementAt(n);
						if (!done.contains(ie.key)){
							done.addElement(ie.key);
							toload.addElement(ie);
						}
					}
				} else {
					ie = (ImageElement)ob;
					if (!done.contains(ie.key)){
						done.addElement(ie.key);
						toload.addElement(ie);
					}				
				}
			} else
				rejected |= true;
		}
		// gui is only called when at least one image is queued.
		if (toload.size() >0){
			gui.dropppedImages(toload);
		}
	}
	
	/**
	 * A null object never matches, and a job is judged by its first image. The plate comparison
	 * ignores case and runs only when both plates are known. The resolution check runs only if
	 * both resolutions are above 0 and the plate matched; it uses width 1000 without a plate
	 * dimension and compares pixel sizes, e.g. 2540 dpi gives 1/2540.
	 */
	public boolean matches(Object o){
		if (o == null)
			return false;
		boolean res = true;
		String fplate = null;
		double resolution = 0;
		DPoint dimension = null;
		if (o instanceof JobElement){
			JobElement je = (JobElement)o;
			ImageElement ie = je.firstElement();
			fplate = ie.getJDFObject().brand;
			resolution = ie.getJDFObject().resolution;
			dimension = ie.getJDFObject().plateDimension;
		} else {
			ImageElement ie = (ImageElement)o;
			fplate = ie.getJDFObject().brand;
			resolution = ie.getJDFObject().resolution;
			dimension = ie.getJDFObject().plateDimension;
		}
		if (firstPlate != null && fplate != null){
			res = firstPlate.equalsIgnoreCase(fplate);
		}
		if (firstResolution > 0 && resolution >0 && res){
			double width = 1000;
			if (dimension != null)
				width = dimension.getX().doubleValue();
			res = CombineImages.resolutionIsEqual(width, 1.0/firstResolution, 1.0/resolution);
		}
		return res;
	}
	
	/**
	 * Returns true if the JDFElements in this object are OK:
	 * @param o : the object can either be an
	 *             - ImageElement
	 *             - JobElement
	 * @return true if the image is OK and its state is 0
	 */
	public boolean ObjectOK(Object o){
		// A job is OK only if isOKState accepts it and its first image passes imageOK. An image
		// whose state fails to decode keeps state -1 and is rejected.
		if (o == null)
			return false;
		int state = -1;
		boolean ok = false;
		ImageElement ie = null;
		if (o instanceof JobElement){
			JobElement je = (JobElement)o;
			ie = je.firstElement();
			if (!model.isOKState(je))
				state = -1;
			else
				state = 0;
		} else {
			ie = (ImageElement)o;
			try{
				state = model.decodeState(ie.getJDFObject().state);
			}
			catch (Exception ex){};
		}
		ok = model.imageOK(ie) && state == 0;
		return ok;
	}

	public int[] getColumnSizes(){
		return table.getColumnSizes(model);
		
	}
	
}
