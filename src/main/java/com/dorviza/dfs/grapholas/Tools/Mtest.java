/*
 * Loads a native library whose name depends on the OS, and declares two native methods backed by
 * it.
 */
package com.dorviza.dfs.grapholas.Tools;

public class Mtest {

  static {
    if (System.getProperty("os.name").startsWith("Windows"))
      System.loadLibrary("libtestj");
    else
      System.loadLibrary("testj");
  }

  public native String mtestm(String val);
  public native int test(int val);

}
