package com.dorviza.dfs.grapholas.Gui.Models;

/**
 * The Class CadLayerObject.
 */
public class CadLayerObject {

	/** The layer name. */
	public String layerName = "";
	
	/** The workflow. */
	public int workflow = 0;
	
	/**
	 * Instantiates a new cad layer object.
	 *
	 * @param name the layerName
	 * @param wf the workflow
	 */
	public CadLayerObject(String name,int wf) {
		// wf is a code from identifyWorkflow: 1 to 6, 0 for unknown, -1 for a null name.
		this.layerName = name;
		this.workflow = wf;
	}

}
