/*
 * Keeps a maintenance log for the current calendar year as a text file under the user's home
 * directory, in a Swing window where the user browses entries, adds new ones and saves them. The
 * constructor reads a project number from a properties file and parses the year's log into an
 * array of LogCard records through loadLogfile. It then builds a menu and three panels and shows
 * the last entry. Buttons and menu items change pageNumber; setValues copies that card into
 * labels, fields and text areas, and setEnable switches controls by the shared flags edit (a new
 * entry is being written) and State (accepted, unsaved input). checkInput writes field input
 * straight into the current card, while the four text areas are copied back only inside
 * saveLogfile, which rewrites the whole file through writeFile.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Language;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.OHMouse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LogBook extends JFrame implements ItemListener, FocusListener, ActionListener, TextListener 
{
	boolean utf = true;
	
  private static final long serialVersionUID = 1L;
  int interl;
  Window wi;
  int w = 200;
  int h = 100;
  /**
   * Screen position of the window: 20 and 30 pixels right of and below the parent for a child
   * window, otherwise replaced by the centred position in relocate.
   */
  int x;
  int y;
  int fontsize = 12;
  /**
   * True when a parent frame was given; relocate uses it to choose between centring and clamping,
   * and doQuit to choose between disposing the window and exiting the JVM.
   */
  boolean child = true;
  String SystemPath=null;
  String ClassPath;
  String Home;
  String User;
  String Host;
  /**
   * True when the system print state starts with ON; setEnable enables the print menu item only
   * then.
   */
  boolean print;
  /**
   * Project number read from .bslstate, or -1 when the file or its value cannot be read; new cards
   * take this number, and a non-negative value locks the project field in setEnable.
   */
  int projectNo;
  /**
   * Path relative to Home; a dot and the year are appended to form the file that is loaded and
   * saved, so each calendar year has its own log file.
   */
  String logFile = ".par" + File.separator + ".maintenance";
  int xgap = 5;
  int min = 2;
  int ygap = 5;
  /**
   * Run of blanks used as the first text of labels and fields, so the layout reserves width before
   * setValues puts real values in.
   */
  String dummy =                  "                 ";
  /**
   * Mouse modifier masks from GetSystemPath; LogMouse ignores any release whose modifiers lack the
   * left mask.
   */
  int left_Button;
  int right_Button;
  Language blang;
  Deflts def;
  Helper hp = null;
  GLF glf;
  JMenuItem mi1_1;
  JMenuItem mi1_2;
  JMenuItem mi1_3;
  JMenuItem mi1_4;
  JLabel la;
  JLabel la1;
  JLabel la2;
  JLabel la3;
  JLabel la4;
  JLabel la5;
  JLabel la6;
  JLabel la7;
  JLabel la8;
  JLabel la9;
  JLabel la10;
  JLabel la11;
  JLabel dla;
  JLabel hla;
  JLabel tla;
  JTextField tf;
  JTextField tf1;
  JTextField tf2;
  JTextArea ta;
  JTextArea ta1;
  JTextArea ta2;
  JTextArea ta3;
  NKButton up;
  NKButton down;
  NKButton top;
  NKButton bottom;
  NKButton lclose;
  NKButton lsave;
  NKButton lnew;
  JBorderPanel topsub1;
  JBorderPanel topsub2;
  JBorderPanel bodyPanel;
  JBorderPanel bottomPanel;
  JPanel topPanel;
  Image im[];
  String[] images;

  /**
   * Index of the card on display; -1 when no card is available, which makes setValues disable the
   * controls.
   */
  int pageNumber=0;
  /**
   * Number of cards in use; cards 0 to actualMaxCards-1 are shown by paging and written on save.
   */
  int actualMaxCards=0;
  int fonth=0;
  /**
   * Fixed capacity: cards are stored at their entry number, so numbers read from the file or added
   * through new must stay below 1024.
   */
  int maxCards=1024;
  LogCard[] cards = new LogCard[maxCards];
  /**
   * Width passed to Converter.formatInt when the project and working-hours numbers are shown.
   */
  int digits=8;
  /**
   * True while the current card is a new entry being written; it makes the fields and text areas
   * editable and turns off the up, down and new buttons.
   */
  boolean edit;
  /**
   * True once a field accepted valid input since the last save or page change; saveLogfile writes
   * nothing while it is false.
   */
  boolean State;
  int year;
  /**
   * Set by println when a write fails, so writeFile can report any failed line after the loop
   * without checking every call.
   */
  boolean writeFailed;
  /**
   * Text markers of the file format. The first KEYLEN characters of each key identify a line type
   * in startsWithKeyword, which returns the matching SWITCH code.
   */
  final static String LOGKEY = "Logentry #";
  /**
   * An entry header is PREKEY, a space, LOGKEY with the number, a space and PREKEY again, e.g.
   * entry 3 gives the run of '=' signs, ' Logentry #3 ', and the run again.
   */
  final static String PREKEY = "==============================";
  final static int PRESWITCH = 0;
  final static String DATEKEY = "MAINTENANCE LOG \t\t\t\t";
  final static int DATESWITCH = 1;
  final static String HOSTKEY = "HOST: \t";
  final static int HOSTSWITCH = 2;
  final static String TIMEKEY = "TIME: \t\t";
  final static int TIMESWITCH = 3;
  final static String PROJECTKEY = "PROJECT: \t";
  final static int PROJECTSWITCH = 4;
  final static String WORKKEY = "WORKING HOURS: \t";
  final static int WORKSWITCH = 5;

  final static String NAMEKEY = "NAME OF TECHNICIAN:";
  final static int NAMESWITCH = 6;
  final static String DESKEY = "DESCRIPTION:";
  final static int DESSWITCH = 7;
  final static String SPAREKEY = "SPARE PARTS:";
  final static int SPARESWITCH = 8;
  final static String PERFORMEDKEY = "PERFORMED WORK:";
  final static int PERSWITCH = 9;
  final static String NOTESKEY = "IMPORTANT NOTES:";
  final static int NOTESWITCH = 10;
  /**
   * Only four characters are compared; the eleven prefixes (such as ====, HOST, PROJ, SPAR) differ
   * there, and lines starting with '#' or a tab match none of them.
   */
  final static int KEYLEN = 4;
  final static char SEP_CHAR = ':';
  EnvironmentObject evo;
  Image icon;

  /**
   * Delegates to the full constructor with no parent frame, so the window is centred and quitting
   * exits the JVM.
   */
  public LogBook(EnvironmentObject e) { 
    this(e,null,null);
  }
  
  
  /**
   * Delegates with a root argument and no parent frame, giving a top-level window.
   */
  public LogBook(EnvironmentObject e, String root) { 
    this(e,null,root);
  }
  

  /**
   * Delegates with a parent frame, so the window opens offset from it and quitting only disposes
   * it.
   */
  public LogBook(EnvironmentObject e, JFrame dw) {
    this(e,dw,null);
  }
  

  /**
   * Steps run in a fixed order: environment values, then the project number and the log file,
   * because getTop, getBody and setEnable read pageNumber, actualMaxCards and projectNo; the GUI
   * is then built, packed and placed, and the last card is shown.
   */
  public LogBook(EnvironmentObject evo, JFrame dw, String root) { 
	Point p = new Point(0,0);
	this.evo=evo;
	GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(new Date());
    year = greg.get(GregorianCalendar.YEAR);
    projectNo=-1;
    edit = false;
    xgap=10;
    ygap=6;
    min=2;
    if (dw!=null) {
      try {
        p = dw.getLocationOnScreen();
      }
      catch(IllegalComponentStateException e) {
        x=0;
        y=0;
      }

      // Runs after the catch as well: with p still at the origin the window is placed at (20,30),
      // and relocate later pulls it back if it runs off the screen.
      x=p.x+20;
      y=p.y+30;
      child=true;
    }
    else {
      x=0;
      y=0;
      child=false;
    }

    GetSystemPath gsp = evo.gsp;
    SystemPath = gsp.getSystemPath();
    ClassPath = gsp.getClassPath();
    Home = gsp.getHome();
    User = gsp.getUser();
    Host = gsp.getHost();
    left_Button = gsp.getLeftButtonMask();
    right_Button = gsp.getRightButtonMask();
    glf = evo.glf;
    print = gsp.getPrintState().startsWith("ON");

    // read the project number from the .bslstate file:

    String path = gsp.getGrapholasTop() + File.separator + "lib" + File.separator;
    // -1 stays when .bslstate cannot be loaded or its PROJECT value is missing or not an integer,
    // since parseInt throws NumberFormatException for null too.
    projectNo=-1;
    Properties user_props = new Properties();
    boolean ok=true;
    try {
      FileInputStream in = new FileInputStream(path + ".bslstate");
      user_props.load(in);
      in.close();
    }
    catch(IOException e) {
      e.printStackTrace();
      ok=false;
      System.out.println("Could not load the file:" + path + ", ProjectID set to default !");
    }

    if (ok) {
      try {
        projectNo = Integer.parseInt(user_props.getProperty("PROJECT"));
      }
      catch(NumberFormatException ex) {
        System.out.println("Invalid number format for ProjectID, using default !");
      }
    }

    def =evo.def;
    blang = evo.blang;
    // loadLogfile returns true when the file is missing, unreadable or has a bad header, which
    // puts the window into edit mode for a fresh first entry.
    edit = loadLogfile(logFile + "." + year);

    State=false;
    super.setTitle(blang.getText(223));
    JMenuBar mb = new JMenuBar();
    createTheMenu(mb);

    // Created before getTop, whose buttons each receive an OHMouse built with this helper.
    if (hp==null) hp = new Helper(this,glf,def.aHelpDelay,false);

    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout());



    topPanel = getTop();
    pane.add("North",topPanel);
    bodyPanel = getBody();
    pane.add("Center",bodyPanel);
    bottomPanel = getBottom();
    pane.add("South",bottomPanel);

    try {
      icon = Converter.loadResourceImage(this,"logclosei.gif");
      setIconImage(icon);
    }
    catch(Exception e) {
      System.out.println("Can not set the Icon image");
    }

    getContentPane().add(pane);

    setJMenuBar(mb);
    pack();
    relocate();

    // With no usable log, card 0 is created and the count becomes 1, so the page chosen below is
    // 0; otherwise the page is the last card loaded. A parsed file with no header lines leaves the
    // count 0, the page -1, and setValues then disables the controls.
    if (edit) {
      pageNumber=0;
      actualMaxCards = newEntry(pageNumber);
    }

    State = false;
    pageNumber = actualMaxCards - 1;
    setValues(pageNumber);

    if (evo.glf.setColors) {
      mb.setBackground(glf.bg);
      pane.setBackground(glf.bg);
      pane.setForeground(glf.fg);
    }

    // Closing through the window frame goes through the same confirmation as the quit menu item
    // and the close button.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        doQuitWithInquire();
      }
    });
  }
  

  /**
   * Builds the top strip: on the left a page label, the up and down buttons stacked in one column,
   * and two more paging buttons; on the right the new, save and close buttons. All seven share one
   * LogMouse, and each also gets an OHMouse with its help text.
   */
  public JPanel getTop() {
    images = new String[7];
    images[0]=glf.up;
    images[1]=glf.down;
    images[2]=glf.top1;
    images[3]=glf.bottom1;
    images[4]=glf.logclose;
    images[5]=glf.logsave;
    images[6]=glf.lognew;
    // im follows the order of images: 0 up, 1 down, 2 top1, 3 bottom1, 4 close, 5 save, 6 new.
    im = Converter.loadResourceImages(this,images);
    int type = 2;

    JPanel pa = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pa.setLayout(gridbag);

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.CENTER;
    topsub1 = new JBorderPanel();
    topsub1.setLayout(new FlowLayout(FlowLayout.CENTER));

    la8 = new JLabel(blang.getText(229));
    topsub1.add(la8);
    // Shows the page number at build time; setValues replaces it on every page change.
    la9 = new JLabel(Integer.toString(pageNumber));
    topsub1.add(la9);

    JPanel butt = new JPanel();
    butt.setLayout(new GridLayout(0,1));

    up = new NKButton(this,glf,im[0],type);
    up.addMouseListener(new OHMouse(hp,blang.getHelp(129)));
    // One listener serves all seven buttons and tells them apart by event source.
    LogMouse mlist = new LogMouse();
    up.addMouseListener(mlist);

    butt.add(up);

    down = new NKButton(this,glf,im[1],type);
    down.addMouseListener(new OHMouse(hp,blang.getHelp(130)));
    down.addMouseListener(mlist);

    butt.add(down);

    topsub1.add(butt);

    bottom = new NKButton(this,glf,im[2],type);
    bottom.addMouseListener(new OHMouse(hp,blang.getHelp(132)));
    bottom.addMouseListener(mlist);

    topsub1.add(bottom);

    top = new NKButton(this,glf,im[3],type);
    top.addMouseListener(new OHMouse(hp,blang.getHelp(131)));
    top.addMouseListener(mlist);

    topsub1.add(top);

    c.gridx = 0;
    c.gridy = 0;
    gridbag.setConstraints(topsub1,c);
    pa.add(topsub1);

    topsub2 = new JBorderPanel();
    topsub2.setLayout(new FlowLayout(FlowLayout.CENTER,4,10));
    lnew = new NKButton(this,glf,im[6],type);
    lnew.addMouseListener(new OHMouse(hp,blang.getHelp(134)));
    lnew.addMouseListener(mlist);
    topsub2.add(lnew);

    lsave = new NKButton(this,glf,im[5],type);
    lsave.addMouseListener(new OHMouse(hp,blang.getHelp(133)));
    lsave.addMouseListener(mlist);
    topsub2.add(lsave);

    lclose = new NKButton(this,glf,im[4],type);
    lclose.addMouseListener(new OHMouse(hp,blang.getHelp(135)));
    lclose.addMouseListener(mlist);

    topsub2.add(lclose);

    c.gridx = 1;
    c.gridy = 0;
    gridbag.setConstraints(topsub2,c);
    pa.add(topsub2);

    if (evo.glf.setColors) {

      pa.setBackground(glf.bg);
      topsub2.setBackground(glf.bg);
      butt.setBackground(glf.bg);
      topsub1.setBackground(glf.bg);
      lclose.NsetBackground(glf.bg);
      lnew.NsetBackground(glf.bg);
      top.NsetBackground(glf.bg);
      bottom.NsetBackground(glf.bg);
      up.NsetBackground(glf.bg);
      down.NsetBackground(glf.bg);
      lsave.NsetBackground(glf.bg);
    }
    return pa;
  }
  

  /**
   * Reads the whole file into a vector, then walks it line by line: a header line creates a card
   * at the number it carries, and the field lines that follow fill that card. Returns true when
   * nothing usable was read (missing or unreadable file, bad header), which the constructor treats
   * as a request for a new entry, and false after a full parse.
   */
  public boolean loadLogfile(String sFile) {

    int index=-1;
    Vector v = new Vector();
    FileReader fr;

    try {
      fr = new FileReader(Home + File.separator + sFile);
    }
    catch(FileNotFoundException ev) {
      System.out.println("Can not load this: Savepath="+ Home + " file=" + sFile + " " + ev);
      // The count is reset so the constructor starts from an empty log.
      pageNumber=-1;
      actualMaxCards=0;
      return true;
    }

    try {
      BufferedReader br = new BufferedReader(fr);
      String tmp;
      while((tmp = br.readLine()) != null) {
        v.addElement(tmp);
      }
      br.close();
    }
    catch(IOException e) {
      System.out.println("Can not read this: Savepath="+ Home + " file=" + sFile + " " + e);
      pageNumber=-1;
      actualMaxCards=0;
      return true;
    }

    int n=0;
    int keycode;

    // n is the next line to read; the text-section cases move it past the tab-indented lines they
    // use.
    while(n < v.size()) {
      String tmp = (String)v.elementAt(n++);

      if ((keycode = startsWithKeyword(tmp)) != -1) {
        int i;

        switch(keycode) {

        case PRESWITCH:

          // the entry number follows the '#'
          i = tmp.indexOf('#');

          if (i >= 0) {

            int s = i + 1;
            String ky = PREKEY.substring(0, KEYLEN);

            // The number runs from after '#' to the space before the closing run of '='; e.g. for
            // '... Logentry #12 ====...' s points at '1', en at the first '=' after it, and en - 1
            // drops the space, giving '12'.
            int en = tmp.indexOf(ky, s);

            String str = tmp.substring(s, en - 1);

            try {
              index = Integer.parseInt(str);
            }
            catch(NumberFormatException ne) {
              System.out.println("Can not read pagenumber from |" + str + "| " + ne);
              pageNumber=-1;
              actualMaxCards=0;
              return true;
            }
            // The card is placed at the number from the file, not at a running count, and the
            // field lines that follow are stored into cards[index].
            newEntry(index);
          }
          else {
            System.out.println("Can not read pagenumber from " + tmp);
            pageNumber=-1;
            actualMaxCards=0;
            return true;
          }
          break;

        case DATESWITCH:
          // The value is whatever follows the full key, which includes its tabs, e.g. a host line
          // keeps only the text after 'HOST: ' and the tab.
          String str = tmp.substring(DATEKEY.length(), tmp.length());
          cards[index].Date = str;
          break;

        case HOSTSWITCH:
          str = tmp.substring(HOSTKEY.length(), tmp.length());
          cards[index].Host = str;
          break;

        case TIMESWITCH:
          str = tmp.substring(TIMEKEY.length(), tmp.length());
          cards[index].Time = str;
          break;

        case PROJECTSWITCH:
          str = tmp.substring(PROJECTKEY.length(), tmp.length());
          // Numbers are parsed as ints, so the -1 written for an unset value reads back as -1.
          cards[index].Project = Integer.parseInt(str);
          break;

        case WORKSWITCH:
          str = tmp.substring(WORKKEY.length(), tmp.length());
          cards[index].workinghours = Integer.parseInt(str);
          break;

        case NAMESWITCH:
          str = tmp.substring(NAMEKEY.length(), tmp.length());
          cards[index].Name = str;
          break;

        case DESSWITCH:
          // readText returns the index of the first line that is not text, so the outer loop
          // examines that line next.
          n = readText(cards[index].Description,v,n);
          break;

        case SPARESWITCH:
          n = readText(cards[index].SpareParts,v,n);
          break;

        case PERSWITCH:
          n = readText(cards[index].Work,v,n);
          break;

        case NOTESWITCH:
          n = readText(cards[index].ImpNotes,v,n);
          break;
        default:
        }
      }
    }
    // The count comes from the last header's number, e.g. headers 0, 1 and 2 give page 2 and 3
    // cards; with no header index stays -1 and the count 0.
    pageNumber = index;
    actualMaxCards = pageNumber + 1;

    return false;
  }
  

  private int readText(Vector out,Vector in,int index) {
    String tmp;
    tmp = (String)in.elementAt(index++);

    if (tmp == null) return index;
    if (tmp.charAt(0) != '\t') return index;

    while(tmp != null && tmp.charAt(0) == '\t') {
      tmp = tmp.substring(1, tmp.length());
      out.addElement(tmp);
      tmp = (String)in.elementAt(index++);
    }
    return index - 1;
  }
  

  /**
   * Maps a line to its SWITCH code by comparing the first KEYLEN characters of each key, or
   * returns -1 for any other line such as '#' comments and text.
   */
  private int startsWithKeyword(String in) {

    // extract and define shortkeys from keys.
    if (in.startsWith(PREKEY.substring(0, KEYLEN))) return PRESWITCH;

    if (in.startsWith(DATEKEY.substring(0, KEYLEN))) return DATESWITCH;
    if (in.startsWith(HOSTKEY.substring(0, KEYLEN))) return HOSTSWITCH;
    if (in.startsWith(TIMEKEY.substring(0, KEYLEN))) return TIMESWITCH;
    if (in.startsWith(PROJECTKEY.substring(0, KEYLEN))) return PROJECTSWITCH;
    if (in.startsWith(WORKKEY.substring(0, KEYLEN))) return WORKSWITCH;
    if (in.startsWith(NAMEKEY.substring(0, KEYLEN))) return NAMESWITCH;
    if (in.startsWith(DESKEY.substring(0, KEYLEN))) return DESSWITCH;
    if (in.startsWith(SPAREKEY.substring(0, KEYLEN))) return SPARESWITCH;
    if (in.startsWith(PERFORMEDKEY.substring(0, KEYLEN))) return PERSWITCH;
    if (in.startsWith(NOTESKEY.substring(0, KEYLEN))) return NOTESWITCH;
    return -1;
  }
  

  /**
   * Writes cards 0..actualMaxCards-1 in the layout loadLogfile reads. A '#' header comes once, then for
   * each entry the header line, the single-line fields, the four text sections, and NAME last.
   * Closes raf. Returns false on an IO error or a card index beyond the array.
   */
  private boolean writeFile(RandomAccessFile raf, LogCard[] cards) {
    writeFailed = false;
    try {
      for(int n = 0; n < actualMaxCards; n++) {
        if (n == 0) {
          // The comment block is written only before entry 0, so a log with no cards leaves the
          // truncated file empty.
          println(raf,"# Logbook for GrapholasNT.");
          println(raf,"# All rights reserved ! ");
          println(raf,"# Changes to this File by authorised Personal only !");
          println(raf,"# File was generated by user " + User);
          println(raf,"# ----------- Logbook:");
        }
        // Entries are numbered by position n, so the saved file always carries consecutive numbers
        // from 0, which loadLogfile relies on to derive the card count.
        println(raf,PREKEY + " " + LOGKEY + n + " " + PREKEY);
        println(raf,DATEKEY + cards[n].Date);
        println(raf,HOSTKEY + cards[n].Host);
        println(raf,TIMEKEY + cards[n].Time);
        println(raf,PROJECTKEY + cards[n].Project);
        println(raf,WORKKEY + cards[n].workinghours);
        println(raf,DESKEY);
        printVector(raf,cards[n].Description);
        println(raf,SPAREKEY);
        printVector(raf,cards[n].SpareParts);
        println(raf,PERFORMEDKEY);
        printVector(raf,cards[n].Work);
        println(raf,NOTESKEY);
        printVector(raf,cards[n].ImpNotes);
        println(raf,NAMEKEY + cards[n].Name);
      }
      raf.close();
      // println does not throw; it only sets writeFailed, so this flag is the only way a failed
      // line reaches the caller.
      if (writeFailed) return false;
    }
    catch(ArrayIndexOutOfBoundsException ev) {
      System.out.println("saveLogbook: " + ev);
      return false;
    }
    catch(IOException e) {
      System.out.println("saveLogbook: " + e);
      return false;
    }
    return true;
  }
  

  /**
   * Does nothing while State is false. After the user confirms, the current card's four text areas
   * are split into lines and stored, edit mode ends, and the file is truncated and rewritten by
   * writeFile. Returns true when nothing needed saving or the write succeeded, false when the
   * dialog was declined or writing failed.
   */
  private boolean saveLogfile(String sFile) {
    if (!State) {
      System.out.println("No changes needed to be saved!");
      return true;
    }

    String[] txt = new String[6];
    txt[0] = blang.getMessage(139);
    txt[1] = blang.getMessage(140);
    txt[2] = blang.getMessage(141);
    txt[3] = blang.getMessage(142);
    txt[4] = blang.getMessage(143);

    Alarmbox al = new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION);
    // When the dialog's OK flag is false nothing is stored and State stays set, so the save
    // remains pending.
    if (!al.OK) return false;

    // Only the current card takes its text from the areas; the other cards keep what was loaded or
    // stored before. An empty area yields a null selection, which breakText turns into an empty
    // vector.
    ta.selectAll();
    cards[pageNumber].Description = breakText(ta.getSelectedText());
    ta1.selectAll();
    cards[pageNumber].SpareParts = breakText(ta1.getSelectedText());
    ta2.selectAll();
    cards[pageNumber].Work = breakText(ta2.getSelectedText());
    ta3.selectAll();
    cards[pageNumber].ImpNotes = breakText(ta3.getSelectedText());

    // Flags are cleared before the file is opened, so after this point the window is in browse
    // mode with save disabled whatever the write result is.
    State = false;
    edit = false;
    setEnable(true);

    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(new File(Home + File.separator, sFile), "rw");
      // Truncation is needed because a RandomAccessFile opened in rw mode keeps old bytes past the
      // new end.
      raf.setLength(0);
    }
    catch(Exception e) {
      System.out.println("LogFile " + e);
      return false;
    }

    return writeFile(raf,cards);
  }
  

  /**
   * Writes each line of a section with a leading tab, the marker readText looks for; an empty
   * section becomes three single-space lines.
   */
  private void printVector(RandomAccessFile raf, Vector in) {
    if (in.size() <= 0) {
      println(raf," ");
      println(raf," ");
      println(raf," ");
      return;
    }
    for(int i = 0; i < in.size(); i++) {
      println(raf,'\t' + (String)in.elementAt(i));
    }
  }
  

  /**
   * Ends each line with CR LF (bytes 13 and 10); writeBytes keeps only the low byte of each char.
   * Null data writes nothing, and an IOException sets writeFailed and returns false.
   */
  private boolean println(RandomAccessFile raf,String data) {
    try {
      if (data != null) {
        raf.writeBytes(data);
        raf.writeByte(13);
        raf.writeByte(10);
      }
    }
    catch(IOException e) {
      writeFailed = true;
      System.out.println("saveLogbook.println(): " + e);
      return false;
    }
    return true;
  }
  

  /**
   * Same as println but adds no line end and does not set writeFailed.
   */
  private boolean print(RandomAccessFile raf,String data) {
    try {
      if (data != null) {
        raf.writeBytes(data);
      }
    }
    catch(IOException e) {
      System.out.println("saveLogbook.println(): " + e);
      return false;
    }
    return true;
  }
  

  /**
   * Returns a new array with the first len elements of in; a len larger than in.length throws
   * ArrayIndexOutOfBoundsException.
   */
  private String[] copyArray(String[] in,int len) {
    String[] out = new String[len];
    for(int n = 0; n < len; n++) out[n] = in[n];
    return out;
  }

  /**
   * testet auf Zeilenumbruch
   * @param in String
   * @return Vector
   */
  private Vector breakText(String in) {
    // BufferedReader.readLine splits at LF, CR or CRLF and drops the line ends, e.g. 'a\nb\n'
    // gives the two elements 'a' and 'b'.
    Vector v = new Vector();
    if (in == null) return v; // empty vector.
    try {
      StringReader str = new StringReader(in);
      BufferedReader br = new BufferedReader(str);
      String tmp;
      while((tmp = br.readLine()) != null) {
        v.addElement(tmp);
      }
    }
    catch(IOException e) {
      e.printStackTrace();
      System.out.println("IO-Exception in=" + in);
    }
    return v;
  }
  

  /**
   * Creates a card at index stamped with the current time, date and host and with projectNo;
   * working hours start at -1, which setValues shows as an empty field, and the name and text
   * sections start empty. Returns index + 1, which callers use as the new card count.
   */
  private int newEntry(int index) {
    SimpleDateFormat datef = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat tim = new SimpleDateFormat("dd MMM yyyy");
    // One clock reading feeds both formats, so the time and date stamps agree.
    long millis = new Date().getTime();
    String wert = datef.format(new Date(millis));
    String dta = tim.format(new Date(millis));

    cards[index] = new LogCard();
    cards[index].Time = wert;
    cards[index].Host = Host;
    cards[index].Date = dta;
    cards[index].workinghours = -1;
    cards[index].Project = projectNo;
    cards[index].Name = "";
    cards[index].Description = new Vector();
    cards[index].Work = new Vector();
    cards[index].SpareParts = new Vector();
    cards[index].ImpNotes = new Vector();
    return index + 1;
  }
  

  /**
   * The shortcut is Ctrl plus the given key code; 0 means no accelerator.
   */
  public JMenuItem getMItem(String label,int shortCut,ActionListener al) {
    JMenuItem mi = new JMenuItem(label);
    if (shortCut != 0) mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,InputEvent.CTRL_MASK));
    mi.addActionListener(al);
    return mi;
  }
  

  public JSeparator getSep() {
    return new JSeparator();
  }
  

  /**
   * Builds one menu with new (Ctrl+N), save (Ctrl+S), print (Ctrl+P), a separator and quit
   * (Ctrl+Q), all handled by this frame in actionPerformed. The enabled states set here are
   * replaced later by setEnable.
   */
  private void createTheMenu(JMenuBar mb) {
    JMenu m1 = new JMenu(blang.getText(5),true);
    m1.setFont(new Font("Helvetica",Font.PLAIN,fontsize));
    if (evo.glf.setColors) m1.setBackground(glf.bg);

    mb.add(m1);
    mi1_1 = getMItem(blang.getText(193),KeyEvent.VK_N,this);
    m1.add(mi1_1);
    mi1_1.setEnabled(true);

    mi1_4 = getMItem(blang.getText(22),KeyEvent.VK_S,this);
    m1.add(mi1_4);
    mi1_4.setEnabled(true);

    mi1_2 = getMItem(blang.getText(14),KeyEvent.VK_P,this);
    m1.add(mi1_2);
    mi1_2.setEnabled(true);

    m1.add(getSep());
    mi1_3 = getMItem(blang.getText(6),KeyEvent.VK_Q,this);
    m1.add(mi1_3);
    mi1_3.setEnabled(true);
  }
  

  /**
   * Four-column grid: row 0 shows the host with the date in column 3, row 1 the time and the
   * project field, row 2 the working-hours and name fields. Focus and Enter events from the fields
   * go to this frame, which validates them in checkInput.
   */
  private JBorderPanel getBody() {
    JBorderPanel pb = new JBorderPanel();
    if (evo.glf.setColors) pb.setBackground(glf.bg);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pb.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    // left has no right gap; rig adds one for controls in the rightmost column.
    Insets left = new Insets(ygap,xgap,min,0);
    Insets rig = new Insets(ygap,xgap,min,xgap);
    c.gridx = 0;
    c.gridy = 0;
    la11 = new JLabel(blang.getText(238));
    c.insets = left;
    gridbag.setConstraints(la11,c);
    pb.add(la11);
    c.gridx = 1;
    c.gridy = 0;
    String wert = dummy;
    c.insets = left;
    hla = new JLabel(wert);
    gridbag.setConstraints(hla,c);
    // Controls start enabled only when cards exist; setEnable decides their final state.
    hla.setEnabled(actualMaxCards > 0);
    pb.add(hla);
    c.gridx = 3;
    c.gridy = 0;
    dla = new JLabel(dummy);
    c.insets = rig;
    gridbag.setConstraints(dla,c);
    pb.add(dla);

    c.gridx = 0;
    c.gridy = 1;
    la = new JLabel(blang.getText(230));
    c.insets = left;
    gridbag.setConstraints(la,c);
    pb.add(la);
    c.gridx = 1;
    c.gridy = 1;
    wert = dummy;
    c.insets = left;
    tla = new JLabel(wert);
    gridbag.setConstraints(tla,c);
    tla.setEnabled(actualMaxCards > 0);
    pb.add(tla);
    c.gridx = 2;
    c.gridy = 1;
    la1 = new JLabel(blang.getText(231));
    gridbag.setConstraints(la1,c);
    pb.add(la1);
    c.gridx = 3;
    c.gridy = 1;
    c.insets = left;
    wert = dummy;
    tf = new JTextField(wert);
    tf.addFocusListener(this);
    tf.addActionListener(this);
    c.insets = rig;
    gridbag.setConstraints(tf,c);
    pb.add(tf);
    tf.setEnabled(actualMaxCards > 0);

    c.gridx = 0;
    c.gridy = 2;
    la2 = new JLabel(blang.getText(232));
    c.insets = left;
    gridbag.setConstraints(la2,c);
    pb.add(la2);
    c.gridx = 1;
    c.gridy = 2;
    wert = dummy;
    tf1 = new JTextField(wert);
    tf1.addFocusListener(this);
    tf1.addActionListener(this);
    c.insets = left;
    gridbag.setConstraints(tf1,c);
    pb.add(tf1);
    tf1.setEnabled(actualMaxCards > 0);

    c.gridx = 2;
    c.gridy = 2;
    la3 = new JLabel(blang.getText(233));
    c.insets = left;
    gridbag.setConstraints(la3,c);
    pb.add(la3);
    c.gridx = 3;
    c.gridy = 2;
    wert = dummy;
    tf2 = new JTextField(wert);
    tf2.addFocusListener(this);
    tf2.addActionListener(this);
    c.insets = rig;
    gridbag.setConstraints(tf2,c);
    tf2.setEnabled(actualMaxCards > 0);
    pb.add(tf2);
    return pb;
  }
  

  /**
   * Stacks four label and text-area pairs in one column; setValues fills ta to ta3 with
   * description, spare parts, performed work and notes in that order. Areas start read-only, and
   * setEnable makes them editable only in edit mode.
   */
  private JBorderPanel getBottom() {
    JBorderPanel pc = new JBorderPanel();
    if (evo.glf.setColors) pc.setBackground(glf.bg);

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int y_row;

    // Areas get 4 rows on screens taller than 600 pixels, else 3, e.g. a screen 768 high gives 4
    // rows of 40 columns.
    if (d.height > 600) y_row = 4;
    else y_row = 3;

    System.out.println ("Got height:" + d.height + " rows=" + y_row);
    int x_col = 40;

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pc.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    Insets top = new Insets(ygap,xgap,0,xgap);
    Insets ins = new Insets(0,xgap,min,xgap);

    c.gridx = 0;
    c.gridy = 0;
    la4 = new JLabel(blang.getText(234));
    c.insets = top;
    gridbag.setConstraints(la4,c);
    pc.add(la4);

    c.gridx = 0;
    c.gridy = 1;
    ta = new JTextArea(y_row,x_col);
    c.insets = ins;
    gridbag.setConstraints(ta,c);
    ta.addFocusListener(this);
    ta.setEditable(false);

    pc.add(ta);

    c.gridx = 0;
    c.gridy = 2;
    la5 = new JLabel(blang.getText(235));
    c.insets = top;
    gridbag.setConstraints(la5,c);
    pc.add(la5);

    c.gridx = 0;
    c.gridy = 3;
    ta1 = new JTextArea(y_row,x_col);
    c.insets = ins;
    gridbag.setConstraints(ta1,c);
    ta1.addFocusListener(this);
    ta1.setEditable(false);

    pc.add(ta1);

    c.gridx = 0;
    c.gridy = 4;
    la6 = new JLabel(blang.getText(236));
    c.insets = top;
    gridbag.setConstraints(la6,c);
    pc.add(la6);

    c.gridx = 0;
    c.gridy = 5;
    ta2 = new JTextArea(y_row,x_col);
    c.insets = ins;
    gridbag.setConstraints(ta2,c);
    ta2.addFocusListener(this);
    ta2.setEditable(false);

    pc.add(ta2);

    c.gridx = 0;
    c.gridy = 6;
    la7 = new JLabel(blang.getText(237));
    c.insets = top;
    gridbag.setConstraints(la7,c);
    pc.add(la7);

    c.gridx = 0;
    c.gridy = 7;
    ta3 = new JTextArea(y_row,x_col);
    c.insets = ins;
    gridbag.setConstraints(ta3,c);
    ta3.addFocusListener(this);
    ta3.setEditable(false);

    pc.add(ta3);
    return pc;
  }
  

  /**
   * Central switch for all controls, driven by st together with edit, State, projectNo, pageNumber
   * and print. Fields and areas need st and edit; new needs browse mode; save needs edit and
   * State; close is always on.
   */
  public void setEnable(boolean st) {
    tla.setEnabled(st);
    hla.setEnabled(st);
    // A project number from .bslstate locks the project field; it follows st only when none was
    // found.
    if (projectNo < 0) tf.setEnabled(st);
    else tf.setEnabled(false);
    tf1.setEnabled(st & edit);
    tf2.setEnabled(st & edit);

    bodyPanel.setEnableState(st & edit);
    ta.setEditable(st & edit);
    ta1.setEditable(st & edit);
    ta2.setEditable(st & edit);
    ta3.setEditable(st & edit);
    bottomPanel.setEnableState(st & edit);

    // Up and down also need browse mode and a card in that direction, e.g. with 5 cards on page 2
    // both are on, while on page 4 up is off because 4 is not below 4.
    boolean tmp = st & !edit & pageNumber < actualMaxCards - 1;
    up.setEnable(tmp);

    boolean topena = tmp;
    tmp = st & !edit & pageNumber > 0;
    down.setEnable(tmp);
    topena |= tmp;
    // The two jump buttons are computed without edit, so they stay usable while a new entry is
    // written.
    tmp = st & pageNumber < actualMaxCards - 1;
    top.setEnable(tmp);
    topena |= tmp;
    tmp = st & pageNumber > 0;
    topena |= tmp;
    bottom.setEnable(tmp);
    // The left top panel is enabled when any of its four buttons is.
    topsub1.setEnableState(topena);
    mi1_1.setEnabled(st & !edit);
    lnew.setEnable(st & !edit);
    mi1_2.setEnabled(st & print);
    mi1_4.setEnabled(st & edit & State);
    lsave.setEnable(st & edit & State);
    lclose.setEnable(true);
  }
  

  /**
   * Copies the card at index into the display: labels, numbers formatted to digits width or empty
   * when -1, the name, and each text section as one line per vector element, then calls
   * setEnable(true). A negative index only disables the controls.
   */
  private void setValues(int index) {
    if (index < 0) {
      setEnable(false);
      return;
    }

    la9.setText(Integer.toString(index));
    hla.setText(cards[index].Host);
    dla.setText(cards[index].Date);
    tla.setText(cards[index].Time);

    String wert;
    if (cards[index].Project != -1) wert = Converter.formatInt(cards[index].Project,digits);
    else wert = "";
    tf.setText(wert);

    if (cards[index].workinghours != -1) wert = Converter.formatInt(cards[index].workinghours,digits);
    else wert = "";
    tf1.setText(wert);
    tf2.setText(cards[index].Name);

    // Selecting all and replacing from 0 to the selection end empties the area before the lines
    // are appended.
    ta.selectAll();
    ta.replaceRange("",0,ta.getSelectionEnd());
    ta.setCaretPosition(0);
    Vector tmp = cards[index].Description;

    int n;
    for(n = 0; n < tmp.size(); n++) {
      ta.append((String)tmp.elementAt(n) + "\n");
    }

    ta1.selectAll();
    ta1.replaceRange("",0,ta1.getSelectionEnd());
    ta1.setCaretPosition(0);
    tmp = cards[index].SpareParts;

    for(n = 0; n < tmp.size(); n++) {
      ta1.append((String)tmp.elementAt(n) + "\n");
    }

    ta2.selectAll();
    ta2.replaceRange("",0,ta2.getSelectionEnd());
    ta2.setCaretPosition(0);
    tmp = cards[index].Work;

    for(n = 0; n < tmp.size(); n++) {

      ta2.append((String)tmp.elementAt(n) + "\n");
    }

    ta3.selectAll();
    ta3.replaceRange("",0,ta3.getSelectionEnd());
    ta3.setCaretPosition(0);
    tmp = cards[index].ImpNotes;
    for(n = 0; n < tmp.size(); n++) {
      ta3.append((String)tmp.elementAt(n) + "\n");
    }

    setEnable(true);
  }
  

  /**
   * Packs to learn the real size, then centres a top-level window, or for a child moves it back so
   * its right and bottom edges stay on screen, e.g. x 1900 with width 400 on a screen 1920 wide
   * becomes 1520.
   */
  private void relocate() {
    pack();
    w = getSize().width;
    h = getSize().height;
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int maxXScreen = d.width;
    int maxYScreen = d.height;

    if (!child) {
      x = (maxXScreen - w) / 2;
      y = (maxYScreen - h) / 2;
    } else {
      // Locate me correctly:
      if (x + w > maxXScreen) x = maxXScreen - w;
      if (y + h > maxYScreen) y = maxYScreen - h;
    }
    super.setLocation(x,y);
  }
  

  public void itemStateChanged(ItemEvent e) {
	  
  }      
  

  /**
   * Handles the four menu items and Enter in the three fields; each menu item is disabled while
   * its action runs.
   */
  public void actionPerformed(ActionEvent e) {

    e.getActionCommand();
    if (e.getSource() == mi1_1) {
      mi1_1.setEnabled(false);
      // The new entry is appended after the last card; State starts false because nothing has been
      // entered yet, and edit unlocks the fields.
      pageNumber = actualMaxCards;
      actualMaxCards = newEntry(pageNumber);
      State = false;
      edit = true;
      setValues(pageNumber);
      mi1_1.setEnabled(true);
    }
    else if (e.getSource() == mi1_2) {
      mi1_2.setEnabled(false);

      // edit is set only around printAll, so the fields print in their editable state; it is
      // restored afterwards.
      boolean wasEdit = edit;
      edit = true;
      setEnable(true);

      // getPrintJob shows the platform print dialog and returns null when the user cancels, in
      // which case nothing is printed.
      PrintJob pjob = getToolkit().getPrintJob(this,"Printing Display",null);

      if (pjob != null) {
        Graphics pg = pjob.getGraphics();

        pjob.getPageDimension();

        if (pg != null) {
          printAll(pg);
          pg.dispose();
        }
        pjob.end();
      }
      edit = wasEdit;
      setEnable(true);
      mi1_2.setEnabled(true);
    }
    else if (e.getSource() == mi1_3) {
      mi1_3.setEnabled(false);
      doQuitWithInquire();
      mi1_3.setEnabled(true);
    }
    else if (e.getSource() == mi1_4) {
      // Saving uses the same name as loading, built from logFile and the current year.
      saveLogfile(logFile + "." + year);
    }
    else if (e.getSource() == tf || e.getSource() == tf1 || e.getSource() == tf2) {
      // Enter in a field runs the same validation as losing focus.
      checkInput((JTextField)e.getSource());
    }
  }
  

  /**
   * Only prints the current text of the component that fired the event.
   */
  public void textValueChanged(TextEvent e) {
    TextComponent tc = (TextComponent)e.getSource();
    String s = tc.getText();
    System.out.println("TextEvent: got:" + s);
  }
  

  /**
   * Selects the whole field text on focus, so typing replaces the old value.
   */
  public void focusGained(FocusEvent e) {
    if (e.getSource() == tf || e.getSource() == tf1 || e.getSource() == tf2) {
      ((JTextField)e.getSource()).selectAll();
    }
  }
  

  /**
   * Leaving a field commits and validates its content through checkInput.
   */
  public void focusLost(FocusEvent e) {
    if (e.getSource() == tf || e.getSource() == tf1 || e.getSource() == tf2) {
      checkInput((JTextField)e.getSource());
    }
    else if (e.getSource() == ta) {
    }
  }
  

  /**
   * Handles releases on the seven top buttons and ignores any release without the left-button
   * mask. Each page change leaves edit mode and clears State before the new card is shown.
   */
  class LogMouse extends MouseAdapter 
  {

    public void mouseReleased(MouseEvent e) {

      if ((e.getModifiers() & left_Button) == 0) return;

      if (e.getSource() == up) {
        // The page is advanced first and put back if it passes the last card, e.g. with 3 cards
        // page 2 stays 2.
        int old = pageNumber++;
        if (pageNumber >= actualMaxCards) {
          pageNumber = old;
        }
        else {
          edit = false;
          State = false;
          setValues(pageNumber);
        }
      }
      else if (e.getSource() == down) {
        int old = pageNumber--;
        if (pageNumber < 0) {
          pageNumber = old;
        }
        else {
          edit = false;
          State = false;
          setValues(pageNumber);
        }
      }
      else if (e.getSource() == lclose) {
        doQuitWithInquire();
        return;
      }
      else if (e.getSource() == lsave) {
        saveLogfile(logFile + "." + year);
      }
      else if (e.getSource() == lnew) {
        // Same as the new menu item: a card is appended after the last one and opened in edit
        // mode.
        pageNumber = actualMaxCards;
        actualMaxCards = newEntry(pageNumber);
        State = false;
        edit = true;
        setValues(pageNumber);
      }
      else if (e.getSource() == top) {
        pageNumber = actualMaxCards - 1;
        edit = false;
        State = false;
        setValues(pageNumber);
      }
      else {
        pageNumber = 0;
        edit = false;
        State = false;
        setValues(pageNumber);
      }
    }
  }


  /**
   * One log entry: time, date and host strings stamped when the card is created, project and
   * working hours as ints with -1 for none, the technician's name, and four vectors holding one
   * line per element for the text sections.
   */
  class LogCard 
  {
    String Time;
    String Date;
    int Project;
    int workinghours;
    String Name;
    String Host;
    Vector Description;
    Vector Work;
    Vector SpareParts;
    Vector ImpNotes;

  }

  /**
   * Validates one of the three fields and writes it into the current card. The old value is saved
   * first; project and working hours must parse to a positive int, or the old value is restored.
   * The field is then redrawn from the card, and State is only ever set here, never cleared, which
   * enables save.
   */
  private void checkInput(JTextField tfi) throws NumberFormatException {
    int x = 0;
    int tmp = 0;
    String sTmp = "";
    boolean tst = false;
    int elcode = -1;
    if (tfi == tf) {
      elcode = 1;
    }
    else if (tfi == tf1) {
      elcode = 2;
    }
    else if (tfi == tf2) {
      elcode = 3;
    }

    switch(elcode) {
    case 1: //project
      tmp = cards[pageNumber].Project;
      break;

    case 2: //workinghours
      tmp = cards[pageNumber].workinghours;
      break;

    case 3: // Name
      sTmp = cards[pageNumber].Name;
      break;

    default:
      break;
    }

    int disp;

    try {
      disp = tmp;
      // The name field is not parsed, so any text, empty included, is accepted.
      if (elcode != 3) x = Integer.parseInt(tfi.getText());

      switch(elcode) {
      case 1:
        cards[pageNumber].Project = x;
        disp = cards[pageNumber].Project;
        // Zero or a negative number counts as invalid, e.g. '0' or '-3' brings back the previous
        // value; text such as 'abc' fails in parseInt and takes the same path.
        if (disp <= 0) throw new NumberFormatException();
        break;
      case 2:
        cards[pageNumber].workinghours = x;
        disp = cards[pageNumber].workinghours;
        if (disp <= 0) throw new NumberFormatException();
        break;
      case 3:
        cards[pageNumber].Name = tfi.getText();
        System.out.println("checkInput: got Name:" + cards[pageNumber].Name);
        break;
      }
      // Work fine . . .
      tst = true;
    }
    catch(NumberFormatException e) {
      disp = tmp;
      switch(elcode) {
      case 1:
        cards[pageNumber].Project = tmp;
        break;
      case 2:
        cards[pageNumber].workinghours = tmp;
        break;
      case 3:
        cards[pageNumber].Name = sTmp;
        break;
      }
      tst = false;
    }
    String wert;
    // Numbers are shown only when not negative, so a card whose value is still -1 shows an empty
    // field after a rejected input.
    if (elcode != 3 && disp >= 0) wert = Converter.formatInt(disp,digits);
    else wert = (elcode == 3) ? cards[pageNumber].Name : "";
    tfi.setText(wert);
    State |= tst; // Avoid overwrites of previous True's
    mi1_4.setEnabled(State);
    lsave.setEnable(State);
  }
  

  /**
   * Asks for confirmation with two custom button texts; on OK it calls saveLogfile, which returns
   * at once when State is false and otherwise asks again before writing, and then quits.
   */
  private void doQuitWithInquire() {
    String[] txt = new String[2];
    txt[0] = blang.getMessage(18);

    String[] bt = new String[2];
    bt[0] = evo.blang.getText(467);
    bt[1] = evo.blang.getText(289);
    Alarmbox al = new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION,bt);
    if (!al.OK) return;
    saveLogfile(logFile + "." + year);
    doQuit();
  }
  

  /**
   * A child window is only disposed and the parent application keeps running; a top-level log
   * exits the JVM.
   */
  private void doQuit() {
    if (child) super.dispose();
    else System.exit(0);
  }
  

  /**
   * Standalone start: the optional first argument becomes root, and the exception for a missing
   * argument leaves it null. The window is a top-level log, so quitting exits the JVM.
   */
  public static void main(String[] args) {
    String root = null;
    try {
      if (args[0] != null) root = args[0];
    }
    catch(ArrayIndexOutOfBoundsException e) {
    }
    EnvironmentObject evo = new EnvironmentObject(null);
    evo.init();
    LogBook lb = new LogBook(evo,root);
    lb.pack();
    lb.setVisible(true);
  }
}
