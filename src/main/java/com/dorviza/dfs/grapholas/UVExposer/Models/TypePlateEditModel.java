/*
 * Holds the editing state for one entry of a plate table (sleeve, plate, film or metal) and owns
 * the dimension, speed, button, radio and text models used to edit it. The constructor builds
 * every model from zero-valued fields and then loads the configured default plate through
 * selectAPlate. selectAPlate copies a stored plate's values into plain fields, and setValues
 * pushes those fields into the models, recomputes the two joule readouts and calls enableChildren
 * to decide which controls are active. ignoreEvents is raised while setValues runs and while
 * addChangeListener attaches one listener to the editable models.
 */
package com.dorviza.dfs.grapholas.UVExposer.Models;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.UVExposer.UVExposer;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;

public class TypePlateEditModel {
	public boolean FIXEDGAP  =false; 
	/**
	 * Indexes into dm, each one more than the last: THICKNESS through JOULE2 run from 0 to 11, and
	 * MAX (12) is the array length. These are instance fields, so their initializers run before
	 * the constructor body uses them.
	 */
	public int THICKNESS  =0; 
	public int DISTORTION  =THICKNESS+1; 
	public int CIRCUMFERENCE  =DISTORTION+1; 
	public int ENERGY  =CIRCUMFERENCE+1; 

	public int POWER  =ENERGY+1; 
	public int PLATEHEIGHT  =POWER+1; 
	public int UVMT  =PLATEHEIGHT+1; 
	public int UVME  =UVMT+1; 
	public int UVBT  =UVME+1; 

	public int UVBE  =UVBT+1; 
	public int JOULE1  =UVBE+1; 
	public int JOULE2  =JOULE1+1; 
	public int MAX  =JOULE2+1; 
	/**
	 * Index into idim. iMAX, which is 1, is that array's length.
	 */
	public int ISPEED=0; 
	public int iMAX=ISPEED+1; 

	/**
	 * Indexes of the four buttons in bm, 0 to 3. bMax (4) is the array length.
	 */
	public int NEW=0; 
	public int ACCEPT=NEW+1; 
	public int QUIT=ACCEPT+1; 
	public int REMOVE=QUIT+1; 
	public int bMax=REMOVE+1;

	/**
	 * Option positions inside the TYPE radio group and its label rows, 0 to 3. rmMax (4) is the
	 * row length.
	 */
	public int SLEEVE=0;
	public int PLATE=SLEEVE+1;
	public int FILM=PLATE+1;
	public int METAL=FILM+1;
	public int rmMax=METAL+1;

	/**
	 * Row index into rm, rbs and rbsh. rMax (1) gives one radio group.
	 */
	public int TYPE=0;
	public int rMax=TYPE+1;
	public RadioModel [] rm;
	/**
	 * Radio labels and tooltips, indexed [group][option] and filled by setRadioStrings.
	 */
	String rbs[][], rbsh[][];

// checkbox indexes:
	public int ENERGYSEL  =0; 
	public int cbMax  =ENERGYSEL+1 ; 

