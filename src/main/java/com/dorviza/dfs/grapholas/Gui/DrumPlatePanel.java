/*
 * Connects the drum and plate-size controls to the current job. It builds a drum model and a
 * plate-panel model, registers itself as listener on both, and gives both to a Swing UI. Each
 * change arrives in valueChanged, which fetches the current job and dispatches on the source
 * object to update superskip, mylar/tape/support items, circumference, RPM, laser power, plate
 * size or the partial-plate flag. Drum selection runs through selectDrum, selectADrumEntry,
 * setNewCircumference and doSelectPlateSize, which finally applies height and width through the
 * checked setters. Ignore flags on both models and on this panel drop events fired while code
 * writes values back into the models.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.Models.DrumModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlatePanelModel;
import com.dorviza.dfs.grapholas.Gui.Ui.DrumPlateUi;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2DD;

import java.util.Vector;

import javax.swing.JPanel;

public class DrumPlatePanel  implements ValueChangeListener
{

/**
 * Accumulated with OR after every handled change, so it turns true once any change sets tst;
 * nothing here resets it.
 */
public boolean State=false;

public PlatePanelModel model;
public DrumModel drm;
public DrumPlateUi ui;
GuiMain gui;
/**
 * Set only while a circumference change is handled, so events raised by the follow-up updates are
 * dropped.
 */
boolean ignore;
/**
 * True while doSelectPlateSize runs, so the plate-size writes it makes do not re-enter
 * valueChanged.
 */
boolean Psignore=false;

/**
 * Order matters: the drum model must exist before the plate-panel model, which takes it as an
 * argument, and the UI is built last from both.
 */
public DrumPlatePanel(GuiMain g) {

	gui=g;
        drm=new DrumModel(g,g.am);
        drm.addChangeListener(this);
        model=new PlatePanelModel(g,g.am,drm);
        model.addChangeListener(this);
        ui=new DrumPlateUi(model,drm);
}

public JPanel getUI() {
    return(ui);
}

/**
 * Does nothing for a null job, in standalone mode or when stagSO is set; otherwise it refreshes
 * both models and then the visibility of the drum-dependent controls.
 */
public void setValues( JobObject jobO )  {
    if((jobO == null) || gui.isPPStandalone() || gui.evo.stagSO ) return;

    model.setValues(jobO);
    try {
        drm.setValues(jobO);
    } catch(Exception ex) {
        drm.ignoreEvents=false;
    }
    boolean vis=false;
    // With drum parameters, the drum combo shows only for more than one drum (a list of 1 hides
    // it); otherwise it shows when at least one circumference entry exists.
    if(gui.evo.providesDrumParameter)
        vis=(gui.evo.ps.getDrumListSize()>1);
    else vis=(gui.evo.ps.getCircListSize()>0);

    // drum combo
    ui.dcp[0].combo.setVisible(vis);
    ui.dcp[0].la.setVisible(vis);
    
    pmVis();
    if (gui.evo.lockCircumference)
        ui.lockLabel.setText(drm.lockLabel);
    else
        ui.lockLabel.setText("   ");

    // These controls are the inverse of the drum mode: visible only when the evo provides no drum
    // parameters.
    ui.mcb[0].la.setVisible( !gui.evo.providesDrumParameter );
    ui.mcb[0].combo.setVisible( !gui.evo.providesDrumParameter);


}

/**
 * Acts only when a pml list exists; label, combo and unit of each of the three rows are shown or
 * hidden together by isValid.
 */
private void pmVis() {
    if(drm.evo.pml!=null) {
        // combo indices: 1 = mylar, 2 = tape, 3 = support
        boolean mValid= isValid(drm.cm[1]);
        boolean tValid= isValid(drm.cm[2]);
        boolean sValid= isValid(drm.cm[3]);
        ui.dcp[1].la.setVisible(mValid);
        ui.dcp[2].la.setVisible(tValid);
        ui.dcp[3].la.setVisible(sValid);
        ui.dcp[1].combo.setVisible(mValid);
        ui.dcp[2].combo.setVisible(tValid);
        ui.dcp[3].combo.setVisible(sValid);
        ui.dcp[1].uni.setVisible(mValid);
        ui.dcp[2].uni.setVisible(tValid);
        ui.dcp[3].uni.setVisible(sValid);
        ui.tip.la.setText( drm.tim.getLabelText());
    }
}

