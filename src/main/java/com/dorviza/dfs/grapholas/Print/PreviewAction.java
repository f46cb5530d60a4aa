/*
 * Opens a modal preview of a Pageable each time the action fires. A new Preview at zoom 0.75 sits
 * in a scroll pane, with four buttons below it whose actions all get that same Preview. The dialog
 * is packed to the Preview's preferred size and centred over the owner.
 */
package com.dorviza.dfs.grapholas.Print;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.print.Pageable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Opens a dialog with a Preview of the pages and buttons to browse and zoom them.
 */
class PreviewAction extends AbstractAction {
  protected JFrame owner;

  protected Pageable pageable;

  public PreviewAction(JFrame owner, Pageable pageable) {
    this.owner = owner;
    this.pageable = pageable;
  }

  public void actionPerformed(ActionEvent e) {
    // The third argument makes the dialog modal, so setVisible at the end returns only once the
    // dialog is closed.
    JDialog dlg = new JDialog(owner, "Vorschau", true);
    Preview preview = new Preview(pageable, 0.75);
    dlg.getContentPane().add("Center", new JScrollPane(preview));
    JPanel panel = new JPanel();
    panel.add(getButton("<<", new BrowseAction(preview, -1)));
    panel.add(getButton(">>", new BrowseAction(preview, 1)));
    panel.add(getButton("+", new ZoomAction(preview, 0.1)));
    panel.add(getButton("-", new ZoomAction(preview, -0.1)));
    dlg.getContentPane().add("South", panel);
    dlg.pack();
    dlg.setLocationRelativeTo(owner);
    dlg.setVisible(true);
  }

  /**
   * Putting NAME on the action gives the new button its label.
   */
  private JButton getButton(String name, AbstractAction action) {
    action.putValue(NAME, name);
    return new JButton(action);
  }
}
