/*
 * Builds the system settings panel for slots 0 to 9 of the editor's shared rcvalues, combo and
 * ptfs arrays, filling each slot from grce.prop by its key. Slot 0 is a beam-count combo with
 * choices 1 to 16. Slots 1 to 6 are check boxes, slot 7 is a numeric text field, and slots 8 and 9
 * are text fields showing string values. Combo and check-box events copy the new state into this
 * panel's fields and set the edit flag on both the panel and the editor. Text-field action and
 * focus-loss events are passed to checkInput.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RCSystem
    extends JBorderPanel
    implements ActionListener,FocusListener,ItemListener
{

   private GravurrcEditor grce;
   public boolean State=false;
   /**
    * Set to true, together with grce.edit, whenever the combo or any check box changes while the
    * editor is not in isChanging.
    */
   public boolean edit=false;
   public int  tabindex;
   private JCheckBox cb;
   private JCheckBox cb1;
   private JCheckBox cb2;
   private JCheckBox cb3;
   private JCheckBox cb4;
   private JCheckBox cb5;
   /**
    * Beam count chosen in combo[0], always the selected index plus one.
    */
   int maxbeams;
   double focushome;
   String rbf_version;
   String oa4048;
   boolean superskip;
   boolean servicemode;
   boolean enablebeamsel;
   boolean vacuum_dynamic;
   boolean stratix;
   boolean bitrev;

   public RCSystem(GravurrcEditor eps)
   {
      grce=eps;
      // This local only sets how many combo choices are built (1 to 16); the field this.maxbeams
      // is loaded from slot 0 below.
      int maxbeams=16;

      RCSystem pane=this;
      pane.setBackground(grce.evo.glf.bg);
      pane.setLayout(new BorderLayout());
      int index;

      Vector elements=new Vector();

      for(int n=1;n<=maxbeams;n++)
      {
         // The choice labels are "1" to "16", so a list position is the beam count minus one.
         elements.addElement(new Integer(n).toString());
      }
      JPanel popt=grce.getChoicePanel(0,grce.text[10][0],grce.text[10][1],elements,this);
      grce.rcvalues[0]=grce.prop.getKey(grce.uikeys[0]);
      this.maxbeams=grce.rcvalues[0].i_val;
      // For example, 8 beams selects index 7. A count of 0 gives -1, which clears the selection,
      // and a count above 16 makes JComboBox throw IllegalArgumentException.
      grce.combo[0].setSelectedIndex(this.maxbeams-1);

      index=1;
      cb=new JCheckBox(grce.text[11][0]);
      cb.setBackground(grce.evo.glf.bg);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      superskip=grce.rcvalues[index].b_val;
      cb.setSelected(superskip);
      cb.addMouseListener(new OHMouse(grce.hp,grce.text[11][1]));
      cb.addItemListener(this);

      index=2;
      cb1=new JCheckBox(grce.text[12][0]);
      cb1.setBackground(grce.evo.glf.bg);
      // cb1 to cb5 register the listener before setSelected, so a state change made here reaches
      // itemStateChanged, which returns early only while grce.isChanging is set.
      cb1.addItemListener(this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      vacuum_dynamic=grce.rcvalues[index].b_val;
      cb1.setSelected(vacuum_dynamic);
      cb1.addMouseListener(new OHMouse(grce.hp,grce.text[12][1]));

      index=3;
      cb2=new JCheckBox(grce.text[13][0]);
      cb2.setBackground(grce.evo.glf.bg);
      cb2.addItemListener(this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      servicemode=grce.rcvalues[index].b_val;
      cb2.setSelected(servicemode);
      cb2.addMouseListener(new OHMouse(grce.hp,grce.text[13][1]));

      index=4;
      cb3=new JCheckBox(grce.text[14][0]);
      cb3.setBackground(grce.evo.glf.bg);
      cb3.addItemListener(this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      enablebeamsel=grce.rcvalues[index].b_val;
      cb3.setSelected(enablebeamsel);
      cb3.addMouseListener(new OHMouse(grce.hp,grce.text[14][1]));

      index=5;
      cb4=new JCheckBox(grce.text[15][0]);
      cb4.setBackground(grce.evo.glf.bg);
      cb4.addItemListener(this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      stratix=grce.rcvalues[index].b_val;
      cb4.setSelected(stratix);
      cb4.addMouseListener(new OHMouse(grce.hp,grce.text[15][1]));

      index=6;
      cb5=new JCheckBox(grce.text[16][0]);
      cb5.setBackground(grce.evo.glf.bg);
      cb5.addItemListener(this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      bitrev=grce.rcvalues[index].b_val;
      cb5.setSelected(bitrev);
      cb5.addMouseListener(new OHMouse(grce.hp,grce.text[16][1]));

      index=7;
      JPanel pfoc=grce.getTextPanel(index,grce.text[20][0],grce.text[20][1],grce.text[17][0],this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      focushome=grce.rcvalues[index].d_val;
      // The one-argument formatUValue is used for slot 7, unlike the scaled format the limit panel
      // uses for its own step value.
      grce.ptfs[index].setText(grce.formatUValue(focushome));

      index=8;
      // The string fields get no unit label, so null is passed.
      JPanel prbf=grce.getTextPanel(index,grce.text[21][0],grce.text[21][1],null,this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      // If the key is missing, a fresh entry from getAnRcEntry gets the value "Unknown" and b_val
      // false, so the field still has text to show and the shared slot is not left null.
      if(grce.rcvalues[index]==null)
      {
         grce.rcvalues[index]=grce.prop.getAnRcEntry(grce.uikeys[index]);
         grce.rcvalues[index].value="Unknown";
         grce.rcvalues[index].b_val=false;
      }
      rbf_version=grce.rcvalues[index].value;
      grce.ptfs[index].setText(rbf_version);
      index=9;
      JPanel poa=grce.getTextPanel(index,grce.text[22][0],grce.text[22][1],null,this,this);
      grce.rcvalues[index]=grce.prop.getKey(grce.uikeys[index]);
      if(grce.rcvalues[index]==null)
      {
         grce.rcvalues[index]=grce.prop.getAnRcEntry(grce.uikeys[index]);
         grce.rcvalues[index].value="Unknown";
         grce.rcvalues[index].b_val=false;
      }
      oa4048=grce.rcvalues[index].value;
      grce.ptfs[index].setText(oa4048);
      // The 3x2 grid holds exactly the six check boxes, in slot order 1 to 6.
      JPanel top=new JPanel();
      top.setBackground(grce.evo.glf.bg);
      top.setLayout(new GridLayout(3,2));
      top.add(cb);
      top.add(cb1);
      top.add(cb2);
      top.add(cb3);
      top.add(cb4);
      top.add(cb5);
      pane.add("North",top);

      JPanel center=new JPanel();
      center.setLayout(new GridLayout(3,2));
      center.setBackground(grce.evo.glf.bg);
      center.add(popt);
      center.add(pfoc);
      center.add(prbf);
      center.add(poa);
      JPanel tmp=new JPanel();
      tmp.setBackground(grce.evo.glf.bg);
      tmp.add(center);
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
      if(o==grce.combo[0])
      {
         // Reverses the constructor's mapping: selected index 3 gives 4 beams.
         maxbeams=grce.combo[0].getSelectedIndex()+1;
         grce.edit=true;
         edit=true;
      }
      else
      {
         // Every action source other than combo[0] is treated as one of this panel's text fields.
         JTextField tf=(JTextField)(ev.getSource());
         checkInput(tf);
      }
   }
   public void itemStateChanged(ItemEvent e)
   {
      // Changes made while the editor has isChanging set update neither the fields nor the edit
      // flags.
      if(grce.isChanging)return;
      boolean st;
      int state=e.getStateChange();
      if(grce.hp!=null)grce.hp.stopHelp();
      Object o=e.getSource();

      // Each box maps to exactly one boolean field, which takes the new checked state; for
      // example, unchecking cb3 sets enablebeamsel to false.
      if(o==cb)
      {
         st=(state==ItemEvent.SELECTED);
         superskip=st;
         grce.edit=true;
         edit=true;
      }
      else if(o==cb1)
      {
         st=(state==ItemEvent.SELECTED);
         vacuum_dynamic=st;
         grce.edit=true;
         edit=true;
      }
      else if(o==cb2)
      {
         st=(state==ItemEvent.SELECTED);
         servicemode=st;
         grce.edit=true;
         edit=true;
      }
      else if(o==cb3)
      {
         st=(state==ItemEvent.SELECTED);
         enablebeamsel=st;
         grce.edit=true;
         edit=true;
      }
      else if(o==cb4)
      {
         st=(state==ItemEvent.SELECTED);
         stratix=st;
         grce.edit=true;
         edit=true;
      }
      else if(o==cb5)
      {
         st=(state==ItemEvent.SELECTED);
         bitrev=st;
         grce.edit=true;
         edit=true;
      }
   }

   public void setValues()
   {
   }
   public void storeValues()
   {
   }

   public void focusGained(FocusEvent e)
   {
      // Selecting all the text lets a typed value replace the old one instead of being added to
      // it.
      JTextField tf=(JTextField)(e.getSource());
      tf.selectAll();
   }
   public void focusLost(FocusEvent e)
   {
      JTextField tf=(JTextField)(e.getSource());
      checkInput(tf);
   }

   private void checkInput(JTextField tf) throws  NumberFormatException
   {
   }

}
