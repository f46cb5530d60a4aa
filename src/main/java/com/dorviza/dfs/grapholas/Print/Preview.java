package com.dorviza.dfs.grapholas.Print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * Shows one page of a Pageable at the current zoom: a white sheet of the page format's size with
 * the page's Printable drawn on it.
 */
class Preview extends JComponent {
  protected Pageable pageable;

  protected int index = 0;

  protected double zoom;

  public Preview(Pageable pageable, double zoom) {
    this.pageable = pageable;
    this.zoom = zoom;
  }

  /**
   * Moves by step pages, kept between the first and the last page
   * 
   * @param step pages to move, negative to go back
   */
  public void moveIndex(int step) {
    int n = index + step;
    if (n >= 0 && n < pageable.getNumberOfPages()) {
      index = n;
      revalidate();
    }
  }

  /**
   * Changes the zoom by step; it never drops below a tenth
   * 
   * @param step the zoom change, e.g. 0.1 or -0.1
   */
  public void changeZoom(double step) {
    zoom = Math.max(0.1, zoom + step);
    revalidate();
  }

  public Dimension getPreferredSize() {
    PageFormat f = pageable.getPageFormat(index);
    return new Dimension((int) (f.getWidth() * zoom) + 20, (int) (f.getHeight() * zoom) + 20);
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(getParent() != null ? getParent().getBackground() : Color.gray);
    g2.fillRect(0, 0, getWidth(), getHeight());
    PageFormat f = pageable.getPageFormat(index);
    g2.translate(10, 10);
    g2.scale(zoom, zoom);
    Rectangle2D page = new Rectangle2D.Double(0, 0, f.getWidth(), f.getHeight());
    g2.setColor(Color.white);
    g2.fill(page);
    g2.setColor(Color.black);
    g2.draw(page);
    g2.clip(page);
    try {
      Printable p = pageable.getPrintable(index);
      p.print(g2, f, index);
    }
    catch (PrinterException e) {
      System.out.println("Preview: " + e);
    }
    g2.dispose();
  }
}
