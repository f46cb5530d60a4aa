package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

import java.util.UUID;

/** Describes a 'return' value by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 *  Can be used to 'pause' thread and wait for a user input.
 *  For 'specific' requests use one of the extends like {@link InputRequestString}...
 *
 * @param <T> the class of the return value
 */
public interface InputRequestInterface<T> {
	
	/** Should return the 'question' the user has to answer.
	 * @return the 'question' to the user.
	 */
	String getRequestMessage();
	
	/** Every request has a UUID an can be used to distinguish multiple request coming in late on. 
	 * @return the UUID of the request.
	 */
	UUID getId();
	
	/** get the class of this request. The return value is checked regarding the return-value type.
	 * @return the class of this request.
	 */
	Class<?> getClassOfRequest();
	
	/** Set the answer of the request.
	 * Is called ba the client/user.
	 * @param ans the answer-enum.
	 */
	void setAnswer(InputRequestAnswer ans);
	
	/** get the Answer-State of the request.
	 * Should return one of {@link InputRequestAnswer} value.
	 * @return the enum.
	 */
	InputRequestAnswer getAnswer();
	
	/** Should return the user input.
	 * @return the input value of the correct class as defined with updating the UserInputRequest instance. See {@link #getClassOfRequest()}.
	 */
	T getInput();
	
	/** called to set a value (typically done once the user has set a valid value).
	 * @param val the value to set.
	 * @throws EInvalidValue
	 */
	void setInput(T val) throws EInvalidValue;
	
	/** called to 'cancel' the request. No value is expected to be set.
	 */
	void cancelInput();

}
