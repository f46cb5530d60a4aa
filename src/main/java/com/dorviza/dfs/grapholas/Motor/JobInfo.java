/*
 * Builds a borderless info window for one job, owned by the motor dialog, that lists the plate's
 * laser and UV settings as rows of title, value and unit. The constructor picks which rows exist
 * by filling titles for the chosen indices, creates labels for those rows, fills in the values
 * from the plate element, then lays the rows into a three-column form. It then positions the
 * window so it stays on screen. A null title marks a row as absent, and the later steps check
 * titles before touching la, val or uni.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class JobInfo extends JWindow {
	/**
	 * Row indices into the titles, la, val and uni arrays; max is the array length, and this order
	 * is the order in which rows appear in the window.
	 */
	public int NAME = 0, THICKNESS = 1, SPEED = 2, POWER = 3, PERI = 4, JOBTYPE = 5, ENERGY = 6, DIST = 7, BRAND = 8,
			FLAGS = 9, WIDTH = 10, HEIGHT = 11, UVMT = 12, UVME = 13, UVBT = 14, UVBE = 15, WANTBC = 16, UVFT = 17,
			UVFE = 18, UVFN = 19, FLATDOT = 20, PIXELP = 21, max = 22;
	Window wi;
	int w = 200, h = 50;
	int x, y;
	JBorderPanel pane;
	JLabel la[];
	JLabel val[];
	JLabel uni[];
	String titles[];
	Font font;
	Jobs.Job j;
	EnvironmentObject evo;
	PlateElement pe;
	MotorDialog md;

	public JobInfo(MotorDialog md, EnvironmentObject evo, Jobs.Job j, int selRow, Point po) {
		super(md);

		this.md = md;
		this.evo = evo;
		this.j = j;

		// Uses the job's own plate element when it has one, otherwise looks the plate up by name
		// in the environment's plate list.
		pe = j.pe;
		if (pe == null)
			pe = evo.plates.elementAt(j.getPlateName());

		x = po.x;
		y = po.y;

		pane = new JBorderPanel();
		pane.setText("   " + j.file);
		pane.setBackground(evo.glf.bg);
		pane.setForeground(evo.glf.fg);
		font = evo.glf.getCFont();

		titles = new String[max];
		la = new JLabel[max];
		val = new JLabel[max];
		uni = new JLabel[max];
		int n = 0;

		titles[THICKNESS] = evo.blang.getText(142);
		uni[THICKNESS] = new JLabel(evo.def.unit);

		if (pe.lspec > 0.0) {
			titles[ENERGY] = evo.blang.getText(490);
			uni[ENERGY] = new JLabel(evo.blang.getText(489));
			titles[JOBTYPE] = evo.blang.getText(741);
			uni[JOBTYPE] = new JLabel("");
		} else {
			titles[JOBTYPE] = evo.blang.getText(741);
			uni[JOBTYPE] = new JLabel("");
		}

		// plane -1 shows both the round and the flat UV rows, 0 shows only round, and 1 shows only
		// flat.
		boolean showRound = (j.plane == -1 || j.plane == 0);
		boolean showFlat = (j.plane == -1 || j.plane == 1);

		boolean noUV = (j.noUv);

		if (showRound && pe.uvm_t > 0.0 && evo.getHasUV() && !noUV) {
			titles[UVMT] = evo.blang.getText(735);
			uni[UVMT] = new JLabel("sec");
			titles[UVME] = evo.blang.getText(737);
			uni[UVME] = new JLabel(evo.blang.getText(739));
		}

		if (pe.uvb_t > 0.0 && evo.hasBE()) {
			titles[UVBT] = evo.blang.getText(736);
			uni[UVBT] = new JLabel("sec");
			titles[UVBE] = evo.blang.getText(738);
			uni[UVBE] = new JLabel(evo.blang.getText(739));
		}

		if (showFlat && pe.uvm1_t > 0.0 && evo.getHasUV() && !noUV) {

			titles[UVFT] = evo.blang.getText(856);
			uni[UVFT] = new JLabel("sec");
			titles[UVFE] = evo.blang.getText(490);
			uni[UVFE] = new JLabel(evo.blang.getText(739));
			if (evo.dProp.showFlatSpeed) {
				titles[UVFN] = evo.blang.getText(795);
				uni[UVFN] = new JLabel(evo.blang.getText(795));
			}
		}

		if (j.plane == 1) {
			boolean mainUV = (pe.hasMainUV() & !noUV & (md.mOh.hasUV || md.mOh.hasRLanUV));
			if (!mainUV) {
				titles[PIXELP] = evo.blang.getText(882);
				uni[PIXELP] = new JLabel("");
			} else {
				if (!md.mOh.hasRLanUV)
					titles[FLATDOT] = evo.blang.getMessage(708);
				else
					titles[FLATDOT] = evo.blang.getMessage(837);
				uni[FLATDOT] = new JLabel("");
			}
		}

		// Only indices with a title get labels, so la and val stay null for the rest; cnt counts
		// the shown rows.
		int cnt = 0;
		for (n = 0; n < la.length; n++)
			if (titles[n] != null) {
				getOneDisplay(n);
				cnt++;
			}

		String rows = "";
		// The three extra entries leave room for up to three separators added below. Each entry is
		// a content row plus a 3dlu gap, so a cnt of 4 becomes 7, which gives seven "p, 3dlu"
		// pairs, or fourteen layout rows.
		cnt += 3;
		for (n = 0; n < cnt; n++) {
			rows = rows + "p, 3dlu";
			if (n < cnt - 1)
				rows += ",";
		}

		// Must run after getOneDisplay has created the val labels it writes into.
		setValues();
		FormLayout layout = new FormLayout("left:pref,10dlu,r:pref,5dlu,pref", rows);

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		int row = 1;
		for (n = 0; n < max; n++) {
			if (titles[n] != null) {
				// The first row of each UV group (main, back and flat) is recognised by its title
				// text and gets a full-width separator above it.
				if (titles[n].equals(evo.blang.getText(735)) || titles[n].equals(evo.blang.getText(736))
						|| titles[n].equals(evo.blang.getText(856))) {
					builder.addSeparator("", cc.xyw(1, row, 5));
					row += 2;
				}

				builder.add(la[n], cc.xy(1, row));
				builder.add(val[n], cc.xy(3, row));
				builder.add(uni[n], cc.xy(5, row));
				// Steps past the content row and its gap row, matching the pairs built in rows.
				row += 2;
			}
		}

		int b = 4;
		Border bd = BorderFactory.createEmptyBorder(b, b, b, b);
		Border bdr = BorderFactory.createLineBorder(Color.black, 1);
		Border er = BorderFactory.createCompoundBorder(bdr, bd);
		builder.getPanel().setBorder(er);

		getContentPane().add(builder.getPanel());

		relocate();
		setVisible(true);
	}

	/**
	 * Writes plate values into the value labels; thickness is formatted in the default unit, and
	 * the others use plain number-to-text conversion.
	 */
	private void setValues() {
		val[THICKNESS].setText(evo.formatUValue(pe.thickness));
		if (pe.lspec > 0.0) {
			val[ENERGY].setText("" + pe.lspec);
			val[JOBTYPE].setText(Plates.typeToString(pe.type));
		} else
			try {
				if (titles[SPEED] != null)
					val[SPEED].setText("" + pe.speed);
				if (titles[POWER] != null)
					val[POWER].setText("" + pe.power);
				val[JOBTYPE].setText(Plates.typeToString(pe.type));
			} catch (Exception e) {
				// do nothing
			}

		if (titles[UVMT] != null)
			val[UVMT].setText("" + pe.uvm_t);
		if (titles[UVME] != null)
			val[UVME].setText("" + pe.uvm_e);
		if (titles[UVBT] != null)
			val[UVBT].setText("" + pe.uvb_t);
		if (titles[UVBE] != null)
			val[UVBE].setText("" + pe.uvb_e);
		if (titles[UVFT] != null)
			val[UVFT].setText("" + pe.uvm1_t);
		if (titles[UVFE] != null)
			val[UVFE].setText("" + pe.uvm1_e);
		if (titles[UVFN] != null)
			val[UVFN].setText("" + pe.uvm1_n);
	}

	/**
	 * Creates the right-aligned title label and the blank-padded value label for one row, and
	 * stores them in la and val for the constructor to place.
	 */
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
	 * pack runs first so that getSize reports the real size. The requested point is then moved
	 * left or up so the far edges stay within evo.screenSize; for example, screen width 1920,
	 * window width 300 and x 1800 give x 1620.
	 */
	private void relocate() {
		pack();

		w = getSize().width;
		h = getSize().height;

		Dimension d = evo.screenSize;
		int maxXScreen = d.width;
		int maxYScreen = d.height;

		if (x + w > maxXScreen)
			x = maxXScreen - w;
		if (y + h > maxYScreen)
			y = maxYScreen - h;

		super.setLocation(x, y);
	}

}
