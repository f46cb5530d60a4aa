/*
 * Builds the step-test panel: a back button, a title, two action buttons taken from the step
 * model, an info text area, a table bound to step.tModel, a caption and plate-format buttons.
 * Positions come from the row/col grids, converted through lf.getBounds or model.setAndAdd. The
 * info area is painted by hand in paintComponent instead of being a child component. setVisability
 * always shows the action buttons and lets model.g.def.showFormat decide on the format buttons.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.Models.Hawk_StepTestModel;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.HawkTable;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_StepTestUi extends JPanel implements StateChangeListener {

	private static final long serialVersionUID = 978548984373644221L;
	HawkUv_Model model;	
	HawkTaskArea info;
	HawkButton bts[];
	HawkButton backBT,IcoBt;
	public JLabel tabLa,l31;
	public HawkTable table;
	PlateFormatButtons pfb;
	
	/**
	 * Grid positions in layout units: col[1]/row[2] is the table origin, and col[3] is the
	 * right-hand column for the buttons, info area and caption.
	 */
	double row[] = {7.5, 7, 13, 18 ,36};
	double col[] = {4.5, 2, 40,50.5,39};
	
	public Hawk_StepTestUi(HawkUv_Model model,StateChangeListener li){
		setLayout(null);
		this.model=model;				
		Dimension d = new Dimension(HawkLandF.dim.width,HawkLandF.dim.height);
		Hawk_StepTestModel step = model.step_model;
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);		
		double w = 6, h=6;
		// x is the center of the back button, so the call below subtracts w/2: 4.5 - 3 = 1.5, and
		// y = 7.5 - 3 = 4.5.
		double x=col[0], y=row[0]-h/2;
		 {	 
			 backBT = new HawkButton(model.stepBack,model.lf);
			 backBT.enaBG = model.lf.displayBg;
			 model.setAndAdd(this, backBT,x-w/2, y, w,h);
		}
		//----------------------- tab label		
		tabLa = new JLabel(model.g.evo.blang.getText(1158));
		tabLa.setFont(model.lf.manualTaskFontBold);
		model.setAndAdd(this, tabLa,model.lf.tableLabel);
		bts = new HawkButton[2];
		for(int i=0;i<bts.length;i++){
			// step.bt must hold at least two button models.
			bts[i] = new HawkButton(step.bt[i],model.lf);
			bts[i].setFont(model.lf.manualTaskFont);			
		}
		x=col[3];
		y=row[3];
		w=18;
		h=5;
		double yg= 2.5;
		// The buttons are 18 by 5 and stacked with a gap of 2.5: the first at y = 18, the second
		// at 18 + 5 + 2.5 = 25.5.
		bts[0].bounds = model.lf.getBounds(x, y, w, h);
		y=y+h+yg;
		bts[1].bounds = model.lf.getBounds(x, y, w, h);
		for(int i=0;i<bts.length;i++){
			// A button whose computed bounds are null is neither sized nor added.
			if(bts[i].bounds!=null) {				
				bts[i].setBounds(bts[i].bounds.getX().intValue(), bts[i].bounds.getY().intValue(), bts[i].bounds.getWidth().intValue(), bts[i].bounds.getHeight().intValue());
				add(bts[i]);
			}
		}
		// The info area starts below the second button: 25.5 + 5 + 2.5 = 33.
		y=y+h+yg;
		// info area
		info = new HawkTaskArea(model.lf, new DBox(col[3],y,14,7),model.lf.manualTaskFontBold,3,model.lf.manualPanelBGColor, false);
		// Placeholder text until setInfoString is called.
		setInfoString("hallo");
		x=col[1];
		y=row[2];		
		table = new HawkTable(step.tModel,model.lf.fonts);		
		// Only the position comes from the grid; the width and height are replaced by the table
		// model's total size.
		IBox bounds = model.lf.getBounds(x, y, w, h);
		bounds.setWidth(step.tModel.total.getWidth());
		bounds.setHeight(step.tModel.total.getHeight());
		 table.addFocusListener(model.g.uih);
		table.setBounds(bounds.getX().intValue(), bounds.getY().intValue(), bounds.getWidth().intValue(), bounds.getHeight().intValue());
		
		add(table);
		x=col[3];
		y=row[2];
		w=36;
		h=2;
		 l31 = new JLabel(model.g.evo.blang.getText(1266));
			l31.setFont(model.lf.manualTaskFont);
		// The caption's bottom edge sits on row[2], so it spans y = 11 to 13.
		model.setAndAdd(this, l31, x,y-h, w,h);
		
		pfb = new PlateFormatButtons(this, model.lf, model.globalFormatButtons);
		w=7;h=3;
		 
		addFocusListener(li);	
		setVisability();
		}				
		public void setInfoString(String s){
			// Passes false as the second argument of HawkTaskArea.setText.
			info.setText(s, false);			
	}
	public void setVisability(){
		boolean unlocked = model.serviceUnlocked;
		// Overrides the model flag, so the action buttons are always visible whatever
		// model.serviceUnlocked says.
		unlocked = true;
		for (int i = 0; i < bts.length; i++) bts[i].setVisible(unlocked);
		// The format buttons follow the saved showFormat default.
		pfb.setVisability(model.g.def.showFormat);
	}
	public void addFocusListener(StateChangeListener li) {
	}
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension d = HawkLandF.dim;
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0,d.width, d.height);
		// The info area is painted over the background, and any child components are painted after
		// it.
		info.paintComponent(g);
	}
	@Override
	public void stateChanged(StateChangeEvent e) {
		
	}	
	
}
