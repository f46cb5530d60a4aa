package com.dorviza.dfs.grapholas.Motor.Com;

import com.dorviza.dfs.grapholas.Com.ReceiveEvents;
import com.dorviza.dfs.grapholas.Ftp.FtpParser;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.com.MergeServerCom;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PowerElement;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Motor.CanObject;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MicroCellFocusJob;
import com.dorviza.dfs.grapholas.Motor.Models.FocusModel;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.StepRotation;
import com.dorviza.dfs.grapholas.Motor.StepTest;
import com.dorviza.dfs.grapholas.Net.UrlCoder;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.JListObject;
import com.dorviza.dfs.grapholas.Tools.QSort;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Vector;

public class DigestServerInfo extends ReceiveEvents
{
  MotorDialog md;
  boolean jobOK = false;

  public double getFocusPos()
  {
    // umfang / PI turns the circumference into a diameter, and the plate thickness is added for
    // both sides. Example: 314.159 / PI = 100.0, plus 2 * 1.14 gives 102.28 before the offset.
    return md.umfang / Math.PI + md.plate_t * 2.0 + md.focus_offset;
  }

  public double getOffset(double track)
  {
    // This has a side effect: md.focus_offset and mdef.focOffset both take the new value. Callers
    // such as after() depend on that.
    md.focus_offset = FocusModel.calculateFocus(md, md.getStopFocusPos(), md.tracks, track, md.advance_focus, md.umfang, md.plate_t);

    md.mdef.focOffset = md.focus_offset;
    return md.focus_offset;
  }

  public void testFocusValues(int trackNo, int best, double old)
  {
    // n is the 1-based centre track, and bestTrack turns the 1-based selection into a 0-based
    // index. Example: with 9 tracks, n=5, and a selection of 5 logs as 4. This method only prints;
    // nothing is stored.
    int n = trackNo / 2 + 1;

    int v = best;
    int bestTrack = v - 1;
    double pos = FocusModel.calcFineFocusOffset(old, md.mProps.fFStep, trackNo, bestTrack);

    System.out.println("Center Track of(1-" + trackNo + ")=" + n + " selected=" + v + " saved in foc.log (0-" + (trackNo - 1) + ")=" + bestTrack
        + " Focus-Step=" + md.mProps.fFStep + "u old pos=" + old + " new=" + pos);
  }

  public void after(int trackNo)
  {
    // getOffset() refreshes focus_offset before the check. The alarm is raised when the offset is
    // below -10000 or the stop position is exactly -1.0, and the values below are still saved
    // afterwards.
    if ((getOffset(trackNo) < -10000.0) || (md.getStopFocusPos() == -1.0)) {
      String[] txt = new String[2];
      txt[0] = md.evo.blang.getMessage(191);
      txt[1] = ("Stop=" + md.getStopFocusPos() + "[mm]");
      md.Alarm(txt, 0, null);
    }
    md.setToWait(md);
    md.sendInfo(133, " OFFSET=" + md.focus_offset + " POS=" + getFocusPos());

    md.focus_offset = md.focus_offset;
    // This reads mdef.tracks before line 80 copies md.tracks into it, so the best track is half of
    // the previously saved track count. Example: 20 saved tracks gives 10.0.
    md.model.focus_model.bestTrack = (md.mdef.tracks / 2.0D);
    md.mdef.focUmfang = md.umfang;
    md.mdef.fheight = md.fheight;
    md.mdef.focus_start = md.umf_start;
    md.mdef.nonE_index = md.nonE_index;
    md.mdef.setFocusSpeed(md.model.getFocusSpeed());
    md.mdef.focus_adv = md.advance_axial;
    md.mdef.focus_fadv = md.advance_focus;
    md.mdef.tracks = md.tracks;
    md.mdef.focus_plate = md.plate_name;
    md.mdef.focus_plateT = md.plate_t;
    md.mdef.p_type = md.plate_type;
    md.mdef.setFocusPower(md.model.getFocusPower());
    md.edit = true;
    if (md.model.isCrystal) {
      md.model.focus_model.setValues();
    }

    String tmp = md.fMode == 2 ? "Microcell" : "";
    md.foc.writeLog("After Best Track: best-track=" + trackNo + " of " + md.tracks + " Focus Offset=" + md.mdef.focOffset + "; Plate=" + md.mdef.focus_plate + "; Circumference=" + md.mdef.focUmfang + "; " + tmp);

    // A failed save is only logged; the job values are still set.
    if ((!md.mdef.saveDef(md.evo.Home + File.separator + ".motor.def")))
      System.out.println("MotorDialog: can not save MotorDefaults !");
    md.model.setJobValues();
  }

