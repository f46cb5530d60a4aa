/*
 * Collects AVPatch entries and writes them as a line-based control file. The file starts with a
 * header and job lines, then holds a key=value block for each patch followed by its mark lines. A
 * SCALE line carries a 16-bit checksum over the HEIGHT text and the mark coordinates. An optional
 * EPS file is embedded between PLOTSTART and PLOTENDE. The mode field picks the line ending.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.VersionInfo;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

public class AVObject
{
  /**
   * When set and FAMM output is requested, write emits a COVERAGE line for each patch whose
   * getPixelcount value is positive.
   */
  public boolean doCoverage = true;
  public String FileName;
  public Vector patches;
  public String filename;
  public String epsfile;
  /**
   * Selects the line ending in doOutput: 0 uses println, and any other value ends each line with a
   * lone carriage return.
   */
  public int mode = 0; //0 old,
  public String cylwidth;

  public AVObject(String file)
  {
    filename = file;
    patches = new Vector();
  }

  /**
   * Appends the other object's patches by reference and takes its EPS path only when this object
   * has none; it always returns true.
   */
  public boolean addObject(AVObject mobj)
  {
    if (mobj.epsfile != null && epsfile == null)
    {
      epsfile = mobj.epsfile;
    }
    for (int n = 0; n < mobj.patches.size(); n++)
    {
      AVPatch avp = (AVPatch) mobj.patches.elementAt(n);
      patches.addElement(avp);
    }

    return true;
  }

  private void doOutput(PrintWriter prs, String line, int mode, boolean lf)
  {
    if (mode == 0)
    {
      if (lf)
      {
        prs.println(line);
      } else prs.print(line);
    } else
    {
      String ld = "\r";
      if (lf)
      {
        prs.print(line + ld);
      } else prs.print(line);

    }

  }

  /**
   * Returns false only when opening the writer or writing the header fails; the base name of
   * filename serves as both JOBNAME and JOBNR.
   */
  public boolean write(boolean famm)
  {
    String[] r = new String[2];

    FileName = Converter.getFileName(filename);
    FileName = Converter.getBaseName(FileName);

    File fdes = new File(filename);
    PrintWriter prs = null;

    boolean fa = false;
    System.out.println("AVObject.write() famm=" + famm + " patches.size()=" + patches.size());
    if (patches.size() > 0)
    {
      AVPatch avp = (AVPatch) patches.elementAt(0);
      // The FAMM extras are decided from the first patch alone and are then applied to every
      // patch.
      fa = famm && avp.topheight > -1;
      System.out.println("avp.topheight=" + avp.topheight + " fa=" + fa);
    }

    try
    {
      boolean utf = false;
      prs = EnvironmentObject.getPrintWriter(fdes, utf);
      String txt = "# Control File for AVFlexologic";
      if (fa) txt += " FAMM";
      doOutput(prs, txt + ". Created by Grapholas version=" +
          VersionInfo.getUiVersion().getVersionStringShort(), mode, true);
    } catch (Exception ex)
    {
      return false;
    }

    // result adds up the checksum of every HEIGHT text and every mark line and is written in the
    // SCALE line.
    int cs = 0, result = 0;

    doOutput(prs, "JOBNAME=" + FileName, mode, true);
    doOutput(prs, "JOBNR=" + FileName, mode, true);

    doOutput(prs, "CYLWIDTH=" + cylwidth, mode, true);
    doOutput(prs, "VERSION=" + VersionInfo.getUiVersion().getVersionStringShort(), mode, true);

    String t1;
    boolean csDebug = false;

    for (int n = 0; n < patches.size(); n++)
    {
      AVPatch avp = (AVPatch) patches.elementAt(n);

      if (famm && doCoverage)
      {
        double percent = getPixelcount(avp.lenFilePath);
        if (percent > 0)
        {
          doOutput(prs, "COVERAGE=" + Converter.formatDouble(percent, 8, 3), mode, true);
        }
      }

      doOutput(prs, "CYLCOLOR=" + avp.CYLCOLOR, mode, true);

      doOutput(prs, "VDIST=" + Converter.formatDouble(avp.vdist * 100.0, 8, 3), mode, true);
      doOutput(prs, "PAPEROFFSETX=" + Converter.formatDouble(avp.PaperOffsetx, 8, 3), mode, true);
      doOutput(prs, "PAPEROFFSETY=" + Converter.formatDouble(avp.PaperOffsety, 8, 3), mode, true);

      doOutput(prs, "MOUNTER=" + avp.mounter, mode, true);
      doOutput(prs, "IMGSIZEX=" + Converter.formatDouble(avp.IMGSIZEX, 8, 3), mode, true);
      doOutput(prs, "IMGSIZEY=" + Converter.formatDouble(avp.IMGSIZEY, 8, 3), mode, true);
      doOutput(prs, "OFFSETX=" + Converter.formatDouble(avp.OFFSETX, 8, 3), mode, true);
      doOutput(prs, "OFFSETY=" + Converter.formatDouble(avp.OFFSETY, 8, 3), mode, true);
      doOutput(prs, "PAPERW=" + Converter.formatDouble(avp.PAPERW, 8, 3), mode, true);
      doOutput(prs, "PAPERH=" + Converter.formatDouble(avp.PAPERH, 8, 3), mode, true);
      // The checksum covers the formatted text, so any change to the number format changes the
      // SCALE value.
      t1 = Converter.formatDouble(avp.HEIGHT, 8, 3);
      cs = getInfo(t1);
      if (csDebug) t1 += " #" + cs;
      doOutput(prs, "HEIGHT=" + t1, mode, true);
      result += cs;
      doOutput(prs, "PLATENR=" + avp.PLATENR, mode, true);

      Vector<String> clicoord = new Vector<String>();
      // The patch's elements are the CLICOORD lines built by AVFlexo; each one is written
      // unchanged and then checksummed.
      clicoord.addAll(avp);
      for (int q = 0; q < clicoord.size(); q++)
      {
        String t = clicoord.elementAt(q);
        doOutput(prs, t, mode, true);
        t = t.trim();
        int s = t.indexOf('=');
        String dbg = "";
        if (s >= 0)
        {
          // The text after '=' is split on commas, and the entries at indexes 1 and 2 of the split
          // result are added to the checksum.
          r = ReadText.getKey(t, '=');
          if (r[1] != null)
          {
            t = r[1];
            r = ReadText.getSeparatedValues(t, ',');
            cs = getInfo(r[1]);
            dbg += "Y-val=" + cs;
            result += cs;
            cs = getInfo(r[2]);
            dbg += ", X-val=" + cs;
            result += cs;
            dbg += " actual sum=0x" + Integer.toHexString(result) + " as DEC=" + result;
            if (csDebug) doOutput(prs, dbg, mode, true);
          }
        }

      }
      if (fa)
      {
        doOutput(prs, "TOPHEIGHT=" + Converter.formatDouble(avp.topheight, 8, 3), mode, true);
        doOutput(prs, "BOTTOMHEIGHT=" + Converter.formatDouble(avp.bottomheight, 8, 3), mode, true);
        doOutput(prs, "DISTANCEFROMEDGEOFPLATE=" + Converter.formatDouble(avp.rightGap, 8, 3), mode, true);
      }

      

    }
    // Only the low 16 bits of the sum are kept.
    result &= 0xFFFF;
    if (csDebug) doOutput(prs, "test: total result=0x" + Integer.toHexString(result) + " as dec:" +
        result, mode, true);

    // The checksum is appended as decimal digits after 1.0: a sum of 12594 gives SCALE=1.012594.
    doOutput(prs, "SCALE=" + "1.0" + (result), mode, true);

    // The EPS lines are embedded only when the file yields at least one line.
    if (epsfile != null)
    {
      System.out.println("Embedded EPS file=" + epsfile);
      Vector ep = ReadText.readTextFile(epsfile, false);
      System.out.println("Embedded EPS " + ep.size() + " lines");
      if (ep.size() > 0)
      {
        doOutput(prs, "PLOTSTART", mode, true);
        for (int n = 0; n < ep.size(); n++)
        {
          doOutput(prs, ep.elementAt(n).toString(), mode, true);
        }
        doOutput(prs, "PLOTENDE", mode, true);

      }
    }

    prs.close();
    return true;
  }

  // checksum over pairs of characters, a trailing odd character is paired with 0x11
  private int getInfo(String val)
  {
    char[] c = val.toCharArray();
    int l = val.length();

    int res = 0;
    byte s = 0;
    int t;
    for (int n = 0; n < l; n += 2)
    {
      byte s0 = (byte) c[n];
      if (n + 1 < l)
      {
        s = (byte) c[n + 1];
      } else
        s = 0x11;
      // Each character pair counts first code times 256 plus second code, so "12" gives 49*256+50
      // = 12594; the byte cast makes codes above 127 negative.
      t = s0 * 256 + (s);
      res += t;

    }
    return res;
  }

  private double getPixelcount(String file)
  {
    double res = 0.0;
    int[] cols = new int[256];

    long sum = cols[0] + cols[255];
    res = 100.0 * ((double) cols[255] / (double) sum);

    return res;


  }
}
