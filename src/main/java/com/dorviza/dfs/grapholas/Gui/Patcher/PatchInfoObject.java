/*
 * Holds per-patch data: size, ink, cluster and group numbers, plus master and enabled flags.
 * toString prints everything except ink and isEnabled.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class PatchInfoObject
{
 /**
  * The constructor does not set these flags, so they start false.
  */
 public boolean isMasterSeparation,isMaster;
 public int group,cluster;
 public boolean isEnabled=true;
 public DPoint size;
 public String ink;
 public PatchInfoObject(DPoint size, String ink, int cluster, int group)
 {
   this.size = size;
   this.cluster = cluster;
   this.group = group;
   this.ink = ink;
 }
 public String toString()
 {
  return "Cluster="+cluster+" group="+group+" ismaster="+isMaster+" mastersep="+isMasterSeparation+" size="+size;
 }
}