  @Override
  public void gotERR_LOADJOB(Object[] o)
  {
    md.model.setJobEnable(false);
    String err_id = (String)o[0];
    int exit_c = ((Integer)o[1]).intValue();
    System.out.println("Digest..ERR_LOADFAIL id=" + err_id + " exit=" + exit_c);

    Jobs.Job j = md.model.jobs.elementAt(err_id);
    // Bit 0x40 of the exit code marks a corrupted .len file.
    if ((exit_c & 0x40) != 0) {
      System.out.println("Exitcode=" + exit_c + " The .len file was corrupted !");

      String[] txt = new String[3];
      txt[0] = new Printf().print(md.evo.blang.getMessage(1066), new String[] { "" + exit_c });
      md.Alarm(txt, 0, null);
    }

    // Each special job id is checked on its own, so only the matching local job is removed.
    if (err_id.equals(md.stepTestId)) {
      StepTest.removeLocalJob(md);
    }
    if (err_id.equals(md.fineSearchId)) {
      MicroCellFocusJob.removeLocalJob(md);
      String[] txt = new String[3];
      txt[0] = md.evo.blang.getMessage(909);
      txt[1] = md.evo.blang.getMessage(910);
      md.Alarm(txt, 0, null);
    }
    if (err_id.equals(md.stepRotId))
      StepRotation.removeLocalJob(md);
    md.exitCode = (j.exit = exit_c);
    j.qid = "load-fail";
    md.model.jobs.setElementAt(j, err_id);

    md.model.refreshJobInfo(err_id);
    md.model.updateQueue();
    md.model.setJobEnable(true);

    md.isLoading = false;
    md.model.setMBEnable(true);
    md.model.jjp.clearProgressInfo();
  }

  public boolean failDetected = false;

  @Override
  public void gotERR_JOBFAILED(String data)
  {
    // The failed id is adopted as the run id only when none is set.
    if (md.getRunId() == null) md.setRunId(data);
    md.model.startrequested = false;
    md.setToNormal(md);
    md.model.setMStatus(6);
    md.stopID = 0;
    md.model.stopABar();
    Jobs.Job j = md.model.jobs.elementAt(data);
    // An unknown id falls back to the first job in the list.
    if (j == null) {
      System.out.println("Could not find the job with ID=" + data + " , use 0 element !");
      j = (Jobs.Job)md.model.jobs.firstElement();
    }

    j.status = 23;
    j.qid = "run-fail";
    if (md.xapl != null)
    {
      md.xapl.deactivateAutomode();
    }
    md.model.jobs.setElementAt(j, data);
    md.model.updateQueue();
    jobOK = false;
    md.model.setMemorizedJob(j);
    jobIsDone(md, true);
  }

