/*
 * Bridges the main GUI and an explorer view held in gui.dfsEx. Image removal, placement, rotation
 * and loading are forwarded to it by the image's index, and each forward does nothing while dfsEx
 * is null. imageLoaded packs one image's file data, size, resolution and two preview icons into a
 * LenFileTrans, and updateState resends that for every image of the current job. Selections coming
 * back from the explorer go to the GUI, and dropped files become a new job.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.DTree.ImageElement;
import com.dorviza.dfs.grapholas.DTree.JobElement;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;

import java.io.File;

import javax.swing.ImageIcon;

import transfer.LenFileTrans;

public class DSFExplorerInterface 
{

   GuiMain gui;
   public DSFExplorerInterface(GuiMain gui) 
   { 
       this.gui=gui;
   }
    
  public void imageRemoved(int n) 
  {
      // The index is wrapped in a one-element array because the explorer methods take lists of
      // indices.
      int[] files=new int[1];
      files[0]=n;
      if(gui.dfsEx!=null)	gui.dfsEx.deleteFiles(files);
  }
 
  public void imagePlaced(int n) 
  {
      int[] files=new int[1];
      files[0]=n;
      if(gui.dfsEx!=null)	gui.dfsEx.setPlacedFiles(files,true);
  }
 
  public void imageUnPlaced(int n) 
  {
      int[] files=new int[1];
      files[0]=n;
      if(gui.dfsEx!=null)	gui.dfsEx.setPlacedFiles(files,false);
  }
  
  public void imageRotated(int n, boolean rot) 
  {
      int[] files=new int[1];
      files[0]=n;
      if(gui.dfsEx!=null)	gui.dfsEx.rotateFiles(files, rot);
  }
  
  /**
   * MergeID carries n, so later removal, placement and rotation calls refer to the same index.
   */
  public void imageLoaded(Par p, int n) 
  {
      LenFileTrans[] ob=new LenFileTrans[1];
      String pathname=p.ipath+p.images;
      ob[0]=new LenFileTrans(pathname);
      File f=new File(pathname);
      ob[0].Path=pathname;
      // File.length and lastModified return 0 for a missing file, so a bad path yields zeros
      // rather than an error.
      ob[0].Filesize=f.length();
      ob[0].Height=p.gi.getImageHeight();
      boolean tmp=p.gi.getRotation();
      // Rotation is forced off, then on, to render both icons. The original value is restored
      // afterwards even if rendering throws, because the exception is caught and reported.
      p.gi.setRotation(false);
      // The resolution is read while rotation is forced off.
      double res=p.gi.getHorRes();
      try
      {
	  ob[0].Image=new ImageIcon(p.getLenImage());
	  p.gi.setRotation(true);
	  ob[0].ImageRotated=new ImageIcon(p.getLenImage());
      }
      catch(Exception e)
      {
	  System.err.println("Could not render lens image="+pathname);
	  e.printStackTrace();
      }
      p.gi.setRotation(tmp);
      // Read after the rotation is restored, so isRotated reports the image's own setting.
      ob[0].isPlaced=p.gi.isPositioned();
      ob[0].isRotated=p.gi.getRotation();

      boolean isPreMountMother = p.isPreMountMother();
      boolean rotateAllowed = isPreMountMother? false : true;
      ob[0].isTransformAllowed = rotateAllowed;
 
      ob[0].MergeID=n;
      // Resolution is 25.4 divided by the horizontal value, e.g. 0.0254 gives 1000.
      ob[0].Resolution=25.4/res;
      ob[0].Time=f.lastModified();
      ob[0].Width=p.gi.getImageWidth();
      
      if(gui.dfsEx!=null)	gui.dfsEx.addFiles(ob);
  }



  public void setSelection(int[] arg) 
  {
      if(gui.dfsEx!=null)	gui.dfsEx.setSelection(arg);
  }

 

  public void imageSelected(int[] selection) 
  {
      gui.dp.mdl.setMultipleSelection(selection);
      gui.dp.mach();
  }

  public void updateState()
  {
      // The cast requires the actual element of gui.am to be an AutoLoad.
      AutoLoad alo=(AutoLoad)gui.am.getActualElement();
      JobObject jobO=alo.jobO;
      for(int n=0;n<jobO.NumberOfImages;n++)
      {
         Par p=jobO.p[n];
         imageLoaded(p,n);
      }
  }


/**
 * A missing file is ignored; an existing one becomes a single image, marked to be copied, in a new
 * job named Just Files that is handed to the GUI.
 */
public void IT_loadFile(String fileName) 
{
    System.out.println("Dropped image="+fileName);
    File fi=new File(fileName);
    if(!fi.exists()) return;
    JobElement je=new JobElement("Just Files",null);
    ImageElement ie=new ImageElement(fi.getPath(),gui.evo.def.server_ip,null,null,null, null);
    ie.copy=true;
    je.addElement(ie);
    gui.dropppedJob(je);
}

}
