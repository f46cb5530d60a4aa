/*
 * Builds a Swing window that edits the application's property settings through four tabbed panels,
 * then stores the values and saves them through the shared environment object. The constructor
 * fills the text table first, because the title, tab labels, buttons and menu all read from it. It
 * then builds the panels, places the window and loads each panel's current values. Accept stores
 * the panels whose edit flag is set and saves through evo.dProp, but only once the edit flag is
 * true and the user confirms. Cancel or closing the window asks for confirmation and then disposes
 * the window, or ends the JVM when no parent frame was given. Mode 1 stores every panel and saves
 * at once, and main uses it for the "-u" update run.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Helper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * <p>Title: EditProps</p>
 * <p>Description: The Editor for the .gui.prop file</p>
*/

public class EditProps extends javax.swing.JFrame
              implements ActionListener {
  /**
   * Passed as the key code to KeyStroke.getKeyStroke, together with the Ctrl mask, for the Help
   * menu item's accelerator.
   */
  final int HELP = 72;

  /**
   * Hold the packed window size; relocate recomputes them before placing the window.
   */
  int w = 200;
  int h = 100;
  /**
   * Screen position: the parent's location offset by 20 and 30 when a parent is given, otherwise
   * computed by relocate.
   */
  int x, y;
  int fontsize = 12;
  /**
   * Set in the constructor from whether a parent frame was given. doQuit uses it to choose between
   * dispose and System.exit, and relocate uses it to choose between clamping and centring.
   */
  boolean child = true;
  String workDir;
  int xgap = 5;
  int min = 2;
  int ygap = 5;
  String dummy = "                 ";
  
  /**
   * Shared environment: supplies the colours in glf, the property store dProp that saveProp
   * writes, and Home, which appears in one help text.
   */
  public EnvironmentObject evo;
  
  JTabbedPane tabb;
  
  /**
   * Created in the constructor only while it is still null.
   */
  Helper hp = null;
  Helper rhelp;

  PropBorders pB;
  PropStyle pS;
  PropsAdvanced pA;
  PropsKeys pK;

  JLabel la;
  JTextField  tf;
  JButton ok, cancel;
  JMenuBar mb;
  JMenu m1;
  JMenuItem mi1_2;

  String unit = "mm";
  
  /**
   * UI strings filled by getText and read by fixed index, so getText must run before any of them
   * are read.
   */
  String [] text;
  
  /**
   * Running counter that gives each panel its tab index; after the four panels it equals the
   * number of tabs and bounds the background loop.
   */
  int tab1Index = 0;
  
  int displayDigits = 8;
  int post = 3;
  /**
   * Gate for the Accept button: actionPerformed saves only while this is true, and the constructor
   * sets it to false.
   */
  boolean edit = false;
  boolean isPPEnabled =false;

  /**
   * Standalone editor in mode 0: there is no parent, so the window is centred and quitting exits
   * the JVM.
   */
  public EditProps(EnvironmentObject evo) {
    this(null, 0, null, evo);
  }

  /**
   * Standalone editor with a chosen mode; mode 1 stores and saves during construction.
   */
  public EditProps(int mode, EnvironmentObject evo) {
    this(null, mode, null, evo);
  }

  public EditProps(JFrame dw, int mode, String tmp, EnvironmentObject evo) {
    Point p = new Point(0, 0);

    edit =false;
    this.evo = evo;
    xgap = 10;
    ygap = 6;
    min = 2;
    if (tmp != null) {
      // Drops a leading "-u" flag, so "-ufoo" becomes "foo".
      if (tmp.startsWith("-u")) tmp = tmp.substring(2, tmp.length());
    }

    if (dw != null) {
      // If the parent is not showing, getLocationOnScreen throws and p stays at (0,0). The lines
      // after the catch still run, so x and y end up as 20 and 30.
      try {p = dw.getLocationOnScreen();}
      catch (IllegalComponentStateException e) { x = 0; y = 0; }
      x = p.x + 20;
      y = p.y + 30;
      child = true;
    }
    else {
      x = 0;
      y = 0;
      child = false;
    }
    // Must precede setTitle and createMenubar, which read text[0], text[46] and text[47].
    getText();
    super.setTitle(text[0]);

    // Every component's colours below come from evo.glf.
    if (hp == null) hp = new Helper(this, evo.glf, 6, true);
    createMenubar();
    JPanel pane = new JPanel();
    pane.setBackground(evo.glf.bg);
    pane.setForeground(evo.glf.fg);
    pane.setLayout(new BorderLayout());
    tabb = new JTabbedPane(JTabbedPane.TOP);
    tabb.setBackground(evo.glf.bg);
    // Each panel takes the next index in turn: pB 0, pS 1, pA 2, pK 3.
    tab1Index = 0;
    //Limits
    
    pB = new PropBorders(this, evo.glf.tbg);
    pB.tabindex = tab1Index++;
    pS = new PropStyle(this, evo.glf.tbg);
    pS.tabindex = tab1Index++;
    pA = new PropsAdvanced(this, evo.glf.tbg);
    pA .tabindex = tab1Index++;
    pK = new PropsKeys(this, evo.glf.tbg);
    pK.tabindex = tab1Index++;

    // Tabs are added in the same order the indices were assigned, so each panel's tabindex matches
    // its position in tabb.
    tabb.add(text[3], pB);  //Limits
    tabb.add(text[4], pS);  //Style
    tabb.add(text[5], pA);   //Advanced
    tabb.add(text[6], pK);  //Keys

    // tab1Index is 4 here, one per tab added, so every tab gets the background colour.
    for(int n = 0; n < tab1Index; n++) tabb.setBackgroundAt(n, evo.glf.bg);
    System.out.println("Index : pB=" + pB.tabindex + " pS=" + pS.tabindex +
                        " pA=" + pA.tabindex + " pK=" + pK.tabindex );

    pane.add("North", tabb);
    JPanel bt = new JPanel();
    bt.setBackground(evo.glf.bg);
    ok = new JButton(text[8]);
    ok.setBackground(evo.glf.btbg);
    cancel = new JButton(text[9]);
    cancel.setBackground(evo.glf.btbg);
    bt.add(ok);
    // Both buttons and the Help item report to this frame's actionPerformed, which tells them
    // apart by event source.
    ok.addActionListener(this);
    cancel.addActionListener(this);
    bt.add(cancel);
    pane.add("South", bt);
    
    getContentPane().add(pane);

    setJMenuBar(mb);
    // Packing gives the window its real size; relocate packs again and reads that size before
    // positioning.
    pack();
    relocate();

    // Loads the current property values into each panel once all four exist; the keys panel's
    // isChanging flag is cleared afterwards.
    setValues();
    pK.isChanging = false;
    // The default close action is disabled so the listener below can route the close through the
    // quit confirmation.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent e){doQuitWithInquire();}
    });

    // Mode 1 stores every panel regardless of edit flags and saves immediately.
    if (mode == 1) saveProp(mode);
  }


  /**
   * Builds one menu labelled text[47] holding a single Help item labelled text[46], wired to
   * actionPerformed.
   */
  private void createMenubar() {

    mb = new JMenuBar();
    m1 = new JMenu(text[47], true);

    mb.add(m1);
    mi1_2 = new JMenuItem(text[46]);
    mi1_2.setAccelerator(KeyStroke.getKeyStroke(HELP, Event.CTRL_MASK));
    mi1_2.addActionListener(this);
    m1.add(mi1_2);
  }

  public void switchToCard(JPanel p) {
  }

  public void setEnable(boolean st) {
     return;
  }
  private void setValues() {
    pB.setValues();
    pS.setValues();
    pA.setValues();
    pK.setValues();
  }

  /**
   * Example: on a 1920x1080 screen a standalone 400x300 window lands at x=(1920-400)/2=760,
   * y=(1080-300)/2=390. As a child at x=1700 it is pulled back to x=1920-400=1520 so its right
   * edge stays on screen.
   */
  private void relocate() {
    pack();
    w = getSize().width;
    h = getSize().height;
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    int maxXScreen = d.width;
    int maxYScreen = d.height;

    if (!child) {
        x = (maxXScreen-w)/2;
        y = (maxYScreen-h)/2;
    }
    else {
      if (x + w > maxXScreen) x = maxXScreen - w;
      if (y + h > maxYScreen) y = maxYScreen - h;
    }
    super.setLocation(x, y);
  }

  public void itemStateChanged(ItemEvent e) {
    return;
  }

 /**
  * Accept saves in mode 0 and quits only when edit is true and the confirmation box returns OK.
  * Cancel goes through the same quit confirmation as closing the window.
  */
 public void actionPerformed(ActionEvent e){
    String[] txt = new String[10];
    if (e.getSource() == ok) {
      if(edit) {
        txt[0] = text[7];
        Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
        if (al.OK) {
          saveProp(0);
          doQuit();
        }
      }
    }
    else if (e.getSource() == cancel) {
      doQuitWithInquire();
    }

    else if (e.getSource() == mi1_2) {
      // The Help item shows a fixed four-line message box; the remaining six slots of txt stay
      // null.
      txt[0] = "Help for EditProps:";
      txt[1] = "";
      txt[2] = "For Flexmerge Installations with GRO output: set in '.gravurrc':";
      txt[3] = "'DEFAULT_TIFF_ORIENTATION=1'";

      Alarmbox hhb = new Alarmbox(evo, this, txt, Alarmbox.MESSAGE);
    }
    return;
  }

  /**
   * The non-short-circuit | evaluates both operands, but the result matches ||. In mode 0 only
   * edited panels store their values; in mode 1 all of them do. A failed save shows an alarm with
   * text[80] only in mode 0, so the update run does not report it.
   */
  private void saveProp(int mode) {
    if(pB.edit | mode == 1) pB.storeValues();
    if(pS.edit | mode == 1) pS.storeValues();
    if(pA.edit | mode == 1) pA.storeValues();
    if(pK.edit | mode == 1) pK.storeValues();
    if(!evo.dProp.SaveProperties() && mode == 0) {
      String[] txt = new String[3];
      txt[0] = text[80];
    
      Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.ALARM); 
    }
  }
  
  /**
   * Asks with text[1] and returns without closing if the user declines.
   */
  private void doQuitWithInquire() {
    String[] txt = new String[2];
    txt[0] = text[1];
    Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);

    if (!al.OK) return;
    doQuit();
  }

  /**
   * A child window is only disposed. Standalone, System.exit ends the whole process, including the
   * "-u" run started from main.
   */
  private void doQuit() {
    if (child) super.dispose();
    else System.exit(0);
  }

  /**
   * Allocates 170 slots and fills indices 0 to 165, leaving the rest null. Entries are read by
   * position, so shifting one changes every label after it.
   */
  private void getText() {

    text = new String[170];

    text[0] = "Editor for Merge Properties";
    text[1] = "Do you really want to quit ?";
    text[2] = "GrapholasNt Alarmbox";
    text[3] = "Limits";
    text[4] = "Style";
    text[5] = "Advanced";
    text[6] = "Keys";
    text[7] = "Do you really want to save the new Properties ?";
    text[8] = "Accept";
    text[9] = "Cancel";
    text[10] = "Maximum amount of Images:";
    text[11] = "Maximum Frame:";
    text[12] = "Maximum plate width:";
    text[13] = "Maximum jobs in history:";
    text[14] = "Network timeout:";
    text[15] = "Autoplace timeout:";
    text[16] = "Optimize factor:";
    text[17] = "Fontsize:";
    text[18] = "Service mode";
    text[19] = "Invert Engraving";
    text[20] = "Allow Defocussing";
    text[21] = "Global Cut Marks";
    text[22] = "Do FTP Protokolling";
    text[23] = "Don't use URL as Path-Info";
    text[24] = "Enable Autoplace Option";
    text[25] = "Enable Sleeve Option";
    text[26] = "Enter Password:";
    text[27] = "Enable Tiff-Export Option";
    text[28] = "Enable Tiff-Import Option";
    text[29] = "Enable Raster Option";
    text[30] = "Overlay Mode:";
    text[31] = "CropMode:";
    text[32] = "Tif-Compression:";
    text[33] = "Remove Images";
    text[34] = "Delete Images";
    text[35] = "Enable Plate-Patcher";
    text[36] = "Register Mark file";
    text[37] = "PlatePatcher";
    text[38] = "Minimal Camera Distance:";
    text[39] = "Ratio";
    text[40] = "Patch Radius:";
    text[41] = "Font Size:";
    text[42] = "File name match";
    text[43] = "Fill Across";
    text[44] = "FlexMerge";
    text[45] = "View Quality:";
    text[46] = "Help";
    text[47] = "About";
    text[48] = "Preview with Images";
    text[49] = "ms";
    text[50] = "Number of images that can be loaded into the merge.";
    text[51] = "Maximum value of the frame around the images";
    text[52] = "Maximum value of the width of the plate";
    text[53] = "How many jobs there are maximal in the job-history menu";
    text[54] = "The time without connection to the network, after which the connection is respected as interrupted.";
    
    text[55] = "How long the auto-arrange option is allowed to optimize plate-usage";
    text[56] = "Optimisation Factor 0 is none, 1 is default";
    text[57] = "The font size used for GrapholasNT";
    text[58] = "Turn on/off Service mode";
    text[59] = "Set the colorcode to 'Invert' instaed of 'normal'";
    text[60] = "Enables to enter a value for defocussing";
    text[61] = "If selected, the cut-marks work on all images";
    // Reads evo.Home, so evo must be assigned before getText runs; the constructor sets it first.
    text[62] = "If selected a ftp-protokoll-file will be written at: " + evo.Home + File.separator + "prot.txt";
    text[63] = "If selected, do NOT use URL's as path info";
    text[64] = "Enable the Autoplace Option if selected";
    
    text[65] = "Enable the Sleeve Option if selected";
    text[66] = "Password to enable options";
    text[67] = "Enable Tiff-export if selected";
    text[68] = "Enable Tiff-import if selected";
    text[69] = "Enable Raster Option if selected";
    text[70] = "Select how images shall be combine when Overlay is active";
    text[71] = "Select Cropmarks or crop-lines to mark the image borders.";
    text[72] = "How the tif-file will be compressed.";
    text[73] = "If selected all positioned images of a job are removed from the merger when the job was prcessed.";
    text[74] = "If selected all files belonging to this job will be deleted.";
    text[75] = "Enable the Plate Patcher funktion, if selected";
    text[76] = "The selected Register-mark will be used for the patches";
    text[77] = "Minimal Distance of the Cameras on the Marcoflex.";
    
    text[78] = "If the Ratio of width to height of an image is larger than this, use 4 Register-marks";
    text[79] = "This is the minimum distance that an image-element has to others to become a patch";
    text[80] = "Unable to save the new Property file, check disk-space and security settings!";
    text[81] = "If selected, use small fonts to label the Register marks.";
    text[82] = "If selected, show only matching file-names when typing a name in the file-handler";
    text[83] = "If selected fill the plate in across dir first, else fill circ. (Standard)";
    text[84] = "Enable the FlexMerge Option if selected";
    text[85] = "Select the quality of the thumbnail images in the merge, max = 1.0 !";
    text[86] = "If selected we generate the preview image with Images, else without";
    text[87] = "Target File:";
    text[88] = "Choose what kind of file we want to generate.";
    text[89] = "Allow Autoname";
    text[90] = "If selected a jobname will be created automatically.";
    text[91] = "Film-Gap";
    text[92] = "Additional gap where the Register-Marks are placed";
    text[93] = "Preview Target Dir.:";
    text[94] = "Preview files will be moved to this directory.";
    text[95] = "Mount Target Dir.:";
    text[96] = "Mount control files will be moved to this directory.";
    text[97] = "Browse";
    text[98] = "Add JobNumber";
    text[99] = "Add a JobNumber to the left Register-mark";
    text[100] = "Max. Hot-Images:";
    text[101] = "Maximal number of images to load while in Hotfolder-automatic mode. (-1=infinite)";
    text[102] = "Autocrop On";
    text[103] = "If selected, all imported images will be autocropped automatically !";
    text[104] = "EPS-Text as Pathes";
    text[105] = "If selected, write Text as Pathes";
    text[106] = "Auxillary Frames";
    text[107] = "If selected the auxillary frame-feature is enabled (Used for positioning)";
    text[108] = "EPS Show Boxes";
    text[109] = "If selected the EPS file containes the outlines of the Patches";
    text[110] = "Automode(s)";
    text[111] = "If selected Automode(s) are enabled";
    text[112] = "Horizontal Snap:";
    text[113] = "Defines, how the Image is placed horizontally on the template";
    text[114] = "Tolerance:";
    text[115] = "In exact snap-mode this is how much it can vary";
    text[116] = "Vertical Snap to Top";
    text[117] = "If selected, the Image will be at the top of the template position, else at the bottom";
    text[118] = "Autoplace x_mirr";
    text[119] = "Autoplace y_mirr";
    text[120] = "Mounting Device";
    text[121] = "Select which type of mounting device you use.";
    text[122] = "Clear";
    text[123] = "Always Copy";
    text[124] = "If this is selected the images will always be copied from the target to the source directory";
    text[125] = "Always Move";
    text[126] = "If this is selected the images will always be moved from the target to the source directory";
    text[127] = "HQ Tiff";
    text[128] = "If this is selected a high-quality tiff file with register-marks will be generated";
    text[129] = "Vertical distance:";
    text[130] = "If the Plate is larger than 2 times this value, we use 6 marks with AV. (min. 20mm)";
    text[131] = "Kongsberg Target Path:";
    text[132] = "The map file for the Kongsberg tabe will be moved to this dir.";
    text[133] = "Text Channel:";
    text[134] = "This is the 'knife' the kongsberg-table will use for writing.";
    text[135] = "Reserved Area:";
    text[136] = "This amount af space is used to add Register-Marks to help positioning";
    text[137] = "Corner X:";
    text[138] = "If Octagons should be cut, this is the x-component";
    text[139] = "Corner Y:";
    text[140] = "If Octagons should be cut, this is the y-component";
    text[141] = "Text Width:";
    text[142] = "The width of a single letter on the table, needed for correct positioning of the text";
    text[143] = "Text Height:";
    text[144] = "The height of a single letter on the table, needed for correct positioning of the text";
    text[145] = "Align Vertical";
    text[146] = "If true, do 2 register marks in vertical direction, else horizontal";
    text[147] = "Vertical Text";
    text[148] = "If true, the preferred text orientation is vertical, else horizontal";
    text[149] = "Translate Space";
    text[150] = "If true, '_' chars are translated to 'Space' chars";
    text[151] = "Mirror X";
    text[152] = "If true, the resulting map file will be mirrord in X";
    text[153] = "Mirror Y";
    text[154] = "If true, the resulting map file will be mirrord in Y";
    text[155] = "Kongsberg";
    text[156] = "Default Frame:";
    text[157] = "The minimal frame-size around a Patch";
    text[158] = "Text alignment:";
    text[159] = "Where on the image the label-text should be positioned";
    text[160] = "Text Line Mode:";
    text[161] = "How to treat plot-text which is too long";
    text[162] = "Mirror Plot-Text";
    text[163] = "If true, the plotted text is mirrored";
    text[164] = "Text as Barcode";
    text[165] = "If true, The text is plotted as a Barcode";
  }
  
  /**
   * Creates and initialises the environment, then scans the arguments. "-u" runs the update mode,
   * "-?" or "?" prints usage, and with neither the editor window opens.
   */
  public static void main(String [] args) {
    boolean abort = false;

    EnvironmentObject evo = new EnvironmentObject(null);
    evo.init();
    for (int n = 0; n < args.length; n++) {
      if (args[n] == null) continue;
      if (args.length > 0) {
        String tmp = args[n].trim();
        if (tmp.startsWith("-u")) {
          System.out.println("tmp=" + tmp);
          // No parent is given, so child is false and the doQuit call below exits the JVM; later
          // arguments are never reached.
          EditProps lb = new EditProps(null, 1, tmp, evo);
          lb.doQuit();
          abort = true;
        }
        else if (tmp.startsWith("-?") || tmp.startsWith("?")) {
          System.out.println("Usage: ");
          System.out.println("guiprop [-u]");
          System.out.println("-u to update the .gui.prop file in the run-dir");
          abort = true;
        }
      }
    }
    // The editor opens only when no recognised flag was handled.
    if (!abort) {
      EditProps lb = new EditProps(0, evo);
      lb.pack();
      lb.setVisible(true);
    }
  }
}
