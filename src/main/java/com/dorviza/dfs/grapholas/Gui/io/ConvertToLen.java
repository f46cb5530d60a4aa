/*
 * Converts TIFF files to .len files with BitbltIt, either one at a time through convertToLen or as
 * a list under a ProgressWork dialog. convert stores the path and names and starts the work;
 * doWork converts each name in place and reports progress to the dialog and the optional callback,
 * and finishWork reports 100.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.ProgressWork;

import java.io.File;

import javax.swing.JFrame;

public class ConvertToLen implements ProgressInterface
{
  ProgressWork sw;
  boolean toAll;
  JFrame parent;
  EnvironmentObject evo;
  String[] files;
  String path;
  ProgressCallbackListener cback;

  public ConvertToLen(JFrame parent, EnvironmentObject evo, ProgressCallbackListener cback)
{
  this.parent = parent;
  this.evo = evo;
  this.cback = cback;
}

  public void convert(String path, String[] file)
  {
    this.path = path;
    files = file;
    sw = new ProgressWork(parent, this, evo.glf, 1);
    sw.init(false, 0, 100, evo.blang.getText(592), evo.blang.getText(594), null);
    try
    {
      sw.startWork();
    } catch (Exception ex)
    {
      System.out.println("Failed !");
    }
  }

  public static boolean isTiff(String filename)
  {
    if (filename == null)
      return false;
    String t = filename.toLowerCase();
    return t.endsWith(".tiff") || t.endsWith(".tif");
  }

  /**
   * convert tif to len
   * @return filename or null if the conversion failed
   */
  public String convertToLen(String path, String file)
  {
    this.path = path;
    String filename = file.toLowerCase();
    if (isTiff(filename))
    {
      // Mode 6 goes to BitbltIt; ignoreTiffError adds 128, giving 134.
      int mode = 6;
      String gif = evo.getGifThumbnailName(filename);
      if (evo.dProp.ignoreTiffError)
        mode += 128; //ajustment mode
      BitbltIt tiflen = new BitbltIt(parent,evo,null, path + file, mode, null, evo.getTifCompression(evo.isPP), false,true,false);
      tiflen.doStart();
      if (tiflen.outputfile==null)
      {
        System.out.println("ConvertToLen() Tif-Len conversion failed !");
        return null;
      }
      // The result is the output file's name; a thumbnail made for the input is renamed to the
      // output's thumbnail name so it stays with the converted file.
      file = Converter.getFileName(tiflen.outputfile);
      File gf = new File(path, gif);
      if (gf.exists())
      {
        gif = evo.getGifThumbnailName(file);
        File ngf = new File(path, gif);
        gf.renameTo(ngf);
      }
    }
    // Non-TIFF names come back unchanged, in their original case.
    return file;
    }

  @Override
  public void doWork()
  {
    sw.setIndeterminate(true);
    int pro = 10;
    updateWork(pro);
    // Progress starts at 10 and grows by 80/files.length per file in integer steps, e.g. 3 files
    // give a step of 26 and values 36, 62 and 88 before finishWork sends 100.
    int step = 80/files.length;
    for (int n=0; n<files.length; n++)
    {
      // Each entry is replaced by its converted name, or by null when that conversion failed.
      files[n] = convertToLen(path, files[n]);
      pro+=step;
      updateWork(pro);
    }

  }

  @Override
  public void finishWork()
  {
    if (cback!=null)
      cback.updateBar(100);
  }

  @Override
  public void doAbort()
  {
  }

  @Override
  public void updateWork(int v)
  {
    sw.setValue(v);
    if (cback!=null)
      cback.updateBar(v);
  }

  @Override
  public void selectSecondBar(String note)
  {
  }

  @Override
  public void resetSecondBar()
  {
  }

}
