/*
 * Runs a Swing editor for a grid of byte-valued pixels read from and written to .len files. The
 * constructor resolves system paths, picks a format flag from a licence property and reads a drive
 * table. It then builds the menus, the tool panel, the canvas and the colour slider, and can load
 * a file passed in. Pixel data, undo and clipboard live in the MeditImage held in medim, while the
 * MeditCanvas in medC draws it and holds the cursor and selection; this frame routes menu, mouse,
 * key and scroll events between the two. After most actions setValues works out again which menu
 * items are enabled, and displayImage rebuilds the canvas panel whenever size or zoom changes.
 */
package com.dorviza.dfs.grapholas.MEditor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.ImageFileView;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The frame is the listener for every widget it creates, so each handler finds the widget by
 * comparing the event source with the stored component fields.
 */
public class Medit extends JFrame implements ComponentListener,MouseListener,ItemListener,FocusListener,ActionListener,AdjustmentListener,KeyListener {

  /**
   * Each constant is a KeyEvent virtual key code that getMItem binds with Ctrl as an accelerator;
   * for letters the code equals the uppercase ASCII value, so 78 gives Ctrl+N and 83 gives Ctrl+S.
   */
  final int NEWMATRIX=78;
  final int OPEN=79;
  final int SAVE=83;
  final int SAVEAS=65;
  final int QUIT=81;
  final int UNDO=90;
  final int COPY=67;
  final int PASTE=86;
  final int CLEAR=88;
  final int FIND=70;
  final int FINDMORE=87;
  final int REPLACE=82;
  /**
   * 107 and 109 are the numeric keypad plus and minus key codes.
   */
  final int ZOOMOUT=107;
  final int ZOOMIN=109;
  final int CHANGESIZE=71;
  final int CHANGERES=68;
  final int MIRRORSELECTION=77;

  Window wi;
  int w=200;
  int h=100;
  Dimension canvasSize=new Dimension(500, 400);
  Dimension canvasFrame=new Dimension(25, 8);
  Font canvasFont;
  Font meditFont;

  /**
   * Step added to or taken from medC.zoom by each zoom in or zoom out action.
   */
  final double ZOOMFACTOR=0.2;

  String [] atext =
    {
        "Â© Copyright Acme Imaging. All rights reserved.",
        "Matrix editor for the use with small .len files.",
    };
  /**
   * Screen position of the frame, set in the constructor from the parent frame and clamped or
   * centred in relocate.
   */
  int x,y;
  int fontsize	=	12;
  /**
   * Decides what doQuit does: a child frame only disposes itself, while a standalone frame ends
   * the process.
   */
  boolean child=true;
  boolean ignore=false;
  /**
   * Only printed in componentResized's trace output.
   */
  int compEventPending=0;
  String SystemPath=null;
  String ClassPath;
  String Home;
  String User;
  String Host;
  int xgap=5;
  int min=2;
  int ygap=5;
  String dummy="                 ";
  String[] text;
  int left_Button;
  int right_Button;
  /**
   * Suffix that checkImage compares against the lowercased path, so upper and lower case
   * extensions both pass.
   */
  final String LEN1=".len";
  /**
   * Drive table from NetTbl, handed to LenHead when a file header is read.
   */
  Vector drives;
  /**
   * True while displayImage rebuilds the layout; componentResized returns at once while it is set,
   * so the resize caused by pack does not start another rebuild.
   */
  boolean isChanging;
  Image icon;
  GLF glf;
  MeditCanvas medC=null;
  MeditImage medim=null;
  Helper hp;
  JPopupMenu pop;
  JMenuItem pmi1;
  JMenuItem pmi2;
  JMenuItem pmi3;
  JMenuItem pmi4;
  JMenuItem pmi5;
  JMenuItem pmi6;
  JMenuBar mb;
  JMenu m1;
  JMenu m2;
  JMenu m3;
  JMenu m4;
  JMenuItem mi1_1;
  JMenuItem mi1_2;
  JMenuItem mi1_3;
  JMenuItem mi1_4;
  JMenuItem mi1_5;
  JMenuItem mi2_1;
  JMenuItem mi2_2;
  JMenuItem mi2_3;
  JMenuItem mi2_4;
  JMenuItem mi2_5;
  JMenuItem mi2_6;
  JMenuItem mi2_7;
  JMenuItem mi2_8;
  JMenuItem mi3_1;
  JMenuItem mi3_2;
  JMenuItem mi3_3;
  JMenuItem mi4_1;
  JMenuItem mi4_2;
  JPanel pane;
  JTextField tf1;
  JBorderPanel body;
  JBorderPanel top;
  ToolPanel tp;
  JSlider sld;
  JScrollBar vert=null;
  JScrollBar hor=null;
  int bt_style = 6;
  GridBagLayout			gbg;
  GridBagConstraints		co;
  boolean State; // true if ok
  String CustomPath;
  String imageName;
  /**
   * Drawing tool flags; setStates clears all of these except highlight before setting the one that
   * matches the pressed button, so only one drawing tool is active at a time.
   */
  boolean takeSample=false;
  boolean erazor=false;
  boolean paint=false;
  boolean line=false;
  boolean circle=false;
  boolean rectangular=false;
  boolean paintbucket=false;
  /**
   * Not cleared by setStates with the other flags, so highlighting can stay on while a drawing
   * tool is in use.
   */
  boolean highlight=false;
  /**
   * First point of a line or rectangle; set back to null whenever the line or rectangle tool is
   * toggled, so a half-drawn shape is dropped.
   */
  Point startPoint=null;
  GetSystemPath		gsp;
  /**
   * Current colour index in the range 0 to 255, shared by the slider, the text field tf1 and the
   * fill-all double click.
   */
  int paintColor=255;
  /**
   * Chooses decimal or 0x-prefixed hex output in convertNumber.
   */
  boolean decimal=true;
  /**
   * Last colour index searched for; it is the default in the Find dialog and the target of Find
   * more.
   */
  int findCol=0;
  EnvironmentObject evo;
  MyFormat myf;

