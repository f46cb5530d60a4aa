package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

import com.dorviza.dfs.grapholas.framework.devicecontrol.model.ModelList;
import com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel.UdmModelDataType;

import java.util.HashMap;
import java.util.UUID;

/** A Model which is a List of input requests. Use a hashmap to access the requests with key-value store.
 * 
 *
 */
public class InputRequestList extends ModelList<InputRequestBase<?>> {
	
	/**
	 * Requests are held only in this map keyed by getId(); it hides the inherited list field.
	 */
	private HashMap<UUID, InputRequestBase<?>> list;

	
	public InputRequestList() {
		super(UdmModelDataType.INPUTREQUESTS);
		list=new HashMap<>();	
	}
	
	/**  Adds a new request
	 *   Returns whether or not the list contained the key before
	 * @param ir the Input-Request to add.
	 * @return true if a request with the same id was already in the list and got replaced.
	 */
	public boolean addRequest(InputRequestBase<?> ir) {
		// An id that is already present is overwritten, so at most one request per UUID is kept.
		if (list.put(ir.getId(), ir)!=null) {
			return true;
		}
		return false;
	}
	/** Removes a request. Oppisite of {@link #addRequest(InputRequestBase)}
	 * @param ir the Input-Request to remove.
	 * @return true if an item was removed.
	 */
	public boolean removeRequest(InputRequestBase<?> ir) {
		if (list.remove(ir.getId())!=null) {
			return true;
		}
		return false;
	}
	
	/** Removes all request form the list.
	 * No event is fired!
	 */
	public void clearAllRequests() {
		 list.clear();
	}
	
}
