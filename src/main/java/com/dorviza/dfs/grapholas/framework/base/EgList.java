/*
 * An ArrayList with a default starting capacity of 100, with helpers to add from or build from
 * arrays and to fetch the first or last item; toString reports only the size.
 */
package com.dorviza.dfs.grapholas.framework.base;

import java.util.ArrayList;

public class EgList<E> extends ArrayList<E> {
	private static final int INITIALLISTSIZE = 100;


	private static final long serialVersionUID = 1L;
	
	public EgList(int size) {
		super(size);
	}
	
	public EgList() {
		this(INITIALLISTSIZE);
	}


	public void addAll(E[] col) {
		for (E item : col) {
			add(item);
		}
	}
	
	
	/**
	 * On an empty list this throws IndexOutOfBoundsException because get(-1) is out of range, and
	 * getFirstItem fails the same way.
	 */
	public E getLastItem() {
		return get(size()-1);
	}
	
	public E getFirstItem() {
		return get(0);
	}


	public static<T> EgList<T> fromArray(T[] arr) {
		EgList<T> res =  new EgList<T>();
		for (T ob : arr) {
			res.add(ob);
		}
		return res;
	}
	
	@Override
	public String toString() {
		return "EgList [size()=" + size() + "]";
	}


}