/**
 * Returns false for an empty combo. A single element that parses to 0 is also invalid, e.g. ["0"]
 * gives false. An unparsable single element falls back to -1 and stays valid. Two or more elements
 * are always valid.
 */
private boolean isValid(ComboModel cm) {
    if(cm.emptyElements()) return(false);
    boolean ret=true;
    if(cm.getElements().size()==1) {
        // Assumes the combo holds strings; another element type would throw here.
        String el= (String) cm.getElements().elementAt(0);
        double val=Converter.getDouble(el,-1);
        if( val==0 ) ret=false;
    }
    return(ret);
}

public void setDrums(){
    drm.setNewDrumElements();
}


public void setEnabled( boolean b )  {
    model.setEnabled(b);
    drm.setEnabled(b);
}

public void setStrings( ) {
    model.setStrings();
    drm.setStrings();
   }

    public void setUnitLabel() {
        model.setUnitLabel();
        drm.setUnitLabel();
    }

    public void refreshUi() {
        ui.refreshUi(model,drm);
    }
public void doPmEditor() {
   // The edited flag is read right after the editor is constructed; only then are the three combos
   // reloaded from pml and their visibility recomputed.
   PMSizeEditor pmse=new PMSizeEditor(gui,gui.evo);
   if(pmse.edited) {
       drm.cm[1].setElements(gui.evo.pml.getMylar(gui.evo));
       drm.cm[2].setElements(gui.evo.pml.getTape(gui.evo));
       drm.cm[3].setElements(gui.evo.pml.getSupport(gui.evo));
       pmVis();
   }
}


