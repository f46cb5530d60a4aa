/*
 * Shows a borderless window listing the mask export settings from the environment defaults, one
 * row of title, value and unit per setting. The constructor fills the titles for the settings that
 * apply, builds the labels for those rows, writes their values, lays them out in a form grid under
 * a border titled with the export path, then sizes and places the window and shows it.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The Info - Window, which tells the current mask export settings
 *
 *
 */
public class IMaskInfo extends JWindow {

	/**
	 * These constants are the row indices into every array below, and max equals their count.
	 */
	public int FRAME = 0, DPI = 1, APPLYTOWHITE = 2, TIF = 3, COMPRESSION = 4, NEG = 5, MIRR = 6;
	Window wi;
	int w = 200, h = 50, x, y;
	public int max = 7;
	/**
	 * Parallel arrays indexed by the row constants; a null title means that row is left out.
	 */
	JLabel la[], val[], uni[];
	String titles[];
	Font font;
	EnvironmentObject evo;

	public IMaskInfo(JFrame parnt, EnvironmentObject evo, Point po) {
		super(parnt);
		this.evo = evo;

		x = po.x;
		y = po.y;
		font = evo.glf.getCFont();
		titles = new String[max];
		la = new JLabel[max];
		val = new JLabel[max];
		uni = new JLabel[max];

		int n = 0;

		titles[FRAME] = evo.blang.getText(145) + ":";
		uni[FRAME] = new JLabel(evo.def.unit);

		titles[DPI] = evo.blang.getText(421);
		uni[DPI] = new JLabel(evo.blang.getText(366));

		// An empty, non-null title still yields a row, which then shows only its value text.
		if (evo.def.applyToWhite) {
			titles[APPLYTOWHITE] = "";
			uni[APPLYTOWHITE] = new JLabel("");
		}

		titles[TIF] = evo.blang.getText(365);
		uni[TIF] = new JLabel("");

		if (evo.def.maskTif) {
			titles[COMPRESSION] = evo.blang.getText(899);
			uni[COMPRESSION] = new JLabel("");
		}

		if (evo.def.maskNeg) {
			titles[NEG] = "";
			uni[NEG] = new JLabel("");
		}
		if (evo.def.maskMirr) {
			titles[MIRR] = "";
			uni[MIRR] = new JLabel("");
		}

		// Labels exist only for rows with a title, so setValues and the layout loop must skip the
		// same rows.
		int cnt = 0;
		for (n = 0; n < la.length; n++) {
			if (titles[n] != null) {
				getOneDisplay(n);
				cnt++;
			}
		}
		String rows = "";
		// The grid gets cnt + 3 pairs of a content row and a 3dlu gap; for example, three settings
		// give 6 pairs, or 12 rows.
		cnt += 3;
		for (n = 0; n < cnt; n++) {
			rows += "p, 3dlu";
			if (n < (cnt - 1))
				rows += ",";
		}

		// Must follow the loop above, because the val labels are created in getOneDisplay.
		setValues();

		FormLayout layout = new FormLayout("left:pref,10dlu,L:pref,5dlu,pref,20dlu", rows);

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		int row = 1;
		for (n = 0; n < max; n++) {
			if (titles[n] != null) {
				builder.add(la[n], cc.xy(1, row));
				builder.add(val[n], cc.xy(3, row));
				builder.add(uni[n], cc.xy(5, row));
				// Rows advance by 2 so that each setting sits on a "p" row and skips the gap row.
				row = row + 2;
			}

		}
		

	    
	    Border tb=BorderFactory.createTitledBorder(evo.def.maskExportPath);
	    Border bdr = BorderFactory.createLineBorder(Color.black, 1);
	    Border er  = BorderFactory.createCompoundBorder(bdr, tb);		
	    JComponent c=builder.getPanel();
	    c.setBorder(er);
		getContentPane().add(c);

		relocate();

		setVisible(true);
	}

	private void setValues() {
		
		val[FRAME].setText(evo.formatUValue(evo.def.maskBorder));
		val[DPI].setText("" + evo.def.maskDPI);
		val[TIF].setText(evo.def.maskTif ? "TIF" : "LEN");
		if (evo.def.maskNeg)
			val[NEG].setText(evo.blang.getText(540));
		if (evo.def.maskMirr)
			val[MIRR].setText(evo.blang.getText(97));
		if (evo.def.applyToWhite)
			val[APPLYTOWHITE].setText(evo.blang.getText(900));

		// The compression name is looked up by the stored index even when TIF export is off.
		String c = EnvironmentObject.compr[evo.def.maskCompression];
		if (evo.def.maskTif)
			val[COMPRESSION].setText(c);
	}

	private JPanel getOneDisplay(int index) {
		JPanel p = new JPanel(new GridLayout(1, 2));
		p.setBackground(evo.glf.bg);
		la[index] = new JLabel(titles[index], SwingConstants.RIGHT);
		la[index].setFont(font);
		p.add(la[index]);
		val[index] = new JLabel("              ", SwingConstants.LEFT);
		val[index].setFont(font);
		p.add(val[index]);
		return p;
	}

	/**
	 * pack() runs first so that the size is known; the right and bottom edges are then clamped to
	 * the screen, so x=1800, w=200 on a 1920 wide screen becomes x=1720.
	 */
	private void relocate() {
		pack();
		w = getSize().width;
		h = getSize().height;
		Dimension d = evo.screenSize;
		int maxXScreen = d.width;
		int maxYScreen = d.height;
		// keep the window inside the screen
		if ((x + w) > maxXScreen)
			x = maxXScreen - w;
		if ((y + h) > maxYScreen)
			y = maxYScreen - h;
		super.setLocation(x, y);		
	}
}
