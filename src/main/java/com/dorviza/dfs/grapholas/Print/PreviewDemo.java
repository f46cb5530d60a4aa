/*
 * Builds a demo window around a three-page java.awt.print.Book whose pages are anonymous
 * Printables, each appended with its own PageFormat: a list of text entries, the imageable area
 * with labels turned a quarter turn, and a centred gradient banner in landscape. The window shows
 * a header, a read-only text pane and two buttons whose actions both receive this window and the
 * same Book.
 */
package com.dorviza.dfs.grapholas.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class PreviewDemo extends JFrame {

  /**
   * Constructor of the principal printpreview window
   */
  public PreviewDemo() {
    super("Java Print Preview Demo");
    // Das zu druckende Book
    Book book = new Book();

    // Eigenes Printable anlegen
    book.append(new Printable() {
      public int print(Graphics g, PageFormat f, int index) {
        g.setFont(new Font("SansSerif", Font.BOLD, 28));
        for (int i = 0; i < 10; i++) {
          // Baselines start 72 points down and step 36, so entry 9 sits at 72 + 9 * 36 = 396.
          g.drawString("Dies ist Eintrag " + i, 72, 72 + i * 36);
        }
        // A Book passes each Printable its page's position, so each page answers PAGE_EXISTS only
        // for its own index (0, 1, 2).
        return (index == 0) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
      }
    }, new PageFormat()); // Standard Seitenformat verwenden

    book.append(new Printable() {
      public int print(Graphics g, PageFormat f, int index) {
        g.setFont(new Font("SansSerif", Font.BOLD, 28));
        g.drawRect((int) f.getImageableX(), (int) f.getImageableY(),
            (int) f.getImageableWidth(), (int) f.getImageableHeight());
        g.drawString("Width", 36, 36);
        g.drawString("imageable Width", 108, 108);
        Graphics2D g2d = (Graphics2D) g;

        // Moving the origin to the bottom edge and turning minus 90 degrees maps (x, y) to (y,
        // pageHeight - x), so later text runs upward; (36, 36) lands 36 from the left and 36 from
        // the bottom.
        g2d.translate(0, f.getHeight());
        g2d.rotate(-Math.PI / 2);

        g.drawString("Height", 36, 36);
        g.drawString("imageable Height", 108, 108);
        return (index == 1) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
      }
    }, new PageFormat());

    // Seitenformat für Landscape Mode
    final PageFormat format = new PageFormat();
    format.setOrientation(PageFormat.LANDSCAPE);

    // Und noch ein Printable
    book.append(new Printable() {
      public int print(Graphics g, PageFormat f, int index) {
        Graphics2D g2d = (Graphics2D) g;
        g.setFont(new Font("SansSerif", Font.BOLD, 40));
        int sw = g.getFontMetrics().stringWidth(
            "Java User Group e.V. - Demo");
        // Centres the measured string across the page width, with its baseline at half the page
        // height.
        int sx = (int) f.getWidth() / 2 - sw / 2;
        int sy = (int) f.getHeight() / 2;
        // Colour changes from red to green across the string, from 40 units before it to 40 units
        // past its end.
        GradientPaint redtowhite = new GradientPaint(sx - 40, sy, Color.red, sx
            + sw + 40, sy, Color.green);

        g2d.setPaint(redtowhite);
        g.drawString("Java User Group e.V. - Demo", sx, sy);
        return (index == 2) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
      }
    }, format);

    // Header hinzufügen
    JLabel label = new JLabel("Druckvorschau Demo");
    label.setFont(new Font("Sans Serif", Font.BOLD | Font.ITALIC, 28));
    getContentPane().add("North", label);

    // Body
    final JTextPane copy = new JTextPane();
    copy.setText("Copyright \u00a9 2003 Alex Beispiel");
    copy.setFont(new Font("Sans Serif", Font.BOLD | Font.ITALIC, 18));
    copy.setEditable(false);
    copy.setOpaque(false);
    getContentPane().add("Center", copy);

    // Button platzieren
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    getContentPane().add("South", panel);

    JButton button = getButton("Vorschau", "PrintPreview24.gif",
        new PreviewAction(this, book));
    panel.add(button);
    button = getButton("Drucken", "Print24.gif", new PrintAction(this, book));
    panel.add(button);

  }

  // Methode um Buttons nett zu machen
  private JButton getButton(String name, String icon, AbstractAction action) {
    // Icons are looked up on the class path under images/; a missing one leaves a text-only
    // button.
    URL imageURL = getClass().getClassLoader().getResource("images/" + icon);
    if (imageURL != null)
      action.putValue(Action.SMALL_ICON, new ImageIcon(imageURL));

    action.putValue(Action.NAME, name);
    return new JButton(action);
  }

  // Hauptprogramm: Fenster anzeigen
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception e) {
      // Ignorieren
    }
    // Must run before the frame is built, as it affects only frames created afterwards; a failed
    // look-and-feel change above leaves the default in place.
    JFrame.setDefaultLookAndFeelDecorated(true);
    PreviewDemo demo = new PreviewDemo();
    demo.setDefaultCloseOperation(EXIT_ON_CLOSE);
    demo.pack();
    demo.setVisible(true);
  }
}
