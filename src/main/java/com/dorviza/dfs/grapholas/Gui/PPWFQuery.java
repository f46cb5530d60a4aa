/*
 * Asks in a modal dialog for a worklist name and a device, and hands the answer back through the
 * public fields newWfName and newSelDev. PPWFModel holds a text model, a device combo and
 * OK/Cancel models; PPWFUi lays out the text field and the combo. Only the two buttons report to
 * valueChanged. The constructor builds and positions the dialog but does not show it, so the
 * caller shows it and reads the fields afterwards. On OK the fields hold the typed name and the
 * combo index; on Cancel or close, newWfName is null and newSelDev stays -1.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * This dialog asks for the name of a worklist and the device it is assigned
 * to.
 * 
 */
public class PPWFQuery extends JDialog implements ValueChangeListener {
	PPWFModel model;
	PPWFUi ui;

	JDialog cd;
	JFrame parnt;

	public String newWfName = null; // Will remain like this to signal no change
									// at all.
	public int newSelDev = -1;

	int sel; // Selected device

	EnvironmentObject evo;

	public PPWFQuery(JDialog cd, JFrame parnt, EnvironmentObject ev, Vector delements, int sel) {
		super(parnt, ev.blang.getText(720), true);
		this.sel = sel;
		this.cd = cd;
		this.parnt = parnt;
		// evo must be set before PPWFModel is created, because that constructor reads the outer
		// evo for its labels.
		evo = ev;
		model = new PPWFModel(delements, sel);
		ui = new PPWFUi(model);
		model.addChangeListener(this);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());
		getContentPane().add(ui.getUi(model));
		pack();
		setNewLocation();
		model.ignoreEvents = false;
	}

	/**
	 * Centers the dialog over cd; if cd is not showing, getLocationOnScreen throws and the dialog
	 * goes to the screen origin. Example: cd at (100, 50) sized 400x300 with a 200x100 dialog
	 * gives (100 + 100, 50 + 100) = (200, 150).
	 */
	public void setNewLocation() {
		Point p = new Point(0, 0);
		try {
			p = cd.getLocationOnScreen();
			int parent_w = cd.getSize().width;
			int parent_h = cd.getSize().height;
			Dimension d = getSize();
			p.x += (parent_w - d.width) / 2;
			p.y += (parent_h - d.height) / 2;
		} catch (IllegalComponentStateException e) {
		}
		int x = p.x;
		int y = p.y;
		super.setLocation(x, y);

	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		if (model.ignoreEvents)
			return;
		model.ignoreEvents = true;
		Object o = e.getSource();
		// The text and combo models have no listener, so their current values are read only here,
		// when OK is pressed.
		if (o == model.sm) {
			System.out.println("OK button");
			newWfName = (String) model.tm.getValue();
			// The selected index refers to the position in the delements vector the dialog was
			// built with.
			newSelDev = model.cm.getSelectedIndex();
			doQuit();
		} else if (o == model.em) {
			newWfName = null;
			doQuit();
		}
		model.ignoreEvents = false;
	}

	class WDListener extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {
			if (ev.getID() == WindowEvent.WINDOW_CLOSING)
				doQuit();
		}
	}

	/**
	 * Disposes the dialog rather than hiding it; the public result fields stay readable
	 * afterwards.
	 */
	public void doQuit() {
		model.ignoreEvents = true;
		dispose();
	}

	class PPWFModel {
		public final int DEVICE = 0;
		Vector delements;
		public ComboModel cm;
		StateModel sm; // OK
		StateModel em; // Cancel
		TextInputModel tm; // Name of worklist
		boolean ignoreEvents;

		/**
		 * sel is the index initially selected in the device combo.
		 */
		public PPWFModel(Vector delements, int sel) {
			cm = new ComboModel(delements, sel, evo.blang.getText(495));
			cm.setToolTipText(evo.blang.getHelp(270));
			tm = new TextInputModel("", evo.blang.getText(694));
			sm = new StateModel(false, evo.blang.getText(18));
			em = new StateModel(false, evo.blang.getText(19));
		}

		/**
		 * Only the OK and Cancel models are wired to the listener.
		 */
		public void addChangeListener(ValueChangeListener vcl) {
			sm.addChangeListener(vcl);
			em.addChangeListener(vcl);
		}

	}

	/**
	 * Lets the user enter the worklist name and choose the device.
	 *
	 */
	class PPWFUi extends JPanel {
		TextInputPanel mtm;
		public MyButton mbt, mbt2;
		MyComboPanel mcp;
		Dimension minSize;

		public PPWFUi(PPWFModel model) {
			super();
			int b = 4; // border pixels
			setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
			mcp = new MyComboPanel(model.cm);
			mtm = new TextInputPanel(model.tm);
			mbt = new MyButton(model.sm);
			mbt2 = new MyButton(model.em);
		}

		public JPanel getUi(PPWFModel model) {
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add("North", addUiComponents(model));
			p.add("South", addExitComponents(model));
			return p;
		}

		public JPanel addExitComponents(PPWFModel model) {
			JPanel p = new JPanel();
			p.add(mbt);
			p.add(mbt2);
			return p;
		}

		public JComponent addUiComponents(PPWFModel model) {

			FormLayout layout = null;
			// The name label and field go on row 1 and the device label and combo on row 3, with
			// row 2 as a gap.
			layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,", "p, 5dlu, p, 5dlu, p, 5dlu, p, 15dlu, p, 5dlu");
			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;
			builder.add(mtm.la, cc.xy(1, row));
			builder.add(mtm.ptf, cc.xy(3, row));
			row += 2;
			builder.add(mcp.la, cc.xy(1, row));
			builder.add(mcp.combo, cc.xy(3, row));
			return builder.getPanel();
		}

	}

}
