/*
 * Edits the four inputs of a seamless-table calculator (circumference, encoder resolution, and a
 * minimum and maximum resolution) and draws the matching part of a SeamlessConst table on the
 * inner STable canvas. Each text field reports Enter and focus loss to checkInput, which parses
 * and checks the entry, restores the old value if it is rejected, and then calls setValues.
 * setValues rewrites all four fields, passes circumference and encoder to sc and repaints the
 * canvas. Only the columns whose resolution lies within minRes..maxRes are drawn, so the two range
 * fields filter the view without changing sc.
 */
package com.dorviza.dfs.grapholas.Calculator;

import com.dorviza.dfs.grapholas.Tools.BorderPanel;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class SeamlessTable extends BorderPanel implements ActionListener, FocusListener {

	private Label pla, pla1, pla2, pla3;
	private TextField ptf, ptf1, ptf2, ptf3;
	private Label plau;
	STable stab;
	SeamlessConst sc;
	private GNTCalculator ep;

	/**
	 * State and edit become true after any accepted entry and are never cleared in this class;
	 * checkInput ORs them the same way into ep.edit.
	 */
	public boolean State = false;
	public boolean edit = false;
	public int tabindex;
	// Parameter
	double circumference;
	int encoder, minRes, maxRes;

	public SeamlessTable(GNTCalculator eps, Color tbg) {
		super();

		ep = eps;

		sc = new SeamlessConst();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		BorderPanel pane = this;

		pane.setLayout(gridbag);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;

		int row = 0;

		// Start values; only circumference and encoder are passed to sc, while minRes and maxRes
		// stay here as the display filter.
		circumference = 1069;
		encoder = 360000;
		minRes = 1800;
		maxRes = 2500;
		sc.setCircumference(circumference);
		sc.setEncoderRes(encoder);

		c.gridx = 0;
		c.gridy = row;
		pla = new Label(ep.text[10], Label.LEFT);
		gridbag.setConstraints(pla, c);
		pane.add(pla);

		c.gridx = 0;
		c.gridy = row + 1;
		double d = Converter.mmToUnit(circumference, ep.prop.unit);
		String wert = Converter.formatDouble(d, ep.displayDigits, ep.post);
		ptf = new TextField(wert, ep.displayDigits);
		ptf.setBackground(tbg);
		gridbag.setConstraints(ptf, c);
		pane.add(ptf);
		ptf.addActionListener(this);
		ptf.addFocusListener(this);

		c.gridx = 1;
		c.gridy = row + 1;
		plau = new Label(ep.prop.unit, Label.LEFT);
		gridbag.setConstraints(plau, c);
		pane.add(plau);

		c.gridx = 2;
		c.gridy = row;
		pla3 = new Label(ep.text[22], Label.LEFT);
		gridbag.setConstraints(pla3, c);
		pane.add(pla3);

		c.gridx = 2;
		c.gridy = row + 1;
		ptf3 = new TextField(Converter.formatInt(encoder, ep.displayDigits),
				ep.displayDigits);
		ptf3.setBackground(tbg);
		gridbag.setConstraints(ptf3, c);
		pane.add(ptf3);
		ptf3.addActionListener(this);
		ptf3.addFocusListener(this);

		setEnable(true);

		row += 2;

		c.gridx = 0;
		c.gridy = row;
		pla1 = new Label(ep.text[18], Label.LEFT);
		gridbag.setConstraints(pla1, c);
		pane.add(pla1);

		c.gridx = 0;
		c.gridy = row + 1;
		ptf1 = new TextField(Converter.formatInt(minRes, ep.displayDigits),
				ep.displayDigits);
		ptf1.setBackground(tbg);
		gridbag.setConstraints(ptf1, c);
		pane.add(ptf1);
		ptf1.addActionListener(this);
		ptf1.addFocusListener(this);

		c.gridx = 2;
		c.gridy = row;
		pla2 = new Label(ep.text[19], Label.LEFT);
		gridbag.setConstraints(pla2, c);
		pane.add(pla2);

		c.gridx = 2;
		c.gridy = row + 1;
		ptf2 = new TextField(Converter.formatInt(maxRes, ep.displayDigits),
				ep.displayDigits);
		ptf2.setBackground(tbg);
		gridbag.setConstraints(ptf2, c);
		pane.add(ptf2);
		ptf2.addActionListener(this);
		ptf2.addFocusListener(this);

		setEnable(true);

		row += 2;

		c.gridx = 0;
		c.gridy = row;
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the canvas fills
		// the rest of its row and column below the input rows.
		c.gridwidth = 0;
		c.gridheight = 0;

		Font font = new Font("Helvetica", Font.ITALIC, 10);
		Font fon = new Font("Helvetica", Font.BOLD, 10);
		stab = new STable(font, fon);
		gridbag.setConstraints(stab, c);
		pane.add(stab);
		stab.repaint();

	}

	/**
	 * Counts every divider index whose resolution falls within minRes..maxRes, bounds included;
	 * the result is 0 if none do.
	 */
	private int getNoOfColumns() {
		// Anzahl Spalten im Aufloesungsbereich
		int n, result = 0;

		for (n = 0; n < sc.divider.length; n++) {
			double tmp = sc.getResolution(n);

			if (tmp >= minRes && tmp <= maxRes)
				result++;
		}
		return result;
	}

	/**
	 * Returns the first divider index in range, or sc.divider.length if there is none; paint draws
	 * getNoOfColumns() consecutive columns from here, so it treats the in-range columns as one
	 * run.
	 */
	private int getStartColumn() {
		// Erste Spalte im Aufloesungsbereich
		int n;

		for (n = 0; n < sc.divider.length; n++) {
			double tmp = sc.getResolution(n);

			if (tmp >= minRes && tmp <= maxRes)
				break;
		}
		return n;
	}

	/**
	 * Sets the panel colour (black when enabled, red when disabled) together with the AWT enabled
	 * state.
	 */
	public void setEnable(boolean st) {

		if (st)
			setColor(Color.black);
		else
			setColor(Color.red);

		setEnabled(st);

	}

	/**
	 * Only updates the unit label; the circumference text is converted to the new unit by the next
	 * setValues call.
	 */
	public void setUnitLabel() {
		plau.setText(ep.prop.unit);
	}

	/**
	 * Every registered listener source is one of the four TextFields, so the cast holds for events
	 * from this panel.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		TextField tf = (TextField) o;

		checkInput(tf);
	}

	public void setStrings() {
		// Eventuelle Sprachwechsel
		pla.setText(ep.text[10]);
		pla3.setText(ep.text[22]);
		pla1.setText(ep.text[18]);
		pla2.setText(ep.text[19]);
	}// setStrings

	/**
	 * Pushes the current values back to the fields and to sc; checkInput calls this after every
	 * entry, valid or not, so the whole panel is reformatted each time.
	 */
	public void setValues() {

		double d = Converter.mmToUnit(circumference, ep.prop.unit);
		ptf.setText(Converter.formatDouble(d, ep.displayDigits, ep.post));

		String wert = Converter.formatInt(encoder, ep.displayDigits);
		ptf3.setText(wert);

		wert = Converter.formatInt(minRes, ep.displayDigits);
		ptf1.setText(wert);

		wert = Converter.formatInt(maxRes, ep.displayDigits);
		ptf2.setText(wert);

		sc.setCircumference(circumference);
		sc.setEncoderRes(encoder);
		setEnable(true);
		stab.repaint();
	}

	public void focusGained(FocusEvent e) {
		TextField tf = (TextField) e.getSource();
		tf.selectAll();
	}

	/**
	 * Leaving a field runs the same check as pressing Enter, so an entry confirmed with Enter is
	 * checked again when focus moves on.
	 */
	public void focusLost(FocusEvent e) {
		TextField tf = (TextField) e.getSource();
		checkInput(tf);
	}

	private void checkInput(TextField tf) throws NumberFormatException {
		double tmp = 0, disp = 0;
		int dTmp = 0, dDisp = 0;
		boolean tst = false;
		String wert;

		// Maps the source field to 1 = circumference, 2 = minRes, 3 = maxRes, 4 = encoder; any
		// other source stays at -1 and matches no case.
		int elcode = -1;

		if (tf == ptf)
			elcode = 1;
		else if (tf == ptf1)
			elcode = 2;
		else if (tf == ptf2)
			elcode = 3;
		else if (tf == ptf3)
			elcode = 4;

		if (ep.hp != null) {
			ep.hp.setDelay(1);
			ep.hp.stopHelp();
		}

		// Saves the old value so the catch block can restore it when parsing or the range check
		// fails.
		switch (elcode) {
		case 1:
			tmp = circumference;
			break;
		case 2:
			dTmp = minRes;
			break;
		case 3:
			dTmp = maxRes;
			break;
		case 4:
			dTmp = encoder;
			break;
		}

		try {
			// The circumference is read in the display unit and converted to mm before it is
			// stored; the other three fields must be plain integers.
			if (elcode == 1) {
				double x = Double.valueOf(Converter.getText(tf.getText()))
						.doubleValue();
				disp = Converter.UnitTomm(x, ep.prop.unit);
			} else {
				int dx = Integer.parseInt(tf.getText());
				dDisp = dx;
			}

			// The new value is stored before its check, so every failed check must undo the store
			// in the catch block. For example, with min 1800 and max 2500, entering 2500 as min is
			// rejected because min must stay below max, and the field shows 1800 again; entering
			// 1800 as max is accepted, because max only has to be at least min.
			switch (elcode) {
			case 1:
				circumference = disp;
				if (circumference < 0)
					throw new NumberFormatException();
				break;
			case 2:
				minRes = dDisp;
				if (minRes < 0 || minRes >= maxRes)
					throw new NumberFormatException();
				break;
			case 3:
				maxRes = dDisp;
				if (maxRes < 0 || maxRes < minRes)
					throw new NumberFormatException();
				break;
			case 4:
				encoder = dDisp;
				if (encoder < 0)
					throw new NumberFormatException();
				break;
			}
			tst = true;
		} catch (NumberFormatException e) {
			if (elcode == 1)
				disp = tmp;
			else
				dDisp = dTmp;
			switch (elcode) {
			case 1:
				circumference = tmp;
				break;
			case 2:
				minRes = dTmp;
				break;
			case 3:
				maxRes = dTmp;
				break;
			case 4:
				encoder = dTmp;
				break;
			}
			tst = false;
		}

		// The field is rewritten from the accepted or restored value, so bad text never stays
		// visible.
		if (elcode == 1) {
			double x = Converter.mmToUnit(disp, ep.prop.unit);
			wert = Converter.formatDouble(x, ep.displayDigits, ep.post);
		} else
			wert = Converter.formatInt(dDisp, ep.displayDigits);

		tf.setText(wert);

		State |= tst;
		ep.edit |= tst;
		edit |= tst;

		setValues();
	}

	/**
	 * Canvas of fixed size 720x300 that draws a header row of resolutions, one row per entry of
	 * sc.a with line counts, and a footer row from getMinSamba. Each row has a legend box
	 * sparespace pixels wide on its right.
	 */
	class STable extends Canvas {
		private Font font, bold;
		int width = 720, height = 300; // Physical display size of this
										// component
		int sparespace = 37;
		int noToDisplay, firstCol;
		int cellWidth, cellHeight;
		int offx, offy, maxNoOfRows;

		// The font is passed into this constructor
		public STable(Font f, Font b) {
			font = f;
			bold = b;
		}

		// Calculate table-constraints
		private void getTableConstraints(Graphics g) {
			noToDisplay = getNoOfColumns();
			firstCol = getStartColumn();

			// The cell width is based on all dividers rather than on the shown ones, and offx
			// centres the narrower visible block. For example, with 10 dividers the width is
			// (720-37)/10 = 68, and with 4 columns shown offx = (720-272-37)/2 = 205.
			cellWidth = (width - sparespace) / sc.divider.length; // Cellsize

			// Two extra rows for the resolution header and the min-samba footer; with 5 rows in
			// sc.a, cellHeight = (300-3-10)/7 = 41.
			maxNoOfRows = sc.a.length + 2;
			offy = 10;
			cellHeight = (height - 3 - offy) / maxNoOfRows;

			offx = (width - noToDisplay * cellWidth - sparespace) / 2;
		}

		// Draw one cell at position x,y with size: cellWidth x cellHeight.
		private void drawCell(Graphics g, FontMetrics fm, int x, int y,
				String value, boolean flg, boolean noSamba) {
			// Rows flagged noSamba get a yellow background, all others a white one.
			if (!noSamba)
				g.setColor(Color.white);
			else
				g.setColor(Color.yellow);

			g.fillRect(x, y, cellWidth, cellHeight);
			g.setColor(Color.black);
			g.drawRect(x, y, cellWidth, cellHeight); // draw a frame

			if (flg)
				g.setFont(bold);
			else
				g.setFont(font);

			int fh = fm.getHeight(); // get the font height
			int strw = fm.stringWidth(value); // get the string width

			// These locals hide the canvas fields offx and offy and centre the text inside this
			// one cell.
			int offx = (cellWidth - strw - 2) / 2; // Center x-string
			int offy = (cellHeight - 2 - fh) / 2; // Center y-string

			g.setColor(Color.black);

			// Cross out cells that are not seamless
			if (!flg) {
				g.setColor(Color.lightGray);
				g.drawLine(x, y + cellHeight, x + cellWidth, y);
				g.drawLine(x, y, x + cellWidth, y + cellHeight);
			}

			g.drawString(value, x + offx, y + offy + fh);
		}// drawCell

		// paint my Input Display
		public void paint(Graphics g) {
			// Get current font and compute string height
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			int fontheight = fm.getHeight();

			// Erase the whole screen
			g.setColor(Color.lightGray);
			g.fillRect(1, 1, width - 2, height - 2);

			getTableConstraints(g);

			int row = 0, display_row = 0, n;

			// Resolution-Zeile

			for (n = 0; n < noToDisplay; n++) {
				int col = n + firstCol;
				double tmp = sc.getResolution(col);
				String wert = Converter.formatDouble(tmp, ep.displayDigits, 1);
				drawCell(g, fm, offx + n * cellWidth, offy + display_row
						* cellHeight, wert, true, false);
			}

			// Draw label next to the resolution row
			// First, compute string offset
			int string_yOffset = fontheight
					+ (cellHeight - 2 - fontheight) / 2;

			// Second: Draw Legend Label next

			g.setColor(Color.black);
			int label_x = offx + n * cellWidth;
			int label_y = offy + display_row * cellHeight;
			g.setColor(Color.white);
			g.fillRect(label_x, label_y, sparespace, cellHeight);
			g.setColor(Color.black);
			g.drawRect(label_x, label_y, sparespace, cellHeight);
			// now draw string
			g.drawString(ep.text[34], label_x + 2, label_y + string_yOffset);

			display_row++;
			// Moves all later rows down by one pixel so the separator line below the header stays
			// clear of the body cells.
			offy++;

			g.drawLine(offx, offy + display_row * cellHeight, offx + n
					* cellWidth, offy + (row + 1) * cellHeight);
			int label_row_count = display_row;

			// nun die einzelnen Spalten darstellen

			for (row = 0; row < sc.a.length; row++) {
				for (n = 0; n < noToDisplay; n++) {
					int col = n + firstCol;
					// Rows with an index of at least sc.notForSamba are passed as noSamba and
					// drawn yellow.
					SeamlessConst.tableElement te = sc.getTableElement(col, row);

					String wert = Converter.formatInt(te.lineCount, ep.displayDigits);
					drawCell(g, fm, offx + n * cellWidth, offy + display_row
							* cellHeight, wert, te.seamless,
							(row >= sc.notForSamba));
				}
				display_row++;
			}

			offy++;
			// Abschlussstrich

			g.drawLine(offx, offy + display_row * cellHeight, offx + n
					* cellWidth, offy + display_row * cellHeight);

			for (n = 0; n < noToDisplay; n++) {
				int col = n + firstCol;
				int dTmp = sc.getMinSamba(col);

				String wert = Converter.formatInt(dTmp, ep.displayDigits);
				drawCell(g, fm, offx + n * cellWidth, offy + display_row
						* cellHeight, wert, true, false);
			}

			// Draw the legend labels for the table rows and the last row

			g.setColor(Color.black);
			label_x = offx + n * cellWidth;
			// The -1 undoes the second offy++, which lines the legend box up with the top of the
			// first body row.
			label_y = offy + label_row_count * cellHeight - 1;
			// Hoehe ueber alle Tabellenzeilen
			int label_h = (display_row - label_row_count) * cellHeight;
			g.setColor(Color.white);
			g.fillRect(label_x, label_y, sparespace, label_h);
			g.setColor(Color.black);
			g.drawRect(label_x, label_y, sparespace, label_h);
			int sof_y = fontheight + (label_h - 2 - fontheight) / 2;

			// now draw string
			g.drawString(ep.text[33], label_x + 2, label_y + sof_y);

			g.setColor(Color.black);
			label_x = offx + n * cellWidth;
			label_y = offy + display_row * cellHeight;
			g.setColor(Color.white);
			g.fillRect(label_x, label_y, sparespace, cellHeight);
			g.setColor(Color.black);
			g.drawRect(label_x, label_y, sparespace, cellHeight);
			g.drawString(ep.text[32], label_x + 2, label_y + string_yOffset);
		}// paint

		public Dimension getMinimumSize() {
			return new Dimension(width, height);
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}
	}// STable

}// SeamlessTable
