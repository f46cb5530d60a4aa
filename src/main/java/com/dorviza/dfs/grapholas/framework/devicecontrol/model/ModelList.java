/*
 * Wraps a list of property-change senders and republishes changes to FieldListChangeListeners: add
 * and remove hook or unhook this object as a property listener on the item and then fire the
 * event, removeAll unhooks every item before clearing, and a property change from any held item
 * arrives as an element update.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.PropertyChangeSenderIntface;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ModelList<Type extends PropertyChangeSenderIntface> implements PropertyChangeListener {

	public enum ListEvents {
		ADD, REMOVE, CLEAR
	}

	protected EgList<Type> list;
	/** Not sent with the list: the listeners belong to the side that holds it. */
	private transient EgList<FieldListChangeListener<Type>> changeListener;

	public ModelList(UdmModelDataType type) {
		this.list = new EgList<Type>();
		changeListener = new EgList<FieldListChangeListener<Type>>();
	}

	public boolean add(Type item) {
		boolean res = this.list.add(item);
		// Hookup and event happen only when the backing list accepted the item, so a refused add
		// leaves no subscription behind.
		if (res) {
			item.addPropertyChangeListener(this);
			onElementAdd(item);
		}
		return res;
	}

	public boolean remove(Type item) {
		boolean res = this.list.remove(item);
		if (res) {
			item.removePropertyChangeListener(this);
			onElementRemove(item);
		}
		return res;
	}

	public void removeAll() {
		// Unhooking before clear stops the removed items from sending updates into this list's
		// listeners afterwards.
		for (Type item : this.list) {
			item.removePropertyChangeListener(this);
		}
		this.list.clear();
		onElementClear();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event source is whichever held item fired the change, cast back to the element type.
		onElementUpdate((Type) evt.getSource());
	}

	/**
	 * Returns the backing list itself; changing it directly skips the property hookup and the add
	 * and remove events.
	 */
	public EgList<Type> getList() {
		return list;
	}

	private void onElementAdd(Type el) {
		for (FieldListChangeListener<Type> listener : changeListener) {
			listener.onElementAdd(el);
		}
	}

	private void onElementRemove(Type el) {
		for (FieldListChangeListener<Type> listener : changeListener) {
			listener.onElementRemove(el);
		}
	}

	private void onElementUpdate(Type el) {
		for (FieldListChangeListener<Type> listener : changeListener) {
			listener.onElementUpdate(el);
		}
	}

	private void onElementClear() {
		for (FieldListChangeListener<Type> listener : changeListener) {
			listener.onListClear();
		}
	}

	public boolean addChangeListener(FieldListChangeListener<Type> listener) {
		return changeListener.add(listener);
	}

	public boolean removeChangeListener(FieldListChangeListener<Type> listener) {
		return changeListener.remove(listener);
	}

}
