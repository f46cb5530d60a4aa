package com.dorviza.dfs.grapholas.Print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction {
  protected Preview preview;

  protected double zoomStep;

  public ZoomAction(Preview preview, double zoomStep) {
    this.preview = preview;
    this.zoomStep = zoomStep;
  }

  /**
   * Changes the preview zoom by zoomStep and repaints it
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // The step is applied on every click, and the repaint makes the preview show the new zoom.
    preview.changeZoom(zoomStep);
    preview.repaint();
  }

}