	public PlateTreeModel ptm;
	public DimensionModel[] dm;
	public StateModel []bm;
	public StateModel []sm;
	public TextInputModel tm;
	public DoubleValModel idim[];
	public EnvironmentObject evo;
	public UVExposer g;
	boolean enabled=true;
	/**
	 * True while this class writes model values or attaches listeners. It is public so handlers
	 * can test it.
	 */
	public boolean ignoreEvents=false;
	public int type=0;
	/**
	 * Working copies of the selected plate's values. selectAPlate fills them and setValues pushes
	 * them into the models.
	 */
	public double plate_t, speed, power, plateHeight;
	public double uvm_t, uvm_e;
	public double uvb_t, uvb_e;
	public double joule, peri, lspec, distortion;
	/**
	 * noPlateTable becomes true when the plate lookup yields null. State must be true before
	 * Accept can be enabled.
	 */
	public boolean noPlateTable=false, isEnergy=false, newSelected=false, State=false;
	public boolean hasSleeve, hasMetal, hasPlate;
	public TypePlateEditModel (UVExposer g) {
		this.g=g;
		evo=g.evo;

		// Sleeve, metal and film availability comes from the environment flags, unless drum
		// parameters are provided, in which case ps.isType decides.
		hasSleeve=g.evo.enableSleeve;
		hasMetal=g.evo.enableMetal;
		hasPlate=g.evo.enableFilm;

		if (g.evo.providesDrumParameter) {
			hasSleeve=g.evo.ps.isType(4);
			hasMetal=g.evo.ps.isType(2);
			hasPlate=g.evo.ps.isType(1);
		}

		ptm=new PlateTreeModel(evo, new Dimension(700,490), // dim
				10, 	// rows
				evo.canUseEnergy 	//  has energy column
				, false);
		// True when the default unit is "mm" in any case, so "MM" gives true and "inch" gives
		// false. Only the length fields receive this flag; the others are built and set with true.
		boolean unit=g.def.unit.equalsIgnoreCase("mm");

		dm=new DimensionModel[MAX];
		// The fields are still at their 0.0 defaults here, so every model starts at zero. Real
		// values arrive through selectAPlate at the end of the constructor.
		dm[THICKNESS]=new DimensionModel(plate_t, 0, evo.dProp.maxPlate_t, unit, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(142) , // Plate Thickness
				g.def.unit );
		dm[THICKNESS].setToolTipText(evo.blang.getHelp(94));
		
		dm[CIRCUMFERENCE]=new DimensionModel(peri, 1, evo.maxCirc, unit, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(57) , // Perimeter
				g.def.unit );
		dm[CIRCUMFERENCE].setToolTipText(evo.blang.getHelp(105));
		dm[DISTORTION]=new DimensionModel(distortion, -1000, 1000, true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(488) ,
				evo.blang.getText(166) );
		dm[DISTORTION].setToolTipText(evo.blang.getHelp(244));

		double max=10000.0;
		max=300.0;
		idim=new DoubleValModel[iMAX];
		// Speed accepts 0.1 to 300 RPM, because max is reassigned to 300 just above.
		idim[ISPEED]=new DoubleValModel(speed, 0.1, max  , evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(187) , // Speed
				"RPM" );
		idim[ISPEED].setToolTipText(evo.blang.getHelp(115));

		dm[POWER]=new DimensionModel(power, 0, g.evo.maxPower, true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(188) , // Power
				evo.blang.getText(189) );
		dm[POWER].setToolTipText(evo.blang.getHelp(112));

		dm[ENERGY]=new DimensionModel(lspec, 0, g.evo.maxPower, true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(487) ,
				evo.blang.getText(489)	);
		dm[ENERGY].setToolTipText(evo.blang.getHelp(243));

		System.out.println("aplMinPlateLength="+evo.aplMinPlateLength+" aplMaxPlateLength="+evo.aplMaxPlateLength);
		// The plate height range comes from aplMinPlateLength and aplMaxPlateLength, which the
		// line above prints.
		dm[PLATEHEIGHT]=new DimensionModel(plateHeight, evo.aplMinPlateLength , 	evo.aplMaxPlateLength, unit, evo.def.Displaydigits, evo.def.Post,
				evo.blang.getText(49) , // plateHeight
				g.def.unit );
		dm[PLATEHEIGHT].setToolTipText( evo.blang.getHelp(92)) ;
		dm[PLATEHEIGHT].setClipMethod(true);

		dm[UVMT]=new DimensionModel(uvm_t, evo.dProp.minUVMT, 100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(735) , // uvm exp time
				"sec" );
		// The tooltip appends the same minimum (dProp.minUVMT) that bounds this field.
		dm[UVMT].setToolTipText( evo.blang.getHelp(397)+" "+evo.dProp.minUVMT+" sec" );

		dm[UVBT]=new DimensionModel(uvb_t, 0, 		100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(736) , // uvb exp time
				"sec" );
		dm[UVBT].setToolTipText(evo.blang.getHelp(398));

		dm[UVME]=new DimensionModel(uvm_e, 0, 		100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(830) , 
				evo.blang.getText(739));
		dm[UVME].setToolTipText(evo.blang.getHelp(485));

		dm[UVBE]=new DimensionModel(uvb_e, 0, 		100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(738) ,
				evo.blang.getText(739));
		dm[UVBE].setToolTipText(evo.blang.getHelp(400));

		
		// JOULE1 is derived from the main UV energy and time rather than edited directly. JOULE2
		// is that value converted to the second energy unit.
		joule=UVExposeModel.convertMwSQCmToJouleSqCm(uvm_e, uvm_t);
		dm[JOULE1] =new DimensionModel(joule, 0, 		100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(490) , // joule
				UVExposeModel.energyString[0]);
		dm[JOULE1].setToolTipText(evo.blang.getHelp(484));

		double v=UVExposeModel.convertJouleMMToInch(joule);
		dm[JOULE2] =new DimensionModel(v, 0, 		100000 , true, evo.def.Displaydigits, evo.def.Post,
			evo.blang.getText(490) , // joule
				UVExposeModel.energyString[1]);
		dm[JOULE2].setToolTipText(evo.blang.getHelp(484));
		

		sm=new StateModel[cbMax];
		sm[ENERGYSEL]=new StateModel(false, 
			evo.blang.getText(490) );
		
		// The configured default plate supplies the initial name and is then selected in full
		// below.
		PlateElement pe=evo.plates.elementAt(g.def.plate_name);

		tm=new TextInputModel(" "+pe.name, 
			evo.blang.getText(233) // "Plate Name"
			, null);
		tm.setToolTipText(evo.blang.getHelp(119));
		tm.setEditable(false);

		bm=new StateModel[bMax];
		bm[NEW]=new StateModel(false, 
			evo.blang.getText(193) ); // "New"
		bm[NEW].setToolTipText(evo.blang.getHelp(120));

		bm[ACCEPT]=new StateModel(false, 
			evo.blang.getText(194) ); // "Accept"
		bm[ACCEPT].setToolTipText(evo.blang.getHelp(116));

		bm[QUIT]=new StateModel(false, 
			evo.blang.getText(6) ); // "Quit"
		bm[QUIT].setToolTipText(evo.blang.getHelp(117));

		bm[REMOVE]=new StateModel(false, 
			evo.blang.getText(192) ); // "Remove"
		bm[REMOVE].setToolTipText(evo.blang.getHelp(118));

		rm=new RadioModel[rMax];
		// Must run before the RadioModel is built, because that constructor reads rbs[TYPE].
		setRadioStrings(evo);

		rm[TYPE]=new RadioModel(0, "", rbs[TYPE]);
		rm[TYPE].setToolTipText(rbsh[TYPE]);


		// With State false, enableChildren keeps Accept disabled after the initial load.
		State=false;
		// Runs last because setValues writes into every model, including rm, and then calls
		// enableChildren.
		selectAPlate(pe.name);

		}

