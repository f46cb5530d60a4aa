/*
 * Model data field tagged by XpsCoreDataTyp, passing its name, tag and reset value unchanged to
 * ModelDataField.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.client.xpscore.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataField;

public class XpsCoreDataField <DataType> 
                 extends ModelDataField<DataType, XpsCoreDataTyp>{
	
	public XpsCoreDataField(String name,XpsCoreDataTyp type, DataType resetVal){
		super(name, type, resetVal);
	}
}
