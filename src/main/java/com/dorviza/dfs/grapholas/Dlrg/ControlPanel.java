/*
 * Edits the settings of the currently selected color element of a DLRG document through a Swing
 * form of combo boxes, text fields, radio buttons and a checkbox. The constructor lays the rows
 * out in a GridBagLayout through small row helpers, then calls setValues to fill every field from
 * dlg.getActualElement(). Edits return through actionPerformed, focusLost and itemStateChanged:
 * checkREPInput and checkInput validate the repeat counts and the millimetre values. Most accepted
 * values are also copied to every other color element. The view is then redrawn with
 * viewCanvas.mach(). The shared dlg.isChanging flag makes the listeners ignore events that
 * setValues itself causes by setting selections.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ControlPanel extends JPanel implements ActionListener, ItemListener, FocusListener
{
  ViewCanvas viewCanvas;
  DLRG dlg;

  /**
   * Becomes true after the first accepted text-field edit and stays true, because the checks only
   * OR their result into it; nothing here resets it.
   */
  public boolean State = false;

  JLabel la1, la2, la3, la4, la5, la6, la7, la8, la9, la10, la12,
      la14, la15, la16, lau0, lau1, lau2, lau3, lau4, lau5, lau6,
      lau7, lau8, lau9, lau10;

  private JTextField tf2, tf3, tf5, tf4, tf6, tf8, tf9, tf10, tf11,
      tf12, tf13;

  JComboBox<String> ch1, ch2, ch3;

  JRadioButton cb1, cb2;

  JCheckBox cb3;

  GridBagLayout gridbag;

  GridBagConstraints c;

  /**
   * Texts of the advance combo ch2; initAdArray fills slots 0 to EffAdcnt-1, and slot k holds
   * (k+1)*adStep converted to the display unit.
   */
  String[] EffAdtxt = new String[200];

  /**
   * Texts of the filter combo ch3; slots 1 to maxScan are filled, slot 0 stays null.
   */
  String[] Scantxt = new String[200];

  /**
   * Left and right pixel insets that every row helper puts on its cells.
   */
  int left;

  int right;

  /**
   * Rows are added top to bottom; each helper places a label, an input and a unit label, and
   * returns the next row index. All initial values come from the element that dlg reports as
   * actual.
   */
  public ControlPanel(DLRG dlg)
  {
    this.dlg = dlg;
    this.left = 3;
    this.right = 3;
    this.viewCanvas = dlg.viewCanvas;
    DlrgObject dlO = dlg.getActualElement();

    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    this.setFont(dlg.dProp.font);
    this.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    int row = 0;

    la1 = new JLabel(dlg.dlanguage.text[10], JLabel.LEFT); // Color Nr.
    ch1 = new JComboBox<String>();
    int i;
    // The color choices are the numbers 1 to NumberOfColors as strings, so the selected item maps
    // directly to dlg.colorNr.
    for (i = 1; i <= dlg.NumberOfColors; i++)
    {
      ch1.addItem(Integer.toString(i));
    }
    ch1.setSelectedItem(Integer.toString(dlg.colorNr));
    ch1.setBackground(dlg.glf.cbg);
    lau0 = new JLabel(" ", JLabel.LEFT);
    row = makechoice(row, la1, ch1, lau0);

    la4 = new JLabel(dlg.dlanguage.text[13], JLabel.LEFT); // Y-Repeats
    tf4 = new JTextField(Integer.toString(dlO.yRepeats), 2);
    tf4.setBackground(dlg.glf.tbg);
    lau0 = new JLabel("", JLabel.LEFT);
    row = maketextentry(row, la4, tf4, lau0);

    la5 = new JLabel(dlg.dlanguage.text[14], JLabel.LEFT); // X-Repeats
    tf5 = new JTextField(Integer.toString(dlO.xRepeats), 2);
    tf5.setBackground(dlg.glf.tbg);
    lau0 = new JLabel("", JLabel.LEFT);
    row = maketextentry(row, la5, tf5, lau0);

    // Grouping cb1 and cb2 makes them mutually exclusive: cb1 selected means Direct, cb2 selected
    // means not Direct.
    ButtonGroup chg = new ButtonGroup();

    // accompanying gridbag pattern
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.insets = new Insets(0, left, 0, right);

    // Direct /indirect Scanning ?

    cb1 = new JRadioButton(dlg.dlanguage.text[22]); // Direct
    cb1.setBackground(dlg.glf.bg);
    c.gridx = 0;
    c.gridy = row;
    gridbag.setConstraints(cb1, c);
    cb1.addItemListener(this);
    add(cb1);
    c.gridx = 1;
    c.gridy = row;
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, which makes cb2 the last cell of its
    // row.
    c.gridwidth = 0;
    c.weightx = 1.0;
    cb2 = new JRadioButton(dlg.dlanguage.text[23]); // invers
    cb2.setBackground(dlg.glf.bg);
    gridbag.setConstraints(cb2, c);
    cb2.addItemListener(this);
    chg.add(cb1);
    chg.add(cb2);

    cb1.setSelected(dlO.Direct);
    cb2.setSelected(!dlO.Direct);
    add(cb2);

    row++;

    la6 = new JLabel(dlg.dlanguage.text[15], JLabel.LEFT); // Toolsize
    lau1 = new JLabel(dlg.unit, JLabel.LEFT);
    tf6 = new JTextField(Double.toString(Converter.mmToUnit(dlO.ToolDiameter,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf6.setBackground(dlg.glf.tbg);
    row = maketextentry(row, la6, tf6, lau1);

    la14 = new JLabel(dlg.dlanguage.text[21], JLabel.LEFT); // Filter
    ch3 = new JComboBox<String>();
    ch3.setBackground(dlg.glf.cbg);
    for (i = 1; i <= dlg.dProp.maxScan; i++)
    {
      double d = Converter.mmToUnit(i * dlg.dProp.scanStep, dlg.unit);
      String wert = Converter.formatDouble(d, dlg.dProp.Adigits,
                                           dlg.dProp.Post);
      Scantxt[i] = wert;
      ch3.addItem(Scantxt[i]);
    }
    // Converts the stored filter back to a list index; combo index k holds (k+1)*scanStep, so a
    // filter of exactly 3*scanStep gives 3-0.5=2.5, truncated to index 2. Subtracting 0.5 also
    // keeps a slight floating error from reaching the next index.
    i = (int) ((dlO.ScanFileFilter / dlg.dProp.scanStep) - 0.5);
    ch3.setSelectedIndex(i);
    lau0 = new JLabel("", JLabel.LEFT);
    row = makechoice(row, la14, ch3, lau0);

    la7 = new JLabel(dlg.dlanguage.text[16], JLabel.LEFT); // Eff.Ad.
    ch2 = new JComboBox<String>();
    ch2.setBackground(dlg.glf.cbg);
    initAdArray(ch2, dlg.unit, dlg.dProp.Adigits);
    // Same mapping as the filter list: with adStep 0.05 and an advance of 0.15 the quotient is
    // about 3, minus 0.5 truncates to index 2, whose item is (2+1)*0.05.
    ch2.setSelectedIndex((int) (((dlO.EffectiveAdvance / dlg.dProp.adStep) - 0.5)));
    lau2 = new JLabel(dlg.unit, JLabel.LEFT);
    row = makechoice(row, la7, ch2, lau2);

    // The effective size arrays hold one value per scan mode; slot 1 is used when Direct is set
    // and slot 0 otherwise.
    i = 0;
    if (dlO.Direct) // first line direct ?
    {
      i = 1;
    }
    la8 = new JLabel(dlg.dlanguage.text[17], JLabel.LEFT); // Eff.
    // Width
    tf8 = new JTextField(Double.toString(Converter.mmToUnit(dlO.EffectiveWidth[i],
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf8.setBackground(dlg.glf.tbg);
    lau6 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la8, tf8, lau6);

    la9 = new JLabel(dlg.dlanguage.text[18], JLabel.LEFT); // Eff.
    // Height
    tf9 = new JTextField(Double.toString(Converter.mmToUnit(dlO.EffectiveHeight[i],
                              dlg.unit)), dlg.dProp.Displaydigits);
    lau3 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la9, tf9, lau3);
    // The effective height is derived as EffImageHeight times yRepeats by setEffectiveHeight, so
    // it is shown read-only with the non-editable background.
    tf9.setEditable(false);
    tf9.setBackground(dlg.glf.ntbg);

    la2 = new JLabel(dlg.dlanguage.text[11], JLabel.LEFT); // Non Gripper
    tf2 = new JTextField(Double.toString(Converter.mmToUnit(dlO.PWidthNonGripper,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf2.setBackground(dlg.glf.tbg);
    lau4 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la2, tf2, lau4);
    
    la3 = new JLabel(dlg.dlanguage.text[12], JLabel.LEFT);
    tf3 = new JTextField(Double.toString(Converter.mmToUnit(dlO.PWidthGripper,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf3.setBackground(dlg.glf.tbg);
    lau5 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la3, tf3, lau5);

    la16 = new JLabel(dlg.dlanguage.text[97], JLabel.LEFT); // Image
                                                            // Width
    tf11 = new JTextField(Double.toString(Converter.mmToUnit(dlO.EffImageWidth,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf11.setBackground(dlg.glf.tbg);
    lau10 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la16, tf11, lau10);

    la15 = new JLabel(dlg.dlanguage.text[96], JLabel.LEFT); // Image
                                                            // Height
    tf10 = new JTextField(Double.toString(Converter.mmToUnit(dlO.EffImageHeight,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf10.setBackground(dlg.glf.tbg);
    lau9 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la15, tf10, lau9);

    la10 = new JLabel(dlg.dlanguage.text[19], JLabel.LEFT); // Image
                                                            // Width
    tf12 = new JTextField(Double.toString(Converter.mmToUnit(dlO.ImageWidth,
                              dlg.unit)), dlg.dProp.Displaydigits);
    lau7 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la10, tf12, lau7);
    // Image width and height are only displayed; setValues rewrites them from the element.
    tf12.setEditable(false);
    tf12.setBackground(dlg.glf.ntbg);

    la12 = new JLabel(dlg.dlanguage.text[20], JLabel.LEFT); // Image
                                                            // Height
    tf13 = new JTextField(Double.toString(Converter.mmToUnit(dlO.ImageHeight,
                              dlg.unit)), dlg.dProp.Displaydigits);
    tf13.setBackground(dlg.glf.ntbg);
    lau8 = new JLabel(dlg.unit, JLabel.LEFT);
    row = maketextentry(row, la12, tf13, lau8);
    tf13.setEditable(false);

    cb3 = new JCheckBox(dlg.dlanguage.text[99], dlO.useRegs);
    cb3.setBackground(dlg.glf.bg);
    c.gridx = 0;
    c.gridy = row;
    gridbag.setConstraints(cb3, c);
    cb3.addItemListener(this);
    add(cb3);
    c.gridwidth = 0;
    c.gridheight = 2;

    c.weightx = 0.0;
    c.weighty = 1.0;
    // Fills every field and selection from the actual element, including the derived effective
    // height.
    setValues();
  }

  // accompanying gridbag pattern
  protected int makechoice(int row, JLabel la, JComboBox<String> ch, JLabel la2)
  {
    c.insets = new Insets(0, left, 0, right);
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = row;
    gridbag.setConstraints(la, c);
    add(la);
    c.gridx = 1;
    gridbag.setConstraints(ch, c);
    ch.addActionListener(this);
    add(ch);
    c.gridx = 2;
    c.gridwidth = 0;
    gridbag.setConstraints(la2, c);
    add(la2);
    row++;

    return (row);
  }

  // accompanying gridbag pattern
  protected int maketextentry(int row, JLabel la, JTextField tf, JLabel la2)
  {
    c.insets = new Insets(0, left, 0, right);
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = row;
    gridbag.setConstraints(la, c);
    add(la);
    c.gridx = 1;
    gridbag.setConstraints(tf, c);
    tf.addActionListener(this);
    tf.addFocusListener(this);
    add(tf);
    c.gridx = 2;
    c.gridwidth = 0;
    gridbag.setConstraints(la2, c);
    add(la2);
    row++;

    return (row);
  }

  // accompanying gridbag pattern
  protected int makestatus(int row, JLabel la, JLabel lb, JLabel la2)
  {
    c.insets = new Insets(0, left, 0, right);

    c.gridx = 0;
    c.gridy = row;
    c.gridwidth = 1;
    gridbag.setConstraints(la, c);
    add(la);
    c.gridx = 1;
    gridbag.setConstraints(lb, c);
    add(lb);
    c.gridx = 2;
    c.gridwidth = 0;
    gridbag.setConstraints(la2, c);
    add(la2);
    row++;
    return (row);
  }

  /**
   * Appends EffAdcnt advance steps as formatted text in the display unit; the caller must clear
   * the combo first, as updatelanguage does, or the items are duplicated.
   */
  private JComboBox<String> initAdArray(JComboBox<String> ch, String Unit, int digits)
  {
    double d;
    String wert;
    for (int i = 0; i < dlg.dProp.EffAdcnt; i++)
    {
      d = Converter.mmToUnit((i + 1) * dlg.dProp.adStep, dlg.unit);
      wert = Converter.formatDouble(d, digits, dlg.dProp.Post);
      EffAdtxt[i] = wert;
      ch.addItem(EffAdtxt[i]);
    }
    return ch2;

  }

  /**
   * check for pixelsize. Returns true if a (e.g. Width-Non-gripper
   * zone) exceeds b (e.g. EffectiveWidth) by more than half a pixel,
   * in which case the calculation can be wrong.
   */
  public boolean isLargerThanHalfPixel(double a, double b, double pixres)
  {
    double diff = a - b;
    if (diff > pixres / 2)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Rounds length/piece to the nearest whole number for positive inputs: 1000/300=3.33 plus 0.5
   * truncates to 3, and 1000/280=3.57 plus 0.5 gives 4.
   */
  public int findMaxRepeat(double length, double piece)
  {
    return ((int) ((length / piece) + 0.5));
  }

  /**
   * Validates the X or Y repeat field, which are told apart by identity. An invalid or negative
   * entry restores the old count and rewrites the field with it. A valid one is stored, copied to
   * all other colors, and triggers setValues and a redraw.
   */
  private void checkREPInput(JTextField tf) throws NumberFormatException
  {
    DlrgObject dlO = dlg.getActualElement();
    int x = 0;
    int tmp = 0;
    int disp;
    boolean tst = false;
    int elcode = 1;
    // elcode starts at 1, so only tf4 selects the Y branch; every other field is handled as the X
    // repeats.
    if (tf == tf5)
    {
      elcode = 1;
      tmp = dlO.xRepeats;
    }
    else if (tf == tf4)
    {
      elcode = 2;
      tmp = dlO.yRepeats;
    }
    disp = tmp;
    try
    {
      // The parsed value is stored before the sign check; a negative value throws into the catch
      // block, which puts the previous count back.
      x = Integer.parseInt(tf.getText());
      switch (elcode)
      {
      case 1: // xRepeats
        dlO.xRepeats = x;
        disp = x;
        if (x < 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors should set xRepeats also
        for (int n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.xRepeats = dlO.xRepeats;
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 2: // yRepeats
        dlO.yRepeats = x;
        disp = x;
        if (x < 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors should set yRepeats also
        dlO = setEffectiveHeight(dlO);
        break;
      default:
        break;
      }
      tst = true;
    }
    catch (NumberFormatException e)
    {
      disp = tmp;
      switch (elcode)
      {
      case 1:
        dlO.xRepeats = tmp;
        break;
      case 2:
        dlO.yRepeats = tmp;
        break;
      default:
        break;
      }
      tst = false;
    }
    // disp is the new count after success and the old one after failure, so the field always ends
    // up showing the stored value.
    String wert = Converter.formatInt(disp, dlg.dProp.Displaydigits);
    tf.setText(wert);
    // OR-ing the result means a later rejected edit never clears an earlier accepted change.
    State = State | tst;
    dlg.edit = dlg.edit | tst;
    if (tst)
    {
      setValues();
      dlg.viewCanvas.mach();
    }
  }

  /**
   * Recomputes the effective height for the active scan-mode slot and copies both yRepeats and
   * that height to every other color, then returns the same element.
   */
  private DlrgObject setEffectiveHeight(DlrgObject dlO)
  {
    int i;
    i = 0;
    if (dlO.Direct) // first line direct ?
    {
      i = 1;
    }
    // Example: an effective image height of 100 mm with 3 Y repeats gives 300 mm in the slot for
    // the current scan mode.
    dlO.EffectiveHeight[i] = dlO.EffImageHeight * dlO.yRepeats;

    for (int n = 1; n <= dlg.NumberOfColors; n++)
    {
      if (n != dlg.colorNr)
      {
        DlrgObject d = dlg.getElementAt(n);
        d.yRepeats = dlO.yRepeats;
        d.EffectiveHeight[i] = dlO.EffectiveHeight[i];
        dlg.setElementAt(d, n);
      }
    }
    return (dlO);
  }

  /**
   * Validates one millimetre-valued field, selected by identity into an elcode. The input is read
   * in the display unit and converted to mm. Values that are zero or negative are rejected, and
   * gripper widths that overshoot the effective width are rejected too. A rejection restores the
   * previous value.
   */
  private void checkInput(JTextField tf) throws NumberFormatException
  {
    double d_tmp = 0.0;
    double d_disp = 0.0;
    double d_x = 0.0;
    int n;
    boolean tst = false;
    DlrgObject dlO = dlg.getActualElement();
    // Fields that match no branch, such as the read-only image width and height, keep elcode -1:
    // no element field changes and the text is later rewritten by setValues.
    int elcode = -1;
    if (tf == tf6)
    {
      elcode = 1;
    }
    else if (tf == tf8)
    {
      elcode = 2;
    }
    else if (tf == tf9)
    {
      elcode = 3;
    }
    else if (tf == tf2)
    {
      elcode = 4;
    }
    else if (tf == tf3)
    {
      elcode = 5;
    }
    else if (tf == tf10)
    {
      elcode = 6;
    }
    else if (tf == tf11)
    {
      elcode = 7;
    }

    // The slot index must follow Direct here just as in setValues, otherwise width and height
    // edits would go to the other scan mode's slot.
    int i = 0;
    if (dlO.Direct)
    {
      i = 1;
    }
    switch (elcode)
    {
    case 1:
      d_tmp = dlO.ToolDiameter;
      break;
    case 2:
      d_tmp = dlO.EffectiveWidth[i];
      break;
    case 3:
      d_tmp = dlO.EffectiveHeight[i];
      break;
    case 4:
      d_tmp = dlO.PWidthNonGripper;
      break;
    case 5:
      d_tmp = dlO.PWidthGripper;
      break;
    case 6:
      d_tmp = dlO.EffImageHeight;
      break;
    case 7:
      d_tmp = dlO.EffImageWidth;
      break;
    default:
      break;
    }

    // d_disp keeps the previous value in both outcomes; after success setValues replaces the field
    // text with the newly stored value.
    try
    {
      d_disp = d_tmp;
      // Double.valueOf throws NumberFormatException on text it cannot parse, so unreadable input
      // takes the same restore path as out-of-range values.
      d_x = Double.valueOf(Converter.getText(tf.getText())).doubleValue();
      switch (elcode)
      {
      case 1: // tool-diameter
        dlO.ToolDiameter = Converter.UnitTomm(d_x, dlg.unit);
        // Every branch stores first and then checks, so the catch block must write d_tmp back into
        // the same member.
        if (dlO.ToolDiameter <= 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors should set value also
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.ToolDiameter = dlO.ToolDiameter;
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 2: // Effective Width
        dlO.EffectiveWidth[i] = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.EffectiveWidth[i] <= 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.EffectiveWidth[i] = dlO.EffectiveWidth[i];
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 3: // Effective Height
        dlO.EffectiveHeight[i] = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.EffectiveHeight[i] <= 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.EffectiveHeight[i] = dlO.EffectiveHeight[i];
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 4: // PWidth non-gripper
        dlO.PWidthNonGripper = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.PWidthNonGripper <= 0)
        {
          throw (new NumberFormatException());
        }

        // A non-gripper width more than half an imageAdvance above the effective width is
        // rejected, with message text 43 shown; example: width 210, effective width 209.9,
        // imageAdvance 0.1.
        if (isLargerThanHalfPixel(dlO.PWidthNonGripper,
                                  dlO.EffectiveWidth[i], dlO.imageAdvance) == true)
        {
          dlg.setMessage(dlg.dlanguage.text[43]);
          throw (new NumberFormatException());
        }
        // all other colors
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.PWidthNonGripper = dlO.PWidthNonGripper;
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 5: // PWidth gripper
        dlO.PWidthGripper = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.PWidthGripper <= 0)
        {
          throw (new NumberFormatException());
        }
        if (isLargerThanHalfPixel(
            dlO.PWidthGripper, dlO.EffectiveWidth[i],
            dlO.imageAdvance) == true)
        {
          dlg.setMessage(dlg.dlanguage.text[43]);
          throw (new NumberFormatException());
        }
        // all other colors
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.PWidthGripper = dlO.PWidthGripper;
            dlg.setElementAt(d, n);
          }
        }
        break;
      case 6: // EffectiveImage Height
        dlO.EffImageHeight = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.EffImageHeight <= 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors
        dlO = setEffectiveHeight(dlO);
        break;
      case 7: // EffectiveImage Width
        dlO.EffImageWidth = Converter.UnitTomm(d_x, dlg.unit);
        if (dlO.EffImageWidth <= 0)
        {
          throw (new NumberFormatException());
        }
        // all other colors
        for (n = 1; n <= dlg.NumberOfColors; n++)
        {
          if (n != dlg.colorNr)
          {
            DlrgObject d = dlg.getElementAt(n);
            d.EffImageWidth = dlO.EffImageWidth;
            dlg.setElementAt(d, n);
          }
        }
        break;
      default:
        break;
      }
      tst = true;
    }
    catch (NumberFormatException e)
    {
      d_disp = d_tmp;
      switch (elcode)
      {
      case 1: // tool-diameter
        dlO.ToolDiameter = d_tmp;
        break;
      case 2: // EffectiveWidth
        dlO.EffectiveWidth[i] = d_tmp;
        break;
      case 3: // EffectiveHeight
        dlO.EffectiveHeight[i] = d_tmp;
        break;
      case 4: // PWidth nonGripper
        dlO.PWidthNonGripper = d_tmp;
        break;
      case 5: // PWidth Gripper
        dlO.PWidthGripper = d_tmp;
        break;
      case 6: // EffectiveImage
        dlO.EffImageHeight = d_tmp;
        break;
      case 7: // EffectiveImage
        dlO.EffImageWidth = d_tmp;
        break;
      default:
        break;
      }
      tst = false;
    }
    String wert = Converter.formatDouble(d_disp, dlg.dProp.Displaydigits,
                                         dlg.dProp.Post);
    tf.setText(wert);
    State = State | tst;
    dlg.edit = dlg.edit | tst;
    if (tst)
    {
      // Only this validator writes the element back with setActualElement before refreshing the
      // form and redrawing.
      dlg.setActualElement(dlO);
      setValues();
      dlg.viewCanvas.mach();
    }
  }

  /**
   * Copies every value of the actual element into the form, converting millimetres to the display
   * unit. While it runs, dlg.isChanging is true, so the selection changes it makes are ignored by
   * the listeners.
   */
  public void setValues()
  {
    dlg.isChanging = true;
    DlrgObject dlO = dlg.getActualElement();
    System.out.println("ControlPanel() -----> setValues()"
        + " dlO.name =" + dlO.name);
    double d = Converter.mmToUnit(dlO.ImageWidth, dlg.unit);
    String wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                         dlg.dProp.Post);
    tf12.setText(wert);
    d = Converter.mmToUnit(dlO.ImageHeight, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf13.setText(wert);
    int i = 0;
    if (dlO.Direct) // first line direct ?
    {
      i = 1;
    }
    tf4.setText(Converter.formatInt(dlO.yRepeats, dlg.dProp.Displaydigits));
    tf5.setText(Converter.formatInt(dlO.xRepeats, dlg.dProp.Displaydigits));

    d = Converter.mmToUnit(dlO.EffectiveWidth[i], dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf8.setText(wert);
    // Refreshing the form also recomputes the effective height and writes it, with yRepeats, into
    // every other color element.
    dlO = setEffectiveHeight(dlO);
    d = Converter.mmToUnit(dlO.EffectiveHeight[i], dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf9.setText(wert);
    d = Converter.mmToUnit(dlO.PWidthNonGripper, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf2.setText(wert);
    d = Converter.mmToUnit(dlO.PWidthGripper, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf3.setText(wert);
    d = Converter.mmToUnit(dlO.ToolDiameter, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf6.setText(wert);

    d = Converter.mmToUnit(dlO.EffImageHeight, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf10.setText(wert);

    d = Converter.mmToUnit(dlO.EffImageWidth, dlg.unit);
    wert = Converter.formatDouble(d, dlg.dProp.Displaydigits,
                                  dlg.dProp.Post);
    tf11.setText(wert);

    // Same index mapping as in the constructor: a value of n steps selects index n-1.
    i = (int) ((dlO.ScanFileFilter / dlg.dProp.scanStep) - 0.5);
    ch3.setSelectedIndex(i);

    ch2.setSelectedIndex((int) (((dlO.EffectiveAdvance / dlg.dProp.adStep) - 0.5)));
    // The color list is rebuilt so that a changed NumberOfColors is reflected; the removal and
    // additions fire action events that the isChanging guard discards.
    ch1.removeAllItems();
    for (i = 1; i <= dlg.NumberOfColors; i++)
    {
      ch1.addItem(Integer.toString(i));
    }
    ch1.setSelectedItem(Integer.toString(dlg.colorNr));
    cb1.setSelected(dlO.Direct);
    cb2.setSelected(!dlO.Direct);

    cb3.setSelected(dlO.useRegs);

    // isChanging is cleared at the end, even when setValues was called from a listener that will
    // clear it again itself.
    dlg.setEnable(true);
    dlg.isChanging = false;
  }

  /**
   * Reloads every label and button text from the current language table and every unit label from
   * dlg.unit. It then rebuilds the advance list, because its texts depend on the unit, and
   * finishes with setValues.
   */
  public void updatelanguage()
  {
    DlrgObject dlO = dlg.getActualElement();
    if (dlO.Direct)
      ;
    la1.setText(dlg.dlanguage.text[10]);
    la2.setText(dlg.dlanguage.text[11]);
    la3.setText(dlg.dlanguage.text[12]);
    la4.setText(dlg.dlanguage.text[13]);
    la5.setText(dlg.dlanguage.text[14]);
    la6.setText(dlg.dlanguage.text[15]);
    la7.setText(dlg.dlanguage.text[16]);
    la8.setText(dlg.dlanguage.text[17]);
    la9.setText(dlg.dlanguage.text[18]);
    la10.setText(dlg.dlanguage.text[19]);
    la12.setText(dlg.dlanguage.text[20]);
    la14.setText(dlg.dlanguage.text[21]);
    la15.setText(dlg.dlanguage.text[96]);
    la16.setText(dlg.dlanguage.text[97]);
    cb1.setText(dlg.dlanguage.text[22]);
    cb2.setText(dlg.dlanguage.text[23]);
    cb3.setText(dlg.dlanguage.text[99]);
    lau1.setText(dlg.unit);
    lau2.setText(dlg.unit);
    lau3.setText(dlg.unit);
    lau4.setText(dlg.unit);
    lau5.setText(dlg.unit);
    lau6.setText(dlg.unit);
    lau7.setText(dlg.unit);
    lau8.setText(dlg.unit);
    lau9.setText(dlg.unit);
    lau10.setText(dlg.unit);

    // Set before clearing ch2 so the action events from removing and re-adding items are ignored;
    // setValues clears the flag again.
    dlg.isChanging = true;
    ch2.removeAllItems();
    initAdArray(ch2, dlg.unit, dlg.dProp.Adigits);
    setValues();
  }

  /**
   * Selecting all text on focus lets a new value replace the old one by typing over it.
   */
  public void focusGained(FocusEvent e)
  {
    ((JTextField) e.getSource()).selectAll();
  }

  /**
   * Runs the same validation as pressing Enter, without the isChanging guard, so leaving a field
   * always commits or restores its content.
   */
  public void focusLost(FocusEvent e)
  {
    JTextField tf = (JTextField) e.getSource();
    if (tf == tf4 || tf == tf5)
    {
      checkREPInput(tf);
    }
    else
    {
      checkInput(tf);
    }
  }

  /** Actionlistener */
  public void actionPerformed(ActionEvent ev)
  {

    String evstr;
    // Events caused while the form is being filled or rebuilt are dropped here.
    if (dlg.isChanging) // change in progress
    {
      return;
    }

    Object o = ev.getSource();
    dlg.isChanging = true;
    DlrgObject dlO = dlg.getActualElement();
    // Picking a color only changes dlg.colorNr; no field is refreshed in this branch.
    if (o == ch1) // Coloractivation
    {
      evstr = ch1.getSelectedItem().toString();
      dlg.colorNr = Integer.parseInt(evstr);
    }
    else if (o == ch3) // ScanFIlefilter
    {
      evstr = ch3.getSelectedItem().toString();
      // The stored filter is parsed from the selected item text, which is the step value formatted
      // in the display unit.
      dlO.ScanFileFilter = Double.valueOf(evstr).doubleValue();
      // all other colors
      for (int n = 1; n <= dlg.NumberOfColors; n++)
      {
        if (n != dlg.colorNr)
        {
          DlrgObject d = dlg.getElementAt(n);
          d.ScanFileFilter = dlO.ScanFileFilter;
          dlg.setElementAt(d, n);
        }
      }
      dlg.edit = true;
    }
    else if (o == ch2) // Adv
    {
      evstr = ch2.getSelectedItem().toString();
      dlO.EffectiveAdvance = Double.valueOf(evstr).doubleValue();
      // all other colors
      for (int n = 1; n <= dlg.NumberOfColors; n++)
      {
        if (n != dlg.colorNr)
        {
          DlrgObject d = dlg.getElementAt(n);
          d.EffectiveAdvance = dlO.EffectiveAdvance;
          dlg.setElementAt(d, n);
        }
      }
      dlg.edit = true;
    }
    else // text field entry confirmed
    {
      // Every source except the three combos is taken to be a text field, which holds because only
      // text fields and these combos register this listener.
      JTextField tf = (JTextField) ev.getSource();
      if (tf == tf4 || tf == tf5)
      {
        checkREPInput(tf);
      }
      else
      {
        checkInput(tf);
      }
    }
    // Cleared here as well because the text-field checks may not reach setValues when input is
    // rejected.
    dlg.isChanging = false;
  }

  /**
   * Handles the Direct and inverse radio buttons and the register checkbox. The chosen option is
   * written into the actual element, marked as edited, then the form is refreshed and the view
   * redrawn.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (dlg.isChanging)
    {
      return;
    }
    dlg.isChanging = true;
    int state = e.getStateChange();
    DlrgObject dlO = dlg.getActualElement();
    Object o = e.getSource();
    if (o == cb1) // Direct
    {
      // Since cb1 and cb2 are exclusive, cb1 deselected and cb2 selected both give Direct false,
      // so whichever of the paired events arrives first sets the same value.
      dlO.Direct = (state == ItemEvent.SELECTED);
      dlg.edit = true;
    }
    else if (o == cb2) // invers
    {
      dlO.Direct = !(state == ItemEvent.SELECTED);
      dlg.edit = true;
    }
    else if (o == cb3) // use_regs
    {
      dlO.useRegs = (state == ItemEvent.SELECTED);
      System.out.println("CB3 clicked:" + "dlO.useRegs=" + dlO.useRegs);
      dlg.edit = true;
    }
    // Refreshing matters after a Direct change, because the width and height fields switch to the
    // other slot of the effective size arrays.
    setValues();
    viewCanvas.mach();
    dlg.isChanging = false;
  }
}
