/*
 * Backs a settings dialog. The constructor loads the current settings from md.mdef into UI models,
 * grouped by type into arrays indexed by the int constants. A listener added with
 * addChangeListener receives changes from every one of those models, and storeValues writes the
 * model values back into md.mdef. When the auto-home position has changed, storeValues also sends
 * a restart offset command. Power-balance values come from one of two sets in md.mdef, chosen by
 * md.POWER_ALTTAB_LOOKUP_STRICT, and are stored back into that same set. A password read at
 * construction decides whether the checkboxes can be unlocked.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.SetUpFile;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;

public class SettingsModel
{

   /**
    * OK to ENTERPW index sm, DOTIMESTAMP to INTERLOCK index cm, ORIENTATION indexes rm, TSGAP to
    * AUTOHOME index dm, PBSTART and PBSTEP index tm, PBAMOUNT and SAVERTIMEOUT index itm, and
    * TSTEXT indexes tmm; each *Max constant equals its array's length.
    */
   public final int OK = 0;
   public final int CANCEL = 1;
   public final int UNLOCK = 2;
   public final int ENTERPW = 3;
   public final int bMax = 4;
   public final int DOTIMESTAMP = 0;
   public final int INVERTSTAMP = 1;
   public final int TSLEFT = 2;
   public final int SHOWOFFET = 3;
   public final int INTERLOCK = 4;
   public final int boMax = 5;
   public final int ORIENTATION = 0;
   public final int rMax = 1;
   public final int TSGAP = 0;
   public final int TSGAPV = 1;
   public final int AUTOHOME = 2;
   public final int dimMax = 3;
   public final int PBSTART = 0;
   public final int PBSTEP = 1;
   public final int dMax = 2;
   public final int PBAMOUNT = 0;
   public final int SAVERTIMEOUT = 1;
   public final int iMax = 2;
   public final int TSTEXT = 0;
   public final int sMax = 1;
   /**
    * Stays null when no password is set, and unlocked then starts as true.
    */
   public String pw = null;
   public boolean unlocked = false;
   /**
    * Of the plain value fields, the constructor sets only orient and saverTimeout; storeValues
    * writes to md.mdef directly, not to these fields.
    */
   public double powerbal_singlepixel_start = 100.0d;
   public double powerbal_singlepixel_step = 10.0d;
   public int powerbal_singlepixel_amount = 10;
   public int saverTimeout;
   public boolean doTimestamp = false;
   public boolean invertStamp = true;
   public boolean tsLeft = false;
   public boolean interlock;
   public boolean foffset;
   public String timeStampString = "CDI";
   public double timeStampGap = 1.0;
   public int orient;
   MotorDialog md;
   public EnvironmentObject evo;
   public RadioModel[] rm;
   public TextInputModel[] tmm;
   public StateModel[] sm;
   public StateModel[] cm;
   public DoubleValModel[] tm;
   public IntValModel[] itm;
   public DimensionModel[] dm;
   boolean unit = true;// true = mm false = inch
   String[][] rbs;
   String[][] rbsh;

   public SettingsModel(EnvironmentObject evo, MotorDialog md)
   {
      this.evo = evo;
      this.md = md;

      unit = evo.def.unit.equalsIgnoreCase("mm");

      pw = new SetUpFile().readS(evo);//null if no password set
      unlocked = (pw == null);

      sm = new StateModel[4];

      int index = 0;
      sm[index] = new StateModel(false, evo.blang.getText(18));
      sm[index].setToolTipText(evo.blang.getHelp(25));

      index = 1;

      sm[index] = new StateModel(false, evo.blang.getText(19));
      sm[index].setToolTipText(evo.blang.getHelp(26));

      index = 2;

      sm[index] = new StateModel(false, evo.blang.getText(475));
      // With no password, the unlock button stays disabled.
      sm[index].setEnabled(pw != null);//only enable if password!=null

      index = 3;

      // The label of the password button depends on whether a password already exists.
      sm[index] = new StateModel(false, pw == null ? evo.blang.getText(870) : evo.blang.getText(871));

      rm = new RadioModel[1];
      //orientation
      setRadioStrings(evo);
      index = ORIENTATION;
      int sel = md.mdef.timeStampOrientation;
      orient = sel;
      rm[index] = new RadioModel(sel, "", rbs[index]);
      rm[index].setToolTipText(rbsh[index]);

      cm = new StateModel[boMax];

      index = DOTIMESTAMP;
      cm[index] = new StateModel(md.mdef.doTimestamp, evo.blang.getText(1004));
      index = INVERTSTAMP;
      cm[index] = new StateModel(md.mdef.invertStamp, evo.blang.getText(1005));
      cm[index].setToolTipText(evo.blang.getHelp(577));
      index = TSLEFT;
      cm[index] = new StateModel(md.mdef.tsLeft, evo.blang.getText(1007));
      cm[index].setToolTipText(evo.blang.getHelp(576));

      index = SHOWOFFET;
      cm[index] = new StateModel(md.mdef.show_offset, evo.blang.getText(291));
      index = INTERLOCK;
      cm[index] = new StateModel(md.mdef.interlockAutoDisplay, evo.blang.getText(464));

      dm = new DimensionModel[dimMax];
      index = TSGAP;
      dm[index] = new DimensionModel(md.mdef.timeStampGap, 0.0d, 10.0d, unit,
              evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(82), evo.def.unit);

      dm[index].setToolTipText(evo.blang.getHelp(578));
      index = TSGAPV;
      dm[index] = new DimensionModel(md.mdef.timeStampGapV, 0.0d, 10000.0d, unit,
              evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(780), evo.def.unit);
      dm[index].setToolTipText(evo.blang.getHelp(579));
      // Index 1 is TSGAPV, so the vertical gap is editable at construction only when orientation
      // choice 1 is selected.
      dm[1].setEnabled(sel == 1);
      //auto home
      index = AUTOHOME;
      // The auto-home position is limited to 1 to EnvironmentObject.maxAcross.
      dm[index] = new DimensionModel(md.mdef.getAutoHomePos(), 1.0d, EnvironmentObject.maxAcross, unit,
              evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(999), evo.def.unit);

      double start = md.mdef.powerbal_singlepixel_start;
      double step = md.mdef.powerbal_singlepixel_step;
      int amount = md.mdef.powerbal_singlepixel_amount;
      // Strict lookup reads the second power-balance set, and storeValues writes back to that same
      // set.
      if (md.POWER_ALTTAB_LOOKUP_STRICT)
      {
         //strict power balance uses its own values
         start = md.mdef.powerbal_singlepixel_start2;
         step = md.mdef.powerbal_singlepixel_step2;
         amount = md.mdef.powerbal_singlepixel_amount2;
      }
      tm = new DoubleValModel[2];
      index = PBSTART;
      // Start is limited to 10–1200, step to 1–40 and amount to 1–50.
      tm[index] = new DoubleValModel(start, 10.0d, 1200.0d, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(1008), "");
      tm[index].setToolTipText(evo.blang.getHelp(558));
      index = PBSTEP;
      tm[index] = new DoubleValModel(step, 1.0d, 40.0d, evo.def.Displaydigits, evo.def.Post,
              evo.blang.getText(1009), "");
      //Power balance amount
      itm = new IntValModel[2];
      index = PBAMOUNT;
      int sv = amount;
      itm[index] = new IntValModel(sv, 1, 50, evo.def.Displaydigits, evo.blang.getText(1010), "");
      index = SAVERTIMEOUT;
      saverTimeout = md.mdef.saverTimeOut;
      // The saver timeout is in seconds, limited to 0–500000.
      itm[index] = new IntValModel(md.mdef.saverTimeOut, 0, 500000, evo.def.Displaydigits, evo.blang.getText(1015), "sec");

      tmm = new TextInputModel[sMax];
      index = 0;
      tmm[index] = new TextInputModel(md.mdef.timeStampString, evo.blang.getText(335));

   }

   /**
    * Enables all five checkboxes when unlocked and disables them otherwise; it never changes
    * unlocked itself and leaves the other models alone.
    */
   public void lock()
   {
      boolean b = unlocked;
      for (int n = 0; n < cm.length; n++)
      {

         cm[n].setEnabled(b);
      }
   }

   /**
    * Registers the same listener on all 18 models.
    */
   public void addChangeListener(ValueChangeListener l)
   {
      sm[OK].addChangeListener(l);
      sm[CANCEL].addChangeListener(l);
      sm[UNLOCK].addChangeListener(l);
      sm[ENTERPW].addChangeListener(l);
      cm[DOTIMESTAMP].addChangeListener(l);
      cm[INVERTSTAMP].addChangeListener(l);
      cm[TSLEFT].addChangeListener(l);
      cm[SHOWOFFET].addChangeListener(l);
      cm[INTERLOCK].addChangeListener(l);
      dm[TSGAP].addChangeListener(l);
      dm[TSGAPV].addChangeListener(l);
      dm[AUTOHOME].addChangeListener(l);
      tm[PBSTART].addChangeListener(l);
      tm[PBSTEP].addChangeListener(l);
      itm[PBAMOUNT].addChangeListener(l);
      itm[SAVERTIMEOUT].addChangeListener(l);
      tmm[TSTEXT].addChangeListener(l);
      rm[ORIENTATION].addChangeListener(l);

   }

   public void storeValues()
   {
      // The checkboxes, gaps and orientation are stored unconditionally.
      md.mdef.doTimestamp = cm[DOTIMESTAMP].getModelValue();
      md.mdef.invertStamp = cm[INVERTSTAMP].getModelValue();
      md.mdef.tsLeft = cm[TSLEFT].getModelValue();
      md.mdef.show_offset = cm[SHOWOFFET].getModelValue();
      md.mdef.interlockAutoDisplay = cm[INTERLOCK].getModelValue();

      md.mdef.timeStampGap = dm[TSGAP].getModelValue();
      md.mdef.timeStampGapV = dm[TSGAPV].getModelValue();
      md.mdef.timeStampOrientation = rm[ORIENTATION].getSelectedIndex();
      double val = dm[AUTOHOME].getModelValue();
      // Acts only when the value differs from the stored one; for 25.0 it saves it and, unless the
      // model is Crystal, sends " TYPE=0 MODE=OFFSET OFFSET=25.0", then refreshes the autoHome
      // tooltip.
      if (val != md.mdef.getAutoHomePos())
      {
         md.mdef.setAutoHomePos(dm[AUTOHOME].getModelValue());
         if (!md.model.isCrystal) md.sendInfo(Gravd_Commands.CMD_SETRESTART, " TYPE=0 MODE=OFFSET OFFSET=" + val);
         md.autoHome.setToolTipText(evo.blang.getHelp(550) + " " + md.mdef.getAutoHomePos() + " " + evo.def.unit);
      }

      if (!md.POWER_ALTTAB_LOOKUP_STRICT)
      {
         md.mdef.powerbal_singlepixel_start = tm[PBSTART].getModelValue();
         md.mdef.powerbal_singlepixel_step = tm[PBSTEP].getModelValue();
         md.mdef.powerbal_singlepixel_amount = itm[PBAMOUNT].getModelValue();
      } else
      {
         md.mdef.powerbal_singlepixel_start2 = tm[PBSTART].getModelValue();
         md.mdef.powerbal_singlepixel_step2 = tm[PBSTEP].getModelValue();
         md.mdef.powerbal_singlepixel_amount2 = itm[PBAMOUNT].getModelValue();
      }
      // The text model's value is cast to String.
      md.mdef.timeStampString = (String) tmm[TSTEXT].getValue();
      md.mdef.saverTimeOut = itm[SAVERTIMEOUT].getModelValue();

   }

   /**
    * Builds a two-choice label row and help row for the orientation radio group.
    */
   public void setRadioStrings(EnvironmentObject evo)
   {
      rbs = new String[rMax][2];
      rbsh = new String[rMax][2];
      int index = ORIENTATION;
      rbs[index][0] = evo.blang.getText(1056);
      rbs[index][1] = evo.blang.getText(1057);

      rbsh[index][0] = evo.blang.getHelp(580);
      rbsh[index][1] = evo.blang.getHelp(581);


   }

}
