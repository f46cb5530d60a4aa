/*
 * Builds a fixed-size options panel with absolute positioning. It holds an off button, six option
 * buttons in two rows of three, and a toggle button, each wrapping a model object from the
 * ExposeModel's options model. Each position starts as a look-and-feel cell box, is converted by
 * lf.getBounds into the button's bounds field, and is then copied into the Swing bounds. The title
 * and about text areas are never added as children: paintComponent draws them itself after filling
 * the background.
 */
package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Ui.HawkUv_LF;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkToggleButton;
import com.dorviza.dfs.grapholas.Motor.Models.CrystalOptions_Model;
import com.dorviza.dfs.grapholas.Motor.Models.ExposeModel;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class HawkToolsUi extends JPanel implements StateChangeListener
{
	private static final long serialVersionUID = 8972348732334l;
	ExposeModel model;
	HawkButton[] bts;
	HawkToggleButton exhaust;
	HawkButton offBt;
	HawkTaskArea about,title;

	public HawkToolsUi(ExposeModel mo)
	{		
		model=mo;

		// With a null layout every child needs an explicit setBounds, otherwise it stays
		// zero-sized and invisible.
		setLayout(null);

		// The panel size matches HawkLandF.dim, the same area paintComponent fills.
		Dimension d=new Dimension(HawkLandF.dim.width,HawkLandF.dim.height);
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		HawkUv_LF lf=mo.options_model.lf;

		title=new HawkTaskArea(lf,lf.optionsTitleArea,lf.manualTaskFontBold,1,lf.manualPanelBGColor,false);
		about=new HawkTaskArea(lf,lf.optionsAboutArea,lf.manualTaskFont,7,lf.tableBg,false);
		
		offBt=new HawkButton(mo.options_model.off,lf);
		DBox btCell;
			btCell=lf.optionsOffBT;
			offBt.bounds=lf.getBounds(btCell.getX(),btCell.getY(),btCell.getWidth(),btCell.getHeight());

		// Casting to int truncates any fractional coordinates that getBounds produced.
		offBt.setBounds((int)offBt.bounds.getX(),(int)offBt.bounds.getY(),(int)offBt.bounds.getWidth(),(int)offBt.bounds.getHeight());
		offBt.setFont(lf.manualTaskFont);
		add(offBt);
		
			
		CrystalOptions_Model options_model;

		options_model=mo.options_model;
		// The six buttons wrap obt[0..5], so the options model must supply at least six entries.
		bts=new HawkButton[6];
		for (int j=0; j<bts.length ; j++)
		{
			bts[j]=new HawkButton(mo.options_model.obt[j],lf);
			bts[j].setFont(lf.manualTaskFont);
		}
		// two rows of three option buttons
		btCell=lf.optionsOptBT;
		double x,y;
		x=btCell.getX();
		y=btCell.getY();
		// Row one holds indexes 0, 1 and 4, and row two holds 2, 3 and 5, with a 2-unit horizontal
		// gap and a 3-unit vertical gap; for a cell at x=10 with width 50, the columns start at
		// 10, 62 and 114.
		bts[0].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		x+=btCell.getWidth()+2;
		bts[1].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		x+=btCell.getWidth()+2;
		bts[4].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());

		x=btCell.getX();
		y=y+btCell.getHeight()+3;
		bts[2].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		x+=btCell.getWidth()+2;
		bts[3].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		x+=btCell.getWidth()+2;
		bts[5].bounds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		
		for (int i=0; i<bts.length; i++)
		{
			if (bts[i].bounds!=null)
			{
				bts[i].setBounds((int)bts[i].bounds.getX(),(int)bts[i].bounds.getY(),(int)bts[i].bounds.getWidth(),(int)bts[i].bounds.getHeight());
				add(bts[i]);
			}
		}	

		exhaust=new HawkToggleButton(mo.options_model.togBt[0],lf);
		exhaust.setFont(lf.manualTaskFont);
		exhaust.enaBG=lf.buttonDisBGcolor;
		exhaust.nonSelColor=lf.buttonEnaBGcolor;
		exhaust.setFGColor(lf.buttonEnaFGColor);
		// placed after the last button of the second row
		x+=btCell.getWidth()+2;
		IBox bnds=lf.getBounds(x,y,btCell.getWidth(),btCell.getHeight());
		exhaust.setBounds((int)bnds.getX(),(int)bnds.getY(),(int)bnds.getWidth(),(int)bnds.getHeight());
		add(exhaust);		

	}
	
	/**
	 * Replaces the about area's text with the array as given.
	 */
	public void setAboutString(String []s)
	{
		about.setText(s);
	}
	
	public void setTitleString(String s)
	{
		// setText takes an array, so the single title string is wrapped in a one-element array.
		String[] t={s};
		title.setText(t);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// The background fill comes before the text areas are painted; painting them first would
		// let the fill cover them.
		super.paintComponent(g);
		Dimension d=HawkLandF.dim;
		g.setColor(model.hlf.displayBg);
		g.fillRect(0,0,d.width,d.height);
		title.paintComponent(g);
		about.paintComponent(g);
	}

	@Override
	public void stateChanged(StateChangeEvent e)
	{
	}
	
}
