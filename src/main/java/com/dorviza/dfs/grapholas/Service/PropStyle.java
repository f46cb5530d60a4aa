/*
 * Builds a settings panel with text fields for net timeout, auto-logout timeout and font size,
 * combo boxes for optimize level and crop mode, and check boxes for several flags. Every control
 * is seeded from ep.evo.dProp, except the auto-logout timeout, which comes from ep.evo.def. Each
 * listener copies an edit into a matching cached field and raises the edit flags here and on ep.
 * Text entries pass through checkInput, which checks the range and reverts bad input. setValues
 * pushes the cached fields back into the controls, and storeValues hands eight of them to setters
 * on ep.evo.dProp.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropStyle extends JBorderPanel
                        implements ActionListener, FocusListener,
                                    ItemListener {

  /**
   * Per-slot arrays of size 5. Slots 0 to 2 are the text-field rows filled by getITextPanel, and
   * slots 3 and 4 are the combo rows filled by getChoicePanel. So ptf and uni stay null at 3 and
   * 4, and combo stays null at 0 to 2; uni[2] also stays null because the font-size row has no
   * unit.
   */
  private JLabel[] la,
                     uni;
  private JTextField[] ptf;
  private JCheckBox cb,
                      cb1,
                      cb3,
                      cb4, 
                      cb5;
  private JComboBox[] combo;
  private EditProps ep;
  /**
   * State turns true only when checkInput accepts a text entry, while edit is also raised by every
   * combo and check box change; neither is cleared anywhere in this class.
   */
  public boolean  State = false,
                    edit = false;
  
  public int tabindex;
  /**
   * Working copies of the settings: the listeners update them, setValues shows them in the
   * controls and storeValues passes them on.
   */
  int netTimeout,
       autoTimeout,
       fontsize,
       optimize,
       cropMode;
  boolean  serviceMode,
           doFileNameMatch,
           auxFrames,
           alwaysCopy,
           alwaysMove;

  public PropStyle(EditProps eps, Color tbg) {
    
    ep = eps;
    la = new JLabel   [5];
    ptf = new JTextField[5];
    uni = new JLabel   [5];
    combo = new JComboBox[5];
    Vector elements;
    setBackground(eps.evo.glf.bg);
    setLayout(new BorderLayout());
    
    JPanel top = new JPanel();
    top.setLayout(new GridLayout(3, 2));
    top.setBackground(eps.evo.glf.bg);
    
    // Net Timeout zum Server
    JPanel pnet = getITextPanel(0, ep.text[14], ep.text[54], ep.text[49]);
    // getITextPanel has already created ptf[0] from netTimeout before it was loaded, so this
    // setText replaces that placeholder with the real value.
    netTimeout = ep.evo.dProp.getNetTimeout();
    ptf[0].setText(Converter.formatInt(netTimeout, ep.displayDigits));
    top.add(pnet);

    // Timeout Auto-Logout
    JPanel pauto = getITextPanel(1, ep.text[15], ep.text[55], ep.text[49]);
    autoTimeout = ep.evo.def.autoTimeout;
    ptf[1].setText(Converter.formatInt(autoTimeout, ep.displayDigits));
    top.add(pauto);
    
    // Fontsize
    JPanel pfont = getITextPanel(2, ep.text[17], ep.text[57], null);
    fontsize = ep.evo.dProp.getFontsize();
    ptf[2].setText(Converter.formatInt(fontsize, ep.displayDigits));
    top.add(pfont);

    // Optimize
    elements = new Vector();
    elements.addElement("0");
    elements.addElement("1");
    elements.addElement("2");
    JPanel popt = getChoicePanel(3, ep.text[16], ep.text[56], elements);
    optimize = ep.evo.dProp.getOptimize();
    // The entries are listed in index order, so the stored value is used directly as the index; a
    // stored 2 selects "2". Any value other than -1 to 2 makes setSelectedIndex throw
    // IllegalArgumentException.
    combo[3].setSelectedIndex(optimize);
    top.add(popt);

    // CropMode
    elements = new Vector();
    elements.addElement("Marks");
    elements.addElement("Solid Line");
    elements.addElement("Dotted Line");
    JPanel pcrop = getChoicePanel(4, ep.text[31], ep.text[71], elements);
    cropMode = ep.evo.dProp.getCropMode();
    // Index 0 is Marks, 1 Solid Line and 2 Dotted Line, so the stored crop mode must fall in that
    // range, as with optimize.
    combo[4].setSelectedIndex(cropMode);
    top.add(pcrop);

    add(BorderLayout.NORTH, top);

    JBorderPanel pcb = new JBorderPanel();
    pcb.setLayout(new GridLayout(2, 2));
    pcb.setBackground(eps.evo.glf.bg);

    // Auxiliary Frames
    cb3 = new JCheckBox(ep.text[106]);
    cb3.setBackground(eps.evo.glf.bg);
    cb3.addItemListener(this);
    auxFrames = ep.evo.dProp.getEnableAuxBorders();
    cb3.setSelected(auxFrames);
    cb3.addMouseListener(new OHMouse(ep.hp, ep.text[107]));
    pcb.add(cb3);

    // Service-Mode (created, but not shown)
    cb = new JCheckBox( ep.text[18]);
    cb.setBackground(eps.evo.glf.bg);
    cb.addItemListener(this);

    // Check for equal filenames
    cb1 = new JCheckBox(ep.text[42]);
    cb1.setBackground(eps.evo.glf.bg);
    cb1.addItemListener(this);
    doFileNameMatch = ep.evo.dProp.getDoFileNameMatch();
    cb1.setSelected(doFileNameMatch);
    cb1.addMouseListener(new OHMouse(ep.hp, ep.text[82]));
    pcb.add(cb1);

    // Always copy
    cb4 = new JCheckBox(ep.text[123]);
    cb4.setBackground(eps.evo.glf.bg);
    cb4.addItemListener(this);
    alwaysCopy = ep.evo.dProp.getAlwaysCopy();
    cb4.setSelected(alwaysCopy);
    cb4.addMouseListener(new OHMouse(ep.hp, ep.text[124]));
    pcb.add(cb4);

    // Always move
    cb5 = new JCheckBox(ep.text[125]);
    cb5.setBackground(eps.evo.glf.bg);
    cb5.addItemListener(this);
    alwaysMove = ep.evo.dProp.getAlwaysMove();
    cb5.setSelected(alwaysMove);
    cb5.addMouseListener(new OHMouse(ep.hp, ep.text[126]));
    pcb.add(cb5);

    add(BorderLayout.CENTER, pcb);

  }

  public JPanel getITextPanel(int i, String latext, String otext, String unit) {

    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    int gap = 2;
    p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    p.setBackground(ep.evo.glf.bg);
    la[i] = new JLabel(latext, JLabel.LEFT);
    p.add(BorderLayout.NORTH, la[i]);
    // The initial text comes from netTimeout whatever the slot, and the constructor overwrites it
    // right after each call with the slot's own value.
    ptf[i] = new JTextField(Converter.formatInt(netTimeout, ep.displayDigits), ep.displayDigits);
    ptf[i].setBackground(ep.evo.glf.tbg);
    // Both pressing Enter (action) and losing focus run checkInput on this field.
    ptf[i].addActionListener(this);
    ptf[i].addFocusListener(this);
    ptf[i].addMouseListener(new OHMouse(ep.hp, otext));
    la[i].addMouseListener(new OHMouse(ep.hp, otext));
    p.add(BorderLayout.CENTER, ptf[i]);

    // Only rows given a unit get a uni label; setUnitLabel depends on slots 0 and 1 having one.
    if (unit != null) {
      uni[i] = new JLabel(unit, JLabel.LEFT);
      p.add(BorderLayout.EAST, uni[i]);
    }
    return p;

  }

  public JPanel getChoicePanel(int i, String latext, String otext, Vector elements) {

    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    int gap = 2;
    p.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    p.setBackground(ep.evo.glf.bg);
    la[i] = new JLabel(latext, JLabel.LEFT);
    p.add(BorderLayout.NORTH, la[i]);

    combo[i] = new JComboBox(elements);
    combo[i].setBackground(ep.evo.glf.cbg);
    combo[i].addActionListener(this);
    combo[i].addMouseListener(new OHMouse(ep.hp, otext));
    la[i].addMouseListener(new OHMouse(ep.hp, otext));
    p.add(BorderLayout.CENTER, combo[i]);

    return p;
  }

  public void setEnable(boolean st) {
    setEnableState(st);
  }

  public void setUnitLabel() {
    // Relabels just the two timeout units with ep.text[49]; slot 2 is left alone because it has no
    // unit label.
    uni[0].setText(ep.text[49]);
    uni[1].setText(ep.text[49]);
  }

  public void actionPerformed(ActionEvent ev) {

    // Sources are compared by identity. Anything that is not one of the two combos is cast to a
    // text field, which holds because only combo[3], combo[4] and ptf[0] to ptf[2] register this
    // listener.
    if (ev.getSource() == combo[3]) {
      optimize = combo[3].getSelectedIndex();
      ep.edit = true;
      edit = true;
    }
    else
    if (ev.getSource() == combo[4]) {
      cropMode = combo[4].getSelectedIndex();
      ep.edit = true;
      edit = true;
    }
    else {
      JTextField tf = (JTextField) ev.getSource();
      checkInput(tf);
    }

  }

  public void itemStateChanged(ItemEvent e) {

    // ItemEvent.SELECTED is 1 and DESELECTED is 2, so state == 1 means the box was just ticked.
    int state = e.getStateChange();
    // Any check box change first stops the help shown through ep.hp, if there is one.
    if (ep.hp != null)
      ep.hp.stopHelp();

    if (e.getSource() == cb) {
      serviceMode = (state == 1) ? true : false;
      ep.edit = true;
      edit = true;
    }
    else
    if (e.getSource() == cb1) {
      doFileNameMatch = (state == 1) ? true : false;
      ep.edit = true;
      edit = true;
    }
    else
    if (e.getSource() == cb3) {
      auxFrames = (state == 1) ? true : false;
      ep.edit = true;
      edit = true;
    }
    else
    if (e.getSource() == cb4) {
      alwaysCopy = (state == 1) ? true : false;
      ep.edit = true;
      edit = true;
    }
    else
    if (e.getSource() == cb5) {
      alwaysMove = (state == 1) ? true : false;
      ep.edit = true;
      edit = true;
    }
  }

  public void setStrings() {

    // Refreshes labels from ep.text after a text change, covering slots 0 to 3 and the
    // service-mode box.
    la[0].setText(ep.text[14]);
    la[1].setText(ep.text[15]);
    la[2].setText(ep.text[17]);
    la[3].setText(ep.text[16]);
    cb.setText(ep.text[18]);
    
  }

  public void setValues() {

    // Pushes the cached values back into the controls, the reverse of what the listeners do.
    ptf[0].setText(Converter.formatInt(netTimeout, ep.displayDigits));
    ptf[1].setText(Converter.formatInt(autoTimeout, ep.displayDigits));
    ptf[2].setText(Converter.formatInt(fontsize, ep.displayDigits));
    combo[3].setSelectedIndex(optimize);
    combo[4].setSelectedIndex(cropMode);
    cb1.setSelected(doFileNameMatch);
    cb3.setSelected(auxFrames);
    cb4.setSelected(alwaysCopy);
    cb5.setSelected(alwaysMove);
    
  }

  public void storeValues() {

    // Copies the cached values into the dProp setters; nothing here checks or clears the edit
    // flags.
    ep.evo.dProp.setNetTimeout(netTimeout);
    ep.evo.dProp.setFontsize(fontsize);
    ep.evo.dProp.setOptimize(optimize);
    ep.evo.dProp.setCropMode(cropMode);
    ep.evo.dProp.setDoFileNameMatch(doFileNameMatch);
    ep.evo.dProp.setEnableAuxBorders(auxFrames);
    ep.evo.dProp.setAlwaysCopy(alwaysCopy);
    ep.evo.dProp.setAlwaysMove(alwaysMove);
  }
  
