/*
 * Holds the state behind a device manager dialog: arrays of button, checkbox, text, combo, label,
 * dimension and path models; the host connections in cdiConns with a parallel cdiStatus array; and
 * the TIFF output devices in evo.devices, with tmpD as the one being edited. The constructor loads
 * servers through initHosts, builds the models, then fills and selects the device list;
 * addChangeListener wires a listener to the models afterwards. setEnable recomputes which controls
 * are active from the selection, new-entry and scanning flags, and runs after most state changes.
 * doScan starts a background thread that runs a NetworkPing for timeout milliseconds while a 500
 * ms Swing timer advances the progress bar, then filters the found addresses into the scan combo.
 * ignoreEvents is raised while models are changed from code, so listeners can tell those changes
 * from user input.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Com.NetworkPing;
import com.dorviza.dfs.grapholas.Gui.DeviceManager;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GServer;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.PathModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Models.VerifyPath;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DeviceManagerModel implements VerifyPath, ActionListener{
  /**
   * Set to true while selectDevice, setDeviceDisplay and saveDevice change models from code;
   * listeners can check it to skip reacting to those changes.
   */
  public boolean ignoreEvents = false;

  /**
   * Indexes into dm; dMax is the array length.
   */
  public int WIDTH = 0, HEIGHT = 1, dMax = 2;
  /**
   * Indexes into bm, one button model each; bMax is the array length. addChangeListener registers
   * the listener on every entry except SAVE.
   */
  public final int ACCEPT = 0;
  public final int CANCEL = 1;
  public final int QUIT   = 2;
  public final int TEST   = 3;
  public final int REMOVE = 4;
  public final int NEWHOST= 5;
  public final int SAVE   = 6;
  public final int NEWTIF = 7;
  public final int REMOVETIF = 8;
  public final int SCAN   = 9;
  public final int SETALIAS = 10;
  public final int bMax   = 11;

  /**
   * Index into pm for the TIFF output directory; pMax is the array length.
   */
  public final int TIFDIR = 0;
  public final int pMax   = 1;

  /**
   * Indexes into cm; SCANHOSTS is the highest at 3, so cbMax is 4.
   */
  public final int HOSTS   = 0;
  public final int SCANHOSTS   = 3;
  public final int DEVICES = 1;
  public final int COMPRESSION = 2;
  public final int cbMax = 4;

  /**
   * Indexes into tm; tmMax is the array length.
   */
  public final int PRINTMETHOD = 0;
  public final int HOSTALIAS   = 1;

  public final int tmMax   = 2;

  /**
   * Indexes into lm; lMax is the array length.
   */
  public int DISPLAY = 0, HOSTDISP = 1;
  public int lMax = 2;
  
  /**
   * Indexes into sm, the two checkbox models; cMax is the array length.
   */
  public int NEGATIVE = 0, MIRRORTIF = 1;
  public int cMax = 2;

  /**
   * Swing timer with a 500 ms period and this model as its listener; it runs only between the
   * start and stop calls in Scan, driving progress bar updates.
   */
  Timer timer;
  /**
   * Scan length in milliseconds; also the maximum of bar, so the bar reaches its end when the scan
   * wait ends.
   */
  public int timeout = 60000;
  public JProgressBar bar;

  public StateModel[] bm;
  public StateModel[] sm;
  public TextInputModel[] tm;
  public ComboModel[] cm;
  public LabelModel[] lm;
  public DimensionModel[] dm;
  public PathModel[] pm;

  public MergeConnection mconn;
  /**
   * Each entry's position is the index used by selectedIndex, cdiStatus and the HOSTS combo.
   */
  public Vector cdiConns;///collection of MergeConnection-Objects
  /**
   * Per-connection status; initHosts sets -1 for every configured server, and addElement appends
   * the value passed to it.
   */
  public int[] cdiStatus;
  /**
   * Index of the current connection in cdiConns, or -1 for none; several enable rules in setEnable
   * require it to be at least 0.
   */
  public int selectedIndex = -1;
  public boolean newSelected = false;
  /**
   * setEnable enables ACCEPT only when this is 0 or at least 10, so the starting value 1 keeps it
   * off.
   */
  public int testOK = 1;
  public boolean connectionPending = true;
  public int returnStatus = -1;
  public String pg="";

  public int timeconstant = 330;
  public String newHost = "";
  public int newPort = Gravd_Commands.DEFPORT;

  public volatile Thread connectThread = null;

  /**
   * edit is set by doDeleteHost and gates SETALIAS in setEnable; dedit is set when saveDevice
   * stores a device.
   */
  public boolean edit,dedit;
  public boolean scanHostFound = false;
  private boolean scanning = false;
  public int tif_mode = 0;
  public String printMethod = "";
  /**
   * Addresses found by the last scan that are neither this machine nor already a connection;
   * finishWork replaces the whole vector.
   */
  public Vector<InetAddress> cdis = null;
  public boolean useTiffQueue;
  public boolean newTifSelected = false;
  public boolean newHostPending = false;
  public Vector<String> ele;
  /**
   * Device currently shown and edited; null when no device exists. setDevName and saveDevice act
   * on it.
   */
  public DeviceObject tmpD;
  public int selDevIndex = 0;
  public EnvironmentObject evo;
  public GuiMain gui;
  DeviceManager dw;
  public String hostLabel, tifLabel;
  public String newAlias = "";

 /**
  * Builds the models in a fixed order: hosts first, because the HOSTS combo and the alias field
  * read cdiConns, and the device list last, so selectDevice finds every model it writes. When
  * connections exist, sel must index one of them, because the alias field reads cdiConns at that
  * position.
  */
 public DeviceManagerModel(GuiMain gui,DeviceManager dw,int sel) {
    this.gui = gui;
    this.dw = dw;

    this.evo = gui.evo;
    selectedIndex = sel;
    cdis = new Vector<InetAddress>();

    // Not started here; each tick calls actionPerformed.
    timer = new Timer(500, this);
    initHosts();
    hostLabel = evo.blang.getText(742);
    tifLabel = evo.blang.getText(743);

    dm = new DimensionModel[dMax];
    int index = WIDTH;// evo.def.Width

    // The dimension models get a flag that is true when the default unit is "mm", compared
    // ignoring case; both allow values from 0 to 100000.
    boolean unit = evo.def.unit.equalsIgnoreCase("mm");
    dm[index] = new DimensionModel(0.0, 0.0, 100000.0, unit, evo.def.Displaydigits,
                      evo.def.Post, evo.blang.getText(48),evo.def.unit);
    dm[index].setToolTipText(evo.blang.getHelp(93));

    index = HEIGHT;// evo.def.Height
    dm[index] = new DimensionModel(0.0, 0.0, 100000.0, unit, evo.def.Displaydigits,
                      evo.def.Post, evo.blang.getText(49),evo.def.unit);
    dm[index].setToolTipText(evo.blang.getHelp(92));

    // The range matches timeout, so the elapsed milliseconds written by Update can be used
    // directly as the bar value.
    bar = new JProgressBar(0, timeout);
    bar.setString(evo.blang.getText(998));//"Scanning...";

    bm= new StateModel[bMax];
    index = ACCEPT;
    bm[index] = new StateModel(false, evo.blang.getText(194));//#" \"Save\" ");
    bm[index].setToolTipText(evo.blang.getHelp(193));//#this saves the current connection to the list");

    index = REMOVE;
    bm[index] = new StateModel(false, evo.blang.getText(136));//#" remove");
    bm[index].setToolTipText(evo.blang.getHelp(191));//#this removes the current connection from the list");

    index = NEWHOST;
    bm[index] = new StateModel(false, evo.blang.getText(193));//#" new connection");
    bm[index].setToolTipText(evo.blang.getHelp(192));//#this aktivates \"add\"");

    index = SCAN;
    bm[index] = new StateModel(false, evo.blang.getText(997));//#"Scan");

    index = SETALIAS;
    bm[index] = new StateModel(false, evo.blang.getText(22));//#"ok");

    index = TEST;
    bm[index] = new StateModel(false, evo.blang.getText(283));///#" Status ");
    bm[index].setToolTipText(evo.blang.getHelp(195));//#"test connection");



    index = CANCEL;
    bm[index] = new StateModel(false, evo.blang.getText(19));///# "close");

    index = QUIT;
    bm[index] = new StateModel(false,evo.blang.getText(6));// "cancel");
    bm[index].setToolTipText(evo.blang.getHelp(194));

    index = SAVE;
    bm[index] = new StateModel(false, evo.blang.getText(22));//#"ok");

    index = NEWTIF;
    bm[index] = new StateModel(false, evo.blang.getText(193));//#"new");

    index = REMOVETIF;
    bm[index] = new StateModel(false, evo.blang.getText(136));//#"remove");

    tm = new TextInputModel[tmMax];
    index = PRINTMETHOD;
    tm[index] = new TextInputModel(printMethod,evo.blang.getText(1210),null);//"Printing-Method");

    cm = new ComboModel[cbMax];

//------------------------------ HOSTS

    index = HOSTS;
    Vector<String> elements = new Vector<String>();
    cm[index] = new ComboModel(elements, sel, evo.blang.getText(314));//"Connection List");
    // Fills the combo from the cdiConns loaded by initHosts and selects sel if the list is
    // non-empty and sel is at least 0.
    setNewConnectionElements();

    index = HOSTALIAS;
    // The alias field starts with the alias of the selected connection, or empty when there are no
    // connections.
    if(cdiConns != null && cdiConns.size() > 0){
      MergeConnection mc = (MergeConnection) cdiConns.elementAt(selectedIndex);
      tm[index] = new TextInputModel(mc.getAliasName(),evo.blang.getText(1287),null);//"Host Alias");
    }
    else
      tm[index] = new TextInputModel("",evo.blang.getText(1287),null);//"Host Alias");

//------------------------------ SCANHOSTS
    index = SCANHOSTS;
    Vector<String> selements = new Vector<String>();
    cm[index] = new ComboModel(selements, 0, evo.blang.getText(314));//"Connection List");
    // cdis is still empty before any scan, so the scan combo starts with only the placeholder
    // entry.
    setNewScanConnectionElements();
//------------------------------

    index = COMPRESSION;
    elements = new Vector<String>();
    // The order matters: the code from evo.getTifCompression and each device's compression value
    // are used as positions in this list, so code 2 selects LZW.
    elements.addElement("NONE");
    elements.addElement("PACKBITS");
    elements.addElement("LZW");
    elements.addElement("DEFLATE");
    elements.addElement("DEFAULT");
    elements.addElement("G4");
    elements.addElement("G3");
    tif_mode = evo.getTifCompression(evo.isPP);
    cm[index] = new ComboModel(elements, sel, "Tif-Compression:");
    cm[index].setSelectedIndex(tif_mode);


/////////////////////////

    index = DEVICES;
    elements = new Vector<String>();
    selDevIndex = 0;
    // Starts empty; setDeviceDisplay fills it from evo.devices.
    cm[index] = new ComboModel(elements,sel,evo.blang.getText(495));//devices

    lm = new LabelModel[lMax];
    index = DISPLAY;
    lm[index] = new LabelModel(evo.blang.getText(606),"");//"Current:"
    index = HOSTDISP;
    lm[index] = new LabelModel(evo.blang.getText(238),"");//"Host:"


//------------------------------
    sm = new StateModel[cMax];
    index = NEGATIVE;

    sm[index] = new StateModel(false,evo.blang.getText(897));//"Bild in Negativ
    sm[index].setToolTipText(evo.blang.getHelp(529));

    index = MIRRORTIF;
    sm[index] = new StateModel(false,evo.blang.getText(1247));
    sm[index].setToolTipText(evo.blang.getHelp(1049));
//------------------------------
    pm = new PathModel[pMax];
    index = TIFDIR;
    // With tiff queues enabled, extra text is appended to the path label.
    useTiffQueue = evo.dProp.useTiffQueues;
    String label = evo.blang.getText(527);//"Save tif-file to:";
    if(useTiffQueue)
      label += evo.blang.getText(545);

    String tifoutTargetPath;
    tifoutTargetPath = evo.def.tifoutTargetPath;
    // A missing path, one shorter than two characters, or the text "null" falls back to the
    // default TIFF path.
    if(tifoutTargetPath == null || tifoutTargetPath.length() < 2 || tifoutTargetPath.equals("null"))
      tifoutTargetPath = evo.def.getDefaultTifPath(evo);

    pm[index] = new PathModel(evo,tifoutTargetPath,label,evo.blang.getText(513),
                      /*#"SELECT"*/evo.blang.getText(514), label,false);
    pm[index].setToolTipText(evo.blang.getHelp(260));//"Set the path for Tiff-files...");
    // Typed paths are checked through verify in this class.
    pm[index].setVerifyPath(this);
//------------------------------

    setDeviceDisplay();
    selectDevice(selDevIndex);
    setEnable(true);
//------------------------------
  }
    /**
     * Asks for a device name and stores it in tmpD only if it has at least two characters and
     * checkForIllegalChars reports no error; otherwise nothing changes.
     */
    public void setDevName(){
	  Utils ut = new Utils(gui);
	  String name = ut.doInputPane(evo.blang.getMessage(611));//"Please enter a name for device !","");
	  if(name == null || name.length() < 2)
		  return;
	  String[] fn = new String[1];
	  fn[0] = name;
      boolean error = evo.checkForIllegalChars(gui,null,fn,false,false);
      if(error)
    	  return ;
	  tmpD.deviceName = name;

    }

    /**
     * Same checks as setDevName, but the accepted text goes to newHost; returns true only when it
     * was stored.
     */
    public boolean setIPName(){
  	  Utils ut = new Utils(gui);
	  String name = ut.doInputPane(evo.blang.getMessage(614));
	  if(name == null || name.length() < 2)
		  return false;

	  String[] fn = new String[1];
	  fn[0] = name;
      boolean error = evo.checkForIllegalChars(gui,null,fn,false,false);
      if(error)
    	  return false;
	  newHost = name;
      return true;
    }

