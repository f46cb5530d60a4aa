package com.dorviza.dfs.grapholas.Gui.Models;

/**
 * The Class AeQueueObject.
 */
public class AeQueueObject {

	/**
	 * Compared case-insensitively by isMyself, so "myself" or "MYSELF" also counts as owned by
	 * this user.
	 */
	public static final String MYSELF = "Myself";
	public static final String NONE = "";
	
	/** The owner. */
	public String owner = NONE;
	
	
	/** The on hold. */
	public boolean onHold = false;
	
	/** The queue name. */
	public String queueName = "";

	/**
	 * Instantiates a new AE queue object.
	 *
	 * @param name the name
	 */
	public AeQueueObject(String name) {
		this.queueName = name;
	}

	/**
	 * Gets the queue name.
	 *
	 * @return the queue name
	 */
	public String getQueueName() {
		return this.queueName;
	}

	/**
	 * Sets the hold state.
	 *
	 * @param state the new hold state
	 */
	public void setHoldState(boolean state) {
		this.onHold = state;
	}

	/**
	 * Gets the hold state.
	 *
	 * @return the hold state
	 */
	public boolean getHoldState() {
		return onHold;
	}

	/**
	 * Sets the owner.
	 *
	 * @param owner the new owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	/**
	 * Gets the owner.
	 *
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Checks if is myself.
	 *
	 * @return true, if is myself
	 */
	public boolean isMyself() {
		// Throws NullPointerException if setOwner was given null, because owner is dereferenced
		// without a check.
		return owner.equalsIgnoreCase(MYSELF);
	}

}
