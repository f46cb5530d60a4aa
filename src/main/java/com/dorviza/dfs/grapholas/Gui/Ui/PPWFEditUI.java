/*
 * Builds a Swing editor panel for one workflow model: the constructor wraps the model's sub-models
 * in component arrays, then doMyLayout calls setTabbs to assemble three tabs, each pairing a form
 * from getModeUi, getStyleUi or getCommonUi with an overview image or model component, and adds a
 * row of five buttons beneath the tabs. The forms place components by fixed array index, so the
 * arrays must be filled before doMyLayout runs, which is why it is the constructor's last step.
 * Each DimensionTextPanel index lands in only one form, as a Swing component can have just one
 * parent. Switching tabs calls model.setEnable(true).
 */
package com.dorviza.dfs.grapholas.Gui.Ui;

import com.dorviza.dfs.grapholas.Components.DimensionTextPanel;
import com.dorviza.dfs.grapholas.Components.DirSelectionPanel;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.Components.MyComboPanel;
import com.dorviza.dfs.grapholas.Components.MyLabel;
import com.dorviza.dfs.grapholas.Components.MyRadioGroup;
import com.dorviza.dfs.grapholas.Components.MyTextField;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFEditModel;
import com.dorviza.dfs.grapholas.Gui.Plugins.PlotOverviewImage;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GLF;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PPWFEditUI extends JPanel implements ChangeListener {

	MyButton[] myb;
	public JTabbedPane tabb;
	WFEditModel model;
	public MyButton[] mbt;
	public MyCheckBox[] mcb;
	public MyComboPanel[] mco;

	MyTextField mtm;
	MyTextField mtm2;
	MyTextField mtm3;
	DimensionTextPanel[] dtp;
	public MyRadioGroup[] mrg;
	DirSelectionPanel[] dsp;
	MyLabel mla;
	public JLabel nameL;
	public PlotOverviewImage pov, plov;

	public PPWFEditUI(WFEditModel model) {
		this.model = model;
		setLayout(new BorderLayout());

		Dimension dim1 = new Dimension(80, 20);

		// Wraps the first five button models; doMyLayout shows them in the order 2, 3, 1, 4, 0,
		// not in array order.
		myb = new MyButton[5];
		for (int i = 0; i < 5; i++) {
			myb[i] = new MyButton(model.bm[i]);
			GLF.setButtonSizeForToolbar(myb[i], dim1);
		}
		nameL = new JLabel(Converter.getBaseName(model.n_wf.wfname));
		mrg = new MyRadioGroup[1];
		for (int i = 0; i < 1; i++) {
			mrg[i] = new MyRadioGroup(model.rm[i]);
			mrg[i].setVerticalOrientation();
		}

		dsp = new DirSelectionPanel[4];
		for (int i = 0; i < 4; i++) {
			// An entry stays null when the model has no path model at that index; getCommonUi
			// reads entries 0 and 1 always and 2 and 3 only with the TIFF queue, so those must be
			// non-null in those cases.
			dsp[i] = (model.pm[i] != null) ? new DirSelectionPanel(
					model.pm[i]) : null;
		}
		mcb = new MyCheckBox[31];
		for (int i = 0; i < 31; i++) {
			mcb[i] = new MyCheckBox(model.sm[i]);
			GLF.propertiesButtonForToolbar(mcb[i], 1);
		}
		mco = new MyComboPanel[12];
		for (int i = 0; i < 12; i++) {
			System.out.println("index=" + i);
			// Null model entries give null panels; the forms read entries 1 to 6 and 8 always and
			// entries 10 and 11 only when the PP_Pid options show, so those must be present.
			mco[i] = (model.cm[i] != null) ? new MyComboPanel(model.cm[i])
					: null;
		}
		dtp = new DimensionTextPanel[15];
		for (int i = 0; i < 15; i++) {
			dtp[i] = new DimensionTextPanel(model.dm[i]);
		}
		mtm = new MyTextField(model.tm, 8);
		mtm2 = new MyTextField(model.tmm, 8);
		mtm2.setToolTipText(model.tmm.getToolTipText());
		mtm3 = new MyTextField(model.tcp, 8);
		mtm3.setToolTipText(model.tcp.getToolTipText());
		mla = new MyLabel(model.lm);
		// Two overview images over the same workflow, differing only in the last flag; pov goes on
		// the mode tab and plov on the style tab.
		pov = new PlotOverviewImage(model.n_wf, model.evo, model.bg, false);
		plov = new PlotOverviewImage(model.n_wf, model.evo, model.bg, true);
		doMyLayout(model);
	}

	/**
	 * Tabs are added in a fixed order (mode, style, common), so tab index 0 is always the patcher
	 * form; the change listener is attached after all tabs exist.
	 */
	public void setTabbs(WFEditModel dpm) {
		tabb = new JTabbedPane(JTabbedPane.TOP);
		tabb.removeAll();
		tabb = new JTabbedPane(JTabbedPane.TOP);
		tabb.add(model.modeTitel, doPatcherTab(dpm));
		tabb.add(model.styleTitle, doMylarTab(dpm));
		tabb.add(model.commonTitle, doCommonTab(dpm));
		tabb.addChangeListener(this);
	}
	private JPanel doPatcherTab(WFEditModel model) {
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		// The string form of add passes "Center" as the BorderLayout constraint, so the image
		// fills the space above the form.
		pane.add("Center", pov);
		pane.add("South", getModeUi(model));
		return pane;
	}
	private JPanel doMylarTab(WFEditModel model) {
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("Center", plov);
		pane.add("South", getStyleUi(model));
		return pane;
	}
	private JPanel doCommonTab(WFEditModel model) {
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("North", model.w.xclt);
		pane.add("Center", getCommonUi(model));
		return pane;
	}
	/**
	 * Fires on any tab selection, whichever tab was picked, and only ever enables the model.
	 */
	public void stateChanged(ChangeEvent evt) {
		model.setEnable(true);
	}
	/**
	 * Calls setTabbs first because tabb is null until then and is added to this panel's north slot
	 * below.
	 */
	private void doMyLayout(WFEditModel dpm) {
		setTabbs(dpm);

		JPanel bottom = new JPanel();
		bottom.add(myb[2]);
		bottom.add(myb[3]);
		bottom.add(myb[1]);
		bottom.add(myb[4]);
		bottom.add(myb[0]);
		add("North", tabb);
		add("South", bottom);
	}

	public void setVisability() {
	};

	public JComponent getCommonUi(WFEditModel model) {

		FormLayout layout = null;
		// The TIFF-queue layout has extra rows for the two additional directory pickers; the other
		// layout instead puts a 20dlu gap after the second directory row.
		if (model.getUseTiffQueue()) {

			layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu,l:pref,50dlu, "
					+ "l:pref, 3dlu, l:pref, 3dlu, l:pref, 30dlu", "1dlu,"
					+ "p, 5dlu, p, 5dlu, p, 1dlu, p, 1dlu, p, "
					+ "1dlu, p, 1dlu, p, 5dlu, p, 5dlu, p,1dlu, p, 1dlu, "
					+ "p,1dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu,"
					+ "p, 5dlu, p, 10dlu, p, 1dlu");
		} else {
			layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu,l:pref,50dlu, "
					+ "l:pref, 3dlu, l:pref, 3dlu, l:pref, 30dlu", "1dlu,"
					+ "p, 5dlu,"
					+ " p, 20dlu, p, 5dlu, p, 8dlu, p, 5dlu, p, 8dlu, p, 1dlu, p, 5dlu, p,"
					+ "1dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu,"
					+ "p, 5dlu, p, 5dlu, p, 10dlu, p, 1dlu");
		}
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// Components go on even rows only: row 1 and every odd row are spacer rows in the row
		// spec, hence the steps of two.
		int row = 2;

		// Check boxes start at column 2 or 8 and span five columns, so a left box covers columns 2
		// to 6 and a right box 8 to 12.
		int cbc1 = 2;
		int cbc2 = 8;
		int cw = 5;
		int cw2 = 5;
		// ############### DIRECTORIES ######################################
		builder.add(dsp[0].la, cc.xy(1, row));
		// The path field spans columns 3 to 7, leaving column 9 for the browse button.
		builder.add(dsp[0].ptf, cc.xyw(3, row, 5));
		builder.add(dsp[0].browse, cc.xy(9, row));
		row += 2;
		builder.add(dsp[1].la, cc.xy(1, row));
		builder.add(dsp[1].ptf, cc.xyw(3, row, 5));
		builder.add(dsp[1].browse, cc.xy(9, row));
		row += 2;
		if (model.getUseTiffQueue()) {
			// Skips one row pair, so with the TIFF queue row 6 stays empty and the extra
			// directories take rows 8 and 10.
			row += 2;
			builder.add(dsp[2].la, cc.xy(1, row));
			builder.add(dsp[2].ptf, cc.xyw(3, row, 5));
			builder.add(dsp[2].browse, cc.xy(9, row));
			row += 2;
			builder.add(dsp[3].la, cc.xy(1, row));
			builder.add(dsp[3].ptf, cc.xyw(3, row, 5));
			builder.add(dsp[3].browse, cc.xy(9, row));
			row += 2;
		}
		// ############### PRINTING ####################################

		builder.add(mco[2].la, cc.xy(1, row));
		builder.add(mco[2].combo, cc.xy(3, row));
		builder.add(new JLabel(model.mat), cc.xy(7, row));
		builder.add(mtm2, cc.xy(9, row));
		row += 2;
		builder.add(mco[8].la, cc.xy(1, row));
		builder.add(mco[8].combo, cc.xy(3, row));
		builder.add(new JLabel(model.techInk), cc.xy(7, row));
		builder.add(mtm, cc.xy(9, row));
		int seplength = 12;
		row += 2;

		// Spans all 12 columns so the separator crosses the full form width.
		builder.addSeparator("", cc.xyw(1, row, seplength));

		// ########### OUTPUT ######################################
		row += 2;
		builder.add(mcb[14], cc.xy(1, row));
		JPanel which = new JPanel();

		// Null radio buttons are skipped so the group can hold fewer choices than its array
		// length.
		for (int n = 0; n < mrg[0].rb.length; n++) {
			if (mrg[0].rb[n] != null)
				which.add(mrg[0].rb[n]);
		}
		// Button 1 is dereferenced directly, so it must exist; it is shown only when the evo
		// object reports TIFF output.
		mrg[0].rb[1].setVisible(model.evo.hasTifOut);

		builder.add(which, cc.xy(3, row));

		builder.add(mco[6].la, cc.xy(7, row));
		builder.add(mco[6].combo, cc.xy(9, row));
		row += 2;

		builder.add(mcb[29], cc.xy(1, row));
		row += 2;
		builder.addSeparator("", cc.xyw(1, row, seplength));

		row += 2;
		builder.add(mcb[13], cc.xyw(cbc1, row, cw));
		builder.add(mcb[15], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[18], cc.xyw(cbc1, row, cw));
		builder.add(mcb[7], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[11], cc.xyw(cbc1, row, cw));
		builder.add(mcb[12], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[10], cc.xyw(cbc1, row, cw));
		builder.add(mcb[27], cc.xyw(cbc2, row, cw2));
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		pane.add("North", builder.getPanel());
		return pane;
	}

	public JComponent getModeUi(WFEditModel model) {

		FormLayout layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu,l:pref,55dlu, "
				+ "l:pref, 3dlu, l:pref, 3dlu, l:pref, 20dlu", "1dlu,"
				+ "p, 5dlu, p, 5dlu, p, " + "5dlu, p, 5dlu, p, 5dlu, p,"
				+ " 1dlu, p, 5dlu, p, 5dlu, p,1dlu, p, 5dlu, p, 5dlu, p, "
				+ "5dlu, p, 5dlu,p, 5dlu, p, 5dlu, p, 10dlu, p, 1dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		int row = 2;
		// ########### MODE ####################################
		int seplength = 12;
		// Here the left check boxes span four columns (2 to 5), one fewer than on the common tab,
		// while right boxes still span 8 to 12.
		int cbc1 = 2;
		int cbc2 = 8;
		int cw = 4;
		int cw2 = 5;
		builder.add(mco[5].la, cc.xy(1, row));
		builder.add(mco[5].combo, cc.xy(3, row));
		row += 2;
		builder.addSeparator("", cc.xyw(1, row, seplength));
		row += 2;
		builder.add(mla.la, cc.xy(1, row));
		builder.add(mla, cc.xy(3, row));
		builder.add(nameL, cc.xy(9, row));
		// The name label takes a cell in the form but is hidden right away.
		nameL.setVisible(false);
		row += 2;
		builder.add(dtp[2].la, cc.xy(1, row));
		builder.add(dtp[2].ptf, cc.xy(3, row));
		builder.add(dtp[2].uni, cc.xy(5, row));

		builder.add(dtp[1].la, cc.xy(7, row));
		builder.add(dtp[1].ptf, cc.xy(9, row));
		builder.add(dtp[1].uni, cc.xy(11, row));
		row += 2;
		builder.add(dtp[0].la, cc.xy(1, row));
		builder.add(dtp[0].ptf, cc.xy(3, row));
		builder.add(dtp[0].uni, cc.xy(5, row));

		builder.add(dtp[3].la, cc.xy(7, row));
		builder.add(dtp[3].ptf, cc.xy(9, row));
		builder.add(dtp[3].uni, cc.xy(11, row));
		row += 2;

		// With the FAMM device, dimension panels 9 and 10 appear here; getStyleUi applies the
		// opposite test, so they end up in exactly one tab.
		if (this.model.n_wf.ppDevice == EskoPatcherModel.FAMM) {
			builder.add(dtp[9].la, cc.xy(1, row));
			builder.add(dtp[9].ptf, cc.xy(3, row));
			builder.add(dtp[9].uni, cc.xy(5, row));

			builder.add(dtp[10].la, cc.xy(7, row));
			builder.add(dtp[10].ptf, cc.xy(9, row));
			builder.add(dtp[10].uni, cc.xy(11, row));
			row += 2;
		}

		builder.addSeparator("", cc.xyw(1, row, seplength));
		row += 2;
		builder.add(mcb[9], cc.xyw(cbc1, row, cw));
		builder.add(mcb[19], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[21], cc.xyw(cbc1, row, cw));
		builder.add(mcb[25], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[24], cc.xyw(cbc1, row, cw));
		row += 2;
		// The separator, check box 30 and combos 10 and 11 are added only when the evo object
		// reports PP_Pid support; otherwise the form ends after check box 24.
		if (model.evo.getHasPP_Pid()) {
			String text = "";
			if (! model.evo.getHasPP_Pid()) text = model.evo.blang.getMessage(1118);
			builder.addSeparator(text, cc.xyw(1, row, seplength));
			row += 2;
			builder.add(mcb[30], cc.xyw(cbc1, row, cw));
			builder.add(mco[10].la, cc.xy(7, row));
			builder.add(mco[10].combo, cc.xy(9, row));
			row += 2;
			builder.add(mco[11].la, cc.xy(7, row));
			// Combo 11 spans columns 9 to 11, wider than the single-cell combos above it.
			builder.add(mco[11].combo, cc.xyw(9, row, 3));
		}
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.add("North", builder.getPanel());
		return pane;

	}

	public void setVisablility() {
	}

	/**
	 * Unlike the other two forms, this one has 11 columns with no trailing spacer column and
	 * returns the builder panel directly, without a bordered wrapper.
	 */
	public JComponent getStyleUi(WFEditModel model) {

		FormLayout layout = null;

		// Matches the 11 columns in the spec below, so separators cross the full width.
		int seplength = 11;
		layout = new FormLayout("l:pref,3dlu,l:pref, 3dlu,l:pref,50dlu, "
				+ "l:pref, 3dlu, l:pref, 3dlu, l:pref",
				"1dlu,"
						+ " p, 5dlu,"
						+ " p, 5dlu, p, 10dlu,"
						+ " p, 5dlu, p, 5dlu, p, 5dlu, p,"
						+ "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu,"
						+ " p, 5dlu,p, 5dlu,p, 5dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
		int cbc1 = 2;
		int cbc2 = 8;
		int row = 2;
		int cw = 4;
		int cw2 = 4;
		builder.add(dtp[5].la, cc.xy(1, row));
		builder.add(dtp[5].ptf, cc.xy(3, row));
		builder.add(dtp[5].uni, cc.xy(5, row));
		builder.add(dtp[4].la, cc.xy(7, row));
		builder.add(dtp[4].ptf, cc.xy(9, row));
		builder.add(dtp[4].uni, cc.xy(11, row));
		row += 2;
		builder.add(mco[3].la, cc.xy(1, row));
		builder.add(mco[3].combo, cc.xy(3, row));
		builder.add(dtp[13].la, cc.xy(7, row));
		builder.add(dtp[13].ptf, cc.xy(9, row));
		builder.add(dtp[13].uni, cc.xy(11, row));
		// Dimension 14 sits alone in the right half, leaving the left cells of this row empty.
		row += 2;
		builder.add(dtp[14].la, cc.xy(7, row));
		builder.add(dtp[14].ptf, cc.xy(9, row));
		builder.add(dtp[14].uni, cc.xy(11, row));
		row += 2;
		builder.add(mco[1].la, cc.xy(1, row));
		// The combo spans columns 3 and 4, reaching into the gap before the unit column.
		builder.add(mco[1].combo, cc.xyw(3, row, 2));
		builder.add(mco[4].la, cc.xy(7, row));
		builder.add(mco[4].combo, cc.xy(9, row));
		row += 2;
		builder.add(mcb[4], cc.xyw(cbc1, row, cw));
		builder.add(mcb[3], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[0], cc.xyw(cbc1, row, cw));
		builder.add(mcb[22], cc.xyw(cbc2, row, cw));
		row += 2;
		builder.add(mcb[5], cc.xyw(cbc1, row, cw));
		builder.add(mcb[8], cc.xyw(cbc2, row, cw2));
		row += 2;
		// Spans columns 2 to 7 so a long label can run up to the right check box column at 8
		// without overlapping it.
		builder.add(mcb[20], cc.xyw(cbc1, row, 6));
		builder.add(mcb[23], cc.xyw(cbc2, row, cw2));
		row += 2;
		builder.add(mcb[26], cc.xyw(cbc1, row, 6));
		builder.add(mcb[28], cc.xyw(cbc2, row, cw2));
		row += 2;

		// Titled with the model's pmount text; the dimension rows below belong under that heading.
		builder.addSeparator(model.pmount, cc.xyw(1, row, seplength));
		row += 2;
		builder.add(dtp[7].la, cc.xy(1, row));
		builder.add(dtp[7].ptf, cc.xy(3, row));
		builder.add(dtp[7].uni, cc.xy(5, row));
		builder.add(dtp[8].la, cc.xy(7, row));
		builder.add(dtp[8].ptf, cc.xy(9, row));
		builder.add(dtp[8].uni, cc.xy(11, row));
		row += 2;
		builder.add(dtp[11].la, cc.xy(1, row));
		builder.add(dtp[11].ptf, cc.xy(3, row));
		builder.add(dtp[11].uni, cc.xy(5, row));

		builder.add(dtp[6].la, cc.xy(7, row));
		builder.add(dtp[6].ptf, cc.xy(9, row));
		builder.add(dtp[6].uni, cc.xy(11, row));
		row += 2;
		// Places dimension panels 9 and 10 only when the device is not FAMM, the opposite of
		// getModeUi, so each appears in one tab only.
		if (this.model.n_wf.ppDevice != EskoPatcherModel.FAMM) {
			builder.add(dtp[9].la, cc.xy(1, row));
			builder.add(dtp[9].ptf, cc.xy(3, row));
			builder.add(dtp[9].uni, cc.xy(5, row));

			builder.add(dtp[10].la, cc.xy(7, row));
			builder.add(dtp[10].ptf, cc.xy(9, row));
			builder.add(dtp[10].uni, cc.xy(11, row));
			row += 2;
		}
		builder.add(dtp[12].la, cc.xy(1, row));
		builder.add(dtp[12].ptf, cc.xy(3, row));
		builder.add(dtp[12].uni, cc.xy(5, row));
		row += 2;
		builder.add(mcb[17], cc.xyw(cbc1, row, cw));
		builder.add(mcb[16], cc.xyw(cbc2, row, cw2));
		return builder.getPanel();
	}

}