/**
 * Stores tmpD in evo.devices keyed by its name: an entry with the same name is replaced in place,
 * otherwise tmpD is appended. Returns the index used, e.g. 3 for a new device added to a list of
 * three, and returns 0 without any change when tmpD is null.
 */
public int saveDevice(){
  if(tmpD == null) ///no devices selected, but text entered
    return 0;
  ignoreEvents = true;
	int index = evo.findDevIndex(tmpD.deviceName);
  if(index < 0) {
    addNewDevice(tmpD);
    index = evo.devices.size() - 1;
  }
  else
    evo.devices.setElementAt(tmpD,index);
  dedit = true;
  ignoreEvents = false;
  return index;
}

public boolean getScanning(){
  return scanning;
}

/**
 * Recomputes the enables right away, so setting true disables every control through setEnable.
 */
public void setScanning(boolean b){
  scanning=b;
  setEnable(true);
}

/**
 * Registers one listener on each interactive model: all buttons except SAVE, both host combos, the
 * compression and device combos, both text fields, both checkboxes, the path and both dimensions.
 */
public void addChangeListener(ValueChangeListener vcl){
          bm[0].addChangeListener(vcl);
  bm[1].addChangeListener(vcl);
  bm[QUIT].addChangeListener(vcl);
  bm[3].addChangeListener(vcl);
  bm[4].addChangeListener(vcl);
  bm[5].addChangeListener(vcl);
  bm[9].addChangeListener(vcl);
  bm[10].addChangeListener(vcl);

  cm[HOSTS].addChangeListener(vcl);
  cm[SCANHOSTS].addChangeListener(vcl);

  cm[COMPRESSION].addChangeListener(vcl); ///Tif-Compress
  tm[PRINTMETHOD].addChangeListener(vcl);///PrintingMethod
  tm[1].addChangeListener(vcl);///Alias-Host

  cm[DEVICES].addChangeListener(vcl);///devices list

  bm[8].addChangeListener(vcl);//Remove Device
  bm[7].addChangeListener(vcl);//New Device
  sm[NEGATIVE].addChangeListener(vcl);
  sm[MIRRORTIF].addChangeListener(vcl);
  pm[TIFDIR].addChangeListener(vcl);
  dm[WIDTH].addChangeListener(vcl); //Width
  dm[HEIGHT].addChangeListener(vcl);
}