  public static Jobs.Job processListEntry(MotorDialog md, JListObject res, int cmd_o)
  {
    String id = res.id;
    Jobs.Job j = md.model.jobs.elementAt(id);
    // An id not yet known is added only when the entry belongs to the list. Unknown "HOLD" entries
    // are ignored and return null.
    if ((j == null) && (!res.noList)) {
      if (res.qid.equalsIgnoreCase("HOLD"))
        return null;
      j = md.model.jobs.getNewJob();
      j.Id = id;
      j.qid = res.qid;
      md.model.jobs.addElement(j);
    }
    j.ip = res.owner;
    j.prio = res.prio;
    // A missing qid becomes "Null" before it is translated into a status.
    j.qid = (res.qid != null ? res.qid : "Null");
    j.status = Jobs.translateQidToStatus(j.qid);
    md.log.writeLog("processListEntry() STS_LIST: ID=" + id + " uid=" + j.qid + " status=" + j.status);
    if (id.equals(md.focusId)) {
      if (j.getPlateName() == null)
        j.setPlateName(Double.toString(md.plate_t));
      double drehzahl = md.model.getFocusSpeed();
      double leistung = md.model.getFocusPower();
      // When partial is set, the speed is capped at partialPlateRpm and the power is scaled by the
      // same ratio. Example: 1000 rpm at 8 W with a 500 rpm limit becomes 500 rpm at 4 W.
      if ((drehzahl > md.partialPlateRpm) & md.partial)
      {
        leistung *= md.partialPlateRpm / drehzahl;
        drehzahl = md.partialPlateRpm;
      }
      j.laserPower = leistung;
      j.adv = md.advance_axial;
      j.rpm = drehzahl;
      // Unlike getFocusPos(), this value has no diameter term.
      j.focus = (2.0D * md.plate_t + md.focus_offset);
      j.circ = md.umfang;
      j.jobsize = (md.tracks * md.advance_axial);
      j.estTime = 0;
      j.plate_type = md.f_plate_type;
      md.log.writeLog("MotorDialog: STS_LIST: ID=" + id + " is focusId");
    } else if (id.equals(md.powerId))
    {
      md.log.writeLog("MotorDialog: STS_LIST: ID=" + id + " is powerId");
      if (j.getPlateName() == null)
        j.setPlateName(Double.toString(md.plate_t));
      j.laserPower = 0.0D;
      j.adv = 0.0D;
      j.rpm = 0.0D;
      j.focus = -1.0D;
      j.circ = md.umfang;
      j.jobsize = 0.1D;
      j.estTime = 0;
      int fac = 1;
      // Two beams use TwinFactor and four or more use QuadFactor. One or three beams keep factor
      // 1.
      if (md.beamNo == 2)
        fac = md.mProps.TwinFactor;
      else if (md.beamNo >= 4) {
        fac = md.mProps.QuadFactor;
      }

      j.estTime = (md.mProps.powerJobsize * fac);
      j.setPlateName("testing");
    } else if (j != null) {
      try {
        // The url is decoded only for ordinary jobs. A decoding failure leaves u as null.
        j.u = URLDecoder.decode(res.url, "UTF-8");
      }
      catch (Exception e)
      {
        j.u = null;
      }

    }

    md.model.jobs.setElementAt(j, id);

    // Busy, done and suspended jobs become the current run. Other states leave the run id as it
    // is.
    if (j.qid.equalsIgnoreCase("run-busy")) {
      md.model.setMStatus(1);
      md.model.setDisplays();
      md.setRunId(id);
    } else if (j.qid.equalsIgnoreCase("run-done")) {
      md .model.setMStatus(4);
      md.model.setDisplays();
      md.setRunId(id);
    } else if (j.qid.equalsIgnoreCase("run-suspend")) {
      md.model.setMStatus(2);
      md.model.setDisplays();
      md.setRunId(id);
    }
    md.model.refreshJobInfo(id);

    // The full queue refresh is limited to this command and to the focus and power jobs.
    if ((cmd_o == 107) || (id.equals(md.focusId)) || (id.equals(md.powerId))) {
      md.model.updateQueue();
      md.model.setJobEnable(true);
    }
    return j;
  }

