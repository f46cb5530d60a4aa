/*
 * Shows a small undecorated popup window that summarizes an XLTemplate, which is loaded from the
 * template drive's local path for the workflow named in evo.def.selectedXLWF. The constructor
 * fills one DisplayModel slot per index constant and wraps each slot in a MyDisplay. It then
 * places their label, value and unit parts into a JGoodies form. Finally it sizes the window,
 * moves it near the given point and shows it.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyDisplay;
import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Models.DisplayModel;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.border.Border;

public class XLInfo extends JWindow {
	/**
	 * Slot indices into dm and md; max is the size of both arrays, so a new slot needs a new index
	 * below max and max raised.
	 */
	public int SAFEDISTANCE = 0;
	public int MATINFO = 1;
	public int KNIFE = 2;
	public int VERTICAL = 3;
	public int MIRRORX = 4;
	public int MIRRORY = 5;
	public int LANDSCAPE = 6;
	public int FOURPOINT = 7;
	public int FRONTTEXT = 8;
	public int max = 9;
	Window wi;
	/**
	 * Initial size only; relocate replaces w and h with the packed size.
	 */
	int w = 200;
	int h = 50;
	int x, y;
	Font font;
	EnvironmentObject evo;
	XLTemplate xl;
	DisplayModel[] dm;

	public XLInfo(JFrame parnt, EnvironmentObject evo, Point po) {
		super(parnt);
		this.evo = evo;

		String selWF = evo.def.selectedXLWF;

		xl = new XLTemplate();
		String tpath = new NetTbl().getTemplateDrive(evo.drives).getLocalPath();
		this.xl.load(tpath, selWF, evo);

		this.x = po.x;
		this.y = po.y;
		this.font = evo.glf.getCFont();

		String format;
		int index;

		dm = new DisplayModel[max];
		index = VERTICAL;
		// Unlike the flag slots below, this slot always holds text, with one of two strings chosen
		// by Vertical_Alignment.
		this.dm[index] = new DisplayModel((xl.Vertical_Alignment ? evo.blang.getText(780) : evo.blang.getText(781)),
				null, null);

		format = "######.###";
		index = this.MIRRORX;
		// When the template flag is false, the slot is still created but with null text.
		this.dm[index] = new DisplayModel((xl.kong_mirrorX ? evo.blang.getText(563) : null), null, null);

		index = this.MIRRORY;
		this.dm[index] = new DisplayModel((xl.kong_mirrorY ? evo.blang.getText(564) : null), null, null);

		index = this.LANDSCAPE;
		this.dm[index] = new DisplayModel((xl.kong_rotate ? evo.blang.getText(589) : null), null, null);

		index = this.SAFEDISTANCE;
		this.dm[index] = new DisplayModel(Double.valueOf(xl.finalFrame), evo.blang.getText(584),
				evo.def.unit);
		this.dm[index].setDezimalFormatUnit(format);

		index = this.FOURPOINT;
		this.dm[index] = new DisplayModel((xl.bothSides ? evo.blang.getText(567) : null), null, null);

		index = this.FRONTTEXT;
		this.dm[index] = new DisplayModel((xl.mergeFronttext ? evo.blang.getText(701) : null), null, null);

		index = MATINFO;
		this.dm[index] = new DisplayModel(xl.matInfo, evo.blang.getText(719), null);
		index = KNIFE;
		// A knifeType of 0 shows "0°", and any other value shows "45°".
		dm[index] = new DisplayModel((xl.knifeType == 0 ? "0°" : "45°"), evo.blang.getText(571), null);

		MyDisplay[] md = new MyDisplay[max];
		for (int n = 0; n < md.length; n++) {
			md[n] = new MyDisplay(dm[n]);
		}

		int cnt = 0;
		for (int n = 0; n < dm.length; n++)
			if (dm[n] != null)
				cnt++;

		String rows = "";
		// Every slot is filled above, so cnt is 9; adding 3 gives 12 "p, 3dlu" pairs, which is 24
		// row specs joined by commas with no trailing comma.
		cnt = cnt + 3;
		for (int n = 0; n < cnt; n++) {
			rows = rows + "p, 3dlu";
			if (n < cnt - 1) {
				rows = rows + ",";
			}
		}
		FormLayout layout = new FormLayout("left:pref,10dlu,L:pref,5dlu,pref,60dlu", rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		int row = 1;
		// Each shown entry takes a content row and skips the 3dlu gap row, so entries land on rows
		// 1, 3, … 17, with label in column 1, value in 3 and unit in 5.
		for (int n = 0; n < max; n++) {
			if (dm[n] != null) {
				if (md[n].la != null)
					builder.add(md[n].la, cc.xy(1, row));
				builder.add(md[n], cc.xy(3, row));
				if (md[n].uni != null)
					builder.add(md[n].uni, cc.xy(5, row));
				row += 2;
			}
		}
		Border tb = BorderFactory.createTitledBorder(xl.kongTarget);
		Border bdr = BorderFactory.createLineBorder(Color.black, 1);
		Border er = BorderFactory.createCompoundBorder(bdr, tb);
		JComponent c = builder.getPanel();
		c.setBorder(er);
		getContentPane().add(c);
		// Positioning runs before setVisible so the window first appears at its clamped location.
		relocate();
		setVisible(true);
	}

	// keeps the window inside the screen bounds
	private void relocate() {
		// pack must run first so that w and h reflect the real content size.
		pack();
		w = getSize().width;
		h = getSize().height;

		Dimension d = evo.screenSize;
		int maxXScreen = d.width;
		int maxYScreen = d.height;
		// Only the right and bottom edges are checked; for example, with a screen width of 1920, x
		// of 1800 and w of 200, x becomes 1720.
		if (this.x + this.w > maxXScreen)
			this.x = maxXScreen - this.w;
		if (this.y + this.h > maxYScreen)
			this.y = maxYScreen - this.h;
		super.setLocation(this.x, this.y);
	}
}