@Override
public void valueChanged( ValueChangeEvent e ) {

    // Any of the four ignore flags drops the event before the job is fetched, so programmatic
    // writes cannot re-trigger handlers.
    if( model.ignoreEvents || drm.ignoreEvents  || ignore || Psignore ) return;
    boolean tst=false;

    Object source = e.getSource();
    JobObject jobO=gui.am.getActualJobObjectAndSetUI();
    int imageNo=jobO.getImageNr();
    // The plate element is looked up by the job's plate name and used below for the tooltip
    // thickness.
    PlateElement plate=gui.evo.plates.elementAt(jobO.getPlateName());

    if( source == drm.sm[0] ) {     // SUPERSKIP CHECKBOX CHANGED
          // The state goes to the defaults first and is then copied to every image of the job.
          boolean superSkip=drm.sm[0].getState();
          gui.evo.def.superSkip=superSkip;
          jobO.setEdit(true);
          for(int n=0; n<jobO.NumberOfImages; n++) {
              jobO.p[n].superskip=gui.evo.def.superSkip;
          }
    }          

    else if( source == drm.cm[ 0 ] ) {  // DRUM  CHANGED
        int se= drm.cm[ 0 ].getSelectedIndex();

        // The drum selection is recorded as a command before selectDrum applies it.
        gui.gb.addSelectDrumCommand(se);
        selectDrum( se );
    }

    else if( source == drm.bm[ 0 ] )  doPmEditor();

    else if( source == drm.cm[ 1 ] )  {
        System.out.println("DrumPlatePanel() MYLAR changed!");
        int sel = drm.cm[ 1 ].getSelectedIndex();
        // The selected index is mapped through pml to the item, and the empty-string concatenation
        // stores it as text in both the defaults and the job.
        gui.evo.def.mylarItem=""+gui.evo.pml.getSelectedMylar(sel);
        jobO.mylarItem= gui.evo.def.mylarItem;
    }
    else if( source == drm.cm[ 2 ] )  {
        int sel = drm.cm[ 2 ].getSelectedIndex();
        gui.evo.def.tapeItem=""+gui.evo.pml.getSelectedTape(sel);
        jobO.tapeItem= gui.evo.def.tapeItem;
    }
    else if( source == drm.cm[ 3 ] )  {
        int sel = drm.cm[ 3 ].getSelectedIndex();
        gui.evo.def.supportItem=""+gui.evo.pml.getSelectedSupport(sel);
        jobO.supportItem= gui.evo.def.supportItem;
    }
    else if( source == drm.dm[ 0 ] ) {         //ggf. Umfang ändern

        // Raised before setNewCircumference, whose writes into the circumference field would
        // otherwise re-enter this handler.
        ignore=true;

        double d=(Double)drm.dm[ 0 ].getValue();

        System.out.println("DrumPlatePanel() circ. changed: new circ="+d+" jobO.lastCirc="+jobO.lastCirc);

        DrumEntry de=new DrumEntry("CircumferenceEntry",0,0,0);
        de.setCircumference(d);

        jobO.lastRes=-1;
        gui.dp.oldMaxRes=-10;


        // The previous circumference is saved before the new one is set. The plate is reselected
        // only with energy selection, a positive previous value and a real change; e.g. lastCirc 0
        // skips it.
        jobO.lastCirc=jobO.getCircumference();
        jobO.setCircumference(d);
        if(jobO.isEnergySelect && (jobO.lastCirc>0) && (jobO.lastCirc!=d) )
            gui.rol.pTPanel.doSelectPlate(jobO.getPlateName(), jobO,true,false);
        setNewCircumference(de, jobO, gui.evo.dProp.alwaysSelectPlateSize  );
        ignore=false;
    }
    else if( source == drm.itm[0] ) {        // engrave RPM
        int v=drm.itm[0].getModelValue();
        // The value is written back with drm events suppressed; the flag is cleared again after
        // dispatch.
        drm.ignoreEvents=true;
        drm.itm[0].setValue( new Integer(v) );
        gui.mstb.setPlateTypeToolTip(plate.thickness);
        for(int w=0;w<jobO.NumberOfImages;w++){
            // Null image slots are skipped here.
            if(jobO.p[w] != null)
               jobO.p[w].engraveRPM=v;
         }
        tst=true;

    }
    else if( source == drm.tm[0] ) {        // laser power
        double v=drm.tm[0].getModelValue();
        drm.ignoreEvents=true;
        drm.tm[0].setValue( new Double(v) );
        // Unlike the RPM loop, every image slot up to NumberOfImages must be non-null.
        for(int i=0;i<jobO.NumberOfImages;i++)
        	jobO.p[i].laserPower=v;
        tst=true;
        gui.mstb.setPlateTypeToolTip(plate.thickness);

    }
        else if( source == model.cm[ 0 ] ) {       // FilmSize changed
            jobO.getPlateHeight();
            // Acts only on a real index change; the old index is kept in model.oldIndex so
            // doSelectPlateSize can restore it when a size cannot be applied.
            if(  jobO.plIndex != model.cm[0].getSelectedIndex() ) {
                model.oldIndex = jobO.plIndex;
                jobO.plIndex = model.cm[0].getSelectedIndex();
                DrumEntry pe =gui.evo.ps.getPlateSizeElement( jobO.plIndex );   // holt das richtige Element aus der PlateSizelist
                jobO = doSelectPlateSize(jobO,pe);
                tst=true;

                PlateElement old_pe = gui.evo.plates.elementAt(jobO.getPlateName());
                // Partial-plate state is recomputed from the plate, job and circumference that now
                // apply.
                gui.evo.userSelectedPartialPlate = gui.rol.dpp.model.isPartialPlate( gui.evo.ps , old_pe , jobO , jobO.getCircumference() );
            }
            setValues(jobO);
        }


        else if( source == model.dm[ 0 ] ) {        // Dimension changed (height)

            // The height is applied with limits. On success the resulting height is stored in
            // plate-size entry 0, which doSelectPlateSize treats as free format when there are no
            // drum parameters; on failure the old height is restored.
            double x=(Double)model.dm[ 0 ].getValue();
            double tmp=jobO.getPlateHeight();
            tst=true;
            if( setPlateHeight( jobO,imageNo,x,tmp) ) {
                double disp=jobO.getPlateHeight();
                DrumEntry pe=gui.evo.ps.getPlateSizeElement(0);
                pe.setYsize(disp);
                gui.evo.ps.setPlateSizeElement(pe,0);
            } else jobO.setPlateHeight(tmp);
        }
        else if( source == model.dm[ 1 ] ) {        // Dimension changed (width)

            // Same flow as height, but stored as the X size of entry 0.
            double x=(Double)model.dm[ 1 ].getValue();
            double tmp=jobO.getPlateWidth();
            tst=true;
            if( setPlateWidth(jobO,imageNo,x,tmp) )  {
                double disp=jobO.getPlateWidth();
                DrumEntry pe=gui.evo.ps.getPlateSizeElement(0);
                pe.setXsize(disp);
                gui.evo.ps.setPlateSizeElement(pe,0);
             } else jobO.setPlateWidth(tmp);
        }
        else if( source == model.sm[0] ) {    //Partial plate changed
            selectPartialPlate( jobO ,model.sm[ 0 ].getModelValue());
        }

        // After any handled change, the job is marked edited, recalculated and the canvas
        // repainted.
        if(tst) jobO.setEdit(true);
        if(tst) {
            gui.dp.mach();
            gui.toolB.canvas.repaint();
        }
        State|=tst;

        // Cleared unconditionally, which ends the suppression set by the RPM and laser-power
        // handlers.
        drm.ignoreEvents=false;
        if(tst) jobO.setEdit(true);
    }

