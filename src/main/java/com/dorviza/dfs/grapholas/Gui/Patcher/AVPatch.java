/*
 * Holds one plate's control-file values as fields, while its own Vector elements are the CLICOORD
 * lines.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import java.util.Vector;

public class AVPatch extends Vector
{
  String CYLCOLOR;
  String lenFilePath;
  double IMGSIZEX, IMGSIZEY;
  double OFFSETX, OFFSETY;
  double PAPERW, PAPERH;
  double HEIGHT, PaperOffsetx, PaperOffsety, vdist, topheight, bottomheight, rightGap;
  String mounter;
  int PLATENR;
  Vector clicords;
}
