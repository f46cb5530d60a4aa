/*
 * Loads a native library when the class is first initialized, choosing its name by whether os.name
 * starts with Windows, and declares four native calls.
 */
package com.dorviza.dfs.grapholas.Tools;

public class GravurrcAccess
{
    static
    {
      if(System.getProperty("os.name").startsWith("Windows"))
      {
        System.loadLibrary("libcnils");
      }
      else
      {
        System.loadLibrary("cnils");
      }
    }
    public native int openRc();
    public native String getKey(int i);
    public native String getValue(int i);
    public native int getFlags(int i);
}
