/*
 * Shows a modal dialog that edits a count and a site name, filled in from cs or from defaults when
 * cs is null. The inner model holds the input and button models and reports their changes to this
 * dialog. OK stores the values with evo.saveCFile under the name set by init and hides the dialog,
 * while Cancel and closing the window only hide it. SecureIDUi lays out the two fields under a
 * heading, with the two buttons below.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Components.IntValTextPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.TextInputPanel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SecureID extends JDialog implements ValueChangeListener {
	GuiMain gui;
	SecuIDModel model;
	SecureIDUi ui;
	/**
	 * Set by init and passed to saveCFile on OK, so init must run before the user can confirm.
	 */
	String paw;

	public SecureID(JFrame dw, String text, String[] cs) {
		super(dw, true);

		this.setTitle(text);
		gui = (GuiMain) dw;
		model = new SecuIDModel(cs);
		ui = new SecureIDUi(model);

		model.addChangeListener(this);
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add(BorderLayout.NORTH, ui.getInputUI(model));
		pane.add(BorderLayout.SOUTH, ui.getButtonUI(model));

		getContentPane().add(pane);
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}// windowClosing
		});
		gui.evo.setNewLocation(dw, this);
	}

	public void init(String s) {
		paw = s;
	}

	public void valueChanged(ValueChangeEvent ev) {
		Object o = ev.getSource();
		// Only the two button models trigger an action; changes from the count and site fields
		// arrive here too and are ignored.
		if (o == model.sm[model.OK]) {
			model.storeValues();
			setVisible(false);
		} else if (o == model.sm[model.CANCEL]) {
			doQuit();
		}
	} // valueChanged(ValueChangeEvent)

	public void doQuit() {
		// The dialog is hidden, not disposed, so it can be shown again with its current values.
		setVisible(false);
	}

	class SecuIDModel {
		/**
		 * OK and CANCEL are the positions of the two models in sm and of their buttons in myb;
		 * bMax is the array size.
		 */
		public final int OK = 0;
		public final int CANCEL = 1;
		public final int bMax = 2;
		public TextInputModel ipm;
		public IntValModel ivm;
		public StateModel[] sm;
		String userText = "";
		int cnt = 0;
		String site = "Default";

		public SecuIDModel(String[] cs) {
			// A null cs gives heading text 1029 with count 0 and site "Default"; otherwise cs must
			// hold at least two entries, the count as text followed by the site.
			if (cs == null)
				userText = gui.evo.blang.getText(1029);
			else {
				userText = gui.evo.blang.getText(1030);
				cnt = Converter.getInt(cs[0], 0);
				site = cs[1];
			}
			ipm = new TextInputModel(site, gui.evo.blang.getText(1031), null);
			ipm.setToolTipText(gui.evo.blang.getHelp(554));
			ivm = new IntValModel(cnt, 0, 1000000000, gui.evo.def.Displaydigits, gui.evo.blang.getText(1032), "");
			ivm.setToolTipText(gui.evo.blang.getHelp(555));

			sm = new StateModel[bMax];
			sm[OK] = new StateModel(false, gui.evo.blang.getText(18));
			sm[CANCEL] = new StateModel(false, gui.evo.blang.getText(19));
		}

		public void addChangeListener(ValueChangeListener vcl) {

			ipm.addChangeListener(vcl);
			ivm.addChangeListener(vcl);
			sm[OK].addChangeListener(vcl);
			sm[CANCEL].addChangeListener(vcl);
		}

		public void storeValues() {
			cnt = ivm.getModelValue();
			site = (String) ipm.val;
			// The values are written in the same two-entry layout the constructor reads from cs;
			// count 42 and site "Main" become {"42", "Main"}.
			String[] s = new String[2];
			s[0] = "" + cnt;
			s[1] = site;
			boolean b = gui.evo.saveCFile(paw, s);
			// A failed save shows an alarm, but the dialog still closes because valueChanged hides
			// it right after.
			if (!b)
				new Alarmbox(gui.evo, gui, new String[] { gui.evo.blang.getMessage(783), gui.evo.blang.getMessage(730) }, Alarmbox.ALARM);
		}
	} // class SecuIDModel defn.

	class SecureIDUi {
		IntValTextPanel itp;
		public TextInputPanel mtf;
		MyButton[] myb;

		public SecureIDUi(SecuIDModel model) {
			itp = new IntValTextPanel(model.ivm);
			mtf = new TextInputPanel(model.ipm);

			myb = new MyButton[model.bMax];
			// Both buttons are sized to 80 by 30 pixels.
			Dimension dim = new Dimension(80, 30);
			for (int i = 0; i < model.bMax; i++) {
				myb[i] = new MyButton(model.sm[i]);
				GLF.setButtonSizeForToolbar(myb[i], dim);
			}
		}

		public JComponent getInputUI(SecuIDModel mdm) {

			// Odd rows hold content and even rows are gaps. Only rows 1, 3 and 5 are filled: the
			// heading across all seven columns, then the count and the site, each with its label
			// in column 3 and its field in column 5.
			FormLayout layout = new FormLayout("left:pref,15dlu,r:pref,3dlu,pref,pref,15dlu", "p, 5dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu");

			PanelBuilder builder = new PanelBuilder(layout);

			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			int row = 1;
			builder.addSeparator(model.userText, cc.xyw(1, row, 7));

			row += 2;
			builder.add(itp.la, cc.xy(3, row));
			builder.add(itp.ptf, cc.xy(5, row));
			row += 2;
			builder.add(mtf.la, cc.xy(3, row));
			builder.add(mtf.ptf, cc.xy(5, row));
			row += 2;

			return builder.getPanel();
		}

		public JComponent getButtonUI(SecuIDModel model) {
			JPanel pa = new JPanel();
			pa.add(myb[model.OK]);
			pa.add(myb[model.CANCEL]);
			return pa;
		}
	} // class SecureIDUi
} // class SecureID