  /** creates a open dialog, no image loaded
   * @param e environment
   */
  public Medit(EnvironmentObject e) {
    // With no parent frame the editor is not a child, so quitting it ends the whole process.
    this(e, null, null);
  }

  /** creates a open dialog, No frame to attach ! load a len file into it !
   * @param e environment
   * @param lenfile fully qualified filename
   */
  public Medit(EnvironmentObject e,String lenfile) {
    this(e, lenfile, null);
  }

  /** creates a open dialog, no image loaded
   * @param e environment
   * @param dw Frame to attach to , assumed to be a child window
   */
  public Medit(EnvironmentObject e,	Frame dw) {
    this(e, null, dw);
  }

  /** creates a open dialog, classical constructor
   * @param ev environment
   * @param lenfile fully qualified filename
   * @param dw Frame to attach to , windows attached are child windows
   */
  public Medit(EnvironmentObject ev,String lenfile,Frame dw) {
    meditFont = ev.glf.getFont();
    canvasFont = ev.glf.getFont();
    Point p = new Point(0, 0);
    glf = ev.glf;
    evo = ev;
    xgap = 10;
    ygap = 6;
    min = 2;
    // With a parent frame the editor opens 20 pixels right and 30 pixels below the parent's top
    // left corner; relocate later pulls it back onto the screen if needed.
    if (dw != null) {
      try {
        p = dw.getLocationOnScreen();
      } catch (IllegalComponentStateException e) {
        x = 0;
        y = 0;
      }
      x = p.x+20;
      y = p.y+30;
      child = true;
    } else {
      x = 0;
      y = 0;
      child = false;
    }
    // Both startup checks below end in doQuit, which ends the process for a standalone editor; a
    // true result from getPathes is handled as the failure case.
    gsp = new GetSystemPath(null);
    if (!GetSystemPath.isSufficentJavaVersion()) {
      doQuit();
    }
    if (gsp.getPathes()) {
      System.out.println("Medit : Can not find the GrapholasTop level directory  in the CLASSPATH ! FATAL TRY AGAIN.");
      try {
        Thread.sleep(5000);
      } catch (java.lang.InterruptedException f) {
      }
      doQuit();
    }
    SystemPath = gsp.getSystemPath();
    ClassPath = gsp.getClassPath();
    Home = gsp.getHome();
    CustomPath=Home;
    User = gsp.getUser();
    Host = gsp.getHost();
    left_Button = gsp.getLeftButtonMask();
    right_Button = gsp.getRightButtonMask();
    // read format version into class
    PropertyFile lf=new PropertyFile(evo.Home+File.separator,".gui.lic",true);
    String lnce = lf.getProperty("licence");
    boolean isV16 = MyFormat.isV16(lnce);
    myf = new MyFormat(isV16);
    // Start the Grapholas Intro
    Esko_Intro intro     = new Esko_Intro(glf,this,myf);
    intro.init(null,0,5,22,null);
    // Read the grapholas networking Properties
    NetTbl ntb=new NetTbl();
    ntb.Read(Home+File.separator,".gui.net",gsp.getHost(),Home);
    drives = ntb.getDrives();
    setFont(meditFont);
    setTheText();
    hp=new Helper(this,glf,300,true);
    mb = new JMenuBar();
    mb.setBackground(glf.bg);
    mb.setFont(meditFont);
    setMenubar();
    Toolkit tool = Toolkit.getDefaultToolkit();
    Dimension d = tool.getScreenSize();
    int maxXScreen = d.width;
    int maxYScreen = d.height;
    int window_x = (maxXScreen * 90) / 100;
    int window_y = (maxYScreen * 90) / 100;
    pane = new JPanel();
    pane.setBackground(glf.bg);
    pane.setForeground(glf.fg);
    pane.setLayout(new BorderLayout());
    top=getTopPanel();
    top.setBackground(glf.bg);
    pane.add("West",top);
    body=getBody();
    body.setBackground(glf.bg);
    pane.add("East",body);
    JPanel bot = getBottomPanel();
    bot.setBackground(glf.bg);
    pane.add("South", bot);
    // Construct Dialog
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    State=false;
    // A path such as /data/a.len is split at the last separator into path /data and file a.len; a
    // bare name gets path ".". A name that isLenFile rejects still goes through displayLoadImage
    // with empty path and file.
    if (lenfile!=null) {
      String path="";
      String file="";
      // check if there are any input files
      // check for .len
      String tmp=lenfile.toLowerCase();
      if (GetSystemPath.isLenFile(tmp))  {
	int nn=lenfile.lastIndexOf(File.separatorChar);
	if (nn<0) {
	  path=".";
	  file=lenfile;
	} else {
	  path=lenfile.substring(0,nn);
	  file=lenfile.substring(nn+1,lenfile.length());
	}
      } else {
	lenfile=null;
      }
      imageName=lenfile;
      if (!displayLoadImage(path,file)) {
	String txt[]=new String[2];
	txt[0]=imageName+" "+text[32];
	Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      }
    }
    setTitleBar();
    JPanel cpane=new JPanel();
    cpane.setLayout(new BorderLayout());
    cpane.add("North",mb);
    cpane.add("Center",pane);
    // Styles 1 and 4 add a strip with a logo image below the editing area.
    if (glf.grapholasStyle==1 || glf.grapholasStyle==4) {
      JPanel btPanel=new JPanel();
      btPanel.setBackground(glf.mebg);
      btPanel.setLayout(new BorderLayout());
      JLabel lablog=new JLabel(new ImageIcon(Converter.loadResourceImage(this,glf.esko_logo_02)));
      btPanel.add("West",lablog);
      cpane.add("South",btPanel);
    }
    setContentPane(cpane);
    isChanging=false;
    // Run after the optional load, so the menus match whether an image is present.
    setValues();
    intro.setVisible(false);
    intro.dispose();
    // Every window close request goes through the save and quit questions instead of closing
    // directly.
    addWindowListener(new WindowAdapter(){
	public void windowClosing(WindowEvent e) {
	  doQuitWithInquire();
	}
      });
    relocate();
  }

