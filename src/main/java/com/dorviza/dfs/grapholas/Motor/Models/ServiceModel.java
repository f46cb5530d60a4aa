/*
 * Holds the values and UI models of a service dialog for the job currently selected in the
 * MotorDialog's model. The constructor copies the stored service defaults from md.mdef into the
 * service_* fields, fetches the selected job, builds one model array per widget type indexed by
 * the int constants, and then fills the read-only energy and productivity fields. applyChanges
 * writes the service_* fields into that job's .par file in the spool directory, and saveDefaults
 * copies them back into md.mdef. getJob builds a fresh job from the dialog's plate and drum state
 * and does not use the service_* fields.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.ServiceWindow;
import com.dorviza.dfs.grapholas.Motor.StepTest;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.util.Vector;

public class ServiceModel
{

   /**
    * These constants are indexes into separate arrays, so equal values such as DEFOCUS and SPEED
    * do not clash; dvMAX matches the length 6 given to tm.
    */
   public final int DEFOCUS = 0;
   public final int MAX = 1;
   public final int SPEED = 0;
   public final int POWER = 1;
   public final int BOOSTPOWER = 2;
   public final int BOOSTLENGTH = 3;
   public final int ENERGY = 4;
   public final int PRODUCTIVITY = 5;
   public final int dvMAX = 6;
   public final int OK = 0;
   public final int CANCEL = 1;
   public final int bMax = 2;
   /**
    * Static mode values; mode starts as PIXELPLUS.
    */
   public static final int PIXELPLUS = 0;
   public static final int FULLHD = 1;
   public final int tgMax = 2;
   public final int BEAMS = 0;
   public final int dMAX = 1;
   public final int PARTIAL = 0;
   public final int sMax = 1;
   public final int TABLE = 0;
   public final int tMax = 1;
   LabelModel[] lm;
   public StateModel[] bm;
   public StateModel[] sm;
   public StateModel[] tgm;
   public IntValModel[] im;
   public TextInputModel[] tim;
   public DimensionModel[] dm;
   public DoubleValModel[] tm;
   public EnvironmentObject evo;
   public MotorDialog md;
   public boolean enabled = true;
   public boolean error = false;
   public boolean ignoreEvents = false;
   String CustomPath;
   public DrumEntry dre;
   public int mode = PIXELPLUS;
   public String title;
   /**
    * These initial values are overwritten by loadDefaults in the constructor.
    */
   public double service_defocus = 0.0d;
   public double service_speed = 200.0d;
   public double service_power = 8.0d;
   public double energy;
   public int service_beams = 1;
   public boolean service_partial = false;
   String errorInfo = "";
   public Jobs.Job j;
   ServiceWindow dw;


   public ServiceModel(MotorDialog md, ServiceWindow dw)
   {
      this.md = md;
      this.dw = dw;
      this.evo = md.evo;
      this.title = evo.blang.getText(944);
      this.md = md;

      // Must run before calculateEnergy, which reads service_speed, service_power and
      // service_beams.
      loadDefaults();
      // j must be non-null from here on, since the beamtable lookup, calculateEnergy and
      // applyChanges all dereference it.
      j = md.model.checkAndGetSelectedJob();

      tm = new DoubleValModel[6];
      int index = SPEED;
      // Speed is limited to 20 to md.maxRpm.
      tm[index] = new DoubleValModel(md.mdef.service_speed, 20, md.maxRpm, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(60), evo.blang.getText(62));

      index = POWER;
      tm[index] = new DoubleValModel(md.mdef.service_power, 0, md.maxLaserPower, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(188), "W");
      tm[index].setToolTipText(evo.blang.getHelp(112));

      index = BOOSTPOWER;
      tm[index] = new DoubleValModel(md.mdef.service_boostpower, 0, 1000, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(957), null);//boost power

      index = BOOSTLENGTH;
      tm[index] = new DoubleValModel(md.mdef.service_boostlength, 0, 1000, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(958), null);//boost length

      index = ENERGY;
      // ENERGY and PRODUCTIVITY are display-only and are filled by calculateEnergy.
      tm[index] = new DoubleValModel(0.0d, 0, 1000, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(490), evo.blang.getText(489));//energy
      tm[index].setEditable(false);

      index = PRODUCTIVITY;
      tm[index] = new DoubleValModel(0.0d, 0, 1000, evo.def.Displaydigits, evo.def.Post,
              "Productivity", "sqm");
      tm[index].setEditable(false);

      dm = new DimensionModel[MAX];
      // True when the configured unit is "mm", ignoring case; it is passed to DimensionModel as
      // its unit flag.
      boolean unit = evo.def.unit.equalsIgnoreCase("mm");
      index = DEFOCUS;

      // Defocus is limited to -100 to 100 in the configured unit.
      dm[index] = new DimensionModel(md.mdef.service_defocus, -100d, 100d, unit, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(315), evo.def.unit);
      dm[index].setToolTipText(evo.blang.getHelp(39));

      bm = new StateModel[bMax];//OK,Cancel
      index = OK;
      bm[index] = new StateModel(false, evo.blang.getText(681));
      bm[index].setToolTipText(evo.blang.getHelp(25));

      index = CANCEL;
      bm[index] = new StateModel(false, evo.blang.getText(19));
      bm[index].setToolTipText(evo.blang.getHelp(26));

      im = new IntValModel[1];
      index = BEAMS;
      // Beam count is limited to 1 to md.maxBeams.
      im[index] = new IntValModel(md.mdef.service_beams, 1, md.maxBeams, evo.blang.getText(218), "");//Beams

      sm = new StateModel[sMax];
      index = PARTIAL;
      sm[index] = new StateModel(md.mdef.service_partial, evo.blang.getText(448));


      tim = new TextInputModel[1];
      index = TABLE;
      String val = "";
      // The read-only table field shows the base name of the job's beam table, or stays empty when
      // the job has none.
      if (j.beamtable != null)
         val = Converter.getBaseName(j.beamtable);
      tim[index] = new TextInputModel(val, "Beamtable", null);
      tim[index].setEditable(false);

      // Has to come after tm is built, because it writes into tm[ENERGY] and tm[PRODUCTIVITY].
      calculateEnergy();
      this.setEnabled(true);

   }

   /**
    * Energy is power*60*100 / (speed*adv*beams*circ), and productivity in square metres is
    * adv*beams*circ*speed*60 / 1e6; with power 8, speed 200, adv 0.01, 1 beam and circ 1000,
    * energy is 480/2000*100 = 24 and productivity is 120000/1e6 = 0.12.
    */
   public void calculateEnergy()
   {
      double b = service_beams;
      // A negative beam count is treated as 1.
      if (b < 0) b = 1;
      double adv = j.adv;
      double nenner = service_speed * adv * b * j.circ;
      energy = ((service_power * 60) / (nenner)) * 100;
      //prod in qm
      double prod = ((adv * b * j.circ * service_speed * 60) / (1000 * 1000));
      tm[ENERGY].setValue(new Double(energy));
      tm[PRODUCTIVITY].setValue(new Double(prod));
   }

   /**
    * Only these five values have fields; the boost power and length go straight from md.mdef into
    * their tm models.
    */
   private void loadDefaults()
   {
      service_defocus = md.mdef.service_defocus;
      service_speed = md.mdef.service_speed;
      service_power = md.mdef.service_power;
      service_beams = md.mdef.service_beams;
      service_partial = md.mdef.service_partial;

   }

   /**
    * Copies the fields rather than the model values, so it stores whatever the service_* fields
    * hold when it is called.
    */
   public void saveDefaults()
   {
      md.mdef.service_defocus = service_defocus;
      md.mdef.service_speed = service_speed;
      md.mdef.service_power = service_power;
      md.mdef.service_beams = service_beams;
      md.mdef.service_partial = service_partial;

   }

   public boolean applyChanges()
   {
      return modifyParFile(j.Id);
   }

   /**
    * The loop keeps the last ".par" name returned for the job id. When there is none, the method
    * returns false without setting errorInfo.
    */
   public boolean modifyParFile(String id)
   {
      boolean ret = true;
      String charType = "UTF-8";
      Vector<String> allFiles = StepTest.findJobFiles(id, md.spoolDir);
      int n;
      String parFile = null;
      for (n = 0; n < allFiles.size(); n++)
      {
         String f = allFiles.elementAt(n);
         if (f.endsWith(".par"))
         {
            parFile = f;
         }
      }
      if (parFile == null)
      {
         return false;
      }

      // The path is built by plain concatenation, with no separator added.
      Vector<String> rawPar = Utils.readTextFile(md.spoolDir + parFile, charType, false);
      // Values are written using Java's default number-to-string form, so a speed of 200.0 becomes
      // "200.0".
      String value = "" + service_speed;
      // Each key is replaced in memory, and the first key that fails sets message 765 and returns
      // before saving, so the file on disk is left unchanged.
      if (!StepTest.modifyValue(rawPar, "DREHZAHL.G", value))
      {
         errorInfo = md.evo.blang.getMessage(765);
         return false;
      }
      value = "" + service_beams;
      if (!StepTest.modifyValue(rawPar, "ADVBEAMS.G", value))
      {
         errorInfo = md.evo.blang.getMessage(765);
         return false;
      }
      value = "" + service_power;
      if (!StepTest.modifyValue(rawPar, "LASER.V0", value))
      {
         errorInfo = md.evo.blang.getMessage(765);
         return false;
      }
      // The job type is 2 for a full job and 4 when partial is set.
      int type = 2;
      if (service_partial) type = 4;
      value = "" + type;
      if (!StepTest.modifyValue(rawPar, "JOBTYPE.G", value))
      {
         errorInfo = md.evo.blang.getMessage(765);
         return false;

      }
      value = "" + service_defocus;
      if (!StepTest.modifyValue(rawPar, "FOCUSOFF.G", value))
      {
         errorInfo = md.evo.blang.getMessage(765);
         return false;
      }
      // This is reached only after all five keys were replaced; a failed write sets message 597.
      if (!Utils.save(md.spoolDir + parFile, charType, rawPar))
      {
         errorInfo = md.evo.blang.getMessage(597);
         ret = false;
      }
      return ret;

   }

   /**
    * Only the seven editable or button models are wired; boost, energy, productivity and table get
    * no listener.
    */
   public void addChangeListener(ValueChangeListener vcl)
   {
      dm[DEFOCUS].addChangeListener(vcl);
      sm[PARTIAL].addChangeListener(vcl);
      bm[OK].addChangeListener(vcl);
      bm[CANCEL].addChangeListener(vcl);
      tm[SPEED].addChangeListener(vcl);
      tm[POWER].addChangeListener(vcl);
      im[BEAMS].addChangeListener(vcl);
   }

   /**
    * Only defocus, partial and OK follow the flag; Cancel and the other models keep their state.
    */
   public void enableChildren(boolean b)
   {
      boolean ena = b;
      dm[DEFOCUS].setEnabled(ena);
      sm[PARTIAL].setEnabled(ena);
      bm[OK].setEnabled(ena);
   }

   /**
    * Records the flag and applies it to the child models.
    */
   public void setEnabled(boolean st)
   {
      enabled = st;
      enableChildren(st);
   }


//build a job from values from dialog

   public Jobs.Job getJob()
   {

      // The job is filled from MotorDialog fields, its model's focus power and speed, and the drum
      // entry for evo.drumId, with priority fixed at 9, jdf off and hdFlexo on.
      Jobs jb = new Jobs(md, md.evo, null);
      Jobs.Job out = jb.getNewJob();

      DrumEntry de = md.evo.ps.getDrumElement(md.evo.drumId);

      out.setPlateName(md.plate_name);
      out.setDrum_Name(de.getName());
      out.thickness = md.plate_t;
      out.laserPower = md.model.getFocusPower();
      out.adv = md.advance_axial;
      out.jdf = false;

      out.rpm = md.model.getFocusSpeed();
      out.focus = md.focus_offset;

      out.circ = md.umfang;
      out.plateHeight = de.getRealYsize();

      out.plate_type = md.plate_type;
      out.prio = 9;
      out.hdFlexo = true;

      return out;
   }


}