/**
 * st is ANDed with the negated scanning flag, so during a scan every control, QUIT included, stays
 * disabled.
 */
public void setEnable(boolean st){
  st &= !getScanning();
  bm[9].setEnabled(st&!newTifSelected);
  bm[5].setEnabled(st&!newSelected&!newTifSelected);///NEWHOST
  bm[4].setEnabled(st&!newSelected&selectedIndex >= 0 &!newTifSelected);//REMOVE
  tm[1].setEnabled(st&&selectedIndex >= 0&!newTifSelected);///Host alias
  if(cdiConns != null && cdiConns.size() > 0 && selectedIndex >= 0){
    MergeConnection mc = (MergeConnection) cdiConns.elementAt(selectedIndex);
    String an = mc.getAliasName();
    // This edit is the field set by doDeleteHost, because the local of the same name is declared
    // further down. Confirming an alias also needs a non-empty current alias.
    bm[10].setEnabled(st&&!newTifSelected && edit&&an != null&&an.length() > 0);//SETALIAS
  }
  else
    bm[10].setEnabled(false);//SETALIAS

  // ACCEPT, which saves a new connection, needs new-entry mode and a passing test value.
  boolean ena = testOK == 0 || testOK >= 10;
  bm[0].setEnabled(st&newSelected&ena&!newTifSelected);
  String ip = newHost;

  cm[SCANHOSTS].setEnabled(st&&cdis != null && cdis.size() > 0);//SCAN

  // The local edit shadows the field: it is true when newHost has more than four characters, so a
  // five-character name passes and "pc1" does not.
  boolean edit = ip != null;
  if(ip != null)
    edit &= ip.length() > 4;
  // TEST works either on a selected existing connection outside new-entry mode, or on a new host
  // whose text passed the length check.
  bm[3].setEnabled(st&!newTifSelected&((selectedIndex >= 0&!newSelected)|(newSelected&edit)));
  cm[HOSTS].setEnabled(st&!newTifSelected&!newSelected);

  boolean hasDevices = false;
  try{
    // & binds tighter than &&, so this reads as devices non-null and (non-empty and TIFF output
    // enabled); any exception leaves it false.
    hasDevices = evo.devices!=null && evo.devices.size()>0 & evo.hasTifOut;
  }
  catch(Exception e){}

  boolean cdi = newSelected;
  //compression
  cm[COMPRESSION].setEnabled(st &!cdi &hasDevices);
  tm[PRINTMETHOD].setEnabled(st &!cdi &hasDevices);
  cm[DEVICES].setEnabled(st &!cdi &hasDevices);
  bm[8].setEnabled(st &!cdi &hasDevices);//removeTiffDevice
  // A new device needs only TIFF output, not existing devices, so the first device can be created
  // from an empty list.
  bm[7].setEnabled(st &!cdi &evo.hasTifOut);
  sm[0].setEnabled(st &!cdi &hasDevices);//NEGATIVE
  sm[1].setEnabled(st &!cdi &hasDevices);//MIRRORTIF
  dm[0].setEnabled(st &!cdi &hasDevices);//WIDTH
  dm[1].setEnabled(st &!cdi &hasDevices);//HEIGHT
  pm[TIFDIR].setEnabled(st &!cdi &hasDevices);

  bm[QUIT].setEnabled(st);
}

