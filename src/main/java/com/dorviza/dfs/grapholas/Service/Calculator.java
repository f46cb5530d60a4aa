/*
 * Implements a calculator window that derives an energy figure and an area-per-hour productivity
 * from drum speed, laser power, resolution, circumference and beam count. The window starts from
 * values kept in a properties file under the environment home, and writes them back when it
 * closes. Dropping or naming a .par job file makes the calculator parse it into a JobObject, write
 * a key-sorted .dbg copy beside it, and load the selected image's settings. CalcModel holds the
 * values and value models. CalcUi wraps them in panels and lays them out. Calculator listens to
 * the models and recomputes whenever an input changes.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Calculator extends JFrame implements DropTargetListener, ValueChangeListener {

	private static final long serialVersionUID = 952432L;
	CalcModel model;
	CalcUi ui;
	/**
	 * Path of the last .par file digested; shown in the header label by setValues.
	 */
	String fileName = null;
	EnvironmentObject evo;
	DropTarget dt;
	/**
	 * Parsed job, null until a .par file is digested; selectJob does nothing while it is null.
	 */
	JobObject jobO = null;
	/**
	 * When true, closing the window only disposes it instead of ending the process.
	 */
	boolean child = false;
	
	
	/**
	 * evo must be assigned before new CalcModel(), because the inner model reads evo.blang and
	 * evo.Home while it is being built.
	 */
	public Calculator(EnvironmentObject evo, String file, boolean child) {
		super("Calculator");
		this.evo = evo;
		this.child = child;
		// The defaults are saved on every close. A standalone window then exits the JVM with
		// status 1, while a child window is only disposed.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				model.saveDef();
				if (!Calculator.this.child)
					System.exit(1);
				else
					dispose();
			}
		});
		model = new CalcModel();
		model.addChangeListener(this);
		ui = new CalcUi(model);
		// The file is opened before the layout is built, so a loaded job's values are already in
		// the models when the panels first appear.
		if (file != null) {
			openFile(file);
		}
		setVisbility();
		JComponent co = ui.doLayout();
		getContentPane().add(co);
		// Only the laid-out content panel accepts drops, routed to drop below.
		dt=new DropTarget(co,this);
		pack();
		setVisible(true);
	}

	/**
	 * Each editable input copies the model's new value into the matching CalcModel field and
	 * recomputes. Events from the two computed fields are ignored, and a batch selection change
	 * reloads that image's settings from the job.
	 */
	public void valueChanged(ValueChangeEvent ev) {
		if (model.ignoreEvents)
			return;
		Object source=ev.getSource();
		if (source == model.dvm[model.RPM]) {
			model.rpm = model.dvm[model.RPM].getModelValue();
			caculateEnergy();
		}
		else if (source == model.dvm[model.POWER]) {
			model.power = model.dvm[model.POWER].getModelValue();
			caculateEnergy();
		}
		else if (source == model.dvm[model.RESOLUTION]) {
			model.res = model.dvm[model.RESOLUTION].getModelValue();
			caculateEnergy();
		}
		else if (source == model.dvm[model.CIRCUMFERENCE]) {
			model.circ = model.dvm[model.CIRCUMFERENCE].getModelValue();
			caculateEnergy();
		}
		else if (source == model.dvm[model.ENERGY]) {
			// calculated value, nothing to do
		}
		else if (source == model.dvm[model.PRODUCTIVITY]) {
			// calculated value, nothing to do
		}
		else if (source == model.ivm[model.BEAMS]) {
			model.beams = model.ivm[model.BEAMS].getModelValue();
			caculateEnergy();
		}
		else if (source == model.cm[model.IMAGES]) {
			selectJob();
		}
	}

	/**
	 * Writes the results through the ENERGY and PRODUCTIVITY models under ignoreEvents, so their
	 * change events are dropped by valueChanged.
	 */
	private void caculateEnergy() {
		model.ignoreEvents = true;
		double b = (double) model.beams;
		// A beam count of -1, the lowest the beams model allows, is calculated as one beam. A
		// count of 0 leaves b at zero, so nenner is zero, and both result fields are disabled
		// below.
		if (b<0)
			b = 1;
		// Inverse of selectJob's res=25.4/advance, so adv is the job's advance again. With the
		// defaults rpm 260, res 4000, circ 1280 and 20 beams, adv is 0.00635 and nenner is about
		// 42265.6.
		double adv =25.4/model.res;
		double nenner = model.rpm*adv*b*model.circ;
		// With power 36 this gives 2160/42265.6*100, about 5.11. The productivity below is
		// 42265.6*60/1E06, about 2.54.
		double energy = (model.power*60)/nenner*100;
		// square metres per hour
		double prod=adv*b*model.circ*model.rpm*60/1E06;
		model.dvm[model.ENERGY].setValue(new Double(energy));
		model.dvm[model.PRODUCTIVITY].setValue(new Double(prod));
		// Results stay visible but are disabled whenever the beam count is not positive.
		model.dvm[model.ENERGY].setEnabled(model.beams>0);
		model.dvm[model.PRODUCTIVITY].setEnabled(model.beams>0);
		model.ignoreEvents=false;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Only the first flavor that matches is handled. For a file list, the files are tried in order
	 * until openFile accepts one. Serialized objects are read and discarded. Any other drop is
	 * rejected, as is any exception.
	 */
	public void drop(DropTargetDropEvent dtde) {
		try {
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			for (int i = 0; i < flavors.length; i++) {
				if (flavors[i].isFlavorJavaFileListType()) {
					// Say that we accept drag
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					// Get the list of the files and open the first one that can be read
					List list = (List) tr.getTransferData(flavors[i]);
					for (int j = 0; j < list.size(); j++) {
						String sf = list.get(j).toString();
						if (openFile(sf))
							break;
					}
					dtde.dropComplete(true);
					return;
				} else if (flavors[i].isFlavorSerializedObjectType()) {
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					tr.getTransferData(flavors[i]);
					dtde.dropComplete(true);
					return;
				} else if (flavors[i].isRepresentationClassInputStream()) {
					dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
					return;
				}
			}
			System.out.println("Drop failed: " + dtde);
			dtde.rejectDrop();
		} catch (Exception e) {
			e.printStackTrace();
			dtde.rejectDrop();
		}
	}

	/**
	 * Returns true only for an existing file whose extension compares equal to .par ignoring case.
	 * Other files are skipped, so a drop can fall through to the next file in the list.
	 */
	public boolean openFile(String sf) {
		String ext = Converter.getFileType(sf).toLowerCase();
		boolean ok=false;
		if (ext.equalsIgnoreCase(".par")) {
			File f=new File(sf);
			if (f.exists()){
				digestParFile(sf);
				ok=true;
			}
		}
		return ok;
	}

	/**
	 * Steps run in this order: read the lines, write the sorted .dbg copy, reset every slot up to
	 * MaxImages to Par defaults, let HandlePar fill the job from the unsorted lines, and then
	 * select an image.
	 */
	public void digestParFile(String sf) {
		fileName = sf;
		//get all values
		Vector<String> v=Utils.readTextFile(sf,"UTF-8",false);
		//sort them and save in a .dbg file
		sortAndSave(v,sf);
		//display calculator values
		jobO=new JobObject(evo.dProp.MaxImages);
		// Every slot is pre-filled, so images the file does not mention still hold defaults rather
		// than nulls.
		for (int n=0; n<evo.dProp.MaxImages;n++){
			jobO.p[n]=new Par();
			jobO.p[n].Pdefault();	
		}
		HandlePar job=new HandlePar(null,this,evo);
	    Object[] o=new Object[v.size()];
	    v.copyInto(o);
	    job.loadParamsFromVector(jobO,o,0);
	    selectJob();	
	}
	
	/**
	 * Save all parameter in the vector i, sorted by key, as a file with same filename but ending .dbg
	 */
	public void sortAndSave(Vector<String> i, String sf){
		try{
			// Sorting a copy keeps the caller's vector in file order for loadParamsFromVector.
			Vector<String> v=new Vector<String>();
			v.addAll(i);
			// Collections.sort is stable, so lines with equal keys keep their order from the file.
			// Failures while saving are silently ignored.
			Collections.sort(v, new Comparator<String>(){
				public int compare(String o1, String o2) {
					return getKey(o1).compareTo(getKey(o2));					
				}
			});
		    String path=Converter.getPath(sf);
			String name=Converter.getFileName(sf);
			String base=Converter.getBaseName(name);
			String nf=path+base+".dbg";
			Utils.save(nf,"UTF-8",v);
		}catch(Exception e1){}	    	   
	}
	
	/**
	 * Comment lines starting with # and lines with no = after the first character sort by the
	 * whole line. Otherwise the key is the text before the first =, so a=1 gives a and =x gives
	 * =x.
	 */
	private String getKey(String s){
		if (s.startsWith("#"))
			return s;
		int n=s.indexOf('=');
		if (n>0)
			return s.substring(0,n);
		return s;
	}
	
	/**
	 * Uses the combo's selected index into jobO.p. The image's own bms wins when it is nonzero,
	 * and otherwise the job-wide advb is used. An advance of 0.00635 becomes a resolution of 4000.
	 */
	private void selectJob(){
		int sel=model.cm[model.IMAGES].getSelectedIndex();
		if (jobO!=null){
			model.power= jobO.p[sel].laserPower;
			model.res=25.4/jobO.p[sel].advance;
			model.circ=jobO.p[sel].getCircumference();
			model.rpm=jobO.p[sel].engraveRPM;
			if (jobO.p[sel].bms!=0)
				model.beams=jobO.p[sel].bms;
			else
				model.beams=jobO.advb;
			model.beamtable=Converter.getBaseName(jobO.p[sel].beamtable);
			model.drum=jobO.drumName;
			model.plate=evo.plateName_;
			model.plane=jobO.plane;
			// The fields must be set before setValues, because each setValue there fires
			// valueChanged, which recalculates from these fields.
			setValues();
			caculateEnergy();
			setVisbility();
		}
	}

	/**
	 * Pushes the CalcModel fields into the value models and refreshes the batch list when the job
	 * has more than one image.
	 */
	public void setValues(){
		model.dvm[model.POWER].setValue(new Double(model.power));
		model.dvm[model.RPM].setValue(new Double(model.rpm));
		model.dvm[model.RESOLUTION].setValue(new Double(model.res));
		model.dvm[model.CIRCUMFERENCE].setValue(new Double(model.circ));
		model.ivm[model.BEAMS].setValue(new Integer(model.beams));
		model.tm[model.BEAMTABLE].setValue(model.beamtable);
		model.tm[model.DRUM].setValue(model.drum);
		model.tm[model.PLATENAME].setValue(model.plate);
		model.tm[model.PLANE].setValue(""+model.plane);
		model.la.setText(fileName);
		// Suppresses change events while the combo's list is replaced, so they do not call
		// selectJob again. The previous selection is kept if it is still in range, and otherwise
		// the first image is selected.
		model.ignoreEvents=true;
		if (jobO!=null && jobO.NumberOfImages>1){
			int sel=model.cm[model.IMAGES].getSelectedIndex();
			Vector<String> el=new Vector<String>();
			for (int n=0; n<jobO.NumberOfImages; n++){
				el.addElement(jobO.p[n].images);
			}
			model.cm[model.IMAGES].setElements(el);
			model.cm[model.IMAGES].setSelectedIndex(sel>=0 && sel<jobO.NumberOfImages ? sel : 0);
		}
		model.ignoreEvents=false;
		setVisbility();
	}
	
	/**
	 * The four job detail rows appear only when the beam table or plate name is longer than one
	 * character. The batch combo also needs more than one image, although its label stays visible.
	 * pack() then resizes the frame to fit.
	 */
	public void setVisbility(){
		boolean vis=((model.beamtable!=null && model.beamtable.length()>1))
		|| ((model.plate!=null && model.plate.length()>1))
		;
		ui.tp[model.PLANE].la.setVisible(vis);
		ui.tp[model.PLANE].ptf.setVisible(vis);
		ui.tp[model.BEAMTABLE].la.setVisible(vis);
		ui.tp[model.BEAMTABLE].ptf.setVisible(vis);
		ui.tp[model.PLATENAME].la.setVisible(vis);
		ui.tp[model.PLATENAME].ptf.setVisible(vis);
		ui.tp[model.DRUM].la.setVisible(vis);
		ui.tp[model.DRUM].ptf.setVisible(vis);
		vis = vis && (jobO!=null && jobO.NumberOfImages>1);
		ui.cp[model.IMAGES].combo.setVisible(vis);
		pack();
	}
	
	/**
	 * A -f argument names the file with no space, so -f/data/job.par opens /data/job.par. If there
	 * are several, the last one wins.
	 */
	public static void main(String args[]) {
		EnvironmentObject evo=new EnvironmentObject(null);
		evo.init();
		String file=null;
		for (int n=0; n<args.length; n++){
			if (args[n].startsWith("-f")){
				file=args[n].substring(2,args[n].length());
			}
		}
		new Calculator(evo, file, false);
	}

	/**
	 * Holds the current inputs and results, plus value models indexed by the constants below. Each
	 * array kind has its own index range, which is why RPM, BEAMS, BEAMTABLE and IMAGES all equal
	 * 0.
	 */
	class CalcModel {

		public final int RPM=0;
		public final int POWER=1;
		public final int RESOLUTION=2;
		public final int CIRCUMFERENCE=3;
		public final int ENERGY=4;
		public final int PRODUCTIVITY=5;
		public final int MAX=6;
			
		public final int BEAMS=0;
		public final int iMax=1;
		
		public final int BEAMTABLE=0;
		public final int PLANE=1;
		public final int PLATENAME=2;
		public final int DRUM=3;
		public final int tMax=4;
		
		public final int IMAGES=0;
		public final int cMax=1;
		
		DoubleValModel[] dvm;
		IntValModel[] ivm;
		TextInputModel[] tm;
		ComboModel[] cm;
		JLabel la;
		double rpm=260;
		double power=36;
		double res=4000;
		double circ=1280;
		double energy=3.2;
		double productivity=4;
		String beamtable="";
		String plate="";
		String drum="";
		String defPath = null;
		int plane=-1;
		Properties def;
		int beams=20;

		/**
		 * While true, valueChanged returns at once. caculateEnergy and setValues set it around
		 * their own writes.
		 */
		boolean ignoreEvents=false;
		
		public CalcModel() {
			// loadDef must run before the models are built, because their initial values come from
			// the fields it overwrites.
			loadDef();
			la=new JLabel("");
			dvm=new DoubleValModel[MAX];
			int index=RPM;
			dvm[index] = new DoubleValModel(rpm, 0, 2000,
					evo.blang.getText(187), evo.blang.getText(62));
			index=POWER;
			dvm[index] = new DoubleValModel(power, 0, 6000,
					evo.blang.getText(188), evo.blang.getText(189));
			index=RESOLUTION;
			dvm[index] = new DoubleValModel(res, 10, 36000,
					evo.blang.getText(421), evo.blang.getText(366));
			index=CIRCUMFERENCE;
			dvm[index] = new DoubleValModel(circ, 10, 36000,
					evo.blang.getText(57), evo.blang.getText(3));
			index=ENERGY;
			dvm[index] = new DoubleValModel(energy, 0, 10000,
					evo.blang.getText(487),evo.blang.getText(489));
			dvm[index].setEditable(false);
			index=PRODUCTIVITY;
			dvm[index] = new DoubleValModel(productivity, 0, 1000,
					"Productivity","sqm");
			dvm[index].setEditable(false);
			
			ivm=new IntValModel[iMax];
			index=BEAMS;
			// The lower bound of -1 is allowed here. caculateEnergy treats it as one beam and
			// disables the results.
			ivm[index] = new IntValModel(beams, -1, 100,
					evo.blang.getText(218), null);
			
			tm=new TextInputModel[tMax];
			index=BEAMTABLE;
			tm[index]=new TextInputModel("","Beamtable:");	
			tm[index].setTSize(12);
			index=PLANE;
			tm[index]=new TextInputModel("","Plane:");
			index=PLATENAME;
			tm[index]=new TextInputModel("",evo.blang.getText(466));	
			tm[index].setTSize(12);
			index=DRUM;
			tm[index]=new TextInputModel("",evo.blang.getText(141));
			
			cm=new ComboModel[cMax];
			index=IMAGES;
			Vector<String> elements=new Vector<String>();
			int sel=0;
			cm[index]=new ComboModel(elements,sel,"Batch:");
		}

		/**
		 * The file is nclc.def under evo.Home. A missing key falls to 0, the default given to the
		 * Converter calls. If the file cannot be read, the field defaults are copied into def
		 * instead, and they are written only by saveDef.
		 */
		public void loadDef() {
			def = new Properties();
			boolean ok = false;
			defPath = evo.Home + File.separator + "nclc.def";
			try {
				FileInputStream fis = new FileInputStream(defPath);
				def.load(fis);
				fis.close();
				ok = true;

			} catch (IOException e) {
				ok = false;

			}
			if (ok) {
				rpm= Converter.getDouble(def.getProperty("rpm"), 0);
				power= Converter.getDouble(def.getProperty("power"), 0);
				res= Converter.getDouble(def.getProperty("res"), 0);
				circ= Converter.getDouble(def.getProperty("circ"), 0);
				beams= Converter.getInt(def.getProperty("beams"), 0);
			} else {
				setDef();
			}
		}
		
		private void setDef(){
			def.put("rpm",""+rpm);
			def.put("power",""+power);
			def.put("res",""+res);
			def.put("circ",""+circ);
			def.put("beams",""+beams);
		}
		
		/**
		 * Saves the current field values, so settings edited or loaded from the last job become
		 * the next start-up defaults. Write errors are ignored.
		 */
		public void saveDef() {
			setDef();
			try {
				FileOutputStream fos = new FileOutputStream(defPath);
				def.store(fos, null);
				fos.close();

			} catch (IOException e) {
			}
		}

		/**
		 * Only the numeric models and the batch combo are observed. The text models are
		 * display-only and send no events here.
		 */
		public void addChangeListener(ValueChangeListener vcl){
			dvm[RPM].addChangeListener(vcl);
			dvm[POWER].addChangeListener(vcl);
			dvm[RESOLUTION].addChangeListener(vcl);
			dvm[CIRCUMFERENCE].addChangeListener(vcl);
			dvm[ENERGY].addChangeListener(vcl);
			dvm[PRODUCTIVITY].addChangeListener(vcl);

			ivm[BEAMS].addChangeListener(vcl);
			
			cm[IMAGES].addChangeListener(vcl);
		}
	}
	
	
	/**
	 * Builds one panel per model slot, and every text field is read-only.
	 */
	class CalcUi {
		DoubleValTextPanel[] dvt;
		IntValTextPanel[] ivt;
		TextInputPanel[] tp;
		MyComboPanel[] cp;

		public CalcUi(CalcModel model) {
			dvt=new DoubleValTextPanel[model.MAX];
			for (int n=0; n<model.MAX; n++)
				dvt[n]= new DoubleValTextPanel(model.dvm[n]);
				
				ivt=new IntValTextPanel[model.iMax];
				for (int n=0; n<model.iMax; n++)
					ivt[n]=new IntValTextPanel(model.ivm[n]);
				
				tp=new TextInputPanel[model.tMax];
				for (int n=0; n<model.tMax; n++){
					tp[n]=new TextInputPanel(model.tm[n]);
					tp[n].ptf.setEditable(false);
				}
				
				cp=new MyComboPanel[model.cMax];
				for (int n=0; n<model.cMax; n++)
					cp[n]=new MyComboPanel(model.cm[n]);
		}

		/**
		 * Eleven columns hold two label, field and unit groups. Content goes on even rows between
		 * spacer rows, so adding a row means adding two row specs.
		 */
		public JComponent doLayout() {
			FormLayout layout = new FormLayout(
					"c:pref, 4dlu,l:pref, 1dlu, pref,"
							+ " 5dlu, c:pref, 4dlu,l:pref, 1dlu, pref",
					"2dlu,p, 10dlu, p, 2dlu, p, 2dlu, p, 10dlu, p, 5dlu, p, 5dlu, p, 10dlu, "
							+ "p, 2dlu, p, 2dlu, p, 15dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			// Group 3 and 9 gives both field columns the same width.
			layout.setColumnGroups(new int[][] { { 3, 9 } });
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			final int labelCol = 1;
			final int fieldCol = 3;
			final int unitCol = 5;
			final int labelCol2 = 7;
			final int fieldCol2 = 9;
			final int unitCol2 = 11;
			int row=2;
			// The header label spans columns 1 to 8 on row 2. It is followed by rows 4, 6 and 8
			// for inputs, 12 for results, 16 for the batch combo, and 18 and 20 for the job
			// details.
			builder.add(model.la, cc.xyw(1, row, 8));
			row+=2;
			builder.add(dvt[model.RPM].la,cc.xy(labelCol, row) );
			builder.add(dvt[model.RPM].ptf, cc.xy(fieldCol, row));
			builder.add(dvt[model.RPM].uni, cc.xy(unitCol, row));
			builder.add(dvt[model.POWER].la,cc.xy(labelCol2, row) );
			builder.add(dvt[model.POWER].ptf,cc.xy(fieldCol2, row));
			builder.add(dvt[model.POWER].uni,cc.xy(unitCol2, row));
			row+=2;
			builder.add(dvt[model.RESOLUTION].la,cc.xy(labelCol, row) );
			builder.add(dvt[model.RESOLUTION].ptf,cc.xy(fieldCol, row));
			builder.add(dvt[model.RESOLUTION].uni,cc.xy(unitCol, row));
			builder.add(dvt[model.CIRCUMFERENCE].la,cc.xy(labelCol2, row) );
			builder.add(dvt[model.CIRCUMFERENCE].ptf,cc.xy(fieldCol2, row));
			builder.add(dvt[model.CIRCUMFERENCE].uni,cc.xy(unitCol2, row));
			row+=2;
			builder.add(ivt[model.BEAMS].la,cc.xy(labelCol, row) );
			builder.add(ivt[model.BEAMS].ptf, cc.xy(fieldCol, row));
			row+=2;
			builder.addSeparator("",cc.xyw(1, row, 11));
			row+=2;
			dvt[model.ENERGY].ptf.setEditable(model.dvm[model.ENERGY].isEditable());
			builder.add(dvt[model.ENERGY].la, cc.xy(labelCol, row));
			builder.add(dvt[model.ENERGY].ptf, cc.xy(fieldCol, row));
			builder.add(dvt[model.ENERGY].uni, cc.xy(unitCol, row));
			dvt[model.PRODUCTIVITY].ptf.setEditable(model.dvm[model.PRODUCTIVITY].isEditable());
			builder.add(dvt[model.PRODUCTIVITY].la, cc.xy(labelCol2, row));
			builder.add(dvt[model.PRODUCTIVITY].ptf, cc.xy(fieldCol2, row));
			builder.add(dvt[model.PRODUCTIVITY].uni, cc.xy(unitCol2, row));
			row+=2;
			builder.addSeparator("",cc.xyw(1, row, 11));
			row+=2;
			builder.add(cp[model.IMAGES].la, cc.xy(labelCol, row));
			builder.add(cp[model.IMAGES].combo, cc.xy(fieldCol, row));
			row+=2;
			builder.add(tp[model.BEAMTABLE].la, cc.xy(labelCol, row));
			builder.add(tp[model.BEAMTABLE].ptf, cc.xy(fieldCol, row));
			builder.add(tp[model.PLANE].la, cc.xy(labelCol2, row));
			builder.add(tp[model.PLANE].ptf, cc.xy(fieldCol2, row));
			row+=2;
			builder.add(tp[model.PLATENAME].la, cc.xy(labelCol, row));
			builder.add(tp[model.PLATENAME].ptf, cc.xy(fieldCol, row));
			builder.add(tp[model.DRUM].la, cc.xy(labelCol2, row));
			builder.add(tp[model.DRUM].ptf, cc.xy(fieldCol2, row));
			// Finally, build the panel.
			return builder.getPanel();
		}
	}
}
