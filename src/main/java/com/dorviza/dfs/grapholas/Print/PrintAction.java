/*
 * Sends a Pageable to a printer job only after the user confirms the printer dialog, and shows any
 * print failure in a message box over the owner.
 */
package com.dorviza.dfs.grapholas.Print;

import java.awt.event.ActionEvent;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Prints the pages after the printer dialog is confirmed.
 */
class PrintAction extends AbstractAction {
  protected JFrame owner;

  protected Pageable pageable;

  public PrintAction(JFrame owner, Pageable pageable) {
    this.owner = owner;
    this.pageable = pageable;
  }

  public void actionPerformed(ActionEvent e) {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPageable(pageable);
    // printDialog returns false when the user cancels, and then nothing is printed.
    if (job.printDialog()) {
      try {
        job.print();
      }
      catch (PrinterException ex) {
        JOptionPane.showMessageDialog(owner, ex.getMessage());
      }
    }
  }
}
