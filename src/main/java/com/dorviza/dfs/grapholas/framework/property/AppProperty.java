/*
 * Copies the @Property-annotated fields of a @PropertySet object to and from every registered
 * AppPropertyPersist. save reads each field reflectively into name, value and help records and
 * passes the whole list to each persist in turn. load gathers records from all persists and writes
 * them back by name. The persists list is the only shared state, so a persist must be added before
 * save or load can use it.
 */
package com.dorviza.dfs.grapholas.framework.property;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.property.persist.AppPropertyPersist;
import com.dorviza.dfs.grapholas.framework.property.persist.AppPropertyTransfer;
import com.dorviza.dfs.grapholas.framework.property.persist.AppPropertyTransferList;
import com.dorviza.dfs.grapholas.framework.reflection.ReflectionTools;

import java.lang.reflect.Field;
import java.util.List;

public class AppProperty extends LogBase {

	/**
	 * List of all AppPropertyPersist used to save the hold Variables
	 */
	private EgList<AppPropertyPersist> persists = new EgList<AppPropertyPersist>();

	public AppProperty() {
		super();
	}

	public AppProperty(AppPropertyPersist persist) {
		this();
		persists.add(persist);
	}

	private static <T> EgList<Field> getAllPropertyFields(Class<T> type) {
		EgList<Field> fields = new EgList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Property.class)) {
				fields.add(field);
			}
		}

		if (type.getSuperclass() != null
				&& type.getSuperclass().isAnnotationPresent(PropertySet.class)) {
			fields.addAll(getAllPropertyFields(type.getSuperclass()));
		}

		return fields;
	}

	public static void setDefault(Object obj) {

		if (!ReflectionTools
				.checkIfAnnotationSet(obj.getClass(), Property.class)) {

			return;
		}

		EgList<Field> fields = getAllPropertyFields(obj.getClass());

		for (Field field : fields) {

			String defVal = field.getAnnotation(Property.class).deflt();

			ReflectionTools.setFieldByString(obj, field, defVal);
		}

	}

	public boolean save(Object obj) {
		// Only the object's own class is checked; without @PropertySet nothing is written and
		// false is returned.
		if (!obj.getClass().isAnnotationPresent(PropertySet.class)) {
			return false;
		}

		AppPropertyTransferList properties = new AppPropertyTransferList();

		for (Field fld : getAllPropertyFields(obj.getClass())) {
			AppPropertyTransfer temp = new AppPropertyTransfer();
			boolean changedAccessible = false;

			// Private fields are opened just for the read and closed again below.
			if (!fld.isAccessible()) {
				fld.setAccessible(true);
				changedAccessible = true;
			}
			if (fld.getAnnotation(Property.class).saveAs().isEmpty()) {
				temp.name = fld.getName();
			} else {
				temp.name = fld.getAnnotation(Property.class).saveAs();
			}

			try {
				temp.value = String.valueOf(fld.get(obj));

			} catch (IllegalArgumentException | IllegalAccessException e) {
				logDEBUG("Could not save field:" + fld.getName() + "!", e);
				temp.value = "EXCEPTION_OCCURED";
			}

			temp.help = fld.getAnnotation(Property.class).help();

			properties.add(temp);

			if (changedAccessible) {
				fld.setAccessible(false);
			}
		}

		return save2Persists(properties);
	}

	public boolean load(Object obj) {

		if (!obj.getClass().isAnnotationPresent(PropertySet.class)) {
			return false;
		}
		List<AppPropertyTransfer> properties = loadFromPersists();

		// Records from all persists are applied in list order, so a name found in two persists is
		// set twice, with the later persist's record applied last.
		for (AppPropertyTransfer prop : properties) {
			ReflectionTools.setValue(obj, prop.name, prop.value);
		}

		return true;
	}

	public boolean addPersistence(AppPropertyPersist pers) {
		return persists.add(pers);
	}

	public boolean removePersistence(AppPropertyPersist pers) {
		return persists.remove(pers);
	}

	public void removeAllPersistence() {
		persists.clear();
	}

	private boolean save2Persists(AppPropertyTransferList properties) {
		boolean res = true;
		// The &= operator does not short-circuit, so every persist is still called after one
		// fails; with no persists the result is true.
		for (AppPropertyPersist pers : persists) {
			res &= pers.save(properties);
		}

		return res;
	}

	private EgList<AppPropertyTransfer> loadFromPersists() {
		EgList<AppPropertyTransfer> res = new EgList<AppPropertyTransfer>();

		for (AppPropertyPersist pers : persists) {
			res.addAll(pers.load());
		}

		return res;
	}

}
