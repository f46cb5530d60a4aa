/*
 * Shows an undecorated popup of read-only text lines near a given point and closes itself after a
 * set number of seconds. The constructor builds the content, positions and shows the window, and
 * starts a daemon Timer that hides and disposes it. updateText replaces the lines while the window
 * is open.
 */
package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Point;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;

public class InfoWindow extends JWindow {

  JFrame parnt;

  // Store initial position
  Point pt;

  JTextArea ta;

  private static final long serialVersionUID = 978256243L;

  public InfoWindow(JFrame parent, String[] text, int secs, Point p) {
    super(parent);
    pt = p;
    parnt = parent;

    // This is a daemon timer, so it does not keep the JVM running. The task cancels it on its
    // first run, so the long repeat period never triggers again.
    final Timer atimer = new Timer(true);

    TimerTask closeTask = new TimerTask() {
      public void run() {
        System.out.println("closing InfoWindow now!");
        InfoWindow.this.setVisible(false);
        InfoWindow.this.dispose();
        atimer.cancel();
      }
    };

    // close this window after secs seconds
    atimer.schedule(closeTask, secs * 1000, 100000000L);

    setContent(text);

    toFront();

    setPosition();

    setVisible(true);

  }

  /**
   * Builds the text area from the given lines
   */
  private void setContent(String[] text) {

    JPanel pane;

    pane = new JPanel();

    String t = "";

    // Each line ends with a newline, and a null element becomes an empty line; for example, {"a",
    // null} gives "a\n\n".
    for (int n = 0; n < text.length; n++) {
      if (text[n] != null)
        t += text[n] + "\n";
      else
        t += "\n";
    }

    ta = new JTextArea(t);
    ta.setEditable(false);

    int b = 20;

    ta.setBorder(BorderFactory.createEmptyBorder(b, b, b, b));

    pane.add(ta);

    getContentPane().add(pane);

    pane.setBorder(BorderFactory.createLineBorder(Color.black, 2));
    // Sizes the window to fit the text and its borders.
    pack();
    validate();
  }

  /**
   * Fast updating of info text
   * 
   */

  public void updateText(String[] text) {

    ta.setText("");

    String t = "";

    for (int n = 0; n < text.length; n++) {
      if (text[n] != null)
        t += text[n] + "\n";
      else
        t += "\n";
    }

    ta.setText(t);
    // Packs again so the window resizes to the new text.
    pack();
    
  }

  private void setPosition() {

    // slightly offset from the given point
    super.setLocation(pt.x + 5, pt.y + 10);

  }

}