/**
 * Removes the selected connection and moves the selection to the previous one; deleting index 0
 * leaves -1, which disables the host combo. Sets edit to mark the list as changed.
 */
public void doDeleteHost(){
  if(selectedIndex >= 0){
    cdiConns.removeElementAt(selectedIndex);
    selectedIndex--;
    setNewConnectionElements();
    edit = true;
  }
}

/**
 * After removal the selection moves back one but is held at 0 while devices remain, so deleting
 * index 0 of three selects the new index 0. Deleting the last device sets evo.devices and tmpD to
 * null.
 */
public void doDeleteDevice(){
  if(selDevIndex >= 0){
    evo.devices.removeElementAt(selDevIndex);
    if(evo.devices.size() <= 0){
      evo.devices = null;
      tmpD = null;
    }
    selDevIndex--;
    if(selDevIndex < 0 && evo.devices != null)
      selDevIndex = 0;
    setDeviceDisplay();
  }
}

/**
 * The connection uses this.newHost, the field, with newPort and the given alias, or an empty alias
 * when that is null or empty. The old statuses are copied into a longer array with ok written
 * right after them, so three old statuses put ok at position 3.
 */
public void addElement(String newHost, String alias, int ok){
  boolean debug = false;
  String a = "";
  if(alias != null && alias.length() > 0)
    a = alias;
  MergeConnection mc = new MergeConnection(gui.pme,this.newHost,newPort,debug,evo.dProp.enableRetry,a);
  cdiConns.addElement(mc);
  int[] newst = new int[cdiConns.size() + 1];
  int n = 0;
  for(n = 0; n < cdiStatus.length; n++)
    newst[n] = cdiStatus[n];
  newst[n] = ok;
  cdiStatus = newst;
}

