package com.dorviza.dfs.grapholas.Print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class BrowseAction extends AbstractAction {
  protected Preview preview;

  protected int pageStep;

  public BrowseAction(Preview preview, int pageStep) {
    this.preview = preview;
    this.pageStep = pageStep;
  }

  /**
   * Moves the preview by pageStep pages and repaints it
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // The step is passed unchanged on every click, and the repaint makes the preview show the new
    // index.
    preview.moveIndex(pageStep);
    preview.repaint();
  }

}
