/*
 * Builds a fixed-size panel with a title label, a back button, and two buttons from model.ubt
 * placed at the uokButton and uCanButton cells, all positioned absolutely from the look-and-feel
 * cells. An info text area is painted over the background. setMessageString replaces its text and
 * repaints, and state change events are accepted but not acted on.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_UpdateListUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 978548547873644221L;
	HawkTaskArea info;
	HawkUv_Model model;

	HawkButton backBT;
	HawkButton[] bts;

	
	public JLabel tabLa;

	public Hawk_UpdateListUi(HawkUv_Model model, StateChangeListener li)
	{
		setLayout(null);
		this.model = model;

		Dimension d = new Dimension(HawkLandF.dim.width , HawkLandF.dim.height);

		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		
		tabLa = new JLabel(model.g.evo.blang.getText(1205));
		tabLa.setFont(model.lf.manualTaskFontBold);
		model.setAndAdd(this, tabLa, model.lf.tableLabel);
		
		// -------------------------------------------------------------------------------------
		DBox btCell = model.lf.optionsOffBT;

		

		btCell = model.lf.manageBackBT;

		backBT = new HawkButton(model.updateBack, model.lf);
		backBT.enaBG = model.lf.displayBg; // overwrite back color
		model.setAndAdd(this, backBT, btCell);
		
		

		// model.ubt must hold at least two descriptors; index 0 goes to uokButton and index 1 to
		// uCanButton.
		bts = new HawkButton[2];
		int index = 0;
		bts[index] = new HawkButton(model.ubt[index], model.lf);
		bts[index].setFont(model.lf.manualTaskFont);
		btCell = model.lf.uokButton;
		double x = btCell.getX();
		double y = btCell.getY();

		model.setAndAdd(this, bts[index], x, y, btCell.getWidth(), btCell.getHeight());

		
		index = 1;
		bts[index] = new HawkButton(model.ubt[index], model.lf);
		bts[index].setFont(model.lf.manualTaskFont);
		btCell = model.lf.uCanButton;
		x = btCell.getX();
		y = btCell.getY();

		model.setAndAdd(this, bts[index], x, y, btCell.getWidth(), btCell.getHeight());

		//------------------ task area
		info = new HawkTaskArea(model.lf, model.lf.updateInfoArea, model.lf.manualTaskFont, 4, model.lf.tableBg, false);
		
		addFocusListener(li);
			
	}
	

	public void setMessageString(String s) {
		info.setText(s);
		repaint();
	}


	public void addFocusListener(StateChangeListener li)
	{
		
	}

	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);
		info.paintComponent(g);
		
	}

	@Override
	public void stateChanged(StateChangeEvent e) {
		
	}

}
