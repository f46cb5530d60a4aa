package com.dorviza.dfs.grapholas.framework.network;

/**
 * CommandQueue calls every registered listener and ORs the return values of all of them together.
 */
public interface CommandQueueListener<T extends MessageBase> {
	/**
	 * Receive a error answer for a command. Will be errors with NO answer package if timeout. Will be messages if busy/retries exhaust,...
	 *
	 * @param mesg
	 * @param err
	 * @return
	 */
	boolean errorOnCommand(MessageContainer<T> mesg, RespondError err);

	/**
	 * Receive a rx message from the other communication side
	 *
	 * @param mesg
	 * @return
	 */
	boolean commandDataReceived(MessageContainer<T> mesg);
}