/**
 * Rebuilds the HOSTS combo from each connection's address in list order, so combo positions match
 * cdiConns positions.
 */
public void setNewConnectionElements(){
  Vector<String> elements = new Vector<String>();
  for(int n = 0; n < cdiConns.size(); n++){
    MergeConnection mc = (MergeConnection) cdiConns.elementAt(n);
    String s = mc.address;
    elements.addElement(s);
  }
  cm[HOSTS].setElements(elements);
  if(cdiConns.size() > 0 && selectedIndex >= 0){
    cm[HOSTS].setSelectedIndex(selectedIndex);
    cm[HOSTS].setEnabled(true);
  }
  else
    cm[HOSTS].setEnabled(false);
}


  /**
   * Lists each device by its toString, reselects selDevIndex through selectDevice, and holds
   * ignoreEvents so these model changes are not taken as user edits.
   */
  public void setDeviceDisplay(){
  	if(evo.devices==null)
  		return;
  	ignoreEvents= true;
    Vector<String> elements = new Vector<String>();
    for(int n = 0; n < evo.devices.size(); n++){
      String s = evo.devices.elementAt(n).toString();
      elements.addElement(s);
    }
    cm[DEVICES].setElements(elements);
    if(evo.devices.size() > 0  && selDevIndex >= 0){
      cm[DEVICES].setSelectedIndex(selDevIndex);
      cm[DEVICES].setEnabled(true);
    }
    else
      cm[DEVICES].setEnabled(false);
    selectDevice(selDevIndex);
    ignoreEvents= false;
  }

  /**
   * Creates the device vector on first use, so callers can add to a list that was cleared to null.
   */
  public void addNewDevice(DeviceObject d){
    if(evo.devices == null)
      evo.devices = new Vector();
    evo.devices.addElement(d);
  }
  
  /**
   * True when any connection other than the selected one already has this alias, compared ignoring
   * case, so "Lab" matches "lab". The selected entry is skipped so it may keep its own alias.
   */
  public boolean isDouble(String name){
	boolean d = false;  
    for(int n = 0; n < cdiConns.size(); n++){
    	if(n != selectedIndex){
    		MergeConnection mc = (MergeConnection) cdiConns.elementAt(n);
    		String tmp = mc.getAliasName();
    		if(tmp != null && tmp.equalsIgnoreCase(name)){
    			d = true;
    			break;
    		}
    	}
    }	
    return d;	  
  }
  

  /**
   * Copies the device at index into the compression, printing method, size, path and checkbox
   * models and makes it tmpD. A device with no output path gets the default TIFF path written back
   * into it.
   */
  public void selectDevice(int index){
	  if(evo.devices==null)
		  return;
	ignoreEvents = true;
    selDevIndex = index;
    try{
      tmpD = evo.devices.elementAt(selDevIndex);
      cm[COMPRESSION].setSelectedIndex(tmpD.compression);
      tm[PRINTMETHOD].setValue(evo.getPrintingMethod(selDevIndex));
      dm[WIDTH].setValue(tmpD.getWidth(),true);
      dm[HEIGHT].setValue(tmpD.getHeight(),true);
      if(tmpD.outputPath == null)
        tmpD.outputPath = evo.def.getDefaultTifPath(evo);
      pm[TIFDIR].setValue(tmpD.outputPath);
      sm[NEGATIVE].setValue(new Boolean(tmpD.negative));///to show the correct setting in  display
      sm[MIRRORTIF].setValue(new Boolean(tmpD.mirrorTif));///to show the correct setting in  display
      cm[DEVICES].setSelectedIndex(index);///devices combobox - panel
    }
    catch(Exception ex){
      // Any failure while loading, such as an index outside the list, drops evo.devices to null
      // and sets selDevIndex to -1, so later device calls return early.
      evo.devices = null;
      selDevIndex = -1;
    }
    // Shows the alias of the selected connection; when selectedIndex is -1 or outside cdiConns the
    // lookup throws and the field is left unchanged.
    try{
      MergeConnection mc = (MergeConnection) cdiConns.elementAt(selectedIndex);
      tm[1].setValue(mc.getAliasName());///Host-Alias

    }
    catch(Exception e){
    }
    ignoreEvents = false;
  }

  /**
     * Builds the host connections in cdiConns from the configured servers.
     */
    public void initHosts()  {
      MainMethods mm = new MainMethods();
      Vector<GServer> srv = mm.getServers(evo,evo.Home+File.separator);

      if(srv==null ||srv.size()<=0) {
        System.out.println("No servers found !");
      }

      // Replaces the connection list. A null server result leaves it and cdiStatus empty;
      // otherwise each server gets a connection with its host, port and alias, and status -1 at
      // the same position.
      cdiConns = new Vector();
      if(srv == null) {
        cdiStatus = new int[0];
        return;
      }
      cdiStatus = new int[srv.size()];
      for(int n=0;n<srv.size();n++){
        boolean debug=false;
        GServer gs =srv.elementAt(n);
        MergeConnection mc = new MergeConnection(gui.pme,gs.getHost(),gs.getPort(),debug,evo.dProp.enableRetry,gs.getAlias());
        cdiConns.addElement(mc);
        cdiStatus[n]=-1;
      }
    }

    /**
     * VerifyPath callback for the TIFF path: when evo.cc.verifyPath reports illegal characters, it
     * shows an alarm, resets tmpD's output path and the path model to the default, and returns 1;
     * otherwise it returns 0.
     */
    @Override
	public int verify(String in){
      int ret = 0;
      if(evo.cc.verifyPath(in)) {
        System.out.println("Illegal chars found in path:"+evo.cc);
        String[] txt = new String[3];
        txt[0] = evo.blang.getMessage(740)+" "+in;//"THE LETTER(S)"
        txt[1] = evo.blang.getMessage(742)+" "+evo.cc;//"is/are NOT permitted
        txt[2] = evo.blang.getMessage(741);//"Please type other text!"
        new Alarmbox(evo,gui,txt,Alarmbox.ALARM);
        String def = evo.def.getDefaultTifPath(evo);
        tmpD.outputPath = def;

        pm[TIFDIR].setValue(tmpD.outputPath);
        ret=1;
      }
      return ret;
    }


