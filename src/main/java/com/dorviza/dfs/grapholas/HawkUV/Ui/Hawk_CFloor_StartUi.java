/*
 * Shows the start card for a check-floor run. The card has a title, a back button, a start button
 * bound to model.startCFH, an icon, a painted info area and two editable value displays bound to
 * model.userBE and model.userNewBatch. Tapping either display opens keyboard entry, and a
 * cancelled entry changes nothing. An accepted value is stored in the model. If a plate is
 * selected in the step test card's table, the value is also written into that plate's chosen
 * format.
 */
package com.dorviza.dfs.grapholas.HawkUV.Ui;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.HawkUV.UVComponents.EnterKeyboardValue;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateChangeEvent;
import com.dorviza.dfs.grapholas.Models.StateChangeListener;
import com.dorviza.dfs.grapholas.Motor.Components.HawkButton;
import com.dorviza.dfs.grapholas.Motor.Components.HawkDoubleDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkIntDisplay;
import com.dorviza.dfs.grapholas.Motor.Components.HawkTaskArea;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Hawk_CFloor_StartUi extends JPanel implements StateChangeListener 
{
	private static final long serialVersionUID=978548547873644221l;


public	HawkTaskArea info;
	HawkUv_Model model;
	HawkButton backBT;
	HawkButton btn;
	HawkDoubleDisplay backEnergy;
	HawkIntDisplay batchNo;
	public JLabel tabLa;

	public Hawk_CFloor_StartUi(final HawkUv_Model model,StateChangeListener li) 
	{

		setLayout(null);

		this.model=model;

		Dimension d=new Dimension(HawkLandF.dim.width, HawkLandF.dim.height);

		setSize(d);
		setMinimumSize(d);
		setPreferredSize(d);


		tabLa= new JLabel(model.g.evo.blang.getText(1211));

		tabLa.setFont(model.lf.manualTaskFontBold);


		// The title label's layout box is converted to pixel bounds by lf.getBounds and applied
		// directly, instead of going through setAndAdd like the other parts.
		IBox lb=model.lf.getBounds(model. lf.tableLabel.getX().doubleValue(), model. lf.tableLabel.getY().doubleValue()
				, model. lf.tableLabel.getWidth().doubleValue(), model. lf.tableLabel.getHeight().doubleValue());

		tabLa.setBounds(lb.getX().intValue(), lb.getY().intValue(), lb.getWidth().intValue(), lb.getHeight().intValue());

		add(tabLa);

		//Button

		DBox btCell=model.lf.optionsOffBT;

		//Back BT

		btCell=model.lf.manageBackBT;
		backBT=new HawkButton(model.floorStartBack,model.lf);
		backBT.enaBG=model.lf.displayBg;
		this.model.setAndAdd(this, backBT,btCell);

		
		//Back energy
			
		DBox vCell;
		
		// Each caption sits one row height above its value: with y=23 and h=3 the label goes at 20
		// and the display at 23.
		double x=59.0d,y=23.0d,w,h=3.0d;
		backEnergy=new HawkDoubleDisplay(model.userBE,model.lf);
		backEnergy.setFont(model.lf.manualTaskFont_small);
		btCell=model.lf.focusLabel; 
		JLabel la1=new JLabel(model.userBE.getLabelText(),SwingConstants.LEFT);
		la1.setFont(model.lf.manualTaskFont_small);

		w=20.0d;
		vCell=model.lf.focusValue;
		model.setAndAdd(this, la1, x, y-h, w, h);
		model.setAndAdd(this, backEnergy, x, y,vCell.getWidth().doubleValue(), vCell.getHeight().doubleValue());

		// A null string from the keyboard means entry was cancelled and nothing changes; any
		// exception during parsing or storing is caught and dropped here.
		backEnergy.addKeyboardListener(new StateChangeListener()
		{

			public void stateChanged(StateChangeEvent e)
			{
				
				boolean cancel=false;
				try
				{
					String s=EnterKeyboardValue.doEnterValue(model.g.evo.blang.getText(1290), "");

					if(s!=null)
					{
						double d=Converter.getDouble(s, model.userBE.getModelValue());

						// The value is only stored when doBackEnergyWarning returns true.
						boolean ok=model.doBackEnergyWarning(d,true);

						if(ok)
						{
							model.userBE.setValue(d);
							
							Hawk_StepTestUi ui=model.g.uih.getStepTestUi();

							Object ob=ui.table.getSelectedObject();



							// The selection comes from the step test card's table. With no
							// selection pe is null, and only userBE holds the new value.
							UvPlateElement pe=(UvPlateElement)(ob);
							
							PlateFormat pf=(pe==null)?null:pe.getPlateFormat(model.chosenPlateFormat);

							if(pf!=null)
							{
								ExposeParams ep=pf.getMainExposeParams();
								if(ep!=null)
								{
									// The new back energy goes into the main expose parameters of
									// the selected plate's chosen format, the same place
									// stateChanged in HawkUv_UI reads it from.
									ep.setUserBackEnergy(d);
								}
								
							}

						}
					}
				}
				catch(Exception e1)
				{
				}
			}
		});

		


		batchNo=new HawkIntDisplay(model.userNewBatch,model.lf);
		batchNo.setFont(model.lf.manualTaskFont_small);
		btCell=model.lf.focusLabel; 
		JLabel la3=new JLabel(model.userNewBatch.getLabelText(),SwingConstants.LEFT);
		la3.setFont(model.lf.manualTaskFont_small);

		 x=59.0d;y=30.0d;h=3.0d;
		vCell=model.lf.focusValue;

		model.setAndAdd(this, la3, x, y-h, 20.0d, h);
		model.setAndAdd(this, batchNo, x, y,vCell.getWidth().doubleValue(), vCell.getHeight().doubleValue());

		batchNo.addKeyboardListener(new StateChangeListener()
		{

			public void stateChanged(StateChangeEvent e)
			{

				try
				{
					String s=EnterKeyboardValue.doEnterValue(model.g.evo.blang.getText(1290), "");

					if(s!=null)
					{
						int d=Converter.getInt(s, model.userNewBatch.getModelValue());

						// Accepts 0 through 99999998 inclusive; 99999999 fails the strict
						// less-than and raises the alarm instead.
						boolean ok=( d>=0 && d<99999999 );

						if(!ok)
						{
							String[] txt=new String[1];

							// The two limits are formatted into message 1153 by Printf and shown
							// through model.g.Alarm.
							String[] values=new String[3];
							values[0]=new Integer(0).toString();
							values[1]=new Integer(99999998).toString();


							Printf pr=new Printf();
							txt[0]=pr.print(model.g.evo.blang.getMessage(1153),values);


							model.g.Alarm(txt, 0, null, true);
						}
						else
						{
							model.userNewBatch.setValue(d);

							Hawk_StepTestUi ui=model.g.uih.getStepTestUi();

							Object ob=ui.table.getSelectedObject();

							// As for back energy, no selection leaves pe null and only
							// userNewBatch is set.
							UvPlateElement pe=(UvPlateElement)(ob);
							PlateFormat pf=(pe==null)?null:pe.getPlateFormat(model.chosenPlateFormat);
							// The batch number is written into the plate format only when one is
							// selected, and the display is repainted to show it.
							if(pf!=null)
							{
								model.userNewBatch.setValue(d);
								pf.setUserNewBatchNumber(d);
								batchNo.repaint();
							}
						}
					}
				}
				catch(Exception e1)
				{
				}
			}
		});


		//Start button
		
		btn=new HawkButton(model.startCFH,model.lf);
		// The start button takes its y from the uokButton cell plus 1 and its size from stepBT
		// with 1 taken off the height; x is then recomputed to centre the width in 77 units,
		// replacing the cell's x.
		btn.setFont(model.lf.manualTaskFont);
		btCell=model.lf.uokButton;
		x=btCell.getX().doubleValue();
		y=btCell.getY().doubleValue()+1.0d;
		w=model.lf.stepBT.getWidth().doubleValue();
		h=model.lf.stepBT.getHeight().doubleValue()-1.0d;
		
		x=(77.0d-w)/2.0d;
		model.setAndAdd(this, btn, x, y, w, h);
		
		//Step icon
		
		JLabel image=new JLabel(model.lf.stepTest);
		// Centres the 40 by 18 icon: x=(77-40)/2=18.5 and y=(43-18)/2+5=17.5.
		w=40.0d;
		h=18.0d;
		x=(77.0d-w)/2.0d;
		y=(43.0d-h)/2.0d;
		y=y+5.0d;
		model.setAndAdd(this, image, x, y, w, h);

		// The info area is not added as a child; paintComponent draws it over the background.
		info=new HawkTaskArea(model.lf, model.lf.stepStartInfoArea, model.lf.manualTaskFont, 3, model.lf.tableBg,false);

		addFocusListener(li);
	}

	public void setMessageString(String s)
	{
		info.setText(s);
		repaint();
	}
	
	/**
	 * Repaint only, for callers that change model.userNewBatch outside this card's keyboard
	 * listener.
	 */
	public void updateBatchNo()
	{
		batchNo.repaint();
	}

	public void addFocusListener(StateChangeListener li)
	{


	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);


		Dimension d=HawkLandF.dim;

		//		Paint background to Panel
		g.setColor(model.lf.displayBg);
		g.fillRect(0, 0, d.width, d.height);

	
		info.paintComponent(g);

	

	}

	public void stateChanged(StateChangeEvent e)
	{

	}

}
