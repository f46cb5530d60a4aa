/*
 * Builds a settings panel of seven numeric text fields, each bound to one of slots 10 to 16 of the
 * editor's shared rcvalues and ptfs arrays. Each value is loaded from grce.prop by its key, given
 * an accepted range, and copied into a private double. Pressing Enter or leaving a field runs
 * doTextInput. It finds the field's slot with findIndex, parses the text and checks it against
 * getDRange. A valid value is stored through setDValue and marks the panel and editor as edited;
 * an invalid one shows an Alarmbox and puts the last accepted value back, read through getDValue.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RCLimit
   extends JBorderPanel
   implements ActionListener,FocusListener,ItemListener
{
   private GravurrcEditor grce;
   public boolean State=false;
   /**
    * Set to true, together with grce.edit, only after an entry passes the range check in
    * doTextInput.
    */
   public boolean edit=false;
   public int  tabindex;
   int maxbeams;
   /**
    * Last accepted values for slots 10 to 16, in that order; when an entry is rejected, the field
    * is reset to one of these.
    */
   double uiminres;
   double uimaxres;
   double maxrpm;
   double partialrpm1;
   double partialrpm2;
   double maxgravpos;
   double gstep;
   double focushome;

   /**
    * Scale between the stored slot-16 value and the value shown and range-checked in the field.
    */
   public  final static double GSTEPFAKTOR=1000.;

   /**
    * Re-entry guard for doTextInput, so an action or focus event raised while one entry is being
    * handled is ignored.
    */
   boolean busy=false;
   public RCLimit(GravurrcEditor eps)
   {
      grce=eps;
      RCLimit pane=this;
      pane.setBackground(grce.evo.glf.bg);
      pane.setLayout(new BorderLayout());
      
      int index;
      index=10;
      // Each block fills the shared slot first: getTextPanel creates the field in
      // grce.ptfs[index], which is then read back to show the loaded value.
      JPanel puimin=grce.getTextPanel(index,grce.text[24][0],grce.text[24][1],grce.text[25][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      uiminres=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(uiminres));
      // The range is kept as strings on the shared entry and parsed again by getDRange on every
      // check; it is set after loading, so it replaces whatever range the loaded entry had.
      grce.rcvalues[index].range_min="1000.0";
      grce.rcvalues[index].range_max="6000.0";
      index=11;
      JPanel puimax=grce.getTextPanel(index,grce.text[26][0],grce.text[26][1],grce.text[25][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      uimaxres=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(uimaxres));
      grce.rcvalues[index].range_min="1000.0";
      grce.rcvalues[index].range_max="6000.0";
      index=12;
      JPanel pmaxrpm=grce.getTextPanel(index,grce.text[27][0],grce.text[27][1],grce.text[18][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      maxrpm=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(maxrpm));
      grce.rcvalues[index].range_min="10.0";
      grce.rcvalues[index].range_max="2500.0";
      index=13;
      JPanel ppart1=grce.getTextPanel(index,grce.text[28][0],grce.text[28][1],grce.text[18][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      partialrpm1=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(partialrpm1));
      grce.rcvalues[index].range_min="100.0";
      grce.rcvalues[index].range_max="1000.0";
      index=14;
      JPanel ppart2=grce.getTextPanel(index,grce.text[29][0],grce.text[29][1],grce.text[18][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      partialrpm2=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(partialrpm2));
      grce.rcvalues[index].range_min="100.0";
      grce.rcvalues[index].range_max="1000.0";
      index=15;
      JPanel pmaxgrav=grce.getTextPanel(index,grce.text[30][0],grce.text[30][1],grce.text[17][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      maxgravpos=grce.rcvalues[index].d_val;
      grce.ptfs[index].setText(grce.formatValue(maxgravpos));
      grce.rcvalues[index].range_min="100.0";
      grce.rcvalues[index].range_max="10000.0";
      index=16;
      JPanel pgstep=grce.getTextPanel(index,grce.text[31][0],grce.text[31][1],grce.text[32][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      // gstep is kept scaled: a stored 0.0002 becomes 0.2, and the range 0.1 to 0.3 below is
      // checked against this scaled value.
      gstep=grce.rcvalues[index].d_val*GSTEPFAKTOR;
      grce.ptfs[index].setText(grce.formatUValue(gstep,12,9));
      grce.rcvalues[index].range_min="0.1";
      grce.rcvalues[index].range_max="0.3";
      
      // Only the two partial rpm panels go in the top row; the other five fill a 3x2 grid, which
      // leaves its last cell empty.
      JPanel top=new JPanel();
      top.setBackground(grce.evo.glf.bg);

      top.add(ppart1);
      top.add(ppart2);
      pane.add("North",top);

      JPanel center=new JPanel();
      center.setLayout(new GridLayout(3,2));
      center.setBackground(grce.evo.glf.bg);
      center.add(puimin);
      center.add(puimax);
      center.add(pmaxrpm);
      center.add(pmaxgrav);
      center.add(pgstep);
      pane.add("Center",center);
   }
   public void setEnable(boolean st)
   {
      setEnableState(st);

   }

   public void setUnitLabel()
   {
   }
   public void actionPerformed(ActionEvent ev)
   {
      Object o;
      o=ev.getSource();
      if(grce.hp!=null)grce.hp.stopHelp();
      // combo[0] is shared with the other settings panel, so it is skipped; any other action
      // source is cast to JTextField.
      if(o!=grce.combo[0])
      {
         JTextField tf=(JTextField)(ev.getSource());
         doTextInput(tf);
      }
   }
   public void itemStateChanged(ItemEvent e)
   {
      // While the editor has isChanging set, item events are ignored entirely.
      if(grce.isChanging)return;
      if(grce.hp!=null)grce.hp.stopHelp();
   }
   public void setValues()
   {
   }
   public void focusGained(FocusEvent e)
   {
      JTextField tf=(JTextField)(e.getSource());
      tf.selectAll();
   }
   public void focusLost(FocusEvent e)
   {
      JTextField tf=(JTextField)(e.getSource());
      doTextInput(tf);
   }

   private void doTextInput(JTextField tf) throws  NumberFormatException
   {
      JTextField orig;
      int index;
      orig=tf;
      // The guard makes a nested call return without touching the field.
      if(busy)return;
      if(grce.hp!=null)grce.hp.stopHelp();
      index=findIndex(tf);
      // A field outside slots 10 to 16 gives -1 and is left as typed.
      if(index<0)
      {
         return;
      }
      // From here on, every return path must clear busy again, or all later input on this panel
      // would be ignored.
      busy=true;
      double value=0.;
      String val;
      val=tf.getText();
      System.out.println("Check entry val=" +val);
      GravurrcProperties.RcEntry rc=grce.rcvalues[index];
      DPoint range=getDRange(rc);
      try
      {
         // A comma is accepted as the decimal mark, so "12,5" parses as 12.5.
         val=val.replace(',','.');
         value=Double.valueOf(val).doubleValue();
         System.out.println("Check entry value=" +value+" range="+range);
         // An out-of-range value goes through the same catch path as unparsable text; for example,
         // 3000 for slot 12 (range 10 to 2500) is rejected.
         if((value<range.getX())||(value>range.getY()))
         {
             throw new NumberFormatException();
         }
      }
      catch(Exception e)
      {
         System.out.println("Invalid or out of Range:"+val);
         String[] txt=new String[5];
         txt[0]=grce.text[33][0]+val;
         new Alarmbox(null,grce,txt,Alarmbox.ALARM);
         // The rejected text is replaced by the slot's last accepted value, reformatted the same
         // way as for an accepted entry.
         value=getDValue(index);
         val=setDValue(index,value);
         tf.setText(val);
         busy=false;
         return;
      }
      // setDValue updates the private copy and returns the text to show, so the field always
      // displays the normalized format.
      val=setDValue(index,value);
      tf.setText(val);
      grce.ptfs[index]=tf;
      grce.edit=true;
      edit=true;
      busy=false;
   }
   /**
    * Matching is by object identity against grce.ptfs[10..16], so only the exact field instances
    * built in the constructor are found.
    */
   private int findIndex(JTextField tf)
   {
      int index=-1;
      if(tf==grce.ptfs[10])
      {
         index=10;
      }
      else if(tf==grce.ptfs[11])
      {
         index=11;
      }
      else if(tf==grce.ptfs[12])
      {
         index=12;
      }
      else if(tf==grce.ptfs[13])
      {
         index=13;
      }
      else if(tf==grce.ptfs[14])
      {
         index=14;
      }
      else if(tf==grce.ptfs[15])
      {
         index=15;
      }
      else if(tf==grce.ptfs[16])
      {
         index=16;
      }
      return index;
   }
   /**
    * Returns the last accepted value of a slot; for an index outside 10 to 16 it returns 0.
    */
   private double getDValue(int index)
   {
      double value=0.;
      switch(index)
      {
         case 10:
            value=uiminres;
            break;
         case 11:
            value=uimaxres;
            break;
         case 12:
            value=maxrpm;
            break;
         case 13:
            value=partialrpm1;
            break;
         case 14:
            value=partialrpm2;
            break;
         case 15:
            value=maxgravpos;
            break;
         case 16:
            value=gstep;
            break;
      }
      return value;
   }
   /**
    * Stores an accepted value in its private copy and returns its display text. Slot 16 uses
    * formatUValue(value,12,9), the same format the constructor uses, and every other slot uses
    * formatValue.
    */
   private String setDValue(int index,double value)
   {
      String val;
      val=grce.formatValue(value);
      switch(index)
      {
         case 10:
            uiminres=value;
            break;
         case 11:
            uimaxres=value;
            break;
         case 12:
            maxrpm=value;
            break;
         case 13:
            partialrpm1=value;
            break;
         case 14:
            partialrpm2=value;
            break;
         case 15:
            maxgravpos=value;
            break;
         case 16:
            val=grce.formatUValue(value,12,9);
            gstep=value;
            break;
      }
      return val;
   }
   /**
    * Packs the range as x = minimum and y = maximum. Both strings are parsed by
    * Converter.getDouble, which is given 0. as its default.
    */
   private DPoint getDRange(GravurrcProperties.RcEntry rc)
   {
      DPoint res=new DPoint();

      res.setX(Converter.getDouble(rc.range_min,0.));
      res.setY(Converter.getDouble(rc.range_max,0.));
      return res;
   }
   private void checkInput(JTextField tf) throws  NumberFormatException
   {
   }
}