/**
 * Stores the drum id, resets the plate name to the default in both job and evo, applies the drum
 * entry and then reselects the plate.
 */
public void selectDrum( int index ) {

    JobObject jobO=gui.am.getActualJobObjectAndSetUI();
    gui.evo.drumId = index;
    jobO.setPlateName(gui.evo.plates.getDefaultName());
    gui.evo.plateName =  gui.evo.plates.getDefaultName();
    selectADrumEntry(jobO);

    gui.rol.pTPanel.doSelectPlate( jobO.getPlateName(),  jobO);
    jobO.setEdit(true);

}

/**
 * Turning partial plate off restores the full size: device width and height for TIFF output,
 * otherwise the drum entry's sizes. The width field gets the range 1 to that width, e.g. 1 to 1000
 * for a 1000-wide drum. Any exception is swallowed and leaves the size unchanged.
 */
public void selectPartialPlate( JobObject jobO , boolean sel ) {
    gui.evo.userSelectedPartialPlate = sel;
    model.enableChildren(true,jobO);
    jobO.getImageNr();

    if( !gui.evo.userSelectedPartialPlate ) {
        DrumEntry pe =gui.evo.ps.getDrumElement( gui.evo.drumId);

        jobO.getPlateHeight();
        boolean tif=gui.evo.def.getMOutTiffSelected();

        double xsize=-1;
        double ysize=-1;
        try {
            if(tif) {
                DeviceObject obj=gui.evo.devices.elementAt(gui.evo.getDevIndex());
                xsize=obj.getWidth();
                ysize=obj.getHeight();
            }
            if(!tif) {
                xsize=pe.getXsize();
                ysize=pe.getYsize();
            }
            model.dm[1].setMinMax(1,xsize);
            setPlateSize(jobO, xsize,ysize );
        }catch(Exception e) {
        }
    }
}


/**
 * Height ignores the circumference limit when TIFF output is selected, while width is always
 * checked. Each rejected value is restored from the old one.
 */
public void setPlateSize( JobObject jobO , double x, double y ) {
     boolean tif=gui.evo.def.getMOutTiffSelected();
     int no=jobO.getImageNr();

     double old=jobO.getPlateHeight();
     if( !setPlateHeight(jobO,no,y,old,tif) ) jobO.setPlateHeight(old);

     old=jobO.getPlateWidth();
     if( !setPlateWidth(jobO,no,x,old) ) jobO.setPlateWidth(old);

     if(   (!gui.evo.def.dbaseSelected | true ) ) {
            // Model events are suppressed while the resulting sizes are written back, so the
            // writes do not re-enter valueChanged.
            model.ignoreEvents = true;
            model.dm[0].setValue(new Double( jobO.getPlateHeight() ),true);
            model.dm[1].setValue(new Double( jobO.getPlateWidth() ),true);


            model.ignoreEvents = false;
        }
}

/**
 * With drum parameters, a non-negative drum id copies name and type into the job and applies the
 * entry, while a negative id only clears the name. Without them, the drum combo is set from
 * getSelInd and the mode is set with id -1.
 */
public void selectADrum(  JobObject jobO) {
    int id=-1;
    if ( gui.evo.providesDrumParameter ) {
        if (gui.evo.drumId >=0 ) {
            DrumEntry d=gui.evo.ps.getDrumElement( gui.evo.drumId);
            jobO.drumName=d.getName();
            jobO.drumType=d.getDrumType();
            id=gui.evo.drumId;
        } else jobO.drumName="";
        gui.rol.dpp.setValues(jobO);
        if (gui.evo.drumId >=0 ) selectADrumEntry(jobO);
    } else {
        Vector v=gui.rol.dpp.drm.cm[ 0 ].getElements();   // v von der Combo
        if ( v.size() > 0 ) {
            int sel=gui.evo.getSelInd( jobO );
            // getSelInd must return an index within the combo's element vector.
            gui.rol.dpp.drm.cm[ 0 ].setValue( v.elementAt( sel) );
        }
        gui.rol.dpp.setValues(jobO);
        gui.rol.pTPanel.model.ptm.setMode(id,false);
    }
}

