/*
 * Modal dialog that lets the user enter a single position on one axis, bounded by a DBox.
 * PositionModel holds one DimensionModel and three StateModel buttons, and PositionUi lays out the
 * dimension field with only the OK and Cancel buttons. On OK the entered value is copied into
 * model.actual; if the dialog is cancelled or closed, model.actual keeps the value it was created
 * with. The ignoreEvents flag is set by addChangeListener and cleared only at the end of the
 * constructor. It is then raised around valueChanged and again in doQuit, so events that arrive
 * during construction, during handling or after disposal are dropped.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EnterPosition extends JDialog implements ValueChangeListener {

	public PositionModel model;

	PositionUi ui;

	JFrame parnt;

	public EnterPosition(JFrame parnt, EnvironmentObject evo, Point pp, double actual, DBox bounds, boolean hor) {
		super(parnt, evo.blang.getText(713), true);
		this.parnt = parnt;

		model = new PositionModel(evo, actual, bounds, hor);
		ui = new PositionUi(model);

		model.addChangeListener(this);

		// Closing through the window decoration is routed to WDListener, so it goes through doQuit
		// like Cancel does.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());

		getContentPane().add(ui.getUi(model));
		pack();
		setNewLocation(pp);
		// Events stay blocked until here because addChangeListener set ignoreEvents to true.
		model.ignoreEvents = false;
	}

	/**
	 * The dialog is centred over the parent. For a parent at (100,50) sized 800x600 and a dialog
	 * of 200x100: x = (800-200)/2+100 = 400 and y = (600-100)/2+50 = 300. If getLocationOnScreen
	 * throws, p, x and y stay 0, so the dialog appears at (0,0).
	 */
	public void setNewLocation(Point pp) { // center in parent
		Point p = new Point(0, 0);
		int x = 0;
		int y = 0;
		try {
			p = parnt.getLocationOnScreen();
			int parent_w = parnt.getSize().width;
			int parent_h = parnt.getSize().height;
			x = (parent_w - this.getSize().width) / 2;
			y = (parent_h - this.getSize().height) / 2;
		}
		// in case the parent is no longer visible
		catch (IllegalComponentStateException ex) {
		}
		x += p.x;
		y += p.y;

		super.setLocation(x, y);
	}

	public void valueChanged(ValueChangeEvent e) {
		if (model.ignoreEvents)
			return;
		// Blocks re-entrant events while a button event is being handled.
		model.ignoreEvents = true;
		Object o = e.getSource();

		if (o == model.bm[model.OK]) {
			model.actual = model.dm[model.POSITION].getModelValue();
			doQuit();
		} else if (o == model.bm[model.CANCEL]) {
			doQuit();
		}
		model.ignoreEvents = false;
	}

	class WDListener extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {
			if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
				doQuit();
			}
		}
	}

	public void doQuit() {
		System.out.println("doQuit()");
		// Set before dispose so any event arriving after the dialog is gone is ignored.
		model.ignoreEvents = true;
		dispose();
	}

	/////////////////////////////////////////////////////////////////////////////////
	public class PositionModel {
		/**
		 * These are array indices: POSITION indexes dm and MAX is its length (1), while OK, CANCEL
		 * and RESET index bm and bMax is its length (3).
		 */
		public final int POSITION = 0;

		public final int MAX = 1;

		public final int OK = 0;

		public final int CANCEL = 1;

		public final int RESET = 2;

		public final int bMax = 3;

		public DimensionModel dm[];

		public StateModel bm[];

		public boolean ignoreEvents = false;

		public double actual;

		boolean hor;

		public PositionModel(EnvironmentObject evo, double actual, DBox bounds, boolean hor) {
			int index;
			// True only when the unit is "mm", ignoring case; the flag is passed on to
			// DimensionModel.
			boolean unit = evo.def.unit.equalsIgnoreCase("mm");

			dm = new DimensionModel[MAX];
			this.actual = actual;
			this.hor = hor;
			index = POSITION;
			double d = actual;
			// A vertical entry (hor false) is bounded by the box's X and width with label text
			// 153; a horizontal one uses Y and height with text 154.
			if (!hor) {
				dm[index] = new DimensionModel(d, bounds.getX(), bounds.getWidth(), unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(153), evo.def.unit);
				dm[index].setToolTipText(evo.blang.getHelp(411));
			} else {
				dm[index] = new DimensionModel(d, bounds.getY(), bounds.getHeight(), unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(154), evo.def.unit);
				dm[index].setToolTipText(evo.blang.getHelp(411));
			}

			bm = new StateModel[bMax];
			index = OK;
			bm[index] = new StateModel(false, evo.blang.getText(18));
			bm[index].setToolTipText(evo.blang.getHelp(25));
			index = CANCEL;
			bm[index] = new StateModel(false, evo.blang.getText(19));
			bm[index].setToolTipText(evo.blang.getHelp(26));
			index = RESET;
			bm[index] = new StateModel(false, evo.blang.getText(136));
			bm[index].setToolTipText(evo.blang.getHelp(412));
		}

		public void addChangeListener(ValueChangeListener vcl) {
			// Listening starts muted; the EnterPosition constructor clears the flag once the
			// dialog is built.
			ignoreEvents = true;
			bm[OK].addChangeListener(vcl);
			bm[CANCEL].addChangeListener(vcl);
			bm[RESET].addChangeListener(vcl);
		}
	}

	class PositionUi extends JPanel {
		public DimensionTextPanel dtp[];

		public MyButton mbt[];

		Dimension minSize;

		public PositionUi(PositionModel model) {
			// outer container
			int b = 4;
			setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
			dtp = new DimensionTextPanel[model.MAX];
			for (int i = 0; i < model.MAX; i++) {
				dtp[i] = new DimensionTextPanel(model.dm[i]);
			}
			mbt = new MyButton[model.bMax];
			// A button is built for every model entry, RESET included, but addExitComponents
			// places only OK and Cancel.
			for (int i = 0; i < model.bMax; i++) {
				mbt[i] = new MyButton(model.bm[i]);
			}
		}

		public JPanel getUi(PositionModel model) {
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			// The string constraints of BorderLayout put the input form above the button row.
			p.add("North", addUiComponents(model));
			p.add("South", addExitComponents(model));
			return p;
		}

		public JPanel addExitComponents(PositionModel model) {
			JPanel p = new JPanel();
			p.add(mbt[model.OK]);
			p.add(mbt[model.CANCEL]);
			return p;
		}

		public JComponent addUiComponents(PositionModel model) {
			FormLayout layout = null;
			// The layout has five columns: label, a 15dlu gap, a right-aligned text field, a 3dlu
			// gap, and the unit. Only row 1 is filled.
			layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,",
					"p, 5dlu, p, 15dlu, p, 5dlu, p, 5dlu, p, 5dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;
			builder.add(dtp[0].la, cc.xy(1, row));
			builder.add(dtp[0].ptf, cc.xy(3, row));
			builder.add(dtp[0].uni, cc.xy(5, row));

			return builder.getPanel();
		}
	}
}