  public Vector checkForPowerReply(String[] textList, MotorDialog md) {
    boolean b = false;
    int beams = 0;
    Vector dpi = new Vector();
    Vector power = new Vector();
    Vector result = null;
    for (int n = 0; n < textList.length; n++) {
      String tmp = textList[n].toLowerCase();
      int i;
      if ((i = tmp.indexOf("results (beams=")) > -1)
      {
        b = true;
        // Skips the 15 characters of "results (beams=" and drops the last character. Example:
        // "results (beams=4)" leaves "4". Lines are lower-cased first, so matching ignores case.
        tmp = tmp.substring(i + 15, tmp.length() - 1);
        beams = Converter.getInt(tmp, 0);
      }
      else if ((i = tmp.indexOf("max power for ")) > -1)
      {
        tmp = tmp.substring(i + 14, tmp.length());
        i = tmp.indexOf("dpi:");
        // The line is taken only when some DPI text comes before "dpi:". Otherwise neither list
        // grows.
        if (i > 0)
        {
          String t = tmp.substring(0, i).trim();
          dpi.addElement(new Integer(Converter.getInt(t, 0)));
          // The power is the text after "dpi:" with its last two characters dropped. The value is
          // in thousandths of a watt, so 12000 is shown later as 12.000 W.
          tmp = tmp.substring(i + 4, tmp.length() - 2).trim();
          power.addElement(new Integer(Converter.getInt(tmp, 0)));
        }
      }
      else if ((i = tmp.indexOf("max power: ")) > -1)
      {
        tmp = tmp.substring(i + 11, tmp.length() - 2).trim();
        power.addElement(new Integer(Converter.getInt(tmp, 0)));
      }
    }

    // The result stays null unless a "results (beams=" line was seen, wherever it appears in the
    // reply.
    if (b) {
      result = new Vector();
      result.addElement(md.evo.blang.getMessage(211) + " " + beams + " " + md.evo.blang.getMessage(212) + ".");
      for (int n = 0; n < power.size(); n++) {
        double d = Double.valueOf(power.elementAt(n).toString()).doubleValue();
        d /= 1000.0D;
        String tmp;
        if ((dpi.size() > 0) && (dpi.elementAt(n) != null))
          tmp = md.evo.blang.getMessage(209) + " " + dpi.elementAt(n) + " DPI = ";
        else
          tmp = md.evo.blang.getMessage(210) + " ";
        tmp = tmp + Converter.formatDouble(d, 8, 3) + " W";
        result.addElement(tmp);
      }
    }
    return result;
  }

  private Vector examineCanConfig(Vector v) {
    CanObject co = null;
    Vector modules = new Vector();
    for (int n = 0; n < v.size(); n++) {
      String in = (String)v.elementAt(n);
      // Lines starting with '#' are comments. Each other line holds id, input, output, adc/max_adc
      // and name, separated by spaces.
      if (!in.startsWith("#")) {
        String[] elements = new FtpParser().splitString(in, ' ');
        co = new CanObject();
        co.id = Converter.getInt(elements[0], 0);
        co.inp0 = Converter.getInt(elements[1], 0);
        co.out0 = Converter.getInt(elements[2], 0);
        String[] an = new FtpParser().splitString(elements[3], '/');
        co.adc = Converter.getInt(an[0], 0);
        co.max_adc = Converter.getInt(an[1], 0);

        co.name = elements[4];
        modules.addElement(co);
        System.out.println("examineCanConfig() got:" + co);
      }
    }

    return modules;
  }

  private void noSimpletable(MotorDialog md, String oldHost, boolean error) {
    String[] txt = new String[40];

    int index = 1;
    if (!error)
      txt[0] = md.evo.blang.getMessage(327);
    else {
      txt[0] = md.evo.blang.getMessage(332);
    }
    // printVector fills from index 1 and returns the next free slot. Line 0 is the heading, chosen
    // by error.
    index = md.quality.printVector(txt, index);
    txt[(index++)] = md.evo.blang.getMessage(326);
    txt[(index++)] = " ";
    txt[(index++)] = md.evo.blang.getMessage(328);
    md.Alarm(txt, 0, null);
    // The alarm is shown before the program quits.
    md.doQuit();
  }