public void selectADrumEntry( JobObject jobO) {
    drm.ignoreEvents = true;
    int z=gui.evo.drumId;

    // The combo index is taken to equal drumId, so the two lists must stay in the same order.
    drm.cm[0].setSelectedIndex(z);   // drumId ist abhängig von der Combo !!!

    DrumEntry ce=gui.evo.ps.getDrumElement( z );
    jobO.drumName=ce.getName();
    jobO.drumType=ce.getDrumType();
    System.out.println("DrumPlatePanel().selectADrumEntry DEFAULTPLATE index="+z);

    drm.ignoreEvents = true;
    // Equality test: only type exactly 4 skips writing the circumference field, whereas the bit
    // test further down also treats other types with bit 4 as sleeve drums.
    boolean sleeve=   ce.getDrumType()==4;
    if(!sleeve) drm.dm[ 0 ].setValue( new Double(ce.getCircumference()),true);
    boolean changePlate=gui.evo.dProp.alwaysSelectPlateSize;
    setNewCircumference(ce, jobO, changePlate);
    drm.setEnabled( true );
    int sel=-1;
    boolean canHavePartialPlate=true;
    if(gui.evo.providesDrumParameter) {
        sel=z;
        // A drum allows partial plates only if speed size 1 or 2 is positive; without drum
        // parameters this stays true.
        canHavePartialPlate=( (ce.getSpeedSize(2)>0) || (ce.getSpeedSize(1)>0));
    }

    gui.mstb.setDrumType( jobO );
    gui.rol.pTPanel.model.ptm.setMode(sel,false);
    int p_index = gui.evo.plates.indexOf( jobO.getPlateName() );
    PlateElement pe=gui.evo.plates.getElement(p_index);
    // The non-short-circuit & always calls isPartialPlate, even when the drum cannot have a
    // partial plate.
    gui.evo.userSelectedPartialPlate = gui.rol.dpp.model.isPartialPlate( gui.evo.ps , pe , jobO , jobO.getCircumference() )  & canHavePartialPlate;

    gui.mtb.model.sm[3].setSelected(false);
    gui.mtb.model.dm[2].setValue(ce.getXsize(),true);

    // drum type bits: 0x40 = premount, 4 = sleeve
    boolean isPremountDrum = (ce.getDrumType() & 0x40) >0;
    boolean isSleeveDrum = (ce.getDrumType() & 4) >0;

    if(isSleeveDrum) {
        // For sleeve drums the width field is limited to 0 up to the drum's X size.
        gui.mtb.model.dm[2].setMinMax(0,ce.getXsize());
    }

  if (isPremountDrum) {

    	gui.evo.def.setKongActive(true);
        gui.evo.setFtFrames(jobO);
        
        // Guarantees a positive left reserve of 5 for premount drums.
        if ( gui.evo.def.getLeft_reserve() <= 0 )
            gui.evo.def.setLeft_reserve(5);

        // The frame values are backed up only once, while no backup exists, so repeated premount
        // selections keep the first saved values.
        if( gui.evo.def.frameBackup == null ) {
            gui.evo.def.frameBackup = new double[ 6 ];
            gui.evo.def.frameBackup[0] = gui.evo.def.last_plate_fgac;
            gui.evo.def.frameBackup[1] = gui.evo.def.last_plate_fgaa;
            gui.evo.def.frameBackup[2] = gui.evo.def.last_plate_fgec;
            gui.evo.def.frameBackup[3] = gui.evo.def.last_plate_fgea;
            gui.evo.def.frameBackup[4] = gui.evo.def.last_img_dist;   // img dist
            gui.evo.def.frameBackup[5] = gui.evo.def.getCropMark()?1.:0.;
        }
        // The frame fields are zeroed after the backup so the premount layout starts without
        // frames or image distance.
        gui.rol.flPanel.model.dm[ 1 ].setValue( 0.,true );
        gui.rol.flPanel.model.dm[ 0 ].setValue( 0.,true );
        gui.rol.flPanel.model.dm[ 2 ].setValue( 0.,true );
        gui.rol.flPanel.model.dm[ 3 ].setValue( 0.,true );
        gui.rol.flPanel.model.dm[ 4 ].setValue( 0.,true ); // img distance

        jobO.setImageDistance(0);
        for(Par p : jobO.p) {
            if( p != null ) {
                p.setUseLabel(false);
                p.setCropMarks(false);
                p.gi.setImageDistance(0);
            }
        }
        // Premount drums force partial plate on, and the checkbox is set to match.
        gui.evo.userSelectedPartialPlate = true;     // can't be false
        boolean b=gui.evo.userSelectedPartialPlate;
        model.sm[ 0 ].setValue( new Boolean(b));
        gui.rol.flPanel.model.enableChildren(true,jobO);

        // Unlike the loop above, these slots are assumed non-null.
        for( int n=0;n<jobO.NumberOfImages;n++ ) {
            if( jobO.p[n].gi.isPositioned() ) {
                jobO.p[n].gi.setPositioned(false);
                jobO.addSetPos(n, false);
            }
        }
    } else {  // no premount drum
        if (isSleeveDrum) {
            gui.mtb.model.cm[1].setSelectedIndex(0);
        } else {
            // Restore mapping: field 0 from backup 0, field 2 from backup 1, field 1 from backup
            // 2, fields 3 and 4 from backups 3 and 4; backup 5 is not restored here. The backup
            // stays set afterwards.
            if(gui.evo.def.frameBackup != null) {
                gui.rol.flPanel.model.dm[ 1 ].setValue( gui.evo.def.frameBackup[2],true );
                gui.rol.flPanel.model.dm[ 0 ].setValue( gui.evo.def.frameBackup[0],true );
                gui.rol.flPanel.model.dm[ 2 ].setValue( gui.evo.def.frameBackup[1],true );
                gui.rol.flPanel.model.dm[ 3 ].setValue( gui.evo.def.frameBackup[3],true );
                gui.rol.flPanel.model.dm[ 4 ].setValue( gui.evo.def.frameBackup[4],true ); // img distance
            }
        }

        if( !isPremountDrum ) {
            for( int n=0; n < jobO.NumberOfImages; ++n ) {
                // Images placed relative to a mother or child image lose their position, since the
                // drum geometry changed.
                boolean isPChildPositioned=jobO.isPChildPositioned( n );
                boolean isPMotherPositioned=jobO.isPMotherPositioned( n );
                if( isPChildPositioned || isPMotherPositioned ) {
                    jobO.p[ n ].gi.setPositioned( false );
                    jobO.addSetPos( n, false );
                }
            }
        }
    }
    drm.ignoreEvents = false;
}

