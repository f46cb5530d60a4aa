/*
 * Builds the fixed-size machine state screen: a title area, a text area and a row of four buttons
 * bound to the model's stBt entries. The buttons are laid side by side from one look-and-feel
 * cell, each shifted right by the cell width plus 2 units, and only buttons that receive bounds
 * become children. The two text areas are not children; paintComponent draws them over the
 * background, and the setters fill them from string arrays.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class Hawk_MachineStateUi extends JPanel {
	private static final long serialVersionUID = 978543444221L;
	HawkUv_Model model;
	HawkButton bts[];
	HawkButton offBt;
	public HawkTaskArea about;
	public HawkTaskArea title;

	public Hawk_MachineStateUi(HawkUv_Model model, StateChangeListener li){
		super();
		setLayout(null);
		this.model = model;

		// Set Dimension
		Dimension d = new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		this.setSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);

		
		// Neither area is added as a child component; both are drawn by paintComponent.
		title = new HawkTaskArea(model.lf,model.lf.optionsTitleArea,model.lf.manualTaskFontBold,1,model.lf.manualPanelBGColor,false); 
		about = new HawkTaskArea(model.lf,model.lf.optionsAboutArea,model.lf.manualTaskFont,4,model.lf.tableBg,false); 


		// Four buttons; index i wraps model.stBt[i].
		bts = new HawkButton[4];
		for (int index = 0; index < bts.length;index++){
			bts[index] = new HawkButton(model.stBt[index],model.lf);
			bts[index].setFont(model.lf.manualTaskFont);
		}

		DBox btCell = model.lf.optionsOptBT;
		
		double x = btCell.getX().doubleValue();
		double y = btCell.getY().doubleValue(); 
		// Example: a cell at x = 5 with width 10 gives button x values 5, 17, 29 and 41, all at
		// the same y and size.
		bts[0].bounds = model.lf.getBounds(x,y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());  
		x += btCell.getWidth().doubleValue() + 2.0;
		bts[1].bounds = model.lf.getBounds(x, y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());
		x += btCell.getWidth().doubleValue() + 2.0;
		bts[2].bounds = model.lf.getBounds(x,y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());
		x += btCell.getWidth().doubleValue() + 2.0;
		bts[3].bounds = model.lf.getBounds(x,y, btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());

		x += btCell.getWidth().doubleValue() + 2.0;
		// Set menu
		for (int index = 0; index < bts.length;index++){
			// Buttons whose look-and-feel bounds came back null are skipped and never added.
			if(bts[index].bounds != null){
				bts[index].setBounds(bts[index].bounds.getX().intValue(),bts[index].bounds.getY().intValue(),bts[index].bounds.getWidth().intValue(),bts[index].bounds.getHeight().intValue());
				add(bts[index]);
			}
		}

		this.addFocusListener(li);
		// The initial title and message are set after the layout is done.
		setTitleString(model.g.evo.blang.getText(1183));
		String[] s =new String[1]; 
		s[0] = model.g.evo.blang.getText(1185); 
		setMessageString(s);
	}

	public void setMessageString(String[] s){
		about.setText(s);
		// Repaint is needed because the area is drawn only by paintComponent.
		repaint();
	}

	/**
	 * Wraps the single string in a one-element array; it does not repaint, so the title shows on
	 * the next paint, such as the one setMessageString requests.
	 */
	public void setTitleString(String s){
		String t[] = new String[1];
		t[0] = s;
		title.setText(t);
	}
 
	public void addFocusListener(StateChangeListener li){

	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		// draw BG
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width,d.height);

		// about is drawn before title, so the title paints over it where the two overlap.
		about.paintComponent(g);
		title.paintComponent(g);
	}
}