/**
 * Controls are disabled before the scan thread starts; Scan starts its own thread in its
 * constructor.
 */
public void doScan(){
  setEnable(false);
  new Scan();///neuer Thread
}


/**
 * When run by a java.util.Timer, hands an Update to the event dispatch thread.
 */
class HTimer extends TimerTask {
    @Override
	public void run() {
      SwingUtilities.invokeLater(new Update());
    }
  }

  /**
   * Sets bar to the milliseconds since startTime, e.g. 15000 after 15 seconds, a quarter of the
   * 60000 range.
   */
  private class Update implements Runnable {
    @Override
	public void run() {
      int v = (int)(new Date().getTime() - startTime);
      bar.setValue(v);
    }
  }

    /**
     * Called by the 500 ms Swing timer while a scan runs; queues an Update.
     */
    @Override
	public void actionPerformed(ActionEvent e) {
      SwingUtilities.invokeLater(new Update());
    }

    /**
     * Both are written by the scan thread: np holds the last ping and startTime the scan start
     * that Update reads.
     */
    NetworkPing np;
    long startTime;

    /**
     * Lists each scan result as its short host name, the part before the first dot, followed by
     * its address in parentheses. With no results, or when no new host was found, it shows a
     * single placeholder entry.
     */
    public void setNewScanConnectionElements(){
    	  Vector<String> elements = new Vector<String>();
    	  if(cdis != null && cdis.size() > 0 && scanHostFound){ ///only show devices not yet in list
    	    for(int n = 0; n < cdis.size(); n++){
    	      InetAddress ia = cdis.elementAt(n);
    	      String hname = ia.getHostName();
    	      int i = hname.indexOf(".");///remove domain
    	      if(i>=0)
    	    	  hname = hname.substring(0,i);

    	      elements.addElement(hname+" ("+ia.getHostAddress()+")");///host ausgeben
    	    }
    	  }
    	  else{
    	    String s = "No Scan Elements found";
    	    elements.addElement(s);
    	  }
    	  cm[SCANHOSTS].setElements(elements);
    	}


    /**
     * Runs a scan on its own thread, started as soon as the object is built.
     */
    private class Scan implements Runnable {
      Thread doW = new Thread(this);

      public Scan() {
        doW.start();
      }


      @Override
	public void run() {
        doWork();
      }

      /**
       * Marks scanning, clears the found flag, starts the timer and progress bar, then pings from
       * the local host and waits the full timeout before finishWork. Exceptions are ignored, so
       * finishWork still runs after any exception.
       */
      public void doWork() {
        setScanning(true);
        scanHostFound = false;
        bar.setValue(0);
        startTime = (new Date()).getTime();
        //////////////////////////////////////////////////
        timer.start();
        bar.setStringPainted(true);
        dw.dmu.setVisability(DeviceManagerModel.this);
        try {
          np = new NetworkPing(InetAddress.getLocalHost(), timeout);
          try {
            Thread.sleep(timeout);
          }
          catch (InterruptedException ie) {
          }
        }
        catch (java.lang.Exception e) {
        }
        finishWork();
      }

      /**
       * Keeps a found address only if it is not this machine's address, not already in the new
       * cdis and not an existing connection; an exception ends the filtering with what was kept.
       * setScanning(false) runs setEnable again, so the final enables see scanning cleared.
       */
      public void finishWork() {
        timer.stop();
        if(np!=null) {
          System.out.println("Done! number of cdi's ="+np.cdis.size());
          cdis = new Vector<InetAddress>();///neue Liste erzeugen
          try{
              String myAddress = InetAddress.getLocalHost().getHostAddress();
              for(int n = 0; n < np.cdis.size(); n++){
                InetAddress ia = np.cdis.elementAt(n);
                if(!ia.getHostAddress().equalsIgnoreCase(myAddress) && !isInList(ia) && !isInCDIList(ia)){///filter all cdis not usable (not yet in list)
                  cdis.addElement(ia);
                  scanHostFound = true;
                }
              }
            }
            catch(Exception milleg){
            }
        }
        /////////////////////////////////////////////////////
        setNewScanConnectionElements();
        setEnable(true);
        setScanning(false);
        dw.dmu.setVisability(DeviceManagerModel.this);
      }
    }