/**
 * With drum parameters, a non-sleeve entry sets the job and default circumference and the entry
 * itself is applied as plate size. Without them, sleeve status comes from the plate type, and the
 * plate-size index is snapped to the circumference or forced to 0 for sleeves.
 */
public void setNewCircumference( DrumEntry de,  JobObject jobO,boolean changePlate){

    boolean oldMethod= !gui.evo.providesDrumParameter;

    boolean sleeve=   de.getDrumType()==4;

    int p_index=0; int idx=0;
    if( oldMethod ) {
        p_index = gui.evo.plates.indexOf( jobO.getPlateName() );
        PlateElement pe=gui.evo.plates.getElement(p_index);
        sleeve=    (pe != null)?((pe.type==Plates.SLEEVE)):false;
    }


    double h= jobO.getPlateHeight();
    double   Umfang=  de.getCircumference();

    if( !oldMethod && !sleeve) {
        jobO.setCircumference(de.getCircumference());
        gui.evo.def.setDefUmfang(de.getCircumference());
    } else if( oldMethod && sleeve ) {
        drm.ignoreEvents = true;
        jobO.setCircumference(de.getCircumference());
        gui.evo.def.setDefUmfang(de.getCircumference());
        drm.dm[0].setValue(new Double(de.getCircumference()),true);
        drm.ignoreEvents = false;
    }


    gui.evo.plates.elementAt( jobO.getPlateName());

    if( oldMethod  ) {
         idx=0;
        drm.ignoreEvents = true;
        jobO.setCircumference(Umfang);
        drm.dm[0].setValue(new Double(de.getCircumference()),true);
        drm.ignoreEvents = false;         

        // && binds tighter than |, so this reads (Umfang <= h) | (changePlate && !sleeve):
        // circumference 800 and height 900 snap even for a sleeve.
        if( (Umfang <= h) | changePlate && !sleeve ) {
            idx = gui.evo.ps.snapToFilm( Umfang,gui.evo.dProp.snap_threshold);
            jobO.setPlIndex(idx);
            DrumEntry pe1 =gui.evo.ps.getPlateSizeElement( jobO.plIndex );
            // A negative circumference in the plate-size entry is filled from the drum entry
            // before it is applied.
            if( pe1.getCircumference() < 0  ) pe1.setCircumference( de.getCircumference());
            doSelectPlateSize( jobO, pe1 );
        } else if( sleeve ) {
            // Sleeves always use plate-size index 0.
            jobO.setPlIndex(idx);
            DrumEntry pe1 =gui.evo.ps.getPlateSizeElement( jobO.plIndex );
            if( pe1.getCircumference() < 0  ) pe1.setCircumference( de.getCircumference());
            doSelectPlateSize( jobO, pe1 );
        }
        model.selectPlatelistItem(jobO);
    } else {
        doSelectPlateSize( jobO, de );
    }
    model.setValues( jobO );

    gui.dp.mach();
    gui.dp.setValues();
}

