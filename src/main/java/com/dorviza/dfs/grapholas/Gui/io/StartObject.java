package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Mutable holder for the start parameters of a job run. All fields are set directly by callers.
 * allVds starts empty and error starts false.
 */
public class StartObject
{
  public JobObject actualjob;
  public JFrame parnt;
  public boolean useSavedJob;
  public int[] send;
  public boolean firstPass;
  public boolean rt;
  public boolean ft;
  public boolean externalFlat; // if we are working in "job step done externally"
                               // mode
  public boolean jft;
  public boolean hdLetter;
  public boolean showStandard;
  public boolean hawk;
  public boolean speed;
  public boolean speedUV;//state used when rotation with only UV
  public String suggestedName = null;
  public String jobbasename = null; // the name of the job in general
  public String host = null;
  public boolean doRot = false; // The rotation has to be doen when this is true
  public boolean noHot = false;
  public boolean noUv = false;
  public int optimize;
  public int forcePlane;
  public Vector allVds = new Vector();
  public boolean error = false;
  /**
   * redoDir is null unless an earlier redo should be reused.
   */
  public String redoDir = null; // if not null the old redo should be used
  public String pa = null; // path and name for visioJdf mode
  public String f = null;
  public String kf;
  public String kf2;
  public String kf_jdf;
  public String kf_cgf;

  public VirtualPlotDevice cadObject = null;
  public VirtualPlotDevice centerLine = null; // if there we have a centerline 
  public BSLTransformationObject bsltrans=null;
  String[] result;
  public String preMountMotherModifiedName=null;

}
