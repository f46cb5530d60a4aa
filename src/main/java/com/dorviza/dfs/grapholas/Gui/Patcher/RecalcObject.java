package com.dorviza.dfs.grapholas.Gui.Patcher;

/**
 * Recalculation state. colorIndex and masterSep_index start at -1, the name fields at null, and
 * the arrays are unallocated.
 */
public class RecalcObject
{
 double utmp;
 int colorIndex=-1;
 int masterSep_index=-1;
 double updateValue;
 int cnts[];
 private int markCount;
 int patchCnts[];
 String job_name=null;
 String orig_extension=null;
 /**
  * @return Returns the markCount.
  */
 public int getMarkCount()
 {
  return markCount;
 }
 /**
  * @param markCount The markCount to set.
  */
 public void setMarkCount(int markCount)
 {
  this.markCount = markCount;
 }
 
}
