/*
 * Holds the editable settings of a focus search and builds the value, state and text models a
 * dialog shows for them. The constructor loads the numbers into fields, then creates each model
 * seeded with its number and range, and the min/max setters recompute ranges that depend on each
 * other. doStart copies the current values back onto the MotorDialog and flags the search. The
 * static getJob and focus calculations then read those MotorDialog fields, not this object.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.awt.Dimension;

/**
 * Basic model for all environment objects of the focus setup.
 */

public class FocusModel {
  /**
   * Indices into dm. MAX sizes that array and bounds the loop in setUnitLabel, so any new index
   * must stay below it and its model must be created in the constructor.
   */
  public final int CIRCUMFERENCE  = 0;
  public final int FOCUSOFFSET    = 1;
  public final int STARTPOSITION  = 2;
  public final int HEIGHT         = 3;
  public final int AXIALADVANCE   = 4;
  public final int FOCUSADVANCE   = 5;
  public final int THICKNESS      = 6;
  public final int MAX            = 7;

  /**
   * Indices into tm. Some methods use the literals 0 and 1 instead, which match SPEED and POWER.
   */
  public final int SPEED = 0;
  public final int POWER = 1;
  public final int dvMAX = 2;

  public final int OK     = 0;
  public final int CANCEL = 1;
  public final int bMax   = 2;

  /**
   * Indices into tgm. STANDARD and FINE are static because calculateFocus compares md.fMode with
   * FINE.
   */
  public final static int STANDARD  = 0;
  public final static int ADVANCED  = 1;
  public final static int FINE      = 2;
  public final int tgMax            = 3;


  public final int NUMBEROFTRACKS = 0;
  public final int dMAX           = 1;

  public final int PARTIAL = 0;
  public final int sMax    = 1;


  public final int DRUMNAME = 0;
  public final int tMax     = 1;

  public StateModel[] bm;
  public StateModel[] sm;
  public StateModel[] tgm;
  public IntValModel[] im;

  public TextInputModel[] tim;
  public DimensionModel[] dm;
  public DoubleValModel[] tm;


  public PlateTreeModel ptm;
  public EnvironmentObject evo;
  public MotorDialog md;
  public boolean enabled = true;
  public boolean error = false;
  public boolean ignoreEvents = false;
  String CustomPath;
  public DrumEntry dre;
  public int mode = STANDARD;
  public String title;
  public  boolean expertOn = false;

  public  double offsetMax = 100.0;
  public double maxAdv = 5.0;
  public int maxTracks = 100;

  public double umfang;
  public double focus_offset;
  public double umf_start;
  int nonE_index;
  public double fheight;
  public double advance_axial;
  public double advance_focus;
  public double focus_speed;
  public boolean partial = false;
  public String plate;
  public double plate_t;
  int p_type;
  public int tracks;
  /**
   * Middle of the track range, for example 3.5 for 7 tracks. Both branches of loadFocusParameter
   * set it.
   */
  double bestTrack = -1;
  public boolean after;
  public boolean busy = true;


  public boolean  isDefaultSelected = true;
  public boolean  isSleeveSelected = false;
  /**
   * Counts doStart calls so the sleeve-drum message appears only on the first.
   */
  int warn = 0;


