/*
 * Error field for the device model, named and keyed by the ERROR data type.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ErrorField;

public class UdmErrorField extends ErrorField<UdmModelDataType>{

	public UdmErrorField() {
		super(UdmModelDataType.ERROR.toString(), UdmModelDataType.ERROR);
	}		
}
