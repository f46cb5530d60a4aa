/*
 * Empty 300 by 300 AWT frame with no content or listeners.
 */
package com.dorviza.dfs.grapholas.Dlrg;

import java.awt.Frame;

class TestWindow extends java.awt.Frame
{
 public TestWindow()
 {
  super();
  setSize(300,300);
 }
}
