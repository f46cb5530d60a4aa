/*
 * Shows a modal dialog for choosing job settings (plate, priority, manufacturer, relief,
 * interlock, resolution, batch id, job name and ink), preset from a JDFListObject. AddJobModel
 * builds one ComboModel per setting, each holding the entries of one of the dialog's arrays in the
 * same order, plus OK and Cancel StateModels, and AddUi lays out widgets bound to those models.
 * The dialog listens to every model, and each selection change copies the array entry at the
 * chosen index into a field. The constructor blocks in setVisible until OK or Cancel hides the
 * dialog, after which the caller reads ok and the chosen fields.
 */
package com.dorviza.dfs.grapholas.CDIDTest;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class AddJob extends JDialog implements ValueChangeListener{
	private static final long serialVersionUID = 874389763L;
	JFrame parent;
	JPanel pane;
	AddUi ui;
	AddJobModel model;
	/**
	 * Set true only by OK, so it stays false however else the dialog ends.
	 */
	boolean ok = false;
	/**
	 * Holds the selected index of the priority list, which equals the number shown because that
	 * list holds "0" to "9".
	 */
	int priority = -1;
	String ptype = null;
	String interlock;
	String due = null;
	String manufacto= null;
	String relief = null;
	String resolution = null;
	String jobId = null;
	String inkName = null;
	String jobName = null;
	double thickness;
	/**
	 * plates and thicknesses are parallel: selectPlate reads both at one index, so they must keep
	 * the same length and order; for example index 1 pairs the second plate with 1.7.
	 */
	public String plates[] = {"DPx45", "DPx67", "xyz67", "Film1", "Cyrel_480"};
	public double thicknesses[] = {1.14, 1.7, 0.1, 0.0, 0.0};
	/**
	 * Each array is copied in order into one combo, so a combo's selected index picks the matching
	 * entry here.
	 */
	public String manufactorer[] = {"Dupont", "Asahi", "Flint"};
	public String reliefs[] = {"200", "500", "700", "900", "1100", "1500"};
	public String interlocks[] = {"Type0", "Type1", "Type2"};
	public String resolutions[] = {"2100.0", "2540.0", "2800.0", "4000.0", "8000.0"};
	public String jobIds[] = {"a345-1111-222", "a345-2222-333", "a345-3333-444", "a345-4444-555", "a345-5555-666"};
	public String jobNames[] = {"JDF_Test1", "JDF_Test2", "JDF_Test3",  "JDF_Test4", "esko1_jdf"};
	public String inkNames[] = {"K", "C", "Y", "black", "red", "blue", "yellow", "green"};
	
	
		
	/**
	 * The dialog is placed 15 pixels right of and 5 below the given point. Because it is modal,
	 * the final setVisible does not return until OK or Cancel hides it.
	 */
	public AddJob(JFrame owner, JDFListObject jlo, String title, int x, int y)  {
		super(owner, true);
		this.setTitle(title);
		this.parent = owner;
		super.setLocation(x+15, y+5);
		model = new AddJobModel(jlo);
		// Registering here means every later combo or button change reaches valueChanged.
		model.addChangeListener(this);
		// These run after the model is built, so they reapply the plate, priority, relief,
		// manufacturer and interlock values from the combo selections the model constructor set.
		selectPriority(model.cm[model.PRIORITY].getSelectedIndex());
		this.selectPlate(model.cm[model.PLATETYPE].getSelectedIndex());
		this.setRelief(model.cm[model.RELIEF].getSelectedIndex());
		this.setManufactorer(model.cm[model.MANUFACTORER].getSelectedIndex());
		this.setInterlock(model.cm[model.INTERLOCK].getSelectedIndex());
		ui = new AddUi(model);
		pane = ui;
		this.getContentPane().add(pane);
		pane.setToolTipText("Add a job!");
		this.pack();
		this.setVisible(true);
	}
	
	
/**
 * Dispatches by comparing the event source by identity with each model instance; a source matching
 * none of them is ignored.
 */
public  void valueChanged(ValueChangeEvent ev) {
	Object o = ev.getSource();
	StateModel models[] = model.bm;
	if( o == models[model.OK]) {		
			ok = true;
			// Only hides the dialog, which lets the blocked setVisible call in the constructor
			// return; the dialog is not disposed, and Cancel takes the same path through doQuit.
			setVisible(false);
	}
	else if( o == models[model.CANCEL]) {
			ok = false;;
			doQuit();
	}
	else {
		ComboModel cm[] = model.cm;
		if ( o == cm[model.PLATETYPE]) {
			int sel = cm[model.PLATETYPE].getSelectedIndex();
			selectPlate(sel);
		} 
		else if  ( o == cm[model.PRIORITY]){
			int sel = cm[model.PRIORITY].getSelectedIndex();
			selectPriority(sel);
		}
		else if( o == cm[model.MANUFACTORER]) {
			int sel = cm[model.MANUFACTORER].getSelectedIndex();
			setManufactorer(sel);
		}
		else if (o == cm[model.RELIEF]) {
			int sel = cm[model.RELIEF].getSelectedIndex();
			setRelief(sel);
		}
		else if ( o == cm[model.RESOLUTION]) {
			int sel = cm[model.RESOLUTION].getSelectedIndex();
			setResolution(sel);
		} 
		else if ( o == cm[model.INTERLOCK]) {
			int sel = cm[model.INTERLOCK].getSelectedIndex();
			setInterlock(sel);
		}
		else if ( o ==  cm[model.JOBID] ) {
			int sel = cm[model.JOBID].getSelectedIndex();
			this.setJobId(sel);
		}
		else if ( o == cm[model.JOBNAME]) {
			int sel = cm[model.JOBNAME].getSelectedIndex();
			this.setJobName(sel);
		}
		else if ( o == cm[model.INK]) {
			int sel = cm[model.INK].getSelectedIndex();
			this.setInkName(sel);
		}		
	}
}

public void setJobId(int sel) {
	this.jobId = jobIds[sel];
}

public void setJobName(int sel) {
	this.jobName = jobNames[sel];
}
public void setInkName(int sel) {
	this.inkName = this.inkNames[sel];
}

public void setInterlock(int sel) {
	this.interlock = this.interlocks[sel];
}

public void setManufactorer(int sel) {
	this.manufacto = this.manufactorer[sel];
}

public void setResolution(int sel) {
	this.resolution = this.resolutions[sel];
}

public void setRelief(int sel) {
	this.relief = this.reliefs[sel];
}


public void selectPriority(int sel) {
	// Each call recomputes due from the current time, including the calls from both constructors,
	// so due is one hour after the latest priority choice.
	priority = sel;
	// The pattern puts the zone offset, such as +0100, between the date digits and the time
	// digits.
	SimpleDateFormat f = new SimpleDateFormat("yyyyMMddZHHmmss");
	// due one hour from now
	long tm = (new Date()).getTime()+3600000L;
	due = f.format(new Date(tm));
	System.out.println("Pro="+priority+" due="+due);
}

public void selectPlate(int sel) {
	this.ptype = this.plates[sel];
	this.thickness = this.thicknesses[sel];
}
	
public void doQuit(){
	this.setVisible(false);
}
	
		


/**
 * As an inner class it reads the dialog's arrays and calls its setters directly, so building it
 * fills the dialog's fields as well as the combos. The index constants are positions in bm and cm
 * and are also used by AddUi and valueChanged.
 */
class AddJobModel {
	
	public final int OK = 0;
	public final int CANCEL  = 1;
	public final int bMax = 2;

	public final int PLATETYPE = 0;
	public final int PRIORITY = 1;
	public final int MANUFACTORER = 2;
	public final int RELIEF = 3;
	public final int INTERLOCK = 4;
	public final int RESOLUTION = 5;
	public final int JOBID = 6;
	public final int JOBNAME = 7;
	public final int INK = 8;
	public final int cMax = 9;
	JDFListObject jlo;
	public StateModel  bm[];
	public ComboModel cm[];
		
		
		
	public  AddJobModel(JDFListObject jlo) {
		this.jlo = jlo;
		bm =  new StateModel[bMax];
		int index;
		index = OK;
		bm[index] = new StateModel(false, "OK");
		index = CANCEL;
		bm[index] = new StateModel(false, "CANCEL");
		cm = new ComboModel[cMax];
		Vector elements;
		index = PLATETYPE;
		elements = new Vector();
		for( int i=0; i< plates.length; i++) {
			elements.addElement(plates[i]);
		}	
		// A null or unmatched brand falls back to the first plate; the plate itself is applied
		// only at the end of this constructor.
		int psel = this.findIndex(plates, jlo.brand, 0);
		cm[index] = new ComboModel(elements, psel, "Plate Type:");
		int sel = 0;
		index = PRIORITY;
		elements = new Vector();
		// Priority entries are the strings "0" to "9", and 4 is always preselected whatever jlo
		// holds.
		for( int i=0; i< 10; i++) {
			elements.addElement(""+i);
		}
		sel = 4;
		cm[index] = new ComboModel(elements, sel, "Priority:");
		selectPriority(sel);
		
		index = MANUFACTORER;
		elements = new Vector();
		for( int i=0; i< manufactorer.length; i++) {
			elements.addElement(manufactorer[i]);
		}
		 // An unknown or null manufacturer falls back to the first entry.
		 sel = this.findIndex( manufactorer, jlo.manufacterer, 0);
		cm[index] = new ComboModel(elements, sel, "Manufacterer:");
		setManufactorer(sel);
		
		index = RELIEF;
		elements = new Vector();
		for( int i=0; i< reliefs.length; i++) {
			elements.addElement(reliefs[i]);
		}
		// The value is matched as text, so a list entry is found only if it is spelled exactly
		// like the value's string form, such as "2540.0" for a resolution; reliefs are whole numbers.
		sel = this.findIndex( reliefs, ""+(int)jlo.relief, 1);
		// Relief defaults to index 1, "500"; for example a relief of 700.9 is truncated to "700"
		// and selects index 2.
		cm[index] = new ComboModel(elements, sel, "Relief:");
		AddJob.this.setRelief(sel);
		
		
		index = RESOLUTION;
		elements = new Vector();
		for( int i=0; i< resolutions.length; i++) {
			elements.addElement(resolutions[i]);
		}
		// An unmatched resolution selects index 1, "2540.0".
		sel = this.findIndex(resolutions, ""+jlo.resolution, 1);
		cm[index] = new ComboModel(elements, sel, "Resolution:");
		AddJob.this.setResolution(sel);
		
		index = INTERLOCK;
		elements = new Vector();
		for( int i=0; i< interlocks.length; i++) {
			elements.addElement(interlocks[i]);
		}
		// Interlock is not read from jlo and always starts at the first entry.
		sel = 0;
		cm[index] = new ComboModel(elements, sel, "Interlock Type:");
		AddJob.this.setInterlock(sel);
		
		index = JOBID;
		elements = new Vector();
		for( int i=0; i< jobIds.length; i++) {
			elements.addElement(jobIds[i]);
		}
		// Batch id, job name and ink are matched ignoring case and default to the first entry.
		sel = this.findIndex(jobIds, jlo.batchid, 0);
		cm[index] = new ComboModel(elements, sel, "Batch Id:");
		AddJob.this.setJobId(sel);
		
		index = JOBNAME;
		elements = new Vector();
		for( int i=0; i< jobNames.length; i++) {
			elements.addElement(jobNames[i]);
		}
		sel =this.findIndex(jobNames, jlo.jobname, 0);
		cm[index] = new ComboModel(elements, sel, "JobName:");
		AddJob.this.setJobName(sel);
		
		index = INK;
		elements = new Vector();
		for( int i=0; i< inkNames.length; i++) {
			elements.addElement(inkNames[i]);
		}
		sel = this.findIndex(inkNames, jlo.ink, 0);
		cm[index] = new ComboModel(elements, sel, "Ink:");
		AddJob.this.setInkName(sel);
		// Applies the plate found from jlo.brand, setting both ptype and thickness.
		selectPlate(psel);
	}

		
		/**
		 * Returns the first entry equal to item ignoring case, or def when item is null or nothing
		 * matches; for example "type1" in interlocks gives 1.
		 */
		private int findIndex( String list[], String item, int def) {
			if( item!= null) {
				for( int n=0; n< list.length; n++) {
					if( list[n].equalsIgnoreCase(item)) return n;
				}
			}
			return def;
		}
		
		/**
		 * Every model gets the same listener, so the listener must tell the sources apart itself,
		 * as valueChanged does.
		 */
		public void addChangeListener( ValueChangeListener vcl) {
			
			bm[OK].addChangeListener(vcl);
			bm[CANCEL].addChangeListener(vcl);
			
			cm[PLATETYPE].addChangeListener(vcl);
			cm[PRIORITY].addChangeListener(vcl);
			cm[MANUFACTORER].addChangeListener(vcl);
			cm[RELIEF].addChangeListener(vcl);
			cm[INTERLOCK].addChangeListener(vcl);
			cm[RESOLUTION].addChangeListener(vcl);
			cm[JOBID].addChangeListener(vcl);
			cm[JOBNAME].addChangeListener(vcl);
			cm[INK].addChangeListener(vcl);
		}
		
}

	/**
	 * Each button and combo panel is stored at the same index as its model, so the model's index
	 * constants also select the widgets.
	 */
	class AddUi extends JPanel {
		private static final long serialVersionUID = 1987346L;
		MyButton  buttons[]; 
		MyComboPanel comboPanels[];
		
		
		public AddUi( AddJobModel model) {
			buttons = new MyButton[model.bMax];
			for( int i=0; i<model.bMax; i++) {
				buttons[i] = new MyButton( model.bm[i]);
			}
			
			comboPanels = new MyComboPanel[model.cMax];
			for( int i=0; i< model.cMax; i++) {
				comboPanels[i] = new MyComboPanel( model.cm[i]);
			}
			this.add( doPanel(model));
		}
		
		
		
		


		/**
		 * Content sits on odd rows with gap rows between; columns 1 and 7 hold labels and 3 and 9
		 * the combos, and the column group keeps 3 and 9 the same width. The row specs after the
		 * button row, row 13, only add blank space below it.
		 */
		private JComponent  doPanel(AddJobModel model) {
FormLayout layout = null;
layout = new FormLayout( 
		"pref, 6dlu, pref, 6dlu, pref, 12dlu, pref, 6dlu, pref, 6dlu"
, 
		"p, 5dlu, p, 5dlu,p, 5dlu,p, 5dlu,p, 5dlu, p, 5dlu, p,50dlu, p, 10dlu"
);
		layout.setColumnGroups( new int[][]{ { 3,9 }});
		PanelBuilder builder = new PanelBuilder( layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		UrlCoder uc = new UrlCoder();
		String tmp = null;
		// Any exception from decoding or from getName is swallowed, so the job label then shows
		// whatever tmp last held, possibly null.
		try {
		tmp = uc.urlDecode(model.jlo.url);
		tmp = getName(tmp);
		} catch( Exception moo) {};
		builder.add( new JLabel("Job:"), cc.xy(1, row));
		// The job name spans columns 3 through 9, across both halves of the grid.
		builder.add( new JLabel(tmp), cc.xyw( 3, row, 7));
		row += 2;
		MyComboPanel cpa[] = this.comboPanels;

		
		builder.add( cpa[model.PLATETYPE].la, cc.xy(1, row));
		builder.add( cpa[model.PLATETYPE].combo, cc.xy(3, row));
		builder.add( cpa[model.PRIORITY].la, cc.xy(7, row));
		builder.add( cpa[model.PRIORITY].combo, cc.xy(9, row));
		
		row += 2;
		builder.add( cpa[model.MANUFACTORER].la, cc.xy(1, row));
		builder.add( cpa[model.MANUFACTORER].combo, cc.xy(3, row));
		builder.add( cpa[model.RELIEF].la, cc.xy(7, row));
		builder.add( cpa[model.RELIEF].combo, cc.xy(9, row));
		
		row += 2;
		builder.add( cpa[model.INTERLOCK].la, cc.xy(1, row));
		builder.add( cpa[model.INTERLOCK].combo, cc.xy(3, row));
		builder.add( cpa[model.RESOLUTION].la, cc.xy(7, row));
		builder.add( cpa[model.RESOLUTION].combo, cc.xy(9, row));
		
		row += 2;
		builder.add( cpa[model.JOBID].la, cc.xy(1, row));
		builder.add( cpa[model.JOBID].combo, cc.xy(3, row));
		builder.add( cpa[model.JOBNAME].la, cc.xy(7, row));
		builder.add( cpa[model.JOBNAME].combo, cc.xy(9, row));
		
		row += 2;
		builder.add( cpa[model.INK].la, cc.xy(1, row));
		builder.add( cpa[model.INK].combo, cc.xy(3, row));
		
		row += 2;
		MyButton buts[] = this.buttons;
		
		// OK sits under the left combos and Cancel under the right-hand labels.
		builder.add( buts[model.OK], cc.xy(3, row));
		builder.add( buts[model.CANCEL], cc.xy(7, row));

		
		JComponent pane = builder.getPanel();
		int myBorder = 4;
		// A one-pixel black line with four pixels of empty space inside it.
		Border compound = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createEmptyBorder(myBorder, myBorder, myBorder, myBorder));
		pane.setBorder( compound);
		return pane;
	}
	
	/**
	 * Returns the text after the last slash, for example "a/b/job.jdf" gives "job.jdf"; text
	 * without a slash comes back unchanged and a trailing slash gives an empty string.
	 */
	private String getName( String url) {
		String res = url;
		int index;
		index = url.lastIndexOf("/");
		if( index >=0)
			res = url.substring( index+1, url.length());
		return res;
	}
		
}
	

}
