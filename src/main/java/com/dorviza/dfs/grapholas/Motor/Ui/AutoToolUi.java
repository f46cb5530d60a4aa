/*
 * Builds a fixed-size test panel of action buttons grouped under Plate Handler, CDI, XPS, Washer
 * and XLTable headings, with status labels from the options model, two text areas and a row of
 * five status displays at the top. Every child is placed in layout units that model.hlf.getBounds
 * turns into pixel boxes, since the panel has no layout manager. The info and status areas are
 * drawn by paintComponent rather than added as children, so the text setters repaint after each
 * change.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.Hawk_StatusDisplay;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AutoToolUi extends JPanel implements StateChangeListener{
	private static final long serialVersionUID = 8972348732334L;
	ExposeModel model;
	public HawkButton[]bts;

	HawkButton backBT;
	public JLabel tabLa;
	public HawkTaskArea info;
	public HawkTaskArea status;

	Hawk_StatusDisplay[] disp;
	

	public AutoToolUi(ExposeModel model) {
		
		this.model=model;
		setLayout(null);
		// The size, minimum size and preferred size are all set to HawkLandF.dim so that a parent
		// layout cannot stretch the panel away from the pixel positions computed below.
		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);

		HawkUv_LF lf=model.options_model.lf;

		tabLa= new JLabel(model.md.evo.blang.getText(1213));
		tabLa.setFont(lf.manualTaskFontBold);
		setAndAdd(tabLa,lf.tableLabel.getX().doubleValue(),lf.tableLabel.getY().doubleValue(),lf.tableLabel.getWidth().doubleValue(),lf.tableLabel.getHeight().doubleValue());

		DBox btCell=lf.manageBackBT;
		backBT=new HawkButton(model.autoBack,lf);
		backBT.enaBG=lf.displayBg;
		setAndAdd(backBT, btCell.getX().doubleValue(), btCell.getY().doubleValue(),btCell.getWidth().doubleValue(),btCell.getHeight().doubleValue());

		// col4, col6 and col8 sit 1.5 units right of col3, col5 and col7, which indents those
		// buttons under their headings; col2 equals col1, so the Plate Handler buttons are not
		// indented.
		double row1=10.8;
		double row2=12.8;
		
		double col1=4.5;
		double col2=col1;
		double col3=21.0;
		double col4=col3+1.5;
		double col5=40;
		double col6=col5+1.5;
		double col7=59;
		double col8=col7+1.5;
	
		DBox iBox=new DBox(col3,row1,25,9);
		info=new HawkTaskArea(lf, iBox, lf.manualTaskFont, 7, lf.tableBg,false);
		iBox=new DBox(col5+7,row1,29,17);
		status=new HawkTaskArea(lf, iBox, lf.manualTaskFont, 7, lf.tableBg,false);
		
		JLabel la=new JLabel("Plate Handler");
		setAndAdd(la, col1,row1,10,2);

		// amBts must hold at least ten buttons, or this loop throws
		// ArrayIndexOutOfBoundsException.
		bts= new HawkButton[10];
		for(int i=0;i<10;i++){
			bts[i]=new HawkButton(model.options_model.amBts[i],lf);
			bts[i].setFont(lf.manualTaskFont);
		}
	
		double x=col2;
		double y=row2;
		double w=14;
		double h=3;
		double gap=1;
		// Buttons stack downward in steps of h plus gap, which is 4 units: bts[0] at y 12.8,
		// bts[1] at 16.8 and bts[2] at 20.8, then bts[4] at 24.8 before bts[3], so array order is
		// not screen order.
		setAndAdd(bts[0], x, y,w,h);
		y+=h+gap;
		setAndAdd(bts[1], x, y,w,h);
		y+=h+gap;
		setAndAdd(bts[2], x, y,w,h);
		y+=h+gap;
		
		setAndAdd(bts[4], x, y, w, h);
		y+=h+gap;
		double ba;
		// ba keeps 28.8, the y of bts[3], as the common top for the XPS, Washer and XLTable
		// headings, and each of those groups resets y to it.
		ba=y;
		setAndAdd(bts[3], x, y, w, h);
		// The step of h plus gap minus 0.5 puts the CDI heading at 32.3 and its buttons at 34.3
		// and 38.3.
		y+=h+gap-0.5;
		
		
		JLabel la1=new JLabel("CDI");
		setAndAdd(la1, col1,y,10,2);
		
		
		y+=1+gap;
		setAndAdd(bts[5], x, y, w, h);
		y+=h+gap;
		setAndAdd(bts[6], x, y, w, h);
		y=ba;
		
		JLabel la2=new JLabel("XPS");
		setAndAdd(la2, col3,y,10,2);
		y+=1+gap;
		x=col4;
		setAndAdd(bts[7], x, y, w, h);
		
		y=ba;
		
		
		
		JLabel la3=new JLabel("Washer");
		setAndAdd(la3, col5,y,10,2);
		y+=1+gap;
		x=col6;
		setAndAdd(bts[8], x, y, w, h);
		y+=h+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.WASHERBUSYSTATE], x, y, w, h);
		y+=1+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.WASHERSTATE], x, y, w, h);
		y+=1+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.WASHERID], x, y, w, h);
		
		y=ba;
		
	
		JLabel la6=new JLabel("XLTable:");
		setAndAdd(la6, col7,y,10,2);
		y+=1+gap;
		x=col8;
		setAndAdd(bts[9], x, y, w, h);
		// Here y advances by h alone, so bts[9] at 30.8 is followed at 33.8 by the XLSTATE label
		// with no gap between them.
		y+=h;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.XLSTATE], x, y, w, h);
		y+=1+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.XLIPCSTATE], x, y, w, h);
		y+=1+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.XLJOBNAME], x, y, w, h);
		y+=1+gap;
		setAndAdd(model.options_model.xlLabel[CrystalOptions_Model.XLJOBORIENT], x, y, w, h);
		



		setAutoInfoString("Select an action to test.");
		// model.cst needs at least five entries; the displays sit at y 6.5, with x stepping by 11
		// from 21 to 65.
		disp=new Hawk_StatusDisplay[5];
		
		x=21;
		y=6.5;
		w=10;
		h=3;
		
		for(int i=0;i<5;i++) {
			disp[i]=new Hawk_StatusDisplay(model.cst[i], lf);
			disp[i].setBackground(model.hlf.displayBg);
			setAndAdd(disp[i], x, y, w, h);
			x+=w+1;
		}
	}
		
		
		private void setAndAdd(Component co, double x, double y, double w,double h){
			// The box in layout units becomes pixels through model.hlf, and intValue truncates
			// each coordinate.
			IBox bnds=model.hlf.getBounds(x, y, w, h);
			co.setBounds(bnds.getX().intValue(), bnds.getY().intValue(), bnds.getWidth().intValue(), bnds.getHeight().intValue());
			add(co);
	}
		
	
	public void setAutoStatusString(String[] s){
		status.setText(s);
		repaint();
	}
	
	public void setAutoInfoString(String s){
		info.setText(s);
		repaint();
	}
	

	
	@Override
	public void stateChanged(StateChangeEvent e) {

	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Dimension d=HawkLandF.dim;
		g.setColor(model.hlf.displayBg);
		// The background fill comes first so that the task areas painted next are drawn over it.
		g.fillRect(0, 0, d.width, d.height);
		this.info.paintComponent(g);
		this.status.paintComponent(g);
	}
}
