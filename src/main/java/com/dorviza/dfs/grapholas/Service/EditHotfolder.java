/*
 * Runs a Swing editor for hotfolder setups that are stored as "hotfolder*.hot" files in the home
 * directory. The constructor builds the server connection list, loads the first valid setup file
 * or creates a default entry, matches each entry's plate size against a plate list, and builds
 * four tab panels. All four tabs show the entry at hotindex in hotlist. The navigation and New
 * buttons change that index, and setValues pushes the selected entry back into every tab. Accept
 * validates each entry flagged EDITED in its misc bits, asks for confirmation, saves the entries
 * and then closes the window. Closing either disposes the frame or exits the JVM, depending on
 * whether a parent frame was given.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Com.GNTHost;
import com.dorviza.dfs.grapholas.Com.InfoListener;
import com.dorviza.dfs.grapholas.Com.ReadObject;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GServer;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.PlateSize;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Gui.com.MergeEventHandler;
import com.dorviza.dfs.grapholas.Net.NetSocket;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.Esko_Intro;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.MyFormat;
import com.dorviza.dfs.grapholas.Tools.MyJButton;
import com.dorviza.dfs.grapholas.Tools.PropertyFile;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EditHotfolder extends JFrame implements ActionListener,
    MouseListener, InfoListener {

  /**
   * Bit flags kept in each AutoLoad misc value. Each is a separate bit, so they combine: 1|256 =
   * 257 marks an edited entry whose working directory clashes with another entry.
   */
  public final int DOUBLEWORKDIR = 1;
  public final int DOUBLEHOTFOLDER = 2;
  public final int DOUBLENAME = 4;
  /**
   * Tested by oneIsEdited and by Accept. Only entries carrying this bit are renamed and validated
   * before saving.
   */
  public final int EDITED = 256;
  public final boolean ALLOWNONCDIMODE = false;

  /**
   * Target position of the frame. The constructor computes it and relocate later clamps or centres
   * it.
   */
  Window wi;
  int w = 200;
  int h = 100;
  int x;
  int y;
  int fontsize = 12;
  /**
   * True when a parent frame was passed. It selects clamped placement and dispose-on-quit; false
   * selects centred placement and System.exit.
   */
  boolean child = true;
  int xgap = 5;
  int min = 2;
  int ygap = 5;
  String dummy = "                 ";

  int left_Button;
  int right_Button;
  JPanel pane;
  JTabbedPane tabb;
  public EnvironmentObject evo;
  HotCommunication hcom;
  MergeEventHandler evH;
  Helper hp = null;
  HotDirs hd;
  HotStyle hs;
  HotPlate hop;
  HotGaps hg;
  GNTHost gnth;
  PlateSize ps;
  JLabel la;
  public JProgressBar progressBar;
  int prog_value = 0;
  JTextField tf;
  JButton ok, cancel, neu;
  String images[];
  Image im[];
  int bt_style = 6;
  MyJButton forward;
  MyJButton backward;
  String unit;
  String text[];
  double maxPower, maxCirc, maxRpm, maxRes, minRes, maxPlateThickness;
  double maxAcross, defUmfang;
  int mbeam;
  boolean multiBeam;
  /**
   * AutoLoad entries being edited. hotindex must stay within 0..size-1 because getSelectedObject
   * reads it with elementAt.
   */
  Vector hotlist;
  int hotindex = 0;
  boolean noServer;
  int tab1Index, tab2Index, tab3Index, tab4Index;

  int displayDigits = 8;
  int post = 3;
  boolean edit = false;
  /**
   * One connection per configured server, built by createHostsList. cdiStatus is parallel to it:
   * each slot starts at -1 and finalizeConnection sets it to 0.
   */
  Vector<MergeConnection> cdiConns;

  int cdiStatus[];
  /**
   * Stays -1 until connectToServer succeeds. doDefaultObject uses that connection's address only
   * when the value is 0 or more.
   */
  int cdiIndex = -1;
  /**
   * Set by connectToServer and cleared by finalizeConnection, so machine parameters are fetched at
   * most once per connect attempt.
   */
  boolean connectionPending = false;
  boolean connected = false;

  public EditHotfolder(EnvironmentObject evo) {
    this(null, evo);
  }

  /**
   * Order matters here. createHostsList must run before the setup files are read.
   * checkHotfolderPropertyFiles always creates hotlist before doDefaultObject appends to it, so
   * hotlist is never null afterwards.
   */
  public EditHotfolder(Frame dw, EnvironmentObject evo) {

    Point p = new Point(0, 0);
    this.edit = false;
    unit = "mm";
    this.evo = evo;
    images = new String[2];
    images[0] = this.evo.glf.zoom_back;
    images[1] = this.evo.glf.zoom_ff;
    im = Converter.loadResourceImages(this, images);
    xgap = 10;
    ygap = 6;
    min = 2;
    // With a parent, the window opens 20 pixels right and 30 pixels below the parent's top-left
    // corner on screen.
    if (dw != null) {
      try {
        p = dw.getLocationOnScreen();
      } catch (IllegalComponentStateException e) {
        x = 0;
        y = 0;
      }
      x = p.x + 20;
      y = p.y + 30;
      child = true;
    } else {
      x = 0;
      y = 0;
      child = false;
    }
    initText();
    setFont(new Font("Helvetica", Font.PLAIN, fontsize));

    // The licence value from ".gui.lic" in the home directory decides which number format the
    // intro window uses. That window stays up until the end of the constructor.
    PropertyFile lf = new PropertyFile(evo.Home + File.separator,
        ".gui.lic", true);

    String lnce = lf.getProperty("licence");

    boolean isV16 = MyFormat.isV16(lnce);
    MyFormat myf = new MyFormat(isV16);

    Esko_Intro intro = new Esko_Intro(this.evo.glf, this, myf);
    intro.init(null, 0, 4, 22);

    hotindex = 0;
    System.out
        .println("EditHotfolder.init: workingDir=" + evo.def.getWorkingDir());
    hcom = new HotCommunication(this);
    evH = new MergeEventHandler(hcom, null, false, evo);
    createHostsList();
    // If no valid setup file was found, a default entry is appended. This guarantees
    // getSelectedObject has something to return on the next line.
    if (!checkHotfolderPropertyFiles()) {
      System.out.println("EditHotfolder.init to default object !");
      doDefaultObject();
    }
    AutoLoad al = getSelectedObject();

    JobObject jobO = al.getJobObject(); // so we know deviation from global defaults
    System.out.println("EditHotfolder.init: CustomPath now=" + jobO.getCustomPath() +
        " name=" + jobO.getName() + " index=" + hotindex +
        " autoLoad=" + jobO.getAutoMode());

    dSetTitle(null);
    if (hp == null) {
      hp = new Helper(this, this.evo.glf, bt_style, true);
    }
    // The plate list is seeded with a "Default" entry built from the selected job's width and
    // height, with the height passed for both of the last two arguments. The plate.siz list is
    // loaded after that.
    ps = new PlateSize();
    ps.addPlateSizeElement(ps.createEntry("Default", jobO.getPlateWidth(),
        jobO.getPlateHeight(), jobO
        .getPlateHeight()));
    int idx = 0;

    ps.loadPlateSizeList(this.evo.Home + File.separator + "plate.siz");

    // Each entry stores the plate list index that identifyFilm finds for its own width and height.
    // The tab panels can then start from that plate.
    for (int n = 0; n < hotlist.size(); n++) {
      AutoLoad alo = getObjectAt(n);

      idx = 0;
      double w = alo.getJobObject().getPlateWidth();
      double h = alo.getJobObject().getPlateHeight();
      idx = ps.identifyFilm(w, h, true);
      alo.getJobObject().setPlIndex(idx);
    }

    JPanel content = new JPanel();
    content.setBackground(this.evo.glf.bg);
    content.setForeground(this.evo.glf.fg);
    content.setLayout(new BorderLayout());

    pane = new JPanel();
    pane.setBackground(this.evo.glf.bg);
    pane.setForeground(this.evo.glf.fg);
    pane.setLayout(new BorderLayout());

    tabb = new JTabbedPane(SwingConstants.TOP);
    tabb.setBackground(this.evo.glf.bg);

    // tbind counts the tabs as they are added, so tab1Index through tab4Index become 0 to 3 in
    // insertion order.
    int tbind = 0;

    tab1Index = tbind;
    tbind++;
    Color tbg = this.evo.glf.tbg;
    hd = new HotDirs(this, tbg);
    tabb.add(text[3], hd);
    tab2Index = tbind;
    tbind++;
    hs = new HotStyle(this, tbg);
    tabb.add(text[4], hs);
    tab3Index = tbind;
    tbind++;
    hop = new HotPlate(this, tbg);
    tabb.add(text[5], hop);
    tab4Index = tbind;
    tbind++;
    hg = new HotGaps(this, tbg);
    tabb.add(text[6], hg);
    // Runs once for each added tab, four times here, so every tab header gets the frame
    // background.
    for (int n = 0; n < tbind; n++) {
      tabb.setBackgroundAt(n, this.evo.glf.bg);
    }

    // The close button is routed through MDListener, which asks for confirmation before quitting.
    addWindowListener(new MDListener());

    pane.add("North", tabb);

    JPanel bt = new JPanel();
    bt.setBackground(this.evo.glf.bg);
    ok = new JButton(text[8]);
    ok.setBackground(this.evo.glf.btbg);
    neu = new JButton(text[34]);
    neu.setBackground(this.evo.glf.btbg);
    cancel = new JButton(text[9]);
    cancel.setBackground(this.evo.glf.btbg);
    forward = new MyJButton("", im[1], false);
    forward.setBackground(this.evo.glf.bg);
    forward.addActionListener(this);
    backward = new MyJButton("", im[0], false);
    backward.setBackground(this.evo.glf.bg);
    backward.addActionListener(this);
    bt.add(ok);
    // Navigation buttons are always added; setEnable enables them only where a neighbour exists.
    bt.add(backward);
    bt.add(forward);
    bt.add(neu);
    bt.add(cancel);
    ok.addActionListener(this);
    cancel.addActionListener(this);
    neu.addActionListener(this);
    pane.add("South", bt);

    // The progress bar must exist before connectToServer runs just below. A failed connection
    // resets it through doFailedConnection.
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    progressBar.setString("");

    // a fully automated hotfolder with a target host needs a live CDI connection
    if (evo.dProp.getCdiType() != 4 & jobO.getTargetHost() != null &
        jobO.getFullAutomated()) {
      String einfo = connectToServer(jobO.getTargetHost());
      // connectToServer returns whatever getErrorInfo reports after a connect attempt, or a fixed
      // message when the server is unknown. Declining the confirmation quits the editor.
      if (einfo != null) {
        String[] txt = new String[2];
        txt[0] = einfo;
        txt[1] = evo.blang.getMessage(59);
        Alarmbox alm = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
        if (!alm.OK) {
          doQuit();
        }
      }
    }

    content.add("North", pane);
    content.add("South", progressBar);

    getContentPane().add(content);

    intro.setVisible(false);
    // setValues fills the tabs from the selected entry. relocate packs the frame again and places
    // it on screen.
    setValues();
    pack();
    relocate();
  }

  /**
   * Incoming network objects are passed to the merge event handler. Any exception, including an
   * empty hotlist, is printed and swallowed so that the listener callback never throws.
   */
  public void gotInfo(ReadObject obj) {
    try {
      AutoLoad al = getSelectedObject();
      al.getJobObject();
      evH.gotInfo(obj);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Appends a new default entry and selects it. For example, a list of one entry grows to two and
   * hotindex becomes 1. The target host comes from the defaults unless a server connection was
   * established, in which case that connection's address is used.
   */
  public void doDefaultObject() {
    AutoLoad al = new AutoLoad(evo.dProp.getMaxImages(), evo);
    String pf = evo.Home + File.separator + "plate.siz";
    String host = evo.def.connectedCDI;
    if (cdiIndex >= 0) {
      host = cdiConns.elementAt(cdiIndex).address;
    }
    al.createDefaultObject(pf, evo.def, evo.dProp, null, host);
    JobObject jobO = al.getJobObject(); // so we know deviation from global defaults
    // New entries start with the global working directory. isDoubleWorkDir will flag this if
    // another entry uses the same directory.
    jobO.setCustomPath(evo.def.getWorkingDir());
    jobO.setEditMode(true);
    al.setFileType(".len");
    hotlist.addElement(al);
    hotindex = hotlist.size() - 1;
  }

  /**
   * Linear search over cdiConns using compareIDs. Returns the index of the first matching
   * connection, or -1 when nothing matches or the list is empty.
   */
  public int HostByName(String name) {
    MainMethods mm = new MainMethods();

    for (int n = 0; n < cdiConns.size(); n++) {
      MergeConnection mc = cdiConns.elementAt(n);
      if (mm.compareIDs(mc.address, name)) {
        return n;
      }
    }
    return -1;
  }

  /**
   * Works like HostByName, but compares against the remote address of the socket carried by the
   * incoming object. Returns -1 if no configured server matches.
   */
  public int identifySource(ReadObject obj) {
    MainMethods mm = new MainMethods();
    NetSocket soc;
    int src_index = -1;
    soc = obj.getNetSock();
    String host = soc.getRemoteHostAdress();
    for (int n = 0; n < cdiConns.size(); n++) {
      MergeConnection mc = cdiConns.elementAt(n);
      if (mm.compareIDs(mc.address, host)) {
        src_index = n;
        break;
      }
    }
    return src_index;
  }

  /**
   * Does anything only while a connection is pending. It fetches machine parameters over the
   * connection at the given index, marks its status 0 and clears the pending flag, so repeated
   * calls do nothing. index must be valid in cdiConns.
   */
  public void finalizeConnection(int index) {
    // we need the machineParams befor we are connected
    // we only need once, and us this connection.
    if (connectionPending) {

      MergeConnection mc = cdiConns.elementAt(index);

      mc.getMachineParams(null, evo.User);
      cdiStatus[index] = 0;
      connectionPending = false;
    }

  }

  /**
   * Connects to Server
   * @param server String
   * @return String
   */
  public String connectToServer(String server) {
    System.out.println("EditHotfolder().connectToServer =" + server);
    int n = HostByName(server);
    boolean error;
    String info = null;
    // This message is preset so that an unknown server name still returns an explanation.
    info = "Not able to connect to server: " + server;
    String address = "";
    if (n >= 0) {
      connectionPending = true;
      System.out.println("connectToServer() connectionPending=" +
          connectionPending);
      MergeConnection mc = cdiConns.elementAt(n);
      // to get valid values
      System.out.println("connectToServer() mc=" + mc.address);
      // init must precede connectHost. The same network timeout is passed for both timeout
      // arguments.
      mc.init(evo.User, 22,
          VersionInfo.getMaxUiVersion(),
          evo.dProp.disableVersionCheck, evo.hasPreMount);
      error = !mc.connectHost(this, evo.dProp.netTimeout,
                              evo.dProp.netTimeout);

      address = mc.address;
      info = mc.getErrorInfo();
      System.out.println("connectToServer() error=" + error);
      // A failed connect is closed through connectionLost. A successful connect still counts as an
      // error when the server reports a status other than 0.
      if (error) {
        mc.connectionLost();
      } else {
        cdiIndex = n;
        int st = mc.getStatus();
        error = (st != 0);
      }
    } else {
      error = true;
      System.out.println("connectToServer() no index found !");
    }
    // Any error resets the progress bar and clears connected. Success records the connection index
    // that doDefaultObject uses later.
    if (error) {
      connectionTimeout(address);
      connected = false;
    } else {
      cdiIndex = n;
    }
    return info;
  }

  /**
   * Both failure paths end in doFailedConnection. Type 1 marks a timeout and type 0 a lost
   * connection, and the type only appears in the log.
   */
  public void connectionTimeout(String ip) {
    System.out.println("EditHotfolder.connectionTimeout() Message !" + ip);
    doFailedConnection(1, null, ip);
  }

  public void lostConnection(String ip) {
    System.out.println("EditHotfolder: Connection to server lost !" + ip);
    doFailedConnection(0, null, ip);
  }

  /**
   * Resets the progress display to 0 with no text and marks the editor as disconnected.
   */
  public void doFailedConnection(int type, NetSocket obj, String ip) {
    connected = false;
    System.out.println(
        "EditHotfolder.doFailedConnection() a socket connection failed type=" +
        type + " ip=" + ip);
    prog_value = 0;
    progressBar.setValue(prog_value);
    progressBar.setString("");
  }

  /**
   * Throws ArrayIndexOutOfBoundsException if hotindex lies outside hotlist.
   */
  public AutoLoad getSelectedObject() {
    return (AutoLoad) hotlist.elementAt(hotindex);
  }

  public AutoLoad getObjectAt(int n) {
    return (AutoLoad) hotlist.elementAt(n);
  }

  public void setObjectAt(Object o, int n) {
    hotlist.setElementAt(o, n);
  }

  /**
   * The title is the base text plus the entry's property file name. When al is null, as in the
   * constructor, the exception is swallowed and only the base text is shown.
   */
  public void dSetTitle(AutoLoad al) {
    String text = this.text[0];
    try {
      text = text + "     " + al.getPropertyFile();
    } catch (Exception e) {

    }
    super.setTitle(text);
  }

  /**
   * Resets hotlist and scans the home directory. Only the first valid match is kept, because cnt
   * stops further loads once it reaches 1. Invalid matches raise an alarm and the scan continues.
   * Which file counts as first follows File.list order, which is not sorted. Any exception, such
   * as a null listing, returns false. Otherwise the result is true only if an entry was loaded.
   */
  public boolean checkHotfolderPropertyFiles() {
    hotlist = new Vector<AutoLoad> ();
    AutoLoad hot;
    File f;
    File fdes;
    int cnt = 0;
    try {
      f = new File(evo.Home);
      String list[] = f.list();
      for (int n = 0; n < list.length; n++) {
        fdes = new File(evo.Home, list[n]);

        // only the first valid hotfolder setup file is loaded
        if ( ( (cnt < 1) && fdes.isFile()) && list[n].startsWith("hotfolder") &&
            list[n].endsWith(".hot")) {
          System.out.println("checkHotfolderPropertyFiles() found a hotfolder setup:" + list[n]);
          hot = new AutoLoad(evo.Home + File.separator + list[n], evo);
          if (hot.getValid()) {
            hot.getJobObject().setEditMode(true);
            hot.applyFixedSet();
            System.out.println(
                "checkHotfolderPropertyFiles() Hotfolder check against already loaded:" +
                hotlist.size());

            hotlist.addElement(hot);

            // Only this entry is in the list at this point, so the check finds no clash and clears
            // its three duplicate bits.
            checkForDoubleDir(hot);
            cnt++;
          } else {
            String[] txt = new String[4];
            txt[0] = text[85] + list[n];
            txt[1] = hot.getError();
            new Alarmbox(evo, this, txt, Alarmbox.ALARM);
          }
          System.out.println(
              "Automatic().checkHotfolderPropertyFiles() hot.jobO.img_dist=" +
              hot.jobO.getImageDistance() + " hotpath=" +
              hot.getHotfolderPath());
        }
      }
    } catch (Exception ex) {
      return false;
    }
    return hotlist.size() > 0;
  }

  /**
   *Check if there are directories doubled
   *
   * @param al AutoLoad
   * @return boolean
   */
  public boolean checkForDoubleDir(AutoLoad al) {
    System.out.println("EditHotfolder.checkForDoubleDir()");
    boolean state = false;
    AutoLoad dal = isDoubleHotDir(al);
    dal = isDoubleHotDir(al);
    state |= (dal != null);
    dal = isDoubleWorkDir(al);
    state |= (dal != null);
    dal = isDoubleName(al);
    state |= (dal != null);
    System.out.println("EditHotfolder.checkForDoubleDir() state=" + state);
    return state;
  }

  public void switchToCard(JPanel p) {
  }

  /**
   * Accept is enabled only when enabling and at least one entry is edited. Relational operators
   * bind tighter than &, so forward is enabled below the last index and backward above 0. For
   * example, with 3 entries at index 0, forward is on and backward is off.
   */
  public void setEnable(boolean st) {
    getSelectedObject();
    ok.setEnabled(st & oneIsEdited());
    Cursor c;
    if (!st) {
      c = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    } else {
      c = Cursor.getDefaultCursor();
    }
    pane.setCursor(c);
    forward.setEnabled(st & hotindex < hotlist.size() - 1);
    backward.setEnabled(st & hotindex > 0);
  }

  /**
   * All four tabs are loaded from the same selected entry. Button states are then recomputed.
   */
  public void setValues() {
    AutoLoad al = getSelectedObject();
    dSetTitle(al);
    hd.setValues(al);
    hs.setValues(al);
    hop.setValues(al);
    hg.setValues(al);
    setEnable(true);
  }

  /**
   * Returns true if any entry carries the EDITED bit, regardless of which entry is selected.
   */
  public boolean oneIsEdited() {
    boolean changed = false;
    for (int n = 0; n < hotlist.size(); n++) {
      AutoLoad al = getObjectAt(n);
      int m = al.getMisc();
      changed |= ( (m & EDITED) == EDITED);
    }
    return changed;
  }

  /**
   * A standalone window is centred on screen. A child window is only pulled back from the right
   * and bottom edges. For example, with a 1920-wide screen, w = 600 and x = 1500, x becomes 1320.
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
      if (x + w > maxXScreen) {
        x = maxXScreen - w;
      }
      if (y + h > maxYScreen) {
        y = maxYScreen - h;
      }
    }
    super.setLocation(x, y);
  }

  /**
   * A null server list becomes empty. With zero servers both cdiConns and cdiStatus are empty, and
   * HostByName then always returns -1.
   */
  public void createHostsList() {
    MainMethods mm = new MainMethods();
    Vector<GServer> srv = mm.getServers(evo, evo.Home + File.separator);
    if ( (srv == null) || (srv.size() <= 0)) {
      System.out.println("No servers found !");
      if (srv == null) {
        srv = new Vector<GServer>();
      }
    }
    cdiConns = new Vector<MergeConnection> ();
    cdiStatus = new int[srv.size()];
    for (int n = 0; n < srv.size(); n++) {
      GServer g = srv.elementAt(n);
      MergeConnection mc = new MergeConnection(null, g.getHost(),
          g.getPort(), false, false, g.getAlias());
      cdiStatus[n] = -1;
      cdiConns.addElement(mc);
    }
  }

  /**
   * Compares this entry's working directory with every other entry, skipping itself by identity.
   * On the first match it sets the DOUBLEWORKDIR bit and returns al, not the other entry. The
   * alarm appears only when the bit was not already set, so repeated checks stay silent. A null
   * path on the other entry is skipped by the caught NullPointerException.
   */
  public AutoLoad isDoubleWorkDir(AutoLoad al) {
    String work2 = al.getJobObject().getCustomPath();
    int m = al.getMisc();
    for (int n = 0; n < hotlist.size(); n++) {
      AutoLoad tmp = getObjectAt(n);
      if (tmp != al) {
        String work1 = tmp.getJobObject().getCustomPath();
        try {
          if (work1.equals(work2)) {
            if ( (m & DOUBLEWORKDIR) != DOUBLEWORKDIR) {
              m |= DOUBLEWORKDIR;
              al.setMisc(m);

              String[] txt = new String[6];
              txt[0] = "Error !";
              txt[1] = "The hotfolder :";
              txt[2] = "'" + tmp.getPropertyFile() + "'";
              txt[3] = "uses the same WorkingDir as this one: ";
              txt[4] = "'" + al.getPropertyFile() + "'";
              txt[5] = "WorkingDir='" + work1 + "'";
              new Alarmbox(evo, this, txt, Alarmbox.ALARM);
            }
            return al;
          }
        } catch (java.lang.NullPointerException e) {
        }
        ;
      }
    }
    // The bit is cleared only after no other entry matched, so a resolved clash no longer blocks
    // Accept.
    m &= ( ~DOUBLEWORKDIR);
    al.setMisc(m);
    return null;
  }

  /**
   * Same scheme as isDoubleWorkDir, applied to the display name and the DOUBLENAME bit.
   */
  public AutoLoad isDoubleName(AutoLoad al) {
    String tmp2 = al.getJobObject().getName();
    int m = al.getMisc();
    for (int n = 0; n < hotlist.size(); n++) {
      AutoLoad tmp = getObjectAt(n);
      if (tmp != al) {
        String tmp1 = tmp.getJobObject().getName();
        try {
          if (tmp1.equals(tmp2)) {
            if ( (m & DOUBLENAME) != DOUBLENAME) {
              m |= DOUBLENAME;
              al.setMisc(m);

              String[] txt = new String[6];
              txt[0] = "Error !";
              txt[1] = "The hotfolder:";
              txt[2] = "'" + tmp.getPropertyFile() + "'";
              txt[3] = "uses the same Name as this one: ";
              txt[4] = "'" + al.getPropertyFile() + "'";
              txt[5] = "Name='" + tmp1 + "'";
              new Alarmbox(evo, this, txt, Alarmbox.ALARM);
            }

            return al;
          }
        } catch (java.lang.NullPointerException e) {
        }
        ;
      }
    }
    m &= ( ~DOUBLENAME);
    al.setMisc(m);
    return null;
  }

  /**
   * Same scheme as isDoubleWorkDir, applied to the hotfolder path and the DOUBLEHOTFOLDER bit.
   */
  public AutoLoad isDoubleHotDir(AutoLoad al) {
    String tmp2 = al.getHotfolderPath();
    int m = al.getMisc();
    for (int n = 0; n < hotlist.size(); n++) {
      AutoLoad tmp = getObjectAt(n);
      if (tmp != al) {
        String tmp1 = tmp.getHotfolderPath();
        try {
          if (tmp1.equals(tmp2)) {
            if ( (m & DOUBLEHOTFOLDER) != DOUBLEHOTFOLDER) {
              m |= DOUBLEHOTFOLDER;
              al.setMisc(m);

              String[] txt = new String[6];
              txt[0] = "Error !";
              txt[1] = "The hotfolder:";
              txt[2] = "'" + tmp.getPropertyFile() + "'";
              txt[3] = "uses the same directory as this one: ";
              txt[4] = "'" + al.getPropertyFile() + "'";
              txt[5] = "Hotfolder Directory='" + tmp1 + "'";
              new Alarmbox(evo, this, txt, Alarmbox.ALARM);
            }
            return al;
          }
        } catch (java.lang.NullPointerException e) {
        }
        ;
      }
    }
    m &= ( ~DOUBLEHOTFOLDER);
    al.setMisc(m);
    return null;
  }

  public void itemStateChanged(ItemEvent e) {
  }

  /**
   * Returns true on the first failing check and shows one alarm for it. The checks run in order:
   * value plausibility, hotfolder directory, working directory, target directory, duplicates, and
   * then the target host and plate for CDI entries. setFixedSet must run before
   * checkIfValuesMakeSense reads the fixed set.
   */
  public boolean testForInconsestencys(AutoLoad al) {
    JobObject jobO = al.getJobObject();
    boolean error = false;
    al.setFixedSet();
    error = !al.checkIfValuesMakeSense(al.getFixedSet());
    if (error) {
      String[] txt = new String[5];
      txt[0] = text[84];
      txt[1] = jobO.getName();
      txt[2] = al.getError();

      new Alarmbox(evo, this, txt, Alarmbox.ALARM);
      return error;
    }
    if (error = !hd.testDirectory(this, al.getHotfolderPath())) {
      String[] txt = new String[5];
      txt[0] = text[76];
      txt[1] = al.getHotfolderPath();

      new Alarmbox(evo, this, txt, Alarmbox.ALARM);
      return error;
    }
    if (error = !hd.testDirectory(this, jobO.getCustomPath())) {
      String[] txt = new String[5];
      txt[0] = text[77];
      txt[1] = jobO.getCustomPath();

      new Alarmbox(evo, this, txt, Alarmbox.ALARM);
      return error;
    }
    // Because & does not short-circuit, testDirectory runs in every mode. The alarm and early
    // return happen only for full automated non-CDI entries, and error is reassigned by the
    // duplicate check right after.
    if (jobO.getFullAutomated() & !jobO.getCDIMode() &
        (error = !hd.testDirectory(this, jobO.getTargetPath()))) {
      String[] txt = new String[5];
      txt[0] = text[78];
      txt[1] = jobO.getTargetPath();

      new Alarmbox(evo, this, txt, Alarmbox.ALARM);
      return error;
    }
    if (error = checkForDoubleDir(al)) {
      return error;
    }

    if (jobO.getCDIMode() && jobO.getFullAutomated()) {
      // The target host counts as missing when it is null or equals the "None" label in text[17].
      if (jobO.getTargetHost() == null || jobO.getTargetHost().equals(text[17])) {
        String[] txt = new String[5];
        txt[0] = text[79];
        txt[1] = jobO.getTargetHost();

        new Alarmbox(evo, this, txt, Alarmbox.ALARM);
        error = true;
        return true;
      }
      // Choosing the default plate list element counts as having no plate.
      if (jobO.getPlateName() == null ||
          jobO.getPlateName().equals(evo.plates.getDefaultElement().toString())) {
        String[] txt = new String[5];
        txt[0] = text[86];
        txt[1] = jobO.getPlateName();

        new Alarmbox(evo, this, txt, Alarmbox.ALARM);
        error = true;
        return true;
      }
    }

    return error;
  }

  /**
   * On Accept, each edited entry is named after its position, so index 0 becomes hotfolder1.hot,
   * and then it is validated. The error results are combined with |=, so every edited entry is
   * checked and alarmed before deciding.
   */
  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == ok) {
      boolean changed;
      int n, m;
      boolean error = false;
      String[] txt = new String[5];
      for (n = 0; n < hotlist.size(); n++) {
        AutoLoad al = getObjectAt(n);
        m = al.getMisc();
        changed = ( (m & EDITED) == EDITED);
        if (changed) {
          String name = "hotfolder"+(n + 1)+".hot";
          al.setPropertyFile(evo.Home+File.separator+name);
          error |= testForInconsestencys(al);
        }
      }
      if (!error) {
        txt[0] = text[7];
        Alarmbox alm = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
        // After confirmation, every entry, edited or not, is saved to its property file in list
        // order, and saving stops at the first failure. Declining the confirmation leaves error
        // false, so the editor quits without saving.
        if (alm.OK) {
          for (n = 0; n < hotlist.size(); n++) {
            AutoLoad al = getObjectAt(n);
            JobObject jobO = al.getJobObject();

            System.out.println("Now save changed file:"+al.getPropertyFile());
            if (!error & !al.saveHotfolderProperty(al.getPropertyFile())) {
              txt[0] = text[80]+" "+jobO.getName();
              txt[1] = text[81]+" " +al.getPropertyFile();
              txt[2] = text[82];
              new Alarmbox(evo, this, txt, Alarmbox.ALARM);
              error = true;
              break;
            }
          }
        }
      }
      if (!error) {
        doQuit();
      }

    } else if (o == cancel) {
      doQuitWithInquire();
    } else if (o == neu) {
      doDefaultObject();
      setValues();
    } else if (o == forward) {
      // Both navigation branches clamp the index into range before refreshing, so extra clicks at
      // either end are harmless.
      hotindex++;
      if (hotindex >= hotlist.size()) {
        hotindex = hotlist.size() - 1;
      }
      setValues();
    } else if (o == backward) {
      hotindex--;
      if (hotindex < 0) {
        hotindex = 0;
      }
      setValues();
    }
  }

  public void mousePressed(MouseEvent e) {
  }

  /**
   * Re-reads the selected entry into all tabs whenever a mouse button is released over a component
   * this object listens to.
   */
  public void mouseReleased(MouseEvent e) {
    setValues();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  /**
   * Closing the window goes through the same confirmation as the Cancel button.
   */
  class MDListener extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
      int id = e.getID();
      if (id == WindowEvent.WINDOW_CLOSING) {
        doQuitWithInquire();
      }
    }
  }

  private void doQuitWithInquire() {
    String[] txt = new String[2];
    txt[0] = text[1];
    Alarmbox al = new Alarmbox(evo, this, txt, Alarmbox.CONFIRMATION);
    if (!al.OK) {
      return;
    }

    doQuit();
  }

  /**
   * A window opened from a parent frame is only disposed. A standalone window ends the whole JVM.
   */
  public void doQuit() {
     if (child) {
       super.dispose();
     } else {
       System.exit(0);
     }
  }

  /**
   * Fixed English texts are addressed by position. Slots never assigned, such as 40 to 48, 83 and
   * 98 to 99, stay null. text[17] doubles as the "no target host" marker in validation.
   */
  private void initText() {

    text = new String[100];
    text[0] = "Editor for Merge Hotfolders";
    text[1] = "Do you really want to quit ?";
    text[2] = "GrapholasNt Alarmbox";
    text[3] = "Directories";
    text[4] = "Style";
    text[5] = "Plate";
    text[6] = "Gaps";
    text[7] = "Do you really want to save these Hotfolder settings ?";
    text[8] = "Accept";
    text[9] = "Cancel";
    text[10] = "Hotfolder directory:";
    text[11] = "Target Host:";
    text[12] = "Target Dir:";
    text[13] = "Working Dir:";
    text[14] = "Browse";
    text[15] = "CDI Mode";
    text[16] = "Identification:";
    text[17] = "None";
    text[18] = "Input File Type:";
    text[19] = "CropMarks";
    text[20] = "Clean after Job";
    text[21] = "Minimum filled:";
    text[22] = "Plate timeout:";
    text[23] = "Tiff Compression";
    text[24] = "Supress Roller";
    text[25] = "Circumference:";
    text[26] = "Plate Height:";
    text[27] = "Plate Width:";
    text[28] = "Plate name (CDI):";
    text[29] = "Bottom:";
    text[30] = "Top:";
    text[31] = "Left:";
    text[32] = "Right:";
    text[33] = "Imagedistance:";
    text[34] = "New";
    text[35] = "Full Automated";
    text[36] = "Remove Images";
    text[37] = "Fill Across";
    text[38] = "Result Directory:";
    text[39] = "Allow Rename Output";

    text[49] = "ms";
    text[50] =
        "This is the directory that will be working as a Hotfolder (to load from).";
    text[51] =
        "Into this directory we will copy the resulting file (non CDI-Mode only !)";
    text[52] =
        "This directory will be used to build the job. Please use one directory for every hotfolder !";
    text[53] = "In CDI mode this is the host we will send the job to.";
    text[54] = "Please select a hotfolder-directory:";
    text[55] =
        "Select if this will be a CDI-Hotfolder to setup Plates or something else (e.g. Tiff)";
    text[56] = "Please select a Work Directory:";
    text[57] = "Select a Target Directory:";
    text[58] =
        "The Work Directory cannot be a FTP Drive, has to be local !";
    text[59] = "Just the name used to display this hotfolder";

    text[60] = "What kind of Images the hotfolder shall load.";
    text[61] =
        "If selected cropmarks are inserted in the frames of the images, select style with 'guiprop'";
    text[62] =
        "If selected all files except the resulting image will be deleted when the job was created.";
    text[63] =
        "If this value is reached, the job will be send to the exposer unit.";
    text[64] =
        "After this time the job will be send to the exposer unit";
    text[65] = "How the tiff files shall be generated (Compression)";
    text[66] =
        "If selected, the (Merger's) roller window is initially not shown";
    text[67] =
        "The circumference of the roller, in non-CDI mode same as Plate-height";
    text[68] = "The height of the plate (Film)";
    text[69] = "The width of the plate (Film)";
    text[70] = "Select one of the plates from the list (CDI-Mode only !)";
    text[71] = "Reserved space in circumferential start direction (Bottom)";
    text[72] = "Reserved space in circumferential stop direction (Top)";
    text[73] = "Reserved space in axial start direction (Left)";
    text[74] = "Reserved space in axial stop direction (Right)";
    text[75] = "A frame around every image (all 4 sides)";

    text[76] = "Unable to access this hotfolder directory: ";
    text[77] = "Unable to access this working directory: ";
    text[78] = "Unable to access this target directory: ";
    text[79] = "In CDI-Mode you need to define a Targethost !";
    text[80] = " Unable to save the hotfolder: name=";
    text[81] = "file-name=";
    text[82] = "Check file-name, disk-space and security settings!";

    text[84] = "Parameter error in hotfolder:";
    text[85] = "Unable to initialize this hotfolder: ";
    text[86] = "Invalid plate selected. In CDi-Mode you need to define a plate-name !";
    text[87] = "If selected all pisitoned images will be removed from the merger, when the job was processed.";

    text[88] = "If selected fill the plate in across dir first, else fill circ. (Standard)";

    text[89] = "A Folder below the working directory to store the exposed images";
    text[90] = "If selected the resulting file will copied with a temp-name, then renamed to the original name.";
    text[91] = "Plate Sizes:";
    text[92] = "Here you select and define a Fil/Plate size";
    text[93] = "Device Name:";
    text[94] = "The name of a device associated with the film/plate size. (E.g. Megasetter)";
    text[95] = "Create a new (empty) Plate-Size entry.";
    text[96] = "Delete";
    text[97] = "Remove a film/plate-size entry from the list.";

  }

  /**
   * Converts a millimetre value into the configured display unit, formats it with the configured
   * digit and decimal settings, and appends the unit text.
   */
  public String formatValueWithUnit(double v) {
    double d = Converter.mmToUnit(v, evo.def.unit);
    return Converter.formatDouble(d, evo.def.Displaydigits,
                                  evo.def.getPost()) +
        evo.def.unit;
  }

  public String formatUValue(double v) {
    double d = Converter.mmToUnit(v, evo.def.unit);
    return Converter.formatDouble(d, evo.def.Displaydigits,
                                  evo.def.getPost());
  }

  /**
   * Unlike formatUValue, this formats the raw value without any unit conversion.
   */
  public String formatValue(double v) {
    return formatDValue(v);
  }

  public String formatDValue(double v) {
    return Converter.formatDouble(v, evo.def.Displaydigits,
                                  evo.def.getPost());
  }

  /**
   * Formats an integer to the configured display width.
   */
  public String formatIValue(int v) {
    return Converter.formatInt(v, evo.def.Displaydigits);
  }

  // -------------- MAIN ------------------------
  public static void main(String[] args) {
    EnvironmentObject evo = new EnvironmentObject(null);
    evo.init();
    EditHotfolder lb = new EditHotfolder(evo);
    lb.pack();
    lb.setVisible(true);

  }
}
