/*
 * Listener tied to the GUI's current auto-load job: init clears that job, and each value change
 * releases sem. loadXML always returns true, and recalculate returns null.
 */
package com.dorviza.dfs.grapholas.Gui.com;

import com.dorviza.dfs.grapholas.Com.Semaphore;
import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

public class RedirectJob implements ValueChangeListener{
 GuiMain gui = null;
 public int errorcode=0;
 Semaphore sem;

 public RedirectJob(GuiMain gui){
  this.gui = gui;
 }

 public boolean loadXML(String file){
  return true;
 }

 public boolean init(){
  boolean ok=true;
  AutoLoad alo = (AutoLoad)gui.am.getActualElement();
  // Resets the first NumberOfImages images to defaults, then empties the job. The current element
  // must be an AutoLoad, or the cast throws.
  alo.jobO.setToThisdefault(alo.jobO.NumberOfImages);
  alo.jobO.NumberOfImages = 0;
  return ok;
 }

 public String recalculate(String resultPath){
  return null;
 }

/************************ Behandlung ValueChangeEvent *******************/
 @Override
 public void valueChanged(ValueChangeEvent e){
  sem.release();
 }
/************************************************************************/

}