public JobObject  doSelectPlateSize( JobObject jobO ,DrumEntry de ){
    // Cleared only on the normal return at the end; an exception in between would leave
    // valueChanged blocked.
    Psignore=true;
    double tmp=jobO.getPlateHeight();
    int no=jobO.getImageNr();

    jobO.setEditMode(true);

    boolean error=false;
    PlateElement ppe=gui.evo.plates.elementAt(jobO.getPlateName());
    boolean freeFormat=false;

    // The job's plate name must resolve to an element, or this dereference throws.
    boolean sleeve=    (ppe.type==Plates.SLEEVE);  // Sleeve = 1

    if( gui.evo.providesDrumParameter ) {
        sleeve=   de.getDrumType()==4;
    }
    // A non-positive Y size means no size is applied; only the plate database size, output type
    // and laser colour are updated.
    boolean noChange=de.getYsize()<=0;
    if(!gui.evo.providesDrumParameter)
        freeFormat= (jobO.plIndex == 0 );
    
    // The circumference source is the drum or circumference entry at the combo's selection; when
    // missing, a substitute entry carries de's circumference.
    int sel=drm.cm[0].getSelectedIndex();
    DrumEntry ce=null;
    if( gui.evo.providesDrumParameter ) {
        ce=gui.evo.ps.getDrumElement(sel);
        if(ce!= null) {
            gui.evo.clamp=ce.isClamp();
        }
    } else {
        ce=gui.evo.ps.getCircElement(sel);
    }
    
    if( ce==null) {
        ce=new DrumEntry("CircumferenceEntry",1,30000,0);
        ce.setCircumference(de.getCircumference());
    }
    
    // A negative circumference falls back to de's value and then to the job's.
    if( ce.getCircumference()  < 0  ) {
        ce.setCircumference( de.getCircumference());
        if( ce.getCircumference()  < 0  ) ce.setCircumference( jobO.getCircumference());
    }
    model.setPlateMinMax( ce  );       // Es können nur PLatten eingestellt werden die in den PlateMinMax liegen

    if( freeFormat ) {
        // Free format clamps the height to the image circumference, e.g. 1200 with circumference
        // 1000 becomes 1000.
        if( de.getYsize() > jobO.p[ no ].getCircumference() )
            de.setYsize( jobO.p[ no ].getCircumference());
    }
    if( sleeve ) de.setYsize(jobO.p[no].getCircumference());

    boolean tif=gui.evo.def.getMOutTiffSelected();
    // TIFF output uses the real Y size and later skips the circumference limit.
    if(tif) de.setYsize(de.getRealYsize());

    if( !noChange ) {
        // A rejected height shows an alarm and restores the old height. The width is then skipped,
        // as it also is for a non-positive X size.
        if(  !setPlateHeight(jobO,no, de.getYsize(),tmp,tif) ) {
            System.out.println("PlatePanel.doSelectPlateSize() cannot change height!");
            String txt[]=new String[2];
            txt[0]=gui.evo.blang.getMessage(261)+" "+ gui.evo.formatValueWithUnit(de.getYsize());
            txt[1]=gui.evo.blang.getMessage(262)+" "+ gui.evo.formatValueWithUnit( jobO.p[ no ].getCircumference() );
            new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
            jobO.setPlateHeight(tmp);
            error=true;
        }

        if( (de.getXsize()>0)  & !error ) {
            tmp=jobO.getPlateWidth();
            if( !setPlateWidth( jobO,no,de.getXsize(),tmp) ) {
                System.out.println("PlatePanel.doSelectPlateSize() cannot change width!");
                String txt[]=new String[2];
                txt[0]=gui.evo.blang.getMessage(263)+" "+ gui.evo.formatValueWithUnit(de.getXsize());
                txt[1]=gui.evo.blang.getMessage(264)+" "+ gui.evo.formatValueWithUnit(gui.evo.dProp.maxPlate_w);
                new Alarmbox(gui.evo, gui, txt, Alarmbox.ALARM);
                jobO.setPlateWidth(tmp);
                error=true;
            }
        }

        // On any error the plate-size index reverts to the one saved by the film-size handler.
        if( error ) jobO.plIndex=model.oldIndex;
        model.setValues( jobO );
    }

	// The full plate size is recorded from whatever width and height the job now holds, error or
	// not.
	Point2DD PlateSize1 = new Point2DD(jobO.getPlateWidth(), jobO.getPlateHeight());
	gui.evo.plateDB.setFullPlateSize(PlateSize1);

	// 1 marks TIFF output, 0 otherwise.
	jobO.outType=tif ?  1 : 0;
        gui.evo.setLaserColor(gui.evo.hasTifOut , jobO);
	jobO.setEditMode(false);
	gui.dp.mach();
        gui.toolB.canvas.mach();
	gui.setEnable( true , jobO );

        System.out.println("PlatePanel.doSelectPlateSize() done!!!");
        Psignore=false;
	return(jobO);
    }