// ---------------------------- Text-Controle ----------------------
  public void focusGained(FocusEvent e) {
    JTextField tf = (JTextField) e.getSource();
    // Selecting everything makes a typed value replace the old one instead of being appended to
    // it.
    tf.selectAll();
  }

  public void focusLost(FocusEvent e) {
    JTextField tf = (JTextField) e.getSource();
    // Leaving the field validates it, so an entry is checked even when Enter was never pressed.
    checkInput(tf);
  }

 
  private void checkInput(JTextField tf) throws NumberFormatException {

    int tmp = 0,
          disp = 0,
          elcode = -1;
    boolean tst = false;
    String wert;

    // elcode maps the field to a case: ptf[0] is 1 (net timeout), ptf[1] is 2 (auto-logout
    // timeout) and ptf[2] is 3 (font size).
    if (tf == ptf[0])
      elcode = 1;
    else if (tf == ptf[1])
      elcode = 2;
    else if (tf == ptf[2])
      elcode = 3;

    if (ep.hp != null) {
      ep.hp.setDelay(1);
      ep.hp.stopHelp();
    }
    
    // tmp keeps the last accepted value so the catch block can put it back.
    switch (elcode) {
      case 1: tmp = netTimeout; break;
      case 2: tmp = autoTimeout; break;
      case 3: tmp = fontsize; break;
    }

    try {
      // Parse errors and out-of-range values both end in the catch block. Because the field is
      // assigned before the range test, the catch must restore it.
      disp = Integer.parseInt(tf.getText());
      switch (elcode) {
        case 1: netTimeout = disp;
                // Accepted ranges are 1 to 20000 for net timeout, 1 to 360000 for auto-logout
                // timeout and 8 to 30 for font size.
                if ((netTimeout <= 0) || (netTimeout > 20000))
                  throw (new NumberFormatException());
                break;
        case 2: autoTimeout = disp;
                if ((autoTimeout <= 0) || (autoTimeout > 360000))
                  throw (new NumberFormatException());
                break;
        case 3: fontsize = disp;
                if ((fontsize < 8) || (fontsize > 30))
                  throw (new NumberFormatException());
                break;
      }
      tst = true;
    }
    catch (NumberFormatException e) {
      // restore the previous value
      disp = tmp;
      // With fontsize 12, typing 40 sets fontsize to 40 and then throws, so this resets both disp
      // and fontsize to 12. Typing "abc" fails in parseInt and ends the same way.
      switch (elcode) {
        case 1: netTimeout = tmp; break;
        case 2: autoTimeout = tmp; break;
        case 3: fontsize = tmp; break;
      }
      tst = false;
    }
    
    // The text is rewritten on both paths: a valid entry comes back formatted through
    // Converter.formatInt, and a rejected one shows the restored value.
    wert = Converter.formatInt(disp, ep.displayDigits);
    tf.setText(wert);
    // OR-ing sets the flags only on success; a rejected entry leaves them as they were.
    State |= tst;
    ep.edit |= tst;
    edit |= tst;
  }
}