	public void setRadioStrings (EnvironmentObject evo) {
		rbs=new String[rMax][rmMax];
		rbsh=new String[rMax][rmMax];

		rbs[TYPE][SLEEVE]=evo.blang.getText(294); // "Sleeve"
		rbs[TYPE][PLATE]=evo.blang.getText(140); // "Plate"
		rbs[TYPE][FILM]=evo.blang.getText(442); // "Film"
		rbs[TYPE][METAL]=evo.blang.getText(454); // "Metal"

		rbsh[TYPE][SLEEVE]="";
		rbsh[TYPE][PLATE]="";
		rbsh[TYPE][FILM]="";
		rbsh[TYPE][METAL]="";
	}
	/**
	 * Attaches the same listener to the tree, the energy checkbox, the editable dimensions, speed,
	 * all four buttons and the type radio. JOULE1, JOULE2 and the name field get none here.
	 */
	public void addChangeListener(ValueChangeListener vcl) {
		ignoreEvents=true;
		ptm.addChangeListener(vcl);
		sm[ENERGYSEL].addChangeListener(vcl);	
		dm[THICKNESS].addChangeListener(vcl);
		dm[CIRCUMFERENCE].addChangeListener(vcl);
		dm[DISTORTION].addChangeListener(vcl);

		dm[UVMT].addChangeListener(vcl);
		dm[UVME].addChangeListener(vcl);
		dm[UVBT].addChangeListener(vcl);
		dm[UVBE].addChangeListener(vcl);

		idim[ISPEED].addChangeListener(vcl);
		dm[ENERGY].addChangeListener(vcl);
		dm[POWER].addChangeListener(vcl);

		bm[NEW].addChangeListener(vcl);
		bm[ACCEPT].addChangeListener(vcl);
		bm[QUIT].addChangeListener(vcl);
		bm[REMOVE].addChangeListener(vcl);
		rm[TYPE].addChangeListener(vcl);

		// Plate height gets a listener only in automat mode, the same condition under which
		// enableChildren enables it.
		if (g.evo.getAutomat()) dm[PLATEHEIGHT].addChangeListener(vcl);

		ignoreEvents=false;
	}
	public void selectAPlate(String na) {
		// An unknown name returns at once and leaves all fields and models untouched.
		int indx=evo.plates.indexOf(na);
		if (indx < 0)
			return;

		PlateElement pe=(PlateElement)evo.plates.elementAt(indx);
		State=false;
		if (pe!=null) {
			plate_t=pe.thickness;
			speed=(int)(pe.speed+0.5);
			speed=pe.speed;
			
			power=pe.power;
			type=getType(pe.type, plate_t);
			peri=pe.perimeter;
			lspec=pe.lspec;
			distortion=pe.distortion;
			isEnergy=(lspec > 0.0);
			tm.setValue(pe.name);
			uvm_t=pe.uvm_t;
			uvm_e=pe.uvm_e;
			uvb_t=pe.uvb_t;
			uvb_e=pe.uvb_e;
		} else {
			System.out.println("TypePlateEditModel: Array index out of bounds !, platelist not there?");
			noPlateTable=true;
			speed=0;
			plate_t=0;
			power=0;
			peri=0;
			type=2;
			lspec=0;
			distortion=0;
			tm.setValue("unknown");
			uvm_t=0;
			uvm_e=0;
			uvb_t=0;
			uvb_e=0;
		}
		// For example, an lspec of 0.0 gives false, which disables the energy field and lets power
		// be enabled in enableChildren.
		isEnergy= lspec > 0.;

		setValues();
	}
	/**
	 * A stored type of 0 is resolved from thickness; any other code is returned as is. For
	 * example, (0, 1.14) gives 2, (0, 0) gives 1 and (3, 0) gives 3.
	 */
	public static int getType(int t, double plate_t) {
		int res=t;
		if (t == 0) { // no type given: plate (2) if it has a thickness, else sleeve (1)
			if (plate_t > 0)
				 res=2;
			else res=1;
		}
		return res;
	}
	public void enableChildren(boolean b) {
		boolean useEnergy=isEnergy && evo.canUseEnergy;
		// b drops to false when there is no plate table and no new entry is being made. Only the
		// thickness enablement below uses the caller's flag; b is recomputed from here on without
		// it.
		b = b & !(noPlateTable & !newSelected);

		boolean plateEnabled= (type==2 | type==3 | type==5 )  & b;
		// Power is editable only when energy mode is off, so for example an lspec of 2.5 with
		// canUseEnergy disables power and enables the energy field.
		b= !(noPlateTable & !newSelected)  & !useEnergy ;

		dm[THICKNESS].setEnabled(plateEnabled);
		ptm.setEnabled(!newSelected & !noPlateTable );
		bm[NEW].setEnabled(!newSelected );
		String na=(String)(tm.getValue());
		bm[REMOVE].setEnabled(!newSelected  & !noPlateTable & !evo.plates.isDefaultElement(na) );

		// For a sleeve (type 1), Accept needs a circumference above zero, so a sleeve with
		// perimeter 0 cannot be accepted. Other types need only State.
		boolean ok= (type != 1 || (type == 1 && dm[CIRCUMFERENCE].getModelValue() > 0));
		bm[ACCEPT].setEnabled(State & ok);

		bm[QUIT].setEnabled(true);
		idim[ISPEED].setEnabled(true);

		dm[POWER].setEnabled(b);

		b= !(noPlateTable & !newSelected);



		// Circumference applies only to sleeves. Distortion and plate height, below, apply only to
		// non-sleeves.
		dm[CIRCUMFERENCE].setEnabled(type == 1  & b);

		dm[ENERGY].setEnabled(useEnergy);

		b = type != 1 ; 
		dm[DISTORTION].setEnabled(b);	
			
		boolean pheight = type != 1 & g.evo.getAutomat()  ;

		dm[PLATEHEIGHT].setEnabled(pheight );

		// The PLATE option's enablement is never changed here; only the sleeve, film and metal
		// options follow the availability flags.
		rm[TYPE].setEnabled(hasSleeve, SLEEVE);	
		rm[TYPE].setEnabled(hasPlate, FILM);	
		rm[TYPE].setEnabled(hasMetal, METAL);	

		}

