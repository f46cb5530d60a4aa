package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.Plugins.KongsbergReserveObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.SDBox;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Point2D;

import java.util.Vector;

/**
 * This object keeps all parameters and tools objects between listing and tika calculation.
 */
public class CalcObject
{
  public KongsbergReserveObject[] kro;
  /**
   * cropfile values can be avg out/left out or moved, so position of patch changes
   */
  CombineImages.CropFile[] cropfiles;

  int[] mode;
  boolean didAskForPartialPlate;
  PartialState closedCirc = PartialState.PARTIALPLATE;
  boolean illu;
  boolean fmode;
  boolean ok;

  String syspath;
  int pdev;

  private JobCreationErrorCodes error_no;

  int plane;
  int forcePlane = -1;
  int b_no;

  int optimize = 0;
  long plateDueDate = 0;

  String ctrlPath; /* control log path */
  public int batch = -1;
  public int numberOfStripes = 1;
  public DPoint kb_start, kb_end, kb_offV1, kb_offV2, kb_offV3, kb_offV4;

  String outlenfile = null, jobfile = null, parfile = null, jobbase = null, jobbasename = null, toolfile = null;

  DBox outDimension;
  double batchXoffset = 0;

  /**
   * frame over whole job including all batches
   */
  private DBox jobBounds = null;
  /**
   * jobframe for this calculation
   */
  public DBox jobFrame = null;
  public boolean patchbottomleft;

  public boolean emulsionDown, gripTop, ppRot;
  String redoPath = null;
  /**
   * Hidden patches are not in the list, so the list size alone does not count them.
   */
  int hiddenPatches; // patches that are not in list because out of region of platepackage
  Vector allVds;
  DPoint jobLabelPos = null;
  String preMountMotherModifiedName = null;
  int knifeType = 0;
  public Vector<SDBox> allImagePos = null;
  public DPoint nextBatchStart = null;

  boolean allowToOverwrite2ndBorder = false;

  private Vector<String> commands;

  /**
   * Collects error messages.
   */
  public PidScreenErrors pidE;
  Vector<TestObject> test;

  public Point2D<Double> usedOffset;

  public void setJobBounds(DBox b)
  {
    // Stores a new DBox built from b's values, so later changes to b do not reach jobBounds. b
    // must not be null.
    jobBounds = new DBox(b.getX().doubleValue(), b.getY().doubleValue(), b.getWidth().doubleValue(),
        b.getHeight().doubleValue());
  }

  public DBox getJobBounds()
  {
    // Null until setJobBounds is called. This returns the held instance, so callers that change it
    // change jobBounds.
    return jobBounds;
  }

  public JobCreationErrorCodes getError_no()
  {
    return error_no;
  }

  public void setError_no(JobCreationErrorCodes error_no)
  {
    this.error_no = error_no;
  }

  public Vector<String> getCommands()
  {
    // Returns the stored vector itself. setCommands keeps the caller's vector, so both sides share
    // one list.
    return commands;
  }

  public void setCommands(Vector<String> commands)
  {
    this.commands = commands;
  }

}
