/*
 * Shows a small undecorated popup listing one device's width, height and compression, plus its
 * negative and mirror flags when they are set. The popup is placed at a given point and kept on
 * screen. The constructor builds one DisplayModel per field, wraps each in a MyDisplay and lays
 * out the entries that have a value in a JGoodies form. It then calls relocate before making the
 * window visible. relocate packs first, so the screen-edge check uses the real window size.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyDisplay;
import com.dorviza.dfs.grapholas.Gui.Models.DeviceObject;
import com.dorviza.dfs.grapholas.Models.DisplayModel;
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

public class TifInfo extends JWindow {
	/**
	 * These five fields are indexes into dm and md, not sizes. max is the length of both arrays,
	 * so a new row needs a new index below max and a larger max.
	 */
	public int WIDTH = 0;
	public int HEIGHT = 1;
	public int COMPRESSION = 2;
	public int NEG = 3;
	public int MIR = 4;
	public int max = 5;
	Window wi;
	int w = 200, h = 50;
	int x, y;
	Font f;

	EnvironmentObject evo;
	DeviceObject d;
	DisplayModel dm[];

	public TifInfo(final JFrame parnt, final EnvironmentObject evo, final Point po, final int tifIndex) {
		super(parnt);
		this.evo = evo;
		// tifIndex selects the device from evo.devices. Every value shown below is read from this
		// one device.
		d = this.evo.devices.elementAt(tifIndex);

		x = po.x;
		y = po.y;
		f = evo.glf.getCFont();
		dm = new DisplayModel[max];

		int index = WIDTH;
		dm[index] = new DisplayModel(new Double(d.getWidth()), evo.blang.getText(139), evo.def.unit);
		String format = "######.###";
		dm[index].setDezimalFormatUnit(format);

		index = HEIGHT;
		dm[index] = new DisplayModel(new Double(d.getHeight()), evo.blang.getText(138), evo.def.unit);
		dm[index].setDezimalFormatUnit(format);

		index = COMPRESSION;
		// d.compression indexes the static compr table directly, so it has to lie within that
		// table's bounds.
		dm[index] = new DisplayModel(EnvironmentObject.compr[d.compression], evo.blang.getText(899), null);

		index = NEG;
		// The count and layout loops below skip entries whose getValue() is null. So the negative
		// and mirror rows appear only when their flags are true.
		dm[index] = new DisplayModel((d.negative) ? evo.blang.getText(897) : null, null, null);

		index = MIR;
		dm[index] = new DisplayModel((d.mirrorTif) ? evo.blang.getText(1247) : null, null, null);

		MyDisplay md[] = new MyDisplay[max];
		for (int n = 0; n < md.length; n++) {
			md[n] = new MyDisplay(dm[n]);
			md[n].setFont(f);
			if (md[n].la != null) {
				md[n].la.setFont(f);
			}
			if (md[n].uni != null) {
				md[n].uni.setFont(f);
			}
		}
		// count rows
		int cnt = 0;
		for (int n = 0; n < dm.length; n++) {
			if (dm[n].getValue() != null) {
				cnt++;
			}
		}
		String rows = "";
		// Three extra rows are added for spacing. Each pass appends "p, 3dlu", which is two row
		// specs. With four visible entries, cnt is 7 and the form gets 14 rows.
		cnt += 3;// space
		for (int n = 0; n < cnt; n++) {
			rows += "p, 3dlu";
			if (n < cnt - 1) {
				rows += ",";
			}
		}
		FormLayout layout = new FormLayout("left:pref,10dlu,L:pref,5dlu,pref,60dlu", rows);
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// add
		int row = 1;
		for (int n = 0; n < max; n++) {
			if (dm[n].getValue() != null) {
				if (n == NEG) {
					// The negative and mirror entries carry text only. They span columns 3 to 6,
					// with no label or unit cell.
					builder.add(md[n], cc.xyw(3, row, 4));
					row += 2;
				} else if (n == MIR) {
					builder.add(md[n], cc.xyw(3, row, 4));
					row += 2;
				} else {
					// The other entries use three cells: label in column 1, value in column 3,
					// unit in column 5. Columns 2 and 4 are the 10dlu and 5dlu spacers.
					if (md[n].la != null) {
						builder.add(md[n].la, cc.xy(1, row));
					}
					builder.add(md[n], cc.xy(3, row));
					if (md[n].uni != null) {
						builder.add(md[n].uni, cc.xy(5, row));
					}
					row += 2;
				}
			}
		}
		// The titled border shows the device's outputPath and sits inside a 1-pixel black line.
		Border tb = BorderFactory.createTitledBorder(d.outputPath); // title
		Border bdr = BorderFactory.createLineBorder(Color.black, 1);
		Border er = BorderFactory.createCompoundBorder(bdr, tb);
		JComponent c = builder.getPanel();
		c.setBorder(er);
		// add to panel
		this.getContentPane().add(c);
		relocate();
		setVisible(true);
	}

	/**
	 * Moves the window left or up only when it would cross the right or bottom edge of
	 * evo.screenSize. For example, x=1800 with a packed width of 250 on a 1920-wide screen becomes
	 * x=1670.
	 */
	private void relocate() {
		pack();
		w = this.getSize().width;
		h = this.getSize().height;
		Dimension d = evo.screenSize;
		int maxXScreen = d.width;
		int maxYScreen = d.height;
		if (x + w > maxXScreen) {
			x = maxXScreen - w;
		}
		if (y + h > maxYScreen) {
			y = maxYScreen - h;
		}
		super.setLocation(x, y);
	}
}
