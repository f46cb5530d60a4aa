/*
 * Checks a .len file on a background thread and collects per color index the values that
 * ImageInfo.jcklen writes into cols. The constructor maps the file to a local path, sizes a
 * progress window from the file size and starts the thread; run calls jcklen, sets errorCode, ok
 * and tt, then calls stop. The constructor then shows an error or success box, and
 * setExistingColors turns the non-zero cols entries into Raster objects.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Raster;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ImageInfo;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressWindow;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Checks a len file and collects the colors used in it.
 *
 */

public class Cklen implements Runnable
{
  ProgressWindow pw;
  private volatile Thread cklenThread;
  int w = 300, h = 150;
  Color fg, // foreground color
                bg; // background color
                /** window position */
                int x, y;
  String inputfile;
  String localPath;
  int dau;
  boolean ok;
  String tt;
  int[] cols = new int[256];
  EnvironmentObject evo;
  JFrame parnt;
  /**
   * Stays -1 until run finishes; then 0 on success or the nonzero code from jcklen.
   */
  public int errorCode=-1;

  public Cklen(UpdateInterface ui, JFrame parnt, EnvironmentObject evo, String lenfile,
      boolean mode)
  {
    this(ui, parnt, evo, null, "", lenfile, mode);

  }

  public Cklen(UpdateInterface ui, JFrame parnt, EnvironmentObject evo, JobObject jobO,
      String tit, String lenfile, boolean mode)
  {
    this.evo = evo;

    long total_size = 0;
    this.parnt = parnt;
    localPath = new NetTbl().toLocalPath(lenfile);
    File fil = new File(localPath);
    ok = true; /**
    * error/cancel flag
    */
   String[] txt = new String[4];

   errorCode = -1;

   // A missing file is reported and the constructor returns early, so setToNormal below is not
   // reached in that case.
   if (fil.exists() == false && evo != null)
   {
     ok = false;
     txt[0] = evo.blang.getMessage(154) + " " + localPath;
     new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
     return;
   } else
   {
     total_size = fil.length();
     /**
      * regulate GUI
      */
     ui.beginStart(jobO);
     double d2 = total_size;
     double leng = d2 / 1000000;
     pw = null;
     // Progress length is the file size in whole megabytes, e.g. 25,400,000 bytes gives 25.
     dau = (int) leng;
     pw = new ProgressWindow(this.parnt, evo.glf, tit, dau, 1, true);
     if (pw != null)
     {

       pw.stopProgress();

     }
     start();
     Thread chk = cklenThread;
     if (pw != null)
       if (mode) /* nur dialog bei Ausdruck, nicht bei Betrachten */
         pw.setVisible(true);
       else if (chk != null)
         try
         {
           chk.join();
         } catch (java.lang.InterruptedException e)
         {
         }
       else
         ;
     else
       try
       {
         Thread.sleep(3000);
       } catch (java.lang.InterruptedException e)
       {
       }
     if (ok == false)
     {
       txt[0] = evo.blang.getMessage(152) + " " + localPath;
       txt[1] = tt;

       new Alarmbox(evo, parnt, txt, Alarmbox.ALARM);
     } else if (mode)
     {
       txt[0] = evo.blang.getMessage(153);
       new Alarmbox(evo, parnt, txt, Alarmbox.MESSAGE);
     }
   }
   try
   {
     // Restoring the main window works only when parnt is a GuiMain; any exception, such as a
     // failed cast, is ignored.
     GuiMain g = (GuiMain) parnt;
     g.setToNormal(g, jobO);
   } catch (Exception xc)
   {
   }
 }

  public Vector setExistingColors()
  {
    Vector colors = new Vector();
    Raster r;
    for (int n = 0; n < cols.length; n++)
    {
      // Only indices with a non-zero entry become Raster entries, in index order.
      if (cols[n] != 0)
      {
        System.out.println("Color[" + n + "]=" + cols[n]);
        if (n == 0) // black
          r = new Raster(n, 3);
        else if (n == 255) // white
          r = new Raster(n, 2);
        else
          r = new Raster(n);
        colors.addElement(r);
      }
    }
    return colors;
  }

  public void start()
  {
    try
    {
      if (cklenThread == null)
      {
        cklenThread = new Thread(this, " check Image");
      }
      if (cklenThread!=null)
        cklenThread.start();
    } catch (java.lang.IllegalThreadStateException e)
    {
      start();
    }

  }

  public void stop()
  {

    if (pw != null)
      pw.quitProgress();
    // Clearing the volatile field makes the while condition in run false for the running thread.
    cklenThread = null;

  }

  @Override
  public void run()
  {
    Thread thisThread = Thread.currentThread();
    boolean flg = true;
    // The body runs once: flg is cleared inside, and stop() nulls cklenThread.
    while (cklenThread == thisThread & flg)
    {
      ImageInfo imf = new ImageInfo();
      int retc = imf.jcklen(localPath, cols, pw);
      if (retc != 0)
      {
        System.out.println("Cklen(): Cklen error="+imf.getErrorCode(retc));
        errorCode = retc;
        tt = imf.getErrorCode(retc);
      } else
        errorCode=0;
      flg = false;
      ok = errorCode == 0;
      stop();
    }

  }

}