  /**
   * Builds the title from text[0] plus the image's path and name, adding a separator only when the
   * path lacks one; for example path /data and name a.len give "/data/a.len" after the base title.
   */
  private void setTitleBar() {
    String text=this.text[0];
    if (medim!=null) {
      text+="    ";
      if (medim.len_name!=null) {
	text+=medim.len_path;
	if (!medim.len_path.endsWith(File.separator)) text+=File.separator;
	text+=medim.len_name;
      } else {
	text+="No Name defined";
      }
    }
    super.setTitle(text);
  }

  /**
   * Create and add an item to the Menu
   */
  public JMenuItem getMItem(String label,int shortCut,Color bg,Font f,ActionListener al) {
    JMenuItem mi = new JMenuItem(label);
    if (shortCut != 0)
      mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,
					       KeyEvent.CTRL_MASK));
    mi.setBackground(glf.bg);
    mi.setFont(f);
    mi.addActionListener(al);
    return mi;
  }

  /**
   * @return a new menu separator
   */
  public JSeparator getSep() {
    return new JSeparator();
  }


  /** Add the menuItem
   */
  public void setMenubar() {
    // Save, Save As and most Edit and Matrix items start disabled; setValues turns them on once an
    // image is loaded and a selection or clipboard exists.
    boolean			tore = false; // TearOff menu or not
    m1 = new JMenu(text[10], tore);
    m1.setFont(meditFont);
    m1.setBackground(glf.bg);
    mb.add(m1);
    mi1_1 = getMItem(text[11],NEWMATRIX,glf.bg,meditFont,this);
    m1.add(mi1_1);
    mi1_1.setEnabled(true);
    mi1_2 = getMItem(text[12],OPEN,glf.bg,meditFont,this);
    m1.add(mi1_2);
    mi1_2.setEnabled(true);
    mi1_3 = getMItem(text[13],SAVE,glf.bg,meditFont,this);
    m1.add(mi1_3);
    mi1_3.setEnabled(false);
    mi1_4 = getMItem(text[14],SAVEAS,glf.bg,meditFont,this);
    m1.add(mi1_4);
    mi1_4.setEnabled(false);
    m1.add(getSep());
    mi1_5 = getMItem(text[15],QUIT,glf.bg,meditFont,this);
    m1.add(mi1_5);
    mi1_5.setEnabled(true);
    //edit
    m2 = new JMenu(text[18], tore);
    m2.setBackground(glf.bg);
    m2.setFont(meditFont);
    mb.add(m2);
    mi2_1 = getMItem(text[20],UNDO,glf.bg,meditFont,this);
    m2.add(mi2_1);
    mi2_1.setEnabled(false);
    m2.add(getSep());
    mi2_2 = getMItem(text[21],COPY,glf.bg,meditFont,this);
    m2.add(mi2_2);
    mi2_2.setEnabled(true);
    mi2_3 = getMItem(text[22],PASTE,glf.bg,meditFont,this);
    m2.add(mi2_3);
    mi2_3.setEnabled(false);
    mi2_4 = getMItem(text[23],CLEAR,glf.bg,meditFont,this);
    m2.add(mi2_4);
    mi2_4.setEnabled(false);
    mi2_8=getMItem(text[30],MIRRORSELECTION,glf.bg,meditFont,this);
    m2.add(mi2_8);
    mi2_8.setEnabled(false);
    m2.add(getSep());
    mi2_5 = getMItem(text[24],FIND,glf.bg,meditFont,this);
    m2.add(mi2_5);
    mi2_5.setEnabled(false);
    mi2_7 = getMItem(text[34],FINDMORE,glf.bg,meditFont,this);
    m2.add(mi2_7);
    mi2_7.setEnabled(false);
    mi2_6 = getMItem(text[25],REPLACE,glf.bg,meditFont,this);
    m2.add(mi2_6);
    mi2_6.setEnabled(false);
    //view
    m4 = new JMenu(text[26], tore);
    m4.setBackground(glf.bg);
    m4.setFont(meditFont);
    mb.add(m4);
    mi4_1 = getMItem(text[27],ZOOMOUT,glf.bg,meditFont,this);
    m4.add(mi4_1);
    mi4_1.setEnabled(true);
    mi4_2 = getMItem(text[28],ZOOMIN,glf.bg,meditFont,this);
    m4.add(mi4_2);
    mi4_2.setEnabled(true);
    // Matrix
    m3 = new JMenu(text[16], tore);
    m3.setBackground(glf.bg);
    m3.setFont(meditFont);
    mb.add(m3);
    mi3_1 = getMItem(text[17],CHANGESIZE,glf.bg,meditFont,this);
    m3.add(mi3_1);
    mi3_1.setEnabled(false); // only enabled if image is loaded !
    mi3_2 = getMItem(text[37],CHANGERES, glf.bg,meditFont,this);
    m3.add(mi3_2);
    mi3_2.setEnabled(false); // only true if image is loaded !
    mi3_3 = getMItem("About",0, glf.bg,meditFont,this);
    m3.add(mi3_3);
    mi3_3.setEnabled(true);
    // The Popup Menu
    pop=new JPopupMenu("Popup");
    pmi4=new JMenuItem(text[20]);
    pmi4.addActionListener(this);
    pop.add(pmi4);
    pmi1=new JMenuItem(text[21]);
    pmi1.addActionListener(this);
    pop.add(pmi1);
    pmi2=new JMenuItem(text[22]);
    pmi2.addActionListener(this);
    pop.add(pmi2);
    pmi3=new JMenuItem(text[23]);
    pmi3.addActionListener(this);
    pop.add(pmi3);
  }

  // Build the Panel for the top
  private JBorderPanel getTopPanel() {
    JBorderPanel top=new JBorderPanel();
    // The ToolPanel gets this frame as its listener; its buttons bt to bt12 are matched by
    // identity in setStates, mouseReleased and mouseClicked.
    tp=new ToolPanel(glf,bt_style,this,hp,text);
    top.add(tp);
    return top;
  }

  private JPanel getBottomPanel() {
    JPanel bott=new JPanel();
    // The range 0 to 255 matches one byte colour index. The slider is read through mouse release
    // and arrow key events, not through a change listener, so paintColor changes only at those
    // moments.
    sld=new JSlider(JSlider.HORIZONTAL,0,255,0);
    sld.setBackground(glf.bg);
    sld.addMouseListener(this);
    sld.addKeyListener(this);
    bott.add(sld);
    tf1=new JTextField(convertNumber(paintColor));
    bott.add(tf1);
    tf1.addFocusListener(this);
    tf1.addActionListener(this);
    sld.setValue(paintColor & 0xff);
    return bott;
  }

  /**
   * Only the low byte is shown: 300 becomes 44 in decimal or "0x2c" in hex, and -1 becomes 255 or
   * "0xff".
   */
  public String convertNumber(int val) {
    if (decimal) {
      return Integer.toString(val&0xff);
    }
    else {
      return "0x"+Integer.toHexString(val&0xff);
    }
  }

  // The Body
  private JBorderPanel getBody() {
    // The canvas in medC is created once and reused on every rebuild, so zoom, cursor and
    // selection survive. Scroll bars are added only after the canvas is initialized, which needs
    // medim to be set, and only when fewer pixels fit than the image has. For example, 300 rows
    // with 200 displayable give a vertical bar with visible amount 200 and range 0 to 300, so its
    // value runs from 0 to 100.
    JBorderPanel pb=new JBorderPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    pb.setLayout(gridbag);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth=1;
    c.gridheight=1;
    c.gridwidth = 1;
    c.gridx=0;
    c.gridy=0;
    if (medC==null) medC=new MeditCanvas(this,canvasSize,canvasFrame,canvasFont);
    gridbag.setConstraints(medC,c);
    requestFocus();
    pb.add(medC);
    medC.add(pop);
    if (medC.initialized) {
      if (medC.displayable.height < medim.y_pixel) {
	c.gridwidth=GridBagConstraints.REMAINDER;
	vert=new JScrollBar(JScrollBar.VERTICAL,0,medC.displayable.height,0,medim.y_pixel);
	vert.setBackground(glf.bg);
	vert.addAdjustmentListener(this);
	c.gridx=1;
	c.gridy=0;
	gridbag.setConstraints(vert,c);
	pb.add(vert);
      }
      if (medC.displayable.width< medim.x_pixel) {
	c.gridwidth=1;
	c.gridheight=GridBagConstraints.REMAINDER;
	hor=new JScrollBar(JScrollBar.HORIZONTAL,0,medC.displayable.width,0,medim.x_pixel);
	hor.addAdjustmentListener(this);
	hor.setBackground(glf.bg);
	c.gridx=0;
	c.gridy=1;
	gridbag.setConstraints(hor,c);
	pb.add(hor);
      }
    }
    return pb;
  }

  /**
   * The chooser opens in CustomPath, which displayLoadImage updates, so each Open starts where the
   * last one ended. A cancelled chooser leaves sDir and sFile null and nothing is loaded.
   */
  private void doLoad() {
    String sDir = null;
    String sFile = null;
    JFileChooser fd = new JFileChooser();
    System.out.println("Medit.doLoad() CustomPath="+CustomPath);
    File cdir=new File(CustomPath);
    fd.setCurrentDirectory(cdir);
    fd.setMultiSelectionEnabled(false);
    fd.setFileFilter(new ImageFilter());
    fd.setFileView(new ImageFileView(this));
    int returnVal = fd.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fd.getSelectedFile();
      sDir=file.getParent();
      sFile=file.getName();
    }
    if ((sDir != null) && (sFile != null) &&  !displayLoadImage(sDir, sFile)) {
	String txt[]=new String[2];
	txt[0]=sFile+" "+text[32];
	Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      }
  }

  /**
   * Needs medim to be set; setValues runs afterwards so the Save items reflect the state after
   * saving.
   */
  private void doSave() {
      medim.saveMatrix();
      setValues();
  }

  /**
   * The colour index under the matrix cursor is the one replaced. The new index is parsed by
   * Converter.getInt, and a value outside 0 to 255 or a cancelled dialog ends the method without
   * change. The count returned by replaceColor is shown in a message box.
   */
  private void doReplace() {
    int value=medim.getPixel(medC.matrix_cursor.x,medC.matrix_cursor.y)&0xff;
    String txt[]=new String[2];
    String wert=Converter.formatInt(value,8);
    txt[0]=text[55]+Converter.formatInt(value,8);
    txt[1]=text[56];
    Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.INPUT,null,wert,false);
    if (al.result==null) return;
    int repl=Converter.getInt(al.result,0);
    if (repl<0 || repl >255) return;
    int res=medim.replaceColor((byte)value,(byte)repl);
    txt[0]=Converter.formatInt(res,8)+" "+text[57];
    txt[1]=null;
    al=new Alarmbox(evo,this,txt,Alarmbox.MESSAGE);
  }

  /**
   * Uses the AWT FileDialog, while doLoad uses JFileChooser. A missing .len suffix is added by a
   * case-sensitive check, so "img" becomes "img.len" and "img.LEN" becomes "img.LEN.len". The name
   * and directory are stored on medim before doSave runs.
   */
  private void doSaveAs() {
    String sDir = null;
    String sFile = null;
    FileDialog fd = new FileDialog(this, text[5], FileDialog.SAVE);
    fd.setFile("");
    fd.setDirectory(CustomPath);
    fd.setVisible(true);
    sDir = fd.getDirectory();
    sFile = fd.getFile();
    fd.dispose();
    if ((sDir != null) && (sFile != null)) {
      if (!sFile.endsWith(".len")) sFile+=".len";
      medim.len_name=sFile;
      medim.len_path=sDir;
      doSave();
      setTitleBar();
    }
  }

  /** load a .len image
   */
  public boolean displayLoadImage(String sPath,String sFile) {
    // CustomPath is updated before the file is checked, so even a failed load changes the
    // directory that the next Open starts in.
    if (!sPath.endsWith(File.separator)) sPath+=File.separator;
    String ima=sPath+sFile;
    CustomPath=sPath;
    // The returned value reflects only checkImage; if the header cannot be read, medim is set to
    // null but the method still rebuilds the display and returns true.
    if (checkImage(ima)) {
      medim=new MeditImage(sPath,sFile);
      imageName=ima;
      // get the dimensions
      if (ima!=null) {
	File f=new File(ima);
	if (f.exists()) {
	  if (!getLenImage(ima)) medim=null;
	}
      }
      displayImage();
      setTitleBar();
      return true;
    } else {
      return false;
    }
  }

  /**
   * The wait cursor and the disabled frame block input during the rebuild. The scroll bar fields
   * are cleared because getBody creates them again. medC.initSize runs before getBody, which reads
   * medC.initialized and medC.displayable to decide on scroll bars. pack runs before medC.mach
   * redraws the canvas.
   */
  private void displayImage() {
    isChanging=true;
    setToWait(this);
    hor=null;
    vert=null;
    medC.initSize();
    if (body!=null) pane.remove(body);
    body=getBody();
    pane.add("Center",body);
    pack();
    medC.mach();
    System.gc();
    setToNormal(this);
    isChanging=false;
    body.requestFocus();
  }

  /** read the header of the .len file and set the resolution of the image
   * @param imag Filename
   * @return boolean false if failed
   */
  public boolean getLenImage(String imag) {
    // The header is read through LenHead with the drive table; a header error or a refused
    // resolution returns false, and the second case also shows the text[29] alarm.
    LenHead ssi=new LenHead(imag,drives);
    if (ssi.getError()) {
      System.out.println("LenHeadder Error, null Image returned!");
      return false;
    }
    if (medim==null) return false;
    if (!medim.setRes(ssi)) {
      String txt[]=new String[3];
      txt[0]=text[29];
      Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      return false;
    }
    return true;
  }

  /**
   * enable / disable
   */
  public void setEnable(boolean st) {
  }

  /**
   * set the states of all buttons exclusive ones, set the other states to false.
   *
   */
  public boolean setStates(Object o) {
    NKButton nb=null;
    try {
      nb=(NKButton)o;
    } catch (Exception ex) {
      return false;
    }
    boolean st=nb.getState();
    takeSample=false;
    erazor=false;
    paint=false;
    line=false;
    circle=false;
    rectangular=false;
    paintbucket=false;
    if (nb==tp.bt3) {
      takeSample=st;
    } else if (nb==tp.bt4) {
      paint=st;
    } else if (nb==tp.bt5) {
      erazor=st;
    } else  if (nb==tp.bt6) {
      line=st;
      startPoint=null;
    } else if (nb==tp.bt7) {
      rectangular=st;
      startPoint=null;
    } else if (nb==tp.bt8) {
      circle=st;
    } else  if (nb==tp.bt9) {
      paintbucket=st;
    } else if (nb==tp.bt12) {
      highlight=st;
    } else
      return false;
    tp.bt4.setState(paint);
    tp.bt3.setState(takeSample);
    tp.bt5.setState(erazor);
    if (tp.bt6.getState()) {
      if (!line) startPoint=null;
    }
    tp.bt6.setState(line);
    tp.bt7.setState(rectangular);
    tp.bt8.setState(circle);
    tp.bt9.setState(paintbucket);
    tp.bt12.setState(highlight);
    return true;
  }

  /**
   * set the Menu entityes enabled.
   */
  public void setValues() {
    if (medim!=null) {
      this.mi2_1.setEnabled(medim.undo!=0);
      this.pmi4.setEnabled(medim.undo!=0);
      mi2_4.setEnabled(medC.windowEnd!=null);
      mi2_8.setEnabled(medC.windowEnd!=null);
      pmi3.setEnabled(medC.windowEnd!=null);
      mi2_2.setEnabled(medC.windowEnd!=null);
      pmi1.setEnabled(medC.windowEnd!=null);
      mi2_3.setEnabled(medim.clipboard!=null);
      pmi2.setEnabled(medim.clipboard!=null);
      mi2_5.setEnabled(true);
      mi2_6.setEnabled(true);
      mi3_1.setEnabled(true);
      mi3_2.setEnabled(true);
      mi3_3.setEnabled(true);
      mi1_3.setEnabled(medim.edit & medim.len_name!=null);
      mi1_4.setEnabled(medim.pix!=null);
      tp.bt11.setEnable(medim.pix!=null & medim.edit);
    } else {
      this.mi2_1.setEnabled(false);
      this.pmi4.setEnabled(false);
      mi2_4.setEnabled(false);
      mi2_8.setEnabled(false);
      pmi3.setEnabled(false);
      mi2_2.setEnabled(false);
      pmi1.setEnabled(false);
      mi2_3.setEnabled(false);
      pmi2.setEnabled(false);
      mi2_5.setEnabled(false);
      mi3_1.setEnabled(false);
      mi3_2.setEnabled(false);
      mi3_3.setEnabled(true);
      mi1_3.setEnabled(false);
      mi1_4.setEnabled(false);
      tp.bt11.setEnable(false);
    }
  }

  /**
   * check if the file is an existing .len image
   */
  private boolean checkImage(String in) {
    File f=new File(in);
    if (!f.exists() || !f.isFile()) return false;
    in=in.toLowerCase();
    if (Converter.endWith(in,LEN1, false))
      return true;
    else
      return false;
  }

  /** create a new matrix and set the resolution from the last image
   */
  public boolean doNewMatrix() {
    int w,h;
    double xres,yres;
    if (medim!=null) {
      w=medim.x_pixel;
      h=medim.y_pixel;
      xres=medim.x_res;
      yres=medim.y_res;
    } else {
      medim=new MeditImage();
      xres=0.01;
      yres=100;
      w=10;
      h=10;
    }
    medim.x_pixel=10;
    medim.y_pixel=10;
    medim.x_res=xres;
    medim.y_res=yres;
    MatrixDialog maD=new MatrixDialog(this,evo.glf,MatrixDialog.NEWMATRIX,text[62]);
    maD.setVisible(true);
    if (!maD.State ) {// cancelled
      medim.x_pixel=w;
      medim.y_pixel=h;
      medim.x_res=xres;
      medim.y_res=yres;
      return true;
    }
    imageName=null;
    if (!medim.setNewMatrix()) {
      String txt[]=new String[2];
      txt[0]=text[7];
      Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      return false;
    }
    displayImage();
    setTitleBar();
    setValues();
    return true;
  }

  /**
   * change the size of the matrix, the dialog sets the new size
   */
  public boolean changeMatrixSize() {
    int w=medim.x_pixel;
    int h=medim.y_pixel;
    MatrixDialog maD=new MatrixDialog(this,evo.glf,MatrixDialog.CHANGESIZE,text[63]);
    maD.setVisible(true);
    if (!maD.State) return true;
    Dimension nD=new Dimension(medim.x_pixel,medim.y_pixel);
    medim.x_pixel=w;
    medim.y_pixel=h;
    boolean b=medim.changeSize(nD);
    if (!b) return b;
    medC.matrix_cursor = new Point(0,0);
    displayImage();
    return true;
  }

  /**
   * change the resolution of the matrix
   */
  public boolean changeDotSize() {
    MatrixDialog maD=new MatrixDialog(this,evo.glf,MatrixDialog.CHANGERES,text[64]);
    maD.setVisible(true);
    if (!maD.State) return true;
    boolean b=medim.changeDotSize(medim.x_res,medim.y_res);
    if (!b) return b;
    displayImage();
    return true;
  }

  /** info about the image
   */
  public void doInfo() {
    String txt[]=new String[6];
    txt[0]=text[35]+" ="+Converter.formatInt(medim.x_pixel,8);
    txt[1]=text[36]+" ="+Converter.formatInt(medim.y_pixel,8);
    txt[2]=text[38]+" ="+Converter.formatDouble(medim.x_res,8,4);
    txt[3]=text[39]+" ="+Converter.formatDouble(1/medim.y_res,8,4);
    txt[4]=text[53]+" ="+Converter.formatDouble(medim.x_size,8,4)+", "+Converter.formatDouble(medim.y_size,8,4);
    Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.MESSAGE);
  }

  /** ZoomOut
   */
  public void doZoomOut() {
    medC.zoom-=ZOOMFACTOR;
    if (medC.cellsize.width <=3 && medC.cellsize.height <=3) {
      mi4_1.setEnabled(false);
      tp.bt1.setEnable(false);
      tp.bt.setEnable(false);
    } else {
      if (medC.cellsize.width < medC.usableSize.width || medC.cellsize.height < medC.usableSize.height) {
	mi4_2.setEnabled(true);
	tp.bt2.setEnable(true);
	tp.bt.setEnable(true);
      }
    }
    displayImage();
    medC.repaint();
  }

  /** ZoomIn
   */
  public void doZoomIn() {
    medC.zoom+=ZOOMFACTOR;
    if (medC.cellsize.width >3 || medC.cellsize.height >3) {
      mi4_1.setEnabled(true);
      tp.bt1.setEnable(true);
      tp.bt.setEnable(true);
    }
    if (medC.cellsize.width > medC.usableSize.width || medC.cellsize.height > medC.usableSize.height) {
      mi4_2.setEnabled(false);
      tp.bt1.setEnable(false);
      tp.bt.setEnable(true);
    }
    displayImage();
    medC.repaint();
  }

  /**
   * A zoom of 0.01 is the value used for the full view, after which displayImage lays the canvas
   * out again.
   */
  public void doZoomFull() {
    mi4_2.setEnabled(false);
    tp.bt1.setEnable(false);
    mi4_1.setEnabled(true);
    tp.bt1.setEnable(true);
    tp.bt.setEnable(false);
    medC.zoom=0.01;
    displayImage();
    medC.repaint();
  }

  /** relocate
   */
  private void relocate() {
    pack();
    w=getSize().width;
    h=getSize().height;
    Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
    int maxXScreen=d.width;
    int maxYScreen=d.height;
    if (!child) {
      x=(maxXScreen-w)/2;
      y=(maxYScreen-h)/2;
    } else {
      if ((x+w)>maxXScreen) x=maxXScreen-w;
      if ((y+h)>maxYScreen) y=maxYScreen-h;
    }
    super.setLocation(x,y);
  }

  /////////////////////////////////////////////////
  //      The Implementations of the Listeners
  /////////////////////////////////////////////////////////
  public void adjustmentValueChanged(AdjustmentEvent e) {
    int val=e.getValue();
    if (e.getSource()==vert) {
      medC.setYOffset(val);
    } else if (e.getSource()==hor) {
      medC.setXOffset(val);
    }
  }
  public void itemStateChanged(ItemEvent e) {
  }

  /**
   * Copy, Clear and Mirror work on the rectangle from medC.windowStart to medC.windowEnd.
   * copyMatrix gets true for Copy and false for Clear and Mirror. Each of these clears windowEnd,
   * which ends the selection, so setValues at the end then disables the selection items. Paste
   * places the clipboard at windowStart.
   */
  public void actionPerformed(ActionEvent e) {
    // Handle the menuitems
    Object o=e.getSource();
    if (o==mi1_5) {
      doQuitWithInquire();
    } else if (o==mi1_2) {
      doLoad();
    } else if (o==mi1_3) {
      doSave();
    } else if (o==mi1_4) {
      doSaveAs();
    } else if (o==mi2_1 || o==pmi4) {
      medC.matrix_cursor=medim.undo();
      medC.mach();
    } else if (o==mi1_1) {
      doNewMatrix();
    } else if (o==mi2_2 || o==pmi1) {
      medim.copyMatrix(medC.windowStart.x,medC.windowStart.y,medC.windowEnd.x,medC.windowEnd.y,true);
      medC.windowEnd=null;
      displayImage();
    } else if (o==mi2_3 || o==pmi2) {
      medim.pasteBuffer(medC.windowStart.x,medC.windowStart.y,false);
      displayImage();
    } else if (o==mi2_4|| o==pmi3) {
      medim.copyMatrix(medC.windowStart.x,medC.windowStart.y,medC.windowEnd.x,medC.windowEnd.y,false);
      medC.windowEnd=null;
      displayImage();
    } else if (o==mi2_8) {
      // Mirror copies the selection into the buffer, mirrors the buffer, and pastes it back at the
      // same top left corner.
      medim.copyMatrix(medC.windowStart.x,medC.windowStart.y,medC.windowEnd.x,medC.windowEnd.y,false);
      medim.mirrorBuffer();
      medim.pasteBuffer(medC.windowStart.x,medC.windowStart.y,false);
      medC.windowEnd=null;
      displayImage();
    } else if (o==mi2_5) { // find the first pixel with the entered color index
      String []txt=new String[2];
      txt[0]=text[33];
      Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.INPUT, null, Converter.formatInt(findCol,8),false);
      // A cancelled Find returns before setValues at the end of the method.
      if (al.result==null) return;
      findCol=Converter.getInt(al.result,0);
      Point p= medC.matrix_cursor;
      p=medim.findColor(p,(byte)(findCol & 0xff));
      // A point outside the matrix is how findColor reports no match; the cursor moves only on a
      // match, and checkYCursor and checkXCursor then run on the canvas.
      if (p.x<medim.x_pixel && p.y < medim.y_pixel) {
	medC.matrix_cursor=p;
	medC.checkYCursor();
	medC.checkXCursor();
      }
      mi2_7.setEnabled(true);
    } else if (o==mi2_7) { // find the next pixel with the color
      // The cursor is moved one pixel right first so the search does not find the pixel it is
      // already on again.
      medC.matrix_cursor.x++;
      Point p= medC.matrix_cursor;
      p=medim.findColor(p,(byte)(findCol & 0xff));
      if (p.x<medim.x_pixel && p.y < medim.y_pixel) {
	medC.matrix_cursor=p;
	medC.checkYCursor();
	medC.checkXCursor();
      }
    } else if (o==mi2_6) { // replaceColor
      doReplace();
      displayImage();
      medC.repaint();
    } else if (o==mi4_1) {
      doZoomOut();
    } else if (o==mi4_2) {
	doZoomIn();
    } else if (o==mi3_1) {
      if (!changeMatrixSize()) {
	String txt[]=new String[3];
	txt[0]=text[40];
	Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      };
    } else if (o==mi3_2) {
      if (!changeDotSize()) {
	String txt[]=new String[3];
	txt[0]=text[41];
	Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.ALARM);
      };
    } else if (o==mi3_3) {
      Esko_Intro intro     = new Esko_Intro(glf,this,myf);
      intro.init(null,0,5,22,atext);
    } else if (o==tf1) {
      checkInput(tf1);
    }
    setValues();
  }

  /////////////////////////////////////////////////////////
  public void componentMoved(ComponentEvent e) {
  }
  public void componentHidden(ComponentEvent e) {
  }
  /**
   * Skipped while displayImage is running. The canvas gets the body's size minus 10 in each
   * direction; a 510 by 410 body gives the initial 500 by 400 canvas.
   */
  public void componentResized(ComponentEvent e) {
    System.out.println("Component resized: ischanging="+isChanging+" compEventPending="+compEventPending);
    if (isChanging) return;
    if (e.getSource()==this) {
      Dimension sd=body.getSize();
      System.out.println("Component resized: new size="+sd);
      canvasSize=new Dimension(sd.width-10,sd.height-10);
      if (medC!=null) {
	medC.setTheSize(canvasSize);
	System.out.println("Component resized: sizeSet, now display");
	displayImage();
      }
    }
    System.out.println("Component resized: end of method: compEventPending="+compEventPending);
  }
  public void componentShown(ComponentEvent e) {
  }
  /**
   * Selecting all text on focus lets a typed value replace the old one; losing focus validates it
   * the same way pressing Enter does.
   */
  public void focusGained(FocusEvent e) {
    if (e.getSource()==tf1) {
      ((JTextField)e.getSource()).selectAll();
    }
  }
  public void focusLost(FocusEvent e) {
    if (e.getSource()==tf1) {
      checkInput((JTextField)e.getSource());
    }
 }

  public void keyTyped(KeyEvent e) {}
  /**
   * Arrow keys on the slider copy its value into paintColor and tf1, and redraw the canvas if
   * highlighting is on so the highlighted pixels follow the colour.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getSource()==sld) {
      int keyCode = e.getKeyCode();
      if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT){
	String wert=Converter.formatInt(sld.getValue(),8);
	paintColor=sld.getValue();
	wert=convertNumber(paintColor);
	tf1.setText(wert);
	if (highlight) medC.mach();
      }
    }
  }
  public void keyReleased(KeyEvent e) {}

public void mousePressed(MouseEvent e) { }

  /**
   * Right-button releases are ignored using the mask from GetSystemPath. Otherwise setStates
   * handles the tool buttons, and the remaining buttons run zoom, info or save. The save button
   * saves in place when the image has a name and asks for one otherwise.
   */
  public void mouseReleased(MouseEvent e) {
    int button=e.getModifiers();
    Object o=e.getSource();
    if ((button&right_Button)>0) return;
    if (o==sld) {
      paintColor=sld.getValue();
      String wert=convertNumber(paintColor);
      tf1.setText(wert);
      if (highlight) medC.mach();
    } else
      if (!(o==sld) && !setStates(o)) {
	if (e.getSource()==tp.bt) { // full size
	  doZoomFull();
	} else if (e.getSource()==tp.bt1) {
	  doZoomOut();
	} else if (e.getSource()==tp.bt2) {
	  doZoomIn();
	} else if (e.getSource()==tp.bt10) {  // Info
	  doInfo();
	} else if (e.getSource()==tp.bt11 && medim!=null) {
	  if (medim.len_name!=null) {
	    doSave();
	  } else {
	    doSaveAs();
	  }
	}
      }
    setValues();
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  /**
   * Double-clicking the eraser sets every pixel to 0; double-clicking the pen fills the matrix
   * with paintColor cast to a byte, so 200 is stored with the same bits as -56. Both need medim to
   * be set, and every left click redraws the canvas.
   */
  public void mouseClicked(MouseEvent e) {
    int button=e.getModifiers();
    int count=e.getClickCount();
    if ((button&right_Button)>0) return;
    if (e.getSource()==tp.bt5 && count>1) { // erase all
      medim.fillMatrix(0,0,medim.x_pixel,medim.y_pixel,(byte)(0 & 0xff));
    }
    if (e.getSource()==tp.bt4 && count>1) { // fill all with sel. color
      medim.fillMatrix(0,0,medim.x_pixel,medim.y_pixel,(byte)paintColor);
    }
    medC.mach();
    setValues();
  }

  /** inquire if the buffer was changed with saveAs and if the program should terminate..
   */
  private void doQuitWithInquire() {
    String txt[]=new String[2];
    if (medim!=null && medim.edit) {
      if (medim.len_name!=null) {
	txt[0]=text[6];
	Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION);
	if (al.OK) {
	  doSave();
	}
      } else {
	doSaveAs();
      }
    }
    txt[0]=text[2];
    Alarmbox al=new Alarmbox(evo,this,txt,Alarmbox.CONFIRMATION);
    if (!al.OK){  //Cancel
      System.out.println("doQuitWithInquire() continue!");
      return;
    }
    doQuit();
  }

  /** set a component to wait or normal cursor and
   * enable or disable the window.
   * @param Component Co the Component to set to wait cursor
   * @param boolean wait set or reset the Wait cursor
   */
  private void setAndEnable(Component Co ,boolean wait) {
    Cursor cu;
    if (wait) {
      cu=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    } else {
      cu=Cursor.getDefaultCursor();
    }
    Co.setCursor(cu);
    if (body!=null) body.setEnabled(!wait);
    setEnabled(!wait);
  }

  /**
   * set to wait cursor.
   */
  public void setToWait(Component Co) {
    setAndEnable(Co,true);
  }

  /**
   * set to normal.
   */
  public void setToNormal(Component Co) {
    setAndEnable(Co,false);
  }

  /** dispose the window if it is a child window, otherwise exit.
   */
  private void doQuit() {
    if (child) {
      super.dispose();
    } else {
      System.exit(0);
    }
  }
  /////////////////////////////////////////////////////////
  /**  check if there is an image in the commandline
   */
  public static void main(String[] args) {
    String lenfile=null;
    try {
      if (args[0]!=null) {
	lenfile=args[0];
      }
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    EnvironmentObject evo=new EnvironmentObject(null);
    evo.init();
    Medit lb=new Medit(evo,lenfile);
    lb.pack();
    lb.setVisible(true);
  }


  /**
   * Only decimal input parses, so hex text fails and the field falls back to the previous colour.
   * A value such as 300 or -5 is thrown as out of range and also reverts. The slider is always set
   * back in step with paintColor.
   */
  private void checkInput(JTextField tf) {
    int tmp=paintColor;
    int disp;
    try {
      int x=Integer.parseInt(tf.getText());
      disp=x;
      paintColor=x;
      if (paintColor<0 || paintColor >255) {
	throw new NumberFormatException();
      }
    } catch (NumberFormatException e) {
      disp=tmp;
      paintColor=tmp;
    }
    String wert=convertNumber(disp);
    tf.setText(wert);
    sld.setValue(paintColor&0xff);
  }

  /////////////////
  ////// The text//////
  public void setTheText() {
    text=new String[70];
    text[0]="Medit for Windows V0.0";
    text[1]="Grapholas Alarmbox";
    text[2]="Do you really want to quit";
    // file-dialog
    text[5]="Select .len image";
    text[6]="The file has been changed, do you want to save it ?";
    text[7]="Unable to create a new Matrix";
    // the menues
    text[10]="File";
    text[11]="New";
    text[12]="Open";
    text[13]="Save";
    text[14]="Save As";
    text[15]="Quit";
    text[16]="Matrix";
    text[17]="Change Size";
    text[18]="Edit";
    text[20]="Undo";
    text[21]="Copy";
    text[22]="Paste";
    text[23]="Clear";
    text[24]="Find Color";
    text[25]="Replace Color";
    text[26]="View";
    text[27]="Zoom Out";
    text[28]="Zoom IN";
    text[29]="Out of Memory, image is too big to fit into Medit !";
    text[30]="Mirror Selection";
    text[32]=" Can not load image";
    text[33]="Enter the index of the color that you want to look for:";
    text[34]="Find more";
    text[35]="Number of pixels in X (horizontal):";
    text[36]="Number of pixels in Y (vertical):";
    text[37]="Change Resolution";
    text[38]="Pixel size in X (horizontal) [mm/pixel]:";
    text[39]="Pixel size in Y (vertical) [mm/pixel]:";
    text[40]="Invalid parameter, can not change the matrix-size";
    text[41]="Invalid parameter, can not change the dot-size";
    // the buttons
    text[42]="Zoom into full view if possible";
    text[43]="Zoom in";
    text[44]="Zoom Out";
    text[45]="Select color from Matrix";
    text[46]="Select pen to draw into the Matrix";
    text[47]="Erase pixel from the Matrix";
    text[48]="Draw a line";
    text[49]="Draw a rectangular";
    text[50]="Draw a circle";
    text[51]="Use the paint bucket fill tool";
    text[52]="Get info about this Matrix";
    text[53]="Dimension des Bildes (x,y) [mm]:";
    text[54]="Save the matrix as .len file";
    text[55]="Replace color ";
    text[56]="with :";
    text[57]="pixels replaced.";
    text[58]="Highlight the pixels at paint color.";
    text[60]="OK";
    text[61]="Cancel";
    text[62]="New Matrix Dialog";
    text[63]="Change Size Dialog";
    text[64]="Change Resolution Dialog";
  }

    /**
     * Directories are always accepted so the user can browse; other files pass only when
     * GetSystemPath.isLenFile accepts the file type from Converter.getFileType.
     */
    public class ImageFilter extends FileFilter
    {
        public boolean  accept(File f) {
            // Rules
            // - Accept all directories
            // - Accept all .len files.
            if (f.isDirectory()) {
                return true;
            }
            String tmp=Converter.getFileType(f.getName(),true);
            return GetSystemPath.isLenFile(tmp);
        }
        // The description of this filter
        public String getDescription() {
            return "Just Len Images";
        }
    }


}
