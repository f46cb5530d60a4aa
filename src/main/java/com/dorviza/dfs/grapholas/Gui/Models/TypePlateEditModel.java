/*
 * Holds the editable state behind a plate-type editor. It keeps value models for dimensions,
 * speed, UV exposure, buttons and a type radio group, plus plain fields that mirror the selected
 * plate entry. The constructor builds every model, sizing each array with the index constants
 * below, and then loads the plate named by the current job through selectAPlate. selectAPlate
 * copies an entry into the fields, setValues pushes them into the models while ignoreEvents is
 * true, and enableChildren then works out which controls are enabled from type, noPlateTable,
 * newSelected, State and the energy setting.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;

public class TypePlateEditModel {
 	public boolean FIXEDGAP 	= false;

 	
 	/**
 	 * Indexes into dm, each the previous one plus one, so MAX ends up as 10 and gives the dm array
 	 * its length. A new entry must go into the chain before MAX, or its slot falls outside the
 	 * array.
 	 */
 	public int THICKNESS 	= 0;	
    public int DISTORTION  = THICKNESS+1;
    public int CIRCUMFERENCE= DISTORTION+1;
    public int ENERGY		= CIRCUMFERENCE+1;
    public int POWER        = ENERGY+1;
    public int PLATEHEIGHT  = POWER+1;
    public int UVMT 		= PLATEHEIGHT+1;
    public int UVME 		= UVMT+1;
    public int UVBT 		= UVME+1; 
    public int UVBE 		= UVBT+1;
    public int MAX       	= UVBE+1;
 	
 	/**
 	 * Index into idim; iMAX, which is 1, gives that array its length.
 	 */
 	public int ISPEED 		= 0;
 	public int iMAX	 		= ISPEED+1;

 	/**
 	 * Indexes into bm; bMax, which is 4, gives that array its length.
 	 */
 	public int NEW 			= 0;	
 	public int ACCEPT 		= NEW+1;
 	public int QUIT 		= ACCEPT+1;
 	public int REMOVE     	= QUIT+1;
 	public int bMax 		= REMOVE+1;
 	
 	/**
 	 * Option positions of the type radio group and columns of rbs and rbsh; getTypeIndex maps type
 	 * codes onto them.
 	 */
 	public int SLEEVE 		= 0;
 	public int PLATE 		= SLEEVE+1;
 	public int FILM 		= PLATE+1;
 	public int METAL	 	= FILM+1;
 	public int rmMax        =   METAL+1;
 	
 	public int TYPE			= 0;	
 	public int rMax 		= TYPE+1;

 	public RadioModel rm[]; 
 	/**
 	 * Label and help texts indexed as [TYPE][SLEEVE..METAL], filled by setRadioStrings before
 	 * rm[TYPE] is built.
 	 */
 	String rbs[][], rbsh[][];
 	public int ENERGYSEL = 0;
 	public int cbMax = ENERGYSEL+1;
 	
    public PlateTreeModel ptm;
 	
 	public DimensionModel dm[];
 	public StateModel bm[];
 	public StateModel sm[];
 	public TextInputModel tm;
 	public IntValModel idim[];
 	
    public EnvironmentObject evo;
	public GuiMain gui;
    Automatic am;
	boolean enabled=true;
	/**
	 * Set true while setValues and addChangeListener run and back to false when they finish.
	 */
	public boolean ignoreEvents = false;
	
	/**
	 * Type code of the plate. getTypeIndex maps 1 to sleeve, 2 to plate, 3 to film and 5 to metal.
	 */
	public int type		= 0;
	/**
	 * These fields mirror the selected plate entry; selectAPlate writes them and setValues copies
	 * them into the models.
	 */
	public double plate_t, power, plateHeight;
	public int speed;
	public double uvm_t, uvm_e, uvb_t, uvb_e;
    public double peri, lspec, distortion;
    /**
     * Set only in the null-entry branch of selectAPlate; nothing in this class sets it back to
     * false.
     */
    public boolean noPlateTable = false;
    public boolean isEnergy = false;
    public boolean newSelected = false;
    /**
     * Gates the accept button in enableChildren; selectAPlate resets it to false for each newly
     * loaded plate.
     */
    public boolean State = false;
    public boolean hasSleeve;
    public boolean hasMetal;
    public boolean hasPlate;
 	
	public TypePlateEditModel( GuiMain gui) {
	    this.gui    = gui;
		evo         = gui.evo;
		am			= gui.am;
		
    	JobObject jobO = am.getActualJobObjectAndSetUI();
    	
   	 	// Feature flags come from the environment, but when it provides drum parameters the drum
   	 	// type test on ps overrides all three.
   	 	hasSleeve = gui.evo.enableSleeve;
		hasMetal = gui.evo.enableMetal;
		hasPlate = gui.evo.enableFilm;
		if (gui.evo.providesDrumParameter){
			hasSleeve = gui.evo.ps.isType(4);
			hasMetal = gui.evo.ps.isType(2);
			hasPlate = gui.evo.ps.isType(1);
		}
	      
		ptm = new PlateTreeModel(evo, new Dimension(700,490), 10, evo.canUseEnergy, false);

		boolean unit = evo.def.unit.equalsIgnoreCase("mm");
		        
		int numDisplaydigits = evo.def.Displaydigits;
		
		// The fields passed below still hold their default zeros here, because selectAPlate only
		// runs at the end of the constructor and setValues then writes the real values.
		dm = new DimensionModel[MAX];

	 	dm[THICKNESS] = new DimensionModel( plate_t, 
	 								     0.0, 
	 									 evo.dProp.maxPlate_t, 
	 									 unit, numDisplaydigits, evo.def.Post, evo.blang.getText(142),evo.def.unit);
	 	dm[THICKNESS].setToolTipText( evo.blang.getHelp(94));

	 	// Circumference starts at a minimum of 1.0, while thickness allows 0.0.
	 	dm[CIRCUMFERENCE] = new DimensionModel( peri, 1.0, evo.maxCirc, unit, numDisplaydigits, evo.def.Post, evo.blang.getText(57),evo.def.unit);
	    dm[CIRCUMFERENCE].setToolTipText( evo.blang.getHelp(105));
	    
	 	// Distortion has a fixed range of -1000 to 1000 and is given true where the length fields
	 	// are given the mm flag.
	 	dm[DISTORTION] = new DimensionModel(distortion, -1000, 1000, true,  numDisplaydigits, evo.def.Post, evo.blang.getText(488), evo.blang.getText(166));
        dm[DISTORTION].setToolTipText( evo.blang.getHelp(244));


        // The speed bound is kept as a double and cast to int, so speed accepts 0 to 10000.
        double max = 10000.0;
        idim = new IntValModel[iMAX];

        idim[ISPEED] = new IntValModel( speed, 
	                                   0, 
	                                   (int)max, 
	                                   numDisplaydigits,
	                                   evo.blang.getText(187), evo.blang.getText(62));
        idim[ISPEED].setToolTipText(evo.blang.getHelp(115));
        
        dm[POWER] = new DimensionModel( power, 
                                        0.0, 
                                        gui.evo.maxPower, 
                                        true, 
                                        numDisplaydigits, evo.def.Post, evo.blang.getText(188), evo.blang.getText(189));
        dm[POWER].setToolTipText(evo.blang.getHelp(112));
        
        // Energy uses maxPower as its upper bound, the same limit as power.
        dm[ENERGY] = new DimensionModel( lspec, 
                                        0.0, 
                                        gui.evo.maxPower, 
                                        true, 
                                        numDisplaydigits, evo.def.Post, evo.blang.getText(487), evo.blang.getText(489));
        dm[ENERGY].setToolTipText(evo.blang.getHelp(243));
        
	    System.out.println("aplMinPlateLength="+evo.aplMinPlateLength
	                +" aplMaxPlateLength="+evo.aplMaxPlateLength);
	    dm[PLATEHEIGHT]=new DimensionModel(plateHeight, 
	                                       evo.aplMinPlateLength, 
	                                       evo.aplMaxPlateLength, 
	                                       unit, 
	                                       numDisplaydigits,  evo.def.Post, evo.blang.getText(49), evo.def.unit);
	    dm[PLATEHEIGHT].setToolTipText(evo.blang.getHelp(92));
	    // The plate height model is switched to clipping, within the application's min and max
	    // plate length printed above.
	    dm[PLATEHEIGHT].setClipMethod(true);
	    dm[UVMT] = new DimensionModel( uvm_t, 
								     evo.dProp.minUVMT, 
								     100000, 
								     true, 
								     numDisplaydigits, evo.def.Post, evo.blang.getText(735), "sec");
	    // The tooltip appends the minimum from dProp, so a minimum of 5 reads as the help text
	    // followed by "5 sec".
	    dm[UVMT].setToolTipText(evo.blang.getHelp(397) + 
		                                         " " +  evo.dProp.minUVMT + " sec");
	    dm[UVBT] = new DimensionModel( uvb_t, 
									     0, 
									     100000, 
									     true, 
									     numDisplaydigits, evo.def.Post, evo.blang.getText(736), "sec");
	    dm[UVBT].setToolTipText(evo.blang.getHelp(398));
	    dm[UVME] = new DimensionModel( uvm_e, 
										     0, 
										     100000, 
										     true, 
										     numDisplaydigits, evo.def.Post, evo.blang.getText(737), evo.blang.getText(739));
	    dm[UVME].setToolTipText(evo.blang.getHelp(399));
	    dm[UVBE] = new DimensionModel( uvb_e, 
												     0, 
												     100000, 
												     true, 
												     numDisplaydigits, evo.def.Post, evo.blang.getText(738), evo.blang.getText(739));
	    dm[UVBE].setToolTipText(evo.blang.getHelp(400));
		
	 	sm = new StateModel[ cbMax ];
	 	sm[ENERGYSEL] = new StateModel(false,  evo.blang.getText(490));
	 	
	 	PlateElement pe = evo.plates.elementAt( jobO.getPlateName());
	 	tm = new TextInputModel( (" "+pe.name ), evo.blang.getText(233), null);
	 	tm.setToolTipText( evo.blang.getHelp(119));
	 	// The name is read-only here; selectAPlate changes it through setValue.
	 	tm.setEditable(false);
	 	
	 	bm = new StateModel[bMax];
	 	bm[NEW] = new StateModel( false,  evo.blang.getText(193));
	 	bm[NEW].setToolTipText( evo.blang.getHelp(120));
	 	bm[ACCEPT] = new StateModel( false,  evo.blang.getText(194));
	 	bm[ACCEPT].setToolTipText( evo.blang.getHelp(116));
	 	bm[QUIT] = new StateModel( false,  evo.blang.getText(6));
	 	bm[QUIT].setToolTipText( evo.blang.getHelp(117));
	 	bm[REMOVE] = new StateModel( false,  evo.blang.getText(192));
	 	bm[REMOVE].setToolTipText( evo.blang.getHelp(118));
	 	
	 	rm = new RadioModel[rMax];
	 	setRadioStrings( evo);
	 	// The radio group starts at option 0; setValues later selects the option that matches
	 	// type.
	 	rm[TYPE] = new RadioModel( 0, "", rbs[TYPE]);
	 	rm[TYPE].setToolTipText(rbsh[TYPE]);
	 	State = false;
	 	    
		// This must stay last, because it ends in setValues, which touches every model array.
		// Calling it earlier would reach slots that are still null.
		selectAPlate( pe.name);
	}
	
	public void setRadioStrings( EnvironmentObject evo) {
		// A 1 by 4 table, since rMax is 1 and rmMax is 4.
		rbs = new String[rMax][rmMax];
		rbsh = new String[rMax][rmMax];
	    rbs[TYPE][SLEEVE] = evo.blang.getText(294);
     	rbs[TYPE][PLATE] = evo.blang.getText(140);
     	rbs[TYPE][FILM] = evo.blang.getText(442);
     	rbs[TYPE][METAL] = evo.blang.getText(454);
     	rbsh[TYPE][SLEEVE] = "";
     	rbsh[TYPE][PLATE] = "";
     	rbsh[TYPE][FILM] = "";
     	rbsh[TYPE][METAL] = "";
	}

	public void addChangeListener( ValueChangeListener vcl) {
		ignoreEvents = true;
        ptm.addChangeListener( vcl);
		sm[ENERGYSEL].addChangeListener( vcl);

 		dm[THICKNESS].addChangeListener( vcl);
 		dm[CIRCUMFERENCE].addChangeListener( vcl);
 		dm[DISTORTION].addChangeListener( vcl);
 		
		dm[UVMT].addChangeListener( vcl);
		dm[UVME].addChangeListener( vcl);
		dm[UVBT].addChangeListener( vcl);
		dm[UVBE].addChangeListener( vcl);
 		idim[ISPEED].addChangeListener( vcl);
 		dm[ENERGY].addChangeListener( vcl);
 		dm[POWER].addChangeListener( vcl);
 		bm[NEW].addChangeListener( vcl);
 		bm[ACCEPT].addChangeListener( vcl);
 		bm[QUIT].addChangeListener( vcl);
 		bm[REMOVE].addChangeListener( vcl);
 		rm[TYPE].addChangeListener( vcl);
 		// The plate height listener is added only in automatic mode, the same condition under
 		// which enableChildren and setValues use that field.
 		if (gui.evo.getAutomat())
 		    dm[PLATEHEIGHT].addChangeListener( vcl);
 		ignoreEvents = false;
	}
	
	public void selectAPlate( String na) {
		// A negative index means the name is not in the plate list, and the method returns with
		// every field unchanged.
		int indx = evo.plates.indexOf( na);

		if ( indx < 0) // plate not found
			return;
		
		PlateElement pe = (PlateElement) evo.plates.elementAt( indx);
		State = false;
		
		if (pe!=null) {
			plate_t = pe.thickness;
			// Adding 0.5 before truncating rounds non-negative speeds, so 12.4 gives 12 and 12.5
			// gives 13.
			speed  = (int) (pe.speed + 0.5);
			power = pe.power;
			type = getType( pe.type, plate_t);

		    peri = pe.perimeter;
		    lspec = pe.lspec;
		    distortion = pe.distortion;
		    isEnergy = (lspec>0.0);

			tm.setValue( pe.name);
			uvm_t = pe.uvm_t;
			uvm_e = pe.uvm_e;
			uvb_t = pe.uvb_t;
			uvb_e = pe.uvb_e;
		}
		else {
			System.out.println("TypePlateEditModel: Array index out of bounds !, platelist not there?");
			noPlateTable = true;

			speed  = 0;
			plate_t = 0.0;
			power = 0.0;
			peri = 0.0;
			type = 2;

			lspec = 0.0;
			distortion = 0.0;
			tm.setValue( "unknown");
			uvm_t = 0.0;
			uvm_e = 0.0;
			uvb_t = 0.0;
			uvb_e = 0.0;
		}
	    // Recomputed after both branches, so the fallback path leaves isEnergy false.
	    isEnergy = (lspec>0.0);
		setValues( );
	}
	
	
	/**
	 * Returns t unchanged unless it is 0. For example, getType(0, 0.3) gives 2, getType(0, 0.0)
	 * gives 1 and getType(5, 0.0) gives 5.
	 */
	static public int getType( int t, double plate_t) {
		int res = t;
		// an untyped entry is derived from its thickness
		if ( t == 0) {
			if (plate_t>0)
				res = 2;
			else
				res = 1;
		}
		return res;
	}

	public void enableChildren( boolean b) {
		// Energy mode applies only when the plate has a positive lspec and the environment allows
		// energy.
		boolean useEnergy = isEnergy && evo.canUseEnergy;
        // Non-short-circuit operators: b stays true only if a plate table exists or a new entry is
        // being made.
        b &= !noPlateTable | newSelected;
		// Thickness can be edited only for types 2, 3 and 5, never for sleeves.
		boolean plateEnabled = (type == 2 | type == 3 | type == 5) & b;
        // b is reassigned without the incoming argument, so speed and power follow only the table,
        // new-entry and energy state.
        b = (!noPlateTable | newSelected) & !useEnergy;


	    dm[THICKNESS].setEnabled( plateEnabled );
        
		ptm.setEnabled( !newSelected & !noPlateTable);
		bm[NEW].setEnabled(!newSelected  );
		String na = (String) tm.getValue();
		// Remove is disabled for the default element named in the text model.
		bm[REMOVE].setEnabled( !newSelected & !noPlateTable & !this.evo.plates.isDefaultElement( na )  );
		    
		// A sleeve can be accepted only with a positive circumference. For example, type 1 with
		// circumference 0 keeps accept disabled even when State is true.
		boolean ok = type == 1 ? 
		                 type == 1 & dm[CIRCUMFERENCE].getModelValue() > 0:
		                 true;
		bm[ACCEPT].setEnabled( State & ok );
		bm[QUIT].setEnabled(true);

        idim[ISPEED].setEnabled(  b );

		dm[POWER].setEnabled(  b );
		
		boolean bb = !noPlateTable | newSelected ;
		dm[CIRCUMFERENCE].setEnabled(type == 1 & bb);
		dm[ENERGY].setEnabled( useEnergy);

		b = type != 1;
		dm[DISTORTION].setEnabled(b);


		boolean pheight = (type != 1 & gui.evo.getAutomat());
		dm[PLATEHEIGHT].setEnabled(pheight);
		
		// Only the sleeve, film and metal options are toggled; the plate option is left as it is.
		rm[TYPE].setEnabled(hasSleeve, SLEEVE);
		rm[TYPE].setEnabled(hasPlate, FILM);
		rm[TYPE].setEnabled(hasMetal, METAL);
	}

	public void setValues( ) {
		ignoreEvents = true;
        boolean unit = evo.def.unit.equalsIgnoreCase("mm");

        dm[THICKNESS].setValue( new Double( plate_t), unit);
		String na = (String) tm.getValue();
		// The entry is looked up by the displayed name, which feeds the tree selection, the
		// perimeter and the height below.
		PlateElement pe = evo.plates.elementAt(na);
	
		ptm.setValue( new DefaultMutableTreeNode( pe));
		
		sm[ENERGYSEL].setSelected( isEnergy);
        
		dm[THICKNESS].setValue(plate_t, unit);

        int d = speed;
        System.out.println("TypePlateEditModel.setValues idim[speed]=" + d);
        // Any exception from setting the speed is discarded, so the remaining models are still
        // updated.
        try {
            idim[ISPEED].setValue( d);
        } catch (Exception e) {}
		
		dm[POWER].setValue( power, true);
		// peri is reassigned from the entry's perimeter, so after this call it matches the entry
		// named in tm.
		dm[CIRCUMFERENCE].setValue( peri=pe.perimeter, unit);
		boolean pheight = (type != 1 & gui.evo.getAutomat());
		if (pheight)
   		    dm[PLATEHEIGHT].setValue( pe.height, unit);
		dm[ENERGY].setValue( lspec, true);
		dm[DISTORTION].setValue( distortion, true);

		dm[UVMT].setValue( new Double( uvm_t), true);
		dm[UVME].setValue( new Double( uvm_e), true);
		dm[UVBT].setValue( new Double( uvb_t), true);
		dm[UVBE].setValue( new Double( uvb_e), true);

		int sel = getTypeIndex();
		rm[TYPE].setValue( sel);
		
		// Enabling is always recomputed with true, whatever was last passed to setEnabled.
		enableChildren( true);
		ignoreEvents = false;
	}

	/**
	 * Type codes other than 1, 2, 3 and 5 fall back to 0, which is the SLEEVE position; type 3,
	 * for example, gives FILM, which is 2.
	 */
	public int getTypeIndex() {
		int sel = 0;
		if ( type == 2)
			sel = PLATE;
		else if ( type == 1)
			sel = SLEEVE;
		else if ( type == 3)
			sel = FILM;
		else if ( type == 5)
			sel = METAL;
		return sel;
	}

	public void setEnabled( boolean st) {
		enabled=st;
		enableChildren( st);
	}
}
