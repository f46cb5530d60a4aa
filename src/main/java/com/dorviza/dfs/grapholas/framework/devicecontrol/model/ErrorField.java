package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;

/**
 * Holds a UdmError and starts at NOERROR.
 */
public class ErrorField<EnumType extends Enum<EnumType>> extends ModelDataField<UdmError, EnumType> {

	public ErrorField(String name, EnumType type) {
		super(name, type, UdmError.NOERROR);
	}

	/**
	 * The first error wins: while an error is held, another error is refused with a warning and
	 * NOTCHANGED. A value without an error (reset()) clears it.
	 */
	@Override
	public UdmError setData(UdmError newValue) {
		if (!getData().hasError() || !newValue.hasError()) {
			return super.setData(newValue);
		}
		logWARN("Model is already on error. Tried to set error:" + newValue);
		return UdmError.NOTCHANGED;
	}

}
