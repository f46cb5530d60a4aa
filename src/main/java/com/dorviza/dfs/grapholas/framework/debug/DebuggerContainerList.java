package com.dorviza.dfs.grapholas.framework.debug;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class DebuggerContainerList extends EgList<DebuggerContainer> {
	
	private static final long serialVersionUID = 1L;

	public DebuggerContainer getObjByName(String name) {
		// The match ignores case and returns the first entry found, or null when none matches.
		// Every entry needs a non-null name.
		for(DebuggerContainer obj : this) {
			if(obj.getName().equalsIgnoreCase(name))
				return obj;
		}
		return null;
	}

	/**
	 * Method selects Objects from this List that are of given type
	 * 
	 * @param objType
	 *            Type of the Object that should be added to selection
	 * @return Sublist of DebuggerContainerList
	 */
	public DebuggerContainerList getObjectOfType(Class<?> objType) {
		DebuggerContainerList res = new DebuggerContainerList();
		for (DebuggerContainer dc : this) {
			// Exact class match only; subclasses are excluded. Entries with a null object throw.
			if (dc.getDebugObject().getClass() == objType)
				res.add(dc);
		}
		return res;
	}

	/**
	 * Method returns List that extends the given Type
	 * 
	 * @param objType
	 *            Type of base object.
	 * @return Sublist of DebuggerContainerList
	 */
	public DebuggerContainerList getObjectExtendsType(Class<?> objType) {
		DebuggerContainerList res = new DebuggerContainerList();
		for (DebuggerContainer dc : this) {
			// Includes objType itself and all its subclasses and implementors, unlike
			// getObjectOfType.
			if (objType.isAssignableFrom(dc.getDebugObject().getClass()))
				res.add(dc);
		}
		return res;
	}

}
