/*
 * API for driving a Grapholas GuiMain instance without a user. start builds and initialises an
 * EnvironmentObject, resets and saves its defaults, and creates the GuiMain window. Later calls
 * depend on that window: load device or job properties, then createJob, autoArrangeImages or
 * redirectJob. Failures are recorded in window.errorcode, read back through getErrorcode and
 * printed by doPrintResult. createJob, autoArrangeImages and redirectJob dereference window
 * without a null check, so start must have succeeded before they are called. main is a test driver
 * with fixed paths, which a sandbox given with -s can replace.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Gui.com.AEAutoArrange;
import com.dorviza.dfs.grapholas.Gui.com.CreateAEJob;
import com.dorviza.dfs.grapholas.Gui.com.LoadCDIParameter;
import com.dorviza.dfs.grapholas.Gui.com.LoadJobParameter;
import com.dorviza.dfs.grapholas.Gui.com.RedirectJob;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MergeClient implements MergeClientInterface {

  /**
   * Stays null until start succeeds; getErrorcode and the two load methods test it before use.
   */
  GuiMain window = null;

  /**
   * Set by start and passed as the working directory to CreateAEJob.calculate and
   * AEAutoArrange.place.
   */
  String tempDir = null;

  boolean headless;
  /**
   * Handed to the environment in start through getDefaultAeLicense.
   */
  private static final int[] AELICENSE = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

  /**
   * Fixed job file locations read only by main's test flow.
   */
  private final static String TIFFJOBFILE = "c:\\grapholasTemp\\Jobparameter_single_Tiff.xml";
  private final static String PATCHPIDJOBFILE = "c:\\grapholasTemp\\Jobparameter_PatchPID.xml";
  private final static String CREATEJOBFILE = "c:\\grapholasTemp\\RDVMAE17_20161012-104159_1.xml";
  private final static String CREATEPIDJOBFILE = "c:\\grapholasTemp\\autoplaceJob2.xml";

  /**
   * Device file names that main picks between according to the sandbox's doTif flag.
   */
  public final static String CDIDEVICE = "CDI_Parameter.xml";
  public final static String TIFDEVICE = "Tiff_Parameter.xml";

  public MergeClient(boolean headless) {
    this.headless = headless;

  }

  /**
   * Starts Grapholas
   * @param tempDir - home directory of the environment
   * @param cdiDir - directory of the device files
   * @param cdiFile - used device
   * @return success
   */
  public boolean start(String tempDir, String cdiDir, String cdiFile) {
    // path and file stay null and are passed unchanged to the GuiMain constructor.
    String path = null;
    String file = null;
    String home = null;
    boolean stagSO = false;
    // This local shadows the field and is overwritten from it below, so the constructor argument
    // decides the mode.
    boolean headless = false;

    home = tempDir;

    this.tempDir = tempDir;

    headless = this.headless;

    // prepare start - errorhandling and try - catch
    try {

      EnvironmentObject evo = new EnvironmentObject(home);
      evo.stagSO = stagSO;
      evo.setHeadless(headless);
      evo.cdiDir = cdiDir;
      evo.actualCDI = cdiFile;

      evo.setAeLicense(getDefaultAeLicense());

      // Any positive init result is treated as fatal; a temporary visible JFrame parents the
      // message box and is disposed afterwards.
      if (evo.init() > 0) {
        JFrame f = new JFrame();
        f.setVisible(true);
        String[] text = {"Fatal Error, Grapholas Environment can not be created !"};
        JOptionPane.showMessageDialog(f, text);
        f.dispose();
        return false;
      }
      // Defaults are reset and saved for the environment's user before the GUI is built on top of
      // them.
      evo.def.setDefaults();
      evo.def.saveDef(evo.User);

      // start merger now
      evo.aeMode = 1;
      evo.def.autoLoadJob = false;
      window = new GuiMain(null, path, file, evo);
      window.inAnApplet = false;

      // The window is packed and wired as its own component listener, but it is not made visible
      // here.
      window.pack();
      window.addComponentListener(window);
      window.underconstruction = false;
      window.evo.serverTalksUtf = true;

      return true;
    }
    catch (Exception e) {
      System.out.println("Catched Exception in Main.");
      e.printStackTrace();
      System.out.println("Force System.exit() now !");
      if (window != null) {
        JOptionPane.showMessageDialog(window, "Fatal Error, Catched Exception in Main.\n" + e.toString());
      }
      else {
        JFrame f = new JFrame();
        f.setVisible(true);
        StackTraceElement[] ste = e.getStackTrace();
        String[] text = new String[ste.length + 1];
        text[0] = "Fatal Error, Catched Exception in Main." + e.toString();
        for (int n = 0; n < ste.length; n++) {
          text[n + 1] = ste[n].toString();
        }
        JOptionPane.showMessageDialog(f, text);
        f.dispose();
      }
      return false;
    }
  }

  /**
   * shutdown Grapholas instance
   */
  public void close() {
    // System.exit(0) runs even when window is null, so the caller's JVM ends and nothing after
    // close executes.
    if (window != null)window.doQuit();
    System.exit(0);
  }

  /**
   * read device properties -
   * file is given as argument - absolute filename
   * @param file
   * @return success
   */
  public boolean loadCDIProperties(String file) {
    // A failed loader copies its own errorcode into the window. With no window, getErrorcode
    // reports NOMERGERINSTANE instead. Only failures are printed.
    boolean ok = true;
    if (window != null) {
      LoadCDIParameter lcp = new LoadCDIParameter(window);
      if (!lcp.init(file)) {
        window.errorcode = lcp.errorcode;
        ok = false;
      }
    }
    else ok = false;
    if (ok == false)doPrintResult(null);
    return ok;
  }

  /**
   * read job properties -
   * file is given as argument - absolute filename
   * @param file
   * @return success
   */
  public boolean loadJobProperties(String file) {
    boolean ok = true;
    if (window != null) {
      LoadJobParameter lcp = new LoadJobParameter(window);
      if (!lcp.init(file)) {
        window.errorcode = lcp.errorcode;
        ok = false;
      }
      // In TIFF mode, the plate size of the current AutoLoad element's job is taken from the first
      // device. This runs even if loading failed. The cast assumes the actual element is an
      // AutoLoad, and Vector.firstElement throws NoSuchElementException when there are no devices.
      if (window.evo.aeTiffMode) {
        AutoLoad alo = (AutoLoad) window.am.getActualElement();
        DeviceObject o = window.evo.devices.firstElement();
        o.getWidth();
        alo.jobO.setPlateWidth(o.getWidth());
        alo.jobO.setPlateHeight(o.getHeight());
      }
    }
    else ok = false;
    if (ok == false)doPrintResult(null);
    return ok;
  }

  /**
   * call UV productivity and CDI/TIF Save methods
   * @return resulting par file or null
   */
  public String createJob() {
    String res = null;
    if (window.evo.images != null && window.evo.images.size() > 0) {
      //// check for required productivity settings
      if (window.evo.exposeMode == 4
          || window.evo.exposeMode == 6
          || window.evo.exposeMode == 1) {
        if (window.evo.cuvbeams <= 0 ||
            window.evo.flatBeamTable == null ||
            window.evo.productivity_uv2 == null) {
          window.errorcode = MergeClientErrorCodes.PIXELP_PARAMETER_NOTDEFINED;
        }
      }
      else
      if (window.evo.exposeMode == 7) {
        if (window.evo.speedProductivity == null) {
          window.errorcode = MergeClientErrorCodes.SPEED_PARAMETER_NOTDEFINED;
        }
      }
      //// continue AE save now
      window.evo.aeMode = 2;
      window.evo.aeError = MergeClientErrorCodes.NOERROR;
      window.evo.warningCode = MergeClientErrorCodes.NOERROR;
      CreateAEJob cj = new CreateAEJob(window);
      if (!cj.init()) {
        window.errorcode = MergeClientErrorCodes.CREATE_INIT_FAILED;
      }
      else {
        res = cj.calculate(tempDir);
        // The warning code is copied whether or not a par file was produced.
        window.warningCode = cj.warningCode;
        if (res == null){
          window.errorcode = cj.errorcode;
        }
      }
    }
    else window.errorcode = MergeClientErrorCodes.NOIMAGES;
    // Unlike autoArrangeImages, this always prints the outcome, including a null result on
    // failure.
    doPrintResult(res);
    return res;
  }

  /**
   * Prints the result file, which shows as "null" on failure, with the current error message and
   * number. If the environment holds a warnings vector, its entries are listed, even when it is
   * empty, and the single warningCode is skipped. Otherwise, that code is printed only when its
   * number is above 1000.
   */
  private void doPrintResult(String res) {
    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    System.out.print(">>>>>>> Resulting par file="+res+" ");
    String t = getErrorcode().getErrorMessage();
    System.out.println(t+ " err_no=" + getErrorcode().getErrNo() + " <<<<<<<<");
    if (window != null && window.evo.warnings != null) {
      for (int n = 0; n < window.evo.warnings.size(); n++) {
        System.out.println(window.evo.warnings.elementAt(n));
      }
    }
    else if (window != null && window.warningCode.getErrNo() > 1000) {
      System.out.println(">>>>>>> Warning_no="+ window.warningCode.getErrNo()+" "+window.warningCode.getErrorMessage()+" <<<<<<<<");
    }
    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
  }

  /**
   * Execute AE Auto-Place for the jobfile(s) given
   * @return resulting xml file or null
   */
  public String autoArrangeImages() {
    String res = null;
    if (window.evo.images != null && window.evo.images.size() > 0) {
      window.evo.aeMode = 1;
      window.evo.aeError = MergeClientErrorCodes.NOERROR;
      window.evo.warningCode = MergeClientErrorCodes.NOERROR;
      AEAutoArrange auto = new AEAutoArrange(window);
      // On a failed init, the error is set to AUTOPLACEFAILED. If place returns null, this method
      // leaves errorcode as place left it.
      if (!auto.init()) {
        window.errorcode = MergeClientErrorCodes.AUTOPLACEFAILED;
      }
      else {
        res = auto.place(tempDir);
        System.out.println("Resulting xml file=" + res);
      }
    }
    else window.errorcode = MergeClientErrorCodes.NOIMAGES;
    return res;
  }

  /**
   * Loads the given job file and recalculates it for the target device.
   * @param targetCDIDir
   * @param targetCDI
   * @param jobFile
   * @return
   */
  public String redirectJob(String targetCDIDir, String targetCDI, String jobFile) {
    String res = null;
    RedirectJob rj = new RedirectJob(window);
    // at first a jobfile is loaded
    if (!rj.init()) {
      window.errorcode = MergeClientErrorCodes.REDIRECT_INIT;
    }
    else {

      if (!loadJobProperties(jobFile)) {
        // The loader's specific code is printed here, then replaced by the generic REDIRECT_LOAD.
        System.out.println("Error " + window.errorcode + " aborting!");
        window.errorcode = MergeClientErrorCodes.REDIRECT_LOAD;
      }
      else {
        // The target device replaces the current one only after the job has loaded against the
        // original device.
        window.evo.cdiDir = targetCDIDir;
        window.evo.actualCDI = targetCDI;
        window.mtb.selectHostIndex(0);

        JobObject jobO = window.am.getActualJobObjectAndSetUI();

        // The first placement is marked as positioned before the recalculation.
        jobO.p[0].gi.setPositioned(true);
        jobO.addSetPos(0, true);
        jobO.jFile = "re-direct-test.cdi";
        // optimize is forced to 1 for this calculation only, and the previous value is restored
        // afterwards.
        int opt = window.evo.dProp.optimize;
        window.evo.dProp.optimize = 1;
        window.gb.doCalculate("debug");
        window.evo.dProp.optimize = opt;
      }
    }

    doPrintResult(res);
    return res;
  }

  /**
   * returns the error code of the MergerAPI
   * @return - MergeClientErrorCodes - Object with ErrNo and Message
   */
  public MergeClientErrorCodes getErrorcode() {
    // Before start has created a window, this always reports NOMERGERINSTANE.
    if (window != null)return window.errorcode;
    return MergeClientErrorCodes.NOMERGERINSTANE;
  }

  /**
   * MergeClient Main - tests Grapholas API with given job files / cdi files
   * @param args
   */
	public static void main(String[] args) {

    String path = null;

    // check for arguments
    for (int n = 0; n < args.length; n++) {
      // An argument such as "-s /tmp/box" becomes the sandbox path "/tmp/box" after the prefix is
      // stripped and trimmed; with several -s arguments, the last one wins.
      String tmp = args[n];
      if (tmp != null) {
        System.out.println("Par=" + tmp);
        if (tmp.startsWith("-s")) {
          path = tmp.substring(2, tmp.length()).trim();
        }
      }
    }

    // TIFF mode is fixed on here; a sandbox can override it later.
    boolean doTif = true;
    // create merge client and init API with device files
    MergeClient mc = new MergeClient(true);

    // if a path is given, a sandboxed mini Grapholas environment is loaded from it
    AeDebugEnvironment ade = null;
    boolean sandBoxError = false;
    if (path != null) {
      ade = new AeDebugEnvironment(path);
      if (!ade.init()) {
        sandBoxError = true;
      }
    }

    // default definitions
    String devFolder = "c:\\grapholasTemp\\CDI_10.31.155.189\\";
    String dev = "CDI_Parameter.xml";

    if (doTif) {
      devFolder = "C:\\files\\Error\\AE-20999\\hm-sandbox\\TIFF_AutomaticTIFFPressPlateMerger_014_100_usingpressplatelabel_8298431271942963666\\";
      dev = "Tiff_Parameter.xml";
    }
    String homeDir = "c:\\grapholasTemp";
    // if sandbox -->  default definitions ==> sandbox settings
    if (ade != null) {
      // A sandbox that fails to load ends the process through close; a successful one replaces the
      // device folder, device file and home directory.
      if (sandBoxError) {
        System.out.println("Unable to load sandbox, aborting");
        mc.close();
      }
      else {
        devFolder = ade.deviceDir;
        dev = ade.doTif ? TIFDEVICE : CDIDEVICE;
        homeDir = ade.runDir;
      }
    }
    // initialize
    if (!mc.start(homeDir, devFolder, dev)) {
      mc.doPrintResult(null);
      mc.close();
    }
    System.out.println("done! errorcode=" + mc.window.errorcode);
    // The error code is compared by reference with the NOERROR constant.
    if (mc.window.errorcode != MergeClientErrorCodes.NOERROR) {
      mc.doPrintResult(null);
      mc.close();
    }

    // tests
    boolean doAutoPlace = false;
    boolean doCreate = true;
    boolean doRedirect = false;

    String jobFile = TIFFJOBFILE;
    if (!doTif) {
      jobFile = PATCHPIDJOBFILE;
    }

    String par;

    if (doAutoPlace) {
      if (!mc.loadJobProperties(jobFile)) {
        System.out.println("Error " + mc.window.errorcode + " aborting!");
        mc.close();
      }
      if (mc.autoArrangeImages() == null) {
        System.out.println("Auto-Arrange Error " + mc.window.errorcode + " aborting!");
        mc.close();
      }
    }

    if (doCreate) {
      // xml is reassigned several times, and only the last applicable value is used; a sandbox
      // replaces it with its own job file.
      String xml = CREATEJOBFILE;
      xml = "c:\\grapholasTemp\\autoplaceJob2.xml";
      xml = "c:\\grapholasTemp\\autoplaceResult.xml";
      if (doTif)xml = "C:\\files\\Error\\AE-20999\\hm-sandbox\\mergeclient_6257604736246488255\\run\\modified.xml";

      if (ade != null) {
        doTif = ade.doTif;
        xml = ade.xmlFile;
        devFolder = ade.deviceDir;
      }

      if (!mc.loadJobProperties(xml)) {
        System.out.println("Error " + mc.window.errorcode + " aborting!");
        mc.close();
      }

      par = mc.createJob();

      if (par == null) {
        System.out.println("Error " + mc.window.errorcode + " aborting!");
        mc.close();
      }
    }

    if (doRedirect) {
      String targetCDI = "CDI_Parameter.xml";
      String targetCDIDir = "c:\\grapholasTemp\\CDI_10.31.155.199\\";
      par = mc.redirectJob(targetCDIDir, targetCDI, "d:\\files\\autoplaceResult.xml");
      if (par == null) {
        System.out.println("Error " + mc.window.errorcode + " aborting!");
        mc.close();
      }
    }

    System.out.println("Calculate done!");
    System.exit(0);
  }

  /**
   * returns the default AE license
   * @return
   */
  public static int[] getDefaultAeLicense() {
    return AELICENSE;
  }
}