	public void setValues() {
		ignoreEvents=true;
		boolean unit=g.def.unit.equalsIgnoreCase("mm");
		// The plate is looked up again by the name field's text, so the tree and the perimeter
		// reflect the stored element and not the working fields.
		dm[THICKNESS].setValue(new Double(plate_t), unit);

		String na=(String)(tm.getValue());
		PlateElement pe=evo.plates.elementAt(na);
		ptm.setValue(new DefaultMutableTreeNode(pe));

		sm[ENERGYSEL].setSelected(isEnergy);

		int index=THICKNESS;
		dm[index].setValue(plate_t, unit );

		index=ISPEED;
		double d=speed;
		System.out.println("TypePlateEditModel.setValues idim[speed]="+d);
		// Any exception from setting the speed is discarded, and the remaining fields are still
		// set.
		try	{idim[index].setValue(d ); 	} catch(Exception ex) {}

		index=POWER;
		double db=  power;
		dm[index].setValue(db , true );

		index=CIRCUMFERENCE;
		peri=pe.perimeter;
		dm[index].setValue(peri , unit );

		index=PLATEHEIGHT;
		// Outside automat mode, or for a sleeve, the plate height model keeps its previous value.
		boolean pheight = type != 1 & g.evo.getAutomat() ;
		if (pheight)
			dm[index].setValue(pe.height , unit );

		index=ENERGY;
		db= lspec;
		dm[index].setValue(db , true );

		index=DISTORTION;
		db= distortion;
		dm[index].setValue(db , true );

		dm[UVMT].setValue(new Double(uvm_t), true );
		dm[UVME].setValue(new Double(uvm_e), true );
		dm[UVBT].setValue(new Double(uvb_t), true );
		dm[UVBE].setValue(new Double(uvb_e), true );

		// The joule readouts are recomputed from the current UV energy and time on every call,
		// since they have no stored field of their own.
		joule= UVExposeModel.convertMwSQCmToJouleSqCm(uvm_e, uvm_t);
		double v= UVExposeModel.convertJouleMMToInch(joule);
		dm[JOULE1].setValue(new Double(joule), true );
		dm[JOULE2].setValue(new Double(v), true );

		int sel=getTypeIndex();
		index=TYPE;
		rm[index].setValue(sel );

		enableChildren(true);

		ignoreEvents=false;
		}
	/**
	 * Maps type codes to radio positions: 2 to PLATE, 1 to SLEEVE, 3 to FILM and 5 to METAL. Any
	 * other code, such as 4, falls back to SLEEVE (0).
	 */
	public int getTypeIndex() {
		int sel=SLEEVE;
		if (type==2) sel=PLATE;
			else if (type==1) sel=SLEEVE;
				else if (type==3) sel= FILM;
					else if (type==5) sel= METAL;
		return sel;
	}
	/**
	 * Stores the flag and re-evaluates all control states, passing the flag on to enableChildren.
	 */
	public void setEnabled(boolean st) {
		enabled=st;
		enableChildren(st);
	}
}
