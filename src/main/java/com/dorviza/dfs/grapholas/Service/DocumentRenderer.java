package com.dorviza.dfs.grapholas.Service;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Prints an HTMLDocument: it is laid out to the imageable width of the page divided by the scale,
 * drawn at the scale and cut into as many pages as its height needs.
 */
public class DocumentRenderer implements Printable {
	double scale;
	JEditorPane pane;

	/**
	 * @param scale the print scale, e.g. 0.8 prints at 80 %
	 */
	public DocumentRenderer(double scale) {
		this.scale = scale;
	}

	/**
	 * Shows the printer dialog and prints the document when it is confirmed.
	 */
	public void print(HTMLDocument doc) {
		pane = new JEditorPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setDocument(doc);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.out.println("DocumentRenderer: " + e);
				JOptionPane.showMessageDialog(null, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		int width = (int) (pf.getImageableWidth() / scale);
		double pageHeight = pf.getImageableHeight() / scale;
		pane.setSize(width, Integer.MAX_VALUE / 2);
		pane.setSize(width, pane.getPreferredSize().height);
		int total = (int) Math.ceil(pane.getHeight() / pageHeight);
		if (pageIndex >= Math.max(total, 1)) return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		g2.clipRect(0, 0, width, (int) Math.ceil(pageHeight));
		g2.translate(0, -pageIndex * pageHeight);
		pane.paint(g2);
		return PAGE_EXISTS;
	}
}
