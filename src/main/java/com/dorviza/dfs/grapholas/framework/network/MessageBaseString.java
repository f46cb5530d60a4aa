package com.dorviza.dfs.grapholas.framework.network;

public class MessageBaseString extends MessageBase {

	/**
	 * Message contained in this message
	 */
	private final String mesg;

	/**
	 * Constructor for a message with the given message.
	 *
	 * @param mesg The message text
	 * @param responsTyp
	 */
	public MessageBaseString(String mesg, RespondType responsTyp) {
		super(responsTyp);
		this.mesg = mesg;
	}

	public String getMessage() {
		return mesg;
	}

	@Override
	public String toString() {
		// The text is quoted so leading or trailing spaces show in logs. A null text prints as
		// null inside quotes.
		return "[" + this.getClass().getSimpleName() + "] :\"" + mesg + "\"";
	}
}
