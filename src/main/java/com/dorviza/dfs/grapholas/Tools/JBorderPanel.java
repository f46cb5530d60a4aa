package com.dorviza.dfs.grapholas.Tools;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * It creates a border for a JPanel to show its enable state using a
 * standard kind of border
 *  - an etched one, filling out its JPanel
 * or a thicker colored line border - with an empty gap inside
 * 
 * Setting Font size, it is possible to create a proper border for larger text.
 * 
 */
public class JBorderPanel extends JPanel {

  private int style;

  private int thickness;

  private int gap = 2;

  private Font font = new Font("Helvetica", 0, 12);

  private String text = null;

  private int alignment;

  /**
   * Setting this directly does not rebuild the border; use setEnableState.
   */
  public boolean enabled = true;

  /**
   * Constructor: Init as enabled panel without title.
   */
  public JBorderPanel() {
    // Defaults: no title, gap 2, thickness 1.
    this(null, 2, 1);
  }

  /**
   * Constructor:
   * 
   * @param name
   *            Title of the panel
   */
  public JBorderPanel(String name) {
    this(name, 2, 1);
  }

  /**
   * Constructor:
   * 
   * @param name
   *            Title of the panel
   * @param gap
   *            Distance between inner and outer border
   * @param thickness
   *            Thickness of outer border - inner border has always thickness
   *            1.
   */
  public JBorderPanel(String name, int gap, int thickness) {
    this.text = name;
    this.thickness = thickness;
    this.gap = gap;
    setBorder();
  }

  /**
   * Constructor:
   * 
   * @param gap -
   *            Distance between inner and outer border
   */
  public JBorderPanel(int gap) {
    this(null, gap, 1);
  }

  /**
   * Sets the enable state and rebuilds the border accordingly
   */
  public void setEnableState(boolean enabled) {
    this.enabled = enabled;
    setBorder();
    // The field is set before setBorder because the border is chosen from it.
    setEnabled(enabled);
  }

  public void setText(String text) {
    setText(text, null);
  }

  /**
   * Optional TitledBorder
   */
  public void setText(String text, Font font) {

    // A null font keeps the current title font.
    if (font != null)
      this.font = font;

    this.text = text;

    setBorder();
  }

  public JBorderPanel setThickness(int thickness) {
    // Values of 0 or less are ignored. Thickness is used only for panels without a title.
    if (thickness > 0) {
      this.thickness = thickness;
      setBorder();
    }
    return (this);
  }

  /**
   * As this object has frequent changes in its frame (enable state, title,
   * font), the border is created anew on each change.
   */
  public void setBorder() {

    Color col = Color.black;

    if (!enabled) {

      col = Color.red;

    }

    // With a title: etched when enabled, a thin red line when disabled. Without a title it is
    // reversed: a black line of the given thickness when enabled, etched when disabled.
    if (text != null) {

      if (enabled) {
        TitledBorder tbod = BorderFactory.createTitledBorder(new EtchedBorder(), text);
        tbod.setTitleFont(font);
        setBorder(BorderFactory.createCompoundBorder(tbod, BorderFactory
            .createEmptyBorder(gap, gap, gap, gap)));
      } else {
        TitledBorder tbod = BorderFactory.createTitledBorder(BorderFactory
            .createLineBorder(col, 1), text);
        tbod.setTitleFont(font);
        setBorder(BorderFactory.createCompoundBorder(tbod, BorderFactory
            .createEmptyBorder(gap, gap, gap, gap)));
      }

    } else {

      if (enabled) {
        setBorder(BorderFactory
            .createCompoundBorder(BorderFactory.createLineBorder(col, thickness),
                BorderFactory.createEmptyBorder(gap, gap, gap, gap)));
      } else {
        setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(),
            BorderFactory.createEmptyBorder(gap, gap, gap, gap)));
      }
    }
  }

  /**
   * Replaces the border with a line border of the given color.
   */
  public void setFrameColor(Color col) {

    // Ignores the enable state; the next setBorder call, e.g. from setText, setGap or
    // setEnableState, replaces this color.
    if (text != null) {
      TitledBorder tbod = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
          col, 1), text);
      tbod.setTitleFont(font);
      setBorder(BorderFactory.createCompoundBorder(tbod, BorderFactory.createEmptyBorder(
          gap, gap, gap, gap)));
    } else {
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(col,
          thickness), BorderFactory.createEmptyBorder(gap, gap, gap, gap)));
    }

  }

  public JBorderPanel setGap(int gap) {
    // Negative gaps are ignored; 0 is allowed.
    if (gap > -1) {
      this.gap = gap;
      setBorder();
    }
    return (this);
  }

}
