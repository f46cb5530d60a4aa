/*
 * Screens an input len file by running the external bitblt command through NilsC twice. The first
 * run tiles the screen file into a large temporary macro, and its header then gives the macro's
 * size. The second run ANDs the input with enough macro repeats, cropped to the input's size plus
 * advance, and writes the result next to the input with "_scr" added to the name. An optional
 * filter pass then runs when 4000 DPI is set. doCombine returns the PidScreenErrors value of the
 * first step that fails. A cscj result starting with "!" counts as a failure.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NilsC;

import java.io.File;
import java.util.Vector;

public class ScreenLenfile 
{
  private String lenFile;
  private String screenFile;
  private boolean is4000DPI;
  private String outFile;
  
  public ScreenLenfile(String lenFile, String screenFile, boolean is4000DPI)
  {
    this.lenFile = lenFile;
    this.screenFile = screenFile;
    this.is4000DPI = is4000DPI;
  }
  
  public PidScreenErrors doCombine(Vector drives)
  {
    PidScreenErrors ok = PidScreenErrors.NOERROR;
    String tmpFile = null;
    try
    {
      // Read header of input len file
      String path = Converter.getPath(lenFile);
      String len = Converter.getFileName(lenFile);
      String type = Converter.getFileType(lenFile);

      LenHead lh = new LenHead(path, len, drives, 0);
      if (lh.getError())
      {
        ok = PidScreenErrors.LENHEADDERNOTACCABLE;
        return ok;
      }
      // Read header of screen len file
      String spath = Converter.getPath(screenFile);
      String slen = Converter.getFileName(screenFile);
      LenHead slh = new LenHead(spath, slen, drives, 0);
      if (slh.getError())
      {
        ok = PidScreenErrors.SCREENHEADDERNOTACCABLE;
        return ok;
      }

      // compute dimension which the output file has to have
      double lwidth = lh.getXsize() + lh.advance;
      double lheight = lh.getYsize() + lh.advance;
      slh.getXsize();
      slh.getYsize();

      // xrep and yrep are part of the bitblt-command line
      String command = "bitblt";
      int xrep = 40; // amount of tiles required for even the biggest possible input len file
      int yrep = 10;
      // The random suffix from 0 to 999 lowers the chance that two runs in the same directory use
      // the same temporary name.
      String tF = "scrTmp87_" + (int) (1000.0 * Math.random()) + ".len";
      tmpFile = path + tF;
      // The text after "==" names the bitblt output, so this run writes the tiled screen into
      // tmpFile.
      String param = " xrepeat=" + xrep + " yrepeat=" + yrep + " " + screenFile + " == " + tmpFile;
      String rt = new NilsC(null).cscj(command, param);
      // cscj reports failure with a leading "!", and each external step is checked this way before
      // the next one may run.
      if (rt.startsWith("!"))
      {
        ok = PidScreenErrors.MAKROCREATIONFAILED;
        return ok;
      }

      // find out about tiling macro dimension
      LenHead mlh = new LenHead(path, tF, drives, 0);
      if (mlh.getError())
      {
        ok = PidScreenErrors.MAKROHEADDERNOTACCABLE;
        return ok;
      }
      double mwidth = mlh.getXsize();
      double mheight = mlh.getYsize();

      // do screening :)
      double xr = (lwidth / mwidth) + 0.5 + 1.0;
      double yr = (lheight / mheight) + 0.5 + 1.0;
      outFile = path + len + "_scr" + type;
      // rop=and masks the input with the tiled macro, and size= crops the result to the input's
      // dimensions.
      param = " " + lenFile + " rop=and xrepeat=" + (int) xr + " yrepeat=" + (int) yr + " "
              + tmpFile + " == size=" + lwidth + ":" + lheight + " " + outFile;
      rt = new NilsC(null).cscj(command, param);
      // The temporary macro is deleted before the result is checked, so it is gone whether
      // screening worked or not.
      File mf = new File(tmpFile);
      mf.delete();
      if (rt.startsWith("!"))
      {
        ok = PidScreenErrors.SCREENINGFAILED;
        return ok;
      }
      if (is4000DPI)
      {
        // The filter runs on outFile itself, so any change it makes happens in place.
        rt = new NilsC(null).cscj("filter", " -w2p -i " + outFile);
        if (rt.startsWith("!"))
        {
          ok = PidScreenErrors.FILTERFAILED;
          return ok;
        }
      }
    } catch (Exception ex)
    {
      // Any exception from parsing, header reading or the external calls is reported as one
      // generic code.
      ok = PidScreenErrors.EXCEPTIONONEXECUTION;
    } finally
    {
      // The finally block removes the temporary file on every path once its name is set, including
      // the early returns.
      if (tmpFile != null)
      {
        new File(tmpFile).delete();
      }
    }

    return ok;
  }

  /**
   * Arguments are read as -i<path> and -s<path>, with the value joined to the flag. Both files
   * must exist before doCombine runs with no drives and without the 4000 DPI filter.
   */
  public static void main(String args[])
  {
    String input = null;
    String screenF = null;
    try
    {
      for (int n = 0; n < args.length; n++)
      {
        String tmp = args[n];
        if (tmp != null)
        {
          // substring(2) strips the two-character flag, so "-i/tmp/a.len" yields "/tmp/a.len".
          if (tmp.startsWith("-i")) input = tmp.substring(2, tmp.length());
          else if (tmp.startsWith("-s")) screenF = tmp.substring(2, tmp.length());
        }
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    if (input != null && screenF != null)
    {
      File in = new File(input);
      if (in.exists())
      {
        File scr = new File(screenF);
        if (scr.exists())
        {
          ScreenLenfile sl = new ScreenLenfile(input, screenF, false);
          PidScreenErrors r = sl.doCombine(null);
          if (r != PidScreenErrors.NOERROR)
          {
            System.out.println("Error: Screening the len file did not work." + " Errorcode="
                    + r.getErrNo() + " Reason: ");
            System.out.println(r.getErrorMessage());
          } else
          {
            System.out.println("Resulting new file "+sl.outFile);
          }
        } else
        {
          System.out.println("Error: Screen file " + screenF + " does not exist!");
        }
      } else
      {
        System.out.println("Error: Input file " + input + " does not exist!");
      }
    }
    System.exit(1);
  }

  /**
   * This stays null until doCombine gets as far as the screening step.
   */
  public String getOutFile()
  {
    return outFile;
  }
}
