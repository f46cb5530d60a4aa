/*
 * Backs the edit-plates screen, which adds the chosen plate format (model.chosenPlateFormat) to
 * plates from model.xplateDefaults. updateBrand fills the brand table and updateTable fills the
 * plate table for selectedBrand, and both decide what to offer through filterPlates. doAddPlate
 * and doRemovePlate look the selected plate up in model.plates by name and pass the changed plate
 * to model.g.doAddPlate or model.g.doRemovePlate. selectedBrand must be set before updateTable or
 * doAddPlate is called.
 */
package com.dorviza.dfs.grapholas.HawkUV.Models;

import com.dorviza.dfs.grapholas.HawkUV.Com.ExposeParams;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_EditPlatesUi;
import com.dorviza.dfs.grapholas.HawkUV.Ui.Hawk_ManagePlates;
import com.dorviza.dfs.grapholas.HawkUV.UvPlateList;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.util.Vector;

public class HawkEdit_Model {

	HawkUv_Model model;
	/**
	 * Button states, indexed by BACK and OK.
	 */
	public StateModel[] bt;
	public final int BACK=0;
	public final int OK=1;
	public final int Max=2;
	
	/**
	 * Brand whose plates updateTable lists and which doAddPlate writes into new plates; it is
	 * compared case-insensitively.
	 */
	public String selectedBrand;
	
	public HawkEdit_Model(HawkUv_Model m)
	{
		model=m;
		bt=new StateModel[2];
		bt[BACK]=new StateModel(false,model.lf.backbt);
		bt[OK]=new StateModel(false,model.g.evo.blang.getText(18));
	}
	
	
	public void addChangeListener(ValueChangeListener li)
	{
		bt[BACK].addChangeListener(li);
		bt[OK].addChangeListener(li);
	}
	
	public void updateTable()
	{
		Hawk_EditPlatesUi ui=model.g.uih.getEditPlatesUi();		
		// Lists only plates of selectedBrand that have a valid Default format and are not yet
		// stored with the chosen format.
		UvPlateList list=filterPlates(model.xplateDefaults,selectedBrand,1);
		list.sort();
	
		ui.plates.setData(list);
	}
	
	public void updateBrand()
	{
		Hawk_EditPlatesUi ui=model.g.uih.getEditPlatesUi();
		UvPlateList list=filterBrand(model.xplateDefaults);
		list.sort();			
		ui.brands.setData(list);
	}
	
	
	/**
	 * Works on the row selected in the manage-plates table, not the edit table. It takes the
	 * chosen format off the stored plate. If that plate then has no formats left, it is removed;
	 * otherwise the shortened plate is stored again.
	 */
	public void doRemovePlate()

	{
		Hawk_ManagePlates ui=model.g.uih.getManagePlatesUi();
		
		UvPlateElement pe= (UvPlateElement) ui.table.getSelectedObject();
		boolean plateisInDB=model.plates.isInPlates(pe);
		boolean knownFormat=false;
		UvPlateElement upe=null;
		
		if(plateisInDB)
		{
			// The stored element is edited, not the table's object, so the two are matched by
			// name.
			int idx=model.plates.indexOf(pe.name);
			
			if(idx>=0)
			{
				upe=model.plates.elementAt(idx);
				PlateFormat upf=upe.findPlateFormat(model.chosenPlateFormat);
				knownFormat=upf!=null;		
			}
		}
		
		if(plateisInDB && knownFormat)
		{
			upe.removeFormat(model.chosenPlateFormat);
		}
		
		if(upe.formats.size()<=0)
		{
			model.g.doRemovePlate(upe);
		}
		else
		{
		
			model.g.doAddPlate(upe);
		}
	}
	
