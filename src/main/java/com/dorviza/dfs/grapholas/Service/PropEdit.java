/*
 * Builds a Swing editor that shows several property files as tabs of typed input fields and writes
 * the edited values back. The constructor reads the licence to decide whether motor properties are
 * included, then reads each source file as raw text and parses it with generateTab into Tab
 * objects holding Entry rows. display builds one tab per Tab through initUi, which picks each
 * entry's type with findMode and creates its model and widget, and createUi, which lays the
 * widgets out in a form grid. OK runs doQuit, which copies each model value back through the
 * checkKey method of that tab's source and saves all sources; OK, Cancel and closing the window
 * all end the JVM.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DoubleValTextPanel;
import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Properties;
import com.dorviza.dfs.grapholas.HawkUV.BUVProperties;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Motor.MotorProps;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.UV_Server.ServerProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Displays the Properties in a Gui.
 */
public class PropEdit {

  /**
   * Type codes stored in Entry.mode; initUi, save and addEntrys all switch on them.
   */
  public final int BOOLEAN = 0;
  public final int DOUBLE = 1;
  public final int DIMENSION = 2;
  public final int INTEGER = 3;
  public final int STRING = 4;
  EnvironmentObject evo;
  /**
   * Capacity of the tabs array; it holds the tabs of all source files together.
   */
  int MAX = 50;
  /**
   * Filled in order from index 0; display and doQuit stop at the first null slot.
   */
  Tab[] tabs;
  public JTabbedPane tabb;
  MotorProps mProps = null;
  BUVProperties xps;
  ServerProperties uvprop;
  int selIndex = 0;
  String xps_Path = null;
  String uv_path;

