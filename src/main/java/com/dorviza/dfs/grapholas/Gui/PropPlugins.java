/*
 * Builds a settings panel with one checkbox per licensed plugin feature and holds the user's
 * choices in local flags until they are written back. The constructor verifies a licence read from
 * the home directory and adds a checkbox only for features the licence enables; one feature is
 * gated by a job flag instead. itemStateChanged copies each toggle into its local flag, and only
 * storeValues pushes all seven flags into the shared defaults.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropPlugins extends JBorderPanel implements ItemListener {

  boolean utf = true;
  /**
   * Indexed by fixed slot 0 to 6, not by position in the panel; slots for features that get no
   * checkbox stay null.
   */
  private JCheckBox cb[];
  final int MAX = 7;
  private GuiMain gui;
  public boolean State = false;
  public boolean edit = false;
  public int tabindex;
  Helper hp;

  /**
   * Working copies of the default plugin flags, changed by the checkboxes and copied back only in
   * storeValues.
   */
  boolean d_hasKongsberg;
  boolean d_hasHotfolder;
  boolean d_hasTifOut;
  boolean d_hasJDF;
  boolean d_hasMakro;
  boolean d_hasAV;
  boolean d_hasMicro;
  boolean hasPlugins = false;

  public PropPlugins( GuiMain g )
  {
    JBorderPanel pane; // the contentPane
    pane = this;
    gui = g;
    hp = gui.hp;
    cb = new JCheckBox[MAX];
    pane.setBackground(gui.evo.glf.bg);

    pane.setLayout(new BorderLayout());

    PropertyFile lf = new PropertyFile(g.evo.Home + File.separator, ".gui.lic", utf);
    lf.Read();
    String lnce = lf.getProperty("licence");
    MyFormat myf = new MyFormat(true);
    // A failed verification is only printed; the panel is still built, and each checkbox then
    // depends on what isEnabled reports.
    try {
      myf.verifyLicense(lnce, 0L);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    JPanel bot = new JPanel();
    bot.setBackground(g.evo.glf.bg);
    // GridLayout keeps the seven requested rows, so fewer checkboxes leave empty rows rather than
    // stretching the rest.
    bot.setLayout(new GridLayout(MAX, 1));
    JLabel la = new JLabel(g.evo.blang.getMessage(414));
    la.setBackground(g.evo.glf.bg);

    // check the licence: a checkbox is only shown if its feature is enabled
    // ---- KONGSBERG -- ID 13 ----
    hasPlugins = hasAny(myf);

    // Each flag is loaded even when its checkbox is hidden, so storeValues writes the unchanged
    // default back for features without a checkbox.
    d_hasKongsberg = g.evo.def.d_hasKongsberg;
    if (myf.isEnabled(13)) {
      bot.add(getCheckBoxItem(0, g.evo.blang.getText(574), d_hasKongsberg));
    }
    // ---- HOTFOLDER -- ID 14 ----
    d_hasHotfolder = g.evo.def.d_hasHotfolder;
    if (myf.isEnabled(14)) {
      bot.add(getCheckBoxItem(1, g.evo.blang.getText(576), d_hasHotfolder));
    }
    // ---- TIF Output IN/OUT -- ID 19 ----
    d_hasTifOut = g.evo.def.d_hasTifOut;
    if (myf.isEnabled(19)) {
      bot.add(getCheckBoxItem(2, g.evo.blang.getText(577), d_hasTifOut));
    }
    // ---- JDF ----
    d_hasJDF = g.evo.def.d_hasJDF;
    if (g.evo.hasJDFK) {
      bot.add(getCheckBoxItem(3, g.evo.blang.getText(578), d_hasJDF));
    }
    // ---- MAKRO -- ID 15 ----
    d_hasMakro = g.evo.def.d_hasMakro;
    if (myf.isEnabled(15)) {
      bot.add(getCheckBoxItem(4, g.evo.blang.getText(579), d_hasMakro));
    }
    // ---- Aravo -- ID 16 ----
    d_hasAV = g.evo.def.d_hasAV;
    if (myf.isEnabled(16)) {
      bot.add(getCheckBoxItem(5, g.evo.blang.getText(580), d_hasAV));
    }
    // ---- Microsoft Dynamics -- ID 17 ----
    d_hasMicro = g.evo.def.d_hasMicro;
    if (myf.isEnabled(17)) {
      bot.add(getCheckBoxItem(6, g.evo.blang.getText(581), d_hasMicro));
    }

    pane.add("Center", bot);
    pane.add("South", la);

  }

  public boolean hasAny( MyFormat mf )
  {
    // The non-short-circuit | runs every check; the result is true if at least one of the seven
    // features would get a checkbox.
    boolean b = mf.isEnabled(13) | mf.isEnabled(14) | mf.isEnabled(19) | gui.evo.hasJDFK
            | mf.isEnabled(15) | mf.isEnabled(16) | mf.isEnabled(17);
    return b;
  }

  /**
   * Stores the checkbox in its fixed slot so itemStateChanged can identify it by reference.
   */
  private JCheckBox getCheckBoxItem( int index, String text, boolean state )
  {
    cb[index] = new JCheckBox(text);
    cb[index].setBackground(gui.evo.glf.bg);
    cb[index].setSelected(state);
    cb[index].addItemListener(this);
    return cb[index];
  }

  public void itemStateChanged( ItemEvent e )
  {
    int state = e.getStateChange();
    Object o = e.getSource();
    if (hp != null) {
      hp.stopHelp();
    }
    boolean sts;
    // 1 is ItemEvent.SELECTED, so a deselection yields false.
    sts = (state == 1) ? true : false;

    // Matches the source by identity; null slots never match a real source, so only shown
    // checkboxes change a flag.
    if (o == cb[0]) {
      d_hasKongsberg = sts;
    }
    else if (o == cb[1]) {
      d_hasHotfolder = sts;
    }
    else if (o == cb[2]) {
      d_hasTifOut = sts;
    }
    else if (o == cb[3]) {
      d_hasJDF = sts;
    }
    else if (o == cb[4]) {
      d_hasMakro = sts;
    }
    else if (o == cb[5]) {
      d_hasAV = sts;
    }
    else if (o == cb[6]) {
      d_hasMicro = sts;
    }
  }

  public void setValues()
  {
  }

  public void storeValues()
  {
    gui.evo.def.d_hasKongsberg = d_hasKongsberg;
    gui.evo.def.d_hasHotfolder = d_hasHotfolder;
    gui.evo.def.d_hasTifOut = d_hasTifOut;
    gui.evo.def.d_hasJDF = d_hasJDF;
    gui.evo.def.d_hasMakro = d_hasMakro;
    gui.evo.def.d_hasAV = d_hasAV;
    gui.evo.def.d_hasMicro = d_hasMicro;
  }

}
