package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/** Describes a 'return' value by the user late in the job-flow.
 * The implementation of this class defines a number of choices, the user can choose from.
 * 
 */
public class InputRequestChoose<T> extends InputRequestBase<String> {
	
	/**
	 * These fields are separate from the same-named fields in InputRequestBase. The overrides
	 * below read and write only these, and this id differs from the base id.
	 */
	private final UUID id;
	/**
	 * This is the caller's map by reference, not a copy. Later changes to it change which keys
	 * setInput accepts.
	 */
	private HashMap<String, T> choices;
	private String choice;
	private String requestMessage;
	private InputRequestAnswer answer;
	
	/** The initializing constructor.
	 * @param requestMessage the message to show/ask to to user.
	 * @param choices the hash map of the possible the choices. The key-value is used to choose and to display to user. But the real a 'type' can vary using the value-type.
	 * @param defaultTag the key for the item 'pre-selected' as default choice.
	 */
	public InputRequestChoose(String requestMessage, HashMap<String, T> choices, String defaultTag) {
		super(requestMessage, defaultTag, String.class);
		id=UUID.randomUUID();
		this.choices=choices;
		this.choice=defaultTag;
		this.requestMessage=requestMessage;
		this.answer = InputRequestAnswer.NOTANSWERED;
	}
	
	/** get the available choices as string-array.
	 * @return the String-array of the possible keys, the user can choose from.
	 */
	public String[] getChoices() {
		// HashMap keys have no defined order, so the array order can differ between maps and runs.
		Set<String> keys=choices.keySet();
	    return keys.toArray(new String[keys.size()]);
	}
	
	@Override
	public String getRequestMessage() {
		return this.requestMessage;
	}
	
	@Override
	public UUID getId() {
		return this.id;
	}
	
	@Override
	public void setAnswer(InputRequestAnswer ans) {
		this.answer = ans;
		super.setAnswer(ans);
	}

	@Override
	public Class<?> getClassOfRequest() {
		return null;
	}
	
	@Override
	public String getInput() {
		return choice;
	}
	
	/**
	 * Only the key is stored; getInput returns the key, never the mapped value of type T.
	 */
	@Override
	public void setInput(String val) throws EInvalidValue {
		T newVal=choices.get(val);
		// A key that is missing and a key mapped to null are both rejected, and the previous
		// choice is kept.
		if (newVal==null) {
			throw new EInvalidValue(val);
		}
		this.choice=val;
		setAnswer(InputRequestAnswer.ANSWERED);
	}

	@Override
	public void cancelInput() {
		setAnswer(InputRequestAnswer.CANCELLED);
	}

	@Override
	public InputRequestAnswer getAnswer() {
		return this.answer;
	}

	
}
