/*
 * Builds a fixed-size panel for advanced focus settings, with a title, back and OK buttons,
 * read-only focus and dimension displays, and editable position and numeric fields, all taken from
 * model.focus_model. Every child is placed through setAndAdd, which turns a position from the row
 * and col grid tables into pixel bounds via model.hlf.getBounds. Each editable field gets a
 * keyboard listener that opens an on-screen numeric keyboard through doEnterValue and writes the
 * typed string into the matching focus_model entry. tm[0] is the only entry with a range check.
 * paintComponent fills the panel and the info box rectangle that the constructor works out once.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Components.MyCheckBox;
import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDataDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDoubleDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CrystalAdvancedFocusUi extends JPanel implements StateChangeListener {
	
	private static final long serialVersionUID = 8972348732334L;
	
    ExposeModel model;
    
	HawkButton ok, backBT;
	HawkToggleButton lines, density;
	
	public JLabel tabLa;
	JLabel las[], la_name, la_th, la_type, la_size;
	
	public HawkDimensionDisplay th, pos[];
	public HawkDataDisplay thi, disp[], dimDisp[];
	public HawkDoubleDisplay dd[];
	MyCheckBox cb;
	
	boolean cancel;
	
	IBox info;
	
	/**
	 * Grid positions in the units that model.hlf.getBounds converts, not pixels; for example,
	 * disp[0] sits at col[3] = 21 and row[1] = 12.
	 */
	double row[] = { 7.5d, 12d, 15d, 20d, 23d, 27d, 31d, 33d, 35d };
	double col[] = { 4.5d, 11d, 18d, 21d, 37d, 47d, 60d };
	
	public CrystalAdvancedFocusUi(ExposeModel model) {
		
		this.model = model;
		
		setLayout(null);
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		// Setting minimum and preferred size to the same value as the size keeps a parent layout
		// from stretching or shrinking the panel, since every child has absolute bounds.
		setSize(d); setMinimumSize(d); setPreferredSize(d);
		
		HawkUv_LF lf = model.focus_model.lf;
		
        // The info box is converted to pixels once here and only drawn later in paintComponent.
        info = model.hlf.getBounds(
				model.hlf.infoBox.getX().doubleValue(),
				model.hlf.infoBox.getY().doubleValue(),
				model.hlf.infoBox.getWidth().doubleValue(),
				model.hlf.infoBox.getHeight().doubleValue()
        );

		// The title spans from col[2] to the 77 edge (w = 77 - 18 = 59). It is centred on row[0]:
		// y = 7.5 - 2/2 = 6.5.
		double
			w = 77 - col[2],
			h = 2
		;
		tabLa = new JLabel(model.md.evo.blang.getText(1171));
		tabLa.setFont(lf.manualTaskFontBold);
		setAndAdd(tabLa, col[2], row[0] - h / 2, w, h);

		// The back button is a 6 by 6 square centred on col[0], row[0]: x = 4.5 - 6/2 = 1.5 and y
		// = 7.5 - 6/2 = 4.5.
		w = h = 6;
		backBT = new HawkButton(model.focAdvBack, lf);
		backBT.enaBG = lf.displayBg;
		setAndAdd(backBT, col[0] - w/2, row[0] - h/2, w, h);

		ok = new HawkButton(model.focus_model.advOK, lf);
        // Unlike the back button, OK is placed by its top-left corner at col[6], row[7] with a
        // fixed 13 by 5 size, not centred.
        setAndAdd(ok, col[6], row[7], 13, 5);

		//
		// Focus data
		//
		disp = new HawkDataDisplay[2];
		JLabel la;
		la = new JLabel(model.focus_model.dyn[0].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[1], row[1], lf.dispW, lf.dispH);
        int n = 0;
        disp[n] = new HawkDataDisplay(model.focus_model.dyn[n], lf); 
        setAndAdd(disp[n], col[3], row[1], lf.inpW, lf.dispH);
        disp[n].orientation = SwingConstants.CENTER;
        disp[n].sbg = lf.infoBG;
		// The pre-increment moves n to 1 before both the label and the display are built, so each
		// pair reads the same dyn entry.
		la = new JLabel(model.focus_model.dyn[++n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[1], lf.dispW, lf.dispH);
        disp[n] = new HawkDataDisplay(model.focus_model.dyn[n], lf); 
        setAndAdd(disp[n], col[5], row[1], lf.inpW, lf.dispH);
        disp[n].orientation = SwingConstants.CENTER;
        disp[n].sbg = lf.infoBG;
        
        //
        // create display fields
        //
        dimDisp = new HawkDataDisplay[8];
        // All eight dimension displays are created, but only dimDisp[6] and dimDisp[7] are placed
        // on the panel below.
        for (n = 0; n < 8; n++)
        	dimDisp[n] = new HawkDataDisplay(model.focus_model.dm[n], lf);
        dd = new HawkDoubleDisplay[2];
        for (n = 0; n < 2; n++)
        	dd[n] = new HawkDoubleDisplay(model.focus_model.tm[n], lf);
        
        //
		// add dimension display
        //
		n = 6;
		la = new JLabel(model.focus_model.dm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[1], row[2], lf.dispW, lf.dispH);
		setAndAdd(dimDisp[n], col[3], row[2], lf.inpW, lf.dispH);
		dimDisp[n].orientation = SwingConstants.CENTER;
		dimDisp[n].sbg = lf.infoBG;

		n = 7;
		la = new JLabel(model.focus_model.dm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[2], lf.dispW, lf.dispH);
		setAndAdd(dimDisp[n], col[5], row[2], lf.inpW, lf.dispH);
		dimDisp[n].orientation = SwingConstants.CENTER;
		dimDisp[n].sbg = lf.infoBG;
		
		la = new JLabel(model.md.evo.blang.getText(1173), SwingConstants.LEFT);
		setAndAdd(la, col[1], row[3], lf.dispW + 11, lf.dispH);
		la = new JLabel(model.md.evo.blang.getText(1174), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[3], lf.dispW + 11, lf.dispH);

		n = 2;
		la = new JLabel(model.focus_model.dm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[1], row[4], lf.dispW + 5, lf.inpH);
		// Icons rather than text label the two rows: ic2 stands beside dm[2] on row[4] and ic
		// beside dm[3] on row[5].
		ImageIcon
			ic = Converter.getIcon(null, model.md.evo.glf.Crystal_r),
			ic2 = Converter.getIcon(null, model.md.evo.glf.Crystal_Y);
		la = new JLabel(ic2, SwingConstants.LEFT);
		setAndAdd(la, col[2], row[4], lf.dispW + 5, lf.inpH);
		// pos is indexed by the same number as dm, so only slots 2 to 5 are filled and slots 0, 1,
		// 6 and 7 stay null.
		pos = new HawkDimensionDisplay[8];
		n = 2;
		pos[n] = new HawkDimensionDisplay(model.focus_model.dm[n], lf);
		setAndAdd(pos[n], col[3], row[4], lf.inpW, lf.inpH);

		la = new JLabel(ic, SwingConstants.LEFT);
		setAndAdd(la, col[2], row[5], lf.dispW + 5, lf.inpH);
		n=3;
		pos[n] = new HawkDimensionDisplay(model.focus_model.dm[n], lf);
		setAndAdd(pos[n], col[3], row[5], lf.inpW, lf.inpH);

		n = 4;
		la = new JLabel(model.focus_model.dm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[4], lf.dispW + 5, lf.inpH);
		pos[n] = new HawkDimensionDisplay(model.focus_model.dm[n], lf);
		setAndAdd(pos[n], col[5], row[4], lf.inpW, lf.inpH);
		
		n = 5;
		la = new JLabel(model.focus_model.dm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[5], lf.dispW + 5, lf.inpH);
		pos[n] = new HawkDimensionDisplay(model.focus_model.dm[n], lf);
		setAndAdd(pos[n], col[5], row[5], lf.inpW, lf.inpH);
		
		//
		// add numbers
		//
		
		n = 0;
		la = new JLabel(model.focus_model.tm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[6], lf.dispW + 5, lf.inpH);
		setAndAdd(dd[n], col[5], row[6], lf.inpW, lf.inpH);

		n = 1;
		la = new JLabel(model.focus_model.tm[n].getLabelText(), SwingConstants.LEFT);
		setAndAdd(la, col[4], row[8], lf.dispW + 5, lf.inpH);
		setAndAdd(dd[n], col[5], row[8], lf.inpW, lf.inpH);
		
		// The null check is needed because pos[0], pos[1], pos[6] and pos[7] are never assigned.
		for (n = 0; n < pos.length; n++) {
			
			if (pos[n] != null) {
				pos[n].border = 1;
				pos[n].arc = 0;
			}
		}
		for (n = 0; n < dd.length; n++) {
			if (dd[n] != null) {
				dd[n].border = 1;
				dd[n].arc = 0;
			}
		}
		
		// This must run after pos and dd are filled, because the listeners are attached straight
		// to pos[2] to pos[5] and dd[0] and dd[1].
		addKeyListeners();
	}
	
	private void addKeyListeners() {
		
		pos[2].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				// The typed text is stored with the field's current unit, so it is read in
				// whatever unit dm[2] already uses.
				model.focus_model.dm[2].setValue(s, model.focus_model.dm[2].getUnit());
			}
		});
		pos[3].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				model.focus_model.dm[3].setValue(s, model.focus_model.dm[3].getUnit());
			}
		});
		pos[4].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				model.focus_model.dm[4].setValue(s, model.focus_model.dm[4].getUnit());
			}
		});
		pos[5].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				model.focus_model.dm[5].setValue(s, model.focus_model.dm[5].getUnit());
			}
		});
		dd[0].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				// The text is parsed only for the range check; when it passes, the raw string s,
				// not sp, is what goes into tm[0].
				double sp = Converter.getDouble(s, 100);
				// A value below minFocusSpeed raises a message alarm that has the minimum filled
				// into the text, and tm[0] keeps its old value.
				if (sp < model.md.mProps.minFocusSpeed) {
					String[] txt = new String[2];
					String[] values = new String[1];
					values[0] = "" + model.md.mProps.minFocusSpeed;
					txt[0] = new Printf().print(model.md.evo.blang.getMessage(970), values);
					model.md.Alarm(txt, Alarmbox.MESSAGE, null);
				} else
					model.focus_model.tm[0].setValue(s);
			}
		});
		dd[1].addKeyboardListener(new StateChangeListener() {
			
			@Override
			public void stateChanged(StateChangeEvent e) {
				String s = doEnterValue();
				// tm[1] gets the keyboard text with no range check.
				model.focus_model.tm[1].setValue(s);
			}
		});
	}
	
	private void setAndAdd(Component co, double x, double y, double w, double h) {
		// getBounds turns grid units into a pixel box, and intValue truncates each edge before it
		// is applied.
		IBox bnds = model.hlf.getBounds(x, y, w, h);
		co.setBounds(
				bnds.getX().intValue(),
				bnds.getY().intValue(),
				bnds.getWidth().intValue(),
				bnds.getHeight().intValue()
		);
		add(co);		
	}

	public void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		// The fill covers the whole fixed HawkLandF.dim area rather than the panel's current size.
		Dimension d = HawkLandF.dim;
		g.setColor(model.hlf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		
		g.setColor(model.hlf.infoBG);
		g.fillRect(
				info.getX().intValue(),
				info.getY().intValue(),
				info.getWidth().intValue(),
				info.getHeight().intValue()
		);
		
		g.setFont(new Font("Helvetica", Font.PLAIN, 10));
	}

	/**
	 * The panel is registered as a StateChangeListener, but events sent to it have no effect.
	 */
	public void stateChanged(StateChangeEvent e) {
	}
	
	private String doEnterValue() {
		
		int
			bt_width = 150,
			bt_height = 70;
		
		cancel = false;
		
		// The dialog has a fixed title and starts with empty text; setNumeric limits it to number
		// entry.
		JavaKeyboard kb = new JavaKeyboard(null, "Enter Position", "", 2, true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		((JPanel)kb.getContentPane()).
			setBorder(BorderFactory.createLineBorder(Color.black, 1));
		kb.setPanelWidth(350);
		// Centres the 350-wide keyboard on the screen dimension; for example, a width of 1024
		// gives x = (1024 - 350) / 2 = 337.
		kb.setPosition((HawkLandF.dim.width - 350)/2, 
				(HawkLandF.dim.height - kb.getPreferredSize().height)/2);
		kb.dock = false;
		kb.openIt();

		// The text is read right after openIt and is returned as typed, without validation;
		// callers do any parsing.
		String val = kb.getText();
		kb.dispose();
		kb = null;
		
		return val;
	}

}