  public void setStepPane(MotorDialog md, String text) {
    String[] txt = new String[2];
    txt[0] = text;
    txt[1] = "Click OK to Continue.";
    md.Alarm(txt, 1, null);
  }

  private void setBeamsPerRes(String va, boolean isAdv) {
    if (!isAdv)
      md.evo.beamsPerResolution = new Vector();
    else {
      md.evo.advbeamsPerRes = new Vector();
    }
    UrlCoder uc = new UrlCoder();
    String val = uc.doDecode(va);
    // entries separated by ',' and each entry split at ':'
    String[] v = Utils.getSeparatedValuesS(val, 44);
    for (int n = 0; n < v.length; n++) {
      String tmp = v[n];
      tmp = tmp.trim();
      String[] rv = Utils.getSeparatedValuesS(tmp, 58);
      if ((rv != null) && (rv.length > 1)) {
        DPoint p = new DPoint(Converter.getDouble(rv[0], -1.0D), 
          Converter.getDouble(rv[1], -1.0D));
        if (!isAdv)
          md.evo.beamsPerResolution.addElement(p);
        else {
          md.evo.advbeamsPerRes.addElement(p);
        }
      }
    }
    if (!isAdv) {
      DPoint[] a = new DPoint[md.evo.beamsPerResolution.size()];
      md.evo.beamsPerResolution.copyInto(a);
      // The points are sorted and then copied back into a new Vector in sorted order.
      new QSort().sort(a, false);
      md.evo.beamsPerResolution = new Vector();
      for (int n = 0; n < a.length; n++) {
        md.evo.beamsPerResolution.addElement(a[n]);
      }
      System.out.println("gui.evo.beamsPerResolution=" + md.evo.beamsPerResolution);
    }
    else {
      DPoint[] a = new DPoint[md.evo.advbeamsPerRes.size()];
      md.evo.advbeamsPerRes.copyInto(a);
      new QSort().sort(a, false);
      md.evo.advbeamsPerRes = new Vector();
      for (int n = 0; n < a.length; n++) {
        md.evo.advbeamsPerRes.addElement(a[n]);
      }
      System.out.println("md.evo.advbeamsPerRes=" + md.evo.advbeamsPerRes);
    }
  }

  private void setFlatResBeams(String va) {
    md.evo.flatBeamsPerResolution = new Vector();
    UrlCoder uc = new UrlCoder();
    String val = uc.doDecode(va);
    String[] v = Utils.getSeparatedValuesS(val, 44);
    for (int n = 0; n < v.length; n++) {
      String tmp = v[n];
      tmp = tmp.trim();
      String[] rv = Utils.getSeparatedValuesS(tmp, 58);
      if ((rv != null) && (rv.length > 1)) {
        DPoint p = new DPoint(Converter.getDouble(rv[0], -1.0D), 
          Converter.getDouble(rv[1], -1.0D));
        md.evo.flatBeamsPerResolution.addElement(p);
      }
    }
    DPoint[] a = new DPoint[md.evo.flatBeamsPerResolution.size()];
    md.evo.flatBeamsPerResolution.copyInto(a);
    new QSort().sort(a, false);
    md.evo.flatBeamsPerResolution = new Vector();
    for (int n = 0; n < a.length; n++) {
      md.evo.flatBeamsPerResolution.addElement(a[n]);
    }
    System.out.println("gui.evo.flatBeamsPerResolution=" + md.evo.flatBeamsPerResolution);
  }