	/**
	 * Handles two cases. A plate that is not stored is copied with its Default format renamed to
	 * the chosen format. A stored plate that lacks the chosen format gets a new format copied from
	 * its Default format. A stored plate that already has the format is left unchanged.
	 */
	public void doAddPlate()
	{
		Hawk_EditPlatesUi ui=model.g.uih.getEditPlatesUi();
		
		UvPlateElement pe= (UvPlateElement) ui.plates.getSelectedObject();
		boolean plateisInDB=model.plates.isInPlates(pe);
		boolean knownFormat=false;
		UvPlateElement upe=null;
		
		if(plateisInDB)
		{
			int idx=model.plates.indexOf(pe.name);
			
			if(idx>=0)
			{
				upe=model.plates.elementAt(idx);
				PlateFormat upf=upe.findPlateFormat(model.chosenPlateFormat);
				knownFormat=upf!=null;		
			}
		}
		
		if(!plateisInDB)
		{
			// Changed and added as a copy made through the protocol form, so the default plate,
			// whose formats its copies for the other brands share, keeps its Default format and brand.
			pe=pe.fromProtocoll(pe.toProtocoll(pe.mode));
			PlateFormat pf=pe.getPlateFormat("Default");
			
			if(pf!=null)
			{
				if(pf.getFormatName().equalsIgnoreCase("Default"))
				{
					String name=model.chosenPlateFormat;
					pf.setFormatName(name);
				}
				
				// The flag is 0 for a valid format and 1 for an invalid one.
				pf.setUserModified(pf.isValid()?0:1);
				pe.brand=selectedBrand;
			// Makes sure the format has at least one exposure parameter set, marked type=true.
			if(pf.getExposePar()==null || pf.getExposePar().size()<1)
			{
				if(pf.getExposePar()==null)
					pf.setExposePar(new Vector<ExposeParams>());
				ExposeParams ep=new ExposeParams();
				ep.type=true;
				pf.getExposePar().addElement(ep);
			}
			
			UvPlateElement p=null;
			try {
				// The clone records the source name and thickness as its base. Any exception from
				// clone or doAddPlate is swallowed, and then nothing is added.
				p=pe.clone();
				p.baseName=pe.name;
				p.baseThickness=pf.getThickness();
				model.g.doAddPlate(p);
			}
			catch(Exception e)
			{}
		}
		}
		else
		{
			if(!knownFormat)
			{
				// The source format is chosen in this order: "Default", then the first format,
				// then an empty PlateFormat.
				PlateFormat def=pe.getPlateFormat("Default");
				
				
				if(def==null)
				{
					if(pe.formats.size()>0)
					{
						def=pe.formats.firstElement();
					}
					else
					{
						def=new PlateFormat();
					}
				}
				
				PlateFormat pf=new PlateFormat();
								
				pf.setFormatName(model.chosenPlateFormat);
				pf.setRelief(def.getRelief());
				pf.setThickness(def.getThickness());
				// The new format gets its own Vector, but addAll copies references, so its
				// ExposeParams objects are shared with def.
				pf.setExposePar(new Vector<ExposeParams>() );
				pf.getExposePar().addAll(def.getExposePar());
				
				// upe gains the new format in place before its clone is handed on.
				upe.formats.addElement(pf);
				
				UvPlateElement p=null;
				try {
					p=upe.clone();
					p.baseName=upe.name;
					p.baseThickness=pf.getThickness();;
					model.g.doAddPlate(p);
				}
				catch(Exception e)
				{}
			}
		}
		
		
	}
	
	
	/**
	 * Keeps plates of the given brand whose Default format exists and is valid (filterValid is
	 * always true here). Plates already stored with the chosen format are dropped. Plates with
	 * testPlate==1 are offered only when model.possibleFormats[0] equals the chosen format and
	 * service is unlocked.
	 */
	private UvPlateList filterPlates(UvPlateList li,String brand,int mode)
	{
		UvPlateList ret=new UvPlateList();
		
		boolean filterValid=true;
		
		for(int n=0;n<li.size();++n)
		{
			UvPlateElement pe=li.elementAt(n);
			
			boolean ok=true;
			
			if(filterValid)
			{
				PlateFormat pf=pe.getPlateFormat("Default");
				
				if(pf!=null)
				{
					ok=pf.isValid();
				}
				else
				{
					ok=false;
				}
			}
			
			if(pe.brand.equalsIgnoreCase(brand) && ok)
			{
				boolean isEskoPlate=pe.testPlate==1;
				
				
				String fullFormat=null;
				try
				{
					// fullFormat stays null if possibleFormats is null or empty. The comparison
					// below then throws only for test plates, because && stops early for the
					// others, and the catch marks those test plates not addable.
					fullFormat=model.possibleFormats[0];
				}
				catch(Exception e){};
				
				boolean isNotAddable=true;
				
				try
				{
					isNotAddable=isEskoPlate && !fullFormat.equalsIgnoreCase(model.chosenPlateFormat);
				}
				catch(Exception ex)
				{
					isNotAddable=true;
				}
				
				if(!isNotAddable)
				{
					boolean plateisInDB=model.plates.isInPlates(pe);
					
					// A stored plate that lacks the chosen format counts as not stored, so it can
					// be offered again to gain that format.
					if(plateisInDB)
					{
						int idx=model.plates.indexOf(pe.name);
						
						if(idx>=0)
						{
							UvPlateElement upe=model.plates.elementAt(idx);
							PlateFormat upf=upe.findPlateFormat(model.chosenPlateFormat);
							if(upf==null)
							{
								plateisInDB=false;
							}
						}
						
					}
		
					// Marking test plates as stored hides them while service is locked.
					if(isEskoPlate && !model.serviceUnlocked)
					{
						plateisInDB=true;
					}
					
					if(!plateisInDB)
					{
						ret.addElement(pe);
					}					
				}
				
				
			}
			
		}
		
		return ret;
	}
	
