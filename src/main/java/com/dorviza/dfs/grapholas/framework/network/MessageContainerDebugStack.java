package com.dorviza.dfs.grapholas.framework.network;

import com.dorviza.dfs.grapholas.framework.base.stack.FixSizedStack;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;

/**
 * Keeps the last received message containers for debugging
 *
 * @param <T>
 */
public class MessageContainerDebugStack<T extends MessageBase> implements Listener<MessageContainer<T>> {

	/**
	 * If not specified size is 100
	 */
	private static final int DEFAULTSIZE = 100; // last 100

	/**
	 * Keep track over last commands specified size in a stack
	 *
	 */
	private FixSizedStack<MessageContainer<T>> fsStack;

	/**
	 * Create a new debug class for the last size commands
	 *
	 * @param size
	 */
	public MessageContainerDebugStack(int size) {
		// size is passed to FixSizedStack unchanged. The no-argument constructor uses 100.
		fsStack = new FixSizedStack<MessageContainer<T>>(size);
	}

	public MessageContainerDebugStack() {
		this(DEFAULTSIZE);
	}

	@Override
	public boolean receive(MessageContainer<T> mesg, Object sender) {
		// Always returns false, because this only records the container.
		fsStack.push(mesg);
		return false;
	}

	public void clearBuffer() {
		fsStack.clear();

	}

	public int getSize() {
		return fsStack.size();
	}
}
