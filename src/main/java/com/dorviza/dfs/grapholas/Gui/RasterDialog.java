/*
 * Shows a non-modal dialog for the current image's screens: a dot-assignment panel, a combo box of
 * that image's Raster entries for choosing the master screen, and an OK button that closes it.
 * Each entry's enabled state is computed while the combo is filled, and the renderer greys out
 * disabled entries. Choosing an enabled entry writes its colour index straight into the image's
 * ripmaster field; choosing a disabled one puts the combo back on the last accepted index.
 */
package com.dorviza.dfs.grapholas.Gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class RasterDialog extends JDialog implements DocumentListener, ActionListener {

  GuiMain gui;
  boolean isChanging = false;
  int mode;
  JTextField textfield;
  JComboBox master;
  JLabel ma;
  Document document;
  Button bt;
  JobObject jobO;

  /**
   * Combo index of the last accepted master entry, used to undo selections of disabled entries.
   */
  int selInd;

  public RasterDialog(GuiMain owner, String text, JobObject jobO)
  {
    super(owner, text, false);
    this.jobO = jobO;

    JPanel pane = new JPanel();

    pane.setLayout(new BorderLayout());

    this.gui = owner;
    AssignDots ad;

    int no = jobO.getImageNr();
    // Placed relative to the main window using offsets kept in the defaults.
    super.setLocation(gui.evo.def.Guilocx + gui.evo.def.Rlocx, gui.evo.def.Guilocy + gui.evo.def.Rlocy);

    this.mode = jobO.p[no].ripbasemode;

    ad = new AssignDots(gui, jobO.p[no]);
    pane.add("North", ad);

    JPanel pn = new JPanel();
    master = new JComboBox();
    master.setRenderer(new ComboRenderer());
    ma = new JLabel("Master Screen Index:");
    pn.add(ma);
    pn.add(master);

    // Items are added in the order of the colors vector, so actionPerformed can use a combo index
    // directly as a vector index.
    for (int n = 0; n < jobO.p[no].colors.size(); n++) {
      Raster r = (Raster) jobO.p[no].colors.elementAt(n);
      master.addItem(r);
      r.setEnabled(true);
      // If no entry matches ripmaster, the combo keeps its default selection and selInd stays 0.
      if (jobO.p[no].ripmaster == r.colorIndex) {
        master.setSelectedIndex(n);
        selInd = n;
      }
    }
    // Added only after filling and preselecting, so those programmatic selections never reach
    // actionPerformed.
    master.addActionListener(this);
    pane.add("Center", pn);

    JPanel pq = new JPanel();
    bt = new Button("OK");
    bt.addActionListener(this);
    pq.add(bt);

    pane.add("South", pq);

    setContentPane(pane);
    addWindowListener(new WindowAdapter() {

      public void windowClosing( WindowEvent ev )
      {

        switch (ev.getID()) {
          case WindowEvent.WINDOW_CLOSING:
            ;
            dispose();
            break;
        }
      }
    });
    pack();
    setVisible(true);

  }

  class ComboRenderer extends JLabel implements ListCellRenderer {

    public ComboRenderer()
    {
      setOpaque(true);
      setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public Component getListCellRendererComponent( JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus )
    {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      Raster r = (Raster) value;
      // Disabled entries keep the list background even when selected and use the look-and-feel's
      // disabled text colour.
      if (!r.isEnabled()) {
        setBackground(list.getBackground());
        setForeground(UIManager.getColor("Label.disabledForeground"));
      }
      setFont(list.getFont());
      setText(value == null ? "" : r.toString());
      return this;
    }
  }

  public void changedUpdate( DocumentEvent e )
  {
  }

  public void insertUpdate( DocumentEvent e )
  {
  }

  public void removeUpdate( DocumentEvent e )
  {
  }

  public void actionPerformed( ActionEvent ev )
  {
    int no = jobO.getImageNr();
    if (ev.getSource() == master) {
      System.out.println("ActionEvent JComboBox");
      int index = master.getSelectedIndex();
      Raster r = (Raster) jobO.p[no].colors.elementAt(index);
      if (r.isEnabled()) {
        jobO.p[no].ripmaster = r.colorIndex;
        this.selInd = index;
      }
      else {
        // Rejects the choice by restoring the last accepted index; ripmaster stays unchanged.
        master.setSelectedIndex(selInd);
      }
    }
    else if (ev.getSource() == bt) {
      this.dispose();
    }

  }
}