private boolean setPlateHeight(JobObject jobO,int no, double h,double oldh) {
    return(setPlateHeight(jobO, no, h, oldh, false));
}

private boolean setPlateHeight(JobObject jobO,int no, double h,double oldh,boolean ignoreLimits) {

    // Exact equality returns success without side effects, so resetting to the same value never
    // repositions images.
    if( h == oldh ) return(true);
    jobO.setPlateHeight( h );
    // A non-positive height always fails. The circumference limit applies only in CDI mode without
    // ignoreLimits, e.g. 1200 against circumference 1000 fails. On failure the height stays set
    // and callers restore it.
    if( jobO.getPlateHeight() <= 0  || (jobO.getPlateHeight() > jobO.p[no].getCircumference()) & jobO.getCDIMode() & !ignoreLimits )

        return(false);

    // Without automatic correction every image loses its position; ymode1 is set to 1 for each
    // image in both cases.
    for(int n=0;n<jobO.NumberOfImages;n++) {
        if( !gui.evo.correctPositions ) {
            jobO.p[n].gi.setPositioned(false);
            jobO.addSetPos(n, false);
        }
        jobO.p[n].gi.ymode1=1;           // Beide Oben
    }
    if( gui.evo.correctPositions ) {
        gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
        if(  gui.evo.requestRecalculateOfEnery )  gui.rol.pTPanel.recalulateEnergy(jobO);
    }
    jobO.aux_top = 0;
    jobO.aux_bottom = 0;
    gui.toolB.canvas.mach();
    return(true);
}

/**
 * Fails for non-positive widths or widths above maxPlate_w, leaving the new width set for the
 * caller to restore. Without automatic correction, images are unpositioned only when the plate
 * shrinks: 1000 to 800 unpositions, 800 to 1000 does not.
 */
public boolean setPlateWidth(JobObject jobO,int no,double w,double oldw)  {
    if( w == oldw ) return(true);
    jobO.setPlateWidth( w );
            System.out.println("PlatePanel oldwidth="+oldw+" w="+w+"  new width="+jobO.getPlateWidth()+" gui.evo.dProp.maxPlate_w="+gui.evo.dProp.maxPlate_w);

    if( jobO.getPlateWidth() <= 0 ||  (jobO.getPlateWidth() > gui.evo.dProp.maxPlate_w)  )
        return(false);   // Laser breite begrenzen  !!!!!!!!!!!!

    if( !gui.evo.correctPositions ) {
        if( oldw > jobO.getPlateWidth()  ) {
            for(int n=0;n<jobO.NumberOfImages;n++) {
                    jobO.p[n].gi.setPositioned(false);
                    jobO.addSetPos(n, false);
            }
        }
    } else {        // Automatische Korrektur der Positionen
        gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
        if(  gui.evo.requestRecalculateOfEnery )  gui.rol.pTPanel.recalulateEnergy(jobO);
    }
    // Both side limits are reset to 0 after every accepted width.
    jobO.setAux_left( 0);  // Regenerate plate limits
    jobO.aux_right = 0;
    gui.toolB.canvas.mach();
    return(true);
}
}
