/*
 * Builds a full-screen, absolutely positioned editor panel for boost settings from an ExposeModel,
 * holding three job tables, two numeric value displays with labels, four action buttons, a back
 * button and a painted warning area. Selections in the first two tables come back through
 * stateChanged and are passed to the boost model as first and second selections. Tapping either
 * value display opens a numeric on-screen keypad. A confirmed entry is written into the matching
 * display model, copied into the selected boost and stored.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDoubleDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CrystalBoostEditUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	HawkButton[] bts;

	HawkButton backBT;

	/**
	 * Each table's bounds come from its descriptor's position and row, body and head sizes, and
	 * are copied onto the Swing bounds right after construction.
	 */
	public HawkJobTable ftable;
	public HawkJobTable btable;
	public HawkJobTable rtable;

	HawkTaskArea warning;

	HawkDoubleDisplay[] dd;

	/**
	 * Reset to false at the start of each keypad entry and checked before an entered value is
	 * stored.
	 */
	boolean cancel;

	public JLabel tabLa;

	public CrystalBoostEditUi(ExposeModel model) {

		this.model = model;

		// With no layout manager, every child is placed by explicit setBounds calls, and the panel
		// is given the full display size.
		this.setLayout(null);

		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);

		HawkUv_LF lf = model.options_model.lf;

		tabLa = new JLabel(model.md.evo.blang.getText(1181));
		tabLa.setFont(lf.manualTaskFontBold);
		setAndAdd(tabLa, lf.tableLabel.getX(), lf.tableLabel.getY(), lf.tableLabel.getWidth() + 15,
				lf.tableLabel.getHeight());

		DBox btCell = lf.manageBackBT;
		backBT = new HawkButton(model.boostBack, lf);
		backBT.enaBG = lf.displayBg;
		setAndAdd(backBT, btCell);

		DPoint pos = new DPoint(model.hlf.boostFTabPos.x, model.hlf.boostFTabPos.y);
		HawkTableDesprictor tdes = new HawkTableDesprictor(pos, model.hlf.boostTableRow.width,
				model.hlf.boostTableBody.height, model.hlf.boostTableHead.height, model.hlf.boostTableRow.height,
				model.md.evo.blang.getText(1206));
		ftable = new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);
		ftable.setBounds(ftable.bounds.getX(), ftable.bounds.getY(), ftable.bounds.getWidth(),
				ftable.bounds.getHeight());
		// The table reports to this panel's stateChanged, which turns the table's selected row
		// into a boost-model selection.
		ftable.addFocusListener(this);
		this.add(ftable);

		// The second table's body is one row shorter, which frees a row below it for the two
		// half-width buttons. For example, a body of 300 and a row of 40 give a body of 260, with
		// the buttons at y offset head plus 260.
		int bHeight = model.hlf.boostTableBody.height - model.hlf.boostTableRow.height;
		DPoint bPos = new DPoint(model.hlf.boostBTabPos.x, model.hlf.boostBTabPos.y);
		tdes = new HawkTableDesprictor(bPos, model.hlf.boostTableRow.width, bHeight, model.hlf.boostTableHead.height,
				model.hlf.boostTableRow.height, model.md.evo.blang.getText(1207));
		btable = new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);
		btable.setBounds(btable.bounds.getX(), btable.bounds.getY(), btable.bounds.getWidth(),
				btable.bounds.getHeight());
		btable.addFocusListener(this);
		this.add(btable);

		DPoint cPos = new DPoint(model.hlf.boostCTabPos.x, model.hlf.boostCTabPos.y);
		tdes = new HawkTableDesprictor(cPos, model.hlf.boostTableRow.width, model.hlf.boostTableBody.height,
				model.hlf.boostTableHead.height, model.hlf.boostTableRow.height,
				model.md.evo.blang.getText(1208));
		rtable = new HawkJobTable(model.hlf, tdes, model.hlf.cfonts);
		rtable.setBounds(rtable.bounds.getX(), rtable.bounds.getY(), rtable.bounds.getWidth(), rtable.bounds.getHeight());
		// No listener is added here, so row changes in this table never reach stateChanged.
		this.add(rtable);

		dd = new HawkDoubleDisplay[2];
		for (int n = 0; n < 2; n++) {
			dd[n] = new HawkDoubleDisplay(model.boost_model.dm[n], lf);
		}

		// Each label sits 2 units above its display, with a height of 2.0, so it ends where the
		// display begins.
		JLabel lm = new JLabel(model.boost_model.dm[0].getLabelText() + " :");
		setAndAdd(lm, model.hlf.boostValue.getX(), model.hlf.boostValue.getY() - 2, model.hlf.boostValue.getWidth(),
				2.0);

		setAndAdd(dd[0], model.hlf.boostValue);

		// The second display starts 3 units below the bottom edge of the first.
		double y = model.hlf.boostValue.getY() + model.hlf.boostValue.getHeight() + 3;

		JLabel lg = new JLabel(model.boost_model.dm[1].getLabelText() + " :");
		setAndAdd(lg, model.hlf.boostValue.getX(), y - 2, model.hlf.boostValue.getWidth(), 2.0);

		setAndAdd(dd[1], model.hlf.boostValue.getX(), y, model.hlf.boostValue.getWidth(),
				model.hlf.boostValue.getHeight());

		bts = new HawkButton[4];
		for (int n = 0; n < 4; n++) {
			bts[n] = new HawkButton(model.boost_model.bt[n], lf);
		}

		double x = model.hlf.boostBTabPos.x;
		// This is the bottom of the shortened second table, where the freed row starts.
		y = model.hlf.boostBTabPos.y + model.hlf.boostTableHead.height + bHeight;

		// The second width is whatever remains of the row width, so the two buttons always span
		// exactly one table row.
		double w = model.hlf.boostTableRow.width / 2.0;
		setAndAdd(bts[0], x, y, w, model.hlf.boostTableRow.height);
		x = x + w;
		w = model.hlf.boostTableRow.width - w;
		setAndAdd(bts[1], x, y, w, model.hlf.boostTableRow.height);

		// bts[3] is placed first, on the left, and bts[2] goes 2 units to its right, each as wide
		// as boostButtonPos.
		x = model.hlf.boostButtonPos.getX();
		setAndAdd(bts[3], x, model.hlf.boostButtonPos.getY(), model.hlf.boostButtonPos.getWidth(),
				model.hlf.boostTableRow.height);
		x = x + model.hlf.boostButtonPos.getWidth() + 2;
		setAndAdd(bts[2], x, model.hlf.boostButtonPos.getY(),
				model.hlf.boostButtonPos.getWidth(), model.hlf.boostTableRow.height);

		// The warning area is not added as a child component. It is drawn by this panel's
		// paintComponent.
		warning = new HawkTaskArea(model.hlf, model.hlf.boostWarnArea, model.hlf.manualTaskFont, 5, model.hlf.tableBg,
				false);
		warning.setLineGap(7);

		addKeyListeners();

	}

	/**
	 * A repaint is needed because the warning text only shows when this panel paints itself.
	 */
	public void setMessageString(String s) {
		warning.setText(s);
		repaint();
	}

	private void addKeyListeners() {

		// Runs the keypad, and when the result is non-null and not cancelled, parses it into the
		// first display model. It then copies that model value into the selected boost's
		// singlePower and stores it.
		dd[0].addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				if (cancel == false && s != null) {
					model.boost_model.dm[0].setValue(s);
					model.boost_model.selBoost.singlePower = model.boost_model.dm[0]
							.getModelValue();

					model.boost_model.storeNewValue(0);

				}
			}
		});

		// Same flow as the first display, but the value goes into groovePower of the selected
		// boost.
		dd[1].addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {

				String s = doEnterValue();
				if (cancel == false && s != null) {
					model.boost_model.dm[1].setValue(s);
					model.boost_model.selBoost.groovePower = model.boost_model.dm[1]
							.getModelValue();

					model.boost_model.storeNewValue(0);

				}

			}
		});

	}

	/**
	 * Shows a numeric keypad with 150x70 keys in a 350-wide panel, centred on the display. It
	 * reads the typed text once openIt returns, then disposes the keypad. The result may be null,
	 * and callers check for that.
	 */
	private String doEnterValue() {

		int bt_width = 150;
		int bt_height = 70;
		cancel = false;

		JavaKeyboard kb = new JavaKeyboard(null, "Enter Position", "", 2, true);
		kb.setUndecorated(true);

		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);

		kb.setNumeric(true);

		((JPanel) kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black, 1));

		kb.setPanelWidth(350);
		kb.setPosition((HawkLandF.dim.width - 350) / 2, (HawkLandF.dim.height - kb.getPreferredSize().height) / 2);
		kb.dock = false;
		kb.openIt();

		String val = kb.getText();

		kb.dispose();
		kb = null;
		return val;

	}

	/**
	 * Converts layout coordinates to an integer pixel box through model.hlf.getBounds, applies it,
	 * and adds the component to this panel.
	 */
	private void setAndAdd(Component co, double x, double y, double w, double h) {

		IBox bnds = model.hlf.getBounds(x, y, w, h);
		co.setBounds(bnds.getX(), bnds.getY(), bnds.getWidth(), bnds.getHeight());
		this.add(co);

	}

	private void setAndAdd(Component co, DBox box) {

		IBox bnds = model.hlf.getBounds(box.getX(), box.getY(), box.getWidth(), box.getHeight());
		co.setBounds(bnds.getX(), bnds.getY(), bnds.getWidth(), bnds.getHeight());
		this.add(co);

	}

	/**
	 * Fills the whole display area with the background colour first, so the warning area painted
	 * afterwards lies on top of it.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;

		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		warning.paintComponent(g);

	}

	/**
	 * Selections are routed by event source, and events from any other source are ignored.
	 */
	@Override
	public void stateChanged(StateChangeEvent e) {

		Object o = e.getSource();

		if (o == ftable) {
			int sel = ftable.getSelectedRow();
			model.boost_model.firstSelected(sel);
		}

		if (o == btable) {
			int sel = btable.getSelectedRow();
			model.boost_model.secondSelected(sel);
		}

	}

}