  /**
   * loadFocusParameter must run first, because the models below are seeded from the fields it
   * fills. Since after is still false at that point, the constructor always reads the stored
   * defaults in md.mdef.
   */
  public FocusModel(MotorDialog motorDialog) {
    this.md = motorDialog;
    evo = md.evo;
    title = evo.blang.getText(185);
    md = motorDialog;
    loadFocusParameter();
    ptm = new PlateTreeModel(evo,  new Dimension(900,490), 10, evo.canUseEnergy, true );
    ptm.setToolTipText(md.evo.blang.getHelp(100));
    ptm.setCanUseEnergy(md.evo.canUseEnergy);
    ptm.setToDefaultElement();
    ptm.showExpanded = true;
    tm = new DoubleValModel[dvMAX];
    // setSpeedMinmax replaces this 20-to-maxRpm range at the end of the constructor.
    tm[SPEED] = new  DoubleValModel(focus_speed, 20.0, md.maxRpm, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(60), evo.blang.getText(62));
    tm[POWER] = new  DoubleValModel(md.model.getFocusPower(), 0.0, md.maxLaserPower, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(188), "W");
    tm[POWER].setToolTipText(evo.blang.getHelp(112));
    tim = new TextInputModel[tMax];
    DrumEntry de = this.md.evo.ps.getDrumElement(this.md.evo.drumId);

    tim[DRUMNAME] = new TextInputModel(de.getName(),evo.blang.getText(141) + ":",null);
    tim[DRUMNAME].setEditable(false);
    dm = new DimensionModel[MAX];
    boolean unit = evo.def.unit.equalsIgnoreCase("mm");
   dm[CIRCUMFERENCE] = new DimensionModel(umfang, 0.0,evo.maxCirc,  unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(57),evo.def.unit);
   dm[CIRCUMFERENCE].setToolTipText(evo.blang.getHelp(40));


    // checkOffset, called next, replaces this 0-to-circumference range with -1000 to 1000.
    dm[FOCUSOFFSET] = new DimensionModel(focus_offset, 0.0, umfang, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(59), evo.def.unit);
    dm[FOCUSOFFSET].setToolTipText(evo.blang.getHelp(39));
    checkOffset();
    dm[THICKNESS] = new DimensionModel(plate_t, 0.0, 100, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(142),evo.def.unit);
    dm[STARTPOSITION] = new DimensionModel(umf_start, 0.0, umfang - 20, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(146),evo.def.unit);
    dm[STARTPOSITION].setToolTipText(evo.blang.getHelp(46));

    String text = evo.blang.getText(138);
    // The height bound is the circumference minus the current height, e.g. 600 and 100 give 500.
    double max = umfang - fheight;
    dm[HEIGHT] = new DimensionModel(fheight, 0.0,max, unit ,evo.def.Displaydigits, evo.def.Post,text,evo.def.unit);
    dm[HEIGHT].setToolTipText(evo.blang.getHelp(47));

    // Axial advance times speed is held to at most 180, so a speed of 60 allows an advance of at
    // most 3.0. The division is double, so a zero speed gives an infinite bound, not an exception.
    double amax = 180 / focus_speed;
    dm[AXIALADVANCE] =  new DimensionModel(advance_axial,0.000,amax, unit, evo.def.Displaydigits, evo.def.Post, md.evo.blang.getText(181),evo.def.unit);
    dm[AXIALADVANCE].setToolTipText(evo.blang.getHelp(106));

    dm[FOCUSADVANCE] = new DimensionModel(advance_focus,0.0,maxAdv, unit, evo.def.Displaydigits, evo.def.Post, md.evo.blang.getText(182),evo.def.unit);
    dm[FOCUSADVANCE].setToolTipText(evo.blang.getHelp(107));
    bm = new StateModel[bMax];
    bm[OK] = new StateModel(false,evo.blang.getText(18));
    bm[OK].setToolTipText(evo.blang.getHelp(25));
    bm[CANCEL] = new StateModel(false,evo.blang.getText(19));
    bm[CANCEL].setToolTipText(evo.blang.getHelp(26));
    tgm = new StateModel[tgMax];
    tgm[STANDARD] = new StateModel(true,evo.blang.getText(995));
    tgm[ADVANCED] = new StateModel(false,evo.blang.getText(295));
    tgm[FINE] = new StateModel(false,evo.blang.getText(996));


    im = new IntValModel[1];

    im[NUMBEROFTRACKS]  =  new IntValModel (tracks,1,maxTracks,evo.blang.getText(183),"");
    sm = new StateModel[sMax];
    sm[PARTIAL] = new StateModel(partial,evo.blang.getText(448));
    // Replaces the array and model made just above, this time passing the display digits and a
    // null unit. Only this instance gets the tooltip and listeners.
    im = new IntValModel[1];
    im[NUMBEROFTRACKS]  =  new IntValModel (tracks,1,maxTracks,evo.def.Displaydigits,evo.blang.getText(183),null);
    im[NUMBEROFTRACKS].setToolTipText(evo.blang.getHelp(108));


    // Applies the speed/advance coupling to the loaded values. These calls must come after tm and
    // dm are created.
    setSpeedMinmax();
    setAdvanceAxialMinMax();
    setEnabled(true);
  }

