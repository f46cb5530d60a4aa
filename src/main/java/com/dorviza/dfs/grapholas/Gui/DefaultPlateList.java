package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.UV_Server.LocalPlateList;

import java.io.File;
import java.util.Vector;

/**
 * The class {@code DefaultPlateList} loads the local default plate list and fills the plate defaults
 * of the {@link EnvironmentObject} with it.
 */
public class DefaultPlateList {
	/** name of the lib folder */
	String plateDefPath = "lib";
	/** name of plate db file */
	String defFile = "ReleasedPlates.db";
	/** true if the old format is used */
	public boolean oldFormat = false;
	/** vector of all default plates */
	public Vector<UvPlateElement> uplates;
	/** lib directory path */
	String libPath = null;
	/** the EnvironmentObject with the active configuration settings */
	public EnvironmentObject evo;
	/** the local plate list */
	public LocalPlateList lpl;	
	
	/**
	 * Constructs {@code DefaultPlateList} object.
	 * 
	 * @param evo is the central {@link EnvironmentObject} with the settings.
	 */
	public DefaultPlateList(EnvironmentObject evo) {
		this.evo = evo;
		// Example: GrapholasTop "/opt/g" gives libPath "/opt/g/lib/".
		String system = evo.GrapholasTop;
		if(!system.endsWith(File.separator))
			system += File.separator;
		libPath = system + plateDefPath + File.separator;
	}

	/**
	 * initializes the {@code DefaultPlateList} object.
	 * 
	 * @return always false
	 */
	public boolean init() {
		boolean ok = false;

		lpl = new LocalPlateList(null);
		lpl.init(evo.GrapholasTop);
		lpl.getDefaultPlateList();		
		// plateDefaults is replaced only when the local list has entries. Otherwise the previous
		// defaults stay.
		if(lpl.temps != null && lpl.temps.size() > 0) {
			evo.plateDefaults = new Plates();

			for(int n = 0; n < lpl.temps.size(); n++) {
				UvPlateElement pe = lpl.temps.elementAt(n);
				// Only plates with positive laserEnergy and a non-negative jobType become
				// defaults.
				if(pe.laserEnergy > 0 && pe.jobType >= 0) {
					PlateElement p = new PlateElement();
					p.name = pe.name;
					p.type = pe.jobType;
					p.lspec = pe.laserEnergy;
					p.brand = pe.brand;
					p.family = pe.family;
					p.thickness = pe.cdiThickness;
					p.uid = pe.uid;
					p.uvm_e = pe.uvm_e;
					p.uvm_t = pe.uvm_t;
					p.uvm1_e = pe.uvm1_e;
					p.uvm1_t = pe.uvm1_t;
					p.uvm1_n = pe.uvm1_n;
					evo.plateDefaults.addElement(p); 
				}
			}
			// The list is sorted once after all plates are added.
			evo.plateDefaults.sort(evo.plateDefaults);			
		}
		return ok;
	}
	
	/**
	 * looks up the UV plate counterpart of each default plate.
	 * 
	 * @param plateDefaults - the default plates
	 * @param uvPlates - the UV plates
	 */
	public void toXml(Vector<PlateElement> plateDefaults, Vector<UvPlateElement> uvPlates) {
		System.out.println("merge platelists and save!");
		for(int n = 0; n < plateDefaults.size(); n++) {
			PlateElement pe = plateDefaults.elementAt(n);
			hasCounterpart(pe, uvPlates);
		}
	}
	
	private UvPlateElement hasCounterpart(PlateElement pe, Vector<UvPlateElement> uvPlates) {
		for(int n =0; n< uvPlates.size(); n++) {
			UvPlateElement uv = uvPlates.elementAt(n);
			// The first UV plate whose baseName equals pe.base, ignoring case, wins. Null means no
			// counterpart.
			if(uv.baseName.equalsIgnoreCase(pe.base)) {
				return uv;
			}
		}
		return null;
	}
}
