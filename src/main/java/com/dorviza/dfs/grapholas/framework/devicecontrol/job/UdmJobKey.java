package com.dorviza.dfs.grapholas.framework.devicecontrol.job;

import java.util.UUID;

/** All {@link UdmJob} can have a unique key. Usage is not 'required' but can be helpful for client-server splitting or on situation, where multiple jobs with same name/type should me managed.
 * In fact, the {@link UdmJob} and a mandatory unique key as server and client need to know exactly which job gets handled/initialized.
 *
 */
public class UdmJobKey {
	
	/**
	 * This key holds a null UUID, unlike keys from createNewKey.
	 */
	public static final UdmJobKey NOJOBKEY =new UdmJobKey(null); 
	
	private final UUID key;
	
	public UdmJobKey(UUID key) {
		this.key=key;
	}
	/**Generate a random job key
	 */
	public UdmJobKey() {
		this(UUID.randomUUID());
	}

	public synchronized UUID getKey() {
		return this.key;
	}

	
	/**
	 * This overloads Object.equals rather than overriding it, so it is used only when the
	 * argument's static type is UdmJobKey. Two keys are equal when their UUIDs compare equal.
	 */
	public boolean equals(UdmJobKey key2) {
		return this.key == null ? key2.getKey() == null : key2.getKey() != null && this.key.compareTo(key2.getKey())==0;
	}
	
	/**
	 * This is the same as the no-argument constructor: a random UUID.
	 */
	public static UdmJobKey createNewKey() {
		return new UdmJobKey(UUID.randomUUID());
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName()+":"+getKey();
	}

}