  /**
   * The upper speed bound is 180 divided by the axial advance, e.g. an advance of 2 gives 90. A
   * zero advance gives an infinite bound.
   */
  public void setSpeedMinmax(){
    double mx = 180 / advance_axial;
    tm[0].setMinMax(1.0,mx);
  }

/**
 * Counterpart of setSpeedMinmax. It reads the focus_speed field, so that field must hold the new
 * speed before this is called.
 */
public void setAdvanceAxialMinMax(){
  double max = 180 / focus_speed;
  dm[AXIALADVANCE].setMinMax(0.0,max);
}

  /**
   * Registers the listener on every dimension model except THICKNESS, on all state models, both
   * double models, the plate tree and the track count. The drum name field gets none.
   */
  public void addChangeListener(ValueChangeListener vcl) {
    dm[FOCUSOFFSET].addChangeListener(vcl);
    dm[STARTPOSITION].addChangeListener(vcl);
    dm[HEIGHT].addChangeListener(vcl);
    dm[AXIALADVANCE].addChangeListener(vcl);
    dm[FOCUSADVANCE].addChangeListener(vcl);
    dm[CIRCUMFERENCE].addChangeListener(vcl);

    sm[PARTIAL].addChangeListener(vcl);
    bm[OK].addChangeListener(vcl);
    bm[CANCEL].addChangeListener(vcl);
    tgm[ADVANCED].addChangeListener(vcl);
    tgm[STANDARD].addChangeListener(vcl);
    tgm[FINE].addChangeListener(vcl);
    tm[0].addChangeListener(vcl);
    tm[1].addChangeListener(vcl);
    ptm.addChangeListener(vcl);
    im[NUMBEROFTRACKS].addChangeListener(vcl);
  }

  public void setUnitLabel(){
    boolean unit = evo.def.unit.equalsIgnoreCase("mm");
    for (int i = 0; i < MAX; i++) dm[i].setNewUnit(unit, evo.def.unit);
  }

  /**
   * THICKNESS is not toggled here. PARTIAL also stays off while a sleeve plate is selected, and OK
   * depends only on whether a non-default plate is chosen, not on b.
   */
  public void enableChildren(boolean b){
    tim[DRUMNAME].setEnabled(b);
    dm[CIRCUMFERENCE].setEnabled(b);
    dm[HEIGHT].setEnabled(b);
    dm[STARTPOSITION].setEnabled(b);
    dm[FOCUSOFFSET].setEnabled(b);
    dm[AXIALADVANCE].setEnabled(b);
    dm[FOCUSADVANCE].setEnabled(b);
    sm[PARTIAL].setEnabled(b && !isSleeveSelected);

    bm[OK].setEnabled(!isDefaultSelected);
  }

  public void setEnabled(boolean st) {
    this.enabled = st;
    enableChildren(enabled);
   }



