package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.debug.DebugClass;
import com.dorviza.dfs.grapholas.framework.debug.Debuggable;
import com.dorviza.dfs.grapholas.framework.devicecontrol.error.UdmError;
import com.dorviza.dfs.grapholas.framework.egutil.LocalDateTimeUtils;
import com.dorviza.dfs.grapholas.framework.pattern.PropertyChangeSender;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDateTime;

/**
 * This stores one value together with its update, change and request time stamps
 *
 * @param <DataType>      Type of the stored value
 * @param <TypeEnum>      The enum of the Field. The ModelData is identified by this enum. NOTE:This enum has to be
 *                        unique over a model object!!
 */
public class ModelDataField<DataType, TypeEnum extends Enum<TypeEnum>> extends Debuggable
		implements PropertyChangeListener {

	/**
	 * Value plus timestamps. lastUpdate is stamped on every set, but lastChange is stamped only
	 * when the value differs.
	 */
	public static final int UNDEFINEDLASTUPDATE = -1;

	protected DataType data;
	protected DataType resetValue;
	protected LocalDateTime lastUpdate;
	protected LocalDateTime lastChange;
	protected LocalDateTime lastUpdateRequest;
	protected final TypeEnum type;
	protected final String name;

	private EgList<FieldChangeListener<DataType>> listener;

	public ModelDataField(String name, TypeEnum type) {
		// With no reset value, data starts null and reset() sets it back to null.
		this(name, type, (DataType) null);
	}

	public ModelDataField(String name, TypeEnum type, DataType resetVal) {
		super(DebugClass.DEVICEMODEL);
		this.type = type;
		this.resetValue = resetVal;
		this.name = name;
		this.listener = new EgList<FieldChangeListener<DataType>>();
		if (resetVal != null) {
			data = resetVal;
		}
	}

	/**
	 * This means, that data is not up to date. The field was not changed but the last Update was deleted, so that the
	 * UdmDevice knows, that it needs to be updated.
	 */
	public void setOutdated() {
		// Clears both stamps, so wasSet() turns false and both elapsed-time getters return -1
		// until the next set.
		lastUpdate = null;
		lastUpdateRequest = null;
	}

	/**
	 * Overwrites the actual last update time with LocalDateTime.now(). If data is not updated with the normal way
	 * (Model.setData(), then this data is obviously not outdated. Set the lastUpdate to now.
	 */
	public void manualSetUpdated() {
		lastUpdate = LocalDateTime.now();
	}

	/**
	 * Marks the DataField as requested now.
	 */
	public void setRequested() {
		lastUpdateRequest = LocalDateTime.now();
	}

	public DataType getData() {
		return data;
	}

	public UdmError setData(DataType data) {
		UdmError res = UdmError.NOTCHANGED;
		// Compares by reference, so an equal but distinct object counts as a change and notifies
		// listeners again.
		if (data != this.data) {
			if (this.data != null && PropertyChangeSender.class.isAssignableFrom(this.data.getClass())) {
				((PropertyChangeSender) this.data).removePropertyChangeListener(this);
			}
			this.data = data;
			lastChange = LocalDateTime.now();
			// A value that sends property changes is observed, so its inner changes reach this
			// field's listeners as updates.
			if (this.data != null && PropertyChangeSender.class.isAssignableFrom(this.data.getClass())) {
				((PropertyChangeSender) this.data).addPropertyChangeListener(this);
			}
			// Listeners run before lastUpdate is stamped, so during the callback they still see
			// the previous update time.
			onElementUpdate(data);
			res = UdmError.SUCCESS;
		}
		// Stamped even when the value did not change, marking the field as freshly read.
		lastUpdate = LocalDateTime.now();
		return res;
	}

	public TypeEnum getType() {
		return type;
	}

	public LocalDateTime getLastUpdate() {
		return lastUpdate;
	}

	public LocalDateTime getLastChange() {
		return lastChange;
	}

	public void reset() {
		setData(resetValue);
	}

	/**
	 * If the value has been set or it is undefined.
	 */
	public boolean wasSet() {
		return lastUpdate != null;
	}

	/**
	 * Returns -1 when the stamp is null, meaning the value was never set or is outdated.
	 */
	private long getMsSinceDT(LocalDateTime dt) {
		if (dt == null) {
			return UNDEFINEDLASTUPDATE;
		}
		return LocalDateTimeUtils.getMilliSecondsBetw(dt, LocalDateTime.now());
	}

	/**
	 * Calculates the ms since the last update of this field.
	 * 
	 * @return ms since the last update. Undefined Data represented as -1
	 */
	public long getMsSincelasUpdate() {
		return getMsSinceDT(lastUpdate);
	}

	/**
	 * Calculates the ms since the last Update request of this field.
	 * 
	 * @return ms since the last update request. Undefined Data represented as -1
	 */
	public long getMsSincelasUpdateRequest() {
		return getMsSinceDT(lastUpdateRequest);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[Type:" + type + ",Data:" + data + ",LastUpdate:"
				+ LocalDateTimeUtils.toString(lastUpdate) + "]";
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Listener failures are logged here so the sending value's own notification carries on.
		try {
			onElementUpdate((DataType) evt.getSource());
		} catch (Exception e) {
			logERROR("Error onElementUpdate", e);
		}
	}

	@Override
	public void onDebugChangedOn() {
	}

	@Override
	public void onDebugChangedOff() {
	}

	private void onElementUpdate(DataType el) {
		for (FieldChangeListener<DataType> l : listener) {
			l.onElementUpdate(el);
		}
	}

	public boolean addChangeListener(FieldChangeListener<DataType> l) {
		return listener.add(l);
	}

	public boolean removeChangeListener(FieldChangeListener<DataType> l) {
		return listener.remove(l);
	}
}
