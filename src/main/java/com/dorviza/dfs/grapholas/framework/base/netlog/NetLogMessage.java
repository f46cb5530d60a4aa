/*
 * Holds one event for listeners, and neither field changes after construction. The private
 * constructor means callers must use the static factories, which pair each type with its text.
 * CONNECTED and NOTCONNECTED carry an empty string. MESSAGE carries a line received from the
 * server, and IPMESSAGE carries the caller's text.
 */
package com.dorviza.dfs.grapholas.framework.base.netlog;

public class NetLogMessage {

	public enum MessageType {
		CONNECTED, NOTCONNECTED, MESSAGE, IPMESSAGE
	};

	private final MessageType type;
	private final String message;

	private NetLogMessage(final MessageType type, String message) {
		this.type = type;
		this.message = message;
	}

	public static NetLogMessage createConnectMessage() {
		return new NetLogMessage(MessageType.CONNECTED, "");
	}

	public static NetLogMessage createNotConnectMessage() {
		return new NetLogMessage(MessageType.NOTCONNECTED, "");
	}

	public static NetLogMessage createMessage(String message) {
		return new NetLogMessage(MessageType.MESSAGE, message);
	}
	
	public static NetLogMessage createIPMessage(String message) {
		return new NetLogMessage(MessageType.IPMESSAGE, message);
	}

	public MessageType getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "NetLogMessage [type=" + type + ", message=" + message + "]";
	}

}
