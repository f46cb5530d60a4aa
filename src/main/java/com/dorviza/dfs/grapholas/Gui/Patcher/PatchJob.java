/*
 * A raw Vector of job entries that carries the job name, device and output flags. Every flag
 * starts false.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import java.util.Vector;

public class PatchJob extends Vector
{
 public String jobName;
 public String device;
 public boolean rot=false;
 public boolean neg=false;
 public boolean emulsionDown=false;
 public boolean gripTop=false;
 public boolean multipatch=false;
 public PatchJob(String name, String de)
 {
  jobName=name;
  device=de;
 }
}
