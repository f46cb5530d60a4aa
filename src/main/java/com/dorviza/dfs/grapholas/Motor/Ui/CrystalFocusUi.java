/*
 * Builds a fixed-size focus screen with absolute positioning. Each widget is placed by turning a
 * cell from the row and col grid, or a box from the look-and-feel object, into pixel bounds
 * through lf.getBounds, then truncating the IBox values to ints for setBounds. Buttons, toggles,
 * labels, the checkbox and the displays each wrap a model held in model.focus_model. When a
 * position display fires its keyboard listener, doEnterValue shows a numeric keyboard and the text
 * is written back into the matching dimension model; the Y value is then raised to at least 30.
 * The first position's label, display and arrow are added only when model.DOFOCUSAUTOSTART is set.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDataDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CrystalFocusUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 8972348732334L;

	ExposeModel model;

	HawkButton[] bts;

	HawkButton backBT;

	HawkToggleButton lines, density;

	public JLabel tabLa;
	JLabel[] las;
	JLabel la_name, la_th, la_type, la_size;

	public HawkDimensionDisplay th, posx, posy;
	public HawkDataDisplay thi;
	MyCheckBox cb;
	boolean cancel;

	/**
	 * Grid rows in layout units, not pixels, which lf.getBounds scales. Indices are used out of
	 * order, for example row[4] for the toggles and row[5] for the type label.
	 */
	double row[] = { 7.5, 13, 14, 17, 21, 22, 30, 33, 36 };

	/**
	 * Grid columns in the same layout units; widths that reach the right edge are computed below
	 * as 77 minus a column.
	 */
	double col[] = { 4.5, 6, 10, 18.5, 22, 35, 46, 58 };

	public CrystalFocusUi(ExposeModel model) {
		this.model = model;

		setLayout(null);

		// Sized once from the shared static dimension; with a null layout the minimum and
		// preferred sizes are also set so a parent layout does not shrink the panel.
		Dimension d = new Dimension(HawkUv_LF.dim.width, HawkUv_LF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		Font pagetitle = model.hlf.manualTaskFontBold;

		double w, h, x, y;

		// page title

		w = 77 - col[2];
		h = 2;

		HawkUv_LF lf = model.focus_model.lf;

		tabLa = new JLabel(model.md.evo.blang.getText(1152));
		tabLa.setFont(pagetitle);
		// The title is vertically centred on row[0]: y = 7.5 - 2/2 = 6.5. Its width runs from
		// col[2] to the 77 edge: 77 - 10 = 67.
		IBox lb = lf.getBounds(col[2], row[0] - h / 2, w, h);

		tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(),
				lb.getWidth().intValue(), lb.getHeight().intValue());

		add(tabLa);

		// back button
		w = 6;
		h = 6;
		// The back button cell is centred on col[0] and row[0]: x = 4.5 - 3 = 1.5, y = 7.5 - 3 =
		// 4.5, 6 by 6 units.
		DBox btCell = new DBox(col[0] - w / 2, row[0] - h / 2, w, h);

		backBT = new HawkButton(model.focBack, lf);
		backBT.enaBG = lf.displayBg;
		// The scaled IBox is kept on the button as bounds, and setBounds below uses its truncated
		// int values.
		backBT.bounds = lf.getBounds(btCell.getX().doubleValue(),
				btCell.getY().doubleValue(), btCell.getWidth().doubleValue(),
				btCell.getHeight().doubleValue());

		backBT.setBounds(backBT.bounds.getX().intValue(), backBT.bounds.getY()
				.intValue(), backBT.bounds.getWidth().intValue(),
				backBT.bounds.getHeight().intValue());

		add(backBT);

		// buttons
		bts = new HawkButton[3];

		// Each button wraps one of the first three entries of focus_model.fbt; the styling for
		// bts[1] and bts[2] is set before their bounds.
		for (int i = 0; i < 3; i++) {
			bts[i] = new HawkButton(model.focus_model.fbt[i], lf);
			bts[i].setFont(lf.manualTaskFont);
		}

		w = 16;
		h = 10;

		x = col[7];
		y = row[6];

		// bts[0] is anchored by its top-left corner at (col[7], row[6]) = (58, 30), unlike the
		// centred back button.
		bts[0].bounds = lf.getBounds(x, y, w, h);

		bts[1].enaBG = lf.tableBg;
		bts[1].fg = lf.tableFgPlate;
		bts[1].orientation = 1;
		bts[1].border = 1;
		w = 23;
		h = 3.5;
		y = row[1];

		bts[1].bounds = lf.getBounds(col[4], y, w, h);

		// bts[2] has the same 23 by 3.5 size and column as bts[1] and differs only in row (36
		// against 13) and colouring.
		bts[2].enaBG = lf.tableBgHeadder;
		bts[2].border = 1;
		w = 23;
		h = 3.5;
		y = row[8];

		bts[2].bounds = lf.getBounds(col[4], y, w, h);

		// Only buttons given bounds are placed and added; all three receive bounds above, so each
		// one is added.
		for (int i = 0; i < bts.length; i++) {
			if (bts[i].bounds != null) {

				bts[i].setBounds(bts[i].bounds.getX().intValue(),
						bts[i].bounds.getY().intValue(),
						bts[i].bounds.getWidth().intValue(),
						bts[i].bounds.getHeight().intValue());

				add(bts[i]);
			}
		}

		// plates

		w = col[4] - col[1];
		h = 2;

		// The name label runs from col[1] to col[4], 22 - 6 = 16 units wide, on row[2].
		JLabel laName = new JLabel(model.focus_model.dyn[0].getLabelText(),
				SwingConstants.LEFT);

		IBox bnds = lf.getBounds(col[1], row[2], w, h);
		laName.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(laName);

		// The thickness display shows its own label and stretches from col[6] to the 77 edge, 77 -
		// 46 = 31 units, on the same row as the name label.
		thi = new HawkDataDisplay(model.focus_model.thick, lf);
		thi.includeLabel = true;
		thi.orientation = 0;
		thi.border = 0;
		thi.arc = 0;

		w = 77 - col[6];
		h = 2;

		bnds = lf.getBounds(col[6], row[2], w, h);
		thi.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(thi);

		// detent
		cb = new MyCheckBox(model.focus_model.part);
		// The checkbox is bound to focus_model.part and spans col[4] to col[6], 46 - 22 = 24
		// units, on row[3]; its background matches the panel fill.
		cb.setBackground(lf.displayBg);

		w = col[6] - col[4];
		h = 2;

		bnds = lf.getBounds(col[4], row[3], w, h);
		cb.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(cb);

		// type
		
		w = col[4] - col[1];
		h = 2;

		// The type caption sits on row[5] with the same 16-unit width as the name label.
		JLabel las = new JLabel(model.focus_model.stripTyp.getLabelText(),
				SwingConstants.LEFT);

		bnds = lf.getBounds(col[1], row[5], w, h);
		las.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(las);

		// lines
		lines = new HawkToggleButton(model.focus_model.lines, lf);
		lines.border = 1;

		// dw by dh is shared by both toggles and the position picture, so all three get equal 10
		// by 7 unit cells.
		int dw = 10, dh = 7;

		// The two toggles sit side by side on row[4], at col[4] (22) and col[5] (35).
		bnds = lf.getBounds(col[4], row[4], dw, dh);
		lines.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(lines);

		// density

		density = new HawkToggleButton(model.focus_model.density, lf);
		density.border = 1;

		bnds = lf.getBounds(col[5], row[4], dw, dh);
		density.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(density);

		// position

		posx = new HawkDimensionDisplay(model.focus_model.dm[0], lf);

		// btCell is reused here for the look-and-feel focusLabel box; only its width is read.
		btCell = lf.focusLabel;

		JLabel la1 = new JLabel(model.focus_model.dm[0].getLabelText(),
				SwingConstants.LEFT);

		x = lf.col1;
		y = lf.row4;

		bnds = lf.getBounds(x, y, btCell.getWidth().doubleValue(), lf.row4h);
		la1.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		// The X display gets exactly the bounds of its caption label, so both occupy one cell.
		posx.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		// Without the auto-start flag the label and the X display are still built and wired, but
		// they are not added and so do not appear.
		if (model.DOFOCUSAUTOSTART) {
			add(la1);
			add(posx);

		}

		posx.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {

				String s = doEnterValue();

				// The typed text is stored with the dimension's current unit, so entering a value
				// never changes the unit.
				model.focus_model.dm[0].setValue(s,
						model.focus_model.dm[0].getUnit());

			}
		});

		w = 10;
		h = 2;

		// posy
		posy = new HawkDimensionDisplay(model.focus_model.dm[1], lf);

		bnds = lf.getBounds(col[4], row[7], w, h);

		posy.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(posy);

		posy.addKeyboardListener(new StateChangeListener() {

			@Override
			public void stateChanged(StateChangeEvent e) {

				String s = doEnterValue();

				model.focus_model.dm[1].setValue(s,
						model.focus_model.dm[1].getUnit());

				// After storing, the model value is read back and raised to 30 when lower; for
				// example, entering 12 leaves 30.
				double va = model.focus_model.dm[1].getModelValue();

				if (va < 30) {

					va = 30;

					model.focus_model.dm[1].setValue(va, true);
				}
			}
		});

		// arrows

		x = lf.col1a;
		y = lf.row4;
		// The arrow image is taken from the model value, which must hold an ImageIcon or the cast
		// throws.
		ImageIcon i = (ImageIcon) model.focus_model.right.getValue();
		JLabel aright = new JLabel(i);

		bnds = lf.getBounds(x, y, 2, lf.row4h);
		aright.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		// The right arrow is added under the same flag as the X display.
		if (model.DOFOCUSAUTOSTART) {
			add(aright);
		}

		i = (ImageIcon) model.focus_model.up.getValue();

		JLabel ay = new JLabel(i);

		// The up arrow sits just left of the Y display, at col[3] (18.5) on the same row[7], where
		// the Y display starts at col[4] (22).
		bnds = lf.getBounds(col[3], row[7], 2, 2);
		ay.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(ay);

		// position display

		JLabel posD = new JLabel((ImageIcon) model.focus_model.pDisp.getValue());
		// The position picture is raised one unit above row[6] and uses the toggle cell size at
		// col[5].
		y = row[6] - 1;
		bnds = lf.getBounds(col[5], y, dw, dh);
		posD.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds
				.getWidth().intValue(), bnds.getHeight().intValue());

		add(posD);

	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		// Fills the whole screen area with the display background so that all children are drawn
		// over one uniform colour.
		Dimension d = HawkLandF.dim;

		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		Font font = new Font("Helvetica", Font.PLAIN, 10);
		g.setFont(font);

	}

	/**
	 * Required by StateChangeListener; every event is ignored.
	 */
	@Override
	public void stateChanged(StateChangeEvent e) {

	}

	/**
	 * Shows a numeric on-screen keyboard centred on the screen and returns its text after openIt
	 * returns. cancel is reset first but is not read here.
	 */
	private String doEnterValue() {
		int bt_width = 150, bt_height = 70;

		cancel = false;
		JavaKeyboard kb = new JavaKeyboard(null, "Enter Position", "",
				2, true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);

		((JPanel) kb.getContentPane()).setBorder(BorderFactory.createLineBorder(
				Color.black, 1));

		kb.setPanelWidth(350);
		// Centring: x = (screen width - 350) / 2, matching setPanelWidth, and y uses the
		// keyboard's preferred height, so the size settings must come before this call.
		kb.setPosition((HawkLandF.dim.width - 350) / 2,
				(HawkLandF.dim.height - (int) kb.getPreferredSize().getHeight()) / 2);

		kb.dock = false;
		kb.openIt();

		String val = kb.getText();

		// The dialog is disposed after its text is read, so each entry creates a fresh keyboard.
		kb.dispose();

		kb = null;

		return val;
	}

}
