/*
 * Backs the manage-plates screen. It holds button states, an editable relief field (dm), a
 * read-only thickness field (thDm), program and batch number fields, and a relief info button.
 * updatePlates lists the stored plates that have a valid format of the given name and restores the
 * previous selection by plate name. It then calls setInfoString, setDisplayValues and setEnable,
 * so the text, fields and buttons follow the selected row. setInfoString also colours the relief
 * fields on both this screen and the manual start screen.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManagePlates;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManualMAIN;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.Printf;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Color;
import java.util.Vector;

public class HawkManage_Model {

	/**
	 * BACK indexes obt (length Max); ADDP, REMOVEP and UPDATELIST index bt (length btMax).
	 */
	public final int BACK=0;
	public final int Max =1;
	public final int ADDP=0;
	public final int REMOVEP=1;
	public final int UPDATELIST=2;
	public final int btMax=3;
	
	/**
	 * Same bound as the literal upper limits given to prog and batch.
	 */
	public static final int INTLIMIT=99999999;
	



	HawkUv_Model model;
	public StateModel[] bt;
	public StateModel[] pin;
	public StateModel[] obt;
	public DimensionModel dm;
	public DimensionModel thDm;
	public IntValModel prog;
	public IntValModel batch;
	
	public StateModel reliefInfo;
	
	public boolean incorrectPin=false;
	public String pinS="";
	public boolean ignoreEvents=false;
	
	
	public HawkManage_Model(HawkUv_Model model)
	{
		this.model=model;
		
		obt=new StateModel[Max];
	
		
		this.dm=new DimensionModel(0.0, 0.0,
					(double)50,true,8,2,model.g.evo.blang.getText(1198),model.g.def.unit);
		// The boolean passed is true when the configured unit is "mm".
		dm.setNewUnit(model.g.def.unit.equalsIgnoreCase("mm"),model.g.def.unit);
		dm.includingUnit=true;
		dm.showMil=true;
		dm.useFormat=true;
		dm.setEditable(true);
		

		thDm=new DimensionModel(0.0, 0.0,
				(double)50,model.g.evo.blang.getText(142), model.g.def.unit);
		thDm.setNewUnit(model.g.def.unit.equalsIgnoreCase("mm"),model.g.def.unit);		
		thDm.includingUnit=true;
		thDm.showMil=true;
		thDm.setEditable(false);
		

		// Program number is editable. Batch number is read-only and starts disabled;
		// setDisplayValues enables it when the selected plate has the format.
		prog=new IntValModel(-1,0,99999999,model.g.evo.blang.getText(1223),"");
		prog.setEditable(true);
		batch=new IntValModel(0,0,99999999,model.g.evo.blang.getText(1290),"");
		batch.setEditable(false);
		batch.setEnabled(false);
		
		
		obt[BACK]=new StateModel(false,model.lf.backbt);
		bt=new StateModel[btMax];
		
		bt[ADDP]=new StateModel(false,model.g.evo.blang.getText(344));
		bt[REMOVEP]=new StateModel(false,model.g.evo.blang.getText(136));
		bt[UPDATELIST]=new StateModel(false,model.g.evo.blang.getText(1205));
		reliefInfo=new StateModel(false,Converter.getIcon(model.g, model.lf.infoIcon));
		
		
	}

	/**
	 * Chooses the status text for the chosen format. An invalid format gives text 1215 and zero
	 * used back energy gives an empty text. Without a floor list, it gives message 992, or message
	 * 1138 filled with the user batch number when that number is above 0. Otherwise it gives a
	 * relief-range message. A plate lacking the format gets an empty text; a null plate leaves the
	 * text as it was.
	 */
	public void setInfoString(UvPlateElement pe)
	{
		if(pe==null) return;
		
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		Hawk_ManualMAIN uim=model.g.uih.getManualStartUi();
		String s="";
		
		String format=model.chosenPlateFormat;		
		PlateFormat pf=pe.getPlateFormat(format);
		
		if(pf!=null)
		{
			ExposeParams ep=pf.getMainExposeParams();							
			double usedEnergy=ep.getUsedBackEnergy();
						
			if(!pf.isValid())
			{
				s+=model.g.evo.blang.getText(1215);		
			}
			else
			if(usedEnergy==0)
			{
				s+="";
			}			
			else if(!pf.hasFloorList())
			{
				if(pf.getUserNewBatchNumber()<=0)
				{
					s+=model.g.evo.blang.getMessage(992);
				}
				else
				{
					String t=model.g.evo.blang.getMessage(1138);				
					Printf p=new Printf();
					
					String[] values = new String[1];
					values[0]=""+pf.getUserNewBatchNumber();					
			
					s+=p.print(t, values);
				}
				
			}
			else
			{
				// Relief bounds are thickness minus the floor bounds. For example, thickness 1.14
				// with X=0.30 and Y=0.70 gives min=0.84 and max=0.44; max fills the first
				// placeholder.
				DPoint p=pf.getMinMaxFloor();
				double min=pf.getThickness()-p.getX().doubleValue();
				double max=pf.getThickness()-p.getY().doubleValue();
				Printf pr=new Printf();
				String[] values = new String[2];
				values[0]=model.g.toString(max, true,8,2, true);
				values[1]=model.g.toString(min, false,8,2, true);
				
				boolean ok= pf.validRelief(pf.getRelief());
				
				if(ok)
				{					
					
					String msg=model.g.evo.blang.getMessage(993);																
					double used_energy=model.g.calcBEPower(pe, true, true, false, format);
					
					// The energy actually used is appended only when the showBEEnergy property is
					// set.
					if(model.g.prop.showBEEnergy)
					{
						msg+=" Actually used Back-Energy:"+Converter.formatDouble(used_energy, 8, 3)+model.g.evo.blang.getText(739);	
					}
					
					s=pr.print(msg, values);
				}
				else
				{					
					s=pr.print(model.g.evo.blang.getMessage(979),values);
				}
				
				
				// Both screens' relief fields turn red when validRelief rejects the current
				// relief.
				ui.relief.bgEdit= ok ? Color.white:Color.red;
				ui.relief.repaint();
				uim.relief.bgEdit= ok ? Color.white:Color.red;
				uim.relief.repaint();
			}			
		}
		
		ui.setInfoString(s);
		
	}
	
	/**
	 * Returns 0 when the UI or table is absent. Callers treat a negative row as no selection.
	 */
	public int getSelectedJobIndex()
	{
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		int sel=0;
		
		if(ui!=null && ui.table!=null)
		{
			sel=ui.table.getSelectedRow();
		}
		

		return sel;
	}
	
	
	public Object getSelectedPlate()
	{
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		return ui.table.getSelectedObject();
	}

	public void setEnable(boolean b)
	{
		bt[UPDATELIST].setEnabled(b);
		
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		
		UvPlateElement pe=null;
		
		// A failed cast leaves pe null.
		try {
			Object ob= ui.table.getSelectedObject();						
			pe=(UvPlateElement) ob;
		}
		catch(Exception e)
		{}
		
		int sel=getSelectedJobIndex();
		
		bt[ADDP].setEnabled(b);
		// & on booleans evaluates both sides and gives the same result as &&.
		bt[REMOVEP].setEnabled(b & sel>=0);
		
		if(ui!=null && ui.table!=null)
			ui.table.enabled=b;
	
		boolean pena= sel>=0;
		prog.setEnabled(pena);
		
		
		if(pe!=null)
		{
			for(int n=0;n<model.possibleFormats.length;++n)
			{
				int idx=ui.getIndex(model.possibleFormats[n], UvPlateElement.pFormats);

				if(idx>=0)
				{
					pe.getPlateFormat(UvPlateElement.pFormats[idx]);
			
				}
			}			
		}
		
		obt[BACK].setEnabled(b);
	}
	
	
	
	/**
	 * True when at least one possible format is not yet defined on the plate; a null plate gives
	 * false.
	 */
	boolean someFormatsLeft(UvPlateElement pe)
	{
		
		if(pe==null) return false;
		
		boolean someLeft=false;
		
		for(int n=0;n<model.possibleFormats.length;++n)
		{
			if(!pe.isDefined(model.possibleFormats[n]))
			{
				someLeft=true;
				break;
			}
		}
		
		return someLeft;
	}
	
	/**
	 * The filter also requires the format's own name to equal the requested one, ignoring case.
	 */
	public void updatePlates(String format)
	{
				
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		
		Vector d=new Vector();
		

		String name=null;
		
		// The selected name is read before setData replaces the rows.
		int selRow=ui.table.getSelectedRow();
		
		if(selRow>=0)
		{
			Object o= ui.table.getSelectedObject();
			
			if(o!=null)
			{
				UvPlateElement pe=(UvPlateElement)o;				
				name=pe.name;
			}
		}
		
		int s=-1;
		
		int idx=0;
		
		
		for(int n=0;n<model.plates.size();++n)
		{
			UvPlateElement pe=model.plates.elementAt(n);
			
			PlateFormat pf=pe.getPlateFormat(format);
			
			if(pf!=null && pf.isValid() && pf.getFormatName().equalsIgnoreCase(format))
			{
				if(pe.name.equalsIgnoreCase(name))
				{
					// s is an index into the new list d, not into model.plates. For example, if
					// plates 0 and 2 qualify and plate 2 was selected, s is 1.
					s=idx;
				}
				d.addElement(pe);
				++idx;
			}
		}
		
		ui.table.setData(d);
		
		// If the previously selected plate is no longer listed, no row is reselected and the info
		// text is not refreshed.
		if(s>=0)
		{
			
			ui.table.setSelectedRow(s);
			
			Object o= ui.table.getSelectedObject();
			
			setInfoString((UvPlateElement)o);
		}

		setDisplayValues(format);
		setEnable(true);
	}
	
	/**
	 * Any exception, such as no selected row, disables every field. The relief field is enabled
	 * only when the format has back energy and a floor list. The batch section is shown only when
	 * the user batch number is above 0.
	 */
	public void setDisplayValues(String format)
	{
		try
		{
			boolean showBatch=false;
			Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
			
			Object ob= ui.table.getSelectedObject();						
			UvPlateElement pe=(UvPlateElement) ob;
			
			PlateFormat pf=pe.getPlateFormat(format);
			
			
			
			if(pf!=null)
			{	
				showBatch=pf.getUserBatchNumber()>0;	
				
				thDm.setValue(pf.getThickness(), true);
				thDm.setEnabled(true);
				
				
				batch.setValue(pf.getUserBatchNumber());
				batch.setEnabled(true);
				
				if(pf.hasBackEnergy())
				{
					boolean hasFloor=pf.hasFloorList();					
					dm.setValue(pf.getRelief(), true);
					
					dm.setEnabled(hasFloor);
					reliefInfo.setEnabled(hasFloor);					
				}
				else
				{
					dm.setEnabled(false);
					reliefInfo.setEnabled(false);
				}					
			}
			else
			{
				dm.setEnabled(false);
				thDm.setEnabled(false);
				batch.setEnabled(false);
				reliefInfo.setEnabled(false);
				

			}
			
			
			ui.setBatchVisablity(showBatch);

		}
		catch(Exception ex)
		{

			dm.setEnabled(false);
			thDm.setEnabled(false);
			batch.setEnabled(false);
			reliefInfo.setEnabled(false);

		}
		
		
	}
	
	
	public void addChangeListener(ValueChangeListener li)
	{
		
		obt[BACK].addChangeListener(li);
		
		bt[ADDP].addChangeListener(li);
		bt[REMOVEP].addChangeListener(li);
		bt[UPDATELIST].addChangeListener(li);
		reliefInfo.addChangeListener(li);
	}
	
}
