/*
 * Shows a system backup card with a title, a back button, two action buttons, a progress area and
 * an info text area. The buttons and label are positioned through model.setAndAdd, while the
 * progress area and info text are drawn directly in paintComponent. Progress values, indeterminate
 * mode and message text arrive through setter methods, each of which repaints. The progress area
 * is drawn only after setActive(true), which also resets it.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkProgressArea;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Components.ProgressUpdateInterface;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Hawk_BackupUi extends JPanel implements StateChangeListener, ProgressUpdateInterface
{
	private static final long serialVersionUID = 978548547873444221L;
	
	
	HawkTaskArea info;
	HawkUv_Model model;
	HawkButton backBT;
	HawkButton[] bts;
	public JLabel tabLa;
	HawkProgressArea progress;
	/**
	 * Gates drawing of the progress area; it starts false, so no progress bar is visible until
	 * setActive(true).
	 */
	private boolean active=false; 

	public Hawk_BackupUi(final HawkUv_Model model,StateChangeListener li) 
	{
		
		
		int index=0;
		
		setLayout(null);
		
		this.model=model;
		
		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);
		
		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);
		
		tabLa= new JLabel(model.g.evo.blang.getText(1222));

		tabLa.setFont(model.lf.manualTaskFontBold);

		model.setAndAdd(this, tabLa, model.lf.tableLabel);

		

		//Button

		DBox btCell=model.lf.optionsOffBT;

		// The progress area gets this panel; updatePUI, its ProgressUpdateInterface method, only
		// repaints.
		progress=new HawkProgressArea(this,model.lf,model.lf.backupProgressArea, new DBox(6.5d,0.0d,10.0d, 10.0d), model.lf.displayBg,model.lf.exposePanelBGColor);
		progress.reset();
		
		btCell=model.lf.manageBackBT;
		backBT=new HawkButton(model.bupBack,model.lf);
		backBT.enaBG=model.lf.displayBg;
		model.setAndAdd(this, backBT,btCell);

		// Index 0 uses model.bbt[0] in the uokButton cell and index 1 uses model.bbt[1] in the
		// uCanButton cell.
		bts=new HawkButton[2];
		
		index=0;
		bts[index]=new HawkButton(model.bbt[index],model.lf);
		bts[index].setFont(model.lf.manualTaskFont);
		btCell=model.lf.uokButton;
		model.setAndAdd(this, bts[index],btCell);

		index=1;
		bts[index]=new HawkButton(model.bbt[index],model.lf);
		bts[index].setFont(model.lf.manualTaskFont);
		
		btCell=model.lf.uCanButton;
		model.setAndAdd(this, bts[index],btCell);

		// The info area, like the progress area, is not passed to setAndAdd; paintComponent draws
		// it.
		info=new HawkTaskArea(model.lf, model.lf.backupInfoArea, model.lf.manualTaskFont, 4, model.lf.tableBg,false);
		
		addFocusListener(li);
	}

	/**
	 * Activating resets the progress area so a new backup starts from zero rather than from the
	 * last value shown.
	 */
	public void setActive(boolean b)
	{
		active=b;
		if(b)
		{
			progress.reset();
		}
	}
	
	public void setValue(int percent)
	{
		progress.setValue(percent);
		repaint();
	}
	
	public void setIndeterminate(boolean b)
	{
		progress.setIndeterminate(b);
		repaint();
	}
	
	public void setMessageString(String s)
	{
		info.setText(s);
		repaint();
	}
	
	public void addFocusListener(StateChangeListener li)
	{
	
	}

	/**
	 * Fills the whole HawkLandF.dim area, then draws progress (when active) and info on top; the
	 * child buttons and label are painted afterwards by Swing.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);


		Dimension d=HawkLandF.dim;

		//		Paint background to Panel
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

		if(active)
		{
			progress.paintComponent(g);
		}
		
		info.paintComponent(g);
		

	}

	public void stateChanged(StateChangeEvent e)
	{

	}

	public void updateUITimeDisplay(String t)
	{

	}

	@Override
	public void updatePUI()
	{
		repaint();
	}


	

}
