package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

import com.dorviza.dfs.grapholas.framework.pattern.PropertyChangeSender;

import java.time.LocalDateTime;
import java.util.UUID;

/** Describes a 'return' value by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 *  
 *  Can be used to 'pause' thread and wait for a user input.
 * 
 *
 * @param <T> the class of the return value
 */
public class InputRequestBase<T> extends PropertyChangeSender implements InputRequestInterface<T> {
	
	/**
	 * The constant name ANSWER is the property name that listeners receive with each answer
	 * change.
	 */
	public enum Events{ANSWER};
	
	
	/**
	 * This is a fresh random UUID per instance, so it tells apart requests that carry the same
	 * message.
	 */
	private final UUID id;
	
	private T choice;
	private final Class<?> classOf;
	private final String requestMessage;
	private InputRequestAnswer answer;
	private final LocalDateTime creation;
	

	/** create a new request. The 'defaultValue' value is the initial input field value for presenter
	 * @param requestMessage the message to display to user.
	 * @param defaultValue the value to display as default/current value
	 * @param classOf the class-type of the value
	 */
	public InputRequestBase(String requestMessage, T defaultValue, Class<?> classOf) {
		// The request starts as NOTANSWERED, holds the default value as its input, and records the
		// local creation time.
		super();
		this.id=UUID.randomUUID();
		this.requestMessage=requestMessage;
		this.choice = defaultValue;
		this.classOf = classOf;
		this.creation = LocalDateTime.now();
		this.answer = InputRequestAnswer.NOTANSWERED;
	}

	@Override
	public T getInput() {
		return choice;
	}

	/**
	 * The value is stored before the ANSWERED event fires, so a listener calling getInput already
	 * sees it. This implementation never throws; only subclasses may.
	 */
	@Override
	public void setInput(T val) throws EInvalidValue {
		choice=val;
		setAnswer(InputRequestAnswer.ANSWERED);
		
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
	public void cancelInput() {
		setAnswer(InputRequestAnswer.CANCELLED);
	}

	/**
	 * Each call fires ANSWER carrying the previous and the new state.
	 */
	@Override
	public void setAnswer(InputRequestAnswer ans) {
		InputRequestAnswer oldVal=this.answer;
		this.answer=ans;
		pcs.firePropertyChange(Events.ANSWER.toString(), oldVal, this.answer);
	}

	@Override
	public InputRequestAnswer getAnswer() {
		return this.answer;
	}

	@Override
	public Class<?> getClassOfRequest() {
		return this.classOf;
	}

	public LocalDateTime getCreation() {
		return creation;
	}



	
}
