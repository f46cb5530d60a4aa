/*
 * Shows one hot folder's images as two AWT lists side by side, loaded on the left and sent on the
 * right, each under a label. loadedImages and sentImages keep the entries behind the lists;
 * removal edits loadedImages and then rebuilds the loaded list from it.
 */
package com.dorviza.dfs.grapholas.Client;

import com.dorviza.dfs.grapholas.Tools.BorderPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.util.Vector;

public class MonitorCard extends BorderPanel {
  String name;
  Vector loadedImages, sentImages;
  List loaded, sent;
  Label la, la1;
  public MonitorCard(String name) {
     this.name = name;
     loadedImages = new Vector();
     sentImages = new Vector();
     GridBagLayout gridbag = new GridBagLayout();
     GridBagConstraints c = new GridBagConstraints();
     setLayout(gridbag);
     c.fill = GridBagConstraints.BOTH;
     c.weightx = 1.0;
     c.weighty = 1.0;
     c.gridwidth = 1;
     c.gridheight=1;
     int min=2;
     c.insets= new Insets(min,0,0,0);
     int row=0;
     
    c.gridx=0;
    c.gridy=row;
    la = new Label("Loaded:                                                  .",Label.LEFT);
    gridbag.setConstraints(la, c);
    add(la);
    row++;
    // gridheight 0 is GridBagConstraints.REMAINDER, so each list fills its column below its label.
    c.gridheight=0;
    c.gridx=0;
    c.gridy=row;
    loaded = new List(20, false);
    gridbag.setConstraints(loaded, c);
    add(loaded);
    
    c.gridheight=1;
    c.gridx=1;
    c.gridy=row-1;
    la1 = new Label("Sent:                                                   .", Label.LEFT);
    gridbag.setConstraints(la1, c);
    add(la1);
    c.gridheight=0;
    c.gridx=1;
    c.gridy=row;
    sent = new List(20, false);
    gridbag.setConstraints(sent, c);
    add(sent);

 }
  

  public void addLoadImage(String im) {
    loadedImages.addElement(im);
    loaded.add(im);
  }

  public void removeLoadImage(String im) {
    // Walks backwards so removals don't shift entries still to be checked; every case-insensitive
    // match goes, so removing "a.tif" from [A.TIF, b.tif, a.tif] leaves [b.tif].
    for (int i=loadedImages.size()-1; i >= 0; i--) {
       String tmp = loadedImages.elementAt(i).toString();
       if (tmp.equalsIgnoreCase(im)) {
         loadedImages.removeElementAt(i);
       }
    }
    refreshLoadedImages();
  }


  public void addSentImage(String im) {
    sentImages.addElement(im);
    sent.add(im);
  }

  
  /**
   * Clears only the displayed loaded list; loadedImages and the sent list keep their contents.
   */
  public void removeAllImages() {
      loaded.removeAll();
  }
  private void refreshLoadedImages() {
    loaded.removeAll();
    for (int i=0; i < loadedImages.size(); i++) {
       String im = loadedImages.elementAt(i).toString();
       loaded.add(im);
    }
  }

}
