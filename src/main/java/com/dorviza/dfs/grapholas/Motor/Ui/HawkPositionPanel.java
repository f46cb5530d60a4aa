/*
 * Lays out a panel holding a text label and a HawkDimensionDisplay for a position value, sized to
 * fit inside cellBounds. The label text comes from lm and is refreshed whenever lm changes or dm
 * reports a state change. When the display fires its keyboard event, an on-screen numeric keyboard
 * opens over the parent, and the text it returns is written into dm with dm's current unit. init
 * must run before the components are placed, since it computes bounds, posLabel and posEntry.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Components.JavaKeyboard;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDimensionDisplay;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HawkPositionPanel extends JPanel {
	private static final long serialVersionUID = 897676456343L;
	public Dimension size = null;
	public IBox bounds;
	public IBox cellBounds; // to place us in the corresponding medium-cell
	HawkLandF lf;
	boolean cancel, enabled;
	DimensionModel dm;
	HawkDimensionDisplay hdd;
	JLabel la;
	LabelModel lm;
	private IBox posEntry, posLabel;
	JPanel parent;
	
	int langCode=0;
	
	/** 
	 * Panel with a label and an entry display for a position value.
	 */
	public HawkPositionPanel(int langCode, HawkLandF lf, IBox cellBounds, 
										JPanel parent, DimensionModel dm, LabelModel lm) {	
		this.langCode = langCode;
		this.setLayout(null);
		this.dm = dm;
		this.lm=lm;
		this.lf = lf;
		this.parent = parent;
		this.cellBounds = cellBounds;
		init(); // calculate sizes of components
		// entry display for the position value
		hdd = new HawkDimensionDisplay(dm, lf);
		hdd.setSize(this.posEntry.getWidth().intValue(), this.posEntry.getHeight().intValue());
		hdd.orientation = 0;
		hdd.setBounds(this.posEntry.getX().intValue(), this.posEntry.getY().intValue(), this.posEntry.getWidth().intValue(), this.posEntry.getHeight().intValue());
		/** listen to hdd events */
		hdd.addKeyboardListener(new StateChangeListener () {
			@Override
			public void stateChanged(StateChangeEvent e) {
				// The entered string goes into dm unchanged, with the unit dm already has; no
				// parsing happens here.
				String s = doEnterValue();
				dm.setValue(s, dm.getUnit());
			}
		});
		add(hdd);
		la = new JLabel((String)lm.getValue());
		la.setFont(lf.exposerTaskFont);
		// A state change in dm reloads the label from lm, not from dm.
		dm.addStateListener(new StateChangeListener () {
			public void stateChanged(StateChangeEvent e) {
				la.setText((String)lm.getValue());
			}
		});
		lm.addChangeListener(new ValueChangeListener() {
			@Override
			public void valueChanged(ValueChangeEvent e) {
				String text =(String)(lm.getValue());
				la.setText(text);
			}
		});
		la.setForeground(lf.exposePanelFGColor);
		la.setBounds(this.posLabel.getX().intValue(),
				this.posLabel.getY().intValue(), this.posLabel.getWidth()
						.intValue(), this.posLabel.getHeight().intValue());
		this.add(la);
		this.repaint();
	}
	
	// calculate the bounds of the label and the entry
	private void init() {
		BufferedImage bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		Font f = lf.exposerTaskFont;
		g.getFontMetrics(f);
		IBox c = cellBounds;
		// bounds maps the cell box through lf.getMBounds and is then shrunk by one pixel on each
		// side.
		this.bounds = lf.getMBounds(c.getX(), c.getY(), c.getWidth(), c
				.getHeight());

		// fill the area from border to border
		this.bounds.setX(this.bounds.getX() + 1);
		this.bounds.setY(this.bounds.getY() + 1);
		this.bounds.setWidth(this.bounds.getWidth() - 2);
		this.bounds.setHeight(this.bounds.getHeight() - 2);

		// place the position label and the entry next to it
		double x = 0.0;
		double gap = 0.0;
		double h = this.lf.positionEntry.getHeight();
		// The label and the entry share one top edge, centered vertically by the entry height
		// rather than the label height.
		double y = (this.cellBounds.getHeight() - h) / 2;

		double lW = lf.positionLabel.getWidth();
		// Language codes 6 and 3 widen the label by 5 and 2 units before the entry is placed.
		if(langCode==6)
			lW+=5.0;
		else if(langCode==3)
			lW+=2.0;
		this.posLabel = this.lf.getMBounds(x, y, lW, this.lf.positionLabel.getHeight());
		
		y = (this.cellBounds.getHeight() - h) / 2;
		// With gap 0, the entry starts exactly where the label ends.
		x += lW + gap;
		this.posEntry = this.lf.getMBounds(x, y, this.lf.positionEntry.getWidth(),
				this.lf.positionEntry.getHeight());
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// paint the colorrectangle the width of the complete panel
		g.setColor(this.lf.exposePanelBGColor);
		try {
			// A failure while filling is ignored and leaves only what super painted.
			g.fillRect(0, 0, this.bounds.getWidth().intValue(), this.bounds
					.getHeight().intValue());
			g.setColor(this.lf.exposePanelFGColor);
		} catch (Exception ex) {
		}
	}

	/**
	 * Open numerical keyboard to enter a value for the position.
	 * @return the value as a string
	 */
	private String doEnterValue() {
		JavaKeyboard kb;
		// Each key is a quarter of the panel width wide and 70 pixels high.
		int bt_width = bounds.getWidth().intValue()/4;
		int bt_height = 70;
		cancel = false;
		kb = new JavaKeyboard(null, "Enter Position", "", 2, true);
		kb.setUndecorated(true);
		kb.showQuitButton = true;
		kb.setButtonSize(bt_width, bt_height);
		kb.setButtonLook(false, Color.white);
		kb.setNumeric(true);
		// add border
		((JPanel)kb.getContentPane()).setBorder(BorderFactory.createLineBorder(Color.black,1));
		// getLocationOnScreen requires the parent to be showing, otherwise Swing throws; the
		// keyboard opens at the parent's top-left corner.
		Point p = this.parent.getLocationOnScreen();
		kb.setPosition(p.x, p.y);
		kb.setPanelWidth(350);
		kb.dock = false;
		kb.openIt();
		String val = kb.getText();
		// The keyboard is disposed right after its text is read, so each entry creates a new one.
		kb.dispose();
		kb = null;
		return val;
	}

}