   /**
    * When after is false, values come from md.mdef and the current drum, and a type-4 drum takes
    * focUmfang instead of its own circumference. When after is true, they come from the fields
    * doStart wrote on the MotorDialog.
    */
   public void loadFocusParameter() {
    System.out.println("loadFocusParameter() after=" + after +  " md.mdef.focus_start="+ md.mdef.focus_start + " md.mdef.fheight="+ md.mdef.fheight);
    if (!after) {
      DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
      boolean isSleeve = de != null && de.getDrumType() == 4;
      if(isSleeve)
        umfang = md.mdef.focUmfang;
      else
        umfang = de.getCircumference();
      focus_offset = md.mdef.focOffset;
      plate = md.mdef.focus_plate;
      plate_t = md.mdef.focus_plateT;
      p_type = md.mdef.p_type;
       focus_speed = md.mdef.getFocusSpeed();
      // The speed is stored in md.model, where the after branch reads it back.
      md.model.setFocusSpeed(focus_speed);
       umf_start = md.mdef.focus_start;
       fheight = md.mdef.fheight;
      advance_axial = md.mdef.focus_adv;
      advance_focus = md.mdef.focus_fadv;
      tracks = md.mdef.tracks;
      // Power is kept only in md.model. The POWER model and getJob read it from there.
      md.model.setFocusPower(md.mdef.getFocusPower());
      nonE_index = md.mdef.nonE_index;
      partial = md.partial;
      bestTrack = tracks / 2.0;
    } else {
      umfang = md.umfang;
      focus_offset = md.focus_offset;
      focus_speed = md.model.getFocusSpeed();
      fheight = md.fheight;
      umf_start = md.umf_start;
      nonE_index = md.nonE_index;
      advance_axial = md.advance_axial;
      advance_focus = md.advance_focus;
      tracks = md.tracks;
      bestTrack = tracks / 2.0;
      plate = md.plate_name;
      plate_t = md.plate_t;
      p_type = md.plate_type;
      md.model.setFocusPower(md.model.getFocusPower());
      System.out.println("FocusDialog.loadFocusParameter() after seach focus_speed=" + focus_speed);
    }
  }

  /**
   * True when either the stored property or expertOn is set. The non-short-circuit | evaluates
   * both sides.
   */
  public boolean  getExpertMode(){
    System.out.println("focus_expertmode=" + md.mProps.focus_expertmode + " this.expertOn=" + this.expertOn);
    return md.mProps.focus_expertmode | expertOn;
  }

  /**
   * Fixes the limit at 1000 whatever offsetMax held, then clamps only the upper side: 1200 becomes
   * 1000, while -1200 is left as it is.
   */
  private double checkOffset() {
    offsetMax = 1000.0;

    if (focus_offset > offsetMax) {
      focus_offset = offsetMax;
    }
    dm[FOCUSOFFSET].setMinMax(-offsetMax, offsetMax);
    return focus_offset;
  }


  /**
   * Any exception, such as one from a null element, is swallowed and the later steps are skipped.
   * The circumference becomes editable only for plate type 1, which selectAPlate treats as a
   * sleeve.
   */
  public void updatePlateDisplay(PlateElement pe) {
    try {
      dm[THICKNESS].setValue(new Double(pe.thickness), true);
      p_type = pe.getType();
      dm[CIRCUMFERENCE].setEditable(p_type == 1);
    } catch (Exception ee) {}
  }

 

  /**
   * For the default element only the name and the flags change. Otherwise the plate's thickness
   * and type are taken, and a type-1 plate also supplies the circumference. The circumference
   * display is refreshed either way, and the flags act on the controls at the next enableChildren
   * call.
   */
  public void selectAPlate(PlateElement pe) {
        plate = pe.getName();
        isSleeveSelected = false;
        if (!md.evo.plates.isDefaultElement(plate)) {
          plate_t = pe.getThickness();
          checkOffset();
          p_type = pe.getType();
          if (p_type == 1) {
            umfang = pe.getCircumference();
            isSleeveSelected = true;
            // a sleeve plate cannot be imaged partially
            sm[PARTIAL].setValue(false);
          }
          isDefaultSelected = false;
        } else {
          isDefaultSelected = true;
        }

        dm[CIRCUMFERENCE].setValue(umfang, true);
   }