/**
 * Removes the first scan result whose host name starts with name, if any, and refreshes the scan
 * combo.
 */
public void removeFronCdisList(String name){
  int index = -1;
  for(int n = 0; n < cdis.size(); n++){
    InetAddress ia = cdis.elementAt(n);
    if(ia.getHostName().startsWith(name)){
      index = n;
      break;
    }
  }
  if(index >= 0)
    cdis.removeElementAt(index);
  setNewScanConnectionElements();
}

/**
 * True when the address's short host name equals some connection's address, ignoring case.
 */
private boolean isInCDIList(InetAddress ia){
  boolean ret = false;
  String hname = ia.getHostName();
  int i = hname.indexOf(".");///remove domain
  if(i>=0)
      hname = hname.substring(0,i);

  for(int n = 0; n < cdiConns.size(); n++){
    MergeConnection mc = (MergeConnection)cdiConns.elementAt(n);
    if(hname.equalsIgnoreCase(mc.address)){
      ret = true;
      break;
    }
  }
  return ret;
}

/**
 * Checks the scan results being built: an entry counts as present when its host name starts with
 * the short name, so "lab" also matches "lab2".
 */
private boolean isInList(InetAddress ia){
  boolean ret = false;
  String hname = ia.getHostName();
  int i = hname.indexOf(".");///remove domain
  if(i>=0)
    hname = hname.substring(0,i);
  for(int n = 0; n < cdis.size(); n++){
    InetAddress a = cdis.elementAt(n);
    if(a.getHostName().startsWith(hname)){
      ret = true;
      break;
    }
  }
  return ret;
}

}
