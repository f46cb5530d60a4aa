package com.dorviza.dfs.grapholas.framework.base.stack;

import java.util.Stack;

/**
 * Stack that keeps only the last maxSize elements; pushing onto a full stack drops the oldest.
 */
public class FixSizedStack<T> extends Stack<T> {

	private final int maxSize;

	public FixSizedStack(int maxSize) {
		super();
		this.maxSize = maxSize;
	}

	@Override
	public T push(T item) {
		T res = super.push(item);
		dropOldest();
		return res;
	}

	@Override
	public synchronized boolean add(T item) {
		boolean res = super.add(item);
		dropOldest();
		return res;
	}

	private synchronized void dropOldest() {
		while (size() > maxSize) {
			remove(0);
		}
	}
}