	/**
	 * First pass: builds one entry per brand by cloning the first plate that passes, renaming the
	 * clone to its brand and setting width 0, height 0 and mode 1. The validity check applies only
	 * while service is locked, and plates without a Default format are never added. Second pass:
	 * keeps a brand only if filterPlates finds at least one plate for it. For example, a brand
	 * whose plates are all stored with the chosen format is dropped.
	 */
	private UvPlateList filterBrand(UvPlateList li)
	{
		UvPlateList ret=new UvPlateList();
		
		boolean filterValid=!model.serviceUnlocked;
		
		for(int n=0;n<li.size();++n)
		{
			UvPlateElement pe=li.elementAt(n);
			
			boolean ok=true;
			
			if(filterValid)
			{
				PlateFormat pf=pe.getPlateFormat("Default");
				
				if(pf!=null)
				{
					ok=pf.isValid();
				}
			}
						
			

			
			// isInList matches on brand, so the first plate seen for each brand wins.
			if(!isInList(ret,pe) && ok)
			{
				try
				{
					UvPlateElement u=pe.clone();					
					
					 u.name=pe.brand;
					 PlateFormat pf=pe.getPlateFormat("Default");
					 
					 if(pf!=null)
					 {
					 	u.width=0;
					 	u.height=0;
					 	u.mode=1;
					 	ret.addElement(u,true);
					 }
					 
					
				}
				catch(Exception e){}

			}

		}
		
		UvPlateList result=new UvPlateList();
		
		
		for(int n=0;n<ret.size();++n)
		{
			UvPlateElement pe=ret.elementAt(n);
			
			UvPlateList tmpList=filterPlates(li,pe.name,0);
			
			if(tmpList.size()>0)
			{
				result.addElement(pe);
			}
		}
		
		return result;
	}


	/**
	 * OK is enabled only when b is true and a plate row is selected.
	 */
	public void setEnable(boolean b) {
		
		
		Hawk_EditPlatesUi ui=model.g.uih.getEditPlatesUi();
		Object o= ui.plates.getSelectedObject();
		model.edit_model.bt[model.edit_model.OK].setEnabled(b && o!=null);
		
		ui.plates.enabled=b;
		ui.brands.enabled=b;
		bt[BACK].setEnabled(b);
	}
	
	
	/**
	 * Compares brands case-insensitively, not names.
	 */
	private boolean isInList(UvPlateList l,UvPlateElement pe)
	{
		boolean r=false;
		
		for(int n=0;n<l.size();++n)
		{
			UvPlateElement el=l.elementAt(n);
			
			if(el.brand.equalsIgnoreCase(pe.brand))
			{
				r=true;
				break;
			}
		}
		
		return r;
	}


}
