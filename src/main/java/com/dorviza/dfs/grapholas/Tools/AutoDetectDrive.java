/*
 * Checks the file-system roots once a second on its own thread and tells a single listener when a
 * root appears or disappears. The event's f holds the root that changed, and misc is 1 for added
 * and 0 for removed. Only the number of roots is compared with the last list, which is then
 * replaced. oldListRoot is static, taken when the class loads and shared by every instance.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.io.File;

public class AutoDetectDrive {
  static File[] oldListRoot= File.listRoots();
  File[] lastListRoot = oldListRoot;
  ValueChangeListener l;
    Thread t =null;

  /**
   * Uses the thread that waitForNotifying creates, so that method must run first.
   */
  public void stop(){
    t.stop();
  }
  /**
   * Returns the first path in newList that is not in oldListRoot, ignoring case, or null if there
   * is none. Swapping the arguments finds a root that was removed instead.
   */
  public File findNewOne(File[] oldListRoot, File[] newList) {
    File ret = null;
    String name= null;
      for(int n=0; n<newList.length; n++) {
        name =newList[n].getPath();
        if(!isInList(name, oldListRoot)) {
          ret = new File(name);
          break;
        }
      }
    return ret;
  }
  private boolean isInList(String name, File[] l) {
    boolean found =false;
    for(int n=0; n<l.length; n++) {
      String tmp =l[n].getPath();
      if(tmp.equalsIgnoreCase(name)) {
        found =true;
        break;
      }
    }
    return found;
  }

  public void waitForNotifying(ValueChangeListener l ) {
    this.l = l;
    this.t= new Thread(new Runnable() {
      public void run() {
        // The loop never ends on its own, and the listener is called on this polling thread.
        while(true) {
          try {
            Thread.sleep(1000);
          }
          catch (InterruptedException ex) {
            ex.printStackTrace();
          }
        try {
         File[] fi =  File.listRoots();
         // Because only counts are compared, one root replaced by another within a single second
         // goes unreported.
         if(fi.length>lastListRoot.length) {
           System.out.println("new drive detected");
           ValueChangeEvent ev = new ValueChangeEvent(this);
           ev.f = findNewOne(lastListRoot, fi);
           System.out.println("drive"+ev.f+" detected");
           oldListRoot = lastListRoot = fi;
           ev.misc =1; // added
           AutoDetectDrive.this.l.valueChanged(ev);
         }
        else if (fi.length<lastListRoot.length) {
          // The entry of the old list missing from the new list is reported as removed.
          File gone = findNewOne(fi, lastListRoot);
          System.out.println(gone+
                             " drive removed");
          ValueChangeEvent ev = new ValueChangeEvent(this);
          ev.f = gone;
          ev.misc =0; // removed
          oldListRoot = lastListRoot = fi;
          AutoDetectDrive.this.l.valueChanged(ev);
        }
        } catch (Exception ex1) { ex1.printStackTrace(); }

        }
      }


    });
    t.start();
  }


}
