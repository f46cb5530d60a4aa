/*
 * Shows a desktop window whose tabs hold the energy calculators and a seamless table, with a menu
 * to switch the language and the enabled modes. The constructor needs a fixed order: it resolves
 * the system paths, loads the stored properties, and only then loads the language, since the
 * language index comes from those properties. It copies the strings into text before building the
 * menu and the body, because both index into that array. Menu events change prop and then relabel
 * or rebuild the body. Closing saves the properties and then disposes the window or exits the JVM.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.KarteiPanel;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class GNTCalculator extends JFrame implements ActionListener, ItemListener
{
  final int QUIT = 81;

  final int ABOUT = 73;
  final int SEAM_INFO = 84;
  final int SEAM_USAGE = 85;
  final int GERMAN = 71;
  final int ENGLISH = 69;
  final int ENERGY = 67;
  final int SEAMLESS = 83;

  GLF glf;
  Window wi;
  int w = 200;
  int h = 100;
  Color fg;
  Color bg;
  Color he;
  int x, y;
  int fontsize = 12;
  /**
   * True when a parent frame was passed in; doQuit then disposes only this window instead of
   * calling System.exit.
   */
  boolean child = true;
  String SystemPath = null;
  String ClassPath;
  String Home;
  String User;
  String Host;
  int xgap = 5;
  int min = 2; // minimum number of rows and columns
  int ygap = 5;
  String dummy = "                 ";
  String image = "esko-logo.png";
  Image logo;
  int left_Button;
  int right_Button;
  /**
   * Rebuilt from scratch on each getBody call, so earlier references to its cards go stale after a
   * mode change.
   */
  public KarteiPanel tabb;

  Helper hp = null;
  Language blang;
  CalcSpecEnergy sE, sP, sR;
  SeamlessTable sT;
  CalcProp prop;

  Font font;
  Panel pane;
  Label la;
  TextField tf;
  Button ok, cancel;
  MenuBar mb;
  Menu m1, m1_1, m1_2, m3, m3_2;
  MenuShortcut ms1, ms2, ms3, ms4, ms5, ms6, ms7, ms8, ms9;
  MenuItem mi1_1, mi3_1, mi3_2_1, mi3_2_2;
  CheckboxMenuItem mi1_1_1, mi1_1_2, mi1_2_1, mi1_2_2;
  String text[];
  /**
   * Counts the cards as getBody adds them; each calculator stores its own position so setStrings
   * can retitle the right card.
   */
  int tab1Index = 0; // Set to the correct value while creating the KarteiPanel

  int displayDigits = 8; // Number of maximum displayed digits
  int post = 3; // Number of maximum displayed digits behind dec.place

  boolean edit = false;

  public GNTCalculator()
  {

    this((JFrame) null);

  }

  public GNTCalculator(JFrame dw)
  {
    Point p = new Point(0, 0);
    glf = new GLF(12, "Batang");
    edit = false;
    xgap = 10;
    ygap = 6;
    min = 2; // minimum number of rows and coumns;

    // If getLocationOnScreen throws, p stays at (0,0), so the window still lands at (20,30); a
    // parent at (100,50) gives (120,80).
    if (dw != null)
    {
      try
      {
        p = dw.getLocationOnScreen();
      } catch (IllegalComponentStateException e)
      {
        x = 0;
        y = 0;
      }
      x = p.x + 20;
      y = p.y + 30;
      child = true;
    } else
    {
      x = 0;
      y = 0;
      child = false;
    }

    GetSystemPath gsp = new GetSystemPath(null);
    // A true result is treated as failure: after a five-second pause doQuit runs, and with prop
    // still null it skips saving.
    if (gsp.getPathes())
    {
      System.out.println("EditProps: Can not find the GrapholasTop level directory "
          + " in the CLASSPATH !" + " FATAL TRY AGAIN.");
      try
      {
        Thread.sleep(5000);
      } catch (InterruptedException ie)
      {

      }
      doQuit();
    }

    logo = Converter.loadResourceImage(this, image);

    System.out.println("GetSystemPath got: SystemPath=" + gsp.getSystemPath()
        + " ClassPath=" + gsp.getClassPath() + " Home=" + gsp.getHome()
        + " User=" + gsp.getUser());
    SystemPath = gsp.getSystemPath();
    ClassPath = gsp.getClassPath();
    Home = gsp.getHome();
    User = gsp.getUser();
    Host = gsp.getHost();
    left_Button = gsp.getLeftButtonMask();
    right_Button = gsp.getRightButtonMask();

    font = new Font("Helvetica", Font.PLAIN, fontsize);
    setFont(font);

    // Must come before Language and getBody, which read prop.language, prop.energy and prop.seam.
    prop = new CalcProp(this, Home, User, "=");
    blang = new Language(prop.language);
    if (blang.getError())
    {
      System.out.println("GNTCalculator: Unable to read the language:"
          + prop.language);
      doQuit();
    }
    // Fills text before setTitle, createMenubar and getBody index into it.
    getText();
    System.out.println("Language loaded");
    super.setTitle(text[0] + "  " + text[60]);
    createMenubar();
    if (hp == null)
      hp = new Helper(this, glf, 6, false);

    bg = Color.lightGray;
    fg = Color.black;
    pane = getBody();
    addWindowListener(new MDListener());

    try
    {
      Image icon = Converter.loadResourceImage(this, "Calc.gif");
      setIconImage(icon);
    } catch (Exception e)
    {
      System.out.println("GNTCalculator:Can not set the Icon image");
      e.printStackTrace();
    }

    // relocate packs again and reads the packed size, then the checkbox states are synced from
    // prop.
    pack();
    relocate();
    prop.setValues(this);
    setValues();

  } // end of Constructor

  public Panel getBody()
  {
    Panel pane = new Panel();
    pane.setBackground(bg);
    pane.setForeground(fg);
    pane.setLayout(new BorderLayout());

    // tab1Index restarts at 0, so the seamless table gets card 3 when energy is on and card 0 when
    // it is off.
    tabb = new KarteiPanel();
    System.out.println("KarteiPanel generated");
    tab1Index = 0;
    // The energy mode adds three cards, for spec, power and rpm, at consecutive indexes.
    if (prop.energy)
    {
      sE = new CalcSpecEnergy(this, Color.white, CalcSpecEnergy.GETSPEC);
      sE.tabindex = tab1Index++;
      tabb.add(text[3], sE);
      sP = new CalcSpecEnergy(this, Color.white, CalcSpecEnergy.GETPOWER);
      sP.tabindex = tab1Index++;
      tabb.add(text[4], sP);
      sR = new CalcSpecEnergy(this, Color.white, CalcSpecEnergy.GETRPM);
      sR.tabindex = tab1Index++;
      tabb.add(text[5], sR);
      System.out.println("Energy done");
    }
    if (prop.seam)
    {
      sT = new SeamlessTable(this, Color.white);
      sT.tabindex = tab1Index++;
      tabb.add(text[6], sT);
      System.out.println("Seam done");
    }

    // getBody always adds a new panel to the content pane, so callers that rebuild must first
    // remove the old pane, as itemStateChanged does.
    pane.add("North", tabb);

    getContentPane().add(pane);
    return pane;

  } // end of getBody

  private void createMenubar()
  {
    mb = new MenuBar();
    mb.setFont(font);
    m1 = new Menu(text[40], true);
    m1.setFont(font);
    mb.add(m1);

    m1_1 = new Menu(text[29], true);
    m1_1.setFont(font);
    m1.add(m1_1);
    ms6 = new MenuShortcut(GERMAN);
    mi1_1_1 = new CheckboxMenuItem(text[30]);
    mi1_1_1.setFont(font);
    mi1_1_1.addItemListener(this);
    m1_1.add(mi1_1_1);
    ms7 = new MenuShortcut(ENGLISH);
    mi1_1_2 = new CheckboxMenuItem(text[31]);
    mi1_1_2.setFont(font);
    mi1_1_2.addItemListener(this);
    m1_1.add(mi1_1_2);

    m1.addSeparator();

    m1_2 = new Menu(text[35], true);
    m1_2.setFont(font);
    m1.add(m1_2);
    ms8 = new MenuShortcut(ENERGY);
    mi1_2_1 = new CheckboxMenuItem(text[36]);
    mi1_2_1.setFont(font);
    mi1_2_1.addItemListener(this);
    m1_2.add(mi1_2_1);
    ms9 = new MenuShortcut(SEAMLESS);
    mi1_2_2 = new CheckboxMenuItem(text[37]);
    mi1_2_2.setFont(font);
    mi1_2_2.addItemListener(this);
    m1_2.add(mi1_2_2);

    m1.addSeparator();

    ms1 = new MenuShortcut(QUIT);
    mi1_1 = new MenuItem(text[41], ms1);
    mi1_1.setFont(font);
    mi1_1.addActionListener(this);
    m1.add(mi1_1);

    m3 = new Menu(text[42], true);
    m3.setFont(font);
    ms5 = new MenuShortcut(ABOUT);
    mi3_1 = new MenuItem(text[42], ms5);
    mi3_1.setFont(font);
    mi3_1.addActionListener(this);
    m3.add(mi3_1);
    // Submenu of m3 holding the two seamless help entries.
    m3_2 = new Menu(text[44]);
    m3_2.setFont(font);
    m3_2.addActionListener(this);
    m3.add(m3_2);
    ms3 = new MenuShortcut(SEAM_INFO);
    mi3_2_1 = new MenuItem(text[45], ms3);
    mi3_2_1.setFont(font);
    mi3_2_1.addActionListener(this);
    m3_2.add(mi3_2_1);
    ms4 = new MenuShortcut(SEAM_USAGE);
    mi3_2_2 = new MenuItem(text[46], ms4);
    mi3_2_2.setFont(font);
    mi3_2_2.addActionListener(this);
    m3_2.add(mi3_2_2);

    mb.add(m3);
    setMenuBar(mb);

  }

  public void switchToCard(Panel p)
  {

  }

  public void setEnable(boolean st)
  {
  }

  private void changeLanguage()
  {
    System.out.println("GNTCalculator: changeLanguage");
    Language bl = blang;
    blang = new Language(prop.language);
    if (blang.getError())
    {
      System.out.println("GNTCalculator: Unable to read the language:"
          + prop.language);
      blang = bl;
    } else
      getText();
    setStrings();
    setValues();
  }

  public void setStrings()
  {
    super.setTitle(text[0] + "  " + text[60]);
    // tabs only exist for the enabled calculator modes
    if (sE != null && prop.energy)
    {
      tabb.setCardTitel(sE.tabindex, text[3]);
      sE.setStrings();
    }
    if (sR != null && prop.energy)
    {
      tabb.setCardTitel(sR.tabindex, text[5]);
      sR.setStrings();
    }
    if (sP != null && prop.energy)
    {
      tabb.setCardTitel(sP.tabindex, text[4]);
      sP.setStrings();
    }
    if (sT != null && prop.seam)
    {
      tabb.setCardTitel(sT.tabindex, text[6]);
      sT.setStrings();
    }
    m1.setLabel(text[40]);
    m1_1.setLabel(text[29]);
    mi1_1_1.setLabel(text[30]);
    mi1_1_2.setLabel(text[31]);
    mi1_1.setLabel(text[41]);
    m3.setLabel(text[42]);
    mi3_1.setLabel(text[42]);
    m3_2.setLabel(text[44]);
    mi3_2_1.setLabel(text[45]);
    mi3_2_2.setLabel(text[46]);
    m1_2.setLabel(text[35]);
    mi1_2_1.setLabel(text[36]);
    mi1_2_2.setLabel(text[37]);
  }

  /**
   * This routine displays initial values in the fields.
   * 
   */
  private void setValues()
  {
    // Display the language flags

    mi1_1_1.setState(prop.language == 0);
    mi1_1_2.setState(prop.language == 1);
    // Both language items are set from one index, so choosing one unchecks the other and they
    // behave like a radio group.
    mi1_2_1.setState(prop.energy);
    mi1_2_2.setState(prop.seam);

    // Only the spec-energy card is asked to refresh its values here.
    if (sE != null)
    {
      sE.setValues();

    }
  }

  private void relocate()
  {
    pack();
    w = getSize().width;
    h = getSize().height;
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int maxXScreen = d.width;
    int maxYScreen = d.height;
    // A standalone window is centred: a 400x300 frame on a 1920x1080 screen goes to (760,390).
    if (!child)
    {
      x = (maxXScreen - w) / 2;
      y = (maxYScreen - h) / 2;
    } else
    {
      // A child window keeps its parent offset but is pulled back on screen; x=1700 with w=400 on
      // a 1920-wide screen becomes 1520.
      if (x + w > maxXScreen)
        x = maxXScreen - w; // shift left if WF on right
      if (y + h > maxYScreen)
        y = maxYScreen - h; // shift up if WF on the bottom
    }
    super.setLocation(x, y);

  }

  public void itemStateChanged(ItemEvent e)
  {
    int state = e.getStateChange();
    // Any open help is closed before the menu change is handled.
    if (hp != null)
      hp.stopHelp();

    Object o = e.getSource();
    if (o == mi1_1_1)
    {
      prop.language = 0;
      changeLanguage();
    } else if (o == mi1_1_2)
    {
      prop.language = 1;
      changeLanguage();
    } else if (o == mi1_2_1)
    {
      prop.energy = state == ItemEvent.SELECTED;
      // At least one mode must stay on: unchecking the last one forces the other back on and
      // resets both checkboxes to match.
      if (!prop.energy && !prop.seam)
      {
        prop.seam = true;
        mi1_2_1.setState(prop.energy);
        mi1_2_2.setState(prop.seam);
      }
      // The body is removed and rebuilt so only the enabled modes get cards, and relocate re-packs
      // to the new size.
      remove(pane);
      pane = getBody();
      relocate();
    } else if (o == mi1_2_2)
    {
      prop.seam = state == ItemEvent.SELECTED;
      if (!prop.energy && !prop.seam)
      {
        prop.energy = true;
        mi1_2_1.setState(prop.energy);
        mi1_2_2.setState(prop.seam);
      }
      remove(pane);
      pane = getBody();
      relocate();

    }

  }

  public void actionPerformed(ActionEvent e)
  {
    Object o = e.getSource();
    Utils ut = new Utils();
    Object options[] = new Object[1];
    options[0] = "OK";
    String tx = "";
    if (o == ok)
    {
      // nothing to do
    } else if (o == cancel || o == mi1_1)
    {
      doQuitWithInquire();
    } else if (e.getSource() == mi3_2_1)
    { // Seamless Info
      String txt[] = new String[50];
      int n = 0;
      // Joins text[90] through text[137], 48 lines, one per line, into the seamless info message.
      for (int i = 90; i < 138; i++)
      {
        txt[n++] = text[i];
        tx = tx + text[i] + "\n";
      }
      ut.doMessagePane(tx, options);

    } else if (e.getSource() == mi3_2_2)
    { // Seamless usage
      String txt[] = new String[22];
      int n = 0;
      // Joins text[61] through text[82], 22 lines, into the usage message.
      for (int i = 61; i < 83; i++)
      {
        txt[n++] = text[i];
        tx = tx + text[i] + "\n";
      }
      ut.doMessagePane(tx, options);

    } else if (e.getSource() == mi3_1)
    { // Information about the program

      String txt[] = new String[26];
      int n = 0;
      txt[n++] = "Grapholas Calculator V1.2";
      // Joins text[150] through text[172], 23 lines, into the about message.
      for (int i = 150; i < 173; i++)
      {
        txt[n++] = text[i];
        tx = tx + text[i] + "\n";
      }
      ut.doMessagePane(tx, options);

    }
  }

  class MDListener extends WindowAdapter
  {
    public void windowClosing(WindowEvent ev)
    {
      // Closing the window takes the same path as the quit menu item.
      if (ev.getID() == WindowEvent.WINDOW_CLOSING)
        doQuitWithInquire();

    }
  }

  private void doQuitWithInquire()
  {
    String txt[] = new String[2];
    txt[0] = text[1];
    doQuit();
  }

  private void doQuit()
  {
    // A failed save is only reported; the window still closes.
    if (prop != null && !prop.SaveProperties(this))
      System.out.println("Cannot save the new values !");
    if (child)
      super.dispose();
    else
      System.exit(0);
  }

  private void getText()
  {
    // Copies the shared static Language.text into a fresh array the same size, so later Language
    // loads do not change the strings this window shows.
    text = new String[Language.text.length];
    for (int n = 0; n < Language.text.length; n++)
    {
      try
      {
        text[n] = Language.text[n];
      } catch (Exception e)
      {

      }
    }
  }

  public static void main(String args[])
  {
    try
    {
      if (args[0] != null)
        ;
    } catch (ArrayIndexOutOfBoundsException se)
    {
    }
    // Built with no parent, so child is false and the window is centred and exits the JVM when
    // closed.
    GNTCalculator lb = new GNTCalculator();
    lb.pack();
    lb.setVisible(true);
  }

} // end of class GNTCalculator
