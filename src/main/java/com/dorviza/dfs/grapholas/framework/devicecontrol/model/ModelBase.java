package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.Field;

/**
 * This is the base class for the Device model. This Base class provides currently the Reset ability by resetting all
 * Model Fields
 */
public abstract class ModelBase<EnumType extends Enum<EnumType>> extends Debuggable {

	public ModelBase() {
		super(DebugClass.DEVICEMODEL);
	}

	/**
	 * This resets all ModelDataField defined in this class (If Set resetValue)
	 */
	public void resetAll() {
		// Resets every ModelDataField member of this object, found by reflection.
		for (Field fld : ReflectionTools.getAllFieldsFromClassOfClass(this, ModelDataField.class, true)) {
			try {
				boolean acChanged = false;
				// Access is opened only for the call and closed again if it was opened here.
				if (!fld.isAccessible()) {
					fld.setAccessible(true);
					acChanged = true;
				}
				((ModelDataField<?, ?>) fld.get(this)).reset();
				if (acChanged) {
					fld.setAccessible(false);
				}
			} catch (IllegalArgumentException e) {
				// A failing field is logged and the remaining fields are still reset.
				logERROR("Illegal Argument:" + fld, e);
			} catch (IllegalAccessException e) {
				logERROR("Could not access field:" + fld, e);
			}
		}
	}

}
