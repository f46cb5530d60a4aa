/*
 * List of a model's data fields, filled by reflection from an object's ModelDataField members,
 * with lookup of a field by its type enum.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase.LogLevel;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.Field;

public class ModelDataFieldList<EnumType extends Enum<EnumType>> extends EgList<ModelDataField<?, ?>> {

	private static final long serialVersionUID = 5620502728340767807L;

	/**
	 * Collects each ModelDataField value that ReflectionTools finds on obj; a null field is logged
	 * at INFO and skipped, and an IllegalArgumentException is logged as a WARNING, so the result
	 * may hold fewer entries than the fields found.
	 */
	public static ModelDataFieldList<?> getDataModelsFromObj(Object obj) {
		ModelDataFieldList<?> list = new ModelDataFieldList<>();
		EgList<Field> fields = ReflectionTools.getAllFieldsFromClassOfClass(obj, ModelDataField.class, true);
		for (Field field : fields) {
			try {
				ModelDataField<?, ?> md = (ModelDataField<?, ?>) ReflectionTools.getFieldObject(field, obj);
				if (md != null) {
					list.add(md);
				} else {
					LogBase.staticLog(LogLevel.INFO, "ModelData object is null! Field:" + field.getName(),
							ModelDataFieldList.class);
				}
			} catch (IllegalArgumentException e) {
				LogBase.staticLog(LogLevel.WARNING, "Could not add field to list:" + field.getName() + "!", e,
						ModelDataFieldList.class);
			}
		}
		return list;
	}

	public ModelDataField<?, ?> getModelDataByType(EnumType type) {
		for (ModelDataField<?, ?> data : this) {
			// Compares enum constants by identity and returns the first match, so with duplicate
			// types only the first field is found; null means no field has this type.
			if (data.getType() == type) {
				return data;
			}
		}
		return null;
	}
}
