/*
 * Holds plate, engraving, file and folder settings as plain fields. Code in the same package reads
 * and writes them directly; only removePositioned is private and goes through its getter and
 * setter.
 */
package com.dorviza.dfs.grapholas.Gui;

public class FixedSet
{ 
  double plate_h;
  double plate_w;
  double plate_fgac;
  double plate_fgec;
  double plate_fgaa;
  double plate_fgea;
  double finalFrame;
  double left_reserve;
  double Circumference;
  double engraveRPM;
  double img_dist;
  double seeAsFilledPercent;
  double defSpeed;
  /**
   * Upper-case name kept as written.
   */
  int STABLE; 
  int knifeType;
  int jobFinishTimeout;
  int tifCompressionMode;
  int maxLoad;
  int repCutMode;
  String hotfolder;
  public String cutfile;
  public String toolfile;
  String name;
  double ramp;
  boolean olmk4;
  int chmain;
  String filetype;
  String plate_name;
  String magic;
  String WorkingDir;
  String tifoutTargetPath;
  String TargetDir;
  String TargetHost;
  String ResultFolder;
  boolean CropMarks;
  boolean fillAcross;
  boolean CleanUp;
  private boolean removePositioned;
  boolean CDIMode;
  int autoMode;//0 = never
               //1 = per job
               //2 = per hotfolder
  boolean FullAutomated;//HFMode ? 1: 0
  boolean suppressRoller;
  boolean renameFlag;
  boolean defMirror;
  boolean defInvert;

  /**
   * The getter and setter below are the only way to reach removePositioned from outside this
   * class.
   */
  public boolean getRemovePositioned() {
    return removePositioned;
  }

  public void setRemovePositioned(boolean removePositioned) {
    this.removePositioned = removePositioned;
  }
}