  @Override
  public Vector<Vector<PowerElement>> gotSTS_MAXPOWERNEW(Vector<PowerElement> po)
  {
    Vector ret = null;
    if (po.size() > 0) {
      ret = new Vector();

      Vector po0 = new Vector();
      Vector po1 = new Vector();
      Vector po2 = new Vector();
      for (int n = 0; n < po.size(); n++) {
        PowerElement lo = (PowerElement)po.elementAt(n);
        // pixelPlus takes precedence over speedMode. The result order is fixed: 0 for normal, 1
        // for pixelPlus, 2 for speedMode. An empty input returns null and leaves evo untouched.
        if (lo.pixelPlus)
          po1.addElement(lo);
        else if (lo.speedMode)
          po2.addElement(lo);
        else {
          po0.addElement(lo);
        }
      }

      ret.addElement(po0);
      ret.addElement(po1);
      ret.addElement(po2);

      md.evo.pow = ((Vector<PowerElement>)ret.elementAt(0));
      md.evo.ppow = ((Vector<PowerElement>)ret.elementAt(1));
      md.evo.spow = ((Vector<PowerElement>)ret.elementAt(2));
      Vector pb = new Vector();
      // The beam configuration comes only from the normal list, and only from entries with more
      // than one beam.
      for (int n = 0; n < po0.size(); n++) {
        PowerElement lo = (PowerElement)po0.elementAt(n);
        System.out.println("lo.adv_beam=" + lo.adv_beam);
        if (lo.adv_beam > 1) {
          pb.addElement(new Integer(lo.adv_beam));
        }
      }

      md.evo.setBeamConfig(pb);
    }
    return ret;
  }

  private boolean canUseEnergySelection(String ver) {
    boolean ret = false;
    String[] version = ReadText.getSeparatedValues(ver, 46);
    // The version is split at '.' and the parts are compared as numbers. So "4.10" gives true
    // (minor 10 >= 9), "4.8" gives false, and any major above 4 gives true.
    int major = Converter.getInt(version[0], 0);
    int minor = Converter.getInt(version[1], 0);
    System.out.println("canUseEnergySelection() major=" + major + " minor=" + minor);
    if (major > 4) {
      ret = true;
    } else if (major == 4) {
      if (minor >= 9)
        ret = true;
      else ret = false; 
    }
    else ret = false;
    return ret;
  }

  private String translateEventId(int c) {
    String ret = "Unknown";
    // Any exception while comparing gives "Unknown". The first matching id wins.
    try {
      if (c == md.pl_eventId) {
        ret = "Plate Loader";
      } else if (c == md.mOh.eventId) {
        ret = "XApl";
      } else if (c == md.mOh.canti_eventId) {
        ret = "Cantilever";
      } else if (c == md.mOh.cover_eventId) {
        ret = "Cover";
      } else if (c == md.sapl.eventId) {
        ret = "SApl";
      } else if (c == md.capl.eventId) {
        ret = "Crystal Semi Apl";
      } else if (c == md.mOh.uv_eventId) {
        ret = "UV Unit";
      } else if (c == md.mOh.uscan_eventId)
        ret = "UScan";
    }
    catch (Exception localException)
    {
    }
    return ret;
  }

  private void checkServoInfo(int state, int[] params) {
    System.out.println("ServoInfo");
    // The flag is cleared before use, so only the first reply after a query is applied. Drum lock
    // follows bit 0x20 of params[1].
    if (md.model.servoQueryPending) {
      md.model.servoQueryPending = false;
      md.model.setCanDoDrumLock((params[1] & 0x20) > 0);
    }
  }

  public void sendPlate(EnvironmentObject evo, PlateElement pe)
  {
    // The name is sent before the add command, and addRemovePlate is set in between.
    md.sendInfo(120, " NAME=" + evo.User + ".GUI");
    md.addRemovePlate = true;

    md.sendInfo(116, MergeServerCom.getAddPlateParms(evo, pe));
    md.log.writeLog("CMD_ADDPLATE: Plate values send= |" + MergeServerCom.getAddPlateParms(evo, pe));
  }

  public void removePlate(String name) {
    try {
      md.sendInfo(120, " NAME=" + md.evo.User + ".GUI");
      md.addRemovePlate = true;

      md.sendInfo(117, " NAME=" + name);
      md.log.writeLog("CMD_REMOVEPLATE: NAME=" + name);
    }
    catch (Exception localException)
    {
    }
  }
}