  public void doStart(){
   // Incremented on every call, so the sleeve warning shows once per model instance.
   warn++;
   DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
   boolean isSleeve = de.getDrumType() == 4;

   if(warn == 1 && isSleeve){
     String[]txt = new String[2];
     txt[0] = md.evo.blang.getMessage(208);
     md.Alarm(txt, Alarmbox.MESSAGE, null);
   }


   md.umfang = this.umfang;
   md.focus_offset = this.focus_offset;
   md.fheight = this.fheight;
   if (getExpertMode()) {
     md.umf_start = this.umf_start;
   } else {
     md.nonE_index = this.nonE_index;
     // Outside expert mode the start is nonE_index tenths of the circumference: 600 with index 5
     // gives 600*10*5/100 = 300.
     md.umf_start = umfang * 10 * md.nonE_index / 100;
   }
   md.advance_axial = this.advance_axial;
   md.advance_focus = this.advance_focus;
   md.tracks = this.tracks;
   md.plate_name = plate;
   md.plate_t = plate_t;
   md.plate_type = p_type;
   md.setDoSearch(true);
   md.partial = partial;
  }

  /**
   * Builds the job from the MotorDialog fields doStart sets, plus the current drum. Speed and
   * power come from md.model.
   */
  public static Jobs.Job getJob(MotorDialog md){
    Jobs jb = new Jobs(md, md.evo, null);
    Jobs.Job out = jb.getNewJob();
    DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);
    out.setPlateName(md.plate_name);
    out.setDrum_Name(de.getName());
    out.thickness =md.plate_t;
    out.laserPower = md.model.getFocusPower();
    out.adv = md.advance_axial;
    out.jdf = false;
    out.rpm = md.model.getFocusSpeed();
    // the images of the fine search's job (MicroCellFocusJob) take these
    out.real_power = out.laserPower;
    out.real_speed = out.rpm;
    out.focus = md.focus_offset;
    out.circ =  md.umfang;
    out.plateHeight = de.getRealYsize();
    out.plate_type = md.plate_type;
    out.prio = 9;
    out.hdFlexo = true;
    return out;
  }

  /**
   * umfang/π is the drum diameter. With stopPos 500, 10 tracks, track 4, fadv 0.1, circumference
   * 628.32 (diameter 200) and thickness 1.14, the result is 500 - 0.6 - 200 - 2.28 = 297.12. In
   * FINE mode that result is dropped and the fine offset around md.focus_offset is returned
   * instead.
   */
  public static double calculateFocus(MotorDialog md, double stopPos, double tracks, double track, double fadv, double umfang, double plate_t) {
    double pos = stopPos - (tracks - track) * fadv  -  umfang / Math.PI - 2 * plate_t;
    if (md.fMode == FINE) {
      pos = FocusModel.calcFineFocusOffset(md.focus_offset,md.mProps.fFStep, md.mProps.fSteps,track);
    }
    return pos;
  }

  /**
   * Works in whole thousandths, so a step finer than 0.001 is truncated (0.0155 becomes 0.015).
   * Track 0 sits noOfSteps/2 steps below old. With step 0.02, 5 steps and track 3, the sum is -40
   * + 60 = 20 thousandths, so the result is old + 0.02, and track 2 returns old unchanged.
   */
  public static double calcFineFocusOffset(double old, double fst, int noOfSteps, double track){
         double ffstep = fst;
         int fstep = (int)(ffstep*1000.0);
         int oneSide = noOfSteps / 2;
         int ifpos= -oneSide* fstep;
         ifpos = (int)(ifpos + fstep * track);
         double opos = ifpos  / 1000.0;
         return  old  + opos;
  }

/**
 * Subtracts the diameter and twice the thickness, then adds half the track span plus one advance.
 * With stopPos 500, 10 tracks, fadv 0.1, diameter 200 and thickness 1.14, the result is 500 - 200
 * - 2.28 + 0.6 = 298.32.
 */
public static double calculateStopFocus(double stopPos, double tracks, double track, double fadv, double umfang, double plate_t) {
    double range = tracks*fadv/2+ fadv;
    double drum = umfang/Math.PI;
    double plate = 2*plate_t;
    return  stopPos - drum  - plate + range;
}


}