  /**
   * The tab order is fixed by the generateTab calls: GUI properties, then motor (if licensed),
   * then xps, then server.
   */
  public PropEdit(EnvironmentObject evo) {
    this.evo = evo;
    // The incremented digit count is the value later passed to every numeric model built in
    // initUi.
    evo.def.Displaydigits = evo.def.Displaydigits + 2;
    this.evo.dProp.SaveProperties();
    MyFormat myf = new MyFormat(true);
    this.evo.suite = null;

    boolean utf = true;
    // The licence string is read from ".gui.lic" in the home directory; if verification throws,
    // the trace is printed and suiteNo stays -1, so no motor tab is added.
    PropertyFile lf = new PropertyFile(this.evo.Home + File.separator, ".gui.lic", utf);
    lf.Read();
    String lnce = lf.getProperty("licence");
    int suiteNo = -1;
    try {
      myf.verifyLicense(lnce, 0L);
      suiteNo = myf.getSuiteNr();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    mProps = null;
    boolean test = true;
    // test is always true here, so suites 3, 0 and 6 all get the motor tab.
    if (suiteNo == 3 & test || suiteNo == 0 || suiteNo == 6) {
      mProps = new MotorProps(evo.Home, evo.User);
      mProps.SaveProperties();
      // The properties are saved and then constructed again, so the motor file exists on disk
      // before it is read as raw text below.
      mProps = new MotorProps(evo.Home, evo.User);
    }

    // dProp is replaced by a fresh object after the save above, and the editor later writes its
    // edits into this new object.
    this.evo.dProp = new Properties(this.evo.Home, this.evo.User, File.separator);
    Vector raw = com.dorviza.dfs.grapholas.Tools.Utils.readTextFile(evo.dProp.PropPath + ".gui.prop", "UTF-8", false);
    int actualTab = -1;
    tabs = new Tab[MAX];
    // actualTab is passed on from call to call, so tabs from every file are numbered one after
    // another in the shared array.
    actualTab = generateTab(actualTab, raw, 0);
    if (mProps != null) {
      raw = com.dorviza.dfs.grapholas.Tools.Utils.readTextFile(mProps.PropPath + mProps.PropFile, "UTF-8", false);
      actualTab = generateTab(actualTab, raw, 1);
    }
    xps = new BUVProperties();
    xps_Path = this.evo.Home + File.separator + "xps.prop";
    if (xps != null) {
      // Loading and then saving writes the file out before it is read back as text, so the tab
      // reflects what saveProperties produced.
      xps.loadProperties(xps_Path);
      xps.saveProperties(xps_Path, evo.User);
      raw = com.dorviza.dfs.grapholas.Tools.Utils.readTextFile(xps_Path, "UTF-8", false);
      actualTab = generateTab(actualTab, raw, 2);
    }
    uvprop = new ServerProperties();
    uv_path = this.evo.Home + File.separator + "xps_Server.prop";
    if (uvprop != null) {
      uvprop.loadProperties(uv_path);
      uvprop.saveProperties(uv_path, evo.User);
      raw = com.dorviza.dfs.grapholas.Tools.Utils.readTextFile(uv_path, "UTF-8", false);
      actualTab = generateTab(actualTab, raw, 3);
    }
    display();
  }

  private int generateTab(int actualTab, Vector raw, int type) {
    new Utils(null);
    int index = 0;
    for (int n = 0; n < raw.size(); n++) {
      String tmp = (String) raw.elementAt(n);
      // A header needs a ']' after the "#[" prefix; other lines starting with '#' are skipped as
      // plain comments.
      if (tmp.startsWith("#[")) {
        int c = tmp.lastIndexOf(']');
        if (c > 0) {
          index = 0;
          actualTab++;
          tabs[actualTab] = new Tab(tmp.substring(2, c));
          // Records which source file the tab came from (0 GUI, 1 motor, 2 xps, 3 server); save
          // uses it to route values.
          tabs[actualTab].type = type;
        }
      } else if (!tmp.startsWith("#")) {
        String comment = "";
        String unit = null;
        boolean ena = true;
        int c = tmp.indexOf('#');
        // An inline comment only counts when '#' is not the first character; c > 0 excludes
        // position 0.
        if (c > 0) {
          comment = tmp.substring(c + 1, tmp.length());
          tmp = tmp.substring(0, c);
          c = comment.indexOf("@P");
          // The "@P" marker greys out the entry's widgets and is removed from the tooltip text.
          if (c >= 0) {
            ena = false;
            comment = comment.substring(0, c) + comment.substring(c + 2, comment.length());
          }
          // Only the first bracketed part becomes the unit; it is removed from the comment.
          c = comment.indexOf('[');
          if (c >= 0) {
            int e = comment.indexOf(']');
            if (e > 0) {
              unit = comment.substring(c + 1, e);
              comment = comment.substring(0, c) + comment.substring(e + 1, comment.length());
            }
          }
        }
        tmp = tmp.trim();
        String[] kv = com.dorviza.dfs.grapholas.Tools.Utils.getSeparatedValuesS(tmp, '=');
        // Lines that do not split into exactly two parts are dropped silently.
        if (kv != null && kv.length == 2) {
          Entry e = new Entry(kv[0], kv[1], comment, unit, ena);
          tabs[actualTab].vars.addElement(e);
          index++;
        }
      }
    }
    return actualTab;
  }

  public void display() {
    JFrame f = new JFrame();
    f.setSize(800, 600);
    f.setTitle("Editor for Merge Properties");
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout());
    tabb = new JTabbedPane(JTabbedPane.TOP);
    // Tabs are added up to the first empty slot.
    for (int n = 0; n < MAX; n++) {
      if (tabs[n] != null) {
        tabb.add(tabs[n].title, getUI(tabs[n]));
      } else {
        break;
      }
    }
    tabb.setSelectedIndex(selIndex);
    pane.add("North", tabb);

    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doQuit();
      }
    });

    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doExit();
      }
    });

    JPanel bottom = new JPanel();
    bottom.add(ok);
    bottom.add(cancel);
    pane.add("South", bottom);

    f.setContentPane(pane);
    f.pack();

    f.setVisible(true);
    // The listener is attached after the frame is shown; closing the window acts like Cancel.
    f.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doExit();
      }
    });
  }

  /**
   * Each tab's values go into its source object first, and only then is each source saved; any
   * exception is printed, and the program still exits.
   */
  public void doQuit() {
    System.out.println("Exit !");
    int n = 0;
    try {
      while (n < MAX && tabs[n] != null) {
        save(tabs[n++]);
      }

      evo.dProp.SaveProperties();
      if (mProps != null) {
        mProps.SaveProperties();
      }

      if (xps != null) {
        xps.saveProperties(xps_Path, evo.User);
      }
      if (uvprop != null) {
        uvprop.saveProperties(uv_path, evo.User);
      }
    } catch (Exception e) {
      System.out.println("Catched Exception:");
      e.printStackTrace();
    }

    doExit();
  }

  /**
   * Each value is turned into text by string concatenation, so booleans become "true"/"false" and
   * numbers use Java's default formatting.
   */
  private void save(Tab t) {
    for (int n = 0; n < t.vars.size(); n++) {
      Entry e = t.vars.elementAt(n);
      String val = "";
      switch (e.mode) {
      case BOOLEAN:
        StateModel sm = (StateModel) e.model;
        val = "" + sm.getModelValue();
        break;
      case DOUBLE:
        DoubleValModel dm = (DoubleValModel) e.model;
        val = "" + dm.getModelValue();
        break;
      case DIMENSION:
        DimensionModel dim = (DimensionModel) e.model;
        val = "" + dim.getModelValue();
        break;
      case INTEGER:
        IntValModel im = (IntValModel) e.model;
        val = "" + im.getModelValue();
        break;
      case STRING:
        TextInputModel tm = (TextInputModel) e.model;
        val = "" + tm.getValue();
        break;
      }

      // Type 3 and any other value fall through to the server properties.
      if (t.type == 0) evo.dProp.checkKey(e.key, val, false);
      else if (t.type == 1) mProps.checkKey(e.key, val);
      else if (t.type == 2) xps.checkKey(e.key, val);
      else uvprop.checkKey(e.key, val);
    }
  }

  /**
   * Ends the whole JVM, not just this window.
   */
  public void doExit() {
    System.exit(0);
  }

  private JPanel getUI(Tab t) {
    initUi(t);
    return createUi(t);
  }

  /**
   * Lays the tab out on a FormLayout grid: a header row with a 10dlu gap, then one content row
   * followed by a 3dlu gap for each step of max.
   */
  public JPanel createUi(Tab t) {
    int no = t.vars.size();
    String rows = "p, 10dlu,";

    // Room for three entries per row plus spare rows for section gaps and separators; e.g. 9
    // entries give 9 row pairs after the header.
    int max = no / 3 + 6;
    for (int n = 0; n < max; n++) {
      rows += "p, 3dlu";
      if (n < max - 1) {
        rows += ", ";
      }
    }
    // Sixteen columns: column 1, then three 5-column groups starting at columns 3, 8 and 13, each
    // laid out as label, gap, field and unit.
    FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref,10dlu,r:pref,3dlu,pref,pref", rows);
    // Columns 5 and 10 (the first two field columns) are forced to the same width.
    layout.setColumnGroups(new int[][] {
        {
        5, 10}
    });
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    int row = 3;
    /*
            we split the Properties into Three groups:
            boolean,dimension (mm) and others.
            the dimension values are generated first,
            then the others, the booleans last.
    */
    Vector<Entry> tfs = new Vector<Entry>();
    Vector<Entry> ck = new Vector<Entry>();
    Vector<Entry> dim = new Vector<Entry>();
    Entry e;
    for (int n = 0; n < t.vars.size(); n++) {
      e = t.vars.elementAt(n);
      if (e.mode == BOOLEAN) {
        ck.addElement(e);
      } else if (e.mode == DIMENSION) {
        dim.addElement(e);
      } else {
        tfs.addElement(e);
      }
    }

    // Each call returns the row after its separator, and the extra 2 skips one more content row
    // before the next group.
    row = addEntrys(dim, builder, cc, row);
    row += 2;
    row = addEntrys(tfs, builder, cc, row);
    row += 2;
    row = addEntrys(ck, builder, cc, row);
    return builder.getPanel();
  }

  /**
   * Places entries three per row; returns the next free row. An empty vector leaves row unchanged
   * and adds no separator.
   */
  private int addEntrys(Vector<Entry> in, PanelBuilder builder, CellConstraints cc, int row) {
    int index = 0, x;
    for (int n = 0; n < in.size(); n++) {
      Entry e = in.elementAt(n);
      // index 0, 1, 2 maps to x = 3, 8, 13; e.g. index 1 puts the label in column 8, the field in
      // 10 and the unit in 11.
      x = 3 + 5 * index;
      switch (e.mode) {
      case BOOLEAN:
        MyCheckBox cb = (MyCheckBox) e.ob;
        // Checkboxes have no label or unit column; they sit in the field column of their group.
        builder.add(cb, cc.xy((x + 2), row));
        cb.setEnabled(e.enable);
        break;
      case DOUBLE:
        DoubleValTextPanel dv = (DoubleValTextPanel) e.ob;
        dv.la.setEnabled(e.enable);
        dv.ptf.setEnabled(e.enable);
        dv.uni.setEnabled(e.enable);
        builder.add(dv.la, cc.xy(x, row));
        builder.add(dv.ptf, cc.xy((x + 2), row));
        builder.add(dv.uni, cc.xy((x + 3), row));
        break;
      case DIMENSION:
        DimensionTextPanel dtv = (DimensionTextPanel) e.ob;
        dtv.la.setEnabled(e.enable);
        dtv.ptf.setEnabled(e.enable);
        dtv.uni.setEnabled(e.enable);
        builder.add(dtv.la, cc.xy(x, row));
        builder.add(dtv.ptf, cc.xy((x + 2), row));
        builder.add(dtv.uni, cc.xy((x + 3), row));
        break;
      case INTEGER:
        IntValTextPanel itp = (IntValTextPanel) e.ob;
        itp.la.setEnabled(e.enable);
        itp.ptf.setEnabled(e.enable);
        itp.uni.setEnabled(e.enable);
        builder.add(itp.la, cc.xy(x, row));
        builder.add(itp.ptf, cc.xy((x + 2), row));
        builder.add(itp.uni, cc.xy((x + 3), row));
        break;
      case STRING:
        TextInputPanel mtf = (TextInputPanel) e.ob;
        mtf.la.setEnabled(e.enable);
        mtf.ptf.setEnabled(e.enable);
        builder.add(mtf.la, cc.xy(x, row));
        builder.add(mtf.ptf, cc.xy((x + 2), row));
        break;

      } //end case
      // After the third entry the row advances by 2 so that the gap row in between is skipped.
      if (++index > 2) {
        index = 0;
        row += 2;
      }
    }//end for all entries....
    if (in.size() > 0) {
      row += 2;
      // The separator spans columns 1 to 15.
      builder.addSeparator("", cc.xyw(1, row, 15));
    }
    return row;
  }

  /**
   * Must run before createUi, which reads the mode, ob and model set here. Values that do not
   * parse become 0.
   */
  public void initUi(Tab t) {

    for (int n = 0; n < t.vars.size(); n++) {
      Entry e = t.vars.elementAt(n);
      int mode = findMode(e);
      e.mode = mode;
      String unit = "";
      if (e.unit != null) {
        unit = e.unit;
      }
      // Fixed ranges for every numeric entry: doubles from -10000 to 1e6, integers from -10000 to
      // 1e9.
      double dMin = -10000, dMax = 1000 * 1000;
      int iMin = -10000, iMax = 1 * 1000 * 1000 * 1000;

      switch (mode) {
      case BOOLEAN:
        StateModel sm = new StateModel(com.dorviza.dfs.grapholas.Tools.Converter.checkState(e.value), e.key);
        sm.setToolTipText(e.comment);
        e.ob = new MyCheckBox(sm);
        e.model = sm;
        break;
      case DOUBLE:
        double v = com.dorviza.dfs.grapholas.Tools.Converter.getDouble(e.value, 0);
        DoubleValModel dm = new DoubleValModel(v, dMin, dMax, evo.def.Displaydigits, evo.def.Post, e.key, unit);
        dm.setToolTipText(e.comment);
        e.ob = new DoubleValTextPanel(dm);
        e.model = dm;
        break;
      case DIMENSION:
        v = com.dorviza.dfs.grapholas.Tools.Converter.getDouble(e.value, 0);
        // findMode only chooses DIMENSION for unit "mm", so mm is always true here.
        boolean mm = unit.equalsIgnoreCase("mm");
        DimensionModel drm = new DimensionModel(v, dMin, dMax, mm, evo.def.Displaydigits, evo.def.Post, e.key, unit);
        drm.setToolTipText(e.comment);
        e.ob = new DimensionTextPanel(drm);
        e.model = drm;
        break;
      case INTEGER:
        int iv = com.dorviza.dfs.grapholas.Tools.Converter.getInt(e.value, 0);
        IntValModel im = new IntValModel(iv, iMin, iMax, evo.def.Displaydigits, e.key, unit);
        im.setToolTipText(e.comment);
        e.ob = new IntValTextPanel(im);
        e.model = im;
        break;
      case STRING:
        TextInputModel tm = new TextInputModel(e.value, e.key, null);
        tm.setToolTipText(e.comment);
        e.ob = new TextInputPanel(tm);
        e.model = tm;
        break;
      } //endcase
      t.vars.setElementAt(e, n);
    }
  }

  /**
   * With a unit, "mm" means DIMENSION and otherwise the value is tested as a number; without a
   * unit, "true"/"false" in any case means BOOLEAN. A '.' means it must parse as a double,
   * otherwise as an int. E.g. "2.5"→DOUBLE, "42"→INTEGER, "1.a"→STRING.
   */
  private int findMode(Entry e) {
    int mode = 0;
    // Sentinel default: a parse that returns this value is treated as failed.
    double dInvalid = -11245656;
    int invalid = -11245656;
    // An entry that has a unit is never a BOOLEAN, even when its value is "true".
    if (e.unit != null) {
      //lets look for dimensions
      if (e.unit.equalsIgnoreCase("mm")) {
        mode = DIMENSION;
      } else {
        int i = e.value.indexOf('.');
        if (i >= 0) {
          double d = com.dorviza.dfs.grapholas.Tools.Converter.getDouble(e.value, dInvalid);
          if (d != dInvalid) {
            mode = DOUBLE;
          } else {
            mode = STRING;
          }
        } else {
          int in = com.dorviza.dfs.grapholas.Tools.Converter.getInt(e.value, invalid);
          if (in != invalid) {
            mode = INTEGER;
          } else {
            mode = STRING;
          }
        }
      }
    } else {
      if (e.value.equalsIgnoreCase("true") || e.value.equalsIgnoreCase("false")) {
        mode = BOOLEAN;
      } else {
        int i = e.value.indexOf('.');
        if (i >= 0) {
          double d = com.dorviza.dfs.grapholas.Tools.Converter.getDouble(e.value, dInvalid);

          if (d == dInvalid) {
            mode = STRING;
          } else {
            mode = DOUBLE;
          }
        } else {
          int in = com.dorviza.dfs.grapholas.Tools.Converter.getInt(e.value, invalid);
          if (in != invalid) {
            mode = INTEGER;
          } else {
            mode = STRING;
          }
        }
      }
    }
    return mode;
  }

  /**
   * Maps a type code to its constant's name, or "Unknown" for any other code.
   */
  private String decodeMode(int mode) {
    String ret = "Unknown";
    switch (mode) {
    case BOOLEAN:
      ret = "BOOLEAN";
      break;
    case DOUBLE:
      ret = "DOUBLE";
      break;
    case DIMENSION:
      ret = "DIMENSION";
      break;
    case INTEGER:
      ret = "INTEGER";
      break;
    case STRING:
      ret = "STRING";
      break;
    }
    return ret;
  }

  /**
   * Starts the editor on its own, with an environment that has been initialised first.
   */
  public static void main(String[] argv) {
    EnvironmentObject evo = new EnvironmentObject(null);
    evo.init();
    new PropEdit(evo);
  }

  /**
   * One editor tab: its title from the "#[...]" header and the entries parsed under it.
   */
  class Tab {
    Vector<Entry> vars;
    String title;
    /**
     * Source file index set by generateTab; save uses it to pick the checkKey target.
     */
    int type = 0;

    public Tab(String t) {
      title = t;
      vars = new Vector<Entry>();
    }
  }

  class Entry {
    String comment;
    String key;
    String value;
    String unit;
    boolean enable = true;
    /**
     * Set by initUi from findMode; it decides which classes ob and model are cast to.
     */
    int mode;
    /**
     * The Swing widget; model holds the value object that save reads back.
     */
    Object ob;
    Object model;

    public Entry(String key, String value, String comment, String unit, boolean enable) {

      this.key = key;
      this.enable = enable;
      this.value = value;
      this.comment = comment;
      this.unit = unit;
    }
  }

}
