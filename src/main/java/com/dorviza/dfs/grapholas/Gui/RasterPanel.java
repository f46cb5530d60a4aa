/*
 * Edits the online-screening settings of the image currently selected in the active job, writing
 * each change straight into that image's parameter entry. Four mode checkboxes choose dot,
 * pattern, mixed or no online screening, a fifth follows bit 0x10 of the image flags, and a text
 * field or file chooser sets the dot raster file whose advance is shown read-only. After each
 * change the handlers redraw the boxes from the stored fields via setValues, mark the job edited
 * and recompute which controls are enabled. Pattern and mixed modes also open RasterDialog, first
 * loading the image's colour list when it is missing.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.io.Cklen;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RasterPanel extends JBorderPanel
        implements ActionListener, FocusListener, ItemListener {
  private JLabel pla2;
  private JLabel pla9;
  private JTextField ptf1;
  private JTextField ptf9;
  private JCheckBox cb;
  private JCheckBox cb1;
  private JCheckBox cb2;
  private JCheckBox cb3;
  private JCheckBox cb4;
  private GuiMain gui;
  private JButton bt;
  private Color tbg;
  /**
   * True while setValues changes checkbox states, so the item events this causes are ignored by
   * itemStateChanged.
   */
  private boolean settingValues = false;

  public boolean State = false;
  String dummych = "-------- No images are loaded --------";
  final int LISTSIZE = 3;
  String rasterfile;
  int colorIndex = 0;
  boolean error;

  public RasterPanel( GuiMain g, Color tbg )
  {
    GridBagLayout gridbag;
    GridBagConstraints c;

    this.gui = g;
    this.tbg = tbg;
    JobObject jobO = gui.am.getActualJobObjectAndSetUI();

    dummych = gui.evo.blang.getText(201);

    int row = 0;

    JBorderPanel pane; // the contentPane
    pane = this;
    gridbag = new GridBagLayout();
    c = new GridBagConstraints();
    pane.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    int min = 2;
    c.insets = new Insets(min, min, 0, 0);

    c.gridx = 0;
    c.gridy = row + 1;
    // Grid rows: mode boxes at row 1 across the full width, cb1 at row 2, file label at 4, file
    // field and button at 5, advance at 6 and 7, spacers at 8 and 10.
    c.gridwidth = GridBagConstraints.REMAINDER;

    // The mode boxes share no button group; they behave as exclusive only because setValues
    // reselects them from ripbasemode and olrip after each click.
    JPanel radio = new JPanel();
    radio.setBackground(gui.evo.glf.bg);
    cb = new JCheckBox(gui.evo.blang.getText(354));
    cb2 = new JCheckBox(gui.evo.blang.getText(355));
    cb4 = new JCheckBox(gui.evo.blang.getText(356));
    cb3 = new JCheckBox(gui.evo.blang.getText(357));

    gridbag.setConstraints(radio, c);
    radio.add(cb);
    radio.add(cb2);
    radio.add(cb4);
    radio.add(cb3);

    cb.setBackground(gui.evo.glf.bg);
    cb2.setBackground(gui.evo.glf.bg);
    cb4.setBackground(gui.evo.glf.bg);
    cb3.setBackground(gui.evo.glf.bg);

    cb.addMouseListener(new OHMouse(gui.rhelp, "Dot mode"));
    cb.addItemListener(this);

    cb2.addMouseListener(new OHMouse(gui.rhelp, "Pattern mode on"));
    cb2.addItemListener(this);

    cb3.addMouseListener(new OHMouse(gui.rhelp, "No Online Raster"));
    cb3.addItemListener(this);

    cb4.addMouseListener(new OHMouse(gui.rhelp, "Mixed DOT and PATTERN mode"));
    cb4.addItemListener(this);

    pane.add(radio);

    c.gridwidth = 1;
    row = row + 2;
    c.gridx = 2;
    c.gridy = row;
    cb1 = new JCheckBox(gui.evo.blang.getText(358));
    cb1.setBackground(gui.evo.glf.bg);
    gridbag.setConstraints(cb1, c);
    cb1.addMouseListener(new OHMouse(gui.rhelp, "Invert the raster-dots"));
    cb1.addItemListener(this);
    pane.add(cb1);
    cb1.setEnabled(true);

    row = row + 2;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = row;

    pla2 = new JLabel("Used Rasterfile:", SwingConstants.LEFT);
    gridbag.setConstraints(pla2, c);
    pane.add(pla2);

    c.gridx = 0;
    c.gridy = row + 1;
    String defa = "";
    if (jobO.p[jobO.getImageNr()].dotonly != null) {
      defa = jobO.p[jobO.getImageNr()].dotonly.dot;
    }
    ptf1 = new JTextField(defa);
    ptf1.setBackground(tbg);
    gridbag.setConstraints(ptf1, c);
    pane.add(ptf1);
    ptf1.addActionListener(this);
    ptf1.addFocusListener(this);
    pla2.addMouseListener(new OHMouse(gui.rhelp, "This is the rasterfile used for online screening"));

    c.gridx = 1;
    c.gridy = row + 1;
    bt = new JButton(gui.evo.blang.getText(380));
    bt.setBackground(gui.evo.glf.btbg);
    gridbag.setConstraints(bt, c);
    pane.add(bt);
    bt.addActionListener(this);
    bt.addMouseListener(new OHMouse(gui.rhelp, "Click to select a raster-dot-file"));

    // Runs only after bt, ptf1 and pla2 exist because enableChildren sets their state; the advance
    // controls below are not touched by it.
    setEnable(true, jobO);

    row = row + 2;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = row;
    pla9 = new JLabel("Advance:", SwingConstants.LEFT);
    gridbag.setConstraints(pla9, c);
    pane.add(pla9);

    c.gridx = 0;
    c.gridy = row + 1;
    ptf9 = new JTextField(" ");
    ptf9.setBackground(tbg);
    gridbag.setConstraints(ptf9, c);
    pane.add(ptf9);
    // Display only; setValues fills it from the raster file header.
    ptf9.setEnabled(false);

    row = row + 2;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = row;
    JLabel du = new JLabel(" ");
    gridbag.setConstraints(du, c);
    pane.add(du);

    row = row + 2;
    c.gridy = row;
    JLabel du1 = new JLabel(" ");
    gridbag.setConstraints(du1, c);
    pane.add(du1);

  }

  public void enableChildren( boolean b, JobObject jobO )
  {
    boolean st = b;
    int no = jobO.getImageNr();
    boolean riponEn = false;
    boolean dotonly = false;

    if ( jobO!=null && jobO.NumberOfImages>0) {
      // Mode boxes need image type 3 and an enabled panel; the file controls also need DOTONLY
      // mode. Type 3 with PATFILES enables the mode boxes but disables the file field and button,
      // while cb3 follows only the panel flag.
      riponEn = jobO.p[no].type == 3 & st;
      dotonly = (jobO.p[no].ripbasemode == Par.DOTONLY) & riponEn;
    }

    bt.setEnabled(dotonly);
    ptf1.setEnabled(dotonly);
    ptf1.setBackground(b ? tbg : gui.evo.glf.bg);
    pla2.setEnabled(dotonly);
    cb.setEnabled(riponEn);
    cb1.setEnabled(riponEn);
    cb2.setEnabled(riponEn);
    cb3.setEnabled(st);
    cb4.setEnabled(riponEn);
  }

  public void setEnable( boolean st, JobObject jobO )
  {
    setEnableState(st);
    setEnabled(st);
    enableChildren(st, jobO);
  }

  public void setStrings()
  {

  }

  public void setUnitLabel()
  {
  }

  public void setValues( JobObject jobO )
  {

    int no = jobO.getImageNr();

    if (no >= 0 && jobO.NumberOfImages>0) {
      settingValues = true;
      // A mode box is checked only when online screening is on and the base mode matches, and cb3
      // only when it is off, so at most one of the four ends up checked.
      cb.setSelected((jobO.p[no].olrip & jobO.p[no].ripbasemode == Par.DOTONLY));
      cb2.setSelected((jobO.p[no].olrip & jobO.p[no].ripbasemode == Par.PATFILES));
      cb4.setSelected((jobO.p[no].olrip & jobO.p[no].ripbasemode == Par.DOTPAT));
      cb3.setSelected(!jobO.p[no].olrip);
      cb1.setSelected((jobO.p[no].ripflags & 0x10) > 0);
      settingValues = false;
      String val = "";
      if (jobO.p[no].dotonly != null) {
        val = jobO.p[no].dotonly.dot;
      }
      ptf1.setText(val);
    }

    if (no >= 0 && jobO.NumberOfImages>0 && jobO.p[no].dotonly != null) {
      String defa = jobO.p[no].dotonly.dot;
      // The advance comes from the header of the file on the raster drive; on a read error ptf9
      // keeps its previous text.
      LenHead lh = new LenHead(gui.getRasterDrive() + defa, gui.evo.drives);
      if (!lh.getError()) {
        ptf9.setText(gui.evo.formatValueWithUnit(lh.getAdvance()));
      }
    }

    enableChildren(enabled, jobO);

  }

  public void setRasterDots( JobObject jobO )
  {
    // The colour list is loaded once per image; an error code above 0 aborts before the dialog
    // opens and leaves colors null.
    if (jobO.p[jobO.getImageNr()].colors == null) {
      Cklen ck = new Cklen(gui, gui, gui.evo, jobO,
              gui.evo.blang.getText(292) + " " + jobO.p[jobO.getImageNr()].images,
              jobO.p[jobO.getImageNr()].ipath + jobO.p[jobO.getImageNr()].images, false);
      if (ck.errorCode > 0) {
        return;
      }
      jobO.p[jobO.getImageNr()].colors = ck.setExistingColors();
    }
    new RasterDialog(gui, gui.evo.blang.getText(379), jobO);
  }

  /**
   * Every item event, deselection included, re-applies that box's mode: unchecking an already
   * checked dot box still sets DOTONLY with olrip true, and setValues then checks it again.
   */
  public void itemStateChanged( ItemEvent e )
  {
    if (gui.isLocked() || settingValues) return;
    if (gui.rhelp != null) {
      gui.rhelp.stopHelp();
    }
    Object o = e.getItemSelectable();
    JobObject jobO = gui.am.getActualJobObjectAndSetUI();
    int state = e.getStateChange();
    int no = jobO.getImageNr();
    if (o == cb) {
      jobO.p[no].ripbasemode = Par.DOTONLY;
      jobO.p[no].olrip = true;
    }
    else if (o == cb2) {
      jobO.p[no].ripbasemode = Par.PATFILES;
      jobO.p[no].olrip = true;
      setRasterDots(jobO);
    }
    else if (o == cb4) {
      jobO.p[no].ripbasemode = Par.DOTPAT;
      jobO.p[no].olrip = true;
      setRasterDots(jobO);
    }
    else if (o == cb3) {
      jobO.p[no].olrip = false;
    }
    else if (o == cb1) {
      // Clears the bit first and sets it only for SELECTED, so the bit always follows the box
      // state.
      jobO.p[no].ripflags &= ~0x10;
      if (state == ItemEvent.SELECTED) {
        jobO.p[no].ripflags |= 0x10;
      }
      setValues(jobO);
    }
    setValues(jobO);
    jobO.setEdit(true);

    // Re-evaluates enabling because the new mode can switch the file controls on or off.
    setEnable(true, jobO);
  }

  public void focusGained( FocusEvent e )
  {
    ((JTextField) e.getSource()).selectAll();
  }

  public void focusLost( FocusEvent e )
  {
    JTextField tf = (JTextField) e.getSource();
  }

  public void actionPerformed( ActionEvent ev )
  {
    String wert;
    LenHead lh;

    JobObject jobO = gui.am.getActualJobObjectAndSetUI();

    if (ev.getSource() == ptf1) {
      wert = ptf1.getText();
      lh = new LenHead(gui.getRasterDrive() + wert, gui.evo.drives);
      System.out.println("actionPerformed :" + wert + " selected");

      // A readable file replaces the dot raster with colour index 0, DOT mode and range 0 to 255
      // instead of the default 240.
      if (!lh.getError()) {
        jobO.p[jobO.getImageNr()].dotonly = new Raster(lh.getAdvance(), 0, Raster.DOT, wert);
        jobO.p[jobO.getImageNr()].dotonly.rangeStart = 0;
        jobO.p[jobO.getImageNr()].dotonly.rangeEnd = 0xff;
      }
    }
    else if (ev.getSource() == bt) {
      String file = new MainMethods().selectRasterfile(gui);
      lh = new LenHead(gui.getRasterDrive() + file, gui.evo.drives);

      // The entry is replaced only when a file was chosen and its header reads without error.
      if (file != null & !lh.getError()) {
        jobO.p[jobO.getImageNr()].dotonly = new Raster(lh.getAdvance(), 0, Raster.DOT, file);
        jobO.p[jobO.getImageNr()].dotonly.rangeStart = 0;
        jobO.p[jobO.getImageNr()].dotonly.rangeEnd = 0xff;
      }
    }
    // When the header could not be read, dotonly is unchanged and setValues puts the previous file
    // name back into ptf1, discarding the typed text.
    setValues(jobO);
    jobO.setEdit(true);
  }

  class selectDot extends MouseAdapter {

    public void mousePressed( MouseEvent e )
    {
    }
  }
}
