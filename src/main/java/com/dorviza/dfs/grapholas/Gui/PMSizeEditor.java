/*
 * Shows a modal dialog with three editable lists (mylar, tape and support sizes) and writes them
 * back to evo.pml when OK is pressed after an edit. PMModel builds one ComboModel per list from
 * evo.pml and two StateModels for OK and Cancel. PMUi wraps those models in combo panels and
 * buttons, and the outer dialog hears from all of them through valueChanged. Edits only set the
 * edited flag; the lists are copied into evo.pml and saved when OK is pressed. The model's
 * ignoreEvents flag is shared by the dialog and the model, and valueChanged drops any event that
 * arrives while it is set.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.ModifiedEvent;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueModifiedListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PMSizeEditor extends JDialog implements ValueChangeListener {
	private PMModel model;
	private PMUi ui;
	
	JFrame parnt;
	EnvironmentObject evo;
	
	/**
	 * Set by a change in any of the three lists; OK saves to evo.pml only when this is true.
	 */
	public boolean edited = false;

	public PMSizeEditor(JFrame parnt, EnvironmentObject evo) {
		super(parnt, evo.blang.getText(758), true);
		this.evo = evo;
		this.parnt = parnt;
		// The model must exist before PMUi is built, because the PMUi constructor reads the outer
		// model field to create its panels and buttons.
		model = new PMModel(evo);

		ui = new PMUi();
		setResizable(false);
		model.addChangeListener(this);
		// Closing the window goes through WDListener to doQuit instead of Swing's default close
		// handling.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WDListener());
		getContentPane().add(ui.getUi(model));
		pack();

		evo.setNewLocation(parnt, this);
		model.ignoreEvents = false;
		ui.mbt[model.OK].requestFocus();

		// Cleared once the UI is built, so only changes made while the dialog is shown count as
		// edits.
		edited = false;
		
		// The dialog is modal, so this call blocks until doQuit hides it; callers can read edited
		// when the constructor returns.
		setVisible(true);
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		// Events that arrive while ignoreEvents is set, such as any fired synchronously by the
		// handling below, are dropped.
		if (model.ignoreEvents)
			return;
		model.ignoreEvents = true;
		Object o = e.getSource();
		if (o == model.bm[model.OK]) {
			System.out.println("OK button");
			// Without evo.pml there are no lists to copy, and without an edit the stored lists are
			// left as they were.
			if (evo.pml != null && edited) {
				evo.pml.setMylar(model.cm[model.MYLAR].getElements());
				evo.pml.setTape(model.cm[model.TAPE].getElements());
				evo.pml.setSupport(model.cm[model.SUPPORT].getElements());
				evo.pml.save();
			}
			doQuit();
		} else if (o == model.bm[model.CANCEL])
			doQuit();
		else if (o == model.cm[model.MYLAR]) {
			System.out.println("Mylar!");
			edited = true;
		} else if (o == model.cm[model.TAPE]) {
			System.out.println("Tape!");
			edited = true;
		} else if (o == model.cm[model.SUPPORT]) {
			System.out.println("Support!");
			edited = true;
		}
		model.ignoreEvents = false;
	}

	/**
	 * Treats the window close box the same way as Cancel.
	 */
	class WDListener extends WindowAdapter {
		public void windowClosing(WindowEvent ev) {
			if (ev.getID() == WindowEvent.WINDOW_CLOSING)
				doQuit();
		}
	}

	/**
	 * Hides the modal dialog rather than disposing it, which lets the blocked setVisible(true)
	 * call in the constructor return.
	 */
	public void doQuit() {
		model.ignoreEvents = true;
		System.out.println("doQuit()");
		setVisible(false);
	}

	/**
	 * cm is indexed by MYLAR, TAPE and SUPPORT, and bm by OK and CANCEL; MAX and bMax give the two
	 * array sizes.
	 */
	class PMModel implements ValueModifiedListener {
		public final int MYLAR = 0;
		public final int TAPE = 1;
		public final int SUPPORT = 2;
		public final int MAX = 3;
		public final int OK = 0;
		public final int CANCEL = 1;
		public final int REMOVE = 2;
		public final int ADD = 3;

		public final int bMax = 2;

		private StateModel[] bm; // OK and Cancel
		private ComboModel[] cm; // Mylar, Tape, Support
		public boolean ignoreEvents = false;
		
		public PMModel(EnvironmentObject evo) {

			cm = new ComboModel[MAX];
			int index = MYLAR;
			// When evo.pml is null, all three cm entries stay null; addChangeListener and PMUi
			// check for this and skip the lists.
			if (evo.pml != null) {
				Vector<String> elements = evo.pml.getMylar(evo);
				// The current default item is matched to an index in the list, and that index
				// becomes the combo's initial selection.
				int sel = evo.pml.identifyMylar(evo.def.mylarItem);
				// In case we got a wrong id or empty id, replace by correct one from the list
				evo.def.mylarItem = ""+evo.pml.getSelectedMylar(sel);
				cm[index] = new ComboModel(elements, sel, evo.blang.getText(755));
				cm[index].setToolTipText(evo.blang.getHelp(415));
				cm[index].setEditable(true, 2);
				cm[index].setUnit(evo.def.unit);

				index = TAPE;
				elements = evo.pml.getTape(evo);
				sel = evo.pml.identifyTape(evo.def.tapeItem);
				evo.def.tapeItem = ""+evo.pml.getSelectedTape(sel);
				cm[index] = new ComboModel(elements, sel, evo.blang.getText(756));
				cm[index].setToolTipText(evo.blang.getHelp(416));
				cm[index].setEditable(true, 2);
				cm[index].setUnit(evo.def.unit);

				index = SUPPORT;
				elements = evo.pml.getSupport(evo);
				sel = evo.pml.identifySupport(evo.def.supportItem);
				evo.def.supportItem = ""+evo.pml.getSelectedSupport(sel);
				cm[index] = new ComboModel(elements, sel, evo.blang.getText(757));
				cm[index].setToolTipText(evo.blang.getHelp(417));
				cm[index].setEditable(true, 2);
				cm[index].setUnit(evo.def.unit);

			}
			bm = new StateModel[bMax];
			index = OK;
			bm[index] = new StateModel(false, evo.blang.getText(18));
			bm[index].setToolTipText(evo.blang.getHelp(25));

			index = CANCEL;
			bm[index] = new StateModel(false, evo.blang.getText(19));
			bm[index].setToolTipText(evo.blang.getHelp(26));

		}

		/**
		 * Registers the dialog for button and list changes, and the model itself for list
		 * modifications. List registration is skipped when there are no lists, and ignoreEvents is
		 * cleared on both paths.
		 */
		public void addChangeListener(ValueChangeListener vcl) {
			ignoreEvents = true;
			bm[OK].addChangeListener(vcl);
			bm[CANCEL].addChangeListener(vcl);
			if (cm[MYLAR] == null) {
				ignoreEvents = false;
				return;
			}

			cm[MYLAR].addChangeListener(vcl);
			cm[TAPE].addChangeListener(vcl);
			cm[SUPPORT].addChangeListener(vcl);
			
			cm[MYLAR].addModifiedListener(this);
			cm[TAPE].addModifiedListener(this);
			cm[SUPPORT].addModifiedListener(this);

			ignoreEvents = false;
		}

		@Override
		public void valueModified(ModifiedEvent e) {
			Object o = e.getSource();
			if (o == cm[MYLAR])
				ui.mcp[MYLAR].combo.updateCombo();
			else if (o == cm[TAPE])
				ui.mcp[TAPE].combo.updateCombo();
			else if (o == cm[SUPPORT])
				ui.mcp[SUPPORT].combo.updateCombo();
		}
		
		
	}

	/**
	 * Creates one MyComboPanel per non-null list model and one MyButton per button model.
	 */
	class PMUi extends JPanel {
		public DimensionTextPanel[] dtp;
		public MyComboPanel[] mcp;
		public MyButton[] mbt;
		public MyComboPanel mcpa;
		Dimension minSize;

		public PMUi() {
			super();
			int b = 4; // border pixels
			setBorder(BorderFactory.createEmptyBorder(b, b, b, b));
			// Reads the outer model, so this panel must be constructed after model is assigned.
			mcp = new MyComboPanel[model.MAX];
			for (int n = 0; n < mcp.length; n++) {
				if (model.cm[n] != null)
					mcp[n] = new MyComboPanel(model.cm[n], model.cm[n].getUnit());
			}
			mbt = new MyButton[model.bMax];
			for (int n = 0; n < mbt.length; n++) {
				mbt[n] = new MyButton(model.bm[n]);
			}

		}

		public JPanel getUi(PMModel model) {
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add("North", addUiComponents(model));
			p.add("South", addExitComponents(model));
			return p;
		}

		public JPanel addExitComponents(PMModel model) {
			JPanel p = new JPanel();
			p.add(mbt[model.OK]);
			p.add(mbt[model.CANCEL]);
			return p;
		}
		
		public JComponent addUiComponents(PMModel model) {

			FormLayout layout = null;

			// Column 1 holds the label, column 3 the combo and column 5 the unit. Rows alternate
			// with gap rows, so content sits on odd rows.
			layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,", "p, 5dlu, p, 5dlu, p, 5dlu, p, 15dlu, p, 5dlu, p, 5dlu");

			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();

			CellConstraints cc = new CellConstraints();
			// Without lists the panel is returned empty, and only the OK and Cancel buttons
			// appear.
			if (mcp[model.MYLAR] == null)
				return builder.getPanel();
			// The row advances by 2 to skip each gap row: mylar at row 1, tape at row 3, support
			// at row 5.
			int row = 1;
			builder.add(mcp[model.MYLAR].la, cc.xy(1, row));
			builder.add(mcp[model.MYLAR].combo, cc.xy(3, row));
			builder.add(mcp[model.MYLAR].uni, cc.xy(5, row));
			row += 2;
			builder.add(mcp[model.TAPE].la, cc.xy(1, row));
			builder.add(mcp[model.TAPE].combo, cc.xy(3, row));
			builder.add(mcp[model.TAPE].uni, cc.xy(5, row));
			row += 2;
			builder.add(mcp[model.SUPPORT].la, cc.xy(1, row));
			builder.add(mcp[model.SUPPORT].combo, cc.xy(3, row));
			builder.add(mcp[model.SUPPORT].uni, cc.xy(5, row));
			row += 2;
			
			return builder.getPanel();
		}

	}

	/**
	 * Runs the dialog on its own. The optional first argument is the installation root; a missing
	 * argument leaves root null.
	 */
	public static void main(String[] args) {
		// This program runs with the current directory as the installation
		// directory.
		// You may want to give the root directory as an argument, though.
		String root = null;
		try {
			if (args[0] != null)
				root = args[0];
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		try {
			EnvironmentObject evo = new EnvironmentObject(root);
			evo.init();
			JFrame f = new JFrame();
			// Blocks until the modal dialog is hidden, after which the process exits.
			new PMSizeEditor(f, evo);
			System.exit(
					1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
