/*
 * Typed data field whose name is always its UdmModelDataType's toString(), so the name and the
 * type cannot disagree.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelDataField;

public class UdmModelDataField<DataType> extends ModelDataField<DataType, UdmModelDataType> {
	
	public UdmModelDataField(UdmModelDataType type, DataType resetVal) {
		super(type.toString(), type, resetVal);		
	}

}
